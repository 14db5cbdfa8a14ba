/*
 * Runs the first step of password recovery: proving ownership of a phone number with an SMS code.
 * The send-code label checks the number, calls getcode and, on success, starts a thread that posts
 * message 1 to mHandler once a second for 120 ticks. mHandler counts send_time down and re-enables
 * the label when it reaches zero. When the code field holds six characters, checkcode is called; a
 * pass records the phone and code pair and sets isCheck. The next button opens NewPwdActivity only
 * if the fields still match that recorded pair.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.utils.CheckUtils;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.Utils;

import java.util.TreeMap;

/**
 * 找回密码
 */

public class FindPasswordActivity extends DefaultActivity implements View.OnClickListener{
	/**自定义控件*/
	private View layout_back;
	private TextView txt_title;
	private TextView txt_tip;
	/**
	 * Serves both as the send-code button and as the countdown label.
	 */
	private TextView txt_send_time;
	private EditText edit_phone;
	private EditText edit_code;
	private ImageView img_true;
	private Button btn_right;
	
	/**验证码发送时间*/
	private int send_time = 120;
	/**
	 * 传递手机号
	 */
	private String phone = "";
	
	/**
	 * Set only by the checkcode response; it gates both the click handling and the clickability of
	 * btn_right.
	 */
	private boolean isCheck = false;
	/**已校验通过的手机号和验证码*/
	private String checkedPhone = "";
	private String checkedCode = "";
	
	
	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		if(intent != null){
			phone = intent.getStringExtra("phone");
			// Writes into edit_phone, so initView must already have bound the views.
			edit_phone.setText(phone);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_find_pwd);	
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		txt_send_time = (TextView) findViewById(R.id.txt_send_time);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		img_true = (ImageView) findViewById(R.id.img_true);
		btn_right = (Button) findViewById(R.id.btn_right);
		
		edit_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_code = s.toString().trim();
				// Fires whenever the trimmed text is exactly six characters long. If the code is
				// edited after a pass, isCheck stays true, but checkCode rejects the new text
				// because it no longer equals checkedCode.
				if(str_code.length() == 6){
					// Checks against whatever number is currently typed, which then becomes
					// checkedPhone on success.
					checkcodeReqs(edit_phone.getText().toString().trim(),str_code);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		txt_title.setText("找回密码");
		btn_right.setText("下一步");
		btn_right.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		txt_send_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			//返回
			finish();
			break;
		case R.id.txt_send_time:
			//发送验证码
			String str_phone = edit_phone.getText().toString().trim();
			// An invalid number shows a toast and sends nothing.
			if(CheckUtils.isMobileNumber(str_phone)){
				getcodeReqs(str_phone);
			}else{
				Utils.showToast(context, "手机号码输入有误");
			}
			break;
		case R.id.btn_right:
			//下一步
			if(isCheck){
				checkCode();
			}
			break;
		default:
			break;
		}
	}
	
	/** 下一步，校验输入后进入设置新密码页面*/
	private void checkCode(){
		String phoneNum = edit_phone.getText().toString().trim();
		String str_code = edit_code.getText().toString().trim();
		// The fields are checked again here because either one may have changed since the server
		// check.
		if (!CheckUtils.isMobileNumber(phoneNum)) {// 手机号码不正确
			Utils.showToast(context, "手机号码输入有误");
		} else if(str_code.equals("")){
			//验证码为空提示
			Utils.showToast(context, "验证码不能为空");
		} else if(!phoneNum.equals(checkedPhone) || !str_code.equals(checkedCode)){
			//手机号或验证码与已校验的不一致
			Utils.showToast(context, "请重新校验验证码");
		}else{
			//进入设置新密码页面
			Intent intent = new Intent(this,NewPwdActivity.class);
			intent.putExtra("phone",phoneNum);
			startActivity(intent);
		}
	}
	
	
	/** 获取验证码*/
	private void getcodeReqs(String phoneNum) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/V2_0/user/getcode";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success) throws Exception {
				if (success) {
					//验证码发送成功，开始倒计时
					send_time = 120;
					txt_send_time.setEnabled(false);
					txt_send_time.setText(send_time + "秒后重发");
					
					Utils.showToast(context, "发送验证码成功");
					// A new counting thread is started for every successful send.
					new Thread(mRunnable).start();
				}else{
					Utils.showToast(context, ErrorCode.getError(data.getResult()));
				}
			}
		});
	}
	
	/** 校验验证码*/
	@SuppressLint("NewApi")
	private void checkcodeReqs(final String phoneNum,final String str_Code) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		treeMap.put("code", str_Code);
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/V2_0/user/checkcode";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success) throws Exception {
				if (success) {
					//校验，验证码输入正确
					isCheck = true;
					// Records the exact pair the server accepted; checkCode compares the fields
					// against it.
					checkedPhone = phoneNum;
					checkedCode = str_Code;
					img_true.setBackgroundResource(R.drawable.ticket_buy_click);
					img_true.setVisibility(View.VISIBLE);
					// setBackground needs API 16, which is why the method carries
					// @SuppressLint("NewApi").
					btn_right.setBackground(null);
				}else{
					isCheck = false;
					//验证码错误
					img_true.setVisibility(View.VISIBLE);
					img_true.setBackgroundResource(R.drawable.find_mw_details_del);
					Utils.showToast(context, ErrorCode.getError(data.getResult()));
					btn_right.setBackgroundResource(R.color.reg_gary);
				}
				// Clickability follows the latest check result, whether it passed or failed.
				btn_right.setClickable(isCheck);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// The counting loop reads this flag before each tick, so the thread ends within about a
		// second.
		stopThread = true;
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	
	
	private boolean stopThread = false;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may update the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				send_time --;
				txt_send_time.setText(send_time + "秒后重发");
				txt_send_time.setTextColor(getResources().getColor(R.color.grey_text1));
				// Uses <= 0 instead of == 0, so the label is also enabled if the count drops below
				// zero.
				if(send_time <= 0){
					txt_send_time.setEnabled(true);
					txt_send_time.setText("发送验证码");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	/**线程在120秒内每秒钟向Handler发送信息*/
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Sends at most 120 ticks, one per second, and ends early once stopThread is set.
				for(int i=0;i<120 && !stopThread;i++){
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop, and no further ticks are sent.
				e.printStackTrace();
			}
		}
	};
	
}
