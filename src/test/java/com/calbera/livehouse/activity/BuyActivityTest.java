/*
 * Exercises BuyActivity as opened by PlayActivity's buy button and as opened by MineOrderActivity
 * for an unpaid order. The screen keeps one count for the buyer and one for each friend row, and
 * multiplies their sum by the ticket price. Before sending buyplayticket it checks the counts
 * against "lastcount" and checks the phone numbers, then pays the returned order id through the
 * Alipay or wxpay create path. The PayTask result decides the outcome: unless
 * setNextResultStatus("9000") is called, the payment fails and the screen stays; after it, the
 * screen finishes.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Buying: counts for oneself and friends, the checks, the order and its payment; paying an order again. */
public class BuyActivityTest extends ScreenTestBase {
    static final String ORDER = "/app/ticket/buyplayticket";
    static final String ALIPAY = "/app/ticket/alipay/create.do";

    /** The buy screen as the show page opens it for its first ticket on sale. */
    static Intent fromTheShowPage() {
        logIn("C");
        PlayActivity play = PlayActivityTest.open();
        click(play, R.id.layout_buy_now);
        // Returns the intent without starting it, so a test can add extras such as lastcount
        // before calling start.
        return started(play);
    }

    static String text(BuyActivity buy, int id) {
        return ((TextView) buy.findViewById(id)).getText().toString();
    }

    static void type(BuyActivity buy, int id, String text) {
        ((EditText) buy.findViewById(id)).setText(text);
    }

    @Test
    public void ordersForMeAndAFriendAndPaysWithAlipay() throws Exception {
        BuyActivity buy = start(BuyActivity.class, fromTheShowPage());
        assertEquals("预售票 ￥80.0", text(buy, R.id.txt_tickettype));
        assertEquals(PHONE, text(buy, R.id.edit_my_phone));
        click(buy, R.id.txt_add_friend);
        type(buy, R.id.edit_friend_phone_1, "13500000003");
        click(buy, R.id.img_add_1);
        // The buyer starts at 1 and a new friend row at 1; img_add_1 raises the friend to 2, so 1
        // + 2 = 3 tickets at 80.0 gives 240.0.
        assertEquals("你当前购买3张票", text(buy, R.id.txt_count_all));
        assertEquals("240.0", text(buy, R.id.txt_prices));

        click(buy, R.id.btn_pay);
        JSONObject order = new JSONObject(waitForRequest(ORDER).body());
        assertEquals("101", order.getString("showid"));
        assertEquals("301", order.getString("tickettype"));
        assertEquals("2030-06-15 20:00:00", order.getString("starttime"));
        // number is the total count, and list holds one entry per person, with the friend at index
        // 1 carrying its own count of 2.
        assertEquals(3, order.getInt("number"));
        JSONArray people = order.getJSONArray("list");
        assertEquals("13500000003", people.getJSONObject(1).getString("user"));
        assertEquals(2, people.getJSONObject(1).getInt("count"));
        assertEquals("5004=DD203006150004", waitForRequest(ALIPAY).param("orderid"));
        // With no result status set, the Alipay answer is a failure: a toast appears and the
        // screen stays open for another try.
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(buy.isFinishing());

        PayTask.setNextResultStatus("9000");
        click(buy, R.id.btn_pay);
        waitFor(() -> "支付成功，感谢您的支持".equals(toast()));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void ordersForTheFriendLeftWhenTheFirstIsDeleted() throws Exception {
        BuyActivity buy = start(BuyActivity.class, fromTheShowPage());
        click(buy, R.id.txt_add_friend);
        click(buy, R.id.txt_add_friend);
        type(buy, R.id.edit_friend_phone_2, "13500000003");
        // Deleting friend row 1 after confirming with btn_now must keep row 2: the order still
        // lists two people, the second being the number typed into row 2.
        click(buy, R.id.img_delete_1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_now).performClick();
        click(buy, R.id.btn_pay);
        JSONArray people = new JSONObject(waitForRequest(ORDER).body()).getJSONArray("list");
        assertEquals(2, people.length());
        assertEquals("13500000003", people.getJSONObject(1).getString("user"));
    }

    @Test
    public void paysWithWeChatWhichAnswersNothing() {
        BuyActivity buy = start(BuyActivity.class, fromTheShowPage());
        click(buy, R.id.layout_weixin);
        click(buy, R.id.btn_pay);
        assertEquals("5004=DD203006150004", waitForRequest("/app/ticket/wxpay/create.do").param("orderid"));
        // The wxpay path gives the screen nothing to wait for, so it finishes once the create
        // request is made and never calls Alipay.
        assertTrue(buy.isFinishing());
        assertNull(StubBackend.last(ALIPAY));
    }

    @Test
    public void checksTheCountsAndThePhones() {
        BuyActivity buy = start(BuyActivity.class, fromTheShowPage().putExtra("lastcount", 2));
        // With lastcount 2, two taps take the buyer from 1 to 3 and trigger the remaining-count
        // toast; then 2 for the buyer plus 1 for the friend is again 3, which triggers the
        // not-enough toast.
        click(buy, R.id.img_add);
        click(buy, R.id.img_add);
        click(buy, R.id.btn_pay);
        assertEquals("剩余数量为：2", toast());

        click(buy, R.id.img_delete);
        click(buy, R.id.txt_add_friend);
        click(buy, R.id.btn_pay);
        assertEquals("余票不足", toast());

        click(buy, R.id.img_delete_1); // 删除好友要确认
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.findViewById(R.id.btn_now).performClick());
        assertEquals(View.GONE, buy.findViewById(R.id.layout_buy_friend_1).getVisibility());
        click(buy, R.id.img_delete);
        // Two deletes take the buyer from 2 to 0 with no friend left, so paying asks for a count.
        click(buy, R.id.img_delete);
        click(buy, R.id.btn_pay);
        assertEquals("请选择购买数量", toast());

        click(buy, R.id.img_add);
        // Back at one ticket, a seven-digit phone is refused next.
        type(buy, R.id.edit_my_phone, "1380000");
        click(buy, R.id.btn_pay);
        assertEquals("手机号码输入有误", toast());
        // Gives a stray order request time to arrive, so that assertNull shows none of the failed
        // checks sent an order.
        idle(100);
        assertNull(StubBackend.last(ORDER));
    }

    @Test
    public void paysAnUnpaidOrderAgainShowingItReadOnly() {
        MineOrderActivity orders = MineOrderActivityTest.open();
        MineOrderActivityTest.tap(orders, 1, R.id.layout_state);
        // The state button on order row 1 starts BuyActivity with that unpaid order filled in.
        BuyActivity buy = start(BuyActivity.class, started(orders));
        // The saved counts of 1 and 2 and the friend's phone come back with the buyer's phone
        // disabled; the 180.0 total covers those three tickets.
        assertEquals("1", text(buy, R.id.txt_num));
        assertEquals("2", text(buy, R.id.txt_num_1));
        assertEquals("13500000003", text(buy, R.id.edit_friend_phone_1));
        assertFalse(buy.findViewById(R.id.edit_my_phone).isEnabled());
        assertEquals("180.0", text(buy, R.id.txt_prices));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_pay).getVisibility());

        click(buy, R.id.btn_pay);
        // Paying again reuses the existing order id with Alipay and never sends buyplayticket.
        assertEquals("5002=DD203007010002", waitForRequest(ALIPAY).param("orderid"));
        waitFor(() -> "支付失败".equals(toast()));
        assertNull(StubBackend.last(ORDER));
    }
}
