/*
 * Shows a one-to-one conversation with the friend whose id and nickname come in the launching
 * intent: the stored conversation is loaded from the local database, and a background thread makes
 * mHandler reload it every two seconds. Text goes out through sendMsgReqs, while gallery photos,
 * camera photos and hold-to-talk voice clips are first passed to uploadReqs, and the returned URL
 * is then sent as a message of type "1" or "2". A successful send stores the item in the
 * conversation table, appends it to chat_list and refreshes the per-friend summary list through
 * setChatLogList. Tapping a voice item plays the local file, while a second thread makes mHandler
 * check every 150 ms whether playback has ended so it can stop the animation. All of these paths
 * share mHandler and mSensor, and onDestroy ends both loops and any recording or playback.
 */
package com.calbera.livehouse.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.FriendChatAdapter;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.constans.Constants;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.FileUpload;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.FileUploadParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.SoundMeter;
import com.calbera.livehouse.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 功能：好友聊天页面
 * */
public class ChatActivity extends DefaultActivity implements View.OnClickListener{
	private View layout_back;  // 返回按钮
	private View layout_open; //开启布局

	private TextView txt_title;   //标题
	private EditText edit_chat; //聊天内容
	private TextView txt_send;  //发送按钮
	private TextView txt_send_tip; //按住说话
	private ImageView img_voice; //语音按钮
	private ImageView img_open; //打开按钮
	private ImageView img_photo; //文件按钮
	private ImageView img_takephoto; //拍照按钮
	private ImageView img_right;  //标题按钮
	
	private View voice_pop; //录音
	private View layout_voice_start; // 开始录音
	private View layout_voice_short; //录音太短
	private View layout_voice_cancel; //录制声音取消
	private ImageView volume;  //音量图片
	
	private ImageView img_playing;  //正在播放图片
	
	private ListView chat_listview;  //聊天列表
	
	private List<FriendChat.ChatItem> chat_list;  //聊天列表
	private FriendChatAdapter chat_adapter;  //聊天列表适配器
	private List<FriendChat.ChatItem> chatLog_list; //消息列表
	private AnimationDrawable animationDrawable; //动画
	
	private SoundMeter mSensor; //录音提示音量大小
	
	private UserInfo.Info my_info;  //我的信息
	private UserInfo.Info friend_info;  //对方的信息
	private String nick = ""; //昵称
	private String friendid = "";  //好友id
	private String takephoto_name = ""; //拍照名字
	
	/**
	 * Guards onTouchEvent: a press starts recording only while this is 1, and a release or move is
	 * handled only while it is 2, so a stray release without a press does nothing.
	 */
	private int flag = 1; // 1为未按住 2为按住录音中
	
	/**
	 * Set on press and also used to name the clip, so a press at 123456 ms records to
	 * "123456.amr".
	 */
	private long startVoiceTime;
	private long endVoiceTime;
	private String voiceName; //录音名字
	
	/**
	 * Milliseconds between amplitude reads while recording; mPollTask re-posts itself with this
	 * delay.
	 */
	private int POLL_INTERVAL = 300; //threadDelay
	
	/**
	 * Set only in onDestroy; it ends the while loop in mRunnable.
	 */
	boolean stopThread = false; //停止线程
	/**
	 * Set when mHandler sees playback has finished, or in onDestroy; onAdapterItemClick resets it
	 * to false before starting a new playback thread.
	 */
	boolean stopVoiceTread = false; //停止线程

