package com.calbera.livehouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.calbera.livehouse.R;

/**
 * 提示框：标题 txt_content、内容 content_tv，按钮 dialog_vipcard_bt 关闭。
 * 布局在构造时就设好，调用者 show 前可直接找控件填字
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_getvipcard);
		findViewById(R.id.dialog_vipcard_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
