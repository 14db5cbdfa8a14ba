/*
 * Extends Base with a list of MusicanList records. Each holds id, nick, headphoto, perrsonnote and
 * phonenum strings plus an int isfocus, all read-only.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class Musican extends Base {
	private static final long serialVersionUID = 1L;
	private List<MusicanList> list;

	public List<MusicanList> getList() {
		return list;
	}

	public static class MusicanList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String nick;
		private String headphoto;
		private String perrsonnote;
		private String phonenum;
		/**
		 * An int here, whereas Friend items keep isfocus as a String.
		 */
		private int isfocus;

		public String getId() {
			return id;
		}

		public String getNick() {
			return nick;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public String getPerrsonnote() {
			return perrsonnote;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public int getIsfocus() {
			return isfocus;
		}
	}
}
