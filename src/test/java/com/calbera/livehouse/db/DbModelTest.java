/*
 * Exercises the DbOperator from DbFactory.NewDbOperator under Robolectric; each test gets it
 * opened by open() and must leave it closed in close(). Each test writes model items, reads them
 * back and deletes them, covering user info, the friend, focus and fans lists, the chat log and
 * chat list, and system messages. The checks pin the key each lookup and delete uses, and show
 * that looking up a missing row gives an item with empty fields rather than null.
 */
package com.calbera.livehouse.db;

import static org.junit.Assert.*;

import android.content.Context;
import com.calbera.livehouse.model.Friend.FriendItem;
import com.calbera.livehouse.model.FriendChat.ChatItem;
import com.calbera.livehouse.model.SystemNotice.NoticeItem;
import com.calbera.livehouse.model.UserInfo.Info;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbModelTest {
  private Context ctx;
  private DbOperator db;

  @Before public void open() {
    ctx = RuntimeEnvironment.getApplication();
    db = DbFactory.NewDbOperator(ctx);
    assertTrue(db.isOpen());
  }

  @After public void close() {
    db.close();
    assertFalse(db.isOpen());
  }

  @Test public void userInfo() {
    Info u = new Info();
    u.setId("7"); u.setSex("1"); u.setBirthday("1990-01-02"); u.setNick("nick");
    u.setPerrsonnote("it's me"); u.setHeadphoto("/h.png");
    db.addUserInfo(ctx, u);
    Info r = db.getUserInfo(ctx);
    assertEquals("7", r.getId());
    assertEquals("1", r.getSex());
    assertEquals("1990-01-02", r.getBirthday());
    assertEquals("it's me", r.getPerrsonnote());
    u.setNick("renamed");
    db.updateUserInfo(u);
    assertEquals("renamed", db.getUserInfo(ctx).getNick());
    db.deleteUserInfo(ctx);
    // After the delete, getUserInfo still returns an Info object with null fields, so callers
    // never receive null here.
    assertNull(db.getUserInfo(ctx).getId());
    db.updateUserInfo(u); // empty table: update inserts
    assertEquals("renamed", db.getUserInfo(ctx).getNick());
  }

  private static FriendItem friend(String id, String nick) {
    FriendItem f = new FriendItem();
    f.setId("row" + id); f.setByflowerid(id); f.setFriendid(id); f.setNick(nick);
    f.setIsfocus("1"); f.setSortLetters("N");
    return f;
  }

  @Test public void friendFocusFansLists() {
    // The id a'1 holds a single quote, so every add, lookup and delete below runs with a quote in
    // its value.
    List<FriendItem> two = Arrays.asList(friend("a'1", "Ann"), friend("b2", "Bob"));
    db.addFriendList(ctx, two);
    db.addFoucsList(ctx, two);
    db.addFansList(ctx, two);

    assertEquals(2, db.getFriendList(ctx).size());
    // Friends are found by friendid: the helper sets id to "row" plus the friend id, and a lookup
    // by "a'1" finds Ann.
    assertEquals("Ann", db.getFriendItemById(ctx, "a'1").getNick());
    db.deleteFriendItemById(ctx, "a'1");
    assertEquals("b2", db.getFriendList(ctx).get(0).getFriendid());
    assertEquals(1, db.getFriendList(ctx).size());

    FriendItem fo = db.getFoucsItemById(ctx, "b2");
    // The focus lookup returns the whole row, including the "rowb2" id and the isfocus flag.
    assertEquals("rowb2", fo.getId());
    assertEquals("1", fo.getIsfocus());
    db.deleteFoucsById(ctx, "b2");
    assertEquals(1, db.getAllFoucsList(ctx).size());
    // Looking up a deleted focus id gives an item with null fields, not null.
    assertNull(db.getFoucsItemById(ctx, "b2").getNick());

    assertEquals("Bob", db.getFansItemById(ctx, "b2").getNick());
    db.deleteFansById(ctx, "a'1");
    assertEquals(1, db.getAllFansList(ctx).size());

    db.deleteFriendList(ctx);
    db.deleteFoucsList(ctx);
    db.deleteFansList(ctx);
    assertTrue(db.getFriendList(ctx).isEmpty());
    assertTrue(db.getAllFoucsList(ctx).isEmpty());
    assertTrue(db.getAllFansList(ctx).isEmpty());
  }

  private static ChatItem chat(String from, String to, String msg, int count) {
    ChatItem c = new ChatItem();
    c.setSenderid(from); c.setReceiverid(to); c.setReceivertype("0"); c.setMessage(msg);
    c.setMessagetype("0"); c.setSendtime("1400000000000"); c.setMsgcount(count);
    return c;
  }

  @Test public void chatLog() {
    // Adds three items: me to x with count 3, y to me, and z to w, the last one unrelated to me.
    db.addChatLogList(ctx, Arrays.asList(chat("me", "x", "hi", 3), chat("y", "me", "yo", 1),
        chat("z", "w", "other", 0)));
    List<ChatItem> log = db.getChatLogList(ctx);
    assertEquals(3, log.size());
    // The first row read back is the first one added, and msgcount comes back as the number
    // stored.
    assertEquals("hi", log.get(0).getMessage());
    assertEquals(3, log.get(0).getMsgcount());
    // both directions between the two ids go
    db.deleteChatLogItemById(ctx, "y", "me");
    db.deleteChatLogItemById(ctx, "x", "me");
    assertEquals(1, db.getChatLogList(ctx).size());
    // Only the z-to-w row is left, and it is removed by its receiver id alone.
    db.deleteChatLogItemByReceiverId(ctx, "w");
    assertTrue(db.getChatLogList(ctx).isEmpty());

    db.addChatList(ctx, Arrays.asList(chat("me", "x", "a", 0), chat("x", "me", "b", 0)));
    // getChatListById returns both directions between me and x, and the single delete below, with
    // the ids swapped, removes both rows.
    assertEquals(2, db.getChatListById(ctx, "me", "x").size());
    db.deleteChatItemById(ctx, "x", "me");
    assertTrue(db.getChatListById(ctx, "me", "x").isEmpty());
  }

  @Test public void systemMessages() {
    NoticeItem n = new NoticeItem();
    n.setMsg_type(2); n.setMsg_text("show starts"); n.setMsg_data("p9"); n.setCreatetime("2015-06-01");
    // Adding the same item twice gives two rows, because nothing merges duplicates.
    db.addSystemMsgList(ctx, Arrays.asList(n, n));
    List<NoticeItem> got = db.getSystemMsgList(ctx);
    assertEquals(2, got.size());
    assertEquals(2, got.get(0).getMsg_type());
    assertEquals("p9", got.get(0).getMsg_data());
    assertEquals("2015-06-01", got.get(1).getCreatetime());
    db.deleteSystemMsgList(ctx);
    assertTrue(db.getSystemMsgList(ctx).isEmpty());
  }
}
