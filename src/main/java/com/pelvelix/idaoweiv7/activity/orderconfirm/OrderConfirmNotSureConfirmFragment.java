/*
 * Shows a paged list of the signed-in user's orders, fetched from the order-list endpoint ten per
 * page, with pull-to-refresh and load-more. loadPage is the single entry point: onCreateView,
 * refresh, onRefresh, onLoadMore and a changed result from the detail screen all call it. Its mode
 * argument (0 first load, 1 load more, 2 pull refresh) decides whether a page is appended or
 * replaces the list. pageNo, totalPages and canRequest are shared across these calls, and
 * canRequest blocks new refresh or load-more gestures until onFinish of the current request.
 * Tapping a row opens the detail screen for a result that can trigger a reload.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderInfoActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Registered as both the refresh and the load-more listener of the refresh layout, and as the item
 * click listener of the list adapter.
 */
public class OrderConfirmNotSureConfirmFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener,PlaceOrderListAdapter.ItemClickListener {

    private View rootView;             		       //当前视图
    private TextView emptyText;
    private ImageView lineImage;
    private Activity activity;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    private RecyclerView recyclerView;
    private List<OrderItemBean> items;
    private PlaceOrderListAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Page last requested; onLoadMore advances it before the request, and onLoadFailed steps it
     * back when a load-more fails or returns nothing.
     */
    private int pageNo = 1;                            //当前页
    /**
     * Updated only by full reloads (modes 0 and 2); onLoadMore compares pageNo + 1 against it.
     */
    private int totalPages = 1;                        //总页数
    /**
     * Cleared when a request is sent and set again in onFinish, so onRefresh and onLoadMore ignore
     * gestures while a request is in flight; the first load and refresh() do not check it.
     */
    private boolean canRequest = true;                 //是否请求数据
    private final int msgNoMoreData = 21;              //没有更多数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgNoMoreData:
                    ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefreshing();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**Fragment实例化*/
    public static OrderConfirmNotSureConfirmFragment newInstance(){
        return new OrderConfirmNotSureConfirmFragment();
    }

    private final int requestCode = 22;                              //请求码

    /**startActivityForResult返回结果*/
    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        // Only results for requestCode 22 that carry an Intent are handled here; anything else,
        // including a matching code with null data, goes to the superclass.
        if (requestCode == this.requestCode && data != null) {
            //是否修改过
            boolean isChange = data.getBooleanExtra("isChange" , false);
            //是否在当前页显示
            if (isChange && isAdded()) {
                // Restarts from page 1 in mode 0, so the list is replaced and the loading dialog
                // shows; the cast on the next line requires the host to be
                // OrderConfirmNotSureActivity.
                pageNo = 1;
                loadPage(pageNo, 0);
                ((OrderConfirmNotSureActivity) activity).refreshAskPrice();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored first because every view, dialog, preference store and request below uses this
        // activity as its context.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_confirm_not_sure_confirm, container, false);
        emptyText = rootView.findViewById(R.id.order_confirm_not_sure_confirm_empty);
        lineImage = rootView.findViewById(R.id.order_confirm_not_sure_confirm_line);
        recyclerView = rootView.findViewById(R.id.order_confirm_not_sure_confirm_recyclerview);
        refreshLayout = rootView.findViewById(R.id.order_confirm_not_sure_confirm_swipe);

        // Shared client from SingleAsyncHttpClient, reused for every page request.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        items = new ArrayList<>();

        // The adapter is attached to the RecyclerView only after the first non-empty page arrives
        // in loadPage.
        adapter = new PlaceOrderListAdapter(activity, 0);
        adapter.setItemClickListener(this);

        /**下拉刷新、加载更多*/
        refreshLayout.setRefreshHeader(new MyRefreshHeader(activity));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(activity));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a request returns a non-empty page, and it is turned off again
        // whenever the list is found empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(60);//顶部刷新的高度
        refreshLayout.setFooterHeight(60);//底部加载的高度
        /**RecyclerView*/
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        /**加载页面数据*/
        if(isAdded()) {
            // The first request runs in mode 0, with the loading dialog and without a canRequest
            // check.
            loadPage(pageNo, 0);
        }
        return rootView;
    }

