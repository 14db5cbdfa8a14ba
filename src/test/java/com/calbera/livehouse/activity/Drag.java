/*
 * Simulates a pull on a pull-to-refresh list. The inner list is first scrolled to its last item
 * and the main looper is idled. Then down, a short move, a long move and up are sent at one
 * timestamp, 200 px upward in all.
 */
package com.calbera.livehouse.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** A finger on a pull-to-refresh list: scrolled to its end, then pulled on by 200 px and let go. */
final class Drag {
    private Drag() {
    }

    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row puts the list at its end before the pull starts; idling lets that
        // scroll take effect.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // A 5 px step first, then the rest of the way to y 100: from y 300 that is 200 px up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 295, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100, 0));
    }
}
