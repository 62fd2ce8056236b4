/*
 * Shows a paged list of expense-claim records requested for the startDate and endDate passed in
 * the intent, ten per request. loadPayouts serves the first load, pull-to-refresh (always page 1)
 * and load-more (next page). It uses loadType to choose between replacing and appending rows, and
 * canLoad to ignore new pulls while a request is in flight. Each record's reviewLogs is trimmed
 * before display, and an empty result swaps a one-line no-data tip into the same adapter. Tapping
 * a record opens PayoutInfoActivity for its payout_id.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 卡片分析
 */
public class ApprovalPayoutCardInfoActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener{
    @BindView(R.id.include_topbar_tv_back)
    TextView         tvBack;//返回键
    @BindView(R.id.include_topbar_tv_title)
    TextView         tvTitle;//标题字段
    @BindView(R.id.approval_analyse_info_listview)
    XListView        mListView;
    /**
     * Read from the intent in initData and sent as time_before and time_after respectively.
     */
    private String                  startDate;
    private String                  endDate;
    /**
     * A first load or a refresh that returns data replaces this with the parsed list and hands the
     * new list to the adapter; load-more appends to it instead.
     */
    private List<PayoutListItemBean> payoutItems = new ArrayList<>();
    /**
     * Holds one no-data string; showEmptyState gives it to the adapter while payoutItems is empty.
     */
    private List<String>             emptyTips   = new ArrayList<>();

    private ApprovingAdapter adapter;
    /**
     * The last page shown; load-more raises it before requesting, and rollbackPage lowers it again
     * if the request fails.
     */
    private int              currentPage   = 1; //当前页
    /**
     * Updated only by a first load or refresh that returned rows.
     */
    private int              totalPages    = 1;//总页数
    /**
     * False while a request is in flight and reset in onFinish; onRefresh and onLoadMore do
     * nothing while it is false.
     */
    private boolean          canLoad       = true;
    private final int noMoreDataWhat = 11;//没有更多数据

