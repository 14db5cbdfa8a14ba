/*
 * Tests the order list, which shows each order's state and leads from it to details, payment or
 * nothing. open starts the list as the mine tab does, with type "MineActivity", and waits for the
 * three orders of the default allorders answer. row asks the adapter for a freshly inflated row at
 * a position, and tap clicks a view inside such a row, so rows can be checked whether or not the
 * list has laid them out. Other tests switch the request to one show's orders with type
 * "CaptureActivity", and check the toast for an error code.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import java.util.Arrays;
import org.junit.Test;

/** My orders: paid ones to their details, unpaid ones to paying, expired ones shown so. */
public class MineOrderActivityTest extends ScreenTestBase {
    static MineOrderActivity open() {
        logIn("C");
        MineOrderActivity orders = start(MineOrderActivity.class,
                new Intent(app(), MineOrderActivity.class).putExtra("type", "MineActivity"));
        // getCount counts the adapter's orders, not drawn rows, so the wait needs no layout.
        waitFor(() -> list(orders).getCount() == 3);
        return orders;
    }

    static ListView list(MineOrderActivity orders) {
        return (ListView) orders.findViewById(R.id.order_list);
    }

    /** A row as the list draws it. */
    static View row(MineOrderActivity orders, int position) {
        // A null convertView makes getView inflate a new row each call, so one row is read twice
        // by calling row once and keeping the view.
        return list(orders).getAdapter().getView(position, null, list(orders));
    }

    static void tap(MineOrderActivity orders, int position, int id) {
        row(orders, position).findViewById(id).performClick();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersEachStateLeadingOn() {
        MineOrderActivity orders = open();
        StubBackend.Request sent = StubBackend.last("/app/order/allorders");
        assertEquals(USER_ID, sent.param("userid"));
        assertEquals(TOKEN, sent.param("token"));

        View paid = row(orders, 0);
        assertEquals("购买成功", text(paid, R.id.txt_order_tip));
        // The price shows the unit price times the ticket count, here 80.0 for 2 tickets.
        assertEquals("￥80.0 × 2", text(paid, R.id.txt_order_price));
        // A paid order's state opens its details, with the venue and city as extras.
        paid.findViewById(R.id.layout_state).performClick();
        Intent detail = started(orders);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("星光现场", detail.getStringExtra("venue"));
        assertEquals("北京", detail.getStringExtra("city"));

        View unpaid = row(orders, 1);
        // An unpaid order offers to pay, and its state opens BuyActivity with the ticket type's
        // remaining count and the order's phone and quantity lists.
        assertEquals("去支付", text(unpaid, R.id.txt_order_status));
        unpaid.findViewById(R.id.layout_state).performClick();
        Intent pay = started(orders);
        assertEquals(BuyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("MineOrderActivity", pay.getStringExtra("type"));
        assertEquals(12, pay.getIntExtra("lastcount", 0)); // 订单票种"早鸟票"的余票
        assertEquals(Arrays.asList(PHONE, "13500000003"), pay.getStringArrayListExtra("phone_list"));
        assertEquals(Arrays.asList("1", "2"), pay.getStringArrayListExtra("num_list"));

        // An expired order hides its status text and disables its state area, so it leads nowhere.
        View expired = row(orders, 2);
        assertEquals("已过期", text(expired, R.id.txt_order_tip));
        assertEquals(View.GONE, expired.findViewById(R.id.txt_order_status).getVisibility());
        assertFalse(expired.findViewById(R.id.layout_state).isEnabled());
    }

    @Test
    public void theCoverOpensTheShowAndTheRightButtonTheGivenTickets() {
        MineOrderActivity orders = open();
        // The cover of the first order opens its show by play id 101.
        tap(orders, 0, R.id.img_order);
        Intent show = started(orders);
        assertEquals(PlayActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("101", show.getStringExtra("playid"));
        // The title bar's right button opens the given-tickets list.
        click(orders, R.id.btn_right);
        assertEquals(GiveOrderActivity.class.getName(), started(orders).getComponent().getClassName());
    }

    @Test
    public void aScannedShowListsItsOrdersOnly() {
        logIn("C");
        // Type "CaptureActivity" with a playid switches the request from allorders to
        // orderbyperson for that show, whose answer holds one order.
        MineOrderActivity orders = start(MineOrderActivity.class, new Intent(app(), MineOrderActivity.class)
                .putExtra("type", "CaptureActivity").putExtra("playid", "101"));
        assertEquals("101", waitForRequest("/app/order/orderbyperson").param("playid"));
        assertEquals(1, list(orders).getCount());
    }

    @Test
    public void anErrorIsToldByItsCode() {
        // Code 302 is told by its own toast.
        StubBackend.answer("/app/order/allorders", "{\"ret\":302}");
        logIn("C");
        start(MineOrderActivity.class, new Intent(app(), MineOrderActivity.class).putExtra("type", "MineActivity"));
        waitForRequest("/app/order/allorders");
        assertEquals("订单为空", toast());
    }
}
