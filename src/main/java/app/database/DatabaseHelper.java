/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, using the file name,
 * version and table names from DatabaseConstants. onCreate builds eight tables with "create table
 * if not exists", so it can rerun on a database that already holds some of them. onUpgrade walks
 * each version step from the stored version to the new one and applies that step's tables or
 * columns. It checks DatabaseManager.hasColumn before adding each column. onDowngrade empties
 * every table and then reruns onCreate.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opens the database named by DatabaseConstants.DB_NAME at DB_VERSION with the default cursor
     * factory, so the upgrade steps below are keyed to that version.
     */
    public DatabaseHelper(Context context) {
        super(context, DatabaseConstants.DB_NAME, null, DatabaseConstants.DB_VERSION);
    }

    /**
     * Lets the caller choose the file name, cursor factory and version; the upgrade or downgrade
     * path then depends on that version instead of DB_VERSION.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs when the database file has no schema yet, and is also called from onDowngrade and from
     * upgrade step 1. Because each statement uses "if not exists", only missing tables are made,
     * and an existing table keeps its current columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建chatcolleagues数据表
        String chatCOlleaguesSql = "create table if not exists " + DatabaseConstants.TABLE_CHAT_COLLEAGUES + "("
                + "_id integer primary key autoincrement," + "user_id varchar(50),"+"phone varchar(50),"
                + "title varchar(100),"+"head_photo varchar(100)," + "nickname varchar(100),"+"first_name varchar(100)" +
                ")";
        db.execSQL(chatCOlleaguesSql);
        // 创建colleagues数据表
        String COlleaguesSql = "create table if not exists " + DatabaseConstants.TABLE_COLLEAGUES + "("
                + "_id integer primary key autoincrement," + "user_id varchar(50),"+"connect_id varchar(50),"
                + "photo varchar(100)," + "title varchar(100),"+"addressBook_name varchar(100),"+
                "company_name varchar(100),"+"phone varchar(50),"+"first_name varchar(100)" +
                ")";
        db.execSQL(COlleaguesSql);
        // 创建chatlist数据表
        String chatListSql = "create table if not exists " + DatabaseConstants.TABLE_CHAT_LIST + "("
                + "_id integer primary key autoincrement," + "type integer(20),"+"dialog_id integer(20),"+"isread integer(5),"
                                   + "msgroup_name varchar(100),"+"count_users varchar(100),"
                                   +"msgroup_id varchar(50),"+"last_time varchar(100),"
                                   +"dialog_photo varchar(100),"+"last_abstract text,"
                                   + "userid varchar(500)"+")";
        db.execSQL(chatListSql);
        // 创建chatrecord数据表
        String chatRecordSql = "create table if not exists " + DatabaseConstants.TABLE_CHAT_RECORD + "("
                + "_id integer primary key autoincrement,"
                + "dialog_id integer(50),"
                + "msg_time varchar(100),"
                + "msg_content text,"
                +"isread integer(5),"
                +"message_send_userid integer(50),"
                +"isself integer(5),"
                +"duration integer(50),"
                +"attchurl varchar(100),"
                +"message_sendphoto varchar(100),"
                +"message_sendname varchar(200),"
                +"message_id varchar(100),"
                +"attach_id varchar(100),"
                +"attach_type integer(5),"
                +"filesize varchar(100),"
                +"filename varchar(100),"
                + "msg_type integer(5)" + ")";
        // filesize and filename are also added by upgrade step 2, so a change to either column
        // must be made in both places or fresh and upgraded databases will differ.
        db.execSQL(chatRecordSql);
        // 创建connectionList数据表
        String connectionListSql = "create table if not exists " + DatabaseConstants.TABLE_CONNECTION_LIST + "("
                + "_id integer primary key autoincrement," + "connect_id varchar(50),"+"user_id varchar(50),"
                + "type integer(20),"+"name varchar(50),"
                + "title varchar(100),"+"comp_name varchar(100),"+"customer_name varchar(100),"+"time varchar(100),"
                + "phone varchar(200),"+"contact_tel varchar(200),"+"last_phone varchar(200),"+"photo varchar(100),"+
                "create_date varchar(100),"+"create_address varchar(200),"+"isHaveAccount integer(20),"+"link_uid varchar(200),"+
                "user_type integer(20),"+"email varchar(200),"+"link_cid varchar(200),"+"isHaveSaveMy integer(20)" + ")";
        // email and isHaveSaveMy are added by upgrade step 2 and link_cid by step 3; keep these
        // definitions in step with those.
        db.execSQL(connectionListSql);
        // 创建callshowlist数据表
        String callshowList = "create table if not exists " + DatabaseConstants.TABLE_CALL_SHOW_LIST + "("
                + "_id integer primary key autoincrement," + "connect_id varchar(50),"+"name varchar(50),"
                + "title varchar(100),"+"comp_name varchar(100),"+"phone varchar(200),"+"contact_tel varchar(200),"
                + "photo varchar(100)" + ")";
        // Same definition as upgrade step 4; a change here must be repeated there, or fresh and
        // upgraded databases end up with different columns.
        db.execSQL(callshowList);

        // 创建在线下载数据表
        String onlineDownInfo = "create table if not exists " + DatabaseConstants.TABLE_DOWNLOAD_INFO
                + "(_id integer PRIMARY KEY AUTOINCREMENT,thread_id integer,start_pos"
                + " integer,end_pos integer,compelete_size integer,url varchar(50))";

        // Both download tables repeat the definitions of upgrade step 5 and must stay identical to
        // them.
        db.execSQL(onlineDownInfo);
        // 创建本地下载数据表
        String localDownInfo = "create table if not exists " + DatabaseConstants.TABLE_LOCALDOWN_INFO
                + "(_id integer PRIMARY KEY AUTOINCREMENT,name varchar(30),url varchar(50),completeSize integer"
                + ",fileSize integer,status integer,type integer,course_id varchar(50))";
        db.execSQL(localDownInfo);
    }



    /**
     * Deletes every row of every table without dropping any, then calls onCreate; the tables still
     * exist, so they keep their current columns and only lose their data.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.delete(DatabaseConstants.TABLE_COLLEAGUES, null, null);
        db.delete(DatabaseConstants.TABLE_CHAT_COLLEAGUES, null, null);
        db.delete(DatabaseConstants.TABLE_CHAT_LIST, null, null);
        db.delete(DatabaseConstants.TABLE_CHAT_RECORD, null, null);
        db.delete(DatabaseConstants.TABLE_CONNECTION_LIST, null, null);
        db.delete(DatabaseConstants.TABLE_CALL_SHOW_LIST, null, null);
        db.delete(DatabaseConstants.TABLE_DOWNLOAD_INFO, null, null);
        db.delete(DatabaseConstants.TABLE_LOCALDOWN_INFO, null, null);
        onCreate(db);
    }

    /**
     * Each loop pass i applies the change from version i to i+1. For example, stored version 3
     * opened at version 7 runs steps 3, 4, 5 and 6: link_cid, the callshowlist table, the two
     * download tables, then the phone columns. Steps build on each other and must stay in
     * ascending order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion){
            for (int i = oldVersion; i < newVersion; i++) {
                switch (i) {
                    case 1:
                        // Step 1 runs the full onCreate, which already has the later tables and
                        // columns. The following steps then find them present through hasColumn or
                        // "if not exists", so nothing is added twice.
                        onCreate(db);
                        break;
                    case 2:
                        // Each column is added only when hasColumn reports it absent, so this step
                        // also works on a table that onCreate already built with the column.
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_CONNECTION_LIST, "email"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_CONNECTION_LIST + " add email varchar(200)");
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_CONNECTION_LIST, "isHaveSaveMy"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_CONNECTION_LIST + " add isHaveSaveMy integer(20)");
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_COLLEAGUES, "connect_id"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_COLLEAGUES + " add connect_id varchar(50)");
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_COLLEAGUES, "company_name"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_COLLEAGUES + " add company_name varchar(100)");
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_CHAT_RECORD, "filesize"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_CHAT_RECORD + " add filesize varchar(100)");
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_CHAT_RECORD, "filename"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_CHAT_RECORD + " add filename varchar(100)");
                        break;
                    case 3:
                        // Runs only for databases stored at version 3 or lower; onCreate already
                        // includes link_cid.
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_CONNECTION_LIST, "link_cid"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_CONNECTION_LIST + " add link_cid varchar(200)");
                        break;
                    // Adds callshowlist with the same definition as onCreate; "if not exists"
                    // skips it when step 1 already made it.
                    case 4:
                        // 创建callshowlist数据表
                        String callshowList = "create table if not exists " + DatabaseConstants.TABLE_CALL_SHOW_LIST + "("
                                + "_id integer primary key autoincrement," + "connect_id varchar(50),"+"name varchar(50),"
                                + "title varchar(100),"+"comp_name varchar(100),"+"phone varchar(200),"+"contact_tel varchar(200),"
                                + "photo varchar(100)" + ")";
                        db.execSQL(callshowList);
                        break;
                    // Adds both download tables with the same columns as onCreate.
                    case 5:
                        // 创建在线下载数据表
                        String onlineDownInfo = "create table if not exists " + DatabaseConstants.TABLE_DOWNLOAD_INFO
                                + "(_id integer PRIMARY KEY AUTOINCREMENT,thread_id integer,start_pos"
                                + " integer,end_pos integer,compelete_size integer,url varchar(50))";

                        db.execSQL(onlineDownInfo);
                        // 创建本地下载数据表
                        String localDownInfo = "create table if not exists " + DatabaseConstants.TABLE_LOCALDOWN_INFO
                                + "(_id integer PRIMARY KEY AUTOINCREMENT,name varchar(30),url varchar(50),completeSize integer"
                                + ",fileSize integer,status integer,type integer,course_id varchar(50))";
                        db.execSQL(localDownInfo);
                        break;
                    case 6:
                        // phone is added to both colleague tables, matching their definitions in
                        // onCreate.
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_CHAT_COLLEAGUES, "phone"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_CHAT_COLLEAGUES + " add phone varchar(50)");
                        if (!DatabaseManager.hasColumn(db, DatabaseConstants.TABLE_COLLEAGUES, "phone"))
                            db.execSQL("alter table " + DatabaseConstants.TABLE_COLLEAGUES + " add phone varchar(50)");
                        break;
                }
            }
        }
    }
}
