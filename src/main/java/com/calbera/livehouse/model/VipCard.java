/*
 * Models one page of VIP card entries: a list of VipCards plus a pageCount, both set and read
 * through plain accessors on a Base subclass. Each VipCards entry carries venue and play ids and
 * names, a begin and end time as longs, an int usage mode and discount text fields, all stored as
 * given with no checks.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class VipCard extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Until set, list is null and pageCount is 0, so a caller paging through results must tell a
	 * null list apart from an empty one.
	 */
	private List<VipCards> list;
	private int pageCount;
	
	public void setList(List<VipCards> list) {
		this.list = list;
	}
	
	public List<VipCards> getList() {
		return(list);
	}
	
	public void setPageCount(int pageCount){
	    this.pageCount = pageCount;
	}
	
	public int getPageCount(){
	    return(pageCount);
	}
		
	
	public static class VipCards implements Serializable {
		
		private static final long serialVersionUID = 1L;
		private String venue_id;
		private String play_id;
		/**
		 * The time span and usage_mode are stored unvalidated; nothing here ensures begin_time
		 * precedes end_time or limits usage_mode to a set of values.
		 */
		private long begin_time;
		private long end_time;
		private int usage_mode;
		private String venueName;
		private String playName;
		private String reduce_condition;
		private String reduce_discount;
		private String gift;
		
		public int getUsage_mode() {
			return usage_mode;
		}
		public void setUsage_mode(int usage_mode) {
			this.usage_mode = usage_mode;
		}
		public String getReduce_condition() {
			return reduce_condition;
		}
		public void setReduce_condition(String reduce_condition) {
			this.reduce_condition = reduce_condition;
		}
		public String getReduce_discount() {
			return reduce_discount;
		}
		public void setReduce_discount(String reduce_discount) {
			this.reduce_discount = reduce_discount;
		}
		public String getGift() {
			return gift;
		}
		public void setGift(String gift) {
			this.gift = gift;
		}
		public String getVenue_id() {
			return venue_id;
		}
		public void setVenue_id(String venue_id) {
			this.venue_id = venue_id;
		}
		public String getPlay_id() {
			return play_id;
		}
		public void setPlay_id(String play_id) {
			this.play_id = play_id;
		}
		public long getBegin_time() {
			return begin_time;
		}
		public void setBegin_time(long begin_time) {
			this.begin_time = begin_time;
		}
		public long getEnd_time() {
			return end_time;
		}
		public void setEnd_time(long end_time) {
			this.end_time = end_time;
		}
		public String getVenueName() {
			return venueName;
		}
		public void setVenueName(String venueName) {
			this.venueName = venueName;
		}
		public String getPlayName() {
			return playName;
		}
		public void setPlayName(String playName) {
			this.playName = playName;
		}
		
		
		
	}
	
}
