/*
 * Drives the mine tab screen through the ScreenTestBase helpers and checks what it requests, shows
 * and starts. openMine logs in with a member grade, starts the main screen and then starts the tab
 * activity by itself. The helpers read a TextView's text, click a view and return the class of the
 * activity that click started, and replay a drag on the scroll view. The StubBackend answers to
 * userinfo and getCount fill the header and the badge, so tests wait for those requests before
 * reading views that depend on them.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab: the header, the badge, the entries, the invitation and the pull-down card. */
public class MineActivityTest extends ScreenTestBase {
    /** Tab "e" of the main screen, started on its own (the TabHost starts no tab activity here). */
    static MineActivity openMine(String grade) {
        // The grade decides which branch the tab takes: "C" reaches the member screens and "X" is
        // sent to the profile-completion screen.
        logIn(grade);
        // The main screen is started first, as on a device, but its instance is not kept.
        start(MainActivity.class);
        return start(MineActivity.class);
    }

    static String text(MineActivity mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    static String opened(MineActivity mine, int id) {
        click(mine, id);
        // started returns the latest intent the screen fired, so each call must follow exactly one
        // click that starts an activity.
        return started(mine).getComponent().getClassName();
    }

    static void pullDown(MineActivity mine) {
        View scroll = mine.findViewById(R.id.main_view);
        // A down at y=100 and an up at y=500 at the same x is a 400-pixel downward drag, which
        // onTouch takes as a pull-down; both events share time 0.
        mine.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mine.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void showsTheHeaderAndTheNewFansBadge() {
        MineActivity mine = openMine("C");
        // Both the profile and the count requests carry the logged-in token.
        assertEquals(TOKEN, waitForRequest("/app/V2_0/user/userinfo").param("token"));
        assertEquals(TOKEN, waitForRequest("/app/V2_0/getCount").param("token"));
        assertEquals("小鼓手", text(mine, R.id.txt_name));
        assertEquals("周末在现场", text(mine, R.id.txt_signature));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.vip_icon).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.apply_ll).getVisibility());
        // The new-fans count from getCount, 3 here, is written on the fans entry's badge and makes
        // the badge visible.
        assertEquals("3", text(mine, R.id.mine_numtv_gam));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_numtv_gam).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreens() {
        MineActivity mine = openMine("C");
        // Waiting for getCount first means the badge is set before the fans entry is clicked, so
        // its hiding can be checked at the end.
        waitForRequest("/app/V2_0/getCount");
        assertEquals(MineInfoActivity.class.getName(), opened(mine, R.id.layout_head));
        assertEquals(SettingActivity.class.getName(), opened(mine, R.id.layout_my_setting));
        assertEquals(NewVipZoneActivity.class.getName(), opened(mine, R.id.mine_iv_vipzone));
        assertEquals(MyCardActivity.class.getName(), opened(mine, R.id.mine_tv_card));
        click(mine, R.id.txt_apply);
        Intent apply = started(mine);
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The apply and orders screens both get the caller's name in the "type" extra.
        assertEquals("MineActivity", apply.getStringExtra("type"));
        click(mine, R.id.mine_tv_order);
        Intent orders = started(mine);
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("MineActivity", orders.getStringExtra("type"));
        assertEquals(MineFansActivity.class.getName(), opened(mine, R.id.mine_tv_gam));
        // Opening the fans list hides the new-fans badge.
        assertEquals(View.GONE, mine.findViewById(R.id.mine_numtv_gam).getVisibility());
    }

    @Test
    public void pullingDownShowsAMembersCard() {
        MineActivity mine = openMine("C");
        pullDown(mine);
        // For a grade C user the pull-down opens the members card.
        assertEquals(VipCardActivity.class.getName(), started(mine).getComponent().getClassName());
    }

    @Test
    public void nonMembersAreSentToCompleteTheirProfile() {
        MineActivity mine = openMine("X");
        // For grade X both the VIP zone and the pull-down lead to SupplyInfoActivity instead of
        // the member screens.
        assertEquals(SupplyInfoActivity.class.getName(), opened(mine, R.id.mine_iv_vipzone));
        pullDown(mine);
        Intent supply = started(mine);
        assertEquals(SupplyInfoActivity.class.getName(), supply.getComponent().getClassName());
        assertEquals("MineActivity", supply.getStringExtra("type"));
    }

    @Test
    public void invitesByShareWhichTheStandInDoesNotSend() {
        MineActivity mine = openMine("C");
        // The invitation is only tried after the user info has been answered.
        waitForRequest("/app/V2_0/user/userinfo");
        click(mine, R.id.mine_tv_invite);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // performClick returns true because the share button has a listener; the share then fails
        // in the test environment, a failure toast is shown and the dialog is dismissed.
        assertTrue(share.findViewById(R.id.dialog_share_weixin).performClick());
        assertEquals("分享失败", toast());
        assertFalse(share.isShowing());
    }
}
