/*
 * Shows two order lists as child activities inside one content area and switches between them when
 * the tab layouts are tapped. onCreate looks up the views, wires the click handlers and then opens
 * tab 0. switchTab starts the chosen child through the LocalActivityManager and then recolours the
 * tab bar through updateTabs. The back key and the home tab both go through returnToHome, which
 * hands a result to MainActivity and closes the screen. onResume clears the delivery-note push
 * notification.
 */
package com.pelvelix.idaoweiv7.activity.deliverynote;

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
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleLoadPrcListActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandlePrcedListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 送货单主界面
 */
public class DeliveryNoteActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * Set in onCreate before the first switchTab call, because startChildActivity needs it to
     * launch every child.
     */
    private LocalActivityManager localActivityManager;
    private LinearLayout bodyContainer;
    private LinearLayout homeLayout,loadSendLayout,doneLayout;
    private ImageView loadSendIcon,doneIcon;
    private TextView loadSendText,doneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliverynote);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication)this.getApplication()).addActivity(this);
        localActivityManager = getLocalActivityManager();
        //获取view
        bodyContainer = (LinearLayout) findViewById(R.id.deliverynote_body);
        homeLayout = (LinearLayout) findViewById(R.id.deliverynote_ll_home);
        loadSendLayout = (LinearLayout) findViewById(R.id.deliverynote_ll_loadsend);
        doneLayout = (LinearLayout) findViewById(R.id.deliverynote_ll_done);
        loadSendIcon = (ImageView) findViewById(R.id.deliverynote_iv_loadsend);
        doneIcon = (ImageView) findViewById(R.id.deliverynote_iv_done);
        loadSendText = (TextView) findViewById(R.id.deliverynote_tv_loadsend);
        doneText = (TextView) findViewById(R.id.deliverynote_tv_done);
        //设置监听事件
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        loadSendLayout.setOnClickListener(new ActivityClickListener(this));
        doneLayout.setOnClickListener(new ActivityClickListener(this));
        //设置默认显示的模块
        switchTab(0);
    }
    /**
     * 切换选项卡
     * @param index
     */
    public void switchTab(int index) {
        // Only indices 0 and 1 do anything; any other value leaves the content area and the tab
        // colours as they are.
        if(index == 0){
            // Both tabs pass flag 1, so only the child class decides which list appears.
            startChildActivity(OrderHandleLoadPrcListActivity.class,1);
            updateTabs(index);
        }else if(index == 1){
            startChildActivity(OrderHandlePrcedListActivity.class,1);
            updateTabs(index);
        }
    }
    /**
     * 在内容区加载子activity
     * @param u 子activity的类
     * @param flag 传给子activity的flag
     */
    public void startChildActivity(Class u,int flag) {
        // Clearing first keeps exactly one child's decor view in the container; without it each
        // tap would stack another screen below the last.
        bodyContainer.removeAllViews();
        Intent intent = new Intent(this, u);
        // The class name is the child's id in the manager, so reopening a tab targets the child
        // already started under that id. With SINGLE_TOP the manager can pass the intent to that
        // instance instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("flag",flag);
        // The manager returns the child's Window, and its decor view becomes the visible content.
        Window subActivity = localActivityManager.startActivity(u.getName(), intent);
        bodyContainer.addView(subActivity.getDecorView());
    }

    /**
     * The selected tab gets the pressed icon and colour and the other tab gets the normal ones;
     * the cases use the same indices as switchTab.
     */
    private void updateTabs(int index) {
        switch (index){
            case 0:
                loadSendIcon.setImageResource(R.mipmap.deliverynote_loadsend_press);
                doneIcon.setImageResource(R.mipmap.deliverynote_done_normal);
                loadSendText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                doneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                loadSendIcon.setImageResource(R.mipmap.deliverynote_loadsend_normal);
                doneIcon.setImageResource(R.mipmap.deliverynote_done_press);
                loadSendText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                doneText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    public void returnToHome(){
        // The result must be set before finish() so the caller's onActivityResult receives result
        // code 11 with model "26". The transition is overridden after finish so the screen slides
        // out to the right.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model",String.valueOf(26));
        setResult(11,intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    // 捕捉返回事件按钮
    @Override
    public void onBackPressed() {
        // Back is routed through returnToHome so that it sets the same result as the home tab.
        returnToHome();
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to switchTab indices: loadsend opens 0 and done opens 1.
        switch (v.getId()) {
            case R.id.deliverynote_ll_home:
                returnToHome();
                break;
            case R.id.deliverynote_ll_loadsend:
                switchTab(0);
                break;
            case R.id.deliverynote_ll_done:
                switchTab(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the notification is also cleared when the user returns to this
        // screen from elsewhere.
        PushNotifier.cancelDeliveryNote();
        super.onResume();
    }
}
