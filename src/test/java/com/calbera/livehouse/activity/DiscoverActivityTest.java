/*
 * Tests the discover tab after logging in. Each row opens its screen. The badge, filled from the
 * getCount request sent with the session token, shows the system message count. It hides when the
 * messages are opened, and it is fetched again on each resume.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The discover tab: its rows and the system message badge. */
public class DiscoverActivityTest extends ScreenTestBase {
    @Test
    public void rowsOpenTheirScreens() {
        logIn("C");
        DiscoverActivity discover = start(DiscoverActivity.class);
        // rows and screens are paired by index: rows[i] must open screens[i].
        int[] rows = {R.id.layout_play, R.id.layout_pyq, R.id.layout_nearby, R.id.layout_band};
        Class<?>[] screens = {VenuesActivity.class, MessageActivity.class, DiscoverNearlyListActivity.class, DiscoverMusicanActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(discover, rows[i]);
            assertEquals(screens[i].getName(), started(discover).getComponent().getClassName());
        }
    }

    @Test
    public void badgeCountsSystemMessagesUntilOpened() {
        logIn("C");
        DiscoverActivity discover = start(DiscoverActivity.class);
        assertEquals(TOKEN, waitForRequest("/app/V2_0/getCount").param("token"));
        TextView badge = (TextView) discover.findViewById(R.id.mine_numtv_act);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        click(discover, R.id.layout_msg);
        assertEquals(SystemMsgActivity.class.getName(), started(discover).getComponent().getClassName());
        // The badge is hidden right after the messages row is tapped.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void badgeIsAskedAgainOnReturnAndHidesAtZero() {
        logIn("C");
        // Built through an ActivityController so the test can pause and resume the same instance.
        ActivityController<DiscoverActivity> tab = Robolectric.buildActivity(DiscoverActivity.class).setup();
        waitForRequest("/app/V2_0/getCount");
        View badge = tab.get().findViewById(R.id.mine_numtv_act);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Zero counts are answered for the next fetch. Pause then resume sends a second getCount,
        // after which the badge is gone.
        StubBackend.answer("/app/V2_0/getCount", "{\"ret\":200,\"newFansCount\":\"0\",\"systemMsgCount\":\"0\"}");
        tab.pause().resume();
        waitFor(() -> StubBackend.requests("/app/V2_0/getCount").size() == 2 && badge.getVisibility() == View.GONE);
    }
}
