/*
 * Drives the identification screen through its photo boxes and its submit button against the stub
 * backend. addPhoto follows the same path a user takes: it taps an add box, chooses the album item
 * in the popup, and hands back a photo that galleryPhoto wrote into the media store, so the screen
 * decodes a real JPEG. The tests check the order of the toasts for missing pieces and the two
 * uploads that come before the identification request. They also check that an "isband" preference
 * of "2" switches the screen to its review state.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Real-name identification; nothing in the app starts it, so it opens from the manifest. */
public class IdentificationActivityTest extends ScreenTestBase {
    /** A photo in the device's gallery. */
    static Uri galleryPhoto() throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "card.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert creates a media row with no file behind it, so the path in the row's DATA
        // column is read next and a file is written there.
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = app().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The parent folders may not exist yet, and FileOutputStream fails without them.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An 80 by 50 JPEG at quality 90 gives the screen a real image to decode and show
                // in the photo box.
                Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return uri;
    }

    /** Taps an add box, chooses "from the album" and picks a gallery photo. */
    static void addPhoto(IdentificationActivity screen, int addId) throws IOException {
        click(screen, addId);
        // The popup is looked up as the application's latest one, so this must run right after the
        // tap that opened it.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.txt_photo).performClick();
        Intent pick = started(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning RESULT_OK with the media URI has the same effect as the user picking that
        // photo in the gallery.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
    }

    @Test
    public void submitsBothSidesAndTheDescription() throws IOException {
        logIn("C");
        IdentificationActivity identify = start(IdentificationActivity.class);
        addPhoto(identify, R.id.img_add_1);
        assertEquals(View.VISIBLE, identify.findViewById(R.id.img_identity_1).getVisibility());
        addPhoto(identify, R.id.img_add_2);
        // Once the back side holds a photo its delete control shows, the same kind of control the
        // next test uses to clear the front side.
        assertEquals(View.VISIBLE, identify.findViewById(R.id.txt_delete_2).getVisibility());
        ((EditText) identify.findViewById(R.id.edit_identity)).setText("乐队主唱");
        click(identify, R.id.btn_right);

        StubBackend.Request sent = waitForRequest("/app/user/realNameAuthentication");
        // Each side is uploaded on its own, so two upload requests come before the identification
        // request. The stub answers both with the same URL, which is why both params match it.
        assertEquals(2, StubBackend.requests("/app/file/upload").size());
        assertEquals("http://img.example:8080/img/card_1001.png", sent.param("postcard"));
        assertEquals("http://img.example:8080/img/card_1001.png", sent.param("cardover"));
        assertEquals("乐队主唱", sent.param("trueintroduce"));
        assertEquals(TOKEN, sent.param("token"));
        assertEquals("提交成功，系统审核中", toast());
        // A successful submit leaves "isband" at "2", the value the last test sets to reach the
        // review state.
        assertEquals("2", SPUtils.getStringPreference(app(), "user", "isband", ""));
    }

    @Test
    public void namesTheMissingPieces() throws IOException {
        logIn("C");
        IdentificationActivity identify = start(IdentificationActivity.class);
        // Each tap checks the pieces in the order front photo, back photo, description, and names
        // only the first one missing.
        click(identify, R.id.btn_right);
        assertEquals("请添加正面照片", toast());
        addPhoto(identify, R.id.img_add_1);
        click(identify, R.id.btn_right);
        assertEquals("请添加背面照片", toast());
        addPhoto(identify, R.id.img_add_2);
        click(identify, R.id.btn_right);
        assertEquals("请填写认证说明", toast());
        // Deleting the front photo brings its add box back, so the check falls back to the front
        // photo even though the description is now filled.
        click(identify, R.id.txt_delete_1);
        assertEquals(View.VISIBLE, identify.findViewById(R.id.img_add_1).getVisibility());
        ((EditText) identify.findViewById(R.id.edit_identity)).setText("乐队主唱");
        click(identify, R.id.btn_right);
        assertEquals("请添加正面照片", toast());
        idle(100);
        // No check ever passed, so not a single upload was sent.
        assertNull(StubBackend.last("/app/file/upload"));
    }

    @Test
    public void aSubmittedUserSeesTheReviewState() {
        logIn("C");
        // This is set before the screen starts, so the screen opens in the review state instead of
        // the upload form.
        SPUtils.setStringPreferences(app(), "user", "isband", "2");
        IdentificationActivity identify = start(IdentificationActivity.class);
        assertEquals(View.VISIBLE, identify.findViewById(R.id.txt_status).getVisibility());
        assertEquals(View.GONE, identify.findViewById(R.id.layout_img_update).getVisibility());
    }
}
