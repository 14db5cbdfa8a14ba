/*
 * Declares the persistence calls the rest of the app uses, grouped by record kind: user info, chat
 * groups, focus, fans, friends, friend requests, contacts, system notices, chat messages and chat
 * logs. Each kind pairs single-item and list adds with reads and deletes, and most calls take a
 * Context first. DbFactory.NewDbOperator supplies the implementation, so callers depend only on
 * this interface.
 */
package com.calbera.livehouse.db;

import android.content.Context;

import com.calbera.livehouse.model.ChatGroup;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.SystemNotice;
import com.calbera.livehouse.model.UserInfo;

import java.util.List;

public interface DbOperator {
	void close();

	boolean isOpen();

	void addChatItem(Context mContext, FriendChat.ChatItem mItem);

	void addChatList(Context mContext, List<FriendChat.ChatItem> mList);

	/**
	 * Unlike every other record method, takes no Context.
	 */
	void updateUserInfo(UserInfo.Info mItem);

	void addUserInfo(Context mContext, UserInfo.Info mItem);

	/**
	 * Returns a single Info rather than a list.
	 */
	UserInfo.Info getUserInfo(Context mContext);

	void deleteUserInfo(Context mContext);

	void addGroupItem(Context mContext, ChatGroup.GroupItem mItem);

	void addGroupList(Context mContext, List<ChatGroup.GroupItem> mList);

	List<ChatGroup.GroupItem> getAllGroupList(Context mContext);

	void deleteGroupList(Context mContext);

	ChatGroup.GroupItem getGroupItemById(Context mContext, String id);

	void deleteGroupById(Context mContext, String id);

	/**
	 * Focus, fans, friend, friend-request and contact calls all use Friend.FriendItem, so one
	 * model class serves five record kinds.
	 */
	void addFoucsItem(Context mContext, Friend.FriendItem mItem);

	void addFoucsList(Context mContext, List<Friend.FriendItem> mList);

	List<Friend.FriendItem> getAllFoucsList(Context mContext);

	void deleteFoucsList(Context mContext);

	Friend.FriendItem getFoucsItemById(Context mContext, String id);
	
	void deleteFoucsById(Context mContext, String id);

	void addFansItem(Context mContext, Friend.FriendItem mItem);

	void addFansList(Context mContext, List<Friend.FriendItem> mList);

	List<Friend.FriendItem> getAllFansList(Context mContext);

	void deleteFansList(Context mContext);

	Friend.FriendItem getFansItemById(Context mContext, String id);

	void deleteFansById(Context mContext, String id);

	void addFriendItem(Context mContext, Friend.FriendItem mItem);

	void addFriendList(Context mContext, List<Friend.FriendItem> mList);

	List<Friend.FriendItem> getFriendList(Context mContext);

	Friend.FriendItem getFriendItemById(Context mContext, String id);

	void deleteFriendItemById(Context mContext, String id);

	void deleteFriendList(Context mContext);

	void addFriendAddItem(Context mContext, Friend.FriendItem mItem);

	void addFriendAddList(Context mContext, List<Friend.FriendItem> mList);

	List<Friend.FriendItem> getFriendAddList(Context mContext);

	void deleteFriendAddList(Context mContext);

	void deleteFriendAddItemById(Context mContext, String id);

	void addContectItem(Context mContext, Friend.FriendItem mItem);

	void addContectList(Context mContext, List<Friend.FriendItem> mList);

	List<Friend.FriendItem> getContectList(Context mContext);

	void deleteContectList(Context mContext);

	Friend.FriendItem getContectItemById(Context mContext, String id);

	/**
	 * The only update among the FriendItem kinds; focus, fans, friends and friend requests offer
	 * add, read and delete only.
	 */
	void updateContectItem(Context mContext, Friend.FriendItem item);

	void addNoticeItem(Context mContext, SystemNotice.NoticeItem item);

	void addSystemMsgList(Context mContext,
			List<SystemNotice.NoticeItem> mItemList);

	List<SystemNotice.NoticeItem> getSystemMsgList(Context mContext);

	void deleteSystemMsgList(Context mContext);

	/**
	 * Chat messages are read and deleted by receiver id, or by an id plus receiver pair; there is
	 * no whole-table chat read or delete.
	 */
	List<FriendChat.ChatItem> getChatListByReceiverId(Context mContext,
			String receiverId);

	void deleteChatItemByReceiverId(Context mContext, String receiverId);

	void deleteChatItemById(Context mContext, String id, String receiver);

	List<FriendChat.ChatItem> getChatListById(Context mContext, String id,
			String receiver);
	
	/**
	 * Chat log calls use the same FriendChat.ChatItem as chat messages, adding the full-list read
	 * and delete that the chat calls lack.
	 */
	void addChatLogItem(Context mContext, FriendChat.ChatItem mItem);
	
	void addChatLogList(Context mContext, List<FriendChat.ChatItem> mList);
	
	List<FriendChat.ChatItem> getChatLogList(Context mContext);
	
	void deleteChatLogList(Context mContext);
	
	void deleteChatLogItemByReceiverId(Context mContext, String tarId);
	
	void deleteChatLogItemById(Context mContext, String id, String receiverid);
}
