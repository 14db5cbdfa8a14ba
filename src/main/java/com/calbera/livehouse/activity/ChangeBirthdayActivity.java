/*
 * Lets the user pick a birth date, sends it to the server and stores it in the local user record.
 * initView sets the picker to today and loads the stored user info. The picker's change listener
 * keeps the birthday field as a dashed, zero-padded string. Pressing the right button checks that
 * string against today and sends it with the stored user id and token; on success the callback
 * writes it to the local database and closes the screen.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.Calendar;
import java.util.TreeMap;

/**
 * 设置 生日
 * 
 */
public class ChangeBirthdayActivity extends DefaultActivity implements
		View.OnClickListener {

	private View layout_back;
	private TextView txt_title;
	private Button btn_right;
	private DatePicker datePicker;
	/**
	 * Stays empty until the picker's date is changed, so confirming without touching the picker
	 * ends in the invalid-date toast.
	 */
	private String birthday = "";
	private UserInfo.Info userInfo;
	/**
	 * Set only when the launching intent has a "from" extra; the extra's value is never read.
	 */
	private boolean isFromSupply = false;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_change_birthday);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		txt_title.setText("修改出生日期");
		btn_right.setText("完成");
		btn_right.setVisibility(View.VISIBLE);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The zero-based month is shifted by one, and month and day are padded to
						// two digits, e.g. month index 2 and day 7 give "-03-07", so removing the
						// dashes leaves an eight-digit number that can be compared with today.
						birthday = year
								+ "-"
								+ (monthOfYear + 1 > 9 ? (monthOfYear + 1)
										: ("0" + (monthOfYear + 1))) + "-"
								+ (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
					}
				});

		userInfo = getUserInfo();
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("from")) {
				isFromSupply = true;
				return;
			}
		}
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
			int day = 0;
			// With an untouched picker, day stays 0, which passes the date check below and is then
			// caught by the empty-string check.
			if (birthday != "") {
				day = Integer.parseInt(birthday.replace("-", ""));
			}

			// Today's date with dashes removed, cut to eight digits so it compares numerically
			// with day.
			int now_day = Integer.parseInt(DateUtil.getDataNow()
					.replace("-", "").substring(0, 8));
			// Rejects today and any later date.
			if (day >= now_day) {
				Utils.showToast(context, "请输入正确的日期");
				break;
			}

			if (birthday.equals("")) {
				Utils.showToast(context, "请输入正确的日期");
				break;
			}
			getBirthdayReqs(birthday);
			// Here the local record is written and the screen closed without waiting for the
			// reply, so the success callback may write and finish again.
			if (isFromSupply) {
				userInfo.setBirthday(birthday);
				updateUserInfo(userInfo);
				finish();
			}
			break;
		}
	}

	/**
	 * 上传服务器
	 * 
	 * @param birthday
	 *            生日日期
	 */
	private void getBirthdayReqs(final String birthday) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("birthday", birthday);
		treeMap.put("userid", SPUtils.getStringPreference(this, "user",
				"userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
				""));

		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/birthday";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		// paramBoolean marks success; on failure the result code from the response is turned into
		// a message by ErrorCode.
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("设置生日成功", ">>>>>>>>>>>>>>");
					userInfo.setBirthday(birthday);
					Log.i("getBirthdayReqs", "birthday == " + birthday);
					updateUserInfo(userInfo);
					finish();
				} else {
					Utils.showToast(context, ErrorCode
							.getError(paramObject.getResult()));
				}
			}
		});
	}

	/**
	 * 获取userInfo
	 */
	private UserInfo.Info getUserInfo() {
		UserInfo.Info userInfo = new UserInfo.Info();
		// Each helper opens its own database operator and closes it after a single call.
		DbOperator db = DbFactory.NewDbOperator(this);
		userInfo = db.getUserInfo(this);
		db.close();
		return userInfo;
	}

	/**
	 * 更新userInfo
	 */
	private void updateUserInfo(UserInfo.Info userInfo) {
		DbOperator db = DbFactory.NewDbOperator(this);
		Log.i("updateUserInfo", "UserInfo getBirthday  == "
				+ userInfo.getBirthday());
		db.updateUserInfo(userInfo);
		db.close();
	}
	@Override
	public void logicDispose() {

	}

}
