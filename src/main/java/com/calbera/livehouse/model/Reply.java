/*
 * Extends Base with one id string, readable through its getter.
 */
package com.calbera.livehouse.model;

public class Reply extends Base {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}
}
