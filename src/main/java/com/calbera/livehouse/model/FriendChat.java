/*
 * Chat response that extends Base with a list of ChatItem records. Each record holds sender and
 * receiver ids, receiver type, message text and type, send time, profile strings and an int
 * msgcount. Unlike most item types here, every ChatItem field has a setter, so records can also be
 * built or updated in place.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class FriendChat extends Base {
	private static final long serialVersionUID = 1L;
	private List<ChatItem> list;

	/**
	 * Returns the stored list itself, so changes made through it are seen by this object.
	 */
	public List<ChatItem> getList() {
		return list;
	}

	public static class ChatItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String senderid;
		private String receiverid;
		/**
		 * Receiver type and message type are plain strings; nothing here interprets their values.
		 */
		private String receivertype;
		private String message;
		private String messagetype;
		private String sendtime;
		private String username;
		private String talkgroup;
		private String headphoto;
		private String phonenum;
		/**
		 * The only primitive field, so it reads 0 rather than null when unset.
		 */
		private int msgcount;// 未读条数，只存于聊天记录表

		public String getSenderid() {
			return senderid;
		}

		public void setSenderid(String senderid) {
			this.senderid = senderid;
		}

		public String getReceiverid() {
			return receiverid;
		}

		public void setReceiverid(String receiverid) {
			this.receiverid = receiverid;
		}

		public String getReceivertype() {
			return receivertype;
		}

		public void setReceivertype(String receivertype) {
			this.receivertype = receivertype;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMessagetype() {
			return messagetype;
		}

		public void setMessagetype(String messagetype) {
			this.messagetype = messagetype;
		}

		public String getSendtime() {
			return sendtime;
		}

		public void setSendtime(String sendtime) {
			this.sendtime = sendtime;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getTalkgroup() {
			return talkgroup;
		}

		public void setTalkgroup(String talkgroup) {
			this.talkgroup = talkgroup;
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

		public int getMsgcount() {
			return msgcount;
		}

		public void setMsgcount(int msgcount) {
			this.msgcount = msgcount;
		}
	}
}
