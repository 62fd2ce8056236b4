/*
 * Shows a person's performance scores over time as a line chart plus a table, in one of two modes
 * chosen by the "flag" extra. In month mode (flag 0 or 2) it queries a month range for a user and
 * builds one row per month with sub-scores, plus a totals row. In detail mode (flag 1) it queries
 * one performance record and builds one row per day with per-indicator scores. The success handler
 * of loadPerformanceData turns the reply into one list of string rows, which feeds the chart, the
 * chart's tap handler and the table adapter; each score cell packs a record id and a score joined
 * by ";;;;".
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.LineChartHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;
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
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 绩效月份列表
 */
public class PerformanceInfoMonthsActivity extends BaseActivity {

    @BindView(R.id.performance_info_months_tv_back)
    TextView tvBack;//返回
    @BindView(R.id.performance_info_months_tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.performance_info_months_tv_user)
    TextView tvUser;
    @BindView(R.id.performance_info_months_ll_date)
    LinearLayout llDate;//选择日期层
    @BindView(R.id.include_analyse_time_tv_startdate)
    TextView tvStartdate;//开始日期
    @BindView(R.id.include_analyse_time_tv_enddate)
    TextView tvEnddate;//结束日期
    @BindView(R.id.performance_info_months_top_text)
    TextView tvTopText;//总分
    @BindView(R.id.performance_info_months_linechart)
    LineChart linechart;//折线图
    @BindView(R.id.performance_info_months_tv_linechart_line)
    TextView tvLinechartLine;//折线图下的线
    @BindView(R.id.performance_info_months_scrollable_panel)
    ScrollablePanel scrollablePanel;//数据展示列表
    @BindView(R.id.performance_info_months_scrollview)
    ScrollInterceptScrollView scrollview;
    @BindView(R.id.performance_info_months_listview)
    MyListView myListView;
    /**
     * Read once in initData; it also picks the request URL, the row layout, which rows are
     * plotted, the screen opened on tap and which table widget is filled. A value other than 0, 1
     * or 2 sets up nothing and never loads.
     */
    private int flag;//标识: 0、2=按月份查看绩效，其他=查看绩效详情
    private String userId;
    private String name;
    private String group;
    /**
     * Only set in detail mode. The tap handler takes month's text up to and including its first
     * '-' as a year prefix; with no '-' that prefix is empty.
     */
    private String dataId;//绩效id
    private String month;
    /**
     * Only shown in the top text in detail mode, never parsed.
     */
    private String behaviorScore;//行为指标得分，一级指标
    /**
     * Detail mode fills scrollablePanel with salesAdapter, month mode fills myListView with
     * planAdapter; each successful load creates a new adapter.
     */
    private SalesPanelAdapter salesAdapter;//自定义二维列表适配器
    private PlanAnalyseAdapter planAdapter;//自定义二维列表适配器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_info_months;
    }

    @Override
    protected void initView() {
        // Binding has to happen before anything reads the @BindView fields, which initData and the
        // click handler both do.
        ButterKnife.bind(this);

        //设置统一状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);//设置状态栏颜色
    }

    @Override
    protected void initData() {
        // user_id and name are read in every mode and the rest per mode; a missing extra is null,
        // and concatenating it puts the text "null" in the labels.
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",0);
        userId=intent.getStringExtra("user_id");
        name=intent.getStringExtra("name");

        // Mode 0 fills both dates with the current year-month and waits for the analyse button
        // instead of loading on open.
        if (flag == 0){
            tvTitle.setText(R.string.choice_title);
            group=intent.getStringExtra("group");
            llDate.setVisibility(View.VISIBLE);
            tvStartdate.setText(AppUtils.getYearMonth());
            tvEnddate.setText(AppUtils.getYearMonth());
            tvUser.setText(name+"【"+group+"】");
        } else if(flag == 1) {
            tvTitle.setText(R.string.performance);
            // Mode 1 loads at once for this record id and uses no date range.
            dataId = intent.getStringExtra("data_id");
            month=intent.getStringExtra("month");

            behaviorScore=intent.getStringExtra("behaviorScore");
            tvUser.setText(name+" "+month);
            tvTopText.setVisibility(View.VISIBLE);
            tvTopText.setText(context.getString(R.string.performance_info_indicator1) + context.getString(R.string.main_card_performance_all_score) + behaviorScore);
            loadPerformanceData();
        } else if (flag == 2){
            // "date" holds a year. For the current year the range runs from its first month to the
            // current month, otherwise over the whole year, e.g. year Y gives "Y-01" to "Y-12". A
            // null date throws at equals.
            String date = intent.getStringExtra("date");
            tvTitle.setText(R.string.choice_title);
            group=intent.getStringExtra("group");
            llDate.setVisibility(View.VISIBLE);

            if (date.equals(AppUtils.getYear())) {
                tvStartdate.setText(date + "-01");
                tvEnddate.setText(AppUtils.getYearMonth());
            } else {
                tvStartdate.setText(date + "-01");
                tvEnddate.setText(date + "-12");
            }
            tvUser.setText(name+"【"+group+"】");
            loadPerformanceData();
        }

    }

    @OnClick({R.id.performance_info_months_tv_back, R.id.include_analyse_time_ll_startdate, R.id.include_analyse_time_ll_enddate,
            R.id.include_analyse_time_tv_analyse})
    public void onViewClicked(View view) {
        // Both pickers open at the current time rather than at the shown date and only write the
        // chosen month back to the text view; nothing loads until analyse passes checkTime.
        switch (view.getId()) {
            //返回
            case R.id.performance_info_months_tv_back:
                finish();
                break;
            //开始时间
            case R.id.include_analyse_time_ll_startdate:
                YmPickerDialog dialog = new YmPickerDialog(context,System.currentTimeMillis());
                dialog.setYearMonthSetListener(new YmPickerDialog.OnYearMonthSetListener() {
                    @Override
                    public void onYearMonthSet(AlertDialog dialog1, long time) {
                        tvStartdate.setText(AppUtils.formatYearMonth(Long.valueOf(time)));
                    }
                });
                dialog.show();
                break;
            //结束时间
            case R.id.include_analyse_time_ll_enddate:
                YmPickerDialog dialog2 = new YmPickerDialog(context,System.currentTimeMillis());
                dialog2.setYearMonthSetListener(new YmPickerDialog.OnYearMonthSetListener() {
                    @Override
                    public void onYearMonthSet(AlertDialog dialog, long time) {
                        tvEnddate.setText(AppUtils.formatYearMonth(Long.valueOf(time)));
                    }
                });
                dialog2.show();
                break;
            //分析
            case R.id.include_analyse_time_tv_analyse:
                if (checkTime()){
                    loadPerformanceData();
                }
                break;
        }
    }

    /**
     * 选择日期之后，判断日期
     */
    private boolean checkTime() {
        // Works on the displayed texts. It returns false with a toast when isMonthEarlier(start,
        // end) is true or when getMonthsBetween gives more than 12, so a reload only runs for a
        // range that passes both checks.
        String start = tvStartdate.getText().toString();
        String end = tvEnddate.getText().toString();
        //开始日期不能晚于结束日期
        if (AppUtils.isMonthEarlier(start, end)){
            ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice,Toast.LENGTH_SHORT).show();
            return false;
        }

        if (AppUtils.getMonthsBetween(start,end)>12){
            ToastCompat.makeToast(context, R.string.performance_info_choice_text,Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 加载数据
     */
    private void loadPerformanceData() {
        // With no network only a toast appears, and whatever is already on screen stays.
        if (NetworkUtil.isNetworkAvailable(context)){
            RequestParams requestParams = new RequestParams();//请求参数
            String url=null;
            // Month mode sends the user and the shown range. Detail mode sends the record id and
            // asks for page 1 with at most 100 entries; later pages are never requested.
            if (flag == 0 || flag == 2){//查看绩效
                url= ApiUrls.siteBaseUrl + ApiUrls.performanceU2mUrl;
                requestParams.put("user_id", userId);//用户id
                requestParams.put("startmonth", tvStartdate.getText().toString());//开始时间
                requestParams.put("endmonth", tvEnddate.getText().toString());//结束时间
            }else {//查看绩效详情
                url= ApiUrls.siteBaseUrl + ApiUrls.performanceDateListUrl;
                requestParams.put("data_id", dataId);//绩效id
                requestParams.put("userId", userId);//用户id
                requestParams.put("pageNo","1");
                requestParams.put("pageSize","100");
            }
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");//客户端版本号
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token followed directly by modelid, with no separator.
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));//登录标示

            // Cookies from the persistent store are formatted into header form and sent with the
            // post.
            BrowserCompatSpec bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, bcs.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Closes the progress dialog opened in onStart and cancels any requests still
                    // tied to this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);

                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, PerformanceInfoMonthsActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    // The screen changes only when the status is 200 and JsonDataParser accepts
                    // the body; super.onSuccess runs either way.
                    if(statusCode==200) {
                        if (JsonDataParser.isSuccess(response)) {
                            // Row 0 is always the header. The chart loops start at 1 and the tap
                            // handler adds 1 to a point's index because of this offset.
                            List<List<String>> rows = new ArrayList<>();
                            if (flag == 0 || flag == 2) {//查看绩效
                                List<MonthlyPerformance> mbData = JsonUtils.parseDataArray(response,MonthlyPerformance.class);
                                List<String> rowFirst = new ArrayList<>();//标题行数据
                                rowFirst.add(context.getString(R.string.date));
                                rowFirst.add(context.getString(R.string.score));
                                rowFirst.add(context.getString(R.string.performance_info_achievement_score));
                                rowFirst.add(context.getString(R.string.performance_info_action_score));
                                rowFirst.add(context.getString(R.string.performance_info_other_score));
                                rows.add(rowFirst);
                                //合计数
                                double totlePer = 0;
                                double totleAch = 0;
                                double totleAcr = 0;
                                double totleOtr = 0;
                                for (int i = 0; i < mbData.size(); i++) {
                                    List<String> row = new ArrayList<>();
                                    row.add(mbData.get(i).month);
                                    // The score cell has the form "id;;;;score", e.g. "42;;;;85":
                                    // the chart plots 85 and a tap opens record 42.
                                    row.add(mbData.get(i).data_id + ";;;;" + mbData.get(i).per);
                                    row.add(mbData.get(i).achievemenScorePer);
                                    row.add(mbData.get(i).actionScorePer);
                                    row.add(mbData.get(i).otherScorePer);
                                    rows.add(row);
                                    totlePer += Double.parseDouble(mbData.get(i).per);
                                    totleAch += Double.parseDouble(mbData.get(i).achievemenScorePer);
                                    totleAcr += Double.parseDouble(mbData.get(i).actionScorePer);
                                    totleOtr += Double.parseDouble(mbData.get(i).otherScorePer);
                                }
                                List<String> row2 = new ArrayList<>();
                                row2.add(context.getString(R.string.goodstore_totle_text));
                                row2.add(AppUtils.formatDecimal(String.valueOf(totlePer)));
                                row2.add(AppUtils.formatDecimal(String.valueOf(totleAch)));
                                row2.add(AppUtils.formatDecimal(String.valueOf(totleAcr)));
                                row2.add(AppUtils.formatDecimal(String.valueOf(totleOtr)));
                                rows.add(row2);

                            } else { //查看绩效详情
                                // An empty page adds no rows at all, not even a header. Indicator
                                // column titles come from the first record only, so records with a
                                // different indicator count give rows of different lengths.
                                List<PerformanceSummary> mbData = JsonUtils.parsePaginationData(response,PerformanceSummary.class);
                                if (mbData.size()!=0) {

                                    List<String> rowFirst = new ArrayList<>();
                                    rowFirst.add(context.getString(R.string.date));
                                    rowFirst.add(context.getString(R.string.performance_info_behavior_indicator_score_hint));
                                    for (int i = 0; i < mbData.get(0).data_obj.datas.size(); i++) {
                                        rowFirst.add(mbData.get(0).data_obj.datas.get(i).name);
                                    }
                                    rows.add(rowFirst);

                                    for (int i = 0; i < mbData.size(); i++) {
                                        List<String> row = new ArrayList<>();
                                        String time = mbData.get(i).data_date;
                                        // Drops everything up to the first '-', so "Y-MM-DD" is
                                        // shown as "MM-DD"; the tap handler later puts the year
                                        // back.
                                        if (!TextUtils.isEmpty(time)&&time.contains("-")){
                                            time=time.substring(time.indexOf("-")+1,time.length());
                                        }
                                        row.add(time);
                                        row.add(mbData.get(i).data_id + ";;;;" + mbData.get(i).data_obj.todayScore);
                                        for (int j = 0; j < mbData.get(i).data_obj.datas.size(); j++) {
                                            // A gotscore that starts with "-10000" is shown as an
                                            // empty cell; any other value is copied as it is.
                                            if (mbData.get(i).data_obj.datas.get(j).gotscore.startsWith("-10000")){
                                                row.add("");
                                            }else {
                                                row.add(mbData.get(i).data_obj.datas.get(j).gotscore);
                                            }
                                        }
                                        rows.add(row);
                                    }
                                }
                            }

                            // Month mode always has a header and a totals row, so the chart shows
                            // even with no months; detail mode with no records has no rows and
                            // hides it.
                            if (rows.size() > 1) {
                                ArrayList<String> labels = new ArrayList<String>();//时间变量（X轴变量）
                                List<String> datas = new ArrayList<String>();//折线名称
                                List<Float> typeMb = new ArrayList<Float>();//图标数据变量
                                /**
                                 * 图表基线标识，Y轴数据有负数时为false，否则为true
                                 */
                                boolean isBaseZero = true;
                                // Detail mode plots every row after the header.
                                if (flag != 0 && flag != 2) {
                                    for (int i = 1; i < rows.size(); i++) {
                                        labels.add(rows.get(i).get(0));//X轴时间变量
                                        String mbValue = rows.get(i).get(1);//Y轴值
                                        //根据列表中数据取得要展示的数字
                                        String numberValue = "0";
                                        if (!TextUtils.isEmpty(mbValue)&&mbValue.contains(";;;;")){
                                            String[] datasSmall = mbValue.split(";;;;");
                                            numberValue = datasSmall[datasSmall.length-1];
                                        }
                                        //若Y轴数据有负数，则基线设置为false，否则为true
                                        if (numberValue.startsWith("-")){
                                            isBaseZero = false;
                                        }
                                        typeMb.add(Float.parseFloat(numberValue));
                                    }
                                } else {
                                    // Collects the header titles after the date column; only
                                    // datas.get(0), the score column title, is used later.
                                    for (int i = 1; i < rows.get(0).size(); i++) {
                                        datas.add(rows.get(0).get(i));
                                    }
                                    // Stops before the last row so the totals row is not plotted,
                                    // e.g. 3 months give 5 rows and i runs 1 to 3.
                                    for (int i = 1; i < rows.size() - 1; i++) {
                                        labels.add(rows.get(i).get(0));//X轴时间变量
                                        String mbValue = rows.get(i).get(1);//Y轴值
                                        //根据列表中数据取得要展示的数字
                                        String numberValue = "0";
                                        if (!TextUtils.isEmpty(mbValue)&&mbValue.contains(";;;;")){
                                            String[] datasSmall = mbValue.split(";;;;");
                                            numberValue = datasSmall[datasSmall.length-1];
                                        }
                                        //若Y轴数据有负数，则基线设置为false，否则为true
                                        if (numberValue.startsWith("-")){
                                            isBaseZero = false;
                                        }
                                        typeMb.add(Float.parseFloat(numberValue));
                                    }
                                }

                                //设置点击展示折线图点对应详情事件
                                linechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                                    @Override
                                    public void onValueSelected(Entry e, Highlight h) {
                                        //获取到点对应的position，因为rows还包含列表标题栏，所以以1占位
                                        int position = (int) e.getX()+1;

                                        //获取到rows中该行的数据
                                        String rowData = rows.get(position).get(1);
                                        String date = rows.get(position).get(0);
                                        if (!TextUtils.isEmpty(rowData)&&rowData.contains(";;;;")){
                                            String[] rowSmallData = rowData.split(";;;;");
                                            Intent intent;
                                            // Month mode passes only the record id. Detail mode
                                            // also passes the score and a full date, e.g. month
                                            // "Y-MM" and row date "MM-DD" give "Y-MM-DD".
                                            if(flag == 0||flag==2){
                                                intent = new Intent(context, PerformanceInfoActivity.class);
                                            }else{
                                                intent = new Intent(context, PerformanceInfoOtherIndicatorActivity.class);
                                                intent.putExtra("name",context.getString(R.string.performance_info_indicator1));
                                                intent.putExtra("flag",1);
                                                intent.putExtra("score",rowSmallData[1]);
                                                intent.putExtra("date",month.substring(0,month.indexOf("-") + 1)+date);
                                            }
                                            intent.putExtra("data_id",rowSmallData[0]);
                                            context.startActivity(intent);
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected() {

                                    }
                                });

                                linechart.setVisibility(View.VISIBLE);
                                tvLinechartLine.setVisibility(View.VISIBLE);
                                // A new helper is created over the same chart on each load, and
                                // the zero-base setting is applied before the data is set.
                                LineChartHelper lineChartHelper = new LineChartHelper(linechart, context);
                                lineChartHelper.setZeroBased(isBaseZero);
                                if (flag != 0 && flag != 2) {
                                    lineChartHelper.setSingleData(labels, typeMb, context.getString(R.string.score), ContextCompat.getColor(context, R.color.chart_left_color), 1);
                                } else {
                                    // datas.get(0) is header column 1, the same R.string.score
                                    // title that detail mode uses.
                                    lineChartHelper.setSingleData(labels, typeMb, datas.get(0), ContextCompat.getColor(context, R.color.chart_left_color), 1);
                                }
                            } else {
                                linechart.setVisibility(View.GONE);
                                tvLinechartLine.setVisibility(View.GONE);
                            }

                            // The other table widget is never hidden; flag does not change within
                            // one activity, so only one of the two ever becomes visible.
                            if (flag != 0 && flag != 2){
                                scrollablePanel.setVisibility(View.VISIBLE);
                                salesAdapter = new SalesPanelAdapter(context, true, "1",5);
                                salesAdapter.setRows(rows);
                                salesAdapter.setDate(month);
                                scrollablePanel.setPanelAdapter(salesAdapter);
                                scrollablePanel.notifyDataSetChanged();
                            }else {
                                myListView.setVisibility(View.VISIBLE);
                                planAdapter = new PlanAnalyseAdapter(context, true, "1",21);
                                planAdapter.setRows(rows);
                                myListView.setAdapter(planAdapter);
                                planAdapter.notifyDataSetChanged();
                            }

                            // Jumps to the top at once and also issues a smooth scroll to the top
                            // after the table refills.
                            scrollview.scrollTo(0, 0);//滑到顶部
                            scrollview.smoothScrollTo(0, 0);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any highlighted point when the screen comes back, e.g. after a tap opened another
        // screen.
        linechart.highlightValue(null);
    }
}
