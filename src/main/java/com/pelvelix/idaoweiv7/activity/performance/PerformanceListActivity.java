/*
 * Shows performance results grouped by rule for one month or one year, filtered by department and
 * a pass status. loadRuleList fetches the rule list and marks the first rule as loaded and
 * expanded. The adapter then calls back into toggleRule, loadNextPage, reloadRule and openDetail.
 * Before each per-rule request, that rule's entry in pageIndexMap is raised by one, and
 * rollbackPage lowers it again on every failure path, so a failed request leaves the index on the
 * last page shown. requestIdle is shared by all request handlers and keeps loadNextPage and
 * toggleRule from starting a load while another is running.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 绩效列表
 */
public class PerformanceListActivity extends BaseActivity {

    /**
     * Scrolled back to the top after each successful rule list load.
     */
    @BindView(R.id.performance_list_scrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.performance_list_tv_choice)
    TextView tvChoice;
    @BindView(R.id.performance_list_tv_month)
    TextView tvMonth;
    @BindView(R.id.performance_list_tv_year)
    TextView tvYear;
    /**
     * Shown in place of the list when the server returns no rules or a result that is not ok.
     */
    @BindView(R.id.performance_list_tv_empty)
    TextView tvEmpty;
    @BindView(R.id.performance_list_recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initData, but attached to recyclerView only once the first non-empty rule list
     * arrives.
     */
    private PerformanceListAdapter adapter;
    /**
     * Index into the performance_list_choice_qualified string array, sent to the server as "pass";
     * reset to 0 whenever the month/year mode changes.
     */
    private int qualified; // 合格筛选下标
    /**
     * Holds the current year-month in monthly mode, the current year in yearly mode, or whatever
     * value the choice screen returns.
     */
    private String date;   // 年月或年
    /**
     * Lets onActivityResult recognise results coming back from PerformanceListChoiceActivity.
     */
    private final int requestCode = 12;
    private String groupName;   // 部门名称
    /**
     * "-1" stands for all departments; onActivityResult leaves the department name out of the
     * label for it.
     */
    private String groupId = "-1";  // 部门id
    private int type = 1;   // 1-月，2-年
    /**
     * Starts false, so adapter-driven loads are ignored until the first request finishes or a
     * choice result arrives. Per-rule requests set it false when they start, and every onFinish
     * sets it back to true.
     */
    private boolean requestIdle = false; // 防止重复请求
    private List<PerformanceRuleBean> ruleList = new ArrayList<>();
    /**
     * A value of 0 means no page has been loaded for that rule yet; the first rule of each list
     * starts at 1.
     */
    private Map<String, Integer> pageIndexMap = new HashMap<>();        // 当前页数<rule_id, pageIndex>
    /**
     * Filled from each rule's pageAmount in the rule list response, and used as the upper bound
     * when paging.
     */
    private Map<String, Integer> pageAmountMap = new HashMap<>();       // 总页数<rule_id, pageAmount>

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_list;
    }

