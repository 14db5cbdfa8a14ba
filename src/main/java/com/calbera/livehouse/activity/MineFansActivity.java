/*
 * Two-tab screen that lists the user's fans and the accounts the user follows, using one ListView
 * and one FriendAddAdapter whose contents switch with the Show field. The fans list loads in
 * initView, while the followed list is fetched only the first time its tab is tapped. The row
 * action depends on the active tab: on the fans tab it follows that person by phone number, and on
 * the followed tab it unfollows by focus id. After either succeeds, the active list is refetched
 * and ISChANGED marks the other tab's data as stale. The next tab tap then reloads that tab from
 * the server instead of reusing the held list.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.FriendAddAdapter;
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

public class MineFansActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View layout_back;
	private TextView txt_fans, txt_care;
	private ListView fans_listview;
	private FriendAddAdapter fans_adapter;
	/**
	 * Active tab, either "fans" or "care"; it decides which list the adapter shows, which list
	 * clicks index into, and what the row action does.
	 */
	private String Show = "fans";
	private List<Friend.FriendItem> fans_list;
	private List<Friend.FriendItem> care_list;
	/**
	 * Stays true until the followed tab is first tapped, so that list is not requested before it
	 * is needed.
	 */
	private boolean ISFRIST = true;
	/**
	 * Set after a successful follow or unfollow; one flag serves both tabs, so whichever tab is
	 * tapped next consumes it and refetches.
	 */
	private boolean ISChANGED = false;
	private UserInfo.Info userInfo;

	@Override
	public void setupViewLayout() {

		this.setContentView(R.layout.activity_mine_fans);
	}

	@Override
	public void initView() {

		layout_back = findViewById(R.id.img_back);
		txt_fans = (TextView) findViewById(R.id.txt_myfans);
		txt_care = (TextView) findViewById(R.id.txt_mycare);

		fans_list = new ArrayList<Friend.FriendItem>();
		care_list = new ArrayList<Friend.FriendItem>();

		fans_listview = (ListView) findViewById(R.id.fans_list);
		// The adapter starts on the empty fans list, which getFansListReqs below fills.
		fans_adapter = new FriendAddAdapter(this, fans_list, "fans");
		fans_adapter.setOnAdapterItemClickListener(AddListener);
		fans_listview.setAdapter(fans_adapter);

		// An empty Info stands in when the database holds no profile, which keeps getNick callable
		// in onItemClick.
		userInfo = new UserInfo.Info();
		if (getUserInfo() != null) {
			userInfo = getUserInfo();
		}

		getFansListReqs();

	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void listener() {

		layout_back.setOnClickListener(this);
		txt_fans.setOnClickListener(this);
		txt_care.setOnClickListener(this);

		fans_listview.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_myfans:

			Show = "fans";
			setBg(Show);

			// If a follow or unfollow happened, fans are fetched again; otherwise the adapter is
			// simply rebound to the fans list already held.
			if (ISChANGED) {
				ISChANGED = false;
				getFansListReqs();
			} else {
				Log.i("NOTISFRIST   NOTISChANGED   fans ", "updateAdapter()");
				updateAdapter();
			}

			break;

		case R.id.txt_mycare:

			Show = "care";
			setBg(Show);

			// On the first visit, the followed list is fetched, and the adapter is refreshed in
			// the request callback.
			if (ISFRIST) {
				ISFRIST = false;
				getCaresListReqs();
			} else {
				// When the flag is set, the request starts, but updateAdapter below still runs at
				// once with the held care_list; the callback calls updateAdapter again once the
				// new list arrives.
				if (ISChANGED) {
					ISChANGED = false;
					getCaresListReqs();
				}
				Log.i("NOTISFRIST   NOTISChANGED   care ", "updateAdapter()");
				updateAdapter();
			}

			break;

		}

	}

	// 切换状态
	private void setBg(String show) {

		// Any value other than "fans" draws the followed tab as selected.
		if (show.equals("fans")) {

			txt_fans.setBackgroundResource(R.drawable.my_fans_clicked_left);
			txt_care.setBackgroundResource(R.drawable.my_fans_right);
		} else {

			txt_fans.setBackgroundResource(R.drawable.my_fans_left);
			txt_care.setBackgroundResource(R.drawable.my_fans_clicked_right);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Friend.FriendItem item = new Friend.FriendItem();
		// Position indexes whichever list the active tab uses, which is the list updateAdapter
		// hands to the adapter.
		if (Show.equals("fans")) {
			item = fans_list.get(position);
		} else {
			item = care_list.get(position);
		}

		Intent intent_mine = new Intent(this, PersonalPageActivity.class);
		intent_mine.putExtra("type", "other");
		intent_mine.putExtra("userid", item.getByflowerid());
		intent_mine.putExtra("nick", item.getNick());
		intent_mine.putExtra("mine_name",
				userInfo.getNick() == null ? "" : userInfo.getNick());

		startActivity(intent_mine);

	}

	private void updateAdapter() {

		if (Show.equals("fans")) {
			fans_adapter.updateAdapter(fans_list, Show);
		} else {
			fans_adapter.updateAdapter(care_list, Show);
		}

	}

	/**
	 * 获取粉丝列表
	 */
	private void getFansListReqs() {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(this,
				"user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user",
				"token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://api.livehouse.example:8080/app/fans/V2_0/fansList";
		dr.showDialgFlag = true;
		dr.jsonParse = new FriendParser();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Friend>() {
			@Override
			public void processData(Friend data, boolean success)
					throws Exception {

				if (success) {

					// Fans are reordered by sortList before display.
					fans_list = sortList(data.getList());
					updateAdapter();

				} else {

					Utils.showToast(context, ErrorCode.getError(data.getResult()));

				}

			}
		});

	}

	// 粉丝列表排序，未添加关注放前面
	private List<Friend.FriendItem> sortList(List<Friend.FriendItem> list) {
		// Stable two-way split: items whose isnew equals "0" keep their order and come first,
		// followed by all others, including those with a null isnew; e.g. isnew values 1, 0, 0 for
		// A, B, C give B, C, A.
		List<Friend.FriendItem> newList = new ArrayList<Friend.FriendItem>();
		List<Friend.FriendItem> oldList = new ArrayList<Friend.FriendItem>();
		
		for (Friend.FriendItem friend : list) {
			if ("0".equals(friend.getIsnew()))
				newList.add(friend);
			else {
				oldList.add(friend);
			}
		}

		Log.i("MineFansAct", "newList  ----- " + newList.size());
		Log.i("MineFansAct", "oldList  ----- " + oldList.size());
		// Appending the other group to newList produces the returned order; the input list itself
		// is not modified.
		newList.addAll(oldList);

		return newList;
	}

	/**
	 * 获取关注列表
	 */
	private void getCaresListReqs() {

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

					// Unlike fans, the followed list is shown in server order without sorting.
					care_list = data.getList();
					updateAdapter();

				} else {

					Utils.showToast(context, ErrorCode.getError(data.getResult()));

				}

			}
		});

	}

	// 添加关注
	private void addFcousReqs(String phoneNum) {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Spaces are stripped from the phone number before it is sent, e.g. "12 34" becomes
		// "1234".
		treeMap.put("phonenum", phoneNum.replace(" ", ""));
		treeMap.put("userid", SPUtils.getStringPreference(this,
				"user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user",
				"token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.livehouse.example:8080/app/focus/addFocus";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success) throws Exception {

				if (success) {
					Utils.showToast(context, "关注成功");
					// Refetching fans updates the rows for the new follow, and setting the flag
					// makes the next tab tap reload as well.
					getFansListReqs();
					ISChANGED = true;
				} else {

					Utils.showToast(context, ErrorCode.getError(data.getResult()));

				}

			}
		});

	}

	// 删除关注
	private void deleteFcousReqs(String Id) {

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
					Utils.showToast(context, "取消成功");
					// Refetches the followed list, which is the active tab when this runs, and
					// flags the fans tab for reload.
					getCaresListReqs();
					ISChANGED = true;

				} else {

					Utils.showToast(context, ErrorCode.getError(data.getResult()));

				}

			}
		});

	}

	/**
	 * Row action callback from the adapter; which request it sends depends on the tab that is
	 * active at tap time.
	 */
	FriendAddAdapter.onAddAdapterItemClickListener AddListener = new FriendAddAdapter.onAddAdapterItemClickListener() {

		@Override
		public void onAdapterItemClick(View v, int position) {

			Friend.FriendItem item = new Friend.FriendItem();
			if (Show.equals("fans")) {
				item = fans_list.get(position);
				addFcousReqs(item.getPhonenum());
			} else {
				item = care_list.get(position);
				deleteFcousReqs(item.getId());
			}

		}
	};

	// 获取单个用户信息
	private UserInfo.Info getUserInfo() {

		UserInfo.Info mlist = new UserInfo.Info();
		// Opens a DbOperator, reads the stored profile and closes it, returning whatever the read
		// yields, including null.
		DbOperator db = DbFactory.NewDbOperator(context);
		mlist = db.getUserInfo(context);
		db.close();
		return mlist;

	}

	// 获取粉丝列表
	private List<Friend.FriendItem> getFansList() {

		// Returns one database read and also overwrites fans_list with a second read of the same
		// table.
		List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();
		DbOperator db = DbFactory.NewDbOperator(context);
		mlist = db.getAllFansList(context);

		fans_list = db.getAllFansList(context);

		db.close();
		return mlist;

	}

	// 获取关注列表
	private List<Friend.FriendItem> getCaresList() {

		// Same pattern for the followed table: returns one read and stores another in care_list.
		List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();
		DbOperator db = DbFactory.NewDbOperator(context);
		mlist = db.getAllFoucsList(context);

		care_list = db.getAllFoucsList(context);

		db.close();
		return mlist;

	}

	// 添加粉丝列表
	private void addFansList(List<Friend.FriendItem> FoucsList) {

		// Writes the given list through the database's fans helper, opening and closing its own
		// DbOperator.
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFansList(context, FoucsList);
		db.close();

	}

	// 添加关注列表
	private void addFoucsList(List<Friend.FriendItem> FoucsList) {

		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFoucsList(context, FoucsList);
		db.close();

	}

}
