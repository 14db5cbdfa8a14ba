/*
 * Extends Base with one boolean flag, which is false unless set.
 */
package com.calbera.livehouse.model;

public class MessageCheckNew extends Base {
	private static final long serialVersionUID = 1L;
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}
}
