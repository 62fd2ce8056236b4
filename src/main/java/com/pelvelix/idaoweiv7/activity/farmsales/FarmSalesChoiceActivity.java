/*
 * Lets the user pick one filter for the farm sales list and returns it as a result with code 11.
 * Most choices are fixed buttons or month pickers. Type and stage choices come from two server
 * code lists, which initData reads from a cached JSON copy in shared preferences, or fetches
 * through requestFields when there is no usable copy or the copy is at least a day old. Every
 * selection writes its extras into the shared resultIntent, calls setResult and finishes. Person
 * and department choices instead open other screens without waiting for a result.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusAdapter;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：跟进筛选
 */
public class FarmSalesChoiceActivity extends BaseActivity {

    @BindView(R.id.farmsales_choice_tv_all)
    TextView farmsalesChoiceTvAll;
    @BindView(R.id.farmsales_choice_tv_person)
    TextView farmsalesChoiceTvPerson;
    @BindView(R.id.farmsales_choice_tv_group)
    TextView farmsalesChoiceTvGroup;
    @BindView(R.id.farmsales_choice_tv_new_message)
    TextView farmsalesChoiceTvNewMessage;
    @BindView(R.id.farmsales_choice_tv_start_time)
    TextView farmsalesChoiceTvStartTime;
    @BindView(R.id.farmsales_choice_tv_end_time)
    TextView farmsalesChoiceTvEndTime;
    @BindView(R.id.farmsales_choice_listview_type)
    MyListView typeListView;
    @BindView(R.id.farmsales_choice_listview_stage)
    MyListView stageListView;
    @BindView(R.id.farmsales_choice_tv_cancel)
    TextView farmsalesChoiceTvCancel;
    @BindView(R.id.farmsales_choice_tv_pass)
    TextView farmsalesChoiceTvPass;
    @BindView(R.id.farmsales_choice_tv_no_pass)
    TextView farmsalesChoiceTvNoPass;
    @BindView(R.id.farmsales_choice_tv_need_information)
    TextView farmsalesChoiceTvNeedInformation;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    /**
     * Set to the current activity in initView and reset to null in onDestroy.
     */
    public static FarmSalesChoiceActivity instance; //记录此Activity
    // 类型列表
    private List<FieldBean> typeList = new ArrayList();
    // 阶段列表
    private List<FieldBean> stageList = new ArrayList();
    /**
     * Both adapters are created in initData and receive their list only once data is available.
     */
    private SelectStatusAdapter typeAdapter;
    private SelectStatusAdapter stageAdapter;

