/*
 * Hosts two child screens inside one page and switches between them from a bottom tab bar: a
 * form-list screen and an analysis screen. onCreate looks up the views, wires the three tabs and
 * opens the list tab first. Each tab switch goes through switchTab, which starts the chosen child
 * in the embedded LocalActivityManager, swaps its window into bodyContainer, then restyles the two
 * tab buttons. The home tab, the back key and the children's own back handling all end in goHome,
 * which finishes this page with a result for MainActivity.
 */
package com.pelvelix.idaoweiv7.activity.tablemanage;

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

/**
 * 表单管理
 */
public class TableManageActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * Runs the embedded child activities; children are keyed by their class name, so each screen
     * has one slot that is reused on later switches.
     */
    private LocalActivityManager localActivityManager;

    /**
     * Holds exactly one child decor view at a time; startChildActivity empties it before adding
     * the next.
     */
    private LinearLayout bodyContainer; //子activity展示区

    private LinearLayout homeTab; //首页按钮
    private LinearLayout listTab; //列表设计图标按钮容器
    private LinearLayout analyseTab; //分析按钮容器

    private ImageView listIcon; //列表设计图标
    private ImageView analyseIcon; //分析图标

    private TextView listText; //列表设计文本
    private TextView analyseText; //分析文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablemanage);
        // The host tints the status bar itself, so children started in this page do not need to.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        localActivityManager = getLocalActivityManager();
        bodyContainer = (LinearLayout) findViewById(R.id.tablemanage_body);
        homeTab = (LinearLayout) findViewById(R.id.tablemanage_ll_home);
        listTab = (LinearLayout) findViewById(R.id.tablemanage_ll_list);
        analyseTab = (LinearLayout) findViewById(R.id.tablemanage_ll_analyse);
        listIcon = (ImageView) findViewById(R.id.tablemanage_iv_list);
        analyseIcon = (ImageView) findViewById(R.id.tablemanage_iv_analyse);
        listText = (TextView) findViewById(R.id.tablemanage_tv_list);
        analyseText = (TextView) findViewById(R.id.tablemanage_tv_analyse);

        // All three tabs get listeners wrapping this activity; the branch taken depends on the
        // tapped view's id in onClick.
        homeTab.setOnClickListener(new ActivityClickListener(this));
        listTab.setOnClickListener(new ActivityClickListener(this));
        analyseTab.setOnClickListener(new ActivityClickListener(this));

        // Opens on the list tab, so the list tab's icon and text start in the pressed style.
        switchTab(0);
    }

    @Override
    public void onClick(View v) {
        // The home tab leaves the page, while the other two only swap the embedded child.
        switch (v.getId()) {
            case R.id.tablemanage_ll_home:
                goHome();
                break;
            case R.id.tablemanage_ll_list:
                switchTab(0);
                break;
            case R.id.tablemanage_ll_analyse:
                switchTab(1);
                break;
        }
    }

    /**
     * 切换显示的页面
     *
     * @param index
     */
    public void switchTab(int index) {
        // Any index other than 0 or 1 does nothing: no child is started and the tab styling is
        // left unchanged.
        switch (index) {
            case 0:
                startChildActivity(TableManageListDefineListActivity.class);
                updateTabs(index);
                break;
            case 1:
                startChildActivity(TableManageAnalyseActivity.class);
                updateTabs(index);
                break;
        }
    }

    /**
     * 切换底部tab图标，文字
     * @param index
     */
    private void updateTabs(int index) {
        // Exactly one tab is shown as pressed. Index 0 highlights the list tab and resets the
        // analysis tab; index 1 does the reverse.
        switch (index) {
            case 0:
                listIcon.setImageResource(R.mipmap.table_list_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                listText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                listIcon.setImageResource(R.mipmap.table_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                listText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
            default:
                break;
        }
    }

    /**
     * 处理返回事件
     */
    @Override
    public void onBackPressed() {
        // Back never returns to the previously shown tab; it always leaves the whole page.
        goHome();
    }

    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // The "model" extra and result code 11 are fixed values returned to the caller of this
        // page.
        intent.putExtra("model", String.valueOf(33));
        this.setResult(11, intent);
        finish();
        // Called right after finish so that the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 在当前LocalActivityManager中启动子Activity
     *
     * @param cls 子activity类
     */
    public void startChildActivity(Class cls) {
        // Clearing the container first keeps the previously shown child's window out of the
        // layout.
        bodyContainer.removeAllViews();
        Intent intent = new Intent(TableManageActivity.this, cls);
        // With FLAG_ACTIVITY_SINGLE_TOP, LocalActivityManager keeps an existing child under the
        // same id and delivers the intent to it instead of recreating it, so switching back to a
        // tab keeps that child's loaded list.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(cls.getName(), intent);
        bodyContainer.addView(window.getDecorView());
    }
}
