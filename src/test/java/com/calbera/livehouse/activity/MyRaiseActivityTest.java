/*
 * Drives MyRaiseActivity against the stub backend. Each test logs in, stores the "isband" flag,
 * starts the screen and waits for the STARTED list request before it reads any rows. Later steps
 * switch to the joined tab, open the venue dialog and submit a new crowdfunding, checking the
 * parameters sent and the toast shown. "0" is refused before any venue request is made. "1" goes
 * on to the venue query, and the answer to that query decides whether the dialog opens.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My crowdfunding (from HomeActivity): the ones I started and joined, and starting one. */
public class MyRaiseActivityTest extends ScreenTestBase {
    /**
     * Request paths the stub backend records; tests look up the last request or the request list
     * by these paths to read parameters.
     */
    static final String STARTED = "/app/crowdfundingController/crowdFundList";
    static final String JOINED = "/app/crowdfundingDetail/userSearchCrowdFund";
    static final String VENUES = "/app/crowdfundingController/getVenues";
    static final String INSERT = "/app/crowdfundingDetail/insertCrowd";

    static View row(MyRaiseActivity raise, int i) {
        ListView list = ((PullToRefreshListView) raise.findViewById(R.id.my_raise_lv)).getRefreshableView();
        // Adds one to the index to skip the header row the pull-to-refresh list puts at adapter
        // position 0, so i = 0 reads the first data row.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static MyRaiseActivity open(String isband) {
        logIn("A");
        // The flag is written to the "user" preferences before the activity starts, so it is
        // already in place when the screen reads it.
        SPUtils.setStringPreferences(app(), "user", "isband", isband);
        MyRaiseActivity raise = start(MyRaiseActivity.class);
        waitForRequest(STARTED);
        return raise;
    }

    @Test
    public void listsTheCrowdfundingIStartedAndShowsItsTier() {
        MyRaiseActivity raise = open("1");
        assertEquals(TOKEN, StubBackend.last(STARTED).param("token"));
        // The first load asks for page "0".
        assertEquals("0", StubBackend.last(STARTED).param("page"));
        View row = row(raise, 0);
        assertEquals("夏日民谣专场众筹", text(row, R.id.myraise_item_name));
        assertEquals("众筹中", text(row, R.id.myraise_item_status));
        assertEquals("已支持人数:12", text(row, R.id.myraise_item_pbtv));
        // The same 40 appears twice: once as text and once as the ProgressBar's progress value.
        assertEquals("筹集进度:40%", text(row, R.id.myraise_item_pbtv1));
        assertEquals(40, ((ProgressBar) row.findViewById(R.id.myraise_item_pb)).getProgress());

        // Tapping the detail area shows the hidden panel. Its money figure is price times count:
        // 100.00 × 12 = 1200.00.
        assertTrue(row.findViewById(R.id.myraise_layout_detial).performClick());
        assertEquals(View.VISIBLE, row.findViewById(R.id.myraise_layout_detialshow).getVisibility());
        assertEquals("￥100.00", text(row, R.id.myraise_tv_det_price));
        assertEquals("支持数量:12", text(row, R.id.myraise_tv_det_num));
        assertEquals("￥1200.00", text(row, R.id.myraise_tv_det_money));

        click(raise, R.id.my_raise_back);
        assertTrue(raise.isFinishing());
    }

    @Test
    public void listsTheCrowdfundingIJoined() {
        MyRaiseActivity raise = open("0");
        // The joined tab sends its own request with the same token and hides the start button.
        click(raise, R.id.myraise_tv_join);
        waitForRequest(JOINED);
        assertEquals(TOKEN, StubBackend.last(JOINED).param("token"));
        assertEquals(View.GONE, raise.findViewById(R.id.myraise_tv_toraise).getVisibility());
        View row = row(raise, 0);
        assertEquals("摇滚之夜众筹", text(row, R.id.myraise_item_name));
        assertEquals("订单金额：160.00", text(row, R.id.myraise_join_money));
        assertEquals("已付款", text(row, R.id.myraise_join_status));
        assertEquals("项目发起人：铁锈乐队", text(row, R.id.myraise_tv_det_pro));
    }

    @Test
    public void aBandStartsOneAtAVenueItPicks() {
        MyRaiseActivity raise = open("1");
        click(raise, R.id.myraise_tv_toraise);
        // For a band, the start button queries venues first. The dialog then shows the first venue
        // by default, and choosing list position 1 replaces the shown name.
        waitForRequest(VENUES);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView venue = (TextView) dialog.findViewById(R.id.dialog_raise_showtv);
        assertEquals("蓝鲸现场", venue.getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_raise_tip)).getText().toString().startsWith("注：本次申请后，需"));

        assertTrue(dialog.findViewById(R.id.dialog_raise_rl).performClick());
        ListView venues = (ListView) dialog.findViewById(R.id.dialog_raise_lv);
        assertEquals(View.VISIBLE, venues.getVisibility());
        venues.getAdapter().getView(1, null, venues).findViewById(R.id.item_dialog_crowd_rl).performClick();
        assertEquals("山城livehouse", venue.getText().toString());

        // Confirming sends INSERT with the picked venue's id (12) and today's date as yyyy-MM-dd.
        // After the success toast, the started list is requested a second time.
        assertTrue(dialog.findViewById(R.id.myraise_btn_confrom).performClick());
        waitForRequest(INSERT);
        assertEquals("12", StubBackend.last(INSERT).param("venueid"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), StubBackend.last(INSERT).param("ts"));
        assertEquals("申请众筹成功", toast());
        waitFor(() -> StubBackend.requests(STARTED).size() == 2);
    }

    @Test
    public void onlyABandWhoseWaitIsOverMayStartOne() {
        MyRaiseActivity fan = open("0");
        click(fan, R.id.myraise_tv_toraise);
        assertEquals("您还未通过音乐人审核！", toast());
        // Idling gives any stray venue request time to arrive before the test asserts that none
        // was sent.
        idle(100);
        assertTrue(StubBackend.requests(VENUES).isEmpty());

        // An answer with count 1 and an empty list makes the band's tap end in a toast instead of
        // the dialog.
        StubBackend.answer(VENUES, "{\"ret\":200,\"count\":1,\"list\":[]}");
        MyRaiseActivity band = open("1");
        click(band, R.id.myraise_tv_toraise);
        waitForRequest(VENUES);
        assertEquals("您申请时间未到期！", toast());
    }
}
