/*
 * Shows a server-paged list of payout records, ten per page, with pull-down refresh, pull-up
 * loading, a double tap on the title bar to jump to the top, and context-menu edit and delete.
 * Every load goes through loadRecords, whose type argument (0 first load, 1 load more, 2 refresh)
 * decides whether rows are appended or replaced and how a failure is rolled back. currentPage,
 * totalPages, records and the canLoad flag are shared between the list callbacks and the HTTP
 * handlers. A successful delete, or a returned edit carrying data, resets to page 1 and reloads
 * with type 0.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 订单流程-财务管理-付款记录-已付款列表
 */
public class OrderFinancePayRecordListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.order_finance_pay_record_listview)
    XListView mListView;
    @BindView(R.id.order_finance_pay_record_title)
    RelativeLayout relTitle;

    /**
     * Holds the single placeholder string added in initView, which refreshAdapter shows in place
     * of records when there are none.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Backing list for the adapter: a first load or refresh replaces it with the new page, and
     * load more appends to it.
     */
    private List<CostInfoBean> records = new ArrayList<>();         // 付款记录列表
    private OrderFinancePayRecordListAdapter adapter;               // 适配器
    /**
     * Each tap on the title moves lastClickTime here before the new time is stored, so the two
     * fields together detect a double tap.
     */
    private long previousClickTime;                                 // 点击标题更新ListView到第一行的上次时间
    private long lastClickTime;                                     // 点击标题更新ListView到第一行的本次时间
    /**
     * Set false when a request is sent and back to true in that request's onFinish, so onRefresh
     * and onLoadMore ignore gestures while a load is in flight.
     */
    private boolean canLoad = true;                                 // 下拉刷新 && 上拉加载 防抖机制
    private int currentPage = 1;                                    // 当前页数
    /**
     * Updated only by a non-empty first load or refresh, so load more depends on the page count
     * from the last page-1 reply.
     */
    private int totalPages = 1;                                     // 总页数
    /**
     * Message code that onLoadMore sends to the handler when the next page would go past
     * totalPages.
     */
    private final int noMoreMessageWhat = 11;                       // 没有更多消息
    private final int editRequestCode = 21;                         // 编辑

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data counts, whatever resultCode is, and the list then goes back to page 1
        // with the first-load progress dialog.
        if (requestCode == editRequestCode && data != null) {
            currentPage = 1;
            loadRecords(currentPage, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:   //返回
                finish();
                break;
            case R.id.order_finance_pay_record_title:   //更新ListView到第一行
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // The first tap is compared against zero and never scrolls. Taps at 1000 and 1250
                // ms give 250 < 300, so the list jumps to its first row.
                if ((lastClickTime - previousClickTime) < 300) mListView.setSelection(0);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 12:// 修改付款
                // Passes flag 1 and the bean the adapter marks as selected. The result comes back
                // to onActivityResult under editRequestCode.
                Intent intent = new Intent(mContext, OrderFinanceWritePayActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("bean", adapter.getSelectedBean());
                startActivityForResult(intent, editRequestCode);
                return true;
            case 13:// 删除付款
                // The delete request is only sent once the user confirms in this dialog.
                showDeleteDialog();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // With currentPage 3 and totalPages 3, 4 > 3 so only the no-more toast appears. With
            // currentPage 2, page 3 is requested as type 1.
            if (currentPage + 1 > totalPages) {
                handler.sendEmptyMessage(noMoreMessageWhat);
            } else {
                // The page is advanced before the request is sent, and handleLoadFailure or an
                // empty reply steps it back again.
                currentPage++;
                loadRecords(currentPage, 1);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Pull-down asks for page 1 with type 2, which keeps the rows already shown and
            // currentPage if the request fails.
            loadRecords(1, 2);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only noMoreMessageWhat is handled; other messages just go on to the default
            // handling.
            switch (msg.what) {
                case noMoreMessageWhat:// 没有更多
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    // No request runs in this case, so the load-more footer is stopped here rather
                    // than by an onFinish.
                    refreshListView();
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 更新ListView状态
     */
    private void refreshListView() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 更新adapter
     */
    private void refreshAdapter() {
        // Does something only when there is nothing to show: the adapter is switched to the
        // placeholder list and reattached. While rows remain it does nothing.
        if (records.size() == 0) {
            adapter.setItems(titles);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除记录对话框
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btnDialogCancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button btnDialogComfirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvDelTitle = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        tvDelTitle.setText(R.string.delete_content);
        // Closes the dialog first, then deletes whichever bean the adapter marks as selected at
        // that moment.
        btnDialogComfirm.setOnClickListener(new ActivityClickListener(view -> {
            dialog.cancel();
            // 删除记录
            deleteRecord(adapter.getSelectedBean());
        }));
        btnDialogCancel.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        dialog.show();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_pay_record);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        titles.add(getString(R.string.no_data));
        adapter = new OrderFinancePayRecordListAdapter(mContext, mListView);
        // Enables both pull directions. The gestures reach onRefresh and onLoadMore through the
        // listener set on the next line.
        mListView.setPullLoadEnable(true, true);// 设置上拉刷新和下拉加载可用
        mListView.setXListViewListener(this);
        relTitle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load asks for page 1 as type 0, which shows the progress dialog.
        loadRecords(currentPage, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_pay_record;
    }

    /**
     * 加载失败
     *
     * @param type 加载类型
     */
    private void handleLoadFailure(int type) {
        // Type 1 undoes the page increment made in onLoadMore, so a failed page 3 returns
        // currentPage to 2. Type 0 drops all rows, and type 2 keeps the rows already shown.
        if (type == 1) {
            currentPage--;
        } else if (type == 0) {
            records.clear();
        }
        // Shows the placeholder only if no rows are left, for example after a failed first load.
        refreshAdapter();
    }

    /**
     * 删除记录
     *
     * @param bean 删除对象
     */
    private void deleteRecord(CostInfoBean bean) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The server's message is shown as a toast whatever the result, as long as the HTTP
            // status is 200.
            params.put("payout_id", bean.payout_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended directly to it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookie = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutDeleteUrl,
                    cookie.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {

                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderFinancePayRecordListActivity.this);
                            super.onStart();
                        }

                        public void onFinish() {
                            // Cancels any other requests tied to this context once the delete call
                            // ends.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // Removes the row locally at once, then reloads page 1 as type
                                    // 0 so currentPage, totalPages and the rows match the server.
                                    records.remove(bean);
                                    adapter.notifyDataSetChanged();
                                    currentPage = 1;
                                    loadRecords(currentPage, 0);
                                }
                            } else {
                                // A non-200 status only shows a generic failure toast and leaves
                                // the list untouched.
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载记录
     *
     * @param currentPage 当前页数
     * @param type        加载类型（0 首次加载，1 上拉加载，2 下拉刷新）
     */
    private void loadRecords(int currentPage, int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks new pull gestures until this request's onFinish runs. When there is no
            // network no request is sent, and the flag stays as it was.
            canLoad = false;

            RequestParams params = new RequestParams();
            // Sends the parameter, not the field, because it shadows the field. A refresh asks for
            // page 1 while the field may still hold a later page, so the handlers write the field
            // through OrderFinancePayRecordListActivity.this.
            params.put("currentPage", String.valueOf(currentPage));
            params.put("pageSize", "10");
            params.put("master_id", "0");
            params.put("other_id", "0");
            params.put("mType", "4");
            params.put("backType", "3");
            params.put("qType", "0");
            params.put("oType", "1");
            params.put("desc", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookie = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl,
                    cookie.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        public void onStart() {
                            // Only the first load shows the progress dialog; pull gestures rely on
                            // the list's own indicators.
                            if (type == 0) {
                                AppUtils.showDialog(mProgressDialog, OrderFinancePayRecordListActivity.this);
                            }
                            super.onStart();
                        }

                        public void onFinish() {
                            // onFinish follows both success and failure, so the indicators stop
                            // and canLoad is reset in every case.
                            refreshListView();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);

                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 解析数据模型-付款记录列表
                                    List<CostInfoBean> temples = JsonUtils.parsePaginationData(response, CostInfoBean.class);

                                    if (temples.size() != 0) {
                                        // Load more appends to the same list the adapter already
                                        // holds, so notifying it is enough.
                                        if (type == 1) {
                                            records.addAll(temples);
                                        } else {
                                            // First load and refresh reset the field to page 1,
                                            // take the page count from the reply and swap in the
                                            // new list. The adapter is then reattached so it uses
                                            // that list.
                                            OrderFinancePayRecordListActivity.this.currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            // Empties the old list, which the adapter still holds
                                            // until setItems swaps in the new one.
                                            records.clear();
                                            records = temples;

                                            adapter.setItems(records);
                                            mListView.setAdapter(adapter);
                                        }

                                        adapter.notifyDataSetChanged();
                                    } else if (type == 1) {
                                        // 上拉加载请求不到数据
                                        OrderFinancePayRecordListActivity.this.currentPage--;
                                    } else {
                                        // An empty first load or refresh leaves no rows, so the
                                        // placeholder is shown.
                                        OrderFinancePayRecordListActivity.this.currentPage = 1;
                                        records.clear();
                                        refreshAdapter();
                                    }
                                } else {
                                    // The server answered 200 but reported a failed result; this
                                    // rolls back the same way a network error does.
                                    handleLoadFailure(type);
                                }
                            } else {
                                handleLoadFailure(type);
                            }

                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String content) {
                            // Both failure overloads roll back the same way for the given type.
                            handleLoadFailure(type);
                            super.onFailure(e, content);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {

                            handleLoadFailure(type);
                            super.onFailure(e, errorResponse);
                        }

                    });
        } else {
            // No request is sent, so no onFinish will run; the indicators are stopped here and
            // canLoad is not touched.
            handleLoadFailure(type);
            refreshListView();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }
}
