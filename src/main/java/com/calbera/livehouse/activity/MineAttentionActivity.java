/*
 * Shows the accounts the user follows in a list. The list is first filled from the local database
 * in initView, then reloaded from the server in onResume each time the screen comes back to the
 * foreground. Both adapter row callbacks and ListView item clicks index into attention_list, so
 * every change replaces or edits that list and then passes it to updateAdapter, keeping positions
 * aligned with the rows on screen. Tapping a row opens that account's personal page. The adapter's
 * delete action unfollows on the server and, on success, drops the row and rewrites the cached
 * list in the database.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.MineAttentionAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MineAttentionActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View layout_back;
	private TextView txt_title;
	private ListView attention_listview;
	private MineAttentionAdapter attention_adapter;
	/**
	 * Own profile read from the database, falling back to an empty Info when none is stored; only
	 * its nickname is used, and only when opening a personal page.
	 */
	private UserInfo.Info user_info;
	/**
	 * Backing list shared with attention_adapter; positions reported by the ListView and by the
	 * adapter both refer to this list.
	 */
	private List<Friend.FriendItem> attention_list;

	@Override
	public void setupViewLayout() {

		this.setContentView(R.layout.activity_mine_attention);

	}

	@Override
	public void initView() {

		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("我的关注");

		user_info = new UserInfo.Info();
		// getUserInfo may return null; the empty Info created above keeps user_info non-null, so
		// onItemClick can call getNick without checking user_info itself.
		if (getUserInfo() != null) {
			user_info = getUserInfo();
		}

		attention_list = new ArrayList<Friend.FriendItem>();
		// This cached list stays on screen until the onResume request answers.
		if (getFoucsList() != null) {
			attention_list = getFoucsList();
		}
		attention_listview = (ListView) findViewById(R.id.attention_list);
		attention_adapter = new MineAttentionAdapter(this, attention_list);
		attention_adapter.setOnAdapterItemClickListener(onDeleteListener);
		attention_listview.setAdapter(attention_adapter);

	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void listener() {

		layout_back.setOnClickListener(this);
		attention_listview.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Friend.FriendItem item = attention_list.get(position);

		Intent intent_mine = new Intent(this, PersonalPageActivity.class);
		intent_mine.putExtra("type", "other");
		// byflowerid identifies the followed user here, while getId is what the delete request
		// sends as focusid.
		intent_mine.putExtra("userid", item.getByflowerid());
		intent_mine.putExtra("nick", item.getNick());
		// A missing nickname is sent as an empty string rather than null.
		intent_mine.putExtra("mine_name",
				user_info.getNick() == null ? "" : user_info.getNick());

		startActivity(intent_mine);

	}

	/**
	 * 获取关注列表
	 */
	private void getFcousListReqs() {

		// Credentials come from the "user" preferences and default to empty strings when absent;
		// the same userid/token pair goes with every request in this class.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(this,
				"user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user",
				"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://api.livehouse.example:8080/app/focus/focusList";
		dr.showDialgFlag = true;
		dr.jsonParse = new FriendParser();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Friend>() {
			@Override
			public void processData(Friend data, boolean success)
					throws Exception {

				if (success) {
					// Replaces the list reference wholesale and hands the new list to the adapter,
					// so clicks keep indexing the data on screen; the server result is not written
					// to the database here.
					attention_list = data.getList();

					Log.i("打印我关注的》》》》》》》》》》》", new Gson()
							.toJson(attention_list));

					attention_adapter.updateAdapter(attention_list);
				} else {
					// On failure the server result code is turned into a message through
					// ErrorCode.
					Utils.showToast(context, ErrorCode.getError(data.getResult()));
				}

			}
		});

	}

	// 删除关注
	private void deleteFcousReqs(String Id, final int Position) {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("focusid", Id);
		treeMap.put("userid", SPUtils.getStringPreference(this,
				"user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user",
				"token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.livehouse.example:8080/app/focus/deleteFocus";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success) throws Exception {

				if (success) {
					Utils.showToast(context, "取消关注成功");

					// The position was captured when the delete was requested and is applied after
					// the server answers; e.g. with three rows, deleting position 1 removes the
					// middle item and leaves two.
					attention_list.remove(Position);
					attention_adapter.updateAdapter(attention_list);

					// The cached table is cleared first and then refilled with the current list,
					// so the database ends up matching what is on screen.
					deleteFoucsList();
					addFoucsList(attention_list);

					Log.i("打印关注列表长度》》》》》》》》",
							"" + getFoucsList().size());

				} else {

					Utils.showToast(context, ErrorCode.getError(data.getResult()));

				}

			}
		});

	}

	/**
	 * Receives the adapter's per-row delete action with the row position; the item's id is sent as
	 * focusid.
	 */
	MineAttentionAdapter.onAttentionAdapterItemClickListener onDeleteListener = new MineAttentionAdapter.onAttentionAdapterItemClickListener() {

		@Override
		public void onAdapterItemClick(View v, int position) {

			Friend.FriendItem item = attention_list.get(position);
			deleteFcousReqs(item.getId(), position);

		}
	};

	// 重新获取关注列表
	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, including the first, so returning from a personal page reloads the
		// list.
		getFcousListReqs();

	}

	// 获取单个用户信息
	private UserInfo.Info getUserInfo() {

		UserInfo.Info mlist = new UserInfo.Info();
		// Each database helper opens its own DbOperator and closes it before returning.
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getUserInfo(context);
		db.close();
		return mlist;

	}

	// 获取关注列表
	private List<Friend.FriendItem> getFoucsList() {

		List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getAllFoucsList(context);
		db.close();
		return mlist;

	}

	// 添加关注列表
	private void addFoucsList(List<Friend.FriendItem> FoucsList) {

		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFoucsList(context, FoucsList);
		db.close();

	}

	// 删除关注列表
	private void deleteFoucsList() {

		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteFoucsList(context);
		db.close();

	}

}
