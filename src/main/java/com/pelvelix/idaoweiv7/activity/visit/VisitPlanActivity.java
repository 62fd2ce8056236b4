/*
 * Shows the user's visit plans as a list that grows in two directions from today. Paging down
 * requests plans from today onward and appends them, while pulling down at the top requests
 * earlier plans and inserts them above. The page counters, the load mode and the item list are
 * shared by the scroll listener, the request callbacks and rollbackPage. loadMode must be set
 * before each loadPage call, because the callbacks read it when they run. When launched with flag
 * 2 it only shows a list handed in through the intent and never pages, and results from the add,
 * edit and filter screens reset the counters and reload from the first page.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 拜访计划首页
 */
public class VisitPlanActivity extends BaseListActivity implements OnClickListener, OnScrollListener, OnTouchListener, OnItemClickListener {

    private RelativeLayout mTitleView;
    private TextView backView;// 返回
    private TextView choiceView;// 全部拜访计划
    private ImageView addIcon;// 添加拜访计划的图标
    private ImageView choiceIcon;// 按条件筛选的图标
    private ListView listView;// 列表
    private TextView topLineView;// 顶部分割线
    private ProgressBar headerProgress, footerProgress;// 头部和底部的进度条
    private VisitPlanListAdapter adapter;// 适配器
    /**
     * Replaced outright on an initial load, or when the first earlier page arrives into an empty
     * list; otherwise extended in place. Each time it is replaced the adapter is given the new
     * reference, so the adapter and this field keep pointing at the same list.
     */
    private List<VisitPlanItemBean> items = new ArrayList<VisitPlanItemBean>();// 数据集合

    /**
     * Together with currentClickTime this holds the two most recent title-bar click times; both
     * start at 0, so the first click can never count as a double tap.
     */
    private long lastClickTime;// 上次点击时间
    private long currentClickTime;// 本次点击时间

    /**
     * Read by loadPage to choose the date parameters, and by the scroll handler, which only loads
     * earlier pages when this is 0.
     */
    private int choiceFlag;// 筛选标示（0：全部，1：按日期筛选）
    private int entryFlag;// 进入方式（2：只展示传入的列表，不分页加载）
    private String choiceDate;// 筛选的时间

    /**
     * topPage starts at 0 because it is incremented before each earlier-plans request, so the
     * first such request asks for page 1. bottomPage starts at 1 because the initial load already
     * fetches page 1.
     */
    private int topPage = 0; // 开始从顶部加载的页码
    private int bottomPage = 1; // 开始从底部加载的页码
    /**
     * Page limits taken from the server's page amount. Both start at 1: a second later page is
     * refused until a response sets the real count, but the first earlier page (0 + 1 = 1) is
     * still allowed.
     */
    private int topMaxPage = 1;// 最大从顶部加载的页码
    private int bottomMaxPage = 1;// 最大从底部加载的页码
    /**
     * onStart, onSuccess, onFinish and rollbackPage all branch on this value, reading it when they
     * run rather than when the request was built.
     */
    private int loadMode = 0;// 加载模式（0：初始化加载，1：从顶部加载更多，2：从底部加载更多）
    private boolean canModify;// 是否可以编辑
    /**
     * Updated on every move event, so the direction is judged between consecutive move positions.
     */
    private float lastTouchY;// 上次触摸坐标
    private boolean scrollingDown;// 是否向下滚动

