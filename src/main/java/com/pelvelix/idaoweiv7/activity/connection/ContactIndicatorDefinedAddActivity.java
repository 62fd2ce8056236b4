/*
 * Lets the user fill in the important indicators of one product for an indicator feedback record
 * and submit them. initData reads the feedback, product and optional visit ids from the launching
 * Intent, then loadQuotas posts them to the fetch endpoint. A successful reply is indexed by
 * quota_id into importantQuotas and turned into EditText rows, whose views are kept in
 * quotaEditTexts. Tapping save runs checkFieldsFilled and, only if every row has text,
 * submitIndicator posts the values; a successful save returns result code 11 with a "status" extra
 * and closes the screen. Both requests show the shared progress dialog and need a network
 * connection, otherwise only a toast appears.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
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

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指标反馈【添加指标】
 * 有字段区块的添加界面
 */

public class ContactIndicatorDefinedAddActivity extends BaseActivity {

    /**
     * These view fields are not private because the binding class in the same package assigns them
     * directly; they stay null until ButterKnife.bind in initView has run.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvSave;
    @BindView(R.id.contact_indicator_add_ll_important)
    LinearLayout llImportant;

    private String fillinId; // 指标反馈id

    private String commodityId; // 产品服务(商品)id

    private String visitId; // 拜访行踪id

    /**
     * Stays null until a fetch succeeds and its data object parses.
     */
    private ConnectionQuotaForm indicatorInfo; // 商品下重要指标

    /**
     * Keyed by quota_id; the linked map keeps the server's list order, so rows are built in that
     * order.
     */
    private Map<String, ConnectionQuotaItem> importantQuotas; // 重要指标map

    /**
     * Its keys are sent as quota_id on submit; a plain HashMap, so the order of submitted entries
     * is not the order on screen.
     */
    private Map<String, EditText> quotaEditTexts; // 包含所有指标EditText对象

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_indicator_defined_add;
    }

    @Override
    protected void initView() {
        // Fills the annotated fields; any access to them before this line would hit null.
        ButterKnife.bind(this);
        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        // A missing extra stays null; visit_id may be absent because submitIndicator sends it only
        // when non-empty.
        fillinId = getIntent().getStringExtra("fillin_id");
        commodityId = getIntent().getStringExtra("commodity_id");
        visitId = getIntent().getStringExtra("visit_id");
        tvBack.setVisibility(View.VISIBLE);
        tvSave.setText(R.string.save);
        // Both maps are created here, before loadQuotas can fill them from the async reply.
        importantQuotas = new LinkedHashMap<>();
        quotaEditTexts = new HashMap<>();
        tvTitle.setText(R.string.contact_indicator_important_title);
        llImportant.setVisibility(View.VISIBLE);
        // 加载指标数据
        loadQuotas(llImportant);
    }

    /**
     * 加载指标数据，并生成指标添加视图
     *
     * @param llQuota：显示指标视图的布局
     */
    private void loadQuotas(final LinearLayout llQuota) {
        // 检测网络
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("fillin_id", fillinId);
            params.put("commodity_id", commodityId);
            params.put("ext", "1");
            params.put("os", "1");
            params.put("ver", "9.55"); // 版本号标识
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended, e.g. "abc" and "7"
            // give "abc7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into request headers so the request carries the saved
            // session.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaFillinGetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ContactIndicatorDefinedAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each reply, every request tied to this context is cancelled
                            // with interruption allowed.
                            mAsyncHttpClient.cancelRequests(ContactIndicatorDefinedAddActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status or a not-ok result builds no rows and shows no
                            // message.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    indicatorInfo = JsonUtils.parseDataObject(response, ConnectionQuotaForm.class);
                                    // 指标保存在list,需转成map参与运算
                                    if (indicatorInfo != null) {
                                        // A duplicate quota_id replaces the earlier item's value
                                        // but keeps its first position; ids "a","b","a" give two
                                        // entries, with "a" holding the third item.
                                        for (int i = 0; i < indicatorInfo.quotas.size(); i++) {
                                            importantQuotas.put(indicatorInfo.quotas.get(i).quota_id, indicatorInfo.quotas.get(i));
                                        }
                                        // 加载商品下重要指标
                                        if (importantQuotas.size() != 0) {
                                            // 显示右上角保存按钮
                                            tvSave.setVisibility(View.VISIBLE);
                                            // 生成重要指标布局
                                            llImportant.setVisibility(View.VISIBLE);
                                            buildQuotaLayout(importantQuotas, llQuota);
                                        }
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 生成指标设置的布局,以EditText插入方式
     *
     * @param quotas:需要遍历的指标
     * @param parentLayout：指标施加到的父布局
     */
    private void buildQuotaLayout(Map<String, ConnectionQuotaItem> quotas, LinearLayout parentLayout) {
        // Hands over quotaEditTexts, the map from which checkFieldsFilled and submitIndicator
        // later read the inputs.
        DefinedFieldViews.addQuotaEditFields(context, quotas, parentLayout, quotaEditTexts, 1);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        // Back closes without setting a result; save submits only after every field passes the
        // check.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // 提交指标
                if (checkFieldsFilled()) {
                    submitIndicator();
                }
                break;
        }
    }

    /**
     * 提交指标
     */
    private void submitIndicator() {
        // 检测网络
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("fillin_id", fillinId);
            if (!TextUtils.isEmpty(visitId)) {
                params.put("visit_id", visitId);
            }
            // The quota type is a fixed value for every submission from this screen.
            params.put("quota_type", "4");
            try {
                JSONArray result = new JSONArray();
                // Each entry becomes one object, e.g. key "q1" with text "12 " gives
                // [{"quota_id":"q1","content":"12"}]; an empty map sends "[]".
                if (quotaEditTexts != null && quotaEditTexts.size() != 0) {
                    for (Map.Entry<String, EditText> entry : quotaEditTexts.entrySet()) {
                        JSONObject field = new JSONObject();
                        field.put("quota_id", String.valueOf(entry.getKey()));
                        field.put("content", entry.getValue().getText().toString().trim());
                        result.put(field);
                    }
                }
                params.put("content", result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                params.put("content", "");
            }
            params.put("os", "1");
            params.put("ver", "9.55"); // 版本号标识
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaFillinUpdateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ContactIndicatorDefinedAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(ContactIndicatorDefinedAddActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server message is shown for every 200 reply, whether or not
                                // the result is ok.
                                ToastCompat.makeToast(ContactIndicatorDefinedAddActivity.this.context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent data = new Intent();
                                    data.putExtra("status", JsonDataParser.parseIntData(response));
                                    // The caller receives result code 11 with the integer data of
                                    // the reply under "status"; a not-ok result keeps the screen
                                    // open.
                                    ContactIndicatorDefinedAddActivity.this.setResult(11, data);
                                    ContactIndicatorDefinedAddActivity.this.finish();
                                }

                            } else {
                                // Any non-200 reply shows a generic failure toast and keeps the
                                // entered values.
                                ToastCompat.makeToast(ContactIndicatorDefinedAddActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测各个子块类型字段是否全部填写
     *
     * @return：true-全部填写 false-有字段未填写
     */
    private boolean checkFieldsFilled() {
        // Stops at the first empty field; text is not trimmed here, so spaces pass but are trimmed
        // to an empty content in submitIndicator. An empty map returns true.
        for (Map.Entry<String, EditText> entry : quotaEditTexts.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue().getText().toString())) {
                ToastCompat.makeToast(context, R.string.contact_indicator_add_important_hint, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
