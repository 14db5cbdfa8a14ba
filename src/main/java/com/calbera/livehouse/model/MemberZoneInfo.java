/*
 * Holds a result code and a two-level list: each MemberList entry wraps its own list of Member
 * records. Each Member describes an offer at a venue through its receive flag, counts, discount,
 * gift, time window, condition, usage mode and two IDs. The class implements Serializable directly
 * and keeps its own ret, read through getRet rather than Base's getResult.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class MemberZoneInfo implements Serializable {
	private int ret;
	/**
	 * Reaching a Member takes two steps, getList().get(i).getMember().get(j), and either list may
	 * be null because neither has a default.
	 */
	private List<MemberList> list;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<MemberList> getList() {
		return list;
	}

	public void setList(List<MemberList> list) {
		this.list = list;
	}

	public static class MemberList implements Serializable {
		private List<Member> member;

		public List<Member> getMember() {
			return member;
		}

		public void setMember(List<Member> member) {
			this.member = member;
		}

	}

	public static class Member implements Serializable {
		/**
		 * Every Member field, including counts, amounts and times, is a String, so arithmetic or
		 * date comparison needs parsing first.
		 */
		private String venue_id;// 场馆id
		private String ifreceive;// 是否领取
		private String areadyreceive;// 已领取数量
		private String push_count;// 共推送数量
		/**
		 * Paired with reduce_condition; both are text, so checking whether an amount meets the
		 * condition means parsing each of them.
		 */
		private String reduce_discount;// 满减对应减免金额
		private String gift;// 随单赠送内容
		private String begin_time;// 活动开始时间
		private String end_time;// 活动结束时间
		private String reduce_condition;
		private String usage_mode;
		private String couponid;//发放ID
		private String couponsendid;//推送id

		public String getCouponsendid() {
			return couponsendid;
		}

		public void setCouponsendid(String couponsendid) {
			this.couponsendid = couponsendid;
		}

		public String getCouponid() {
			return couponid;
		}

		public void setCouponid(String couponid) {
			this.couponid = couponid;
		}

		public String getUsage_mode() {
			return usage_mode;
		}

		public void setUsage_mode(String usage_mode) {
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

		public String getBegin_time() {
			return begin_time;
		}

		public void setBegin_time(String begin_time) {
			this.begin_time = begin_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getVenue_id() {
			return venue_id;
		}

		public void setVenue_id(String venue_id) {
			this.venue_id = venue_id;
		}

		public String getPush_count() {
			return push_count;
		}

		public void setPush_count(String push_count) {
			this.push_count = push_count;
		}

		public String getAreadyreceive() {
			return areadyreceive;
		}

		public void setAreadyreceive(String areadyreceive) {
			this.areadyreceive = areadyreceive;
		}

		public String getIfreceive() {
			return ifreceive;
		}

		public void setIfreceive(String ifreceive) {
			this.ifreceive = ifreceive;
		}

	}
}
