/*
 * Shows one day's attendance counts for a chosen group and date, and opens the matching list of
 * people when a non-zero count is tapped. initData starts with group "0", today's date and the
 * R.string.all label, then loadStatistics posts these to the server and writes ten counters from
 * the JSON reply into TextViews. Picking a new date or group through TwoTypeChoiceActivity comes
 * back in onActivityResult, which clears the counters, relabels and reloads. The counter TextViews
 * are the only place the counts are kept: onClick reads them back both to decide whether to open a
 * list and to pass the count on. Back presses go to the hosting AttendanceManageActivity.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤管理-日统计 类
 */

public class AttendanceDayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Each counter shows what loadStatistics last wrote, or is empty before a successful load and
	 * after clearStatistics; onClick checks this text and forwards it as the count extra.
	 */
	private TextView choiceText,lateCountText,leaveEarlyCountText,applyOffCountText,unclockOnCountText,
			unclockOffCountText,clockOnExceptionCountText,clockOffExceptionCountText,allClockCountText,overtimeCountText,travelCountText;
	private ImageView choiceIcon;
	/**
	 * Tapping one of these rows opens the person list for its counter, but only while that counter
	 * holds a non-zero count.
	 */
	private LinearLayout applyOffLayout,lateLayout,leaveEarlyLayout,unclockOnLayout,unclockOffLayout,
			allClockLayout,clockOnExceptionLayout,clockOffExceptionLayout,overtimeLayout,travelLayout;
	/**
	 * Request code for the chooser; the onActivityResult parameter of the same name shadows it, so
	 * that method reaches this field through AttendanceDayActivity.this.
	 */
	private final int requestCode = 11;
	/**
	 * The current filter, sent with every statistics request and passed to the person list;
	 * choiceName is only used in the label.
	 */
	private String groupId, attrDate, choiceName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_attendance_day;
	}

	@Override
	protected void initView() {
		choiceIcon = (ImageView) findViewById(R.id.attendance_day_iv_choice);
		choiceText = (TextView) findViewById(R.id.attendance_day_tv_choice);
		lateCountText = (TextView) findViewById(R.id.attendance_day_late_count);
		leaveEarlyCountText = (TextView) findViewById(R.id.attendance_day_leave_early_count);
		applyOffCountText = (TextView) findViewById(R.id.attendance_day_applyoff_count);
		unclockOnCountText = (TextView) findViewById(R.id.attendance_day_unclockon_count);
		unclockOffCountText = (TextView) findViewById(R.id.attendance_day_unclockoff_count);
		clockOnExceptionCountText=(TextView) findViewById(R.id.attendance_day_tv_clockon_exception_count);
		clockOffExceptionCountText=(TextView) findViewById(R.id.attendance_day_tv_clockoff_exception_count);
		allClockCountText = (TextView) findViewById(R.id.attendance_day_allclock_count);
		overtimeCountText = (TextView) findViewById(R.id.attendance_day_overtime_count);
		travelCountText = (TextView) findViewById(R.id.attendance_day_travel_count);
		applyOffLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_applyoff);
		lateLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_late);
		leaveEarlyLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_leave_early);
		unclockOnLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_unclockon);
		unclockOffLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_unclockoff);
		allClockLayout = (LinearLayout) findViewById(R.id.attendance_ll_all_clock);
		clockOnExceptionLayout=(LinearLayout) findViewById(R.id.attendance_day_ll_clockon_exception);
		clockOffExceptionLayout=(LinearLayout) findViewById(R.id.attendance_day_ll_clockoff_exception);
		overtimeLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_overtime);
		travelLayout = (LinearLayout) findViewById(R.id.attendance_day_ll_travel);

		// Every row and the choice icon go through ActivityClickListener into onClick, which tells
		// them apart by view id; a view wired here but missing from that switch would do nothing.
		choiceIcon.setOnClickListener(new ActivityClickListener(this));
		applyOffLayout.setOnClickListener(new ActivityClickListener(this));
		lateLayout.setOnClickListener(new ActivityClickListener(this));
		leaveEarlyLayout.setOnClickListener(new ActivityClickListener(this));
		unclockOnLayout.setOnClickListener(new ActivityClickListener(this));
		unclockOffLayout.setOnClickListener(new ActivityClickListener(this));
		allClockLayout.setOnClickListener(new ActivityClickListener(this));
		clockOnExceptionLayout.setOnClickListener(new ActivityClickListener(this));
		clockOffExceptionLayout.setOnClickListener(new ActivityClickListener(this));
		overtimeLayout.setOnClickListener(new ActivityClickListener(this));
		travelLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		// choiceText must already be bound by initView, since its label is set just below.
		groupId = "0";
		attrDate = AppUtils.getToday();
		choiceName = context.getString(R.string.all);
		// Label format is choiceName + " - " + attrDate; onActivityResult rebuilds it the same way
		// after a new choice.
		choiceText.setText(choiceName + " - " + attrDate);
		loadStatistics();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for this request code that carry data are handled here; other codes, or
		// this code with null data, go to the superclass.
		if(requestCode == AttendanceDayActivity.this.requestCode && data != null){
			// A missing type reads as 0 and matches neither branch, so the counters are still
			// cleared and reloaded with the unchanged group and date.
			int type = data.getIntExtra("type",0);// 返回值标识：1 选择的日期，2 选择的分组
			if(type==1){
				attrDate = data.getStringExtra("data");
			}else if(type==2){
				// The group id and name arrive together, so the label and the request stay on the
				// same group.
				groupId = data.getStringExtra("choiceData");// 选中的分组id
				choiceName = data.getStringExtra("choiceName");// 选中的分组名称
			}
			// Counters are emptied before reloading so no row can open a list with the old
			// filter's count while the new request runs, or at all if it fails.
			clearStatistics();
			choiceText.setText(choiceName + " - " + attrDate);
			loadStatistics();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Assumes this activity runs embedded in AttendanceManageActivity, which starts it through
	 * startSubActivity; back closes the whole container rather than just this child.
	 */
	@Override
	public void onBackPressed() {
		((AttendanceManageActivity)getParent()).exitPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.attendance_day_iv_choice:// 选择
				// The chooser's answer comes back in onActivityResult under requestCode 11.
				startActivityForResult(new Intent(context, TwoTypeChoiceActivity.class), requestCode);
				break;
			// Every counter case follows this pattern: read the shown count and, only when it is
			// non-empty and not "0", start AttendanceManagePersonListActivity with a fixed type
			// code, the current group and date, and the count as a string. The codes are 1
			// applyoff, 2 late, 3 leave early, 4 and 5 clock-on and clock-off exceptions, 6 and 7
			// missing clock-on and clock-off, 8 full attendance, 10 overtime, 11 travel.
			case R.id.attendance_day_ll_applyoff:// 申请核休
			{
				String count = applyOffCountText.getText().toString();
				// For example, a count of "0", or the empty text left by clearStatistics, does
				// nothing, while "3" opens the list with count "3".
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_late:// 迟到
			{
				String count = lateCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_leave_early:// 早退
			{
				String count = leaveEarlyCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_unclockon:// 未上班打卡
			{
				String count = unclockOnCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 6);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_unclockoff:// 未下班打卡
			{
				String count = unclockOffCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 7);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_ll_all_clock:// 全勤
			{
				String count = allClockCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			// The case order here does not follow the type codes: these two rows send 4 and 5,
			// after the rows sending 6, 7 and 8.
			case R.id.attendance_day_ll_clockon_exception:// 上班打卡异常
			{
				String count=clockOnExceptionCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 4);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_clockoff_exception:// 下班打卡异常
			{
				String count=clockOffExceptionCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 5);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_overtime:// 加班
			{
				String count = overtimeCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 10);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
			case R.id.attendance_day_ll_travel:// 出差
			{
				String count = travelCountText.getText().toString();
				if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
					Intent intent = new Intent(context, AttendanceManagePersonListActivity.class);
					intent.putExtra("type", 11);
					intent.putExtra("group_id", groupId);
					intent.putExtra("attr_date", attrDate);
					intent.putExtra("count", count);
					context.startActivity(intent);
				}
				break;
			}
		}
	}

	/*
	 * 加载考勤统计信息
	 */
	private void loadStatistics() {
		// Without a network no request is made and only a toast is shown, so the counters keep
		// their text, which is empty right after onActivityResult.
		boolean isNetworkOk = NetworkUtil.isNetworkAvailable(context);
		if (isNetworkOk) {
			// group_id and attr_date carry the current filter; productid and token come from
			// shared preferences and the other fields are fixed values.
			RequestParams params = new RequestParams();
			params.put("group_id", groupId);
			params.put("attr_date", attrDate);
			params.put("transfer_type", "1");
			params.put("isPutAttendance", "1");
			params.put("count", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended directly, with
			// no separator.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			// BrowserCompatSpec from Apache HttpClient is used here only to turn the stored
			// cookies into request headers.
			CookieSpecBase cookie = new BrowserCompatSpec();
			// Stored cookies are formatted into one Cookie header value and sent with the post; an
			// empty store sends none.
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			// The request goes to the site base URL joined with the daily attendance path; the
			// anonymous handler below shows and hides the progress dialog and fills the counters.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dateAttendanceInfoUrl, cookies.isEmpty() ? new ArrayList<Header>() : cookie.formatCookies(cookies), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// The progress dialog shown here is dismissed again in onFinish.
					AppUtils.showDialog(mProgressDialog, AttendanceDayActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);// 终止请求
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Only a 200 reply with an ok result fills the counters; a 200 reply whose
					// result is not ok leaves them unchanged without a toast, and only other
					// status codes show data_fail.
					if (statusCode == 200) {
						if(JsonDataParser.isResultOk(response)){
							// Each key fills one counter, for example holidayCount the applyoff
							// row and haveAttendanceCount the full-attendance row; the text set
							// here is what onClick later checks and forwards.
							lateCountText.setText(JsonDataParser.getDataString(response, "laterCount")); // 迟到
							leaveEarlyCountText.setText(JsonDataParser.getDataString(response, "earlyCount"));// 早退
							applyOffCountText.setText(JsonDataParser.getDataString(response, "holidayCount")); // 假条
							unclockOnCountText.setText(JsonDataParser.getDataString(response, "onNoClockinCount")); // 未上班打卡
							unclockOffCountText.setText(JsonDataParser.getDataString(response, "offNoClockinCount")); // 未下班打卡
							clockOnExceptionCountText.setText(JsonDataParser.getDataString(response, "onClockinExceptionCount"));// 上班打卡异常
							clockOffExceptionCountText.setText(JsonDataParser.getDataString(response, "offClockinExceptionCount"));// 下班打卡异常
							allClockCountText.setText(JsonDataParser.getDataString(response, "haveAttendanceCount"));// 全勤
							overtimeCountText.setText(JsonDataParser.getDataString(response, "overtimeCount")); // 加班
							travelCountText.setText(JsonDataParser.getDataString(response, "travelCount")); // 出差
						}
					}else{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

			});
		} else {
			ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 清空统计信息
	 */
	private void clearStatistics() {
		// Must cover the same ten TextViews that onSuccess fills, or a count from the previous
		// filter would stay tappable under the new one.
		lateCountText.setText("");
		leaveEarlyCountText.setText("");
		applyOffCountText.setText("");
		unclockOnCountText.setText("");
		unclockOffCountText.setText("");
		clockOnExceptionCountText.setText("");
		clockOffExceptionCountText.setText("");
		allClockCountText.setText("");
		overtimeCountText.setText("");
		travelCountText.setText("");
	}
}
