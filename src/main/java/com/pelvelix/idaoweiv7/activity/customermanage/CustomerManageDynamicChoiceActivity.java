/*
 * Lets the user pick a filter for the customer dynamic list and returns it with setResult, using
 * 11 as the result code. initData pre-fills the dates and group from the intent extras and the
 * quick-range label from the saved preference. Date rows open a YmdPickerDialog that writes the
 * chosen date into a text view, and the group row opens SelectDepartActivity, whose answer comes
 * back through onActivityResult. Choosing a quick range saves its index and returns mode 0 at
 * once, while confirm returns mode 1 with the text shown in the date and group views. Back
 * finishes without a result.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：客户动态  --》选择
 */

public class CustomerManageDynamicChoiceActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.customermanage_dynamic_choice_tv_group)
    TextView tvGroup;
    @BindView(R.id.customermanage_dynamic_choice_tv_normal_time)
    TextView tvNormalTime;
    @BindView(R.id.customermanage_dynamic_choice_tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.customermanage_dynamic_choice_tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.customermanage_dynamic_choice_tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.customermanage_dynamic_choice_ll_normal_time)
    LinearLayout llNormalTime;
    @BindView(R.id.customermanage_dynamic_choice_ll_group)
    LinearLayout llGroup;
    @BindView(R.id.customermanage_dynamic_choice_ll_startTime)
    LinearLayout llStartTime;
    @BindView(R.id.customermanage_dynamic_choice_ll_endTime)
    LinearLayout llEndTime;
    /**
     * Used both as the request code for the group picker and as the result code sent back to the
     * list screen.
     */
    private final int requestCode = 11;
    /**
     * Replaced in initData by the caller's "groupId" extra, and later by the group picker's
     * choice.
     */
    private String groupId = "-1";
    private int normalFlag; //常用时间标志(最近1个月=0，昨日=1，今日=2，最近7天=3)
    private int flag; //日期模式 0--通用模式，1--自定义模式
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customermanage_dynamic_choice;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //状态栏沉浸
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.choice_title);
        // The saved index follows the order of the quick-range list built in onClick: 0 is the
        // last month, 1 yesterday, 2 today and 3 the last seven days.
        normalFlag = mSharedPreferencesHelper.getInt("customermanage_dynamic_choice_flag");
        switch (normalFlag){
            case 0: //最近1个月
                tvNormalTime.setText(R.string.customermanage_dynamic_choice_normal_text1);
                break;
            case 1://昨日
                tvNormalTime.setText(R.string.customermanage_dynamic_choice_normal_text3);
                break;
            case 2://今日
                tvNormalTime.setText(R.string.today);
                break;
            case 3://最近7天
                tvNormalTime.setText(R.string.customermanage_dynamic_choice_normal_text2);
                break;
        }
        flag = getIntent().getIntExtra("flag",0);
        // The caller passes its custom range, which at first runs from day one of the month to
        // today.
        tvStartTime.setText(getIntent().getStringExtra("startTime"));
        tvEndTime.setText(getIntent().getStringExtra("endTime"));
        groupId = getIntent().getStringExtra("groupId");
        tvGroup.setText(getIntent().getStringExtra("groupName"));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llStartTime.setOnClickListener(new ActivityClickListener(this));
        llEndTime.setOnClickListener(new ActivityClickListener(this));
        llNormalTime.setOnClickListener(new ActivityClickListener(this));
        llGroup.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && data != null) {
            // The group picker returns the id as "choiceData" and the label as "choiceName"; both
            // are held only until confirm sends them.
            groupId = data.getStringExtra("choiceData");
            tvGroup.setText(data.getStringExtra("choiceName"));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.customermanage_dynamic_choice_ll_startTime: //开始日期
                // Each picker opens at the current time, not at the date already shown; the
                // formatted date goes into the text view, and confirm later reads it back from
                // there.
                YmdPickerDialog startDatepickerDialog = new YmdPickerDialog(context,System.currentTimeMillis());
                startDatepickerDialog.setDateSetListener((view1, time) -> {
                    tvStartTime.setText(AppUtils.formatDate(time));
                });
                startDatepickerDialog.show();
                break;
            case R.id.customermanage_dynamic_choice_ll_endTime:  //结束日期
                YmdPickerDialog endDatepickerDialog = new YmdPickerDialog(context,System.currentTimeMillis());
                endDatepickerDialog.setDateSetListener((view12, time) -> {
                    tvEndTime.setText(AppUtils.formatDate(time));
                });
                endDatepickerDialog.show();
                break;
            case R.id.customermanage_dynamic_choice_ll_group: //用户组
                Intent intent = new Intent(context,SelectDepartActivity.class);
                intent.putExtra("flag",34);
                startActivityForResult(intent,this.requestCode);
                break;
            case R.id.customermanage_dynamic_choice_ll_normal_time: //常用时间
                // The list order defines the index returned as normalFlag, which must match the
                // switch cases in both activities.
                List<String> stringList = new ArrayList<>();
                stringList.add(context.getString(R.string.customermanage_dynamic_choice_normal_text1));
                stringList.add(context.getString(R.string.customermanage_dynamic_choice_normal_text3));
                stringList.add(context.getString(R.string.today));
                stringList.add(context.getString(R.string.customermanage_dynamic_choice_normal_text2));

                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.dialog_date_y, null);
                final NumberPicker date = (NumberPicker) promptsView.findViewById(R.id.y_date);
                date.setMinValue(0);
                date.setMaxValue(stringList.size() - 1);
                date.setDisplayedValues(stringList.toArray(new String[stringList.size()]));
                // The picker always starts on the first entry, not on the saved choice.
                date.setValue(0);
                DialogUtils.createAlertDialogBuilder(context)
                        .setView(promptsView)
                        .setPositiveButton(context.getString(R.string.confirm), (dialogInterface, i) -> {
                            // Saving the index lets the list screen's initData restore this range
                            // the next time it opens.
                            mSharedPreferencesHelper.putInt("customermanage_dynamic_choice_flag",date.getValue()); //存储上次标志
                            Intent data = new Intent(context,CustomerManageDynamicActivity.class);
                            data.putExtra("flag",0);
                            data.putExtra("normalFlag",date.getValue());
                            // The list screen checks only the request code and the data, so result
                            // code 11 is enough to apply the choice.
                            setResult(this.requestCode,data);
                            finish();
                        })
                        .setNegativeButton(context.getString(R.string.canle),null)
                        .create()
                        .show();
                break;

            case R.id.customermanage_dynamic_choice_tv_confirm: //提交
                // The dates are sent exactly as displayed; nothing checks that the start date
                // falls before the end date.
                Intent data = new Intent(context,CustomerManageDynamicActivity.class);
                data.putExtra("flag",1);
                data.putExtra("startTime",tvStartTime.getText().toString());
                data.putExtra("endTime",tvEndTime.getText().toString());
                data.putExtra("groupId",groupId);
                data.putExtra("groupName",tvGroup.getText().toString());
                setResult(this.requestCode,data);
                finish();
                break;
        }
    }
}
