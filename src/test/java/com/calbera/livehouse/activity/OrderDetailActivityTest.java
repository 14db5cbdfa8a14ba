/*
 * Reaches OrderDetailActivity the way a user does. It saves a user record, opens the order list
 * through MineOrderActivityTest, taps the first order's state area, and starts the detail screen
 * with the intent that tap produced. It then checks the order fields and decodes each ticket's QR
 * code image with ZXing. The second ticket's code is expected to hold the saved user's phone
 * number.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;

/** A paid order's details: its fields and a QR code per ticket. */
public class OrderDetailActivityTest extends ScreenTestBase {
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What a QR code image holds. */
    static String read(ImageView code) throws Exception {
        // Fails with a cast error if the image is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Copies the pixels row by row into an array of width × height ints (an 8 × 8 image gives
        // 64). It then wraps them as a luminance source, binarizes and decodes. decode throws when
        // no QR code is found, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showsTheOrderAndACodePerTicket() throws Exception {
        UserInfo.Info user = new UserInfo.Info(); // 登录时存下的用户
        // The user row is written to the local database before any screen opens, and the database
        // handle is closed right after.
        user.setId(USER_ID);
        user.setPhonenum(PHONE);
        DbOperator db = DbFactory.NewDbOperator(app());
        db.addUserInfo(app(), user);
        db.close();
        MineOrderActivity orders = MineOrderActivityTest.open();
        MineOrderActivityTest.tap(orders, 0, R.id.layout_state);
        // The intent the tap started is passed on as it is, so the detail screen gets the same
        // extras.
        OrderDetailActivity detail = start(OrderDetailActivity.class, started(orders));

        View screen = detail.getWindow().getDecorView();
        assertEquals("订单：DD203006150001", text(screen, R.id.txt_order_id));
        assertEquals("05-20 10:30:00", text(screen, R.id.txt_order_time));
        assertEquals("时间：2030-06-15 20:00:00", text(screen, R.id.txt_start_time));
        assertEquals("场馆：星光现场", text(screen, R.id.txt_address));
        assertEquals("城市：北京", text(screen, R.id.txt_city));
        assertEquals("票务类型：预售票", text(screen, R.id.txt_ticket_type));
        assertEquals("票价：￥80.0", text(screen, R.id.txt_price));
        assertEquals("数量：2", text(screen, R.id.txt_count));

        LinearLayout tickets = (LinearLayout) detail.findViewById(R.id.layout_ticketList);
        // Two ticket rows for a count of 2, each with its own password and code.
        assertEquals(2, tickets.getChildCount());
        assertEquals("密码：830216", text(tickets.getChildAt(1), R.id.txt_password));
        assertEquals(PHONE, read((ImageView) tickets.getChildAt(1).findViewById(R.id.img_code)));
    }
}
