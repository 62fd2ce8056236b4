package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 找应用-审批界面
 */
public class ApplyActivity extends BaseActivity {

    private TextView titleView; // 标题
    private MyListView listView; // 申请的列表

    private ApplyTableAdapter adapter;
    /**
     * Parallel to typeIds: the row at index i belongs to the type at typeIds index i. Every loader
     * finds rows through typeIds.indexOf, so both lists must always be cleared and rebuilt
     * together.
     */
    private List<TableItemBean> tableItems; // 申请类型列表
    private List<String> typeIds = new ArrayList<>(); // 申请类型ID
    /**
     * Cleared in the type request's onFinish, after success or failure alike, so onResume
     * refreshes only once the first attempt has completed.
     */
    private boolean firstLoad = true; // 是否首次加载

    /**
     * This screen runs inside ApprovalActivity, so back is handed to that parent instead of
     * finishing this child. Any other parent would throw ClassCastException here.
     */
    @Override
    public void onBackPressed() {
        //返回主界面
        ((ApprovalActivity) getParent()).returnToMain();
    }

    @Override
    protected void onResume() {
        // Refreshes only once the types are known, because both loaders address rows by their
        // position in typeIds. The first load is left to initData.
        if (!firstLoad && typeIds.size() != 0) {
            loadReadStatus();
            loadItemCounts();
        }
        super.onResume();
    }

