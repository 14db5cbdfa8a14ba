/*
 * Checks the first-run guide behind the launcher entry. launcher resolves the app's MAIN/LAUNCHER
 * activity through the package manager, so the tests start whatever the manifest declares and
 * expect it to be GuideActivity. A first run shows three pages and ends in MainActivity with the
 * guide flag stored as false. Once the flag is false, the guide forwards to MainActivity at once.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.constans.Constants;
import com.calbera.livehouse.utils.SPUtils;
import org.junit.Test;

/** The launcher: the guide on a first run, then straight to the main screen. */
public class StartTest extends ScreenTestBase {
    private static Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // resolveActivity returns null when no launcher activity is declared, and this line would
        // then throw.
        String name = app().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        return main.setClassName(app(), name);
    }

    @Test
    public void firstRunShowsTheGuideThenOpensTheMainScreen() {
        GuideActivity guide = start(GuideActivity.class, launcher());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The guide's onKeyDown returns false for the back key and the activity is not finishing
        // afterwards.
        assertFalse(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());

        // The third dot jumps to page index 2, the last page, where the finish button replaces the
        // dot group.
        click(guide, R.id.start_point_three);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.finishGuide).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.point_group).getVisibility());

        click(guide, R.id.finishGuide);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The default here is true, so the assert passes only if the guide stored false.
        assertFalse(SPUtils.getBooleanPreference(app(), Constants.SP_FILE_NAME, "guide", true));
    }

    @Test
    public void laterRunsGoStraightToTheMainScreen() {
        // Storing false beforehand reproduces what a completed first run leaves.
        SPUtils.setBooleanPreferences(app(), Constants.SP_FILE_NAME, "guide", false);
        GuideActivity guide = start(GuideActivity.class, launcher());
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void swipingToTheLastPageShowsTheFinishButton() {
        GuideActivity guide = start(GuideActivity.class, launcher());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        pager.setCurrentItem(1);
        assertEquals(View.GONE, guide.findViewById(R.id.finishGuide).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.finishGuide).getVisibility());
        // On the last page the third dot is also disabled.
        assertFalse(guide.findViewById(R.id.start_point_three).isEnabled());
    }
}
