/*
 * Shows a fixed title and an empty-list message with a back button; it loads no data.
 */
package com.calbera.livehouse.activity;

import android.view.View;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;

/**
 * 关注演出的人(演出详情页点关注头像进入)。演出详情页不传任何参数，页面只有标题和空提示
 */
public class ConcernActivity extends DefaultActivity implements View.OnClickListener {
	private View layout_back;			// 返回
	/**
	 * Protected so OtherBuyActivity can retitle the page after this logicDispose runs.
	 */
	protected TextView txt_title;
	private TextView txt_nothing;		// 空提示

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_concern);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_nothing = (TextView) findViewById(R.id.txt_nothing);
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Fixed texts; OtherBuyActivity calls this method and then replaces only the title.
		txt_title.setText("关注的人");
		txt_nothing.setText("暂无");
	}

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
