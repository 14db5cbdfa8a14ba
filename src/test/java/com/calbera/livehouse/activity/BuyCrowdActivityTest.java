/*
 * Tests BuyCrowdActivity, which loads a crowdfunding tier from orderDetail and lets the buyer pick
 * a count of at least one. On pay it sends insertOrder, then asks the crowd Alipay path for the
 * order string. Only a PayTask status of "9000" opens BuySuccessActivity and finishes the screen;
 * any other result leaves it open. A reply the screen treats as expired shows the expired text and
 * hides the pay button.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** Paying for a crowdfunding tier, opened from CrowdDetailActivity with "id", "token", "phone". */
public class BuyCrowdActivityTest extends ScreenTestBase {
    static final String ORDER_DETAIL = "/app/crowdfundingController/orderDetail";
    static final String INSERT = "/app/crowdfundingDetail/insertOrder";
    static final String ALIPAY = "/app/crowd/alipay/create.do";

    static BuyCrowdActivity open() {
        logIn("A");
        BuyCrowdActivity buy = start(BuyCrowdActivity.class, new Intent(app(), BuyCrowdActivity.class)
                .putExtra("id", "31").putExtra("token", TOKEN).putExtra("phone", PHONE));
        // Lets the tier reply fill the texts before a test reads them.
        waitForRequest(ORDER_DETAIL);
        return buy;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps pay and lets the order, the Alipay order string and the Alipay answer come back. */
    static void pay(BuyCrowdActivity buy) {
        click(buy, R.id.btn_pay);
        waitForRequest(INSERT);
        waitForRequest(ALIPAY);
        // Eight more rounds, about 200 ms, after the Alipay request let the PayTask result come
        // back and be handled.
        for (int i = 0; i < 8; i++) {
            idle(25);
        }
    }

    @Test
    public void showsTheTierAndCountsAtLeastOne() {
        BuyCrowdActivity buy = open();
        assertEquals("31", StubBackend.last(ORDER_DETAIL).param("id"));
        assertEquals(PHONE, StubBackend.last(ORDER_DETAIL).param("phone"));
        assertEquals("夏日民谣专场众筹", text(buy, R.id.txt_buyer_name));
        assertEquals("支持金额：￥100.0", text(buy, R.id.txt_buyer_price));
        assertEquals("回报说明：演出门票一张+签名海报", text(buy, R.id.txt_buyer_content));
        assertEquals("总计金额：￥100.0元", text(buy, R.id.txt_buyer_total));

        // img_delete at 1 keeps the count at 1; one img_add makes it 2, and the total becomes 2 ×
        // 100.0 = 200.0.
        click(buy, R.id.img_delete);
        assertEquals("1", text(buy, R.id.txt_buyer_num));
        click(buy, R.id.img_add);
        assertEquals("2", text(buy, R.id.txt_buyer_num));
        assertEquals("总计金额：￥200.0元", text(buy, R.id.txt_buyer_total));
    }

    @Test
    public void paysThroughAlipayButUnpaidStaysHere() {
        BuyCrowdActivity buy = open();
        click(buy, R.id.img_add);
        pay(buy);
        StubBackend.Request order = StubBackend.last(INSERT);
        // The order carries the tier's crowdid, the crowdDetailid from the detail reply, and the
        // screen's count and money: 2 and 2 × 100.0 = 200.0.
        assertEquals("31", order.param("crowdid"));
        assertEquals("81", order.param("crowdDetailid"));
        assertEquals("2", order.param("buynumbers"));
        assertEquals("200.0", order.param("money"));
        assertEquals("CF2099123100081", StubBackend.last(ALIPAY).param("orderid"));
        // Without a paid status nothing is started and the screen stays open.
        assertNull(started(buy));
        assertFalse(buy.isFinishing());
    }

    @Test
    public void aPaidAnswerOpensBuySuccess() {
        BuyCrowdActivity buy = open();
        // Makes the next PayTask answer a paid one; the finish arrives on the looper, so the test
        // polls for it.
        PayTask.setNextResultStatus("9000");
        pay(buy);
        waitFor(() -> buy.isFinishing());
        assertEquals(BuySuccessActivity.class.getName(), started(buy).getComponent().getClassName());
    }

    @Test
    public void anExpiredTierHidesPay() {
        // A reply holding only crowdid, crowdname, endtime and price is enough for the screen to
        // show the expired text and hide pay.
        StubBackend.answer(ORDER_DETAIL, "{\"ret\":200,\"orderDetail\":{\"crowdid\":\"33\",\"crowdname\":\"春季众筹\","
                + "\"endtime\":\"2024-03-01 20:00:00\",\"price\":50.0}}");
        BuyCrowdActivity buy = open();
        assertEquals("已过期", text(buy, R.id.txt_buyer_remain));
        assertEquals(View.GONE, buy.findViewById(R.id.btn_pay).getVisibility());
    }
}
