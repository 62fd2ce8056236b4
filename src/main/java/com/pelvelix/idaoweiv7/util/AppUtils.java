/*
 * Static helpers for an Android attendance app: they parse, compare and format date and time
 * strings, measure the screen and convert units, format money and counts, draw QR bitmaps, and set
 * attendance reminder alarms. The attendance path runs through PrefsStore keys. syncWorkRules and
 * syncClockRange fetch shifts and clock windows from the server, and saveWorkRules and
 * saveClockRange store them as "HH:mm" strings, with "-1" marking a missing shift or window.
 * saveClockRecords stores today's punches, and both scheduleWorkAlarms and updateWorkStatusText
 * read all of these keys. The alarm schedulers use PendingIntent request codes 1, 2, 4 and 5,
 * which cancelAlarms and logout rely on to clear them. Many of the date helpers catch parse errors
 * and return a fixed fallback instead of throwing.
 */
package com.pelvelix.idaoweiv7.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.database.DatabaseManager2;
import app.notification.PushNotifier;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.PrintWebViewActivity;
import com.pelvelix.idaoweiv7.activity.init.AttendTimeRange;
import com.pelvelix.idaoweiv7.activity.init.LoginResponse;
import com.pelvelix.idaoweiv7.activity.init.ClockRange;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.recevier.AlarmClockReceiver;
import com.pelvelix.idaoweiv7.service.DownloadService;
import com.pelvelix.idaoweiv7.service.KnowledgeDownloadService;
import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.service.MusicService;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds only static methods and one constant, so callers never need an instance and no state is
 * kept between calls beyond what is written to PrefsStore or AlarmManager.
 */
public class AppUtils {

	// 赤道半径(米)
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Time.setToNow reads the device clock in the default time zone; "%d" is strftime's
	 * zero-padded day of month, so the ninth gives "09".
	 */
	public static String getDayOfMonth() {
		Time t = new Time();
		t.setToNow();
		return t.format("%d");
	}

	/**
	 * "%m" gives the zero-padded month, "01" to "12".
	 */
	public static String getMonthOfYear() {
		Time t = new Time();
		t.setToNow();
		return t.format("%m");
	}

	/**
	 * 24-hour clock with zero padding, e.g. "08:05"; isNotifyAllowed feeds this into
	 * parseTimeToInt.
	 */
	public static String getTimeHourMinute() {
		Time t = new Time();
		t.setToNow();
		return t.format("%H:%M");
	}

	public static String getTimeHourMinuteSecond() {
		Time t = new Time();
		t.setToNow();
		return t.format("%H:%M:%S");
	}

