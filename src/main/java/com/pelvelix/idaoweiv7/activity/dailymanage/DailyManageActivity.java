/*
 * Hosts three child screens (summary, daily reports, not submitted) inside one body layout and
 * swaps between them, restyling the bottom tab bar to match. onCreate binds the views, opens the
 * tab chosen by the "flag" intent extra, and then refreshes a cached colleague-track setting from
 * the server when that setting is missing or at least a day old. Tab clicks go to onClick, which
 * calls showTab; showTab runs switchActivity and then updateTabs. The home tab and the back button
 * both call goHome, which hands result code 11 back to the caller and finishes.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 日报管理
 */
public class DailyManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; it is used for colour lookups, the cookie store, the
	 * network check and as the context passed to cancelRequests.
	 */
	private Context context;
	private PrefsStore prefs;									//SharedPerferences 封装
	/**
	 * Obtained from SingleAsyncHttpClient in onCreate; fetchColleagueLineFlag posts through it.
	 */
	private AsyncHttpClient httpClient;

	/**
	 * switchActivity starts children through this manager using the class name as id. With
	 * FLAG_ACTIVITY_SINGLE_TOP, a child already started under that id is reused and receives the
	 * new intent instead of being created again.
	 */
	private LocalActivityManager localActivityManager;			//用于缓存Acitvity

	private LinearLayout homeTab;								//首页
	private LinearLayout summeryTab;							//汇总
	private LinearLayout dailyTab;								//日报
	private LinearLayout noDailyTab;							//未提交
	/**
	 * Holds only the decor view of the child that is showing; switchActivity empties it before
	 * adding the next one.
	 */
	private LinearLayout body;									//主体View

	private ImageView summeryIcon;								//汇总图标
	private ImageView dailyIcon;								//日报图标
	private ImageView noDailyIcon;								//未提交图标
	private TextView summeryText;								//汇总文字
	private TextView dailyText;									//日报文字
	private TextView noDailyText;								//未提交文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailymanage);
		((IDaoweiApplication) getApplication()).addActivity(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(context, "IDaoweiV7");

		localActivityManager = getLocalActivityManager();
		body = (LinearLayout) findViewById(R.id.dailymanage_body);
		homeTab = (LinearLayout) findViewById(R.id.dailymanage_ll_home);
		summeryTab = (LinearLayout) findViewById(R.id.dailymanage_ll_summery);
		dailyTab = (LinearLayout) findViewById(R.id.dailymanage_ll_daily);
		noDailyTab = (LinearLayout) findViewById(R.id.dailymanage_ll_nodaily);

		summeryIcon = (ImageView) findViewById(R.id.dailymanage_iv_summery);
		dailyIcon = (ImageView) findViewById(R.id.dailymanage_iv_daily);
		noDailyIcon = (ImageView) findViewById(R.id.dailymanage_iv_nodaily);

		summeryText = (TextView) findViewById(R.id.dailymanage_tv_summery);
		dailyText = (TextView) findViewById(R.id.dailymanage_tv_daily);
		noDailyText = (TextView) findViewById(R.id.dailymanage_tv_nodaily);

		// onClick below handles these four view ids.
		homeTab.setOnClickListener(new ActivityClickListener(this));
		summeryTab.setOnClickListener(new ActivityClickListener(this));
		dailyTab.setOnClickListener(new ActivityClickListener(this));
		noDailyTab.setOnClickListener(new ActivityClickListener(this));

		// Chooses the first tab: 0 (the default) is summary, 1 is daily and 2 is not submitted.
		// Any other value shows no child and leaves the tab styling untouched.
		int flag = getIntent().getIntExtra("flag", 0);
		showTab(flag);

		// The setting and the time it was saved are both written by fetchColleagueLineFlag on a
		// good response.
		String colleagueLineFlag = prefs.getString("colleagueLineFlag");
		String colleagueLineFlagTime = prefs.getString("colleagueLineFlagTime");

		if (!TextUtils.isEmpty(colleagueLineFlag)) {
			// Whole days between the saved time and now. A value saved earlier today gives 0 and
			// skips the request; one saved yesterday gives 1 and triggers a refetch.
			int day = AppUtils.getDaysBetweenDates(colleagueLineFlagTime, AppUtils.getDateTime());
			if (day >= 1) {
				fetchColleagueLineFlag();
			}
		} else {
			// Nothing is cached yet, so the setting is always requested.
			fetchColleagueLineFlag();
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves the whole group the same way as the home tab, rather than popping a child
		// screen.
		goHome();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dailymanage_ll_home:
				goHome();
				break;
			case R.id.dailymanage_ll_summery:
				showTab(0);
				break;
			case R.id.dailymanage_ll_daily:
				showTab(1);
				break;
			case R.id.dailymanage_ll_nodaily:
				showTab(2);
				break;
			default:
				break;
		}
	}

	/**
	 * 处理 tab 选中状态
	 *
	 * @param postion
	 */
	private void updateTabs(int postion) {

		// Exactly one tab gets its pressed icon and text colour and the other two are reset to
		// normal. A position outside 0–2 changes nothing.
		switch (postion) {
			case 0:
				summeryIcon.setImageResource(R.mipmap.dailyreport_summery_press);
				dailyIcon.setImageResource(R.mipmap.dailymanage_daily_normal);
				noDailyIcon.setImageResource(R.mipmap.dailymanage_nodaily_normal);

				summeryText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
				dailyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
				noDailyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
				break;

			case 1:
				summeryIcon.setImageResource(R.mipmap.dailyreport_summery_normal);
				dailyIcon.setImageResource(R.mipmap.dailymanage_daily_press);
				noDailyIcon.setImageResource(R.mipmap.dailymanage_nodaily_normal);

				summeryText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
				dailyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
				noDailyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
				break;

			case 2:
				summeryIcon.setImageResource(R.mipmap.dailyreport_summery_normal);
				dailyIcon.setImageResource(R.mipmap.dailymanage_daily_normal);
				noDailyIcon.setImageResource(R.mipmap.dailymanage_nodaily_press);

				summeryText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
				dailyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
				noDailyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
				break;

			default:
				break;
		}
	}

	/**
	 * 返回首页
	 */
	public void goHome() {

		// The intent is only a result payload passed to setResult, so nothing is started here. The
		// caller gets code 11 with "model" set to "20".
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("model", String.valueOf(20));
		setResult(11, intent);

		finish();
		// Called right after finish so that closing uses the slide-out animations instead of the
		// default transition.
		overridePendingTransition(R.anim.anim_slide_left_in,R.anim.anim_slide_right_out);
	}

	/**
	 * Show different activity
	 *
	 * @param postion
	 */
	public void showTab(int postion) {

		// Each valid position switches the body first and then restyles the tabs. Positions other
		// than 0, 1 and 2 do nothing.
		Class activity = null;

		if (postion == 0) {
			activity = DailyManageSummeryActivity.class;
			switchActivity(activity);
			updateTabs(postion);
		} else if (postion == 1) {
			activity = DailyManageDailyActivity.class;
			switchActivity(activity);
			updateTabs(postion);
		} else if (postion == 2) {
			activity = DailyManageNoDailyActivity.class;
			switchActivity(activity);
			updateTabs(postion);
		}
	}

	/*
	 * clear body,load activity by name
	 */
	public void switchActivity(Class activity) {
		// Removing the old view first keeps one child visible at a time; without this, views would
		// stack in the LinearLayout.
		body.removeAllViews();
		Intent intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Uses the class name as the id, so each child class maps to a single cached activity.
		Window subActivity = localActivityManager.startActivity(activity
				.getName(), intent);
		body.addView(subActivity.getDecorView());
	}

	/**
	 * 获取同事轨迹开启状态
	 */
	private void fetchColleagueLineFlag() {
		// Without a connection no request is sent and the cached setting stays as it is until the
		// next onCreate.
		if (NetworkUtil.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			String httpUrl = ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl;
			params.put("stype", "56");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with the stored modelid appended.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));

			// Cookies from the persistent store are formatted into request headers so the server
			// sees the saved session.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookies = new PersistentCookieStore(context);
			// 设置cookie
			List<Header> cookieStr = cookieSpecBase.formatCookies(cookies.getCookies());
			httpClient.post(null, httpUrl, cookieStr, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					// Once this request ends, the client is asked to cancel any requests tied to
					// this context.
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int arg0, JSONObject arg1) {
					// The value and timestamp are stored only when the status is 200, the result
					// is OK and set_status is non-empty. In every other case the cache is left
					// alone, so the next onCreate tries again.
					if (arg0 == 200 && JsonDataParser.isResultOk(arg1)) {
						String setStatus = JsonDataParser.getDataString(arg1, "set_status");
						if (!TextUtils.isEmpty(setStatus)) {
							prefs.putString("colleagueLineFlag", setStatus);
							prefs.putString("colleagueLineFlagTime", AppUtils.getDateTime());
						}
					}
					super.onSuccess(arg0, arg1);
				}
			});
		}
	}

}
