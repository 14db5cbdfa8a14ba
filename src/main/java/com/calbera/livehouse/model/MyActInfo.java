/*
 * Holds a page of MyActData summaries (id, name, play day, venue and status) and a page count, on
 * top of Base's result code. It has the same shape as ActivityInfo but with fewer entry fields.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class MyActInfo extends Base {
	private static final long serialVersionUID = 1L;
	private List<MyActData> list;
	private int pageCount;

	public List<MyActData> getList() {
		return list;
	}

	public void setList(List<MyActData> list) {
		this.list = list;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pagecount) {
		this.pageCount = pagecount;
	}

	public static class MyActData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The String fields default to "", so getters return an empty string rather than null
		 * until a setter assigns a value.
		 */
		private String id = "";
		private String activename = "";
		private String playday = "";
		private String venues_name = "";
		/**
		 * Defaults to -1, not 0, so an unset status can be told apart from an explicit 0.
		 */
		private int activestatus = -1;// 活动状态

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public int getActivestatus() {
			return activestatus;
		}

		public void setActivestatus(int activestatus) {
			this.activestatus = activestatus;
		}

	}
}
