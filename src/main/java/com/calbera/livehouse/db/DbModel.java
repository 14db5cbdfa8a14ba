/*
 * Stores app records in local tables through the DB wrapper and maps them back to the model
 * classes ChatItem, GroupItem, FriendItem, NoticeItem and Info. The constructor opens the database
 * with up to three attempts and sets mOpened. Every add, delete and update method returns early
 * while mOpened is false, so after close() those calls do nothing. Writers fill ContentValues and
 * call DB.insert or DB.update, deletes run raw SQL through getDbImpl().execSQL, and readers call
 * DB.query with a DbConfig projection and copy each named column into a fresh model object. Every
 * id placed inside SQL text passes through sqlEscape first, and lookups by id return a blank model
 * object rather than null when nothing matches.
 */
package com.calbera.livehouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calbera.livehouse.model.ChatGroup.GroupItem;
import com.calbera.livehouse.model.Friend.FriendItem;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.FriendChat.ChatItem;
import com.calbera.livehouse.model.SystemNotice.NoticeItem;
import com.calbera.livehouse.model.UserInfo.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one DB handle. The write methods depend on mOpened, which stays true from a
 * successful open until close(). The read methods go straight to mDb.query, so they need
 * openDatabase to have produced a non-null mDb.
 */
public class DbModel implements DbOperator
{
    /**
     * Wrapper for the open database. It is still null if all three DB constructor calls in
     * openDatabase threw.
     */
    private DB mDb = null;
    /**
     * Kept only so openDatabase can pass it to the DB constructor. The per-method Context
     * parameters below are not used for the database.
     */
    private Context mContext;
    /**
     * Gate for the write methods. It becomes true only after a DB object was built, and close()
     * clears it.
     */
    private boolean mOpened = false;

    public DbModel(Context context)
    {
        mContext = context;
        // The database is opened during construction, so the object can be used as soon as it
        // exists and no separate open call is needed.
        openDatabase();
    }

