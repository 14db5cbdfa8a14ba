/*
 * Tests password recovery across three screens. The login screen hands the typed phone to the
 * recovery screen. That screen requests a code, checks it as it is typed, and moves on only for
 * the phone the code was checked for. The new-password screen then validates the input, sends the
 * new password, logs in again and saves the token and password.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import org.junit.Test;

/** Forgotten password: a code for the phone, then a new password and a fresh login. */
public class FindPasswordActivityTest extends ScreenTestBase {
    static FindPasswordActivity openFindPassword() {
        // The phone is typed on the login screen first, so the recovery screen arrives with it
        // filled in.
        LoginActivity login = LoginActivityTest.openLogin();
        LoginActivityTest.type(login, PHONE, "");
        click(login, R.id.forget_pass);
        return start(FindPasswordActivity.class, started(login));
    }

    static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aCheckedCodeLeadsToTheNewPassword() {
        FindPasswordActivity find = openFindPassword();
        assertEquals(PHONE, ((EditText) find.findViewById(R.id.edit_phone)).getText().toString());
        click(find, R.id.txt_send_time);
        assertEquals(PHONE, waitForRequest("/app/V2_0/user/getcode").param("phonenum"));
        assertEquals("发送验证码成功", toast());

        set(find, R.id.edit_code, "654321");
        // Typing the code alone sends the check request; no button is tapped.
        assertEquals("654321", waitForRequest("/app/V2_0/user/checkcode").param("code"));
        set(find, R.id.edit_phone, "13800000002"); // not the number the code was checked for
        click(find, R.id.btn_right);
        // With the phone changed after the check, OK starts nothing.
        assertNull(started(find));
        set(find, R.id.edit_phone, PHONE);
        click(find, R.id.btn_right);
        Intent next = started(find);
        assertEquals(NewPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
    }

    @Test
    public void aWrongCodeOrPhoneGoesNoFurther() {
        // A 103 reply makes the check fail with a toast, after which OK starts nothing.
        StubBackend.answer("/app/V2_0/user/checkcode", "{\"ret\":103}");
        FindPasswordActivity find = openFindPassword();
        set(find, R.id.edit_code, "111111");
        waitForRequest("/app/V2_0/user/checkcode");
        assertEquals("验证码输入错误", toast());
        click(find, R.id.btn_right);
        assertNull(started(find));

        set(find, R.id.edit_phone, "2380000000");
        click(find, R.id.txt_send_time);
        assertEquals("手机号码输入有误", toast());
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/getcode"));
    }

    @Test
    public void setsTheNewPasswordAndLogsInAgain() {
        start(MainActivity.class);
        NewPwdActivity newPwd = start(NewPwdActivity.class,
                new Intent(app(), NewPwdActivity.class).putExtra("phone", PHONE));
        set(newPwd, R.id.edit_new_pwd, "newpw1");
        set(newPwd, R.id.edit_again_pwd, "newpw1");
        click(newPwd, R.id.btn_right);

        StubBackend.Request sent = waitForRequest("/app/V2_0/user/newpassword");
        assertEquals(PHONE, sent.param("phonenum"));
        assertEquals("newpw1", sent.param("password"));
        // The login that follows the change uses the new password.
        assertEquals("newpw1", waitForRequest("/app/V2_0/user/login").param("password"));
        waitFor(() -> TOKEN.equals(SPUtils.getStringPreference(app(), "user", "token", "")));
        assertEquals("newpw1", SPUtils.getStringPreference(app(), "user", "password", ""));
        // newest first: the main screen after the login screen
        assertEquals(MainActivity.class.getName(), started(newPwd).getComponent().getClassName());
        // started() is read twice: the first call gave the main screen, the second the login
        // screen.
        assertEquals(LoginActivity.class.getName(), started(newPwd).getComponent().getClassName());
        assertTrue(newPwd.isFinishing());
    }

    @Test
    public void theNewPasswordIsCheckedFirst() {
        NewPwdActivity newPwd = start(NewPwdActivity.class,
                new Intent(app(), NewPwdActivity.class).putExtra("phone", PHONE));
        set(newPwd, R.id.edit_new_pwd, "abc12");
        set(newPwd, R.id.edit_again_pwd, "abc12");
        // Five characters fail the length check first. Then only the first field is changed to six
        // characters, so the two no longer match and the match check fails; neither case sends the
        // request.
        click(newPwd, R.id.btn_right);
        assertEquals("密码不能少于6位", toast());
        set(newPwd, R.id.edit_new_pwd, "abc123");
        click(newPwd, R.id.btn_right);
        assertEquals("两次输入密码不一致", toast());
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/newpassword"));
    }
}
