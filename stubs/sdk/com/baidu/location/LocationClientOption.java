/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which the registries don't serve: the
 * options of a LocationClient, kept as given. Only the address type changes what the stand-in
 * delivers (city and province come only with "all").
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps;
	private String mCoorType;
	private int mScanSpan;
	String mAddrType;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}
}
