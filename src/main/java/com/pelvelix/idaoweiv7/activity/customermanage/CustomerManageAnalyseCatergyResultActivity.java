/*
 * Shows a customer-category analysis for a date range as a bar chart plus a table. Opening the
 * screen sets the range from the first day of the current year to today and requests data at once.
 * Each later change reloads: picking a category level on the choice screen, picking a person, or
 * pressing analyse. The fields type and userId are shared between onActivityResult, loadData and
 * the response handler. While userId is "-1" the chart plots one series; otherwise it plots two
 * series, one per numeric column. The same rows always feed the table below the chart.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.BarChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAnalyseCatergyChoiceActivity;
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
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * onClick receives every tap registered in initView. onActivityResult handles the replies from the
 * category and person pickers.
 */
public class CustomerManageAnalyseCatergyResultActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleText,backText,analyseText,remarkText,remarkValueText,topText;
    private ImageView choiceIcon;
    private TextView startDateText,endDateText;
    private LinearLayout startDateLayout,endDateLayout,remarkLayout,remarkValueLayout;

    private BarChart chart;
    private MyListView listView;
    private ScrollView scrollView;

    /**
     * Request code for the category-level picker; onActivityResult matches on it to read the
     * "type" extra.
     */
    private final int requestCodeChoice = 11;
    /**
     * Request code for the person picker; onActivityResult matches on it to read "username" and
     * "userid".
     */
    private final int requestCodePerson = 12;
    //客户类别：1-大分类;2-中分类;3-小分类
    private int type = 1;
    //统计人员:-1全部人员，否则为选择的某个人员
    private String userId = "-1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customermanage_analyse_catergy_result;
    }

    @Override
    protected void initView() {
        // Tints the system status bar with the title colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        topText = (TextView) findViewById(R.id.customermanage_analyse_catergy_result_tv_top_text);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        remarkValueText = (TextView) findViewById(R.id.include_analyse_time_tv_remark_value);
        remarkText = (TextView) findViewById(R.id.include_analyse_time_tv_remark_text);
        startDateText = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
        endDateText = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
        analyseText = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);

        remarkValueLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_remark_value);
        startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
        remarkLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_remark);

        chart = (BarChart) findViewById(R.id.customermanage_analyse_catergy_result_chart);
        listView = (MyListView) findViewById(R.id.customermanage_analyse_catergy_result_listview);
        scrollView = (ScrollView) findViewById(R.id.customermanage_analyse_catergy_result_sv);

        // The comparison row is hidden by default in the shared layout and is shown on this
        // screen.
        remarkLayout.setVisibility(View.VISIBLE);
        backText.setVisibility(View.VISIBLE);
        // Every clickable view gets a listener built around this activity, and the click itself is
        // handled by id in onClick.
        backText.setOnClickListener(new ActivityClickListener(this));
        analyseText.setOnClickListener(new ActivityClickListener(this));
        choiceIcon.setVisibility(View.VISIBLE);
        choiceIcon.setOnClickListener(new ActivityClickListener(this));
        remarkValueLayout.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.customer_analyse_customercatergy_text);
        remarkText.setText(R.string.compare_text);

        //chart初始化
        chart.setNoDataText(context.getString(R.string.no_data));
        // The chart shows this text and colour until the first successful response supplies bars.
        chart.setNoDataTextColor(ContextCompat.getColor(context,R.color.location_hint_color));

        // The header names the big category because type starts at 1; onActivityResult rebuilds it
        // when the level changes.
        topText.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+context.getString(R.string.customer_type_big_hint));
        // The range defaults to the first day of the current year through today, and both ends are
        // sent as this display text.
        startDateText.setText(AppUtils.getYear()+"-"+"01"+"-"+"01");
        endDateText.setText(AppUtils.getToday());
        // Loads data immediately so the screen is filled on open, without waiting for the analyse
        // button.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked. The result code is ignored, so
        // any returned intent triggers a reload.
        if( requestCode == requestCodeChoice && data!=null){
            remarkValueText.setText("");
            // A missing extra falls back to level 1 (big category).
            type = data.getIntExtra("type",1);
            // Changing the level clears the chosen person, so the reload returns to the
            // single-series layout.
            userId = "-1";
            // Only levels 1, 2 and 3 have a header. Any other value leaves the previous header
            // text in place.
            if(type ==1 ){
                topText.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+context.getString(R.string.customer_type_big_hint));
            }else if(type == 2){
                topText.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+context.getString(R.string.customer_type_middle_hint));
            }else if(type ==3 ){
                topText.setText(context.getString(R.string.customer_analyse_top_text1)+context.getString(R.string.customer)+context.getString(R.string.customer_analyse_top_text2)+"     "+context.getString(R.string.customer_type_small_hint));
            }
            loadData();
        }else if( requestCode == requestCodePerson && data!=null){
            remarkValueText.setText(data.getStringExtra("username"));
            userId = data.getStringExtra("userid");
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_analyse_time_tv_analyse:
                // When AppUtils.isDateEarlier returns true for (start, end), a toast is shown and
                // no request is sent.
                if(AppUtils.isDateEarlier(startDateText.getText().toString(),endDateText.getText().toString())){
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadData();
                break;
            case R.id.include_topbar_iv_choice: {
                Intent intent = new Intent(context, CustomerAnalyseCatergyChoiceActivity.class);
                // Flag 1 is passed to the choice screen, and its reply arrives under
                // requestCodeChoice.
                intent.putExtra("flag", 1);
                startActivityForResult(intent,requestCodeChoice);
                break;
            }
            case R.id.include_analyse_time_ll_remark_value: {
                Intent intent = new Intent(context, SelectPersonActivity.class);
                // Flag 16 is passed to the person picker, and its reply arrives under
                // requestCodePerson.
                intent.putExtra("flag", 16);
                startActivityForResult(intent, requestCodePerson);
                break;
            }
            case R.id.include_analyse_time_ll_startdate:
                // The picker always opens at the current time, not at the date already shown.
                // Choosing a date only updates the text, and the reload waits for the analyse
                // button.
                YmdPickerDialog startDatePicker = new YmdPickerDialog(context,
                        System.currentTimeMillis());
                startDatePicker.setDateSetListener((dialog, timestamp) -> startDateText.setText(AppUtils.formatDate(timestamp)));
                startDatePicker.show();
                break;
            case R.id.include_analyse_time_ll_enddate:
                YmdPickerDialog endDatePicker = new YmdPickerDialog(context,
                        System.currentTimeMillis());
                endDatePicker.setDateSetListener((dialog, timestamp) -> endDateText.setText(AppUtils.formatDate(timestamp)));
                endDatePicker.show();
                break;
        }
    }

    /**加载数据
     */
    private void loadData() {
        // Without a network no request is made and the existing chart and table stay as they are.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The report kind is fixed at "12" and gid at "0". Only typeOfType, uid and the two
            // dates vary between calls.
            params.put("type", "12");
            params.put("typeOfType",String.valueOf(type));
            params.put("uid",userId);
            params.put("gid","0");
            params.put("start_date",startDateText.getText().toString());
            params.put("end_date",endDateText.getText().toString());
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted into a single header value in browser-compatible style
            // and sent with the post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.biBaseUrl + ApiUrls.webCustomerReportUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // 请求结束，关闭loading
                            AppUtils.dismissDialog(mProgressDialog);
                            // After dismissing the progress dialog, any requests still tied to
                            // this context are cancelled.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Shows the progress dialog for the duration of the request; onFinish
                            // dismisses it.
                            AppUtils.showDialog(mProgressDialog,
                                    CustomerManageAnalyseCatergyResultActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Parsing runs only for HTTP 200 and a response that JsonDataParser
                            // accepts. Otherwise the chart and table keep their previous contents.
                            if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                                // Row 0 is a header. Column 0 of each later row is the x-axis
                                // label, and columns 1 and 2 hold the values.
                                List<List<String>> rows = JsonDataParser.parseTableData(response);
                                // At least one data row beyond the header is needed to draw the
                                // chart.
                                if(rows.size() > 1){
                                    //x轴值
                                    List<String> labels = new ArrayList<>();
                                    //图例说明
                                    List<String> names = new ArrayList<>();
                                    //y轴值
                                    List<List<Float>> values = new ArrayList<>();

                                    // The "-1" value means all staff, and one value column is
                                    // read. Series names come from the header row.
                                    if("-1".equals(userId)){
                                        //name说明
                                        names.add(rows.get(0).get(1));
                                        List<Float> floatValues = new ArrayList<>();
                                        // The loop starts at 1 to skip the header row.
                                        for(int i=1;i<rows.size();i++){
                                            labels.add(rows.get(i).get(0));
                                            // An empty cell is plotted as 0.
                                            if(TextUtils.isEmpty(rows.get(i).get(1))) {
                                                floatValues.add(0f);
                                            } else {
                                                // Only the numeric prefix is kept. For example,
                                                // "12.5%[3]" cuts at "%[" to give 12.5, and "40[2]"
                                                // cuts at "[" to give 40. A plain "7" is parsed
                                                // whole. A prefix that is not a number makes
                                                // Float.parseFloat throw NumberFormatException.
                                                if(rows.get(i).get(1).contains("%[")){
                                                    floatValues.add(Float.parseFloat(rows.get(i).get(1).substring(0,rows.get(i).get(1).indexOf("%["))));
                                                }else if(rows.get(i).get(1).contains("[")){
                                                    floatValues.add(Float.parseFloat(rows.get(i).get(1).substring(0,rows.get(i).get(1).indexOf("["))));
                                                }else{
                                                    floatValues.add(Float.parseFloat(rows.get(i).get(1)));
                                                }
                                            }
                                        }
                                        values.add(floatValues);
                                    }else {
                                        //name说明
                                        names.add(rows.get(0).get(1));
                                        names.add(rows.get(0).get(2));
                                        List<Float> floatValues1 = new ArrayList<>();
                                        List<Float> floatValues2 = new ArrayList<>();
                                        for(int i=1;i<rows.size();i++){
                                            labels.add(rows.get(i).get(0));
                                            if(TextUtils.isEmpty(rows.get(i).get(1))) {
                                                floatValues1.add(0f);
                                            } else {
                                                if(rows.get(i).get(1).contains("%[")){
                                                    floatValues1.add(Float.parseFloat(rows.get(i).get(1).substring(0,rows.get(i).get(1).indexOf("%["))));
                                                }else if(rows.get(i).get(1).contains("[")){
                                                    floatValues1.add(Float.parseFloat(rows.get(i).get(1).substring(0,rows.get(i).get(1).indexOf("["))));
                                                }else{
                                                    floatValues1.add(Float.parseFloat(rows.get(i).get(1)));
                                                }
                                            }

                                            // Column 2 follows the same empty-cell and
                                            // prefix-cutting rules as column 1, building the
                                            // second series.
                                            if(TextUtils.isEmpty(rows.get(i).get(2))) {
                                                floatValues2.add(0f);
                                            } else {
                                                if(rows.get(i).get(2).contains("%[")){
                                                    floatValues2.add(Float.parseFloat(rows.get(i).get(2).substring(0,rows.get(i).get(2).indexOf("%["))));
                                                }else if(rows.get(i).get(2).contains("[")){
                                                    floatValues2.add(Float.parseFloat(rows.get(i).get(2).substring(0,rows.get(i).get(2).indexOf("["))));
                                                }else{
                                                    floatValues2.add(Float.parseFloat(rows.get(i).get(2)));
                                                }
                                            }
                                        }
                                        //y轴值
                                        values.add(floatValues1);
                                        values.add(floatValues2);
                                    }
                                    chart.setVisibility(View.VISIBLE);
                                    BarChartHelper barChartHelper = new BarChartHelper(chart,context);
                                    // Two value lists give a grouped chart with a legend. One list
                                    // gives a single series named from the header.
                                    if(values.size() == 2){
                                        barChartHelper.setMultiData(labels,values,names);
                                    }else{
                                        barChartHelper.setSingleData(labels,values.get(0),names.get(0));
                                    }
                                }else{
                                    // With only the header row, the chart is hidden, but the table
                                    // below is still filled.
                                    chart.setVisibility(View.GONE);
                                }

                                // A new adapter is built for every successful response, so the
                                // table always matches the latest rows, including the header row.
                                PlanAnalyseAdapter planAnalyseAdapter = new PlanAnalyseAdapter(context);
                                planAnalyseAdapter.setRows(rows);
                                listView.setAdapter(planAnalyseAdapter);
                                planAnalyseAdapter.notifyDataSetChanged();
                                // Jumps to the top first, then smooth-scrolls, so the refreshed
                                // chart is in view after the list grows.
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // 无网络
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
