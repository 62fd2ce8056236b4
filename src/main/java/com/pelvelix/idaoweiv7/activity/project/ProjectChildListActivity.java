/*
 * Hosts three swipeable tabs that list the child projects of one project, whose id arrives as the
 * "pid" extra. onCreate sets up the top bar, sizes a tab indicator to one third of the screen
 * width and attaches the three list fragments to a ViewPager. loadProjectList then posts one
 * request and gives the whole result to the first fragment and its isRelation split to the other
 * two. A reply from the add screen reloads the list and marks it changed, and finishAndReturn
 * reports that change to the caller. currentPage is shared between tab clicks and the page
 * listener that moves the indicator and recolours the tabs.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackFragmentActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * @ClassName: 子项目列表界面
 */
public class ProjectChildListActivity extends SwipeBackFragmentActivity implements View.OnClickListener {
    private Context activityContext;

    private AsyncHttpClient httpClient;//网络请求client
    private PrefsStore preferences;
    private LoadingDialog loadingDialog;// 加载对话框

    private TextView titleText;
    private TextView backView;
    private ImageView plusView;

    private TextView allTab;
    private TextView meTab;
    private TextView otherTab;

    private TextView tabLine;// cursor
    private int tabWidth;
    private ViewPager viewPager;
    private ProjectChildListAllFragment allFragment;
    private ProjectChildListMeFragment meFragment;
    private ProjectChildListOtherFragment otherFragment;
    private MyFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private int currentPage = 0;

    /**
     * Request code for the add screen, kept apart from the codes 14 and 24 that the list fragments
     * use for their detail screens.
     */
    private final int addRequestCode = 101;

