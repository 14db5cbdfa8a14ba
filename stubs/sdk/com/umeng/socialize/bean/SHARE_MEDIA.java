/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.bean), which the registries don't serve:
 * the share platforms the app names.
 */
package com.umeng.socialize.bean;

/**
 * Only two platforms exist here; the SDK's enum has many more, SINA among them.
 */
public enum SHARE_MEDIA {
	/** 微信好友 */
	WEIXIN,
	/** 微信朋友圈 */
	WEIXIN_CIRCLE
}
