/*
 * Plain holder of three strings, name, rolename and defe, with getters and no setters.
 */
package com.calbera.livehouse.model;

public class BandGroup {
	private String name;
	private String rolename;
	private String defe;

	public String getName() {
		return name;
	}

	public String getRolename() {
		return rolename;
	}

	public String getDefe() {
		return defe;
	}
}
