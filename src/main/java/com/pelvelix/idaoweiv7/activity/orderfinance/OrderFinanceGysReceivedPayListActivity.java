/*
 * Shows a server-backed, paged list of payment records with pull-to-refresh, pull-up loading and a
 * double tap on the title to jump to the top, and lets a record be confirmed as received. initView
 * binds the views and builds the adapter, and initData starts the first request. requestPayList
 * posts to the list endpoint with a type code: 0 for the first load, 1 for the next page, 2 for a
 * refresh. The type decides how the response, an empty page or a failure changes payList,
 * currentPage and totalPages. isIdle is false from sending a list request until its onFinish, and
 * onRefresh and onLoadMore do nothing during that time. showConfirmDialog leads to
 * confirmReceived, which marks the chosen record in place once the server accepts it.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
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
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 订单财务-供应商收款记录列表
 */
public class OrderFinanceGysReceivedPayListActivity extends BaseActivity
        implements View.OnClickListener, XListView.XListViewListener {

    /**
     * These hold the times of the two latest title taps, and onClick compares them to detect a
     * double tap.
     */
    private long lastClickTime;//连续点击判断
    private long prevClickTime;

    @BindView(R.id.order_finance_pay_record_listview)
    XListView mListView;
    @BindView(R.id.order_finance_pay_record_title)
    RelativeLayout relTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    private OrderFinanceGysReceivedPayListAdapter adapter;
    /**
     * Holds one "no data" string, which refreshAdapter shows as the list's only row when payList
     * is empty.
     */
    private List<String> dataTips = new ArrayList<>();
    private List<CostInfoBean> payList = new ArrayList<>();

    /**
     * Only onRefresh and onLoadMore check this flag; initData sends its request without it.
     */
    private boolean isIdle = true;//请求进行中为false

    /**
     * 请求参数
     */
    private int currentPage = 1;
    /**
     * Set from the server on a successful first-page response (type 0 or 2), and onLoadMore asks
     * for a page only while it stays within this bound; starting at 1 means no further page is
     * asked before that.
     */
    private int totalPages = 1;

    /**
     * 布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_pay_record;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);// 状态栏颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_received_record);

        tvBack.setOnClickListener(new ActivityClickListener(this));

        dataTips.add(getString(R.string.no_data));
        // The adapter is attached to the list only when data or the empty-state tip arrives.
        adapter = new OrderFinanceGysReceivedPayListAdapter(this, mListView);

        mListView.setPullLoadEnable(true, true);
        // Pull-down gestures reach onRefresh and pull-up gestures reach onLoadMore through this
        // listener.
        mListView.setXListViewListener(this);

        relTitle.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    @Override
    protected void initData() {
        // Type 0 is the only type that shows the progress dialog, and it empties the list if the
        // load fails.
        requestPayList(currentPage, 0);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.order_finance_pay_record_title:
                prevClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Two taps within 300 ms scroll to the top: taps at 1000 and 1250 ms differ by
                // 250, which scrolls. The first tap compares against 0 and never scrolls.
                if (lastClickTime - prevClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (isIdle) {
            //请求列表
            requestPayList(1, 2);
        }
    }

    /**
     * 上拉加载没有更多数据时的提示
     */
    private final int noMoreDataWhat = 11;
    /**
     * Posting a message runs the toast and onLoadComplete on a later pass of the message loop,
     * after onLoadMore has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(mContext,
                        R.string.no_more_data, Toast.LENGTH_SHORT).show();
                onLoadComplete();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLoadMore() {
        if (isIdle) {
            // The page is advanced before the request and rolled back if that page fails or comes
            // back empty. With currentPage 2 and totalPages 3, page 3 is requested; at page 3 the
            // "no more data" message is sent.
            if (currentPage + 1 <= totalPages) {
                currentPage = currentPage + 1;
                requestPayList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * 加载完成
     */
    private void onLoadComplete() {
        // Both indicators are stopped because this runs after refreshes, page loads and the
        // no-more case alike.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }


    private void refreshAdapter() {
        // Only an empty list changes the adapter, swapping in the tip row; a non-empty list is
        // left showing.
        if (payList.size() == 0) {
            adapter.setItems(dataTips);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出dialog
     */
    public void showConfirmDialog(CostInfoBean costInfo) {
        // The dialog fills the screen width. dialog_btn_phone is bound to the cancel button and
        // dialog_btn_msg to the confirm button.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        Button dialog_btn_phone = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button dialog_btn_msg = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_notice_title);
        TextView tvLine = (TextView) dialog.findViewById(R.id.dialog_notice_line);
        TextView tvNotice = (TextView) dialog.findViewById(R.id.dialog_notice_content);

        tvTitle.setVisibility(View.VISIBLE);
        tvLine.setVisibility(View.VISIBLE);

        tvTitle.setText(R.string.notice_text);
        tvNotice.setText(R.string.order_finance_payee_confirm_text);

        //点击事件-确认
        dialog_btn_msg.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            //确认收款
            confirmReceived(costInfo);
        }));

        //点击事件-取消
        dialog_btn_phone.setOnClickListener(new ActivityClickListener(v -> dialog.cancel()));
        dialog.show();
    }

    /**
     * 确认收款
     */
    private void confirmReceived(final CostInfoBean costInfo) {
        // With no network, only a toast is shown and the record is left unchanged.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("payout_id", costInfo.payout_id);
            //客户端参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            //令牌合并
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted into headers and sent with the request.
            List<Header> cookieStr = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutConfirmUrl, cookieStr, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Requests tied to this context are cancelled here, the progress dialog shown
                    // in onStart is closed, and then the base handling runs.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, OrderFinanceGysReceivedPayListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server's message is shown whether or not the result is marked OK.
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),
                                Toast.LENGTH_SHORT).show();

                        if (JsonDataParser.isResultOk(response)) {
                            // The record is changed in place: status 1, confirm time now, and the
                            // confirming user named from the stored nickname. The adapter then
                            // redraws it without reloading the list.
                            costInfo.status = 1;
                            costInfo.confirm_time = AppUtils.getDateTime();

                            CommonUserBean commonUserBean = new CommonUserBean();
                            commonUserBean.name = mSharedPreferencesHelper.getString("nicename");
                            costInfo.confirmUser = commonUserBean;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 失败处理
     */
    private void handleLoadFailure(int type) {
        // A failed next page steps currentPage back, a failed first load empties the list, and a
        // failed refresh (type 2) keeps the list.
        if (type == 1) {
            currentPage = currentPage - 1;
        } else if (type == 0) {
            payList.clear();
        }
        refreshAdapter();
    }

    /**
     * 请求收付款列表
     */
    private void requestPayList(int currentPage, final int type) {
        // The currentPage parameter hides the field of the same name, so the response handler
        // writes the field through the qualified name.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared here and set again only in onFinish, so an offline call leaves isIdle true.
            isIdle = false;

            final RequestParams params = new RequestParams();
            //请求参数
            params.put("master_id", "0");
            params.put("other_id", "0");
            params.put("backType", "3");
            params.put("mType", "4");
            params.put("qType", "1");
            params.put("oType", "1");
            params.put("desc", "1");
            params.put("currentPage", String.valueOf(currentPage));
            params.put("pageSize", "10");
            //客户端参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            //令牌合并
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookieStr = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl, cookieStr, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    if (type == 0) {
                        AppUtils.showDialog(mProgressDialog, OrderFinanceGysReceivedPayListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            //获取数据
                            List<CostInfoBean> tempList = JsonUtils.parsePaginationData(response, CostInfoBean.class);
                            // A non-empty next page is appended. A non-empty first page resets the
                            // page to 1, reads the page count and becomes the adapter's list.
                            if (tempList.size() != 0) {
                                //加载更多
                                if (type == 1) {
                                    payList.addAll(tempList);
                                } else {
                                    //获取总页数
                                    OrderFinanceGysReceivedPayListActivity.this.currentPage = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    payList.clear();
                                    // After this, the adapter and payList share the same list, so
                                    // later addAll calls on a next page show up through
                                    // notifyDataSetChanged.
                                    payList = tempList;
                                    adapter.setItems(payList);
                                    mListView.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty next page undoes the increment (page 4 goes back to 3).
                                // An empty first page clears the list and shows the tip row.
                                if (type == 1) {
                                    OrderFinanceGysReceivedPayListActivity.this.currentPage =
                                            OrderFinanceGysReceivedPayListActivity.this.currentPage - 1;
                                } else {
                                    OrderFinanceGysReceivedPayListActivity.this.currentPage = 1;
                                    payList.clear();
                                    refreshAdapter();
                                }
                            }
                        } else {
                            handleLoadFailure(type);
                        }
                    } else {
                        handleLoadFailure(type);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject errorResponse) {
                    // Both failure overloads handle the failure the same way, by type.
                    handleLoadFailure(type);
                    super.onFailure(arg0, errorResponse);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    handleLoadFailure(type);
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    //停止刷新
                    onLoadComplete();

                    isIdle = true;

                    AppUtils.dismissDialog(mProgressDialog);
                    //取消所有异步请求
                    mAsyncHttpClient.cancelRequests(mContext, true);

                    super.onFinish();
                }
            });
        } else {
            //失败处理
            handleLoadFailure(type);
            //停止刷新
            onLoadComplete();

            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
