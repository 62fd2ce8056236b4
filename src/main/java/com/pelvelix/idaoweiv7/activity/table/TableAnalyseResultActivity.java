/*
 * Shows a server-built analysis report for one form in a WebView, over a date range the user
 * picks. onCreate reads the "flag", "modelflag", "tid" and "fename" extras, binds the views, sets
 * the dates to the first of the current month and today, and loads the report at once.
 * loadAnalyseUrl builds the report URL from flag and modelFlag plus the dates currently shown. It
 * then copies the first stored session cookie into the WebView's cookie manager before loading.
 * The date rows open pickers that only update the shown text, and the Analyse button checks the
 * two dates before calling loadAnalyseUrl again.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 自定义表单统计分析结果Activity
 */
public class TableAnalyseResultActivity extends SwipeBackActivity implements View.OnClickListener{

	/**
	 * Set to this in onCreate and used for the prefs, pickers, toasts and cookie store.
	 */
	private Context context;
	private PrefsStore sharedPreferencesHelper;

	private TextView titleView;
	private TextView backView;
	private LinearLayout startDateLayout;
	private LinearLayout endDateLayout;
	private TextView startDateText;
	private TextView endDateText;
	private TextView analyseButton;
	private ProgressWebView webView;

	/**
	 * Read from the intent; feName is used only by flags 2 and 6.
	 */
	private String tableId;
	private String feName;
	/**
	 * flag picks the report variant (0 to 7); modelFlag 0 makes flags 0 to 2 send the token with
	 * modelid appended, any other value sends the token alone.
	 */
	private int flag;
	private int modelFlag;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_analyse_result);
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);	((IDaoweiApplication) getApplication()).addActivity(this);
		// Both ints default to 0 when absent, so an intent with no extras gets the flag 0 report
		// with modelid in the token.
		flag = getIntent().getIntExtra("flag", 0);
		modelFlag = getIntent().getIntExtra("modelflag", 0);
		tableId = getIntent().getStringExtra("tid");
		feName = getIntent().getStringExtra("fename");
		context = this;
		// The prefs store provides user_id, token, modelid and productid, which are read fresh
		// each time the URL is built.
		sharedPreferencesHelper = new PrefsStore(context, "IDaoweiV7");
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
		endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
		startDateText = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
		endDateText = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
		analyseButton = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
		webView = (ProgressWebView) findViewById(R.id.table_analyse_result_webview);
		// Cache mode is no-cache, so every load asks the server again for the report.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		titleView.setText(R.string.table_analyse_title);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		startDateLayout.setOnClickListener(new ActivityClickListener(this));
		endDateLayout.setOnClickListener(new ActivityClickListener(this));
		analyseButton.setOnClickListener(new ActivityClickListener(this));
		// The start date is the current year-month followed by "-01", the first day of the month;
		// the end date is today.
		startDateText.setText(AppUtils.getYearMonth()+"-01");
		endDateText.setText(AppUtils.getToday());
		loadAnalyseUrl();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_analyse_time_ll_startdate:
			// The picker always opens on the current time, not on the date already shown.
			YmdPickerDialog startPicker = new YmdPickerDialog(context, System.currentTimeMillis());
			// Only the text changes; the report is rebuilt from these texts on the next Analyse
			// tap.
			startPicker.setDateSetListener((dialog, date) -> startDateText.setText(AppUtils.formatDate(date)));
			startPicker.show();
			break;
		case R.id.include_analyse_time_ll_enddate:
			YmdPickerDialog endPicker = new YmdPickerDialog(context, System.currentTimeMillis());
			endPicker.setDateSetListener((dialog, date) -> endDateText.setText(AppUtils.formatDate(date)));
			endPicker.show();
			break;
		case R.id.include_analyse_time_tv_analyse:
			// When AppUtils.isDateEarlier returns true for (start, end), a notice is shown and the
			// report is not reloaded; otherwise the URL is rebuilt from the dates now shown.
			if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString())) {
				ToastCompat.makeToast(context,R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				loadAnalyseUrl();
			}
			break;
		}
	}

	private void loadAnalyseUrl() {
		String url = null;
		// A fresh random float goes on the end of every URL, so reloading the same range still
		// requests a different address.
		String randomStr = "&random=" + (new Random()).nextFloat();

		// build the report URL from flag and modelFlag
		if(flag==0){
			// Flag 0: common report with type=1 for the current user.
			url = modelFlag == 0 ? ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl + "tid=" + tableId
					+ "&userid=" + sharedPreferencesHelper.getString("user_id")
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&type=1&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid")
					: ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl + "tid=" + tableId
					+ "&userid=" + sharedPreferencesHelper.getString("user_id")
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&type=1&token=" + sharedPreferencesHelper.getString("token") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==1){
			// Flag 1: same as flag 0 but with type=2.
			url = modelFlag == 0 ? ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl + "tid=" + tableId
					+ "&userid=" + sharedPreferencesHelper.getString("user_id")
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&type=2&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid")
					: ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl + "tid=" + tableId
					+ "&userid=" + sharedPreferencesHelper.getString("user_id")
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&type=2&token=" + sharedPreferencesHelper.getString("token") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==2){
			// Flag 2: per-field report for the current user, with fename and no type.
			url = modelFlag == 0 ? ApiUrls.biBaseUrl + ApiUrls.dfieldReportUrl + "tid=" + tableId
					+ "&userid=" + sharedPreferencesHelper.getString("user_id")+ "&fename=" + feName
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid")
					: ApiUrls.biBaseUrl + ApiUrls.dfieldReportUrl + "tid=" + tableId
					+ "&userid=" + sharedPreferencesHelper.getString("user_id")+ "&fename=" + feName
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&token=" + sharedPreferencesHelper.getString("token") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==3){
			// Flags 3, 4, 5 and 7 send userid=-1 with type 1, 2, 3 and 4; unlike flags 0 to 2 they
			// always append modelid to the token, whatever modelFlag is.
			url = ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl+ "tid=" +tableId
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&userid=-1&type=1&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==4){
			url = ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl+ "tid=" +tableId
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&userid=-1&type=2&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==5){
			url = ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl+ "tid=" +tableId
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&userid=-1&type=3&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==6){
			// Flag 6: per-field report like flag 2 but with userid=-1 and the token always joined
			// with modelid.
			url = ApiUrls.biBaseUrl + ApiUrls.dfieldReportUrl + "tid=" + tableId
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&userid=-1&fename=" + feName + "&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}else if(flag==7){
			url = ApiUrls.biBaseUrl + ApiUrls.defCommonReportUrl+ "tid=" +tableId
					+ "&startYMD=" + startDateText.getText().toString() + "&endYMD=" + endDateText.getText().toString()
					+ "&userid=-1&type=4&token=" + sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid") + "&productid=" + sharedPreferencesHelper.getString("productid");
		}

		// The random suffix is appended last, after whichever branch built the URL.
		url = url + randomStr;

		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
		List<Cookie> cookies = persistentCookieStore.getCookies();
		// Only the first stored cookie is copied; an empty store gives null.
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);

		// Before Lollipop, CookieSyncManager must be created before it is used at the sync below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing WebView cookies are cleared first, so only the copied session cookie is
		// sent with the report.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		// Without a stored cookie nothing is loaded and the WebView keeps its previous page.
		if (cookie != null) {
			// The cookie is rebuilt as a Set-Cookie-style string with its name, value, domain and
			// path.
			String cookieString = cookie.getName() + "=" + cookie.getValue() + ";" + "domain=" + cookie.getDomain() + ";" + "path=" + cookie.getPath();
			cookieManager.setCookie(url, cookieString);
			// Sync writes the cookie out before the load, so the request carries it.
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(url);
			// Portrait orientation is requested only after a report load has started.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}
}
