/*
 * Runs the first step of registration: sending a verification code to a phone number, then
 * checking that code with the server before opening the company information screen. initData
 * creates a 60-second VerifyCodeTimer on the get-code view and gives it a click handler that
 * validates the phone, starts the countdown and calls sendVerificationCode. The next-step button
 * runs validateInput and then submitRegister. Both requests share the timer: a failed send stops
 * it, and a successful validation stops it before the next screen opens. The static instance field
 * points at this activity from initData until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.VerifyCodeTimer;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.regist_et_phone)
    EditText etPhone;
    @BindView(R.id.regist_et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.regist_tv_get_verification_code)
    TextView tvGetVerificationCode;

    /**
     * Created in initData and used by both requests, so neither request method may run before
     * initData.
     */
    private VerifyCodeTimer countDownTimer;

    /**
     * Set in initData and cleared in onDestroy, so it is null before setup and after the activity
     * is destroyed.
     */
    public static RegistActivity instance;

    @Override
    protected void initView() {
        // Fills every @BindView field and registers the @OnClick handler below.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initData() {
        instance = this;
        tvTitle.setText(R.string.login_regist_title);

        tvBack.setVisibility(View.VISIBLE);

        /* 获取验证码倒计时类 */
        countDownTimer = new VerifyCodeTimer(tvGetVerificationCode, 60000, mContext);
        /* 获取验证码 */
        countDownTimer.setClickListener(view -> {
            // The phone is not trimmed, so spaces count toward the length check.
            String phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastCompat.makeToast(mContext, R.string.invoice_add_phone_hint, Toast.LENGTH_SHORT).show();
                etPhone.requestFocus();
            } else if (phone.length() < 11) {
                ToastCompat.makeToast(mContext, R.string.regist_verification_phone_hint, Toast.LENGTH_SHORT).show();
                etPhone.requestFocus();
            } else if (NetworkUtil.isNetworkAvailable(mContext)) {
                // The countdown starts before the request goes out, and the response handler stops
                // it again if the send fails.
                countDownTimer.start();
                sendVerificationCode(phone);
            } else {
                // When offline the timer is left untouched, so the user can tap again right away.
                ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The generated binding sends clicks on both views here.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.regist_tv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.regist_tv_next_step:
                // validateInput shows its own toast and focus, so this only has to stop.
                if (!validateInput()) {
                    return;
                }
                submitRegister();
                break;
            default:
                break;
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 按返回键时需要的操作
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // The static reference is dropped here so nothing keeps pointing at the destroyed
        // activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     **/
    private void sendVerificationCode(final String phone) {
        // This method does no network check of its own; the click handler checks before calling
        // it.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // These are fixed values sent with every code request.
        params.put("iswebsite", "1");
        params.put("check_other", "1");
        params.put("template_id", "24");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", "1");
        /* 发送异步请求 POST */
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.phoneSendCodeUrl, params,
                new JsonHttpResponseHandler(mContext) {
                    /*
                     * 当请求完成时
                     */
                    @Override
                    public void onFinish() {
                        // Once this request finishes, any other requests still tied to mContext
                        // are cancelled.
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    /*
                     * 当请求成功时 statusCode 返回响应的消息代码 response 返回响应的消息实体
                     */
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            // A successful send is silent and the countdown keeps running; only a
                            // failed result stops the timer and shows the server's message.
                            if (!JsonDataParser.isResultOk(response)) { // 验证码发送失败则停止倒计时
                                countDownTimer.stop();
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A status code other than 200 also stops the countdown, so the user
                            // can ask for a new code at once.
                            countDownTimer.stop();
                            ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }

    /**
     * 提交注册请求
     *
     **/
    private void submitRegister() {
        // Unlike the code request, this is called straight from the click, so the network is
        // checked here.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // Code and phone are read from the fields at submit time, untrimmed, the same way
            // validateInput reads them.
            params.put("code", etVerificationCode.getText().toString());
            params.put("phone", etPhone.getText().toString());
            params.put("iswebsite", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "1");
            /* 发送异步请求 POST */
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.phoneValidateUrl, params,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // The progress dialog is shown only for this validation request, not
                            // for sending the code.
                            AppUtils.showDialog(mProgressDialog, RegistActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        /*
                         * 当请求成功时 statusCode 返回响应的消息代码 response 返回响应的消息实体
                         */
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // On a good result the countdown is stopped before moving on, so
                                // it does not keep ticking on the get-code view behind the next
                                // screen.
                                if (JsonDataParser.isResultOk(response)) {
                                    countDownTimer.stop();
                                    Intent intent = new Intent(mContext, RegistPerfectCompanyInformationActivity.class);
                                    intent.putExtra("phone", etPhone.getText().toString());
                                    mContext.startActivity(intent);
                                    // This activity is not finished here, so it stays under the
                                    // company information screen; the slide plays in the forward
                                    // direction.
                                    overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                } else {
                                    // A rejected code or phone keeps the user here with the
                                    // server's message.
                                    ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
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

    /* 输入验证 */
    private boolean validateInput() {
        // Applies the same phone checks as the get-code handler, then also requires a non-empty
        // code; the first failure wins and the method returns false.
        String phone = etPhone.getText().toString();
        String verificationCode = etVerificationCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastCompat.makeToast(mContext, R.string.invoice_add_phone_hint, Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
            return false;
        } else if (phone.length() < 11) {
            ToastCompat.makeToast(mContext, R.string.regist_verification_phone_hint, Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastCompat.makeToast(mContext, R.string.regist_verification_code_hint, Toast.LENGTH_SHORT).show();
            etVerificationCode.requestFocus();
            return false;
        }
        // Reached only when the phone has at least 11 characters and the code is not empty.
        return true;
    }
}
