/*
 * Holds the names shared by the SQLite layer: the database file name, its schema version and the
 * table names that DatabaseHelper creates and migrates.
 */
package app.database;

public class DatabaseConstants {

	public final static String DB_NAME = "IDaowei.db";//数据库名字

	/**
	 * Raising this value makes DatabaseHelper.onUpgrade run its steps from the stored version up
	 * to this one.
	 */
	public final static int DB_VERSION = 7;

    public final static String TABLE_CHAT_COLLEAGUES = "chatcolleagues";

    public final static String TABLE_COLLEAGUES = "colleagues";

    public final static String TABLE_CHAT_LIST = "chatlist";

    public final static String TABLE_CHAT_RECORD = "chatrecord";

    public final static String TABLE_CONNECTION_LIST= "connectionlist";

    public final static String TABLE_CALL_SHOW_LIST= "callshowlist";

    /**
     * 在线下载任务信息表名
     */
    public final static String TABLE_DOWNLOAD_INFO = "download_info";

    /**
     * 本地下载任务信息表名
     */
    public final static String TABLE_LOCALDOWN_INFO = "localdown_info";
}
