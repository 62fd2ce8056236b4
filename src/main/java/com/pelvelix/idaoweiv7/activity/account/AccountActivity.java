/*
 * Hosts the account screens as three tabs (detail, by customer, analysis), each a child activity
 * whose window is embedded in bodyLayout. Tab clicks go through onClick to switchTab, which starts
 * or reuses the child activity and then highlights the chosen tab in updateTabStyle. When the
 * launching intent has flag 1, the start and end dates it carries are forwarded to the detail tab
 * every time that tab opens. The home tab and the back key both go through returnToHome, which
 * hands result code 11 back to the caller and closes with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.account;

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

public class AccountActivity extends SwipeBackGroupActivity implements View.OnClickListener
{
    private LinearLayout homeTab;
    private LinearLayout customerTab;
    private LinearLayout analyseTab;
    private LinearLayout detailTab;
    private LinearLayout bodyLayout;

    private ImageView customerIcon;
    private ImageView analyseIcon;
    private ImageView detailIcon;
    private TextView customerText;
    private TextView analyseText;
    private TextView detailText;

    private LocalActivityManager localActivityManager;
    /**
     * 1 means the launching intent carried a date range for the detail tab; any other value,
     * including the default 0, opens that tab without dates.
     */
    private int flag = 0;
    /**
     * Read from the intent only when flag is 1; otherwise they stay null and are never forwarded.
     */
    private String startDate, endDate;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_ll_home: // 返回主页面
                returnToHome();
                break;
            case R.id.account_ll_detail:// 显示账户明细界面
                switchTab(0);
                break;
            case R.id.account_ll_customer:// 显示按客户显示界面
                switchTab(1);
                break;
            case R.id.account_ll_analyse:// 显示账户分析首页界面
                switchTab(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);
        // Hosts the child tab activities; startTabActivity and startTabActivityWithDates start
        // them through this manager and embed their windows.
        localActivityManager = this.getLocalActivityManager();
        bodyLayout = (LinearLayout) findViewById(R.id.account_body);

        // 按钮
        homeTab = (LinearLayout) findViewById(R.id.account_ll_home);
        customerTab = (LinearLayout) findViewById(R.id.account_ll_customer);
        analyseTab = (LinearLayout) findViewById(R.id.account_ll_analyse);
        detailTab = (LinearLayout) findViewById(R.id.account_ll_detail);
        // 按钮图标
        customerIcon = (ImageView) findViewById(R.id.account_iv_customer);
        analyseIcon = (ImageView) findViewById(R.id.account_iv_analyse);
        detailIcon = (ImageView) findViewById(R.id.account_iv_detail);
        // 按钮文字
        customerText = (TextView) findViewById(R.id.account_tv_customer);
        analyseText = (TextView) findViewById(R.id.account_tv_analyse);
        detailText = (TextView) findViewById(R.id.account_tv_detail);

        homeTab.setOnClickListener(new ActivityClickListener(this));
        detailTab.setOnClickListener(new ActivityClickListener(this));
        customerTab.setOnClickListener(new ActivityClickListener(this));
        analyseTab.setOnClickListener(new ActivityClickListener(this));

        // Must be read before the first switchTab call, because switchTab checks flag to decide
        // whether the detail tab gets the dates.
        flag = getIntent().getIntExtra("flag", 0);

        if(flag == 1){
            startDate = getIntent().getStringExtra("startDate");
            endDate = getIntent().getStringExtra("endDate");
        }
        // The detail tab is always the one shown first.
        switchTab(0);
    }

    // 返回到主页面
    public void returnToHome() {
        // The caller receives result code 11 with extra "model" set to the string "51".
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(51));
        setResult(11, intent);
        finish();
        // Called after finish() so the slide animation is used for closing this screen.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the home tab, so the caller gets the same result either way.
        returnToHome();
    }

    /**
     * @category 切换选项卡
     * @Param type 0表示详情，1表示按照客户，2表示分析
     */
    public void switchTab(int type) {
        // Values other than 0, 1 or 2 do nothing and leave the current tab and its styling as they
        // are.
        if (type == 0) {
            // flag never changes after onCreate, so every return to the detail tab resends the
            // same dates.
            if(flag == 1){
                startTabActivityWithDates(AccountDetailActivity.class,startDate,endDate);
            }else{
                startTabActivity(AccountDetailActivity.class);
            }
            updateTabStyle(type);
        }else if (type == 1) {
            startTabActivity(AccountCustomerActivity.class);
            updateTabStyle(type);
        }else if (type == 2) {
            startTabActivity(AccountAnalyseActivity.class);
            updateTabStyle(type);
        }
    }

    // 更新选项卡图标文字样式 0表示详情，1表示客户，2表示分析
    private void updateTabStyle(int type) {
        // The chosen tab gets the pressed icon and text colour and the other two get the normal
        // ones; an unknown type leaves all three unchanged.
        switch (type) {
            case 2:
                detailIcon.setImageResource(R.mipmap.account_iv_detail_normal);
                customerIcon.setImageResource(R.mipmap.customer_customer_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                detailText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
            case 1:
                detailIcon.setImageResource(R.mipmap.account_iv_detail_normal);
                customerIcon.setImageResource(R.mipmap.customer_customer_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                detailText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 0:
                detailIcon.setImageResource(R.mipmap.account_iv_detail_press);
                customerIcon.setImageResource(R.mipmap.customer_customer_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                detailText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }
    }

    public void startTabActivity(Class targetActivity) {
        // Clears the previous tab's window first so that only one tab's content is ever shown in
        // the body.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, targetActivity);
        // The manager keys children by class name, so reopening a tab reuses the existing child;
        // with single-top it is given the new intent rather than being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(targetActivity.getName(), intent);
        bodyLayout.addView(window.getDecorView());
    }

    /**
     * The extras use the keys "startTime" and "endTime", not the "startDate" and "endDate" keys
     * this activity reads from its own intent.
     */
    public void startTabActivityWithDates(Class targetActivity, String startDate, String endDate) {
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("flag", 1);
        intent.putExtra("type", 1);
        intent.putExtra("startTime",startDate);
        intent.putExtra("endTime",endDate);
        // Uses the same class-name key as startTabActivity, so an existing detail child receives
        // this dated intent.
        Window window = localActivityManager.startActivity(targetActivity.getName(), intent);
        bodyLayout.addView(window.getDecorView());
    }
}
