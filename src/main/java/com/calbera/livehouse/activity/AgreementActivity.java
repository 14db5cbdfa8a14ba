/*
 * Shows a raw text resource under a title bar with a back button. initView must run before
 * logicDispose, since logicDispose writes into the views that initView looks up. Subclasses
 * override logicDispose to swap both the title and the text.
 */
package com.calbera.livehouse.activity;

import android.view.View;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 用户协议(注册页进入)，内容为 raw/agreement
 */
public class AgreementActivity extends DefaultActivity implements View.OnClickListener {
	private View layout_back;			// 返回
	/**
	 * Protected so subclasses can replace the title that initView sets.
	 */
	protected TextView txt_title;
	protected TextView agreement_content;	// 协议内容

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_agreement);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		agreement_content = (TextView) findViewById(R.id.agreement_content);
		// Default title; AboutUsActivity overwrites it later in its own logicDispose.
		txt_title.setText("用户协议");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		agreement_content.setText(readFromRaw(R.raw.agreement));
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

	/**
	 * 按UTF-8读出raw中的文本，读取失败返回空串
	 */
	protected String readFromRaw(int fileInRaw) {
		StringBuilder res = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(fileInRaw), "UTF-8"));
			String line;
			// Every line, the last one included, gets a "\n", so non-empty text always ends with a
			// newline.
			while ((line = reader.readLine()) != null) {
				res.append(line).append("\n");
			}
			reader.close();
		} catch (Exception e) {
			// Text read before a failure is kept and returned.
			e.printStackTrace();
		}
		return res.toString();
	}
}
