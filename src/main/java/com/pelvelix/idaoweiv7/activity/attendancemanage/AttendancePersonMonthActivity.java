/*
 * Shows one user's monthly attendance as a web page and opens a map of that day's clock-in and
 * clock-out points when a table cell is chosen. onCreate builds the page URL from the intent's
 * userid, optional month and the stored product id and token, then loadWebPage copies one stored
 * cookie into the WebView before loading it. clickTable is exposed to page scripts under the name
 * "ProxyBridge". It posts the date and cid to the attendance-info endpoint, and the response
 * callbacks fill monthRecords and post message codes to the Handler. The Handler does the UI work:
 * loading dialog, no-network toast and starting AttendanceMapActivity. It reads monthRecords, so
 * the list must be replaced before code 4 is sent.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.daily.AttendanceMapActivity;
import com.pelvelix.idaoweiv7.activity.daily.AttendanceRecord;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 考勤管理-个人月考勤
 */
public class AttendancePersonMonthActivity extends SwipeBackActivity implements View.OnClickListener{
	private Context context;
	private ProgressWebView webView;
	private TextView titleView,backView;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;
	/**
	 * Replaced on each successful response by the parsed list; message 4 reads entry 0 and, when
	 * there are exactly two, entry 1.
	 */
	private List<AttendanceRecord> monthRecords;
	private PrefsStore prefs;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://无网络
				ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				AppUtils.showDialog(loadingDialog,AttendancePersonMonthActivity.this);
				break;
			case 3:
				AppUtils.dismissDialog(loadingDialog);
				httpClient.cancelRequests(context, true);
				break;
			case 4:
				Intent intent = new Intent(context,AttendanceMapActivity.class);
				// Record 0 goes into unsuffixed extras and record 1 into the same keys with a "1"
				// suffix, so the map screen can tell the two apart.
				intent.putExtra("on_address", monthRecords.get(0).on_address);
				intent.putExtra("on_bd_latitude", monthRecords.get(0).on_location.bd_latitude);
				intent.putExtra("on_bd_longitude", monthRecords.get(0).on_location.bd_longitude);
				intent.putExtra("on_time", monthRecords.get(0).on_time);
				intent.putExtra("off_address", monthRecords.get(0).off_address);
				intent.putExtra("off_bd_latitude", monthRecords.get(0).off_location.bd_latitude);
				intent.putExtra("off_bd_longitude", monthRecords.get(0).off_location.bd_longitude);
				intent.putExtra("off_time", monthRecords.get(0).off_time);

