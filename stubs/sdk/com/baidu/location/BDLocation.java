/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which the registries don't serve: one
 * location fix, as LocationClient read it from its setting.
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mProvince;

	/**
	 * Fields are fixed here, whereas Baidu's BDLocation also offers public setters.
	 */
	BDLocation(double latitude, double longitude, String city, String province) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mProvince = province;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** 地址类型不是"all"时为null */
	public String getCity() {
		return mCity;
	}

	/** 地址类型不是"all"时为null */
	public String getProvince() {
		return mProvince;
	}
}
