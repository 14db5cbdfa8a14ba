/*
 * Holds one venue's detail data as a serializable Base subclass: a MapInfo with the venue's own
 * string fields, and a list of VenuesInfo entries, each with an id, cover, title, start time and
 * presale price. Every member is a plain getter and setter with no validation, so unset fields
 * stay null or zero. Field names are kept exactly as written because, under Gson's default field
 * naming as used by BaseParser in this package, each name is also the JSON key it binds to.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class VenuesDetail extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setList is called; getList hands back the stored reference itself, so changes
	 * made through it are seen by this object.
	 */
	private List<VenuesInfo> list;
	private MapInfo map;
	
	public List<VenuesInfo> getList() {
		return(list);
	}
	
	public void setList(List<VenuesInfo> list) {
		this.list = list;
	}
	
	public MapInfo getMap() {
		return(map);
	}
	
	public void setMap(MapInfo map) {
		this.map = map;
	}

	/**
	 * Static and Serializable on its own, so it can be built and serialized apart from an outer
	 * VenuesDetail; every value, coordinates included, is kept as a raw string.
	 */
	public static class MapInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String venues_id;
		private String venues_photo;
		private String venues_name;
		private String venue_introduction;
		private String venues_numbe;
		private String venues_address;
		private String venues_coordinates;
		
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
		public String getVenue_introduction() {
			return venue_introduction;
		}
		public void setVenue_introduction(String venue_introduction) {
			this.venue_introduction = venue_introduction;
		}
		public String getVenues_numbe() {
			return venues_numbe;
		}
		public void setVenues_numbe(String venues_numbe) {
			this.venues_numbe = venues_numbe;
		}
		public String getVenues_address() {
			return venues_address;
		}
		public void setVenues_address(String venues_address) {
			this.venues_address = venues_address;
		}
		public String getVenues_coordinates() {
			return venues_coordinates;
		}
		public void setVenues_coordinates(String venues_coordinates) {
			this.venues_coordinates = venues_coordinates;
		}
	}
	
	public static class VenuesInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String cover;
		private String title;
		/**
		 * Kept as a raw long and double exactly as received; nothing here converts units or checks
		 * ranges.
		 */
		private long starttime;
		private double presaleprice;
		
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
		public long getStarttime() {
			return starttime;
		}
		public void setStarttime(long starttime) {
			this.starttime = starttime;
		}
		public double getPresaleprice() {
			return presaleprice;
		}
		public void setPresaleprice(double presaleprice) {
			this.presaleprice = presaleprice;
		}
	}
	
}
