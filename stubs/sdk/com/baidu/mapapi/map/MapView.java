/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve. Not the
 * SDK: a plain, empty View (made from layout XML) that owns one BaiduMap. No map is loaded or
 * drawn; the lifecycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap mMap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
