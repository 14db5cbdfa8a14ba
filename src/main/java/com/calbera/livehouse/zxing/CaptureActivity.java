package com.calbera.livehouse.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.activity.ChecTicketResult;
import com.calbera.livehouse.activity.MineOrderActivity;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.zxing.camera.open.DefaultOpenCameraInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描场馆提供的演出二维码(内容为演出编号)：相机预览帧交给 zxing 解码。
 * 乐队账号(isband为1)打开验票页，其他账号打开该演出的订单，都带 "playid"
 */
public class CaptureActivity extends DefaultActivity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private View layout_back;			// 返回
	private TextView txt_title;
	private SurfaceView preview_view;	// 相机预览

	private Camera camera;
	private Camera.Size previewSize;
	private boolean hasSurface = false;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.capture);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		txt_title.setText("扫一扫");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// 相机在预览界面就绪后打开(onResume / surfaceCreated)
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(preview_view.getHolder());
		} else {
			preview_view.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (!hasSurface) {
			preview_view.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = new DefaultOpenCameraInterface().open();
			if (camera == null) {
				Utils.showToast(context, "没有可用的相机");
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			previewSize = parameters.getPreviewSize();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			Utils.showToast(context, "相机打开失败");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 每次取一帧解码，未识别时再取下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		new DecodeTask(previewSize.width, previewSize.height).execute(data);
	}

	private class DecodeTask extends AsyncTask<byte[], Void, String> {
		private int width;
		private int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... params) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height,
					0, 0, width, height, false);
			try {
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (camera == null) {
				return;		// 已离开页面
			}
			if (result == null) {
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			} else {
				handleResult(result);
			}
		}
	}

	/**
	 * 把扫到的演出编号交给验票页或订单页
	 */
	private void handleResult(String playid) {
		closeCamera();
		Intent intent;
		if ("1".equals(SPUtils.getStringPreference(this, "user", "isband", "0"))) {
			intent = new Intent(this, ChecTicketResult.class);
		} else {
			intent = new Intent(this, MineOrderActivity.class);
			intent.putExtra("type", "CaptureActivity");
		}
		intent.putExtra("playid", playid);
		startActivity(intent);
		finish();
	}
}
