/*
 * Shows the customer's finance summary: total payable, paid, unpaid and invoiced amounts, plus
 * four rows that open other finance screens. Each onResume posts the paid and invoiced requests;
 * the unpaid request starts from the paid request's onFinish and computes unpaid as the payable
 * total minus the paid figure then on screen. Every request needs a network connection and sends
 * the stored product id and a token built from the stored token and model id. It runs inside
 * OrderFinanceActivity, so the back key casts the parent to that class and calls its returnToMain.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 配送商客户财务
 */
public class OrderFinanceCustomerFinanceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.order_finance_customer_finance_ll_write_payed)
    LinearLayout llWritePayed;
    @BindView(R.id.order_finance_customer_finance_ll_pay_record)
    LinearLayout llPayRecord;
    @BindView(R.id.order_finance_customer_finance_ll_payout_order_detail)
    LinearLayout llPayoutOrderDetail;
    @BindView(R.id.order_finance_customer_finance_ll_received_invoice)
    LinearLayout llReceivedInvoice;
    @BindView(R.id.order_finance_customer_finance_tv_allout)
    TextView tvAllout;// 应付总额
    @BindView(R.id.order_finance_customer_finance_tv_payed)
    TextView tvPayed;// 已付款
    @BindView(R.id.order_finance_customer_finance_tv_unpayed)
    TextView tvUnpayed;// 未付款
    @BindView(R.id.order_finance_customer_finance_tv_billinged)
    TextView tvBillinged;// 已开票
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @Override
    protected void initData() {
        tvTitle.setText(R.string.order_finance_text);
        llWritePayed.setOnClickListener(new ActivityClickListener(this));
        llPayRecord.setOnClickListener(new ActivityClickListener(this));
        llPayoutOrderDetail.setOnClickListener(new ActivityClickListener(this));
        llReceivedInvoice.setOnClickListener(new ActivityClickListener(this));

        // Placeholders shown until the requests return, and kept when there is no network or a
        // request does not succeed.
        tvAllout.setText("0.00");
        tvPayed.setText("0.00");
        tvUnpayed.setText("0.00");
        tvBillinged.setText("0.00");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_customer_finance;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields; the listener and text setup in initData needs them bound.
        ButterKnife.bind(this);
    }

    /**
     * 重写该方法，实现手机物理返回键返回主页面
     */
    @Override
    public void onBackPressed() {
        ((OrderFinanceActivity) getParent()).returnToMain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_finance_customer_finance_ll_write_payed:// 填写付款
                // Each row opens its own screen through the inherited context, with no extras.
                Intent intent = new Intent(context, OrderFinanceWritePayActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_customer_finance_ll_pay_record:// 付款记录
                intent = new Intent(context, OrderFinancePayRecordListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_customer_finance_ll_payout_order_detail:// 付款订单明细
                intent = new Intent(context, OrderFinancePayOutListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_customer_finance_ll_received_invoice:// 已收发票
                intent = new Intent(context, OrderFinanceReceivedInvoiceListActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so totals refresh when the user comes back from the payment or
        // invoice screens. Unpaid is not fetched here: it is chained after the paid request so it
        // can read the paid value.
        fetchPayedAmount();
        fetchBilledAmount();
    }

    /**
     * 获取已收发票
     */
    private void fetchBilledAmount() {
        // Without a network nothing is sent and the field keeps its current text.
        if (NetworkUtil.isNetworkAvailable(context)) {
            //创建请求参数
            RequestParams params = new RequestParams();
            params.put("sum", "1");
            params.put("status", "1");
            params.put("type", "3");
            params.put("queryType", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //获取请求的cookies所需的设置
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            //发送请求
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.invoiceOutPageUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(OrderFinanceCustomerFinanceActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int stateCode, JSONObject response) {
                            // The field changes only on HTTP 200 with an OK result code and a
                            // non-empty "money" value; otherwise it keeps its last text.
                            if (stateCode == HttpStatus.SC_OK) {
                                //获取执行结果code
                                if (JsonDataParser.isResultOk(response)) {
                                    String billnged = JsonDataParser.getOtherString(response, "money");
                                    if (!TextUtils.isEmpty(billnged)) {
                                        tvBillinged.setText(AppUtils.formatDecimal(billnged));
                                    }
                                }
                            }
                            super.onSuccess(stateCode, response);
                        }
                    });
        }
    }

    /**
     * 获取已付款
     */
    private void fetchPayedAmount() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            //创建请求参数
            RequestParams params = new RequestParams();
            params.put("master_id", "0");
            params.put("other_id", "0");
            params.put("backType", "3");
            params.put("mType", "4");
            params.put("qType", "0");
            params.put("oType", "1");
            params.put("desc", "1");
            params.put("sum", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //获取请求的cookies所需的设置
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            //发送请求
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.payoutListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(OrderFinanceCustomerFinanceActivity.this.context, true);
                            // Starts the unpaid request once the paid one ends, success or not, so
                            // it reads tvPayed after any update; if the paid request did not
                            // update it, the earlier text, such as the initial 0.00, is used.
                            fetchUnpayedAmount();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int stateCode, JSONObject response) {
                            if (stateCode == HttpStatus.SC_OK) {
                                //获取执行结果code
                                if (JsonDataParser.isResultOk(response)) {
                                    // Read from the "have_confirm" key of the response.
                                    String payed = JsonDataParser.getOtherString(response, "have_confirm");
                                    tvPayed.setText(AppUtils.formatDecimal(payed));
                                }
                            }
                            super.onSuccess(stateCode, response);
                        }
                    });
        }
    }

    /**
     * 获取未付款
     */
    private void fetchUnpayedAmount() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            //创建请求参数
            RequestParams params = new RequestParams();
            params.put("dtype", "2");
            params.put("status", "3");
            params.put("desc", "1");
            params.put("stype", "1");
            params.put("sdetails", "1,7");
            params.put("customerid", "-2");
            params.put("userid", "-3");
            params.put("sum", "1");
            params.put("islist", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //获取请求的cookies所需的设置
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            //发送请求
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.orderListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(OrderFinanceCustomerFinanceActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int stateCode, JSONObject response) {
                            if (stateCode == HttpStatus.SC_OK) {
                                //获取执行结果code
                                if (JsonDataParser.isResultOk(response)) {
                                    // Payable comes from "real_price"; paid is read back from
                                    // tvPayed, so that text must be a plain number that
                                    // Double.parseDouble accepts.
                                    String allout = JsonDataParser.getOtherString(response, "real_price");// 应付
                                    String hasPayed = tvPayed.getText().toString();
                                    // Empty values count as 0.00. Example: real_price "150.5" and
                                    // paid "100.00" give 50.5, shown after formatDecimal.
                                    hasPayed = TextUtils.isEmpty(hasPayed) ? "0.00" : hasPayed;
                                    allout = TextUtils.isEmpty(allout) ? "0.00" : allout;
                                    String unpayed = String.valueOf(Double.parseDouble(allout) - Double.parseDouble(hasPayed));// 未付款=应付-已付款
                                    // The payable total is set only here, when the unpaid request
                                    // succeeds.
                                    tvAllout.setText(AppUtils.formatDecimal(allout));
                                    tvUnpayed.setText(AppUtils.formatDecimal(unpayed));
                                }
                            }
                            super.onSuccess(stateCode, response);
                        }
                    });
        }
    }

}
