/*
 * Runs a three-page first-launch guide and then hands off to MainActivity. initEnv checks the
 * "guide" preference and jumps straight to MainActivity when it is false. Otherwise initView
 * builds one full-screen image page per entry of pics, and initPoint binds the same number of dot
 * views from the layout. Page changes and dot clicks both go through setCurDot, which tracks the
 * highlighted dot. The finish button, shown only on the last page, stores false under "guide" so
 * later launches skip the guide.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.GuideViewPagerAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.constans.Constants;
import com.calbera.livehouse.utils.SPUtils;

import java.util.ArrayList;

public class GuideActivity extends DefaultActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private Button finishGuide;
	private LinearLayout linearLayout;
	private ArrayList<View> views;
	private GuideViewPagerAdapter vpAdapter;
	/**
	 * The length of this array sets both the page count and how many dots are read from
	 * point_group, so that group must hold at least this many children.
	 */
	private static final int[] pics = { R.drawable.bg_one,
			R.drawable.bg_two, R.drawable.bg_three };
	private ImageView[] points;
	/**
	 * Index of the dot currently shown disabled, that is, highlighted; setCurDot keeps it in step
	 * with the selected page.
	 */
	private int currentIndex;
	private boolean guideFlag;
	@Override
	protected void initEnv() {
		guideFlag = SPUtils.getBooleanPreference(context, Constants.SP_FILE_NAME, "guide", true);
		if(!guideFlag){
			jumpActivity();
		}
		super.initEnv();
	}
	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.guide);

	}

	@Override
	public void initView() {
		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.guideViewPager);
		vpAdapter = new GuideViewPagerAdapter(views);
		initData();
	}

	private void initData() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	    finishGuide = (Button) findViewById(R.id.finishGuide);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}

		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		initPoint();
	}

	/**
	 * 初始化点
	 */
	private void initPoint() {
		linearLayout = (LinearLayout) findViewById(R.id.point_group);
		points = new ImageView[pics.length];

		for (int i = 0; i < pics.length; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			// Every dot starts enabled and only the current one is then disabled, so the disabled
			// state marks the highlighted dot. The tag holds the page index that onClick reads
			// back.
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}

		currentIndex = 0;
		points[currentIndex].setEnabled(false);

	}

	@Override
	public void listener() {
		finishGuide.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// On the last page (position 2 with three pictures) the dots are hidden and the finish
		// button is shown; every other page reverses that.
		if(arg0 == pics.length - 1){
			linearLayout.setVisibility(View.GONE);
			finishGuide.setVisibility(View.VISIBLE);
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			finishGuide.setVisibility(View.GONE);
		}
	    setCurDot(arg0);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_point_one:
		case R.id.start_point_two:
		case R.id.start_point_three:
			// The tag set in initPoint gives the page index. setCurView moves the pager, which can
			// fire onPageSelected, and the equality check in setCurDot turns the repeated call
			// into a no-op.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
			break;
		case R.id.finishGuide:
			jumpActivity();
			// Storing false makes the next initEnv skip straight to MainActivity.
			SPUtils.setBooleanPreferences(context, Constants.SP_FILE_NAME, "guide", false);
			break;
		default:
			break;
		}

	}

	public void jumpActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Also writes "none" under "guide" in the separate "sp" preference file; finish then
		// removes the guide from the back stack.
		SPUtils.setStringPreferences(context, "sp", "guide", "none");
		finish();
	}

	private void setCurView(int position) {
		if (position < 0 || position >= pics.length) {
			return;
		}

		viewPager.setCurrentItem(position);
	}

	private void setCurDot(int positon) {
		// Out-of-range indexes and the dot that is already highlighted are ignored. Example: with
		// currentIndex 0 and position 2, dot 2 is disabled, dot 0 is re-enabled and currentIndex
		// becomes 2.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While guideFlag is true, every key, back included, returns false without reaching the
		// superclass, so back cannot leave the guide.
		if ((keyCode == KeyEvent.KEYCODE_BACK && !guideFlag)) {
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Follows the platform's default order: call onUserInteraction on ACTION_DOWN, offer the
		// event to the window's views, and fall back to onTouchEvent only if none of them consumed
		// it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onUserInteraction();
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
