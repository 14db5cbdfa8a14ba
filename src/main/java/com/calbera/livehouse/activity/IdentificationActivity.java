/*
 * Collects two identity-card photos and a description, then submits them for real-name
 * verification. Tapping an add slot records the slot in chose_photo and opens a popup offering the
 * camera (request code 2) or the gallery (request code 1). onActivityResult scales and rotates the
 * chosen image, saves it as file_1 or file_2 and shows a preview. Submitting validates the inputs,
 * uploads file_1 and then file_2 through uploadReqs while collecting the returned URLs in
 * path_list, and identityReqs posts both URLs with the text. On success the "isband" preference
 * becomes "2".
 */
package com.calbera.livehouse.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.FileUpload;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.FileUploadParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 实名认证
 */
public class IdentificationActivity extends DefaultActivity implements
		View.OnClickListener {
	private View layout_back;
	private TextView txt_status;
	private Button btn_right;
	private TextView txt_title;
	private PopupWindow pop;
	private ImageView img_add_1;
	private ImageView img_add_2;
	private TextView txt_delete_1;
	private TextView txt_delete_2;
	private ImageView img_identity_1;
	private ImageView img_identity_2;
	private View layout_img_update;
	private View layout_edit;
	private EditText edit_identity;
	/**
	 * The front photo (slot 0) and back photo (slot 1) as processed files; each is null until
	 * chosen or after a delete, and both are required to submit.
	 */
	private File file_1;
	private File file_2;
	/**
	 * Server URLs of the uploaded photos in upload order, so index 0 is the front and index 1 the
	 * back; its size drives the upload chain.
	 */
	private ArrayList<String> path_list;

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_identification);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		layout_img_update = findViewById(R.id.layout_img_update);
		layout_edit = findViewById(R.id.layout_edit);
		txt_status = (TextView) findViewById(R.id.txt_status);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		edit_identity = (EditText) findViewById(R.id.edit_identity);
		img_add_1 = (ImageView) findViewById(R.id.img_add_1);
		img_add_2 = (ImageView) findViewById(R.id.img_add_2);
		img_identity_1 = (ImageView) findViewById(R.id.img_identity_1);
		img_identity_2 = (ImageView) findViewById(R.id.img_identity_2);
		txt_delete_1 = (TextView) findViewById(R.id.txt_delete_1);
		txt_delete_2 = (TextView) findViewById(R.id.txt_delete_2);
		path_list = new ArrayList<String>();
		setupView();

	}

	private void setupView() {
		String isBand =SPUtils.getStringPreference(this, "user", "isband", "null");
		// "0", or the "null" default meaning nothing is stored, shows the editable form; "2" shows
		// only the status text; any other value leaves the layout's own visibility.
		if (isBand.equals("0")||isBand.equals("null")) {
			layout_img_update.setVisibility(View.VISIBLE);
			layout_edit.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			txt_status.setVisibility(View.GONE);
		}  else if (isBand.equals("2")) {
			layout_img_update.setVisibility(View.GONE);
			layout_edit.setVisibility(View.GONE);
			btn_right.setVisibility(View.INVISIBLE);
			txt_status.setVisibility(View.VISIBLE);
		}
		txt_title.setText("实名认证");
		btn_right.setText("提交");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		img_add_1.setOnClickListener(this);
		img_add_2.setOnClickListener(this);
		txt_delete_1.setOnClickListener(this);
		txt_delete_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_add_1:
			// chose_photo tells onActivityResult which slot the returned image fills: 0 for the
			// front, 1 for the back.
			chose_photo = 0;
			showPop();
			break;
		case R.id.img_add_2:
			chose_photo = 1;
			showPop();
			break;
		case R.id.txt_delete_1:
			// Set to -1 after a delete; the next add tap sets it again before any picker opens.
			// Clearing file_1 makes submit refuse until a new front photo is added.
			chose_photo = -1;
			file_1 = null;
			img_identity_1.setImageBitmap(null);
			img_identity_1.setVisibility(View.INVISIBLE);
			txt_delete_1.setVisibility(View.INVISIBLE);
			img_add_1.setVisibility(View.VISIBLE);
			break;
		case R.id.txt_delete_2:
			chose_photo = -1;
			file_2 = null;
			img_identity_2.setImageBitmap(null);
			img_identity_2.setVisibility(View.INVISIBLE);
			txt_delete_2.setVisibility(View.INVISIBLE);
			img_add_2.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_right:
			String str_identity = edit_identity.getText().toString().trim();
			// The checks run front photo, back photo, then description, and stop at the first
			// missing one with a toast.
			if (file_1 == null) {
				Utils.showToast(context, "请添加正面照片");
				return;
			}
			if (file_2 == null) {
				Utils.showToast(context, "请添加背面照片");
				return;
			}
			if (str_identity.length() <= 0) {
				Utils.showToast(context, "请填写认证说明");
				return;
			}
			// drop URLs left over from an earlier, unfinished submission
			path_list.clear();
			// Only the first upload starts here; its callback chains the second upload and then
			// the final request.
			uploadReqs(file_1);
			break;

		default:
			break;
		}
	}

	private void showPop() {
		View layout_photo = layoutInflater.inflate(R.layout.pop_select_photo, null);

		// A full-screen popup placed below view_top; the background drawable and the
		// outside-touchable flag let taps outside it dismiss it.
		pop = new PopupWindow(layout_photo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(findViewById(R.id.view_top));
		layout_photo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that no child consumed dismisses the popup and clears pop; returning
				// false leaves the event unconsumed.
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
				return false;
			}
		});
		TextView txt_takephoto = (TextView) layout_photo.findViewById(R.id.txt_takephoto);
		TextView txt_photo = (TextView) layout_photo.findViewById(R.id.txt_photo);
		txt_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The name is kept in a field because onActivityResult must rebuild the same path
				// to find the photo the camera wrote to EXTRA_OUTPUT.
				takephoto_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
				File dir = new File(ApplicationEx.appSdCardPath, takephoto_name);
				Uri photoUri = Uri.fromFile(dir);
				Intent intent_take = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent_take.putExtra("orientation", 0);
				intent_take.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent_take, 2);
				pop.dismiss();
			}
		});
		txt_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_photo = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent_photo.setAction(Intent.ACTION_PICK);
				intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
				intent_photo.setType("image/*");
				// Request code 1 marks a gallery result in onActivityResult; the camera uses 2.
				startActivityForResult(intent_photo, 1);
				pop.dismiss();
			}
		});
	}

	private void uploadReqs(File file) {
		DataRequest dr = new DataRequest();
		dr.url = "http://u.appserver.example:8080/app/file/upload";
		dr.showDialgFlag = true;
		dr.jsonParse = new FileUploadParse();
		dr.requestParams = new RequestParams();
		try {
			// A missing file only prints the stack trace; the request is still built and sent with
			// userid and token.
			dr.requestParams.put("file", file);
			dr.requestParams.put("userid",
					 SPUtils.getStringPreference(this,  "user", "userid", ""));
			dr.requestParams
					.put("token",  SPUtils.getStringPreference(this, "user", "token",""));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		buildData(dr, new DataCallback<FileUpload>() {
			@Override
			public void processData(FileUpload paramObject, boolean paramBoolean)
					throws Exception {
				// On success the returned URL is appended. After file_1 the size is 1, so file_2
				// is uploaded next; after file_2 the size is 2, so identityReqs runs. On failure a
				// toast shows the error for the result code and the chain stops.
				if (paramBoolean) {
					path_list.add(paramObject.getUrl());
					Log.i("上传成功","上传第 "+path_list.size()+"张成功");
					
					if(path_list.size()<2){
						uploadReqs(file_2);
					}else{
						identityReqs();
					}
				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});

	}

	private void identityReqs() {
		// Both URLs are read by position, so this must run only once path_list holds both uploads.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("postcard", path_list.get(0));
		treeMap.put("cardover", path_list.get(1));
		treeMap.put("trueintroduce", edit_identity.getText().toString().trim());
		treeMap.put("userid", SPUtils.getStringPreference(this,  "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.appserver.example:8080/app/user/realNameAuthentication";
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					// Storing "2" makes setupView show the status screen the next time this
					// activity opens; the current screen keeps its form.
					SPUtils.setStringPreferences(context, "user", "isband", "2");
					Utils.showToast(context, "提交成功，系统审核中");
				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});

	}

	private String takephoto_name;
	/**
	 * A value of 0 sends a picked image to the front slot; any other value, including -1, sends it
	 * to the back slot in onActivityResult.
	 */
	private int chose_photo = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (data == null) {
					return;
				}
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				// Resolves the gallery URI to a file path through the DATA column. A null intent,
				// null cursor, missing column, empty cursor or null path each end the handler
				// without changing either slot.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(originalUri, proj, null, null,
						null);
				if (cursor == null) {
					return;
				}
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index < 0 || !cursor.moveToFirst()) {
					return;
				}
				String str_path = cursor.getString(column_index);
				if (str_path == null) {
					return;
				}
				File file = new File(str_path);
				if (file.exists()) {
					// The image is loaded through getZoomBitmap, rotated when getDegree reports a
					// positive angle, and written to a new file named by the current milliseconds
					// rather than reusing the gallery file.
					Bitmap bitMap = ImageTools.getZoomBitmap(str_path);
					int degree = ImageTools.getDegree(str_path);
					if (degree > 0) {
						bitMap = ImageTools.rotaingImageView(degree, bitMap);
					}
					File file_small = ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath,
							String.valueOf(System.currentTimeMillis()));
					if (chose_photo == 0) {
						file_1 = file_small;
						img_identity_1.setImageBitmap(bitMap);
						img_identity_1.setVisibility(View.VISIBLE);
						txt_delete_1.setVisibility(View.VISIBLE);
						img_add_1.setVisibility(View.INVISIBLE);
					} else {
						file_2 = file_small;
						img_identity_2.setImageBitmap(bitMap);
						img_identity_2.setVisibility(View.VISIBLE);
						txt_delete_2.setVisibility(View.VISIBLE);
						img_add_2.setVisibility(View.INVISIBLE);
					}
				}
			} else if (requestCode == 2) {
				// Rebuilds the path handed to the camera from takephoto_name; if the camera wrote
				// nothing there, both slots stay unchanged.
				String str_path = ApplicationEx.appSdCardPath + "/" + takephoto_name;
				File file = new File(str_path);
				if (file.exists()) {
					Bitmap bitMap = ImageTools.getZoomBitmap(str_path);
					int degree = ImageTools.getDegree(str_path);
					if (degree > 0) {
						bitMap = ImageTools.rotaingImageView(degree, bitMap);
					}
					if (chose_photo == 0) {
						// The processed bitmap is passed with the same directory and name as the
						// camera capture.
						file_1 = ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath,
								takephoto_name);
						img_identity_1.setImageBitmap(bitMap);
						img_identity_1.setVisibility(View.VISIBLE);
						txt_delete_1.setVisibility(View.VISIBLE);
						img_add_1.setVisibility(View.INVISIBLE);
					} else {
						file_2 = ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath,
								takephoto_name);
						img_identity_2.setImageBitmap(bitMap);
						img_identity_2.setVisibility(View.VISIBLE);
						txt_delete_2.setVisibility(View.VISIBLE);
						img_add_2.setVisibility(View.INVISIBLE);
					}
				}

			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a popup that is still showing when the activity is destroyed, so it does not
		// outlive its window.
		if (pop != null) {
			pop.dismiss();
			pop = null;
		}
	}
}
