/*
 * Settings screen that shows the installed version, toggles a stored notification flag, checks the
 * server for a newer build, clears cache folders and logs the user out. initView reads the stored
 * preferences and starts the version request. Its response fills versionInfo, which a later tap on
 * the version row compares with the installed versionCode. Logout contacts the server, drops the
 * push alias, wipes stored credentials and local tables, and returns to the login screen.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.VersionUpdate;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.VersionParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.PublicDialog;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.TreeMap;

public class SettingActivity extends DefaultActivity implements View.OnClickListener {

    private View layout_back;
    private View layout_about, layout_versions, layout_clean, layout_exit;
    private TextView txt_title, txt_update, txt_versionsName, txt_exit;

    private PopupWindow pop_update;
    /**
     * Null until the version request succeeds; onClick checks it before showUpdate reads it.
     */
    private VersionUpdate.VersionInfo versionInfo;

    private ImageView img_notic;
    public static boolean isNotice = false;

    private WebView webview_1;
    private PublicDialog exitDialog;

    @Override
    public void logicDispose() {

    }

    @Override
    public void setupViewLayout() {

        this.setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {

        layout_back = this.findViewById(R.id.img_back);
        layout_about = this.findViewById(R.id.layout_about);
        layout_versions = this.findViewById(R.id.layout_versions);
        layout_clean = this.findViewById(R.id.layout_clean);
        layout_exit = this.findViewById(R.id.layout_exit);

        txt_title = (TextView) this.findViewById(R.id.txt_title);
        txt_exit = (TextView) this.findViewById(R.id.txt_title_exit);
        txt_update = (TextView) this.findViewById(R.id.txt_update);
        txt_versionsName = (TextView) this.findViewById(R.id.txt_versionsName);

        img_notic = (ImageView) this.findViewById(R.id.img_notic);

        // Stays blank unless the version response reports a newer build.
        txt_update.setText("");
        txt_title.setText("设置");
        // For example, versionName "2.1" shows "v2.1"; if the package lookup fails this shows just
        // "v".
        txt_versionsName.setText("v" + getVersionName());

        // The icon mirrors the stored "isNotice" preference, which defaults to false when unset.
        if (SPUtils.getBooleanPreference(SettingActivity.this, "setting", "isNotice",
                false)) {
            img_notic.setBackgroundResource(R.drawable.btn_set_open);
        } else {
            img_notic.setBackgroundResource(R.drawable.btn_set_close);
        }

        // Requested during setup so the "更新" label and versionInfo are ready before the user taps
        // the version row.
        updateReqs();
    }

    @Override
    public void listener() {

        layout_back.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        layout_versions.setOnClickListener(this);
        layout_clean.setOnClickListener(this);
        layout_exit.setOnClickListener(this);
        img_notic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.img_back:
            this.finish();
            break;

        case R.id.img_notic:
            // The stored preference, not the icon, is the source of truth: the current value is
            // read, then both icon and preference are flipped to the opposite.
            if (SPUtils.getBooleanPreference(SettingActivity.this, "setting", "isNotice",
                    false)) {
                img_notic.setBackgroundResource(R.drawable.btn_set_close);
                SPUtils.setBooleanPreferences(SettingActivity.this, "setting",
                        "isNotice", false);
                
            } else {
                img_notic.setBackgroundResource(R.drawable.btn_set_open);
                SPUtils.setBooleanPreferences(SettingActivity.this, "setting",
                        "isNotice", true);
                
            }
            break;

        case R.id.layout_versions:
            // Compares the server code, parsed as an int, with the installed one. For example,
            // server "12" against installed 11 opens the popup; equal codes, or a request that has
            // not returned, show the "already latest" toast.
            if (versionInfo != null && Integer.parseInt(versionInfo.getVersionCode()) > getVersionCode())
                showUpdate();
            else
                Utils.showToast(context, "已是最新版");
            break;
        case R.id.layout_about:
            Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
            startActivity(intent);
            break;

        case R.id.layout_clean:
            cleanCache();
            break;

        case R.id.layout_exit:
            showExit();
            break;
        }
    }

    private int getVersionCode() {

        // Falls back to 0 when the lookup fails, so any positive server code would then count as
        // newer.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionCode;
    }

    private String getVersionName() {

        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    private void updateReqs() {

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/version/update";
        dr.showDialgFlag = false;
        dr.jsonParse = new VersionParse();
        // The version check sends no parameters.
        dr.requestParams = new RequestParams();

        buildData(dr, new DataCallback<VersionUpdate>() {

            @Override
            public void processData(VersionUpdate update, boolean success) throws Exception {

                if (success) {
                    versionInfo = update.getVesionInfo();

                    // Only ever sets the label; it is never cleared back to blank here.
                    if (Integer.parseInt(versionInfo.getVersionCode()) > getVersionCode())
                        txt_update.setText("更新");
                } else {
                    Utils.showToast(context, ErrorCode.getError(update.getResult()));
                }
            }
        });
    }

    private void showUpdate() {

        View layout_update = layoutInflater.inflate(R.layout.pop_version_update, null);

        pop_update = new PopupWindow(layout_update, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // With a background set, plus focusable and outside-touchable, the popup responds to
        // outside touches and the back key.
        pop_update.setBackgroundDrawable(new BitmapDrawable());
        pop_update.setFocusable(true);

        pop_update.setOutsideTouchable(true);
        pop_update.showAsDropDown(this.findViewById(R.id.view_top));

        TextView txt_version = (TextView) layout_update.findViewById(R.id.txt_version);
        TextView txt_content = (TextView) layout_update.findViewById(R.id.txt_content);
        webview_1 = (WebView) layout_update.findViewById(R.id.update_webview);
        // versionInfo is non-null here because the only caller checks it first.
        txt_version.setText("乐梦Live 版本：" + versionInfo.getVersionName());
        txt_content.setText(versionInfo.getUpdateinfo());

        // download link shown in the web view
        String updateUrl = versionInfo.getUrl() == null ? "" : TextUtils.htmlEncode(versionInfo.getUrl());
        // htmlEncode escapes quotes and angle brackets, so the URL cannot break out of the
        // attribute; a null URL gives an empty link.
        String html = "<a _src='" + updateUrl + "' href='"
                + updateUrl + "'>立即更新</a>";
        webview_1.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);

        layout_update.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the popup's root dismisses it and clears the field; returning false
                // lets the event continue to be handled.
                if (pop_update != null && pop_update.isShowing()) {
                    pop_update.dismiss();
                    pop_update = null;
                }
                return false;
            }
        });
    }

    private void logoutReqs() {

        TreeMap<String, String> treeMap = new TreeMap<String, String>();

        // The phone number comes from the "user" preferences; the exit handler clears other user
        // keys but not this one.
        treeMap.put("phonenum", SPUtils.getStringPreference(SettingActivity.this, "user",
                "phone", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/V2_0/user/logout";
        dr.showDialgFlag = false;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);

        // Runs asynchronously; the exit handler does not wait for it, and a failed response does
        // nothing.
        buildData(dr, new DataCallback<Base>() {

            @Override
            public void processData(Base base, boolean success) throws Exception {

                if (success) {
                    // The analytics profile is signed off only after the server confirms the
                    // logout.
                    MobclickAgent.onProfileSignOff();
                    Log.i("登出成功", ">>>>>>>>>>>>>");
                }
            }
        });
    }

    private void cleanCache() {

        // These paths go to FileUtil as written; the success toast is shown whatever the deletion
        // outcome.
        FileUtil.delFile("/cache/images");
        FileUtil.delFile("/livehouse");
        
        Utils.showToast(context, "缓存清理成功");
    }

    private void showExit() {
        // btn_later only closes the dialog; btn_now performs the full logout.
        exitDialog=new PublicDialog(this, R.style.update_dialog, new PublicDialog.UpdateListener() {
            
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.btn_later:
                    exitDialog.dismiss();
                    break;

                case R.id.btn_now:
                    // Started before the local data below is cleared, reading the stored phone
                    // number while it is still present.
                    logoutReqs();
                    PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
                    String userid = SPUtils.getStringPreference(SettingActivity.this, "user",
                            "userid", "");
                    try {
                        // A failure to remove the alias is caught so the rest of the logout still
                        // runs.
                        mPushAgent.removeAlias(userid, "calbera");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clears the stored credentials, then resets the notification flag and the
                    // friend approval count to their defaults.
                    SPUtils.setStringPreferences(SettingActivity.this, "user", "token", "");
                    SPUtils.setStringPreferences(SettingActivity.this, "user", "userid", "");
                    SPUtils.setStringPreferences(SettingActivity.this, "user", "isband", "");
                    SPUtils.setStringPreferences(SettingActivity.this, "user", "password", "");

                    SPUtils.setBooleanPreferences(SettingActivity.this, "setting", "isNotice", false);
                    SPUtils.setIntPreferences(SettingActivity.this, "friend", "approval", 0);
                    
                    // Deletes every locally cached user table so the next account starts empty.
                    DbOperator db = DbFactory.NewDbOperator(SettingActivity.this);
                    db.deleteFoucsList(SettingActivity.this);
                    db.deleteGroupList(SettingActivity.this);
                    db.deleteFansList(SettingActivity.this);
                    db.deleteUserInfo(SettingActivity.this);
                    db.deleteFriendList(SettingActivity.this);
                    db.deleteFriendAddList(SettingActivity.this);
                    db.close();
                    
                    Intent intent1 = new Intent(SettingActivity.this, LoginActivity.class);
                    // If LoginActivity is already in the back stack, the activities above it are
                    // finished.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);

                    exitDialog.dismiss();
                    SettingActivity.this.finish();
                    break;
                }
            }
        });
        exitDialog.show();
    }

}
