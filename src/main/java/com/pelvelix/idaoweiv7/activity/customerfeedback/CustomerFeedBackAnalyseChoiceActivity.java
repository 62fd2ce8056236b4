/*
 * Lets the user pick a report type and a year and returns both to the caller. initData reads the
 * incoming choiceType and choiceData, shows the year, prepares the check icon and marks the
 * current type. Tapping a type sets choiceType and moves the icon through refreshTypeIcons. The
 * year row opens a YearPickerDialog that updates choiceYear. Confirm puts both values in
 * resultIntent and finishes with result code 11, while back finishes without a result.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

public class CustomerFeedBackAnalyseChoiceActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.customer_feedback_analyse_choice_tv_month)
    TextView tvMonth;
    @BindView(R.id.customer_feedback_analyse_choice_tv_customer)
    TextView tvCustomer;
    @BindView(R.id.customer_feedback_analyse_choice_tv_person)
    TextView tvPerson;
    @BindView(R.id.customer_feedback_analyse_choice_tv_year)
    TextView tvYear;
    @BindView(R.id.customer_feedback_analyse_choice_ll_type)
    LinearLayout llType;

    /**
     * Uses the same values as the report screen's analyseType: 0 month, 1 customer, 2 person.
     */
    private int choiceType;
    private String choiceYear;

    private Intent resultIntent;
    private Drawable checkedIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_feedback_analyse_choice;
    }

    @Override
    protected void initData() {
        choiceType = getIntent().getIntExtra("choiceType", 0);
        // Null when the caller sent no year; the label is then shown empty.
        choiceYear = getIntent().getStringExtra("choiceData");
        tvTitle.setText(R.string.choice_title);
        tvRightButton.setText(R.string.confirm);
        tvYear.setText(choiceYear);
        // Created once and filled only when the user confirms.
        resultIntent = new Intent();
        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
        // setCompoundDrawables draws the drawable with its own bounds, so without this call the
        // icon would have zero size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        // Marks the type passed in, so the screen opens with that label checked.
        refreshTypeIcons();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //设置状态栏背景色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);

        // 客户反馈分析
        int uType = mSharedPreferencesHelper.getInt("u_type");
        // User types 2 and 3 only see their own report, so the type list is hidden and only the
        // year can be changed.
        if (uType == 2
                || uType == 3) {
            llType.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,
            R.id.customer_feedback_analyse_choice_tv_month, R.id.customer_feedback_analyse_choice_tv_customer,
            R.id.customer_feedback_analyse_choice_tv_person, R.id.customer_feedback_analyse_choice_ll_year})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                // No result is set, so the caller gets null data and keeps its current report.
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                resultIntent.putExtra("choiceData", choiceYear);
                resultIntent.putExtra("choiceType", choiceType);
                // The caller checks only its request code and whether data is present, not this
                // result code.
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.customer_feedback_analyse_choice_tv_month:
                choiceType = 0;
                refreshTypeIcons();
                break;
            case R.id.customer_feedback_analyse_choice_tv_customer:
                choiceType = 1;
                refreshTypeIcons();
                break;
            case R.id.customer_feedback_analyse_choice_tv_person:
                choiceType = 2;
                refreshTypeIcons();
                break;
            case R.id.customer_feedback_analyse_choice_ll_year:
                // The picker starts from the current time, not from the year already shown.
                YearPickerDialog dialog = new YearPickerDialog(context, System.currentTimeMillis());
                dialog.setOnYearSetListener((view1, year) -> {
                    // The new year is only kept here; it reaches the caller when the user
                    // confirms.
                    choiceYear = AppUtils.formatYear(year);
                    tvYear.setText(choiceYear);
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新选择标签状态
     */
    private void refreshTypeIcons() {
        // Exactly one of the three labels shows the check icon; any other value leaves all three
        // as they are.
        switch (choiceType) {
            case 0:
                tvMonth.setCompoundDrawables(null, null, checkedIcon, null);
                tvCustomer.setCompoundDrawables(null, null, null, null);
                tvPerson.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                tvMonth.setCompoundDrawables(null, null, null, null);
                tvCustomer.setCompoundDrawables(null, null, checkedIcon, null);
                tvPerson.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                tvMonth.setCompoundDrawables(null, null, null, null);
                tvCustomer.setCompoundDrawables(null, null, null, null);
                tvPerson.setCompoundDrawables(null, null, checkedIcon, null);
                break;
            default:
                break;
        }
    }
}
