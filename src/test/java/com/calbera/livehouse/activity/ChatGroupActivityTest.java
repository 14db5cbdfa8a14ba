/*
 * Opens the group chat with "groupid" and "talkname" extras and waits for the groups and members
 * requests it makes. The tests then check the history, sending, and the settings button. The title
 * view and member list are static fields of ChatGroupActivity that other screens read and update,
 * so the tests assert through them directly.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.ChatData.chat;
import static com.calbera.livehouse.activity.FriendActivityTest.row;
import static com.calbera.livehouse.activity.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** A group chat, opened as the chat list opens it: its history and members, text, the settings. */
public class ChatGroupActivityTest extends ScreenTestBase {
    /**
     * Shared with the create and settings tests, which need the group open and its members loaded
     * first.
     */
    static ChatGroupActivity open() {
        logIn("C");
        ChatGroupActivity group = start(ChatGroupActivity.class,
                new Intent(app(), ChatGroupActivity.class).putExtra("groupid", "g1").putExtra("talkname", "周末排练"));
        waitForRequest("/app/message/groups");
        waitForRequest("/app/message/group/members");
        return group;
    }

    @Test
    public void showsTheHistoryAndSendsText() {
        // The log row carries the group's name, while the message row carries the sender's name
        // 雷雷, shown above the left-hand bubble.
        ChatData.store(new FriendChat.ChatItem[] {chat("2001", "g1", "1", "周末排练", "几点", 0)}, chat("2001", "g1", "1", "雷雷", "几点", 0));
        ChatGroupActivity group = open();
        assertEquals("周末排练", ChatGroupActivity.txt_title.getText().toString());
        // The three members come from the stub's members answer.
        assertEquals(3, ChatGroupActivity.member_list.size());
        ListView list = (ListView) group.findViewById(R.id.friend_chat_list);
        assertEquals("雷雷", text(row(list, 0), R.id.txt_name_left));

        ((EditText) group.findViewById(R.id.edit_chat)).setText("七点");
        click(group, R.id.txt_send);
        // Group text goes to group/send, with the group id as "to" and type "0".
        StubBackend.Request sent = waitForRequest("/app/message/group/send");
        assertEquals("g1", sent.param("to"));
        assertEquals("七点", sent.param("msg"));
        assertEquals("0", sent.param("type"));
        // The sent text becomes the second row, on the right.
        assertEquals("七点", text(row(list, 1), R.id.txt_right));
        DbOperator db = DbFactory.NewDbOperator(app());
        // The log's first entry now holds the latest group message.
        assertEquals("七点", db.getChatLogList(app()).get(0).getMessage());
        db.close();
    }

    @Test
    public void theMenuOpensTheSettingsWithTheCreator() {
        ChatGroupActivity group = open();
        click(group, R.id.btn_right);
        Intent set = started(group);
        assertEquals(ChatGroupSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("g1", set.getStringExtra("groupId"));
        assertEquals("周末排练", set.getStringExtra("talkname"));
        // The creator id passed on equals the logged-in user's id, as the stub's group answers
        // give it.
        assertEquals(USER_ID, set.getStringExtra("creatorid"));
    }
}
