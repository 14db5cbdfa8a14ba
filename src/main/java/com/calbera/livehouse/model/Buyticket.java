/*
 * Response object that adds one string, orderinfo, to what Base holds, readable through its
 * getter.
 */
package com.calbera.livehouse.model;

public class Buyticket extends Base {
	private static final long serialVersionUID = 1L;
	private String orderinfo;

	public String getOrderinfo() {
		return orderinfo;
	}
}
