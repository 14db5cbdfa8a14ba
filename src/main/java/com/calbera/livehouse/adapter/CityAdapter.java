/*
 * Turns a list of City items into rows: clickable items are cities, and the rest are grey section
 * rows. A clickable city shows a letter header when its sort letter differs from the previous
 * item's, and a tick when it is chosen. updateListView swaps the whole list.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.model.City;

import java.util.List;

/**
 * 城市选择列表：不可点的项是分组标题，可点的城市按首字母分组，已选的打勾
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<City> list;

	public CityAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateListView(List<City> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0 rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_city, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.txt_city = (TextView) convertView.findViewById(R.id.txt_city);
			holder.img_chose = (ImageView) convertView.findViewById(R.id.img_chose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows may come from either kind, so both branches set every view they use.
		City city = list.get(position);
		holder.txt_city.setText(city.getName());

		if (city.isClickable()) {
			holder.txt_city.setTextColor(context.getResources().getColor(R.color.mainbody_standard));
			holder.txt_city.setBackgroundResource(R.color.white);
			// 首字母与上一项不同时显示字母分组
			String letter = city.getSortLetters();
			// For letters a, a, b the header shows at rows 0 and 2; row 0 has no previous item, so
			// a non-empty letter there always shows.
			String last = position > 0 ? list.get(position - 1).getSortLetters() : null;
			if (letter != null && letter.length() > 0 && !letter.equals(last)) {
				holder.catalog.setText(letter.toUpperCase());
				holder.catalog.setVisibility(View.VISIBLE);
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			// INVISIBLE rather than GONE keeps the tick's space reserved.
			holder.img_chose.setVisibility(city.isChose() ? View.VISIBLE : View.INVISIBLE);
		} else {
			// 分组标题
			holder.txt_city.setTextColor(context.getResources().getColor(R.color.gray));
			holder.txt_city.setBackgroundResource(R.color.bg_grey);
			holder.catalog.setVisibility(View.GONE);
			holder.img_chose.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView catalog;
		TextView txt_city;
		ImageView img_chose;
	}
}
