/*
 * Extends Base and adds one url string, readable only through its getter.
 */
package com.calbera.livehouse.model;

public class FileUpload extends Base {
	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}
}
