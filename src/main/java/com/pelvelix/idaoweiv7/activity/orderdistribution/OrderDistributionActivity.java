/*
 * Hosts two child activities as tabs inside its own layout, using a LocalActivityManager to start
 * each child and embed that child window's decor view in the body container. onCreate wires the
 * home, not-sure and sure buttons to onClick and opens the not-sure tab. switchTab starts the
 * chosen child and then restyles the tab bar. Both the home button and the system back key go
 * through returnToHome, which sets a result and finishes with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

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

public class OrderDistributionActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    private LinearLayout contentContainer;
    private LinearLayout homeLayout;
    private LinearLayout notSureLayout;
    private LinearLayout sureLayout;
    private ImageView notSureIcon;
    private ImageView sureIcon;
    private TextView notSureText;
    private TextView sureText;

    private LocalActivityManager localActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_distribution);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);//入栈
        // Must be fetched before switchTab(0) at the end of onCreate, because the first child is
        // started through it.
        localActivityManager = this.getLocalActivityManager();

        contentContainer = (LinearLayout) findViewById(R.id.order_distribution_body);
        homeLayout = findViewById(R.id.order_distribution_ll_home);
        notSureLayout = findViewById(R.id.order_distribution_ll_not_sure);
        sureLayout = findViewById(R.id.order_distribution_ll_sure);
        notSureIcon = findViewById(R.id.order_distribution_iv_not_sure);
        sureIcon = findViewById(R.id.order_distribution_iv_sure);
        notSureText = findViewById(R.id.order_distribution_tv_not_sure);
        sureText = findViewById(R.id.order_distribution_tv_sure);

        homeLayout.setOnClickListener(new ActivityClickListener(this));
        notSureLayout.setOnClickListener(new ActivityClickListener(this));
        sureLayout.setOnClickListener(new ActivityClickListener(this));

        switchTab(0);
    }

    public void switchTab(int position) {
        // Only 0 and 1 are handled; any other position leaves the current tab and its styles as
        // they are.
        if (position == 0) {
            startTabActivity(OrderDistributionNotSureActivity.class);
            updateTabStyle(position);
        } else if (position == 1) {
            startTabActivity(OrderDistributionSureActivity.class);
            updateTabStyle(position);
        }
    }

    //启动子tab页
    public void startTabActivity(Class tabClass) {
        // The old child's view is removed first, so the container holds only one tab's content at
        // a time.
        contentContainer.removeAllViews();
        Intent intent = new Intent(this, tabClass);
        // Children are keyed by class name, and with FLAG_ACTIVITY_SINGLE_TOP the
        // LocalActivityManager reuses a child already started under that id and delivers the
        // intent to it instead of creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window w = localActivityManager.startActivity(tabClass.getName(), intent);
        contentContainer.addView(w.getDecorView());
    }

    //更新图标和字体类型
    private void updateTabStyle(int index) {
        // Index 0 highlights the not-sure icon and text and dims the sure ones; index 1 does the
        // reverse.
        switch (index) {
            case 0:
                notSureIcon.setImageResource(R.mipmap.order_add_press);
                sureIcon.setImageResource(R.mipmap.order_list_normal);
                notSureText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                sureText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                notSureIcon.setImageResource(R.mipmap.order_add_normal);
                sureIcon.setImageResource(R.mipmap.order_list_press);
                notSureText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                sureText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_distribution_ll_home: returnToHome(); break;
            case R.id.order_distribution_ll_not_sure: switchTab(0); break;
            case R.id.order_distribution_ll_sure: switchTab(1); break;
        }
    }

    //菜单返回主页面方法
    public void returnToHome() {
        Intent goHome = new Intent(OrderDistributionActivity.this, MainActivity.class);
        // Result code 11 and the "model" extra are passed back to whichever activity started this
        // one.
        goHome.putExtra("model", String.valueOf(65));
        setResult(11, goHome);
        finish();
        // Called after finish() so the closing uses the slide-out animation instead of the default
        // one.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    //系统方法物理按键返回
    @Override
    public void onBackPressed() {
        // The back key ends the screen with the same result as the home button instead of the
        // default finish.
        returnToHome();
    }
}
