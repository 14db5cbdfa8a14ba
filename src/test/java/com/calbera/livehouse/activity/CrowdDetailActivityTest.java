/*
 * Tests the crowdfunding detail screen. open() starts it with id 31 and waits for the detail
 * request before returning. The tests check the rendering of progress, tier and supporters, and
 * which screen the support button opens: login without a session, payment with one. They also
 * check the failure path of the share dialog's WeChat entry.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A crowdfunding's page, opened from HomeActivity with its "id". */
public class CrowdDetailActivityTest extends ScreenTestBase {
    static final String DETAIL = "/app/crowdfundingController/searchCrowdFundDetail";

    static CrowdDetailActivity open() {
        CrowdDetailActivity crowd = start(CrowdDetailActivity.class, new Intent(app(), CrowdDetailActivity.class).putExtra("id", "31"));
        waitForRequest(DETAIL);
        return crowd;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProgressTierAndSupporters() {
        CrowdDetailActivity crowd = open();
        assertEquals("31", StubBackend.last(DETAIL).param("id"));
        assertEquals("夏日民谣专场众筹", text(crowd, R.id.raise_tv_name));
        assertEquals("众筹中", text(crowd, R.id.raise_tv_status));
        // The text and the bar both show 40 out of 100. The supporter line shows the count over
        // its cap as 12/30.
        assertEquals("筹集进度:40%", text(crowd, R.id.raise_tv_pbtv1));
        assertEquals(40, ((ProgressBar) crowd.findViewById(R.id.raise_pb)).getProgress());
        assertEquals("支持者12/30", text(crowd, R.id.raise_tv_supporter));
        assertEquals("100.00", text(crowd, R.id.raise_tv_price));
        assertEquals("演出门票一张+签名海报", text(crowd, R.id.raise_tv_product));
        // Only the prefix of the remaining-time text is fixed by the test.
        assertTrue(text(crowd, R.id.raise_tv_remain).startsWith("剩余"));
        LinearLayout supporters = (LinearLayout) crowd.findViewById(R.id.raise_suporter_ll);
        // One row per supporter. The second row's amount is shown with two decimals and the
        // currency suffix.
        assertEquals(2, supporters.getChildCount());
        View second = supporters.getChildAt(1);
        assertEquals("阿杰", ((TextView) second.findViewById(R.id.item_list_crowd_nick)).getText().toString());
        assertEquals("支持金额：200.00元", ((TextView) second.findViewById(R.id.item_list_crowd_money)).getText().toString());
    }

    @Test
    public void supportOpensThePaymentOrLoginFirst() {
        // With no session, the support tap opens login with LoginType 1.
        CrowdDetailActivity guest = open();
        click(guest, R.id.raise_tv_support);
        Intent login = started(guest);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("LoginType"));

        // After logIn the same tap opens the purchase screen, carrying the id and the session's
        // token and phone.
        logIn("A");
        CrowdDetailActivity fan = open();
        click(fan, R.id.raise_tv_support);
        Intent buy = started(fan);
        assertEquals(BuyCrowdActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("31", buy.getStringExtra("id"));
        assertEquals(TOKEN, buy.getStringExtra("token"));
        assertEquals(PHONE, buy.getStringExtra("phone"));
    }

    @Test
    public void sharingToWeChatReportsTheShareNotSent() {
        CrowdDetailActivity crowd = open();
        click(crowd, R.id.raise_tv_share);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Tapping the WeChat entry toasts a share failure and dismisses the dialog.
        assertTrue(dialog.findViewById(R.id.dialog_share_weixin).performClick());
        assertEquals("分享失败", toast());
        assertFalse(dialog.isShowing());
    }
}
