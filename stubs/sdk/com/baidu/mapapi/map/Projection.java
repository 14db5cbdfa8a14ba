/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: turns
 * coordinates into points on the MapView and back. Not the SDK's projection: a plain linear one,
 * the map's centre (0, 0 when none is set) at the middle of the view, 256 * 2^zoom pixels for 360
 * degrees.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final double mCenterLat;
	private final double mCenterLng;
	private final double mPixelsPerDegree;
	private final int mMidX;
	private final int mMidY;

	Projection(BaiduMap map) {
		mCenterLat = map.mCenter == null ? 0 : map.mCenter.latitude;
		mCenterLng = map.mCenter == null ? 0 : map.mCenter.longitude;
		mPixelsPerDegree = 256 * Math.pow(2, map.mZoom) / 360;
		mMidX = map.mMapView.getWidth() / 2;
		mMidY = map.mMapView.getHeight() / 2;
	}

	public Point toScreenLocation(LatLng latLng) {
		int x = mMidX + (int) Math.round((latLng.longitude - mCenterLng) * mPixelsPerDegree);
		int y = mMidY - (int) Math.round((latLng.latitude - mCenterLat) * mPixelsPerDegree);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double lat = mCenterLat - (point.y - mMidY) / mPixelsPerDegree;
		double lng = mCenterLng + (point.x - mMidX) / mPixelsPerDegree;
		return new LatLng(lat, lng);
	}
}
