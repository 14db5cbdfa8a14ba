/*
 * Adds nothing to Base and exists only as a distinct response type.
 */
package com.calbera.livehouse.model;

public class Getauthcode extends Base {
	private static final long serialVersionUID = 1L;
}
