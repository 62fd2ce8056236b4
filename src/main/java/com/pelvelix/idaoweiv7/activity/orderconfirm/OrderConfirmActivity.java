/*
 * Hosts an order-confirmation screen with two tabs whose bodies are separate activities run inside
 * this one through a LocalActivityManager. onCreate tints the status bar, registers with the
 * application, wires the home, not-sure and sure buttons to onClick, and opens tab 0. switchTab
 * picks the child activity, swaps its window's decor view into bodyLayout, then recolours the tab
 * bar through updateTabState. Leaving by the home button or the back key goes through
 * returnToHome, which sets a result and finishes with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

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
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class OrderConfirmActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * Runs the embedded tab activities, each keyed by its class name, so one record is kept per
     * class.
     */
    private LocalActivityManager localActivityManager;
    private LinearLayout bodyLayout,homeLayout,notSureLayout,sureLayout;
    private ImageView notSureIcon,sureIcon;
    private TextView notSureText,sureText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);// 使透明栏可用
        tintManager.setTintResource(R.color.main_listtitle_color);// 设置背景

        ((IDaoweiApplication) getApplication()).addActivity(this);
        localActivityManager = getLocalActivityManager();
        bodyLayout = (LinearLayout) this.findViewById(R.id.order_confirm_body);
        homeLayout = (LinearLayout) this.findViewById(R.id.order_confirm_ll_home);
        notSureLayout = (LinearLayout) this.findViewById(R.id.order_confirm_ll_not_sure);
        sureLayout = (LinearLayout) this.findViewById(R.id.order_confirm_ll_sure);
        notSureIcon= (ImageView) this.findViewById(R.id.order_confirm_iv_not_sure);
        sureIcon = (ImageView) this.findViewById(R.id.order_confirm_iv_sure);
        notSureText = (TextView) this.findViewById(R.id.order_confirm_tv_not_sure);
        sureText = (TextView) this.findViewById(R.id.order_confirm_tv_sure);
        // Each wrapper is given this activity, whose onClick dispatches on the view id.
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        notSureLayout.setOnClickListener(new ActivityClickListener(this));
        sureLayout.setOnClickListener(new ActivityClickListener(this));
        // Opens the not-sure tab first so the body holds content as soon as the screen appears.
        switchTab(0);
    }

    /**
     * Index 0 shows OrderConfirmNotSureActivity and index 1 shows PlaceOrderListActivity; any
     * other index changes neither the body nor the tab bar.
     */
    public void switchTab(int index){
        if (index == 0){
            showActivity(OrderConfirmNotSureActivity.class);
            updateTabState(index);
        } else if (index == 1){
            showActivityWithFlag(PlaceOrderListActivity.class,1);
            updateTabState(index);
        }
    }

    public void showActivity(Class activity){
        // A view can have only one parent, so the previous tab's decor view is detached before the
        // new one is added, which also keeps exactly one tab body visible.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With the class name as the id and FLAG_ACTIVITY_SINGLE_TOP set, returning to a tab lets
        // LocalActivityManager reuse the child already running under that id and hand it the new
        // intent instead of creating another.
        Window window = localActivityManager.startActivity(activity.getName(), intent);
        View view = window.getDecorView();
        bodyLayout.addView(view);
    }

    /**
     * Follows the same steps as showActivity, adding only the int extra "flag"; the removal and
     * keying rules there hold here too.
     */
    public void showActivityWithFlag(Class activity,int flag){
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, activity);
        intent.putExtra("flag", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(activity.getName(), intent);
        View view = window.getDecorView();
        bodyLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the three buttons fall through with no effect; re-tapping
        // the showing tab still calls switchTab.
        switch (v.getId()){
            case R.id.order_confirm_ll_home:
                returnToHome();
                break;
            case R.id.order_confirm_ll_not_sure:
                switchTab(0);
                break;
            case R.id.order_confirm_ll_sure:
                switchTab(1);
                break;
        }
    }

    public void returnToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(63));
        // The result and its intent reach only a caller that started this activity for a result.
        setResult(11, intent);
        finish();
        // Called after finish so the slide pair replaces the default closing animation.
        overridePendingTransition(R.anim.anim_slide_left_in,R.anim.anim_slide_right_out);
    }

    /**
     * Back does not pop normally; it reports the same result as the home button, giving one exit
     * path.
     */
    @Override
    public void onBackPressed() {
        returnToHome();
    }

    /**
     *
     * @param index tab下标位置，0为待确认，1为已确认
     */
    private void updateTabState(int index){
        // Highlights exactly one tab, pressed icon and press colour for the chosen index and
        // normal ones for the other; an index other than 0 or 1 leaves both unchanged.
        switch (index){
            case 0:
                notSureIcon.setImageResource(R.mipmap.icon_ready_confirm_press);
                sureIcon.setImageResource(R.mipmap.icon_confirm_normal);
                notSureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                sureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1:
                notSureIcon.setImageResource(R.mipmap.icon_ready_confirm_normal);
                sureIcon.setImageResource(R.mipmap.icon_confirm_press);
                notSureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                sureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }
    }

}
