/*
 * Shows the sales analysis tab, in which each of nine text entries opens a chart screen when
 * tapped. Seven entries start SalesManageTargetChartActivity with an int "flag" from 2 to 8. The
 * other two start SalesAnalyseActivity with flag 3 or 4 plus "ismanager" set to 1. The back key
 * goes to the parent, so this screen expects to run inside ContractActivity.
 */
package com.pelvelix.idaoweiv7.activity.contract;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChartActivity;

/**
 * 销售分析
 */
public class ContractAnalyseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title text of the top bar, set in initView from a string resource.
     */
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle; //标题
    @BindView(R.id.contract_analyse_tv_paydone) TextView tvPaydone; //已收款合同额
    @BindView(R.id.contract_analyse_tv_paytime) TextView tvPaytime;//合同到期回款情况
    @BindView(R.id.contract_analyse_tv_sum) TextView tvSum;
    @BindView(R.id.contract_analyse_tv_paysum) TextView tvPaysum;
    @BindView(R.id.contract_analyse_tv_customer_count) TextView tvCustomerCount;
    @BindView(R.id.contract_analyse_tv_customer_property) TextView tvCustomerProperty;
    @BindView(R.id.contract_analyse_tv_trend) TextView tvTrend;
    @BindView(R.id.contract_analyse_tv_type) TextView tvType;
    @BindView(R.id.contract_analyse_tv_status) TextView tvStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_analyse;
    }

    @Override
    protected void initView() {
        // Bind before setting the title or the listeners, since the fields are null until this
        // runs.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.contract_analyse_title_text);
        // Each of the nine entries gets its own wrapper around this activity; the ids it can
        // receive are dispatched in onClick.
        tvPaydone.setOnClickListener(new ActivityClickListener(this));
        tvPaytime.setOnClickListener(new ActivityClickListener(this));
        tvSum.setOnClickListener(new ActivityClickListener(this));
        tvPaysum.setOnClickListener(new ActivityClickListener(this));
        tvCustomerCount.setOnClickListener(new ActivityClickListener(this));
        tvCustomerProperty.setOnClickListener(new ActivityClickListener(this));
        tvTrend.setOnClickListener(new ActivityClickListener(this));
        tvType.setOnClickListener(new ActivityClickListener(this));
        tvStatus.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Left empty: the screen loads nothing at start, and every action begins in onClick.
     */
    @Override
    protected void initData() {

    }

    /**
     * Back is passed to the parent so the whole tab screen closes with its home result. The parent
     * must be a ContractActivity or the cast fails.
     */
    @Override
    public void onBackPressed() {
        ((ContractActivity)getParent()).goBackHome();
    }

    @Override
    public void onClick(View v) {
        // Both intents are built on each click, though at most one is started; the inherited
        // context is used to launch it.
        Intent intent = new Intent(context, SalesManageTargetChartActivity.class);
        Intent analyseIntent = new Intent(context,SalesAnalyseActivity.class);
        // The chart screen gets flags 2 to 8 in entry order, from paydone through trend. For
        // example, tapping the trend entry sends flag 8.
        switch (v.getId()) {
            case R.id.contract_analyse_tv_paydone:
                intent.putExtra("flag",2);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_paytime:
                intent.putExtra("flag",3);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_sum:
                intent.putExtra("flag",4);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_paysum:
                intent.putExtra("flag",5);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_customer_count:
                intent.putExtra("flag",6);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_customer_property:
                intent.putExtra("flag",7);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_trend:
                intent.putExtra("flag",8);
                context.startActivity(intent);
                break;
            case R.id.contract_analyse_tv_type:
                // These two cases reuse flag values 3 and 4 but target SalesAnalyseActivity,
                // adding "ismanager" as 1.
                analyseIntent.putExtra("flag",3);
                analyseIntent.putExtra("ismanager", 1);
                context.startActivity(analyseIntent);
                break;
            case R.id.contract_analyse_tv_status:
                analyseIntent.putExtra("flag",4);
                analyseIntent.putExtra("ismanager", 1);
                context.startActivity(analyseIntent);
                break;
            // Any other id starts nothing.
            default:
                break;
        }
    }
}
