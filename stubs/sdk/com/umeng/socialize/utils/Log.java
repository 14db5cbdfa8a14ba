/*
 * Stand-in for the Umeng social SDK's logger (com.umeng.socialize.utils.Log), which the
 * registries don't serve: each call is handed on to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
	/** 只给一个参数时用的tag */
	private static final String TAG = "umeng";

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
