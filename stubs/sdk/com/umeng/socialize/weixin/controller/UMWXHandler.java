/*
 * Stand-in for the Umeng social SDK's WeChat platform (com.umeng.socialize.weixin.controller),
 * which the registries don't serve. Not the SDK: it keeps what it is given; adding it to the
 * social SDK makes no platform available, so shares still go nowhere.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	private final String mAppId;
	private final String mAppSecret;
	private String mTargetUrl;
	private String mTitle;
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		mAppId = appId;
		mAppSecret = appSecret;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	public void addToSocialSDK() {
	}
}
