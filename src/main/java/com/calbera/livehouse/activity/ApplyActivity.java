/*
 * Lets a user apply to become a musician: it fills the form from the stored profile, lets the user
 * pick and crop a new head photo, and sends the application with a referee's phone number. The
 * profile is reloaded from the local database on each resume. It is written back after a
 * successful photo upload or application, and a successful application also sets the "isband"
 * preference to "2". A photo to upload arrives through the public static isUpload flag and bitMap,
 * which onResume checks before it refreshes the form. When started with type "MineActivity", it
 * sends profile fields to MineActivity.mHandler when the user leaves or after an application
 * succeeds.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.ActDetail;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.HeadPhoto;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.ActDetailParse;
import com.calbera.livehouse.model.parser.HeadPhotoParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.CheckUtils;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class ApplyActivity extends DefaultActivity implements
        View.OnClickListener {
    private TextView applyTv;
    private EditText nameEt;
    private EditText numEt;
    private EditText refereeEt;
    private String name;
    private String phoneNum;
    private String refereeNum;
    private UserInfo.Info userInfo;
    private String TAG = "ApplyActivity";
    /**
     * Caller tag read from the "type" extra and empty when the extra is missing; only the value
     * "MineActivity" changes behaviour, by making this screen post messages to
     * MineActivity.mHandler.
     */
    private String type = "";
    /**
     * Public and static, so code outside this activity can request an upload; logicDispose clears
     * it when the activity starts, and onResume uploads bitMap whenever it is true.
     */
    public static boolean isUpload = false;
    /**
     * Image that onResume writes to a ".jpg" file named by the current time under
     * ApplicationEx.appSdCardPath before uploading it; it is read only while isUpload is true.
     */
    public static Bitmap bitMap;
    private ImageView headIv;


    private ImageView vipIv;
    //调用图库 请求码
    private final int START_ALBUM_REQUESTCODE = 1;
    //调用相机 传递数据
    private final int CAMERA_WITH_DATA = 2;
    //截图 返回码
    private final int CROP_RESULT_CODE = 3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_iv_back:
                onBackPressed();
                break;
            // Checks run in order (head photo, name, phone, referee phone), and the first failure
            // shows its toast and stops, so a missing head photo is reported even when every field
            // is empty; both phone checks show the same message.
            case R.id.tv_apply_musican:
                name = nameEt.getText().toString().trim();
                phoneNum = numEt.getText().toString().trim();
                refereeNum = refereeEt.getText().toString().trim();
                if (userInfo.getHeadphoto() == null) {
                    Utils.showToast(this, "请先上传您的头像");
                } else if (name.equals("")) {
                    Utils.showToast(this, "请填写用户名");
                } else if (!CheckUtils.isMobileNumber(phoneNum) || phoneNum.equals("")) {
                    Utils.showToast(this, "请输入正确手机号");
                } else if (!CheckUtils.isMobileNumber(refereeNum) || refereeNum.equals("")) {
                    Utils.showToast(this, "请输入正确手机号");
                } else {
                    // Writes the trimmed values back, so the fields show exactly the text that
                    // passed the checks.
                    nameEt.setText(name);
                    numEt.setText(phoneNum);
                    refereeEt.setText(refereeNum);
                    reqToMusican();
                }
                break;
            case R.id.apply_iv_head:
                Log.i("apply_iv_head   " ,"apply_iv_head   is clicked....");
                // Opens an image picker; the chosen picture comes back to onActivityResult under
                // START_ALBUM_REQUESTCODE and is passed on to cropping.
                Intent intent_photo = new Intent();
                /* 从图库中选择图片 */
                intent_photo.setAction("android.intent.action.PICK");
                intent_photo.addCategory("android.intent.category.DEFAULT");

                /* 类型设定为image */
                intent_photo.setType("image/*");
                /* 取得相片后返回本画面 */
                startActivityForResult(intent_photo, START_ALBUM_REQUESTCODE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs only when opened from MineActivity: it sends what = 1 with note, nick and head, and
        // replaces null values with empty strings so the bundle always holds strings.
        if (type.equals("MineActivity")) {
            Bundle bundleData = new Bundle();
            bundleData.putString("note", userInfo.getPerrsonnote() == null ? "" : userInfo.getPerrsonnote());
            bundleData.putString("nick", userInfo.getNick() == null ? "" : userInfo.getNick());
            bundleData.putString("head", userInfo.getHeadphoto() == null ? "" : userInfo.getHeadphoto());
            Message msg = new Message();
            msg.what = 1;
            msg.setData(bundleData);
            MineActivity.mHandler.sendMessage(msg);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Opens a new DbOperator for each write and closes it straight after, so no database handle is
     * held between calls.
     */
    private void updateUserInfo(UserInfo.Info UserInfo) {
        DbOperator db = DbFactory.NewDbOperator(this);
        db.updateUserInfo(UserInfo);
        db.close();
    }

    /**
     * 申请音乐人接口
     */
    private void reqToMusican() {
        // The request sends only the stored token and the referee number as "recommendman"; the
        // name and phone checked in onClick are not sent.
        DataRequest dr = new DataRequest();
        dr.url = "http://app.example:8080/app/V2_0/activityController/applicationForMusic";
        dr.requestParams = new RequestParams();
        dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
        dr.requestParams.put("recommendman", refereeNum);
        dr.jsonParse = new ActDetailParse();
        buildData(dr, new DataCallback<ActDetail>() {
            @Override
            public void processData(final ActDetail paramObject,
                                    boolean paramBoolean) throws Exception {
                if (paramBoolean) {
                    /**
                     * 申请成功，修改本地数据状态 isband 为 2
                     */
                    Log.i(TAG, "-----申请音乐人成功-----");
                    // Success marks the user as applied in three places that must agree: the
                    // "isband" preference, the in-memory userInfo and the database row.
                    SPUtils.setStringPreferences(ApplyActivity.this, "user",
                            "isband", "2");
                    userInfo.setIsband("2");
                    updateUserInfo(userInfo);
                    // Builds the same bundle as onBackPressed and differs only by what = 2.
                    if (type.equals("MineActivity")) {
                        Bundle bundleData = new Bundle();
                        bundleData.putString("note", userInfo.getPerrsonnote() == null ? "" : userInfo.getPerrsonnote());
                        bundleData.putString("nick", userInfo.getNick() == null ? "" : userInfo.getNick());
                        bundleData.putString("head", userInfo.getHeadphoto() == null ? "" : userInfo.getHeadphoto());
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.setData(bundleData);
                        MineActivity.mHandler.sendMessage(msg2);
                    }
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(
                            R.layout.dialog_apply_join_success, null);
                    final AlertDialog showDialog = new AlertDialog.Builder(
                            context, AlertDialog.THEME_HOLO_LIGHT).create();
                    showDialog.setView(layout);
                    showDialog.show();
                    // 提示显示3秒后关闭并结束本页
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {

                            }
                            showDialog.dismiss();
                            finish();
                        }
                    });
                    mThread.start();

                } else {
                    // On failure, ErrorCode.getError turns the server result code into the toast
                    // text.
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }

    @Override
    public void logicDispose() {
        // The flag is static and outlives earlier instances, so clearing it here stops a new
        // instance from uploading an old bitMap.
        isUpload = false;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_apply);

    }

    @Override
    public void initView() {

        nameEt = (EditText) findViewById(R.id.et_name);
        numEt = (EditText) findViewById(R.id.et_phone_num);
        refereeEt = (EditText) findViewById(R.id.et_referee_num);
        vipIv = (ImageView) findViewById(R.id.vip_icon);

        // Puts the cursor in the referee field, the only field setupView does not fill from the
        // stored profile.
        refereeEt.requestFocus();
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // 中文字符UTF-8占3字节，GBK编码占2字节
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String temp = s.toString();
                    // Limits the name to 16 GBK bytes. A Chinese character takes 2 bytes, so eight
                    // fit and a ninth (18 bytes) is removed; sixteen ASCII letters fit. Deleting
                    // from the Editable calls this method again, so longer pasted text is cut one
                    // character per call, always from the end, until it fits.
                    if (temp.length() > 0) {
                        // 如果GBK长度大于16个字节，则删除最后一个字符
                        if (temp.getBytes("GBK").length > 16) {
                            s.delete(temp.length() - 1, temp.length());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
        headIv = (ImageView) findViewById(R.id.apply_iv_head);
        applyTv = (TextView) findViewById(R.id.tv_apply_musican);

    }

    @Override
    public void listener() {
        applyTv.setOnClickListener(this);
        headIv.setOnClickListener(this);
        findViewById(R.id.apply_iv_back).setOnClickListener(this);


    }

    private void setupView() {
        // Uses the nickname, and falls back to the username when the nickname is null or empty.
        if (userInfo.getNick() != null && userInfo.getNick().length() > 0) {
            nameEt.setText(userInfo.getNick());
        } else {
            nameEt.setText(userInfo.getUsername());
        }
        numEt.setText(userInfo.getPhonenum());
        SPUtils.getStringPreference(context, "user", "membergrade", "");
        Utils.setVipIcon(userInfo.getMembergrade(), vipIv, 1);
        // Loads the head photo only when a stored path exists; otherwise headIv keeps whatever it
        // already shows.
        if (userInfo.getHeadphoto() != null && userInfo.getHeadphoto().length() > 0) {
            ImageLoader.getInstance().displayImage(Utils.getPicUrl(userInfo.getHeadphoto()), headIv);
        }
    }

    /**
     * Opens, reads and closes a DbOperator; the result may be null, and onResume checks for that.
     */
    private UserInfo.Info getUserInfo() {
        DbOperator db = DbFactory.NewDbOperator(this);
        UserInfo.Info userinfo = db.getUserInfo(context);
        db.close();
        return userinfo;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case START_ALBUM_REQUESTCODE:
                    Uri mImageCaptureUri = data.getData();
                    // Sends the picked image to cropping by file path; getFilePath returns null
                    // when the path cannot be resolved.
                    startCropImageActivity(getFilePath(mImageCaptureUri));
                    break;
                case CAMERA_WITH_DATA:
                    // Camera results crop a fixed file, clip_temp.jpg at the external storage
                    // root, instead of anything carried in data.
                    String path = Environment.getExternalStorageDirectory()
                            + "/clip_temp.jpg";
                    startCropImageActivity(path);
                    break;
                case CROP_RESULT_CODE:
                    // The crop result carries a content Uri; its file path is read from the
                    // MediaStore DATA column, then decoded and shown in R.id.src_pic.
                    ContentResolver resolver = getContentResolver();
                    //照片的原始资源地址
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    //查询图片的文件路径列
                    Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                    //获得图片路径所在列的索引
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    //最后根据索引值获取图片路径
                    String path1 = cursor.getString(column_index);
                    Bitmap photo = BitmapFactory.decodeFile(path1);
                    ImageView imageView = (ImageView) findViewById(R.id.src_pic);
                    imageView.setImageBitmap(photo);
                    break;
                default:
                    break;
            }
        }
    }

    private void startCropImageActivity(String path) {
        // CROP_RESULT_CODE is passed as the request code, so the cropped image comes back to the
        // CROP_RESULT_CODE branch of onActivityResult.
        ClipImageActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    /**
     * 通过uri获取文件的绝对路径
     *
     * @param mUri
     */
    public String getFilePath(Uri mUri) {
        // A file Uri gives its path directly, and any other scheme is looked up through the
        // content resolver; a FileNotFoundException leaves url null.
        String url = null;
        try {
            if (mUri.getScheme().equals("file")) {
                url = mUri.getPath();
            } else {
                url = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {
        }
        return url;
    }

    /**
     * Reads the MediaStore DATA column from the first row the query returns for mUri.
     */
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }

    @Override
    protected void onResume() {
        // When the database holds no user, userInfo keeps its earlier value; otherwise name and
        // phoneNum take the stored values. refereeNum is cleared on every resume.
        if (getUserInfo() != null) {
            userInfo = getUserInfo();
            name = userInfo.getNick();
            phoneNum = userInfo.getPhonenum();
            refereeNum = "";
        }
        // The upload starts before setupView, so the form first shows the stored head photo, and
        // the upload callback replaces it on success.
        if (isUpload) {
            Log.i("ApplyActivity" ,"onResume   ==  isUpload  " );
            photoUploadReqs(ImageTools.bitmapToFile(bitMap,
                    ApplicationEx.appSdCardPath,
                    String.valueOf(System.currentTimeMillis()) + ".jpg"));
        }
        setupView();
        super.onResume();
    }

    public void photoUploadReqs(File file) {
        // A missing or empty file is skipped without any message.
        if (file.exists() && file.length() > 0) {
            Log.i("打印图片》》》》》》》》》", file.getPath());
            DataRequest dr = new DataRequest();
            dr.url = "http://app.example:8080/app/V2_0/user/upload?headPhotoUpload";
            dr.showDialgFlag = true;
            dr.jsonParse = new HeadPhotoParse();
            dr.requestParams = new RequestParams();
            // Sends file, userid and token together; adding a File makes RequestParams build a
            // multipart upload.
            try {
                dr.requestParams.put("file", file);
                dr.requestParams.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
                dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            buildData(dr, new DataCallback<HeadPhoto>() {
                @Override
                public void processData(final HeadPhoto paramObject, boolean paramBoolean) throws Exception {
                    // A success with an empty path changes nothing; otherwise the new path is
                    // shown, saved in userInfo and written to the database.
                    if (paramBoolean) {
                        if (paramObject.getPath() != null && paramObject.getPath().length() > 0) {
                            ImageLoader.getInstance().displayImage(Utils.getPicUrl(paramObject.getPath()), headIv);
                            userInfo.setHeadphoto(paramObject.getPath());
                            updateUserInfo(userInfo);
                            Utils.showToast(context, "头像设置成功");
                        }
                    } else {
                        Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
                        Log.e("头像设置失败", "" + paramObject.getResult());
                    }
                }
            });
        }
    }

    //重新获取用户资料
    private void getUserInfoReqs() {
        // A TreeMap keeps the parameters sorted by key, so userid and token are always added in
        // the same order.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
        treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
        DataRequest dr = new DataRequest();
        dr.url = "http://app.example:8080/app/V2_0/user/userinfo";
        dr.showDialgFlag = false;
        dr.jsonParse = new UserInfoParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<UserInfo>() {
            @Override
            public void processData(final UserInfo paramObject, boolean paramBoolean) throws Exception {
                // On success the server's profile replaces userInfo and is stored; on failure the
                // raw result code is shown instead of an ErrorCode message.
                if (paramBoolean) {
                    userInfo = paramObject.getUserInfo();
                    updateUserInfo(userInfo);
                } else {
                    Utils.showToast(context, paramObject.getResult() + "");
                }
            }
        });
    }
}
