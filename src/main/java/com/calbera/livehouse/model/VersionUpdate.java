/*
 * Version-check response that extends Base with one nested VersionInfo of four strings: code,
 * name, update text and url. All are getter-only and stay null when not filled.
 */
package com.calbera.livehouse.model;

import java.io.Serializable;

public class VersionUpdate extends Base {
	private static final long serialVersionUID = 1L;
	private VersionInfo vesionInfo;// 接口字段名即 vesionInfo

	public VersionInfo getVesionInfo() {
		return vesionInfo;
	}

	public static class VersionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String versionCode;// 字符串，调用处自行 parseInt
		private String versionName;
		private String updateinfo;
		private String url;

		public String getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getUpdateinfo() {
			return updateinfo;
		}

		public String getUrl() {
			return url;
		}
	}
}
