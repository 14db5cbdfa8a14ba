/*
 * The friend picker serves two callers, told apart by "type". From the friend list it creates a
 * group and needs at least two chosen friends. From group settings it invites friends into
 * "groupId". Creating sends group/create, then a type "-1" notice to the new group; it also stores
 * a local notice and opens the new chat. Inviting sends group/invite and grows the shared member
 * list.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.FriendActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.stub.StubBackend;
import java.util.List;
import org.junit.Test;

/** Choosing friends for a new group (at least two; the first comes chosen) or to invite into one. */
public class ChatGroupCreateActivityTest extends ScreenTestBase {
    /**
     * Taps the row's check image, which toggles that friend.
     */
    private static void choose(ListView list, int position) {
        row(list, position).findViewById(R.id.img_chose).performClick();
    }

    @Test
    public void aGroupNeedsTwoFriendsThenIsCreated() {
        ChatData.store(new FriendChat.ChatItem[0]);
        logIn("C");
        ChatGroupCreateActivity screen = start(ChatGroupCreateActivity.class,
                new Intent(app(), ChatGroupCreateActivity.class).putExtra("type", "FriendActivity"));
        ListView list = (ListView) screen.findViewById(R.id.friend_list);
        View done = screen.findViewById(R.id.btn_right);
        // Only the preselected first row is chosen, and one friend is not enough, so done is
        // hidden.
        assertEquals(View.GONE, done.getVisibility());
        // Choosing row 1 makes two friends, which shows done. Choosing row 0 unchecks it and hides
        // done again, and the third click re-checks it.
        choose(list, 1);
        assertEquals(View.VISIBLE, done.getVisibility());
        choose(list, 0);
        assertEquals(View.GONE, done.getVisibility());
        choose(list, 0);

        click(screen, R.id.btn_right);
        StubBackend.Request create = waitForRequest("/app/message/group/create");
        // Names and ids follow the order of choosing: row 1 (梅子, 2002) first, then row 0 (雷雷,
        // 2001) after its re-check.
        assertEquals("我、梅子、雷雷", create.param("name"));
        assertEquals("2002,2001", create.param("members"));
        StubBackend.Request notice = waitForRequest("/app/message/group/send");
        assertEquals("g2", notice.param("to"));
        assertEquals("-1", notice.param("type"));
        Intent group = started(screen);
        assertEquals(ChatGroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g2", group.getStringExtra("groupid"));
        assertEquals("我、梅子、雷雷", group.getStringExtra("talkname"));
        assertTrue(screen.isFinishing());
        DbOperator db = DbFactory.NewDbOperator(app());
        // The creator's local notice lists the invited names after "你邀请".
        assertEquals("你邀请梅子、雷雷加入了群聊", db.getChatListByReceiverId(app(), "g2").get(0).getMessage());
        db.close();
    }

    @Test
    public void friendsAreInvitedIntoTheGroupByTheirIds() { // 第一行总是预选，哪怕已在群里
        ChatData.store(new FriendChat.ChatItem[0]);
        ChatGroupActivityTest.open();
        // Holds the list object itself, so the later size check shows the invite changed the same
        // list.
        List<?> settingsMembers = ChatGroupActivity.member_list; // ChatGroupSetActivity shows this list
        ChatGroupCreateActivity screen = start(ChatGroupCreateActivity.class, new Intent(app(), ChatGroupCreateActivity.class)
                .putExtra("type", "ChatGroupSetActivity").putExtra("groupId", "g1"));
        ListView list = (ListView) screen.findViewById(R.id.friend_list);
        // The tip is hidden in invite mode.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_tip).getVisibility());
        // Row 1's friend cannot be chosen, because that friend is already a member.
        assertFalse(row(list, 1).findViewById(R.id.img_chose).isEnabled());
        choose(list, 2);

        click(screen, R.id.btn_right);
        StubBackend.Request invite = waitForRequest("/app/message/group/invite");
        assertEquals("g1", invite.param("group"));
        // The ids are joined with commas in row order.
        assertEquals("2001,2003", invite.param("members"));
        // The shared member list now holds four entries, and the reference taken earlier sees the
        // same change.
        assertEquals(4, ChatGroupActivity.member_list.size());
        assertEquals(4, settingsMembers.size());
        assertTrue(screen.isFinishing());
    }
}
