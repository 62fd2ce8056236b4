package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.database.DatabaseManager2;
import app.emoji.EmojiUtils;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.announcement.AnnouncementActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalActivity;
import com.pelvelix.idaoweiv7.activity.attendance.AttendanceActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackActivity;
import com.pelvelix.idaoweiv7.activity.deliverynote.DeliveryNoteActivity;
import com.pelvelix.idaoweiv7.activity.document.DocumentActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.ClickOutActivity;
import com.pelvelix.idaoweiv7.activity.init.SystemMessageActivity;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlansActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.QuoraActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesActivity;
import com.pelvelix.idaoweiv7.activity.table.TableActivity;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.activity.videoconferencing.VideoConferencingListActivity;
import com.pelvelix.idaoweiv7.activity.videoconferencing.VideoInviteIncallActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.vote.VoteInfoActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatListActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.service.MusicService;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

/**
 * Turns push messages into system notifications and in-app broadcasts. Each kind of notification
 * has a fixed id, and that same number is the request code of its PendingIntent. Reposting a kind
 * therefore replaces its earlier entry and its tap target. The static cancel helpers below must
 * use the same ids as the notify methods, or entries and counters drift apart.
 */
public class PushNotifier {
	public static final String ACTION_CHAT_RENAME = "com.pelvelix.idaoweiv7.activity.chatrename";
	public static final String ACTION_ORDER = "com.pelvelix.idaoweiv7.activity.order";
	public static final String ACTION_ORDER_PRC = "com.pelvelix.idaoweiv7.activity.orderprc";
	public static final String ACTION_ORDER_SEND = "com.pelvelix.idaoweiv7.activity.ordersend";
	public static final String ACTION_ORDER_REVIEW = "com.pelvelix.idaoweiv7.activity.orderreview";
	public static final String ACTION_PLAN_SUMMARY = "com.pelvelix.idaoweiv7.activity.plansummery";
	public static final String ACTION_PLAN_REPLY = "com.pelvelix.idaoweiv7.activity.planreply";
	public static final String ACTION_TASK_COUNT = "com.pelvelix.idaoweiv7.activity.taskcount";
	public static final String ACTION_TASK_SUMMARY = "com.pelvelix.idaoweiv7.activity.tasksummery";
	public static final String ACTION_TASK_REPLY = "com.pelvelix.idaoweiv7.activity.taskreply";
	public static final String ACTION_NOTICE = "com.pelvelix.idaoweiv7.activity.notice";
	public static final String ACTION_CIRCLE = "com.pelvelix.idaoweiv7.activity.circle";
	public static final String ACTION_APPROVAL = "com.pelvelix.idaoweiv7.activity.approval";
	public static final String ACTION_DOCUMENT = "com.pelvelix.idaoweiv7.activity.document";
	public static final String ACTION_VISIT_REPLY = "com.pelvelix.idaoweiv7.activity.visitreply";
	public static final String ACTION_CUSTOMER_FEEDBACK_REPLY = "com.pelvelix.idaoweiv7.activity.customerfeedbackreply"; //客户反馈
	public static final String ACTION_VISIT_PLAN_NEW = "com.pelvelix.idaoweiv7.activity.visitplan.new";
	public static final String ACTION_DAILY_NEW = "com.pelvelix.idaoweiv7.activity.daily.new";
	public static final String ACTION_TABLE_PRC = "com.pelvelix.idaoweiv7.activity.tableprc";
	public static final String ACTION_TABLE_PRC_APPOINT = "com.pelvelix.idaoweiv7.activity.tableprc.appoint";
	public static final String ACTION_SALES_REPLY = "com.pelvelix.idaoweiv7.activity.salesreply";
	public static final String ACTION_QUORA_DELETE = "com.pelvelix.idaoweiv7.activity.quora.delete"; //删除贴子
	public static final String ACTION_VISIT_PLAN_DELETE = "com.pelvelix.idaoweiv7.activity.visitplan.delete"; //拜访删除提醒
	public static final String ACTION_QUORA_REPLY = "com.pelvelix.idaoweiv7.activity.quora.reply"; //贴子评论
	public static final String ACTION_TASK_DELETE = "com.pelvelix.idaoweiv7.activity.task.delete"; //删除任务
	public static final String ACTION_CHAT_UPDATE = "com.pelvelix.idaoweiv7.activity.chat.update"; //聊天更新
	public static final String ACTION_CHAT_DELETE = "com.pelvelix.idaoweiv7.activity.chat.delete"; //聊天删除
	public static final String ACTION_CONTACT_MODIFY = "com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify"; //联系人信息修改
	public static final String ACTION_ADVERTISING_REPLY = "com.pelvelix.idaoweiv7.activity.advertising.reply";
	public static final String ACTION_GUARANTEE_ALERT = "com.pelvelix.idaoweiv7.activity.guarantee.alert"; //质保提醒
	public static final String ACTION_MAIN_VIEW_CHANGE = "com.pelvelix.idaoweiv7.activity.mainmodel.view.change"; //主视图修改推送
	public static final String ACTION_MAIN_APP_VIEW_CHANGE = "com.pelvelix.idaoweiv7.activity.mainmodel.appview.change"; //应用中视图修改推送
	public static final String ACTION_MAIN_CARD_CHANGE = "com.pelvelix.idaoweiv7.activity.maincard.change";
	public static final String ACTION_MAIN_CARD_USEFUL_CHANGE = "com.pelvelix.idaoweiv7.activity.maincard.useful.change";
	public static final String ACTION_MAIN_CARD_QUICKLY_CHANGE = "com.pelvelix.idaoweiv7.activity.maincard.quickly.change";
	public static final String ACTION_VOTE_NEW = "com.pelvelix.idaoweiv7.activity.vote.new";
	public static final String ACTION_CURRENT_LOCATION = "com.pelvelix.idaoweiv7.activity.curruntlocation";
	public static final String ACTION_CHAT = "com.pelvelix.idaoweiv7.activity.chat";
	public static final String ACTION_CHAT_COUNT = "com.pelvelix.idaoweiv7.activity.chatcount";

	/**
	 * Module ids are matched as decimal strings through String.valueOf, so the list must hold
	 * "11", not an Integer or a padded form. With an empty list, no module alert is posted.
	 * Guarantee, system message, attendance, main and music notifications do not consult this
	 * list.
	 */
	public static List<String> enabledModelIds = new ArrayList<>();
	private static PushNotifier instance;
	/**
	 * This field is static so the static cancel helpers can reach it. It stays null until the
	 * first instance is built, and until then those helpers do nothing.
	 */
	private static NotificationManager notificationManager;
	private Uri soundUri;
	private Context context;
	private NotificationCompat.Builder mainBuilder;
	private NotificationCompat.Builder musicBuilder;
	/**
	 * One builder serves every module alert, so fields carry over from one build to the next. Each
	 * notify method must set its own ticker, title, text, content intent and time, or it shows
	 * values left by the previous alert. Sound and vibration are not set per alert; they come from
	 * the last updateAlertSound call.
	 */
	private NotificationCompat.Builder alertBuilder;
	private NotificationCompat.Builder attendanceBuilder; // 考勤打开使用
	private PrefsStore prefs;
	/**
	 * Each counter holds how many pushes have been merged into one entry since it was last
	 * cleared. The text shows counter + 1 before the increment. For example, with planCount at 2
	 * the third plan push reads "...3..." and leaves planCount at 3. Counters are cleared by the
	 * matching cancel helper, resetAll and cancelEverything.
	 */
	private static int systemMessageCount = 0;
	private static int messageCount = 0;
	private static int planCount = 0;
	private static int taskCount = 0;
	private static int announcementCount = 0;
	private static int approvalCount = 0;
	private static int applyCount = 0;
	private static int customerFeedbackCount = 0;
	private static int tableCount = 0;
	private static int orderCount = 0;
	private static int taskManageCount = 0;
	private static int approvalTurnCount = 0;
	public static ArrayList<String> systemMessages = new ArrayList<String>();
	
	public PushNotifier(Context context) {
		this.context = context;
		this.prefs = new PrefsStore(this.context, "IDaoweiV7");

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		soundUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.recyclermessage);

		// All four builders post to channel "idaowei". On Android 8.0 and later, a notification
		// whose channel has not been created is not shown.
		mainBuilder = new NotificationCompat.Builder(this.context, "idaowei");
		mainBuilder.setAutoCancel(false);
		mainBuilder.setOngoing(true);
		// With only-alert-once, updating a notification that is still showing does not sound or
		// vibrate again. That is why most alert methods cancel their id right before notifying:
		// the repost counts as new and alerts again.
		mainBuilder.setOnlyAlertOnce(true);
		mainBuilder.setSmallIcon(R.mipmap.notifiction_icon);

