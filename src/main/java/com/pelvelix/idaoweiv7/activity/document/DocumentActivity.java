/*
 * Shows public and personal documents as two tabs, using the same child-activity mechanism as the
 * other tab hosts; the starting tab comes from the launching intent. On leaving, it sends one
 * broadcast if a stored "newdocument" marker is 1. It also handles runtime permissions through
 * EasyPermissions. After request 14 is granted with all storage permissions, it reopens the file
 * picker on MyDocumentActivity's static instance. A denial shows the app-settings dialog, and on
 * return from settings a toast appears if any permission is still missing.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 文档
 *
 */
public class DocumentActivity extends SwipeBackGroupActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    /**
     * A preference store named "IDaoweiV7"; only returnToHome reads it.
     */
    private PrefsStore prefs;
    private LocalActivityManager localActivityManager;
    private LinearLayout bodyContainer;
    private LinearLayout homeLayout,myDocumentLayout,publicDocumentLayout;
    private ImageView myDocumentIcon,publicDocumentIcon;
    private TextView myDocumentText,publicDocumentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        ((IDaoweiApplication)this.getApplication()).addActivity(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        prefs = new PrefsStore(this, "IDaoweiV7");
        localActivityManager = getLocalActivityManager();
        //获取view
        bodyContainer = (LinearLayout) findViewById(R.id.document_body);
        homeLayout = (LinearLayout) findViewById(R.id.document_ll_home);
        myDocumentLayout = (LinearLayout) findViewById(R.id.document_ll_mydocument);
        publicDocumentLayout = (LinearLayout) findViewById(R.id.document_ll_publicdocument);
        myDocumentIcon = (ImageView) findViewById(R.id.document_iv_mydocument);
        publicDocumentIcon = (ImageView) findViewById(R.id.document_iv_publicdocument);
        myDocumentText = (TextView) findViewById(R.id.document_tv_mydocument);
        publicDocumentText = (TextView) findViewById(R.id.document_tv_publicdocument);
        //设置监听事件
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        myDocumentLayout.setOnClickListener(new ActivityClickListener(this));
        publicDocumentLayout.setOnClickListener(new ActivityClickListener(this));
        //设置默认显示的模块
        int flag = getIntent().getIntExtra("flag",0);
        switchTab(flag);
    }
    /**
     * 切换选项卡
     * @param index
     */
    public void switchTab(int index) {
        // The order is the reverse of the layout fields: index 0 is public documents and index 1
        // is "my documents".
        if(index == 0){
            startChildActivity(PublicDocumentActivity.class);
            updateTabs(index);
        }else if(index == 1){
            startChildActivity(MyDocumentActivity.class);
            updateTabs(index);
        }
    }
    /**
     * 在内容区加载子activity
     * @param u 子activity的类
     */
    public void startChildActivity(Class u) {
        // Clearing first keeps one child view in the container. Because the class name is the
        // manager id, revisiting a tab targets the child already started under that id.
        bodyContainer.removeAllViews();
        Intent intent = new Intent(this, u);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // No extras are attached here, so the child gets an intent carrying only its class and the
        // SINGLE_TOP flag.
        Window subActivity = localActivityManager.startActivity(u.getName(), intent);
        bodyContainer.addView(subActivity.getDecorView());
    }

    private void updateTabs(int index) {
        switch (index){
            case 0:
                publicDocumentIcon.setImageResource(R.mipmap.document_publicdocument_pressed);
                myDocumentIcon.setImageResource(R.mipmap.document_mydocument_normal);
                publicDocumentText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                myDocumentText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                publicDocumentIcon.setImageResource(R.mipmap.document_publicdocument_normal);
                myDocumentIcon.setImageResource(R.mipmap.document_mydocument_pressed);
                publicDocumentText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                myDocumentText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    public void returnToHome(){
        // Removing the key before broadcasting means the broadcast goes out once per marker. The
        // next exit stays silent until something stores 1 again. Any other value, or an absent
        // key, skips the broadcast.
        if(prefs.getInt("newdocument") == 1){
            prefs.remove("newdocument");
            Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.document");
            sendBroadcast(intent);
        }
        // Unlike the delivery-note screen, no result is set, so the caller only sees a plain
        // finish.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    // 捕捉返回事件按钮
    @Override
    public void onBackPressed() {
        returnToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.document_ll_home:
                returnToHome();
                break;
            case R.id.document_ll_publicdocument:
                switchTab(0);
                break;
            case R.id.document_ll_mydocument:
                switchTab(1);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        // EasyPermissions splits the result into granted and denied lists and calls back
        // onPermissionsGranted and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // The list may hold only part of what was asked for, so the full storage set is checked
        // again before the picker is opened.
        if(requestCode == 14 &&
           EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
            // The static instance is null when the personal-documents child has not been created,
            // and then a grant does nothing.
            MyDocumentActivity instance = MyDocumentActivity.instance;
            if(instance != null){
                instance.openFilePicker();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Runs for every request code. The rationale is built as notice1 + "，" + app name +
        // notice2 + "？" and leads the user to the app's system settings page.
        new AppSettingsDialog.Builder(this)
                .setTitle(getString(R.string.permission_notice))
                .setRationale(getString(R.string.permission_denied_notice1)+"，"+getString(R.string.app_name)+getString(R.string.permission_denied_notice2)+"？")
                .build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从应用设置页返回
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Checks every app permission, not only storage, so any permission still missing after
            // returning from settings produces the long toast.
            if(!EasyPermissions.hasPermissions(this,PermissionUtils.allPermissions)){
                ToastCompat.makeToast(this,
                        getString(R.string.permission_denied_notice1)+"，"+
                                getString(R.string.app_name)+
                                getString(R.string.permission_denied_notice3)+"。",Toast.LENGTH_LONG).show();
            }
        }else{
            // Request codes other than the settings one go to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Clears the knowledge-base notification each time this screen comes to the foreground.
        PushNotifier.cancelKnowledgeBase();
        super.onResume();
    }
}
