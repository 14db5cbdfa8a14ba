/*
 * Shows and edits the signed-in user's profile. It loads the cached user record from the local
 * database, fills the text and image views, and sends taps on each row either to separate edit
 * screens or to server requests. Every server call goes through buildData with a DataRequest whose
 * parameters carry the userid and token kept in the "user" shared preferences. A successful reply
 * writes the changed UserInfo.Info back to the database and usually triggers a fresh user-info
 * request, whose reply redraws the views through setupView. On leaving, the note, nick and head
 * path are handed to MineActivity's handler as message 1.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.HeadPhoto;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.HeadPhotoParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.utils.ViewClickManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

/**
 * @Description: 个人资料
 */

@SuppressLint("NewApi")
public class MineInfoActivity extends DefaultActivity implements
		View.OnClickListener {
	private ImageView img_head;
	private View img_back;
	private TextView txt_title;
	/**
	 * cl1 (blue_pro) marks the selected male label and cl2 (gray) marks an unselected label; a
	 * selected female label uses red instead of cl1.
	 */
	private ColorStateList cl1, cl2;
	
	private View layout_head, layout_phone, layout_name, layout_password,
			layout_birthday, layout_address, layout_signature;
	
	private TextView txt_phone, txt_name, txt_username, txt_birthday,
			txt_sex_man, txt_sex_girl, txt_address, txt_signature,myTipTv;

	/**
	 * Current profile, first read from the database in initView and replaced by every successful
	 * user-info reply; setupView, onClick and onKeyDown dereference it without checking for null.
	 */
	private UserInfo.Info userInfo;
	private ImageView vip_icon;
	private TextView mine_tag;
	
	/**
	 * Request codes matched in onActivityResult, so they must stay distinct; startPhotoZoom passes
	 * the literal 3, which lands in the CROP_RESULT_CODE branch.
	 */
	private final int START_ALBUM_REQUESTCODE = 1;
	
	private final int CAMERA_WITH_DATA = 2;
	
	private final int CROP_RESULT_CODE = 3;
	//裁剪图片
	public static Bitmap bitMap;
	
	public static MineInfoActivity Constance = null;
	
	/**
	 * Cleared by every tap in onClick; when it is true at onResume, the static bitMap is written
	 * to a jpg file and uploaded as the new head photo.
	 */
	public static boolean isUpload = false;

	/**
	 * Cached "isband" preference, defaulting to "0"; only "1" shows mine_tag instead of the VIP
	 * icon.
	 */
	private String isBand;
	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mine_info);
	}

	/**
	 * Views must be looked up before setupView writes to them, and userInfo must be loaded from
	 * the database before setupView reads it.
	 */
	@Override
	public void initView() {
		img_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_birthday = (TextView) findViewById(R.id.txt_birthday);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_signature = (TextView) findViewById(R.id.txt_signature);
		txt_sex_man = (TextView) findViewById(R.id.txt_sex_man);
		txt_sex_girl = (TextView) findViewById(R.id.txt_sex_gril);
		
		img_head = (ImageView) findViewById(R.id.img_head);

		layout_head = (View) findViewById(R.id.layout_head);
		layout_phone = (View) findViewById(R.id.layout_phone);
		layout_name = (View) findViewById(R.id.layout_name);
		layout_password = (View) findViewById(R.id.layout_password);
		layout_birthday = (View) findViewById(R.id.layout_birthday);
		layout_address = (View) findViewById(R.id.layout_address);
		layout_signature = (View) findViewById(R.id.layout_signature);

		txt_title.setText("详细资料");
		txt_phone.setText("");
		txt_name.setText("");
		txt_birthday.setText("");
		txt_address.setText("");
		txt_signature.setText("");

		cl1 = getResources().getColorStateList(R.color.blue_pro);
		cl2 = getResources().getColorStateList(R.color.gray);
		
		setTipColor();
		
		mine_tag = (TextView) findViewById(R.id.mine_tag);
		vip_icon=(ImageView) findViewById(R.id.vip_icon);
		
		userInfo = getUserInfo();
		
		setupView();
	
	}

	/**
	 * Called from initView, from onResume and after every user-info reply, so it runs several
	 * times per visit and may send reqToVip more than once while the grade is still "X".
	 */
	private void setupView() {
		txt_phone.setText(userInfo.getPhonenum());
		
		txt_username.setText(userInfo.getUsername());
		txt_birthday.setText(userInfo.getBirthday());
		txt_address.setText(userInfo.getLocation());

		txt_signature.setText(userInfo.getPerrsonnote());

		if (userInfo.getNick() != null && userInfo.getNick().length() > 0) {
			txt_name.setText(userInfo.getNick());
		} else {
			txt_name.setText(userInfo.getUsername());
		}
		SPUtils.setStringPreferences(MineInfoActivity.this, "user", "nick", userInfo.getNick());
		setSex(userInfo.getSex());

		// 设置头像
		if (userInfo.getHeadphoto() != null
				&& userInfo.getHeadphoto().length() > 0) {
			ImageLoader.getInstance().displayImage(
					Utils.getPicUrl(userInfo.getHeadphoto()), img_head);
		} else {
			img_head.setImageResource(R.drawable.img_head);
		}
		/**
		 * 设置VIP标识
		 */
		isBand = SPUtils.getStringPreference(this, "user", "isband", "0");
		
		// With isband "1" only mine_tag is shown; for any other value the icon comes from the
		// cached membergrade, where "X" is the default when the preference is absent.
		if("1".equals(isBand)){   //绑定过
			mine_tag.setVisibility(View.VISIBLE);
		}else{			 //未绑定
			vip_icon.setVisibility(View.VISIBLE);
			String vipStr=SPUtils.getStringPreference(MineInfoActivity.this, "user", "membergrade", "X");
			Utils.setVipIcon(vipStr, vip_icon, 1);
			// All four fields must be non-empty and the grade still "X". For example, a user with
			// nick, birthday, sex and photo all filled and grade "X" triggers reqToVip; its
			// success stores "C", so later calls skip it.
			if ((userInfo.getNick() != null && userInfo.getNick().length() > 0)
					&& (userInfo.getBirthday() != null && userInfo
							.getBirthday().length() > 0)
					&& (userInfo.getSex() != null && userInfo.getSex().length() > 0)
					&& (userInfo.getHeadphoto() != null && userInfo
							.getHeadphoto().length() > 0) && vipStr.equals("X")) {
				reqToVip();
			}
			
		}
		
	}

	/**
	 * A null sex leaves the views untouched. "0" highlights the male label with blue text and the
	 * _c icon; any other value highlights the female label in red with its _c icon. Either way the
	 * value is also written into userInfo.
	 */
	private void setSex(String sex) {
		Drawable drawable_man_1 = getResources().getDrawable(
				R.drawable.install_boy_n);
		Drawable drawable_man_2 = getResources().getDrawable(
				R.drawable.install_boy_c);
		Drawable drawable_gril_1 = getResources().getDrawable(
				R.drawable.install_girl_c);
		Drawable drawable_gril_2 = getResources().getDrawable(
				R.drawable.install_girl_n);

		// setCompoundDrawables draws icons at the bounds they already carry, so each drawable is
		// given its intrinsic minimum size first.
		drawable_man_1.setBounds(0, 0, drawable_man_1.getMinimumWidth(),
				drawable_man_1.getMinimumHeight());
		drawable_man_2.setBounds(0, 0, drawable_man_2.getMinimumWidth(),
				drawable_man_2.getMinimumHeight());
		drawable_gril_1.setBounds(0, 0, drawable_gril_1.getMinimumWidth(),
				drawable_gril_1.getMinimumHeight());
		drawable_gril_2.setBounds(0, 0, drawable_gril_2.getMinimumWidth(),
				drawable_gril_2.getMinimumHeight());

		if (sex != null) {
			userInfo.setSex(sex);

			if (sex.equals("0")) {
				txt_sex_man.setTextColor(cl1);
				txt_sex_girl.setTextColor(cl2);

				
				txt_sex_man.setCompoundDrawables(drawable_man_2, null, null,
						null);
				txt_sex_girl.setCompoundDrawables(drawable_gril_2, null, null,
						null);

			} else {
				txt_sex_man.setTextColor(cl2);
				txt_sex_girl.setTextColor(getResources().getColorStateList(
						R.color.red));

				txt_sex_man.setCompoundDrawables(drawable_man_1, null, null,
						null);
				txt_sex_girl.setCompoundDrawables(drawable_gril_1, null, null,
						null);

			}

		}

	}

	/**
	 * layout_address is registered too, but onClick has no case for its id, so its taps only clear
	 * isUpload.
	 */
	@Override
	public void listener() {
		img_back.setOnClickListener(this);
		layout_head.setOnClickListener(this);
		layout_phone.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_password.setOnClickListener(this);
		layout_birthday.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_signature.setOnClickListener(this);
		txt_sex_man.setOnClickListener(this);
		txt_sex_girl.setOnClickListener(this);

	}

	/**
	 * isUpload is cleared before any branch runs, so the next onResume uploads only if the flag
	 * was set again in the meantime.
	 */
	@Override
	public void onClick(View v) {
		isUpload = false;
		switch (v.getId()) {
		// Opens an image picker; the chosen URI comes back to onActivityResult under
		// START_ALBUM_REQUESTCODE.
		case R.id.layout_head:
			Intent intent_photo = new Intent();
			// 开启Pictures画面Type设定为image
			intent_photo.setAction(Intent.ACTION_PICK);
			intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
			intent_photo.setType("image/*");
			// 取得相片后返回本画面
			startActivityForResult(intent_photo, START_ALBUM_REQUESTCODE);
		
			break;

		case R.id.layout_phone:
			Intent intent_phone = new Intent(this, ChangeInfoActivity.class);
			intent_phone.putExtra("type", "phone");
			startActivity(intent_phone);
			break;

		// Passes the stored password to the edit screen and closes this screen rather than keeping
		// it on the stack.
		case R.id.layout_password:
			Intent intent_pwd = new Intent(this, ChangeInfoActivity.class);
			intent_pwd.putExtra("content", SPUtils.getStringPreference(MineInfoActivity.this, "user", "password", ""));
			intent_pwd.putExtra("type", "password");
			startActivity(intent_pwd);
			finish();
			break;

		case R.id.layout_birthday:
			Intent intent_birthday = new Intent(this,
					ChangeBirthdayActivity.class);
			startActivity(intent_birthday);
			break;

		// Same handoff as the back key in onKeyDown. Null fields become "", so MineActivity always
		// receives non-null strings.
		case R.id.img_back:
			Bundle bundleData = new Bundle();
			bundleData.putString("note", (userInfo.getPerrsonnote()==null)?"":userInfo.getPerrsonnote());
			bundleData.putString("nick", (userInfo.getNick()==null)?"":userInfo.getNick());
			bundleData.putString("head", (userInfo.getHeadphoto()==null)?"":userInfo.getHeadphoto());
			Message msg = new Message();
			msg.what =1;
			msg.setData(bundleData);
			MineActivity.mHandler.sendMessage(msg);
			finish();
			break;
			
		case R.id.layout_name:
			Intent intent_name = new Intent(this, ChangeInfoActivity.class);
			intent_name.putExtra("content", userInfo.getNick());
			intent_name.putExtra("type", "name");
			startActivity(intent_name);

			break;

		// The label choice is sent to the server first; the labels change only when getSexReqs
		// succeeds.
		case R.id.txt_sex_man:
			getSexReqs("0");
			ViewClickManager.setClickManager(v);
			break;
		case R.id.txt_sex_gril:
			getSexReqs("1");
			ViewClickManager.setClickManager(v);
			break;
		case R.id.layout_signature:
			Intent intent_signature = new Intent(this, ChangeInfoActivity.class);
			intent_signature.putExtra("content", userInfo.getPerrsonnote());
			intent_signature.putExtra("type", "signature");
			startActivity(intent_signature);
			break;

		}

	}
	/**
     * 头像设置
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks and results without an Intent stop here, before any branch reads data.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case START_ALBUM_REQUESTCODE:
                // Gallery results are turned into a file path and handed to the crop screen, whose
                // result comes back under CROP_RESULT_CODE.
                startCropImageActivity(getFilePath(data.getData()));
                break;
            case CAMERA_WITH_DATA:
                // The camera branch does not read the Intent; it expects the photo at a fixed
                // clip_temp.jpg path in external storage.
                String path = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
                startCropImageActivity(path);
                break;
            case CROP_RESULT_CODE:
                // The cropped image's URI is resolved to a file path through its DATA column, then
                // decoded and shown in src_pic.
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();        //获得图片的uri
                String[] proj = {MediaStore.Images.Media.DATA};    //显示图片
                Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    //获得用户选择图片的索引值
                cursor.moveToFirst();        //将光标移至开头
                String str = cursor.getString(column_index);        //最后根据索引值获取图片路径

                Bitmap photo = BitmapFactory.decodeFile(str);
                ImageView imageView = (ImageView) findViewById(R.id.src_pic);
                imageView.setImageBitmap(photo);
                break;
        }
    }
    private void startCropImageActivity(String filePath) {
        ClipImageActivity.startActivity(this, filePath, CROP_RESULT_CODE);
    }
    /**
     * 获取文件路径
     */
    public String getFilePath(Uri mUri) {
        String filePath = null;
        try {
            // file: URIs already carry the path; any other scheme is resolved through the content
            // resolver. A FileNotFoundException is swallowed, and null is returned.
            filePath = mUri.getScheme().equals("file") ? mUri.getPath() : getFilePathByUri(mUri);
        } catch (FileNotFoundException e) {

        }
        return filePath;
    }

    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // Queries all columns and reads DATA from the first row, so a URI that yields no rows
        // gives no usable path.
        Cursor cursor = getContentResolver().query(mUri, null, null,
                null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }



	/**
	 * Asks a system crop activity for a square 1:1 crop scaled to 150x150, with the bitmap
	 * returned inside the result Intent.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 150);

		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);

	}

	public void photoUploadReqs(File file) {
		// A missing or empty file sends nothing and gives the user no feedback.
		if (file.exists() && file.length() > 0) {
			Log.i("打印图片》》》》》》》》》", file.getPath());
			DataRequest dr = new DataRequest();
			dr.url = "http://u.liveapp.example:8080/app/V2_0/user/upload?headPhotoUpload";
			dr.showDialgFlag = true;
			dr.jsonParse = new HeadPhotoParse();
			dr.requestParams = new RequestParams();
			try {
				// Sent as a multipart upload together with the userid and token taken from
				// preferences.
				dr.requestParams.put("file", file);
				dr.requestParams.put("userid", SPUtils.getStringPreference(MineInfoActivity.this, "user", "userid", ""));
				dr.requestParams.put("token", SPUtils.getStringPreference(MineInfoActivity.this, "user", "token", ""));
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			buildData(dr, new DataCallback<HeadPhoto>() {
				@Override
				public void processData(HeadPhoto paramObject,
						boolean paramBoolean) throws Exception {
					// On success the new path is displayed at once, saved to the database and then
					// refreshed from the server. The success toast appears even if the returned
					// path is empty.
					if (paramBoolean) {
						System.err.println("=================paramObject.getPath()===="+paramObject.getPath());
						if (paramObject.getPath() != null
								&& paramObject.getPath().length() > 0) {

							ImageLoader.getInstance().displayImage(
									Utils.getPicUrl(paramObject.getPath()),
									img_head);
							userInfo.setHeadphoto(paramObject.getPath());
							updateUserInfo(userInfo);
							getUserInfoReqs();
						}
						Utils.showToast(context, "头像设置成功");

					} else {
						Utils.showToast(context,
								ErrorCode.getError(paramObject.getResult()));
						Log.e("头像设置失败", paramObject.getResult() + "");
					}
				}

			});

		}

	}

	private void getSexReqs(final String Sex) {
		// TreeMap keeps the parameters sorted by key (sex, token, userid) whatever order they are
		// put in.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("sex", Sex);
		treeMap.put("userid", SPUtils.getStringPreference(MineInfoActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(MineInfoActivity.this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://u.liveapp.example:8080/app/V2_0/user/sex";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base paramObject, boolean paramBoolean)
					throws Exception {
				// Success redraws the labels, stores the value in the database and then refetches
				// the profile; on failure the labels keep their previous state.
				if (paramBoolean) {
					setSex(Sex);
					userInfo.setSex(Sex);
					updateUserInfo(userInfo);
					getUserInfoReqs();
				} else {

					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}

			}

		});

	}

	@SuppressWarnings("unused")
	private void getCityReqs(final String location) {
		// Sends only the location. Success changes nothing locally; only failure is reported
		// through a mapped error toast.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("location", location);
		treeMap.put("userid", SPUtils.getStringPreference(MineInfoActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(MineInfoActivity.this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://u.liveapp.example:8080/app/user/location";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base paramObject, boolean paramBoolean)
					throws Exception {
				if (!paramBoolean) {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}

			}

		});

	}

	/**
	 * Silent refresh with no progress dialog. Success replaces userInfo, saves it and redraws the
	 * views; failure toasts the raw result code rather than a mapped message.
	 */
	private void getUserInfoReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(MineInfoActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(MineInfoActivity.this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://u.liveapp.example:8080/app/V2_0/user/userinfo";
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<UserInfo>() {
			@Override
			public void processData(UserInfo paramObject, boolean paramBoolean)
					throws Exception {

				if (paramBoolean) {

					userInfo = paramObject.getUserInfo();
					updateUserInfo(userInfo);
					setupView();

				} else {
					Utils.showToast(context, paramObject.getResult() + "");
				}

			}

		});

	}

	@Override
	protected void onResume() {
		getUserInfoReqs();
		
		if(isUpload){
			Log.i("MineInfoActivity", "onResume   ==    " + isUpload);
			// The file name is the current time in milliseconds, for example 1700000000000.jpg,
			// written under ApplicationEx.appSdCardPath.
			photoUploadReqs(ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath, String.valueOf(System.currentTimeMillis()) + ".jpg"));
		}
		
		setupView();
		super.onResume();
	}
	
	/**
	 * Sends id, sex, birthday and perrsonnote. A successful reply sets grade "C" in both
	 * preferences and the database; the reply body itself is not used.
	 */
	private void reqToVip(){
			
			DataRequest dr = new DataRequest();
			dr.url = "http://u.liveapp.example:8080/app/V2_0/user/becomember";
			dr.requestParams     =new RequestParams();
			dr.requestParams.put("id", SPUtils.getStringPreference(MineInfoActivity.this, "user", "userid", ""));
			dr.requestParams.put("sex", userInfo.getSex());
			dr.requestParams.put("birthday", userInfo.getBirthday());
			dr.requestParams.put("perrsonnote", userInfo.getPerrsonnote());
			buildData(dr, new DataCallback<String>() {
				@SuppressLint("NewApi")
				@Override
				public void processData(String paramObject, boolean paramBoolean)
						throws Exception {
					if(paramBoolean){
						Log.i("MineInfoAct", "-----申请VIP成功-----");
						SPUtils.setStringPreferences(MineInfoActivity.this, "user", "membergrade", "C");
						userInfo.setMembergrade("C");
						updateUserInfo(userInfo);
						
					}
				}
			});
		}
	
	@Override
	protected void onRestart() {
		Log.i("onRestart", "onRestart ========  ");
		super.onRestart();
	}
	
	/**
	 * Each call opens its own DbOperator and closes it after the read; the returned Info comes
	 * from the database, not from the object created first.
	 */
	private UserInfo.Info getUserInfo() {
		UserInfo.Info userInfo = new UserInfo.Info();

		DbOperator db = DbFactory.NewDbOperator(this);
		 userInfo = db.getUserInfo(this);
		db.close();
		return userInfo;
	}

	/**
	 * Opens and closes a separate DbOperator for each write, so the calls here hold no connection
	 * between them.
	 */
	private void updateUserInfo(UserInfo.Info UserInfo) {
		
		DbOperator db = DbFactory.NewDbOperator(this);
		db.updateUserInfo(UserInfo);
		db.close();
	}

	@Override
	public boolean onKeyDown(int KeyCode,KeyEvent event){
		boolean flag = true;
		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			Bundle bundleData = new Bundle();
			bundleData.putString("note", (userInfo.getPerrsonnote()==null)?"":userInfo.getPerrsonnote());
			bundleData.putString("nick", (userInfo.getNick()==null)?"":userInfo.getNick());
			bundleData.putString("head", (userInfo.getHeadphoto()==null)?"":userInfo.getHeadphoto());
			Message msg = new Message();
			msg.what =1;
			msg.setData(bundleData);
			MineActivity.mHandler.sendMessage(msg);
			finish();
			break;
		default:
		flag = super.onKeyDown(KeyCode, event);
		break;
		}
		return flag;
	}
	private void setTipColor(){
		myTipTv=(TextView) findViewById(R.id.txt_tip);
		String txt_tip=getResources().getString(R.string.set_tip);
		final SpannableString sp = new SpannableString(txt_tip);
		// Links characters 10 up to (not including) 31 of the set_tip string; the string must be
		// at least 31 characters long or setSpan throws an IndexOutOfBoundsException.
		sp.setSpan(new URLSpan("http://u.liveapp.example/band/"), 10, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		myTipTv.setText(sp);
		// Without LinkMovementMethod the URLSpan would be drawn but taps on it would not open the
		// link.
		myTipTv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
