/*
 * Carries activity detail on top of Base's result code. The list field holds MyActDetData records
 * with poster, name, play day, play ID, venue, brief, video and review status. The production
 * field holds MyActProduction records that link a work's address to a person's photo, nick,
 * introduction and user ID.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class MyActDetail extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * The two lists start null and are set through separate setters, so their sizes need not
	 * match, and nothing here links an entry in one to an entry in the other.
	 */
	private List<MyActDetData> list;
	private List<MyActProduction> production;

	public List<MyActProduction> getProduction() {
		return production;
	}

	public void setProduction(List<MyActProduction> production) {
		this.production = production;
	}

	public List<MyActDetData> getList() {
		return list;
	}

	public void setList(List<MyActDetData> list) {
		this.list = list;
	}

	public static class MyActDetData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String posterpicture;
		private String activename;
		private String playday;
		private String playid;// 场次id
		private String venues_name;
		private String activebrief;
		private String video;
		/**
		 * Starts at -1 rather than Java's default 0, so a record whose status was never set reads
		 * -1 and can be told apart from an explicit 0.
		 */
		private int status = -1;// 审核状态

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPosterpicture() {
			return posterpicture;
		}

		public void setPosterpicture(String posterpicture) {
			this.posterpicture = posterpicture;
		}

		public String getActivename() {
			return activename;
		}

		public void setActivename(String activename) {
			this.activename = activename;
		}

		public String getPlayday() {
			return playday;
		}

		public void setPlayday(String playday) {
			this.playday = playday;
		}

		public String getPlayid() {
			return playid;
		}

		public void setPlayid(String playid) {
			this.playid = playid;
		}

		public String getVenues_name() {
			return venues_name;
		}

		public void setVenues_name(String venues_name) {
			this.venues_name = venues_name;
		}

		public String getActivebrief() {
			return activebrief;
		}

		public void setActivebrief(String activebrief) {
			this.activebrief = activebrief;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

	}

	public static class MyActProduction implements Serializable {
		private static final long serialVersionUID = 1L;
		private String pid;
		/**
		 * All MyActProduction fields start null, unlike the -1 status default in MyActDetData.
		 * Works are matched to people only through userid, which is compared as a String with
		 * equals.
		 */
		private String productionaddress;
		private String headphoto;
		private String nick;
		private String selfintroduces;
		private String userid;// 作品所属createperson

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getSelfintroduces() {
			return selfintroduces;
		}

		public void setSelfintroduces(String selfintroduces) {
			this.selfintroduces = selfintroduces;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getProductionaddress() {
			return productionaddress;
		}

		public void setProductionaddress(String productionaddress) {
			this.productionaddress = productionaddress;
		}

	}
}
