/*
 * Shows a paged, pull-to-refresh list of the stored user's quotation orders with status 1, with an
 * optional date range chosen on another screen. Start-up first looks up one customer to get a
 * customer id. loadOrders then fetches pages of 10, and each call carries a type code: 0 for the
 * first or filtered load with a progress dialog, 1 for load-more and 2 for pull-to-refresh. The
 * list callbacks and the response handler share the loading flag, currentPage and totalPages.
 * showEmptyView swaps the adapter between real orders and a single hint string.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListChoiceActivity;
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
import org.json.JSONObject;

public class OrderQuotationSureActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.order_quotation_not_sure_list)
    XListView mListView;
    @BindView(R.id.order_quotation_not_sure_title)
    RelativeLayout rel_title;

    private OrderQuotationNotSureAdapter adapter;
    /**
     * Replaced outright by a first-page load; load-more appends to it.
     */
    private List<OrderQuotationNotSureBean> orders = new ArrayList<>();
    /**
     * A one-element list of hint text; handing it to the adapter puts the adapter into hint mode.
     */
    private List<String> emptyHints = new ArrayList<>();
    private String customerId;
    /**
     * The 1-based page last requested; loadOrders has a parameter with the same name that hides
     * it, so the response handler writes through OrderQuotationSureActivity.this.
     */
    private int currentPage = 1;
    /**
     * Updated only from first-page responses (type 0 or 2), never from load-more.
     */
    private int totalPages = 1;
    /**
     * False while an orders request is in flight; onLoadMore and onRefresh do nothing until
     * onFinish sets it back.
     */
    private boolean loading = true;
    /**
     * Range bounds from the choice screen; they are sent only when startTime is non-empty.
     */
    private String startTime;
    private String endTime;
    /**
     * Times of the last two title clicks, used to detect a double tap.
     */
    private long currentClickTime;
    private long previousClickTime;
    private final int MSG_NO_MORE = 11;
    private final int REQUEST_CODE_CHOICE = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_quotation_not_sure;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        /**没有数据时的提示*/
        emptyHints.add(getString(R.string.no_data));
        tvTitle.setText(R.string.order_quotation_text2);
        ivChoice.setVisibility(View.VISIBLE);
        rel_title.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        // The adapter is attached to the list only once orders or the hint arrive; requestCustomer
        // starts the loading chain.
        adapter = new OrderQuotationNotSureAdapter(mContext, mListView);
        requestCustomer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data for this request code resets to page 1 and reloads with the
        // progress dialog; resultCode is not checked.
        if (requestCode == REQUEST_CODE_CHOICE && null != data) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            currentPage = 1;
            loadOrders(currentPage, 0);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back goes to the hosting OrderQuotationActivity found through getParent, and super is not
     * called, so this screen does not finish itself; the host must be that class for the cast to
     * succeed.
     */
    @Override
    public void onBackPressed() {
        ((OrderQuotationActivity) getParent()).returnHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_quotation_not_sure_title:
                // Two clicks less than 300 ms apart scroll to the top. The first click is compared
                // against 0, so it never triggers. For example, clicks at t and t+250 ms jump to
                // the top, while t and t+400 ms do not.
                previousClickTime = currentClickTime;
                currentClickTime = System.currentTimeMillis();
                // 连击
                if ((currentClickTime - previousClickTime) < 300) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(mContext, PlaceOrderListChoiceActivity.class);
                // The chosen range comes back through onActivityResult under REQUEST_CODE_CHOICE.
                intent.putExtra("flag", 2);
                startActivityForResult(intent, REQUEST_CODE_CHOICE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
        // Positions are offset by one: position 1 opens orders[0]. Position 0, and any click while
        // orders is empty (the hint row), is ignored.
        if (position > 0) {
            if (orders.size() == 0) {
                return;
            }
            Intent intent = new Intent(mContext, OrderQuotationInfoActivity.class);
            intent.putExtra("detailId", orders.get(position - 1).detailId);
            intent.putExtra("name", orders.get(position - 1).cusName);
            intent.putExtra("time", orders.get(position - 1).time);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            // With totalPages 3 and currentPage 3, nothing is requested and the handler posts the
            // no-more message. With currentPage 2, the page is bumped to 3 first and rolled back
            // if the request fails or returns nothing.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadOrders(currentPage, 1);
            } else {
                messageHandler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (loading) {
            // Refresh asks for page 1 with type 2: no dialog, the list is replaced, and on failure
            // the existing orders are kept.
            loadOrders(1, 2);
        }
    }

    // 获取客户
    private void requestCustomer() {
        // Only the first customer is fetched (pageSize 1), and its id scopes every order request;
        // with no network only a toast appears.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("currentPage", "1");
            params.put("pageSize", "1");
            params.put("data_status", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with modelid appended, as in loadOrders.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec browser = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,
                    browser.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerBean2> customerList = JsonUtils.parsePaginationData(response, CustomerBean2.class);
                                    if (customerList.size() != 0) {
                                        customerId = customerList.get(0).customer_id;
                                        loadOrders(currentPage, 0);
                                    } else {
                                        // With no customer, orders is still empty, so the hint is
                                        // shown.
                                        showEmptyView();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadOrders(final int currentPage, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before the request so pull gestures are ignored until onFinish.
            loading = false;
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(startTime)) {
                params.put("startdate", startTime);
                params.put("enddate", endTime);
            }
            params.put("status", "1");
            params.put("desc", "0");
            params.put("customer_id", customerId);
            params.put("pageSize", String.valueOf(10));
            params.put("currentPage", String.valueOf(currentPage));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec browser = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.offerDetailUrl,
                    browser.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            // Only type 0 shows the dialog; refresh and load-more rely on the
                            // list's own header and footer.
                            if (type == 0) {
                                AppUtils.showDialog(mProgressDialog, OrderQuotationSureActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Stops the list's indicators, re-enables loading, dismisses the
                            // dialog and cancels the requests still tied to this context.
                            stopRefresh();
                            loading = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            onLoadFailed(type);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject response) {
                            onLoadFailed(type);
                            super.onFailure(error, response);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<OrderQuotationNotSureBean> orderList = JsonUtils.parsePaginationData(response,
                                            OrderQuotationNotSureBean.class);
                                    if (orderList.size() != 0) {
                                        // Load-more appends to the shown list; totalPages is not
                                        // refreshed here.
                                        if (type == 1) {
                                            orders.addAll(orderList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // Types 0 and 2 replace the list, reset the page to 1,
                                            // read the page count and re-attach the adapter so it
                                            // leaves hint mode.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            OrderQuotationSureActivity.this.currentPage = 1;
                                            orders.clear();
                                            orders = orderList;
                                            adapter.setItems(orders);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page makes load-more undo its page bump; other
                                        // types clear the orders and show the hint.
                                        if (type == 1) {
                                            OrderQuotationSureActivity.this.currentPage--;
                                        } else {
                                            OrderQuotationSureActivity.this.currentPage = 1;
                                            orders.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    // A result that is not OK is handled the same way as a failed
                                    // request.
                                    onLoadFailed(type);
                                }
                            } else {
                                onLoadFailed(type);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Without a network, failure handling runs directly; loading is left as it was because
            // it was never cleared.
            onLoadFailed(type);
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void showEmptyView() {
        // Swaps to the hint only when no orders remain; for example, a failed load-more over
        // existing orders leaves the list as it is.
        if (orders.size() == 0) {
            adapter.setItems(emptyHints);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    // 无数据自动加载异常和底部上滑加载
    private void onLoadFailed(int type) {
        // Type 1 rolls back the page bumped in onLoadMore, type 0 drops the orders so the hint
        // appears, and type 2 keeps whatever was shown.
        if (type == 1)
            currentPage--;
        else if (type == 0)
            orders.clear();
        showEmptyView();
    }

    private void stopRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Stamps the pull header with the current time from AppUtils.getDateTime.
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE:
                    ToastCompat.makeToast(mContext, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                    stopRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
