/*
 * Shows a detail screen whose title text is set in code and whose back icon closes it; it loads no
 * data.
 */
package com.calbera.livehouse.activity;

import android.view.View;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;

public class BandInfoActivity extends DefaultActivity implements View.OnClickListener {

    private View img_back;
    private TextView txt_title;

    @Override
    public void logicDispose() {

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_band_info);
    }

    @Override
    public void initView() {
        img_back = findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("详细资料");
    }

    @Override
    public void listener() {
        img_back.setOnClickListener(this);
    }

    /**
     * Only the back icon is registered for clicks, so finish is the only action this screen takes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
