/*
 * Screen where the user chooses how to handle one table record. initData reads the table id, data
 * id and status from the intent, wires the click listeners, shows the second-review action only
 * for certain statuses, then fetches the process list for the table. Tapping a fetched process
 * opens TableAddActivity for that process's table, passing the record's own ids along; the normal
 * entry opens TablePrcActivity instead. The second-review action posts the record to the server
 * and, when the server reports success, closes this screen with a result. A static instance field
 * points at the live screen from initData until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.tablehandle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TablePrcActivity;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TableHandleSelectPrcListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in initData and cleared in onDestroy, so it is non-null only while this screen is alive.
     */
    public static TableHandleSelectPrcListActivity instance;

    private TextView title_tv, back_tv;

    private TextView normal_tv;
    private TextView other_prced_tv;// 代审批修改

    private MyListView listview;
    private LinearLayout privateLayout;
    private LinearLayout otherProcessedLayout;

    /**
     * Replaced by the parsed list on each successful load; the adapter is given this same list, so
     * onItemClick positions line up with the rows shown.
     */
    private List<TableHandleSelectPrcListItemBean> items = new ArrayList<>();
    private String tableId;
    private String dataId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tablehandle_select_prc_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        title_tv = (TextView) findView(R.id.include_topbar_tv_title);
        back_tv = (TextView) findView(R.id.include_topbar_tv_back);
        normal_tv = (TextView) findView(R.id.tablehandle_select_prc_list_tv_normal);
        other_prced_tv = (TextView) findView(R.id.tablehandle_select_prc_list_tv_other_prced);
        listview = (MyListView) findView(R.id.tablehandle_select_prc_list_listview);
        privateLayout = (LinearLayout) findView(R.id.tablehandle_select_prc_list_ll_private);
        otherProcessedLayout = (LinearLayout) findView(R.id.tablehandle_select_prc_list_ll_other_prced);
    }

    @Override
    protected void initData() {
        // Assigned before the intent is read so the static reference exists as soon as data setup
        // starts.
        instance = this;// 赋值给静态变量

        Intent intent = getIntent();
        tableId = intent.getStringExtra("tid");
        dataId = intent.getStringExtra("dataid");

        // Characters are checked one by one: "23" contains neither 0 nor 1 and shows the
        // second-review layout, while "12" contains 1 and does not.
        String submitLimit = intent.getStringExtra("status");// 状态中既无0也无1时显示代审批修改

        title_tv.setText(R.string.tablehandle_prc_select_title);
        back_tv.setVisibility(View.VISIBLE);
        back_tv.setOnClickListener(new ActivityClickListener(this));
        normal_tv.setOnClickListener(new ActivityClickListener(this));
        other_prced_tv.setOnClickListener(new ActivityClickListener(this));
        listview.setOnItemClickListener(new ItemClickListener(this));

        // An empty or missing status skips the check, leaving the second-review layout as the XML
        // defines it.
        if (!TextUtils.isEmpty(submitLimit)) {
            if (!submitLimit.contains("0") && !submitLimit.contains("1")) {
                otherProcessedLayout.setVisibility(View.VISIBLE);
            }
        }

        // Loaded last, after the listeners are wired, so the list is clickable once the response
        // fills it.
        loadProcessList(tableId);
    }

    /**
     * 获取流程列表
     *
     * @param tid 表单id
     */
    private void loadProcessList(String tid) {
        // Without a network connection no request is made; only the no_net toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("tid", tid);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Turns the cookies kept in the persistent store into request headers so the request
            // carries the saved session.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.processTableUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {// 请求结束
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消该Activity所有的请求
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {// 请求开始
                            AppUtils.showDialog(mProgressDialog, TableHandleSelectPrcListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int arg0, JSONObject arg1) {
                            // Only HTTP 200 is handled as a reply; any other code shows the
                            // data_fail toast.
                            if (arg0 == 200) {
                                // When the server result is not ok, nothing is shown and the list
                                // layout keeps its current visibility.
                                if (JsonDataParser.isResultOk(arg1)) {
                                    // Reads the handleTables array of the reply into item beans
                                    // with table_id and name.
                                    items = JsonUtils.parseDataNamedList(arg1, "handleTables", TableHandleSelectPrcListItemBean.class);
                                    // An empty list hides the process section, so the user sees
                                    // only the other entries.
                                    if (items.size() > 0) {
                                        privateLayout.setVisibility(View.VISIBLE);

                                        // A new adapter is built on every load instead of updating
                                        // an old one.
                                        ProcessListAdapter adapter = new ProcessListAdapter(mContext);
                                        adapter.setItems(items);
                                        listview.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        privateLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(arg0, arg1);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 提交代审批修改
     */
    private void submitOtherProcessed() {
        // Same network check, parameters and cookie handling as the list load, plus the record id
        // as did.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("tid", tableId);
            params.put("did", dataId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defReviewHandleUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {// 请求结束
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消该Activity所有的请求
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {// 请求开始
                            AppUtils.showDialog(mProgressDialog, TableHandleSelectPrcListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int arg0, JSONObject arg1) {
                            if (arg0 == 200) {
                                // The server message is shown for every 200 reply, whether the
                                // result is ok or not.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(arg1), Toast.LENGTH_SHORT).show();
                                // Only an ok result closes the screen; otherwise the user stays
                                // here and can retry.
                                if (JsonDataParser.isResultOk(arg1)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ispost", true);
                                    // Result code 11 with ispost set to true tells the calling
                                    // screen that the submission went through.
                                    setResult(11, intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(arg0, arg1);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            // The normal entry opens TablePrcActivity for the same table and record; this screen
            // stays open behind it.
            case R.id.tablehandle_select_prc_list_tv_normal:
                Intent intent3 = new Intent(mContext, TablePrcActivity.class);
                intent3.putExtra("tid", tableId);
                intent3.putExtra("dataid", dataId);
                mContext.startActivity(intent3);
                break;
            case R.id.tablehandle_select_prc_list_tv_other_prced:// 代审批修改
                submitOtherProcessed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the parent teardown so the static field never points at a destroyed
        // screen.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens TableAddActivity with flag 3: the record's own table and data ids go under the
        // process_ keys, and tid carries the chosen process's table.
        Intent intent = new Intent(mContext, TableAddActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("process_tableid", tableId);
        intent.putExtra("process_dataid", dataId);
        // Indexes the list the adapter shows, so position always matches a loaded item.
        intent.putExtra("tid", items.get(position).table_id);
        mContext.startActivity(intent);
    }
}