    /**
     * Reset to false at the start of each request and set true only when a 200 response carries an
     * OK result; onFinish uses it to decide whether to roll the page counter back.
     */
    private boolean hasLoaded = false;// 本次请求是否成功返回
    private final int editRequestCode = 12;// 请求码
    private final int addRequestCode = 13;// 请求码
    private final int choiceRequestCode = 14;// 请求码

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.visitplan_title);
        choiceView = (TextView) findViewById(R.id.visitplan_tv_choice);
        topLineView = (TextView) findViewById(R.id.visitplan_top_line);
        backView = (TextView) findViewById(R.id.visitplan_tv_back);
        addIcon = (ImageView) findViewById(R.id.visitplan_iv_add);
        choiceIcon = (ImageView) findViewById(R.id.visitplan_iv_choice);
        // The header and footer rows host the spinners shown while earlier or later pages load.
        // Adding them shifts list positions, so item rows start at 1 and the footer sits at
        // adapter.getCount() + 1.
        View headerView = LayoutInflater.from(context).inflate(R.layout.listview_header, null);
        View footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.listview_header_progressbar);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_footer_progressbar);
        listView = getListView();
        listView.addHeaderView(headerView, null, true);
        listView.addFooterView(footerView, null, true);

        backView.setOnClickListener(new ActivityClickListener(this));
        addIcon.setOnClickListener(new ActivityClickListener(this));
        choiceIcon.setOnClickListener(new ActivityClickListener(this));
        // The title bar uses this activity directly as its listener so that double taps are timed
        // in onClick.
        mTitleView.setOnClickListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A flag of 2 switches to read-only display of a passed-in list; any other value,
        // including the default 0, loads from the server.
        entryFlag = intent.getIntExtra("flag", 0);
        adapter = new VisitPlanListAdapter(this, mProgressDialog, mAsyncHttpClient, mSharedPreferencesHelper, entryFlag);
        choiceView.setText(getString(R.string.all));

        if (entryFlag == 2) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);

            String userName = intent.getStringExtra("userName");
            canModify = intent.getBooleanExtra("canMotify", false);
            // Unchecked cast: the extra must be a serialized List of VisitPlanItemBean.
            items = (List<VisitPlanItemBean>) intent.getSerializableExtra("list");

            backView.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.GONE);
            choiceIcon.setVisibility(View.GONE);
            choiceView.setVisibility(View.GONE);
            topLineView.setVisibility(View.GONE);

            adapter.setHeaderAndEditable(userName, canModify);
            adapter.setItems(items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Touch and scroll listeners are attached only in paging mode, so the passed-in list
            // in mode 2 never triggers a load.
            listView.setOnTouchListener(this);
            listView.setOnScrollListener(this);
            adapter.setHeaderAndEditable("", true);
            // The first request runs with loadMode 0 and page 1, asking for plans from today on.
            loadPage(bottomPage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitplan;
    }

    /**
     * 加载页面的方法
     *
     * @param page 页码
     */
    private void loadPage(int page) {
        // Without a network the counter is rolled back at once and a toast is shown, so the page
        // step made by the scroll handler does not stick.
        if (NetworkUtil.isNetworkAvailable(context)) {
            hasLoaded = false;
            RequestParams params = new RequestParams();
            // Initial and later-page loads ask for plans from today on, or for a single day when a
            // date filter is set (start and end both the chosen date). Earlier-page loads ask for
            // plans up to yesterday with orderBy_type 1.
            if (loadMode == 0 || loadMode == 2) {
                if (choiceFlag == 1) {// 按时间筛选
                    params.put("start_date", choiceDate);
                    params.put("end_date", choiceDate);
                } else {
                    params.put("start_date", AppUtils.getToday());
                }
            } else if (loadMode == 1) {
                params.put("end_date", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                params.put("orderBy_type", "1");
            }
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("transfer_type", "1");
            params.put("extend_info", "24");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec specs = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            // Cookies from the persistent store are formatted into a cookie header value and sent
            // with the POST.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPlanFindUrl, specs.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        hasLoaded = true;
                        List<VisitPlanItemBean> datas = JsonUtils.parsePaginationData(response, VisitPlanItemBean.class);
                        if (datas.size() != 0) {// 有数据
                            // Initial load: record the page count for forward paging and replace
                            // the list, re-attaching the adapter so the list starts fresh.
                            if (loadMode == 0) {
                                bottomMaxPage = JsonDataParser.getPageAmount(response);
                                items.clear();
                                items = datas;
                                adapter.setItems(items);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else if (loadMode == 1) {
                                topMaxPage = JsonDataParser.getPageAmount(response);
                                // Earlier pages are reversed and then inserted at index 0, so a
                                // page returned as [p, q, r] appears as r, q, p above the rows
                                // already shown.
                                Collections.reverse(datas);
                                // When nothing is shown yet, as when the initial load found no
                                // plans for today, the page becomes the list and the adapter is
                                // attached here.
                                if (items.size() == 0) {
                                    items = datas;
                                    adapter.setItems(items);
                                    listView.setAdapter(adapter);
                                } else {
                                    items.addAll(0, datas);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (loadMode == 2) {
                                // Later pages are appended to the list the adapter already holds,
                                // so only a refresh is needed.
                                items.addAll(datas);
                                adapter.notifyDataSetChanged();
                            }
                        } else {// 没有数据
                            // An empty page undoes the counter step, or clears the list on an
                            // initial load.
                            rollbackPage();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    // Initial loads block with the progress dialog; paging loads only show the
                    // header or footer spinner.
                    if (loadMode == 0) {
                        AppUtils.showDialog(mProgressDialog, VisitPlanActivity.this);
                    } else if (loadMode == 1) {
                        headerProgress.setVisibility(View.VISIBLE);
                    } else if (loadMode == 2) {
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    if (loadMode == 0) {
                        AppUtils.dismissDialog(mProgressDialog);
                    } else if (loadMode == 1) {
                        headerProgress.setVisibility(View.GONE);
                    } else if (loadMode == 2) {
                        footerProgress.setVisibility(View.GONE);
                    }
                    // A failed request cancels outstanding requests for this context and rolls
                    // back the page counter.
                    if (!hasLoaded) {
                        mAsyncHttpClient.cancelRequests(context, true);
                        rollbackPage();
                    } else {
                        // If the unfiltered initial load left the list empty, it switches straight
                        // to earlier plans. topPage goes from 0 to 1 and loadMode becomes 1, so
                        // the new request shows the header spinner and prepends its results.
                        if (loadMode == 0 && choiceFlag == 0 && items.size() == 0) {// 初始化的时候没有今日的拜访计划，直接加载之前的
                            topPage = topPage + 1;
                            loadMode = 1;
                            loadPage(topPage);
                        } else {
                            mAsyncHttpClient.cancelRequests(context, true);
                        }
                    }
                    super.onFinish();
                }
            });
        } else {
            rollbackPage();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visitplan_tv_back:
                finish();
                break;
            case R.id.visitplan_iv_choice:// 按条件筛选
                Intent intent = new Intent(context, VisitPlanChoiceActivity.class);
                startActivityForResult(intent, choiceRequestCode);
                break;
            case R.id.visitplan_iv_add:// 添加客户拜访计划
                intent = new Intent(context, VisitPlanAddActivity.class);
                startActivityForResult(intent, addRequestCode);
                break;
            case R.id.visitplan_title:// 点击头部标题栏
                // A second click within 300 ms of the previous one jumps to the top; clicks at
                // 1000 and 1250 ms differ by 250, which is under 300.
                lastClickTime = currentClickTime;
                currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < 300) {
                    listView.setSelection(0);// 快速点击两次滑到顶部
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent means the child screen closed without a result, and that case falls
        // through to the superclass; resultCode is not checked.
        if ((requestCode == addRequestCode || requestCode == editRequestCode) && intent != null) {
            // Adding or editing returns to the unfiltered view and reloads from page 1 with every
            // page counter reset.
            choiceFlag = 0;
            choiceView.setText(getString(R.string.all));
            topPage = 0;
            bottomPage = 1;
            topMaxPage = 1;
            bottomMaxPage = 1;
            loadMode = 0;
            loadPage(bottomPage);
        } else if (requestCode == choiceRequestCode && intent != null) {
            // For flag 1 the chosen date is stored and shown as the title; for 0 the title shows
            // all.
            choiceFlag = intent.getIntExtra("choiceFlag", 0);
            if (choiceFlag == 0) {
                choiceView.setText(getString(R.string.all));
            } else if (choiceFlag == 1) {
                choiceDate = intent.getStringExtra("choiceDate");
                choiceView.setText(choiceDate);
            }
            topPage = 0;
            bottomPage = 1;
            topMaxPage = 1;
            bottomMaxPage = 1;
            loadMode = 0;
            loadPage(bottomPage);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 物理键返回
     */
    @Override
    public void onBackPressed() {
        // In paging mode this screen runs inside a VisitActivity parent, and back is handed to
        // that parent instead of finishing.
        if (entryFlag == 2) {
            finish();
        } else {
            ((VisitActivity)getParent()).returnToMain();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Loads start only when scrolling comes to rest, never while the list is moving.
            case OnScrollListener.SCROLL_STATE_IDLE:
                // A first visible position of 0 means the header row is on screen.
                if (listView.getFirstVisiblePosition() == 0) {// 滑到顶了，加载之前的约访任务
                    // Earlier plans load only in the unfiltered view, and only if the last finger
                    // movement was downward, that is, the user pulled the list down at the top.
                    if (choiceFlag == 0) {// 按时间筛选的时候不进行加载之前的任务
                        if (scrollingDown) {
                            // With topMaxPage 3 and topPage 3, the check 4 > 3 shows the no-more
                            // toast. Otherwise the counter advances first, and rollbackPage undoes
                            // the step if the load fails or comes back empty.
                            if (topPage + 1 > topMaxPage) {
                                ToastCompat.makeToast(context, R.string.no_more_visitplan, Toast.LENGTH_SHORT).show();
                            } else {
                                topPage = topPage + 1;
                                loadMode = 1;
                                loadPage(topPage);
                            }
                        }
                    }
                } else if (listView.getLastVisiblePosition() == (adapter.getCount() + 1)) {
                    // Same limit check for later pages, against the page count set by the initial
                    // load.
                    if (bottomPage + 1 > bottomMaxPage) {
                        ToastCompat.makeToast(context, R.string.no_more_visitplan, Toast.LENGTH_SHORT).show();
                    } else {
                        bottomPage = bottomPage + 1;
                        loadMode = 2;
                        loadPage(bottomPage);
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 请求失败或没有数据时回退页数
     */
    private void rollbackPage() {
        // Undoes the increment made before a paging request. On an initial load there is no
        // counter to undo, so the list is emptied instead.
        if (loadMode == 1) {
            topPage--;
        } else if (loadMode == 2) {
            bottomPage--;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only move events update the direction. Returning false leaves the event to the ListView
        // so it still scrolls normally.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollingDown = event.getY() > lastTouchY;
            lastTouchY = event.getY();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and adapter.getCount() + 1 is the footer, so only positions in
        // between are item rows.
        if (position > 0 && position <= adapter.getCount() && items.size() != 0) {// 正常的item跳转详情
            // The adapter groups rows into sections. The row's section gives its group of plans,
            // and subtracting the section's first position gives the index within that group: list
            // position 6 is adapter row 5, and in a section starting at row 3 that is index 2.
            int section = adapter.getSectionForPosition(position - 1);
            List<VisitPlanItemBean> group = adapter.getGroupedItems().get(adapter.getSectionKeys().get(section));
            int positionInArray = position - 1 - adapter.getPositionForSection(section);
            Intent intent = new Intent(context, VisitPlanMapActivity.class);
            // The whole group is passed as a serialized list together with the index, so the map
            // screen opens on that plan within its group.
            intent.putExtra("list", (Serializable) group);
            intent.putExtra("position", positionInArray);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        PushNotifier.cancelVisitPlan();
        super.onResume();
    }
}
