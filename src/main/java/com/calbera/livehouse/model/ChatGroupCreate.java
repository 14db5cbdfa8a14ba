/*
 * Response object giving a group id and a list of members, each with a user id, user name and head
 * photo path, all readable only through getters.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class ChatGroupCreate extends Base {
	private static final long serialVersionUID = 1L;
	private String id;
	private List<MembersItem> list;

	public String getId() {
		return id;
	}

	public List<MembersItem> getList() {
		return list;
	}

	public static class MembersItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userid;
		private String username;
		private String headphoto;

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public String getHeadphoto() {
			return headphoto;
		}
	}
}
