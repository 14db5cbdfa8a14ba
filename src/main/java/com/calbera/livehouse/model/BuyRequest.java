/*
 * Collects the values of a ticket purchase through setters: show id, start time, number, phone,
 * ticket type and its name, channel id and its name, and a list of BuyTicket entries.
 */
package com.calbera.livehouse.model;

import java.util.List;

/**
 * 购票下单时 POST 的 JSON 请求体，字段名即请求的键名
 */
public class BuyRequest {
	private String showid;
	private String starttime;
	private int number;
	private String phonenum;
	private String tickettype;
	private String tickettypename;
	private String chanelid;
	private String chanelname;
	private List<BuyTicket> list;

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public void setTickettype(String tickettype) {
		this.tickettype = tickettype;
	}

	public void setTickettypename(String tickettypename) {
		this.tickettypename = tickettypename;
	}

	public void setChanelid(String chanelid) {
		this.chanelid = chanelid;
	}

	public void setChanelname(String chanelname) {
		this.chanelname = chanelname;
	}

	public void setList(List<BuyTicket> list) {
		this.list = list;
	}

	/**
	 * One list entry pairing a user string with a count; like the outer class it has setters only,
	 * so nothing in either class reads the values back.
	 */
	public static class BuyTicket {
		private String user;
		private int count;

		public void setUser(String user) {
			this.user = user;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
