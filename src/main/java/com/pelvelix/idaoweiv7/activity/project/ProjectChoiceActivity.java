/*
 * Shows a filter picker for the project list, where each tapped option either ends the screen with
 * a choiceFlag result or opens a helper screen. onCreate finds every option view and wires it
 * through an ActivityClickListener built from this activity, and onClick dispatches on the clicked
 * view's id. Direct options put an integer "choiceFlag" into one reused resultIntent, call
 * setResult with code 11 and finish. The customer, name, code and external-ID options open other
 * screens without setting a result here. The static instance field is set in onCreate and cleared
 * in onDestroy, and ProjectChoiceEditActivity uses it to set this screen's result and finish it.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * description：项目选择
 */

public class ProjectChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView titleText;//标题
    private TextView backText;//返回
    private Context context;// 上下文
    private TextView handleText;//负责人
    private TextView joinText;//参与人
    private TextView focusText;//关注人
    private TextView customerText;//客户
    private TextView nameText;//名称
    private TextView codeText;//编号
    private TextView newReplyText;//最新回复
    private TextView levelNormalText;//一般
    private TextView levelImportantText;//重要
    private TextView levelEmergentText;//紧急
    private TextView levelImportantEmergentText;//重要且紧急
    private TextView statusLoadingText;//进行中
    private TextView statusDoneText;//已完成
    private TextView statusCancelText;//已取消
    private TextView newReportText;//最新报告
    private TextView exidText;//外部ID
    /**
     * Built once in onCreate and shared by every direct option; each option overwrites the same
     * "choiceFlag" key just before setResult, so only the last tapped value is ever delivered.
     */
    private Intent resultIntent;//传递给项目列表的Intent
    private LinearLayout newReplyLayout;//最新回复布局
    /**
     * Read from the launching Intent's "flag" extra, defaulting to 0; only the value 1 changes
     * anything here.
     */
    private int flag;//为1时隐藏最新回复

    /**
     * Static handle that ProjectChoiceEditActivity reads to call setResult and finish on this
     * screen; it is null before onCreate and after onDestroy.
     */
    public static ProjectChoiceActivity instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);

        context = this;
        // Published in onCreate so the keyword editor, which is opened later from this screen, can
        // reach it.
        instance = this;
        // A missing extra gives 0, which keeps the newest-reply row visible.
        flag = getIntent().getIntExtra("flag", 0);

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        handleText = (TextView) findViewById(R.id.project_choice_tv_handle);
        joinText = (TextView) findViewById(R.id.project_choice_tv_join);
        focusText = (TextView) findViewById(R.id.project_choice_tv_focus);
        customerText = (TextView) findViewById(R.id.project_choice_tv_customer);
        nameText = (TextView) findViewById(R.id.project_choice_tv_name);
        codeText = (TextView) findViewById(R.id.project_choice_tv_code);
        newReplyLayout = (LinearLayout) findViewById(R.id.project_choice_ll_newreply);
        newReplyText = (TextView) findViewById(R.id.project_choice_tv_newreply);
        levelNormalText = (TextView) findViewById(R.id.project_choice_tv_level_normal);
        levelImportantText = (TextView) findViewById(R.id.project_choice_tv_level_important);
        levelEmergentText = (TextView) findViewById(R.id.project_choice_tv_level_emergent);
        levelImportantEmergentText = (TextView) findViewById(R.id.project_choice_tv_level_important_emergent);
        statusLoadingText = (TextView) findViewById(R.id.project_choice_tv_status_loading);
        statusDoneText = (TextView) findViewById(R.id.project_choice_tv_status_done);
        statusCancelText = (TextView) findViewById(R.id.project_choice_tv_status_cancle);
        newReportText = (TextView) findViewById(R.id.project_choice_tv_newreport);
        exidText = (TextView) findViewById(R.id.project_choice_tv_exid);

        titleText.setText(R.string.project_choice_title);// 标题

        // Targets ProjectListActivity, but it is only ever handed to setResult, never started.
        resultIntent = new Intent(context, ProjectListActivity.class);

        backText.setVisibility(View.VISIBLE);// 返回按钮可见

        // With flag 1 the newest-reply layout is gone, so choiceFlag 7 cannot be chosen from this
        // screen.
        if (flag == 1) {
            newReplyLayout.setVisibility(View.GONE);
        }

        /* 返回按钮时间监听 */
        backText.setOnClickListener(new ActivityClickListener(this));
        // Person-role options return choiceFlag 1, 2 and 3 for handler, participant and follower.
        handleText.setOnClickListener(new ActivityClickListener(this));
        /* 选择参与人时监听 */
        joinText.setOnClickListener(new ActivityClickListener(this));
        /* 选择关注人时监听 */
        focusText.setOnClickListener(new ActivityClickListener(this));
        // The customer option opens a list instead of returning a result directly.
        customerText.setOnClickListener(new ActivityClickListener(this));
        /* 填写关键词 */
        nameText.setOnClickListener(new ActivityClickListener(this));


        /* 填写关键词 */
        codeText.setOnClickListener(new ActivityClickListener(this));
        // Options from here down mostly return a result directly: 7 for newest reply, 8 to 11 for
        // the four levels, 12 to 14 for the statuses and 18 for newest report.
        newReplyText.setOnClickListener(new ActivityClickListener(this));
        levelNormalText.setOnClickListener(new ActivityClickListener(this));
        levelImportantText.setOnClickListener(new ActivityClickListener(this));
        levelEmergentText.setOnClickListener(new ActivityClickListener(this));
        levelImportantEmergentText.setOnClickListener(new ActivityClickListener(this));
        /* 进行中监听 */
        statusLoadingText.setOnClickListener(new ActivityClickListener(this));
        statusDoneText.setOnClickListener(new ActivityClickListener(this));
        statusCancelText.setOnClickListener(new ActivityClickListener(this));
        newReportText.setOnClickListener(new ActivityClickListener(this));
        exidText.setOnClickListener(new ActivityClickListener(this));
    }


    /**
     * Result-returning branches always pair setResult(11, resultIntent) with finish. Branches that
     * open another screen leave this one open with no result set.
     */
    @Override
    public void onClick(View v) {
        // Only assigned in the branches that launch another screen.
        Intent intentContext = null;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 如果点击返回按钮
                finish();
                break;
            case R.id.project_choice_tv_handle:
                // Handler filter; the caller tells options apart by choiceFlag alone, since the
                // result code is 11 for every option.
                resultIntent.putExtra("choiceFlag", 1);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_join:
                resultIntent.putExtra("choiceFlag", 2);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_focus:
                resultIntent.putExtra("choiceFlag", 3);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_customer:
                // Started with flag 15 and not for result, so this screen stays open and sets
                // nothing itself.
                intentContext = new Intent(context, VisitCustomerListActivity.class);
                intentContext.putExtra("flag", 15);
                startActivity(intentContext);
                break;
            case R.id.project_choice_tv_name:
                // Flag 0 makes the editor ask for a project name; its confirm sets choiceFlag 5 on
                // this screen's result.
                intentContext = new Intent(context, ProjectChoiceEditActivity.class);
                intentContext.putExtra("flag", 0);
                context.startActivity(intentContext);
                break;
            case R.id.project_choice_tv_code:
                // Flag 1 makes the editor ask for a project code, returned as choiceFlag 6.
                intentContext = new Intent(context, ProjectChoiceEditActivity.class);
                intentContext.putExtra("flag", 1);
                context.startActivity(intentContext);
                break;
            case R.id.project_choice_tv_newreply:
                resultIntent.putExtra("choiceFlag", 7);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_level_normal:
                resultIntent.putExtra("choiceFlag", 8);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_level_important:
                resultIntent.putExtra("choiceFlag", 9);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_level_emergent:
                resultIntent.putExtra("choiceFlag", 10);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_level_important_emergent:
                resultIntent.putExtra("choiceFlag", 11);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_status_loading:
                resultIntent.putExtra("choiceFlag", 12);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_status_done:
                resultIntent.putExtra("choiceFlag", 13);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_status_cancle:
                resultIntent.putExtra("choiceFlag", 14);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_newreport:
                // Newest report uses 18, outside the 7 to 14 run used by the other direct options.
                resultIntent.putExtra("choiceFlag", 18);
                ProjectChoiceActivity.this.setResult(11, resultIntent);
                finish();
                break;
            case R.id.project_choice_tv_exid:
                // Opens the status selector with flag 8 and no result, mirroring the customer
                // branch.
                intentContext = new Intent(context, SelectStatusActivity.class);
                intentContext.putExtra("flag", 8);
                startActivity(intentContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the editor cannot reach a destroyed screen through the static
        // field.
        instance = null;
        super.onDestroy();

    }
}
