/*
 * Shows a paginated ranking of contacts' orders for one chosen good over a date range, fetched
 * from the BI contacts report endpoint. The user picks a good through SelectGoodActivity, which
 * reports back in onActivityResult, and sets dates with pickers. query() validates these inputs
 * and copies them into the request fields before requestData loads page 1. Pull-to-refresh and
 * load-more reuse those copied fields with loadMode 2 and 1. The canRequest flag blocks a new
 * request until onFinish releases it. pageNo, totalPages and items are shared across these paths,
 * and pageNo is rolled back whenever a load-more page fails or comes back empty.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

/*****************************************
 * 功    能：联系人订货排行结果页面
 ****************************************/
public class OrderAnalyseByContactRankResultActivity extends BaseActivity implements XListView.XListViewListener {

    /**
     * ButterKnife injects these fields in initView. Its generated binder cannot assign private
     * fields, so they are left package-visible.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.include_analyse_time_tv_startdate)
    TextView tvStartdate;              //开始日期
    @BindView(R.id.include_analyse_time_ll_startdate)
    LinearLayout llStartdate;          //开始日期LinearLayout
    @BindView(R.id.include_analyse_time_tv_enddate)
    TextView tvEnddate;                //结束日期
    @BindView(R.id.include_analyse_time_ll_enddate)
    LinearLayout llEnddate;            //结束日期LinearLayout
    @BindView(R.id.include_analyse_time_tv_remark_text)
    TextView tvRemarkText;             //下拉栏文本(商品/单品等)
    @BindView(R.id.include_analyse_time_tv_remark_value)
    TextView tvRemarkValue;            //下拉框显示内容(代理商/客户...)
    @BindView(R.id.include_analyse_time_ll_remark)
    LinearLayout llRemark;             //下拉框LinearLayout
    @BindView(R.id.include_analyse_time_ll_remark_value)
    LinearLayout llRemarkValue;        //下拉框显示内容LinearLayout
    @BindView(R.id.include_analyse_time_tv_analyse)
    TextView tvAnalyse;                //查询按钮
    @BindView(R.id.order_analyse_by_contact_rank_result_listview)
    XListView mListview;               //Listview
    @BindView(R.id.order_analyse_by_contact_rank_result_tv_table_title)
    TextView tvTableTitle;             //表头

    /**
     * Page most recently requested. onLoadMore raises it before the request is sent, and it is
     * decremented again if that page fails or returns no rows.
     */
    private int pageNo = 1;              //分页第几页
    /**
     * Updated only by a successful initial or refresh load. It stays 1 until then, so load-more
     * before any query reports no more data.
     */
    private int totalPages = 1;          //总共页数
    /**
     * Set false in requestData and back to true in onFinish, so pull gestures made while a request
     * is in flight are ignored.
     */
    private boolean canRequest = true;   //可否请求数据，防止多次请求

    /**
     * Read with a default of 0. 0 selects the current user's data in requestData; any other value
     * requests user_id -1 with group_id 0. It is also forwarded to SelectGoodActivity and the
     * adapter.
     */
    private int flag;                    //上页面传来的页面标识
    /**
     * 1 or 2, toggled by the right top-bar button and sent as the "type" parameter.
     */
    private int saleType = 1;            //控制金额还是销量
    /**
     * startDate, endDate and commodityId are request values copied from the screen only when
     * query() passes validation. Editing the pickers alone does not change what refresh or
     * load-more send.
     */
    private String startDate;            //开始时间
    private String endDate;              //结束时间
    private String commodityId;          //商品id
    /**
     * Pending selection from SelectGoodActivity; query() checks it is non-empty and only then
     * copies it into commodityId.
     */
    private String goodId;               //商品id
    /**
     * previousClickTime and lastClickTime detect a double tap on the title, giving the gap between
     * the last two taps.
     */
    private long previousClickTime;      //上一次点击标题的时间
    private long lastClickTime;          //最近一次点击标题的时间

    /**
     * Replaced by reference on an initial or refresh load and appended to on load-more. The
     * adapter is handed this list in both cases.
     */
    private List<CustomerOrderInfo> items = new ArrayList<>(); //实体集合
    private OrderAnalyseByContactRankResultListAdapter adapter;//适配器
    /**
     * A single "no data" string, shown through the same adapter when items is empty.
     */
    private List<String> emptyHints = new ArrayList<>();       //因未搜到数据而显示的提示文字
    private final int goodChoiceRequestCode = 11;              //商品选择请求码
    private final int noMoreDataWhat = 12;
    /**
     * Load-more reports "no more data" by posting this message, so the toast and the list's footer
     * reset run on a later pass of the main looper instead of inside the XListView callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopListRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_analyse_by_contact_rank_result;
    }

    /**
     * @return void
     * @Description 初始化界面，控件，点击事件
     */
    @Override
    protected void initView() {
        // Must run first; every view field is null until ButterKnife binds it, and the rest of
        // initView uses them.
        ButterKnife.bind(this);

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_analyse_by_contact_rank_title);
        tvRightButton.setText(R.string.order_analyse_btn_right_money_text);
        tvRightButton.setVisibility(View.VISIBLE);
        // The start date defaults to the current year-month string with "-01" appended, and the
        // end date defaults to today.
        tvStartdate.setText(AppUtils.getYearMonth() + "-01");
        tvEnddate.setText(AppUtils.getToday());
        tvRemarkText.setText(R.string.good_choice);
        tvRemarkValue.setHint(R.string.please_choice);
        llRemark.setVisibility(View.VISIBLE);
        // XListView supplies both pull-to-refresh and load-more, and calls back onRefresh and
        // onLoadMore on this activity.
        mListview.setPullLoadEnable(true, true);
        mListview.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        flag = getIntent().getIntExtra("flag", 0);
        emptyHints.add(getResources().getString(R.string.no_data));

