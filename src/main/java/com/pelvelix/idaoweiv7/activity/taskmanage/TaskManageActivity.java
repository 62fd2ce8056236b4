/*
 * Hosts the schedule screen as an activity group with three tabs (today, list and analyse) and
 * embeds the chosen child activity's window in the body layout. The tab bar is restyled to match
 * whenever a tab is switched. Back and the home tab both end the screen with result code 11 and a
 * "model" extra of "6". On creation it shows tab 0, then syncs the stored "colleagueLineFlag" when
 * that value is empty or was fetched at least a day ago. A successful reply rewrites both the flag
 * and its fetch time in prefs.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 查看日程页
 */
public class TaskManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {

	/**
	 * Kept so the network check, cookie store and anonymous response handler can use this activity
	 * as their Context.
	 */
	private Context context;
	/**
	 * Shared client from SingleAsyncHttpClient; the response handler cancels requests tied to
	 * context on it once the call finishes.
	 */
	private AsyncHttpClient mHttpClient;
	private PrefsStore prefs;
	/**
	 * Owns the embedded tab activities; startTabActivity uses each class name as the id, so each
	 * tab class maps to one child id.
	 */
	private LocalActivityManager localActivityManager;

	/**
	 * Holds only the decor view of the current tab's activity, because startTabActivity empties it
	 * before adding the new one.
	 */
	private LinearLayout bodyLayout; // body部局

	private LinearLayout homeLayout; // home布局
	private LinearLayout todayLayout; // 今天布局
	private LinearLayout listLayout; // 列表布局
	private LinearLayout analyseLayout; // 统计布局

	private ImageView todayImage; // 今天图片
	private ImageView listImage; // 列表图片
	private ImageView analyseImage; // 统计图片

	private TextView todayText; // 今天文字
	private TextView listText; // 列表文字
	private TextView analyseText; // 统计文字

	@Override
	public void onBackPressed() {
		// Back does not go to a previous tab; it always leaves through returnToMain with result
		// code 11.
		returnToMain();
	}
	
	@Override
	public void onClick(View view) {
		// The indices passed here are the same 0, 1 and 2 that switchTab and updateTabStyles
		// handle.
		switch (view.getId()) {
		case R.id.taskmanage_ll_home: // home布局
			returnToMain();
			break;
		case R.id.taskmanage_ll_today: // 今天布局
			switchTab(0);
			break;
		case R.id.taskmanage_ll_list: // 列表布局
			switchTab(1);
			break;
		case R.id.taskmanage_ll_analyse: // 统计布局
			switchTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_taskmanage);

		// 沉侵式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;
		mHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(context, "IDaoweiV7");
		// Must be set before switchTab(0) below, since startTabActivity uses it and bodyLayout.
		localActivityManager = this.getLocalActivityManager();

		bodyLayout = (LinearLayout) findViewById(R.id.taskmanage_body);
		homeLayout = (LinearLayout) findViewById(R.id.taskmanage_ll_home);
		todayLayout = (LinearLayout) findViewById(R.id.taskmanage_ll_today);
		listLayout = (LinearLayout) findViewById(R.id.taskmanage_ll_list);
		analyseLayout = (LinearLayout) findViewById(R.id.taskmanage_ll_analyse);
		todayImage = (ImageView) findViewById(R.id.taskmanage_iv_today);
		listImage = (ImageView) findViewById(R.id.taskmanage_iv_list);
		analyseImage = (ImageView) findViewById(R.id.taskmanage_iv_analyse);
		todayText = (TextView) findViewById(R.id.taskmanage_tv_today);
		listText = (TextView) findViewById(R.id.taskmanage_tv_list);
		analyseText = (TextView) findViewById(R.id.taskmanage_tv_analyse);

		// Clicks reach onClick through ActivityClickListener, which wraps this activity.
		homeLayout.setOnClickListener(new ActivityClickListener(this));
		todayLayout.setOnClickListener(new ActivityClickListener(this));
		listLayout.setOnClickListener(new ActivityClickListener(this));
		analyseLayout.setOnClickListener(new ActivityClickListener(this));

		// Tab 0 is shown first, so the today activity is the first content the user sees.
		switchTab(0);
		String flag = prefs.getString("colleagueLineFlag");
		String flagTime = prefs.getString("colleagueLineFlagTime");
		// Resync rule: an empty flag always syncs. A non-empty flag syncs once the days between
		// its stored time and now reach 1; a flag fetched earlier the same day gives 0 and is
		// skipped.
		if(!TextUtils.isEmpty(flag))
		{
			if(AppUtils.getDaysBetweenDates(flagTime,AppUtils.getDateTime()) >= 1)// 判断是否需要从新获取该值
			{
				syncColleagueLine();
			}
		}
		else
		{
			syncColleagueLine();
		}
	}

