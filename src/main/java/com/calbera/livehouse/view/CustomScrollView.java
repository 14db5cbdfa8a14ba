/*
 * A ScrollView that intercepts a gesture only when its own logic would and the detector sees a
 * mostly vertical scroll, so horizontal drags stay with child views.
 */
package com.calbera.livehouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

  private GestureDetector mGestureDetector;
  View.OnTouchListener mGestureListener;
  private boolean canScroll = true;

  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mGestureDetector = new GestureDetector(new YScrollDetector());
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    // Once a horizontal scroll sets canScroll false it stays false until the finger lifts, so each
    // new gesture is judged afresh.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      canScroll = true;
    }
    return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
  }

  // Return false if we're scrolling in the x direction
  class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (canScroll) {
        // Ties count as vertical: distanceX 10 with distanceY 4 sets canScroll false, while 5 and
        // 5 keep it true.
        if (Math.abs(distanceY) >= Math.abs(distanceX)) {
          canScroll = true;
        } else {
          canScroll = false;
        }
      }
      return canScroll;
    }
  }
}
