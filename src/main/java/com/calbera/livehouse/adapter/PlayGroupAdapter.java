/*
 * Feeds a band's member cells to a grid. Position 0 is a blank placeholder cell showing the band
 * name, and each later position shows one member's name, role and cover image. setupAdapter
 * refills the held list in place and inserts that placeholder, so data has to arrive through it
 * for position 0 to be the band cell. Cells are reused through a ViewHolder stored in each view's
 * tag.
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

/**
 * 乐队成员list
 * 
 * 
 */
public class PlayGroupAdapter extends BaseAdapter{
	
	private Context context;
	private List<BandGroup> list;
	private String band_name = "";
	
	public PlayGroupAdapter(Context context, List<BandGroup> mlist, String BandName){
		this.context = context;
		this.list = mlist;
		this.band_name = BandName;
	}
	/**
	 * Clears and refills the list given to the constructor, so that list must be non-null and must
	 * not be the same object as mlist, or clearing it would also empty the source. It then inserts
	 * an empty BandGroup at index 0 as the band-name cell.
	 */
	public void setupAdapter(List<BandGroup> mlist, String band_Name){
		this.band_name = band_Name;
		this.list.clear();
		this.list.addAll(mlist);
		BandGroup bandGroup = new BandGroup();
		list.add(0, bandGroup);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list != null && list.size()>0 ? list.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return  list != null && list.size()>0 ? list.get(position): 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_singer, null);
			holder.txt_name_singer = (TextView) convertView.findViewById(R.id.txt_name_singer);
			holder.txt_name_band = (TextView) convertView.findViewById(R.id.txt_name_band);
			holder.txt_job = (TextView) convertView.findViewById(R.id.txt_job);
			
			holder.layout_item_back = convertView.findViewById(R.id.layout_item_back);
			holder.layout_item_singer = convertView.findViewById(R.id.layout_item_singer);

			holder.img_singer_bg = (ImageView) convertView.findViewById(R.id.img_singer_bg);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		BandGroup bandGroup = list.get(position);
		// The first cell shows the band layout and makes the member layout INVISIBLE rather than
		// GONE, so that layout still takes space. Its height is set to half the screen width after
		// removing the grid spacing; for example, (1080 - 20) / 2 gives 530 px.
		if (position == 0) {
			holder.layout_item_back.setVisibility(View.VISIBLE);
			holder.layout_item_singer.setVisibility(View.INVISIBLE);
			
			holder.txt_name_band.setText(band_name);
			
			int margin = context.getResources().getDimensionPixelOffset(R.dimen.grid_space);
			int height = (ApplicationEx.mScreenWidth-margin)/2;
			ViewGroup.LayoutParams rlp = holder.layout_item_singer.getLayoutParams();
			rlp.height = height;
			holder.layout_item_singer.setLayoutParams(rlp);
			
		}else {
			holder.layout_item_back.setVisibility(View.INVISIBLE);
			holder.layout_item_singer.setVisibility(View.VISIBLE);
			
			holder.txt_name_singer.setText(bandGroup.getName());
			holder.txt_job.setText(bandGroup.getRolename());
			// Members with a cover load it with a "?preview" suffix. Members without one get their
			// bitmap cleared, so a recycled cell does not show another member's picture, and they
			// get the same half-width height.
			if (bandGroup.getDefe() != null && bandGroup.getDefe().length() >0) {
				ImageLoader.getInstance().displayImage("http://media.example:8080"+bandGroup.getDefe()+"?preview", holder.img_singer_bg);
			}else {
				holder.img_singer_bg.setImageBitmap(null);
				
				int margin = context.getResources().getDimensionPixelOffset(R.dimen.grid_space);
				int height = (ApplicationEx.mScreenWidth-margin)/2;
				ViewGroup.LayoutParams rlp = holder.layout_item_singer.getLayoutParams();
				rlp.height = height;
				holder.layout_item_singer.setLayoutParams(rlp);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		View layout_item_back,layout_item_singer;
		TextView txt_name,txt_name_singer,txt_name_band,txt_job;
		ImageView img_singer_bg;
	}
	
}