	/**
	 * Uses chat_adapter, chat_listview and txt_title, so initView must have run first; if no
	 * intent is present, the friend id stays empty and nothing is loaded.
	 */
	@Override
	public void logicDispose() {
		// 获取上一页面来的参数
		Intent intent = getIntent();
		if(intent!=null){
			
			friendid = intent.getStringExtra("friendid");   //用户id
			nick = intent.getStringExtra("nick");  //用户昵称
			
			//找到好友id
			if(getChatListById(friendid,SPUtils.getStringPreference(ChatActivity.this, 
						"user", "userid", "")).size()>0)
			{   //有消息
				 // Friend id is passed as SenderId and own user id as ReceiverId; selecting the
				 // adapter count scrolls to the newest item.
				 chat_list = getChatListById(friendid,SPUtils.getStringPreference(ChatActivity.this, 
							"user", "userid", ""));
				 chat_adapter.updateAdapter(chat_list);
				 chat_listview.setSelection(chat_adapter.getCount());
			}
			
			// The reply arrives asynchronously; until it does, friend_info is null and sendMsgReqs
			// falls back to nick and empty strings for the friend's profile.
			getUserInfoReqs(); //获取对方的信息
			
			//显示标题
			txt_title.setText(nick);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_friend_chat);
	}


	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		layout_open = findViewById(R.id.layout_open);
		txt_title = (TextView)findViewById(R.id.txt_title);
		edit_chat = (EditText)findViewById(R.id.edit_chat);
		txt_send = (TextView)findViewById(R.id.txt_send);
		txt_send_tip = (TextView)findViewById(R.id.txt_send_tip);
		img_voice = (ImageView)findViewById(R.id.img_voice);
		img_open = (ImageView)findViewById(R.id.img_open);
		img_photo = (ImageView)findViewById(R.id.img_photo);
		img_takephoto = (ImageView)findViewById(R.id.img_takephoto);
		img_right = (ImageView)findViewById(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setBackgroundResource(R.drawable.img_add_friend);
		
		
		// One SoundMeter is shared by recording, amplitude polling and playback.
		mSensor = new SoundMeter();
		voice_pop = findViewById(R.id.voice_pop);
		
		layout_voice_start = findViewById(R.id.layout_voice_start);
		layout_voice_short = findViewById(R.id.layout_voice_short);
		layout_voice_cancel = findViewById(R.id.layout_voice_cancel);
		volume = (ImageView)findViewById(R.id.volume);
		
		chat_list = new ArrayList<FriendChat.ChatItem>();
		chatLog_list = new ArrayList<FriendChat.ChatItem>();
		
		// chatLog_list must mirror the stored summary table, because setChatLogList rewrites the
		// table from this list.
		if(getChatLogList()!=null)
			chatLog_list = getChatLogList();
		
		chat_listview = (ListView)findViewById(R.id.friend_chat_list);
		// The adapter is built around the first list, but chat_list is reassigned later, so every
		// change is followed by updateAdapter.
		chat_adapter = new FriendChatAdapter(ChatActivity.this,chat_list);
		chat_listview.setAdapter(chat_adapter);
		chat_listview.setSelection(chat_adapter.getCount());
		
		//语音播放监听
		chat_adapter.setOnVoiceClickListener(VoiceListener);
		
		edit_chat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming keeps whitespace-only input from showing the send button; the
				// extra-functions button is shown instead.
				String str_chat = edit_chat.getText().toString().trim();
				if(!str_chat.equals("")&&str_chat.length()>0){
					txt_send.setVisibility(View.VISIBLE);
					img_open.setVisibility(View.INVISIBLE);
				}
				else{
					txt_send.setVisibility(View.INVISIBLE);
					img_open.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//获取我的信息
		if(getUserInfo()!=null)
			my_info = getUserInfo();
		
		//线程
		new Thread(mRunnable).start();
	}
	
	/**
	 * View监听
	 * */
	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		img_right.setOnClickListener(this);
		txt_send.setOnClickListener(this);
		img_open.setOnClickListener(this);
		img_voice.setOnClickListener(this);
		edit_chat.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		img_takephoto.setOnClickListener(this);
	}
	
	/**
	 * View点击
	 * */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.img_back:  //后退
				finish();
				break;
			case R.id.edit_chat: //输入框按钮
				// Closes the extra-functions panel so it and the keyboard are not shown together.
				layout_open.setVisibility(View.GONE);
				break;
			case R.id.txt_send:  //发送按钮
				String msg = edit_chat.getText().toString().trim();
				// Input that is empty after trimming is never sent; type "0" marks text, while
				// uploads send "1" for images and "2" for voice.
				if(msg.length()!=0&&!msg.equals("")){
					sendMsgReqs(msg,"0");
				}
				break;
			case R.id.img_voice:  // 开启语音
				
				layout_open.setVisibility(View.GONE);
				
				// Switches between hold-to-talk and text input; the icon shows the mode that the
				// next tap switches to.
				if(txt_send_tip.isShown()){
					txt_send_tip.setVisibility(View.GONE);
					edit_chat.setVisibility(View.VISIBLE);
					
					edit_chat.requestFocus();
					openKeyboard(edit_chat);
					
					img_voice.setBackgroundResource(R.drawable.chat_keyboard);
				}
				else{
					
					txt_send_tip.setVisibility(View.VISIBLE);
					edit_chat.setVisibility(View.GONE);

					closeKeyboard(edit_chat);
					img_voice.setBackgroundResource(R.drawable.chat_voice);
				}
				
