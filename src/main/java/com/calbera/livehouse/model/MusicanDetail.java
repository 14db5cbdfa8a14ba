/*
 * Extends Base with one MusicanDetData header (nick, headphoto, perrsonnote) plus a list of Music
 * entries. Every field is getter-only.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class MusicanDetail extends Base {
	private static final long serialVersionUID = 1L;
	private MusicanDetData detail;
	private List<Music> list;

	public MusicanDetData getDetail() {
		return detail;
	}

	public List<Music> getList() {
		return list;
	}

	public static class MusicanDetData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String nick;
		private String headphoto;
		private String perrsonnote;

		public String getNick() {
			return nick;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public String getPerrsonnote() {
			return perrsonnote;
		}
	}

	/**
	 * Each entry holds id, proname, productionaddress and linsinnumber strings, none of which are
	 * parsed here.
	 */
	public static class Music implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String proname;
		private String productionaddress;
		private String linsinnumber;

		public String getId() {
			return id;
		}

		public String getProname() {
			return proname;
		}

		public String getProductionaddress() {
			return productionaddress;
		}

		public String getLinsinnumber() {
			return linsinnumber;
		}
	}
}
