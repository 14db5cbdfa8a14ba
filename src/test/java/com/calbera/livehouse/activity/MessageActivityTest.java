/*
 * Covers the bulletin board against the stub backend. The tests list all posts or only followed
 * ones, page by pulling, like, reply, delete posts and replies after a confirm popup, report, open
 * personal pages, change the cover, start a new post and open the image pager. Each test starts
 * from openTheBoard, which logs in, stores the user's own profile and waits until the first list
 * has been fetched and drawn. Rows are reached through row and post, which both skip the pull
 * header, and each tap idles the looper so the list redraws before the next lookup.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The bulletin board: posts of all or of those followed, like, reply, delete, report, heads, cover, new post. */
@Config(qualifiers = "h2400dp")
public class MessageActivityTest extends ScreenTestBase {
    /**
     * This is the path of the board's list request, used by every request count and wait below.
     */
    static final String LIST = "/app/bulletin/list";
    /**
     * The controller is kept so the cover test can pause and resume the same board.
     */
    private ActivityController<MessageActivity> screen;
    private MessageActivity board;
    private ListView list;

    /** The user's own profile, kept the way the login keeps it. */
    public static void saveMe() {
        // The board reads the user's nick and head from this stored profile, and "小林" is the name
        // later expected on likes, replies and the title row.
        UserInfo.Info me = new UserInfo.Info();
        me.setId(USER_ID);
        me.setNick("小林");
        me.setHeadphoto("/img/head_1001.png");
        DbOperator db = DbFactory.NewDbOperator(app());
        db.addUserInfo(app(), me);
        db.close();
    }

    @Before
    public void openTheBoard() {
        logIn("C");
        saveMe();
        // setup runs the board through create, start and resume.
        screen = Robolectric.buildActivity(MessageActivity.class).setup();
        board = screen.get();
        list = ((PullToRefreshListView) board.findViewById(R.id.msg_all_list)).getRefreshableView();
        // The board sends two list requests while it starts; waiting for both means neither answer
        // is still pending when a test begins.
        waitFor(() -> StubBackend.requests(LIST).size() == 2);
        // The four items are the pull header plus three posts. Also requiring four child views
        // waits until every row is laid out, which the tall screen set on the class makes
        // possible.
        waitFor(() -> list.getCount() == 4 && list.getChildCount() == 4);
    }

    /** The row of the post at this index (the list's first row is the empty pull header). */
    private View row(int post) {
        // A short idle lets pending redraws finish, so the row fetched reflects the latest data.
        idle(10);
        // Child 0 is the pull header, so post 0 is child 1; child indexes count from the first
        // visible row, so this holds while the list is at the top.
        return list.getChildAt(post + 1);
    }

    private Messages.MessagesItem post(int index) {
        return (Messages.MessagesItem) list.getAdapter().getItem(index + 1);
    }

    private static void tap(View row, int id) {
        // Asserting the result of performClick makes the test fail if the view has no click
        // listener.
        assertTrue(row.findViewById(id).performClick());
        idle(10);
    }

