/*
 * Acts as a bottom-tab host that runs either a contact list or a recent-contacts list as a child
 * activity through a LocalActivityManager, swapping that child's window view into the content
 * layout. The starting tab comes from the intent's flag extra. The value 2 opens the list with its
 * own flag extra set to 1 while styling the tabs as the list tab. The back key is passed to the
 * current child's goBack, and the home tab finishes this screen with a result. Permission results
 * go through EasyPermissions: grants call back into the list child's static instance, and denials
 * lead to the app settings screen, whose return is checked in onActivityResult.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 联系人主页
 *
 */
public class ConnectionActivity extends SwipeBackGroupActivity implements View.OnClickListener
    ,EasyPermissions.PermissionCallbacks{
    // 本地Activity管理
    private LocalActivityManager mylocalactivitymanager;
    // 内容布局
    private LinearLayout content;
    // 标签选项1
    private LinearLayout mainTab1;
    // 标签选项2
    private LinearLayout mainTab2;
    // 标签选项3
    private LinearLayout mainTab3;
    // 标签选项1所在底部布局
    private LinearLayout bottom;
    // 标签选项2图片
    private ImageView tab2_img;
    // 标签选项3图片
    private ImageView tab3_img;
    // 标签选项2文字
    private TextView tab2_txt;
    // 标签选项3文字
    private TextView tab3_txt;
    // 当前显示标签
    private int curTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);// 创建状态栏的管理实例
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 加入Activity集合
        ((IDaoweiApplication)this.getApplication()).addActivity(this);
        // 获得当前的activity管理器
        mylocalactivitymanager = getLocalActivityManager();
        // 获得大的线性布局（里面包含小的布局）
        content = (LinearLayout) findViewById(R.id.connection_body);
        // 获得下边三个位置线性布局大布局
        bottom = (LinearLayout) findViewById(R.id.connection_ll_bottom);
        // 获得小的线性布局(主页)
        mainTab1 = (LinearLayout) findViewById(R.id.connection_ll_home);
        // 获得小的线性布局(联系人列表)
        mainTab2 = (LinearLayout) findViewById(R.id.connection_ll_connection);
        // 获得小的线性布局(最近联系)
        mainTab3 = (LinearLayout) findViewById(R.id.connection_ll_recently);
        // 获得中间图片的方法
        tab2_img = (ImageView) findViewById(R.id.connection_iv_connection);
        // 获得下边图片的方法
        tab3_img = (ImageView) findViewById(R.id.connection_iv_recently);
        // 获得中间文字部分
        tab2_txt = (TextView) findViewById(R.id.connection_tv_connection);
        // 获得下边文字部分
        tab3_txt = (TextView) findViewById(R.id.connection_tv_recently);
        // 添加按钮的监听事件（主页）
        mainTab1.setOnClickListener(new ActivityClickListener(ConnectionActivity.this));
        // 添加按钮的监听事件（联系人列表）
        mainTab2.setOnClickListener(new ActivityClickListener(ConnectionActivity.this));
        // 添加按钮的监听事件（最近联系人）
        mainTab3.setOnClickListener(new ActivityClickListener(ConnectionActivity.this));
        // 得到传来的标签（0列表，1最近，2列表带标记）
         Intent intent = this.getIntent();
         // selectTab handles values 0 to 2; any other value starts no child and leaves the tab
         // styles as laid out, and the back key then returns home.
         curTab = intent.getIntExtra("flag", 0);
         this.selectTab(curTab);
    }


    // 返回主页
    public void openHome(){
        Intent homeintent = new Intent(ConnectionActivity.this,MainActivity.class);
        homeintent.putExtra("model", String.valueOf(49));
        // Result code 11 with the model extra reaches the caller only if the caller started this
        // activity for a result.
        setResult(11, homeintent);
        this.finish();
        // Called after finish so this slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }
    // 底部栏隐藏
    public void hideBottomBar(){
        // GONE also gives up the bar's layout space, so the content area can grow into it.
        this.bottom.setVisibility(View.GONE);
    }

    // 底部栏显示
    public void showBottomBar(){
        this.bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Only ACTION_DOWN of the back key is intercepted; the up event and every other key go to
        // super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Tabs 0 and 2 both run ConnectionListActivity, so both cast the current child to that
            // class; the cast depends on curTab matching the child that selectTab started last.
            if(curTab == 0 || curTab == 2){
                ((ConnectionListActivity)getCurrentActivity()).goBack();
            }else if(curTab == 1){
                ((ConnectionRecentlyActivity)getCurrentActivity()).goBack();
            }else{
                this.openHome();
            }
            // Returning false without calling super keeps this down event away from the activity's
            // default back handling.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen opened by the denial dialog returns with this request code. If any
        // of PermissionUtils.allPermissions is still missing, a long toast explains the denial.
        // The result is not passed to super.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, this.getString(R.string.permission_denied_notice1) + "，" + this.getString(R.string.app_name) + this.getString(R.string.permission_denied_notice3)+"。", Toast.LENGTH_LONG).show();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // 如果添加了新的按钮
        // 增加相应的标签判断
        switch (v.getId()) {
            case R.id.connection_ll_home://主页
                // 返回主页
                openHome();
                break;
            case R.id.connection_ll_connection://联系人
                // Resets curTab to 0, so after this tap the list starts without the extra flag
                // that tab 2 passes.
                this.curTab = 0;
                this.selectTab(curTab);
                break;
            case R.id.connection_ll_recently://最近联系人
                this.curTab = 1;
                this.selectTab(curTab);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // perms may list only part of what was asked for, so each branch rechecks the full
        // permission set for its request before acting.
        if(requestCode == ConnectionListActivity.REQUEST_CARD_SCAN_PERMISSION
                && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
            // Each action runs on the list child's static instance and is skipped when that
            // instance is null.
            if(ConnectionListActivity.instance!=null){
                ConnectionListActivity.instance.takePhoto();
            }
        }else if(requestCode == ConnectionListActivity.REQUEST_CONTACTS_PERMISSION
                && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})){
            if(ConnectionListActivity.instance!=null){
                ConnectionListActivity.instance.pickContact();
            }
        }else if(requestCode == ConnectionListActivity.REQUEST_CAMERA_PERMISSION
                && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})){
            if(ConnectionListActivity.instance!=null){
                ConnectionListActivity.instance.openCodeScanner();
            }
        }else if(requestCode == ConnectionListActivity.REQUEST_EXCEL_PERMISSION
                && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            if(ConnectionListActivity.instance!=null){
                ConnectionListActivity.instance.exportExcel();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The dialog offers the app settings screen; its return is handled in onActivityResult
        // under DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this).setTitle(this.getString(R.string.permission_notice)).setRationale(this.getString(R.string.permission_denied_notice1)+"，"+this.getString(R.string.app_name)+this.getString(R.string.permission_denied_notice2)+"？")
                .build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void updateTabStyles(int tab) {
        // Only tabs 0 and 1 have styles; selectTab passes 0 for tab 2, and any other value leaves
        // the current images and colours unchanged.
        switch (tab) {
            case 0:
                tab2_img.setImageResource(R.mipmap.connection_connection_press);
                tab3_img.setImageResource(R.mipmap.connection_recently_normal);
                tab2_txt.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                tab3_txt.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1:
                tab2_img.setImageResource(R.mipmap.connection_connection_normal);
                tab3_img.setImageResource(R.mipmap.connection_recently_press);
                tab2_txt.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                tab3_txt.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }
    }

    public void selectTab(int tab) {
        if (tab == 0) {
            this.startTabActivity(ConnectionListActivity.class);
            updateTabStyles(tab);
        }else if(tab == 1){
            this.startTabActivity(ConnectionRecentlyActivity.class);
            updateTabStyles(tab);
        }else if(tab == 2){
            // Tab 2 runs the same list class with flag 1 and highlights the contact tab.
            this.startTabActivityWithFlag(ConnectionListActivity.class, 1);
            updateTabStyles(0);
        }
    }

    /**
     * Clears the content layout, starts or resumes the child under its class name, and adds that
     * child's decor view, so the content holds just the newly shown child's view.
     */
    public void startTabActivity(@SuppressWarnings("rawtypes") Class tabActivity) {
        // 清掉原来的子内容
        content.removeAllViews();
        // 初始化内容
        Intent intent = new Intent(this, tabActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The class name is the manager's id, so tabs 0 and 2 share one id; with
        // FLAG_ACTIVITY_SINGLE_TOP a child already running under that id can be kept and handed
        // the new intent instead of being recreated.
        Window window = mylocalactivitymanager.startActivity(tabActivity.getName(), intent);
        // 显示新Activity的界面
        content.addView(window.getDecorView());
    }

    /**
     * Works like startTabActivity but adds a flag extra to the intent for the child to read.
     */
    public void startTabActivityWithFlag(@SuppressWarnings("rawtypes") Class tabActivity, int flag) {
        // 清掉原来的子内容
        content.removeAllViews();
        // 初始化内容
        Intent intent = new Intent(this, tabActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("flag", flag);
        Window window = mylocalactivitymanager.startActivity(tabActivity.getName(), intent);
        // 显示新Activity的界面
        content.addView(window.getDecorView());
    }
}
