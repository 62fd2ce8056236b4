/*
 * 待确认分配信息 screen: a paged, pull-to-refresh list of distribution records fetched from the
 * allot-list endpoint. loadOrders takes a flag (0 first load, 1 load-more, 2 refresh), and the
 * response callbacks use it to decide whether to append, replace or clear orderList and how to
 * adjust pageNo. canLoad is false while a request is in flight, so XListView callbacks are ignored
 * until onFinish. Tapping a row opens the post-info screen, and the top-bar button opens auto
 * distribution. Both are started for a result, and an "isPost" true result reloads page 1.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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

/**
 * 待确认分配信息
 */
public class OrderDistributionNotSureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPost;

    @BindView(R.id.order_quotation_not_sure_list)
    XListView mListView;

    @BindView(R.id.order_quotation_not_sure_title)
    RelativeLayout rel_title;

    /**
     * One adapter serves both real beans and the emptyHints strings, swapped through setData.
     */
    private OrderDistributionListAdapter adapter;

    private List<OrderDistributionListItemBean> orderList = new ArrayList<>();
    private List<String> emptyHints = new ArrayList<>();

    // 最近一次点击标题栏时间
    private long lastClickTime;
    // 上一次点击标题栏时间
    private long previousClickTime;
    private int pageNo = 1; // 当前页数
    /**
     * Taken from the server only on a non-empty first load or refresh; onLoadMore compares against
     * it.
     */
    private int totalPages = 1;

    /**
     * Guards against overlapping requests: set false when a request starts and back to true in
     * onFinish.
     */
    private boolean canLoad = true;
    private final int msgNoMore = 11;//没有更多消息提醒
    private final int requestPostInfo = 12;//完善分配信息
    private final int requestAutoDistribute = 13;//自动分配

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgNoMore) {
                ToastCompat.makeToast(mContext,R.string.no_more_order, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either child screen reports a change through the "isPost" extra. A cancelled or empty
        // result (data null) falls through to the superclass.
        if (requestCode == requestPostInfo && data != null) {
            boolean ispost = data.getBooleanExtra("isPost", false);
            if (ispost) {
                pageNo = 1;
                loadOrders(pageNo, 0);
            }
        } else if (requestCode == requestAutoDistribute && data != null) {
            boolean ispost = data.getBooleanExtra("isPost", false);
            if (ispost) {
                pageNo = 1;
                loadOrders(pageNo, 0);
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is delegated to the parent activity, so this screen must be hosted inside an
     * OrderDistributionActivity or the cast fails.
     */
    @Override
    public void onBackPressed() {
        ((OrderDistributionActivity) getParent()).returnToHome();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.order_list_title://点击两次，快速到列表首
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Two taps on the title bar within 300 ms scroll to the top, e.g. taps at 1000 and
                // 1250 ms give 250 < 300.
                if (lastClickTime - previousClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.include_topbar_tv_right_button://自动分配
                i = new Intent(mContext, OrderDistributionAutoDistributionActivity.class);
                startActivityForResult(i, requestAutoDistribute);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is taken as the list header, so row n maps to orderList index n-1. When the
        // list is empty the rows show empty hints and are ignored.
        if (position > 0 && orderList.size() != 0) {
            Intent intent = new Intent(mContext, OrderDistributionPostInfoActivity.class);
            intent.putExtra("flag", 0);
            intent.putExtra("allot_id", orderList.get(position - 1).allot_id);
            startActivityForResult(intent, requestPostInfo);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: pageNo 2 and totalPages 2 gives 3 > 2, so no request is made and the "no
            // more" toast shows. Otherwise pageNo is raised before the request, and a failed or
            // empty reply rolls it back.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadOrders(pageNo, 1);
            } else {
                handler.sendEmptyMessage(msgNoMore);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Requests page 1 without touching pageNo; the success handler resets pageNo to 1 once
            // data arrives.
            loadOrders(1, 2);
        }
    }

    private void finishLoading() {
        // 结束加载
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Only acts when orderList is empty. The adapter then shows the single hint string instead of
     * beans, and the adapter is reattached to the list.
     */
    private void showEmptyState() {
        if (orderList.size() == 0) {
            adapter.setData(emptyHints);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_quotation_not_sure;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    /**
     * The pageNo parameter shadows the field, so the callbacks write the field through
     * OrderDistributionNotSureActivity.this.
     */
    private void loadOrders(int pageNo, final int flag) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            // Offline, the same rollback as a failed request applies, and the loading indicators
            // stop right away.
            onRequestFailed(flag);
            finishLoading();
            ToastCompat.makeToast(mContext,R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("status", "0");
            params.put("is_auto", "0");
            params.put("dtype", "2");
            params.put("sort", "1");
            params.put("pageSize", "10");
            params.put("pageNo", String.valueOf(pageNo));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended, e.g. "abc" +
            // "7" gives "abc7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into browser-compatible headers for
            // this request.
            final CookieSpecBase curCookie = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotListUrl,
                    curCookie.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Runs after success or failure. It re-enables loading, hides any
                            // dialog and cancels remaining requests tied to this context.
                            finishLoading();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);// 取消请求
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only the first load shows a blocking progress dialog; pull gestures
                            // rely on the list's own indicators.
                            if (flag == 0)
                                AppUtils.showDialog(mProgressDialog, OrderDistributionNotSureActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List list = JsonUtils.parsePaginationData(response, OrderDistributionListItemBean.class);
                                    if (list.size() == 0) {//无数据
                                        if (flag == 1) {// 上拉
                                            // An empty load-more page undoes the increment made in
                                            // onLoadMore.
                                            OrderDistributionNotSureActivity.this.pageNo--;
                                        } else if (flag == 2) {// 刷新
                                            OrderDistributionNotSureActivity.this.pageNo = 1;
                                            orderList.clear();
                                            showEmptyState();
                                        } else {// 第一次装载
                                            orderList.clear();
                                            showEmptyState();
                                        }
                                    } else {
                                        if (flag == 1) {
                                            orderList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A non-empty first load or refresh replaces orderList
                                            // with the parsed list itself and refreshes
                                            // totalPages.
                                            OrderDistributionNotSureActivity.this.pageNo = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            orderList.clear();
                                            orderList = list;
                                            adapter.setData(orderList);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    onRequestFailed(flag);
                                }
                            } else {
                                onRequestFailed(flag);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onRequestFailed(flag);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            onRequestFailed(flag);
                            super.onFailure(e, errorResponse);
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        emptyHints.add(getString(R.string.no_order_distribution_not));
        tvTitle.setText(R.string.order_distribution_not_sure);
        tvPost.setVisibility(View.VISIBLE);
        tvPost.setText(R.string.order_distribution_post);
        tvPost.setOnClickListener(new ActivityClickListener(this));
        rel_title.setOnClickListener(new ActivityClickListener(this));
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));

        adapter = new OrderDistributionListAdapter(mContext, mListView, 0);

        loadOrders(pageNo, 0);
    }

    /**
     * Rolls back state after a failure. Load-more undoes its page increment, and a first load
     * drops any rows. A refresh keeps the current rows, and the empty hint appears only if nothing
     * is shown.
     */
    private void onRequestFailed(int flag) {
        if (flag == 1) {
            pageNo--;
        } else if (flag == 0) {
            orderList.clear();
        }
        showEmptyState();
    }
}
