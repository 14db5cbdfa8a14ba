/*
 * Binds a grid of BandGroup entries, each cell showing a name, a role name and a picture that
 * ImageLoader fetches from a fixed file-server prefix plus the entry's defe path. The list given
 * to the constructor, or later to updateAdapter, is used directly as the data. getView reuses
 * cells through ViewHolder tags and sets each cell's height from the screen width kept in
 * ApplicationEx, so the height follows the device rather than the layout XML.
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
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.model.BandGroup;

import java.util.List;

public class BandGridViewAdapter extends BaseAdapter{
	private Context context;
	private List<BandGroup> list;

	public BandGridViewAdapter(Context context,List<BandGroup> list) {
		this.list = list;
		this.context = context;
	}
	
	public void updateAdapter(List<BandGroup> mlist) {
		list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_singer, null);
			holder = new ViewHolder();
			holder.img_singer_bg=(ImageView) convertView.findViewById(R.id.img_singer_bg);
			holder.txt_name_singer=(TextView) convertView.findViewById(R.id.txt_name_singer);
			holder.txt_job=(TextView) convertView.findViewById(R.id.txt_job);
			holder.layout_item_singer=convertView.findViewById(R.id.layout_item_singer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BandGroup bandGroup = list.get(position);
		
		holder.txt_name_singer.setText(bandGroup.getName());
		holder.txt_job.setText(bandGroup.getRolename());
		
		if (bandGroup.getDefe() != null && bandGroup.getDefe().length() > 0) {
			
			// The URL is the fixed host prefix, then the defe path exactly as stored, then a
			// "?preview" query.
			ImageLoader.getInstance().displayImage("http://files.example:8080"+bandGroup.getDefe()+"?preview", holder.img_singer_bg);
		} else {
			
			
			// Clearing both the resource and the bitmap stops a recycled cell from showing the
			// previous entry's picture when this entry has none.
			holder.img_singer_bg.setImageResource(0);
			holder.img_singer_bg.setImageBitmap(null);
		}
		
		
		// The height is half the screen width less one grid gap. With mScreenWidth 1080 and
		// grid_space 20 px, (1080 - 20) / 2 gives 530 px; integer division drops any odd pixel.
		int space=context.getResources().getDimensionPixelOffset(R.dimen.grid_space);
		int width=(ApplicationEx.mScreenWidth-space)/2;
		
		ViewGroup.LayoutParams rlp =holder.layout_item_singer.getLayoutParams();
		rlp.height=width;
		holder.layout_item_singer.setLayoutParams(rlp);
	

		return convertView;
	}

	class ViewHolder {
		View layout_item_singer;
		ImageView img_singer_bg;
		TextView txt_name_singer;
		TextView txt_job;
		
	}
}
