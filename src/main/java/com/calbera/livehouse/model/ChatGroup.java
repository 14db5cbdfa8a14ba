/*
 * Response object holding a list of chat group entries, each with id, creator, talkname and
 * version strings.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class ChatGroup extends Base {
	private static final long serialVersionUID = 1L;
	private List<GroupItem> list;

	public List<GroupItem> getList() {
		return list;
	}

	/**
	 * Static and Serializable on its own, and unlike the outer class it has setters, so entries
	 * can be built or changed apart from a response.
	 */
	public static class GroupItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String creator;
		private String talkname;
		private String version;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCreator() {
			return creator;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public String getTalkname() {
			return talkname;
		}

		public void setTalkname(String talkname) {
			this.talkname = talkname;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}
}
