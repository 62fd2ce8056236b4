/*
 * Posts plan reminder notifications and plays attendance clock-in and clock-out reminders when
 * alarm broadcasts arrive, choosing the path by the int extra "flag". Flag 0 builds a notification
 * with id 9 that opens PlanInfoActivity for the plan in the "planid" extra. Flags 1, 2, 4 and 5
 * keep the broadcast open with goAsync and post handler messages 1 to 4 one second later. The
 * handler checks stored preferences for an existing record today, plays a sound and pushes an
 * attendance notice if needed, then schedules the next alarm for that slot and finishes the
 * broadcast. The context and prefs fields set in onReceive are what the handler and hasSlotRange
 * read later.
 */
package com.pelvelix.idaoweiv7.recevier;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

/**
 * 打卡提醒接收类
 *
 */
public class AlarmClockReceiver extends BroadcastReceiver {
	/**
	 * Set on every onReceive; the delayed handler message still uses it after onReceive has
	 * returned.
	 */
	private Context context;
	/**
	 * Opened on the same store name that BootReceiver and PushMessageReceiver use; read by the
	 * handler and hasSlotRange.
	 */
	private PrefsStore prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// 初始化配置存储类
		this.prefs = new PrefsStore(this.context,"IDaoweiV7");


		// A missing "flag" extra reads as 0, so an intent without it takes the plan reminder path.
		if (intent.getIntExtra("flag", 0) == 0) {
			// 获取系统服务--得到通知栏管理类
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "idaowei");

			// 设置通知栏顶部提示小灯
			notificationBuilder.setLights(Color.GREEN, 300, 1000);
			// 设置点击后取消Notification
			notificationBuilder.setAutoCancel(true);
			//是否只响一次
			notificationBuilder.setOnlyAlertOnce(true);

			// 设置状态栏小图标
            notificationBuilder.setSmallIcon(R.mipmap.notifiction_icon);

