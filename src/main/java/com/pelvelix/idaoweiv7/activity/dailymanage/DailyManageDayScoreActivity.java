/*
 * Shows a list of per-person report scores for either one day or one month, chosen by the integer
 * "flag" extra (0 for day, anything else for month). initData fixes the mode, sets the title and
 * the starting period, then loadData posts that period to the score endpoint and fills the list
 * from the parsed reply. The top-bar date icon lets the user pick a new day or month; the pick
 * updates the shared selectedDate and the title, then reloads. Tapping a row opens a detail screen
 * for that person, with the same selectedDate and a target screen chosen by the mode.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportListActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailyScoreActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 日报得分界面（包括日得分和月得分）
 */
public class DailyManageDayScoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView titleView;
	private TextView backView;
	private ImageView dateView;
	private ListView listView;
	private DailyScoreAdapter adapter;
	/**
	 * Replaced, not changed in place, on each successful load; onItemClick indexes it by row
	 * position, so it must stay the list that was handed to the adapter.
	 */
	private List<DailyManageItem> items = new ArrayList<>();
	/**
	 * Holds a full date in day mode and a year-month in month mode; it is both the cond sent to
	 * the server and the period passed to the detail screens, so it must always match the current
	 * mode.
	 */
	private String selectedDate;
	/**
	 * Every branch in the class only tests whether this equals 0, so any non-zero flag behaves as
	 * the month mode.
	 */
	private int scoreType; // 0-日报得分 1-月报得分

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dailymanage_score;
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		titleView = findViewById(R.id.include_topbar_tv_title);
		backView = findViewById(R.id.include_topbar_tv_back);
		dateView = findViewById(R.id.include_topbar_iv_date);
		listView = findViewById(R.id.dailymanage_score_listview);
		
		backView.setVisibility(View.VISIBLE);
		dateView.setVisibility(View.VISIBLE);
		
		// Both top-bar views and the list get wrapper listeners built around this activity, which
		// itself implements the click and item-click interfaces.
		backView.setOnClickListener(new ActivityClickListener(this));
		dateView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, the day mode.
		scoreType = intent.getIntExtra("flag", 0);
		
		adapter = new DailyScoreAdapter(context, scoreType);
		
		if (scoreType == 0) {
			// 日报得分
			selectedDate = AppUtils.getToday();
			titleView.setText(context.getString(R.string.day_text) + context.getString(R.string.score) + "：" + selectedDate + " " + AppUtils.getChineseWeekday(selectedDate));
		} else {
			// 月报得分
			selectedDate = AppUtils.getYearMonth();
			titleView.setText(context.getString(R.string.daily_month_score_totle) + selectedDate);
		}
		
		// The first load runs only after selectedDate is set, because loadData sends it as the
		// request period.
		loadData();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_topbar_tv_back: 
			finish();
			break;
		case R.id.include_topbar_iv_date: 
			// The picker always opens at the current time, whatever period is already selected;
			// its listener sets selectedDate before reloading, so the request uses the new period.
			if (scoreType == 0) {
				// 日报得分
				YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
				ymdPickerDialog.setDateSetListener((view1, date) -> {
                    selectedDate = AppUtils.formatDate(date);
                    titleView.setText(context.getString(R.string.day_text) + context.getString(R.string.score) + "：" + selectedDate + " " + AppUtils.getChineseWeekday(selectedDate));
                    loadData();
                });
				ymdPickerDialog.show();
			} else {
				// 月报得分
				YmPickerDialog ymPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
				ymPickerDialog.setYearMonthSetListener((view1, date) -> {
                    selectedDate = AppUtils.formatYearMonth(date);
                    titleView.setText(context.getString(R.string.daily_month_score_totle) + selectedDate);
                    loadData();
                });
				ymPickerDialog.show();
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// items is only filled by a successful load, and the adapter is attached to the list in
		// that same step, so there are no rows to click before this list has entries.
		DailyManageItem item = items.get(position);
		
		Intent intent;
		// Day mode opens the report list for that day, month mode opens the score screen for that
		// month; both pass flag 2.
		if (scoreType == 0) {
			// 日报得分
			intent = new Intent(context, DailyReportListActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("choiceDate", selectedDate);
		} else {
			// 月报得分
			intent = new Intent(context, DailyScoreActivity.class);
			intent.putExtra("month", selectedDate);
			intent.putExtra("flag", 2);
		}
		// Every detail screen is told which person to show through these three extras.
		intent.putExtra("userid", item.getUserId());
		intent.putExtra("clientid", item.getClientId());
		intent.putExtra("username", item.getUserName());
		context.startActivity(intent);
	}
	
	/**
	 * 日报工作统计数据获取
	 */
	private void loadData() {
		// Without a network no request is made and the list keeps whatever it showed before; only
		// a toast appears.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams rmParams = new RequestParams();
			rmParams.put("uid", "-1");
			rmParams.put("cond", selectedDate);
			rmParams.put("ext", "1");
			rmParams.put("web", "1");
			rmParams.put("group_type", "2");
			rmParams.put("os", "1");
			rmParams.put("ver", "9.55");
			rmParams.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token is sent as the stored token followed directly by the stored model id.
			rmParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Stored cookies are turned into Cookie headers with the browser-compatible spec and
			// sent as extra headers on this post.
			org.apache.http.client.CookieStore cookieStore = new PersistentCookieStore(context);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Header> cookies = cookieSpecBase.formatCookies(cookieStore.getCookies());
			mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.dailyGradeReportUrl, cookies, rmParams, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, DailyManageDayScoreActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject json) {
					// A non-200 status, or a reply that isResultOk rejects, leaves the list as it
					// was.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(json)) {
							// The parse method follows the mode, so day and month replies are read
							// differently but both yield DailyManageItem lists.
							if (scoreType == 0) {
								// 日报得分
								items = JsonDataParser.parseDailyManageList(json);
							} else {
								// 月报得分
								items = JsonDataParser.parseDailyReports(json);
							}
							adapter.setItems(items);
							// setAdapter runs on every successful load, but the adapter is the one
							// built in initData; only its items change.
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
					super.onSuccess(statusCode, json);
				}

				@Override
				public void onFinish() {
					// The progress dialog closes whether the request succeeded or not, then any
					// requests still registered for this context are cancelled.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
				
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
