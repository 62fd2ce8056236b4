/*
 * Shows a paged list of supplier income records from the allot list endpoint, optionally limited
 * to a date range picked on another screen. initData loads page 1, and pull-down refresh, pull-up
 * paging and a newly chosen range all go through requestList. Its loadType (0 initial or filter, 1
 * next page, 2 refresh) decides whether results replace or extend orderList and whether a progress
 * dialog shows. pageNo, totalPages and canLoad are shared between the list callbacks and the
 * network callbacks. While a request runs, canLoad is false so further refresh or load-more
 * gestures are ignored, and an empty or failed result switches the adapter to a one-item
 * placeholder list.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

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
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionPostInfoActivity;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 名称：OrderFinanceGysIncomeListActivity
 * 描述：订单金融-供应商-收入详情列表页面
 */
public class OrderFinanceGysIncomeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Used for both real rows and the placeholder; whichever list was last passed to setItems is
     * what it renders.
     */
    private OrderFinanceGysIncomeListAdapter adapter;//收入详情适配器

    /**
     * Loaded rows in page order. The first page of a reload replaces this list and load-more
     * appends to it; row i appears at list position i + 1.
     */
    private List<OrderDistributionListItemBean> orderList = new ArrayList<>();//收入详情列表集合
    /**
     * Single-string list handed to the adapter when nothing is loaded, which makes the adapter
     * draw its empty layout instead of income rows.
     */
    private List<String> noDataList = new ArrayList<>();//无数据时的占位集合

    /**
     * Page last requested. It is advanced before a load-more request and rolled back when that
     * request fails or returns no rows.
     */
    private int pageNo = 1;//当前页
    /**
     * Page count read from the last non-empty first-page response; load-more stops once pageNo
     * reaches it. Starting at 1 means no second page is asked for before the first response
     * arrives.
     */
    private int totalPages = 1;
    /**
     * False while a request is in flight and set back to true in onFinish; the no-network path
     * never clears it.
     */
    private boolean canLoad = true;

    private final int MSG_NO_MORE = 11;

    /**
     * Created on the UI thread, so messages are handled there; the no-more message shows a toast
     * and closes the load-more footer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(mContext, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                // No request is made in this case, so onFinish will not run to stop the pull-up
                // indicator; this call stops it instead.
                finishListLoading();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Range returned by the choice screen, null until one is chosen. A non-empty startTime adds
     * the date filter to requests and turns on the sum line.
     */
    private String startTime, endTime;

    private final int REQUEST_CHOICE = 12;//选择

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_payout_list;
    }

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;

    @BindView(R.id.order_finance_payout_list_tv_choice)
    TextView tvChoice;
    @BindView(R.id.order_finance_payout_list_tv_sum)
    TextView tvSum;
    @BindView(R.id.order_finance_payout_list_listview)
    XListView mListView;
    @BindView(R.id.order_finance_payout_list_title)
    RelativeLayout relTitle;
    /**
     * Times of the two most recent title-bar taps, used to detect a double tap.
     */
    private long previousClickTime, lastClickTime;

    @Override
    protected void initView() {
        //绑定View
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(OrderFinanceGysIncomeListActivity.this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        ivChoice.setVisibility(View.VISIBLE);

        tvTitle.setText(R.string.order_finance_income_detail);
        tvChoice.setText(R.string.all);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));

        // Placeholder text shown when the list is empty.
        noDataList.add(getString(R.string.no_data));
        adapter = new OrderFinanceGysIncomeListAdapter(mContext, mListView);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));

        relTitle.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only when the chooser returns data. Without data the call falls through to super
        // and the current range is kept.
        if (requestCode == REQUEST_CHOICE && data != null) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // A new range restarts at page 1 and clears the old sum before the filtered reload.
            // That reload uses loadType 0, so it shows the dialog and replaces the list.
            pageNo = 1;
            tvChoice.setText(startTime + " ~ " + endTime);
            tvSum.setText("");
            requestList(pageNo, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        switch (viewId) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_choice:
                // The chooser's result comes back in onActivityResult under REQUEST_CHOICE.
                Intent i = new Intent(mContext, PlaceOrderListChoiceActivity.class);
                i.putExtra("flag", 3);
                startActivityForResult(i, REQUEST_CHOICE);
                break;
            case R.id.order_finance_payout_list_title:
                // Two title taps less than 300 ms apart scroll the list to the top. Taps at 1000
                // and 1250 ms give 250 and jump; taps at 1000 and 1400 ms do not.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of orderList indexes, so position 0 is ignored and position
        // 1 opens orderList[0]. An empty orderList means the placeholder is showing, and taps on
        // it do nothing.
        if (position > 0 && orderList.size() != 0) {
            Intent intent = new Intent(mContext, OrderDistributionPostInfoActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("allot_id", orderList.get(position - 1).allot_id);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while another request runs. With pageNo 2 and totalPages 3, page 3 is requested;
        // with pageNo 3 the no-more message is posted instead.
        if (canLoad) {
            if ((pageNo + 1) <= totalPages) {
                pageNo++;
                requestList(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always asks for page 1 with loadType 2. A non-empty answer resets pageNo and
            // totalPages, and no progress dialog is shown.
            requestList(1, 2);
        }
    }

    //列表上下拉完成时调用
    private void finishListLoading() {
        // Called from onFinish, the no-network path and the no-more message, so both pull
        // indicators close however loading ends.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    //刷新空列表
    private void refreshEmptyState() {
        // Acts only when nothing is loaded, so a failed load-more keeps the rows already shown.
        // Otherwise it blanks the sum and renders the placeholder.
        if (orderList.size() == 0) {
            tvSum.setText("");
            adapter.setItems(noDataList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The first load uses page 1 with loadType 0, so the progress dialog shows.
        requestList(pageNo, 0);
    }

    //请求失败
    private void onRequestFailed(int loadType) {
        // Undoes onLoadMore's pageNo++ so the same page is tried again next time. An initial load
        // drops all rows, while a refresh (2) keeps the current rows and shows the placeholder
        // only if there were none.
        if (loadType == 1) {
            pageNo--;
        } else if (loadType == 0) {
            orderList.clear();
        }
        refreshEmptyState();
    }

    /**
     * @param loadType 1 底部上拉,2 顶部下拉,0 加载数据
     */
    private void requestList(final int page, final int loadType) {
        // Without network no request is sent: failure handling runs, the indicators close and a
        // toast appears.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks onRefresh and onLoadMore until onFinish turns them back on.
            canLoad = false;

            RequestParams params = new RequestParams();
            params.put("status", "1");
            params.put("dtype", "1");
            params.put("sort", "2");
            params.put("sum", "1");
            params.put("details", "1,4,6");
            // endTime is sent only together with a non-empty startTime; both come from the same
            // chooser result.
            if (!TextUtils.isEmpty(startTime)) {
                params.put("startdate", startTime);
                params.put("enddate", endTime);
            }
            // Page size is fixed at 10 rows.
            params.put("pageSize", "10");//每页显示条数
            params.put("pageNo", String.valueOf(page));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));//产品ID 产品代号
            // The token sent is the stored token with the stored model id appended directly.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));//凭证 modelid

            // Cookies from the persistent store are formatted as request headers by the
            // browser-compatible spec and sent with the post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotListUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Runs after both the success and failure callbacks, so the
                            // indicators, canLoad and the dialog are reset whatever the outcome.
                            finishListLoading();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(OrderFinanceGysIncomeListActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only initial and filter loads show the blocking dialog, because pull
                            // gestures already show their own indicator.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog, OrderFinanceGysIncomeListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            onRequestFailed(loadType);
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A status other than 200, or a result JsonDataParser rejects, is
                            // handled the same way as a network failure.
                            if (statusCode == 200) {
                                boolean isOk = JsonDataParser.isResultOk(response);
                                if (isOk) {
                                    List<OrderDistributionListItemBean> mList = JsonUtils.parsePaginationData(response, OrderDistributionListItemBean.class);
                                    // With a date filter, the header shows the response's
                                    // offer_price total formatted by AppUtils.formatDecimal.
                                    // Without a filter the sum line stays blank.
                                    if (!TextUtils.isEmpty(startTime)) {
                                        String offerPrice = JsonDataParser.getOtherString(response, "offer_price");
                                        tvSum.setText(OrderFinanceGysIncomeListActivity.this.mContext.getString(R.string.cost_add_tv_money_text) + AppUtils.formatDecimal(offerPrice));
                                    } else {
                                        tvSum.setText("");
                                    }
                                    if (mList.size() != 0) {
                                        // Load-more appends the new page, and totalPages is read
                                        // only from first-page responses.
                                        if (loadType == 1) {
                                            orderList.addAll(mList);
                                        } else {
                                            // Types 0 and 2 replace the list with the parsed page
                                            // and re-read totalPages. orderList then refers to the
                                            // parsed list itself, and that list is what the
                                            // adapter receives.
                                            pageNo = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            orderList.clear();
                                            orderList = mList;
                                            adapter.setItems(orderList);
                                            mListView.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty next page rolls pageNo back, while an empty
                                        // first page empties the list and shows the placeholder.
                                        if (loadType == 1) {
                                            pageNo--;
                                        } else {
                                            pageNo = 1;
                                            orderList.clear();
                                            refreshEmptyState();
                                        }
                                    }
                                } else {
                                    onRequestFailed(loadType);
                                }
                            } else {
                                onRequestFailed(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            // A failure with a JSON body is handled the same way as the string
                            // variant above.
                            onRequestFailed(loadType);
                            super.onFailure(arg0, arg1);
                        }

                    });
        } else {
            // Runs the same rollback or clear as a failed request; finishListLoading is called
            // here because onFinish will not run.
            onRequestFailed(loadType);
            finishListLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
