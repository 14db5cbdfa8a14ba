/*
 * Shows member coupons grouped by day, with a strip of day tabs above a ViewPager that holds one
 * scrolling card list per day, plus a countdown for the selected day's claim window. logicDispose
 * starts two async requests: venue names fill venueData, and the member query fills timestr and
 * hands the parsed result to mHandler, which builds the tabs and pages and starts the per-second
 * countdown runnable. Page changes keep begintoend, the countdown's source, in step with the
 * chosen tab. A claim button calls receiveCard, whose result codes become handler messages that
 * open diyDialog. Choosing a city rebuilds everything through getMemberInfos.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.MPagerAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.MemberZoneInfo;
import com.calbera.livehouse.model.ReceiveCardInfo;
import com.calbera.livehouse.model.VenuesVipCard;
import com.calbera.livehouse.model.parser.MemberZoneParse;
import com.calbera.livehouse.model.parser.ReceiveCardParse;
import com.calbera.livehouse.model.parser.VenuesVipCardParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.view.CustomDialog;
import com.calbera.livehouse.view.CustomScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for the back, city-label and map views through one onClick switch, and listens to
 * the pager only to recolour the tabs and switch the countdown's time window.
 */
public class NewVipZoneActivity extends DefaultActivity implements OnClickListener, OnPageChangeListener {
	private int white;
	/**
	 * One "begin,end" millisecond pair per day, built from last list entry to first so that index
	 * i lines up with page i and tab i.
	 */
	private ArrayList<String> timestr;
	/**
	 * The "begin,end" pair the countdown reads on every tick; it is set to the first pair after
	 * each load and replaced whenever a page is selected.
	 */
	private String begintoend;
	private MemberZoneInfo memberzoneinfo;
	private String days;
	private LinearLayout ll;
	private int red;
	private int newblack;
	private ViewPager vip_vp;
	private ArrayList<View> views;
	private TextView vipzone_time;
	/**
	 * Recomputed for each page inside initViewPager; it decides whether that page's claim buttons
	 * can be enabled.
	 */
	private boolean between;
	private TextView button;
	private TextView tv_right;
	private String city;
	private Intent data;
	/**
	 * Entries of the form "id,name"; this stays null until getAllVenue succeeds.
	 */
	private ArrayList<String> venueData;
	private List<VenuesVipCard.VenuesVip> mvenueData;
	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity. Code
	 * 1 builds the pages from the bundled result; codes 2 to 6 open dialogs, with code 2 mapped to
	 * dialog 1 (success).
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				memberzoneinfo = (MemberZoneInfo)data.get("memberzoneinfo");
				initViewPager(memberzoneinfo);
				break;
				
