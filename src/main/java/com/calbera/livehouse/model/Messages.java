/*
 * Feed response that extends Base: a UserInfo.Info for one user plus a list of MessagesItem posts,
 * each with its own lists of likes and replies. Most MessagesItem fields are read-only; only
 * state_foucs and the replies list can be replaced. RepliesItem and LikeItem are mostly settable
 * records.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class Messages extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Reuses UserInfo's nested Info type, so the same getters and setters apply to it.
	 */
	private UserInfo.Info userinfo;
	private List<MessagesItem> list;

	public UserInfo.Info getUserinfo() {
		return userinfo;
	}

	public List<MessagesItem> getList() {
		return list;
	}

	public static class MessagesItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String userId;
		private String username;
		private String headphoto;
		private String isband;
		private String membergrade;
		private String text;
		private String[] images;// 图片路径
		private String createTime;
		private String likeCount;
		/**
		 * An int, so it reads 0 when unset. It is one of only two MessagesItem fields with a
		 * setter.
		 */
		private int state_foucs;
		private List<LikeItem> likes;
		private List<RepliesItem> replies;

		public String getId() {
			return id;
		}

		public String getUserId() {
			return userId;
		}

		public String getUsername() {
			return username;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public String getIsband() {
			return isband;
		}

		public String getMembergrade() {
			return membergrade;
		}

		public String getText() {
			return text;
		}

		/**
		 * Returns the array itself, so writes to its elements change this item.
		 */
		public String[] getImages() {
			return images;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getLikeCount() {
			return likeCount;
		}

		public int getState_foucs() {
			return state_foucs;
		}

		public void setState_foucs(int state_foucs) {
			this.state_foucs = state_foucs;
		}

		public List<LikeItem> getLikes() {
			return likes;
		}

		public List<RepliesItem> getReplies() {
			return replies;
		}

		/**
		 * Replaces the whole reply list. The item keeps whatever list object is passed, including
		 * null.
		 */
		public void setReplies(List<RepliesItem> replies) {
			this.replies = replies;
		}
	}

	public static class RepliesItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String userId;
		/**
		 * Spelled userName here and in LikeItem, while MessagesItem uses username.
		 */
		private String userName;
		private String headphoto;
		private String isband;
		private String membergrade;
		private String text;
		private String createTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		/**
		 * isband and membergrade have no setters, unlike the other RepliesItem fields.
		 */
		public String getIsband() {
			return isband;
		}

		public String getMembergrade() {
			return membergrade;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}

	public static class LikeItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userId;
		private String userName;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
