/*
 * Shows one customer analysis report, picked by the integer "flag" extra. Most reports are a bar
 * chart plus a table built from a JSON table fetched over HTTP; the area reports are a
 * server-rendered page in a WebView. initData reads the flag, sets the title, the default dates
 * and userId, then calls loadAnalyseData or loadWebPage. The analyse button, the month chooser and
 * results from the person or choice screens call these loaders again with updated state. The
 * fields flag, choiceFlag, userId, objId and choiceData are shared by every path and decide both
 * the request parameters and how table columns become chart series. Page script can call
 * clickTable to open another instance of this activity one area level deeper (flag 9 or 10).
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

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

import app.chart.BarChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功能描述：客户分析结果页
 */
public class CustomerManageAnalyseResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views looked up in initView; every other method dereferences them, so initView has to have
     * run before initData, onClick or any load.
     */
    private TextView titleView, choiceTextView, choiceValueView,
            topTextView, startDateView, endDateView, analyseButton , backView, rightButton;
    /**
     * Referenced only for the area reports (flags 3, 9, 10); for those, initData hides the chart
     * and list and shows this instead.
     */
    private ProgressWebView webView;
    /**
     * Bar chart for the JSON reports; hidden when the returned table has no data rows below its
     * header.
     */
    private BarChart chart;
    /**
     * Receives a new PlanAnalyseAdapter over the full returned table on each successful load.
     */
    private MyListView listView;
    /**
     * Container holding the chart and the list; scrolled back to the top after each successful
     * load.
     */
    private ScrollView scrollView;
    /**
     * timeLayout and choiceLayout are swapped by onActivityResult: month mode shows the month
     * chooser, comparison mode shows the date range again.
     */
    private LinearLayout startDateLayout, endDateLayout, timeLayout, choiceValueLayout, choiceLayout;
    /**
     * Read once in initData from the "flag" extra, defaulting to 0 when the extra is absent;
     * nothing assigns it afterwards.
     */
    private int flag;//0按部门、1单人、2行业、3地区、4客户状态、5客户等级、6拜访次数、7拜访时长、8区域、9和10地区下级分析
    /**
     * Stays 0 until the choice screen returns. Values 0 and 2 send the date-range request; 1
     * switches loadAnalyseData to the monthly URL and drops uid and dates. Only flag 4 opens the
     * choice screen.
     */
    private int choiceFlag;//1月份选择   2对比选择
    /**
     * userId is sent as "uid". initData sets it to "-1" for flags 0–2 and 4–8, and for flags 2 and
     * 5–8 the chart code draws one series for "-1" and two for any other value. objId is set only
     * for flags 9 and 10, from the "objId" extra, and appended to the area page URL. choiceData
     * holds the month text in month mode and the compared id in comparison mode.
     */
    private String userId, objId, choiceData;
    /**
     * Separate request codes let onActivityResult tell the person picker's result from the status
     * choice screen's result.
     */
    private final int requestCodeUser = 11, requestCodeChoice = 12;

    /**
     * Called from the page in webView through the "ProxyBridge" name registered in initView. It
     * applies the same date check as the analyse button: when AppUtils.isDateEarlier(start, end)
     * is true, only a notice is shown. Otherwise type 39 opens a new instance with flag 9 and type
     * 40 one with flag 10, passing the current date texts and the second comma-separated field of
     * result as objId. For example, "A,17" gives objId "17". Other types do nothing, and result
     * needs a comma, or indexing [1] throws.
     */
    @JavascriptInterface
    public void clickTable(String result, int type) {
        if (AppUtils.isDateEarlier(
                startDateView.getText().toString(), endDateView.getText().toString())) {
            ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (type == 39) {
                Intent intent = new Intent(context, CustomerManageAnalyseResultActivity.class);
                intent.putExtra("flag", 9);
                intent.putExtra("start_date", startDateView.getText().toString());
                intent.putExtra("end_date", endDateView.getText().toString());
                intent.putExtra("objId", result.split(",")[1]);
                // Started through context without finishing this activity, so the drill-down
                // screen opens above this one.
                context.startActivity(intent);
            } else if (type == 40) {
                Intent intent = new Intent(context, CustomerManageAnalyseResultActivity.class);
                intent.putExtra("flag", 10);
                intent.putExtra("start_date", startDateView.getText().toString());
                intent.putExtra("end_date", endDateView.getText().toString());
                intent.putExtra("objId", result.split(",")[1]);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Handles the results of both pickers. Either request code with a null Intent falls through to
     * super and changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Person picker result: the chosen "userid" replaces userId, which is then no longer "-1",
        // so for flags 2 and 5–8 the next chart has two series. The current date range is kept.
        if (requestCode == requestCodeUser && data != null) {
            userId = data.getStringExtra("userid");
            // Rebuilds the top text from the same three resources as initData, then adds five
            // blanks, the compare label and the returned "name".
            topTextView.setText(context.getString(R.string.customer_analyse_top_text1) + context.getString(R.string
                    .customer) + context.getString(R.string.customer_analyse_top_text2) + "     " + context
                    .getString(R.string.compare) + "：" + data.getStringExtra("name"));
            loadAnalyseData();
        } else if (requestCode == requestCodeChoice && data != null) {
            // Both fields are stored before the branch below. A returned choiceFlag other than 1
            // or 2 still overwrites choiceFlag and choiceData but causes no view change or reload.
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            choiceData = data.getStringExtra("choiceData");
            // Month mode: hides the top text and date row, shows the month chooser with the
            // returned month and resets userId to "-1". loadAnalyseData then uses the monthly URL
            // because choiceFlag is 1.
            if (choiceFlag == 1) {
                topTextView.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.month_choice);
                choiceValueView.setText(choiceData);
                userId = "-1";
                loadAnalyseData();
            } else if (choiceFlag == 2) {
                topTextView.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                choiceLayout.setVisibility(View.GONE);
                topTextView.setText(context.getString(R.string.customer_analyse_top_text1) + context.getString(R
                        .string.customer) + context.getString(R.string.customer_analyse_top_text2) + "     " + context
                        .getString(R.string.compare) + "：" + data.getStringExtra("choiceName"));
                startDateView.setText(AppUtils.getYear() + "-01-01");
                endDateView.setText(AppUtils.getToday());
                userId = choiceData;
                loadAnalyseData();
            }
        } else {
            // Any other request code, or either code with a null Intent, goes to the superclass
            // handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 点击监听事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id for the back text, the compare button, both date rows, the month
        // chooser and the analyse button, each wired in initView.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // initData only makes the compare button visible for flags 2 and 4–8. Flags 2 and
                // 5–8 open the person picker, which gets its own flag value 6; flag 4 opens the
                // status choice screen. Any other flag does nothing here.
                if (flag == 2 || flag == 5 || flag == 6 || flag == 7 || flag == 8) {
                    Intent intentUser = new Intent(context, SelectPersonActivity.class);
                    intentUser.putExtra("flag", 6);
                    startActivityForResult(intentUser, requestCodeUser);
                } else if (flag == 4) {
                    Intent intentUser = new Intent(context, CustomerManageAnalyseChoiceActivity.class);
                    startActivityForResult(intentUser, requestCodeChoice);
                }
                break;
            case R.id.include_analyse_time_ll_startdate:
                //开始时间选择
                YmdPickerDialog datePickerStart = new YmdPickerDialog(context, System.currentTimeMillis());
                // Both pickers start at the current time, not at the date already shown. Picking
                // only rewrites the text, and nothing reloads until the analyse button is pressed.
                datePickerStart.setDateSetListener((dialog, time) -> startDateView.setText(AppUtils.formatDate(time)));
                datePickerStart.show();
                break;
            case R.id.include_analyse_time_ll_enddate:
                //结束时间选择
                YmdPickerDialog datePickerEnd = new YmdPickerDialog(context, System.currentTimeMillis());
                // Same as the start picker, for the end date text.
                datePickerEnd.setDateSetListener((dialog, time) -> endDateView.setText(AppUtils.formatDate(time)));
                datePickerEnd.show();
                break;
            case R.id.include_analyse_time_tv_analyse:
                // Dates are read as text straight from the two views; when
                // AppUtils.isDateEarlier(start, end) is true, the notice is shown and no request
                // is made.
                if (AppUtils.isDateEarlier(
                        startDateView.getText().toString(), endDateView.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast
                            .LENGTH_SHORT).show();
                } else {
                    // Area reports reload their page with the chosen range. Flag 3 uses type=1
                    // without objId; flags 9 and 10 use type=2 and type=3 plus the objId from the
                    // launching intent. All other flags refetch the JSON report.
                    if(flag == 3){
                        // The token parameter is the stored "token" value followed directly by the
                        // stored "modelid" value, the same combined string loadAnalyseData sends.
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=-1&group_id=0&click=1&type=1&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                                + "&start_date=" + startDateView.getText().toString() + "&end_date=" + endDateView.getText()
                                .toString() + "&productid=" + mSharedPreferencesHelper.getString("productid"));
                    }else if(flag == 9){
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=-1&group_id=0&click=1&type=2&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                                + "&start_date=" + startDateView.getText().toString() + "&end_date=" + endDateView.getText()
                                .toString() + "&productid=" + mSharedPreferencesHelper.getString("productid")+"&objId="+objId);
                    }else if(flag == 10){
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=-1&group_id=0&click=1&type=3&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                                + "&start_date=" + startDateView.getText().toString() + "&end_date=" + endDateView.getText()
                                .toString() + "&productid=" + mSharedPreferencesHelper.getString("productid")+"&objId="+objId);
                    }else {
                        loadAnalyseData();
                    }
                }
                break;
            case R.id.customer_analyse_result_ll_choice_value:
                // Month chooser shown in month mode. Picking a month stores it in choiceData and
                // reloads at once, without the date check the analyse button applies.
                YmPickerDialog monthPicker = new YmPickerDialog(context, System.currentTimeMillis());
                monthPicker.setYearMonthSetListener((dialog, time) -> {
                    choiceData = AppUtils.formatYearMonth(time);
                    choiceValueView.setText(choiceData);
                    loadAnalyseData();
                });
                monthPicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：获取分析数据
     */
    private void loadAnalyseData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Default report endpoint; the "type" parameter selects the report: flag 0→1, 1→2,
            // 2→4, 4→6, 5→9, 6→7, 7→8, 8→10. Flags 3, 9 and 10 set no type here; their own paths
            // load a web page instead.
            String url = ApiUrls.biBaseUrl + ApiUrls.webCustomerReportUrl;
            if (flag == 0) {
                params.put("type", "1");
            } else if (flag == 1) {
                params.put("type", "2");
            } else if (flag == 2) {
                params.put("type", "4");
            } else if (flag == 4) {
                // Flag 4 with choiceFlag 1 switches to the monthly endpoint and sends the month
                // and web=1 instead of a type. choiceFlag 0 (no choice yet) or 2 (comparison)
                // keeps type 6.
                if (choiceFlag == 0 || choiceFlag == 2) {
                    params.put("type", "6");
                } else {
                    url = ApiUrls.biBaseUrl + ApiUrls.cusStatusByMonthReportUrl;
                    params.put("month", choiceData);
                    params.put("web", "1");
                }
            } else if (flag == 5) {
                params.put("type", "9");
            }else if (flag == 6) {
                params.put("type", "7");
            }else if (flag == 7) {
                params.put("type", "8");
            }else if (flag == 8) {
                params.put("type", "10");
            }
            // Month mode sends no uid, group or dates, so the month alone scopes that report.
            // Every other mode sends uid from userId, gid "0" and the two date texts.
            if (choiceFlag != 1) {
                params.put("uid", userId);
                params.put("gid", "0");
                params.put("start_date", startDateView.getText().toString());
                params.put("end_date", endDateView.getText().toString());
            }
            // Every request carries productid and the combined token-plus-modelid string, both
            // read from shared preferences.
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted by BrowserCompatSpec into request
            // headers and passed to post. These are the same stored cookies that loadWebPage
            // copies into the WebView.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            CookieStore cookieStore = new PersistentCookieStore(context);
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(
                    cookieStore.getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Shows the progress dialog when the request starts; onFinish
                            // dismisses it.
                            AppUtils.showDialog(mProgressDialog, CustomerManageAnalyseResultActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // 隐藏对话框
                            AppUtils.dismissDialog(mProgressDialog);
                            // After finishing, requests registered for this context are cancelled,
                            // with interruption allowed.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }


                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status with a result that JsonDataParser.isResultOk
                            // accepts updates the views. Otherwise the chart and table keep their
                            // earlier content, while super.onSuccess still runs.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                // Rows of cell strings: row 0 holds the column headers used as
                                // legend labels, and column 0 of each later row is the x-axis
                                // label.
                                List<List<String>> tableData = JsonDataParser.parseTableData(response);
                                // 柱状图
                                if (tableData.size() > 1){
                                    // Made visible again because an earlier load with no data rows
                                    // may have hidden it.
                                    chart.setVisibility(View.VISIBLE);
                                    BarChartHelper barChartHelper = new BarChartHelper(chart, context);
                                    List<String> xValue = new ArrayList<>();
                                    List<String> legend = new ArrayList<>();
                                    List<List<Float>> select = new ArrayList<>();
                                    // Flags 0 and 1 chart column 2 as one series. A cell is cut at
                                    // its first "[", so "8[2]" becomes 8, and an empty cell
                                    // becomes 0.
                                    if(flag == 0 || flag == 1){
                                        legend.add(tableData.get(0).get(2));
                                        List<Float> data = new ArrayList<>();
                                        for (int i = 1; i < tableData.size(); i++) {
                                            xValue.add(tableData.get(i).get(0));
                                            if(TextUtils.isEmpty(tableData.get(i).get(2))){
                                                data.add(0f);
                                            }else if(tableData.get(i).get(2).contains("[")){
                                                data.add(Float.parseFloat(tableData.get(i).get(2).substring(0, tableData
                                                        .get(i).get(2).indexOf("["))));
                                            }else{
                                                data.add(Float.parseFloat(tableData.get(i).get(2)));
                                            }
                                        }
                                        select.add(data);
                                    }else if(flag == 2 || flag == 5 || flag == 6 || flag == 7 || flag == 8){
                                        if("-1".equals(userId)){
                                            legend.add(tableData.get(0).get(1));
                                            List<Float> data = new ArrayList<>();
                                            for (int i = 1; i < tableData.size(); i++) {
                                                xValue.add(tableData.get(i).get(0));
                                                if(TextUtils.isEmpty(tableData.get(i).get(1))){
                                                    data.add(0f);
                                                }else if(tableData.get(i).get(1).contains("%[")){
                                                    data.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                            .get(i).get(1).indexOf("%["))));
                                                }else if(tableData.get(i).get(1).contains("[")){
                                                    data.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                            .get(i).get(1).indexOf("["))));
                                                }else{
                                                    data.add(Float.parseFloat(tableData.get(i).get(1)));
                                                }
                                            }
                                            select.add(data);
                                        }else{
                                            legend.add(tableData.get(0).get(1));
                                            legend.add(tableData.get(0).get(2));
                                            // dataCompany takes column 1 and dataGroup column 2
                                            // from the same row, so both lists stay as long as
                                            // xValue.
                                            List<Float> dataCompany = new ArrayList<>();
                                            List<Float> dataGroup = new ArrayList<>();
                                            for (int i = 1; i < tableData.size(); i++) {
                                                xValue.add(tableData.get(i).get(0));
                                                if(TextUtils.isEmpty(tableData.get(i).get(1))){
                                                    dataCompany.add(0f);
                                                }else if(tableData.get(i).get(1).contains("%[")){
                                                    dataCompany.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                            .get(i).get(1).indexOf("%["))));
                                                }else if(tableData.get(i).get(1).contains("[")){
                                                    dataCompany.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                            .get(i).get(1).indexOf("["))));
                                                }else{
                                                    dataCompany.add(Float.parseFloat(tableData.get(i).get(1)));
                                                }
                                                if(TextUtils.isEmpty(tableData.get(i).get(2))){
                                                    dataGroup.add(0f);
                                                }else if(tableData.get(i).get(2).contains("%[")){
                                                    dataGroup.add(Float.parseFloat(tableData.get(i).get(2).substring(0, tableData
                                                            .get(i).get(2).indexOf("%["))));
                                                }else if(tableData.get(i).get(2).contains("[")){
                                                    dataGroup.add(Float.parseFloat(tableData.get(i).get(2).substring(0, tableData
                                                            .get(i).get(2).indexOf("["))));
                                                }else{
                                                    dataGroup.add(Float.parseFloat(tableData.get(i).get(2)));
                                                }
                                            }
                                            select.add(dataCompany);
                                            select.add(dataGroup);
                                        }
                                    }else if(choiceFlag == 0){
                                        legend.add(tableData.get(0).get(1));
                                        List<Float> data = new ArrayList<>();
                                        for (int i = 1; i < tableData.size(); i++) {
                                            xValue.add(tableData.get(i).get(0));
                                            if(TextUtils.isEmpty(tableData.get(i).get(1))){
                                                data.add(0f);
                                            }else if(tableData.get(i).get(1).contains("%[")){
                                                data.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                        .get(i).get(1).indexOf("%["))));
                                            }else if(tableData.get(i).get(1).contains("[")){
                                                data.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                        .get(i).get(1).indexOf("["))));
                                            }else{
                                                data.add(Float.parseFloat(tableData.get(i).get(1)));
                                            }
                                        }
                                        select.add(data);
                                    }else{
                                        legend.add(tableData.get(0).get(1));
                                        legend.add(tableData.get(0).get(2));
                                        List<Float> dataCompany = new ArrayList<>();
                                        List<Float> dataGroup = new ArrayList<>();
                                        for (int i = 1; i < tableData.size(); i++) {
                                            xValue.add(tableData.get(i).get(0));
                                            if(TextUtils.isEmpty(tableData.get(i).get(1))){
                                                dataCompany.add(0f);
                                            }else if(tableData.get(i).get(1).contains("%[")){
                                                dataCompany.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                        .get(i).get(1).indexOf("%["))));
                                            }else if(tableData.get(i).get(1).contains("[")){
                                                dataCompany.add(Float.parseFloat(tableData.get(i).get(1).substring(0, tableData
                                                        .get(i).get(1).indexOf("["))));
                                            }else{
                                                dataCompany.add(Float.parseFloat(tableData.get(i).get(1)));
                                            }
                                            if(TextUtils.isEmpty(tableData.get(i).get(2))){
                                                dataGroup.add(0f);
                                            }else if(tableData.get(i).get(2).contains("%[")){
                                                dataGroup.add(Float.parseFloat(tableData.get(i).get(2).substring(0, tableData
                                                        .get(i).get(2).indexOf("%["))));
                                            }else if(tableData.get(i).get(2).contains("[")){
                                                dataGroup.add(Float.parseFloat(tableData.get(i).get(2).substring(0, tableData
                                                        .get(i).get(2).indexOf("["))));
                                            }else{
                                                dataGroup.add(Float.parseFloat(tableData.get(i).get(2)));
                                            }
                                        }
                                        select.add(dataCompany);
                                        select.add(dataGroup);
                                    }
                                    // Two lists go to setMultiData with both legend labels; a
                                    // single list goes to setSingleData with its one legend label.
                                    if(select.size() == 2){
                                        barChartHelper.setMultiData(xValue, select, legend);
                                    }else{
                                        barChartHelper.setSingleData(xValue, select.get(0), legend.get(0));
                                    }
                                }else{
                                    chart.setVisibility(View.GONE);
                                }
                                // 表格数据
                                PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
                                adapter.setRows(tableData);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Moves the scroll position back to the top after the content
                                // changes, both at once and by a smooth scroll.
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Without a network, only a toast is shown and the current chart and table stay as
            // they are.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the "flag" extra (0 if missing) and sets up the matching report. Most flags get a
     * title, a default range from January 1 of the current year to today, userId "-1", and for 2
     * and 4–8 the compare button. Flags 3, 9 and 10 show the web view instead; 9 and 10 take their
     * dates and objId from the intent. A flag outside 0–10 only sets the chart text and top text,
     * and loads nothing.
     */
    @Override
    protected void initData() {
        // Text the empty chart shows, drawn in the hint colour.
        chart.setNoDataText(context.getString(R.string.no_data));
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
        // Base top text from three string resources; onActivityResult rebuilds it with a compare
        // label and a name appended.
        topTextView.setText(context.getString(R.string.customer_analyse_top_text1) + context.getString(R.string
                .customer) + context.getString(R.string.customer_analyse_top_text2));
        flag = getIntent().getIntExtra("flag", 0);
        // 按部门
        if (flag == 0) {
            titleView.setText(R.string.customermanage_analyse_depart_text);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        } else if (flag == 1){
            titleView.setText(R.string.customermanage_analyse_singleperson_text);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if (flag == 2){
            // Flags 2 and 4–8 differ from 0 and 1 only by showing the compare button with the
            // compare label.
            titleView.setText(R.string.customermanage_analyse_industy_text);
            rightButton.setText(R.string.compare);
            rightButton.setVisibility(View.VISIBLE);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if (flag == 3){
            titleView.setText(R.string.customermanage_analyse_area_text);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            // Flag 3 hides the chart and list and requests the area page with type=1 for the whole
            // default range.
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=-1&group_id=0&click=1&type=1&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&start_date=" + startDateView.getText().toString() + "&end_date=" + endDateView.getText()
                    .toString() + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if (flag == 4){
            titleView.setText(R.string.customer_analyse_customerstatus_text);
            rightButton.setText(R.string.compare);
            rightButton.setVisibility(View.VISIBLE);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if (flag == 5){
            titleView.setText(R.string.customer_analyse_customerlevel_text);
            rightButton.setText(R.string.compare);
            rightButton.setVisibility(View.VISIBLE);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if (flag == 6){
            titleView.setText(R.string.customer_analyse_visitcount_text);
            rightButton.setText(R.string.compare);
            rightButton.setVisibility(View.VISIBLE);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if (flag == 7){
            titleView.setText(R.string.customer_analyse_visitdurtion_text);
            rightButton.setText(R.string.compare);
            rightButton.setVisibility(View.VISIBLE);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if(flag == 8){
            titleView.setText(R.string.customermanage_analyse_region_text);
            rightButton.setText(R.string.compare);
            rightButton.setVisibility(View.VISIBLE);
            startDateView.setText(AppUtils.getYear() + "-01-01");
            endDateView.setText(AppUtils.getToday());
            userId = "-1";
            loadAnalyseData();
        }else if(flag == 9){//地区表格点击（类型39）
            // Dates come from the launching intent instead of defaults, so the drill-down uses the
            // same range as the clicked table; objId is appended to the page URL.
            objId = getIntent().getStringExtra("objId");
            titleView.setText(R.string.customermanage_analyse_area_text);
            startDateView.setText(getIntent().getStringExtra("start_date"));
            endDateView.setText(getIntent().getStringExtra("end_date"));
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=-1&group_id=0&click=1&type=2&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&start_date=" + startDateView.getText().toString() + "&end_date=" + endDateView.getText()
                    .toString() + "&productid=" + mSharedPreferencesHelper.getString("productid")+"&objId="+objId);
        }else if(flag == 10){//地区表格点击（类型40）
            // Same as flag 9, but the page is requested with type=3.
            objId = getIntent().getStringExtra("objId");
            titleView.setText(R.string.customermanage_analyse_area_text);
            startDateView.setText(getIntent().getStringExtra("start_date"));
            endDateView.setText(getIntent().getStringExtra("end_date"));
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=-1&group_id=0&click=1&type=3&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&start_date=" + startDateView.getText().toString() + "&end_date=" + endDateView.getText()
                    .toString() + "&productid=" + mSharedPreferencesHelper.getString("productid")+"&objId="+objId);
        }
    }

    /**
     * Finds every view, tints the status bar, configures the WebView and registers this activity
     * as the page's "ProxyBridge" object. Each click listener is an ActivityClickListener built
     * around this activity.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        topTextView = (TextView) findViewById(R.id.customer_analyse_result_tv_top_text);
        startDateView = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
        endDateView = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
        analyseButton = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
        choiceTextView = (TextView) findViewById(R.id.customer_analyse_result_tv_choice_text);
        choiceValueView = (TextView) findViewById(R.id.customer_analyse_result_tv_choice_value);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        chart = (BarChart) findViewById(R.id.customer_analyse_result_chart);
        listView = (MyListView) findViewById(R.id.customer_analyse_result_listview);
        scrollView = (ScrollView) findViewById(R.id.customer_analyse_result_sv);
        startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
        timeLayout = (LinearLayout) findViewById(R.id.customer_analyse_result_ll_time);
        choiceLayout = (LinearLayout) findViewById(R.id.customer_analyse_result_ll_choice);
        choiceValueLayout = (LinearLayout) findViewById(R.id.customer_analyse_result_ll_choice_value);
        webView  = (ProgressWebView) findViewById(R.id.customer_analyse_result_webview);
        // JavaScript has to be enabled for the page scripts and for their calls into clickTable.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//设置是否支持变焦
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true); //允许定位
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webView.setHorizontalScrollBarEnabled(true);//滚动条水平显示
        webView.setVerticalScrollBarEnabled(false);//滚动条垂直不显示
        // On API 17 and later, only methods annotated @JavascriptInterface, here clickTable, can
        // be called through this object.
        webView.addJavascriptInterface(this,"ProxyBridge");
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        choiceValueLayout.setOnClickListener(new ActivityClickListener(this));
        analyseButton.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Layout resource whose views initView looks up by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_analyse_result;
    }

    /**
     * Loads an area report page into webView with the app's stored session cookie. It appends a
     * random number to the URL, clears the WebView's cookies, copies in the first stored cookie,
     * loads the URL and locks portrait orientation. When the store holds no cookies, nothing is
     * loaded.
     */
    private void loadWebPage(String url){
        // nextFloat gives a value in [0, 1), for example "&random=0.53", so each load has a
        // different URL. Every caller's URL already has a query string, hence the "&".
        url += "&random=" + new Random().nextFloat();
        CookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookies = cookieStore.getCookies();
        // Only the first stored cookie is carried over to the WebView.
        Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
        // Before Lollipop, CookieSyncManager has to be created before CookieManager is used and
        // before the sync call below.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Both session and persistent cookies are removed first, so the page sees only the cookie
        // set below.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (null != cookie) {
            // Builds a "name=value;domain=...;path=..." string from the stored cookie and sets it
            // for this exact url.
            String cookieStr = cookie.getName() + "=" + cookie.getValue()
                    + ";domain=" + cookie.getDomain() + ";path="
                    + cookie.getPath();
            cookieManager.setCookie(url, cookieStr);
            // Syncs the cookie into the WebView's store before the page is requested.
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
            // Portrait is requested only on this path, after a page load has been started.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
