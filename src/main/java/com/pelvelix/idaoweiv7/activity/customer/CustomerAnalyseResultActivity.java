/*
 * Shows one customer analysis report, chosen by the integer "flag" intent extra, either as a
 * native table with a two-series bar chart or as a server-rendered page in a WebView. initView
 * binds the views and configures the WebView. initData then reads the flag, sets the title and
 * date range, and starts either loadData (flags 0–4 and 6) or loadWebPage (flags 5, 7, 8 and 9).
 * The date range lives only in the two date TextViews, which every request reads at send time, so
 * the pickers and the analyse button drive all reloads. Page JavaScript can call clickTable
 * through the "ProxyBridge" bridge to open a new instance of this activity with flag 8 or 9.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * onClick dispatches on view id for the two date rows, the back button, the analyse button and the
 * type-choice icon; analyseType decides which of the two loaders each refresh uses.
 */
public class CustomerAnalyseResultActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView analyseText;
    private TextView backText;
    private TextView topText;
    private ImageView choiceImage;

    /**
     * Receives every parsed row, header row included, through a new PlanAnalyseAdapter on each
     * successful loadData.
     */
    private MyListView listView;
    /**
     * Gets two series from loadData; it is hidden when the response has no data rows and for the
     * web-based flags.
     */
    private BarChart chart;
    private ScrollView scrollView;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    /**
     * Used for flags 5, 7, 8 and 9, where initData hides the list and chart so only the server
     * page shows.
     */
    private ProgressWebView webView;

    /**
     * Values 8 and 9 are drill-downs started from clickTable; a missing flag reads as 0.
     */
    private int analyseType;//0 我上门次数分析 1 我上门时长分析2,客户状态分析3,客户等级分析4,客户行业分析5区域分析 6 客户类型分析 7自定义字段分析

    /**
     * fieldId and fieldName come from the intent only for flag 7 and are put into the custom-field
     * report URL on every reload.
     */
    private String fieldId;
    /**
     * Set only for flags 8 and 9, from the "objId" extra written by clickTable, and appended as
     * the objId query parameter.
     */
    private String objId;
    private String fieldName;

    /**
     * Sub-type for the customer-type report (flag 6), sent as "typeOfType"; starts at 1 and is
     * replaced by the "type" extra returned from the choice screen.
     */
    private int resultType = 1;
    /**
     * Request code 11 for the type-choice screen; onActivityResult compares against it as
     * this.requestCode because its parameter has the same name.
     */
    private final int requestCode = 0x0b;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_customer_analyse_result;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        //5.0状态栏颜色改变
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        // enable status bar tint
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        titleText =  (TextView)findViewById(R.id.include_topbar_tv_title);
        topText = (TextView)findViewById(R.id.customer_analyse_result_tv_top_text);
        startDateText = (TextView)findViewById(R.id.include_analyse_time_tv_startdate);
        endDateText = (TextView)findViewById(R.id.include_analyse_time_tv_enddate);
        analyseText = (TextView)findViewById(R.id.include_analyse_time_tv_analyse);
        backText = (TextView)findViewById(R.id.include_topbar_tv_back);
        choiceImage = (ImageView) findViewById(R.id.include_topbar_iv_choice);

        listView = (MyListView)findViewById(R.id.customer_analyse_result_listview);
        chart = (BarChart)findViewById(R.id.customer_analyse_result_chart);
        scrollView = (ScrollView)findViewById(R.id.customer_analyse_result_sv);
        startDateLayout = (LinearLayout)findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout)findViewById(R.id.include_analyse_time_ll_enddate);
        webView = (ProgressWebView)findViewById(R.id.customer_analyse_result_webview);

        // JavaScript must stay enabled both for the report pages and for their calls back into
        // clickTable; LOAD_NO_CACHE keeps a changed date range from being answered from cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(true);//水平显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Exposes this activity to page scripts under the name ProxyBridge; on API 17 and later
        // only methods annotated @JavascriptInterface, here clickTable, are callable from the
        // page.
        webView.addJavascriptInterface(this,"ProxyBridge");

        backText.setVisibility(View.VISIBLE);
        // Each clickable view gets its own ActivityClickListener built around this activity; the
        // choice icon is wired later in initData and only for flag 6.
        backText.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        analyseText.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Called by the report page's JavaScript through ProxyBridge on the WebView's bridge thread,
     * not the main thread. It first repeats the date check used by the analyse button. It then
     * starts a fresh instance of this activity with the current date range, so the drill-down
     * covers the same period.
     */
    @JavascriptInterface
    public void clickTable(String objName , int type){
        if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString())) {// 结束日期小于开始日期
            ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice,
                    Toast.LENGTH_SHORT).show();
        }else {
            // Type 39 opens the drill-down with flag 8 and type 40 with flag 9; any other type
            // does nothing.
            switch (type){
                case 39:
                    Intent intent = new Intent(context,CustomerAnalyseResultActivity.class);
                    intent.putExtra("flag", 8);
                    intent.putExtra("start_date",startDateText.getText().toString());
                    intent.putExtra("end_date",endDateText.getText().toString());
                    // objName must contain a comma, because the second comma-separated field
                    // becomes objId: "North,17" gives "17", and a name without a comma throws
                    // ArrayIndexOutOfBoundsException.
                    intent.putExtra("objId", objName.split(",")[1]);
                    context.startActivity(intent);
                    break;
                case 40:
                    Intent intent2 = new Intent(context,CustomerAnalyseResultActivity.class);
                    intent2.putExtra("flag", 9);
                    intent2.putExtra("start_date",startDateText.getText().toString());
                    intent2.putExtra("end_date",endDateText.getText().toString());
                    intent2.putExtra("objId", objName.split(",")[1]);
                    context.startActivity(intent2);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // Placeholder the chart draws while it holds no data.
        chart.setNoDataText(context.getString(R.string.no_data));
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

        // The banner wraps the stored "modelname" between two string resources and does not depend
        // on the flag.
        topText.setText(context.getString(R.string.customer_analyse_top_text1) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_analyse_top_text2));
        Intent intent = getIntent();
        // A missing flag gives 0, the visit-count report; a flag above 9 sets no title or dates
        // and loads nothing.
        analyseType = intent.getIntExtra("flag",0);
        if (analyseType == 0){
            titleText.setText(R.string.customer_analyse_visitcount_text);
            // Flags 0 to 7 open on a range from January 1 of the current year to today; every
            // later request reads these same two TextViews.
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            loadData();
        }else if (analyseType == 1){
            titleText.setText(R.string.customer_analyse_visitdurtion_text);
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            loadData();
        }else if (analyseType == 2){
            // Titles for flags 2 to 6 are built as R.string.an, then the stored model name, then
            // the dimension string, then R.string.analyse.
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.status) + context.getString(R.string.analyse));
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            loadData();
        }else if (analyseType == 3){
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_level) + context.getString(R.string.analyse));
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            loadData();
        }else if (analyseType == 4){
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_choice_industy_text) + context.getString(R.string.analyse));
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            loadData();
        }else if (analyseType == 5){
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_analyse_customerarea) + context.getString(R.string.analyse));
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            // The URL carries click=1 and type=1 for the top-level area report; the analyse button
            // rebuilds the same URL from the current dates.
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&click=1&type=1&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if (analyseType == 6){
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_type_text) + context.getString(R.string.analyse));
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            // Only the customer-type report shows the choice icon, which opens the sub-type screen
            // whose answer is handled in onActivityResult.
            choiceImage.setVisibility(View.VISIBLE);
            choiceImage.setOnClickListener(new ActivityClickListener(this));
            loadData();
        }else if (analyseType == 7){
            // The title uses the custom field's name instead of the model name, and the same name
            // is also sent as field_name.
            fieldName = intent.getStringExtra("field_name");
            fieldId = intent.getStringExtra("field_id");
            titleText.setText(context.getString(R.string.an) + fieldName + context.getString(R.string.analyse));
            startDateText.setText(AppUtils.getYear() + "-01-01");
            endDateText.setText(AppUtils.getToday());
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cusDefinedReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&field_id=" + fieldId + "&field_name=" + fieldName + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if (analyseType == 8){
            // Flags 8 and 9 take their dates and objId from the extras clickTable wrote, not from
            // the yearly default. They request the area report with type=2 and type=3
            // respectively, with objId appended.
            objId = getIntent().getStringExtra("objId");
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_analyse_customerarea) + context.getString(R.string.analyse));
            startDateText.setText(getIntent().getStringExtra("start_date"));
            endDateText.setText(getIntent().getStringExtra("end_date"));
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&click=1&type=2&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&objId=" + objId);
        }  else if (analyseType == 9){
            objId = getIntent().getStringExtra("objId");
            titleText.setText(context.getString(R.string.an) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_analyse_customerarea) + context.getString(R.string.analyse));
            startDateText.setText(getIntent().getStringExtra("start_date"));
            endDateText.setText(getIntent().getStringExtra("end_date"));
            webView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&click=1&type=3&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&objId=" + objId);
        }

    }


    //加载数据
    private void loadData(){
        // When offline only a toast appears and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Maps the screen flag to the server report type: 0→"7", 1→"8", 2→"6", 3→"9", 4→"4",
            // and 6→"12" with typeOfType from resultType; other flags send no type.
            if (analyseType == 0) {

                params.put("type", "7");
            } else if (analyseType == 1) {
                params.put("type", "8");
            } else if (analyseType == 2) {
                params.put("type", "6");
            } else if (analyseType == 3) {
                params.put("type", "9");
            }else if (analyseType == 4){
                params.put("type", "4");
            }else if (analyseType == 6){
                params.put("type", "12");
                params.put("typeOfType",String.valueOf(resultType));
            }
            params.put("start_date", startDateText.getText().toString());
            params.put("end_date", endDateText.getText().toString());
            params.put("uid", mSharedPreferencesHelper.getString("user_id"));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly,
            // the same form used in the web URLs.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Persisted cookies are formatted into Cookie request headers with the
            // browser-compatible spec, so this request carries the stored session cookies.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.webCustomerReportUrl, cookies, params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Closes the progress dialog and cancels the requests still registered for
                    // this context, with interruption allowed.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // The progress dialog opens before the request is sent.
                    AppUtils.showDialog(mProgressDialog, CustomerAnalyseResultActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Rows are used only on HTTP 200 with a result JsonDataParser accepts;
                    // otherwise the list and chart keep what they showed before.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            //表格数据源
                            List<List<String>> tableData = JsonDataParser.parseTableData(response);
                            //柱状图形数据源
                            if (tableData.size() > 1){
                                // Row 0 is the header, so the chart is built only when at least
                                // one data row follows; a header-only or empty table leaves it
                                // hidden.
                                chart.setVisibility(View.VISIBLE);
                                BarChartHelper barChartHelper = new BarChartHelper(chart,context);
                                ArrayList<String> labels = new ArrayList<>();
                                List<Float> values1 = new ArrayList();
                                List<Float> values2 = new ArrayList();
                                // Each data row needs at least three cells: column 0 is the bar
                                // label and columns 1 and 2 feed the two series.
                                for (int i = 1; i < tableData.size(); i++){
                                    labels.add(tableData.get(i).get(0));
                                    // An empty cell plots as 0. A cell with a bracket keeps only
                                    // the text before the first "[", so "12.5[30%]" plots 12.5.
                                    // What remains must parse as a float.
                                    if (TextUtils.isEmpty(tableData.get(i).get(1))){
                                        values1.add(0f);
                                    }else {
                                        if (tableData.get(i).get(1).contains("[")){
                                            values1.add(Float.parseFloat(tableData.get(i).get(1).substring(0,tableData.get(i).get(1).indexOf("["))));
                                        }else {
                                            values1.add(Float.parseFloat(tableData.get(i).get(1)));
                                        }
                                    }

                                    // The second series follows the same empty and bracket rules,
                                    // read from column 2.
                                    if (TextUtils.isEmpty(tableData.get(i).get(2))){
                                        values2.add(0f);
                                    }else {
                                        if (tableData.get(i).get(2).contains("[")){
                                            values2.add(Float.parseFloat(tableData.get(i).get(2).substring(0,tableData.get(i).get(2).indexOf("["))));
                                        }else {
                                            values2.add(Float.parseFloat(tableData.get(i).get(2)));
                                        }
                                    }
                                }

                                // Header cells 1 and 2 name the two series, in the same order as
                                // values1 and values2.
                                List<String > lables = new ArrayList<>();
                                lables.add(tableData.get(0).get(1));
                                lables.add(tableData.get(0).get(2));

                                List<List<Float>> values = new ArrayList<>();
                                values.add(values1);
                                values.add(values2);
                                // Passes one label per data row, one value list per series and the
                                // two series names.
                                barChartHelper.setMultiData( labels,values,lables);
                            }else {
                                chart.setVisibility(View.GONE);
                            }
                            // The table shows the full tableData, header row included, whether or
                            // not the chart was built.
                            PlanAnalyseAdapter planAnalyseAdapter = new PlanAnalyseAdapter(context);
                            planAnalyseAdapter.setRows(tableData);
                            listView.setAdapter(planAnalyseAdapter);
                            planAnalyseAdapter.notifyDataSetChanged();
                            // Returns to the top after each reload, with both an immediate jump
                            // and a smooth scroll.
                            scrollView.scrollTo(0,0);
                            scrollView.smoothScrollTo(0,0);
                        }
                    }
                    // The handler's own onSuccess runs after the rows have been applied.
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            // No request is made without a network connection.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both pickers open at the current time, not at the date already shown. A chosen date
            // is formatted by AppUtils.formatDate into its TextView, and nothing reloads until the
            // analyse button is tapped.
            case R.id.include_analyse_time_ll_enddate:
                //结束日期
                YmdPickerDialog ymdPickerDialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialog2.setDateSetListener((view, timeInMillis) -> {
                    endDateText.setText(AppUtils.formatDate(timeInMillis));
                });
                ymdPickerDialog2.show();
                break;
            case R.id.include_analyse_time_ll_startdate:
                YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialog.setDateSetListener((view, timeInMillis) -> {
                    startDateText.setText(AppUtils.formatDate(timeInMillis));
                });
                ymdPickerDialog.show();
                break;
            case R.id.include_topbar_tv_back:
                // Closes only this screen; a drill-down instance returns to the report that opened
                // it.
                finish();
                break;
            case R.id.include_analyse_time_tv_analyse:
                // An invalid range only shows the toast. Otherwise the reload matches the flag:
                // the web flags rebuild the same URLs as initData from the current dates, and
                // every other flag calls loadData.
                if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString())) {// 结束日期小于开始日期
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (analyseType == 5){
                        //区域分析
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&click=1&type=1&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
                    }else if (analyseType == 7){
                        //自定义字段分析
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cusDefinedReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&field_id=" + fieldId + "&field_name=" + fieldName + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid"));
                    }else if (analyseType == 8){
                        // Drill-downs keep the objId from their original intent; only the dates
                        // change.
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&click=1&type=2&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&objId=" + objId);
                    }else if (analyseType == 9){
                        loadWebPage(ApiUrls.biBaseUrl + ApiUrls.cAreaReportUrl + "userid=" + mSharedPreferencesHelper.getString("user_id") + "&start_date="+ startDateText.getText().toString()+ "&end_date=" + endDateText.getText().toString() + "&click=1&type=3&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&objId=" + objId);
                    }else {
                        loadData();
                    }
                }
                break;
            case R.id.include_topbar_iv_choice:
                //跳转到选择分析类型页面
                startActivityForResult(new Intent(context,CustomerAnalyseCatergyChoiceActivity.class),requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined, so the presence of data alone decides; a missing "type"
        // extra falls back to 1.
        if(requestCode == this.requestCode && data != null){
            //客户类型分析结果
            resultType = data.getIntExtra("type",1);
            // Reloads the customer-type report with the new sub-type and the dates currently
            // shown.
            loadData();
        }else {
            // Any other request code, or a result without data, goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadWebPage(String url){
        // A random float makes each load a distinct URL, for example "...&random=0.73125", on top
        // of LOAD_NO_CACHE.
        String web_url =  url + "&random=" + new Random().nextFloat();
        // Reads the same persisted cookies that loadData sends as headers.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        // Only the first stored cookie is passed to the WebView. An empty store gives none.
        Cookie sessionCookie = persistentCookieStore.getCookies().isEmpty() ? null : persistentCookieStore.getCookies().get(0);
        // Before Lollipop, CookieSyncManager must be created before getInstance is called at the
        // sync step below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every cookie in the WebView store first, so the page receives only the one
        // session cookie set below.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (sessionCookie != null) {
            // Serialises the cookie as "name=value;domain=...;path=..." and sets it for the exact
            // URL about to load.
            String cookieString = sessionCookie.getName() + "="
                    + sessionCookie.getValue() + ";domain="
                    + sessionCookie.getDomain() + ";path="
                    + sessionCookie.getPath();
            cookieManager.setCookie(web_url, cookieString);
            CookieSyncManager.getInstance().sync();
            // The page loads and the screen locks to portrait only when a stored cookie exists;
            // with an empty store the WebView keeps whatever it showed before.
            webView.loadUrl(web_url);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
