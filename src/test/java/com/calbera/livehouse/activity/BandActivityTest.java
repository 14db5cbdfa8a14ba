/*
 * Checks that each row on BandActivity opens its own screen for a grade "C" user, and that
 * BandInfoActivity's back button finishes it.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.zxing.CaptureActivity;
import org.junit.Test;

/** A band user's dashboard and the details page it opens. */
public class BandActivityTest extends ScreenTestBase {
    @Test
    public void rowsOpenTheBandsScreens() {
        logIn("C");
        BandActivity band = start(BandActivity.class);
        // rows and screens are parallel arrays, so the row at index i must open the screen at
        // index i; started takes each intent in turn as the loop runs.
        int[] rows = {R.id.img_skip, R.id.layout_integral, R.id.layout_fans, R.id.layout_attention, R.id.layout_my_order,
                R.id.layout_check, R.id.layout_setting};
        Class<?>[] screens = {BandInfoActivity.class, BandIntroduceActivity.class, MineFansActivity.class,
                MineAttentionActivity.class, MineOrderActivity.class, CaptureActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(band, rows[i]);
            Intent intent = started(band);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the order row is checked for a "type" extra, which must read "BandActivity".
            if (rows[i] == R.id.layout_my_order) {
                assertEquals("BandActivity", intent.getStringExtra("type"));
            }
        }
    }

    @Test
    public void detailsPageClosesOnBack() {
        BandInfoActivity info = start(BandInfoActivity.class);
        assertEquals("详细资料", ((TextView) info.findViewById(R.id.txt_title)).getText().toString());
        click(info, R.id.img_back);
        assertTrue(info.isFinishing());
    }
}
