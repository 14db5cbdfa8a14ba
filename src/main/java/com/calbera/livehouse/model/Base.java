/*
 * Shared parent that keeps an int result code in ret, reached through getResult and setResult; the
 * code reads 0 until it is set.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;

public class Base implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ret;

	public int getResult() {
		return ret;
	}

	public void setResult(int result) {
		this.ret = result;
	}

}
