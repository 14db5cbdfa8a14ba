/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.media), which the registries don't
 * serve: share content for the WeChat moments feed, kept as given. Nothing is sent.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
