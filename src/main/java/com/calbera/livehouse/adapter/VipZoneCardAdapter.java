/*
 * Shows a list of VIP cards in item_mycard_card rows, with each row's content chosen by the card's
 * usage mode. getView fetches the card and passes it with the row's holder to the private setData
 * overload. The public setData replaces the whole list and refreshes. The type given at
 * construction applies to every row and only affects styling applied at inflation.
 */
package com.calbera.livehouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.VipCard;
import com.calbera.livehouse.utils.DateUtil;

import java.util.List;

public class VipZoneCardAdapter extends BaseAdapter{
	/**
	 * Must be non-null, since getCount and getItem use it without a check.
	 */
	List<VipCard.VipCards> list;
	private Context context;
	private int mType;
	private LayoutInflater inflater;
	private OnVipZoneItemClickListener VipItemlistener = null;
	public VipZoneCardAdapter(Context context, List<VipCard.VipCards> datas,int type, LayoutInflater inflater) {
		this.context = context;
		this.list = datas;
		this.mType = type;
		this.inflater = inflater;
	}
	
	public void setData(List<VipCard.VipCards> datas){
		list = datas;
		notifyDataSetChanged();
	}
	

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Everything in this branch runs once per inflated row, including loading the bold
			// typeface from assets for the price text; recycled rows keep these settings.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycard_card, null);
			LinearLayout vipZoneLL = (LinearLayout) convertView.findViewById(R.id.item_vipzone_ll);
			View shadow_view = convertView.findViewById(R.id.shadow_view);
			holder.cardPriceTv = (TextView) convertView.findViewById(R.id.item_vipzone_nameTv);
			holder.typeTv = (TextView) convertView.findViewById(R.id.item_vipzone_typeTv);
			holder.freeTv = (TextView) convertView.findViewById(R.id.item_vipzone_freeTv);
			holder.termTV = (TextView) convertView.findViewById(R.id.item_vipzone_termTv);
			holder.venueTV = (TextView) convertView.findViewById(R.id.item_vipzone_venueTv);
			holder.timeTV = (TextView) convertView.findViewById(R.id.item_vipzone_timeTv);
			
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Bold.otf");
			holder.cardPriceTv.setTypeface(typeface);
			
			// Type 2 hides the shadow and swaps the background at inflation only, which is enough
			// because mType cannot change after construction.
			if(mType == 2){
				shadow_view.setVisibility(View.GONE);
				vipZoneLL.setBackgroundResource(R.drawable.myticket_c);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VipCard.VipCards data = list.get(position);
		Log.i("VipZoneCardAdapter ", "type ===   "+mType+"list.size()  ==== "+list.size());
		Log.i("VipZoneCardAdapter ", "data  = "+data);
		setData(data, holder);
		return convertView;
	}

	/**
	 * Clears every text except typeTv first, so a recycled row never shows a previous card's
	 * price, terms, venue or period when the new card's branch leaves them unset.
	 */
	private void setData(VipCard.VipCards data, ViewHolder holder) {
		// Mode 1 shows the reduce_discount amount. Mode 2 hides the price and shows the gift text.
		// Any other mode leaves the row's texts empty.
		holder.cardPriceTv.setText("");
		holder.freeTv.setText("");
		holder.termTV.setText("");
		holder.venueTV.setText("");
		holder.timeTV.setText("");
		if(Integer.valueOf(data.getUsage_mode())!= null){
			// A mode 1 card with a null reduce_condition is shown without an amount limit.
			if(1 == data.getUsage_mode()){
				holder.typeTv.setVisibility(View.VISIBLE);
				holder.cardPriceTv.setVisibility(View.VISIBLE);
				holder.freeTv.setVisibility(View.GONE);
				// 售价
				holder.cardPriceTv.setText("¥"+data.getReduce_discount());
				// 使用条件
				if(data.getReduce_condition() != null){
					// A condition of 100 gives "满100元可用"; unlike mode 2, an empty string still
					// counts as a condition here.
					holder.termTV.setText("满"+data.getReduce_condition()+"元可用");
				}else{
					holder.termTV.setText("不限金额");
				}
				// 场馆
				if("".equals(data.getVenueName()) || data.getVenueName() == null){
					holder.venueTV.setText("不限场馆使用");
				}else{
					if(data.getVenueName() != null && !"".equals(data.getVenueName())){
						holder.venueTV.setText("限" + data.getVenueName() + "使用");
					}
				}
				
				// The validity period is written only when both begin and end are non-zero;
				// otherwise timeTV stays empty.
				if(data.getBegin_time() != 0 && data.getEnd_time() != 0){
					holder.timeTV.setText(DateUtil.getDateFormatNew(data.getBegin_time(), data.getEnd_time()));
				}
			}else if(2 == data.getUsage_mode()){
				// Gift cards hide the type and price views and show the gift text in freeTv
				// instead.
				holder.typeTv.setVisibility(View.GONE);
				holder.cardPriceTv.setVisibility(View.GONE);
				holder.freeTv.setVisibility(View.VISIBLE);
				// 免费权益
				holder.freeTv.setText(data.getGift());
				// 使用条件
				if(data.getReduce_condition() == null || "".equals(data.getReduce_condition())){
					holder.termTV.setText("不限金额");
				}else{
					holder.termTV.setText("满"+data.getReduce_condition()+"元可用");
				}
				// 场馆
				if("".equals(data.getVenueName()) || data.getVenueName() == null){
					holder.venueTV.setText("不限场馆使用");
				}else{
					if(!"".equals(data.getVenueName()) && data.getVenueName() != null){
						holder.venueTV.setText("限"+data.getVenueName() +"使用");
					}
				}
				// The period follows the same both-non-zero rule as mode 1.
				if(data.getBegin_time() != 0 && data.getEnd_time() != 0){
					holder.timeTV.setText(DateUtil.getDateFormatNew(data.getBegin_time(), data.getEnd_time()));
				}
			}
		}
	}
	
	public void setOnVipZoneItemClickListener(OnVipZoneItemClickListener listener) {
		VipItemlistener = listener;
	}

	public interface OnVipZoneItemClickListener {
		public void OnVipZoneItemClick(View v, int position);
	}
	
	/**
	 * Caches the six text views; the layout and shadow views are needed only at inflation and so
	 * are not kept.
	 */
	class ViewHolder {
		TextView cardPriceTv, typeTv;
		TextView freeTv;
		TextView termTV, venueTV ,timeTV;
	}
}
