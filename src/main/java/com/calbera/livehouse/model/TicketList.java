/*
 * Wraps a list of TicketListItem, each a set of four String fields with no logic. The list is null
 * until setList is called.
 */
package com.calbera.livehouse.model;

import java.util.List;

/**
 * 
 * 描述:实体类,票列表
 */
public class TicketList {
	
	private List<TicketListItem> list;
	
	public List<TicketListItem> getList() {
		return list;
	}

	public void setList(List<TicketListItem> list) {
		this.list = list;
	}

	public static class TicketListItem{
		
		private String  buyer;//"S1",	//买方角色
		private String  assigner;//"S2",	//卖方角色
		private String  possessor;//"S3",	//持有者
		/**
		 * count is a String, so it must be parsed to a number before it can be summed or compared
		 * numerically.
		 */
		private String  count;//"S4"		//票数
		public String getBuyer() {
			return buyer;
		}
		public void setBuyer(String buyer) {
			this.buyer = buyer;
		}
		public String getAssigner() {
			return assigner;
		}
		public void setAssigner(String assigner) {
			this.assigner = assigner;
		}
		public String getPossessor() {
			return possessor;
		}
		public void setPossessor(String possessor) {
			this.possessor = possessor;
		}
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		
	}
}
