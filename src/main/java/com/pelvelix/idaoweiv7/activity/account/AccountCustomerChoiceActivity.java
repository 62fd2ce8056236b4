/*
 * Lets the user pick which customers the account customer list shows and returns that choice in a
 * choiceFlag extra. The options all, new deposit, new withdrawal, new contract and new order put
 * 0, 3, 4, 5 or 6 into resultIntent, set result code 11 and finish. The department and employee
 * options instead start SelectDepartActivity or SelectPersonActivity with fixed flags and do not
 * finish this screen. A public static currentInstance refers to the open screen from initView
 * until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * @ClassName:AccountCustomerChoiceActivity
 * @Description: 账户客户列表选择
 */
public class AccountCustomerChoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView backText;
    private TextView allText;
    private TextView groupText;
    private TextView personText;
    private TextView newInputText;
    private TextView newOutText;
    private TextView contractText;
    private TextView orderText;

    /**
     * Built once in initData and reused for every choice. Its extras are what the caller reads;
     * the component it names plays no part in returning the result.
     */
    private Intent resultIntent;

    /**
     * Public static reference to the open screen, set in initView and cleared in onDestroy, so it
     * is null whenever this screen is not alive.
     */
    public static AccountCustomerChoiceActivity currentInstance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_customer_choice;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        currentInstance = this;

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        allText = (TextView) findView(R.id.account_customer_choice_tv_all);
        groupText = (TextView) findView(R.id.account_customer_choice_tv_group);
        personText = (TextView) findView(R.id.account_customer_choice_tv_person);
        newInputText = (TextView) findView(R.id.account_customer_choice_tv_newinput);
        newOutText = (TextView) findView(R.id.account_customer_choice_tv_newout);
        contractText = (TextView) findView(R.id.account_customer_choice_tv_contract);
        orderText = (TextView) findView(R.id.account_customer_choice_tv_order);

        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        allText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        groupText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        personText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        newInputText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        newOutText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        contractText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
        orderText.setOnClickListener(new ActivityClickListener(AccountCustomerChoiceActivity.this));
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.choice_title);

        // The same intent gets a new choiceFlag on each choice, overwriting the previous value
        // before it is returned.
        resultIntent = new Intent(mContext, AccountCustomerActivity.class);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // Back finishes without calling setResult, so the caller gets no data and its data
                // != null check skips reloading.
                finish();
                break;
            case R.id.account_customer_choice_tv_all:// 全部
                resultIntent.putExtra("choiceFlag", 0);
                // Result code 11 is sent with every choice. The list screen checks only its
                // request code and the extras, not this code.
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.account_customer_choice_tv_group:// 按部门
                // Starts the department picker with flag 26 using plain startActivity, so nothing
                // comes back to this screen through onActivityResult and this screen stays open.
                intent = new Intent(mContext, SelectDepartActivity.class);
                intent.putExtra("flag", 26);
                mContext.startActivity(intent);
                break;
            case R.id.account_customer_choice_tv_person:// 按员工
                intent = new Intent(mContext, SelectPersonActivity.class);
                // Starts the employee picker with flag 45 using plain startActivity. As with
                // departments, this screen neither finishes nor sets a result here.
                intent.putExtra("flag", 45);
                mContext.startActivity(intent);// 选择人员
                break;
            case R.id.account_customer_choice_tv_newinput:// 新入金
                resultIntent.putExtra("choiceFlag", 3);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.account_customer_choice_tv_newout:// 新出金
                resultIntent.putExtra("choiceFlag", 4);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.account_customer_choice_tv_contract:// 新合同
                resultIntent.putExtra("choiceFlag", 5);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.account_customer_choice_tv_order:// 新订单
                resultIntent.putExtra("choiceFlag", 6);
                setResult(11,resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference on destroy stops it from pointing at a finished screen.
        currentInstance = null;
        super.onDestroy();
    }
}
