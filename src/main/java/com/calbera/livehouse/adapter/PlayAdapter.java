/*
 * Binds band items to grid rows showing a cover image and the band name, recycling each row's
 * views through a ViewHolder kept in the row's tag; setupAdapter swaps in a new list and triggers
 * a redraw.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.LiveHouseBandInfo;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 演出详情里的演出乐队：封面和乐队名
 */
public class PlayAdapter extends BaseAdapter {

	private Context context;
	private List<LiveHouseBandInfo> list;

	public PlayAdapter(Context context, List<LiveHouseBandInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的乐队列表并刷新
	 */
	public void setupAdapter(List<LiveHouseBandInfo> mlist) {
		// The caller's list object itself is kept, so later changes to it appear on the next
		// redraw.
		this.list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is offered; later calls reuse convertView and
			// read the cached holder instead of calling findViewById again.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_band, null);
			holder.img_band = (ImageView) convertView.findViewById(R.id.img_band);
			holder.txt_name_band = (TextView) convertView.findViewById(R.id.txt_name_band);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LiveHouseBandInfo item = list.get(position);
		holder.txt_name_band.setText(item.getBand_name());
		if (item.getBand_cover() != null && item.getBand_cover().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getBand_cover()), holder.img_band);
		} else {
			// Cancelling first stops an earlier load started for this recycled ImageView from
			// later replacing the default picture with another band's cover.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_band);
			holder.img_band.setImageResource(R.drawable.img_band_default);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_band;
		TextView txt_name_band;
	}
}
