/*
 * Opens BandIntroduceActivity for band "501", whose single bandIndexList reply feeds the intro,
 * both list tabs and the shows popup. Tab 2 lists members in a GridView, tab 3 lists works in a
 * ListView, and the shows list sits in a PopupWindow found through the application shadow. Rows
 * are laid out some time after the reply, so the tests wait on child counts. The empty-reply test
 * checks the placeholders for a band with no works and no shows.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** A band's page: intro, members, works, and its shows opening a show's page. */
public class BandIntroduceActivityTest extends ScreenTestBase {
    BandIntroduceActivity open() {
        BandIntroduceActivity band = start(BandIntroduceActivity.class,
                new Intent(app(), BandIntroduceActivity.class).putExtra("bandid", "501"));
        // The bandid extra must reach bandIndexList unchanged; waitForRequest also lets the reply
        // fill the views.
        assertEquals("501", waitForRequest("/app/appNewBand/bandIndexList").param("bandid"));
        return band;
    }

    static String text(BandIntroduceActivity band, int id) {
        return ((TextView) band.findViewById(id)).getText().toString();
    }

    @Test
    public void showsIntroMembersWorksAndOpensAShow() {
        BandIntroduceActivity band = open();
        assertEquals("木马乐队", text(band, R.id.txt_name_band));
        assertEquals("成立于2010年的独立摇滚乐队。", text(band, R.id.txt_content).trim());

        click(band, R.id.layout_tab_2);
        assertEquals(View.VISIBLE, band.findViewById(R.id.layout_tab_content_2).getVisibility());
        // Switching tabs hides the other content with INVISIBLE, not GONE, so the test checks for
        // that exact value.
        assertEquals(View.INVISIBLE, band.findViewById(R.id.layout_tab_content_1).getVisibility());
        GridView members = (GridView) band.findViewById(R.id.band_gridview);
        // Child views exist only after the GridView lays out its adapter, so the count is polled
        // instead of read at once.
        waitFor(() -> members.getChildCount() == 2);
        assertEquals("贝斯", ((TextView) members.getChildAt(1).findViewById(R.id.txt_job)).getText().toString());

        click(band, R.id.layout_tab_3);
        ListView works = (ListView) band.findViewById(R.id.production_list);
        waitFor(() -> works.getChildCount() == 1);
        assertEquals("夜航", ((TextView) works.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, band.findViewById(R.id.txt_production).getVisibility());

        click(band, R.id.layout_show_down);
        PopupWindow pop = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView shows = (ListView) pop.getContentView().findViewById(R.id.show_list);
        waitFor(() -> shows.getChildCount() == 1);
        assertEquals("木马乐队巡演·北京站", ((TextView) shows.getChildAt(0).findViewById(R.id.txt_show_name)).getText().toString());
        // Tapping a show opens PlayActivity with its playid, its venus_id and where "band", and
        // leaves the parsed band in the static BandIntroduceActivity.bandList.
        shows.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent show = started(band);
        assertEquals(PlayActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("701", show.getStringExtra("playid"));
        assertEquals("801", show.getStringExtra("venus_id"));
        assertEquals("band", show.getStringExtra("where"));
        assertEquals("木马乐队", BandIntroduceActivity.bandList.get(0).getBand_name());

        // layout_show_top closes the popup and brings back layout_show_down as the way to reopen
        // it.
        pop.getContentView().findViewById(R.id.layout_show_top).performClick();
        assertTrue(!pop.isShowing());
        assertEquals(View.VISIBLE, band.findViewById(R.id.layout_show_down).getVisibility());
    }

    @Test
    public void noWorksAndNoShowsSayNone() {
        // With empty member, work and show lists, txt_production is shown and layout_show_down is
        // set to GONE.
        StubBackend.answer("/app/appNewBand/bandIndexList", "{\"ret\":200,\"bandinfo\":{\"band_id\":\"501\",\"band_name\":\"木马乐队\","
                + "\"band_cover\":\"\",\"band_introduce\":\"\",\"bandGroupList\":[],\"productionList\":[],\"playList\":[]}}");
        BandIntroduceActivity band = open();
        assertEquals(View.VISIBLE, band.findViewById(R.id.txt_production).getVisibility());
        assertEquals(View.GONE, band.findViewById(R.id.layout_show_down).getVisibility());
    }
}
