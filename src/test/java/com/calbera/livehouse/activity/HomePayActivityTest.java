/*
 * Tests the home tab HomePayActivity, run as a child of MainActivity the way its TabHost would run
 * it, against canned backend answers. home() builds that pairing; list, rows and pull read and
 * drag the pull-to-refresh show list, and today finds the tappable cell for the current day in the
 * week strip. The tab lists all shows of the saved cities page by page, or the shows of a tapped
 * day or swiped week. It also hosts the city choice, the VIP card entry and the update pop-up,
 * whose put-off choice is kept in preferences.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import com.calbera.livehouse.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home tab: all shows of the chosen cities, a week or a day of shows, the city and VIP-card entries, the update pop-up. */
public class HomePayActivityTest extends ScreenTestBase {
    /**
     * ALL serves the all-shows list by page, WEEK the shows between a start and an end date, and
     * UPDATE the version check.
     */
    static final String ALL = "/app/main/queryPlayAll";
    static final String WEEK = "/app/V2_0/user/mainPlayList";
    static final String UPDATE = "/app/version/update";

    /** The home tab as MainActivity's TabHost runs it: a child of the main screen. */
    static HomePayActivity home() {
        MainActivity main = start(MainActivity.class);
        // The tab is built by hand because setParent must run between construction and setup, so
        // that onCreate already sees MainActivity as its parent.
        ActivityController<HomePayActivity> tab = Robolectric.buildActivity(HomePayActivity.class, new Intent(main, HomePayActivity.class));
        shadowOf(tab.get()).setParent(main);
        return tab.setup().get();
    }

    static PullToRefreshListView list(HomePayActivity home) {
        return (PullToRefreshListView) home.findViewById(R.id.show_list_old);
    }

    static int rows(HomePayActivity home) {
        ListView lv = list(home).getRefreshableView();
        // Headers are not shows, so they are subtracted from the count.
        return lv.getCount() - lv.getHeaderViewsCount();
    }

    /** Drags the list by dy pixels and lets go: down (dy &gt; 0) refreshes, up loads more. */
    static void pull(PullToRefreshListView list, float dy) {
        // Starting near the top for a pull down and lower for a pull up keeps the whole drag
        // inside the list; for dy = -200 the finger goes down at 300, moves through 250, 200, 150
        // and 100, and lifts at 100.
        float y = dy > 0 ? 20 : 300;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Four MOVE steps let the list see a drag rather than a jump before the UP.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstOpenShowsTheGuideThenAllShowsOfTheSavedCitiesPageByPage() {
        // Cities are saved as a comma-separated list of plain city names.
        SPUtils.setStringPreferences(app(), "city", "cityname", "上海,杭州");
        HomePayActivity home = home();
        // The guide view belongs to MainActivity, not the tab, and a tap hides it.
        View guide = MainActivity.instance.findViewById(R.id.play_home_guideview);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        StubBackend.Request first = waitForRequest(ALL);
        // Each saved name becomes country, province and city, and the cities are joined by
        // semicolons; the label shows the multi-city text rather than one name.
        assertEquals("中国,上海,上海;中国,浙江,杭州", first.param("city"));
        assertEquals("0", first.param("page"));
        assertEquals("多个\n城市", text(home, R.id.txt_city_old));
        waitFor(() -> rows(home) == 2);

        PullToRefreshListView list = list(home);
        // Pulling up loads page 1 and appends two rows; pulling down reloads page 0 and replaces
        // the list, so the count falls back to 2.
        pull(list, -200);
        waitFor(() -> rows(home) == 4);
        assertEquals("1", StubBackend.last(ALL).param("page"));
        pull(list, 200);
        waitFor(() -> rows(home) == 2);
        assertEquals("0", StubBackend.last(ALL).param("page"));
    }

    @Test
    public void noMoreShowsEndsThePullWithItsMessage() {
        HomePayActivity home = home();
        waitForRequest(ALL);
        waitFor(() -> rows(home) == 2);
        // Set after the first page is shown, so only the next load gets this answer.
        StubBackend.answer(ALL, "{\"ret\":235}");
        PullToRefreshListView list = list(home);
        // Captured before the pull: it is visible while loading and hidden again once the toast
        // reports no more data, and the rows are left as they were.
        View footer = list.getChildAt(2);
        pull(list, -200);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> "数据已加载完成".equals(toast()));
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(2, rows(home));
    }

    @Test
    public void tappedShowOpensItsPage() {
        HomePayActivity home = home();
        waitFor(() -> rows(home) == 2);
        ListView lv = list(home).getRefreshableView();
        // Child 0 is the header, so children 1 and 2 are the two shows; a sold-out show's price
        // field shows the sold-out text instead of a price.
        assertEquals("夏夜民谣专场", text(lv.getChildAt(1), R.id.txt_show_name));
        assertEquals("￥80.0起", text(lv.getChildAt(1), R.id.txt_price));
        assertEquals("已售罄", text(lv.getChildAt(2), R.id.txt_price));
        lv.getChildAt(2).findViewById(R.id.layout_item).performClick();
        Intent play = started(home);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("102", play.getStringExtra("playid"));
    }

