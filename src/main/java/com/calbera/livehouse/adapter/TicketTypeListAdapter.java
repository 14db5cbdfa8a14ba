/*
 * Lists a show's ticket types with name, remaining count and price, and marks one as chosen.
 * setupAdapter loads the tickets, stores whether the show has ended and picks the default choice;
 * getView then styles each row from that flag, the ticket's status and count, and the chosen
 * index.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.model.PlayInfoNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 演出票种：名称、余票、价格。未结束的演出默认选中第一个在售、有余票、价格大于0的票种
 * (与界面默认选的一致)，选中为黑底白字；停售或售罄的用不可选底
 */
public class TicketTypeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list so the adapter shows no rows before setupAdapter is called.
	 */
	private List<PlayInfoNew.DetInfoTicket> list = new ArrayList<PlayInfoNew.DetInfoTicket>();
	private boolean isEnd = false;
	/**
	 * Index of the highlighted row; -1 matches no position, so no row looks chosen.
	 */
	private int chose = -1;

	public TicketTypeListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置票种列表和演出是否已结束，并刷新
	 */
	public void setupAdapter(List<PlayInfoNew.DetInfoTicket> mlist, boolean isEnd) {
		this.list = mlist;
		this.isEnd = isEnd;
		// Reset on every call so a choice from an earlier list never carries over. Example: for
		// [stopped, sold out, on sale at price 0, on sale with 5 left at a positive price] the
		// loop stops at index 3; for an ended show it stays -1.
		chose = -1;
		if (!isEnd && list != null) {
			for (int i = 0; i < list.size(); i++) {
				PlayInfoNew.DetInfoTicket item = list.get(i);
				// A free ticket can still get the selectable look, but it is never the default
				// choice.
				if (item.getLastcount() > 0 && "yes".equals(item.getTicketstatus())
						&& item.getSaleprice() > 0) {
					chose = i;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tickettype, null);
			holder.item_ticket_layout = (RelativeLayout) convertView.findViewById(R.id.item_ticket_layout);
			holder.txt_ticket_name = (TextView) convertView.findViewById(R.id.txt_ticket_name);
			holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlayInfoNew.DetInfoTicket item = list.get(position);
		holder.txt_ticket_name.setText(item.getTicketname());
		if (item.getSaleprice() == 0) {
			holder.txt_price.setText("免费");
		} else {
			holder.txt_price.setText("￥" + item.getSaleprice());
		}

		// The status check uses "yes".equals, so a null status counts as not on sale.
		boolean onSale = "yes".equals(item.getTicketstatus());
		// Not being on sale wins over the count; an on-sale ticket shows its remaining number,
		// such as 5 left, or sold out when the count is zero or less.
		if (!onSale) {
			holder.txt_count.setText("停售");
		} else if (item.getLastcount() > 0) {
			holder.txt_count.setText("余" + item.getLastcount() + "张");
		} else {
			holder.txt_count.setText("已售罄");
		}

		int color;
		// Only tickets of an unfinished show that are on sale and have tickets left get the
		// selectable look; all others get the gray unselectable background, chosen or not.
		if (!isEnd && onSale && item.getLastcount() > 0) {
			holder.item_ticket_layout.setBackgroundResource(position == chose ? R.drawable.rectangle_black
					: R.drawable.ticket_show_ticket_n);
			color = context.getResources().getColor(position == chose ? R.color.white : R.color.black);
		} else {
			holder.item_ticket_layout.setBackgroundResource(R.drawable.ticket_show_ticket_not);
			color = context.getResources().getColor(R.color.gray);
		}
		holder.txt_ticket_name.setTextColor(color);
		holder.txt_count.setTextColor(color);
		holder.txt_price.setTextColor(color);
		return convertView;
	}

	class ViewHolder {
		RelativeLayout item_ticket_layout;
		TextView txt_ticket_name, txt_count, txt_price;
	}
}
