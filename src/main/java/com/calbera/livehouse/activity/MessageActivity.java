/*
 * Shows a paged message board with two feeds: every message, or only messages from followed users.
 * From it the user can reply to, like and delete messages or replies. Each server call builds a
 * DataRequest with a parser and hands it to buildData. Its callback replaces msg_list on a type 1
 * load or appends to it on a type 2 load, then notifies the shared adapter. Paging runs on
 * per-feed counters that are bumped before the answer arrives, compared against page_now. Follow
 * state comes from a list cached in the local database and is stamped onto each item of the all
 * feed before it is shown.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.MessageListAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Friend.FriendItem;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.Reply;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.model.parser.MessageParse;
import com.calbera.livehouse.model.parser.ReplyParse;
import com.calbera.livehouse.photoview.CircleImageView;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Serves as its own pull-to-refresh, click, long-click and list item listener, so all of these
 * callbacks share the fields below.
 */
public class MessageActivity extends DefaultActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener ,AdapterView.OnItemClickListener, View.OnLongClickListener{

	private RelativeLayout mTitleLayout;
	private ImageView image_back, img_add, img_bg;
	private TextView txt_all_msg, txt_focus_msg, txt_send, txt_name_title,txt_msg_tip;
	private CircleImageView img_head_title;
	private PullToRefreshListView msg_all_listview;
	/**
	 * Static so that the static mHandler can reach it; it stays null until initView has run, which
	 * mHandler checks before using it.
	 */
	private static MessageListAdapter msg_adapter;
	/**
	 * Holds "all" or "focus" and picks which request refreshing and paging send.
	 */
	private String Show = "all";
	private View view_bottom,layout_send,layout_top;
	/**
	 * Adapter positions index straight into this list, so a position stays valid only until the
	 * next type 1 load replaces the list.
	 */
	private List<Messages.MessagesItem> msg_list;
	/**
	 * Follow records that setFoucs matches against message authors.
	 */
	private List<Friend.FriendItem> foucs_list;
	private EditText edit_chat;
	/**
	 * Next page to ask for on the focus feed; it is set to -1 when page 0 comes back empty, which
	 * stops pull-up paging.
	 */
	private int page_foucs = 0;
	/**
	 * Next page to ask for on the all feed, bumped each time a request is sent.
	 */
	private static int page_all = 0;
	/**
	 * Page number of the latest request, or -1 after a response that carried no list; pull-up only
	 * fetches when a feed counter is above it.
	 */
	private int page_now = 0;
	private static UserInfo.Info userInfo;
	/**
	 * Index in msg_list of the message being replied to; layout_reply sets it and sending resets
	 * it to -1.
	 */
	private int click = -1;
	/**
	 * Time of the last back press counted by exit().
	 */
	private long exitTime;
	private PopupWindow pop_delete, pop_cover;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_leave_message);
	}

	@Override
	public void initView() {
		layout_send = findViewById(R.id.layout_send);
		edit_chat = (EditText) findViewById(R.id.edit_chat);
		txt_send = (TextView) findViewById(R.id.txt_send);
		view_bottom = findViewById(R.id.view_bottom);
		layout_top = findViewById(R.id.layout_top);
		txt_all_msg = (TextView) findViewById(R.id.txt_all_msg);
		txt_focus_msg = (TextView) findViewById(R.id.txt_focus_msg);
		txt_msg_tip = (TextView) findViewById(R.id.txt_msg_tip);
		img_add = (ImageView) findViewById(R.id.img_add);
		image_back = (ImageView) findViewById(R.id.image_back);
		initTitleView();
		//绑定数据源
		userInfo = getUserInfo();
		msg_list = new ArrayList<Messages.MessagesItem>();
		msg_all_listview = (PullToRefreshListView) findViewById(R.id.msg_all_list);
		// The adapter is given the same list object that msg_list points to, so later appends show
		// up after notifyDataSetChanged.
		msg_adapter = new MessageListAdapter(MessageActivity.this, msg_list, userInfo, "all");
		msg_adapter.setOnAdapterItemClickListener(MSGListener);
		msg_adapter.setOnReplyAdapterItemClickListener(ReplyListener);
		msg_all_listview.setAdapter(msg_adapter);
		// The list stays hidden until the first successful all-feed response makes it visible.
		msg_all_listview.setVisibility(View.GONE);
		setList(msg_all_listview);
		foucs_list = new ArrayList<Friend.FriendItem>();
		//设置关注信息
		if (getAllFoucsList() != null) {
			foucs_list = getAllFoucsList();
		} else {
			getFcousListReqs();
		}
		// Counters start at 0, so this first request asks for page 0 and leaves page_all at 1 and
		// page_now at 0.
		page_all = 0;
		page_foucs = 0;
		getMessageListReqs(page_all, 1);
	}
	private void initTitleView()
	{
		mTitleLayout = (RelativeLayout)findViewById(R.id.layout_title);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		img_head_title = (CircleImageView) findViewById(R.id.img_head_title);
		txt_name_title = (TextView) findViewById(R.id.txt_name_title);
	}

	private void setTitleview() {
		if (userInfo != null) {
			txt_name_title.setText(userInfo.getNick());
			if (userInfo.getCover() != null && userInfo.getCover().length() > 0) {
				Log.i("封面显示服务器返回的图片》》》》》》》getCover》》》",
						userInfo.getCover());
				if (userInfo.getCover().contains("http://")) {
					
					Log.i("封面显示服务器返回的图片》》》》》》》》》》》》》",
							userInfo.getCover());
					ImageLoader.getInstance().displayImage(
							userInfo.getCover().replace("http://u",
									"http://u"), img_bg);
				} else {
					Log.i("封面显示本地的图片》》》》》》》》》》》》》",
							userInfo.getCover());
					ImageLoader.getInstance().displayImage(
							ImageDownloader.Scheme.FILE.wrap(userInfo.getCover()), img_bg);
				}

			} else {
				img_bg.setImageResource(R.drawable.find_mw_bg);
			}
			if(userInfo.getHeadphoto()!=null&&userInfo.getHeadphoto().length()>0)
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(userInfo.getHeadphoto()), img_head_title);
			else
				img_head_title.setImageResource(R.drawable.img_head);
		}
		// Tapping the cover background opens the cover chooser popup.
		img_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 设置封面
				showUpdateCover();
				
				
			}
		});
	}
	/*
	 * 设置上拉下拉刷新的文字
	 */
	private void setList(PullToRefreshListView plv)
	{
		// BOTH turns on pull-down, which reloads page 0, and pull-up, which loads the next page.
		// The header proxy (true, false) and the footer proxy (false, true) get their labels set
		// separately.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.refresh_form_top_pull_label));
		plv.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refresh_form_top_release_label));
		plv.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.refresh_form_top_refreshing_label));
		plv.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.refresh_from_bottom_pull_label));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.refresh_from_bottom_release_label));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.refresh_from_bottom_refreshing_label));
		plv.setOnRefreshListener(this);
	}
	@Override
	public void logicDispose() {
	}

	@Override
	public void listener() {
		txt_send.setOnClickListener(this);
		txt_all_msg.setOnClickListener(this);
		txt_focus_msg.setOnClickListener(this);
		txt_msg_tip.setOnClickListener(this);
		img_add.setOnClickListener(this);
		img_add.setOnLongClickListener(this);
		image_back.setOnClickListener(this);
		msg_all_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View parent, int position,
			long id) {
		// Tapping a row hides the reply bar and keyboard and has the adapter close any view it has
		// open.
		layout_send.setVisibility(View.INVISIBLE);
		closeKeyboard(edit_chat);
		msg_adapter.closeView();
	}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.img_add:
				Intent intent = new Intent(MessageActivity.this, MessageCreateActivity.class);
				intent.putExtra("type", "MessageActivity");
				startActivity(intent);
				break;
				
			default:
				break;
			}
			// A long press opens the screen for writing a new message instead of the image picker.
			return true;	// 长按已处理，松手时不再当作点击打开选图
		}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add:
			// The "type" extra tells the picker which screen started it.
			Intent intent = new Intent(MessageActivity.this, ImageSelectActivity.class);
			intent.putExtra("type", "MessageActivity");
			startActivity(intent);
			break;
		case R.id.txt_send:
			// The text is trimmed, so a reply made only of spaces is not sent.
			String str_edit = edit_chat.getText().toString().trim();
			if(!str_edit.equals("") &&str_edit.length()>0 )
			{
			// click must already hold a valid row position. The reply tap in MSGListener is what
			// sets it.
			Messages.MessagesItem item = msg_list.get(click);
			replyMessageReqs(item.getId(), str_edit, click);
			}
			// Reset whether or not anything was sent, so the next send needs a fresh reply tap.
			click = -1;
			edit_chat.setText("");
			layout_send.setVisibility(View.INVISIBLE);
			closeKeyboard(edit_chat);
			break;

		case R.id.image_back:
			MessageActivity.this.finish();
			break;
		case R.id.txt_all_msg:
			// Switching tabs restarts that feed at page 0 with a replacing load, then swaps the
			// segmented-control backgrounds to mark the chosen side.
			Show = "all";
			page_all = 0;
			getMessageListReqs(page_all, 1);
			txt_all_msg.setBackgroundResource(R.drawable.find_mw_segmented_control_left);
			txt_focus_msg.setBackgroundResource(R.drawable.find_mw_segmented_control_right);

			break;
		case R.id.txt_focus_msg:
			Show = "focus";
			page_foucs = 0;
			getMsgFoucsListReqs(page_foucs, 1);
			txt_focus_msg.setBackgroundResource(R.drawable.find_mw_segmented_control_r);
			txt_all_msg.setBackgroundResource(R.drawable.find_mw_segmented_control_l);
			break;

		default:
			break;
		}
	}


	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both counters are reset and the user info is reloaded into the adapter before page 0 of
		// the current feed is fetched again.
		page_all = 0;
		page_foucs = 0;
		userInfo = getUserInfo();
		msg_adapter.updateUserInfo(userInfo);
		if (Show.equals("all")) {
			getMessageListReqs(page_all, 1);
		} else {
			getMsgFoucsListReqs(page_foucs, 1);
		}
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (Show.equals("all")) {
			// After the first load page_now is 0 and page_all is 1, so 1 > 0 fetches page 1,
			// leaving page_now 1 and page_all 2. When no request is sent, onRefreshComplete still
			// has to run or the footer spinner keeps showing.
			if (page_all > page_now) {
				getMessageListReqs(page_all, 2);
			}
			else
			{
				msg_all_listview.onRefreshComplete();
			}
		} else {
			// If page 0 of the focus feed came back empty, page_foucs is -1 and -1 > 0 fails, so
			// the pull just ends.
			if (page_foucs > page_now) {
				getMsgFoucsListReqs(page_foucs, 2);
			}
			else
			{
				msg_all_listview.onRefreshComplete();
			}
		}
	}

	/**
	 * Opens a full-screen, non-focusable confirm popup below view_top. type "msg" deletes the
	 * whole message at position, and any other type deletes the reply at index inside that
	 * message.
	 */
	private void showDelete(final String topic, final String reply,
			final int position, final String type, final int index,
			final View parent) {
		View layout_delete = layoutInflater.inflate(
				R.layout.pop_message_delete, null);
		pop_delete = new PopupWindow(layout_delete, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop_delete.setFocusable(false);
		pop_delete.showAsDropDown(findViewById(R.id.view_top));
		Button btn_delete = (Button) layout_delete
				.findViewById(R.id.btn_delete);
		Button btn_cancle = (Button) layout_delete
				.findViewById(R.id.btn_cancle);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (type.equals("msg")) {
					removeMessageReqs(topic, position);
				} else {
					removeReplyReqs(topic, reply, position, index);
				}
				// The popup closes right away; the list changes only when the server reports
				// success.
				pop_delete.dismiss();

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancelling clears the background of the tapped view, which drops whatever
				// highlight the adapter gave it.
				parent.setBackgroundResource(0);
				pop_delete.dismiss();

			}
		});
	}
	/*
	 * 弹出更换封面选择框
	 */
	private void showUpdateCover() {
		View layout_cover = layoutInflater.inflate(
				R.layout.pop_cover, null);
		pop_cover = new PopupWindow(layout_cover, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop_cover.setFocusable(true);
		pop_cover.setBackgroundDrawable(new BitmapDrawable());
		pop_cover.setOutsideTouchable(true);
		pop_cover.showAsDropDown(findViewById(R.id.view_top));
		layout_cover.setOnTouchListener(new View.OnTouchListener() {
			

			// Any touch on the popup layout dismisses it; returning false leaves the event
			// unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				if (pop_cover != null && pop_cover.isShowing()) {
					pop_cover.dismiss();
					pop_cover = null;
				}

				return false;
			}
		});
		TextView txt_update_cover = (TextView) layout_cover
				.findViewById(R.id.txt_update_cover);
		txt_update_cover.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the single-image picker, tagged with this screen as the caller.
				Intent intent=new Intent(MessageActivity.this,ImageSelectOneActivity.class);
				intent.putExtra("type", "MessageActivity");
				startActivity(intent);
				pop_cover.dismiss();
			}
		});

	}
	// 获取关注的留言
	private void getMsgFoucsListReqs(final int page, final int type) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// TreeMap keeps the parameters in key order: page, token, user.
		treeMap.put("page", page + "");
		treeMap.put("user",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));
		// page_now records the page just asked for, and page_foucs moves on before the response
		// arrives, so a second pull-up during a request asks for the following page.
		page_now = page;
		page_foucs++;
		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/bulletin/myfocus";
		dr.showDialgFlag = true;
		dr.jsonParse = new MessageParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Messages>() {

			public void processData(Messages paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {

					if (paramObject.getList() != null) {
						List<Messages.MessagesItem> list_temp = paramObject.getList();
						// An empty page 0 shows a notice, brings the title header back and sets
						// page_foucs to -1 so that pull-up stops.
						if (page_now == 0 && list_temp.size() == 0) {
							Utils.showToast(context, R.string.tip_no_list);
							mTitleLayout.setVisibility(View.VISIBLE);
							page_foucs =-1;
						} else {
							mTitleLayout.setVisibility(View.GONE);
						}
						if (type == 1) {
							msg_list = list_temp;
							msg_adapter.updateAdapter(msg_list);
							msg_all_listview.onRefreshComplete();
						} else {
							msg_list.addAll(list_temp);
							msg_adapter.notifyDataSetChanged();
							msg_all_listview.onRefreshComplete();
						}
						// The id of the first item on the page is saved under "MsgId" in the
						// "user" preferences.
						if (list_temp.size() > 0) {
							SPUtils.setStringPreferences(context, "user", "MsgId",
									list_temp.get(0).getId());
						}
					} else
					{
						// A success with no list marks page_now -1 and only ends the refresh.
						page_now= -1;
						msg_all_listview.onRefreshComplete();
					}

				} else {
					msg_all_listview.onRefreshComplete();
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}

			}
		});
	}

	// 获取所有留言
	private void getMessageListReqs(final int page, final int type) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("page", page + "");
		treeMap.put("user",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));
		page_now = page;
		page_all++;
		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/bulletin/list";
		dr.showDialgFlag = false;
		dr.jsonParse = new MessageParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Messages>() {

			public void processData(Messages paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("获取所有留言成功", ">>>>>>>>>>>>>>>>>>>>>");

					if (paramObject.getList() != null) {
						List<Messages.MessagesItem> list_temp = paramObject.getList();
						// Follow state has to be set before the adapter sees the items, because
						// the adapter reads it while binding rows.
						list_temp = setFoucs(list_temp);
						if (page_now == 0 && list_temp.size() == 0) {
							Utils.showToast(context, R.string.tip_no_list);
							mTitleLayout.setVisibility(View.VISIBLE);
						} else {
							mTitleLayout.setVisibility(View.GONE);
						}
						if (type == 1) {
							msg_list = list_temp;
							msg_adapter.updateAdapter(msg_list);
							msg_all_listview.onRefreshComplete();
						} else {
							msg_list.addAll(list_temp);
							msg_adapter.notifyDataSetChanged();
							msg_all_listview.onRefreshComplete();
						}
						msg_all_listview.setVisibility(View.VISIBLE);

					} else
					{
						page_now= -1;
						msg_all_listview.onRefreshComplete();
					}

				} else {
					msg_all_listview.onRefreshComplete();
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}

			}
		});
	}

	// 回复留言
	private void replyMessageReqs(final String topic, final String text,
			final int position) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("topic", topic);
		treeMap.put("text", text);
		treeMap.put("user",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/bulletin/reply";
		dr.showDialgFlag = true;
		dr.jsonParse = new ReplyParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Reply>() {

			public void processData(Reply paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {

					if (Show.equals("all")) {
						Messages.MessagesItem msg_tem = msg_list.get(position);
						List<Messages.RepliesItem> reply_list = msg_tem
								.getReplies();
						Messages.RepliesItem reply_item = new Messages.RepliesItem();
						reply_item.setId(paramObject.getId());
						reply_item.setText(text);
						// Time is stored as whole seconds in a string; for example 12345678 ms
						// becomes "12345".
						reply_item.setCreateTime("" + System.currentTimeMillis() / 1000);
						reply_item.setUserId(SPUtils.getStringPreference(
								MessageActivity.this, "user", "userid", ""));
						// The nickname is used when it is non-empty, otherwise the username.
						if(userInfo.getNick()!=null&&userInfo.getNick().length()>0)
						reply_item.setUserName(userInfo.getNick());
						else
							reply_item.setUserName(userInfo.getUsername());
						reply_list.add(reply_item);
						msg_tem.setReplies(reply_list);
						msg_adapter.notifyDataSetChanged();
					} else {
						Messages.MessagesItem msg_tem = msg_list.get(position);
						List<Messages.RepliesItem> reply_list = msg_tem
								.getReplies();
						Messages.RepliesItem reply_item = new Messages.RepliesItem();
						reply_item.setId(paramObject.getId());
						reply_item.setText(text);
						reply_item.setCreateTime("" + System.currentTimeMillis() / 1000);
						reply_item.setUserId(SPUtils.getStringPreference(
								MessageActivity.this, "user", "userid", ""));
						if(userInfo.getNick()!=null&&userInfo.getNick().length()>0)
						reply_item.setUserName(userInfo.getNick());
						else
							reply_item.setUserName(userInfo.getUsername());						
						reply_list.add(reply_item);
						msg_tem.setReplies(reply_list);
						msg_adapter.notifyDataSetChanged();
					}

				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	// 点赞留言
	private void likeMessageReqs(final String topic, final int position) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("topic", topic);
		treeMap.put("user",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/bulletin/like";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<BaseResult>() {

			public void processData(BaseResult paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {

					if (Show.equals("all")) {
						Messages.MessagesItem msg_tem = msg_list.get(position);
						List<Messages.LikeItem> like_list = msg_tem.getLikes();
						Messages.LikeItem like_item = new Messages.LikeItem();

						like_item.setUserId(SPUtils.getStringPreference(context,
								"user", "userid", ""));
						if(userInfo.getNick()!=null&&userInfo.getNick().length()>0)
						like_item.setUserName(userInfo.getNick());
						else
							like_item.setUserName(userInfo.getUsername());	
						like_list.add(like_item);
						msg_adapter.notifyDataSetChanged();
					} else {

						Messages.MessagesItem msg_tem = msg_list.get(position);
						List<Messages.LikeItem> like_list = msg_tem.getLikes();
						Messages.LikeItem like_item = new Messages.LikeItem();

						like_item.setUserId(SPUtils.getStringPreference(context,
								"user", "userid", ""));
						if(userInfo.getNick()!=null&&userInfo.getNick().length()>0)
						like_item.setUserName(userInfo.getNick());
						else
							like_item.setUserName(userInfo.getUsername());							
						like_list.add(like_item);
						msg_adapter.notifyDataSetChanged();
					}

				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	// 删除个人留言
	private void removeMessageReqs(final String topic, final int position) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("topic", topic);
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/bulletin/remove";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<BaseResult>() {

			public void processData(BaseResult paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					if (Show.equals("all")) {
						int size = msg_list.size();
						if (size > 0)
							msg_list.remove(position);
						msg_adapter.notifyDataSetChanged();
					} else {
						int size = msg_list.size();
						if (size > 0)
							msg_list.remove(position);
						msg_adapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	// 删除留言的回复
	private void removeReplyReqs(final String topic, final String reply,
			final int position, final int index) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("topic", topic);
		treeMap.put("reply", reply);
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/bulletin/removeReply";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<BaseResult>() {

			public void processData(BaseResult paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					List<Messages.RepliesItem> reply_list;
					if (Show.equals("all")) {
						reply_list = msg_list.get(position).getReplies();
						reply_list.remove(index);
						msg_adapter.notifyDataSetChanged();
					} else {
						reply_list = msg_list.get(position).getReplies();
						reply_list.remove(index);
						msg_adapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	/**
	 * Gets the message position and the reply position from the adapter and opens the delete popup
	 * in "reply" mode for that reply.
	 */
	private MessageListAdapter.OnReplyAdapterItemClickListener ReplyListener = new MessageListAdapter. OnReplyAdapterItemClickListener(){

		@Override
		public void onReplyAdapterItemClick(View v, int position,
				int replyposition) {
			Messages.MessagesItem item = msg_list.get(position);
			Messages.RepliesItem repliyItem = item.getReplies()
					.get(replyposition);
			showDelete(item.getId(), repliyItem.getId(), position, "reply",
					replyposition, v);			
		}
		
	};
	/**
	 * Dispatches taps inside a row by view id. Delete opens the confirm popup and like sends a
	 * like. Reply opens the reply bar. The two head images open the author's profile or the user's
	 * own profile.
	 */
	private MessageListAdapter.onMsgAdapterItemClickListener MSGListener = new MessageListAdapter.onMsgAdapterItemClickListener() {

		public void onAdapterItemClick(View v, int position) {
			Messages.MessagesItem item = msg_list.get(position);
			switch (v.getId()) {			
			case R.id.txt_delete:
				showDelete(item.getId(), "", position, "msg", 0, v);
				break;
			case R.id.layout_like:
				likeMessageReqs(item.getId(), position);
				break;
			case R.id.layout_reply:
				// The edit box is made focusable first so that requestFocus and the forced
				// keyboard work on it.
				edit_chat.setFocusable(true);
				edit_chat.setFocusableInTouchMode(true);
				edit_chat.requestFocus();
				layout_send.setVisibility(View.VISIBLE);
				// Remembers which message the text typed next is a reply to.
				click = position;
				openKeyboard(edit_chat);
				break;
			case R.id.img_bg:
				showUpdateCover();			
				break;
			case R.id.img_head:
				Intent intent_personal=new Intent(MessageActivity.this,PersonalPageActivity.class);
				intent_personal.putExtra("type", "other");
				intent_personal.putExtra("userid", item.getUserId());
				intent_personal.putExtra("nick", item.getUsername());
				intent_personal.putExtra("mine_name", userInfo.getNick());
				startActivity(intent_personal);
				break;
			case R.id.img_head_title:
				Intent intent_mine=new Intent(MessageActivity.this,PersonalPageActivity.class);
				intent_mine.putExtra("type", "mine");
				intent_mine.putExtra("userid", SPUtils.getStringPreference(MessageActivity.this, "user",
						"userid", ""));
				intent_mine.putExtra("nick", userInfo.getNick());
				intent_mine.putExtra("mine_name", userInfo.getNick());
				startActivity(intent_mine);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the follow list and rewrites the database cache with it. Rows are deleted before the
	 * new ones are added; in the other order the fresh rows would be wiped.
	 */
	private void getFcousListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(MessageActivity.this, "user",
						"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://app.example:8080/app/focus/focusList";
		dr.showDialgFlag = false;
		dr.jsonParse = new FriendParser();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Friend>() {

			public void processData(Friend paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					foucs_list = paramObject.getList();
					deleteFoucsList();
					addFoucsList(foucs_list);

				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	/**
	 * Sets each item's state_foucs as follows: -1 for the user's own message, 3 for an author with
	 * a follow record whose isfocus is "1", 2 for a record with any other isfocus value, and 0
	 * when there is no record. For example, an author matched by getByflowerid with isfocus "0"
	 * gets 2. The inner loop keeps going after a match, so the last matching record decides the
	 * state.
	 */
	private List<Messages.MessagesItem> setFoucs(
			List<Messages.MessagesItem> list_temp) {
		for (Messages.MessagesItem msg_item : list_temp) {
			int state_foucs = 0;
			//自己的留言
			if (msg_item.getUserId().equals(SPUtils.getStringPreference(MessageActivity.this, "user", "userid", ""))) {
				state_foucs = -1;
			} else {
				for (Friend.FriendItem friend_item : foucs_list) {
					if (msg_item.getUserId()
							.equals(friend_item.getByflowerid())) {
						if (friend_item.getIsfocus().equals("1")) {
							state_foucs = 3;
						} else {
							state_foucs = 2;
						}
						continue;
					}
				}
			}
			msg_item.setState_foucs(state_foucs);
		}
		return list_temp;
	}

	/**
	 * Each database helper opens its own DbOperator and closes it before returning. The result is
	 * whatever the database returns, which replaces the empty list created first.
	 */
	private List<Friend.FriendItem> getAllFoucsList() {
		List<FriendItem> mlist = new ArrayList<FriendItem>();
		DbOperator db = DbFactory.NewDbOperator(MessageActivity.this);
		mlist = db.getAllFoucsList(context);
		db.close(); 
		return mlist;
	}

	private void addFoucsList(List<FriendItem> FoucsList) {
		DbOperator db = DbFactory.NewDbOperator(MessageActivity.this);
		db.addFoucsList(context, FoucsList);
		db.close();
	}

	private void deleteFoucsList() {
		DbOperator db = DbFactory.NewDbOperator(MessageActivity.this);
		db.deleteFoucsList(context);
		db.close();
	}

	/**
	 * 关闭键盘事件
	 * 
	 * @param view
	 */
	public void closeKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active, using the window token of
		// the given view.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Static so that mHandler can call it; it relies on the static context field rather than on
	 * this instance.
	 */
	private static UserInfo.Info getUserInfo() {
		UserInfo.Info userinfo = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(context);
		userinfo = db.getUserInfo(context);
		db.close();
		return userinfo;
	}

	private void updateUserInfo(UserInfo.Info UserInfo) {
		DbOperator db = DbFactory.NewDbOperator(MessageActivity.this);
		db.updateUserInfo(UserInfo);
		db.close();
	}

	/**
	 * 开启输入法
	 * 
	 * @param view
	 */
	public void openKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up even though the reply tap came from a row, not from
		// the edit box.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onResume() {
		// Every resume reloads page 0 of the current feed. Returning from the new-message or cover
		// screens therefore shows fresh data, and the user info and cached follow list are read
		// again too.
		page_all = 0;
		page_foucs = 0;
		if (Show.equals("all")) {
			getMessageListReqs(0, 1);
		} else {
			getMsgFoucsListReqs(0, 1);
		}
		if (getUserInfo() != null) {
			userInfo = getUserInfo();
			msg_adapter.updateUserInfo(userInfo);	// 换了封面回来时显示新封面
		}
		if (getAllFoucsList() != null) {
			foucs_list = getAllFoucsList();
		}
		super.onResume();
	}

	/**
	 * The cover popup is dismissed on destroy so its window does not outlive the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (pop_cover != null) {
			pop_cover.dismiss();
			pop_cover = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handed to onBackPressed; exit() is not called here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		// A first press, or one more than 2000 ms after the last, only shows a toast and records
		// the time. For example, presses at 10000 and 11500 ms are 1500 apart, so the second one
		// finishes and ends the process. Presses at 10000 and 12500 ms are 2500 apart, so the
		// second one only toasts again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Utils.showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
	/**
	 * Static handler: a message with what 1 reloads the user info from the database and redraws
	 * the list with it, and every other what value is ignored.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("刷新封面mHandler>>>>>>>>", ">>>>>>>>>>>>>>>");
				userInfo = getUserInfo();			
				if (msg_adapter == null) break;	// 留言页没打开过
				msg_adapter.updateUserInfo(userInfo);
				msg_adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
}
