/*
 * Shows one customer's account records as a paged list and lets the user open a record's detail
 * screen. Data flows from loadData, which posts the customer id and page (10 rows per page) and
 * fills the adapter: flag 0 on view creation or reload, 2 on pull-down, 1 on pull-up for the next
 * page. The shared canLoad flag blocks a new pull while a request is running and is restored in
 * onFinish. pageNo is advanced before a pull-up request and stepped back if that page is empty or
 * fails. Results from the detail screen and pull-down refreshes call back into the host
 * AccountCustomerInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.account;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;

import app.constants.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * The fragment is its own item-click, refresh and load-more listener, and the host must be an
 * AccountCustomerInfoActivity because onActivityResult and onRefresh cast the activity to that
 * type.
 */
public class AccountCustomerInfoDetailFragment extends Fragment implements AdapterView.OnItemClickListener,OnRefreshListener,OnLoadMoreListener {
    private View rootView;
    // 无数据提示
    private TextView noDataView;
    // 记录列表
    private MyListView listView;
    // 列表adapter
    private AccountCustomerDetailAdapter adapter;
    // 列表数据
    private List<AccountCustomerInfoDetailItemBean> items;
    // 当前页码
    private int pageNo = 1;
    // 记录总页数
    private int totalPages = 1;
    // 是否可以刷新
    private boolean canLoad = true;
    // 下拉刷新
    private SmartRefreshLayout refreshLayout;

    /**
     * Shared client from SingleAsyncHttpClient; onFinish also uses it to cancel requests
     * registered under this activity.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Supplies productid, token and modelid, which are read again on every request.
     */
    private PrefsStore preferences;

    private Activity activity;
    /**
     * The what code posted to handler when a pull-up asks for a page beyond totalPages.
     */
    private final int MSG_NO_MORE_DATA = 21; // 表明已经无最新数据

    //进度条
    private LoadingDialog loadingView;

    /**
     * Filled from the "customer_id" argument set by newInstance and sent as the customer_id
     * parameter; it stays null if the fragment was created without arguments.
     */
    private String customerId;

    /**
     * Request code for the detail screen; onActivityResult only handles results carrying this
     * code.
     */
    private final int REQUEST_DETAIL = 22;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; only the request code and a non-null intent decide
        // whether the result is handled here.
        if (requestCode == REQUEST_DETAIL && data != null){
            // "isChange" true means the detail screen changed the record, and its "flag" is passed
            // on so the host knows what to refresh.
            boolean ischage = data.getBooleanExtra("isChange", false);
            int flag = data.getIntExtra("flag",0);
            if(ischage) {
                // 刷新回款详情与基本信息
                if(isAdded()){
                    ((AccountCustomerInfoActivity) activity).refreshAfterChange(flag);
                }
            }
            // A handled result returns early and does not reach super.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // The cast fails if the fragment is attached to a non-Activity context; every dialog,
        // toast, preference and request below uses this reference.
        this.activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            customerId = getArguments().getString("customer_id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_account_customer_info_fragment,container,false);

        noDataView = (TextView)rootView.findViewById(R.id.account_customer_info_fragment_tv_no_data);
        listView = (MyListView) rootView.findViewById(R.id.account_customer_info_fragment_listview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.account_customer_info_fragment_refresh);

        // The client is fetched here, so loadData must not run before onCreateView.
        asyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        // 初始化加载对话框
        loadingView = LoadingDialog.createDialog(activity);

        // Reads from the "IDaoweiV7" preference store, which holds the request credentials.
        preferences = new PrefsStore(activity, "IDaoweiV7");
        // item点击事件监听
        listView.setOnItemClickListener(new ItemClickListener(this));

        // Starts empty; the first non-empty page replaces this reference entirely.
        items = new ArrayList<>();
        // listView的adapter
        adapter = new AccountCustomerDetailAdapter(activity);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(activity));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(activity));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // 禁用列表刷新
        refreshLayout.setEnableLoadMore(false);
        // Header and footer heights are in dp, per the library's setter.
        refreshLayout.setHeaderHeight(60.0F);//dp
        refreshLayout.setFooterHeight(60.0F);//dp

