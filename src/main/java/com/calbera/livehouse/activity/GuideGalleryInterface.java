/*
 * Declares a timer flag, timer setters and a selected-position callback.
 */
package com.calbera.livehouse.activity;

public interface GuideGalleryInterface {
	public  boolean  timeFlag = true;
	public  void    setTimerFlag(boolean  flagb);
	public  void    setTimeCondition(boolean  condition);
	public  void   selectedItemChanged(int  position);
}
