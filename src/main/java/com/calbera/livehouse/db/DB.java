/*
 * Wraps one writable SQLite database named LIVEHOUSE_DB. The constructor opens it through the
 * nested SQLiteOpenHelper, which creates all ten tables on first use, and the query, insert,
 * update and delete methods forward to that single SQLiteDatabase handle. Callers pass the public
 * table-name constants to the generic methods, while delete(int, ...) takes a numeric code
 * matching DbConfig.TAB_TYPE instead. Column names come from DbConfig, so a column added here must
 * also be added to the matching projection there. Calls after close act on a closed handle, so
 * close must be the last call on an instance.
 */
package com.calbera.livehouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DB {
	private DatabaseHelper mOpenHelper = null;
	private static final String DATABASE_NAME = "LIVEHOUSE_DB";
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase mDb = null;
	private Context mContext;

	public static final String TAB_USERINFO = "tab_userinfo";
	public static final String TAB_CHAT = "tab_chat";
	public static final String TAB_GROUP = "tab_group";
	public static final String TAB_FOUCS = "tab_foucs";
	public static final String TAB_FANS = "tab_fans";
	public static final String TAB_FRIEND = "tab_friend";
	public static final String TAB_FRIEND_ADD = "tab_friend_add";
	public static final String TAB_CONTECT = "tab_contect";
	public static final String TAB_SYSTEM_MSG = "tab_system_msg";
	public static final String TAB_CHAT_LOG = "tab_chat_log";

	/**
	 * Static flag set to true at the end of DatabaseHelper.onCreate, so it is true once any
	 * instance in this process has created the schema; nothing in this class resets it.
	 */
	public static boolean mCreateDb = false;

	public DB(Context context) {
		mContext = context;
		if (mOpenHelper == null) {
			mOpenHelper = new DatabaseHelper(mContext);
		}
		// getWritableDatabase runs onCreate or onUpgrade when needed, so the schema exists before
		// the constructor returns; it may do disk I/O.
		mDb = mOpenHelper.getWritableDatabase();
	}

	/**
	 * Exposes the raw handle for work these wrappers do not cover, such as transactions; it is the
	 * same object that close shuts.
	 */
	public SQLiteDatabase getDbImpl() {
		return mDb;
	}

	public Cursor query(String tableName, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		// An empty table name or empty projection returns null without querying, so callers must
		// null-check the cursor; a null projection throws here rather than selecting all columns.
		if ((tableName.length() == 0) || (projection.length == 0)) {
			return c;
		}
		String groupBy = null;
		String orderBy = null;
		String having = null;
		// A null or empty sortOrder becomes a null orderBy, so SQLite returns rows in its own
		// order.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = null;
		} else {
			orderBy = sortOrder;
		}
		// Errors such as an unknown column are printed and swallowed, so a null result can mean
		// either the guard or a failure; a non-null cursor must be closed by the caller.
		try {
			c = mDb.query(tableName, projection, selection, selectionArgs,
					groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public long insert(String tabName, ContentValues values) {

		long rowId = -1;
		// An empty name skips the insert and returns -1, the same value SQLiteDatabase.insert
		// returns on failure, so callers check one sentinel.
		if (tabName.length() > 0) {
			rowId = mDb.insert(tabName, "", values);
		}
		return rowId;
	}

	/**
	 * Returns the number of rows changed; unlike query and the delete methods, SQL errors are not
	 * caught here and reach the caller.
	 */
	public int update(String tableName, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		count = mDb.update(tableName, values, where, whereArgs);
		return count;
	}

	/**
	 * Maps a DbConfig.TAB_TYPE code to a table: type 5 resolves to tab_friend and type 9 to
	 * tab_chat_log. Any other code leaves tabName empty and returns 0 without touching the
	 * database. A null where deletes every row of the chosen table.
	 */
	public int delete(int type, String where, String[] whereArgs) {
		int count = 0;
		String tabName = "";
		switch (type) {
		case 0:
			tabName = DB.TAB_CHAT;
			break;
		case 1:
			tabName = DB.TAB_GROUP;
			break;
		case 2:
			tabName = DB.TAB_FOUCS;
			break;
		case 3:
			tabName = DB.TAB_FANS;
			break;
		case 4:
			tabName = DB.TAB_USERINFO;
			break;
		case 5:
			tabName = DB.TAB_FRIEND;
			break;
		case 6:
			tabName = DB.TAB_FRIEND_ADD;
			break;
		case 7:
			tabName = DB.TAB_CONTECT;
			break;
		case 8:
			tabName = DB.TAB_SYSTEM_MSG;
			break;
		case 9:
			tabName = DB.TAB_CHAT_LOG;
			break;
		}
		if (tabName.length() > 0) {
			try {
				count = mDb.delete(tabName, where, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Same as delete(int, ...) but takes the table name directly; exceptions are printed and 0 is
	 * returned.
	 */
	public int deleteValue(String tabName, String where, String[] whereArgs) {
		int count = 0;
		try {
			count = mDb.delete(tabName, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Passes a null where, so every row goes; exceptions are not caught and the deleted-row count
	 * is discarded.
	 */
	public void deleteAll(String tableName) {
		mDb.delete(tableName, null, null);
	}

	/**
	 * Afterwards the instance still holds the closed handle; a new DB must be created to use the
	 * database again.
	 */
	public void close() {
		mDb.close();
		mOpenHelper = null;
	}

	/**
	 * Every column it creates is TEXT except the _id INTEGER PRIMARY KEY AUTOINCREMENT, so numbers
	 * and times are stored as strings.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// HEARPHOTO and DbConfig.USER_HEADPHOTO are both headphoto, so PROJECTION_USERINFO
			// finds this column.
			db.execSQL("CREATE TABLE " + TAB_USERINFO + " (" + DbConfig._ID // 0
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConfig.USER_ID
					+ " TEXT," + DbConfig.USER_SEX + " TEXT,"
					+ DbConfig.USER_BIRTHDAY + " TEXT," + DbConfig.USER_NICK
					+ " TEXT," + DbConfig.USER_LOCATION + " TEXT,"
					+ DbConfig.USER_NOTE + " TEXT," + DbConfig.USER_PHONENUM
					+ " TEXT," + DbConfig.USERNAME + " TEXT,"
					+ DbConfig.USER_COVER + " TEXT," + DbConfig.HEARPHOTO
					+ " TEXT" + ");");

			// tab_chat_log below has the same layout plus msgcount.
			db.execSQL("CREATE TABLE " + TAB_CHAT + " (" + DbConfig._ID // 0
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConfig.SENDERID
					+ " TEXT," + DbConfig.RECEIVERID + " TEXT,"
					+ DbConfig.RECEIVERTYPE + " TEXT," + DbConfig.MESSAGE
					+ " TEXT," + DbConfig.MESSAGETYPE + " TEXT,"
					+ DbConfig.SENDTIME + " TEXT," + DbConfig.USERNAME
					+ " TEXT," + DbConfig.TALKGROUP + " TEXT,"
					+ DbConfig.HEARPHOTO + " TEXT," + DbConfig.PHONENUM
					+ " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TAB_GROUP + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConfig.GROUPID
					+ " TEXT," + DbConfig.CREATOR + " TEXT,"
					+ DbConfig.TALKNAME + " TEXT," + DbConfig.VERSION + " TEXT"
					+ ");");

			// tab_foucs and tab_fans are declared with identical columns.
			db.execSQL("CREATE TABLE " + TAB_FOUCS + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DbConfig.FRIEND_TAB_ID + " TEXT," + DbConfig.FRIEND_ID
					+ " TEXT," + DbConfig.USERNAME + " TEXT,"
					+ DbConfig.FRIEND_NICK + " TEXT," + DbConfig.FRIEND_NOTE
					+ " TEXT," + DbConfig.FRIEND_HEAD + " TEXT,"
					+ DbConfig.FRIEND_PHONE + " TEXT," + DbConfig.FRIEND_SEX
					+ " TEXT," + DbConfig.FRIEND_BIRTHDAY + " TEXT,"
					+ DbConfig.FRIEND_TALKNAME + " TEXT,"
					+ DbConfig.FRIEND_LOACTION + " TEXT,"
					+ DbConfig.FRIEND_ISFOUCS + " TEXT,"
					+ DbConfig.FRIEND_ISBAND + " TEXT," + DbConfig.FRIEND_SORT
					+ " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TAB_FANS + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DbConfig.FRIEND_TAB_ID + " TEXT," + DbConfig.FRIEND_ID
					+ " TEXT," + DbConfig.USERNAME + " TEXT,"
					+ DbConfig.FRIEND_NICK + " TEXT," + DbConfig.FRIEND_NOTE
					+ " TEXT," + DbConfig.FRIEND_HEAD + " TEXT,"
					+ DbConfig.FRIEND_PHONE + " TEXT," + DbConfig.FRIEND_SEX
					+ " TEXT," + DbConfig.FRIEND_BIRTHDAY + " TEXT,"
					+ DbConfig.FRIEND_TALKNAME + " TEXT,"
					+ DbConfig.FRIEND_LOACTION + " TEXT,"
					+ DbConfig.FRIEND_ISFOUCS + " TEXT,"
					+ DbConfig.FRIEND_ISBAND + " TEXT," + DbConfig.FRIEND_SORT
					+ " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TAB_FRIEND + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DbConfig.FRIEND_USERID + " TEXT," + DbConfig.USERNAME
					+ " TEXT," + DbConfig.FRIEND_NICK + " TEXT,"
					+ DbConfig.FRIEND_NOTE + " TEXT," + DbConfig.FRIEND_HEAD
					+ " TEXT," + DbConfig.FRIEND_PHONE + " TEXT,"
					+ DbConfig.FRIEND_SEX + " TEXT," + DbConfig.FRIEND_BIRTHDAY
					+ " TEXT," + DbConfig.FRIEND_TALKNAME + " TEXT,"
					+ DbConfig.FRIEND_LOACTION + " TEXT,"
					+ DbConfig.FRIEND_ISBAND + " TEXT," + DbConfig.FRIEND_SORT
					+ " TEXT" + ");");

			// MESSAGE and DbConfig.FRIEND_MESSAGE are both message, so PROJECTION_FRIEND_ADD finds
			// this column.
			db.execSQL("CREATE TABLE " + TAB_FRIEND_ADD + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConfig.USERID
					+ " TEXT," + DbConfig.USERNAME + " TEXT,"
					+ DbConfig.FRIEND_NICK + " TEXT," + DbConfig.FRIEND_NOTE
					+ " TEXT," + DbConfig.FRIEND_HEAD + " TEXT,"
					+ DbConfig.FRIEND_PHONE + " TEXT," + DbConfig.FRIEND_SEX
					+ " TEXT," + DbConfig.FRIEND_BIRTHDAY + " TEXT,"
					+ DbConfig.FRIEND_TALKNAME + " TEXT,"
					+ DbConfig.FRIEND_LOACTION + " TEXT,"
					+ DbConfig.FRIEND_ISBAND + " TEXT," + DbConfig.MESSAGE
					+ " TEXT," + DbConfig.FRIEND_TSTAMP + " TEXT,"
					+ DbConfig.FRIEND_SORT + " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TAB_CONTECT + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DbConfig.FRIEND_TAB_ID + " TEXT," + DbConfig.USERNAME
					+ " TEXT," + DbConfig.FRIEND_NICK + " TEXT,"
					+ DbConfig.FRIEND_NOTE + " TEXT," + DbConfig.FRIEND_HEAD
					+ " TEXT," + DbConfig.FRIEND_PHONE + " TEXT,"
					+ DbConfig.FRIEND_SEX + " TEXT," + DbConfig.FRIEND_BIRTHDAY
					+ " TEXT," + DbConfig.FRIEND_TALKNAME + " TEXT,"
					+ DbConfig.FRIEND_LOACTION + " TEXT,"
					+ DbConfig.FRIEND_ISFRIEND + " TEXT,"
					+ DbConfig.FRIEND_ISBAND + " TEXT," + DbConfig.FRIEND_SORT
					+ " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TAB_SYSTEM_MSG + " (" + DbConfig._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DbConfig.MSG_TEXT + " TEXT," + DbConfig.MSG_TYPE
					+ " TEXT," + DbConfig.MSG_DATA + " TEXT,"
					+ DbConfig.MSG_CREATETIME + " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TAB_CHAT_LOG + " (" + DbConfig._ID // 0
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConfig.SENDERID
					+ " TEXT," + DbConfig.RECEIVERID + " TEXT,"
					+ DbConfig.RECEIVERTYPE + " TEXT," + DbConfig.MESSAGE
					+ " TEXT," + DbConfig.MESSAGETYPE + " TEXT,"
					+ DbConfig.SENDTIME + " TEXT," + DbConfig.USERNAME
					+ " TEXT," + DbConfig.TALKGROUP + " TEXT,"
					+ DbConfig.HEARPHOTO + " TEXT," + DbConfig.MSGCOUNT
					+ " TEXT," + DbConfig.PHONENUM + " TEXT" + ");");
			// Reached only after all ten statements succeed; if one throws, SQLiteOpenHelper rolls
			// back the creation and the flag stays false.
			mCreateDb = true;

		}

		/**
		 * Runs the same CREATE statements as onCreate; with DATABASE_VERSION at 1 it is not
		 * reached until that version is raised.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}

	}

}