    private static PopupWindow popup() {
        // The popup is found as the application's latest one, so this only works right after the
        // tap that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsAllPostsOrThoseFollowedAndPagesByPulling() {
        StubBackend.Request first = StubBackend.last(LIST);
        // The first page is numbered 0 and goes out with the user id and the token.
        assertEquals("0", first.param("page"));
        assertEquals(USER_ID, first.param("user"));
        assertEquals(TOKEN, first.param("token"));
        assertEquals("周六的现场太燃了，鼓手一直在加速！", ((TextView) row(0).findViewById(R.id.txt_context_large)).getText().toString());
        assertEquals("阿杰", ((TextView) row(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("小林", ((TextView) row(0).findViewById(R.id.txt_name_title)).getText().toString());
        // The second post's title section is hidden; only the first row carries the title with the
        // user's name.
        assertEquals(View.GONE, row(1).findViewById(R.id.layout_title).getVisibility());

        // A pull up asks for the next page and appends it: the list grows from 4 items to 7, the
        // header plus six posts.
        board.onPullUpToRefresh(null);
        assertEquals("1", waitForRequest(LIST).param("page"));
        assertEquals(7, list.getCount());
        // A pull down starts again from page 0, which is the fourth list request, and the list
        // shrinks back to the header plus three posts.
        board.onPullDownToRefresh(null);
        waitFor(() -> StubBackend.requests(LIST).size() == 4);
        assertEquals("0", waitForRequest(LIST).param("page"));
        waitFor(() -> list.getCount() == 4);

        // The followed tab uses its own request, again starting at page 0, and here leaves the
        // header plus one post, 501.
        click(board, R.id.txt_focus_msg);
        assertEquals("0", waitForRequest("/app/bulletin/myfocus").param("page"));
        waitFor(() -> list.getCount() == 2);
        assertEquals("501", post(0).getId());
    }

    @Test
    public void likeAddsMyNameOnceLiked() {
        // The third post's like control starts disabled, the same state the first post reaches
        // after being liked, so each post can be liked only once.
        assertFalse(row(2).findViewById(R.id.layout_like).isEnabled());
        // The function icon opens that row's reply and like bar.
        tap(row(0), R.id.img_msg_function);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layout_reply_like).getVisibility());
        tap(row(0), R.id.layout_like);
        assertEquals("501", waitForRequest("/app/bulletin/like").param("topic"));
        // The user's own name is added after the existing liker, joined by the list separator.
        assertEquals("小雨、小林", ((TextView) row(0).findViewById(R.id.txt_like_detail)).getText().toString());
        assertFalse(row(0).findViewById(R.id.layout_like).isEnabled());
    }

    @Test
    public void replySendsTheTextButNotAnEmptyOne() {
        tap(row(1), R.id.layout_reply);
        assertEquals(View.VISIBLE, board.findViewById(R.id.layout_send).getVisibility());
        ((EditText) board.findViewById(R.id.edit_chat)).setText("  ");
        click(board, R.id.txt_send);
        idle(100);
        assertNull(StubBackend.last("/app/bulletin/reply"));
        assertEquals(View.INVISIBLE, board.findViewById(R.id.layout_send).getVisibility());

        tap(row(1), R.id.layout_reply);
        ((EditText) board.findViewById(R.id.edit_chat)).setText("一起去");
        click(board, R.id.txt_send);
        // The reply carries the second post's id and the text as typed.
        StubBackend.Request reply = waitForRequest("/app/bulletin/reply");
        assertEquals("502", reply.param("topic"));
        assertEquals("一起去", reply.param("text"));
        LinearLayout replies = (LinearLayout) row(1).findViewById(R.id.layout_write_reply);
        assertEquals(1, replies.getChildCount());
        // The new reply shows at once as the user's name, a colon and the text.
        assertEquals("小林：一起去", ((TextView) replies.getChildAt(0)).getText().toString());
    }

    @Test
    public void deletesOnlyOwnPostsAfterConfirming() {
        // Only the second post belongs to the user, so only its row offers delete.
        assertEquals(View.GONE, row(0).findViewById(R.id.txt_delete).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.txt_delete).getVisibility());
        tap(row(1), R.id.txt_delete);
        // Cancel closes the confirm popup without sending any request.
        popup().getContentView().findViewById(R.id.btn_cancle).performClick();
        idle(100);
        assertNull(StubBackend.last("/app/bulletin/remove"));

        tap(row(1), R.id.txt_delete);
        popup().getContentView().findViewById(R.id.btn_delete).performClick();
        assertEquals("502", waitForRequest("/app/bulletin/remove").param("topic"));
        // The deleted post leaves the list, so the second post shown is now 503.
        waitFor(() -> list.getCount() == 3);
        assertEquals("503", post(1).getId());
    }

    @Test
    public void deletesOnlyOwnRepliesAfterConfirming() {
        LinearLayout replies = (LinearLayout) row(0).findViewById(R.id.layout_write_reply);
        // Only the user's own reply, the first one, is enabled, and tapping it opens the delete
        // popup.
        assertTrue(replies.getChildAt(0).isEnabled());
        assertFalse(replies.getChildAt(1).isEnabled());
        replies.getChildAt(0).performClick();
        idle(10);
        popup().getContentView().findViewById(R.id.btn_delete).performClick();
        StubBackend.Request remove = waitForRequest("/app/bulletin/removeReply");
        assertEquals("501", remove.param("topic"));
        // The request names both the post and the reply.
        assertEquals("801", remove.param("reply"));
        waitFor(() -> ((LinearLayout) row(0).findViewById(R.id.layout_write_reply)).getChildCount() == 1);
    }

