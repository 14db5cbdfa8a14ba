/*
 * Checks the purchase outcome screens. BuyResultActivity is started with a boolean "buy_result"
 * extra that picks between the success and failure text. BuySuccessActivity hands off to the order
 * list and closes. The two helpers build a screen and read a TextView's text, so each test only
 * asserts.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import org.junit.Test;

/** The purchase's outcome pages. */
public class BuyResultActivityTest extends ScreenTestBase {
    /**
     * Starts the outcome screen with the extra it reads: true gives the success layout and false
     * the failure one.
     */
    static BuyResultActivity result(boolean paid) {
        return start(BuyResultActivity.class, new Intent(app(), BuyResultActivity.class).putExtra("buy_result", paid));
    }

    static String text(BuyResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSuccessHasNothingToRetry() {
        BuyResultActivity screen = result(true);
        assertEquals("购买成功", text(screen, R.id.txt_result));
        // On success the button row is INVISIBLE, not GONE, so it still takes its space in the
        // layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_btn).getVisibility());
    }

    @Test
    public void aFailureOffersToBuyAgain() {
        BuyResultActivity screen = result(false);
        assertEquals("购买失败", text(screen, R.id.txt_result));
        // Buying again only finishes this screen; no new activity is expected to start.
        click(screen, R.id.btn_buy_again);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSuccessPageLeadsToMyOrders() {
        BuySuccessActivity screen = start(BuySuccessActivity.class);
        assertEquals("去订单", ((TextView) screen.findViewById(R.id.txt_to_order)).getText().toString());
        click(screen, R.id.txt_to_order);
        Intent orders = started(screen);
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The "type" extra tells MineOrderActivity which screen opened it, and the success page
        // finishes so that back does not return to it.
        assertEquals("BuySuccessActivity", orders.getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }
}
