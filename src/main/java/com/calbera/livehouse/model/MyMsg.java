/*
 * Mutable holder of id, name and content strings plus an ActivityInfo.ActivityData; it extends
 * nothing and is not Serializable.
 */
package com.calbera.livehouse.model;

/**
 * 我的消息列表的一项，只在本地构造
 */
public class MyMsg {
	private String id;
	private String name;
	private String content;
	/**
	 * Holds the very object passed to setInfo, so later changes to that object show here.
	 */
	private ActivityInfo.ActivityData info;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ActivityInfo.ActivityData getInfo() {
		return info;
	}

	public void setInfo(ActivityInfo.ActivityData info) {
		this.info = info;
	}
}