	//切换键盘显示状态
	public static void toggleKeyboard(Activity activity) {
		// With no focused view there is nothing to type into, so the call does nothing.
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		View view = activity.getCurrentFocus();
		if(view == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//获取本周开始日期
	@SuppressLint("SimpleDateFormat")
	public static String getWeekStartDate() {
		// Stepping back one day before setting DAY_OF_WEEK to Monday (value 2) makes a Sunday
		// count with the week before it. With a Sunday-first week, a Sunday first becomes
		// Saturday, and setting Monday then lands six days before the original Sunday. Any day
		// from Monday to Saturday lands on the Monday of its own Monday-to-Sunday week.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.DAY_OF_WEEK, 2);
		return formatter.format(calendar.getTime());
	}

	//	获得系统日期（年-月）
	public static String getYearMonth() {
		// Zero-padded year and month joined by a dash, the same "yyyy-MM" shape that
		// isMonthEarlier and getMonthsBetween parse.
		Time t = new Time();
		t.setToNow();
		return t.format("%Y-%m");
	}

	//	获得系统日期（下个月）
	@SuppressLint("SimpleDateFormat")
	public static String getNextMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries into the year, so from December the result is January of the next
		// year.
		calendar.add(Calendar.MONTH, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		return formatter.format(calendar.getTime()); // 要加一个月的时间,这是下一个月的时间
	}

	//	获得系统日期时间
	public static String getDateTime() {
		// "yyyy-MM-dd HH:mm:ss" in the default time zone; normalizeDateTime falls back to this
		// value when its input won't parse.
		Time t = new Time();
		t.setToNow();
		return t.format("%Y-%m-%d %H:%M:%S");
	}

	//	获得系统日期时间（精确到分）
	public static String getDateHourMinute() {
		Time t = new Time();
		t.setToNow();
		return t.format("%Y-%m-%d %H:%M");
	}

	//	获得系统日期
	public static String getToday() {
		Time t = new Time();
		t.setToNow();
		return t.format("%Y-%m-%d");
	}

	//	获得系统年份
	public static String getYear() {
		Time t = new Time();
		t.setToNow();
		return t.format("%Y");
	}

	/**
	 * 判断两个时间之间是否满足>6分钟
	 * @param begin 开始时间：yyyy-MM-dd HH:mm
	 * @param end 结束时间：yyyy-MM-dd HH:mm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isOverSixMinutesApart(String begin, String end) {
		// Both strings must match "yyyy-MM-dd HH:mm", so every difference is a whole number of
		// minutes.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			// The order of the two times doesn't matter because of abs. "> 6" means at least 7
			// minutes apart, so 10:00 and 10:06 give false while 10:00 and 10:07 give true.
			long diff = Math.abs((endTime - beginTime) / 60000);
			if (diff > 6) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A string that won't parse counts as far enough apart.
			return true;
		}
	}

	//	获取手机型号
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	//	unix时间戳格式化
	public static String formatUnixTime(String unixTime, String patten) {
		// Null or empty patterns fall back to the full date-time form.
		if (TextUtils.isEmpty(patten)){
			patten = "yyyy-MM-dd HH:mm:ss";
		}
		// The input is whole seconds as a decimal string; a non-numeric value throws
		// NumberFormatException to the caller. Multiplying by 1000 gives the milliseconds that
		// Date expects.
		Long l = Long.parseLong(unixTime);
		l = l * 1000;
		return new SimpleDateFormat(patten, Locale.getDefault()).format(new Date(l));
	}

	//	毫秒值格式化
	public static String formatTimeHourMinute(long l) {
		Time t = new Time();
		// Time.set(long) takes epoch milliseconds; the result uses the device's default time zone.
		t.set(l);
		return t.format("%H:%M");
	}

	//	毫秒值格式化
	public static String formatDateTimeFromMillis(long l) {
		Time t = new Time();
		t.set(l);
		return t.format("%Y-%m-%d %H:%M:%S");
	}

	//	标准化时间格式
	@SuppressLint("SimpleDateFormat")
	public static String normalizeDateTime(String dateString){
		String result = "";
		// Parsing and formatting again normalises the input to the fixed pattern. Single-digit
		// fields such as month 1 or hour 8 come back zero-padded, text after the seconds is
		// ignored, and lenient parsing rolls values over, so a month of 13 becomes January of the
		// next year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			result = dateFormat.format(dateFormat.parse(dateString));
		}catch (ParseException e){
			e.printStackTrace();
			// Unparseable input is replaced by the current date and time instead of an empty
			// string.
			result = getDateTime();
		}
		return result;
	}

	//	返回两个时间(月-日)相差的天数
	@SuppressLint("SimpleDateFormat")
	public static int getDaysBetweenMonthDay(String beginmonthday, String endmonthday) {
		// With no year in the pattern, both dates fall in the same default year. "03-01" to
		// "03-11" gives 10, while "12-31" to "01-01" gives -364 rather than 1.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		try {
			Date beginDate = df.parse(beginmonthday);
			Date endDate = df.parse(endmonthday);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();

			// The millisecond gap is divided by one day and truncated toward zero. Any parse
			// failure returns 0, the same as equal dates.
			return (int) ((endTime - beginTime) / (1000 * 60 * 60 * 24));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	//	根据月份获取季度
	public static int getQuarter(String monthDate) {
		// "04" parses to 4. Non-numeric input throws NumberFormatException, which is not caught,
		// and numbers outside 1..12 map to 0.
		int month = Integer.parseInt(monthDate);
		switch (month) {
			case 1:
			case 2:
			case 3:
				return 1;
			case 4:
			case 5:
			case 6:
				return 2;
			case 7:
			case 8:
			case 9:
				return 3;
			case 10:
			case 11:
			case 12:
				return 4;
			default:
				return 0;
		}
	}

	//	回到Home界面
	public static void goHome(Context context) {
		// FLAG_ACTIVITY_NEW_TASK is required when the context isn't an Activity; together with
		// CATEGORY_HOME it brings up the launcher and leaves the app's task in the background.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(home);
	}

	/**
	 * 判断时间(12:00)前后关系，结束时间早于开始时间返回true
	 * @param begin 开始时间
	 * @param end 结束时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isClockTimeEarlier(String begin, String end) {
		// Both times are parsed onto the same epoch day, so only the time of day counts. Begin
		// "12:00" with end "09:30" gives true, and equal times give false. Parse failure also
		// returns true.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		try {
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			long diff = endTime - beginTime;
			if (diff < 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 判断月份(2012-10)前后关系，结束月份早于开始月份返回true
	 * @param begin 开始时间
	 * @param end 结束时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isMonthEarlier(String begin, String end) {
		// Month precision only: two dates in the same month compare equal and give false.
		// Unparseable input gives true.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		try {
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			long diff = endTime - beginTime;
			if (diff < 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 判断日期(2012-10-12)前后关系，结束日期早于开始日期返回true
	 * @param begin 开始时间
	 * @param end 结束时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isDateEarlier(String begin, String end) {
		// Equal dates give false. Unparseable input gives true, as in the other "Earlier" helpers.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			long diff = endTime - beginTime;
			if (diff < 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 计算两个时间之间是否满足>60分钟
	 * @param begin   开始时间：yyyy-MM-dd HH:mm
	 * @param end   结束时间：yyyy-MM-dd HH:mm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isOverOneHourApart(String begin, String end) {
		// Order doesn't matter because of abs. "> 60" needs at least 61 minutes, so 09:00 and
		// 10:00 give false and 09:00 and 10:01 give true.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			long diff = Math.abs((beginTime - endTime) / 60000);
			if (diff > 60) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	//根据日期字符串获取星期
	@SuppressLint("SimpleDateFormat")
	public static String getChineseWeekday(String timeStr) {
		// On a parse error date stays null and the exception is only printed, so timeStr must hold
		// a valid "yyyy-MM-dd" date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		try {
			date = format.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance(); //获得一个日历

		cal.setTime(date); //设置为解析出的日期
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting one indexes weekDays
		// from "周日" at 0.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1; //指示一个星期中的某天。
		return weekDays[dayOfWeek];
	}

	/**
	 * Android10 通过getDeviceId()获取不到设备id，改成如下
	 * @param context
	 * @return
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getDeviceId2(Context context) {
		// Below Android 10 the telephony id is read only when READ_PHONE_STATE is granted; without
		// it the result is an empty string.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			String res1 = "";
			if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				res1 = tm.getDeviceId();
			}
			return res1;
		} else {
			// The "+" chain is string concatenation from left to right, so each length % 10 adds
			// one digit instead of being summed. The result is "35" followed by twelve digits
			// taken from build property lengths, which are stable for a given device build.
			String deviceId = "35" +
					Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
					Build.SUPPORTED_ABIS.length % 10 + Build.DEVICE.length() % 10 +
					Build.DISPLAY.length() % 10 + Build.ID.length() % 10 +
					Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
					Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 +
					Build.TYPE.length() % 10 + Build.USER.length() % 10;
			// If reading the serial throws, for example for lack of permission, the literal
			// assigned here is hashed instead.
			String serial="idaowei";
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					serial = Build.getSerial();
				} else {
					serial = Build.SERIAL;
				}
			}catch (Exception e){
			}
			// Each 32-bit hashCode is widened into one 64-bit half of the UUID, so the same inputs
			// give the same id string on every call.
			return new UUID(deviceId.hashCode(), serial.hashCode()).toString();
		}
	}

	/**
	 * 格式化月日
	 * @param date
	 * @return
	 */
	public static String formatMonthDay(String date){
		// Expects exactly 10 characters in "yyyy-MM-dd" shape and slices out the month and day
		// with their leading zeros: "…-03-07" becomes "03月07日". Null or any other length returns a
		// single space.
		if (date != null && date.length() == 10){
			return date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
		}else{
			return " ";
		}
	}

	/**
	 * 格式化正整型HH:mm时间
	 * @param hourandmin
	 * @return
	 */
	public static String formatHourMinuteInt(int hourandmin){
		// The int packs hours times 100 plus minutes, the inverse of parseTimeToInt: 830 gives
		// "08:30" and 1705 gives "17:05". saveClockRange and saveWorkRules store server ints
		// through this method.
		String m_hour = String.valueOf(hourandmin/100);
		m_hour = m_hour.length() == 1 ? "0" + m_hour : m_hour;
		String m_min = String.valueOf(hourandmin%100);
		m_min = m_min.length() == 1 ? "0" + m_min : m_min;
		return m_hour + ":" + m_min;
	}

	/**
	 * 返回两个时间相差的毫秒数
	 *
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getMillisBetween(String beginTime, String endTime) {
		// Signed result: negative when endTime is earlier. A parse failure returns 0, the same as
		// identical times.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date beginDate = df.parse(beginTime);
			Date endDate = df.parse(endTime);
			long beginMonth = beginDate.getTime();
			long endMonth = endDate.getTime();

			return endMonth - beginMonth;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 判断日期(2012-10-12 12:00)前后关系，结束时间早于开始时间返回true
	 * @param begin 开始时间
	 * @param end 结束时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isDateTimeEarlier(String begin, String end) {
		// Minute precision; equal times give false and unparseable input gives true.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			long diff = endTime - beginTime;
			if (diff < 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 获得N天前的日期
	 * @param day 天数
	 * @param calendar 开始时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateDaysAgo(int day, String calendar) {
		// A negative day moves forward in time, which getAlarmCalendar uses to reach tomorrow. If
		// the base date won't parse, cal1 keeps the current instant and today's date is returned.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal1 = Calendar.getInstance();
		try {
			cal1.setTime(sdf1.parse(calendar));
			cal1.add(Calendar.DATE, -day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf1.format(cal1.getTime());
	}

	//隐藏软键盘
	public static void hideKeyboard(Activity activity){
		View view = activity.getCurrentFocus();
		// Hiding needs the focused view's window token, so the call does nothing when no view has
		// focus.
		if (view != null){
			((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	//格式化java毫秒数为(年-月-日 时:分)
	@SuppressLint("SimpleDateFormat")
	public static String formatDateMinute(Long time){
		// Unboxing a null Long throws NullPointerException; the value is epoch milliseconds shown
		// in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date(time);
		return format.format(d);
	}

	//日期变毫秒数
	@SuppressLint("SimpleDateFormat")
	public static long parseDateTimeToMillis(String time){
		// Returns 0 on a parse failure, which callers cannot tell apart from the epoch itself.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long createDate = df.parse(time).getTime();
			return createDate;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	//将时间字符串转换为四位数字，例15:30转换为1530
	public static int parseTimeToInt(String time){
		// "15:30" gives 1530 and "9:05" gives 905, so times compare correctly as plain ints. The
		// input must contain a colon; anything after a second colon is ignored.
		String hour = time.split(":")[0];
		String min = time.split(":")[1];
		int hourandmin = Integer.parseInt(hour)*100+Integer.parseInt(min);
		return hourandmin;
	}

	/**
	 * 替换特殊意义的字符串为"\n"
	 * @param str
	 * @return
	 */
	public static String replaceMarkerWithNewline(String str){
		if (str != null) {
			// Every "@#%" marker becomes a newline; null gives an empty string rather than null.
			return Pattern.compile("@#%").matcher(str).replaceAll("\n");
		}
		return "";
	}

	//获取手机上的所有应用信息
	public static List<ApplicationInfo> getInstalledApps(Context context){
		PackageManager pm = context.getPackageManager();
		// Flag 0 asks for the default ApplicationInfo fields only, with no extra metadata.
		List<ApplicationInfo> applications = pm.getInstalledApplications(0);
		return applications;
	}

	/**
	 * 判断两个时间相差是否超过5分钟
	 * @param start XX-XX XX:XX
	 * @param end XX-XX XX:XX
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isOverFiveMinutesApart(String start,String end){
		// The pattern has no year, so both values land in the default year. The minute gap is
		// truncated and made absolute, and "> 5" needs at least 6 minutes. Unparseable input
		// counts as apart.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		try {
			Date begin = df.parse(start);
			Date over = df.parse(end);
			long between = (over.getTime() - begin.getTime())/60000;
			long diff = Math.abs(between);
			if (diff > 5)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 返回两个时间(年月日)相差的天数
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getDaysBetweenDates(String beginTime, String endTime){
		// The gap is truncated to whole days and may be negative. Parse failure returns 0, the
		// same as equal dates.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date beginDate = df.parse(beginTime);
			Date endDate = df.parse(endTime);
			long beginMonth = beginDate.getTime();
			long endMonth = endDate.getTime();

			return (int)((endMonth - beginMonth) / (1000 * 60 * 60 * 24));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 判断字符串是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// "*" also matches the empty string, so "" returns true. Only ASCII digits pass: no sign,
		// decimal point or spaces. A null string throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 返回两个(年-月-日 时:分)时间相差的分钟数
	 * @param bg
	 * @param over
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getMinutesBetween(String bg,String over){
		// Signed whole minutes, truncated toward zero; 0 on a parse failure.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date begin = df.parse(bg);
			Date end = df.parse(over);
			long beginTime = begin.getTime();
			long endTime = end.getTime();
			int diff = (int) ((endTime - beginTime) / (1000 * 60));
			return diff;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 次日第一个班开始前的提醒
	private static void scheduleNextDayFirstStart(Context context, AlarmManager am, PrefsStore prefsStore) {
		// day 1 sets the reminder for tomorrow, five minutes before the first shift starts.
		// Request code 1 is shared with scheduleFirstRangeStart, so setting either one replaces
		// the other.
		Calendar calendar = getAlarmCalendar(prefsStore.getString("work_first_start"), 5, 1);

		Intent sIntent = new Intent(context, AlarmClockReceiver.class);
		// The "flag" extra tells AlarmClockReceiver which reminder fired. Extras are not part of
		// PendingIntent matching; only the component and request code are.
		sIntent.putExtra("flag", 1);
		PendingIntent sPendingIntent = PendingIntent.getBroadcast(
				context, 1, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires on wall-clock time and wakes the device. From API 19, set() lets the
		// system batch alarms, so delivery may be late.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sPendingIntent);
	}

	//格式化java毫秒数为(年)
	@SuppressLint("SimpleDateFormat")
	public static String formatYear(Long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		Date d = new Date(time);
		return format.format(d);
	}

	/**
	 * advance -5 sets the alarm five minutes after the second clock window ends, on request code 5
	 * with flag 5.
	 */
	private static void scheduleSecondRangeEnd(Context context, AlarmManager am, PrefsStore prefsStore) {
		Calendar calendar = getAlarmCalendar(prefsStore.getString("work_second_range_end"), -5, 0);

		Intent sIntent = new Intent(context, AlarmClockReceiver.class);
		sIntent.putExtra("flag", 5);
		PendingIntent sPendingIntent = PendingIntent.getBroadcast(
				context, 5, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sPendingIntent);

	}

	/**
	 * Turns today's or a later day's "HH:mm" into a Calendar moved earlier by advance minutes. For
	 * example, time "09:00" with advance 5 and day 1 gives 08:55 tomorrow, and advance -5 gives
	 * 09:05.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar getAlarmCalendar(String time, int advance ,int day){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		try {
			// day is negated because getDateDaysAgo goes backwards; day 0 gives today.
			String dayStr = getDateDaysAgo(-day, getToday());
			calendar.setTime(format.parse(dayStr + " " + time));
			// Negative advance values move the alarm later.
			calendar.add(Calendar.MINUTE, -advance);
			// Seconds and milliseconds are cleared so the alarm fires on the minute. If the parse
			// above throws, these lines are skipped and the calendar still holds the current
			// instant, so an alarm set with it fires immediately.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}

	//格式化毫秒数为java日期
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Long time){
		// Epoch milliseconds to "yyyy-MM-dd" in the default time zone; a null Long throws when
		// unboxed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(time);
		return format.format(d);
	}

	//格式化java毫秒数为(月)
	@SuppressLint("SimpleDateFormat")
	public static String formatMonth(Long time){
		SimpleDateFormat format = new SimpleDateFormat("MM");
		Date d = new Date(time);
		return format.format(d);
	}

	//格式化java毫秒数为(时:分)
	@SuppressLint("SimpleDateFormat")
	public static String formatHourMinute(Long time){
		// 24-hour "HH:mm", the same form parseTimeToInt accepts.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date d = new Date(time);
		return format.format(d);
	}

	//格式化秒数为(年-月-日 时:分:秒)
	@SuppressLint("SimpleDateFormat")
	public static String formatUnixSeconds(int seconds){
		// Multiplying by 1000L widens to long before the multiply; int arithmetic would overflow
		// for any timestamp past about 24 days after the epoch.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
	}

	//获取屏幕宽度
	public static int getScreenWidth(Context context){
		// Width in physical pixels for the current orientation, so it changes on rotation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	//格式化金额
	public static String formatAmount(String amount){
		// Adds thousands separators and keeps two decimals by cutting the string, not by rounding.
		// Empty or null input, zero, and any exception all give "0.00".
		boolean negative = false;
		if (TextUtils.isEmpty(amount)){
			return "0.00";
		}
		try{
			// The sign is removed before parsing and added back on the result.
			if (amount.startsWith("-")){
				amount = amount.substring(1);
				negative = true;
			}else{
				negative = false;
			}
			double am = Double.parseDouble(amount);
			StringBuilder sb = new StringBuilder();
			// Values under 0.1 skip grouping and come back in Double.toString form, e.g. "0.05"
			// gives "0.05".
			if (am == 0){
				return "0.00";
			}else if(am < 0.1){
				return am + "";
			}else {
				int index = 0;
				index = amount.lastIndexOf(".");
				// Cents are the two characters after the last dot, or "00" when there is no dot; a
				// dot must be followed by at least two decimals. Any exception returns "0.00".
				String cent = index < 0 ? "00" : amount.substring(index+1,index+3);//小数点后两位
				// The integer part comes from truncating the double. For "1234567.891", integer is
				// "1234567", less is 1 and lac is 2, so sb becomes "1,234,567," and the result is
				// "1,234,567.89".
				String integer = Math.abs((long)am) + "";
				int less = integer.length()%3;
				int lac = integer.length()/3;//每隔3位加,
				if (less > 0){
					sb.append(integer.substring(0, less));
					sb.append(",");
				}
				for (int i = 0; i < lac; i++) {
					sb.append(integer.substring(i*3+less, i*3+3+less));
					sb.append(",");
				}
				// Removes the trailing comma. For "0.56" the integer "0" gives "0," and then "0",
				// so the output is "0.56".
				StringBuilder result = sb.length() > 1 ? new StringBuilder(sb.substring(0, sb.length() - 1)) : sb;
				String s = negative ? ("-" + result + "." + cent) : (result + "." + cent);
				return s;
			}
		}catch (Exception e){
			return "0.00";
		}
	}

	//获取android应用栈顶activity名称
	public static String getTopActivityName(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one running task and reads its top activity; an empty list makes get(0) throw.
		List<ActivityManager.RunningTaskInfo> forGroundActivity = manager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo currentActivity = forGroundActivity.get(0);
		String activityName = currentActivity.topActivity.getClassName();
		return activityName;
	}

	private static void scheduleSecondRangeStart(Context context, AlarmManager am, PrefsStore prefsStore) {
		// Five minutes before the second clock window opens, on request code 4 with flag 4.
		Calendar calendar = getAlarmCalendar(prefsStore.getString("work_second_range_start"), 5, 0);

		Intent sIntent = new Intent(context, AlarmClockReceiver.class);
		sIntent.putExtra("flag", 4);
		PendingIntent sPendingIntent = PendingIntent.getBroadcast(
				context, 4, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sPendingIntent);

	}

	//判断应用是否前台运行
	public static boolean isAppForeground(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> forGroundActivity = manager.getRunningTasks(100);
		Iterator<ActivityManager.RunningTaskInfo> iterator = forGroundActivity.iterator();
		ActivityManager.RunningTaskInfo currentActivity;
		if(iterator.hasNext()){
			currentActivity = iterator.next();
			// True only when that top task belongs to the package name in ApiUrls.
			if (currentActivity.topActivity.getPackageName().equals(ApiUrls.packageName)){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	//生成二维码/bitmap
	public static Bitmap createQrCode(String str) {
		try {
			// 需要引入core包
			QRCodeWriter writer = new QRCodeWriter();

			Hashtable<EncodeHintType,String> hints = new Hashtable<EncodeHintType,String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// ZXing is asked for 240×240 with UTF-8 content; the matrix's actual size is read back
			// below rather than assumed.
			BitMatrix m = writer.encode(str, BarcodeFormat.QR_CODE, 240, 240, hints);

			int QR_WIDTH = m.getWidth();
			int QR_HEIGHT = m.getHeight();

			// 预定义二维码存储空间
			int[] mQRCode = new int[QR_WIDTH*QR_HEIGHT];

			for (int i = 0; i < QR_HEIGHT; i++){
				for (int j = 0; j < QR_WIDTH; j++){
					if (m.get(j, i)){ // 检测矩阵是否为黑点
						// The pixel boxes are fixed coordinates sized for the 240-pixel output and
						// cover three corner areas. Dark modules inside them get their own
						// colours, all other dark modules are black, and light modules are white.
						if (j < 65 && j > 40 && i < 65 && i > 40) { // 左上点
							mQRCode[i*QR_WIDTH+j] = 0xff237ba0;
							Integer.toHexString(new Random().nextInt());
						}
						else if (j < 65 && j > 40 && i < 195 && i > 175) // 左下点
							mQRCode[i*QR_WIDTH+j] = 0xfff3417d;
						else if (j > 175 && j < 195 && i < 65 && i > 40) // 右上点
							mQRCode[i*QR_WIDTH+j] = 0xff237ba0;
						else
							mQRCode[i*QR_WIDTH+j] = 0xff000000;
					}else
						mQRCode[i*QR_WIDTH+j] = 0xffffffff;
				}
			}

			// RGB_565 has no alpha channel, so the alpha byte of each colour is dropped.
			Bitmap result = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
			result.setPixels(mQRCode, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			return result;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// An encoding failure returns null, so callers must check before using the bitmap.
		return null;
	}

	//计算月份之间相差的月份
	@SuppressLint("SimpleDateFormat")
	public static int getMonthsBetween(String beginmonth, String endmonth) {
		// Unparseable months return 0, the same as two equal months.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		try {
			Date beginDate = df.parse(beginmonth);
			Date endDate = df.parse(endmonth);
			Calendar begin = Calendar.getInstance();
			begin.setTime(beginDate);
			Calendar end = Calendar.getInstance();
			end.setTime(endDate);
			// Calendar months, year * 12 + month: 2020-02 to 2020-03 is 1, 2020-01 to 2021-01 is 12.
			return end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH) - begin.get(Calendar.YEAR) * 12 - begin.get(Calendar.MONTH);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	//获取屏幕高度
	public static int getScreenHeight(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	//格式化java年-月
	@SuppressLint("SimpleDateFormat")
	public static String formatYearMonth(Long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		Date d = new Date(time);
		return format.format(d);
	}

	//小于10的日期加0前缀
	public static String padTwoDigits(int num){
		// Pads single-digit values: 7 gives "07", 12 stays "12".
		return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
	}

	/**
	 * Five minutes before the first clock window opens, on request code 1 with flag 1, which it
	 * shares with the next-day reminder.
	 */
	private static void scheduleFirstRangeStart(Context context, AlarmManager am, PrefsStore prefsStore) {
		Calendar calendar = getAlarmCalendar(prefsStore.getString("work_first_range_start"), 5, 0);

		Intent sIntent = new Intent(context, AlarmClockReceiver.class);
		sIntent.putExtra("flag", 1);
		PendingIntent sPendingIntent = PendingIntent.getBroadcast(
				context, 1, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sPendingIntent);
	}

	/**
	 * Five minutes after the first clock window ends, on request code 2 with flag 2.
	 */
	private static void scheduleFirstRangeEnd(Context context, AlarmManager am, PrefsStore prefsStore) {
		Calendar calendar = getAlarmCalendar(prefsStore.getString("work_first_range_end"), -5, 0);

		Intent sIntent = new Intent(context, AlarmClockReceiver.class);
		sIntent.putExtra("flag", 2);
		PendingIntent sPendingIntent = PendingIntent.getBroadcast(
				context, 2, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sPendingIntent);
	}

	//注销
	public static void logout(Context context){

		// Background services are stopped first so that nothing keeps working for the user who is
		// logging out.
		context.stopService(new Intent(context, LBSService.class));
		context.stopService(new Intent(context, TrackUploadService.class));
		context.stopService(new Intent(context, DownloadService.class));
		context.stopService(new Intent(context, KnowledgeDownloadService.class));
		context.stopService(new Intent(context, MusicService.class));
		context.stopService(new Intent(context, VideoUploadService.class));

		//退出登录之前关闭当前用户可能存在的异步请求
		SingleAsyncHttpClient.getAsyncHttpClient().cancelRequests(context, true);		//取消所有异步方法
		FileUtils.appendWorkLog("logout", 1);

		//取消所有的定时器
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Clears the attendance reminders so they don't fire after logout.
		cancelAlarms(context,am);

		// The push state, database handle and in-memory image cache are all cleared; the next
		// user's data must be opened again.
		PushNotifier.resetAll();
		DatabaseManager2.release();
		ImageLoader.getInstance().clearMemoryCache(); //清除内存缓存
	}

	//取消所有的定时器
	public static void cancelAlarms(Context context, AlarmManager am) {

		// Each PendingIntent is rebuilt with the same component and request code the schedulers
		// used, so it matches and can be cancelled even though the flag extra is missing. Codes 1,
		// 2, 4 and 5 are every code the scheduling methods use.
		Intent intent = null;
		PendingIntent pendingIntent = null;

		intent = new Intent(context, AlarmClockReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);

		intent = new Intent(context, AlarmClockReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);

		intent = new Intent(context, AlarmClockReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);

		intent = new Intent(context, AlarmClockReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);
	}

	//格式化金额(保留两位小数)
	public static String formatDecimal(String amount){
		try{
			if (!TextUtils.isEmpty(amount)) {
				// DecimalFormat "0.00" always prints two decimals and at least one integer digit,
				// using the default HALF_EVEN rounding. Empty or unparseable input returns "0",
				// not "0.00".
				DecimalFormat df = new DecimalFormat("0.00");
				double am = Double.parseDouble(amount);
				return df.format(am);
			}
		}catch (Exception e){

		}
		return "0";
	}

	/**
	 * 客户端操作日志上传
	 * @param context
	 * @param type 操作类型
	 */
	public static void postOperationLog(final Context context,final int type,String productId,String token) {
		// Without a network the log is dropped silently; nothing is queued for later.
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("oprt_type", String.valueOf(type));
			params.put("os_version", Build.VERSION.RELEASE);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", productId);
			params.put("token", token);
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			CookieSpecBase s = new BrowserCompatSpec();
			// Stored cookies are turned into request headers by the browser-compatible cookie spec
			// and sent with the post.
			List<Header> cookiestring = s.formatCookies(myCookieStore.getCookies());
			// The post is asynchronous, and the response handler overrides nothing, so the result
			// does not reach the caller.
			SingleAsyncHttpClient.getAsyncHttpClient().post(null, ApiUrls.biBaseUrl + ApiUrls.clientLogAddUrl, cookiestring, params, null, new JsonHttpResponseHandler(context) {
			});
		}
	}

	//生成带logo的二维码
	public static Bitmap createQrCodeWithLogo(String str, Context context) {
		try {
			// 需要引入core包
			QRCodeWriter writer = new QRCodeWriter();

			Hashtable<EncodeHintType,String> hints = new Hashtable<EncodeHintType,String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix m = writer.encode(str, BarcodeFormat.QR_CODE, 240, 240, hints);

			int QR_WIDTH = m.getWidth();
			int QR_HEIGHT = m.getHeight();

			int logo_width = 10;    //logo宽度
			int logo_height = 10;   //logo高度
			// The logo is centred: for a 240-pixel matrix logo_x and logo_y are both 120.
			int logo_x = QR_WIDTH/2;
			int logo_y = QR_HEIGHT/2;
			Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_alipay);
			Matrix matrix = new Matrix();
			// Scales the icon to (logo_width*2) × (logo_height*2), which is 20×20 pixels.
			matrix.setScale((float) (logo_width*2) / img.getWidth(), (float) (logo_height*2) / img.getHeight());
			img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, false);

			int[] mQRCode = new int[QR_WIDTH*QR_HEIGHT];
			for (int i = 0;i < QR_HEIGHT; i++){
				for (int j = 0; j < QR_WIDTH; j++){
					// The strict bounds cover 19 pixels on each axis, 111 to 129 for a 240 matrix.
					// They map to logo pixels 1 to 19, so getPixel stays inside the 20×20 bitmap,
					// and QR modules under the logo are replaced by it.
					if (j > logo_x-10 && j < logo_x+10 && i > logo_y-10 && i < logo_y+10){
						mQRCode[i*QR_WIDTH+j] = img.getPixel(j-logo_x+10, i-logo_y+10);
					}else {
						if (m.get(j, i)) {
							mQRCode[i * QR_WIDTH + j] = 0xff000000;
						} else
							mQRCode[i * QR_WIDTH + j] = 0xffffffff;
					}
				}
			}
			Bitmap result = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
			result.setPixels(mQRCode, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			return result;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按照grideview的规则(横向，列间距2dp，至少3列, item宽度一致)设置item宽度
	 * @return
	 */
	public static int getGridColumnWidth(Activity activity){
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// width / densityDpi is roughly the screen width in inches, with at least 3 columns. A
		// width of 1080 at 480 dpi gives 2, so 3 columns are used. With density 3 the spacing is 6
		// px, and each column is (1080 - 6*2) / 3 = 356.
		int colnum = width / dm.densityDpi < 3 ? 3 : width / dm.densityDpi;
		int columnWidth = (width - (int)(dm.density * 2) * (colnum - 1)) / colnum;

		return columnWidth;
	}

	/**
	 * 密度换算(dp -> px)
	 * @param context
	 * @param value
	 * @return
	 */
	public static int dpToPx(Context context, float value){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The cast truncates the float result, so 1.5dp at density 3 is 4.5, which becomes 4.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
	}

	/**
	 * 密度换算(px -> dp)
	 * @param context
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context context, int px){
		// Adding 0.5 before truncating rounds to the nearest dp: 100 px at density 3 is 33.3,
		// which gives 33.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
	}

    /**
     * 格式化带有单位的数量值(10000以下0.00，10000+0.00万，1000w+0.00千万)
     * @param count 数量值
     * @param context
     * @return
     */
    public static SpannableStringBuilder formatCountWithUnit(String count, Context context){
        try{
            Double cnt = Double.parseDouble(count);
            String result = AppUtils.formatDecimal(String.valueOf(cnt));
            // 12345 becomes "1.23" plus the R.string.million text, and 12345678 becomes "1.23"
            // plus the R.string.ten_million text. Counts under 10000 just get two decimals, so 123
            // gives "123.00".
            if (cnt / 10000.0 >= 1.0){
                if (cnt / 10000000.0 >= 1.0){
                    result = AppUtils.formatDecimal(String.valueOf(cnt / 10000000.0)) + context.getString(R.string.ten_million);
                }else{
                    result = AppUtils.formatDecimal(String.valueOf(cnt / 10000.0)) + context.getString(R.string.million);
                }
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(result);
            if (cnt / 10000.0 >= 1.0){
                if (cnt / 10000000.0 >= 1.0){
                    // The span makes the last two characters 16dp for the ten-million suffix and
                    // the last one for the other suffix, so it covers the unit only if those
                    // strings have exactly that length.
                    builder.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(context,16),false),result.length() - 2,result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    builder.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(context,16),false),result.length() - 1,result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        }catch (Exception e){
            // Null or non-numeric input shows "0" with no span.
            return new SpannableStringBuilder("0");
        }
    }

	//获取该屏幕dpi密度
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	//获取屏幕显示参数
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills a fresh DisplayMetrics from the default display of the activity's window manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	//获取屏幕高度加上系统栏高度
	public static int getFullScreenHeight(Activity activity) {
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		// Adds the navigation bar and status bar heights from SystemBarTintManager to the reported
		// screen height.
		return activity.getResources().getDisplayMetrics().heightPixels
				+ tintManager.getConfig().getNavigationBarHeight(activity)
				+ tintManager.getConfig().getStatusBarHeight();
	}

	/**
	 * 判断时间与当前时间相差是否小于5分钟(为0时与2013-01-01 00:00:00比较)
	 * @param time 毫秒值
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isWithinFiveMinutes(long time) {
		long now = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date nowDate = new Date(now);
			// A time of 0 is compared against a fixed reference moment instead of the epoch.
			Date date = time != 0 ? new Date(time) : df.parse("2013-01-01 00:00:00");
			// The gap is truncated to whole minutes before the check: 299999 ms gives 4, which is
			// true, and 300000 ms gives 5, which is false.
			long diff = Math.abs((nowDate.getTime() - date.getTime()) / 60000);
			if (diff < 5) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	//两个数值相加
	public static String addDecimal(String value1, String value2, DecimalFormat df) {
		// BigDecimal keeps decimal strings exact, so "0.1" plus "0.2" is exactly 0.3 before df
		// rounds it. Invalid numbers throw NumberFormatException to the caller.
		return df.format(new BigDecimal(value1).add(new BigDecimal(value2)));
	}

	//两个数值相减
	public static String subtractDecimal(String value1, String value2, DecimalFormat df) {
		return df.format(new BigDecimal(value1).subtract(new BigDecimal(value2)));
	}

	/**
	 * 判断当前时间是否允许消息提醒
	 * @param prefsStore
	 * @return
	 */
	public static boolean isNotifyAllowed(PrefsStore prefsStore) {
		// All three values are ints; the times use parseTimeToInt's packed form, such as 2200 for
		// 22:00.
		int notifyFlag = prefsStore.getInt("messagenotifyflag");
		int startTime = prefsStore.getInt("messagenotifystime");
		int endTime = prefsStore.getInt("messagenotifyetime");
		// Flag 1 turns on the quiet window. When start ≤ end, notifications are allowed outside
		// [start, end]. When the window wraps past midnight, the clause reduces to end < now <
		// start. With 2200 to 700, now 1200 is allowed and 2300 or 0300 is not.
		return notifyFlag != 1 || (startTime <= endTime
				? parseTimeToInt(getTimeHourMinute()) < startTime || parseTimeToInt(getTimeHourMinute()) > endTime
				: (parseTimeToInt(getTimeHourMinute()) < startTime || parseTimeToInt(getTimeHourMinute()) > 2359)
						&& (parseTimeToInt(getTimeHourMinute()) < 0 || parseTimeToInt(getTimeHourMinute()) > endTime));
	}

	//显示加载框
	public static void showDialog(LoadingDialog dialog, Activity activity) {
		// Showing a dialog for a finishing activity can throw a bad window token error, and
		// showing one twice is skipped.
		if (!activity.isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	//关闭加载框
	public static void dismissDialog(LoadingDialog dialog) {
		try {
			// Null-safe; any exception from cancel is printed and swallowed.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//判断是否为(年-月-日)格式的日期
	@SuppressLint("SimpleDateFormat")
	public static boolean isValidDate(String date) {
		try {
			// Parsing is lenient and reads only from the start of the string, so out-of-range
			// fields roll over and trailing text is ignored; both cases still return true.
			new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 生成随机数组，取值范围[-range, range)
	 * @param range
	 * @param count
	 * @return
	 */
	public static int[] getRandomArray(int range, int count) {
		// range must be positive, because nextInt rejects a bound of 0 or less. range 5 gives
		// nextInt(10), which is 0 to 9, shifted to -5 to 4.
		int[] values = new int[count];
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			values[i] = random.nextInt(range * 2) - range;
		}
		return values;
	}

	//按(月-日)日期排序
	@SuppressLint("SimpleDateFormat")
	public static List<String> sortMonthDays(List<String> list) {
		// Sorts the list in place by exchanging pairs and returns the same list object, so the
		// list must be mutable. The running time grows with the square of its size.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = i + 1; j < list.size(); j++) {
				try {
					// A pair where either entry won't parse is left in its current order.
					if (df.parse(list.get(i)).after(df.parse(list.get(j)))) {
						String temp = list.get(i);
						list.set(i, list.get(j));
						list.set(j, temp);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 设置考勤打卡提醒
	 * @param context
	 * @param am
	 * @param prefsStore
	 * @param clockStep 已完成的打卡步骤
	 */
	public static void scheduleWorkAlarms(Context context, AlarmManager am, PrefsStore prefsStore, int clockStep) {
		// Existing alarms are cleared first, so at most one reminder is left pending after each
		// call.
		cancelAlarms(context, am);
		// Removes punch times that are not dated today before checking them, so yesterday's
		// punches don't count as done.
		clearStaleWorkTimes(prefsStore);
		// "-1" means no shift today, and then no alarm is set after the cancel.
		if (!"-1".equals(prefsStore.getString("work_first_start"))) {
			if ("-1".equals(prefsStore.getString("work_second_start"))) {//只有1个班
				// With one shift, the first empty punch decides the reminder, and once both are
				// done the reminder moves to tomorrow. clockStep values above 2 set nothing.
				if (clockStep == 0) {
					if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time"))) {
						scheduleFirstRangeStart(context, am, prefsStore);
					} else if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
						scheduleFirstRangeEnd(context, am, prefsStore);
					} else {
						scheduleNextDayFirstStart(context, am, prefsStore);
					}
				} else if (clockStep == 1) {
					if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
						scheduleFirstRangeEnd(context, am, prefsStore);
					} else {
						scheduleNextDayFirstStart(context, am, prefsStore);
					}
				} else if (clockStep == 2) {
					scheduleNextDayFirstStart(context, am, prefsStore);
				}
			} else if (clockStep == 0) {//两个班
				if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time"))) {
					scheduleFirstRangeStart(context, am, prefsStore);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					scheduleFirstRangeEnd(context, am, prefsStore);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time"))) {
					scheduleSecondRangeStart(context, am, prefsStore);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					scheduleSecondRangeEnd(context, am, prefsStore);
				} else {
					scheduleNextDayFirstStart(context, am, prefsStore);
				}
			} else if (clockStep == 1) {
				if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					scheduleFirstRangeEnd(context, am, prefsStore);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time"))) {
					scheduleSecondRangeStart(context, am, prefsStore);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					scheduleSecondRangeEnd(context, am, prefsStore);
				} else {
					scheduleNextDayFirstStart(context, am, prefsStore);
				}
			} else if (clockStep == 2) {
				if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time"))) {
					scheduleSecondRangeStart(context, am, prefsStore);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					scheduleSecondRangeEnd(context, am, prefsStore);
				} else {
					scheduleNextDayFirstStart(context, am, prefsStore);
				}
			} else if (clockStep == 3) {
				if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					scheduleSecondRangeEnd(context, am, prefsStore);
				} else {
					scheduleNextDayFirstStart(context, am, prefsStore);
				}
			} else if (clockStep == 4) {
				scheduleNextDayFirstStart(context, am, prefsStore);
			}
		}
	}

	/**
	 * 保存当天的打卡记录
	 * @param prefsStore
	 * @param list
	 */
	public static void saveClockRecords(PrefsStore prefsStore, List<LoginResponse.LoginInfo.AttendPlusRule> list) {
		// All twelve record keys are removed first, so a step missing from the list leaves no old
		// value behind.
		prefsStore.remove("work_first_on_status");
		prefsStore.remove("work_first_on_date");
		prefsStore.remove("work_first_on_time");
		prefsStore.remove("work_first_off_status");
		prefsStore.remove("work_first_off_date");
		prefsStore.remove("work_first_off_time");
		prefsStore.remove("work_second_on_status");
		prefsStore.remove("work_second_on_date");
		prefsStore.remove("work_second_on_time");
		prefsStore.remove("work_second_off_status");
		prefsStore.remove("work_second_off_date");
		prefsStore.remove("work_second_off_time");
		for (int i = 0; i < list.size(); i++) {
			LoginResponse.LoginInfo.AttendPlusRule record = list.get(i);
			int step = record.step;
			// Only steps 1 and 2 are stored; any other step value is ignored.
			if (step != 1) {
				if (step == 2) {
					prefsStore.putInt("work_second_on_status", record.start_flag);
					prefsStore.putInt("work_second_off_status", record.end_flag);
					if (!TextUtils.isEmpty(record.start_user_time)) {
						prefsStore.putString("work_second_on_date", getToday());
						String start_user_time = record.start_user_time;
						// Drops everything from the last colon on, so "18:02:45" becomes "18:02".
						// A time with no colon makes substring throw.
						prefsStore.putString("work_second_on_time", start_user_time.substring(0, start_user_time.lastIndexOf(":")));
					}
					if (!TextUtils.isEmpty(record.end_user_time)) {
						prefsStore.putString("work_second_off_date", getToday());
						String end_user_time = record.end_user_time;
						prefsStore.putString("work_second_off_time", end_user_time.substring(0, end_user_time.lastIndexOf(":")));
					}
				}
			} else {
				prefsStore.putInt("work_first_on_status", record.start_flag);
				prefsStore.putInt("work_first_off_status", record.end_flag);
				if (!TextUtils.isEmpty(record.start_user_time)) {
					prefsStore.putString("work_first_on_date", getToday());
					String start_user_time = record.start_user_time;
					prefsStore.putString("work_first_on_time", start_user_time.substring(0, start_user_time.lastIndexOf(":")));
				}
				if (!TextUtils.isEmpty(record.end_user_time)) {
					prefsStore.putString("work_first_off_date", getToday());
					String end_user_time = record.end_user_time;
					prefsStore.putString("work_first_off_time", end_user_time.substring(0, end_user_time.lastIndexOf(":")));
				}
			}
		}
	}

	/**
	 * 更新工作时间
	 * @param context
	 * @param prefsStore
	 * @param workStatusTV
	 */
	public static void updateWorkStatusText(Context context, PrefsStore prefsStore, TextView workStatusTV){
		String workStatusStr = "";
		// With no shift today the label is hidden.
		if (!"-1".equals(prefsStore.getString("work_first_start"))) {
			// If neither clock window has a schedule there is nothing to report, and the label is
			// hidden.
			if ("-1".equals(prefsStore.getString("work_first_range_start")) && "-1".equals(prefsStore.getString("work_second_range_start"))) {
				workStatusTV.setVisibility(View.INVISIBLE);
				return;
			}
			// With one shift, both punches missing gives no_clock; otherwise the first missing
			// punch picks the text, and an empty string means all are done.
			if ("-1".equals(prefsStore.getString("work_second_start"))) {//只有1个班
				if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time")) && TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					workStatusStr = context.getString(R.string.no_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time"))) {
					workStatusStr = context.getString(R.string.no_workon_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					workStatusStr = context.getString(R.string.no_workoff_clock);
				} else {
					workStatusStr = "";
				}
			}else if("-1".equals(prefsStore.getString("work_first_range_start"))){//第一时间段没有排班数据
				if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time")) && TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					workStatusStr = context.getString(R.string.no_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time"))) {
					workStatusStr = context.getString(R.string.no_workon_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					workStatusStr = context.getString(R.string.no_workoff_clock);
				} else {
					workStatusStr = "";
				}
			}else if("-1".equals(prefsStore.getString("work_second_range_start"))){//第二时间段没有排班数据
				if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time")) && TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					workStatusStr = context.getString(R.string.no_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time"))) {
					workStatusStr = context.getString(R.string.no_workon_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					workStatusStr = context.getString(R.string.no_workoff_clock);
				} else {
					workStatusStr = "";
				}
			} else {//两个班
				if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time")) && TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))
						&& TextUtils.isEmpty(prefsStore.getString("work_second_on_time")) && TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					workStatusStr = context.getString(R.string.no_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time"))) {
					if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time"))) {
						workStatusStr = context.getString(R.string.no_workon_clock);
					} else if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
						workStatusStr = context.getString(R.string.no_workoff_clock);
					} else if (TextUtils.isEmpty(prefsStore.getString("work_second_on_time"))) {
						workStatusStr = context.getString(R.string.no_workon_clock);
					} else if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
						workStatusStr = context.getString(R.string.no_workoff_clock);
					} else {
						workStatusStr = "";
					}
				} else if (TextUtils.isEmpty(prefsStore.getString("work_second_off_time"))) {
					workStatusStr = context.getString(R.string.no_workoff_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_on_time"))) {
					workStatusStr = context.getString(R.string.no_workon_clock);
				} else if (TextUtils.isEmpty(prefsStore.getString("work_first_off_time"))) {
					workStatusStr = context.getString(R.string.no_workoff_clock);
				} else {
					workStatusStr = "";
				}
			}

			// An empty string hides the label rather than showing blank text.
			if (!TextUtils.isEmpty(workStatusStr)) {
				workStatusTV.setVisibility(View.VISIBLE);
				workStatusTV.setText(workStatusStr);
			} else {
				workStatusTV.setVisibility(View.INVISIBLE);
			}
		}else {
			workStatusTV.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 删除过期考勤打卡时间
	 */
	public static void clearStaleWorkTimes(PrefsStore prefsStore){
		// Each punch stores its date next to its time. A stored date that differs from getToday
		// removes that punch's date, time and status together.
		if (!AppUtils.getToday().equals(prefsStore.getString("work_first_on_date"))){
			prefsStore.remove("work_first_on_date");
			prefsStore.remove("work_first_on_time");
			prefsStore.remove("work_first_on_status");
		}
		if (!AppUtils.getToday().equals(prefsStore.getString("work_first_off_date"))){
			prefsStore.remove("work_first_off_date");
			prefsStore.remove("work_first_off_time");
			prefsStore.remove("work_first_off_status");
		}
		if (!AppUtils.getToday().equals(prefsStore.getString("work_second_on_date"))){
			prefsStore.remove("work_second_on_date");
			prefsStore.remove("work_second_on_time");
			prefsStore.remove("work_second_on_status");
		}
		if (!AppUtils.getToday().equals(prefsStore.getString("work_second_off_date"))){
			prefsStore.remove("work_second_off_date");
			prefsStore.remove("work_second_off_time");
			prefsStore.remove("work_second_off_status");
		}
	}

	/**
	 * 保存打卡时间范围
	 * @param prefsStore
	 * @param range
	 */
	public static void saveClockRange(PrefsStore prefsStore, ClockRange range) {
		// range_date records the day the windows were saved.
		prefsStore.putString("work_range_date", getToday());
		prefsStore.putInt("work_restState", range.restState);
		int start_1 = range.start_1;
		// -1 from the server means no window, stored as the "-1" string the other methods check;
		// the end key is removed so no stale end remains.
		if (start_1 != -1) {
			prefsStore.putString("work_first_range_start", formatHourMinuteInt(start_1));
			prefsStore.putString("work_first_range_end", formatHourMinuteInt(range.end_1));
		} else {
			prefsStore.putString("work_first_range_start", "-1");
			prefsStore.remove("work_first_range_end");
		}
		int start_2 = range.start_2;
		if (start_2 != -1) {
			prefsStore.putString("work_second_range_start", formatHourMinuteInt(start_2));
			prefsStore.putString("work_second_range_end", formatHourMinuteInt(range.end_2));
		} else {
			prefsStore.putString("work_second_range_start", "-1");
			prefsStore.remove("work_second_range_end");
		}
	}

	/**
	 * 从服务器同步打卡时间范围
	 * @param context
	 * @param prefsStore
	 */
	public static void syncClockRange(Context context, PrefsStore prefsStore) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// A network request on the calling thread, so this must run off the main thread. The
			// token goes in the query string, and a random float makes each URL different.
			HttpGet get = new HttpGet(ApiUrls.siteBaseUrl + ApiUrls.realClockRangeUrl + "token=" + prefsStore.getString("token") + "&random=" + new Random().nextFloat());
			BasicHttpParams httpParams = new BasicHttpParams();
			// Both the connection and socket timeouts are 500 ms, so a slow server ends the call
			// quickly by throwing into the catch below.
			HttpConnectionParams.setConnectionTimeout(httpParams, 500);
			HttpConnectionParams.setSoTimeout(httpParams, 500);
			HttpClient client = new DefaultHttpClient(httpParams);
			try {
				// Only the first stored cookie is sent, and none when the cookie store is empty.
				if (!new PersistentCookieStore(context).getCookies().isEmpty()) {
					get.setHeader("cookie",
							((Cookie) new PersistentCookieStore(context).getCookies().get(0)).getName() + "="
							+ ((Cookie) new PersistentCookieStore(context).getCookies().get(0)).getValue());
				}
				HttpResponse response = client.execute(get);
				// Non-200 responses are ignored and the stored range stays as it was.
				if (response.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(result);
					// The body must pass JsonDataParser.isResultOk before it is parsed into a
					// ClockRange.
					if (JsonDataParser.isResultOk(object)) {
						ClockRange range = JsonUtils.parseObject(object, ClockRange.class);
						if (range != null) {
							saveClockRange(prefsStore, range);
						}
					}
				}
			} catch (Exception e) {
				// Every failure is printed and swallowed, and the saved keys are left unchanged.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从服务器同步排班规则
	 * @param context
	 * @param prefsStore
	 */
	public static void syncWorkRules(Context context, PrefsStore prefsStore) {
		// Same request pattern as syncClockRange, with the same timeouts and the first-cookie
		// header, but for the shift rules.
		if (NetworkUtil.isNetworkAvailable(context)) {
			HttpGet get = new HttpGet(ApiUrls.siteBaseUrl + ApiUrls.attendRulePlusUrl + "token=" + prefsStore.getString("token") + "&random=" + new Random().nextFloat());
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 500);
			HttpConnectionParams.setSoTimeout(httpParams, 500);
			HttpClient client = new DefaultHttpClient(httpParams);
			try {
				if (!new PersistentCookieStore(context).getCookies().isEmpty()) {
					get.setHeader("cookie",
							((Cookie) new PersistentCookieStore(context).getCookies().get(0)).getName() + "="
							+ ((Cookie) new PersistentCookieStore(context).getCookies().get(0)).getValue());
				}
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(result);
					if (JsonDataParser.isResultOk(object)) {
						// The data array is parsed into AttendTimeRange items and passed to
						// saveWorkRules.
						saveWorkRules(prefsStore, JsonUtils.parseDataArray(object, AttendTimeRange.class));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存排班规则(最多两个班)
	 * @param prefsStore
	 * @param list
	 */
	public static void saveWorkRules(PrefsStore prefsStore, List<AttendTimeRange> list) {
		// work_rule_date is always written. A list with more than two entries leaves the shift
		// keys as they were.
		prefsStore.putString("work_rule_date", getToday());
		// No shifts: both starts become "-1" and the end keys are removed, which
		// scheduleWorkAlarms and updateWorkStatusText read as no shift.
		if (list.size() == 0) {
			prefsStore.putString("work_first_start", "-1");
			prefsStore.remove("work_first_end");
			prefsStore.putString("work_second_start", "-1");
			prefsStore.remove("work_second_end");
		} else if (list.size() == 1) {
			prefsStore.putString("work_first_start", formatHourMinuteInt(list.get(0).start));
			prefsStore.putString("work_first_end", formatHourMinuteInt(list.get(0).end));
			prefsStore.putString("work_second_start", "-1");
			prefsStore.remove("work_second_end");
		} else if (list.size() == 2) {
			prefsStore.putString("work_first_start", formatHourMinuteInt(list.get(0).start));
			prefsStore.putString("work_first_end", formatHourMinuteInt(list.get(0).end));
			prefsStore.putString("work_second_start", formatHourMinuteInt(list.get(1).start));
			prefsStore.putString("work_second_end", formatHourMinuteInt(list.get(1).end));
		}
	}

	/**
	 * 保存轨迹定位时间
	 * @param prefsStore
	 * @param context
	 * @param type 为2时只更新结束时间
	 * @param date
	 * @param time
	 */
	public static void saveTrackTime(PrefsStore prefsStore, Context context, int type, String date, String time) {
		// Type 2 moves only the end time and date. Any other type starts a new tracking day,
		// ending at 23:59 and turning on all three tracking flags.
		if (type == 2) {
			prefsStore.putString("trackEndTime", time);
			prefsStore.putString("trackEndDate", date);
		} else {
			prefsStore.putString("trackStartTime", time);
			prefsStore.putString("trackEndTime", "23:59");
			prefsStore.putString("trackStartDate", date);
			prefsStore.putString("trackEndDate", date);
			prefsStore.putString("trackLocationday", getToday());
			prefsStore.putInt("trackMorninglocationflag", 1);
			prefsStore.putInt("trackAfternoonlocationflag", 1);
			prefsStore.putInt("trackTrackLocationType", 1);
		}
		// The tracking service is told about the change by broadcast only when care_attend is 1.
		if (prefsStore.getInt("care_attend") == 1) {
			context.sendBroadcast(new Intent("com.pelvelix.idaoweiv7.trackservice"));
		}
	}

	//根据经纬度计算两点之间的距离
	public static double getDistance(double longitude1, double latitude1,
									 double longitude2, double latitude2) {
		// Haversine formula on a sphere with the equatorial radius. Note the parameter order is
		// longitude before latitude.
		double Lat1 = latitude1 * Math.PI / 180.0; // 纬度
		double Lat2 = latitude2 * Math.PI / 180.0;
		double a = Lat1 - Lat2;// 两点纬度之差
		double b = longitude1 * Math.PI / 180.0 - longitude2 * Math.PI / 180.0; // 经度之差
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
				Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
		// 赤道半径
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 is integer division; the result is whole
		// metres with the fraction dropped.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/**
	 * 播放raw文件夹下的声音文件
	 * @param context
	 * @param resId
	 */
	public static void playRawSound(Context context, int resId){
		// final so the completion listener can release this same player when playback ends.
		final MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				player.release();
			}
		});
		//获取raw文件夹下的资源文件
		AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
		try {
			// The descriptor's offset and length select the resource inside the APK. The
			// descriptor can be closed once the data source is set.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare() blocks the calling thread until the player is ready.
			player.prepare();	//初始化播放器
			player.start();		//开始播放
		} catch (IOException e) {
			// On an I/O failure the player is released right away, because the completion listener
			// will never run.
			player.release();
		}
	}

	/**
	 * 打开打印预览
	 * @param activity
	 * @param url
	 * @param jobName
	 */
	public static void openPrintPage(Activity activity, String url, String jobName) {
		// PrintWebViewActivity reads the page address from "url" and the print job title from
		// "jobName".
		Intent intent = new Intent(activity, PrintWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("jobName", jobName);
		activity.startActivity(intent);
	}

	/**
	 * 获取手机外部链接uri路径
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getFilePath(Context context, Uri uri) {
		// Null uri gives null. No scheme or a "file" scheme returns the path as it is, and other
		// schemes give null.
		if (null == uri)
			return null;
		String filePath = null;
		String filePatha = null;
		try{
			filePatha = uri.getScheme();
			if (filePatha == null)
				filePath = uri.getPath();
			else if ("file".equals(filePatha)) {
				filePath = uri.getPath();
			} else if ("content".equals(filePatha)) {
				// A content uri is resolved through the media DATA column. The result is null when
				// the provider returns no row or no such column.
				Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (columnIndex > -1) {
							filePath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any exception returns an empty string rather than null.
			return "";
		}
		return filePath;
	}

	/**
	 * Splits a draft record that saveDraft wrote as "type|title|time|params|" followed by
	 * {@code attachments} attachment parts. Typed text may hold '|': the params part runs up to
	 * the attachment parts at the end. A record with fewer parts is split as it is.
	 */
	public static String[] splitDraft(String data, int attachments) {
		// Limit -1 keeps trailing empty parts, so the part count stays fixed even when the last
		// fields are blank.
		String[] parts = data.split("\\|", -1);
		// With 2 attachments and "2|T|10:00|a|b|f1|f2", there are 7 parts, more than the 6
		// expected, so the record is rebuilt.
		if (parts.length > 4 + attachments) {
			String[] all = parts;
			parts = new String[4 + attachments];
			System.arraycopy(all, 0, parts, 0, 3);
			// The parts between the first three and the attachments are joined back with '|',
			// giving "a|b" in the example above.
			parts[3] = TextUtils.join("|", Arrays.copyOfRange(all, 3, all.length - attachments));
			System.arraycopy(all, all.length - attachments, parts, 4, attachments);
		}
		return parts;
	}
}