    @OnClick(R.id.include_topbar_tv_back)
    public void onViewClicked() {
        finish();
    }
    /**
     * Shows the no-more-data toast and ends the list's loading state; onLoadMore sends this as a
     * message, so it runs on a later pass of the main looper rather than inside that callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler  = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case noMoreDataWhat://没有更多数据
                    ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopListRefresh();
                    break;
            }
            super.handleMessage(m);
        }
    };

    @Override
    public void onRefresh() {
        if (canLoad){
            // Always asks for page 1; currentPage is reset to 1 only when that request succeeds.
            loadPayouts(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad){
            // With currentPage 2 and totalPages 3, page 3 is requested; at currentPage 3 the
            // no-more-data message is sent instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadPayouts(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * 刷新或加载后停止刷新
     */
    private void stopListRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 0 is skipped and position n opens
        // payoutItems[n-1]. While the tip row is shown, payoutItems is empty, so taps do nothing.
        if (position>0){
            if(payoutItems.size()!=0){
                Intent intent = new Intent(context,PayoutInfoActivity.class);
                intent.putExtra("flag",16);
                intent.putExtra("payout_id",payoutItems.get(position-1).payout_id);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 没有数据显示提示信息
     */
    private void showEmptyState() {
        // A failed load-more therefore keeps the rows already loaded, since payoutItems is not
        // empty.
        if (payoutItems.size()==0){
            adapter.setItems(emptyTips);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_analyse_info;
    }

    @Override
    protected void initView() {
        // Must run before the bound views below are used, or they are still null.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        mListView.setPullLoadEnable(true,true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        tvTitle.setText(R.string.main_card_payout_cost);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        emptyTips.add(getString(R.string.no_data));
        // The adapter is created before the first load, which needs it in every success path and
        // every empty path.
        adapter = new ApprovingAdapter(context,mListView);
        loadPayouts(currentPage, 0);
    }

    /**
     * Only load-more advances currentPage before its request, so only loadType 1 steps it back.
     * For example, a failed request for page 3 returns currentPage to 2, and the next load-more
     * asks for page 3 again.
     */
    private void rollbackPage(int loadType) {
        if (loadType == 1) {
            currentPage--;
        }
        showEmptyState();
    }

    /**
     * 加载报销数据
     * loadType: 0 首次加载, 1 加载更多, 2 下拉刷新
     */
    private void loadPayouts(final int page, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared only when a request is actually sent; the offline branch leaves it true,
            // since no onFinish would run to reset it.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("user_id", "-1");
            params.put("group_id", "0");
            params.put("t_type", "3");//1：借款申请 2：出差申请 3：费用报销申请 4:公司活动申请，待审核 5:待付款
            params.put("order", "2");//排序方式 2:修改时间
            params.put("re_status", "2");//审核状态为2(已审核)
            params.put("desc", "1");
            params.put("status", "2,4");// 2:财务未确认，4：审批中
            params.put("field", "reviewlog");
            params.put("time_before", startDate);//开始时间
            params.put("time_after", endDate);//结束时间
            // Ten records per page; totalPages comes from the response.
            params.put("pageNo", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,  ApiUrls.siteBaseUrl + ApiUrls.payoutMasterFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFailure(Throwable error, String responseBody) {
                    rollbackPage(loadType);
                    super.onFailure(error, responseBody);
                }

                @Override
                public void onFinish() {
                    stopListRefresh();
                    // canLoad, the list indicators and the progress dialog are reset here, so
                    // every outcome, success or failure, releases them.
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // The blocking progress dialog is shown only for the first load; onFinish
                    // dismisses it in every case.
                    if (loadType == 0) {
                        AppUtils.showDialog(mProgressDialog, ApprovalPayoutCardInfoActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200){
                        if(JsonDataParser.isResultOk(response)) {
                            List<PayoutListItemBean> pendingItems = JsonUtils.parsePaginationData(response,PayoutListItemBean.class);//获取报销数据
                            if (pendingItems.size() != 0) {
                                for (int i = 0; i < pendingItems.size(); i++) {
                                    PayoutListItemBean payoutListItemBean = pendingItems.get(i);
                                    // Keeps every review log whose status is not 3. Among the
                                    // status-3 logs, it copies the review_id of one whose user_id
                                    // equals the stored user_id, and the last such match wins. For
                                    // statuses [1, 3, 2] where the 3 belongs to the current user,
                                    // reviewLogs becomes [1, 2] and review_id is set.
                                    List checkLists = new ArrayList<>();
                                    for(int j = 0; j<payoutListItemBean.reviewLogs.size(); j++){
                                        if(payoutListItemBean.reviewLogs.get(j).status!=3){
                                            checkLists.add(payoutListItemBean.reviewLogs.get(j));
                                        }else {
                                            if(mSharedPreferencesHelper.getString("user_id").equals(payoutListItemBean.reviewLogs.get(j).user_id)) {
                                                payoutListItemBean.review_id = payoutListItemBean.reviewLogs.get(j).review_id;
                                            }
                                        }
                                    }
                                    payoutListItemBean.reviewLogs.clear();
                                    payoutListItemBean.reviewLogs.addAll(checkLists);

                                }
                                // Load-more appends and keeps totalPages. Any other load replaces
                                // the list, takes totalPages from the response and sets
                                // currentPage to the requested page.
                                if (loadType == 1) {
                                    payoutItems.addAll(pendingItems);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    currentPage = page;
                                    payoutItems.clear();
                                    payoutItems = pendingItems;
                                    adapter.setItems(payoutItems);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // An empty page during load-more undoes the increment; an empty
                                // first load or refresh clears the rows and shows the tip.
                                if (loadType == 1) {
                                    currentPage--;
                                } else {
                                    currentPage = page;
                                    payoutItems.clear();
                                    showEmptyState();
                                }
                            }
                        }else {
                            // A result that is not ok, like a status other than 200, is handled
                            // the same way as a failure.
                            rollbackPage(loadType);
                        }
                    }else {
                        rollbackPage(loadType);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    rollbackPage(loadType);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            // No request is sent here, so onFinish never runs, and the list indicators are stopped
            // directly.
            rollbackPage(loadType);
            stopListRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
