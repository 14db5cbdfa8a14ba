/*
 * Lets the user pick friends, loaded from the local database, either to create a new group chat or
 * to invite them into an existing group, depending on the "type" extra. Taps on list rows add or
 * remove positions in chose_list. The confirm button turns those positions into a comma-separated
 * id list and sends either a create or an invite request through buildData. A successful create
 * also refreshes the stored group list, posts a join notice, records it locally and opens
 * ChatGroupActivity. A successful invite replaces the static ChatGroupActivity.member_list.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.ChatGroupMembersAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.ChatGroup;
import com.calbera.livehouse.model.ChatGroupCreate;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.ChatGroupCreateParse;
import com.calbera.livehouse.model.parser.ChatGroupParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ChatGroupCreateActivity extends DefaultActivity implements View.OnClickListener {

	private Button btn_right;
	private View layout_back;
	private TextView txt_title, txt_tip;
	private ListView friend_listview;
	private ChatGroupMembersAdapter friend_adapter;

	/**
	 * Backing list for the adapter; chose_list stores positions into this list, so it must not be
	 * reordered while a selection exists.
	 */
	private List<Friend.FriendItem> friendlist;
	private UserInfo.Info userInfo;
	/**
	 * Empty when creating; set from the intent in invite mode and overwritten with the server's id
	 * after either request succeeds.
	 */
	private String groupId = "";
	/**
	 * Drives every branch in this class: "FriendActivity" means create, and "ChatGroupSetActivity"
	 * means invite into groupId.
	 */
	private String type = "";
	/**
	 * Positions of the chosen rows, in the order they were tapped, which is also the order of ids
	 * and nicks sent to the server.
	 */
	private ArrayList<Integer> chose_list;

	@Override
	public void logicDispose() {
		// Depends on txt_tip and friend_adapter already existing, so it must run after initView.
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			if (type.equals("ChatGroupSetActivity")) {
				groupId = intent.getStringExtra("groupId");
				txt_tip.setVisibility(View.GONE);
			}
			// Friends are loaded here rather than in initView because the invite-mode marking
			// needs type to be known first.
			updateListViews();
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_chat_group);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		btn_right = (Button) findViewById(R.id.btn_right);

		txt_title.setText("群聊");
		btn_right.setText("完成");

		layout_back.setVisibility(View.VISIBLE);
		// Starts with position 0 already chosen, so the first row counts as selected before any
		// tap, and the button thresholds in MembersListener include it.
		chose_list = new ArrayList<Integer>();
		chose_list.add(0);
		chat_list = new ArrayList<FriendChat.ChatItem>();
		if (getChatLogList() != null) {
			chat_list = getChatLogList();
		}
		friendlist = new ArrayList<Friend.FriendItem>();
		friend_listview = (ListView) findViewById(R.id.friend_list);
		friend_adapter = new ChatGroupMembersAdapter(this, friendlist);
		friend_adapter.setOnAdapterItemClickListener(MembersListener);
		friend_listview.setAdapter(friend_adapter);

		userInfo = getUserInfo();

	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_right:
			// Create mode builds both a display name and the member ids, with the same index on
			// each side. For example, positions [0,2] with nicks A and C and ids 5 and 7 give Name
			// "A、C" and Members "5,7".
			if (type.equals("FriendActivity")) {
				String Name = "";
				String Members = "";
				for (int i = 0; i < chose_list.size(); i++) {
					int index = chose_list.get(i);
					Friend.FriendItem item = friendlist.get(index);
					if (i == 0) {
						Name += item.getNick();
						Members += item.getFriendid();
					} else {
						Name += "、" + item.getNick();
						Members += "," + item.getFriendid();
					}
				}

				msgGroupCreateReqs(Name, Members);
			} else {
				// Invite mode needs only the ids, because the group already has a name.
				String Members = "";
				for (int i = 0; i < chose_list.size(); i++) {
					int index = chose_list.get(i);
					Friend.FriendItem item = friendlist.get(index);
					if (i == 0) {
						Members += item.getFriendid();
					} else {
						Members += "," + item.getFriendid();
					}
				}
				msgGroupInviteReqs(Members);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Replaces friendlist only when the database returns a list; otherwise the empty list from
	 * initView stays in place.
	 */
	private void updateListViews() {
		if (getFriendList() != null) {
			friendlist = getFriendList();
		}
		if (type.equals("ChatGroupSetActivity")) {
			for (Friend.FriendItem friendItem : friendlist) {
				// In invite mode, every friend whose id appears among the current group members
				// gets isfriend set to "1" before the adapter is refreshed.
				for (ChatGroupCreate.MembersItem menbersItem : ChatGroupActivity.member_list) {
					if (friendItem.getFriendid().equals(menbersItem.getUserid())) {
						friendItem.setIsfriend("1");
					}
				}
			}
		}
		friend_adapter.updateListView(friendlist);
	}

	ChatGroupMembersAdapter.onAdapterItemClickListener MembersListener = new ChatGroupMembersAdapter.onAdapterItemClickListener() {
		@Override
		public void onAdapterItemClick(View v, int postion) {
			boolean isChose = false;
			// A position is never added twice, so at most one entry matches, and removing it while
			// looping cannot skip a second match.
			for (int i = 0; i < chose_list.size(); i++) {
				int index = chose_list.get(i);
				if (index == postion) {
					isChose = true;
					chose_list.remove(i);
					v.setBackgroundResource(R.drawable.img_choose_2);
				}
			}
			if (!isChose) {
				chose_list.add(postion);
				v.setBackgroundResource(R.drawable.img_choose_1);
			}
			// Creating requires at least two chosen entries and inviting at least one; with fewer,
			// the confirm button is hidden.
			if (type.equals("FriendActivity") && chose_list.size() >= 2) {
				btn_right.setVisibility(View.VISIBLE);
			} else if (type.equals("ChatGroupSetActivity") && chose_list.size() >= 1) {
				btn_right.setVisibility(View.VISIBLE);
			} else {
				btn_right.setVisibility(View.GONE);
			}
		}
	};

	private List<FriendChat.ChatItem> chat_list;

	/**
	 * Keeps chat_list and the stored chat log in step. A group entry with a matching receiver id
	 * replaces the old entry at the same index and triggers a full rewrite of the stored log. Any
	 * other entry is appended, both in memory and in the database.
	 */
	private void setChatLogList(FriendChat.ChatItem chatlogItem) {
		if (chat_list.size() > 0) {
			boolean isTrue = false;
			for (int i = 0; i < chat_list.size(); i++) {
				FriendChat.ChatItem chatItem = chat_list.get(i);
				if (chatlogItem.getReceivertype().equals("1") && chatlogItem.getReceiverid().equals(chatItem.getReceiverid())) {
					isTrue = true;
					chat_list.remove(i);
					chat_list.add(i, chatlogItem);
					// The log is rewritten as a whole (delete, then add all), so the stored order
					// follows chat_list after the replacement.
					deleteChatLogList();
					addChatLogList(chat_list);
				}
			}
			if (!isTrue) {
				chat_list.add(chatlogItem);
				addChatLogItem(chatlogItem);
			}

		} else {
			chat_list.add(chatlogItem);
			addChatLogItem(chatlogItem);
		}
	}

	/**
	 * 创建群
	 */
	private void msgGroupCreateReqs(String Name, String Members) {
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// The group name sent to the server puts the current user's nick first, for example
		// "Me、A、C" for chosen nicks A and C.
		treeMap.put("name", userInfo.getNick() + "、" + Name);
		treeMap.put("members", Members);
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://api.chat.example:8080/app/message/group/create";
		dr.showDialgFlag = true;
		dr.jsonParse = new ChatGroupCreateParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<ChatGroupCreate>() {

			@Override
			public void processData(ChatGroupCreate paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					groupId = paramObject.getId();
					// Refreshes the locally stored group list, then posts a type "-1" notice to
					// the new group under the returned id.
					getMsgGroupReqs();
					sendGroupMsgReqs(userInfo.getNick() + "邀请" + Name + "加入了群聊", groupId);
					// Builds the local copy of that notice with messagetype "-1" and the current
					// time in milliseconds as sendtime. It is stored both as a chat item and as
					// the group's entry in the chat log.
					FriendChat.ChatItem item = new FriendChat.ChatItem();
					item.setSenderid(SPUtils.getStringPreference(ChatGroupCreateActivity.this, "user", "userid", ""));
					item.setReceiverid(groupId);
					item.setReceivertype("1");
					item.setMessage("你邀请" + Name + "加入了群聊");
					item.setMessagetype("-1");
					item.setSendtime(String.valueOf(System.currentTimeMillis()));
					item.setUsername(userInfo.getNick() + "、" + Name);
					item.setTalkgroup(userInfo.getNick() + "、" + Name);
					item.setHeadphoto("");
					item.setPhonenum("");
					addChatItem(item);
					setChatLogList(item);
					// Opens the new group under the same name that was sent to the server, then
					// closes this picker.
					Intent intent = new Intent(ChatGroupCreateActivity.this, ChatGroupActivity.class);
					intent.putExtra("talkname", userInfo.getNick() + "、" + Name);
					intent.putExtra("groupid", groupId);
					startActivity(intent);
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}

			}

		});
	}

	/**
	 * 邀请加入群
	 */
	private void msgGroupInviteReqs(String Members) {
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("group", groupId);
		treeMap.put("members", Members);
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://api.chat.example:8080/app/message/group/invite";
		dr.showDialgFlag = true;
		dr.jsonParse = new ChatGroupCreateParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<ChatGroupCreate>() {

			@Override
			public void processData(ChatGroupCreate paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					// On success, the member list returned by the server replaces
					// ChatGroupActivity.member_list in place, so screens holding that same list
					// see the new members after this activity finishes.
					groupId = paramObject.getId();
					ChatGroupActivity.member_list.clear();
					ChatGroupActivity.member_list.addAll(paramObject.getList());
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}

			}

		});
	}

	/**
	 * 获取群聊列表
	 */
	private void getMsgGroupReqs() {
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://api.chat.example:8080/app/message/groups";
		dr.showDialgFlag = false;
		dr.jsonParse = new ChatGroupParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<ChatGroup>() {

			@Override
			public void processData(ChatGroup paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					// Clears the stored groups before inserting the fresh list, so groups absent
					// from the response do not remain.
					deleteGroupList();
					addGroupList(paramObject.getList());
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}

			}

		});
	}

	/**
	 * 发送群聊信息
	 */
	private void sendGroupMsgReqs(String msg, String groupId) {
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("to", groupId);
		treeMap.put("msg", msg);
		// Uses the same type "-1" as the local notice item built after a group is created.
		treeMap.put("type", "-1");
		treeMap.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://api.chat.example:8080/app/message/group/send";
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult paramObject, boolean paramBoolean)
					throws Exception {
				// Only a failure is reported; a success needs no further action.
				if (!paramBoolean) {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}

		});
	}

	/**
	 * Each database helper below opens its own DbOperator for a single call and closes it straight
	 * away, so no connection outlives a call.
	 */
	private UserInfo.Info getUserInfo() {
		UserInfo.Info user_info = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(this);
		user_info = db.getUserInfo(this);
		db.close();
		return user_info;
	}

	private void addChatLogList(List<FriendChat.ChatItem> list) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogList(this, list);
		db.close();
	}

	private void addChatLogItem(FriendChat.ChatItem Item) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogItem(this, Item);
		db.close();
	}

	private List<FriendChat.ChatItem> getChatLogList() {
		List<FriendChat.ChatItem> mlist = new ArrayList<FriendChat.ChatItem>();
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

	private List<Friend.FriendItem> getFriendList() {
		List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getFriendList(context);
		db.close();
		return mlist;
	}

	private void addChatItem(FriendChat.ChatItem item) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatItem(context, item);
		db.close();
	}

	private void addGroupList(List<ChatGroup.GroupItem> GroupList) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addGroupList(context, GroupList);
		db.close();
	}

	private void deleteGroupList() {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteGroupList(context);
		db.close();
	}

}
