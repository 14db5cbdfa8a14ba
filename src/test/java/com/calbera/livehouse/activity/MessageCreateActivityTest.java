/*
 * Tests the new-post page in its text-only mode and its photo mode. withPhotos reaches the page
 * the way the board does, by picking gallery photos in the multi picker and confirming. delivered
 * copies an intent through a Parcel, so each screen works on its own lists as it would across
 * processes. The preview test deletes photos in the image pager, feeds the pager's result back to
 * the page and checks which photo slots show.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.stub.StubBackend;
import java.util.Arrays;
import org.junit.Test;

/** Writing a post: text only, or with photos uploaded first; a photo previewed and deleted. */
public class MessageCreateActivityTest extends ScreenTestBase {
    static final String CREATE = "/app/bulletin/create";

    /** The page as the photo picker opens it from the board, with these photos picked. */
    private static MessageCreateActivity withPhotos(String... names) throws Exception {
        String[] photos = Photos.add(names);
        Intent pick = new Intent(app(), ImageSelectActivity.class).putExtra("type", "MessageActivity");
        ImageSelectActivity picker = start(ImageSelectActivity.class, pick);
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        for (int i = 0; i < photos.length; i++) {
            // Each click selects one more photo, in gallery order.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        click(picker, R.id.btn_right);
        // Confirming makes the picker start the new-post page, and that intent opens the page
        // here.
        return start(MessageCreateActivity.class, started(picker));
    }

    /** The intent as the system hands it over: a copy, sharing no list with the sender. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back gives a copy whose list extras are
        // new objects, so changes the receiver makes never reach the sender's intent.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void textOnlyPostIsSentButNotWhenEmpty() {
        logIn("C");
        MessageCreateActivity page = start(MessageCreateActivity.class,
                new Intent(app(), MessageCreateActivity.class).putExtra("type", "MessageActivity"));
        // Without photos the photo row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_img12).getVisibility());
        click(page, R.id.btn_right);
        idle(100);
        // Empty text is not posted.
        assertNull(StubBackend.last(CREATE));

        ((EditText) page.findViewById(R.id.edit_write)).setText(" 今晚见 ");
        click(page, R.id.btn_right);
        StubBackend.Request create = waitForRequest(CREATE);
        // The spaces around the text are trimmed before it is sent.
        assertEquals("今晚见", create.param("text"));
        assertEquals(TOKEN, create.param("token"));
        assertEquals("发布留言成功", toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void photosAreUploadedOneByOneThenPosted() throws Exception {
        logIn("C");
        MessageCreateActivity page = withPhotos("a.png", "b.png");
        // With two photos, the third slot is the add-more box and the fourth stays hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_4).getVisibility());
        ((EditText) page.findViewById(R.id.edit_write)).setText("排练照");
        click(page, R.id.btn_right);
        StubBackend.Request create = waitForRequest(CREATE);
        // Both photos are uploaded before the create request goes out.
        assertEquals(2, StubBackend.requests("/app/file/upload").size());
        assertEquals("排练照", create.param("text"));
        // The image param holds the URL the stub returns for an upload.
        assertEquals("http://img.example:8080/img/card_1001.png", create.param("image"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPhotoIsPreviewedAndDeletedTheNextSlotAddsMore() throws Exception {
        MessageCreateActivity page = withPhotos("a.png", "b.png");
        click(page, R.id.img_3);
        Intent more = started(page);
        assertEquals(ImageSelectActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("MessageCreateActivity", more.getStringExtra("type"));
        // The add-more box opens the picker in the page's own mode and hands over the two photos
        // already chosen.
        assertEquals(2, more.getStringArrayListExtra("urls").size());

        click(page, R.id.img_2);
        Intent preview = started(page);
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        ImagePagerActivity pager = start(ImagePagerActivity.class, delivered(preview));
        // The second photo was tapped, so the pager opens on 2 of 2, and its details link is
        // hidden in preview mode.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        assertEquals(View.GONE, pager.findViewById(R.id.image_det_goto).getVisibility());
        click(pager, R.id.image_delete);
        // Deleting one photo leaves one, shown as 1 of 1.
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        // The back key is consumed here, and the pager sets a result before leaving.
        assertTrue(pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent left = delivered(shadowOf(pager).getResultIntent());
        assertEquals("value", left.getStringExtra("size"));
        // The result keeps only the first photo, and "size" carries the literal "value".
        assertEquals(Arrays.asList(more.getStringArrayListExtra("urls").get(0)), left.getStringArrayListExtra("mSelectedImage"));

        // Returning that result rebuilds the slots: one photo, with the add-more box moved to the
        // second slot.
        shadowOf(page).receiveResult(preview, Activity.RESULT_OK, left);
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_3).getVisibility());

        click(page, R.id.img_1);
        pager = start(ImagePagerActivity.class, delivered(started(page)));
        click(pager, R.id.image_delete);
        // Deleting the last photo closes the pager on its own.
        assertTrue(pager.isFinishing());
        shadowOf(page).receiveResult(preview, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        assertEquals(View.GONE, page.findViewById(R.id.img_2).getVisibility());
        // With no photos left, only the first slot remains and the page itself stays open.
        assertFalse(page.isFinishing());
    }
}
