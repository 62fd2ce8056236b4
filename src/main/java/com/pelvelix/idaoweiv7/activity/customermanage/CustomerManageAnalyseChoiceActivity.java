/*
 * Lets the user choose how customer analysis should be filtered: by person or by month. Tapping
 * person opens SelectPersonActivity with flag 14 as a plain start, so nothing is returned to this
 * screen. Tapping month opens a year-month picker, and a pick puts choiceFlag 1 and the formatted
 * month into resultIntent, returns it with result code 11 and closes the screen. A static instance
 * field points at this activity from onCreate until onDestroy, and the activity is also registered
 * with the application object.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

public class CustomerManageAnalyseChoiceActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static CustomerManageAnalyseChoiceActivity instance;
    private TextView titleText, backText, personText, monthText;

    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customermanage_analyse_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        context = this;
        instance = this;
        ((IDaoweiApplication)getApplication()).addActivity(this);
        initViews();
    }

    /**
     *  初始化页面控件
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        personText = (TextView) findViewById(R.id.customermanage_analyse_choice_tv_person);
        monthText = (TextView) findViewById(R.id.customermanage_analyse_choice_tv_month);

        titleText.setText(R.string.customermanage_analyse_choice_title);
        // Built once here and reused on each month pick, so initViews must run before the picker
        // callback can fire.
        resultIntent = new Intent(context, CustomerManageAnalyseResultActivity.class);

        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        personText.setOnClickListener(new ActivityClickListener(this));
        monthText.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.customermanage_analyse_choice_tv_person: {
                Intent intent = new Intent(context, SelectPersonActivity.class);
                // Flag 14 is passed, and startActivity is used instead of startActivityForResult,
                // so the person choice is not returned here.
                intent.putExtra("flag", 14);
                context.startActivity(intent);
                break;
            }
            case R.id.customermanage_analyse_choice_tv_month: {
                YmPickerDialog yearMonthPickerDialog = new YmPickerDialog(
                        context, System.currentTimeMillis());
                yearMonthPickerDialog.setYearMonthSetListener((dialog, timestamp) -> {
                    // The caller reads choiceFlag 1 and the year-month text from the intent
                    // returned with code 11.
                    resultIntent.putExtra("choiceFlag", 1);
                    resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(timestamp));
                    setResult(11, resultIntent);
                    finish();
                });
                yearMonthPickerDialog.show();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not outlive the destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
