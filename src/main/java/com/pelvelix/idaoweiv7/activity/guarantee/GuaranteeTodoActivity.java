/*
 * Shows one procedure's pending guarantee items as a paged list with pull-to-refresh and
 * load-more, fetched from the server. initView sets up the refresh layout and adapter, and
 * initData sends the first request. Every load then goes through requestTodoList, whose loadType
 * decides whether the page replaces the list (0 and 2) or is appended to it (1). pageNo,
 * totalPages and canLoad are shared between the refresh callbacks and the response handler.
 * Tapping a row opens the detail screen for a result, which either reloads the list or clears that
 * row's unread count.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 担保流程代办列表Activity
 *
 */

public class GuaranteeTodoActivity extends BaseActivity implements GuaranteeTodoListAdapter.OnNodeClickListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Created in initView, but attached to recyclerView only by the first replace load that
     * returns rows.
     */
    private GuaranteeTodoListAdapter adapter;

    /**
     * Rows currently shown. Loads of type 0 and 2 replace the whole list and type 1 appends to it,
     * and clickedPosition indexes into it.
     */
    private List<GuaranteeTodoListBean> todoList = new ArrayList<>();

    /**
     * Last page requested. onLoadMore raises it before the request, and a failure or an empty
     * extra page lowers it back.
     */
    private int pageNo = 1;                                                                  //页码
    /**
     * Read from the response only on replace loads, and used as the upper bound for load-more.
     */
    private int totalPages = 1;                                                              //总页数
    /**
     * Cleared when a request starts and set again in that request's onFinish, so refresh and
     * load-more do nothing while a request is running.
     */
    private boolean canLoad = true;                                                          //是否可以上拉、下拉

    private final int MSG_NO_MORE_DATA = 11;                                                 //没有更多数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent when load-more finds no further page. Finishing here stops the footer animation
            // that the refresh layout started.
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefreshing();
            }

            super.handleMessage(msg);
        }
    };

    @BindView(R.id.include_topbar_tv_title)             TextView              tvTitle;             //Activity标题
    @BindView(R.id.guarantee_todo_refresh)              SmartRefreshLayout    refreshLayout;       //刷新布局
    @BindView(R.id.guarantee_todo_listview)             RecyclerView          recyclerView;        //待办列表
    @BindView(R.id.guarantee_todo_tv_no_data)           TextView              tvNoData;            //空状态
    @BindView(R.id.guarantee_todo_nestedScrollView)     NestedScrollView      nestedScrollView;

    private int clickedPosition;                                                                  //点击的节点位置

    private String procedureId;                                                                   //流程通道id

    private final int REQUEST_CODE_TODO = 12;                                                     //跳转详情页面请求码

    private long lastClickTime;
    private long prevClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_todo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no data, or that answers another request, goes to the base class.
        if (requestCode == REQUEST_CODE_TODO && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            boolean isRead = data.getBooleanExtra("isRead", false);
            // A changed item can change the list itself, so the first page is reloaded with the
            // progress dialog. A read item only needs its unread reply count cleared in place.
            if (isChange) {
                pageNo = 1;
                requestTodoList(pageNo, 0);
            } else if (isRead) {
                todoList.get(clickedPosition).replyRCount = 0;
                adapter.notifyItemChanged(clickedPosition);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ((GuaranteeActivity) getParent()).goHome();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(mContext));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(mContext));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Stays off until a load returns rows, and showEmptyState turns it off again when the list
        // empties.
        refreshLayout.setEnableLoadMore(false);  //设置加载更多是否可用
        refreshLayout.setHeaderHeight(60f);
        refreshLayout.setFooterHeight(60f);

        adapter = new GuaranteeTodoListAdapter(mContext, 0);

        // Sent with every list request. getStringExtra gives null if the launching intent has no
        // such extra.
        procedureId = getIntent().getStringExtra("procedure_id");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter.setOnNodeClickListener(this);
    }

    @Override
    protected void initData() {
        // The count in the title reads zero until a replace load supplies the total.
        tvTitle.setText(mContext.getString(R.string.guarantee_tv_todo) + "（0）");
        requestTodoList(pageNo, 0);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (canLoad) {
            pageNo = 1;
            requestTodoList(pageNo, 2);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (canLoad) {
            // Example: with pageNo 2 and totalPages 3, page 3 is requested. With pageNo 3, the
            // no-more-data toast is shown and nothing is requested.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                requestTodoList(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onNodeClick(GuaranteeTodoListBean bean, int position) {
        // Remembered so that the detail screen's result updates the same row.
        clickedPosition = position;
        Intent intent = new Intent(mContext, GuaranteeInfoActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("data_id", bean.data_id);
        // Clears the row's node unread count and redraws the row at once, before the detail screen
        // opens.
        todoList.get(clickedPosition).nowNode.readrCount = 0;
        adapter.notifyItemChanged(clickedPosition);
        startActivityForResult(intent, REQUEST_CODE_TODO);
    }

    /**
     * 点击标题滑动到顶部
     */
    @OnClick(R.id.include_topbar_tv_title)
    public void onViewClicked() {
        // Two taps within 300 ms scroll to the top. Taps at 1000 and 1250 ms differ by 250 and
        // scroll, but taps at 1000 and 1400 ms do not. The first tap is compared against zero, so
        // it never scrolls.
        prevClickTime = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        if (lastClickTime - prevClickTime < 300) {
            nestedScrollView.scrollTo(0, 0);
        }
    }

    /**
     * 请求待办列表
     *
     * @param pageNo   页码
     * @param loadType 加载类型
     */
    private void requestTodoList(int pageNo, final int loadType) {
        // loadType 0 shows the progress dialog (first load and reload after a change), 1 appends
        // the next page, and 2 is pull-to-refresh. Types 0 and 2 both replace the list.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks the refresh and load-more callbacks until this request's onFinish.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("procedure_id", procedureId); //流程ID
            params.put("tab", "0");
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            // Stored cookies are formatted into request headers. formatCookies is only called for
            // a non-empty list, and an empty store sends no cookie headers.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.procedureListUrl, cookies.isEmpty() ? new ArrayList<Header>() : spec.formatCookies(cookies), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    if (loadType == 0) { //展示加载提示框
                        AppUtils.showDialog(mProgressDialog, GuaranteeTodoActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after both success and failure, so in every case the header and footer
                    // stop and loading is allowed again.
                    finishRefreshing();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status, or a body the parser does not mark as successful, is
                    // handled the same way as a network failure.
                    if (statusCode != 200) {
                        onRequestFailed(loadType);
                    } else {
                        if (!JsonDataParser.isSuccess(response)) { //加载失败
                            onRequestFailed(loadType);
                        } else { //加载成功
                            List<GuaranteeTodoListBean> returnData = JsonUtils.parsePaginationData(response, GuaranteeTodoListBean.class);
                            // A page with rows turns load-more on and swaps the empty view for the
                            // list.
                            if (returnData.size() != 0) {
                                refreshLayout.setEnableLoadMore(true);  //设置加载更多是否可用
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                if (loadType == 1) { //加载下一页
                                    todoList.addAll(returnData);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A replace load takes the total count and page count from
                                    // this response and installs the returned list as the
                                    // adapter's items. setAdapter is called here.
                                    tvTitle.setText(mContext.getString(R.string.guarantee_tv_todo) + "（" + JsonDataParser.getTotalCount(response) + "）");
                                    totalPages = JsonDataParser.getTotalPages(response);
                                    todoList.clear();
                                    todoList = returnData;
                                    adapter.setItems(todoList);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty extra page means the requested page does not exist, so
                                // pageNo is stepped back. The field is named through the outer
                                // instance because the parameter pageNo hides it. An empty replace
                                // load clears the list and shows the empty view.
                                if (loadType == 1) {
                                    GuaranteeTodoActivity.this.pageNo--;
                                } else {
                                    todoList.clear();
                                    showEmptyState();
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    onRequestFailed(loadType);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onRequestFailed(loadType);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            // Without a network no request is sent, so the refresh state is finished here instead
            // of in onFinish. canLoad was never cleared on this path.
            onRequestFailed(loadType);
            finishRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 完成刷新
     */
    private void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 请求失败
     *
     * @param loadType 加载类型
     */
    private void onRequestFailed(int loadType) {
        // Undoes onLoadMore's increment so the same page is asked for next time. For example, a
        // failed request for page 3 leaves pageNo at 2.
        if (loadType == 1) {
            pageNo--;
        }
        showEmptyState();
    }

    /**
     * 展示空状态
     */
    private void showEmptyState() {
        // Acts only when no rows remain, so a failed load-more or refresh keeps the rows already
        // shown.
        if (todoList.size() == 0) {
            tvTitle.setText(mContext.getString(R.string.guarantee_tv_todo) + "（0）");
            recyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);  //设置加载更多是否可用
        }
    }

}
