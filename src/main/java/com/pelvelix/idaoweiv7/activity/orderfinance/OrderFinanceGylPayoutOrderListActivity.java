/*
 * Shows payout orders grouped by day and keeps the loaded range in startDate and endDate. Each
 * request fetches the orders of one day from the allot list endpoint. The screen starts with
 * today; pulling down adds the day after endDate at the top, and loading more adds the day before
 * startDate at the bottom. Picking a range in PlaceOrderListChoiceActivity clears the list and
 * loads that range one day per request. requestType tells loadOrders and its callbacks which mode
 * is running, canLoad blocks new pulls while a request is in flight, and dataLoaded lets onFinish
 * tell success from failure.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListChoiceActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderFinanceGylPayoutOrderListActivity extends BaseActivity implements View.OnClickListener,
        XListView.XListViewListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.order_finance_gyl_payout_order_list_tv_choice)
    TextView tvChoice;
    @BindView(R.id.order_finance_gyl_payout_order_list_tv_sum)
    TextView tvSum;
    @BindView(R.id.order_finance_gyl_payout_order_list_listview)
    XListView mListView;
    @BindView(R.id.order_finance_gyl_payout_order_list_title)
    RelativeLayout relTitle;

    /**
     * The span of days currently loaded. TOP requests extend endDate and BOTTOM requests extend
     * startDate, but only after a successful response.
     */
    private String startDate, endDate;
    private OrderFinanceGylPayoutOrderListAdapter adapter;
    /**
     * Holds one entry per loaded day, each with that day's customer groups. Date order is kept by
     * prepending TOP results and appending all others.
     */
    private List<OrderFinancePayoutListItem> listItems = new ArrayList<>();
    /**
     * False from the start of a request until onFinish ends it or its chain, so onRefresh and
     * onLoadMore do nothing in the meantime.
     */
    private boolean canLoad = true;
    /**
     * Times of the last two title taps, compared in onClick to detect a double tap.
     */
    private long clickTime, lastClickTime;
    /**
     * Request code for the date-range picker, checked again in onActivityResult.
     */
    private final int requestCode = 11;
    private static final int REQUEST_ALL = 0;
    private static final int REQUEST_TOP = 1;
    private static final int REQUEST_BOTTOM = 2;
    private static final int REQUEST_CHOICE = 3;
    /**
     * Decides how loadOrders builds its date parameters and how its callbacks place the result and
     * what they do next.
     */
    private int requestType = REQUEST_ALL;
    /**
     * Set true only by a successful response. onFinish uses it to decide whether to move the date
     * range.
     */
    private boolean dataLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_gyl_payout_order_list;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        ivChoice.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_payout_list);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        // Both ends start at today, so the first load covers a single day.
        startDate = AppUtils.getToday();
        endDate = AppUtils.getToday();
        tvChoice.setText(startDate + " ~ " + endDate);
        tvSum.setText("");
        adapter = new OrderFinanceGylPayoutOrderListAdapter(mContext);
        relTitle.setOnClickListener(this);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        // The first load runs in REQUEST_ALL mode with today's date.
        loadOrders(startDate);
    }

    private void loadOrders(final String date) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Reset for each request, so a failed or rejected response leaves it false for
            // onFinish.
            dataLoaded = false;
            canLoad = false;
            RequestParams params = new RequestParams();
            // ALL and CHOICE use the date passed in. TOP and BOTTOM ignore it and work out their
            // day from endDate or startDate, which is why their callers pass null.
            if (requestType == REQUEST_ALL || requestType == REQUEST_CHOICE) {
                params.put("startdate", date);
                params.put("enddate", date);
            } else if (requestType == REQUEST_TOP) {
                params.put("startdate", AppUtils.getDateDaysAgo(-1, endDate));
                params.put("enddate", AppUtils.getDateDaysAgo(-1, endDate));
            } else if (requestType == REQUEST_BOTTOM) {
                params.put("startdate", AppUtils.getDateDaysAgo(1, startDate));
                params.put("enddate", AppUtils.getDateDaysAgo(1, startDate));
            }
            params.put("status", "1");
            params.put("is_auto", "0");
            params.put("dtype", "1");
            params.put("sort", "2");
            params.put("customerId", "-2");
            params.put("details", "1,2,4,6");
            params.put("pageNo", "1");
            // Page 1 with a page size of 99999 asks for the whole day in one response.
            params.put("pageSize", "99999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into one header string and sent
            // along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotListUrl,
                    spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only full and range loads show the progress dialog; pull gestures
                            // rely on the list's own indicators.
                            if (requestType == REQUEST_ALL || requestType == REQUEST_CHOICE)
                                AppUtils.showDialog(mProgressDialog, OrderFinanceGylPayoutOrderListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            if (requestType == REQUEST_ALL) {
                                AppUtils.dismissDialog(mProgressDialog);
                            }
                            // A failed load ends the request without moving the range, so the next
                            // pull asks for the same day again. In CHOICE mode it also closes the
                            // dialog and stops the day-by-day chain.
                            if (!dataLoaded) {
                                if (requestType == REQUEST_CHOICE) {
                                    AppUtils.dismissDialog(mProgressDialog);
                                }
                                stopListLoading();
                                canLoad = true;
                                mAsyncHttpClient.cancelRequests(mContext, true);
                            } else if (requestType == REQUEST_ALL) {
                                stopListLoading();
                                canLoad = true;
                                mAsyncHttpClient.cancelRequests(mContext, true);
                            } else if (requestType == REQUEST_TOP) {
                                endDate = AppUtils.getDateDaysAgo(-1, endDate);
                                tvChoice.setText(startDate + " ~ " + endDate);
                                stopListLoading();
                                canLoad = true;
                                mAsyncHttpClient.cancelRequests(mContext, true);
                            } else if (requestType == REQUEST_BOTTOM) {
                                startDate = AppUtils.getDateDaysAgo(1, startDate);
                                tvChoice.setText(startDate + " ~ " + endDate);
                                stopListLoading();
                                canLoad = true;
                                mAsyncHttpClient.cancelRequests(mContext, true);
                            } else if (requestType == REQUEST_CHOICE) {
                                // Load the chosen range one day at a time, from the end date back to the start date
                                String todayLater = AppUtils.getDateDaysAgo(1, date);
                                // Once the day before the date just loaded falls before startDate,
                                // the range is complete. Otherwise the next request starts from
                                // inside this callback, so a three-day range takes three requests,
                                // newest day first.
                                if (AppUtils.getDaysBetweenDates(todayLater, startDate) > 0) {
                                    AppUtils.dismissDialog(mProgressDialog);
                                    stopListLoading();
                                    canLoad = true;
                                    mAsyncHttpClient.cancelRequests(mContext, true);
                                } else {
                                    // Starting the next day from onFinish keeps canLoad false and
                                    // the dialog open across the whole range.
                                    loadOrders(todayLater);
                                }
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only HTTP 200 with a result flagged as OK counts as loaded; anything
                            // else leaves dataLoaded false.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    dataLoaded = true;
                                    List<OrderDistributionListItemBean> orderItems =
                                            JsonUtils.parsePaginationData(response, OrderDistributionListItemBean.class);
                                    List<OrderDistributionListItemBean> items = new ArrayList<>();
                                    if (orderItems.size() != 0) {
                                        Map<String, List<OrderDistributionListItemBean>> data = new HashMap<>();
                                        // Each order's amount is the sum of offer_price times
                                        // allot_count over its dataList, and its allot_count is
                                        // replaced by the formatted total count. Lines with an
                                        // empty count add nothing.
                                        for (int i = 0; i < orderItems.size(); i++) {
                                            OrderDistributionListItemBean orderItem = orderItems.get(i);
                                            String customerId = orderItem.customer.customer_id;
                                            List<OrderDistributionListItemBean> List;
                                            double amount = 0, allotAmount = 0;
                                            for (int j = 0; orderItem.dataList != null && j < orderItem.dataList.size(); j++) {
                                                OrderDistributionListItemBean item = orderItem.dataList.get(j);
                                                String allotCount = item.allot_count;
                                                if (!TextUtils.isEmpty(allotCount)) {
                                                    amount += item.offer_price * Double.parseDouble(allotCount);
                                                    allotAmount += Double.parseDouble(allotCount);
                                                }
                                            }
                                            orderItem.amount = amount;
                                            orderItem.allot_count = AppUtils.formatDecimal(String.valueOf(allotAmount));
                                            // Group the orders by customer
                                            if (data.containsKey(customerId)) {
                                                List = data.get(customerId);
                                                List.add(orderItem);
                                            } else {
                                                List = new ArrayList<>();
                                                List.add(orderItem);
                                                data.put(customerId, List);
                                            }
                                        }
                                        // Each customer group collapses into its first order,
                                        // whose amount becomes the group total and whose dataList
                                        // becomes the whole group. For example, orders for
                                        // customers A, B and A with amounts 10, 5 and 2.5 give an
                                        // A entry of 12.5 holding two orders and a B entry of 5.
                                        // HashMap iteration means the order of customers in items
                                        // need not follow the response.
                                        for (Map.Entry<String, List<OrderDistributionListItemBean>> item : data.entrySet()) {
                                            OrderDistributionListItemBean itemBean = item.getValue().get(0);
                                            double amount = 0;
                                            for (int i = 0; i < item.getValue().size(); i++) {
                                                amount += item.getValue().get(i).amount;
                                            }
                                            // The loop above reads itemBean's own amount before
                                            // this line overwrites it, so the assignment must stay
                                            // after the loop.
                                            itemBean.amount = amount;
                                            itemBean.dataList = item.getValue();
                                            items.add(itemBean);
                                        }
                                    }
                                    // A day with no orders still gets an entry with an empty list,
                                    // so that day counts as loaded.
                                    OrderFinancePayoutListItem listItem = new OrderFinancePayoutListItem();
                                    listItem.distributionItems = items;
                                    // TOP and BOTTOM work out the title from the range ends, which
                                    // onFinish has not moved yet, so it matches the day that was
                                    // requested.
                                    if (requestType == REQUEST_ALL || requestType == REQUEST_CHOICE) {
                                        listItem.title = date;
                                        listItems.add(listItem);
                                    } else if (requestType == REQUEST_TOP) {
                                        listItem.title = AppUtils.getDateDaysAgo(-1, endDate);
                                        listItems.add(0, listItem);
                                    } else if (requestType == REQUEST_BOTTOM) {
                                        listItem.title = AppUtils.getDateDaysAgo(1, startDate);
                                        listItems.add(listItem);
                                    }
                                    // The total is worked out again over every loaded day, so
                                    // tvSum covers the whole range on screen.
                                    double sum = 0;
                                    for (int i = 0; i < listItems.size(); i++) {
                                        for (int j = 0; j < listItems.get(i).distributionItems.size(); j++) {
                                            sum += listItems.get(i).distributionItems.get(j).amount;
                                        }
                                    }
                                    tvSum.setText(mContext.getString(R.string.cost_add_tv_money_text) + AppUtils.formatDecimal(String.valueOf(sum)));
                                    // Only ALL and CHOICE hand listItems to the adapter and set it
                                    // on the list. TOP and BOTTOM only change listItems and then
                                    // call notifyDataSetChanged below.
                                    if (requestType == REQUEST_ALL || requestType == REQUEST_CHOICE) {
                                        adapter.setItems(listItems);
                                        mListView.setAdapter(adapter);
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            // Without a network, the pull indicators stop and canLoad keeps its value.
            stopListLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a dismissed picker, is passed on to the superclass.
        if (requestCode == this.requestCode && data != null) {
            startDate = data.getStringExtra("startTime");
            endDate = data.getStringExtra("endTime");
            tvChoice.setText(startDate + " ~ " + endDate);
            tvSum.setText("");
            // After a range pick, every later load runs in CHOICE mode or a pull mode; ALL is not
            // used again.
            requestType = REQUEST_CHOICE;
            listItems.clear();
            adapter.notifyDataSetChanged();
            // The range loads backward from endDate; see the REQUEST_CHOICE branch of onFinish.
            loadOrders(endDate);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(mContext, PlaceOrderListChoiceActivity.class);
                intent.putExtra("flag", 6);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.order_finance_gyl_payout_order_list_title:
                // A double tap on the title scrolls back to the top
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // Two title taps within 300 ms scroll the list back to its first row.
                if (clickTime - lastClickTime < 300)
                    mListView.setSelection(0);
                break;
            case R.id.include_topbar_tv_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Pulling down loads only while endDate is before today, so the range never goes past
            // today.
            if (AppUtils.getDaysBetweenDates(endDate, AppUtils.getToday()) > 0) {
                requestType = REQUEST_TOP;
                loadOrders(null);
            } else {
                stopListLoading();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            requestType = REQUEST_BOTTOM;
            // Loading more has no lower limit on startDate.
            loadOrders(null);
        }
    }

    private void stopListLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
