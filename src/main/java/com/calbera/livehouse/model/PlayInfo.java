/*
 * Holds one show's details: venue text, prices, ticket count and status, plus a list of TicketType
 * entries and a list of LiveHouseBandInfo. Every member is a plain getter or setter except
 * setStarttime and setEndtime. Those two drop everything from the last colon on before storing, so
 * their getters return the shortened text. The two lists are public while the other fields are
 * private, and all fields start null.
 */
package com.calbera.livehouse.model;

import java.util.List;

/*
 * <p>类型: PlayInfo</p>
 * <p>功能说明: 演出信息</p>
 */
public class PlayInfo {
	
	private String id;
	private String title;
	private String team;
	private String venues_name;
	private String city;
	private String issale;
	private String cover;
	private String video;
	private String venus;
	private String starttime;
	private String endtime;
	/**
	 * saleprice and presaleprice are boxed Doubles and count is a boxed Integer, so each reads as
	 * null until set.
	 */
	private Double saleprice;
	private Integer count;
	private String ticketstatus;
	private Double presaleprice;
	private String brief;
	private String approvestatus;
	private String changecount;
	private String venues_locus;
	private String venues_address;
	private String venues_numbe;
	private String venues_coordinates;
	/**
	 * Reachable both directly and through its getter and setter. No copy is made, so the list the
	 * caller passes is the one stored.
	 */
	public List<TicketType> tickettypeList;
	public List<LiveHouseBandInfo> list;
	
	public List<TicketType> getTickettypeList() {
		return tickettypeList;
	}
	public void setTickettypeList(List<TicketType> tickettypeList) {
		this.tickettypeList = tickettypeList;
	}
	public String getVenues_locus() {
		return venues_locus;
	}
	public void setVenues_locus(String venues_locus) {
		this.venues_locus = venues_locus;
	}
	public String getVenues_address() {
		return venues_address;
	}
	public void setVenues_address(String venues_address) {
		this.venues_address = venues_address;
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
	public String getStarttime() {
		return starttime;
	}
	/**
	 * Cuts the input at its last ':', so 20:30:00 is stored as 20:30. The cut runs on every call,
	 * so passing the getter's result back in trims again: 20:30 becomes 20. A null argument throws
	 * NullPointerException. Text with no ':' makes lastIndexOf return -1, so substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	public void setStarttime(String starttime) {
		starttime = starttime.substring(0, starttime.lastIndexOf(":"));
		this.starttime = starttime;
	}
	public String getVenus() {
		return venus;
	}
	public void setVenus(String venus) {
		this.venus = venus;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Double getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(Double saleprice) {
		this.saleprice = saleprice;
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
	public List<LiveHouseBandInfo> getList() {
		return list;
	}
	public void setList(List<LiveHouseBandInfo> list) {
		this.list = list;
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
	public String getEndtime() {
		return endtime;
	}
	/**
	 * Same trimming as setStarttime, with the same failures on null or colon-free input; 23:00:00
	 * is stored as 23:00.
	 */
	public void setEndtime(String endtime) {
		endtime = endtime.substring(0, endtime.lastIndexOf(":"));
		this.endtime = endtime;
	}
	public String getVenues_name() {
		return venues_name;
	}
	public void setVenues_name(String venues_name) {
		this.venues_name = venues_name;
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
	public Double getPresaleprice() {
		return presaleprice;
	}
	public void setPresaleprice(Double presaleprice) {
		this.presaleprice = presaleprice;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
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
	public String getChangecount() {
		return changecount;
	}
	public void setChangecount(String changecount) {
		this.changecount = changecount;
	}
}
