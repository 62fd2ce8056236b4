/*
 * Collects an outbound-stock form for the goods list passed in the launching Intent and posts it
 * to the server's store-output endpoint. initData reads the goods list and store id from the
 * extras "list" and "sid". initView binds the form views and routes the back, post and date-row
 * clicks to onClick. Posting first passes validateInput, which requires a department and a picked
 * date, and then runs submitOutStore, which sends one JSON object per good plus any non-empty
 * optional fields. On an OK result the activity held in GoodsManageGoodInstoreActivity.instance,
 * if any, is given a result and finished, and then this screen closes.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出库
 */
public class GoodsManageGoodOutStoreActivity extends BaseActivity implements View.OnClickListener {

    // 顶部条
    private TextView tvBack,tvTitle, tvRightButton;

    /**
     * The date row opens the picker, and tvDate receives the formatted choice.
     */
    private LinearLayout llDate;
    /**
     * The text of tvDate is both the value checked by validateInput and the one sent as pick_date,
     * so it stays empty until a date is picked.
     */
    private TextView tvDate;

    /**
     * The only required text field, sent as signer_department; every other EditText below is sent
     * only when its trimmed text is non-empty.
     */
    private EditText etGroup;
    private EditText etReceiver;
    private EditText etAddress;
    private EditText etPhone;
    private EditText etRemark;
    private EditText etManager;
    private EditText etReviewer;
    private EditText etPasser;
    private EditText etPicker;

    /**
     * submitOutStore calls size() on this list without a null check, so the launching Intent must
     * carry the "list" extra.
     */
    private List<GoodItemBean> items;
    /**
     * Copied into every goods object as store_id, so all goods in one submission share this store.
     */
    private String storeId;

    @Override
    protected void initData() {
        // Unchecked cast: the Serializable extra is assumed to be a List of GoodItemBean.
        items = (List<GoodItemBean>) getIntent().getSerializableExtra("list");
        storeId = getIntent().getStringExtra("sid");
    }

