/*
 * Shows one venue's detail screen. The launching intent carries the venue id, and logicDispose
 * requests the venue record and its show list. The response callback then fills the show rows, the
 * text fields, the poster and a Baidu map marker, writing into views that initView has already
 * looked up. A looping image pager with dot indicators is built from local drawables. The map view
 * is driven through onPause, onResume and onDestroy, and tapping a show opens PlayActivity with
 * that show's id and closes this screen.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.LiveHouseBandInfo;
import com.calbera.livehouse.model.TicketType;
import com.calbera.livehouse.model.VenuesDetail;
import com.calbera.livehouse.model.parser.VenuesDetailParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class VenueDetailActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {

	private View layout_detail, layout_back, layout_introduce, layout_telep;
	private TextView txt_title, txt_address, txt_telep, txt_introduce,
			txt_nothing;
	private ImageView img_one, img_open;
	private Button btn_right;
	/**
	 * Holds the introduction toggle state; false means the next tap on layout_introduce expands
	 * the text to multiple lines.
	 */
	private boolean isOpen = false;// 简介是否展开
	private LinearLayout layout_playList;
	private ListView venues_play_lv;
	private List<VenuesDetail.VenuesInfo> play_list;// 场馆演出列表
	private View layout_venue_address;
	private ImageView img_venue_back;
	private TextView txt_venue_address, txt_venue_phone;

	private BaiduMap mBaiduMap;
	private Marker mMarker;
	private MapView mMapView;
	BitmapDescriptor bd;

	private VenuesDetail venuesData;
	private VenuesDetail.MapInfo venues;// 场馆信息
	/**
	 * These two lists are static, so they are shared by every instance of this activity and can be
	 * read from other classes without a reference to it.
	 */
	public static List<LiveHouseBandInfo> bandList;// 乐队信息
	public static List<TicketType> tickettypeList;// 票档信息

	private String venuesId = "";

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the caller put no "venuesId" extra; VenuesActivity
			// supplies it under exactly this key.
			venuesId = intent.getStringExtra("venuesId");
			// 获取场馆详细信息和演出列表
			getVenueDetailReqs(venuesId);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_venue_detail);
	}

	@Override
	public void initView() {
		layout_detail = findViewById(R.id.layout_detail);
		layout_back = findViewById(R.id.img_back);
		layout_introduce = findViewById(R.id.layout_introduce);
		layout_telep = findViewById(R.id.layout_telep);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_address = (TextView) findViewById(R.id.txt_address_title);
		txt_introduce = (TextView) findViewById(R.id.txt_introduce);
		txt_telep = (TextView) findViewById(R.id.txt_telep);
		txt_nothing = (TextView) findViewById(R.id.txt_nothing);
		img_open = (ImageView) findViewById(R.id.img_open);
		img_one = (ImageView) findViewById(R.id.img_one);

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.img_share_3);
		layout_playList = (LinearLayout) findViewById(R.id.layout_playList);
		venues_play_lv = (ListView) findViewById(R.id.venues_play_lv);
		// Starts empty so onItemClick has a list before the request returns; the success callback
		// later replaces it with the server's list.
		play_list = new ArrayList<VenuesDetail.VenuesInfo>();

		layout_venue_address = findViewById(R.id.layout_venue_address);
		img_venue_back = (ImageView) findViewById(R.id.img_skip);
		txt_venue_address = (TextView) findViewById(R.id.txt_venue_address);
		txt_venue_phone = (TextView) findViewById(R.id.txt_venue_phone);

		// --------------百度地图
		bd = BitmapDescriptorFactory.fromResource(R.drawable.ico_map2);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// ----- 轮播图
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// 先隐藏的
		group.setVisibility(View.INVISIBLE);
		viewPager.setVisibility(View.INVISIBLE);
		// The array length, three here, sets how many dots and page views are created and is the
		// modulus that maps pager positions to views.
		imgIdArray = new int[] { R.drawable.bg_login, R.drawable.bg_login,
				R.drawable.bg_login, };

		tips = new ImageView[imgIdArray.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int img_margin = getResources().getDimensionPixelSize(
					R.dimen.margin_band);
			layoutParams.setMargins(img_margin, 0, img_margin, 0);
			imageView.setLayoutParams(layoutParams);
			tips[i] = imageView;
			// The first dot starts selected because the starting page 300 maps to index 300 % 3 =
			// 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.viewpager_1);
			} else {
				tips[i].setBackgroundResource(R.drawable.viewpager_2);
			}

			group.addView(imageView);
		}

		mImageViews = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setBackgroundResource(imgIdArray[i]);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(this);
		// Starting at length times 100 (3 * 100 = 300) leaves hundreds of pages to swipe back
		// through before position 0, which gives the pager its endless feel with getCount
		// returning Integer.MAX_VALUE.
		viewPager.setCurrentItem((mImageViews.length) * 100);

	}

	/**
	 * Requires venues to be set, so it is called only from the success branch of the request
	 * callback.
	 */
	private void setupView() {
		txt_title.setText(venues.getVenues_name());
		// The venue name is written to both the title bar and the address-title field.
		txt_address.setText(venues.getVenues_name());
		txt_introduce.setText(Html.fromHtml(venues.getVenue_introduction()));
		txt_telep.setText(venues.getVenues_numbe());

		txt_venue_address.setText("地址：" + venues.getVenues_address());
		txt_venue_phone.setText("电话：" + venues.getVenues_numbe());
		// A null or empty photo path falls back to the bundled poster drawable instead of an image
		// load.
		if (venues.getVenues_photo() != null
				&& venues.getVenues_photo().length() > 0) {
			ImageLoader.getInstance().displayImage(
					Utils.getPicUrl(venues.getVenues_photo()), img_one);
		} else {
			img_one.setImageResource(R.drawable.activity_poster);
		}

		// 设置地图
		initOverlay();
	}

	// --------------------------百度地图

	public void initOverlay() {
		// 定位
		String[] str_address = venues.getVenues_coordinates().split(",");
		// The coordinate string is read as "longitude,latitude" and LatLng takes latitude first,
		// so "116.40,39.91" becomes LatLng(39.91, 116.40); it must hold two comma-separated
		// numbers or the index or parse throws.
		float lon = Float.parseFloat(str_address[0]);
		float lat = Float.parseFloat(str_address[1]);

		LatLng ll = new LatLng(lat, lon);
		MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(ll);
		// Centring and zooming are two separate status updates applied one after the other, ending
		// at zoom level 14 on the venue.
		MapStatusUpdate msu2 = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu1);
		mBaiduMap.setMapStatus(msu2);
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
				.draggable(true);
		// The cast holds because the options passed in are MarkerOptions.
		mMarker = (Marker) (mBaiduMap.addOverlay(oo));
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		layout_introduce.setOnClickListener(this);

		layout_telep.setOnClickListener(this);
		img_venue_back.setOnClickListener(this);

		venues_play_lv.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		// The MapView is given the activity's pause and resume so its rendering follows the
		// screen's state.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 回收 bitmap 资源
		mMapView.onDestroy();
		// The icon is recycled only after the map view is destroyed, so the map no longer draws
		// the marker that uses it.
		bd.recycle();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_skip:
			// isShown is true only when the panel and all its ancestors are visible, so the arrow
			// icon follows what is really on screen.
			if (layout_venue_address.isShown()) {
				closeView(layout_venue_address);
				img_venue_back.setImageResource(R.drawable.arrow_r);
			} else {
				layout_venue_address.setVisibility(View.VISIBLE);
				img_venue_back.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.layout_introduce:
			if (isOpen == false) {
				isOpen = true;
				// Turning off single-line mode lets the full introduction wrap; the else branch
				// collapses it back to one line.
				txt_introduce.setSingleLine(false);
				img_open.setImageResource(R.drawable.arrow_down);
			} else {
				isOpen = false;
				txt_introduce.setSingleLine(true);
				img_open.setImageResource(R.drawable.arrow_r);
			}
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_telep:
			// venues stays null until the request succeeds, so a tap before then does nothing;
			// ACTION_CALL with a tel: URI places the call directly instead of opening the dialer.
			if (venues == null) break;
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + venues.getVenues_numbe()));
			startActivity(intent);
			break;
		}
	}

	private void closeView(View v) {
		v.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(context, PlayActivity.class);
		// The position indexes play_list, which must be the list whose rows were shown.
		intent.putExtra("playid", play_list.get(position).getId());
		startActivity(intent);
		finish();
	}

	// 轮播图var
	private ViewPager viewPager;// 可以进行页卡滑动的容器
	private int[] imgIdArray;// 图片交替的数组
	private ImageView[] mImageViews;// 图片的数组（先建立空的）
	private ImageView[] tips;// 存放小圆点

	// 2.实现ViewPager适配器
	public class ViewPagerAdapter extends PagerAdapter {

		// 3.复写ViewPager适配器里的方法
		@Override
		// 返回页卡的数量
		public int getCount() {
			// A count of Integer.MAX_VALUE makes the pager effectively endless; instantiateItem
			// folds every position onto the three views with modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		// 如果是返回true，表示不用创建新的对象，直接显示当前的对象
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		// 不移除position位置的界面
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		// 初始化position位置的界面
		public Object instantiateItem(View container, int position) {

			// The same three ImageView objects serve every position, and adding a view that
			// already has a parent throws; the catch swallows that, so an attached view stays
			// where it is.
			try {
				((ViewPager) container).addView(mImageViews[position
						% mImageViews.length], 0);
			} catch (Exception e) {

			}

			// The returned view is also the page key, which isViewFromObject compares by identity.
			return mImageViews[position % mImageViews.length];
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Maps the endless page index back to a dot, for example page 301 selects dot 1.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * 设置选中的小圆点背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.viewpager_1);
			} else {
				tips[i].setBackgroundResource(R.drawable.viewpager_2);
			}
		}
	}

	/**
	 * Builds one inflated row per show straight into layout_playList. It clears the layout first
	 * so a repeat call does not duplicate rows, and addStr (the venue address) is written into
	 * every row.
	 */
	private void setPlayList(List<VenuesDetail.VenuesInfo> playList, String addStr) {
		layout_playList.removeAllViews();

		for (final VenuesDetail.VenuesInfo item : playList) {
			LayoutInflater inflate = LayoutInflater.from(this);
			View convertView = inflate
					.inflate(R.layout.item_listview_home, null);

			View layout_item = convertView.findViewById(R.id.layout_item);
			ImageView img_item = (ImageView) convertView
					.findViewById(R.id.img_item_list);

			TextView txt_show_name = (TextView) convertView
					.findViewById(R.id.txt_show_name);
			TextView txt_time_start = (TextView) convertView
					.findViewById(R.id.txt_time_start);
			TextView txt_time_num = (TextView) convertView
					.findViewById(R.id.txt_time_num);
			TextView txt_time_day = (TextView) convertView
					.findViewById(R.id.txt_time_day);
			TextView txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			TextView txt_address = (TextView) convertView
					.findViewById(R.id.txt_address);
			TextView txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);

			// Titles over 30 characters are cut to their first 30 plus "...", so a 45-character
			// title shows 30 characters and the ellipsis.
			if (item.getTitle().length() > 30) {
				String str_title = item.getTitle().substring(0, 30);
				txt_show_name.setText(str_title + "...");
			} else {
				txt_show_name.setText(item.getTitle());
			}

			txt_price.setText("￥" + item.getPresaleprice() + "起");
			// The start time is in milliseconds, as getRemain compares it with
			// System.currentTimeMillis, so it is divided by 1000 before formatting.
			txt_time.setText(DateUtil.getDateFormat(item.getStarttime() / 1000));

			txt_address.setText(addStr);

			if (item.getCover() != null && item.getCover().length() > 0) {
				ImageLoader.getInstance().displayImage(
						Utils.getPicUrl(item.getCover()), img_item);
			} else {
				img_item.setImageResource(R.drawable.activity_poster);
			}

			// 设置开始时间
			if (item.getStarttime() != 0) {
				String day = getRemain(item.getStarttime());

				// getRemain returns this label when less than one whole day remains; otherwise it
				// returns the day count, which is shown with the number and day views.
				if (day.equals("即将开始")) {
					txt_time_start.setText("即将开始");
					txt_time_num.setVisibility(View.GONE);
					txt_time_day.setVisibility(View.GONE);
				} else {
					txt_time_start.setText("距开始还有 ");
					txt_time_num.setVisibility(View.VISIBLE);
					txt_time_num.setText(day + "");
					txt_time_day.setVisibility(View.VISIBLE);
				}

			}

			layout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each row's click handler captures its own item, so the id sent to
					// PlayActivity is that row's show; the activity then finishes.
					Intent intent = new Intent(context, PlayActivity.class);
					intent.putExtra("playid", item.getId());
					startActivity(intent);
					finish();
				}
			});

			layout_playList.addView(convertView);
		}

	}

	/**
	 * 演出倒计时
	 * 
	 * @param time
	 * @return
	 */
	public static String getRemain(Long time) {

		// days is whole days by integer division, truncating toward zero: 36 hours ahead gives 1,
		// 20 hours gives 0, and a past start gives 0 or less, which all return the label; only
		// days decides the result.
		long miliS = time - (System.currentTimeMillis());
		long days = miliS / (1000 * 60 * 60 * 24);
		long hours = (miliS - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60);
		long minutes = ((miliS - (1000 * 60 * 60 * 24) * days) - (1000 * 60 * 60)
				* hours)
				/ (1000 * 60);
		long l = (((miliS - (1000 * 60 * 60 * 24) * days) - (1000 * 60 * 60)
				* hours) - 60 * minutes)
				/ (1000);

		if (days <= 0) {
			return "即将开始";
		}

		return days + "";
	}

	// ---------- 获取场馆详细数据和演出列表
	private void getVenueDetailReqs(String venueId) {

		// The single "id" parameter goes into a TreeMap that is handed to RequestParams.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("id", venueId);
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/V2_0/venuesController/searchVenuesAndPlayListByID";
		dr.showDialgFlag = true;
		dr.jsonParse = new VenuesDetailParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<VenuesDetail>() {
			@Override
			public void processData(VenuesDetail data, boolean success)
					throws Exception {
				if (success) {
					venues = data.getMap();
					// Both the venue record and the show list are replaced from the response
					// before any view is filled.
					play_list = data.getList();

					// setPlayList receives a copy, so the rows are built from a list separate from
					// play_list.
					List<VenuesDetail.VenuesInfo> temp_list = new ArrayList<VenuesDetail.VenuesInfo>();

					if (play_list.size() > 0) {
						temp_list.addAll(play_list);
						setPlayList(temp_list, venues.getVenues_address());
					} else {
						// With no shows, no rows are built and the empty-state text is shown
						// instead.
						txt_nothing.setVisibility(View.VISIBLE);
					}
					// Runs after the list is handled in both branches, so the text fields and the
					// map are filled even when there are no shows.
					setupView();
				} else {
					// On failure the result code carried in data is turned into a message for the
					// toast.
					Utils.showToast(context, ErrorCode.getError(data.getResult()));
				}
			}
		});

	}

}
