/*
 * Exercises the login screen as it is reached from the main screen's login gate. A successful
 * login sends the phone and password, returns to the main screen and stores the token, user id,
 * band flag and name in the "user" preferences. A user-info request then fills in the grade, the
 * nick and the kept profile, and a location update sends the coordinates. The other tests cover
 * input checks that run before any request, a refusal from the server, and the fields prefilled
 * from the last user along with the links to password recovery and registration.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import org.junit.Test;

/** Logging in from the main screen's login gate. */
public class LoginActivityTest extends ScreenTestBase {
    static LoginActivity openLogin() {
        MainActivity main = start(MainActivity.class);
        // toLogin makes the main screen start the login screen, and that intent is then used to
        // open LoginActivity as the system would.
        main.toLogin();
        return start(LoginActivity.class, started(main));
    }

    static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phoneNum)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
    }

    @Test
    public void logsInKeepsTheUserAndReportsTheLocation() {
        // The coordinates written here are the ones the location update at the end must carry,
        // with latitude and longitude not swapped.
        app().getSharedPreferences("stub_location", 0).edit()
                .putString("latitude", "39.9").putString("longitude", "116.4").commit();
        LoginActivity login = openLogin();
        type(login, PHONE, "secret1");
        click(login, R.id.btn_login);

        StubBackend.Request sent = waitForRequest("/app/V2_0/user/login");
        assertEquals(PHONE, sent.param("phonenum"));
        assertEquals("secret1", sent.param("password"));
        // On success the login screen starts the main screen and finishes itself.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(TOKEN, SPUtils.getStringPreference(app(), "user", "token", ""));
        assertEquals(USER_ID, SPUtils.getStringPreference(app(), "user", "userid", ""));
        assertEquals("0", SPUtils.getStringPreference(app(), "user", "isband", ""));
        assertEquals("livefan", SPUtils.getStringPreference(app(), "user", "username", ""));

        // The user-info request follows the login and uses the token the login just stored.
        assertEquals(TOKEN, waitForRequest("/app/V2_0/user/userinfo").param("token"));
        assertEquals("C", SPUtils.getStringPreference(app(), "user", "membergrade", ""));
        assertEquals("小鼓手", SPUtils.getStringPreference(app(), "user", "nick", ""));
        DbOperator db = DbFactory.NewDbOperator(app());
        UserInfo.Info kept = db.getUserInfo(app());
        db.close();
        // The personal note reaches the app through the database, not the preferences.
        assertEquals("周末在现场", kept.getPerrsonnote());

        StubBackend.Request lbs = waitForRequest("/app/lbs/update");
        assertEquals("116.4", lbs.param("lng"));
        assertEquals("39.9", lbs.param("lat"));
        assertEquals(TOKEN, lbs.param("token"));
    }

    @Test
    public void emptyFieldsDoNothingAndABadPhoneIsRefused() {
        LoginActivity login = openLogin();
        type(login, "", "secret1");
        // An empty phone field produces no toast; only the malformed number below is refused with
        // a message.
        click(login, R.id.btn_login);
        type(login, "12345", "secret1");
        click(login, R.id.btn_login);
        assertEquals("请输入正确手机号", toast());
        idle(100);
        // Neither attempt reached the server.
        assertNull(StubBackend.last("/app/V2_0/user/login"));
    }

    @Test
    public void aRefusedLoginShowsTheServersReason() {
        // The stub answers with only a ret code, and the toast checked below is the screen's text
        // for that code.
        StubBackend.answer("/app/V2_0/user/login", "{\"ret\":105}");
        LoginActivity login = openLogin();
        type(login, PHONE, "wrong1");
        click(login, R.id.btn_login);
        waitForRequest("/app/V2_0/user/login");
        assertEquals("密码错误", toast());
        // A refused login stores no token and keeps the login screen open.
        assertEquals("", SPUtils.getStringPreference(app(), "user", "token", ""));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void prefillsTheLastUserAndOpensForgotAndRegister() {
        SPUtils.setStringPreferences(app(), "user", "phone", PHONE);
        SPUtils.setStringPreferences(app(), "user", "password", "secret1");
        LoginActivity login = openLogin();
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.edit_phoneNum)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.edit_pwd)).getText().toString());

        click(login, R.id.forget_pass);
        Intent forgot = started(login);
        assertEquals(FindPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        // The phone number carries over to the recovery screen as an extra.
        assertEquals(PHONE, forgot.getStringExtra("phone"));

        click(login, R.id.layout_register);
        assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
        // Opening registration also finishes the login screen.
        assertTrue(login.isFinishing());
    }
}
