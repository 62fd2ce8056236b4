/*
 * Keeps the app's offline data in one local SQLite database: colleague lists, chat sessions and
 * their messages, dialer contacts and call-display entries, and the progress of course downloads.
 * The constructor opens the database and stores the helper and connection in static fields, so
 * every instance shares the connection of whichever instance was built last. Chat sessions keep
 * their member list as a string of space-separated user IDs, which the readers expand back into
 * colleague beans from chatcolleagues. Download progress is held per thread in download_info and
 * rolled up per URL into localdown_info. Writes that must happen together run in a transaction,
 * and download writes are also serialized on one of two lock objects.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionRecentlyItemBean;
import com.pelvelix.idaoweiv7.activity.knowledgehall.DownloadThreadInfo;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseListItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.service.KnowledgeDownloadService;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库离线数据增删改查管理   主数据库
 */
public class DatabaseManager {

	/**
	 * Static and shared by all instances; close() sets both fields to null, so a new
	 * DatabaseManager must be constructed before any other method is used again.
	 */
	private static DatabaseHelper dbHelper;
	private static SQLiteDatabase database;// 数据库
	/**
	 * Monitor for the writes that touch per-thread download rows (saveDownloadThreads,
	 * updateDownloadProgress). localDownloadLock below guards the per-file writes instead
	 * (insertLocalDownload, updateLocalDownloadStatus).
	 */
	private static final byte[] downloadLock = new byte[0];
	private static final byte[] localDownloadLock = new byte[0];
	/**
	 * Replaces the shared helper and connection each time it runs, so any instance's methods
	 * afterwards work on this newest connection.
	 */
	public DatabaseManager(Context context) {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();// 建立
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Closes the connection before the helper and nulls each one, so a second call finds both
		// null and does nothing.
		try {
			if (database != null) {
				database.close();
				database = null;
			}
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		}catch (SQLiteFullException e){
			e.printStackTrace();
		}
	}
	/**
	 * 插入同事（申请同事列表）
	 */
	public void insertColleagues(List<ColleagueItemBean> data) {
		// The old rows are deleted outside the transaction below, so if the inserts roll back the
		// table stays empty rather than keeping the previous list.
		clearColleagues();// 添加前先清空
		database.beginTransaction();// 开启事务
		try {
			for (ColleagueItemBean appModels : data) {
				ContentValues values = new ContentValues();
				values.put("user_id", appModels.getUser_id());
				values.put("connect_id", appModels.getConnect_id());
				values.put("title", appModels.getTitle());
				values.put("photo", appModels.getPhoto());
				values.put("addressBook_name", appModels.getAddressBook_name());
				values.put("company_name", appModels.getCompany_name());
				values.put("first_name", appModels.getFirst_name());
				values.put("phone", appModels.phone);
				database.insert("colleagues", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/** 插入微聊同事 */
	public void insertChatColleagues(List<ColleagueItemBean> data) {
		// Same clear-then-insert pattern as insertColleagues, but the bean's photo and
		// addressBook_name are stored in the head_photo and nickname columns of chatcolleagues.
		clearChatColleagues();
		database.beginTransaction();
		try {
			for (ColleagueItemBean appModels : data) {
				ContentValues values = new ContentValues();
				values.put("user_id", appModels.getUser_id());
				values.put("title", appModels.getTitle());
				values.put("head_photo", appModels.getPhoto());
				values.put("nickname", appModels.getAddressBook_name());
				values.put("first_name", appModels.getFirst_name());
				values.put("phone", appModels.phone);
				database.insert("chatcolleagues", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/** 清空数据 */
	public void clearAllData() {
		// These four tables are cleared unconditionally; the ones after them are checked first
		// with tableExists, so calling this on a database that lacks them does not throw.
		database.delete("colleagues", null, null);
		database.delete("chatcolleagues", null, null);
		database.delete("chatlist", null, null);
		database.delete("chatrecord", null, null);

		if(tableExists("connectionlist")){
			database.delete("connectionlist", null, null);
		}
		if(tableExists("callshowlist")){
			database.delete("callshowlist", null, null);
		}
		if(tableExists("download_info")){
			database.delete("download_info", null, null);
		}
		if(tableExists("localdown_info")){
			database.delete("localdown_info", null, null);
			// The in-memory download state held by KnowledgeDownloadService is cleared only
			// together with its table, which keeps the service from reporting downloads whose rows
			// are gone.
			KnowledgeDownloadService.courseItems.clear();
			KnowledgeDownloadService.downloadedUrls.clear();
			KnowledgeDownloadService.downloadTasks.clear();
		}

	}

	/**
	 * 判断表是否存在
	 *
	 * @param tableName
	 * @return
	 */
	private boolean tableExists(String tableName) {
		if (tableName == null) {
			return false;
		}
		boolean flag = false;
		// sqlite_master lists every table, and count(*) always returns exactly one row, so the
		// result is false only when the count is 0; the name is trimmed before the match.
		String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { tableName.trim() });
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				flag = true;
			}
		}
		cursor.close();
		return flag;
	}

	/** 清空微聊同事 */
	public void clearChatColleagues() {
		database.delete("chatcolleagues", null, null);
	}

	/** 清空同事（申请同事列表）*/
	public void clearColleagues() {
		database.delete("colleagues", null, null);
	}

	/** 更新微聊人数 */
	public void updateChatCount(String userCount, String id) {
		ContentValues values = new ContentValues();
		values.put("count_users", userCount);
		database.update("chatlist", values, "_id=? ", new String[] { id });
	}


	public int getChatIdByGroupId(String groupId) {
		// Every matching row overwrites id, so with several rows for one group the last one read
		// wins; -1 means no row matched.
		int id = -1;
		Cursor cursor =database.query(
				"chatlist", null, "msgroup_id=?",
				new String[] { groupId }, null, null, null);
		while(cursor.moveToNext())
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.close();
		return id;
	}

	/** 获取拨号盘同事 */
	public List<ConnectionListItemBean> getCallShowList() {
		List<ConnectionListItemBean> result = new ArrayList<ConnectionListItemBean>();
		Cursor cursor = database.query("callshowlist", null, null, null, null,
				null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The seven columns are read by name in the order the ConnectionListItemBean
				// constructor takes them; phone and contact_tel come back still wrapped in the
				// commas that insertCallShow adds.
				result.add(new ConnectionListItemBean(cursor.getString(cursor.getColumnIndex("connect_id")),cursor.getString(cursor.getColumnIndex("name")),cursor.getString(cursor.getColumnIndex("comp_name")),cursor.getString(cursor.getColumnIndex("title")),cursor.getString(cursor.getColumnIndex("phone")),cursor.getString(cursor.getColumnIndex("contact_tel")),cursor.getString(cursor.getColumnIndex("photo"))));
			}
		}
		cursor.close();
		return result;
	}

	/** 获取微聊列表 */
	public ArrayList<ChatJoinItemBean> getChatList() {
		ArrayList<ChatJoinItemBean> adsModels = new ArrayList<ChatJoinItemBean>();
		Cursor adsCursor = database.query("chatlist", null, null, null, null,
				null, "last_time desc");
		// Rows come newest first by last_time. For each one, the userid string is expanded into
		// member beans before the session bean is built.
		while (adsCursor.moveToNext()) {
			String joinId = adsCursor.getString(adsCursor
					.getColumnIndex("userid"));
			List<ColleagueItemBean> joins = new ArrayList<ColleagueItemBean>();
			if (!TextUtils.isEmpty(joinId)) {
				// userid holds member IDs, each followed by a space, as written by insertChat. For
				// example "12 34 " splits into "12" and "34"; Java's split drops the trailing
				// empty string, so no blank ID is looked up.
				String[] ids = joinId.split(" ");
				for (String id : ids) {
					List<ColleagueItemBean> tempJoins = findChatColleagues(id);
					joins.addAll(tempJoins);
				}
			}
			adsModels.add(new ChatJoinItemBean(adsCursor.getInt(adsCursor
					.getColumnIndex("_id")), adsCursor.getInt(adsCursor
					.getColumnIndex("type")), adsCursor.getInt(adsCursor
					.getColumnIndex("isread")), (adsCursor.getInt(adsCursor
					.getColumnIndex("dialog_id"))), adsCursor
					.getString(adsCursor.getColumnIndex("msgroup_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("count_users")), adsCursor
					.getString(adsCursor.getColumnIndex("msgroup_id")),
					adsCursor.getString(adsCursor
							.getColumnIndex("last_abstract")), adsCursor
							.getString(adsCursor.getColumnIndex("dialog_photo")), adsCursor
							.getString(adsCursor.getColumnIndex("last_time")), joins));
		}
		adsCursor.close();
		return adsModels;
	}

	/**
	 * 获取同事（申请同事列表）
	 */
	public ArrayList<ColleagueItemBean> getColleagues() {
		ArrayList<ColleagueItemBean> adsModels = new ArrayList<ColleagueItemBean>();
		Cursor adsCursor = database.query("colleagues", null, null, null, null,
				null, null);
		while (adsCursor.moveToNext()) {
			ColleagueItemBean bean = new ColleagueItemBean(adsCursor.getString(adsCursor
					.getColumnIndex("user_id")), adsCursor.getString(adsCursor
					.getColumnIndex("connect_id")),
					adsCursor.getString(adsCursor.getColumnIndex("photo")),
					adsCursor.getString(adsCursor.getColumnIndex("title")),
					adsCursor.getString(adsCursor
							.getColumnIndex("addressBook_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("company_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("first_name")));
			// getColumnIndex gives -1 when the table has no phone column, in which case bean.phone
			// is left as the constructor set it.
			int index = adsCursor.getColumnIndex("phone");
			if (index != -1) {
				bean.phone = adsCursor.getString(index);
			}
			adsModels.add(bean);
		}
		adsCursor.close();
		return adsModels;
	}

	/** 获取聊天同事  */
	public ArrayList<ColleagueItemBean> getChatColleagues() {
		ArrayList<ColleagueItemBean> adsModels = new ArrayList<ColleagueItemBean>();
		Cursor adsCursor = database.query("chatcolleagues", null, null, null, null,
				null, null);
		while (adsCursor.moveToNext()) {
			// chatcolleagues has no connect_id or company_name column, so those two constructor
			// arguments are filled with empty strings.
			ColleagueItemBean bean = new ColleagueItemBean(adsCursor.getString(adsCursor
					.getColumnIndex("user_id")),
					"",
					adsCursor.getString(adsCursor.getColumnIndex("head_photo")),
					adsCursor.getString(adsCursor.getColumnIndex("title")),
					adsCursor.getString(adsCursor
							.getColumnIndex("nickname")),
					"",
					adsCursor.getString(adsCursor
							.getColumnIndex("first_name")));

			int index = adsCursor.getColumnIndex("phone");
			if (index != -1) {
				bean.phone = adsCursor.getString(index);
			}
			adsModels.add(bean);
		}
		adsCursor.close();
		return adsModels;
	}

	private ArrayList<ColleagueItemBean> findChatColleagues(String id) {
		ArrayList<ColleagueItemBean> adsModels = new ArrayList<ColleagueItemBean>();
		Cursor adsCursor = database.query("chatcolleagues", null, "user_id=?", new String[]{id}, null,
				null, null);
		// Each stored row for the ID becomes a member bean; phone is not read here, unlike
		// getChatColleagues.
		if (adsCursor.getCount() > 0) {
			while (adsCursor.moveToNext()) {
				adsModels.add(new ColleagueItemBean(adsCursor.getString(adsCursor
						.getColumnIndex("user_id")),
						"",
						adsCursor.getString(adsCursor.getColumnIndex("head_photo")),
						adsCursor.getString(adsCursor.getColumnIndex("title")),
						adsCursor.getString(adsCursor
								.getColumnIndex("nickname")),
						"",
						adsCursor.getString(adsCursor
								.getColumnIndex("first_name"))));
			}
		}else{
			// An ID with no row in chatcolleagues still yields one bean holding only the ID, so a
			// session's member count matches its stored ID list even before the colleague data has
			// arrived.
			adsModels.add(new ColleagueItemBean(id,
					"",
					"",
					"",
					"",
					"",
					""));
		}

		adsCursor.close();
		return adsModels;
	}

	/** 根据用户id获取微聊 */
	public ChatJoinItemBean getChatByUserId(String userId) {
		ChatJoinItemBean bean =null;
		Cursor adsCursor = database.query("chatlist", null, "userid=?",
				new String[] { userId+" "}, null, null, null);
		while (adsCursor.moveToNext()) {
			String joinId = adsCursor.getString(adsCursor
					.getColumnIndex("userid"));
			List<ColleagueItemBean> joins = new ArrayList<ColleagueItemBean>();
			if (!TextUtils.isEmpty(joinId)) {
				String[] ids = joinId.split(" ");
				for (String id : ids) {
					List<ColleagueItemBean> tempJoins = findChatColleagues(id);
					joins.addAll(tempJoins);
				}
			}
			bean = new ChatJoinItemBean(adsCursor.getInt(adsCursor
					.getColumnIndex("_id")), adsCursor.getInt(adsCursor
					.getColumnIndex("type")), adsCursor.getInt(adsCursor
					.getColumnIndex("isread")), (adsCursor.getInt(adsCursor
					.getColumnIndex("dialog_id"))), adsCursor
					.getString(adsCursor.getColumnIndex("msgroup_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("count_users")), adsCursor
					.getString(adsCursor.getColumnIndex("msgroup_id")),
					adsCursor.getString(adsCursor
							.getColumnIndex("last_abstract")), adsCursor
									.getString(adsCursor.getColumnIndex("dialog_photo")), adsCursor
									.getString(adsCursor.getColumnIndex("last_time")), joins);
		}
		adsCursor.close();
		return bean;
	}

	/** 获取聊天记录的图片 */
	public ArrayList<ChatItemBean> getImageMessages(String id) {
		ArrayList<ChatItemBean> tempRs = new ArrayList<ChatItemBean>();
		// msg_type 1 together with attach_type 2 is the combination the cache-deleting methods
		// below treat as a cached image; results are newest first.
		Cursor rsCursor = database.query("chatrecord", null,
				"dialog_id=? and msg_type=? and attach_type=?",
				new String[] { id, "1", "2" }, null, null,
				"msg_time desc");
		while (rsCursor.moveToNext()) {

			tempRs.add(new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),rsCursor.getString(rsCursor
					.getColumnIndex("filename"))));

		}
		rsCursor.close();
		return tempRs;
	}

	/** 搜索文字信息 */
	public ArrayList<ChatItemBean> searchTextMessages(String value) {
		ArrayList<ChatItemBean> tempRs = new ArrayList<ChatItemBean>();
		Cursor rsCursor = database.query("chatrecord", null,
				"msg_type=? and msg_content like ?", new String[] { "0",
						"%" + value + "%" }, null, null, "msg_time desc");
		while (rsCursor.moveToNext()) {

			ChatItemBean bean = new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),
					rsCursor.getString(rsCursor.getColumnIndex("filename")));
			// getIcon is the value insertChatRecords writes to msg_content. Rows with empty
			// content or content starting with one of the five listed prefixes are dropped after
			// the query, so the list may be shorter than the row count.
			if(!TextUtils.isEmpty(bean.getIcon()) && !bean.getIcon().startsWith("pelvelix_weixin_location;") && !bean.getIcon().startsWith("pelvelix_quora_share;") && !bean.getIcon().startsWith("pelvelix_outside_link_share;") && !bean.getIcon().startsWith("pelvelix_connection_share;") && !bean.getIcon().startsWith("pelvelix_trend_share;"))
				tempRs.add(bean);
		}
		rsCursor.close();
		return tempRs;
	}

	/** 统计文字信息搜索结果数 */
	public int countTextMessages(String value) {
		int count = 0;
		Cursor rsCursor = database.query("chatrecord", null,
				"msg_type=? and msg_content like ?", new String[] { "0",
						"%" + value + "%" }, null, null, "_id desc");
		while (rsCursor.moveToNext()) {
			String content = rsCursor.getString(rsCursor
							.getColumnIndex("msg_content"));
			// Applies the same five-prefix filter to the raw msg_content, so for the same value
			// the count equals the size of the list searchTextMessages returns.
			if(!TextUtils.isEmpty(content) && !content.startsWith("pelvelix_weixin_location;") && !content.startsWith("pelvelix_quora_share;") && !content.startsWith("pelvelix_outside_link_share;") && !content.startsWith("pelvelix_connection_share;") && !content.startsWith("pelvelix_trend_share;"))
				count++;
		}
		rsCursor.close();
		return count;
	}

	/** 搜索同事 */
	public ArrayList<ColleagueItemBean> searchColleagues(String key) {
		ArrayList<ColleagueItemBean> adsModels = new ArrayList<ColleagueItemBean>();
		Cursor adsCursor = database.query("colleagues", null,
				"addressBook_name like ? or phone like ?", new String[]{"%"+key+"%","%"+key+"%"}, null, null,null);
		while (adsCursor.moveToNext()) {
			ColleagueItemBean bean = new ColleagueItemBean(adsCursor.getString(adsCursor
					.getColumnIndex("user_id")), adsCursor.getString(adsCursor
					.getColumnIndex("connect_id")),
					adsCursor.getString(adsCursor.getColumnIndex("photo")),
					adsCursor.getString(adsCursor.getColumnIndex("title")),
					adsCursor.getString(adsCursor
							.getColumnIndex("addressBook_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("company_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("first_name")));
			int index = adsCursor.getColumnIndex("phone");
			if (index != -1) {
				bean.phone = adsCursor.getString(index);
			}
			adsModels.add(bean);
		}
		adsCursor.close();
		return adsModels;
	}

	/** 查询同事 */
	public ConnectionListItemBean findCallShowByPhone(String no) {
		Cursor cur = database.query("callshowlist", null, "phone=?",
				new String[] { "," + no + "," }, null, null, null);
		ConnectionListItemBean bean = null;
		if (cur.getCount() > 0 && cur.moveToFirst())
			bean = new ConnectionListItemBean(cur.getString(cur.getColumnIndex("connect_id")),cur.getString(cur.getColumnIndex("name")),cur.getString(cur.getColumnIndex("comp_name")),cur.getString(cur.getColumnIndex("title")),cur.getString(cur.getColumnIndex("phone")),cur.getString(cur.getColumnIndex("contact_tel")),cur.getString(cur.getColumnIndex("photo")));
		cur.close();
		return bean;
	}

	/** 搜索微聊同事 */
	public ArrayList<ColleagueItemBean> searchChatColleagues(String key) {
		ArrayList<ColleagueItemBean> adsModels = new ArrayList<ColleagueItemBean>();
		Cursor adsCursor = database.query("chatcolleagues", null,
				"nickname like ? or phone like ?", new String[]{"%" + key + "%","%" +key + "%"}, null, null,
				null);
		while (adsCursor.moveToNext()) {
			ColleagueItemBean bean = new ColleagueItemBean(adsCursor.getString(adsCursor
					.getColumnIndex("user_id")),
					"",
					adsCursor.getString(adsCursor.getColumnIndex("head_photo")),
					adsCursor.getString(adsCursor.getColumnIndex("title")),
					adsCursor.getString(adsCursor
							.getColumnIndex("nickname")),
					"",
					adsCursor.getString(adsCursor.getColumnIndex("first_name")));
			int index = adsCursor.getColumnIndex("phone");
			if (index != -1) {
				bean.phone = adsCursor.getString(index);
			}
			adsModels.add(bean);
		}
		adsCursor.close();
		return adsModels;
	}

	/**
	 * 删除单条聊天记录
	 * */
	public void deleteMessageById(String id) {
		database.delete("chatrecord", "message_id=?",
				new String[] { id });
	}

	/** 获取聊天记录直到查看到某一条 */
	public ArrayList<ChatItemBean> getMessagesUpTo(String dialogId,
			String messageId) {
		ArrayList<ChatItemBean> tempRs = new ArrayList<ChatItemBean>();
		Cursor rsCursor = database.query("chatrecord", null, "dialog_id=?",
				new String[] { dialogId }, null, null, "msg_time desc");
		while (rsCursor.moveToNext()) {

			tempRs.add(new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),rsCursor.getString(rsCursor
					.getColumnIndex("filename"))));

		}
		rsCursor.close();

		// Walks the newest-first list and stops after the message whose getLastContent (the value
		// stored as message_id) equals messageId, including it. With rows m5, m4, m3, m2 and
		// messageId m3 this keeps m5, m4, m3. If nothing matches, every row is kept. messageId
		// must not be null.
		ArrayList<ChatItemBean> noreads = new ArrayList<ChatItemBean>();
		for (int i = 0; i < tempRs.size(); i++) {
			if (messageId.equals(tempRs.get(i).getLastContent())) {
				noreads.add(tempRs.get(i));
				break;
			} else {
				noreads.add(tempRs.get(i));
			}
		}
		// Reversing puts the kept messages oldest first, so the example above returns m3, m4, m5.
		Collections.reverse(noreads);
		return noreads;
	}

	/** 获取离线下载列表 */
	public List<KnowledgeHallCourseListItemBean> getLocalDownloads() {
		List<KnowledgeHallCourseListItemBean> result = new ArrayList<KnowledgeHallCourseListItemBean>();
		// This reads through the helper's readable connection rather than the static field, so it
		// does not depend on the field still being set.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select name,url,status,completeSize,fileSize,course_id,type from localdown_info",
				null);
		while (cursor.moveToNext()) {
			result.add(new KnowledgeHallCourseListItemBean(cursor.getString(cursor.getColumnIndex("name")),cursor.getString(cursor.getColumnIndex("url")),cursor.getInt(cursor.getColumnIndex("status")),cursor.getInt(cursor.getColumnIndex("completeSize")),cursor.getInt(cursor.getColumnIndex("fileSize")),cursor.getString(cursor.getColumnIndex("course_id")),cursor.getInt(cursor.getColumnIndex("type"))));
		}
		cursor.close();
		return result;
	}

	/** 获取拨号盘联系人页数（每页10条） */
	public int getConnectionPageCount() {
		Cursor cursor = database.query("connectionlist", null, null, null, null,
				null, null);
		int count = cursor.getCount();
		// Ten rows per page, rounded up: 25 rows give 25 / 10 = 2 with remainder 5, so 3 pages; 0
		// rows give 0 pages.
		int pageCount = count / 10;
		if (count % 10 > 0)
			pageCount++;
		cursor.close();
		return pageCount;
	}

	/** 添加微聊 */
	public long insertChat(ChatJoinItemBean bean) {
		ContentValues values = new ContentValues();
		// The bean's getters are written to the columns exactly as paired here, and getChatList
		// reads the columns back by the same names.
		values.put("type", bean.getDialogId());
		values.put("dialog_id", bean.getSortIndex());
		values.put("msgroup_name", bean.getName());
		values.put("count_users", bean.getAvatar());
		values.put("msgroup_id", bean.getRemark());
		values.put("last_time", bean.getCreator());
		values.put("last_abstract", bean.getLastMessage());
		values.put("dialog_photo", bean.getTime());
		values.put("isread", bean.getMemberCount());
		List<ColleagueItemBean> ls = bean.getMembers();

		if (ls != null && ls.size() != 0) {
			// Builds the space-terminated ID list that getChatList splits: members 12 and 34
			// become "12 34 ". With no members, userid is not put at all. The return value is the
			// new row id, or -1 if the insert failed.
			StringBuffer sb = new StringBuffer();
			for (ColleagueItemBean item : ls) {
				sb.append(item.getUser_id());
				sb.append(" ");
			}
			values.put("userid", sb.toString());
		}
		return database.insert("chatlist", null, values);
	}

	/** 获取本地下载名称 */
	public String getLocalDownloadName(String url) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select name from localdown_info where url=?",
						new String[] { url });
		// Returns the first matching name, or an empty string when no row has this URL.
		if (cursor.moveToNext()) {
			String name = cursor.getString(0);
			cursor.close();
			return name;
		} else{
			cursor.close();
			return "";
		}
	}

	/** 查找拨号盘同事 */
	public boolean hasCallShow(String no) {
		try {
			// Same comma-wrapped exact match as findCallShowByPhone; any exception, for example a
			// missing table, is reported as false.
			Cursor cur = database.query("callshowlist", null, "phone=?",
					new String[] { "," + no + "," }, null, null, null);
			boolean result = cur.moveToNext();
			cur.close();
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/** 查询是否未在下载 */
	public boolean isNotDownloading(String url) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select count(*) from download_info where url=?",
						new String[] { url });
		boolean result = false;
		// count(*) always yields one row, so moveToFirst succeeds; true means no per-thread rows
		// exist for the URL.
		cursor.moveToFirst();
		if (cursor.getInt(0) == 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/** 根据路径删除下载 */
	public void deleteDownloadByUrl(String url) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Both deletes share one transaction, so the per-thread rows and the per-file row are
		// removed together; if either throws, neither delete is kept.
		db.beginTransaction();
		try {
			db.delete("download_info", "url=?", new String[] { url });
			db.delete("localdown_info", "url=?", new String[] { url });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 将某条微聊信息置为已读
	 *
	 * @param dialogId
	 */
	public void markChatRead(int dialogId) {
		// Only positive dialog IDs are written; 0 or negative values change nothing.
		if (dialogId > 0) {
			ContentValues values = new ContentValues();
			values.put("isread", 1);
			database.update("chatlist", values, "dialog_id=? ",
					new String[] { String.valueOf(dialogId) });
		}
	}

	/** 更新微聊 */
	public void updateChat(ChatJoinItemBean bean) {
		ContentValues values = new ContentValues();
		values.put("type", bean.getDialogId());
		values.put("dialog_id", bean.getSortIndex());
		values.put("msgroup_name", bean.getName());
		values.put("count_users", bean.getAvatar());
		values.put("msgroup_id", bean.getRemark());
		values.put("last_time", bean.getCreator());
		values.put("last_abstract", bean.getLastMessage());
		values.put("dialog_photo", bean.getTime());
		List<ColleagueItemBean> ls = bean.getMembers();

		if (ls != null && ls.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (ColleagueItemBean item : ls) {
				sb.append(item.getUser_id());
				sb.append(" ");
			}
			values.put("userid", sb.toString());
		} else {
			// Unlike insertChat and updateChatByBean, an empty member list clears userid here.
			// This method also does not write isread and finds the row by _id taken from
			// getGroupId.
			values.put("userid", "");
		}
		database.update("chatlist", values, "_id=? ",
				new String[] { String.valueOf(bean.getGroupId()) });
	}

	/** 更新头像 */
	public void updatePhotoForUser(String photo, String userId, int dialogId) {
		ContentValues values = new ContentValues();
		values.put("photo", photo);
		database.update("colleagues", values, "user_id=? ",
				new String[] { userId });

		ContentValues values1 = new ContentValues();
		values1.put("message_sendphoto", photo);
		database.update("chatrecord", values1, "message_send_userid=? ",
				new String[] { userId });

		ContentValues values2 = new ContentValues();
		values2.put("head_photo", photo);
		database.update("chatcolleagues", values2, "user_id=? ",
				new String[] { userId });

		// A dialogId of 0 skips the session row, so only the colleague, message and chat-colleague
		// photos change.
		if (dialogId != 0) {
			ContentValues values3 = new ContentValues();
			values3.put("dialog_photo", photo);
			database.update("chatlist", values3, "dialog_id=? ",
					new String[] { String.valueOf(dialogId) });
		}
	}

	/** 删除微聊 */
	public void deleteChat(String itemId) {
		database.delete("chatlist", "_id=?", new String[] { itemId });
	}

	/** 插入聊天信息 */
	public void insertChatRecords(List<ChatItemBean> records) {
		// The whole batch is one transaction, so an exception part way through drops every row of
		// the batch. SQLiteDatabase.insert itself returns -1 instead of throwing, so a single
		// rejected row is skipped without aborting the rest.
		database.beginTransaction();
		try {
			for (ChatItemBean record : records) {
				ContentValues values = new ContentValues();
				values.put("dialog_id", record.getDialogId());
				values.put("msg_time", record.getRemark());
				values.put("msg_content", record.getIcon());
				values.put("attchurl", record.getTime());
				values.put("message_send_userid", record.getName());
				values.put("isread", record.getCount());
				values.put("msg_type", record.getType());
				values.put("duration", record.getUnread());
				values.put("isself", record.getTop());
				values.put("message_sendphoto", record.getAvatar());
				values.put("message_sendname", record.getLastTime());
				values.put("message_id", record.getLastContent());
				values.put("attach_id", record.getSummary());
				values.put("attach_type", record.getStatus());
				values.put("filesize", record.getSourceUrl());
				values.put("filename", record.getExtra());
				database.insert("chatrecord", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/** 获取下载线程 */
	public List<DownloadThreadInfo> getDownloadThreads(String url) {
		List<DownloadThreadInfo> result = new ArrayList<DownloadThreadInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=?",
						new String[] { url });
		while (cursor.moveToNext()) {
			// Columns are read by position, in the order of the select list: thread_id, start_pos,
			// end_pos, compelete_size, url.
			result.add(new DownloadThreadInfo(cursor.getInt(0), cursor
					.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor
					.getString(4)));
		}
		cursor.close();
		return result;
	}

	/** 保存下载线程 */
	public void saveDownloadThreads(List<DownloadThreadInfo> list) {
		// Holding downloadLock stops these inserts from interleaving with updateDownloadProgress;
		// any SQLException rolls back the whole list.
		synchronized (downloadLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (DownloadThreadInfo info : list) {
					db.execSQL(
									"insert into download_info(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)",
									new Object[] { info.threadId, info.startPos,
											info.endPos, info.completeSize, info.url });
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}


	/**
	 * 删除微聊及其聊天记录和图片缓存
	 */
	public void deleteChatAndRecords(String chatId, String dialogId) {
		// The session row is found by its _id, while its messages are found by dialogId, so the
		// caller must pass both keys of the same session.
		database.delete("chatlist", "_id=?", new String[] { chatId});

		ArrayList<ChatItemBean> records = new ArrayList<ChatItemBean>();
		Cursor rsCursor = database.query("chatrecord", null, "dialog_id=?",
				new String[] { dialogId }, null, null, "_id desc");
		while (rsCursor.moveToNext()) {
			records.add(new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),rsCursor.getString(rsCursor
					.getColumnIndex("filename"))));
		}
		rsCursor.close();


		// Cached image files are named after attach_id (getSummary) plus ".jpg" in
		// FileUtils.getImageDir(). They are removed before the rows, because the rows are the only
		// record of the names.
		for (int i = 0; i < records.size(); i++) {
			ChatItemBean record = records.get(i);
			// Only msg_type 1 with attach_type 2 has a file. When isself is 1 an empty attach_id
			// skips the row; when isself is 0 the file is tried without that check; any other
			// isself value is left alone.
			if (record.getTop() == 1 && record.getType() == 1 && record.getStatus() == 2 && !TextUtils.isEmpty(record.getSummary())) {
				File file = new File(FileUtils.getImageDir());
				File cacheFile = new File(file.getPath(), record.getSummary() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} else if ((record.getTop() == 0) && (record.getType() == 1) && record.getStatus() == 2) {
				File file = new File(FileUtils.getImageDir());
				File cacheFile = new File(file.getPath(), record.getSummary() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			}
		}
		// Message rows are deleted only after the file loop, so a failure while deleting files
		// leaves the records still present.
		database.delete("chatrecord", "dialog_id=?",
				new String[] { dialogId });
	}

	/**
	 * 判断是否有该微聊
	 *
	 * @param dialogId
	 */
	public boolean hasChat(int dialogId) {
		boolean result = false;
		Cursor cursor = database.query("chatlist", null,
				"dialog_id=?", new String[] { String.valueOf(dialogId) },
				null, null, null);
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		return result;
	}

	public void updateChatByBean(ChatJoinItemBean bean) {
		ContentValues values = new ContentValues();
		values.put("type", bean.getDialogId());
		values.put("dialog_id", bean.getSortIndex());
		values.put("msgroup_name", bean.getName());
		values.put("count_users", bean.getAvatar());
		values.put("msgroup_id", bean.getRemark());
		values.put("last_time", bean.getCreator());
		values.put("last_abstract", bean.getLastMessage());
		values.put("dialog_photo", bean.getTime());
		values.put("isread", bean.getMemberCount());
		List<ColleagueItemBean> ls = bean.getMembers();

		if (ls != null && ls.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (ColleagueItemBean item : ls) {
				sb.append(item.getUser_id());
				sb.append(" ");
			}
			values.put("userid", sb.toString());
		}
		// The row is found by dialog_id using getSortIndex, the same value written into dialog_id
		// above, so this cannot move a session to a different dialog ID.
		database.update("chatlist", values, "dialog_id=? ",
				new String[] { String.valueOf(bean.getSortIndex()) });
	}

	/**
	 * 根据会话id删除微聊及其聊天记录和图片缓存
	 *
	 * @param dialogId
	 */
	public void deleteChatByDialogId(String dialogId) {
		// Same steps as deleteChatAndRecords, but the session row is also found by dialog_id, so a
		// single key is enough.
		database.delete("chatlist", "dialog_id=?",
				new String[] { dialogId });
		ArrayList<ChatItemBean> records = new ArrayList<ChatItemBean>();
		Cursor rsCursor = database.query("chatrecord", null, "dialog_id=?",
				new String[] { dialogId }, null, null, "_id desc");
		while (rsCursor.moveToNext()) {
			records.add(new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),rsCursor.getString(rsCursor
					.getColumnIndex("filename"))));
		}
		rsCursor.close();

		for (int i = 0; i < records.size(); i++) {
			ChatItemBean record = records.get(i);
			if (record.getTop() == 1 && record.getType() == 1 && record.getStatus() == 2 && !TextUtils.isEmpty(record.getSummary())) {
				File file = new File(FileUtils.getImageDir());
				File cacheFile = new File(file.getPath(), record.getSummary() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} else if ((record.getTop() == 0) && (record.getType() == 1) && record.getStatus() == 2) {
				File file = new File(FileUtils.getImageDir());
				File cacheFile = new File(file.getPath(), record.getSummary() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			}
		}
		database.delete("chatrecord", "dialog_id=?",
				new String[] { dialogId });
	}

	/** 获取聊天记录的文字 */
	public ArrayList<ChatItemBean> searchTextMessagesInDialog(
			String dialogId, String value) {
		ArrayList<ChatItemBean> tempRs = new ArrayList<ChatItemBean>();
		Cursor rsCursor = database.query("chatrecord", null,
				"dialog_id=? and msg_type=? and msg_content like ?",
				new String[] { dialogId, "0", "%" + value + "%" }, null, null,
				"msg_time desc");
		while (rsCursor.moveToNext()) {

			ChatItemBean bean = new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),rsCursor.getString(rsCursor
					.getColumnIndex("filename")));
			if(!TextUtils.isEmpty(bean.getIcon()) && !bean.getIcon().startsWith("pelvelix_weixin_location;") && !bean.getIcon().startsWith("pelvelix_quora_share;") && !bean.getIcon().startsWith("pelvelix_outside_link_share;") && !bean.getIcon().startsWith("pelvelix_connection_share;") &&!bean.getIcon().startsWith("pelvelix_trend_share;"))
				tempRs.add(bean);
		}
		rsCursor.close();
		return tempRs;
	}

	/** 按条数限制获取聊天信息 */
	public ArrayList<ChatItemBean> getChatRecords(int dialogId,
			String id) {
		ArrayList<ChatItemBean> tempRs = new ArrayList<ChatItemBean>();
		// id is passed as the LIMIT clause, so "20" keeps the 20 newest messages of the dialog;
		// because it is raw LIMIT text, an "offset,count" string also works.
		Cursor rsCursor = database.query("chatrecord", null, "dialog_id=?",
				new String[] { String.valueOf(dialogId) }, null, null,
				"msg_time desc", id);
		while (rsCursor.moveToNext()) {
			tempRs.add(new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("dialog_id")), rsCursor.getString(rsCursor
					.getColumnIndex("message_send_userid")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_time")), rsCursor
					.getString(rsCursor.getColumnIndex("msg_content")),
					rsCursor.getString(rsCursor.getColumnIndex("attchurl")),
					rsCursor.getInt(rsCursor.getColumnIndex("isread")),
					rsCursor.getInt(rsCursor.getColumnIndex("msg_type")),
					rsCursor.getInt(rsCursor.getColumnIndex("duration")),
					rsCursor.getInt(rsCursor.getColumnIndex("isself")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendphoto")),
					rsCursor.getString(rsCursor
							.getColumnIndex("message_sendname")),
					rsCursor.getString(rsCursor.getColumnIndex("message_id")),
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, rsCursor.getString(rsCursor.getColumnIndex("filesize")),rsCursor.getString(rsCursor
					.getColumnIndex("filename"))));

		}
		rsCursor.close();
		// The newest-first page is reversed so callers get it oldest first.
		Collections.reverse(tempRs);
		return tempRs;
	}

	/**
	 * 更新微聊名
	 *
	 * @param dialogId
	 * @param name
	 */
	public void updateChatName(int dialogId, String name) {
		ContentValues values = new ContentValues();
		values.put("msgroup_name", name);
		database.update("chatlist", values, "dialog_id=? ",
				new String[] { String.valueOf(dialogId) });
	}

	/** 更新拨号盘联系人 */
	public void updateConnection(ConnectionRecentlyItemBean callModels) {
		ContentValues values = new ContentValues();
		values.put("name", callModels.name);
		values.put("title", callModels.title);
		values.put("comp_name", callModels.comp_name);
		values.put("customer_name", callModels.customer_name);
		values.put("phone", callModels.phone);
		values.put("contact_tel", callModels.contact_tel);
		values.put("email", callModels.email);
		values.put("isHaveSaveMy", callModels.isHaveSaveMy);
		values.put("link_cid", callModels.link_cid);
		// The row is found by the pair connect_id and user_id; columns not listed here, such as
		// time or photo, keep their stored values.
		database.update("connectionlist", values,
				"connect_id=? and user_id=? ",
				new String[] { callModels.connect_id, callModels.user_id });
	}

	/** 获取聊天，根据id */
	public ChatJoinItemBean getChatByDialogId(int dialogId) {
		ChatJoinItemBean bean =null;
		Cursor adsCursor = database.query("chatlist", null, "dialog_id=?",
				new String[] { String.valueOf(dialogId) }, null, null, null);
		while (adsCursor.moveToNext()) {
			String joinId = adsCursor.getString(adsCursor
					.getColumnIndex("userid"));
			List<ColleagueItemBean> joins = new ArrayList<ColleagueItemBean>();
			if (!TextUtils.isEmpty(joinId)) {
				String[] ids = joinId.split(" ");
				for (String id : ids) {
					List<ColleagueItemBean> tempJoins = findChatColleagues(id);
					joins.addAll(tempJoins);
				}
			}
			bean = new ChatJoinItemBean(adsCursor.getInt(adsCursor
					.getColumnIndex("_id")),
					adsCursor.getInt(adsCursor.getColumnIndex("type")),
					adsCursor.getInt(adsCursor.getColumnIndex("isread")),
					(adsCursor.getInt(adsCursor.getColumnIndex("dialog_id"))),
					adsCursor.getString(adsCursor
							.getColumnIndex("msgroup_name")),
					adsCursor.getString(adsCursor
							.getColumnIndex("count_users")),
					adsCursor.getString(adsCursor.getColumnIndex("msgroup_id")),
					adsCursor.getString(adsCursor
							.getColumnIndex("last_abstract")),
					adsCursor.getString(adsCursor
							.getColumnIndex("dialog_photo")),
					adsCursor.getString(adsCursor.getColumnIndex("last_time")),
					joins
					);
		}
		adsCursor.close();
		return bean;
	}

	/** 删除过期记录（h为保留小时数） */
	public void deleteExpiredRecords(String h) {
		ArrayList<ChatItemBean> records = new ArrayList<ChatItemBean>();
		Cursor rsCursor = database.query("chatrecord", null, null, null,
				null, null, null);
		while (rsCursor.moveToNext()) {
			// Only the fields needed for expiry and cache cleanup are loaded. The first argument
			// holds the row's _id, which getDialogId later returns for the delete.
			records.add(new ChatItemBean(rsCursor.getInt(rsCursor
					.getColumnIndex("_id")), "", rsCursor.getString(rsCursor
					.getColumnIndex("msg_time")), "", "", 0, rsCursor
					.getInt(rsCursor.getColumnIndex("msg_type")), 0, rsCursor
					.getInt(rsCursor.getColumnIndex("isself")), "", "", "",
					rsCursor.getString(rsCursor.getColumnIndex("attach_id")),
					rsCursor.getInt(rsCursor.getColumnIndex("attach_type")), 1,
					null, "", ""));
		}
		rsCursor.close();
		List<ChatItemBean> deletes = new ArrayList<ChatItemBean>();
		for (int i = 0; i < records.size(); i++) {
			double time = AppUtils.getMillisBetween(records.get(i).getRemark(),
					AppUtils.getDateTime());
			// h is hours, converted to milliseconds: "24" gives 24 * 60 * 1000 * 60 = 86,400,000,
			// so any message at least a day old is selected. A non-numeric h makes parseDouble
			// throw before anything is deleted.
			if(time >= Double.parseDouble(h)*60*1000*60)
				deletes.add(records.get(i));
		}
		// Each expired row is deleted on its own, outside any transaction, and then its cached
		// image file is removed using the same rules as deleteChatAndRecords.
		for (int i = 0; i < deletes.size(); i++) {
			ChatItemBean record = deletes.get(i);
			// 此处构造时第一个参数存放的是记录的_id
			database.delete("chatrecord", "_id=?",
					new String[] { String.valueOf(record.getDialogId()) });
			if (record.getTop() == 1 && record.getType() == 1 && record.getStatus() == 2 && !TextUtils.isEmpty(record.getSummary())) {
				File file = new File(FileUtils.getImageDir());
				File cacheFile = new File(file.getPath(), record.getSummary() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} else if ((record.getTop() == 0) && (record.getType() == 1) && record.getStatus() == 2) {
				File file = new File(FileUtils.getImageDir());
				File cacheFile = new File(file.getPath(), record.getSummary() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			}
		}
	}

	/** 删除拨号盘联系人 */
	public void deleteConnection(String itemId,String userID) {
		database.delete("connectionlist", "connect_id=? and user_id=?",
				new String[] { itemId,userID });
	}

	/** 删除同事 */
	public void deleteCallShowByPhone(String number) {
		database.delete("callshowlist", "phone=?",
				new String[] { "," + number + "," });
	}

	/** 清空拨号盘同事 */
	public void clearCallShow() {
		database.delete("callshowlist", null, null);
	}

	/** 查找存在的拨号盘联系人 */
	public boolean hasConnection(String no,String userID) {
		Cursor cursor = database.query("connectionlist", null,
				"connect_id=? and user_id=?", new String[] { no,userID }, null,
				null, null);
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	/** 插入拨号盘联系人 */
	public void insertConnection(ConnectionRecentlyItemBean value) {
		ContentValues values = new ContentValues();
		values.put("connect_id", value.connect_id);
		values.put("user_id", value.user_id);
		values.put("type", value.type);
		values.put("name", value.name);
		values.put("title", value.title);
		values.put("comp_name", value.comp_name);
		values.put("customer_name", value.customer_name);
		values.put("time", value.time);
		values.put("phone", value.phone);
		values.put("contact_tel", value.contact_tel);
		values.put("last_phone", value.last_phone);
		values.put("isHaveAccount", value.isHaveAccount);
		values.put("photo", value.photo);
		values.put("create_date", value.create_date);
		values.put("create_address", value.create_address);
		values.put("link_uid", value.link_uid);
		values.put("user_type", value.user_type);
		values.put("email", value.email);
		values.put("isHaveSaveMy", value.isHaveSaveMy);
		values.put("link_cid", value.link_cid);
		database.insert("connectionlist", null, values);


		/****限制本地拨号盘缓存条数****/
		Cursor connectionCursor = database.query("connectionlist", null, null, null, null, null, null);
		// After each insert, if the table holds 1001 or more rows, the first row the unordered
		// query returns is deleted. This removes one row per insert, so the table stays at about
		// 1000 rows.
		if(connectionCursor.getCount()>=1001 && connectionCursor.moveToFirst()) {
			deleteConnectionById(connectionCursor.getInt(connectionCursor.getColumnIndex("_id")));
		}
		connectionCursor.close();
	}

	/** 获取拨号盘联系人 */
	public ArrayList<ConnectionRecentlyItemBean> getConnections(String userId,
			int position) {

		ArrayList<ConnectionRecentlyItemBean> adsModels = new ArrayList<ConnectionRecentlyItemBean>();
		// Pages are ten rows, newest _id first: position 2 gives LIMIT "20,10", which is rows 21
		// to 30 of this user's list.
		Cursor adsCursor = database.query("connectionlist", null,
				"user_id=?", new String[]{userId}, null,
				null, "_id desc", (position * 10) + ",10");
		while (adsCursor.moveToNext()) {
			adsModels.add(new ConnectionRecentlyItemBean(adsCursor.getInt(adsCursor
					.getColumnIndex("_id")), adsCursor.getString(adsCursor
					.getColumnIndex("connect_id")), adsCursor.getInt(adsCursor
					.getColumnIndex("type")), adsCursor.getString(adsCursor
					.getColumnIndex("user_id")), adsCursor.getString(adsCursor
					.getColumnIndex("name")), adsCursor.getString(adsCursor
					.getColumnIndex("title")), adsCursor.getString(adsCursor
					.getColumnIndex("comp_name")), adsCursor.getString(adsCursor
					.getColumnIndex("customer_name")), adsCursor.getString(adsCursor
					.getColumnIndex("time")), adsCursor.getString(adsCursor
					.getColumnIndex("phone")), adsCursor.getString(adsCursor
					.getColumnIndex("contact_tel")), adsCursor.getString(adsCursor
					.getColumnIndex("last_phone")), adsCursor.getInt(adsCursor
					.getColumnIndex("isHaveAccount")), adsCursor.getString(adsCursor
					.getColumnIndex("photo")),adsCursor.getString(adsCursor.getColumnIndex("create_date")),adsCursor.getString(adsCursor.getColumnIndex("create_address")),adsCursor.getString(adsCursor.getColumnIndex("link_uid")),adsCursor.getInt(adsCursor.getColumnIndex("user_type")),adsCursor.getString(adsCursor.getColumnIndex("email")),adsCursor.getInt(adsCursor.getColumnIndex("isHaveSaveMy")),adsCursor.getString(adsCursor
					.getColumnIndex("link_cid"))));
		}
		adsCursor.close();
		return adsModels;
	}


	/**
	 * 根据联系人id和用户id获取拨号盘联系人
	 * @param connectId
	 * @param userId
	 * @param position
	 * @return
	 */
	public ArrayList<ConnectionRecentlyItemBean> getConnectionsByIds(String connectId,String userId,
			int position) {

		ArrayList<ConnectionRecentlyItemBean> adsModels = new ArrayList<ConnectionRecentlyItemBean>();
		Cursor adsCursor = database.query("connectionlist", null,
				"connect_id=? and user_id=?", new String[]{connectId,userId}, null,
				null, "_id desc", (position * 10) + ",10");
		// Same paging as getConnections, but narrowed to one connect_id, so normally only the
		// first page has rows.
		if(adsCursor.getCount() > 0) {
			while (adsCursor.moveToNext()) {
				adsModels.add(new ConnectionRecentlyItemBean(adsCursor.getInt(adsCursor
						.getColumnIndex("_id")), adsCursor.getString(adsCursor
						.getColumnIndex("connect_id")), adsCursor.getInt(adsCursor
						.getColumnIndex("type")), adsCursor.getString(adsCursor
						.getColumnIndex("user_id")), adsCursor.getString(adsCursor
						.getColumnIndex("name")), adsCursor.getString(adsCursor
						.getColumnIndex("title")), adsCursor.getString(adsCursor
						.getColumnIndex("comp_name")), adsCursor.getString(adsCursor
						.getColumnIndex("customer_name")), adsCursor.getString(adsCursor
						.getColumnIndex("time")), adsCursor.getString(adsCursor
						.getColumnIndex("phone")), adsCursor.getString(adsCursor
						.getColumnIndex("contact_tel")), adsCursor.getString(adsCursor
						.getColumnIndex("last_phone")), adsCursor.getInt(adsCursor
						.getColumnIndex("isHaveAccount")), adsCursor.getString(adsCursor
						.getColumnIndex("photo")), adsCursor.getString(adsCursor.getColumnIndex("create_date")), adsCursor.getString(adsCursor.getColumnIndex("create_address")), adsCursor.getString(adsCursor.getColumnIndex("link_uid")), adsCursor.getInt(adsCursor.getColumnIndex("user_type")), adsCursor.getString(adsCursor.getColumnIndex("email")), adsCursor.getInt(adsCursor.getColumnIndex("isHaveSaveMy")), adsCursor.getString(adsCursor
						.getColumnIndex("link_cid"))));
			}
		}
		adsCursor.close();
		return adsModels;
	}


	/**
	 * 删除拨号盘联系人  by主键id
	 * @param connectId
	 */
	public void deleteConnectionById(int connectId){
		database.delete("connectionlist", "_id=?",
				new String[] { String.valueOf(connectId) });
	}


	/**
	 * 按照主键id删除拨号盘联系人
	 * @param ls
	 * @return
     */
	public boolean deleteConnections(List<String> ls) {
		boolean delete = false;
		for (int i = 0; i < ls.size(); i++) {
			// Reports true if at least one ID deleted exactly one row; IDs that match nothing are
			// skipped without error.
			int ue = database.delete("connectionlist", "_id=?",
					new String[] { ls.get(i) });
			if (ue == 1)
				delete = true;
		}
		return delete;
	}

	/** 插入拨号盘同事 */
	public void insertCallShow(ConnectionListItemBean bean) {
		ContentValues values = new ContentValues();
		values.put("connect_id", bean.connect_id);
		values.put("name", bean.name);
		values.put("title", bean.title);
		values.put("comp_name", bean.company_name);
		// Both numbers are stored wrapped in commas so that the phone=? lookups, which wrap their
		// argument the same way, match the whole value and not part of it.
		values.put("phone", "," + bean.phone + ",");
		values.put("contact_tel", "," + bean.contact_tel + ",");
		values.put("photo",bean.photo);
		database.insert("callshowlist", null, values);
	}

	public static boolean hasColumn(SQLiteDatabase db, String table,
			String column) {
		// The query is used only to learn the table's columns; getColumnIndex returns -1 when the
		// column is absent.
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		int index = cursor.getColumnIndex(column);
		cursor.close();
		if (index != -1) {
			return true;
		} else {
			return false;
		}
	}

	/** 插入离线下载中 */
	public void insertLocalDownload(KnowledgeHallCourseListItemBean item) {
		synchronized (localDownloadLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// The type column is not set here, so it keeps its column default until another
				// write changes it.
				db.execSQL(
								"insert into localdown_info (name,url,completeSize,fileSize,status,course_id) values(?,?,?,?,?,?)",
								new Object[] { item.title, item.fileURL,
										item.completeSize, item.fileSize,
										item.downloadStatus,
										item.course_id });
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/** 更新下载进度 */
	public void updateDownloadProgress(int threadId, int pos, String url,Context context) {
		// downloadLock keeps these two statements from interleaving with saveDownloadThreads or
		// another progress update for the same download.
		synchronized (downloadLock) {
			Object[] updateArgs = new Object[] { pos, threadId, url };
			String url1 = "update localdown_info set completeSize = "
					+ "(select sum(compelete_size) from download_info where url = ? group by url) where url = ?";
			Object[] updateArgs1 = new Object[] { url, url };
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Records this thread's progress as pos; the argument order pos, threadId, url
				// matches the three placeholders.
				db.execSQL(
								"update download_info set compelete_size=? where thread_id=? and url=?",
								updateArgs);
				// Recomputes the file's total from all its threads: threads at 100 and 250 make
				// completeSize 350. This must run after the thread update above so the sum
				// includes the new pos.
				db.execSQL(url1, updateArgs1);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

	}

	/** 更新下载状态 */
	public void updateLocalDownloadStatus(int completeSize, int status, String url) {
		synchronized (localDownloadLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(
								"update localdown_info set completeSize=?,status=? where url=?",
								new Object[] { completeSize, status, url });
				// Removing the per-thread rows in the same transaction makes isNotDownloading
				// return true for this URL once the status is saved.
				db.delete("download_info", "url=?", new String[] { url });
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}

		}
	}
}
