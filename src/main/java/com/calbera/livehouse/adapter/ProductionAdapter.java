/*
 * Fills list rows with a work's name, publish date and creation background, caching the three
 * TextViews in a ViewHolder on the row's tag so recycled rows skip the lookups; updateAdapter
 * replaces the list and redraws.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.model.Production;

import java.util.List;

/**
 * 乐队作品列表：作品名、发表时间、创作背景
 */
public class ProductionAdapter extends BaseAdapter {

	private Context context;
	private List<Production> list;

	public ProductionAdapter(Context context, List<Production> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的作品列表并刷新
	 */
	public void updateAdapter(List<Production> mlist) {
		// The caller's list object itself is kept, not a copy.
		this.list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty lists both give zero rows, so getView is not asked for any row until a
		// non-empty list is set.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_production, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three texts are set on every call because a recycled row still holds the texts of
		// the item it showed before.
		Production item = list.get(position);
		holder.txt_name.setText(item.getProname());
		holder.txt_time.setText(item.getPublishdate());
		holder.txt_content.setText(item.getMusiccreatebg());
		return convertView;
	}

	class ViewHolder {
		TextView txt_name, txt_time, txt_content;
	}
}