				break;
			case R.id.img_open:  //打开功能
			
				txt_send_tip.setVisibility(View.GONE);
				edit_chat.setVisibility(View.VISIBLE);
				
				edit_chat.requestFocus();
				
				// The panel and the keyboard are shown alternately, never both.
				if(layout_open.isShown()){
					layout_open.setVisibility(View.GONE);
					openKeyboard(edit_chat);
				}
				else{
					layout_open.setVisibility(View.VISIBLE);
					closeKeyboard(edit_chat);
				}
				
				break;
			case R.id.img_photo: //本地照片
				
				Intent intent_photo = new Intent();
				intent_photo.setAction(Intent.ACTION_PICK);
				intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
				intent_photo.setType("image/*");
				startActivityForResult(intent_photo, Constants.PICREQUESTCODE);
				
				break;
			case R.id.img_takephoto:
				
				// A millisecond timestamp names the photo, and it is kept in takephoto_name
				// because onActivityResult finds the camera output only by this name under
				// appSdCardPath.
				takephoto_name = String.valueOf(System.currentTimeMillis())+".jpg";
				File dir = new File(ApplicationEx.appSdCardPath,takephoto_name);
		        Uri u = Uri.fromFile(dir);
		        Intent intent_takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        intent_takephoto.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		        intent_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, u);
		        startActivityForResult(intent_takephoto, Constants.CAMERAREQUESTCODE);
				
				break;
			case R.id.img_right: //打开添加好友
				
				Intent intent = new Intent(ChatActivity.this,FriendAddActivity.class);
				startActivity(intent);
				 
				break;
		}
	}
	
	
	/**
	 * 屏幕触摸
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event){  
		
		//判断按住说话是否打开
		if(txt_send_tip.isShown()){
			int layout_y = 0; //自定义布局y轴距离
			int layout_x = 0; //自定义布局x轴距离
			
			int[] location = new int[2];
			txt_send_tip.getLocationOnScreen(location);
			layout_y = location[1];
			layout_x = location[0];
			
			// A press inside the label while idle starts recording and shows the popup in its
			// recording state.
			if(event.getAction()==MotionEvent.ACTION_DOWN&&flag==1){
				
				if(event.getY()>=layout_y&&event.getX()>=layout_x
						&&event.getY()<=layout_y+txt_send_tip.getHeight()&&
						event.getX()<=layout_x+txt_send_tip.getWidth()){
				
					flag = 2;
					startVoiceTime = System.currentTimeMillis();
					voiceName = String.valueOf(startVoiceTime)+".amr";
					
					startVoice(voiceName);      //录制声音
					voice_pop.setVisibility(View.VISIBLE);  //显示录制布局窗口
					
					layout_voice_start.setVisibility(View.VISIBLE);
					layout_voice_short.setVisibility(View.INVISIBLE);
					layout_voice_cancel.setVisibility(View.INVISIBLE);
				}
			}
			else if(event.getAction()==MotionEvent.ACTION_UP&&flag==2){//放开
				
				if(event.getY()>=layout_y&&event.getX()>=layout_x
						&&event.getY()<=layout_y+txt_send_tip.getHeight()&&
						event.getX()<=layout_x+txt_send_tip.getWidth()){
					
					endVoiceTime = System.currentTimeMillis();
					// A press held for less than a second is discarded: pressed at 5000 ms and
					// released at 5800 ms gives 800, so the clip is stopped, deleted and the
					// too-short view is shown.
					if(endVoiceTime-startVoiceTime<1000){
						
						stopVoice();
						
						File file = new File(ApplicationEx.appSdCardPath+"/"+voiceName);
						if(file.exists()){
							file.delete();
						}
						
						layout_voice_start.setVisibility(View.INVISIBLE);
						layout_voice_short.setVisibility(View.VISIBLE);
						layout_voice_cancel.setVisibility(View.INVISIBLE);
					}
					else{
						
						stopVoice();
						
						File file = new File(ApplicationEx.appSdCardPath+"/"+voiceName);
						if(file.exists()){
							
							Log.i("打印录制文件的名称",ApplicationEx.appSdCardPath+"/"+voiceName);
							// Sent as type "2"; the upload callback deletes the local file
							// afterwards if FileUtil.isAppFile accepts it.
							uploadReqs(file,"2");
							
						}
						
						layout_voice_start.setVisibility(View.VISIBLE);
						layout_voice_short.setVisibility(View.INVISIBLE);
						layout_voice_cancel.setVisibility(View.INVISIBLE);
					}
					
				}
				else{
					
					// Releasing outside the label cancels: the recording is stopped and its file
					// deleted.
					stopVoice();
					
					File file = new File(ApplicationEx.appSdCardPath+"/"+voiceName);
					if(file.exists()){
						file.delete();
					}
					
					layout_voice_start.setVisibility(View.INVISIBLE);
					layout_voice_short.setVisibility(View.INVISIBLE);
					layout_voice_cancel.setVisibility(View.VISIBLE);
					
				}
				
				
				// Recording state is reset at once, but the popup stays visible for 500 ms so the
				// short or cancel view can be seen.
				flag = 1;
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voice_pop.setVisibility(View.GONE);
					}
				}, 500);
			}
			else if(flag==2){//移动
				
				if(event.getY()>=layout_y&&event.getX()>=layout_x
						&&event.getY()<=layout_y+txt_send_tip.getHeight()&&
						event.getX()<=layout_x+txt_send_tip.getWidth()){
					
					layout_voice_start.setVisibility(View.VISIBLE);
					layout_voice_short.setVisibility(View.INVISIBLE);
					layout_voice_cancel.setVisibility(View.INVISIBLE);
				}
				else{
					
					layout_voice_start.setVisibility(View.INVISIBLE);
					layout_voice_short.setVisibility(View.INVISIBLE);
					layout_voice_cancel.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * 开始录音
	 * */
	private void startVoice(String name) {
		
		// Amplitude polling starts here; because mPollTask re-posts itself, only stopVoice ends
		// it.
		mSensor.start(ApplicationEx.appSdCardPath,name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		
	}
	
	/**
	 * 停止录音
	 * */
	private void stopVoice() {
		
		// Callbacks are removed before the sensor stops so that no poll reads a stopped recorder;
		// the icon returns to the lowest level.
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
		
	}
	
	/**
	 * 设定音量图标
	 * */
	private void updateDisplay(double signalEMA) {
		
		// The amplitude is truncated to an int and each icon covers two values, e.g. 5.8 becomes 5
		// and shows amp3; 12 and above show amp7.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);
			
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}
	
	/**
	 * 关闭键盘事件
	 */
	public void closeKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method reports it is active.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
			view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 打开键盘事件
	 */
	public void openKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 拍照和图片库返回
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled picks or captures return another result code and are ignored.
		if(resultCode==RESULT_OK){
			
			if (data != null&&requestCode==Constants.PICREQUESTCODE) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				String[] filePathColumns = {MediaStore.Images.Media.DATA};
		        // Resolves the picked content uri to a file path through the DATA column; a null
		        // cursor, an empty result or a missing column leaves picturePath null, and nothing
		        // is uploaded.
		        Cursor c = cr.query(uri, filePathColumns, null,null,null);
		        String picturePath = null;
		        if(c != null){
		        	if(c.moveToFirst()){
		        		int columnIndex = c.getColumnIndex(filePathColumns[0]);
		        		if(columnIndex >= 0){
		        			picturePath = c.getString(columnIndex);
		        		}
		        	}
		        	c.close();
		        }
		        
		        File file = picturePath != null ? new File(picturePath) : null;
		        if(file != null && file.exists()){
		        	
		        	uploadReqs(file,"1");
		        }
		        
		        
			}
			else if(requestCode==Constants.CAMERAREQUESTCODE){
				
				// The intent data is not read here because the camera wrote to the EXTRA_OUTPUT
				// file named by takephoto_name.
				Bitmap bitMap = ImageTools.getZoomBitmap(ApplicationEx.appSdCardPath+"/"+takephoto_name);
				int degree = ImageTools.getDegree(ApplicationEx.appSdCardPath+"/"+takephoto_name);
				
				// A positive orientation degree is applied so the uploaded bitmap is upright; it
				// is then written back under the same name and uploaded as type "1".
				if(degree>0){
					bitMap = ImageTools.rotaingImageView(degree, bitMap);
				}
				
				File file = ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath,takephoto_name);
				uploadReqs(file,"1");
				
			}
		}
		
	}

	/**
	 * 保存聊天列表
	 * */
	 private void setChatLogList(FriendChat.ChatItem chatlogItem) {

			if (chatLog_list.size()>0) {
				boolean isTrue = false;
				for (int i = 0; i < chatLog_list.size(); i++) {
					FriendChat.ChatItem chatItem = chatLog_list.get(i);
					// Only personal messages with receiver type "0" are compared, so other types
					// never match and are always appended.
					if (chatlogItem.getReceivertype().equals("0")) {//个人消息

						if (chatlogItem.getSenderid().equals(
								chatItem.getSenderid())
								&& chatlogItem.getReceiverid().equals(
										chatItem.getReceiverid())) {
							isTrue = true;

							chatLog_list.remove(i);
							chatLog_list.add(i, chatlogItem);

							//删除消息列表
							deleteChatLogList();
							addChatLogList(chatLog_list);
						}
						else if(chatlogItem.getSenderid().equals(
								chatItem.getReceiverid())
								&& chatlogItem.getReceiverid().equals(
										chatItem.getSenderid())){
							

							isTrue = true;

							chatLog_list.remove(i);
							chatLog_list.add(i, chatlogItem);

							//删除消息列表
							deleteChatLogList();
							addChatLogList(chatLog_list);
						}

					} 

				}

				if (!isTrue) {
					chatLog_list.add(chatlogItem);
					
					//添加消息
					addChatLogItem(chatlogItem);
				}

			} else {
				chatLog_list.add(chatlogItem);
				
				//添加消息
				addChatLogItem(chatlogItem);
			}

		}
	 
	/**
	 * 发送信息请求
	 * */
	private void sendMsgReqs(final String msg,final String type){
		
		// Parameters for the send request: recipient id, content (text or an uploaded file URL),
		// message type and the stored token.
		TreeMap<String , String> treeMap = new TreeMap<String, String>();
		treeMap.put("to", friendid);
		treeMap.put("msg", msg);
		treeMap.put("type", type);
		treeMap.put("token", SPUtils.getStringPreference(ChatActivity.this, 
				"user", "token", ""));
		
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/message/send";
		// Set for user-triggered sends and uploads and cleared for the background friend-info
		// request; buildData reads it.
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		
		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult paramObject, boolean paramBoolean)
					throws Exception {
				
				// paramBoolean is the success flag passed back by buildData; on failure the result
				// code is mapped to a message by ErrorCode.
				if(paramBoolean){
					
					// Seconds as text: the first ten digits of the millisecond time, e.g.
					// "1234567890123" becomes "1234567890".
					String str_time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
					
					/**
					 * 刷新自己的发送消息列表
					 * */
					FriendChat.ChatItem chatItem = new FriendChat.ChatItem();
					chatItem.setSenderid(SPUtils.getStringPreference(ChatActivity.this, 
							"user", "userid", ""));
					chatItem.setReceiverid(friendid);
					chatItem.setReceivertype("0");
					chatItem.setMessage(msg);
					chatItem.setMessagetype(type);
					chatItem.setSendtime(str_time);
					chatItem.setUsername(my_info.getNick());
					chatItem.setTalkgroup("");
					chatItem.setHeadphoto(my_info.getHeadphoto());
					chatItem.setPhonenum(my_info.getPhonenum());
					
					/**
					 * 刷新好友的聊天列表
					 * */
					FriendChat.ChatItem friend_chatItem = new FriendChat.ChatItem();
					friend_chatItem.setSenderid(SPUtils.getStringPreference(ChatActivity.this, 
							"user", "userid", ""));
					friend_chatItem.setReceiverid(friendid);
					friend_chatItem.setReceivertype("0");
					friend_chatItem.setMessage(msg);
					friend_chatItem.setMessagetype(type);
					friend_chatItem.setSendtime(str_time);
					friend_chatItem.setUsername(friend_info != null ? friend_info.getNick() : nick);
					friend_chatItem.setTalkgroup("");
					friend_chatItem.setHeadphoto(friend_info != null ? friend_info.getHeadphoto() : "");
					friend_chatItem.setPhonenum(friend_info != null ? friend_info.getPhonenum() : "");
					
					//保存聊天列表
					setChatLogList(friend_chatItem);
					
					addChatItem(chatItem); //保存聊天列表项
					// Appending locally keeps chat_list the same size as the stored conversation,
					// so the next mHandler poll finds no difference and does not reload.
					chat_list.add(chatItem); //添加消息列表
					chat_adapter.updateAdapter(chat_list);
					chat_listview.setSelection(chat_adapter.getCount());
					
					// Clearing the field triggers the TextWatcher, which hides the send button
					// again.
					edit_chat.setText(""); //清空输入框内容
				
				}
				else{
					
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
		
	}
	
	
	/**
	 * 聊天图片和语音上传
	 * */
	private void uploadReqs(final File file,final String type){
		
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/file/upload";
		dr.showDialgFlag = true;
		dr.jsonParse = new FileUploadParse();
		dr.requestParams = new RequestParams();
		try {
			// If the file cannot be read, the exception is only printed and buildData still runs
			// with the remaining parameters.
			dr.requestParams.put("file", file);
			dr.requestParams.put("userid", SPUtils.getStringPreference(ChatActivity.this, 
					"user", "userid", ""));
			dr.requestParams.put("token", SPUtils.getStringPreference(ChatActivity.this, 
					"user", "token", ""));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		buildData(dr, new DataCallback<FileUpload>() {

			@Override
			public void processData(FileUpload paramObject, boolean paramBoolean)
					throws Exception {
				
				if(paramBoolean){ //上传成功
				
					//发送文件消息给好友
					sendMsgReqs(paramObject.getUrl(), type);
					
					//删除文件
					if(FileUtil.isAppFile(file)){
						file.delete();
					}
				}
				else{
					
					//删除文件
					if(FileUtil.isAppFile(file)){
						file.delete();
					}
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
					Log.e("图片发送失败",String.valueOf(paramObject.getResult()));
				}
			}
		});
		
	}
	
	/**
	 * 获取好友信息
	 * */
	private void getUserInfoReqs(){
		
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid", friendid);
		treeMap.put("token", SPUtils.getStringPreference(ChatActivity.this, 
				"user", "token", ""));
		
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/user/userinfo";
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		
		buildData(dr, new DataCallback<UserInfo>() {

			@Override
			public void processData(UserInfo paramObject, boolean paramBoolean)
					throws Exception {
				
				if(paramBoolean){
					
					// On failure friend_info keeps its previous value, which is null unless an
					// earlier request succeeded.
					friend_info = paramObject.getUserInfo();
				}
				else{
					
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
					
				}
			}
		});
		
	}
	
	//启动handler
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				
				
				String userid = SPUtils.getStringPreference(ChatActivity.this, 
						"user", "userid", "");
				
				// Reloads only when the stored count differs from the shown one, e.g. 10 shown and
				// 11 stored after an incoming message causes a reload and a scroll to the end.
				if(chat_list.size()!=getChatListById(friendid,userid).size()){
				
					 chat_list = getChatListById(friendid,userid);
					 chat_adapter.updateAdapter(chat_list);
					 chat_listview.setSelection(chat_adapter.getCount());
					
				}
				
				break;
			case 2:
				
				Log.i("是否有运行》》》》》》》", String.valueOf(mSensor.isPlaying()));
		        // When playback has ended, the playback loop is stopped and the animated icon is
		        // replaced by the static icon for that side.
		        if(!mSensor.isPlaying()){
		        	stopVoiceTread = true;
		        	mHandler.removeCallbacks(voiceRunnale);
		        	animationDrawable.stop();
					if(type_playing.equals("left")){
						img_playing.setImageResource(R.drawable.voice_playing_left);
					}
					else{
						img_playing.setImageResource(R.drawable.voice_playing_right);
					}
					
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 消息
	 * */
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				// Runs off the main thread and only posts messages; an interrupt ends the loop.
				while(!stopThread){
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    Thread.sleep(2000);
				}
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 语音
	 * */
	private Runnable voiceRunnale = new Runnable() {
		
		@Override
		public void run() {
			try{
				// Checks playback state every 150 ms until stopVoiceTread is set.
				while(!stopVoiceTread){
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                    Thread.sleep(150);
				}
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * 聊天列表语音按钮监听
	 * */
	FriendChatAdapter.onVoiceClickListener VoiceListener = new FriendChatAdapter.onVoiceClickListener() {
		
		@Override
		public void onAdapterItemClick(View v,int position,String type) {
			
			
			// The message holds a file URL, and only its last segment is used, e.g.
			// ".../a/123.amr" becomes "123.amr"; if that file is missing under appSdCardPath,
			// nothing is played and the click is only logged.
			FriendChat.ChatItem chatItem = chat_list.get(position);
			
			String[] str_split = chatItem.getMessage().split("/");
			String fileName = str_split[str_split.length-1];
			
			File file = new File(ApplicationEx.appSdCardPath+"/"+fileName);
			if(file.exists()){
				
				mSensor.startplay(ApplicationEx.appSdCardPath, fileName);
				
				// The view and side are kept so mHandler can restore the static icon; starting
				// another clip replaces them.
				img_playing = (ImageView)v;
				type_playing = type;
				if(type.equals("left")){
					img_playing.setImageResource(R.drawable.animation_voice_left);
				}
				else{
					img_playing.setImageResource(R.drawable.animation_voice_right);
				}
				
				animationDrawable = (AnimationDrawable) img_playing.getDrawable();
		        animationDrawable.start();
		        // The flag is reset first; otherwise a flag left true by the previous playback
		        // would end the new loop at once.
		        stopVoiceTread = false;
		        new Thread(voiceRunnale).start();
			}
			else{
				
				Log.i("ChatActivity>>>>>>>", "文件不存在");
			}
			
		}
	};
	
	/**
	 * Runs on mHandler's thread, reads the current amplitude, updates the icon and schedules
	 * itself again until stopVoice removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		
		@Override
		public void run() {
			
			 double amp = mSensor.getAmplitude();
			 updateDisplay(amp);
		     mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		        
		}
	};
	
	/**
	 * Set from the adapter's click; only "left" is tested, and every other value uses the
	 * right-side icons.
	 */
	private String type_playing; // 左右
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both flags end their loops on the next check, and stopVoice and stopPlay end any
		// recording or playback still running.
		stopThread = true;
		stopVoiceTread = true;
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(voiceRunnale);
		stopVoice();
		mSensor.stopPlay();
	}
	
	
	
	
	
	
	/**
	 * 增改数据库
	 * */
	
	/**
	 * 获取用户信息
	 * */
	private UserInfo.Info getUserInfo(){
		// The new Info is replaced by the database result, so null is returned if the database
		// returns null.
		UserInfo.Info info = new UserInfo.Info();
		
		DbOperator db = DbFactory.NewDbOperator(this);
		 
		info  = db.getUserInfo(this);
		 
		db.close();
		
		return info;
		
	}
	
	/**
	 * 存储聊天消息
	 * */
	private void addChatItem(FriendChat.ChatItem item){
		
		// Each database helper opens its own DbOperator for a single call and closes it straight
		// away.
		DbOperator db = DbFactory.NewDbOperator(this);
		
		db.addChatItem(this, item);
		
		db.close();
	
	}
	
	/**
	 * 根据好友id和用户id获取聊天列表
	 * */
	private List<FriendChat.ChatItem> getChatListById(String SenderId,String ReceiverId){
		
		List<FriendChat.ChatItem> mlist = new ArrayList<FriendChat.ChatItem>();
		
		DbOperator db = DbFactory.NewDbOperator(this);
		// Callers pass the friend id as SenderId and their own user id as ReceiverId.
		mlist = db.getChatListById(this,SenderId,ReceiverId);
		db.close();
		
		return mlist;
		
	}
	
	/**
	 * 存储聊天消息列表
	 * */
	private void addChatLogList(List<FriendChat.ChatItem> list){
		
		DbOperator db = DbFactory.NewDbOperator(this);
		
		// Used only right after deleteChatLogList, so the stored table ends up identical to
		// chatLog_list.
		db.addChatLogList(this, list);
		
		db.close();
	
	}
	
	/**
	 * 添加聊天消息列表
	 * */
	private void addChatLogItem(FriendChat.ChatItem Item){
		
		DbOperator db = DbFactory.NewDbOperator(this);
		
		db.addChatLogItem(this, Item);
		
		db.close();
	
	}
	
	/**
	 * 获取聊天消息列表
	 * */
	private List<FriendChat.ChatItem> getChatLogList(){
		
		List<FriendChat.ChatItem> mlist = new ArrayList<FriendChat.ChatItem>();
		
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getChatLogList(this);
		db.close();
		
		return mlist;
		
	}
	

	/**
	 * 删除聊天消息列表
	 * */
	private void deleteChatLogList(){
		
		// Clears the whole summary table, not only this friend's entry; setChatLogList rewrites it
		// immediately afterwards.
		DbOperator db = DbFactory.NewDbOperator(this);
		
		db.deleteChatLogList(this);
		
		db.close();
	
	}
	
	

}
