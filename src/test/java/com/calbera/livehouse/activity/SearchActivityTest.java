/*
 * Walks the friend search reached from the friends screen, reusing the row and text helpers from
 * FriendActivityTest. A search fires only once the field holds eleven digits. The single result
 * row opens the user's detail page, and its concern button starts a friend application for the
 * searched phone.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.FriendActivityTest.row;
import static com.calbera.livehouse.activity.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** Searching a user by an 11-digit phone number, then opening or adding the one found. */
public class SearchActivityTest extends ScreenTestBase {
    @Test
    public void elevenDigitsFindAUserToOpenOrAdd() {
        logIn("C");
        start(MainActivity.class);
        FriendActivity friends = start(FriendActivity.class);
        click(friends, R.id.layout_search);
        SearchActivity screen = start(SearchActivity.class, started(friends));
        EditText phone = (EditText) screen.findViewById(R.id.edit_search);

        // Ten digits send nothing; appending the eleventh triggers the request with the full
        // number.
        phone.setText("1380000000");
        idle(100);
        assertNull(StubBackend.last("/app/focus/searchFriends"));

        phone.append("5");
        assertEquals("13800000005", waitForRequest("/app/focus/searchFriends").param("phonenum"));
        ListView list = (ListView) screen.findViewById(R.id.search_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("强子", text(row(list, 0), R.id.txt_name));

        list.performItemClick(row(list, 0), 0, 0);
        Intent detail = started(screen);
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent names SearchActivity as its source and carries the found user's id
        // with isfriend "0" for this result.
        assertEquals("SearchActivity", detail.getStringExtra("type"));
        assertEquals("3002", detail.getStringExtra("friendid"));
        assertEquals("0", detail.getStringExtra("isfriend"));

        // The concern button inside the row, not the row itself, leads to FriendApplyActivity with
        // the searched phone.
        row(list, 0).findViewById(R.id.layout_Concern).performClick();
        Intent apply = started(screen);
        assertEquals(FriendApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("13800000005", apply.getStringExtra("phonenum"));
    }
}
