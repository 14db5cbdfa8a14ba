/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: makes
 * MapStatusUpdate stand-ins.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, false, 0);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, true, zoom);
	}
}
