/*
 * Shows a detail table of sales target completion for one quarter, either per department or per
 * person, and lets the user refilter it. initData turns the launch extras into queryType and a
 * "year,quarter" dateRange, sets the heading and loads the table. The filter icon opens
 * SalesManageTargetInfoChoiceActivity under request code 11, and onActivityResult changes either
 * the quarter or the query type before reloading. loadAnalyseData maps the quarter to its first
 * and last month and posts the query with the stored product id, token and cookies. It then fills
 * the list with the parsed rows. queryType and dateRange are the state that all three paths share.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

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

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售目标完成情况详细表格
 */
public class SalesManageTargetInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;                     // 标题栏标题
    private TextView backView;                      // 标题栏返回
    private ImageView choiceView;                   // 标题栏筛选
    private TextView topTitleView;                  // 顶部标题
    private MyListView listView;                    // 报表列表
    private ScrollView scrollView;                  // 滚动总视图

    /**
     * Request code for the filter screen. onActivityResult matches on this value only and ignores
     * the result code.
     */
    private final int requestCode = 11;             // 筛选代码
    /**
     * Every reader splits this on the comma and takes element 1, so it must always hold a comma,
     * for example "2024,2".
     */
    private String dateRange;                       // 年份和季度（格式：年,季度）
    /**
     * Stays at its default 0 unless the launch extras or the filter screen set it to 1. For any
     * other value, loadAnalyseData sends neither group nor user parameters.
     */
    private int queryType;                          // 查询类型 （0-部门数据 1-个人数据 默认0）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salesmanage_target_info;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        topTitleView = (TextView) findViewById(R.id.salesmanage_target_info_tv_top_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        choiceView = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        listView = (MyListView) findViewById(R.id.salesmanage_target_info_listview);
        scrollView = (ScrollView) findViewById(R.id.salesmanage_target_info_sv);

        backView.setVisibility(View.VISIBLE);
        choiceView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        choiceView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Uses views bound in initView, so this method relies on initView having run first.
        titleView.setText(R.string.sales_tergat);
        Intent intent = getIntent();
        int choiceFlag = intent.getIntExtra("choiceFlag", 0);
        int choicePersonFlag = intent.getIntExtra("choicePersonFlag", 0);
        String choiceDate = intent.getStringExtra("choiceDate");
        // Person flags 3, 4 and 5 switch to per-person data. Any other value, including a missing
        // extra, keeps the department default 0.
        if (choicePersonFlag == 3 || choicePersonFlag == 4 || choicePersonFlag == 5) {
            queryType = 1;
        }
        // For flag 0, choiceDate must contain a "-". The text before the first "-" is the year,
        // and the text after it goes to AppUtils.getQuarter, whose number becomes the part after
        // the comma.
        if (choiceFlag == 0) {
            String seasonStr = choiceDate.substring(choiceDate.indexOf("-") + 1);
            int quarter = AppUtils.getQuarter(seasonStr);
            dateRange = choiceDate.substring(0, choiceDate.indexOf("-")) + "," + quarter;
        } else if (choiceFlag == 1) {
            // Flag 1 carries only a year, so the first quarter is assumed: "2024" becomes
            // "2024,1".
            dateRange = choiceDate + "," + 1;
        } else {
            // Any other flag must already arrive in "year,quarter" form and is used unchanged.
            dateRange = choiceDate;
        }
        if (queryType == 0) {
            // The heading reads year, year label, quarter, quarter label, then the group or
            // personal label, then the target label. Only the group-or-personal label differs
            // between the two query types.
            topTitleView.setText(dateRange.split(",")[0] + mContext.getString(R.string.year_text)
                    + dateRange.split(",")[1] + mContext.getString(R.string.season_text)
                    + mContext.getString(R.string.selfinfo_group) + mContext.getString(R.string.visit_tergat));
        } else {
            topTitleView.setText(dateRange.split(",")[0] + mContext.getString(R.string.year_text)
                    + dateRange.split(",")[1] + mContext.getString(R.string.season_text)
                    + mContext.getString(R.string.personal) + mContext.getString(R.string.visit_tergat));
        }
        loadAnalyseData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(mContext, SalesManageTargetInfoChoiceActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Leaving the filter screen by its back button returns no data. That case falls through to
        // super, and nothing is reloaded.
        if (requestcode == requestCode && data != null) {
            int choiceFlag = data.getIntExtra("choiceFlag", 0);
            // Flag 2 means a new quarter was picked. choiceData replaces dateRange entirely, and
            // queryType stays as it was.
            if (choiceFlag == 2) {
                dateRange = data.getStringExtra("choiceData");
                if (queryType == 0) {
                    topTitleView.setText(dateRange.split(",")[0] + mContext.getString(R.string.year_text)
                            + dateRange.split(",")[1] + mContext.getString(R.string.season_text)
                            + mContext.getString(R.string.selfinfo_group) + mContext.getString(R.string.visit_tergat));
                } else if (queryType == 1) {
                    topTitleView.setText(dateRange.split(",")[0] + mContext.getString(R.string.year_text)
                            + dateRange.split(",")[1] + mContext.getString(R.string.season_text)
                            + mContext.getString(R.string.personal) + mContext.getString(R.string.visit_tergat));
                }
            } else {
                // Any other flag is taken as the new query type (0 department, 1 person).
                // dateRange is kept, so the same quarter is reloaded under the other grouping.
                queryType = data.getIntExtra("choiceFlag", 0);
                if (queryType == 0) {
                    topTitleView.setText(dateRange.split(",")[0] + mContext.getString(R.string.year_text)
                            + dateRange.split(",")[1] + mContext.getString(R.string.season_text)
                            + mContext.getString(R.string.selfinfo_group) + mContext.getString(R.string.visit_tergat));
                } else if (queryType == 1) {
                    topTitleView.setText(dateRange.split(",")[0] + mContext.getString(R.string.year_text)
                            + dateRange.split(",")[1] + mContext.getString(R.string.season_text)
                            + mContext.getString(R.string.personal) + mContext.getString(R.string.visit_tergat));
                }
            }
            // The reload runs after either branch, so the heading and the table always change
            // together.
            loadAnalyseData();
        } else {
            super.onActivityResult(requestcode, resultcode, data);
        }
    }

    /**
     * 获取报表数据
     */
    private void loadAnalyseData() {
        // Without a network only a toast is shown, and the list keeps whatever it showed before.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // Department queries send group_id "0" with get_type "1"; person queries send user_id
            // "-1" with get_type "2".
            if (queryType == 0) {
                params.put("group_id", "0");
                params.put("get_type", "1");
            } else if (queryType == 1) {
                params.put("user_id", "-1");
                params.put("get_type", "2");
            }
            String[] ss = dateRange.split(",");
            String year = ss[0];
            String season = ss[1];
            // Each quarter maps to its three months, so "2024,3" gives start_date 2024-07 and
            // end_date 2024-09. A quarter other than 1 to 4 sends no date range at all.
            if ("1".equals(season)) {
                params.put("start_date", year + "-01");
                params.put("end_date", year + "-03");
            } else if ("2".equals(season)) {
                params.put("start_date", year + "-04");
                params.put("end_date", year + "-06");
            } else if ("3".equals(season)) {
                params.put("start_date", year + "-07");
                params.put("end_date", year + "-09");
            } else if ("4".equals(season)) {
                params.put("start_date", year + "-10");
                params.put("end_date", year + "-12");
            }
            params.put("web", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly,
            // with no separator.
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);
            // Stored cookies are formatted into request headers by the Apache browser-compatible
            // cookie spec and passed with the post.
            CookieSpecBase base = new BrowserCompatSpec();
            List<Cookie> list = new PersistentCookieStore(mContext).getCookies();
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.salesTargetDetailReportUrl,
                    base.formatCookies(list), params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            // Runs on success or failure: it dismisses the progress dialog shown
                            // in onStart and cancels every request still tied to this context.
                            AppUtils.dismissDialog(SalesManageTargetInfoActivity.this.mProgressDialog);
                            SalesManageTargetInfoActivity.this.mAsyncHttpClient
                                    .cancelRequests(SalesManageTargetInfoActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(SalesManageTargetInfoActivity.this.mProgressDialog,
                                    SalesManageTargetInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The table changes only when the status is 200 and the body passes
                            // JsonDataParser.isResultOk. Otherwise the earlier rows stay on
                            // screen.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<List<String>> rowsList = JsonDataParser.parseTableData(response);
                                    // A new adapter is built for each load, so rows from an
                                    // earlier query are not mixed in.
                                    PlanAnalyseAdapter adapter =
                                            new PlanAnalyseAdapter(SalesManageTargetInfoActivity.this.mContext);
                                    adapter.setRows(rowsList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // After the new rows are set, the outer scroll view is reset
                                    // to the top, first at once and then smoothly.
                                    scrollView.scrollTo(0, 0);
                                    scrollView.smoothScrollTo(0, 0);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
