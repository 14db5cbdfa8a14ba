package com.calbera.livehouse.model;

import java.util.List;

public class RecommendInfo extends Base{
	private RecommendInfoItem recommendInfo;

	public RecommendInfoItem getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(RecommendInfoItem recommendInfo) {
		this.recommendInfo = recommendInfo;
	}
	
	/**
	 * Three separate lists, each null until set. Each playList entry is a whole PlayInfo with
	 * its own band list and ticket-type list.
	 */
	public static class RecommendInfoItem{
		private List<LiveHouseBandInfo> bandList;
		private List<PlayInfo> playList;
		private List<LivehouseVenues> venuesList;
		public List<LivehouseVenues> getVenuesList() {
			return venuesList;
		}

		public void setVenuesList(List<LivehouseVenues> venuesList) {
			this.venuesList = venuesList;
		}

		public List<LiveHouseBandInfo> getBandList() {
			return bandList;
		}

		public void setBandList(List<LiveHouseBandInfo> bandList) {
			this.bandList = bandList;
		}

		public List<PlayInfo> getPlayList() {
			return playList;
		}

		public void setPlayList(List<PlayInfo> playList) {
			this.playList = playList;
		}
	}

}
