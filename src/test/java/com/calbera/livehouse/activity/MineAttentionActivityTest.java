/*
 * Checks the follow list screen against both of its sources: the follow rows kept in the local
 * database through DbOperator, and the focusList answer from StubBackend. kept reads the database
 * rows back and name reads the nick from a drawn list row. Each test logs in, starts the screen,
 * waits for the focusList request and then for the list to draw the expected number of rows before
 * asserting. The tall h2400dp qualifier lets every row be laid out, so getChildAt can reach each
 * one.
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
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.stub.StubBackend;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The follow list: kept in the database, refreshed from the server; unfollow; a row opens the page. */
@Config(qualifiers = "h2400dp")
public class MineAttentionActivityTest extends ScreenTestBase {
    private static List<Friend.FriendItem> kept() {
        // Each read opens its own DbOperator and closes it before returning, so no connection
        // stays open between assertions.
        DbOperator db = DbFactory.NewDbOperator(app());
        List<Friend.FriendItem> follows = db.getAllFoucsList(app());
        db.close();
        return follows;
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void showsTheKeptListWhenTheServerFails() {
        logIn("C");
        Friend.FriendItem old = new Friend.FriendItem();
        old.setId("700");
        old.setByflowerid("1009");
        old.setNick("旧关注");
        DbOperator db = DbFactory.NewDbOperator(app());
        // The row is kept before the screen starts, so it is already in the database when the
        // refresh fails.
        db.addFoucsList(app(), Arrays.asList(old));
        db.close();
        // A ret of 500 makes the refresh fail, so the list can only show the one kept row.
        StubBackend.answer("/app/focus/focusList", "{\"ret\":500}");

        MineAttentionActivity screen = start(MineAttentionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.attention_list);
        waitForRequest("/app/focus/focusList");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("旧关注", name(list, 0));
    }

    @Test
    public void refreshesFromTheServerAndUnfollows() {
        logIn("C");
        MineAttentionActivity screen = start(MineAttentionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.attention_list);
        waitForRequest("/app/focus/focusList");
        // The default focusList answer holds two follows.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("阿杰", name(list, 0));

        // Tapping the follow button of the first row sends deleteFocus with that row's focus id,
        // 701.
        list.getChildAt(0).findViewById(R.id.layout_Concern).performClick();
        assertEquals("701", waitForRequest("/app/focus/deleteFocus").param("focusid"));
        assertEquals("取消关注成功", toast());
        // After a successful unfollow the row leaves both the list and the database; the remaining
        // kept row is the second follow, the one with byflowerid 1004.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("老周", name(list, 0));
        assertEquals(1, kept().size());
        assertEquals("1004", kept().get(0).getByflowerid());
    }

    @Test
    public void aRowOpensTheUsersPage() {
        logIn("C");
        MineAttentionActivity screen = start(MineAttentionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.attention_list);
        waitForRequest("/app/focus/focusList");
        waitFor(() -> list.getChildCount() == 2);
        // Clicking position 1 opens the second follow's page, with its user id and nick as extras.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = started(screen);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1004", page.getStringExtra("userid"));
        assertEquals("老周", page.getStringExtra("nick"));
    }
}
