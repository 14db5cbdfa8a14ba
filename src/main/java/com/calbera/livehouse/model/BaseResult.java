/*
 * Subclass of Base that adds no fields, only a fixed serialVersionUID, so it carries exactly what
 * Base defines.
 */
package com.calbera.livehouse.model;

public class BaseResult extends Base {
	private static final long serialVersionUID = 1L;
}
