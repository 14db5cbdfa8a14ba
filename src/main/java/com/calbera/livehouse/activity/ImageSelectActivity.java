/*
 * Lists MediaStore JPEG and PNG images in a grid and lets the user toggle up to nine of them. The
 * selection list is shared by reference with ImageAdapter, so each toggle only needs
 * notifyDataSetChanged and setCount to redraw the marks and the count. On finish, the "type" extra
 * decides where the list goes: back to MessageCreateActivity as a result, or to a newly opened
 * MessageCreateActivity. getImages and ImageAdapter are also used by ImageSelectOneActivity.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库选择图片(最多9张)。从写留言页进入("type"为MessageCreateActivity，"urls"为已选图片)时
 * 以 RESULT_OK 返回 "type"、"photo_list"；从留言页进入时选好后打开写留言页
 */
public class ImageSelectActivity extends DefaultActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** 最多选择的张数 */
	private static final int MAX_COUNT = 9;

	private View layout_back;			// 返回
	private TextView txt_title;
	private Button btn_right;			// 完成
	private GridView id_gridView;

	private List<String> image_list = new ArrayList<String>();			// 媒体库中的图片
	/**
	 * Replaced by the caller's "urls" list when given; the adapter holds this same list object.
	 */
	private ArrayList<String> mSelectedImage = new ArrayList<String>();	// 已选的图片
	private ImageAdapter adapter;
	/**
	 * Becomes null when the intent has no "type"; the equals check in onClick accepts that.
	 */
	private String type = "";

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_image_select);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		txt_title.setText("选择图片");
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		id_gridView.setOnItemClickListener(this);
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if (intent.hasExtra("urls")) {
			// Must happen before the adapter is built below, or the adapter would keep the old
			// empty list and show no preselected marks.
			mSelectedImage = intent.getStringArrayListExtra("urls");
		}
		image_list = getImages(this);
		adapter = new ImageAdapter(this, image_list, mSelectedImage);
		id_gridView.setAdapter(adapter);
		setCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = image_list.get(position);
		// Tapping a selected image always deselects it, even at the limit; with nine chosen,
		// tapping a new one only shows the toast.
		if (mSelectedImage.contains(path)) {
			mSelectedImage.remove(path);
		} else if (mSelectedImage.size() < MAX_COUNT) {
			mSelectedImage.add(path);
		} else {
			Utils.showToast(context, "最多选择" + MAX_COUNT + "张图片");
		}
		adapter.notifyDataSetChanged();
		setCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_right:
			// Finishing with nothing chosen is refused, and the page stays open.
			if (mSelectedImage.size() == 0) {
				Utils.showToast(context, "请选择图片");
				break;
			}
			// Opened from the message composer: return the selection to it. Otherwise start the
			// composer with the selection, marking the source and "album".
			if ("MessageCreateActivity".equals(type)) {
				Intent data = new Intent();
				data.putExtra("type", "album");
				data.putStringArrayListExtra("photo_list", mSelectedImage);
				setResult(RESULT_OK, data);
			} else {
				Intent intent = new Intent(this, MessageCreateActivity.class);
				intent.putExtra("type", "ImageSelectActivity");
				intent.putExtra("chose", "album");
				intent.putStringArrayListExtra("photo_list", mSelectedImage);
				startActivity(intent);
			}
			// Both paths close this page.
			finish();
			break;
		default:
			break;
		}
	}

	private void setCount() {
		// Three chosen gives "完成(3/9)".
		btn_right.setText("完成(" + mSelectedImage.size() + "/" + MAX_COUNT + ")");
	}

	/**
	 * 媒体库中的jpg、png图片路径，新的在前
	 */
	static List<String> getImages(Context context) {
		List<String> list = new ArrayList<String>();
		// Only image/jpeg and image/png rows, newest DATE_MODIFIED first; a null cursor yields an
		// empty list.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 图片格子，selected 为 null 时不显示选中标记
	 */
	static class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;
		/**
		 * Null hides the marks; otherwise membership in this list decides which mark is drawn.
		 */
		private List<String> selected;

		ImageAdapter(Context context, List<String> list, List<String> selected) {
			this.context = context;
			this.list = list;
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through their ViewHolder tag, so every view
			// is set again for each position.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
				holder.select = (ImageView) convertView.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = list.get(position);
			// The FILE scheme wraps the local path into a uri the image loader can open.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.image);
			if (selected == null) {
				holder.select.setVisibility(View.GONE);
			} else if (selected.contains(path)) {
				holder.select.setImageResource(R.drawable.pictures_selected);
			} else {
				holder.select.setImageResource(R.drawable.picture_unselected);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView select;
		}
	}
}
