/*
 * Describes a band: identifiers, name, contact number, genre, founding date, location,
 * introduction and several time strings, plus lists of productions, plays and band groups. It
 * extends Base, so it also carries a result code. It has no logic beyond accessors, and every date
 * and time is kept as a String that this class never parses.
 */
package com.calbera.livehouse.model;

import java.util.List;

public class BandInfo extends Base {
	/**
	 * All identifiers are Strings, so comparing two bands' IDs needs equals rather than ==.
	 */
	private String id;
	private String bandcode;
	private String bandname;
	private String connphonenum;
	private String genre;// 乐队风格
	/**
	 * Kept as a String; no date format is checked or parsed in this class.
	 */
	private String founddate;
	private String location;// 所在地
	private String bandtop;
	private String bandintroduce;
	private String talkaboutname;
	private String userextendid;
	private String committime;// 提交演出申请时间
	private String appropriatetime;
	/**
	 * A boxed Integer, unlike the int fields elsewhere in these models, so it is null when never
	 * set, and unboxing it into an int while null throws NullPointerException.
	 */
	private Integer appropstattus;
	/**
	 * The three lists start null, and no empty default is ever created, so callers must check for
	 * null before iterating.
	 */
	private List<Production> productionList;
	private List<PlayInfoNew> playList;
	private List<BandGroup> bandGroupList;

	public List<PlayInfoNew> getPlayList() {
		return playList;
	}

	public void setPlayList(List<PlayInfoNew> playList) {
		this.playList = playList;
	}

	public String getUserextendid() {
		return userextendid;
	}

	public void setUserextendid(String userextendid) {
		this.userextendid = userextendid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBandcode() {
		return bandcode;
	}

	public void setBandcode(String bandcode) {
		this.bandcode = bandcode;
	}

	public String getBandname() {
		return bandname;
	}

	public void setBandname(String bandname) {
		this.bandname = bandname;
	}

	public String getConnphonenum() {
		return connphonenum;
	}

	public void setConnphonenum(String connphonenum) {
		this.connphonenum = connphonenum;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getFounddate() {
		return founddate;
	}

	public void setFounddate(String founddate) {
		this.founddate = founddate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getBandtop() {
		return bandtop;
	}

	public void setBandtop(String bandtop) {
		this.bandtop = bandtop;
	}

	public String getBandintroduce() {
		return bandintroduce;
	}

	public void setBandintroduce(String bandintroduce) {
		this.bandintroduce = bandintroduce;
	}

	public String getTalkaboutname() {
		return talkaboutname;
	}

	public void setTalkaboutname(String talkaboutname) {
		this.talkaboutname = talkaboutname;
	}

	public String getCommittime() {
		return committime;
	}

	public void setCommittime(String committime) {
		this.committime = committime;
	}

	public String getAppropriatetime() {
		return appropriatetime;
	}

	public void setAppropriatetime(String appropriatetime) {
		this.appropriatetime = appropriatetime;
	}

	public Integer getAppropstattus() {
		return appropstattus;
	}

	public void setAppropstattus(Integer appropstattus) {
		this.appropstattus = appropstattus;
	}

	public List<BandGroup> getBandGroupList() {
		return bandGroupList;
	}

	public void setBandGroupList(List<BandGroup> bandGroupList) {
		this.bandGroupList = bandGroupList;
	}

	public List<Production> getProductionList() {
		return productionList;
	}

	public void setProductionList(List<Production> productionList) {
		this.productionList = productionList;
	}

}
