/*
 * Shows on a Baidu map where fans are near the user. initView binds the views, prepares one shared
 * marker icon and starts a location client. The first non-null fix centers the map at zoom 14,
 * stops locating, and asks the server for up to 50 fans around that point. On success each
 * returned item becomes a marker that carries its item in a Bundle. Tapping a marker reads the
 * item back and shows an InfoWindow built by getHeadView, whose avatar opens PersonalPageActivity.
 * The lifecycle callbacks forward to MapView, and onDestroy also stops the client and recycles the
 * icon.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.calbera.livehouse.model.LbsFind;
import com.calbera.livehouse.model.parser.LbsFindParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.List;
import java.util.TreeMap;

/**
 * 附近的人 地图模式
 * */
public class DiscoverNearlyMapActivity extends DefaultActivity implements View.OnClickListener{
	/**自定义控件*/
	private View layout_back;
	private TextView txt_title;
	/**百度地图控件*/
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Stopped after the first usable fix and again in onDestroy, which covers the case where no
	 * fix ever arrived.
	 */
	private LocationClient mLocClient;// 声明LocationClient类
	/**
	 * One icon shared by every marker; it is recycled in onDestroy, so markers must not be added
	 * after that.
	 */
	BitmapDescriptor bd;
	/** 覆盖物
	 */
	private Marker mMarker;
	/**点透视窗口 InfoWindow
	 */
	private InfoWindow mInfoWindow;
	
