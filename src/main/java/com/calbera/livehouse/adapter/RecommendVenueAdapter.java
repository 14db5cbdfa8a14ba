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
import com.calbera.livehouse.model.LivehouseVenues;
import com.calbera.livehouse.model.Venues;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 场馆列表：照片、名称和地址。推荐页给的是LivehouseVenues(有地址)，
 * 场馆页给的是Venues.VenuesInfo(只有id、照片和名称)
 */
public class RecommendVenueAdapter extends BaseAdapter {

	private Context context;
	private List<?> list;

	public RecommendVenueAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateAdapter(List<?> mlist) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name, photo, address = null;
		Object item = list.get(position);
		if (item instanceof LivehouseVenues) {
			LivehouseVenues venues = (LivehouseVenues) item;
			name = venues.getVenuesName();
			photo = venues.getVenuesPhoto();
			address = venues.getVenuesAddress();
		} else {
			Venues.VenuesInfo venues = (Venues.VenuesInfo) item;
			name = venues.getVenues_name();
			photo = venues.getVenues_photo();
		}

		holder.txt_name.setText(name);
		if (address != null && address.length() > 0) {
			holder.txt_content.setVisibility(View.VISIBLE);
			holder.txt_content.setText(address);
		} else {
			holder.txt_content.setVisibility(View.GONE);
		}
		if (photo != null && photo.length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(photo), holder.img_item);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img_item);
			holder.img_item.setImageResource(R.drawable.img_venus_default);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_item;
		TextView txt_name, txt_content;
	}
}
