/*
 * Shows the outcome of a purchase, chosen by the boolean "buy_result" extra. initView binds the
 * views, blanks the result texts and sets the title. logicDispose then reads the extra and fills
 * in either the success or the failure strings. Every button only closes the screen.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;

public class BuyResultActivity extends DefaultActivity implements
        View.OnClickListener {

    private View layout_back, layout_btn;
    private Button btn_buy_again, btn_close;
    private TextView txt_title, txt_result, txt_tip_2;
    /**
     * Defaults to false, so a missing extra is shown as a failed purchase.
     */
    private boolean buy_result = false;// 购买结果

    @Override
    public void logicDispose() {
        Intent intent = getIntent();
        if (intent != null) {
            // setupView writes to views bound in initView, so this must run after it; with a null
            // intent nothing is filled in and the texts stay blank.
            buy_result = intent.getBooleanExtra("buy_result", false);
            setupView();
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_buy_result);
    }

    @Override
    public void initView() {
        layout_back = findViewById(R.id.img_back);
        layout_btn = findViewById(R.id.layout_btn);
        btn_buy_again = (Button) findViewById(R.id.btn_buy_again);
        btn_close = (Button) findViewById(R.id.btn_close);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_result = (TextView) findViewById(R.id.txt_result);
        txt_tip_2 = (TextView) findViewById(R.id.txt_tip_2);
        txt_result.setText("");
        txt_tip_2.setText("");
        txt_title.setText(getResources().getString(R.string.buy_result));
    }

    private void setupView() {
        if (buy_result) {
            txt_result.setText(getResources().getString(R.string.buy_succeed));
            txt_tip_2.setText(getResources()
                    .getString(R.string.buy_succeed_tip));
            // INVISIBLE hides the button row but keeps its space in the layout; only a failure
            // shows the buy-again and close buttons.
            layout_btn.setVisibility(View.INVISIBLE);
        } else {
            txt_result.setText(getResources().getString(R.string.buy_fail));
            txt_tip_2.setText(getResources().getString(R.string.buy_fail_tip));
            layout_btn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void listener() {
        layout_back.setOnClickListener(this);
        btn_buy_again.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Buy again only finishes this screen, exactly like close and back.
            case R.id.btn_buy_again:
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;

            default:
                break;
        }
    }
}
