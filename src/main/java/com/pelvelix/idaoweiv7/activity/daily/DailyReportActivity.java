/*
 * Shows a two-tab daily report screen whose body LinearLayout holds one embedded child activity at
 * a time, started through the LocalActivityManager and attached by its decor view. onCreate binds
 * the views, tints the status bar, registers with the application, reads the "flag" extra (and
 * "date" only when flag is 2), then calls showTab. Tab clicks go through onViewClicked to showTab,
 * which opens the matching child class and restyles the tabs. The home button and the back key
 * both go through goHome, which sets result 11 and finishes. date must be read before showTab(2),
 * because openInBodyWithFlag forwards it to the child.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 日报管理主界面
 */
public class DailyReportActivity extends SwipeBackGroupActivity {

    /**
     * 主体
     */
    @BindView(R.id.dailyreport_body)
    LinearLayout dailyreportBody;
    /**
     * 主页按钮
     **/
    @BindView(R.id.dailyreport_ll_home)
    LinearLayout dailyreportLlHome;
    /**
     * 日报图标
     **/
    @BindView(R.id.dailyreport_iv_daily)
    ImageView dailyreportIvDaily;
    /**
     * 日报文字
     **/
    @BindView(R.id.dailyreport_tv_daily)
    TextView dailyreportTvDaily;
    /**
     * 日报
     **/
    @BindView(R.id.dailyreport_ll_daily)
    LinearLayout dailyreportLlDaily;
    /**
     * 报表图标
     **/
    @BindView(R.id.dailyreport_iv_summery)
    ImageView dailyreportIvSummery;
    /**
     * 报表文字
     **/
    @BindView(R.id.dailyreport_tv_summery)
    TextView dailyreportTvSummery;
    /**
     * 报表
     **/
    @BindView(R.id.dailyreport_ll_summery)
    LinearLayout dailyreportLlSummery;
    /**
     * 管理嵌入主体的子界面
     **/
    private LocalActivityManager localActivityManager;
    /**
     * 跳转日期
     **/
    private String date;

    /**
     * 切换菜单按钮样式
     *
     * @param position 菜单位置1日报，0报表
     */
    private void updateTabStyle(int position) {
        // Only 1 and 0 change anything; any other value leaves both tabs as they were. showTab
        // passes 0 for its case 2, so the summary tab is highlighted there.
        switch (position) {
            case 1:
                dailyreportIvDaily.setImageResource(R.mipmap.dailymanage_daily_press);
                dailyreportIvSummery.setImageResource(R.mipmap.dailyreport_summery_normal);
                dailyreportTvDaily.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                dailyreportTvSummery.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 0:
                dailyreportIvDaily.setImageResource(R.mipmap.dailymanage_daily_normal);
                dailyreportIvSummery.setImageResource(R.mipmap.dailyreport_summery_press);
                dailyreportTvDaily.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                dailyreportTvSummery.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;

        }

    }

    /**
     * 主页跳转
     */
    public void goHome() {
        // The caller receives result code 11 with "model" set to the string "19". setResult comes
        // before finish so the result is in place when the activity closes.
        Intent intent = new Intent(DailyReportActivity.this, MainActivity.class);
        intent.putExtra("model", String.valueOf(19));
        setResult(11, intent);
        finish();
        // Runs after finish so these slide animations replace the default exit transition.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish; it goes through goHome so the caller still gets result 11
        // and the slide animation.
        goHome();
    }

    /*
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyreport);
        // Binding must follow setContentView, because the lookups search the layout that was just
        // inflated.
        ButterKnife.bind(this);

        // 状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);

        // Must be set before showTab, since both open methods start children through this manager.
        localActivityManager = getLocalActivityManager();
        Intent intent = getIntent();
        // A missing flag defaults to 0 and opens the summary tab. date is read only for flag 2, so
        // for any other flag it stays null.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 2) {
            date = intent.getStringExtra("date");
        }
        // Example: flag 2 with a date opens the summary child with child flag 1 and that date,
        // while the summary tab is highlighted.
        showTab(flag);
    }

    /**
     * 点击事件
     *
     * @param view 被点击的控件
     */
    @OnClick({R.id.dailyreport_ll_home, R.id.dailyreport_ll_daily, R.id.dailyreport_ll_summery})
    public void onViewClicked(View view) {
        // A click on the tab already shown still rebuilds the body.
        switch (view.getId()) {
            case R.id.dailyreport_ll_home: //主页
                goHome();
                break;
            case R.id.dailyreport_ll_daily: //日报
                showTab(1);
                break;
            case R.id.dailyreport_ll_summery: //报表
                showTab(0);
                break;
        }
    }

    /**
     * 根据界面切换菜单
     *
     * @param position 界面标识（0报表，1日报，2带日期的报表）
     */
    public void showTab(int position) {
        // Values other than 0, 1 and 2 open nothing and leave the body and tab styles unchanged.
        if (position == 0) {
            openInBody(DailyReportSummeryActivity.class);
            updateTabStyle(position);
        } else if (position == 1) {
            openInBody(DailyReportListActivity.class);
            updateTabStyle(position);
        } else if (position == 2) {
            // The child receives flag 1 plus the stored date, and the summary tab (0) is
            // highlighted.
            openInBodyWithFlag(DailyReportSummeryActivity.class, 1);
            updateTabStyle(0);
        }
    }

    /**
     * 在主体中打开子界面
     *
     * @param que 要打开的界面类
     */
    public void openInBody(Class que) {
        // Clearing first keeps exactly one child view in the body.
        dailyreportBody.removeAllViews();
        Intent intent = new Intent(DailyReportActivity.this, que);
        // The class name serves as the manager id, so each child class has one slot. With
        // SINGLE_TOP, an already running child of that id receives the new intent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(que.getName(), intent);
        // The child's whole window content is embedded inside this activity's layout.
        dailyreportBody.addView(window.getDecorView());
    }

    /**
     * 外部跳转日期处理
     *
     * @param que  要打开的界面类
     * @param flag 传给子界面的标识
     */
    public void openInBodyWithFlag(Class que, int flag) {
        dailyreportBody.removeAllViews();
        Intent intent = new Intent(DailyReportActivity.this, que);
        intent.putExtra("flag", flag);
        // date holds whatever onCreate read, which is null unless the launch flag was 2.
        intent.putExtra("date", date);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(que.getName(), intent);
        dailyreportBody.addView(window.getDecorView());
    }
}
