/*
 * Same empty page as ConcernActivity, with the title replaced after the parent's setup.
 */
package com.calbera.livehouse.activity;

/**
 * 也买了这场演出的人(演出详情页点购买头像进入)，与关注页相同，只有标题不同
 */
public class OtherBuyActivity extends ConcernActivity {

	@Override
	public void logicDispose() {
		super.logicDispose();
		txt_title.setText("购买的人");
	}
}
