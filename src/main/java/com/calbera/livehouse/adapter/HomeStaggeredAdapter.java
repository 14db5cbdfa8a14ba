/*
 * Shows a fixed array of drawable resource ids as a grid of images, one per position. Each cell
 * inflates item_gridview_home and caches its ImageView in a ViewHolder stored in the view tag.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbera.livehouse.R;

public class HomeStaggeredAdapter extends BaseAdapter {

    private Context context;
    private int layoutId;
    private int[] to;

    /**
     * Drawable resource ids, in display order.
     */
    private int[] img_list;

    public HomeStaggeredAdapter(Context context, int layoutId, int[] list, int[] to) {
        this.img_list = list;
        this.context = context;
        this.layoutId = layoutId;
        this.to = to;
    }

    @Override
    public int getCount() {
        // A null or empty array yields 0 cells.
        return img_list != null && img_list.length > 0 ? img_list.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id at the position, or the boxed 0 when the array is null or empty.
        return img_list != null && img_list.length > 0 ? img_list[position] : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_home, null);
            ViewHolder holder = new ViewHolder();
            holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
            convertView.setTag(holder);
        }
        // Reached by both new and recycled cells; setting the image every time makes a reused cell
        // show this position's drawable.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.img_item.setImageResource(img_list[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView img_item;
    }

}
