/*
 * Lists followed users by binding each Friend.FriendItem into an item_listview_friend row with
 * nickname, signature and avatar. The follow button gets the same cancel label, red text and
 * red-outlined background on every row. Tapping it passes the row position to the
 * onAttentionAdapterItemClickListener, which must be set first. updateAdapter swaps the list and
 * redraws.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 用戶關注列表
 */
public class MineAttentionAdapter extends BaseAdapter {

	private Context mContext;
	private List<Friend.FriendItem> list;
	private onAttentionAdapterItemClickListener onAttentionListener = null;

	public MineAttentionAdapter(Context context,List<Friend.FriendItem> list) {
		this.mContext = context;
		this.list = list;
	}
	
	/**
	 * Replaces the backing reference rather than copying, then redraws.
	 */
	public void updateAdapter(List<Friend.FriendItem> mlist) {
		this.list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0, not an item, when the list is null or empty.
		return list != null && list.size() > 0 ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the view lookups so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView img_focus;

		View layout_Concern;// 關注

		TextView txt_care;
		
		ImageView img_head;
		TextView txt_name;
		TextView txt_signature;
		

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflates and fills the holder only for new rows; recycled rows reuse the tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_friend, null);
			
			holder.layout_Concern = convertView.findViewById(R.id.layout_Concern);
			
			holder.img_focus = (ImageView) convertView.findViewById(R.id.img_focus);
			
			holder.img_head = (ImageView) convertView.findViewById(R.id.include_img_head);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.txt_signature);

			holder.txt_care = (TextView) convertView.findViewById(R.id.txt_care);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Friend.FriendItem fouce_item = list.get(position);
		
			holder.txt_name.setText(fouce_item.getNick()); //好友名称
			holder.txt_signature.setText(fouce_item.getPerrsonnote());//好友个性签名

			// Applied unconditionally, so the button looks the same no matter which item the
			// recycled row showed before.
			holder.txt_care.setText("取消");
			holder.txt_care.setTextColor(mContext.getResources().getColorStateList(R.color.red));
			holder.layout_Concern.setBackgroundResource(R.drawable.rectangle_white_red);
			

			// A null or empty headphoto falls back to the bundled default avatar.
			if(fouce_item.getHeadphoto()!=null && fouce_item.getHeadphoto().length()>0){
				ImageLoader.getInstance().displayImage(Utils.getPicUrl(fouce_item.getHeadphoto()), holder.img_head );
			}else {
				holder.img_head.setImageResource(R.drawable.img_head);
			}
			

		
			
			//關注点击
			holder.layout_Concern.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
						// The position captured at bind time is passed, so the listener resolves
						// the user from its own list.
						onAttentionListener.onAdapterItemClick(v, position);		
				}
			});

		return convertView;
	}

	public void setOnAdapterItemClickListener(
			onAttentionAdapterItemClickListener listener) {
		onAttentionListener = listener;
	}

	public interface onAttentionAdapterItemClickListener {
		public void onAdapterItemClick(View view, int position);
	}
}
