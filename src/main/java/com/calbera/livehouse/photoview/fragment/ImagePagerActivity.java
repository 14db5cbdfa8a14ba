/*
 * Shows a swipeable full-screen gallery of image URLs passed in the intent's "data" bundle, with a
 * page indicator plus text, like and comment counts from the same bundle. When the bundle carries
 * a local path list, the current image can be deleted, and leaving reports the remaining paths
 * through setResult; when it carries a message item, a tap opens that item's comment detail page.
 * pagerPosition ties the visible page to the delete action, and the back button and back key share
 * the result logic in onKeyDown.
 */
package com.calbera.livehouse.photoview.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.activity.CommentDetailActivity;
import com.calbera.livehouse.model.Messages;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Key under which the current page is saved so a recreated activity reopens on the same image.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Key for the local path list; its presence is what enables deleting.
	 */
	public static final String EXTRA_IMAGE_PATH = "image_path";

	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private View img_back;
	private ImageView txt_delete;
	/**
	 * URLs shown by the adapter; a delete removes the same index here and from mSelectedImage, so
	 * both lists must stay aligned by position.
	 */
	private ArrayList<String> path_list;
	private ImagePagerAdapter mAdapter;
	/**
	 * Set by the first delete, so that leaving returns the shortened path list instead of no
	 * result.
	 */
	private boolean isdelete = false;
	private ArrayList<String> mSelectedImage;
	private int delete_position;
	private Messages.MessagesItem data;

	private TextView likeNumTv,comNumTv,likeBt,commBt,contentTv;
	private LinearLayout imageContnetLl,toDetLl;    //评论内容，跳转详情布局
	private RelativeLayout imageBottomRl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("data");
		if(bundle!= null){
			data = (Messages.MessagesItem) bundle.getSerializable("ImageData");
		}

		img_back = findViewById(R.id.img_back);
		indicator = (TextView) findViewById(R.id.indicator);

		likeNumTv = (TextView) findViewById(R.id.image_det_praise_num);
		comNumTv = (TextView) findViewById(R.id.image_det_comment_num);
		imageContnetLl = (LinearLayout) findViewById(R.id.image_det_content_bottom);
		imageBottomRl = (RelativeLayout) findViewById(R.id.image_det_bottom);
		likeBt  = (TextView) findViewById(R.id.image_like_bt);
		commBt	= (TextView) findViewById(R.id.image_reply_bt);
		txt_delete = (ImageView) findViewById(R.id.image_delete);
		contentTv = (TextView) findViewById(R.id.image_content_tv);
		toDetLl = (LinearLayout) findViewById(R.id.image_det_goto);
		toDetLl.setOnClickListener(this);
		img_back.setOnClickListener(this);
		txt_delete.setOnClickListener(this);

		likeBt.setOnClickListener(this);
		commBt.setOnClickListener(this);

		mSelectedImage = new ArrayList<String>();
		// Replaces the empty list with the bundle's list, which is null when no paths were passed
		// and then hides the delete icon.
		mSelectedImage = bundle.getStringArrayList(EXTRA_IMAGE_PATH);
		// 只有带本地图片路径(写留言页)时能删除，只有带帖子时能去详情
		txt_delete.setVisibility(mSelectedImage == null ? View.GONE : View.VISIBLE);
		toDetLl.setVisibility(data == null ? View.GONE : View.VISIBLE);
		pagerPosition = bundle.getInt(EXTRA_IMAGE_INDEX, 0);

		String[] urls = bundle.getStringArray(EXTRA_IMAGE_URLS);
		bundle.getString("type");
		String content = bundle.getString("content");

		contentTv.setText(content);
		String likenum =bundle.getString("likenum");
		String comnum = bundle.getString("commentnum");
		likeNumTv.setText(likenum);
		comNumTv.setText(comnum);

		pagerPosition = bundle.getInt(EXTRA_IMAGE_INDEX, 0);

		path_list = new ArrayList<String>();
		path_list.clear();
		for (String imgs : urls) {
			path_list.add(imgs);
		}
		mPager = (HackyViewPager) findViewById(R.id.pager);

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), path_list);
		mPager.setAdapter(mAdapter);
		// Starts at page 1; if the later setCurrentItem moves away from page 0, the page-change
		// listener rewrites the indicator.
		CharSequence text =  getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Adds one because pages are zero-based, e.g. position 2 of 5 images gives the
				// arguments 3 and 5.
				CharSequence text =  getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Tracked so the delete action removes the image currently on screen.
				pagerPosition = position;
			}
		});
		// A saved page from a recreated instance takes precedence over the index in the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;
		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list shows as zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position).replace("http://u", "http://u");
			Log.i("url",url);
			// Each page is its own fragment built from one URL; FragmentStatePagerAdapter can
			// discard offscreen fragments and rebuild them through this method.
			return ImageDetailFragment.newInstance(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Routed through onKeyDown so the back button sets the same result as the hardware
			// back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.image_delete:
			isdelete = true;
			// Removes the same index from both lists, e.g. with three images on index 1 both lose
			// their second entry; the pager then restarts at the first image.
			mSelectedImage.remove(pagerPosition);
			path_list.remove(pagerPosition);
			pagerPosition = 0;
			if(path_list.size() > 0){
				// A fresh adapter rebuilds every page from the shortened list and shows page 0,
				// matching the reset pagerPosition.
				mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), path_list);
				mPager.setAdapter(mAdapter);
				CharSequence text =  getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
				indicator.setText(text);	
			}else{
				// After the last image is deleted, the result carries only size "null" with no
				// path list, and the activity closes.
				Intent data = new Intent();
				data.putExtra("size", "null");
				setResult(RESULT_OK,data);
				finish();
			}
			break;
		case R.id.image_det_goto:
			gotoComment();
			break;
		}
	}

	//跳转到详情页
	public void gotoComment(){
		// Passes the message item back under the same "ImageData" key inside a "data" bundle, the
		// shape this activity reads its own input in.
		Intent intent = new Intent(ImagePagerActivity.this, CommentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ImageData", data);
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	/**
	 * For back, sets a result with size "value" and the remaining paths only if something was
	 * deleted, then finishes and reports the key as handled; any other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isdelete) {
				Intent data = new Intent();
				data.putExtra("size", "value");
				data.putStringArrayListExtra("mSelectedImage", mSelectedImage); 
				setResult(RESULT_OK,data);
			}
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
