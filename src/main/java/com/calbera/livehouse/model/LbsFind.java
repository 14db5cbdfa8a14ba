/*
 * Nearby-users response that extends Base. It holds a list of LbsFindItem records made of strings
 * plus a coordinate array, and all of them are read-only except the focus flag.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class LbsFind extends Base {
	private static final long serialVersionUID = 1L;
	private List<LbsFindItem> list;

	public List<LbsFindItem> getList() {
		return list;
	}

	public static class LbsFindItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String nick;
		private String headphoto;
		private String perrsonnote;
		private String phonenum;
		private String sex;
		private String distance;
		/**
		 * Spelled isfoucs. It is the only item field with a setter, so it can be changed in place.
		 */
		private String isfoucs;
		private double[] location;// 经纬度：[0] 经度，[1] 纬度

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

		public String getSex() {
			return sex;
		}

		public String getDistance() {
			return distance;
		}

		public String getIsfoucs() {
			return isfoucs;
		}

		public void setIsfoucs(String isfoucs) {
			this.isfoucs = isfoucs;
		}

		/**
		 * Returns the array itself, so callers can alter this item's coordinates through it.
		 */
		public double[] getLocation() {
			return location;
		}
	}
}
