/*
 * Offers the visit plan list two filters and reports the choice back through the activity result.
 * Showing everything sends choiceFlag 0, while picking a day in a date dialog sends choiceFlag 1,
 * with that day formatted by AppUtils.formatDate under choiceDate. Both send result code 11 and
 * close the screen; going back closes it without a result.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 按条件筛选
 */
public class VisitPlanChoiceActivity extends SwipeBackActivity implements OnClickListener {

    private Context context;// 当前Activity
    private TextView titleView;// 标题
    private TextView backView;// 返回
    private TextView allView;// 全部
    private TextView timeView;// 按日期筛选
    private Intent resultIntent;// 返回时的intent

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitplan_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        context = this;
        ((IDaoweiApplication) getApplication()).addActivity(this);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        allView = (TextView) findViewById(R.id.visitplanchoice_tv_all);
        timeView = (TextView) findViewById(R.id.visitplanchoice_tv_time);

        titleView.setText(R.string.visitplan_choice_title);
        // One intent is reused for both choices. It is only passed to setResult and never started,
        // so the component it names has no effect.
        resultIntent = new Intent(context, VisitPlanActivity.class);
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        allView.setOnClickListener(new ActivityClickListener(this));
        timeView.setOnClickListener(new ActivityClickListener(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                // Finishing without setResult gives the caller a null data intent, which
                // VisitPlanActivity treats as no change.
                finish();
                break;
            case R.id.visitplanchoice_tv_all:// 全部
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.visitplanchoice_tv_time:// 按照日期筛选
                // The dialog starts at the current time; setResult and finish happen in its
                // date-set listener, not here.
                YmdPickerDialog dateDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                dateDialog.setDateSetListener((dialog, timeInMillis) -> {
                    resultIntent.putExtra("choiceFlag", 1);
                    resultIntent.putExtra("choiceDate", AppUtils.formatDate(timeInMillis));
                    setResult(11, resultIntent);
                    finish();
                });
                dateDialog.show();
                break;
        }

    }
}
