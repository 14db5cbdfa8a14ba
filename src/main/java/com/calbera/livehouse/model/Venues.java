/*
 * Extends Base with one LivehouseVenues record and a list of VenuesInfo summaries. Both are null
 * until set, and the setters store the given references. VenuesInfo implements Serializable with a
 * fixed serialVersionUID, so its stream form stays stable across recompiles.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

/*
 * <p>类型: Venues</p>
 * <p>功能说明: 场馆信息实体类</p>
 */
public class Venues extends Base {

    /**
     * 序列化UID
     */
	private static final long serialVersionUID = 1L;
	private LivehouseVenues venues;
	
	private List<VenuesInfo> list;
	
	public List<VenuesInfo> getList() {
		return list;
	}

	public void setList(List<VenuesInfo> list) {
		this.list = list;
	}

	public LivehouseVenues getVenues() {
		return venues;
	}

	public void setVenues(LivehouseVenues venues) {
		this.venues = venues;
	}

	/**
	 * Each summary carries an id, a photo and a name as Strings, all null until set.
	 */
	public static class VenuesInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		private String venues_id;
		private String venues_photo;
		private String venues_name;
		
		public String getVenues_id() {
			return venues_id;
		}
		public void setVenues_id(String venues_id) {
			this.venues_id = venues_id;
		}
		
		public String getVenues_photo() {
			return venues_photo;
		}
		public void setVenues_photo(String venues_photo) {
			this.venues_photo = venues_photo;
		}
		public String getVenues_name() {
			return venues_name;
		}
		public void setVenues_name(String venues_name) {
			this.venues_name = venues_name;
		}
	}

}
