/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.controller), which the registries don't
 * serve. Not the SDK: it keeps the content and media it is given, but a share goes nowhere. A
 * direct or posted share registers its listener (until unregisterListener) and each registered
 * listener is told onStart and then onComplete with NOT_SENT (never 200), at once, on the
 * caller's thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** 分享没有发出时回报的状态码 */
	public static final int NOT_SENT = -1;

	private final String mDescriptor;
	private String mShareContent;
	private UMImage mShareImage;
	private final List<BaseShareContent> mPlatformContents = new ArrayList<BaseShareContent>();
	private final List<SocializeListeners.SnsPostListener> mListeners = new ArrayList<SocializeListeners.SnsPostListener>();

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage image) {
		mShareImage = image;
	}

	/** 某个平台的分享内容 */
	public void setShareMedia(BaseShareContent content) {
		mPlatformContents.add(content);
	}

	public void directShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	/**
	 * The context is ignored and this does just what directShare does; in the SDK postShare opens
	 * an editing page first, while directShare does not.
	 */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		mListeners.remove(listener);
	}

	/** 没有可用的平台：告诉每个监听者没有发出 */
	private void share(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>(
				mListeners);
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onStart();
			l.onComplete(platform, NOT_SENT, new SocializeEntity());
		}
	}
}
