/*
 * Builds friend-list rows from Friend.FriendItem entries. Each row shows the talk name as its
 * title, the nickname as its second line (the username when the nickname is empty) and a remote or
 * bundled head photo. Each entry's phone number is compared with the user's stored phone. On a
 * match the action button is hidden; otherwise it is labelled from isfriend, and its taps go, with
 * the row position, to the listener from setOnAdapterItemClickListener. updateAdapter replaces the
 * list and redraws.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 朋友列表单item构造器
 * 
 */

public class ContactAdapter extends BaseAdapter {

	private Context context;
	private List<Friend.FriendItem> list;
	/**
	 * Called without a null check, so it must be set before any visible action button is tapped.
	 */
	private onAdapterItemClickListener ContactListener = null;

	public ContactAdapter(Context context, List<Friend.FriendItem> list) {

		this.context = context;
		this.list = list;
	}

	public void updateAdapter(List<Friend.FriendItem> mlist) {
		this.list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 instead of a FriendItem when the list is null or empty.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_friend, null);

			holder.layout_age = convertView.findViewById(R.id.layout_age);
			holder.layout_Concern = convertView.findViewById(R.id.layout_Concern);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.txt_signature);
			holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.txt_care = (TextView) convertView.findViewById(R.id.txt_care);
			holder.include_img_head = (ImageView) convertView.findViewById(R.id.include_img_head);
			holder.img_head_level = (ImageView) convertView.findViewById(R.id.img_head_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Friend.FriendItem contactItem = list.get(position);

		Log.i("打印关注状态》》》》》》", String.valueOf(contactItem.getIsfocus()));
		// The age block and distance text are hidden with INVISIBLE on every row, so they keep
		// their space in the layout.
		holder.layout_age.setVisibility(View.INVISIBLE);
		holder.txt_name.setText(contactItem.getTalkname());
		holder.txt_distance.setVisibility(View.INVISIBLE);

		if (contactItem.getNick() != null && contactItem.getNick().length() > 0) {
			holder.txt_signature.setText(contactItem.getNick());
		} else {
			holder.txt_signature.setText(contactItem.getUsername());

		}

		if (contactItem.getHeadphoto() != null && contactItem.getHeadphoto().length() > 0) {

			ImageLoader.getInstance().displayImage(Utils.getPicUrl(contactItem.getHeadphoto()), holder.include_img_head);
		} else {
			// Decodes a new bitmap from the default head drawable each time a row without a photo
			// path binds.
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_head);
			holder.include_img_head.setImageBitmap(b);
		}

		// Read again on every bind. It defaults to an empty string when nothing is stored, in
		// which case only an entry whose phone number is also empty matches.
		String phone = SPUtils.getStringPreference(context, "user", "phone", "");
		
		// getPhonenum is dereferenced, so every entry needs a non-null phone number. A match marks
		// the row as the user's own entry, which gets no action button.
		if(contactItem.getPhonenum().equals(phone)){
			
			holder.layout_Concern.setVisibility(View.INVISIBLE);
			
		}else{
			
			holder.layout_Concern.setVisibility(View.VISIBLE);
			
			// cl1 colours the "already added" label, and cl2 colours the add and invite labels.
			ColorStateList cl1 = context.getResources().getColorStateList(R.color.mainbody_standard);
			ColorStateList cl2 = context.getResources().getColorStateList(R.color.blue_4);

			// isfriend "1" means already added (grey text, no background), "0" shows the
			// add-friend button and "2" the invite button, which also hides the level badge.
			// Before the match arrives isfriend is null and the row shows no button text.
			if("1".equals(contactItem.getIsfriend())) {
				holder.txt_care.setText("已添加");
				holder.txt_care.setTextColor(cl1);
				holder.layout_Concern.setBackgroundResource(0);
				
				
				
		       } else if("0".equals(contactItem.getIsfriend())) {
		    	   
		    	   holder.txt_care.setText("+好友");
		    	   holder.txt_care.setTextColor(cl2);
		    	   holder.layout_Concern.setBackgroundResource(R.drawable.rectangle_blue_white);
		    	
		    	
		     } else if("2".equals(contactItem.getIsfriend())) {
		    	 holder.txt_care.setText(" 邀请 ");
		    	 holder.txt_care.setTextColor(cl2);
		    	 holder.img_head_level.setVisibility(View.GONE);
		    	 holder.layout_Concern.setBackgroundResource(R.drawable.rectangle_blue_white);
		     }
			
				
			
			
			
			
			// Only rows whose button is shown get a new listener, and it captures the current
			// position.
			holder.layout_Concern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ContactListener.onAdapterItemClick(v, position);

				}
			});
	
		}
		
		
		return convertView;
	}

	class ViewHolder {
		View layout_age;
		View layout_Concern;

		TextView txt_name;
		TextView txt_signature;
		TextView txt_distance;
		TextView txt_care;
		ImageView include_img_head;
		ImageView img_head_level;

	}

	public interface onAdapterItemClickListener {

		public void onAdapterItemClick(View v, int position);
	}

	public void setOnAdapterItemClickListener(onAdapterItemClickListener listener) {

		ContactListener = listener;
	}

}
