/*
 * Paged notice response that extends Base: a pageCount plus a list of NoticeItem entries. Each
 * entry has an int msg_type and text, data and createtime strings, and every item field is
 * settable.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;
import java.util.List;

public class SystemNotice extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so it reads 0 when not filled.
	 */
	private int pageCount;
	private List<NoticeItem> list;

	public int getPageCount() {
		return pageCount;
	}

	public List<NoticeItem> getList() {
		return list;
	}

	public static class NoticeItem implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The only int item field; its values are not interpreted here.
		 */
		private int msg_type;
		private String msg_text;
		private String msg_data;
		private String createtime;

		public int getMsg_type() {
			return msg_type;
		}

		public void setMsg_type(int msg_type) {
			this.msg_type = msg_type;
		}

		public String getMsg_text() {
			return msg_text;
		}

		public void setMsg_text(String msg_text) {
			this.msg_text = msg_text;
		}

		public String getMsg_data() {
			return msg_data;
		}

		public void setMsg_data(String msg_data) {
			this.msg_data = msg_data;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
	}
}
