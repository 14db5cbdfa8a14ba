/*
 * Checks the group settings screen, started from the intent the group chat's menu launched so it
 * gets the same extras. Members are laid out four to a line in layout_members, followed by a plus
 * cell and a minus cell. The minus cell switches on delete mode, and in that mode tapping a
 * member's head kicks them. Rename, leave and invite each use their own group endpoint.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.ChatData.chat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** A group's settings, opened from the group chat: members, add, kick, rename, leave. */
public class ChatGroupSetActivityTest extends ScreenTestBase {
    /**
     * Reuses the intent the group screen started, so the extras match the real flow.
     */
    private ChatGroupSetActivity open() {
        ChatGroupActivity group = ChatGroupActivityTest.open();
        click(group, R.id.btn_right);
        return start(ChatGroupSetActivity.class, started(group));
    }

    /**
     * Cell view ids within one line, indexed by position modulo 4.
     */
    private static final int[] HEAD = {R.id.img_head_1, R.id.img_head_2, R.id.img_head_3, R.id.img_head_4};
    private static final int[] NAME = {R.id.txt_name_1, R.id.txt_name_2, R.id.txt_name_3, R.id.txt_name_4};
    private static final int[] DELETE = {R.id.img_delete_1, R.id.img_delete_2, R.id.img_delete_3, R.id.img_delete_4};

    /** The member cell at {@code index}, four to a line: the members, then plus and minus. */
    private static View cell(ChatGroupSetActivity screen, int index, int[] ids) {
        return ((LinearLayout) screen.findViewById(R.id.layout_members)).getChildAt(index / 4).findViewById(ids[index % 4]);
    }

    @Test
    public void showsTheMembersAndKicksOne() {
        ChatGroupSetActivity screen = open();
        // Three members plus the plus and minus cells make five cells, which fill two lines.
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.layout_members)).getChildCount());
        assertEquals("李雷", ((TextView) cell(screen, 1, NAME)).getText().toString());
        assertEquals("删除并退出", ((Button) screen.findViewById(R.id.btn_exit)).getText().toString());

        // Outside delete mode, tapping a head sends no kick.
        cell(screen, 1, HEAD).performClick();
        assertNull(StubBackend.last("/app/message/group/kick"));
        cell(screen, 4, HEAD).performClick(); // 减号
        // In delete mode cell 0 shows no delete mark while cell 1 does, so only other members can
        // be kicked.
        assertEquals(View.INVISIBLE, cell(screen, 0, DELETE).getVisibility());
        assertEquals(View.VISIBLE, cell(screen, 1, DELETE).getVisibility());
        cell(screen, 1, HEAD).performClick();
        StubBackend.Request kick = waitForRequest("/app/message/group/kick");
        assertEquals("g1", kick.param("group"));
        assertEquals("2001", kick.param("member"));
        // After the kick the member list drops to two, and cell 1 shows the next member.
        assertEquals(2, ChatGroupActivity.member_list.size());
        assertEquals("韩梅梅", ((TextView) cell(screen, 1, NAME)).getText().toString());
    }

    @Test
    public void thePlusOpensTheInvite() {
        ChatGroupSetActivity screen = open();
        // With three members, cell 3 is the plus cell.
        cell(screen, 3, HEAD).performClick();
        Intent invite = started(screen);
        assertEquals(ChatGroupCreateActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("ChatGroupSetActivity", invite.getStringExtra("type"));
        assertEquals("g1", invite.getStringExtra("groupId"));
    }

    @Test
    public void renamingNeedsANameThenRenamesEverywhere() {
        ChatData.store(new FriendChat.ChatItem[] {chat("2001", "g1", "1", "周末排练", "几点", 0)});
        ChatGroupSetActivity screen = open();
        click(screen, R.id.layout_name);
        EditText name = (EditText) screen.findViewById(R.id.edit_name);
        assertEquals("周末排练", name.getText().toString());
        // A name of only spaces counts as empty.
        name.setText("  ");
        click(screen, R.id.txt_sure);
        assertEquals("群组名称不能为空", toast());
        assertNull(StubBackend.last("/app/message/group/setname"));

        name.setText("周六排练");
        click(screen, R.id.txt_sure);
        assertEquals("周六排练", waitForRequest("/app/message/group/setname").param("name"));
        // A successful rename updates the name row, hides the editor, retitles the open chat and
        // renames the chat-log entry.
        assertEquals("周六排练", ((TextView) screen.findViewById(R.id.txt_group_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_group_name).getVisibility());
        assertEquals("周六排练", ChatGroupActivity.txt_title.getText().toString());
        DbOperator db = DbFactory.NewDbOperator(app());
        assertEquals("周六排练", db.getChatLogList(app()).get(0).getTalkgroup());
        db.close();
    }

    @Test
    public void leavingClosesTheSettings() {
        ChatGroupSetActivity screen = open();
        click(screen, R.id.btn_exit);
        // Leaving sends the group id, and the settings screen finishes.
        assertEquals("g1", waitForRequest("/app/message/group/leave").param("group"));
        assertTrue(screen.isFinishing());
    }
}
