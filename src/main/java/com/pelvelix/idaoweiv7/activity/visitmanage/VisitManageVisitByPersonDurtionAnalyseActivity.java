/*
 * Shows one person's visit-duration analysis as two line charts and a scrollable table. initData
 * reads the person, group, date range and statistic type from the launching Intent, then calls
 * loadData, which posts them with the stored cookies to the BI visit report endpoint. The success
 * callback takes the returned table, with row 0 as the header. Columns 1 and 2 feed the first
 * chart, columns 4 to 6 feed the second, column 0 gives the x labels, and the whole table fills
 * the panel. initData uses the views found in initView, so it must run after initView.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.LineChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesPanelAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ScrollInterceptScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 人员拜访耗时分析
 */
public class VisitManageVisitByPersonDurtionAnalyseActivity extends BaseActivity implements View.OnClickListener {

    private TextView              titleView;             // 标题
    private TextView              backView;              // 后退
    private ScrollInterceptScrollView scrollView;        // 滚动布局
    private LineChart             lineChart1;            // 第一个折线图
    private LineChart             lineChart2;            // 第二个折线图
    private ScrollablePanel  scrollPanel;           // 滑动panel

    /**
     * Overwritten in initData by the "choiceType" extra, falling back to the same 1. It is sent as
     * the "statistic_type" string parameter.
     */
    private int                   statisticType = 1;     // 时间类型
    /**
     * This field and the three below come from Intent extras and are sent unchanged as request
     * parameters. getStringExtra leaves them null when an extra is absent.
     */
    private String                userId;                // 人员ID
    private String                groupId;               // 组织ID
    private String                startDate;             // 开始时间
    private String                endDate;               // 结束日期

    @Override
    protected int getLayoutId() {
        // The layout must contain every id that initView and the top bar look up, or the casts
        // there get null views.
        return R.layout.activity_visitmanage_visit_by_person_durtion_analyse;
    }

    @Override
    protected void initView() {
        // Tints the system status bar with the list title colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        scrollView = (ScrollInterceptScrollView) findViewById(R.id.visitmanage_visit_by_person_durtion_analyse_sv);
        lineChart1 = (LineChart) findViewById(R.id.visitmanage_visit_by_person_durtion_analyse_linechart1);
        lineChart2 = (LineChart) findViewById(R.id.visitmanage_visit_by_person_durtion_analyse_linechart2);
        scrollPanel = (ScrollablePanel) findViewById(R.id.visitmanage_visit_by_person_durtion_analyse_scroll_panel);

        backView.setVisibility(View.VISIBLE);
        // The activity is passed to the listener, and onClick below closes the screen for the back
        // id.
        backView.setOnClickListener(new ActivityClickListener(this));

    }

