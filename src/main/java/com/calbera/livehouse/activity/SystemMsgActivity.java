/*
 * Shows a paged list of system notices, first filled from a local database cache and then from
 * server pages. onResume and pull-down ask for page 0, and pull-up asks for the next page while
 * index_page is ahead of now_page. Each successful page is added to mMsgAllList, which drives the
 * adapter, and is also written to the cache, which is wiped when page 0 arrives. The request
 * callback uses listView and msg_adapter, so initView must have run before any request. Tapping a
 * row opens an order, play, fans or card screen, chosen by the notice's message type.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.SystemMsgAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.SystemNotice;
import com.calbera.livehouse.model.parser.SystemNoticeParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemMsgActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = "SystemMsgActivity";

	private View img_back;
	private TextView txt_title;

	/**
	 * Every item fetched from the server since the last reset, in page order; the adapter shows it
	 * once a response arrives, and item clicks prefer it over the cached msg_list.
	 */
	private List<SystemNotice.NoticeItem> mMsgAllList;
	private List<SystemNotice.NoticeItem> msg_list;// 显示的数据源
	private List<SystemNotice.NoticeItem> mlist;// 服务器返回的数据源

	// 是否为首次请求（首次请求时重置列表并记录最大页数）
	private boolean isFirst = true;

	private SystemMsgAdapter msg_adapter;
	private PullToRefreshListView listView;

	// 最大页数
	private int maxPage;
	/**
	 * index_page is the next page to request and now_page the page last requested; getNoticeReqs
	 * sets now_page to its argument and then increments index_page, so after requesting page 2
	 * they are 3 and 2.
	 */
	private int index_page = 0;
	private int now_page = 0;

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_system_msg);
	}

	@Override
	public void initView() {
		img_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("系统信息");

		msg_list = new ArrayList<SystemNotice.NoticeItem>();

		// Seeds the list with cached rows so something appears before the first response; a null
		// or empty cache keeps the fresh empty list.
		if (getSystemMsgList() != null && getSystemMsgList().size() > 0) {
			msg_list = getSystemMsgList();
		}

		listView = (PullToRefreshListView) findViewById(R.id.msg_list);

		msg_adapter = new SystemMsgAdapter(this, msg_list);
		listView.setAdapter(msg_adapter);
		msg_adapter.notifyDataSetChanged();

		setList(listView);

		// Created after the adapter, so the adapter starts bound to the cached msg_list rather
		// than to these empty lists.
		mlist = new ArrayList<SystemNotice.NoticeItem>();
		mMsgAllList = new ArrayList<SystemNotice.NoticeItem>();
	}

	@Override
	public void listener() {
		img_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Enables refresh in both directions and routes the gestures to this activity's
	 * onPullDownToRefresh and onPullUpToRefresh.
	 */
	private void setList(PullToRefreshListView plv) {
		plv.setMode(PullToRefreshBase.Mode.BOTH);// 同时支持下拉刷新和上拉加载
		// 设置下拉刷新和上拉加载的文本
		plv.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.refresh_form_top_pull_label));
		plv.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.refresh_form_top_release_label));
		plv.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.refresh_form_top_refreshing_label));

		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.refresh_from_bottom_pull_label));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.refresh_from_bottom_release_label));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.refresh_from_bottom_refreshing_label));

		plv.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Every return to the screen restarts at page 0 and marks the next response as first, so
		// maxPage is read again and mMsgAllList is cleared before the new page is added.
		isFirst = true;
		Log.i(TAG, "  onResume  ");
		index_page = 0;
		getNoticeReqs(index_page);
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the fetched items once any have arrived, otherwise the cached ones the adapter
		// started with.
		List<SystemNotice.NoticeItem> shown_list = mMsgAllList.isEmpty() ? msg_list : mMsgAllList;
		// PullToRefreshListView puts its header row at position 0, so position 1 is the first
		// notice.
		SystemNotice.NoticeItem notice_item = shown_list.get(position - 1);
		int type = notice_item.getMsg_type();
		Log.i("  订单列表  position   " + position, "" + notice_item.getMsg_type());
		// Message types not listed here do nothing on tap.
		switch (type) {
		case 1001:
			gotoOrder(notice_item.getMsg_data());
			break;
		case 1004:
		case 1005:
			gotoPlay(notice_item.getMsg_data());
			break;
		case 3002:
			gotoFans();
			break;

		case 4001:
		case 4002:
			gotoMyVipCard("0");
			break;
		case 8501:
			gotoMyVipCard("0");
			break;
		case 8502:
			gotoMyVipCard("1");
			break;

		case 6001:
			gotoPlay(notice_item.getMsg_data());
			break;
		}
	}

	private void gotoMyVipCard(String type) {
		Intent intent = new Intent(SystemMsgActivity.this, MyCardActivity.class);
		intent.putExtra("msgType", type);
		startActivity(intent);
	}

	/**
	 * 跳转到演出详情
	 * 
	 * @param id
	 */
	private void gotoPlay(String id) {
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("playid", id);
		startActivity(intent);
	}

	private void gotoOrder(String id) {
		Intent intent = new Intent(context, MineOrderActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	private void gotoFans() {
		Intent intent = new Intent(SystemMsgActivity.this, MineFansActivity.class);
		startActivity(intent);
	}

	/**
	 * 去掉多于数据
	 */
	private void removeNotice(List<SystemNotice.NoticeItem> MsgList) {

		for (Iterator<SystemNotice.NoticeItem> it = MsgList.iterator(); it.hasNext();) {
			SystemNotice.NoticeItem item = it.next();
			if (item.getMsg_type() == 1004) {
				it.remove();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 0 with an emptied mMsgAllList rebuilds the list; isFirst is left as
		// it is, so maxPage is not read again here.
		index_page = 0;
		if (mMsgAllList != null) {
			mMsgAllList.clear();
		}
		getNoticeReqs(index_page);
		// The toast appears as soon as the request is sent, before any response arrives.
		Utils.showToast(SystemMsgActivity.this, "刷新完成...");

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches only while index_page is ahead of now_page; for example, after page 1 was
		// requested they are 2 and 1, so page 2 is fetched. Otherwise the refresh indicator is
		// just stopped.
		if (index_page > now_page) {
			getNoticeReqs(index_page);
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * @param page
	 *            当前页
	 */
	private void getNoticeReqs(int page) {

		DataRequest dr = new DataRequest();

		dr.requestParams = new RequestParams();
		dr.requestParams.put("token",
				SPUtils.getStringPreference(context, "user", "token", ""));
		dr.requestParams.put("page", page);

		dr.url = "http://api.notice-host.example:8080/app/V2_0/notice";

		dr.showDialgFlag = true;

		dr.jsonParse = new SystemNoticeParse();

		// Updated before the request goes out, so a second pull-up before this response arrives
		// asks for the following page.
		now_page = page;
		index_page++;

		buildData(dr, new DataCallback<SystemNotice>() {
			@Override
			public void processData(SystemNotice notice, boolean flag) throws Exception {
				// page is the captured argument, so reaching the recorded last page stops the
				// refresh indicator before the result is checked.
				if (page == maxPage) {
					listView.onRefreshComplete();
				}
				if (flag) {

					// Only the first successful response after a reset clears the accumulated list
					// and records the server's page count.
					if (isFirst) {
						mMsgAllList.clear();
						maxPage = notice.getPageCount();
					}
					isFirst = false;

					Log.i(TAG, "maxPage  == -----" + maxPage + "页");

					if (notice.getList() != null) {
						Log.i("TAG", "请求招募数据-----");
						mlist = notice.getList();
						mMsgAllList.addAll(mlist);
						// Page 0 wipes the cached rows, so the cache holds only pages fetched
						// since this refresh and not copies from earlier runs.
						if (page == 0) {
							// 第一页：先清空缓存，免得重复保存
							DbOperator db = DbFactory.NewDbOperator(SystemMsgActivity.this);
							db.deleteSystemMsgList(SystemMsgActivity.this);
							db.close();
						}
						addSystemMsgList(mlist);
						// Rereads the cache so msg_list matches what was just stored, while the
						// adapter is fed mMsgAllList.
						msg_list = getSystemMsgList();
						msg_adapter.updateAdapter(mMsgAllList);
						listView.onRefreshComplete();
					} else {
						// A success with no list sets now_page to -1, so the next pull-up compares
						// index_page against -1.
						now_page = -1;
						listView.onRefreshComplete();
					}
				} else {
					// A failure on any page other than maxPage shows the result code translated by
					// ErrorCode; a failure on that page is silent.
					if (page != maxPage) {
						Utils.showToast(context,
								ErrorCode.getError(notice.getResult()));
					}
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 保存系统消息列表
	 * 
	 * @param MsgList
	 */
	private void addSystemMsgList(List<SystemNotice.NoticeItem> MsgList) {
		// Appends the items to the cache and closes the operator on every call, so no database
		// handle is held between calls.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addSystemMsgList(this, MsgList);

		db.close();
	}

	/**
	 * 获取系统消息列表
	 */
	private List<SystemNotice.NoticeItem> getSystemMsgList() {
		// The list created here is replaced by what the operator returns, so the caller gets
		// exactly the cached rows.
		List<SystemNotice.NoticeItem> mlist = new ArrayList<SystemNotice.NoticeItem>();
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getSystemMsgList(this);

		db.close();

		return mlist;
	}
}
