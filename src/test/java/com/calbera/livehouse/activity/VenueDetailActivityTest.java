/*
 * Checks VenueDetailActivity against the backend's reply for one venue. Each test opens the page
 * for venue 201 through open(), which also confirms the lookup was sent with that id, then reads
 * the views the reply filled. The first test walks the page in order: title, phone and map marker,
 * then the address and the call intent, then the show list. It ends by opening a show, which also
 * finishes the venue page. The second test swaps in a reply with an empty show list before
 * opening.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.Marker;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A venue's page: its details, its place on the map, a call, its shows. */
public class VenueDetailActivityTest extends ScreenTestBase {
    static final String VENUE = "/app/V2_0/venuesController/searchVenuesAndPlayListByID";

    /**
     * Opens the page with the "venuesId" extra and blocks until the VENUE request arrives, so
     * every test starts after the lookup was answered; the assert ties the request's id parameter
     * to that extra.
     */
    static VenueDetailActivity open() {
        VenueDetailActivity venue = start(VenueDetailActivity.class,
                new Intent(app(), VenueDetailActivity.class).putExtra("venuesId", "201"));
        assertEquals("201", waitForRequest(VENUE).param("id"));
        return venue;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVenueOnTheMapAndOpensItsShows() {
        VenueDetailActivity venue = open();
        assertEquals("星光现场", text(venue.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("010-66668888", text(venue.getWindow().getDecorView(), R.id.txt_telep));
        Marker marker = ReflectionHelpers.getField(venue, "mMarker");
        // Coordinates are compared with a 1e-4 tolerance because venues_coordinates is a text
        // field that gets parsed into doubles.
        assertEquals(39.91, marker.getPosition().latitude, 1e-4);
        assertEquals(116.40, marker.getPosition().longitude, 1e-4);

        click(venue, R.id.img_skip);
        assertEquals("地址：北京市东城区演乐胡同8号", text(venue.getWindow().getDecorView(), R.id.txt_venue_address));
        click(venue, R.id.layout_telep);
        Intent call = started(venue);
        // ACTION_CALL places the call directly rather than opening the dialer, and the number goes
        // into the tel: URI exactly as shown, dashes kept.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-66668888", call.getDataString());

        LinearLayout shows = (LinearLayout) venue.findViewById(R.id.layout_playList);
        // There is one row per show in the reply's list, so child 1 is the second show.
        assertEquals(2, shows.getChildCount());
        assertEquals("民谣之夜", text(shows.getChildAt(1), R.id.txt_show_name));
        assertEquals("￥60.0起", text(shows.getChildAt(1), R.id.txt_price));
        // performClick returns true only when a click listener ran, so this also fails if the
        // row's layout_item has no listener.
        assertTrue(shows.getChildAt(0).findViewById(R.id.layout_item).performClick());
        Intent show = started(venue);
        assertEquals(PlayActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("101", show.getStringExtra("playid"));
        assertTrue(venue.isFinishing());
    }

    @Test
    public void aVenueWithoutShowsSaysSo() {
        // The reply gives only a name, an empty introduction and coordinates, with an empty list;
        // txt_nothing must then be visible.
        StubBackend.answer(VENUE, "{\"ret\":200,\"map\":{\"venues_name\":\"地下通道\",\"venue_introduction\":\"\","
                + "\"venues_coordinates\":\"116.38,39.93\"},\"list\":[]}");
        VenueDetailActivity venue = open();
        assertEquals(View.VISIBLE, venue.findViewById(R.id.txt_nothing).getVisibility());
    }
}
