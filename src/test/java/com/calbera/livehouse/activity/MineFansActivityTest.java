/*
 * Exercises the screen that lists the user's fans and, after a tab click, the user's follows, both
 * fed by StubBackend. open waits until the ListView has drawn the given number of rows, and care
 * reads a row's follow-button label, which shows the relationship: not followed, mutual, or
 * followed. Each action is checked by the request it sends, by the toast, and by a second request
 * for the same list, which shows the screen reloads after the change. The h2400dp qualifier gives
 * room for every row to be drawn.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Fans and follows: follow a fan back, unfollow, a row opens the user's page. */
@Config(qualifiers = "h2400dp")
public class MineFansActivityTest extends ScreenTestBase {
    /**
     * Paths of the two list requests; tests count how often each one was sent.
     */
    static final String FANS = "/app/fans/V2_0/fansList";
    static final String FOCUS = "/app/focus/focusList";

    private static String care(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_care)).getText().toString();
    }

    private static ListView open(MineFansActivity screen, int rows) {
        ListView list = (ListView) screen.findViewById(R.id.fans_list);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void fansNewFirstAndFollowedBack() {
        logIn("C");
        MineFansActivity screen = start(MineFansActivity.class);
        // The fans list is requested with the logged-in user's id.
        assertEquals(USER_ID, waitForRequest(FANS).param("userid"));
        ListView list = open(screen, 2);
        assertEquals("小雨", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        // The first fan is new, so its new mark shows and its button still offers to follow, while
        // the second is already followed back.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_tv_img_new).getVisibility());
        assertEquals("+关注", care(list, 0));
        assertEquals("已互关", care(list, 1));

        list.getChildAt(0).findViewById(R.id.layout_Concern).performClick();
        // Following back sends addFocus keyed by the fan's phone number, not by a user id.
        assertEquals("13800000003", waitForRequest("/app/focus/addFocus").param("phonenum"));
        assertEquals("关注成功", toast());
        // A second fansList request shows the list is reloaded after the follow succeeds.
        waitFor(() -> StubBackend.requests(FANS).size() == 2);
    }

    @Test
    public void followsAreUnfollowed() {
        logIn("C");
        MineFansActivity screen = start(MineFansActivity.class);
        waitForRequest(FANS);
        // Clicking the follows tab switches the list and sends focusList.
        click(screen, R.id.txt_mycare);
        waitForRequest(FOCUS);
        ListView list = open(screen, 2);
        assertEquals("取消关注", care(list, 0));
        list.getChildAt(0).findViewById(R.id.layout_Concern).performClick();
        assertEquals("701", waitForRequest("/app/focus/deleteFocus").param("focusid"));
        assertEquals("取消成功", toast());
        // A second focusList request shows the follows are reloaded after the unfollow.
        waitFor(() -> StubBackend.requests(FOCUS).size() == 2);
    }

    @Test
    public void aRowOpensTheUsersPage() {
        logIn("C");
        // saveMe stores the user's own profile, which is where the mine_name extra checked below
        // comes from.
        MessageActivityTest.saveMe();
        MineFansActivity screen = start(MineFansActivity.class);
        waitForRequest(FANS);
        ListView list = open(screen, 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = started(screen);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        // The row opens the page with type "other", since the page belongs to another user.
        assertEquals("other", page.getStringExtra("type"));
        assertEquals("1002", page.getStringExtra("userid"));
        assertEquals("阿杰", page.getStringExtra("nick"));
        assertEquals("小林", page.getStringExtra("mine_name"));
    }
}
