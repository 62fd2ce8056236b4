/*
 * Filter screen for the contract list, where each option either returns a choice at once or opens
 * another selection screen. The direct options and the four month options put a choiceFlag on
 * resultIntent, plus a choiceData string for months, then set result code 11 and finish. The
 * customer, type, status, subordinate-user and department options start other activities without
 * waiting for a result. flag from the launching intent selects own contracts (0) or subordinates'
 * (1), and only with 1 are the three subordinate filters shown and given listeners. instance
 * points to the running screen from initData until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

/**
 * 描    述：合同列表筛选页面
 */
public class SalesContractChoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText; // 标题栏
    private TextView personLine; // 下属用户下滑线
    private TextView rankLine; // 下属职级下滑线
    private TextView groupLine; // 下属部门下滑线
    private TextView billingText; // 开票筛选
    private TextView backText; // 返回
    private TextView allText; // 所有合同
    private TextView loadPayText; // 收款筛选
    private TextView signDateText; // 签订时间
    private TextView startDateText; // 开始时间
    private TextView endDateText; // 结束时间
    private TextView createDateText; // 创建时间
    private TextView customerText; // 客户
    private TextView typeText; // 合同类型
    private TextView statusText; // 合同状态
    private TextView latestFollowText; // 最新跟进
    private TextView ownHandleText; // 我可处理
    private TextView newReplyText; // 最新回复
    private TextView personText; // 下属用户
    private TextView rankText; // 下属职级
    private TextView groupText; // 下属部门

    /**
     * 0 for own contracts, 1 for subordinates', read from the intent with 0 as the default; it
     * also selects the flag passed to the customer list.
     */
    private int flag;
    /**
     * Created once in initData and reused by every returning option; it carries the choice back
     * through setResult and is never started itself.
     */
    private Intent resultIntent;

    /**
     * Static reference set in initData and cleared in onDestroy, so it is null when no such screen
     * is live.
     */
    public static SalesContractChoiceActivity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_contract_choice;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        personLine = (TextView) findViewById(R.id.sales_contract_choice_tv_person_line);
        rankLine = (TextView) findViewById(R.id.sales_contract_choice_tv_rank_line);
        groupLine = (TextView) findViewById(R.id.sales_contract_choice_tv_group_line);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        allText = (TextView) findViewById(R.id.sales_contract_choice_tv_all);
        loadPayText = (TextView) findViewById(R.id.sales_contract_choice_tv_loadpay);
        signDateText = (TextView) findViewById(R.id.sales_contract_choice_tv_signdate);
        startDateText = (TextView) findViewById(R.id.sales_contract_choice_tv_startdate);
        endDateText = (TextView) findViewById(R.id.sales_contract_choice_tv_enddate);
        createDateText = (TextView) findViewById(R.id.sales_contract_choice_tv_createdate);
        customerText = (TextView) findViewById(R.id.sales_contract_choice_tv_customer);
        typeText = (TextView) findViewById(R.id.sales_contract_choice_tv_type);
        statusText = (TextView) findViewById(R.id.sales_contract_choice_tv_status);
        latestFollowText = (TextView) findViewById(R.id.sales_contract_choice_tv_latest_follow);
        ownHandleText = (TextView) findViewById(R.id.sales_contract_choice_tv_ownhandle);
        newReplyText = (TextView) findViewById(R.id.sales_contract_choice_tv_newreply);
        personText = (TextView) findViewById(R.id.sales_contract_choice_tv_person);
        rankText = (TextView) findViewById(R.id.sales_contract_choice_tv_rank);
        groupText = (TextView) findViewById(R.id.sales_contract_choice_tv_group);
        billingText = (TextView) findViewById(R.id.sales_contract_choice_tv_billing);

        titleText.setText(R.string.sales_contract_choice_title);
    }

    @Override
    protected void initData() {
        instance = this;
        resultIntent = new Intent(context, SalesContractListActivity.class);
        flag = getIntent().getIntExtra("flag", 0); // 0查看自己的 1查看下属

        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        allText.setOnClickListener(new ActivityClickListener(this));
        loadPayText.setOnClickListener(new ActivityClickListener(this));
        signDateText.setOnClickListener(new ActivityClickListener(this));
        startDateText.setOnClickListener(new ActivityClickListener(this));
        endDateText.setOnClickListener(new ActivityClickListener(this));
        createDateText.setOnClickListener(new ActivityClickListener(this));
        customerText.setOnClickListener(new ActivityClickListener(this));
        statusText.setOnClickListener(new ActivityClickListener(this));
        typeText.setOnClickListener(new ActivityClickListener(this));
        latestFollowText.setOnClickListener(new ActivityClickListener(this));
        newReplyText.setOnClickListener(new ActivityClickListener(this));
        billingText.setOnClickListener(new ActivityClickListener(this));
        ownHandleText.setOnClickListener(new ActivityClickListener(this));

        // 查看下属展示控件，查看自己隐藏控件
        if (flag == 1) {
            personLine.setVisibility(View.VISIBLE);
            rankLine.setVisibility(View.VISIBLE);
            groupLine.setVisibility(View.VISIBLE);

            personText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.VISIBLE);
            groupText.setVisibility(View.VISIBLE);
            // Listeners are attached only in this branch, so with flag 0 these three views never
            // react to taps.
            personText.setOnClickListener(new ActivityClickListener(this));
            rankText.setOnClickListener(new ActivityClickListener(this));
            groupText.setOnClickListener(new ActivityClickListener(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back finishes without setResult, so the caller receives the default cancelled result
            // and no choiceFlag.
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.sales_contract_choice_tv_all:
                // Every returning option uses result code 11 with a choiceFlag: 0 all, 1
                // collections, 2 to 5 the sign, start, end and create month, 9 latest follow-up,
                // 10 own handle, 11 new reply, 13 rank and 20 billing.
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.sales_contract_choice_tv_loadpay:
                resultIntent.putExtra("choiceFlag", 1);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.sales_contract_choice_tv_signdate:
                // The picker opens at the current time, and only its confirm listener sets
                // choiceFlag 2 and the formatted month in choiceData before returning; the other
                // month options differ only in choiceFlag.
                YmPickerDialog ymPickerDialog1 = new YmPickerDialog(context, System.currentTimeMillis());
                ymPickerDialog1.setYearMonthSetListener((dialog, timestamp) -> {
                    resultIntent.putExtra("choiceFlag", 2);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(timestamp));
                    setResult(11, resultIntent);
                    finish();
                });
                ymPickerDialog1.show();
                break;
            case R.id.sales_contract_choice_tv_startdate:
                YmPickerDialog ymPickerDialog2 = new YmPickerDialog(context, System.currentTimeMillis());
                ymPickerDialog2.setYearMonthSetListener((dialog, timestamp) -> {
                    resultIntent.putExtra("choiceFlag", 3);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(timestamp));
                    setResult(11, resultIntent);
                    finish();
                });
                ymPickerDialog2.show();
                break;
            case R.id.sales_contract_choice_tv_enddate:
                YmPickerDialog ymPickerDialog3 = new YmPickerDialog(context, System.currentTimeMillis());
                ymPickerDialog3.setYearMonthSetListener((dialog, timestamp) -> {
                    resultIntent.putExtra("choiceFlag", 4);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(timestamp));
                    setResult(11, resultIntent);
                    finish();
                });
                ymPickerDialog3.show();
                break;
            case R.id.sales_contract_choice_tv_createdate:
                YmPickerDialog ymPickerDialog4 = new YmPickerDialog(context, System.currentTimeMillis());
                ymPickerDialog4.setYearMonthSetListener((dialog, timestamp) -> {
                    resultIntent.putExtra("choiceFlag", 5);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(timestamp));
                    setResult(11, resultIntent);
                    finish();
                });
                ymPickerDialog4.show();
                break;
            case R.id.sales_contract_choice_tv_customer:
                // Opens the customer list for own customers (flag 9) or subordinates' customers
                // (flag 10), using startActivity, so no result comes back to this screen.
                Intent customerIntent = new Intent(context, VisitCustomerListActivity.class);
                if (flag == 0) {
                    customerIntent.putExtra("flag", 9); // flag 9:查看自己客户
                } else {
                    customerIntent.putExtra("flag", 10); // flag 10:查看下属客户
                }
                context.startActivity(customerIntent);
                break;
            case R.id.sales_contract_choice_tv_type:
                Intent typeIntent = new Intent(context, SelectStatusActivity.class);
                // Contract types are chosen in SelectStatusActivity under flag 39, launched
                // without a request code.
                typeIntent.putExtra("flag", 39);
                context.startActivity(typeIntent);
                break;
            case R.id.sales_contract_choice_tv_status:
                Intent statusIntent = new Intent(context, SelectContractPayTypeActivity.class);
                // Contract status is chosen in SelectContractPayTypeActivity under flag 1,
                // launched the same way.
                statusIntent.putExtra("flag", 1);
                context.startActivity(statusIntent);
                break;
            case R.id.sales_contract_choice_tv_latest_follow:
                resultIntent.putExtra("choiceFlag", 9);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.sales_contract_choice_tv_ownhandle:
                resultIntent.putExtra("choiceFlag", 10);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.sales_contract_choice_tv_newreply:
                resultIntent.putExtra("choiceFlag", 11);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.sales_contract_choice_tv_person:
                // The subordinate user is chosen in SelectPersonActivity with flag 22, while rank
                // below returns at once with choiceFlag 13.
                Intent personIntent = new Intent(context, SelectPersonActivity.class);
                personIntent.putExtra("flag", 22);
                context.startActivity(personIntent);
                break;
            case R.id.sales_contract_choice_tv_rank:
                resultIntent.putExtra("choiceFlag", 13);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.sales_contract_choice_tv_group:
                Intent groupIntent = new Intent(context, SelectDepartActivity.class);
                // Departments are chosen in SelectDepartActivity with flag 13, again without a
                // request code.
                groupIntent.putExtra("flag", 13);
                context.startActivity(groupIntent);
                break;
            case R.id.sales_contract_choice_tv_billing:
                resultIntent.putExtra("choiceFlag", 20);
                setResult(11, resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field no longer refers to a destroyed activity.
        instance = null;
        super.onDestroy();
    }

}
