/*
 * Seeds the database the friend and chat screens read with the user, three friends, chat-log rows
 * and messages, using the app's own DbOperator. The builders fill fixed defaults so tests pass
 * only what they check. Rows is a content provider that answers every query with one shared
 * cursor, which a test sets before registering the provider.
 */
package com.calbera.livehouse.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.UserInfo;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;

/** What the friend and chat screens find in the database, written the way the app writes it. */
final class ChatData {
    private ChatData() {
    }

    /** A content provider answering every query with {@link #rows}: the phone's contacts, the gallery. */
    public static class Rows extends ContentProvider {
        /**
         * Static, so every provider instance returns the same cursor; it keeps whatever a test
         * last set.
         */
        static Cursor rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The message type is always "0" (text) and the send time is fixed. The talkgroup is set to
     * the name, so a group row built with the group's name shows that name.
     */
    static FriendChat.ChatItem chat(String from, String to, String receivertype, String name, String message, int unread) {
        FriendChat.ChatItem chat = new FriendChat.ChatItem();
        chat.setSenderid(from);
        chat.setReceiverid(to);
        chat.setReceivertype(receivertype);
        chat.setMessage(message);
        chat.setMessagetype("0");
        chat.setSendtime("1500000000000");
        chat.setUsername(name);
        chat.setTalkgroup(name);
        chat.setHeadphoto("");
        chat.setPhonenum("");
        chat.setMsgcount(unread);
        return chat;
    }

    /**
     * Username and nick are both set from the nick.
     */
    static Friend.FriendItem friend(String id, String nick, String phone) {
        Friend.FriendItem friend = new Friend.FriendItem();
        friend.setFriendid(id);
        friend.setUsername(nick);
        friend.setNick(nick);
        friend.setPhonenum(phone);
        return friend;
    }

    /** Me (1001, "我"), two friends, and the given chat log rows and messages. */
    static void store(FriendChat.ChatItem[] log, FriendChat.ChatItem... messages) {
        // Writes in order: the user, the three friends, then the log and message lists. The handle
        // is closed before any screen reads.
        DbOperator db = DbFactory.NewDbOperator(RuntimeEnvironment.getApplication());
        UserInfo.Info me = new UserInfo.Info();
        me.setId("1001");
        me.setNick("我");
        me.setPhonenum("13800000001");
        db.addUserInfo(RuntimeEnvironment.getApplication(), me);
        db.addFriendList(RuntimeEnvironment.getApplication(), Arrays.asList(
                friend("2001", "雷雷", "13800000002"), friend("2002", "梅子", "13800000003"), friend("2003", "杰哥", "13800000006")));
        // An empty log array writes an empty list; the chat-create tests call store with no
        // messages just to get the friends.
        db.addChatLogList(RuntimeEnvironment.getApplication(), Arrays.asList(log));
        db.addChatList(RuntimeEnvironment.getApplication(), Arrays.asList(messages));
        db.close();
    }
}
