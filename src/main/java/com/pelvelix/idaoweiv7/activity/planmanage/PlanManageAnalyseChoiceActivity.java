/*
 * Lets the user pick the statistics mode for PlanManageAnalyseActivity and returns it as the int
 * extra "type": 0 for the web report, 1 for the type tables. Each option puts the extra on one
 * reused Intent, sets result code 11 and finishes. The back button finishes without setting a
 * result.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 计划统计筛选界面
 */

public class PlanManageAnalyseChoiceActivity extends SwipeBackActivity implements View.OnClickListener{

    private Context context;// 上下文对象

    private TextView titleView;// 标题
    private TextView backView;// 返回键
    private TextView doneView;// 网页统计选项
    private TextView typeView;// 类型统计选项
    private Intent resultIntent;//返回的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planmanage_analyse_choice);

        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);// 加入activity栈
        context = this;

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        doneView = (TextView) findViewById(R.id.planmanage_analyse_choice_tv_done);
        typeView = (TextView) findViewById(R.id.planmanage_analyse_choice_tv_type);

        titleView.setText(R.string.choice_title);
        // Only the extras matter here: setResult hands this Intent to the caller's
        // onActivityResult as its data argument.
        resultIntent = new Intent(context , PlanManageAnalyseActivity.class);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        doneView.setOnClickListener(new ActivityClickListener(this));
        typeView.setOnClickListener(new ActivityClickListener(this));
    }

    // 按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Finishing without setResult gives the caller a null Intent, so the caller keeps its
            // current mode.
            case R.id.include_topbar_tv_back://返回
                this.finish();
                break;

            case R.id.planmanage_analyse_choice_tv_done://网页统计
                resultIntent.putExtra("type" , 0);
                // The caller checks its own request code and the data, not this result code.
                setResult(11, resultIntent);
                finish();
                break;

            case R.id.planmanage_analyse_choice_tv_type://类型
                resultIntent.putExtra("type" , 1);
                setResult(11, resultIntent);
                finish();
                break;
        }
    }
}
