/*
 * Shows a VIP welfare screen: one swipeable page per claim period, each listing coupon cards, with
 * a row of day tabs above the pager and a countdown line that ticks once a second. getData reads
 * the period data, the per-period coupon lists and the venue names from the launching Intent, or
 * from a stored city-picker result; initView then builds the tabs and initViewPager builds the
 * pages. The shared field begintoend holds the selected period's "start,end" pair, and the
 * countdown runnable reads it on every tick. Tapping a card's button sends a claim request;
 * success marks the button and shows a dialog through mHandler.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.content.res.AssetManager;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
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
 *VIP专区
 *
 */
public class VipZoneActivity extends DefaultActivity implements OnClickListener,OnPageChangeListener{

	/**
	 * Holds one coupon list per period; pages pair list entry lastIndex-j with timestr entry j, so
	 * both are read in opposite orders.
	 */
	private MemberZoneInfo memberzoneinfo;
	private TextView canuseTV;
	private TextView usedTV;
	private TextView expireTV;
	/**
	 * Each entry is "startMillis,endMillis" for one period, in page order; index 0 is the first
	 * tab and page.
	 */
	private ArrayList<String> timestr;
	/**
	 * Characters 8–9 of the formatted start time, which is the day of the month shown on a tab.
	 */
	private String days;
	/**
	 * The selected period's "start,end" pair; the countdown and onPageSelected read and set it.
	 */
	private String begintoend;
	private TextView vipzone_time;
	private String mActType;
	private TextView tv_right;
	/**
	 * Set only by onActivityResult; when non-null, getData reads from it instead of getIntent().
	 */
	private Intent data;
	private ArrayList<View> views;
	private TextView button;
	private String city;
	/**
	 * Entries are "venueId,venueName"; initViewPager splits them on the comma to label each card's
	 * venue.
	 */
	private ArrayList<String> venueData;
	private List<VenuesVipCard.VenuesVip> mvenueData;
	/**
	 * Recomputed for each page while the pages are built, so it holds the last page's value
	 * afterwards.
	 */
	private boolean between;
	private int white;
	private int red;
	private int black;
	private int black2;
	private LinearLayout ll;
	Handler handler = new Handler();
	/**
	 * Re-posts itself every second, so the countdown runs until onDestroy removes it; it splits
	 * begintoend and will fail if that is still null.
	 */
	Runnable runnable = new Runnable(){  
	    @Override  
	    public void run() {  
	      
			Date d = new Date();
			long now_time = d.getTime();
			String[] split = begintoend.split(",");
			long start_time = Long.parseLong(split[0]);
			long end_time = Long.parseLong(split[1]);
			int hour;
			int minute;
			int second;
			String mhour;
			String mminute;
			String msecond;
			// Before the window it counts down to the start; inside it counts down to the end;
			// otherwise it shows the ended text.
			if(start_time>now_time){
				// Example: 3725 s gives hour 1, minute (3725-3600)/60 = 2, second 5, shown as
				// "01:02:05"; hours are not capped at 24.
				long t = (start_time-now_time)/1000;//秒
				hour=(int) (t/3600);
				minute=(int) ((t-hour*3600)/60);
				second=(int) (t-hour*3600-minute*60);
				if(hour<10){
					mhour = "0"+hour;
				}else{
					mhour = ""+hour;
				}
				if(minute<10){
					mminute = "0"+minute;
				}else{
					mminute = ""+minute;
				}
				if(second<10){
					msecond = "0"+second;
				}else{
					msecond = ""+second;
				}
				vipzone_time.setTextColor(black2);
				vipzone_time.setText("据领取开始还有/"+mhour+":"+mminute+":"+msecond);
				
			}else{
				// Both comparisons are strict, so a time exactly equal to start or end falls
				// through to the ended text.
				if(start_time<now_time&&end_time>now_time){
					long t = (end_time-now_time)/1000;//秒
					hour=(int) (t/3600);
					minute=(int) ((t-hour*3600)/60);
					second=(int) (t-hour*3600-minute*60);
					if(hour<10){
						mhour = "0"+hour;
					}else{
						mhour = ""+hour;
					}
					if(minute<10){
						mminute = "0"+minute;
					}else{
						mminute = ""+minute;
					}
					if(second<10){
						msecond = "0"+second;
					}else{
						msecond = ""+second;
					}
					vipzone_time.setTextColor(black2);
					vipzone_time.setText("据领取结束还有/"+mhour+":"+mminute+":"+msecond);
				}else{
					vipzone_time.setTextColor(black2);
					vipzone_time.setText("活动已结束");
				}
			}
			
			 handler.postDelayed(this, 1000);
	    }  
	};  
	
