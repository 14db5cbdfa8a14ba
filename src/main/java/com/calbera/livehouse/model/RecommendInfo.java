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
	 * Three separate lists, each null until set. Each playList entry is a whole PlayInfoNew with
	 * its own playInfo and ticketList.
	 */
	public static class RecommendInfoItem{
		private List<LiveHouseBandInfo> bandList;
		private List<PlayInfoNew> playList;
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

		public List<PlayInfoNew> getPlayList() {
			return playList;
		}

		public void setPlayList(List<PlayInfoNew> playList) {
			this.playList = playList;
		}
	}

}
