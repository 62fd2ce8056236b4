/*
 * Shows one customer's transfer records as a paged list inside AccountCustomerInfoActivity, which
 * it casts its host to. The first page loads with a dialog when the view is created.
 * Pull-to-refresh reloads page one and asks the host to reload its customer info, and pull-up
 * loads the next page while pages remain. Every request goes through loadData, whose callbacks
 * update items, currentPage and totalPages, and the canLoad flag stops a new pull from starting
 * while a request is pending. Tapping a row marks it read and opens its detail screen, and a
 * changed result is passed on to the host.
 */
package com.pelvelix.idaoweiv7.activity.account;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
 * Acts as its own refresh, load-more and item-click listener; the click listener is wrapped in
 * ItemClickListener in onCreateView before it reaches the list.
 */
public class AccountCustomerInfoOutFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    private View rootView;
    private Activity activity;
    private AsyncHttpClient httpClient;
    private SmartRefreshLayout refreshLayout;
    private PrefsStore sharedPrefsHelper;
    private LoadingDialog loadingDialog;
    private MyListView listView;
    private TextView noDataView;
    private AccountCustomerDetailAdapter adapter;

    /**
     * Read from the "customer_id" argument that newInstance sets. It stays null when the fragment
     * is built without arguments and is sent as is with every request.
     */
    private String customerId;
    /**
     * Rows backing the adapter. A first-page or refresh load replaces the whole list, and a
     * load-more appends to it.
     */
    private List<AccountCustomerInfoDetailItemBean> items;

    /**
     * Advanced before a load-more request and rolled back when that page fails or comes back
     * empty.
     */
    private int currentPage = 1;
    /**
     * Updated only by first-page and refresh responses; onLoadMore compares against it to decide
     * whether another page exists.
     */
    private int totalPages = 1;
    /**
     * Set false as soon as a request is sent and true again in onFinish; onRefresh and onLoadMore
     * do nothing while it is false.
     */
    private boolean canLoad = true;

    /**
     * The message code onLoadMore posts to handler when no further page exists.
     */
    private final int MSG_NO_MORE_DATA = 41;
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    private final int REQUEST_DETAIL=42;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from the detail screen that carry data. The decision rests on the
        // "isChange" extra; resultCode is not read. Every other result goes to super.
        if (requestCode == REQUEST_DETAIL && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            int flag=data.getIntExtra("flag",0);
            // isAdded() keeps a result that arrives after the fragment was removed from reaching
            // the host activity.
            if (isChange && isAdded()) {
                ((AccountCustomerInfoActivity)activity).refreshAfterChange(flag);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context activity) {
        // Keeps the context as an Activity, so the cast throws if the fragment is attached to a
        // context that is not an Activity.
        this.activity = (Activity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customerId = getArguments().getString("customer_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_account_customer_info_fragment, container, false);
        noDataView = (TextView) rootView.findViewById(R.id.account_customer_info_fragment_tv_no_data);
        listView = (MyListView) rootView.findViewById(R.id.account_customer_info_fragment_listview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.account_customer_info_fragment_refresh);
        //获取server
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        //加载框
        loadingDialog = LoadingDialog.createDialog(activity);//加载框
        //SharedPreferences部分
        sharedPrefsHelper = new PrefsStore(activity, "IDaoweiV7");//获取preference
        listView.setOnItemClickListener(new ItemClickListener(this));//设置itemClick
        items = new ArrayList<>();
        adapter = new AccountCustomerDetailAdapter(activity);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(activity));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(activity));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a load returns at least one row, which turns it on in
        // onSuccess.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setFooterHeight(60);

        // The first page is requested with loadType 0, so the loading dialog shows.
        if(isAdded()){
            loadData(currentPage, 0);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops a tap when nothing is loaded. The position is otherwise used directly as an index
        // into items.
        if(items.size()==0){
            return;
        }
        Intent intent=new Intent(activity,AccountCustomerInfoDetailInfoActivity.class);
        intent.putExtra("log_id",items.get(position).log_id);
        intent.putExtra("flag",1);
        intent.putExtra("item_id",items.get(position).item_id);
        // Marks the row read locally and redraws it before the detail screen opens, without
        // waiting for the server.
        items.get(position).isread=1;
        adapter.notifyDataSetChanged();
        startActivityForResult(intent,REQUEST_DETAIL);
    }

    /**
     * Stops both the refresh and load-more animations, whichever one is running.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showEmptyState(){
        // Acts only when no rows are held, so a failed load-more leaves the rows already shown in
        // place.
        if(items.size()==0){
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Public entry to reload page one with the dialog. loadData does not check canLoad itself, so
     * this runs even while another request is pending.
     */
    public void refresh(){
        currentPage=1;
        canLoad=true;
        loadData(currentPage,0);
    }

    /**
     * 获取实例
     */
    public static AccountCustomerInfoOutFragment newInstance(String customerId) {
        // Passes the customer id under "customer_id", the key onCreate reads back.
        AccountCustomerInfoOutFragment f = new AccountCustomerInfoOutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customer_id", customerId);
        f.setArguments(bundle);
        return f;
    }

    /**
     * 加载客户转账记录
     * @param page      页码
     * @param loadType  0 - dialog加载；  1 - 加载更多；  2 - 刷新
     */
    private void loadData(final int page, final int loadType) {
        // Without a network, no request is sent and the no-network branch below runs instead.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Blocks further pulls until onFinish resets the flag.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("type", "2");
            params.put("order_type", "1");
            params.put("transfer_type", "1");
            params.put("extend_info", "1,2,3");
            params.put("currentPage", page + "");
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefsHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", sharedPrefsHelper.getString("token") + sharedPrefsHelper.getString("modelid"));

            String url=ApiUrls.siteBaseUrl + ApiUrls.bankrollFindUrl;

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies saved in the persistent cookie store are formatted into browser-style cookie
            // headers and sent with the post.
            httpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    // Failures with a string body and with a JSON body are handled the same way.
                    handleLoadError(loadType);
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure: it stops the animations, allows new pulls,
                    // closes the dialog and asks the shared client to cancel requests tied to this
                    // activity.
                    finishRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only the initial load (loadType 0) and refresh() show the dialog; pull
                    // gestures rely on their own animations.
                    if (loadType == 0) {
                        AppUtils.showDialog(loadingDialog, activity);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Results that arrive after the fragment is detached are dropped without
                    // touching views, but super is still called.
                    if (isAdded()) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                List<AccountCustomerInfoDetailItemBean> itemsRes = JsonUtils.parsePaginationData(response, AccountCustomerInfoDetailItemBean.class);
                                if (itemsRes.size() != 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                    refreshLayout.setEnableLoadMore(true);
                                    if (loadType == 1) {
                                        items.addAll(itemsRes);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // totalPages is taken only here, so a load-more keeps the
                                        // page count from the last page-one response.
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        items.clear();
                                        // The old list is emptied, then replaced by the parsed
                                        // list, which is handed to the adapter and re-bound to the
                                        // list view.
                                        items = itemsRes;
                                        adapter.setDataList(items);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    //加载更多时没有取到数据，则当前页面减1,防止currentPage错位
                                    if (loadType == 1) {
                                        // Undoes the increment made in onLoadMore() before the request, so
                                        // the next pull asks for the same page. Example: page 3
                                        // requested, comes back empty, currentPage returns to 2.
                                        currentPage -= 1;
                                    } else {
                                        // An empty first page or refresh clears the rows so
                                        // showEmptyState shows the no-data text.
                                        items.clear();
                                        showEmptyState();
                                    }
                                }
                            } else {
                                // A response whose result is not OK, or a status other than 200,
                                // is treated like a network failure.
                                handleLoadError(loadType);
                            }
                        } else {
                            handleLoadError(loadType);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    handleLoadError(loadType);
                    super.onFailure(arg0, arg1);
                }
            });
        } else {
            // Rolls back a load-more page, stops the animations and shows a toast only while the
            // fragment is attached.
            handleLoadError(loadType);
            finishRefresh();
            if(isAdded()){
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //网络错误处理
    private void handleLoadError(int loadType) {
        // Same rollback as an empty page, because onLoadMore() advanced currentPage before loading.
        if (loadType == 1) {
            currentPage -= 1;
        }
        // Shows the no-data text only if no rows are held.
        showEmptyState();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout iRefreshLayout) {
        // 加载更多
        if (canLoad) {
            // Example: with currentPage 2 and totalPages 3, page 3 is requested. With currentPage
            // 3, the no-more-data toast shows instead.
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                loadData(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout iRefreshLayout) {
        // 刷新 currentPage:刷新的只是第一页的数据
        if (canLoad) {
            // Refresh always reloads page one and also asks the host activity to reload its
            // customer info.
            currentPage = 1;
            loadData(currentPage, 2);
            ((AccountCustomerInfoActivity)activity).loadCustomerInfo();
        }
    }

    /**
     * Created along with the fragment, so its messages run on the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                // Stops the load-more animation that the pull started, since no request was made.
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

}
