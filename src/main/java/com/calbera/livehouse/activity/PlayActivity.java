/*
 * Shows the details of one performance. onResume reads the "playid" extra and requests that play
 * from the server. The callback stores the detail fields, then fills in the start date, countdown,
 * venue and the HTML introduction. Unless the play's selfsupport value is "3", the ticket list
 * goes through mHandler, which picks a default buyable ticket and binds the grid adapter; taps on
 * the grid change that choice and restyle the cells. The buy button either opens the external
 * ticket address or passes the chosen ticket to BuyActivity, and it requires a stored login token
 * first.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.TicketTypeListAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.BandGroup;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.PlayInfoNew;
import com.calbera.livehouse.model.parser.PlayInfoNewParse;
import com.calbera.livehouse.staggeredgridview.StaggeredGridView;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.ShareUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 演出详情页面
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class PlayActivity extends DefaultActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "PlayActivity";
	private View img_back;
	private TextView txt_time_top;
	private TextView txt_venue_top;
	private TextView txt_time_remaining;
	private MyGridView tickettype_listview;
	private View layout_buy_now;
	// Play id taken from the intent on every resume; it is sent as the "playid" request parameter
	// and appended to the share link.
	private String showid = "";
	private WebView webview_introduce;
	// Replaced as a whole by the server's list in the callback; list index i is treated as grid
	// position i in onItemClick and when restyling cells.
	private List<PlayInfoNew.DetInfoTicket> tickettypeList;
	private String starttime = "";
	private String venus_name = "";
	private String venues_number = "";
	private String brief = "";
	// Whole days until the start date, from DateUtil; 0 shows the starting-soon text, a positive
	// value shows the count, and a negative value leaves the text unchanged.
	private int remainDays;
	private TicketTypeListAdapter tickettype_adapter;
	String weekDay;
	private int year = 0;
	private int month = 0;
	private int date = 0;
	private String week = "";
	// chose_id, chose_ticketTypeName, chose_price and lastcount describe the current choice, set
	// by the handler's default pick or by a tap; a chose_price of 0 means no ticket is chosen, and
	// it blocks the purchase.
	private String chose_id;
	private String chose_ticketTypeName;
	private double chose_price = 0;
	private StaggeredGridView group_gridview, band_girdview;
	private List<BandGroup> groupList;
	private View layout;
	private PlayInfoNew infoData;
	private ShareUtil share;
	private ImageView mShareIv;
	private ImageView sharePyIv, shareWeiIv;

	// Assigned only when the server's selfsupport value is "3"; otherwise it stays null and the
	// buy button goes to BuyActivity.
	private String mSelfSupport;

	// Picks the branch in onItemClick: "ticketType" handles ticket taps, while "singer" and "band"
	// switch to each other when tapped.
	private String show_type = "ticketType";

	private PlayInfoNew.PlayDetail detailData;

	// 票的剩余数量
	private int lastcount = 0;
	// 活动是否结束
	private boolean isEnd = false;

	private AlertDialog showDialog;

	// 分享的URL
	private String shareUrl = "http://u.concert-app.example/share/play-details?playID=";

	// Filled from the play's ticket address on each third-party buy tap, with a scheme added if
	// needed.
	private String buyTicketUrl = "";

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_concert_detail);

	}

	@Override
	public void initView() {
		img_back = findViewById(R.id.act_img_back);
		txt_time_top = (TextView) findViewById(R.id.txt_time_top);
		txt_venue_top = (TextView) findViewById(R.id.txt_venue_top);
		txt_time_remaining = (TextView) findViewById(R.id.txt_time_remaining);
		layout_buy_now = findViewById(R.id.layout_buy_now);
		mShareIv = (ImageView) findViewById(R.id.act_iv_share);
		ticketLayout = (RelativeLayout) findViewById(R.id.layout_tab_1);

		// Placeholder until the callback assigns the server list; the adapter gets its data only
		// through setupAdapter in mHandler.
		tickettypeList = new ArrayList<PlayInfoNew.DetInfoTicket>();
		tickettype_adapter = new TicketTypeListAdapter(this);
		tickettype_listview = (MyGridView) findViewById(R.id.tickets_gv);
		tickettype_listview.setAdapter(tickettype_adapter);

	}

	private void getPutIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Read again on each resume, so a missing extra makes showid null for the next
			// request.
			showid = intent.getStringExtra("playid");
		}
	}

	@Override
	public void listener() {
		img_back.setOnClickListener(this);
		layout_buy_now.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
		tickettype_listview.setOnItemClickListener(this);
	}

	// Expects the start time to look like "yyyy-MM-dd HH:mm…": the year comes from characters 0–4,
	// the month from 5–7 and the day from 8–10, and the month stays 1-based.
	private void setupView() {
		// 赋值
		if (detailData.getStarttime().length() > 0) {
			String starttime = detailData.getStarttime();
			year = Integer.parseInt(starttime.substring(0, 4));
			month = Integer.parseInt(starttime.substring(5, 7));
			date = Integer.parseInt(starttime.substring(8, 10));
			remainDays = DateUtil.getDays(year, month, date);

			/**
			 * 判断当前时间
			 */

			String data_now = DateUtil.getDataNow();
			// Removing '-', ':' and ' ' turns both timestamps into digit strings. For example,
			// "yyyy-MM-dd HH:mm:ss" becomes 14 digits, and the first 12 (through the minutes) of
			// the start time are compared numerically with the current time.
			data_now = data_now.replace("-", "");
			data_now = data_now.replace(":", "");
			data_now = data_now.replace(" ", "");
			String data_start = detailData.getStarttime();
			data_start = data_start.replace("-", "");
			data_start = data_start.replace(":", "");
			data_start = data_start.replace(" ", "");

			if (Double.parseDouble(data_start.substring(0, 12)) < Double
					.parseDouble(data_now)) {

				txt_time_remaining
						.setText(Html
								.fromHtml("<font color='#ff3333'>活动已结束</font>"));
				// Passed to the adapter and checked in onItemClick, where it hides the buy button.
				isEnd = true;
			} else {
				if (remainDays == 0) {
					txt_time_remaining.setText("即将开演");

				} else if (remainDays > 0) {
					txt_time_remaining.setText(Html
							.fromHtml("距开始还有 <font color='#ff3333'>"
									+ remainDays
									+ "</font> 天"));
				}
			}
			week = getWeekOfDay(year, month, date);
		}
		// Uses the field starttime, not the local copy; the callback sets it with "" + so a
		// missing value reads "null". Strings of 16 or more characters show characters 5–16,
		// "MM-dd HH:mm", plus the weekday when one was computed.
		if (starttime.length() < 16) {
			txt_time_top.setText(starttime);
		} else if (week != null) {
			txt_time_top.setText(starttime.subSequence(5, 16)
					+ " " + week);
		} else {
			txt_time_top.setText(starttime.subSequence(5, 16));
		}
		txt_venue_top.setText(venus_name);
	}

	/**
	 * 
	 * 获取星期几
	 */
	public String getWeekOfDay(int year, int monthOfYear, int day) {
		// GregorianCalendar months are 0-based, hence monthOfYear - 1; DAY_OF_WEEK runs from 1 for
		// Sunday to 7 for Saturday, so subtracting 1 indexes chars starting at Sunday.
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(year, monthOfYear - 1, day);
		int n = gc.get(GregorianCalendar.DAY_OF_WEEK) - 1;
		char[] chars = { '日', '一', '二', '三', '四', '五', '六' };
		char week = chars[n];
		weekDay = "星期" + week;

		return weekDay;
	}

	/**
	 * 演出介绍数据
	 */
	private void setupViewIntroduce() {
		// 演出介绍
		WebSettings webSettings = webview_introduce.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadsImagesAutomatically(true);

		// The brief from the server is rendered as HTML with JavaScript enabled, zoom allowed and
		// images loaded automatically.
		webview_introduce.loadDataWithBaseURL("about:blank",
				brief, "text/html", "utf-8", null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_iv_share:
			// Sharing is ignored until the play data has loaded, because the title and cover come
			// from detailData.
			if (detailData == null) {
				break;
			}
			// The dialog's two buttons call back into this onClick as dialog_share_weixin and
			// dialog_share_pyq, which use the ShareUtil built just below.
			ShareUtil.showDialog(context, this);
			share = new ShareUtil(context, ShareUtil.controller,
					detailData.getTitle(), detailData.getTitle(), shareUrl
							+ showid,
					Utils.getPicUrl(detailData.cover), 0);
			Log.i("shareUrl", shareUrl + showid);
			break;
		case R.id.act_img_back:
			finish();
			break;
		case R.id.layout_buy_now:
			// 已登录才可购票
			if (SPUtils.getStringPreference(context, "user", "token",
					"").length() > 0) {
				if ("3".equals(mSelfSupport)) { // 如果是第三方购票，则跳转第三方
					buyTicketUrl = detailData.getTicketaddress();
					if (!buyTicketUrl.contains("http")) {
						buyTicketUrl = "http://" + buyTicketUrl;
					}
					Uri uri = Uri.parse(buyTicketUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					// chose_price is used as the selection check, so a free ticket type can never
					// be passed on.
					if (chose_price > 0) {
						Intent intent_buy = new Intent(this, BuyActivity.class);
						intent_buy.putExtra("id", chose_id);
						intent_buy.putExtra("type", "PlayActivty");
						intent_buy.putExtra("showid", showid);
						intent_buy.putExtra("starttime", starttime);
						intent_buy.putExtra("ticketTypeName",
								chose_ticketTypeName);
						intent_buy.putExtra("chose_price", "" + chose_price);
						// The total equals the single price, since one ticket is passed; both
						// prices are sent as strings.
						intent_buy.putExtra("totalprice", "" + chose_price);
						intent_buy.putExtra("lastcount", lastcount);
						intent_buy.putExtra("venues_number", venues_number);
						startActivity(intent_buy);
					} else {
						Utils.showToast(this, "请选择门票");
					}
				}
			} else {
				Intent intent_login = new Intent(this, LoginActivity.class);
				intent_login.putExtra("LoginType", "1");
				startActivity(intent_login);
				finish();
			}

			break;
		case R.id.dialog_share_weixin:
			share.shareOut(SHARE_MEDIA.WEIXIN, true);
			ShareUtil.closeDialog();
			Log.i("PlayActivity", "share_weixin is clicked ");
			break;
		case R.id.dialog_share_pyq:
			share.shareOut(SHARE_MEDIA.WEIXIN_CIRCLE, true);
			ShareUtil.closeDialog();
			Log.i("PlayActivity", "share_pyq is clicked ");
			break;
		default:
			break;
		}
	};

	RelativeLayout ticketLayout;

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		getPutIntent();
		// Runs on every resume, so the play data and ticket counts are fetched again when
		// returning from BuyActivity.
		getPlayData();
		// Looked up here rather than in initView; setupViewIntroduce needs it to be non-null when
		// the callback runs.
		webview_introduce = (WebView) findViewById(R.id.webview_introduce);
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取指定演出数据
	 */
	@SuppressWarnings("rawtypes")
	private void getPlayData() {
		DataRequest dr = new DataRequest();
		dr.url = "http://u.concert-app.example:8080/app//main/V2_0/queryPlayById";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("playid", showid);
		dr.jsonParse = new PlayInfoNewParse();
		buildData(dr, new DataCallback<PlayInfoNew>() {

			@Override
			public void processData(PlayInfoNew paramObject, boolean paramBoolean)
					throws Exception {
				// paramBoolean marks success; on failure, the error text is looked up from the
				// result code of paramObject.
				if (paramBoolean) {
					Log.i(TAG, "请求演出数据-----");
					if (paramObject != null) {
						infoData = paramObject;
						detailData = infoData.getPlayInfo();
						// "" + turns a null start time into "null", which still passes the length
						// check in setupView.
						starttime = "" + detailData.getStarttime();
						venus_name = detailData.getVenues_name();
						venues_number = detailData.getVenues_numbe();
						brief = detailData.getBrief();

						// For "3" the ticket tab is hidden and no ticket list is bound, so
						// purchase goes through the external address.
						if ("3".equals(detailData.getSelfsupport())) {
							ticketLayout.setVisibility(View.GONE);
							mSelfSupport = detailData.getSelfsupport();
						} else {
							tickettypeList = paramObject.getTicketList();
							// The message is queued on the handler's thread, so handleMessage runs
							// after this callback returns, once setupView has set isEnd.
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

						setupView(); // 赋值
						setupViewIntroduce();
					}
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject
							.getResult()));
				}

			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 票类型
		if (show_type.equals("ticketType")) {
			PlayInfoNew.DetInfoTicket item = tickettypeList.get(position);

			// Taps on a type with status "no" or no remaining tickets are ignored, and the
			// previous choice stays.
			if (!item.getTicketstatus().equals("no")
					&& item.getLastcount() > 0) {
				if (isEnd) {
					layout_buy_now.setVisibility(View.GONE);
				}
				chose_id = item.getId();
				chose_ticketTypeName = item.getTicketname();
				chose_price = item.getSaleprice();
				lastcount = item.getLastcount();
				// Restyles every child shown, matching child i with list entry i: the tapped
				// available cell turns black with white text, other available cells turn light,
				// and unavailable cells get the "not" background.
				int count = parent.getChildCount();
				for (int i = 0; i < count; i++) {
					View view_item = parent.getChildAt(i);
					RelativeLayout layout_tickettype = (RelativeLayout) view_item
							.findViewById(R.id.item_ticket_layout);
					TextView typeTv = (TextView) view_item
							.findViewById(R.id.txt_ticket_name);
					TextView remainTv = (TextView) view_item
							.findViewById(R.id.txt_count);
					TextView priceTv = (TextView) view_item
							.findViewById(R.id.txt_price);
					if (tickettypeList.get(i).getTicketstatus().equals("yes")) {
						if (tickettypeList.get(i).getLastcount() > 0) {
							layout_tickettype
									.setBackgroundResource(i == position ? R.drawable.rectangle_black
											: R.drawable.ticket_show_ticket_n);
							typeTv.setTextColor(i == position ? getResources()
									.getColor(R.color.white) : getResources()
									.getColor(R.color.black));
							remainTv.setTextColor(i == position ? getResources()
									.getColor(R.color.white) : getResources()
									.getColor(R.color.black));
							priceTv.setTextColor(i == position ? getResources()
									.getColor(R.color.white) : getResources()
									.getColor(R.color.black));
						} else {
							layout_tickettype
									.setBackgroundResource(R.drawable.ticket_show_ticket_not);
						}

					} else {
						layout_tickettype
								.setBackgroundResource(R.drawable.ticket_show_ticket_not);
					}
				}

			}
			// 歌手内容
		} else if (show_type.equals("singer")) {
			Log.i("点中歌手》》》》", "" + position);
			// Only position 0 switches from the singer grid to the band grid.
			if (position == 0) {
				show_type = "band";
				group_gridview.setVisibility(View.GONE);
				band_girdview.setVisibility(View.VISIBLE);
			}

		}
		// 乐队内容
		else if (show_type.equals("band")) {
			Log.i("点中乐队》》》》", "position=" + position + " groupList="
					+ groupList.size());
			// The grid switches back only when the band list has entries.
			if (groupList != null && groupList.size() > 0) {
				Log.i("点中乐队》》》》", "" + groupList.size());
				show_type = "singer";
				group_gridview.setVisibility(View.VISIBLE);
				band_girdview.setVisibility(View.GONE);
			}

		}

	}

	// Receives message 1 from the data callback and finishes the ticket setup on the handler's
	// thread.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 默认选择第一个可选的
				for (PlayInfoNew.DetInfoTicket infoData : tickettypeList) {
					if (infoData.getLastcount() > 0) {
						if (infoData.getTicketstatus().equals("yes")) {
							if (infoData.getSaleprice() > 0) {
								chose_id = infoData.getId();
								chose_ticketTypeName = infoData.getTicketname();
								chose_price = infoData.getSaleprice();
								lastcount = infoData.getLastcount();
								break;
							}

						}

					}
				}
				// Binding happens after the default pick, and isEnd is passed so the adapter can
				// show the ended state.
				tickettype_adapter.setupAdapter(tickettypeList, isEnd);

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
