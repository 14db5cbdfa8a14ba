/*
 * Builds the rows of a personal profile page. Every row is one message with its text, up to four
 * image thumbnails and a date, and the row at position 0 also carries a header with the profile's
 * name, signature, avatar, cover, and a tag or VIP icon. Message and profile data arrive through
 * the constructor and are replaced with updateAdapter and updateUserInfo, each of which redraws
 * the list. Tapping an image opens the image pager at that image, and tapping a row opens the
 * comment detail screen. Taps on the header's avatar or cover go to the listener set with
 * setOnAdapterItemClickListener, and the signed-in user's stored id, band flag and member grade
 * are read from the "user" preferences.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.activity.CommentDetailActivity;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 * 
 */
public class PersonalPageListAdapter extends BaseAdapter {

	private Context context;
	private List<Messages.MessagesItem> list = null;
	/**
	 * Profile shown in the header of row 0; when it is null, the header's name, signature, avatar
	 * and cover stay as the layout inflated them.
	 */
	private UserInfo.Info userInfo = null;
	/**
	 * Receives avatar and cover taps from the header; the handlers call it without a null check,
	 * so it must be set before those views are tapped.
	 */
	private onMsgAdapterItemClickListener MsgListener = null;
	private OnReplyAdapterItemClickListener ReplyListener = null;

	private View view;
	public void closeView() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	public PersonalPageListAdapter(Context context, List<Messages.MessagesItem> mList, UserInfo.Info UserInfo) {
		this.context = context;
		this.list = mList;
		this.userInfo = UserInfo;
	}

	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replacing the profile redraws all rows, though only row 0 reads it.
	 */
	public void updateUserInfo(UserInfo.Info UserInfo){
		this.userInfo = UserInfo;
		notifyDataSetChanged();
	}
	
	public void updateAdapter(List<Messages.MessagesItem> datas){
		this.list = datas;
		notifyDataSetChanged();
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row and ignores convertView, so no state carries over between
		// messages, at the cost of a fresh inflate and lookup pass for every row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_listview_personalpage, null);
		
		final TextView contentTvOnly = (TextView) view.findViewById(R.id.txt_only_content);
		
		final RelativeLayout layout_img1 = (RelativeLayout) view.findViewById(R.id.layout_img1);
		final RelativeLayout layout_img2 = (RelativeLayout) view.findViewById(R.id.layout_img2);
		final RelativeLayout layout_img3 = (RelativeLayout) view.findViewById(R.id.layout_img3);
		
		final TextView contentTv1 = (TextView) view.findViewById(R.id.item_content_img_one);
		final TextView contentTv2 = (TextView) view.findViewById(R.id.item_content_img_two);
		final TextView contentTv3 = (TextView) view.findViewById(R.id.item_content_img_three);
		
		TextView dayTv = (TextView) view.findViewById(R.id.txt_date);
		TextView monthTv = (TextView) view.findViewById(R.id.txt_month);
		
		ImageView img_one = (ImageView) view.findViewById(R.id.img_one);
		ImageView img_1 = (ImageView) view.findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) view.findViewById(R.id.img_2);
		ImageView img_3 = (ImageView) view.findViewById(R.id.img_3);
		ImageView img_4 = (ImageView) view.findViewById(R.id.img_4);
		ImageView img_5 = (ImageView) view.findViewById(R.id.img_3_1);
		ImageView img_6 = (ImageView) view.findViewById(R.id.img_3_2);
		
		TextView mine_tag = (TextView)view.findViewById(R.id.mine_tag);
		ImageView vip_icon = (ImageView)view.findViewById(R.id.vip_icon);
		View layout_title = view.findViewById(R.id.layout_title);
		View layout_msg_item = view.findViewById(R.id.layout_msg_item);
		ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
		ImageView img_head_title = (ImageView) view.findViewById(R.id.img_head_title);
		TextView txt_name_title = (TextView) view.findViewById(R.id.txt_name_title);
		TextView txt_signature = (TextView) view.findViewById(R.id.txt_signature);
		
		final Messages.MessagesItem data = list.get(position);

		ArrayList<ImageView> img_list = new ArrayList<ImageView>();

