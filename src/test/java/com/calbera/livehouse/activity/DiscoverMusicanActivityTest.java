/*
 * Tests the musicians list. The @Before method logs in, starts the screen and waits until both
 * stub rows are laid out. row() reads a view inside one of the laid-out rows. The tests follow a
 * musician, see a refused follow, and open a musician from the avatar.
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
import org.junit.Before;
import org.junit.Test;

/** The musicians: follow one, open one. */
public class DiscoverMusicanActivityTest extends ScreenTestBase {
    DiscoverMusicanActivity screen;
    ListView list;

    @Before
    public void open() {
        logIn("C");
        screen = start(DiscoverMusicanActivity.class);
        list = (ListView) screen.findViewById(R.id.lv_musican);
        // Rows arrive from the search request after start, so no row may be read before two
        // children exist.
        waitFor(() -> list.getChildCount() == 2);
    }

    View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void listsThemAndFollowsOne() {
        assertEquals(TOKEN, StubBackend.last("/app/V2_0/musicianController/searchMusician").param("token"));
        assertEquals("老周", ((TextView) row(0, R.id.list_musican_nametv)).getText().toString());
        assertEquals("键盘手", ((TextView) row(1, R.id.list_musican_signtv)).getText().toString());
        // The second row shows no follow button.
        assertEquals(View.GONE, row(1, R.id.list_musican_careiv).getVisibility());

        row(0, R.id.list_musican_careiv).performClick();
        StubBackend.Request follow = waitForRequest("/app/focus/addFocus");
        assertEquals("13900000001", follow.param("phonenum"));
        assertEquals(USER_ID, follow.param("userid"));
        assertEquals("关注成功", toast());
        // A successful follow sends the search again, so the list reloads and the request count
        // reaches 2.
        waitFor(() -> StubBackend.requests("/app/V2_0/musicianController/searchMusician").size() == 2);
    }

    @Test
    public void aRefusedFollowSaysWhy() {
        // A 233 reply toasts that the user already follows, and the list is not reloaded: the
        // search stays at one request.
        StubBackend.answer("/app/focus/addFocus", "{\"ret\":233}");
        row(0, R.id.list_musican_careiv).performClick();
        waitForRequest("/app/focus/addFocus");
        assertEquals("已关注过", toast());
        assertEquals(1, StubBackend.requests("/app/V2_0/musicianController/searchMusician").size());
    }

    @Test
    public void headOpensTheMusician() {
        row(0, R.id.list_musican_head).performClick();
        Intent intent = started(screen);
        assertEquals(MusicanActivity.class.getName(), intent.getComponent().getClassName());
        // The avatar opens the musician page with that row's user id.
        assertEquals("2001", intent.getStringExtra("userid"));
    }
}
