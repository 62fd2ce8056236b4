/*
 * Hosts a customer-management screen with a bottom bar of four content tabs plus a home button,
 * showing one embedded activity at a time in a body container. onCreate finds the views, gives
 * each tab an ActivityClickListener built on this activity, and opens tab 1 by default. onClick
 * maps a tab's view id to a number from 0 to 3 and calls switchTab. switchTab starts the matching
 * activity through the local activity manager, puts that activity's decor view into the body, and
 * then recolours the bar through updateTabStyle. The home button and the back key both end the
 * screen through returnHome, which hands a result back to the caller.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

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
import com.pelvelix.idaoweiv7.activity.customer.CustomerListActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerOpenseaActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class CustomerManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    /**
     * Obtained once in onCreate and used by both startSubActivity forms, which key each embedded
     * activity by its class name, so returning to a tab reuses the activity already started under
     * that name.
     */
    private LocalActivityManager localActivityManager;
    private LinearLayout homeTab;             //客户管理首页
    private LinearLayout customerTab;         //客户tab
    private LinearLayout dynamicTab;          //动态tab
    private LinearLayout analyseTab;          //分析tab
    private LinearLayout openseaTab;          //公海tab
    /**
     * Holds at most one tab's decor view, because each startSubActivity call clears it before
     * adding the new one.
     */
    private LinearLayout bodyContainer;       //显示tab页布局
    private LinearLayout tabBar;              //底部tab栏
    private ImageView customerIcon;           //客户tab的图标
    private ImageView dynamicIcon;            //动态tab的图标
    private ImageView analyseIcon;            //分析tab的图标
    private ImageView openseaIcon;            //公海tab的图标
    private TextView customerText;            //客户tab的文字
    private TextView dynamicText;             //动态tab的文字
    private TextView analyseText;             //分析tab的文字
    private TextView openseaText;             //公海tab的文字

    /**
     * 结束当前页面并返回主页
     */
    public void returnHome() {
        // Result code 11 and the "model" extra, which is the text "18" rather than an int, are set
        // before finish() so that they reach the calling activity.
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("model", String.valueOf(18));
        setResult(11,intent);
        finish();
        // Called after finish() so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 隐藏tabBar
     */
    public void hideTabBar() {
        // GONE rather than INVISIBLE, so the bar also stops taking layout space until showTabBar
        // sets it visible again.
        tabBar.setVisibility(View.GONE);
    }

    /**
     * 显示TabBar
     */
    public void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
    }
    /**
     * 物理键返回首页
     */
    @Override
    public void onBackPressed() {
        // Back does not step through previously shown tabs; it leaves the whole screen with the
        // same result as the home button.
        returnHome();
    }
    /**
     * 点击事件
    **/
    @Override
    public void onClick(View view) {
        // Ids other than these five are ignored. The numbers passed to switchTab must stay in line
        // with the cases in switchTab and updateTabStyle: 0 customer, 1 dynamic, 2 analyse, 3
        // opensea.
        switch (view.getId()) {
            case R.id.customermanage_ll_home:          //返回首页
                returnHome();
                break;
            case R.id.customermanage_ll_customer:      //客户tab
                switchTab(0);
                break;
            case R.id.customermanage_ll_dynamic:       //动态tab
                switchTab(1);
                break;
            case R.id.customermanage_ll_analyse:       //分析tab
                switchTab(2);
                break;
            case R.id.customermanage_ll_opensea:       //公海tab
                switchTab(3);
                break;
        }
    }

    /**
     * 初始化界面
    **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_customermanage);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        // Must be assigned before switchTab(1) runs at the end, since startSubActivity uses it.
        localActivityManager = getLocalActivityManager();
        bodyContainer = (LinearLayout) findViewById(R.id.customermanage_body);      //显示tab内容界面
        homeTab = (LinearLayout) findViewById(R.id.customermanage_ll_home);         //客户管理首页选择键
        customerTab = (LinearLayout) findViewById(R.id.customermanage_ll_customer); //客户tab
        dynamicTab = (LinearLayout) findViewById(R.id.customermanage_ll_dynamic);   //动态tab
        analyseTab = (LinearLayout) findViewById(R.id.customermanage_ll_analyse);   //分析tab
        openseaTab = (LinearLayout) findViewById(R.id.customermanage_ll_opensea);   //公海tab
        tabBar = (LinearLayout) findViewById(R.id.customermanage_ll);               //底部TabBar
        customerIcon = (ImageView)findViewById(R.id.customermanage_iv_customer);    //客户tab图标
        dynamicIcon = (ImageView)findViewById(R.id.customermanage_iv_dynamic);      //动态tab图标
        analyseIcon = (ImageView)findViewById(R.id.customermanage_iv_analyse);      //分析tab图标
        openseaIcon = (ImageView)findViewById(R.id.customermanage_iv_opensea);      //公海tab图标
        customerText = (TextView)findViewById(R.id.customermanage_tv_customer);     //客户tab文字
        dynamicText = (TextView)findViewById(R.id.customermanage_tv_dynamic);       //动态tab文字
        analyseText = (TextView)findViewById(R.id.customermanage_tv_analyse);       //分析tab文字
        openseaText = (TextView)findViewById(R.id.customermanage_tv_opensea);       //公海tab文字
        // The home button and each tab get their own ActivityClickListener built on this activity;
        // these are the view ids that onClick switches on.
        homeTab.setOnClickListener(new ActivityClickListener(this));
        customerTab.setOnClickListener(new ActivityClickListener(this));
        dynamicTab.setOnClickListener(new ActivityClickListener(this));
        analyseTab.setOnClickListener(new ActivityClickListener(this));
        openseaTab.setOnClickListener(new ActivityClickListener(this));
        // Runs last because it needs the manager, the body and every icon and text view already
        // found; the dynamic tab is what shows first.
        switchTab(1);    //默认切换到动态Activity
    }

    /**
     * 切换tab更新图标和文字的颜色
     */
    private void updateTabStyle(int flag){
        // Exactly one tab gets its press icon and the press text colour, and the other three get
        // normal ones. For example, flag 2 gives analyse_press and tab_text_press_color to the
        // analyse tab only. A flag outside 0 to 3 matches no case and leaves the bar as it was.
        switch (flag) {
            case 0:
                customerIcon.setImageResource(R.mipmap.customer_customer_press);
                dynamicIcon.setImageResource(R.mipmap.icon_customermanage_dynamic_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                openseaIcon.setImageResource(R.mipmap.customer_opensea_normal);
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                dynamicText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                openseaText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1:
                customerIcon.setImageResource(R.mipmap.customer_customer_normal);
                dynamicIcon.setImageResource(R.mipmap.icon_customermanage_dynamic_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                openseaIcon.setImageResource(R.mipmap.customer_opensea_normal);
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                dynamicText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                openseaText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 2:
                customerIcon.setImageResource(R.mipmap.customer_customer_normal);
                dynamicIcon.setImageResource(R.mipmap.icon_customermanage_dynamic_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                openseaIcon.setImageResource(R.mipmap.customer_opensea_normal);
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                dynamicText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                openseaText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 3:
                customerIcon.setImageResource(R.mipmap.customer_customer_normal);
                dynamicIcon.setImageResource(R.mipmap.icon_customermanage_dynamic_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                openseaIcon.setImageResource(R.mipmap.customer_opensea_press);
                customerText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                dynamicText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                openseaText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }
    }
    /**
     * 进入当前选择对应的Activity
    **/
    public void switchTab(int flag){
        // The body is swapped first and the bar restyled after it. Values other than 0 to 3 change
        // nothing. Only the customer list tab and the opensea tab get the "flag" extra, set to 1,
        // through the two-argument startSubActivity.
        if(flag == 0) {
            startSubActivity(CustomerListActivity.class, 1);
            updateTabStyle(flag);
        }else if(flag == 1) {
            startSubActivity(CustomerManageDynamicActivity.class);
            updateTabStyle(flag);
        }else if(flag == 2) {
            startSubActivity(CustomerManageAnalyseActivity.class);
            updateTabStyle(flag);
        }else if(flag == 3) {
            startSubActivity(CustomerOpenseaActivity.class, 1);
            updateTabStyle(flag);
        }
    }

    /**
     * 进入当前选择对应的Activity
    **/
    public void startSubActivity(Class clazz) {
        // The body is cleared first so that it shows only the new tab; a view still attached here
        // could not be added again, since a view can have only one parent.
        bodyContainer.removeAllViews();  //清空当前view对象
        Intent intent = new Intent(this, clazz);
        // With SINGLE_TOP, the local activity manager reuses an activity already running under the
        // same id and hands it the new intent, rather than starting a fresh instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window subActivity = localActivityManager.startActivity(clazz.getName(), intent);
        bodyContainer.addView(subActivity.getDecorView());   //添加新的view对象
    }

    /**
     * 进入当前选择对应的Activity，携带标志flag
     * @param clazz 要显示的Activity
     * @param flag 标志
    **/
    public void startSubActivity(Class clazz, int flag) {
        bodyContainer.removeAllViews();
        Intent intent = new Intent(this, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This "flag" extra is the only difference from the one-argument form, and the started
        // activity can read it from its intent.
        intent.putExtra("flag", flag);
        Window subActivity = localActivityManager.startActivity(clazz.getName(), intent);
        bodyContainer.addView(subActivity.getDecorView());
    }

}
