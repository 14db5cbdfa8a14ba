/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media), which the registries don't serve:
 * share content for the weibo platform, kept as given. Nothing is sent.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
