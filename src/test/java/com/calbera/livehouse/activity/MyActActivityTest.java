/*
 * Tests the list of the user's activities, which is paged from the server, labels each entry by
 * its state and opens its detail page. row asks the adapter of the pull-to-refresh list for a
 * fresh row, skipping the header row the list places at adapter position 0. The first test checks
 * the page 0 request, the state labels and the extras of the detail intent. The second pulls up
 * for page 1, gets a no-more-data answer and checks the toast and that the list keeps its three
 * entries.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;

/** My activities (opened from the manifest), paged, each opening its page. */
public class MyActActivityTest extends ScreenTestBase {
    /**
     * Path of the list request; the second test counts how often it was sent.
     */
    static final String LIST = "/app/V2_0/myActivityController/myActivityList";

    static View row(MyActActivity acts, int i) {
        ListView list = ((PullToRefreshListView) acts.findViewById(R.id.activity_lv)).getRefreshableView();
        // Data row i sits at adapter position i + 1 because position 0 is the header row.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyActivitiesAndOpensOneWithItsStatus() {
        logIn("A");
        MyActActivity acts = start(MyActActivity.class);
        waitForRequest(LIST);
        assertEquals(TOKEN, StubBackend.last(LIST).param("token"));
        // The first load asks for page 0.
        assertEquals("0", StubBackend.last(LIST).param("page"));
        // The status and its note come from each activity's state: signed up and under review,
        // accepted, or ended.
        assertEquals("已报名", text(row(acts, 0), R.id.item_act_status));
        assertEquals("报名审核中", text(row(acts, 0), R.id.item_act__introduce));
        assertEquals("活动结束", text(row(acts, 2), R.id.item_act_status));

        View playing = row(acts, 1);
        assertEquals("周末原创之夜", text(playing, R.id.item_act_name));
        assertEquals("报名已通过", text(playing, R.id.item_act__introduce));
        // The detail area opens ActDetialActivity with the activity's id, its status "4" and a
        // TYPE of "1".
        playing.findViewById(R.id.myraise_layout_detial).performClick();
        Intent detail = started(acts);
        assertEquals(ActDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("43", detail.getStringExtra("id"));
        assertEquals("4", detail.getStringExtra("status"));
        assertEquals("1", detail.getStringExtra("TYPE"));
    }

    @Test
    public void aPullUpPastTheLastPageAsksOnceMoreAndSaysAllLoaded() {
        logIn("A");
        MyActActivity acts = start(MyActActivity.class);
        waitForRequest(LIST);
        // The next answer, ret 235, has no further page.
        StubBackend.answer(LIST, "{\"ret\":235}");
        Drag.pullUp((PullToRefreshListView) acts.findViewById(R.id.activity_lv));
        // The toast shows right after the pull, before the request is checked.
        assertEquals("数据已加载完成...", toast());
        waitFor(() -> StubBackend.requests(LIST).size() == 2);
        waitForRequest(LIST);
        // The pull asks for the next page, page 1.
        assertEquals("1", StubBackend.last(LIST).param("page"));
        ListView list = ((PullToRefreshListView) acts.findViewById(R.id.activity_lv)).getRefreshableView();
        // The adapter still holds three entries once the header row is taken off the count.
        assertEquals(3, list.getAdapter().getCount() - 1);
    }
}
