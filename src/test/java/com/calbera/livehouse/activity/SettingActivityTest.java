/*
 * Drives SettingActivity, opened from the mine tab for a grade C user. On opening, the screen asks
 * the backend for the latest version, so the tests compare the version label and the update popup
 * or toast with the stub's answer. Other tests toggle the notice preference, clear cached images
 * and the sensitive-word file, and open the about page. The last logs out through a confirm dialog
 * that clears the token, user id and stored user.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.SPUtils;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, opened from the mine tab. */
public class SettingActivityTest extends ScreenTestBase {
    static SettingActivity openSettings() {
        // openMine logs in and opens the mine tab; the settings intent that tap started is then
        // started for real.
        MineActivity mine = MineActivityTest.openMine("C");
        click(mine, R.id.layout_my_setting);
        return start(SettingActivity.class, started(mine));
    }

    static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void offersANewerVersion() {
        SettingActivity setting = openSettings();
        // The update check runs after the screen opens, so the label is read only after that
        // request has gone out.
        waitForRequest("/app/version/update");
        assertEquals("更新", text(setting, R.id.txt_update));
        click(setting, R.id.layout_versions);
        // The popup is found through Robolectric's shadow of the application, which records the
        // latest PopupWindow shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(((TextView) pop.getContentView().findViewById(R.id.txt_version)).getText().toString().endsWith("版本：2.0.0"));
        assertEquals("新增会员专区，修复已知问题", ((TextView) pop.getContentView().findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void saysLatestWhenTheServerHasNothingNewer() {
        // Answering with versionName 1.0, the same name the screen shows for the installed app,
        // leaves the update label empty and makes the tap toast the latest-version message.
        StubBackend.answer("/app/version/update",
                "{\"ret\":200,\"vesionInfo\":{\"versionCode\":\"1\",\"versionName\":\"1.0\"}}");
        SettingActivity setting = openSettings();
        assertEquals("v1.0", text(setting, R.id.txt_versionsName));
        waitForRequest("/app/version/update");
        assertEquals("", text(setting, R.id.txt_update));
        click(setting, R.id.layout_versions);
        assertEquals("已是最新版", toast());
    }

    @Test
    public void switchesNoticesClearsTheCacheAndOpensAbout() throws IOException {
        SettingActivity setting = openSettings();
        // Each tap flips isNotice in the setting file, first to true and then to false; the
        // defaults are passed opposite to the expected value, so a missing key would fail the
        // assert.
        click(setting, R.id.img_notic);
        assertTrue(SPUtils.getBooleanPreference(app(), "setting", "isNotice", false));
        click(setting, R.id.img_notic);
        assertFalse(SPUtils.getBooleanPreference(app(), "setting", "isNotice", true));

        File images = new File(Environment.getExternalStorageDirectory(), "cache/images/a/b.png");
        File words = new File(Environment.getExternalStorageDirectory(), "livehouse/text/SensitiveWord.txt");
        FileUtil.writeData(Arrays.asList("傻瓜"));
        images.getParentFile().mkdirs();
        // Both an image under cache/images and the word file under livehouse/text exist before
        // clearing; afterwards the cache/images and livehouse directories are both gone.
        assertTrue(images.createNewFile() && words.exists());
        click(setting, R.id.layout_clean);
        assertEquals("缓存清理成功", toast());
        assertFalse(images.getParentFile().getParentFile().exists() || words.getParentFile().getParentFile().exists());

        click(setting, R.id.layout_about);
        AboutUsActivity about = start(AboutUsActivity.class, started(setting));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(((TextView) about.findViewById(R.id.agreement_content)).getText().toString().isEmpty());
    }

    @Test
    public void logsOutClearingTheUser() {
        // A saved profile puts a user row in the database, so the logout can be seen to remove it.
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        SettingActivity setting = openSettings();
        click(setting, R.id.layout_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("确定退出登录吗？", ((TextView) confirm.findViewById(R.id.txt_content)).getText().toString());
        // btn_now confirms the logout, which sends the phone and empties token and userid. The
        // default "x" proves they are stored as empty rather than absent. The database then holds
        // a user with no id, login is started, settings finishes and the dialog closes.
        confirm.findViewById(R.id.btn_now).performClick();

        assertEquals(PHONE, waitForRequest("/app/V2_0/user/logout").param("phonenum"));
        assertEquals("", SPUtils.getStringPreference(app(), "user", "token", "x"));
        assertEquals("", SPUtils.getStringPreference(app(), "user", "userid", "x"));
        DbOperator db = DbFactory.NewDbOperator(app());
        UserInfo.Info kept = db.getUserInfo(app());
        db.close();
        assertEquals(null, kept.getId());
        Intent next = started(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertFalse(confirm.isShowing());
    }
}