	/**
	 * Receives the what=1 message sent after a successful claim and shows the success dialog;
	 * other values only reach the base handler.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==1){
				//领取成功
				diyDialog(1);
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void initView() {
		vipzone_time = (TextView)findViewById(R.id.vipzone_time);
		tv_right = (TextView)findViewById(R.id.tv_right);
		// Must run first, because city, timestr and memberzoneinfo below all come from it.
		getData();
		
		// With no city extra, the right-hand label falls back to the nationwide text.
		if (city!=null) {
			tv_right.setText(city);
		} else {
			tv_right.setText("全国");
		}
        tv_right.setVisibility(View.VISIBLE);
        
        white = getResources().getColor(R.color.white);
        red = getResources().getColor(R.color.red);
        black = getResources().getColor(R.color.black);
        black2 = getResources().getColor(R.color.newblack);
        //标题
		TextView txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText("会员福利");
		
		//返回
		LinearLayout img_back = (LinearLayout)findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		
		//右键
		ImageView img_right = (ImageView)findViewById(R.id.img_right);
		img_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.map));
		img_right.setVisibility(View.VISIBLE);
		
		tv_right.setOnClickListener(this);
		img_right.setOnClickListener(this);
		
		ll = (LinearLayout)findViewById(R.id.linearLayout1);
		// initView runs again after a city is picked, so old tabs are cleared first to avoid
		// duplicates.
		ll.removeAllViews();
		//viewpager上方的标题
		for (int i = 0; i < timestr.size(); i++) {
			TextView textView = new TextView(context);
			// Only the start half of the "start,end" pair labels the tab.
			String[] split = timestr.get(i).split(",");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");	
			long day = Long.parseLong(split[0]);
			Date date = new Date(day);
			String str = sdf.format(date);
			// Example: "yyyy-MM-dd hh:mm:ss" puts the two-digit day at offsets 8–9, so the tab
			// reads that day followed by "日".
			days = str.substring(8, 10);

			textView.setText(days+"日");
			// Tab 0 keeps its default colour here; it is set to red at the end of initView.
			if (i!=0) {
				textView.setTextColor(black2);
			}
			textView.setGravity(Gravity.CENTER);
			// Zero width with weight 1 splits the row evenly among all tabs.
			LayoutParams paramsWeight = new LayoutParams(0,LayoutParams.MATCH_PARENT, 1);
			textView.setLayoutParams(paramsWeight);
			ll.addView(textView);	
		}
		
		ViewPager vip_vp = (ViewPager)findViewById(R.id.vip_zone_vp);
		vip_vp.setOnPageChangeListener(this);
		initViewPager();
		// Set after initViewPager, which leaves begintoend at the last page's pair, so the
		// countdown starts on page 0.
		begintoend = timestr.get(0);
		PagerAdapter pagerAdapter = new MPagerAdapter(views);
		vip_vp.setAdapter(pagerAdapter);
		TextView childAt = (TextView)ll.getChildAt(0);
		childAt.setTextColor(red);
		
	}
	
	private void getData() {
		// After a city pick, the extras come from the result Intent; fields not found there keep
		// their earlier values.
		if(data!=null){
			if(data.hasExtra("type")){

				mActType = data.getStringExtra("type");

				// The bundle is read only for type "vipzone"; any other type leaves memberzoneinfo
				// and timestr unchanged.
				if(mActType.equals("vipzone")){
					Bundle b = data.getBundleExtra("vipzonebundle");
					memberzoneinfo = (MemberZoneInfo) b.getSerializable("MemberZoneInfo");
					timestr = (ArrayList<String>) b.getSerializable("timestr");
					venueData = (ArrayList<String>) b.getSerializable("venue_id");
					
				}
			}
			if(data.hasExtra("city")){
				System.err.println("===========city============"+city);
				city = data.getStringExtra("city");
			}
		}else{
			Intent intent = getIntent();
			if(intent!=null&&intent.hasExtra("type")){
				mActType = intent.getStringExtra("type");
				if(mActType.equals("vipzone")){
					Bundle b = intent.getBundleExtra("vipzonebundle");
					memberzoneinfo = (MemberZoneInfo) b.getSerializable("MemberZoneInfo");
					timestr = (ArrayList<String>) b.getSerializable("timestr");
					venueData = (ArrayList<String>) b.getSerializable("venue_id");
					
				}

			}
			if (intent.hasExtra("city")) {
				city = intent.getStringExtra("city");
			}
		}
	
	}
	
	private void initViewPager() {
        AssetManager am = getAssets();  
        // The bold font is shared by the amount and remaining-count texts on every card.
        Typeface typeFace =Typeface.createFromAsset(am, "fonts/Bold.otf");

		
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Builds one scroll page per period. The page count follows memberzoneinfo, while times
		// come from timestr.get(j), so both lists need at least as many entries.
		for (int j = 0; j < memberzoneinfo.getList().size(); j++) {
			begintoend = timestr.get(j);
			Date d = new Date();
			long now_time = d.getTime();
			String[] split = begintoend.split(",");
			long start_time = Long.parseLong(split[0]);
			long end_time = Long.parseLong(split[1]);
			// Decides which click handler every card on this page gets: the claim request or the
			// failure dialog.
			if(start_time<now_time&&now_time<end_time){
				between = true;
			}else{
				between = false;
			}
			int lastIndex = memberzoneinfo.getList().size()-1;
			CustomScrollView customScrollView = new CustomScrollView(this, null);
			customScrollView.setVerticalScrollBarEnabled(false);

			LinearLayout view = new LinearLayout(this);
			view.setOrientation(LinearLayout.VERTICAL);
			// Reads the list in reverse, mirroring how timestr is filled, so page j's cards match
			// page j's times.
			int memberCount = memberzoneinfo.getList().get(lastIndex-j).getMember().size();
			List<MemberZoneInfo.Member> member = memberzoneinfo.getList().get(lastIndex-j).getMember();

			for (int i = 0; i < memberCount ; i++) {
				View child = inflater.inflate(R.layout.item_vipfuli_card, null);
				TextView nameTv = (TextView) child.findViewById(R.id.item_vipzone_nameTv);
				TextView freeTv = (TextView) child.findViewById(R.id.item_vipzone_freeTv);
				TextView typeTv = (TextView) child.findViewById(R.id.item_vipzone_typeTv);
				
				TextView termTv = (TextView) child.findViewById(R.id.item_vipzone_termTv);
				TextView venueTv = (TextView) child.findViewById(R.id.item_vipzone_venueTv);
				TextView timeTv = (TextView) child.findViewById(R.id.item_vipzone_timeTv);

				String usage_mode = member.get(i).getUsage_mode();
				// Mode "1" is a discount card: amount plus a minimum-spend line. Any other mode
				// shows the gift text, split into lines by setString.
				if (usage_mode.equals("1")) {
					nameTv.setText("¥"+member.get(i).getReduce_discount());
					nameTv.setTypeface(typeFace);
					nameTv.setVisibility(View.VISIBLE);
					typeTv.setVisibility(View.VISIBLE);
					freeTv.setVisibility(View.GONE);
					venueTv.setText("满"+member.get(i).getReduce_condition()+"可用"+" ");
				} else {
					nameTv.setVisibility(View.GONE);
					String setString = setString(member.get(i).getGift());
					freeTv.setText(setString);
					
					freeTv.setVisibility(View.VISIBLE);
					venueTv.setText("不限金额 ");
					typeTv.setVisibility(View.GONE);
				}
				// Both counts are parsed as int; a non-numeric value throws and aborts the build.
				int all = Integer.parseInt(member.get(i).getPush_count());
				int aready = Integer.parseInt(member.get(i).getAreadyreceive());
				int remain = all-aready;
				
				// Example: push_count 10 with 12 already claimed gives -2, which is shown as "0".
				if (remain>=0) {
					termTv.setText(remain+"");
				} else {
					termTv.setText("0");
				}
				
				termTv.setTypeface(typeFace);

				String venue_id = member.get(i).getVenue_id();
				
				if(venueData!=null){
					// Every entry is checked and the last matching id wins; an empty venue_id gets
					// the unrestricted-venue text, and an unmatched id leaves the label unchanged.
					for (int k = 0; k < venueData.size(); k++) {
						
						if(venue_id.equals(venueData.get(k).split(",")[0])){
								timeTv.setText(venueData.get(k).split(",")[1]+" ");
						}else{
							if(venue_id.equals("")){
								timeTv.setText("不限场馆 ");
							}
						}	
					}
				}else{
					timeTv.setText("不限场馆 ");
				}
				
				button = (TextView) child.findViewById(R.id.item_vipcard_bt);
				// The tag carries "couponid,couponsendid", which receiveCard splits back into its
				// two request parameters.
				button.setTag(member.get(i).getCouponid()+","+member.get(i).getCouponsendid());
				/*
				 * 判断是否领取
				 */
				String ifreceive = member.get(i).getIfreceive();
				System.err.println("between=================="+between);
					// Both branches set the same enabled/claimed look from ifreceive ("1" means
					// already claimed); only the click action differs.
					if (between) {
						if(!ifreceive.equals("1")){
							button.setEnabled(true);
							button.setText("领取");
							TextPaint tp = button.getPaint();
							tp.setFakeBoldText(true);
							button.setTextColor(red);
						}else{

							button.setEnabled(false);
							button.setText("已领取");
							button.setTextColor(white);
						}
						
						
						// Inside the window, a click sends the tagged ids to receiveCard together
						// with the button, so the button can be updated when the reply arrives.
						button.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								String str = (String) v.getTag();

								System.err.println("+============str============"+between+str);
								
								receiveCard(str,v);
							}
						});
					} else {
						
						if(!ifreceive.equals("1")){
							button.setEnabled(true);
							button.setText("领取");
							TextPaint tp = button.getPaint();
							tp.setFakeBoldText(true);
							button.setTextColor(red);
						}else{
							
							button.setEnabled(false);
							button.setText("已领取");
							button.setTextColor(white);
						}
						
						// Outside the window, a click only shows the failure dialog and sends no
						// request.
						button.setOnClickListener(new OnClickListener() {
							
							@Override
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

	}

	/**
	 * @param i
	 *            1：领取成功 2:领取失败
	 * 
	 */
	protected void diyDialog(int i) {
		final CustomDialog customDialog = new CustomDialog(this);
		TextView title = (TextView) customDialog.findViewById(R.id.txt_content);
		TextView content = (TextView) customDialog.findViewById(R.id.content_tv);
		// Any value other than 1 or 2 shows the dialog with its default texts.
		if (i == 1) {
			title.setText("领取成功");
			content.setText("领取成功,请到场馆内部兑换,谢谢");
		} else if (i == 2) {
			title.setText("领取失败");
			content.setText("领取失败,请重新尝试领取");
		}
		customDialog.show();
	}

	/**
	 * 请求数据领取会员卡
	 *
	 */
	protected void receiveCard(String str, final View v) {
		// Expects exactly "couponid,couponsendid"; a tag without a comma would fail at split[1].
		String[] split = str.split(",");
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/V2_0/couponController/receiveMember";
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams();
		dr.jsonParse = new ReceiveCardParse();
		// The token comes from the "user" preferences and defaults to an empty string when
		// missing.
		dr.requestParams.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));
		dr.requestParams.put("couponID", split[0]);
		dr.requestParams.put("sendID", split[1]);
		buildData(dr, new DataCallback<ReceiveCardInfo>() {

			@Override
			public void processData(ReceiveCardInfo paramObject,
					boolean paramBoolean) throws Exception {
				
				if(paramBoolean){
					
					int ret = paramObject.getRet();
					
					// Codes 200 and 8008 are both handled as claimed; other codes and failed
					// requests leave the button enabled and show nothing.
					if (ret==200||ret==8008) {
						
						TextView v1 = (TextView) v;

						v1.setEnabled(false);

						v1.setText("已领取");
						v1.setTextColor(white);
						TextPaint tp = v1.getPaint();
						tp.setFakeBoldText(false);

						// The dialog is shown through mHandler rather than directly from this
						// callback.
						Message msg = mHandler.obtainMessage();
						msg.what=1;
						mHandler.sendMessage(msg);
					
					} 

				}
			
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the map icon and the city label open CityActivity with request code 1, which
		// onActivityResult handles.
		case R.id.img_back:// 返回
			
			finish();
			
			break;
		case R.id.img_right://地图
			Intent cityIntent = new Intent(VipZoneActivity.this,CityActivity.class);
			ArrayList<String> cityList = new ArrayList<String>();
			// The picker gets a one-item list containing only the nationwide option.
			cityList.add("全国");
			cityIntent.putStringArrayListExtra("ArrayList", cityList);
			cityIntent.putExtra("Entrance", "vip");
			startActivityForResult(cityIntent,1);
			
			
			break;
		case R.id.tv_right:

			Intent intent = new Intent(VipZoneActivity.this,CityActivity.class);
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add("全国");
			intent.putStringArrayListExtra("ArrayList", arrayList);
			intent.putExtra("Entrance", "vip");
			startActivityForResult(intent,1);

			break;

		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_vipzone);
	}

	@Override
	public void listener() {

		
	}

	@Override
	public void logicDispose() {
		// Starts the once-a-second countdown; onDestroy removes it so the runnable stops
		// re-posting itself.
		handler.postDelayed(runnable, 1000); 
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		//用户手势操作
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Calls onUserInteraction on every ACTION_DOWN. The event then goes to the window
			// first, and onTouchEvent handles it only if nothing consumed it.
			onUserInteraction();
		}
		//如果superDispatchTouchEvent返回true，dispatchTouchEvent就返回true
		//如果没有消费事件则处理
		return (getWindow().superDispatchTouchEvent(ev)) ? true : onTouchEvent(ev);   
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int i) {
		// Points the countdown at the new page's period, so the next tick shows that page's times.
		begintoend = timestr.get(i);
		// Makes only the selected tab red and sets all others to black2; this relies on tab i
		// matching page i.
		for(int j=0;j<ll.getChildCount();j++){
			if (j==i) {
				TextView childAt = (TextView)ll.getChildAt(j);
				childAt.setTextColor(red);
			}
			else {
				TextView childAt = (TextView)ll.getChildAt(j);
				childAt.setTextColor(black2);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//城市返回处
		if (requestCode == 1 && data != null) {
			// Stored so that the next getData reads city and bundle extras from this result.
			this.data = data;
			String string = data.getExtras().getString("city");
			System.err.println("=======string=========="+string);
			tv_right = (TextView) findViewById(R.id.tv_right);
			// A comma-separated result means several cities were chosen, shown as the
			// multiple-cities label.
			if (string.contains(",")) {
				tv_right.setText("多个城市");
			} else {
				tv_right.setText(string);
			}
			// Rebuilds the whole screen with the stored result, including tabs and pages.
			initView();
	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	/**
	 * 请求VIP会员福利卡的数据
	 */
	@SuppressWarnings("unused")
	private void getMemberInfos() {
			DataRequest dr = new DataRequest();
			// The request sends an empty cities value with the user token.
			dr.url = "http://api.example:8080/app/V2_0/couponController/queryMember";
			dr.showDialgFlag = false;
			dr.requestParams = new RequestParams();
			dr.jsonParse = new MemberZoneParse();
			dr.requestParams.put("token",
					SPUtils.getStringPreference(this, "user", "token", ""));
			dr.requestParams.put("cities","");
			buildData(dr, new DataCallback<MemberZoneInfo>() {

				@Override
				public void processData(MemberZoneInfo paramObject,
						boolean paramBoolean) throws Exception {
					
					if (paramBoolean) {
						
						// Builds timestr in reverse list order, taking each period's times from
						// its first member, so a period with no members throws here.
						timestr = new ArrayList<String>();
						for (int i = 0; i <paramObject.getList().size(); i++) {

							String begin_time = paramObject.getList().get(paramObject.getList().size()-1-i).getMember().get(0).getBegin_time();//开始时间
							
							String end_time = paramObject.getList().get(paramObject.getList().size()-1-i).getMember().get(0).getEnd_time();//结束时间
							
							timestr.add(begin_time+","+end_time);
						}

						memberzoneinfo=paramObject;
						// The countdown resumes on the first period.
						begintoend = timestr.get(0);

					}
				
				}

			});


	}

	/**
	 * 获取所有场馆名称和id
	 */
	private void getAllVenue() {

				DataRequest dr = new DataRequest();
				dr.url = "http://api.example:8080/app/V2_0/couponController/queryAllVenueName";
				dr.showDialgFlag = false;
				// The request sets no requestParams, unlike the other requests.
				dr.jsonParse = new VenuesVipCardParse();
				buildData(dr, new DataCallback<VenuesVipCard>() {

					@Override
					public void processData(VenuesVipCard paramObject,
							boolean paramBoolean) throws Exception {
						
						
						if (paramBoolean) {
							
							Log.i("VipZoneActivity", "获取vip场馆数据成功》》》》》》》》");
							mvenueData = paramObject.getList();
							for (int i = 0; i < mvenueData.size(); i++) {
								// Appends "id,name" pairs in the format that initViewPager splits;
								// venueData must already exist.
								venueData.add(mvenueData.get(i).getId()+","+mvenueData.get(i).getName());
							}
							
						}else{
							// On failure, the parser's result code is mapped to a message and
							// shown as a toast.
							Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
							
						}
					
					}

				});


		
	}
	
	/**
	 * 每四个字符后插入\n,实现文字的换行
	 * @param str
	 * @return
	 */
    public String setString(String str){
        // Inserting a newline at i and stepping by 5 skips the inserted newline. Example:
        // "abcdefghijkl" becomes "abcd\nefgh\nijkl", and a string of four characters or fewer is
        // returned unchanged.
        StringBuffer sb = new StringBuffer(str);//构造一个StringBuffer对象  
        for(int i=4;i<sb.length();i=i+5){      
            //在指定位置插入换行符  
            sb.insert(i, '\n');  
        }  
        System.out.println(sb);
        return sb.toString();
    }
 
}
