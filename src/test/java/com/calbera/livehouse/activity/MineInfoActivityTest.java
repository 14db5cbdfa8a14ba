/*
 * Tests the profile screen reached from the mine tab's header, with the profile seeded into the
 * database's user row by keepProfile and read back by kept. openMineInfo goes through the mine
 * tab, clicks the header and builds MineInfoActivity from the intent that click started, keeping
 * the controller so lifecycle steps can be driven. chooseHeadPhoto walks the head-photo flow:
 * gallery pick, crop screen, preview screen, and results delivered back while the profile screen
 * is stopped. Tests cover what the kept profile shows, the sex change request, the head upload,
 * the intents each row starts, and the grade X upgrade that needs a complete profile.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The profile screen, opened from the mine tab's header. */
public class MineInfoActivityTest extends ScreenTestBase {
    /** Keeps the profile in the database's one user row, as the login and the profile screens do. */
    static void keepProfile(String nick, String sex, String birthday, String note, String head) {
        // The id, username and phone are fixed for every test; only the fields the tests vary are
        // parameters.
        UserInfo.Info info = new UserInfo.Info();
        info.setId(USER_ID);
        info.setUsername("livefan");
        info.setPhonenum(PHONE);
        info.setNick(nick);
        info.setSex(sex);
        info.setBirthday(birthday);
        info.setPerrsonnote(note);
        info.setHeadphoto(head);
        DbOperator db = DbFactory.NewDbOperator(app());
        // updateUserInfo writes the single user row, so a second call replaces the first rather
        // than adding a row.
        db.updateUserInfo(info);
        db.close();
    }

    static UserInfo.Info kept() {
        DbOperator db = DbFactory.NewDbOperator(app());
        // getUserInfo returns the single user row, which shows whether the screen wrote a change
        // back.
        UserInfo.Info info = db.getUserInfo(app());
        db.close();
        return info;
    }

