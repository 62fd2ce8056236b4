/*
 * Displays payable and receivable summary totals for this finance screen and opens a detail screen
 * when any of eight rows is tapped. initView binds the views, and initData then relies on them to
 * attach row listeners and show "0.00" placeholders. Every onResume posts four summary requests.
 * Two of them, the paid and received amounts, start a second request from onFinish that subtracts
 * the amount already written into tvPayed or tvInsum from a total. Those two TextViews therefore
 * act as the shared state between each pair of chained requests. Back presses are handed to the
 * enclosing OrderFinanceActivity.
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
import org.json.JSONObject;

/**
 * Each field is filled by OrderFinanceGylFinanceActivity_ViewBinding from the layout ids in its
 * annotation. Besides showing amounts, tvPayed and tvInsum are read back as inputs for the unpaid
 * and not-received calculations.
 */
public class OrderFinanceGylFinanceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.order_finance_gyl_finance_tv_allout)
    TextView tvAllout;
    @BindView(R.id.order_finance_gyl_finance_tv_payed)
    TextView tvPayed;
    @BindView(R.id.order_finance_gyl_finance_tv_unpayed)
    TextView tvUnpayed;
    @BindView(R.id.order_finance_gyl_finance_tv_billinged)
    TextView tvBillinged;
    @BindView(R.id.order_finance_gyl_finance_tv_all_inputed)
    TextView tvAllInputed;
    @BindView(R.id.order_finance_gyl_finance_tv_insum)
    TextView tvInsum;
    @BindView(R.id.order_finance_gyl_finance_tv_noinsum)
    TextView tvNoinsum;
    @BindView(R.id.order_finance_gyl_finance_tv_income_billinged)
    TextView tvIncomeBillinged;
    @BindView(R.id.order_finance_gyl_finance_ll_write_payed)
    LinearLayout llWritePayed;
    @BindView(R.id.order_finance_gyl_finance_ll_pay_record)
    LinearLayout llPayRecord;
    @BindView(R.id.order_finance_gyl_finance_ll_received_record)
    LinearLayout llReceivedRecord;
    @BindView(R.id.order_finance_gyl_finance_ll_write_billing)
    LinearLayout llWriteBilling;
    @BindView(R.id.order_finance_gyl_finance_ll_received_invoice)
    LinearLayout llReceivedInvoice;
    @BindView(R.id.order_finance_gyl_finance_ll_maked_invoice)
    LinearLayout llMakedInvoice;
    @BindView(R.id.order_finance_gyl_finance_ll_payout_prepareorder_detail)
    LinearLayout llPayoutPrepareorderDetail;
    @BindView(R.id.order_finance_gyl_finance_ll_income_order_detail)
    LinearLayout llIncomeOrderDetail;


    /**
     * The layout must contain every id bound below, because the binding class looks up each one as
     * required.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_gyl_finance;
    }

    @Override
    public void onBackPressed() {
        // The back press does not finish this activity; it asks the parent to return to its main
        // view. This only works when the activity is embedded in an OrderFinanceActivity, because
        // the cast needs that type and a null parent would fail on the call.
        OrderFinanceActivity orderFinanceActivity= (OrderFinanceActivity) getParent();
        orderFinanceActivity.returnToMain();
    }

    @Override
    protected void initView() {
        // Binding must happen before initData, since initData dereferences every bound field.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // title
        tvTitle.setText(R.string.order_finance_text);
        // 点击事件
        llWritePayed.setOnClickListener(new ActivityClickListener(this));
        // Each row gets its own ActivityClickListener built around this activity, which implements
        // View.OnClickListener; onClick below dispatches on the row id.
        llPayRecord.setOnClickListener(new ActivityClickListener(this));
        llReceivedRecord.setOnClickListener(new ActivityClickListener(this));
        llWriteBilling.setOnClickListener(new ActivityClickListener(this));
        llReceivedInvoice.setOnClickListener(new ActivityClickListener(this));
        llMakedInvoice.setOnClickListener(new ActivityClickListener(this));
        llPayoutPrepareorderDetail.setOnClickListener(new ActivityClickListener(this));
        llIncomeOrderDetail.setOnClickListener(new ActivityClickListener(this));
        // These placeholders stay until a request succeeds. If the paid or received request does
        // not update its view, the chained totals later parse "0.00" here, so the unpaid figure
        // equals the full total.
        tvAllout.setText("0.00");
        tvPayed.setText("0.00");
        tvUnpayed.setText("0.00");
        tvBillinged.setText("0.00");
        tvAllInputed.setText("0.00");
        tvInsum.setText("0.00");
        tvNoinsum.setText("0.00");
        tvIncomeBillinged.setText("0.00");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Any id not listed falls through and does nothing. Each case opens a separate screen and
        // passes no extras.
        switch (view.getId()) {
            case R.id.order_finance_gyl_finance_ll_write_payed:// 填写付款信息
                intent = new Intent(context, OrderFinanceWritePayActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_pay_record:// 付款记录
                intent = new Intent(context, OrderFinancePayRecordListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_received_record:// 收款确认
                intent = new Intent(context, OrderFinanceGysReceivedPayListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_write_billing:// 填写开票信息
                intent = new Intent(context, OrderFinanceGysWriteBillingActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_received_invoice:// 已收到发票
                intent = new Intent(context, OrderFinanceReceivedInvoiceListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_maked_invoice:// 已开的发票
                intent = new Intent(context, OrderFinanceGysInvoiceListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_payout_prepareorder_detail:// 应付款预确认单明细
                intent = new Intent(context, OrderFinanceGylPayoutOrderListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.order_finance_gyl_finance_ll_income_order_detail:// 应收款凭证明细
                intent = new Intent(context, OrderFinanceGylIncomeOrderListActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals are reloaded on every resume, so returning from a detail screen shows current
        // figures. Only four loads are started here; loadPayoutSummary and loadInputedSummary run
        // from the onFinish of the first and third.
        loadPayedSummary();
        loadBilledSummary();
        loadInsumSummary();
        loadIncomeBilledSummary();
    }

    /**
     * 应付款-已付款
     */
    private void loadPayedSummary() {
        // Without a network the method returns silently. The chained loadPayoutSummary is then
        // never started either, so all payable values keep their current text.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        final RequestParams requestParams = new RequestParams();
        // These parameters match loadInsumSummary except that qType is "0" here and "1" there, and
        // both post to payoutListUrl.
        requestParams.put("master_id", "0");
        requestParams.put("other_id", "0");
        requestParams.put("backType", "3");
        requestParams.put("mType", "4");
        requestParams.put("qType",  "0");
        requestParams.put("desc", "1");
        requestParams.put("oType", "1");
        requestParams.put("sum", "1");
        requestParams.put("os", "1");
        requestParams.put("ver", "9.55");
        requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token sent is the stored token with the stored modelid appended directly, with no
        // separator.
        requestParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
        // Cookies saved in PersistentCookieStore are formatted by BrowserCompatSpec and passed
        // with the POST, along with the form parameters.
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                // 未付款依赖已付款金额，故在此之后加载总应付
                loadPayoutSummary();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The view changes only for HTTP 200 with a result-ok body; otherwise tvPayed
                // keeps its placeholder or the previous value.
                if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                    String have_confirm = JsonDataParser.getOtherString(response, "have_confirm");
                    tvPayed.setText(AppUtils.formatDecimal(have_confirm));
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 应付款-总应付
     */
    private void loadPayoutSummary() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        final RequestParams requestParams = new RequestParams();
        // Posts to allotListUrl with a fixed filter set; sum "1" is sent by every summary request
        // in this class.
        requestParams.put("status",  "1");
        requestParams.put("is_auto", "0");
        requestParams.put("dtype", "1");
        requestParams.put("sort", "2");
        requestParams.put("customerId", "-2");
        requestParams.put("details", "1,2,6");
        requestParams.put("sum", "1");
        requestParams.put("os", "1");
        requestParams.put("ver", "9.55");
        requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
        requestParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                    String offerPrice = JsonDataParser.getOtherString(response,"offer_price");
                    // The paid amount is taken from the displayed text rather than a field. The
                    // output of AppUtils.formatDecimal must therefore stay parseable by
                    // Double.parseDouble.
                    String str_have_confirm = tvPayed.getText().toString();
                    // An empty paid text or an empty offer_price is treated as 0.00, so
                    // parseDouble never receives an empty string.
                    if(TextUtils.isEmpty(str_have_confirm)){
                        str_have_confirm = "0.00";
                    }
                    if(TextUtils.isEmpty(offerPrice)){
                        offerPrice = "0.00";
                    }
                    double d_offerPrice = Double.parseDouble(offerPrice);
                    double d_have_confirm = Double.parseDouble(str_have_confirm);
                    // Unpaid is total minus paid, for example an offer_price of "1500" and a
                    // tvPayed of "1200.00" give 300.0, which is shown through formatDecimal. If
                    // paid exceeds the total, the result is negative and is shown as such.
                    double unpayed = d_offerPrice - d_have_confirm;
                    // The total is formatted from the raw string; only the unpaid value goes
                    // through a double and String.valueOf.
                    tvAllout.setText(AppUtils.formatDecimal(offerPrice));
                    tvUnpayed.setText(AppUtils.formatDecimal(String.valueOf(unpayed)));
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 应收款-已收款
     */
    private void loadInsumSummary() {
        // This follows the same flow as loadPayedSummary, but for the receivable side: without a
        // network, neither this request nor the chained loadInputedSummary is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        final RequestParams requestParams = new RequestParams();
        requestParams.put("master_id", "0");
        requestParams.put("other_id", "0");
        requestParams.put("backType", "3");
        requestParams.put("mType", "4");
        // qType "1" is the only parameter that differs from loadPayedSummary, and the endpoint is
        // the same.
        requestParams.put("qType",  "1");
        requestParams.put("desc", "1");
        requestParams.put("oType", "1");
        requestParams.put("sum", "1");
        requestParams.put("os", "1");
        requestParams.put("ver", "9.55");
        requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
        requestParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                // 未收款依赖已收款金额，故在此之后加载总应收
                loadInputedSummary();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                    String have_confirm = JsonDataParser.getOtherString(response, "have_confirm");
                    // The formatted text written here is parsed back as a double by
                    // loadInputedSummary.
                    tvInsum.setText(AppUtils.formatDecimal(have_confirm));
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 应收款-总应收
     */
    private void loadInputedSummary() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        final RequestParams requestParams = new RequestParams();
        // Posts to orderListUrl; islist "0" and sum "1" are sent along with the other fixed
        // filters.
        requestParams.put("dtype", "2");
        requestParams.put("status", "3");
        requestParams.put("desc", "1");
        requestParams.put("stype", "1");
        requestParams.put("sdetails", "1,7");
        requestParams.put("userid", "-3");
        requestParams.put("sum", "1");
        requestParams.put("islist", "0");
        requestParams.put("os", "1");
        requestParams.put("ver", "9.55");
        requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
        requestParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                    // real_price is used as the total receivable and is shown in tvAllInputed.
                    String totalPrice = JsonDataParser.getOtherString(response, "real_price");
                    // As on the payable side, the received amount comes from the displayed text,
                    // and an empty value falls back to 0.00.
                    String str_have_confirm = tvInsum.getText().toString();
                    if(TextUtils.isEmpty(str_have_confirm)){
                        str_have_confirm = "0.00";
                    }
                    if(TextUtils.isEmpty(totalPrice)){
                        totalPrice = "0.00";
                    }
                    double d_totalPrice = Double.parseDouble(totalPrice);
                    double d_have_confirm = Double.parseDouble(str_have_confirm);
                    // The amount not received is total minus received, for example a real_price of
                    // "800" and a tvInsum of "250.00" give 550.0.
                    double noin_order = d_totalPrice - d_have_confirm;
                    tvAllInputed.setText(AppUtils.formatDecimal(totalPrice));
                    tvNoinsum.setText(AppUtils.formatDecimal(String.valueOf(noin_order)));
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 应付款-已开发票
     */
    private void loadBilledSummary() {
        // Without a network the invoiced-payable view keeps its current text.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        final RequestParams requestParams = new RequestParams();
        requestParams.put("sum", "1");
        requestParams.put("type", "3");
        requestParams.put("status", "1");
        // queryType "3" here versus "2" in loadIncomeBilledSummary is the only parameter
        // difference; both post to invoiceOutPageUrl and read "money".
        requestParams.put("queryType", "3");
        requestParams.put("os", "1");
        requestParams.put("ver", "9.55");
        requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
        requestParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceOutPageUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                    String totalPrice = JsonDataParser.getOtherString(response, "money");
                    // An empty money value leaves the view unchanged instead of writing 0.00,
                    // unlike the chained loaders, which substitute 0.00.
                    if(!TextUtils.isEmpty(totalPrice)){
                        tvBillinged.setText(AppUtils.formatDecimal(totalPrice));
                    }
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 应收款-已开发票
     */
    private void loadIncomeBilledSummary() {
        // Same request as loadBilledSummary apart from queryType, and its result goes to
        // tvIncomeBillinged.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        final RequestParams requestParams = new RequestParams();
        requestParams.put("sum", "1");
        requestParams.put("type", "3");
        requestParams.put("status", "1");
        requestParams.put("queryType", "2");
        requestParams.put("os", "1");
        requestParams.put("ver", "9.55");
        requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
        requestParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceOutPageUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                    String totalPrice = JsonDataParser.getOtherString(response, "money");
                    // An empty money value keeps the placeholder or the previous figure in
                    // tvIncomeBillinged.
                    if(!TextUtils.isEmpty(totalPrice)){
                        tvIncomeBillinged.setText(AppUtils.formatDecimal(totalPrice));
                    }
                }
                super.onSuccess(statusCode, response);
            }
        });
    }
}