        // The adapter is created without being attached; it is set on the list only once data or
        // the empty hint is available.
        adapter = new OrderAnalyseByContactRankResultListAdapter(mContext, mListview);
    }

    /**
     * 功能：响应onActivityResult
     * requestCode：请求码。
     * resultCode：请求信息结果码。
     * data：返回请求的信息。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the good-choice result is handled here, and only when an intent came back;
        // otherwise the previous selection is kept and super handles the call.
        if (requestCode == goodChoiceRequestCode && data != null) {
            tvRemarkValue.setText(data.getStringExtra("goodname"));
            goodId = data.getStringExtra("goodid");
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 功能：上拉加载
     */
    @Override
    public void onLoadMore() {
        if (canRequest) {
            // Example: with pageNo 2 and totalPages 3, page 3 is requested. With pageNo 3, 4
            // exceeds 3, so the "no more data" message is posted instead.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                requestData(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * 功能：下拉刷新
     */
    @Override
    public void onRefresh() {
        if (canRequest) {
            // A refresh always asks for page 1 in mode 2, using the values from the last
            // successful query(). onSuccess then resets pageNo and totalPages.
            requestData(1, 2);
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.order_analyse_by_contact_rank_result_title, R.id.include_analyse_time_ll_remark_value,
            R.id.include_analyse_time_ll_startdate, R.id.include_analyse_time_ll_enddate, R.id.include_topbar_tv_right_button,
            R.id.include_analyse_time_tv_analyse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back: //返回
                finish();
                break;
            case R.id.order_analyse_by_contact_rank_result_title:     //标题
                // Example: taps at 1000 ms and 1250 ms differ by 250, under 300, so the list jumps
                // to its first row. The first tap compares against 0, so it never counts as a
                // double tap.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {  //双击回顶部
                    mListview.setSelection(0);
                }
                break;
            case R.id.include_analyse_time_ll_remark_value: //下拉框
                Intent intent = new Intent(mContext, SelectGoodActivity.class);
                // The incoming flag is passed on so the good picker opens in the same mode as this
                // page.
                intent.putExtra("flag", flag);
                startActivityForResult(intent, goodChoiceRequestCode);
                break;
            case R.id.include_analyse_time_ll_startdate: //选择开始时间
                YmdPickerDialog pickerDialog1 = new YmdPickerDialog(mContext, System.currentTimeMillis());
                pickerDialog1.setDateSetListener((view1, date) -> {
                    // Only the displayed text changes; startDate is updated when query() next
                    // succeeds.
                    tvStartdate.setText(AppUtils.formatDate(date));
                });
                pickerDialog1.show();
                break;
            case R.id.include_analyse_time_ll_enddate: //选择结束时间
                YmdPickerDialog pickerDialog2 = new YmdPickerDialog(mContext, System.currentTimeMillis());
                pickerDialog2.setDateSetListener((view12, date) -> {
                    tvEnddate.setText(AppUtils.formatDate(date));
                });
                pickerDialog2.show();
                break;
            case R.id.include_topbar_tv_right_button: //切换金额/销量
                // saleType alternates between 1 and 2, and each switch swaps the button text and
                // re-runs query().
                if (saleType == 1) {
                    tvRightButton.setText(R.string.order_analyse_btn_right_sales_text);
                    saleType = 2;
                } else {
                    tvRightButton.setText(R.string.order_analyse_btn_right_money_text);
                    saleType = 1;
                }
                query();
                break;
            case R.id.include_analyse_time_tv_analyse: //查询
                query();
                break;
        }
    }

    /**
     * 功能：查询
     */
    private void query() {
        // The date check runs before the good check, so at most one toast is shown, and nothing is
        // requested unless both checks pass.
        if (AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(goodId)) {
            ToastCompat.makeToast(mContext, R.string.goodsmanage_good_new_sale_add_notice, Toast.LENGTH_SHORT).show();
        } else {
            // Copying the inputs here keeps later load-more pages consistent with page 1, even if
            // the pickers change in between.
            startDate = tvStartdate.getText().toString();
            endDate = tvEnddate.getText().toString();
            commodityId = goodId;

            pageNo = 1;
            // canRequest is forced true so that a new query always issues its request, whatever
            // state the gate was in.
            canRequest = true;
            requestData(pageNo, 0);
        }
    }

    /**
     * 功能：停止刷新，并显示刷新时间
     */
    private void stopListRefresh() {
        // Both the header and the footer are stopped, because the caller does not track which of
        // them was animating.
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 功能：显示空状态
     */
    private void showEmptyState() {
        // Acts only when no rows are loaded. After a failed load-more the existing rows stay on
        // screen.
        if (items.size() == 0) {
            tvTableTitle.setText("");
            // The adapter receives the String hint list in place of CustomerOrderInfo rows and is
            // re-attached to the list.
            adapter.setData(emptyHints);
            mListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param loadMode 加载模式：0 初始加载;1 上拉加载;2 下拉刷新.
     * @return void
     * @Description 请求失败
     */
    private void onRequestFailed(final int loadMode) {
        // Only load-more advanced pageNo before the request, so only that mode steps back.
        // Example: a failed request for page 3 leaves pageNo at 2, so the next pull retries page
        // 3.
        if (loadMode == 1) {
            pageNo = pageNo - 1;//失败，还原当前加载页面
        }
        showEmptyState();
    }

    /*******************************************************************************
     *
     * @param loadMode 加载模式：0 初始加载;1 上拉加载;2 下拉刷新.
     *                 <p/>
     *                 类描述：请求排行数据
     ******************************************************************************/
    private void requestData(final int pageno, final int loadMode) {
        // Without a network, the failure path runs at once, the spinners are stopped, and a toast
        // is shown. canRequest is left unchanged.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Closed here and reopened in onFinish.
            canRequest = false;
            RequestParams params = new RequestParams();
            // flag 0 sends the stored user_id; any other flag sends user_id -1 with group_id 0.
            if (flag == 0) {  //我的数据
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {          //下属数据
                params.put("user_id", "-1");
                params.put("group_id", "0");
            }
            params.put("start_date", startDate);
            params.put("end_date", endDate);
            params.put("commodity_id", commodityId);
            params.put("type", String.valueOf(saleType));
            params.put("sort", "2");
            params.put("pageNo", String.valueOf(pageno));
            // Pages are fixed at 20 rows, and sort is always sent as "2".
            params.put("pageSize", String.valueOf(20));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Persisted cookies are formatted with the browser-compatible cookie spec and passed
            // into the post call.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.orderContactsReportUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // The blocking progress dialog appears only for a query-triggered load; pull
                    // gestures rely on the list's own indicators.
                    if (loadMode == 0) {
                        AppUtils.showDialog(mProgressDialog, OrderAnalyseByContactRankResultActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    if (statusCode == 200) {//成功
                        // Both HTTP 200 and a positive result from JsonDataParser.isResultOk are
                        // required. Either failing falls to onRequestFailed.
                        if (JsonDataParser.isResultOk(response)) {
                            List<CustomerOrderInfo> pageList = JsonUtils.parsePaginationList(response, CustomerOrderInfo.class);
                            if (pageList.size() != 0) {
                                // Initial and refresh loads replace the whole dataset and refresh
                                // the page count, total label and adapter modes. Load-more only
                                // appends rows.
                                if (loadMode != 1) {//初始加载，下拉刷新
                                    pageNo = 1;
                                    totalPages = JsonDataParser.getNestedPageAmount(response);
                                    String total = JsonDataParser.getDataString(response,"totalSum");
                                    // saleType 1 labels the total with cumulative_sales_count, and
                                    // saleType 2 with cumulative_sales_money.
                                    if (saleType == 1) {
                                        tvTableTitle.setText(mContext.getString(R.string.cumulative_sales_count) + "：" + total);
                                    } else {
                                        tvTableTitle.setText(mContext.getString(R.string.cumulative_sales_money) + "：" + total);
                                    }
                                    // The old list is cleared before items is pointed at the new
                                    // page list.
                                    items.clear();
                                    items = pageList;
                                    // Display modes are set before the data so the adapter formats
                                    // rows for the current saleType and flag.
                                    adapter.setDisplayModes(saleType, flag);
                                    adapter.setData(items);
                                    mListview.setAdapter(adapter);
                                } else {  //上拉加载
                                    items.addAll(pageList);
                                }
                                adapter.notifyDataSetChanged();
                            } else {  //没有数据
                                // An empty initial or refresh result clears the rows and shows the
                                // hint. An empty load-more page keeps the existing rows and undoes
                                // the pageNo increment.
                                if (loadMode != 1) {
                                    pageNo = 1;
                                    items.clear();
                                    showEmptyState();
                                } else {
                                    pageNo = pageNo - 1;//没有更多数据，还原当前加载页面
                                }
                            }
                        } else {
                            onRequestFailed(loadMode);
                        }
                    } else {
                        onRequestFailed(loadMode);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
                    onRequestFailed(loadMode);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFinish() {
                    // The shared cleanup sits here rather than in each outcome branch: spinners
                    // stop, the request gate reopens and the dialog closes.
                    stopListRefresh();
                    canRequest = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    // Requests still tied to this context are cancelled, interrupting them if they
                    // are running.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    // Both onFailure overloads, for a JSON error body and for a string error body,
                    // take the same rollback path.
                    onRequestFailed(loadMode);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            onRequestFailed(loadMode);
            stopListRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
