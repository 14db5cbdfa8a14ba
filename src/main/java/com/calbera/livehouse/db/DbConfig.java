/*
 * Defines the column names of every table DB creates and, for each table, a projection array whose
 * order fixes the cursor column indexes callers read by position. Several constants share one
 * string, such as USERNAME and USER_NAME or MESSAGE and FRIEND_MESSAGE, so either name reaches the
 * same column. Implementing BaseColumns brings in _ID, placed at index 0 of every projection.
 * TAB_TYPE holds the numeric codes that DB.delete(int, ...) maps to table names.
 */
package com.calbera.livehouse.db;

import android.provider.BaseColumns;

public class DbConfig implements BaseColumns {

	/**
	 * The literal id is reused by GROUPID and FRIEND_TAB_ID; each is used in different tables, so
	 * they do not clash.
	 */
	public static final String USER_ID = "id";
	public static final String USER_BIRTHDAY = "birthday";
	public static final String USER_SEX = "sex";
	public static final String USER_NICK = "nick";
	public static final String USER_LOCATION = "location";
	public static final String USER_NOTE = "perrsonnote";
	public static final String USER_PHONENUM = "phonenum";
	public static final String USERNAME = "username";
	public static final String USER_NAME = "username";
	public static final String USER_COVER = "cover";
	public static final String USER_HEADPHOTO = "headphoto";

	/**
	 * Projection order, not table order, sets cursor indexes: birthday is index 2 though sex comes
	 * first in CREATE TABLE, so getString(2) reads birthday. Reordering shifts every later index.
	 */
	public static final String[] PROJECTION_USERINFO = new String[] { _ID, // 0
			USER_ID, // 1
			USER_BIRTHDAY, // 2
			USER_SEX, // 3
			USER_NICK, // 4
			USER_LOCATION, // 5
			USER_NOTE, // 6,
			USER_PHONENUM, // 7
			USERNAME, // 8
			USER_COVER, // 9
			USER_HEADPHOTO }; // 10

	public static final String SENDERID = "senderid";
	public static final String RECEIVERID = "receiverid";
	public static final String RECEIVERTYPE = "receivertype";
	public static final String MESSAGE = "message";
	public static final String MESSAGETYPE = "messagetype";
	public static final String SENDTIME = "sendtime";
	public static final String TALKGROUP = "talkgroup";
	/**
	 * Same string as USER_HEADPHOTO and FRIEND_HEAD, so one column name serves the user, chat and
	 * friend tables.
	 */
	public static final String HEARPHOTO = "headphoto";
	public static final String PHONENUM = "phonenum";

	public static final String[] PROJECTION_CHAT = new String[] { _ID, // 0
			SENDERID, // 1
			RECEIVERID, // 2
			RECEIVERTYPE, // 3
			MESSAGE, // 4
			MESSAGETYPE, // 5
			SENDTIME, // 6,
			USERNAME, // 7
			TALKGROUP, // 8,
			HEARPHOTO,//9,
			PHONENUM};//10

	/**
	 * Text id column of tab_group, separate from the numeric _ID.
	 */
	public static final String GROUPID = "id";
	public static final String CREATOR = "creator";
	public static final String TALKNAME = "talkname";
	public static final String VERSION = "version";

	public static final String[] PROJECTION_GROUP = new String[] { _ID, // 0
			GROUPID, // 1
			CREATOR, // 2
			TALKNAME, // 3
			VERSION }; // 4

	public static final String FRIEND_TAB_ID = "id";
	public static final String FRIEND_ID = "byflowerid";
	public static final String FRIEND_USERNAME = "username";
	public static final String FRIEND_NICK = "nick";
	public static final String FRIEND_NOTE = "perrsonnote";
	public static final String FRIEND_HEAD = "headphoto";
	public static final String FRIEND_PHONE = "phonenum";
	public static final String FRIEND_SEX = "sex";
	public static final String FRIEND_BIRTHDAY = "birthday";
	public static final String FRIEND_TALKNAME = "talkname";
	public static final String FRIEND_LOACTION = "location";
	public static final String FRIEND_ISFOUCS = "isfocus";
	public static final String FRIEND_ISBAND = "isband";
	public static final String FRIEND_SORT = "sortLetters";

	/**
	 * PROJECTION_FOUCS and PROJECTION_FANS list the same columns in the same order, matching the
	 * identical tab_foucs and tab_fans layouts.
	 */
	public static final String[] PROJECTION_FOUCS = new String[] { _ID, // 0
			FRIEND_TAB_ID, // 1
			FRIEND_ID, // 2
			USERNAME, // 3
			FRIEND_NICK, // 4
			FRIEND_NOTE, // 5
			FRIEND_HEAD, // 6
			FRIEND_PHONE, // 7
			FRIEND_SEX, // 8
			FRIEND_BIRTHDAY, // 9
			FRIEND_TALKNAME, // 10
			FRIEND_LOACTION, // 11
			FRIEND_ISFOUCS, // 12
			FRIEND_ISBAND, // 13
			FRIEND_SORT }; // 14

