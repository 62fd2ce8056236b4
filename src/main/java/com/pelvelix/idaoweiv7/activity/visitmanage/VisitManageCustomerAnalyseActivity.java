/*
 * Shows visit-based customer analysis for a date range in one of several modes chosen by the
 * "choiceFlag" intent extra. initView binds the views and sets up the WebView, and initData fills
 * in the title, the default date range and the right button for the mode. On the analyse button,
 * onClick checks the dates and then either posts form parameters to the customer report endpoint
 * (loadAnalyseData) or, in mode 4, loads a duration report page into the WebView with the stored
 * cookie (loadWebPage). loadAnalyseData fills a table adapter, and in mode 3 also a bar chart.
 * chartMode and statisticType are shared by both loaders, and the right button toggles
 * statisticType and reloads.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/*
    * 拜访客户分析
    */
public class VisitManageCustomerAnalyseActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout startDateLayout, endDateLayout;
    /**
     * Replaced in initData by the "choiceFlag" extra; besides 1 and 2 the code handles 3 to 6, and
     * any other value gets no title, no dates and no request.
     */
    private int chartMode = 1;// 1 按周 2 按月
    /**
     * Starts at 1 to match the label initData gives the right button; it is sent as statistic_type
     * in mode 3's parameters and in mode 4's URL.
     */
    private int statisticType = 1;// 1 按部门 2按员工
    private TextView startDateText, endDateText, titleText, analyseButton, backButton, rightButton;
    private ProgressWebView webView;
    private BarChart chart;
    private MyListView listView;
    private ScrollView scrollView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //通知栏颜色
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        startDateText = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
        endDateText = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
        analyseButton = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
        startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
        listView = (MyListView) findViewById(R.id.visitmanage_customer_analyse_listview);
        chart = (BarChart) findViewById(R.id.visitmanage_customer_analyse_chart);
        scrollView = (ScrollView) findViewById(R.id.visitmanage_customer_analyse_sv);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        webView = (ProgressWebView) findViewById(R.id.visitmanage_customer_analyse_webview);
        // JavaScript is on for the report page; LOAD_NO_CACHE makes every load fetch from the
        // network, and pinch zoom is supported without on-screen zoom buttons.
        WebSettings webSettings = webView.getSettings();
        //设置webview支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //显示水平滚动条
        webView.setHorizontalScrollBarEnabled(true);
        //不显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // Only the back button is shown here; whether the right button appears is decided per mode
        // in initData.
        backButton.setVisibility(View.VISIBLE);

        analyseButton.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        chart.setNoDataText(context.getString(R.string.no_data));
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
        // A missing extra falls back to 1, the weekly mode.
        chartMode = getIntent().getIntExtra("choiceFlag", 1);
        if (chartMode == 1) {
            titleText.setText(context.getString(R.string.goodsmanage_analyse_btn_customer_text) + "：" + context.getString(R.string.visitmanage_customeranalyse_week));
            endDateText.setText(AppUtils.getToday());
            // Start is six days before today, so the default range passes the days < 6 check in
            // onClick exactly.
            startDateText.setText(AppUtils.getDateDaysAgo(6, AppUtils.getToday()));
        } else if (chartMode == 2) {
            titleText.setText(context.getString(R.string.goodsmanage_analyse_btn_customer_text) + "：" + context.getString(R.string.month_text));
            endDateText.setText(AppUtils.getToday());
            // Start is 29 days before today, which exactly meets the days < 29 check that onClick
            // applies to modes 2 and 5.
            startDateText.setText(AppUtils.getDateDaysAgo(29, AppUtils.getToday()));
        } else if (chartMode == 3 || chartMode == 6) {
            titleText.setText(context.getString(R.string.visitmanage_customeranalyse_by_recover));
            endDateText.setText(AppUtils.getToday());
            startDateText.setText(AppUtils.getDateDaysAgo(29, AppUtils.getToday()));
            // Only mode 3 gets the department/person toggle; mode 6 sends the stored user_id
            // instead of the fixed group and user values.
            if (chartMode == 3) {
                rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                rightButton.setVisibility(View.VISIBLE);
            }
        } else if (chartMode == 4) {
            titleText.setText(context.getString(R.string.visitmanage_visitanalyse_durtion_totle));
            endDateText.setText(AppUtils.getToday());
            // Mode 4 starts from the first day of the current month, built by appending "-01" to
            // AppUtils.getYearMonth().
            startDateText.setText(AppUtils.getYearMonth() + "-01");
            rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
            rightButton.setVisibility(View.VISIBLE);
            // The WebView is made visible only in mode 4, the one mode that loads a page instead
            // of table data.
            webView.setVisibility(View.VISIBLE);
        }else if (chartMode == 5) {
            titleText.setText(context.getString(R.string.visitmanage_customeranalyse_by_month));
            endDateText.setText(AppUtils.getToday());
            startDateText.setText(AppUtils.getDateDaysAgo(29, AppUtils.getToday()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_analyse_time_tv_analyse:
                //比较两个日期大小
                if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (chartMode == 1) {
                    //之间相隔天数
                    int days = AppUtils.getDaysBetweenDates(startDateText.getText().toString(), endDateText.getText().toString());
                    if (days < 6) {// 不够一周提示
                        ToastCompat.makeToast(context, R.string.visitmanage_customeranalyse_by_week_notice, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadAnalyseData();
                } else if (chartMode == 2 || chartMode == 5) {
                    int days = AppUtils.getDaysBetweenDates(startDateText.getText().toString(), endDateText.getText().toString());
                    // Modes 2 and 5 need a difference of at least 29 days, the month notice's
                    // threshold.
                    if (days < 29) {// 不够一个月提示
                        ToastCompat.makeToast(context, R.string.visitmanage_customeranalyse_by_month_notice, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadAnalyseData();
                } else if (chartMode == 3 || chartMode == 6) {
                    // Modes 3 and 6 load any range that passes the date-order check, with no
                    // minimum length.
                    loadAnalyseData();
                } else if (chartMode == 4) {
                    // The mode 4 URL fixes type 2, userid -1 and gid 0, adds both dates and
                    // statisticType, and sends the stored token immediately followed by modelid;
                    // the right-button branch builds the same URL, so the two must be changed
                    // together.
                    loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cDurationReportUrl + "type=" + 2 + "&userid=-1&gid=" + 0 + "&start_date=" + startDateText.getText().toString() + "&end_date=" + endDateText.getText().toString() + "&statistic_type=" + statisticType
                            + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
                }

                break;
            case R.id.include_analyse_time_ll_startdate:
                // The picker always opens at the current time, not at the date already shown; a
                // picked date only rewrites the text and does not reload anything.
                YmdPickerDialog startDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                startDialog.setDateSetListener((dialog, time) -> startDateText.setText(AppUtils.formatDate(time)));
                startDialog.show();
                break;
            case R.id.include_analyse_time_ll_enddate:
                YmdPickerDialog endDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                endDialog.setDateSetListener((dialog, time) -> endDateText.setText(AppUtils.formatDate(time)));
                endDialog.show();
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Flips statisticType between 1 and 2 and relabels the button before any check, so
                // the toggle sticks even when no reload follows.
                if (statisticType == 1) {
                    statisticType = 2;
                    rightButton.setText(R.string.salesmanage_chart_rank_choice_person_text);
                } else {
                    statisticType = 1;
                    rightButton.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                }
                //比较两个日期大小
                if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString())) {
                    return;
                }
                // initData shows this button only in modes 3 and 4, so the else branch serves mode
                // 4's web report.
                if (chartMode == 3) {
                    loadAnalyseData();
                } else {
                    loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cDurationReportUrl + "type=" + 2 + "&userid=-1&gid=" + 0 + "&start_date=" + startDateText.getText().toString() + "&end_date=" + endDateText.getText().toString() + "&statistic_type=" + statisticType
                            + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_customer_analyse;
    }

    /**
     * 加载数据
     */
    private void loadAnalyseData() {
        // Offline, nothing is sent and only the no-network toast appears.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // type is 3 for modes 3 and 6, 1 for mode 1 and 2 for modes 2 and 5. Modes 1, 2 and 3
            // send user_id -1 with group_id 0, while modes 5 and 6 send the stored user_id.
            if (chartMode == 3 || chartMode == 6) {
                params.put("type", "3");
                if (chartMode == 3) {
                    params.put("group_id", "0");
                    params.put("user_id", "-1");
                    params.put("statistic_type", String.valueOf(statisticType));
                } else {
                    params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
                }
            } else if (chartMode == 1) {
                params.put("type", "1");
                params.put("user_id", "-1");
                params.put("group_id", "0");
            } else if (chartMode == 2 || chartMode == 5) {
                params.put("type", "2");
                if (chartMode == 2) {
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                } else {
                    params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
                }
            }

            // These fields go out in every mode, after the mode-specific ones.
            params.put("start_date", startDateText.getText().toString());
            params.put("end_date", endDateText.getText().toString());
            params.put("web", "1");
            params.put("click", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with modelid appended, the same value that goes
            // into the mode 4 URL.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted into Cookie headers by BrowserCompatSpec and passed
            // with the POST, so this request carries the persisted session.
            BrowserCompatSpec spec = new BrowserCompatSpec();
            List<Header> Cookie = spec.formatCookies(new PersistentCookieStore(context).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.vCustomerReportUrl, Cookie, params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // Closes the progress dialog opened in onStart and cancels the client's
                    // requests for this context once the response is done.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, VisitManageCustomerAnalyseActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a 200 status with a result that JsonDataParser.isResultOk accepts
                    // changes the screen; anything else leaves the previous table and chart as
                    // they were.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<List<String>> rows = JsonDataParser.parseTableData(response);
                        listView.setVisibility(View.VISIBLE);
                        PlanAnalyseAdapter planAnalyseAdapter = null;
                        // Each mode builds PlanAnalyseAdapter with its own arguments; only mode 3
                        // also draws a chart from the rows.
                        if (chartMode == 3) {
                            planAnalyseAdapter = new PlanAnalyseAdapter(context, true, "2", 6);
                            // Row 0 is treated as a header, so the chart appears only when at
                            // least one data row follows it; otherwise it is hidden.
                            if (rows.size() > 1) {
                                List<String> weekList = new ArrayList<>();//载入X轴数据
                                List<List<Float>> yList = new ArrayList<>();//y轴数据
                                List<String> colorList = new ArrayList<>();
                                // The bar colour comes from column 4 of the header row and is
                                // passed to setSingleData together with the labels.
                                colorList.add(rows.get(0).get(4));
                                List<Float> yAxisList = new ArrayList<>();
                                for (int i = 1; i < rows.size(); i++) {

                                    // Each data row contributes its column 0 text as an x label
                                    // and its column 4 value as the bar height.
                                    weekList.add(rows.get(i).get(0));
                                    if (TextUtils.isEmpty(rows.get(i).get(4))) {
                                        yAxisList.add(0f);
                                    } else
                                        if (rows.get(i).get(4).contains("[")) {
                                            // An empty cell counts as 0, and text from "[" onward
                                            // is cut before parsing; for example, "3[x]" becomes
                                            // 3.
                                            yAxisList.add(Float.parseFloat(rows.get(i).get(4).substring(0, rows.get(i).get(4).indexOf("["))));
                                        } else {
                                            yAxisList.add(Float.parseFloat(rows.get(i).get(4)));
                                        }
                                }
                                yList.add(yAxisList);
                                chart.setVisibility(View.VISIBLE);
                                BarChartHelper barChartHelper = new BarChartHelper(chart, context);
                                barChartHelper.setSingleData(weekList, yList.get(0), colorList.get(0));
                            } else {
                                chart.setVisibility(View.GONE);
                            }
                        } else if (chartMode == 6) {
                            planAnalyseAdapter = new PlanAnalyseAdapter(context, true, "1", 14);
                        } else if (chartMode == 1) {
                            planAnalyseAdapter = new PlanAnalyseAdapter(context, true, "4", 3);
                        } else if (chartMode == 2) {
                            planAnalyseAdapter = new PlanAnalyseAdapter(context, true, "4", 4);
                        } else if (chartMode == 5) {
                            planAnalyseAdapter = new PlanAnalyseAdapter(context, true, "4", 5);
                        }
                        planAnalyseAdapter.setRows(rows);
                        listView.setAdapter(planAnalyseAdapter);
                        planAnalyseAdapter.notifyDataSetChanged();
                        // Both calls reset the scroll to the top so that new results are seen from
                        // their first row.
                        scrollView.scrollTo(0, 0);
                        scrollView.smoothScrollTo(0, 0);
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载web
     */
    @SuppressWarnings("deprecation")
    private void loadWebPage(String requestUrl) {
        // Adding a random float gives each load a distinct URL, alongside the LOAD_NO_CACHE
        // setting.
        String choiceUrl = requestUrl + "&random=" + new Random().nextFloat();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookies = cookieStore.getCookies();
        // Only the first stored cookie is copied into the WebView.
        Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
        // Below Lollipop, the CookieSyncManager instance is created here before getInstance is
        // called further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Existing WebView cookies are cleared first, so the page sees only the cookie copied
        // below.
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        // With no stored cookie the method returns before loadUrl, so the WebView keeps its
        // previous page while its cookies have already been cleared.
        if (cookie != null) {
            String cookieString = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
            cookieManager.setCookie(choiceUrl, cookieString);
            CookieSyncManager.getInstance().sync();
        } else {
            return;
        }
        webView.loadUrl(choiceUrl);
        // Portrait orientation is requested after each page load.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//保持竖屏
    }
}
