/*
 * Opens ApplyActivity the way a grade "C" user does, from MineActivity's txt_apply row after its
 * userinfo reply, and checks what reaches applicationForMusic. The form is prefilled from the
 * profile kept by MineInfoActivityTest.keepProfile and from the saved PHONE. A missing head photo,
 * an empty name, or a bad phone or referee number each stops the send with a toast. A successful
 * application saves isband "2", and the mine screen then hides its apply row.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Applying as a musician from the mine tab. */
public class ApplyActivityTest extends ScreenTestBase {
    /**
     * Static so a test can inspect the mine screen that opened ApplyActivity after the application
     * goes out.
     */
    static MineActivity mine;

    static ActivityController<ApplyActivity> openApply() {
        mine = MineActivityTest.openMine("C");
        waitForRequest("/app/V2_0/user/userinfo");
        click(mine, R.id.txt_apply);
        // Built from the intent MineActivity actually started, so ApplyActivity gets whatever
        // extras the real tap put there.
        return Robolectric.buildActivity(ApplyActivity.class, started(mine)).setup();
    }

    static void fill(ApplyActivity apply, String name, String phone, String referee) {
        ((EditText) apply.findViewById(R.id.et_name)).setText(name);
        ((EditText) apply.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) apply.findViewById(R.id.et_referee_num)).setText(referee);
    }

    @Test
    public void appliesWithAReferee() {
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        ApplyActivity apply = openApply().get();
        assertEquals("小鼓手", ((EditText) apply.findViewById(R.id.et_name)).getText().toString());
        assertEquals(PHONE, ((EditText) apply.findViewById(R.id.et_phone_num)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_referee_num)).setText("13900000003");
        click(apply, R.id.tv_apply_musican);

        StubBackend.Request sent = waitForRequest("/app/V2_0/activityController/applicationForMusic");
        assertEquals(TOKEN, sent.param("token"));
        assertEquals("13900000003", sent.param("recommendman"));
        // A successful reply moves isband to "2" and shows a dialog; the mine screen changes
        // later, so apply_ll is polled with waitFor.
        assertEquals("2", SPUtils.getStringPreference(app(), "user", "isband", ""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> mine.findViewById(R.id.apply_ll).getVisibility() == View.GONE);
    }

    @Test
    public void checksHeadNameAndPhones() {
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", null);
        ApplyActivity apply = openApply().get();
        fill(apply, "小鼓手", PHONE, "13900000003");
        click(apply, R.id.tv_apply_musican);
        // The head photo is checked first: with none kept, a valid name and valid numbers still
        // produce the head-photo toast.
        assertEquals("请先上传您的头像", toast());

        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        apply = openApply().get();
        // Each row holds name, phone, referee and the expected toast; an empty referee gets the
        // same toast as a short phone.
        String[][] cases = {
            {"", PHONE, "13900000003", "请填写用户名"},
            {"小鼓手", "1380000", "13900000003", "请输入正确手机号"},
            {"小鼓手", PHONE, "", "请输入正确手机号"},
        };
        for (String[] c : cases) {
            fill(apply, c[0], c[1], c[2]);
            click(apply, R.id.tv_apply_musican);
            assertEquals(c[3], toast());
        }
        // Gives any request the taps might have started time to reach StubBackend before asserting
        // that nothing was sent.
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/activityController/applicationForMusic"));
        click(apply, R.id.apply_iv_back);
        assertTrue(apply.isFinishing());
    }

    @Test
    public void uploadsACroppedHeadPhoto() throws IOException {
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", null);
        ActivityController<ApplyActivity> apply = openApply();
        MineInfoActivityTest.chooseHeadPhoto(apply, R.id.apply_iv_head);
        // The cropped photo is sent to the upload path with the saved TOKEN in the body; the kept
        // profile then holds the new head photo URL from the reply.
        assertTrue(waitForRequest("/app/V2_0/user/upload").body().contains(TOKEN));
        waitFor(() -> "头像设置成功".equals(toast()));
        assertEquals("http://img.example:8080/img/head_1001_new.png", MineInfoActivityTest.kept().getHeadphoto());
    }
}
