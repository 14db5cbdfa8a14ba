/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.controller), which the registries don't
 * serve: hands out a UMSocialService stand-in (one per call; none shares anything).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
