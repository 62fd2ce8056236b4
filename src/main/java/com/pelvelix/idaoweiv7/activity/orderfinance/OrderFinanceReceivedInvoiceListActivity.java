/*
 * Shows a paged list of received invoices fetched from the server and lets the user confirm one of
 * them. initData loads page 1, pull-to-refresh reloads page 1 and load-more fetches the next page,
 * all through requestInvoices. Its callbacks replace or extend invoiceList, update pageNo and
 * totalPages, and fall back to a single "no data" row when nothing is loaded. The isIdle flag is
 * cleared when a request starts and set again in onFinish, so refresh and load-more cannot start
 * while a request is in flight. showConfirmDialog leads to confirmInvoice, which posts the
 * confirmation and then edits the chosen bean in place instead of reloading the list.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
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
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderFinanceReceivedInvoiceListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{

    @BindView(R.id.order_finance_pay_record_listview)
    XListView mListView;

    @BindView(R.id.order_finance_pay_record_title)
    RelativeLayout relTitle;
    /**
     * Times of the previous and latest taps on the title bar, compared in onClick to detect a
     * double tap.
     */
    private long lastClickTime;
    private long clickTime;

    private OrderFinanceReceivedInvoiceListAdapter adapter;
    /**
     * Holds one "no data" string, added in initView, which refreshEmptyView shows in place of
     * invoices when the list is empty.
     */
    private List<String> placeholderList = new ArrayList<>();
    private List<InvoiceOutListItemBean> invoiceList = new ArrayList<>();
    /**
     * False while a list request is in flight; onRefresh and onLoadMore do nothing until onFinish
     * sets it back to true.
     */
    private boolean isIdle = true;
    /**
     * Last page requested or loaded; load-more raises it before the request and rolls it back if
     * the request fails or returns an empty page.
     */
    private int pageNo = 1;
    /**
     * Page count taken from the last replacing response; it starts at 1, so load-more reports no
     * more data until a first load succeeds.
     */
    private int totalPages = 1;

    /**
     * Message code that the handler treats as "no more pages".
     */
    private final int noMoreDataWhat = 11;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_pay_record;
    }

    @Override
    protected void initData() {
           // Initial load of page 1 in mode 0, the only mode that shows the progress dialog;
           // unlike refresh and load-more, it does not check isIdle.
           requestInvoices(pageNo, 0);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_received_invoice_title);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        placeholderList.add(getString(R.string.no_data));
        adapter = new OrderFinanceReceivedInvoiceListAdapter(this, mListView);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        relTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // Two taps on the title bar less than 300 ms apart scroll the list to the top. On the
            // very first tap clickTime is still 0, so the gap equals the whole current time and
            // nothing happens.
            case R.id.order_finance_pay_record_title:
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (isIdle) {
            // Pull-to-refresh always asks for page 1 in mode 2; on success the list is replaced
            // and pageNo reset to 1, and on failure the items already shown stay.
            requestInvoices(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (isIdle) {
            // Example: with pageNo 2 and totalPages 3, page 3 is requested and pageNo becomes 3;
            // at pageNo 3 the next call posts the no-more-data message instead.
            if (pageNo + 1 <= totalPages) {
                pageNo = pageNo + 1;
                requestInvoices(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * Shows the no-more-data toast and ends the list's loading state itself, since no request is
     * made whose onFinish would do so.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT)
                        .show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ends both the pull-to-refresh and load-more states and stamps the refresh time; called after
     * every list request and when load-more finds no further page.
     */
    private void finishLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Acts only when invoiceList is empty: the adapter is pointed at placeholderList, so a single
     * no-data row shows instead of a blank list.
     */
    private void refreshEmptyView() {
        if (invoiceList.size() == 0) {
            adapter.setItems(placeholderList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 差异请求错误处理
     *
     * @param requestState 0 initial load, 1 load more, 2 refresh
     */
    private void handleRequestError(int requestState) {
        // Mode 1 rolls back the pageNo increment done in onLoadMore so the same page is retried
        // next time; mode 0 drops any items; mode 2 leaves the current items showing.
        if (requestState == 1) {
            pageNo= pageNo - 1;
        } else if (requestState == 0) {
            invoiceList.clear();
        }
        refreshEmptyView();
    }

    /**
     * 确认 弹窗
     */
    public void showConfirmDialog(InvoiceOutListItemBean currentBean) {
        // Bottom-style dialog stretched to full width and dismissed by a touch outside it.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        Button cancleBtn = dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = dialog.findViewById(R.id.dialog_notice_confirm);
        TextView titleTv = dialog.findViewById(R.id.dialog_notice_title);
        TextView lineTv = dialog.findViewById(R.id.dialog_notice_line);
        TextView contentTv = dialog.findViewById(R.id.dialog_notice_content);

        titleTv.setVisibility(View.VISIBLE);
        lineTv.setVisibility(View.VISIBLE);

        titleTv.setText(R.string.notice_text);
        contentTv.setText(R.string.order_finance_invoice_confirm_text);

        confirmBtn.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            confirmInvoice(currentBean);
        }));
        cancleBtn.setOnClickListener(new ActivityClickListener(v -> dialog.cancel()));
        dialog.show();
    }

    private void confirmInvoice(InvoiceOutListItemBean currentBean) {
        // Without a network, only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(this.mContext)) {
            RequestParams params = new RequestParams();
            params.put("outId", currentBean.out_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended; the list
            // request uses the same form.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies saved in the persistent store are turned into request headers using the
            // browser-compatible cookie spec.
            List<Header> cookies = cookieSpecBase.formatCookies(cookieStore.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceOutConfirmUrl, cookies, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, OrderFinanceReceivedInvoiceListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server's message is toasted for every 200 response, whether or not
                        // the result is OK.
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // On an OK result the bean is updated in place. It is marked status 1
                            // with the local time and the stored nicename as confirmer, and the
                            // adapter redraws without a new list request.
                            currentBean.status = 1;
                            currentBean.confirm_time = AppUtils.getDateTime();
                            CommonUserBean confirmUser = new CommonUserBean();
                            confirmUser.name = mSharedPreferencesHelper.getString("nicename");
                            currentBean.confirmUser = confirmUser;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(this.mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * func:请求发票列表信息
     * pageNo pageSize queryType type os ver token productid
     */
    private void requestInvoices(int requestState, int refresh) {
        // requestState is sent as the page number, and refresh picks the mode: 0 for initial load,
        // 1 for load more, 2 for pull-to-refresh.
        if (NetworkUtil.isNetworkAvailable(this.mContext)) {
            // Cleared before the request so that overlapping refresh or load-more calls are
            // ignored; only onFinish sets it back.
            isIdle = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(requestState));
            params.put("pageSize", "10");
            params.put("queryType", "3");
            params.put("type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(cookieStore.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.invoiceOutPageUrl,cookies,params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    // Runs after success or failure: it ends the loading states, allows new
                    // requests and hides the dialog that mode 0 shows in onStart.
                    finishLoading();
                    isIdle = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    if (refresh == 0) {
                        AppUtils.showDialog(mProgressDialog, OrderFinanceReceivedInvoiceListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<InvoiceOutListItemBean> requestInvoiceList = JsonUtils.parsePaginationData(response, InvoiceOutListItemBean.class);
                            if (requestInvoiceList.size() != 0) {
                                // Mode 1 appends the new page to invoiceList, the list last given
                                // to the adapter. Modes 0 and 2 replace the list, reset pageNo to
                                // 1, read the page count and reattach the adapter.
                                switch (refresh) {
                                    case 1:
                                        invoiceList.addAll(requestInvoiceList);
                                        break;
                                    default:
                                        pageNo = 1;
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        invoiceList.clear();
                                        invoiceList = requestInvoiceList;
                                        adapter.setItems(invoiceList);
                                        mListView.setAdapter(adapter);
                                        break;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page in load-more mode rolls the page number back so
                                // that page is not skipped; in any other mode the list is emptied
                                // and the no-data row is shown.
                                if (refresh == 1) {
                                    pageNo = pageNo - 1;
                                } else {
                                    pageNo = 1;
                                    invoiceList.clear();
                                    refreshEmptyView();
                                }
                            }
                        } else {
                            // A non-OK result goes through the same per-mode error handling as a
                            // network failure, and so does a non-200 status below.
                            handleRequestError(refresh);
                        }
                    } else {
                        handleRequestError(refresh);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject response) {
                    handleRequestError(refresh);
                    super.onFailure(e, response);
                }

                @Override
                public void onFailure(Throwable e, String response) {
                    handleRequestError(refresh);
                    super.onFailure(e, response);
                }
            });
        } else {
            // No request is sent here, so onFinish never runs; loading is ended directly, and
            // isIdle was never cleared.
            handleRequestError(refresh);
            finishLoading();
            ToastCompat.makeToast(this.mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
