/*
 * Pages the same way as GuideViewPagerAdapter, with nothing added or changed.
 */
package com.calbera.livehouse.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 会员区ViewPager适配器，每页是一个已建好的View，与引导页相同
 */
public class MPagerAdapter extends GuideViewPagerAdapter {

	public MPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