				// Code 4 is only sent for lists of size 1 or 2, so no later entries ever need
				// passing.
				if(monthRecords.size() == 2) {
					intent.putExtra("on_address1", monthRecords.get(1).on_address);
					intent.putExtra("on_bd_latitude1", monthRecords.get(1).on_location.bd_latitude);
					intent.putExtra("on_bd_longitude1", monthRecords.get(1).on_location.bd_longitude);
					intent.putExtra("on_time1", monthRecords.get(1).on_time);
					intent.putExtra("off_address1", monthRecords.get(1).off_address);
					intent.putExtra("off_bd_latitude1", monthRecords.get(1).off_location.bd_latitude);
					intent.putExtra("off_bd_longitude1", monthRecords.get(1).off_location.bd_longitude);
					intent.putExtra("off_time1", monthRecords.get(1).off_time);
				}
				context.startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthattendance);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置状态栏颜色
		tintManager.setTintResource(R.color.main_listtitle_color);
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		String userid = intent.getStringExtra("userid");
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		webView = (ProgressWebView) findViewById(R.id.monthattendance_webview);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));

		monthRecords = new ArrayList<>();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setGeolocationEnabled(true);
		//不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true);//是否显示水平滚动条
		webView.setVerticalScrollBarEnabled(false);
		// 模块化中addJavascriptInterface
		webView.addJavascriptInterface(this, "ProxyBridge");
		titleView.setText(username+context.getString(R.string.attendancemanage_month));
		// Flag 0 leaves the month parameter out. Any other flag appends the "month" extra, e.g.
		// flag 1 with month "M" adds "&month=M" before "&click=1".
		int flag = intent.getIntExtra("flag", 0);
		String url;
		if(flag == 0) {
			// The token parameter is the stored token with modelid appended directly, the same
			// value loadAttendance sends.
			url = ApiUrls.biBaseUrl + ApiUrls.attendListUrl + "os=1&productid=" + prefs.getString("productid") + "&ver=" + "9.55" + "&userid=" + userid + "&click=1" + "&token=" + 
					prefs.getString("token") + prefs.getString("modelid");
		}else{
			String month = intent.getStringExtra("month");
			url = ApiUrls.biBaseUrl + ApiUrls.attendListUrl + "os=1&productid=" + prefs.getString("productid") + "&ver=" + "9.55" + "&userid=" + userid +
					"&month="+month+ "&click=1" + "&token=" + prefs.getString("token") + prefs.getString("modelid");
		}
		loadWebPage(url);
	}
	
	/**
	 * 获取考勤点
	 */
	private void loadAttendance(String date,String cid) {
		// Sends the same os, ver, productid and token values as the page URL. Stored cookies are
		// formatted into a cookie header by BrowserCompatSpec, so the request shares the session
		// the WebView uses.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("date", date);
			params.put("cid", cid);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.attendInfoUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Runs after success or failure, so the dialog is always dismissed
							// once the request ends.
							handler.sendEmptyMessage(3);
							super.onFinish();
						}

						@Override
						public void onStart() {
							handler.sendEmptyMessage(2);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {//请求正常
									// Clears the old list, then swaps the reference for the
									// freshly parsed one.
									monthRecords.clear(); 
									monthRecords = JsonUtils.parseDataArray(response,
											AttendanceRecord.class);

									// The map opens only for one or two records where at least one
									// on or off time is non-empty. Zero records, more than two, or
									// all-empty times open nothing.
									if (monthRecords.size() != 0) {
										if (monthRecords.size() == 1) {
											if (!TextUtils.isEmpty(monthRecords.get(0).on_time) || !TextUtils.isEmpty(monthRecords.get(0).off_time)) {
												handler.sendEmptyMessage(4);
											}
										}else if (monthRecords.size() == 2) {
											if (!TextUtils.isEmpty(monthRecords.get(0).on_time) || !TextUtils.isEmpty(monthRecords.get(0).off_time)
													|| !TextUtils.isEmpty(monthRecords.get(1).on_time) || !TextUtils.isEmpty(monthRecords.get(1).off_time)) {
												handler.sendEmptyMessage(4);
											}
										}
									}
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 考勤查询
	 */
	@JavascriptInterface
	public void clickTable(final String data,int flag){
		// Only flag 2 with non-null data triggers a query. Data is split on commas and the first
		// two fields are used, e.g. "d,c,x" gives date "d" and cid "c". Fewer than two fields
		// returns without a request.
		if(flag == 2 && data != null){
			String[] array = data.split(",");
			if (array.length < 2) {
				return;
			}
			loadAttendance(array[0],array[1]);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		//网络加载对话框关闭
		AppUtils.dismissDialog(loadingDialog);
		// Cancels pending requests so their callbacks do not drive the dialog after the screen
		// leaves the foreground.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * 加载WebView
	 * @param url
	 */
	private void loadWebPage(String url) {
		//Cookies
		url = url+"&random="+new Random().nextFloat();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		List<Cookie> cookies = myCookieStore.getCookies();
		// Only the first stored cookie is copied into the WebView.
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);

		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) { CookieSyncManager.createInstance(this); }
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Existing WebView cookies are wiped first, so the page sees only the copied cookie.
		cookieManager.removeSessionCookie();//移除
		cookieManager.removeAllCookie();

		// With no stored cookie, the page is never loaded and the orientation is not locked.
		if (cookie != null) {
			String cookieStr = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
			cookieManager.setCookie(url, cookieStr);
			CookieSyncManager.getInstance().sync();//同步
			webView.loadUrl(url);
			//固定竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
