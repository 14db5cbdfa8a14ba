package com.calbera.livehouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写：(context, 文件名, 键, 值或默认值)
 */
public class SPUtils {

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String file, String key, String defValue) {
		return sp(context, file).getString(key, defValue);
	}

	public static void setStringPreferences(Context context, String file, String key, String value) {
		sp(context, file).edit().putString(key, value).commit();
	}

	public static int getIntPreference(Context context, String file, String key, int defValue) {
		return sp(context, file).getInt(key, defValue);
	}

	public static void setIntPreferences(Context context, String file, String key, int value) {
		sp(context, file).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String file, String key, boolean defValue) {
		return sp(context, file).getBoolean(key, defValue);
	}

	public static void setBooleanPreferences(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}
}
