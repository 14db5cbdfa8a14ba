/*
 * Lists people near the device's current location, marks each by whether the user already follows
 * them, and lets the user follow someone, open their detail page, or switch to a map view. On
 * start it reads the cached follow list and user info from the local database, then asks for one
 * location fix; that fix triggers the nearby search, whose results setFindList marks against the
 * follow list before handing them to the adapter. Following someone refetches the follow list,
 * replaces the database cache with it and marks the current results again. find_list and
 * foucs_list are shared by these network callbacks and both are read by setFindList.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.DiscoverNearlyAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.LbsFind;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.model.parser.LbsFindParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**发现-附近好友列表
 * DiscoverNearlyListActivity
 */
public class DiscoverNearlyListActivity extends DefaultActivity implements View.OnClickListener{

	private View layout_back;
	private ImageView img_right;
	private TextView txt_title;

	/**
	 * Nearby results in server order; after setFindList the current user's own entry is gone and
	 * each item carries a follow state.
	 */
	private List<LbsFind.LbsFindItem> find_list;
	private DiscoverNearlyAdapter discoverNearlyAdapter;
	private ListView findd_listview;
	
	/**
	 * Follow list, first from the database cache, later from the server after a follow; matched
	 * against results by id.
	 */
	private List<Friend.FriendItem> foucs_list;
	/**
	 * Read from the database at start and left null if none is returned, which the map button
	 * handles.
	 */
	private UserInfo.Info userInfo;
	
	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_nearly_friend);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_right = (ImageView) findViewById(R.id.img_right);
		txt_title.setText("附近的人");
		img_right.setImageResource(R.drawable.map);
		img_right.setVisibility(View.VISIBLE);

		find_list = new ArrayList<LbsFind.LbsFindItem>();
		findd_listview = (ListView) findViewById(R.id.friend_list);
		discoverNearlyAdapter = new DiscoverNearlyAdapter(context, find_list);
		findd_listview.setAdapter(discoverNearlyAdapter);

		foucs_list = new ArrayList<Friend.FriendItem>();
		// The cached list is kept only when the database returns one; otherwise the empty list
		// stays so setFindList can still iterate it.
		if (getAllFoucsList()!=null) {
			foucs_list = getAllFoucsList();
		}
		if (getUserInfo()!=null) {
			userInfo = getUserInfo();
		}
		// Started last, so foucs_list is already loaded before any results need marking.
		getLocation();
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		img_right.setOnClickListener(this);
		discoverNearlyAdapter.setOnAdapterListener(FindListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
		case R.id.img_right:
			Intent intent_near=new Intent(this, DiscoverNearlyMapActivity.class);
			// Falls back to an empty nick when user info or its nick is missing.
			intent_near.putExtra("nick", userInfo == null || userInfo.getNick() == null?"":userInfo.getNick());
			startActivity(intent_near);
			break;
		}
	}

	DiscoverNearlyAdapter.onAdapterListener FindListener = new DiscoverNearlyAdapter.onAdapterListener(){
		@Override
		public void onAdapterItemClick(View v, int position) {
			// One listener serves two views in the row; the clicked view's id picks the action.
			LbsFind.LbsFindItem find_item = find_list.get(position);
			switch (v.getId()) {
			case R.id.layout_Concern:
				addFcousReqs(find_item.getPhonenum(), position);
				break;
			
			case R.id.include_img_head:
				Intent intent_mine=new Intent(DiscoverNearlyListActivity.this, FriendDetailActivity.class);
				intent_mine.putExtra("type", "DiscoverNearlyListActivity");
				// The friend's id goes with the current user's own phone number to the detail
				// page.
				intent_mine.putExtra("friendid", find_item.getId());
				intent_mine.putExtra("phonenum", userInfo.getPhonenum());
				startActivity(intent_mine);
				break;
			}
		}
	};

	
	//地址
	private String Latitude;
	/**
	 * With Latitude, set from the first location fix and never cleared, so together they guard
	 * that the nearby search runs only once per activity.
	 */
	private String Longitude;

	/**定位到当前位置*/
	private void getLocation(){
		final LocationClient mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks the client for periodic updates; the listener stops it after the first non-null
		// location.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Log.i("经纬度", location.getLatitude()+" >> "+location.getLongitude());
					// Only the first fix starts a search; a later fix that arrives before the
					// client stops finds the coordinates already set and is ignored.
					if (Latitude==null&&Longitude==null) {
						Latitude = location.getLatitude()+"";
						Longitude = location.getLongitude()+"";
						// Longitude is passed first to match the lng, lat parameter order; the
						// distance is "10000" and at most "50" results are asked for.
						lbsfindReqs(
								location.getLongitude()+"",//经度
								location.getLatitude()+"",//纬度
								"10000", "50");
					}
					// Stopped after any non-null location, whether or not it started a search.
					mLocClient.stop();
				}
			}
		});
		mLocClient.start();
	}

	/** 查找附近的朋友 */
	private void lbsfindReqs(String lng, String lat, String distance, String count) {
		Map<String,String> map = new TreeMap<String,String>();
		map.put("lng", lng);//经度
		map.put("lat", lat);//纬度
		map.put("distance", distance);
		map.put("count", count);//最大数量
		map.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.backend.example:8080/app/lbs/find";
		dr.showDialgFlag = true;
		dr.jsonParse = new LbsFindParse();
		dr.requestParams = new RequestParams(map);
		buildData(dr, new DataCallback<LbsFind>() {
			@Override
			public void processData(LbsFind paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean) {
					// Replaces the results and marks them with whatever follow list is current.
					find_list = paramObject.getList();
					setFindList();
				}else{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	/** 获取关注人列表 */
	private void getFcousListReqs() {
		Map<String, String> map=new TreeMap<String, String>();
		map.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
		map.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.backend.example:8080/app/focus/focusList";
		dr.showDialgFlag = false;
		dr.jsonParse = new FriendParser();
		dr.requestParams = new RequestParams(map);
		buildData(dr, new DataCallback<Friend>() {
			@Override
			public void processData(Friend paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean) {
					foucs_list = paramObject.getList();
					// The cache is cleared before the new list is written, so the database then
					// holds exactly the server's follow list.
					deleteFoucsList();
					addFoucsList(foucs_list);
					// Marks the results already shown again; no new nearby search is made.
					setFindList();
				}else{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	/** 关注好友接口 */
	private void addFcousReqs(String phoneNum, final int position) {
		Map<String,String> map = new TreeMap<String,String>();
		map.put("phonenum", phoneNum.replace(" ", ""));
		map.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
		map.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.backend.example:8080/app/focus/addFocus";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(map);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base paramObject, boolean paramBoolean) throws Exception {
				if(paramBoolean){
					Utils.showToast(context, "关注成功");
					// The row changes only indirectly: the follow list is refetched and
					// setFindList marks every item again.
					getFcousListReqs();
				}else{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	/**对已关注进行标注*/
	private void setFindList() {
		// Position of the current user's own entry; -1 means it is not in the results.
		int index = -1;
		for (int i = 0; i < find_list.size(); i++) {
			LbsFind.LbsFindItem find_item = find_list.get(i);
			// 0 means not followed; it changes only when a follow entry's byflowerid equals the
			// item id.
			int state_foucs = 0;
			if (find_item.getId().equals(SPUtils.getStringPreference(context, "user", "userid", ""))) {
				index = i;
			}else{
				for (Friend.FriendItem friend_item : foucs_list) {
					if (find_item.getId().equals(friend_item.getByflowerid())) {
						// An isfocus of "1" gives 3 and any other value gives 2; if several
						// entries match, the last one wins.
						if (friend_item.getIsfocus().equals("1")) {
							state_foucs = 3;
						}else{
							state_foucs = 2;
						}
					}
				}
			}
			// Example: results [A, self, B] with a follow entry for A whose isfocus is "1" give A
			// state 3, B state 0, and the self entry marked for removal.
			find_item.setIsfoucs(String.valueOf(state_foucs));
		}
		// Removed after the loop so indices do not shift while iterating; only the last self entry
		// seen is removed.
		if (index >=0 )find_list.remove(index);

		discoverNearlyAdapter.setupList(find_list);
	}

	/**从 数据库中查询已关注好友*/
	private List<Friend.FriendItem> getAllFoucsList() {
		// Each database helper opens its own operator and closes it before returning.
		List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getAllFoucsList(DiscoverNearlyListActivity.context);
		db.close();
		return mlist;
	}

	private void addFoucsList(List<Friend.FriendItem> FoucsList) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFoucsList(DiscoverNearlyListActivity.context, FoucsList);
		db.close();
	}

	private void deleteFoucsList() {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteFoucsList(DiscoverNearlyListActivity.context);
		db.close();
	}
	
	private UserInfo.Info getUserInfo() {
		UserInfo.Info userinfo = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(this);
		userinfo = db.getUserInfo(DiscoverNearlyListActivity.context);
		db.close();
		// Returns whatever the database gives, possibly null, which is why initView checks the
		// result.
		return userinfo;
	}
}
