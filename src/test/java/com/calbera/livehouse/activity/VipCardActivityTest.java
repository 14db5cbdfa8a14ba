/*
 * Opens VipCardActivity after logIn with a letter and a saved nickname, then checks what the card
 * shows: the nickname, the backgrounds picked by that letter, the barcode bitmap drawn from the
 * saved phone, and the vibration the page starts. Closing is checked with the raw touch pairs from
 * swipe(), and only an upward swipe of enough distance may close the card.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.utils.SPUtils;
import org.junit.Test;

/** The member's card Utils.showVipCard opens: name, CODE_128 barcode of the saved phone, swipe up to close. */
public class VipCardActivityTest extends ScreenTestBase {
    /**
     * Sends only a down and an up at x=100, both stamped with the same time and with no move
     * events between them, so the page sees just the start y and the end y.
     */
    static void swipe(VipCardActivity card, float from, float to) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void showsTheCardWithABarcodeOfThePhoneAndClosesOnASwipeUp() {
        logIn("S");
        SPUtils.setStringPreferences(app(), "user", "nick", "小鹿");
        VipCardActivity card = start(VipCardActivity.class);
        assertEquals("小鹿", ((TextView) card.findViewById(R.id.vipcard_name)).getText().toString());
        assertEquals(R.drawable.card_s, shadowOf(card.findViewById(R.id.vipcard_card_bg).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.s_bg, shadowOf(card.findViewById(R.id.vipcard_main_bg).getBackground()).getCreatedFromResId());
        // 条码横着编码再转90度，正好是80x240的竖条
        Bitmap code = ((BitmapDrawable) card.findViewById(R.id.vipcard_code_img).getBackground()).getBitmap();
        assertEquals(80, code.getWidth());
        assertEquals(240, code.getHeight());
        // The vibrator pattern 100, 400, 100, 400 must already be running once the card has
        // opened.
        assertArrayEquals(new long[] {100, 400, 100, 400}, shadowOf(card.getSystemService(Vibrator.class)).getPattern());

        // Worked through: 300 to 250 is 50 up, which is too short; 250 to 400 goes down; 600 to
        // 450 is 150 up and closes the card. The threshold therefore lies above 50 and at most 150
        // pixels.
        swipe(card, 300, 250);
        assertFalse(card.isFinishing());
        swipe(card, 250, 400);
        assertFalse(card.isFinishing());
        swipe(card, 600, 450);
        assertTrue(card.isFinishing());
    }

    @Test
    public void withoutASavedPhoneNoBarcodeIsShown() {
        logIn("C");
        // An empty phone string is stored rather than none, and the page then sets no background
        // at all on the barcode view.
        SPUtils.setStringPreferences(app(), "user", "phone", "");
        VipCardActivity card = start(VipCardActivity.class);
        assertNull(card.findViewById(R.id.vipcard_code_img).getBackground());
        assertEquals(R.drawable.card_c, shadowOf(card.findViewById(R.id.vipcard_card_bg).getBackground()).getCreatedFromResId());
    }
}
