/*
 * Extends Base with one list of PlayInfo entries, returned as stored.
 */
package com.calbera.livehouse.model;

import java.util.List;

public class MainProgram extends Base {
	private static final long serialVersionUID = 1L;
	private List<PlayInfo> list;

	public List<PlayInfo> getList() {
		return list;
	}
}