		musicBuilder = new NotificationCompat.Builder(this.context, "idaowei");
		musicBuilder.setAutoCancel(false);
		musicBuilder.setOngoing(true);
		musicBuilder.setOnlyAlertOnce(true);
		musicBuilder.setSmallIcon(R.mipmap.notifiction_icon);

		alertBuilder = new NotificationCompat.Builder(this.context, "idaowei");
		alertBuilder.setLights(Color.GREEN, 300, 1000);
		alertBuilder.setAutoCancel(true);
		alertBuilder.setOnlyAlertOnce(true);
		alertBuilder.setSmallIcon(R.mipmap.notifiction_icon);

		attendanceBuilder = new NotificationCompat.Builder(this.context, "idaowei");
		attendanceBuilder.setLights(Color.GREEN, 300, 1000);
		attendanceBuilder.setAutoCancel(true);
		attendanceBuilder.setOnlyAlertOnce(true);
		attendanceBuilder.setSmallIcon(R.mipmap.notifiction_icon);
		attendanceBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		attendanceBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

		// Attendance reminders always carry the sound, unlike module alerts, which follow
		// updateAlertSound.
		attendanceBuilder.setSound(soundUri);
	}

	// 考勤打卡提醒
	public void notifyAttendance() {
		// Overwrites whatever module selection an earlier push left in prefs.
		this.prefs.putString("modelid", "");
		this.prefs.putString("productid", "1");
		Intent attendanceIntent = new Intent(this.context, AttendanceActivity.class);
		attendanceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		attendanceIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		attendanceIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		attendanceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		attendanceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		attendanceBuilder.setTicker(context.getString(R.string.app_name));
		attendanceBuilder.setContentTitle(context.getString(R.string.app_name));
		String s = context.getString(R.string.clock_notification_notice);
		attendanceBuilder.setContentText(s);
		// Cancelling first makes a repeated reminder alert again despite only-alert-once.
		notificationManager.cancel(28);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 28,
				attendanceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		attendanceBuilder.setContentIntent(pendingIntent);
		attendanceBuilder.setWhen(System.currentTimeMillis());
		Notification notification = attendanceBuilder.build();
		notificationManager.notify(28, notification);
	}
	// 考勤取消
	public void cancelAttendance() {
		notificationManager.cancel(28);
	}

	// 展示常驻通知栏
	public void showMainNotification() {
		// The main entry is ongoing and cannot be swiped away. Only cancelMainNotification and
		// resetAll remove it.
		notificationManager.cancel(10);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The component is whichever activity is on top when this runs, so a tap reopens that
		// screen. To follow later screens, call this again.
		ComponentName componentName = new ComponentName(this.context.getPackageName(), AppUtils.getTopActivityName(context));
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mainBuilder.setTicker(this.context.getString(R.string.app_name));
		mainBuilder.setContentTitle(this.context.getString(R.string.app_name));
		String s = this.context.getString(R.string.app_notifiction_text);
		mainBuilder.setContentText(s);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 10,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mainBuilder.setContentIntent(pendingIntent);
		Notification notification = mainBuilder.build();
		notificationManager.notify(10, notification);
	}

	// 取消常驻通知栏
	public void cancelMainNotification() {
		notificationManager.cancel(10);
	}

	// 展示音乐常驻通知栏
	public void showMusicNotification(String musicName, int playState) {
		RemoteViews notification_music_play = new RemoteViews(context.getPackageName(), R.layout.notification_music_play);
		Intent intent = new Intent(context, KnowledgeHallCourseInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The item is attached only while a player exists; otherwise the course screen opens
		// without it.
		if(MusicService.mediaPlayer != null){
			intent.putExtra("itemBean", MusicService.currentItemBean);
		}
		PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, 36, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification_music_play.setOnClickPendingIntent(R.id.notification_music_play_content, pendingIntentActivity);
		Bitmap bitmap = null;
		// A non-null currentInfoBean must have at least one author, because get(0) throws on an
		// empty authorList. The first file of that author is used as the cover.
		if(MusicService.currentInfoBean != null && MusicService.currentInfoBean.authorList.get(0).files.size() != 0){
			// The cover URL carries the current token and productid from prefs. ver must match the
			// value sent in upLoadWorkLogs.
			String coverPhotoUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl +
					"min=1&" +
					"token="+prefs.getString("token")+"&os=1&ver=9.55&productid="+prefs.getString("productid")+"&"+
					"id="+ MusicService.currentInfoBean.authorList.get(0).files.get(0).getAttach_id();
			// loadImageSync blocks the calling thread until the download ends. A null result falls
			// back to the app icon.
			bitmap = ImageLoader.getInstance().loadImageSync(coverPhotoUrl);
			if(bitmap != null){
				notification_music_play.setImageViewBitmap(R.id.notification_music_play_photo, bitmap);
			} else {
				notification_music_play.setImageViewResource(R.id.notification_music_play_photo, R.mipmap.app_icon);
			}
		} else {
			notification_music_play.setImageViewResource(R.id.notification_music_play_photo, R.mipmap.app_icon);
		}

		notification_music_play.setTextViewText(R.id.notification_music_play_name, musicName);
		// playState 为 0 表示正在播放
		if (playState == 0) {
			notification_music_play.setImageViewResource(R.id.notification_music_play_play, R.mipmap.icon_notification_music_pause);
		} else {
			notification_music_play.setImageViewResource(R.id.notification_music_play_play, R.mipmap.icon_notification_music_play);
		}

		Intent intentPlayPause;
		PendingIntent pendingIntentPlayPause;
		// playState 0 means playing: the button shows pause and sends "pause". Any other value
		// shows play and sends "play".
		if (playState == 0) {
			intentPlayPause = new Intent("pause");
			intentPlayPause.setComponent(new ComponentName("com.pelvelix.idaoweiv7",
					"com.pelvelix.idaoweiv7.recevier.MusicPlayReceiver"));
			// All five player buttons use request code 0 and flags 0, yet they stay distinct
			// PendingIntents because their actions differ, and intent matching compares the
			// action. A second call with the same action gets the existing PendingIntent back
			// unchanged, which works only because these intents carry no extras.
			pendingIntentPlayPause = PendingIntent.getBroadcast(context, 0,
					intentPlayPause, 0);
			notification_music_play.setOnClickPendingIntent(R.id.notification_music_play_play, pendingIntentPlayPause);
		} else {
			intentPlayPause = new Intent("play");
			intentPlayPause.setComponent(new ComponentName("com.pelvelix.idaoweiv7",
					"com.pelvelix.idaoweiv7.recevier.MusicPlayReceiver"));
			pendingIntentPlayPause = PendingIntent.getBroadcast(context, 0,
					intentPlayPause, 0);
			notification_music_play.setOnClickPendingIntent(R.id.notification_music_play_play, pendingIntentPlayPause);
		}

		Intent intentBackward = new Intent("backward");
		intentBackward.setComponent(new ComponentName("com.pelvelix.idaoweiv7",
				"com.pelvelix.idaoweiv7.recevier.MusicPlayReceiver"));
		PendingIntent pendingIntentBackward = PendingIntent.getBroadcast(context, 0,
				intentBackward, 0);
		notification_music_play.setOnClickPendingIntent(R.id.notification_music_play_backward, pendingIntentBackward);

		Intent intentForward = new Intent("forward");
		intentForward.setComponent(new ComponentName("com.pelvelix.idaoweiv7",
				"com.pelvelix.idaoweiv7.recevier.MusicPlayReceiver"));
		PendingIntent pendingIntentForward = PendingIntent.getBroadcast(context, 0,
				intentForward, 0);
		notification_music_play.setOnClickPendingIntent(R.id.notification_music_play_forward, pendingIntentForward);

		Intent intentCancel = new Intent("cancel");
		intentCancel.setComponent(new ComponentName("com.pelvelix.idaoweiv7",
				"com.pelvelix.idaoweiv7.recevier.MusicPlayReceiver"));
		PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, 0,
				intentCancel, 0);
		notification_music_play.setOnClickPendingIntent(R.id.notification_music_play_cancel, pendingIntentCancel);

		// The custom RemoteViews replace the standard layout. PRIORITY_MAX matters only before
		// Android 8.0, where the channel's importance takes over.
		musicBuilder.setTicker(context.getString(R.string.app_name)).setContent(notification_music_play).
				setSmallIcon(R.mipmap.app_icon).setPriority(Notification.PRIORITY_MAX);

		Notification notification = musicBuilder.build();
		// Id 36 is not touched by cancelEverything; only cancelMusicPlay and resetAll remove it.
		notificationManager.notify(36, notification);
	}

	// 取消音乐通知栏
	public void cancelMusicPlay() {
		notificationManager.cancel(36);
	}

	/**
	 * Replaces the static list shared by every instance and keeps the caller's list by reference.
	 * Later changes to that list are seen here.
	 */
	public void setEnabledModelIds(List<String> l) {
		enabledModelIds = l;
	}

	/**
	 * Removes every notification of the app, including the ongoing main (10), music (36) and
	 * attendance (28) entries, and zeroes all counters. Before any instance exists it does
	 * nothing, and the counters are not touched either.
	 */
	public static void resetAll() {
		if (notificationManager != null) {
			notificationManager.cancelAll();

			messageCount = 0;
			planCount = 0;
			taskCount = 0;
			taskManageCount = 0;
			announcementCount = 0;
			approvalCount = 0;
			applyCount = 0;
			customerFeedbackCount = 0;
			systemMessageCount = 0;
			tableCount = 0;
			orderCount = 0;
			approvalTurnCount = 0;
			systemMessages.clear();
		}
	}

	/**
	 * Removes module alerts only. Ids 10, 25, 26, 27, 28, 29 and 36 stay showing, while every
	 * counter, including taskManageCount, is zeroed.
	 */
	public static void cancelEverything() {
		if (notificationManager != null) {
			notificationManager.cancel(2);
			notificationManager.cancel(1);
			notificationManager.cancel(9);
			notificationManager.cancel(7);
			notificationManager.cancel(4);
			notificationManager.cancel(5);
			notificationManager.cancel(3);
			notificationManager.cancel(12);
			notificationManager.cancel(6);
			notificationManager.cancel(13);
			notificationManager.cancel(14);
			notificationManager.cancel(15);
			notificationManager.cancel(16);
			notificationManager.cancel(17);
			notificationManager.cancel(18);
			notificationManager.cancel(21);
			notificationManager.cancel(19);
			notificationManager.cancel(20);
			notificationManager.cancel(22);
			notificationManager.cancel(23);
			notificationManager.cancel(24);
			notificationManager.cancel(30);
			notificationManager.cancel(31);
			notificationManager.cancel(32);
			notificationManager.cancel(33);
			notificationManager.cancel(34);
			notificationManager.cancel(35);
			notificationManager.cancel(37);
			notificationManager.cancel(38);
			notificationManager.cancel(39);

			messageCount = 0;
			planCount = 0;
			taskCount = 0;
			taskManageCount = 0;
			announcementCount = 0;
			approvalCount = 0;
			applyCount = 0;
			customerFeedbackCount = 0;
			systemMessageCount = 0;
			tableCount = 0;
			orderCount = 0;
			approvalTurnCount = 0;
			systemMessages.clear();
		}
	}

	public static void cancelMessages() {
		if (notificationManager != null) {
			notificationManager.cancel(1);
			messageCount = 0;
		}
	}

	public static void cancelCustomerFeedback() {
		if (notificationManager != null) {
			notificationManager.cancel(14);
			customerFeedbackCount = 0;
		}
	}

	public static void cancelKnowledgeBase() {
		if (notificationManager != null) {
			notificationManager.cancel(39);
		}
	}

	public static void cancelProcedure() {
		if (notificationManager != null) {
			notificationManager.cancel(37);
		}
	}

	/**
	 * notifyPlan posts on id 4; this helper also clears id 9.
	 */
	public static void cancelPlans() {
		if (notificationManager != null) {
			notificationManager.cancel(9);
			notificationManager.cancel(4);
			planCount = 0;
		}
	}

	public static void cancelVisitPlan() {
		if (notificationManager != null) {
			notificationManager.cancel(15);
		}
	}

	public static void cancelDaily() {
		if (notificationManager != null) {
			notificationManager.cancel(26);
		}
	}

	/**
	 * Clears taskCount only. taskManageCount belongs to id 20 and is left as is.
	 */
	public static void cancelTaskCount() {
		if (notificationManager != null) {
			notificationManager.cancel(5);
			taskCount = 0;
		}
	}

	public static void cancelTaskAlert() {
		if (notificationManager != null) {
			notificationManager.cancel(24);
		}
	}

	public static void cancelTaskReset() {
		if (notificationManager != null) {
			notificationManager.cancel(23);
		}
	}

	public static void cancelVideoInvite() {
		if (notificationManager != null) {
			notificationManager.cancel(29);
		}
	}

	public static void cancelAnnouncement() {
		if (notificationManager != null) {
			notificationManager.cancel(3);
			announcementCount = 0;
		}
	}

	/**
	 * Clears pending (12), turn (13), apply (6) and the server-count entry (27), along with the
	 * three local counters.
	 */
	public static void cancelApprovals() {
		if (notificationManager != null) {
			notificationManager.cancel(12);
			notificationManager.cancel(13);
			notificationManager.cancel(6);
			notificationManager.cancel(27);
			approvalCount = 0;
			applyCount = 0;
			approvalTurnCount = 0;
		}
	}

	public static void cancelTable() {
		if (notificationManager != null) {
			notificationManager.cancel(21);
		}
	}

	public static void cancelTableHandle() {
		if (notificationManager != null) {
			notificationManager.cancel(18);
		}
	}

	/**
	 * Resetting tableCount makes the next notifyTableHandled open the single-record screen again.
	 */
	public static void cancelTableHandled() {
		if (notificationManager != null) {
			notificationManager.cancel(19);
			tableCount = 0;
		}
	}

	public static void cancelOrderHandle() {
		if (notificationManager != null) {
			notificationManager.cancel(16);
		}
	}

	public static void cancelOrderManage() {
		if (notificationManager != null) {
			notificationManager.cancel(17);
		}
	}

	public static void cancelDeliveryNote() {
		if (notificationManager != null) {
			notificationManager.cancel(7);
		}
	}

	/**
	 * Resetting orderCount makes the next notifyOrderStatus open the order detail again.
	 */
	public static void cancelOrderStatus() {
		if (notificationManager != null) {
			notificationManager.cancel(34);
			orderCount = 0;
		}
	}

	public static void cancelProject() {
		if (notificationManager != null) {
			notificationManager.cancel(35);
		}
	}

	public static void cancelOrderReturnHandle() {
		if (notificationManager != null) {
			notificationManager.cancel(31);
		}
	}

	public static void cancelOrderReturnManage() {
		if (notificationManager != null) {
			notificationManager.cancel(32);
		}
	}

	public static void cancelOrderReturnRefuse() {
		if (notificationManager != null) {
			notificationManager.cancel(33);
		}
	}

	public static void cancelQuora() {
		if (notificationManager != null) {
			notificationManager.cancel(22);
		}
	}

	public static void cancelSalesContract() {
		if (notificationManager != null) {
			notificationManager.cancel(30);
		}
	}

	public static void cancelVisit() {
		if (notificationManager != null) {
			notificationManager.cancel(25);
		}
	}

	public static void cancelVote() {
		if (notificationManager != null) {
			notificationManager.cancel(38);
		}
	}

	/**
	 * dispatchPushMessage calls this before every push, so a changed setting applies to the next
	 * alert. When notification sound is not allowed, only lights are kept and the sound is
	 * cleared.
	 */
	public void updateAlertSound() {
		if (!AppUtils.isNotifyAllowed(prefs)) {
			alertBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
			alertBuilder.setSound(null);
		} else {
			alertBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
			alertBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			alertBuilder.setSound(soundUri);
		}
	}

	/**
	 * The context from the first call is kept for the life of the process; later calls ignore the
	 * one they pass.
	 */
	public static PushNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new PushNotifier(context);
		}
		return instance;
	}

	/**
	 * No cancel before notify, so a second invite while id 29 is still showing updates it
	 * silently.
	 */
	public void notifyVideoConference(String title, String inviterName) {
		Intent intent = new Intent(context, VideoConferencingListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.video_conferencing));
		alertBuilder.setContentTitle(context.getString(R.string.video_conferencing));
		// The text reads inviter name, the invite string, a full-width colon, then the title in
		// brackets.
		String s = inviterName + context.getString(R.string.videoconferencing_invite_notifiction_text) + "：[" + title + "]";
		alertBuilder.setContentText(s);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context,
				29, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(29, notification);
	}

	/**
	 * func selects the module and action selects the event within it. Unknown pairs fall through
	 * without effect. Nearly every branch requires prefs "isLoginIn" to be 1.
	 */
	public void dispatchPushMessage(String message) {
		Log.e("TAG", " ");
		// 根据系统设置更新消息提示的铃声和振动
		updateAlertSound();
		int action = JsonDataParser.getIntField(message, "action");
		int func = JsonDataParser.getIntField(message, "func");

		switch (func) {
			// 聊天
			case 10:
				if (action == 1010
						|| action == 1011
						|| action == 1012) {
					ChatMessageBean bean = JsonUtils.parseNamedObjectFromString(message, "info", ChatMessageBean.class);
					// 接收消息时判断是否登录
					if (bean != null && prefs.getInt("isLoginIn") == 1) {
						// 判断当前是否在聊天页面
						String topActivityName = AppUtils.getTopActivityName(context);
						// On this dialog's own screen, only ACTION_CHAT with the dialog id is sent
						// and no notification is posted. When another dialog is open, the unread
						// count is broadcast and a notification is posted. On the chat list only
						// the count is broadcast, and elsewhere both happen.
						if ("com.pelvelix.idaoweiv7.activity.wechat.ChatActivity".equals(topActivityName)) {
							if (ChatActivity.getDialogId() == bean.dialog_id) {
								Intent intent = new Intent(ACTION_CHAT);
								intent.putExtra("dialog_id", bean.dialog_id);
								context.sendBroadcast(intent);
							}
							else {
								Intent intent = new Intent(ACTION_CHAT_COUNT);
								context.sendBroadcast(intent);
								openChatList(bean);
							}
						}
						else if ("com.pelvelix.idaoweiv7.activity.wechat.ChatListActivity".equals(topActivityName)) {
							Intent intent = new Intent(ACTION_CHAT_COUNT);
							context.sendBroadcast(intent);
						}
						else {
							Intent intent = new Intent(ACTION_CHAT_COUNT);
							context.sendBroadcast(intent);
							openChatList(bean);
						}
					}
				}
				else if (action == 1022) {
					int dialog_id = JsonDataParser.getInfoInt(message, "dialog_id");
					String group_name = JsonDataParser.getInfoField(message, "group_name");
					// 接收消息时判断是否登录
					if (prefs.getInt("isLoginIn") == 1) {
						// 判断当前是否在聊天页面
						String topActivityName = AppUtils.getTopActivityName(context);
						if ("com.pelvelix.idaoweiv7.activity.wechat.ChatActivity".equals(topActivityName)) {
							// For the open dialog, the new name travels in the broadcast extras
							// and the database is not written here. For any other dialog,
							// DatabaseManager2 is updated directly. Outside ChatActivity a rename
							// broadcast without extras follows, while inside ChatActivity for
							// another dialog nothing is broadcast.
							if (ChatActivity.getDialogId() == dialog_id) {
								Intent intent = new Intent(ACTION_CHAT_RENAME);
								intent.putExtra("dialog_id", dialog_id);
								intent.putExtra("group_name", group_name);
								context.sendBroadcast(intent);
							}
							else {
								DatabaseManager2.getInstance(context).updateChatName(dialog_id, group_name);
							}
						}
						else {
							DatabaseManager2.getInstance(context).updateChatName(dialog_id, group_name);
							Intent intent = new Intent(ACTION_CHAT_RENAME);
							context.sendBroadcast(intent);
						}
					}
				}
				else if (action == 1013) {
					// Action 1013 never posts a notification; it only refreshes the open dialog or
					// the unread count.
					ChatMessageBean bean = JsonUtils.parseNamedObjectFromString(message, "info", ChatMessageBean.class);
					if (bean != null && prefs.getInt("isLoginIn") == 1) {
						String topActivityName = AppUtils.getTopActivityName(context);
						if ("com.pelvelix.idaoweiv7.activity.wechat.ChatActivity".equals(topActivityName)) {
							if (ChatActivity.getDialogId() == bean.dialog_id) {
								Intent intent = new Intent(ACTION_CHAT);
								intent.putExtra("dialog_id", bean.dialog_id);
								context.sendBroadcast(intent);
							}
							else {
								Intent intent = new Intent(ACTION_CHAT_COUNT);
								context.sendBroadcast(intent);
							}
						}
						else {
							Intent intent = new Intent(ACTION_CHAT_COUNT);
							context.sendBroadcast(intent);
						}
					}
				}
				break;
			// 订单
			case 20:
				if (action == 2014) { // 订单核销
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER_PRC);
						context.sendBroadcast(intent);
						openOrderHandle();
					}
				}
				else if (action == 2013) { // 订单发货
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER_SEND);
						context.sendBroadcast(intent);
						openDeliveryNote();
					}
				}
				else if (action == 2015) { // 订单审核
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER_REVIEW);
						context.sendBroadcast(intent);
						openOrderReview();
					}
				}
				else if (action == 2017) { // 订单状态
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER);
						context.sendBroadcast(intent);
						openOrderStatus(message);
					}
				}
				break;
			// 计划
			case 40:
				// 4010 and 4011 only broadcast; only 4012 posts the plan notification.
				if (action == 4010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_PLAN_SUMMARY);
						context.sendBroadcast(intent);
					}
				}
				else if (action == 4011) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_PLAN_REPLY);
						context.sendBroadcast(intent);
					}
				}
				else if (action == 4012) {
					if (prefs.getInt("isLoginIn") == 1) {
						openPlans();
					}
				}
				break;
			// 任务
			case 50:
				if (action == 5010) { // 新任务
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_TASK_COUNT);
						context.sendBroadcast(intent);
						openTask();
					}
				}
				else if (action == 5011) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_TASK_SUMMARY);
						context.sendBroadcast(intent);
					}
				}
				else if (action == 5013) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_TASK_SUMMARY);
						context.sendBroadcast(intent);
						openTaskManage(JsonDataParser.getInfoField(message, "taskid"));
					}
				}
				else if (action == 5012) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_TASK_REPLY);
						context.sendBroadcast(intent);
					}
				}
				else if (action == 5014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openTaskReset(JsonDataParser.getInfoField(message, "taskid"));
					}
				}
				else if (action == 5015) {
					if (prefs.getInt("isLoginIn") == 1) {
						openTaskAlert(JsonDataParser.getInfoField(message, "taskid"));
					}
				}
				break;
			// 通知公告
			case 60:
				if (action == 6010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_NOTICE);
						context.sendBroadcast(intent);
						openAnnouncement();
					}
				}
				else if (action == 6011) {
					if (prefs.getInt("isLoginIn") == 1) {
						// The decrement is offset by the increment inside notifyAnnouncement, so
						// the count shown stays the same while the entry is reposted and alerts
						// again. For example, 3 goes to 2, the text shows 3, and the count ends at
						// 3. If module 30 is not enabled, notifyAnnouncement never runs and the
						// decrement remains.
						if (announcementCount > 0)
							announcementCount = announcementCount - 1;
						openAnnouncement();
					}
				}
				break;
			// Func 70 ignores the action and broadcasts for any action value.
			case 70: {
				if (prefs.getInt("isLoginIn") == 1) {
					Intent intent = new Intent(ACTION_CIRCLE);
					context.sendBroadcast(intent);
				}
			}
			break;
			// 审批
			case 80:
				// Funcs 80, 90, 100, 110, 280 and 310 share one scheme. The ...010 action posts
				// pending (id 12), ...011/...015 post apply (id 6), and ...014 posts turn (id 13).
				// Func 90 also counts 9017 as apply.
				if (action == 8010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 8011 || action == 8015) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 8014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			case 90:
				if (action == 9010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 9011 || action == 9015 || action == 9017) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 9014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			case 100:
				if (action == 10010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 10011 || action == 10015) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 10014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			case 110:
				if (action == 11010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 11011 || action == 11015) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 11014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			// 文档
			case 120:
				// newdocument is set to 1 for every document push, whatever the action, and even
				// when module 29 is disabled and nothing is posted.
				if (prefs.getInt("isLoginIn") == 1) {
					prefs.putInt("newdocument", 1);
					Intent intent = new Intent(ACTION_DOCUMENT);
					context.sendBroadcast(intent);
					openDocument(action);
				}
				break;
			// 拜访应用的回访
			case 130: {
				if (action == 13010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_VISIT_REPLY);
						context.sendBroadcast(intent);
					}
				}
				break;
			}
			// 客户应用--客户反馈
			case 170: {
				if (action == 17011) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_CUSTOMER_FEEDBACK_REPLY);
						context.sendBroadcast(intent);
						openCustomerFeedback();
					}
				}
				break;
			}
			case 180: {
				if (action == 18010) { // 新拜访计划
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_VISIT_PLAN_NEW);
						context.sendBroadcast(intent);
						openVisit();
					}
				}
				break;
			}
			case 190: {
				if (action == 19010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_DAILY_NEW);
						context.sendBroadcast(intent);
					}
				}
				break;
			}
			// 表单
			case 200:
				// Form actions reach the same approval notifications with different numbers: 20014
				// is pending, 20017 is apply and 20013 is turn.
				if (action == 20010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_TABLE_PRC);
						context.sendBroadcast(intent);
						openTableHandle();
					}
				}
				else if (action == 20011) {
					if (prefs.getInt("isLoginIn") == 1) {
						openTableHandled(message);
					}
				}
				else if (action == 20012) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_TABLE_PRC_APPOINT);
						context.sendBroadcast(intent);
						openTableAppoint();
					}
				}
				else if (action == 20014) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 20017) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 20013) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			// 营销应用--合同
			case 210: {
				// 21010 to 21012 only broadcast; 21013 also posts the contract notification.
				if (action == 21010 || action == 21011 || action == 21012) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_SALES_REPLY);
						context.sendBroadcast(intent);
					}
				}
				else if (action == 21013) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_SALES_REPLY);
						context.sendBroadcast(intent);
						openSales();
					}
				}
				break;
			}
			case 220: {
				if (action == 22010) { // 项目
					if (prefs.getInt("isLoginIn") == 1) {
						ProjectListItemBean projectListItemBean = new ProjectListItemBean();
						projectListItemBean.project_id = JsonDataParser.getInfoField(message, "project_id");
						projectListItemBean.rate = JsonDataParser.getInfoField(message, "rate");
						projectListItemBean.handle_user_ids = JsonDataParser.getInfoField(message, "handle_user_ids");
						projectListItemBean.project_type = 2;
						String notify_message = JsonDataParser.getInfoField(message, "message");
						openProject(projectListItemBean,notify_message);
					}
				}
				break;
			}
			// 问答
			case 240:
				if (action == 24010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_QUORA_REPLY);
						context.sendBroadcast(intent);
						openQuora();
					}
				}
				break;
			// 视频会议邀请
			case 250:
				if (action == 25010) {
					if (prefs.getInt("isLoginIn") == 1) {
						// A video invite opens the incoming-call screen at once instead of posting
						// a notification.
						openVideoInvite(JsonDataParser.getInfoField(message, "title"),
								JsonDataParser.getInfoField(message, "list_id"),
								JsonDataParser.getInfoField(message, "inviteUserName"),
								JsonDataParser.getInfoField(message, "inviteUserLogo"));
					}
				}
				break;
			// 营销应用  --- 订单退货 状态提醒
			case 260: {
				if (action == 26011) { // 退货单核销提醒
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER_PRC);
						context.sendBroadcast(intent);
						openOrderReturnHandle();
					}
				}
				else if (action == 26012) { // 退货单审核提醒
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER_REVIEW);
						context.sendBroadcast(intent);
						openOrderReturnManage();
					}
				}
				else if (action == 26013) { // 退货单拒绝提醒
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_ORDER);
						context.sendBroadcast(intent);
						openOrderReturnRefuse();
					}
				}
				break;
			}
			case 280:
				if (action == 28010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 28011 || action == 28015) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 28014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			// 质保流程提醒
			case 290:
				if (action == 29010 || action == 29011) {
					if (prefs.getInt("isLoginIn") == 1) {
						String procedureId = JsonDataParser.getInfoField(message, "procedureId");
						Intent intent = new Intent(ACTION_GUARANTEE_ALERT);
						intent.putExtra("procedure_id", procedureId);
						context.sendBroadcast(intent);
						openGuarantee(procedureId, JsonDataParser.getInfoField(message, "dataId"),
								JsonDataParser.getInfoField(message, "alertMsg"));
					}
				}
				break;
			// 投票
			case 300:
				if (action == 30010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_VOTE_NEW);
						context.sendBroadcast(intent);
						openVote(JsonDataParser.getInfoField(message, "vote_id"));
					}
				}
				break;
			case 310:
				if (action == 31010) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApprovalPending();
					}
				}
				else if (action == 31011 || action == 31015) {
					if (prefs.getInt("isLoginIn") == 1) {
						Intent intent = new Intent(ACTION_APPROVAL);
						context.sendBroadcast(intent);
						openApplyApproval();
					}
				}
				else if (action == 31014) {
					if (prefs.getInt("isLoginIn") == 1) {
						openApprovalTurn();
					}
				}
				break;
			// 公共消息
			case 10000:
				// The forced screen is started only when it is not already on top, so repeated
				// pushes do not stack copies.
				if (action == 100001) {
					if (prefs.getInt("isLoginIn") == 1) {
						String topActivityName = AppUtils.getTopActivityName(context);
						if (!"com.pelvelix.idaoweiv7.activity.init.ClickOutActivity".equals(topActivityName)) {
							Intent intent = new Intent(context, ClickOutActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
				else if (action == 100004) { // 系统消息
					// An empty or missing info string is ignored.
					String openmessage = JsonDataParser.parseInfo(message);
					if (prefs.getInt("isLoginIn") == 1 && !TextUtils.isEmpty(openmessage)) {
						notifySystemMessage(openmessage);
					}
				}
				else if (action == 100002) { // 轨迹开始
					if (prefs.getInt("isLoginIn") == 1) {
						String start_hour = JsonDataParser.getInfoField(message, "start_hour");
						String start_minute = JsonDataParser.getInfoField(message, "start_minute");
						String end_hour = JsonDataParser.getInfoField(message, "end_hour");
						String end_minute = JsonDataParser.getInfoField(message, "end_minute");
						String upload_intervals = JsonDataParser.getInfoField(message, "upload_intervals");

						// Times are joined without padding, so hour "8" and minute "5" are stored
						// as "8:5". Whatever the push holds for each field is written as is.
						prefs.putInt("isTrack", 1);
						prefs.putString("start", start_hour + ":" + start_minute);
						prefs.putString("end", end_hour + ":" + end_minute);
						prefs.putString("interval", upload_intervals);

						// If the service is not running, it is started. On Android 8.0 and later
						// it has to be started as a foreground service, and LBSService must then
						// call startForeground promptly or the system stops it. If it is already
						// running, only the broadcast is sent and the service is not restarted.
						if (!LBSService.running) {
							Intent serviceIntent = new Intent(context, LBSService.class);
							// 8.0及以上需以前台服务方式启动
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(serviceIntent);
							}
							else {
								context.startService(serviceIntent);
							}
						}
						else {
							Intent intentTrackService = new Intent("com.pelvelix.idaoweiv7.trackservice");
							context.sendBroadcast(intentTrackService);
						}
					}
				}
				else if (action == 100003) { // 轨迹结束
					if (prefs.getInt("isLoginIn") == 1) {
						String start_hour = JsonDataParser.getInfoField(message, "start_hour");
						String start_minute = JsonDataParser.getInfoField(message, "start_minute");
						String end_hour = JsonDataParser.getInfoField(message, "end_hour");
						String end_minute = JsonDataParser.getInfoField(message, "end_minute");
						String upload_intervals = JsonDataParser.getInfoField(message, "upload_intervals");

						// The end schedule is stored with isTrack 0 before the service is stopped.
						// stopService on a service that is not running has no effect.
						prefs.putInt("isTrack", 0);
						prefs.putString("start", start_hour + ":" + start_minute);
						prefs.putString("end", end_hour + ":" + end_minute);
						prefs.putString("interval", upload_intervals);

						Intent serviceIntent = new Intent(context, LBSService.class);
						context.stopService(serviceIntent);
					}
				}
				else if (action == 100005) { // 获取坐标
					// 赋值return_push_user_id
					String return_push_user_id = JsonDataParser.getInfoField(message, "return_push_user_id");
					// This is the only action here that runs without the login check. The return
					// id is stored before the location request starts.
					prefs.putString("return_push_user_id", return_push_user_id);
					LocationHelper locationHelper = new LocationHelper(context.getApplicationContext(), null, null);
					locationHelper.setMode(1);
					locationHelper.startLocation();
				}
				else if (action == 100006) { // 当前位置
					if (prefs.getInt("isLoginIn") == 1) {
						String topActivityName = AppUtils.getTopActivityName(context);
						// The raw push is forwarded only while one of the two map screens is on
						// top; otherwise it is dropped.
						if ("com.pelvelix.idaoweiv7.activity.locationmanage.LocationManageMapActivity".equals(topActivityName)
								|| "com.pelvelix.idaoweiv7.activity.customer.CustomerMapActivity".equals(topActivityName)) {
							Intent intent = new Intent(ACTION_CURRENT_LOCATION);
							intent.putExtra("message", message);
							context.sendBroadcast(intent);
						}
					}
				}
				else if (action == 100007) { // 未审批的总数
					if (prefs.getInt("isLoginIn") == 1) {
						// unReviewCount is a server total inserted verbatim and not accumulated
						// locally.
						notifyApprovalWithSound(JsonDataParser.getInfoField(message, "unReviewCount"));
					}
				}
				else if (action == 100008) { // 上传工作日志
					if (prefs.getInt("isLoginIn") == 1) {
						upLoadWorkLogs();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each open* helper posts only when its module id is in enabledModelIds. When it does post, it
	 * first writes modelid and productid into prefs. The last push that passes therefore
	 * overwrites the stored selection, whether or not the user taps the notification.
	 */
	private void openApplyApproval() {
		if (enabledModelIds.contains(String.valueOf(11))) {
			prefs.putString("modelid", String.valueOf(11));
			prefs.putString("productid", "1");
			notifyApply(new Intent(context, ApprovalActivity.class));
		}
	}

	private void openApprovalPending() {
		if (enabledModelIds.contains(String.valueOf(11))) {
			prefs.putString("modelid", String.valueOf(11));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, ApprovalActivity.class);
			intent.putExtra("flag", 1);
			notifyApproval(intent);
		}
	}

	private void openApprovalTurn() {
		if (enabledModelIds.contains(String.valueOf(11))) {
			prefs.putString("modelid", String.valueOf(11));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, ApprovalActivity.class);
			intent.putExtra("flag", 2);
			notifyApprovalTurn(intent);
		}
	}

	private void openCustomerFeedback() {
		if (enabledModelIds.contains(String.valueOf(36))) {
			prefs.putString("modelid", String.valueOf(36));
			prefs.putString("productid", "2");
			Intent intent = new Intent(context, CustomerFeedBackActivity.class);
			intent.putExtra("flag", 0);
			notifyCustomerFeedback(intent);
		}
	}

	private void openDeliveryNote() {
		if (enabledModelIds.contains(String.valueOf(26))) {
			prefs.putString("modelid", String.valueOf(26));
			prefs.putString("productid", "1");
			notifyDeliveryNote(new Intent(context, DeliveryNoteActivity.class));
		}
	}

	private void openAnnouncement() {
		if (enabledModelIds.contains(String.valueOf(30))) {
			prefs.putString("modelid", String.valueOf(30));
			prefs.putString("productid", "1");
			notifyAnnouncement(new Intent(context, AnnouncementActivity.class));
		}
	}

	private void openOrderHandle() {
		if (enabledModelIds.contains(String.valueOf(14))) {
			prefs.putString("modelid", String.valueOf(14));
			prefs.putString("productid", "1");
			notifyOrderHandle(new Intent(context, OrderHandleActivity.class));
		}
	}

	private void openOrderReview() {
		if (enabledModelIds.contains(String.valueOf(32))) {
			prefs.putString("modelid", String.valueOf(32));
			prefs.putString("productid", "2");
			Intent intent = new Intent(context, OrderManageActivity.class);
			intent.putExtra("flag", 2);
			notifyOrderManage(intent);
		}
	}

	private void openOrderReturnHandle() {
		if (enabledModelIds.contains(String.valueOf(14))) {
			prefs.putString("modelid", String.valueOf(14));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, OrderHandleActivity.class);
			intent.putExtra("flag", 2);
			notifyOrderReturnHandle(intent);
		}
	}

	private void openOrderReturnRefuse() {
		if (enabledModelIds.contains(String.valueOf(13))) {
			prefs.putString("modelid", String.valueOf(13));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, OrderActivity.class);
			intent.putExtra("flag", 3);
			notifyOrderReturnRefuse(intent);
		}
	}

	private void openOrderReturnManage() {
		if (enabledModelIds.contains(String.valueOf(32))) {
			prefs.putString("modelid", String.valueOf(32));
			prefs.putString("productid", "2");
			Intent intent = new Intent(context, OrderManageActivity.class);
			intent.putExtra("flag", 3);
			notifyOrderReturnManage(intent);
		}
	}

	private void openPlans() {
		if (enabledModelIds.contains(String.valueOf(3))) {
			prefs.putString("modelid", String.valueOf(3));
			prefs.putString("productid", "1");
			notifyPlan(new Intent(context, PlansActivity.class));
		}
	}

	private void openQuora() {
		if (enabledModelIds.contains(String.valueOf(50))) {
			prefs.putString("modelid", String.valueOf(50));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, QuoraActivity.class);
			intent.putExtra("flag", 2);
			notifyQuora(intent);
		}
	}

	private void openSales() {
		// When both 43 and 59 are enabled, the second write wins, and modelid "59" with productid
		// "2" is stored.
		if (enabledModelIds.contains(String.valueOf(43)) || enabledModelIds.contains(String.valueOf(59))) {
			if (enabledModelIds.contains(String.valueOf(43))) {
				prefs.putString("modelid", String.valueOf(43));
				prefs.putString("productid", "1");
			}
			if (enabledModelIds.contains(String.valueOf(59))) {
				prefs.putString("modelid", String.valueOf(59));
				prefs.putString("productid", "2");
			}
			Intent intent = new Intent(context, SalesActivity.class);
			intent.putExtra("flag", 5);
			notifySalesContract(intent);
		}
	}

	private void openTableHandle() {
		if (enabledModelIds.contains(String.valueOf(16))) {
			prefs.putString("modelid", String.valueOf(16));
			prefs.putString("productid", "1");
			notifyTableHandle(new Intent(context, TableHandleActivity.class));
		}
	}

	private void openTableAppoint() {
		if (enabledModelIds.contains(String.valueOf(15))) {
			prefs.putString("modelid", String.valueOf(15));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, TableActivity.class);
			intent.putExtra("flag", 1);
			notifyTable(intent);
		}
	}

	private void openTask() {
		if (enabledModelIds.contains(String.valueOf(5))) {
			prefs.putString("modelid", String.valueOf(5));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, TaskActivity.class);
			intent.putExtra("flag", 1);
			notifyTask(intent);
		}
	}

	private void openVisit() {
		if (enabledModelIds.contains(String.valueOf(25))) {
			prefs.putString("modelid", String.valueOf(25));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, VisitActivity.class);
			intent.putExtra("flag", 1);
			notifyVisitPlan(intent);
		}
	}

	private void openOrderStatus(String message) {
		if (enabledModelIds.contains(String.valueOf(13))) {
			prefs.putString("modelid", String.valueOf(13));
			prefs.putString("productid", "1");
			notifyOrderStatus(message);
		}
	}

	private void openTableHandled(String message) {
		if (enabledModelIds.contains(String.valueOf(15))) {
			prefs.putString("modelid", String.valueOf(15));
			prefs.putString("productid", "1");
			notifyTableHandled(message);
		}
	}

	private void openTaskAlert(String taskId) {
		if (enabledModelIds.contains(String.valueOf(5))) {
			prefs.putString("modelid", String.valueOf(5));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, TaskInfoActivity.class);
			intent.putExtra("recv_id", taskId);
			intent.putExtra("mainuid", prefs.getString("user_id"));
			notifyTaskAlert(intent);
		}
	}

	private void openTaskManage(String taskId) {
		if (enabledModelIds.contains(String.valueOf(6))) {
			prefs.putString("modelid", String.valueOf(6));
			prefs.putString("productid", "2");
			Intent intent = new Intent(context, TaskInfoActivity.class);
			intent.putExtra("flag", 4);
			intent.putExtra("recv_id", taskId);
			intent.putExtra("mainuid", prefs.getString("user_id"));
			notifyTaskManage(intent);
		}
	}

	private void openTaskReset(String taskId) {
		if (enabledModelIds.contains(String.valueOf(5))) {
			prefs.putString("modelid", String.valueOf(5));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, TaskInfoActivity.class);
			intent.putExtra("recv_id", taskId);
			intent.putExtra("mainuid", prefs.getString("user_id"));
			notifyTaskReset(intent);
		}
	}

	private void openVote(String id) {
		if (enabledModelIds.contains(String.valueOf(58))) {
			prefs.putString("modelid", String.valueOf(58));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, VoteInfoActivity.class);
			intent.putExtra("vote_id", id);
			notifyVote(intent);
		}
	}

	private void openDocument(int action) {
		if (enabledModelIds.contains(String.valueOf(29))) {
			prefs.putString("modelid", String.valueOf(29));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, DocumentActivity.class);
			// Any other document action opens DocumentActivity without a flag extra.
			if (action == 12010) {
				intent.putExtra("flag", 0);
			}
			else if (action == 12011) {
				intent.putExtra("flag", 1);
			}
			notifyDocument(intent);
		}
	}

	private void openProject(ProjectListItemBean bean, String message) {
		if (enabledModelIds.contains(String.valueOf(45))) {
			prefs.putString("modelid", String.valueOf(45));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, ProjectInfoActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("bean", bean);
			notifyProject(intent, message);
		}
	}

	private void openChatList(ChatMessageBean message) {
		if (enabledModelIds.contains(String.valueOf(23))) {
			prefs.putString("modelid", String.valueOf(23));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, ChatListActivity.class);
			notifyChatMessage(intent, message);
		}
	}

	/**
	 * Starting an activity from a non-activity context requires NEW_TASK, which is set here.
	 */
	private void openVideoInvite(String title, String listId, String inviterName, String inviterLogo) {
		if (enabledModelIds.contains(String.valueOf(31))) {
			prefs.putString("modelid", String.valueOf(31));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, VideoInviteIncallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("list_id", listId);
			intent.putExtra("title", title);
			intent.putExtra("inviteUserName", inviterName);
			intent.putExtra("inviteUserLogo", inviterLogo);
			context.startActivity(intent);
		}
	}

	/**
	 * Posts without checking enabledModelIds. modelid becomes "P" plus the procedure id, for
	 * example "P7"; a null id gives "Pnull".
	 */
	private void openGuarantee(String procedure_id, String data_id, String content) {
		prefs.putString("modelid", "P" + procedure_id);
		prefs.putString("productid", "1");
		Intent intent = new Intent(context, GuaranteeInfoActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("procedure_id", procedure_id);
		intent.putExtra("data_id",data_id);
		notifyProcedure(intent, content);
	}

	// 客户端播放声音
	public void notifyApprovalWithSound(String message) {
		// Plays the raw sound in addition to the notification's own sound. When called outside
		// dispatchPushMessage, that notification sound follows whatever updateAlertSound last set.
		if (enabledModelIds.contains(String.valueOf(11))) {
			prefs.putString("modelid", String.valueOf(11));
			prefs.putString("productid", "1");
			Intent intent = new Intent(context, ApprovalActivity.class);
			intent.putExtra("flag", 1);
			notifyUnreviewedApprovals(intent, message);
			AppUtils.playRawSound(context, R.raw.idaoweispsound);
		}
	}

	private void notifyProject(Intent intent, String s) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.project));
		alertBuilder.setContentTitle(context.getString(R.string.project));
		alertBuilder.setContentText(s);
		// Cancelling first makes each project push alert again, even when the previous one is
		// still showing.
		notificationManager.cancel(35);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 35,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(35, notification);
	}

	/*流程提醒*/
	private void notifyProcedure(Intent intent, String s) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.procedure));
		alertBuilder.setContentTitle(context.getString(R.string.procedure));
		alertBuilder.setContentText(s);
		notificationManager.cancel(37);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 37,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(37, notification);
	}

	private void notifyCustomerFeedback(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.customer_feedback));
		alertBuilder.setContentTitle(context.getString(R.string.customer_feedback));
		// For example, with customerFeedbackCount at 0 the text shows 1 and the counter becomes 1;
		// the next push shows 2.
		String content = context.getString(R.string.push_notifiction_content1) +
                (customerFeedbackCount + 1) +
                context.getString(R.string.push_customerfeedback_notifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(14);
		customerFeedbackCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 14,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(14, notification);
	}

	private void notifyDeliveryNote(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.delivery_note));
		alertBuilder.setContentTitle(context.getString(R.string.delivery_note));
		String content = context.getString(R.string.push_ordersendernotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(7);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 7,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(7, notification);
	}

	private void notifyPlan(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.plan));
		alertBuilder.setContentTitle(context.getString(R.string.plan));
		String content = context.getString(R.string.push_notifiction_content1) +
                (planCount + 1) +
                context.getString(R.string.push_plannotifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(4);
		planCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 4,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(4, notification);
	}

	/**
	 * The first status push since the counter was cleared opens that order's detail screen, using
	 * the "info" value as "oid". From the second push on, a tap opens the order list instead, and
	 * the old entry is cancelled so the repost alerts again.
	 */
	private void notifyOrderStatus(String message) {
		alertBuilder.setTicker(context.getString(R.string.order));
		alertBuilder.setContentTitle(context.getString(R.string.order));
		String content = context.getString(R.string.push_notifiction_content1) +
                (orderCount + 1) +
                context.getString(R.string.push_orderstatuschangenotifiction_text);
		alertBuilder.setContentText(content);
		Intent intent;
		// orderCount is still 0 here on the first push, so the increment must stay after this
		// choice.
		if (orderCount == 0) {
			intent = new Intent(context, OrderInfoActivity.class);
			intent.putExtra("oid", JsonDataParser.parseInfo(message));
		}
		else {
			intent = new Intent(context, OrderActivity.class);
			intent.putExtra("flag", 1);
			notificationManager.cancel(34);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		orderCount++;
		// Both possible targets share request code 34. They still form separate PendingIntents
		// because their components differ, so FLAG_UPDATE_CURRENT only refreshes extras within the
		// same target.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 34,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(34, notification);
	}

	private void notifyOrderManage(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.order_manage));
		alertBuilder.setContentTitle(context.getString(R.string.order_manage));
		String content = context.getString(R.string.push_ordermanagenotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(17);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 17,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(17, notification);
	}

	private void notifyOrderHandle(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.order_handle));
		alertBuilder.setContentTitle(context.getString(R.string.order_handle));
		String content = context.getString(R.string.push_orderhandlenotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(16);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 16,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(16, notification);
	}

	private void notifyOrderReturnHandle(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.goodsmanage_goods_tv_goods_return_data));
		alertBuilder.setContentTitle(context.getString(R.string.goodsmanage_goods_tv_goods_return_data));
		String content = context.getString(R.string.push_orderreturnorderhandlenotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(31);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 31,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(31, notification);
	}

	private void notifyOrderReturnManage(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.goodsmanage_goods_tv_goods_return_data));
		alertBuilder.setContentTitle(context.getString(R.string.goodsmanage_goods_tv_goods_return_data));
		String content = context.getString(R.string.push_orderreturnordermanagenotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(32);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 32,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(32, notification);
	}

	private void notifyOrderReturnRefuse(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.goodsmanage_goods_tv_goods_return_data));
		alertBuilder.setContentTitle(context.getString(R.string.goodsmanage_goods_tv_goods_return_data));
		String content = context.getString(R.string.push_orderreturnorder_refuse_notifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(33);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 33,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(33, notification);
	}

	/**
	 * Works like notifyOrderStatus. The first push opens the single record named by
	 * "tableid"/"dataid", and later ones open TableActivity with flag 1 and show the running
	 * count. cancelTableHandled clears tableCount, which brings back the single-record behaviour.
	 */
	private void notifyTableHandled(String message) {
		alertBuilder.setTicker(context.getString(R.string.table));
		alertBuilder.setContentTitle(context.getString(R.string.table));
		String content = context.getString(R.string.push_notifiction_content1) +
                (tableCount + 1) + context.getString(R.string.push_tablehavehandlenotifiction_text);
		alertBuilder.setContentText(content);
		Intent intent;
		// tableCount must be read before its increment below, or the first push would open the
		// list.
		if (tableCount == 0) {
			intent = new Intent(context, TableInfoActivity.class);
			String tableid = JsonDataParser.getInfoField(message, "tableid");
			String dataid = JsonDataParser.getInfoField(message, "dataid");
			intent.putExtra("tid", tableid);
			intent.putExtra("did", dataid);
		}
		else {
			intent = new Intent(context, TableActivity.class);
			intent.putExtra("flag", 1);
			notificationManager.cancel(19);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tableCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 19,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(19, notification);
	}

	private void notifyTable(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.table));
		alertBuilder.setContentTitle(context.getString(R.string.table));
		String content = context.getString(R.string.push_tablehandlenotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(21);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 21,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(21, notification);
	}

	private void notifyTableHandle(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.table_handle));
		alertBuilder.setContentTitle(context.getString(R.string.table_handle));
		String content = context.getString(R.string.push_tablehandlenotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(18);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 18,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(18, notification);
	}

	private void notifyTaskAlert(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.task));
		alertBuilder.setContentTitle(context.getString(R.string.task));
		String content = context.getString(R.string.push_taskalertnotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(24);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 24,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(24, notification);
	}

	private void notifyTaskManage(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.task_manage));
		alertBuilder.setContentTitle(context.getString(R.string.task_manage));
		String content = context.getString(R.string.push_taskmanage_notifiction_content1) + 
				(taskManageCount + 1) + 
				context.getString(R.string.push_taskmanage_notifiction_content2);
		alertBuilder.setContentText(content);
		// Id 20 and taskManageCount have no cancel helper of their own; only resetAll and
		// cancelEverything clear them.
		notificationManager.cancel(20);
		taskManageCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 20,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(20, notification);
	}

	// 公告数量累加显示在同一条通知中
	private void notifyAnnouncement(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		alertBuilder.setTicker(context.getString(R.string.announcement));
		alertBuilder.setContentTitle(context.getString(R.string.announcement));
		String content = context.getString(R.string.push_notifiction_content1) +
                (announcementCount + 1) +
                context.getString(R.string.push_noticenotifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(3);
		announcementCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 3,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(3, notification);
	}

	private void notifyTask(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		alertBuilder.setTicker(context.getString(R.string.task));
		alertBuilder.setContentTitle(context.getString(R.string.task));
		String content = context.getString(R.string.push_notifiction_content1) +
                (taskCount + 1) +
                context.getString(R.string.push_tasknotifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(5);
		taskCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 5,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(5, notification);
	}

	private void notifyTaskReset(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.task));
		alertBuilder.setContentTitle(context.getString(R.string.task));
		String content = context.getString(R.string.push_taskresetnotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(23);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 23,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(23, notification);
	}

	private void notifyVisitPlan(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.visit_plan));
		alertBuilder.setContentTitle(context.getString(R.string.visit_plan));
		String content = context.getString(R.string.push_visitplannotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(15);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 15,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(15, notification);
	}

	private void notifyVote(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.vote));
		alertBuilder.setContentTitle(context.getString(R.string.vote));
		String content = context.getString(R.string.push_vote_alert_notifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(38);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 38,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(38, notification);
	}

	private void notifyDocument(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.knowledge_base));
		alertBuilder.setContentTitle(context.getString(R.string.knowledge_base));
		String content = context.getString(R.string.push_document_notifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(39);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 39,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(39, notification);
	}

	private void notifyQuora(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.quora));
		alertBuilder.setContentTitle(context.getString(R.string.quora));
		String content = context.getString(R.string.push_quoranotifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(22);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 22,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(22, notification);
	}

	private void notifySalesContract(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.contract));
		alertBuilder.setContentTitle(context.getString(R.string.contract));
		String content = context.getString(R.string.push_sales_contract_billing_notifiction_text);
		alertBuilder.setContentText(content);
		notificationManager.cancel(30);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 30,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(30, notification);
	}

	private void notifyApply(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.apply));
		alertBuilder.setContentTitle(context.getString(R.string.apply));
		String content = context.getString(R.string.push_notifiction_content1) +
                (applyCount + 1) +
                context.getString(R.string.push_applynotifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(6);
		applyCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 6,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(6, notification);
	}

	private void notifyApproval(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.approval));
		alertBuilder.setContentTitle(context.getString(R.string.approval));
		String content = context.getString(R.string.push_notifiction_content1) +
                (approvalCount + 1) +
                context.getString(R.string.push_approvelnotifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(12);
		approvalCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 12,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(12, notification);
	}

	private void notifyApprovalTurn(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.approval));
		alertBuilder.setContentTitle(context.getString(R.string.approval));
		String content = context.getString(R.string.push_notifiction_content1) +
                (approvalTurnCount + 1) +
                context.getString(R.string.push_approval_turn_notifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(13);
		approvalTurnCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 13,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(13, notification);
	}

	// 未审批审核的总数
	private void notifyUnreviewedApprovals(Intent intent, String message) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alertBuilder.setTicker(context.getString(R.string.app_name));
		alertBuilder.setContentTitle(context.getString(R.string.app_name));
		// The count comes from the push rather than a local counter, for example "5" gives
		// content1 + "5" + suffix.
		String content = context.getString(R.string.push_notifiction_content1) +
                message +
                context.getString(R.string.push_approval_unreview_notifiction_content);
		alertBuilder.setContentText(content);
		notificationManager.cancel(27);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 27,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(27, notification);
	}

	/**
	 * The first system message since the last reset shows its own text. After that the entry shows
	 * a count, for example the third one reads content1 + "3" + suffix. The message is appended to
	 * the list before the intent is built, so a tap carries every message received so far.
	 */
	private void notifySystemMessage(String info) {
		systemMessages.add(info);
		String content;
		Intent intent = new Intent(context, SystemMessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putStringArrayListExtra("list", systemMessages);
		alertBuilder.setTicker(context.getString(R.string.push_systemnotifiction_text));
		alertBuilder.setContentTitle(context.getString(R.string.push_systemnotifiction_text));
		// The first post is a fresh entry and needs no cancel. Later ones cancel id 2 first so the
		// repost alerts again.
		if (systemMessageCount != 0) {
			content = context.getString(R.string.push_notifiction_content1) +
                    (systemMessageCount + 1) +
                    context.getString(R.string.push_systemnotifiction_content);
			notificationManager.cancel(2);
		}
		else {
			content = info;
		}
		alertBuilder.setContentText(content);
		systemMessageCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 2,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());
		Notification notification = alertBuilder.build();
		notificationManager.notify(2, notification);
	}

	// 解析发送消息
	private void notifyChatMessage(Intent intent, ChatMessageBean msg) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		String content;
		if (messageCount == 0) {
			alertBuilder.setTicker(msg.send_usernickname);
			alertBuilder.setContentTitle(msg.send_usernickname);
			// message_content must not be null, because startsWith is called on it directly. Only
			// the first message since messageCount was cleared gets the sender name and a preview.
			// Later ones collapse into a count under a fixed title.
			String message = msg.message_content;
			// 特殊类型的消息显示为类型摘要
			if (message.startsWith("pelvelix_weixin_location;")) {
				message = "[" + context.getString(R.string.chat_location_text) + "]";
			}
			else if (message.startsWith("pelvelix_quora_share;")) {
				message = "[" + context.getString(R.string.quora) + "]";
			}
			else if (message.startsWith("pelvelix_connection_share;")) {
				message = "[" + context.getString(R.string.connection_tv_connection_title) + "]";
			}
			else if (message.startsWith("pelvelix_outside_link_share;")) {
				message = "[" + context.getString(R.string.share) + "]";
			}
			else if (message.startsWith("pelvelix_trend_share;")) {
				message = "[" + context.getString(R.string.market_trend) + "]";
			}
			else if (!message.equals(context.getString(R.string.chat_pic)) &&
					!message.equals(context.getString(R.string.chat_voice)) &&
					!message.equals(context.getString(R.string.chat_file))) {
				// Plain text has emoji codes turned into text. The picture, voice and file
				// placeholder strings are compared exactly and wrapped in brackets instead.
				message = EmojiUtils.replaceEmojiWithText(context, message);
			}
			else {
				message = "[" + message + "]";
			}
			content = message;
		}
		else {
			alertBuilder.setTicker(context.getString(R.string.push_notifiction_message));
			alertBuilder.setContentTitle(context.getString(R.string.push_notifiction_message));
			content = context.getString(R.string.push_notifiction_content1) + (messageCount + 1) + context.getString(R.string.push_messagenotifiction_content);
			notificationManager.cancel(1);
		}

		alertBuilder.setContentText(content);
		// messageCount only ever grows here; cancelMessages, resetAll and cancelEverything are
		// what bring back the per-sender preview.
		messageCount++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alertBuilder.setContentIntent(pendingIntent);
		alertBuilder.setWhen(System.currentTimeMillis());

		Notification notification = alertBuilder.build();
		notificationManager.notify(1, notification);
	}

	/**
	 * Runs on the shared priority pool at HIGH priority and does nothing while the network is
	 * down.
	 */
	private void upLoadWorkLogs() {
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(
                Priority.HIGH) {
			@Override
			public void run() {
				if (NetworkUtil.isNetworkAvailable(context)) {
					List<String> upZipFiles = new ArrayList<>();
					File file = new File(FileUtils.getWorkLogDir());
					// The work-log directory must exist, because File.list returns null for a
					// missing path.
					String[] files = file.list();
					for (int i = 0; i < files.length; i++) {
						String filenname = files[i];
						// Only names ending in "-workLog.txt" are picked up.
						if (filenname.endsWith("-workLog.txt")) {
							upZipFiles.add(FileUtils.getWorkLogPath(filenname));
						}
					}
					if (upZipFiles.size() != 0) {
						RequestParams params = new RequestParams();
						// With three or fewer logs, all of them are sent as filedocument0 to
						// filedocument2.
						if (upZipFiles.size() <= 3) {
							for (int i = 0; i < upZipFiles.size(); i++) {
								try {
									File localFile = new File(upZipFiles.get(i));
									FileInputStream localInputStream = new FileInputStream(localFile);
									// A file that fails to open is left out, and the rest are
									// still uploaded.
									params.put("filedocument" + i, localInputStream, localFile.getName());
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else {
							// 只上传最新的三个日志文件
							Collections.sort(upZipFiles);
							// The list is sorted by name and the last three are taken. For
							// example, with five files, indexes 4, 3 and 2 are sent as
							// filedocument4, filedocument3 and filedocument2, keeping their
							// original indexes.
							for (int i = upZipFiles.size() - 1; i >= upZipFiles.size() - 3; i--) {
								try {
									File localFile = new File(upZipFiles.get(i));
									FileInputStream localInputStream = new FileInputStream(localFile);
									params.put("filedocument" + i, localInputStream, localFile.getName());
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// The os, productid and ver values here are fixed rather than read from
						// prefs; only the token comes from prefs.
						params.put("os", "1");
						params.put("productid", "1");
						params.put("ver", "9.55");
						params.put("token", prefs.getString("token"));
						CookieSpecBase localCookieSpec = new BrowserCompatSpec();
						final AsyncHttpClient client = SingleAsyncHttpClient.getAsyncHttpClient();
						String url = ApiUrls.siteBaseUrl + ApiUrls.upClientLogUrl;
						PersistentCookieStore localPersistentCookieStore = new PersistentCookieStore(context);
						// Cookies stored by PersistentCookieStore are formatted into a single
						// header string for this post.
						client.post(null, url, localCookieSpec.formatCookies(localPersistentCookieStore.getCookies()), params, null,
                                new JsonHttpResponseHandler(context) {
                                    @Override
                                    public void onFinish() {
                                        // Once this post finishes, requests registered for this
                                        // context on the shared client are cancelled.
                                        client.cancelRequests(context, true);
                                        super.onFinish();
                                    }
                                });
					}
				}
			}
		});
	}
}