	/**
	 * 点击标签栏后刷新标签的显示效果
	 * 
	 * @param index
	 */
	private void updateTabStyles(int index) {
		// The press image and press color go to the chosen tab and the normal ones to the other
		// two; any other index leaves the styles unchanged.
		switch (index) {
		case 0: // 今天
			todayImage.setImageResource(R.mipmap.task_today_press);
			listImage.setImageResource(R.mipmap.task_tasklist_normal);
			analyseImage.setImageResource(R.mipmap.analyse_normal);
			todayText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			break;
		case 1: // 列表
			todayImage.setImageResource(R.mipmap.task_today_normal);
			listImage.setImageResource(R.mipmap.task_tasklist_press);
			analyseImage.setImageResource(R.mipmap.analyse_normal);
			todayText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			break;
		case 2: // 统计
			todayImage.setImageResource(R.mipmap.task_today_normal);
			listImage.setImageResource(R.mipmap.task_tasklist_normal);
			analyseImage.setImageResource(R.mipmap.analyse_press);
			todayText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));

			break;
		default:
			break;
		}
	}

	/**
	 * 返回到主页
	 */
	public void returnToMain() {
		Intent toMainActivity = new Intent(TaskManageActivity.this,
				MainActivity.class);
		// The result goes back with code 11 and "model" set to the string "6" rather than an int.
		toMainActivity.putExtra("model", String.valueOf(6));
		setResult(11, toMainActivity);
		finish();
		// Called after finish so this slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * 切换标签
	 * 
	 * @param index
	 */
	public void switchTab(int index) {
		// Indices other than 0 to 2 do nothing: no child is started and no style changes.
		if (index == 0) {
			startTabActivity(TaskManageTodayActivity.class);

			updateTabStyles(index);
		} else if (index == 1) {
			startTabActivity(TaskManageListActivity.class);

			updateTabStyles(index);
		} else if (index == 2) {
			startTabActivity(TaskManageAnalyseActivity.class);

			updateTabStyles(index);
		}
	}

	/**
	 * 启动Activity
	 * 
	 * @param cls
	 */
	public void startTabActivity(@SuppressWarnings("rawtypes") Class cls) {
		// Clearing first keeps only one tab window in the body; without it each switch would stack
		// another decor view.
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, cls);
		// With FLAG_ACTIVITY_SINGLE_TOP and the same id, LocalActivityManager hands the intent to
		// an existing child instead of recreating it, so a tab's state survives switching away and
		// back.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = localActivityManager.startActivity(cls.getName(),
				intent);
		bodyLayout.addView(window.getDecorView());
	}

	/**
	 * 同步同事线
	 */
	private void syncColleagueLine()
	{
		// With no network nothing is sent and prefs stay as they were, so the next onCreate tries
		// again.
		if(NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("stype", "56");
			params.put("os", "1");
			params.put("ver", "9.55");

			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with the stored modelid appended; the analyse
			// page builds its token the same way.
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));

			// Stored cookies are turned into request headers by BrowserCompatSpec and passed with
			// the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			mHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Cancels any requests still pending for this context when the call
							// ends.
							mHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject json) {
							// Both prefs are written only on status 200, a successful result and a
							// non-empty set_status. Any other reply keeps the old values, so the
							// sync repeats on the next onCreate.
							if (statusCode == HttpStatus.SC_OK
									&& JsonDataParser.isResultOk(json)) {
								String set_status = JsonDataParser.getDataString(json,"set_status");
								if (!TextUtils.isEmpty(set_status))
								{
									prefs.putString("colleagueLineFlag", set_status);
									// This is the timestamp that the day check in onCreate
									// compares with the current time.
									prefs.putString("colleagueLineFlagTime",AppUtils.getDateTime());//赋值获取的时间
								}
							}
							super.onSuccess(statusCode, json);
						}
					});
		}
	}
}
