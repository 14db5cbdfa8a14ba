/*
 * Feeds a ListView of posted messages, binding each Messages.MessagesItem into an inflated
 * item_listview_createmsg row. Row 0 also shows a header with the current user's cover, avatar and
 * member badge, taken from userInfo and SharedPreferences. Each row binds author, text with a
 * seven-line fold, time, badge, likes, replies and up to nine thumbnails. Most taps go to the
 * onMsgAdapterItemClickListener with the row position, and reply taps go to
 * OnReplyAdapterItemClickListener with the row and reply index, so both listeners must be set
 * before rows are tapped. The shared view field tracks the one open popup, so opening another
 * closes it first.
 */
package com.calbera.livehouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.activity.ReportActivity;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.photoview.CircleImageView;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseAdapter {

	private Context context;
	private List<Messages.MessagesItem> list;
	private UserInfo.Info userInfo;
	/**
	 * Only the value "all" enables the follow/delete handling in getView; any other value hides
	 * both.
	 */
	private String type;
	private onMsgAdapterItemClickListener MsgListener = null;
	private OnReplyAdapterItemClickListener ReplyListener = null;
	/**
	 * Last popup opened by img_msg_function or img_report; closeView hides it, so at most one
	 * popup is open across all rows.
	 */
	private View view;

	/**
	 * The list reference is kept as given, and addItemLast and addItemTop mutate that same list.
	 */
	public MessageListAdapter(Context mContext,
			List<Messages.MessagesItem> mList, UserInfo.Info UserInfo, String type) {
		this.context = mContext;
		this.list = mList;
		this.userInfo = UserInfo;
		this.type = type;
	}

	/**
	 * Caches only the two text views that the post() runnable reaches after binding; every other
	 * view is looked up again on each getView call.
	 */
	class ViewHolder {
		TextView txt_context_large;
		TextView txt_context_more;
	}

	/**
	 * Called before another popup is shown and after the report screen is launched.
	 */
	public void closeView() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0, not an item, when the list is null or empty.
		return list != null && list.size() > 0 ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateUserInfo(UserInfo.Info UserInfo) {
		this.userInfo = UserInfo;
	}

	/**
	 * Replaces the backing reference and redraws, unlike the add methods.
	 */
	public void updateAdapter(List<Messages.MessagesItem> datas) {

		this.list = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without notifyDataSetChanged, so the caller must refresh; the list must not be null
	 * when datas is non-empty.
	 */
	public void addItemLast(List<Messages.MessagesItem> datas) {
		if (datas != null && datas.size() > 0) {
			list.addAll(datas);
		}
	}

	/**
	 * Each element is inserted at index 0, so the batch ends up reversed: datas [a, b, c] becomes
	 * c, b, a ahead of the old items. There is no refresh here either.
	 */
	public void addItemTop(List<Messages.MessagesItem> datas) {
		if (datas != null && datas.size() > 0) {
			for (Messages.MessagesItem msg : datas) {
				list.add(0, msg);
			}
		}
	}

	/**
	 * Rows are recycled, so every visibility, text and enabled state that a previous item could
	 * have changed is reset before this item is bound.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_createmsg, null);
			holder = new ViewHolder();
			holder.txt_context_large = (TextView) convertView.findViewById(R.id.txt_context_large);
			holder.txt_context_more = (TextView) convertView.findViewById(R.id.txt_context_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 布局标题
		View layout_title = convertView.findViewById(R.id.layout_title);

		ImageView img_bg = (ImageView) convertView.findViewById(R.id.img_bg);// 封面图片
		CircleImageView img_head_title = (CircleImageView) convertView
				.findViewById(R.id.img_head_title);// 用戶頭像
		TextView txt_name_title = (TextView) convertView
				.findViewById(R.id.txt_name_title);// 用戶名称
		ImageView img_head_level_title = (ImageView) convertView
				.findViewById(R.id.img_head_level_title);
		TextView mine_tag_title = (TextView) convertView
				.findViewById(R.id.mine_tag_title);

		// 布局主要
		View layout_msg_item = convertView.findViewById(R.id.layout_msg_item);
		// 布局回复和点赞
		View layout_reply_like = convertView
				.findViewById(R.id.layout_reply_like);
		// 布局点赞列表
		View layout_like_detail = convertView
				.findViewById(R.id.layout_like_detail);

		// 布局点赞
		View layout_like = convertView.findViewById(R.id.layout_like);
		// 布局回复
		View layout_reply = convertView.findViewById(R.id.layout_reply);
		// 布局關注
		View layout_Concern = convertView.findViewById(R.id.layout_Concern);

		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.layout_img12);
		// 布局 回复列表
		LinearLayout layout_write_reply = (LinearLayout) convertView
				.findViewById(R.id.layout_write_reply);

		TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);// 发消息用户名称
		// 關注点击
		TextView txt_care = (TextView) convertView.findViewById(R.id.txt_care);
		TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);

		TextView txt_delete = (TextView) convertView
				.findViewById(R.id.txt_delete);// 删除
		TextView txt_like_detail = (TextView) convertView
				.findViewById(R.id.txt_like_detail);// 点赞用户列表

		TextView txt_like = (TextView) convertView.findViewById(R.id.txt_like);// 点赞
		TextView txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);// 回复

		// 功能菜单
		ImageView img_msg_function = (ImageView) convertView
				.findViewById(R.id.img_msg_function);

		// 举报按钮
		View txt_report = convertView.findViewById(R.id.txt_report);
		ImageView img_report = (ImageView) convertView
				.findViewById(R.id.img_report);

		ImageView vip_icon = (ImageView) convertView.findViewById(R.id.vip_icon);
		TextView mine_tag = (TextView) convertView.findViewById(R.id.mine_tag);

		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set to
		// the minimum size or the icon draws with zero size.
		Drawable drawable_like_1 = context.getResources().getDrawable(R.drawable.find_mw_interaction_praise); //点赞 底图
		Drawable drawable_like_2 = context.getResources().getDrawable(R.drawable.find_mw_details_praise_click); //已經點贊
		drawable_like_1.setBounds(0, 0, drawable_like_1.getMinimumWidth(),drawable_like_1.getMinimumHeight());
		drawable_like_2.setBounds(0, 0, drawable_like_2.getMinimumWidth(),drawable_like_2.getMinimumHeight());
		// Clears text left over from the item this recycled row showed before.
		txt_name.setText("");
		holder.txt_context_large.setText("");
		txt_time.setText("");
		txt_like_detail.setText("");
		txt_like.setCompoundDrawables(drawable_like_1, null, null, null);

		layout_title.setVisibility(View.GONE);
		layout_msg_item.setVisibility(View.GONE);
		txt_delete.setVisibility(View.GONE); // 删除
		layout_like_detail.setVisibility(View.GONE);
		layout_reply_like.setVisibility(View.GONE);
		// A previous binding may have disabled liking, so it is re-enabled before the likes check.
		layout_like.setEnabled(true);

		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);// 用戶頭像
		ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
		ImageView img_3 = (ImageView) convertView.findViewById(R.id.img_3);
		ImageView img_4 = (ImageView) convertView.findViewById(R.id.img_4);
		ImageView img_5 = (ImageView) convertView.findViewById(R.id.img_5);
		ImageView img_6 = (ImageView) convertView.findViewById(R.id.img_6);
		ImageView img_7 = (ImageView) convertView.findViewById(R.id.img_7);
		ImageView img_8 = (ImageView) convertView.findViewById(R.id.img_8);
		ImageView img_9 = (ImageView) convertView.findViewById(R.id.img_9);

		ImageView img_one = (ImageView) convertView.findViewById(R.id.img_one);

		// All nine thumbnails start hidden; only as many as the item has images are shown again
		// below.
		img_1.setVisibility(View.GONE);
		img_2.setVisibility(View.GONE);
		img_3.setVisibility(View.GONE);
		img_4.setVisibility(View.GONE);
		img_5.setVisibility(View.GONE);
		img_6.setVisibility(View.GONE);
		img_7.setVisibility(View.GONE);
		img_8.setVisibility(View.GONE);
		img_9.setVisibility(View.GONE);

		// Image index i is drawn in img_list.get(i), so this order decides which slot each image
		// uses.
		final ArrayList<ImageView> img_list = new ArrayList<ImageView>();
		img_list.add(img_1);
		img_list.add(img_2);
		img_list.add(img_3);
		img_list.add(img_4);
		img_list.add(img_5);
		img_list.add(img_6);
		img_list.add(img_7);
		img_list.add(img_8);
		img_list.add(img_9);

		// The header appears only on the first row, and that row still binds its own message
		// below.
		if (position == 0) {
			layout_title.setVisibility(View.VISIBLE);
			// 更新头部
			if (userInfo != null) {
				txt_name_title.setText(userInfo.getNick());
				if (userInfo.getCover() != null
						&& userInfo.getCover().length() > 0) {
					if (userInfo.getCover().contains("http://")) {
						Log.i("封面显示服务器返回的图片》》》》》》》》》》》》》",
								userInfo.getCover());
						ImageLoader.getInstance().displayImage(
								userInfo.getCover().replace("http://u",
												"http://u"), img_bg);
						
					} else {
						// 本地
						Log.i("封面显示本地的图片》》》》》》》》》》》》》",
								userInfo.getCover());
						ImageLoader.getInstance().displayImage(
								ImageDownloader.Scheme.FILE.wrap(userInfo
										.getCover()), img_bg);
					}

				} else {
					// 默认背景
					img_bg.setImageResource(R.drawable.find_mw_bg);
				}

				if (userInfo.getHeadphoto() != null
						&& userInfo.getHeadphoto().length() > 0) {
					ImageLoader.getInstance().displayImage(Utils.getPicUrl(userInfo.getHeadphoto()),
							img_head_title);
				} else {
					img_head_title.setImageResource(R.drawable.img_head);
				}
				
				// member tag：是否為超粉用戶
				if ( "1".equals(SPUtils.getStringPreference(context, "user", "isband", "-1")) ) { 
					mine_tag_title.setVisibility(View.VISIBLE);	// 顯示超粉
					Log.i("MessageList", "userInfo.getIsband()  ==== " + SPUtils.getStringPreference(context, "user", "isband", "-1"));
				}
				else {
					// Non-fan users get a level badge from the stored membergrade (default "D"),
					// passing 1 where message rows pass 0.
					img_head_level_title.setVisibility(View.VISIBLE);		// 顯示vip等級
					String vipStr_title = SPUtils.getStringPreference(context, "user", "membergrade", "D");
					Log.i("MessageList", "vipStr_title  ==== " + vipStr_title);
					Utils.setVipIcon(vipStr_title, img_head_level_title, 1 );	// 對應的vip icon
				}
				
			}

			// Header taps report position 0, and the listener tells the cover and avatar apart by
			// the view.
			img_bg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MsgListener.onAdapterItemClick(v, position);
				}
			});

			img_head_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MsgListener.onAdapterItemClick(v, position);
				}
			});

		}
		// A final copy of the item is needed so the thumbnail click listeners can capture it.
		final Messages.MessagesItem ImgData ;
		Messages.MessagesItem data = list.get(position);
		ImgData = data;
		// Items without a create time leave the message body hidden, so such a row shows nothing,
		// or only the header on row 0.
		if (data != null && data.getCreateTime() != null) {
			layout_msg_item.setVisibility(View.VISIBLE);

			txt_name.setText(data.getUsername());
	

			holder.txt_context_large.setText(data.getText());
		
			// 超过7行时折叠正文并显示展开按钮
			holder.txt_context_large.post(new Runnable() {
			
				@Override
				public void run() { 
					
					// Runs after layout, when getLineCount reflects the wrapped text: a 10-line
					// post shows the toggle and is clamped to 7 lines, while a 5-line post hides
					// the toggle.
					Log.i("当前"+position, ""+holder.txt_context_large.getLineCount());
					if(holder.txt_context_large.getLineCount()>7){
						holder.txt_context_more.setVisibility(View.VISIBLE);
						holder.txt_context_large.setMaxLines(7);					
						holder.txt_context_more.setText(R.string.message_content_more);
						holder.txt_context_more.setOnClickListener(new OnClickListener() {
						
							@Override
							public void onClick(View v) {
								// The label decides the action: the listed literal expands to the
								// full line count and swaps the label, and any other label
								// collapses back to 7 lines.
								if (holder.txt_context_more.getText().equals("阅读全文")) {
									holder.txt_context_large .setMaxLines(holder.txt_context_large.getLineCount());
									((TextView)v).setText(R.string.message_content);
									Log.i("阅读全文  onClick  "+position,""+holder.txt_context_large.getLineCount());
								}else  {
									holder.txt_context_large.setMaxLines(7);
									((TextView)v).setText(R.string.message_content_more);
									Log.i("收起  onClick  "+position,""+holder.txt_context_large.getLineCount());
								}				
							}
						});
					}else {
						holder.txt_context_more.setVisibility(View.GONE);
					}
										
				}
			});
			
			
			txt_time.setText(DateUtil.getStandardDate(data.getCreateTime()));

			if (data.getHeadphoto() != null && data.getHeadphoto().length() > 0) {
				ImageLoader.getInstance().displayImage(Utils.getPicUrl(data.getHeadphoto()), img_head);
			} else {
				img_head.setImageResource(R.drawable.img_head);
			}
			
			// member tag：是否為超粉用戶
			if ( "1".equals( data.getIsband() ) ) { 
				// The fan tag and the level icon are mutually exclusive, decided per item by
				// getIsband.
				mine_tag.setVisibility(View.VISIBLE);	// 顯示超粉
				vip_icon.setVisibility(View.GONE);	// 不顯示vip等級
			}
			else {
				vip_icon.setVisibility(View.VISIBLE);		// 顯示vip等級
				mine_tag.setVisibility(View.GONE);	// 不顯示超粉

				String vipStr = data.getMembergrade(); 
				Utils.setVipIcon(vipStr, vip_icon, 0);	// 對應的vip icon
				
			}

			// In the "all" view, the user's own messages hide the follow button and show delete,
			// matched against the stored userid.
			if (type.equals("all")) {

				if (data.getUserId().equals(
						SPUtils.getStringPreference(context, "user", "userid","" ))) {
					layout_Concern.setVisibility(View.GONE);
					txt_delete.setVisibility(View.VISIBLE);
				} else {
					// 是否关注
					data.getState_foucs();
				}

			} else {
				// Other views show neither follow nor delete.
				layout_Concern.setVisibility(View.GONE);
				txt_delete.setVisibility(View.GONE);
			}

			// Liker names are joined with "、", so likes by A, B and C read "A、B、C". If any liker
			// id equals the stored userid, the clicked icon is shown and liking is disabled.
			if (data.getLikes() != null && data.getLikes().size() > 0) {
				boolean istrue = false;
				String str_name = "";
				List<Messages.LikeItem> list = data.getLikes();
				for (int i = 0; i < list.size(); i++) {
					Messages.LikeItem item = list.get(i);
					if (i == 0) {
						str_name += item.getUserName();
					} else {
						str_name += "、" + item.getUserName();
					}
					if (item.getUserId().equals(
							SPUtils.getStringPreference(context, "user","userid", ""))) {
						istrue = true;
					}
				}

				if (istrue) {
					// 已点赞 不能再点赞
					txt_like.setCompoundDrawables(drawable_like_2, null, null, null);
					layout_like.setEnabled(false);
				}

				if (!str_name.equals("") && str_name.length() > 0) {
					txt_like_detail.setText(str_name);
					layout_like_detail.setVisibility(View.VISIBLE);
				}

			}

			// Clears reply views from the previous binding before rebuilding them.
			layout_write_reply.removeAllViews();

			Log.i("回复的list的长度", (data.getReplies() != null ? data.getReplies().size() : 0) + " >> " + position);
			if (data.getReplies() != null && data.getReplies().size() > 0) {					//做回復列表判斷有幾個回復
				setReplyView(data.getReplies(), layout_write_reply, position);
			}



			// getImages must return a non-null array of at most nine entries, one per slot in
			// img_list.
			final String[] img_path = data.getImages();
			if (img_path.length >= 1) {



				// 四张图片时按 2x2 排列
				if (img_path.length == 4) {
					// Four images use slots 1, 2, 4 and 5 instead of 1 to 4.
					img_list.clear();
					img_list.add(img_1);
					img_list.add(img_2);
					img_list.add(img_4);
					img_list.add(img_5);
				}
				for (int i = 0; i < img_path.length; i++) {

					// The loop index is copied into a final local so each listener opens the pager
					// at its own image.
					final int index = i;
					
					img_list.get(i).setVisibility(View.VISIBLE);


					if (img_path[i] != null && img_path[i].length() > 0) {
						// Appends "?preview" to the URL; a null or empty path shows img_default
						// instead.
						ImageLoader.getInstance().displayImage(img_path[i].replace("http://u","http://u") + "?preview", img_list.get(i));
					} else {
						img_list.get(i).setImageResource(R.drawable.img_default);
					}

					img_list.get(i).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							imageBrower(index, img_path, ImgData);

						}
					});

				}

			}


			// 查看用戶主頁
			img_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MsgListener.onAdapterItemClick(v, position);
				}
			});

			layout_Concern.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MsgListener.onAdapterItemClick(v, position);
				}
			});

			// 功能菜单
			img_msg_function.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggles the action bar: if it is already shown it is hidden; otherwise any
					// other open popup is closed and this one is recorded and shown.
					if (layout_reply_like.isShown()) {
						layout_reply_like.setVisibility(View.GONE);
					} else {
						closeView();
						view = layout_reply_like;
						layout_reply_like.setVisibility(View.VISIBLE);
					}

				}
			});

			// 举报
			img_report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (txt_report.isShown()) {
						txt_report.setVisibility(View.GONE);
					} else {
						closeView();
						view = txt_report;
						txt_report.setVisibility(View.VISIBLE);
					}

				}
			});

			// Captured so the report intent carries this row's message and author ids.
			final String msgId = data.getId();
			final String msgUserId = data.getUserId();
			txt_report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// ReportActivity receives the message id as LeaveId and the author id as
					// UserId.
					Intent reportIntent = new Intent(context,
							ReportActivity.class);

					reportIntent.putExtra("LeaveId", msgId);
					reportIntent.putExtra("UserId", msgUserId);
					context.startActivity(reportIntent);
					closeView();
				}
			});

			// 回复
			layout_reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Forwards the tap, then hides the action bar; like taps below do the same.
					MsgListener.onAdapterItemClick(v, position);
					layout_reply_like.setVisibility(View.GONE);
				}
			});

			// 点赞
			layout_like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MsgListener.onAdapterItemClick(v, position);
					layout_reply_like.setVisibility(View.GONE);
				}
			});

			// 删除
			txt_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MsgListener.onAdapterItemClick(v, position);
				}
			});

		}

		return convertView;
	}

	/**
	 * Packs everything into one bundle under the "data" extra. likenum becomes "" when the count
	 * is null, and commentnum is the reply count as text, e.g. 3 replies gives "3".
	 */
	private void imageBrower(int position, String[] urls,Messages.MessagesItem data) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ImageData", data);
		bundle.putStringArray("image_urls", urls);
		bundle.putInt("image_index", position);
		bundle.putString("content", data.getText());
		bundle.putString("likenum", data.getLikeCount() == null ? "" : data.getLikeCount());
		bundle.putString("commentnum", "" + (data.getReplies() == null ? 0 : data.getReplies().size()));
		bundle.putString("type", "MessageActivity");
		intent.putExtra("data", bundle);
		context.startActivity(intent);
	}

	/**
	 * 设置回复view
	 * 
	 * @param list
	 */
	private void setReplyView(List<Messages.RepliesItem> list,
			LinearLayout parent, final int position) {
		// Clears the parent again so repeated calls never stack duplicate replies.
		parent.removeAllViews();

		context.getResources().getDimensionPixelOffset(
				R.dimen.img_magin);

		for (int i = 0; i < list.size(); i++) {

			final int index = i;
			Messages.RepliesItem item = list.get(i);

			// The user name and reply text are concatenated into the markup before Html.fromHtml
			// parses it, so the name shows in the given colour followed by "：".
			String text = "<font color='#2358b0'>" + item.getUserName()
					+ "：</font>" + item.getText();

			final TextView txt_reply = new TextView(context);
			txt_reply.setText(Html.fromHtml(text));
			txt_reply.setTextSize(13);
			txt_reply.setTextColor(context.getResources().getColorStateList(
					R.color.mainbody_standard));

			// A disabled view runs no click listener, so only the current user's own replies
			// respond to taps.
			if (item.getUserId().equals(
					SPUtils.getStringPreference(context, "user", "userid",
							""))) {
				txt_reply.setEnabled(true);
			} else {
				txt_reply.setEnabled(false);
			}

			txt_reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped reply turns grey, then the row position and the reply's index in
					// getReplies are reported.
					txt_reply.setBackgroundResource(R.color.bg_grey);

					ReplyListener.onReplyAdapterItemClick(v, position, index);
				}
			});
			parent.addView(txt_reply);
		}
	}

	public void setOnAdapterItemClickListener(
			onMsgAdapterItemClickListener listener) {
		this.MsgListener = listener;
	}

	public interface onMsgAdapterItemClickListener {
		public void onAdapterItemClick(View view, int position);
	}

	public void setOnReplyAdapterItemClickListener(OnReplyAdapterItemClickListener listener) {
		this.ReplyListener = listener;
	}

	/**
	 * Listposition is the adapter row, and Replyposition is the index within that item's replies.
	 */
	public interface OnReplyAdapterItemClickListener {
		public void onReplyAdapterItemClick(View view, int Listposition, int Replyposition);
	}
}
