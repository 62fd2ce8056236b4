package com.pelvelix.idaoweiv7.activity.init;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.customer.SelectCityActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册第二步：完善公司信息（公司名称、行业、所在地区、详细地址），公司名称不重复时进入选择模块
 */
public class RegistPerfectCompanyInformationActivity extends BaseActivity implements View.OnClickListener {

    private final int selectCityRequestCode = 15;

    private EditText etCompanyName;
    private TextView tvIndustry;
    private TextView tvArea;
    private EditText etAddress;

    private String phone;
    private String industryId;
    private String provinceId;
    private String cityId;
    private String countyId;
    private List<StatusBean> industries = new ArrayList<>();

    /**
     * 注册完成后由选择模块界面关闭，界面销毁时置空
     */
    public static RegistPerfectCompanyInformationActivity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_perfect_company_information;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        TextView tvBack = findViewById(R.id.include_topbar_tv_back);
        TextView tvTitle = findViewById(R.id.include_topbar_tv_title);
        etCompanyName = findViewById(R.id.regist_perfect_company_information_et_name);
        tvIndustry = findViewById(R.id.regist_perfect_company_information_tv_industry);
        tvArea = findViewById(R.id.regist_perfect_company_information_tv_area);
        etAddress = findViewById(R.id.regist_perfect_company_information_et_address);
        tvTitle.setText(R.string.regist_perfect_company_information_title);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvIndustry.setOnClickListener(new ActivityClickListener(this));
        tvArea.setOnClickListener(new ActivityClickListener(this));
        findViewById(R.id.regist_perfect_company_information_tv_next_step).setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        instance = this;
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.regist_perfect_company_information_tv_industry:
                if (industries.isEmpty()) {
                    loadIndustries();
                } else {
                    showIndustries();
                }
                break;
            case R.id.regist_perfect_company_information_tv_area:
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                intent.putExtra("flag", 0);
                startActivityForResult(intent, selectCityRequestCode);
                break;
            case R.id.regist_perfect_company_information_tv_next_step:
                if (validateInput()) {
                    checkCompanyName();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectCityRequestCode && data != null && !TextUtils.isEmpty(data.getStringExtra("pid"))) {
            provinceId = data.getStringExtra("pid");
            cityId = data.getStringExtra("cid");
            countyId = data.getStringExtra("countyid");
            String countyName = data.getStringExtra("countyname");
            tvArea.setText(data.getStringExtra("pname") + " " + data.getStringExtra("cname")
                    + (TextUtils.isEmpty(countyName) ? "" : " " + countyName));
        }
    }

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * 获取行业列表
     */
    private void loadIndustries() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("iswebsite", "1");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", "1");
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compIndustryListUrl, params,
                new JsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            industries = JsonDataParser.parseStatusList(response);
                            showIndustries();
                        } else {
                            ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }

    private void showIndustries() {
        String[] names = new String[industries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = industries.get(i).getLabel();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.regist_perfect_company_information_industry_hint)
                .setItems(names, (dialog, which) -> {
                    industryId = industries.get(which).getKey();
                    tvIndustry.setText(industries.get(which).getLabel());
                })
                .show();
    }

    /**
     * 输入验证
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(etCompanyName.getText().toString().trim())) {
            ToastCompat.makeToast(mContext, R.string.regist_perfect_company_information_name_hint, Toast.LENGTH_SHORT).show();
            etCompanyName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(industryId)) {
            ToastCompat.makeToast(mContext, R.string.regist_perfect_company_information_industry_hint, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(provinceId)) {
            ToastCompat.makeToast(mContext, R.string.regist_perfect_company_information_area_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 公司名称不重复时进入选择模块
     */
    private void checkCompanyName() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        final String companyName = etCompanyName.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("name", companyName);
        params.put("iswebsite", "1");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", "1");
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compDuplicateUrl, params,
                new JsonHttpResponseHandler(mContext) {
                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, RegistPerfectCompanyInformationActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                Intent intent = new Intent(mContext, RegistSelectModleActivity.class);
                                intent.putExtra("companyName", companyName);
                                intent.putExtra("phone", phone);
                                intent.putExtra("industyId", industryId);
                                intent.putExtra("provinceId", provinceId);
                                intent.putExtra("cityId", cityId);
                                intent.putExtra("countyId", countyId);
                                intent.putExtra("address", etAddress.getText().toString());
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                            } else {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }
}
