/*
 * Hosts three child activities as tabs inside this screen's body area and switches between them
 * from a bottom tab bar. onCreate tints the status bar, registers the screen with the application,
 * binds the tab views and opens the tab named by the intent extra "flag", which defaults to 0.
 * selectTab is the single path for switching: it starts or reuses the chosen child through the
 * local activity manager, embeds that child's window, then restyles the tab bar. The home tab and
 * the back key both finish the screen with a slide transition.
 */
package com.pelvelix.idaoweiv7.activity.goods;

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

public class GoodsActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    /**
     * Owns the embedded child activities, which showActivity keys by class name.
     */
    private LocalActivityManager activityManager;

    /**
     * Holds only the current child's window, because showActivity empties it before adding one.
     */
    private LinearLayout bodyLayout;//Activity布局

    private LinearLayout homeTab;
    private LinearLayout goodsTab;
    private LinearLayout shoppingTab;
    private LinearLayout mineTab;

    private ImageView goodsIcon;
    private ImageView shoppingIcon;
    private ImageView mineIcon;

    private TextView goodsLabel;
    private TextView shoppingLabel;
    private TextView mineLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活通知栏着色功能
        tintManager.setTintVisible(true);
        // 设置通知栏颜色
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);

        activityManager = getLocalActivityManager();

        bodyLayout = (LinearLayout) findViewById(R.id.goods_body);

        homeTab = (LinearLayout) findViewById(R.id.goods_ll_home);
        goodsTab = (LinearLayout) findViewById(R.id.goods_ll_goods);
        shoppingTab = (LinearLayout) findViewById(R.id.goods_ll_shopping);
        mineTab = (LinearLayout) findViewById(R.id.goods_ll_mine);

        goodsIcon = (ImageView) findViewById(R.id.goods_iv_goods);
        shoppingIcon = (ImageView) findViewById(R.id.goods_iv_shopping);
        mineIcon = (ImageView) findViewById(R.id.goods_iv_mine);

        goodsLabel = (TextView) findViewById(R.id.goods_tv_goods);
        shoppingLabel = (TextView) findViewById(R.id.goods_tv_shopping);
        mineLabel = (TextView) findViewById(R.id.goods_tv_mine);

        // The home tab has no tab index, so onClick treats it as closing the screen rather than
        // switching tabs.
        homeTab.setOnClickListener(new ActivityClickListener(this));
        goodsTab.setOnClickListener(new ActivityClickListener(this));
        shoppingTab.setOnClickListener(new ActivityClickListener(this));
        mineTab.setOnClickListener(new ActivityClickListener(this));

        // 默认页 0 - 商品库；1- 购物车；2 - 我的；
        selectTab(getIntent().getIntExtra("flag", 0));
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view id to an action, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.goods_ll_home:
                closeActivity();
                break;
            case R.id.goods_ll_goods:
                // 切换至商品库
                selectTab(0);
                break;
            case R.id.goods_ll_shopping:
                // 切换至购物车
                selectTab(1);
                break;
            case R.id.goods_ll_mine:
                // 切换至我的
                selectTab(2);
                break;
        }
    }

    /**
     * 关闭Activity
     */
    public void closeActivity() {
        finish();
        // Called after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host instead of stepping back inside the current child tab.
        closeActivity();
    }

    /**
     * 当tab点击时，更新tab样式
     * 0 - 商品库；1- 购物车；2 - 我的；
     *
     * @param index 第几个tab
     */
    private void updateTabs(int index) {
        // Exactly one of the three tabs gets the pressed icon and colour while the other two go
        // back to normal, so the bar is correct whatever was selected before. Any other index
        // leaves the bar unchanged.
        switch (index) {
            case 0:
                goodsIcon.setImageResource(R.mipmap.goods_goods_press);
                shoppingIcon.setImageResource(R.mipmap.goods_shopping_normal);
                mineIcon.setImageResource(R.mipmap.goods_mine_normal);
                goodsLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                shoppingLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                mineLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                goodsIcon.setImageResource(R.mipmap.goods_goods_normal);
                shoppingIcon.setImageResource(R.mipmap.goods_shopping_press);
                mineIcon.setImageResource(R.mipmap.goods_mine_normal);
                goodsLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                shoppingLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                mineLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 2:
                goodsIcon.setImageResource(R.mipmap.goods_goods_normal);
                shoppingIcon.setImageResource(R.mipmap.goods_shopping_normal);
                mineIcon.setImageResource(R.mipmap.goods_mine_press);
                goodsLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                shoppingLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                mineLabel.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    /**
     * 显示Activity
     *
     * @param cls 需要显示的Activity.class
     */
    public void showActivity(Class cls) {
        // Clearing first keeps a single child window in the body, since otherwise each switch
        // would add another view after the last one.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(GoodsActivity.this, cls);
        // With single top set and the class name used as the id, reopening a tab whose child is
        // already running passes the intent to that child instead of building a new one, so the
        // child's state survives tab switches.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window subActivity = activityManager.startActivity(cls.getName(), intent);
        // Only the child's decor view is shown here, while the child activity itself stays managed
        // by activityManager.
        bodyLayout.addView(subActivity.getDecorView());
    }

    /**
     * 选择tab
     *
     * @param index 第index个
     */
    public void selectTab(int index) {
        // Only 0, 1 and 2 do anything, so a "flag" extra of 5 starts no child and restyles no tab.
        if (index == 0) {
            showActivity(GoodsGoodsListActivity.class);
            updateTabs(index);
        } else if (index == 1) {
            showActivity(GoodsShoppingActivity.class);
            updateTabs(index);
        } else if (index == 2) {
            showActivity(GoodsMineActivity.class);
            updateTabs(index);
        }
    }
}
