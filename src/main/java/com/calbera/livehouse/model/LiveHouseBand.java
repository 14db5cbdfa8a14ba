/*
 * Pairs Base's result code with one LiveHouseBandInfo stored in bandinfo, which stays null until
 * setBandInfo is called.
 */
package com.calbera.livehouse.model;

public class LiveHouseBand extends Base {
	private LiveHouseBandInfo bandinfo;

	public LiveHouseBandInfo getBandInfo() {
		return bandinfo;
	}

	public void setBandInfo(LiveHouseBandInfo bandInfo) {
		this.bandinfo = bandInfo;
	}

}
