/*
 * Shows three VipCardFragment pages in a ViewPager, with three tab labels that switch pages when
 * tapped. The starting page comes from the "msgType" intent extra, so getInputData must run before
 * initView, whose initFg reads nowPage. The page-change listener keeps the labels in step with the
 * pager: the selected page's label turns red and the others black. The static context is assigned
 * before the fragments are built because each one receives it.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.FragmentAdapter;
import com.calbera.livehouse.photoview.fragment.VipCardFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCardActivity extends FragmentActivity implements View.OnClickListener
{
	private String TAG = "MyCardActivity";
	private LinearLayout mBackIv;
	private ViewPager mViewPager;
	private TextView mTabCanuseTV, mTabUsedTv, mTabExpireTv;
	private VipCardFragment mFragment, mFragment1, mFragment2;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;

	private int currentIndex;
	/**
	 * Assigned in onCreate before initView, so initFg always passes this activity to the fragment
	 * constructors rather than null.
	 */
	public static Context context;

	private String mType;
	private int nowPage = 0;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_card);

		context = this;
		// Must come before initView: initFg calls setCurrentItem(nowPage), so nowPage has to be
		// resolved first.
		getInputData();
		initView();
	}

	private void initView()
	{
		TextView titleTv = (TextView) findViewById(R.id.txt_title);
		mBackIv = (LinearLayout) findViewById(R.id.img_back);
		mBackIv.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vip_zone_vp);
		mTabCanuseTV = (TextView) findViewById(R.id.vip_zone_canuseTV);
		mTabUsedTv = (TextView) findViewById(R.id.vip_zone_usedTV);
		mTabExpireTv = (TextView) findViewById(R.id.vip_zone_expireTV);
		mTabCanuseTV.setOnClickListener(this);
		mTabUsedTv.setOnClickListener(this);
		mTabExpireTv.setOnClickListener(this);
		titleTv.setText(getResources().getText(R.string.mine_vipcard));
		initFg();
	}

	private void getInputData()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			if (intent.hasExtra("msgType"))
			{
				mType = intent.getStringExtra("msgType");
				// A value other than "0", "1" or "2" matches no branch and leaves nowPage at its
				// default 0, the first page.
				if (mType.equals("0"))
				{
					nowPage = 0;
					Log.i("getInputData", "nowPage  == " + nowPage);
				} else if (mType.equals("1"))
				{
					nowPage = 1;
					Log.i("getInputData", "nowPage  == " + nowPage);
				} else if (mType.equals("2"))
				{
					nowPage = 2;
					Log.i("getInputData", "nowPage  == " + nowPage);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back:
				finish();
				break;

			case R.id.vip_zone_canuseTV:

				Log.i(TAG, "vip_zone_canuseTV is clicked");
				// Tab indexes 0, 1 and 2 follow the order in which initFg adds the fragments to
				// mFragmentList.
				mViewPager.setCurrentItem(0);

				break;
			case R.id.vip_zone_usedTV:

				Log.i(TAG, "vip_zone_usedTV is clicked");
				mViewPager.setCurrentItem(1);

				break;
			case R.id.vip_zone_expireTV:

				Log.i(TAG, "vip_zone_expireTV is clicked");
				mViewPager.setCurrentItem(2);

				break;
		}
	}

	/***
	 * 初始化Fragment
	 */
	private void initFg()
	{
		mFragment = new VipCardFragment(0, 1, context);
		mFragment1 = new VipCardFragment(1, 2, context);
		mFragment2 = new VipCardFragment(2, 2, context);

		// The order of these adds defines each page's index, which nowPage, the tab clicks and the
		// listener switches all rely on.
		mFragmentList.add(mFragment);
		mFragmentList.add(mFragment1);
		mFragmentList.add(mFragment2);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		Log.i("setCurrentItem ", "nowPage  =   " + nowPage);

		// The page-change listener is attached only after this call, so it does not get an
		// onPageSelected for the starting page. That is why page 1's label is colored by hand just
		// below.
		mViewPager.setCurrentItem(nowPage);

		if (nowPage == 1)
		{
			mTabUsedTv.setTextColor(Color.RED);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{
				Log.e("offset:", offset + "");

				Log.i(TAG, "currentIndex  == " + currentIndex + " position == " + position);
				// Colors a label only when the reported position equals the last selected index.
				// currentIndex starts at 0, so the first label turns red on the first scroll
				// callback while the pager rests on page 0.
				if (currentIndex == 0 && position == 0)
				{
					mTabCanuseTV.setTextColor(getResources().getColor(R.color.red));
					Log.i("onPageScrolled ", "setTextColor  =   position == 0");
				} else if (currentIndex == 1 && position == 1)
				{
					mTabUsedTv.setTextColor(getResources().getColor(R.color.red));
					Log.i("onPageScrolled ", "setTextColor  =   position == 1");
				} else if (currentIndex == 2 && position == 2)
				{
					mTabExpireTv.setTextColor(getResources().getColor(R.color.red));
					Log.i("onPageScrolled ", "setTextColor  =   position == 2");
				}

			}

			@Override
			public void onPageSelected(int position)
			{
				// All three labels go black first, so after the switch exactly one label, the
				// selected page's, is red.
				resetTextView();
				switch (position)
				{
					case 0:
						nowPage = position;
						mTabCanuseTV.setTextColor(Color.RED);
						Log.i("onPageSelected ", "switch  =   position == " + position);
						break;
					case 1:
						nowPage = position;
						mTabUsedTv.setTextColor(Color.RED);
						Log.i("onPageSelected ", "switch  =   position == " + position);
						break;
					case 2:
						nowPage = position;
						mTabExpireTv.setTextColor(Color.RED);
						Log.i("onPageSelected ", "switch  =   position == " + position);
						break;
				}
				// Updated after recoloring, so onPageScrolled later compares positions against the
				// page that was just selected.
				currentIndex = position;
			}
		});
	}

	/***
	 * 重置颜色
	 */
	private void resetTextView()
	{
		mTabCanuseTV.setTextColor(Color.BLACK);
		mTabUsedTv.setTextColor(Color.BLACK);
		mTabExpireTv.setTextColor(Color.BLACK);
	}
}
