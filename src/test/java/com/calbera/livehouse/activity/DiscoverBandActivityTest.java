/*
 * Checks that the band grid opens with twenty adapter items and at least one laid-out cell, and
 * that it finishes when the back image is tapped.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import org.junit.Test;

/** The band grid: twenty default cells, back closes it. */
public class DiscoverBandActivityTest extends ScreenTestBase {
    @Test
    public void showsItsGridAndClosesOnBack() {
        DiscoverBandActivity screen = start(DiscoverBandActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.band_gridview);
        // The adapter holds twenty items, but only those that fit are laid out as children, hence
        // the weaker check below.
        assertEquals(20, grid.getAdapter().getCount());
        assertTrue(grid.getChildCount() > 0);
        click(screen, R.id.img_back);
        assertTrue(screen.isFinishing());
    }
}
