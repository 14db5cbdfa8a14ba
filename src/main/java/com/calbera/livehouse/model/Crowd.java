/*
 * Response object holding a page count and a list of CrowdData entries. Each CrowdData carries
 * text fields for name, picture, venue, nick, end time, statuses and flags, numeric counts and
 * amounts, and its own list of Product entries; Product repeats CrowdData's information,
 * buynumbers and price fields. All three classes are Serializable and readable only through
 * getters.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class Crowd extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * pageCount is a separate value from the list's size; nothing here ties the two together.
	 */
	private int pageCount;
	private List<CrowdData> list;

	public int getPageCount() {
		return pageCount;
	}

	public List<CrowdData> getList() {
		return list;
	}

	public static class CrowdData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String crowdname;
		private String homepicture;
		private String venues_name;
		private String nick;
		private String endtime;
		private String auditstatus;
		private String orderstatus;
		private String recommand;
		private String hot;
		private String information;
		/**
		 * buynumbers and hasMoney are ints while money and price are doubles, so amounts can hold
		 * fractions but counts cannot.
		 */
		private int buynumbers;
		private int hasMoney;
		private double money;
		private double price;
		private List<Product> productList;

		public String getId() {
			return id;
		}

		public String getCrowdname() {
			return crowdname;
		}

		public String getHomepicture() {
			return homepicture;
		}

		public String getVenues_name() {
			return venues_name;
		}

		public String getNick() {
			return nick;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getAuditstatus() {
			return auditstatus;
		}

		public String getOrderstatus() {
			return orderstatus;
		}

		public String getRecommand() {
			return recommand;
		}

		public String getHot() {
			return hot;
		}

		public String getInformation() {
			return information;
		}

		public int getBuynumbers() {
			return buynumbers;
		}

		public int getHasMoney() {
			return hasMoney;
		}

		public double getMoney() {
			return money;
		}

		public double getPrice() {
			return price;
		}

		public List<Product> getProductList() {
			return productList;
		}
	}

	/**
	 * A static nested type, so Product entries exist without an enclosing Crowd instance.
	 */
	public static class Product implements Serializable {
		private static final long serialVersionUID = 1L;
		private String information;
		private int buynumbers;
		private double price;

		public String getInformation() {
			return information;
		}

		public int getBuynumbers() {
			return buynumbers;
		}

		public double getPrice() {
			return price;
		}
	}
}