    @Override
    protected void initView() {
        // Tints the status bar with the list-title color before the views are looked up.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        tvRightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        llDate = (LinearLayout) findView(R.id.goodsmanage_good_out_store_ll_date);
        tvDate = (TextView) findView(R.id.goodsmanage_good_out_store_tv_date);
        etGroup = (EditText) findView(R.id.goodsmanage_good_out_store_et_group);
        etReceiver = (EditText) findView(R.id.goodsmanage_good_out_store_et_receiver);
        etAddress = (EditText) findView(R.id.goodsmanage_good_out_store_et_address);
        etPhone = (EditText) findView(R.id.goodsmanage_good_out_store_et_phone);
        etRemark = (EditText) findView(R.id.goodsmanage_good_out_store_et_remark);
        etManager = (EditText) findView(R.id.goodsmanage_good_out_store_et_manager);
        etReviewer = (EditText) findView(R.id.goodsmanage_good_out_store_et_reviewer);
        etPasser = (EditText) findView(R.id.goodsmanage_good_out_store_et_passer);
        etPicker = (EditText) findView(R.id.goodsmanage_good_out_store_et_picker);

        // The title and the right-hand button text are set here, and both buttons are made visible
        // because the shared top bar may hide them by default.
        tvTitle.setText(R.string.goodsmanage_goods_btn_outstore_text);
        tvRightButton.setText(R.string.post);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        // The three listeners below cover the ids that onClick switches on: back, post and the
        // date row.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
        llDate.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button: // 提交
                // The request is sent only when validation passes; otherwise validateInput has
                // already shown a toast.
                if (validateInput()) {
                    submitOutStore();
                }
                break;
            case R.id.goodsmanage_good_out_store_ll_date:
                // The picker opens at the current time, and the chosen millis are formatted by
                // AppUtils.formatDate into tvDate.
                YmdPickerDialog picker = new YmdPickerDialog(context, System.currentTimeMillis());
                picker.setDateSetListener((dialog, millis) -> tvDate.setText(AppUtils.formatDate(millis)));
                picker.show();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_out_store;
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one toast shows; the
        // department is trimmed, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(etGroup.getText().toString().trim())) {
            ToastCompat.makeToast(
                    context,
                    R.string.goodsmanage_goods_out_store_group_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The date is not trimmed because only the picker writes it.
        if (TextUtils.isEmpty(tvDate.getText().toString())) {
            ToastCompat.makeToast(
                    context,
                    R.string.goodsmanage_goods_out_store_date_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitOutStore() {
        // Without a network only the no_net toast is shown, and nothing is sent or started.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // TrackUploadService is started with a pointtype extra of 101 before the request is
            // built, so it runs even if the post later fails.
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 101);
            startService(intent);
            RequestParams params = new RequestParams();
            // Each good becomes one object in this array; two goods give [{commodity_id,
            // inventory, store_id}, {commodity_id, inventory, store_id}], which is sent as the
            // string outputCommodityInfo.
            JSONArray arrays = new JSONArray();
            for(int i=0;i<items.size();i++){
                try {
                    JSONObject object = new JSONObject();
                    object.put("commodity_id", items.get(i).getCommodity_id());
                    object.put("inventory", items.get(i).getCount());
                    object.put("store_id", storeId);
                    if (!TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                        params.put("remark", etRemark.getText().toString().trim());
                    }
                    arrays.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("outputCommodityInfo", arrays.toString());
            params.put("signer_department", etGroup.getText().toString().trim());
            params.put("pick_date", tvDate.getText().toString());
            // Optional fields: each key is added only when its trimmed text is non-empty, so blank
            // fields are left out of the request rather than sent as empty strings.
            if (!TextUtils.isEmpty(etReceiver.getText().toString().trim())) {
                params.put("signer_user", etReceiver.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                params.put("address", etAddress.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                params.put("phone", etPhone.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                params.put("remark", etRemark.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etManager.getText().toString().trim())) {
                params.put("store_m_user", etManager.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etReviewer.getText().toString().trim())) {
                params.put("review_user", etReviewer.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etPasser.getText().toString().trim())) {
                params.put("handle_user", etPasser.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etPicker.getText().toString().trim())) {
                params.put("pick_user", etPicker.getText().toString().trim());
            }

            // Common fields: os, ver, productid and token, where token is the stored token string
            // joined directly to the stored modelid.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));


            // Cookies from PersistentCookieStore are formatted by BrowserCompatSpec and passed
            // with the post.
            PersistentCookieStore baseCookieStore = new PersistentCookieStore(context);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.storeOutputUrl,
                    cookieSpecBase.formatCookies(baseCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context)  {
                        @Override
                        public void onFinish() {
                            // Runs whether the post succeeds or fails: it hides the progress
                            // dialog and cancels any other requests for this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Shows the progress dialog when the request starts; onFinish
                            // dismisses it.
                            AppUtils.showDialog(mProgressDialog, GoodsManageGoodOutStoreActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only status 200 shows the server's message, and it shows it whether
                            // or not the result is OK; any other status gets the generic data_fail
                            // toast.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // Without a live GoodsManageGoodInstoreActivity.instance, only
                                    // this screen is finished.
                                    if (GoodsManageGoodInstoreActivity.instance != null) {
                                        // The result intent names
                                        // GoodsManageGoodInOrOutStoreActivity, carries isPost=true
                                        // and is set on instance with result code 11.
                                        Intent intent = new Intent(context, GoodsManageGoodInOrOutStoreActivity.class);
                                        intent.putExtra("isPost", true);
                                        GoodsManageGoodInstoreActivity.instance.setResult(11, intent);
                                        // Finishes every tracked activity whose component name
                                        // matches instance, then finishes instance itself.
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (GoodsManageGoodInstoreActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        GoodsManageGoodInstoreActivity.instance.finish();
                                    }
                                    // This screen closes only on an OK result; on failure it stays
                                    // open so the form can be sent again.
                                    finish();
                                }
                            } else {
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