    /**关闭刷新、加载更多的动画*/
    private void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**列表为空时显示空白提示*/
    private void updateEmptyView() {
        // Only hides the list when it is empty; showing it again is left to the success branch of
        // loadPage.
        if (this.items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            lineImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Public reload from page 1 in mode 0; unlike onRefresh, it does not check canRequest.
     */
    public void refresh(){
        pageNo = 1;
        loadPage(pageNo, 0);
    }

    /**加载页面数据
     *
     * @param aimPageNo 目标页
     * @param mode 0首次加载,1加载更多,2下拉刷新
     */
    private void loadPage(final int aimPageNo, final int mode) {
        // Without a network no request is sent, and canRequest is left unchanged.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            canRequest = false;						        		// 将当前的状态标志置为不可再次请求

            RequestParams params = new RequestParams();
            params.put("userid", prefs.getString("user_id"));
            // Fixed filter values are sent with every page and only pageNo varies; pageSize 10 is
            // the page length that the load-more paging relies on.
            params.put("status", "0");
            params.put("handle","1");
            params.put("otype", "1,3,4");
            params.put("desc","0");
            params.put("stype", "1");
            params.put("pageSize", "10");
            params.put("pageNo", String.valueOf(aimPageNo));
            params.put("os", "1");
            params.put("ver", "9.55");

            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Stored cookies are formatted into a header value by the Apache browser-compatible
            // cookie spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A status other than 200, or a result that JsonDataParser flags as not OK, is
                    // handled the same way as a network failure.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<OrderItemBean> newItems = JsonUtils.parsePaginationData(response, OrderItemBean.class);
                            // A non-empty page makes the list, the divider line and load-more
                            // visible.
                            if (newItems.size() != 0) {
                                refreshLayout.setEnableLoadMore(true);

                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                lineImage.setVisibility(View.VISIBLE);
                                // Load more appends to the existing list; totalPages is not reread
                                // in this branch.
                                if (mode == 1) {
                                    items.addAll(newItems);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // First load and refresh reread the page count, clear the old
                                    // list and hand the new one to the adapter, setting the
                                    // adapter on the RecyclerView again.
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    items.clear();
                                    items = newItems;
                                    adapter.setItems(items);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page during load more undoes the pageNo increment, so
                                // the same page is asked for next time; an empty page on first
                                // load or refresh empties the list and shows the blank hint.
                                if (mode == 1) {
                                    pageNo--;
                                } else {
                                    items.clear();
                                    updateEmptyView();
                                }
                            }
                        } else {
                            onLoadFailed(mode);
                        }
                    } else {
                        onLoadFailed(mode);
                    }
                    super.onSuccess(statusCode, response);
                }

                // 获取数据失败后执行该方法
                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    onLoadFailed(mode);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(final Throwable throwable, final String responseText) {
                    onLoadFailed(mode);
                    super.onFailure(throwable, responseText);
                }

                @Override
                public void onStart() {
                    // The loading dialog appears only on first load; refresh and load more rely on
                    // the header and footer animations.
                    if (mode == 0) {
                        AppUtils.showDialog(loadingDialog,activity);	    	          // 显示进度轮
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after both success and failure, so in either case the animations stop,
                    // requests are allowed again and the dialog closes.
                    finishRefreshing();
                    canRequest = true;						        		// 将当前的状态标志置为可再次请求
                    AppUtils.dismissDialog(loadingDialog);	    		    // 关闭进度轮
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }
            });
        } else {
            // Same rollback as a failed request, then the animations are stopped and the
            // no-network toast is shown.
            onLoadFailed(mode);
            // 关闭下拉刷新与上拉刷新动画,显示没有网络提示
            finishRefreshing();
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // Resets pageNo to 1 inside the call and reloads in mode 2, which replaces the list
        // without showing the dialog.
        if (this.canRequest) loadPage(pageNo = 1,2);
    }

    /**加载失败
     * @param mode 0首次加载,1加载更多,2下拉刷新*/
    private void onLoadFailed(int mode) {
        // Only load more moved pageNo forward, so only mode 1 steps it back. Example: pageNo 2,
        // load more sets 3, the request fails, and pageNo returns to 2.
        if (mode == 1) {
            pageNo--;
        }
        updateEmptyView();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        if (this.canRequest){
            // Example: with totalPages 3 and pageNo 3 the check is 4 > 3, so the no-more-data
            // message is posted instead of a request.
            if (pageNo + 1 <= totalPages) { // 还有更多数据
                loadPage(++pageNo, 1);
            } else {
                handler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes items, the same list the adapter shows after a full reload.
        Intent intent = new Intent(activity,PlaceOrderInfoActivity.class);
        //报价单id
        intent.putExtra("order_id", items.get(position).order_id);
        //报价单操作
        intent.putExtra("flag", 1);
        // Started from the fragment, so the result returns to onActivityResult above, where
        // isChange triggers the reload.
        startActivityForResult(intent, requestCode);
    }
}
