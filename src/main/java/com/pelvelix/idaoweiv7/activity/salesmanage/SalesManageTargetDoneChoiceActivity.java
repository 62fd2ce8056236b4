/*
 * Offers the choice of which sales-target-completion chart to show and reports that choice back to
 * the screen that opened it. Company-wide, all-staff and yearly choices are returned at once as a
 * choiceFlag (3, 0 or 5) under result code 11, and the screen then closes. The yearly choice also
 * sends a choiceData year string. Department, department-staff and single-person choices instead
 * open a department or person picker with flag 5, 6 or 23 and leave this screen open.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

/**
 * 销售目标完成情况图表选择界面
 */
public class SalesManageTargetDoneChoiceActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Points at the live screen from onCreate until onDestroy clears it, so any code reading it
     * from outside must expect null once the screen is gone.
     */
    public static SalesManageTargetDoneChoiceActivity instance;

    private TextView backView;                                  //返回
    private TextView titleView;                                 //标题
    private TextView allDepartView;                             //公司销售目标完成情况图表
    private TextView departView;                                //部门销售目标完成情况图表
    private TextView allPersonView;                             //人员销售目标完成情况图表
    private TextView departPersonView;                          //部门人员销售目标完成情况图表
    private TextView personView;                                //个人销售目标完成情况图表
    private TextView yearView;                                  //年销售目标完成情况图表

    private Context context;
    /**
     * Built once in onCreate and reused by every branch that returns a result. It is only passed
     * to setResult as result data and is never started, so its target class launches nothing from
     * here.
     */
    private Intent choiceIntent;                                // 页面传值所用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesmanage_chart_done_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // 将页面加入到IDaoweiApplication里面
        IDaoweiApplication application = (IDaoweiApplication) getApplication();
        application.addActivity(this);

        context = this;
        instance = this;

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        allDepartView = (TextView) findViewById(R.id.salesmanage_chart_done_choice_tv_all_depart);
        departView = (TextView) findViewById(R.id.salesmanage_chart_done_choice_tv_depart);
        allPersonView = (TextView) findViewById(R.id.salesmanage_chart_done_choice_tv_all_person);
        departPersonView = (TextView) findViewById(R.id.salesmanage_chart_done_choice_tv_depart_person);
        personView = (TextView) findViewById(R.id.salesmanage_chart_done_choice_tv_person);
        yearView = (TextView) findViewById(R.id.salesmanage_chart_done_choice_tv_year);

        titleView.setText(R.string.choice_title);
        choiceIntent = new Intent(context, SalesManageTargetChartActivity.class);

        backView.setVisibility(View.VISIBLE);

        // Every clickable view gets the same listener type wrapping this activity, and onClick
        // below then tells the taps apart by view id.
        backView.setOnClickListener(new ActivityClickListener(this));
        allDepartView.setOnClickListener(new ActivityClickListener(this));
        departView.setOnClickListener(new ActivityClickListener(this));
        allPersonView.setOnClickListener(new ActivityClickListener(this));
        departPersonView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
        yearView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that the static reference does not outlive the screen.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.salesmanage_chart_done_choice_tv_all_depart:
                choiceIntent.putExtra("choiceFlag", 3);
                setResult(11, choiceIntent);
                finish();
                break;
            case R.id.salesmanage_chart_done_choice_tv_depart:
                // Starts the department picker with a plain startActivity rather than for a
                // result, so this screen gets nothing back from it and stays on the stack
                // underneath.
                Intent intent = new Intent(context, SelectDepartActivity.class);
                intent.putExtra("flag", 5);
                context.startActivity(intent);
                break;
            case R.id.salesmanage_chart_done_choice_tv_all_person:
                // Code 0 marks the all-staff chart. The same extra key carries 3 for company-wide
                // and 5 for yearly, so the receiver can tell the choices apart only by this
                // number.
                choiceIntent.putExtra("choiceFlag", 0);
                setResult(11, choiceIntent);
                finish();
                break;
            case R.id.salesmanage_chart_done_choice_tv_depart_person:
                Intent intent0 = new Intent(context, SelectDepartActivity.class);
                intent0.putExtra("flag", 6);
                context.startActivity(intent0);
                break;
            case R.id.salesmanage_chart_done_choice_tv_person:
                Intent intent1 = new Intent(context, SelectPersonActivity.class);
                // Flag 23 is what the person picker receives; this screen neither reads a reply
                // nor finishes.
                intent1.putExtra("flag", 23);
                context.startActivity(intent1);
                break;
            case R.id.salesmanage_chart_done_choice_tv_year:
                //  弹出选择年份框
                YearPickerDialog pickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
                pickerDialog.setOnYearSetListener((view, date) -> {
                    choiceIntent.putExtra("choiceFlag", 5);
                    // The chosen date becomes a year string through AppUtils.formatYear and is
                    // sent as choiceData alongside code 5. Result 11 is set before finish so that
                    // the caller receives it.
                    choiceIntent.putExtra("choiceData", AppUtils.formatYear(date));
                    setResult(11, choiceIntent);
                    finish();
                });
                pickerDialog.show();
                break;
        }
    }
}
