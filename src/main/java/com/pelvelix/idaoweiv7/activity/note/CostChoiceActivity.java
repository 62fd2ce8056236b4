/*
 * Shows a filter screen for a cost list with four settings: one of three types or all, a start
 * date, an end date and a customer. The screen starts from the extras of the launching intent.
 * initData reads those extras into the ButterKnife-bound views, routes every clickable view to
 * onClick through ActivityClickListener, and marks the incoming type. Confirm sends back what is
 * currently on screen with flag 1, and the all button sends back cleared values with flag 0. Both
 * use result code 11 and finish. The customer is picked in VisitCustomerListActivity and arrives
 * through onActivityResult.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class CostChoiceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.cost_choice_tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.cost_choice_tv_all)
    TextView tvAll;
    @BindView(R.id.cost_choice_iv_payout)
    ImageView ivPayout;
    @BindView(R.id.cost_choice_ll_payout)
    LinearLayout llPayout;
    @BindView(R.id.cost_choice_iv_income)
    ImageView ivIncome;
    @BindView(R.id.cost_choice_ll_income)
    LinearLayout llIncome;
    @BindView(R.id.cost_choice_iv_out)
    ImageView ivOut;
    @BindView(R.id.cost_choice_ll_out)
    LinearLayout llOut;
    @BindView(R.id.cost_choice_tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.cost_choice_ll_startTime)
    LinearLayout llStartTime;
    @BindView(R.id.cost_choice_tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.cost_choice_ll_endTime)
    LinearLayout llEndTime;
    @BindView(R.id.cost_choice_tv_customer)
    TextView tvCustomer;
    /**
     * Also returned as the choiceFlag extra on confirm; any value outside 1–3 marks no row, so -1
     * shows no check icon at all.
     */
    private int choiceFlag = -1;//-1:全部，1、2、3 分别对应 ivPayout、ivIncome、ivOut
    /**
     * Kept apart from tvCustomer, which shows only the name. It comes from the intent or from the
     * picker's reply and stays null if neither supplied it.
     */
    private String customerId;

    /**
     * Stores current in choiceFlag and leaves at most one check icon visible: all three are hidden
     * first, then only the match is shown. For example, 2 shows ivIncome, while -1 or any other
     * value leaves all three hidden.
     */
    private void updateChoiceIcons(int current) {
        choiceFlag = current;
        ivPayout.setVisibility(View.GONE);
        ivIncome.setVisibility(View.GONE);
        ivOut.setVisibility(View.GONE);
        switch (current) {
            case 1:
                ivPayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivIncome.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivOut.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.choice_title);
        tvConfirm.setText(R.string.confirm);
        // Falls back to -1 when the caller sent no choiceFlag, so no type row starts checked.
        choiceFlag = getIntent().getIntExtra("choiceFlag", -1);
        tvStartTime.setText(getIntent().getStringExtra("startTime"));
        tvEndTime.setText(getIntent().getStringExtra("endTime"));
        customerId = getIntent().getStringExtra("customerId");
        tvCustomer.setText(getIntent().getStringExtra("customerName"));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvAll.setOnClickListener(new ActivityClickListener(this));
        llPayout.setOnClickListener(new ActivityClickListener(this));
        llIncome.setOnClickListener(new ActivityClickListener(this));
        llOut.setOnClickListener(new ActivityClickListener(this));
        llStartTime.setOnClickListener(new ActivityClickListener(this));
        llEndTime.setOnClickListener(new ActivityClickListener(this));
        tvCustomer.setOnClickListener(new ActivityClickListener(this));
        // Runs after the extra is read so the icons match the incoming choice; it also writes the
        // same value back into choiceFlag.
        updateChoiceIcons(choiceFlag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cost_choice;
    }

    @Override
    protected void initView() {
        // initData reads and writes the bound fields, so this bind has to have run before it.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * Serves both as the request code for the customer picker and as the result code this screen
     * hands back to its caller.
     */
    private final int requestCode = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply carrying data is taken as a new customer, and resultCode is not checked. The
        // id is read from the customerID extra, while the name is read from customerName.
        if (requestCode == this.requestCode && data != null) {
            customerId = data.getStringExtra("customerID");
            tvCustomer.setText(data.getStringExtra("customerName"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Sends what the screen shows, not what was received: dates and the customer name are
            // read back from the TextViews, and only the id comes from the field.
            case R.id.cost_choice_tv_confirm:
                intent = new Intent(mContext, CostListActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("choiceFlag", choiceFlag);
                intent.putExtra("startTime", tvStartTime.getText().toString());
                intent.putExtra("endTime", tvEndTime.getText().toString());
                intent.putExtra("customerId", customerId);
                intent.putExtra("customerName", tvCustomer.getText().toString());
                setResult(this.requestCode, intent);
                finish();
                break;
            // Resets every filter: choiceFlag -1, empty strings for dates and customer, and flag 0
            // instead of 1.
            case R.id.cost_choice_tv_all:
                intent = new Intent(mContext, CostListActivity.class);
                intent.putExtra("choiceFlag", -1);
                intent.putExtra("flag", 0);
                intent.putExtra("startTime", "");
                intent.putExtra("endTime", "");
                intent.putExtra("customerId", "");
                intent.putExtra("customerName", "");
                setResult(this.requestCode, intent);
                finish();
                break;
            case R.id.cost_choice_ll_payout:
                // Skips the redraw when the tapped type is already checked, so tapping it again
                // keeps it selected rather than clearing it.
                if (choiceFlag != 1) {
                    updateChoiceIcons(1);
                }
                break;
            case R.id.cost_choice_ll_income:
                if (choiceFlag != 2) {
                    updateChoiceIcons(2);
                }
                break;
            case R.id.cost_choice_ll_out:
                if (choiceFlag != 3) {
                    updateChoiceIcons(3);
                }
                break;
            case R.id.cost_choice_ll_startTime:
                // Opens on the current time, not on the date already shown. The picked millis are
                // formatted by AppUtils.formatDate straight into the TextView.
                YmdPickerDialog startDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                startDialog.setDateSetListener((dialog, millis) -> tvStartTime.setText(AppUtils.formatDate(millis)));
                startDialog.show();
                break;
            case R.id.cost_choice_ll_endTime:
                YmdPickerDialog endDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                endDialog.setDateSetListener((dialog, millis) -> tvEndTime.setText(AppUtils.formatDate(millis)));
                endDialog.show();
                break;
            case R.id.cost_choice_tv_customer:
                intent = new Intent(mContext, VisitCustomerListActivity.class);
                // The value 24 is passed to the customer list as it stands. Its reply comes back
                // to onActivityResult under request code 11.
                intent.putExtra("flag", 24);
                startActivityForResult(intent, this.requestCode);
                break;
            case R.id.include_topbar_tv_back:
                // Finishes without setResult, so the caller receives no new filter values.
                finish();
                break;
        }
    }
}
