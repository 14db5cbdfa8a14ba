/*
 * Runs MainActivity with different answers to its word-list request to check how the shared
 * request code handles each outcome: a failed ret, the code for a login elsewhere, a missing
 * reply, and no network at all.
 */
package com.calbera.livehouse.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.activity.LoginActivity;
import com.calbera.livehouse.activity.MainActivity;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.WordFilterUtil;
import com.calbera.livehouse.stub.StubBackend;
import java.util.Arrays;
import org.junit.Test;

/** The request code every screen shares, through the main screen's word-list fetch. */
public class DefaultActivityTest extends ScreenTestBase {
    private static final String WORDS = "/app/V2_0/sensituveController/searchSensituve";

    @Test
    public void aFailedResultFallsBackToTheLocalWordFile() {
        FileUtil.writeData(Arrays.asList("旧词"));
        // The filter keeps the first instance it builds, so it is cleared here or the fallback
        // list would never be loaded.
        WordFilterUtil.instance = null;
        StubBackend.answer(WORDS, "{\"ret\":500}");
        start(MainActivity.class);
        waitFor(() -> "申请失败".equals(toast()));
        // The replacement is always "**" (WordFilterUtilTest shows it for the three-letter "bad"),
        // so this proves that the local word was loaded.
        assertEquals("**", WordFilterUtil.instance.replaceWord("旧词"));
    }

    @Test
    public void anotherLoginElsewhereLogsOutAndOpensLogin() {
        logIn("C");
        StubBackend.answer(WORDS, "{\"ret\":9999}");
        MainActivity main = start(MainActivity.class);
        waitFor(main::isFinishing);
        // The default "x" comes back only when the key is absent, so reading "" shows the token
        // was overwritten with an empty string, not removed.
        assertEquals("", SPUtils.getStringPreference(app(), "user", "token", "x"));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0", login.getStringExtra("LoginType"));
    }

    @Test
    public void networkErrorsAreToldApart() {
        StubBackend.answer(WORDS, null);
        start(MainActivity.class);
        waitFor(() -> "网络异常".equals(toast()));

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(MainActivity.class);
        // There is no wait here: the no-network message is expected by the time start returns.
        assertTrue(toast().startsWith("当前无网络"));
    }
}
