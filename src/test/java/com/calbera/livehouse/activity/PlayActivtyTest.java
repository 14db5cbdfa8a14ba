/*
 * Drives the show page PlayActivty through the shared screen base: open builds the launching
 * intent with every extra the page reads, after first running the recommendations flow, and each
 * test then checks one area of the page. The first test walks the band grid into its member grid
 * and back and switches tabs. The second follows the venue and people links. The third shows that
 * buying needs a login and what the buy intent carries, and the last shows the free layout chosen
 * by the issale extra.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.staggeredgridview.StaggeredGridView;
import org.junit.Test;

/** The older show page: the show from its extras, the bands from the recommendations, buying. */
public class PlayActivtyTest extends ScreenTestBase {
    /** The show as the host would hand it over, with the extras the page reads. */
    static PlayActivty open(String issale) {
        // Runs the recommendations screen and taps its show first, so the state that flow leaves
        // behind is in place before this page starts; the page is expected to take its bands from
        // there, and the two bands the recommend test counts match the two grid children asserted
        // below. The intent that tap starts is not reused.
        RecommendActivityTest.openAndTapTheShow();
        // Every extra is a string except year, month and date, which are ints; issale picks
        // between the buy button and the free label, and the prices go in with two decimals.
        Intent intent = new Intent(app(), PlayActivty.class).putExtra("showid", "101")
                .putExtra("starttime", "2030-06-15 20:00").putExtra("endtime", "2030-06-15 22:30")
                .putExtra("saleprice", "120.00").putExtra("presaleprice", "80.00").putExtra("issale", issale)
                .putExtra("title", "夏夜摇滚专场").putExtra("venus_id", "201").putExtra("venus_name", "星光现场")
                .putExtra("venues_number", "010-66668888").putExtra("brief", "<p>回声乐队</p>").putExtra("where", "recommend")
                .putExtra("year", 2030).putExtra("month", 6).putExtra("date", 15).putExtra("week", "星期六");
        // Starting the activity with this intent makes the page read the extras above as if the
        // host had launched it.
        return start(PlayActivty.class, intent);
    }

    /**
     * Reads a TextView's current text by id; the cast throws ClassCastException if the id names
     * another kind of view.
     */
    static String text(PlayActivty play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShowItsBandsAndTheirMembers() {
        PlayActivty play = open("yes");
        // The top time line keeps only the month-day and time of starttime ("2030-06-15 20:00"
        // gives "06-15 20:00") and appends the week extra.
        assertEquals("06-15 20:00 星期六", text(play, R.id.txt_time_top));
        // The prices are shown without decimals: "120.00" becomes "120" and "80.00" becomes "80".
        assertEquals("120", text(play, R.id.txt_saleprice));
        assertEquals("80", text(play, R.id.txt_presaleprice));
        StaggeredGridView bands = (StaggeredGridView) play.findViewById(R.id.band_gridview);
        StaggeredGridView members = (StaggeredGridView) play.findViewById(R.id.group_gridview);
        assertEquals(2, bands.getChildCount());

        // The second band has no members, so tapping it keeps the member grid hidden; tapping the
        // first swaps the grids, hiding the bands and showing its three members.
        bands.getChildAt(1).performClick(); // 没有成员的乐队
        assertEquals(View.GONE, members.getVisibility());
        bands.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(View.GONE, bands.getVisibility());
        assertEquals(3, members.getChildCount());
        assertEquals("阿杰", ((TextView) members.getChildAt(1).findViewById(R.id.txt_name_singer)).getText().toString());
        // Tapping a member brings the band grid back.
        members.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bands.getVisibility());

        // Switching to the second tab shows its content, leaves the first INVISIBLE rather than
        // GONE, and colours the band tab label with blue_3.
        click(play, R.id.layout_tab_2);
        assertEquals(View.VISIBLE, play.findViewById(R.id.layout_tab_content_2).getVisibility());
        assertEquals(View.INVISIBLE, play.findViewById(R.id.layout_tab_content_1).getVisibility());
        assertEquals(play.getResources().getColor(R.color.blue_3), ((TextView) play.findViewById(R.id.txt_tab_band)).getCurrentTextColor());
    }

    @Test
    public void opensTheVenueAndThePeopleLists() {
        PlayActivty play = open("yes");
        click(play, R.id.txt_venue_top);
        Intent venue = started(play);
        assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("201", venue.getStringExtra("venuesId"));
        click(play, R.id.img_head_5);
        assertEquals(ConcernActivity.class.getName(), started(play).getComponent().getClassName());
        click(play, R.id.img_head_others_5);
        assertEquals(OtherBuyActivity.class.getName(), started(play).getComponent().getClassName());
    }

    @Test
    public void buysTheFirstTicketOnSaleOnceLoggedIn() {
        PlayActivty play = open("yes");
        // With nobody logged in, the buy row leads to LoginActivity instead of buying.
        click(play, R.id.layout_buy_now);
        assertEquals(LoginActivity.class.getName(), started(play).getComponent().getClassName());

        logIn("C");
        // After a grade C login the same tap starts BuyActivity for the first ticket on sale: its
        // id, its type name, the presale price as a float string ("80.0"), a remaining count of
        // 20, and the show id taken from the extras.
        click(play, R.id.layout_buy_now);
        Intent buy = started(play);
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("301", buy.getStringExtra("id"));
        assertEquals("预售票", buy.getStringExtra("ticketTypeName"));
        assertEquals("80.0", buy.getStringExtra("chose_price"));
        assertEquals(20, buy.getIntExtra("lastcount", 0));
        assertEquals("101", buy.getStringExtra("showid"));
    }

    @Test
    public void aFreeShowHasNoBuyButton() {
        // With issale "no" the buy row is GONE and the free label is shown in its place.
        PlayActivty play = open("no");
        assertEquals(View.GONE, play.findViewById(R.id.layout_buy_now).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.txt_free).getVisibility());
    }
}
