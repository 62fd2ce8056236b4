/*
 * Hosts three child screens (add, list and analyse) in one body area with a bottom tab bar, and a
 * home button that closes the host. onCreate reads the starting tab, table id, table name and home
 * flag from the launching intent, then calls switchTab. switchTab starts the chosen child through
 * LocalActivityManager, puts the child's decor view into tableBody and recolours the bar. Every
 * child receives the same table id, name and home flag plus a model flag of 1. The back key and
 * the home tab both finish with a slide-out animation.
 */
package com.pelvelix.idaoweiv7.activity.privatemodel;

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
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class PrivateModelActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    // 整体View体
    private  LinearLayout tableBody;
    // 内部Activity管理器
    private  LocalActivityManager localActivityManager;
    // 自定义tab
    private  LinearLayout homeLayout,addLayout,listLayout,analyseLayout; // 首页、发布、列表、分析
    private  ImageView addIcon,listIcon,analyseIcon;
    private  TextView addText,listText,analyseText;
    // 页面信息
    private  String tableId,tableName;
    /**
     * Passed unchanged to every child, under the same "homeflag" key.
     */
    private int homeFlag;
    // 记录tab
    private static final int TAB_ADD = 0;
    private static final int TAB_LIST = 1;
    private static final int TAB_ANALYSE = 2;
    /** 切换tab改变颜色 */
	private void updateTabColors(int flag) {
        // Exactly one icon and label get the pressed look; any other flag leaves the bar as it
        // was.
        switch (flag) {
            case TAB_ADD:
                addIcon.setImageResource(R.mipmap.table_add_press);
                listIcon.setImageResource(R.mipmap.table_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);

                addText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_press_color));
                listText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_normal_color));
                break;
            case TAB_LIST:
                addIcon.setImageResource(R.mipmap.table_add_normal);
                listIcon.setImageResource(R.mipmap.table_list_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);

                addText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_normal_color));
                listText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_normal_color));
                break;
            case TAB_ANALYSE:
                addIcon.setImageResource(R.mipmap.table_add_normal);
                listIcon.setImageResource(R.mipmap.table_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);

                addText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_normal_color));
                listText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(PrivateModelActivity.this,R.color.tab_text_press_color));
                break;
            default:
                break;
        }
    }

    // 点击返回键动画
    public void finishWithAnimation() {
        finish();
        // The transition is overridden after finish so that this exit uses the slide animations
        // instead of the default.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.table_ll_home:
                finishWithAnimation();
                break;
            case R.id.table_ll_add:
                switchTab(TAB_ADD);
                break;
            case R.id.table_ll_list:
                switchTab(TAB_LIST);
                break;
            case R.id.table_ll_analyse:
                switchTab(TAB_ANALYSE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);

        //设置沉浸状态栏的颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        //把创建的activity放入application进行管理
        IDaoweiApplication application = (IDaoweiApplication) getApplication();
        application.addActivity(this);

        //内部activity管理器
        localActivityManager = getLocalActivityManager();

        //自定义布局
        tableBody = (LinearLayout) this.findViewById(R.id.table_body);
        homeLayout = (LinearLayout) findViewById(R.id.table_ll_home);
        addLayout = (LinearLayout) findViewById(R.id.table_ll_add);
        listLayout = (LinearLayout) findViewById(R.id.table_ll_list);
        analyseLayout = (LinearLayout) findViewById(R.id.table_ll_analyse);
        addIcon = (ImageView) findViewById(R.id.table_iv_add);
        listIcon = (ImageView) findViewById(R.id.table_iv_list);
        analyseIcon = (ImageView) findViewById(R.id.table_iv_analyse);
        addText = (TextView) findViewById(R.id.table_tv_add);
        listText = (TextView) findViewById(R.id.table_tv_list);
        analyseText = (TextView) findViewById(R.id.table_tv_analyse);

        homeLayout.setOnClickListener(new ActivityClickListener(this));
        addLayout.setOnClickListener(new ActivityClickListener(this));
        listLayout.setOnClickListener(new ActivityClickListener(this));
        analyseLayout.setOnClickListener(new ActivityClickListener(this));

        //获取传递过来的参数（是第几个tab，再跳转到相应的tab界面）
        Intent intent = getIntent();
        // Only 0, 1 and 2 start a child; any other value leaves the body empty and the bar
        // uncoloured.
        int flag = intent.getIntExtra("flag", 0);
        homeFlag = intent.getIntExtra("homeflag", 0);
        // The host reads "table_id" but hands the value to children under "tid".
        tableId = intent.getStringExtra("table_id");
        tableName = intent.getStringExtra("name");

        // Replaces the add tab's label with the post string before the first tab is shown.
        addText.setText(R.string.post);

        // This must come after the extras are read, because startTabActivity copies tableId,
        // tableName and homeFlag into each child's intent.
        switchTab(flag);
    }

    /**
     * 根据不同的flag页面跳转
     */
    public void switchTab(int flag) {
        // The child is started before the bar is recoloured, so the new view is in place before
        // the matching icon lights up.
        if (flag == TAB_ADD) {
            startTabActivity(TableAddActivity.class);
            updateTabColors(flag);
        } else if (flag == TAB_LIST) {
            startTabActivity(TableListActivity.class);
            updateTabColors(flag);
        } else if (flag == TAB_ANALYSE) {
            startTabActivity(PrivateModelAnalyseActivity.class);
            updateTabColors(flag);
        }
    }

    /**
     * 跳转activity
     */
    public void startTabActivity(Class activityClass) {
        // The previous child's view is removed first so only one child is visible; without this,
        // each switch would stack another view in the body.
        tableBody.removeAllViews();
        Intent intent = new Intent(PrivateModelActivity.this, activityClass);
        // With FLAG_ACTIVITY_SINGLE_TOP, starting a child id that is already running gives the new
        // intent to the existing child instead of creating it again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tableId);
        intent.putExtra("name", tableName);
        intent.putExtra("modelflag", 1);
        intent.putExtra("homeflag", homeFlag);
        // The class name serves as the child's id in LocalActivityManager, so each tab class maps
        // to one child, and switching back to a tab reuses it.
        Window window = localActivityManager.startActivity(activityClass.getName(),intent);
        tableBody.addView(window.getDecorView());
    }
}
