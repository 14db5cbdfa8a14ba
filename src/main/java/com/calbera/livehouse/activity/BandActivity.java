/*
 * Hosts the band's home screen: its menu rows and header icon all feed one click handler that
 * opens another screen, and the back key goes through a two-press exit check. The views are looked
 * up in initView and only then registered in listener, so listener needs initView to have run
 * first or the fields would still be null. The exit check keeps the time of the last prompt in a
 * field between key events.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.zxing.CaptureActivity;

public class BandActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Menu rows looked up from activity_band. Only some of them have a case in onClick; a click on
     * any other row reaches the default branch and does nothing.
     */
    private View layout_collect,layout_fans,layout_attention,layout_play,layout_photo,layout_invitation,
            layout_production,layout_integral,layout_my_order,layout_check,layout_setting;
    private ImageView img_skip;

    @Override
    public void logicDispose() {

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_band);
    }

    @Override
    public void initView() {
        layout_collect = findViewById(R.id.layout_collect);
        layout_fans = findViewById(R.id.layout_fans);
        layout_attention = findViewById(R.id.layout_attention);
        layout_play = findViewById(R.id.layout_play);
        layout_photo = findViewById(R.id.layout_photo);
        layout_invitation = findViewById(R.id.layout_invitation);
        layout_production = findViewById(R.id.layout_production);
        layout_integral = findViewById(R.id.layout_integral);
        layout_my_order = findViewById(R.id.layout_my_order);
        layout_check = findViewById(R.id.layout_check);
        layout_setting = findViewById(R.id.layout_setting);
        img_skip = (ImageView) findViewById(R.id.img_skip);
    }

    @Override
    public void listener() {
        layout_collect.setOnClickListener(this);
        layout_fans.setOnClickListener(this);
        layout_attention.setOnClickListener(this);
        layout_play.setOnClickListener(this);
        layout_photo.setOnClickListener(this);
        layout_invitation.setOnClickListener(this);
        layout_production.setOnClickListener(this);
        layout_integral.setOnClickListener(this);
        layout_my_order.setOnClickListener(this);
        layout_check.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        img_skip.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Every handled case starts a new screen and leaves this one on the
     * back stack. The order screen also receives a "type" extra naming this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_skip:
                Intent intent = new Intent(this, BandInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_fans:
                Intent intent_fans = new Intent(this, MineFansActivity.class);
                startActivity(intent_fans);
                break;
            case R.id.layout_attention:
                Intent intent_attention = new Intent(this, MineAttentionActivity.class);
                startActivity(intent_attention);
                break;
            case R.id.layout_integral:
                Intent intent_band = new Intent(this, BandIntroduceActivity.class);
                startActivity(intent_band);
                break;
            case R.id.layout_my_order:
                Intent intent_order = new Intent(this, MineOrderActivity.class);
                intent_order.putExtra("type", "BandActivity");
                startActivity(intent_order);
                break;
            case R.id.layout_check:
                Intent intent_check = new Intent(this, CaptureActivity.class);
                startActivity(intent_check);
                break;
            case R.id.layout_setting:
                Intent intent_set = new Intent(this, SettingActivity.class);
                startActivity(intent_set);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the back key by returning true, so the default back handling never closes this
     * screen; exit decides whether to quit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the prompt. It starts at 0, so the first press
     * always falls outside the 2000 ms window and only shows the prompt.
     */
    private long exitTime;
    /**
     * Two-press exit. A press more than 2000 ms after the last prompt shows the "press again to
     * exit" toast and restarts the window; a press within the window quits. Example: prompt at
     * t=10000, next press at t=11500 gives 1500, which is not over 2000, so finish runs and
     * System.exit(0) ends the process.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Utils.showToast(context, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
