/*
 * Login response that extends Base with token, userid, username and isband strings, all read-only
 * through getters.
 */
package com.calbera.livehouse.model;

public class Login extends Base {
	private static final long serialVersionUID = 1L;
	private String token;
	private String userid;
	private String username;
	private String isband;

	public String getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getIsband() {
		return isband;
	}
}
