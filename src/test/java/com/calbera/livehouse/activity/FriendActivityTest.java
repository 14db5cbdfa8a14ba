/*
 * Drives the friends screen through its two tabs: the friend list filled from the backend's
 * friends answer, and the chat list built from chats stored in the local database. Each test logs
 * in, starts MainActivity and then FriendActivity so that the unread badge MainActivity.txt_tip_2
 * exists. It then reads rows by asking the adapter for fresh views and checks both those views and
 * the database. Clicks on rows or buttons are checked through the Intent the screen started.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.ChatData.chat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SideBar;
import java.util.List;
import org.junit.Test;

/** Friends sorted A–Z and the chat list, opened from the manifest with the main screen behind it. */
public class FriendActivityTest extends ScreenTestBase {
    /**
     * MainActivity must be started before the friends screen, because the chat tests read and
     * change its static unread badge.
     */
    private FriendActivity open() {
        logIn("C");
        start(MainActivity.class);
        return start(FriendActivity.class);
    }

    /** The row as the list shows it. */
    static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row on every call, so a
        // row fetched before a change still shows old data. The tests therefore fetch rows again
        // after each action, and clicks on a row's children go through the listeners the adapter
        // set on that new view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        // Throws ClassCastException if id names a view that is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String name(ListView list, int position) {
        return text(row(list, position), R.id.txt_name);
    }

    private static List<FriendChat.ChatItem> chatLog() {
        // Reads the stored chat list straight from the database and closes the operator before
        // returning, so assertions check what was saved rather than what the adapter holds.
        DbOperator db = DbFactory.NewDbOperator(app());
        List<FriendChat.ChatItem> log = db.getChatLogList(app());
        db.close();
        return log;
    }

    @Test
    public void friendsAreSortedByPinyinAndTheSideBarJumpsToALetter() {
        FriendActivity screen = open();
        // The rows come from the friends answer, so the list is read only after that request has
        // been seen.
        waitForRequest("/app/myfriends/friendsList");
        ListView list = (ListView) screen.findViewById(R.id.friend_list);
        // Rows are ordered by the pinyin of the names, so the three names fall under A, H and L;
        // the row at position 1 is the first H name and so carries the "H" catalog header.
        assertEquals("阿杰 韩梅梅 李雷", name(list, 0) + " " + name(list, 1) + " " + name(list, 2));
        assertEquals("H", text(row(list, 1), R.id.catalog));

        SideBar bar = (SideBar) screen.findViewById(R.id.sidrbar);
        // The touch height is a fraction of the bar's height rather than a pixel value, so it
        // lands on the same letter whatever size the bar is laid out at.
        float y = bar.getHeight() * 7.5f / 27; // "h"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Touching a letter shows it in the dialog view and selects the first row under that
        // letter, which is position 1.
        assertEquals("h", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
        assertEquals(1, list.getSelectedItemPosition());

        // The third row's friend id 2001 and the type "FriendActivity" travel to the detail screen
        // as extras.
        list.performItemClick(row(list, 2), 2, 2);
        Intent detail = started(screen);
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("FriendActivity", detail.getStringExtra("type"));
        assertEquals("2001", detail.getStringExtra("friendid"));
    }

    @Test
    public void chatsCanBePutOnTopMarkedReadAndDeleted() {
        // The first array holds chats with unread counts 2 and 1, so the badge below reads 3,
        // their sum.
        ChatData.store(new FriendChat.ChatItem[] {chat("2001", USER_ID, "0", "雷雷", "在吗", 2), chat(USER_ID, "g1", "1", "周末排练", "几点", 1)},
                chat("2001", USER_ID, "0", "雷雷", "在吗", 0), chat(USER_ID, "g1", "1", "周末排练", "几点", 0));
        FriendActivity screen = open();
        click(screen, R.id.txt_chat);
        ListView list = (ListView) screen.findViewById(R.id.friend_chat);
        // Tapping the chat tab swaps which list is visible: the chat list shows and the friend
        // layout becomes invisible.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_friend).getVisibility());
        assertEquals("3", MainActivity.txt_tip_2.getText().toString());

        // Putting the group chat at row 1 on top moves it to row 0, both on screen and as the
        // first entry of the stored chat log.
        row(list, 1).findViewById(R.id.txt_top).performClick();
        idle(0);
        assertEquals("周末排练", name(list, 0));
        assertEquals("g1", chatLog().get(0).getReceiverid());

        // Row 1 is now the friend chat with 2 unread; marking it read sets its stored count to 0
        // and leaves the badge at 1, the group's count.
        row(list, 1).findViewById(R.id.txt_tag).performClick();
        idle(0);
        assertEquals(0, chatLog().get(1).getMsgcount());
        assertEquals("1", MainActivity.txt_tip_2.getText().toString());

        // Deleting that chat removes its row and its log entry, and also every stored message
        // between 2001 and the user.
        row(list, 1).findViewById(R.id.txt_delete).performClick();
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, chatLog().size());
        DbOperator db = DbFactory.NewDbOperator(app());
        assertEquals(0, db.getChatListById(app(), "2001", USER_ID).size());
        db.close();
    }

    @Test
    public void aChatOpensTheChatOrTheGroupChat() {
        ChatData.store(new FriendChat.ChatItem[] {chat("2001", USER_ID, "0", "雷雷", "在吗", 2), chat(USER_ID, "g1", "1", "周末排练", "几点", 0)});
        FriendActivity screen = open();
        click(screen, R.id.txt_chat);
        ListView list = (ListView) screen.findViewById(R.id.friend_chat);

        // Opening a friend chat passes its id and nick to ChatActivity and clears its stored
        // unread count.
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = started(screen);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("friendid"));
        assertEquals("雷雷", chat.getStringExtra("nick"));
        assertEquals(0, chatLog().get(0).getMsgcount());

        list = (ListView) screen.findViewById(R.id.friend_chat);
        // The second chat, stored with "1" where the friend chat has "0", opens ChatGroupActivity
        // with the group id and the group's name as talkname.
        list.performItemClick(row(list, 1), 1, 1);
        Intent group = started(screen);
        assertEquals(ChatGroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g1", group.getStringExtra("groupid"));
        assertEquals("周末排练", group.getStringExtra("talkname"));
    }

    @Test
    public void addOpensFriendAddOrGroupCreateAndSearchOpensSearch() {
        FriendActivity screen = open();
        // The same add button opens a different screen per tab: FriendAddActivity on the friend
        // tab, and group creation once the chat tab is chosen.
        click(screen, R.id.img_add);
        assertEquals(FriendAddActivity.class.getName(), started(screen).getComponent().getClassName());
        click(screen, R.id.layout_search);
        assertEquals(SearchActivity.class.getName(), started(screen).getComponent().getClassName());

        click(screen, R.id.txt_chat);
        click(screen, R.id.img_add);
        Intent create = started(screen);
        assertEquals(ChatGroupCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("FriendActivity", create.getStringExtra("type"));
    }

    @Test
    public void incomingMessagesAreFetchedAndCounted() {
        FriendActivity screen = open();
        click(screen, R.id.txt_chat);
        // The receive answer is set only after the screen is open, so the list gains the message
        // only when the screen next asks for messages; waitFor polls until the list has one row.
        StubBackend.answer("/app/message/receive", "{\"ret\":200,\"list\":[{\"senderid\":\"2002\",\"receiverid\":\"1001\",\"receivertype\":\"0\","
                + "\"message\":\"晚上见\",\"messagetype\":\"0\",\"sendtime\":\"1500000000000\",\"username\":\"梅子\",\"talkgroup\":\"\",\"headphoto\":\"\",\"phonenum\":\"13800000003\"}]}");
        ListView list = (ListView) screen.findViewById(R.id.friend_chat);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("梅子", name(list, 0));
        assertEquals("晚上见", text(row(list, 0), R.id.txt_chat));
        // A new message shows the row's tip and the main screen's badge, and is saved under sender
        // 2002 and the user.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txt_tip).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.txt_tip_2.getVisibility());
        DbOperator db = DbFactory.NewDbOperator(app());
        assertEquals("晚上见", db.getChatListById(app(), "2002", USER_ID).get(0).getMessage());
        db.close();
    }
}
