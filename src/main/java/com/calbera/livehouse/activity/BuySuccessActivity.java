/*
 * Shows a fixed payment result screen with a link to the user's orders. Any "type" extra, whatever
 * its value, sets type to "crowd" and changes the link text. The link always opens
 * MineOrderActivity tagged "BuySuccessActivity" and then closes this screen.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;

public class BuySuccessActivity extends DefaultActivity implements
        View.OnClickListener {

    private View layout_back;
    private TextView txt_title, txt_to_order;
    private String type = "";

    @Override
    public void logicDispose() {
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_buy_success);
    }

    @Override
    public void initView() {
        layout_back = findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_to_order = (TextView) findViewById(R.id.txt_to_order);
        txt_title.setText("支付结果");
        Intent intent = getIntent();
        // Only the presence of the extra is checked; its value is never read.
        if (intent != null && intent.hasExtra("type")) {
            type = "crowd";
            txt_to_order.setText("查看众筹");
        }
    }

    @Override
    public void listener() {
        layout_back.setOnClickListener(this);
        txt_to_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_to_order:
                Intent intent = new Intent(this, MineOrderActivity.class);
                intent.putExtra("type", "BuySuccessActivity");
                startActivity(intent);
                // Finishing after starting MineOrderActivity takes this screen off the back stack,
                // so back from the orders does not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
