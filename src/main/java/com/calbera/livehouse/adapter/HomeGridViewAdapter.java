/*
 * Turns a list of PlayInfo shows into grid cells. Each cell shows the cover image, venue, start
 * time, title and the first ticket type's price, and shows whose start time has passed are dimmed
 * and badged. updateListView swaps in a new backing list and refreshes. addItemLast appends to the
 * current list without notifying, so the caller must call notifyDataSetChanged afterwards. getView
 * reuses cells through a ViewHolder stored as each view's tag.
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
import com.calbera.livehouse.model.PlayInfo;
import com.calbera.livehouse.utils.DateUtil;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<PlayInfo> mInfos;
	
	public HomeGridViewAdapter(Context mContext,List<PlayInfo> infos){
		this.mContext=mContext;
		this.mInfos=infos;
	}
	
	/**
	 * The adapter keeps the caller's list reference, not a copy, so later changes to that list
	 * show up on the next refresh.
	 */
	public void updateListView(List <PlayInfo>datas){
		this.mInfos=datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null or empty list reports zero cells, so getView is not called for it.
		if(mInfos!=null&&mInfos.size()>0){
			return mInfos.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(mInfos!=null&&mInfos.size()>0){
			return mInfos.get(position);
		}else {
			// With no data this returns the boxed Integer 0, not a PlayInfo.
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to mInfos in place, so mInfos must be non-null. A null or empty argument is ignored.
	 */
	public void addItemLast(List <PlayInfo>datas){
		if(datas!=null&&datas.size()>0){
			for (PlayInfo info : datas) {
				mInfos.add(info);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.infos_list, null);
			holder.layout_item=convertView.findViewById(R.id.layout_item);
			holder.imageView=(ImageView)convertView.findViewById(R.id.img_item);
			holder.img_default=(ImageView)convertView.findViewById(R.id.img_default);
			holder.img_end=(ImageView)convertView.findViewById(R.id.img_end);
			holder.txt_address=(TextView)convertView.findViewById(R.id.txt_address);
			holder.txt_time_address=(TextView)convertView.findViewById(R.id.txt_time_address);
			holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_introduce=(TextView)convertView.findViewById(R.id.txt_introduce);
			holder.txt_money_sign=(TextView)convertView.findViewById(R.id.txt_money_sign);
			holder.txt_money=(TextView)convertView.findViewById(R.id.txt_money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}	
		
		PlayInfo show_info=mInfos.get(position);
		
		// The price is the first ticket type's sale price, cut at the decimal point. For example,
		// a sale price of 80.0 becomes "80" and is shown as "80起". With no ticket types, the cell
		// shows "0起".
		if (show_info.getTickettypeList().size()>0) {
			String low_price=show_info.getTickettypeList().get(0).getSaleprice()+"";
			String[] array_price=low_price.split("\\.");
			if(array_price.length>0)
				holder.txt_money.setText(array_price[0]+"起");
			else
				holder.txt_money.setText(low_price+"起");
		}else {
			holder.txt_money.setText("0起");
		}
		
		holder.txt_address.setText(show_info.getVenues_name());
		// For a start time of the form yyyy-MM-dd HH:mm:ss, characters 5 to 16 give MM-dd HH:mm.
		// The string needs at least 16 characters.
		holder.txt_time_address.setText(show_info.getStarttime().subSequence(5, 16));
		holder.txt_name.setText(show_info.getTitle());
		holder.txt_money_sign.setText("￥");

		// This must come after the price is set, because a show whose issale is "no" overwrites
		// both price fields with the free-ticket label.
		if (show_info.getIssale() != null) {
			if (show_info.getIssale().equals("no")) {
				holder.txt_money_sign.setText("免票");
				holder.txt_money.setText("");
			}
		}

		// The cover path is appended to the server host with "?preview". A missing cover clears
		// the image so a recycled cell does not keep the previous show's picture.
		if(show_info.getCover()!=null&&show_info.getCover().length()>0){
			ImageLoader.getInstance().displayImage("http://app.livemusic.example:8080"+show_info.getCover()+"?preview",holder.imageView);
		}else{
			holder.imageView.setImageBitmap(null);
			holder.imageView.setImageResource(0);
		}
		
		// Compare start time and now as yyyyMMddHHmm numbers to mark past shows
		String data_now=DateUtil.getDataNow();
		data_now=data_now.replace("-", "");
		data_now=data_now.replace(":", "");
		data_now=data_now.replace(" ", "");
		String data_start=show_info.getStarttime();
		data_start=data_start.replace("-", "");
		data_start=data_start.replace(":", "");
		data_start=data_start.replace(" ", "");
		// Keeps the first 12 digits, yyyyMMddHHmm, so seconds are dropped. Numbers of that size
		// are represented exactly as doubles, so the comparison is exact.
		double double_date_start=Double.parseDouble(data_start.substring(0,12));
		double double_date_now=Double.parseDouble(data_now);
		
		if(double_date_start<double_date_now){
			// Both branches set the color filter and the badge, because a recycled cell may still
			// carry the previous show's past-state styling.
			holder.imageView.setColorFilter(mContext.getResources().getColor(R.color.translucence_1));
			holder.img_end.setVisibility(View.VISIBLE);
		}else{
			holder.imageView.setColorFilter(0);
			holder.img_end.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	public class ViewHolder{
		View layout_item;
		TextView txt_introduce;
		TextView txt_address,txt_money_sign,txt_money,txt_time_address,txt_name;
		ImageView imageView;
		ImageView img_end;
		ImageView img_default;
	}
}
