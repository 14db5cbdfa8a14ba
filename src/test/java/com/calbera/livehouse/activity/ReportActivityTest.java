/*
 * Checks ReportActivity as started with a post id and its author's id. An empty reason is refused
 * locally with a toast: no request is sent and the screen stays open. A filled reason posts
 * leaveid, userid, the logged-in user as warnid and the reason, then toasts and finishes.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** Reporting a post, as the board's report button opens it. */
public class ReportActivityTest extends ScreenTestBase {
    /**
     * Endpoint the report is posted to, used both to wait for the request and to prove that none
     * was sent.
     */
    static final String WARN = "/app/V2_0/bulletin/saveWarn";

    @Test
    public void sendsTheReasonButAsksForOneFirst() {
        logIn("C");
        Intent intent = new Intent(app(), ReportActivity.class).putExtra("LeaveId", "501").putExtra("UserId", "1002");
        ReportActivity report = start(ReportActivity.class, intent);
        // btn_right is the submit action; with the reason still empty it must not reach the
        // backend.
        click(report, R.id.btn_right);
        assertEquals("请填写举报内容！", toast());
        idle(100);
        assertNull(StubBackend.last(WARN));
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.edit_change_1)).setText("广告");
        click(report, R.id.btn_right);
        StubBackend.Request warn = waitForRequest(WARN);
        assertEquals("501", warn.param("leaveid"));
        assertEquals("1002", warn.param("userid"));
        assertEquals(USER_ID, warn.param("warnid"));
        assertEquals("广告", warn.param("reason"));
        assertEquals("已举报", toast());
        assertTrue(report.isFinishing());
    }
}
