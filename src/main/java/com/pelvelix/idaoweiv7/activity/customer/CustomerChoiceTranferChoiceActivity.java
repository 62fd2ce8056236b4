/*
 * Collects an allot filter made of a start date, an end date and an operator, and hands it back
 * through the customer filter screen. initData sets the defaults. The operator is picked in
 * SelectPersonActivity and returned to onActivityResult, and the dates come from YmdPickerDialog.
 * On confirm, the date check runs first. The values are then set on
 * CustomerChoiceActivity.activeInstance as result code 11 with choiceFlag 9. Finally that screen,
 * every registered activity of the same component, and this one are finished.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

public class CustomerChoiceTranferChoiceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back) TextView tvBack;
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button) TextView tvConfirm;
    @BindView(R.id.customer_choice_transfer_choice_tv_startdate) TextView tvStartdate;
    @BindView(R.id.customer_choice_transfer_choice_ll_startdate) LinearLayout llStartdate;
    @BindView(R.id.customer_choice_transfer_choice_tv_enddate) TextView tvEnddate;
    @BindView(R.id.customer_choice_transfer_choice_ll_enddate) LinearLayout llEnddate;
    @BindView(R.id.customer_choice_transfer_choice_tv_operator) TextView tvOperator;
    @BindView(R.id.customer_choice_transfer_choice_ll_operator) LinearLayout llOperator;

    /**
     * Request code for the operator picker; onActivityResult handles only this code itself and
     * passes others to the superclass.
     */
    private final int choiceRequestCode = 11;
    /**
     * userId "-1" goes with the "all" label until a person is picked; onActivityResult replaces
     * both together.
     */
    private String userId, userName;

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.customer_choice_allot);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llStartdate.setOnClickListener(new ActivityClickListener(this));
        llEnddate.setOnClickListener(new ActivityClickListener(this));
        llOperator.setOnClickListener(new ActivityClickListener(this));
        // The start date defaults to the first day of the current month, built by appending "-01"
        // to AppUtils.getYearMonth(); the end date defaults to today.
        tvStartdate.setText(AppUtils.getYearMonth() + "-01");
        tvEnddate.setText(AppUtils.getToday());
        tvOperator.setText(R.string.all);
        userId = "-1";
        userName = context.getString(R.string.all);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);//通知栏所需颜色
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_choice_transfer_choice;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data under this request code overwrites both
        // fields, and a missing extra makes the field null.
        if (requestCode == choiceRequestCode && data != null) {
            userId = data.getStringExtra("user_id");
            userName = data.getStringExtra("name");
            tvOperator.setText(userName);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                this.finish();
                break;
            case R.id.customer_choice_transfer_choice_ll_startdate:
                // Each picker opens at the current time, not at the date already shown, and writes
                // its pick back as text through AppUtils.formatDate.
                YmdPickerDialog start = new YmdPickerDialog(context, System.currentTimeMillis());
                start.setDateSetListener((dialog, millisSeconds) -> tvStartdate.setText(AppUtils.formatDate(millisSeconds)));
                start.show();
                break;
            case R.id.customer_choice_transfer_choice_ll_enddate:
                YmdPickerDialog end = new YmdPickerDialog(context, System.currentTimeMillis());
                end.setDateSetListener((dialog, millisSeconds) -> tvEnddate.setText(AppUtils.formatDate(millisSeconds)));
                end.show();
                break;
            case R.id.customer_choice_transfer_choice_ll_operator:
                Intent userIntent = new Intent(context, SelectPersonActivity.class);
                userIntent.putExtra("flag", 50);
                startActivityForResult(userIntent, choiceRequestCode);
                break;
            case R.id.include_topbar_tv_right_button:
                // When AppUtils.isDateEarlier returns true for the start and end texts, a notice
                // toast is shown and the screen stays open with nothing sent.
                if (AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the filter screen has been destroyed, confirm does nothing and this screen
                // stays open.
                if (CustomerChoiceActivity.activeInstance != null) {
                    Intent intent = new Intent();
                    intent.putExtra("choiceFlag",9);
                    intent.putExtra("userId", userId);
                    intent.putExtra("startDate", tvStartdate.getText().toString());
                    intent.putExtra("endDate", tvEnddate.getText().toString());
                    // The result is set on the filter screen, not on this one, so it reaches
                    // whoever started the filter screen; userId is "-1" when no operator was
                    // chosen.
                    CustomerChoiceActivity.activeInstance.setResult(11,intent);
                    List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
                    // Finishes every registered activity with the filter screen's component, which
                    // also covers older filter instances still in the application's list.
                    for (int i=0;i<activities.size();i++) {
                        if (CustomerChoiceActivity.activeInstance.getComponentName().equals(activities.get(i).getComponentName())) {
                            activities.get(i).finish();
                        }
                    }
                    CustomerChoiceActivity.activeInstance.finish();
                    this.finish();
                }
                break;
        }
    }
}
