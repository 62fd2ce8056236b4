/*
 * Shows one of many sales and order analysis screens, chosen by the integer "flag" extra that
 * initView stores in pageType. Some variants load a server-rendered report into the WebView
 * through loadWebPage, which first copies the stored session cookie into the WebView. Others post
 * form parameters and draw the returned table in a list, sometimes with two line charts. Taps
 * inside a report come back through the JavaScript bridge into clickTable, which opens a new
 * instance of this activity with another flag, so screens drill down into one another. All
 * requests share pageType, sumType, selectedId and the start and end date texts.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.LineChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.goodsmanage.SelectGoodsCatogeryActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderTargetListActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销量分析各种结果页面
 */
public class OrderAnalyseResultActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText, backButton, rightButton,// 标题 返回 右按钮
			subtitleText, choiceLabel, choiceLine, choiceValue,// 二级标题 选择标签 下划线 选择值
			startDate, endDate, remarkLabel, remarkValue,// 起始时间 结束时间 备注标签 备注值
			analyseButton, analyseResultText, analyseLineText,// 分析按钮 分析结果标签 下划线
			myTrendTitle, agentCustomerTitle,// 分析结果标题
			chartLineText;// 图表下划线
	private LinearLayout choiceLayout, timeLayout, startDateLayout, endDateLayout,// 选择布局 第二行布局 开始时间布局 结束时间布局
			remarkValueLayout, remarkLayout, analyseLayout;// 备注值布局 第三行布局 分析布局
	/**
	 * Shows the HTML reports. For the page types that register "ProxyBridge", script in those
	 * reports can call clickTable on this activity.
	 */
	private ProgressWebView webView;
	private MyListView listView;
	private ScrollView scrollView;// 滚动布局
	/**
	 * The first chart plots the second table column and the second chart plots the third.
	 * loadDetailList fills both, and only when the table has at least one data row below its
	 * header.
	 */
	private LineChart firstChart, secondChart;// 图表 左表格 右表格
	/**
	 * pageType holds the "flag" extra (0 when it is absent) and picks every branch below. sumType
	 * starts at 1, but most page types set it to 2 in initView. Every request then sends it,
	 * either as "cond" or mapped onto the report's "sum_type".
	 */
	private int pageType, sumType = 1;// 页面标签 销售指标
	/**
	 * Holds the id of the customer, category, good or user picked on the remark row. It is also
	 * filled from intent extras when a drill-down screen opens. Pages that need a selection refuse
	 * to refresh while it is empty.
	 */
	private String selectedId;// 选择的ID
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells the answering picker
	 * by these codes, so they must stay distinct.
	 */
	private final int REQUEST_CUSTOMER = 11, REQUEST_CATEGORY = 12,// 请求客户 请求商品分类
			REQUEST_GOOD = 13, REQUEST_USER = 14, REQUEST_DATE = 15,// 请求商品 请求用户 选择日期
			REQUEST_SUM_TYPE = 16;// 选择汇总种类

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_analyse_result;
	}

	@Override
	protected void initData() {

	}

	/**
	 * 网页表格点击跳转
	 * @param info 点击内容
	 * @param type 跳转页面
	 */
	@JavascriptInterface
	public void clickTable(String info, int type) {
		// The info string is comma separated, and each case reads fields by position. Cases 21 and
		// 52 read a name then an id. Cases 35 and 37 read an id then a date. Cases 36 and 38 read
		// a user id, a date and a user name. Case 50 passes the whole string on, and the target
		// splits it again. A type with no matching case does nothing.
		switch (type) {
			case 21:// 明细表格-商品
				// The same two date guards as refreshAnalyse run before a drill-down that carries
				// the date range. The first stops when the end date is before the start date. The
				// second stops when the span is more than 100 days, so exactly 100 days still
				// passes.
				if (AppUtils.isDateEarlier(startDate.getText().toString(), endDate.getText().toString())) {
					ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
					return;
				} else if (AppUtils.getDaysBetweenDates(startDate.getText().toString(), endDate.getText().toString()) > 100) {
					ToastCompat.makeToast(context, R.string.order_analyse_result_date_notice, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intentGoods = new Intent(context, OrderAnalyseResultActivity.class);
				// The target flag depends on the current page. From page 7 the new screen opens as
				// page 8, which uses the user's own id in loadDetailList. From any other page it
				// opens as page 19, which queries with uid -1. In both cases initView sees the
				// "typeid" extra and loads the list at once.
				if (pageType == 7) {
					intentGoods.putExtra("flag", 8);// 商品条目
				} else {
					intentGoods.putExtra("flag", 19);// 明细表格-商品
				}
				intentGoods.putExtra("typename", info.split(",")[0]);   // 名称
				intentGoods.putExtra("typeid", info.split(",")[1]);   // 分类ID
				intentGoods.putExtra("sdate", startDate.getText().toString());// 开始日期
				intentGoods.putExtra("edate", endDate.getText().toString());// 截止日期
				context.startActivity(intentGoods);
				break;
			case 35:// 日期图表-商品
				// Opens page 21, a report for one good on one date. The current sumType goes along
				// as "cond" so the drill-down keeps the same measure.
				Intent intentGood = new Intent(context, OrderAnalyseResultActivity.class);
				intentGood.putExtra("flag", 21);// 明细表格-商品
				intentGood.putExtra("date", info.split(",")[1]);
				intentGood.putExtra("gid", info.split(",")[0]);
				intentGood.putExtra("cond", sumType);// 销量金额
				context.startActivity(intentGood);
				break;
			case 36:// 业务员表格-商品
				// Opens page 22 for one salesperson. The user name is also passed so the new title
				// can show it.
				Intent intentUserToGoods = new Intent(context, OrderAnalyseResultActivity.class);
				intentUserToGoods.putExtra("flag", 22);// 业务员表格-商品
				intentUserToGoods.putExtra("date", info.split(",")[1]);
				intentUserToGoods.putExtra("uid", info.split(",")[0]);// 用户ID
				intentUserToGoods.putExtra("uname", info.split(",")[2]);// 用户名称
				intentUserToGoods.putExtra("cond", sumType);
				context.startActivity(intentUserToGoods);
				break;
			case 37:// 日期图表-客户
				// Opens page 23, which builds a customer target report for the good id and date
				// taken from info.
				Intent intentCustomer = new Intent(context, OrderAnalyseResultActivity.class);
				intentCustomer.putExtra("flag", 23);
				intentCustomer.putExtra("date", info.split(",")[1]);
				intentCustomer.putExtra("gid", info.split(",")[0]);
				intentCustomer.putExtra("cond", sumType);
				context.startActivity(intentCustomer);
				break;
			case 38:// 业务员表格-客户
				// Opens page 24 for one salesperson on the customer report, with the user id, name
				// and date from info.
				Intent intentUserToCustomer = new Intent(context, OrderAnalyseResultActivity.class);
				intentUserToCustomer.putExtra("flag", 24);// 业务员表格-客户
				intentUserToCustomer.putExtra("date", info.split(",")[1]);
				intentUserToCustomer.putExtra("uid", info.split(",")[0]);// 用户ID
				intentUserToCustomer.putExtra("uname", info.split(",")[2]);// 用户名称
				intentUserToCustomer.putExtra("cond", sumType);
				context.startActivity(intentUserToCustomer);
				break;
			case 50:// 商品排名
				if (AppUtils.isDateEarlier(startDate.getText().toString(), endDate.getText().toString())) {
					ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
					return;
				} else if (AppUtils.getDaysBetweenDates(startDate.getText().toString(), endDate.getText().toString()) > 100) {
					ToastCompat.makeToast(context, R.string.order_analyse_result_date_notice, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent50 = new Intent(context, OrderAnalyseResultActivity.class);// 跳转明细
				// Pages 5 and 25 drill into page 25, whose report carries the signed-in user's id.
				// Every other page drills into page 26, which sends userid -1. The clicked
				// "name,id" string travels as "value", and the next screen uses the id as
				// super_id.
				if (pageType == 5 || pageType == 25) {
					intent50.putExtra("flag", 25);// 商品排名
				} else {
					intent50.putExtra("flag", 26);// 明细排名-商品
				}
				intent50.putExtra("value", info);
				intent50.putExtra("sdate", startDate.getText().toString());
				intent50.putExtra("edate", endDate.getText().toString());
				intent50.putExtra("cond", sumType);// 销量金额
				context.startActivity(intent50);
				break;
			case 52:// 客户排名
				if (AppUtils.isDateEarlier(startDate.getText().toString(), endDate.getText().toString())) {
					ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
					return;
				} else if (AppUtils.getDaysBetweenDates(startDate.getText().toString(), endDate.getText().toString()) > 100) {
					ToastCompat.makeToast(context, R.string.order_analyse_result_date_notice, Toast.LENGTH_SHORT).show();
					return;
				}
				// A customer ranking click leaves this activity for OrderAnalyseShowActivity. The
				// current pageType is passed as its flag so that screen can tell where it came
				// from.
				Intent intent = new Intent(context, OrderAnalyseShowActivity.class);
				intent.putExtra("flag", pageType);
				intent.putExtra("typename", info.split(",")[0]);// 名称
				intent.putExtra("typeid", info.split(",")[1]);// 分类ID
				intent.putExtra("sdate", startDate.getText().toString());// 开始日期
				intent.putExtra("edate", endDate.getText().toString());// 截止日期
				intent.putExtra("cond", sumType);// 销量金额
				context.startActivity(intent);
				break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		// Tints the status bar before the views are set up.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);// 状态栏背景色
		Intent intent = getIntent();
		// Every later branch in this class reads pageType. A missing extra selects page 0, the
		// yearly order target report.
		pageType = intent.getIntExtra("flag", 0);

		// 初始化布局控件
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		subtitleText = (TextView) findViewById(R.id.include_topbar_tv_littile_title);
		choiceLabel = (TextView) findViewById(R.id.order_analyse_result_tv_choice_text);
		choiceValue = (TextView) findViewById(R.id.order_analyse_result_tv_choice_result);
		choiceLine = (TextView) findViewById(R.id.order_analyse_result_tv_choice_line);
		startDate = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
		endDate = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
		remarkLabel = (TextView) findViewById(R.id.include_analyse_time_tv_remark_text);
		remarkValue = (TextView) findViewById(R.id.include_analyse_time_tv_remark_value);
		analyseButton = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
		analyseResultText = (TextView) findViewById(R.id.order_analyse_result_tv_analyse_result);
		analyseLineText = (TextView) findViewById(R.id.order_analyse_result_tv_analyse_line);
		myTrendTitle = (TextView) findViewById(R.id.order_analyse_result_mytrend_tv_result_title);
		agentCustomerTitle = (TextView) findViewById(R.id.order_analyse_result_agentcustomer_tv_result_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		chartLineText = (TextView) findViewById(R.id.order_analyse_result_tv_linechart_line);
		choiceLayout = (LinearLayout) findViewById(R.id.order_analyse_result_ll_choice);
		timeLayout = (LinearLayout) findViewById(R.id.order_analyse_result_ll_time);
		startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
		endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
		remarkLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_remark);
		remarkValueLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_remark_value);
		analyseLayout = (LinearLayout) findViewById(R.id.order_analyse_result_ll_analyse);
		listView = (MyListView) findViewById(R.id.order_analyse_result_listview);
		firstChart = (LineChart) findViewById(R.id.order_analyse_result_linechart1);
		secondChart = (LineChart) findViewById(R.id.order_analyse_result_linechart2);
		scrollView = (ScrollView) findViewById(R.id.order_analyse_result_sv);
		webView = (ProgressWebView) findViewById(R.id.order_analyse_result_webview);

		// WebView初始设置
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		webView.getSettings().setSupportZoom(true); // 设置支持缩放
		webView.getSettings().setBuiltInZoomControls(false);// 不启用内置的缩放控件
		webView.getSettings().setGeolocationEnabled(true); // 启用地理定位
		// Caching is off so each visit fetches the report from the network. loadWebPage also
		// appends a random number to the URL for the same effect.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);

		// 返回监听
		backButton.setVisibility(View.VISIBLE);
		// ActivityClickListener wraps this activity. Every listener set up here ends in onClick,
		// which dispatches on the view id.
		backButton.setOnClickListener(new ActivityClickListener(this));

		// Until a chart receives data it shows the no-data text in the hint colour.
		firstChart.setNoDataText(context.getString(R.string.no_data));
		firstChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
		secondChart.setNoDataText(context.getString(R.string.no_data));
		secondChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

		remarkValue.setHint(R.string.please_choice);

		// Each page type decides which rows show (choice, time range, remark), which listeners are
		// attached, the default sumType and dates, and whether a report loads at once. Page types
		// not listed in any branch keep the bare layout.
		if (pageType == 0) {// 商机订单指标
			titleText.setText(R.string.order_analyse_month_target_title);
			choiceLabel.setText(R.string.year_choice);
			choiceValue.setText(AppUtils.getYear());
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			// On target report pages sumType 2 is paired with "sum_type=1" in the URL.
			// refreshAnalyse and the year picker keep that pairing when the right button switches
			// sumType.
			sumType = 2;
			rightButton.setVisibility(View.VISIBLE);
			choiceLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			choiceLayout.setOnClickListener(new ActivityClickListener(this));
			rightButton.setOnClickListener(new ActivityClickListener(this));
			// The URL is built by string concatenation. The stored "modelid" value is appended
			// directly after the token, and the same token form appears in every request of this
			// class.
			loadWebPage(ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
					+ "sum_type=1&date_str=" + AppUtils.getYear() + "&uid=" + mSharedPreferencesHelper.getString("user_id")
					+ "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
					+ "&productid=" + mSharedPreferencesHelper.getString("productid"));
		} else if (pageType == 1) {// 客户销售指标
			titleText.setText(R.string.order_analyse_customer_target_title);
			choiceLabel.setText(R.string.month_choice);
			choiceValue.setText(AppUtils.getYearMonth());
			choiceLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.order_target_set);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			choiceLayout.setOnClickListener(new ActivityClickListener(this));
			loadWebPage(ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
					+ "sum_type=1&date_str=" + AppUtils.getYearMonth() + "&uid=" + mSharedPreferencesHelper.getString("user_id")
					+ "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
					+ "&productid=" + mSharedPreferencesHelper.getString("productid"));
		} else if (pageType == 2) {// 商机我的销售趋势
			webView.setVisibility(View.GONE);
			// Trend pages plot data rather than load HTML, so the WebView is hidden. Nothing loads
			// until the user presses analyse, which runs refreshAnalyse and then loadDetailList.
			titleText.setText(R.string.order_analyse_my_salestrends_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			// Default range runs from the first day of the current month ("-01" appended to the
			// year-month) to today. That always passes the 100-day check.
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());

		} else if (pageType == 3) {// 商机顾客销售排名
			// This ranking page keeps the WebView visible but loads nothing until analyse is
			// pressed. refreshAnalyse then builds a nameXorderReportUrl report with type=0 and the
			// user's id.
			titleText.setText(R.string.order_analyse_customer_rank_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 4 || pageType == 15) {// 商机客户店铺销售
			// Pages 4 and 15 both need a customer before analysing. onClick opens the customer
			// list with flag 2 for page 4 and flag 3 for page 15.
			webView.setVisibility(View.GONE);
			titleText.setText(R.string.order_analyse_customer_instore_trends_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			remarkLayout.setVisibility(View.VISIBLE);
			remarkLabel.setText(R.string.customer_choice);
			remarkValueLayout.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 5 || pageType == 16) {// 商机商品销售排名
			// Only page types that register this bridge can receive clickTable calls from their
			// reports. Here a good ranking row drills down through case 50.
			webView.addJavascriptInterface(this, "ProxyBridge");
			titleText.setText(R.string.order_analyse_goods_rank_text);
			subtitleText.setVisibility(View.VISIBLE);
			// The subtitle " - " plus the "all" text marks the top level. Drill-down pages 25 and
			// 26 show the clicked category name in its place.
			subtitleText.setText(" - " + context.getString(R.string.all));
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 6 || pageType == 17) {// 商机商品销售趋势
			// Pages 6 and 17 keep sumType at its default of 1 and do not show the right button.
			// They need a goods category chosen before loadDetailList can run.
			webView.setVisibility(View.GONE);
			titleText.setText(R.string.order_analyse_goods_salestrends_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			remarkLayout.setVisibility(View.VISIBLE);
			remarkLabel.setText(R.string.goods_choice);
			remarkValueLayout.setOnClickListener(new ActivityClickListener(this));
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 7 || pageType == 18) {// 商机销售条目
			// The sales-item ranking registers the bridge so a row can drill into a single good's
			// detail through clickTable case 21.
			webView.addJavascriptInterface(this, "ProxyBridge");
			titleText.setText(R.string.order_analyse_good_rank_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 8 || pageType == 19) {// 商机商品销售条目
			webView.setVisibility(View.GONE);
			titleText.setText(R.string.order_analyse_good_salestrends_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			remarkLayout.setVisibility(View.VISIBLE);
			remarkLabel.setText(R.string.good_choice);
			remarkValueLayout.setOnClickListener(new ActivityClickListener(this));

			// A "typeid" extra means this screen was opened from a report click. The name, dates
			// and id are then prefilled and the list loads at once. Otherwise default dates are
			// set and loadDefaultGood preselects the first good without loading the list.
			selectedId = intent.getStringExtra("typeid");
			if (! TextUtils.isEmpty(selectedId)) {
			remarkValue.setText(intent.getStringExtra("typename"));
			startDate.setText(intent.getStringExtra("sdate"));
			endDate.setText(intent.getStringExtra("edate"));
			loadDetailList();
			} else {
				startDate.setText(AppUtils.getYearMonth() + "-01");
				endDate.setText(AppUtils.getToday());
				loadDefaultGood();
			}

		} else if (pageType == 9) {// 商机人员目标
			// Team target report: "uid=-1&isGroup=1&click=1" requests the group view with
			// clickable cells. The analyse row lets the user switch the measure through
			// OrderTargetSetTypeChoiceActivity.
			webView.addJavascriptInterface(this, "ProxyBridge");
			titleText.setText(R.string.order_analyse_month_target_title);
			choiceLabel.setText(R.string.month_choice);
			choiceValue.setText(AppUtils.getYearMonth());
			analyseResultText.setText(R.string.cs_income);
			sumType = 2;
			choiceLayout.setVisibility(View.VISIBLE);
			analyseLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			analyseLineText.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.order_target_set);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			choiceLayout.setOnClickListener(new ActivityClickListener(this));
			analyseLayout.setOnClickListener(new ActivityClickListener(this));
			loadWebPage(ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
					+ "sum_type=1&date_str=" + AppUtils.getYearMonth() + "&uid=-1&isGroup=1&click=1&token="
					+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
					+ "&productid=" + mSharedPreferencesHelper.getString("productid"));
		} else if (pageType == 10) {// C端客户整体目标
			// Same as page 9 but on the customer target report. There is no right button, so only
			// the month and the measure can change.
			webView.addJavascriptInterface(this, "ProxyBridge");
			titleText.setText(R.string.order_analyse_customer_target_title);
			choiceLabel.setText(R.string.month_choice);
			choiceValue.setText(AppUtils.getYearMonth());
			analyseResultText.setText(R.string.cs_income);
			sumType = 2;
			choiceLayout.setVisibility(View.VISIBLE);
			analyseLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			analyseLineText.setVisibility(View.VISIBLE);
			choiceLayout.setOnClickListener(new ActivityClickListener(this));
			analyseLayout.setOnClickListener(new ActivityClickListener(this));
			loadWebPage(ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
					+ "sum_type=1&date_str=" + AppUtils.getYearMonth() + "&uid=-1&isGroup=1&click=1&token="
					+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
					+ "&productid=" + mSharedPreferencesHelper.getString("productid"));
		} else if (pageType == 11) {// C端订单我的销售趋势
			// Page 11 uses the same trend flow as page 2. The difference is that loadDetailList
			// sends uid -1 instead of the user's own id.
			webView.setVisibility(View.GONE);
			titleText.setText(R.string.ordermanage_analyse_salestrends_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());

		} else if (pageType == 12) {// C端订单顾客销售排名
			// Customer ranking across all users. refreshAnalyse loads nameXorderReportUrl with
			// type=1 and no user id.
			titleText.setText(R.string.ordermanage_analyse_person_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 13) {//C端订单业务员销售趋势
			// Needs a salesperson from SelectPersonActivity. The picked user id becomes the uid
			// that loadDetailList sends.
			webView.setVisibility(View.GONE);
			titleText.setText(R.string.ordermanage_analyse_person_trends_title);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			remarkLayout.setVisibility(View.VISIBLE);
			remarkLabel.setText(R.string.visitmanage_customer_on_map_visit_choice_person);
			remarkValueLayout.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 14) {// C端订单业务员销售排名
			// Salesperson ranking: refreshAnalyse loads nameXorderReportUrl with type=0 and no
			// user id.
			titleText.setText(R.string.order_analyse_customer_rank_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 20) {// C端订单部门业绩排名
			// Department ranking: refreshAnalyse loads nameXorderReportUrl with type=2.
			titleText.setText(R.string.ordermanage_analyse_depart_rank_text);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());

		} else if (pageType == 21 ) {// 商品--明细表格
			webView.addJavascriptInterface(this, "ProxyBridge");
			// Drill-down pages take the measure from the "cond" extra (1 when absent) rather than
			// the page default. The switch below maps sumType 1 to "sum_type=2" and anything else
			// to "sum_type=1", and picks the matching title text.
			sumType = intent.getIntExtra("cond", 1);// 1:销售额 2:销量
			String gid = intent.getStringExtra("gid");
			String date = intent.getStringExtra("date");
			String url = "";
			if (sumType == 1) {
				// The title joins the report title, the measure name and the clicked date with ":"
				// and "|".
				titleText.setText(context.getString(R.string.order_analyse_month_target_title) + ":"
						+ context.getString(R.string.sales_count_text) + "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
						+ "sum_type=2&date_str=" + date + "&gid=" + gid + "&uid=-1&click=1&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			} else {
				titleText.setText(context.getString(R.string.order_analyse_month_target_title) + ":"
						+ context.getString(R.string.cs_income) + "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
						+ "sum_type=1&date_str=" + date + "&gid=" + gid + "&uid=-1&click=1&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			}
			loadWebPage(url);
		} else if (pageType == 22) {// 业务员--商品--明细表格
			// Unlike page 21, no bridge is registered here, so this report cannot drill further.
			// The query uses the passed uid in place of gid and group flags.
			sumType = intent.getIntExtra("cond", 1);// 1:销售额 2:销量
			String uid = intent.getStringExtra("uid");
			String uname = intent.getStringExtra("uname");
			String date = intent.getStringExtra("date");
			String url = "";
			if (sumType == 1) {
				titleText.setText(context.getString(R.string.order_analyse_month_target_title) + ":" + uname + "|"
						+ context.getString(R.string.sales_count_text) + "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
						+ "sum_type=2&date_str=" + date + "&uid=" + uid + "&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			} else {
				titleText.setText(context.getString(R.string.order_analyse_month_target_title) + ":" + uname + "|"
						+ context.getString(R.string.cs_income) + "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
						+ "sum_type=1&date_str=" + date + "&uid=" + uid + "&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			}
			loadWebPage(url);
		} else if (pageType == 23 ) {// 客户--明细表格
			// Customer report for one good on one date. The bridge stays registered, but
			// clickTable has no case that opens a page from here unless the report sends one of
			// its handled types.
			webView.addJavascriptInterface(this, "ProxyBridge");
			sumType = intent.getIntExtra("cond", 1);// 1:销售额 2:销量
			String gid = intent.getStringExtra("gid");
			String date = intent.getStringExtra("date");
			String url = "";
			if (sumType == 1) {
				titleText.setText(context.getString(R.string.order_analyse_customer_target_title_text) + ":"
						+ context.getString(R.string.sales_count_text)+ "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
						+ "sum_type=2&date_str=" + date + "&gid=" + gid + "&uid=-1&click=1&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			} else {
				titleText.setText(context.getString(R.string.order_analyse_customer_target_title_text) + ":"
						+ context.getString(R.string.cs_income)+ "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
						+ "sum_type=1&date_str=" + date + "&gid=" + gid + "&uid=-1&click=1&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			}
			loadWebPage(url);
		} else if (pageType == 24) {// 业务员--客户--明细表格
			sumType = intent.getIntExtra("cond", 1);// 1:销售额 2:销量
			String uid = intent.getStringExtra("uid");
			String uname = intent.getStringExtra("uname");
			String date = intent.getStringExtra("date");
			String url = "";
			if (sumType == 1) {
				// Both measure branches produce the same title text. Only the sum_type value in
				// the URL differs.
				titleText.setText(context.getString(R.string.order_analyse_customer_target_title_text) + ":" + uname + "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
						+ "sum_type=2&date_str=" + date + "&uid=" + uid + "&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			} else {
				titleText.setText(context.getString(R.string.order_analyse_customer_target_title_text) + ":" + uname + "|" + date);
				url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
						+ "sum_type=1&date_str=" + date + "&uid=" + uid + "&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			}
			loadWebPage(url);
		} else if (pageType == 25 || pageType == 26) {// 商品排名（明细排名点击-商品）
			webView.addJavascriptInterface(this, "ProxyBridge");
			// "value" is the "name,id" string forwarded from clickTable case 50. The name becomes
			// the subtitle and the id becomes selectedId, which is sent as super_id to rank the
			// goods under that entry.
			String value = intent.getStringExtra("value");
			titleText.setText(R.string.order_analyse_goods_rank_text);
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(" - " + value.split(",")[0]);
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			selectedId = value.split(",")[1];
			startDate.setText(intent.getStringExtra("sdate"));
			endDate.setText(intent.getStringExtra("edate"));
			sumType = intent.getIntExtra("cond", 1);// 1:销售额 2:销量
			// The right button text follows the passed measure using the same pairing onClick uses
			// when toggling: sumType 1 shows the money text and 2 shows the sales text.
			if (sumType == 1) {
				rightButton.setText(R.string.order_analyse_btn_right_money_text);
			} else {
				rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			}
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			String url = "";
			// Page 25 scopes the ranking to the signed-in user. Page 26 sends userid -1, and
			// refreshAnalyse repeats the same split.
			if (pageType == 25) {
				url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl
						+ "userid=" + mSharedPreferencesHelper.getString("user_id") + "&sdate=" + startDate.getText().toString()
						+ "&edate=" + endDate.getText().toString() + "&super_id=" + selectedId + "&cond=" + sumType
						+ "&rank=1&type=2&click=1&source_type=2&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			} else {
				url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl
						+ "userid=-1&sdate=" + startDate.getText().toString()
						+ "&edate=" + endDate.getText().toString() + "&super_id=" + selectedId + "&cond=" + sumType
						+ "&rank=1&type=2&click=1&source_type=2&token=" + mSharedPreferencesHelper.getString("token")
						+ mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid");
			}
			loadWebPage(url);
		} else if (pageType == 27 || pageType == 28) {
			// Pages 27 and 28 show a monthly ranking list. loadMonthRank reads the month from
			// choiceValue, so the text must be set before the call.
			webView.setVisibility(View.GONE);
			titleText.setText(R.string.order_analyse_prepare_imbalance_title);
			choiceLabel.setText(R.string.month_choice);
			choiceValue.setText(AppUtils.getYearMonth());
			choiceLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			choiceLayout.setOnClickListener(new ActivityClickListener(this));
			loadMonthRank();
		} else if (pageType == 29 || pageType == 31 || pageType == 33 || pageType == 35) {
			// Ranking tables loaded by loadVisitStats. Pages 29 and 33 use the agent title and
			// pages 31 and 35 the customer title. Nothing loads until analyse is pressed.
			webView.setVisibility(View.GONE);
			if (pageType == 29 || pageType == 33) {
				titleText.setText(R.string.order_analyse_agent_rank_title_text);
			} else {
				titleText.setText(R.string.order_analyse_customer_title_text);
			}
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		} else if (pageType == 30 || pageType == 32 || pageType == 34 || pageType == 36) {
			// Like the group above, but a customer must be picked first. onClick opens the
			// customer list with flag 2 for pages 30 and 32 and flag 3 for pages 34 and 36.
			webView.setVisibility(View.GONE);
			if (pageType == 30 || pageType == 34) {
				titleText.setText(R.string.order_analyse_agent_rank_title_text);
			} else {
				titleText.setText(R.string.order_analyse_customer_title_text);
			}
			timeLayout.setVisibility(View.VISIBLE);
			startDateLayout.setOnClickListener(new ActivityClickListener(this));
			endDateLayout.setOnClickListener(new ActivityClickListener(this));
			analyseButton.setOnClickListener(new ActivityClickListener(this));
			remarkLayout.setVisibility(View.VISIBLE);
			remarkLabel.setText(R.string.customer_choice);
			remarkValueLayout.setOnClickListener(new ActivityClickListener(this));
			rightButton.setText(R.string.order_analyse_btn_right_sales_text);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			sumType = 2;
			startDate.setText(AppUtils.getYearMonth() + "-01");
			endDate.setText(AppUtils.getToday());
		}
	}

	/**
	 * 返回页面数据刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker answers only when it returns data. resultCode is not read, so any returned
		// data is applied. Selections from the customer, category, good and user pickers only fill
		// the remark row and selectedId. The user must still press analyse to reload.
		if (requestCode == REQUEST_CUSTOMER && null != data) {
			remarkValue.setText(data.getStringExtra("customerName"));
			selectedId = data.getStringExtra("customerID");
		} else if (requestCode == REQUEST_CATEGORY && null != data) {
			remarkValue.setText(data.getStringExtra("cs_name"));
			selectedId = data.getStringExtra("cs_id");
		} else if (requestCode == REQUEST_GOOD && null != data) {
			remarkValue.setText(data.getStringExtra("goodname"));
			selectedId = data.getStringExtra("goodid");
		} else if (requestCode == REQUEST_USER && null != data) {
			remarkValue.setText(data.getStringExtra("username"));
			selectedId = data.getStringExtra("userid");
		} else if (requestCode == REQUEST_DATE && null != data) {// 刷新月份
			// The target list screens opened from the right button on pages 1 and 9 return a month
			// as "date". Only pages 1 and 9 build a URL here, and page 1 always asks for
			// "sum_type=1".
			String month = data.getStringExtra("date");
			choiceValue.setText(month);
			String url = null;
			if (pageType == 1) {// 客户销售指标
				url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
						+ "sum_type=1&date_str=" + month + "&uid=" + mSharedPreferencesHelper.getString("user_id")
						+ "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid");
			} else if (pageType == 9) {// 人员目标
				if (sumType == 2) {
					url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
							+ "sum_type=1&date_str=" + month + "&uid=-1&isGroup=1&click=1&token="
							+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
				} else {
					url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
							+ "sum_type=2&date_str=" + month + "&uid=-1&isGroup=1&click=1&token="
							+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
				}
			}
			loadWebPage(url);
		} else if (requestCode == REQUEST_SUM_TYPE && null != data) {// 汇总类型切换
			// The type choice screen returns the measure, with 1 used when absent. The label
			// follows it: 2 shows income text, anything else shows the sales count text.
			sumType = data.getIntExtra("sumType", 1);// 汇总类型
			if (sumType == 2) {
				analyseResultText.setText(R.string.cs_income);
			} else {
				analyseResultText.setText(R.string.sales_count_text);
			}
			// Only pages 9 and 10 open the type choice screen, so any other page reaching this
			// branch reloads the customer target report. The month comes from choiceValue, which
			// keeps the value last picked.
			if (pageType == 9) {// 人员目标
				if (sumType == 2) {
					loadWebPage(ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
							+ "sum_type=1&date_str=" + choiceValue.getText().toString()
							+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid") + "&productid="
							+ mSharedPreferencesHelper.getString("productid"));
				} else {
					loadWebPage(ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
							+ "sum_type=2&date_str=" + choiceValue.getText().toString()
							+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid") + "&productid="
							+ mSharedPreferencesHelper.getString("productid"));
				}
			} else {// C端客户整体
				if (sumType == 2) {
					loadWebPage(ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
							+ "sum_type=1&date_str=" + choiceValue.getText().toString()
							+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid") + "&productid="
							+ mSharedPreferencesHelper.getString("productid"));
				} else {
					loadWebPage(ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
							+ "sum_type=2&date_str=" + choiceValue.getText().toString()
							+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid") + "&productid="
							+ mSharedPreferencesHelper.getString("productid"));
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 按钮监听
	 *
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// All listeners registered in initView end here, and the case is chosen by view id.
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:// 右侧按钮
			// On pages 1 and 9 the right button opens the target list and waits for a month under
			// REQUEST_DATE. On the pages listed next it toggles sumType between 1 and 2, updates
			// its text and reloads through refreshAnalyse. Pages in neither list ignore the click.
			if (pageType == 1 || pageType == 9) {
				if (pageType == 1) {
					intent = new Intent(context, OrderCustomerTargetListActivity.class);
				} else {
					intent = new Intent(context, OrderTargetListActivity.class);
				}
				startActivityForResult(intent, REQUEST_DATE);
			} else if (pageType == 0 || pageType == 2 || pageType == 3 || pageType == 4 || pageType == 5
					|| pageType == 7 || pageType == 11 || pageType == 12 || pageType == 13 || pageType == 14
					|| pageType == 15 || pageType == 16 || pageType == 18 || pageType == 20 || pageType == 25
					|| pageType == 26 || pageType == 29 || pageType == 30 || pageType == 31 || pageType == 32
					|| pageType == 33 || pageType == 34 || pageType == 35 || pageType == 36) {// 切换销售类型
				// Toggle example: with sumType 1 the text becomes the sales text and sumType
				// becomes 2. Pressing again restores the money text and 1.
				if (sumType == 1) {
					rightButton.setText(R.string.order_analyse_btn_right_sales_text);
					sumType = 2;
				} else {
					rightButton.setText(R.string.order_analyse_btn_right_money_text);
					sumType = 1;
				}
				refreshAnalyse();
			}
			break;
		case R.id.include_analyse_time_ll_startdate:// 起始时间
			// Both pickers open at the current time. The chosen timestamp is formatted into the
			// date text and is only used when analyse is next pressed.
			YmdPickerDialog startPicker = new YmdPickerDialog(
					context,
					System.currentTimeMillis());
			startPicker.setDateSetListener((dialog, timeStamp) -> startDate.setText(AppUtils.formatDate(timeStamp)));
			startPicker.show();
			break;
		case R.id.include_analyse_time_ll_enddate:// 结束时间
			YmdPickerDialog endPicker = new YmdPickerDialog(
					context,
					System.currentTimeMillis());
			endPicker.setDateSetListener((dialog, timeStamp) -> endDate.setText(AppUtils.formatDate(timeStamp)));
			endPicker.show();
			break;
		case R.id.include_analyse_time_tv_analyse:// 分析按钮
			refreshAnalyse();
			break;
		case R.id.include_analyse_time_ll_remark_value:// 备注值按钮
			// The remark row opens a different picker per page type, and each result comes back
			// through onActivityResult. Page types not listed here do nothing when the row is
			// tapped.
			if (pageType == 4 || pageType == 30 || pageType == 32) {// 客户选择
				intent = new Intent(context, VisitCustomerListActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, REQUEST_CUSTOMER);
			} else if (pageType == 6 || pageType == 17) {// 商品类型选择
				intent = new Intent(context, SelectGoodsCatogeryActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, REQUEST_CATEGORY);
			} else if (pageType == 8 || pageType == 19) {// 商品选择
				intent = new Intent(context, SelectGoodActivity.class);
				// SelectGoodActivity gets flag 0 for the user-scoped page 8 and flag 1 for page
				// 19.
				if (pageType == 8) {
					intent.putExtra("flag", 0);
				} else {
					intent.putExtra("flag", 1);
				}
				startActivityForResult(intent, REQUEST_GOOD);
			} else if (pageType == 13) {// C端订单业务员选择
				intent = new Intent(context, SelectPersonActivity.class);
				intent.putExtra("flag", 10);
				startActivityForResult(intent, REQUEST_USER);
			} else if (pageType == 15 || pageType == 34 || pageType == 36) { // C端订单用户--》客户（客户选择）
				intent = new Intent(context, VisitCustomerListActivity.class);
				intent.putExtra("flag", 3);
				startActivityForResult(intent, REQUEST_CUSTOMER);
			}
			break;
		case R.id.order_analyse_result_ll_analyse:// 结果分析项
			// Flag 2 asks the choice screen for a sales measure. The answer arrives as "sumType"
			// under REQUEST_SUM_TYPE.
			intent = new Intent(context, OrderTargetSetTypeChoiceActivity.class);
			intent.putExtra("flag", 2);// 选择销售指标
			startActivityForResult(intent, REQUEST_SUM_TYPE);
			break;
		case R.id.order_analyse_result_ll_choice:// 年、月选择
			// Each target page gets its own picker, and each picker reloads immediately rather
			// than waiting for analyse. Page 0 picks a year, pages 1, 9 and 10 pick a year-month
			// for the report, and pages 27 and 28 pick a month for loadMonthRank.
			if (pageType == 0) {// 年份
				YearPickerDialog yearPicker = new YearPickerDialog(
						context,
						System.currentTimeMillis());
				yearPicker.setOnYearSetListener((dialog, timeStamp) -> {
					choiceValue.setText(AppUtils.formatYear(timeStamp));

					String url = "";
					// The year report keeps the pairing used throughout this class: sumType 2
					// sends "sum_type=1", otherwise "sum_type=2".
					if (sumType == 2) {
						url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
								+ "sum_type=1&date_str=" + AppUtils.formatYear(timeStamp)
								+ "&uid=" + mSharedPreferencesHelper.getString("user_id")
								+ "&token=" + mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid") + "&productid="
								+ mSharedPreferencesHelper.getString("productid");
					} else {
						url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
								+ "sum_type=2&date_str=" + AppUtils.formatYear(timeStamp)
								+ "&uid=" + mSharedPreferencesHelper.getString("user_id")
								+ "&token=" + mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid") + "&productid="
								+ mSharedPreferencesHelper.getString("productid");
					}
					loadWebPage(url);
				});
				yearPicker.show();
			} else if (pageType == 1) {// 客户月份选择
				YmPickerDialog monthPicker = new YmPickerDialog(
						context, System.currentTimeMillis());
				monthPicker.setYearMonthSetListener((dialog, timeStamp) -> {
					choiceValue.setText(AppUtils.formatYearMonth(timeStamp));
					// Page 1 always requests "sum_type=1" whatever sumType holds, the same as its
					// initial load.
					String url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
							+ "sum_type=1&date_str=" + AppUtils.formatYearMonth(timeStamp)
							+ "&uid=" + mSharedPreferencesHelper.getString("user_id")
							+ "&token=" + mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
					loadWebPage(url);
				});
				monthPicker.show();
			} else if (pageType == 9) {// 人员目标月份
				YmPickerDialog monthPicker = new YmPickerDialog(
						context, System.currentTimeMillis());
				monthPicker.setYearMonthSetListener((dialog, timeStamp) -> {
					choiceValue.setText(AppUtils.formatYearMonth(timeStamp));
					String url = "";
					if (sumType == 2) {
						url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
								+ "sum_type=1&date_str=" + AppUtils.formatYearMonth(timeStamp)
								+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid")
								+ "&productid=" + mSharedPreferencesHelper.getString("productid");
					} else {
						url = ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
								+ "sum_type=2&date_str=" + AppUtils.formatYearMonth(timeStamp)
								+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid")
								+ "&productid=" + mSharedPreferencesHelper.getString("productid");
					}
					loadWebPage(url);
				});
				monthPicker.show();
			} else if (pageType == 10) {// C端客户整体目标月份
				YmPickerDialog monthPicker = new YmPickerDialog(
						context, System.currentTimeMillis());
				monthPicker.setYearMonthSetListener((dialog, timeStamp) -> {
					choiceValue.setText(AppUtils.formatYearMonth(timeStamp));
					String url = "";
					if (sumType == 2) {
						url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
								+ "sum_type=1&date_str=" + AppUtils.formatYearMonth(timeStamp)
								+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid")
								+ "&productid=" + mSharedPreferencesHelper.getString("productid");
					} else {
						url = ApiUrls.biBaseUrl + ApiUrls.customerOrderTargetReportUrl
								+ "sum_type=2&date_str=" + AppUtils.formatYearMonth(timeStamp)
								+ "&uid=-1&isGroup=1&click=1&token=" + mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid")
								+ "&productid=" + mSharedPreferencesHelper.getString("productid");
					}
					loadWebPage(url);
				});
				monthPicker.show();
			} else if (pageType == 27 || pageType == 28) {// 月份选择
				YmPickerDialog yearmonthPicker = new YmPickerDialog(
						context,
						System.currentTimeMillis());
				yearmonthPicker.setYearMonthSetListener((dialog, timeStamp) -> {
					choiceValue.setText(AppUtils.formatYearMonth(timeStamp));
					loadMonthRank();
				});
				yearmonthPicker.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载条目列表
	 */
	private void loadMonthRank() {
		// Posts type 15 with the month in choiceValue to the order report endpoint and shows the
		// returned table. Without a network it only shows a toast.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("type", "15");
			params.put("click", "1");
			params.put("month", choiceValue.getText().toString());
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			// The stored cookies are formatted as a Cookie header with the browser-compatible
			// spec, so the post carries the same session as the app's other calls.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.webOrderReportUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							// The progress dialog is shown on start and dismissed in onFinish.
							// onFinish also cancels any requests still tied to this context.
							AppUtils.showDialog(mProgressDialog, OrderAnalyseResultActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject obj) {
							// Only a 200 status whose body passes isResultOk updates the list.
							// Otherwise the old contents stay and only the parent handler runs.
							if (statusCode == 200 && JsonDataParser.isResultOk(obj)) {
								listView.setVisibility(View.VISIBLE);
								List<List<String>> rows = JsonDataParser.parseTableData(obj);
								PlanAnalyseAdapter adapter = null;
								// Both pages use the same adapter except its last argument: 0 for
								// page 27 and 1 for page 28.
								if (pageType == 27) {
									adapter = new PlanAnalyseAdapter(context, true, "1", 0);
								} else {
									adapter = new PlanAnalyseAdapter(context, true, "1", 1);
								}
								adapter.setRows(rows);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
							super.onSuccess(statusCode, obj);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载明细表格(营销明细)
	 */
	private void loadDetailList () {
		// Builds the page-specific part of the query, then adds the shared range, measure and
		// session fields. It posts to the order report endpoint and fills the title, the two
		// charts and the table from the reply.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// The type value picks the report: 9 for category trends (with ctype), 11 for a single
			// good (with commodityid), 1 for personal trends and 5 for a customer (with cid). uid
			// -1 selects the all-users view. Other page types send no uid or type.
			if (pageType == 6) {// 用户商品销售趋势
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "9");
				params.put("ctype", selectedId);
			} else if (pageType == 17) {// C端订单商品销售趋势
				params.put("uid", "-1");
				params.put("type", "9");
				params.put("ctype", selectedId);
			} else if (pageType == 8) {// 用户商品销售条目
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "11");
				params.put("commodityid", selectedId);
			} else if (pageType == 19) {// C端订单商品销售条目
				params.put("uid", "-1");
				params.put("type", "11");
				params.put("commodityid", selectedId);
			} else if (pageType == 11) {// C端订单我的销售趋势
				params.put("uid", "-1");
				params.put("type", "1");
			} else if (pageType == 2) {// 我的销售趋势
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "1");
			} else if (pageType == 13) {//C端订单业务员销售趋势
				params.put("uid", selectedId); // 业务员id
				params.put("type", "1");
			} else if (pageType == 4) {// 商机客户销售趋势
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "5");
				params.put("cid", selectedId);
			} else if (pageType == 15) {// C端订单用户销售趋势（客户）
				params.put("uid", "-1");
				params.put("type", "5");
				params.put("cid", selectedId);
			}
			// gid is always "0" here. cond carries sumType as text, so the server sees 1 or 2.
			params.put("gid", "0");
			params.put("sdate", startDate.getText().toString());
			params.put("edate", endDate.getText().toString());
			params.put("cond", String.valueOf(sumType));
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.webOrderReportUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, OrderAnalyseResultActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject obj) {
							if (statusCode == 200 && JsonDataParser.isResultOk(obj)) {
								List<List<String>> rows = JsonDataParser.parseTableData(obj);
								// The title text comes from the reply and appears above the chart
								// and table.
								myTrendTitle.setVisibility(View.VISIBLE);
								myTrendTitle.setText(JsonDataParser.parseTableTitle(obj));
								listView.setVisibility(View.VISIBLE);

								// 图表数据格式
								if (rows.size() > 1) {
									ArrayList<String> xValues = new ArrayList<>();
									List<String> leftLabels = new ArrayList<>();
									List<String> rightLabels = new ArrayList<>();
									// The second and third header cells become the legend labels
									// of the left and right charts.
									leftLabels.add(rows.get(0).get(1));
									rightLabels.add(rows.get(0).get(2));
									List<Float> leftValues = new ArrayList<>();
									List<Float> rightValues = new ArrayList<>();
									boolean left = true;
									boolean right = true;
									for (int i = 1; i < rows.size(); i ++) {
										// The x label is the first cell after its first "-". For
										// example "A-B" becomes "B". A cell with no "-" gives
										// indexOf -1, so the whole text is kept.
										xValues.add(rows.get(i).get(0).substring(rows.get(i).get(0).indexOf("-") + 1));

										// 数值格式
										String leftValue = "0";
										String rightValue = "0";
										// Empty cells count as "0". Text from the first "[" on is
										// removed before parsing, so "12.5[x]" plots 12.5.
										if (! TextUtils.isEmpty(rows.get(i).get(1))) {
											if (rows.get(i).get(1).contains("[")) {
												leftValue = rows.get(i).get(1).substring(0, rows.get(i).get(1).indexOf("["));
											} else {
												leftValue = rows.get(i).get(1);
											}
										}
										if (! TextUtils.isEmpty(rows.get(i).get(2))) {
											if (rows.get(i).get(2).contains("[")) {
												rightValue = rows.get(i).get(2).substring(0, rows.get(i).get(2).indexOf("["));
											} else {
												rightValue = rows.get(i).get(2);
											}
										}

										// One negative value anywhere in a column turns off the
										// zero-based y axis for that chart, so the axis can go
										// below zero.
										if (leftValue.startsWith("-")) left = false;
										if (rightValue.startsWith("-")) right = false;

										leftValues.add(Float.parseFloat(leftValue));
										rightValues.add(Float.parseFloat(rightValue));
									}
									firstChart.setVisibility(View.VISIBLE);
									secondChart.setVisibility(View.VISIBLE);
									chartLineText.setVisibility(View.VISIBLE);

									// Each chart gets its own helper with a single series, its
									// header label and a fixed colour resource.
									LineChartHelper leftFragment = new LineChartHelper(firstChart, context);
									leftFragment.setZeroBased(left); // 设置y轴从零开始
									leftFragment.setSingleData(xValues, leftValues, leftLabels.get(0), ContextCompat.getColor(context, R.color.chart_left_color), 0);
									LineChartHelper rightFragment = new LineChartHelper(secondChart, context);
									rightFragment.setZeroBased(right);// 设置y轴从零开始
									rightFragment.setSingleData(xValues, rightValues, rightLabels.get(0), ContextCompat.getColor(context, R.color.chart_right_color), 0);
								}
								else {
									firstChart.setVisibility(View.GONE);
									secondChart.setVisibility(View.GONE);
									chartLineText.setVisibility(View.GONE);
								}

								// The table shows every row, the header included, through the
								// default adapter.
								PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
								adapter.setRows(rows);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// Scrolls back to the top so the new title and charts are in view
								// after a reload.
								scrollView.scrollTo(0, 0);// 回到顶部
								scrollView.smoothScrollTo(0, 0);
							}
							super.onSuccess(statusCode, obj);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载下级用户、代理商及客户排名表格
	 */
	private void loadVisitStats() {
		// Ranking tables for pages 29 to 36. Pages 29 to 32 scope the query to the signed-in user
		// and pages 33 to 36 send uid -1. Type 16 and 18 need no selection. Types 17 and 19 send
		// the picked customer as cid.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			if (pageType == 29) { // 下级用户
				params.put("type", "16");
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
			} else if (pageType == 30) { // 我的代理商
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "17");
				params.put("cid", selectedId);
			} else if (pageType == 31) { // 直属客户
				params.put("type", "18");
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
			} else if (pageType == 32) { // 代理商的客户
				params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "19");
				params.put("cid", selectedId);
			} else if (pageType == 33) {
				params.put("type", "16");
				params.put("uid", "-1");
			} else if (pageType == 34) {
				params.put("uid", "-1");
				params.put("type", "17");
				params.put("cid", selectedId);
			} else if (pageType == 35) {
				params.put("uid", "-1");
				params.put("type", "18");
			} else if (pageType == 36) {
				params.put("uid", "-1");
				params.put("type", "19");
				params.put("cid", selectedId);
			}
			params.put("gid", "0");
			params.put("sdate", startDate.getText().toString());
			params.put("edate", endDate.getText().toString());
			params.put("cond", String.valueOf(sumType));
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.webOrderReportUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, OrderAnalyseResultActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject obj) {
							// On success the table title from the reply and the rows are shown.
							// Unlike loadDetailList, no charts are drawn.
							if (statusCode == 200 && JsonDataParser.isResultOk(obj)) {
								listView.setVisibility(View.VISIBLE);
								agentCustomerTitle.setVisibility(View.VISIBLE);
								List<List<String>> rows = JsonDataParser.parseTableData(obj);
								agentCustomerTitle.setText(JsonDataParser.parseTableTitle(obj));
								PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
								adapter.setRows(rows);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
							super.onSuccess(statusCode, obj);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 重新加载分析数据
	 */
	private void refreshAnalyse() {
		// Page 0 reloads its year report without any date checks. Every other page must pass the
		// two range checks first. Then each page type either loads a report URL, posts for a list,
		// or asks for a missing selection with a toast.
		if (pageType == 0) {// 更新商机订单指标
			if (sumType == 2) {
				loadWebPage(ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
						+ "sum_type=1&date_str=" + choiceValue.getText().toString()
						+ "&uid=" + mSharedPreferencesHelper.getString("user_id")
						+ "&token=" + mSharedPreferencesHelper.getString("token")
						+ mSharedPreferencesHelper.getString("modelid") + "&productid="
						+ mSharedPreferencesHelper.getString("productid"));
			} else {
				loadWebPage(ApiUrls.biBaseUrl + ApiUrls.userOrderTargetReportUrl
						+ "sum_type=2&date_str=" + choiceValue.getText().toString()
						+ "&uid=" + mSharedPreferencesHelper.getString("user_id")
						+ "&token=" + mSharedPreferencesHelper.getString("token")
						+ mSharedPreferencesHelper.getString("modelid") + "&productid="
						+ mSharedPreferencesHelper.getString("productid"));
			}
		} else if (AppUtils.isDateEarlier(startDate.getText().toString(), endDate.getText().toString())) {// 截止日期在起始日期之前
			ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
		} else if (AppUtils.getDaysBetweenDates(startDate.getText().toString(), endDate.getText().toString()) > 100) {// 日期跨度超出100天
			ToastCompat.makeToast(context, R.string.order_analyse_result_date_notice, Toast.LENGTH_SHORT).show();
		} else {
			if (pageType == 2) {// 我的销售趋势
				loadDetailList();
			} else if (pageType == 3) {// 商机顾客销售排名
				loadWebPage(ApiUrls.biBaseUrl + ApiUrls.nameXorderReportUrl
						+ "type=0&userid=" + mSharedPreferencesHelper.getString("user_id")
						+ "&sdate=" + startDate.getText().toString()
						+ "&edate=" + endDate.getText().toString() + "&cond=" + sumType
						+ "&token=" + mSharedPreferencesHelper.getString("token")
						+ mSharedPreferencesHelper.getString("modelid") + "&productid="
						+ mSharedPreferencesHelper.getString("productid"));
			} else if (pageType == 4 || pageType == 15) {// 商机客户销售趋势
				// Pages that need a selected customer, category, good or salesperson stop here
				// while selectedId is empty and show the matching hint.
				if (TextUtils.isEmpty(selectedId)) {
					ToastCompat.makeToast(context, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
				} else {
					loadDetailList();
				}
			} else if (pageType == 5 || pageType == 16) {// 商机商品销售排名
				String url = "";
				// The goods ranking sends "type=2" with "rank=1". The sales-item ranking further
				// down sends "type=1", and both send cond as the current sumType.
				if (pageType == 5) {
					url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl
							+ "userid=" + mSharedPreferencesHelper.getString("user_id")
							+ "&sdate=" + startDate.getText().toString() + "&edate=" + endDate.getText().toString()
							+ "&cond=" + sumType + "&rank=1&type=2&click=1&source_type=2&token="
							+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
				} else {
					url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl
							+ "userid=-1&sdate=" + startDate.getText().toString()
							+ "&edate=" + endDate.getText().toString() + "&cond=" + sumType
							+ "&rank=1&type=2&click=1&source_type=2&token="
							+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
				}
				loadWebPage(url);
			} else if (pageType == 6 || pageType == 17) {// 商机商品销售趋势
				if (TextUtils.isEmpty(selectedId)) {
					ToastCompat.makeToast(context, R.string.goods_catogery_hint, Toast.LENGTH_SHORT).show();
				} else {
					loadDetailList();
				}
			} else if (pageType == 7 || pageType == 18) {// 商机商品销售条目
				String url = "";
				if (pageType == 7) {
					url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl
							+ "userid=" + mSharedPreferencesHelper.getString("user_id") + "&sdate=" + startDate.getText().toString()
							+ "&edate=" + endDate.getText().toString() + "&cond=" + sumType + "&rank=1&type=1&click=1&source_type=2&token="
							+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid="
							+ mSharedPreferencesHelper.getString("productid");
				} else {
					url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl
							+ "userid=-1&sdate=" + startDate.getText().toString()
							+ "&edate=" + endDate.getText().toString() + "&cond=" + sumType
							+ "&rank=1&type=1&click=1&source_type=2&token=" + mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid");
				}
				loadWebPage(url);
			} else if (pageType == 8 || pageType == 19) {// 商机商品销售条目
				if (TextUtils.isEmpty(selectedId)) {
					ToastCompat.makeToast(context, R.string.goodsmanage_good_new_sale_add_notice, Toast.LENGTH_SHORT).show();
				} else {
					loadDetailList();
				}
			} else if (pageType == 11) { // C端订单我的销售趋势
				loadDetailList();
			} else if (pageType == 12) {// C端订单顾客销售排名
				loadWebPage(ApiUrls.biBaseUrl + ApiUrls.nameXorderReportUrl
						+ "sdate=" + startDate.getText().toString()
						+ "&edate=" + endDate.getText().toString() + "&cond=" + sumType + "&type=1&token="
						+ mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
						+ "&productid=" + mSharedPreferencesHelper.getString("productid"));
			} else if (pageType == 13) { // C端订单业务员销售趋势
				if (TextUtils.isEmpty(selectedId)) {
					ToastCompat.makeToast(context, R.string.ordermanage_analyse_person_trends_notice, Toast.LENGTH_SHORT).show();
				} else {
					loadDetailList();
				}
			} else if (pageType == 14) {// C端订单业务员销售排名
				loadWebPage(ApiUrls.biBaseUrl + ApiUrls.nameXorderReportUrl
						+ "sdate=" + startDate.getText().toString() + "&edate=" + endDate.getText().toString() + "&cond=" + sumType + "&type=0&token=" + mSharedPreferencesHelper.getString("token")
						+ mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
			} else if (pageType == 20) {// C端订单部门业绩排名
				loadWebPage(ApiUrls.biBaseUrl + ApiUrls.nameXorderReportUrl
						+ "type=2&sdate=" + startDate.getText().toString() + "&edate=" + endDate.getText().toString() + "&cond=" + sumType + "&token=" + mSharedPreferencesHelper.getString("token")
						+ mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
			} else if (pageType == 25 || pageType == 26) {// 商品排名（明细排名点击-商品）
				String url = "";
				// Reuses the super_id taken from the "value" extra in initView, so changing dates
				// or the measure keeps the same parent entry.
				if (pageType == 25) {
					url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id")
							+ "&sdate=" + startDate.getText().toString() + "&edate=" + endDate.getText().toString()
							+ "&super_id=" + selectedId + "&cond=" + sumType
							+ "&rank=1&type=2&click=1&source_type=2&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
				} else {
					url = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl + "userid=-1&sdate=" + startDate.getText().toString()
							+ "&edate=" + endDate.getText().toString() + "&super_id=" + selectedId + "&cond=" + sumType
							+ "&rank=1&type=2&click=1&source_type=2&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
							+ "&productid=" + mSharedPreferencesHelper.getString("productid");
				}
				loadWebPage(url);
			} else if (pageType == 29 || pageType == 31 || pageType == 33 || pageType == 35) {// 下级用户、直属客户
				loadVisitStats();
			} else if (pageType == 30 || pageType == 32 || pageType == 34 || pageType == 36) {// 我的代理商、代理商的客户
				if (TextUtils.isEmpty(selectedId)) {
					ToastCompat.makeToast(context, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
				} else {
					loadVisitStats();
				}
			}
		}
	}

	/**
	 * 加载默认商品
	 */
	private void loadDefaultGood() {
		// Asks the commodity list for page 1 with page size 1, so at most one good comes back.
		// That first good fills the remark row and selectedId. No progress dialog is shown, and no
		// toast appears when the network is down.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("pageNo", "1");
			params.put("pageSize", "1");
			params.put("in_type", "1");
			params.put("look_user_id", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject obj) {
							if (statusCode == 200 && JsonDataParser.isResultOk(obj)) {
								List<SelectGoodItemBean> goods = JsonUtils.parseDataArray(obj, SelectGoodItemBean.class);
								// An empty list leaves the remark row on its hint and selectedId
								// empty, so refreshAnalyse will ask the user to pick a good.
								if (goods.size() != 0) {
									remarkValue.setText(goods.get(0).c_name);
									selectedId = goods.get(0).commodity_id;
								}
							}
							super.onSuccess(statusCode, obj);
						}
					});
		}
	}

	/**
	 * 带会话Cookie加载网页
	 */
	private void loadWebPage(String url) {
		// Appending "&random=" with a random float makes each URL differ from the last, for
		// example "...&random=0.42". The base URL must already contain a query string, because the
		// parameter is joined with "&".
		String httpUrl = url + "&random=" + (new Random()).nextFloat(); // 强制刷新
		List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
		// Only the first stored cookie is handed to the WebView, and it serves as the session
		// cookie.
		Cookie sessionCookie = cookies.isEmpty() ? null : cookies.get(0);
		// Before Lollipop the sync manager must exist before CookieManager is used and before sync
		// is called below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The WebView's cookies are cleared first, so only the session cookie set below is sent
		// with the report request.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		// The page is loaded only when a stored cookie exists. Without one the WebView keeps its
		// previous content and the orientation is left unchanged.
		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "="
					+ sessionCookie.getValue() + ";domain="
					+ sessionCookie.getDomain() + ";path="
					+ sessionCookie.getPath();
			cookieManager.setCookie(httpUrl, cookieString);
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(httpUrl);
			// The orientation is locked to portrait after each report load.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