    @Override
    protected void initData() {
        // 设置图标为空时的描述
        lineChart1.setNoDataText(context.getString(R.string.no_data));
        lineChart1.setNoDataTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
        lineChart2.setNoDataText(context.getString(R.string.no_data));
        lineChart2.setNoDataTextColor(ContextCompat.getColor(context,R.color.location_hint_color));

        Intent intent = getIntent();
        // The default 1 matches the field initializer, so a missing extra keeps the same statistic
        // type.
        statisticType = intent.getIntExtra("choiceType", 1);
        userId = intent.getStringExtra("user_id");
        groupId = intent.getStringExtra("group_id");
        startDate = intent.getStringExtra("start_date");
        endDate = intent.getStringExtra("end_date");
        // The title shows the person's name passed by the caller, not a fixed string.
        titleView.setText(intent.getStringExtra("user_name"));

        // Runs last because the request reads every field assigned above.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Only the back view's id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
        }

    }

    /**
     * 获取数据
     */
    private void loadData() {
        // Without a network no request is made, so both charts keep the no-data text set in
        // initData and only a toast appears.
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (isConnected) {
            RequestParams params = new RequestParams();
            // Fixed values sent with every request, alongside the Intent-derived filters.
            params.put("type", "3");
            params.put("user_id", userId);
            params.put("group_id", groupId);
            params.put("click", "1");
            params.put("visit_start_date", startDate);
            params.put("visit_end_date", endDate);
            params.put("statistic_type", String.valueOf(statisticType));
            params.put("web", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token string with the stored modelid string
            // appended directly, with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            List<Header> cookies = cookieSpecBase.formatCookies(myCookieStore.getCookies());// 将cookie中的键值拼接成key=values;key1=values1;...的形式

            // The endpoint is the BI base URL plus the visit report path, and the formatted cookie
            // headers travel with the request.
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.vVisitReportUrl, cookies, params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // Hides the progress dialog shown in onStart, then cancels any requests still
                    // tied to this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Shows the progress dialog until onFinish dismisses it.
                    AppUtils.showDialog(mProgressDialog, VisitManageVisitByPersonDurtionAnalyseActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(final int statusCode, final JSONObject response) {
                    // Any status other than 200, or a response failing isResultOk, leaves the
                    // charts and table untouched.
                    if (statusCode == 200) {
                        boolean bool = JsonDataParser.isResultOk(response);
                        if (bool) {
                            // Each inner list is one table row of cell strings. Row 0 is treated
                            // as the header throughout.
                            List<List<String>> dataList = JsonDataParser.parseTableData(response);
                            // Plotting needs the header plus at least one data row. A header-only
                            // table hides both charts but still fills the panel below.
                            if (dataList.size() > 1) {
                                List<String> tittle = new ArrayList<>();
                                List<List<Float>> yValus = new ArrayList<>();
                                List<List<Float>> yValus2 = new ArrayList<>();
                                List<String> tittles1 = new ArrayList<>();
                                List<String> tittles2 = new ArrayList<>();
                                // Legend names come from header cells 1 and 2 for the first chart
                                // and 4 to 6 for the second. Header cell 3 is not charted, though
                                // the panel still shows it.
                                tittles1.add(dataList.get(0).get(1));
                                tittles1.add(dataList.get(0).get(2));
                                tittles2.add(dataList.get(0).get(4));
                                tittles2.add(dataList.get(0).get(5));
                                tittles2.add(dataList.get(0).get(6));
                                List<Float> yValue1 = new ArrayList<>();
                                List<Float> yValue2 = new ArrayList<>();
                                List<Float> yValue3 = new ArrayList<>();
                                List<Float> yValue4 = new ArrayList<>();
                                List<Float> yValue5 = new ArrayList<>();
                                // Starts at 1 to skip the header. Each row adds one x label from
                                // column 0 and one point to each of the five series, so all series
                                // stay the same length as the labels.
                                for (int i = 1; i < dataList.size(); i++) {
                                    tittle.add(dataList.get(i).get(0));
                                    if (!TextUtils.isEmpty(dataList.get(i).get(1))) {
                                        // Cells in columns 1 and 2 are ";;;;"-separated, and only
                                        // the text after the last separator is plotted. For
                                        // example, "a;;;;12.5" splits into ["a","12.5"] and plots
                                        // 12.5. A cell without the separator plots 0 even if it is
                                        // numeric.
                                        if (dataList.get(i).get(1).contains(";;;;")) {
                                            yValue1.add(Float.parseFloat(dataList.get(i).get(1).split(";;;;")[dataList.get(i).get(1).split(";;;;").length - 1]));
                                        } else {
                                            yValue1.add(0f);
                                        }
                                    } else {
                                        yValue1.add(0f);
                                    }
                                    if (!TextUtils.isEmpty(dataList.get(i).get(2))) {
                                        if (dataList.get(i).get(2).contains(";;;;")) {
                                            yValue2.add(Float.parseFloat(dataList.get(i).get(2).split(";;;;")[dataList.get(i).get(2).split(";;;;").length - 1]));
                                        } else {
                                            yValue2.add(0f);
                                        }
                                    } else {
                                        yValue2.add(0f);
                                    }
                                    // Unlike columns 1 and 2, these cells are parsed directly. An
                                    // empty cell plots 0, and a non-numeric value throws
                                    // NumberFormatException.
                                    yValue3.add(TextUtils.isEmpty(dataList.get(i).get(4)) ? 0f : Float.parseFloat(dataList.get(i).get(4)));
                                    yValue4.add(TextUtils.isEmpty(dataList.get(i).get(5)) ? 0f : Float.parseFloat(dataList.get(i).get(5)));
                                    yValue5.add(TextUtils.isEmpty(dataList.get(i).get(6)) ? 0f : Float.parseFloat(dataList.get(i).get(6)));
                                }
                                // Series order must match the legend lists and colour lists built
                                // below, because the series, legend names and colours are matched
                                // up by position.
                                yValus.add(yValue1);
                                yValus.add(yValue2);
                                yValus2.add(yValue3);
                                yValus2.add(yValue4);
                                yValus2.add(yValue5);
                                // Both charts are made visible only when data rows exist,
                                // reversing the GONE state used in the else branch.
                                lineChart1.setVisibility(View.VISIBLE);
                                lineChart2.setVisibility(View.VISIBLE);
                                // Each helper draws on one chart. setMultiData receives the shared
                                // x labels, the series, their legend names and one colour per
                                // series.
                                LineChartHelper lineChartHelper = new LineChartHelper(lineChart1, context);
                                List<Integer> colors = new ArrayList<>();
                                colors.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                colors.add(ContextCompat.getColor(context,R.color.chart_right_color));
                                lineChartHelper.setMultiData(tittle, yValus, tittles1, colors);

                                LineChartHelper lineChartHelper2 = new LineChartHelper(lineChart2, context);
                                // Three colours for the three series in the second chart; the
                                // first chart uses the first two.
                                List<Integer> colors2 = new ArrayList<>();
                                colors2.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                colors2.add(ContextCompat.getColor(context,R.color.chart_right_color));
                                colors2.add(ContextCompat.getColor(context,R.color.chart_middle_color));
                                lineChartHelper2.setMultiData(tittle, yValus2, tittles2, colors2);

                            } else {
                                lineChart1.setVisibility(View.GONE);
                                lineChart2.setVisibility(View.GONE);
                            }

                            // The panel is filled even when only the header row exists. An empty
                            // table leaves the panel's visibility as the layout set it.
                            if (dataList.size() != 0) {
                                scrollPanel.setVisibility(View.VISIBLE);
                                SalesPanelAdapter adapterPanel = new SalesPanelAdapter(context,true, "1,2", 4);
                                // The full table, header included, is handed to the adapter before
                                // the adapter is attached to the panel.
                                adapterPanel.setRows(dataList);
                                scrollPanel.setPanelAdapter(adapterPanel);
                                // After the panel is filled, both calls move the outer scroll view
                                // back to its top.
                                scrollView.scrollTo(0,0);
                                scrollView.smoothScrollTo(0,0);
                            }
                        }
                    }
                    // The superclass callback is reached on every path, whatever the status code
                    // or result.
                    super.onSuccess(statusCode, response);
                }
            });

        } else {
            // Shown instead of making a request; nothing is retried later.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
