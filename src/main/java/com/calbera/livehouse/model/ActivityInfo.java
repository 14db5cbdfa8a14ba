/*
 * Holds one page of activity list entries plus a page count, on top of Base's result code.
 * ActivityInfo owns the list and the count, and each ActivityData entry stores every attribute as
 * a String, including hot, recommand and count.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setList is called; no empty list is created by default.
	 */
	private List<ActivityData> list;
	/**
	 * Stored as an int, so it reads 0 until setPageCount assigns it.
	 */
	private int pageCount;

	public List<ActivityData> getList() {
		return list;
	}

	public void setList(List<ActivityData> list) {
		this.list = list;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pagecount) {
		this.pageCount = pagecount;
	}

	public static class ActivityData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Every field starts as the empty string, so getters return "" rather than null unless a
		 * setter was handed null.
		 */
		private String id = "";
		private String homepicture = "";
		private String activename = "";
		private String hot = "";
		private String recommand = "";
		private String playday = "";
		private String venues_name = "";
		private String count = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getHomepicture() {
			return homepicture;
		}

		public void setHomepicture(String homepicture) {
			this.homepicture = homepicture;
		}

		public String getActivename() {
			return activename;
		}

		public void setActivename(String activename) {
			this.activename = activename;
		}

		public String getHot() {
			return hot;
		}

		public void setHot(String hot) {
			this.hot = hot;
		}

		public String getRecommand() {
			return recommand;
		}

		public void setRecommand(String recommand) {
			this.recommand = recommand;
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

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}
}
