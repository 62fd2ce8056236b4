/*
 * Lets the user choose the filter for the performance list (a month or year, a department and a
 * qualified-status entry) and hands the choice back to the screen that started it. initData seeds
 * every filter from the launching intent. The rows change them through a date picker, a department
 * screen started for result, or a number picker over a string array. Only the department comes
 * back through onActivityResult; the other values are written straight into fields and views.
 * Confirm returns all four with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

/**
 * 功能：绩效列表筛选
 */
public class PerformanceListChoiceActivity extends BaseActivity {

    // 顶部公共模块
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;

    // 月份文字
    @BindView(R.id.performance_choice_tv_month_hint)
    TextView tvMonthHint;
    // 月份日期
    @BindView(R.id.performance_choice_tv_month)
    TextView tvMonth;
    // 所属部门
    @BindView(R.id.performance_choice_tv_depart)
    TextView tvDepart;
    // 是否合格
    @BindView(R.id.performance_choice_tv_qualified)
    TextView tvQualified;

    // 部门ID
    private String groupId = "-1";
    // 部门名称
    private String groupName;
    // 合格下标
    private int qualifiedIndex = 0;

    // 1为月 其它为年
    private int type = 1;

    // 选择部门requestCode
    private final int requestCode = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_list_choice;
    }

    @Override
    protected void initData() {
        // Uses the views that ButterKnife binds in initView, so that bind call must have run
        // before this method.
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.choice_title);

        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);

        // A missing group_id or group_name arrives as null; a missing qualified falls back to 0
        // and a missing type to 1.
        groupId = getIntent().getStringExtra("group_id");
        groupName = getIntent().getStringExtra("group_name");
        qualifiedIndex = getIntent().getIntExtra("qualified", 0);

        // Type 1 means month mode and any other value year mode; it sets the hint label here and
        // chooses which picker the month row opens.
        type = getIntent().getIntExtra("type", 1);

        tvMonth.setText(getIntent().getStringExtra("date"));

        if (type == 1) {
            // 月
            tvMonthHint.setText(R.string.choice_month_text_colon);
        } else {
            // 年
            tvMonthHint.setText(context.getString(R.string.choice_year_text) + "：");
        }

        tvDepart.setText(groupName);

        // 数组
        String[] qualifiedArray = getResources().getStringArray(R.array.performance_list_choice_qualified);
        // 名称
        tvQualified.setText(qualifiedArray[qualifiedIndex]);
    }

    @Override
    protected void initView() {
        // Binding has to happen before any code reads the view fields; the tint calls then color
        // the status bar.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true); // 激活状态栏
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color); // 设置颜色
    }

    /**
     * 选择部门返回
     * choiceName     选择内容
     * choiceData     选择内容对应的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field requestCode (12) is reached through this because the parameter shadows it. A
        // result with null data goes to the base class, so the department chosen earlier stays.
        if (requestCode == this.requestCode && data != null) {
            // 所属部门ID
            groupId = data.getStringExtra("choiceData");
            // 所属部门名称
            groupName = data.getStringExtra("choiceName");
            tvDepart.setText(data.getStringExtra("choiceName"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,
            R.id.performance_choice_ll_depart, R.id.performance_choice_ll_month, R.id.performance_choice_ll_qualified})
    public void onViewClicked(View view) {
        // Each case matches one of the five ids in the @OnClick list above.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Carries the four filter values back as result data, under the same keys initData
                // reads.
                Intent intent = new Intent(context, PerformanceListActivity.class);
                // 月份
                intent.putExtra("date", tvMonth.getText().toString());
                // 部门ID
                intent.putExtra("group_id", groupId);
                // 部门名称
                intent.putExtra("group_name", groupName);
                // 是否合格
                intent.putExtra("qualified", qualifiedIndex);
                // Result code 11 marks a confirmed filter; the back button finishes without
                // setting any result.
                setResult(11, intent);
                finish();
                break;
            case R.id.performance_choice_ll_month:
                // 月份
                YmPickerDialog ymPickerDialog = null;
                YearPickerDialog yearPickerDialog = null;
                // Both pickers open at the current time. The chosen value replaces tvMonth in the
                // format of the active mode: year-month for type 1, year otherwise.
                if (type == 1) {
                    // 月
                    // 月份弹窗
                    ymPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
                } else {
                    // 年
                    yearPickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
                }
                // This repeats the first type check, so the dialog used here is always the one
                // created above and is never null.
                if (type == 1) {
                    ymPickerDialog.setYearMonthSetListener((datePicker, timestamp) -> tvMonth.setText(AppUtils.formatYearMonth(timestamp)));
                    ymPickerDialog.show();
                } else {
                    yearPickerDialog.setOnYearSetListener((datePicker, timestamp) -> tvMonth.setText(AppUtils.formatYear(timestamp)));
                    yearPickerDialog.show();
                }
                break;
            case R.id.performance_choice_ll_depart:
                // 所属部门
                intent = new Intent(context, SelectDepartActivity.class);
                // The department picker receives flag 29, and its answer returns under request
                // code 12 to onActivityResult.
                intent.putExtra("flag", 29);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.performance_choice_ll_qualified:
                String[] qualifiedArray = getResources().getStringArray(R.array.performance_list_choice_qualified);
                View qualifiedView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);

                NumberPicker qualifiedPicker = qualifiedView.findViewById(R.id.y_date);
                // The picker range 0 to length-1 maps one to one onto the string array, so the
                // picker value doubles as qualifiedIndex.
                qualifiedPicker.setMinValue(0);
                qualifiedPicker.setMaxValue(qualifiedArray.length - 1);
                qualifiedPicker.setDisplayedValues(qualifiedArray);
                qualifiedPicker.setValue(0);

                DialogUtils.createAlertDialogBuilder(context)
                        .setView(qualifiedView)
                        .setPositiveButton(context.getString(R.string.confirm), (dialogInterface, i) -> {
                            // Only the positive button commits; cancel leaves qualifiedIndex and
                            // the label unchanged.
                            qualifiedIndex = qualifiedPicker.getValue();
                            tvQualified.setText(qualifiedArray[qualifiedPicker.getValue()]);
                        })
                        .setNegativeButton(context.getString(R.string.canle), null)
                        .create().show();
                break;
            default:
                break;
        }
    }
}
