/*
 * Opens VipZoneActivity with extras built the way CityActivity builds them from the backend's
 * queryMember reply, then checks the coupon cards and their claim buttons. A claim that is open
 * posts the coupon id and the token to RECEIVE, disables the button as "已领取" and reports success
 * in a dialog. A batch not yet open fails in a dialog without sending any request. The city button
 * asks CityActivity for a city, and the result relabels the page.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.model.MemberZoneInfo;
import com.calbera.livehouse.model.parser.MemberZoneParse;
import com.calbera.livehouse.stub.StubBackend;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** The older coupon page, opened from the manifest with the "vipzonebundle" CityActivity builds. */
public class VipZoneActivityTest extends ScreenTestBase {
    static final String RECEIVE = "/app/V2_0/couponController/receiveMember";

    /** The extras CityActivity's getMemberInfos puts together from the stand-in's coupons. */
    static Intent fromCity() throws Exception {
        // Reads the same queryMember.json the backend answers for that path, from the directory in
        // the stubs.dir system property, so the bundled coupons match its reply.
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"),
                "backend/data/app/V2_0/couponController/queryMember.json")), "UTF-8");
        MemberZoneInfo data = new MemberZoneParse().parseJSON(json);
        ArrayList<String> timestr = new ArrayList<>();
        // Walks the list from its end. With i = 0 it takes the last entry, so with two entries
        // timestr holds the last entry's first-member "begin,end" and then the first entry's.
        for (int i = 0; i < data.getList().size(); i++) {
            MemberZoneInfo.Member first = data.getList().get(data.getList().size() - 1 - i).getMember().get(0);
            timestr.add(first.getBegin_time() + "," + first.getEnd_time());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("MemberZoneInfo", data);
        bundle.putSerializable("timestr", timestr);
        // Venue entries are "id,name" strings; the "蓝鲸现场 " checked on a card below matches entry
        // 11's name followed by a space.
        bundle.putSerializable("venue_id", new ArrayList<>(Arrays.asList("11,蓝鲸现场", "12,山城livehouse")));
        return new Intent(app(), VipZoneActivity.class).putExtra("type", "vipzone").putExtra("city", "昆明")
                .putExtra("vipzonebundle", bundle);
    }

    @Test
    public void showsTheBundledCouponsAndClaimsOne() throws Exception {
        logIn("B");
        VipZoneActivity zone = start(VipZoneActivity.class, fromCity());
        assertEquals("昆明", ((TextView) zone.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(2, ((LinearLayout) zone.findViewById(R.id.linearLayout1)).getChildCount());
        TextView open = NewVipZoneActivityTest.button(zone, "201,501");
        // The coupon card sits two levels above its claim button, so its text views are looked up
        // from there.
        View card = (View) open.getParent().getParent();
        assertEquals("¥20", NewVipZoneActivityTest.text(card, R.id.item_vipzone_nameTv));
        assertEquals("蓝鲸现场 ", NewVipZoneActivityTest.text(card, R.id.item_vipzone_timeTv));
        assertEquals("7", NewVipZoneActivityTest.text(card, R.id.item_vipzone_termTv));
        assertTrue(open.isEnabled());

        assertTrue(open.performClick());
        waitForRequest(RECEIVE);
        // StubBackend.last reads the newest RECEIVE request, which waitForRequest has just seen
        // answered.
        assertEquals("201", StubBackend.last(RECEIVE).param("couponID"));
        assertEquals(TOKEN, StubBackend.last(RECEIVE).param("token"));
        assertEquals("已领取", open.getText().toString());
        assertFalse(open.isEnabled());
        assertEquals("领取成功", NewVipZoneActivityTest.dialog(R.id.txt_content));
    }

    @Test
    public void aBatchNotOpenYetRefusesTheClaimAndTheCityButtonAsksCityActivity() throws Exception {
        logIn("B");
        VipZoneActivity zone = start(VipZoneActivity.class, fromCity());
        TextView later = NewVipZoneActivityTest.button(zone, "203,503");
        assertTrue(later.performClick());
        assertEquals("领取失败", NewVipZoneActivityTest.dialog(R.id.txt_content));
        // The refusal is decided on the device, since no RECEIVE request is recorded.
        assertTrue(StubBackend.requests(RECEIVE).isEmpty());

        click(zone, R.id.img_right);
        Intent city = started(zone);
        assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("vip", city.getStringExtra("Entrance"));
        // The result arrives with result code 1, not RESULT_OK (-1), yet the page still takes the
        // city from it, and the card count stays at two.
        shadowOf(zone).receiveResult(city, 1, new Intent().putExtra("city", "重庆"));
        assertEquals("重庆", ((TextView) zone.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(2, ((LinearLayout) zone.findViewById(R.id.linearLayout1)).getChildCount());
    }
}
