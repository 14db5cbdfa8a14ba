/*
 * Base for the recommendation lists: it holds the items, inflates item_recommend rows, caches
 * their image and two TextViews in a ViewHolder, and hands each item with its holder to the
 * subclass's bind. showImage gives subclasses one shared way to load a picture or fall back to a
 * default drawable.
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
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * 推荐页三个列表共用的行(item_recommend)：图片、名称和一行内容，子类只负责填写一项
 */
public abstract class RecommendAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Typed as a list of any subtype of T so that RecommendVenueAdapter can pass a List<?> with T
	 * set to Object.
	 */
	private List<? extends T> list;

	public RecommendAdapter(Context context, List<? extends T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void updateAdapter(List<? extends T> mlist) {
		this.list = mlist;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list is only read here after getCount reported rows, so it is non-null at this
		// point.
		bind(list.get(position), holder);
		return convertView;
	}

	/** 填写一行 */
	protected abstract void bind(T item, ViewHolder holder);

	/** 显示图片，没有图片时显示默认图 */
	protected static void showImage(ImageView img, String path, int defaultRes) {
		if (path != null && path.length() > 0) {
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(path), img);
		} else {
			// The pending load is cancelled before the default is set, so a recycled ImageView is
			// not overwritten later by a picture for the item it showed before.
			ImageLoader.getInstance().cancelDisplayTask(img);
			img.setImageResource(defaultRes);
		}
	}

	static class ViewHolder {
		ImageView img_item;
		TextView txt_name, txt_content;
	}
}
