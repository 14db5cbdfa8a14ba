/*
 * Shows reply entries from Messages.RepliesItem as comment rows with user name, formatted time,
 * text and head photo. The list stays null until setData supplies one, and getCount reports zero
 * rows until then. getView inflates a row only when no view is recycled and stores its views in a
 * ViewHolder tag; it then reads the holder back from the tag for both new and recycled rows.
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
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 评论界面列表单item构造器
 * 
 */

@SuppressLint("NewApi")
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<Messages.RepliesItem> list;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Messages.RepliesItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 instead of a RepliesItem when there is no data.
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.comment_item_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.comment_item_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.comment_item_time);
			holder.img_head = (ImageView) convertView.findViewById(R.id.comment_item_head);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Messages.RepliesItem item = list.get(position);

		holder.txt_name.setText(item.getUserName());
		// createTime must be a decimal string that fits a long. Null or non-numeric text makes
		// Long.parseLong throw NumberFormatException, and the row cannot bind.
		holder.txt_time.setText(DateUtil.getDateFormat(Long.parseLong(item.getCreateTime())));
		holder.txt_content.setText(item.getText());
		
		
		// Without a photo path the bundled img_head drawable is set, which replaces any earlier
		// image on a recycled row.
		if(item.getHeadphoto()!=null&&item.getHeadphoto().length()>0)
		{

			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHeadphoto()), holder.img_head);
		}
		else
		{
			holder.img_head.setImageResource(R.drawable.img_head);
		}
		

		return convertView;
	}

	class ViewHolder {
		TextView txt_name;
		TextView txt_content;
		TextView txt_time;
		ImageView img_head;

	}

}
