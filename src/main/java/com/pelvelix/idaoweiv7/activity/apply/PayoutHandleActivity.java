/*
 * Lets a user record how an approved payout was handled: paid, not paid, or payment refused,
 * always with a note. initView reads the payout and applicant ids from the launching Intent, wires
 * the tappable views to onClick and starts loadSetStatus, whose reply decides through setStatus
 * whether a paying account must be picked. The three option rows set handleStatus and swap the
 * visible fields, and the account row opens a picker whose reply lands in onActivityResult.
 * Confirm validates the current state and hands the trimmed note to submitHandle, which posts it
 * and, on success, closes the payout detail screen and then this one.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 通用审批付款管理 - 已审批付款 - 办理
 */

public class PayoutHandleActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Applicant id from the "user_id" extra; sent as apply_user_id.
     */
    private String userId;
    /**
     * Payout id from the "payout_id" extra; sent as obj_id.
     */
    private String payoutId;

    private TextView titleView;             // 标题
    private TextView backButton;
    private TextView rightButton;
    private TextView handleTextView;        // 办理内容

    private LinearLayout payedLayout;       // 付款
    private CheckBox payedCheckBox;
    private EditText contentEditText;       // 内容
    private LinearLayout payedNotLayout;    // 未付款
    private CheckBox payedNotCheckBox;
    private LinearLayout refuseLayout;      // 拒绝付款
    private CheckBox refuseCheckBox;
    private TextView accountLine1View;          // 账户
    private TextView accountLine2View;
    private TextView accountView;               // 账户名
    private LinearLayout accountLayout;         // 账户布局

    /**
     * Holds the server's set_status value; only "1" shows the account row and makes an account
     * required when paying. Stays "0" if loading fails or returns nothing.
     */
    private String setStatus = "0";      // 系统设置

    /**
     * -1 means nothing chosen yet, which blocks confirm. These indexes are not the values sent,
     * because submitHandle remaps them.
     */
    private int handleStatus = -1;       // 办理状态, 0：付款, 1：未付款, 2：拒绝付款
    /**
     * The cs_id returned by the account picker; empty until one is picked, and kept if the user
     * later switches option, though only the pay branch sends it.
     */
    private String payAccount;           // 付款账户

    /**
     * Request code for the account picker; the onActivityResult parameter shares this name, so the
     * field is read there through this.
     */
    private final int requestCode = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_handle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data Intent are checked, so any picker reply
        // carrying data replaces the account; every other reply goes to the base class.
        if (requestCode == this.requestCode && data != null){
            payAccount = data.getStringExtra("cs_id");
            accountView.setText(data.getStringExtra("cs_name"));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.include_topbar_tv_back:       // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:  // 确定
                // Checks run in order: an option must be chosen, then a non-blank note, then, only
                // for paying with setStatus "1", an account.
                if (handleStatus == -1){
                    ToastCompat.makeToast(context,R.string.payout_handle_status_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (handleStatus == 0){  // 付款
                    // Whitespace-only notes are rejected because the text is trimmed before the
                    // emptiness test.
                    if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())){
                        if ("1".equals(setStatus)){
                            if (TextUtils.isEmpty(payAccount)){
                                ToastCompat.makeToast(context,R.string.payout_handle_account_hint, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        submitHandle(contentEditText.getText().toString().trim());
                    }else {
                        ToastCompat.makeToast(context,R.string.payout_handle_notice, Toast.LENGTH_SHORT).show();
                    }
                }else if (handleStatus == 1){ // 未付款
                    if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())){
                        submitHandle(contentEditText.getText().toString().trim());
                    }else {
                        ToastCompat.makeToast(context,R.string.payout_handle_notice, Toast.LENGTH_SHORT).show();
                    }
                }else if (handleStatus == 2){ // 拒绝付款
                    if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())){
                        submitHandle(contentEditText.getText().toString().trim());
                    }else {
                        // Refusal shows its own hint text as the error, the same text set as the
                        // hint when this option is chosen.
                        ToastCompat.makeToast(context,R.string.review_rejected_content_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.payout_handle_ll_payed: // 付款
                // Tapping the option already chosen does nothing; otherwise the three check boxes
                // are set so exactly one is checked.
                if (handleStatus != 0) {
                    handleStatus = 0;
                    payedCheckBox.setChecked(true);
                    payedNotCheckBox.setChecked(false);
                    refuseCheckBox.setChecked(false);
                    // The account row is shown only if setStatus is already "1" when this option
                    // is tapped.
                    if ("1".equals(setStatus)) { // 有付款账户
                        accountLine1View.setVisibility(View.VISIBLE);
                        accountLine2View.setVisibility(View.VISIBLE);
                        accountLayout.setVisibility(View.VISIBLE);
                    }
                    contentEditText.setVisibility(View.VISIBLE);
                    handleTextView.setText(R.string.payout_handle_content);
                    contentEditText.setHint(R.string.handle_content_notice);
                }
                break;
            case R.id.payout_handle_ll_payed_not:  // 未付款
                if (handleStatus != 1) {
                    handleStatus = 1;
                    payedCheckBox.setChecked(false);
                    payedNotCheckBox.setChecked(true);
                    refuseCheckBox.setChecked(false);
                    // Hiding the account row does not clear payAccount; submitHandle just leaves
                    // it out for this option.
                    accountLine1View.setVisibility(View.GONE);
                    accountLine2View.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.GONE);
                    handleTextView.setText(R.string.payout_handle_content);
                    contentEditText.setHint(R.string.handle_content_notice);
                }
                break;
            case R.id.payout_handle_ll_refuse:  // 拒绝付款
                if (handleStatus != 2) {
                    handleStatus = 2;
                    payedCheckBox.setChecked(false);
                    payedNotCheckBox.setChecked(false);
                    refuseCheckBox.setChecked(true);
                    accountLine1View.setVisibility(View.GONE);
                    accountLine2View.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.GONE);
                    handleTextView.setText(R.string.payout_handle_refuse_text);
                    contentEditText.setHint(R.string.review_rejected_content_hint);
                }
                break;
            case R.id.payout_handle_ll_account: // 选择付款账户
                // Opens the picker with flag 50; the chosen item's cs_id and cs_name come back
                // through onActivityResult.
                Intent intent = new Intent(context,SelectStatusActivity.class);
                intent.putExtra("flag",50);
                startActivityForResult(intent,requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // Both ids are null if the launching Intent lacks these extras.
        userId = getIntent().getStringExtra("user_id");
        payoutId = getIntent().getStringExtra("payout_id");
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        handleTextView = (TextView) findView(R.id.payout_handle_tv_handle_text);
        payedLayout = (LinearLayout) findView(R.id.payout_handle_ll_payed);
        payedCheckBox = (CheckBox) findView(R.id.payout_handle_cb_payed);
        contentEditText = (EditText) findView(R.id.payout_handle_et_pay_content);
        payedNotLayout = (LinearLayout) findView(R.id.payout_handle_ll_payed_not);
        payedNotCheckBox = (CheckBox) findView(R.id.payout_handle_cb_payed_not);
        refuseLayout = (LinearLayout) findView(R.id.payout_handle_ll_refuse);
        refuseCheckBox = (CheckBox) findView(R.id.payout_handle_cb_refuse);
        accountLine1View = (TextView) findView(R.id.payout_handle_tv_account_line1);
        accountLine2View = (TextView) findView(R.id.payout_handle_tv_account_line2);
        accountView = (TextView) findView(R.id.payout_handle_tv_account);
        accountLayout = (LinearLayout) findView(R.id.payout_handle_ll_account);

        titleView.setText(R.string.payout_handle_title);
        rightButton.setText(R.string.confirm);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // The listeners are built around this activity, whose onClick switches on the view id.
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        payedLayout.setOnClickListener(new ActivityClickListener(this));
        payedNotLayout.setOnClickListener(new ActivityClickListener(this));
        refuseLayout.setOnClickListener(new ActivityClickListener(this));
        accountLayout.setOnClickListener(new ActivityClickListener(this));

        // Called after all views are bound; its reply only updates setStatus, so option taps made
        // before it arrives see the default "0".
        loadSetStatus();
    }

    @Override
    protected void initData() {
        // Stretches the window to full size and tints the system bar with the list-title color.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setTintVisible(true);
        systemBarTintManager.setTintResource(R.color.main_listtitle_color);
    }

    /*************************************************** 获取系统参数 **************************************************/
    // 获取系统参数
    private void loadSetStatus() {
        // Without a network nothing is requested, no message is shown and setStatus keeps its
        // current value.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "69");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            // Cookies saved in the persistent store are formatted into Cookie headers and sent
            // with the request.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Cancels the client's requests tied to this context once this one
                            // ends.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // Only a 200 reply whose result is ok and whose set_status is
                                // non-empty changes setStatus; anything else leaves it as it was.
                                if (JsonDataParser.isResultOk(response)) {
                                    String ccStatus = JsonDataParser.getDataString(response,"set_status");
                                    if (!TextUtils.isEmpty(ccStatus))
                                        setStatus = ccStatus;
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /*************************************************** 提交办理 **************************************************/
    // 提交办理
    private void submitHandle(String content) {
        // Unlike loadSetStatus, a missing network is reported to the user here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("obj_id", payoutId);
            params.put("apply_user_id", userId);
            // onClick always passes a non-blank note, so handleMemo is always sent from that path.
            if (!TextUtils.isEmpty(content)){
                params.put("handleMemo",content);
            }
            // handleStatus, 办理状态：1：已付款，0：未付款 ,2付款被拒绝
            if (handleStatus == 0){
                params.put("handle_status","1");
                // The account goes out only for the pay option and only if one was picked; with
                // setStatus "0" it may be absent.
                if (!TextUtils.isEmpty(payAccount)){
                    params.put("pay_account",payAccount);
                }
            }else if (handleStatus == 1){
                params.put("handle_status","0");
            }else {
                params.put("handle_status","2");
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.handlePayoutUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // A progress dialog covers the request from start until onFinish
                            // dismisses it.
                            AppUtils.showDialog(mProgressDialog, PayoutHandleActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // Every 200 reply shows the server's message, whether or not its
                                // result is ok.
                                ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On success the detail screen, if its static instance is set,
                                    // gets result code 11 with isHandle true; the Intent only
                                    // carries that flag.
                                    if (PayoutInfoActivity.instance != null){
                                        Intent intent = new Intent(PayoutInfoActivity.instance,ApprovedListActivity.class);
                                        intent.putExtra("isHandle",true);
                                        PayoutInfoActivity.instance.setResult(11,intent);
                                        // Finishes every tracked activity whose component matches
                                        // the detail screen's, which also closes other copies of
                                        // it, then finishes the instance itself.
                                        List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
                                        for (int i = 0; i < list.size(); i++){
                                            if (PayoutInfoActivity.instance.getComponentName().equals(list.get(i).getComponentName()))
                                               list.get(i).finish();
                                        }
                                        PayoutInfoActivity.instance.finish();
                                    }
                                    // This screen closes on success even when no detail instance
                                    // exists; a failed result leaves it open for another try.
                                    finish();
                                }
                            } else {
                                // Non-200 codes show a generic failure toast and keep the screen
                                // open.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
