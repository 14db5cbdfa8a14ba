package com.calbera.livehouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import com.calbera.livehouse.stub.StubBackend;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in backend, finds the launcher activity through
 * the manifest, launches it under Robolectric as the host would, follows the screens it opens
 * (paging through a guide and tapping its button) to the main screen, and writes a PNG of each
 * screen it shows into target/screens/. The main screen's current tab is shown as well, since
 * Robolectric's TabHost records a tab's intent without starting it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        StubBackend.start();
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity screen = open(intent);
        while (true) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = pageThroughAndGoOn(screen);
            }
            if (next == null) {
                break;
            }
            screen = open(next);
        }
        TabHost tabs = find(screen.getWindow().getDecorView(), TabHost.class);
        if (tabs != null) {
            open(shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent());
        }
        System.out.println("Launch: " + shots + " screens written to " + dir.getAbsolutePath());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        shot(activity, screen.getSimpleName());
        return activity;
    }

    /** A screen that opened nothing by itself: page through its pager, then tap its visible button. */
    private Intent pageThroughAndGoOn(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        if (pager == null) {
            return null;
        }
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            settle();
            shot(screen, screen.getClass().getSimpleName() + "-page" + (page + 1));
        }
        Button button = find(root, Button.class);
        if (button != null) {
            button.performClick();
            settle();
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launch: " + file);
    }
}
