/*
 * Shows one of nine visit analysis reports as tables and bar charts. The kind comes from the
 * "choiceFlag" intent extra. initData uses that kind to choose the table adapter, title and
 * default date range, and for some kinds starts loading at once. Clicks on the department/person
 * toggle, the date pickers, the analyse button and the activity picker change the shared state:
 * analyseType, statisticType, activityId and the date texts. They then call loadAnalyseData, which
 * posts kind-specific parameters and turns the returned rows into charts and a panel or list. Kind
 * 8 also needs an activity id, which comes from the cached or fetched reason list
 * (loadVisitReasonTypes) or from the SelectStatusActivity result.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.BarChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.sales.SalesPanelAdapter;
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
import com.pelvelix.idaoweiv7.view.ScrollInterceptScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访分析
 */

public class VisitManageVisitAnalyseActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;// 标题

    private TextView choiceTextView;// 选择文本
    private TextView choiceValueView;// 选择值文本
    private TextView monthDoneText;// 本月拜访
    private TextView monthVisitText;// 拜访客户数
    private TextView listHint1;// 列表提示1
    private TextView listHint2;// 列表提示2
    private TextView startDateView;// 开始日期
    private TextView endDateView;// 结束日期
    private TextView analyseButton;// 分析按钮
    private TextView backButton;// 返回按钮
    private TextView rightButton;// 部门和个人切换按钮

    private LinearLayout choiceLayout;// 选择布局
    private LinearLayout choiceValueLayout;// 选择值布局
    private LinearLayout timeLayout;// 时间布局
    private LinearLayout startDateLayout;// 开始日期布局
    private LinearLayout endDateLayout;// 结束日期布局
    private LinearLayout barChartLayout;// 柱状图布局
    private LinearLayout monthBarChartLayout;// 柱状图布局

    private BarChart chart;// 图表
    private BarChart monthDoneChart;// 本月拜访图表
    private BarChart monthVisitChart;// 拜访客户数表

    private int analyseType = 1;// 分析类型（1-分日期，2-按区间，3-拜访时长统计，4-拜访类型，5-拜访目的统计,6-查询结果分析，7-拜访目的时长统计,8-拜访目的时长排名,9-客户状态切换分析）
    private int statisticType = 1;// 统计类型（1-部门，2-个人）
    private String startDate;// 开始日期
    private String endDate;// 结束日期
    /**
     * Id of the visit activity that kind 8 ranks by. It is set from the first reason in fieldBeans
     * or from the selection result, and is sent as "activity_id" only when analyseType is 8.
     */
    private String activityId;// 活动id

    private ScrollInterceptScrollView scrollView;// 滚动布局
    private ScrollablePanel scrollablePanel;// 滚动布局
    private MyListView listView;// 列表
    /**
     * Table adapter for every kind except 8. initData builds it with a kind-specific
     * configuration, and loadAnalyseData hands it the parsed rows on each successful load.
     */
    private SalesPanelAdapter salesRankAdapter;// 详情适配器

    /**
     * Visit reason entries, parsed either from the cached "visitreasontype" JSON or from the code
     * item response. Only the first entry is read here, to preselect activityId and its name.
     */
    private List<FieldBean> fieldBeans = new ArrayList<>();// 下拉框数据
    /**
     * Request code for SelectStatusActivity. onActivityResult matches on it before reading "cs_id"
     * and "cs_name".
     */
    private final int selectRequestCode = 11;// 选择请求码
    /**
     * Message id the handler reacts to by scrolling the outer scroll view back to the top.
     */
    private final int scrollTopMessage = 12;// 滚动置顶

    // 消息处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Only scrollTopMessage is acted on; any other message goes straight to the base Handler.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollTopMessage) {
                // Jumps to the top at once and then issues a smooth scroll to the same point. The
                // message is sent 200 ms after a load fills the panel or list.
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_visit_analyse;
    }

    /**
     * Binds every view and click listener that initData and the network callbacks use later. Those
     * methods read these fields without null checks, so the binding must happen before any of them
     * run.
     */
    @Override
    protected void initView() {
        // 系统状态栏沉浸设置------------------------------开始
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // 系统状态栏沉浸设置------------------------------结束

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        choiceTextView = (TextView) findViewById(R.id.visitmanage_visit_analyse_tv_choice_text);
        choiceValueView = (TextView) findViewById(R.id.visitmanage_visit_analyse_tv_choice_value);
        monthDoneText = (TextView) findViewById(R.id.visitmanage_visit_analyse_tv_month_done);
        monthVisitText = (TextView) findViewById(R.id.visitmanage_visit_analyse_tv_month_visit);
        listHint1 = (TextView) findViewById(R.id.visitmanage_visit_analyse_listview_hint1);
        listHint2 = (TextView) findViewById(R.id.visitmanage_visit_analyse_listview_hint2);
        startDateView = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
        endDateView = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
        analyseButton = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
        choiceLayout = (LinearLayout) findViewById(R.id.visitmanage_visit_analyse_ll_choice);
        choiceValueLayout = (LinearLayout) findViewById(R.id.visitmanage_visit_analyse_ll_choice_value);
        barChartLayout = (LinearLayout) findViewById(R.id.visitmanage_visit_analyse_barchart_ll);
        monthBarChartLayout = (LinearLayout) findViewById(R.id.visitmanage_visit_analyse_month_barchart_ll);
        timeLayout = (LinearLayout) findViewById(R.id.visitmanage_visit_analyse_ll_time);
        startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        chart = (BarChart) findViewById(R.id.visitmanage_visit_analyse_chart);
        monthDoneChart = (BarChart) findViewById(R.id.visitmanage_visit_analyse_month_done_chart);
        monthVisitChart = (BarChart) findViewById(R.id.visitmanage_visit_analyse_month_visit_chart);
        scrollView = (ScrollInterceptScrollView) findViewById(R.id.visitmanage_visit_analyse_sv);
        scrollablePanel = (ScrollablePanel) findViewById(R.id.visitmanage_visit_analyse_scrollable_panel);
        listView = (MyListView) findViewById(R.id.visitmanage_visit_analyse_listview);

        // The back button is shown explicitly. The right toggle button is made visible later in
        // initData, and only for kinds other than 9.
        backButton.setVisibility(View.VISIBLE);

        // 返回按钮监听事件
        backButton.setOnClickListener(new ActivityClickListener(this));
        // 部门和个人切换按钮监听事件
        rightButton.setOnClickListener(new ActivityClickListener(this));
        // Each tappable view is wrapped in an ActivityClickListener around this activity, whose
        // onClick switches on these same view ids.
        choiceValueLayout.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        analyseButton.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Sets up the chart placeholders and reads the analysis kind, then prepares the adapter and
     * the initial UI for that kind. Kinds 1 and 6 load data straight away; kind 8 may fetch its
     * reason list. The other kinds wait for the analyse button or the toggle.
     */
    @Override
    protected void initData() {
        // 设置没有数据时的提示
        chart.setNoDataText(context.getString(R.string.no_data));
        // 设置没有数据时提示的颜色
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

        // 设置没有数据时的提示
        monthDoneChart.setNoDataText(context.getString(R.string.no_data));
        // 设置没有数据时提示的颜色
        monthDoneChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

        // 设置没有数据时的提示
        monthVisitChart.setNoDataText(context.getString(R.string.no_data));
        // 设置没有数据时提示的颜色
        monthVisitChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

        // 获取选择类型标记
        analyseType = getIntent().getIntExtra("choiceFlag", 1);
        // Kind 9 never shows the department/person toggle, so for it statisticType keeps its
        // initial value of 1.
        if (analyseType != 9) {
            rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
            rightButton.setVisibility(View.VISIBLE);
        }

        // Picks the panel adapter configuration per kind. Kinds 3, 4 and 8 fall to the default
        // constructor, but kind 8 never uses this adapter because its rows go to a
        // PlanAnalyseAdapter list instead.
        switch (analyseType) {
            case 1:
                salesRankAdapter = new SalesPanelAdapter(context, true, "1,2", 2);
                break;
            case 2:
            case 6:
                salesRankAdapter = new SalesPanelAdapter(context, true, "0,1,2", 3);
                break;
            case 5:
                salesRankAdapter = new SalesPanelAdapter(context, true, "-1", 7);
                break;
            case 7:
                salesRankAdapter = new SalesPanelAdapter(context, true, "-1", 6);
                break;
            case 9:
                salesRankAdapter = new SalesPanelAdapter(context, true, "-1", 8);
                break;
            default:
                salesRankAdapter = new SalesPanelAdapter(context);
                break;
        }

        // Sets the title and the starting filter values per kind. Most kinds default the range to
        // day 01 of the current month (AppUtils.getYearMonth() plus "-01") through today, so the
        // analyse button can run without the user picking dates.
        switch (analyseType) {
            case 1:// 按天
                titleView.setText(R.string.visitmanage_visitanalyse_day);
                choiceLayout.setVisibility(View.VISIBLE);
                // Kind 1 filters by a single date shown in the choice row, so the start/end time
                // row is hidden.
                timeLayout.setVisibility(View.GONE);
                choiceTextView.setText(context.getString(R.string.choice_time) + "：");
                choiceValueView.setText(AppUtils.getToday());
                // Kind 1 loads immediately using today's date from choiceValueView.
                // loadAnalyseData reads that text view directly.
                loadAnalyseData();
                break;
            case 2:// 按区间
                titleView.setText(R.string.visitmanage_visitanalyse_time_interval);
                startDateView.setText(AppUtils.getYearMonth() + "-01");
                endDateView.setText(AppUtils.getToday());
                break;
            case 3:// 拜访时长统计
                titleView.setText(R.string.visitmanage_visitanalyse_durtion_count);
                startDateView.setText(AppUtils.getYearMonth() + "-01");
                endDateView.setText(AppUtils.getToday());
                break;
            case 4:// 拜访类型
                titleView.setText(R.string.visitmanage_visitanalyse_type);
                startDateView.setText(AppUtils.getYearMonth() + "-01");
                endDateView.setText(AppUtils.getToday());
                break;
            case 5:// 拜访目的统计
                titleView.setText(R.string.visitmanage_visitanalyse_reson_count_title);
                startDateView.setText(AppUtils.getYearMonth() + "-01");
                endDateView.setText(AppUtils.getToday());
                break;
            case 6:// 查询结果分析
                titleView.setText(R.string.visitmanage_visitanalyse_time_interval);
                // Kind 6 takes its range from the caller's "choiceStartDate" and "choiceEndDate"
                // extras. It stores them in startDate and endDate and copies them into the date
                // views, which loadAnalyseData reads.
                startDate = getIntent().getStringExtra("choiceStartDate");
                endDate = getIntent().getStringExtra("choiceEndDate");
                startDateView.setText(startDate);
                endDateView.setText(endDate);
                loadAnalyseData();
                break;
            case 7:// 拜访目的时长统计
                titleView.setText(R.string.visitmanage_visitanalyse_reson_time_title);
                startDateView.setText(AppUtils.getYearMonth() + "-01");
                endDateView.setText(AppUtils.getToday());
                break;
            case 8:// 拜访目的时长排名
                titleView.setText(R.string.visitmanage_visitanalyse_reson_time_rank_title);
                choiceLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(context.getString(R.string.choice_visit_activity));
                startDateView.setText(AppUtils.getYearMonth() + "-01");
                endDateView.setText(AppUtils.getToday());

                // Kind 8 needs a default activity. The cached reason JSON and the time it was
                // saved decide whether to reuse the cache or call loadVisitReasonTypes.
                String visitreasontype = mSharedPreferencesHelper.getString("visitreasontype");// 拜访目的字符串
                String visitreasontypeTime = mSharedPreferencesHelper.getString("visitreasontypeTime");// 拜访目的时间
                if (!TextUtils.isEmpty(visitreasontype)) {
                    // A cache that is one day old or older is refetched. For example, with an
                    // interval of 0 the cache is parsed, and with an interval of 1 the server is
                    // called again.
                    long interval = AppUtils.getDaysBetweenDates(visitreasontypeTime, AppUtils.getDateTime());
                    if (interval >= 1) {
                        loadVisitReasonTypes();
                    } else {
                        // If parsing throws, fieldBeans keeps its previous value, which starts as
                        // the empty list, so the size check below then falls back to a network
                        // fetch.
                        try {
                            fieldBeans = JsonUtils.parseDataArray(new JSONObject(visitreasontype), FieldBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A cached list that parses to no entries is treated like a missing cache
                        // and triggers a fresh fetch.
                        if (fieldBeans.size() != 0) {
                            activityId = fieldBeans.get(0).code_item_id;
                            choiceValueView.setText(fieldBeans.get(0).codeitem_name);
                        } else {
                            loadVisitReasonTypes();
                        }
                    }
                } else {
                    loadVisitReasonTypes();
                }
                break;
            case 9:// 客户状态切换分析
                titleView.setText(R.string.visitmanage_customeranalyse_by_status);
                // Kind 9 defaults to AppUtils.getDateDaysAgo(6, today) through today. This stays
                // within the 31-day limit that the analyse button enforces for this kind.
                startDateView.setText(AppUtils.getDateDaysAgo(6, AppUtils.getToday()));
                endDateView.setText(AppUtils.getToday());
                break;
        }
    }

    /**
     * 获取拜访原因字段数据
     */
    private void loadVisitReasonTypes() {
        // Fetches the code item list behind the visit reasons. The first entry becomes the default
        // activity, and the raw response is cached with a timestamp for initData's one-day reuse
        // check. No analysis load follows; the user still has to press analyse.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 参数设置
            RequestParams params = new RequestParams();
            params.put("setid", String.valueOf(3));
            params.put("os", "1");// 手机系统类型
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));// 产品编号
            // The token parameter is the stored token and modelid joined with no separator.
            // loadAnalyseData builds it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));// 登录令牌

            // 将用户登录信息添加到头部
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            // Cookies from PersistentCookieStore are formatted with BrowserCompatSpec and passed
            // alongside the form parameters, so the request carries the saved login session.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // After each finished request, any other requests registered for this
                            // context are cancelled as well.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status with an ok result updates state. A 200 without an
                            // ok result changes nothing and shows no message, while any other
                            // status shows data_fail.
                            if(statusCode == 200){
                                // 请求结果成功时
                                if (JsonDataParser.isResultOk(response)) {
                                    // The cache and activityId are written only when the list has
                                    // at least one entry. An empty reply leaves the old cache and
                                    // the current selection untouched.
                                    fieldBeans = JsonUtils.parseDataArray(response, FieldBean.class);
                                    if (fieldBeans.size() != 0) {
                                        mSharedPreferencesHelper.putString("visitreasontype", response.toString());
                                        mSharedPreferencesHelper.putString("visitreasontypeTime", AppUtils.getDateTime());
                                        activityId = fieldBeans.get(0).code_item_id;
                                        choiceValueView.setText(fieldBeans.get(0).codeitem_name);
                                    }
                                }
                            }else{
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据分析
     */
    private void loadAnalyseData() {
        // 判断网络是否连接
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 参数设置
            RequestParams params = new RequestParams();
            // Chooses the endpoint and the kind-specific filter fields from analyseType. The
            // shared statistic, web, product and token fields are appended after the switch. The
            // dates are taken from the text views at call time, so whatever the pickers last set
            // is what gets sent.
            String url = null;
            // Kinds 2 and 6 share the interval request. Kind 1 sends a single "date_info", and
            // kind 8 adds "activity_id". Kind 3 uses "userid"/"gid" where the others use
            // "user_id"/"group_id".
            switch (analyseType) {
                case 1:
                    url = ApiUrls.biBaseUrl + ApiUrls.vVisitReportUrl;
                    params.put("user_id", "-1");
                    params.put("type", "1");
                    params.put("click", "1");
                    params.put("date_info", choiceValueView.getText().toString());
                    break;
                case 2:
                case 6:
                    url = ApiUrls.biBaseUrl + ApiUrls.vVisitReportUrl;
                    params.put("user_id", "-1");
                    params.put("type", "2");
                    params.put("click", "1");
                    params.put("visit_start_date", startDateView.getText().toString());
                    params.put("visit_end_date", endDateView.getText().toString());
                    break;
                case 3:
                    url = ApiUrls.biBaseUrl + ApiUrls.cVisitReportUrl;
                    params.put("type", "1");
                    params.put("userid", "-1");
                    params.put("gid", "0");
                    params.put("start_date", startDateView.getText().toString());
                    params.put("end_date", endDateView.getText().toString());
                    break;
                case 4:
                    url = ApiUrls.biBaseUrl + ApiUrls.visitPlanTypeReportUrl;
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                    params.put("start_date", startDateView.getText().toString());
                    params.put("end_date", endDateView.getText().toString());
                    break;
                case 5:
                    url = ApiUrls.biBaseUrl + ApiUrls.visitActivityReportUrl;
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                    params.put("start_date", startDateView.getText().toString());
                    params.put("end_date", endDateView.getText().toString());
                    params.put("click", "1");
                    break;
                case 7:
                    url = ApiUrls.biBaseUrl + ApiUrls.visitActDurationReportUrl;
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                    params.put("start_date", startDateView.getText().toString());
                    params.put("end_date", endDateView.getText().toString());
                    params.put("click", "1");
                    break;
                case 8:
                    url = ApiUrls.biBaseUrl + ApiUrls.visitActDurationRankReportUrl;
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                    params.put("start_date", startDateView.getText().toString());
                    params.put("end_date", endDateView.getText().toString());
                    params.put("activity_id", activityId);
                    break;
                case 9:
                    url = ApiUrls.biBaseUrl + ApiUrls.customerStatusLogReportUrl;
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                    params.put("start_date", startDateView.getText().toString());
                    params.put("end_date", endDateView.getText().toString());
                    params.put("click", "1");
                    break;
            }

            // statisticType is 1 for department and 2 for person, as flipped by the right button.
            // It is sent for every kind, so toggling changes the grouping of the next load.
            params.put("statistic_type", String.valueOf(statisticType));
            params.put("web", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));// 产品编号
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));// 登录令牌

            // 将用户登录信息添加到头部
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            // The progress dialog is shown in onStart and dismissed in onFinish, so it spans the
            // whole request whatever its outcome.
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // 打开等待框
                            AppUtils.showDialog(mProgressDialog, VisitManageVisitAnalyseActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // 关闭等待框
                            AppUtils.dismissDialog(mProgressDialog);
                            // Cancels remaining requests for this context once this one finishes,
                            // as loadVisitReasonTypes does.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // 当返回码200时
                            if (statusCode == 200) {
                                // 请求结果成功时
                                if (JsonDataParser.isResultOk(response)) {
                                    // Row 0 of the parsed table is the header and data rows start
                                    // at index 1. The chart branches below therefore require more
                                    // than one row before drawing.
                                    List<List<String>> rows = JsonDataParser.parseTableData(response);
                                    // Kind 1 draws a grouped bar chart from columns 4, 5 and 6.
                                    // The header cells of those columns become the series titles,
                                    // and column 0 of each data row becomes the x-axis label.
                                    if (analyseType == 1) {
                                        if (rows.size() > 1) {
                                            List<String> strings = new ArrayList<>();
                                            List<String> titles = new ArrayList<>();
                                            List<List<Float>> values = new ArrayList<>();

                                            titles.add(rows.get(0).get(4));
                                            titles.add(rows.get(0).get(5));
                                            titles.add(rows.get(0).get(6));

                                            List<Float> floats = new ArrayList<>();
                                            List<Float> floats1 = new ArrayList<>();
                                            List<Float> floats2 = new ArrayList<>();

                                            // For each data row, first clean the label, then turn
                                            // the three value cells into floats; an empty cell
                                            // becomes 0.
                                            for (int i = 1; i < rows.size(); i++) {
                                                String label = rows.get(i).get(0);
                                                // The label is written back into the row with "<br>"
                                                // replaced by a newline, so the table shows the same
                                                // line break. The bracket suffix is cut only from
                                                // the chart label.
                                                if (!TextUtils.isEmpty(label) && label.contains("<br>")) {
                                                    label = label.replace("<br>", "\n");
                                                    rows.get(i).set(0, label);
                                                }
                                                // Cuts everything from the first "[". For example,
                                                // "East<br>Team[3]" gives the chart label
                                                // "East\nTeam", while the table keeps
                                                // "East\nTeam[3]".
                                                if (!TextUtils.isEmpty(label) && label.contains("[")) {
                                                    label = label.substring(0, label.indexOf("["));
                                                }
                                                strings.add(label);

                                                // A value cell may carry a bracketed suffix, so only
                                                // the part before "[" is parsed. For example,
                                                // "12[5]" gives 12.0 and "7" gives 7.0. Text that is
                                                // not numeric would throw NumberFormatException
                                                // here.
                                                if (TextUtils.isEmpty(rows.get(i).get(4))) {
                                                    floats.add(0.0F);
                                                } else {
                                                    if (rows.get(i).get(4).contains("[")) {
                                                        float value = Float.parseFloat(rows.get(i).get(4).substring(0, rows.get(i).get(4).indexOf("[")));
                                                        floats.add(value);
                                                    } else {
                                                        floats.add(Float.parseFloat(rows.get(i).get(4)));
                                                    }
                                                }

                                                if (TextUtils.isEmpty(rows.get(i).get(5))) {
                                                    floats1.add(0.0F);
                                                } else {
                                                    if (rows.get(i).get(5).contains("[")) {
                                                        float value = Float.parseFloat(rows.get(i).get(5).substring(0, rows.get(i).get(5).indexOf("[")));
                                                        floats1.add(value);
                                                    } else {
                                                        floats1.add(Float.parseFloat(rows.get(i).get(5)));
                                                    }
                                                }

                                                if (TextUtils.isEmpty(rows.get(i).get(6))) {
                                                    floats2.add(0.0F);
                                                } else {
                                                    if (rows.get(i).get(6).contains("[")) {
                                                        float value = Float.parseFloat(rows.get(i).get(6).substring(0, rows.get(i).get(6).indexOf("[")));
                                                        floats2.add(value);
                                                    } else {
                                                        floats2.add(Float.parseFloat(rows.get(i).get(6)));
                                                    }
                                                }
                                            }

                                            // Series order must match the titles order (columns 4,
                                            // 5, 6) so that each legend entry names the correct
                                            // bars.
                                            values.add(floats);
                                            values.add(floats1);
                                            values.add(floats2);

                                            barChartLayout.setVisibility(View.VISIBLE);
                                            // 设置数据
                                            new BarChartHelper(chart, context).setMultiData(strings, values, titles);
                                        } else {
                                            // With only a header row or no rows, the chart area is
                                            // hidden instead of drawing an empty chart.
                                            barChartLayout.setVisibility(View.GONE);
                                        }
                                    } else if (analyseType == 2 || analyseType == 6) {
                                        // Kinds 2 and 6 fill three charts. Columns 3 and 4 each
                                        // drive a single-series chart, and columns 5 to 7 drive
                                        // the grouped chart. The header cells of columns 3 and 4
                                        // become the captions above the two single charts.
                                        if (rows.size() > 1) {

                                            monthDoneText.setText(rows.get(0).get(3));
                                            monthVisitText.setText(rows.get(0).get(4));

                                            List<String> strings = new ArrayList<>();
                                            List<String> monthDoneStrings = new ArrayList<>();
                                            List<String> monthVisitStrings = new ArrayList<>();
                                            List<String> titles = new ArrayList<>();
                                            List<List<Float>> monthDoneValues = new ArrayList<>();
                                            List<List<Float>> monthVisitValues = new ArrayList<>();
                                            List<List<Float>> values = new ArrayList<>();

                                            List<Float> monthDoneFloats = new ArrayList<>();
                                            List<Float> monthVisitFloats = new ArrayList<>();

                                            // Grouped chart series titles come from the header
                                            // cells of columns 5, 6 and 7.
                                            titles.add(rows.get(0).get(5));
                                            titles.add(rows.get(0).get(6));
                                            titles.add(rows.get(0).get(7));

                                            List<Float> floats = new ArrayList<>();
                                            List<Float> floats1 = new ArrayList<>();
                                            List<Float> floats2 = new ArrayList<>();

                                            for (int i = 1; i < rows.size(); i++) {
                                                String label = rows.get(i).get(0);
                                                // A label containing ";;;;" keeps only its last
                                                // segment, without any "[" suffix. For example,
                                                // "A;;;;B;;;;Team[4]" gives "Team". A label without
                                                // ";;;;" is kept whole, including any brackets.
                                                if (!TextUtils.isEmpty(label) && label.contains(";;;;")) {
                                                    label = label.split(";;;;")[label.split(";;;;").length - 1];
                                                    if (!TextUtils.isEmpty(label) && label.contains("[")) {
                                                        label = label.substring(0, label.indexOf("["));
                                                    }
                                                }
                                                strings.add(label);
                                                monthDoneStrings.add(label);
                                                monthVisitStrings.add(label);

                                                // Columns 3 and 4 are parsed directly with no "["
                                                // stripping, unlike columns 5 to 7. An empty cell
                                                // counts as 0.
                                                if(TextUtils.isEmpty(rows.get(i).get(3))){
                                                    monthDoneFloats.add(0.0F);
                                                }else{
                                                    monthDoneFloats.add(Float.parseFloat(rows.get(i).get(3)));
                                                }
                                                if(TextUtils.isEmpty(rows.get(i).get(4))){
                                                    monthVisitFloats.add(0.0F);
                                                }else{
                                                    monthVisitFloats.add(Float.parseFloat(rows.get(i).get(4)));
                                                }

                                                if (TextUtils.isEmpty(rows.get(i).get(5))) {
                                                    floats.add(0.0F);
                                                } else {
                                                    if (rows.get(i).get(5).contains("[")) {
                                                        float value = Float.parseFloat(rows.get(i).get(5).substring(0, rows.get(i).get(5).indexOf("[")));
                                                        floats.add(value);
                                                    } else {
                                                        floats.add(Float.parseFloat(rows.get(i).get(5)));
                                                    }
                                                }

                                                if (TextUtils.isEmpty(rows.get(i).get(6))) {
                                                    floats1.add(0.0F);
                                                } else {
                                                    if (rows.get(i).get(6).contains("[")) {
                                                        float value = Float.parseFloat(rows.get(i).get(6).substring(0, rows.get(i).get(6).indexOf("[")));
                                                        floats1.add(value);
                                                    } else {
                                                        floats1.add(Float.parseFloat(rows.get(i).get(6)));
                                                    }
                                                }

                                                if (TextUtils.isEmpty(rows.get(i).get(7))) {
                                                    floats2.add(0.0F);
                                                } else {
                                                    if (rows.get(i).get(7).contains("[")) {
                                                        float value = Float.parseFloat(rows.get(i).get(7).substring(0, rows.get(i).get(7).indexOf("[")));
                                                        floats2.add(value);
                                                    } else {
                                                        floats2.add(Float.parseFloat(rows.get(i).get(7)));
                                                    }
                                                }
                                            }

                                            monthDoneValues.add(monthDoneFloats);
                                            monthVisitValues.add(monthVisitFloats);
                                            // 设置数据
                                            new BarChartHelper(monthDoneChart, context).setSingleData(strings, monthDoneValues.get(0), "");
                                            new BarChartHelper(monthVisitChart, context).setSingleData(monthDoneStrings, monthVisitValues.get(0), "");

                                            values.add(floats);
                                            values.add(floats1);
                                            values.add(floats2);

                                            // 设置数据
                                            new BarChartHelper(chart, context).setMultiData(monthVisitStrings, values, titles);
                                            barChartLayout.setVisibility(View.VISIBLE);
                                            monthBarChartLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            // Only the grouped chart area is hidden when there are
                                            // no data rows. monthBarChartLayout keeps whatever
                                            // visibility it had before.
                                            barChartLayout.setVisibility(View.GONE);
                                        }
                                    } else if (analyseType == 5 || analyseType == 7) {
                                        // Kinds 5 and 7 draw no chart and only rewrite the first
                                        // column for the table. A label ending in "[]" is cut at
                                        // its last "<br/>"; otherwise each "<br/>" becomes a
                                        // newline. For example, "Call<br/>[]" becomes "Call" and
                                        // "Call<br/>Meet" becomes "Call\nMeet".
                                        for (int i = 1; i < rows.size(); i++) {
                                            String label = rows.get(i).get(0);
                                            if(!TextUtils.isEmpty(label) && label.contains("<br/>")){
                                                if(label.endsWith("[]")){
                                                    label = label.substring(0, label.lastIndexOf("<br/>"));
                                                }else{
                                                    label = label.replace("<br/>", "\n");
                                                }
                                                rows.get(i).set(0, label);
                                            }
                                        }
                                    }

                                    // Kind 3 shows both list hints with their layout text. Kind 9
                                    // replaces the first hint's text with the status-analysis hint
                                    // before showing it.
                                    if (analyseType == 3) {
                                        listHint1.setVisibility(View.VISIBLE);
                                        listHint2.setVisibility(View.VISIBLE);
                                    } else if (analyseType == 9) {
                                        listHint1.setText(R.string.visitmanage_customeranalyse_by_status_hint);
                                        listHint1.setVisibility(View.VISIBLE);
                                    }

                                    // An empty result leaves the panel or list as it was,
                                    // including any earlier data. A result with only a header row
                                    // is still passed on.
                                    if (rows.size() != 0) {
                                        // Kind 8 shows its rows in a list through a
                                        // PlanAnalyseAdapter built on every load. All other kinds
                                        // reuse the adapter chosen in initData and shown in the
                                        // scrollable panel.
                                        if (analyseType == 8) {
                                            listView.setVisibility(View.VISIBLE);
                                            PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
                                            adapter.setRows(rows);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            scrollablePanel.setVisibility(View.VISIBLE);

                                            salesRankAdapter.setRows(rows);

                                            scrollablePanel.setPanelAdapter(salesRankAdapter);
                                            scrollablePanel.notifyDataSetChanged();
                                        }
                                    }
                                    // Scrolls the page back to the top after each ok result,
                                    // delayed so the newly filled views can lay out first.
                                    handler.sendEmptyMessageDelayed(scrollTopMessage, 200);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the activity chosen in SelectStatusActivity, stores its id and name, and reloads
     * when the date range passes the same check the analyse button uses. Results with other
     * request codes, or with no data, go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == selectRequestCode && data != null) {
            activityId = data.getStringExtra("cs_id");
            choiceValueView.setText(data.getStringExtra("cs_name"));
            // A pair for which AppUtils.isDateEarlier(start, end) returns true is refused here as
            // it is by the analyse button. In that case the new activity is stored but nothing is
            // loaded.
            if (!AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
                loadAnalyseData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles every registered view. Some branches only change state, such as the start and end
     * pickers; others change state and then call loadAnalyseData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回键
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Flips statisticType between 1 (department) and 2 (person) and updates the button
                // label to match. For kinds 5 and 7, panel cells are clickable only in department
                // mode.
                if (statisticType == 1) {
                    statisticType = 2;
                    rightButton.setText(R.string.salesmanage_chart_rank_choice_person_text);
                    if(analyseType == 5 || analyseType == 7){
                        salesRankAdapter.setClickable(false);
                    }
                } else {
                    statisticType = 1;
                    rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                    if(analyseType == 5 || analyseType == 7){
                        salesRankAdapter.setClickable(true);
                    }
                }
                // Kind 1 always reloads because it has no range to validate. Other kinds reload
                // only when the date check passes, and kind 8 also needs an activityId. The toggle
                // can therefore trigger a first load even before analyse was pressed.
                if (analyseType == 1) {
                    loadAnalyseData();
                } else if (!AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
                    if (analyseType == 8 && TextUtils.isEmpty(activityId)) {
                        return;
                    }
                    loadAnalyseData();
                }
                break;
            case R.id.visitmanage_visit_analyse_ll_choice_value:// 选择值布局
                // The choice row means different things per kind. For kind 1 it is a date picker
                // that reloads as soon as a date is set. For kind 8 it opens SelectStatusActivity
                // with flag 23, and the result arrives in onActivityResult. Other kinds ignore the
                // tap.
                if (analyseType == 1) {
                    YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                    ymdPickerDialog.setDateSetListener((msg, timeStamp) -> {
                        choiceValueView.setText(AppUtils.formatDate(timeStamp));
                        loadAnalyseData();
                    });
                    ymdPickerDialog.show();
                } else if (analyseType == 8) {
                    Intent choiceIntent = new Intent(context, SelectStatusActivity.class);
                    choiceIntent.putExtra("flag", 23);
                    startActivityForResult(choiceIntent, selectRequestCode);
                }

                break;
            case R.id.include_analyse_time_ll_startdate:// 开始日期
                // The start and end pickers only update their text views. Nothing loads until the
                // analyse button, the toggle or an activity selection calls loadAnalyseData.
                YmdPickerDialog ymdPickerStartDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerStartDialog.setDateSetListener((msg, timeStamp) -> startDateView.setText(AppUtils.formatDate(timeStamp)));
                ymdPickerStartDialog.show();
                break;
            case R.id.include_analyse_time_ll_enddate:// 结束日期
                YmdPickerDialog ymdPickerEndDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerEndDialog.setDateSetListener((msg, timeStamp) -> endDateView.setText(AppUtils.formatDate(timeStamp)));
                ymdPickerEndDialog.show();
                break;
            case R.id.include_analyse_time_tv_analyse:// 分析
                // The checks run in a fixed order: the date pair first, then the kind 8 activity
                // check, then the kind 9 range limit. The first failure shows its own toast and
                // returns without loading.
                if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (analyseType == 8 && TextUtils.isEmpty(activityId)) {
                    ToastCompat.makeToast(context, R.string.choice_visit_activity_notice, Toast.LENGTH_SHORT).show();
                    return;
                } else if (analyseType == 9 && AppUtils.getDaysBetweenDates(startDateView.getText().toString(), endDateView.getText().toString()) > 31) {
                    ToastCompat.makeToast(context, R.string.visitmanage_customeranalyse_less_than_31_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadAnalyseData();
                break;
        }
    }
}
