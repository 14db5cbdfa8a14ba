/*
 * Binds a list of order records to order rows in a list view. Each row shows the order code,
 * purchase time, unit price and count, total, a shortened title, a cover image, and a status
 * chosen from the order status and the show's start time. Callers build it with a context and a
 * list and replace the list through setupAdapter. A click listener must be registered with
 * setOnAdapterItemClickListener before rows are tapped, because both the state area and the cover
 * forward taps to it with the row position. Rows are reused through a ViewHolder kept in each
 * view's tag.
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
import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.OrderInfo;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 我的订单list
 * 
 * 
 */
public class MineOrderListAdapter extends BaseAdapter{

	private Context context;
	private List<OrderInfo.OrderInfoItem> list;
	/**
	 * Receives taps on a row's state area or cover; getView's click handlers call it without a
	 * null check, so it has to be set before rows are tapped.
	 */
	private onOrderAdapterItemClickListener OrderListener = null;
	
	public MineOrderListAdapter(Context context, List<OrderInfo.OrderInfoItem> mlist){
		this.context = context;
		this.list = mlist;
	}
	/**
	 * Swaps in the given list reference rather than copying its items, then redraws; passing null
	 * makes getCount return 0.
	 */
	public void setupAdapter(List<OrderInfo.OrderInfoItem> mlist){
		this.list = mlist;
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
		// A new row inflates the layout once and caches each child lookup in a holder stored as
		// the tag; a recycled row reads that holder back, so every field set below must be set on
		// each call or the previous order's value stays.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_order, null);
			holder.layout_state = convertView.findViewById(R.id.layout_state);
			holder.img_order = (ImageView)convertView.findViewById(R.id.img_order);
			holder.txt_order_id = (TextView) convertView.findViewById(R.id.txt_order_id);
			holder.txt_order_time = (TextView) convertView.findViewById(R.id.txt_order_time);
			holder.txt_order_name = (TextView) convertView.findViewById(R.id.txt_order_name);
			holder.txt_order_price = (TextView) convertView.findViewById(R.id.txt_order_price);
			holder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);
			holder.txt_order_tip = (TextView) convertView.findViewById(R.id.txt_order_tip);
			holder.txt_order_status = (TextView) convertView.findViewById(R.id.txt_order_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OrderInfo.OrderInfoItem order_item = list.get(position);
		Double str_price = order_item.getTotalprice();
		holder.txt_order_id.setText("订单号："+order_item.getOrdercode());
		// Drops the first five characters of the purchase time string.
		holder.txt_order_time.setText(order_item.getBuytime().substring(5));
		
		Log.i("MineOrder    str_price === "+str_price);
		// Unit price is derived as total over count, so a total of 300.0 with a count of 3 shows
		// ￥100.0 × 3, while the next line shows the total itself.
		holder.txt_order_price.setText("￥"+(str_price/order_item.getNumble())+ " × "+order_item.getNumble()); //显示单价和数量
		holder.txt_order_num.setText(str_price+"");
		
		// Titles longer than 30 characters are cut to their first 30 plus an ellipsis.
		if (order_item.getTitle().length() > 30) {
			String str_title = order_item.getTitle().substring(0, 30);
			holder.txt_order_name.setText(str_title+"...");
		}else {
			holder.txt_order_name.setText(order_item.getTitle());
		}
		
		
		// Both times are reduced to bare digit strings by stripping dashes, colons and spaces, so
		// they can be compared as numbers below.
		String data_now = DateUtil.getDataNow();
		data_now = data_now.replace("-", "");
		data_now = data_now.replace(":", "");
		data_now = data_now.replace(" ", "");
		
		//演出时间
		String data_start = order_item.getStarttime();
		data_start = data_start.replace("-", "");
		data_start = data_start.replace(":", "");
		data_start = data_start.replace(" ", "");
		// Keeps the first 12 digits, which for a year-month-day hour:minute:second time ends at
		// the minutes; starttime must have at least 12 characters left after stripping, or
		// substring throws.
		data_start = data_start.substring(0, 12);
		
		//1、购买成功：状态为1
		//2、待付款：还在有效期内
		//3、已过期：就是已过消费日期的
		if (order_item.getOrderstatus().equals("1")) {
			holder.txt_order_tip.setText("购买成功");
			holder.txt_order_status.setText("查看详情");
			holder.txt_order_status.setVisibility(View.VISIBLE);
			holder.txt_order_status.setTextColor(context.getResources().getColorStateList(R.color.mainbody_standard));
			holder.layout_state.setEnabled(true);
		}else {
			// Any status other than "1" counts as unpaid. A start time earlier than now means
			// expired, with the status link hidden and the state area disabled; otherwise the
			// order awaits payment and gets a red pay link. Each branch sets text, visibility,
			// colour and enabled state because recycled rows carry those values over.
			if (Double.parseDouble(data_start) < Double.parseDouble(data_now)) {
				holder.txt_order_tip.setText("已过期");
				holder.txt_order_status.setVisibility(View.GONE);
				holder.txt_order_status.setTextColor(context.getResources().getColorStateList(R.color.mainbody_standard));
				holder.layout_state.setEnabled(false);
			}else {
				holder.txt_order_tip.setText("待付款");
				holder.txt_order_status.setText("去支付");
				holder.txt_order_status.setVisibility(View.VISIBLE);
				holder.txt_order_status.setTextColor(context.getResources().getColorStateList(R.color.red_3));
				holder.layout_state.setEnabled(true);
			}
		}
		
		//设置图片
		if (order_item.getCover() != null && order_item.getCover().length()>0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(order_item.getCover()), holder.img_order);
		}else {
			holder.img_order.setImageResource(R.drawable.musician_cover); 
		}
		
		// Listeners are replaced on every bind so they capture this call's position, not the
		// position the recycled view first showed.
		holder.layout_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderListener.onAdapterItemClick(v,position);
			}
		});
		
		holder.img_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderListener.onAdapterItemClick(v,position);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		View layout_state;
		ImageView img_order;
		TextView txt_order_id,txt_order_time,txt_order_name,txt_order_price,txt_order_num,txt_order_tip,txt_order_status;
	}
	
	//对外暴露的接口
	public interface onOrderAdapterItemClickListener {
		void onAdapterItemClick(View v, int position);
	}
	
	public void setOnAdapterItemClickListener(onOrderAdapterItemClickListener listener){
		OrderListener = listener;
	}

	
}
