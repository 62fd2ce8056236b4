/*
 * Shows the user's attendance page in a WebView and, when the page reports a click on a day,
 * fetches that day's clock records and opens a map screen. onCreate sets up the WebView, exposes
 * this activity to page script as ProxyBridge, and loads the list URL with the first stored
 * cookie. The page calls clickTable, which posts to the attendance info endpoint. The response
 * callbacks drive the UI through handler messages: 2 and 3 show and hide the loading dialog, 1
 * reports no network, and 4 starts AttendanceMapActivity with fields from records. onPause hides
 * the dialog and cancels any requests in flight.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/** 我的考勤
 *  功    能：我的考勤活动页面
 *  类    名：MyAttendanceActivity
 */
public class MyAttendanceActivity extends SwipeBackActivity {
	private Context context; 
	private PrefsStore prefs; 
	private AsyncHttpClient httpClient; 
	private LoadingDialog loadingDialog; 
	private TextView titleView; 			//标题view
	private ProgressWebView webView; 		//webview
	
	/**
	 * Replaced by each successful response. Message 4 reads index 0, and index 1 only when there
	 * are exactly two records.
	 */
	private List<AttendanceRecord> records; //考勤记录

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					ToastCompat.makeToast(MyAttendanceActivity.this.context, R.string.no_net, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					AppUtils.showDialog(loadingDialog, MyAttendanceActivity.this);
					break;
				case 3:
					AppUtils.dismissDialog(loadingDialog);
					// Dismissing the dialog also cancels every request tied to this context.
					httpClient.cancelRequests(context, true);
					break;
				case 4:
					Intent intent = new Intent(context, AttendanceMapActivity.class);
					// Needs on_location and off_location of the first record to be non-null,
					// because their coordinates are read directly.
					intent.putExtra("on_address", records.get(0).on_address);
					intent.putExtra("on_bd_latitude", records.get(0).on_location.bd_latitude);
					intent.putExtra("on_bd_longitude", records.get(0).on_location.bd_longitude);
					intent.putExtra("on_time", records.get(0).on_time);
					intent.putExtra("off_address", records.get(0).off_address);
					intent.putExtra("off_bd_latitude", records.get(0).off_location.bd_latitude);
					intent.putExtra("off_bd_longitude", records.get(0).off_location.bd_longitude);
					intent.putExtra("off_time", records.get(0).off_time);
					// Only a second record is forwarded, under keys ending in "1"; any further
					// records are not sent.
					if(records.size() == 2) {
						intent.putExtra("on_address1", records.get(1).on_address);
						intent.putExtra("on_bd_latitude1", records.get(1).on_location.bd_latitude);
						intent.putExtra("on_bd_longitude1", records.get(1).on_location.bd_longitude);
						intent.putExtra("on_time1", records.get(1).on_time);
						intent.putExtra("off_address1", records.get(1).off_address);
						intent.putExtra("off_bd_latitude1", records.get(1).off_location.bd_latitude);
						intent.putExtra("off_bd_longitude1", records.get(1).off_location.bd_longitude);
						intent.putExtra("off_time1", records.get(1).off_time);
					}
					context.startActivity(intent);
				break;
				default: 
					break; 
			}
		}
	};

    /** js网页调用本地方法
     * @param id 日期和编号，以逗号分隔
     * @param type 点击类型
     */
	@JavascriptInterface
	public void clickTable(String id,int type){ 
		// type为2时请求考勤记录
		if(type == 2 && id != null) {
			// Script passes "date,id". For "a,b" this calls requestRecords("a", "b"); extra parts
			// are ignored, and fewer than two parts do nothing. Other click types are ignored.
			String[] parts = id.split(",");
			if(parts.length >= 2) requestRecords(parts[0], parts[1]);
		}
	}

	@Override
	public void onBackPressed() { 
		// Back navigation only works when this activity is embedded as a child of
		// AttendanceActivity, because getParent is cast to that type.
		AttendanceActivity allActivity=(AttendanceActivity) this.getParent();
		allActivity.returnHome();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myattendance);
		// 初始化
		context = this;
		((IDaoweiApplication) getApplication()).addActivity(this);
		// Shares the single client, so cancelRequests by context only drops this screen's
		// requests.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		// 查找view
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		webView = (ProgressWebView) findViewById(R.id.myattendance_webview);
		records = new ArrayList<AttendanceRecord>();
		titleView.setText(R.string.attendance_myattendance);

		webView.getSettings().setJavaScriptEnabled(true);// 启用js
		webView.getSettings().setSupportZoom(true);// 设定支持缩放
		webView.getSettings().setBuiltInZoomControls(false);// 设定不显示缩放控件
		webView.getSettings().setGeolocationEnabled(true);// 设定支持定位
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		webView.setHorizontalScrollBarEnabled(true);// 设定显示横向滚动条
		webView.setVerticalScrollBarEnabled(false);// 设定不显示纵向滚动条
		// Script on the page calls clickTable through the name ProxyBridge.
		webView.addJavascriptInterface(this, "ProxyBridge");// 向webView增加Javascript回调接口
		// The token and the model id are sent joined as one token value, the same way
		// requestRecords sends them. loadUrlWithCookie then appends a random parameter.
		loadUrlWithCookie(ApiUrls.biBaseUrl + ApiUrls.attendListUrl + "os=1&productid="+ prefs.getString("productid") + "&ver=9.55&userid="+ prefs.getString("user_id") + "&click=1&token="+ prefs.getString("token") + prefs.getString("modelid"));
	}

	@Override
	protected void onPause() { 
		// 关闭加载中动画
		AppUtils.dismissDialog(loadingDialog);
		// 取消请求
		httpClient.cancelRequests(context, true);
		// Dialog and requests are dropped before the platform pause runs, so no callback updates a
		// paused screen.
		super.onPause();
	}

	/** 带cookie的webview url载入方法
	 * @param url
	 */
	private void loadUrlWithCookie(String url) {
		// 添加随机数参数
		url += "&random=" + new Random().nextFloat();
		// 获取cookie
		PersistentCookieStore store = new PersistentCookieStore(context);
		// Only the first stored cookie is passed to the WebView. An empty store or a null first
		// entry skips loading entirely.
		List<Cookie> cookies = store.getCookies();
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);

		// webview一定要打开cookie功能
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing WebView cookies are cleared first, so the page only sees the one cookie set
		// below.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		if (cookie != null) {
			// 设置cookie
			cookieManager.setCookie(url, cookie.getName() + "="
					+ cookie.getValue() + ";domain="
					+ cookie.getDomain() + ";path=" + cookie.getPath());
			CookieSyncManager.getInstance().sync();
			// 载入url
			webView.loadUrl(url);
			// 固定竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** 根据日期请求考勤记录数据
	 * @param datestartAll
	 * @param userId
	 */
	private void requestRecords(String datestartAll, String userId) {
		//判断网络状态
		if (NetworkUtil.isNetworkAvailable(context)) {
			//请求参数
			RequestParams params = new RequestParams();
			// Date and cid are the two parts the page passed to clickTable.
			params.put("date", datestartAll);
			params.put("cid", userId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// Same joined token and model id as the WebView URL.
			params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
			//网络请求
			BrowserCompatSpec compatSpec = new BrowserCompatSpec();
			// Unlike the WebView, this request carries every stored cookie, formatted into one
			// header value by BrowserCompatSpec.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.attendInfoUrl,
					compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// Message 3 hides the loading dialog whether the request succeeded or failed.
					handler.sendEmptyMessage(3);
					super.onFinish();
				}

				@Override
				public void onStart() {
					// Message 2 shows the loading dialog when the request starts.
					handler.sendEmptyMessage(2);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						// Clears the old list, then swaps in the list the parser returns.
						records.clear();
						// 解析json
						records = JsonUtils.parseDataArray(response, AttendanceRecord.class);
						// The map only opens for one or two records where at least one on or off
						// time is non-empty. Empty results and other counts do nothing.
						if(records.size() != 0) {
							if(records.size() == 1 ) {
								if(!TextUtils.isEmpty(records.get(0).on_time) || !TextUtils.isEmpty(records.get(0).off_time)) {
									handler.sendEmptyMessage(4);
								}
							}else if(records.size() == 2){
								if(!TextUtils.isEmpty(records.get(0).on_time) || !TextUtils.isEmpty(records.get(0).off_time) || 
								   !TextUtils.isEmpty(records.get(1).on_time) || !TextUtils.isEmpty(records.get(1).off_time) ) {
									handler.sendEmptyMessage(4);
								}
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			// Without a network no request is made; message 1 shows a toast.
			handler.sendEmptyMessage(1);
		}
	}
}
