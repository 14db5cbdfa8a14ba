/*
 * Response object holding a count and a list of VenuseData entries, each with a venue id and name.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class CrowdVenues extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * count is a separate value from the list's size; nothing here ties them together.
	 */
	private int count;
	private List<VenuseData> list;

	public int getCount() {
		return count;
	}

	public List<VenuseData> getList() {
		return list;
	}

	public static class VenuseData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String venues_id;
		private String venues_name;

		public String getVenues_id() {
			return venues_id;
		}

		public String getVenues_name() {
			return venues_name;
		}
	}
}
