/*
 * Collects a keyword for the project-list filter, started by ProjectChoiceActivity with "flag" 0
 * for a name or any other value for a code. Confirming with non-blank text builds an Intent
 * holding the trimmed text as "choiceData" and choiceFlag 5 or 6. It sets that Intent as the
 * result of ProjectChoiceActivity.instance with code 11, finishes the choice screens and itself,
 * and the result reaches whatever started the choice screen. Confirming needs
 * ProjectChoiceActivity.instance to be non-null.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

/**
 * description：项目筛选关键词设置
 */

public class ProjectChoiceEditActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView titleText;// 标题
    private TextView backText;// 返回按钮
    private TextView rightButtonText;// 右边按钮按钮
    private EditText keywordEdit;//输入框
    /**
     * Only 0 selects the name; every other value falls to the code branch.
     */
    private int flag;//是那个编辑框输入框 0=项目名称 1=项目编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_keyword_edit);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);

        // A missing extra defaults to 0, the name filter.
        flag = getIntent().getIntExtra("flag", 0);

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButtonText = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        keywordEdit = (EditText) findViewById(R.id.project_keyword_et_edit);

        // Only the hint differs between the two modes; the title and confirm button are the same
        // for both.
        if (flag == 0) {
            keywordEdit.setHint(R.string.project_choice_name_hint);
        } else {
            keywordEdit.setHint(R.string.project_choice_code_hint);
        }
        titleText.setText(R.string.choice_title);// 标题
        rightButtonText.setText(R.string.confirm);// 右边按钮


        backText.setVisibility(View.VISIBLE);// 返回按钮可见
        rightButtonText.setVisibility(View.VISIBLE);
        /* 返回按钮监听 */
        backText.setOnClickListener(new ActivityClickListener(this));
        /* 右边按钮监听 */
        rightButtonText.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back and confirm buttons are wired, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 点击返回按钮
                finish();
                break;
            case R.id.include_topbar_tv_right_button://点击确认按钮
                // Blank or whitespace-only input does nothing and the screen stays open; otherwise
                // the trimmed text is sent, for example "  P-12 " becomes "P-12".
                if (!TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
                    Intent intent = null;
                    // The choice screen serves as the Intent's context because the result belongs
                    // to it, not to this editor.
                    intent = new Intent(ProjectChoiceActivity.instance,
                            ProjectListActivity.class);
                    intent.putExtra("choiceData", keywordEdit.getText()
                            .toString().trim());

                    if(flag==0){
                        intent.putExtra("choiceFlag", 5);//项目名称
                    }else{
                        intent.putExtra("choiceFlag", 6);//项目编号
                    }

                    // Sets the result on the choice screen with the same code 11 it uses, so its
                    // caller reads name and code filters the same way as the other options.
                    ProjectChoiceActivity.instance.setResult(11, intent);
                    IDaoweiApplication app = (IDaoweiApplication) getApplication();
                    // Finishes every tracked activity whose component matches the choice screen,
                    // in case several instances are open. The instance is finished after the loop as well.
                    List<Activity> activityList = app.getActivities();
                    for (int i = 0; i < activityList.size(); i++) {
                        if (ProjectChoiceActivity.instance.getComponentName().equals(
                                activityList.get(i).getComponentName())) {
                            Activity currentActivity = activityList.get(i);
                            currentActivity.finish();
                        }
                    }
                    ProjectChoiceActivity.instance.finish();
                    // Closes the editor last, after the choice screen has its result.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before pausing so it does not stay over the next screen.
        AppUtils.hideKeyboard(this);
        super.onPause();
    }
}
