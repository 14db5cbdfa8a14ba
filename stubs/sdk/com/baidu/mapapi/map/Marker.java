/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: a
 * marker kept on a BaiduMap, with the options it was made from and the extra info the app puts on
 * it. It is not drawn.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final MarkerOptions mOptions;
	private Bundle mExtraInfo;

	Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
