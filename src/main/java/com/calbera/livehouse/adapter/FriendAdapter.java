/*
 * Shows friends in list order, each with a name, a signature and a head photo, plus a letter
 * header above the first friend of each letter. The header test uses getPositionForSection, which
 * scans from the top. The list must therefore already be sorted by letter for each group to get
 * exactly one header. updateListView replaces the list and redraws.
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
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 好友列表：按用户名首字母(sortLetters)分组，每组第一项显示字母
 */
public class FriendAdapter extends BaseAdapter {

	private Context context;
	private List<Friend.FriendItem> list;

	public FriendAdapter(Context context, List<Friend.FriendItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateListView(List<Friend.FriendItem> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_friend, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.img_head = (ImageView) convertView.findViewById(R.id.include_img_head);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.txt_signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Friend.FriendItem item = list.get(position);

		// 该项是所在字母组的第一项时显示字母
		if (item.getSortLetters() != null && item.getSortLetters().length() > 0
				&& position == getPositionForSection(item.getSortLetters().charAt(0))) {
			// With letters a, a, b, 'a' first appears at 0 and 'b' at 2, so rows 0 and 2 show A
			// and B.
			holder.catalog.setText(item.getSortLetters().toUpperCase());
			holder.catalog.setVisibility(View.VISIBLE);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		// Name and signature are set for every row because views are reused.
		holder.txt_name.setText(item.getUsername());
		holder.txt_signature.setText(item.getPerrsonnote());

		if (item.getHeadphoto() != null && item.getHeadphoto().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHeadphoto()), holder.img_head);
		} else {
			// Cancelling stops a pending load started for a reused row from replacing the default
			// head.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_head);
			holder.img_head.setImageResource(R.drawable.img_head);
		}
		return convertView;
	}

	/**
	 * 首字母(与sortLetters同为小写或'#')第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan on every call, so drawing n rows costs up to n*n checks.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// Only the first character is compared, as a char code against the int section.
			if (sortStr != null && sortStr.length() > 0 && sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView catalog;
		ImageView img_head;
		TextView txt_name;
		TextView txt_signature;
	}
}
