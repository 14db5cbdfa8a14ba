/*
 * Exercises the birthday editor as the profile opens it: a logged-in user, a kept profile, a date
 * set on the DatePicker, and the confirm button. Confirming either posts the date to the birthday
 * endpoint and updates the kept profile, or shows a toast and leaves the screen open. DatePicker
 * months count from zero, so the picked month and the month in the sent string differ by one.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.DatePicker;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import java.util.Calendar;
import org.junit.Test;

/** The birthday, as the profile screen opens it. */
public class ChangeBirthdayActivityTest extends ScreenTestBase {
    /**
     * Logs in and stores a profile first, because the request carries the user id and token and a
     * success rewrites the kept birthday.
     */
    static ChangeBirthdayActivity openBirthday() {
        logIn("C");
        MineInfoActivityTest.keepProfile("小鼓手", "0", "1995-05-20", "周末在现场", "/img/head_1001.png");
        return start(ChangeBirthdayActivity.class);
    }

    @Test
    public void savesAPastDate() {
        ChangeBirthdayActivity birthday = openBirthday();
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(1994, 2, 8);
        // Month index 2 passed to updateDate is March, so the expected string is "1994-03-08".
        click(birthday, R.id.btn_right);
        StubBackend.Request sent = waitForRequest("/app/V2_0/user/birthday");
        assertEquals("1994-03-08", sent.param("birthday"));
        assertEquals(USER_ID, sent.param("userid"));
        assertEquals(TOKEN, sent.param("token"));
        // The kept profile gets the same string, so the profile screen can show the new date
        // without asking the server.
        assertEquals("1994-03-08", MineInfoActivityTest.kept().getBirthday());
        assertTrue(birthday.isFinishing());
    }

    @Test
    public void refusesNoDateAndDatesFromToday() {
        ChangeBirthdayActivity birthday = openBirthday();
        // Confirming before any date is picked gets the same refusal toast as a future date.
        click(birthday, R.id.btn_right);
        assertEquals("请输入正确的日期", toast());
        // January 1 of next year is always after today, whatever day the test runs.
        Calendar today = Calendar.getInstance();
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(today.get(Calendar.YEAR) + 1, 0, 1);
        click(birthday, R.id.btn_right);
        assertEquals("请输入正确的日期", toast());
        // Idling lets anything already posted run before the test asserts that no birthday request
        // reached the stub.
        idle(100);
        assertNull(StubBackend.last("/app/V2_0/user/birthday"));
        assertFalse(birthday.isFinishing());
    }
}
