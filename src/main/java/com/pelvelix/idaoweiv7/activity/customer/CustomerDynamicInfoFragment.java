/*
 * Shows a paged list of records for one customer and item, fetched by posting form parameters,
 * stored credentials and saved cookies to a server endpoint. Every fetch goes through
 * loadDynamics: view creation passes load type 0, pull-to-refresh passes 2 and load-more passes 1.
 * Types 0 and 2 replace the list and read the page count, while type 1 appends. currentPage,
 * totalPages, canLoad and dynamics are shared by the request callbacks and the refresh listeners.
 * Tapping a row opens one of two detail screens, chosen by the record's type and filled from the
 * comma-separated ids in its obj_id.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTableInfoActivity;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Lists a customer's dynamic records, ten per page. initData registers this fragment on
 * refreshLayout as both listeners: onRefresh() reloads from page 1 and onLoadMore() loads the next page.
 */
public class CustomerDynamicInfoFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    private View rootView;                                          //当前View

    private Activity activity;                                      //当前Activity
    private LoadingDialog loadingDialog;                            //加载框
    private AsyncHttpClient httpClient;							    //网络请求
    private SmartRefreshLayout refreshLayout;                       //上下拉刷新控件
    private MyListView listView;                                    //动态列表
    private TextView noDataView;                                    //无数据提示
    private ImageView listLine;                                     //List头部ImageView
    private PrefsStore preferences;                                 //本地轻量级存储工具类

    /**
     * Read from the fragment arguments and sent unchanged as the customer_id and item_id request
     * parameters.
     */
    private String customerId, itemId;                              //客户ID、条目ID
    /**
     * Read from the "flag" argument, default 0. Only onItemClick uses it, to decide whether
     * TableInfoActivity gets a flag extra.
     */
    private int flag;                                               //标志位

    private List<CustomerDynamicBean> dynamics;       //数据列表
    private DraftsAdapter adapter;                                      //数据列表适配器
    /**
     * currentPage is advanced before a load-more request and moved back if that page fails or
     * comes back empty, so the next pull asks for the same page again. totalPages is only updated
     * by initial and refresh responses.
     */
    private int currentPage = 1, totalPages = 1;					//当前页码和总页码
    /**
     * Set to false just before a request is posted and back to true in onFinish. While it is
     * false, onRefresh and onLoadMore do nothing.
     */
    private boolean canLoad = true;									//控制加载数据方法，每次只能加载一次数据

    public CustomerDynamicInfoFragment() {
    }

    /**
     * 获取当前Activity
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be an Activity. Any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, flag stays 0 and both ids stay null.
        if(getArguments()!=null) {
            flag = getArguments().getInt("flag", 0);
            customerId = getArguments().getString("customer_id");
            itemId = getArguments().getString("item_id");
        }
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局文件
        rootView = inflater.inflate(R.layout.activity_customer_dynamic_info_fragment, container, false);
        //获取控件
        initView();
        //初始化首页数据
        if(isAdded()) {
            // Load type 0 is the only one that shows the loading dialog in onStart.
            currentPage = 1;
            loadDynamics(currentPage, 0);
        }
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        initData();
    }

    /*
     * item单击事件监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list is guarded so a stray click cannot index into it. Types other than 1 and 2
        // open nothing.
        if(dynamics.size()!=0) {
            if(dynamics.get(position).type==1){
                Intent intent = new Intent(activity, TableInfoActivity.class);
                // Type 1 needs at least two comma-separated parts in obj_id: the first goes out as
                // tid and the second as did. For example, "12,34" gives tid 12 and did 34.
                String[] ids = dynamics.get(position).obj_id.split(",");
                intent.putExtra("did", ids[1]);
                // Only these flag values add flag=1 to the intent. Every other flag, including the
                // default 0, leaves the extra out.
                if (flag == 1 || flag == 4 || flag == 6 || flag == 8 || flag == 9 || flag == 10) {
                    intent.putExtra("flag", 1);
                }
                intent.putExtra("tid",ids[0]);
                activity.startActivity(intent);
            }else if(dynamics.get(position).type==2){
                Intent intent = new Intent(activity, GuaranteeTableInfoActivity.class);
                // Type 2 needs at least three parts in obj_id: tableId, log_id and data_id, in
                // that order. For example, "5,7,9" gives tableId 5, log_id 7 and data_id 9.
                String[] ids = dynamics.get(position).obj_id.split(",");
                intent.putExtra("log_id",ids[1]);
                intent.putExtra("tableId", ids[0]);
                intent.putExtra("tableName",dynamics.get(position).tableName);
                intent.putExtra("data_id",ids[2]);
                intent.putExtra("createDate",dynamics.get(position).create_time);
                intent.putExtra("createName",dynamics.get(position).user.name);
                intent.putExtra("isGroup",dynamics.get(position).isGroup);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 初始化基本数据
     */
    private void initData() {
        // Must run after rootView is inflated, because every view lookup goes through it.
        listView = (MyListView) rootView.findViewById(R.id.customer_dynamic_info_fragment_listview);
        listLine = (ImageView) rootView.findViewById(R.id.customer_dynamic_info_fragment_listview_line);
        noDataView = (TextView) rootView.findViewById(R.id.customer_dynamic_info_fragment_tv_no_data);
        refreshLayout = rootView.findViewById(R.id.customer_dynamic_info_fragment_refresh);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        preferences = new PrefsStore(activity, "IDaoweiV7");
        // 设置监听器
        listView.setOnItemClickListener(new ItemClickListener(this));
        // 初始化数据列表
        dynamics = new ArrayList<>();
        // 初始化适配器
        adapter = new DraftsAdapter(activity);
        // 初始化顶部刷新
        refreshLayout.setRefreshHeader(new MyRefreshHeader(activity));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(activity));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a response with at least one record turns it on.
        // updateEmptyView turns it off again when the list ends up empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setFooterHeight(60);
    }

    /**
     * Ends both the header and footer animations, so callers need not know which gesture started
     * the load.
     */
    private void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 网络连接失败处理
     *
     * @param loadType
     */
    private void handleLoadFailure(int loadType) {
        // Only load-more advances currentPage before its request, so only that case rolls it back.
        // For example, a failed move from page 2 to 3 leaves currentPage at 2.
        if (loadType == 1) {
            currentPage--;
        }
        // updateEmptyView only acts on an empty list, so a failed load-more keeps the rows already
        // shown.
        updateEmptyView();
    }

    /**
     * 加载动态列表数据
     *
     * @param cur_page 请求页码
     * @param loadType 请求类型 0：初始化，1：上拉加载，2：刷新
     */
    private void loadDynamics(int cur_page, final int loadType) {
        //判断网络状态是否可用
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Cleared before the network call so that a second refresh or load-more cannot overlap
            // this one.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("item_id", itemId);
            params.put("extend_info", "1,2");
            params.put("transfer_type", "1");
            params.put("currentPage", String.valueOf(cur_page));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            //添加cookie
            BrowserCompatSpec bcs = new BrowserCompatSpec();
            // Cookies saved in PersistentCookieStore are formatted by BrowserCompatSpec and passed
            // with the post.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.linkDataFindUrl, bcs.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Skips all view updates once the fragment is no longer attached,
                            // because its views and list may be gone.
                            if(isAdded()) {
                                if (statusCode == 200) {
                                    if (JsonDataParser.isResultOk(response)) {
                                        List<CustomerDynamicBean> tmpDynamics = JsonUtils.parsePaginationData(response, CustomerDynamicBean.class);
                                        if (tmpDynamics.size() != 0) {
                                            // Any non-empty page re-enables load-more and switches
                                            // from the empty hint to the list.
                                            refreshLayout.setEnableLoadMore(true);
                                            listLine.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.VISIBLE);
                                            noDataView.setVisibility(View.GONE);
                                            //刷新数据列表
                                            if (loadType == 1) {
                                                //上拉加载，把新数据添加到列表中
                                                dynamics.addAll(tmpDynamics);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                // 提取总页数
                                                totalPages = JsonDataParser.getPageAmount(response);
                                                //初始化数据，清空数据列表
                                                dynamics.clear();
                                                // The cleared list is then replaced by the parsed
                                                // one, and the adapter is handed that new list and
                                                // re-attached. Later load-more pages append to this
                                                // same list, so the adapter's items and dynamics
                                                // stay one object.
                                                dynamics = tmpDynamics;
                                                adapter.setItems(dynamics);
                                                listView.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // An empty load-more page means nothing was there, so
                                            // the page counter goes back and the rows stay as they
                                            // are.
                                            if (loadType == 1) {
                                                currentPage--;
                                            } else {
                                                // An empty first page or refresh wipes the old rows
                                                // and shows the no-data hint.
                                                dynamics.clear();
                                                updateEmptyView();
                                            }
                                        }
                                    } else {
                                        // A well-formed reply whose result is not OK is handled
                                        // like a network failure.
                                        handleLoadFailure(loadType);
                                    }
                                } else {
                                    handleLoadFailure(loadType);
                                }
                            }
                            // Called even when the fragment is detached, so the base handler still
                            // runs.
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String s) {
                            // Both failure callbacks share handleLoadFailure, so the page rollback
                            // and empty view behave the same for either.
                            handleLoadFailure(loadType);
                            super.onFailure(e, s);
                        }

                        @Override
                        public void onFinish() {
                            // Clearing the spinners, re-enabling loads and dismissing the dialog
                            // are done here once, instead of in each result callback.
                            finishRefreshing();
                            canLoad = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Refresh and load-more already show header or footer animations, so
                            // only the initial load shows the blocking dialog.
                            if (loadType == 0) {
                                AppUtils.showDialog(loadingDialog, activity);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleLoadFailure(loadType);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // canLoad was never cleared on this path, so only the page rollback and the end of the
            // animations are needed. The toast is shown only while the fragment is attached.
            handleLoadFailure(loadType);
            finishRefreshing();
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Starts again at page 1 with load type 2, which replaces the list and re-reads
        // totalPages.
        if (canLoad) {
            currentPage = 1;
            loadDynamics(currentPage, 2);
        }
    }

    /**
     * 无更多数据提示
     */
    private final int noMoreDataWhat = 31;

    /**
     * The no-more-data toast and finishRefreshing run from the message queue, after onLoadMore() has
     * returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are passed straight to the base handler.
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefreshing();
            }
            super.handleMessage(msg);
        }

        ;
    };

    /*
     * 上拉加载
     */
    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (canLoad) {
            // For example, currentPage 2 and totalPages 3 request page 3, while currentPage 3 and
            // totalPages 3 post the no-more-data message instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadDynamics(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * 显示无数据提示
     */
    private void updateEmptyView() {
        // A non-empty list is left as it is, so a failed refresh does not hide rows already shown.
        if (dynamics.size() == 0) {
            //无数据
            listLine.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * The argument keys must match the ones read in onCreate, or the fragment falls back to flag 0
     * and null ids.
     */
    public static CustomerDynamicInfoFragment newInstance(int flag, String customerId, String itemId) {
        CustomerDynamicInfoFragment fragment = new CustomerDynamicInfoFragment();
        Bundle args = new Bundle();
        args.putInt("flag",flag);
        args.putString("customer_id",customerId);
        args.putString("item_id",itemId);
        fragment.setArguments(args);
        return fragment;
    }
}
