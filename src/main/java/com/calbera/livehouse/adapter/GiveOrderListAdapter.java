/*
 * Shows gifted ticket orders from a list of GiveOrderInfo.GiveTicket. Each row shows the receive
 * time, the buyer's nick, the title, the presale price and a cover image. The status button of
 * each row is routed to an onOrderAdapterItemClickListener, together with the row position. Rows
 * are reused through a ViewHolder kept in the view tag.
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
import com.calbera.livehouse.model.GiveOrderInfo;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

public class GiveOrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; setupAdapter replaces it, and getCount treats null as empty.
     */
    private List<GiveOrderInfo.GiveTicket> list;

    public GiveOrderListAdapter(Context mContext, List<GiveOrderInfo.GiveTicket> mlist) {
        this.context = mContext;
        this.list = mlist;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged so the visible rows are rebound.
     */
    public void setupAdapter(List<GiveOrderInfo.GiveTicket> mlist) {
        this.list = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer 0 instead of a ticket when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate item_listview_give_order and cache their views in a holder; recycled
        // rows read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_give_order, null);
            holder.img_order = (ImageView) convertView.findViewById(R.id.img_order);
            holder.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
            holder.txt_order_time = (TextView) convertView.findViewById(R.id.txt_order_time);
            holder.txt_order_name = (TextView) convertView.findViewById(R.id.txt_order_name);
            holder.txt_order_price = (TextView) convertView.findViewById(R.id.txt_order_price);
            holder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);
            holder.txt_order_status = (TextView) convertView.findViewById(R.id.txt_order_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiveOrderInfo.GiveTicket ticket_item = list.get(position);
        holder.txt_order_time.setText("接收时间：" + ticket_item.getBuytime());
        // Wraps the nick in quotation marks, followed by the purchase label.
        holder.txt_nick.setText("“" + ticket_item.getNick() + "” 购买");
        holder.txt_order_name.setText(ticket_item.getTitle());
        holder.txt_order_price.setText(ticket_item.getPresaleprice());
        // With a cover name the image is loaded by ImageLoader from the address built by
        // Utils.getPicUrl.
        if (ticket_item.getCover() != null && ticket_item.getCover().length() > 0) {
            ImageLoader.getInstance().displayImage(Utils.getPicUrl(ticket_item.getCover()), holder.img_order);
        } else {
            // Clearing both the resource and the bitmap keeps a recycled row from still showing
            // the previous ticket's cover.
            holder.img_order.setImageResource(0);
            holder.img_order.setImageBitmap(null);
        }
        // Re-set on each bind so the click reports this row's current position. The handler calls
        // OrderListener without a null check, so a listener must be registered before any status
        // tap.
        holder.txt_order_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListener.onAdapterItemClick(v, position);
            }
        });
        return convertView;
    }

    /**
     * Set through setOnAdapterItemClickListener and shared by every row's status button.
     */
    private onOrderAdapterItemClickListener OrderListener = null;

    public void setOnAdapterItemClickListener(onOrderAdapterItemClickListener listener) {
        OrderListener = listener;
    }

    public interface onOrderAdapterItemClickListener {
        public void onAdapterItemClick(View v, int position);
    }

    class ViewHolder {
        ImageView img_order;
        TextView txt_order_name;
        TextView txt_order_num;
        TextView txt_order_time;
        TextView txt_order_price;
        TextView txt_nick;
        TextView txt_order_status;
    }
}
