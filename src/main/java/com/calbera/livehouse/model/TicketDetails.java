/*
 * Adds a play name and two int ticket counts to Base. The counts default to 0, so an unset value
 * looks like a real zero, and nothing here ties checkTicket to allTicket.
 */
package com.calbera.livehouse.model;

public class TicketDetails extends Base{
	
	private String playName;
	private int allTicket;
	private int checkTicket;
	public int getCheckTicket() {
		return checkTicket;
	}
	public void setCheckTicket(int checkTicket) {
		this.checkTicket = checkTicket;
	}
	public String getPlayName() {
		return playName;
	}
	public void setPlayName(String playName) {
		this.playName = playName;
	}
	public int getAllTicket() {
		return allTicket;
	}
	public void setAllTicket(int allTicket) {
		this.allTicket = allTicket;
	}
	

}