    /**
     * Shared result carrier created in initData; each selection adds its extras here before
     * setResult(11) and finish.
     */
    private Intent resultIntent;

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.farmsales_choice_tv_all, R.id.farmsales_choice_tv_person,
            R.id.farmsales_choice_tv_group, R.id.farmsales_choice_tv_new_message, R.id.farmsales_choice_tv_start_time,
            R.id.farmsales_choice_tv_end_time,R.id.farmsales_choice_tv_cancel,R.id.farmsales_choice_tv_pass,
            R.id.farmsales_choice_tv_no_pass,R.id.farmsales_choice_tv_need_information})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.farmsales_choice_tv_all:
                // The all choice puts flag 0, not a choiceFlag, together with the localized all
                // label.
                resultIntent.putExtra("flag", 0);
                resultIntent.putExtra("choiceName", getResources().getString(R.string.all));
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.farmsales_choice_tv_person:
                // 选择人员
                Intent intent = new Intent(context, SelectPersonActivity.class);
                // Opens the person picker with flag 30 through startActivity, so no result comes
                // back here and this screen stays open.
                intent.putExtra("flag", 30);
                context.startActivity(intent);
                break;
            case R.id.farmsales_choice_tv_group:
                // 选择部门
                Intent intent1 = new Intent(context, SelectDepartActivity.class);
                // Opens the department picker with flag 23 in the same way, without waiting for a
                // result.
                intent1.putExtra("flag", 23);
                context.startActivity(intent1);
                break;
            case R.id.farmsales_choice_tv_new_message:
                // Codes used for the fixed choices in this method are 3 start, 4 end, 5 new reply,
                // 7 cancelled, 8 refused, 10 needs information and 11 passed; the list callbacks
                // use 2 for type and 6 for stage.
                resultIntent.putExtra("choiceFlag", 5);
                resultIntent.putExtra("choiceName", getResources().getString(R.string.choice_newreply));
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.farmsales_choice_tv_start_time:
                // 开始时间
                YmPickerDialog startDialog = new YmPickerDialog(context, System.currentTimeMillis());
                startDialog.setYearMonthSetListener((dialog1, days1) -> {
                    resultIntent.putExtra("choiceFlag", 3);
                    resultIntent.putExtra("choiceName", AppUtils.formatDate(days1));
                    setResult(11, resultIntent);
                    finish();
                });
                startDialog.show();
                break;
            case R.id.farmsales_choice_tv_end_time:
                // 结束时间
                YmPickerDialog endDialog = new YmPickerDialog(context, System.currentTimeMillis());
                endDialog.setYearMonthSetListener((dialog, days) -> {
                    resultIntent.putExtra("choiceFlag", 4);
                    resultIntent.putExtra("choiceName", AppUtils.formatDate(days));
                    setResult(11, resultIntent);
                    finish();
                });
                endDialog.show();
                break;
            case R.id.farmsales_choice_tv_cancel:
                resultIntent.putExtra("choiceFlag", 7);
                resultIntent.putExtra("choiceName",getResources().getString(R.string.project_status_cancle));
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.farmsales_choice_tv_pass:
                // Passed uses choiceFlag 11, the same number as the result code.
                resultIntent.putExtra("choiceFlag", 11);
                resultIntent.putExtra("choiceName",getResources().getString(R.string.farmsales_info_customer_choice_review_pass));
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.farmsales_choice_tv_no_pass:
                resultIntent.putExtra("choiceFlag", 8);
                resultIntent.putExtra("choiceName",getResources().getString(R.string.order_status_approval_refrused));
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.farmsales_choice_tv_need_information:
                resultIntent.putExtra("choiceFlag", 10);
                resultIntent.putExtra("choiceName",getResources().getString(R.string.farmsales_info_customer_choice_review_need));
                setResult(11, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取类型或阶段
     * @param requestType 0获取类型 1 获取阶段
     */
    private void requestFields(final int requestType ) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // setid 33 selects the type code list and 34 the stage list; any other requestType
            // sends no setid.
            if (requestType == 0) {
                params.put("setid", String.valueOf(33));
            } else if (requestType == 1) {
                params.put("setid", String.valueOf(34));
            }
            params.put("os", "1");
            params.put("ver", "9.55");// 版本控制
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // 令牌
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Each call shows the progress dialog, and initData can start both
                            // fetches back to back.
                            AppUtils.showDialog(mProgressDialog, FarmSalesChoiceActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Calls cancelRequests for this context and hides the dialog once the
                            // call ends.
                            mAsyncHttpClient.cancelRequests(FarmSalesChoiceActivity.this.context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // A result that is not OK shows nothing and leaves the previous
                                // lists in place; only a status other than 200 shows the data_fail
                                // toast.
                                if (JsonDataParser.isResultOk(response)) {
                                    if (requestType == 0) {
                                        // The parsed list replaces typeList, which the item click
                                        // listener reads by position. Only a non-empty result is
                                        // cached, as the raw response JSON plus its save time, and
                                        // shown.
                                        typeList = JsonUtils.parseDataArray(response,
                                                FieldBean.class);
                                        if (typeList.size() != 0) {
                                            mSharedPreferencesHelper.putString("farmsalestype",
                                                    response.toString());
                                            mSharedPreferencesHelper.putString("farmsalestypeTime",
                                                    AppUtils.getDateTime());
                                            typeAdapter.setItems(typeList);
                                            typeListView.setAdapter(typeAdapter);
                                            typeAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // The stage list is handled the same way under the
                                        // farmsalesstage keys.
                                        stageList = JsonUtils.parseDataArray(response,
                                                FieldBean.class);
                                        if (stageList.size() != 0) {
                                            mSharedPreferencesHelper.putString("farmsalesstage",
                                                    response.toString());
                                            mSharedPreferencesHelper.putString("farmsalesstageTime",
                                                    AppUtils.getDateTime());
                                            stageAdapter.setItems(stageList);
                                            stageListView.setAdapter(stageAdapter);
                                            stageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // The result intent is built here, before any click can write into it.
        resultIntent = new Intent(this, FarmSalesListActivity.class);

        typeAdapter = new SelectStatusAdapter(context);
        stageAdapter = new SelectStatusAdapter(context);
        // 获取类型数据，缓存超过一天则重新请求
        String farmsalestypes = mSharedPreferencesHelper.getString("farmsalestype");
        String farmsalestypesTime = mSharedPreferencesHelper.getString("farmsalestypeTime");
        // No cached JSON means a fetch. A copy whose save time AppUtils.getDaysBetweenDates puts
        // at least 1 day before now is fetched again; otherwise the copy is parsed and used. For
        // example, a gap of 1 or more fetches, while 0 reads the cache.
        if (!TextUtils.isEmpty(farmsalestypes)) {
            if (AppUtils
                    .getDaysBetweenDates(farmsalestypesTime, AppUtils.getDateTime()) >= 1) {
                requestFields(0);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(farmsalestypes);
                    typeList = JsonUtils.parseDataArray(jsonObject, FieldBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty cached list is also fetched again.
                if (typeList.size() != 0) {
                    typeAdapter.setItems(typeList);
                    typeListView.setAdapter(typeAdapter);
                    typeAdapter.notifyDataSetChanged();
                } else {
                    requestFields(0);
                }

            }
        } else {
            requestFields(0);
        }

        // 获取阶段数据
        String farmsalestage = mSharedPreferencesHelper.getString("farmsalesstage");
        String farmsalestageTime = mSharedPreferencesHelper.getString("farmsalesstageTime");
        // The stage list follows the same cache rule under the farmsalesstage and
        // farmsalesstageTime keys.
        if (!TextUtils.isEmpty(farmsalestage)) {
            if (AppUtils
                    .getDaysBetweenDates(farmsalestageTime, AppUtils.getDateTime()) >= 1) {
                requestFields(1);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(farmsalestage);
                    stageList = JsonUtils.parseDataArray(jsonObject, FieldBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (stageList.size() != 0) {
                    stageAdapter.setItems(stageList);
                    stageListView.setAdapter(stageAdapter);
                    stageAdapter.notifyDataSetChanged();
                } else {
                    requestFields(1);
                }

            }
        } else {
            requestFields(1);
        }
    }

    @Override
    public void initView() {
        // 通过注解绑定控件
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // Makes this activity reachable through the static field while it lives.
        instance = this;

        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
        // 类型点击回调
        typeListView.setOnItemClickListener((parent, view, position, id) -> {
            // Type choice returns choiceFlag 2, the item's code_item_id as choiceData and its
            // codeitem_name as choiceName; the listener reads typeList at tap time, so it sees the
            // latest fetched list.
            resultIntent.putExtra("choiceFlag", 2);
            resultIntent.putExtra("choiceData", typeList.get(position).code_item_id);
            resultIntent.putExtra("choiceName", typeList.get(position).codeitem_name);
            setResult(11, resultIntent);
            finish();
        });
        // 阶段点击回调
        stageListView.setOnItemClickListener((parent, view, position, id) -> {
            // Stage choice mirrors the type choice, with choiceFlag 6 and stageList.
            resultIntent.putExtra("choiceFlag", 6);
            resultIntent.putExtra("choiceData", stageList.get(position).code_item_id);
            resultIntent.putExtra("choiceName", stageList.get(position).codeitem_name);
            setResult(11, resultIntent);
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_choice;
    }
}
