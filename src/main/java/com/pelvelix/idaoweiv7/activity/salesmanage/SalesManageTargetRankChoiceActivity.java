/*
 * Lets the user pick how the target ranking is filtered and hands the choice back to the caller
 * with result code 11. Each pick stores a "choiceFlag" on the shared resultIntent: 0 for
 * department, 1 for person, 2 for month, 3 for year and 4 for quarter. The month, year and quarter
 * picks also store a "choiceData" string. onCreate binds the views and sends every option's clicks
 * to onClick. The department and person options finish at once, while the date options open picker
 * dialogs whose callbacks set the result and finish.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：目标排名选择界面
 *
 */
public class SalesManageTargetRankChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, and used as the context for dialogs, string lookups and
     * the result intent.
     */
    private Context context;

    private TextView titleText;
    private TextView backButton;
    private TextView departText;
    private TextView personText;
    private TextView monthText;
    private TextView yearText;
    private TextView seasonText;

    /**
     * Created once in onCreate and shared by every option. A dialog that is dismissed and later
     * replaced by another pick reuses the same intent, so the later putExtra calls overwrite
     * "choiceFlag" and "choiceData".
     */
    private Intent resultIntent;

    @Override
    public void onClick(View v) {
        // Only the date pickers delay the result: their listeners finish the activity, so just
        // dismissing a picker leaves this screen open.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // No setResult is called here, so the caller gets Android's default cancelled
                // result.
                finish();
                break;
            case R.id.salesmanage_chart_rank_choice_tv_depart:
                // Department ranking needs no extra data, so only the flag is returned.
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.salesmanage_chart_rank_choice_tv_person:
                resultIntent.putExtra("choiceFlag", 1);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.salesmanage_chart_rank_choice_tv_month:
                // The picker opens at the current time. The chosen value is passed through
                // AppUtils.formatYearMonth before it is returned.
                YmPickerDialog yearMonthDialog = new YmPickerDialog(context, System.currentTimeMillis());
                yearMonthDialog.setYearMonthSetListener((dialog, date) -> {
                    resultIntent.putExtra("choiceFlag", 2);
                    resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(date));
                    setResult(11, resultIntent);
                    finish();
                });
                yearMonthDialog.show();
                break;
            // Quarter selection takes two steps: pick a year, then choose one of four quarter
            // labels in a second dialog built inside the year callback.
            case R.id.salesmanage_chart_rank_choice_tv_season:
                YearPickerDialog yearDialog = new YearPickerDialog(context, System.currentTimeMillis());
                yearDialog.setOnYearSetListener((dialog, date) -> {
                    // Captured as final so the later positive-button lambda can still build the
                    // title and the result from it.
                    final String data = AppUtils.formatYear(date);
                    final List<String> quarter = new ArrayList<>();
                    quarter.add(context.getString(R.string.season_one_text));
                    quarter.add(context.getString(R.string.season_two_text));
                    quarter.add(context.getString(R.string.season_three_text));
                    quarter.add(context.getString(R.string.season_four_text));
                    LayoutInflater inflaterNum = LayoutInflater.from(context);
                    View linearLayoutNum = inflaterNum.inflate(R.layout.dialog_date_y, null);
                    final NumberPicker ypicker = (NumberPicker) linearLayoutNum.findViewById(R.id.y_date);
                    ypicker.setMinValue(0);
                    // The picker range is 0..3, one index per quarter label, and it starts on the
                    // first quarter.
                    ypicker.setMaxValue(quarter.size()-1);
                    ypicker.setDisplayedValues(quarter.toArray(new String[quarter.size()]));
                    ypicker.setValue(0);
                    DialogUtils.createAlertDialogBuilder(context)
                            .setTitle(data+context.getString(R.string.year_text))
                            .setView(linearLayoutNum)
                            .setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
                                resultIntent.putExtra("choiceFlag", 4);
                                // The quarter is sent 1-based after the year. For example,
                                // choosing the third label gives value 2, so choiceData becomes
                                // the year text followed by ",3".
                                resultIntent.putExtra("choiceData", data+","+String.valueOf(ypicker.getValue()+1));
                                setResult(11, resultIntent);
                                finish();
                            })
                            .setNegativeButton(context.getString(R.string.canle), null)
                            .create()
                            .show();
                });
                yearDialog.show();
                break;
            case R.id.salesmanage_chart_rank_choice_tv_year:
                // Year-only choice returns flag 3 with the formatted year, unlike quarter, which
                // also uses a year but returns flag 4.
                YearPickerDialog yearDialog1 = new YearPickerDialog(context, System.currentTimeMillis());
                yearDialog1.setOnYearSetListener((dialog, date) -> {
                    resultIntent.putExtra("choiceFlag", 3);
                    resultIntent.putExtra("choiceData", AppUtils.formatYear(date));
                    setResult(11, resultIntent);
                    finish();
                });
                yearDialog1.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesmanage_chart_rank_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);

        // Must be set before resultIntent is built below, and before any click can reach onClick.
        context = this;

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        departText = (TextView) findViewById(R.id.salesmanage_chart_rank_choice_tv_depart);
        personText = (TextView) findViewById(R.id.salesmanage_chart_rank_choice_tv_person);
        monthText = (TextView) findViewById(R.id.salesmanage_chart_rank_choice_tv_month);
        yearText = (TextView) findViewById(R.id.salesmanage_chart_rank_choice_tv_year);
        seasonText = (TextView) findViewById(R.id.salesmanage_chart_rank_choice_tv_season);

        titleText.setText(R.string.choice_title);

        // The intent names SalesManageTargetChartActivity but is never started. It is only the
        // carrier passed to setResult.
        resultIntent = new Intent(context, SalesManageTargetChartActivity.class);

        backButton.setVisibility(View.VISIBLE);
        // Every clickable view is routed back to this activity's onClick through the same listener
        // wrapper.
        backButton.setOnClickListener(new ActivityClickListener(this));
        departText.setOnClickListener(new ActivityClickListener(this));
        personText.setOnClickListener(new ActivityClickListener(this));
        monthText.setOnClickListener(new ActivityClickListener(this));
        yearText.setOnClickListener(new ActivityClickListener(this));
        seasonText.setOnClickListener(new ActivityClickListener(this));
    }

}
