/*
 * Tests SupplyInfoActivity, the member profile form reached from the mine tab of a grade X user,
 * either by pulling down or through the VIP zone. openSupply returns the activity controller so a
 * test can pause and resume the form around a child screen, and keepProfile seeds the stored
 * profile each test starts from. The tests submit a complete form, show which missing field is
 * named first, upload a head photo, and edit birthday and signature on their own screens.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Completing the profile to become a member, from the mine tab's VIP zone or pull-down. */
public class SupplyInfoActivityTest extends ScreenTestBase {
    static ActivityController<SupplyInfoActivity> openSupply(boolean pulled) {
        MineActivity mine = MineActivityTest.openMine("X");
        if (pulled) {
            MineActivityTest.pullDown(mine);
        } else {
            click(mine, R.id.mine_iv_vipzone);
        }
        // buildActivity(...).setup() runs create, start and resume with the started intent and
        // keeps the controller for later lifecycle steps.
        return Robolectric.buildActivity(SupplyInfoActivity.class, started(mine)).setup();
    }

    static void chooseFemale(SupplyInfoActivity supply) {
        click(supply, R.id.txt_sex);
        // The sex dialog is taken as the latest AlertDialog; choosing item 1 and pressing OK picks
        // the second option, and idle(0) runs the queued update before the label is read.
        AlertDialog sexes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sexes).clickOnItem(1);
        sexes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void submitsTheProfileAndBecomesAMember() {
        // The stored birthday and signature come back in the submitted params below, and the head
        // path lets the submit pass its photo check.
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        SupplyInfoActivity supply = openSupply(true).get();
        assertEquals("1995-05-20", ((TextView) supply.findViewById(R.id.txt_birthday)).getText().toString());
        chooseFemale(supply);
        assertEquals("女", ((TextView) supply.findViewById(R.id.txt_sex)).getText().toString());

        // Submitting sends sex "1" for the choice shown as 女, stores membergrade C, toasts and
        // finishes.
        click(supply, R.id.tv_supply_musican);
        StubBackend.Request sent = waitForRequest("/app/V2_0/user/becomember");
        assertEquals(USER_ID, sent.param("id"));
        assertEquals("1", sent.param("sex"));
        assertEquals("1995-05-20", sent.param("birthday"));
        assertEquals("周末在现场", sent.param("perrsonnote"));
        assertEquals("C", SPUtils.getStringPreference(app(), "user", "membergrade", ""));
        assertEquals("资料提交成功！", toast());
        assertTrue(supply.isFinishing());
    }

    @Test
    public void namesWhatIsMissing() {
        // With neither head nor signature, the head photo is asked for first; with a head but no
        // signature, the signature is asked for. Neither attempt sends becomember.
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", null, null);
        SupplyInfoActivity supply = openSupply(false).get();
        click(supply, R.id.tv_supply_musican);
        assertEquals("请先上传您的头像", toast());

        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", null, "/img/head_1001.png");
        SupplyInfoActivity again = openSupply(false).get();
        click(again, R.id.tv_supply_musican);
        assertEquals("请输入个性签名", toast());
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/becomember"));
    }

    @Test
    public void uploadsACroppedHeadPhoto() throws IOException {
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", null);
        ActivityController<SupplyInfoActivity> supply = openSupply(false);
        // The upload carries the session token in its body, and the success toast only arrives
        // after the upload is answered, which is why the test waits for it.
        MineInfoActivityTest.chooseHeadPhoto(supply, R.id.supply_iv_head);
        StubBackend.Request upload = waitForRequest("/app/V2_0/user/upload");
        assertTrue(upload.body().contains(TOKEN));
        waitFor(() -> "头像设置成功".equals(toast()));
    }

    @Test
    public void opensBirthdayAndSignatureAndGoesBack() {
        // An empty birthday is stored, so the date shown afterwards can only come from
        // ChangeBirthdayActivity.
        MineInfoActivityTest.keepProfile("小鼓手", "0", "", "周末在现场", "/img/head_1001.png");
        ActivityController<SupplyInfoActivity> controller = openSupply(false);
        SupplyInfoActivity supply = controller.get();
        chooseFemale(supply);
        click(supply, R.id.et_perrsonnote);
        Intent signature = started(supply);
        assertEquals(ChangeInfoActivity.class.getName(), signature.getComponent().getClassName());
        assertEquals("signature", signature.getStringExtra("type"));
        assertEquals("周末在现场", signature.getStringExtra("content"));

        click(supply, R.id.txt_birthday);
        // The form is paused and stopped while the birthday screen runs, then restarted and
        // resumed; only then does it show the new birthday, and it still keeps the sex chosen
        // earlier.
        controller.pause().stop();
        ChangeBirthdayActivity birthday = start(ChangeBirthdayActivity.class, started(supply));
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(1995, 4, 20);
        click(birthday, R.id.btn_right);
        assertTrue(birthday.isFinishing());
        controller.restart().resume();
        assertEquals("1995-05-20", ((TextView) supply.findViewById(R.id.txt_birthday)).getText().toString());
        assertEquals("女", ((TextView) supply.findViewById(R.id.txt_sex)).getText().toString());
        // The birthday is also sent to the backend on its own endpoint.
        assertEquals("1995-05-20", waitForRequest("/app/V2_0/user/birthday").param("birthday"));

        click(supply, R.id.supply_iv_back);
        assertTrue(supply.isFinishing());
    }
}
