/*
 * Shows the user's salary slips as a paged list with pull-to-refresh and load-more. loadPage posts
 * the page number with a page size of 10. Its typePage argument is 0 for the first load, 1 for the
 * next page and 2 for a refresh. The loading field is false while a request is in flight, and
 * onRefresh and onLoadMore do nothing until onFinish sets it back to true. onLoadMore advances
 * currentPage before sending, and rollbackPage undoes that on failure. When there are no slips,
 * the same adapter shows the one-line emptyList, and tapping a row opens SalaryInfoActivity for
 * that slip.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 工资单列表
 *
 */
public class SalaryListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    private TextView titleText, backText;
    private XListView listView;
    private AnnouncementAdapter adapter;
    // 工资单列表
    private List<SalaryRecord> salaryLogs = null;
    /**
     * A single "no data" string, shown through the same adapter when salaryLogs is empty.
     */
    private List<String> emptyList = null;
    // 当前默认加载第一页
    private int currentPage = 1;
    // 总页数，默认一页
    private int totalPages = 1;
    // 防止多次发送请求
    private boolean loading = true;

    /**
     * 没有更多的消息
     */
    private final int noMoreMessage = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salary_list;
    }

    @Override
    protected void initView() {
        // 使状态栏透明
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);

        listView = (XListView) findView(R.id.salary_list_listview);

        titleText.setText(R.string.salary_text);

        salaryLogs = new ArrayList<SalaryRecord>();
        emptyList = new ArrayList<String>();
        emptyList.add(getString(R.string.no_data));
        adapter = new AnnouncementAdapter(context, listView);

        backText.setVisibility(View.VISIBLE);

        backText.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);// 设置加载更多
        listView.setXListViewListener(SalaryListActivity.this);
        listView.setOnItemClickListener(new ItemClickListener(SalaryListActivity.this));
    }

    @Override
    protected void initData() {
        loadPage(currentPage, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View position, int i, long id) {
        // Position 0 is skipped and rows are read at i - 1, so tapping position 3 opens
        // salaryLogs.get(2). The size check stops taps on the "no data" row, because salaryLogs is
        // empty then.
        if (i > 0 && salaryLogs.size() != 0) {
            Intent intent = new Intent(context, SalaryInfoActivity.class);
            intent.putExtra("log_id", salaryLogs.get(i - 1).log_id);// 传入log_id
            intent.putExtra("salary_id", salaryLogs.get(i - 1).salary_id);// 传入salary_id
            context.startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        if (loading) {
            // A refresh always asks for page 1. On success, the typePage 2 branch resets
            // currentPage to 1 and totalPages.
            loadPage(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            // currentPage is advanced before the request. For example, with 2 of 3 pages loaded,
            // page 3 is requested. At 3 of 3 the handler shows "no more data" and stops the footer
            // instead.
            if (currentPage + 1 <= totalPages) {
                currentPage = currentPage + 1;
                loadPage(currentPage, 1);
            } else {
                mHandler.sendEmptyMessage(noMoreMessage);
            }
        }
    }

    /**
     * 加载完成时恢复控件状态
     */
    private void onLoadComplete() {
        // Both indicators are stopped whichever one was active, and the refresh time is stamped.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 检测空数据
     */
    private void showEmptyState() {
        // Only replaces the list when salaryLogs is empty. If a load-more fails while rows exist,
        // they stay shown.
        if (salaryLogs.size() == 0) {
            adapter.setData(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessage) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                onLoadComplete();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 加载失败时回滚页数
     */
    private void rollbackPage(int typePage) {
        // Only load-more advances currentPage, so only typePage 1 undoes it. For example, a failed
        // request for page 3 returns currentPage to 2.
        if (typePage == 1) {
            // 假如失败就回滚
            currentPage = currentPage - 1;
        }
        // 检测空数据
        showEmptyState();
    }

    /**
     * 获取工资单列表
     *
     * @param page     当前页
     * @param typePage 加载时页面状态
     */
    private void loadPage(final int page, final int typePage) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Blocks further refresh and load-more calls until onFinish.
            loading = false;
            RequestParams params = new RequestParams();
            params.put("queryType", "2");
            params.put("userId", mSharedPreferencesHelper.getString("user_id"));
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");// 当前客户端版本
            params.put("productid", "1");
            params.put("token", mSharedPreferencesHelper.getString("token"));

            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.salaryUserListUrl,
                    specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            // The progress dialog is only for the first load. Pull actions already
                            // show the list's own indicators.
                            if (typePage == 0) {// 只有刚进来时才显示加载框
                                AppUtils.showDialog(mProgressDialog, SalaryListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            onLoadComplete();
                            // Re-enables onRefresh and onLoadMore once this request has finished.
                            loading = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(json)) {
                                    List<SalaryRecord> temp = JsonUtils.parseDataArray(json, SalaryRecord.class);
                                    if (temp.size() != 0) {
                                        // The next page is appended to salaryLogs, the list last
                                        // given to setData, without re-attaching the adapter.
                                        if (typePage == 1) {// 下一条
                                            salaryLogs.addAll(temp);
                                            adapter.notifyDataSetChanged();
                                        } else {// 第一页或刷新
                                            currentPage = 1;
                                            // totalPages is only updated from the first-load and
                                            // refresh responses, which then bound onLoadMore.
                                            totalPages = JsonDataParser.getPageAmount(json);
                                            salaryLogs.clear();
                                            // The list is replaced by the new page and the adapter
                                            // is re-attached, which puts the list back at its
                                            // first rows.
                                            salaryLogs = temp;
                                            adapter.setData(salaryLogs);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (typePage == 1) {// 加载下一页
                                            // An empty next page undoes the increment without a
                                            // message, so the same page is asked for again next
                                            // time.
                                            currentPage = currentPage - 1;
                                        } else {// 第一页或刷新
                                            currentPage = 1;
                                            // An empty first page or refresh clears the rows and
                                            // switches to the "no data" row.
                                            salaryLogs.clear();
                                            // 检测空数据
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    rollbackPage(typePage);
                                }
                            } else {
                                rollbackPage(typePage);
                            }
                            super.onSuccess(statusCode, json);
                        }

                        @Override
                        public void onFailure(Throwable e, String content) {
                            // Both failure callbacks roll back exactly like a non-OK response.
                            rollbackPage(typePage);
                            super.onFailure(e, content);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject json) {
                            rollbackPage(typePage);
                            super.onFailure(e, json);
                        }
                    });
        } else {
            // No request was sent, so onFinish will not run. The indicators are stopped here, and
            // loading stays true because it was never set to false.
            rollbackPage(typePage);
            onLoadComplete();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

}
