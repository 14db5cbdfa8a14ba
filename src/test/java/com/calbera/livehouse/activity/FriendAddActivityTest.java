/*
 * Tests the add-friend screen: its pending requests, accepted by a button or ignored through a
 * long-press pop-up, and its matching of the phone's contacts against the backend's users. open()
 * reaches the screen the way a user does, from the friends screen's add button, and starts it with
 * the Intent that button produced. Contacts are served from a MatrixCursor through a test content
 * provider registered under the contacts authority. They are sent to the backend only after the
 * user agrees in a dialog.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.FriendActivityTest.row;
import static com.calbera.livehouse.activity.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Adding friends: requests accepted or ignored, and the phone's contacts matched against the users. */
public class FriendAddActivityTest extends ScreenTestBase {
    private FriendAddActivity open() {
        logIn("C");
        start(MainActivity.class);
        FriendActivity friends = start(FriendActivity.class);
        click(friends, R.id.img_add);
        // Reusing the started Intent gives the screen exactly the extras the friends screen sends.
        return start(FriendAddActivity.class, started(friends));
    }

    @Test
    public void requestsAreAcceptedOrIgnored() {
        FriendAddActivity screen = open();
        waitForRequest("/app/myfriends/approvalList");
        ListView list = (ListView) screen.findViewById(R.id.friend_list);
        assertEquals("小芳", text(row(list, 0), R.id.txt_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_tv_img_new).getVisibility());

        // Accepting sends flag 1 for the request's friend id; ignoring, further down, sends flag 0
        // for the same id.
        row(list, 0).findViewById(R.id.layout_Concern).performClick();
        StubBackend.Request accept = waitForRequest("/app/myfriends/approval");
        assertEquals("3001", accept.param("friendid"));
        assertEquals("1", accept.param("flag"));
        assertEquals("添加好友成功", toast());

        // The long-click listener is called directly, and its pop-up is found as the application's
        // latest PopupWindow.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
        StubBackend.Request ignore = waitForRequest("/app/myfriends/approval");
        assertEquals("0", ignore.param("flag"));
        assertEquals("3001", ignore.param("friendid"));

        // Back does not only finish: it starts MainActivity with show set to "friend" and then
        // finishes.
        screen.findViewById(R.id.img_back).performClick();
        Intent main = started(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("friend", main.getStringExtra("show"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactsAreMatchedToFriendsUsersAndInvites() {
        ChatData.store(new FriendChat.ChatItem[0]);
        // Rows carry a display name, a number and a sort_key column, and the provider is
        // registered before open() so the screen reads these rows.
        MatrixCursor contacts = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key"});
        contacts.addRow(new Object[] {"李雷", "13800000002", "li lei"});
        contacts.addRow(new Object[] {"赵强", "13800000005", "zhao qiang"});
        contacts.addRow(new Object[] {"老张", "13800000009", "lao zhang"});
        ChatData.Rows.rows = contacts;
        Robolectric.setupContentProvider(ChatData.Rows.class, ContactsContract.AUTHORITY);
        FriendAddActivity screen = open();
        waitForRequest("/app/myfriends/approvalList");
        assertNull(StubBackend.last("/app/focus/searchAll")); // the contacts stay on the phone until the user agrees

        click(screen, R.id.txt_contact);
        // Agreeing in the dialog stores "yes" as the user's contact preference and sends the
        // numbers to searchAll; the second contact's number must appear in that request's body.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_now).performClick();
        assertEquals("yes", SPUtils.getStringPreference(app(), "user", "contact", ""));
        StubBackend.Request search = waitForRequest("/app/focus/searchAll");
        assertTrue(search.body().contains("phonenum=13800000005"));
        ListView list = (ListView) screen.findViewById(R.id.contact_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each row's action label depends on the search answer: the first contact is already a
        // friend, the second is a user who can be added, and the third is not a user and can only
        // be invited.
        assertEquals("已添加 +好友  邀请 ", text(row(list, 0), R.id.txt_care) + " " + text(row(list, 1), R.id.txt_care) + " "
                + text(row(list, 2), R.id.txt_care));
        assertEquals("老张", text(row(list, 2), R.id.txt_name));

        // Adding a user opens FriendApplyActivity with their number, while the invite row sends an
        // invite request and shows a toast instead.
        row(list, 1).findViewById(R.id.layout_Concern).performClick();
        Intent apply = started(screen);
        assertEquals(FriendApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("13800000005", apply.getStringExtra("phonenum"));

        row(list, 2).findViewById(R.id.layout_Concern).performClick();
        assertEquals("13800000009", waitForRequest("/app/myfriends/invite").param("phonenum"));
        assertEquals("邀请已发送", toast());

        // The friend id 3002 comes from the backend's answer, not from the contacts cursor, which
        // has no id column.
        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = started(screen);
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("friendid"));
    }
}
