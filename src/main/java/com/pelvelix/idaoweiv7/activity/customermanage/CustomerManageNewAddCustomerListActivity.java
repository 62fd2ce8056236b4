/*
 * Shows a paged, pull-to-refresh list of customers, filtered by user, group, date range and an
 * optional status taken from the launching intent. onCreate sets up the views, the shared HTTP
 * client, preferences and the loading dialog, then makes the first call to loadCustomers. Refresh,
 * load-more, returning from a customer's details and picking a status all reload through that same
 * method with an action code (0 first load, 1 load more, 2 refresh). Its response handler appends
 * to, replaces or empties the customers list, while currentPage, totalPages and canLoad are shared
 * between the callbacks so that only one request runs at a time. onPause closes the dialog and
 * cancels requests tied to this context.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerListAdapter2;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户管理下的新增客户列表
 *
 */
public class CustomerManageNewAddCustomerListActivity extends SwipeBackActivity implements View.OnClickListener,
        XListView.XListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Tap times in milliseconds, used to detect a double tap on the title bar.
     */
    private long lastClickTime;
    private long previousClickTime;
    /** 当前界面标志：为1时显示筛选按钮*/
    private int flag;

    /**
     * Set to this activity in onCreate and used for toasts, intents, the network check and
     * cancelling requests.
     */
    private Context context; // 当前Activity的上下文

    private PrefsStore preferences; // 偏好设置资源

    /**
     * The shared client from SingleAsyncHttpClient; onPause and onFinish cancel its requests for
     * this context.
     */
    private AsyncHttpClient httpClient; // 网络链接

    private LoadingDialog loadingDialog; // loading动画框

    private RelativeLayout titleLayout; // 列表标题栏
    private TextView titleView; // 标题
    private TextView backView; // 返回
    private ImageView choiceIcon; // 筛选
    private XListView listView; // 自定义下拉刷新列表控件

    private CustomerListAdapter2 adapter; // 适配器

    private List<CustomerBean2> customers = new ArrayList<>(); // 客户信息列表
    private List<String> emptyData = new ArrayList<>(); // 空数据
    private String choiceStartDate; // 传入的开始时间
    private String choiceEndDate; // 传入的结束时间
    /**
     * Only the value "0" leaves the status parameter out of the request; any other value,
     * including one chosen in the status picker, is sent.
     */
    private String choiceStatus; // 筛选客户状态
    private String userId; // 选择user的id
    /**
     * A null or empty group id is sent as "0".
     */
    private String groupId; // 选择部门的id

    private int currentPage = 1; // 当前在第几页
    private int totalPages = 1; // 页总数

    /**
     * The only message code the handler acts on.
     */
    private final int MSG_NO_MORE = 11; // 没有更多客户
    /**
     * These two request codes let onActivityResult tell the details screen from the status picker.
     */
    private final int REQUEST_CUSTOMER_INFO = 14; // 请求客户详情
    private final int REQUEST_SELECT_STATUS = 12; // 所有状态筛选请求值

    /**
     * False while a request is in flight; reset only in the request's onFinish.
     */
    private boolean canLoad = true;

    // 处理没有更多客户的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE:
                    // 没有更多的客户
                    ToastCompat.makeToast(context,
                            R.string.no_more_customer, Toast.LENGTH_SHORT).show();
                    // No request runs in the "no more" case, so the spinner has to be stopped
                    // here.
                    stopListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from customer details with any result intent reloads page 1 as a first load,
        // with the dialog shown; without an intent nothing reloads. This branch returns before
        // calling super.
        if (requestCode == REQUEST_CUSTOMER_INFO && data != null) {
            // 刷新数据源
            currentPage = 1;
            loadCustomers(currentPage, 0);
            return;
        } else if (requestCode == REQUEST_SELECT_STATUS && data != null) {
            // 刷新数据源
            choiceStatus = data.getStringExtra("cs_id");
            // The chosen status is stored before the reload, so the new request already carries
            // it.
            currentPage = 1;
            loadCustomers(currentPage, 0);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 视图点击 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 双击顶部标题栏跳到顶部
            case R.id.customermanage_newadd_customer_list_title:
                // Example: taps 200 ms apart are under 300, so the list jumps to the top; the
                // first tap is compared with 0 and never triggers.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // 跳到顶部
                    listView.setSelection(0);
                }
                break;

            case R.id.include_topbar_iv_choice:
                // Opens the status picker; its choice comes back through onActivityResult as the
                // "cs_id" extra.
                Intent status = new Intent(context, SelectStatusActivity.class);
                status.putExtra("flag", 51);
                startActivityForResult(status, REQUEST_SELECT_STATUS);
                break;

            // 返回按钮
            case R.id.include_topbar_tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /** 列表点击 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果有数据才可以进
        if (position > 0 && customers.size() != 0) {
            // 进入客户详情
            CustomerBean2 customer = customers.get(position - 1);
            // Position n maps to customer n-1. The screen is opened for a result so that returning
            // with data reloads the list.
            Intent customerInfo = new Intent(context, CustomerInfoActivity.class);
            customerInfo.putExtra("customerid", customer.customer_id);
            customerInfo.putExtra("flag", 10);
            startActivityForResult(customerInfo, REQUEST_CUSTOMER_INFO);
        }
    }

    /** 列表下拉刷新 */
    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always restarts from page 1 with action 2, which replaces the list rather
            // than appending to it.
            loadCustomers(1, 2);
        }
    }

    /** 列表底部刷新 */
    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 2 and totalPages 2, 3 > 2, so only the "no more customers"
            // toast is shown and no request is sent.
            if (currentPage + 1 > totalPages)// 已经加载完成的页面加上将要加载的页面大于页面总数
            {
                handler.sendEmptyMessage(MSG_NO_MORE);
            } else {
                // Incremented before the request; an empty page or a failure decrements it again.
                currentPage++;
                // 加载客户
                loadCustomers(currentPage, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 绑定布局
        setContentView(R.layout.activity_customermanage_newadd_customer_list);

        // 添加Activity到堆栈
        ((IDaoweiApplication) getApplication()).addActivity(this);

        // 设置statusBar
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // Only flag 1 makes the status filter icon visible and clickable; with any other value it
        // stays as the layout defines it.
        flag = getIntent().getIntExtra("flag", 0);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        // Preferences named "IDaoweiV7" supply the productid, token and modelid sent with each
        // request.
        preferences = new PrefsStore(context, "IDaoweiV7");

        // 获取视图
        titleLayout = (RelativeLayout) findViewById(R.id.customermanage_newadd_customer_list_title);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        listView = (XListView) findViewById(R.id.customermanage_newadd_customer_list_listview);
        adapter = new CustomerListAdapter2(context, listView, 1, null);

        // 设置标题
        titleView.setText(R.string.customer_newadd_title);

        // 设置空视图数据
        emptyData.add(getString(R.string.no_data));

        // 添加监听事件
        if (flag == 1) {
            choiceIcon.setVisibility(View.VISIBLE);
            choiceIcon.setOnClickListener(new ActivityClickListener(this));
        }
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);

        // 获取传入的筛选信息
        Intent intent = getIntent();
        // Filter extras from the intent; any missing one stays null.
        userId = intent.getStringExtra("userid");
        choiceStartDate = intent.getStringExtra("choiceStartDate");
        choiceEndDate = intent.getStringExtra("choiceEndDate");
        choiceStatus = intent.getStringExtra("choiceStatus");
        groupId = intent.getStringExtra("groupId");

        // Turns on the list's pull-up load-more, so onLoadMore gets called.
        listView.setPullLoadEnable(true, true);// 加载更多功能的开关
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 加载客户
        loadCustomers(currentPage, 0);
    }

    @Override
    protected void onPause() {
        // 关闭progress框
        AppUtils.dismissDialog(loadingDialog);

        // 取消请求
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    /**
     * 加载客户列表
     *
     * @param page
     *            加载更多的页数
     * @param action
     *            导入的方法类型，1是加载更多，0是第一次导入，2是刷新
     */
    private void loadCustomers(final int page, final int action) {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            // Blocks further refresh and load-more calls until onFinish resets the flag.
            canLoad = false;

            RequestParams params = new RequestParams();
            // 用户id
            params.put("user_id", userId);
            // 部门id
            if (!TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            } else {
                params.put("group_id", "0");
            }

            // Example: choiceStatus "0" sends no csStatusids, while "3" sends csStatusids=3.
            if (!"0".equals(choiceStatus)) {
                // 状态id
                params.put("csStatusids", choiceStatus);
            }

            params.put("startDate", choiceStartDate);// 开始时间
            params.put("endDate", choiceEndDate);// 结束时间
            params.put("data_status", "1");

            params.put("checkin_uid_type",
                    "2");
            // 扩展信息
            params.put(
                    "extendInfostr" ,"1,3,4,5,6,8,9,10,17,19,24");

            // Pages are numbered from 1 and hold 10 customers each, matching how totalPages is
            // counted.
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", preferences.getString("token")
                    + preferences.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Only the first load (action 0) shows the loading dialog.
                            if (action == 0) {
                                // 开启progressdialog
                                AppUtils.showDialog(loadingDialog,
                                        CustomerManageNewAddCustomerListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 解析data
                                    List<CustomerBean2> content = JsonUtils
                                            .parsePaginationData(response,
                                                    CustomerBean2.class);

                                    // 如果当前页有数据
                                    if (content.size() != 0) {
                                        // 如果加载更多
                                        if (action == 1) {
                                            // Appends to the list object the adapter already
                                            // holds, so notifying is enough.
                                            customers.addAll(content);
                                            // 更新listview数据源数据
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A first load or refresh resets paging and takes
                                            // totalPages from this response, the only place it is
                                            // set.
                                            currentPage = 1;// 回到第一页
                                            // 获取页总数
                                            totalPages = JsonDataParser
                                                    .getPageAmount(response);
                                            // 清空数据源话再设置值
                                            customers.clear();
                                            // The parsed list replaces the field, so the adapter
                                            // is given the new list and reattached.
                                            customers = content;
                                            adapter.setData(customers, 1);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty load-more page undoes the increment made in
                                        // onLoadMore.
                                        if (action == 1) {
                                            // 将当前页改回之前的页数
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            // 当前页没有列表数据
                                            customers.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    handleRequestFailure(action);
                                }
                            } else {
                                handleRequestFailure(action);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, stopping the spinners,
                            // re-enabling loads and closing the dialog.
                            stopListRefresh();
                            canLoad = true;
                            // 关闭progressdialog
                            AppUtils.dismissDialog(loadingDialog);
                            // 取消请求
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable e, String responseString) {
                            handleRequestFailure(action);
                            super.onFailure(e, responseString);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleRequestFailure(action);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // With no network no request is made and onFinish never runs, so the spinner is
            // stopped here and canLoad is left unchanged.
            handleRequestFailure(action);

            stopListRefresh();

            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /** 取消listview刷新状态 */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /** 显示空视图 */
    private void showEmptyView() {
        // Shows the placeholder only when the list is empty, so earlier rows survive a failed
        // load-more or refresh.
        if (customers.size() == 0) {
            adapter.setData(emptyData, 1);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理请求数据失败
     */
    private void handleRequestFailure(int action) {
        // Example: a load-more for page 3 fails, currentPage returns to 2, and the next pull-up
        // retries page 3. A failed first load empties the list, while a failed refresh leaves it
        // as it was.
        if (action == 1) {
            // 请求失败让currentPage自减
            currentPage--;
        } else if (action == 0) {
            // 清空数据源
            customers.clear();
        }

        showEmptyView();
    }

}
