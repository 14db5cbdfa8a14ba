/*
 * Drives the one-to-one chat screen, opened with "friendid" and "nick" extras. Messages stored in
 * the database fill the list. Sending text, a gallery photo or a held voice clip each ends in a
 * "/app/message/send" request with type "0", "1" or "2". Photos and voice are uploaded first, and
 * the send carries the address the upload returned. Incoming messages come through the receive
 * poll that MainActivity runs, so that test starts MainActivity before opening the chat.
 */
package com.calbera.livehouse.activity;

import static com.calbera.livehouse.activity.ChatData.chat;
import static com.calbera.livehouse.activity.FriendActivityTest.row;
import static com.calbera.livehouse.activity.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.stub.StubBackend;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Chatting with a friend, opened as the chat list opens it: history, text, photo, voice, incoming. */
public class ChatActivityTest extends ScreenTestBase {
    /**
     * Waits for the user-info request the screen makes on opening, so every test starts from a
     * settled screen.
     */
    private ChatActivity open() {
        logIn("C");
        ChatActivity chat = start(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("friendid", "2001").putExtra("nick", "雷雷"));
        waitForRequest("/app/user/userinfo");
        return chat;
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.friend_chat_list);
    }

    /**
     * Sends a touch at the centre of the hold-to-talk view through the activity, as a finger
     * would: DOWN starts a recording and UP ends it.
     */
    private static void touchVoice(Activity chat, int action) {
        View hold = chat.findViewById(R.id.txt_send_tip);
        int[] at = new int[2];
        hold.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + hold.getWidth() / 2f, at[1] + hold.getHeight() / 2f, 0));
    }

    @Test
    public void showsTheHistoryAndSendsText() {
        // Two stored messages come from different senders; only the one from 2001 belongs to this
        // chat, so the list has one row.
        ChatData.store(new FriendChat.ChatItem[0], chat("2001", USER_ID, "0", "雷雷", "在吗", 0), chat("2002", USER_ID, "0", "梅子", "别处", 0));
        ChatActivity chat = open();
        assertEquals("雷雷", ((android.widget.TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals("在吗", text(row(list(chat), 0), R.id.txt_left));

        View send = chat.findViewById(R.id.txt_send);
        // The send button stays hidden until the field has text; setText alone makes it visible.
        assertEquals(View.INVISIBLE, send.getVisibility());
        EditText edit = (EditText) chat.findViewById(R.id.edit_chat);
        edit.setText("在，晚上排练");
        assertEquals(View.VISIBLE, send.getVisibility());
        click(chat, R.id.txt_send);
        StubBackend.Request sent = waitForRequest("/app/message/send");
        assertEquals("2001", sent.param("to"));
        assertEquals("在，晚上排练", sent.param("msg"));
        assertEquals("0", sent.param("type"));
        // The sent text becomes a second, right-hand row, and the field is emptied.
        assertEquals(2, list(chat).getAdapter().getCount());
        assertEquals("在，晚上排练", text(row(list(chat), 1), R.id.txt_right));
        assertEquals("", edit.getText().toString());
        DbOperator db = DbFactory.NewDbOperator(app());
        // The chat log's first entry now names the friend and holds the sent text.
        FriendChat.ChatItem logged = db.getChatLogList(app()).get(0);
        db.close();
        assertEquals("雷雷", logged.getUsername());
        assertEquals("在，晚上排练", logged.getMessage());
    }

    @Test
    public void aPhotoIsUploadedThenSent() throws IOException {
        File photo = new File(app().getCacheDir(), "pick.jpg"); // the gallery's own file, not the app's
        new FileOutputStream(photo).close();
        // The gallery is a one-column DATA cursor pointing at the file. It is served by the stub
        // provider under the media authority, so the picked content URI resolves to that path.
        MatrixCursor gallery = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        gallery.addRow(new Object[] {photo.getAbsolutePath()});
        ChatData.Rows.rows = gallery;
        Robolectric.setupContentProvider(ChatData.Rows.class, MediaStore.AUTHORITY);
        ChatActivity chat = open();

        // The extras panel must be opened before its photo button can be clicked.
        click(chat, R.id.img_open);
        click(chat, R.id.img_photo);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a picked URI, as the gallery would, starts the upload.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitForRequest("/app/file/upload");
        StubBackend.Request sent = waitForRequest("/app/message/send");
        assertEquals("1", sent.param("type"));
        // The message is the address returned by the upload stub, not the local path.
        assertEquals("http://img.example:8080/img/card_1001.png", sent.param("msg"));
        // The picked file is left in place after the upload.
        assertTrue(photo.exists());
    }

    @Test
    public void aVoiceHeldUnderASecondIsTooShortLongerIsSent() throws Exception {
        ChatActivity chat = open();
        // Voice mode hides the text field entirely (GONE).
        click(chat, R.id.img_voice);
        assertEquals(View.GONE, chat.findViewById(R.id.edit_chat).getVisibility());

        touchVoice(chat, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_pop).getVisibility());
        // Releasing at once is too short: the short notice shows, the popup is hidden within 600
        // ms, and nothing is uploaded.
        touchVoice(chat, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_voice_short).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(View.GONE, chat.findViewById(R.id.voice_pop).getVisibility());
        assertNull(StubBackend.last("/app/file/upload"));

        touchVoice(chat, MotionEvent.ACTION_DOWN);
        // Reads the private voiceName to create the file the recorder would write, so the upload
        // has a file to send.
        Field name = ChatActivity.class.getDeclaredField("voiceName");
        name.setAccessible(true);
        new FileOutputStream(new File(ApplicationEx.appSdCardPath, (String) name.get(chat))).close(); // 录音机写下的文件
        // Holding for more than a second passes the length check, so this release uploads and
        // sends.
        Thread.sleep(1100);
        touchVoice(chat, MotionEvent.ACTION_UP);
        waitForRequest("/app/file/upload");
        assertEquals("2", waitForRequest("/app/message/send").param("type"));
    }

    @Test
    public void incomingMessagesShowWhileTheChatIsOpen() {
        logIn("C");
        start(MainActivity.class);
        waitForRequest("/app/message/receive");
        ChatActivity chat = open();
        // Queues a receive answer from 2001; the loop waits up to 400 × 25 ms, or 10 s, for the
        // poll to deliver it to the open chat.
        StubBackend.answer("/app/message/receive", "{\"ret\":200,\"list\":[{\"senderid\":\"2001\",\"receiverid\":\"1001\",\"receivertype\":\"0\","
                + "\"message\":\"到了吗\",\"messagetype\":\"0\",\"sendtime\":\"1500000000000\",\"username\":\"雷雷\",\"talkgroup\":\"\",\"headphoto\":\"\",\"phonenum\":\"13800000002\"}]}");
        for (int i = 0; i < 400 && list(chat).getAdapter().getCount() == 0; i++) {
            idle(25);
        }
        assertEquals("到了吗", text(row(list(chat), 0), R.id.txt_left));
    }
}
