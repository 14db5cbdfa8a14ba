/*
 * Binds nearby-user entries into recycled rows through a ViewHolder kept in each row's tag. Each
 * bind formats the distance from a numeric string, picks the sex icon, and loads the head image
 * with one shared option set. Head taps and follow-button taps both reach the single listener from
 * setOnAdapterListener, which tells them apart by the View passed in.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.LbsFind;

import java.util.List;

/**
 * Adapter for nearby-user rows showing name, sex, distance, signature, head image and a follow
 * button.
 */
public class DiscoverNearlyAdapter extends BaseAdapter {
	private Context context;
	private List<LbsFind.LbsFindItem> list;
	private LbsFind.LbsFindItem find_item ;
	/**
	 * Built once per adapter and reused for every head image load.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_head)
			.showImageOnFail(R.drawable.img_head)
			.build();

	public DiscoverNearlyAdapter(Context context, List<LbsFind.LbsFindItem> mlist) {
		this.context = context;
		list = mlist;
	}

	public void setupList(List<LbsFind.LbsFindItem> mlist) {
		list = mlist;
		notifyDataSetChanged();
	}

	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	public Object getItem(int position) {
		// When the list is null or empty this returns the boxed Integer 0 instead of an item.
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_nearfriends, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.include_img_head);
			holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_sign = (TextView) convertView.findViewById(R.id.txt_sign);
			holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.layout_Concern = convertView.findViewById(R.id.layout_Concern);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		find_item = list.get(position);
		holder.txt_name.setText(find_item.getNick());
		// Only the value "1" picks the girl icon. Null and every other value pick the boy icon.
		if(find_item.getSex() != null && find_item.getSex().equals("1")){
			holder.img_sex.setImageResource(R.drawable.install_girl_c);
		}else {
			holder.img_sex.setImageResource(R.drawable.install_boy_c);
		}
		
		// The distance string must parse as an integer, or parseInt throws. Integer division
		// truncates: 850 gives 0, so the text is "850 m以内", and 2500 gives 2, so the text is "2
		// km以内".
		int distance = Integer.parseInt(find_item.getDistance());
		if(distance / 1000 < 1){
			holder.txt_distance.setText(distance + " m以内");
		}else {
			holder.txt_distance.setText(distance / 1000 + " km以内");
		}
		holder.txt_distance.setVisibility(View.VISIBLE);
		
		
		if(find_item.getPerrsonnote() != "" ){
			holder.txt_sign.setText(find_item.getPerrsonnote());
		}else{
			holder.txt_sign.setText("");
		}
		
		if( find_item.getHeadphoto() != null &&find_item.getHeadphoto().length() > 0 ){
				// The head image is loaded asynchronously from a fixed host prefix plus the photo
				// path. While loading or on failure the default head drawable is shown.
				ImageLoader.getInstance().displayImage("http://media.example:8080" +find_item.getHeadphoto(), holder.img_head, headOptions);
		}else {
				// Cancelling is needed because a recycled view may still have a pending load from
				// its previous row, which would otherwise replace the default head after it is
				// set.
				ImageLoader.getInstance().cancelDisplayTask(holder.img_head);
				holder.img_head.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_head));
		}
		
		// The same listener handles head taps and follow taps, so the receiver must inspect v to
		// decide which action to take.
		holder.img_head.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FindListener.onAdapterItemClick(v, position);
			}
		});
		// Only people not followed yet ("0") get the follow button.
		holder.layout_Concern.setVisibility("0".equals(find_item.getIsfoucs()) ? View.VISIBLE : View.INVISIBLE);
		holder.layout_Concern.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FindListener.onAdapterItemClick(v, position);
			}
		});
		return convertView;
	}

	private onAdapterListener FindListener = null;
	public interface onAdapterListener {
		public void onAdapterItemClick(View v, int position);
	}
	public void setOnAdapterListener(onAdapterListener listener) {
		this.FindListener = listener;
	}

	/**
	 * Caches the row's child views. layout_Concern is typed as a plain View because only its
	 * visibility and click listener are used.
	 */
	class ViewHolder {
		ImageView img_head;
		ImageView img_sex;
		TextView txt_name;
		TextView txt_sign;
		TextView txt_distance;
		View layout_Concern;
	}
}
