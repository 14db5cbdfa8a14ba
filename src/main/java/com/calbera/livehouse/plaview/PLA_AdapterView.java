/*
 * Abstract ViewGroup base that adds only a constructor and the item-click callback type; nothing
 * it declares uses the type parameter T.
 */
package com.calbera.livehouse.plaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 瀑布流列表的基类；界面只用到它的条目点击回调
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 条目点击回调 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
