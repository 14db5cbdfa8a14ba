/*
 * Loads the image at the passed path, turns it upright, cuts the centred square and shrinks it to
 * at most 300 pixels for display. On confirm, saveClip writes it as a JPEG and registers a
 * MediaStore row. It then writes the image again at that row's DATA path, sends the compressed
 * bytes plus the caller's class name to PreviewActivity, and returns the MediaStore Uri as the
 * result. The caller's name travels from startActivity through the intent into activityName.
 */
package com.calbera.livehouse.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 裁剪头像：取所选图片中间的正方形。确定后存成文件并登记到媒体库，以 data 中的图片Uri返回
 * (调用页查询其 DATA 列得到路径)；图片同时经 PreviewActivity 交给调用页，调用页在 onResume 中上传
 */
public class ClipImageActivity extends DefaultActivity implements View.OnClickListener {
	/** 裁剪结果的最大边长 */
	private static final int CLIP_SIZE = 300;

	private View layout_back;			// 取消
	private TextView txt_title;
	private Button btn_right;			// 确定
	private ImageView img_clip;			// 裁剪结果

	private Bitmap clipBitmap;
	private String activityName;		// 调用页的类名

	/**
	 * 打开裁剪页，结果在调用页的 onActivityResult(requestCode) 中返回
	 */
	public static void startActivity(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("path", path);
		// Forwarded unchanged to PreviewActivity in saveClip.
		intent.putExtra("activityName", activity.getClass().getName());
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setupViewLayout() {
		// 没有对应的布局文件，在代码中搭建：标题栏 + 裁剪结果
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);

		LinearLayout title = new LinearLayout(this);
		title.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(this);
		// These ids match the ones initView looks up and onClick switches on, so the code-built
		// bar behaves like the XML bars of other pages.
		back.setId(R.id.img_back);
		back.setText("取消");
		back.setTextColor(Color.WHITE);
		back.setPadding(24, 24, 24, 24);
		title.addView(back);
		TextView text = new TextView(this);
		text.setId(R.id.txt_title);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		// Zero width with weight 1 lets the title take all space left between the two buttons.
		title.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button right = new Button(this);
		right.setId(R.id.btn_right);
		right.setText("确定");
		title.addView(right);
		layout.addView(title);

		ImageView image = new ImageView(this);
		image.setId(R.id.src_pic);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Zero height with weight 1 gives the image all the height below the bar.
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		img_clip = (ImageView) findViewById(R.id.src_pic);
		txt_title.setText("裁剪头像");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		activityName = intent.getStringExtra("activityName");
		// A missing path and an unreadable file both end here with a toast and finish, before any
		// crop is attempted.
		Bitmap bitmap = path == null ? null : ImageTools.getZoomBitmap(path);
		if (bitmap == null) {
			Utils.showToast(context, "图片读取失败");
			finish();
			return;
		}
		// Rotated before cropping, so the square is taken from the upright image.
		int degree = ImageTools.getDegree(path);
		if (degree > 0) {
			bitmap = ImageTools.rotaingImageView(degree, bitmap);
		}
		// 取中间的正方形，过大时缩小到 CLIP_SIZE
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For 640x480, side is 480 and the crop starts at (80, 0); for 200x250 it starts at (0,
		// 25).
		clipBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// A 480 crop becomes 300x300; a 200 crop stays 200, since smaller crops are never
		// enlarged.
		if (side > CLIP_SIZE) {
			clipBitmap = Bitmap.createScaledBitmap(clipBitmap, CLIP_SIZE, CLIP_SIZE, true);
		}
		img_clip.setImageBitmap(clipBitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_right:
			saveClip();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存裁剪结果并返回调用页
	 */
	private void saveClip() {
		// The timestamp keeps each clip's file name distinct; this file's name also becomes the
		// MediaStore display name.
		File file = ImageTools.bitmapToFile(clipBitmap, ApplicationEx.appSdCardPath,
				"clip_" + System.currentTimeMillis() + ".jpg");
		// 登记到媒体库(路径即 DATA 列由媒体库决定)，再把图片写到该路径；调用页按返回的Uri查询 DATA 列
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File media = new File(cursor.getString(0));
		cursor.close();
		// This second write puts the same bitmap at the path the MediaStore row points to, so the
		// returned Uri resolves to real image data.
		ImageTools.bitmapToFile(clipBitmap, media.getParent(), media.getName());

		// PreviewActivity 按 activityName 把图片交给调用页上传
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, passed as a byte array extra rather than as a Bitmap.
		clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Intent intent_preview = new Intent(this, PreviewActivity.class);
		intent_preview.putExtra("bitmap", out.toByteArray());
		intent_preview.putExtra("activityName", activityName);
		// Preview starts before finish, so it opens above the caller rather than replacing this
		// page alone.
		startActivity(intent_preview);

		Intent data = new Intent();
		// The caller reads the file path from this Uri's DATA column.
		data.setData(uri);
		setResult(RESULT_OK, data);
		finish();
	}
}
