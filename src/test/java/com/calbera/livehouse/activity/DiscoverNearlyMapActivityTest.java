/*
 * Tests the nearby map. It uses the list test's stored fix and a nick extra. The screen centres
 * the map on the fix and adds one marker per person in the find reply, the current user included.
 * The markers, centre, click listener and info window are read from private fields with
 * ReflectionHelpers, so the test depends on those field names.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.view.ViewGroup;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import java.util.List;
import org.junit.Test;

/** People nearby on the map: markers around the fix, a marker's info window, its head. */
public class DiscoverNearlyMapActivityTest extends ScreenTestBase {
    @Test
    public void showsThePeopleAsMarkersAndOpensAPersonsPage() {
        logIn("C");
        DiscoverNearlyListActivityTest.fix();
        Intent intent = new Intent(app(), DiscoverNearlyMapActivity.class).putExtra("nick", "我自己");
        DiscoverNearlyMapActivity screen = start(DiscoverNearlyMapActivity.class, intent);
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        List<Marker> markers = getField(map, "mMarkers");
        // Three markers: index 0 opens the current user's own page, and index 1 is user 1002.
        waitFor(() -> markers.size() == 3);
        assertEquals("116.3975", StubBackend.last("/app/lbs/find").param("lng"));
        LatLng centre = getField(map, "mCenter");
        assertEquals(39.9087, centre.latitude, 1e-9);
        assertEquals(116.3975, centre.longitude, 1e-9);
        // A 1e-9 tolerance compares the double coordinates.
        assertEquals(39.9120, markers.get(1).getPosition().latitude, 1e-9);

        // The listener is called directly, since no touch reaches the map.
        BaiduMap.OnMarkerClickListener tap = getField(map, "mOnMarkerClickListener");
        tap.onMarkerClick(markers.get(1));
        // The info window's view is read from its own mView field; its first child opens the
        // person's page.
        ViewGroup window = getField(getField(map, "mInfoWindow"), "mView");
        window.getChildAt(0).performClick();
        Intent page = started(screen);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("other", page.getStringExtra("type"));
        assertEquals("1002", page.getStringExtra("userid"));
        assertEquals("小林", page.getStringExtra("nick"));
        assertEquals("我自己", page.getStringExtra("mine_name"));

        tap.onMarkerClick(markers.get(0));
        window = getField(getField(map, "mInfoWindow"), "mView");
        window.getChildAt(0).performClick();
        // The marker at index 0 is the current user, so the page opens with type mine.
        assertEquals("mine", started(screen).getStringExtra("type"));
        // Tapping the window itself removes it, leaving the map's info window field null.
        window.performClick();
        assertNull(getField(map, "mInfoWindow"));
    }
}
