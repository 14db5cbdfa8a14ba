/*
 * Shows the user's friend list and recent-chat list on one screen, with two tabs switching between
 * them through the `show` field. Friends are read from the local database at setup. On each resume
 * they are fetched again from the server, given a sort letter from the pinyin of their username,
 * sorted and written back to the database. While the activity is resumed, a background thread
 * posts a message every 3 seconds. The main-thread handler then reloads chat rows from the chat
 * log table and asks the server for new messages, which are merged into one row per conversation
 * and stored. Unread counts are kept on each row and as a total in preferences, and that total
 * drives the badge MainActivity.txt_tip_2.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.FriendAdapter;
import com.calbera.livehouse.adapter.FriendMsgAdapter;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Friend.FriendItem;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.FriendChat.ChatItem;
import com.calbera.livehouse.model.parser.FriendChatParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.swipelistview.SwipeListView;
import com.calbera.livehouse.utils.CharacterParser;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.PinyinComparator;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.SideBar;
import com.calbera.livehouse.utils.SideBar.OnTouchingLetterChangedListener;
import com.calbera.livehouse.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class FriendActivity extends DefaultActivity implements OnClickListener,OnItemClickListener{


	/**
	 * Index letters handed to the side bar; "#" is the bucket filledData assigns to names whose
	 * pinyin does not start with a lowercase a-z.
	 */
	private String[] str_sort = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z","#"};
	private View layout_friend,layout_search;
	private ListView friend_listview;
	private SwipeListView chat_listview;
	private ImageView img_add;
	private TextView dialog,txt_friend,txt_chat,txt_title;
	/**
	 * cl1 is the normal tab text colour and cl2 is white, used for the selected tab on its blue
	 * background.
	 */
	private ColorStateList cl1,cl2;
	private SideBar sideBar;
	private FriendAdapter friend_adapter;
	private FriendMsgAdapter chat_adapter;
	private List<Friend.FriendItem> friend_list;
	private List<FriendChat.ChatItem> chat_list;
	/**
	 * Holds "friend" or "chat". It decides what img_add opens and which list onItemClick indexes
	 * into, so it must always match the visible list.
	 */
	private String show = "friend";
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * volatile so the poll thread sees the value that onPause sets on the main thread.
	 */
	private volatile boolean stopThread = false;
	private Thread pollThread;
	
	
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so the database read and adapter update happen here rather than
		// on the poll thread. Each tick replaces chat_list with a fresh list from the chat log
		// table, so any in-memory change to chat_list must be written to that table or it is lost
		// on the next tick.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				chat_list = getChatLogList();
				chat_adapter.updateListView(chat_list);
				getMsgReqs();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
    /**
     * Posts message 1 at once and then every 3000 ms until stopThread is set. The interrupt from
     * onPause cuts the sleep short through InterruptedException, which also leaves the loop.
     */
    private Runnable mRunnable = new Runnable() {

		public void run() {
			try {
				while (!stopThread) {	
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					Thread.sleep(3000);
				}
			} catch (InterruptedException e) {
			e.printStackTrace();
			}
		}
     };
	
	/**
	 * Handles the buttons revealed by swiping a chat row. Each branch changes chat_list, then
	 * rewrites the chat log table and rebuilds the adapter, because the next poll tick reloads
	 * chat_list from that table.
	 */
	FriendMsgAdapter.onRightItemClickListener onRightListener = new FriendMsgAdapter.onRightItemClickListener() {
		
		@Override
		public void onRightItemClick(View v, int position) {
			ChatItem chat = chat_list.get(position);
			
			switch (v.getId()) {
			// Pin: the row is moved to index 0 and the whole table is rewritten from the reordered
			// list.
			case R.id.txt_top:
				chat_list.remove(position);
				chat_list.add(0, chat);
				deleteChatLogList();
				addChatLogList(chat_list);
				updateAdapter();
				break;
			case R.id.txt_delete:				
				// A receivertype of "0" marks a one-to-one chat, keyed by sender and receiver ids.
				// Any other value is a group chat keyed by receiverid alone. setChatLogList and
				// onItemClick use the same convention.
				if(chat.getReceivertype().equals("0")){
					deleteChatItemById(chat.getSenderid(), chat.getReceiverid());
					deleteChatLogItemById(chat.getSenderid(), chat.getReceiverid());

				}else{
					deleteChatItemByReceiverId(chat.getReceiverid());
					deleteChatLogItemByReceiverId(chat.getReceiverid());
				}
				chat_list.remove(position);
				updateAdapter();
				break;
            case R.id.txt_tag:
				// Mark as read: the row's unread count is subtracted from the stored total. For
				// example, a total of 7 and a row count of 3 gives 4 and the badge shows "4". A
				// total of 120 and a row count of 10 gives 110 and the badge shows "..." because
				// it is above 99. A result of 0 or less hides the badge.
				int msgcount = SPUtils.getIntPreference(FriendActivity.this, "chat", "msgcount", 0);
        		msgcount = msgcount - chat.getMsgcount();
        		if(msgcount > 0){
        			MainActivity.txt_tip_2.setText(msgcount > 99?"...":msgcount+"");
        			MainActivity.txt_tip_2.setVisibility(View.VISIBLE);
        		}else{
        			MainActivity.txt_tip_2.setVisibility(View.INVISIBLE);
        		}
        		SPUtils.setIntPreferences(FriendActivity.this, "chat", "msgcount", msgcount);
        		
        		// The row count is zeroed before the table rewrite so that the cleared count
        		// survives the next reload.
        		chat_list.get(position).setMsgcount(0);
    			deleteChatLogList();
				addChatLogList(chat_list);
				updateAdapter();
            	break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_friend);
	}

	@Override
	public void logicDispose() {
		
	}
	
	@Override
	public void initView() {
		
		// The friend list comes from the database first, so the list has content before the server
		// reply in onResume arrives.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		friend_list = new ArrayList<FriendItem>();
		
		// The database result replaces the empty list only when it has rows; otherwise the adapter
		// gets the empty ArrayList.
		if(getFriendList() != null && getFriendList().size() > 0){
			friend_list = getFriendList();
		}
			
		friend_listview = (ListView) findViewById(R.id.friend_list);
		friend_adapter = new FriendAdapter(FriendActivity.this, friend_list);
		friend_listview.setAdapter(friend_adapter);
		
		layout_friend = (View) findViewById(R.id.layout_friend);
		layout_search = (View) findViewById(R.id.layout_search);
		txt_title = (TextView) findViewById(R.id.txt_title);
		
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		sideBar.setSort(str_sort);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Touching "已" scrolls to the first row. Any other letter scrolls to the first
				// friend in that section, and a letter with no friends (position -1) leaves the
				// list where it is.
				if (s.equals("已")){
					friend_listview.setSelection(0);
				} else{
					int position = friend_adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						friend_listview.setSelection(position);
					} 
				}
			}
		});
		
		// Chat rows come from the chat log table. The SwipeListView rows expose the right-side
		// buttons that onRightListener handles.
		chat_list = new ArrayList<ChatItem>();
		if(getChatLogList() != null){
			chat_list = getChatLogList();
		}
		chat_listview = (SwipeListView) findViewById(R.id.friend_chat);
		chat_adapter = new FriendMsgAdapter(FriendActivity.this, chat_list);
		chat_listview.setAdapter(chat_adapter);
		chat_adapter.setOnRightItemClickListener(onRightListener);

		img_add = (ImageView) findViewById(R.id.img_add);
		
		txt_friend = (TextView) findViewById(R.id.txt_friend);
		txt_chat = (TextView) findViewById(R.id.txt_chat);
		
		cl1 = getResources().getColorStateList(R.color.mainbody_standard);
		cl2 = getResources().getColorStateList(R.color.white);
	}
	
	@Override
	public void listener() {
		img_add.setOnClickListener(this);
		txt_friend.setOnClickListener(this);
		txt_chat.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		chat_listview.setOnItemClickListener(this);
		friend_listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// img_add opens friend adding on the friend tab and group creation on the chat tab.
		switch (v.getId()) {
		case R.id.img_add:
			if(show.equals("friend")){
				Intent intent = new Intent(FriendActivity.this,FriendAddActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(FriendActivity.this,ChatGroupCreateActivity.class);
				intent.putExtra("type", "FriendActivity");
				startActivity(intent);
			}		
			break;
		case R.id.txt_friend:
			// Friend tab: this tab gets white text on the blue background. The friend layout,
			// which holds the list and side bar, is shown and the chat list is made INVISIBLE.
			show = "friend";
			txt_friend.setTextColor(cl2);
			txt_chat.setTextColor(cl1);
			txt_friend.setBackgroundResource(R.drawable.rectangle_blue);
			txt_chat.setBackgroundResource(0);
			layout_friend.setVisibility(View.VISIBLE);
			chat_listview.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.txt_chat:
			// Mirror of the friend tab branch, with the roles of the two tabs and views swapped.
			show = "chat";
			txt_friend.setTextColor(cl1);
			txt_chat.setTextColor(cl2);
			txt_friend.setBackgroundResource(0);
			txt_chat.setBackgroundResource(R.drawable.rectangle_blue);
			layout_friend.setVisibility(View.INVISIBLE);
			chat_listview.setVisibility(View.VISIBLE);
			break;
			
		case R.id.layout_search:
			Intent intent_search = new Intent(FriendActivity.this,SearchActivity.class);
			startActivity(intent_search);
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes whichever list is showing, chosen by show.
		if (show.equals("chat")){
			
			ChatItem chatItem = chat_list.get(position);
			if(chatItem.getReceivertype().equals("0")){
				Intent intent = new Intent(FriendActivity.this,ChatActivity.class);		
				intent.putExtra("nick", chatItem.getUsername());
				// In a one-to-one row either side may be the sender. The friend id is therefore
				// whichever of sender and receiver is not the logged-in user id stored in
				// preferences.
				if(chatItem.getSenderid().equals(SPUtils.getStringPreference(FriendActivity.this, "user", "userid", ""))){
					intent.putExtra("friendid", chatItem.getReceiverid());
				}else{
					intent.putExtra("friendid", chatItem.getSenderid());
				}		
				startActivity(intent);
			}else{
				Intent intent = new Intent(FriendActivity.this,ChatGroupActivity.class);		
				intent.putExtra("talkname", chatItem.getTalkgroup());
				intent.putExtra("groupid", chatItem.getReceiverid());	
				startActivity(intent);
			}
			
			
			// Opening a chat clears its unread count the same way the tag button does: total minus
			// row count, badge updated, row zeroed and the table rewritten.
			int msgcount = SPUtils.getIntPreference(FriendActivity.this, "chat", "msgcount", 0);
    		msgcount = msgcount - chatItem.getMsgcount();
    		if(msgcount > 0){
    			MainActivity.txt_tip_2.setText(msgcount > 99?"...":msgcount+"");
    			MainActivity.txt_tip_2.setVisibility(View.VISIBLE);
    		}else{
    			MainActivity.txt_tip_2.setVisibility(View.INVISIBLE);
    		}
    		SPUtils.setIntPreferences(FriendActivity.this, "chat", "msgcount", msgcount);
    		
    		chat_list.get(position).setMsgcount(0);
			deleteChatLogList();
			addChatLogList(chat_list);
			updateAdapter();	
		
		} else {
			// The detail screen gets every profile field as extras, plus isfriend "1" because
			// these rows are all friends.
			FriendItem friendItem = friend_list.get(position);
			
			Intent intent = new Intent(FriendActivity.this,FriendDetailActivity.class);
			intent.putExtra("type", "FriendActivity");
			intent.putExtra("friendid", friendItem.getFriendid());
			intent.putExtra("headphoto", friendItem.getHeadphoto());
			intent.putExtra("username", friendItem.getUsername());
			intent.putExtra("nick", friendItem.getNick());
			intent.putExtra("note", friendItem.getPerrsonnote());
			intent.putExtra("sex", friendItem.getSex());
			intent.putExtra("location", friendItem.getLocation());
			intent.putExtra("isfriend", "1");
			intent.putExtra("phonenum", friendItem.getPhonenum());
			startActivity(intent);
			
			
		}	
	}	
	
	/**
	 * Builds a new adapter over the current chat_list and reattaches the swipe listener, which a
	 * fresh adapter would otherwise lack.
	 */
	private void updateAdapter(){
		chat_listview = (SwipeListView) findViewById(R.id.friend_chat);
		chat_adapter = new FriendMsgAdapter(FriendActivity.this, chat_list);
		chat_listview.setAdapter(chat_adapter);
        chat_adapter.setOnRightItemClickListener(onRightListener);
		
	}
	/**
	 * Merges received messages into chat_list so that each conversation has one row holding its
	 * latest message. For each incoming item it scans the existing rows: a one-to-one item matches
	 * the same two ids in either direction, and a group item matches on receiverid. A match
	 * replaces the row in place with the new item, carrying the old count plus one, and rewrites
	 * the table. No match appends the item with count 1 and adds only that row. For example, a row
	 * A→B with count 2 and an incoming B→A message merge into the new item with count 3.
	 */
	private void setChatLogList(List<ChatItem> chatLogList){
		for(ChatItem chatlogItem:chatLogList){
			// An empty chat_list skips the scan and goes straight to the append branch.
			if(chat_list.size() > 0){
				boolean isTrue = false;
				for(int i = 0;i < chat_list.size();i++){
					ChatItem chatItem = chat_list.get(i);
					if(chatlogItem.getReceivertype().equals("0")){
						if((chatlogItem.getSenderid().equals(chatItem.getSenderid()) && chatlogItem.getReceiverid().equals(chatItem.getReceiverid())) || 
								(chatlogItem.getSenderid().equals(chatItem.getReceiverid()) && chatlogItem.getReceiverid().equals(chatItem.getSenderid()))){
							isTrue = true;
							
							chatlogItem.setMsgcount(chatItem.getMsgcount()+1);
							chat_list.remove(i);
							chat_list.add(i, chatlogItem);
			    			deleteChatLogList();
			    			addChatLogList(chat_list);
						}
					}else{
						if(chatlogItem.getReceiverid().equals(chatItem.getReceiverid())){
							isTrue = true;
							
							chatlogItem.setMsgcount(chatItem.getMsgcount()+1);
							chat_list.remove(i);
							chat_list.add(i, chatlogItem);
			    			deleteChatLogList();
			    			addChatLogList(chat_list);
						}
					}	
				}
				if(!isTrue){
					chatlogItem.setMsgcount(1);
					chat_list.add(chatlogItem);
					addChatLogItem(chatlogItem);
				}	
			}else{
    			chatlogItem.setMsgcount(1);
				chat_list.add(chatlogItem);
    			addChatLogItem(chatlogItem);
			}		
		}
	
	}
	
	/**
	 * Sets each friend's sort letter from the first character of the pinyin of its username;
	 * FriendComparator and the side bar section lookup depend on it. A name whose pinyin starts
	 * with "zhang" gets "z". One starting with a digit or an uppercase letter gets "#", because
	 * only lowercase a-z match.
	 */
	private void filledData(List<FriendItem> data) {
		
		for (FriendItem friendItem : data) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friendItem.getUsername());
			String sortString = pinyin.substring(0, 1);

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[a-z]")) {
				friendItem.setSortLetters(sortString);
			} else {
				friendItem.setSortLetters("#");
			}
		}

	}

	/**
	 * Keeps friends whose username or its pinyin contains the filter text, sorts them by sort
	 * letter, and hides the side bar because its sections no longer match the rows. An empty
	 * filter restores the full list and the side bar.
	 */
	private void filterData(String filterStr) {

		List<FriendItem> filterDateList = new ArrayList<FriendItem>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = friend_list;
			sideBar.setVisibility(View.VISIBLE);
		} else {
			filterDateList.clear();
			sideBar.setVisibility(View.GONE);
			
			for (FriendItem friend : friend_list) {
	
				String name = friend.getUsername();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).contains(filterStr.toString())) {
					filterDateList.add(friend);
				}
			}

			Collections.sort(filterDateList, new FriendComparator());
		}

		friend_adapter.updateListView(filterDateList);

	}
	
	/**
	 * Orders by sort letter with "@" first, "#" last and the rest alphabetical. For example, "#"
	 * against "b" returns 1, so "#" sorts after. Equal letters return 0, and Collections.sort is
	 * stable, so friends sharing a letter keep the server's order.
	 */
	private class FriendComparator implements Comparator<FriendItem>{

		public int compare(FriendItem o1, FriendItem o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
		
	}
	
	/**
	 * Requests the friend list with the stored token. The loading dialog appears only when no
	 * friends are cached.
	 */
	private void getFriendListReqs() {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", SPUtils.getStringPreference(FriendActivity.this,"user","token",""));
		
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/myfriends/friendsList";
		if(friend_list.size() > 0){
			dr.showDialgFlag = false;
		}else{
			dr.showDialgFlag = true;
		}
		
		dr.jsonParse = new FriendParser();
		dr.requestParams = new RequestParams(treeMap);
		
		buildData(dr,new DataCallback<Friend>() {

			@Override
			public void processData(Friend response, boolean b)
					throws Exception {
				if(b){

					// On success the server list replaces friend_list, gets its sort letters, is
					// sorted and shown, and then the friends table is cleared and refilled so the
					// next initView starts from it. On failure a toast shows the ErrorCode text
					// for the result.
					friend_list = response.getList();
					filledData(friend_list);
					
					// 根据a-z进行排序源数据
					Collections.sort(friend_list, new FriendComparator());
					friend_adapter.updateListView(friend_list);
					
					deleteFriendList();
					addFriendList(friend_list);	
				}else{
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	}
	
	/**
	 * Fetches new messages with the stored token and no dialog, since this runs on every 3-second
	 * tick.
	 */
	private void getMsgReqs() {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", SPUtils.getStringPreference(FriendActivity.this, "user", "token", ""));
		
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/message/receive";
		dr.showDialgFlag = false;
		
		dr.jsonParse = new FriendChatParse();
		dr.requestParams = new RequestParams(treeMap);
		
		buildData(dr,new DataCallback<FriendChat>() {

			@Override
			public void processData(FriendChat response, boolean b)
					throws Exception {
				if(b){

					if(response.getList().size() > 0){
						// New messages are saved to the chat table and merged into the chat log
						// rows.
						addChatList(response.getList());

			    		setChatLogList(response.getList());
			    		chat_adapter.updateListView(chat_list);
			    		
			    		// The total grows by the number of messages, not rows, matching the row
			    		// counts. Three messages in one conversation add 3 to the total, and
			    		// setChatLogList takes that row from 1 to 3. This branch only ever shows
			    		// the badge, never hides it.
			    		int msgcount = SPUtils.getIntPreference(FriendActivity.this, "chat", "msgcount", 0);
                    	msgcount = msgcount+response.getList().size();
			    		if(msgcount > 0){
			    			MainActivity.txt_tip_2.setText(msgcount > 99?"...":msgcount+"");
			    			MainActivity.txt_tip_2.setVisibility(View.VISIBLE);
			    		}
			    		SPUtils.setIntPreferences(FriendActivity.this, "chat", "msgcount", msgcount);

					}
					
					Log.i("获取未读消息成功>>>>>>>",new Gson().toJson(response.getList()).toString());
	
				}else{
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	}

	
	
	/**
	 * Downloads the file at path into ApplicationEx.appSdCardPath, named after the last "/"
	 * segment of the path. If that file already exists it is returned with no network access.
	 */
	private File downFile(String path)
    {
 		FileOutputStream out = null;
 		File file = null;
    	try {
    	Log.i("打印文件路径",path);
 		
 		String[] str_split = path.split("/");
 		String str_voicefile = str_split[str_split.length-1];
 		
        int byteread = 0; // 读取的字节数
 		Log.i("打印文件本地路径",ApplicationEx.appSdCardPath+"/"+str_voicefile);
 		file = new File(ApplicationEx.appSdCardPath+"/"+str_voicefile);
 		if(file.exists()){
 			Log.i("音频文件已存在",">>>>>>>>>>>>>>>>");
            return file;
 		}
 		
		URL url = new URL(path);
 		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
 		InputStream input = conn.getInputStream(); 
 		file.createNewFile();
 		out = new FileOutputStream(file);
 		
 		// Copies in 4 KB chunks until read returns -1.
 		byte[] buffer = new byte[4 * 1024];
 		while ((byteread = input.read(buffer)) != -1) { 
 			Log.i("开始写入文件",">>>>>>>>>>>>");
 			out.write(buffer, 0, byteread); 
 			
        } 
 		out.flush();
 		
        } catch (MalformedURLException e) {
 			// On any exception the partial file is deleted, but the same File object is still
 			// returned at the end.
 			file.delete();
            e.printStackTrace(); 
        } catch (Exception e) { 
           file.delete();  
           e.printStackTrace(); 
        }finally
        {
        	// Closes the output stream on every path. This log line runs on failure as well as
        	// success.
        	try {
				Log.i("音频文件下载并保存成功",">>>>>>>>>>>>>>>>");
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.i("音频文件下载失败",">>>>>>>>>>>>>>>>");
				e.printStackTrace();
			}
        }
 		return file;
    }
	
	/**
	 * Each resume refreshes friends from the server, reloads chat rows and starts a new poll
	 * thread. stopThread is cleared first, or the new thread would exit immediately.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		getFriendListReqs();
		if(getChatLogList() != null){
			chat_list = getChatLogList();
		}
		
		chat_adapter.updateListView(chat_list);
		stopThread = false;
		pollThread = new Thread(mRunnable);
		pollThread.start();
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		stopThread = true;
		if (pollThread != null) {
			pollThread.interrupt();
		}
	}
	
	/**
	 * Each database helper opens its own DbOperator for a single call.
	 */
	private List<FriendItem> getFriendList(){
	   	List<FriendItem> mlist = new ArrayList<FriendItem>();
    	DbOperator db = DbFactory.NewDbOperator(this);
      	mlist = db.getFriendList(context);
      	db.close();
		return mlist;
	}
    
	private void addFriendList(List<FriendItem> friendList){
    	DbOperator db = DbFactory.NewDbOperator(this);
		db.addFriendList(context,friendList);
    	db.close();
	}

    private void deleteFriendList(){
        DbOperator db =DbFactory.NewDbOperator(this);
        db.deleteFriendList(context);
        db.close();
    }
    
	private void addChatList(List<ChatItem> list){
    	DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatList(this,list);
    	db.close();
	}
	
    private void deleteChatItemById(String senderid,String receiverid){
        DbOperator db =DbFactory.NewDbOperator(this);
        db.deleteChatItemById(this,senderid,receiverid);
        db.close();
        
    }
    
    private void deleteChatItemByReceiverId(String receiverid){
        DbOperator db =DbFactory.NewDbOperator(this);
        db.deleteChatItemByReceiverId(this,receiverid);	
    }
    
    private void addChatLogList(List<ChatItem> list){
    	DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogList(this,list);
    	db.close();
	}
    
    private void addChatLogItem(ChatItem chatItem){
    	DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogItem(this,chatItem);
    	db.close();
	}
    
    private List<ChatItem> getChatLogList(){
	   	List<ChatItem> mlist = new ArrayList<ChatItem>();
    	DbOperator db = DbFactory.NewDbOperator(this);
      	mlist = db.getChatLogList(this);
      	db.close();
		return mlist;
	}

    private void deleteChatLogList(){
        DbOperator db =DbFactory.NewDbOperator(this);
        db.deleteChatLogList(this);	
        db.close();
    }
    
    private void deleteChatLogItemById(String senderid,String receiverid){
        DbOperator db =DbFactory.NewDbOperator(this);
        db.deleteChatLogItemById(this,senderid,receiverid);	
        db.close();
    }
    
    private void deleteChatLogItemByReceiverId(String receiverid){
        DbOperator db =DbFactory.NewDbOperator(this);
        db.deleteChatLogItemByReceiverId(this,receiverid);	
        db.close();
    }
    
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here so that it goes through exit instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Two back presses within 2000 ms exit. The first shows the toast and records the time. A
     * second press inside the window finishes the activity and ends the process with
     * System.exit(0).
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Utils.showToast(context,"再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

}