    /**
     * Sets the default filter (current year-month, all departments), creates the adapter and
     * fetches the rules. It writes to tvChoice, so it needs the views already bound.
     */
    @Override
    protected void initData() {
        groupName = mContext.getString(R.string.all);
        // 初始化筛选条件
        String tvChoiceStr = AppUtils.getYearMonth() + "  " + groupName;
        tvChoice.setText(tvChoiceStr);
        date = AppUtils.getYearMonth();
        // 设置适配器
        adapter = new PerformanceListAdapter(mContext, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        loadRuleList();
    }

    @Override
    protected void initView() {
        // Must run before any of the @BindView fields are used.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @OnClick({R.id.performance_list_tv_back, R.id.performance_list_iv_choice, R.id.performance_list_tv_month, R.id.performance_list_tv_year})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.performance_list_tv_back:
                finish();
                break;
            case R.id.performance_list_iv_choice:
                // 筛选
                Intent intent = new Intent(mContext, PerformanceListChoiceActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("group_name", groupName);
                intent.putExtra("date", date);
                intent.putExtra("qualified", qualified);
                intent.putExtra("type", type);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.performance_list_tv_month:
                // Tapping the tab that is already active does nothing. Switching modes swaps the
                // pressed and normal styles, replaces the date with the new mode's current value,
                // resets department and pass filter to their defaults, and reloads.
                if (type != 1) {
                    type = 1;
                    tvMonth.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                    tvMonth.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                    tvYear.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                    tvYear.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    // 初始化筛选条件
                    date = AppUtils.getYearMonth();
                    groupName = mContext.getString(R.string.all);
                    groupId = "-1";
                    qualified = 0;
                    tvChoice.setText(date + "  " + groupName);
                    loadRuleList();
                }
                break;
            case R.id.performance_list_tv_year:
                if (type != 2) {
                    type = 2;
                    tvMonth.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                    tvMonth.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tvYear.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                    tvYear.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                    // 初始化筛选条件
                    date = AppUtils.getYear();
                    groupName = mContext.getString(R.string.all);
                    groupId = "-1";
                    qualified = 0;
                    tvChoice.setText(date + "  " + groupName);
                    loadRuleList();

                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code that carries data is applied, whatever its resultCode.
        if (requestCode == this.requestCode && data != null) {
            date = data.getStringExtra("date");
            groupId = data.getStringExtra("group_id");
            groupName = data.getStringExtra("group_name");
            qualified = data.getIntExtra("qualified", 0);
            StringBuilder sb = new StringBuilder();
            sb.append(date).append("  ");
            // With groupId "-1" the label reads "<date>  <pass label>"; otherwise it reads "<date>
            // <group>  <pass label>".
            if (!"-1".equals(groupId)) {
                sb.append(groupName).append("  ");
            }
            String tvChoiceStr = sb.append(getResources().
                    getStringArray(R.array.performance_list_choice_qualified)[qualified]).toString();
            tvChoice.setText(tvChoiceStr);
            // Opens the paging gate straight away; the reload's onFinish sets it again later.
            requestIdle = true;
            loadRuleList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches page 1 of the rule list for the current date, department, pass filter and mode. On a
     * non-empty result it rebuilds ruleList and both page maps, then shows the list.
     */
    private void loadRuleList() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("date", date);
            params.put("groupId", groupId);
            params.put("pass", String.valueOf(qualified));
            params.put("type", String.valueOf(type));
            // Always asks for page 1 with 20 records; further pages of each rule come from
            // loadRulePage.
            params.put("pageSize", "20");
            params.put("pageNo", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is sent as the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into one cookie header string for
            // the request.
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl + ApiUrls.performanceU2mByRuleUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PerformanceListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            requestIdle = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each finish, any other requests still tied to this context are
                            // cancelled.
                            mAsyncHttpClient.cancelRequests(PerformanceListActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int arg0, JSONObject response) {
                            if (arg0 == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<PerformanceRuleBean> dataList = JsonUtils.parseDataArray(response, PerformanceRuleBean.class);
                                    if (dataList.size() != 0) {
                                        // ruleList is cleared only when the new list has data, so
                                        // an empty result leaves the old rules in memory but
                                        // hidden.
                                        ruleList.clear();
                                        tvEmpty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        ruleList.addAll(dataList);
                                        // Example: with rules A, B and C, the indexes become A=1,
                                        // B=0 and C=0, and each pageAmount is copied from its
                                        // bean.
                                        for (int i = 0; i < ruleList.size(); i++) {
                                            pageAmountMap.put(ruleList.get(i).rule_id, ruleList.get(i).pageAmount);
                                            if (i == 0) {
                                                pageIndexMap.put(ruleList.get(i).rule_id, 1);
                                            } else {
                                                pageIndexMap.put(ruleList.get(i).rule_id, 0);
                                            }
                                        }
                                        // The first rule is treated as already holding page 1, so
                                        // toggling it only expands or collapses it, and paging
                                        // continues from page 2.
                                        ruleList.get(0).isLoad = true;
                                        ruleList.get(0).isExpand = true;
                                        adapter.setItems(ruleList);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // Jumps to the top at once, then issues a smooth scroll to
                                        // the same position.
                                        nestedScrollView.scrollTo(0, 0);
                                        nestedScrollView.smoothScrollTo(0, 0);
                                    } else {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                            super.onSuccess(arg0, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 加载指标的下一页数据
    public void loadNextPage(String ruleId, int position) {
        if (requestIdle) {
            int newPageIndex = pageIndexMap.get(ruleId) + 1;
            if (newPageIndex <= pageAmountMap.get(ruleId)) {
                // The index is advanced before the request is sent; rollbackPage reverses this if
                // the request fails.
                pageIndexMap.put(ruleId, newPageIndex);
                loadRulePage(newPageIndex, ruleId, position);
            } else {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 回滚当前页数
    private void rollbackPage(String ruleId) {
        // Lowers the index by exactly one, matching the single increment made before each per-rule
        // request; for example, 3 becomes 2.
        int newPageIndex = pageIndexMap.get(ruleId);
        pageIndexMap.put(ruleId, newPageIndex - 1);
    }

    /**
     * A rule that is already loaded just flips isExpand and refreshes that one row. An unloaded
     * rule, when idle, fetches its next page (index 0 becomes page 1). Example: with pageAmount 0,
     * 1 > 0, so nothing happens and no toast is shown.
     */
    public void toggleRule(PerformanceRuleBean rule, int position) {
        if (rule.isLoad) {
            if (rule.isExpand) {
                rule.isExpand = false;
            } else {
                rule.isExpand = true;
            }
            adapter.notifyItemChanged(position);
        } else {
            if (requestIdle) {
                int newPageIndex = pageIndexMap.get(rule.rule_id) + 1;
                if (newPageIndex <= pageAmountMap.get(rule.rule_id)) {
                    pageIndexMap.put(rule.rule_id, newPageIndex);
                    loadRulePage(newPageIndex, rule.rule_id, position);
                }
            }
        }
    }

    /**
     * A successful reload resets the index to 1 so that later loadNextPage calls continue from
     * page 2 of the new order.
     */
    public void reloadRule(String ruleId, int position, int order) {
        // This increment gives loadRule's failure paths something for rollbackPage to undo,
        // leaving the index unchanged on failure. Unlike the other loads, it is not gated by
        // requestIdle.
        pageIndexMap.put(ruleId, pageIndexMap.get(ruleId) + 1);
        loadRule(ruleId, position, order);
    }

    /**
     * Monthly mode opens the single record for member.data_id. Yearly mode opens the member's
     * per-month view, passing the year as date and flag 2.
     */
    public void openDetail(PerformanceMemberBean member) {
        if (type == 1) {
            Intent intent = new Intent(mContext, PerformanceInfoActivity.class);
            intent.putExtra("data_id", member.data_id);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PerformanceInfoMonthsActivity.class);
            intent.putExtra("name", member.username);
            intent.putExtra("group", member.groupname);
            intent.putExtra("user_id", member.user_id);
            intent.putExtra("date", date);
            intent.putExtra("flag", 2);
            startActivity(intent);
        }
    }

    // 加载指标的分页数据
    private void loadRulePage(int pageNo, final String ruleId, final int position) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before sending, so repeated taps cannot start a second page load.
            requestIdle = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("date", date);
            params.put("order", String.valueOf(ruleList.get(position).order));
            params.put("groupId", groupId);
            params.put("ruleId", ruleId);
            params.put("pass", String.valueOf(qualified));
            params.put("type", String.valueOf(type));
            params.put("pageSize", "20");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl + ApiUrls.performanceU2mOneRuleUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PerformanceListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            requestIdle = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(PerformanceListActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int arg0, JSONObject response) {
                            if (arg0 == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    PerformanceRuleBean ruleBean = JsonUtils.parseDataObject(response, PerformanceRuleBean.class);
                                    if (ruleBean != null) {
                                        // On success the page's members are appended to that
                                        // rule's monthObj, the rule is marked loaded and expanded,
                                        // and the whole list is refreshed.
                                        ruleList.get(position).isLoad = true;
                                        ruleList.get(position).isExpand = true;
                                        ruleList.get(position).monthObj.addAll(ruleBean.monthObj);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Null data, a result that is not ok, a non-200 status,
                                        // either failure callback and no network each call
                                        // rollbackPage, so exactly one of the paths undoes the
                                        // earlier increment.
                                        rollbackPage(ruleId);
                                    }
                                } else {
                                    rollbackPage(ruleId);
                                }
                            } else {
                                rollbackPage(ruleId);
                            }
                            super.onSuccess(arg0, response);
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            rollbackPage(ruleId);
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            rollbackPage(ruleId);
                            super.onFailure(arg0, arg1);
                        }
                    });
        } else {
            rollbackPage(ruleId);
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 按相反排序重新加载该指标的第一页数据
    private void loadRule(final String ruleId, final int position, int order) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            requestIdle = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", "1");
            params.put("date", date);
            params.put("groupId", groupId);
            if (order == 1) {
                params.put("order", "2");
            } else {
                params.put("order", "1");
            }
            params.put("ruleId", ruleId);
            params.put("pass", String.valueOf(qualified));
            params.put("type", String.valueOf(type));
            params.put("pageSize", "20");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl + ApiUrls.performanceU2mOneRuleUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PerformanceListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            requestIdle = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(PerformanceListActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int arg0, JSONObject response) {
                            if (arg0 == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    PerformanceRuleBean ruleBean = JsonUtils.parseDataObject(response, PerformanceRuleBean.class);
                                    if (ruleBean != null) {
                                        // The stored order flips only after a successful response,
                                        // and the members are replaced rather than appended, so
                                        // the rule shows the new sort from its first page.
                                        if (order == 1) {
                                            ruleList.get(position).order = 2;
                                        } else {
                                            ruleList.get(position).order = 1;
                                        }
                                        ruleList.get(position).monthObj.clear();
                                        pageIndexMap.put(ruleId, 1);
                                        ruleList.get(position).monthObj.addAll(ruleBean.monthObj);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // As in loadRulePage, every failure path rolls back,
                                        // undoing the increment made in reloadRule.
                                        rollbackPage(ruleId);
                                    }
                                } else {
                                    rollbackPage(ruleId);
                                }
                            } else {
                                rollbackPage(ruleId);
                            }
                            super.onSuccess(arg0, response);
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            rollbackPage(ruleId);
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            rollbackPage(ruleId);
                            super.onFailure(arg0, arg1);
                        }
                    });
        } else {
            rollbackPage(ruleId);
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
