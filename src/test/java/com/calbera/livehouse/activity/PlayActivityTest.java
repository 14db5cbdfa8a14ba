/*
 * Tests PlayActivity, started with "playid" 101, against scripted show answers. open() waits until
 * the ticket grid has items or the top time text is filled, since some shows carry no ticket list.
 * The tests cover buying the first ticket on sale, the login redirect, an ended show, a
 * third-party sale that opens its address, and sharing.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The show page: the show read by its "playid", its ticket types, buying and sharing. */
public class PlayActivityTest extends ScreenTestBase {
    static final String PLAY = "/app/main/V2_0/queryPlayById";

    static PlayActivity open() {
        PlayActivity play = start(PlayActivity.class, new Intent(app(), PlayActivity.class).putExtra("playid", "101"));
        // Either condition means the show answer has been applied. A show without a ticket list
        // never fills the grid, so the grid alone would not do.
        waitFor(() -> ((GridView) play.findViewById(R.id.tickets_gv)).getCount() > 0
                || !text(play, R.id.txt_time_top).isEmpty());
        return play;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShowAndBuysTheFirstTicketOnSale() {
        logIn("C");
        PlayActivity play = open();
        assertEquals("101", StubBackend.last(PLAY).param("playid"));
        assertEquals("06-15 20:00 星期六", text(play, R.id.txt_time_top));
        assertEquals("星光现场", text(play, R.id.txt_venue_top));
        assertTrue(text(play, R.id.txt_time_remaining).startsWith("距开始还有"));
        assertTrue(shadowOf((WebView) play.findViewById(R.id.webview_introduce)).getLastLoadDataWithBaseURL().data
                .contains("回声乐队夏季巡演北京站"));
        GridView tickets = (GridView) play.findViewById(R.id.tickets_gv);
        assertEquals(3, tickets.getCount());

        // The first ticket is sold out, so the buy intent carries the next one on sale: id 301,
        // its name, price 80.0 and 20 left.
        tickets.performItemClick(tickets.getChildAt(0), 0, 0); // 售罄的不能选
        click(play, R.id.layout_buy_now);
        Intent buy = started(play);
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("301", buy.getStringExtra("id"));
        assertEquals("预售票", buy.getStringExtra("ticketTypeName"));
        assertEquals("80.0", buy.getStringExtra("chose_price"));
        assertEquals(20, buy.getIntExtra("lastcount", 0));
        assertEquals("101", buy.getStringExtra("showid"));
        // The start time and the venue phone are passed along to BuyActivity as extras.
        assertEquals("2030-06-15 20:00", buy.getStringExtra("starttime"));
        assertEquals("010-66668888", buy.getStringExtra("venues_number"));
    }

    @Test
    public void buyingAsksForALoginThenForATicket() {
        PlayActivity play = open();
        // Without a login, buying starts LoginActivity with LoginType "1" and closes the show
        // screen.
        click(play, R.id.layout_buy_now);
        Intent login = started(play);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("LoginType"));
        assertTrue(play.isFinishing());

        logIn("C");
        // A start time in the past shows the ended text. The only ticket has none left and nothing
        // is selected, so buying only toasts and starts nothing.
        StubBackend.answer(PLAY, "{\"ret\":200,\"playInfo\":{\"id\":\"102\",\"title\":\"民谣之夜\",\"venues_name\":\"星光现场\","
                + "\"starttime\":\"2020-07-01 19:30\",\"brief\":\"\",\"selfsupport\":\"1\"},\"ticketList\":[{\"id\":\"311\","
                + "\"ticketname\":\"早鸟票\",\"saleprice\":60.0,\"ticketstatus\":\"yes\",\"lastcount\":0}]}");
        PlayActivity ended = open();
        assertEquals("活动已结束", text(ended, R.id.txt_time_remaining));
        click(ended, R.id.layout_buy_now);
        assertEquals("请选择门票", toast());
        assertEquals(null, started(ended));
    }

    @Test
    public void aThirdPartySaleOpensItsAddress() {
        logIn("C");
        // selfsupport "3" with a ticket address hides the ticket tab. Buying then opens the
        // address as a view action, with a scheme added in front.
        StubBackend.answer(PLAY, "{\"ret\":200,\"playInfo\":{\"id\":\"104\",\"title\":\"城市音乐节\",\"venues_name\":\"奥体公园\","
                + "\"starttime\":\"2030-09-20 14:00\",\"brief\":\"\",\"selfsupport\":\"3\",\"ticketaddress\":\"tickets.example/104\"}}");
        PlayActivity play = open();
        assertEquals(View.GONE, play.findViewById(R.id.layout_tab_1).getVisibility());
        click(play, R.id.layout_buy_now);
        Intent sale = started(play);
        assertEquals(Intent.ACTION_VIEW, sale.getAction());
        assertEquals("http://tickets.example/104", sale.getDataString());
    }

    @Test
    public void shareOffersWeChatAndTellsTheResult() {
        PlayActivity play = open();
        click(play, R.id.act_iv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Tapping the WeChat option reports failure with a toast and closes the dialog.
        assertTrue(share.findViewById(R.id.dialog_share_weixin).performClick());
        assertEquals("分享失败", toast());
        assertTrue(!share.isShowing());
    }
}
