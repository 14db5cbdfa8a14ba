/*
 * Shows the signed-in user's profile page. The page has the name, signature, head photo and member
 * badge, plus entries to settings, orders, fans, cards, a member zone and an invite share. Each
 * resume requests the user's info and a new-fans count from the server. The user-info callback
 * stores the result in static fields and calls setupView, while the fans callback posts message 4
 * to the static mHandler to update the badge. Other code can post messages 1 to 3 to mHandler to
 * refresh the profile, so the static views must be bound by initView first. A long downward swipe
 * opens the member card or the info page, and two back presses within two seconds end the process.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.SystemNotNum;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.VenuesVipCard;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.model.parser.SystemNotNumParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.model.parser.VenuesVipCardParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.ShareUtil;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class MineActivity extends DefaultActivity implements View.OnClickListener, View.OnTouchListener {

	// Set in the constructor and again in initView; the static handler and setupView read
	// preferences through it.
	public static Context context;
	private View layout_my_setting, layout_my_head;
	// The views are static so that the static mHandler and setupView can reach them without an
	// instance.
	private static ImageView img_head;
	private static TextView txt_apply;
	private static TextView txt_name;
	// Filled either by the server callback in getUserInfoReqs or from the local database by
	// getUserInfo; setupView reads it.
	private static UserInfo.Info userInfo;
	private static TextView txt_signature;
	private static ImageView vip_icon;
	private static LinearLayout apply_ll;
	private List<Friend.FriendItem> foucs_list;
	private static TextView mine_tag;
	// Time of the last back press in milliseconds; it starts at 0, so the first press always shows
	// the toast.
	private long exitTime;
	// New-fans count as text from the server; the value "0" hides the badge in message 4.
	private static String gamNews;
	private static TextView txt_gam;
	// Read from preferences in setupView and appended to shareUrl for the invite link, so it is
	// empty until setupView has run.
	private static String userID;
	// 分享邀请连接的标头
	private String shareUrl = "http://u.app-host.example/share/invitation-userinfo?userID=";
	private RelativeLayout rl_mb;
	
	private ShareUtil share;
	// Bind state read in setupView; "1" and the text "null" are treated alike as the non-member
	// layout.
	private static String isBand;
	private float y1; // 用来记录手指按下的坐标
	private float y2; // 用来记录手指抬起来的坐标
	private ArrayList<String> timestr;
	private List<VenuesVipCard.VenuesVip> venueData;
	
	private String membergrade;
    
	private TextView mVipZone;

	private TextView mOrderTv;

	private TextView mInviteTv;

	private TextView mGamTv;

	private TextView mMyCardTv;

	private ScrollView mScrollView;
	
	@SuppressLint("HandlerLeak")
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 applies nick, note and head only when each is non-empty, so a partial
			// update keeps the other values; the badge is refreshed from the stored grade only
			// when a head is given.
			case 1:
				Bundle bundleData = msg.getData();
				String nick = bundleData.getString("nick");
				String note = bundleData.getString("note");
				String head = bundleData.getString("head");

				if (note != null && note.length() > 0) {
					txt_signature.setText(note);
				}

				if (nick != null && nick.length() > 0) {
					txt_name.setText(nick);
				}

				if (head != null && head.length() > 0) {
					ImageLoader.getInstance().displayImage(
							Utils.getPicUrl(head), img_head);
					String vipTag = SPUtils.getStringPreference(MineActivity.context,"user","membergrade","");
					Utils.setVipIcon(vipTag, vip_icon,1);
				}
				break;
			// Message 2 hides the apply row and falls back to the default head drawable when no
			// path is sent.
			case 2:
				apply_ll.setVisibility(View.GONE);
				String headPath = msg.getData().getString("head");
				if (headPath != null && headPath.length() > 0)
					ImageLoader.getInstance().displayImage(
							Utils.getPicUrl(headPath), img_head);
				else
					img_head.setBackgroundResource(R.drawable.musician_head);
				break;
			// Message 3 reloads the user from the local database and redraws the header.
			case 3:
				userInfo = MineActivity.getUserInfo();
				setupView();
				break;
            case 4 :
            	// gamNews must already be set when message 4 arrives; getGamNum assigns it just
            	// before posting.
            	if(gamNews.equals("0")){
            		txt_gam.setVisibility(View.GONE);
            		
            	}else{
            		txt_gam.setVisibility(View.VISIBLE);
            		txt_gam.setText(gamNews);
            	}
            		
        	break;
			}
			super.handleMessage(msg);
		}
	};

	public MineActivity() {
		// Assigned at construction so static code has a context even before initView runs.
		context = this;
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mine);

	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void initView() {
		// Starts the venue request before the views are bound; its callback only writes venueData.
		getAllVenue();
		mScrollView = (ScrollView)this.findViewById(R.id.main_view);
		context = MineActivity.this;
		layout_my_setting = this.findViewById(R.id.layout_my_setting);
		layout_my_head = this.findViewById(R.id.layout_head);
		apply_ll = (LinearLayout) this.findViewById(R.id.apply_ll);
		txt_apply = (TextView) this.findViewById(R.id.txt_apply);
		mine_tag = (TextView) this.findViewById(R.id.mine_tag);
		vip_icon = (ImageView) this.findViewById(R.id.vip_icon);
		img_head = (ImageView) this.findViewById(R.id.img_head);
		txt_name = (TextView) this.findViewById(R.id.txt_name);
		txt_signature = (TextView) this.findViewById(R.id.txt_signature);
		txt_gam = (TextView) this.findViewById(R.id.mine_numtv_gam);
		
		mVipZone = (TextView)this.findViewById(R.id.mine_iv_vipzone);
		mOrderTv = (TextView)this.findViewById(R.id.mine_tv_order);
		mInviteTv = (TextView)this.findViewById(R.id.mine_tv_invite);
		mGamTv = (TextView)this.findViewById(R.id.mine_tv_gam);
		mMyCardTv = (TextView)this.findViewById(R.id.mine_tv_card);
		rl_mb = (RelativeLayout)this.findViewById(R.id.rl_mb);
	}
	
	/**
	 * 得到系统消息的动态的数量
	 */
	private void getGamNum(){
		// Sends only the stored token and shows no progress dialog; message 4 is posted only when
		// the call succeeds and the count is present.
		DataRequest dr = new DataRequest();
		dr.url = "http://u.app-host.example:8080/app/V2_0/getCount";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token",""));
		dr.jsonParse = new SystemNotNumParse();
		dr.showDialgFlag = false;
		buildData(dr, new DataCallback<SystemNotNum>() {

			@Override
			public void processData(SystemNotNum data, boolean success)
					throws Exception {
					if(success){
						if(data!=null){
							if(data.getNewFansCount()!=null){
								gamNews = data.getNewFansCount();
								mHandler.sendEmptyMessage(4);
							}
						}
					}else{
						Utils.showToast(context, ErrorCode.getError(data.getResult()));
					}
			}
			
		});
	}

	private void getUserInfoReqs() {
		// The user id and token come from the "user" preferences, each defaulting to an empty
		// string.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(this, "user",
				"userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
				""));

		DataRequest dr = new DataRequest();
		dr.url = "http://u.app-host.example:8080/app/V2_0/user/userinfo";
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<UserInfo>() {

			@Override
			public void processData(UserInfo data, boolean success)
					throws Exception {
				if (success) {
					userInfo = data.getUserInfo();
					setupView();
				} else {
					Utils.showToast(MineActivity.context, ErrorCode.getError(data
							.getResult()));
				}
			}
		});
	}

	// The name falls back to the username when the nick is missing or empty, and the signature is
	// shown as received.
	private static void setupView() {
			if (userInfo.getNick() != null && userInfo.getNick().length() > 0)
				txt_name.setText(userInfo.getNick());
			else
				txt_name.setText(userInfo.getUsername());

			txt_signature.setText(userInfo.getPerrsonnote());
			isBand = SPUtils.getStringPreference(context, "user", "isband",
					"0");

			userID = SPUtils
					.getStringPreference(context, "user", "userid", "");
			
			String vipStr = SPUtils.getStringPreference(context, "user",
					"membergrade", "");
			// Example with isBand "0" (the default): badge and apply row shown, tag hidden; with
			// "2" the badge shows but the apply row is hidden again; with "1" or "null" only the
			// tag shows.
			if (!"1".equals(isBand) && !isBand.equals("null")) {
				vip_icon.setVisibility(View.VISIBLE);
				apply_ll.setVisibility(View.VISIBLE);
				mine_tag.setVisibility(View.GONE);
				Utils.setVipIcon(vipStr, vip_icon,1);
				if ("2".equals(isBand)) {
					apply_ll.setVisibility(View.GONE);
				}
			} else {
				mine_tag.setVisibility(View.VISIBLE);
				apply_ll.setVisibility(View.GONE);
				vip_icon.setVisibility(View.GONE);
			}

			// The head image changes only when a photo path exists, otherwise the current image
			// stays.
			if (userInfo.getHeadphoto() != null
					&& userInfo.getHeadphoto().length() > 0) {
				ImageLoader.getInstance().displayImage(
						Utils.getPicUrl(userInfo.getHeadphoto()), img_head);
			}
			
	}

	@Override
	public void listener() {
		layout_my_head.setOnClickListener(this);
		mVipZone.setOnClickListener(this);
		mMyCardTv.setOnClickListener(this);
		mOrderTv.setOnClickListener(this);
		mGamTv.setOnClickListener(this);
		mInviteTv.setOnClickListener(this);
		layout_my_setting.setOnClickListener(this);
		txt_apply.setOnClickListener(this);
		// The touch listener on the scroll view drives the swipe gestures handled in onTouch.
		mScrollView.setOnTouchListener(this);
		rl_mb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head:
			Log.i("MineAct", "layout_head is clicked");
			Intent intent_skip = new Intent(this, MineInfoActivity.class);
			startActivity(intent_skip);
			break;
		case R.id.layout_my_setting:
			Log.i("MineAct", "layout_my_setting is clicked");
			Intent intent_set = new Intent(this, SettingActivity.class);
			startActivity(intent_set);
			break;

		case R.id.txt_apply:
			Intent intent_apply = new Intent(this, ApplyActivity.class);
			intent_apply.putExtra("type", "MineActivity");
			startActivity(intent_apply);
			break;

		case R.id.mine_iv_vipzone:
			Log.i("MineAct", "mine_iv_vipzone is clicked");
				// The missing-grade default "X" counts as non-member; only grades S, A, B and C
				// open the member zone, all others go to the info supply page.
				String grade = SPUtils.getStringPreference(context, "user", "membergrade","X");
				if(grade!=null&&(grade.equals("S")||grade.equals("A")||grade.equals("B")||grade.equals("C"))){
					Intent intent_vipzone = new Intent(this,NewVipZoneActivity.class);
					startActivity(intent_vipzone);
				}
				else{
					Intent intent = new Intent(this,SupplyInfoActivity.class);
					startActivity(intent);
				}
			break;
		case R.id.rl_mb:
			// The placeholder dialog hides its title and shows enlarged text at size 24.
			CustomDialog customDialog = new CustomDialog(context);
			TextView tvTitle = (TextView) customDialog.findViewById(R.id.txt_content);
			TextView tvContent = (TextView) customDialog.findViewById(R.id.content_tv);
			TextView button = (TextView) customDialog.findViewById(R.id.dialog_vipcard_bt);
			tvTitle.setVisibility(View.GONE);
			tvContent.setText("敬请期待");
			tvContent.setTextSize(24);
			customDialog.show();
			break;
		case R.id.mine_tv_card:
			Log.i("MineAct", "txt_card is clicked");
			Intent intent_mycard = new Intent(this, MyCardActivity.class);
			startActivity(intent_mycard);
			break;
		case R.id.mine_tv_order:
			Log.i("MineAct", "txt_order is clicked");
			Intent intent_order = new Intent(this, MineOrderActivity.class);
			intent_order.putExtra("type", "MineActivity");
			startActivity(intent_order);
			break;
		case R.id.mine_tv_gam:
			Log.i("MineAct", "txt_gam is clicked");
			Intent intent_gam = new Intent(this, MineFansActivity.class);
			startActivity(intent_gam);
			// The badge is hidden once the fans page opens; the next resume fetches the count
			// again.
			txt_gam.setVisibility(View.GONE);
			break;
		case R.id.mine_tv_invite:
			Log.i("MineAct", "txt_invite is clicked");
			// The share dialog gets this activity as its click listener, so its WeChat buttons
			// come back to the cases below; the share object is built with the invite link
			// shareUrl plus userID.
			ShareUtil.showDialog(MineActivity.context, MineActivity.this);
 
			share= new ShareUtil(context, ShareUtil.controller,"MAO邀请函",
					"这是一封我给您实现梦想的邀请函",shareUrl+userID,"",R.drawable.app_icon2);
			
			Log.i("shareUrl", shareUrl+userID);
			break;
		// These cases use the share created in the invite case, which is the only place the share
		// dialog is shown from.
		case R.id.dialog_share_weixin:
			share.shareOut(SHARE_MEDIA.WEIXIN, true);
			ShareUtil.closeDialog();
			break;
		case R.id.dialog_share_pyq:
			share.shareOut(SHARE_MEDIA.WEIXIN_CIRCLE, true);
			ShareUtil.closeDialog();
			break;
		}

	}

	@Override //下拉ScrollView 显示会员卡或进入资料补充页
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// The press position is kept so the release can measure the vertical distance.
			y1 = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			y2 = event.getY();
			// 当手指向下滑动，并且距离大于300，会员显示会员卡，否则进入资料补充页
			// 当手指向上滑动，并且距离大于300，只记录日志
			if (y2 - y1 > 0 && Math.abs(y2 - y1) > 300) {
				Log.i("MineAct", "onDown ++ ");

					// Example: press at y=100 and release at y=450 gives 350, which is above 300,
					// so this downward branch runs; here a missing grade defaults to "0", which
					// also counts as non-member.
					membergrade = SPUtils.getStringPreference(context,
							"user", "membergrade", "0");
					if("A".equals(membergrade)||"B".equals(membergrade)||"C".equals(membergrade)||"S".equals(membergrade)){
						Utils.showVipCard(context);
					}else
					{
						Intent intent = new Intent(
								MineActivity.this, SupplyInfoActivity.class);
						intent.putExtra("type", "MineActivity");
						startActivity(intent);
					}
					

			} else if (y2 - y1 < 0 && Math.abs(y2 - y1) > 300) {
				Log.i("MineAct", "onUp ++ ");
			}
			break;
		default:
			break;
		}
		// Returning true marks every touch as handled by this listener.
		return true;

	}

	/** 
	 * 重写 android.app.Activity的onResume()方法
	 */
	@Override
	protected void onResume() {
		// Both requests run on every resume, so data edited on another page shows up on return.
		getUserInfoReqs();
		getGamNum();
		Log.i("MineActivity", "  onResume  ");
		super.onResume();
	}

	// Opens the database, reads the user, closes it, and also assigns the static userInfo as a
	// side effect.
	private static UserInfo.Info getUserInfo() {
		DbOperator db = DbFactory.NewDbOperator(context);
		userInfo = db.getUserInfo(context);
		db.close();
		return userInfo;
	}

	/** 
	 * 处理返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys use the default handling.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 
	 * 退出
	 */
	public void exit() {
		// Example: first press at time t shows the toast; a second press at t+1500 exits, while
		// one at t+2500 shows the toast again and resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Utils.showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {

			finish();
			// The process is ended after the activity finishes.
			System.exit(0);
		}
	}

	// Removes the stored focus list; used before addFoucsList so the new list replaces the old
	// one.
	private void deleteFoucsList() {
		DbOperator db = DbFactory.NewDbOperator(MineActivity.this);
		db.deleteFoucsList(MineActivity.context);
		db.close();
	}

	// Stores the given focus list through a fresh database operator that is closed right after.
	private void addFoucsList(List<Friend.FriendItem> foucsList) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addFoucsList(MineActivity.context, foucsList);
		db.close();
	}

	// On success, the focus list fetched with the stored id and token replaces the local copy by
	// deleting first and then adding.
	private void getFcousListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(this, "user",
				"userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
				""));

		DataRequest dr = new DataRequest();
		dr.url = "http://u.app-host.example:8080/app/focus/focusList";
		dr.showDialgFlag = false;
		dr.jsonParse = new FriendParser();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Friend>() {

			@Override
			public void processData(Friend data, boolean success)
					throws Exception {
				if (success) {
					foucs_list = data.getList();
					deleteFoucsList();
					addFoucsList(foucs_list);
				} else {
					Utils.showToast(MineActivity.context, ErrorCode.getError(data
							.getResult()));
				}
			}
		});
	}
	
	/**
	 * 获取所有场馆的数据
	 */
	private void getAllVenue(){
		// Requests all venue names with no parameters; on success the list is stored in venueData.
		DataRequest dr = new DataRequest();
		dr.url = "http://u.app-host.example:8080/app/V2_0/couponController/queryAllVenueName";
		dr.showDialgFlag = false;
		dr.jsonParse = new VenuesVipCardParse();
		buildData(dr, new DataCallback<VenuesVipCard>() {
			
			@Override
			public void processData(VenuesVipCard data, boolean success)
					throws Exception {
				if(success){
					Log.i("VipZoneActivity", "获取vip场馆数据成功》》》》》》》》");
					venueData = data.getList();
					System.err.println("======================"+venueData.get(0).getName());
				}else{
					Utils.showToast(MineActivity.context, ErrorCode.getError(data.getResult()));
				}
				
			}
		});
	}

}
