/*
 * Displays a colleague's extended HR details from the ColleagueInfoBean passed in the "bean"
 * extra, then requests that user's education list and fills in the education fields. initView
 * binds the annotated views with Butter Knife and tints the status bar; initData writes to those
 * views, so the binding must already be done. Coded values become text through string-array
 * resources. The network request runs only when a bean was supplied, because it reads the bean's
 * user_id.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ColleagueMoreInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent lacks the extra; then the fields stay blank and no request is made.
     */
    private ColleagueInfoBean bean;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.colleague_more_info_tv_entry_date)
    TextView tvEntryDate;
    @BindView(R.id.colleague_more_info_tv_office_date)
    TextView tvOfficeDate;
    @BindView(R.id.colleague_more_info_tv_hire_form)
    TextView tvHireForm;
    @BindView(R.id.colleague_more_info_tv_positive_date)
    TextView tvPositiveDate;
    @BindView(R.id.colleague_more_info_tv_office_type)
    TextView tvOfficeType;
    @BindView(R.id.colleague_more_info_tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.colleague_more_info_tv_politics_status)
    TextView tvPoliticsStatus;
    @BindView(R.id.colleague_more_info_tv_native_place)
    TextView tvNativePlace;
    @BindView(R.id.colleague_more_info_tv_marriage)
    TextView tvMarriage;
    @BindView(R.id.colleague_more_info_tv_join_work_date)
    TextView tvJoinWorkDate;
    @BindView(R.id.colleague_more_info_tv_education)
    TextView tvEducation;
    @BindView(R.id.colleague_more_info_tv_school)
    TextView tvSchool;
    @BindView(R.id.colleague_more_info_tv_professional)
    TextView tvProfessional;
    @BindView(R.id.colleague_more_info_tv_school_date)
    TextView tvSchoolDate;

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.customer_info_tv_visit_more);

        // The back view's click goes through an ActivityClickListener that wraps this activity.
        tvBack.setOnClickListener(new ActivityClickListener(this));

        bean = (ColleagueInfoBean) getIntent().getSerializableExtra("bean");

        if (bean != null) {
            // 入职日期
            tvEntryDate.setText(bean.extInfo.in_comp_date);
            // 办公室日期
            tvOfficeDate.setText(bean.extInfo.work_date);
            // 雇用形式
            if (bean.extInfo.hr_utype > 0) {
                // hr_utype is 1-based: 1 selects array index 0 and 2 selects index 1, while 0 or
                // less leaves the text empty. work_status and political_status below follow the
                // same rule.
                tvHireForm.setText(getResources().getStringArray(R.array.colleague_more_info_hire_form)[bean.extInfo.hr_utype - 1]);
            }
            // 转正日期
            tvPositiveDate.setText(bean.extInfo.real_work_date);
            // 在职状态
            if (bean.extInfo.work_status > 0) {
                tvOfficeType.setText(getResources().getStringArray(R.array.colleague_more_info_work_status)[bean.extInfo.work_status - 1]);
            }
            // 合同截止日期
            tvEndDate.setText(bean.extInfo.contract_end_date);
            // 政治面貌
            if (bean.extInfo.political_status > 0) {
                tvPoliticsStatus.setText(getResources().getStringArray(R.array.colleague_more_info_political_status)[bean.extInfo.political_status - 1]);
            }
            // 籍贯：省-市-区
            StringBuilder builder = new StringBuilder();

            // Parts are joined with " - ", and city and county are added only after a non-empty
            // province. Example: province A, an empty city and county C give "A - C"; an empty
            // province gives an empty string whatever the other parts hold.
            if (!TextUtils.isEmpty(bean.extInfo.birth_province.name)) {
                builder.append(bean.extInfo.birth_province.name);

                if (!TextUtils.isEmpty(bean.extInfo.birth_city.name)) {
                    builder.append(" - ");
                    builder.append(bean.extInfo.birth_city.name);
                }

                if (!TextUtils.isEmpty(bean.extInfo.birth_country.name)) {
                    builder.append(" - ");
                    builder.append(bean.extInfo.birth_country.name);
                }
            }
            // Next, marriage_status indexes its array 0-based, so 0 selects the first entry,
            // unlike the 1-based fields above.
            tvNativePlace.setText(builder.toString());
            // 婚姻状况
            tvMarriage.setText(getResources().getStringArray(R.array.colleague_more_info_marriage_status)[bean.extInfo.marriage_status]);
            // 参加工作日期
            tvJoinWorkDate.setText(bean.extInfo.join_work_date);

            // Called only inside the null check, because the request reads bean.user_id.
            loadMoreInfo();
        }

    }


    @Override
    protected void initView() {
        // Must run before initData touches any @BindView field.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        //设置状态栏颜色资源
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * 学习经历
     */
    public void loadMoreInfo() {
        // Posts the user id with the same os, ver, productid and token fields as the other
        // requests; without a network only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // 用户id
            params.put("userId", bean.user_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase bcsSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.educationGetUrl, bcsSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    // The progress dialog is shown on start and dismissed in onFinish.
                    AppUtils.showDialog(mProgressDialog, ColleagueMoreInfoActivity.this);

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

                    switch (statusCode) {
                        case 200: {
                            if (JsonDataParser.isResultOk(response)) {
                                List<ColleagueEducationBean> beanList = JsonUtils.parseDataNamedList(response, "educationList", ColleagueEducationBean.class);
                                // Only the first entry of educationList is shown; an empty list
                                // leaves the four fields unchanged.
                                if (beanList.size() != 0) {

                                    // 显示在界面上
                                    // 最高学历
                                    tvEducation.setText(beanList.get(0).education_name);
                                    // 毕业学校
                                    tvSchool.setText(beanList.get(0).school_name);
                                    // 专业
                                    tvProfessional.setText(beanList.get(0).major);
                                    // 毕业时间
                                    tvSchoolDate.setText(beanList.get(0).graduation_date);

                                }
                            }

                            break;
                        }
                        default:
                            // Statuses other than 200 show a failure toast; a 200 with a result
                            // that is not OK shows nothing.
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            break;
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {

        // Only the back view's id is handled; any other id falls through to default and does
        // nothing.
        switch (view.getId()) {

            case R.id.include_topbar_tv_back: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_more_info;
    }
}
