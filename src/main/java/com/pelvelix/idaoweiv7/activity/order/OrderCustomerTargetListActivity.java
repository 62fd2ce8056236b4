/*
 * Lists customer target rows for a chosen year-month and statistic type, ten per page, and posts
 * them back to the server. loadList sends the page request; its callback replaces or extends items
 * depending on loadType: 0 is a first load or reload with the loading dialog, 1 is load-more, and
 * 2 is pull-to-refresh. currentPage, totalPages and canLoad are shared between these callbacks and
 * onLoadMore/onRefresh, and canLoad blocks new list requests until the current one finishes.
 * Picking a month, or a type in OrderTargetSetTypeChoiceActivity, clears items and reloads from
 * page 1. The confirm button posts all loaded rows as a JSON array; on an ok result, it returns
 * the month with result code 11 and closes.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：OrderCustomerTargetListActivity
 * 描    述：客户目标个人设置页面
 */
public class OrderCustomerTargetListActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {
    // 上下文
    private Context context;
    // 本地存储
    private PrefsStore prefs;
    // 加载框
    private LoadingDialog loadingDialog;
    // 异步加载数据类
    private AsyncHttpClient httpClient;
    // 控件布局
    private TextView
            titleView, backView, rightButtonView,
            dateView, typeView;
    private LinearLayout
            dateLayout, typeLayout;
    // 数据
    private List<CustomerOrderItem> items = new ArrayList<>();
    /**
     * A one-entry list holding the "no data" string, given to the adapter in place of rows
     * whenever items ends up empty.
     */
    private List<String> emptyList = new ArrayList<>();
    private CustomerTargetAdapter adapter;
    private XListView listView;
    // 数据相关
    private int currentPage = 1;     // 加载页面索引
    /**
     * currentPage is the last page asked for, and totalPages is the page count read from the last
     * full load. onLoadMore compares them, and a failed or empty load-more moves currentPage back.
     */
    private int totalPages = 1;     // 数据总页数
    /**
     * Set to false when a list request starts and back to true in onFinish, so load-more and
     * refresh gestures are ignored while a list request is running.
     */
    private boolean canLoad = true;
    // handler中定义的发送消息的标记
    private final int emptyMessageWhat = 11;
    // 选择统计类型的请求码
    private final int resultRequestCode = 12;
    // 统计类型
    private int sumType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordertarget_list);
        // 沉浸式设置
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 将此activity加入到退出类中
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);

        // 上下文获取
        context = this;

        loadingDialog = LoadingDialog.createDialog(context);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(context, "IDaoweiV7");
        // The no-data text is filled in before any load, so showEmptyState always has a row to
        // show.
        emptyList.add(getString(R.string.no_data));

        // 控件布局获取
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        dateView = (TextView) findViewById(R.id.ordertarget_list_tv_choice_date);
        typeView = (TextView) findViewById(R.id.ordertarget_list_tv_choice_type);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButtonView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        dateLayout = (LinearLayout) findViewById(R.id.ordertarget_list_date_ll);
        typeLayout = (LinearLayout) findViewById(R.id.ordertarget_list_type_ll);
        listView = (XListView) findViewById(R.id.ordertarget_list_listview);
        // The adapter is made here but is only attached to the list when a response or the empty
        // state arrives.
        adapter = new CustomerTargetAdapter(context, listView);

        // 设置控件初始化和点击事件
        titleView.setText(R.string.order_analyse_customer_target_title);
        rightButtonView.setText(R.string.confirm);
        typeView.setText(R.string.cs_income);
        backView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButtonView.setOnClickListener(new ActivityClickListener(this));
        dateLayout.setOnClickListener(new ActivityClickListener(this));
        typeLayout.setOnClickListener(new ActivityClickListener(this));

        // 列表上拉加载和下拉刷新
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        // The current year-month goes into dateView, which loadList reads as the year_month
        // parameter.
        dateView.setText(AppUtils.getYearMonth());
        loadList(currentPage, 0);
    }

    @Override
    protected void onPause() {
        // Leaving the screen closes the dialog and cancels this context's outstanding requests.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    /**
     * 方法描述：onActivityResult方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12 is handled. The choice is read from the returned intent alone, and
        // sumType defaults to 1 when the extra is missing.
        switch (requestCode) {
            case resultRequestCode:
                // 根据上面发送过去的请求吗来区别
                if (data != null) {
                    int sumType = data.getIntExtra("sumType", 1);
                    // The list reloads only when the type really changes. For example, going from
                    // 1 to 2 relabels the view to sales count and reloads page 1, while getting 1
                    // back does nothing; a value other than 1 or 2 keeps the old label but still
                    // reloads.
                    if (sumType != this.sumType) {
                        if (sumType == 1) {
                            typeView.setText(R.string.cs_income);
                        } else if (sumType == 2) {
                            typeView.setText(R.string.sales_count_text);
                        }
                        this.sumType = sumType;
                        items.clear();
                        currentPage = 1;
                        loadList(currentPage, 0);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 方法描述：点击事件绑定事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ordertarget_list_date_ll:
                YmPickerDialog dateDialog = new YmPickerDialog(context, System.currentTimeMillis());
                // The month is written to dateView first, because loadList reads year_month from
                // that view.
                dateDialog.setYearMonthSetListener((dialog, millisecond) -> {
                    dateView.setText(AppUtils.formatYearMonth(millisecond));
                    // 刷新列表
                    items.clear();
                    currentPage = 1;
                    loadList(currentPage, 0);
                });
                dateDialog.show();
                break;
            case R.id.ordertarget_list_type_ll:
                Intent intent = new Intent(context, OrderTargetSetTypeChoiceActivity.class);
                // The chosen type comes back through onActivityResult under resultRequestCode.
                startActivityForResult(intent, resultRequestCode);
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // Submitting needs at least one loaded row; with an empty list this button does
            // nothing.
            case R.id.include_topbar_tv_right_button:
                //确认提交
                if (items != null && items.size() != 0)
                    submitTargets();
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述：加载更多
     */
    @Override
    public void onLoadMore() {
        // For example, on page 2 of 3 this asks for page 3, while on page 3 of 3 it only posts the
        // no-more message. currentPage is moved forward before the request, and the failure paths
        // undo it.
        if (canLoad) {
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                loadList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(emptyMessageWhat);
            }
        }
    }

    /**
     * 方法描述：下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh asks for page 1 with loadType 2 and shows no dialog. The field currentPage
        // returns to 1 only when an ok response arrives; on failure, the rows already shown stay.
        if (canLoad) {
            loadList(1, 2);
        }
    }

    /**
     * 方法描述：数据加载
     */
    private void loadList(final int currentPage, final int loadType) {
        // The parameter currentPage shadows the field, so the callback writes the field through
        // OrderCustomerTargetListActivity.this. Without a network connection, the error handling
        // runs at once and the pull indicators stop.
        if (NetworkUtil.isNetworkAvailable(context)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("currentPage", String.valueOf(currentPage));//当前页数
            params.put("pageSize", "10");//每页显示条数
            params.put("transfer_type", "1");
            params.put("sumType", String.valueOf(sumType));
            params.put("year_month", dateView.getText().toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token is the stored token with modelid appended directly, the same form
            // submitTargets uses.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // The stored cookies are formatted into request headers, so this request carries the
            // app's session.
            List<Header> mCookies = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerTargetPageUrl,
                    mCookies, params, null, new JsonHttpResponseHandler(context) {

                        /**
                         * 方法描述：请求成功时调用方法
                         * @param statusCode 返回状态码，response 返回的json
                         */
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerOrderItem> itemList = JsonUtils.parsePaginationData(response, CustomerOrderItem.class);
                                    // For an empty page on load-more, currentPage steps back (for
                                    // example from 3 to 2) so the next load-more asks for page 3
                                    // again. On a first load or refresh, the rows are cleared and
                                    // the no-data row is shown.
                                    if (itemList == null || itemList.size() == 0) {
                                        if (loadType == 1) {
                                            OrderCustomerTargetListActivity.this.currentPage --;
                                        } else {
                                            OrderCustomerTargetListActivity.this.currentPage = 1;
                                            items.clear();
                                            showEmptyState();
                                        }
                                    } else {
                                        // Load-more adds the new rows to items and only notifies
                                        // the adapter.
                                        if (loadType == 1) {
                                            items.addAll(itemList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A full load or refresh replaces items with the
                                            // parsed list, reads totalPages again from this
                                            // response, and attaches the adapter again with the
                                            // new rows.
                                            OrderCustomerTargetListActivity.this.currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            items.clear();
                                            items = itemList;
                                            adapter.setCustomers(items);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // A non-ok result and a non-200 status both go through the
                                    // same error handling as a network failure.
                                    handleLoadError(loadType);
                                }
                            } else {
                                handleLoadError(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        /**
                         * 方法描述：请求失败时调用方法
                         * @param throwable 失败时抛出的异常，errorResponse 错误json
                         */
                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            handleLoadError(loadType);
                            super.onFailure(throwable, errorResponse);
                        }

                        /**
                         * 方法描述：请求失败时调用方法
                         * @param throwable 失败时抛出的异常，content 返回错误信息
                         */
                        @Override
                        public void onFailure(Throwable throwable, String content) {
                            handleLoadError(loadType);
                            super.onFailure(throwable, content);
                        }

                        /**
                         * 方法描述：请求开始前调用方法
                         */
                        @Override
                        public void onStart() {
                            // Only loadType 0 shows the blocking dialog; load-more and refresh
                            // rely on the list's own pull indicators.
                            if (loadType == 0) {
                                AppUtils.showDialog(loadingDialog, OrderCustomerTargetListActivity.this);
                            }
                            super.onStart();
                        }

                        /**
                         * 方法描述：请求结束后调用方法
                         */
                        @Override
                        public void onFinish() {
                            // Runs after both success and failure: it stops both pull indicators,
                            // turns loading back on and closes the dialog.
                            stopRefreshing();
                            canLoad = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        } else {
            handleLoadError(loadType);
            stopRefreshing();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //数据加载失败处理
    private void handleLoadError(int loadType) {
        // Recovery depends on loadType: load-more undoes its page step, a first load clears the
        // rows, and a refresh keeps the rows it had. The no-data row appears only if items is then
        // empty; for example, a failed refresh with 10 rows leaves those 10 rows showing.
        if (loadType == 1) {
            currentPage --;
        } else if (loadType == 0){
            items.clear();
        }
        showEmptyState();
    }

    //空数据状态显示
    private void showEmptyState() {
        // When items still has rows, nothing changes here, so the rows on screen stay.
        if (items == null || items.size() == 0) {
            adapter.setCustomers(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    //恢复下拉数据刷新/加载
    private void stopRefreshing() {
        // Stop XListView refresh/load
        listView.stopRefresh();
        listView.stopLoadMore();
        // The pull header's last-refresh label is set to the current date and time.
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /*
     * 提交目标数据
     */
    private void submitTargets() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(loadingDialog, this);
            // 轨迹点上传
            Intent mIntent_log = new Intent(context, TrackUploadService.class);
            // Starts TrackUploadService with pointtype 38 before the request is sent.
            mIntent_log.putExtra("pointtype", 38);
            startService(mIntent_log);

            RequestParams params = new RequestParams();
            // The request uses the month and type currently shown, read at submit time from
            // dateView and the sumType field.
            params.put("year_month", dateView.getText().toString());
            params.put("sumType", String.valueOf(sumType));
            JSONArray mArray = new JSONArray();
            // Reads items, which holds only CustomerOrderItem rows, not the adapter's list.
            // Each entry becomes {"order_sum", "customer_id"} in a JSON array sent as one string
            // field.
            for (int i = 0; i < items.size(); i++) {
                CustomerOrderItem mSubBean = items.get(i);
                JSONObject itemObject = new JSONObject();
                try {
                    itemObject.put("order_sum", mSubBean.order_sum);
                    itemObject.put("customer_id", mSubBean.customer_id);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                mArray.put(itemObject);
            }
            params.put("customer_target_info", mArray.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            List<Header> cookies = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerTargetEditUrl,
                    cookies, params, null, new JsonHttpResponseHandler(context) {

                        /**
                         * 方法描述：请求结束后调用方法
                         */
                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(loadingDialog);
                            super.onFinish();
                        }

                        /**
                         * 方法描述：请求成功时调用方法
                         * @param response 返回的json
                         */
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server's message is shown whatever the result. Only an ok result
                            // returns the month under "date" with result code 11 and closes the
                            // screen; otherwise the screen stays open so the user can submit
                            // again.
                            if (statusCode == 200) {
                                String message = JsonDataParser.getMessage(response);
                                ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent(context, OrderAnalyseResultActivity.class);
                                    intent.putExtra("date", dateView.getText().toString());
                                    OrderCustomerTargetListActivity.this.setResult(11, intent);
                                    OrderCustomerTargetListActivity.this.finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 提示没有更多数据
    private Handler handler = new Handler() {
        // Made together with the activity, on the main thread. Its only message, 11, shows the
        // no-more toast and stops the load-more indicator that onLoadMore left running.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case emptyMessageWhat:
                    //没有更多了 list到底部
                    ToastCompat.makeToast(context, R.string.no_more_ordercustomertarget, Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
