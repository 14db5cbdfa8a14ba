/*
 * Carries one activity's details together with the result code inherited from Base. A single
 * nested Detail object holds the poster, name, play day, venue name, brief and two integer status
 * values, and the outer class only exposes it. Both classes hold data without logic, so callers
 * read and write everything through the accessors.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;

public class ActDetail extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Named orderDetail but read and written only through getDetail and setDetail; it is null
	 * until setDetail is called.
	 */
	private Detail orderDetail;

	public Detail getDetail() {
		return orderDetail;
	}

	public void setDetail(Detail detail) {
		this.orderDetail = detail;
	}

	public static class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		private String posterpicture;
		private String activename;
		private String playday;
		private String venues_name;
		private String activebrief;
		/**
		 * Both status fields are ints, so an unset one reads 0.
		 */
		private int musicstatus;
		private int activestatus;

		public int getMusicstatus() {
			return musicstatus;
		}

		public void setMusicstatus(int musicstatus) {
			this.musicstatus = musicstatus;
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

		public int getActivestatus() {
			return activestatus;
		}

		public void setActivestatus(int activestatus) {
			this.activestatus = activestatus;
		}

	}
}
