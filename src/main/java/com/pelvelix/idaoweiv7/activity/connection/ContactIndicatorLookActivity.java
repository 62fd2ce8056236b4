/*
 * Shows one of three indicator forms for a visit fill-in, chosen by the "flag" extra: 1 is
 * attitude, 2 is confidence, and any other value uses the importance section. initData reads the
 * intent extras, sets the title and status line, then calls requestQuotas. requestQuotas posts to
 * the quota fill-in URL and, on success, sorts the returned quotas into maps keyed by quota_id and
 * renders them through DefinedFieldViews. The edit button opens an editor for a result;
 * onActivityResult updates the status, marks the screen changed and fetches again. goBack hands
 * the latest status back to the caller only when something changed.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Intent;
import android.view.View;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 联络指标查看界面
 */
public class ContactIndicatorLookActivity extends BaseActivity {

    /**
     * 标志
     * 1：联络态度
     * 2：联络指标
     * 3：单品表单
     */
    private int flag;

    private String fillinId;        // 表单ID
    private String visitId;         // 拜访ID
    private String userId;          // 用户ID
    private String commodityId;     // 单品ID
    /**
     * The three statuses are 1-based: attitude and importance index their string arrays with
     * status - 1, and confidence maps 1 to 4 onto fixed strings; 0 means no status line is shown
     * at start.
     */
    private int attitudeStatus;     // 联络态度返回状态
    private int confidenceStatus;   // 联络指标返回状态
    private int importantStatus;    // 联络重要性返回状态
    /**
     * Keyed by quota_id in server order; a repeated quota_id replaces the earlier item but keeps
     * its first position. Holds quotas with btype 1 when flag is 1.
     */
    private Map<String, ConnectionQuotaItem> attitudeNormalQuotas;  // 联络态度表单
    /**
     * Holds quotas with btype 2 when flag is 1.
     */
    private Map<String, ConnectionQuotaItem> attitudeSecretQuotas;  // 联络态度表单
    /**
     * Holds every returned quota for flag 2 and also for any flag other than 1, including the
     * importance section.
     */
    private Map<String, ConnectionQuotaItem> confidenceQuotas;      // 联络指标表单
    private ConnectionQuotaForm indicatorResult;         // 联络指标返回参数

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvEdit;
    @BindView(R.id.contact_indicator_look_tv_status)
    TextView tvStatus;
    @BindView(R.id.contact_indicator_look_ll_attitude_normal)
    LinearLayout llAttitudeNormal;
    @BindView(R.id.contact_indicator_look_ll_attitude_secret)
    LinearLayout llAttitudeSecret;
    @BindView(R.id.contact_indicator_look_ll_attitude)
    LinearLayout llAttitude;
    @BindView(R.id.contact_indicator_look_ll_confidence_content)
    LinearLayout llConfidenceContent;
    @BindView(R.id.contact_indicator_look_ll_confidence)
    LinearLayout llConfidence;
    @BindView(R.id.contact_indicator_look_ll_important_content)
    LinearLayout llImportantContent;
    @BindView(R.id.contact_indicator_look_ll_important)
    LinearLayout llImportant;


    @BindView(R.id.contact_indicator_look_tv_attitude_normal_no_data)
    TextView tvAttitudeNormalNoData;

    @BindView(R.id.contact_indicator_look_tv_attitude_secret_no_data)
    TextView tvAttitudeSecretNoData;

    @BindView(R.id.contact_indicator_look_tv_confidence_no_data)
    TextView tvConfidenceNoData;
    @BindView(R.id.contact_indicator_look_tv_important_no_data)
    TextView tvImportantNoData;

    /**
     * Used as the request code for the editor and also as the result code passed to setResult in
     * goBack.
     */
    private final int requestCode = 11;
    /**
     * Set once an editor result arrives with data; only then does goBack return a result.
     */
    private boolean changed = false;