    /**
     * Taps the head, picks a gallery photo, crops it in ClipImageActivity and lets PreviewActivity
     * hand it over, then brings the screen back with the crop's result, as the device would.
     */
    static void chooseHeadPhoto(ActivityController<? extends Activity> screen, int headId) throws IOException {
        Activity activity = screen.get();
        click(activity, headId);
        // The head click must start a gallery pick; its intent is kept so the result can be paired
        // with it.
        Intent pick = started(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 60x40 JPEG is written to the app's files directory so the crop screen has an
        // image to decode.
        File photo = new File(app().getFilesDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is paused and stopped before any result arrives, as a device does while
        // another activity is on top.
        screen.pause().stop();
        // Returning the photo's file Uri as the pick result makes the screen start the crop
        // screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = started(activity);
        ClipImageActivity clipper = start(ClipImageActivity.class, clip);
        // The right button of the crop screen finishes the crop; it starts PreviewActivity and
        // sets a result intent.
        click(clipper, R.id.btn_right);
        // PreviewActivity is started from the crop screen's next intent so its part of the
        // hand-over runs before the result is delivered.
        start(PreviewActivity.class, shadowOf(clipper).getNextStartedActivity());
        // The crop result is delivered against the clip intent so the profile screen matches it to
        // the request it made.
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());
        // Restart and resume bring the profile screen back to the front after it has handled both
        // results.
        screen.restart().resume();
    }

    static ActivityController<MineInfoActivity> openMineInfo(String grade) {
        MineActivity mine = MineActivityTest.openMine(grade);
        click(mine, R.id.layout_head);
        // setup runs create, start and resume; the controller is returned so chooseHeadPhoto can
        // drive the lifecycle.
        return Robolectric.buildActivity(MineInfoActivity.class, started(mine)).setup();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheKeptProfile() {
        keepProfile("阿鼓", "0", "1996-01-02", "老签名", "/img/head_1001.png");
        // A ret of 110 makes the refresh fail, so everything shown must come from the kept row.
        StubBackend.answer("/app/V2_0/user/userinfo", "{\"ret\":110}");
        MineInfoActivity info = openMineInfo("C").get();
        waitForRequest("/app/V2_0/user/userinfo");
        assertEquals("阿鼓", text(info, R.id.txt_name));
        assertEquals("livefan", text(info, R.id.txt_username));
        assertEquals(PHONE, text(info, R.id.txt_phone));
        assertEquals("1996-01-02", text(info, R.id.txt_birthday));
        assertEquals("老签名", text(info, R.id.txt_signature));
        assertEquals(View.VISIBLE, info.findViewById(R.id.vip_icon).getVisibility());
        // A grade C user is never sent to becomember.
        assertNull(StubBackend.last("/app/V2_0/user/becomember"));
    }

    @Test
    public void setsTheSex() {
        keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        // The refresh answer carries sex 1, the value chosen below, so a late refresh cannot undo
        // the change.
        StubBackend.answer("/app/V2_0/user/userinfo", "{\"ret\":200,\"userInfo\":{\"id\":\"1001\",\"sex\":\"1\"}}");
        MineInfoActivity info = openMineInfo("C").get();
        // Tapping the female label sends sex "1" together with the user id and token.
        click(info, R.id.txt_sex_gril);
        StubBackend.Request sent = waitForRequest("/app/V2_0/user/sex");
        assertEquals("1", sent.param("sex"));
        assertEquals(USER_ID, sent.param("userid"));
        assertEquals(TOKEN, sent.param("token"));
        // The chosen label turns red and the new sex is written to the kept row.
        assertEquals(info.getResources().getColor(R.color.red), ((TextView) info.findViewById(R.id.txt_sex_gril)).getCurrentTextColor());
        assertEquals("1", kept().getSex());
    }

    @Test
    public void uploadsACroppedHeadPhoto() throws IOException {
        // No head photo is kept, so a drawable on src_pic afterwards can only come from the crop.
        keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", null);
        ActivityController<MineInfoActivity> info = openMineInfo("C");
        chooseHeadPhoto(info, R.id.layout_head);
        assertNotNull(((ImageView) info.get().findViewById(R.id.src_pic)).getDrawable());
        StubBackend.Request upload = waitForRequest("/app/V2_0/user/upload");
        // The upload body names the headPhotoUpload part, carries the token, and marks the file as
        // JPEG by content type or file name.
        assertTrue(upload.body().contains("headPhotoUpload"));
        assertTrue(upload.body().contains(TOKEN));
        assertTrue(upload.body().contains("image/jpeg") || upload.body().contains(".jpg"));
        waitFor(() -> "头像设置成功".equals(toast()));
    }

    @Test
    public void rowsOpenTheChangeScreens() {
        keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        // The password is read from preferences, not the database, and passed as the content of
        // its change screen.
        SPUtils.setStringPreferences(app(), "user", "password", "secret1");
        MineInfoActivity info = openMineInfo("C").get();
        Intent change;
        click(info, R.id.layout_name);
        change = started(info);
        assertEquals("name", change.getStringExtra("type"));
        // The name and signature rows pass their current values as content, for the change screen
        // to edit.
        assertEquals("小鼓手", change.getStringExtra("content"));
        click(info, R.id.layout_signature);
        change = started(info);
        assertEquals("signature", change.getStringExtra("type"));
        assertEquals("周末在现场", change.getStringExtra("content"));
        click(info, R.id.layout_phone);
        change = started(info);
        assertEquals(ChangeInfoActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("phone", change.getStringExtra("type"));
        click(info, R.id.layout_birthday);
        assertEquals(ChangeBirthdayActivity.class.getName(), started(info).getComponent().getClassName());
        click(info, R.id.layout_password);
        change = started(info);
        assertEquals("password", change.getStringExtra("type"));
        assertEquals("secret1", change.getStringExtra("content"));
        // Opening the password change leaves the profile screen finishing.
        assertTrue(info.isFinishing());
    }

    @Test
    public void aCompleteProfileOfGradeXBecomesAMember() {
        keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        openMineInfo("X");
        // With nick, sex, birthday and note all set, a grade X profile is sent to becomember with
        // those fields.
        StubBackend.Request sent = waitForRequest("/app/V2_0/user/becomember");
        assertEquals(USER_ID, sent.param("id"));
        assertEquals("0", sent.param("sex"));
        assertEquals("1995-05-20", sent.param("birthday"));
        assertEquals("周末在现场", sent.param("perrsonnote"));
        // The stored grade turns to "C" only once becomember has been answered, hence the wait.
        waitFor(() -> "C".equals(SPUtils.getStringPreference(app(), "user", "membergrade", "")));
    }

    @Test
    public void anIncompleteProfileStaysGradeX() {
        // An empty birthday in the kept row, and a refresh answer without one, leave the profile
        // incomplete.
        keepProfile("小鼓手", "0", "", "周末在现场", "/img/head_1001.png");
        StubBackend.answer("/app/V2_0/user/userinfo", "{\"ret\":200,\"userInfo\":{\"id\":\"1001\",\"nick\":\"小鼓手\",\"sex\":\"0\"}}");
        openMineInfo("X");
        waitForRequest("/app/V2_0/user/userinfo");
        // Waiting for userinfo first gives the screen its chance to decide, so the missing
        // becomember request and the unchanged grade "X" mean it chose not to upgrade.
        assertNull(StubBackend.last("/app/V2_0/user/becomember"));
        assertEquals("X", SPUtils.getStringPreference(app(), "user", "membergrade", ""));
    }
}
