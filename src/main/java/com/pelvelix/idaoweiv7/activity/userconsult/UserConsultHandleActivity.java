/*
 * Collects a handling note for one buy request and posts it to the server. The typed text is
 * trimmed and rejected if empty. It is then tagged with the user's stored nicename and sent with
 * the buy_id from the launching intent. Session values from shared preferences and cookies from
 * the persistent cookie store go along with it. If the server accepts it, the screen returns
 * result code 11 with isHandle true and the submitted memo, then closes. ButterKnife.bind in
 * initView has to run before initData touches the views.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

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
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.cookie.Cookie;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 处理
 */
public class UserConsultHandleActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.user_consult_handle_et_content)
    EditText etContent;

    /**
     * Taken from the "buy_id" intent extra; it is null if the caller did not supply one and is
     * sent as-is.
     */
    private String buyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_consult_handle;
    }

    /* init控件 */
    @Override
    protected void initData() {
        // The views used here are bound only after initView calls ButterKnife.bind.
        buyId = getIntent().getStringExtra("buy_id");
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.handle);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Trimming first means text made only of spaces counts as empty.
                String content = etContent.getText().toString().trim();
                // Empty input shows a hint toast, moves focus back to the field and returns
                // without any network call.
                if (TextUtils.isEmpty(content)) {
                    ToastCompat.makeToast(mContext, R.string.user_consult_handle_hint_text, Toast.LENGTH_SHORT).show();
                    etContent.requestFocus();
                    return;
                }
                // The nicename is appended in full-width brackets. For example, "ok" with nicename
                // "abc" is sent as "ok【abc】", and this combined string is also what gets returned
                // as memo.
                submitHandle(content + "【" + mSharedPreferencesHelper.getString("nicename") + "】");
                break;
        }
    }

    /* 提交处理 */
    private void submitHandle(final String content) {
        // Without a network connection nothing is posted and only a no-net toast appears.
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            params.put("buy_id", buyId);
            params.put("handle_memo", content);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec bcs = new BrowserCompatSpec();
            List<Cookie> storedCookies = new PersistentCookieStore(mContext).getCookies();
            // BrowserCompatSpec.formatCookies rejects an empty list, so when no cookies are stored
            // an empty header list is passed instead.
            List<Header> cookies = storedCookies.isEmpty() ? new ArrayList<Header>() : bcs.formatCookies(storedCookies);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.buyIntentHandleUrl, cookies,
                    params, null, new JsonHttpResponseHandler(mContext) {

                        // Runs after success or failure alike, so the progress dialog shown in
                        // onStart is always dismissed. Any other requests tied to this context are
                        // also cancelled.
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, UserConsultHandleActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is shown on every 200 response. The activity
                            // returns a result and closes only when JsonDataParser.isResultOk
                            // accepts the body; otherwise the user stays on the form.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isHandle", true);
                                    intent.putExtra("memo", content);
                                    // The caller receives code 11 with the tagged content as memo,
                                    // so it can show the note without reloading.
                                    setResult(11, intent);
                                    finish();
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

}
