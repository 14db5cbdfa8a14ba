/*
 * Follows a post's pictures from the message board. MessageActivity lists posts, and a tap on an
 * image starts the pager with the intent the board started. The indicator tracks the current page,
 * and the goto button opens CommentDetailActivity with the post.
 */
package com.calbera.livehouse.photoview.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.activity.CommentDetailActivity;
import com.calbera.livehouse.activity.MessageActivity;
import com.calbera.livehouse.activity.MessageActivityTest;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** A post's images opened from the board: paged through, then on to the post. */
@Config(qualifiers = "h2400dp")
public class ImagePagerActivityTest extends ScreenTestBase {
    @Test
    public void pagesThroughAPostsImagesAndGoesToThePost() {
        logIn("C");
        MessageActivityTest.saveMe();
        MessageActivity board = start(MessageActivity.class);
        ListView list = ((PullToRefreshListView) board.findViewById(R.id.msg_all_list)).getRefreshableView();
        // A ListView lays out only the rows that fit, so the 2400dp-tall screen set by @Config is
        // what lets four children appear; the wait also needs both list requests to have been
        // made.
        waitFor(() -> StubBackend.requests("/app/bulletin/list").size() == 2 && list.getChildCount() == 4);
        idle(50);
        list.getChildAt(1).findViewById(R.id.img_1).performClick();

        // The pager is started from the very intent the board started, so it sees the board's
        // extras.
        ImagePagerActivity pager = start(ImagePagerActivity.class, started(board));
        TextView indicator = (TextView) pager.findViewById(R.id.indicator);
        // The indicator shows the current page, counted from 1, over the image count: with 2
        // images it reads 1/2 and then 2/2.
        assertEquals("1/2", indicator.getText().toString());
        // The delete button stays hidden when the pager is opened from the board.
        assertEquals(View.GONE, pager.findViewById(R.id.image_delete).getVisibility());
        ((HackyViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());

        click(pager, R.id.image_det_goto);
        Intent post = started(pager);
        assertEquals(CommentDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("501", ((Messages.MessagesItem) post.getBundleExtra("data").getSerializable("ImageData")).getId());
    }
}
