/*
 * Plain holder for one band: id, name, cover and introduce strings plus lists of BandGroup,
 * Production and PlayInfo. Unlike the response classes, it extends nothing, is not Serializable,
 * and has getters only.
 */
package com.calbera.livehouse.model;

import java.util.List;

public class LiveHouseBandInfo {
	private String band_id;
	private String band_name;
	private String band_cover;
	private String band_introduce;
	private List<BandGroup> bandGroupList;
	private List<Production> productionList;
	private List<PlayInfo> playList;

	public String getBand_id() {
		return band_id;
	}

	public String getBand_name() {
		return band_name;
	}

	public String getBand_cover() {
		return band_cover;
	}

	public String getBand_introduce() {
		return band_introduce;
	}

	public List<BandGroup> getBandGroupList() {
		return bandGroupList;
	}

	public List<Production> getProductionList() {
		return productionList;
	}

	public List<PlayInfo> getPlayList() {
		return playList;
	}
}
