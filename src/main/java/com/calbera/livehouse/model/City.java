package com.calbera.livehouse.model;

/**
 * 城市列表的一项：名称、是否选中、是否可点、排序字母、全称（中国,省,市）
 */
public class City {
	private String name;
	private boolean chose;
	private boolean clickable;
	private String sortLetters;
	private String all_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getAll_name() {
		return all_name;
	}

	public void setAll_name(String all_name) {
		this.all_name = all_name;
	}
}
