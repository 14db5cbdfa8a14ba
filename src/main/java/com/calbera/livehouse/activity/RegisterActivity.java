/*
 * Phone-number registration screen that, once an account is created, logs the user straight in.
 * Tapping the send label requests an SMS code and starts a 120-second countdown. The countdown
 * uses a background thread, mRunnable, which posts messages to mHandler; mHandler updates the
 * label on the main thread. Typing a six-character code checks it with the server. The register
 * button validates the fields and then chains register, then login. Login in turn calls doLogin,
 * location upload and user-info fetch. The login field carries the server response between these
 * callbacks, and send_time and stopThread are shared between the request callbacks, the thread and
 * onDestroy.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.umeng.message.PushAgent;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;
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
import com.calbera.livehouse.utils.CheckUtils;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.utils.WordFilterUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * @ClassName: RegisterActivity
 * @Description: 注册页面
 */
public class RegisterActivity extends DefaultActivity implements
        View.OnClickListener {
    private View img_back, layout_agress_content,layout_agree;
    private Button btn_register;
    private ImageView img_true,img_agree;
    private TextView txt_title, txt_send_time;
    private EditText edit_phone, edit_username,
            edit_idf, edit_pwd;
    /**
     * Holds the latest Login parsed from the register or login response. redirectTo and doLogin
     * read it without a null check, so they must only run after a successful callback has assigned
     * it.
     */
    private Login login;
    /**
     * Seconds left before a new code may be requested. It is reset to 120 when a code request
     * succeeds and lowered by one for each message mHandler receives.
     */
    private int send_time = 120;
    /**
     * Agreement checkbox state, starting as agreed. It is toggled by layout_agree, and
     * checkRegister sends nothing while it is false.
     */
    private boolean isAgree = true;
    /**
     * mRunnable reads this once, before its loop starts. It is set true when a code or register
     * request fails and in onDestroy.
     */
    private boolean stopThread = false;

    @Override
    public void logicDispose() {

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        img_back = findViewById(R.id.img_back);
        layout_agress_content = findViewById(R.id.layout_agress_content);
        btn_register = (Button) findViewById(R.id.btn_register);
        layout_agree = findViewById(R.id.layout_agree);
        img_true = (ImageView) findViewById(R.id.img_true);
        img_agree = (ImageView) findViewById(R.id.img_agree);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("注册");
        txt_send_time = (TextView) findViewById(R.id.txt_send_time);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_username = (EditText) findViewById(R.id.username);
        edit_idf = (EditText) findViewById(R.id.identifying);
        edit_pwd = (EditText) findViewById(R.id.edt_pwd);
        // Limits the username by encoded size rather than character count.
        edit_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 用户名按 GBK 编码最多 16 字节
                try {
                    String temp = s.toString();
                    // In GBK a Chinese character takes 2 bytes and an ASCII letter 1. Eight
                    // Chinese characters (16 bytes) pass, and a ninth makes 18, so the last
                    // character is removed. Editing s fires this watcher again, so a longer paste
                    // is trimmed one character per pass until it fits.
                    if (temp.length() > 0 && temp.getBytes("GBK").length > 16) {
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, no trimming happens and the text is kept as typed.
                    e.printStackTrace();
                }

            }
        });
        edit_idf.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str_code = s.toString().trim();
                // Verification fires on every edit that leaves exactly six trimmed characters. It
                // uses whatever the phone field holds at that moment, so retyping one digit of a
                // six-digit code sends another check.
                if (str_code.length()==6){
                    checkcodeReqs(edit_phone.getText().toString().trim(), str_code);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void listener() {
        img_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        txt_send_time.setOnClickListener(this);
        layout_agree.setOnClickListener(this);
        layout_agress_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.img_back:
                finish();
                break;
            // 发送验证码
            case R.id.txt_send_time:
                String str_phone = edit_phone.getText().toString().trim();
                // Anything shorter than 11 characters is rejected before the mobile-number check
                // runs.
                if (str_phone.length() < 11) {
                    Utils.showToast(context, "请输入正确手机号");
                    return;
                }
                if (CheckUtils.isMobileNumber(str_phone)) {
                    // This toast appears before the request is sent. A server-side failure is
                    // reported later by the getauthcodeReqs callback with its own error toast.
                    Utils.showToast(context, "发送验证码成功");
                    getauthcodeReqs(str_phone);
                } else {
                    Utils.showToast(context, "请输入正确手机号");
                }
                break;
            case R.id.layout_agree:
                // Flips the agreement state and restyles the register button to match: grey when
                // not agreed, black with white text when agreed.
                if (isAgree) {
                    isAgree = false;
                    img_agree.setImageResource(R.drawable.register_n);
                    btn_register.setTextColor(getResources().getColor(R.color.apply_text_et));
                    btn_register.setBackgroundResource(R.color.reg_gary);
                }else{
                    isAgree = true;
                    img_agree.setImageResource(R.drawable.register_click);
                    btn_register.setTextColor(getResources().getColor(R.color.white));
                    btn_register.setBackgroundResource(R.color.black);
                }
                // While not agreed the button stops accepting clicks, so the btn_register case
                // cannot be reached.
                btn_register.setClickable(isAgree);
                break;
            case R.id.layout_agress_content:
                Intent intent_agreement = new Intent(this,AgreementActivity.class);
                startActivity(intent_agreement);
                break;
            // 注册
            case R.id.btn_register:
                String phone = edit_phone.getText().toString().trim();
                String username = edit_username.getText().toString().trim();
                String idf = edit_idf.getText().toString().trim();
                String pwd = edit_pwd.getText().toString().trim();
                // If any of the four fields is empty after trimming, the click does nothing and
                // shows no message.
                if (phone.length() != 0 && username.length() != 0
                        && idf.length() != 0 && pwd.length() != 0) {
                    checkRegister();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: checkRegister
     * @Description: 检测注册信息
     */

    private void checkRegister() {
        // Fields are re-read here and checked in a fixed order: sensitive words in the name, phone
        // format, password length, then agreement. Only the first failing check shows a toast.
        String str_phone = edit_phone.getText().toString().trim();
        String str_username = edit_username.getText().toString().trim();
        String str_idf = edit_idf.getText().toString().trim();
        String str_pwd = edit_pwd.getText().toString().trim();
        WordFilterUtil wordFilterUtil = WordFilterUtil.getInstance(FileUtil
                .readFileByLines("SensitiveWord.txt"));
        // The name is rejected whenever the filtered text contains "**". A name the user typed
        // with "**" in it is rejected the same way.
        if (wordFilterUtil.replaceWord(str_username).contains("**")) {
            Utils.showToast(context, "用户名存在敏感词汇，请重新填写");
            edit_username.requestFocus();
        } else if (!CheckUtils.isMobileNumber(str_phone)) {
            Utils.showToast(context, "请输入正确手机号");
        } else if (str_pwd.length() < 6) {
            Utils.showToast(context, "密码过短，请重新填写");
        } else if (isAgree) {
            registerReqs(str_phone, str_username, str_idf, str_pwd);
        }
    }

    /**
     * Saves the login fields, phone and password under the "user" preferences. It registers the
     * user id as the push alias and opens MainActivity with CLEAR_TOP before closing this screen.
     */
    private void redirectTo(String phoneNum, String passWord) {
        SPUtils.setStringPreferences(this, "user", "token", login.getToken());
        SPUtils.setStringPreferences(this, "user", "userid", login.getUserid());
        SPUtils.setStringPreferences(this, "user", "isband", login.getIsband());
        SPUtils.setStringPreferences(this, "user", "username",
                login.getUsername());
        SPUtils.setStringPreferences(this, "user", "phone", phoneNum);
        SPUtils.setStringPreferences(this, "user", "password", passWord);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setAlias(login.getUserid(), "calbera");
        Log.i("userid", login.getUserid());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the same "user" preferences as redirectTo and also turns the "isNotice" setting off.
     * It then chooses the next screen from the first-login flag, sets the push alias and finishes
     * this activity.
     */
    private void doLogin(String phoneNum, String passWord) {
        SPUtils.setStringPreferences(this, "user", "token", login.getToken());
        SPUtils.setStringPreferences(this, "user", "userid", login.getUserid());
        SPUtils.setStringPreferences(this, "user", "isband", login.getIsband());
        SPUtils.setStringPreferences(this, "user", "username",
                login.getUsername());
        SPUtils.setStringPreferences(this, "user", "phone", phoneNum);
        SPUtils.setStringPreferences(this, "user", "password", passWord);
        SPUtils.setBooleanPreferences(this, "setting", "isNotice", false);
        Log.i("RegisterAct", "ApplicationEx.isFrist  === " + ApplicationEx.isFrist);
        // The flag is cleared after its first use, so only the first login in a run goes to
        // SupplyInfoActivity, and later ones go to MainActivity.
        if (ApplicationEx.isFristLogin) {
            Intent intent = new Intent(this, SupplyInfoActivity.class);
            startActivity(intent);
            ApplicationEx.isFristLogin = false;
        }else{

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Closes the MainActivity held in its static instance field after the new one is
            // started.
            MainActivity.instance.finish();
        }

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setAlias(login.getUserid(), "calbera");
        Log.i("userid", login.getUserid());
        finish();
    }

    /**
     * @Title: getauthcodeReqs
     * @Description: 获取验证码
     */

    private void getauthcodeReqs(String phoneNum) {
        // TreeMap keeps the request parameters ordered by key.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("phonenum", phoneNum);
        DataRequest dr = new DataRequest();
        dr.url = "http://api.server.example:8080/app/V2_0/user/getauthcode";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    // On success the countdown restarts at 120 and the label is disabled so no
                    // second request can be made. The thread then drives the label once per
                    // second.
                    send_time = 120;
                    stopThread = false;
                    txt_send_time.setEnabled(false);
                    txt_send_time.setText(send_time + "秒后重发");
                    new Thread(mRunnable).start();

                } else {
                    // On failure stopThread is set, so a thread started later skips its countdown.
                    stopThread = true;
                    mHandler.removeCallbacks(mRunnable);
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }

            }
        });
    }

    /**
     * @Title: checkcodeReqs
     * @Description: 验证
     */

    private void checkcodeReqs(String phoneNum, String str_Code) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("phonenum", phoneNum);
        treeMap.put("code", str_Code);
        DataRequest dr = new DataRequest();
        dr.url = "http://api.server.example:8080/app/V2_0/user/checkcode";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base paramObject, boolean paramBoolean)
                    throws Exception {
                // Either way img_true becomes visible, showing a confirm icon for a valid code or
                // a delete icon for an invalid one.
                if (paramBoolean) {
                    img_true.setVisibility(View.VISIBLE);
                    img_true.setBackgroundResource(R.drawable.ticket_buy_click);
                } else {
                    img_true.setVisibility(View.VISIBLE);
                    img_true.setBackgroundResource(R.drawable.find_mw_details_del);
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }

            }
        });
    }

    /**
     * @Title: registerReqs
     * @Description: 注册
     */

    private void registerReqs(String phoneNum, String useName, String code,
                              String passWord) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("phonenum", phoneNum);
        treeMap.put("code", code);
        treeMap.put("password", passWord);
        treeMap.put("username", useName);
        DataRequest dr = new DataRequest();
        dr.url = "http://api.server.example:8080/app/V2_0/user/register";
        dr.showDialgFlag = true;
        // The register response is parsed as a Login, so the same model serves both register and
        // login.
        dr.jsonParse = new LoginParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<Login>() {

            @Override
            public void processData(Login paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    // Assigning login here means that account data exists even before the
                    // follow-up login replaces it. The login request reuses the phone and password
                    // that were just registered.
                    login = paramObject;
                    Utils.showToast(context, "注册成功");
                    loginReqs(phoneNum, passWord);
                } else {
                    stopThread = true;
                    mHandler.removeCallbacks(mRunnable);
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }

    /**
     * The parameters are final because the anonymous callback captures them.
     */
    private void loginReqs(final String phoneNum, final String password) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("phonenum", phoneNum);
        treeMap.put("password", password);
        DataRequest dr = new DataRequest();
        dr.url = "http://api.server.example:8080/app/V2_0/user/login";
        dr.showDialgFlag = true;
        dr.jsonParse = new LoginParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<Login>() {

            @Override
            public void processData(Login paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    // login must be assigned before doLogin, which reads it and finishes the
                    // activity. The location request and user-info fetch are started from this
                    // same callback. The user-info call uses values taken from paramObject
                    // directly.
                    login = paramObject;
                    getLocation();
                    doLogin(phoneNum, password);
                    getUserInfoReqs(paramObject.getUserid(),
                            paramObject.getToken());
                } else {
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }

            }
        });

    }

    private void getUserInfoReqs(String UserId, String Token) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("userid", UserId);
        treeMap.put("token", Token);
        DataRequest dr = new DataRequest();
        dr.url = "http://api.server.example:8080/app/V2_0/user/userinfo";
        // Runs without a dialog, since doLogin has already moved to the next screen.
        dr.showDialgFlag = false;
        dr.jsonParse = new UserInfoParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<UserInfo>() {

            @Override
            public void processData(UserInfo paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    // The full info goes to the database, and membergrade and nick are also copied
                    // into the "user" preferences.
                    addUserInfo(paramObject.getUserInfo());
                    SPUtils.setStringPreferences(RegisterActivity.this, "user",
                            "membergrade", paramObject.getUserInfo()
                                    .getMembergrade());
                    SPUtils.setStringPreferences(RegisterActivity.this, "user",
                            "nick", paramObject.getUserInfo().getNick());
                } else {
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }

            }
        });
    }

    /**
     * @Title: addUserInfo
     * @Description: 添加个人信息到数据库
     */

    private void addUserInfo(UserInfo.Info UserInfo) {
        // A new database operator is opened and closed for each call.
        DbOperator db = DbFactory.NewDbOperator(this);
        db.addUserInfo(context, UserInfo);
        db.close();
    }

    /**
     * Created with no Looper argument while the activity is being built, so messages are handled
     * on the main thread. That is why the label can be updated here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // From 120, the 120th message brings send_time to 0. The label then reads
                    // "发送验证码" again and becomes clickable.
                    send_time--;
                    txt_send_time.setText(send_time + "秒后重发");
                    txt_send_time.setTextColor(getResources().getColor(
                            R.color.grey_text1));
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
    /**
     * Runs on a plain Thread started in the code-request callback, and only posts messages while
     * sleeping between them.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // 倒计时 120 秒，每秒通知一次
                if (!stopThread) {
                    // Posts exactly 120 messages one second apart, which matches the starting
                    // value of send_time.
                    for (int i = 0; i < 120; i++) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Requests GPS positions in bd09ll coordinates, scanning every 1000 ms. The listener stops the
     * client after the first non-null fix, so each call uploads at most one location.
     */
    private void getLocation() {
        final LocationClient mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    Log.i("经纬度", location.getLatitude() + " >> "
                            + location.getLongitude());
                    // Longitude is passed first, matching the (lng, lat) order of getLBSReqs.
                    getLBSReqs(location.getLongitude() + "",
                            location.getLatitude() + "");
                    mLocClient.stop();
                }

            }
        });
        mLocClient.start();
    }

    private void getLBSReqs(String lng, String lat) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("lng", lng);
        treeMap.put("lat", lat);
        // The token is read from preferences when the request is built. doLogin writes it in the
        // same login callback that started the location request, and the default is "" if nothing
        // is stored.
        treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
                ""));
        DataRequest dr = new DataRequest();
        dr.url = "http://api.server.example:8080/app/lbs/update";
        dr.showDialgFlag = false;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult paramObject, boolean paramBoolean)
                    throws Exception {
                // Only success is logged, and a failed upload is ignored silently.
                if (paramBoolean) {
                    Log.i("result", "成功>>>>>>>>>>");
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Marks the countdown as stopped and clears pending posts of mRunnable from mHandler
        // before the activity is torn down.
        stopThread = true;
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

}
