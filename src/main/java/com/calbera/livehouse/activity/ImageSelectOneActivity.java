/*
 * Lists the same MediaStore images as ImageSelectActivity, without marks, and a single tap makes
 * that image the cover. The tap writes the path into the locally stored user info through
 * DbOperator, closes the database and returns RESULT_OK with no data.
 */
package com.calbera.livehouse.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.UserInfo;

import java.util.List;

/**
 * 从媒体库选一张图片作封面(留言页、个人主页进入)：图片路径存为本地用户信息的 cover，
 * 以 RESULT_OK 返回，调用页重新读取用户信息
 */
public class ImageSelectOneActivity extends DefaultActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View layout_back;			// 返回
	private TextView txt_title;
	private GridView id_gridView;

	private List<String> image_list;	// 媒体库中的图片

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_image_select);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		// One tap already picks, so the done button of the shared layout is hidden.
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		txt_title.setText("更换封面");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		id_gridView.setOnItemClickListener(this);
	}

	@Override
	public void logicDispose() {
		image_list = ImageSelectActivity.getImages(this);
		// A null selection makes the adapter hide all marks.
		id_gridView.setAdapter(new ImageSelectActivity.ImageAdapter(this, image_list, null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DbOperator db = DbFactory.NewDbOperator(this);
		// Read the record, change only the cover, then write the whole record back.
		UserInfo.Info userInfo = db.getUserInfo(this);
		userInfo.setCover(image_list.get(position));
		db.updateUserInfo(userInfo);
		// Closed right after the update; the result carries no data, so the caller must read the
		// record again.
		db.close();
		setResult(RESULT_OK);
		finish();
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
}
