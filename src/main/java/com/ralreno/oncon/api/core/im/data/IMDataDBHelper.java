/*
 * Stores one user's instant-messaging data in SQLite. The tables are a thread table listing
 * conversations with unread counts and an at-mention flag, a group table, a per-peer settings
 * table and a group-property table created on first use. Each conversation also gets its own
 * message table, named 'm_' plus MD5.bytes2hex(MD5.md5(conversation id)). The constructor opens
 * the database, which makes the framework run onCreate or the chained onUpgrade steps, and then
 * compiles three thread statements that insertMessage reuses through insertThread. Message tables
 * are created lazily by createTableBeforInsert, which many readers and writers call first, and are
 * dropped together with their thread or group row. Nearly every method catches Throwable, logs it
 * and returns a default such as null, an empty list, 0 or -1 instead of throwing.
 */
package com.ralreno.oncon.api.core.im.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.Device;
import com.ralreno.oncon.api.SIXmppMessage.SendStatus;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.SIXmppMessage.UrgeStatus;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper subclass that serves one user's database file, named DATABASE_NAME_STRING plus
 * the user name given to the constructor; all queries and updates go through the shared db handle
 * opened there.
 */
class IMDataDBHelper extends SQLiteOpenHelper{
    
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade
     * with the stored version as oldVersion, so a new column must be added both to the create
     * statements (onCreate or createTableBeforInsert) and to onUpgrade, or existing installs will
     * lack it.
     */
    public static final int DATABASE_VERSION_INT = 24;
    public static final String DATABASE_NAME_STRING = "oncon_im_";
    public static final String IM_THREAD_TABLE_NAME_STRING = "oncon_im_thread";
    /**
     * Conversation key in the thread table. The same string is hashed to name the conversation's
     * message table, and queryThread falls back to treating an id containing a comma as a batch
     * thread when no type is stored.
     */
    public static final String IM_THREAD_ID_STRING = "onconid";
    public static final String IM_THREAD_KEY_ID = "_id";
    public static final String IM_THREAD_NICKNAME_STRING = "nickname";
    public static final String IM_THREAD_TYPE = "threadtype";
    /**
     * Per-thread unread counter. threadUpdateStatement adds one in SQL, updNewMsgCount overwrites
     * it, and onUpgrade rebuilds it from newmsgflag when the column had to be added.
     */
    public static final String IM_THREAD_NEWMSGCOUNT = "newmsgcount";
    /**
     * Mention flag on a thread. insertThread only ever writes 1, when an incoming message's at
     * list names this user; updateThreadAtStatus is the only place that writes any other value.
     */
    public static final String IM_THREAD_AT_STATE = "at_state";
    
    /**
     * Prefix of every per-conversation message table. The rest of the name is
     * MD5.bytes2hex(MD5.md5(id)), and the methods that scan sqlite_master rely on this prefix to
     * find message tables among the others.
     */
    public static final String MESSAGE_TABLE_NAME_STRING = "m_";
    
    /**
     * Autoincrement row key of a message table. It breaks ties between equal times when ordering,
     * and addUniqueIdx keeps the row with the smallest _id when packet ids repeat.
     */
    public static final String MESSAGE_KEY_ID = "_id";
    /**
     * Message identity. insertMessage checks it for duplicates, and every single-message update,
     * delete and status change selects its row by it.
     */
    public static final String MESSAGE_PACKET_ID_STRING = "packetid";
    public static final String MESSAGE_FROM_STRING = "fromid";
    public static final String MESSAGE_TO_STRING = "toid";
    public static final String MESSAGE_CONTENT_TYPE_INT = "contenttype";
    public static final String MESSAGE_TIME_LONG = "time";
    public static final String MESSAGE_TEXT_CONTENT_STRING = "textcontent";
    public static final String MESSAGE_IMAGE_NAME_STRING = "imagename";
    public static final String MESSAGE_AUDIO_NAME_STRING = "audioname";
    public static final String MESSAGE_VIDEO_NAME_STRING = "videoname";
    public static final String MESSAGE_IMAGE_PATH_STRING = "imagepath";
    public static final String MESSAGE_THUMBNAIL_PATH_STRING = "thumbnailpath";
    public static final String MESSAGE_AUDIO_PATH_STRING = "audiopath";
    public static final String MESSAGE_VIDEO_PATH_STRING = "videopath";
    public static final String MESSAGE_IMAGE_ID_STRING = "imageid";
    public static final String MESSAGE_THUMBNAIL_ID_STRING = "thumbnailid";
    public static final String MESSAGE_AUDIO_ID_STRING = "audioid";
    public static final String MESSAGE_VIDEO_ID_STRING = "videoid";
    public static final String MESSAGE_AUDIO_SIZE_LONG = "audiosize";
    public static final String MESSAGE_IMAGE_SIZE_LONG = "imagesize";
    public static final String MESSAGE_VIDEO_SIZE_LONG = "videosize";
    /**
     * SourceType ordinal separating sent rows from received ones. The read-receipt methods filter
     * on SEND_MESSAGE, and the unread and view methods filter on RECEIVE_MESSAGE.
     */
    public static final String MESSAGE_SOURCE_TYPE_INT = "sourcetype";
    /**
     * SendStatus ordinal. Each updateMessageStatus method guards its UPDATE with a WHERE on the
     * current value so a status cannot move back, for example from READED to SENT.
     */
    public static final String MESSAGE_SEND_STATUS_INT = "sendstatus";
    public static final String MESSAGE_DEVICE_INT = "device";
    /**
     * Stored as text with default '2'. insertMessage and updateMessage write '2' whenever the
     * message's snapTime is 0, so new and old rows agree, and cursor2Message reads it back with
     * getInt.
     */
    public static final String MESSAGE_SNAP_TIME = "snaptime";
    /**
     * Text flag where '1' marks an incoming message not yet viewed. insertThread,
     * updateRecvMsgView and qryNewMsgCount all compare against the string '1', and the column
     * defaults to '0'.
     */
    public static final String MESSAGE_NEW_MSG_FLAG = "newmsgflag";
    /**
     * Raw JSON text written by updateMessageReadids; the length of its 'noreadlist' array is
     * copied into noread_count.
     */
    public static final String MESSAGE_READ_IDS = "read_ids";
    public static final String MESSAGE_NOREAD_COUNT = "noread_count";
    /**
     * UrgeStatus ordinal with default 0; updateMessageUrgeStatus changes it and cursor2Message
     * maps it back only when it is in range.
     */
    public static final String MESSAGE_URGE_STATUS_INT = "urgestatus";
    /**
     * Comma-joined names mentioned in a message, for example 'a,b'. insertMessage writes it
     * without a trailing comma, and cursor2Message splits it back into a list.
     */
    public static final String MESSAGE_AT_LST = "at_list";
    
    public static final String IM_GROUP_TABLE_NAME_STRING = "oncon_im_group";
    /**
     * Group key column. Its hashed form names the group's message table, which is the same
     * derivation used for thread ids, so a group's thread row and group row share one message
     * table.
     */
    public static final String IM_GROUP_ID = "id";
    public static final String IM_GROUP_KEY_ID = "_id";
    public static final String IM_GROUP_NAME = "name";
    public static final String IM_GROUP_OWNER = "owner";
    /**
     * Group settings stored as text flags with defaults '1', '1', '1' and '0' in onCreate and
     * onUpgrade. getContactGroup returns only rows whose save value is '1'.
     */
    public static final String IM_GROUP_SAVETOCONTACT = "save";
    public static final String IM_GROUP_PUSH = "push";
    public static final String IM_GROUP_TONE = "tone";
    public static final String IM_GROUP_TOP = "top";
    /**
     * Comma list of member names with a trailing comma, for example 'a,b,'. group_addMember
     * appends to it, group_kickMember rebuilds it, and the readers split it while dropping empty
     * pieces.
     */
    public static final String IM_GROUP_MEMBERS = "members";
    public static final String IM_GROUP_THDAPPID = "thdappid";
    public static final String IM_GROUP_THDROOMID = "thdroomid";
    public static final String IM_GROUP_DEPID = "dep_id";
    public static final String IM_GROUP_WSPACEURL = "wspace_url";
    public static final String IM_GROUP_MSPACEURL = "mspace_url";
    public static final String IM_GROUP_ROOMTYPE = "roomtype";
    public static final String IM_GROUP_BIZTYPE = "biztype";
    public static final String IM_GROUP_BIZCODE = "bizcode";
    
    /**
     * Table holding only ids. createGroupPropTable creates it on first use instead of in onCreate,
     * so no upgrade step touches it.
     */
    public static final String IM_GROUP_PROP_TABLE = "oncon_im_group_prop";
    
    public static final String IM_P2P_TABLE_NAME_STRING = "oncon_im_p2p";
    /**
     * Peer key of the p2p settings table. p2p_setAttributes inserts a row with this id the first
     * time any attribute is set.
     */
    public static final String IM_P2P_ID = "id";
    public static final String IM_P2P_KEY_ID = "_id";
    public static final String IM_P2P_PUSH = "push";
    public static final String IM_P2P_TONE = "tone";
    public static final String IM_P2P_TOP = "top";
    
    /**
     * User name passed to the constructor. It suffixes the database file name, fills an empty from
     * or to field in cursor2Message, and is matched against at lists in insertThread.
     */
    private String mUsername;
    /**
     * Writable handle assigned by the constructor. Being static, it is shared by every instance
     * and holds the database opened by the latest constructor call. It is still unassigned for
     * this instance while onUpgrade runs, which is why the upgrade helpers take the database as a
     * parameter.
     */
    private static SQLiteDatabase db;
    
    /**
     * Compiled in the constructor and reused for every new thread row. insertThread binds the id,
     * the nickname, the type and the unread count before each execution.
     */
    private SQLiteStatement threadInsertStatement;
    /**
     * Adds one to newmsgcount for the thread id bound as parameter 1. The increment happens inside
     * SQLite, so no read of the current value is needed.
     */
    private SQLiteStatement threadUpdateStatement;
    /**
     * Sets at_state (parameter 1) for the thread id bound as parameter 2.
     */
    private SQLiteStatement threadUpdateAtSatateStatement;
	
