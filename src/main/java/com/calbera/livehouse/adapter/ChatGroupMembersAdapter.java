/*
 * Lists chat-group candidates from Friend.FriendItem entries, showing each one's nickname, head
 * photo and a choose icon. getView reuses rows through ViewHolder tags. It loads a remote head
 * photo when a path exists and otherwise decodes the bundled default head. Taps on the choose icon
 * go, with the row position, to the listener set by setOnAdapterItemClickListener, and
 * updateListView swaps in a new list and redraws.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * 群聊成员列表单item构造器
 * 
 */

public class ChatGroupMembersAdapter extends BaseAdapter {

	private Context context;
	private List<Friend.FriendItem> list;
	/**
	 * onClick calls this without a null check, so it must be set before any choose icon is tapped.
	 */
	private onAdapterItemClickListener MembersListener = null;
	public ChatGroupMembersAdapter(Context context,List<Friend.FriendItem> mlist) {

		this.context = context;
		list=mlist;
	}

	public void updateListView(List<Friend.FriendItem> mlist) {

		this.list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 instead of an item when the list is null or empty.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chat_group, null);

			holder.img_head = (ImageView) convertView.findViewById(R.id.include_img_head);
			holder.img_chose = (ImageView) convertView.findViewById(R.id.img_chose);
			holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.txt_signature);
			holder.txt_age = (TextView) convertView.findViewById(R.id.txt_age);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend.FriendItem item = list.get(position);
		
		holder.txt_name.setText(item.getNick());

		if (item.getHeadphoto() != null && item.getHeadphoto().length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHeadphoto()), holder.img_head);
		} else {
			// Decodes a new bitmap from the default head drawable on each bind of an entry that
			// has no photo path.
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_head);
			holder.img_head.setImageBitmap(b);
		}

		// For isfriend "1" the icon shows choose_4 and is disabled, so Android's touch handling
		// does not fire its click listener. A null or any other value enables it again, which
		// matters for recycled rows.
		if (item.getIsfriend() != null && item.getIsfriend().equals("1")) {
			holder.img_chose.setEnabled(false);
			holder.img_chose.setBackgroundResource(R.drawable.img_choose_4);
			
		}else{
			holder.img_chose.setEnabled(true);
			// Among enabled icons only position 0 gets choose_1 and every other position gets
			// choose_2. The image is set on every bind so a recycled row does not keep the wrong
			// one.
			if(position==0){
				holder.img_chose.setBackgroundResource(R.drawable.img_choose_1);
				
			}else{
				holder.img_chose.setBackgroundResource(R.drawable.img_choose_2);
				
			}

		}

		// Attached on every bind so that the captured position is the row's current one.
		holder.img_chose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MembersListener.onAdapterItemClick(v,position);

			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		ImageView img_chose;
		ImageView img_sex;
		TextView txt_name;
		TextView txt_signature;
		TextView txt_age;
	}

	public interface onAdapterItemClickListener {

		public void onAdapterItemClick(View v, int position);
	}

	public void setOnAdapterItemClickListener(onAdapterItemClickListener listener) {
		MembersListener = listener;

	}

}
