/*
 * Turns a list of Musican.MusicanList entries into rows that alternate between two layouts by
 * position parity, each showing nickname, personal note, head image and a follow icon. setList
 * replaces the data and triggers a redraw. Head taps and follow taps go to two separate listeners,
 * and each listener gets the row position.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.Musican;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

public class DiscoverMusicanAdapter extends BaseAdapter {
	private Context context;
	private List<Musican.MusicanList> list;
	private Musican.MusicanList item;

	/**
	 * The initial list may be null, in which case getCount reports zero rows until setList
	 * supplies one.
	 */
	public DiscoverMusicanAdapter(Context context, List<Musican.MusicanList> mlist) {
		this.context = context;
		this.list = mlist;
	}
	
	
	public void setList(List<Musican.MusicanList> datas) {
		this.list = datas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	public Object getItem(int position) {
		// When the list is null or empty this returns the boxed Integer 0 instead of an entry.
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// even and odd rows use different layouts, so views are not recycled
		LayoutInflater layoutInflator = LayoutInflater.from(context);
		View view;
		if(position % 2== 0){
			view = layoutInflator.inflate(R.layout.item_listview_musican,null);
		}else{
			view = layoutInflator.inflate(R.layout.item_listview_musican1,null);
		}
		
		TextView txt_name = (TextView) view.findViewById(R.id.list_musican_nametv);
		TextView txt_sign = (TextView) view.findViewById(R.id.list_musican_signtv);
		final ImageView img_care = (ImageView) view.findViewById(R.id.list_musican_careiv);
		ImageView img_head = (ImageView) view.findViewById(R.id.list_musican_head);
		
		// The text fields are cleared first so that a null nick or note shows empty text.
		txt_name.setText("");
		txt_sign.setText(""); 
		item = list.get(position);
		
		if (item != null) {
			
			if (item.getNick() != null) {
				txt_name.setText(item.getNick());
			}
			if (item.getPerrsonnote() !=null) {
				txt_sign.setText(item.getPerrsonnote());
			}

			if (item.getHeadphoto() !=null && item.getHeadphoto().length() > 0) {
					ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHeadphoto()), img_head);
			} else {
					img_head.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.activity_poster));
			}
			// The follow icon is hidden when isfocus is 0 or 1, or when the entry's id matches the
			// user id stored under "user"/"userid". The id is only read when isfocus is neither 0
			// nor 1, and it must then be non-null.
			if (item.getIsfocus() == 0 || item.getIsfocus() == 1 ||item.getId().equals(SPUtils.getStringPreference(context, "user", "userid", ""))) {
				img_care.setVisibility(View.GONE);
			}
			
			// A tap notifies CareListener first and then hides the icon at once, without waiting
			// for any result. The listener must be set before a tap.
			img_care.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					CareListener.OnCareAdapterItemClickListener(v,position);
					img_care.setVisibility(View.GONE);
				}
			});
			img_head.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					ImgListener.onImgAdapterItemClickListener(v,position);
				}
			});
		}
		return view;
	}

	private onImgAdapterItemClickListener ImgListener = null;
	public interface onImgAdapterItemClickListener {
		public void onImgAdapterItemClickListener(View v, int position);
	}

	public void setonImgAdapterItemClickListener(onImgAdapterItemClickListener listener) {
		this.ImgListener = listener;
	}
	
	private OnCareAdapterItemClickListener CareListener = null;
	public interface OnCareAdapterItemClickListener {
		public void OnCareAdapterItemClickListener(View v, int position);
	}

	public void setOnCareAdapterItemClickListener(OnCareAdapterItemClickListener listener) {
		this.CareListener = listener;
	}

	class ViewHolder {
		ImageView img_head;
		TextView txt_name;
		TextView txt_sign;
		ImageView img_care;

	}
}
