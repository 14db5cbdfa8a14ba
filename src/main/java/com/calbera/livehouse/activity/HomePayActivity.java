/*
 * Drives a home screen that lists shows and lets the user filter them by week, by single day, or
 * not at all. A ViewPager cycles ten recycled calendar-strip views. Each swipe shifts the shared
 * show_year/show_month/show_date by a week, refills a strip through fillWeekDate, and posts a
 * message so mHandler queries that week's range. Tapping a day queries just that day, and the
 * "all" button queries without dates. Both query paths feed one list that pull-down replaces and
 * pull-up appends to. City filters come from stored preferences or, when none are stored, from a
 * location lookup, and a version check may open an update popup.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.ShowAdapter;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.constans.Constants;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.MainProgram;
import com.calbera.livehouse.model.PlayInfo;
import com.calbera.livehouse.model.VersionUpdate;
import com.calbera.livehouse.model.parser.MainProgramParse;
import com.calbera.livehouse.model.parser.VersionParse;
import com.calbera.livehouse.plaview.PLA_AdapterView;
import com.calbera.livehouse.utils.CityDataUtils;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.utils.ViewClickManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pager swipes, clicks, list item clicks and both pull-to-refresh
 * directions, so all of these callbacks share the date, paging and filter fields below.
 */
