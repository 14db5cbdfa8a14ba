/*
 * Drives the ticket-check screen against the stub backend. open() logs in, starts the screen with
 * show id 101 and waits for the details request. The tests then tap the single-check or check-all
 * button and read three things: the ticket count in the request, the answer in the latest pop-up
 * and the redrawn count line. StubBackend.answer replaces a path's reply, so it is called before
 * the click or start that sends that request.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Checking tickets at the door: the scanned show's tickets, one or all checked, the answer shown. */
public class ChecTicketResultTest extends ScreenTestBase {
    /**
     * Path of the check request; both tests override its reply and wait on it.
     */
    static final String CHECK = "/app/ticket/check";

    /** As the scanner hands over the scanned show. */
    static ChecTicketResult open() {
        logIn("C");
        ChecTicketResult check = start(ChecTicketResult.class,
                new Intent(app(), ChecTicketResult.class).putExtra("playid", "101"));
        // Waiting for the details request ensures that callers don't read the name and count
        // fields before the screen has asked for them.
        assertEquals("101", waitForRequest("/app/ticket/details").param("playid"));
        return check;
    }

    static String text(ChecTicketResult check, int id) {
        return ((TextView) check.findViewById(id)).getText().toString();
    }

    /** The answer in the pop-up shown last. */
    static String answer() {
        // Reads the most recent pop-up, so calling it before the check's reply has shown a new one
        // would return the previous answer.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) pop.getContentView().findViewById(R.id.txt_result)).getText().toString();
    }

    @Test
    public void checksOneTicketThenTheRest() {
        ChecTicketResult check = open();
        assertEquals("夏夜摇滚专场", text(check, R.id.txt_play_name));
        assertEquals("总票数 4 张    已用 1 张    剩余3张", text(check, R.id.txt_ticket_num));

        click(check, R.id.txt_check);
        // A single check sends a count of 1. Used goes from 1 to 2 and remaining from 3 to 2, out
        // of 4.
        assertEquals("1", waitForRequest(CHECK).param("ticketnums"));
        assertEquals("欢迎1位入场", answer());
        assertEquals("总票数 4 张    已用 2 张    剩余2张", text(check, R.id.txt_ticket_num));

        // The check-all reply carries the number checked. With 2 remaining before, used becomes 4
        // and remaining 0, and the check-all button is then made invisible.
        StubBackend.answer(CHECK, "{\"ret\":200,\"checkTicket\":2}");
        click(check, R.id.txt_check_all);
        // Waits until a second check request is recorded before reading the count it carried.
        waitFor(() -> StubBackend.requests(CHECK).size() == 2);
        assertEquals("2", waitForRequest(CHECK).param("ticketnums"));
        assertEquals("欢迎2位入场", answer());
        assertEquals("总票数 4 张    已用 4 张    剩余0张", text(check, R.id.txt_ticket_num));
        assertEquals(View.INVISIBLE, check.findViewById(R.id.txt_check_all).getVisibility());
    }

    @Test
    public void refusalsAreShown() {
        // The 304 reply is set before the screen opens, so the first check shows the failure text
        // in the pop-up.
        StubBackend.answer(CHECK, "{\"ret\":304}");
        ChecTicketResult check = open();
        click(check, R.id.txt_check);
        waitForRequest(CHECK);
        assertEquals("验票失败", answer());

        // A 303 reply to the details request makes the reopened screen toast that there is no
        // booking.
        StubBackend.answer("/app/ticket/details", "{\"ret\":303}");
        open();
        assertEquals("没有订票信息", toast());
    }
}
