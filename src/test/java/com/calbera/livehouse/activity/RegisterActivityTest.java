/*
 * Covers registration reached from the login screen. openRegister taps the login page's register
 * entry and starts RegisterActivity with the intent that tap produced, and fill sets all four
 * fields at once. The tests check that a code is requested and then verified only once six digits
 * are typed. A good form registers, logs in with the same password and opens the profile step on a
 * first login, while local checks and a server refusal stop that chain. The agreement page opens
 * and closes.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.WordFilterUtil;
import java.util.Arrays;
import org.junit.Test;

/** Registering from the login screen: the code, the checks, the account, then the login chain. */
public class RegisterActivityTest extends ScreenTestBase {
    static RegisterActivity openRegister() {
        LoginActivity login = LoginActivityTest.openLogin();
        click(login, R.id.layout_register);
        // started(login) is the intent the tap launched, and starting it for real gives the
        // register screen whatever extras the login screen put in it.
        return start(RegisterActivity.class, started(login));
    }

    static void set(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void fill(RegisterActivity screen, String phone, String name, String code, String password) {
        set(screen, R.id.edit_phone, phone);
        set(screen, R.id.username, name);
        set(screen, R.id.identifying, code);
        set(screen, R.id.edt_pwd, password);
    }

    @Test
    public void sendsACodeThenChecksItAtSixDigits() {
        RegisterActivity register = openRegister();
        set(register, R.id.edit_phone, PHONE);
        // Sending the code disables the button and shows a countdown ending in the resend text, so
        // it cannot be tapped again during the countdown.
        click(register, R.id.txt_send_time);
        assertEquals("发送验证码成功", toast());
        assertEquals(PHONE, waitForRequest("/app/V2_0/user/getauthcode").param("phonenum"));
        TextView send = (TextView) register.findViewById(R.id.txt_send_time);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重发"));

        set(register, R.id.identifying, "12345");
        // With five digits no check may be sent; idling 100 ms lets any pending request appear
        // before the test asserts there is none.
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/checkcode"));
        set(register, R.id.identifying, "123456");
        // The sixth digit triggers the check with both phone and code, and a passing check shows
        // the img_true mark.
        StubBackend.Request check = waitForRequest("/app/V2_0/user/checkcode");
        assertEquals(PHONE, check.param("phonenum"));
        assertEquals("123456", check.param("code"));
        assertEquals(View.VISIBLE, register.findViewById(R.id.img_true).getVisibility());
    }

    @Test
    public void registersLogsInAndOpensSupplyInfoTheFirstTime() {
        // Setting the static first-login flag makes the successful login route to
        // SupplyInfoActivity, and the test then sees the flag cleared.
        ApplicationEx.isFristLogin = true;
        RegisterActivity register = openRegister();
        fill(register, PHONE, "livefan", "123456", "secret1");
        click(register, R.id.btn_register);

        StubBackend.Request sent = waitForRequest("/app/V2_0/user/register");
        assertEquals(PHONE, sent.param("phonenum"));
        assertEquals("livefan", sent.param("username"));
        assertEquals("123456", sent.param("code"));
        assertEquals("secret1", sent.param("password"));
        // Registering is followed by a login with the same password, whose token is stored in the
        // user preferences, then by a userinfo fetch that stores membergrade.
        assertEquals("secret1", waitForRequest("/app/V2_0/user/login").param("password"));
        assertEquals(SupplyInfoActivity.class.getName(), started(register).getComponent().getClassName());
        assertFalse(ApplicationEx.isFristLogin);
        assertTrue(register.isFinishing());
        assertEquals(TOKEN, SPUtils.getStringPreference(app(), "user", "token", ""));
        waitForRequest("/app/V2_0/user/userinfo");
        assertEquals("C", SPUtils.getStringPreference(app(), "user", "membergrade", ""));
    }

    @Test
    public void refusesBadInputAndShowsTheServersReason() {
        // Clearing the filter singleton and writing one sensitive word to the word file forces the
        // filter to reload from that file, so a name containing the word is refused.
        WordFilterUtil.instance = null;
        FileUtil.writeData(Arrays.asList("傻瓜"));
        RegisterActivity register = openRegister();
        fill(register, PHONE, "大傻瓜", "123456", "secret1");
        click(register, R.id.btn_register);
        assertEquals("用户名存在敏感词汇，请重新填写", toast());
        // A seven-digit phone and a five-character password are each refused locally, each with
        // its own toast.
        fill(register, "1380000", "livefan", "123456", "secret1");
        click(register, R.id.btn_register);
        assertEquals("请输入正确手机号", toast());
        fill(register, PHONE, "livefan", "123456", "12345");
        click(register, R.id.btn_register);
        assertEquals("密码过短，请重新填写", toast());

        fill(register, PHONE, "livefan", "123456", "secret1");
        // Tapping layout_agree unticks the agreement, and register then sends nothing; the second
        // tap below ticks it again.
        click(register, R.id.layout_agree);
        click(register, R.id.btn_register);
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/register"));

        // A ret of 101 from register is shown as the already-registered toast, and no login
        // follows.
        StubBackend.answer("/app/V2_0/user/register", "{\"ret\":101}");
        click(register, R.id.layout_agree);
        click(register, R.id.btn_register);
        waitForRequest("/app/V2_0/user/register");
        assertEquals("手机号已注册，请直接登录", toast());
        assertNull(StubBackend.last("/app/V2_0/user/login"));
    }

    @Test
    public void opensTheAgreement() {
        RegisterActivity register = openRegister();
        // The agreement screen is started from the intent the tap produced, and its back button
        // finishes it.
        click(register, R.id.layout_agress_content);
        AgreementActivity agreement = start(AgreementActivity.class, started(register));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_content)).getText().toString().contains("注册即表示您同意"));
        click(agreement, R.id.img_back);
        assertTrue(agreement.isFinishing());
    }
}