@SuppressLint("NewApi")
public class HomePayActivity extends DefaultActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PLA_AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView play_listview;// 演出列表
	private ArrayList<View> group;// viewPager日期集合
	private TextView txt_month;// 显示月
	private ViewPager viewPager;// 滑动viewPager
	ViewPager vp;
	private RectF rect;
	private String TAG = "HomePayActivity"; // 统计专用

	/**
	 * Pager index of the current strip. Starting at 50 allows 50 swipes back before index 0, while
	 * forward paging is bounded only by getCount. Strip views are reused by index modulo 10, so
	 * page 53 uses view 3.
	 */
	private int Position = 50;// 当前显示的是第几页
	private int show_year = 0;// 主页显示的年份
	private int show_month = 0;// 主页显示的月份
	private int show_date = 0;// 主页显示日期
	private List<PlayInfo> new_info;// 演出集合
	private String str_starttime = "";// 开始时间
	private String str_endtime = "";// 结束时间
	/**
	 * Zero-based page number sent with every list query. Reset to 0 on each new filter or
	 * pull-down, incremented on pull-up.
	 */
	private int index_page = 0;// 当前时间查询分页
	private ShowAdapter show_adapter;// 适配器
	/**
	 * Chooses which request the pull handlers repeat: true for the unfiltered list, false for the
	 * str_starttime/str_endtime range.
	 */
	private boolean isAll = true;// 是否在显示全部
	/**
	 * Set by the first handler message, so that message only updates the month header and does not
	 * send a week query.
	 */
	private boolean isMove = false;// 首次进来不会执行handler里面的操作

	private ImageView btn_all_bg;// 全部按钮的背景图
	private int chose_year = 0;// 选择的年
	private int chose_month = 0;// 选择的月
	private int chose_date = 0;// 选择的日
	/**
	 * Holds the seven day-box views of whichever strip fillWeekDate filled last, because every
	 * call replaces this list.
	 */
	public List<ImageView> img_week;// 选择框的背景
	private int chose_week = 0;// 选中的是那个展示条

	private View layout_choose_city;// 选择城市布局
	private View layout_all;// 全部按钮布局
	private TextView txt_city;// 选择城市的文本显示
	private PopupWindow pop_update;
	
	private long exitTime;

	/**
	 * The "isFirst" flag defaults to true, so the guide overlay shows on first launch;
	 * initGuideView clears the flag so it never shows again.
	 */
	@Override
	public void logicDispose() {

		if(SPUtils.getBooleanPreference(HomePayActivity.this, Constants.SP_FILE_NAME, "isFirst", true)) {
			Log.i("App isFirst === ",""+SPUtils.getBooleanPreference(HomePayActivity.this, Constants.SP_FILE_NAME, "isFirst", true));
			initGuideView();
		} else {
			Log.i("App isFirst === ",""+SPUtils.getBooleanPreference(HomePayActivity.this, Constants.SP_FILE_NAME, "isFirst", true));
		}
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_play);
	}

	@Override
	public void initView() {

		LayoutInflater mview = LayoutInflater.from(HomePayActivity.this);
		group = new ArrayList<View>();
		for (int i = 0; i < 10; i++) {
			View view = mview.inflate(R.layout.item_calendar, null);
			group.add(view);
		}
		// 初始化日期
		show_year = DateUtil.getPerviousWeekSunday()[0];// 年份
		show_month = DateUtil.getPerviousWeekSunday()[1];// 月份
		show_date = DateUtil.getPerviousWeekSunday()[2];// 日期

		// 展示条的初始化
		for (int i = 0; i < 10; i++) {
			// Each pass with i > 0 moves the shared date forward one week, so strip (50 + i) % 10
			// gets week i after the base week. Strip 0 shows the base week and strip 9 shows nine
			// weeks later.
			resetWeekSunday(i);
			fillWeekDate(show_year, show_month, show_date, (Position + i) % 10);
		}

		// 初始化日期
		show_year = DateUtil.getPerviousWeekSunday()[0];// 年份
		// The fill loop above moved the shared date nine weeks ahead, so it is reset to the base
		// week that the current page shows.
		show_month = DateUtil.getPerviousWeekSunday()[1];// 月份
		show_date = DateUtil.getPerviousWeekSunday()[2];// 日期
		
		city_list = new ArrayList<String>();
		city_name_list = new ArrayList<String>();
		city_name_list2 = new ArrayList<String>();
		viewPager = (ViewPager) findViewById(R.id.viewPager_old);
		viewPager.setAdapter(new MyAdapter());

		// 延时记录viewPager的位置
		new Thread() {
			// The 2 second delay gives the pager time to be laid out; before layout its edges read
			// as 0.
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				right = viewPager.getRight();
				left = viewPager.getLeft();
				bottom = viewPager.getBottom();
				top = viewPager.getTop();
			};
		}.start();
		// Registered before setCurrentItem so the jump to page 50 reaches onPageSelected. With a
		// shift of 0 that call refills strip 0 and posts the first handler message, which isMove
		// suppresses.
		viewPager.setOnPageChangeListener(this);
		// 设置跳的页面
		viewPager.setCurrentItem(Position);
		layout_choose_city = findViewById(R.id.layout_choose_city_old);
		// 全部布局的初始化
		layout_all = findViewById(R.id.layout_all_old);
		// 城市名的初始化
		txt_city = (TextView) findViewById(R.id.txt_city_old);
		
		main_vipcard_iv = (ImageView) findViewById(R.id.main_vipcard_iv);

		// 月份的初始化
		txt_month = (TextView) findViewById(R.id.txt_month_old);
		txt_month.setText(show_year + "\n\n" + show_month + "月");

		btn_all_bg = (ImageView) findViewById(R.id.btn_all_bg);
		btn_all_bg.setVisibility(View.VISIBLE);// 全部背景显示

		index_page = 0;// 页数为0
		// 获得城市的数据用于查询
		getCityList();
		
		// The location lookup runs only when no cities are stored; its callback may then replace
		// the default "全国" entry and query again.
		if (city_list == null || city_list.size() <= 0) {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(myListener);
			initLocation();
			mLocationClient.start();
		}

		// 全部列表的初始化
		getShowAllListReqs(1, index_page);
		// new_info is still unset here because the query above completes through a callback, so
		// the adapter starts from whatever new_info holds at this point.
		play_listview = (PullToRefreshListView) findViewById(R.id.show_list_old);
		show_adapter = new ShowAdapter(HomePayActivity.this, new_info);
		play_listview.setAdapter(show_adapter);
		show_adapter.setOnAdapterItemClickListener(ShowListener);
		setList(play_listview);
		
		// Version check runs on every initView; the popup appears only when the server version is
		// newer and was not skipped.
		updateReqs();
	}

	/**
	 * Called from the location callback. It checks the located city against four fixed names; any
	 * name contained in CITYSTR becomes the label. When none match, the label falls back to "全国".
	 */
	private void getCityList2() {
		city_name_list2.add("昆明");
		city_name_list2.add("重庆");
		city_name_list2.add("杭州");
		city_name_list2.add("上海");
		boolean isTrue = true;
		for (int i = 0; i < city_name_list2.size(); i++) {
			if (CITYSTR.contains(city_name_list2.get(i))) {
				isTrue = false;
				txt_city.setText(city_name_list2.get(i));
				
				// 只有默认的全国时，用定位到的城市替换并重新查询
				if (city_name_list.size() == 1 && city_name_list.get(0).equals("全国")) {
					// Only when the list holds just the default "全国" is it swapped for the located
					// city, and CITY_NAME receives the converted query value used by
					// getShowAllListReqs, followed by an immediate requery.
					city_name_list.remove(0);
					city_name_list.add(city_name_list2.get(i));
					CITY_NAME=city_name_list2.get(i);
					CITY_NAME=CityDataUtils.getCityString(CITY_NAME);
					getShowAllListReqs(1, index_page);
				}
			}
		}
		if (isTrue) {
			txt_city.setText("全国");
		}
	}

	private ArrayList<String> city_list;// 城市集合
	/**
	 * city_list holds query values converted by CityDataUtils; city_name_list holds the display
	 * names sent to CityActivity; city_name_list2 holds the fixed names matched against the
	 * located city.
	 */
	private ArrayList<String> city_name_list, city_name_list2;// 城市下集合
	/**
	 * Reads a comma-separated preference of city names. For example, "a,b" yields two converted
	 * entries in city_list and the label "多个\n城市". A single entry yields its own name as the
	 * label. Any "全国" entry clears city_list so queries send an empty city value. No stored value
	 * leaves city_list empty, which makes initView start location.
	 */
	private void getCityList() {
		String str_city_list = SPUtils.getStringPreference(context,
				"city", "cityname", "");
		Log.i("打印存储的city>>>>>>>>>>", str_city_list);
		if (str_city_list.length() > 0) {
			String[] array_city = str_city_list.split(",");
			Log.i("打印city的长度", "" + array_city.length);
			boolean isTrue = false;
			for (String str_city : array_city) {
				if (str_city.equals("全国")) {
					isTrue = true;
				}
				city_list.add(CityDataUtils.getCityString(str_city));
				city_name_list.add(str_city);
			}
			if (array_city.length > 1) {
				txt_city.setText("多个\n城市");
			} else {
				txt_city.setText(array_city[0]);
			}
			if (isTrue) {
				city_list.clear();
				txt_city.setText("全国");
			}
		} else {
			city_name_list.add("全国");
			txt_city.setText("全国");
		}
	}

	/**
	 * Enables both pull directions, so onPullDownToRefresh and onPullUpToRefresh are both
	 * reachable, and sets separate labels for the top and bottom loading indicators.
	 */
	private void setList(PullToRefreshListView plv) {
		plv.setMode(PullToRefreshBase.Mode.BOTH);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void listener() {
		
		// Uses views found in initView, so initView must have run before this method.
		main_vipcard_iv.setOnClickListener(this);
		layout_choose_city.setOnClickListener(this);// 选择城市界面
		layout_all.setOnClickListener(this);// 全部
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choose_city_old:
			// 选择城市
			Intent intent_city = new Intent(HomePayActivity.this, CityActivity.class);
			// The picker receives the display names, not the converted query values. The host
			// activity and this one are both finished, so the home screen is rebuilt later with
			// freshly stored cities.
			intent_city.putStringArrayListExtra("ArrayList", city_name_list);
			intent_city.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
			startActivity(intent_city);
			MainActivity.instance.finish();
			this.finish();
			break;
		case R.id.main_vipcard_iv:
			//是否登录
			if(SPUtils.getStringPreference(context, "user", "token", "").length() > 0) {
				// A non-empty "token" preference counts as logged in. Grades A, B, C and S open
				// the card, any other grade, including the default "0", opens SupplyInfoActivity,
				// and logged-out users go to LoginActivity with LoginType "1".
				String membergrade = SPUtils.getStringPreference(context, "user", "membergrade", "0");
				//是否是会员
				if("A".equals(membergrade) || "B".equals(membergrade) || "C".equals(membergrade)
						|| "S".equals(membergrade)) {
					Utils.showVipCard(context);
				} else {
					Intent intent = new Intent(HomePayActivity.this,SupplyInfoActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent_1 =  new Intent(HomePayActivity.this,LoginActivity.class);
				intent_1.putExtra("LoginType", "1");
				startActivity(intent_1);
				
			}
			break;
		case R.id.layout_all_old:
			// 全部
			str_starttime = "";
			// Clearing both dates and setting isAll makes later pulls repeat the unfiltered query.
			// The day-box highlight is cleared only on the strip held in img_week.
			str_endtime = str_starttime;
			index_page = 0;
			isAll = true;
			getShowAllListReqs(1, index_page);
			btn_all_bg.setVisibility(View.VISIBLE);// 全部背景显示

			for (int i = 0; i < img_week.size(); i++) {
				img_week.get(i).setBackgroundResource(R.color.white);// 日期背景消失
			}
			ViewClickManager.setClickManager(v);
		default:
			break;
		}
	}

	/**
	 * 适配器的点击事件
	 */
	ShowAdapter.onShowAdapterItemClickListener ShowListener = new ShowAdapter.onShowAdapterItemClickListener() {

		@Override
		public void onAdapterItemClick(View v, int position) {
			// Both the adapter callback and onItemClick open details through gotoPlay with the
			// same list position.
			gotoPlay(position);
		}
	};

	/**
	 * 单个item的点击事件
	 */
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		gotoPlay(position);
	}
	
	private RelativeLayout guideView;
	private ImageView main_vipcard_iv;
	private void initGuideView() {
		SPUtils.setBooleanPreferences(HomePayActivity.this, Constants.SP_FILE_NAME, "isFirst", false);
		// The guide overlay lives in the parent activity's layout, so it is looked up through
		// getParent(); the overlay hides itself on any tap.
		guideView = (RelativeLayout) getParent().findViewById(R.id.play_home_guideview);
		guideView.setVisibility(View.VISIBLE);
		guideView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				guideView.setVisibility(View.GONE);
			}
			
		});
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Type 1 tells the response handler to replace the list instead of appending.
		index_page = 0;// 下拉刷新，页数重置为0
		if (isAll) {
			getShowAllListReqs(1, index_page);
		} else {
			getShowListReqs(str_starttime, str_endtime, 1, index_page);// 请求显示的数据
		}

	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Type 2 appends the next page. The page counter grows even if the request fails, so a
		// later pull-up asks for the page after it.
		index_page++;// 当前页数自增
		if (isAll) {
			getShowAllListReqs(2, index_page);
		} else {
			getShowListReqs(str_starttime, str_endtime, 2, index_page);// 请求显示的数据
		}
	}

	// 打开演出详情activity
	private void gotoPlay(int position) {
		// position indexes new_info directly, so it must match the adapter's current contents.
		PlayInfo show_info = new_info.get(position);
		Intent intent = new Intent(HomePayActivity.this, PlayActivity.class);
		intent.putExtra("playid", show_info.getId());
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * 左右滑动listener
	 */
	@Override
	public void onPageSelected(int position) {
		// resetWeekSunday looks only at the sign of the difference, so any jump moves the shared
		// date by exactly one week. The strip view for the new page, position % 10, is then
		// refilled from that date, and time_list now describes that week.
		viewPager.getParent().requestDisallowInterceptTouchEvent(false);// 允许父布局拦截事件
		Log.e("log", "你当前选择的是  " + position + " . " + Position);
		resetWeekSunday(position - Position);// 重置日期输出内容
		fillWeekDate(show_year, show_month, show_date, position % group.size());// 填充日期
		Position = position;

		// The week query runs on the handler after this callback returns, reading time_list as
		// just refilled.
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);// 滑动到一个新的日期显示文字并且查询数据
	}

	@Override
	public void onResume() {
		super.onResume();	
		// Page and session analytics are paired here and in onPause, so each start has a matching
		// end.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);//统计页面
		MobclickAgent.onPause(this);//统计时长
	}

	/**
	 * 在有年的变化的情况下，移动当前显示的周日
	 * 
	 * @param value
	 *            当前滑动的事项，负数为上一周，正数为下一周
	 */
	private void resetWeekSunday(int value) {
		// Moves the shared date one week forward (value > 0) or back (value < 0), rolling month
		// and year. Forward example: date 28 in a 30-day month gives 35 > 30, so the month
		// advances and date = 7 - 30 + 28 = 5. Back example: date 3 gives 3 - 7 < 1, so the month
		// goes back and, if that month has 31 days, date = 31 - 7 + 3 = 27. Moving back from
		// January goes to December of the previous year.
		int currentMonthDays = DateUtil.getMonthDays(show_year, show_month);// 判断当月的天数
		if (value > 0) {
			if (show_date + 7 > currentMonthDays) {
				if (show_month == 12) {
					show_month = 1;
					show_year++;
				} else {
					show_month++;
				}
				show_date = 7 - currentMonthDays + show_date;
			} else {
				show_date += 7;
			}
		} else if (value < 0) {
			if (show_date - 7 < 1) {// 是否小于1
				if (show_month == 1) {// 是否等于1
					show_month = 12;
					show_year--;
				} else {
					show_month--;
				}
				int date = DateUtil.getMonthDays(show_year, show_month);
				show_date = date - 7 + show_date;// 日期重新加载
			} else {
				show_date -= 7;
			}
		}
	}

	private ArrayList<JSONObject> time_list;
	private int left;
	private int bottom;
	private int right;
	private int top;

	/**
	 * 填充一周的日期
	 */
	private void fillWeekDate(int year, int month, int date, int position) {

		// A new list replaces the old one on every call, so day-box clicks and the handler always
		// read the week most recently filled.
		time_list = new ArrayList<JSONObject>();

		try {
			View view = group.get(position);
			ArrayList<TextView> txt_now_list = new ArrayList<TextView>();// 今天
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_1));
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_2));
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_3));
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_4));
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_5));
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_6));
			txt_now_list.add((TextView) view.findViewById(R.id.txt_date_now_7));

			ArrayList<TextView> txt_date_list = new ArrayList<TextView>();
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_1));
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_2));
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_3));
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_4));
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_5));
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_6));
			txt_date_list.add((TextView) view.findViewById(R.id.txt_date_7));

			// 选择框的背景
			img_week = new ArrayList<ImageView>();
			// The seven boxes are final so the shared click listener below can restyle all of
			// them.
			final ImageView img_week_1 = (ImageView) view
					.findViewById(R.id.img_week_1);
			final ImageView img_week_2 = (ImageView) view
					.findViewById(R.id.img_week_2);
			final ImageView img_week_3 = (ImageView) view
					.findViewById(R.id.img_week_3);
			final ImageView img_week_4 = (ImageView) view
					.findViewById(R.id.img_week_4);
			final ImageView img_week_5 = (ImageView) view
					.findViewById(R.id.img_week_5);
			final ImageView img_week_6 = (ImageView) view
					.findViewById(R.id.img_week_6);
			final ImageView img_week_7 = (ImageView) view
					.findViewById(R.id.img_week_7);
			img_week.add(img_week_1);
			img_week.add(img_week_2);
			img_week.add(img_week_3);
			img_week.add(img_week_4);
			img_week.add(img_week_5);
			img_week.add(img_week_6);
			img_week.add(img_week_7);
			// One listener serves all seven boxes. It highlights the tapped box, hides the "all"
			// background, maps the box id to index 0–6 in time_list, and queries that single day
			// with page 0.
			View.OnClickListener img_click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击后选择框的修改，哪一天的背景会变到当前日期，其他日期的背景会变成白色或透明
					switch (v.getId()) {
					case R.id.img_week_1:
					case R.id.img_week_2:
					case R.id.img_week_3:
					case R.id.img_week_4:
					case R.id.img_week_5:
					case R.id.img_week_6:
					case R.id.img_week_7:
						img_week_1.setBackgroundResource(v.getId() == R.id.img_week_1 ? R.drawable.ticket_homepage_date
								: R.color.white);
						img_week_2.setBackgroundResource(v.getId() == R.id.img_week_2 ? R.drawable.ticket_homepage_date
								: R.color.white);
						img_week_3.setBackgroundResource(v.getId() == R.id.img_week_3 ? R.drawable.ticket_homepage_date
								: R.color.white);
						img_week_4.setBackgroundResource(v.getId() == R.id.img_week_4 ? R.drawable.ticket_homepage_date
								: R.color.white);
						img_week_5.setBackgroundResource(v.getId() == R.id.img_week_5 ? R.drawable.ticket_homepage_date
								: R.color.white);
						img_week_6.setBackgroundResource(v.getId() == R.id.img_week_6 ? R.drawable.ticket_homepage_date
								: R.color.white);
						img_week_7.setBackgroundResource(v.getId() == R.id.img_week_7 ? R.drawable.ticket_homepage_date
								: R.color.white);
						btn_all_bg.setVisibility(View.GONE);// 全部消失
						int index = 0;
						if (v.getId() == R.id.img_week_1) {
							index = 0;
						}
						if (v.getId() == R.id.img_week_2) {
							index = 1;
						}
						if (v.getId() == R.id.img_week_3) {
							index = 2;
						}
						if (v.getId() == R.id.img_week_4) {
							index = 3;
						}
						if (v.getId() == R.id.img_week_5) {
							index = 4;
						}
						if (v.getId() == R.id.img_week_6) {
							index = 5;
						}
						if (v.getId() == R.id.img_week_7) {
							index = 6;
						}
						try {
							// chose_* are kept so fillWeekDate can restore this highlight when the
							// same day is drawn again.
							chose_year = time_list.get(index).getInt("year");// 赋值选中年
							chose_month = time_list.get(index).getInt("month");// 赋值选中月
							chose_date = time_list.get(index).getInt("date");// 赋值选中日
							chose_week = time_list.get(index).getInt("week");// 赋值选中的展示条
							// Builds a zero-padded yyyy-MM-dd string, so month 3 and day 7 become
							// "03" and "07". Start and end are the same day.
							str_starttime = chose_year + "-"
									+ (chose_month > 9 ? chose_month : "0"+chose_month)
									+ "-"
									+ (chose_date > 9 ? chose_date : "0"+chose_date);
							str_endtime = str_starttime;
							index_page = 0;// 页数重置为0
							isAll = false;// 现在不是在查看全部列表

							getShowListReqs(str_starttime, str_endtime, 1,
									index_page);// 请求显示的数据
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			};

			img_week_1.setOnClickListener(img_click);// 选择框点击事件
			img_week_2.setOnClickListener(img_click);
			img_week_3.setOnClickListener(img_click);
			img_week_4.setOnClickListener(img_click);
			img_week_5.setOnClickListener(img_click);
			img_week_6.setOnClickListener(img_click);
			img_week_7.setOnClickListener(img_click);

			// The month length comes from the starting month only. A second rollover inside one
			// week cannot happen because seven days never span two month ends.
			int currentMonthDays = DateUtil.getMonthDays(year, month);
			// 循环填入日期
			for (int i = 0; i < 7; i++) {
				// The strip starts the day after the given date. Example: date 30 in a 31-day
				// December fills 31, then 1 with month 13, which wraps to January of the next
				// year.
				date++;
				if (date > currentMonthDays) {
					date = 1;
					month++;
				}
				if (month > 12) {// 当月份超过12
					month = 1;// 当月重新变为1
					year++;// 当年增加1
				}
				// When the day equals today's date, as reported by DateUtil, the number is hidden
				// and "今" is shown instead.
				if (date == DateUtil.getCurrentMonthDays() && year == DateUtil.getYear()
						&& month == DateUtil.getMonth()) {// 当日期是今日
					txt_now_list.get(i).setText("今");// 添加文字
					txt_now_list.get(i).setVisibility(View.VISIBLE);// 文字显示
					txt_date_list.get(i).setVisibility(View.GONE);// 日期消失
				} else {// 当日期不是今日
					txt_now_list.get(i).setText("");// 清空文字
					txt_now_list.get(i).setVisibility(View.GONE);// 文字消失
					txt_date_list.get(i).setVisibility(View.VISIBLE);// 日期显示
					txt_date_list.get(i).setText(date+"");// 赋值
				}
				// Each day is recorded with its year, month, date and box index. If it matches the
				// chosen day, that box is highlighted and the other six are whitened; when no day
				// matches, the boxes keep whatever background they had.
				JSONObject time_obj = new JSONObject();
				time_obj.put("year", year);
				time_obj.put("month", month);
				time_obj.put("date", date);
				time_obj.put("week", i);
				time_list.add(time_obj);

				// 初始化选到的日期，选中的日期背景变成日期
				if (year == chose_year && month == chose_month
						&& date == chose_date) {
					// 将 i与年月日相对应
					img_week_1
							.setBackgroundResource(i == 0 ? R.drawable.ticket_homepage_date
									: R.color.white);
					img_week_2
							.setBackgroundResource(i == 1 ? R.drawable.ticket_homepage_date
									: R.color.white);
					img_week_3
							.setBackgroundResource(i == 2 ? R.drawable.ticket_homepage_date
									: R.color.white);
					img_week_4
							.setBackgroundResource(i == 3 ? R.drawable.ticket_homepage_date
									: R.color.white);
					img_week_5
							.setBackgroundResource(i == 4 ? R.drawable.ticket_homepage_date
									: R.color.white);
					img_week_6
							.setBackgroundResource(i == 5 ? R.drawable.ticket_homepage_date
									: R.color.white);
					img_week_7
							.setBackgroundResource(i == 6 ? R.drawable.ticket_homepage_date
									: R.color.white);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 批量查询演出列表
	 */
	private void getShowListReqs(String str_starttime, String str_endtime,
			final int type, int page) {
		// Dated query for a range or a single day. Type 1 replaces new_info, any other type
		// appends to it. Every outcome ends the pull indicator.
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/V2_0/user/mainPlayList";
		dr.showDialgFlag = false;
		dr.jsonParse = new MainProgramParse();
		dr.requestParams = new RequestParams();
		// Joins the converted cities with ";", so ["a","b"] becomes "a;b". An empty city_list
		// sends an empty string.
		String str_city = "";
		if (city_list != null && city_list.size() > 0) {
			for (int i = 0; i < city_list.size(); i++) {
				if (i == 0) {
					str_city = str_city + city_list.get(i);
				} else {
					str_city = str_city + ";" + city_list.get(i);
				}
			}
		}
		dr.requestParams.put("city", str_city);
		dr.requestParams.put("starttime", str_starttime);
		dr.requestParams.put("endtime", str_endtime);
		dr.requestParams.put("page", page);

		buildData(dr, new DataCallback<MainProgram>() {

			@Override
			public void processData(MainProgram paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					if (type == 1) {
						new_info = paramObject.getList();
						show_adapter.updateAdapter(new_info);
						play_listview.onRefreshComplete();
					} else {
						if (paramObject.getList() != null) {
							// A null list is created before appending, so a pull-up works even
							// when no first page has been loaded.
							if (new_info == null) {
								new_info = new ArrayList<PlayInfo>();
							}
							new_info.addAll(paramObject.getList());
						}
						show_adapter.updateAdapter(new_info);
						play_listview.onRefreshComplete();
					}
				} else {
					// On failure the list is left as it was and the result code is shown as a
					// toast.
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
					play_listview.onRefreshComplete();
				}

			}

		});

	}
	
	/**
	 * 全部列表查询
	 */
	private void getShowAllListReqs(final int type, int page) {
		// Undated query for the "all" view. The city value starts with the located CITY_NAME, if
		// set, and then has the stored cities appended.
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/main/queryPlayAll";
		dr.showDialgFlag = false;
		dr.jsonParse = new MainProgramParse();
		dr.requestParams = new RequestParams();
		String str_city = "";
		if(CITY_NAME!=""){
			str_city=CITY_NAME;
		}
		if (city_list != null && city_list.size() > 0) {
			for (int i = 0; i < city_list.size(); i++) {
				if (i == 0) {
					str_city = str_city + city_list.get(i);
				} else {
					str_city = str_city + ";" + city_list.get(i);
				}
			}
		}
		dr.requestParams.put("city", str_city);
		dr.requestParams.put("page", page);

		buildData(dr, new DataCallback<MainProgram>() {

			@Override
			public void processData(MainProgram paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					// Type 1 replaces the list with the response, which may be null; appending
					// requires new_info to already exist.
					if (type == 1) {
						new_info = paramObject.getList();
						show_adapter.updateAdapter(new_info);
						play_listview.onRefreshComplete();
					} else {
							if(paramObject.getList()!=null)
							new_info.addAll(paramObject.getList());
							show_adapter.updateAdapter(new_info);
							play_listview.onRefreshComplete();
					}
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
					play_listview.onRefreshComplete();
				}

			}

		});

	}

	private String CITYSTR = null;
	private String PROVINCE = null;
	private String CITY_NAME= "";
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	private void initLocation() {
		// Asks the location client to include address details, which onReceiveLocation reads as
		// city and province.
		mLocationClient.getLocOption().setAddrType("all");
	}

	/**
	 * A fix without a city is ignored. Otherwise the city and province are stored globally on
	 * ApplicationEx and matched against the fixed city names.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			CITYSTR = location.getCity();
			PROVINCE = location.getProvince();
			if (CITYSTR != null) {
				ApplicationEx.CITY = CITYSTR;
				ApplicationEx.PROVINCE = PROVINCE;
				getCityList2();
			}

		}
	}
	

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A practically endless count lets the pager keep swiping forward while reusing the
			// same ten views.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 给条目设置数据
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			((ViewPager) container).addView(
					group.get(position % group.size()), 0);
			// The view for a page is group[position % 10]; the same object is returned so
			// isViewFromObject's identity check matches it.
			return group.get(position % group.size());
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(group.get(position
					% group.size()));
		}
	}

	/**
	 * Runs on the main thread after each page change. It updates the month header from the first
	 * day of time_list, skips the query once for the initial selection, and afterwards queries the
	 * full seven-day range on page 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					txt_month.setText(time_list.get(0).getString("year") + "年"
							+ time_list.get(0).getString("month") + "月");
					if (!isMove) {
						isMove = true;
						return;
					} else {
						// Start and end come from entries 0 and 6, so a week crossing a month or
						// year boundary still yields correct bounds.
						int start_year = time_list.get(0).getInt("year");
						int start_month = time_list.get(0).getInt("month");
						int start_date = time_list.get(0).getInt("date");
						int end_year = time_list.get(6).getInt("year");
						int end_month = time_list.get(6).getInt("month");
						int end_date = time_list.get(6).getInt("date");
						isAll = false;
						index_page = 0;
						str_starttime = start_year
								+ "-"
								+ (start_month > 9 ? start_month
										: "0" + start_month)
								+ "-"
								+ (start_date > 9 ? start_date : "0"
										+ start_date);
						str_endtime = end_year
								+ "-"
								+ (end_month > 9 ? end_month : "0"
										+ end_month)
								+ "-"
								+ (end_date > 9 ? end_date : "0" + end_date);
						// A week query restores the "all" background even though isAll is now
						// false.
						getShowListReqs(str_starttime, str_endtime, 1, index_page);
						btn_all_bg.setVisibility(View.VISIBLE);// 全部背景显示
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		};
	};
	
	boolean isViewPager = false;
	float x_down,y_down,x_up,y_up;
	
	private void updateReqs() {
		// Fetches the latest version info; the popup opens only when the server code is newer than
		// the installed one and differs from the code the user chose to skip.
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/version/update";
		dr.showDialgFlag = false;
		dr.jsonParse = new VersionParse();
		dr.requestParams = new RequestParams();
		buildData(dr, new DataCallback<VersionUpdate>() {

			@Override
			public void processData(VersionUpdate paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("versionCode", paramObject.getVesionInfo().getVersionCode()+" >> "+getVersionCode());
					versionInfo = paramObject.getVesionInfo();
					// The skipped code defaults to "0", so before any skip the comparison only
					// depends on the installed version.
					int serviceCodeNow = Integer.parseInt(SPUtils.getStringPreference(context, "serviceCodeNow", "viceCode", "0"));
					int versionCodeNew = Integer.parseInt(versionInfo.getVersionCode());
					if(serviceCodeNow!=versionCodeNew){
						if(versionCodeNew>getVersionCode()){
							showUpdate();
						}
					}
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}

		});
	}
	private VersionUpdate.VersionInfo versionInfo;
	private void showUpdate() {
	        // Full-screen popup anchored under view_top that shows the version name, the notes and
	        // a link rendered in a WebView.
	        View layout_update = layoutInflater.inflate(R.layout.pop_version_update, null);
	        pop_update = new PopupWindow(layout_update, ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
	        pop_update.setFocusable(true);// 加了这句就可以使点击其它区域或者返回键的时候隐藏掉
	        // Setting a background drawable lets the focusable popup close on outside touches and
	        // the back key.
	        pop_update.setBackgroundDrawable(new BitmapDrawable());
	        pop_update.showAsDropDown(findViewById(R.id.view_top));
	        
	        TextView txt_version = (TextView) layout_update.findViewById(R.id.txt_version);//版本号
	        TextView txt_content = (TextView) layout_update.findViewById(R.id.txt_content);//详细内容
	        TextView txt_close = (TextView) layout_update.findViewById(R.id.txt_close);//暂不更新
	        
	        WebView webview_1 = (WebView) layout_update.findViewById(R.id.update_webview);
	        
	        
	        txt_version.setText("乐梦Live 版本："+versionInfo.getVersionName());
	        txt_content.setText(versionInfo.getUpdateinfo());
	        // The URL is HTML-escaped before being placed in both attributes, so quotes in it
	        // cannot break the anchor markup.
	        String url = versionInfo.getUrl() == null ? "" : TextUtils.htmlEncode(versionInfo.getUrl());
	        String html = "<a _src='"+url+"' href='"+url+"'>立即更新</a>";

	        webview_1.loadDataWithBaseURL("about:blank", html,"text/html", "utf-8",null);
	        
	        
	      //弹窗
	        layout_update.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                // Any touch that reaches the popup's root view closes it and clears
	                // pop_update. Returning false leaves the event unconsumed.
	                if (pop_update != null && pop_update.isShowing()) {
	                	pop_update.dismiss();
	                	pop_update = null;
	                }
	                return false;
	            }
	        });
	        
	      //暂不更新
	        txt_close.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Storing this version code as skipped suppresses the popup until the server
					// offers a different code.
					SPUtils.setStringPreferences(context, "serviceCodeNow", "viceCode", versionInfo.getVersionCode());
					pop_update.dismiss();
				}});
	        
	        webview_1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					pop_update.dismiss();
				}});

	}
	
	private int getVersionCode(){
    	// Returns the installed package's versionCode, or 0 if the package lookup fails.
    	int versionCode = 0;
    	PackageManager packageManager = context.getPackageManager();
    	PackageInfo packInfo;
    	try {
			 packInfo = packageManager.getPackageInfo(getPackageName(),0);
			 versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it never reaches the default finish behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void exit() {
		// exitTime starts at 0, so the first press always shows the toast. A second press within
		// 2000 ms finishes the activity and ends the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Utils.showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
			System.exit(0);
		}
	}
	
	/**
	 * 获得屏幕的布局位置
	 * @param view
	 * @return
	 */
	public RectF calcViewScreenLocation(View view) {
	    // Converts the view's on-screen origin and size into a rectangle; origin (10, 200) with
	    // size 100×50 gives (10, 200, 110, 250).
	    int[] location = new int[2];
	    // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
	    view.getLocationOnScreen(location);
	    return new RectF(location[0], location[1], location[0] + view.getWidth(),
	            location[1] + view.getHeight());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
	}

}
