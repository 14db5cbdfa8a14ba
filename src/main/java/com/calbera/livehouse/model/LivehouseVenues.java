/*
 * Describes a venue as a flat set of String fields, plus a list of PlayInfoNew entries and a band
 * ID. Unlike the Base subclasses, it neither extends Base nor implements Serializable, so it
 * carries no result code of its own.
 */
package com.calbera.livehouse.model;

import java.util.List;

public class LivehouseVenues {
	/**
	 * Every field is a String or a list and starts null, so each getter can return null before its
	 * setter runs.
	 */
	private String venuesId;// 场馆ID
	private String venuesName;// 场馆名称
	private String venuesLocus;// 场馆地址(所在市区)
	private String venuesContact;// 场馆联系人电话
	/**
	 * Held as a String, so using it as a number needs parsing, which throws NumberFormatException
	 * on empty or non-numeric text.
	 */
	private String venuesNumbe;// 容纳人数（名额）
	private String venuesAddress;// 场馆详细地址
	private String venuesPhoto;// 场馆照片
	/**
	 * Both coordinates share one String; this class defines no separator or order for them.
	 */
	private String venuesCoordinates;// 场馆坐标（含经度与纬度）
	private String venuesTraffic;// 场馆交通信息
	private String venueIntroduction;// 场馆简介
	/**
	 * Null until setList is called; nothing here creates an empty list.
	 */
	private List<PlayInfoNew> list;
	private String bandId;// 乐队ID

	public String getVenuesId() {
		return venuesId;
	}

	public void setVenuesId(String venuesId) {
		this.venuesId = venuesId;
	}

	public String getVenuesName() {
		return venuesName;
	}

	public void setVenuesName(String venuesName) {
		this.venuesName = venuesName;
	}

	public String getVenuesLocus() {
		return venuesLocus;
	}

	public void setVenuesLocus(String venuesLocus) {
		this.venuesLocus = venuesLocus;
	}

	public String getVenuesContact() {
		return venuesContact;
	}

	public void setVenuesContact(String venuesContact) {
		this.venuesContact = venuesContact;
	}

	public String getVenuesNumbe() {
		return venuesNumbe;
	}

	public void setVenuesNumbe(String venuesNumbe) {
		this.venuesNumbe = venuesNumbe;
	}

	public String getVenuesAddress() {
		return venuesAddress;
	}

	public void setVenuesAddress(String venuesAddress) {
		this.venuesAddress = venuesAddress;
	}

	public String getBandId() {
		return bandId;
	}

	public void setBandId(String bandId) {
		this.bandId = bandId;
	}

	public String getVenuesPhoto() {
		return venuesPhoto;
	}

	public void setVenuesPhoto(String venuesPhoto) {
		this.venuesPhoto = venuesPhoto;
	}

	public String getVenuesCoordinates() {
		return venuesCoordinates;
	}

	public void setVenuesCoordinates(String venuesCoordinates) {
		this.venuesCoordinates = venuesCoordinates;
	}

	public String getVenuesTraffic() {
		return venuesTraffic;
	}

	public void setVenuesTraffic(String venuesTraffic) {
		this.venuesTraffic = venuesTraffic;
	}

	public String getVenueIntroduction() {
		return venueIntroduction;
	}

	public void setVenueIntroduction(String venueIntroduction) {
		this.venueIntroduction = venueIntroduction;
	}

	public List<PlayInfoNew> getList() {
		return list;
	}

	public void setList(List<PlayInfoNew> list) {
		this.list = list;
	}

}
