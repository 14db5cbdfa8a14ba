/*
 * Collects a user's head photo, sex, birthday and personal note and submits them as a membership
 * request. On resume it loads the cached user record from the local database, or fetches it from
 * the server when none is stored, and copies sex, birthday and note into fields that the submit
 * check and the request read. Birthday and note are edited in other activities, so returning here
 * re-runs onResume to refresh them, while sex is chosen in a dialog and saved at once. A chosen
 * photo is uploaded on resume when the static isUpload flag is set and the record has no head
 * photo.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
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
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.HeadPhoto;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.HeadPhotoParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

public class SupplyInfoActivity extends DefaultActivity implements View.OnClickListener{
	
	private String TAG = "SupplyInfoActivity";
	private ImageView headIv;
	private TextView sexTv,birthdayTv,perrsonnoteEt,supplyTv;
	/**
	 * Holds the launching intent's "type" extra; only the value "MineActivity" changes behaviour,
	 * in the reqToVip success path.
	 */
	private String type = "";
	private UserInfo.Info userInfo;
	/**
	 * Working copies of the form values; reqToVip sends these fields rather than the text views,
	 * except birthday, which is re-read from its view at submit.
	 */
	private String sex,birthday,perrsonnote;
	
	/**
	 * Public and static, so code outside this activity can set them; onResume writes bitMap to a
	 * file and uploads it while isUpload is true and the stored record has no head photo.
	 */
	public static Bitmap bitMap;
	public static boolean isUpload = false;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_supply_info);
	}

	@Override
	public void initView() {
		// "0" is the value that setSex and the sex dialog map to the first option, so the form
		// starts on that choice.
		sex = "0";
		type = "";
		sexTv = (TextView)findViewById(R.id.txt_sex);
		birthdayTv = (TextView)findViewById(R.id.txt_birthday);
		perrsonnoteEt = (TextView) findViewById(R.id.et_perrsonnote);
		headIv = (ImageView) findViewById(R.id.supply_iv_head);
		supplyTv = (TextView)findViewById(R.id.tv_supply_musican);
		// Reads the launch intent here, before any click can reach reqToVip and its type check.
		getType();
	}

	@Override
	public void listener() {
		supplyTv.setOnClickListener(this);
		birthdayTv.setOnClickListener(this);
		perrsonnoteEt.setOnClickListener(this);
		sexTv.setOnClickListener(this);
		headIv.setOnClickListener(this);
		findViewById(R.id.supply_iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.txt_birthday:
			Log.i(TAG, "txt_birthday is clicked");
			Intent intent_birthday = new Intent(this,ChangeBirthdayActivity.class);
			intent_birthday.putExtra("from", "1");
			startActivity(intent_birthday);
			break;
		case R.id.supply_iv_back:
			onBackPressed();
			break;
		case R.id.supply_iv_head:
			Log.i("supply_iv_head   ", "supply_iv_head   is clicked....");
			//用户点击头像框触发事件
			Intent intent_photo = new Intent();
			intent_photo.setAction(Intent.ACTION_PICK);
			intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
			intent_photo.setType("image/*");
			// The picked image returns to onActivityResult under START_ALBUM_REQUESTCODE, which
			// hands its path to the crop screen.
			startActivityForResult(intent_photo, START_ALBUM_REQUESTCODE);
			break;
		case R.id.txt_sex:
			showSexDialog();  
			break;
		case R.id.et_perrsonnote:
			Intent intent_signature = new Intent(this,ChangeInfoActivity.class);
			// Prefers the loaded record's note and falls back to the local field when no record is
			// loaded yet.
			intent_signature.putExtra("content", userInfo != null ? userInfo.getPerrsonnote() : perrsonnote);
			intent_signature.putExtra("type", "signature");
			startActivity(intent_signature);
			break;
		case R.id.tv_supply_musican:
			// Submit does nothing until a user record is loaded, because setSex and the success
			// callback both write into userInfo.
			if (userInfo == null) {
				break;
			}
			birthday = birthdayTv.getText().toString().trim();
			Log.i(TAG, "sex == " + sex);
			// Checks run in the order head photo, sex, birthday, note; only the first missing item
			// is reported, and the request is sent only when all pass.
			if (userInfo.getHeadphoto() == null) {
				Utils.showToast(SupplyInfoActivity.this, "请先上传您的头像");
			}else if(sex.equals("")){
				Utils.showToast(SupplyInfoActivity.this, "请选择性别");
			}else if (birthday.equals("")) {
				Utils.showToast(SupplyInfoActivity.this, "请输入生日");
			}else if(perrsonnote == null || perrsonnote.equals("")){
				Utils.showToast(SupplyInfoActivity.this, "请输入个性签名");
			}else{
				setSex(sex);
				birthdayTv.setText(birthday);
				perrsonnoteEt.setText(perrsonnote);
				reqToVip();
			}			
			break;
			
		}		
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
		
	/**
	 * Opens a database operator for this one update and closes it straight after.
	 */
	private void updateUserInfo(UserInfo.Info info){
        DbOperator db=DbFactory.NewDbOperator(this);
        db.updateUserInfo(info);
        db.close();
	}
	
	private void reqToVip(){
		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/V2_0/user/becomember";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("id", SPUtils.getStringPreference(SupplyInfoActivity.this, "user", "userid", ""));
		dr.requestParams.put("sex", sex);
		dr.requestParams.put("birthday", birthday);
		dr.requestParams.put("perrsonnote", perrsonnote);
		// On success the grade "C" is written to preferences and, with the note, to the local
		// record before the screen closes; on failure the user is only told to retry.
		buildData(dr, new DataCallback<String>() {
			@SuppressLint("NewApi")
			@Override
			public void processData(String data, boolean success) throws Exception {
				if (success) {
					Log.i(TAG, "-----申请VIP成功-----");
					SPUtils.setStringPreferences(SupplyInfoActivity.this, "user", "membergrade", "C");
					userInfo.setMembergrade("C");
					userInfo.setPerrsonnote(perrsonnote);
					updateUserInfo(userInfo);
					// When opened from MineActivity, a background thread waits 3000 ms and then
					// posts what=3 to MineActivity's static handler, which happens after this
					// activity has already finished.
					if (type.equals("MineActivity")) {
						Thread mThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000L);
								} catch (Exception e) {
								}
								Message msg = new Message();
								msg.what = 3;
								MineActivity.mHandler.sendMessage(msg);
								Log.i(TAG, "reqToVip  ---mThread is run ");
							}
						});
						mThread.start();
					}
					Utils.showToast(context, "资料提交成功！");
					finish();
				}else{
					Utils.showToast(context, "申请VIP失败，请再次尝试");
				}
			}
		});
	}
	

	@Override
	public void logicDispose() {
	}
	
	/**
	 * Leaves type as "" when the intent lacks the extra, so the equals check in reqToVip stays
	 * false.
	 */
	private String getType() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("type")) {
				type = intent.getStringExtra("type");
			}
		}
		return type;
	}
	
	/**
	 * Assigns the database record to userInfo as a side effect, not only as the return value.
	 */
	private UserInfo.Info getUserInfo() {
		DbOperator db = DbFactory.NewDbOperator(SupplyInfoActivity.this);
		userInfo = db.getUserInfo(context);
		db.close();
		return userInfo;
	}
	
	/**
	 * Pushes loaded values into the views; the note view shows the perrsonnote field, and the sex
	 * label is refreshed from the sex field only when the record's own sex is non-empty.
	 */
	private void setupView() {
		// user info may still be loading from the server
		if (userInfo == null) {
			return;
		}
		if (userInfo.getSex() != null && userInfo.getSex().length() >0) {
			setSex(sex);
		}
		birthdayTv.setText(userInfo.getBirthday());
		perrsonnoteEt.setText(perrsonnote);
		if (userInfo.getHeadphoto() != null && userInfo.getHeadphoto().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(userInfo.getHeadphoto()), headIv);
		}
		
	}
	
	/**
	 * Request codes passed to startActivityForResult and ClipImageActivity, then matched in
	 * onActivityResult.
	 */
	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled picks and results without an Intent are ignored for every request code.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		switch (requestCode) {
		case START_ALBUM_REQUESTCODE:
			// 处理相册
			startCropImageActivity(getFilePath(data.getData()));
			break;
		case CAMERA_WITH_DATA:
			// 处理拍照
			String path = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
			startCropImageActivity(path);
			break;
		case CROP_RESULT_CODE:
			// 处理截图
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = resolver.query(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String cropImagePath = cursor.getString(column_index);
			Bitmap photo = BitmapFactory.decodeFile(cropImagePath);
			ImageView imageView = (ImageView) findViewById(R.id.src_pic);
			imageView.setImageBitmap(photo);
			break;
		default:

			break;
		}
	}
	
	private void startCropImageActivity(String path) {
		ClipImageActivity.startActivity(this, path, CROP_RESULT_CODE);
	}

	/**
	 * file: URIs give their path directly; other schemes are looked up through the content
	 * resolver, and a FileNotFoundException from that lookup yields null.
	 */
	public String getFilePath(Uri mUri) {
		String path = null;
		try {
			if (mUri.getScheme().equals("file")) {
				path = mUri.getPath();
			} else {
				path = getFilePathByUri(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return path;
	}

	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(mUri, proj, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	}
	
	@Override
	protected void onResume() {
		// With a stored record, the values are taken locally; with none, the record is fetched
		// from the server, and setupView below returns early until the fetch callback calls it
		// again.
		if (getUserInfo() != null) {
			userInfo = getUserInfo();
			if (userInfo.getSex() != null) {
				sex = userInfo.getSex();
			}else{
				// A record without sex falls back to "0", matching the default option.
				sex = "0";
			}
			
			birthday = userInfo.getBirthday();
			if (userInfo.getPerrsonnote() != null) {
				perrsonnote = userInfo.getPerrsonnote();
			}
			//上传头像
			if (userInfo.getHeadphoto() ==null) {
				if(isUpload){
					Log.i("SupplyInfoActivity", "onResume   ==  isUpload  "+isUpload);
					photoUploadReqs(ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath, String.valueOf(System.currentTimeMillis()) + ".jpg"));
				}
			}
		}else{
			getUserInfoReqs();
		}		
		setupView();
		super.onResume();
	}
	
	public void photoUploadReqs(File file){
		// A missing or empty file sends no request at all.
		if(file.exists()&&file.length()>0){
			Log.i("打印图片》》》》》》》》》》",file.getPath());
			DataRequest dr = new DataRequest();
			dr.showDialgFlag=true;
			dr.url = "http://api.service.example:8080/app/V2_0/user/upload?headPhotoUpload";
			dr.jsonParse = new HeadPhotoParse();
			dr.requestParams = new RequestParams();
			try {
				dr.requestParams.put("file", file);
				dr.requestParams.put("userid", SPUtils.getStringPreference(SupplyInfoActivity.this, "user", "userid", ""));
				dr.requestParams.put("token", SPUtils.getStringPreference(SupplyInfoActivity.this, "user", "token", ""));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			buildData(dr, new DataCallback<HeadPhoto>() {

				@Override
				public void processData(HeadPhoto headPhoto, boolean success) throws Exception {
					if(success){
						// A successful upload with a non-empty path shows the image, stores the
						// path locally and then refetches user info from the server.
						if(headPhoto.getPath()!=null&&headPhoto.getPath().length()>0){
							ImageLoader.getInstance().displayImage(Utils.getPicUrl(headPhoto.getPath()), headIv);
							userInfo.setHeadphoto(headPhoto.getPath());
							updateUserInfo(userInfo);
							getUserInfoReqs();
							Utils.showToast(context, "头像设置成功");
						}
					}else{
						// On failure the server result code is turned into a message by ErrorCode.
						Utils.showToast(context,ErrorCode.getError(headPhoto.getResult()));
						Log.e("头像设置失败", headPhoto.getResult()+"");
					}
				}
			});
		}
	}
	
	
	/**
	 * Any value other than "0" shows the second label; null leaves both the record and the label
	 * unchanged. Requires userInfo to be non-null.
	 */
	private void setSex(String sex) {
		if (sex != null) {
			userInfo.setSex(sex);
			if (sex.equals("0")) {
				sexTv.setText("男");
			}else{
				sexTv.setText("女");
			}
		}
	}

	private void showSexDialog() {
		// A one-element array lets the anonymous listeners change the selection; it starts at "0"
		// to match the preselected index 0, so confirming without tapping stores "0" whatever the
		// current sex is.
		final String[] choice = { "0" };
		final String[] items = { "男", "女" };
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppDialogTheme));
		builder.setTitle("性别");
		builder.setSingleChoiceItems(items, 0, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					choice[0] = "0";
					break;
				case 1:
					choice[0] = "1";
					break;
				default:
					break;
				}
			}
		});
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming writes the choice to the field, the record and the local database at
				// once, before any submit.
				sex = choice[0];
				setSex(sex);
				updateUserInfo(userInfo);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void getUserInfoReqs() {

		// The TreeMap keeps the parameters sorted by key, so token is added before userid.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(SupplyInfoActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(SupplyInfoActivity.this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/V2_0/user/userinfo";
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<UserInfo>() {

			@Override
			public void processData(UserInfo userData, boolean success) throws Exception {

				if (success) {
					// The fetched record replaces userInfo and is inserted into the local
					// database, so the next onResume takes the local path; sex and note keep their
					// old values when the server returns null for them.
					userInfo = userData.getUserInfo();
					addUserInfo(userData.getUserInfo());
					if (userInfo != null) {
						if (userInfo.getSex() != null) {
							sex = userInfo.getSex();
						}
						birthday = userInfo.getBirthday();
						if (userInfo.getPerrsonnote() != null) {
							perrsonnote = userInfo.getPerrsonnote();
						}
					}
					setupView();
				} else {
					Utils.showToast(DefaultActivity.context, ErrorCode.getError(userData.getResult()));
				}
			}
		});
	}
	
	/**
	 * Inserts a new record rather than updating one, and runs only after a server fetch.
	 */
	private void addUserInfo(UserInfo.Info info){
        DbOperator db = DbFactory.NewDbOperator(this);
        db.addUserInfo(context, info);
        db.close();
	}
}
