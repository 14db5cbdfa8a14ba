/*
 * Payment-parameter response that extends Base with one nested Param of six strings: appid,
 * partnerid, prepayid, nonceStr, timestamp and sign. All are getter-only and kept as strings,
 * timestamp included, so callers get them exactly as stored.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;

public class WXPayInfo extends Base {
	private static final long serialVersionUID = 1L;
	private Param param;

	public Param getParam() {
		return param;
	}

	public static class Param implements Serializable {
		private static final long serialVersionUID = 1L;
		private String appid;
		private String partnerid;
		private String prepayid;
		private String nonceStr;
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNonceStr() {
			return nonceStr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}
}
