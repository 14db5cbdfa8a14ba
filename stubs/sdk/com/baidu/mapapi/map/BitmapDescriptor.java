/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: a
 * marker icon, kept as the drawable id it names. No bitmap is loaded, so recycle() frees nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public void recycle() {
	}
}
