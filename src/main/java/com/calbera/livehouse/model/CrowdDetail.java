/*
 * Carries one crowd record in three parts. A single Detial holds the poster, name, audit status,
 * venue, end time, amount raised, number needed and texts. A list of OrderPer entries pairs a
 * nickname with a money amount, and a list of DetailList entries pairs information text with a
 * price. The outer class adds Base's result code and only exposes the three parts.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class CrowdDetail extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * The outer getters create no defaults, so detail, orderList and detailList all read null
	 * until their setters run.
	 */
	private Detial detail;
	private List<OrderPer> orderList;
	private List<DetailList> detailList;

	public Detial getDetail() {
		return detail;
	}

	public void setDetail(Detial detail) {
		this.detail = detail;
	}

	public List<OrderPer> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderPer> orderList) {
		this.orderList = orderList;
	}

	public List<DetailList> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<DetailList> detailList) {
		this.detailList = detailList;
	}

	public static class Detial implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String posterpicture;
		private String crowdname;
		/**
		 * Kept as a String rather than a number, so it must be compared as text.
		 */
		private String auditstatus;
		private String venues_name;
		private String endtime;
		/**
		 * hasMoney and neccesspersons are ints while OrderPer.money and DetailList.price are
		 * doubles, so mixing them in arithmetic gives a double: 3 + 2.5 gives 5.5.
		 */
		private int hasMoney;// 已筹款
		private int neccesspersons;// 需要票数
		private String activebrief;
		private String selfintroduces;
		/**
		 * A plain int defaulting to 0, so a count that was never set reads 0.
		 */
		private int buynumbers;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPosterpicture() {
			return posterpicture;
		}

		public void setPosterpicture(String posterpicture) {
			this.posterpicture = posterpicture;
		}

		public String getCrowdname() {
			return crowdname;
		}

		public void setCrowdname(String crowdname) {
			this.crowdname = crowdname;
		}

		public String getAuditstatus() {
			return auditstatus;
		}

		public void setAuditstatus(String auditstatus) {
			this.auditstatus = auditstatus;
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

		public int getHasMoney() {
			return hasMoney;
		}

		public void setHasMoney(int hasMoney) {
			this.hasMoney = hasMoney;
		}

		public int getNeccesspersons() {
			return neccesspersons;
		}

		public void setNeccesspersons(int neccesspersons) {
			this.neccesspersons = neccesspersons;
		}

		public String getActivebrief() {
			return activebrief;
		}

		public void setActivebrief(String activebrief) {
			this.activebrief = activebrief;
		}

		public String getSelfintroduces() {
			return selfintroduces;
		}

		public void setSelfintroduces(String selfintroduces) {
			this.selfintroduces = selfintroduces;
		}

		public int getBuynumbers() {
			return buynumbers;
		}

		public void setBuynumbers(int buynumbers) {
			this.buynumbers = buynumbers;
		}

	}

	public static class OrderPer implements Serializable {
		private static final long serialVersionUID = 1L;
		private String nick;
		/**
		 * A double amount, so exact equality checks on sums can fail from binary rounding; for
		 * example 0.1 + 0.2 is not exactly 0.3.
		 */
		private double money;

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

	}

	public static class DetailList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String information;
		private double price;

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

	}
}
