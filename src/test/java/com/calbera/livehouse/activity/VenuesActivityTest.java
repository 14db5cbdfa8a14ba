/*
 * Starts VenuesActivity against the backend's venue list. A tap on a row must start
 * VenueDetailActivity with that venue's id, and an error code in the reply must become a toast.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;

/** The venue list: each venue opens its page. */
public class VenuesActivityTest extends ScreenTestBase {
    static final String VENUES = "/app/V2_0/venuesController/searchVenuesList";

    @Test
    public void aVenueOpensItsPage() {
        VenuesActivity venues = start(VenuesActivity.class);
        ListView list = (ListView) venues.findViewById(R.id.venues_lv);
        waitFor(() -> list.getCount() == 2);
        // Position 1 is the second of the two venues, whose id is expected to be 202.
        list.performItemClick(null, 1, 1);
        Intent venue = started(venues);
        assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("202", venue.getStringExtra("venuesId"));
    }

    @Test
    public void anErrorIsToldByItsCode() {
        // A reply holding only ret 261, with no list, is enough for the page to show its message
        // for that code.
        StubBackend.answer(VENUES, "{\"ret\":261}");
        start(VenuesActivity.class);
        waitForRequest(VENUES);
        assertEquals("场馆不存在", toast());
    }
}
