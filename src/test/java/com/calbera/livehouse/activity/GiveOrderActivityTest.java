/*
 * Tests the list of tickets bought for the user by others, and the path from a ticket to its QR
 * code image. Tapping a row's status writes the code to a file and starts an Intent whose "data"
 * bundle holds that file's URI under "image_urls". Starting ImagePagerActivity with the same
 * Intent then shows it as a one-image gallery.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.stub.StubBackend;
import java.io.File;
import org.junit.Test;

/** Tickets bought for me by others: a ticket's QR code saved as an image and shown full screen. */
public class GiveOrderActivityTest extends ScreenTestBase {
    @Test
    public void showsATicketsCodeAsAnImage() {
        logIn("C");
        GiveOrderActivity give = start(GiveOrderActivity.class);
        ListView list = (ListView) give.findViewById(R.id.order_list);
        // The list fills from the backend, so the request is inspected only after the row appears.
        waitFor(() -> list.getCount() == 1);
        StubBackend.Request sent = StubBackend.last("/app/order/sendOrderList");
        assertEquals(PHONE, sent.param("phonenum"));
        assertEquals(TOKEN, sent.param("token"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("“小林” 购买", ((TextView) row.findViewById(R.id.txt_nick)).getText().toString());

        row.findViewById(R.id.txt_order_status).performClick();
        Intent show = started(give);
        Bundle data = show.getBundleExtra("data");
        String[] urls = data.getStringArray("image_urls");
        // The URI must point at a real file, showing the image was written before the pager is
        // opened.
        assertTrue(new File(Uri.parse(urls[0]).getPath()).isFile());

        ImagePagerActivity pager = start(ImagePagerActivity.class, show);
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }
}