        // Every view creation requests page 1 as a first load (flag 0). That
        // shows the dialog and replaces the list.
        if (isAdded()) {
            pageNo = 1;
            loadData(pageNo, 0);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, so it must stay aligned with the list given to the
        // adapter; with no rows the tap is ignored.
        if (items.size() != 0) {
            Intent intent = new Intent(activity, AccountCustomerInfoDetailInfoActivity.class);
            intent.putExtra("log_id", items.get(position).log_id);
            // A record of type 1 opens the detail screen with flag 0; any other type opens it with
            // flag 1.
            if (items.get(position).type == 1) {
                intent.putExtra("flag", 0);
            } else {
                intent.putExtra("flag", 1);
            }
            intent.putExtra("item_id", items.get(position).item_id);
            // 设置已读
            items.get(position).isread = 1;
            // The row is marked read and redrawn locally before the detail screen opens, with no
            // request to the server.
            adapter.notifyDataSetChanged();

            // Started from the fragment so that the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent,REQUEST_DETAIL);
        }
    }

    /**
     * 结束刷新加载
     */
    private void finishRefreshAndLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 更新空数据显示
     */
    private void updateEmptyView() {
        // Only acts when nothing is loaded, so a populated list is never hidden by this call.
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            // 禁用上拉刷新
            refreshLayout.setEnableLoadMore(false);
        }
    }

    // 重新加载数据
    public void reload(){
        // Resets to a first load: page 1, canLoad reopened and flag 0, so the loading dialog shows
        // and the list is replaced.
        pageNo = 1;
        canLoad = true;
        loadData(pageNo, 0);
    }


    /**
     * Puts the id under "customer_id", the key that onCreate reads back.
     */
    public static AccountCustomerInfoDetailFragment newInstance(String customerId) {
        AccountCustomerInfoDetailFragment fragment = new AccountCustomerInfoDetailFragment();
        Bundle args = new Bundle();
        args.putString("customer_id",customerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载数据（记录列表）
     * @param page      页码（从第几页开始加载）
     * @param requestFlag 记录加载事件的类型（0 首次加载，1 上拉加载更多，2 下拉刷新）
     */
    private void loadData(final int page, final int requestFlag) {

        // Without a network no request is sent; the failure path runs at once and the pull
        // animations are ended here because onFinish will not run.
        if (NetworkUtil.isNetworkAvailable(activity)) {

            // Cleared before posting so that onRefresh and onLoadMore ignore pulls until onFinish
            // sets it back.
            canLoad = false;

            com.pelvelix.idaoweiv7.http.RequestParams params = new com.pelvelix.idaoweiv7.http.RequestParams();
            params.put("customer_id", customerId);
            params.put("type","0");
            params.put("order_type","1");
            params.put("transfer_type","1");
            params.put("extend_info","1,2,3");
            // Pages are 1-based and fixed at 10 rows.
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token sent is the stored token with the stored modelid appended to it.
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            // Stored cookies are formatted as browser-compatible cookie headers and passed with
            // the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            asyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.bankrollFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onStart() {
                            // Only a first load shows the modal dialog; pulls rely on the header
                            // or footer animation.
                            if (requestFlag == 0) {
                                // 显示加载对话框
                                AppUtils.showDialog(loadingView, activity);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Responses that arrive after the fragment is detached are dropped
                            // without touching views.
                            if (isAdded()) {// 仅在fragment已添加时处理数据

                                if (statusCode == 200) {
                                    // HTTP 200 is not enough; the JSON body must also report
                                    // success, otherwise it is treated like a network failure.
                                    if (JsonDataParser.isResultOk(response)) {
                                        List<AccountCustomerInfoDetailItemBean> list = JsonUtils.parsePaginationData(response, AccountCustomerInfoDetailItemBean.class);
                                        if (list.size() != 0) { // 如果返回的数据不为空则说明有数据需要展示
                                            // 允许上拉刷新
                                            refreshLayout.setEnableLoadMore(true);
                                            // 隐藏无数据显示控件
                                            noDataView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);

                                            // 如果是上拉刷新的数据，则将新得到的数据添加进已有集合中
                                            // 否则，视为第一页数据，将新数据赋予原始数据
                                            if (requestFlag == 1) {
                                                // For a pull-up the page is appended and totalPages
                                                // keeps the value from the last page-1 response.
                                                items.addAll(list);
                                                // 通知adapter有了数据变更
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                // totalPages is taken only from page-1 responses
                                                // (flag 0 or 2). Example: totalPages 3 means
                                                // pull-ups fetch pages 2 and 3, and then onLoadMore
                                                // finds 4 > 3 and shows the no-more toast.
                                                totalPages = JsonDataParser.getPageAmount(response);
                                                items.clear();
                                                // items now refers to the freshly parsed list, and
                                                // the adapter is given that same reference.
                                                items = list;

                                                adapter.setDataList(items);
                                                // 将列表控件与adapter关联
                                                listView.setAdapter(adapter);
                                                // 通知adapter有了数据变更
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else { // 没有返回数据则视为已经没有最新数据
                                            // 上拉刷新时，由于已经没有了，所以就停留在原来的页码即可
                                            // 否则清空列表并显示无数据
                                            if (requestFlag == 1) {
                                                // An empty next page undoes the pageNo++ done in
                                                // onLoadMore(), so the next pull-up asks for the same page
                                                // again.
                                                pageNo--;
                                            } else {
                                                // An empty page-1 response clears the rows and
                                                // switches to the empty state.
                                                items.clear();
                                                updateEmptyView();
                                            }
                                        }
                                    } else {
                                        //请求数据失败
                                        handleLoadFailure(requestFlag);
                                    }
                                } else {
                                    //请求数据失败
                                    handleLoadFailure(requestFlag);
                                }
                            }

                            // The parent handler still runs even when the response is ignored or
                            // treated as a failure.
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String s) {
                            //请求数据失败
                            handleLoadFailure(requestFlag);

                            // Transport failures roll back the page and update the empty state the
                            // same way as a bad response.
                            super.onFailure(e, s);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            //请求数据失败
                            handleLoadFailure(requestFlag);

                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            /**
                             * 完成刷新与加载更多
                             */
                            finishRefreshAndLoad();
                            // Reopened after every outcome, success or failure, so pulls work
                            // again.
                            canLoad = true;
                            // 隐藏加载对话框
                            AppUtils.dismissDialog(loadingView);
                            // 终止全部异步请求
                            asyncHttpClient.cancelRequests(activity, true);

                            super.onFinish();
                        }

                    });
        } else { // 没有网络则提示用户检查连接
            // 刷新失败
            handleLoadFailure(requestFlag);
            // 完成刷新与加载更多
            finishRefreshAndLoad();
            // The toast is skipped if the fragment is detached, but the failure handling above
            // still runs.
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求数据失败处理
     */
    private void handleLoadFailure(int type) {
        // 上拉加载失败时，停留在原来的页码
        // 列表为空时显示无数据
        if (type == 1) {
            // Undoes the pageNo++ from onLoadMore. Example: on page 2, a pull-up sets pageNo to 3;
            // if that fails it returns to 2, so the next pull retries page 3.
            pageNo--;
        }

        // Switches to the empty state only when nothing is loaded. A failed refresh over existing
        // rows keeps them visible. For type 1, the decrement above undoes the increment made in
        // onLoadMore().
        updateEmptyView();
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) { // 上拉
        if (canLoad) {

            // totalPages starts at 1, so until a page-1 response reports more pages, every pull-up
            // ends in the no-more message.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadData(pageNo, 1);
            } else {
                // The no-more toast and finishing the footer are posted to the handler instead of
                // running inline.
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) { // 下拉
        // A pull-down reloads page 1 with flag 2, which replaces the rows without the dialog, and
        // also asks the host to reload the customer's basic info.
        if (canLoad) {

            pageNo = 1;
            loadData(pageNo, 2);

            // 刷新基本信息
            ((AccountCustomerInfoActivity) activity).loadCustomerInfo();

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE_DATA: // 提示用户已无最新数据
                    // 提示已经是最新数据
                    ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    // 完成刷新与加载更多
                    finishRefreshAndLoad();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