    private void openDatabase()
    {
        try
        {
            // Bounds the open attempts to three. The loop also stops early as soon as mDb is
            // non-null, so a first-try success constructs DB only once.
            int trytaskCount = 0;
            while ((mDb == null) && trytaskCount < 3)
            {
                try
                {
                    // If this constructor throws, mDb stays null, the inner catch logs the
                    // exception, and the while condition allows another attempt.
                    mDb = new DB(mContext);
                    // Reached only when the DB constructor returned normally. A run where every
                    // attempt fails leaves this false, and all writers then return immediately.
                    mOpened = true;
                    // DB.mCreateDb is a static flag on DB, shared by every DbModel in the process.
                    // Clearing it before calling initDefaultValue means the default seeding runs
                    // at most once, even if another DbModel is constructed later.
                    if (DB.mCreateDb)
                    {
                        // init default value
                        DB.mCreateDb = false;
                        initDefaultValue();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The counter grows on both success and failure. Trace: fail, fail, succeed ends
                // with the counter at 3 and mDb set; fail three times ends with the counter at 3,
                // mDb null and mOpened false.
                trytaskCount++;
            }
        }
        catch (Exception e)
        {
            // The outer catch only logs. A failure outside the inner try also leaves the object
            // unopened instead of throwing out of the constructor.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOpen()
    {
        // Reflects the flag only. It does not check mDb or the underlying connection.
        return mOpened;
    }

    @Override
    public void close()
    {
        try
        {
            // Guards against the case where openDatabase never produced a DB object.
            if (mDb != null)
            {
                mDb.close();
            }
            // Cleared even when mDb was null, so every add, delete and update call after close()
            // returns without touching the database.
            mOpened = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called once, right after the first DB construction in the process that sees DB.mCreateDb
     * set. At that point mDb is set and mOpened is true, so any default rows added here can use
     * the normal add methods.
     */
    private void initDefaultValue()
    {
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String sqlEscape(String value)
    {
        // Returns null for null input, which Java string concatenation then writes as the text
        // null inside the quotes. Example: an id of O'Neil becomes O''Neil, so the quote stays
        // inside the SQL literal.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void addChatList(Context context, List<ChatItem> ChatList)
    {
        // Checked before the loop as well as inside addChatItem, so a closed model skips the list
        // without iterating it.
        if (mOpened == false)
        {
            return;
        }
        // Each element goes through addChatItem and becomes one separate insert. No transaction is
        // opened in this code, so each row is written by its own call.
        for(int i=0;i<ChatList.size();i++)
        {
            addChatItem(context,ChatList.get(i));
        }
    }
    
    @Override
    public void addChatItem(Context context, ChatItem Item)
    {
        if (mOpened == false)
        {
            return;
        }
        // These ten keys are the tab_chat column names that getChatListById and
        // getChatListByReceiverId read back by name. A renamed key must change in all three
        // places.
        ContentValues values = new ContentValues();
        values.put("senderid", Item.getSenderid());
        values.put("receiverid", Item.getReceiverid());
        values.put("receivertype", Item.getReceivertype());
        values.put("message", Item.getMessage());
        values.put("messagetype", Item.getMessagetype());
        values.put("sendtime", Item.getSendtime());
        values.put("username", Item.getUsername());
        values.put("talkgroup", Item.getTalkgroup());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        // There is no lookup before the insert, unlike updateContectItem and updateUserInfo.
        // Calling this twice with the same item asks DB to store the row twice.
        mDb.insert("tab_chat", values);
    }

    @Override
    public void deleteChatItemById(Context context, String SenderId,String ReceiverId)
    {
        // All three conditions are checked because this method uses the raw handle from getDbImpl,
        // not the DB wrapper, so both the wrapper and its handle must exist.
        if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Deletes the conversation in both directions. Example: SenderId A and ReceiverId B remove
        // rows sent from A to B and rows sent from B to A.
        mDb.getDbImpl().execSQL(
                "delete from tab_chat where (senderid='" + sqlEscape(SenderId) + "' and "
                        + "receiverid='" + sqlEscape(ReceiverId) + "')"
                        + " or (senderid='" + sqlEscape(ReceiverId) + "' and "
                        + "receiverid='" + sqlEscape(SenderId) + "')");
    }

    @Override
    public void deleteChatItemByReceiverId(Context context, String ReceiverId)
    {
        if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        mDb.getDbImpl().execSQL(
                "delete from tab_chat where receiverid='" + sqlEscape(ReceiverId) + "'");
    }

    @Override
    public List<ChatItem> getChatListById(Context context, String SenderId,
			String ReceiverId) {
    	// Created first so callers get an empty list, never null, when nothing matches.
    	List<ChatItem> chatList = new ArrayList<ChatItem>();
        // Uses the same two-direction condition as deleteChatItemById, so the result holds
        // messages A sent to B and messages B sent to A. Their order is whatever DB.query returns.
        Cursor cursor = mDb
                .query("tab_chat", DbConfig.PROJECTION_CHAT,
                        "(senderid='" + sqlEscape(SenderId)
								+ "' and receiverid='"
								+ sqlEscape(ReceiverId) + "')"
								+ " or (senderid='" + sqlEscape(ReceiverId)
								+ "' and receiverid='" + sqlEscape(SenderId) + "')",
						null, null);
        // A null cursor or zero rows ends the method here with the empty list.
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return chatList;
        }
        // moveToFirst returns false on an empty cursor and moveToNext returns false after the last
        // row, so the body runs exactly once per row.
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	// Columns are found by name on each row. Android's getColumnIndex returns -1 for a
        	// name missing from the cursor, so every name read here must be in
        	// DbConfig.PROJECTION_CHAT.
        	String senderid = cursor.getString(cursor.getColumnIndex("senderid"));
			String receive_name = cursor.getString(cursor.getColumnIndex("receiverid"));
			String receivertype = cursor.getString(cursor.getColumnIndex("receivertype"));
			String message = cursor.getString(cursor.getColumnIndex("message"));
			String messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
			String sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String talkgroup = cursor.getString(cursor.getColumnIndex("talkgroup"));
			String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
			String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
			// A new object is built for each row, so the list entries do not share state.
			ChatItem chatItem = new ChatItem();
			chatItem.setSenderid(senderid);
			chatItem.setReceiverid(receive_name);
			chatItem.setReceivertype(receivertype);
			chatItem.setMessage(message);
			chatItem.setMessagetype(messagetype);
			chatItem.setSendtime(sendtime);
			chatItem.setUsername(username);
			chatItem.setTalkgroup(talkgroup);
			chatItem.setHeadphoto(headphoto);
			chatItem.setPhonenum(phonenum);
			chatList.add(chatItem);
        }

        if (cursor != null)
        {
            // Releases the cursor after all rows have been copied into plain objects, so the
            // returned list stays usable after the cursor is closed.
            cursor.close();
        }
        return chatList;
	}
    
	@Override
	public List<ChatItem> getChatListByReceiverId(Context context, String ReceiverId)
	{
		List<ChatItem> chatList = new ArrayList<ChatItem>();
        // Matches on receiverid only, whoever the sender is. This is the same condition that
        // deleteChatItemByReceiverId deletes with.
        Cursor cursor = mDb
                .query("tab_chat", DbConfig.PROJECTION_CHAT,
                		"receiverid='" + sqlEscape(ReceiverId) + "'",
						null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return chatList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String senderid = cursor.getString(cursor.getColumnIndex("senderid"));
			String receive_name = cursor.getString(cursor.getColumnIndex("receiverid"));
			String receivertype = cursor.getString(cursor.getColumnIndex("receivertype"));
			String message = cursor.getString(cursor.getColumnIndex("message"));
			String messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
			String sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String talkgroup = cursor.getString(cursor.getColumnIndex("talkgroup"));
			String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
			String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
			ChatItem chatItem = new ChatItem();
			chatItem.setSenderid(senderid);
			chatItem.setReceiverid(receive_name);
			chatItem.setReceivertype(receivertype);
			chatItem.setMessage(message);
			chatItem.setMessagetype(messagetype);
			chatItem.setSendtime(sendtime);
			chatItem.setUsername(username);
			chatItem.setTalkgroup(talkgroup);
			chatItem.setHeadphoto(headphoto);
			chatItem.setPhonenum(phonenum);
			chatList.add(chatItem);
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return chatList;
	}

	@Override
	public void addGroupList(Context context,
			List<GroupItem> GroupList)
	{
		// Returns before looping when the database is closed. addGroupItem would also skip each
		// item.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<GroupList.size();i++)
        {
        	// One insert per group, in list order.
        	addGroupItem(context,GroupList.get(i));
        }
	}

	@Override
	public void addGroupItem(Context context, GroupItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // These four keys must match the columns that getGroupItemById and getAllGroupList read
        // through PROJECTION_GROUP.
        ContentValues values = new ContentValues();
        values.put("id", Item.getId());
        values.put("creator", Item.getCreator());
        values.put("talkname", Item.getTalkname());
        values.put("version", Item.getVersion());
        mDb.insert("tab_group", values);
	}
	
	@Override
	public void deleteGroupList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Clears every group row, for example before a fresh addGroupList call.
        mDb.getDbImpl().execSQL("delete from tab_group");
	}

	@Override
	public void deleteGroupById(Context context, String GroupId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Removes the rows whose id column equals the escaped GroupId.
        mDb.getDbImpl().execSQL(
                "delete from tab_group where id='" + sqlEscape(GroupId) + "'");
	}
	
	@Override
	public GroupItem getGroupItemById(Context context, String GroupId)
	{
		// Returned unchanged, with its fields never set here, when no row has this id.
		GroupItem groupItem = new GroupItem();
        Cursor cursor = mDb.query("tab_group", DbConfig.PROJECTION_GROUP, "id='" + sqlEscape(GroupId) + "'",
                        null, null);
        // moveToFirst is checked as well as getCount, and only the first matching row is copied.
        // Any further rows with the same id are ignored.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
        	String groupid = cursor.getString(cursor.getColumnIndex("id"));
        	String creator = cursor.getString(cursor.getColumnIndex("creator"));
            String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            groupItem.setId(groupid);
            groupItem.setCreator(creator);
            groupItem.setTalkname(talkname);
            groupItem.setVersion(version);
        }

        if (cursor != null)
        {
            cursor.close();
        }
		return groupItem;
	}

	@Override
	public List<GroupItem> getAllGroupList(Context context)
	{
		List<GroupItem> groupList = new ArrayList<GroupItem>();
        // A null selection selects every row in tab_group.
        Cursor cursor = mDb
                .query("tab_group", DbConfig.PROJECTION_GROUP,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return groupList;
        }
        // Same row-loop idiom as the chat readers: one GroupItem per row.
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String groupid = cursor.getString(cursor.getColumnIndex("id"));
        	String creator = cursor.getString(cursor.getColumnIndex("creator"));
            String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            GroupItem groupItem = new GroupItem();
            groupItem.setId(groupid);
            groupItem.setCreator(creator);
            groupItem.setTalkname(talkname);
            groupItem.setVersion(version);
            groupList.add(groupItem);
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return groupList;
	}

	@Override
	public void addFoucsList(Context context,
			List<FriendItem> FoucsList)
	{
		// Same pattern as addGroupList: return early when closed, otherwise one insert per item
		// through addFoucsItem.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<FoucsList.size();i++)
        {
        	addFoucsItem(context,FoucsList.get(i));
        }
	}

	@Override
	public void addFoucsItem(Context context, FriendItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // tab_foucs and tab_fans store the same fourteen columns from FriendItem, including both
        // id and byflowerid. The two add methods differ only in the target table.
        ContentValues values = new ContentValues();
        values.put("id", Item.getId());
        values.put("byflowerid", Item.getByflowerid());
        values.put("username", Item.getUsername());
        values.put("nick", Item.getNick());
        values.put("perrsonnote", Item.getPerrsonnote());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        values.put("sex", Item.getSex());
        values.put("birthday", Item.getBirthday());
        values.put("talkname", Item.getTalkname());
        values.put("location", Item.getLocation());
        values.put("isfocus", Item.getIsfocus());
        values.put("isband", Item.getIsband());
        values.put("sortLetters", Item.getSortLetters());
        mDb.insert("tab_foucs", values);
	}
	
	@Override
	public void deleteFoucsList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_foucs. tab_fans, which stores the same columns, is left untouched.
        mDb.getDbImpl().execSQL("delete from tab_foucs");
	}

	@Override
	public void deleteFoucsById(Context context, String FriendId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Rows are matched on byflowerid, not on id, even though addFoucsItem stores both.
        mDb.getDbImpl().execSQL(
                "delete from tab_foucs where byflowerid='" + sqlEscape(FriendId) + "'");
	}
	
	@Override
	public FriendItem getFoucsItemById(Context context, String FriendId)
	{
		// Blank FriendItem returned when no row has this byflowerid.
		FriendItem foucsItem = new FriendItem();
        Cursor cursor = mDb.query("tab_foucs", DbConfig.PROJECTION_FOUCS, "byflowerid='" + sqlEscape(FriendId) + "'",
                        null, null);
        // Only the first row whose byflowerid matches is copied.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
        	String id = cursor.getString(cursor.getColumnIndex("id"));
        	String byflowerid = cursor.getString(cursor.getColumnIndex("byflowerid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isfocus = cursor.getString(cursor.getColumnIndex("isfocus"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	foucsItem.setId(id);
        	foucsItem.setByflowerid(byflowerid);
        	foucsItem.setUsername(username);
        	foucsItem.setNick(nick);
        	foucsItem.setPerrsonnote(perrsonnote);
        	foucsItem.setHeadphoto(headphoto);
        	foucsItem.setPhonenum(phonenum);
        	foucsItem.setSex(sex);
        	foucsItem.setBirthday(birthday);
        	foucsItem.setTalkname(talkname);
        	foucsItem.setLocation(location);
        	foucsItem.setIsfocus(isfocus);
        	foucsItem.setIsband(isband);
        	foucsItem.setSortLetters(sortLetters);
        }
        if (cursor != null)
        {
            cursor.close();
        }
		return foucsItem;
	}

	@Override
	public List<FriendItem> getAllFoucsList(Context context)
	{
		List<FriendItem> friendList = new ArrayList<FriendItem>();
        // Null selection: every tab_foucs row becomes one FriendItem, read through
        // PROJECTION_FOUCS.
        Cursor cursor = mDb
                .query("tab_foucs", DbConfig.PROJECTION_FOUCS,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return friendList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String id = cursor.getString(cursor.getColumnIndex("id"));
        	String byflowerid = cursor.getString(cursor.getColumnIndex("byflowerid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isfocus = cursor.getString(cursor.getColumnIndex("isfocus"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	FriendItem foucsItem = new FriendItem();
        	foucsItem.setId(id);
        	foucsItem.setByflowerid(byflowerid);
        	foucsItem.setUsername(username);
        	foucsItem.setNick(nick);
        	foucsItem.setPerrsonnote(perrsonnote);
        	foucsItem.setHeadphoto(headphoto);
        	foucsItem.setPhonenum(phonenum);
        	foucsItem.setSex(sex);
        	foucsItem.setBirthday(birthday);
        	foucsItem.setTalkname(talkname);
        	foucsItem.setLocation(location);
        	foucsItem.setIsfocus(isfocus);
        	foucsItem.setIsband(isband);
        	foucsItem.setSortLetters(sortLetters);
        	friendList.add(foucsItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return friendList;
	}

	@Override
	public void addFansList(Context context,
			List<FriendItem> FansList)
	{
		// Early return while closed, then one addFansItem call per entry.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<FansList.size();i++)
        {
        	addFansItem(context,FansList.get(i));
        }
	}

	@Override
	public void addFansItem(Context context, FriendItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // Same fourteen keys as addFoucsItem, written to tab_fans instead.
        ContentValues values = new ContentValues();
        values.put("id", Item.getId());
        values.put("byflowerid", Item.getByflowerid());
        values.put("username", Item.getUsername());
        values.put("nick", Item.getNick());
        values.put("perrsonnote", Item.getPerrsonnote());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        values.put("sex", Item.getSex());
        values.put("birthday", Item.getBirthday());
        values.put("talkname", Item.getTalkname());
        values.put("location", Item.getLocation());
        values.put("isfocus", Item.getIsfocus());
        values.put("isband", Item.getIsband());
        values.put("sortLetters", Item.getSortLetters());
        // Plain insert with no check for an existing byflowerid.
        mDb.insert("tab_fans", values);
	}
	
	@Override
	public void deleteFansList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_fans only.
        mDb.getDbImpl().execSQL("delete from tab_fans");
	}

	@Override
	public void deleteFansById(Context context, String FansId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Matched on byflowerid, like deleteFoucsById.
        mDb.getDbImpl().execSQL(
                "delete from tab_fans where byflowerid='" + sqlEscape(FansId) + "'");
	}
	
	@Override
	public FriendItem getFansItemById(Context context, String FansId)
	{
		FriendItem fansItem = new FriendItem();
        // Reads through PROJECTION_FANS. Only the first matching row is copied into fansItem, and
        // with no match the blank object is returned.
        Cursor cursor = mDb.query("tab_fans", DbConfig.PROJECTION_FANS, "byflowerid='" + sqlEscape(FansId) + "'",
                        null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
        	String id = cursor.getString(cursor.getColumnIndex("id"));
        	String byflowerid = cursor.getString(cursor.getColumnIndex("byflowerid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isfocus = cursor.getString(cursor.getColumnIndex("isfocus"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	fansItem.setId(id);
        	fansItem.setByflowerid(byflowerid);
        	fansItem.setUsername(username);
        	fansItem.setNick(nick);
        	fansItem.setPerrsonnote(perrsonnote);
        	fansItem.setHeadphoto(headphoto);
        	fansItem.setPhonenum(phonenum);
        	fansItem.setSex(sex);
        	fansItem.setBirthday(birthday);
        	fansItem.setTalkname(talkname);
        	fansItem.setLocation(location);
        	fansItem.setIsfocus(isfocus);
        	fansItem.setIsband(isband);
        	fansItem.setSortLetters(sortLetters);
        }
        if (cursor != null)
        {
            cursor.close();
        }
		return fansItem;
	}

	@Override
	public List<FriendItem> getAllFansList(Context context)
	{
		List<FriendItem> fansList = new ArrayList<FriendItem>();
        // Returns every tab_fans row. The list is empty, not null, when the table has no rows.
        Cursor cursor = mDb
                .query("tab_fans", DbConfig.PROJECTION_FANS,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return fansList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String id = cursor.getString(cursor.getColumnIndex("id"));
        	String byflowerid = cursor.getString(cursor.getColumnIndex("byflowerid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isfocus = cursor.getString(cursor.getColumnIndex("isfocus"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	FriendItem fansItem = new FriendItem();
        	fansItem.setId(id);
        	fansItem.setByflowerid(byflowerid);
        	fansItem.setUsername(username);
        	fansItem.setNick(nick);
        	fansItem.setPerrsonnote(perrsonnote);
        	fansItem.setHeadphoto(headphoto);
        	fansItem.setPhonenum(phonenum);
        	fansItem.setSex(sex);
        	fansItem.setBirthday(birthday);
        	fansItem.setTalkname(talkname);
        	fansItem.setLocation(location);
        	fansItem.setIsfocus(isfocus);
        	fansItem.setIsband(isband);
        	fansItem.setSortLetters(sortLetters);
        	fansList.add(fansItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return fansList;
	}

	@Override
	public void addUserInfo(Context context, Info userInfo)
	{
		// Inserts without checking for an existing row. updateUserInfo is the method that replaces
		// the stored profile instead of adding another row.
		if (mOpened == false)
        {
            return;
        }
        // Ten profile columns. updateUserInfo and getUserInfo use the same ten names.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.getId());
        values.put("sex", userInfo.getSex());
        values.put("birthday", userInfo.getBirthday());
        values.put("nick", userInfo.getNick());
        values.put("location", userInfo.getLocation());
        values.put("perrsonnote", userInfo.getPerrsonnote());
        values.put("phonenum", userInfo.getPhonenum());
        values.put("username", userInfo.getUsername());
        values.put("cover", userInfo.getCover());
        values.put("headphoto", userInfo.getHeadphoto());
        mDb.insert("tab_userinfo", values);
	}

	@Override
	public Info getUserInfo(Context context)
	{
		Info userInfo = new Info();
        // No selection is given, and only the first row is copied below, so the table is treated
        // as holding a single profile.
        Cursor cursor = mDb.query("tab_userinfo", DbConfig.PROJECTION_USERINFO, null,
                        null, null);
        // With no rows, the blank Info is returned rather than null.
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return userInfo;
        }

        // Only the first row is used. Any further rows are ignored.
        if (cursor.moveToFirst())
        {
        	String userid = cursor.getString(cursor.getColumnIndex("id"));
            String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String nick = cursor.getString(cursor.getColumnIndex("nick"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
            String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String cover = cursor.getString(cursor.getColumnIndex("cover"));
            String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
            userInfo.setId(userid);
            userInfo.setBirthday(birthday);
            userInfo.setSex(sex);
            userInfo.setNick(nick);
            userInfo.setLocation(location);
            userInfo.setPerrsonnote(perrsonnote);
            userInfo.setPhonenum(phonenum);
            userInfo.setUsername(username);
            userInfo.setCover(cover);
            userInfo.setHeadphoto(headphoto);
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return userInfo;
	}

	@Override
	public void updateUserInfo(Info userInfo)
	{
		if (mOpened == false)
            return;
		// Builds the full row first, because the same values serve either the insert or the update
		// below.
		ContentValues values = new ContentValues();
        values.put("id", userInfo.getId());
        values.put("birthday", userInfo.getBirthday());
        values.put("sex", userInfo.getSex());
        values.put("nick", userInfo.getNick());
        values.put("location", userInfo.getLocation());
        values.put("perrsonnote", userInfo.getPerrsonnote());
        values.put("phonenum", userInfo.getPhonenum());
        values.put("username",userInfo.getUsername());
        values.put("cover", userInfo.getCover());
        values.put("headphoto", userInfo.getHeadphoto());
        // Queries only to learn whether any row exists.
        Cursor cursor = mDb.query("tab_userinfo", DbConfig.PROJECTION_USERINFO, null,
                null, null);
        // Empty table: the profile is inserted as the first row. Example: after deleteUserInfo,
        // calling this creates the row again.
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	mDb.insert("tab_userinfo", values);
        }
        else
        {
        	boolean res = cursor.moveToFirst();
        	if(res)
        	{
        		// The where clause is null, so every row in tab_userinfo gets these values. With
        		// the usual single row, this replaces the stored profile.
        		mDb.update("tab_userinfo", values, null, null);
        	}
        }
        if (cursor != null)
        {
            cursor.close();
        }
	}

	@Override
	public void deleteUserInfo(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Removes the stored profile. The next updateUserInfo call will insert instead of update.
        mDb.getDbImpl().execSQL("delete from tab_userinfo");
	}

	@Override
	public void addFriendList(Context context,
			List<FriendItem> FriendList)
	{
		// Early return while closed, then one addFriendItem call per element in list order.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<FriendList.size();i++)
        {
        	addFriendItem(context,FriendList.get(i));
        }
	}

	@Override
	public void addFriendItem(Context context, FriendItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // tab_friend is keyed by friendid and, unlike the tab_foucs and tab_fans rows, stores no
        // id, byflowerid or isfocus.
        ContentValues values = new ContentValues();
        values.put("friendid", Item.getFriendid());
        values.put("username", Item.getUsername());
        values.put("nick", Item.getNick());
        values.put("perrsonnote", Item.getPerrsonnote());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        values.put("sex", Item.getSex());
        values.put("birthday", Item.getBirthday());
        values.put("talkname", Item.getTalkname());
        values.put("location", Item.getLocation());
        values.put("isband", Item.getIsband());
        values.put("sortLetters", Item.getSortLetters());
        mDb.insert("tab_friend", values);
	}
	
	@Override
	public void deleteFriendList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_friend only.
        mDb.getDbImpl().execSQL("delete from tab_friend");
	}

	@Override
	public void deleteFriendItemById(Context context, String FriendId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Matched on the friendid column that addFriendItem wrote.
        mDb.getDbImpl().execSQL(
                "delete from tab_friend where friendid='" + sqlEscape(FriendId) + "'");
	}

	@Override
	public List<FriendItem> getFriendList(Context context)
	{
		List<FriendItem> friendList = new ArrayList<FriendItem>();
        // Reads all rows through PROJECTION_FRIEND. The twelve names read below must be part of
        // it.
        Cursor cursor = mDb
                .query("tab_friend", DbConfig.PROJECTION_FRIEND,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return friendList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	// The value goes back into friendid through setFriendid, the same field addFriendItem
        	// stored.
        	String friend_userid = cursor.getString(cursor.getColumnIndex("friendid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	FriendItem friendItem = new FriendItem();
        	friendItem.setFriendid(friend_userid);
        	friendItem.setUsername(username);
        	friendItem.setNick(nick);
        	friendItem.setPerrsonnote(perrsonnote);
        	friendItem.setHeadphoto(headphoto);
        	friendItem.setPhonenum(phonenum);
        	friendItem.setSex(sex);
        	friendItem.setBirthday(birthday);
        	friendItem.setTalkname(talkname);
        	friendItem.setLocation(location);
        	friendItem.setIsband(isband);
        	friendItem.setSortLetters(sortLetters);
        	friendList.add(friendItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return friendList;
	}

	@Override
	public FriendItem getFriendItemById(Context context, String FriendId)
	{
		FriendItem friendItem = new FriendItem();
        // Lookup by friendid. Only the first row is copied, and with no match the blank friendItem
        // is returned.
        Cursor cursor = mDb.query("tab_friend", DbConfig.PROJECTION_FRIEND, "friendid='" + sqlEscape(FriendId) + "'",
                        null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
        	String friend_userid = cursor.getString(cursor.getColumnIndex("friendid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	friendItem.setFriendid(friend_userid);
        	friendItem.setUsername(username);
        	friendItem.setNick(nick);
        	friendItem.setPerrsonnote(perrsonnote);
        	friendItem.setHeadphoto(headphoto);
        	friendItem.setPhonenum(phonenum);
        	friendItem.setSex(sex);
        	friendItem.setBirthday(birthday);
        	friendItem.setTalkname(talkname);
        	friendItem.setLocation(location);
        	friendItem.setIsband(isband);
        	friendItem.setSortLetters(sortLetters);
        }
        if (cursor != null)
        {
            cursor.close();
        }
		return friendItem;
	}

	@Override
	public void addFriendAddList(Context context,
			List<FriendItem> FriendAddList)
	{
		// Early return while closed, then one insert per item through addFriendAddItem.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<FriendAddList.size();i++)
        {
        	addFriendAddItem(context,FriendAddList.get(i));
        }
	}

	@Override
	public void addFriendAddItem(Context context, FriendItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // tab_friend_add is keyed by userid and adds message and tstamp to the shared friend
        // columns. getFriendAddList reads these fourteen names back.
        ContentValues values = new ContentValues();
        values.put("userid", Item.getUserid());
        values.put("username", Item.getUsername());
        values.put("nick", Item.getNick());
        values.put("perrsonnote", Item.getPerrsonnote());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        values.put("sex", Item.getSex());
        values.put("birthday", Item.getBirthday());
        values.put("talkname", Item.getTalkname());
        values.put("location", Item.getLocation());
        values.put("isband", Item.getIsband());
        values.put("message", Item.getMessage());
        values.put("tstamp", Item.getTstamp());
        values.put("sortLetters", Item.getSortLetters());
        mDb.insert("tab_friend_add", values);
	}
	
	@Override
	public void deleteFriendAddList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_friend_add only.
        mDb.getDbImpl().execSQL("delete from tab_friend_add");
	}

	@Override
	public void deleteFriendAddItemById(Context context, String FriendId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Matched on userid, the key that addFriendAddItem writes.
        mDb.getDbImpl().execSQL(
                "delete from tab_friend_add where userid='" + sqlEscape(FriendId) + "'");
	}

	@Override
	public List<FriendItem> getFriendAddList(Context context)
	{
		List<FriendItem> friendList = new ArrayList<FriendItem>();
        // Every row of tab_friend_add is read through PROJECTION_FRIEND_ADD.
        Cursor cursor = mDb
                .query("tab_friend_add", DbConfig.PROJECTION_FRIEND_ADD,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return friendList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String userid = cursor.getString(cursor.getColumnIndex("userid"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	// message and tstamp are read as strings and copied back unchanged.
        	String message = cursor.getString(cursor.getColumnIndex("message"));
        	String tstamp = cursor.getString(cursor.getColumnIndex("tstamp"));
        	FriendItem friendItem = new FriendItem();
        	friendItem.setUserid(userid);
        	friendItem.setUsername(username);
        	friendItem.setNick(nick);
        	friendItem.setPerrsonnote(perrsonnote);
        	friendItem.setHeadphoto(headphoto);
        	friendItem.setPhonenum(phonenum);
        	friendItem.setSex(sex);
        	friendItem.setBirthday(birthday);
        	friendItem.setTalkname(talkname);
        	friendItem.setLocation(location);
        	friendItem.setIsband(isband);
        	friendItem.setSortLetters(sortLetters);
        	friendItem.setMessage(message);
        	friendItem.setTstamp(tstamp);
        	friendList.add(friendItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return friendList;
	}

	@Override
	public void addContectList(Context context,
			List<FriendItem> ContectList)
	{
		// Early return while closed, then one addContectItem call per entry.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<ContectList.size();i++)
        {
        	addContectItem(context,ContectList.get(i));
        }
	}

	@Override
	public void addContectItem(Context context, FriendItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // tab_contect is keyed by id and carries isfriend in addition to the shared columns.
        // updateContectItem writes the same thirteen keys.
        ContentValues values = new ContentValues();
        values.put("id", Item.getId());
        values.put("username", Item.getUsername());
        values.put("nick", Item.getNick());
        values.put("perrsonnote", Item.getPerrsonnote());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        values.put("sex", Item.getSex());
        values.put("birthday", Item.getBirthday());
        values.put("talkname", Item.getTalkname());
        values.put("location", Item.getLocation());
        values.put("isfriend", Item.getIsfriend());
        values.put("isband", Item.getIsband());
        values.put("sortLetters", Item.getSortLetters());
        // Plain insert. Use updateContectItem when a row with this id may already exist.
        mDb.insert("tab_contect", values);
	}
	
	@Override
	public void deleteContectList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_contect only.
        mDb.getDbImpl().execSQL("delete from tab_contect");
	}

	@Override
	public void updateContectItem(Context context, FriendItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
		// Builds the complete row once, because it is used by either the insert or the update
		// below.
		ContentValues values = new ContentValues();
	    values.put("id", Item.getId());
	    values.put("username", Item.getUsername());
	    values.put("nick", Item.getNick());
	    values.put("perrsonnote", Item.getPerrsonnote());
	    values.put("headphoto", Item.getHeadphoto());
	    values.put("phonenum", Item.getPhonenum());
	    values.put("sex", Item.getSex());
	    values.put("birthday", Item.getBirthday());
	    values.put("talkname", Item.getTalkname());
	    values.put("location", Item.getLocation());
	    values.put("isfriend", Item.getIsfriend());
	    values.put("isband", Item.getIsband());
	    values.put("sortLetters", Item.getSortLetters());
	    // Looks up any row with this id to choose between insert and update.
	    Cursor cursor = mDb.query("tab_contect", DbConfig.PROJECTION_CONTACT, "id='" + sqlEscape(Item.getId()) + "'",
	                    null, null);
	    // No row has the id: the contact is inserted. Example: updating id 42 on an empty table
	    // leaves one row with id 42.
	    if (cursor == null || cursor.getCount() <= 0)
	    {
	        // no matching row yet
	    	mDb.insert("tab_contect", values);
	    }
	    else
	    {
	    	boolean res = cursor.moveToFirst();
	    	if(res)
	    	{
	    		// The update is limited to rows with this id, unlike updateUserInfo, which updates
	    		// every row.
	    		mDb.update("tab_contect", values, "id='" + sqlEscape(Item.getId()) + "'", null);
	    	}
	    }
	    if (cursor != null)
	    {
	        cursor.close();
	    }
	}
	
	@Override
	public List<FriendItem> getContectList(Context context)
	{
		List<FriendItem> contectList = new ArrayList<FriendItem>();
        // Reads all contacts through PROJECTION_CONTACT, which must include isfriend for the copy
        // below.
        Cursor cursor = mDb
                .query("tab_contect", DbConfig.PROJECTION_CONTACT,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return contectList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String id = cursor.getString(cursor.getColumnIndex("id"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isfriend = cursor.getString(cursor.getColumnIndex("isfriend"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	FriendItem friendItem = new FriendItem();
        	friendItem.setId(id);
        	friendItem.setUsername(username);
        	friendItem.setNick(nick);
        	friendItem.setPerrsonnote(perrsonnote);
        	friendItem.setHeadphoto(headphoto);
        	friendItem.setPhonenum(phonenum);
        	friendItem.setSex(sex);
        	friendItem.setBirthday(birthday);
        	friendItem.setTalkname(talkname);
        	friendItem.setLocation(location);
        	friendItem.setIsfriend(isfriend);
        	friendItem.setIsband(isband);
        	friendItem.setSortLetters(sortLetters);
        	contectList.add(friendItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return contectList;
	}

	@Override
	public FriendItem getContectItemById(Context context, String FriendId)
	{
		FriendItem friendItem = new FriendItem();
        // Lookup by id. Only the first row is copied, and with no match the blank friendItem is
        // returned.
        Cursor cursor = mDb.query("tab_contect", DbConfig.PROJECTION_CONTACT, "id='" + sqlEscape(FriendId) + "'",
                        null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
        	String id = cursor.getString(cursor.getColumnIndex("id"));
        	String username = cursor.getString(cursor.getColumnIndex("username"));
        	String nick = cursor.getString(cursor.getColumnIndex("nick"));
        	String perrsonnote = cursor.getString(cursor.getColumnIndex("perrsonnote"));
        	String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
        	String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
        	String sex = cursor.getString(cursor.getColumnIndex("sex"));
        	String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        	String talkname = cursor.getString(cursor.getColumnIndex("talkname"));
        	String location = cursor.getString(cursor.getColumnIndex("location"));
        	String isfriend = cursor.getString(cursor.getColumnIndex("isfriend"));
        	String isband = cursor.getString(cursor.getColumnIndex("isband"));
        	String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
        	friendItem.setId(id);
        	friendItem.setUsername(username);
        	friendItem.setNick(nick);
        	friendItem.setPerrsonnote(perrsonnote);
        	friendItem.setHeadphoto(headphoto);
        	friendItem.setPhonenum(phonenum);
        	friendItem.setSex(sex);
        	friendItem.setBirthday(birthday);
        	friendItem.setTalkname(talkname);
        	friendItem.setLocation(location);
        	friendItem.setIsfriend(isfriend);
        	friendItem.setIsband(isband);
        	friendItem.setSortLetters(sortLetters);
        }
        if (cursor != null)
        {
            cursor.close();
        }
		return friendItem;
	}

	@Override
	public void addSystemMsgList(Context context,
			List<NoticeItem> MsgList)
	{
		// Early return while closed. Each notice is then inserted through addNoticeItem.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<MsgList.size();i++)
        {
        	addNoticeItem(context,MsgList.get(i));
        }
	}

	@Override
	public void addNoticeItem(Context context, NoticeItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // Four columns per notice. msg_type comes from getMsg_type and is read back with getInt.
        ContentValues values = new ContentValues();
        values.put("msg_text", Item.getMsg_text());
        values.put("msg_type", Item.getMsg_type());
        values.put("msg_data", Item.getMsg_data());
        values.put("createtime", Item.getCreatetime());
        mDb.insert("tab_system_msg", values);
	}
	
	@Override
	public void deleteSystemMsgList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_system_msg.
        mDb.getDbImpl().execSQL("delete from tab_system_msg");
	}

	@Override
	public List<NoticeItem> getSystemMsgList(Context context)
	{
		List<NoticeItem> msgList = new ArrayList<NoticeItem>();
        // Every notice row is read through PROJECTION_MSG.
        Cursor cursor = mDb
                .query("tab_system_msg", DbConfig.PROJECTION_MSG,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return msgList;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String msg_text = cursor.getString(cursor.getColumnIndex("msg_text"));
        	// msg_type is the one notice column read as an int; the other three are read as
        	// strings.
        	int msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
        	String msg_data = cursor.getString(cursor.getColumnIndex("msg_data"));
        	String msg_createtime = cursor.getString(cursor.getColumnIndex("createtime"));
        	NoticeItem noticeItem = new NoticeItem();
        	noticeItem.setMsg_text(msg_text);
        	noticeItem.setMsg_type(msg_type);
        	noticeItem.setMsg_data(msg_data);
        	noticeItem.setCreatetime(msg_createtime);
        	msgList.add(noticeItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return msgList;
	}

	@Override
	public void addChatLogList(Context context,
			List<FriendChat.ChatItem> ChatLogList)
	{
		// Early return while closed, then one addChatLogItem call per entry.
		if (mOpened == false)
        {
            return;
        }
        for(int i=0;i<ChatLogList.size();i++)
        {
        	addChatLogItem(context,ChatLogList.get(i));
        }
	}

	@Override
	public void addChatLogItem(Context context, ChatItem Item)
	{
		if (mOpened == false)
        {
            return;
        }
        // Same ten columns as addChatItem plus msgcount, written to tab_chat_log instead of
        // tab_chat.
        ContentValues values = new ContentValues();
        values.put("senderid", Item.getSenderid());
        values.put("receiverid", Item.getReceiverid());
        values.put("receivertype", Item.getReceivertype());
        values.put("message", Item.getMessage());
        values.put("messagetype", Item.getMessagetype());
        values.put("sendtime", Item.getSendtime());
        values.put("username", Item.getUsername());
        values.put("talkgroup", Item.getTalkgroup());
        values.put("headphoto", Item.getHeadphoto());
        values.put("phonenum", Item.getPhonenum());
        values.put("msgcount", Item.getMsgcount());
        mDb.insert("tab_chat_log", values);
	}
	
	@Override
	public void deleteChatLogList(Context context)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Empties tab_chat_log. The messages in tab_chat are left in place.
        mDb.getDbImpl().execSQL("delete from tab_chat_log");
	}

	@Override
	public void deleteChatLogItemById(Context context, String SenderId,
			String ReceiverId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Same two-direction condition as deleteChatItemById, applied to tab_chat_log. Example: A
        // and B remove the rows for A to B and for B to A.
        mDb.getDbImpl().execSQL(
                "delete from tab_chat_log where (senderid='" + sqlEscape(SenderId) + "' and "
                        + "receiverid='" + sqlEscape(ReceiverId) + "')"
                        + " or (senderid='" + sqlEscape(ReceiverId) + "' and "
                        + "receiverid='" + sqlEscape(SenderId) + "')");
	}

	@Override
	public void deleteChatLogItemByReceiverId(Context context,
			String ReceiverId)
	{
		if (mOpened == false || mDb == null || mDb.getDbImpl() == null)
        {
            return;
        }
        // Removes the tab_chat_log rows with this receiverid, whatever their sender.
        mDb.getDbImpl().execSQL(
                "delete from tab_chat_log where receiverid='" + sqlEscape(ReceiverId) + "'");
	}
	
	@Override
	public List<ChatItem> getChatLogList(Context context)
	{
		List<ChatItem> chatLog_list = new ArrayList<ChatItem>();
        // Returns every tab_chat_log row read through PROJECTION_CHAT_LOG, which must include
        // msgcount.
        Cursor cursor = mDb
                .query("tab_chat_log", DbConfig.PROJECTION_CHAT_LOG,
						null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
        {
            // empty table
        	return chatLog_list;
        }
        for (boolean res = cursor.moveToFirst(); res; res = cursor.moveToNext())
        {	
        	String senderid = cursor.getString(cursor.getColumnIndex("senderid"));
			String receive_name = cursor.getString(cursor.getColumnIndex("receiverid"));
			String receivertype = cursor.getString(cursor.getColumnIndex("receivertype"));
			String message = cursor.getString(cursor.getColumnIndex("message"));
			String messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
			String sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String talkgroup = cursor.getString(cursor.getColumnIndex("talkgroup"));
			String headphoto = cursor.getString(cursor.getColumnIndex("headphoto"));
			String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
			// msgcount is read as an int, matching setMsgcount. All other chat columns are read as
			// strings.
			int msgcount = cursor.getInt(cursor.getColumnIndex("msgcount"));
			ChatItem chatItem = new ChatItem();
			chatItem.setSenderid(senderid);
			chatItem.setReceiverid(receive_name);
			chatItem.setReceivertype(receivertype);
			chatItem.setMessage(message);
			chatItem.setMessagetype(messagetype);
			chatItem.setSendtime(sendtime);
			chatItem.setUsername(username);
			chatItem.setTalkgroup(talkgroup);
			chatItem.setHeadphoto(headphoto);
			chatItem.setPhonenum(phonenum);
			chatItem.setMsgcount(msgcount);
			chatLog_list.add(chatItem);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return chatLog_list;
	}
}
