/*
 * Shows a goods-analysis report page in a WebView and lets the user rerun it over a chosen date
 * range. The "flag" extra picks one of four modes, each with its own title, controls and report
 * query. A tap on analyse builds the query from the date views, the stored login values and, in
 * some modes, a goods id. loadUrlWithCookies then copies the first stored HTTP cookie into the
 * WebView and loads the page. The page calls back through the ProxyBridge script interface, which
 * opens a detail screen or a deeper level of this same screen.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * Is the click listener for its own views; every click is routed through ActivityClickListener
 * into onClick.
 */
public class GoodsManageAnalyseResultActivity extends SwipeBackActivity
  implements View.OnClickListener {
	  
	private Context context;
	// title
	private TextView titleView, subtitleView, startDateView, endDateView,
			remarkTextView, remarkValueView, backView, analyseView;
		 
	private ProgressWebView webView;
	private LinearLayout startDateLayout, endDateLayout, remarkLayout, remarkValueLayout;
	
	private PrefsStore prefs;
	/**
	 * Ties the goods picker started in onClick to the result handled in onActivityResult.
	 */
	private final int requestCode = 11;
	/**
	 * Taken from the "flag" extra. Values 0 to 3 each set up titles and a query; any other value
	 * leaves the titles unset and makes the analyse button load nothing.
	 */
	private int mode;
	/**
	 * In mode 3 goodId is the parent id parsed from the "value" extra; in mode 2 it comes from the
	 * goods picker, and null or empty means no goods filter. goodName is handed on by clickTable
	 * for customer detail.
	 */
	private String goodId, goodName;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_goodsmanage_analyse_result);
	
	SystemBarTintManager mTintManager = new SystemBarTintManager(this);
	mTintManager.setTintVisible(true);
	mTintManager.setTintResource(R.color.main_listtitle_color);// 通知栏所需颜色
	((IDaoweiApplication) getApplication()).addActivity(this);
	// A missing extra gives 0, so the screen opens in the first mode.
	mode = getIntent().getIntExtra("flag", 0);
    context = this;
    prefs = new PrefsStore(context, "IDaoweiV7");
    // Title
	titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
	subtitleView = (TextView) findViewById(R.id.include_topbar_tv_littile_title);
	// top view
	startDateView = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
	endDateView = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
	remarkTextView = (TextView) findViewById(R.id.include_analyse_time_tv_remark_text);
	remarkValueView = (TextView) findViewById(R.id.include_analyse_time_tv_remark_value);
	backView = (TextView) findViewById(R.id.include_topbar_tv_back);
	analyseView = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
	startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
	endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
	remarkLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_remark);
	remarkValueLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_remark_value);
	// web view
	webView = (ProgressWebView) findViewById(R.id.goodsmanage_analyse_result_webview);
	webView.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript
	webView.getSettings().setSupportZoom(true);// 设置可以支持缩放
	webView.getSettings().setBuiltInZoomControls(false);// 不显示缩放工具
	webView.getSettings().setGeolocationEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	webView.setHorizontalScrollBarEnabled(true);
	webView.setVerticalScrollBarEnabled(false);
	// Page script reaches clickTable under the name ProxyBridge; this needs the JavaScript setting
	// enabled above.
	webView.addJavascriptInterface(this, "ProxyBridge");
	// on click listener
	backView.setVisibility(View.VISIBLE);
	backView.setOnClickListener(new ActivityClickListener(this));
	startDateLayout.setOnClickListener(new ActivityClickListener(this));
	endDateLayout.setOnClickListener(new ActivityClickListener(this));
	analyseView.setOnClickListener(new ActivityClickListener(this));
	// title view
	if (mode == 0) {
		// Modes 0 to 2 load nothing here and wait for the analyse tap. The default range runs from
		// day 01 of the current year-month up to today.
		titleView.setText(R.string.goodsmanage_analyse_btn_catorgy_text);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(" - " + context.getString(R.string.all));
		startDateView.setText(AppUtils.getYearMonth() + "-01");
		endDateView.setText(AppUtils.getToday());
	} else if (mode == 1) {
		titleView.setText(R.string.goodsmanage_analyse_btn_singlegoods_text);
		startDateView.setText(AppUtils.getYearMonth() + "-01");
		endDateView.setText(AppUtils.getToday());
	} else if (mode == 2) {
		titleView.setText(R.string.goodsmanage_analyse_btn_customer_text);
		remarkTextView.setText(R.string.good_choice);
		goodName = context.getString(R.string.all);
		remarkValueView.setText(goodName);
		startDateView.setText(AppUtils.getYearMonth() + "-01");
		endDateView.setText(AppUtils.getToday());
		// Only mode 2 shows the goods row and makes its value clickable to open the picker.
		remarkLayout.setVisibility(View.VISIBLE);
		remarkValueLayout.setOnClickListener(new ActivityClickListener(this));
	} else if (mode == 3) {
		// The extra must be "name,id", or indexing [1] fails. For example "Snacks,7" gives the
		// subtitle " - Snacks" and goodId "7".
		String goodIdAndName = getIntent().getStringExtra("value");
		titleView.setText(R.string.goodsmanage_analyse_btn_catorgy_text);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(" - " + goodIdAndName.split(",")[0]);
		startDateView.setText(getIntent().getStringExtra("sdate"));
		endDateView.setText(getIntent().getStringExtra("edate"));
		goodId = goodIdAndName.split(",")[1];
	    // Unlike the other modes, mode 3 loads at once. It uses the dates passed in by the parent
	    // level and limits the report to children of goodId through super_id.
	    loadUrlWithCookies(ApiUrls.biBaseUrl
				+ ApiUrls.commodityReportUrl + "type=2&userid=-1&groupid=0&sdate="
				+ startDateView.getText().toString() + "&edate="
				+ endDateView.getText().toString() + "&super_id=" + goodId + "&click=1" + "&token="
				+ prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid"));
	}
  }
	
	/**
	 * Every report load goes through here. If the PersistentCookieStore is empty, the WebView is
	 * not loaded and the orientation is left unchanged.
	 */
	private void loadUrlWithCookies(String url) {
		Random random = new Random();
	    // Adds a fresh random float, for example "&random=0.4273", so each request URL differs;
	    // this works together with LOAD_NO_CACHE.
	    url = url + "&random=" + random.nextFloat();
		PersistentCookieStore store = new PersistentCookieStore(context);
		// Only the first stored cookie is carried over to the WebView.
		Cookie authenticationCookie = store.getCookies().isEmpty() ? null : store.getCookies().get(0);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears the WebView's existing cookies first, so the page receives only the cookie set
		// below.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		if(authenticationCookie != null) {
			cookieManager.setCookie(url, authenticationCookie.getName() + "="
					+ authenticationCookie.getValue() + ";domain="
					+ authenticationCookie.getDomain() + ";path="
					+ authenticationCookie.getPath());
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(url);
			// Locks the screen to portrait once a report has been requested.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * Called from page script when a table entry is tapped; values is "name,id". Codes 20, 21 and
	 * 22 open the detail list with that type. Code 19 reopens this screen in mode 3, and any other
	 * code does nothing.
	 */
	@JavascriptInterface
	public void clickTable(String values, int mode) {
		// Uses the same date check as the analyse button: when AppUtils.isDateEarlier returns true
		// for start and end, only the notice toast is shown.
		if(AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())){
			ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, GoodsManageAnalyseResultShowActivity.class);
			switch (mode) {
			case 20:
				// 分类分析
				intent.putExtra("type", mode);
				intent.putExtra("value", values);
				intent.putExtra("sdate", startDateView.getText().toString());
				intent.putExtra("edate", endDateView.getText().toString());
				context.startActivity(intent);
				break;
			case 21:
				// 单品分析 
				intent.putExtra("type", mode);
				intent.putExtra("value", values);
				intent.putExtra("sdate", startDateView.getText().toString());
				intent.putExtra("edate", endDateView.getText().toString());
				context.startActivity(intent);
				break;
			case 19:
				// 打开下级分类分析
				intent = new Intent(context, GoodsManageAnalyseResultActivity.class);
				intent.putExtra("flag", 3);
				intent.putExtra("value", values);
				intent.putExtra("sdate", startDateView.getText().toString());
				intent.putExtra("edate", endDateView.getText().toString());
				context.startActivity(intent);
				break;
			case 22:
				// 客户分析 
				intent.putExtra("type", mode);
				intent.putExtra("value", values);
				intent.putExtra("cid", goodId);
				intent.putExtra("cname", goodName);
				intent.putExtra("sdate", startDateView.getText().toString());
				intent.putExtra("edate", endDateView.getText().toString());
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int mRequestCode, int resultCode, Intent intent) {
		// resultCode is not checked; any return from the picker that carries an intent updates the
		// selection.
		if(mRequestCode == requestCode && intent != null) {
			remarkValueView.setText(intent.getStringExtra("goodname"));
			// 取商品ID
			goodId = intent.getStringExtra("goodid");
			return;
		} else{
			super.onActivityResult(mRequestCode, resultCode, intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId())
        {
            case R.id.include_topbar_tv_back: // 返回
            	finish();
                break;
            case R.id.include_analyse_time_ll_startdate: // 开始日期
            	// The picker opens at the current time, not at the date currently shown.
            	YmdPickerDialog dialog_start = new YmdPickerDialog(
    					context, System.currentTimeMillis());
    			dialog_start
    					.setDateSetListener((dialog, time) -> startDateView.setText(AppUtils
    									.formatDate(time)));
    			dialog_start.show();
                break;
            case R.id.include_analyse_time_ll_enddate: // 结束日期
            	YmdPickerDialog dialog_end = new YmdPickerDialog(
    					context, System.currentTimeMillis());
    			dialog_end
    					.setDateSetListener((dialog, time) -> endDateView
    									.setText(AppUtils.formatDate(time)));
    			dialog_end.show();
                break;
            case R.id.include_analyse_time_ll_remark_value: // 商品
            	intent = new Intent(context, SelectGoodActivity.class);
            	intent.putExtra("flag", 3);
            	startActivityForResult(intent, requestCode);
                break;
            case R.id.include_analyse_time_tv_analyse: // 分析
            	// When the date check returns true, the method returns before any load, so the
            	// page keeps its previous report.
            	if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
        			ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
        			return;
        		}
            	// Mode 0 asks for type=2 and mode 1 asks for type=1 on the same report URL. Mode 2
            	// uses the customer report URL: it shows totals over all goods when goodId is
            	// empty, and otherwise adds cid=goodId and type=1.
            	if (mode == 0) {
            		// 分类分析
            		loadUrlWithCookies(ApiUrls.biBaseUrl
            				+ ApiUrls.commodityReportUrl + "type=2&userid=-1&groupid=0&sdate="
            				+ startDateView.getText().toString() + "&edate="
            				+ endDateView.getText().toString() + "&click=1"+ "&token="
            				+ prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid"));

    			} else if (mode == 1) {
    				// 单品分析
    				loadUrlWithCookies(ApiUrls.biBaseUrl
            				+ ApiUrls.commodityReportUrl + "type=1&userid=-1&groupid=0&sdate="
            				+ startDateView.getText().toString() + "&edate="
            				+ endDateView.getText().toString() + "&click=1"+ "&token="
            				+ prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid"));

    			} else if(mode == 2) {
    				// 客户分析
    				if (TextUtils.isEmpty(goodId)) {
    					// 总合计
    					loadUrlWithCookies(ApiUrls.biBaseUrl
                				+ ApiUrls.commodityCustomerReportUrl + "userid=-1&groupid=0&sdate="
                				+ startDateView.getText().toString() + "&edate="
                				+ endDateView.getText().toString() + "&click=1"+ "&token="
                				+ prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid"));
    				} else {
    					// Captures the label at analyse time, so clickTable passes the name of the
    					// goods the shown report was filtered by.
    					goodName = remarkValueView.getText().toString();
    					// 商品合计
    					loadUrlWithCookies(ApiUrls.biBaseUrl
                				+ ApiUrls.commodityCustomerReportUrl + "userid=-1&groupid=0&sdate="
                				+ startDateView.getText().toString() + "&edate="
                				+ endDateView.getText().toString() + "&cid=" + goodId + "&type=1&click=1"+ "&token="
                				+ prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid"));
    				}
    				
    			} else if (mode == 3) {
    				// 分类分析
    				loadUrlWithCookies(ApiUrls.biBaseUrl
            				+ ApiUrls.commodityReportUrl + "type=2&userid=-1&groupid=0&sdate="
            				+ startDateView.getText().toString() + "&edate="
            				+ endDateView.getText().toString() + "&super_id=" + goodId + "&click=1" + "&token="
            				+ prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid"));
    			}
                // Mode 3 reruns its own level with the new dates and keeps the same super_id.
                break;
            default:
                break;
        }
	}
}
