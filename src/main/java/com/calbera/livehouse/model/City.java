/*
 * Holds one city entry: a name, a full name, a sort-letters string, and chose and clickable flags,
 * all set by the caller.
 */
package com.calbera.livehouse.model;

/**
 * 城市选择列表的一项，只在本地使用
 */
public class City {
	private String name;
	private String all_name;
	private String sortLetters;
	private boolean chose;
	private boolean clickable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * all_name has a setter but no getter, so nothing in this class reads it back.
	 */
	public void setAll_name(String all_name) {
		this.all_name = all_name;
	}

	public boolean isChose() {
		return chose;
	}

	public void setChose(boolean chose) {
		this.chose = chose;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
