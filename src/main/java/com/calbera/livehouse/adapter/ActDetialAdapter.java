/*
 * Feeds a list view of activity rows from ActivityData items, each showing play day, name, venue,
 * a sign-up count, a poster and a hot or recommended badge. updateAdapter replaces the list and
 * redraws, while addItemLast extends the current one. getView reuses recycled rows through
 * ViewHolder tags and passes taps on a row's item layout, with the position, to the listener set
 * by setOnAdapterItemClickListener. putColor2View is a separate helper that picks one of two
 * backgrounds from whether the position is even or odd.
 */
package com.calbera.livehouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.ActivityInfo.ActivityData;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 活动详情列表单item构造器
 * 
 * 
 */

@SuppressLint("NewApi")
public class ActDetialAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty rather than null, but updateAdapter can still set it to null, which getCount
	 * treats as zero rows.
	 */
	private List<ActivityData> list = new ArrayList<ActivityData>();
	private onActAdapterItemClickListener ShowListener = null;
	

	public ActDetialAdapter(Context context) {
		this.context = context;
	}

	public void updateAdapter(List<ActivityData> mlist) {
		// Keeps the caller's list object itself, so later changes to it, including those made by
		// addItemLast, act on that same list.
		list = mlist;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, creating it first if it is null; null or empty input changes
	 * nothing. It does not call notifyDataSetChanged itself.
	 */
	public void addItemLast(Collection<? extends ActivityData> datas) {
		if (datas != null && datas.size() > 0) {
			if (list == null)
				list = new ArrayList<ActivityData>();
			list.addAll(datas);
		}

	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no data this returns the boxed Integer 0 instead of an ActivityData, so a caller
		// that casts the result must check the count first.
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_homejoin, null);
			holder = new ViewHolder();
			holder.layout_item = (LinearLayout) convertView.findViewById(R.id.home_layout_item);
			holder.layout_time = (RelativeLayout) convertView.findViewById(R.id.home_layout_time);
			holder.txt_time = (TextView) convertView.findViewById(R.id.home_item_time);
			holder.txt_space_name = (TextView) convertView.findViewById(R.id.home_item_space_name);
			holder.txt_status = (TextView) convertView.findViewById(R.id.home_item_status);
			holder.txt_name = (TextView) convertView.findViewById(R.id.home_item_name);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.home_item_pic);
			holder.img_label = (ImageView) convertView.findViewById(R.id.home_item_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActivityData item = list.get(position);
		// Set to visible on every bind because a recycled row keeps whatever visibility it had
		// before.
		holder.layout_time.setVisibility(View.VISIBLE);
		holder.txt_time.setText(item.getPlayday());
		holder.txt_name.setText(item.getActivename());
		holder.txt_space_name.setText(item.getVenues_name());
		// For example, a count of 12 gives "已报名：12人".
		holder.txt_status.setText("已报名：" + item.getCount() + "人");

		// A null or empty picture path falls back to the bundled poster, so a recycled row does
		// not keep an earlier item's image.
		if (item.getHomepicture() != null && item.getHomepicture().length() > 0) {

			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHomepicture()), holder.img_pic);
		} else {
			
			holder.img_pic.setImageResource(R.drawable.activity_poster);
		}

		// Hot "1" takes priority over recommand "1". For example, hot "0" with recommand "1" shows
		// the recommend badge, while both null, or neither equal to "1", clears the background so
		// a recycled row loses its old badge.
		if (item.getRecommand() == null && item.getHot() == null) {

			holder.img_label.setBackground(null);

		} else if (item.getHot() != null && item.getHot().equals("1")) {

			holder.img_label.setBackgroundResource(R.drawable.hot);

		} else if (item.getRecommand() != null && item.getRecommand().equals("1")) {

			if (item.getRecommand().equals("0") && item.getHot().equals("0")) {

				holder.img_label.setBackground(null);
			} else {
				holder.img_label.setBackgroundResource(R.drawable.recommend);

			}

		} else {

			holder.img_label.setBackground(null);
		}

		// A new listener is attached on each bind so that the captured position matches the item
		// the row now shows.
		holder.layout_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ShowListener is used without a null check, so it must be set before any row is
				// tapped.
				ShowListener.onAdapterItemClick(v, position);
			}
		});

		return convertView;
	}

	class ViewHolder {

		LinearLayout layout_item;
		RelativeLayout layout_time;
		TextView txt_time;
		TextView txt_name;
		TextView txt_space_name;
		TextView txt_status;
		ImageView img_pic;
		ImageView img_label;
	}

	/* 隔行换色 */
	public void putColor2View(View v, int position) {
		if (v != null) {

			// Even positions (0, 2, …) get grid_color2_bg and odd ones get grid_color1_bg. A null
			// view is ignored.
			if (position % 2 == 0) {

				v.setBackgroundResource(R.drawable.grid_color2_bg);
			} else {

				v.setBackgroundResource(R.drawable.grid_color1_bg);
			}
		}
	}

	public interface onActAdapterItemClickListener {
		public void onAdapterItemClick(View v, int position);
	}

	public void setOnAdapterItemClickListener(onActAdapterItemClickListener listener) {

		ShowListener = listener;
	}

}