    /** The cell of today in the week strip's page on show (the only one marked "今"). */
    static View today(View view) {
        // The day label sits in the same parent as the cell, and isShown skips the pager's
        // off-screen pages, which may also be built.
        if (view instanceof TextView && view.isShown() && "今".equals(((TextView) view).getText().toString())) {
            // Child 0 of the label's parent is returned as the cell to tap.
            return ((ViewGroup) view.getParent()).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = today(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when a depth-first walk of all descendants finds no shown label.
        return null;
    }

    @Test
    public void tappedDayAndSwipedWeekListTheirShowsAndAllListsAllAgain() {
        SPUtils.setStringPreferences(app(), "city", "cityname", "昆明");
        HomePayActivity home = home();
        waitForRequest(ALL);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_old);

        View day = today(pager);
        assertTrue(day.performClick());
        StubBackend.Request tapped = waitForRequest(WEEK);
        // A tapped day asks WEEK for that day only, so start and end are both today.
        assertEquals(LocalDate.now().toString(), tapped.param("starttime"));
        assertEquals(LocalDate.now().toString(), tapped.param("endtime"));
        assertEquals("中国,云南,昆明", tapped.param("city"));
        waitFor(() -> rows(home) == 1);
        // Hidden once a day is chosen, and shown again when all shows are listed.
        assertEquals(View.GONE, home.findViewById(R.id.btn_all_bg).getVisibility());

        // Clearing the stub's record first means the WEEK request read next is the one the swipe
        // sends, not the tap's.
        StubBackend.reset();
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // The next page is the following Monday-to-Sunday week: previousOrSame gives this week's
        // Monday, or today if it is Monday, and one week is added; on a Wednesday that is the
        // Monday five days later, ending six days after it.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(1);
        StubBackend.Request week = waitForRequest(WEEK);
        assertEquals(monday.toString(), week.param("starttime"));
        assertEquals(monday.plusDays(6).toString(), week.param("endtime"));
        // The month label follows that Monday, so a week that crosses a month end shows the
        // Monday's month.
        assertEquals(monday.getYear() + "年" + monday.getMonthValue() + "月", text(home, R.id.txt_month_old));

        click(home, R.id.layout_all_old);
        assertEquals("0", waitForRequest(ALL).param("page"));
        waitFor(() -> rows(home) == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_all_bg).getVisibility());
    }

    @Test
    public void withNoCitySavedTheLocatedCityIsUsedAndTheCityEntryOpensTheChoice() {
        // With no saved city the located one is used; its city and province suffixes are dropped,
        // both in the request and in the label.
        app().getSharedPreferences("stub_location", 0).edit().putString("latitude", "25.04").putString("longitude", "102.71")
                .putString("city", "昆明市").putString("province", "云南省").commit();
        HomePayActivity home = home();
        // The located city may arrive after the first request, so any ALL request carrying it
        // satisfies the wait.
        waitFor(() -> StubBackend.requests(ALL).stream().anyMatch(r -> "中国,云南,昆明".equals(r.param("city"))));
        assertEquals("昆明", text(home, R.id.txt_city_old));

        // Opening the city choice passes the current city list and finishes both the tab and
        // MainActivity.
        click(home, R.id.layout_choose_city_old);
        Intent city = started(home);
        assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals(Arrays.asList("昆明"), city.getStringArrayListExtra("ArrayList"));
        assertTrue(MainActivity.instance.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void vipCardIconOpensLoginTheCardOrTheMembershipForm() {
        // The same tab instance is clicked under three login states, so the choice is made at
        // click time: with no login it opens LoginActivity with LoginType "1", "S" opens the card,
        // and "0" opens the membership form.
        HomePayActivity home = home();
        click(home, R.id.main_vipcard_iv);
        Intent login = started(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("LoginType"));

        logIn("S");
        click(home, R.id.main_vipcard_iv);
        assertEquals(VipCardActivity.class.getName(), started(home).getComponent().getClassName());

        logIn("0");
        click(home, R.id.main_vipcard_iv);
        assertEquals(SupplyInfoActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsTheUpdateUntilPutOff() {
        home();
        waitForRequest(UPDATE);
        PopupWindow pop = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("新增会员专区，修复已知问题", text(pop.getContentView(), R.id.txt_content));
        pop.getContentView().findViewById(R.id.txt_close).performClick();
        assertFalse(pop.isShowing());
        // Putting off stores the offered version code "20" under serviceCodeNow; a second home()
        // then still finds the same latest pop-up, so no new one was shown.
        assertEquals("20", SPUtils.getStringPreference(app(), "serviceCodeNow", "viceCode", ""));

        StubBackend.reset();
        home();
        waitForRequest(UPDATE);
        assertSame(pop, shadowOf((Application) app()).getLatestPopupWindow());
    }
}
