/*
 * Reuses the agreement screen, replacing its title and loading the about_us raw text instead.
 */
package com.calbera.livehouse.activity;

import com.calbera.livehouse.R;

/**
 * 关于我们(设置页进入)，与用户协议页相同，标题和内容(raw/about_us)不同
 */
public class AboutUsActivity extends AgreementActivity {

	@Override
	public void logicDispose() {
		txt_title.setText("关于我们");
		agreement_content.setText(readFromRaw(R.raw.about_us));
	}
}
