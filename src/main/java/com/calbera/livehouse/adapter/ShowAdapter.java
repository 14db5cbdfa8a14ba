/*
 * Binds PlayInfo shows into recycled item_listview_homepay rows, showing title, lowest price,
 * start time, venue, cover and a countdown. The adapter keeps the list it is given, so addItemLast
 * grows that same list, while updateAdapter swaps in another list and refreshes. Row clicks go
 * with their position to the listener set through setOnAdapterItemClickListener, which must be
 * registered before any row is clicked.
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
import com.calbera.livehouse.model.PlayInfo;
import com.calbera.livehouse.model.TicketType;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowAdapter extends BaseAdapter {

	private Context context;
	private List<PlayInfo> list;
	private onShowAdapterItemClickListener ShowListener = null;

	public ShowAdapter(Context context, List<PlayInfo> Playlist) {
		this.context = context;
		this.list = Playlist;
	}

	public void updateAdapter(List<PlayInfo> mlist) {
		this.list = mlist;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the held list without calling notifyDataSetChanged, so the caller must refresh
	 * the view afterwards to see the new rows; a null or empty batch is ignored.
	 */
	public void addItemLast(List<PlayInfo> datas) {
		if (datas != null && datas.size() > 0) {
			list.addAll(datas);
		}
	}

	public int getCount() {
		int count = 0;
		if (list != null && list.size() > 0) {
			count = list.size();
		} else {
			return 0;
		}
		return count;
	}

	/**
	 * An absent or empty list makes this return the boxed Integer 0, not a PlayInfo.
	 */
	public Object getItem(int position) {
		Object obj = 0;
		if (list != null && list.size() > 0) {
			obj = list.get(position);
		} else {
			return obj;
		}
		return obj;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater layoutInflator = LayoutInflater.from(context);
			convertView = layoutInflator.inflate(R.layout.item_listview_homepay,
					null);
			holder = new ViewHolder();
			holder.layout_item = (View) convertView
					.findViewById(R.id.layout_item);
			holder.img_item = (ImageView) convertView
					.findViewById(R.id.img_item_list);
			holder.txt_show_name = (TextView) convertView
					.findViewById(R.id.txt_show_name);
			holder.txt_time_start = (TextView) convertView
					.findViewById(R.id.txt_time_start);
			holder.txt_time_num = (TextView) convertView
					.findViewById(R.id.txt_time_num);
			holder.txt_time_day = (TextView) convertView
					.findViewById(R.id.txt_time_day);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.txt_address = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		final PlayInfo item = list.get(position);

		// Titles longer than 30 characters are cut to their first 30 and given an ellipsis, so a
		// 45-character title shows 30 characters plus "...".
		if (item.getTitle().length() > 30) {
			String str_title = item.getTitle().substring(0, 30);
			holder.txt_show_name.setText(str_title + "...");
		} else {
			holder.txt_show_name.setText(item.getTitle());
		}
		// Shows the lowest sale price over all ticket types. Prices 120 and 80 give 80.0, shown as
		// "￥80.0起" because a double is concatenated. A minimum of 0 shows the free label, and no
		// ticket types shows the sold-out label.
		if (item.getTickettypeList().size() > 0) {

			ArrayList<Double> priceList = new ArrayList<Double>();
			for (int i = 0; i < item.getTickettypeList().size(); i++) {
				priceList.add(Double.valueOf(((TicketType) item.getTickettypeList().get(i)).getSaleprice()));
			}
			double min = Collections.min(priceList);
			if(min == 0){
				holder.txt_price.setText("免费");
			}else{
				holder.txt_price.setText("￥"+min+"起");
			}
		} else {
			holder.txt_price.setText("已售罄");
		}

		// Characters 5 to 15 of the start time form the short time text, for example "MM-dd HH:mm"
		// out of "yyyy-MM-dd HH:mm".
		holder.txt_time.setText(item.getStarttime().subSequence(5, 16));
		holder.txt_address.setText(item.getVenues_name());

		if (item.getIssale() != null && item.getIssale().equals("no")) {
		}

		// 解析经纬度
		String str_address = item.getVenues_locus();
		if (str_address.length() > 0) {
			String[] str_addresslist = str_address.split(",");
		}
		// 解析图片
		if (item.getCover() != null && item.getCover().length() > 0) {
			ImageLoader.getInstance().displayImage(
					Utils.getPicUrl(item.getCover()), holder.img_item);
		} else {
			holder.img_item.setImageResource(R.drawable.activity_poster);
		}

		if (item.getStarttime().length() > 0) {
			String starttime = item.getStarttime();
			// Year, month and day are cut from fixed positions, so the start time must begin with
			// a yyyy-MM-dd layout; DateUtil.getDays turns them into the day count used below.
			int year = Integer.parseInt(item.getStarttime().substring(0, 4));
			int month = Integer.parseInt(item.getStarttime().substring(5, 7));
			int date = Integer.parseInt(item.getStarttime().substring(8, 10));
			int days = DateUtil.getDays(year, month, date);

			String data_now = DateUtil.getDataNow();
			// Separators are stripped and the start is kept to 12 digits, so "yyyy-MM-dd HH:mm"
			// becomes a yyyyMMddHHmm number that can be compared as a double with the stripped
			// current time.
			data_now = data_now.replace("-", "").replace(":", "")
					.replace(" ", "");
			String data_start = starttime;
			data_start = data_start.replace("-", "").replace(":", "")
					.replace(" ", "");
			data_start = data_start.substring(0, 12);

			String data_end = item.getEndtime();
			data_end = data_end.replace("-", "").replace(":", "")
					.replace(" ", "");
			data_end = data_end.substring(0, 12);

			// A start before now shows the ended label and hides the count. Otherwise, 0 days
			// shows the starting-soon label and a positive count shows the number of days, while a
			// negative count leaves the recycled row's texts unchanged.
			if (Double.parseDouble(data_start) < Double.parseDouble(data_now)) {
				holder.txt_time_start.setText("活动已结束");
				holder.txt_time_num.setVisibility(View.GONE);
				holder.txt_time_day.setVisibility(View.GONE);

			} else {
				if (days == 0) {
					holder.txt_time_start.setText("即将开演");
					holder.txt_time_num.setVisibility(View.GONE);
					holder.txt_time_day.setVisibility(View.GONE);

				} else if (days > 0) {
					holder.txt_time_start.setText("距开始还有 ");
					holder.txt_time_num.setVisibility(View.VISIBLE);
					holder.txt_time_num.setText(days + "");
					holder.txt_time_day.setVisibility(View.VISIBLE);
				}
			}

		}

		// The listener is replaced on every bind so that the captured position matches the row's
		// current item after recycling.
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowListener.onAdapterItemClick(v, position);
			}
		});

		return convertView;
	}

	public void setOnAdapterItemClickListener(
			onShowAdapterItemClickListener listener) {
		ShowListener = listener;
	}

	public interface onShowAdapterItemClickListener {
		public void onAdapterItemClick(View v, int position);
	}

	class ViewHolder {
		TextView txt_price, txt_address, txt_time, txt_show_name,
				txt_time_start, txt_time_num, txt_time_day;
		ImageView img_item;
		View layout_item;
	}
}
