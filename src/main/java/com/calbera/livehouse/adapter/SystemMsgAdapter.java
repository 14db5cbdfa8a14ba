/*
 * Fills system message rows with a fixed icon, the message text, its creation time, a category
 * label chosen from the numeric message type, and an arrow shown only for the listed categories.
 * Rows are recycled through a ViewHolder kept in the row's tag, and updateAdapter swaps in a new
 * list and redraws.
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
import com.calbera.livehouse.model.SystemNotice;

import java.util.List;

/**
 * 系统消息列表：类型、内容、时间；能点进去的类型显示箭头
 */
public class SystemMsgAdapter extends BaseAdapter {

	private Context context;
	private List<SystemNotice.NoticeItem> list;

	public SystemMsgAdapter(Context context, List<SystemNotice.NoticeItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateAdapter(List<SystemNotice.NoticeItem> mlist) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_msg, null);
			holder.msg_item_img = (ImageView) convertView.findViewById(R.id.msg_item_img);
			holder.msg_item_txt_type = (TextView) convertView.findViewById(R.id.msg_item_txt_type);
			holder.msg_item_txt_content = (TextView) convertView.findViewById(R.id.msg_item_txt_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.msg_item_img_arr = (ImageView) convertView.findViewById(R.id.msg_item_img_arr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SystemNotice.NoticeItem item = list.get(position);
		holder.msg_item_img.setImageResource(R.drawable.msg_sys);
		holder.msg_item_txt_content.setText(item.getMsg_text());
		// The creation time is shown as the stored string, without formatting.
		holder.txt_time.setText(item.getCreatetime());

		// 类型与界面点击后的去向一致：订单、演出、粉丝、会员卡，其余为系统消息
		String type;
		boolean open = true;
		// Example: type 3002 gives the fans label with the arrow shown; 4002 and 8501 both give
		// the membership card label; any code not listed, such as 2000, falls to the system label
		// with the arrow hidden.
		switch (item.getMsg_type()) {
		case 1001:
			type = "订单消息";
			break;
		case 1004:
		case 1005:
		case 6001:
			type = "演出消息";
			break;
		case 3002:
			type = "粉丝消息";
			break;
		case 4001:
		case 4002:
		case 8501:
		case 8502:
			type = "会员卡消息";
			break;
		default:
			type = "系统消息";
			open = false;
			break;
		}
		holder.msg_item_txt_type.setText(type);
		// INVISIBLE rather than GONE keeps the arrow's space, so rows with and without it keep the
		// same layout.
		holder.msg_item_img_arr.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		ImageView msg_item_img, msg_item_img_arr;
		TextView msg_item_txt_type, msg_item_txt_content, txt_time;
	}
}