	public static final String[] PROJECTION_FANS = new String[] { _ID, // 0
			FRIEND_TAB_ID, // 1
			FRIEND_ID, // 2
			USERNAME, // 3
			FRIEND_NICK, // 4
			FRIEND_NOTE, // 5
			FRIEND_HEAD, // 6
			FRIEND_PHONE, // 7
			FRIEND_SEX, // 8
			FRIEND_BIRTHDAY, // 9
			FRIEND_TALKNAME, // 10
			FRIEND_LOACTION, // 11
			FRIEND_ISFOUCS, // 12
			FRIEND_ISBAND, // 13
			FRIEND_SORT }; // 14

	/**
	 * Only tab_friend has friendid, and it lacks id and byflowerid, so querying it with
	 * PROJECTION_FOUCS raises an SQL error that DB.query turns into a null cursor.
	 */
	public static final String FRIEND_USERID = "friendid";

	public static final String[] PROJECTION_FRIEND = new String[] { _ID, // 0
			FRIEND_USERID, // 1
			USERNAME, // 2
			FRIEND_NICK, // 3
			FRIEND_NOTE, // 4
			FRIEND_HEAD, // 5
			FRIEND_PHONE, // 6
			FRIEND_SEX, // 7
			FRIEND_BIRTHDAY, // 8
			FRIEND_TALKNAME, // 9
			FRIEND_LOACTION, // 10,
			FRIEND_ISBAND, // 11
			FRIEND_SORT }; // 12

	public static final String USERID = "userid";
	public static final String FRIEND_MESSAGE = "message";
	public static final String FRIEND_TSTAMP = "tstamp";

	/**
	 * Here sortLetters sits at index 12 ahead of message and tstamp, although the table declares
	 * it last; read by these indexes, not by table order.
	 */
	public static final String[] PROJECTION_FRIEND_ADD = new String[] { _ID, // 0
			USERID, // 1
			USERNAME, // 2
			FRIEND_NICK, // 3
			FRIEND_NOTE, // 4
			FRIEND_HEAD, // 5
			FRIEND_PHONE, // 6
			FRIEND_SEX, // 7
			FRIEND_BIRTHDAY, // 8
			FRIEND_TALKNAME, // 9
			FRIEND_LOACTION, // 10
			FRIEND_ISBAND, // 11
			FRIEND_SORT, // 12
			FRIEND_MESSAGE, // 13
			FRIEND_TSTAMP }; // 14

	/**
	 * Only tab_contect has this column, so PROJECTION_CONTACT fits no other table.
	 */
	public static final String FRIEND_ISFRIEND = "isfriend";

	public static final String[] PROJECTION_CONTACT = new String[] { _ID, // 0
			FRIEND_TAB_ID, // 1
			USERNAME, // 2
			FRIEND_NICK, // 3
			FRIEND_NOTE, // 4
			FRIEND_HEAD, // 5
			FRIEND_PHONE, // 6
			FRIEND_SEX, // 7,
			FRIEND_BIRTHDAY, // 8
			FRIEND_TALKNAME, // 9
			FRIEND_LOACTION, // 10,
			FRIEND_ISFRIEND, // 11
			FRIEND_ISBAND, // 12
			FRIEND_SORT }; // 13

	public static final String MSG_TEXT = "msg_text";
	public static final String MSG_TYPE = "msg_type";
	public static final String MSG_DATA = "msg_data";
	public static final String MSG_CREATETIME = "createtime";

	/**
	 * Matches tab_system_msg, whose four data columns are all TEXT.
	 */
	public static final String[] PROJECTION_MSG = new String[] { _ID, // 0
			MSG_TEXT, // 1
			MSG_TYPE, // 2
			MSG_DATA, // 3
			MSG_CREATETIME // 4
	};

	public static final String MSGCOUNT = "msgcount";

	/**
	 * PROJECTION_CHAT plus msgcount at index 11; use it only with tab_chat_log, since tab_chat has
	 * no msgcount column.
	 */
	public static final String[] PROJECTION_CHAT_LOG = new String[] { _ID, // 0
			SENDERID, // 1
			RECEIVERID, // 2
			RECEIVERTYPE, // 3
			MESSAGE, // 4
			MESSAGETYPE, // 5
			SENDTIME, // 6,
			USERNAME, // 7
			TALKGROUP, // 8,
			HEARPHOTO,//9,
			PHONENUM,//10
			MSGCOUNT};//11

	/**
	 * Each code must match the switch in DB.delete(int, ...): 0 is tab_chat through 9
	 * tab_chat_log, so a new table needs both a code here and a case there.
	 */
	public static final class TAB_TYPE {
		public static final int TYPE_TAB_CHAT = 0;
		public static final int TYPE_TAB_GROUP = 1;
		public static final int TYPE_TAB_FOUCS = 2;
		public static final int TYPE_TAB_FANS = 3;
		public static final int TYPE_TAB_USERINFO = 4;
		public static final int TYPE_TAB_FRIEND = 5;
		public static final int TYPE_TAB_FRIEND_ADD = 6;
		public static final int TYPE_TAB_CONTACT = 7;
		public static final int TYPE_TAB_MSG = 8;
		public static final int TYPE_TAB_CHAT_LOG = 9;
	}
}
