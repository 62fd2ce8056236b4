/*
 * Filter screen for the customer-on-map visit analysis: it reads a date range and a scope (all,
 * one person or one group) from the launching Intent, lets the user change them, and returns them
 * as a result. getLayoutId and initView supply the layout and bind the widgets, and initData fills
 * the labels from the incoming extras and wires the click handlers. onClick opens date pickers or
 * the person and group selectors, and onActivityResult stores what those selectors send back. The
 * five fields startDate, endDate, choiceId, choiceName and choiceFlag are the state that every
 * path updates and that the confirm button returns.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 拜访管理-->对客户拜访情况分析-->条件筛选页
 */
public class VisitManageCustomerOnMapChoiceActivity extends BaseActivity implements View.OnClickListener {

    // 标题
    private TextView titleView;
    // 返回
    private TextView backView;
    // 选择完成
    private TextView rightButton;

    // 开始时间标签
    private TextView startTimeView;
    // 结束时间标签
    private TextView endTimeView;
    // 人员标签
    private TextView personView;
    // 群组标签
    private TextView groupView;

    // 开始时间
    private LinearLayout startTimeLayout;
    // 结束时间
    private LinearLayout endTimeLayout;
    // 全部
    private LinearLayout allLayout;
    // 人员
    private LinearLayout personLayout;
    // 群组
    private LinearLayout groupLayout;

    // 全部图标
    private ImageView allImageView;

    // 选择开始日期
    private String startDate;
    // 选择结束日期
    private String endDate;
    // 选择的人员或群组的ID
    private String choiceId;
    // 选择的人员或群组的名称
    private String choiceName;
    // 是人员还是群组：0全部，1人员，2群组
    private int choiceFlag;

    // 人员选择requestCode
    private final int personRequestCode = 11;
    // 群组选择requestCode
    private final int groupRequestCode = 12;

