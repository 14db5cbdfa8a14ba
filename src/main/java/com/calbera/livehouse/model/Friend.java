/*
 * Friend-list response that extends Base and carries a list of FriendItem records, each a flat set
 * of string fields. Every FriendItem field is a String, including the is-prefixed flags and
 * tstamp, so callers compare or parse them as text. The outer list has only a getter. Most item
 * fields also have setters, so items can be changed in place after they are filled.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class Friend extends Base {
	private static final long serialVersionUID = 1L;
	private List<FriendItem> list;

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object.
	 * The field has no initializer, so it is null until something fills it.
	 */
	public List<FriendItem> getList() {
		return list;
	}

	/**
	 * Static nested, so an item holds no reference to a Friend instance and can be created and
	 * serialized on its own.
	 */
	public static class FriendItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String byflowerid;
		private String friendid;
		private String userid;
		private String username;
		private String nick;
		private String perrsonnote;// 个性签名，接口即此拼写
		private String headphoto;
		private String phonenum;
		private String sex;
		private String birthday;
		private String talkname;
		private String location;
		/**
		 * isfocus, isfriend, isband and isnew are strings, not booleans, so their values are
		 * compared as text.
		 */
		private String isfocus;
		private String isfriend;
		private String isband;
		private String membergrade;
		private String isnew;
		private String message;
		private String tstamp;
		private String sortLetters;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getByflowerid() {
			return byflowerid;
		}

		public void setByflowerid(String byflowerid) {
			this.byflowerid = byflowerid;
		}

		public String getFriendid() {
			return friendid;
		}

		public void setFriendid(String friendid) {
			this.friendid = friendid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getPerrsonnote() {
			return perrsonnote;
		}

		public void setPerrsonnote(String perrsonnote) {
			this.perrsonnote = perrsonnote;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getTalkname() {
			return talkname;
		}

		public void setTalkname(String talkname) {
			this.talkname = talkname;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getIsfocus() {
			return isfocus;
		}

		public void setIsfocus(String isfocus) {
			this.isfocus = isfocus;
		}

		public String getIsfriend() {
			return isfriend;
		}

		public void setIsfriend(String isfriend) {
			this.isfriend = isfriend;
		}

		public String getIsband() {
			return isband;
		}

		public void setIsband(String isband) {
			this.isband = isband;
		}

		/**
		 * membergrade and isnew have getters but no setters, so unlike the other fields they
		 * cannot be changed through this class.
		 */
		public String getMembergrade() {
			return membergrade;
		}

		public String getIsnew() {
			return isnew;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getTstamp() {
			return tstamp;
		}

		public void setTstamp(String tstamp) {
			this.tstamp = tstamp;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
}
