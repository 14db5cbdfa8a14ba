/*
 * Tests sending a friend request from FriendApplyActivity, opened with a phone number extra. A
 * success closes the screen, and a refused answer leaves it open with the backend's message shown
 * as a toast.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** A friend request with a message, to the phone number the contact or search row gave. */
public class FriendApplyActivityTest extends ScreenTestBase {
    private FriendApplyActivity open() {
        logIn("C");
        return start(FriendApplyActivity.class, new Intent(app(), FriendApplyActivity.class).putExtra("phonenum", "13800000005"));
    }

    @Test
    public void sendsTheRequestAndCloses() {
        FriendApplyActivity screen = open();
        ((EditText) screen.findViewById(R.id.edit_apply)).setText(" 我是李明 ");
        click(screen, R.id.btn_right);
        StubBackend.Request sent = waitForRequest("/app/myfriends/addFriend");
        assertEquals("13800000005", sent.param("phonenum"));
        // The spaces around the typed message are trimmed before it is sent as msg, and the login
        // token goes with it.
        assertEquals("我是李明", sent.param("msg"));
        assertEquals(TOKEN, sent.param("token"));
        assertEquals("发送成功", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusalIsShownAndTheScreenStays() {
        // The refusal answer is set before the screen opens, so the first send already gets it; no
        // message is typed, yet the request is still sent.
        StubBackend.answer("/app/myfriends/addFriend", "{\"ret\":2}");
        FriendApplyActivity screen = open();
        click(screen, R.id.btn_right);
        waitForRequest("/app/myfriends/addFriend");
        assertEquals("请求参数格式错误", toast());
        assertFalse(screen.isFinishing());
    }
}
