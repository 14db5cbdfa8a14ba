/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), which the registries don't serve. A billing
 * stand-in, not the SDK: pay() shows nothing, takes no money and returns at once with a result in
 * the SDK's form, resultStatus={...};result={...};memo={...}, whose status is 6001 (not paid).
 * Only a test may change that, by calling setNextResultStatus("9000") (or any other status): the
 * next pay() call answers that status once, then answers not paid again.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** 未支付 */
	private static final String NOT_PAID = "6001";

	/** 测试给下一次pay()定的状态，用过即清除 */
	private static String sNextResultStatus;

	/**
	 * The activity is ignored here, while Alipay's PayTask uses it to show its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** 仅供测试：让下一次pay()回答这个状态 */
	public static synchronized void setNextResultStatus(String resultStatus) {
		sNextResultStatus = resultStatus;
	}

	public String pay(String payInfo) {
		String status = NOT_PAID;
		synchronized (PayTask.class) {
			if (sNextResultStatus != null) {
				status = sNextResultStatus;
				sNextResultStatus = null;
			}
		}
		String memo = NOT_PAID.equals(status) ? "not paid" : "";
		return "resultStatus={" + status + "};result={};memo={" + memo + "}";
	}
}
