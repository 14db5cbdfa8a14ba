/*
 * Builds one grid cell per list entry but always shows the default band image, ignoring the
 * entry's value. Each cell's height is set to half the screen width minus one grid space.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.base.ApplicationEx;

import java.util.List;

/**
 * 发现-乐队宫格：两列方格，暂用默认乐队图
 */
public class DiscoverBandGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public DiscoverBandGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Null and empty lists give no cells.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_band, null);
			holder.img_band = (ImageView) convertView.findViewById(R.id.img_band);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list entry is never read, so every cell looks the same.
		holder.img_band.setImageResource(R.drawable.img_band_default);
		// 两列共用屏宽减一个间隔，格子高等于宽
		int space = context.getResources().getDimensionPixelOffset(R.dimen.grid_space);
		ViewGroup.LayoutParams lp = holder.img_band.getLayoutParams();
		// A screen 1080 wide with a 20 px space gives 530 px; the height is set on every call
		// because cells are reused.
		lp.height = (ApplicationEx.mScreenWidth - space) / 2;
		holder.img_band.setLayoutParams(lp);
		return convertView;
	}

	class ViewHolder {
		ImageView img_band;
	}
}