			case 2:
				diyDialog(1);
				break;
			case 3:
				diyDialog(3);
				break;
			case 4:
				diyDialog(4);
				break;
			case 5:
				diyDialog(5);
				break;
			case 6:
				diyDialog(6);
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_vipzone);
	}

	@Override
	public void initView() {
		vip_vp = (ViewPager) findViewById(R.id.vip_zone_vp);
		TextView textView = (TextView) findViewById(R.id.txt_title);
		textView.setText("会员福利");
		Resources resources = getResources();
		white = resources.getColor(R.color.white);
		red = resources.getColor(R.color.red);
		newblack = resources.getColor(R.color.newblack);
		vipzone_time = (TextView) findViewById(R.id.vipzone_time);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// Falls back to the nationwide label whenever city is null.
		if(city != null){
			tv_right.setText(city);
		}else{
			tv_right.setText("全国");
		}
		tv_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void listener() {
		LinearLayout img_back = (LinearLayout) findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		ImageView img_right = (ImageView) findViewById(R.id.img_right);
		img_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.map));
		img_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		img_right.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Both requests start back to back and can finish in either order, so pages may be built
		// before venue names arrive.
		getAllVenue();
		// An empty string and null both send an empty cities parameter, which queries without a
		// city filter.
		getMemberInfos("");
	}

	private void getMemberInfos(String city) {
		DataRequest dr = new DataRequest();
		dr.url = "http://api.coupons.example:8080/app/V2_0/couponController/queryMember";
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams();
		dr.jsonParse = new MemberZoneParse();
		dr.requestParams.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));
		if(city != null){
			dr.requestParams.put("cities", city);
		}else{
			dr.requestParams.put("cities", "");
		}
		buildData(dr, new DataCallback<MemberZoneInfo>() {

			@Override
			public void processData(MemberZoneInfo paramObject,
					boolean paramBoolean) throws Exception {
				// With three days in the list, i = 0, 1, 2 reads list indexes 2, 1, 0, so
				// timestr[0] holds the last list entry. Only the first member of each day supplies
				// the times, so every day needs at least one member or get(0) throws.
				if (paramBoolean) {
					timestr = new ArrayList<String>();
					for(int i = 0; i <paramObject.getList().size();i++){
						String begin_time = paramObject.getList().get(paramObject.getList().size() - 1 - i).getMember().get(0).getBegin_time();
						String end_time = paramObject.getList().get(paramObject.getList().size() - 1 - i).getMember().get(0).getEnd_time();
						timestr.add(begin_time + "," + end_time);
					}
					// An empty list leaves the old pages in place and starts no countdown.
					if (timestr.isEmpty()) {
						return;
					}
					begintoend = timestr.get(0);
					
					// Passing the result through a Bundle requires MemberZoneInfo to be
					// Serializable; the handler then builds the views from that message.
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("memberzoneinfo", paramObject);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					// First countdown tick comes one second later; onDestroy removes the posted
					// runnable.
					mHandler.postDelayed(runnable, 1000);
				
				}
			}
		});

	}
	
	
	private void initViewPager(MemberZoneInfo memberzoneinfo) {
		int MYSIZE = memberzoneinfo.getList().size();
		//回顾相反数据的关键
		int size = MYSIZE - 1;
		ll = (LinearLayout) findViewById(R.id.linearLayout1);
		// Clearing the old tabs lets a city change rebuild the strip from scratch.
		ll.removeAllViews();
		for (int i = 0; i < MYSIZE; i++) {
			TextView textView = new TextView(context);
			//获取开始时间，作为标题
			String  begin_time = memberzoneinfo.getList().get(size - i).getMember().get(0).getBegin_time();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
			long day = Long.parseLong(begin_time);
			Date date = new Date(day);  
			String str = sdf.format(date);
			// In "yyyy-MM-dd hh:mm:ss" characters 8 and 9 are the two-digit day of the month, so
			// only the day appears in the tab title.
			days = str.substring(8, 10);
			textView.setText(days + "日");
			// The tag stores the page index that the click listener below jumps to.
			textView.setTag(i);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					vip_vp.setCurrentItem(i);
				}
			});
			// Every tab except the first starts grey; the first is coloured red after the loop.
			if (i != 0) {
				textView.setTextColor(newblack);
			}
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams paramsWeight = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			textView.setLayoutParams(paramsWeight);
			ll.addView(textView);
		}
		// getChildAt(0) exists because an empty list never reaches this method.
		TextView childAt2 = (TextView) ll.getChildAt(0);
		childAt2.setTextColor(red);

		AssetManager am = getAssets();
		Typeface typeFace = Typeface.createFromAsset(am, "fonts/Bold.otf");
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();

		for (int j = 0; j < MYSIZE; j++) {
			String begin_time = memberzoneinfo.getList().get(size - j).getMember().get(0).getBegin_time();
			String end_time = memberzoneinfo.getList().get(size - j).getMember().get(0).getEnd_time();
			long now_time = new Date().getTime();
			long start_time = Long.parseLong(begin_time);
			long end_time2 = Long.parseLong(end_time);
			// Both comparisons are strict, so a page whose start or end time equals the current
			// millisecond counts as outside its window.
			if(start_time < now_time && now_time < end_time2){
				between = true;
			}else{
				between = false;
			}
			
			CustomScrollView customScrollView = new CustomScrollView(this, null);
			customScrollView.setVerticalScrollBarEnabled(false);
			LinearLayout view = new LinearLayout(this);
			view.setOrientation(LinearLayout.VERTICAL);
			int msize = memberzoneinfo.getList().get(size - j).getMember().size();
			List<MemberZoneInfo.Member> member = memberzoneinfo.getList().get(size - j).getMember();
			for (int i = 0; i < msize; i++) {
				View child = inflater.inflate(R.layout.item_vipfuli_card, null);
				TextView nameTv = (TextView) child.findViewById(R.id.item_vipzone_nameTv);
				TextView freeTv = (TextView) child.findViewById(R.id.item_vipzone_freeTv);
				TextView typeTv = (TextView) child.findViewById(R.id.item_vipzone_typeTv);
				TextView termTv = (TextView) child.findViewById(R.id.item_vipzone_termTv);
				TextView venueTv = (TextView) child.findViewById(R.id.item_vipzone_venueTv);
				TextView timeTv = (TextView) child.findViewById(R.id.item_vipzone_timeTv);
				String usage_mode = member.get(i).getUsage_mode();
				// Mode "1" shows a money amount with a minimum-spend line; any other mode shows
				// the gift text, broken into lines by setString, and a no-minimum line.
				if (usage_mode.equals("1")) {
					nameTv.setText("¥" + member.get(i).getReduce_discount());
					nameTv.setTypeface(typeFace);
					nameTv.setVisibility(View.VISIBLE);
					typeTv.setVisibility(View.VISIBLE);
					freeTv.setVisibility(View.GONE);
					venueTv.setText("满" + member.get(i).getReduce_condition()
							+ "可用" + " ");
				} else {
					nameTv.setVisibility(View.GONE);
					String setString = setString(member.get(i).getGift());
					freeTv.setText(setString);
					freeTv.setVisibility(View.VISIBLE);
					venueTv.setText("不限金额 ");
					typeTv.setVisibility(View.GONE);
				}
				String venue_id = member.get(i).getVenue_id();
				// Every venue entry is checked and the last one whose id matches sets the label.
				// An empty venue_id gets the unrestricted label only while venueData has entries;
				// with no venue data at all, every card gets that label.
				if(venueData != null){
					for(int k = 0; k <venueData.size();k++){
						if(venue_id.equals(venueData.get(k).split(",")[0])){
							timeTv.setText(venueData.get(k).split(",")[1] + " ");
						}else if(venue_id.equals("")){
							timeTv.setText("不限场馆 ");
						}
					}
				}else{
					timeTv.setText("不限场馆 ");
				}
				
				
				// Remaining stock is push_count minus areadyreceive, e.g. 10 - 3 shows 7. A
				// negative result is shown as 0, but the raw value still goes into the tag. Both
				// fields must be numeric or parseInt throws.
				int all = Integer.parseInt(member.get(i).getPush_count());
				int aready = Integer.parseInt(member.get(i).getAreadyreceive());
				int a = all - aready;
				if(a >= 0){
					termTv.setText(a + "");
				}else{
					termTv.setText("0");
				}
				termTv.setTypeface(typeFace);
	
				button = (TextView) child.findViewById(R.id.item_vipcard_bt);
				// receiveCard splits this tag on commas and sends the first two parts as couponID
				// and sendID.
				button.setTag(member.get(i).getCouponid()+","+member.get(i).getCouponsendid()+","+a);
				String ifreceive = member.get(i).getIfreceive();
				
						// Inside the window, an unclaimed card with stock gets an enabled red bold
						// button. With no stock, or already claimed, the button is disabled and
						// white. Outside the window every button is disabled.
						if(between){
							if (!ifreceive.equals("1")) {
								if(a > 0){
									button.setEnabled(true);
									button.setText("领取");
									TextPaint tp = button.getPaint();
									tp.setFakeBoldText(true);
									button.setTextColor(red);
								}else{
									button.setEnabled(false);
									button.setText("领取");
									button.setTextColor(white);
								}
							} else {
								button.setEnabled(false);
								button.setText("已领取");
								button.setTextColor(white);
							}
							button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									String str = (String) v.getTag();
									receiveCard(str,v,termTv);
								}
							});
						}else{
							if (!ifreceive.equals("1")) {
								button.setEnabled(false);
								button.setText("领取");
								button.setTextColor(white);
							} else {
								button.setEnabled(false);
								button.setText("已领取");
								button.setTextColor(white);
							}
							// Outside the claim window the listener opens failure dialog 2 instead
							// of sending a request.
							button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									diyDialog(2);
								}
							});
						}
				view.addView(child);
			}
			customScrollView.addView(view);
			views.add(customScrollView);
		}

		// Each rebuild installs a new adapter over the freshly built page list.
		vip_vp.setOnPageChangeListener(this);
		PagerAdapter pagerAdapter = new MPagerAdapter(views);
		vip_vp.setAdapter(pagerAdapter);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int i) {
		// Because timestr and the pages share the same reversed order, the next countdown tick
		// shows the window of the newly selected day.
		begintoend = timestr.get(i);
		for (int j = 0; j < ll.getChildCount(); j++) {
			if (j == i) {
				TextView childAt = (TextView) ll.getChildAt(j);
				childAt.setTextColor(red);
			} else {
				TextView childAt = (TextView)ll.getChildAt(j);
				childAt.setTextColor(newblack);
			}
		}
	}

	/**
	 * Each code from 1 to 6 picks a title and a message; any other code shows the dialog with the
	 * layout's own text.
	 */
	protected void diyDialog(int i) {
		CustomDialog customDialog = new CustomDialog(this);
		TextView title = (TextView) customDialog.findViewById(R.id.txt_content);
		TextView content = (TextView) customDialog.findViewById(R.id.content_tv);
		if(i == 1){
			title.setText("领取成功");
			content.setText("领取成功,请到场馆内部兑换,谢谢");
		}else if(i == 2){
			title.setText("领取失败");
			content.setText("领取失败,请重新尝试领取");
		}else if(i == 3){
			title.setText("领取失败");
			content.setText("手慢了,该卡卷已无库存");
		}else if(i == 4){
			title.setText("领取失败");
			content.setText("请检查您的网络设置，稍后再领");
		}else if(i==5){
			title.setText("领取失败");
			content.setText("登陆状态已过期,请重新登陆");
		}else if(i==6){
			title.setText("领取失败");
			content.setText("已经领取过该卡卷，请勿重复领取");
		}
		
		customDialog.show();

	}

	//每4个字符插入一个换行
	public String setString(String s) {
		StringBuffer s1 = new StringBuffer(s);

		for (int index = 4; index < s1.length(); index += 5) {
			s1.insert(index, '\n');
		}
		System.out.println(s1);
		String string = s1.toString();
		return string;
	}
	
	/**
	 * v is the tapped claim button and v2 is the TextView showing that card's remaining count.
	 */
	protected void receiveCard(String str, View v, View v2) {	
		final String[] split = str.split(",");
		DataRequest dr = new DataRequest();
		dr.url = "http://api.coupons.example:8080/app/V2_0/couponController/receiveMember";
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams();
		dr.jsonParse = new ReceiveCardParse();
		dr.requestParams.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));
		dr.requestParams.put("couponID", split[0]);
		dr.requestParams.put("sendID", split[1]);
		buildData(dr, new DataCallback<ReceiveCardInfo>() {

			@Override
			public void processData(ReceiveCardInfo paramObject,
					boolean paramBoolean) throws Exception {
				// On a success flag, ret 200 marks the button claimed, lowers the count and queues
				// the success dialog, while 9999 queues the login-expired dialog. On a failure
				// flag, 8009, 404, 9999 and 8008 each queue their own dialog. Any other code
				// changes nothing.
				if(paramBoolean){
					int ret = paramObject.getRet();
					if(ret == 200){
						TextView b = (TextView) v;
						b.setEnabled(false);
						TextPaint tp = b.getPaint();
						tp.setFakeBoldText(false);
						b.setTextColor(white);
						b.setText("已领取");
						TextView t = (TextView) v2;
						// The new count is parsed from the displayed text, so it relies on that
						// TextView holding a plain integer.
						t.setText(Integer.parseInt(t.getText().toString().trim()) -1+"");
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					if(ret == 9999){
						Message msg = mHandler.obtainMessage();
						msg.what = 5;
						mHandler.sendMessage(msg);
					}
				}else{
					int ret = paramObject.getRet();
					if(ret == 8009){
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
					if(ret == 404){
						Message msg = mHandler.obtainMessage();
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
					if(ret == 9999){
						Message msg = mHandler.obtainMessage();
						msg.what = 5;
						mHandler.sendMessage(msg);
					}
					if(ret == 8008){
						TextView b = (TextView) v;
						b.setEnabled(false);
						TextPaint tp = b.getPaint();
						tp.setFakeBoldText(false);
						b.setTextColor(white);
						b.setText("已领取");
						Message msg = mHandler.obtainMessage();
						msg.what = 6;
						mHandler.sendMessage(msg);
					}
				}
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// Both the label and the map icon open the city picker with request code 1, passing a list
		// that holds only the nationwide entry.
		case R.id.tv_right:
			Intent intent = new Intent(this, CityActivity.class);
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add("全国");
			intent.putStringArrayListExtra("ArrayList", arrayList);
			intent.putExtra("Entrance", "vip");
			startActivityForResult(intent, 1);
			break;
		case R.id.img_right:
			Intent intent2 = new Intent(this, CityActivity.class);
			ArrayList<String> arrayList2 = new ArrayList<String>();
			arrayList2.add("全国");
			intent2.putStringArrayListExtra("ArrayList", arrayList2);
			intent2.putExtra("Entrance", "vip");
			startActivityForResult(intent2, 1);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Leaving the picker without a result gives null data, which skips the reload.
			if (data == null) {
				break;
			}
			this.data = data;
			String str = this.data.getExtras().getString("city");
			// Only four city names map to "country,province,city" strings. Any other choice keeps
			// the empty string and reloads without a city filter.
			String city = "";
			if (str.equals("昆明")) {
				city = "中国,云南,昆明";
			} else if (str.equals("重庆")) {
				city = "中国,重庆,重庆";
			} else if (str.equals("杭州")) {
				city = "中国,浙江,杭州";
			} else if (str.equals("上海")) {
				city = "中国,上海,上海";
			}
			tv_right = (TextView) findViewById(R.id.tv_right);
			if(str != null){
				tv_right.setText(str);
			}else{
				tv_right.setText("全国");
			}
			getMemberInfos(city);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	//每秒刷新领取倒计时
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			// Three states follow: before the start it counts down to the start, inside the window
			// it counts down to the end, and otherwise it shows that the event has ended.
			Date d = new Date();
			long now_time = d.getTime();
			String[] split = begintoend.split(",");
			long start_time = Long.parseLong(split[0]);
			long end_time = Long.parseLong(split[1]);
			
			if (start_time > now_time) {
				// Example: 3725 seconds gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5,
				// shown as "01:02:05". Hours of 100 or more print in full.
				long t=(start_time-now_time)/1000;//秒
				int hour=(int) (t/3600);
				String mhour;
				String mminute;
				String msecond;
				int minute=(int) ((t-hour*3600)/60);
				int second=(int) (t-hour*3600-minute*60);
				if(hour < 10){
					mhour = "0"+hour;
				}else{
					mhour = hour+"";
				}
				if(minute < 10){
					mminute = "0"+minute;
				}else{
					mminute = minute+"";
				}
				if(second < 10){
					msecond = "0"+second;
				}else{
					msecond = second+"";
				}
				vipzone_time.setTextColor(newblack);
				vipzone_time.setText("据领取开始还有/"+mhour+":"+mminute+":"+msecond);
			}else if(start_time < now_time && end_time > now_time){
				long t = (end_time - now_time)/1000;
				int hour=(int) (t/3600);
				String mhour;
				String mminute;
				String msecond;
				int minute=(int) ((t-hour*3600)/60);
				int second=(int) (t-hour*3600-minute*60);
				if(hour < 10){
					mhour = "0"+hour;
				}else{
					mhour = hour+"";
				}
				if(minute < 10){
					mminute = "0"+minute;
				}else{
					mminute = minute+"";
				}
				if(second < 10){
					msecond = "0"+second;
				}else{
					msecond = second+"";
				}
				vipzone_time.setTextColor(newblack);
				vipzone_time.setText("据领取结束还有/"+mhour+":"+mminute+":"+msecond);
			}else{
					vipzone_time.setTextColor(newblack);
					vipzone_time.setText("活动已结束");
			}
			//1秒后再次执行
			mHandler.postDelayed(this, 1000);
		}
	};

	//拿到所有场馆名字
	private void getAllVenue(){
		// No parameters are sent. On failure, the result code is turned into a toast message
		// through ErrorCode.
		DataRequest dr = new DataRequest();
		dr.url = "http://api.coupons.example:8080/app/V2_0/couponController/queryAllVenueName";
		dr.showDialgFlag = false;
		dr.jsonParse = new VenuesVipCardParse();
		buildData(dr,new DataCallback<VenuesVipCard>() {

			@Override
			public void processData(VenuesVipCard paramObject,boolean paramBoolean) throws Exception {
				if(paramBoolean){
					mvenueData = paramObject.getList();
					venueData = new ArrayList<String>();
					for(int i = 0; i < mvenueData.size();i++){
						venueData.add(mvenueData.get(i).getId()+","+mvenueData.get(i).getName());
					}
				}else{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removes the repeating countdown so it stops posting itself and touching views after the
		// activity is gone.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			onUserInteraction();
		}
		if (getWindow().superDispatchTouchEvent(ev)) {   
            return true;  
        }  
        return onTouchEvent(ev);  
	}
	
}
