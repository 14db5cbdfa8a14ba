/*
 * Shows a membership card built from values stored in the "user" preferences: the nick fills the
 * name label, the phone number becomes a Code 128 barcode, and the member grade picks matching
 * page and card backgrounds. onCreate inflates the layout first, then initView finds the views
 * before the barcode and background steps use them and ends with a short vibration. The barcode
 * bitmap is turned a quarter turn before it is shown. Touch handling watches vertical swipes and
 * closes the screen on an upward one.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.utils.SPUtils;

public class VipCardActivity extends Activity {

    private RelativeLayout mCardIv;

    private RelativeLayout mMianIv;

    private ImageView mVipCodeIv;

    private TextView mVipcardName;

    private RelativeLayout mCodeRl;

    /**
     * y1 keeps the Y of the last press and y2 the Y of the last release; dispatchTouchEvent
     * compares the two.
     */
    float y1 = 0;

    float y2 = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vipcard);

        initView();
    }


    @SuppressLint("NewApi")
    public void initView() {
        mMianIv = (RelativeLayout) findViewById(R.id.vipcard_main_bg);
        mCardIv = (RelativeLayout) findViewById(R.id.vipcard_card_bg);

        mVipcardName = (TextView) findViewById(R.id.vipcard_name);
        // With the empty default, a missing nick leaves the label blank.
        String userNick = SPUtils.getStringPreference(this,
                "user", "nick", "");
        Log.i("userNick ", "userNick == " + userNick);
        mVipcardName.setText(userNick);

        mVipCodeIv = (ImageView) findViewById(R.id.vipcard_code_img);

        String phonenum = SPUtils.getStringPreference(this,
                "user", "phone", "");
        // This must follow the lookup of mVipCodeIv, since CreateOneDCode sizes the barcode from
        // that view's layout params.
        CreateOneDCode(phonenum);

        String vipStr = SPUtils.getStringPreference(this,
                "user", "membergrade", "");

        // Any other grade, the empty default included, keeps the backgrounds set by the layout.
        if ("A".equals(vipStr)) {
            mMianIv.setBackgroundResource(R.drawable.a_bg);
            mCardIv.setBackgroundResource(R.drawable.card_a);
        } else if ("B".equals(vipStr)) {
            mMianIv.setBackgroundResource(R.drawable.b_bg);
            mCardIv.setBackgroundResource(R.drawable.card_b);
        } else if ("C".equals(vipStr)) {
            mMianIv.setBackgroundResource(R.drawable.c_bg);
            mCardIv.setBackgroundResource(R.drawable.card_c);
        } else if ("S".equals(vipStr)) {
            mMianIv.setBackgroundResource(R.drawable.s_bg);
            mCardIv.setBackgroundResource(R.drawable.card_s);
        }

        shock();

    }

    private void shock() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);

        // Values are milliseconds, so the whole buzz lasts 1000 ms with two 400 ms pulses.
        long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启

        vibrator.vibrate(pattern, -1);           //只播放一次，不重复
    }


    @SuppressLint("NewApi")
    public void CreateOneDCode(String content) {

        try {
            // Width and height go to encode swapped because the image is rotated afterwards: a 200
            // by 600 view gets a 600 by 200 barcode that ends up 200 by 600. A negative size such
            // as MATCH_PARENT makes encode throw, and the catch leaves the view without a barcode.
            int _width = mVipCodeIv.getLayoutParams().width;
            int _height = mVipCodeIv.getLayoutParams().height;
            Log.i("VipCardAct", "  _width ==  " + _width + " _height=== " + _height);
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.CODE_128,
                    _height, _width);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // A new int array is all zero, which is transparent in ARGB, so only the bars are
            // painted black.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }

                }
            }
            Log.i("VipCardAct", "  width ==  " + width + " height=== " + height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Log.i("VipCardAct", "  bitmap.getWidth() ==  " + bitmap.getWidth() + " bitmap.getHeight()=== " + bitmap.getHeight());

            // If rotation ran out of memory this gets null and the background is cleared.
            mVipCodeIv.setBackground(adjustPhotoRotation(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Drawable adjustPhotoRotation(Bitmap bm) {
        Drawable codeDra = null;

        Matrix m = new Matrix();
        // createBitmap fits the rotated bounds, so a W by H bitmap comes back H by W.
        m.setRotate(90, (float) bm.getWidth() / 2,
                (float) bm.getHeight() / 2);
        try {
            Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), m, true);
            codeDra = new BitmapDrawable(bm1);
        } catch (OutOfMemoryError ex) {
        }

        return codeDra;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean b = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            y1 = event.getY();

            Log.i("vipCardAct", "y1 ==  " + y1);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            y2 = event.getY();

            Log.i("vipCardAct", "y2 ==  " + y2);

            // Y grows downward, so pressing at 800 and releasing at 650 gives 150, an upward swipe
            // that closes the screen with the upward animation. A downward swipe over 100 only
            // returns true.
            if (y1 - y2 > 100) {
                Log.i("vipCardAct", "onTop ++ ");
                finish();
                overridePendingTransition(R.anim.activity_open_up, R.anim.activity_close_up);
                b = true;
            } else if (y2 - y1 > 100) {
                Log.i("vipCardAct", "onDown ++ ");
                b = true;
            }

        }
        // Taps and moves of 100 pixels or less return false.
        return b;
    }
}
