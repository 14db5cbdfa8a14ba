/*
 * Fills a recommendation row with a band's name, its introduction rendered from HTML, and its
 * cover or the default band picture.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.text.Html;

import com.calbera.livehouse.R;
import com.calbera.livehouse.model.LiveHouseBandInfo;

import java.util.List;

/**
 * 推荐音乐人：封面、乐队名和简介(简介为html)
 */
public class RecommendBandAdapter extends RecommendAdapter<LiveHouseBandInfo> {

	public RecommendBandAdapter(Context context, List<LiveHouseBandInfo> list) {
		super(context, list);
	}

	@Override
	protected void bind(LiveHouseBandInfo item, ViewHolder holder) {
		holder.txt_name.setText(item.getBand_name());
		if (item.getBand_introduce() != null) {
			holder.txt_content.setText(Html.fromHtml(item.getBand_introduce()));
		} else {
			// Cleared rather than left alone, since the row may be recycled from another band.
			holder.txt_content.setText("");
		}
		showImage(holder.img_item, item.getBand_cover(), R.drawable.img_band_default);
	}
}
