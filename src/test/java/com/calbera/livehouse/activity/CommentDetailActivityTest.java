/*
 * Tests the post detail screen, reached by tapping a row on one's own personal page. post() taps
 * child index + 1 of that list and starts the detail screen from the intent the tap launched. The
 * tests check the rendered post, a like and a reply made through the pop-up menu, and a delete
 * made through a confirmation pop-up, each against its stub backend path.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A post opened from a personal page: shown whole; like, reply, delete one's own. */
@Config(qualifiers = "h2400dp")
public class CommentDetailActivityTest extends ScreenTestBase {
    /** The post at this index, opened by tapping its row on the personal page. */
    private static CommentDetailActivity post(int index) {
        // Child index + 1 is tapped, so the list's first child is never treated as a post.
        ListView list = PersonalPageActivityTest.list(PersonalPageActivityTest.open("mine", USER_ID, "小林"));
        list.getChildAt(index + 1).performClick();
        // started() gives the intent the personal page launched on the tap, and the detail screen
        // is started with it.
        return start(CommentDetailActivity.class, started((Activity) list.getContext()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostAndLikesItUnlessLikedAlready() {
        CommentDetailActivity post = post(0);
        assertEquals("阿杰", text(post, R.id.txt_name));
        assertEquals("周六的现场太燃了，鼓手一直在加速！", text(post, R.id.txt_context));
        assertEquals("小雨", text(post, R.id.txt_like_detail));
        // Two reply rows are shown. The post is by another user, so no delete button is shown.
        assertEquals(2, ((LinearLayout) post.findViewById(R.id.comment_item)).getChildCount());
        assertEquals(View.GONE, post.findViewById(R.id.img_3).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.txt_delete).getVisibility());

        // The like and reply entries sit in a menu opened from this icon.
        click(post, R.id.img_msg_function);
        click(post, R.id.txt_like);
        assertEquals("501", waitForRequest("/app/bulletin/like").param("topic"));
        // Liking puts the current user's nick ahead of the earlier liker's, joined by the
        // enumeration comma.
        assertEquals("小林、小雨", text(post, R.id.txt_like_detail));
        // The post at index 2 is already liked, so its like entry is disabled.
        assertFalse(post(2).findViewById(R.id.txt_like).isEnabled());
    }

    @Test
    public void replySendsTheTextButNotAnEmptyOne() {
        CommentDetailActivity post = post(1);
        assertEquals(View.GONE, post.findViewById(R.id.comment_layout_rep).getVisibility());
        click(post, R.id.img_msg_function);
        click(post, R.id.txt_reply);
        // Sending with an empty edit box sends nothing. idle(100) gives any request time to be
        // recorded before asserting that none was.
        click(post, R.id.txt_send);
        idle(100);
        assertNull(StubBackend.last("/app/bulletin/reply"));

        click(post, R.id.img_msg_function);	// the menu opens on every other tap
        click(post, R.id.img_msg_function);
        click(post, R.id.txt_reply);
        ((EditText) post.findViewById(R.id.edit_chat)).setText("不见不散");
        click(post, R.id.txt_send);
        StubBackend.Request reply = waitForRequest("/app/bulletin/reply");
        assertEquals("502", reply.param("topic"));
        assertEquals("不见不散", reply.param("text"));
        LinearLayout replies = (LinearLayout) post.findViewById(R.id.comment_item);
        // The sent reply becomes the only reply row, and the reply section, hidden before, becomes
        // visible.
        assertEquals(1, replies.getChildCount());
        assertEquals("不见不散", ((TextView) replies.getChildAt(0).findViewById(R.id.comment_item_content)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.comment_layout_rep).getVisibility());
    }

    @Test
    public void deletesOwnPostAfterConfirming() {
        CommentDetailActivity post = post(1);
        // Delete opens a confirmation pop-up; only its button sends the remove request for this
        // post and finishes the screen.
        click(post, R.id.txt_delete);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_delete).performClick();
        assertEquals("502", waitForRequest("/app/bulletin/remove").param("topic"));
        assertTrue(post.isFinishing());
    }
}
