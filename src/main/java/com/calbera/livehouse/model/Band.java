/*
 * Pairs Base's result code with one BandInfo, which stays null until setBandinfo is called.
 */
package com.calbera.livehouse.model;

public class Band extends Base {
	private BandInfo bandinfo;

	public BandInfo getBandinfo() {
		return bandinfo;
	}

	public void setBandinfo(BandInfo bandinfo) {
		this.bandinfo = bandinfo;
	}

}
