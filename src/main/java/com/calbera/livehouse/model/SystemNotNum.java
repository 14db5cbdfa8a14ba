/*
 * Adds two counts to Base, held as Strings, so callers must parse them before doing arithmetic.
 * Both are null until set.
 */
package com.calbera.livehouse.model;

public class SystemNotNum extends Base{
	
	private static final long serialVersionUID = 1L;
	private String newFansCount;
	private String systemMsgCount;
	public String getNewFansCount() {
		return newFansCount;
	}
	public void setNewFansCount(String newFansCount) {
		this.newFansCount = newFansCount;
	}
	public String getSystemMsgCount() {
		return systemMsgCount;
	}
	public void setSystemMsgCount(String systemMsgCount) {
		this.systemMsgCount = systemMsgCount;
	}

}
