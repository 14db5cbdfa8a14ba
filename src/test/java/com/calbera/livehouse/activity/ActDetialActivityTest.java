/*
 * Drives ActDetialActivity against StubBackend in three shapes. Opened with only an "id", as
 * recruiting does, it asks activityDetail and shows the act_ views with an apply row whose outcome
 * depends on the saved login. With no user saved it goes to LoginActivity, a user with isband "0"
 * is offered ApplyActivity, and a user with isband "1" confirms and sends
 * userApplicantsRecruitment. Opened with "status" and "TYPE", as mine does, it asks
 * myActivityDetailByIDAndStatus instead, and the tests read the act_, act1_ or act2_ views for
 * TYPE "0", "1" and "2".
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** An activity's page: recruiting (apply), playing (tracks, tickets) and ended (video). */
public class ActDetialActivityTest extends ScreenTestBase {
    /**
     * The tests read what StubBackend recorded under these keys and override answers by the same
     * keys.
     */
    static final String DETAIL = "/app/V2_0/activityController/activityDetail";
    static final String JOIN = "/app/V2_0/activityController/userApplicantsRecruitment";
    static final String MY_DETAIL = "/app/V2_0/myActivityController/myActivityDetailByIDAndStatus";

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opened the way HomeActivity opens a recruiting activity. */
    static ActDetialActivity recruiting() {
        // Without "status" or "TYPE" extras the screen asks DETAIL rather than MY_DETAIL;
        // waitForRequest also lets the reply fill the views before the test reads them.
        ActDetialActivity act = start(ActDetialActivity.class, new Intent(app(), ActDetialActivity.class).putExtra("id", "41"));
        waitForRequest(DETAIL);
        return act;
    }

    /** Opened the way MyActActivity opens one of mine. */
    static ActDetialActivity mine(String status, String type) {
        // Logs in with grade "A" first; the two asserts check that the "status" and "id" extras
        // reach MY_DETAIL unchanged as parameters.
        logIn("A");
        ActDetialActivity act = start(ActDetialActivity.class, new Intent(app(), ActDetialActivity.class)
                .putExtra("id", "43").putExtra("status", status).putExtra("TYPE", type));
        waitForRequest(MY_DETAIL);
        assertEquals(status, StubBackend.last(MY_DETAIL).param("status"));
        assertEquals("43", StubBackend.last(MY_DETAIL).param("id"));
        return act;
    }

    @Test
    public void showsARecruitingActivityAndABandAppliesToIt() {
        logIn("A");
        // isband "1" makes the apply tap show a confirm dialog instead of the ApplyActivity offer
        // that isband "0" gets.
        SPUtils.setStringPreferences(app(), "user", "isband", "1");
        ActDetialActivity act = recruiting();
        assertEquals("41", StubBackend.last(DETAIL).param("id"));
        assertEquals(USER_ID, StubBackend.last(DETAIL).param("userid"));
        assertEquals("新声力乐队招募", text(act, R.id.act_tv_name));
        assertEquals("蓝鲸现场", text(act, R.id.act_tv_space));
        assertEquals("招募中", text(act, R.id.act_tv_status));
        assertTrue(shadowOf((WebView) act.findViewById(R.id.act_tv_introduce)).getLastLoadDataWithBaseURL().data.contains("面向原创乐队"));

        click(act, R.id.act_apply_layout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // performClick is true only if the confirm button has a listener; it sends JOIN with the
        // activity id and the saved TOKEN.
        assertTrue(ask.findViewById(R.id.myact_btn_confrom).performClick());
        waitForRequest(JOIN);
        assertEquals("41", StubBackend.last(JOIN).param("id"));
        assertEquals(TOKEN, StubBackend.last(JOIN).param("token"));
        // On success the status text changes to the applied text, and a dialog is still showing
        // afterwards.
        assertEquals("已报名", text(act, R.id.act_tv_status));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void applyingTakesOthersToTheMusicianFormAndGuestsToLogin() {
        ActDetialActivity guest = recruiting();
        click(guest, R.id.act_apply_layout);
        // With no login saved, the tap opens LoginActivity directly with LoginType "1".
        Intent login = started(guest);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("LoginType"));

        logIn("A");
        ActDetialActivity fan = recruiting();
        click(fan, R.id.act_apply_layout);
        // After logIn, isband is "0": the dialog's dialog_apply_tv leads to ApplyActivity, and the
        // empty JOIN record shows that no application was sent.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_apply_tv).performClick());
        assertEquals(ApplyActivity.class.getName(), started(fan).getComponent().getClassName());
        assertTrue(StubBackend.requests(JOIN).isEmpty());
    }

    @Test
    public void aRefusedApplicationSaysAlreadyApplied() {
        logIn("A");
        SPUtils.setStringPreferences(app(), "user", "isband", "1");
        // A ret of 301 from JOIN ends in a toast and leaves the recruiting status unchanged.
        StubBackend.answer(JOIN, "{\"ret\":301}");
        ActDetialActivity act = recruiting();
        click(act, R.id.act_apply_layout);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.myact_btn_confrom).performClick();
        waitForRequest(JOIN);
        assertEquals("您已报名", toast());
        assertEquals("招募中", text(act, R.id.act_tv_status));
    }

