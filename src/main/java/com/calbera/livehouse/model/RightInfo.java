/*
 * Two public String fields with no methods; callers set and read them directly.
 */
package com.calbera.livehouse.model;

public class RightInfo {
	public String name;
	public String show;
}
