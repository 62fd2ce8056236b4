/*
 * Shows one of seven sales report views at a time, picked from a popup menu that opens under the
 * title bar: a conversion funnel drawn by a local HTML page, line or bar charts with a table built
 * from JSON posts, or a web page rendered by the server. chartType records the active view, while
 * choiceFlag, choiceDate and choiceEndDate hold the current date filter; each menu pick resets
 * them, and the loaders and onActivityResult then read them. initData waits 500 ms through the
 * handler before the first funnel load. The server page calls back into the activity through a
 * JavaScript bridge to open detail screens.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.BarChartHelper;
import app.chart.LineChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseShowActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 目标达成构成，合同支付情况，目标达成趋势，成交订单客户，客户转化率分析,客户类型转化率分析
 */
public class SalesTargetChartActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;                              // 标题
    private TextView backText;                               // 返回按钮
    private TextView topText;                                // 日期和选项
    private RelativeLayout titleLayout;
    private ImageView choiceImageView;                              // 选择图标
    private ScrollView scrollView;
    /**
     * Loads only the bundled funnel.html asset; loadFunnelData pushes data into it through
     * javascript: URLs, so it is never pointed at a remote page.
     */
    private WebView funnelWebView;                              // 转化率漏斗图
    /**
     * Loads the remote customer conversion page built by loadChartWebPage and is the only WebView
     * given the ProxyBridge interface, so clickTable can only be reached from pages loaded here.
     */
    private ProgressWebView progressWebView;                              // 客户转化率分析图
    private BarChart barChart;                                // 柱状图
    private LineChart lineChart;                               // 折线图
    private MyListView listView;                                // 列表

    /**
     * Created once in initView with a height equal to the full screen and reused for every menu
     * opening; each menu item dismisses it before it switches the view.
     */
    private PopupWindow popupWindow;                       // 弹出窗口
    private View popupView;                                 // 弹出窗口视图
    private TextView funnelTextView;                              // 转化率漏斗图
    private TextView doneTextView;                                // 目标达成构成
    private TextView payTextView;                              // 合同支付情况
    private TextView trendsTextView;                              // 目标达成趋势
    private TextView customerTextView;                              // 成交订单客户
    private TextView customerAnalyseTextView;                              // 客户转化率分析
    private TextView transferAnalyseTextView;                              // 客户类型转化率分析
    /**
     * A background area inside the popup layout; tapping it only dismisses the popup and leaves
     * chartType and the filter unchanged.
     */
    private TextView bgTextView;                              // 背景

    /**
     * How the current date or grouping was chosen. Values 0 to 2 come back from
     * SalesTargetChartChoiceActivity: 0 shows choiceDate as is, 1 appends the year text, 2 shows a
     * range. Values 3 to 6 come from the customer analysis choice screen and select the type
     * parameter in loadChartWebPage. In loadChartData a value of 0 sends date_type 1 and draws a
     * single-period bar chart; any other value sends date_type 2 and draws a line chart.
     */
    private int choiceFlag;                               // 选择标志
    /**
     * exId, exName and fieldId change only when the customer analysis screen returns choiceFlag 6.
     * They are sent back to that screen on the next open, so it can preset them, and are used in
     * the web page URL only when choiceFlag is 6.
     */
    private String exId;                               // 选择的扩展字段id
    private String exName;                               // 选择的扩展字段名称
    private String fieldId;                               // 选择的扩展字段选项的id
    /**
     * Its format depends on the view: a year for charts 1 and 2, a year and month for 3, 4 and 6,
     * a start date for the funnel, and an empty string for the customer analysis page, which then
     * gets no date parameter.
     */
    private String choiceDate;                                // 选择的日期
    /**
     * Read only by the funnel view, as end_date in loadFunnelData and as the preset range passed
     * to the choice screen.
     */
    private String choiceEndDate;                                 // 选择结束日期
    /**
     * This is not the same as the type argument of loadChartData. chartType 6 loads with type 5,
     * and chartType 5 never calls loadChartData because it uses loadChartWebPage instead.
     */
    private int chartType = 0;                              // 图表类型   0:转化率漏斗图、1:目标达成构成、2:合同支付情况、3:目标达成趋势、4:成交订单客户、5:客户转化率分析、6:客户类型转化率分析

    /**
     * The two request codes tell onActivityResult which choice screen returned, because the two
     * screens put their results in different extras.
     */
    private final int REQUEST_CHOICE = 12;
    private final int MSG_REFRESH = 13;
    private final int REQUEST_CUSTOMER_CHOICE = 14;

    // handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored; initData posts MSG_REFRESH once.
            if (msg.what == MSG_REFRESH) {
                loadFunnelData();
            }
        }
    };

    //获取表格行点击事件
    @JavascriptInterface
    public void clickTable(String infoStr, int tableId) {
        if (tableId == 73) {
            Intent intent = new Intent(mContext, VisitManageCustomerAnalyseShowActivity.class);    // 跳转客户转化率列表
            intent.putExtra("type", 10);
            intent.putExtra("user_id", infoStr.split(",")[0]);   //user_id
            intent.putExtra("group_id", infoStr.split(",")[1]);   //gid
            intent.putExtra("start_date", infoStr.split(",")[2]);   //开始时间

            intent.putExtra("choice_year", choiceDate);  // 选择年

            // The position of the end date depends on the grouping chosen for the page. For
            // infoStr "a,b,c,d,e": choiceFlag 3 or 5 gives end_date "d", 4 gives "e", and 6 gives
            // end_date "d" and count "e". Any other choiceFlag sends no end_date.
            if (choiceFlag == 3) {
                intent.putExtra("end_date", infoStr.split(",")[3]);   //结束时间
            } else if (choiceFlag == 4) {
                intent.putExtra("end_date", infoStr.split(",")[4]);   //结束时间
            } else if (choiceFlag == 5) {
                intent.putExtra("end_date", infoStr.split(",")[3]);   //结束时间
            } else if (choiceFlag == 6) {
                intent.putExtra("end_date", infoStr.split(",")[3]);   //结束时间
                intent.putExtra("count", infoStr.split(",")[4]);   //count
            }
            mContext.startActivity(intent);
        }else if (tableId == 74) {
            // For the type conversion table, fields 2, 4 and 5 are used, so a row needs at least
            // six comma-separated values.
            Intent intent = new Intent(mContext, SalesTargetChartCustomerTypeAnalyseActivity.class);   // 客户类型转化率分析
            intent.putExtra("flag", 10);   //节点类型
            intent.putExtra("type", infoStr.split(",")[2]);   //type
            intent.putExtra("obj_id", infoStr.split(",")[4]);   //obj_id
            intent.putExtra("obj_name", infoStr.split(",")[5]);   //obj_name
            intent.putExtra("choice_year", choiceDate);  // 选择年
            mContext.startActivity(intent);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_salestarget_chart;
    }

    /**
     * Binds the title bar, charts, list and WebViews, inflates the menu popup, sets up both
     * WebViews, and attaches click listeners that lead to onClick. It loads no report data;
     * initData starts the first load after this.
     */
    @Override
    @SuppressLint({"InflateParams", "SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initView() {
        // 沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // 实例化
        titleText = (TextView) findViewById(R.id.salestarget_chart_tv_title);
        topText = (TextView) findViewById(R.id.salestarget_chart_top_text);
        titleLayout = (RelativeLayout) findViewById(R.id.salestarget_chart_rel_title);
        backText = (TextView) findViewById(R.id.salestarget_chart_tv_back);
        choiceImageView = (ImageView) findViewById(R.id.salestarget_chart_iv_choice);
        scrollView = (ScrollView) findViewById(R.id.salestarget_chart_sv);
        funnelWebView = (WebView) findViewById(R.id.salestarget_chart_webview);
        progressWebView = (ProgressWebView) findViewById(R.id.salestarget_chart_progresswebview);
        barChart = (BarChart) findViewById(R.id.salestarget_chart_barchart);
        lineChart = (LineChart) findViewById(R.id.salestarget_chart_linechart);
        listView = (MyListView) findViewById(R.id.salestarget_chart_listview);
        // Inflated with no parent, so the PopupWindow built below sets its size instead of the
        // layout's root parameters.
        popupView = getLayoutInflater().inflate(R.layout.popview_salestarget_chart_pop, null);
        funnelTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_funnel);
        doneTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_done);
        payTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_pay);
        trendsTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_trends);
        transferAnalyseTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_transfer_analyse);
        customerTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_customer);
        customerAnalyseTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_customer_analyse);
        bgTextView = (TextView) popupView.findViewById(R.id.popview_salestarget_chart_tv_bg);
        // 弹出窗口
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Clipping is off so that a window as tall as the screen, shown below the title bar in
        // onClick, may extend past the bottom edge instead of being moved up to fit.
        popupWindow.setClippingEnabled(false);
        // funnelwebview
        funnelWebView.getSettings().setJavaScriptEnabled(true);
        funnelWebView.getSettings().setSupportZoom(true);
        // 不显示缩放按钮
        funnelWebView.getSettings().setBuiltInZoomControls(false);
        // 支持地理定位
        funnelWebView.getSettings().setGeolocationEnabled(true);
        // 不使用缓存
        funnelWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 滚动条有关
        // 显示水平方向上滚动条
        funnelWebView.setHorizontalScrollBarEnabled(true);
        // 取消垂直方向上滚动条显示
        funnelWebView.setVerticalScrollBarEnabled(false);
        funnelWebView.setWebChromeClient(new WebChromeClient());
        // The page is loaded once here; later funnel data arrives as javascript: calls on
        // SalesFunnel, which this page must define before loadFunnelData runs.
        funnelWebView.loadUrl("file:///android_asset/html" + "/funnel.html");

        //progresswebview
        progressWebView.getSettings().setJavaScriptEnabled(true);
        progressWebView.getSettings().setSupportZoom(true);
        // 不显示缩放按钮
        progressWebView.getSettings().setBuiltInZoomControls(false);
        // 支持地理定位
        progressWebView.getSettings().setGeolocationEnabled(true);
        // 不使用缓存
        progressWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 滚动条有关
        // 显示水平方向上滚动条
        progressWebView.setHorizontalScrollBarEnabled(true);
        // 取消垂直方向上滚动条显示
        progressWebView.setVerticalScrollBarEnabled(false);
        // Exposes this activity's JavascriptInterface methods, including clickTable, to scripts in
        // whatever progressWebView loads.
        progressWebView.addJavascriptInterface(this,"ProxyBridge");
        // 绑定监听器
        titleText.setOnClickListener(new ActivityClickListener(this));
        backText.setOnClickListener(new ActivityClickListener(this));
        funnelTextView.setOnClickListener(new ActivityClickListener(this));
        doneTextView.setOnClickListener(new ActivityClickListener(this));
        payTextView.setOnClickListener(new ActivityClickListener(this));
        trendsTextView.setOnClickListener(new ActivityClickListener(this));
        transferAnalyseTextView.setOnClickListener(new ActivityClickListener(this));
        customerTextView.setOnClickListener(new ActivityClickListener(this));
        customerAnalyseTextView.setOnClickListener(new ActivityClickListener(this));
        bgTextView.setOnClickListener(new ActivityClickListener(this));
        choiceImageView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Starts on the funnel view with chartType at its default of 0, a range grouping
        // (choiceFlag 2), and a range from next month to next month, matching what the funnel menu
        // item sets.
        titleText.setText(R.string.popview_salestarget_chart_funnel);
        barChart.setNoDataText(mContext.getString(R.string.no_data));
        barChart.setNoDataTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
        lineChart.setNoDataText(mContext.getString(R.string.no_data));
        lineChart.setNoDataTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
        choiceFlag = 2;
        choiceDate = AppUtils.getNextMonth();
        choiceEndDate = AppUtils.getNextMonth();
        topText.setText(choiceDate + " ~ " + choiceEndDate);
        // 延迟加载
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any return that carries an Intent is applied, and a return
        // with no data goes to the superclass.
        if (requestCode == REQUEST_CHOICE && data != null) {
            // Only flags 0, 1 and 2 update choiceDate and the label. Any other value, including
            // the default 0 when the extra is missing, still changes choiceFlag, which later
            // chooses date_type in loadChartData.
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            if (choiceFlag == 0) {
                choiceDate = data.getStringExtra("choiceData");
                topText.setText(choiceDate);
            } else if (choiceFlag == 1) {
                choiceDate = data.getStringExtra("choiceData");
                topText.setText(choiceDate + mContext.getString(R.string.year_text));
            } else if (choiceFlag == 2) {
                choiceDate = data.getStringExtra("choiceData");
                choiceEndDate = data.getStringExtra("choiceEndData");
                topText.setText(choiceDate + " ~ " + choiceEndDate);
            }
            // Only views that open SalesTargetChartChoiceActivity reload here. Chart views 1 and 2
            // use the year picker instead, and view 6 loads with type 5.
            if (chartType == 0) {
                loadFunnelData();
            } else if (chartType == 3) {
                loadChartData(3);
            } else if (chartType == 4) {
                loadChartData(4);
            }else if (chartType == 6) {
                loadChartData(5);
            }
        } else if (requestCode == REQUEST_CUSTOMER_CHOICE && data != null) {
            // Defaults to 3, the plain grouping. The extension field values are replaced only for
            // flag 6; otherwise the old values remain and are ignored by loadChartWebPage.
            choiceFlag = data.getIntExtra("choiceFlag", 3);
            choiceDate = data.getStringExtra("choiceData");
            if (choiceFlag == 6) {
                exId = data.getStringExtra("ex_id");
                fieldId = data.getStringExtra("field_id");
                exName = data.getStringExtra("ex_name");
            }
            loadChartWebPage();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Handles the title bar, the choice icon and every popup menu item. Each menu case sets
        // chartType, choiceFlag and choiceDate before it loads, because the loaders read only
        // these fields.
        switch (v.getId()) {
            case R.id.salestarget_chart_tv_back:
                finish();
                break;
            case R.id.salestarget_chart_tv_title:
                int[] gvLocation = new int[2];
                titleLayout.getLocationOnScreen(gvLocation);
                // Places the popup's top at the bottom edge of the title bar in screen
                // coordinates. For example, a title bar at y 60 that is 150 px tall gives a popup
                // top of 210.
                popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0, gvLocation[1] + titleLayout.getHeight());
                break;
            case R.id.popview_salestarget_chart_tv_bg:
                popupWindow.dismiss();
                break;
            // The filter shown depends on chartType. Views 0, 3, 4 and 6 open
            // SalesTargetChartChoiceActivity with flags 0 to 3, view 5 opens the customer analysis
            // choice screen, and views 1 and 2 show a year picker.
            case R.id.salestarget_chart_iv_choice:
                if (chartType == 0) {
                    intent = new Intent(mContext, SalesTargetChartChoiceActivity.class);
                    // Only the funnel passes its current range, so the choice screen can start
                    // from it; flags 1, 2 and 3 are launched with no preset.
                    intent.putExtra("flag", 0);
                    intent.putExtra("choiceData", choiceDate);
                    intent.putExtra("choiceEndData", choiceEndDate);
                    startActivityForResult(intent, REQUEST_CHOICE);
                } else if (chartType == 3) {
                    intent = new Intent(mContext, SalesTargetChartChoiceActivity.class);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, REQUEST_CHOICE);
                } else if (chartType == 4) {
                    intent = new Intent(mContext, SalesTargetChartChoiceActivity.class);
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, REQUEST_CHOICE);
                }else if (chartType == 5) {
                    intent = new Intent(mContext, SalesTargetChartCustomerAnalyseChoiceActivity.class);
                    // Sends the current grouping, date and extension field so the choice screen
                    // can restore them; its result comes back under REQUEST_CUSTOMER_CHOICE.
                    intent.putExtra("selectFlag", choiceFlag);
                    intent.putExtra("choiceData", choiceDate);
                    intent.putExtra("ex_id", exId);
                    intent.putExtra("ex_name", exName);
                    intent.putExtra("field_id", fieldId);
                    startActivityForResult(intent, REQUEST_CUSTOMER_CHOICE);
                } else if (chartType == 6) {
                    intent = new Intent(mContext, SalesTargetChartChoiceActivity.class);
                    intent.putExtra("flag", 3);     // 传递标识
                    startActivityForResult(intent, REQUEST_CHOICE);
                } else {
                    // The picker starts at the current time, not at the year already in
                    // choiceDate.
                    YearPickerDialog yearPickerDialog = new YearPickerDialog(mContext, System.currentTimeMillis());
                    // Hides every chart and the list first, so the old data is not shown while
                    // loadChartData runs and decides again what to show. The same formatted year
                    // becomes both the label and the date_str parameter.
                    yearPickerDialog.setOnYearSetListener((view, year) -> {
                        topText.setText(AppUtils.formatYear(year) + mContext.getString(R.string.year_text));
                        lineChart.setVisibility(View.GONE);
                        barChart.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        choiceDate = AppUtils.formatYear(year);
                        if (chartType == 1) {
                            loadChartData(1);
                        } else if (chartType == 2) {
                            loadChartData(2);
                        }
                    });
                    yearPickerDialog.show();
                }
                break;
            case R.id.popview_salestarget_chart_tv_customer_analyse:    // 客户转化率分析
                popupWindow.dismiss();
                // choiceFlag 3 makes loadChartWebPage request type=1, and the empty choiceDate
                // leaves the date parameter out. The date label is hidden because this view has no
                // date until one is picked.
                chartType = 5;
                choiceFlag = 3;
                choiceDate = "";
                titleText.setText(R.string.popview_salestarget_chart_customer_analyse);
                choiceImageView.setImageResource(R.drawable.topbar_right_choice_selector);
                topText.setVisibility(View.GONE);
                progressWebView.setVisibility(View.VISIBLE);
                funnelWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadChartWebPage();
                break;
            case R.id.popview_salestarget_chart_tv_customer:
                popupWindow.dismiss();
                // choiceFlag 0 together with the current year-month makes the first load a
                // single-month request, with date_type 1 and a bar chart.
                chartType = 4;
                choiceFlag = 0;
                titleText.setText(R.string.popview_salestarget_chart_customer);
                choiceImageView.setImageResource(R.drawable.topbar_right_choice_selector);
                topText.setVisibility(View.VISIBLE);
                topText.setText(AppUtils.getYearMonth());
                funnelWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                choiceDate = AppUtils.getYearMonth();
                loadChartData(4);
                break;
            case R.id.popview_salestarget_chart_tv_funnel:
                popupWindow.dismiss();
                chartType = 0;
                // Repeats the defaults from initData but loads at once, because funnel.html was
                // already loaded when the activity started.
                choiceFlag = 2;
                titleText.setText(R.string.popview_salestarget_chart_funnel);
                choiceImageView.setImageResource(R.drawable.topbar_right_choice_selector);
                topText.setVisibility(View.VISIBLE);
                funnelWebView.setVisibility(View.VISIBLE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                choiceDate = AppUtils.getNextMonth();
                choiceEndDate = AppUtils.getNextMonth();
                topText.setText(choiceDate + " ~ " + choiceEndDate);
                loadFunnelData();
                break;
            case R.id.popview_salestarget_chart_tv_done:
                popupWindow.dismiss();
                // Unlike the other menu items, this one and the payment item keep the previous
                // choiceFlag. That is harmless because loadChartData types 1 and 2 never read it.
                chartType = 1;
                titleText.setText(R.string.popview_salestarget_chart_done);
                choiceImageView.setImageResource(R.drawable.topbar_right_date_button_selector);
                topText.setVisibility(View.VISIBLE);
                topText.setText(AppUtils.getYear() + mContext.getString(R.string.year_text));
                funnelWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                choiceDate = AppUtils.getYear();
                loadChartData(1);
                break;
            case R.id.popview_salestarget_chart_tv_pay:
                popupWindow.dismiss();
                chartType = 2;
                titleText.setText(R.string.popview_salestarget_chart_pay);
                choiceImageView.setImageResource(R.drawable.topbar_right_date_button_selector);
                topText.setVisibility(View.VISIBLE);
                topText.setText(AppUtils.getYear() + mContext.getString(R.string.year_text));
                funnelWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                choiceDate = AppUtils.getYear();
                loadChartData(2);
                break;
            case R.id.popview_salestarget_chart_tv_transfer_analyse:    // 客户类型转化率分析
                popupWindow.dismiss();
                // Loads with type 5 because loadChartData uses 5 for the customer type conversion
                // report, which this chartType 6 view shows.
                chartType = 6;
                choiceFlag = 0;
                choiceDate = AppUtils.getYearMonth();
                titleText.setText(R.string.popview_salestarget_chart_transfer_analyse);
                choiceImageView.setImageResource(R.drawable.topbar_right_choice_selector);
                topText.setVisibility(View.VISIBLE);
                topText.setText(choiceDate);
                funnelWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                loadChartData(5);
                break;
            case R.id.popview_salestarget_chart_tv_trends:
                popupWindow.dismiss();
                chartType = 3;
                // choiceFlag 0 means single period, so trend requests start with date_type 1; the
                // choice screen may change this to a range later.
                choiceFlag = 0;
                titleText.setText(R.string.popview_salestarget_chart_trend);
                choiceImageView.setImageResource(R.drawable.topbar_right_choice_selector);
                topText.setVisibility(View.VISIBLE);
                topText.setText(AppUtils.getYearMonth());
                funnelWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                choiceDate = AppUtils.getYearMonth();
                loadChartData(3);
                break;
        }
    }

    /**
     * 加载转化率漏斗图
     */
    private void loadFunnelData() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 入参
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("start_date", choiceDate);     // 开始日期
            params.put("end_date", choiceEndDate);    // 结束日期
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended straight after it,
            // with no separator; loadChartData and loadChartWebPage build it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // 发送post请求
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            // The stored cookies are turned into a header value by BrowserCompatSpec and sent with
            // the request.
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.salesFunnelReportUrl,
                    browserCompatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SalesTargetChartActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each response, requests tied to mContext are cancelled, so a
                            // request still running from another load on this screen may also be
                            // stopped.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            // A status other than 200, or a result that JsonDataParser rejects,
                            // changes nothing, so the page keeps its previous funnel.
                            if (statusCode == 200) {
                                // 获取json数据
                                if (JsonDataParser.isResultOk(json)) {
                                    try {
                                        int screenWidth = AppUtils.getScreenWidth(SalesTargetChartActivity.this);     // 获取屏幕的宽度
                                        // Concatenating the JSONObject puts its JSON text straight
                                        // into the script as an object literal. For a screen 1080
                                        // px wide, the call is
                                        // SalesFunnel.initFunnelChart({...},'chartDiv',1080,0). A
                                        // missing "data" key throws JSONException, which is caught
                                        // here.
                                        funnelWebView.loadUrl("javascript:SalesFunnel.initFunnelChart(" + json.getJSONObject("data") + "," + "'chartDiv'," + screenWidth + "," + "0);");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载图表数据
     */
    private void loadChartData(final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 入参
            RequestParams params = new RequestParams();
            String chartUrl = null;
            if (type == 1) {   // 目标达成构成
                chartUrl = ApiUrls.biBaseUrl + ApiUrls.salesYearReportUrl;
                params.put("date_str", choiceDate);
            } else if (type == 2) {   // 合同支付情况
                chartUrl = ApiUrls.biBaseUrl + ApiUrls.contractPaymentReportUrl;
                params.put("date_str", choiceDate);
            } else if (type == 3) {     // 目标达成趋势
                chartUrl = ApiUrls.biBaseUrl + ApiUrls.salesIncreaseReportUrl;
                // Types 3, 4 and 5 all send type "4", and date_type follows choiceFlag: 0 gives
                // "1", any other value gives "2". Only the trend report sends click "0".
                params.put("type", "4");
                if (choiceFlag == 0) {
                    params.put("date_type", "1");
                } else {
                    params.put("date_type", "2");
                }
                params.put("click", "0");
                params.put("date", choiceDate);
            } else if (type == 4) {
                chartUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustReportUrl;
                params.put("type", "4");
                if (choiceFlag == 0) {
                    params.put("date_type", "1");
                } else {
                    params.put("date_type", "2");
                }
                params.put("date", choiceDate);
                params.put("click", "1");
            }else if (type == 5) {
                chartUrl = ApiUrls.biBaseUrl + ApiUrls.salesConversionReportUrl;
                params.put("type", "4");
                if (choiceFlag == 0) {
                    params.put("date_type", "1");
                } else {
                    params.put("date_type", "2");
                }
                params.put("date", choiceDate);
                params.put("click", "1");
            }
            // These parameters are added for every type after the type-specific ones.
            params.put("web", "1");
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // 发送post请求
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, chartUrl,
                    browserCompatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SalesTargetChartActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (statusCode == 200) {
                                // 获取json数据
                                if (JsonDataParser.isResultOk(json)) {
                                    // Row 0 is treated as the header everywhere below, and data
                                    // starts at row 1. All chart values are read as strings and
                                    // parsed.
                                    List<List<String>> rows = JsonDataParser.parseTableData(json);

                                    // For these two reports each cell can hold several segments
                                    // joined by ";;;;", and the last segment holds the value. Type
                                    // 4 uses that segment as it is. Type 5 keeps only the text
                                    // between the first "【" and the "%". A cell without ";;;;"
                                    // counts as 0.
                                    if (type == 4 || type == 5) {      // 4:成交订单客户, 5:客户类型转化率分析
                                        String customerPayRateStr = "0";
                                        String customerSuccessRateStr = "0";
                                        // A single period gives one data row, drawn as a two-bar
                                        // chart whose labels come from header cells 0 and 1;
                                        // ranges go to the line chart in the else branch.
                                        if (choiceFlag == 0) {
                                            lineChart.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            if (rows.size() > 1) {
                                                List<String> xVals = new ArrayList<>();
                                                List<List<Float>> yVals = new ArrayList<>();
                                                List<Float> values = new ArrayList<>();
                                                xVals.add(rows.get(0).get(0));
                                                xVals.add(rows.get(0).get(1));

                                                // Example for type 5: a cell "x;;;;rate【12.5%】" ends
                                                // in the segment "rate【12.5%】", which is cut down to
                                                // "12.5". If that segment has no "%", substring
                                                // throws, and a result that is not a number makes
                                                // parseFloat throw; neither is caught here.
                                                if (!TextUtils.isEmpty(rows.get(1).get(0)) && rows.get(1).get(0).contains(";;;;")) {
                                                    if (type == 4) {
                                                        customerPayRateStr = rows.get(1).get(0).split(";;;;")[rows.get(1).get(0).split(";;;;").length - 1];
                                                    } else {
                                                        customerPayRateStr = rows.get(1).get(0).split(";;;;")[rows.get(1).get(0).split(";;;;").length - 1];
                                                        customerPayRateStr = customerPayRateStr.substring(customerPayRateStr.indexOf("【") + 1, customerPayRateStr.indexOf("%"));
                                                    }
                                                }

                                                if (!TextUtils.isEmpty(rows.get(1).get(1)) && rows.get(1).get(1).contains(";;;;")) {
                                                    if (type == 4) {
                                                        customerSuccessRateStr = rows.get(1).get(1).split(";;;;")[rows.get(1).get(1).split(";;;;").length - 1];
                                                    } else {
                                                        customerSuccessRateStr = rows.get(1).get(1).split(";;;;")[rows.get(1).get(1).split(";;;;").length - 1];
                                                        customerSuccessRateStr = customerSuccessRateStr.substring(customerSuccessRateStr.indexOf("【") + 1, customerSuccessRateStr.indexOf("%"));
                                                    }
                                                }

                                                values.add(Float.parseFloat(customerPayRateStr));
                                                values.add(Float.parseFloat(customerSuccessRateStr));
                                                yVals.add(values);
                                                barChart.setVisibility(View.VISIBLE);
                                                BarChartHelper barChartHelper = new BarChartHelper(barChart, mContext);
                                                // Only one series is drawn, so yVals holds only
                                                // values, which lists the payment rate and then the
                                                // success rate.
                                                barChartHelper.setSingleData(xVals, yVals.get(0), "");
                                            } else {
                                                barChart.setVisibility(View.GONE);
                                            }
                                            // The two report types build the same adapter and
                                            // differ only in the last argument.
                                            PlanAnalyseAdapter adapter;
                                            if (type == 4) {
                                                adapter = new PlanAnalyseAdapter(mContext,true,"0,1",7);
                                            } else {
                                                adapter = new PlanAnalyseAdapter(mContext,true,"0,1",15);
                                            }
                                            adapter.setRows(rows);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            // Jumps to the top and also starts a smooth scroll to
                                            // the top, so a list rebuilt below the chart does not
                                            // leave the view scrolled down.
                                            scrollView.scrollTo(0, 0);
                                            scrollView.smoothScrollTo(0, 0);
                                        } else {
                                            barChart.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            // At least three rows are needed because the loop
                                            // below skips both the header and the final row. With
                                            // 5 rows, rows 1 to 3 become points and row 4 is shown
                                            // only in the table.
                                            if (rows.size() > 2) {
                                                List<String> xVals = new ArrayList<>();
                                                List<String> legends = new ArrayList<>();
                                                List<List<Float>> yVals = new ArrayList<>();
                                                List<Float> values1 = new ArrayList<>();
                                                List<Float> values2 = new ArrayList<>();
                                                legends.add(rows.get(0).get(1));
                                                legends.add(rows.get(0).get(2));

                                                for (int i = 1; i < rows.size() - 1; i++) {
                                                    xVals.add(rows.get(i).get(0));
                                                    // Reset for each row, so a cell with no ";;;;" gives
                                                    // 0 and does not repeat the previous row's value.
                                                    customerPayRateStr = "0";
                                                    customerSuccessRateStr = "0";
                                                    if (!TextUtils.isEmpty(rows.get(i).get(1)) && rows.get(i).get(1).contains(";;;;")) {
                                                        if (type == 4) {
                                                            customerPayRateStr = rows.get(i).get(1).split(";;;;")[rows.get(i).get(1).split(";;;;").length - 1];
                                                        } else {
                                                            customerPayRateStr = rows.get(i).get(1).split(";;;;")[rows.get(i).get(1).split(";;;;").length - 1];
                                                            customerPayRateStr = customerPayRateStr.substring(customerPayRateStr.indexOf("【") + 1, customerPayRateStr.indexOf("%"));
                                                        }
                                                    }

                                                    if (!TextUtils.isEmpty(rows.get(i).get(2)) && rows.get(i).get(2).contains(";;;;")) {
                                                        if (type == 4) {
                                                            customerSuccessRateStr = rows.get(i).get(2).split(";;;;")[rows.get(i).get(2).split(";;;;").length - 1];
                                                        } else {
                                                            customerSuccessRateStr = rows.get(i).get(2).split(";;;;")[rows.get(i).get(2).split(";;;;").length - 1];
                                                            customerSuccessRateStr = customerSuccessRateStr.substring(customerSuccessRateStr.indexOf("【") + 1, customerSuccessRateStr.indexOf("%"));
                                                        }
                                                    }
                                                    values1.add(Float.parseFloat(customerPayRateStr));
                                                    values2.add(Float.parseFloat(customerSuccessRateStr));
                                                }
                                                yVals.add(values1);
                                                yVals.add(values2);
                                                lineChart.setVisibility(View.VISIBLE);
                                                LineChartHelper lineChartHelper = new LineChartHelper(lineChart, mContext);
                                                List<Integer> integers = new ArrayList<>();
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_left_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_right_color));
                                                // Two series, with columns 1 and 2 as the lines and
                                                // header cells 1 and 2 as their legends. The colour
                                                // list runs in the same order as the series.
                                                lineChartHelper.setMultiData(xVals, yVals, legends, integers);
                                            } else {
                                                lineChart.setVisibility(View.GONE);
                                            }
                                            PlanAnalyseAdapter planAnalyseAdapter;
                                            if (type == 4) {
                                                planAnalyseAdapter = new PlanAnalyseAdapter(mContext,true,"1,2",8);
                                            } else {
                                                planAnalyseAdapter = new PlanAnalyseAdapter(mContext,true,"1,2",16);
                                            }
                                            planAnalyseAdapter.setRows(rows);
                                            listView.setAdapter(planAnalyseAdapter);
                                            planAnalyseAdapter.notifyDataSetChanged();
                                            scrollView.scrollTo(0, 0);
                                            scrollView.smoothScrollTo(0, 0);
                                        }
                                    } else {
                                        // The three yearly and trend reports never use the bar
                                        // chart. The list is shown even when there are too few
                                        // rows for a chart.
                                        barChart.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        // Every row after the header becomes a point, and cells 1
                                        // to 4 must each parse as a number, otherwise parseFloat
                                        // throws and the update stops.
                                        if (type == 1) {   // 目标达成构成
                                            if (rows.size() > 1) {
                                                List<String> xVals = new ArrayList<>();
                                                List<String> legends = new ArrayList<>();
                                                List<List<Float>> yVals = new ArrayList<>();
                                                legends.add(rows.get(0).get(1));
                                                legends.add(rows.get(0).get(2));
                                                legends.add(rows.get(0).get(3));
                                                legends.add(rows.get(0).get(4));
                                                List<Float> values1 = new ArrayList<>();
                                                List<Float> values2 = new ArrayList<>();
                                                List<Float> values3 = new ArrayList<>();
                                                List<Float> values4 = new ArrayList<>();
                                                for (int i = 1; i < rows.size(); i++) {
                                                    xVals.add(rows.get(i).get(0));
                                                    values1.add(Float.parseFloat(rows.get(i).get(1)));
                                                    values2.add(Float.parseFloat(rows.get(i).get(2)));
                                                    values3.add(Float.parseFloat(rows.get(i).get(3)));
                                                    values4.add(Float.parseFloat(rows.get(i).get(4)));
                                                }
                                                yVals.add(values1);
                                                yVals.add(values2);
                                                yVals.add(values3);
                                                yVals.add(values4);
                                                lineChart.setVisibility(View.VISIBLE);
                                                LineChartHelper lineChartHelper = new LineChartHelper(lineChart, mContext);
                                                List<Integer> integers = new ArrayList<>();
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_left_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_right_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_middle_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_green_color));
                                                lineChartHelper.setMultiData(xVals, yVals, legends, integers);
                                            } else {
                                                lineChart.setVisibility(View.GONE);
                                            }
                                        } else if (type == 2) {   // 合同支付情况
                                            // Same layout as the composition chart but with two
                                            // series, columns 1 and 2, and all rows after the
                                            // header.
                                            if (rows.size() > 1) {
                                                List<String> xVals = new ArrayList<>();
                                                List<String> legends = new ArrayList<>();
                                                List<List<Float>> yVals = new ArrayList<>();
                                                legends.add(rows.get(0).get(1));
                                                legends.add(rows.get(0).get(2));
                                                List<Float> values1 = new ArrayList<>();
                                                List<Float> values2 = new ArrayList<>();
                                                for (int i = 1; i < rows.size(); i++) {
                                                    xVals.add(rows.get(i).get(0));
                                                    values1.add(Float.parseFloat(rows.get(i).get(1)));
                                                    values2.add(Float.parseFloat(rows.get(i).get(2)));
                                                }
                                                yVals.add(values1);
                                                yVals.add(values2);
                                                lineChart.setVisibility(View.VISIBLE);
                                                LineChartHelper lineChartHelper = new LineChartHelper(lineChart, mContext);
                                                List<Integer> integers = new ArrayList<>();
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_left_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_right_color));
                                                lineChartHelper.setMultiData(xVals, yVals, legends, integers);
                                            } else {
                                                lineChart.setVisibility(View.GONE);
                                            }
                                        } else if (type == 3) {      // 目标达成趋势
                                            // As with the range branch above, the final row is
                                            // left out of the chart, so at least three rows are
                                            // needed. Three series are drawn, from columns 1 to 3.
                                            if (rows.size() > 2) {
                                                List<String> xVals = new ArrayList<>();
                                                List<String> legends = new ArrayList<>();
                                                List<List<Float>> yVals = new ArrayList<>();
                                                legends.add(rows.get(0).get(1));
                                                legends.add(rows.get(0).get(2));
                                                legends.add(rows.get(0).get(3));
                                                List<Float> values1 = new ArrayList<>();
                                                List<Float> values2 = new ArrayList<>();
                                                List<Float> values3 = new ArrayList<>();
                                                for (int i = 1; i < rows.size() - 1; i++) {
                                                    xVals.add(rows.get(i).get(0));
                                                    values1.add(Float.parseFloat(rows.get(i).get(1)));
                                                    values2.add(Float.parseFloat(rows.get(i).get(2)));
                                                    values3.add(Float.parseFloat(rows.get(i).get(3)));
                                                }
                                                yVals.add(values1);
                                                yVals.add(values2);
                                                yVals.add(values3);
                                                lineChart.setVisibility(View.VISIBLE);
                                                LineChartHelper lineChartHelper = new LineChartHelper(lineChart, mContext);
                                                List<Integer> integers = new ArrayList<>();
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_left_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_right_color));
                                                integers.add(ContextCompat.getColor(mContext, R.color.chart_middle_color));
                                                lineChartHelper.setMultiData(xVals, yVals, legends, integers);
                                            } else {
                                                lineChart.setVisibility(View.GONE);
                                            }
                                        }
                                        // Uses the adapter's default constructor, unlike the
                                        // customer reports, which pass extra arguments.
                                        PlanAnalyseAdapter planAnalyseAdapter = new PlanAnalyseAdapter(mContext);
                                        planAnalyseAdapter.setRows(rows);
                                        listView.setAdapter(planAnalyseAdapter);
                                        planAnalyseAdapter.notifyDataSetChanged();
                                        scrollView.scrollTo(0, 0);
                                        scrollView.smoothScrollTo(0, 0);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  加载客户转化率分析Url
     */
    private void loadChartWebPage() {
        String loadUrl = "";
        if (choiceFlag == 3) {
            // The session values are joined into the query string as they are, with no URL
            // encoding, and the token again has the model id appended.
            loadUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=" + mSharedPreferencesHelper.getString("user_id") + "&type=1&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        } else if (choiceFlag == 4) {
            loadUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=" + mSharedPreferencesHelper.getString("user_id") + "&type=4&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        } else if (choiceFlag == 5) {
            loadUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=" + mSharedPreferencesHelper.getString("user_id") + "&type=2&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        } else if (choiceFlag == 6) {    // 扩展字段
            loadUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=" + mSharedPreferencesHelper.getString("user_id") + "&ex_id="+exId+"&field_id="+fieldId+"&type=3&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        }
        // An empty choiceDate, as set by the customer analysis menu item, leaves the date out so
        // the server picks its default period.
        if (!TextUtils.isEmpty(choiceDate)) {     // 选择的时间
            loadUrl = loadUrl + "&date=" + choiceDate;
        }
        // A random float gives each load a different URL, so no cached copy of an earlier response
        // can be served.
        loadUrl += "&rand="+ new Random().nextFloat();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        // Only the first stored cookie is passed to the WebView; the others are not.
        Cookie cookie = myCookieStore.getCookies().isEmpty() ? null : myCookieStore.getCookies().get(0);
        // Before Lollipop, CookieSyncManager must be created before its getInstance is used for
        // the sync below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Clears every WebView cookie before setting the session cookie, so the page sees only the
        // login currently stored by the app.
        cookieManager.removeAllCookie();
        // With no stored cookie the page is not loaded at all and the orientation is left alone,
        // so the WebView keeps whatever it showed before.
        if (cookie != null) {
            //设置cookie
            String strCookie = cookie.getName()+"="+cookie.getValue()+ ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
            cookieManager.setCookie(loadUrl, strCookie);
            CookieSyncManager.getInstance().sync();

            progressWebView.loadUrl(loadUrl);
            // The orientation is locked to portrait only once the page has been loaded, and
            // nothing in this class unlocks it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
