/*
 * Tests the user page FriendDetailActivity as opened from search for someone not yet a friend.
 * open() sets the posts answer before starting the screen and waits for the follow list, so each
 * test starts with the follow state already settled. The page shows the user from the posts
 * answer's userinfo and loads the posts' images. It offers a follow button only when the follow
 * list lacks that user.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** A user's page as the search opens it: their posts' photos, follow, and their own page. */
public class FriendDetailActivityTest extends ScreenTestBase {
    private FriendDetailActivity open() {
        logIn("C");
        Intent intent = new Intent(app(), FriendDetailActivity.class).putExtra("type", "SearchActivity").putExtra("friendid", "3002")
                .putExtra("nick", "强子").putExtra("isfriend", "0").putExtra("phonenum", "13800000005");
        // Set before start because the screen asks for the posts as it opens.
        StubBackend.answer("/app/bulletin/list", "{\"ret\":200,\"userinfo\":{\"id\":\"3002\",\"nick\":\"强子\",\"perrsonnote\":\"爱摇滚\",\"phonenum\":\"13800000005\"},\"list\":[{\"id\":\"501\",\"userId\":\"3002\",\"images\":[\"http://img.example:8080/img/post_1.png\",\"http://img.example:8080/img/post_2.png\"],\"createTime\":\"1500000000\"}]}");
        FriendDetailActivity screen = start(FriendDetailActivity.class, intent);
        waitForRequest("/app/focus/focusList");
        return screen;
    }

    @Test
    public void showsTheUserAndTheirPhotosAndFollows() {
        FriendDetailActivity screen = open();
        StubBackend.Request posts = waitForRequest("/app/bulletin/list");
        assertEquals("3002", posts.param("uid"));
        assertEquals("强子", ((TextView) screen.findViewById(R.id.txt_nick)).getText().toString());
        assertEquals("爱摇滚", ((TextView) screen.findViewById(R.id.txt_note)).getText().toString());
        // Image loading takes two steps, the URL fetch and then the drawable set on the view, so
        // both are waited for.
        waitFor(() -> StubBackend.last("/img/post_2.png") != null);
        waitFor(() -> ((ImageView) screen.findViewById(R.id.img_2)).getDrawable() != null);

        View follow = screen.findViewById(R.id.txt_care);
        // The default follow list leaves the button visible; following sends the user's phone
        // number and hides the button on success.
        assertEquals(View.VISIBLE, follow.getVisibility());
        click(screen, R.id.txt_care);
        assertEquals("13800000005", waitForRequest("/app/focus/addFocus").param("phonenum"));
        assertEquals("关注成功", toast());
        assertEquals(View.GONE, follow.getVisibility());
    }

    @Test
    public void someoneAlreadyFollowedHasNoFollowButton() {
        // A follow list that holds this user's id and number hides the button.
        StubBackend.answer("/app/focus/focusList", "{\"ret\":200,\"list\":[{\"id\":\"3002\",\"phonenum\":\"13800000005\"}]}");
        FriendDetailActivity screen = open();
        waitForRequest("/app/bulletin/list");
        assertEquals(View.GONE, screen.findViewById(R.id.txt_care).getVisibility());
    }

    @Test
    public void thePhotosOpenTheirPage() {
        FriendDetailActivity screen = open();
        click(screen, R.id.layout_photo);
        Intent page = started(screen);
        assertNotNull(page);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        // The user id is the friendid extra the page was opened with.
        assertEquals("other", page.getStringExtra("type"));
        assertEquals("3002", page.getStringExtra("userid"));
    }
}
