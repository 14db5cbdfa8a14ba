/*
 * Response object that adds one string, param, to what Base holds, readable only through its
 * getter.
 */
package com.calbera.livehouse.model;

public class Alipay extends Base {
	private static final long serialVersionUID = 1L;
	private String param;

	public String getParam() {
		return param;
	}
}
