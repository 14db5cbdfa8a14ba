/*
 * Decodes an image from the "bitmap" byte extra and hands it to the screen named by the
 * "activityName" extra. When the name contains MineInfoActivity, ApplyActivity or
 * SupplyInfoActivity, the bitmap is stored in that class's static bitMap field, isUpload is set,
 * and the page closes at once.
 */
package com.calbera.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;

public class PreviewActivity extends Activity {
	ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		Bitmap bm = null;
		Intent in = getIntent();
		String activityName=in.getStringExtra("activityName");
		if (in != null) {
			byte[] bis = in.getByteArrayExtra("bitmap");
			// decodeByteArray returns null for bytes it cannot decode; then no branch below runs
			// and the page stays open with an empty preview.
			bm = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		}
		preview = (ImageView) findViewById(R.id.preview);
		// contains rather than equals, so either a short or a fully qualified class name matches.
		if (bm != null&&activityName.contains("MineInfoActivity")) {
			Log.i("preview.getHeight()", ""+preview.getHeight());
			preview.setImageBitmap(bm);
			MineInfoActivity.isUpload=true;
			MineInfoActivity.bitMap=bm;
			finish();
		}
		
		if (bm != null&&activityName.contains("ApplyActivity")) {
			Log.i("preview.getHeight()", ""+preview.getHeight());
			preview.setImageBitmap(bm);
			ApplyActivity.isUpload=true;
			ApplyActivity.bitMap=bm;
			finish();
		}

		if (bm != null&&activityName.contains("SupplyInfoActivity")) {
			preview.setImageBitmap(bm);
			SupplyInfoActivity.isUpload=true;
			SupplyInfoActivity.bitMap=bm;
			finish();
		}
	}
}
