/*
 * Shows another user's profile: avatar, sex, nickname, note, band or VIP badge, up to three recent
 * post photos, and a follow button. Loading is chained: initView requests the signed-in user's
 * follow list, and that callback reads the intent extras and requests the viewed user's message
 * list. The second callback then fills mMusicInfo and draws the profile and photos. The order
 * matters because setupView checks care_list to decide whether the follow button shows. Clicks can
 * follow the user, open their personal page, or go back. deleteFriendReqs removes the friend on
 * the server and in the local database, then restarts MainActivity.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.model.parser.MessageParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FriendDetailActivity extends DefaultActivity implements View.OnClickListener{

	private View layout_back,layout_photo;
	private TextView txt_title;
	private ImageView img_right,img_1,img_2,img_3;
	
	private Button btn_function;
	
	private ImageView img_head,img_sex,vip_icon;
	private TextView txt_care,txt_nick,txt_note,mine_tag;
	/**
	 * userInfo is the signed-in user read from the local database and is used only for the
	 * mine_name extra. mMusicInfo is the profile being shown and stays null until the message-list
	 * response arrives.
	 */
	private UserInfo.Info userInfo,mMusicInfo;
	
	/**
	 * These start as empty strings so onClick can compare them and put them in extras before
	 * loading finishes. type and friendid come from the launching intent; the rest are copied from
	 * mMusicInfo in setupView.
	 */
	private String type="",friendid="",nick="",isband="",membergrade="";
	
	/**
	 * Users the signed-in user already follows. The follow-list response replaces the whole list,
	 * and hasFriend scans it.
	 */
	private List<Friend.FriendItem> care_list;
	private PopupWindow pop_delete;
	/**
	 * img_list holds the three photo slots in display order. path_list is capped at three in
	 * getMessageListReqs, so path i is shown in slot i.
	 */
	private List<ImageView> img_list;
	private List<String> path_list;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_friend_detail);
	}
	
	@Override
	public void initEnv() {
		
	}
	
	@Override
	public void initView() {
		layout_back=findViewById(R.id.img_back);
		
		txt_title=(TextView) findViewById(R.id.txt_title);
		img_right=(ImageView) findViewById(R.id.img_right);
		btn_function=(Button) findViewById(R.id.btn_function);
		
		txt_title.setText("详细资料");
		img_right.setBackgroundResource(R.drawable.img_function_right);
		img_right.setVisibility(View.GONE);
		
		
		img_head=(ImageView) findViewById(R.id.img_head);
		img_sex=(ImageView) findViewById(R.id.img_sex);
		img_1=(ImageView) findViewById(R.id.img_1);
		img_2=(ImageView) findViewById(R.id.img_2);
		img_3=(ImageView) findViewById(R.id.img_3);
		
		txt_care=(TextView) findViewById(R.id.txt_care);
		txt_nick=(TextView) findViewById(R.id.txt_nick);
		
		txt_note=(TextView) findViewById(R.id.txt_note);
		vip_icon = (ImageView)findViewById(R.id.vip_icon);
		mine_tag = (TextView)findViewById(R.id.mine_tag);
		
		layout_photo=findViewById(R.id.layout_photo);
		
		path_list= new ArrayList<String>();
		img_list=new ArrayList<ImageView>();
		img_list.add(img_1);
		img_list.add(img_2);
		img_list.add(img_3);
		
		// Falls back to an empty Info so onClick can call userInfo.getNick() without checking
		// userInfo for null.
		userInfo = new UserInfo.Info();
		if(getUserInfo() != null){
			userInfo = getUserInfo();
		}
		
		// Starts empty so hasFriend has a list to scan even before the follow list arrives.
		care_list = new ArrayList<Friend.FriendItem>();
		// Starts the load chain; everything else on the screen is filled in from its callback.
		getCaresListReqs();	
	}
	
	@Override
	public void logicDispose() {
	}
	
	/**
	 * Second step of the load chain, run only after the follow list succeeds. It reads which
	 * screen launched this one and whose profile to show, then requests that user's messages.
	 */
	private void getPhotoData() {
		Intent intent=getIntent();
		if (intent!=null) {
			type=intent.getStringExtra("type");
			friendid=intent.getStringExtra("friendid");
			
			getMessageListReqs();
		}
	}
	
	/**
	 * Matches by phone number, not user id, and returns true on the first followed user with the
	 * same number. An empty care_list gives false.
	 */
	private boolean hasFriend(String FriPhoneNum){
		for(Friend.FriendItem fri : care_list){
			if(FriPhoneNum.equals(fri.getPhonenum())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Draws mMusicInfo into the views, so it must run only after the message-list response sets
	 * it. It also caches nick, isband and membergrade for the PersonalPageActivity intent.
	 */
	private void setupView() {
		if(mMusicInfo.getHeadphoto()!= null && mMusicInfo.getHeadphoto().length()>0){
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(mMusicInfo.getHeadphoto()), img_head);
		}else{
			// With no head photo URL, the bundled default avatar is decoded instead.
			Bitmap default_bmp=BitmapFactory.decodeResource(getResources(), R.drawable.img_head);
			img_head.setImageBitmap(default_bmp);
		}
		
		// A missing sex value is treated the same as "0".
		if (mMusicInfo.getSex()==null || mMusicInfo.getSex().equals("0")) {
			img_sex.setImageResource(R.drawable.install_boy_c);
		}else {
			img_sex.setImageResource(R.drawable.install_girl_c);
		}
		
		// The follow button's visibility is decided only when a user id is stored; otherwise it
		// keeps its layout default. It is hidden on one's own profile and when hasFriend finds the
		// phone number among followed users.
		if(!SPUtils.getStringPreference(FriendDetailActivity.this, "user", "userid", "").equals("")){
			if(SPUtils.getStringPreference(FriendDetailActivity.this, "user", "userid", "").equals(mMusicInfo.getId())){
				txt_care.setVisibility(View.GONE);
			}else{
				if(!hasFriend(mMusicInfo.getPhonenum())){
					txt_care.setVisibility(View.VISIBLE);
				}else{
					txt_care.setVisibility(View.GONE);
				}
			}
		}
		
		txt_nick.setText(mMusicInfo.getNick());
		txt_note.setText(mMusicInfo.getPerrsonnote());
		nick=mMusicInfo.getNick();
		isband=mMusicInfo.getIsband();
		membergrade=mMusicInfo.getMembergrade();
		
		// Band accounts get the tag and no VIP badge. Everyone else gets the VIP icon drawn from
		// their member grade.
		if ("1".equals(mMusicInfo.getIsband())) {
			mine_tag.setVisibility(View.VISIBLE);
		}else {
			vip_icon.setVisibility(View.VISIBLE);
			Utils.setVipIcon(mMusicInfo.getMembergrade(), vip_icon, 1);
		}
		
	}
	
	
	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_function.setOnClickListener(this);
		layout_photo.setOnClickListener(this);
		txt_care.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_photo:
			// When this screen was opened from PersonalPageActivity, finishing returns to that
			// page instead of stacking another copy.
			if (type.equals("PersonalPageActivity")) {
				finish();
			}else {
				String str_type="other";
				// Viewing one's own id opens the page in "mine" mode; any other id opens it in
				// "other" mode.
				if (friendid.equals(SPUtils.getStringPreference(FriendDetailActivity.this, "user", "userid", ""))) {
					str_type="mine";
				}
				
				Intent intent_mine=new Intent(this,PersonalPageActivity.class);
				intent_mine.putExtra("type", str_type);
				intent_mine.putExtra("userid", friendid);
				intent_mine.putExtra("nick", nick);
				intent_mine.putExtra("mine_name", (userInfo.getNick() == null?"":userInfo.getNick()));
				intent_mine.putExtra("isband", isband);
				intent_mine.putExtra("membergrade", membergrade);
				startActivity(intent_mine);
			}
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_care:
			// Uses the phone number from the loaded profile, so this relies on the message list
			// having already set mMusicInfo.
			addFcousReqs(mMusicInfo.getPhonenum());
			break;
		default:
			break;
		}
	}
	
	/**
	 * First step of the load chain: asks the server for the signed-in user's follow list with the
	 * stored user id and token, showing a progress dialog.
	 */
	private void getCaresListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "token", ""));
		DataRequest dr=new DataRequest();
		dr.url="http://u.server.example:8080/app/focus/focusList";
		dr.showDialgFlag=true;
		dr.jsonParse=new FriendParser();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr,new DataCallback<Friend>() {

					@Override
					public void processData(Friend paramObject,boolean paramBoolean)  throws Exception{
						if (paramBoolean) {
							// The list is replaced before getPhotoData so that setupView later
							// sees the current follows.
							care_list=paramObject.getList();
							
							Log.i("getCaresListReqs   ",care_list.size()+"");
							getPhotoData();
						} else {
							Utils.showToast(DefaultActivity.context,
									ErrorCode.getError(paramObject.getResult()));
						}
					}
				});
	}
	
	
	/**
	 * Follows the shown user by phone number on behalf of the signed-in user.
	 */
	private void addFcousReqs(String phoneNum) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Spaces are stripped, e.g. "12 34 5" is sent as "12345".
		treeMap.put("phonenum", phoneNum.replace(" ", ""));
		treeMap.put("userid", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "token", ""));
		DataRequest dr=new DataRequest();
		dr.url="http://u.server.example:8080/app/focus/addFocus";
		dr.showDialgFlag=true;
		dr.jsonParse=new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr,new DataCallback<Base>() {

					@Override
					public void processData(Base paramObject,boolean paramBoolean)  throws Exception{
						if (paramBoolean) {
							Utils.showToast(DefaultActivity.context,
									"关注成功");
							// Hides the button on success so the same user is not followed twice
							// from this screen. care_list itself is not updated.
							txt_care.setVisibility(View.GONE);
						} else {
							Utils.showToast(DefaultActivity.context,
									ErrorCode.getError(paramObject.getResult()));
						}
					}
				});
	}
	
	/**
	 * Loads each collected path, with "?preview" appended, into the slot at the same index. Slots
	 * without a path stay as laid out.
	 */
	private void setPhoto(){
		for (int i = 0; i < path_list.size(); i++) {
			ImageLoader.getInstance().displayImage(path_list.get(i).replace("http://u", "http://u") +"?preview",img_list.get(i));
		}
	}
	
	/**
	 * Shows a full-screen confirmation pop-up below view_top. Confirming runs deleteFriendReqs and
	 * dismisses it; cancelling only dismisses it.
	 */
	private void showDelete() {
		View layout_delete=layoutInflater.inflate(R.layout.pop_message_delete, null);
		pop_delete=new PopupWindow(layout_delete,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		pop_delete.setFocusable(false);
		pop_delete.showAsDropDown(findViewById(R.id.view_top));
		
		Button btn_delete=(Button) layout_delete.findViewById(R.id.btn_delete);
		Button btn_cancle=(Button) layout_delete.findViewById(R.id.btn_cancle);
		
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteFriendReqs();
					pop_delete.dismiss();
				}
			});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_delete.dismiss();
			}
		});
	}
	
	
	/**
	 * Fetches the first page of the viewed user's posts without a dialog. The response also
	 * carries that user's profile, which is the screen's only source for mMusicInfo.
	 */
	private void getMessageListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uid", friendid);
		treeMap.put("page", "0");
		treeMap.put("user", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "token", ""));
		
		DataRequest dr=new DataRequest();
		dr.url="http://u.server.example:8080/app/bulletin/list";
		dr.showDialgFlag=false;
		dr.jsonParse=new MessageParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr,new DataCallback<Messages>() {

					@Override
					public void processData(Messages paramObject,boolean paramBoolean)  throws Exception{
						if (paramBoolean) {
							mMusicInfo=paramObject.getUserinfo();
							setupView();
							
							// Walks the posts in order and takes image paths until three are
							// collected; the labelled break leaves both loops at once. For
							// example, posts with 2 and 4 images give both paths of the first and
							// one path of the second.
							if (paramObject.getList().size()>0) {
								loop:
									for (Messages.MessagesItem item : paramObject.getList()) {
										String[] imgs=item.getImages();
										if (imgs.length>0) {
											for (String path : imgs) {
												path_list.add(path);
												if (path_list.size()>=3) {
													break loop;
												}
											}
										}
									}
								setPhoto();
							}
						} else {
							Utils.showToast(DefaultActivity.context,
									ErrorCode.getError(paramObject.getResult()));
						}
					}
				});
	}
	
	/**
	 * Deletes the friendship on the server using friendid and the stored token.
	 */
	private void deleteFriendReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("friendid", friendid);
		treeMap.put("token", SPUtils.getStringPreference(FriendDetailActivity.this, "user", "token", ""));
		DataRequest dr=new DataRequest();
		dr.url="http://u.server.example:8080/app/myfriends/deleteFriend";
		dr.showDialgFlag=true;
		dr.jsonParse=new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr,new DataCallback<BaseResult>() {

					@Override
					public void processData(BaseResult paramObject,boolean paramBoolean)  throws Exception{
						if (paramBoolean) {
							
							Log.i("删除好友成功",paramObject.getResult()+"");
							// On success the local friend row is removed too. MainActivity is then
							// finished and started again with CLEAR_TOP and show=friend, and this
							// screen closes, so the user lands on a freshly built friend list.
							deleteFriendById();
							Intent intent = new Intent(FriendDetailActivity.this,MainActivity.class);
							intent.putExtra("show", "friend");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.instance.finish();
							startActivity(intent);
							finish();
						} else {
							Utils.showToast(DefaultActivity.context,
									ErrorCode.getError(paramObject.getResult()));
						}
					}
				});
	}
	
	/**
	 * 删除好友时删除表记录
	 */
	private void deleteFriendById(){
		// Opens a database handle just for this delete and closes it right after.
		DbOperator db = DbFactory.NewDbOperator(FriendDetailActivity.this);
		db.deleteFriendItemById(DefaultActivity.context, friendid);
		db.close();
	}
	
	/**
	 * 通过表查询获取
	 */
	private UserInfo.Info getUserInfo(){
		UserInfo.Info sangerInfo = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(FriendDetailActivity.this);
		// Returns whatever the database gives, which initView checks for null before using.
		sangerInfo = db.getUserInfo(FriendDetailActivity.this);
		db.close();
		return sangerInfo;
	}
}
