/*
 * Exercises RecommendActivity's three tabs. openAndTapTheShow waits for the show list to load and
 * taps its row, and the show page test reuses it. tapFirst checks that a tab's list is visible,
 * taps its first row and returns one extra of the intent that tap started. The test confirms that
 * each tab changes the title and that each row opens its page with the right id.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import org.junit.Test;

/** Recommendations: three tabs of shows, bands and venues, each row opening its page. */
public class RecommendActivityTest extends ScreenTestBase {
    /** Opens the recommendations and taps the recommended show, as a user would. */
    static RecommendActivity openAndTapTheShow() {
        RecommendActivity recommend = start(RecommendActivity.class);
        ListView plays = (ListView) recommend.findViewById(R.id.play_list);
        // The list fills asynchronously from the backend, so the tap waits until exactly one show
        // is present; tapping earlier would click an empty list.
        waitFor(() -> plays.getCount() == 1);
        plays.performItemClick(null, 0, 0);
        return recommend;
    }

    static String tapFirst(RecommendActivity recommend, int list, String extra) {
        ListView view = (ListView) recommend.findViewById(list);
        assertEquals(View.VISIBLE, view.getVisibility());
        // performItemClick with a null view and id 0 is enough to fire the list's item listener
        // for position 0.
        view.performItemClick(null, 0, 0);
        return started(recommend).getStringExtra(extra);
    }

    @Test
    public void eachTabOpensItsPage() {
        RecommendActivity recommend = openAndTapTheShow();
        Intent show = started(recommend);
        assertEquals(PlayActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("101", show.getStringExtra("playid"));
        assertEquals(2, RecommendActivity.bandList.size());

        // Choosing a tab changes the title and hides the other lists, so the show list is GONE
        // once the band tab is chosen.
        click(recommend, R.id.layout_band);
        assertEquals("推荐音乐人", ((TextView) recommend.findViewById(R.id.txt_title_content)).getText().toString());
        assertEquals(View.GONE, recommend.findViewById(R.id.play_list).getVisibility());
        assertEquals("401", tapFirst(recommend, R.id.band_list, "bandid"));

        click(recommend, R.id.layout_address);
        assertEquals("推荐场地", ((TextView) recommend.findViewById(R.id.txt_title_content)).getText().toString());
        assertEquals("201", tapFirst(recommend, R.id.venue_list, "venuesId"));
    }
}
