/*
 * Runs the login screen. It prefills the phone and password saved under the "user" preferences,
 * checks the phone number's format when login is tapped, and posts the credentials. On success it
 * stores the returned identity, sets the push alias, starts a one-shot location upload, opens
 * MainActivity and then fetches the user profile into the local database. Other taps lead to
 * password recovery or registration, or close the screen. The fields login and user hold the
 * latest server replies so that the callbacks and doLogin can share them, and each database helper
 * opens its own DbOperator and closes it after one operation.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Login;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.model.parser.LoginParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.CheckUtils;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.List;
import java.util.TreeMap;

public class LoginActivity extends DefaultActivity implements View.OnClickListener {
	private View layout_register;
	private View layout_title;
	private EditText edit_phoneNum,edit_pwd;
	private Button btn_login;
	private TextView modif_pass;
	private ImageView txt_cancel;
	/**
	 * Set only in the login success callback, just before doLogin reads its token, userid, isband
	 * and username, so doLogin must not run before that assignment.
	 */
	private Login login;
	private UserInfo.Info user;
	/**
	 * Created in getLocation and stopped both after the first fix and in onDestroy.
	 */
	private LocationClient mLocClient;
	private List<Friend.FriendItem> fans_list,care_list;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_login);

	}

	@Override
	public void initView() {
		layout_register = findViewById(R.id.layout_register);
		layout_title=findViewById(R.id.layout_title);
		edit_phoneNum = (EditText) findViewById(R.id.edit_phoneNum);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		
		btn_login=(Button) findViewById(R.id.btn_login);
		modif_pass = (TextView) findViewById(R.id.forget_pass);
		txt_cancel = (ImageView) findViewById(R.id.txt_cancel);
		
		
		
		// The "" default lets the equality checks below treat a missing key like an empty one,
		// leaving the field blank; doLogin writes both keys.
		String str_phoneNum=SPUtils.getStringPreference(this, "user", "phone", "");
		String str_password=SPUtils.getStringPreference(this, "user", "password", "");
		
		if(!str_phoneNum.equals("")){
			edit_phoneNum.setText(str_phoneNum);
		}
		if(!str_password.equals("")){
			edit_pwd.setText(str_password);
		}
	}
	/**
	 * 根据时间计算星期 
	 * @param year
	 * @param month
	 * @param date
	 */
	private void setWeek(int year,int month,int date){
		// Stays 0 when year is earlier than now_year, because neither branch below assigns it.
		int days=0;
		int now_year=DateUtil.getYear();
		int now_month=DateUtil.getMonth();
		int now_week=DateUtil.getWeekDayChina();
		int now_date=DateUtil.getCurrentMonthDays();
		int now_year_days=DateUtil.getYearDays(now_year);//当前年的天数
		int now_day_of_year=DateUtil.getDayOfYears(now_year, now_month, now_date);//当年已过了多少天数
		int day_of_year=DateUtil.getDayOfYears(year, month, date);//当年已过了多少天数
		if(year>now_year){//跨年
			// Counts days across the year boundary. For example, with today as day 360 of a
			// 365-day year and a target of day 3 next year, the result is 3 - 360 + 365 = 8.
			days=day_of_year-now_day_of_year+now_year_days;
			Log.i("跨年》》》》》》》", day_of_year+"  "+now_day_of_year+"  "+now_year_days);
		}else if(year==now_year){//同年
			days=day_of_year-now_day_of_year;
			Log.i("day_of_year - now_day_of_year", (day_of_year-now_day_of_year)+"");
		}
		// Offsets the day count by today's weekday value from DateUtil.getWeekDayChina.
		days+=now_week;
		int week_index;
		if(days<7){
			week_index=7-days;
		}else{
			// Same as days % 7 using integer division; for example, 17 - 17/7*7 = 17 - 14 = 3.
			week_index=days-days/7*7;
		}
		
		Log.i("今天是星期几", now_week+"  "+week_index+" days="+days+" day_of_year="+day_of_year);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void listener() {
		// Each view registered here must have a matching case in onClick's switch on the view id.
		layout_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		modif_pass.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pass:
			String str_phoneNum=edit_phoneNum.getText().toString().trim();
			
			Intent intent2=new Intent(this,FindPasswordActivity.class);
			// The phone extra is attached only when the number passes the format check; otherwise
			// FindPasswordActivity starts without it.
			if(CheckUtils.isMobileNumber(str_phoneNum)){
				intent2.putExtra("phone", str_phoneNum);
			}
			startActivity(intent2);
			break;
		case R.id.btn_login:
			String phoneNum = edit_phoneNum.getText().toString().trim();
			String pwd = edit_pwd.getText().toString().trim();
			// An empty phone or password is ignored with no message; checkLogin then re-reads both
			// fields and validates the number's format.
			if (phoneNum.length() > 0 && pwd.length() > 0)
				checkLogin();
			break;
		case R.id.layout_register:
			/*
			 * 注册
			 */
			Intent intent1 = new Intent(this, RegisterActivity.class);
			startActivity(intent1);
			// Finishing after starting registration removes this screen from the back stack.
			finish();
			break;
		case R.id.txt_cancel:
			finish();
			break;
		}
	}

	/**
	 * 判断是否是正确的手机号
	 */
	private void checkLogin() {
		String str_phoneNum = edit_phoneNum.getText().toString().trim();
		String str_pwd=edit_pwd.getText().toString().trim();
		// An invalid number shows a toast and returns before any network request is made.
		if (!CheckUtils.isMobileNumber(str_phoneNum)) {
			Utils.showToast(this, "请输入正确手机号");
			return;
		}
		loginReqs(str_phoneNum,str_pwd);
	}

	/**
	 * 登陆时将UserID，Token写进本地，保存起来
	 */
	private void doLogin(String phoneNum,String passWord) {
		// Everything is copied from the login reply except phone and password, which are the
		// values the user typed; these prefill initView next time.
		SPUtils.setStringPreferences(this, "user", "token", login.getToken());
		SPUtils.setStringPreferences(this, "user", "userid", login.getUserid());
		SPUtils.setStringPreferences(this, "user", "isband", login.getIsband());
		SPUtils.setStringPreferences(this, "user", "username", login.getUsername());
		SPUtils.setStringPreferences(this, "user", "phone", phoneNum);
		SPUtils.setStringPreferences(this, "user", "password", passWord);
		// Resets the isNotice setting to false on every successful login.
		SPUtils.setBooleanPreferences(this, "setting", "isNotice", false);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Binds push delivery to this user's id as the alias.
		mPushAgent.setAlias(login.getUserid(), "calbera");
		Log.i("userid", login.getUserid());
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishes the MainActivity held in its static instance field and then this screen, so the
		// newly started MainActivity is what remains.
		MainActivity.instance.finish();
		finish();
	}

	/**
	 * 登陆时接口请求，返回值Login
	 * @param phoneNum
	 * 手机号
	 * @param password
	 * 密码
	 */
	private void loginReqs(final String phoneNum,final String password) {
		// TreeMap orders the parameters by key before they are wrapped in RequestParams.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phonenum", phoneNum);
		treeMap.put("password", password);

		DataRequest dr = new DataRequest();
		dr.url = "http://u.app.example:8080/app/V2_0/user/login";
		// Set to true for this interactive login and for the friend list requests; the profile and
		// location requests set it to false.
		dr.showDialgFlag = true;
		dr.jsonParse = new LoginParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Login>() {

			@Override
			public void processData(Login paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					// The order matters: login must be stored before doLogin reads it. The
					// location upload starts here, preferences are written and the screen
					// switches, and then the profile request uses the ids straight from the reply.
					login = paramObject;
					getLocation();
					MobclickAgent.onProfileSignIn("userID");
					doLogin(phoneNum,password);
					getUserInfoReqs(paramObject.getUserid(),paramObject.getToken());
				} else {
					// 登陆失败操作
					Utils.showToast(DefaultActivity.context, ErrorCode
							.getError(paramObject.getResult()));
				}
			}
		});
	}
	
	/**
	 * 获取用户基本信息并保存到本地
	 */
	private void getUserInfoReqs(final String UserId,final String Token) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", UserId);
		treeMap.put("token", Token);

		DataRequest dr = new DataRequest();
		dr.url = "http://u.app.example:8080/app/V2_0/user/userinfo";
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<UserInfo>() {

			@Override
			public void processData(UserInfo paramObject, boolean paramBoolean)
					throws Exception {
				// On success the profile is written to the database, and membergrade and nick are
				// also cached in the "user" preferences.
				if (paramBoolean) {
					user = paramObject.getUserInfo();
					addUserInfo(user);
					SPUtils.setStringPreferences(LoginActivity.this, "user", "membergrade",user.getMembergrade());
					SPUtils.setStringPreferences(LoginActivity.this, "user", "nick",user.getNick());
				} else {
					Utils.showToast(DefaultActivity.context, ErrorCode
							.getError(paramObject.getResult()));
				}
			}
		});
	}
	
	/**
	 * 关注列表
	 */
	private void getFcousListReqs(final String UserId,final String Token) {
		// Takes userid and token as arguments, unlike getCaresListReqs which reads them from
		// preferences. It calls the same endpoint and writes the list only when the request
		// succeeds.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", UserId);
		treeMap.put("token", Token);

		DataRequest dr = new DataRequest();
		dr.url = "http://u.app.example:8080/app/focus/focusList";
		dr.showDialgFlag = true;
		dr.jsonParse =new FriendParser();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Friend>() {

			@Override
			public void processData(Friend paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean ) {
					addFoucsList(paramObject.getList());//获取关注的朋友列表
				} else {
					Utils.showToast(DefaultActivity.context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	

	/**
	 * 上传当前位置
	 * @param lng
	 * 当前经度
	 * @param lat
	 * 当前纬度
	 */
	private void getLBSReqs(final String lng, final String lat) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("lng", lng);
		treeMap.put("lat", lat);
		// The token is read from preferences at request time, so it reflects whatever doLogin last
		// stored.
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.app.example:8080/app/lbs/update";
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("result", "成功>>>>>>>>>>");
				}
			}
		});
	}

	private void getLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span asks for repeated fixes; the listener stops the client after the
		// first non-null fix, so each run normally produces one upload.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Log.i("经纬度", location.getLatitude() + " >> "
							+ location.getLongitude());
					// Longitude comes first to match getLBSReqs(lng, lat); string concatenation
					// turns the doubles into request values.
					getLBSReqs(location.getLongitude() + "",
							location.getLatitude() + "");
					mLocClient.stop();
				}
			}

		});
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocClient is still null if login never succeeded, so getLocation never ran.
		if (mLocClient != null)
			mLocClient.stop();
	}
	
	/**
	 * 本地添加UserInfo
	 * @param UserInfo
	 */
	private void addUserInfo(UserInfo.Info UserInfo) {
		// Each call opens a fresh DbOperator and closes it right after the single write, so no
		// database handle stays open across callbacks.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addUserInfo(context, UserInfo);
		db.close();
	}

	
	/**
	 * 粉丝列表接口调用并写出到数据库
	 */
	private void getFansListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Userid and token come from preferences, so this request only carries real values after
		// doLogin has stored them.
		treeMap.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url ="http://u.app.example:8080/app/fans/V2_0/fansList";
		dr.showDialgFlag = true;
		dr.jsonParse =new FriendParser();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Friend>() {

			@Override
			public void processData(Friend paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean ) {
					fans_list=paramObject.getList();//获取粉丝列表
				} else {
					Utils.showToast(DefaultActivity.context, ErrorCode.getError(paramObject.getResult()));
				}
				addFansList(fans_list);
			}
		});

	}
	
	
	/**
	 * 关注列表接口调用并写出到数据库
	 */
	private void getCaresListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Like getFansListReqs, this depends on doLogin having written userid and token first.
		treeMap.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url ="http://u.app.example:8080/app/focus/focusList";
		dr.showDialgFlag = true;
		dr.jsonParse =new FriendParser();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Friend>() {

			@Override
			public void processData(Friend paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean ) {
					care_list=paramObject.getList();//获取关注的朋友列表
				} else {
					Utils.showToast(DefaultActivity.context, ErrorCode.getError(paramObject.getResult()));
				}
				addFoucsList(care_list);
			}
		});

	}
	
	
	/**
	 * 本地添加FoucsList
	 * @param FoucsList
	 */
	private void addFoucsList(List<Friend.FriendItem> FoucsList) {
		// Hands the friend items to the focus-list write and then closes the operator.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFoucsList(context, FoucsList);
		db.close();
	}
	private void deleteFoucsList() {
		// Clears the stored focus list through a short-lived operator, the same way the add
		// helpers work.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteFoucsList(context);
		db.close();
	}
	
	/**
	 * 本地添加FansList
	 * @param FoucsList
	 */
	private void addFansList(List<Friend.FriendItem> FoucsList) {
		// Writes the given items through the fans-list method on a per-call operator.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFansList(context, FoucsList);
		db.close();
	}
	private void deleteFansList() {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteFoucsList(context);
		db.close();
	}
}
