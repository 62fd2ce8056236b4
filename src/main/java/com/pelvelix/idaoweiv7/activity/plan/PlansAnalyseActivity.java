/*
 * Shows a monthly plan-type report in two WebViews, one loading itemType=1 and the other
 * itemType=2 of the same report URL. The month comes from dateView, which starts at the current
 * year-month. Picking a new month in the year-month picker makes loadUrls build and load both URLs
 * again. Before loading, the first cookie from the persistent cookie store is copied into the
 * WebView CookieManager so the page requests carry it.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 计划类型分析
 * 
 */
public class PlansAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {
	private TextView titleView;// 标题
	private TextView backView;// 返回
	private TextView dateView;// 年月
	private ImageView dateButton;// 年月选择
	private Context context;
	private PrefsStore preferenceHelper;
	private ProgressWebView progressWebView;
	private WebView webView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_analyse);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint 开启状态栏着色
		tintManager.setStatusBarTintEnabled(true);
		// set a custom tint color for all system bars 为所有系统栏设置自定义颜色
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 通知栏所需颜色
		
		// 设置预设值
		context = this;
		// Supplies clientid, productid, token and modelid for the report URLs.
		preferenceHelper = new PrefsStore(context, "IDaoweiV7");
		((IDaoweiApplication) getApplication()).addActivity(this);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);// 标题
		dateView = (TextView) findViewById(R.id.plan_analyse_tv_date);// 年月
		dateButton = (ImageView) findViewById(R.id.include_topbar_iv_date);// 年月选择
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);// 返回
		progressWebView = (ProgressWebView) findViewById(R.id.plan_analyse_webview1);
		webView = (WebView) findViewById(R.id.plan_analyse_webview2);

		// 默认屏幕名称
		titleView.setText(R.string.plan_type_analyse_title);// 标题
		
		// Both WebViews get the same settings: JavaScript on, zoom without built-in controls, no
		// cache, and a horizontal scrollbar only.
		progressWebView.getSettings().setJavaScriptEnabled(true);//支持javascript
		progressWebView.getSettings().setSupportZoom(true);//支持缩放
		progressWebView.getSettings().setBuiltInZoomControls(false);// 不使用内置缩放控件
		progressWebView.getSettings().setGeolocationEnabled(true);// 启用定位
		progressWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressWebView.setHorizontalScrollBarEnabled(true);
		progressWebView.setVerticalScrollBarEnabled(false);
		
		webView.getSettings().setJavaScriptEnabled(true);//支持javascript
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setBuiltInZoomControls(false);// 不使用内置缩放控件
		webView.getSettings().setGeolocationEnabled(true);// 启用定位
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		
		// Initial month for the first load; loadUrls reads it back from this view.
		dateView.setText(AppUtils.getYearMonth());
		dateButton.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

		// 设置按钮监听
		dateButton.setOnClickListener(new ActivityClickListener(this));
		backView.setOnClickListener(new ActivityClickListener(this));
		
		loadUrls();
	}
	
	private void loadUrls(){
		// Parameters are appended straight after workPlanTypeReportUrl with no separator added
		// here; the token is the stored token with modelid appended, and the two URLs differ only
		// in itemType.
		String url1 = ApiUrls.biBaseUrl+ApiUrls.workPlanTypeReportUrl+"month="+dateView.getText().toString()
				+"&cid="+preferenceHelper.getString("clientid")+"&productid="+preferenceHelper.getString("productid")
				+"&itemType=1"
				+"&web=0"
				+"&token="+preferenceHelper.getString("token")+preferenceHelper.getString("modelid");
		String url2 = ApiUrls.biBaseUrl+ApiUrls.workPlanTypeReportUrl+"month="+dateView.getText().toString()
				+"&cid="+preferenceHelper.getString("clientid")+"&productid="+preferenceHelper.getString("productid")
				+"&itemType=2"
				+"&web=0"
				+"&token="+preferenceHelper.getString("token")+preferenceHelper.getString("modelid");
		// A random float is appended to each URL, so every load, including a reload for the same
		// month, has a distinct address.
		String urlHttp1 = url1 +"&random=" + new Random().nextFloat();
		String urlHttp2 = url2 +"&random=" + new Random().nextFloat();
		
		List<Cookie> cookies = new PersistentCookieStore(this.context).getCookies();
		// Only the first stored cookie is passed on; with an empty store it is null and neither
		// page is loaded.
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
		// cookie同步
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance(); // 单例模式
		cookieManager.setAcceptCookie(true);
		// All existing WebView cookies are cleared first, so only the copied cookie is sent.
		cookieManager.removeSessionCookie();// 移除
		cookieManager.removeAllCookie();// 移除
		if (cookie != null) {
			// cookie转成String：name=value;domain=xx;path=/
			String value = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path="+ cookie.getPath();
			// The cookie is set for each URL and synced before that URL is loaded, so the request
			// carries it.
			cookieManager.setCookie(urlHttp1, value);
			CookieSyncManager.getInstance().sync();
			progressWebView.loadUrl(urlHttp1);
			
			cookieManager.setCookie(urlHttp2, value);
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(urlHttp2);
			
			// Portrait is locked only on this branch, after both pages start loading.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_iv_date:// 年月选择
			// The picker opens at the current time, not at the month already shown.
			YmPickerDialog dpd = new YmPickerDialog(context, System.currentTimeMillis());
			// The picked month replaces dateView's text and both pages reload for it.
			dpd.setYearMonthSetListener((view, millis) -> {
				dateView.setText(AppUtils.formatYearMonth(millis));
				loadUrls();
			});
			dpd.show();
			break;
		case R.id.include_topbar_tv_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