    @Test
    public void reportOpensTheReportScreenWithThePost() {
        // The report icon shows a report option, and tapping that option opens the report screen.
        tap(row(0), R.id.img_report);
        tap(row(0), R.id.txt_report);
        Intent report = started(board);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("501", report.getStringExtra("LeaveId"));
        // UserId is the post's author, the same 1002 that the head tap sends in the next test.
        assertEquals("1002", report.getStringExtra("UserId"));
    }

    @Test
    public void headsOpenThePersonalPages() {
        tap(row(0), R.id.img_head);
        Intent other = started(board);
        assertEquals(PersonalPageActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("other", other.getStringExtra("type"));
        assertEquals("1002", other.getStringExtra("userid"));
        assertEquals("阿杰", other.getStringExtra("nick"));
        // The user's own nick travels along as mine_name.
        assertEquals("小林", other.getStringExtra("mine_name"));

        // The title head is the user's own, so it opens the same page in "mine" mode with the
        // user's id.
        tap(row(0), R.id.img_head_title);
        Intent mine = started(board);
        assertEquals("mine", mine.getStringExtra("type"));
        assertEquals(USER_ID, mine.getStringExtra("userid"));
    }

    @Test
    public void coverOpensTheCoverPickerAndShowsThePhotoChosen() throws Exception {
        // This puts a photo in the gallery so the picker has an item to show.
        Photos.add("cover.png");
        tap(row(0), R.id.img_bg);
        popup().getContentView().findViewById(R.id.txt_update_cover).performClick();
        Intent pick = started(board);
        assertEquals(ImageSelectOneActivity.class.getName(), pick.getComponent().getClassName());

        // The board is paused while the picker is in front, as the system would do, and resuming
        // it afterwards makes it fetch its list again, the third list request.
        screen.pause();
        ImageSelectOneActivity picker = start(ImageSelectOneActivity.class, pick);
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        // Clicking the first grid item picks it, and this picker finishes at once.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(picker.isFinishing());
        screen.resume();
        waitFor(() -> StubBackend.requests(LIST).size() == 3);
        // the 8x8 photo chosen, not the default cover
        waitFor(() -> ((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.img_bg)).getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void newPostWithPhotosOrByLongPressTextOnly() {
        // A plain click opens the multi-photo picker.
        click(board, R.id.img_add);
        Intent photos = started(board);
        assertEquals(ImageSelectActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("MessageActivity", photos.getStringExtra("type"));

        // a long press, by touch: it opens the text-only page and nothing else when let go
        View add = board.findViewById(R.id.img_add);
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling past the long-press timeout while the finger is still down lets the long press
        // fire before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        add.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(10);
        Intent text = started(board);
        assertEquals(MessageCreateActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("MessageActivity", text.getStringExtra("type"));
        // No further intent was started, so the release after the long press did not also count as
        // a click.
        assertNull(started(board));
    }

    @Test
    public void anImageOpensThePagerWithItsPostAndReplies() {
        // The first post already has two replies, and this one makes three; the pager and the
        // comment detail both show that count.
        tap(row(0), R.id.layout_reply);
        ((EditText) board.findViewById(R.id.edit_chat)).setText("一起去");
        click(board, R.id.txt_send);
        waitForRequest("/app/bulletin/reply");
        tap(row(0), R.id.img_2);
        Intent pager = started(board);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        Bundle data = pager.getBundleExtra("data");
        // img_2 is the post's second image, so the pager opens at index 1 with all of the post's
        // image URLs.
        assertEquals(1, data.getInt("image_index"));
        assertArrayEquals(post(0).getImages(), data.getStringArray("image_urls"));
        assertEquals("501", ((Messages.MessagesItem) data.getSerializable("ImageData")).getId());

        ImagePagerActivity viewer = start(ImagePagerActivity.class, pager);
        assertEquals("周六的现场太燃了，鼓手一直在加速！", ((TextView) viewer.findViewById(R.id.image_content_tv)).getText().toString());
        // These are the post's like count and its reply count, which includes the reply just sent.
        assertEquals("1", ((TextView) viewer.findViewById(R.id.image_det_praise_num)).getText().toString());
        assertEquals("3", ((TextView) viewer.findViewById(R.id.image_det_comment_num)).getText().toString());
        click(viewer, R.id.image_det_goto);
        // The comment detail lists all three replies.
        CommentDetailActivity detail = start(CommentDetailActivity.class, started(viewer));
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.comment_item)).getChildCount());
    }
}