    @Test
    public void aPlayingActivityPlaysTheBandsTracksAndSellsTickets() {
        // Status "4" with TYPE "1" fills the act1_ views, with one child per band in both musician
        // layouts, two each with the default reply.
        ActDetialActivity act = mine("4", "1");
        assertEquals("周末原创之夜", text(act, R.id.act1_tv_name));
        assertEquals("审核通过", text(act, R.id.act1_tv_status));
        LinearLayout bands = (LinearLayout) act.findViewById(R.id.act1_detial_musican_ll);
        assertEquals(2, bands.getChildCount());
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.act1_detial_musican_introduce_ll)).getChildCount());
        View first = bands.getChildAt(0);
        assertEquals("野草乐队", ((TextView) first.findViewById(R.id.item_myactlv_musi_tv)).getText().toString());

        // The play icon sends linsinnumberAddOne with the band's pid and opens act1_play_layout
        // naming that band; a second tap on the same icon sets the bar to GONE.
        assertTrue(first.findViewById(R.id.item_myactlv_musi_play_iv).performClick());
        waitForRequest("/app/V2_0/myActivityController/linsinnumberAddOne");
        assertEquals("71", StubBackend.last("/app/V2_0/myActivityController/linsinnumberAddOne").param("pid"));
        assertTrue(act.findViewById(R.id.act1_play_layout).isShown());
        assertEquals("野草乐队", text(act, R.id.act1_name_tv));
        first.findViewById(R.id.item_myactlv_musi_play_iv).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.act1_play_layout).getVisibility());

        // The pay row passes the show's playid to PlayActivity and finishes this screen.
        click(act, R.id.act1_layout_pay);
        Intent play = started(act);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("61", play.getStringExtra("playid"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void anEndedActivityShowsItsBandsAndVideo() {
        // Status "2" with TYPE "2" fills the act2_ views: the bands go into a ListView adapter and
        // the video WebView loads the media URL from the reply.
        ActDetialActivity act = mine("2", "2");
        assertEquals("活动结束", text(act, R.id.act2_tv_status));
        ListView bands = (ListView) act.findViewById(R.id.act2_detial_musican_lv);
        assertEquals(2, bands.getAdapter().getCount());
        assertEquals("http://media.example:8080/music/71.mp3",
                shadowOf((WebView) act.findViewById(R.id.act_video_view)).getLastLoadedUrl());

        // A reply with an empty production list still shows the ended status and gives the band
        // adapter zero rows.
        StubBackend.answer(MY_DETAIL, "{\"ret\":200,\"list\":[{\"id\":\"43\",\"activename\":\"周末原创之夜\"}],\"production\":[]}");
        ActDetialActivity empty = mine("2", "2"); // no bands, no show to buy
        assertEquals("活动结束", text(empty, R.id.act2_tv_status));
        assertEquals(0, ((ListView) empty.findViewById(R.id.act2_detial_musican_lv)).getAdapter().getCount());
    }

    @Test
    public void myRecruitingActivityHidesApplying() {
        // Status "3" with TYPE "0" uses the act_ layout but sets act_apply_layout to GONE.
        ActDetialActivity act = mine("3", "0");
        assertEquals("审核中", text(act, R.id.act_tv_status));
        assertEquals(View.GONE, act.findViewById(R.id.act_apply_layout).getVisibility());
    }
}
