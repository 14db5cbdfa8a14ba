package com.calbera.livehouse.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.FriendChat.ChatItem;
import com.calbera.livehouse.model.MessageCheckNew;
import com.calbera.livehouse.model.SensitiveWord;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.UserInfo.Info;
import com.calbera.livehouse.model.parser.SensitiveWordParse;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.NetworkUtils;
import com.calbera.livehouse.utils.PanelManager;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.calbera.livehouse.utils.WordFilterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends DefaultActivity  implements
        OnClickListener {
	public static MainActivity instance = null;
	public static TabHost tabhost = null;
	public static String tab_show = "home";
	public static boolean isUmengPush = false;
	public static int umengType = 0;// 友盟推送内容类型
	public static String umengPid = "";// 友盟推送内容id
	public static ImageView tab_0,tab_3, tab_4;// 底部标签
	public static ImageView img_tip_1;// 消息提示小圆点
	public static TextView txt_tip_2;// 消息提示小圆点
	public static TextView radio_text0,radio_text3, radio_text4;// 底部标签
	public static RelativeLayout rl_0,rl_3, rl_4;
	public static ColorStateList csl1,csl2;
	private Intent tabIntent1, tabIntent4, tabIntent5;
	private UserInfo.Info userInfo;
	private int approval_size = 0;
	private boolean stopThread = false;
	private boolean isFristLogin = false;
	private List<FriendChat.ChatItem> chat_list;
	// 敏感词汇表 list
	private List<String> wordList;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (SPUtils.getStringPreference(MainActivity.this, "user",
						"token", "").length() > 0) {
					getFriendAdd();
					if (!tab_show.equals("friend")) {// 好友页面不调用
						getMsgReqs();
					}

				}
				break;
			case 2:// 重写本地敏感词文件
				FileUtil.delFile("/livehouse/text/SensitiveWord.txt");
				FileUtil.writeData(wordList);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 用户申请好友个数
	private void getFriendAdd() {
		if (NetworkUtils.getNetworkState(MainActivity.this) != 0) {
			String url = "http://api.service.example:8080/app/myfriends/approvalList";
			RequestParams requestParams = new RequestParams();
			requestParams.put("token", SPUtils.getStringPreference(
					MainActivity.this, "user", "token", ""));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(MainActivity.this, url, requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i("onFailure>>>>>>>", statusCode + "");

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = new String(responseBody);
							Friend friend = new Gson().fromJson(content,
									Friend.class);
							if (friend.getList() != null
									&& friend.getList().size() > 0) {
								approval_size = friend.getList().size();
								Log.i("是否有新好友》》》》》》》》》》",
										approval_size + "");
								int approval = SPUtils.getIntPreference(
										MainActivity.this, "friend",
										"approval", 0);
								if (!tab_show.equals("friend")) {// 好友页面不显示
									if (approval < friend.getList().size()) {
										txt_tip_2.setVisibility(View.VISIBLE);// 小红点提示显示
									}
								}
							}

						}
					});
		}
	}

	private void getSensitiveWord() {
		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/V2_0/sensituveController/searchSensituve";
		dr.jsonParse = new SensitiveWordParse();
		dr.showDialgFlag = false;
		buildData(dr, new DataCallback<SensitiveWord>() {
			@Override
			public void processData(SensitiveWord paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					if (paramObject != null) {
						wordList = paramObject.getList();
						WordFilterUtil.getInstance(wordList);
						mHandler.sendEmptyMessage(2);
					}
				} else {
					WordFilterUtil.getInstance(FileUtil.readFileByLines("SensitiveWord.txt"));
					Utils.showToast(MainActivity.instance, "申请失败");
				}
			}
		});
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				while (!stopThread) {
					
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);

					Thread.sleep(5000);

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	private void init() {

		tabIntent1 = new Intent(this, HomePayActivity.class);
		tabhost.addTab(tabhost.newTabSpec("a").setIndicator("首页")
				.setContent(tabIntent1));
		

		tabIntent4 = new Intent(this, DiscoverActivity.class);
		tabhost.addTab(tabhost.newTabSpec("d").setIndicator("发现")
				.setContent(tabIntent4));

		tabIntent5 = new Intent(this, MineActivity.class);
		tabhost.addTab(tabhost.newTabSpec("e").setIndicator("我的")
				.setContent(tabIntent5));

		img_tip_1 = (ImageView) findViewById(R.id.img_tip_1);
		txt_tip_2 = (TextView) findViewById(R.id.txt_tip_2);

		tab_0 = (ImageView) findViewById(R.id.radio_button0);
		tab_3 = (ImageView) findViewById(R.id.radio_button3);
		tab_4 = (ImageView) findViewById(R.id.radio_button4);

		rl_0 = (RelativeLayout) findViewById(R.id.rl_0);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		radio_text0 = (TextView)findViewById(R.id.radio_text0);
		radio_text3 = (TextView)findViewById(R.id.radio_text3);
		radio_text4 = (TextView)findViewById(R.id.radio_text4);
		
		csl1 = getResources().getColorStateList(R.color.black);
		csl2 = getResources().getColorStateList(R.color.maintab_text_color);
		
		
	}

	@Override
	protected void onResume() {
		userInfo = new Info();
		if (getUserInfo() != null) {
			userInfo = getUserInfo();
		}

		super.onResume();
	}

	private Info getUserInfo() {
		Info userinfo = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(this);
		userinfo = db.getUserInfo(instance);

		db.close();

		return userinfo;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_0:
			tabhost.setCurrentTabByTag("a");
			changeTabDrawble(0);
			tab_show = "home";
			break;

		case R.id.rl_3:
			if (SPUtils.getStringPreference(this, "user", "token", "").length() > 0) {
				tabhost.setCurrentTabByTag("d");
				changeTabDrawble(3);
				tab_show = "find";
			} else {
				toLogin();
			}

			break;

		case R.id.rl_4:

			if (SPUtils.getStringPreference(this, "user", "token", "").length() > 0) {
				tabhost.setCurrentTabByTag("e");
				changeTabDrawble(4);
				tab_show = "mine";
			} else {
				toLogin();
			}
			break;

		}
	}

	public static void changeTabDrawble(int index) {
		int[] attrs = new int[] { R.drawable.home, R.drawable.home_checked,
				R.drawable.pay, R.drawable.pay_checked,
				R.drawable.icomenu_3, R.drawable.icomenu_31,
				R.drawable.find, R.drawable.find_checked,
				R.drawable.my, R.drawable.my_checked,
				R.color.bg_grey,R.color.white
				};

		tab_0.setImageResource(attrs[0]);

		
		tab_3.setImageResource(attrs[6]);

		tab_4.setImageResource(attrs[8]);
		
		
		radio_text0.setTextColor(csl2);
		
		radio_text3.setTextColor(csl2);
		
		radio_text4.setTextColor(csl2);
		

		switch (index) {

		case 0:

			tab_0.setImageResource(attrs[1]);
			radio_text0.setTextColor(csl1);
			break;

		case 3:
			tab_3.setImageResource(attrs[7]);
			radio_text3.setTextColor(csl1);
			break;

		case 4:
			tab_4.setImageResource(attrs[9]);
			radio_text4.setTextColor(csl1);
			break;
		}
	}

	public void toLogin() {
		Intent intent_1 = new Intent(this, LoginActivity.class);
		intent_1.putExtra("LoginType", "1");
		startActivity(intent_1);
	}

	private void setChatLogList(List<ChatItem> ChatLogList) {
		for (ChatItem chatlogItem : ChatLogList) {
			if (chat_list.size() > 0) {
				boolean isTrue = false;
				for (int i = 0; i < chat_list.size(); i++) {
					ChatItem chatItem = chat_list.get(i);
					if (chatlogItem.getReceivertype().equals("0")) {// 判断聊天类型
						if ((chatlogItem.getSenderid()
								.equals(chatItem.getSenderid()) && chatlogItem
								.getReceiverid()
								.equals(chatItem.getReceiverid()))
								|| (chatlogItem.getSenderid().equals(
										chatItem.getReceiverid()) && chatlogItem
										.getReceiverid().equals(
												chatItem.getSenderid()))) {
							isTrue = true;
							chatlogItem.setMsgcount(chatItem.getMsgcount() + 1);
							chat_list.remove(i);
							chat_list.add(i, chatlogItem);
							deleteChatLogList();
							addChatLogList(chat_list);
						}
					} else {
						if (chatlogItem.getReceiverid().equals(
								chatItem.getReceiverid())) {
							isTrue = true;
							chatlogItem.setMsgcount(chatItem.getMsgcount() + 1);
							chat_list.remove(i);
							chat_list.add(i, chatlogItem);
							deleteChatLogList();
							addChatLogList(chat_list);
						}
					}
				}
				if (!isTrue) {
					chatlogItem.setMsgcount(1);
					chat_list.add(chatlogItem);
					addChatLogItem(chatlogItem);
				}
			} else {
				chatlogItem.setMsgcount(1);
				chat_list.add(chatlogItem);
				addChatLogItem(chatlogItem);
			}
		}
	}

	private void checknewReqs() {
		if (NetworkUtils.getNetworkState(MainActivity.this) != 0) {
			String url = "http://api.service.example:8080/app/bulletin/checknew";
			RequestParams requestParams = new RequestParams();
			requestParams.put(
					"latest",
					SPUtils.getStringPreference(MainActivity.this, "user",
							"MsgId", ""));
			requestParams.put("token", SPUtils.getStringPreference(
					MainActivity.this, "user", "token", ""));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(MainActivity.this, url, requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i("onFailure>>>>>>>", statusCode + "");

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = new String(responseBody);
							MessageCheckNew mcn = new Gson().fromJson(content,
									MessageCheckNew.class);
							Log.i("是否有新留言》》》》》》》》》》",
									mcn.isFlag() + "");
							if (!tab_show.equals("pay")) {
								if (mcn.isFlag() == true)
									img_tip_1.setVisibility(View.VISIBLE);// 小红点提示显示
							}
						}

					});

		} else {
			Utils.showToast(MainActivity.this, "当前无网络，请检查网络是否开启");
		}
	}

	// 获取未读消息
	private void getMsgReqs() {
		if (NetworkUtils.getNetworkState(MainActivity.this) != 0) {
			String url = "http://api.service.example:8080/app/message/receive";
			RequestParams requestParams = new RequestParams();
			requestParams.put("token", SPUtils.getStringPreference(
					MainActivity.this, "user", "token", ""));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(MainActivity.this, url, requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i("onFailure>>>>>>>", statusCode + "");

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = new String(responseBody);
							FriendChat friendChat = new Gson().fromJson(
									content, FriendChat.class);
							Log.i("获取未读消息成功>>>>>>>", new Gson().toJson(
									friendChat.getList()).toString());
							if (friendChat.getList() != null
									&& friendChat.getList().size() > 0) {
								addChatList(friendChat.getList());
								setChatLogList(friendChat.getList());
								int msgCount = SPUtils.getIntPreference(
										MainActivity.this, "chat", "msgcount",
										0);
								msgCount += friendChat.getList().size();
								if (msgCount > 0) {
									txt_tip_2.setText(msgCount > 99 ? "..."
											: msgCount + "");
									txt_tip_2.setVisibility(View.VISIBLE);// 小红点提示显示
								}

								SPUtils.setIntPreferences(MainActivity.this,
										"chat", "msgcount", msgCount);
							}
						}

					});
		}
	}

	private void addChatList(List<ChatItem> list) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatList(this, list);
		db.close();
	}

	private void addChatLogList(List<ChatItem> list) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogList(this, list);
		db.close();
	}

	private void addChatLogItem(ChatItem Item) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogItem(this, Item);
		db.close();
	}

	private List<ChatItem> getChatLogList() {
		List<ChatItem> mlist = new ArrayList<ChatItem>();
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getChatLogList(this);
		db.close();
		return mlist;
	}

	private void deleteChatLogList() {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteChatLogList(this);
		db.close();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		stopThread = true;
		Log.i("MainActivity onDistroy ", ">>>>>>>>>>>");

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		
		getSensitiveWord();
		String str_show = "";
		instance = this;
		LocalActivityManager activityGroup = new LocalActivityManager(this,
				true);
		tabhost = (TabHost) findViewById(android.R.id.tabhost);   // 底部的tabhost
		activityGroup.dispatchResume();
		tabhost.setup(activityGroup);
		init();
		PanelManager.init(getApplicationContext());
		
		

		Intent intent = getIntent();
		if (intent != null) {
			str_show = intent.getStringExtra("show");
		}
		Log.i("MainActivity", "str_show  == " + str_show);
		if (str_show != null && str_show.equals("mine")) {
			tabhost.setCurrentTabByTag("e");
			changeTabDrawble(4);
		} else if (str_show != null && str_show.equals("message")) {
			tabhost.setCurrentTabByTag("b");
			changeTabDrawble(1);
		} else if (str_show != null && str_show.equals("pay")) {
			tabhost.setCurrentTabByTag("a");
			changeTabDrawble(0);
		} else {
			tabhost.setCurrentTabByTag("a");
			changeTabDrawble(0);
		}

		if (isUmengPush)// 友盟推送激活
		{
			int pushtype = umengType;
		}

		chat_list = new ArrayList<ChatItem>();
		if (getChatLogList() != null) {

			chat_list = getChatLogList();
			int msgCount = 0;

			for (ChatItem chatItem : chat_list) {
				msgCount += chatItem.getMsgcount();
			}
			if (msgCount > 0) {
				txt_tip_2.setText((msgCount > 99) ? "..." : msgCount + "");
				txt_tip_2.setVisibility(View.VISIBLE);// 小红点提示显示
			}
			SPUtils.setIntPreferences(MainActivity.this, "chat", "msgcount",
					msgCount);
		}
		new Thread(mRunnable).start();// 轮询好友申请和未读消息

	}

	@Override
	public void listener() {
		rl_0.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.main);
	}

	@Override
	public void logicDispose() {

	}

}
