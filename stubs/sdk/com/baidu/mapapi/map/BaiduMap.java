/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve. Not the
 * SDK: it keeps what it is given (the markers added, the centre and zoom set, the marker click
 * listener, the info window shown) and draws nothing, so nothing on it can be tapped. Its
 * Projection maps coordinates linearly around the centre of the MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView mMapView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	/** 地图中心，未设置时为null */
	LatLng mCenter;
	float mZoom;
	private OnMarkerClickListener mOnMarkerClickListener;
	private InfoWindow mInfoWindow;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	/** 代码只添加标注，所以返回的总是Marker */
	public Marker addOverlay(OverlayOptions options) {
		// The SDK declares addOverlay to return Overlay, not Marker.
		Marker marker = options.newMarker();
		mMarkers.add(marker);
		return marker;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mTarget != null) {
			mCenter = update.mTarget;
		}
		if (update.mHasZoom) {
			mZoom = update.mZoom;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}
