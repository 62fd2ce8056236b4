package com.pelvelix.idaoweiv7.activity.quora;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 乾货（问答）模块
 * Tab 0 is the question list and tab 1 the questions waiting for an answer, both child activities
 * (they reach this host through getParent()); tab 2 "mine" pages through the four mine fragments
 * (my asks, my answers, my focus, refer me). The "flag" extra picks the first tab.
 */
public class QuoraActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LocalActivityManager localActivityManager; // 加载子Activity到bodyLayout中
    private LinearLayout bodyLayout, mineLayout; // 子Activity布局、我的布局
    private LinearLayout homeLayout, findLayout, waitLayout, mineTabLayout; // 首页、乾货、待回答、我的 tab
    private TextView findText, waitText, mineText;
    private TextView[] mineTabs; // 我问的、我答的、我关注的、提到我的
    private ViewPager minePager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quora;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(null);
        bodyLayout = (LinearLayout) findViewById(R.id.quora_body);
        mineLayout = (LinearLayout) findViewById(R.id.quora_ll_mine_body);
        homeLayout = (LinearLayout) findViewById(R.id.quora_ll_home);
        findLayout = (LinearLayout) findViewById(R.id.quora_ll_find);
        waitLayout = (LinearLayout) findViewById(R.id.quora_ll_wait);
        mineTabLayout = (LinearLayout) findViewById(R.id.quora_ll_mine);
        findText = (TextView) findViewById(R.id.quora_tv_find);
        waitText = (TextView) findViewById(R.id.quora_tv_wait);
        mineText = (TextView) findViewById(R.id.quora_tv_mine);
        mineTabs = new TextView[]{(TextView) findViewById(R.id.quora_mine_tv_myask), (TextView) findViewById(R.id.quora_mine_tv_myanswer),
                (TextView) findViewById(R.id.quora_mine_tv_myfocus), (TextView) findViewById(R.id.quora_mine_tv_referme)};
        minePager = (ViewPager) findViewById(R.id.quora_mine_viewpager);
    }

    @Override
    protected void initData() {
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        findLayout.setOnClickListener(new ActivityClickListener(this));
        waitLayout.setOnClickListener(new ActivityClickListener(this));
        mineTabLayout.setOnClickListener(new ActivityClickListener(this));
        for (TextView tab : mineTabs) {
            tab.setOnClickListener(new ActivityClickListener(this));
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new QuoraMineMyAskListFragment());
        fragments.add(new QuoraMineMyAnswerListFragment());
        fragments.add(new QuoraMineMyFocusListFragment());
        fragments.add(new QuoraMineReferMeListFragment());
        minePager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        minePager.setOffscreenPageLimit(fragments.size());
        minePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMineTabs(position);
            }
        });
        updateMineTabs(0);
        selectTab(getIntent().getIntExtra("flag", 0));
    }

    /**
     * 选择模块Tab：0乾货，1待回答，2我的
     */
    public void selectTab(int position) {
        if (position == 0) {
            showTabActivity(QuoraFindQaListActivity.class);
        } else if (position == 1) {
            showTabActivity(QuoraWaitAnswerListActivity.class);
        } else if (position == 2) {
            bodyLayout.setVisibility(View.GONE);
            mineLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        int pressColor = ContextCompat.getColor(this, R.color.tab_text_press_color);
        int normalColor = ContextCompat.getColor(this, R.color.tab_text_normal_color);
        findText.setTextColor(position == 0 ? pressColor : normalColor);
        waitText.setTextColor(position == 1 ? pressColor : normalColor);
        mineText.setTextColor(position == 2 ? pressColor : normalColor);
    }

    /**
     * 显示子Activity
     */
    private void showTabActivity(Class activityClass) {
        mineLayout.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(activityClass.getName(), intent);
        bodyLayout.addView(window.getDecorView());
    }

    private void updateMineTabs(int position) {
        for (int i = 0; i < mineTabs.length; i++) {
            mineTabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.tab_text_press_color : R.color.tab_text_normal_color));
        }
    }

    /**
     * 从乾货回到首页
     */
    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(50));
        setResult(11, intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quora_ll_home:
                goHome();
                break;
            case R.id.quora_ll_find:
                selectTab(0);
                break;
            case R.id.quora_ll_wait:
                selectTab(1);
                break;
            case R.id.quora_ll_mine:
                selectTab(2);
                break;
            case R.id.quora_mine_tv_myask:
                minePager.setCurrentItem(0);
                break;
            case R.id.quora_mine_tv_myanswer:
                minePager.setCurrentItem(1);
                break;
            case R.id.quora_mine_tv_myfocus:
                minePager.setCurrentItem(2);
                break;
            case R.id.quora_mine_tv_referme:
                minePager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    // The child activities follow this activity's lifecycle, as in an ActivityGroup.
    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }
}
