/*
 * Shows schedule statistics for a date range in a WebView, running as a tab inside
 * TaskManageActivity. The start date defaults to the first of the current month and the end date
 * to today, and the page is loaded once on creation. Each date row opens a picker that only
 * rewrites its text. The analyse button checks the pair before reloading. loadAnalyseUrl builds
 * the page address from both texts and stored prefs, copies the first stored cookie into the
 * WebView cookie manager, and loads the page only when such a cookie exists.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 查看日程统计页
 */
public class TaskManageAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	private PrefsStore prefs;
	
	private TextView titleText; // 标题文本
	private TextView startDateText; // 开始日期文本
	private TextView endDateText; // 结束日期文本
	private TextView analyseButton; // 统计按钮
	private LinearLayout startDateLayout; // 开始日期布局
	private LinearLayout endDateLayout; // 结束日期布局
	private ProgressWebView webView; // 加载统计数据

	@Override
	public void onBackPressed() {
		// getParent is cast to TaskManageActivity, so this page only works when hosted as that
		// group's tab; back then leaves the whole group.
		TaskManageActivity myActivityGroup = (TaskManageActivity) getParent();
		myActivityGroup.returnToMain();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_analyse_time_ll_startdate: // 开始日期行布局
			YmdPickerDialog startDatePickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
			// The picker opens at the current time, and choosing a date only updates the text;
			// nothing reloads until the analyse button is pressed.
			startDatePickerDialog.setDateSetListener((datePicker, dateVal) -> startDateText.setText(AppUtils.formatDate(dateVal)));
			startDatePickerDialog.show();
			break;
		case R.id.include_analyse_time_ll_enddate: // 结束日期行布局
			YmdPickerDialog endDatePickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
			endDatePickerDialog.setDateSetListener((datePicker, dateVal) -> endDateText.setText(AppUtils.formatDate(dateVal)));
			endDatePickerDialog.show();
			break;
		case R.id.include_analyse_time_tv_analyse: // 统计按钮
			// If AppUtils.isDateEarlier returns true for the start and end texts, a notice is
			// shown and the current page stays; otherwise the page is rebuilt from the two texts.
			if (AppUtils.isDateEarlier(startDateText.getText().toString(),endDateText.getText().toString())) {
				//如果此结束时间比开始时间早
				ToastCompat.makeToast(context,
						R.string.goodsmanage_analyse_result_date_late_notice,
						Toast.LENGTH_SHORT).show();
			} else {
				loadAnalyseUrl();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_taskmanage_analyse);
		
		context = this;
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		((IDaoweiApplication) getApplication()).addActivity(this);

		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		startDateText = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
		endDateText = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
		analyseButton = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
		startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
		endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
		webView = (ProgressWebView) findViewById(R.id.taskmanage_analyse_webview);

		titleText.setText(R.string.taskmanage_analyse_title); // 得到标题头部设置为统计
		
		webView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		webView.getSettings().setSupportZoom(true); // 设置可以支持缩放
		webView.getSettings().setBuiltInZoomControls(false); // 不出现缩放工具
		webView.getSettings().setGeolocationEnabled(true); // 开启定位
		// LOAD_NO_CACHE keeps each load coming from the server, to go with the random suffix added
		// to the address.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.setHorizontalScrollBarEnabled(true); // 是否保持横向滚动条
		webView.setVerticalScrollBarEnabled(false); // 是否保持纵向滚动条

		startDateLayout.setOnClickListener(new ActivityClickListener(this));
		endDateLayout.setOnClickListener(new ActivityClickListener(this));
		analyseButton.setOnClickListener(new ActivityClickListener(this));
		
		// The start text is the current year-month with "-01" appended, which is the first day of
		// the month; these strings go straight into the address.
		startDateText.setText(AppUtils.getYearMonth()+"-01");
		endDateText.setText(AppUtils.getToday());
		
		// The first load uses the defaults without the date check the analyse button applies.
		loadAnalyseUrl();
	}
	
	/**
	 * 加载地址
	 */
	private void loadAnalyseUrl()
	{
		// The page address takes month from the start text and emonth from the end text. It adds
		// productid, the fixed type=1, userid=-1 and gid=0, and a token made of the stored token
		// with modelid appended.
		String url = ApiUrls.biBaseUrl + ApiUrls.workCompleteReportUrl + "month="
                + startDateText.getText().toString()
                + "&emonth="
                + endDateText.getText().toString()
                + "&productid="
                + prefs.getString("productid") + "&type=1&userid=-1&gid=0" + "&token="
                + prefs.getString("token") + prefs.getString("modelid")
                + "";
        // A random float suffix makes each load address differ from the last one.
        String addRandomUrl = url + "&random=" + new Random().nextFloat();
        
        PersistentCookieStore persistentCookieStore= new PersistentCookieStore(context);
		List<Cookie> cookies = persistentCookieStore.getCookies();
		
		// Only the first stored cookie is handed to the WebView; an empty store gives none.
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
		if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The WebView cookie jar is cleared so that only the cookie copied below is present for
		// the page.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		if(cookie != null)
		{
			// The cookie is set for the exact load address with its domain and path, then synced
			// before loading.
			cookieManager.setCookie(addRandomUrl, cookie.getName() + "=" + cookie.getValue()
					+ ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
			CookieSyncManager.getInstance().sync();
			
			// The page loads only when a cookie was found; with an empty store the WebView keeps
			// whatever it showed before.
			webView.loadUrl(addRandomUrl); // 加载统计地址
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
