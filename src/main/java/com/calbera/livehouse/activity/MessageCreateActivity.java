/*
 * Lets the user write a message, attach up to nine photos, and post it. It runs in two modes
 * chosen by the launching intent's "type" extra: text only, or text with images. Photos arrive
 * from the picker or from the preview screen through onActivityResult. Each photo is scaled,
 * rotated upright, written to a file and shown in a nine-slot grid, with chose_num marking the
 * slot that shows the add icon. On send, the files are uploaded one at a time, and only after the
 * last upload succeeds is the message created with the collected image URLs.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.constans.Constants;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.FileUpload;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.FileUploadParse;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.utils.ViewClickManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MessageCreateActivity extends DefaultActivity implements View.OnClickListener {

	/**
	 * The nine grid slots, registered into img_list in this order so that a slot's position equals
	 * its index.
	 */
	private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8, img_9;
	private View layout_back, layout_img;
	private TextView txt_title;
	private Button btn_right;
	private EditText edit_write;
	/**
	 * Slot views indexed by chose_num; filled in initView, which must run before any code that
	 * indexes it.
	 */
	private List<ImageView> img_list = new ArrayList<ImageView>();
	/**
	 * Server URLs returned by the uploads, in upload order; its size doubles as the index of the
	 * next file to upload.
	 */
	private List<String> path_list = new ArrayList<String>();
	/**
	 * Source paths of the selected photos; it is passed to the picker and the preview, and its
	 * size decides whether the add slot opens the picker.
	 */
	private ArrayList<String> mSelectedImage;
	/**
	 * Processed copies of the photos, one per filled slot, in slot order; these are the files that
	 * get uploaded.
	 */
	private List<File> all_file = new ArrayList<File>();
	/**
	 * Launch mode; "MessageActivity" means a text-only message with the image grid hidden.
	 */
	private String type = "";
	/**
	 * Index of the slot that currently shows the add icon, which is also the number of images
	 * placed so far, capped at 8.
	 */
	private int chose_num = 0;

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			if (type.equals("MessageActivity")) {
				layout_img.setVisibility(View.GONE);
			} else {
				String chose = intent.getStringExtra("chose");
				mSelectedImage = intent.getStringArrayListExtra("photo_list");
				for (int i = 0; i < mSelectedImage.size(); i++) {
					File file = new File(mSelectedImage.get(i));
					if (file.exists()) {
						String str_path = mSelectedImage.get(i);
						// Path is split to get the file name and the parent directory, e.g.
						// "/sdcard/DCIM/a.jpg" gives ["", "sdcard", "DCIM", "a.jpg"], name
						// "a.jpg".
						String str_url[] = str_path.split("/");
						String photoName = str_url[str_url.length - 1];
						String photoPath = "";
						// A photo just taken is rewritten into its own directory, which the loop
						// rebuilds from every part but the last ("/sdcard/DCIM" in the example
						// above); a photo picked from the gallery is written under the app's SD
						// card path instead.
						if (chose.equals("takephoto")) {
							for (int j = 0; j < str_url.length - 1; j++) {
								if (j == 0) {
									photoPath += str_url[j];
								} else {
									photoPath += "/" + str_url[j];
								}
							}
						} else {
							photoPath = ApplicationEx.appSdCardPath;
						}
						// Decodes a reduced bitmap, then turns it by the rotation the image
						// records so that the preview and the uploaded file are upright.
						Bitmap bitMap = ImageTools.getZoomBitmap(str_path);
						int degree = ImageTools.getDegree(str_path);
						if (degree > 0) {
							bitMap = ImageTools.rotaingImageView(degree, bitMap);
						}
						img_list.get(chose_num).setImageBitmap(bitMap);
						all_file.add(chose_num, ImageTools.bitmapToFile(bitMap, photoPath, photoName));
						// Reveals the add icon in the next slot and advances chose_num, e.g. three
						// photos fill slots 0 to 2 and leave the add icon at slot 3 with chose_num
						// 3; at the ninth photo no tenth slot exists, so the index stays 8.
						if (chose_num < 8) {
							img_list.get(chose_num + 1).setImageResource(R.drawable.img_add_msg);
							img_list.get(chose_num + 1).setVisibility(View.VISIBLE);
							chose_num++;
						}
					}
				}
			}
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_create_message);
	}

	@Override
	public void initView() {
		layout_back = (View) findViewById(R.id.img_back);
		layout_img = (View) findViewById(R.id.layout_img12);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		// Sets the title and turns the shared header's right button into a white send button.
		txt_title.setText("写留言");
		btn_right.setText("发送");
		btn_right.setTextSize(13);
		btn_right.setTextColor(Color.WHITE);
		btn_right.setBackgroundResource(R.drawable.button);
		btn_right.setVisibility(View.VISIBLE);

		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		img_5 = (ImageView) findViewById(R.id.img_5);
		img_6 = (ImageView) findViewById(R.id.img_6);
		img_7 = (ImageView) findViewById(R.id.img_7);
		img_8 = (ImageView) findViewById(R.id.img_8);
		img_9 = (ImageView) findViewById(R.id.img_9);
		img_list.add(img_1);
		img_list.add(img_2);
		img_list.add(img_3);
		img_list.add(img_4);
		img_list.add(img_5);
		img_list.add(img_6);
		img_list.add(img_7);
		img_list.add(img_8);
		img_list.add(img_9);
		for (int i = 0; i < img_list.size(); i++) {
			// Copied into a final local so each anonymous listener keeps its own slot index.
			final int index = i;
			img_list.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The slot after the last image opens the picker; the others open the preview
					if (chose_num == index && mSelectedImage.size() < 9) {
						Intent intent = new Intent(MessageCreateActivity.this, ImageSelectActivity.class);
						intent.putExtra("type", "MessageCreateActivity");
						intent.putStringArrayListExtra("urls", mSelectedImage);
						startActivityForResult(intent, 1);
					} else {
						// Builds file-scheme URIs for every selected photo so the pager can load
						// them, and passes the tapped index so it opens on that photo.
						String str_path[] = new String[mSelectedImage.size()];
						for (int j = 0; j < mSelectedImage.size(); j++) {
							final String imageUrl = ImageDownloader.Scheme.FILE.wrap(mSelectedImage.get(j));
							str_path[j] = imageUrl;
						}
						Log.i("打印转网络url》》》》》》", new Gson().toJson(str_path));
						Intent intent = new Intent(context, ImagePagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArray("image_urls", str_path);
						bundle.putInt("image_index", index);
						bundle.putStringArrayList("image_path", mSelectedImage);
						bundle.putString("type", "MessageCreateActivity");
						intent.putExtra("data", bundle);
						startActivityForResult(intent, Constants.PHOTODELETE);
					}
				}
			});
		}

		edit_write = (EditText) findViewById(R.id.edit_write);
		edit_write.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					if (temp.length() > 0) {
						int number = temp.getBytes("GBK").length;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		// Starts with an empty selection so the slot click handler can read its size before any
		// photo is chosen.
		mSelectedImage = new ArrayList<String>();
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_right:
			String content = edit_write.getText().toString().trim();
			// In text-only mode a blank message does nothing, and the break skips the
			// click-manager call below.
			if (type.equals("MessageActivity")) {
				if (content.length() != 0 && !content.equals("")) {
					creteMessageReqs();
				} else {
					break;
				}
			} else {
				// In image mode sending starts only if the first processed file exists and is
				// non-empty; path_list is cleared first so URLs from an earlier, interrupted
				// attempt are not posted again.
				if (all_file.size() > 0 && all_file.get(0).exists() && all_file.get(0).length() > 0) {
					path_list.clear();
					uploadReqs(all_file.get(0));
				}
			}
			ViewClickManager.setClickManager(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the grid to a single add slot at position 0, hides the rest, and forgets the
	 * processed files so a new list can be laid out from slot 0.
	 */
	private void cleanImageList() {
		for (int i = 0; i < img_list.size(); i++) {
			if (i == 0) {
				img_list.get(0).setImageResource(R.drawable.img_add_msg);
				img_list.get(0).setVisibility(View.VISIBLE);
			} else {
				img_list.get(i).setVisibility(View.GONE);
			}
		}
		chose_num = 0;
		all_file.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			// Picker result: the grid is rebuilt from scratch from the full returned list, not
			// added to, which is why cleanImageList runs first.
			if (requestCode == 1) {
				cleanImageList();
				String result_type = data.getStringExtra("type");
				mSelectedImage = data.getStringArrayListExtra("photo_list");
				for (int i = 0; i < mSelectedImage.size(); i++) {
					File file = new File(mSelectedImage.get(i));
					if (file.exists()) {
						String str_path = mSelectedImage.get(i);
						String str_url[] = str_path.split("/");
						String photoName = str_url[str_url.length - 1];
						String photoPath = "";
						if (result_type.equals("takephoto")) {
							for (int j = 0; j < str_url.length - 1; j++) {
								if (j == 0) {
									photoPath += str_url[j];
								} else {
									photoPath += "/" + str_url[j];
								}
							}
						} else {
							photoPath = ApplicationEx.appSdCardPath;
						}
						Bitmap bitMap = ImageTools.getZoomBitmap(str_path);
						int degree = ImageTools.getDegree(str_path);
						if (degree > 0) {
							bitMap = ImageTools.rotaingImageView(degree, bitMap);
						}
						img_list.get(chose_num).setImageBitmap(bitMap);
						all_file.add(chose_num, ImageTools.bitmapToFile(bitMap, photoPath, photoName));
						if (chose_num < 8) {
							img_list.get(chose_num + 1).setImageResource(R.drawable.img_add_msg);
							img_list.get(chose_num + 1).setVisibility(View.VISIBLE);
							chose_num++;
						}
					}
				}
			} else if (requestCode == Constants.PHOTODELETE) {
				// Preview result: "null" means every photo was removed, and "value" means the
				// survivors come back in "mSelectedImage" and the grid is rebuilt from them.
				String size = data.getStringExtra("size");
				if (size.equals("null")) {
					cleanImageList();
					mSelectedImage.clear();
				} else if (size.equals("value")) {
					cleanImageList();
					mSelectedImage.clear();
					mSelectedImage = data.getStringArrayListExtra("mSelectedImage");
					Log.i("打印mSelectedImage的长度", mSelectedImage.size() + " >> " + new Gson().toJson(mSelectedImage));
					for (int i = 0; i < mSelectedImage.size(); i++) {
						File file = new File(mSelectedImage.get(i));
						if (file.exists()) {
							String str_path = mSelectedImage.get(i);
							String str_url[] = str_path.split("/");
							String photoName = str_url[str_url.length - 1];
							String photoPath = "";
							// Files already under the app's SD card path are rewritten into their
							// own directory; others go to the app's SD card path.
							if (str_path.startsWith(ApplicationEx.appSdCardPath)) {
								for (int j = 0; j < str_url.length - 1; j++) {
									if (j == 0) {
										photoPath += str_url[j];
									} else {
										photoPath += "/" + str_url[j];
									}
								}
							} else {
								photoPath = ApplicationEx.appSdCardPath;
							}
							Bitmap bitMap = ImageTools.getZoomBitmap(str_path);
							int degree = ImageTools.getDegree(str_path);
							if (degree > 0) {
								bitMap = ImageTools.rotaingImageView(degree, bitMap);
							}
							img_list.get(chose_num).setImageBitmap(bitMap);
							all_file.add(chose_num, ImageTools.bitmapToFile(bitMap, photoPath, photoName));
							if (chose_num < 8) {
								img_list.get(chose_num + 1).setImageResource(R.drawable.img_add_msg);
								img_list.get(chose_num + 1).setVisibility(View.VISIBLE);
								chose_num++;
							}
						}
					}
				}
			}
		}
	}

	// Uploads the images one after another, then posts the message
	private void uploadReqs(File file) {
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/file/upload";
		dr.showDialgFlag = true;
		dr.jsonParse = new FileUploadParse();
		dr.requestParams = new RequestParams();
		try {
			dr.requestParams.put("file", file);
			dr.requestParams.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
			dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		buildData(dr, new DataCallback<FileUpload>() {

			@Override
			public void processData(FileUpload paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean) {
					path_list.add(paramObject.getUrl());
					Log.i("上传成功", "上传第 " + path_list.size() + "张成功");
					int next = path_list.size();
					if (all_file.size() > next && all_file.get(next).exists() && all_file.get(next).length() > 0) {
						Log.i("开始上传", "开始上传  " + (path_list.size() + 1) + "  张图片");
						uploadReqs(all_file.get(next));
					} else {
						creteMessageReqs();
					}
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
					Log.e("头像设置失败", "" + paramObject.getResult());
				}
			}
		});

	}

	/**
	 * Posts the message text, the stored token and one "image" value per uploaded URL, using add
	 * so that each URL is kept under the same key; text-only sends reach this with path_list
	 * empty. The screen closes only on success.
	 */
	private void creteMessageReqs() {
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/bulletin/create";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams();
		for (String str_path : path_list) {
			dr.requestParams.add("image", str_path);
		}
		dr.requestParams.put("text",edit_write.getText().toString().trim());
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));

		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean) {
					Utils.showToast(context, "发布留言成功");
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}

			}
		});

	}
}