    @Override
    protected void initView() {
        // Fills the annotated view fields; initData writes to these views, so binding has to
        // happen first.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        // Every int extra defaults to 1 when absent, so a missing flag shows the attitude form.
        flag = getIntent().getIntExtra("flag", 1);
        attitudeStatus = getIntent().getIntExtra("attitude_status", 1);
        confidenceStatus = getIntent().getIntExtra("confidence_status", 1);
        importantStatus = getIntent().getIntExtra("important_status", 1);
        userId = getIntent().getStringExtra("user_id");
        fillinId = getIntent().getStringExtra("fillin_id");
        commodityId = getIntent().getStringExtra("commodity_id");
        visitId = getIntent().getStringExtra("visit_id");

        // The maps are created before the first request because onSuccess clears and refills them
        // on every fetch.
        confidenceQuotas = new LinkedHashMap<>();
        attitudeNormalQuotas = new LinkedHashMap<>();
        attitudeSecretQuotas = new LinkedHashMap<>();
        tvBack.setVisibility(View.VISIBLE);
        if (2 == flag){
            tvTitle.setText(R.string.contact_indicator_confidence);
            // Values outside 1 to 4 match no case and leave the status line empty.
            switch (confidenceStatus){
                case 1:
                    tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title1) + "："
                            + context.getString(R.string.contact_indicator_confidence_type1));
                    break;
                case 2:
                    tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title2) + "："
                            + context.getString(R.string.contact_indicator_confidence_type2));
                    break;
                case 3:
                    tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title3) + "："
                            + context.getString(R.string.contact_indicator_confidence_type3));
                    break;
                case 4:
                    tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title4) + "："
                            + context.getString(R.string.contact_indicator_confidence_type4));
                    break;
            }
        }else if (1 == flag){
            tvTitle.setText(R.string.contact_indicator_attitude);
            // Example: attitudeStatus 2 reads element 1 of the attitude title array; a status of 0
            // skips the status line.
            if (0 != attitudeStatus) {
                tvStatus.setText(context.getString(R.string.contact_indicator_attitude) + "："
                        + getResources().getStringArray(R.array.contact_indicator_attitude_title)[attitudeStatus - 1]);
            }
        }else {
            // Reached for flag 3 and any other value besides 1 and 2.
            tvTitle.setText(R.string.contact_indicator_important_title);
            if (0 != importantStatus) {
                tvStatus.setText(context.getString(R.string.contact_indicator_important_title) + "："
                        + getResources().getStringArray(R.array.contact_indicator_important_title)[importantStatus - 1]);
            }
        }
        tvEdit.setText(R.string.edit);
        requestQuotas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_indicator_look;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this screen's request code that carry data are handled. resultCode is
        // not checked, so any returned intent counts as a change.
        if (requestCode == this.requestCode&&data!=null){
            changed = true;
            if (1 == flag){
                // Unlike initData, there is no 0 check here; the returned status is used straight
                // away as status - 1.
                attitudeStatus = data.getIntExtra("status", 1);
                tvStatus.setText(context.getString(R.string.contact_indicator_attitude) + "："
                        + getResources().getStringArray(R.array.contact_indicator_attitude_title)[attitudeStatus - 1]);
            }else if (2 == flag){
                confidenceStatus = data.getIntExtra("status", 1);
                switch (confidenceStatus){
                    case 1:
                        tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title1) + "："
                                + context.getString(R.string.contact_indicator_confidence_type1));
                        break;
                    case 2:
                        tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title2) + "："
                                + context.getString(R.string.contact_indicator_confidence_type2));
                        break;
                    case 3:
                        tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title3) + "："
                                + context.getString(R.string.contact_indicator_confidence_type3));
                        break;
                    case 4:
                        tvStatus.setText(context.getString(R.string.contact_indicator_confidence_title4) + "："
                                + context.getString(R.string.contact_indicator_confidence_type4));
                        break;
                }
            }else {
                importantStatus = data.getIntExtra("status", 1);
                tvStatus.setText(context.getString(R.string.contact_indicator_important_title) + "："
                        + getResources().getStringArray(R.array.contact_indicator_important_title)[importantStatus - 1]);
            }
            // Fetches again so the shown answers match the edited form.
            requestQuotas();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through goBack so a pending change is returned before finishing.
        goBack();
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                Intent intent;
                // Flag 3 opens the defined-add editor with the commodity; flag 2 opens the info
                // editor with its own flag 1 and the current confidence status; every other flag
                // opens it with flag 0.
                if (3 == flag){
                    intent = new Intent(context, ContactIndicatorDefinedAddActivity.class);
                    intent.putExtra("commodity_id", commodityId);
                }else if (2 == flag){
                    intent = new Intent(context, ContactIndicatorInfoActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("confidence_status", confidenceStatus);
                }else {
                    intent = new Intent(context, ContactIndicatorInfoActivity.class);
                    intent.putExtra("flag", 0);
                }
                // All three editors receive the fill-in and visit IDs.
                intent.putExtra("fillin_id", fillinId);
                intent.putExtra("visit_id", visitId);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    private void goBack(){
        // With no change, finish runs without setResult. Otherwise the status key takes the value
        // that matches the flag.
        if (changed){
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            if (1 == flag){
                intent.putExtra("status", attitudeStatus);
            }else if (2 == flag){
                intent.putExtra("status", confidenceStatus);
            }else {
                intent.putExtra("status", importantStatus);
            }
            setResult(this.requestCode, intent);
        }
        finish();
    }

    /**
     * 查询指标表单
     */
    private void requestQuotas() {
        // Without a network nothing is requested and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("fillin_id", fillinId);
            // The confidence status goes as btype only for flag 2, and commodity_id goes only for
            // flag 3.
            if (2 == flag){
                params.put("btype", String.valueOf(confidenceStatus));
            }
            if (3 == flag){
                params.put("commodity_id", commodityId);
            }
            params.put("ext", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted into one header value for the post.
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaFillinGetUrl,
                    browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ContactIndicatorLookActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Cancels any remaining requests tied to this context once the call
                            // ends, whether it succeeded or failed.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Anything other than HTTP 200 with an OK result leaves the maps and
                            // views as they were.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Cleared before parsing so a fetch after an edit does not mix
                                    // old and new items.
                                    attitudeNormalQuotas.clear();
                                    attitudeSecretQuotas.clear();
                                    confidenceQuotas.clear();
                                    indicatorResult = JsonUtils.parseDataObject(response, ConnectionQuotaForm.class);
                                    if (null != indicatorResult) {
                                        // For flag 1, quotas are split by btype, and any btype
                                        // other than 1 or 2 is dropped. Example: btypes 1, 2 and 3
                                        // give one normal item, one secret item and nothing for
                                        // the third. Other flags put every quota in
                                        // confidenceQuotas.
                                        for (int i = 0; i < indicatorResult.quotas.size(); i++) {
                                            // 把查询返回的表单放入集合中
                                            if (1 == flag){
                                                if (1==indicatorResult.quotas.get(i).btype){
                                                    attitudeNormalQuotas.put(indicatorResult.quotas.get(i).quota_id, indicatorResult.quotas.get(i));
                                                }else if (2 == indicatorResult.quotas.get(i).btype){
                                                    attitudeSecretQuotas.put(indicatorResult.quotas.get(i).quota_id, indicatorResult.quotas.get(i));
                                                }
                                            }else {
                                                confidenceQuotas.put(indicatorResult.quotas.get(i).quota_id, indicatorResult.quotas.get(i));
                                            }
                                        }
                                        // Each section is cleared before rendering so that
                                        // fetching again does not add duplicate rows.
                                        if (1 == flag){
                                            llAttitude.setVisibility(View.VISIBLE);
                                            llAttitudeNormal.removeAllViews();
                                            llAttitudeSecret.removeAllViews();
                                            showQuotas(attitudeNormalQuotas, llAttitudeNormal, tvAttitudeNormalNoData);
                                            showQuotas(attitudeSecretQuotas, llAttitudeSecret, tvAttitudeSecretNoData);
                                        }else if (2 == flag){
                                            llConfidence.setVisibility(View.VISIBLE);
                                            llConfidenceContent.removeAllViews();
                                            showQuotas(confidenceQuotas, llConfidenceContent,tvConfidenceNoData);
                                        }else {
                                            llImportant.setVisibility(View.VISIBLE);
                                            llImportantContent.removeAllViews();
                                            showQuotas(confidenceQuotas, llImportantContent,tvImportantNoData);
                                        }

                                        // The edit button is only ever made visible here, when the
                                        // passed user_id equals the stored one; it is never hidden
                                        // again in this class.
                                        if (userId.equals(mSharedPreferencesHelper.getString("user_id"))){ // 当前用户才可编辑
                                            tvEdit.setVisibility(View.VISIBLE);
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
     * 显示指标表单内容
     */
    private void showQuotas(Map<String, ConnectionQuotaItem> quotas, LinearLayout from, TextView tvNoData) {
        // Builds the answer views for each quota into the container, and passes the no-data view
        // to the same call.
        DefinedFieldViews.addQuotaAnswerViews(context, quotas, from, tvNoData);
    }
}
