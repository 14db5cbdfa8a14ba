package com.calbera.livehouse.adapter;

import android.content.Context;
import android.text.Html;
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
 * 推荐音乐人：封面、乐队名和简介(简介为html)
 */
public class RecommendBandAdapter extends BaseAdapter {

	private Context context;
	private List<LiveHouseBandInfo> list;

	public RecommendBandAdapter(Context context, List<LiveHouseBandInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateAdapter(List<LiveHouseBandInfo> mlist) {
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

		LiveHouseBandInfo item = list.get(position);
		holder.txt_name.setText(item.getBand_name());
		if (item.getBand_introduce() != null) {
			holder.txt_content.setText(Html.fromHtml(item.getBand_introduce()));
		} else {
			holder.txt_content.setText("");
		}
		if (item.getBand_cover() != null && item.getBand_cover().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getBand_cover()), holder.img_item);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img_item);
			holder.img_item.setImageResource(R.drawable.img_band_default);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_item;
		TextView txt_name, txt_content;
	}
}
