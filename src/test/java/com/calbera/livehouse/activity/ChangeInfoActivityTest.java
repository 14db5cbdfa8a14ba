/*
 * One ChangeInfoActivity handles four edits, chosen by the "type" extra ("name", "signature",
 * "password", "phone"), with "content" holding the current value. Each test types into up to three
 * fields and presses the right button. It then checks the request the stub backend received, the
 * toast, and what the app kept. Password and phone changes end the session: they open the login
 * screen and finish the main screen, which is why those tests start MainActivity first. Refusals
 * are checked by idling and asserting that no request reached the stub.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.WordFilterUtil;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** Changing the name, signature, password and phone, as the profile screen's rows open it. */
public class ChangeInfoActivityTest extends ScreenTestBase {
    /**
     * Every test needs a logged-in user and a stored profile, because requests carry the user id
     * and token and successes update the kept profile.
     */
    @Before
    public void keepUser() {
        logIn("C");
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
    }

    static ChangeInfoActivity openChange(String type, String content) {
        return start(ChangeInfoActivity.class, new Intent(app(), ChangeInfoActivity.class)
                .putExtra("type", type).putExtra("content", content));
    }

    static EditText field(ChangeInfoActivity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /** Types one character at a time, as a keyboard does. */
    static void type(ChangeInfoActivity screen, int id, String text) {
        // Each append is a separate edit, so the field's length limit and character filter act on
        // every character as they would on typed input.
        for (char c : text.toCharArray()) {
            field(screen, id).append(String.valueOf(c));
        }
    }

    /**
     * For the password form the three fields hold the old password, the new one and its repeat, as
     * the cases below show.
     */
    static void fill(ChangeInfoActivity screen, String one, String two, String three) {
        field(screen, R.id.edit_change_1).setText(one);
        field(screen, R.id.edit_change_2).setText(two);
        field(screen, R.id.edit_change_3).setText(three);
    }

    @Test
    public void changesTheNick() {
        ChangeInfoActivity change = openChange("name", "小鼓手");
        type(change, R.id.edit_change_1, "新鼓手");
        click(change, R.id.btn_right);
        StubBackend.Request sent = waitForRequest("/app/V2_0/user/nick");
        assertEquals("新鼓手", sent.param("nick"));
        assertEquals(USER_ID, sent.param("userid"));
        assertEquals(TOKEN, sent.param("token"));
        assertEquals("修改昵称成功", toast());
        assertEquals("新鼓手", MineInfoActivityTest.kept().getNick());
        assertTrue(change.isFinishing());
    }

    @Test
    public void theNickIsLimitedAndFiltered() {
        // Clearing the cached filter instance and writing a one-word list makes the next
        // sensitive-word check use only "傻瓜".
        WordFilterUtil.instance = null;
        FileUtil.writeData(Arrays.asList("傻瓜"));
        ChangeInfoActivity change = openChange("name", "小鼓手");
        type(change, R.id.edit_change_1, "一二三四五六七八九十甲乙");
        // Twelve characters are typed and only the first ten are kept, so the nick field stops at
        // ten.
        assertEquals("一二三四五六七八九十", field(change, R.id.edit_change_1).getText().toString());
        // "大傻瓜" contains the listed word, so saving is refused with the sensitive-word toast.
        field(change, R.id.edit_change_1).setText("大傻瓜");
        click(change, R.id.btn_right);
        assertEquals("昵称包含敏感词，请重新填写", toast());
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/nick"));
    }

    @Test
    public void changesTheSignature() {
        ChangeInfoActivity change = openChange("signature", "周末在现场");
        type(change, R.id.edit_change_1, "今晚去看演出");
        click(change, R.id.btn_right);
        assertEquals("今晚去看演出", waitForRequest("/app/V2_0/user/perrsonnote").param("perrsonnote"));
        assertEquals("修改成功", toast());
        assertEquals("今晚去看演出", MineInfoActivityTest.kept().getPerrsonnote());
    }

    @Test
    public void changesThePasswordAndAsksForANewLogin() {
        // MainActivity is started so the test can see it finish when the password change sends the
        // user back to login.
        MainActivity main = start(MainActivity.class);
        ChangeInfoActivity change = openChange("password", "secret1");
        fill(change, "secret1", "newpw12", "newpw12");
        click(change, R.id.btn_right);
        StubBackend.Request sent = waitForRequest("/app/V2_0/user/password");
        assertEquals("secret1", sent.param("oldpwd"));
        assertEquals("newpw12", sent.param("newpwd"));
        // Even a successful change shows the session-expired toast; the new password is also
        // stored under "user"/"password".
        assertEquals("登录失效，请重新登录", toast());
        assertEquals("newpw12", SPUtils.getStringPreference(app(), "user", "password", ""));
        assertEquals(LoginActivity.class.getName(), started(change).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePasswordRules() {
        ChangeInfoActivity change = openChange("password", "secret1");
        // "#" is dropped as it is typed, so "ab#c" becomes "abc" in the new-password field.
        type(change, R.id.edit_change_2, "ab#c");
        assertEquals("abc", field(change, R.id.edit_change_2).getText().toString());
        // Each row holds old, new, repeat and the expected toast. The rows cover empty new
        // passwords, an old password that differs from the "content" extra "secret1", fewer than
        // six characters, a mismatched repeat, and a new password equal to the old one.
        String[][] cases = {
            {"secret1", "", "", "密码不能为空"},
            {"secret9", "newpw12", "newpw12", "旧密码输入有误"},
            {"secret1", "new12", "new12", "密码不能少于6位数"},
            {"secret1", "newpw12", "newpw13", "密码不一致"},
            {"secret1", "secret1", "secret1", "新密码不能与旧密码相同"},
        };
        for (String[] c : cases) {
            fill(change, c[0], c[1], c[2]);
            click(change, R.id.btn_right);
            assertEquals(c[3], toast());
        }
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/password"));
    }

    @Test
    public void changesThePhoneWithASixDigitCode() {
        MainActivity main = start(MainActivity.class);
        ChangeInfoActivity change = openChange("phone", null);
        field(change, R.id.edit_change_1).setText("13900000002");
        // An eleven-digit number passes the phone check, so tapping the timer sends the code
        // request with it.
        click(change, R.id.txt_send_time);
        assertEquals("13900000002", waitForRequest("/app/V2_0/user/getauthcode").param("phonenum"));
        type(change, R.id.edit_change_2, "123456");
        // Typing the sixth digit triggers the code check; the size assertion shows the first five
        // digits sent no check.
        assertEquals("123456", waitForRequest("/app/V2_0/user/checkcode").param("code"));
        assertEquals(1, StubBackend.requests("/app/V2_0/user/checkcode").size());

        click(change, R.id.btn_right);
        StubBackend.Request sent = waitForRequest("/app/user/editphonenum");
        assertEquals("13900000002", sent.param("phonenum"));
        assertEquals("123456", sent.param("code"));
        assertEquals(TOKEN, sent.param("token"));
        assertEquals("修改手机号成功", toast());
        // After success the app logs out on the server, stores the new phone, and sets the token
        // to "". The "x" default proves an empty string is stored there, not that the key is
        // missing. It also clears the kept profile's id before opening login.
        waitForRequest("/app/V2_0/user/logout");
        assertEquals("13900000002", SPUtils.getStringPreference(app(), "user", "phone", ""));
        assertEquals("", SPUtils.getStringPreference(app(), "user", "token", "x"));
        assertNull(MineInfoActivityTest.kept().getId());
        assertEquals(LoginActivity.class.getName(), started(change).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBadPhoneOrNoCodeIsRefused() {
        ChangeInfoActivity change = openChange("phone", null);
        // A seven-digit number is refused before any code request goes out.
        field(change, R.id.edit_change_1).setText("1390000");
        click(change, R.id.txt_send_time);
        assertEquals("手机号码输入有误", toast());
        field(change, R.id.edit_change_1).setText("13900000002");
        // With no code typed, confirming is refused locally and editphonenum is never called.
        click(change, R.id.btn_right);
        assertEquals("验证码不正确", toast());
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/getauthcode"));
        assertNull(StubBackend.last("/app/user/editphonenum"));
    }
}
