/*
 * Exercises NewVipZoneActivity, the member coupon page, against the stub backend. open() logs in,
 * starts the page and waits for the venue-name query and then the coupon query, so the pager is
 * filled before buttons are looked up. Claim buttons are found by the "couponid,sendid,left" tag
 * the page sets. Each claim waits for the n-th RECEIVE request, then idles so the answer and its
 * dialog are handled. The city button goes out to CityActivity and back, and the coupons are
 * reloaded for the returned city.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The VIP coupon page MineActivity opens for members: one page a batch, its countdown, claiming, the city filter. */
public class NewVipZoneActivityTest extends ScreenTestBase {
    /**
     * The coupon query and the claim request; tests count and inspect the requests sent to these
     * paths.
     */
    static final String MEMBER = "/app/V2_0/couponController/queryMember";
    static final String RECEIVE = "/app/V2_0/couponController/receiveMember";

    static NewVipZoneActivity open() {
        logIn("A");
        NewVipZoneActivity zone = start(NewVipZoneActivity.class);
        waitForRequest("/app/V2_0/couponController/queryAllVenueName");
        waitForRequest(MEMBER);
        return zone;
    }

    /** A coupon's claim button, found by the tag the page gives it (couponid,sendid,left). */
    static TextView button(Activity zone, String tag) {
        // The tag search runs over every page the pager has created, so buttons of a batch not on
        // screen are found too.
        return (TextView) zone.findViewById(R.id.vip_zone_vp).findViewWithTag(tag);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The title or the text of the last CustomDialog shown. */
    static String dialog(int id) {
        // Reads whichever dialog was shown last, so it is called only after the dialog under test
        // has appeared.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps a claim button and lets the n-th claim request be answered. */
    static void claim(TextView button, int n) {
        // Waiting for the request count to reach n, not just for a last request, keeps one claim
        // apart from the one before it when a test claims several times. The eight short idles
        // then let the answer run on the main looper.
        assertTrue(button.performClick());
        waitFor(() -> StubBackend.requests(RECEIVE).size() == n);
        for (int i = 0; i < 8; i++) {
            idle(25);
        }
    }

    @Test
    public void showsEachBatchWithItsCountdownAndClaimsACoupon() {
        NewVipZoneActivity zone = open();
        assertEquals("会员福利", ((TextView) zone.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("全国", ((TextView) zone.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(TOKEN, StubBackend.last(MEMBER).param("token"));
        // With no city chosen, the page sends an empty cities parameter and shows the nationwide
        // label.
        assertEquals("", StubBackend.last(MEMBER).param("cities"));
        LinearLayout days = (LinearLayout) zone.findViewById(R.id.linearLayout1);
        // One day tab per batch; the tab of the batch on show is red.
        assertEquals(2, days.getChildCount());
        int red = zone.getResources().getColor(R.color.red);
        assertEquals(red, ((TextView) days.getChildAt(0)).getCurrentTextColor());

        // 当前一批：满减券可领，赠品券已领完
        TextView open = button(zone, "201,501,7");
        View card = (View) open.getParent().getParent();
        assertEquals("¥20", text(card, R.id.item_vipzone_nameTv));
        assertEquals("满100可用 ", text(card, R.id.item_vipzone_venueTv));
        assertEquals("7", text(card, R.id.item_vipzone_termTv));
        assertTrue(open.isEnabled());
        TextView gift = button(zone, "202,502,0");
        assertEquals("免费啤酒\n一杯", text((View) gift.getParent().getParent(), R.id.item_vipzone_freeTv));
        assertFalse(gift.isEnabled());
        assertEquals("已领取", gift.getText().toString());

        // Advancing the main looper by a second lets the countdown write its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String countdown = ((TextView) zone.findViewById(R.id.vipzone_time)).getText().toString();
        assertTrue(countdown, countdown.startsWith("据领取结束还有/"));

        // A successful claim sends coupon 201 and send 501. It disables the button, lowers the
        // left count from 7 to 6 and shows a success dialog.
        claim(open, 1);
        assertEquals("201", StubBackend.last(RECEIVE).param("couponID"));
        assertEquals("501", StubBackend.last(RECEIVE).param("sendID"));
        assertEquals("已领取", open.getText().toString());
        assertFalse(open.isEnabled());
        assertEquals("6", text(card, R.id.item_vipzone_termTv));
        assertEquals("领取成功", dialog(R.id.txt_content));

        // 下一批还没开始：换到它的日期页，倒计时改为距开始
        days.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) zone.findViewById(R.id.vip_zone_vp)).getCurrentItem());
        assertEquals(red, ((TextView) days.getChildAt(1)).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        countdown = ((TextView) zone.findViewById(R.id.vipzone_time)).getText().toString();
        assertTrue(countdown, countdown.startsWith("据领取开始还有/"));
        assertFalse(button(zone, "203,503,50").isEnabled());
    }

    @Test
    public void claimAnswersNoneLeftAlreadyClaimedAndLoggedOut() {
        start(MainActivity.class);
        NewVipZoneActivity zone = open();
        TextView open = button(zone, "201,501,7");

        // Each claim is answered with a scripted ret code. 8009 leaves the button enabled. 8008
        // marks it claimed. 9999 starts LoginActivity and clears the stored token.
        StubBackend.answer(RECEIVE, "{\"ret\":8009}");
        claim(open, 1);
        assertEquals("手慢了,该卡卷已无库存", dialog(R.id.content_tv));
        assertTrue(open.isEnabled());

        StubBackend.answer(RECEIVE, "{\"ret\":8008}");
        claim(open, 2);
        assertEquals("已经领取过该卡卷，请勿重复领取", dialog(R.id.content_tv));
        assertEquals("已领取", open.getText().toString());

        StubBackend.answer(RECEIVE, "{\"ret\":9999}");
        claim(open, 3);
        assertEquals("登陆状态已过期,请重新登陆", dialog(R.id.content_tv));
        assertEquals(LoginActivity.class.getName(), started(zone).getComponent().getClassName());
        assertEquals("", SPUtils.getStringPreference(app(), "user", "token", "x"));
    }

    @Test
    public void theCityButtonReloadsTheCouponsForTheCityChosen() {
        NewVipZoneActivity zone = open();
        click(zone, R.id.tv_right);
        Intent city = started(zone);
        assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("vip", city.getStringExtra("Entrance"));
        assertEquals("全国", city.getStringArrayListExtra("ArrayList").get(0));

        // Hands back CityActivity's reply with request code 1. The page then queries coupons
        // again, with cities sent as three comma-joined names for the pick and the label set to
        // the city.
        shadowOf(zone).receiveResult(city, 1, new Intent().putExtra("city", "重庆"));
        waitFor(() -> StubBackend.requests(MEMBER).size() == 2);
        waitForRequest(MEMBER);
        assertEquals("中国,重庆,重庆", StubBackend.last(MEMBER).param("cities"));
        assertEquals("重庆", ((TextView) zone.findViewById(R.id.tv_right)).getText().toString());
        // 场馆名已取到，卡券写出它的场馆
        View card = (View) button(zone, "201,501,7").getParent().getParent();
        assertEquals("蓝鲸现场 ", text(card, R.id.item_vipzone_timeTv));
    }
}
