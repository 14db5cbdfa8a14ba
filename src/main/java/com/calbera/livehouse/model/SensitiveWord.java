/*
 * Extends Base with a list of plain strings, returned as stored.
 */
package com.calbera.livehouse.model;

import java.util.List;

public class SensitiveWord extends Base {
	private static final long serialVersionUID = 1L;
	private List<String> list;

	public List<String> getList() {
		return list;
	}
}
