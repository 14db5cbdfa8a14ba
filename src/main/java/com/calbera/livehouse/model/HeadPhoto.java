/*
 * Extends Base with one path string, exposed only through its getter.
 */
package com.calbera.livehouse.model;

public class HeadPhoto extends Base {
	private static final long serialVersionUID = 1L;
	private String path;

	public String getPath() {
		return path;
	}
}
