/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which the registries don't serve.
 * Not the SDK: every call is accepted and nothing is counted or sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}
}
