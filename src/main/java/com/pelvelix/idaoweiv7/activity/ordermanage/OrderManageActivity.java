/*
 * Hosts four order-related screens as tabs inside one window, with a bottom bar that switches
 * among them and a home button that leaves the module. onCreate wires up the bar and opens the tab
 * named by the launching intent's "flag" extra. switchTab starts the chosen child activity through
 * the LocalActivityManager, swaps that child's window view into the body layout, and restyles the
 * bar with setTabState. Child screens such as the analyse tab reach back through getParent() to
 * call goHome. goHome is the one exit path, used by both the home button and the back key.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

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
import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 模块控制界面
 */
public class OrderManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    //标签页切换变量
    private LocalActivityManager localActivityManager;
    //标签页切换的内容显示
    private LinearLayout bodyLayout;
    /**
     * Bar containers: the home row leaves the module, and the other four map to tab indexes 0 to 3
     * in onClick.
     */
    private LinearLayout homeLayout;
    private LinearLayout listLayout;
    private LinearLayout analyseLayout;
    private LinearLayout approvalLayout;
    private LinearLayout returnOrderLayout;
    /**
     * Icons and captions for tabs 0 to 3. setTabState switches exactly one icon and caption pair
     * to the pressed image and colour.
     */
    private ImageView listIcon;
    private ImageView analyseIcon;
    private ImageView approvalIcon;
    private ImageView returnOrderIcon;
    private TextView listText;
    private TextView analyseText;
    private TextView approvalText;
    private TextView returnOrderText;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_ordermanage);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setTintVisible(true);
        // 状态栏设置
        tintManager.setTintResource(R.color.main_listtitle_color);

        //将Activity添加到全局Application中
        ((IDaoweiApplication)this.getApplication()).addActivity(this);

        // Child activities are started and tracked through this manager, keyed by class name in
        // showActivity and showActivityWithFlag.
        localActivityManager = this.getLocalActivityManager();

        bodyLayout = (LinearLayout) findViewById(R.id.ordermanage_body);
        homeLayout = (LinearLayout) findViewById(R.id.ordermanage_ll_home);
        listLayout = (LinearLayout) findViewById(R.id.ordermanage_ll_list);
        analyseLayout = (LinearLayout) findViewById(R.id.ordermanage_ll_analyse);
        approvalLayout = (LinearLayout) findViewById(R.id.ordermanage_ll_approval);
        returnOrderLayout = (LinearLayout) findViewById(R.id.ordermanage_ll_returnorder);
        listIcon = (ImageView) findViewById(R.id.ordermanage_iv_list);
        analyseIcon = (ImageView) findViewById(R.id.ordermanage_iv_analyse);
        approvalIcon = (ImageView) findViewById(R.id.ordermanage_iv_approval);
        returnOrderIcon = (ImageView) findViewById(R.id.ordermanage_iv_returnorder);
        listText = (TextView) findViewById(R.id.ordermanage_tv_list);
        analyseText = (TextView) findViewById(R.id.ordermanage_tv_analyse);
        approvalText = (TextView) findViewById(R.id.ordermanage_tv_approval);
        returnOrderText = (TextView) findViewById(R.id.ordermanage_tv_returnorder);
        // Each bar row gets its own ActivityClickListener built around this activity, and the row
        // ids are resolved in onClick.
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        listLayout.setOnClickListener(new ActivityClickListener(this));
        analyseLayout.setOnClickListener(new ActivityClickListener(this));
        approvalLayout.setOnClickListener(new ActivityClickListener(this));
        returnOrderLayout.setOnClickListener(new ActivityClickListener(this));

        // 获取从别的页面传过来的参数
        int flag = getIntent().getIntExtra("flag", 0);
        // A missing "flag" extra gives 0, so a plain launch opens the order list tab. A value
        // outside 0 to 3 leaves the body empty and the bar unstyled.
        switchTab(flag);
    }

    /**
     * 设置标签页的切换按钮的属性
     * Methods:setTabState
     * @param type 类型
     */
    private void setTabState (int type) {
        // Each case sets all four icons and captions, so the previous selection never lingers. For
        // example, type 2 gives approval its press icon and press colour while list, analyse and
        // return stay normal. An unknown type leaves every view as it was.
        switch(type) {
            case 0:
                listIcon.setImageResource(R.mipmap.order_list_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                approvalIcon.setImageResource(R.mipmap.order_approval_normal);
                returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
                listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                approvalText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1:
                listIcon.setImageResource(R.mipmap.order_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                approvalIcon.setImageResource(R.mipmap.order_approval_normal);
                returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
                listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                approvalText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 2:
                listIcon.setImageResource(R.mipmap.order_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                approvalIcon.setImageResource(R.mipmap.order_approval_press);
                returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_normal);
                listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                approvalText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 3:
                listIcon.setImageResource(R.mipmap.order_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                approvalIcon.setImageResource(R.mipmap.order_approval_normal);
                returnOrderIcon.setImageResource(R.mipmap.order_return_order_list_press);
                listText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                approvalText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                returnOrderText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }

    }

    /**
     * 标签页的切换方法
     * Methods:switchTab
     */
    public void switchTab(int type) {
        // Tabs 0 and 3 open list screens that receive a child "flag" extra: 1 for the order list,
        // 2 for the return-order list. Tabs 1 and 2 start their screens without extras. The bar is
        // restyled only after the child view is in place.
        if(type == 0) {
            showActivityWithFlag(OrderListActivity.class, 1);
            setTabState(type);
        }else if(type == 1) {
            showActivity(OrderManageAnalyseActivity.class);
            setTabState(type);
        }else if(type == 2) {// 审批
            // 切换到审批页面
            showActivity(OrderManageApprovalActivity.class);
            setTabState(type);
        }else if(type == 3) {
            showActivityWithFlag(OrderReturnOrderListActivity.class, 2);
            setTabState(type);
        }
    }

    /**
     * 显示子Activity
     * Methods:showActivity
     * @param clazz 跳转的activity
     */
    public void showActivity(Class<?> clazz) {
        // Clearing first keeps exactly one child view in the body. Without it, each switch would
        // stack another decor view under the previous one.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The class name serves as the child id. Returning to a tab with FLAG_ACTIVITY_SINGLE_TOP
        // reuses the running child and hands it the new intent instead of creating a second
        // instance.
        Window window = localActivityManager.startActivity(clazz.getName(), intent);
        View view = window.getDecorView();
        bodyLayout.addView(view);
    }

    /**
     * 显示子Activity并传入flag参数
     * Methods:showActivityWithFlag
     * @param clazz 跳转的activity
     * @param flag 传给子Activity的参数
     */
    public void showActivityWithFlag(Class<?> clazz,int flag) {
        // Same steps as showActivity, except the intent carries the int "flag" extra for the child
        // to read.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, clazz);
        intent.putExtra("flag",flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(clazz.getName(), intent);
        View view = window.getDecorView();
        bodyLayout.addView(view);
    }

    @Override
    protected void onResume() {
        // Both PushNotifier cancel calls run on every resume, before super.onResume, not only on
        // the first creation.
        PushNotifier.cancelOrderManage();
        PushNotifier.cancelOrderReturnManage();
        super.onResume();
    }

    /**
     * 返回主页
     * Methods:goHome
     */
    public void goHome() {
        // Returns result code 11 to the caller with the "model" extra stored as the string "32",
        // not as an int, so the receiver must read it with getStringExtra.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(32));
        setResult(11, intent);
        finish();
        // The transition override has to follow finish() to replace the default exit animation for
        // this close.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through goHome, so leaving by the back key also sets the result and plays
        // the slide animation instead of a plain default finish.
        goHome();
    }

    @Override
    public void onClick(View v) {
        // Only the five bar ids are handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.ordermanage_ll_home:
                goHome();
                break;
            case R.id.ordermanage_ll_list:
                switchTab(0);
                break;
            case R.id.ordermanage_ll_analyse:
                switchTab(1);
                break;
            case R.id.ordermanage_ll_approval:
                switchTab(2);
                break;
            case R.id.ordermanage_ll_returnorder:
                switchTab(3);
                break;
        }
    }
}
