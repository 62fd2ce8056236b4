/*
 * Shows a server-rendered analysis of one customer field in a WebView. onCreate reads field_name
 * and field_id, sets the date range to the first of January of the current year through today,
 * sets userId to "-1" (the "all" choice) and calls loadReport. loadReport builds the report URL
 * from the user, field and date texts plus stored token, modelid and productid values. It copies
 * the first stored cookie into the WebView cookie manager and loads the page. The filter icon
 * opens the choice screen for a result, and the analyse button reloads with the edited dates after
 * checking their order.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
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
 * 客户属性分析结果
 */
public class CustomerManagePropertyAnalyseResultActivity extends SwipeBackActivity implements View.OnClickListener {

	
	private Context context;

	private TextView titleView;
	private TextView backView;
	private ImageView choiceView;
	private PrefsStore prefs;

	private TextView analyseView; // 分析的点击事件
	private TextView topTextView;
	private TextView startDateView,endDateView;
	private LinearLayout startDateLayout,endDateLayout;
	private String fieldName,fieldId,userId;

	private ProgressWebView webView;

	/**
	 * Request code sent with the choice screen and matched in onActivityResult.
	 */
	private final int choiceRequestCode = 11;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the choice screen by its back button finishes without a result, so data is null
		// and the call falls through to super with nothing changed.
		if(requestCode == choiceRequestCode && data != null) {
			// A missing extra also reads as 0, which takes the "all" branch.
			int i = data.getIntExtra("choiceFlag", 0);
			if(i==0){
				topTextView.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+context.getString(R.string.all));
				// "-1" is the userId paired with the "all" label; it goes straight into the userid
				// query parameter.
				userId = "-1";
				loadReport();
			}else if(i==1){
				// Flag 1 expects the choiceName extra for the label and choiceData for the user
				// id; any other flag value changes nothing and does not reload.
				topTextView.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+data.getStringExtra("choiceName"));

				userId = data.getStringExtra("choiceData");
				loadReport();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_iv_choice:
				startActivityForResult(new Intent(context,CustomerManagePropertyAnalyseChoiceActivity.class),choiceRequestCode);
				break;
			case R.id.include_analyse_time_ll_startdate:
				// The picker always opens at the current time, not at the date already shown; the
				// chosen timestamp is formatted into the text, which loadReport later copies into
				// the URL as is.
				YmdPickerDialog dateListenChoiceDialog1 = new YmdPickerDialog(context, System.currentTimeMillis());
				dateListenChoiceDialog1.setDateSetListener((view, timestamp) -> startDateView.setText(AppUtils.formatDate(Long.valueOf(timestamp))));
				dateListenChoiceDialog1.show();
				break;
			case R.id.include_analyse_time_ll_enddate:
				YmdPickerDialog dateListenChoiceDialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
				dateListenChoiceDialog2.setDateSetListener((view, timestamp) -> endDateView.setText(AppUtils.formatDate(Long.valueOf(timestamp))));
				dateListenChoiceDialog2.show();
				break;
			case R.id.include_analyse_time_tv_analyse:
				// When AppUtils.isDateEarlier returns true for the (start, end) texts, only a
				// notice is shown and no request is made; otherwise the report reloads using the
				// current texts and userId.
				if(AppUtils.isDateEarlier(startDateView.getText().toString(),endDateView.getText().toString())){
					ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
				} else {
					loadReport();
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
		setContentView(R.layout.activity_customermanage_property_analyse_result);

		SystemBarTintManager tintManager = new SystemBarTintManager(CustomerManagePropertyAnalyseResultActivity.this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;

		prefs = new PrefsStore(context,"IDaoweiV7");

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		topTextView = (TextView) findViewById(R.id.customermanage_property_analyse_result_tv_top_text);
		startDateView = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
		endDateView = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
		analyseView = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		choiceView = (ImageView) findViewById(R.id.include_topbar_iv_choice);
		startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
		endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
		webView = (ProgressWebView) findViewById(R.id.customermanage_property_analyse_result_webview);

		// The report page needs JavaScript; with LOAD_NO_CACHE every load goes to the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);// 设置缩放
		webView.getSettings().setBuiltInZoomControls(false);// 不显示缩放图标
		webView.getSettings().setGeolocationEnabled(true);// 进行地理定位
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		backView.setVisibility(View.VISIBLE);
		choiceView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseResultActivity.this));
		choiceView.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseResultActivity.this));
		analyseView.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseResultActivity.this));
		startDateLayout.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseResultActivity.this));
		endDateLayout.setOnClickListener(new ActivityClickListener(CustomerManagePropertyAnalyseResultActivity.this));
		
		Intent intent = this.getIntent();
		// Both extras are put as is into the title and into the report query string.
		fieldName = intent.getStringExtra("field_name");
		fieldId = intent.getStringExtra("field_id");

		titleView.setText(context.getString(R.string.an)+fieldName+context.getString(R.string.analyse));

		topTextView.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+context.getString(R.string.all));

		// The default range runs from January 1 of the year AppUtils.getYear returns up to the
		// date AppUtils.getToday returns.
		startDateView.setText(AppUtils.getYear()+"-01-01");
		endDateView.setText(AppUtils.getToday());

		// Starts with all users so the first report matches the "all" label set above.
		userId = "-1";

		loadReport();

	}

	private void loadReport()
	{
		// Parameters are appended with no URL encoding. The token and the modelid value are joined
		// with no separator, so token "abc" with modelid "def" sends token=abcdef.
		String urlGetDataCount = ApiUrls.biBaseUrl + ApiUrls.cusDefinedReportUrl + "userid="+userId+"&groupid=0&field_id="+fieldId+"&field_name="+fieldName
				+"&start_date=" + startDateView.getText().toString()
				+ "&end_date=" + endDateView.getText().toString()
				+ "&token=" + prefs.getString("token")
				+ prefs.getString("modelid")
				+ "&productid=" + prefs.getString("productid");
		// A fresh random float makes each call's URL differ from the one before.
		urlGetDataCount = urlGetDataCount + "&random="+(new Random().nextFloat());
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		List<Cookie> cookies = cookieStore.getCookies();
		// Only the first stored cookie is passed on; an empty store gives null.
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
		// Before Lollipop, CookieSyncManager must be created before its getInstance can be used at
		// the sync below.
		if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			// CookieSyncManager管理cookie的存储
			CookieSyncManager.createInstance(this);
		}
		CookieManager instance = CookieManager.getInstance();
		instance.setAcceptCookie(true);
		// Every existing WebView cookie is dropped so the request carries only the cookie set
		// below.
		instance.removeSessionCookie();
		instance.removeAllCookie();

		// With no stored cookie nothing is set and nothing loads, so the WebView keeps whatever
		// page it showed before.
		if (cookie!=null){
			instance.setCookie(urlGetDataCount, cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());

			CookieSyncManager.getInstance().sync();

			webView.loadUrl(urlGetDataCount);
			// The screen is held in portrait after each load.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


}
