/*
 * Extends Base with a list of GiveTicket records, each holding ticketcode, title, cover, nick,
 * presaleprice and buytime strings, all read-only.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class GiveOrderInfo extends Base {
	private static final long serialVersionUID = 1L;
	private List<GiveTicket> orderInfoList;

	public List<GiveTicket> getOrderInfoList() {
		return orderInfoList;
	}

	public static class GiveTicket implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ticketcode;
		private String title;
		private String cover;
		private String nick;
		/**
		 * Price and buy time stay strings, so parsing them is left to callers.
		 */
		private String presaleprice;
		private String buytime;

		public String getTicketcode() {
			return ticketcode;
		}

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getNick() {
			return nick;
		}

		public String getPresaleprice() {
			return presaleprice;
		}

		public String getBuytime() {
			return buytime;
		}
	}
}
