/*
 * Shows an order report as a bar chart plus a table, for either a month or a year. initData labels
 * the result with the current year-month and loads that period. Tapping the choice row opens
 * OrderManageAnalyseChoiceActivity, whose result sets choiceFlag and the period string and then
 * triggers a reload. loadData posts the report request with the stored cookies. On a valid reply
 * it treats row 0 of the parsed table as headers and the later rows as label/value pairs for the
 * chart, while the whole table fills the list.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.chart.BarChartHelper;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderManageAnalyseResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView backText;
    private LinearLayout choiceLayout;
    private TextView resultText;
    private BarChart chart;
    private MyListView listView;
    private ScrollView scrollView;

    /**
     * Request code that routes the choice screen's result back into onActivityResult.
     */
    private final int choiceRequestCode = 11;

    /**
     * 0 means the period string is a month, expanded from day -01 to -31; any other value means a
     * year, expanded from -01-01 to -12-31. It must be set before loadData runs, because loadData
     * reads it to build the range.
     */
    private int choiceFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordermanage_analyse_result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is taken, whatever its result code, and a missing
        // choiceFlag extra falls back to 0 (month). choiceFlag is assigned before loadData so the
        // new range uses it.
        if (requestCode == choiceRequestCode && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            resultText.setText(data.getStringExtra("data"));
            loadData(data.getStringExtra("data"));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView)findViewById(R.id.include_topbar_tv_title);
        resultText = (TextView)findViewById(R.id.ordermanage_analyse_result_tv_result);
        backText = (TextView)findViewById(R.id.include_topbar_tv_back);
        choiceLayout = (LinearLayout)findViewById(R.id.ordermanage_analyse_result_ll);
        chart = (BarChart) findViewById(R.id.ordermanage_analyse_result_chart);
        listView = (MyListView)findViewById(R.id.ordermanage_analyse_result_listview);
        scrollView = (ScrollView)findViewById(R.id.ordermanage_analyse_result_sv);

        backText.setVisibility(View.VISIBLE);

        // Both clickable views are wrapped in ActivityClickListener built on this activity;
        // onClick below switches on their view ids.
        backText.setOnClickListener(new ActivityClickListener(OrderManageAnalyseResultActivity.this));
        choiceLayout.setOnClickListener(new ActivityClickListener(OrderManageAnalyseResultActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.ordermanage_analyse_result_ll:
                Intent intent = new Intent(context,OrderManageAnalyseChoiceActivity.class);
                startActivityForResult(intent, choiceRequestCode);
                break;
        }
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.ordermanage_analyse_send_title);
        chart.setNoDataText(context.getString(R.string.no_data));
        chart.setNoDataTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
        // The default period is the current year-month while choiceFlag is still 0, so the first
        // request covers that month.
        resultText.setText(AppUtils.getYearMonth());
        loadData(AppUtils.getYearMonth());
    }

    private void loadData(String dateTime) {
        // Without a network only a toast is shown, and the chart and list keep whatever they last
        // held.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "13");
            params.put("uid", "-1");
            // Range example: a month string M gives sdate M-01 and edate M-31, while a year Y with
            // a nonzero flag gives Y-01-01 and Y-12-31.
            if(choiceFlag == 0) {
                params.put("sdate", dateTime + "-01");
                params.put("edate", dateTime + "-31");
            } else {
                params.put("sdate", dateTime + "-01-01");
                params.put("edate", dateTime + "-12-31");
            }
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is sent as the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted with browser-compatible rules into a header value that
            // goes out with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.webOrderReportUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null,new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each request ends, the dialog is closed and the client is
                            // asked to cancel requests tied to this context.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,OrderManageAnalyseResultActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<List<String>> table = JsonDataParser.parseTableData(response);
                                // Row 0 is the header row, and its second cell names the series. A
                                // chart needs at least one data row, so a table holding only the
                                // header hides the chart.
                                if(table.size() > 1) {
                                    List<String> xList = new ArrayList<String>();
                                    List<String> nameList = new ArrayList<String>();
                                    List<List<Float>> dataList = new ArrayList<List<Float>>();
                                    nameList.add(table.get(0).get(1));
                                    List<Float> yList = new ArrayList<Float>();
                                    for(int i=1; i<table.size(); i++) {
                                        xList.add(table.get(i).get(0));
                                        // Each data row gives its first cell as the x label and
                                        // its second as the bar value. An empty cell becomes 0,
                                        // while a non-numeric one makes Float.parseFloat throw.
                                        // Example: rows [name,count], [a,5], [b,""] give labels a
                                        // and b with values 5 and 0.
                                        if(TextUtils.isEmpty(table.get(i).get(1))) {
                                            yList.add((float)0);
                                        } else {
                                            yList.add(Float.parseFloat(table.get(i).get(1)));
                                        }
                                    }
                                    dataList.add(yList);

                                    chart.setVisibility(View.VISIBLE);
                                    new BarChartHelper(chart,context).setSingleData(xList,dataList.get(0),nameList.get(0));
                                } else {
                                    chart.setVisibility(View.GONE);
                                }

                                // The table, header included, goes to the list even when the chart
                                // is hidden, with a new adapter built on each reply.
                                PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
                                adapter.setRows(table);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                // An immediate scroll and a smooth scroll to the top both reset
                                // the scroll view after the new content is set.
                                scrollView.scrollTo(0,0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }
}