    /**
     * 获取申请类型
     */
    private void loadApplyTypes() {
        // Without a network nothing is requested, the list stays as it was, and no message is
        // shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "36"); // 申请类型
            params.put("isOrder", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs on success and on failure, so from here on onResume may
                            // refresh.
                            firstLoad = false;
                            mAsyncHttpClient.cancelRequests(context, true); // 取消请求
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) { // 服务器处理成功
                                if (JsonDataParser.isResultOk(response)) { // 表示服务器请求成功
                                    // remark holds the type ids as a comma-separated string. For
                                    // example, "1,2,12" gives three rows in that order.
                                    // String.split drops trailing empty entries, so "1,2," yields
                                    // two ids.
                                    String data = JsonDataParser.getDataString(response, "remark");
                                    // Both lists are cleared before refilling to keep the index
                                    // pairing. If remark is empty they stay empty and the adapter
                                    // is not touched.
                                    typeIds.clear();
                                    tableItems.clear();

                                    if (!TextUtils.isEmpty(data)) {
                                        if (data.contains(",")) { // 多个type
                                            String[] typesArray = data.split(",");
                                            Collections.addAll(typeIds, typesArray);
                                        } else { // 只有一个type
                                            typeIds.add(data);
                                        }
                                    }

                                    // One placeholder row per id, so every index exists before the
                                    // count and unread responses arrive. loadItemCounts later
                                    // swaps in the server's bean at the same index.
                                    if (typeIds.size() != 0) {
                                        for (int i = 0; i < typeIds.size(); i++) {
                                            TableItemBean item = new TableItemBean("", typeIds.get(i), "0", 0);
                                            tableItems.add(item);
                                        }

                                        adapter.setItems(tableItems);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // These two requests run concurrently and may finish in
                                        // either order. loadItemCounts replaces whole beans, so a
                                        // row's read_count ends up as set by whichever response
                                        // lands last.
                                        loadReadStatus();
                                        loadItemCounts();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 获取各申请类型的列表数据
     */
    private void loadItemCounts() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("compid", mSharedPreferencesHelper.getString("compid"));
            params.put("pageNo", "1");
            // The large page size lets one request return every entry; only page 1 is ever read.
            params.put("pageSize", "999999");
            params.put("reddot", "1");
            params.put("review_dot", "1");
            params.put("reply_dot", "1");
            params.put("status", "1");
            params.put("manager", "1");
            params.put("islookuid", "1");
            params.put("come_from", "0");
            params.put("type", "1");
            params.put("data_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true); // 取消请求
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) { // 服务器处理成功
                                if (JsonDataParser.isResultOk(response)) { // 表示服务器请求成功
                                    List<TableItemBean> tableListItems = JsonUtils.parsePaginationData(response, TableItemBean.class);
                                    if (tableListItems.size() != 0) {
                                        for (int i = 0; i < tableListItems.size(); i++) {
                                            // Entries whose table_id is not among typeIds are
                                            // ignored. A duplicated id only updates its first row,
                                            // since indexOf returns the first match.
                                            if (typeIds.contains(tableListItems.get(i).table_id)) {
                                                int index = typeIds.indexOf(tableListItems.get(i).table_id);
                                                TableItemBean item = tableListItems.get(i);
                                                // Replaces the placeholder outright, including its
                                                // read_count.
                                                tableItems.set(index, item);
                                            }
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 获取新增未读数量
     */
    private void loadReadStatus() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("status_str", "-3,-1,0,1,2,4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.applyCountUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true); // 取消请求
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) { // 服务器处理成功
                                if (JsonDataParser.isResultOk(response)) { // 表示服务器请求成功
                                    // Each block maps one type id to its pair of counters. A row
                                    // gets read_count 1 if either its unread or its new count is
                                    // above zero, else 0. Ids without a block here keep their
                                    // read_count.
                                    ReadCountBean readCountBean = JsonDataParser.parseUnreadPushCounts(response);
                                    if (readCountBean != null) {
                                        if (typeIds.contains("1")) {
                                            int index = typeIds.indexOf("1");
                                            TableItemBean item = tableItems.get(index);
                                            if (readCountBean.getHolidayUnreadCount() > 0 || readCountBean.getHolidayNewCount() > 0) {
                                                item.read_count = 1;
                                            } else {
                                                item.read_count = 0;
                                            }

                                            tableItems.set(index, item);
                                        }

                                        if (typeIds.contains("2")) {
                                            int index = typeIds.indexOf("2");
                                            TableItemBean item = tableItems.get(index);
                                            if (readCountBean.getRequestUnreadCount() > 0 || readCountBean.getRequestNewCount() > 0) {
                                                item.read_count = 1;
                                            } else {
                                                item.read_count = 0;
                                            }

                                            tableItems.set(index, item);
                                        }

                                        if (typeIds.contains("3")) {
                                            int index = typeIds.indexOf("3");
                                            TableItemBean item = tableItems.get(index);
                                            if (readCountBean.getTravelUnreadCount() > 0 || readCountBean.getTravelNewCount() > 0) {
                                                item.read_count = 1;
                                            } else {
                                                item.read_count = 0;
                                            }

                                            tableItems.set(index, item);
                                        }

                                        if (typeIds.contains("4")) {
                                            int index = typeIds.indexOf("4");
                                            TableItemBean item = tableItems.get(index);
                                            if (readCountBean.getPayoutUnreadCount() > 0 || readCountBean.getPayoutNewCount() > 0) {
                                                item.read_count = 1;
                                            } else {
                                                item.read_count = 0;
                                            }

                                            tableItems.set(index, item);
                                        }

                                        // Overtime uses id 12 here, matching
                                        // ApplyInfoYearActivity, which sends its type 5 as
                                        // review_type 12.
                                        if (typeIds.contains("12")) {
                                            int index = typeIds.indexOf("12");
                                            TableItemBean item = tableItems.get(index);
                                            if (readCountBean.getOvertimeUnreadCount() > 0 || readCountBean.getOvertimeNewCount() > 0) {
                                                item.read_count = 1;
                                            } else {
                                                item.read_count = 0;
                                            }

                                            tableItems.set(index, item);
                                        }

                                        if (typeIds.contains("6")) {
                                            int index = typeIds.indexOf("6");
                                            TableItemBean item = tableItems.get(index);
                                            if (readCountBean.getAddUnreadCount() > 0 || readCountBean.getAddNewCount() > 0) {
                                                item.read_count = 1;
                                            } else {
                                                item.read_count = 0;
                                            }

                                            tableItems.set(index, item);
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.apply);
        // initView must already have created tableItems and the adapter, because the response
        // callbacks use both.
        loadApplyTypes();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (MyListView) findView(R.id.apply_listview);
        tableItems = new ArrayList<>();
        adapter = new ApplyTableAdapter(context, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply; // 设置布局文件
    }

}
