/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media), which the registries don't serve:
 * the content of a share for one platform, kept as given. Nothing is sent.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String mContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mImage;

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public void setShareMedia(UMImage image) {
		mImage = image;
	}
}
