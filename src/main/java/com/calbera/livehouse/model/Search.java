/*
 * Extends Base with one Friend.FriendItem, which is null until setUserInfo is called.
 */
package com.calbera.livehouse.model;

public class Search extends Base{
	
	private Friend.FriendItem userInfo;

	public Friend.FriendItem getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Friend.FriendItem userInfo) {
		this.userInfo = userInfo;
	}

	
}
