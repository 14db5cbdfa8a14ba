/*
 * Runs each screen test on Robolectric with its network calls answered by StubBackend, started
 * once per class and reset before every test. Screens are opened through start, which records each
 * ActivityController so closeScreens can tear them down afterwards. Replies arrive as real time
 * passes, so the helpers pair a sleep with draining the main looper: waitFor polls a condition,
 * and waitForRequest waits for a path to be recorded and then for the screen to react. click only
 * drains posted work.
 */
package com.calbera.livehouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Screens run on the stand-in backend; replies land on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * The values logIn saves, which tests then expect back as request parameters such as token and
     * userid.
     */
    public static final String TOKEN = "token-1001";
    public static final String USER_ID = "1001";
    public static final String PHONE = "13800000001";

    @BeforeClass
    public static void startBackend() throws IOException {
        // Because the backend is reset before every test, tests can override answers with
        // StubBackend.answer and assert that a path was never requested.
        StubBackend.start();
    }

    /**
     * Static so the static start helpers can register controllers; it holds the screens of the
     * current test only and is emptied after it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void resetBackend() {
        StubBackend.reset();
    }

    /** Closes the screens a test opened, as the host would, so their polling threads stop. */
    @After
    public void closeScreens() {
        // Newest first, so a screen opened on top is torn down before the one beneath it; a
        // RuntimeException from a controller is ignored so the remaining screens still close.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
            }
        }
        screens.clear();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting the stand-in's replies arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 25 ms, about five seconds; the final assert checks once more, so a
        // late success still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(25);
        }
        assertTrue("not reached in time", condition.getAsBoolean());
    }

    /** Waits for the stand-in to answer {@code path}, then lets the app handle the reply. */
    protected static StubBackend.Request waitForRequest(String path) {
        waitFor(() -> StubBackend.last(path) != null);
        // Twelve more rounds, about 300 ms, after the request is recorded give the reply time to
        // reach the main looper and the screen time to update.
        for (int i = 0; i < 12; i++) {
            idle(25);
        }
        return StubBackend.last(path);
    }

    protected static void idle(long millis) {
        try {
            // The sleep lets work on other threads progress, and idling the main looper then runs
            // what they posted back; an interrupt fails the test.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a logged-in user the way LoginActivity does. */
    protected static void logIn(String membergrade) {
        Context app = app();
        SPUtils.setStringPreferences(app, "user", "token", TOKEN);
        SPUtils.setStringPreferences(app, "user", "userid", USER_ID);
        SPUtils.setStringPreferences(app, "user", "phone", PHONE);
        SPUtils.setStringPreferences(app, "user", "isband", "0");
        SPUtils.setStringPreferences(app, "user", "membergrade", membergrade);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Registered before setup, so closeScreens still tries to close a screen whose setup
        // threw; setup takes it through create, start and resume.
        screens.add(controller);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** The screen this one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Fails unless the view exists, is shown and has a click listener; the looper drain runs
        // posted UI work but does not wait for network replies.
        assertTrue("view " + id + " can be tapped", view != null && view.isShown() && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
