/*
 * Hosts the visit-management screen: a bar of four tabs plus a home tab, with the selected tab's
 * child activity embedded in a body layout through a LocalActivityManager. onCreate binds the
 * views, registers the activity with the application and opens the tab chosen by the intent's
 * "flag" extra. Tab clicks reach onClick, which maps each view id to an index and calls openTab.
 * openTab starts the embedded activity with startEmbeddedActivity and then highlights the tab with
 * updateTabs. The home tab and the back key both go through returnToMain, which hands a result to
 * the caller and finishes.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/*
    * 拜访管理
    */
public class VisitManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * Container whose only child is the decor view of the embedded activity currently shown;
     * startEmbeddedActivity empties it before adding a new one.
     */
    private LinearLayout bodyLayout;
    private LinearLayout homeTab, dayVisitTab, visitAnalyseTab, customerAnalyseTab, planTab;
    private ImageView dayVisitIcon, visitAnalyseIcon, customerAnalyseIcon, planIcon;
    private TextView dayVisitLabel, visitAnalyseLabel, customerAnalyseLabel, planLabel;
    /**
     * Taken from the group activity in onCreate; startEmbeddedActivity needs it, so it must be set
     * before the first openTab call.
     */
    private LocalActivityManager localActivityManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visitmanage);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //通知栏颜色
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        //加入全局变量
        IDaoweiApplication application = (IDaoweiApplication) getApplication();
        // Hands this activity to the application object through addActivity; nothing else in this
        // class uses that registration.
        application.addActivity(this);

        // Must be assigned before openTab runs at the end of onCreate, otherwise
        // startEmbeddedActivity would have no manager to start the child with.
        localActivityManager = getLocalActivityManager();

        bodyLayout = (LinearLayout) findViewById(R.id.visitmanage_body);
        homeTab = (LinearLayout) findViewById(R.id.visitmanage_ll_home);
        dayVisitTab = (LinearLayout) findViewById(R.id.visitmanage_ll_dayvisit);
        visitAnalyseTab = (LinearLayout) findViewById(R.id.visitmanage_ll_visitanalyse);
        customerAnalyseTab = (LinearLayout) findViewById(R.id.visitmanage_ll_customeranalyse);
        planTab = (LinearLayout) findViewById(R.id.visitmanage_ll_plan);

        dayVisitIcon = (ImageView) findViewById(R.id.visitmanage_iv_dayvisit);
        visitAnalyseIcon = (ImageView) findViewById(R.id.visitmanage_iv_visitanalyse);
        customerAnalyseIcon = (ImageView) findViewById(R.id.visitmanage_iv_customeranalyse);
        planIcon = (ImageView) findViewById(R.id.visitmanage_iv_plan);
        dayVisitLabel = (TextView) findViewById(R.id.visitmanage_tv_dayvisit);
        visitAnalyseLabel = (TextView) findViewById(R.id.visitmanage_tv_visitanalyse);
        customerAnalyseLabel = (TextView) findViewById(R.id.visitmanage_tv_customeranalyse);
        planLabel = (TextView) findViewById(R.id.visitmanage_tv_plan);

        // Each tab gets an ActivityClickListener built from this activity, which is also the
        // View.OnClickListener whose onClick below switches on the clicked view's id.
        homeTab.setOnClickListener(new ActivityClickListener(this));
        dayVisitTab.setOnClickListener(new ActivityClickListener(this));
        visitAnalyseTab.setOnClickListener(new ActivityClickListener(this));
        customerAnalyseTab.setOnClickListener(new ActivityClickListener(this));
        planTab.setOnClickListener(new ActivityClickListener(this));

        // A missing extra gives 0, the day-visit tab; a value outside 0 to 3 makes openTab do
        // nothing, so the body stays empty and no tab is highlighted.
        int flag = getIntent().getIntExtra("flag", 0);
        openTab(flag);
    }

    @Override
    public void onClick(View v) {
        // The indexes passed here (0 day visit, 1 visit analyse, 2 customer analyse, 3 plan) must
        // match the branches in openTab and the cases in updateTabs.
        switch (v.getId()) {
            case R.id.visitmanage_ll_home:
                returnToMain();
                break;
            case R.id.visitmanage_ll_dayvisit:
                openTab(0);
                break;
            case R.id.visitmanage_ll_visitanalyse:
                openTab(1);
                break;
            case R.id.visitmanage_ll_customeranalyse:
                openTab(2);
                break;
            case R.id.visitmanage_ll_plan:
                openTab(3);
                break;
        }
    }

    //返回主界面
    public void returnToMain() {
        // The caller receives result code 11 with a "model" extra holding the string "37", not an
        // int.
        Intent intent = new Intent(VisitManageActivity.this, MainActivity.class);
        intent.putExtra("model", String.valueOf(37));
        setResult(11, intent);
        // The transition override comes right after finish so that the slide animation applies to
        // this activity closing.
        finish();
        //滑出动画
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * The default back handling is replaced so that the back key returns the same result and plays
     * the same animation as the home tab.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }

    /**
     * Each index starts its activity and then highlights the matching tab, so the highlight never
     * changes unless a known index arrives; any other id is ignored.
     */
    public void openTab(int id) {
        if (id == 0) {
            startEmbeddedActivity(VisitManageDayVisitActivity.class);
            updateTabs(id);
        } else if (id == 1) {
            startEmbeddedActivity(VisitManageVisistAnalyseChoiceActivity.class);
            updateTabs(id);
        } else if (id == 2) {
            startEmbeddedActivity(VisitManageCustomerAnalyseChoiceActivity.class);
            updateTabs(id);
        } else if (id == 3) {
            startEmbeddedActivity(VisitManageVisistPlanActivity.class);
            updateTabs(id);
        }
    }

    /**
     * The child is started under its class name as the id, so reopening a tab targets the same
     * embedded activity; FLAG_ACTIVITY_SINGLE_TOP lets the manager keep a running instance and
     * deliver the new intent to it.
     */
    public void startEmbeddedActivity(Class<?> cls) {
        // Without this the new decor view would be added below the previous one, and both tabs'
        // content would stack in the body.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window subActivity = localActivityManager.startActivity(cls.getName(), intent);
        bodyLayout.addView(subActivity.getDecorView());
    }

    /**
     * Every case sets all four icons and all four labels, with exactly one in the pressed state;
     * for example, id 2 shows the customer-analyse icon and label as pressed and the other three
     * as normal. Ids other than 0 to 3 leave the bar unchanged.
     */
    private void updateTabs(int id) {
        switch (id) {
            case 0:
                dayVisitIcon.setImageResource(R.mipmap.visitmanage_dayvisit_press);
                visitAnalyseIcon.setImageResource(R.mipmap.visitmanage_visitanalyse_normal);
                customerAnalyseIcon.setImageResource(R.mipmap.visitmanage_customeranalyse_normal);
                planIcon.setImageResource(R.mipmap.visit_plan_normal);
                dayVisitLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                visitAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                customerAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                planLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                dayVisitIcon.setImageResource(R.mipmap.visitmanage_dayvisit_normal);
                visitAnalyseIcon.setImageResource(R.mipmap.visitmanage_visitanalyse_press);
                customerAnalyseIcon.setImageResource(R.mipmap.visitmanage_customeranalyse_normal);
                planIcon.setImageResource(R.mipmap.visit_plan_normal);
                dayVisitLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                visitAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                customerAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                planLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 2:
                dayVisitIcon.setImageResource(R.mipmap.visitmanage_dayvisit_normal);
                visitAnalyseIcon.setImageResource(R.mipmap.visitmanage_visitanalyse_normal);
                customerAnalyseIcon.setImageResource(R.mipmap.visitmanage_customeranalyse_press);
                planIcon.setImageResource(R.mipmap.visit_plan_normal);
                dayVisitLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                visitAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                customerAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                planLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 3:
                dayVisitIcon.setImageResource(R.mipmap.visitmanage_dayvisit_normal);
                visitAnalyseIcon.setImageResource(R.mipmap.visitmanage_visitanalyse_normal);
                customerAnalyseIcon.setImageResource(R.mipmap.visitmanage_customeranalyse_normal);
                planIcon.setImageResource(R.mipmap.visit_plan_press);
                dayVisitLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                visitAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                customerAnalyseLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                planLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;

        }
    }
}
