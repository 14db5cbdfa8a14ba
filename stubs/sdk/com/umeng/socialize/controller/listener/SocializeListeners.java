/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.controller.listener), which the
 * registries don't serve: the share listener the app implements.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public static interface SnsPostListener {
		void onStart();

		/** stCode 200 为分享成功 */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
