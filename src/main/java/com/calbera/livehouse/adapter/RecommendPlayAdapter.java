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
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 推荐演出：海报、标题、开演时间和场馆
 */
public class RecommendPlayAdapter extends BaseAdapter {

	private Context context;
	private List<PlayInfo> list;

	public RecommendPlayAdapter(Context context, List<PlayInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateAdapter(List<PlayInfo> mlist) {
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

		PlayInfo item = list.get(position);
		holder.txt_name.setText(item.getTitle());
		// 开演时间 "yyyy-MM-dd HH:mm..." 取 "MM-dd HH:mm"
		String time = item.getStarttime();
		if (time != null && time.length() >= 16) {
			time = time.substring(5, 16);
		}
		holder.txt_content.setText((time != null ? time + "  " : "")
				+ (item.getVenues_name() != null ? item.getVenues_name() : ""));
		if (item.getCover() != null && item.getCover().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getCover()), holder.img_item);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img_item);
			holder.img_item.setImageResource(R.drawable.activity_poster);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_item;
		TextView txt_name, txt_content;
	}
}
