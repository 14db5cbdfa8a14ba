/*
 * Shows a group chat's settings screen: the group name, a grid of member avatars with add and
 * remove tiles, and an exit button. The launching intent supplies the group id, name and creator
 * id. The member list is the same object that ChatGroupActivity holds statically, so removals made
 * here are seen there too. onResume draws the grid; the add tile opens ChatGroupCreateActivity,
 * and the minus tile switches to a delete mode in which tapping a marked member sends a kick
 * request. The name panel sends a rename request, which on success also rewrites the stored chat
 * log and ChatGroupActivity's title; every request goes through buildData with the token kept in
 * preferences.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.ChatGroupCreate;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.FriendChat.ChatItem;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ChatGroupSetActivity extends DefaultActivity implements OnClickListener {

	private View layout_back, layout_name;
	private Button btn_exit;
	private TextView txt_title, txt_sure, txt_cancle, txt_group_name;
	private View layout_group_name;
	private EditText edit_name;
	private LinearLayout layout_members;
	private String groupId, talkname, creatorid;
	/**
	 * Points at ChatGroupActivity.member_list itself, not a copy, so kickGroupMemberReqs removing
	 * an entry also changes that activity's list.
	 */
	private List<ChatGroupCreate.MembersItem> member_list;
	private ColorStateList cl1;
	/**
	 * The add tile's head image at index 0 and the minus tile's at index 1, rebuilt by each
	 * setGroupMemberLayout call; onClick reads both, so the grid must be drawn before any tile is
	 * tapped.
	 */
	private List<ImageView> img_add_delete;
	/**
	 * Delete badges for every grid slot, appended four per row in row order, so a badge's index
	 * equals its slot's grid position.
	 */
	private List<ImageView> img_delete_list;
	/**
	 * Stored chat log entries, loaded once in initView and rewritten whole when the group is
	 * renamed.
	 */
	private List<ChatItem> chat_list;
	
	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		if (intent != null) {
			groupId = intent.getStringExtra("groupId");
			talkname = intent.getStringExtra("talkname");
			creatorid = intent.getStringExtra("creatorid");
			if (creatorid.equals(SPUtils.getStringPreference(this, "user", "userid", ""))) {
				btn_exit.setText("删除并退出");
			} else {
				btn_exit.setText("退出");
			}
			txt_group_name.setText(talkname);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_chat_group_setting);
	}

	@Override
	public void initView() {
		layout_back = findViewById(R.id.img_back);
		layout_name = findViewById(R.id.layout_name);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		txt_group_name = (TextView) findViewById(R.id.txt_group_name);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("聊天详情");
		
		layout_group_name = findViewById(R.id.layout_group_name);
		txt_sure = (TextView) findViewById(R.id.txt_sure);
		txt_cancle = (TextView) findViewById(R.id.txt_cancle);
		edit_name = (EditText) findViewById(R.id.edit_name);
		
		// Shares the list reference rather than copying it.
		member_list = ChatGroupActivity.member_list;
		chat_list = new ArrayList<ChatItem>();
		// Falls back to the empty list when the store returns null, so setChatLogGroupName can
		// always iterate.
		if (getChatLogList() != null) {
			chat_list = getChatLogList();
		}
		layout_members = (LinearLayout)findViewById(R.id.layout_members);
		cl1 = getResources().getColorStateList(R.color.mainbody_standard);
		
		edit_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					if (temp.length() > 0 && temp.getBytes("GBK").length > 32) {
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		layout_group_name.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_members.setOnClickListener(this);
		
		txt_sure.setOnClickListener(this);
		txt_cancle.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_members:
			
			for (ImageView view : img_delete_list) {
				view.setVisibility(View.INVISIBLE);
			}
			img_add_delete.get(0).setVisibility(View.VISIBLE);
			img_add_delete.get(1).setVisibility(View.VISIBLE);
			break;
		case R.id.layout_name:
			layout_group_name.setVisibility(View.VISIBLE);
			// Prefills the editor with the name currently shown, so confirming without changes
			// resends the same name.
			edit_name.setText(txt_group_name.getText().toString());
			edit_name.requestFocus();
			break;
		case R.id.btn_exit:
			leaveGroupReqs();
			break;
		case R.id.txt_sure:
			// Whitespace is trimmed first, so a name of only spaces counts as empty and sends no
			// request.
			String str_name = edit_name.getText().toString().trim();
			if (str_name.length() > 0) {
				groupNameReqs(str_name);
				closeKeyboard(edit_name);
			}else {
				Utils.showToast(ChatGroupSetActivity.this, "群组名称不能为空");
			}
			break;
		case R.id.txt_cancle:
			layout_group_name.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		// Rebuilding here redraws the grid from the current member_list whenever the screen comes
		// back, for example after returning from the add-member screen.
		super.onResume();
		setGroupMemberLayout();
	}
	
	/**
	 * 关闭键盘事件
	 * @param view 输入框
	 */
	public void closeKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active; otherwise nothing happens.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setGroupMemberLayout(){
		// Two extra slots follow the members: the add tile, then the minus tile.
		final int list_size = member_list.size() + 2;
		int total = 1;
		// Rows hold four slots, so this rounds up to whole rows with a minimum of one. For
		// example, 5 members give 7 slots, which need 2 rows (8 positions): members fill positions
		// 0 to 4, add is 5, minus is 6, and 7 is hidden. With 0 members there is one row with add
		// at 0, minus at 1, and 2 and 3 hidden.
		if (list_size > 4) {
			if (list_size % 4 > 0) {
				total = list_size / 4 + 1;
			} else {
				total = list_size / 4;
			}
		}
		
		int list_total = total * 4;//真正循环的总次数，处理同一行，不足的补空，便于布局设置
		
		// Clears the old rows and both tile lists so that repeated calls after a kick or on resume
		// do not pile up views or stale references.
		layout_members.removeAllViews();
		img_add_delete = new ArrayList<ImageView>();
		img_delete_list = new ArrayList<ImageView>();
		
		for (int i = 0; i < total; i++) {
			LayoutInflater inflate = LayoutInflater.from(this);
			View view = inflate.inflate(R.layout.layout_group_member, null);
			layout_members.addView(view);
			LinearLayout layout_member_1 = (LinearLayout)view.findViewById(R.id.layout_member_1);
			LinearLayout layout_member_2 = (LinearLayout)view.findViewById(R.id.layout_member_2);
			LinearLayout layout_member_3 = (LinearLayout)view.findViewById(R.id.layout_member_3);
			LinearLayout layout_member_4 = (LinearLayout)view.findViewById(R.id.layout_member_4);
			
			ImageView img_head_1 = (ImageView)view.findViewById(R.id.img_head_1);
			ImageView img_head_2 = (ImageView)view.findViewById(R.id.img_head_2);
			ImageView img_head_3 = (ImageView)view.findViewById(R.id.img_head_3);
			ImageView img_head_4 = (ImageView)view.findViewById(R.id.img_head_4);
			
			ImageView img_level_1 = (ImageView)view.findViewById(R.id.img_level_1);
			ImageView img_level_2 = (ImageView)view.findViewById(R.id.img_level_2);
			ImageView img_level_3 = (ImageView)view.findViewById(R.id.img_level_3);
			ImageView img_level_4 = (ImageView)view.findViewById(R.id.img_level_4);
			
			ImageView img_delete_1 = (ImageView)view.findViewById(R.id.img_delete_1);
			ImageView img_delete_2 = (ImageView)view.findViewById(R.id.img_delete_2);
			ImageView img_delete_3 = (ImageView)view.findViewById(R.id.img_delete_3);
			ImageView img_delete_4 = (ImageView)view.findViewById(R.id.img_delete_4);
			
			TextView txt_name_1 = (TextView)view.findViewById(R.id.txt_name_1);
			TextView txt_name_2 = (TextView)view.findViewById(R.id.txt_name_2);
			TextView txt_name_3 = (TextView)view.findViewById(R.id.txt_name_3);
			TextView txt_name_4 = (TextView)view.findViewById(R.id.txt_name_4);
			
			final List<LinearLayout> list_layout = new ArrayList<LinearLayout>();
			final List<ImageView> list_head = new ArrayList<ImageView>();
			final List<ImageView> list_level = new ArrayList<ImageView>();
			final List<TextView> list_name = new ArrayList<TextView>();
			
			list_layout.add(layout_member_1);
			list_layout.add(layout_member_2);
			list_layout.add(layout_member_3);
			list_layout.add(layout_member_4);
			
			list_head.add(img_head_1);
			list_head.add(img_head_2);
			list_head.add(img_head_3);
			list_head.add(img_head_4);
			
			list_level.add(img_level_1);
			list_level.add(img_level_2);
			list_level.add(img_level_3);
			list_level.add(img_level_4);
			
			img_delete_list.add(img_delete_1);
			img_delete_list.add(img_delete_2);
			img_delete_list.add(img_delete_3);
			img_delete_list.add(img_delete_4);
			
			list_name.add(txt_name_1);
			list_name.add(txt_name_2);
			list_name.add(txt_name_3);
			list_name.add(txt_name_4);
			
			for (int j = 0; j < 4; j++) {
				// Grid position of this slot across all rows; positions below list_size - 2 index
				// member_list directly.
				final int position = i * 4 + j;
				if(position >= list_total){
					return;
				}
				LinearLayout ll_item = list_layout.get(j);
				ImageView img_head = list_head.get(j);
				ImageView img_tip = list_level.get(j);
				final ImageView img_delete = img_delete_list.get(j);
				TextView txt_name = list_name.get(j);
				
				if (position == list_size - 2) {
					img_head.setImageResource(R.drawable.pay_add);
					img_tip.setVisibility(View.INVISIBLE);
					txt_name.setVisibility(View.INVISIBLE);
					// The add slot always comes before the minus slot, so the add head is stored
					// at index 0 and the minus head at index 1.
					img_add_delete.add(img_head);
				}else if(position == list_size - 1){
					img_head.setImageResource(R.drawable.pay_minus);
					img_tip.setVisibility(View.INVISIBLE);
					txt_name.setVisibility(View.INVISIBLE);
					img_add_delete.add(img_head);
				}else if(position >= list_size){
					// Slots that only pad the last row are made invisible rather than gone, which
					// keeps the columns aligned.
					ll_item.setVisibility(View.INVISIBLE);
				}else {
					ChatGroupCreate.MembersItem item = member_list.get(position);
					txt_name.setText(item.getUsername());
					ImageLoader.getInstance().displayImage(Utils.getPicUrl(item.getHeadphoto()), img_head);
				}
				
				img_head.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// position and list_size are captured when the grid is drawn; after a
						// kick, the rebuild attaches new listeners with fresh values.
						Log.i("打印点中的index", position + " >> " + list_size);
						if (position == list_size - 2) {
							Intent intent = new Intent(ChatGroupSetActivity.this, ChatGroupCreateActivity.class);
							intent.putExtra("type", "ChatGroupSetActivity");
							intent.putExtra("groupId", groupId);
							// NO_HISTORY keeps the add screen out of the back stack once the user
							// leaves it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
						} else if (position == list_size - 1) {
							for (int i = 0; i < img_delete_list.size(); i++) {
								ImageView img = img_delete_list.get(i);
								// Shows badges for member positions 1 up to the last member and
								// skips index 0 and the add and minus slots. With 5 members
								// (list_size 7), badges 1 to 4 appear.
								if (i > 0 && i < list_size - 2) {
									img.setVisibility(View.VISIBLE);
								}
							}
							img_add_delete.get(0).setVisibility(View.INVISIBLE);
							img_add_delete.get(1).setVisibility(View.INVISIBLE);
						} else if (position <= list_size) {
							// A member tap only kicks while delete mode shows the badge; otherwise
							// the tap does nothing.
							if (img_delete.isShown()) {
								Log.i("选中删除》》》》", position + "");
								kickGroupMemberReqs(member_list.get(position).getUserid(), position);
							}
						}
					}
				});
			}
		}
	}
	
	private void setChatLogGroupName(String groupName){
		// Only entries whose receiver id matches this group get the new name.
		for (ChatItem chatItem : chat_list) {
			if (chatItem.getReceiverid().equals(groupId)){
				chatItem.setTalkgroup(groupName);
			} 
		}
		// The whole table is cleared before the edited list is written back, so no entry is stored
		// twice.
		deleteChatLogList();
		addChatLogList(chat_list);
	}
	
	private void groupNameReqs(final String groupName) {
		// Parameters go into a TreeMap, so they are kept in sorted key order; the token defaults
		// to an empty string when none is stored.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("group", groupId);
		treeMap.put("name", groupName);
		treeMap.put("token", SPUtils.getStringPreference(ChatGroupSetActivity.this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/message/group/setname";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult result, boolean status)
					throws Exception {
				// On success the panel closes, the local log is updated and ChatGroupActivity's
				// static name and title show the new name. On failure the result code is mapped to
				// a message in a toast and the panel stays open.
				if (status) {
					edit_name.setText("");
					txt_group_name.setText(groupName);
					layout_group_name.setVisibility(View.GONE);
					setChatLogGroupName(groupName);
					ChatGroupActivity.talkname = groupName;
					ChatGroupActivity.txt_title.setText(groupName);
				} else {
					Utils.showToast(context, ErrorCode.getError(result.getResult()));
				}

			}
		});
	}
	
	private void leaveGroupReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("group", groupId);
		treeMap.put("token", SPUtils.getStringPreference(ChatGroupSetActivity.this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/message/group/leave";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult result, boolean status)
					throws Exception {
				if (status) {
					// Leaving succeeded, so the settings screen closes; a failure only shows the
					// mapped error.
					finish();
				} else {
					Utils.showToast(context, ErrorCode.getError(result.getResult()));
				}

			}
		});
	}

	private void kickGroupMemberReqs(String memberId, final int position) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("group", groupId);
		treeMap.put("member", memberId);
		treeMap.put("token", SPUtils.getStringPreference(ChatGroupSetActivity.this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://app-server.example:8080/app/message/group/kick";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseResultParse();
		dr.requestParams = new RequestParams(treeMap);

		buildData(dr, new DataCallback<BaseResult>() {

			@Override
			public void processData(BaseResult result, boolean status)
					throws Exception {
				if (status) {
					// Removes the member from the shared list by the position captured at draw
					// time, then redraws so that positions match the shortened list.
					member_list.remove(position);
					setGroupMemberLayout();
				} else {
					Utils.showToast(context, ErrorCode.getError(result.getResult()));
				}

			}
		});
	}
	
	private List<ChatItem> getChatLogList() {
		List<ChatItem> mlist = new ArrayList<ChatItem>();
		// Each helper opens its own operator and closes it after one call, so no database handle
		// outlives the method.
		DbOperator db = DbFactory.NewDbOperator(this);
		mlist = db.getChatLogList(this);
		db.close();
		return mlist;
	}

	private void addChatLogList(List<ChatItem> list) {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.addChatLogList(this, list);
		db.close();
	}

	private void deleteChatLogList() {
		DbOperator db = DbFactory.NewDbOperator(this);
		db.deleteChatLogList(this);
		db.close();
	}

}
