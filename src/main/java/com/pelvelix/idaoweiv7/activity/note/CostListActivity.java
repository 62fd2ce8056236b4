/*
 * Shows a paged, filterable list of expense records and starts the add, filter, detail and delete
 * flows. Loading goes through loadCosts, which posts the page number, filter values and session
 * token to the payout list endpoint. Depending on a refresh flag, it then replaces costList or
 * appends to it. handleRequestFailure and updateEmptyView roll back paging state and show a "no
 * data" hint when a load fails or comes back empty. Results from the add, detail and filter
 * screens arrive in onActivityResult, and most of them trigger a reload from page 1. canLoad,
 * currentPage and totalPages are shared by pull-to-refresh, load-more and these callbacks.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CostListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * The two most recent title-bar tap times, compared in onClick to detect a double tap.
     */
    private long lastClickTime; //最近一次的点击时间
    private long previousClickTime;

    private TextView titleView;
    private ImageView addButton, choiceButton;
    private RelativeLayout titleLayout;

    private XListView listView;
    private CostListAdapter adapter;
    private LinearLayout topLayout;
    private TextView choiceText;
    private TextView countText;
    private TextView topLine;

    /**
     * Holds the single "no data" string that updateEmptyView gives the adapter in place of
     * records.
     */
    private List<String> emptyHints = new ArrayList<String>();
    /**
     * Backing list of shown rows. A successful load that is not an append replaces this reference,
     * so the adapter is handed the new list each time.
     */
    private List<CostListItemBean> costList = new ArrayList<CostListItemBean>();

    /**
     * Filter values taken from the filter screen's result. They are sent with every list request
     * and handed back to the filter screen so it opens with the current choices. They stay null
     * until a filter result arrives.
     */
    private String startTime, endTime; //发生日期筛选的开始和结束日期
    private String customerId, customerName; //关联客户筛选的ID和名称
    /**
     * Sent as the mType request parameter; -1 is the value used until the filter screen returns
     * one.
     */
    private int choiceFlag = -1; // 筛选标志

    /**
     * False while a list request is in flight and set back to true in onFinish, so refresh and
     * load-more gestures made during a request are ignored.
     */
    private boolean canLoad = true;
    /**
     * Last page requested. Load-more advances it before sending, and a failure or an empty page
     * rolls it back. totalPages comes from the response of a load that is not an append.
     */
    private int currentPage = 1;
    private int totalPages = 1;

    /**
     * The message code and request codes let handleMessage and onActivityResult tell their sources
     * apart; deleteMenuId identifies the context-menu Delete item.
     */
    private final int noMoreDataWhat = 11;
    private final int addRequestCode = 12;
    private final int infoRequestCode = 13;
    private final int deleteMenuId = 14;
    private final int choiceRequestCode = 15;

    //Handler消息控制
    private Handler handler = new Handler() {
        // Only noMoreDataWhat is handled. It toasts and stops the list's refresh and load-more
        // indicators, because no request was sent whose onFinish would stop them.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreDataWhat:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Every branch requires non-null data, so a screen closed without a result changes nothing.
     * The add and detail branches return before calling super; only the filter branch and
     * unmatched codes reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 运行结果返回时执行
        if (requestCode == addRequestCode && data != null) { // 新建费用记录
            // The count label shows "0" until the reload writes the server's total.
            countText.setText("0");
            currentPage = 1;
            loadCosts(currentPage, 0);
            return;
        } else if (requestCode == infoRequestCode && data != null) { //例表记录详情
            // position is the costList index that onItemClick sent, already shifted by one; a
            // missing extra falls back to 0.
            int position = data.getIntExtra("position", 0);
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isDelete) {
                // The row is removed locally for immediate feedback, then page 1 is reloaded to
                // resync the total count and paging.
                costList.remove(position);
                adapter.notifyDataSetChanged();
                countText.setText("0");
                currentPage = 1;
                loadCosts(currentPage, 0);
            } else if (isChange) {
                // For an edit, the returned bean replaces the row in place, without a network
                // call.
                CostListItemBean tempBean = (CostListItemBean) data.getSerializableExtra("bean");
                costList.set(position, tempBean);
                adapter.notifyDataSetChanged();
            }
            return;
        } else if (requestCode == choiceRequestCode && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag", -1);
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            customerId = data.getStringExtra("customerId");
            customerName = data.getStringExtra("customerName");
            // The filter screen's flag picks the label: 0 shows "all", any other value shows the
            // filtered hint text.
            int flag = data.getIntExtra("flag", 0);
            if(flag == 0){
                choiceText.setText(R.string.all);
            }else{
                choiceText.setText(R.string.cost_list_tv_top_hint);
            }
            countText.setText("0");
            currentPage = 1;
            loadCosts(currentPage, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the hosting NotesActivity instead of finishing this screen; the cast
        // fails unless getParent returns a NotesActivity.
        NotesActivity parentActivity = (NotesActivity) this.getParent();
        parentActivity.backToHome();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cost_iv_add: // 添加按钮
                intent = new Intent(mContext, CostAddActivity.class);
                intent.putExtra("flag", 0);
                this.startActivityForResult(intent, addRequestCode); // 跳转到添加页面
                break;
            // Passes the current filter values so the filter screen can preset them.
            case R.id.cost_iv_choice:
                intent = new Intent(mContext, CostChoiceActivity.class);
                intent.putExtra("choiceFlag",choiceFlag);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                intent.putExtra("customerId",customerId);
                intent.putExtra("customerName",customerName);
                this.startActivityForResult(intent, choiceRequestCode);
                break;
            case R.id.cost_title://点击标题栏回顶部
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                //如果小于300毫秒就直接回顶部
                if (lastClickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) { // 关联菜单被点击时触发
        // List positions run one ahead of costList indices, and position 0 is not a record, so
        // position 3 deletes costList.get(2). The size check skips the case where only the "no
        // data" hint is shown.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); // 定义ListView的长按Item菜单
        int position = info.position; // 获取Item菜单的位置
        switch (item.getItemId()) {
            case deleteMenuId:
                if (position > 0 && costList.size() != 0) {
                    CostListItemBean bean = costList.get(position - 1);
                    deleteCost(bean);
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every long press offers just one item, Delete, which is tagged with deleteMenuId.
        menu.add(0, deleteMenuId, 0, mContext.getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-position shift. Both the index and the bean are passed, so the detail
        // result can update or remove that same row.
        if (position > 0 && costList.size() != 0) { // 查看费用记录详情
            Intent intent = new Intent(mContext, CostInfoActivity.class);
            intent.putExtra("position", position - 1);
            intent.putExtra("bean", costList.get(position - 1));
            this.startActivityForResult(intent, infoRequestCode); // 跳转到详情列表
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and totalPages 3, page 3 is requested with flag 1. When
        // currentPage already equals totalPages, the no-more-data message is posted instead.
        if (canLoad) {
            int pageIndex = currentPage + 1;
            if (pageIndex <= totalPages) {
                currentPage = pageIndex;
                loadCosts(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat); // 显示没有更多数据了
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always requests page 1 with flag 2. That skips the progress dialog and, on
            // success, replaces the list and resets currentPage.
            loadCosts(1, 2);
        }
    }

    /**
     * Stops both list indicators and stamps the refresh time. It runs after each list request and
     * also on the offline path, where no request is made.
     */
    private void finishRefresh() {
        listView.stopRefresh(); // 停止刷新
        listView.stopLoadMore(); // 停止加载
        listView.setRefreshTime(AppUtils.getDateTime()); // 设置更新时间
    }

    /**
     * Acts only when costList is empty: it re-attaches the adapter with the hint list so a single
     * "no data" row appears. When rows exist, it leaves the current list visible.
     */
    private void updateEmptyView() {
        if (costList.size() == 0) { // 无数据
            adapter.setItems(emptyHints);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cost;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.cost_tv_title);
        titleLayout = (RelativeLayout) findView(R.id.cost_title);
        addButton = (ImageView) findView(R.id.cost_iv_add);
        choiceButton = (ImageView) findView(R.id.cost_iv_choice);
        listView = (XListView) findView(R.id.cost_listview);
        topLayout = (LinearLayout) findView(R.id.cost_top_ll);
        choiceText = (TextView) findView(R.id.cost_tv_choice);
        countText = (TextView) findView(R.id.cost_tv_count);
        topLine = (TextView) findView(R.id.cost_top_line);

        topLayout.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        choiceText.setText(R.string.all);
        countText.setText("0");

        titleView.setText(R.string.cost);
        addButton.setOnClickListener(new ActivityClickListener(this));
        choiceButton.setVisibility(View.VISIBLE);
        choiceButton.setOnClickListener(new ActivityClickListener(this));
        emptyHints.add(getString(R.string.no_data));
        // The adapter is created here but attached to listView only once data or the empty hint is
        // shown.
        adapter = new CostListAdapter(mContext, listView);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnCreateContextMenuListener(this); // 调用关联菜单
        titleLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load asks for page 1 with flag 0, so the progress dialog is shown.
        loadCosts(currentPage, 0);
    }

    /**
     * Flag 1 undoes the page advance made by onLoadMore, so a failed load of page 3 sets
     * currentPage back to 2. Flag 0 drops the current rows so the empty hint can appear. Flag 2
     * keeps the existing rows.
     */
    private void handleRequestFailure(int flag) {
        // 处理请求失败的情况
        if (flag == 1) {
            currentPage--;
        } else if (flag == 0) {
            costList.clear();
        }
        updateEmptyView();
    }

    /**
     * 删除费用记录
     *
     * @param bean：费用记录信息类
     */
    private void deleteCost(final CostListItemBean bean) {
        // When offline, it only shows a toast and sends no request.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            // payout_id identifies the record. The token is the stored token followed by the
            // stored modelid, the same as in loadCosts.
            params.put("payout_id", bean.payout_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted with the browser-compatible cookie spec and sent with
            // the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            // Cancels outstanding requests tied to mContext and hides the progress
                            // dialog.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, CostListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server's message is toasted whether or not the delete succeeded;
                            // only a result-ok response removes the row.
                            String message = null;
                            if (statusCode == 200) {
                                message = JsonDataParser.getMessage(response);
                                ToastCompat.makeToast(mContext, message, Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) { // 删除成功
                                    // remove(Object) drops the instance that was passed in. Page 1
                                    // is then reloaded with flag 0 to refresh the total count.
                                    costList.remove(bean);
                                    adapter.notifyDataSetChanged();
                                    currentPage = 1;
                                    loadCosts(currentPage, 0);
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 加载费用记录列表
     *
     * @param currentPage：当前分页索引
     * @param refreshFlag：刷新标志：0:默认;1:加载更多;2:刷新
     */
    private void loadCosts(int currentPage, final int refreshFlag) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            // When offline, it applies the same failure handling as a server error and stops the
            // indicators itself, because no request is made; canLoad is left unchanged.
            handleRequestFailure(refreshFlag); // 处理请求失败的情况
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("currentPage", String.valueOf(currentPage));
            // Records are requested ten per page.
            params.put("pageSize", "10");
            params.put("master_id", "0");
            params.put("other_id", "0");
            params.put("backType", "2");
            params.put("desc", "1");
            // cid is sent only when a customer filter is set, while startTime and endTime are put
            // even when they are null.
            if(!TextUtils.isEmpty(customerId)){
                params.put("cid",customerId);
            }
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("mType", String.valueOf(choiceFlag));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFailure(Throwable t, String s) {
                            handleRequestFailure(refreshFlag); // 处理请求失败的情况
                            super.onFailure(t, s);
                        }

                        @Override
                        public void onFinish() {                        // 页面刷新完成
                            // Stops the indicators and sets canLoad back to true, so the next
                            // refresh or load-more gesture can start a request.
                            finishRefresh();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog); // 取消等待框
                            mAsyncHttpClient.cancelRequests(mContext, true); // 取消网络请求
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The progress dialog appears only for flag 0 loads; refresh and
                            // load-more rely on the list's own indicators.
                            if (refreshFlag == 0) {
                                AppUtils.showDialog(mProgressDialog, CostListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFailure(Throwable t, JSONObject response) {
                            handleRequestFailure(refreshFlag); // 处理请求失败的情况
                            super.onFailure(t, response);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CostListItemBean> tempList;
                                    tempList = JsonUtils.parsePaginationData(response, CostListItemBean.class);
                                    // For an empty load-more page, the page advance is rolled
                                    // back. Otherwise paging resets to page 1 and the empty hint
                                    // is shown, while the count label keeps its value.
                                    if (tempList.size() == 0) {             // 返回为空
                                        if (refreshFlag == 1) {
                                            CostListActivity.this.currentPage = CostListActivity.this.currentPage - 1;
                                        } else {
                                            CostListActivity.this.currentPage = 1;
                                            costList.clear();
                                            updateEmptyView();
                                        }
                                    } else {                                // 返回数据不为空
                                        if (refreshFlag == 1) {             // 加载更多
                                            // Appending keeps the totalPages and count that came
                                            // with the first page.
                                            costList.addAll(tempList);      // 数组数据合并
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A load that is not an append reads total pages and
                                            // record count from the response, then replaces the
                                            // list and re-attaches the adapter so the empty hint
                                            // is dropped.
                                            CostListActivity.this.currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            countText.setText(String.valueOf(JsonDataParser.getDataAmount(response)));
                                            costList.clear();
                                            costList = tempList;
                                            adapter.setItems(costList);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // A response that is not result-ok, or a status other than
                                    // 200, is handled like a network failure.
                                    handleRequestFailure(refreshFlag); // 处理请求失败的情况
                                }
                            } else {
                                handleRequestFailure(refreshFlag); // 处理请求失败的情况
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }
}
