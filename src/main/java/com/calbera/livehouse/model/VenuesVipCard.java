/*
 * Extends Base with a list of VenuesVip records, each holding only an id and a name string, both
 * read-only.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class VenuesVipCard extends Base {
	private static final long serialVersionUID = 1L;
	private List<VenuesVip> list;

	public List<VenuesVip> getList() {
		return list;
	}

	public static class VenuesVip implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
