/*
 * Hosts two tabbed screens, notes and costs, inside one container using LocalActivityManager, plus
 * a home tab that leaves. onCreate binds the views and tab listeners and opens tab 0. Each tap
 * routes through selectTab, which swaps the embedded activity's window into the container and then
 * restyles the tab icons and labels. The home tab and the back key both go through backToHome,
 * which sets result 11 with model "27" and finishes with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.note;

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

public class NotesActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    /**
     * Starts and keeps the embedded tab activities, keyed by an id string.
     */
    private LocalActivityManager activityManager; //内容管理者
    private LinearLayout contentContainer;
    private LinearLayout homeTab;
    private LinearLayout noteTab;
    private LinearLayout costTab;
    private ImageView noteIcon;
    private ImageView costIcon;
    private TextView noteText;
    private TextView costText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        //透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication)getApplication()).addActivity(this);
        activityManager = getLocalActivityManager();
        contentContainer = (LinearLayout) findViewById(R.id.notes_body);
        homeTab = (LinearLayout) findViewById(R.id.notes_ll_home);
        noteTab = (LinearLayout) findViewById(R.id.notes_ll_note);
        costTab = (LinearLayout) findViewById(R.id.notes_ll_cost);
        noteIcon = (ImageView) findViewById(R.id.notes_iv_note);
        costIcon = (ImageView) findViewById(R.id.notes_iv_cost);
        noteText = (TextView) findViewById(R.id.notes_tv_note);
        costText = (TextView) findViewById(R.id.notes_tv_cost);
        homeTab.setOnClickListener(new ActivityClickListener(this));
        noteTab.setOnClickListener(new ActivityClickListener(this));
        costTab.setOnClickListener(new ActivityClickListener(this));
        // The notes tab is shown first.
        selectTab(0);
    }

    /**
     * Index 0 shows notes and index 1 shows costs; any other index does nothing.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                showTabActivity(NoteActivity.class);
                updateTabs(index);
                break;
            case 1:
                showTabActivity(CostListActivity.class);
                updateTabs(index);
                break;
        }

    }
    /**
     * Gives the selected tab its pressed icon and colour and the other tab its normal ones; any
     * other index leaves both as they are.
     */
    private void updateTabs(int index) {
        switch (index){
            case 0 :
                noteIcon.setImageResource(R.mipmap.notes_note_press);
                costIcon.setImageResource(R.mipmap.notes_cost_normal);
                noteText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                costText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
                break;
            case 1 :
                noteIcon.setImageResource(R.mipmap.notes_note_normal);
                costIcon.setImageResource(R.mipmap.notes_cost_press);
                noteText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                costText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
                break;
        }
    }

    /**
     * Returns result code 11 with model "27" as a string; the meaning of those values is up to the
     * caller.
     */
    public void backToHome(){
        Intent intent = new Intent(NotesActivity.this,
                MainActivity.class);
        intent.putExtra("model", String.valueOf(27));
        setResult(11, intent);
        finish();
        // Called right after finish so the exit uses the slide animation pair.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        backToHome();
    }

    public void showTabActivity(Class<?> cls) {
        // The container is cleared first so only one embedded window is shown at a time.
        contentContainer.removeAllViews(); // 清空内容
        Intent intent = new Intent(NotesActivity.this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The class name serves as the id, and with FLAG_ACTIVITY_SINGLE_TOP, selecting a tab
        // again reuses the activity already started under that id instead of building a new one.
        Window subActivity = activityManager.startActivity(cls.getName(), intent); // 使用ActivityManager启动Activity，参数：Activity name，Intent
        // The embedded activity's decor view is what is actually placed in the container.
        contentContainer.addView(subActivity.getDecorView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notes_ll_home:
                backToHome();
                break;
            case R.id.notes_ll_note:
                selectTab(0);
                break;
            case R.id.notes_ll_cost:
                selectTab(1);
                break;
        }
    }
}
