/*
 * Binds Friend.FriendItem entries into recycled rows showing head image, display name, sex icon, a
 * "new" marker, a band tag or VIP icon, and a follow button. The type string, set in the
 * constructor or by updateAdapter, decides the follow button text. The current user's phone
 * number, read from preferences, hides the button on the user's own row. Taps on the button go to
 * the listener from setOnAdapterItemClickListener along with the row position.
 */
package com.calbera.livehouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class FriendAddAdapter extends BaseAdapter {
	private Context mContext;
	private List<Friend.FriendItem> list;
	/**
	 * Compared only against "fans" in getView. Every other value, null included, produces the
	 * unfollow text.
	 */
	private String type = "";

	public FriendAddAdapter(Context context, List<Friend.FriendItem> list, String Type) {
		this.mContext = context;
		this.list = list;
		this.type = Type;
	}
	
	/**
	 * Replaces the list and the type together and redraws, so the button text always matches the
	 * list it was loaded with.
	 */
	public void updateAdapter(List<Friend.FriendItem> mlist, String type) {
		this.list = mlist;
		this.type = type;
		notifyDataSetChanged();
	}

	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	public Object getItem(int position) {
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The entry is read before the recycling branch, so a position outside the list throws
		// before any view work happens.
		Friend.FriendItem item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_friend, null);
			holder.layout_Concern = convertView.findViewById(R.id.layout_Concern);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.item_tv_img_new = ((TextView) convertView.findViewById(R.id.item_tv_img_new));
			holder.txt_care = (TextView) convertView.findViewById(R.id.txt_care);
			holder.txt_tag = (TextView) convertView.findViewById(R.id.mine_tag);
			holder.vip_icon = (ImageView) convertView.findViewById(R.id.vip_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The marker is reset on every bind so that a recycled row does not show a stale "new"
		// badge.
		holder.item_tv_img_new.setVisibility(View.INVISIBLE);
		
		Log.i(" getView  ", "position === " + position + " ---- "+"add_item  == " + item.getHeadphoto());
		if (item.getHeadphoto() !=null && item.getHeadphoto().length() > 0) {
			ImageLoader.getInstance().displayImage(
					Utils.getPicUrl(item.getHeadphoto()), holder.img_head);
		} else {
			holder.img_head.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.img_head));
		}
		// The display name falls back to the username when the nick is null or empty.
		if (item.getNick() != null && item.getNick().length() > 0) {
			holder.txt_name.setText(item.getNick());
		} else {
			holder.txt_name.setText(item.getUsername());
		}
		
		// A sex of "0" sets the boy background and "1" sets the girl background. Any other
		// non-null value keeps whatever background the view already had.
		if (item.getSex() != null) {
			holder.img_sex.setVisibility(View.VISIBLE);
			if (item.getSex().equals("0")) {
				holder.img_sex.setBackgroundResource(R.drawable.install_boy_c);
			} else if (item.getSex().equals("1")) {
				holder.img_sex.setBackgroundResource(R.drawable.install_girl_c);
			}
		}else{
			holder.img_sex.setVisibility(View.GONE);
		}
		
		// For "fans", isfocus "1" shows mutual follow and any other value offers to follow. Every
		// other type, null included, shows unfollow. In the fans case, isfocus must not be null.
		if ("fans".equals(type)) {
			if (item.getIsfocus().equals("1")) {
				holder.txt_care.setText("已互关");
			} else {
				holder.txt_care.setText("+关注");
			}
		} else {
			holder.txt_care.setText("取消关注");
		}
		
		// An isnew value of "0" shows the marker. "1", null and all other values leave it
		// invisible, as reset above.
		if (item.getIsnew() != null) {
			if (item.getIsnew().equals("0")) {
				holder.item_tv_img_new.setVisibility(View.VISIBLE);
			} else if(item.getIsnew().equals("1")){
				holder.item_tv_img_new.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.item_tv_img_new.setVisibility(View.INVISIBLE);
		}
		
		// A band value of "1" shows the text tag and hides the VIP icon. Any other value shows the
		// VIP icon, which Utils.setVipIcon chooses from the member grade.
		if ("1".equals(item.getIsband())) {
			holder.txt_tag.setVisibility(View.VISIBLE);
			holder.vip_icon.setVisibility(View.GONE);
		} else {
			holder.vip_icon.setVisibility(View.VISIBLE);
			holder.txt_tag.setVisibility(View.GONE);
			String vipStr = item.getMembergrade();
			Utils.setVipIcon(vipStr, holder.vip_icon, 0);
		}
		
		// the follow button is hidden on the current user's own entry
		String phone = SPUtils.getStringPreference(mContext, "user", "phone", "");
		// getPhonenum must be non-null here, or equals throws.
		if (item.getPhonenum().equals(phone)) {
			holder.layout_Concern.setVisibility(View.INVISIBLE);
		} else {
			holder.layout_Concern.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached on every bind to capture the current position, and it must be
		// registered before the first tap.
		holder.layout_Concern.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AddListener.onAdapterItemClick(v, position);
			}
		});
		return convertView;
	}

	private onAddAdapterItemClickListener AddListener = null;

	public interface onAddAdapterItemClickListener {
		public void onAdapterItemClick(View v, int position);
	}

	public void setOnAdapterItemClickListener(onAddAdapterItemClickListener listener) {
		this.AddListener = listener;
	}

	/**
	 * Child views looked up once per inflated row and reused through the row's tag.
	 */
	class ViewHolder {
		ImageView img_head;
		ImageView img_sex;
		TextView txt_name;
		RelativeLayout rl_new;
		TextView item_tv_img_new;
		TextView txt_care;
		TextView txt_tag;
		ImageView vip_icon;
		View layout_Concern;
	}
}
