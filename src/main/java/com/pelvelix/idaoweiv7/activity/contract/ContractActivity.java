/*
 * Hosts a three-tab contract screen. Tapping a bottom bar starts a child activity through the
 * local activity manager and puts that child's window decor view inside the body layout. The tab
 * icons and label colours then switch to mark the selected tab. Leaving through the home bar or
 * the back key finishes this screen with result code 11 and a "model" extra of "59". initView must
 * run before initData, because selectTab reads the bound views and the manager field that initView
 * fills.
 */
package com.pelvelix.idaoweiv7.activity.contract;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseGroupActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 合同主界面
 */
public class ContractActivity extends BaseGroupActivity implements View.OnClickListener {
    // 将要启动界面的窗口管理器
    private LocalActivityManager localActivityManager;

    /**
     * Holds one child window's decor view at a time, and is emptied before each new one is added.
     */
    @BindView(R.id.contract_body) LinearLayout llBody;
    @BindView(R.id.contract_ll_home) LinearLayout llHome; //返回首页
    @BindView(R.id.contract_iv_target) ImageView ivTarget; //销售指标
    @BindView(R.id.contract_tv_target) TextView tvTarget;
    @BindView(R.id.contract_ll_target) LinearLayout llTarget;
    @BindView(R.id.contract_iv_contract) ImageView ivContract; //销售合同
    @BindView(R.id.contract_tv_contract) TextView tvContract;
    @BindView(R.id.contract_ll_contract) LinearLayout llContract;
    @BindView(R.id.contract_iv_analyse) ImageView ivAnalyse; //销售分析
    @BindView(R.id.contract_tv_analyse) TextView tvAnalyse;
    @BindView(R.id.contract_ll_analyse) LinearLayout llAnalyse;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract;
    }

    @Override
    protected void initView() {
        // Binding must come first, since every view field below stays null until this call fills
        // it.
        ButterKnife.bind(this);

        // 着色状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // Cached here for showActivity and showActivityWithFlag; a selectTab call before this line
        // would dereference null.
        localActivityManager = getLocalActivityManager();
        // Each bar gets its own wrapper around this activity; the ids it can receive are the ones
        // handled by the switch in onClick.
        llHome.setOnClickListener(new ActivityClickListener(this));
        llTarget.setOnClickListener(new ActivityClickListener(this));
        llContract.setOnClickListener(new ActivityClickListener(this));
        llAnalyse.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Starts on the sales target tab (index 0), so the body holds a child view once start-up
        // is done.
        selectTab(0);
    }

    /**
     * Builds a result intent aimed at MainActivity with "model" as the string "59" and sets result
     * code 11 before finishing. The slide animation is set right after finish so it applies to
     * this exit.
     */
    public void goBackHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(59));
        setResult(11,intent);

        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the home bar, so the caller gets result code 11
        // rather than the default cancelled result.
        goBackHome();
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and do nothing.
        switch (view.getId()){
            case R.id.contract_ll_home:
                goBackHome();
                break;
            case R.id.contract_ll_target://销售指标
                selectTab(0);
                break;
            case R.id.contract_ll_contract://销售合同
                selectTab(1);
                break;
            case R.id.contract_ll_analyse://销售分析
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Maps 0, 1 and 2 to the target list, the sales contract list and the analysis screen; any
     * other index changes neither the body nor the icons. Example: selectTab(1) starts
     * SalesContractListActivity with flag 12 and highlights the contract tab.
     */
    public void selectTab(int i) {
        if(i == 0){
            showActivity(ContractTargetListActivity.class);
            updateTabIcons(i);
        }else if(i == 1){
            // Only the contract tab passes an int "flag" extra, here 12, to its child.
            showActivityWithFlag(SalesContractListActivity.class, 12);
            updateTabIcons(i);
        }else if (i == 2) {
            showActivity(ContractAnalyseActivity.class);
            updateTabIcons(i);
        }
    }

    public void showActivity(Class cla) {
        // The old child's view is removed first so the body never shows two tabs at once.
        llBody.removeAllViews();
        Intent intent = new Intent(this, cla);
        // With SINGLE_TOP and the same id, the local activity manager reuses a running child of
        // that class and hands it the new intent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window subActivity = localActivityManager.startActivity(cla.getName(), intent);
        llBody.addView(subActivity.getDecorView());
    }

    /**
     * Works like showActivity but also puts the int extra "flag" on the intent before starting the
     * child.
     */
    public void showActivityWithFlag(Class cla, int flag) {
        llBody.removeAllViews();
        Intent intent = new Intent(this, cla);
        intent.putExtra("flag", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window subActivity = localActivityManager.startActivity(cla.getName(), intent);

        llBody.addView(subActivity.getDecorView());
    }

    /**
     * Each case sets all three icons and all three label colours, so the old highlight is always
     * cleared. A new tab has to be added to every case. An index outside 0 to 2 leaves everything
     * as it was.
     */
    private void updateTabIcons(int index) {
        switch (index) {
            case 0:
                ivTarget.setImageResource(R.mipmap.sales_target_press);
                ivContract.setImageResource(R.mipmap.sales_contract_normal);
                ivAnalyse.setImageResource(R.mipmap.analyse_normal);

                tvTarget.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                tvContract.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                tvAnalyse.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1:
                ivTarget.setImageResource(R.mipmap.sales_target_normal);
                ivContract.setImageResource(R.mipmap.sales_contract_press);
                ivAnalyse.setImageResource(R.mipmap.analyse_normal);

                tvTarget.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                tvContract.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                tvAnalyse.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 2:
                ivTarget.setImageResource(R.mipmap.sales_target_normal);
                ivContract.setImageResource(R.mipmap.sales_contract_normal);
                ivAnalyse.setImageResource(R.mipmap.analyse_press);

                tvTarget.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                tvContract.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                tvAnalyse.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
            default:
                break;
        }
    }
}
