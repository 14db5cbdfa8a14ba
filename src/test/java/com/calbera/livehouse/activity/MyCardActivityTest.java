/*
 * Robolectric tests for the coupon screen. Each test logs in, starts the activity, waits until the
 * stub backend has seen the coupon query for a tab, then reads that tab's rows through the helpers
 * below. The backend's recorded requests and queued answers persist between steps within a test,
 * so `answer` and `reset` calls set up what the next request gets and what the next wait can
 * match. The tests cover paging on a pull-up, switching tabs, opening a tab from a message,
 * retrying after a failed pull, and recreating the screen.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My coupons: usable, used and expired, one fragment a tab, paged. */
public class MyCardActivityTest extends ScreenTestBase {
    /**
     * Request paths, one per tab: position 0 queries usable coupons, 1 used ones and 2 overdue
     * ones.
     */
    static final String CAN_USE = "/app/V2_0/couponController/queryCanUseCoupon";
    static final String USED = "/app/V2_0/couponController/queryAlreadyUseCoupon";
    static final String OVERDUE = "/app/V2_0/couponController/queryOverdueCoupon";

    /** The fragment view of one tab (FragmentPagerAdapter tags each by the pager id and position). */
    static View tab(MyCardActivity cards, int position) {
        // The fragment exists only once the pager has created that position. Callers therefore
        // wait for the tab's request first; otherwise `getView` would be called on null.
        return cards.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vip_zone_vp + ":" + position).getView();
    }

    static ListView list(View tab) {
        return ((PullToRefreshListView) tab.findViewById(R.id.vip_list)).getRefreshableView();
    }

    /** Row {@code i} of a tab's list (the list's first row is the stand-in's empty header). */
    static String row(View tab, int i, int id) {
        ListView list = list(tab);
        // Adapter position `i + 1` skips the header. With a null convert view the adapter builds a
        // new row, so the row can be read without being on screen. For example, `row(usable, 0,
        // …)` renders adapter position 1.
        View row = list.getAdapter().getView(i + 1, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsableCouponsAndPagesOnAPullUp() {
        logIn("A");
        MyCardActivity cards = start(MyCardActivity.class);
        assertEquals("我的卡券", ((TextView) cards.findViewById(R.id.txt_title)).getText().toString());
        waitForRequest(CAN_USE);
        assertEquals("0", StubBackend.last(CAN_USE).param("page"));
        assertEquals(TOKEN, StubBackend.last(CAN_USE).param("token"));
        waitForRequest("/app/V2_0/couponController/queryAllVenueName");
        View usable = tab(cards, 0);
        // The count includes the header, so 3 means two coupons, rows 0 and 1.
        assertEquals(3, list(usable).getCount());
        assertEquals("¥20", row(usable, 0, R.id.item_vipzone_nameTv));
        assertEquals("满100元可用", row(usable, 0, R.id.item_vipzone_termTv));
        assertEquals("限蓝鲸现场使用", row(usable, 0, R.id.item_vipzone_venueTv));
        assertEquals("免费啤酒一杯", row(usable, 1, R.id.item_vipzone_freeTv));
        assertEquals("不限场馆使用", row(usable, 1, R.id.item_vipzone_venueTv));

        // Queues the reply to the next usable-coupon query: one coupon with discount 50. After the
        // pull it is appended as row 2 ("¥50") and the count rises from 3 to 4.
        StubBackend.answer(CAN_USE, "{\"ret\":200,\"pageCount\":2,\"list\":[{\"venue_id\":\"\",\"usage_mode\":1,"
                + "\"reduce_condition\":\"200\",\"reduce_discount\":\"50\",\"begin_time\":1704038400000,\"end_time\":4102416000000}]}");
        Drag.pullUp((PullToRefreshListView) usable.findViewById(R.id.vip_list));
        // Waiting for a second recorded request first ensures the next wait matches the request
        // from the pull, not the initial one; that request must carry page "1".
        waitFor(() -> StubBackend.requests(CAN_USE).size() == 2);
        waitForRequest(CAN_USE);
        assertEquals("1", StubBackend.last(CAN_USE).param("page"));
        assertEquals(4, list(usable).getCount());
        assertEquals("¥50", row(usable, 2, R.id.item_vipzone_nameTv));
    }

    @Test
    public void theTabsShowUsedCouponsAndTheEmptyTextForNoExpiredOnes() {
        logIn("A");
        MyCardActivity cards = start(MyCardActivity.class);
        ViewPager pager = (ViewPager) cards.findViewById(R.id.vip_zone_vp);
        click(cards, R.id.vip_zone_usedTV);
        assertEquals(1, pager.getCurrentItem());
        // Opaque red marks the selected tab's label.
        assertEquals(0xffff0000, ((TextView) cards.findViewById(R.id.vip_zone_usedTV)).getCurrentTextColor());
        waitForRequest(USED);
        View used = tab(cards, 1);
        assertEquals("¥30", row(used, 0, R.id.item_vipzone_nameTv));
        assertEquals("2024.01.01-2024.12.31", row(used, 0, R.id.item_vipzone_timeTv));

        click(cards, R.id.vip_zone_expireTV);
        assertEquals(2, pager.getCurrentItem());
        waitForRequest(OVERDUE);
        TextView empty = (TextView) tab(cards, 2).findViewById(R.id.macard_temp_tv);
        assertTrue(empty.isShown());
        assertEquals("暂无过期卡券", empty.getText().toString());
        // An empty overdue result shows both the empty text and this toast.
        assertEquals("数据已加载完成", toast());
    }

    @Test
    public void aCouponMessageOpensItsTab() {
        logIn("A");
        // `msgType` "1" makes the screen open on the used-coupons tab instead of tab 0.
        MyCardActivity cards = start(MyCardActivity.class, new Intent(app(), MyCardActivity.class).putExtra("msgType", "1"));
        assertEquals(1, ((ViewPager) cards.findViewById(R.id.vip_zone_vp)).getCurrentItem());
        assertEquals(0xffff0000, ((TextView) cards.findViewById(R.id.vip_zone_usedTV)).getCurrentTextColor());
        click(cards, R.id.img_back);
        assertTrue(cards.isFinishing());
    }

    @Test
    public void aFailedPullLetsTheListBePulledAgain() {
        logIn("A");
        MyCardActivity cards = start(MyCardActivity.class);
        waitForRequest("/app/V2_0/couponController/queryAllVenueName");
        PullToRefreshListView usable = (PullToRefreshListView) tab(cards, 0).findViewById(R.id.vip_list);
        // A null answer makes this pull fail. The test then checks that a later pull still sends a
        // request, meaning the list was not left stuck mid-refresh.
        StubBackend.answer(CAN_USE, null);
        Drag.pullUp(usable);
        waitFor(() -> StubBackend.requests(CAN_USE).size() == 2);
        waitForRequest(CAN_USE);
        // Clears what was recorded, so the following wait can only be met by the second pull's
        // request.
        StubBackend.reset();
        Drag.pullUp(usable);
        waitForRequest(CAN_USE);
    }

    @Test
    public void eachTabKeepsItsCouponsAfterTheScreenIsRecreated() {
        logIn("A");
        // `setup` drives the activity to resumed. The controller is kept so the test can recreate
        // the activity and tear it down afterwards.
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        try {
            waitForRequest(CAN_USE);
            // After the reset, the used-coupons request has to come from the recreated activity.
            StubBackend.reset();
            controller.recreate();
            // After `recreate`, `controller.get()` returns the new activity instance, so the tab
            // lookup uses the new fragment manager.
            click(controller.get(), R.id.vip_zone_usedTV);
            waitForRequest(USED);
            assertEquals("¥30", row(tab(controller.get(), 1), 0, R.id.item_vipzone_nameTv));
        } finally {
            // Runs even when an assertion fails, so the activity never outlives the test.
            controller.pause().stop().destroy();
        }
    }
}
