/*
 * Hosts the knowledge-hall screen. A bottom bar has course, trailer and article tabs; each loads a
 * child activity through the LocalActivityManager and puts its decor view inside bodyLayout. A
 * home tab closes the screen. onCreate finds the views, attaches the tab listeners and opens tab
 * 0, and onClick maps view ids to selectTab or returnToMain. selectTab pairs showTabActivity,
 * which swaps the body content, with updateTabStyles, which highlights the matching icon and text.
 * Both rely on one index order: 0 course, 1 trailer, 2 article.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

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
 * 知识学校模块
 */
public class KnowledgeHallActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * showTabActivity empties bodyLayout before each add, so it holds one child decor view at a
     * time; the other four layouts act as tab buttons.
     */
    private LinearLayout bodyLayout, homeLayout, courseLayout, articleLayout, trailerLayout; // 主体、首页、课程、文章、预告片布局
    private ImageView courseIcon, articleIcon, trailerIcon; // 课程，文章，预告片图标
    private TextView courseText, articleText, trailerText; // 课程，文章，预告片文字
    private LocalActivityManager localActivityManager; // LocalActivityManager管理器，用于加载Activity到Layout中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_school);
        // 设置系统状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // The application object is cast to its own type so that this activity can be passed to
        // its addActivity method.
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);
        localActivityManager = getLocalActivityManager(); // 得到LocalActivityManager管理器
        // 初始化布局控件
        bodyLayout = (LinearLayout) findViewById(R.id.knowledge_school_body);
        homeLayout = (LinearLayout) findViewById(R.id.knowledge_school_ll_home);
        courseLayout = (LinearLayout) findViewById(R.id.knowledge_school_ll_course);
        articleLayout = (LinearLayout) findViewById(R.id.knowledge_school_ll_article);
        trailerLayout = (LinearLayout) findViewById(R.id.knowledge_school_ll_trailer);
        courseIcon = (ImageView) findViewById(R.id.knowledge_school_iv_course);
        articleIcon = (ImageView) findViewById(R.id.knowledge_school_iv_article);
        trailerIcon = (ImageView) findViewById(R.id.knowledge_school_iv_trailer);
        courseText = (TextView) findViewById(R.id.knowledge_school_tv_course);
        articleText = (TextView) findViewById(R.id.knowledge_school_tv_article);
        trailerText = (TextView) findViewById(R.id.knowledge_school_tv_trailer);
        // 设置tab按钮监听事件
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        courseLayout.setOnClickListener(new ActivityClickListener(this));
        articleLayout.setOnClickListener(new ActivityClickListener(this));
        trailerLayout.setOnClickListener(new ActivityClickListener(this));
        // selectTab both loads the child and restyles the bar, so no separate style call is needed
        // at startup.
        selectTab(0); // 设置默认显示知识学校的课程模块
    }

    /**
     * 每次点击知识学校模块的tab按钮，更新对应的tab按钮的显示样式
     * @param tabId 当前点击的tab按钮的tabId
     */
    private void updateTabStyles(int tabId) {

        // Each case sets all three icons and texts, one to the pressed resource and two to normal,
        // so the result never depends on the tab shown before. Case 1 is the trailer and case 2
        // the article, matching selectTab rather than the field order. An id outside 0 to 2 leaves
        // the bar unchanged.
        switch (tabId) {
            case 0: // 课程
                courseIcon.setImageResource(R.mipmap.icon_knowledge_hall_courses_press);
                articleIcon.setImageResource(R.mipmap.icon_knowledge_hall_article_normal);
                trailerIcon.setImageResource(R.mipmap.icon_knowledge_hall_trailer_normal);
                courseText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_press_color));
                articleText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_normal_color));
                trailerText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_normal_color));
                break;
            case 1: // 预告片
                courseIcon.setImageResource(R.mipmap.icon_knowledge_hall_courses_normal);
                articleIcon.setImageResource(R.mipmap.icon_knowledge_hall_article_normal);
                trailerIcon.setImageResource(R.mipmap.icon_knowledge_hall_trailer_press);
                courseText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_normal_color));
                articleText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_normal_color));
                trailerText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_press_color));
                break;
            case 2: // 文章
                courseIcon.setImageResource(R.mipmap.icon_knowledge_hall_courses_normal);
                articleIcon.setImageResource(R.mipmap.icon_knowledge_hall_article_press);
                trailerIcon.setImageResource(R.mipmap.icon_knowledge_hall_trailer_normal);
                courseText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_normal_color));
                articleText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_press_color));
                trailerText.setTextColor(ContextCompat.getColor(KnowledgeHallActivity.this, R.color.tab_text_normal_color));
                break;
            default:
                break;
        }
    }

    /**
     * 从知识学校回到首页
     */
    public void returnToMain() {
        // The result carries the extra "model" as the string "57" with result code 11, which a
        // caller that started this screen for a result receives in onActivityResult.
        Intent intent = new Intent(KnowledgeHallActivity.this, MainActivity.class);
        intent.putExtra("model", String.valueOf(57));
        setResult(11, intent);
        finish();
        // overridePendingTransition is called right after finish so that the slide animations
        // apply to this screen's exit.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    // 监听点击事件
    @Override
    public void onClick(View v) {
        // Only the four tab ids are handled; any other view id falls to default and is ignored.
        switch (v.getId()) {
            case R.id.knowledge_school_ll_course: // 课程
                selectTab(0);
                break;
            case R.id.knowledge_school_ll_trailer: // 预告片
                selectTab(1);
                break;
            case R.id.knowledge_school_ll_article: // 文章
                selectTab(2);
                break;
            case R.id.knowledge_school_ll_home: // 首页
                returnToMain();
                break;
            default:
                break;
        }
    }

    /**
     * 实现返回键效果
     */
    @Override
    public void onBackPressed() {
        // Back is routed through returnToMain, so it sets the same result and exit animation as
        // the home tab instead of the default finish.
        returnToMain();
    }

    /**
     * 选择模块Tab
     * @param position Tab位置
     */
    public void selectTab(int position) {
        // Positions other than 0, 1 or 2 do nothing: no child is loaded and the tab styles stay as
        // they were.
        if (position==0) { // 课程
            showTabActivity(KnowledgeHallCourseActivity.class);
            updateTabStyles(position);
        } else if (position==1) { // 预告片
            showTabActivity(KnowledgeHallTrailerActivity.class);
            updateTabStyles(position);
        } else if (position==2) { // 文章
            showTabActivity(KnowledgeHallArticleActivity.class);
            updateTabStyles(position);
        }
    }

    /**
     * 显示子Activity
     * @param activityClass Activity类
     */
    public void showTabActivity(Class activityClass) {
        // Views are removed first so that the previous tab's decor view is not left stacked beside
        // the new one.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(KnowledgeHallActivity.this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The class name serves as the child's id, so selecting a tab again reuses the child
        // already started under that id. With FLAG_ACTIVITY_SINGLE_TOP, the running instance
        // receives the new intent instead of being recreated. The returned Window's decor view is
        // the content that gets embedded.
        Window mapWindow = localActivityManager.startActivity(activityClass.getName(), intent);
        View mapView = mapWindow.getDecorView();
        bodyLayout.addView(mapView);
    }
}
