/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which the registries don't serve: the
 * calls the app makes. See WXAPIFactory for what the stand-in does with them.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * sendReq takes only a PayReq here, where the SDK's takes any BaseReq.
 */
public interface IWXAPI {
	/** 返回是否注册成功 */
	boolean registerApp(String appId);

	/** 返回请求是否发给了微信 */
	boolean sendReq(PayReq req);
}
