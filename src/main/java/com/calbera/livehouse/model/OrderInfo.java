/*
 * Models an order list as three nested levels: OrderInfo holds a list of OrderInfoItem, and each
 * OrderInfoItem holds its own list of Ticket plus one PlayInfo. The types only store values, so
 * any checks or conversions happen in the code that fills or reads them. Many fields are public
 * and also have a getter and setter; both routes touch the same field. String fields of
 * OrderInfoItem start as empty strings, while every other field in the file starts as null.
 */
package com.calbera.livehouse.model;

import java.util.List;

public class OrderInfo extends Base{
	/**
	 * Null until setOrderInfoList is called. The setter keeps the caller's list reference rather
	 * than a copy, so later changes to that list show through the getter.
	 */
	private List<OrderInfoItem> orderInfoList;

	public List<OrderInfoItem> getOrderInfoList() {
		return orderInfoList;
	}

	public void setOrderInfoList(List<OrderInfoItem> orderInfoList) {
		this.orderInfoList = orderInfoList;
	}

	/**
	 * Per-ticket record inside an order. Some fields are public and some private, but every one
	 * has a getter and setter, so callers may use either style. number and dr are boxed Integers
	 * that start null, so reading them into an int before they are set throws
	 * NullPointerException.
	 */
	public static class Ticket{
		public String id;//'主键',
		public String orderid;//'订单ID',
		private String buypersonrid;
		public String ticketcode;//'票号',
		public String venueid;//'场馆ID',
		public Integer number;//'可用场数',
		public String ticketstatus;//'票状态枚举',
		public String belongtoid;//'持票人ID',
		public String belongphone;//'持票人电话',
		public String checkcode;//'验证码',
		public Integer dr;//'逻辑删除',
		/**
		 * tickettype is a String here, whereas TicketType.tickettype is an int, so matching the
		 * two needs a conversion.
		 */
		private String tickettype;
		private String chanelid;
		private String chanelname;
		private String tickettypename;
		
		public String getBuypersonrid() {
			return buypersonrid;
		}
		public void setBuypersonrid(String buypersonrid) {
			this.buypersonrid = buypersonrid;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getOrderid() {
			return orderid;
		}
		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}
		public String getTicketcode() {
			return ticketcode;
		}
		public void setTicketcode(String ticketcode) {
			this.ticketcode = ticketcode;
		}
		public String getVenueid() {
			return venueid;
		}
		public void setVenueid(String venueid) {
			this.venueid = venueid;
		}
		public Integer getNumber() {
			return number;
		}
		public void setNumber(Integer number) {
			this.number = number;
		}
		public String getTicketstatus() {
			return ticketstatus;
		}
		public void setTicketstatus(String ticketstatus) {
			this.ticketstatus = ticketstatus;
		}
		public String getBelongtoid() {
			return belongtoid;
		}
		public void setBelongtoid(String belongtoid) {
			this.belongtoid = belongtoid;
		}
		public String getBelongphone() {
			return belongphone;
		}
		public void setBelongphone(String belongphone) {
			this.belongphone = belongphone;
		}
		public String getCheckcode() {
			return checkcode;
		}
		public void setCheckcode(String checkcode) {
			this.checkcode = checkcode;
		}
		public Integer getDr() {
			return dr;
		}
		public void setDr(Integer dr) {
			this.dr = dr;
		}
		public String getTickettype() {
			return tickettype;
		}
		public void setTickettype(String tickettype) {
			this.tickettype = tickettype;
		}
		public String getTickettypename() {
			return tickettypename;
		}
		public void setTickettypename(String tickettypename) {
			this.tickettypename = tickettypename;
		}
		
		public String getChanelid() {
			return chanelid;
		}
		public void setChanelid(String chanelid) {
			this.chanelid = chanelid;
		}
		public String getChanelname() {
			return chanelname;
		}
		public void setChanelname(String chanelname) {
			this.chanelname = chanelname;
		}
		
		
	}
	
	/**
	 * One order in the list. Its String fields default to "", so their getters return an empty
	 * string rather than null when nothing was set. The numeric fields, list and playInfo have no
	 * default and stay null.
	 */
	public static class OrderInfoItem{
		public String id = "";
		public String ordercode = "";
		/**
		 * numble, totalprice and dr are boxed, so unboxing them before they are set throws
		 * NullPointerException; check for null first.
		 */
		public Integer numble;
		public Double totalprice;
		public String buytime = "";
		public String orderstatus = "";
		public String playid = "";
		public String userid = "";
		public Integer dr;
		public String cover = "";
		public String title = "";
		/**
		 * Stored exactly as given, so 20:30:00 stays whole here. The same text passed to
		 * playInfo.setStarttime is cut to 20:30.
		 */
		public String starttime = "";
		public List<Ticket> list;
		public PlayInfo playInfo;
		
		public PlayInfo getPlayInfo() {
			return playInfo;
		}
		public void setPlayInfo(PlayInfo playInfo) {
			this.playInfo = playInfo;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		public String getCover() {
			return cover;
		}
		public void setCover(String cover) {
			this.cover = cover;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public List<Ticket> getList() {
			return list;
		}
		public void setList(List<Ticket> list) {
			this.list = list;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getOrdercode() {
			return ordercode;
		}
		public void setOrdercode(String ordercode) {
			this.ordercode = ordercode;
		}
		public Integer getNumble() {
			return numble;
		}
		public void setNumble(Integer numble) {
			this.numble = numble;
		}
		public Double getTotalprice() {
			return totalprice;
		}
		public void setTotalprice(Double totalprice) {
			this.totalprice = totalprice;
		}
		public String getBuytime() {
			return buytime;
		}
		public void setBuytime(String buytime) {
			this.buytime = buytime;
		}
		public String getOrderstatus() {
			return orderstatus;
		}
		public void setOrderstatus(String orderstatus) {
			this.orderstatus = orderstatus;
		}
		public String getPlayid() {
			return playid;
		}
		public void setPlayid(String playid) {
			this.playid = playid;
		}
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public Integer getDr() {
			return dr;
		}
		public void setDr(Integer dr) {
			this.dr = dr;
		}
	}
}