		// A null image array leaves the text-only view as inflated, while an empty array puts the
		// message text there instead of any image layout.
		if (data.getImages() != null) {
			
			final String[] img_path = data.getImages();
			if (img_path.length == 0) {
				contentTvOnly.setText(data.getText());
			}else {
				contentTvOnly.setVisibility(View.GONE);
				
				if (img_path.length >= 1) { //至少有一张图
					// The image count picks a layout and its slots: one image uses the single
					// large slot, two or three use the two-slot layout so a third image gets no
					// thumbnail, and four or more use the four-slot grid. The slot count never
					// exceeds the array length, so img_path[i] below stays in bounds; for example,
					// 5 images give 4 slots reading indexes 0 to 3.
					if (img_path.length == 1) {
						layout_img1.setVisibility(View.VISIBLE);
						layout_img2.setVisibility(View.GONE);
						layout_img3.setVisibility(View.GONE);
						
						img_list.add(img_one);
						contentTv1.setText(data.getText());
					}else if (img_path.length == 2 || img_path.length == 3) {
						layout_img1.setVisibility(View.GONE);
						layout_img2.setVisibility(View.VISIBLE);
						layout_img3.setVisibility(View.GONE);
						img_list.add(img_5);
						img_list.add(img_6);
						contentTv2.setText(data.getText());
					}else {
						layout_img3.setVisibility(View.VISIBLE);
						layout_img2.setVisibility(View.GONE);
						layout_img1.setVisibility(View.GONE);
						img_list.add(img_1);
						img_list.add(img_2);
						img_list.add(img_3);
						img_list.add(img_4);
						contentTv3.setText(data.getText());
					}
					
					for (int i = 0; i < img_list.size(); i++) {
						final int index = i;
						// Null or empty paths get the default drawable; other paths are loaded
						// with a "?preview" suffix added.
						if (img_path[i] != null && img_path[i].length()>0) {
							ImageLoader.getInstance().displayImage(img_path[i].replace("http://u", "http://u")+"?preview", img_list.get(i));
						}else {
							img_list.get(i).setImageResource(R.drawable.img_default);
						}
						
						// The index is copied into a final local so each handler opens the pager
						// at its own slot, and the full path array is passed so the pager can
						// reach images that have no thumbnail here.
						img_list.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String content = "";
								String likenum = "";
								if (data.getText() != "") {
									content = data.getText();
								}
								if (data.getLikeCount()!=null) {
									likenum = data.getLikeCount();
								}
								// The comment count is the reply list size as text, or "0" when
								// the message has no replies.
								String comnum;
								if (data.getReplies() != null && data.getReplies().size() > 0) { //有的有回复，有的没有回复
									comnum = "" + data.getReplies().size();
								}else {
									comnum = "0";
								}
								imageBrower(index, img_path, content, likenum,comnum,data);
							}
						});
					}
				}	
			}
		}
	
		
		// Date fields and both sections are reset first; row 0 then turns the header on, and any
		// message with a create time turns the message body on.
		dayTv.setText("");
		monthTv.setText("");
		layout_title.setVisibility(View.GONE);
		layout_msg_item.setVisibility(View.GONE);
		if (position == 0) {
			layout_title.setVisibility(View.VISIBLE);
			if (userInfo != null) {
				txt_name_title.setText(userInfo.getNick());
				txt_signature.setText(userInfo.getPerrsonnote());
				if (userInfo.getHeadphoto() != null && userInfo.getHeadphoto().length()>0) {
					ImageLoader.getInstance().displayImage(Utils.getPicUrl(userInfo.getHeadphoto()), img_head_title);
				}else {
					img_head_title.setImageResource(R.drawable.img_head);
				}
				
				if (userInfo.getCover() != null && userInfo.getCover().length()>0) {
					// 服务器的封面是完整地址，自己换的封面是本地图片
					ImageLoader.getInstance().displayImage(userInfo.getCover().contains("http://") ? userInfo.getCover()
							: ImageDownloader.Scheme.FILE.wrap(userInfo.getCover()), img_bg);
				}else {
					img_bg.setImageResource(R.drawable.find_mw_bg);
				}
				// The cover is clickable only on the signed-in user's own profile. Another user's
				// profile has no id until its reply arrives.
				if (SPUtils.getStringPreference(context, "user", "userid", "").equals(userInfo.getId())) {
					img_bg.setEnabled(true);
				}else {
					img_bg.setEnabled(false);
				}
				
				img_head_title.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						//会将图片作为回调返回。  点击图片分发不同方法。在后台实现要分情况
						MsgListener.onAdapterItemClick(v, position);
					}
				});
				img_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//会将图片作为回调返回
						MsgListener.onAdapterItemClick(v, position);
					}
				});
			}
			
			//显示v标志还是vip标志
			boolean isSelf = userInfo != null && SPUtils.getStringPreference(context, "user", "userid", "").equals(userInfo.getId());
			// The locally stored band flag only counts on the user's own profile; on anyone else's
			// profile it is forced to "0", so only the profile's own flag can show the tag.
			String isband = isSelf ? SPUtils.getStringPreference(context, "user", "isband", "0") : "0";
			
			// The tag shows if the viewed profile says "1", or on the signed-in user's own profile
			// if the locally stored flag says "1". Otherwise, on the own profile only, a VIP icon
			// is drawn from the locally stored grade, which defaults to "D".
			if ((userInfo != null && "1".equals(userInfo.getIsband())) || "1".equals(isband)) { //显示加v标识，其他显示vip
				mine_tag.setVisibility(View.VISIBLE);
				Log.i("PersonalPageList", " userInfo.getIsband() ===== "+(userInfo != null ? userInfo.getIsband() : null));
			}else if (isSelf) {
				vip_icon.setVisibility(View.VISIBLE);
				//取用户本地vip标识
				String vipStr = SPUtils.getStringPreference(context, "user", "membergrade", "D");
				Log.i("PersonalPageList", " vipStr ===== "+vipStr);
				Utils.setVipIcon(vipStr, vip_icon, 1);
			}
		}
		
		if (data != null) {
			if (data.getCreateTime() != null) {
				layout_msg_item.setVisibility(View.VISIBLE);
				// createTime is in seconds: it is scaled to milliseconds for the elapsed time,
				// which is then rounded up to whole days. For 30 hours, 108,000,000 ms becomes
				// 1250 after the three integer divisions and 1.25 after dividing by 1000.0f, and
				// ceil gives 2, which takes the second branch.
				long t = Long.parseLong(data.getCreateTime());
				long time = System.currentTimeMillis() - (t * 1000);
				String dates = DateUtil.getDateFormat(t);
				long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
				// Up to two days, both branches put DateUtil's standard date in the month field
				// and clear the day field. Beyond two days the formatted date is split, with the
				// characters at indexes 8–9 going to the day field and those at 5–6 plus 月 going
				// to the month field.
				if (day <= 1) {//时间不足24小时,显示正常时间
					monthTv.setText(DateUtil.getStandardDate(data.getCreateTime()));
					dayTv.setText("");
				} else if (1 < day && day <= 2) {//时间超过24小时，不足48小时
					monthTv.setText(DateUtil.getStandardDate(data.getCreateTime()));
					dayTv.setText("");
				} else if (day > 2) {//时间超过48小时
					dayTv.setText(dates.substring(8, 10));
					monthTv.setText(dates.substring(5, 7) + "月");
				}
			}
		}
		
		// Tapping elsewhere on the row sends the whole message, serialized into a bundle under
		// "data", to the comment detail screen.
		view.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ImageData", data);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * Packs everything the pager reads into one bundle under "data": the message, all image URLs,
	 * the starting index, the text, the like and comment counts, and a type string naming the
	 * calling page.
	 */
	private void imageBrower(int position, String[] urls, String content,
			String likenum, String comnum,
			Messages.MessagesItem data) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ImageData", data);
		bundle.putStringArray("image_urls", urls);
		bundle.putInt("image_index", position);
		bundle.putString("content", content);
		bundle.putString("likenum", likenum);
		bundle.putString("commentnum", comnum);
		bundle.putString("type", "PersionalPageActivity");
		intent.putExtra("data", bundle);
		context.startActivity(intent);
	}

	private void setReplyView(List<Messages.RepliesItem> list ,LinearLayout parent, final int position){
		parent.removeAllViews();
		context.getResources().getDimensionPixelOffset(R.dimen.img_magin);
		for (int i = 0; i < list.size(); i++) {
			final  int index = i;
			Messages.RepliesItem item = list.get(i);
			String text = "<font color='#58bfe3'>"+item.getUserName()+"：</font>"+item.getText();
			final TextView txt_reply = new TextView(context);
			txt_reply.setText(Html.fromHtml(text));
			txt_reply.setTextSize(14);
			txt_reply.setTextColor(context.getResources().getColorStateList(R.color.mainbody_standard));
			if (item.getUserId().equals(SPUtils.getStringPreference(context, "user", "userid", ""))) {
				txt_reply.setEnabled(true);
			}else {
				txt_reply.setEnabled(false);
			}
			txt_reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txt_reply.setBackgroundResource(R.color.bg_grey);
					//回调所在条目的position和所点击回复的位置
					ReplyListener.onReplyAdapterItemClick(v, position, index);
				}
			});
			parent.addView(txt_reply);
		}
	}
	private void setImage(Bitmap bitmap, int max_size, RelativeLayout img_layout) {
		
		int img_width = 0; 
		int img_height = 0;
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		//等比例压缩
		if (width > height) {
			img_width =max_size;
			img_height = img_width * height / width;
		}else if (height > width) {
			img_height = max_size;
			img_width = img_height * width / height;
		}else if (width == height) {
			img_width = max_size;
			img_height = max_size;
		}
		
		RelativeLayout.LayoutParams rly_img = new RelativeLayout.LayoutParams(img_width, img_height);
		
		ImageView img_one = new ImageView(context);
		img_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img_one.setImageBitmap(bitmap);
		
		img_layout.addView(img_one,rly_img);
	}

	//对外暴露的接口
	public interface onMsgAdapterItemClickListener {
		void onAdapterItemClick(View v, int position);
	}
	public void setOnAdapterItemClickListener(onMsgAdapterItemClickListener listener){
		MsgListener = listener;
	}
	
	public interface OnReplyAdapterItemClickListener {
		void onReplyAdapterItemClick(View v, int position, int childpos);
	}
	public void setOnReplyAdapterItemClickListener(OnReplyAdapterItemClickListener listener){
		ReplyListener = listener;
	}
	
}
