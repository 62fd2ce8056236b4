/*
 * Filter screen for the sales target detail table. It returns, under result code 11, either a
 * grouping choice or a year and quarter, and then closes. Choosing by department or by person
 * sends choiceFlag 0 or 1. Choosing by quarter first asks for a year with YearPickerDialog and
 * then opens a four-entry quarter picker, and only its confirm button sends choiceFlag 2 with
 * choiceData "year,quarter". SalesManageTargetInfoActivity treats 0 and 1 as the new query type
 * and 2 as a new date range.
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

import java.util.ArrayList;

/**
 *  销售目标详细数据筛选界面
 */
public class SalesManageTargetInfoChoiceActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView backView;                                  //返回
    private TextView titleView;                                 //标题
    private TextView departView;                                //按部门查看
    private TextView personView;                                //按人员查看
    private TextView seasonView;                                //按季度选择

    private Context context;
    /**
     * Only handed to setResult as result data; its target class is never started from here.
     */
    private Intent choiceIntent;                                // 页面传值所用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesmanage_targetinfo_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // 将页面加入到IDaoweiApplication里面
        IDaoweiApplication application = (IDaoweiApplication) getApplication();
        application.addActivity(this);

        context = this;

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        departView  = (TextView) findViewById(R.id.salesmanage_targetinfo_choice_tv_depart);
        personView  = (TextView) findViewById(R.id.salesmanage_targetinfo_choice_tv_person);
        seasonView  = (TextView) findViewById(R.id.salesmanage_targetinfo_choice_tv_season);
        titleView.setText(R.string.choice_title);
        choiceIntent = new Intent(context, SalesManageTargetInfoActivity.class);
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        departView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
        seasonView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // Finishing without setResult gives the caller a cancelled result with no data,
                // and SalesManageTargetInfoActivity ignores that case.
                finish();
                break;
            case R.id.salesmanage_targetinfo_choice_tv_depart:
                choiceIntent.putExtra("choiceFlag", 0);     // 部门
                // Result code 11 equals the request code the detail screen uses, though that
                // screen checks only the request code.
                setResult(11, choiceIntent);
                finish();
                break;
            case R.id.salesmanage_targetinfo_choice_tv_person:
                choiceIntent.putExtra("choiceFlag", 1);  // 人员
                setResult(11, choiceIntent);
                finish();
                break;
            case R.id.salesmanage_targetinfo_choice_tv_season:
                //  弹出选择年份，再选择季度
                YearPickerDialog pickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
                pickerDialog.setOnYearSetListener((view, date) -> {
                    // The year text from AppUtils.formatYear is kept for both the quarter dialog's
                    // title and the returned choiceData.
                    String choiceDate = AppUtils.formatYear(date);
                    final ArrayList<String> array = new ArrayList<>();
                    array.add(context.getString(R.string.season_one_text));
                    array.add(context.getString(R.string.season_two_text));
                    array.add(context.getString(R.string.season_three_text));
                    array.add(context.getString(R.string.season_four_text));
                    View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
                    final NumberPicker picker_y = (NumberPicker) dialog.findViewById(R.id.y_date);
                    // Picker indexes 0 to 3 map onto the four quarter labels in order, and the
                    // picker starts on the first quarter.
                    picker_y.setMinValue(0);
                    picker_y.setMaxValue(array.size() - 1);
                    picker_y.setDisplayedValues(array.toArray(new String[array.size()]));
                    picker_y.setValue(0);
                    DialogUtils.createAlertDialogBuilder(context)
                            .setTitle(choiceDate + context.getString(R.string.year_text))
                            .setView(dialog)
                            .setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
                                // Index 0 to 3 becomes quarter 1 to 4. Picking the third label
                                // with year text "2024" returns "2024,3", which the detail screen
                                // turns into months 07 to 09.
                                int monthIndex = picker_y.getValue() + 1;
                                choiceIntent.putExtra("choiceFlag", 2);
                                choiceIntent.putExtra("choiceData", choiceDate + "," + monthIndex);
                                setResult(11, choiceIntent);
                                finish();
                            })
                            .setNegativeButton(context.getString(R.string.canle), null)
                            .create().show();
                });
                pickerDialog.show();
                break;
            default:
                break;
        }
    }
}
