/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which the registries don't serve.
 * Not the SDK: there is no push service; aliases are accepted and nothing is registered anywhere.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent sInstance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void setAlias(String alias, String type) {
	}

	public void removeAlias(String alias, String type) {
	}
}
