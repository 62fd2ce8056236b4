/*
 * Lets the user pick a month and, unless the caller hides it, an organization, then hands both
 * back to the screen that started it. initData reads the starting month, group id, group name and
 * flag from the launching intent and shows them. Tapping the month row opens a year-month picker,
 * and tapping the group row starts SelectDepartActivity for a result that onActivityResult stores.
 * The month and group fields are changed by those paths and read only when confirm returns them as
 * result extras.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

/**
 * 业务进展选择月份、组织
 */
public class SalesProgressChoiceActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.include_topbar_tv_back) TextView tvBack;//返回
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;//标题
    @BindView(R.id.include_topbar_tv_right_button) TextView tvConfirm;//完成
    @BindView(R.id.sales_progress_choice_tv_month) TextView tvMonth;//月份
    @BindView(R.id.sales_progress_choice_tv_group) TextView tvGroup;//组织

    @BindView(R.id.sales_progress_choice_ll_month) LinearLayout llMonth;//选择月份按钮
    @BindView(R.id.sales_progress_choice_ll_group) LinearLayout llGroup;//选择组织按钮

    @BindView(R.id.sales_progress_choice_tv_group_line) TextView tvGroupLine;

    private String month,groupId,groupName;
    /**
     * Read from the intent extra "flag"; any value other than 1, including the default 0 when the
     * extra is absent, keeps the organization row visible.
     */
    private int flag;//1:隐藏组织选择

    /**
     * Serves both as the request code for the department picker and as the result code passed to
     * setResult on confirm.
     */
    private final int choiceRequestCode=0X000B;

    @Override
    protected void initData() {
        // The views used here are bound in initView, so this must run after it.
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvTitle.setText(R.string.choice_title);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llMonth.setOnClickListener(new ActivityClickListener(this));
        llGroup.setOnClickListener(new ActivityClickListener(this));

        flag = getIntent().getIntExtra("flag", 0);
        month = getIntent().getStringExtra("month");
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        tvMonth.setText(month);
        tvGroup.setText(groupName);

        // With flag 1 the group row and its divider are hidden, so the group passed in comes back
        // unchanged on confirm.
        if(flag==1){
            tvGroupLine.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定视图并设置状态栏颜色
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any reply to the department request that carries data
        // replaces both groupName and groupId, taken from the choiceName and choiceData extras.
        if (requestCode==choiceRequestCode&&data!=null){
            groupName=data.getStringExtra("choiceName");
            groupId=data.getStringExtra("choiceData");
            tvGroup.setText(groupName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://完成
                // The extras use the same keys the screen was started with, so the caller reads
                // back the possibly changed month and group under the names it sent.
                Intent intent=new Intent(mContext,SalesProgressActivity.class);
                intent.putExtra("month",month);
                intent.putExtra("groupId",groupId);
                intent.putExtra("groupName",groupName);
                setResult(choiceRequestCode,intent);
                finish();
                break;
            case R.id.sales_progress_choice_ll_month://选择月份
                // The picker opens at the current time, not at the month passed in; only its
                // callback changes month, so dismissing it keeps the old value.
                YmPickerDialog ymPickerDialog=new YmPickerDialog(mContext,System.currentTimeMillis());
                ymPickerDialog.setYearMonthSetListener(new YmPickerDialog.OnYearMonthSetListener() {
                    @Override
                    public void onYearMonthSet(AlertDialog dialog, long timeInMillis) {
                        month= AppUtils.formatYearMonth(timeInMillis);
                        tvMonth.setText(month);
                    }
                });
                ymPickerDialog.show();
                break;
            case R.id.sales_progress_choice_ll_group://选择组织
                Intent intent2 = new Intent(mContext, SelectDepartActivity.class);
                intent2.putExtra("flag",36);
                startActivityForResult(intent2, choiceRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_progress_choice;
    }

}
