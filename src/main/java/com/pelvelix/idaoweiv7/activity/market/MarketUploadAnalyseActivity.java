/*
 * Shows an upload statistics report, rendered as a web page, for one year-month. The WebView runs
 * scripts and exposes this activity to the page under "ProxyBridge", so taps on the chart call
 * clickTable. initData picks the report type from the intent: type 1 uses the current year-month,
 * while types 2 and 3 take the name, date and id passed by a parent screen. loadWebPage builds the
 * query, copies one stored cookie into the WebView and loads the page. Picking a new month in the
 * date dialog reloads the page with that month.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 市场上传统计Activity
 */
public class MarketUploadAnalyseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 顶部导航条
	 */
	private TextView titleView, choiceView, backView;
	private ImageView dateButton;
	/**
	 * webView
	 */
	private ProgressWebView webView;
	
	/**
	 * 分析类型
	 */
	private int type;
	
	/**
	 * 日期
	 */
	private String date;
	/**
	 * 统计对象id
	 */
	private String objId;
	
	
	/**
	 * Silences the lint warnings for turning on JavaScript and adding a script interface.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initView() {
		//设置状态栏颜色
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setTintVisible(true);
				tintManager.setTintResource(R.color.main_listtitle_color);
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		choiceView = (TextView) findViewById(R.id.marketupload_analyse_tv_choice);
		webView = (ProgressWebView) findViewById(R.id.marketupload_analyse_webview);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		dateButton = (ImageView) findViewById(R.id.include_topbar_iv_date);
		webView.getSettings().setJavaScriptEnabled(true); //设置为true才能运行javascript脚本
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false); //不缩放，不让用户自己控制缩放比例。
    	webView.getSettings().setGeolocationEnabled(true); 
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// Page scripts can call this activity's @JavascriptInterface methods, here clickTable,
		// through the name ProxyBridge.
		webView.addJavascriptInterface(this, "ProxyBridge");
		
		dateButton.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

		dateButton.setOnClickListener(new ActivityClickListener(this));
		backView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		// Defaults to type 1 when the extra is absent.
		type = getIntent().getIntExtra("type", 1);
		
		// For type 1, objId stays null, so the query carries the text obj_id=null. For a type
		// other than 1, 2 or 3, date also stays null.
		if (type == 1) {
			titleView.setText(R.string.customermanage_analyse_area_text);
			date = AppUtils.getYearMonth();
		} else if (type == 2 || type == 3) {
			titleView.setText(getIntent().getStringExtra("name"));
			date = getIntent().getStringExtra("date");
			objId = getIntent().getStringExtra("id");
		}

		choiceView.setText(date);
		
		loadWebPage();
	}
	
	/**
	 * 加载网页
	 */
	private void loadWebPage() {
		// For type 2 with date D and id 7, the query reads
		// year_month=D&type=2&obj_id=7&click=1&web=0, followed by productid and the token with
		// modelid appended.
		String url = ApiUrls.biBaseUrl + ApiUrls.uploadAreaStatisticsReportUrl
				+ "year_month=" + date
				+ "&type=" + type
				+ "&obj_id=" + objId
				+ "&click=1&web=0&productid=" + mSharedPreferencesHelper.getString("productid")
				+ "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
		// A fresh random float makes each load's URL distinct, alongside LOAD_NO_CACHE.
		String webViewUrl = url + "&random=" + (new Random()).nextFloat();

		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
		// Only the first stored cookie is forwarded; with an empty store, cookie is null.
		Cookie cookie = persistentCookieStore.getCookies().isEmpty() ? null : persistentCookieStore.getCookies().get(0);

		// webview同步cookie
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			android.webkit.CookieSyncManager.createInstance(this) ;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Existing WebView cookies are cleared, so only the forwarded cookie remains.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		if (cookie != null) {
			// Written in the form name=value;domain=...;path=... for the report URL.
			cookieManager.setCookie(webViewUrl,
					cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain()
							+ ";path=" + cookie.getPath());
			android.webkit.CookieSyncManager.getInstance().sync();

			// The page is loaded and portrait is locked only when a cookie was found; otherwise
			// the WebView is left as it was.
			webView.loadUrl(webViewUrl);

			// 设置横竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * 点击统计图表 js控制java方法
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void clickTable(String id, int type) {
		// id must be "name,id", for example "A,12"; without a comma, split(",")[1] throws. date is
		// the month currently shown.
		switch (type) {
		// Codes 58 and 59 reopen this screen as type 2 or 3 for the tapped object, which drills
		// down one level.
		case 58: {
			Intent intent = new Intent(context, MarketUploadAnalyseActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("name", id.split(",")[0]);
			intent.putExtra("id", id.split(",")[1]);
			intent.putExtra("date", date);
			context.startActivity(intent);
			break;
		}
		case 59: {
			Intent intent = new Intent(context, MarketUploadAnalyseActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("name", id.split(",")[0]);
			intent.putExtra("id", id.split(",")[1]);
			intent.putExtra("date", date);
			context.startActivity(intent);
			break;
		}
		// Codes 60 to 62 open the upload list with flag 1, 2 or 3 and pass only the id part.
		case 60: {
			Intent intent = new Intent(context, MarketUploadListActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("id", id.split(",")[1]);
			intent.putExtra("date", date);
			context.startActivity(intent);
			break;
		}
		case 61: {
			Intent intent = new Intent(context, MarketUploadListActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("id", id.split(",")[1]);
			intent.putExtra("date", date);
			context.startActivity(intent);
			break;
		}
		case 62: {
			Intent intent = new Intent(context, MarketUploadListActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("id", id.split(",")[1]);
			intent.putExtra("date", date);
			context.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_iv_date: //选择日期
			// The picker starts at the current time; picking a month reformats date and reloads
			// the page.
			YmPickerDialog yearMonthPickerView = new YmPickerDialog(this, System.currentTimeMillis());
			yearMonthPickerView.setYearMonthSetListener((dialog, timeTemp) -> {
				date = AppUtils.formatYearMonth(timeTemp);
				choiceView.setText(date);
				loadWebPage();
			});
			yearMonthPickerView.show();
			break;
		case R.id.include_topbar_tv_back:
			finish();
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_marketupload_analyse;

	}

}
