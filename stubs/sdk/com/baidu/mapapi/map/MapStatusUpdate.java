/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: a
 * change of the map's centre or zoom, which BaiduMap.setMapStatus keeps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	/** 新的中心，不改时为null */
	final LatLng mTarget;
	final boolean mHasZoom;
	final float mZoom;

	MapStatusUpdate(LatLng target, boolean hasZoom, float zoom) {
		mTarget = target;
		mHasZoom = hasZoom;
		mZoom = zoom;
	}
}
