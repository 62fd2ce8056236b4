/*
 * Asks whether a sales target is set for a department or for a person, then opens
 * SelectDepartActivity or SelectPersonActivity to make the pick. Both pickers are started with
 * plain startActivity, not for a result, and this screen sets no result of its own. The public
 * static instance refers to the live screen from onCreate until onDestroy.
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 销售目标设置 人员选择
 */
public class SalesTargetSetTypeChoiceActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate and reset to null in onDestroy.
     */
    public static SalesTargetSetTypeChoiceActivity instance = null;
    private Context context;
    private TextView titleView, backView, departView, personView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_target_set_type_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        context = this;
        instance = this;
        ((IDaoweiApplication) getApplication()).addActivity(this);
        initView();
    }

    /**
     * 实例化View
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        departView = (TextView) findViewById(R.id.sales_target_set_type_choice_tv_depart);
        personView = (TextView) findViewById(R.id.sales_target_set_type_choice_tv_person);
        titleView.setText(R.string.please_choice);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        departView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // Back closes only this screen and hands back no data.
                finish();
                break;
            case R.id.sales_target_set_type_choice_tv_depart:
                // The department picker is started with no extras.
                Intent intent = new Intent(context, SelectDepartActivity.class);
                context.startActivity(intent);
                break;
            case R.id.sales_target_set_type_choice_tv_person:
                Intent intent2 = new Intent(context, SelectPersonActivity.class);
                // The person picker receives an int extra "flag" with the value 7.
                intent2.putExtra("flag", 7);
                context.startActivity(intent2);
                break;
        }
    }
}
