/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which the registries don't serve. Not
 * the SDK: there is no WeChat app to talk to, so registerApp registers nothing and sendReq sends
 * nothing (both answer false); no payment is ever made and no result ever comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/**
	 * Neither argument is used, and neither is the id given to registerApp.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
