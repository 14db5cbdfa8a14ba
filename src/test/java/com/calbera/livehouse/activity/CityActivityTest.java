/*
 * Tests the city picker. open() starts it with the cities already chosen, passed in the
 * "ArrayList" extra. cell() finds a tappable grid cell by its visible text, and tap() clicks it.
 * The tests tap cells or a search result, press OK and then check one of three outcomes: the saved
 * city preference, the main screen that is started, or the result returned to the VIP zone.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.utils.SPUtils;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** The city choice: grid taps, the searched A–Z list, OK back to the main screen, the VIP zone's one city. */
public class CityActivityTest extends ScreenTestBase {
    /** Opens the choice as the home tab does, with the cities chosen so far. */
    static CityActivity open(String... chosen) {
        Intent intent = new Intent(app(), CityActivity.class);
        intent.putStringArrayListExtra("ArrayList", new ArrayList<>(Arrays.asList(chosen)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return start(CityActivity.class, intent);
    }

    /** The tappable cell showing {@code name} in a grid of city cells. */
    static View cell(View grid, String name) {
        // Searches depth-first. A TextView that is shown and carries the name returns its parent,
        // which is the view taking the click. isShown() is false if any ancestor is hidden, so
        // hidden copies of a name are skipped.
        if (grid instanceof TextView && grid.isShown() && name.equals(((TextView) grid).getText().toString())) {
            return (View) grid.getParent();
        }
        if (grid instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
                View found = cell(((ViewGroup) grid).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown cell carries the name; the tests use this to assert that a city is
        // absent from a row.
        return null;
    }

    static void tap(CityActivity screen, String name) {
        // performClick() returns false when the cell has no click listener, so the assertion also
        // fails on a cell that can't be tapped.
        assertTrue(cell(screen.findViewById(R.id.layout_city), name).performClick());
    }

    @Test
    public void citiesTappedInTheGridAreSavedAndTheMainScreenReopens() {
        // Starting from the nationwide entry, tapping two cities replaces it. The chosen row then
        // holds both cities and no longer holds the nationwide cell.
        CityActivity city = open("全国");
        waitForRequest("/app/V2_0/couponController/queryAllVenueName");
        tap(city, "上海");
        tap(city, "杭州");
        View chosen = city.findViewById(R.id.layout_select);
        assertTrue(cell(chosen, "上海") != null && cell(chosen, "杭州") != null && cell(chosen, "全国") == null);

        click(city, R.id.btn_right);
        // The chosen names are joined by a comma, in tap order, under the cityname key of the city
        // preference file.
        assertEquals("上海,杭州", SPUtils.getStringPreference(app(), "city", "cityname", ""));
        Intent main = started(city);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with show=pay, finishes the picker and opens on tab a with
        // the checked home icon and a black label.
        assertEquals("pay", main.getStringExtra("show"));
        assertTrue(city.isFinishing());
        MainActivity home = start(MainActivity.class, main);
        assertEquals("a", MainActivity.tabhost.getCurrentTabTag());
        assertEquals(R.drawable.home_checked, shadowOf(((ImageView) home.findViewById(R.id.radio_button0)).getDrawable()).getCreatedFromResId());
        assertEquals(home.getResources().getColor(R.color.black), ((TextView) home.findViewById(R.id.radio_text0)).getCurrentTextColor());
    }

    @Test
    public void nothingChosenIsRefused() {
        // Tapping the only chosen city deselects it. OK then toasts, keeps the screen open and
        // saves nothing, so the preference stays at its default.
        CityActivity city = open("上海");
        tap(city, "上海");
        click(city, R.id.btn_right);
        assertEquals("请选择城市", toast());
        assertFalse(city.isFinishing());
        assertEquals("", SPUtils.getStringPreference(app(), "city", "cityname", ""));
    }

    @Test
    public void aCityPickedFromTheSearchedListIsSaved() {
        CityActivity city = open("全国");
        ((EditText) city.findViewById(R.id.edit_search)).setText("chengdu");
        ListView list = (ListView) city.findViewById(R.id.city_list);
        // Lets the filtering run after the search text is set; the Latin-letter query narrows the
        // list to one city.
        idle(0);
        assertEquals(1, list.getCount());
        // Picking the row adds that city to the chosen row, and OK saves it alone.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(cell(city.findViewById(R.id.layout_select), "成都") != null);

        click(city, R.id.btn_right);
        assertEquals("成都", SPUtils.getStringPreference(app(), "city", "cityname", ""));
    }

    @Test
    public void vipZoneGetsBackExactlyOneCity() {
        Intent intent = new Intent(app(), CityActivity.class);
        intent.putStringArrayListExtra("ArrayList", new ArrayList<>(Arrays.asList("全国")));
        // With Entrance=vip the screen returns a result instead of saving. After two taps only the
        // last-tapped city comes back, with result code 1.
        intent.putExtra("Entrance", "vip");
        CityActivity city = start(CityActivity.class, intent);
        tap(city, "上海");
        tap(city, "杭州");
        click(city, R.id.btn_right);
        assertEquals(1, shadowOf(city).getResultCode());
        assertEquals("杭州", shadowOf(city).getResultIntent().getStringExtra("city"));
        assertTrue(city.isFinishing());
    }
}
