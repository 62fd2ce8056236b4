/*
 * Shows a paged, pull-to-refresh list of received invoices fetched by POST from the invoice-out
 * page endpoint, ten rows per page, and lets the user open a billing form for a row or delete it.
 * initData, onLoadMore, onRefresh, onActivityResult and a successful delete all go through
 * loadInvoices, whose loadType decides whether rows are appended, replaced or rolled back on
 * failure. The fields pageNo, totalPages and canLoad are shared between these paths: canLoad is
 * cleared while a page request runs and set again in its onFinish, so pull actions made meanwhile
 * are ignored. When no rows remain, the adapter is given a single "no data" hint string instead.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Description:收到的发票
 */

public class OrderFinanceGysInvoiceListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.order_finance_pay_record_listview)
    XListView mListView;
    @BindView(R.id.order_finance_pay_record_title)
    RelativeLayout relTitle;

    private OrderFinanceGysInvoiceListAdapter adapter;
    private List<String> emptyHints = new ArrayList<>();
    private List<InvoiceOutListItemBean> invoiceList = new ArrayList<>();
    /**
     * False from the moment a page request is sent until its onFinish runs, and onLoadMore and
     * onRefresh do nothing meanwhile; with no network no request is sent, so it is never cleared.
     */
    private boolean canLoad = true;
    /**
     * Last page requested; onLoadMore increments it before the request, and a failed or empty
     * load-more steps it back.
     */
    private int pageNo = 1;
    /**
     * Page count reported by the server; only updated when an initial load or refresh returns
     * rows, so it stays 1 until the first such success.
     */
    private int totalPages = 1;
    /**
     * Times of the two most recent title taps, compared to detect a double tap.
     */
    private long previousClickTime;
    private long lastClickTime;

    private final int MSG_NO_MORE_DATA = 11; //分页加载，没有更多数据

    //========REQUESTCODE==========
    private final int REQUEST_WRITE_BILLING = 21; //填写开票申请

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                // No request is made when there are no more pages, so this is what stops the
                // load-more indicator.
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_pay_record;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_received_invoice_title);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        // A single placeholder row; refreshAdapter makes it the adapter's items whenever
        // invoiceList is empty.
        emptyHints.add(getString(R.string.no_data));
        adapter = new OrderFinanceGysInvoiceListAdapter(mContext, mListView);
        // Enables both pull-to-refresh and load-more, which call onRefresh and onLoadMore below.
        mListView.setPullLoadEnable(true,true);
        mListView.setXListViewListener(this);
        relTitle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load uses loadType 0, so a progress dialog is shown and a failure empties the
        // list to the hint row.
        loadInvoices(pageNo,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.order_finance_pay_record_title:
                // 双击标题栏回到列表顶部
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Two taps less than 300 ms apart jump to the top: taps at 1000 ms and 1200 ms
                // differ by 200 and scroll; the first tap is compared with 0 and never scrolls.
                if (lastClickTime - previousClickTime < 300) {
                    mListView.setSelection(0);
                }
            default:
                break;
        }
    }

    /**
     * Handles context menu item ids 12 and 13, both acting on the row the adapter reports as
     * selected; other ids get the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 12:
                //填写发票申请
                Intent writeBillingIntent = new Intent(mContext,OrderFinanceGysWriteBillingActivity.class);
                // The form gets flag 1 and the selected bean; its result triggers a reload in
                // onActivityResult.
                writeBillingIntent.putExtra("flag",1);
                writeBillingIntent.putExtra("bean",adapter.getSelectedBean());
                startActivityForResult(writeBillingIntent,REQUEST_WRITE_BILLING);
                break;
            case 13:
                // 删除
                showDeleteDialog();
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // With pageNo 2 and totalPages 3, page 3 is fetched; at pageNo 3 the next page 4
            // exceeds 3, so only the "no more data" message is posted.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadInvoices(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Asks for page 1 but keeps the current rows and pageNo until the response replaces
            // them.
            loadInvoices(1,2);
        }
    }

    /**
     * Reloads page 1 after the billing form returns with result data, whatever resultCode is;
     * without data the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WRITE_BILLING && data != null) {
            pageNo = 1;
            loadInvoices(pageNo,0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载完成，刷新操作
     */
    private void finishLoading() {
        // Stops both pull indicators and stamps the header with the current time; every completed
        // load and the no-network path end here.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    private void refreshAdapter(){
        // Only acts on an empty list, swapping in the one-string hint list; a non-empty list is
        // left alone because loadInvoices binds rows itself.
        if(invoiceList.size() == 0){
            adapter.setItems(emptyHints);
            mListView.setAdapter(adapter);/** 添加适配器 **/
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 删除
     */
    private void showDeleteDialog() {
        // Bottom-style confirmation dialog; confirming deletes the row the adapter currently
        // reports as selected.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btn_cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button btnOk = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_notice_content)).setText(R.string.delete_content);

        // Confirm closes the dialog and then sends the delete; cancel only closes it.
        btnOk.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            deleteInvoice(adapter.getSelectedBean());
        }));
        btn_cancle.setOnClickListener(new ActivityClickListener(v -> dialog.cancel()));
        dialog.show();
    }

    /**
     * Undoes a failed load by type: load-more (1) steps pageNo back to the page last shown,
     * initial load (0) empties the list, and refresh (2) keeps the current rows; in each case the
     * hint appears if the list ends up empty.
     */
    private void handleLoadFailure(int loadType){
        if (loadType == 1) {
            pageNo--;
        } else if(loadType == 0){
            invoiceList.clear();
        }
        refreshAdapter();
    }

    /**
     * 删除发票
     */
    private void deleteInvoice(InvoiceOutListItemBean bean){
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The delete is keyed by the row's out_id; the other fields, including a token built
            // as the stored token followed by modelid, match those sent by loadInvoices.
            params.put("outId", bean.out_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into request headers with browser-compatible cookie
            // rules and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.invoiceOutDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,OrderFinanceGysInvoiceListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Cancels any other request still tied to this context once this one
                            // completes.
                            mAsyncHttpClient.cancelRequests(mContext, true);// 取消之前的网络请求
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted whether or not the result is ok.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // The row is dropped locally first, then page 1 is reloaded
                                    // with loadType 0, which replaces the list with the server's
                                    // current rows.
                                    invoiceList.remove(bean);
                                    adapter.notifyDataSetChanged();
                                    pageNo = 1;
                                    loadInvoices(pageNo,0);
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载已经收到的发票记录
     * @param loadType 0:初始加载 1:加载更多 2:刷新
     */
    private void loadInvoices(int pageNo, final int loadType){
        // The pageNo parameter is the page to request and hides the field, so the field is written
        // through OrderFinanceGysInvoiceListActivity.this below.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canLoad = false ;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNo));
            // Fixed page size of 10 rows; queryType and type are sent as fixed values.
            params.put("pageSize", "10");
            params.put("queryType", "2");
            params.put("type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.invoiceOutPageUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only the initial load shows the progress dialog; refresh and
                            // load-more rely on the list's own indicators.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog,OrderFinanceGysInvoiceListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the indicators stop and loading is
                            // enabled again on every completed request.
                            finishLoading();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<InvoiceOutListItemBean> list = JsonUtils.parsePaginationData(response,InvoiceOutListItemBean.class);
                                    if (!(list.size() == 0)) {
                                        // Load-more appends to the rows shown and keeps
                                        // totalPages; initial load and refresh take the parsed
                                        // list as the new backing list, reset pageNo to 1, read
                                        // the page count and rebind the adapter.
                                        if (loadType == 1) {
                                            invoiceList.addAll(list);
                                        } else {
                                            OrderFinanceGysInvoiceListActivity.this.pageNo = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            invoiceList.clear();
                                            invoiceList = list;
                                            adapter.setItems(invoiceList);
                                            mListView.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page on load-more undoes the increment from
                                        // onLoadMore, e.g. pageNo 3 goes back to 2; an empty
                                        // initial load or refresh empties the list and shows the
                                        // hint.
                                        if (loadType == 1) {
                                            OrderFinanceGysInvoiceListActivity.this.pageNo--;
                                        } else {
                                            OrderFinanceGysInvoiceListActivity.this.pageNo = 1;
                                            invoiceList.clear();
                                            refreshAdapter();
                                        }
                                    }
                                } else {
                                    // A non-ok result, like a status other than 200, is rolled
                                    // back the same way as a network failure.
                                    handleLoadFailure(loadType);
                                }
                            } else {
                                handleLoadFailure(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            // Both failure overloads roll back by loadType in the same way.
                            handleLoadFailure(loadType);
                            super.onFailure(throwable, s);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject response) {
                            handleLoadFailure(loadType);
                            super.onFailure(throwable, response);
                        }
                    });
        } else {
            // No request is sent, so onFinish never runs; finishLoading is called here to stop the
            // pull indicators, and canLoad was never cleared.
            handleLoadFailure(loadType);
            finishLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
