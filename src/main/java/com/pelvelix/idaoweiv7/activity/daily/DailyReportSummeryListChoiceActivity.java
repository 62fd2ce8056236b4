/*
 * Lets the user choose how the summary list is filtered and returns that choice in resultIntent.
 * The unread-reply option returns flag 1 at once. The time option opens a year-month-day picker
 * set to now and returns flag 0 with the picked date as choiceDate. Back closes the screen without
 * a result.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 工作汇报时间选择
 */
public class DailyReportSummeryListChoiceActivity extends BaseActivity {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    private Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailyreport_summery_list_choice;
    }

    @Override
    protected void initData() {
        // tvTitle and tvBack are bound in initView, so that has to run first.
        tvTitle.setText(R.string.daily_choice_title);
        tvBack.setVisibility(View.VISIBLE);
        // One intent is shared by both options; the caller reads only flag and, for flag 0,
        // choiceDate.
        resultIntent = new Intent(mContext, DailyReportSummeryActivity.class);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @OnClick({R.id.dailyreport_summery_list_choice_tv_new_reply, R.id.dailyreport_summery_list_choice_tv_time,
            R.id.include_topbar_tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dailyreport_summery_list_choice_tv_new_reply:
                // 未读回复
                resultIntent.putExtra("flag", 1);
                // Returns result code 11, but the caller picks its branch by request code and does
                // not check this value.
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.dailyreport_summery_list_choice_tv_time:
                YmdPickerDialog picker = new YmdPickerDialog(mContext, System.currentTimeMillis());
                picker.setDateSetListener((dialog, date) -> {
                    resultIntent.putExtra("flag", 0);
                    // The formatted string becomes the caller's date, which it then uses as edate
                    // and counts days back from.
                    resultIntent.putExtra("choiceDate", AppUtils.formatDate(date));
                    setResult(11, resultIntent);
                    finish();
                });
                picker.show();

                break;
            case R.id.include_topbar_tv_back:
                // Finishing without setResult gives the caller null data, which it passes on to
                // super.
                finish();
                break;
        }
    }
}
