/*
 * Draws each chat item in one row layout that holds a centred notice, a left bubble and a right
 * bubble, showing only the one that applies. A notice row returns early. Otherwise the side
 * depends on whether the sender id equals the userid stored in preferences, and that side's head,
 * photo and text views are filled according to the message type. A click on a voice icon is
 * passed, with its position and side, to the listener set through setOnVoiceClickListener.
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
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 聊天内容列表：自己发的在右边，别人发的在左边；
 * 消息类型 0：文本 1：图片 2：语音 -1：群通知(居中显示)
 */
public class FriendChatAdapter extends BaseAdapter {

	private Context context;
	private List<FriendChat.ChatItem> list;
	/**
	 * Null until set; voice clicks are ignored while it is null.
	 */
	private onVoiceClickListener VoiceListener = null;

	public FriendChatAdapter(Context context, List<FriendChat.ChatItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateAdapter(List<FriendChat.ChatItem> mlist) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat, null);
			holder.txt_send_time = (TextView) convertView.findViewById(R.id.txt_send_time);
			holder.txt_notice = (TextView) convertView.findViewById(R.id.txt_notice);
			holder.layout_left = convertView.findViewById(R.id.layout_left);
			holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
			holder.txt_name_left = (TextView) convertView.findViewById(R.id.txt_name_left);
			holder.txt_left = (TextView) convertView.findViewById(R.id.txt_left);
			holder.img_left_photo = (ImageView) convertView.findViewById(R.id.img_left_photo);
			holder.layout_right = convertView.findViewById(R.id.layout_right);
			holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
			holder.txt_right = (TextView) convertView.findViewById(R.id.txt_right);
			holder.img_right_photo = (ImageView) convertView.findViewById(R.id.img_right_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FriendChat.ChatItem item = list.get(position);

		// 发送时间：10位为秒，否则为毫秒
		String sendtime = item.getSendtime();
		if (sendtime != null && sendtime.length() > 0) {
			holder.txt_send_time.setVisibility(View.VISIBLE);
			// A 10-character value goes to DateUtil as a string; any other length, such as 13
			// digits, is parsed as a long first.
			if (sendtime.length() == 10) {
				holder.txt_send_time.setText(DateUtil.getStandardDate(sendtime));
			} else {
				holder.txt_send_time.setText(DateUtil.getStandardDate(Long.parseLong(sendtime)));
			}
		} else {
			// A null or empty time hides the time line.
			holder.txt_send_time.setVisibility(View.GONE);
		}

		// 群通知
		if ("-1".equals(item.getMessagetype())) {
			holder.txt_notice.setVisibility(View.VISIBLE);
			holder.txt_notice.setText(item.getMessage());
			holder.layout_left.setVisibility(View.GONE);
			holder.layout_right.setVisibility(View.GONE);
			// The early return leaves head, name and photo views untouched, since both bubbles are
			// hidden.
			return convertView;
		}
		holder.txt_notice.setVisibility(View.GONE);

		// With no stored id the default is "", so an item counts as one's own only if its sender
		// id is also "".
		String userid = SPUtils.getStringPreference(context, "user", "userid", "");
		ImageView img_head, img_photo;
		TextView txt_msg;
		// Final so the click listener below can capture it.
		final String type;
		if (userid.equals(item.getSenderid())) {
			type = "right";
			holder.layout_left.setVisibility(View.GONE);
			holder.layout_right.setVisibility(View.VISIBLE);
			img_head = holder.img_right;
			img_photo = holder.img_right_photo;
			txt_msg = holder.txt_right;
		} else {
			type = "left";
			holder.layout_right.setVisibility(View.GONE);
			holder.layout_left.setVisibility(View.VISIBLE);
			img_head = holder.img_left;
			img_photo = holder.img_left_photo;
			txt_msg = holder.txt_left;
			// 群聊里显示发送人名字
			if ("1".equals(item.getReceivertype())) {
				holder.txt_name_left.setVisibility(View.VISIBLE);
				holder.txt_name_left.setText(item.getUsername());
			} else {
				// Hiding here also clears a name left visible by a reused group-chat row.
				holder.txt_name_left.setVisibility(View.GONE);
			}
		}

		if (item.getHeadphoto() != null && item.getHeadphoto().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHeadphoto()), img_head);
		} else {
			// Cancelling stops a pending head load for a reused row from replacing the default
			// head.
			ImageLoader.getInstance().cancelDisplayTask(img_head);
			img_head.setImageResource(R.drawable.img_head);
		}

		// Cleared first because a reused row may still carry a voice listener from another
		// position.
		img_photo.setOnClickListener(null);
		if ("1".equals(item.getMessagetype())) {
			txt_msg.setVisibility(View.GONE);
			img_photo.setVisibility(View.VISIBLE);
			// For type 1 the message holds the picture reference passed to Utils.getPicUrl.
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getMessage()), img_photo);
		} else if ("2".equals(item.getMessagetype())) {
			txt_msg.setVisibility(View.GONE);
			img_photo.setVisibility(View.VISIBLE);
			// The pending image load is cancelled before the fixed icon is set, so a picture load
			// started on this view by an earlier image row cannot replace it.
			ImageLoader.getInstance().cancelDisplayTask(img_photo);
			img_photo.setImageResource(type.equals("left") ? R.drawable.voice_playing_left
					: R.drawable.voice_playing_right);
			// 点语音图标播放，把图标、位置和左右交给界面
			img_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (VoiceListener != null) {
						// position and type are the values captured when this row was drawn.
						VoiceListener.onAdapterItemClick(v, position, type);
					}
				}
			});
		} else {
			// Type 0 and any unknown type fall back to plain text.
			img_photo.setVisibility(View.GONE);
			txt_msg.setVisibility(View.VISIBLE);
			txt_msg.setText(item.getMessage());
		}
		return convertView;
	}

	public void setOnVoiceClickListener(onVoiceClickListener listener) {
		VoiceListener = listener;
	}

	public interface onVoiceClickListener {
		/**
		 * type is "left" or "right", matching the side the voice icon was drawn on.
		 */
		public void onAdapterItemClick(View v, int position, String type);
	}

	class ViewHolder {
		TextView txt_send_time, txt_notice;
		View layout_left, layout_right;
		ImageView img_left, img_right, img_left_photo, img_right_photo;
		TextView txt_name_left, txt_left, txt_right;
	}
}