    /**
     * Supplies this screen's layout resource through the base class's getLayoutId hook.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_customer_on_map_choice;
    }

    @Override
    protected void initView() {
        // Tints the status bar area with the list title colour so it matches the top bar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);  // 设置上方状态栏颜色

        // initData writes into these fields and attaches listeners to them, so it depends on them
        // being bound here.
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        startTimeView = (TextView) findView(R.id.visitmanage_customer_on_map_choice_tv_starttime);
        endTimeView = (TextView) findView(R.id.visitmanage_customer_on_map_choice_tv_endtime);
        personView = (TextView) findView(R.id.visitmanage_customer_on_map_choice_tv_person);
        groupView = (TextView) findView(R.id.visitmanage_customer_on_map_choice_tv_group);
        startTimeLayout = (LinearLayout) findView(R.id.visitmanage_customer_on_map_choice_ll_starttime);
        endTimeLayout = (LinearLayout) findView(R.id.visitmanage_customer_on_map_choice_ll_endtime);
        allLayout = (LinearLayout) findView(R.id.visitmanage_customer_on_map_choice_ll_all);
        personLayout = (LinearLayout) findView(R.id.visitmanage_customer_on_map_choice_ll_person);
        groupLayout = (LinearLayout) findView(R.id.visitmanage_customer_on_map_choice_ll_group);
        allImageView = (ImageView) findView(R.id.visitmanage_customer_on_map_choice_iv_all);
    }

    @Override
    protected void initData() {
        // Any extra that is missing gives null for the strings and 0 ("all") for choiceFlag.
        Intent intent = getIntent();
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        choiceId = intent.getStringExtra("choiceId");
        choiceName = intent.getStringExtra("choiceName");
        choiceFlag = intent.getIntExtra("choiceFlag", 0);

        titleView.setText(R.string.choice_title);
        rightButton.setText(R.string.confirm);
        startTimeView.setText(startDate);
        endTimeView.setText(endDate);
        // Flag 1 or 2 hides the "all" checkmark and puts the name into the matching label; flag 0
        // or any other value leaves the icon and labels as the layout defines them.
        if (choiceFlag == 1) {
            allImageView.setVisibility(View.GONE);
            personView.setText(choiceName);
        } else if (choiceFlag == 2) {
            allImageView.setVisibility(View.GONE);
            groupView.setText(choiceName);
        }

        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        // Every clickable view gets its own ActivityClickListener built around this activity;
        // onClick tells them apart by view id.
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        startTimeLayout.setOnClickListener(new ActivityClickListener(this));
        endTimeLayout.setOnClickListener(new ActivityClickListener(this));
        allLayout.setOnClickListener(new ActivityClickListener(this));
        personLayout.setOnClickListener(new ActivityClickListener(this));
        groupLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any non-null data counts as a selection. The person
        // selector returns its choice under "username" and "userid".
        if (requestCode == personRequestCode && data != null) {
            choiceFlag = 1;
            choiceName = data.getStringExtra("username");
            choiceId = data.getStringExtra("userid");
            allImageView.setVisibility(View.GONE);
            personView.setText(choiceName);
            // Clearing the group label keeps only one scope label filled at a time.
            groupView.setText("");
        } else if (requestCode == groupRequestCode && data != null) {
            choiceFlag = 2;
            choiceName = data.getStringExtra("choiceName");
            choiceId = data.getStringExtra("choiceData");
            allImageView.setVisibility(View.GONE);
            personView.setText("");
            groupView.setText(choiceName);
        } else {
            // Other request codes, or a selector that returns no data, go to the base class and
            // leave the current choice unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // When AppUtils.isDateEarlier(startDate, endDate) returns true, only a notice
                // toast is shown and the screen stays open with no result set.
                if (AppUtils.isDateEarlier(startDate, endDate)) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                } else {
                    // The target class is set, but the Intent is only handed back to the caller as
                    // result data, carrying all five filter values.
                    Intent intent = new Intent(context, VisitManageCustomerOnMapActivity.class);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("choiceId", choiceId);
                    intent.putExtra("choiceName", choiceName);
                    intent.putExtra("choiceFlag", choiceFlag);
                    // The result code is 11 rather than RESULT_OK, so the caller has to test for
                    // 11.
                    setResult(11, intent);

                    finish();
                }
                break;
            case R.id.visitmanage_customer_on_map_choice_ll_starttime:      // 开始日期
                // The picker opens at the current time, not at the chosen start date. The picked
                // millis go through AppUtils.formatDate into startDate, and the range is only
                // checked at confirm.
                YmdPickerDialog startTimePicker = new YmdPickerDialog(context,
                        System.currentTimeMillis());
                startTimePicker.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(AlertDialog dialog, long l) {
                        startDate = AppUtils.formatDate(l);
                        startTimeView.setText(startDate);
                    }
                });
                startTimePicker.show();
                break;
            case R.id.visitmanage_customer_on_map_choice_ll_endtime:        // 结束日期
                // Mirrors the start-date picker, but writes endDate and its label.
                YmdPickerDialog endTimePicker = new YmdPickerDialog(context,
                        System.currentTimeMillis());
                endTimePicker.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(AlertDialog dialog, long l) {
                        endDate = AppUtils.formatDate(l);
                        endTimeView.setText(endDate);
                    }
                });
                endTimePicker.show();
                break;
            case R.id.visitmanage_customer_on_map_choice_ll_all:            // 全部
                // "All" resets the scope to flag 0, an empty name and the id "-1", shows the
                // checkmark again, and clears both labels.
                choiceFlag = 0;
                choiceName = "";
                choiceId = "-1";
                allImageView.setVisibility(View.VISIBLE);
                personView.setText("");
                groupView.setText("");
                break;
            case R.id.visitmanage_customer_on_map_choice_ll_person:         // 选择人员
                Intent personIntent = new Intent(context, SelectPersonActivity.class);
                // The selector receives flag 43, and its answer arrives in onActivityResult under
                // personRequestCode (11).
                personIntent.putExtra("flag", 43);
                startActivityForResult(personIntent, personRequestCode);
                break;
            case R.id.visitmanage_customer_on_map_choice_ll_group:          // 选择群组
                Intent groupIntent = new Intent(context, SelectDepartActivity.class);
                // The selector receives flag 20, and its answer arrives in onActivityResult under
                // groupRequestCode (12).
                groupIntent.putExtra("flag", 20);
                startActivityForResult(groupIntent, groupRequestCode);
                break;
        }
    }

}