    // 项目ID
    private String projectId;
    // 列表是否被修改过，修改过则返回时通知上一页刷新
    private boolean resultChanged = false;
    // 是否有处理权限
    private boolean handleEnabled = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null reply from the add screen counts as a change, whatever its resultCode; the
        // list is fetched again and resultChanged stays true until the activity finishes.
        if (requestCode == addRequestCode && null != data) {
            resultChanged = true;
            loadProjectList();
        } else {
            // Other codes go to the FragmentActivity implementation, which passes results of
            // requests started by a fragment back to that fragment's onActivityResult.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the top-bar back button, so a pending change is reported
        // before finishing.
        finishAndReturn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finishAndReturn();
                break;
            case R.id.include_topbar_iv_plus:
                // The add screen gets the parent id as "pid" and flag 1, and its reply comes back
                // to onActivityResult under addRequestCode.
                Intent i = new Intent(activityContext, ProjectAddActivity.class);
                i.putExtra("pid", projectId);
                i.putExtra("flag", 1);
                startActivityForResult(i, addRequestCode);
                break;
            case R.id.project_child_tv_all:
                // Tapping the tab already shown does nothing; otherwise currentPage is set first
                // and setCurrentItem then fires onPageSelected for the new page.
                if (currentPage == 0) {
                    return;
                }
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.project_child_tv_relation_me:
                if (currentPage == 1) {
                    return;
                }
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.project_child_tv_other:
                if (currentPage == 2) {
                    return;
                }
                currentPage = 2;
                viewPager.setCurrentItem(currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_child);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) this.getApplication()).addActivity(this);
        // 获取传递参数
        projectId = getIntent().getStringExtra("pid");
        // Defaults to false when the caller passes no "handle" extra.
        handleEnabled = getIntent().getBooleanExtra("handle", false);
        // 初始化
        activityContext = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activityContext);
        preferences = new PrefsStore(activityContext, "IDaoweiV7");
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        allTab = (TextView) findViewById(R.id.project_child_tv_all);
        meTab = (TextView) findViewById(R.id.project_child_tv_relation_me);
        otherTab = (TextView) findViewById(R.id.project_child_tv_other);
        tabLine = (TextView) findViewById(R.id.project_child_viewpager_line);
        viewPager = (ViewPager) findViewById(R.id.project_child_viewpager);

        // 设置顶部栏
        backView.setVisibility(View.VISIBLE);
        // 有处理权限时才显示增加按钮并响应点击
        if (handleEnabled) {
            plusView.setVisibility(View.VISIBLE);
            plusView.setOnClickListener(new ActivityClickListener(this));
        }
        backView.setOnClickListener(new ActivityClickListener(this));
        titleText.setText(R.string.project_info_child);
        // 标签页点击
        allTab.setOnClickListener(new ActivityClickListener(this));
        meTab.setOnClickListener(new ActivityClickListener(this));
        otherTab.setOnClickListener(new ActivityClickListener(this));
        // 获取屏幕宽度
        tabWidth = AppUtils.getScreenWidth(this) / 3;
        // Each tab and the indicator get one third of the screen width; on a 1080-pixel screen
        // tabWidth is 360, so the indicator sits at offsets 0, 360 and 720 for pages 0, 1 and 2.
        ViewGroup.LayoutParams cursorParams = tabLine.getLayoutParams();
        cursorParams.width = tabWidth;// 初始化滑动下标的宽
        tabLine.setLayoutParams(cursorParams);

        allFragment = new ProjectChildListAllFragment();
        meFragment = new ProjectChildListMeFragment();
        otherFragment = new ProjectChildListOtherFragment();
        fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(meFragment);
        fragments.add(otherFragment);
        // The order of the fragments list fixes the page indexes: 0 is all, 1 is related to me, 2
        // is other, matching the tab ids in onClick and the colour branches in onPageSelected.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive at once, so each fragment stays added and can
        // accept updateList even when it is off screen.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPage);
        // The page listener is added only after setCurrentItem, so the first page gets no callback
        // and its tab highlight is set here by hand.
        allTab.setTextColor(ContextCompat.getColor(activityContext, R.color.plan_reply_text_color));
        // 标签页指示
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // The reply reaches the fragments through updateList, which drops the data for any
        // fragment not yet added.
        loadProjectList();
    }

    @Override
    protected void onPause() {
        // 页面隐藏时关闭加载框并取消请求
        AppUtils.dismissDialog(loadingDialog);
        // Cancels the requests tied to this context before the pause completes; the same call also
        // runs in the response's onFinish.
        httpClient.cancelRequests(activityContext, true);
        super.onPause();
    }

    // 加载子项目列表
    private void loadProjectList() {
        // Without a connection nothing is sent and only a toast is shown, so the fragments keep
        // whatever lists they already hold.
        if (NetworkUtil.isNetworkConnected(activityContext)) {
            RequestParams params = new RequestParams();
            params.put("uid", "-2");
            params.put("pid", projectId);
            params.put("pageNo", "1");
            // Asks for one page of size 100000, so the child list comes back in a single response
            // and this screen has no paging.
            params.put("pageSize", "100000");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token sent is the stored "token" value with the stored "modelid" value appended
            // directly after it.
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            // 拼接cookies
            CookieSpecBase spec = new BrowserCompatSpec();
            List<Header> cookieStr = spec.formatCookies(new PersistentCookieStore(activityContext).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl, cookieStr, params, null, new JsonHttpResponseHandler(activityContext) {
                @Override
                public void onStart() {
                    // 显示加载提示框
                    AppUtils.showDialog(loadingDialog, ProjectChildListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // 关闭进度条
                    AppUtils.dismissDialog(loadingDialog);
                    // Besides closing the dialog opened in onStart, this cancels any other
                    // requests still tied to this context.
                    httpClient.cancelRequests(activityContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A reply is used only when the HTTP status is 200 and JsonDataParser accepts
                    // the result; otherwise all three lists stay as they were.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<ProjectListItemBean> itemsTemp = JsonUtils.parsePaginationData(response, ProjectListItemBean.class);
                        // 全部
                        allFragment.updateList(itemsTemp);
                        // 与我有关
                        List<ProjectListItemBean> meItems = new ArrayList<>();
                        List<ProjectListItemBean> otherItems = new ArrayList<>();
                        // Items with isRelation 1 go to the related list and any other value goes
                        // to the other list, each as the same object held by the full list; for
                        // isRelation values 1, 0, 1 the three tabs get 3, 2 and 1 items.
                        for (int i = 0; i < itemsTemp.size(); i++) {
                            if (itemsTemp.get(i).isRelation == 1) {
                                meItems.add(itemsTemp.get(i));
                            } else {
                                otherItems.add(itemsTemp.get(i));
                            }
                        }
                        meFragment.updateList(meItems);
                        otherFragment.updateList(otherItems);
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(activityContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void finishAndReturn() {
        // Result code 11 with "ispost" true is set only after an add reply has arrived; otherwise
        // no result is set and the caller sees the default cancelled result.
        if (resultChanged) {
            Intent intent = new Intent();
            intent.putExtra("ispost", true);
            ProjectChildListActivity.this.setResult(11, intent);
        }
        finish();
    }

    /**
     * These getters let each list fragment reach the other one's list and adapter, so an item
     * edited on one tab can be copied into the other.
     */
    public ProjectChildListMeFragment getMeFragment() {
        return meFragment;
    }

    public ProjectChildListAllFragment getAllFragment() {
        return allFragment;
    }

    /**
     * Keeps the indicator and tab colours in step with the page shown, whether it was reached by
     * swiping or by setCurrentItem from a tab click.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The start offset is read from currentPage before it is overwritten with position;
            // with tabWidth 360 and currentPage 1, selecting page 2 slides the indicator from 360
            // to 720 pixels.
            Animation animation = new TranslateAnimation(tabWidth * currentPage, tabWidth * position, 0, 0);
            currentPage = position;
            animation.setFillAfter(true);// 动画结束后停在结束位置
            animation.setDuration(300);
            // The selected tab takes plan_reply_text_color and the other two take
            // attancemanage_color.
            if (currentPage == 0) {
                allTab.setTextColor(ContextCompat.getColor(activityContext, R.color.plan_reply_text_color));
                meTab.setTextColor(ContextCompat.getColor(activityContext, R.color.attancemanage_color));
                otherTab.setTextColor(ContextCompat.getColor(activityContext, R.color.attancemanage_color));
            } else if (currentPage == 1) {
                allTab.setTextColor(ContextCompat.getColor(activityContext, R.color.attancemanage_color));
                meTab.setTextColor(ContextCompat.getColor(activityContext, R.color.plan_reply_text_color));
                otherTab.setTextColor(ContextCompat.getColor(activityContext, R.color.attancemanage_color));
            } else if (currentPage == 2) {
                allTab.setTextColor(ContextCompat.getColor(activityContext, R.color.attancemanage_color));
                meTab.setTextColor(ContextCompat.getColor(activityContext, R.color.attancemanage_color));
                otherTab.setTextColor(ContextCompat.getColor(activityContext, R.color.plan_reply_text_color));
            }
            tabLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
