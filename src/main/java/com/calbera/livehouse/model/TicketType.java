/*
 * Describes one ticket type of a show: name, numeric type, prices, counts, status and ordering
 * index, plus a creation time kept as text. It has the same fields as PlayInfoNew.DetInfoTicket
 * and is the element type of PlayInfo.tickettypeList. All numbers are primitives, so a field that
 * was never set reads as 0 or 0.0 rather than null.
 */
package com.calbera.livehouse.model;

public class TicketType{

	private static  long serialVersionUID = 1L;
	private String id;// '主键',
	private String ticketname;// '票种名称',
	/**
	 * An int here but a String in OrderInfo.Ticket.tickettype, so comparing the two needs a
	 * conversion.
	 */
	private int tickettype;// '票种类型',
	private String playid;// '演出id',
	/**
	 * Prices are doubles, so sums of them can carry binary rounding error; for example, 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	private double presaleprice;// '预售价格',
	private double saleprice;// '实售价格',
	private int count;// '数量',
	private int changecount;// '换货数量',
	private int peoplecount;// '购票人数',
	private String ticketstatus;// '售票状态',
	private int dr;// '逻辑删除',
	private int ticketindex;// '票种序号',
	private String createtime;// '创建时间'
	/**
	 * Set on its own; no method here derives it from count, changecount or peoplecount.
	 */
	private int lastcount;//剩余票数
	
	

	public int getLastcount() {
		return lastcount;
	}
	public void setLastcount(int lastcount) {
		this.lastcount = lastcount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTicketname() {
		return ticketname;
	}
	public void setTicketname(String ticketname) {
		this.ticketname = ticketname;
	}
	public int getTickettype() {
		return tickettype;
	}
	public void setTickettype(int tickettype) {
		this.tickettype = tickettype;
	}
	public String getPlayid() {
		return playid;
	}
	public void setPlayid(String playid) {
		this.playid = playid;
	}
	public double getPresaleprice() {
		return presaleprice;
	}
	public void setPresaleprice(double presaleprice) {
		this.presaleprice = presaleprice;
	}
	public double getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getChangecount() {
		return changecount;
	}
	public void setChangecount(int changecount) {
		this.changecount = changecount;
	}
	public int getPeoplecount() {
		return peoplecount;
	}
	public void setPeoplecount(int peoplecount) {
		this.peoplecount = peoplecount;
	}
	public String getTicketstatus() {
		return ticketstatus;
	}
	public void setTicketstatus(String ticketstatus) {
		this.ticketstatus = ticketstatus;
	}
	public int getDr() {
		return dr;
	}
	public void setDr(int dr) {
		this.dr = dr;
	}
	public int getTicketindex() {
		return ticketindex;
	}
	public void setTicketindex(int ticketindex) {
		this.ticketindex = ticketindex;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
