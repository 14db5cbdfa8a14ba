/*
 * Binds a venue's shows into the same item_listview_homepay rows used for the show list, without
 * click handling. updateAdapter supplies both the entries and the venue name, which fills the
 * address text of every row. Start times arrive as numbers, are divided by 1000 and formatted
 * through DateUtil.getDateFormat, and that string is then cut at fixed positions for the date
 * parts and the countdown comparison.
 */
package com.calbera.livehouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.VenuesDetail;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VenueDetAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts as an empty list, so getCount returns 0 until updateAdapter is called.
	 */
	private List<VenuesDetail.VenuesInfo> list = new ArrayList<VenuesDetail.VenuesInfo>();
	
	private String name;
	
	public VenueDetAdapter(Context context) {
		this.context = context;
	}
	
	public void updateAdapter(List<VenuesDetail.VenuesInfo> mlist,String name) {
		this.list = mlist;
		this.name = name;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		int count = 0;
		if(list != null && list.size() > 0) {
			count = list.size();
		}else {
			return 0;
		}
		return count;
	}

	/**
	 * Returns the boxed Integer 0 instead of an entry when the list is null or empty.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_homepay, null);
			holder = new ViewHolder();
			holder.layout_item = (View) convertView.findViewById(R.id.layout_item);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item_list);
			holder.txt_show_name = (TextView) convertView.findViewById(R.id.txt_show_name);
			holder.txt_time_start = (TextView) convertView.findViewById(R.id.txt_time_start);
			holder.txt_time_num = (TextView) convertView.findViewById(R.id.txt_time_num);
			holder.txt_time_day = (TextView) convertView.findViewById(R.id.txt_time_day);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		}
	
		holder = (ViewHolder) convertView.getTag();
		final VenuesDetail.VenuesInfo item = list.get(position);

		if (item.getTitle().length() > 30) {
			String str_title = item.getTitle().substring(0, 30);
			holder.txt_show_name.setText(str_title + "...");
		} else {
			holder.txt_show_name.setText(item.getTitle());
		}
		// Unlike the show list, there is no free or sold-out label here; the presale price is
		// always shown with the suffix.
		holder.txt_price.setText("￥"+item.getPresaleprice()+"起");
		holder.txt_time.setText(DateUtil.getDateFormat(item.getStarttime()/1000));
		holder.txt_address.setText(name);
		// 解析图片
		if (item.getCover() != null && item.getCover().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getCover()),holder.img_item);
		} else {
			// Without a cover the image is cleared by both calls, so a recycled row does not keep
			// the previous item's poster; no placeholder is set.
			holder.img_item.setImageResource(0);
			holder.img_item.setImageBitmap(null);
		}
		
		String starttime = DateUtil.getDateFormat(item.getStarttime()/1000);
		// Year, month and day come from characters 0-3, 5-6 and 8-9 of the formatted start time,
		// so getDateFormat must yield a yyyy-MM-dd prefix.
		int year = Integer.parseInt(DateUtil.getDateFormat(item.getStarttime()/1000).substring(0, 4));
		int month = Integer.parseInt(DateUtil.getDateFormat(item.getStarttime()/1000).substring(5, 7));
		int date = Integer.parseInt(DateUtil.getDateFormat(item.getStarttime()/1000).substring(8, 10));
		int days = DateUtil.getDays(year, month, date);

		String data_now = DateUtil.getDataNow();
		data_now = data_now.replace("-", "").replace(":", "").replace(" ", "");
		String data_start = starttime;
		data_start = data_start.replace("-", "").replace(":", "").replace(" ", "");
		// Keeping the first 12 digits after the separators are stripped turns the start into a
		// yyyyMMddHHmm number for comparison with the stripped current time.
		data_start = data_start.substring(0, 12);

		// A past start shows the ended label, a zero day count shows the starting-soon label, and
		// a positive count shows the days; a negative count leaves the recycled row's countdown
		// texts unchanged.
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

		return convertView;
	}
	
	/**
	 * Holds child views that are looked up once per inflated row; layout_item is filled but given
	 * no listener in this adapter.
	 */
	class ViewHolder {
		TextView txt_price,txt_address,txt_time,txt_show_name,txt_time_start,
		txt_time_num,txt_time_day;
		ImageView img_item;
		View layout_item;
	}
}
