/*
 * Turns a list of Crowd.CrowdData entries into list rows showing name, venue, time remaining,
 * supporter count and a raising-progress bar, plus a hot or recommend label and a poster image.
 * setData supplies the list and addItemLast appends to it. getView recycles rows through a
 * ViewHolder stored in each row's tag and reads from the current list. A tap on a row is passed
 * with its position to the listener registered through setOnAdapterItemClickListener.
 */
package com.calbera.livehouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.Crowd;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.Collection;
import java.util.List;

@SuppressLint("NewApi")
public class CrowdAdapter extends BaseAdapter {
	private Context context;
	private List<Crowd.CrowdData> list;
	/**
	 * Shared scratch field that getView overwrites for each row it binds, so it only holds the
	 * correct entry during that call.
	 */
	private Crowd.CrowdData item;

	public CrowdAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list by reference and asks the attached view to redraw, so later changes to the
	 * caller's list show up in this adapter.
	 */
	public void setData(List<Crowd.CrowdData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place without notifying observers. setData must have supplied
	 * a non-null, modifiable list first.
	 */
	public void addItemLast(Collection<? extends Crowd.CrowdData> datas) {
		if (datas != null && datas.size() > 0) {
			list.addAll(datas);
		}
	}

	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	public Object getItem(int position) {
		// When the list is null or empty this returns the boxed Integer 0, not a CrowdData.
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_homecro, null);
			holder = new ViewHolder();

			holder.layout_item = (LinearLayout) convertView
					.findViewById(R.id.homecor_layout_item);
			holder.layout_pb = (RelativeLayout) convertView
					.findViewById(R.id.homecor_layout_pb);
			holder.txt_space_name = (TextView) convertView
					.findViewById(R.id.homecor_item_space_name);
			holder.txt_status = (TextView) convertView
					.findViewById(R.id.homecor_item_remain);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.homecor_item_name);
			holder.pb_raised = (ProgressBar) convertView
					.findViewById(R.id.homecor_item_pb);
			holder.txt_supportNum = (TextView) convertView
					.findViewById(R.id.homecor_item_pbtv);
			holder.txt_raiseProgress = (TextView) convertView
					.findViewById(R.id.homecor_item_pbtv1);
			holder.img_pic = (ImageView) convertView
					.findViewById(R.id.homecor_item_pic);
			holder.img_label = (ImageView) convertView
					.findViewById(R.id.homecor_item_label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);

		// 可用性
		holder.pb_raised.setEnabled(false);
		// The bar is disabled first because a recycled row keeps its last state. It is enabled
		// only at 100 or more, so 100 enables it and 99 leaves it disabled.
		if (item.getHasMoney() >= 100) {
			holder.pb_raised.setEnabled(true);
		}
		holder.pb_raised.setProgress(item.getHasMoney());

		holder.txt_supportNum.setText("已支持人数:" + item.getBuynumbers());
		holder.txt_raiseProgress.setText("筹集进度:" + item.getHasMoney() + "%");
		holder.txt_name.setText(item.getCrowdname());
		holder.txt_space_name.setText(item.getVenues_name());
		// Only an empty end time clears the status text. Any other value, null included, is passed
		// to DateUtil.getRemain.
		if (!"".equals(item.getEndtime())) {
			holder.txt_status.setText(DateUtil.getRemain(item.getEndtime()));
		} else {
			holder.txt_status.setText("");
		}

		// 设置标签
		if (item.getRecommand() == null && item.getHot() == null) {
			holder.img_label.setBackground(null);
		} else if (item.getHot() != null && item.getHot().equals("1")) {
			// A hot flag of "1" wins over the recommend flag. Otherwise a recommend flag of "1"
			// shows the recommend drawable, and every other combination clears the label.
			holder.img_label.setBackgroundResource(R.drawable.hot);
		} else if (item.getRecommand() != null
				&& item.getRecommand().equals("1")) {
			if (item.getRecommand().equals("0") && item.getHot().equals("0")) {
				holder.img_label.setBackground(null);
			} else {
				holder.img_label.setBackgroundResource(R.drawable.recommend);
			}
		} else {
			holder.img_label.setBackground(null);
		}

		// A null or empty picture path shows the bundled poster. Otherwise ImageLoader loads the
		// URL built by Utils.getPicUrl.
		if (item.getHomepicture() != null && item.getHomepicture().length() > 0) {
			ImageLoader.getInstance().displayImage(
					Utils.getPicUrl(item.getHomepicture()) , holder.img_pic);
		}else{
			holder.img_pic.setImageResource(R.drawable.activity_poster);
		}

		// The listener is attached on every bind so that it captures this row's position and not
		// the position of the row the view last showed. A listener must be registered before the
		// first tap.
		holder.layout_item.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowListener.onAdapterItemClick(v, position);
			}
		});
		return convertView;
	}

	/**
	 * Even positions get the color2 background and odd positions get color1. For example, 0 gets
	 * color2 and 3 gets color1. A null view is ignored.
	 */
	public void putColor2View(View v, int position) {
		if (v == null) {
			return;
		}
		if (position % 2 == 0) {
			v.setBackgroundResource(R.drawable.grid_color2_bg);
		} else {
			v.setBackgroundResource(R.drawable.grid_color1_bg);
		}
	}

	private onCrowdAdapterItemClickListener ShowListener = null;

	public interface onCrowdAdapterItemClickListener {
		public void onAdapterItemClick(View v, int position);
	}

	public void setOnAdapterItemClickListener(
			onCrowdAdapterItemClickListener listener) {
		this.ShowListener = listener;
	}

	/**
	 * Holds the child views looked up once when a row is inflated, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ProgressBar pb_raised;
		LinearLayout layout_item;
		RelativeLayout layout_pb;
		TextView txt_name;
		TextView txt_time;
		TextView txt_space_name;
		ImageView img_pic;
		ImageView img_label;
		TextView txt_status;
		TextView txt_supportNum;
		TextView txt_raiseProgress;

	}
}
