/*
 * Tests a musician's page, opened by user id, which shows the musician and a list of their tracks
 * and plays a track in a play bar. open logs in, starts the page for user 2001 and waits until
 * both tracks are drawn, leaving the screen and its list in fields for the tests. The playing test
 * registers both track sources with ShadowMediaPlayer, plays one track and then the other, checks
 * the listen-count request, and stops playback from the bar. The screen's private player field
 * "mp" is read by reflection to see whether it is playing or released.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.stub.StubBackend;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A musician's page: who they are, their tracks, playing one. */
public class MusicanActivityTest extends ScreenTestBase {
    /**
     * Set by open; each test calls open before using them.
     */
    MusicanActivity screen;
    ListView tracks;

    void open() {
        logIn("C");
        // The user id extra picks whose page and tracks are requested.
        screen = start(MusicanActivity.class, new Intent(app(), MusicanActivity.class).putExtra("userid", "2001"));
        tracks = (ListView) screen.findViewById(R.id.musican_detial_musican_lv);
        waitFor(() -> tracks.getChildCount() == 2);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMusicianAndTheirTracks() {
        open();
        StubBackend.Request asked = StubBackend.last("/app/V2_0/myActivityController/productionDetailByUserid");
        assertEquals("2001", asked.param("userid"));
        assertEquals(TOKEN, asked.param("token"));
        // The name and signature are found through the window's decor view, since they are in the
        // page's header.
        assertEquals("老周", text(screen.getWindow().getDecorView(), R.id.musican_txt_name));
        assertEquals("民谣，吉他弹唱", text(screen.getWindow().getDecorView(), R.id.musican_txt_signature));
        assertEquals("南方的夜", text(tracks.getChildAt(0), R.id.item_name_tv));
        assertEquals("56", text(tracks.getChildAt(1), R.id.item_musi_count_tv));
    }

    @Test
    public void playsATrackCountsTheListenAndStopsFromThePlayBar() {
        // Each track's data source is registered as 60000 ms long with no preparation delay, so
        // the screen's player can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example:8080/music/3001.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example:8080/music/3002.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        open();
        // Playing a track shows the play bar with its name and sends linsinnumberAddOne with the
        // track's pid.
        tracks.getChildAt(0).findViewById(R.id.item_musi_play_iv).performClick();
        View bar = screen.findViewById(R.id.musican_play_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("南方的夜", text(bar, R.id.musican_name_tv));
        assertEquals("3001", waitForRequest("/app/V2_0/myActivityController/linsinnumberAddOne").param("pid"));
        assertTrue(((MediaPlayer) getField(screen, "mp")).isPlaying());
        tracks.getChildAt(1).findViewById(R.id.item_musi_play_iv).performClick(); // the other track plays instead
        assertEquals("旧车站", text(bar, R.id.musican_name_tv));
        // After queued work has run, the second track's player is still playing.
        idle(25);
        assertTrue(((MediaPlayer) getField(screen, "mp")).isPlaying());

        // The bar's play button stops playback, hides the bar and sets the player field to null.
        click(screen, R.id.musican_play_iv);
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(getField(screen, "mp"));

        // The back button finishes the page.
        click(screen, R.id.musican_img_back);
        assertTrue(screen.isFinishing());
    }
}
