/*
 * Opens PersonalPageActivity the way the message board does, logged in as "C" with the viewer's
 * own record saved. It checks the header, the posts, opening a post and changing one's own cover.
 * list() waits until the bulletin request has gone out and the list holds four laid-out rows: the
 * header data at child 1, posts after it. The tall screen qualifier gives room for all four rows.
 * The cover change goes through ImageSelectOneActivity, picking a photo that Photos serves.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.stub.StubBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A user's page: the header, the posts (a row opens the post), one's own cover. */
@Config(qualifiers = "h2400dp")
public class PersonalPageActivityTest extends ScreenTestBase {
    static final String LIST = "/app/bulletin/list";

    /** The page as the board opens it from a head: "other" with the author, or "mine". */
    static PersonalPageActivity open(String type, String userid, String nick) {
        logIn("C");
        MessageActivityTest.saveMe();
        // "type" selects the page: "other" shows the given user id and nick, and "mine" shows the
        // logged-in user's own page.
        Intent intent = new Intent(app(), PersonalPageActivity.class).putExtra("type", type)
                .putExtra("userid", userid).putExtra("nick", nick).putExtra("mine_name", "小林");
        return start(PersonalPageActivity.class, intent);
    }

    static ListView list(Activity page) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.msg_mine_list)).getRefreshableView();
        // getCount shows the adapter has rows, and getChildCount shows they are laid out, which
        // getChildAt needs. The short idle lets pending posts settle after that.
        waitFor(() -> StubBackend.last(LIST) != null && list.getCount() == 4 && list.getChildCount() == 4);
        idle(50);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersHeaderAndPostsPagedByPulling() {
        // The userinfo answer is scripted before opening, so the header shows this user's nick and
        // note.
        StubBackend.answer("/app/V2_0/user/userinfo", "{\"ret\":200,\"userInfo\":{\"id\":\"1002\",\"nick\":\"阿杰\",\"perrsonnote\":\"鼓手，周末常在现场\",\"phonenum\":\"13800000002\",\"headphoto\":\"/img/head_1002.png\",\"cover\":\"http://img.example:8080/img/cover_1002.png\",\"membergrade\":\"A\"}}");
        PersonalPageActivity page = open("other", "1002", "阿杰");
        assertEquals("阿杰", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("1002", waitForRequest("/app/V2_0/user/userinfo").param("userid"));
        ListView list = list(page);
        assertEquals("1002", StubBackend.last(LIST).param("uid"));
        View first = list.getChildAt(1);
        assertEquals("阿杰", text(first, R.id.txt_name_title));
        assertEquals("鼓手，周末常在现场", text(first, R.id.txt_signature));
        // On another user's page the cover cannot be tapped; on one's own page it can.
        assertFalse(first.findViewById(R.id.img_bg).isEnabled());
        assertEquals("周六的现场太燃了，鼓手一直在加速！", text(first, R.id.item_content_img_two));
        assertEquals("今晚去看新乐队的首演", text(list.getChildAt(2), R.id.txt_only_content));

        // Calling the pull-up handler directly asks for the next page, sent as "1".
        page.onPullUpToRefresh(null);
        waitFor(() -> StubBackend.requests(LIST).size() == 2);
        assertEquals("1", StubBackend.last(LIST).param("page"));
    }

    @Test
    public void aRowOpensThePostEvenWhenTheHeaderFailsToLoad() {
        // A failing userinfo answer (ret 500) leaves the posts usable. Child 3 opens
        // CommentDetailActivity with the post, id 503, under "ImageData" in the "data" bundle.
        StubBackend.answer("/app/V2_0/user/userinfo", "{\"ret\":500}");
        ListView list = list(open("other", "1002", "阿杰"));
        assertTrue(list.getChildAt(3).performClick());
        Intent post = started((Activity) list.getContext());
        assertEquals(CommentDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("503", ((Messages.MessagesItem) post.getBundleExtra("data").getSerializable("ImageData")).getId());
    }

    @Test
    public void ownCoverIsChangedEvenWithoutTheBoard() throws Exception {
        // Clearing MessageActivity's static adapter makes the page run as though no board were
        // open.
        ReflectionHelpers.setStaticField(MessageActivity.class, "msg_adapter", null);
        PersonalPageActivity page = open("mine", USER_ID, "小林");
        assertEquals("我的主页", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        View cover = list(page).getChildAt(1).findViewById(R.id.img_bg);
        assertTrue(cover.isEnabled());
        cover.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_update_cover).performClick();
        Intent pick = started(page);
        assertEquals(ImageSelectOneActivity.class.getName(), pick.getComponent().getClassName());

        // Writes one 8 × 8 PNG and serves it as the only media image, so grid position 0 is that
        // file.
        Photos.add("cover.png");
        ImageSelectOneActivity picker = start(ImageSelectOneActivity.class, pick);
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Delivers the picker's result code and intent to the page, as a return from the picker
        // would.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the 8x8 photo chosen, not the default cover
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.msg_mine_list)).getRefreshableView();
        waitFor(() -> ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.img_bg)).getDrawable()).getBitmap().getWidth() == 8);
        assertFalse(page.isFinishing());
    }
}
