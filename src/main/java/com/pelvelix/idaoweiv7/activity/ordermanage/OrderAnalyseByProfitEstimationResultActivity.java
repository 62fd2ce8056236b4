/*
 * Shows a paged profit-estimate list for an order date range, with a total-profit line above it.
 * initData sets the date range from the intent or from defaults, startQuery copies that range and
 * resets paging, and requestData posts one page at a time, with loadFlag telling the response
 * handler whether to replace the rows (query, refresh) or append them (load more). The XListView
 * callbacks and the response handler share pageNo, totalPages, canLoad and orderList. canLoad is
 * false while a request is running, and each failed or empty load-more steps pageNo back. When no
 * rows are held, the list shows a single no-data row instead.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 订单分析-盈利估算结果
 */
public class OrderAnalyseByProfitEstimationResultActivity extends BaseActivity implements XListView.XListViewListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;                              //返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;                               //标题
    @BindView(R.id.include_analyse_time_tv_startdate)
    TextView tvStartdate;                               //时间开始日期选择
    @BindView(R.id.include_analyse_time_ll_startdate)
    LinearLayout llStartdate;                               //时间开始日期选择
    @BindView(R.id.include_analyse_time_tv_enddate)
    TextView tvEnddate;                             //时间结束日期选择
    @BindView(R.id.include_analyse_time_ll_enddate)
    LinearLayout llEnddate;                             //时间结束日期选择
    @BindView(R.id.include_analyse_time_tv_analyse)
    TextView tvAnalyse;                             //开始分析
    @BindView(R.id.order_analyse_by_contact_rank_result_tv_table_title)
    TextView tvTableTitle;                          //表格标题
    @BindView(R.id.order_analyse_by_contact_rank_result_listview)
    XListView mListview;                            //分析结果
    /**
     * Read from the "flag" extra: 0 means a default month-to-date range, any other value takes the
     * range from the intent, and 2 also changes the request parameters.
     */
    private int dateMode;                           //入口标识
    /**
     * startDate and endDate are the range copied when the query started, so paging keeps using it
     * even if the pickers are changed later.
     */
    private String startDate;                       //开始日期
    private String endDate;                         //结束日期
    /**
     * Message code that messageHandler turns into the "no more data" toast.
     */
    private final int noMoreDataWhat = 11;          //没有更多数据
    private int pageNo = 1;                         //当前页号
    /**
     * Only a query or refresh that returns rows sets totalPages. Until then it stays 1, so
     * load-more is refused.
     */
    private int totalPages = 1;                     //总页数
    /**
     * previousClickTime and lastClickTime hold the two most recent title clicks, used to detect a
     * double tap.
     */
    private long previousClickTime;               //双击时间间隔标识
    private long lastClickTime;                   //双击事件标识
    /**
     * Set to false while a request is running, so pull-to-refresh and load-more cannot start a
     * second one.
     */
    private boolean canLoad = true;                 //是否可以加载数据
    private List<OrderDetail> orderList = new ArrayList<>();               //盈利估算列表
    /**
     * Holds one "no data" string that showEmptyView gives to the adapter as a placeholder row.
     */
    private List<String> tableTitles = new ArrayList<>();               //无数据提示
    private OrderAnalyseByProfitEstimationResultListAdapter adapter;    //订单列表适配器


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_analyse_by_contact_rank_result;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_analyse_by_profit_estimation_title);
        //设置ListView属性
        mListview.setPullLoadEnable(true, true);
        mListview.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        tableTitles.add(getResources().getString(R.string.no_data));
        adapter = new OrderAnalyseByProfitEstimationResultListAdapter(mContext, mListview);
        // A missing extra gives 0, which selects the default range.
        dateMode = getIntent().getIntExtra("flag", 0);
        if (dateMode == 0) {
            // Start is the first day of the current month and end is today.
            tvStartdate.setText(AppUtils.getYearMonth() + "-01");
            tvEnddate.setText(AppUtils.getToday());
        } else {
            tvStartdate.setText(getIntent().getStringExtra("choiceStartDate"));
            tvEnddate.setText(getIntent().getStringExtra("choiceEndDate"));
        }
        // The first page is queried as soon as the screen opens.
        startQuery();
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with pageNo 3 and totalPages 3, 4 > 3, so no request is made and the toast
            // is posted instead.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                // pageNo is advanced before the request, so the callbacks roll it back if the page
                // brings no rows.
                requestData(pageNo, 1);
            } else {
                /*发送空信息提示没有更多数据*/
                messageHandler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // pageNo is not changed here. A refresh that succeeds sets it back to 1 in the
            // response handler.
            requestData(1, 2);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreDataWhat:                                                    //没有更多数据
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    // A load-more that stops here never reaches onFinish, so the footer indicator
                    // must be stopped here.
                    stopListRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @OnClick({R.id.include_topbar_tv_back, R.id.include_analyse_time_ll_startdate, R.id.include_analyse_time_ll_enddate, R.id.include_analyse_time_tv_analyse, R.id.order_analyse_by_contact_rank_result_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_analyse_time_ll_startdate:
                // Both pickers open on the current time. The chosen date only changes the text,
                // and a query uses it once analyse is pressed.
                YmdPickerDialog startDateDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                startDateDialog.setDateSetListener((picker, pickedTime) -> tvStartdate.setText(AppUtils.formatDate(pickedTime)));
                startDateDialog.show();
                break;
            case R.id.include_analyse_time_ll_enddate:
                YmdPickerDialog endDateDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                endDateDialog.setDateSetListener((picker, pickedTime) -> tvEnddate.setText(AppUtils.formatDate(pickedTime)));
                endDateDialog.show();
                break;
            case R.id.include_analyse_time_tv_analyse:                                      //开始分析
                startQuery();
                break;
            case R.id.include_topbar_tv_back:                                               //返回键
                finish();
                break;
            case R.id.order_analyse_by_contact_rank_result_title:                           //标题
                // Compares the two latest click times. Example: clicks at 1000 ms and 1200 ms
                // differ by 200 < 300, so the list scrolls to its top. The first click compares
                // against 0, so it never counts.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300L) { //双击
                    mListview.setSelection(0); // 滚动到顶部
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始查询
     */
    private void startQuery() {
        // When AppUtils.isDateEarlier reports true for (start, end), a notice is shown and no
        // request is sent.
        if (AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
        } else {
            startDate = tvStartdate.getText().toString();
            endDate = tvEnddate.getText().toString();
            // A new query always starts again from page 1, and canLoad is set back in case an
            // earlier state left it false.
            pageNo = 1;
            canLoad = true;
            requestData(pageNo, 0);
        }
    }

    /**
     * 停止刷新
     */
    private void stopListRefresh() {
        // Ends both the pull-down and the load-more indicators, and stamps the refresh time.
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 没有数据显示一个表头
     */
    private void showEmptyView() {
        // Acts only when no rows are held. After a failed load-more the pages already shown stay
        // visible.
        if (orderList.size() == 0) {
            tvTableTitle.setText("");
            adapter.setItems(tableTitles);
            mListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求数据
     * loadFlag：0-查询，1-加载更多，2-刷新
     */
    private void requestData(int tempPageNo, final int loadFlag) {
        // With no network, the offline branch at the end undoes paging and shows the notice.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // canLoad is set back to true in onFinish, whichever way the request ends.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("group_id", "0");                                        //用户组id
            params.put("c_itemid", "-1");                            //分类id
            // Only dateMode 2 adds order_type and sends a different user_id.
            if (dateMode == 2) {
                params.put("order_type", "5");
                params.put("user_id", "-2");
            } else {
                params.put("user_id", "-1");
            }
            params.put("start_date", startDate);                //开始时间
            params.put("end_date", endDate);                    //结束时间
            params.put("pageNo", String.valueOf(tempPageNo));
            // Pages hold 20 rows each.
            params.put("pageSize", String.valueOf(20));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));         //所属产品id
            // The token sent is the stored token with the model id appended to it.
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted in the browser-compatible style and passed along with
            // the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.profitDataUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // The blocking progress dialog is shown only for an explicit query, because
                    // pull gestures show their own indicator.
                    if (loadFlag == 0) {
                        AppUtils.showDialog(mProgressDialog, OrderAnalyseByProfitEstimationResultActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after the success or failure handler. It stops the indicators, allows
                    // loading again, dismisses the dialog and cancels requests still pending for
                    // this context.
                    stopListRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {//请求成功
                        if (JsonDataParser.isResultOk(response)) {                       //返回结果正确
                            // Only the rows of the requested page are parsed here. Paging totals
                            // and sums are read separately below.
                            List<OrderDetail> tempOrdersList = JsonUtils.parsePaginationList(response, OrderDetail.class);          //解析指定列表
                            if (tempOrdersList.size() != 0) {
                                if (loadFlag == 1) {                                              //加载更多
                                    orderList.addAll(tempOrdersList);
                                } else {
                                    // The page count and the summary come only from a query or
                                    // refresh, so load-more pages keep the first page's totals.
                                    totalPages = JsonDataParser.getNestedPageAmount(response);                                       //总页数

                                    String totalThisPriceSumString = JsonDataParser.getDataString(response, "totalThisPriceSum");
                                    String totalOrderSumString = JsonDataParser.getDataString(response, "totalOrderSum");
                                    // A sum that cannot be parsed stays 0, so it counts as zero in
                                    // the profit.
                                    double totalThisPriceSum = 0;
                                    try {
                                        totalThisPriceSum = Double.parseDouble(AppUtils.formatDecimal(totalThisPriceSumString));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    double totalOrderSum = 0;
                                    try {
                                        totalOrderSum = Double.parseDouble(AppUtils.formatDecimal(totalOrderSumString));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Profit is the order total minus the cost total. Example:
                                    // 1500.00 − 1200.50 gives 299.5, then formatted with
                                    // AppUtils.formatDecimal for the title.
                                    double revenue = totalOrderSum - totalThisPriceSum;                                 //盈利额是两者差值

                                    tvTableTitle.setText(mContext.getString(R.string.profit_sum) + "：" + AppUtils.formatDecimal(String.valueOf(revenue)) + mContext.getString(R.string.profit_sum_unit));
                                    // After a query or refresh the list holds exactly page 1, so
                                    // the next load-more asks for page 2.
                                    pageNo = 1;
                                    orderList.clear();
                                    orderList = tempOrdersList;
                                    adapter.setItems(orderList);
                                    mListview.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (loadFlag == 1) {
                                    // Undoes the increment from onLoadMore. Example: a load-more
                                    // of page 3 that returns nothing leaves pageNo at 2, so the
                                    // next pull asks for page 3 again.
                                    pageNo--;
                                } else {
                                    pageNo = 1;
                                    // A query or refresh with no rows empties the list, so
                                    // showEmptyView replaces it with the no-data row.
                                    orderList.clear();
                                    showEmptyView();
                                }
                            }
                        } else {
                            // A response with an error result is handled like a failure: undo the
                            // load-more step, and show the placeholder only when nothing is held.
                            if (loadFlag == 1) {
                                pageNo--;
                            }
                            showEmptyView();
                        }
                    } else {
                        if (loadFlag == 1) {
                            pageNo--;
                        }
                        showEmptyView();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    // The two onFailure overloads handle a failed request the same way, whether
                    // the error body is JSON or text.
                    if (loadFlag == 1) {
                        pageNo--;
                    }
                    showEmptyView();
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    if (loadFlag == 1) {
                        pageNo--;
                    }
                    showEmptyView();
                    super.onFailure(throwable, responseString);
                }
            });
        } else {                /*没网*/
            // onFinish never runs here, so the indicators are stopped directly, and canLoad keeps
            // its current value.
            if (loadFlag == 1) {
                pageNo--;
            }
            showEmptyView();
            stopListRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
