/*
 * Tests HomeActivity, whose title switches its one pull-to-refresh list between crowdfunding
 * projects and recruiting activities. Each list is loaded from its own endpoint starting at page
 * 0, and rows are read as fresh adapter views. Tapping a row's item layout starts that item's
 * detail screen with the item id as the "id" extra. No login is done before these screens open.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;

/** The home screen of another version (opened from the manifest): crowdfunding and recruiting lists. */
public class HomeActivityTest extends ScreenTestBase {
    /**
     * CROWDS is requested when the screen opens, ACTS only after the title is tapped.
     */
    static final String CROWDS = "/app/crowdfundingController/searchCrowdFund";
    static final String ACTS = "/app/V2_0/activityController/activityList";

    /** Row {@code i} of the list as the adapter draws it (after the stand-in's empty header row). */
    static View row(HomeActivity home, int i) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.show_list_new)).getRefreshableView();
        // Adapter position 0 is the empty header row, hence i + 1, so row 0 is the first real
        // item.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCrowdfundingAndOpensOne() {
        HomeActivity home = start(HomeActivity.class);
        // Opening also asks for the version update, besides the first crowdfunding page.
        waitForRequest("/app/version/update");
        waitForRequest(CROWDS);
        assertEquals("0", StubBackend.last(CROWDS).param("page"));
        View first = row(home, 0);
        assertEquals("夏日民谣专场众筹", text(first, R.id.homecor_item_name));
        assertEquals("蓝鲸现场", text(first, R.id.homecor_item_space_name));
        assertEquals("已支持人数:12", text(first, R.id.homecor_item_pbtv));
        assertEquals("筹集进度:40%", text(first, R.id.homecor_item_pbtv1));
        // The progress bar must read 40, the same figure as the progress text.
        assertEquals(40, ((ProgressBar) first.findViewById(R.id.homecor_item_pb)).getProgress());
        assertTrue(text(first, R.id.homecor_item_remain).startsWith("剩余"));

        // The second project's row opens its detail with id 32.
        row(home, 1).findViewById(R.id.homecor_layout_item).performClick();
        Intent detail = started(home);
        assertEquals(CrowdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("32", detail.getStringExtra("id"));
    }

    @Test
    public void listsRecruitingActivitiesAndOpensOne() {
        HomeActivity home = start(HomeActivity.class);
        waitForRequest(CROWDS);
        click(home, R.id.home_title_tv);
        waitForRequest(ACTS);
        assertEquals("0", StubBackend.last(ACTS).param("page"));
        // The crowdfunding icon is hidden while activities are listed.
        assertEquals(View.GONE, home.findViewById(R.id.home_raise_iv).getVisibility());
        View first = row(home, 0);
        assertEquals("新声力乐队招募", text(first, R.id.home_item_name));
        assertEquals("2099-11-20", text(first, R.id.home_item_time));
        assertEquals("已报名：8人", text(first, R.id.home_item_status));

        first.findViewById(R.id.home_layout_item).performClick();
        Intent detail = started(home);
        assertEquals(ActDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("41", detail.getStringExtra("id"));
    }

    @Test
    public void theCrowdfundingTabOpensMyCrowdfunding() {
        HomeActivity home = start(HomeActivity.class);
        waitForRequest(CROWDS);
        // On the crowdfunding list, the icon opens MyRaiseActivity.
        click(home, R.id.home_raise_iv);
        assertEquals(MyRaiseActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
