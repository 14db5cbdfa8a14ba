/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which the registries don't serve. Not
 * the SDK, and no device: after start() it delivers one fix, read from a setting, to each
 * registered listener on the main thread (posted, so it comes after start() returns); stop()
 * before that drops it. Each start() gives at most one fix, whatever the scan span.
 *
 * The setting: the shared preferences file "stub_location" (keys "latitude", "longitude", "city",
 * "province", all strings), else the system properties "stub.location.latitude",
 * "stub.location.longitude", "stub.location.city", "stub.location.province". Without both a
 * latitude and a longitude there is no fix and nothing is delivered. City and province come only
 * when the option's address type is "all"; otherwise they are null.
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** 定位设置所在的偏好文件 */
	private static final String PREFS_NAME = "stub_location";
	/** 偏好文件里没有时读的系统属性前缀 */
	private static final String PROPERTY_PREFIX = "stub.location.";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readFix();
			if (location == null) {
				return;
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mDeliver);
		mHandler.post(mDeliver);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	/** 从设置读一个定位结果，没有经纬度时为null */
	private BDLocation readFix() {
		String lat = setting("latitude");
		String lng = setting("longitude");
		if (lat == null || lng == null) {
			return null;
		}
		String city = null;
		String province = null;
		if ("all".equals(mOption.mAddrType)) {
			city = setting("city");
			province = setting("province");
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), city, province);
	}

	private String setting(String key) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String value = sp.getString(key, null);
		if (value == null) {
			value = System.getProperty(PROPERTY_PREFIX + key);
		}
		return value;
	}
}
