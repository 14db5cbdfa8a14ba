/*
 * Report screen that reuses the change-info layout as a single-field form. The ids of the reported
 * item and its owner come from the launching intent. The "完成" button posts the reason together
 * with the current user's id and a timestamp, and closes the screen once the server accepts it.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.TreeMap;

/**
 * 举报页面
 */
public class ReportActivity extends DefaultActivity implements View.OnClickListener {
	private View layout_back;			// 返回
	// top
	private Button btn_right;
	private TextView txt_title;

	// EditText
	private EditText edit_change_1;		// 举报原因

	//传递参数
	private String mUserId;
	/**
	 * Both ids stay null if the intent lacks the matching extra.
	 */
	private String mLeaveId;
	@Override
	public void logicDispose() {
		// setChangeTitle uses views bound in initView, so those must already be found when this
		// runs.
		setChangeTitle();
		Intent intent = getIntent();
		if(intent != null) {
			if(intent.hasExtra("LeaveId")){
				mLeaveId = intent.getStringExtra("LeaveId");
			}
			if(intent.hasExtra("UserId")){
				mUserId = intent.getStringExtra("UserId");
			}
		}

	}

	@Override
	public void setupViewLayout() {
		// Borrows the change-info layout, and setChangeTitle overrides its title and hint.
		setContentView(R.layout.activity_change_info);
	}

	@Override
	public void initView() {
		layout_back = (View) findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		edit_change_1 = (EditText) findViewById(R.id.edit_change_1);

		// The header's right button is hidden by default in this layout and serves as the submit
		// button here.
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("完成");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_right:
			String str_edit_1 = edit_change_1.getText().toString().trim();
			if (str_edit_1.length() > 0 && !str_edit_1.equals("")) {
					// An empty-string LeaveId or UserId stops the request without any message.
					if(!"".equals(mLeaveId) && !"".equals(mUserId)){
						requestReport(str_edit_1, mLeaveId, mUserId);
					}
			} else {
				Utils.showToast(context, "请填写举报内容！");
			}
			break;


		default:
			break;
		}

	}

	/**
	 *
	  * @Title: setChangeTitle
	  * @Description: 设置title
	 */

	private void setChangeTitle() {
		txt_title.setText("举报");
		edit_change_1.setHint("举报原因");
		edit_change_1.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	private void requestReport(String repStr, String leaveid, String userid){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("leaveid", leaveid);
		// The reporter id comes from the stored login and is "" when no one is logged in.
		treeMap.put("warnid", SPUtils.getStringPreference(this, "user", "userid", ""));
		treeMap.put("userid", userid);
		treeMap.put("ts", DateUtil.getDataNow2());
		treeMap.put("reason", repStr);
		DataRequest dr = new DataRequest();
		dr.url = "http://api.server.example:8080/app/V2_0/bulletin/saveWarn";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base paramObject, boolean paramBoolean)
					throws Exception {
				// Success closes the screen. On failure the typed reason is kept so the user can
				// retry.
				if (paramBoolean) {
					Utils.showToast(context, "已举报");
					finish();
				} else {
					Utils.showToast(context,ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
}
