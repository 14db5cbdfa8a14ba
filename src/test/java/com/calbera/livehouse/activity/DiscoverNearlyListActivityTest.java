/*
 * Tests the nearby-people list. setUp logs in and stores a location fix in preferences. It also
 * keeps a profile for the current user in the local database and records user 1002 in the stored
 * follow list. open() starts the screen and waits for two rows. The tests check the lbs find
 * query, the distance texts and follow buttons, a follow that refreshes the stored follow list,
 * and the navigation from a row's head and from the title bar.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.stub.StubBackend;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;

/** People nearby as a list: found around the fix, oneself left out, followed ones marked. */
public class DiscoverNearlyListActivityTest extends ScreenTestBase {
    ListView list;

    /** The fix the location stand-in gives. */
    static void fix() {
        // commit() writes synchronously, so the fix is stored before the screen starts.
        app().getSharedPreferences("stub_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", "39.9087").putString("longitude", "116.3975").commit();
    }

    @Before
    public void setUp() {
        logIn("C");
        fix();
        // a kept profile and one person already followed
        DbOperator db = DbFactory.NewDbOperator(app());
        UserInfo.Info me = new UserInfo.Info();
        me.setId(USER_ID);
        me.setNick("我自己");
        me.setPhonenum(PHONE);
        // The kept profile supplies the nick that is later passed to the map screen.
        db.addUserInfo(app(), me);
        Friend.FriendItem followed = new Friend.FriendItem();
        followed.setByflowerid("1002");
        followed.setIsfocus("0");
        // User 1002 is in the stored follow list, so that person's row hides the follow button.
        db.addFoucsList(app(), Collections.singletonList(followed));
        // The operator is closed before the screen opens its own.
        db.close();
    }

    DiscoverNearlyListActivity open() {
        DiscoverNearlyListActivity screen = start(DiscoverNearlyListActivity.class);
        list = (ListView) screen.findViewById(R.id.friend_list);
        // Two rows appear once the find reply is shown, with the current user left out.
        waitFor(() -> list.getChildCount() == 2);
        return screen;
    }

    View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void listsThePeopleNearTheFix() {
        open();
        StubBackend.Request find = StubBackend.last("/app/lbs/find");
        assertEquals("116.3975", find.param("lng"));
        assertEquals("39.9087", find.param("lat"));
        // Fixed search radius of 10000 and at most 50 results. lng and lat are the values of the
        // fix stored in setUp.
        assertEquals("10000", find.param("distance"));
        assertEquals("50", find.param("count"));
        assertEquals(TOKEN, find.param("token"));

        assertEquals("小林", ((TextView) row(0, R.id.txt_name)).getText().toString());
        // The first distance is shown in metres, the second in kilometres.
        assertEquals("850 m以内", ((TextView) row(0, R.id.txt_distance)).getText().toString());
        assertEquals(View.INVISIBLE, row(0, R.id.layout_Concern).getVisibility());
        assertEquals("阿杰", ((TextView) row(1, R.id.txt_name)).getText().toString());
        assertEquals("2 km以内", ((TextView) row(1, R.id.txt_distance)).getText().toString());
        assertEquals(View.VISIBLE, row(1, R.id.layout_Concern).getVisibility());
    }

    @Test
    public void followsOneAndMarksThemFromTheNewList() {
        open();
        // The next focusList reply lists users 1002 and 1003. It is set before the tap because the
        // follow triggers that fetch, after which the second row's button is hidden.
        StubBackend.answer("/app/focus/focusList", "{\"ret\":200,\"list\":[{\"id\":\"1\",\"byflowerid\":\"1002\",\"isfocus\":\"1\"},{\"id\":\"2\",\"byflowerid\":\"1003\",\"isfocus\":\"0\"}]}");
        row(1, R.id.layout_Concern).performClick();
        assertEquals("13800000003", waitForRequest("/app/focus/addFocus").param("phonenum"));
        assertEquals("关注成功", toast());
        waitForRequest("/app/focus/focusList");
        waitFor(() -> row(1, R.id.layout_Concern).getVisibility() == View.INVISIBLE);
        DbOperator db = DbFactory.NewDbOperator(app());
        // After the refresh the database holds the reply's two entries.
        assertEquals(2, db.getAllFoucsList(app()).size());
        db.close();
    }

    @Test
    public void headOpensTheirDetailsAndTheIconOpensTheMap() {
        DiscoverNearlyListActivity screen = open();
        row(1, R.id.include_img_head).performClick();
        Intent detail = started(screen);
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The head opens the person's details with their id 1003, a type naming this screen, and
        // the current user's phone.
        assertEquals("1003", detail.getStringExtra("friendid"));
        assertEquals("DiscoverNearlyListActivity", detail.getStringExtra("type"));
        assertEquals(PHONE, detail.getStringExtra("phonenum"));

        click(screen, R.id.img_right);
        Intent map = started(screen);
        assertEquals(DiscoverNearlyMapActivity.class.getName(), map.getComponent().getClassName());
        // The title-bar icon opens the map, passing the nick from the kept profile.
        assertEquals("我自己", map.getStringExtra("nick"));
    }
}
