/*
 * Shows the goods warehouse screen as a host with a bottom tab bar, embedding one of two child
 * activities, goods or analysis, in its body area. onCreate tints the status bar, registers with
 * the application, binds views and opens the tab given by the "flag" extra. Later tab taps call
 * switchTab, which swaps the embedded view via openTabActivity and recolors icons and labels via
 * updateTabState. Back presses here, and those forwarded from the analysis child through
 * getParent(), all end in goBack.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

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
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 类描述：商品仓库总界面
 */
public class GoodsManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    private LinearLayout bodyLayout;
    private LinearLayout homeLayout;
    private LinearLayout goodsLayout;
    private LinearLayout analyseLayout;
    private ImageView goodsIcon;
    private ImageView analyseIcon;
    private TextView goodsText;
    private TextView analyseText;

    private LocalActivityManager localActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsmanage);
        // 通知栏同步颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // 添加Activity到堆栈
        ((IDaoweiApplication) getApplication()).addActivity(this);

        // Holds the embedded child activities keyed by the id passed to startActivity;
        // openTabActivity uses the class name as that id.
        localActivityManager = getLocalActivityManager();

        bodyLayout = (LinearLayout) findViewById(R.id.goodsmanage_body);
        homeLayout = (LinearLayout) findViewById(R.id.goodsmanage_ll_home);
        goodsLayout = (LinearLayout) findViewById(R.id.goodsmanage_ll_goods);
        analyseLayout = (LinearLayout) findViewById(R.id.goodsmanage_ll_analyse);
        goodsIcon = (ImageView) findViewById(R.id.goodsmanage_iv_goods);
        analyseIcon = (ImageView) findViewById(R.id.goodsmanage_iv_analyse);
        goodsText = (TextView) findViewById(R.id.goodsmanage_tv_goods);
        analyseText = (TextView) findViewById(R.id.goodsmanage_tv_analyse);

        homeLayout.setOnClickListener(new ActivityClickListener(this));
        goodsLayout.setOnClickListener(new ActivityClickListener(this));
        analyseLayout.setOnClickListener(new ActivityClickListener(this));

        Intent intent = getIntent();
        // Flag 0 opens the goods tab and 1 the analysis tab, and a missing extra gives 0. Any
        // other number matches no case in switchTab, leaving the body empty and the tab icons
        // unchanged.
        int flag = intent.getIntExtra("flag", 0);
        switchTab(flag);
    }

    /**
     * Opening the view and recoloring the tabs are paired in each case. Adding a tab therefore
     * means adding a case both here and in updateTabState, using the same number.
     */
    public void switchTab(int i) {
        switch (i) {
            case 0:
                openTabActivity(GoodsManageGoodsActivity.class);
                updateTabState(i);
                break;
            case 1:
                openTabActivity(GoodsManageAnalyseActivity.class);
                updateTabState(i);
                break;
        }
    }

    /**
     * 界面跳转
     */
    public void openTabActivity(Class tabClass) {
        // The previous tab's decor view must come out first, because a view can have only one
        // parent: re-adding a child's decor view that is still attached would throw. Removing it
        // also keeps only one tab visible in the body.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, tabClass);
        // With SINGLE_TOP and an id already in use, LocalActivityManager hands the intent to the
        // running child instead of recreating it, so repeated tab switches keep the same instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(tabClass.getName(), intent);
        View view = window.getDecorView();
        bodyLayout.addView(view);
    }

    /**
     * 更新标签页状态
     */
    private void updateTabState(int type) {
        switch (type) {
            case 0:
                goodsIcon.setImageResource(R.mipmap.goods_goods_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                goodsText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                goodsIcon.setImageResource(R.mipmap.goods_goods_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                goodsText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    public void goBack() {
        // The transition override is called right after finish so the slide animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goodsmanage_ll_home:
                goBack();
                break;
            case R.id.goodsmanage_ll_goods:
                switchTab(0);
                break;
            case R.id.goodsmanage_ll_analyse:
                switchTab(1);
                break;
        }
    }
}