	/**传入的本人昵称，跳转个人主页时传递*/
	private String nick = "";
	/** 加载成功后的List*/
	private List<LbsFind.LbsFindItem> List;
	
	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		if(intent != null){
			// Kept only to be forwarded as "mine_name" when a profile page is opened.
			nick = intent.getStringExtra("nick");
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_discover_nearby);
	}

	@Override
	public void initView() {
		 layout_back = findViewById(R.id.img_back);
		 txt_title = (TextView) findViewById(R.id.txt_title);
		 txt_title.setText("粉丝分布");
		 
		 bd = BitmapDescriptorFactory
					.fromResource(R.drawable.ico_map2);
		 mMapView = (MapView) findViewById(R.id.bmapView);
		 
		 mBaiduMap = mMapView.getMap();
		 
		 // Locating is asynchronous, so markers appear only after a fix and a successful server
		 // reply.
		 getLocation();
		 
		 //给覆盖物设置点击事件
		 initMarkerClickEvent();
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			//返回
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/** 设置InfoWindow头像
	 * @param info LbsFind info
	 * */
	private View getHeadView(final LbsFind.LbsFindItem info){
		// 放置InfoWindow上面位图的控件
		LinearLayout ll_item = new LinearLayout(this);
		// Padding and margins here are raw pixels, not dp, so the popup's spacing varies with
		// screen density.
		ll_item.setPadding(0, 20, 0,50);
		ll_item.setOrientation(LinearLayout.VERTICAL);
		// 使用背景来控制宽度,而不是宽度
		ll_item.setBackgroundResource(R.drawable.map_pop_bg);
		
		//头像大小
		int img_size = getResources().getDimensionPixelOffset(R.dimen.img_size);
		//头像布局参数
		LinearLayout.LayoutParams llp_item_head = new LinearLayout.LayoutParams(img_size,img_size);
		llp_item_head.gravity = Gravity.CENTER_HORIZONTAL;
		llp_item_head.setMargins(30, 0, 30, 0);
		//放置图片的控件
		ImageView img_head = new ImageView(this);
		
		img_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A null or empty photo path falls back to the bundled default avatar instead of calling
		// the image loader.
		if(info.getHeadphoto() != null && info.getHeadphoto().length() > 0){
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(info.getHeadphoto()), img_head);
		}else{
			img_head.setImageResource(R.drawable.img_head);
		}
		ll_item.addView(img_head,llp_item_head);
		
		// 头像的监听事件
		img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "other";
				//进入别人的主页
				if(info.getId().equals(SPUtils.getStringPreference(DiscoverNearlyMapActivity.this, "user", "userid", ""))){
					//自己
					type = "mine";
				}
				Intent intent_mine = new Intent(DiscoverNearlyMapActivity.this,PersonalPageActivity.class);
				intent_mine.putExtra("type",type);
				intent_mine.putExtra("userid",info.getId());
				intent_mine.putExtra("nick",info.getNick());
				intent_mine.putExtra("mine_name",nick);
				startActivity(intent_mine);
			}
		});
		
		// Tapping the popup around the avatar hides the window; the avatar's own listener handles
		// taps on the image itself.
		ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击隐藏InfoWindow
				mBaiduMap.hideInfoWindow();
			}
		});
		
		return ll_item;
	}
	
	
	/** 初始化地图标注*/
	public void initOverlay() {
		// Reads the List assigned in lbsfindReqs, so this runs only from the success callback.
		for(LbsFind.LbsFindItem item : List){
			//经纬度
			double[] location = item.getLocation();
			// The location array is ordered [longitude, latitude], so for {116.4, 39.9} this
			// builds LatLng(39.9, 116.4).
			LatLng ll = new LatLng(location[1],location[0]);
			//图标覆盖物
			OverlayOptions oo = new MarkerOptions()
					.position(ll)
					.icon(bd)
					.zIndex(9)
					.draggable(true);
			// mMarker ends up holding only the last marker added; each marker keeps its own data
			// through its extra-info Bundle.
			mMarker = (Marker) (mBaiduMap.addOverlay(oo));
			Bundle bundle = new Bundle();
			// 要往覆盖物Bundle里存什么东西
			bundle.putSerializable("info", item);
			mMarker.setExtraInfo(bundle);
		}
	}

	/**给覆盖物设置点击事件*/
	private void initMarkerClickEvent() {
		// 标识物点击数据
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Bundle extraInfo = marker.getExtraInfo();

				// The cast relies on every marker having come from initOverlay with an "info"
				// entry.
				final LbsFind.LbsFindItem info = (LbsFind.LbsFindItem)extraInfo.get("info");
				// 获取当前覆盖物坐标
				LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				// Projects the marker to a screen point and back to a LatLng, which lands on the
				// same position. The InfoWindow is then anchored there with a y offset of -35.
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				// 为了初始化窗口中控件的布局,进行布局渲染
				mInfoWindow = new InfoWindow(getHeadView(info), llInfo, -35);
				// 显示InfoWindow窗口
				mBaiduMap.showInfoWindow(mInfoWindow);
				
				Log.i("打印选中的坐标》》》》》》》》》》》》》",p.x + " >> " + p.y);
				Log.i("打印选中的经纬度》》》》》》》》》》》》》》",llInfo.latitude + " >> " + llInfo.longitude);
				// Returning true marks the tap as handled by this listener.
				return true;
			}
		});
	}
	
	@Override
	protected void onPause() {
		// activity 暂停时同时暂停地图
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// activity 恢复时同时恢复地图
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mMapView.onDestroy();
		// Recycled only after the map is destroyed, so no live marker still draws it.
		bd.recycle();
		super.onDestroy();
	}

	/** 获取指定范围内的粉丝*/
	private void lbsfindReqs(String lng,String lat,String distance,String count) {
		// TreeMap sends the parameters sorted by key: count, distance, lat, lng, token.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("lng", lng);
		treeMap.put("lat", lat);
		treeMap.put("distance", distance);
		treeMap.put("count", count);
		// Sends an empty token when none has been saved.
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/lbs/find";
		// No progress dialog, because this request runs in the background after locating.
		dr.showDialgFlag = false;
		dr.jsonParse = new LbsFindParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<LbsFind>() {
			@Override
			public void processData(LbsFind data, boolean success) throws Exception {
				if (success) {
					//加载成功
					List = data.getList();
					initOverlay();
				}else{
					Utils.showToast(context, ErrorCode.getError(data.getResult()));
				}
			}
		});
	
	}
	
	
	/** 获取经纬度*/
	private void getLocation(){
		// 初始化LocationClient类
		mLocClient = new LocationClient(this);//声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes could arrive every 1000 ms, but the listener stops the client after the first
		// non-null one.
		option.setScanSpan(1000); // 1秒刷新一次
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Log.i("经纬度",location.getLatitude() + " >> " + location.getLongitude());
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(ll);
					MapStatusUpdate msu2 = MapStatusUpdateFactory.zoomTo(14.0f);
					mBaiduMap.setMapStatus(msu1);
					mBaiduMap.setMapStatus(msu2);
					//请求附近的人
					lbsfindReqs(location.getLongitude() + "",location.getLatitude() + "","10000","50");
					// Stopping here means each visit to the screen makes one request and draws one
					// set of markers.
					mLocClient.stop();
				}
			}
		});
		mLocClient.start();//开启定位
	}
}
