/*
 * Lets the user pick a region and an industry for filtering clues and returns them to the list
 * screen that opened it. The region and industry rows open picker screens for a result, and
 * onActivityResult stores the ids they return and shows readable labels. Confirm sends the stored
 * values back with result code 11, but only if a province or an industry was chosen. The all
 * option sends flag 1 so the caller drops every filter, and both then finish. Back finishes
 * without setting a result.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ChoiceCityActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesDecisionMakerSelectActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.constants.listener.ActivityClickListener;

/**
 * 选择页面
 * @Description: 选择页面
 */

public class CustomerClueListChoiceActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.include_topbar_tv_back) TextView tvBack;//标题栏返回
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;//标题
    @BindView(R.id.include_topbar_tv_right_button) TextView tvConfirm;//完成按钮
    @BindView(R.id.customer_clue_list_choice_tv_area) TextView tvArea;
    @BindView(R.id.customer_clue_list_choice_tv_all) TextView tvAll;
    @BindView(R.id.customer_clue_list_choice_ll_area) LinearLayout llArea;
    @BindView(R.id.customer_clue_list_choice_tv_industry) TextView tvIndustry;
    @BindView(R.id.customer_clue_list_choice_ll_industry) LinearLayout llIndustry;

    /**
     * These request codes tell the area and industry picker results apart in onActivityResult.
     */
    private final int areaRequestCode = 11;//所属地区

    private final int industryRequestCode = 12;//所属行业

    /**
     * The picker results are held until confirm. They start null and are sent as they are, even
     * when only one of region or industry was chosen.
     */
    private String provinceId;//省筛选条件

    private String cityId;//市筛选条件

    private String countryId;//区筛选条件

    private String industryPosition;//行业筛选条件

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Confirm needs at least a province or an industry; with neither, a hint toast
                // appears and the screen stays open.
                if(TextUtils.isEmpty(provinceId) && TextUtils.isEmpty(industryPosition)){
                    ToastCompat.makeToast(context, R.string.customer_clue_list_choice_tv_hint, Toast.LENGTH_SHORT).show();
                }else {
                    // The extra keys match the ones CustomerClueListActivity reads. That screen
                    // ignores the result code and only checks that data is present.
                    Intent intent = new Intent(context, CustomerClueListActivity.class);
                    intent.putExtra("pid", provinceId);//省id
                    intent.putExtra("cid", cityId);//市id
                    intent.putExtra("countryid", countryId);//区id
                    intent.putExtra("industry", industryPosition);//行业
                    setResult(11, intent);
                    finish();
                }
                break;
            case R.id.customer_clue_list_choice_tv_all: {
                Intent intent = new Intent(context, CustomerClueListActivity.class);
                // Only flag is sent, so the list clears all filters instead of reading ids.
                intent.putExtra("flag", 1);//全部线索
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.customer_clue_list_choice_ll_area: {// 所属地区
                Intent intent = new Intent(context, ChoiceCityActivity.class);
                intent.putExtra("flag", 2);
                // The picker's answer (pid, cid, countryid and their names) is read in
                // onActivityResult.
                startActivityForResult(intent, areaRequestCode);
                break;
            }
            case R.id.customer_clue_list_choice_ll_industry: {// 所属行业
                Intent intent = new Intent(this, FarmSalesDecisionMakerSelectActivity.class);
                intent.putExtra("flag", 2);
                // The picker's answer (name and position) is read in onActivityResult.
                startActivityForResult(intent, industryRequestCode);
                break;
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);

        tvConfirm.setText(R.string.confirm);
        tvTitle.setText(R.string.choice_title);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        // Every clickable view is routed to onClick through the same kind of listener.
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvAll.setOnClickListener(new ActivityClickListener(this));
        llArea.setOnClickListener(new ActivityClickListener(this));
        llIndustry.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 设置状态栏
     */
    @Override
    protected void initView() {
        // The bound view fields stay null until this runs, so it must come before initData touches
        // them.
        ButterKnife.bind(this);

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);//设置通知栏背景色
    }

    /**
     * 获取页面布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_clue_list_choice;
    }

    /**
     * 活动返回值处理
     * @param   requestCode 请求码
     * @param   resultCode  结果码
     * @param   data    返回数据
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a data Intent falls through to super and leaves earlier choices
        // as they were.
        if(requestCode == areaRequestCode && data != null) {
            provinceId = data.getStringExtra("pid");
            cityId = data.getStringExtra("cid");
            countryId = data.getStringExtra("countryid");
            String provinceName = data.getStringExtra("pname");
            String cityName = data.getStringExtra("cname");
            String countryName = data.getStringExtra("countryname");
            // Missing district or city names become empty strings, so the label never contains the
            // text null.
            if(TextUtils.isEmpty(countryName)){
                countryName = "";
            }
            if(TextUtils.isEmpty(cityName)){
                cityName = "";
            }
            // When province and city names are equal only one is shown: names A, A and B give AB,
            // while A, C and B give ACB.
            if(provinceName.equals(cityName)){
                tvArea.setText(provinceName + countryName);
            }else{
                tvArea.setText(provinceName + cityName + countryName);
            }
        } else if(requestCode == industryRequestCode && data != null) {
            String name = data.getStringExtra("name");//行业名称
            // The position string, not the shown name, is what confirm sends back as the industry
            // filter.
            industryPosition = data.getStringExtra("position");//行业位置
            tvIndustry.setText(name);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
