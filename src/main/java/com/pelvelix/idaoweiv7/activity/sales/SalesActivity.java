/*
 * Shows four sales list screens (target, clue, chance, contract) as embedded activities inside one
 * container through LocalActivityManager, with a tab bar and a home tab. onCreate binds the views,
 * attaches an ActivityClickListener to each tab, then passes the "flag" extra (default 0) to
 * switchTab. switchTab maps 0 to 3 to the four screens, and maps 4 and 5 to the clue and contract
 * screens started with an extra. It then highlights the matching tab. Both back and home finish
 * with result code 11 and the stored "modelid" under "model".
 */
package com.pelvelix.idaoweiv7.activity.sales;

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
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class SalesActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * Holds only the decor view of the current embedded activity; it is emptied before each
     * switch.
     */
    private LinearLayout contentLayout; //Activity容器
    private LocalActivityManager activityManager;//Activity管理者
    /**
     * Opened under the name "IDaoweiV7" and read only in backToMain, for "modelid".
     */
    private PrefsStore prefs;

    private LinearLayout homeTab, targetTab, clueTab, chanceTab, contractTab;
    private ImageView targetIcon, clueIcon, chanceIcon, contractIcon;
    private TextView targetText, clueText, chanceText, contractText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);//设置上面状态栏颜色
        ((IDaoweiApplication) getApplication()).addActivity(this);

        prefs = new PrefsStore(this, "IDaoweiV7");
        activityManager = this.getLocalActivityManager();
        contentLayout = (LinearLayout) findViewById(R.id.sales_body);

        homeTab = (LinearLayout) findViewById(R.id.sales_ll_home);
        targetTab = (LinearLayout) findViewById(R.id.sales_ll_target);
        clueTab = (LinearLayout) findViewById(R.id.sales_ll_clue);
        chanceTab = (LinearLayout) findViewById(R.id.sales_ll_chance);
        contractTab = (LinearLayout) findViewById(R.id.sales_ll_contract);

        targetIcon = (ImageView) findViewById(R.id.sales_iv_target);
        clueIcon = (ImageView) findViewById(R.id.sales_iv_clue);
        chanceIcon = (ImageView) findViewById(R.id.sales_iv_chance);
        contractIcon = (ImageView) findViewById(R.id.sales_iv_contract);

        targetText = (TextView) findViewById(R.id.sales_tv_target);
        clueText = (TextView) findViewById(R.id.sales_tv_clue);
        chanceText = (TextView) findViewById(R.id.sales_tv_chance);
        contractText = (TextView) findViewById(R.id.sales_tv_contract);

        homeTab.setOnClickListener(new ActivityClickListener(this));
        targetTab.setOnClickListener(new ActivityClickListener(this));
        clueTab.setOnClickListener(new ActivityClickListener(this));
        chanceTab.setOnClickListener(new ActivityClickListener(this));
        contractTab.setOnClickListener(new ActivityClickListener(this));

        // A missing extra gives 0, the target screen. A value outside 0 to 5 starts nothing,
        // leaving the container empty and no tab updated.
        int flag = getIntent().getIntExtra("flag",0);
        switchTab(flag);
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    /**
     * Sets the result before finish so the caller receives code 11 with the "model" extra.
     * overridePendingTransition runs right after finish so the slide animation applies to this
     * close.
     */
    public void backToMain(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model",prefs.getString("modelid"));
        setResult(11,intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * Each branch starts a screen and then highlights a tab index. Example: flag 4 starts the clue
     * screen with "shakeflag" 1 and highlights tab 1. Flag 5 starts the contract screen with
     * "flag" 11 and highlights tab 3.
     */
    public void switchTab(int flag) {
        if (flag == 0) {
            switchToActivity(SalesTargetListActivity.class);
            updateTabState(flag);
        } else if (flag == 1) {
            switchToActivity(SalesClueListActivity.class);
            updateTabState(flag);
        } else if (flag == 2) {
            switchToActivity(SalesChanceListActivity.class);
            updateTabState(flag);
        } else if (flag == 3) {
            switchToActivity(SalesContractListActivity.class);
            updateTabState(flag);
        }else if (flag == 4) {
            switchToActivityWithFlag(SalesClueListActivity.class,1);
            updateTabState(1);
        }else if (flag == 5) {
            switchToActivityWithFlag(SalesContractListActivity.class,11);
            updateTabState(3);
        }
    }

    /****************
     * Tab选中状态
     *
     * @param id 选中Tab的id
     * @describe 更新四个Menu的图标和文字颜色
     ****************/
    private void updateTabState(int id) {
        // Each case resets all four icons and text colours, so the previous highlight is cleared.
        // An id outside 0 to 3 changes nothing.
        switch (id) {
            case 0: //目标
                targetIcon.setImageResource(R.mipmap.sales_target_press);
                clueIcon.setImageResource(R.mipmap.sales_clue_normal);
                chanceIcon.setImageResource(R.mipmap.sales_chance_normal);
                contractIcon.setImageResource(R.mipmap.sales_contract_normal);
                targetText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                clueText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                chanceText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                contractText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1: //线索
                targetIcon.setImageResource(R.mipmap.sales_target_normal);
                clueIcon.setImageResource(R.mipmap.sales_clue_press);
                chanceIcon.setImageResource(R.mipmap.sales_chance_normal);
                contractIcon.setImageResource(R.mipmap.sales_contract_normal);
                targetText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                clueText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                chanceText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                contractText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 2:  //机会
                targetIcon.setImageResource(R.mipmap.sales_target_normal);
                clueIcon.setImageResource(R.mipmap.sales_clue_normal);
                chanceIcon.setImageResource(R.mipmap.sales_chance_press);
                contractIcon.setImageResource(R.mipmap.sales_contract_normal);
                targetText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                clueText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                chanceText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                contractText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 3: //合同
                targetIcon.setImageResource(R.mipmap.sales_target_normal);
                clueIcon.setImageResource(R.mipmap.sales_clue_normal);
                chanceIcon.setImageResource(R.mipmap.sales_chance_normal);
                contractIcon.setImageResource(R.mipmap.sales_contract_press);
                targetText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                clueText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                chanceText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                contractText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Home returns exactly as the back button does. The other four tabs map to indexes 0 to 3,
        // which always start their screens without extras.
        switch (v.getId()) {
            case R.id.sales_ll_home:
                backToMain();
                break;
            case R.id.sales_ll_target:
                switchTab(0);
                break;
            case R.id.sales_ll_clue:
                switchTab(1);
                break;
            case R.id.sales_ll_chance:
                switchTab(2);
                break;
            case R.id.sales_ll_contract:
                switchTab(3);
                break;
        }
    }

    public void switchToActivity(Class<?> activity) {
        // Removing the old decor view first keeps the container to a single screen instead of
        // stacking them.
        contentLayout.removeAllViews();
        Intent intent = new Intent(this, activity);
        // With FLAG_ACTIVITY_SINGLE_TOP, LocalActivityManager reuses an already running embedded
        // activity with the same id and hands it the new intent through onNewIntent, rather than
        // destroying and recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id is the class name, so a screen started with or without an extra is the same
        // embedded instance.
        Window window = activityManager.startActivity(activity.getName(), intent);
        contentLayout.addView(window.getDecorView());
    }

    public void switchToActivityWithFlag(Class<?> activity, int flag) {
        contentLayout.removeAllViews();
        Intent intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only 1 and 11 add an extra: 1 goes under "shakeflag" and 11 under "flag". Any other
        // value starts the screen with no extra, as switchToActivity does.
        if (flag == 1){
            intent.putExtra("shakeflag", flag);
        }else if(flag == 11){
            intent.putExtra("flag", flag);
        }
        Window window = activityManager.startActivity(activity.getName(), intent);
        contentLayout.addView(window.getDecorView());
    }
}
