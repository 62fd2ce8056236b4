/*
 * Lets the user pick the filter for the target trend chart. Most picks return directly with
 * setResult(11) and a "choiceFlag": 0 all, 1 all departments, 2 all persons, 5 month and 6 year,
 * the last two with "choiceData". Choosing a single department or person opens
 * SelectDepartActivity (flag 15) or SelectPersonActivity (flag 40) with plain startActivity, so no
 * result from them comes back here. The static instance field is set in initView and cleared in
 * onDestroy, so it points at this activity only while it is alive. The layout comes from
 * getLayoutId, views are bound in initView, and initData has nothing to load.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

/*
 * 描述：目标趋势选择的界面
 *
 */
public class SalesManageTargetTrendsChoiceActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView backButton;
    private TextView allText;
    private TextView allDepartText;
    private TextView allPersonText;
    private TextView departText;
    private TextView personText;
    private TextView monthText;
    private TextView yearText;

    /**
     * Static handle to the live screen, null after onDestroy, so any reader of it has to check for
     * null.
     */
    public static SalesManageTargetTrendsChoiceActivity instance;
    /**
     * Built in initView and shared by all direct-return options. Each of them finishes right after
     * setting the result.
     */
    private Intent resultIntent;

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // Published before the views are bound, so the handle exists as soon as initView starts.
        instance = this;

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        allText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_all);
        allDepartText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_all_depart);
        allPersonText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_all_person);
        departText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_depart);
        personText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_person);
        monthText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_month);
        yearText = (TextView) findView(R.id.salesmanage_target_trends_choice_tv_year);

        // mContext is used here and for the pickers and child screens. The intent is only handed
        // to setResult, never started.
        resultIntent = new Intent(mContext, SalesManageTargetChartActivity.class);

        titleText.setText(R.string.choice_title);

        backButton.setOnClickListener(new ActivityClickListener(this));
        backButton.setVisibility(View.VISIBLE);
        allText.setOnClickListener(new ActivityClickListener(this));
        allDepartText.setOnClickListener(new ActivityClickListener(this));
        allPersonText.setOnClickListener(new ActivityClickListener(this));
        departText.setOnClickListener(new ActivityClickListener(this));
        personText.setOnClickListener(new ActivityClickListener(this));
        monthText.setOnClickListener(new ActivityClickListener(this));
        yearText.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Flags 3 and 4 are never set in this class: the single-department and single-person paths
        // leave through other screens instead.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.salesmanage_target_trends_choice_tv_all:
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.salesmanage_target_trends_choice_tv_all_depart:
                resultIntent.putExtra("choiceFlag", 1);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.salesmanage_target_trends_choice_tv_all_person:
                resultIntent.putExtra("choiceFlag", 2);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.salesmanage_target_trends_choice_tv_depart:
                // Started without a request code, so this activity's onActivityResult never sees
                // the department choice. The "flag" value 15 is read by the target screen.
                Intent departIntent = new Intent(mContext, SelectDepartActivity.class);
                departIntent.putExtra("flag", 15);
                mContext.startActivity(departIntent);
                break;
            case R.id.salesmanage_target_trends_choice_tv_person:
                Intent personIntent = new Intent(mContext, SelectPersonActivity.class);
                // Same pattern as the department option, with flag 40 for the person picker.
                personIntent.putExtra("flag", 40);
                mContext.startActivity(personIntent);
                break;
            case R.id.salesmanage_target_trends_choice_tv_month:
                // The picker starts at the current time. Cancelling it leaves this screen open
                // with no result set.
                YmPickerDialog yearMonthDialog = new YmPickerDialog(mContext, System.currentTimeMillis());
                yearMonthDialog.setYearMonthSetListener((dialog, date) -> {
                    resultIntent.putExtra("choiceFlag", 5);
                    resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(date));
                    setResult(11, resultIntent);
                    finish();
                });
                yearMonthDialog.show();
                break;
            case R.id.salesmanage_target_trends_choice_tv_year:
                YearPickerDialog yearDialog = new YearPickerDialog(mContext, System.currentTimeMillis());
                yearDialog.setOnYearSetListener((dialog, date) -> {
                    // Year uses flag 6 here, while the ranking choice screen uses 3 for year, so
                    // each chart reads the flags of its own choice screen.
                    resultIntent.putExtra("choiceFlag", 6);
                    resultIntent.putExtra("choiceData", AppUtils.formatYear(date));
                    setResult(11, resultIntent);
                    finish();
                });
                yearDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static field does not keep a destroyed activity
        // reachable.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salesmanage_target_trends_choice;
    }

    /**
     * Nothing to load: the screen only shows fixed options.
     */
    @Override
    protected void initData() {

    }
}
