/*
 * Shows a paged, pull-to-refresh list of customers fetched from the server, sortable by last
 * follow-up time, and opens a customer's details when a row is tapped. initData, onLoadMore,
 * onRefresh and the sort toggle all go through requestCustomerList. Its flag (0 default, 1 load
 * more, 2 refresh) decides whether a response replaces or extends customerList, and whether a
 * failure rolls currentPage back. canLoad is cleared while a request is in flight and set again in
 * onFinish, so load-more and refresh gestures are ignored meanwhile. When no customers are held,
 * the adapter is switched to dataList, a one-entry "no data" placeholder.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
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

public class VisitFollowCustomerListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {
    private TextView titleView;              //标题
    private ImageView sortImageView;              //排序
    private RelativeLayout titleLayout;              //标题
    private XListView listView;           //客户列表
    private VisitFollowCustomerAdapter adapter;               //客户列表适配器
    /**
     * Placeholder rows shown by refreshEmptyState. It gets its single entry in initView and is
     * never cleared.
     */
    private List<String> dataList = new ArrayList<String>();
    /**
     * Customer rows in adapter order. onItemClick reads index position - 1. The success path may
     * replace this reference with the parsed list, and the adapter is then given the new list.
     */
    private List<SelectCustomerItemBean> customerList = new ArrayList<SelectCustomerItemBean>();
    /**
     * False while a request is pending. onLoadMore and onRefresh do nothing until onFinish sets it
     * back to true.
     */
    private boolean canLoad = true;        //是否能加载
    /**
     * Highest page loaded so far. onLoadMore raises it before requesting, and a failed or empty
     * load-more lowers it again.
     */
    private int currentPage = 1;            //当前页数
    /**
     * Updated only from default or refresh responses that contain rows. onLoadMore compares
     * against it.
     */
    private int totalPages = 1;            //总页数
    /**
     * Message code that the handler turns into a "no more data" toast.
     */
    private final int noMoreDataWhat = 11; //没有更多数据
    /**
     * Together with clickTime, this detects a double tap on the title bar.
     */
    private long previousClickTime;     //上次点击时间
    private long clickTime;     //本次点击时间
    /**
     * Sent as order_type on every request. Tapping the sort icon flips it between 8 and 7.
     */
    private int orderType = 8;              //排序方式 8客户最后跟进时间倒序  7客户最后跟进时间正序

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visit_follow_customer_list;
    }

    @Override
    protected void initView() {
        // 初始化控件及部分监听事件
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        sortImageView = (ImageView) findView(R.id.include_topbar_iv_sort);
        titleLayout = (RelativeLayout) findView(R.id.visit_follow_customer_list_title);
        listView = (XListView) findView(R.id.visit_follow_customer_list_listview);
        adapter = new VisitFollowCustomerAdapter(listView, this);

        titleView.setText(R.string.customer_follow_list_item_tv_no_follow);
        sortImageView.setImageResource(R.mipmap.visit_follow_customer_sort_desc);
        sortImageView.setVisibility(View.VISIBLE);
        sortImageView.setOnClickListener(new ActivityClickListener(this));
        // Added once so that refreshEmptyState can show this row whenever customerList is empty.
        dataList.add(getResources().getString(R.string.no_data));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        titleLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 请求客户列表
        requestCustomerList(currentPage, 0);
    }

    @Override
    public void onBackPressed() {
        ((VisitActivity) getParent()).returnToMain();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit_follow_customer_list_title:
                // Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the
                // list jumps to the top. On the very first tap previousClickTime is 0, so the
                // difference is large and nothing happens.
                previousClickTime = clickTime;   //上次点击时间=本次点击时间
                clickTime = System.currentTimeMillis(); //本次点击时间=系统当前时间
                //判断本次点击时间-上次点击时间 < 300毫秒，针对双击操作
                if (clickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.include_topbar_iv_sort:
                if (orderType == 8) {
                    orderType = 7;
                    sortImageView.setImageResource(R.mipmap.visit_follow_customer_sort_asc);
                } else {
                    orderType = 8;
                    sortImageView.setImageResource(R.mipmap.visit_follow_customer_sort_desc);
                }
                // A new sort order restarts from page 1 with flag 0, so the response replaces the
                // list and the progress dialog is shown.
                currentPage = 1;
                requestCustomerList(currentPage, 0);
                break;
        }
    }

    /**
     * 跳转客户详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is not a customer row. Row n maps to customerList index n - 1.
        if (position <= 0)
            return;
        // While the placeholder is displayed customerList is empty, so tapping the "no data" row
        // does nothing.
        if (customerList.size() == 0)
            return;
        Intent intent = new Intent(mContext, CustomerInfoActivity.class);
        intent.putExtra("customerid", customerList.get(position - 1).customer_id);
        intent.putExtra("flag", 7);
        mContext.startActivity(intent);
    }

    /**
     * 加载客户列表
     */
    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and totalPages 3, page 3 is requested. With currentPage 3
        // and totalPages 3, only the toast is shown.
        if (canLoad) {
            if ((currentPage + 1) <= totalPages) {
                currentPage += 1;
                requestCustomerList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * 刷新客户列表
     */
    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always asks for page 1 with flag 2. currentPage is reset to 1 only if the
            // response has rows.
            requestCustomerList(1, 2);
        }
    }

    /**
     * 停止刷新状态
     */
    private void stopRefresh() {
        // Both indicators are stopped because the caller may have been either a pull-down refresh
        // or a load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 手机客户列表加载或更新数据出错时
     */
    private void onRequestError(int flag) {
        // onLoadMore incremented currentPage before requesting, so this undoes it and the next
        // attempt retries the same page. Example: a failed request for page 3 sets currentPage
        // back to 2.
        if (flag == 1) {
            currentPage -= 1;
        }
        refreshEmptyState();
    }

    /**
     * 刷新空状态
     */
    private void refreshEmptyState() {
        // Already loaded rows stay visible after an error. The placeholder replaces the list only
        // when there are no customers.
        if (customerList.size() == 0) {
            adapter.setItems(dataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳到拜访
     *
     * @param bean
     */
    public void jumpToVisit(SelectCustomerItemBean bean) {
        // Opens VisitActivity with the chosen customer and flag 7, then finishes this screen.
        Intent intent = new Intent(mContext, VisitActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("flag", 7);
        mContext.startActivity(intent);
        this.finish();
    }

    /**
     * 请求拜访对象列表
     *
     * @param currentPage 当前页
     * @param flag        0默认 1加载 2刷新
     */
    private void requestCustomerList(final int currentPage, final int flag) {
        //网络状态良好
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks further load-more and refresh gestures until onFinish. The no-network branch
            // never changes it.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("currentPage", String.valueOf(currentPage));
            // Fixed page size of 10. The server's page count in totalPages is based on it.
            params.put("pageSize", "10");
            params.put("data_status", "1");
            params.put("is_join_location", "1");
            params.put("look_relation", "0");
            params.put("extendInfostr", "24");
            params.put("order_type", orderType + "");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Persisted cookies are formatted into a cookie header string and sent with this POST.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable error, String content) {
                    onRequestError(flag);
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    // Clears both list indicators, re-enables loading and hides the dialog,
                    // whichever way the request ended.
                    stopRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only the default load shows the dialog. Refresh and load-more rely on the
                    // list's own indicators.
                    if (flag == 0)
                        AppUtils.showDialog(mProgressDialog, VisitFollowCustomerListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Any status other than 200, or a result the parser rejects, is handled like a
                    // failure.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<SelectCustomerItemBean> list = JsonUtils.parsePaginationData(response, SelectCustomerItemBean.class);
                            if (list.size() != 0) {
                                // Load-more appends to the rows already shown, and totalPages is
                                // left unchanged.
                                if (flag == 1) {// 加载更多
                                    customerList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {// 默认或下拉刷新
                                    // The parameter shadows the field, so the field is reset
                                    // through the outer instance.
                                    VisitFollowCustomerListActivity.this.currentPage = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    customerList.clear();
                                    // The old list is cleared first, then replaced by the parsed
                                    // list, which the adapter now holds.
                                    customerList = list;
                                    adapter.setItems(customerList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page on load-more undoes the increment. Example: an
                                // empty page 4 sets currentPage back to 3.
                                if (flag == 1) {
                                    VisitFollowCustomerListActivity.this.currentPage -= 1;
                                } else {
                                    // An empty default or refresh result means there are no
                                    // customers, so the rows are dropped and the placeholder is
                                    // shown.
                                    VisitFollowCustomerListActivity.this.currentPage = 1;
                                    customerList.clear();
                                    refreshEmptyState();
                                }
                            }
                        } else {
                            onRequestError(flag);
                        }
                    } else {
                        onRequestError(flag);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable error, JSONObject response) {
                    onRequestError(flag);
                    super.onFailure(error, response);
                }
            });
        } else {
            // With no network there is no request and no onFinish, so the page rollback and
            // indicator reset happen here directly.
            onRequestError(flag);
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 没有更多数据时提示
     */
    private Handler handler = new Handler() {

        // Reacts only to noMoreDataWhat: it shows the toast and stops the load-more indicator.
        public void handleMessage(Message msg) {
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopRefresh();
            }

            super.handleMessage(msg);
        }
    };

}