			//判断消息通知声音是否开启
			if (!AppUtils.isNotifyAllowed(prefs)) {
				//呼吸灯
				notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
				//设置声音为静音
				notificationBuilder.setSound(null);
			} else {
                //呼吸灯
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
				//震动
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                // Builds an android.resource URI from the package name and the raw resource id, so
                // the custom sound plays instead of the system default.
                notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.recyclermessage));
			}

			//跳转Activity类
			Intent intentPlan = new Intent(context, PlanInfoActivity.class);
			//计划编号
			intentPlan.putExtra("planId", String.valueOf(intent.getIntExtra("planid", 0)));
			//通知类型--计划提醒
			intentPlan.putExtra("flag", 3);
			intentPlan.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentPlan.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intentPlan.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intentPlan.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentPlan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// 通知缩略内容
            notificationBuilder.setTicker(context.getString(R.string.app_name));
            // 通知标题
			notificationBuilder.setContentTitle(context.getString(R.string.app_name));
			// 通知内容
            notificationBuilder.setContentText(context.getString(R.string.plan_notify_notice));

			// The same id 9 is used for notify and as the PendingIntent request code, so a new
			// reminder replaces the previous one. FLAG_UPDATE_CURRENT makes the existing
			// PendingIntent carry the latest planId extra.
			notificationManager.cancel(9);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 9, intentPlan, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setWhen(System.currentTimeMillis());
			notificationManager.notify(9, notificationBuilder.build());
		} else if (intent.getIntExtra("flag", 0) == 1) {
			// Flags map to slots as 1→1, 2→2, 4→3 and 5→4, and any other flag does nothing. The
			// PendingResult from goAsync travels as msg.obj so the handler can finish the
			// broadcast after rescheduling.
			handler.sendMessageDelayed(handler.obtainMessage(1, goAsync()), 1000);
		} else if (intent.getIntExtra("flag", 0) == 2) {
			handler.sendMessageDelayed(handler.obtainMessage(2, goAsync()), 1000);
		} else if (intent.getIntExtra("flag", 0) == 4) {
			handler.sendMessageDelayed(handler.obtainMessage(3, goAsync()), 1000);
		} else if (intent.getIntExtra("flag", 0) == 5) {
			handler.sendMessageDelayed(handler.obtainMessage(4, goAsync()), 1000);
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this receiver instance.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Judged by the preference keys, slot 1 is the first on-duty time, 2 the first
			// off-duty time, 3 the second on-duty time and 4 the second off-duty time.
			switch (msg.what) {
			case 1:
				String onFirstTime = prefs.getString("work_first_on_time");
				String onFirstDate = prefs.getString("work_first_on_date");
				// The reminder can fire only while "clocknotifyflag" reads 0. Rescheduling below
				// happens either way.
				if (prefs.getInt("clocknotifyflag") == 0) {
					// Fires when there is no record for today: either the stored date differs from
					// today or the stored time is empty. For example, a date from yesterday passes
					// the check even when the time is set.
					if (!AppUtils.getToday().equals(onFirstDate) || TextUtils.isEmpty(onFirstTime)) {
						if (hasSlotRange(1)) {
							//播放自定义音频
							AppUtils.playRawSound(context, R.raw.clock);
							PushNotifier.getInstance(context).notifyAttendance();
						}
					}
				}
				
				//初始化AlarmManager--系统闹钟服务
				AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
				// Runs whether or not the reminder played, so the alarm chain for slot 1 continues
				// even when reminders are turned off.
				AppUtils.scheduleWorkAlarms(context,alarmManager, prefs, 1);
				break;
			case 2:
				String offFirstTime = prefs.getString("work_first_off_time");
				String offFirstDate = prefs.getString("work_first_off_date");
				if (prefs.getInt("clocknotifyflag") == 0) {
					if (!AppUtils.getToday().equals(offFirstDate) || TextUtils.isEmpty(offFirstTime)) {
						if (hasSlotRange(2)) {
							//播放自定义音频
							AppUtils.playRawSound(context, R.raw.clock);
							PushNotifier.getInstance(context).notifyAttendance();
						}
					}
				}
				//初始化AlarmManager--系统闹钟服务
				AlarmManager alarmManager1 = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
				AppUtils.scheduleWorkAlarms(context,alarmManager1, prefs, 2);
				break;
			case 3:
				String onSecondTime = prefs.getString("work_second_on_time");
				String onSecondDate = prefs.getString("work_second_on_date");
				if (prefs.getInt("clocknotifyflag") == 0) {
					if (!AppUtils.getToday().equals(onSecondDate) || TextUtils.isEmpty(onSecondTime)) {
						if (hasSlotRange(3)) {
							//播放自定义音频
							AppUtils.playRawSound(context, R.raw.clock);
							PushNotifier.getInstance(context).notifyAttendance();
						}
					}
				}
				//初始化AlarmManager--系统闹钟服务
				AlarmManager alarmManager2 = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
				AppUtils.scheduleWorkAlarms(context,alarmManager2, prefs, 3);
				break;
			case 4:
				String offSecondTime = prefs.getString("work_second_off_time");
				String offSecondDate = prefs.getString("work_second_off_date");
				if (prefs.getInt("clocknotifyflag") == 0) {
					if (!AppUtils.getToday().equals(offSecondDate) || TextUtils.isEmpty(offSecondTime)) {
						if (hasSlotRange(4)) {
							//播放自定义音频
							AppUtils.playRawSound(context, R.raw.clock);
							PushNotifier.getInstance(context).notifyAttendance();
						}
					}
				}
				//初始化AlarmManager--系统闹钟服务
				AlarmManager alarmManager3 = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
				AppUtils.scheduleWorkAlarms(context,alarmManager3, prefs, 4);
				break;
			default:
				break;
			}
			// The broadcast is held open by goAsync in onReceive until the next alarm is set.
			((PendingResult) msg.obj).finish();
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns false when the clock range start for the slot's shift is "-1". If
	 * "work_second_start" is "-1", there is a single shift and every slot checks the first range.
	 * Otherwise slots 1 and 2 check the first range and slots 3 and 4 check the second.
	 */
	private boolean hasSlotRange(int slotIndex) {
		if ("-1".equals(prefs.getString("work_second_start"))) {
			return !"-1".equals(prefs.getString("work_first_range_start"));
		}
		if (slotIndex == 1 || slotIndex == 2) {
			return !"-1".equals(prefs.getString("work_first_range_start"));
		}
		return !"-1".equals(prefs.getString("work_second_range_start"));
	}
}
