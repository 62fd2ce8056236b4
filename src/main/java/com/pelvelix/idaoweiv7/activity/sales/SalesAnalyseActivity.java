/*
 * Activity that shows sales analysis. For a chosen date range it loads a server-rendered report
 * page into a WebView. For the yearly follow-up view it posts a JSON request and draws a line
 * chart plus a scrollable table. initView looks up the views and configures the WebView and chart,
 * then initData reads the "flag" and "ismanager" extras, sets the default dates, title and popup
 * menu, and loads the first page. onClick changes the dates, year, query type or grouping and
 * reloads; analyseType, isManager, queryType and byGroup are shared state read whenever a URL or
 * request is built. Script in the loaded page calls clickTable through the JavaScript bridge to
 * open a filtered list screen for the clicked cell.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.LineChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SalesAnalyseActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout timeLayout,startDateLayout,endDateLayout,yearLayout,yearValueLayout;
	private TextView titleView,startDateView,endDateView,rightButton,backButton,analyseButton,yearValueView,lineChartTitle;
	private RelativeLayout titleLayout;
	private ProgressWebView webView;
	
	/**
	 * Copied from the "flag" extra; values 0 to 4 choose the title, whether the title popup exists
	 * and which sales_type the report URL carries, while any other value leaves the base URL
	 * empty.
	 */
	private int analyseType;
	/**
	 * Copied from the "ismanager" extra; 0 builds personal URLs with the stored user id, any other
	 * value builds manager URLs with user_id=-1 and by_group, and only 1 shows the grouping
	 * button.
	 */
	private int isManager;
	/**
	 * 1 or 2 is sent as query_type in the page URL; 3 marks the yearly follow-up view, which uses
	 * requestChartData instead of the page. It stays 0 for analyseType 0, whose URL does not send
	 * it.
	 */
	private int queryType;
	/**
	 * Toggled between 0 and 1 by the right-hand button and sent as by_group only in manager URLs.
	 */
	private int byGroup;

    /******************************************曲线图*****************************/
    private LineChart lineChart;

    /*************************************滚动表格**********************************/
    private ScrollablePanel scrollablePanel;
    /**
     * Created only when analyseType is 1, the only case that wires up the follow-up menu entry
     * leading to requestChartData.
     */
    private SalesPanelAdapter adapter;

	/*****************************************pop*****************************/
    private PopupWindow popupWindow;
    private View popupView;
	
	@SuppressLint("InflateParams")
	@Override
	protected void initData() {
		Intent intent = getIntent();
		analyseType = intent.getIntExtra("flag", 0);
		isManager = intent.getIntExtra("ismanager", 0);
		// The start date defaults to the current year-month followed by "-01", the first day of
		// the month, and the end date to today; loadAnalyseWeb reads both texts directly.
		startDateView.setText(AppUtils.getYearMonth()+"-01");
		endDateView.setText(AppUtils.getToday());
		// Only managers get the grouping button, labelled with the department text because byGroup
		// starts at 0.
		if (isManager == 1) {
			rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
		}
		if (analyseType == 0) {
			titleView.setText(R.string.salesclue_analyse_title);
		} else if (analyseType == 1 || analyseType == 2) {
			// Types 1 and 2 make the title a drop-down: a down arrow is drawn beside it and
			// tapping it opens the popup built below.
			Drawable rightDrawable = ContextCompat.getDrawable(context, R.mipmap.track_title_arrow_down);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			titleView.setCompoundDrawables(null, null, rightDrawable, null);
			titleView.setCompoundDrawablePadding(10);
			titleView.setOnClickListener(new ActivityClickListener(this));
			queryType = 1;
			popupView = getLayoutInflater().inflate(R.layout.popview_sales_analyse_pop, null);
			TextView popTextView1 = (TextView)popupView.findViewById(R.id.sales_analyse_pop_tv1);
			TextView popTextView2 = (TextView)popupView.findViewById(R.id.sales_analyse_pop_tv2);
			TextView popTextView3 = (TextView)popupView.findViewById(R.id.sales_analyse_pop_tv3);
			TextView popTextViewLine = (TextView)popupView.findViewById(R.id.sales_analyse_pop_tv_line);
			TextView popTextViewBg = (TextView)popupView.findViewById(R.id.sales_analyse_pop_tv_bg);
			// The popup is as wide as the parent and as tall as the full screen, with clipping
			// disabled, so its background view can cover everything below the title bar.
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this),true);
			// A transparent background drawable is set so the window can be dismissed by touches
			// outside it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setClippingEnabled(false);
			popTextView2.setText(R.string.farmsales_design_type);
			// Only type 1 shows the third entry and its divider line, which switch to the yearly
			// follow-up view, and only type 1 creates the table adapter.
			if (analyseType == 1) {
				titleView.setText(context.getString(R.string.marketchance_add_stage_text));
				popTextView1.setText(R.string.marketchance_add_stage_text);
				popTextView3.setText(R.string.marketchance_add_stage_follow_text);
				popTextView3.setVisibility(View.VISIBLE);
				popTextViewLine.setVisibility(View.VISIBLE);
				popTextView3.setOnClickListener(new ActivityClickListener(this));
				adapter = new SalesPanelAdapter(context, true, "-1", 1);
			} else {
				titleView.setText(context.getString(R.string.sales_contract_info_status_text));
				popTextView1.setText(R.string.sales_contract_info_status_text);
			}
			popTextView1.setOnClickListener(new ActivityClickListener(this));
			popTextView2.setOnClickListener(new ActivityClickListener(this));
			popTextViewBg.setOnClickListener(new ActivityClickListener(this));
		} else if (analyseType == 3) {
			queryType = 2;
			titleView.setText(context.getString(R.string.farmsales_design_type));
		} else if (analyseType == 4) {
			queryType = 1;
			titleView.setText(context.getString(R.string.sales_contract_info_status_text));
		}
		//请求分析结果网页
		loadAnalyseWeb();
		
	}

	@SuppressLint({"SetJavaScriptEnabled","InflateParams"})
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		titleLayout = (RelativeLayout) findViewById(R.id.sales_analyse_title);
		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		startDateView = (TextView)findViewById(R.id.include_analyse_time_tv_startdate);
		endDateView = (TextView)findViewById(R.id.include_analyse_time_tv_enddate);
		backButton = (TextView)findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		analyseButton = (TextView)findViewById(R.id.include_analyse_time_tv_analyse);
		yearValueView = (TextView)findViewById(R.id.sales_analyse_tv_year_value);
		lineChartTitle = (TextView)findViewById(R.id.sales_analyse_tv_linechart_line);
		timeLayout = (LinearLayout) findViewById(R.id.sales_analyse_ll_time);
		yearLayout = (LinearLayout) findViewById(R.id.sales_analyse_ll_year);
		yearValueLayout = (LinearLayout) findViewById(R.id.sales_analyse_ll_year_value);
		startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
		endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
		webView = (ProgressWebView) findViewById(R.id.sales_analyse_webview);
		lineChart = (LineChart) findViewById(R.id.sales_analyse_linechart);
		scrollablePanel = (ScrollablePanel) findViewById(R.id.sales_analyse_scrollable_panel);

		// JavaScript must be on for the page to run its script and reach clickTable through the
		// bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// "ProxyBridge" is the name page script uses to reach this activity's @JavascriptInterface
		// methods.
		webView.addJavascriptInterface(this, "ProxyBridge");

		// Shown while the chart has no data, which is the case before requestChartData returns.
		lineChart.setNoDataText(context.getString(R.string.no_data));
		lineChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(this));
		startDateLayout.setOnClickListener(new ActivityClickListener(this));
		endDateLayout.setOnClickListener(new ActivityClickListener(this));
		yearValueLayout.setOnClickListener(new ActivityClickListener(this));
		analyseButton.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_analyse;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: //返回
			finish();
			break;
		case R.id.include_analyse_time_ll_startdate: //开始日期选择
			YmdPickerDialog startDialog = new YmdPickerDialog(context,System.currentTimeMillis());
			startDialog.setDateSetListener((dialog, date) -> startDateView.setText(AppUtils.formatDate(date)));
			startDialog.show();
			break;
		case R.id.include_analyse_time_ll_enddate: //结束日期选择
			YmdPickerDialog endDialog = new YmdPickerDialog(context,System.currentTimeMillis());
			endDialog.setDateSetListener((dialog, date) -> endDateView.setText(AppUtils.formatDate(date)));
			endDialog.show();
			break;
		case R.id.include_analyse_time_tv_analyse: //开始分析
			// When the date check on start and end returns true, a notice is shown and nothing is
			// reloaded.
			if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				loadAnalyseWeb();
			}
			break;
		// Each tap flips byGroup; for example 0 becomes 1 and the label switches to the person
		// text, then the next tap restores 0 and the department text.
		case R.id.include_topbar_tv_right_button:
			if (byGroup == 0) {
				byGroup = 1;
				rightButton.setText(R.string.salesmanage_chart_rank_choice_person_text);
			} else {
				byGroup = 0;
				rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
			}
			// The page reloads only when the date check passes; otherwise the new grouping waits
			// silently for the next valid analysis.
			if (!AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				loadAnalyseWeb();
			}
			break;
		case R.id.include_topbar_tv_title:
			int[] location = new int[2];
			titleLayout.getLocationOnScreen(location);
			// The popup's top edge is placed just below the title bar: y is the bar's screen top
			// plus its height.
			popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0, location[1] + titleLayout.getHeight());
			break;
		case R.id.sales_analyse_pop_tv_bg:
			popupWindow.dismiss();
			break;
		// Selecting the current query type again only closes the popup, with no reload.
		case R.id.sales_analyse_pop_tv1:
			popupWindow.dismiss();
			if (queryType != 1) {
				queryType = 1;
				if (isManager == 1) {
					rightButton.setVisibility(View.VISIBLE);
				}
				// Coming back from the follow-up view, type 1 has to restore the date row and page
				// and hide the year row, chart and table.
				if (analyseType == 1) {
					titleView.setText(context.getString(R.string.marketchance_add_stage_text));
					timeLayout.setVisibility(View.VISIBLE);
					yearLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					lineChart.setVisibility(View.GONE);
					lineChartTitle.setVisibility(View.GONE);
					scrollablePanel.setVisibility(View.GONE);
				} else {
					titleView.setText(context.getString(R.string.sales_contract_info_status_text));
				}
				if (!AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
					loadAnalyseWeb();
				}
			}
			break;
		case R.id.sales_analyse_pop_tv2:
			popupWindow.dismiss();
			// Same switch as above but for query type 2; the title text is the same for both
			// analysis types.
			if (queryType != 2) {
				queryType = 2;
				if (isManager == 1) {
					rightButton.setVisibility(View.VISIBLE);
				}
				titleView.setText(context.getString(R.string.farmsales_design_type));
				if (analyseType == 1) {
					timeLayout.setVisibility(View.VISIBLE);
					yearLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					lineChart.setVisibility(View.GONE);
					lineChartTitle.setVisibility(View.GONE);
					scrollablePanel.setVisibility(View.GONE);
				}
				if (!AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
					loadAnalyseWeb();
				}
			}
			break;
		case R.id.sales_analyse_pop_tv3:
			popupWindow.dismiss();
			// The follow-up view swaps the date range for a year defaulting to the current year
			// and hides the grouping button. The chart and table stay hidden until the response
			// arrives.
			if (queryType != 3) {
				queryType = 3;
				titleView.setText(context.getString(R.string.marketchance_add_stage_follow_text));
				timeLayout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.VISIBLE);
				yearValueView.setText(AppUtils.getYear());
				rightButton.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				lineChartTitle.setVisibility(View.GONE);
				scrollablePanel.setVisibility(View.GONE);
				requestChartData();
			}
			break;
	    case R.id.sales_analyse_ll_year_value:
			YearPickerDialog yearDialog = new YearPickerDialog(context,System.currentTimeMillis());
			// After a year is picked, the page, chart and table are hidden before the new request,
			// so stale results are not shown while loading.
			yearDialog.setOnYearSetListener((dialog, date) -> {
				yearValueView.setText(AppUtils.formatYear(date));
				webView.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				lineChartTitle.setVisibility(View.GONE);
				scrollablePanel.setVisibility(View.GONE);
				requestChartData();
			});
			yearDialog.show();
			break;
		}
	}
	
	//选择结果
	@JavascriptInterface
	public void clickTable(String data, int type) {
		// Called from page script with a type code and data holding at least three comma-separated
		// parts. For example "12,3,5" gives id "12", groupId "3" and "5" as the third value. Fewer
		// parts make the indexing throw.
		Intent intent;
		switch (type) {
		// Opens the clue list with the third part passed as "status"; the list flag is 3 for
		// managers and 4 otherwise.
		case 53: //跟进线索
			if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, SalesClueListActivity.class);
				intent.putExtra("id", data.split(",")[0]);
				intent.putExtra("groupId", data.split(",")[1]);
				intent.putExtra("status", data.split(",")[2]);
				intent.putExtra("startdate", startDateView.getText().toString());
				intent.putExtra("enddate", endDateView.getText().toString());
				if (isManager == 1) {
					intent.putExtra("flag", 3);
				} else {
					intent.putExtra("flag", 4);
				}
				context.startActivity(intent);
			}
			break;
		// Opens the chance list with flag 6 for managers and 10 otherwise; the third part is
		// passed as "choicedata".
		case 54: //跟进机会
			if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, SalesChanceListActivity.class);
				if (isManager == 1) {
					intent.putExtra("flag", 6);
				} else {
					intent.putExtra("flag", 10);
				}
				intent.putExtra("id", data.split(",")[0]);
				intent.putExtra("groupId", data.split(",")[1]);
				intent.putExtra("choicedata", data.split(",")[2]);
				intent.putExtra("startdate", startDateView.getText().toString());
				intent.putExtra("enddate", endDateView.getText().toString());
				context.startActivity(intent);
			}
			break;
		// Same as the previous case, but with flags 7 and 11.
		case 55: //跟进机会
			if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, SalesChanceListActivity.class);
				if (isManager == 1) {
					intent.putExtra("flag", 7);
				} else {
					intent.putExtra("flag", 11);
				}
				intent.putExtra("id", data.split(",")[0]);
				intent.putExtra("groupId", data.split(",")[1]);
				intent.putExtra("choicedata", data.split(",")[2]);
				intent.putExtra("startdate", startDateView.getText().toString());
				intent.putExtra("enddate", endDateView.getText().toString());
				context.startActivity(intent);
			}
			break;
		// Opens the contract list with flag 5 for managers and 7 otherwise.
		case 56: //签订合同
			if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, SalesContractListActivity.class);
				if (isManager == 1) {
					intent.putExtra("flag", 5);
				} else {
					intent.putExtra("flag", 7);
				}
				intent.putExtra("id", data.split(",")[0]);
				intent.putExtra("groupId", data.split(",")[1]);
				intent.putExtra("choicedata", data.split(",")[2]);
				intent.putExtra("startdate", startDateView.getText().toString());
				intent.putExtra("enddate", endDateView.getText().toString());
				context.startActivity(intent);
			}
			break;
		// Same as the previous case, but with flags 6 and 8.
		case 57: //签订合同
			if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
				ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, SalesContractListActivity.class);
				if (isManager == 1) {
					intent.putExtra("flag", 6); //销售经理
				} else {
					intent.putExtra("flag", 8);
				}
				intent.putExtra("id", data.split(",")[0]);
				intent.putExtra("groupId", data.split(",")[1]);
				intent.putExtra("choicedata", data.split(",")[2]);
				intent.putExtra("startdate", startDateView.getText().toString());
				intent.putExtra("enddate", endDateView.getText().toString());
				context.startActivity(intent);
			}
			break;
		}
	}

	//请求分析结果网页
	private void loadAnalyseWeb() {
		// Stays empty for analyseType values outside 0 to 4, so only the random suffix is
		// appended.
		String url= "";
		if (analyseType == 0) {
			// Personal URLs send productid=1 and the stored user id; manager URLs send
			// productid=2, by_group, user_id=-1 and group_id=0. The token parameter is the stored
			// token followed by the stored modelid.
			url = isManager==0?ApiUrls.siteBaseUrl+ApiUrls.salesReportUrl+"sales_type=1&productid=1&start_date="+startDateView.getText().toString()+"&end_date="+endDateView.getText().toString()+"&user_id="+mSharedPreferencesHelper.getString("user_id")+"&web=0&click=1&token="+mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"):ApiUrls.siteBaseUrl+ApiUrls.salesReportUrl+"sales_type=1&productid=2&by_group="+byGroup+"&start_date="+startDateView.getText().toString()+"&end_date="+endDateView.getText().toString()+"&user_id=-1"+"&group_id=0"+"&web=0&click=1&token="+mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid");
		} else if (analyseType == 1) {
			// Type 1 uses sales_type=2 and adds the current query_type, 1 or 2.
			url = isManager==0?ApiUrls.siteBaseUrl+ApiUrls.salesReportUrl+"sales_type=2&productid=1&start_date="+startDateView.getText().toString()+"&end_date="+endDateView.getText().toString()+"&query_type="+queryType+"&user_id="+mSharedPreferencesHelper.getString("user_id")+"&web=0&click=1&token="+mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"):ApiUrls.siteBaseUrl+ApiUrls.salesReportUrl+"sales_type=2&productid=2&by_group="+byGroup+"&start_date="+startDateView.getText().toString()+"&end_date="+endDateView.getText().toString()+"&query_type="+queryType+"&user_id=-1"+"&group_id=0"+"&web=0&click=1&token="+mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid");
		} else if (analyseType == 2 || analyseType == 3 || analyseType == 4) {
			// Types 2, 3 and 4 share sales_type=3 and differ only by query_type: 1 for types 2 and
			// 4 at start, 2 for type 3.
			url = isManager==0?ApiUrls.siteBaseUrl+ApiUrls.salesReportUrl+"sales_type=3&productid=1&start_date="+startDateView.getText().toString()+"&end_date="+endDateView.getText().toString()+"&query_type="+queryType+"&user_id="+mSharedPreferencesHelper.getString("user_id")+"&web=0&click=1&token="+mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"):ApiUrls.siteBaseUrl+ApiUrls.salesReportUrl+"sales_type=3&productid=2&by_group="+byGroup+"&start_date="+startDateView.getText().toString()+"&end_date="+endDateView.getText().toString()+"&query_type="+queryType+"&user_id=-1"+"&group_id=0"+"&web=0&click=1&token="+mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid");
		}
		// A fresh random float makes each request URL differ from the one before, even for
		// identical dates and options.
		url = url + "&random=" + new Random().nextFloat();
		// Only the first stored cookie is copied into the WebView. An empty store gives none.
		Cookie cookie = new PersistentCookieStore(context).getCookies().isEmpty() ? null : new PersistentCookieStore(context).getCookies().get(0);
		// Before Lollipop, CookieSyncManager must be created before its getInstance call below can
		// be used.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
        // All WebView cookies are cleared first, so the page receives only the cookie copied
        // below.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // The page is loaded only when a stored cookie exists; with an empty store the WebView
        // keeps its previous content.
        if (cookie != null) {
        	// The cookie is written in the "name=value;domain=...;path=..." form that
        	// CookieManager.setCookie accepts.
        	cookieManager.setCookie(url, cookie.getName()+"="+cookie.getValue() + ";" + "domain="+cookie.getDomain() + ";" + "path="+cookie.getPath());
        	CookieSyncManager.getInstance().sync();
        	webView.loadUrl(url);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}

	/**
	 * 请求年度跟进数据,显示曲线图和滚动表格
	 */
	private void requestChartData() {
        // Without a network, only a toast is shown and no request is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "2");
            params.put("group_id", "0");
            params.put("web", "1");
            params.put("click", "1");
            params.put("date", yearValueView.getText().toString());
            // Managers query every user with -1; others query only the stored user id.
            if (isManager == 0) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
            // Unlike the page URLs, which hard-code productid 1 or 2, this request sends the
            // stored productid value.
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // The stored cookies are formatted as a Cookie header in browser-compatible style and
            // passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.salesFollowReportUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,SalesAnalyseActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {

                            AppUtils.dismissDialog(mProgressDialog);
                            // Finishing cancels any requests still tied to this context, including
                            // ones still queued after this one.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {

							// Views change only for HTTP 200 with a successful result flag; any
							// other response leaves the chart and table hidden.
							if(statusCode== HttpStatus.SC_OK){
								if(JsonDataParser.isResultOk(response)){
									// Row 0 is the header, whose first cell is followed by one
									// line name per column. Each later row starts with a date
									// label.
									List<List<String>> list = JsonDataParser.parseTableData(response);
									scrollablePanel.setVisibility(View.VISIBLE);
									// With only the header row there is nothing to plot, so the
									// chart is hidden but the table is still filled.
									if (list.size() > 1) {
										List<String> dateList = new ArrayList<>();
										List<String> lineNameList = new ArrayList<>();
										List<List<Float>> valueList = new ArrayList<>();
										for (int i = 1; i < list.get(0).size(); i++) {
											lineNameList.add(list.get(0).get(i));
											valueList.add(new ArrayList<>());
										}
										// The last row is left out of the chart; for example 14
										// rows give date points from rows 1 to 12, that is 12
										// points.
										for (int i = 1; i < list.size()-1; i++) {
											dateList.add(list.get(i).get(0));
											List<String> lineList = list.get(i);
											for (int j = 1; j < lineList.size(); j++) {
												// A cell such as "a;;;;b;;;;37" yields 37, its last
												// ";;;;" part. An empty cell or one without the
												// separator counts as 0, and a non-numeric last part
												// makes parseFloat throw.
												String json = lineList.get(j);
												//取";;;;"分隔后的最后一段作为数值
												if (!TextUtils.isEmpty(json) && json.contains(";;;;")) {
													json = json.split(";;;;")[json.split(";;;;").length - 1];
												} else {
													json = "0";
												}
												// Column j feeds line j-1, which matches
												// lineNameList built from the same header positions.
												valueList.get(j-1).add(Float.parseFloat(json));
											}
										}
										lineChart.setVisibility(View.VISIBLE);
										lineChartTitle.setVisibility(View.VISIBLE);
										LineChartHelper chartHelper = new LineChartHelper(lineChart, context);
										chartHelper.initChart();
										List<Integer> lineColors = new ArrayList<>();
										for (int i = 0;i < lineNameList.size(); i++) {
											switch (i % 10) {
												case 0:
													lineColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
													break;
												case 1:
													lineColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
													break;
												case 2:
													lineColors.add(ContextCompat.getColor(context, R.color.chart_middle_color));
													break;
												case 3:
													lineColors.add(ContextCompat.getColor(context, R.color.chart_green_color));
													break;
												case 4:
													lineColors.add(Color.parseColor("#819fec"));
													break;
												case 5:
													lineColors.add(Color.parseColor("#ff9393"));
													break;
												case 6:
													lineColors.add(Color.parseColor("#fea0e5"));
													break;
												case 7:
													lineColors.add(Color.parseColor("#fd80a9"));
													break;
												case 8:
													lineColors.add(Color.parseColor("#75e2ed"));
													break;
												case 9:
													lineColors.add(Color.parseColor("#d9e774"));
													break;
												default:
													lineColors.add(Color.parseColor("#9e7c3c"));
													break;
											}
										}
										chartHelper.setLineData(dateList, valueList, lineNameList, lineColors);
									} else {
										lineChart.setVisibility(View.GONE);
										lineChartTitle.setVisibility(View.GONE);
									}
									// The table gets the whole list, header and last row included,
									// with isManager passed to the adapter as its type.
									adapter.setType(isManager);
									adapter.setRows(list);
									scrollablePanel.setPanelAdapter(adapter);
									scrollablePanel.notifyDataSetChanged();
								}
							}
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
	
}
