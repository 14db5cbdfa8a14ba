/*
 * Screen for editing one profile field, picked by the "type" intent extra: nickname, signature,
 * password or phone number. setChangeTitle adapts the three shared EditText fields to that type,
 * text watchers filter input as it is typed, and the "完成" button checks the input before calling
 * one request method. Each request posts the stored userid and token through buildData, and its
 * callback updates the local user record, or for password and phone changes closes MainActivity
 * and opens LoginActivity. For a phone change, the code-send request starts a 120-second
 * countdown, run by a background thread that messages mHandler once per second.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Getauthcode;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.GetauthcodeParse;
import com.calbera.livehouse.utils.CheckUtils;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.utils.WordFilterUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * 个人信息 密码
 */
@SuppressLint("NewApi")
public class ChangeInfoActivity extends DefaultActivity implements
		View.OnClickListener {
	private View layout_back;
	private View layout_bottom;
	private View layout_sure;
	private TextView txt_title;
	private TextView txt_send_time;
	private Button btn_right;
	private ImageView img_true;

	/**
	 * The meaning of these three fields depends on type: for password they are old, new and
	 * repeated new password; for phone they are the new number and the verification code;
	 * otherwise only the first is used.
	 */
	private EditText edit_change_1;
	private EditText edit_change_2;
	private EditText edit_change_3;
	// 个人信息
	private UserInfo.Info userInfo;

	/**
	 * Compared with equals() throughout, so an unknown or empty value matches no branch and the
	 * screen does nothing on submit.
	 */
	private String type = "";
	/**
	 * Old password passed in by the caller; the password branch compares the first field against
	 * it before any request is sent.
	 */
	private String content = "";
	private String content_2 = "";
	/**
	 * Seconds left before the code can be resent; set to 120 when a send succeeds and decremented
	 * by mHandler.
	 */
	private int send_time = 120;
	/**
	 * Read by the countdown thread each loop; setting it true ends the loop after its current
	 * one-second sleep.
	 */
	boolean stopThread = false;

	@Override
	public void logicDispose() {
		// 接收数据
		Intent intent = getIntent();
		// setChangeTitle writes to views, so this relies on initView having already bound them.
		if (intent != null) {
			// 操作类型
			type = intent.getStringExtra("type");
			// 原密码
			content = intent.getStringExtra("content");
			// 设置标题
			setChangeTitle();
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_change_info);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		layout_bottom = findViewById(R.id.layout_bottom);
		layout_sure = findViewById(R.id.layout_sure);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_send_time = (TextView) findViewById(R.id.txt_send_time);
		btn_right = (Button) findViewById(R.id.btn_right);
		img_true = (ImageView) findViewById(R.id.img_true);
		edit_change_1 = (EditText) findViewById(R.id.edit_change_1);
		edit_change_2 = (EditText) findViewById(R.id.edit_change_2);
		edit_change_3 = (EditText) findViewById(R.id.edit_change_3);

		// Trims the first field to the limits of the current type by removing the last character
		// whenever the text breaks a rule.
		edit_change_1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				String temp = edit.toString();
				int count = 0;
				if (temp.length() > 0) {
					// Only the newest character is checked; codes 48-57, 65-90 and 97-122 are the
					// ASCII digits, upper-case and lower-case letters, so anything else, such as
					// '@' (64), is removed.
					if (type.equals("password")) {
						String tem = temp.substring(temp.length() - 1,
								temp.length());

						int mid = tem.toCharArray()[0];

						// 只允许数字和英文字母
						if ((mid < 48 || mid > 57) && (mid < 65 || mid > 90)
								&& (mid < 97 || mid > 122)) {
							// Editing the Editable inside afterTextChanged fires the watcher
							// again, so the check repeats against the shortened text.
							edit.delete(temp.length() - 1, temp.length());
						}
					} else if (type.equals("name")) {
						try {
							// The limit counts GBK bytes, not characters: a Chinese character
							// takes 2 bytes and an ASCII letter 1, so a nickname can hold 10
							// Chinese characters or 20 letters, and a signature twice that.
							count = temp.getBytes("GBK").length;
							if (count > 20) {
								edit.delete(temp.length() - 1, temp.length());

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else if (type.equals("signature")) {
						try {
							count = temp.getBytes("GBK").length;
							if (count > 40) {
								edit.delete(temp.length() - 1, temp.length());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});

		// For phone changes, the code is checked with the server as soon as six characters are
		// present, using the number currently in the first field.
		edit_change_2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str_code = s.toString().trim();
				if (type.equals("phone")) {
					// The six-character length filter set in setChangeTitle means this fires when
					// the last digit is typed; deleting and retyping a digit sends another check.
					if (str_code.length() == 6) {
						checkcodeReqs(edit_change_1.getText().toString().trim(), str_code);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edit) {
				String temp = edit.toString();
				// Same digits-and-letters rule as the first field, applied only in password mode.
				if (type.equals("password")) {
					if (temp.length() > 0) {
						String tem = temp.substring(temp.length() - 1,
								temp.length());

						int mid = tem.toCharArray()[0];

						if ((mid < 48 || mid > 57) && (mid < 65 || mid > 90)
								&& (mid < 97 || mid > 122)) {
							edit.delete(temp.length() - 1, temp.length());
						}
					}
				}

			}
		});

		// Repeat-password field; it is shown and filtered only in password mode.
		edit_change_3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edit) {
				String temp = edit.toString();
				if (type.equals("password")) {
					if (temp.length() > 0) {
						String tem = temp.substring(temp.length() - 1,
								temp.length());

						int mid = tem.toCharArray()[0];

						if ((mid < 48 || mid > 57) && (mid < 65 || mid > 90)
								&& (mid < 97 || mid > 122)) {
							edit.delete(temp.length() - 1, temp.length());
						}
					}
				}
			}
		});
		
		// Loaded once here; the nickname and signature callbacks edit this object and write it
		// back to the database.
		userInfo = getUserInfo();
		
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("完成");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		txt_send_time.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		// Sends a verification code only when CheckUtils accepts the typed number; the countdown
		// starts in the request's callback, not here.
		case R.id.txt_send_time:
			String str_phone = edit_change_1.getText().toString().trim();
			if (CheckUtils.isMobileNumber(str_phone)) {
				getauthcodeReqs(str_phone);
			} else {
				Utils.showToast(context, "手机号码输入有误");
			}
			break;
		case R.id.btn_right:
			String str_edit_1 = edit_change_1.getText().toString().trim();
			// An empty first field makes the button do nothing for every type.
			if (str_edit_1.length() > 0 && !str_edit_1.equals("")) {
				// The sensitive-word list is read from SensitiveWord.txt on each submit.
				WordFilterUtil instance = WordFilterUtil.getInstance(FileUtil
						.readFileByLines("SensitiveWord.txt"));
				if (type.equals("name")) {
					String replaceWord = instance.replaceWord(str_edit_1);
					// A match is judged by "**" in the replaced text, so any masked word blocks
					// the request.
					if (replaceWord.contains("**")) {
						Utils.showToast(context, "昵称包含敏感词，请重新填写");
					} else {
						getNickReqs(str_edit_1);
					}
				} else if (type.equals("signature")) {
					WordFilterUtil filterUtil = WordFilterUtil
							.getInstance(FileUtil
									.readFileByLines("SensitiveWord.txt"));
					String replaceWord = filterUtil.replaceWord(str_edit_1);
					if (replaceWord.contains("**")) {
						Utils.showToast(context, "个性签名包含敏感词，请重新填写");
					} else {
						getPerrsonnoteReqs(str_edit_1);
					}
				} else if (type.equals("password")) {
					String str_edit_2 = edit_change_2.getText().toString()
							.trim();
					String str_edit_3 = edit_change_3.getText().toString()
							.trim();
					// Checks run in this order and only the first failure is reported: empty,
					// wrong old password, new one under 6 characters, mismatch with the repeat,
					// then unchanged from the old password.
					if (str_edit_1.length() == 0 || str_edit_2.length() == 0) {
						Utils.showToast(context, "密码不能为空");
					} else if (!str_edit_1.equals(content)) {
						Utils.showToast(context, "旧密码输入有误");
					} else if (str_edit_2.length() < 6) {
						Utils.showToast(context, "密码不能少于6位数");
					} else if (!str_edit_2.equals(str_edit_3)) {
						Utils.showToast(context, "密码不一致");
					} else {
						if (str_edit_1.equals(str_edit_2)) {
							Utils.showToast(context, "新密码不能与旧密码相同");
						} else {
							if (str_edit_2.length() > 0 && !str_edit_2.equals("")) {
								getPasswordReqs(str_edit_1, str_edit_2);
							}
						}
						
					}
				} else if (type.equals("phone")) {
					// The code is not required to be six digits here; only an empty code is
					// refused before editphoneReqs runs.
					String phoneNum = edit_change_1.getText().toString().trim();
					String str_code = edit_change_2.getText().toString().trim();
					if (!CheckUtils.isMobileNumber(phoneNum)) {
						Utils.showToast(context, "手机号码输入有误");
					} else if(str_code.equals("")){
						Utils.showToast(context, "验证码不正确");
					} else {
						editphoneReqs(phoneNum, str_code);
					}
				} else if (type.equals("")) {

				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 设置标题
	 */
	private void setChangeTitle() {
		// Titles and hints are set per type; the bottom layout and confirm row stay hidden for
		// name and signature.
		if (type.equals("name")) {
			txt_title.setText("修改昵称");
		} else if (type.equals("signature")) {
			txt_title.setText("修改个性签名");
		} else if (type.equals("password")) {
			txt_title.setText("修改密码");
			edit_change_1.setHint("请输入旧密码");
			edit_change_2.setHint("请输入新密码  (至少6，英文数字或其组合)");
			edit_change_3.setHint("请再次输入密码");
			// Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
			edit_change_1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			edit_change_2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			edit_change_3.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			layout_bottom.setVisibility(View.VISIBLE);
			layout_sure.setVisibility(View.VISIBLE);
		} else if (type.equals("phone")) {
			txt_title.setText("修改手机号");
			edit_change_1.setHint("请输入新手机号");
			edit_change_2.setHint("请输入验证码");
			// 输入长度限制
			edit_change_1
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							11) });
			// Limits are 11 digits for the number and 6 for the code; the code limit matches the
			// six-character trigger in the second field's watcher.
			edit_change_2
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
			// 输入类型设定
			edit_change_1.setInputType(InputType.TYPE_CLASS_PHONE);
			edit_change_2.setInputType(InputType.TYPE_CLASS_PHONE);
			// Makes the send-code label visible; it is wired to onClick in listener().
			txt_send_time.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);

		} else if (type.equals("")) {

		}
	}

	/**
	 * 更改名称请求
	 */
	private void getNickReqs(final String name) {
		// Builds the request from nick, userid and token; userid and token fall back to an empty
		// string when not stored.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("nick", name);
		treeMap.put("userid",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/nick";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		// On success the change is copied into userInfo and saved, so the local record matches the
		// server before the screen closes.
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base response, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(context, "修改昵称成功");
					
					userInfo.setNick(name);
					updateUserInfo(userInfo);
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}

			}
		});
	}

	/**
	 * 更改密码请求
	 */
	private void getPasswordReqs(final String oldpwd, final String newpwd) {
		// Sends both old and new passwords together with the stored userid and token.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("oldpwd", oldpwd);
		treeMap.put("newpwd", newpwd);

		treeMap.put("userid",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/password";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base response, boolean success)
					throws Exception {
				if (success) {
					// After a password change, the stored password is replaced and both this
					// screen and MainActivity are closed; LoginActivity opens with LoginType "0".
					Utils.showToast(context, R.string.titile_login_faild);
					SPUtils.setStringPreferences(ChangeInfoActivity.this, "user", "password", newpwd);
					finish();
					MainActivity.instance.finish();
					Intent intent = new Intent(ChangeInfoActivity.this, LoginActivity.class);
					intent.putExtra("LoginType", "0");
					// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity in
					// the task rather than adding another on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	}

	private LayoutInflater inflater;
	private View layout;
	private void initDialog() {
		inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.dialog_myraise,
				null);
		AlertDialog showDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).create();
		showDialog.setView(layout);
	}

	
	/**
	 * 个性签名请求
	 */
	private void getPerrsonnoteReqs(final String Perrsonnote) {
		// The parameter key is "perrsonnote", spelled the same way as the setter used in the
		// callback.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("perrsonnote", Perrsonnote);
		treeMap.put("userid",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/perrsonnote";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base response, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(context, "修改成功");
					
					userInfo.setPerrsonnote(Perrsonnote);
					updateUserInfo(userInfo);
					
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	}
	
	
	/**
	 * 修改手机号
	 * 
	 * @param phone
	 * @param code
	 */
	private void editphoneReqs(final String phone,  final String code) {
		// On success this logs out, clears the stored session, wipes the local lists and user
		// record, and returns to login with the new number stored.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phone);
		treeMap.put("code", code);
		treeMap.put("userid",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/user/editphonenum";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base response, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(context, "修改手机号成功");
					//调用登出接口
					logoutReqs();
					//跳转到登录页面
					SPUtils.setStringPreferences(ChangeInfoActivity.this, "user", "token", "");
					// logoutReqs has already read the "phone" preference while building its
					// parameters, so the logout uses the old number before it is replaced here.
					SPUtils.setStringPreferences(ChangeInfoActivity.this, "user", "phone", phone);
					SPUtils.setStringPreferences(ChangeInfoActivity.this, "user", "userid", "");
					SPUtils.setStringPreferences(ChangeInfoActivity.this, "user", "isband", "");
					//删除数据库
					DbOperator db = DbFactory.NewDbOperator(ChangeInfoActivity.this);
					// Followed, fans, group lists and the user record are all removed, so the next
					// login starts with an empty local database.
					db.deleteFoucsList(context);
					db.deleteGroupList(context);
					db.deleteFansList(context);
					db.deleteUserInfo(context);
					db.close();
					
					Intent intent = new Intent(ChangeInfoActivity.this, LoginActivity.class);
					intent.putExtra("LoginType", "0");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					MainActivity.instance.finish();
					
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	}

	/**
	 * 请求验证码接口
	 */
	private void getauthcodeReqs(String phoneNum) {
		// Only the phone number is sent; this request has no userid or token.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/getauthcode";
		dr.showDialgFlag = true;
		dr.jsonParse = new GetauthcodeParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Getauthcode>() {

			@Override
			public void processData(Getauthcode response, boolean success)
					throws Exception {
				if (success) {
					// A successful send resets the countdown to 120, greys out and disables the
					// label, and starts a new counting thread.
					send_time = 120;
					txt_send_time.setEnabled(false);
					txt_send_time.setTextColor(getResources().getColor(
							R.color.grey_text1));
					txt_send_time.setText(send_time + "秒后重发");
					stopThread = false;
					new Thread(mRunnable).start();
				} else {
					// On failure the flag is set, so a countdown thread that is running stops at
					// its next loop check.
					stopThread = true;
					mHandler.removeCallbacks(mRunnable);
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	}

	/**
	 * 验证码校验接口
	 */
	private void checkcodeReqs(String phoneNum, String str_code) {
		// Sends the number and code; the result only changes the check icon and the background of
		// the right button.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		treeMap.put("code", str_code);
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/checkcode";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base response, boolean success)
					throws Exception {
				// ticket_buy_click is shown on success and find_mw_details_del on failure,
				// alongside the server's error text.
				if (success) {
					img_true.setBackgroundResource(R.drawable.ticket_buy_click);
					btn_right.setBackground(null);
					
				} else {
					img_true.setBackgroundResource(R.drawable.find_mw_details_del);
					btn_right.setBackgroundResource(R.color.reg_gary);
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});

	}

	/**
	 * 发送验证码计时Runnable
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Sends up to 120 ticks, one per second; it ends early when stopThread is set, and
				// each tick is handled on the main thread by mHandler.
				for (int i = 0; i < 120 && !stopThread; i++) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 退出登录请求
	 */
	private void logoutReqs() {
		// Sends only the stored phone number; the callback just logs on success and ignores
		// failure.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum",
				SPUtils.getStringPreference(ChangeInfoActivity.this, "user",
						"phone", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/V2_0/user/logout";
		// No progress dialog, because this runs in the background while the phone-change callback
		// moves to the login screen.
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base response, boolean success)
					throws Exception {
				if (success) {
					Log.i("登出成功", ">>>>>>>>>>>>>");
				}
			}
		});
	}

	// 消息队列
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick removes one second: starting from 120, the 120th tick brings send_time
				// to 0 and the label becomes "发送验证码" again, enabled.
				--send_time;
				txt_send_time.setText(send_time + "秒后重发");
				if (send_time <= 0) {
					txt_send_time.setEnabled(true);
					txt_send_time.setText("发送验证码");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown thread so it sends no more ticks after the activity is gone.
		stopThread = true;
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	
	/**
	 * Opens a database operator, reads the stored user record and closes the operator before
	 * returning.
	 */
	private UserInfo.Info getUserInfo(){
		UserInfo.Info info = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(this);
		info = db.getUserInfo(this);
		db.close();
		return info;
	}
	
	/**
	 * Writes the whole info object back through a short-lived database operator.
	 */
	private void updateUserInfo(UserInfo.Info info){
		DbOperator db = DbFactory.NewDbOperator(this);
		db.updateUserInfo(info);
		db.close();
	}
}
