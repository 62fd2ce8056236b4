/*
 * A screen that records a payment against an order. It takes the order total, the amount already
 * collected and the order id as string intent extras, shows them, and pre-fills the payment field
 * with total minus collected. A text watcher recalculates the outstanding amount after each edit
 * of the payment field. Confirm checks that the entered text parses as a number and posts it with
 * the order id and stored session values; on a successful result it returns result code 12 and
 * closes. Pausing detaches the watcher, hides the dialog and keyboard, and cancels pending
 * requests; resuming attaches the watcher again.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 订单收款（写款项）
 */
public class OrderWritePayActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;                                               // 上下文
    private LoadingDialog loadingDialog;                                   // 进度条
    private PrefsStore prefs;                                              // SharedPreferences
    private AsyncHttpClient httpClient;

    private TextView titleView;                                            // 中间标题
    private TextView backButton;                                           // 返回按钮
    private TextView confirmButton;                                        // 确定按钮

    private TextView orderSumView;                                         // 订单款项
    private TextView incomeSumView;                                        // 已收款项
    private TextView remainingView;                                        // 待收款项
    private EditText paymentEdit;                                          // 填写金额

    /**
     * The three extras are kept as raw strings, and every calculation parses them again, handling
     * a leading minus sign by hand.
     */
    private String orderSum;                                               // 订单金额
    private String incomeSum;                                              // 已收款项
    private String orderId;                                                // 订单ID
    /**
     * A single watcher instance is kept so the same object can be removed in onPause and re-added
     * in onResume.
     */
    private AmountTextWatcher textWatcher;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                this.finish();
                break;
            case R.id.include_topbar_tv_right_button:
                String payment = paymentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(payment)) {
                    try {
                        double pay;
                        // Parsing here only checks the format: pay is never used, and the original
                        // trimmed string, minus sign included, is what gets submitted. For
                        // example, "-12.5" parses as 12.5 and "-12.5" is sent, while "abc" throws
                        // and shows the notice toast.
                        if (payment.startsWith("-")) {
                            pay = Double.parseDouble(payment.substring(1));
                        } else {
                            pay = Double.parseDouble(payment);
                        }
                        submitPayment(payment);
                    } catch (NumberFormatException e) {
                        ToastCompat.makeToast(context, R.string.order_writepay_notice, Toast.LENGTH_SHORT).show();
                        paymentEdit.requestFocus();
                    }
                } else {
                    // Empty input gets the same notice as unparseable input, and focus returns to
                    // the field.
                    ToastCompat.makeToast(context, R.string.order_writepay_notice, Toast.LENGTH_SHORT).show();
                    paymentEdit.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_writepay);

        // 系统栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 获取从上一个activity中传过来的数据
        Intent intent = getIntent();
        // getStringExtra gives null for any extra the caller did not supply.
        orderSum = intent.getStringExtra("order_sum");
        incomeSum = intent.getStringExtra("income_sum");
        orderId = intent.getStringExtra("order_id");

        // 实例化
        context = this;
        textWatcher = new AmountTextWatcher();

        // 添加Activity到堆栈
        ((IDaoweiApplication) getApplication()).addActivity(this);

        loadingDialog = LoadingDialog.createDialog(context);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        // 存取定义
        prefs = new PrefsStore(context, "IDaoweiV7");

        // 控件定义
        titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        orderSumView = (TextView) this.findViewById(R.id.order_writepay_tv_sum);
        incomeSumView = (TextView) this.findViewById(R.id.order_writepay_tv_insum);
        remainingView = (TextView) this.findViewById(R.id.order_writepay_tv_loadget);
        backButton = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        confirmButton = (TextView) this.findViewById(R.id.include_topbar_tv_right_button);
        paymentEdit = (EditText) this.findViewById(R.id.order_writepay_et);

        // 数据加载
        titleView.setText(R.string.order_info_choose_write);
        confirmButton.setText(R.string.confirm);
        backButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        // The watcher is attached before the payment field is filled below, so that setText fires
        // afterTextChanged and the outstanding view is computed at once. For example, order "100",
        // collected "30.5" pre-fills 69.5 and shows 0.
        paymentEdit.addTextChangedListener(textWatcher);
        orderSumView.setText(orderSum);
        // Only when a collected amount is present is the pre-fill reduced by it; otherwise the
        // full order sum is offered.
        if (!TextUtils.isEmpty(incomeSum)) {
            try {
                incomeSumView.setText(incomeSum);
                double orderSumDouble;
                // A leading "-" is stripped and the parsed value negated, so "-20" becomes -20.0.
                if (orderSum.startsWith("-")) {
                    orderSumDouble = -Double.parseDouble(orderSum.substring(1));
                } else {
                    orderSumDouble = Double.parseDouble(orderSum);
                }
                double incomeSumDouble;
                if (incomeSum.startsWith("-")) {
                    incomeSumDouble = -Double.parseDouble(incomeSum.substring(1));
                } else {
                    incomeSumDouble = Double.parseDouble(incomeSum);
                }
                double paySum = orderSumDouble - incomeSumDouble;
                paymentEdit.setText(AppUtils.formatDecimal(String.valueOf(paySum)));
            } catch (NumberFormatException e) {
                // If either amount fails to parse, the raw collected text set above is replaced by
                // 0.00 and the whole order sum is pre-filled.
                incomeSumView.setText("0.00");
                paymentEdit.setText(orderSum);
            }
        } else {
            incomeSumView.setText("0.00");
            paymentEdit.setText(orderSum);
        }

        // 监听器
        backButton.setOnClickListener(new ActivityClickListener(this));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, which has already added the watcher. Removing
        // it first keeps it from being registered twice.
        paymentEdit.removeTextChangedListener(textWatcher);
        paymentEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        // The watcher is detached while paused so that text changes made off-screen do not
        // recalculate the outstanding view.
        paymentEdit.removeTextChangedListener(textWatcher);
        AppUtils.hideKeyboard(this);
        // Cancels this screen's in-flight requests, allowing running ones to be interrupted, so no
        // response handler runs after the user leaves.
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    /**
     * 提交收款金额
     */
    private void submitPayment(String payment) {
        // With no network, nothing is sent and only the no-network toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(loadingDialog, this);
            //上传统计用户使用功能次数数据
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 36);
            startService(intent);
            RequestParams params = new RequestParams();
            params.put("oid", orderId);
            params.put("insum", payment);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly
            // after it.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Cookies from the persistent store are formatted into request headers by the
            // browser-compatible cookie spec.
            CookieSpecBase bcs = new BrowserCompatSpec();

            httpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.orderIncomeUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        // onFinish hides the loading dialog whether the request succeeded or
                        // failed.
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On HTTP 200 the server's message is always shown, but the screen
                            // closes only when the parser reports an OK result; otherwise the user
                            // stays and can edit the amount.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // The intent only carries the result data back to the caller;
                                    // the caller can read the ispost flag with result code 12 to
                                    // tell that a payment was posted.
                                    Intent intent = new Intent(context, OrderInfoActivity.class);
                                    intent.putExtra("ispost", true);
                                    setResult(12, intent);
                                    finish();
                                }
                            } else {
                                // A non-200 status shows a generic failure toast and leaves the
                                // screen open.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 填写金额监听
     */
    class AmountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Computes outstanding = order sum − collected − entered amount. An empty collected or
         * entered value counts as 0. For example, order "100", collected "30", entry "50" gives
         * 20.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // If any value fails to parse, outstanding keeps this starting value of 0.00. A lone
            // "-" typed in the field is one such case, since the empty remainder cannot be parsed.
            double remaining = 0.00;
            try {
                String paySum = paymentEdit.getText().toString();
                double orderSumDouble;
                if (orderSum.startsWith("-")) {
                    orderSumDouble = -Double.parseDouble(orderSum.substring(1));
                } else {
                    orderSumDouble = Double.parseDouble(orderSum);
                }
                double incomeSumDouble;
                if (!TextUtils.isEmpty(incomeSum)) {
                    if (incomeSum.startsWith("-")) {
                        incomeSumDouble = -Double.parseDouble(incomeSum.substring(1));
                    } else {
                        incomeSumDouble = Double.parseDouble(incomeSum);
                    }
                } else {
                    incomeSumDouble = 0.00;
                }
                double paySumDouble = 0.00;
                if (!TextUtils.isEmpty(paySum)) {
                    if (paySum.startsWith("-")) {
                        paySumDouble = -Double.parseDouble(paySum.substring(1));
                    } else {
                        paySumDouble = Double.parseDouble(paySum);
                    }
                }
                // The result goes negative when the entry is larger than what is still owed. For
                // example, order 100, collected 30, entry 80 gives -10.
                remaining = orderSumDouble - incomeSumDouble - paySumDouble;
            } catch (NumberFormatException e) {
                // 金额无法解析时待收款项按0显示
            }
            remainingView.setText(AppUtils.formatDecimal(String.valueOf(remaining)));
        }
    }
}
