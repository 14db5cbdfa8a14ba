/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: a
 * view to show at a coordinate on the map, kept as given. It is never shown.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View mView;
	private final LatLng mPosition;
	private final int mYOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
	}
}
