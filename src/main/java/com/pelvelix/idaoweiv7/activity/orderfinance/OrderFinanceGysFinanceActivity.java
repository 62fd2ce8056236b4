/*
 * Shows four finance totals, plus four rows that open further finance screens. initData sets every
 * total to "0.00" and wires up the rows; each onResume fires two POST requests, one for the
 * confirmed amount and one for the invoiced amount. When the confirmed-amount request finishes, a
 * third request fetches the offer price. The unreceived amount is that price minus the confirmed
 * amount read back from tvInsum, so the first request must complete before the third is sent.
 * Every request carries the same product id, token and cookie headers, and is skipped when no
 * network is available.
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OrderFinanceGysFinanceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    /**
     * Total offer price, filled in by loadOfferPrices.
     */
    @BindView(R.id.order_finance_gys_finance_tv_all_inputed)
    TextView tvInputed;
    /**
     * Confirmed amount; loadOfferPrices also reads this text back to compute the unreceived
     * amount.
     */
    @BindView(R.id.order_finance_gys_finance_tv_insum)
    TextView tvInsum;
    /**
     * Offer price minus the confirmed amount.
     */
    @BindView(R.id.order_finance_gys_finance_tv_noinsum)
    TextView tvNoinsum;
    /**
     * Invoiced amount; left unchanged when the server returns no money value.
     */
    @BindView(R.id.order_finance_gys_finance_tv_billinged)
    TextView tvBillinged;
    @BindView(R.id.order_finance_gys_finance_ll_received_record)
    LinearLayout llRecord;
    @BindView(R.id.order_finance_gys_finance_ll_received_order_detail)
    LinearLayout llDetail;
    @BindView(R.id.order_finance_gys_finance_ll_write_billing)
    LinearLayout llWrite;
    @BindView(R.id.order_finance_gys_finance_ll_maked_invoice)
    LinearLayout llMakedInvoice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_gys_finance;
    }

    /**
     * Hands back navigation to the parent OrderFinanceActivity. This activity must be embedded
     * with that parent, or the cast fails.
     */
    @Override
    public void onBackPressed() {
        ((OrderFinanceActivity) this.getParent()).returnToMain();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.order_finance_text);

        llRecord.setOnClickListener(new ActivityClickListener(OrderFinanceGysFinanceActivity.this));
        llDetail.setOnClickListener(new ActivityClickListener(OrderFinanceGysFinanceActivity.this));
        llWrite.setOnClickListener(new ActivityClickListener(OrderFinanceGysFinanceActivity.this));
        llMakedInvoice.setOnClickListener(new ActivityClickListener(OrderFinanceGysFinanceActivity.this));

        // Placeholders until the requests fill them in. tvInsum's text is also what
        // loadOfferPrices subtracts whenever no confirmed-amount response has replaced it.
        tvInputed.setText("0.00");
        tvInsum.setText("0.00");
        tvNoinsum.setText("0.00");
        tvBillinged.setText("0.00");

    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()) {
            case R.id.order_finance_gys_finance_ll_received_record: // 付款列表
                intent = new Intent(mContext, OrderFinanceGysReceivedPayListActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.order_finance_gys_finance_ll_received_order_detail: // 已收订单明细
                intent = new Intent(mContext, OrderFinanceGysIncomeListActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.order_finance_gys_finance_ll_write_billing: // 编写开票
                intent = new Intent(mContext, OrderFinanceGysWriteBillingActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.order_finance_gys_finance_ll_maked_invoice: // 已开发票
                intent = new Intent(mContext, OrderFinanceGysInvoiceListActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the totals are fetched again each time the screen returns to
        // the front. loadOfferPrices is not called here because it depends on the confirmed
        // amount.
        loadConfirmedMoney(); // 已收货款和应收货款
        loadBilledMoney(); // 已开发票
    }

    /** 已收货款的统计数据 */
    private void loadConfirmedMoney() {
        // Without a network nothing is sent and the totals keep their current text. The
        // offer-price request is then not sent either, since it is started only from this
        // request's onFinish.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("master_id", "0");
            params.put("other_id", "0");
            params.put("backType",  "3");
            params.put("mType", "4");
            params.put("qType", "1");
            params.put("oType", "1");
            params.put("desc", "1");
            params.put("sum",  "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token and the model id joined with nothing between them; for
            // example, "abc" and "7" give "abc7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies held by the persistent store are formatted into request headers by the
            // browser-compatible cookie spec.
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl, formatCookieHeaders(cookieSpecBase, cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Starts the offer-price request only once this one has finished, so tvInsum
                    // already holds any new confirmed amount when it is read.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    // 未收货款依赖已收货款,故在此之后再加载报价
                    loadOfferPrices();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a 200 status with a success flag updates the confirmed amount;
                    // otherwise tvInsum keeps its previous text.
                    if (statusCode == 200) {
                        if (JsonDataParser.isSuccess(response)) {
                            String have_confirm = JsonDataParser.getString(response, "have_confirm"); // 已收货款
                            tvInsum.setText(AppUtils.formatDecimal(have_confirm));
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /** 报价 */
    private void loadOfferPrices() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("dtype", "1");
            params.put("sort", "2");
            params.put("status",  "1");
            params.put("sum", "1");
            params.put("os",  "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotListUrl, formatCookieHeaders(cookieSpecBase, cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isSuccess(response)) {
                            String offer_price = JsonDataParser.getString(response, "offer_price"); // 金额
                            String have_confirm = tvInsum.getText().toString(); // 已收货款
                            // Empty values count as "0.00". For example, an offer_price of "100"
                            // and a tvInsum of "30.00" give 100.0 - 30.0 = 70.0 for the unreceived
                            // amount. tvInsum holds formatDecimal output, so that output has to
                            // stay parseable by Double.parseDouble.
                            String have_confirm2 = TextUtils.isEmpty(have_confirm) ? "0.00" : have_confirm;
                            offer_price = TextUtils.isEmpty(offer_price) ? "0.00" : offer_price;
                            double noIn = Double.parseDouble(offer_price) - Double.parseDouble(have_confirm2); // 未收货款
                            // tvInputed shows the offer price itself and tvNoinsum shows the
                            // difference. The difference goes negative when more has been
                            // confirmed than offered; for example, 30 offered and 100 confirmed
                            // give -70.
                            tvInputed.setText(AppUtils.formatDecimal(offer_price));
                            tvNoinsum.setText(AppUtils.formatDecimal(String.valueOf(noIn)));
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    private List<Header> formatCookieHeaders(CookieSpecBase cookieSpecBase, List<Cookie> cookies) {
        // An empty cookie list gives an empty header list instead of being passed to
        // formatCookies.
        return cookies.isEmpty() ? new ArrayList<Header>() : cookieSpecBase.formatCookies(cookies);
    }

    /** 已开发票 */
    private void loadBilledMoney() {
        // Runs alongside loadConfirmedMoney, and its result goes only to tvBillinged, so the two
        // requests may complete in either order.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("sum", "1");
            params.put("type",  "3");
            params.put("status", "1");
            params.put("queryType",  "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceOutPageUrl, formatCookieHeaders(cookieSpecBase, cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isSuccess(response)) {
                            String money = JsonDataParser.getString(response, "money"); // 已开发票

                            // An empty or missing money value leaves the previous text, such as
                            // the "0.00" placeholder, in place.
                            if (!TextUtils.isEmpty(money)) {
                                tvBillinged.setText(AppUtils.formatDecimal(money));
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }
}
