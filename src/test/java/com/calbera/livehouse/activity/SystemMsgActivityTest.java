/*
 * Covers SystemMsgActivity's notice list, run on a 2400dp-tall screen so that every row is laid
 * out as a child. cached counts the notices stored in the local database, and list waits for five
 * children of the pull-to-refresh list, with the notices starting at child 1. The tests check the
 * first page's request and its caching, and that reopening fetches again without duplicating the
 * cache. They also check that each notice type opens its own screen, and that pulling up loads
 * page 1 while pulling down reloads page 0.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** System notices: fetched and cached once, each opening what its type names. */
@Config(qualifiers = "h2400dp")
public class SystemMsgActivityTest extends ScreenTestBase {
    /**
     * Endpoint path of the notice list, used to wait for requests and to count them.
     */
    static final String NOTICE = "/app/V2_0/notice";

    private static int cached() {
        // A database operator is opened only to count the stored notices and is closed before the
        // count is returned.
        DbOperator db = DbFactory.NewDbOperator(app());
        int size = db.getSystemMsgList(app()).size();
        db.close();
        return size;
    }

    private static ListView list(SystemMsgActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.msg_list)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 5);
        return list;
    }

    @Test
    public void noticesAreShownAndCachedOnceThoughReopened() {
        logIn("C");
        ActivityController<SystemMsgActivity> controller = Robolectric.buildActivity(SystemMsgActivity.class).setup();
        StubBackend.Request first = waitForRequest(NOTICE);
        assertEquals(TOKEN, first.param("token"));
        assertEquals("0", first.param("page"));
        ListView list = list(controller.get());
        assertEquals("订单消息", ((TextView) list.getChildAt(1).findViewById(R.id.msg_item_txt_type)).getText().toString());
        assertEquals("您的订单已支付成功", ((TextView) list.getChildAt(1).findViewById(R.id.msg_item_txt_content)).getText().toString());
        assertEquals(4, cached());

        // Pausing and resuming sends a second notice request; once it is handled, the cache still
        // holds four notices and the list five rows, so nothing is stored or shown twice.
        controller.pause().resume();
        waitFor(() -> StubBackend.requests(NOTICE).size() == 2);
        idle(200);
        assertEquals(4, cached());
        assertEquals(5, list.getCount());
    }

    @Test
    public void eachNoticeOpensWhatItsTypeNames() {
        logIn("C");
        SystemMsgActivity screen = start(SystemMsgActivity.class);
        waitForRequest(NOTICE);
        ListView list = list(screen);
        String[] opens = {MineOrderActivity.class.getName(), PlayActivity.class.getName(),
                MineFansActivity.class.getName(), MyCardActivity.class.getName()};
        Intent[] intents = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Each click passes the child view, position i+1 and id i. The four notices open the
            // order, show, fans and card screens in that order, and the order id, show id and
            // msgType are checked below.
            list.performItemClick(list.getChildAt(i + 1), i + 1, i);
            intents[i] = started(screen);
            assertEquals(opens[i], intents[i].getComponent().getClassName());
        }
        assertEquals("3001", intents[0].getStringExtra("id"));
        assertEquals("2001", intents[1].getStringExtra("playid"));
        assertEquals("1", intents[3].getStringExtra("msgType"));
    }

    @Test
    public void pullingRefreshesAndPages() {
        logIn("C");
        SystemMsgActivity screen = start(SystemMsgActivity.class);
        ListView list = list(screen);
        // The pull callbacks are called directly with a null view. Pulling up asks for page 1 and
        // appends four rows, making nine; pulling down toasts, asks for page 0 and returns the
        // list to five rows, while the cache stays at four.
        screen.onPullUpToRefresh(null);
        waitFor(() -> list.getCount() == 9);
        assertEquals("1", StubBackend.last(NOTICE).param("page"));
        screen.onPullDownToRefresh(null);
        assertEquals("刷新完成...", toast());
        waitFor(() -> list.getCount() == 5);
        assertEquals("0", StubBackend.last(NOTICE).param("page"));
        assertEquals(4, cached());
    }
}
