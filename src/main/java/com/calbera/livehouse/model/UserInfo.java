/*
 * Profile response that extends Base and wraps one nested Info record of twelve strings. Unlike
 * most response types here, Info has a setter for every field, so a profile can be edited in
 * place. Messages also holds an Info for its userinfo.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;

public class UserInfo extends Base {
	private static final long serialVersionUID = 1L;
	private Info userInfo;

	/**
	 * Returns the nested record itself, so setter calls on it change this response.
	 */
	public Info getUserInfo() {
		return userInfo;
	}

	/**
	 * Static and Serializable by itself, so an Info can be stored or passed without the enclosing
	 * UserInfo.
	 */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String username;
		private String nick;
		private String sex;
		private String birthday;
		private String location;
		private String perrsonnote;// 个性签名，接口即此拼写
		private String phonenum;
		private String headphoto;
		private String cover;
		/**
		 * isband and membergrade are strings like the rest, so callers compare them as text.
		 */
		private String isband;
		private String membergrade;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getPerrsonnote() {
			return perrsonnote;
		}

		public void setPerrsonnote(String perrsonnote) {
			this.perrsonnote = perrsonnote;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getIsband() {
			return isband;
		}

		public void setIsband(String isband) {
			this.isband = isband;
		}

		public String getMembergrade() {
			return membergrade;
		}

		public void setMembergrade(String membergrade) {
			this.membergrade = membergrade;
		}
	}
}
