/*
 * Lets a user set a new password for the phone number passed in the "phone" extra, then signs them
 * in with it. checkPwd validates the two inputs locally before newpwdReqs posts them. Each request
 * is chained through buildData callbacks: on success the old stored password is cleared,
 * LoginActivity is started, and loginReqs runs with the new credentials. A successful login saves
 * the session to preferences, starts a one-shot location lookup that posts an LBS update, sets the
 * push alias, opens MainActivity and stores the fetched user info in the local database.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Login;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.LoginParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.TreeMap;

public class NewPwdActivity extends DefaultActivity implements View.OnClickListener
{

	private View layout_back;
	private TextView txt_title;
	private Button btn_right;

	private EditText edit_new_pwd;
	private EditText edit_again_pwd;

	/**
	 * Read in logicDispose and sent as "phonenum" by both the new-password and login requests.
	 */
	private String phoneNum;

	/**
	 * Set by the login callback just before doLogin, which reads the token, user id and other
	 * fields from it.
	 */
	private Login login;

	@Override
	public void logicDispose()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			phoneNum = intent.getStringExtra("phone");
		}
	}

	@Override
	public void setupViewLayout()
	{
		setContentView(R.layout.activity_new_pwd);
	}

	@Override
	public void initView()
	{
		layout_back = (View) findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
		edit_again_pwd = (EditText) findViewById(R.id.edit_again_pwd);

		txt_title.setText("设置新密码");
		btn_right.setText("完成");
		btn_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void listener()
	{
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back:
				finish();
				break;
			case R.id.btn_right:
				checkPwd();
				break;
			default:
				break;
		}
	}

	/**
	 * 功能：验证密码
	 */
	private void checkPwd()
	{
		// Both inputs are trimmed, so surrounding spaces do not count: "  12345 " becomes "12345",
		// length 5, and is rejected.
		String str_new_pwd = edit_new_pwd.getText().toString().trim();
		String str_again_pwd = edit_again_pwd.getText().toString().trim();
		// The length is checked first, so the mismatch message only appears once the new password
		// has at least six characters.
		if (str_new_pwd.length() < 6)
		{
			Utils.showToast(context, "密码不能少于6位");
		} else if (!str_new_pwd.equals(str_again_pwd))
		{
			Utils.showToast(context, "两次输入密码不一致");
		} else
		{
			newpwdReqs(str_new_pwd);
		}
	}

	private void newpwdReqs(final String pwd)
	{
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		treeMap.put("password", pwd);
		DataRequest dr = new DataRequest();
		dr.url = "http://u.musicapp.example:8080/app/V2_0/user/newpassword";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>()
		{

			@Override
			public void processData(Base paramObject, boolean paramBoolean) throws Exception
			{
				if (paramBoolean)
				{
					// Clears the stored password as soon as the server accepts the change, so the
					// old one no longer stays in preferences.
					SPUtils.setStringPreferences(NewPwdActivity.this, "user", "password", "");

					Intent intent = new Intent(NewPwdActivity.this, LoginActivity.class);
					intent.putExtra("LoginType", "0");
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// setFlags replaces every flag, so only FLAG_ACTIVITY_CLEAR_TOP is left from
					// these two calls.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// finish does not stop this method, so the toast and the login request below
					// still run.
					finish();
					Utils.showToast(context, "密码修改成功");

					// Logs in again with the same phone number and the password just set.
					loginReqs(phoneNum, pwd);
				} else
				{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}

			}

		});
	}

	private void loginReqs(final String phoneNum, final String password)
	{
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		treeMap.put("password", password);
		DataRequest dr = new DataRequest();
		dr.url = "http://u.musicapp.example:8080/app/V2_0/user/login";
		dr.showDialgFlag = true;
		dr.jsonParse = new LoginParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Login>()
		{

			@Override
			public void processData(Login paramObject, boolean paramBoolean) throws Exception
			{
				if (paramBoolean)
				{
					login = paramObject;

					// The location callback arrives asynchronously, and getLBSReqs then reads the
					// token from preferences, which doLogin writes synchronously right after. The
					// user-info request takes its id and token straight from the response.
					getLocation();
					doLogin(phoneNum, password);

					getUserInfoReqs(paramObject.getUserid(), paramObject.getToken());

				} else
				{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	private void doLogin(String phoneNum, String passWord)
	{
		// Everything here reads the login response stored in the login field, so this must only
		// run after the login callback has assigned it.
		SPUtils.setStringPreferences(this, "user", "token", login.getToken());
		SPUtils.setStringPreferences(this, "user", "userid", login.getUserid());
		SPUtils.setStringPreferences(this, "user", "isband", login.getIsband());
		SPUtils.setStringPreferences(this, "user", "username", login.getUsername());
		SPUtils.setStringPreferences(this, "user", "phone", phoneNum);
		SPUtils.setStringPreferences(this, "user", "password", passWord);

		// Resets the "isNotice" setting to false on every login made through this screen.
		SPUtils.setBooleanPreferences(NewPwdActivity.this, "setting", "isNotice", false);

		// 友盟推送设置别名
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// The push alias is the user id, under a fixed alias type.
		mPushAgent.setAlias(login.getUserid(), "calbera");
		Log.i("userid", login.getUserid());

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// After the new MainActivity starts, the one held in the static instance field is
		// finished, so the new one replaces it.
		MainActivity.instance.finish();
		finish();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfoReqs(String UserId, String Token)
	{
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", UserId);
		treeMap.put("token", Token);
		DataRequest dr = new DataRequest();
		dr.url = "http://u.musicapp.example:8080/app/V2_0/user/userinfo";
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<UserInfo>()
		{

			@Override
			public void processData(UserInfo paramObject, boolean paramBoolean) throws Exception
			{
				if (paramBoolean)
				{
					addUserInfo(paramObject.getUserInfo());
				} else
				{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	private void addUserInfo(UserInfo.Info UserInfo)
	{
		// Opens a database operator for this one write and closes it straight after.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addUserInfo(context, UserInfo);
		db.close();
	}

	/**
	 * 获取经纬度
	 */
	private void getLocation()
	{
		final LocationClient mLocClient = new LocationClient(this); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		// With a 1000 ms scan span the client would keep delivering fixes. The listener stops it
		// after the first non-null location, so normally only one LBS update is sent.
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);

		mLocClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				if (location != null)
				{
					Log.i("经纬度", location.getLatitude() + " >> " + location.getLongitude());
					// Longitude is passed first, matching getLBSReqs(lng, lat).
					getLBSReqs(location.getLongitude() + "", location.getLatitude() + "");
					mLocClient.stop();
				}
			}
		});
		mLocClient.start();
	}

	/**
	 * LBS
	 */
	private void getLBSReqs(String lng, String lat)
	{
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("lng", lng);
		treeMap.put("lat", lat);
		// Uses an empty string when no token is stored.
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.musicapp.example:8080/app/lbs/update";
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<BaseResult>()
		{
			@Override
			public void processData(BaseResult paramObject, boolean paramBoolean) throws Exception
			{
				// A failed LBS update is ignored, and only success is logged.
				if (paramBoolean)
				{
					Log.i("result", "成功>>>>>>>>>>");
				}
			}
		});
	}

}