	/**
	 * Opens the database immediately. getWritableDatabase runs onCreate for a new file or
	 * onUpgrade for an older version before returning, so the thread table and its columns exist
	 * before the statements below are compiled.
	 */
	public IMDataDBHelper(Context context, String name) {
		super(context, DATABASE_NAME_STRING + name, null, DATABASE_VERSION_INT);
		this.mUsername = name;
		db = getWritableDatabase();
		// The five column names must stay in the order insertThread binds its parameters: id as 1,
		// nickname as 2, type as 3, unread count as 4.
		String threadInsertSQL = "insert into " + IM_THREAD_TABLE_NAME_STRING +
        		"(" + 
        		IM_THREAD_ID_STRING + "," +
        		IM_THREAD_NICKNAME_STRING + "," +
        		IM_THREAD_TYPE + "," +
        		IM_THREAD_NEWMSGCOUNT + "," + 
        		IM_THREAD_AT_STATE +
        		") " +
        		"VALUES(?,?,?,?,?)";
		// compileStatement parses the SQL once. Later executions only rebind values, so
		// insertThread sets each parameter again before every insert.
		threadInsertStatement = db.compileStatement(threadInsertSQL);
		// A thread id with no row makes this update change nothing, which is why insertThread uses
		// it only after isThreadExists returned true.
		String threadUpdateSQL = "update " + IM_THREAD_TABLE_NAME_STRING + " set " + IM_THREAD_NEWMSGCOUNT + "="+IM_THREAD_NEWMSGCOUNT+"+1 " + 
                                 "where " + IM_THREAD_ID_STRING + "=?";
		threadUpdateStatement = db.compileStatement(threadUpdateSQL);
		String threadUpdateAtSatateSQL = "update " + IM_THREAD_TABLE_NAME_STRING + " set " + IM_THREAD_AT_STATE + "=? " + 
                "where " + IM_THREAD_ID_STRING + "=?";
		threadUpdateAtSatateStatement = db.compileStatement(threadUpdateAtSatateSQL);
	}

	
    /**
     * Runs only when the file is first created. It creates the thread, group and p2p tables with
     * their current columns; message tables are not made here, because createTableBeforInsert
     * makes each one on demand.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "Create TABLE IF NOT EXISTS " + IM_THREAD_TABLE_NAME_STRING + " (" 
                + IM_THREAD_KEY_ID + " INTEGER primary key autoincrement, " 
                + IM_THREAD_ID_STRING + " text, " 
                + IM_THREAD_NICKNAME_STRING + " text,"
                + IM_THREAD_TYPE + " text,"
                + IM_THREAD_NEWMSGCOUNT + " int,"
                + IM_THREAD_AT_STATE + " int)";
        // Goes through the private execSQL wrapper, so a failing statement is logged and creation
        // continues with the next table.
        execSQL(db, sql);
        // The text defaults on the setting columns mean a group inserted by group_insertGroup,
        // which never writes these columns, starts saved, pushed and toned but not topped.
        sql = "Create TABLE IF NOT EXISTS " + IM_GROUP_TABLE_NAME_STRING + " (" 
                + IM_GROUP_KEY_ID + " INTEGER primary key autoincrement, " 
                + IM_GROUP_ID + " text, " 
                + IM_GROUP_NAME + " text, "
                + IM_GROUP_OWNER + " text, "
                + IM_GROUP_SAVETOCONTACT + " text default \'1\',"
                + IM_GROUP_PUSH + " text default \'1\',"
                + IM_GROUP_TONE + " text default \'1\',"
                + IM_GROUP_TOP + " text default \'0\',"
                + IM_GROUP_MEMBERS + " text,"
                + IM_GROUP_THDAPPID+" text,"
                + IM_GROUP_THDROOMID+" text,"
                + IM_GROUP_DEPID+" text,"
                + IM_GROUP_WSPACEURL+" text,"
                + IM_GROUP_MSPACEURL+" text,"
                + IM_GROUP_ROOMTYPE+" text,"
                + IM_GROUP_BIZTYPE+" text,"
                + IM_GROUP_BIZCODE+" text)";
        execSQL(db, sql);
        // The p2p defaults match the group ones: push and tone '1', top '0'. p2p_setAttributes
        // relies on them when it inserts a row with only one attribute.
        sql = "Create TABLE IF NOT EXISTS " + IM_P2P_TABLE_NAME_STRING + " (" 
                + IM_P2P_KEY_ID + " INTEGER primary key autoincrement, " 
                + IM_P2P_ID + " text, "
                + IM_P2P_PUSH + " text default \'1\',"
                + IM_P2P_TONE + " text default \'1\',"
                + IM_P2P_TOP + " text default \'0\')";
        execSQL(db, sql);
    }
 
    /**
     * Applies steps for stored versions below 3, 4, 6, 7 and 17, then runs a tail of steps on
     * every upgrade whatever the old version. The plain ALTERs in that tail fail when the column
     * already exists and execSQL only logs that. The helper methods first inspect sqlite_master so
     * that they add only missing columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "";
        // Versions below 3 lacked the group table and the from and to message columns. Each thread
        // id is hashed back to its table name so every existing conversation gets both columns.
        if(oldVersion<3){
            sql = "Create TABLE IF NOT EXISTS " + IM_GROUP_TABLE_NAME_STRING + " (" 
                    + IM_GROUP_KEY_ID + " INTEGER primary key autoincrement, " 
                    + IM_GROUP_ID + " text, " 
                    + IM_GROUP_NAME + " text, "
                    + IM_GROUP_OWNER + " text, "
                    + IM_GROUP_MEMBERS + " text)";
            execSQL(db, sql);
            // Ids are collected and the cursor is closed in finally before any table is altered.
            ArrayList<String> threadIds = new ArrayList<String>();
            Cursor c = null;
            try {
                sql = "SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING;
                c = db.rawQuery(sql, null);
                if(c.moveToFirst()){
                    do {
                        String threadid = c.getString(c.getColumnIndex(IM_THREAD_ID_STRING));
                        threadIds.add(threadid);
                    } while (c.moveToNext());
                }
            }catch(Throwable e){
                try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            }finally{
                closeCursor(c);
            }
            for(String threadid : threadIds){
                try{
                    // Uses the same derivation as insertMessage, so the ALTER reaches the table
                    // that already holds this thread's messages. A thread whose table does not
                    // exist fails here and is logged, and the loop moves on.
                    String tableName = MD5.bytes2hex(MD5.md5(threadid.getBytes()));
                    sql = "ALTER TABLE " + MESSAGE_TABLE_NAME_STRING + tableName + " ADD COLUMN "+MESSAGE_FROM_STRING+" text";
                    execSQL(db, sql);
                    sql = "ALTER TABLE " + MESSAGE_TABLE_NAME_STRING + tableName + " ADD COLUMN "+MESSAGE_TO_STRING+" text";
                    execSQL(db, sql);
                }catch(Throwable e){
                    try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
                }
            }
        }
        // Adds the four group setting columns with the same defaults onCreate uses, so existing
        // group rows take those defaults.
        if(oldVersion<4){
            sql = "ALTER TABLE "+IM_GROUP_TABLE_NAME_STRING+" ADD COLUMN "+IM_GROUP_SAVETOCONTACT+" text default \'1\'";
            execSQL(db, sql);
            sql = "ALTER TABLE "+IM_GROUP_TABLE_NAME_STRING+" ADD COLUMN "+IM_GROUP_PUSH+" text default \'1\'";
            execSQL(db, sql);
            sql = "ALTER TABLE "+IM_GROUP_TABLE_NAME_STRING+" ADD COLUMN "+IM_GROUP_TONE+" text default \'1\'";
            execSQL(db, sql);
            sql = "ALTER TABLE "+IM_GROUP_TABLE_NAME_STRING+" ADD COLUMN "+IM_GROUP_TOP+" text default \'0\'";
            execSQL(db, sql);
        }
        // Adds snaptime to message tables reached from both thread ids and group ids, because a
        // group's table can exist without a thread row: group_insertGroup creates it and
        // group_deleteGroup removes only the thread row.
        if(oldVersion<6){
            ArrayList<String> threads = new ArrayList<String>();
            Cursor c = null;
            try {
                sql = "SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING;
                c = db.rawQuery(sql, null);
                if(c.moveToFirst()){
                    do {
                        String threadid = c.getString(c.getColumnIndex(IM_THREAD_ID_STRING));
                        threads.add(threadid);
                    } while (c.moveToNext());
                }
            }catch(Throwable e){
                try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            }finally{
                closeCursor(c);
            }
            for(String threadid : threads){
                try{
                    String tableName = MD5.bytes2hex(MD5.md5(threadid.getBytes()));
                    sql = "ALTER TABLE " + MESSAGE_TABLE_NAME_STRING + tableName + " ADD COLUMN "+MESSAGE_SNAP_TIME+" text default '2'";
                    execSQL(db, sql);
                }catch(Throwable e){
                    try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
                }
            }
            // The cursor variable is reused here; closeCursor in the previous finally block
            // already closed the earlier cursor.
            ArrayList<String> groups = new ArrayList<String>();
            try {
                sql = "SELECT * FROM " + IM_GROUP_TABLE_NAME_STRING;
                c = db.rawQuery(sql, null);
                if(c.moveToFirst()){
                    do {
                        String threadid = c.getString(c.getColumnIndex(IM_GROUP_ID));
                        groups.add(threadid);
                    } while (c.moveToNext());
                }
            }catch(Throwable e){
                try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            }finally{
                closeCursor(c);
            }
            for(String threadid : groups){
                try{
                    String tableName = MD5.bytes2hex(MD5.md5(threadid.getBytes()));
                    sql = "ALTER TABLE " + MESSAGE_TABLE_NAME_STRING + tableName + " ADD COLUMN "+MESSAGE_SNAP_TIME+" text default '2'";
                    execSQL(db, sql);
                }catch(Throwable e){
                    try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
                }
            }
        }
        // Same definition as onCreate; IF NOT EXISTS makes it a no-op when the table is already
        // there.
        if(oldVersion<7){
            sql = "Create TABLE IF NOT EXISTS " + IM_P2P_TABLE_NAME_STRING + " (" 
                    + IM_P2P_KEY_ID + " INTEGER primary key autoincrement, " 
                    + IM_P2P_ID + " text, "
                    + IM_P2P_PUSH + " text default \'1\',"
                    + IM_P2P_TONE + " text default \'1\',"
                    + IM_P2P_TOP + " text default \'0\')";
            execSQL(db, sql);
        }
        // The video columns go through addMessageColumn, which reads each table's stored CREATE
        // text and skips tables that already have a column, so newer tables made by
        // createTableBeforInsert are left alone.
        if(oldVersion<17){
            String[] columns = new String[]{
                    MESSAGE_VIDEO_NAME_STRING, MESSAGE_VIDEO_PATH_STRING, MESSAGE_VIDEO_ID_STRING, MESSAGE_VIDEO_SIZE_LONG};
            String[] columnTypes = new String[]{
                    "text", "text", "text", "int"};
            addMessageColumn(db, columns, columnTypes);
        }
        // From here on every step runs on each upgrade. These ALTERs raise a duplicate-column
        // error when the column exists, and execSQL logs it, so repeating them does not stop the
        // upgrade.
        sql = "alter table "+IM_THREAD_TABLE_NAME_STRING+" add column "+IM_THREAD_TYPE+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_THDAPPID+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_THDROOMID+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_DEPID+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_WSPACEURL+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_MSPACEURL+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_ROOMTYPE+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_BIZTYPE+" text";
        execSQL(db, sql);
        sql = "alter table "+IM_GROUP_TABLE_NAME_STRING+" add column "+IM_GROUP_BIZCODE+" text";
        execSQL(db, sql);
        // newmsgflag defaults to '0', so rows written before the column existed count as already
        // viewed when qryNewMsgCount rebuilds unread counts below.
        String[] columns = new String[]{MESSAGE_NEW_MSG_FLAG, MESSAGE_READ_IDS, MESSAGE_NOREAD_COUNT};
        String[] columnTypes = new String[]{"text default '0'", "text", "text"};
        addMessageColumn(db, columns, columnTypes);
        // Marks sent messages in saved groups as read. Its UPDATE only touches rows not already
        // read, so running it on every upgrade changes nothing the second time.
        onUpgrade15(db);
        // Creates the three plain indexes on every message table; addUniqueIdx below drops IDX1
        // and recreates it as a unique index.
        createMsgIdx(db);
        // True only when newmsgcount was missing and had to be added, which means the thread rows
        // have no stored counts yet.
        boolean recreateThreadIndex = addThreadColumn(db, new String[]{IM_THREAD_NEWMSGCOUNT}, new String[]{"int"});
        // The default 0 gives existing rows the first UrgeStatus ordinal.
        addMessageColumn(db, new String[]{MESSAGE_URGE_STATUS_INT}, new String[]{"int default 0"});
        // Must run after createMsgIdx, because it drops the IDX1 index created there and replaces
        // it with a unique one once duplicate packet ids are deleted.
        addUniqueIdx(db);
        addMessageColumn(db, new String[]{MESSAGE_AT_LST}, new String[]{"text"});
        addThreadColumn(db, new String[]{IM_THREAD_AT_STATE}, new String[]{"int"});
        // Runs only when newmsgcount was just added. Each thread's count is recomputed from rows
        // flagged '1' with source RECEIVE_MESSAGE; for example, a thread with three such rows and
        // two others stores 3.
        if(recreateThreadIndex){
            // Uses the overload taking the upgrade's database, because the static db is assigned
            // only after getWritableDatabase returns.
            ArrayList<SIXmppThreadInfo> threads = queryAllThreads(db);
            if(threads!=null&&threads.size()>0){
                for(SIXmppThreadInfo thread : threads){
                    // Passes mdb so that the message table is created and counted on the database
                    // being upgraded.
                    int newMsgCount = qryNewMsgCount(db, thread.username);
                    updNewMsgCount(db, thread.username, newMsgCount);
                }
            }
        }
    }
    /**
     * Deduplicates and then uniquely indexes three places: thread rows by onconid, each message
     * table by packetid, and group rows by id. In each place the row with the smallest _id per key
     * survives; for example, thread rows with _id 4, 9 and 12 for one onconid leave only _id 4.
     */
    private void addUniqueIdx(SQLiteDatabase db){
    	String sql = "";
    	//thread表增加唯一索引
    	sql = "delete from " + IM_THREAD_TABLE_NAME_STRING 
        		+ " where " + IM_THREAD_KEY_ID + " not in (" 
        		+ "select min(" + IM_THREAD_KEY_ID + ")"
        		+ " from " + IM_THREAD_TABLE_NAME_STRING 
        		+ " group by " + IM_THREAD_ID_STRING
        		+ ")";
		// NOT IN over the per-key minimum keeps one row per onconid. Rows with a NULL onconid fall
		// into one GROUP BY group and also keep only their smallest _id.
		execSQL(db, sql);
		// Once duplicates are gone the unique index can be built. After this, a second insert of
		// the same onconid fails, and insertMessage avoids that by checking isThreadExists before
		// choosing insert or update.
		sql = "CREATE UNIQUE INDEX IF NOT EXISTS IDX1_" + IM_THREAD_TABLE_NAME_STRING 
				+ " ON " + IM_THREAD_TABLE_NAME_STRING + "(" + IM_THREAD_ID_STRING + ")";
		execSQL(db, sql);
		
		//按列表遍历每个聊天的表格重建唯一索引(m_xxxxx)
		Cursor c = null;
		try {
            // Lists message tables from sqlite_master; each row's tbl_name is then used to build
            // that table's dedup and index statements.
            sql = "select * from sqlite_master WHERE type='table' and tbl_name like 'm_%'";
            c = db.rawQuery(sql, null);
            if(c.moveToFirst()){
                do {
                    String tableName = c.getString(c.getColumnIndex("tbl_name"));
                    // Rows with a NULL packetid are excluded from the delete, so messages without
                    // an id are all kept. The unique index still accepts several NULLs because
                    // SQLite treats NULLs as distinct in unique indexes.
                    sql = "delete from " + tableName
                    		+ " where " + MESSAGE_PACKET_ID_STRING + " is not null and " + MESSAGE_KEY_ID + " not in (" 
                    		+ "select min(" + MESSAGE_KEY_ID + ")"
                    		+ " from " + tableName 
                    		+ " group by " + MESSAGE_PACKET_ID_STRING
                    		+ ")";
                    execSQL(db, sql);
                    
            		// The IDX1 created by createMsgIdx or createTableBeforInsert is a plain index
            		// with the same name. Without this drop, CREATE ... IF NOT EXISTS would keep
            		// the non-unique one.
            		sql = "DROP INDEX IF EXISTS IDX1_" + tableName;
                    execSQL(db, sql);
                    
    				// After this index exists, inserting a second row with an existing packetid
    				// fails, and db.insert reports that by returning -1.
    				sql = "CREATE UNIQUE INDEX IF NOT EXISTS IDX1_" + tableName 
    						+ " ON " + tableName + " (" + MESSAGE_PACKET_ID_STRING + ")";
                    execSQL(db, sql);
                } while (c.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(c);
        }
		
        //group表增加唯一索引
    	sql = "delete from " + IM_GROUP_TABLE_NAME_STRING 
        		+ " where " + IM_GROUP_KEY_ID + " not in (" 
        		+ "select min(" + IM_GROUP_KEY_ID + ")"
        		+ " from " + IM_GROUP_TABLE_NAME_STRING 
        		+ " group by " + IM_GROUP_ID
        		+ ")";
		// Same keep-smallest-_id rule applied to groups before their unique index on id is built.
		execSQL(db, sql);
		sql = "DROP INDEX IF EXISTS IDX1_" + IM_GROUP_TABLE_NAME_STRING;
		execSQL(db, sql);
		sql = "CREATE UNIQUE INDEX IF NOT EXISTS IDX1_" + IM_GROUP_TABLE_NAME_STRING 
				+ " ON " + IM_GROUP_TABLE_NAME_STRING + " (" + IM_GROUP_ID + ")";
		execSQL(db, sql);
    }
    /**
     * Collects, for each column name, the message tables whose stored CREATE text does not contain
     * it, then ALTERs those tables using columnTypes at the same index. columns and columnTypes
     * must have equal length and matching order; the check is a case-insensitive search in the
     * whole CREATE statement.
     */
    private void addMessageColumn(SQLiteDatabase db, String[] columns, String[] columnTypes){
        String sql = "";
        Cursor c = null;
        // Maps a column name to the tables missing it; a column that every table already has never
        // gets an entry.
        HashMap<String, ArrayList<String>> tableColumns = new HashMap<String, ArrayList<String>>();
        //分析哪些表缺少哪些列
        try {
            sql = "select * from sqlite_master WHERE type='table' and tbl_name like 'm_%'";
            c = db.rawQuery(sql, null);
            if(c.moveToFirst()){
                do {
                    String tableName = c.getString(c.getColumnIndex("tbl_name"));
                    String createSQL = c.getString(c.getColumnIndex("sql"));
                    for(String column : columns){
                        // ALTER TABLE ADD COLUMN also rewrites the CREATE text stored in
                        // sqlite_master, so a column added by an earlier upgrade is found here and
                        // is not added twice.
                        if(createSQL.toLowerCase().indexOf(column.toLowerCase())<0){
                            ArrayList<String> tables = tableColumns.get(column);
                            if(tables==null){
                                tables = new ArrayList<String>();
                                tableColumns.put(column, tables);
                            }
                            tables.add(tableName);
                        }
                    }
                } while (c.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(c);
        }
        //给缺少列的表增加列
        for(int i=0; i<columns.length; i++){
            String column = columns[i];
            ArrayList<String> tables = tableColumns.get(column);
            if(tables!=null){
                for(String tableName : tables){
                    sql = "ALTER TABLE " + tableName + " ADD COLUMN "+column+" " + columnTypes[i];
                    execSQL(db, sql);
                }
            }
        }
    }
    
    /**
     * 
     * @param db
     * @param columns
     * @param columnTypes
     * @return true: 表发生变化
     */
    private boolean addThreadColumn(SQLiteDatabase db, String[] columns, String[] columnTypes){
        // Same analysis as addMessageColumn, limited to the thread table. It returns true when at
        // least one of the given columns was missing; onUpgrade uses that to decide whether unread
        // counts need rebuilding.
        boolean changed = false;
        String sql = "";
        Cursor c = null;
        HashMap<String, ArrayList<String>> tableColumns = new HashMap<String, ArrayList<String>>();
        //分析哪些表缺少哪些列
        try {
            sql = "select * from sqlite_master WHERE type='table' and tbl_name like '"+IM_THREAD_TABLE_NAME_STRING+"'";
            c = db.rawQuery(sql, null);
            if(c.moveToFirst()){
                do {
                    String tableName = c.getString(c.getColumnIndex("tbl_name"));
                    String createSQL = c.getString(c.getColumnIndex("sql"));
                    for(String column : columns){
                        if(createSQL.toLowerCase().indexOf(column.toLowerCase())<0){
                            ArrayList<String> tables = tableColumns.get(column);
                            if(tables==null){
                                tables = new ArrayList<String>();
                                tableColumns.put(column, tables);
                            }
                            tables.add(tableName);
                        }
                    }
                } while (c.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(c);
        }
        //给缺少列的表增加列
        for(int i=0; i<columns.length; i++){
            String column = columns[i];
            ArrayList<String> tables = tableColumns.get(column);
            if(tables!=null){
                for(String tableName : tables){
                    sql = "ALTER TABLE " + tableName + " ADD COLUMN "+column+" " + columnTypes[i];
                    execSQL(db, sql);
                }
            }
        }
        // changed reflects what was missing before altering, and it is set from the map whether or
        // not the ALTER itself succeeded.
        if(tableColumns.size()>0)changed = true;
        return changed;
    }
    
    /**
     * Sets STATUS_READED on every sent message in the tables of saved groups. Groups come from
     * getContactGroup(db), so only rows with save = '1' are considered, and each message table in
     * sqlite_master is compared with each group's derived name.
     */
    private void onUpgrade15(SQLiteDatabase db){
        String sql = "";
        Cursor c = null;
        try {
            ArrayList<SIXmppGroupInfo> groups = getContactGroup(db);
            if(groups!=null && groups.size()>0){
                sql = "select * from sqlite_master WHERE type='table' and tbl_name like 'm_%'";
                c = db.rawQuery(sql, null);
                if(c.moveToFirst()){
                    do {
                        String tableName = c.getString(c.getColumnIndex("tbl_name"));
                        for(SIXmppGroupInfo g : groups){
                            String tn = MD5.bytes2hex(MD5.md5(g.groupid.getBytes()));
                            if(tableName.equals(MESSAGE_TABLE_NAME_STRING+tn)){
                                // Ordinals are written into the SQL text. The last condition skips
                                // rows already read, so a repeat run leaves them unchanged.
                                sql = "UPDATE "+MESSAGE_TABLE_NAME_STRING+tn+" SET "+
                                        MESSAGE_SEND_STATUS_INT+"="+SIXmppMessage.SendStatus.STATUS_READED.ordinal()+
                                        " WHERE "+MESSAGE_SOURCE_TYPE_INT+"="+SIXmppMessage.SourceType.SEND_MESSAGE.ordinal()+" AND "+MESSAGE_SEND_STATUS_INT+"<>"+SIXmppMessage.SendStatus.STATUS_READED.ordinal();
                                // Calls db.execSQL directly instead of the wrapper, so a failure
                                // jumps to the outer catch and the remaining tables are skipped.
                                db.execSQL(sql);
                            }
                        }
                    } while (c.moveToNext());
                }
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(c);
        }
    }
    
    /**
     * Adds packetid, sendstatus and time indexes to every message table, matching the lookups by
     * packet id, the status filters and the ORDER BY time used by the readers. As in onUpgrade15,
     * a failing statement ends the loop because db.execSQL is called directly.
     */
    private void createMsgIdx(SQLiteDatabase db){
        String sql = "";
        Cursor c = null;
        try {
            sql = "select * from sqlite_master WHERE type='table' and tbl_name like 'm_%'";
            c = db.rawQuery(sql, null);
            if(c.moveToFirst()){
                do {
                    String tableName = c.getString(c.getColumnIndex("tbl_name"));
                    sql = "CREATE INDEX IF NOT EXISTS IDX1_" + tableName 
                            + " ON " + tableName + " (" + MESSAGE_PACKET_ID_STRING + ")";
                    db.execSQL(sql);
                    sql = "CREATE INDEX IF NOT EXISTS IDX2_" + tableName 
                            + " ON " + tableName + " (" + MESSAGE_SEND_STATUS_INT + ")";
                    db.execSQL(sql);
                    sql = "CREATE INDEX IF NOT EXISTS IDX3_" + tableName 
                            + " ON " + tableName + " (" + MESSAGE_TIME_LONG + ")";
                    db.execSQL(sql);
                } while (c.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(c);
        }
    }
    
    /**
     * Runs one statement and logs any failure instead of throwing, so schema steps carry on past a
     * statement that fails, such as adding a column that already exists. The logging call is
     * itself guarded, and printStackTrace is the last resort.
     */
    private void execSQL(SQLiteDatabase db, String sql){
        try{
            db.execSQL(sql);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Creates the message table for an already derived suffix, which excludes the 'm_' prefix,
     * with the full current column set and its three indexes. IF NOT EXISTS makes repeated calls
     * no-ops, and readers call it first so that an empty conversation yields no rows instead of an
     * error.
     */
    public void createTableBeforInsert(SQLiteDatabase db, String tableName){
        try {
            String sql = "CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_NAME_STRING + tableName + " (" 
                    + MESSAGE_KEY_ID + " INTEGER primary key autoincrement, " 
                    + MESSAGE_PACKET_ID_STRING + " text, " 
                    + MESSAGE_FROM_STRING+" text, " 
                    + MESSAGE_TO_STRING+" text, " 
                    + MESSAGE_CONTENT_TYPE_INT + " int, " 
                    + MESSAGE_TIME_LONG + " int, " 
                    + MESSAGE_TEXT_CONTENT_STRING + " text, "
                    + MESSAGE_IMAGE_NAME_STRING + " text, " 
                    + MESSAGE_AUDIO_NAME_STRING + " text, " 
                    + MESSAGE_VIDEO_NAME_STRING + " text, " 
                    + MESSAGE_IMAGE_PATH_STRING + " text, " 
                    + MESSAGE_THUMBNAIL_PATH_STRING + " text, "
                    + MESSAGE_AUDIO_PATH_STRING + " text, " 
                    + MESSAGE_VIDEO_PATH_STRING + " text, " 
                    + MESSAGE_IMAGE_ID_STRING + " text, " 
                    + MESSAGE_THUMBNAIL_ID_STRING + " text, "
                    + MESSAGE_AUDIO_ID_STRING + " text, " 
                    + MESSAGE_VIDEO_ID_STRING + " text, " 
                    + MESSAGE_IMAGE_SIZE_LONG + " int, " 
                    + MESSAGE_AUDIO_SIZE_LONG + " int, " 
                    + MESSAGE_VIDEO_SIZE_LONG + " int, " 
                    + MESSAGE_SOURCE_TYPE_INT + " int, " 
                    + MESSAGE_SEND_STATUS_INT + " int, " 
                    + MESSAGE_DEVICE_INT + " int," 
                    + MESSAGE_SNAP_TIME + " text default '2', "
                    + MESSAGE_NEW_MSG_FLAG + " text default '0',"
                    + MESSAGE_READ_IDS + " text, "
                    + MESSAGE_NOREAD_COUNT + " text,"
                    + MESSAGE_URGE_STATUS_INT + " int default 0,"
                    + MESSAGE_AT_LST + " text"
                    + ")";
            execSQL(db, sql);
            // Index names embed the full table name, for example IDX1_m_ plus the suffix, which is
            // the same name addUniqueIdx drops and recreates.
            sql = "CREATE INDEX IF NOT EXISTS IDX1_" + MESSAGE_TABLE_NAME_STRING + tableName 
                    + " ON " + MESSAGE_TABLE_NAME_STRING + tableName + " (" + MESSAGE_PACKET_ID_STRING + ")";
            execSQL(db, sql);
            sql = "CREATE INDEX IF NOT EXISTS IDX2_" + MESSAGE_TABLE_NAME_STRING + tableName 
                    + " ON " + MESSAGE_TABLE_NAME_STRING + tableName + " (" + MESSAGE_SEND_STATUS_INT + ")";
            execSQL(db, sql);
            sql = "CREATE INDEX IF NOT EXISTS IDX3_" + MESSAGE_TABLE_NAME_STRING + tableName 
                    + " ON " + MESSAGE_TABLE_NAME_STRING + tableName + " (" + MESSAGE_TIME_LONG + ")";
            execSQL(db, sql);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }

    /**
     * Stores one message in its conversation's table and creates or bumps the thread row in a
     * single transaction. A packet id already stored is ignored, so the same packet arriving twice
     * leaves one row and raises the unread count once.
     */
    public synchronized void insertMessage(String Id, String nickName, SIXmppMessage xmppMsg, SIXmppThreadInfo.Type type){
    	boolean isExists = false;
    	try {
    	    String packetId = xmppMsg.id;
    	    // queryMessageOfThreadById also creates the table if needed, and it runs before the
    	    // transaction starts; any non-null result returns without touching the thread row.
    	    SIXmppMessage tempMsg = queryMessageOfThreadById(Id, packetId,mUsername);
    	    if(tempMsg!=null)return;
    	    
    	    // Checked before the transaction; insertThread then uses it to choose between
    	    // inserting a new thread row and updating the existing one.
    	    isExists = isThreadExists(Id);
    		db.beginTransaction();
    		String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
    		// Runs inside the transaction, so a rollback also undoes a table created here.
    		createTableBeforInsert(db, tableName);
    		ContentValues values = new ContentValues();
    		// Null strings are left out of values so their columns stay NULL instead of holding
    		// empty text.
    		if(xmppMsg.id!=null)
    		values.put(MESSAGE_PACKET_ID_STRING, xmppMsg.id);
    		if(xmppMsg.from!=null)
    		values.put(MESSAGE_FROM_STRING, xmppMsg.from);
    		if(xmppMsg.to!=null)
    		values.put(MESSAGE_TO_STRING, xmppMsg.to);
    		// Enums are stored by ordinal, and cursor2Message maps them back with
    		// values()[ordinal]; reordering any of these enums changes what stored rows mean.
    		values.put(MESSAGE_CONTENT_TYPE_INT, xmppMsg.contentType.ordinal());
    		values.put(MESSAGE_TIME_LONG, xmppMsg.time);
    		if(xmppMsg.textContent!=null)
    		values.put(MESSAGE_TEXT_CONTENT_STRING, xmppMsg.textContent);
    		if(xmppMsg.imageName!=null)
    		values.put(MESSAGE_IMAGE_NAME_STRING, xmppMsg.imageName);
    		if(xmppMsg.audioName!=null)
    		values.put(MESSAGE_AUDIO_NAME_STRING, xmppMsg.audioName);
    		if(xmppMsg.videoName!=null)
    		values.put(MESSAGE_VIDEO_NAME_STRING, xmppMsg.videoName);
    		if(xmppMsg.imagePath!=null)
    		values.put(MESSAGE_IMAGE_PATH_STRING, xmppMsg.imagePath);
    		if(xmppMsg.thumbnailPath!=null)
    		values.put(MESSAGE_THUMBNAIL_PATH_STRING, xmppMsg.thumbnailPath);
    		if(xmppMsg.audioPath!=null)
    		values.put(MESSAGE_AUDIO_PATH_STRING, xmppMsg.audioPath);
    		if(xmppMsg.videoPath!=null)
    		values.put(MESSAGE_VIDEO_PATH_STRING, xmppMsg.videoPath);
    		if(xmppMsg.imageFileId!=null)
    		values.put(MESSAGE_IMAGE_ID_STRING, xmppMsg.imageFileId==null?"":xmppMsg.imageFileId);
    		if(xmppMsg.thumbnailFileId!=null)
    		values.put(MESSAGE_THUMBNAIL_ID_STRING, xmppMsg.thumbnailFileId==null?"":xmppMsg.thumbnailFileId);
    		if(xmppMsg.audioFileId!=null)
    		values.put(MESSAGE_AUDIO_ID_STRING, xmppMsg.audioFileId);
    		if(xmppMsg.videoFileId!=null)
    		values.put(MESSAGE_VIDEO_ID_STRING, xmppMsg.videoFileId);
    		values.put(MESSAGE_IMAGE_SIZE_LONG, xmppMsg.imageFileSize);
    		values.put(MESSAGE_AUDIO_SIZE_LONG, xmppMsg.audioFileSize);
    		values.put(MESSAGE_VIDEO_SIZE_LONG, xmppMsg.videoFileSize);
    		values.put(MESSAGE_SOURCE_TYPE_INT, xmppMsg.sourceType.ordinal());
    		values.put(MESSAGE_SEND_STATUS_INT, xmppMsg.status.ordinal());
    		values.put(MESSAGE_DEVICE_INT, xmppMsg.device.ordinal());
    		// A snapTime of 0 is stored as '2', the same value the column default gives, and
    		// cursor2Message reads it back as the int 2.
    		values.put(MESSAGE_SNAP_TIME, String.valueOf(xmppMsg.snapTime==0?2:xmppMsg.snapTime));
    		values.put(MESSAGE_NEW_MSG_FLAG, xmppMsg.newMsgFlag);
    		values.put(MESSAGE_URGE_STATUS_INT, xmppMsg.urgestatus.ordinal());
    		// Joined without a trailing comma, so ['a','b'] becomes 'a,b'. A null or empty list
    		// writes nothing and leaves at_list NULL.
    		if(xmppMsg.atList!=null&&xmppMsg.atList.size()>0){
    		    StringBuffer sb = new StringBuffer();
    		    for(int i=0; i<xmppMsg.atList.size(); i++){
    		        if(i==xmppMsg.atList.size()-1){
    		            sb.append(xmppMsg.atList.get(i));
    		        }else{
    		            sb.append(xmppMsg.atList.get(i)+",");
    		        }
    		    }
                values.put(MESSAGE_AT_LST, sb.toString());
    		}
    		// The row is written first; the thread update that follows shares the same
    		// transaction, so both are kept or both are discarded.
    		db.insert(MESSAGE_TABLE_NAME_STRING + tableName, null, values);
    		
    		// 更新未读消息
    		insertThread(isExists, Id, nickName, xmppMsg, type);
    		
    		// Without this call endTransaction rolls back. Any Throwable thrown earlier skips it,
    		// so neither the message nor the thread change is kept, and the error is only logged.
    		db.setTransactionSuccessful();
    	}catch(Throwable e){
    	    try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
    	}finally{
    		try{db.endTransaction();}catch(Exception e){}
    	}
    }
    
    /**
     * Applies the thread-row part of insertMessage through the compiled statements. For an
     * existing thread it bumps newmsgcount only when newMsgFlag is '1', and sets at_state to 1
     * when this user is in the at list. For a new thread it inserts a row whose nickname falls
     * back to the id when empty, with an unread count of 1 or 0.
     */
    private void insertThread(boolean isExsits, String Id, String nickName, SIXmppMessage xmppMsg, SIXmppThreadInfo.Type type){
        try {
            if(isExsits){
                if("1".equals(xmppMsg.newMsgFlag)){
                    threadUpdateStatement.bindString(1, Id);
                    threadUpdateStatement.executeUpdateDelete();
                }
                if(xmppMsg.atList!=null&&xmppMsg.atList.size()>0){
                    for(int i=0; i<xmppMsg.atList.size(); i++){
                        // An entry equal to mUsername means this user was mentioned; one match is
                        // enough, so the loop breaks after the update.
                        if(xmppMsg.atList.get(i).equals(mUsername)){
                            threadUpdateAtSatateStatement.bindLong(1, 1);
                            threadUpdateAtSatateStatement.bindString(2, Id);
                            threadUpdateAtSatateStatement.executeUpdateDelete();
                            break;
                        }
                    }
                }
            }else{
                threadInsertStatement.bindString(1, Id);
                threadInsertStatement.bindString(2, TextUtils.isEmpty(nickName)?Id:nickName);
                // The type is stored as its ordinal in text form; a null type stores '', which
                // queryThread later resolves by probing the group table and then looking for a
                // comma in the id.
                threadInsertStatement.bindString(3, type==null?"":""+type.ordinal());
                // A new thread starts at 1 only for a message flagged '1', so one unviewed message
                // gives a count of 1.
                if("1".equals(xmppMsg.newMsgFlag)){
                    threadInsertStatement.bindLong(4, 1);
                }else{
                    threadInsertStatement.bindLong(4, 0);
                }
                threadInsertStatement.executeInsert();
            }
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * True when at least one thread row has this onconid. Any failure yields false, which leads
     * insertMessage to insert a new row instead of updating.
     */
    private boolean isThreadExists(String Id){
        boolean flag = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT " + IM_THREAD_ID_STRING 
                    + " FROM " + IM_THREAD_TABLE_NAME_STRING 
                    + " WHERE " + IM_THREAD_ID_STRING + "=?";
            cursor = db.rawQuery(sql, new String[]{Id});
            int count = cursor.getCount();
            if(count>0)
                flag = true;
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return flag;
    }
    
    /**
     * Overwrites the nickname and type of the thread with this id and creates no row when it is
     * missing. A null type is written as '', the same encoding insertThread uses.
     */
    public void updateThread(String id, String nickname, SIXmppThreadInfo.Type type){
        try {
            String whereClause = IM_THREAD_ID_STRING + " = ?";
            String[] whereArgs = new String[]{id};
            
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NICKNAME_STRING, nickname);
            
            if(type==null){
                values.put(IM_THREAD_TYPE, "");
            }else{
                values.put(IM_THREAD_TYPE, ""+type.ordinal());
            }
            
            db.update(IM_THREAD_TABLE_NAME_STRING, values, whereClause, whereArgs);
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Writes at_state for one thread. This is the only method that sets it to a value other than
     * the 1 written by insertThread.
     */
    public void updateThreadAtStatus(String id, int at_state){
        try {
            String whereClause = IM_THREAD_ID_STRING + " = ?";
            String[] whereArgs = new String[]{id};
            
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_AT_STATE, at_state);
            
            db.update(IM_THREAD_TABLE_NAME_STRING, values, whereClause, whereArgs);
        }catch (Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Rewrites a stored message matched by packetid in the conversation's table. Null string
     * fields are left out so their stored values remain, and newmsgflag, read_ids, noread_count
     * and at_list are never written here.
     */
    public synchronized void updateMessage(String Id, SIXmppMessage xmppMsg){
        try {
            String whereClause = MESSAGE_PACKET_ID_STRING + " = ?";
            // xmppMsg.id is the match key. The table is not created first, so for an unknown
            // conversation the update throws into the catch and nothing changes.
            String[] whereArgs = new String[]{xmppMsg.id};
            
            ContentValues values = new ContentValues();
            if(xmppMsg.id!=null)
                values.put(MESSAGE_PACKET_ID_STRING, xmppMsg.id);
            if(xmppMsg.from!=null)
                values.put(MESSAGE_FROM_STRING, xmppMsg.from);
            if(xmppMsg.to!=null)
                values.put(MESSAGE_TO_STRING, xmppMsg.to);
            values.put(MESSAGE_CONTENT_TYPE_INT, xmppMsg.contentType.ordinal());
            values.put(MESSAGE_TIME_LONG, xmppMsg.time);
            if(xmppMsg.textContent!=null)
                values.put(MESSAGE_TEXT_CONTENT_STRING, xmppMsg.textContent);
            if(xmppMsg.imageName!=null)
                values.put(MESSAGE_IMAGE_NAME_STRING, xmppMsg.imageName);
            if(xmppMsg.audioName!=null)
                values.put(MESSAGE_AUDIO_NAME_STRING, xmppMsg.audioName);
            if(xmppMsg.videoName!=null)
                values.put(MESSAGE_VIDEO_NAME_STRING, xmppMsg.videoName);
            if(xmppMsg.imagePath!=null)
                values.put(MESSAGE_IMAGE_PATH_STRING, xmppMsg.imagePath);
            if(xmppMsg.thumbnailPath!=null)
                values.put(MESSAGE_THUMBNAIL_PATH_STRING, xmppMsg.thumbnailPath);
            if(xmppMsg.audioPath!=null)
                values.put(MESSAGE_AUDIO_PATH_STRING, xmppMsg.audioPath);
            if(xmppMsg.videoPath!=null)
                values.put(MESSAGE_VIDEO_PATH_STRING, xmppMsg.videoPath);
            if(xmppMsg.imageFileId!=null)
                values.put(MESSAGE_IMAGE_ID_STRING, xmppMsg.imageFileId==null?"":xmppMsg.imageFileId);
            if(xmppMsg.thumbnailFileId!=null)
                values.put(MESSAGE_THUMBNAIL_ID_STRING, xmppMsg.thumbnailFileId==null?"":xmppMsg.thumbnailFileId);
            if(xmppMsg.audioFileId!=null)
                values.put(MESSAGE_AUDIO_ID_STRING, xmppMsg.audioFileId);
            if(xmppMsg.videoFileId!=null)
                values.put(MESSAGE_VIDEO_ID_STRING, xmppMsg.videoFileId);
            values.put(MESSAGE_IMAGE_SIZE_LONG, xmppMsg.imageFileSize);
            values.put(MESSAGE_AUDIO_SIZE_LONG, xmppMsg.audioFileSize);
            values.put(MESSAGE_VIDEO_SIZE_LONG, xmppMsg.videoFileSize);
            values.put(MESSAGE_SOURCE_TYPE_INT, xmppMsg.sourceType.ordinal());
            values.put(MESSAGE_SEND_STATUS_INT, xmppMsg.status.ordinal());
            values.put(MESSAGE_DEVICE_INT, xmppMsg.device.ordinal());
            values.put(MESSAGE_SNAP_TIME, String.valueOf(xmppMsg.snapTime==0?2:xmppMsg.snapTime));
            values.put(MESSAGE_URGE_STATUS_INT, xmppMsg.urgestatus.ordinal());
            
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            db.update(MESSAGE_TABLE_NAME_STRING + tableName, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Moves a message from STATUS_DRAFT to STATUS_ERROR; a message in any other status is left as
     * it is.
     */
    public void updateMessageStatusError(String Id, String packetId){
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_SEND_STATUS_INT+"="+SIXmppMessage.SendStatus.STATUS_ERROR.ordinal()+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?"+
                    " AND "+MESSAGE_SEND_STATUS_INT+"="+SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal();
            db.execSQL(sql, new Object[]{packetId});
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Sets STATUS_SENT unless the message already reached ARRIVED or READED, so a late send
     * acknowledgement cannot lower a status that moved further.
     */
    public void updateMessageStatusSended(String Id, String packetId){
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_SEND_STATUS_INT+"="+SIXmppMessage.SendStatus.STATUS_SENT.ordinal()+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?"+
                    " AND "+MESSAGE_SEND_STATUS_INT+"<>"+SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal()+
                    " AND "+MESSAGE_SEND_STATUS_INT+"<>"+SIXmppMessage.SendStatus.STATUS_READED.ordinal();
            db.execSQL(sql, new Object[]{packetId});
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Sets STATUS_ARRIVED unless the message is already READED, keeping the same no-downgrade rule
     * as the other status updates.
     */
    public void updateMessageStatusArrived(String Id, String packetId){
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_SEND_STATUS_INT+"="+SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal()+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?"+
                    " AND "+MESSAGE_SEND_STATUS_INT+"<>"+SIXmppMessage.SendStatus.STATUS_READED.ordinal();
            db.execSQL(sql, new Object[]{packetId});
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Sets STATUS_READED; the extra condition only skips rows already in that state.
     */
    public void updateMessageStatusReaded(String Id, String packetId){
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_SEND_STATUS_INT+"="+SIXmppMessage.SendStatus.STATUS_READED.ordinal()+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?"+
                    " AND "+MESSAGE_SEND_STATUS_INT+"<>"+SIXmppMessage.SendStatus.STATUS_READED.ordinal();
            db.execSQL(sql, new Object[]{packetId});
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Replaces the time of one packet. Queries that order by time, such as queryMsgByLimit and
     * getLatestMsgById, then place the message by its new time.
     */
    public void updateMessageSendTime(String groupid, String packetId, long time){
        try{
            String tableName = MD5.bytes2hex(MD5.md5(groupid.getBytes()));
            
            ContentValues values = new ContentValues();
            values.put(MESSAGE_TIME_LONG, time);
            
            String whereClause = MESSAGE_PACKET_ID_STRING+"=?";
            String[] whereArgs = new String[]{packetId};
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }

    /**
     * Sets only the thumbnail path of one packet. Both values are bound as parameters, so paths
     * containing quotes are stored exactly.
     */
    public void updateMessageThumbnailPath(String Id, String packetId, String path){
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_THUMBNAIL_PATH_STRING+"=?"+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?";
            db.execSQL(sql, new Object[]{path, packetId});
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Sets only the image path of one packet; no other column is touched, and a packet id that is
     * not found changes nothing.
     */
    public void updateMessageImagePath(String Id, String packetId, String path){
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_IMAGE_PATH_STRING+"=?"+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?";
            db.execSQL(sql, new Object[]{path, packetId});
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Sets only the audio path of one packet, selected by packet id in the conversation's table.
     */
    public void updateMessageAudioPath(String Id, String packetId, String path){
        try{
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                    MESSAGE_AUDIO_PATH_STRING+"=?"+
                    " WHERE "+MESSAGE_PACKET_ID_STRING+"=?";
            db.execSQL(sql, new Object[]{path, packetId});
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }

    /**
     * Sets snaptime to the given text for one packet. cursor2Message reads it with getInt, so a
     * numeric string such as '5' comes back as 5.
     */
    public void updateMessageSnaptime(String Id, String packetId, String time){
        try{
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = 
                "UPDATE "+MESSAGE_TABLE_NAME_STRING+tableName+" SET "+
                        MESSAGE_SNAP_TIME+"=?"+
                        " WHERE "+MESSAGE_PACKET_ID_STRING+"=?";
            db.execSQL(sql, new Object[]{time, packetId});
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Stores the raw ids JSON and, when it has a non-null 'noreadlist' array, also that array's
     * length as noread_count. An empty array additionally sets STATUS_READED. For example, a list
     * of two names stores '2' and keeps the status, while an empty list stores '0' and sets
     * READED.
     */
    public synchronized void updateMessageReadids(String groupid, String packetId, String ids){
        try{
            String tableName = MD5.bytes2hex(MD5.md5(groupid.getBytes()));
            
            ContentValues values = new ContentValues();
            values.put(MESSAGE_READ_IDS, ids);
            // An empty or null ids string skips parsing, so only read_ids is written. Invalid JSON
            // throws before the update, so nothing is stored.
            if(!TextUtils.isEmpty(ids)){
                JSONObject json = new JSONObject(ids);
                if(json.has("noreadlist") && !json.isNull("noreadlist")){
                    JSONArray array = json.getJSONArray("noreadlist");
                    values.put(MESSAGE_NOREAD_COUNT, ""+array.length());
                    // An empty unread list means every recipient has read the message, so its
                    // status moves to READED.
                    if(array.length()==0){
                        values.put(MESSAGE_SEND_STATUS_INT, SendStatus.STATUS_READED.ordinal());
                    }
                }
            }
            
            String whereClause = MESSAGE_PACKET_ID_STRING+"=?";
            String[] whereArgs = new String[]{packetId};
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Returns the first row with this packet id as a message, or null. The table is created first,
     * so an unknown conversation yields null instead of an error; exceptions here are caught
     * without logging.
     */
    public SIXmppMessage queryMessageOfThreadById(String threadId, String packetId,String username){
        SIXmppMessage xmppMsg = null;
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            // Creating the table here is also what gives insertMessage an existing table before it
            // enters its transaction.
            createTableBeforInsert(db, tableName);
            
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + " where " + MESSAGE_PACKET_ID_STRING + "=?";
            cursor = db.rawQuery(sql, new String[]{packetId});
            
            if(cursor != null && cursor.moveToFirst()){
                xmppMsg = cursor2Message(threadId, cursor,username);
            }
        }catch (Throwable e) {
        }finally{
            closeCursor(cursor);
        }
        return xmppMsg;
    }
    
    /**
     * Returns the newest message by time, with _id deciding between equal times. It returns null
     * when the table is empty; the table is not created here, so a missing table ends in the catch
     * and also gives null.
     */
    public SIXmppMessage getLatestMsgById(String threadId,String username) {
        SIXmppMessage xmppMsg = null;
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            // The descending order with LIMIT 1 picks the single newest row; of two rows with the
            // same time, the later inserted one wins.
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + " order by " + MESSAGE_TIME_LONG + " desc, " + MESSAGE_KEY_ID + " desc limit 1";
            cursor = db.rawQuery(sql, null);
            if(cursor!=null&&cursor.moveToFirst()){
                xmppMsg = cursor2Message(threadId, cursor, username);
            }
        }catch (Throwable e) { 
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppMsg;
    }

    /**
     * Counts rows by loading them into a cursor and reading getCount. ret starts at 0, so a
     * failure returns 0.
     */
    public synchronized int queryMsgCount(String Id){
        int ret = 0;
        Cursor cursor = null;
        try{
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            createTableBeforInsert(db, tableName);
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName;
            cursor = db.rawQuery(sql, null);
            if(cursor != null){
                ret += cursor.getCount();
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return ret;
    }
    
    /**
     * Returns up to count rows converted to messages, with an empty list when there are none and
     * null on failure.
     */
    public synchronized ArrayList<SIXmppMessage> queryMsgByPage(String groupid,String username, int count){
        ArrayList<SIXmppMessage> xmppMessages = null;
        Cursor cursor = null;
        try {
        	xmppMessages = new ArrayList<SIXmppMessage>();
            String tableName = MD5.bytes2hex(MD5.md5(groupid.getBytes()));
            
            createTableBeforInsert(db, tableName);
            
            // The query has no ORDER BY, so the rows come in whatever order SQLite scans the
            // table.
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + " LIMIT " + count;
            cursor = db.rawQuery(sql, null);
            
            if(cursor != null && cursor.moveToFirst()){
                do {
                	xmppMessages.add(cursor2Message(groupid, cursor,username));
                } while (cursor.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            xmppMessages = null;
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Pages with OFFSET startIndex and LIMIT count, ordered by time and then _id in the direction
     * given by orderBy. orderBy is placed into the SQL text, so it must be 'asc' or 'desc'; for
     * example, startIndex 20, count 10 and 'desc' return the 21st to 30th newest messages.
     */
    public synchronized ArrayList<SIXmppMessage> queryMsgByLimit(String Id,String username, int startIndex, int count,String orderBy){
        ArrayList<SIXmppMessage> xmppMessages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            
            createTableBeforInsert(db, tableName);
            
            // SQLite's 'LIMIT a,b' form means offset a and count b.
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + 
                    " ORDER BY " + MESSAGE_TIME_LONG + " "+orderBy+"," + MESSAGE_KEY_ID + " "+orderBy+"  LIMIT " + startIndex + "," + count;
            cursor = db.rawQuery(sql, null);
            
            if(cursor != null && cursor.moveToFirst()){
                do {
                    xmppMessages.add(cursor2Message(Id, cursor, username));
                } while (cursor.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Returns the newest count messages in ascending time order by walking the cursor from its
     * end. For example, five rows at times 1 to 5 with count 2 give the messages at times 4 and 5,
     * in that order; a count of 0 gives an empty list.
     */
    public synchronized ArrayList<SIXmppMessage> queryAllMessageOfThread(String Id, int count,String username){
        ArrayList<SIXmppMessage> xmppMessages = null;
        Cursor cursor = null;
        try {
        	int num = 0;
        	xmppMessages = new ArrayList<SIXmppMessage>();
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + " order by time";
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToLast()){
                do {
                	// This early return still closes the cursor, because the finally block runs.
                	if(num>=count)return xmppMessages;
                	SIXmppMessage xmppMessage = cursor2Message(Id, cursor, username);
                	// Inserting at index 0 while walking backwards turns the newest-first walk
                	// into an oldest-first list.
                	xmppMessages.add(0, xmppMessage);
                	num++;
                } while (cursor.moveToPrevious());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            xmppMessages = null;
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Returns every image message of the conversation in ascending time order, built by the same
     * backwards walk with insertion at index 0. It returns null on failure, including when the
     * table does not exist.
     */
    public synchronized ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String Id,String username){
        ArrayList<SIXmppMessage> xmppMessages = null;
        Cursor cursor = null;
        try {
            xmppMessages = new ArrayList<SIXmppMessage>();
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + " where "+MESSAGE_CONTENT_TYPE_INT+" = "+SIXmppMessage.ContentType.TYPE_IMAGE.ordinal()+" order by time";
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToLast()){
                do {
                    SIXmppMessage xmppMessage = cursor2Message(Id, cursor, username);
                    xmppMessages.add(0, xmppMessage);
                } while (cursor.moveToPrevious());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            xmppMessages = null;
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Builds thread info for one id, or returns null when no row exists. A stored type string
     * wins; when it is NULL, '' or unknown, membership in the group table and then a comma in the
     * id decide between GROUP, BATCH and P2P. at_state is not read here.
     */
    public SIXmppThreadInfo queryThread(String threadId){
        SIXmppThreadInfo xmppThreadInfo = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING + " WHERE " + IM_THREAD_ID_STRING + "=?";
            cursor = db.rawQuery(sql, new String[]{threadId});
            if(cursor.moveToFirst()){
                xmppThreadInfo = new SIXmppThreadInfo();
                xmppThreadInfo.username = cursor.getString(cursor.getColumnIndex(IM_THREAD_ID_STRING));
                xmppThreadInfo.nickname = cursor.getString(cursor.getColumnIndex(IM_THREAD_NICKNAME_STRING));
                xmppThreadInfo.newmsgcount = cursor.getInt(cursor.getColumnIndex(IM_THREAD_NEWMSGCOUNT));
                String typestr = null;
                // Guarded on its own because a missing column makes getColumnIndex return -1 and
                // getString then throw; typestr stays null and the type is inferred.
                try{typestr = cursor.getString(cursor.getColumnIndex(IM_THREAD_TYPE));} catch(Exception ex){}
                if((""+SIXmppThreadInfo.Type.GROUP.ordinal()).equals(typestr)){
                    xmppThreadInfo.type = SIXmppThreadInfo.Type.GROUP;
                }else if((""+SIXmppThreadInfo.Type.BATCH.ordinal()).equals(typestr)){
                    xmppThreadInfo.type = SIXmppThreadInfo.Type.BATCH;
                }else if((""+SIXmppThreadInfo.Type.P2P.ordinal()).equals(typestr)){
                    xmppThreadInfo.type = SIXmppThreadInfo.Type.P2P;
                }else if(group_isGroup(xmppThreadInfo.username)){
                    xmppThreadInfo.type = SIXmppThreadInfo.Type.GROUP;
                }else if(xmppThreadInfo.username.indexOf(",")>-1){
                    xmppThreadInfo.type = SIXmppThreadInfo.Type.BATCH;
                }else{
                    xmppThreadInfo.type = SIXmppThreadInfo.Type.P2P;
                }
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppThreadInfo;
    }
    
    /**
     * Returns every thread row with its unread count and at state, resolving the type as
     * queryThread does. It returns null on failure and an empty list when there are no threads.
     */
    public synchronized ArrayList<SIXmppThreadInfo> queryAllThreads(){
        ArrayList<SIXmppThreadInfo> xmppThreads = null;
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING;
            cursor = db.rawQuery(sql, null);
            xmppThreads = new ArrayList<SIXmppThreadInfo>();
            if(cursor.moveToFirst()){
                do {
                    SIXmppThreadInfo xmppThread = new SIXmppThreadInfo();
                    xmppThread.username = cursor.getString(cursor.getColumnIndex(IM_THREAD_ID_STRING));
                    xmppThread.nickname = cursor.getString(cursor.getColumnIndex(IM_THREAD_NICKNAME_STRING));
                    xmppThread.newmsgcount = cursor.getInt(cursor.getColumnIndex(IM_THREAD_NEWMSGCOUNT));
                    xmppThread.atStatus = cursor.getInt(cursor.getColumnIndex(IM_THREAD_AT_STATE));
                    
                    String typestr = null;
                    try{typestr = cursor.getString(cursor.getColumnIndex(IM_THREAD_TYPE));} catch(Exception ex){}
                    if((""+SIXmppThreadInfo.Type.GROUP.ordinal()).equals(typestr)){
                        xmppThread.type = SIXmppThreadInfo.Type.GROUP;
                    }else if((""+SIXmppThreadInfo.Type.BATCH.ordinal()).equals(typestr)){
                        xmppThread.type = SIXmppThreadInfo.Type.BATCH;
                    }else if((""+SIXmppThreadInfo.Type.P2P.ordinal()).equals(typestr)){
                        xmppThread.type = SIXmppThreadInfo.Type.P2P;
                    }else if(group_isGroup(xmppThread.username)){
                        xmppThread.type = SIXmppThreadInfo.Type.GROUP;
                    }else if(xmppThread.username.indexOf(",")>-1){
                        xmppThread.type = SIXmppThreadInfo.Type.BATCH;
                    }else{
                        xmppThread.type = SIXmppThreadInfo.Type.P2P;
                    }
                    
                    xmppThreads.add(xmppThread);
                } while (cursor.moveToNext());
            }
        }catch (Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            xmppThreads = null;
        }finally{
            closeCursor(cursor);
        }
        return xmppThreads;
    }
    
    /**
     * Variant used during onUpgrade with the database passed in. It reads only the id, nickname
     * and type, because newmsgcount and at_state may not exist yet when it runs.
     */
    private synchronized ArrayList<SIXmppThreadInfo> queryAllThreads(SQLiteDatabase mdb){
        ArrayList<SIXmppThreadInfo> xmppThreads = null;
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING;
            cursor = mdb.rawQuery(sql, null);
            xmppThreads = new ArrayList<SIXmppThreadInfo>();
            if(cursor.moveToFirst()){
                do {
                    SIXmppThreadInfo xmppThread = new SIXmppThreadInfo();
                    xmppThread.username = cursor.getString(cursor.getColumnIndex(IM_THREAD_ID_STRING));
                    xmppThread.nickname = cursor.getString(cursor.getColumnIndex(IM_THREAD_NICKNAME_STRING));
                    
                    String typestr = null;
                    try{typestr = cursor.getString(cursor.getColumnIndex(IM_THREAD_TYPE));} catch(Exception ex){}
                    if((""+SIXmppThreadInfo.Type.GROUP.ordinal()).equals(typestr)){
                        xmppThread.type = SIXmppThreadInfo.Type.GROUP;
                    }else if((""+SIXmppThreadInfo.Type.BATCH.ordinal()).equals(typestr)){
                        xmppThread.type = SIXmppThreadInfo.Type.BATCH;
                    }else if((""+SIXmppThreadInfo.Type.P2P.ordinal()).equals(typestr)){
                        xmppThread.type = SIXmppThreadInfo.Type.P2P;
                    }else if(group_isGroup(xmppThread.username)){
                        xmppThread.type = SIXmppThreadInfo.Type.GROUP;
                    }else if(xmppThread.username.indexOf(",")>-1){
                        xmppThread.type = SIXmppThreadInfo.Type.BATCH;
                    }else{
                        xmppThread.type = SIXmppThreadInfo.Type.P2P;
                    }
                    
                    xmppThreads.add(xmppThread);
                } while (cursor.moveToNext());
            }
        }catch (Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            xmppThreads = null;
        }finally{
            closeCursor(cursor);
        }
        return xmppThreads;
    }
    
    /**
     * Sums count(*) over every table whose lowercased name starts with 'm_'. A table that fails to
     * count is logged and skipped, so the total covers the rest.
     */
    public synchronized int queryAllThreadsMessageCount(){
        int ret = 0;
        Cursor cursor = null;
        try{
            String sql = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name;";
            cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst()){
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("name"));
                    // MESSAGE_TABLE_NAME_STRING is lowercase, so lowering the name makes the
                    // prefix test case-insensitive.
                    if(tableName.toLowerCase().startsWith(MESSAGE_TABLE_NAME_STRING)){
                        sql = "SELECT count(*) from " + tableName.toLowerCase();
                        Cursor curSub = null;
                        try{
                            curSub = db.rawQuery(sql,null);
                            if(curSub!=null&&curSub.moveToFirst()){
                                ret+=curSub.getInt(0);
                            }
                        }catch(Exception e){
                            Log.e(Constants.LOG_TAG,e.getMessage(),e);
                        }finally{
                            closeCursor(curSub);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return ret;
    }
    
    /**
     * Deletes the rows with this packet id from the conversation's table; the thread row and its
     * unread count are not changed.
     */
    public synchronized void deleteMessage(String Id, String printId){
        try{
        	String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = "DELETE FROM " + MESSAGE_TABLE_NAME_STRING + tableName + " WHERE " + MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{printId});
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Removes the thread row and drops the whole message table, so the conversation's history is
     * gone. Group and p2p rows for the same id are kept.
     */
    public synchronized void deleteThread(String Id){
        try{
            String whereClause = IM_THREAD_ID_STRING + " = ?";
            String[] whereArgs = new String[]{Id};
            db.delete(IM_THREAD_TABLE_NAME_STRING, whereClause, whereArgs);
            String tableName = MD5.bytes2hex(MD5.md5(Id.getBytes()));
            String sql = "DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME_STRING + tableName;
            db.execSQL(sql);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Drops every table whose name starts with 'm_' and then empties the thread table; group and
     * p2p rows remain.
     */
    public synchronized void deleteAllThreads(){
        Cursor cursor = null;
        try{
            String sql = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name;";
            cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst()){
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("name"));
                    if(tableName.toLowerCase().startsWith(MESSAGE_TABLE_NAME_STRING)){
                        sql = "DROP TABLE IF EXISTS " + tableName;
                        db.execSQL(sql);
                    }
                } while (cursor.moveToNext());
            }
            // Runs only after every drop succeeded. A failure inside the loop skips it, so thread
            // rows can outlive their tables.
            db.delete(IM_THREAD_TABLE_NAME_STRING, null, null);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
    }
    
    /**
     * Clears only thread rows. Message tables stay, and the next insertMessage for an id creates a
     * new thread row over the existing history.
     */
    public synchronized void deleteAllThreadsExceptMsgs(){
        try{
            db.delete(IM_THREAD_TABLE_NAME_STRING, null, null);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Deletes messages older than time from every message table. Each table left empty is dropped,
     * and the threads mapping to it are deleted and returned; for example, a thread whose messages
     * all predate time is returned, while one with a newer message survives with only that
     * message.
     */
    public synchronized ArrayList<String> deleteAllThreadsMessageByTime(String time){
        String sql = "";
        Cursor cursor = null;
        ArrayList<String> deleteThreadIds = new ArrayList<String>();
        try{
            sql = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name;";
            cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst()){
                do {
                    Cursor cursortmp = null;
                    String tablename = cursor.getString(cursor.getColumnIndex("name"));
                    if(tablename.toLowerCase().startsWith(MESSAGE_TABLE_NAME_STRING)){
                        // time is bound as a parameter and compared with the int column, so rows
                        // with an equal time are kept.
                        sql = "DELETE from " + tablename.toLowerCase() + " WHERE time < ?";
                        db.execSQL(sql, new Object[]{time});
                        sql = "SELECT _id from " + tablename.toLowerCase() + " LIMIT 1";
                        try{
                            cursortmp = db.rawQuery(sql, null);
                            if(cursortmp!=null&&cursortmp.getCount()==0){
                                // The thread list is re-read for each emptied table and names are
                                // compared after lowercasing. deleteThread already drops the
                                // matching table, so the DROP below then finds nothing to remove.
                                ArrayList<SIXmppThreadInfo> c = queryAllThreads();
                                for(int i=0; i<c.size(); i++){
                                    String groupId = c.get(i).username;
                                    String tname = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(groupId.getBytes()));
                                    if(tname.toLowerCase().equals(tablename.toLowerCase())){
                                        deleteThreadIds.add(groupId);
                                        deleteThread(groupId);
                                    }
                                }
                                // Also drops emptied tables that have no thread row, such as a
                                // table created only for a group.
                                sql = "DROP TABLE IF EXISTS " + tablename.toLowerCase();
                                db.execSQL(sql);
                            }
                        }catch(Exception e){
                            Log.e(Constants.LOG_TAG,e.getMessage(),e);
                        }finally{
                            closeCursor(cursortmp);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return deleteThreadIds;
    }

    /**
     * Inserts or updates a group row by id and then makes sure its message table exists. Owners
     * and members are joined with a trailing comma, so [a,b] becomes 'a,b,'. On insert, empty
     * fields are left out; on update, empty fields keep their stored values except members, which
     * is cleared to '' when the list is empty.
     */
    public synchronized void group_insertGroup(SIXmppGroupInfo xmppGroupInfo){
        Cursor cursor = null;
        try {
            String sql = "SELECT " + IM_GROUP_ID +
                    " FROM " + IM_GROUP_TABLE_NAME_STRING +
                    " WHERE " + IM_GROUP_ID + "=?";
            // A null info or a null groupid returns before any query, so nothing is written.
            if(null==xmppGroupInfo||null==xmppGroupInfo.groupid){return;}
            cursor = db.rawQuery(sql, new String[]{xmppGroupInfo.groupid});
            int count = cursor.getCount();
            ArrayList<String> xmppMembers = xmppGroupInfo.members;
            StringBuffer sb = new StringBuffer();
            // Each entry is followed by a comma, including the last one; the readers skip the
            // resulting empty piece when splitting.
            if(xmppMembers!=null&&xmppMembers.size()>0){
                for(String m : xmppMembers){
                    sb.append(m+",");
                }
            }
            StringBuffer sbo = new StringBuffer();
            ArrayList<String> xmppowners = xmppGroupInfo.owners;
            if(xmppowners!=null&&xmppowners.size()>0){
                for(String o : xmppowners){
                    sbo.append(o+",");
                }
            }
            // A count of 0 means no row with this id yet, so the insert path runs; otherwise the
            // existing row is updated in place.
            if(count==0){
                ContentValues values = new ContentValues();
                values.put(IM_GROUP_ID, xmppGroupInfo.groupid);
                if(!TextUtils.isEmpty(xmppGroupInfo.name))
                values.put(IM_GROUP_NAME, xmppGroupInfo.name);
                if(sbo.toString().length()>0)
                values.put(IM_GROUP_OWNER, sbo.toString());
                if(sb.toString().length()>0)
                values.put(IM_GROUP_MEMBERS, sb.toString());
                if(!TextUtils.isEmpty(xmppGroupInfo.thdappid))
                	values.put(IM_GROUP_THDAPPID, xmppGroupInfo.thdappid);
                if(!TextUtils.isEmpty(xmppGroupInfo.thdroomid))
                	values.put(IM_GROUP_THDROOMID, xmppGroupInfo.thdroomid);
                if(!TextUtils.isEmpty(xmppGroupInfo.dep_id))
                	values.put(IM_GROUP_DEPID, xmppGroupInfo.dep_id);
                if(!TextUtils.isEmpty(xmppGroupInfo.wspace_url))
                	values.put(IM_GROUP_WSPACEURL, xmppGroupInfo.wspace_url);
                if(!TextUtils.isEmpty(xmppGroupInfo.mspace_url))
                	values.put(IM_GROUP_MSPACEURL, xmppGroupInfo.mspace_url);
                if(!TextUtils.isEmpty(xmppGroupInfo.roomtype))
                	values.put(IM_GROUP_ROOMTYPE, xmppGroupInfo.roomtype);
                if(!TextUtils.isEmpty(xmppGroupInfo.biztype))
                	values.put(IM_GROUP_BIZTYPE, xmppGroupInfo.biztype);
                if(!TextUtils.isEmpty(xmppGroupInfo.bizcode))
                	values.put(IM_GROUP_BIZCODE, xmppGroupInfo.bizcode);
                db.insert(IM_GROUP_TABLE_NAME_STRING, null, values);
            }else{
                String whereClause = IM_GROUP_ID + " = ?";
                String[] whereArgs = new String[]{xmppGroupInfo.groupid};
                
                ContentValues values = new ContentValues();
                if(!TextUtils.isEmpty(xmppGroupInfo.name))
                values.put(IM_GROUP_NAME, xmppGroupInfo.name);
                if(sbo.toString().length()>0)
                values.put(IM_GROUP_OWNER, sbo.toString());
                // Unlike the other fields, members is always written on update, so a missing or
                // empty list clears the stored members.
                if(xmppMembers!=null&&xmppMembers.size()>0){
                    values.put(IM_GROUP_MEMBERS, sb.toString());
                }else{
                    values.put(IM_GROUP_MEMBERS, "");
                }
                if(!TextUtils.isEmpty(xmppGroupInfo.thdappid))
                	values.put(IM_GROUP_THDAPPID, xmppGroupInfo.thdappid);
                if(!TextUtils.isEmpty(xmppGroupInfo.thdroomid))
                	values.put(IM_GROUP_THDROOMID, xmppGroupInfo.thdroomid);
                if(!TextUtils.isEmpty(xmppGroupInfo.dep_id))
                	values.put(IM_GROUP_DEPID, xmppGroupInfo.dep_id);
                if(!TextUtils.isEmpty(xmppGroupInfo.wspace_url))
                	values.put(IM_GROUP_WSPACEURL, xmppGroupInfo.wspace_url);
                if(!TextUtils.isEmpty(xmppGroupInfo.mspace_url))
                	values.put(IM_GROUP_MSPACEURL, xmppGroupInfo.mspace_url);
                if(!TextUtils.isEmpty(xmppGroupInfo.roomtype))
                	values.put(IM_GROUP_ROOMTYPE, xmppGroupInfo.roomtype);
                if(!TextUtils.isEmpty(xmppGroupInfo.biztype))
                	values.put(IM_GROUP_BIZTYPE, xmppGroupInfo.biztype);
                if(!TextUtils.isEmpty(xmppGroupInfo.bizcode))
                	values.put(IM_GROUP_BIZCODE, xmppGroupInfo.bizcode);
                db.update(IM_GROUP_TABLE_NAME_STRING, values, whereClause, whereArgs);
            }
            // The group's message table is created right away, even before any message arrives.
            String tableName = MD5.bytes2hex(MD5.md5(xmppGroupInfo.groupid.getBytes()));
            createTableBeforInsert(db, tableName);
        }catch (Exception e) {
            Log.e(Constants.LOG_TAG,e.getMessage(),e);
        }finally{
            closeCursor(cursor);
        }
    }
    
    /**
     * Returns only groups whose save column is '1'; group_queryAll returns every group.
     */
    public ArrayList<SIXmppGroupInfo> getContactGroup(){
        return getContactGroup(db);
    }
    
    /**
     * Splits the owner and member strings on commas and drops empty pieces, which undoes the
     * trailing comma written by group_insertGroup; 'a,b,' gives [a,b]. A NULL column leaves that
     * list unset. On failure it returns the groups read so far, never null.
     */
    private ArrayList<SIXmppGroupInfo> getContactGroup(SQLiteDatabase mdb) {
        ArrayList<SIXmppGroupInfo> xmppGroupInfo = new ArrayList<SIXmppGroupInfo>();
        Cursor groupsCursor = null;
        try {
        	groupsCursor = mdb.query(IM_GROUP_TABLE_NAME_STRING, null, IM_GROUP_SAVETOCONTACT + " = ?", new String[]{"1"}, null, null, null);
            if (groupsCursor != null) {
                if (groupsCursor.moveToFirst()) {
                    do {
                        SIXmppGroupInfo group = new SIXmppGroupInfo();
                        group.groupid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_ID));
                        group.name = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_NAME));
                        String owners = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_OWNER));
                        if (owners != null) {
                            // String.split drops trailing empty strings, and the check below also
                            // skips empty pieces in the middle, as in 'a,,b'.
                            String[] joinedowners = owners.split(",");
                            ArrayList<String> ownerList = new ArrayList<String>();
                            for (String s : joinedowners) {
                                if (!s.equals("")) {
                                    ownerList.add(s);
                                }
                            }
                            group.owners = ownerList;
                        }
                        String members = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_MEMBERS));
                        if (members != null) {
                            String[] joinedMembers = members.split(",");
                            ArrayList<String> MemberList = new ArrayList<String>();
                            for (String s : joinedMembers) {
                                if (!s.equals("")) {
                                    MemberList.add(s);
                                }
                            }
                            group.members = MemberList;
                        }
                        group.save = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_SAVETOCONTACT));
                        group.push = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_PUSH));
                        group.tone = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_TONE));
                        group.top = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_TOP));
                        group.thdappid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_THDAPPID));
                        group.thdroomid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_THDROOMID));
                        group.dep_id = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_DEPID));
                        group.wspace_url = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_WSPACEURL));
                        group.mspace_url = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_MSPACEURL));
                        group.roomtype = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_ROOMTYPE));
                        group.biztype = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_BIZTYPE));
                        group.bizcode = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_BIZCODE));
                        xmppGroupInfo.add(group);
                    } while (groupsCursor.moveToNext());
                }
            }
        }catch (Throwable e) {
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(groupsCursor);
        }
        return xmppGroupInfo;
    }
    
	/**
	 * Returns the first group with this id, or null when there is none or a query fails. The
	 * return inside the loop ends the method after one row, and the finally block still closes the
	 * cursor.
	 */
	public SIXmppGroupInfo getGroupById(String groupId){
		SIXmppGroupInfo xmppGroupInfo = new SIXmppGroupInfo();
		Cursor groupsCursor = null;
		try {
			String whereClause = IM_GROUP_ID + " = ?";
			String[] whereArgs = new String[]{groupId};
			groupsCursor = db.query(IM_GROUP_TABLE_NAME_STRING, null, whereClause, whereArgs, null, null, null);
			if (groupsCursor != null) {
				if(groupsCursor.moveToFirst()){
					do {
						xmppGroupInfo.groupid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_ID));
						xmppGroupInfo.name = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_NAME));
						String owners = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_OWNER));
						if(owners != null){
							String[] joinedowners = owners.split(",");
							ArrayList<String> ownerList = new ArrayList<String>();
							for(String s : joinedowners){
								if(!s.equals("")){
									ownerList.add(s);
								}
							}
							xmppGroupInfo.owners = ownerList;
						}
						String members = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_MEMBERS));
						if(members != null){
							String[] joinedMembers = members.split(",");
							ArrayList<String> MemberList = new ArrayList<String>();
							for(String s : joinedMembers){
								if(!s.equals("")){
									MemberList.add(s);
								}
							}
							xmppGroupInfo.members = MemberList;
						}
						xmppGroupInfo.save = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_SAVETOCONTACT));
						xmppGroupInfo.push = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_PUSH));
						xmppGroupInfo.tone = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_TONE));
						xmppGroupInfo.top = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_TOP));
						xmppGroupInfo.thdappid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_THDAPPID));
						xmppGroupInfo.thdroomid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_THDROOMID));
						xmppGroupInfo.dep_id = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_DEPID));
						xmppGroupInfo.wspace_url = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_WSPACEURL));
						xmppGroupInfo.mspace_url = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_MSPACEURL));
						xmppGroupInfo.roomtype = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_ROOMTYPE));
						xmppGroupInfo.biztype = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_BIZTYPE));
						xmppGroupInfo.bizcode = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_BIZCODE));
						// Returning from inside the do-while means a duplicate row for the same id
						// is never read.
						return xmppGroupInfo;
					}while(groupsCursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
		}finally{
            closeCursor(groupsCursor);
        }
		return null;
	}
    
	/**
	 * Applies the same row mapping as getContactGroup to every group regardless of its save flag.
	 * It returns null on failure and an empty list when the table is empty.
	 */
	public ArrayList<SIXmppGroupInfo> group_queryAll(){
        ArrayList<SIXmppGroupInfo> xmppGroupInfo = new ArrayList<SIXmppGroupInfo>();
        Cursor groupsCursor = null;
        try {
			groupsCursor = db.rawQuery("SELECT * FROM " + IM_GROUP_TABLE_NAME_STRING, null);
            if (groupsCursor != null) {
                if (groupsCursor.moveToFirst()) {
                    do {
                    	SIXmppGroupInfo group = new SIXmppGroupInfo();
                        group.groupid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_ID));
                        group.name = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_NAME));
                        String owners = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_OWNER));
                        if(owners != null){
                            String[] joinedowners = owners.split(",");
                            ArrayList<String> ownerList = new ArrayList<String>();
                            for(String s : joinedowners){
                                if(!s.equals("")){
                                    ownerList.add(s);
                                }
                            }
                            group.owners = ownerList;
                        }
                        String members = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_MEMBERS));
                        if(members != null){
                            String[] joinedMembers = members.split(",");
                            ArrayList<String> MemberList = new ArrayList<String>();
                            for(String s : joinedMembers){
                                if(!s.equals("")){
                                    MemberList.add(s);
                                }
                            }
                            group.members = MemberList;
                        }
                        group.save = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_SAVETOCONTACT));
                        group.push = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_PUSH));
                        group.tone = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_TONE));
                        group.top = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_TOP));
                        group.thdappid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_THDAPPID));
						group.thdroomid = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_THDROOMID));
						group.dep_id = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_DEPID));
						group.wspace_url = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_WSPACEURL));
						group.mspace_url = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_MSPACEURL));
						group.roomtype = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_ROOMTYPE));
						group.bizcode = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_BIZCODE));
						group.biztype = groupsCursor.getString(groupsCursor.getColumnIndex(IM_GROUP_BIZTYPE));
                        xmppGroupInfo.add(group);
                    } while (groupsCursor.moveToNext());
                }
            }
		}catch (Throwable e) {
			try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            xmppGroupInfo = null;
		}finally{
            closeCursor(groupsCursor);
        }
		return xmppGroupInfo;
	}
    
    /**
     * Returns true when the group table has a row with this id. flag starts as true and is cleared
     * for a null cursor, no row or any error.
     */
    public boolean group_isGroup(String id){
        boolean flag = true;
        Cursor cursor = null;
        try {
            String sql = "SELECT " + IM_GROUP_ID + " FROM " + IM_GROUP_TABLE_NAME_STRING + " WHERE " + IM_GROUP_ID + "=?";
            cursor = db.rawQuery(sql, new String[]{id});
            if(cursor == null){
                flag = false;
            }else{
                if(!(cursor.getCount()>0)){
                    flag = false;
                }
            }
        }catch(Throwable e){
            flag = false;
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return flag;
    }

    /**
     * Removes the group row and the thread row with the same id, then drops the shared message
     * table, so the group's whole history is deleted.
     */
    public synchronized void group_deleteGroup(String id){
        try{
            String whereClause = IM_GROUP_ID + " = ?";
            String[] whereArgs = new String[]{id};
            
            db.delete(IM_GROUP_TABLE_NAME_STRING, whereClause, whereArgs);
            
            whereClause = IM_THREAD_ID_STRING + " = ?";
            whereArgs = new String[]{id};
            
            db.delete(IM_THREAD_TABLE_NAME_STRING, whereClause, whereArgs);
            
            String tableName = MD5.bytes2hex(MD5.md5(id.getBytes()));
            
            String sql = "DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME_STRING + tableName;
            db.execSQL(sql);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Drops each group's message table and then empties the group table. Thread rows for those
     * groups are left in place.
     */
    public synchronized void group_deleteAllGroups(){
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM " + IM_GROUP_TABLE_NAME_STRING;
            cursor = db.rawQuery(sql, null);
            
            if(cursor.moveToFirst()){
                do {
                    // The table name is derived from each group id the same way as everywhere
                    // else, so exactly that group's table is dropped.
                    sql = "DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(cursor.getString(cursor.getColumnIndex(IM_GROUP_ID)).getBytes()));
                    db.execSQL(sql);
                } while (cursor.moveToNext());
            }
            
            db.delete(IM_GROUP_TABLE_NAME_STRING, null, null);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
    }
    
    /**
     * Renames a group and returns the number of rows updated: 0 when no group has this id, and -1
     * when the update threw.
     */
    public synchronized int group_setNickname(String id, String Nickname){
        int ret = -1;
        try{
            String whereClause = IM_GROUP_ID + " = ?";
            String[] whereArgs = new String[]{id};
            
            ContentValues values = new ContentValues();
            values.put(IM_GROUP_NAME, Nickname);
            
            ret = db.update(IM_GROUP_TABLE_NAME_STRING, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
        return ret;
    }
	
    /**
     * colum is used as a column name, so it must name a group table column such as IM_GROUP_PUSH.
     * The method returns the number of rows updated, or -1 when the update threw, for example for
     * an unknown column.
     */
    public synchronized int groupSetMoreAttributes(String key, String colum, String val){
		int ret = -1;
		try{
			String whereClause = IM_GROUP_ID + " = ?";
			String[] whereArgs = new String[]{key};
			
			ContentValues values = new ContentValues();
			values.put(colum, val);
	
			ret = db.update(IM_GROUP_TABLE_NAME_STRING, values, whereClause, whereArgs);
		}catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
		}
		return ret;
	}
    
    /**
     * Appends a member with a trailing comma unless already listed; 'a,b,' plus c gives 'a,b,c,',
     * and a NULL member list becomes 'c,'. Nothing is written when the group does not exist or the
     * member is already present.
     */
    public synchronized void group_addMember(String id, String member){
        Cursor cursor = null;
        try{
            if(null==id||null==member){return;}
            String sql = "SELECT * FROM "+IM_GROUP_TABLE_NAME_STRING+" WHERE "+IM_GROUP_ID+"=?";
            cursor = db.rawQuery(sql, new String[]{id});
            if(!cursor.moveToFirst()){
                return;
            }
            String newStr = "";
            String members = cursor.getString(cursor.getColumnIndex(IM_GROUP_MEMBERS));
            boolean needToAdd = false;
            if(cursor.getCount()>0){
                if(members!=null){
                    // Splitting on commas requires whole-name equality, so adding 'ab' is not
                    // blocked by an existing 'a'.
                    String[] list = members.split(",");
                    boolean chan = true;
                    for(String s : list){
                        if(s.equals(member)){
                            chan = false;
                            break;
                        }
                    }
                    // chan stays true only when no entry matched, and only then is the new string
                    // built and written.
                    if(chan){
                        newStr = members + member + ",";
                        needToAdd = true;
                    }else{
                        newStr = members;
                    }
                }else{
                    newStr = member + ",";
                    needToAdd = true;
                }
            }
            if(needToAdd){
                String whereClause = IM_GROUP_ID + " = ?";
                String[] whereArgs = new String[]{id};
                
                ContentValues values = new ContentValues();
                values.put(IM_GROUP_MEMBERS, newStr);
                
                db.update(IM_GROUP_TABLE_NAME_STRING, values, whereClause, whereArgs);
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
    }
    
    /**
     * Rebuilds the member and owner strings without the given member, keeping trailing commas, and
     * writes each one only if the member was found in it. For example, members 'a,b,c,' without b
     * become 'a,c,'. A missing group leaves the cursor empty and nothing is written.
     */
    public synchronized void group_kickMember(String id, String member){
        Cursor cursor = null;
        try{
            if(null==id||null==member){return;}
            String sql = "SELECT * FROM "+IM_GROUP_TABLE_NAME_STRING+" WHERE "+IM_GROUP_ID+"=?";
            cursor = db.rawQuery(sql, new String[]{id});
            String members = "";
            String owners = "";
            if(cursor.moveToFirst()){
                members = cursor.getString(cursor.getColumnIndex(IM_GROUP_MEMBERS));
                owners = cursor.getString(cursor.getColumnIndex(IM_GROUP_OWNER));
            }
            String newStr = "";
            boolean chg = false;
            // Both lists are handled in turn with their own change flag, so removing an owner who
            // is not a member still updates the owners.
            if(cursor.getCount()>0){
                if(members!=null){
                    String[] list = members.split(",");
                    for(String s : list){
                        if(s.equals(member)){
                            chg = true;
                        }else{
                            newStr += s+",";
                        }
                    }
                }
                if(chg){
                    String whereClause = IM_GROUP_ID + " = ?";
                    String[] whereArgs = new String[]{id};
                    
                    ContentValues values = new ContentValues();
                    values.put(IM_GROUP_MEMBERS, newStr);
                    
                    db.update(IM_GROUP_TABLE_NAME_STRING, values, whereClause, whereArgs);
                }
                newStr = "";
                chg = false;
                // Owners get the same rebuild as members; newStr and chg were reset just above so
                // the member result does not leak into this one.
                if(owners!=null){
                    String[] list = owners.split(",");
                    for(String s : list){
                        if(s.equals(member)){
                            chg = true;
                        }else{
                            newStr += s+",";
                        }
                    }
                }
                if(chg){
                    String whereClause = IM_GROUP_ID + " = ?";
                    String[] whereArgs = new String[]{id};
                    
                    ContentValues values = new ContentValues();
                    values.put(IM_GROUP_OWNER, newStr);
                    
                    db.update(IM_GROUP_TABLE_NAME_STRING, values, whereClause, whereArgs);
                }
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
    }
    
	/**
	 * Maps one message row to an SIXmppMessage. Integer columns become enums only when they are in
	 * range of values(), otherwise the field keeps the value SIXmppMessage gives it by default. An
	 * empty from or to is filled from the user name and the conversation id according to the
	 * source type.
	 */
	private SIXmppMessage cursor2Message(String id, Cursor cursor, String username){
		SIXmppMessage xmppMsg = new SIXmppMessage();
        xmppMsg.id = cursor.getString(cursor.getColumnIndex(MESSAGE_PACKET_ID_STRING));
        xmppMsg.from = cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_STRING));
        xmppMsg.to = cursor.getString(cursor.getColumnIndex(MESSAGE_TO_STRING));
        int contentTypeInt = cursor.getInt(cursor.getColumnIndex(MESSAGE_CONTENT_TYPE_INT));
        // The range check keeps an unknown ordinal, from a row written by a later enum layout for
        // example, from throwing ArrayIndexOutOfBoundsException.
        if(contentTypeInt>=0&&contentTypeInt<SIXmppMessage.ContentType.values().length){
            ContentType type = ContentType.values()[contentTypeInt];
            xmppMsg.contentType = type;
        }
        xmppMsg.time = cursor.getLong(cursor.getColumnIndex(MESSAGE_TIME_LONG));
        xmppMsg.textContent = cursor.getString(cursor.getColumnIndex(MESSAGE_TEXT_CONTENT_STRING));
        xmppMsg.imageName = cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE_NAME_STRING));
        xmppMsg.audioName = cursor.getString(cursor.getColumnIndex(MESSAGE_AUDIO_NAME_STRING));
        xmppMsg.videoName = cursor.getString(cursor.getColumnIndex(MESSAGE_VIDEO_NAME_STRING));
        xmppMsg.imagePath = cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE_PATH_STRING));
        xmppMsg.thumbnailPath = cursor.getString(cursor.getColumnIndex(MESSAGE_THUMBNAIL_PATH_STRING));
        xmppMsg.audioPath = cursor.getString(cursor.getColumnIndex(MESSAGE_AUDIO_PATH_STRING));
        xmppMsg.videoPath = cursor.getString(cursor.getColumnIndex(MESSAGE_VIDEO_PATH_STRING));
        xmppMsg.imageFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE_ID_STRING));
        xmppMsg.thumbnailFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_THUMBNAIL_ID_STRING));
        xmppMsg.audioFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_AUDIO_ID_STRING));
        xmppMsg.videoFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_VIDEO_ID_STRING));
        xmppMsg.audioFileSize = cursor.getLong(cursor.getColumnIndex(MESSAGE_AUDIO_SIZE_LONG));
        xmppMsg.imageFileSize = cursor.getLong(cursor.getColumnIndex(MESSAGE_IMAGE_SIZE_LONG));
        xmppMsg.videoFileSize = cursor.getLong(cursor.getColumnIndex(MESSAGE_VIDEO_SIZE_LONG));
        
        int sourceInt = cursor.getInt(cursor.getColumnIndex(MESSAGE_SOURCE_TYPE_INT));
        // snaptime is stored as text; getInt converts it, so '2' reads back as 2.
        xmppMsg.snapTime = cursor.getInt(cursor.getColumnIndex(MESSAGE_SNAP_TIME));
        xmppMsg.read_ids = cursor.getString(cursor.getColumnIndex(MESSAGE_READ_IDS));
        xmppMsg.noread_count = cursor.getString(cursor.getColumnIndex(MESSAGE_NOREAD_COUNT));
        if(sourceInt>=0&&sourceInt<SIXmppMessage.SourceType.values().length){
            SourceType source = SourceType.values()[sourceInt];
            xmppMsg.sourceType = source;
        }
        int statusInt = cursor.getInt(cursor.getColumnIndex(MESSAGE_SEND_STATUS_INT));
        if(statusInt>=0&&statusInt<SIXmppMessage.SendStatus.values().length){
            SendStatus status = SendStatus.values()[statusInt];
            xmppMsg.status = status;
            // oldStatus keeps the loaded status; updateSendMsgReaded later changes only status, so
            // both the old and the new value are visible on the returned messages.
            xmppMsg.oldStatus = status;
        }
        int deviceInt = cursor.getInt(cursor.getColumnIndex(MESSAGE_DEVICE_INT));
        if(deviceInt>=0&&deviceInt<SIXmppMessage.Device.values().length){
            Device device = Device.values()[deviceInt];
            xmppMsg.device = device;
        }
        // For example, a sent row with an empty from and to in conversation 'g1' for user 'u' gets
        // from 'u' and to 'g1'; a received row gets the reverse.
        if(xmppMsg.sourceType==SIXmppMessage.SourceType.SEND_MESSAGE){
            if(xmppMsg.from==null||xmppMsg.from.equals("")){
                xmppMsg.from = username;
            }
            if(xmppMsg.to==null||xmppMsg.to.equals("")){
                xmppMsg.to = id;
            }
        }else if(xmppMsg.sourceType==SIXmppMessage.SourceType.RECEIVE_MESSAGE){
            if(xmppMsg.from==null||xmppMsg.from.equals("")){
                xmppMsg.from = id;
            }
            if(xmppMsg.to==null||xmppMsg.to.equals("")){
                xmppMsg.to = username;
            }
        }
        int urgeint = cursor.getInt(cursor.getColumnIndex(MESSAGE_URGE_STATUS_INT));
        if(urgeint>=0&&urgeint<SIXmppMessage.UrgeStatus.values().length){
            xmppMsg.urgestatus = UrgeStatus.values()[urgeint];
        }
        String at_list_str =cursor.getString(cursor.getColumnIndex(MESSAGE_AT_LST));
        // Splits the comma-joined at list written by insertMessage, so 'a,b' gives [a,b] and a
        // single name gives a one-element list.
        if(at_list_str!=null){
            String at_lst[] = at_list_str.split(",");
            ArrayList<String> list = new ArrayList<String>();
            if(at_lst!=null){
                if(at_lst.length==1){
                    list.add(at_lst[0]);
                }else{
                    for(int i=0; i<at_lst.length; i++){
                        list.add(at_lst[i]);
                    }
                }
                xmppMsg.atList = list;
            }
        }
        return xmppMsg;
	}

    /**
     * Returns the settings of one peer. With no row it returns an empty SIXmppP2PInfo rather than
     * null; null is returned only when the query failed. If several rows match, the last one read
     * wins.
     */
    public SIXmppP2PInfo p2p_query(String id){
        SIXmppP2PInfo info = new SIXmppP2PInfo();
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM "+IM_P2P_TABLE_NAME_STRING+" where "+IM_P2P_ID+"=?";
            cursor = db.rawQuery(sql, new String[]{id});
            if(cursor!=null&&cursor.moveToFirst()){
                do{
                    info.onconid = cursor.getString(cursor.getColumnIndex(IM_P2P_ID));
                    info.push = cursor.getString(cursor.getColumnIndex(IM_P2P_PUSH));
                    info.tone = cursor.getString(cursor.getColumnIndex(IM_P2P_TONE));
                    info.top = cursor.getString(cursor.getColumnIndex(IM_P2P_TOP));
                }while(cursor.moveToNext());
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            info = null;
        }finally{
            closeCursor(cursor);
        }
        return info;
    }
    
    /**
     * Inserts a row holding only the id and the given column when none exists, so the other
     * settings take their column defaults; otherwise it updates that column. attr is placed into
     * the SQL as a column name. Returns 0 on success and -1 on failure.
     */
    public synchronized int p2p_setAttributes(String id, String attr, String val){
        int ret = 0;
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM "+IM_P2P_TABLE_NAME_STRING+" where "+IM_P2P_ID+"=?";
            cursor = db.rawQuery(sql, new String[]{id});
            // No row yet for this peer, so this insert creates one and sets the single requested
            // attribute.
            if(cursor.getCount()==0){
                sql = "insert into "+IM_P2P_TABLE_NAME_STRING+" ("+
                        IM_P2P_ID+","+
                        attr+
                        ") values(?, ?)";
                db.execSQL(sql, new Object[]{id, val});
            }else{
                String whereClause = IM_P2P_ID + " = ?";
                String[] whereArgs = new String[]{id};
                
                ContentValues values = new ContentValues();
                values.put(attr, val);
                
                db.update(IM_P2P_TABLE_NAME_STRING, values, whereClause, whereArgs);
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
            ret = -1;
        }finally{
            closeCursor(cursor);
        }
        return ret;
    }
    
    /**
     * Turns every STATUS_DRAFT message into STATUS_ERROR in the tables of all threads, so no
     * message stays in draft. Tables without a thread row are not visited, and each table is
     * created first so the update cannot fail on a missing table.
     */
    public synchronized void clearSendingMsg(){
        try{
            ArrayList<SIXmppThreadInfo> threads = queryAllThreads();
            if(threads!=null&&threads.size()>0){
                for(SIXmppThreadInfo info : threads){
                    String tableName = MD5.bytes2hex(MD5.md5(info.username.getBytes()));
                    createTableBeforInsert(db, tableName);
                    ContentValues values = new ContentValues();
                    values.put(MESSAGE_SEND_STATUS_INT, SIXmppMessage.SendStatus.STATUS_ERROR.ordinal());
                    // The draft ordinal is written into the clause text, so no WHERE arguments are
                    // passed.
                    String whereClause = MESSAGE_SEND_STATUS_INT+" = "+SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal();
                    
                    db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, null);
                }
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Creates the group-property table on demand; each property method calls it first, and any
     * error is silently ignored.
     */
    private void createGroupPropTable(){
        try{
            db.execSQL("create table IF NOT EXISTS "+IM_GROUP_PROP_TABLE+" (_id INTEGER primary key autoincrement, id text)");
        }catch(Exception e){
        }
    }
    
    /**
     * Counts the rows with this id by stepping through the cursor, giving 0 when there are none.
     * insertGroupProp does not check for duplicates, so the count can be above 1.
     */
    public int getGroupProp(String id){
        int ret = 0;
        Cursor cursor = null;
        try{
            createGroupPropTable();
            String whereClause = "id = ?";
            String[] whereArgs = new String[]{(id)};
            cursor = db.query(IM_GROUP_PROP_TABLE, null, whereClause, whereArgs, null, null, null);
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    do {
                        ret++;
                    }while(cursor.moveToNext());
                }else{
                    ret = 0;
                }
            }else{
                ret = 0;
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return ret;
    }
    
    /**
     * Adds one row for the id and returns its new rowid, or -1 when the insert failed.
     */
    public long insertGroupProp(String id){
        long ret = -1;
        try{
            createGroupPropTable();
            ContentValues values = new ContentValues();
            values.put("id", id);
            
            ret = db.insert(IM_GROUP_PROP_TABLE, null, values);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
        return ret;
    }
    
    /**
     * Deletes every row with this id and returns how many were removed, which is 0 when none
     * matched or on error.
     */
    public int deleteGroupProp(String id){
        int ret = 0;
        try{
            createGroupPropTable();
            ret = db.delete(IM_GROUP_PROP_TABLE, "id=?", new String[]{id});
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
        return ret;
    }
    
    /**
     * Marks every sent message in the conversation that is not yet read as READED. It returns
     * those messages with status already set to READED, while oldStatus still holds the value read
     * from the table.
     */
    public ArrayList<SIXmppMessage> updateSendMsgReaded(String id){
        ArrayList<SIXmppMessage> xmppMessages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(id.getBytes()));
            
            createTableBeforInsert(db, tableName);
            
            // The ordinals are quoted as text; because the columns are declared int, SQLite
            // converts the text to a number before comparing.
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + 
                        " where "+MESSAGE_SEND_STATUS_INT+" <> '"+SendStatus.STATUS_READED.ordinal()+"' and "+MESSAGE_SOURCE_TYPE_INT+" = '"+SourceType.SEND_MESSAGE.ordinal()+"'";
            cursor = db.rawQuery(sql, null);
            
            if(cursor != null && cursor.moveToFirst()){
                do {
                	SIXmppMessage msg = cursor2Message(id, cursor, mUsername);
                	// Only the returned object is changed here; the stored rows change in the
                	// single update below, which uses the same filter as this query.
                	msg.status = SendStatus.STATUS_READED;
                	xmppMessages.add(msg);
                } while (cursor.moveToNext());
            }
            
            ContentValues values = new ContentValues();
            values.put(MESSAGE_SEND_STATUS_INT, SendStatus.STATUS_READED.ordinal());
            String whereClause = MESSAGE_SEND_STATUS_INT+" <> ? and "+MESSAGE_SOURCE_TYPE_INT+" = ?";
            String[] whereArgs = new String[]{SendStatus.STATUS_READED.ordinal()+"",SourceType.SEND_MESSAGE.ordinal()+""};
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, whereArgs);
            
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Same as the one-argument form, limited to sent messages with time <= time. For example, time
     * '1000' marks a message at 900 and leaves one at 1100 unread.
     */
    public ArrayList<SIXmppMessage> updateSendMsgReaded(String id, String time){
        ArrayList<SIXmppMessage> xmppMessages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(id.getBytes()));
            
            createTableBeforInsert(db, tableName);
            
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + 
                        " where "+MESSAGE_SEND_STATUS_INT+" <> '"+SendStatus.STATUS_READED.ordinal()+"' and "+MESSAGE_TIME_LONG+" <= ? and "+MESSAGE_SOURCE_TYPE_INT+" = '"+SourceType.SEND_MESSAGE.ordinal()+"'";
            cursor = db.rawQuery(sql, new String[]{time});
            
            if(cursor != null && cursor.moveToFirst()){
                do {
                	SIXmppMessage msg = cursor2Message(id, cursor, mUsername);
                	msg.status = SendStatus.STATUS_READED;
                    xmppMessages.add(msg);
                } while (cursor.moveToNext());
            }
            
            ContentValues values = new ContentValues();
            values.put(MESSAGE_SEND_STATUS_INT, SendStatus.STATUS_READED.ordinal());
            String whereClause = MESSAGE_SEND_STATUS_INT+" <> ? and "+MESSAGE_TIME_LONG+" <= ? and "+MESSAGE_SOURCE_TYPE_INT+" = ?";
            String[] whereArgs = new String[]{SendStatus.STATUS_READED.ordinal()+"",time,SourceType.SEND_MESSAGE.ordinal()+""};
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, whereArgs);
            
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Returns the incoming messages flagged '1', clears their flag to '0' and sets the thread's
     * newmsgcount to 0, so the conversation no longer shows unread messages.
     */
    public ArrayList<SIXmppMessage> updateRecvMsgView(String id){
        ArrayList<SIXmppMessage> xmppMessages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(id.getBytes()));
            
            createTableBeforInsert(db, tableName);
            
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + 
                        " where "+MESSAGE_NEW_MSG_FLAG+" = '1' and "+MESSAGE_SOURCE_TYPE_INT+" = '"+SourceType.RECEIVE_MESSAGE.ordinal()+"'";
            cursor = db.rawQuery(sql, null);
            
            if(cursor != null && cursor.moveToFirst()){
                do {
                	SIXmppMessage msg = cursor2Message(id, cursor, mUsername);
                	xmppMessages.add(msg);
                } while (cursor.moveToNext());
            }
            
            ContentValues values = new ContentValues();
            values.put(MESSAGE_NEW_MSG_FLAG, "0");
            String whereClause = MESSAGE_NEW_MSG_FLAG+" = ? and "+MESSAGE_SOURCE_TYPE_INT+" = ?";
            String[] whereArgs = new String[]{"1","" + SourceType.RECEIVE_MESSAGE.ordinal()};
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, whereArgs);
            
            // The counter is reset to 0 because every flagged incoming row in the table was just
            // cleared.
            updNewMsgCount(id, 0);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }
    
    /**
     * Clears the flag only on incoming messages with time <= time and leaves newmsgcount as it is;
     * updNewMsgCount(id) can recompute it from the flags that remain.
     */
    public ArrayList<SIXmppMessage> updateRecvMsgView(String id, String time){
        ArrayList<SIXmppMessage> xmppMessages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(id.getBytes()));
            
            createTableBeforInsert(db, tableName);
            
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + tableName + 
                        " where "+MESSAGE_NEW_MSG_FLAG+" = '1' and "+MESSAGE_TIME_LONG+" <= ? and "+MESSAGE_SOURCE_TYPE_INT+" = '"+SourceType.RECEIVE_MESSAGE.ordinal()+"'";
            cursor = db.rawQuery(sql, new String[]{time});
            
            if(cursor != null && cursor.moveToFirst()){
                do {
                	SIXmppMessage msg = cursor2Message(id, cursor, mUsername);
                    xmppMessages.add(msg);
                } while (cursor.moveToNext());
            }
            
            ContentValues values = new ContentValues();
            values.put(MESSAGE_NEW_MSG_FLAG, "0");
            String whereClause = MESSAGE_NEW_MSG_FLAG+" = ? and "+MESSAGE_TIME_LONG+" <= ? and "+MESSAGE_SOURCE_TYPE_INT+" = ?";
            String[] whereArgs = new String[]{"1",time,""+SourceType.RECEIVE_MESSAGE.ordinal()};
            
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(cursor);
        }
        return xmppMessages;
    }

    /**
     * Counts incoming rows flagged '1', which are the rows the stored newmsgcount is rebuilt from.
     * It takes the database as a parameter so onUpgrade can pass its own handle, and it creates
     * the table first so an empty conversation counts 0.
     */
    private int qryNewMsgCount(SQLiteDatabase mdb, String id){
        int count = 0;
        Cursor c = null;
        try {
            String tableName = MD5.bytes2hex(MD5.md5(id.getBytes()));
            
            createTableBeforInsert(mdb, tableName);
            
            String sql = "SELECT count(1) FROM " + MESSAGE_TABLE_NAME_STRING + tableName + 
                        " where "+MESSAGE_NEW_MSG_FLAG+" = '1' and "+MESSAGE_SOURCE_TYPE_INT+" = '"+SourceType.RECEIVE_MESSAGE.ordinal()+"'";
            c = mdb.rawQuery(sql, null);
            if(c!=null&&c.moveToFirst()){
                count = c.getInt(0);
            }
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }finally{
            closeCursor(c);
        }
        return count;
    }
    
    /**
     * Upgrade-time variant that writes the count through the given handle instead of the static
     * db.
     */
    private void updNewMsgCount(SQLiteDatabase mdb, String id, int count){
        try{
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NEWMSGCOUNT, count);
            String whereClause = IM_THREAD_ID_STRING+"=?";
            String[] whereArgs = new String[]{id};
            mdb.update(IM_THREAD_TABLE_NAME_STRING, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }

    /**
     * Stores the given count directly, for example 0 from updateRecvMsgView; a thread id without a
     * row updates nothing.
     */
    public void updNewMsgCount(String id, int count){
        try{
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NEWMSGCOUNT, count);
            String whereClause = IM_THREAD_ID_STRING+"=?";
            String[] whereArgs = new String[]{id};
            db.update(IM_THREAD_TABLE_NAME_STRING, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
    }
    
    /**
     * Recomputes the count from the flags and stores it, returning the count, or 0 when the query
     * failed. For example, four flagged incoming rows store and return 4.
     */
    public int updNewMsgCount(String id){
        int count = 0;
        try{
            count = qryNewMsgCount(db, id);
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NEWMSGCOUNT, count);
            String whereClause = IM_THREAD_ID_STRING+"=?";
            String[] whereArgs = new String[]{id};
            db.update(IM_THREAD_TABLE_NAME_STRING, values, whereClause, whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
        return count;
    }
    
	/**
	 * UNURGE is never written, so the method returns early for it. For URGE the update also
	 * requires the stored status to be UNURGE, so only a message not yet urged becomes urged; any
	 * other status overwrites whatever is stored.
	 */
	public synchronized void updateMessageUrgeStatus(String threadId, String packetId, UrgeStatus urgeStatus){
		try{
			if(urgeStatus.ordinal() == SIXmppMessage.UrgeStatus.UNURGE.ordinal()){
				return;
			}
            String tableName = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            ContentValues values = new ContentValues();
            values.put(MESSAGE_URGE_STATUS_INT, urgeStatus.ordinal());
            StringBuffer sb = new StringBuffer();
            sb.append(MESSAGE_PACKET_ID_STRING);
            sb.append("=?");
            String[] whereArgs = new String[]{packetId};
            // Only URGE adds a condition on the current value; for every other status the WHERE
            // matches on packet id alone.
            switch (urgeStatus) {
            	case URGE:
            		sb.append(" and ");
            		sb.append(MESSAGE_URGE_STATUS_INT);
            		sb.append("=");
            		sb.append(UrgeStatus.UNURGE.ordinal());
    				break;
    			default:
    				break;
            }
            
            db.update(MESSAGE_TABLE_NAME_STRING+tableName, values, sb.toString(), whereArgs);
        }catch(Throwable e){
            try{Log.e(Constants.LOG_TAG,e.getMessage(),e);}catch(Throwable t){t.printStackTrace();}
        }
	}
	
    /**
     * Null-safe close used in every finally block; an already closed cursor is skipped, and
     * exceptions from close are ignored.
     */
    private void closeCursor(Cursor cursor){
        try{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }catch(Exception e){}
    }
}
