/*
 * Wraps one DetailItem with Base's result code. DetailItem exposes each field both publicly and
 * through getters and setters, so either path reads and writes the same value. Every field has a
 * non-null default: empty strings, a price of 0 and a surplusVotes of 0.
 */
package com.calbera.livehouse.model;

public class OrderDetail extends Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Public as well as reachable through the accessors, and null until assigned, unlike the field
	 * defaults inside DetailItem.
	 */
	public DetailItem orderDetail;

	public DetailItem getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(DetailItem orderDetail) {
		this.orderDetail = orderDetail;
	}

	public static class DetailItem {
		/**
		 * 众筹活动ID
		 */
		public String crowdid = "";
		/**
		 * 众筹活动订单明细ID
		 */
		public String crowdDetailid = "";
		/**
		 * 活动名称
		 */
		public String crowdname = "";
		/**
		 * 场馆信息
		 */
		public String venues_name = "";
		/**
		 * 有效时间
		 */
		public String endtime = "";
		/**
		 * 价格
		 */
		public double price = 0;
		/**
		 * 描述
		 */
		public String information = "";
		/**
		 * 温馨提示
		 */
		public String warm = "";
		/**
		 * 剩余数量
		 */
		public int surplusVotes = 0;
		/**
		 * 联系电话
		 */
		public String phone = "";

		public String getCrowdid() {
			return crowdid;
		}

		public void setCrowdid(String crowdid) {
			this.crowdid = crowdid;
		}

		public String getCrowdDetailid() {
			return crowdDetailid;
		}

		public void setCrowdDetailid(String crowdDetailid) {
			this.crowdDetailid = crowdDetailid;
		}

		public String getCrowdname() {
			return crowdname;
		}

		public void setCrowdname(String crowdname) {
			this.crowdname = crowdname;
		}

		public String getVenues_name() {
			return venues_name;
		}

		public void setVenues_name(String venues_name) {
			this.venues_name = venues_name;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		/**
		 * Price is a double, so a total such as price 0.1 times a count of 3 gives
		 * 0.30000000000000004, not 0.3.
		 */
		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getInformation() {
			return information;
		}

		public void setInformation(String information) {
			this.information = information;
		}

		public String getWarm() {
			return warm;
		}

		public void setWarm(String warm) {
			this.warm = warm;
		}

		/**
		 * An int starting at 0, so an item whose value was never filled in reads as zero
		 * remaining.
		 */
		public int getSurplusVotes() {
			return surplusVotes;
		}

		public void setSurplusVotes(int surplusVotes) {
			this.surplusVotes = surplusVotes;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

	}
}
