/*
 * Bundles a show's detail record with its ticket types: PlayInfoNew extends Base and adds one
 * PlayDetail and a list of DetInfoTicket, both nested here. Both nested types implement
 * Serializable with a fixed serialVersionUID, so instances can go through Java serialization.
 * Unlike PlayInfo, the detail record stores start and end times unchanged, and all its fields are
 * public Strings. DetInfoTicket uses primitive numbers, so a count or price that was never set
 * reads as 0 rather than null.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class PlayInfoNew extends Base {
	/**
	 * This value is used only if Base makes the class Serializable, since the class does not
	 * declare that interface itself.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Public and null until set. Both this field and ticketList can also be reached through the
	 * getters and setters, which store the given reference without copying.
	 */
	public PlayDetail playInfo;
	public List<DetInfoTicket> ticketList;

	public List<DetInfoTicket> getTicketList() {
		return ticketList;
	}

	public void setTicketList(List<DetInfoTicket> ticketList) {
		this.ticketList = ticketList;
	}

	public PlayDetail getPlayInfo() {
		return playInfo;
	}

	public void setPlayInfo(PlayDetail playInfo) {
		this.playInfo = playInfo;
	}

	/**
	 * Show detail in which every field is a public String, including times and statuses, so any
	 * parsing or comparison is left to callers. With the serialVersionUID fixed, adding a field
	 * still lets older streams be read. Renaming a field loses its old value on read, and changing
	 * a field's type makes reading older data fail.
	 */
	public static class PlayDetail implements Serializable {

		private static final long serialVersionUID = 1L;
		public String id;// '主键',
		public String city;// '城市',
		public String title;// '标题',
		public String team;// '团队',
		public String venues_locus;// '场馆位置',
		public String venues_address;// '场馆地址',
		public String venues_numbe;// '场馆电话',
		public String venues_coordinates;// '场馆坐标',
		public String venues_name;// '场馆名称',
		public String issale;// '是否开售',
		public String cover;// '封面',
		public String video;// '视频',
		public String venus;// '场地',
		/**
		 * starttime and endtime keep the exact text given: 20:30:00 stays 20:30:00 here, whereas
		 * PlayInfo.setStarttime would store 20:30.
		 */
		public String starttime;// '开始时间',
		public String endtime;// '结束时间',
		public String brief;// '内容简介',
		public String ticketstatus;// '售票状态',
		public String ticketaddress;// '票务地址',
		public String approvestatus;// '上架状态',
		public String selfsupport;// '自营状态',

		public String getSelfsupport() {
			return selfsupport;
		}

		public void setSelfsupport(String selfsupport) {
			this.selfsupport = selfsupport;
		}

		public String getTicketaddress() {
			return ticketaddress;
		}

		public void setTicketaddress(String ticketaddress) {
			this.ticketaddress = ticketaddress;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getTeam() {
			return team;
		}

		public void setTeam(String team) {
			this.team = team;
		}

		public String getVenues_name() {
			return venues_name;
		}

		public void setVenues_name(String venues_name) {
			this.venues_name = venues_name;
		}

		public String getVenues_address() {
			return venues_address;
		}

		public void setVenues_address(String venues_address) {
			this.venues_address = venues_address;
		}

		public String getVenues_locus() {
			return venues_locus;
		}

		public void setVenues_locus(String venues_locus) {
			this.venues_locus = venues_locus;
		}

		public String getVenues_numbe() {
			return venues_numbe;
		}

		public void setVenues_numbe(String venues_numbe) {
			this.venues_numbe = venues_numbe;
		}

		public String getVenues_coordinates() {
			return venues_coordinates;
		}

		public void setVenues_coordinates(String venues_coordinates) {
			this.venues_coordinates = venues_coordinates;
		}

		public String getIssale() {
			return issale;
		}

		public void setIssale(String issale) {
			this.issale = issale;
		}

		public String getBrief() {
			return brief;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

		public String getTicketstatus() {
			return ticketstatus;
		}

		public void setTicketstatus(String ticketstatus) {
			this.ticketstatus = ticketstatus;
		}

		public String getApprovestatus() {
			return approvestatus;
		}

		public void setApprovestatus(String approvestatus) {
			this.approvestatus = approvestatus;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getVenus() {
			return venus;
		}

		public void setVenus(String venus) {
			this.venus = venus;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
	}

	/**
	 * Ticket-type record with the same fields as TicketType, but serializable. Numeric fields are
	 * int and double, so an unset count, peoplecount or lastcount reads as 0 and an unset price as
	 * 0.0. Neither can be told apart from a real zero.
	 */
	public static class DetInfoTicket implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;// '主键',
		private String ticketname;// '票种名称',
		/**
		 * An int here, while OrderInfo.Ticket holds its ticket type as a String.
		 */
		private int tickettype;// '票种类型',
		private String playid;// '演出id',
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
		 * Nothing here computes lastcount from count or peoplecount; it holds whatever value is
		 * set.
		 */
		private int lastcount;// 剩余票数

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
}
