/*
 * Fills a recommendation row with a show's title, a shortened start time followed by the venue
 * name, and its cover or the default poster.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;

import com.calbera.livehouse.R;
import com.calbera.livehouse.model.PlayInfo;

import java.util.List;

/**
 * 推荐演出：海报、标题、开演时间和场馆
 */
public class RecommendPlayAdapter extends RecommendAdapter<PlayInfo> {

	public RecommendPlayAdapter(Context context, List<PlayInfo> list) {
		super(context, list);
	}

	@Override
	protected void bind(PlayInfo item, ViewHolder holder) {
		holder.txt_name.setText(item.getTitle());
		// 开演时间 "yyyy-MM-dd HH:mm..." 取 "MM-dd HH:mm"
		String time = item.getStarttime();
		if (time != null && time.length() >= 16) {
			// Keeps characters 5 through 15; start times shorter than 16 characters are shown
			// whole, and a null time or venue contributes nothing.
			time = time.substring(5, 16);
		}
		holder.txt_content.setText((time != null ? time + "  " : "")
				+ (item.getVenues_name() != null ? item.getVenues_name() : ""));
		showImage(holder.img_item, item.getCover(), R.drawable.activity_poster);
	}
}
