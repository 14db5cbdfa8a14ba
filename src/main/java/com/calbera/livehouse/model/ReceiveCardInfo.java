/*
 * Adds no fields; its one method forwards to an inherited getter.
 */
package com.calbera.livehouse.model;

/**
 * 领取会员卡的结果，只带结果码；getRet 读的就是 Base 的 ret。
 */
public class ReceiveCardInfo extends Base {
	private static final long serialVersionUID = 1L;

	public int getRet() {
		return getResult();
	}
}
