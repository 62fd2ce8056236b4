/*
 * Shows one category of keyword search results (visit records, plans, tasks, daily reports, market
 * info, Q&A or projects), chosen by the "flag" intent extra. Results are fetched ten per page and
 * shown in a pull-to-refresh XListView. initData reads the keyword and type, creates the seven
 * lists and the adapter, then loads page 1. onRefresh reloads page 1 and onLoadMore asks for the
 * next page, but only while canRequest is true. The response callback either replaces or appends
 * to the list for the current type; failures go through handleLoadFailure, which rolls back the
 * page counter and may show a single "no data" row. Tapping a row opens that type's detail screen,
 * with extras that depend on whether the record belongs to the signed-in user.
 */
package com.pelvelix.idaoweiv7.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportActivity;
import com.pelvelix.idaoweiv7.activity.dailymanage.DailyManagePersonSummeryListActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadInfoActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.QuoraInfoActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import app.constants.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
* 描述：搜索结果列表
*/
public class MainSearchResultListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    // 返回
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;

    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    // 结果列表
    @BindView(R.id.main_search_visit_record_result_listview)
    XListView xListView;

    /**
     * Selects the title, the request url and parameters, the parser and the list that gets filled.
     * Only the list matching this value is ever populated; the other six stay empty. A value
     * outside 0 to 6 leaves the title unset and the url empty.
     */
    private int resultType;  // 0.拜访记录 1.工作计划 2.工作任务 3.工作日报 4.市场信息 5.问答 6.项目
    private String keyword;  // 搜索关键字

    private List<MainSearchResultVisitRecordBean> visitRecords;   // 拜访记录列表
    private List<MainSearchResultPlanBean> plans;                 // 工作计划列表
    private List<MainSearchResultTaskBean> tasks;                 // 工作任务列表
    private List<MainSearchResultDailySummeryBean> dailySummaries;// 工作日报列表
    private List<MarketTrend> marketList;           // 市场信息列表
    private List<MainSearchResultQuoraBean> quoras;               // 问答列表
    private List<MainSearchResultProjectBean> projects;           // 项目列表

    /**
     * Single-string list handed to the adapter in place of results when every result list is
     * empty, so the view shows one "no data" row.
     */
    private List<String> noDataList = null;
    /**
     * One-based. onLoadMore increments it before requesting, and it is decremented back when that
     * page fails or comes back empty. A successful first load or refresh resets it to 1.
     */
    private int currentPage = 1;// 当前页数
    /**
     * Set from the response only on a first load or refresh; onLoadMore compares against it to
     * decide whether another page exists.
     */
    private int totalPages = 1;// 总页数
    /**
     * Cleared when a request is sent and set again in onFinish. onRefresh and onLoadMore do
     * nothing while it is false, so only one search request is in flight at a time.
     */
    private boolean canRequest = true;// 是否可以请求

    private final int noMoreDataWhat = 11;// 没有更多数据时候发送的消息标志
    private MainSearchResultAdapter adapter;
    /**
     * Together with lastTitleClickTime this detects a double tap on the title; both start at 0.
     */
    private long previousTitleClickTime;                 // 标题的上一次点击时间
    private long lastTitleClickTime;                     // 标题的最后一次点击时间

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopListLoading();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 0 is ignored and position 1 maps to element 0 of
        // the current list. Each branch also needs a non-empty list, so tapping the "no data" row
        // finds nothing to open.
        if (position > 0) {
            Intent intent = null;
            if (resultType == 0 && visitRecords.size() != 0) {
                intent = new Intent(context, VisitRecordInfoActivity.class);
                // Both ids are wrapped in commas so that only a whole id in a comma-separated list
                // matches. For example, ",12,34," contains ",34,", but ",123," does not contain
                // ",12,". The user's own records open without a flag; others get flag 6.
                if (("," + visitRecords.get(position - 1).visitUser.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    intent.putExtra("customer_id", visitRecords.get(position - 1).customer_id);
                    intent.putExtra("customer_name", visitRecords.get(position - 1).customer_name);
                } else { // 不是自己的拜访记录, 不能修改
                    intent.putExtra("flag", 6);
                    intent.putExtra("customer_id", visitRecords.get(position - 1).customer_id);
                    intent.putExtra("customer_name", visitRecords.get(position - 1).customer_name);
                }
            } else if (resultType == 1 && plans.size() != 0) {
                intent = new Intent(context, PlanInfoActivity.class);
                intent.putExtra("planId", plans.get(position - 1).planId);
                // The same comma-wrapped ownership test against the plan's publisher picks flag 2
                // for the user's own plans and 6 otherwise.
                if (("," + plans.get(position - 1).commitUserVo.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    intent.putExtra("flag", 2);
                } else {
                    intent.putExtra("flag", 6);
                }
            } else if (resultType == 2 && tasks.size() != 0) {
                intent = new Intent(context, TaskInfoActivity.class);
                intent.putExtra("recv_id", tasks.get(position - 1).recv_id);
                // mainuid always names the other party: the publisher when the current user is
                // among the receivers, otherwise the receiver. The flag is 2 or 4 accordingly.
                if (("," + tasks.get(position - 1).recv_userid + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) { // 任务是发送给当前用户的
                    intent.putExtra("mainuid", tasks.get(position - 1).promulgator);
                    intent.putExtra("flag", 2);
                } else { // 任务是当前用户发送的
                    intent.putExtra("mainuid", tasks.get(position - 1).recv_userid);
                    intent.putExtra("flag", 4);
                }
            } else if (resultType == 3 && dailySummaries.size() != 0) {
                // Own daily reports open the report screen for that date. Someone else's open the
                // per-person summary list, with scoring enabled and that person's id and name.
                if (("," + dailySummaries.get(position - 1).user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    intent = new Intent(context, DailyReportActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("date", dailySummaries.get(position - 1).daily_date);
                } else {
                    intent = new Intent(context, DailyManagePersonSummeryListActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("isCanscore", 1);
                    intent.putExtra("date", dailySummaries.get(position - 1).daily_date);
                    intent.putExtra("id", dailySummaries.get(position - 1).user_id);
                    intent.putExtra("name", dailySummaries.get(position - 1).user.name);
                }
            } else if (resultType == 4 && marketList.size() != 0) {
                intent = new Intent(context, MarketUploadInfoActivity.class);
                // The market record's up_id is passed under the key "oid".
                intent.putExtra("oid", marketList.get(position - 1).up_id);
                intent.putExtra("is_reply", marketList.get(position - 1).is_reply);
                intent.putExtra("user_id", marketList.get(position - 1).user_id);
            } else if (resultType == 5 && quoras.size() != 0) {
                intent = new Intent(context, QuoraInfoActivity.class);
                intent.putExtra("id", quoras.get(position - 1).quora_id);
            } else if (resultType == 6 && projects.size() != 0) {
                intent = new Intent(context, ProjectInfoActivity.class);
                MainSearchResultProjectBean item = projects.get(position - 1);
                // The project screen takes a ProjectListItemBean, so the search bean's fields are
                // copied into one. The argument order must match that constructor's parameter
                // order.
                ProjectListItemBean subItem = new ProjectListItemBean(item.rate, item.level, item.startdate, item.project_name, item.status, item.project_id, item.time_desc, item.enddate, item.is_reply, item.isRelation, item.handleUsers);
                intent.putExtra("flag", 1);
                intent.putExtra("bean", subItem);
            }
            // 暂无数据时没有可打开的页面
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with currentPage 2 and totalPages 3, page 3 is requested with type 1. With
        // currentPage 3 and totalPages 3, only the "no more data" message is sent. The counter is
        // advanced before the response arrives; handleLoadFailure or an empty page undoes the
        // advance.
        if (canRequest) {
            if ((currentPage + 1) <= totalPages) {
                currentPage++;
                loadSearchResults(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canRequest) {
            // Always page 1 with type 2, which replaces the list without showing the progress
            // dialog.
            loadSearchResults(1, 2);
        }
    }

    /**
     * Both top bar views are wired to this method, which tells them apart by view id.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_title: // 双击标题滚动顶部
                // 将当前的双击时间传递给之前的双击时间
                previousTitleClickTime = lastTitleClickTime;
                // 记录当前点击的时间
                lastTitleClickTime = System.currentTimeMillis();
                // 如果两次点击的差在300毫秒之内，响应双击事件
                if (lastTitleClickTime - previousTitleClickTime < 300) {
                    xListView.setSelection(0);
                }
                break;
        }
    }

    /**
     * 结束加载
     */
    private void stopListLoading() {
        // Stops whichever of refresh or load-more is running and stamps the header with the
        // current time. It is called after every response, on the no-more-data message and when
        // offline.
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 更新暂无数据显示
     */
    private void updateEmptyView() {
        // Because only the current type's list is ever filled, this effectively checks that one
        // list. When any list holds data, the adapter's items are left untouched.
        if (visitRecords.size() == 0 && plans.size() == 0 && tasks.size() == 0 && dailySummaries.size() == 0
                && marketList.size() == 0 && quoras.size() == 0 && projects.size() == 0) {
            adapter.setItems(noDataList);
            // Re-setting the adapter swaps whatever rows were shown for the single "no data" row.
            xListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_search_result_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Binding has to happen before tvBack and xListView are used below.
        ButterKnife.bind(this);
        tvBack.setVisibility(View.VISIBLE);
        // Enables both pull-to-refresh and load-more on the list, reporting them back through
        // onRefresh and onLoadMore.
        xListView.setPullLoadEnable(true, true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        keyword = getIntent().getStringExtra("keyword");
        // A missing "flag" extra defaults to 0, visit records.
        resultType = getIntent().getIntExtra("flag", 0);
        if (resultType == 0) {
            tvTitle.setText(R.string.main_search_visit_result_title);
        } else  if (resultType == 1) {
            tvTitle.setText(R.string.main_search_plan_result_title);
        } else  if (resultType == 2) {
            tvTitle.setText(R.string.main_search_task_result_title);
        } else  if (resultType == 3) {
            tvTitle.setText(R.string.main_search_daily_result_title);
        } else  if (resultType == 4) {
            tvTitle.setText(R.string.main_search_market_result_title);
        } else  if (resultType == 5) {
            tvTitle.setText(R.string.main_search_quora_result_title);
        } else  if (resultType == 6) {
            tvTitle.setText(R.string.main_search_project_result_title);
        }
        // The lists and noDataList must exist before the first request, because its callbacks and
        // updateEmptyView read them.
        visitRecords = new ArrayList<>();
        plans = new ArrayList<>();
        tasks = new ArrayList<>();
        dailySummaries = new ArrayList<>();
        marketList = new ArrayList<>();
        quoras = new ArrayList<>();
        projects = new ArrayList<>();
        noDataList = new ArrayList<>();
        noDataList.add(getResources().getString(R.string.no_data));
        adapter = new MainSearchResultAdapter(context, xListView, resultType);
        // First load uses type 0, which is the only type that shows the progress dialog.
        loadSearchResults(currentPage, 0);
    }

    /**
     * 加载失败处理方式. 分页加载数据失败时page-- ;
     *
     * @param type 0 正常加载 1.分页加载 2.刷新
     */
    private void handleLoadFailure(int type) {
        // Only a load-more advanced the counter, so only type 1 rolls it back. For example, if
        // page 3 fails, currentPage returns to 2 and the next load-more asks for page 3 again.
        if (type == 1) {
            currentPage--;
        }
        updateEmptyView();
    }

    /**
     * 加载搜索结果
     *
     * @param pageNum  加载页数
     * @param type     加载方式 0 正常加载 1.分页加载 2.刷新
     */
    private void loadSearchResults(final int pageNum, final int type) {
        // When offline, nothing is sent and canRequest is never cleared; the else branch rolls
        // back and notifies the user instead.
        if (NetworkUtil.isNetworkAvailable(context)) {
            canRequest = false;
            String url = "";
            final RequestParams params = new RequestParams();
            // The endpoints differ in their paging key. Market and project use "pageNo" and the
            // others use "currentPage". Visit records send transfer_type 5, while plans and tasks
            // send 4.
            if (resultType == 0) { // 拜访记录
                url = ApiUrls.siteBaseUrl + ApiUrls.visitFindForSearchUrl;
                params.put("transfer_type", "5");
                params.put("currentPage", String.valueOf(pageNum));
            } else if (resultType == 1) { // 工作计划
                url = ApiUrls.siteBaseUrl + ApiUrls.workPlanFindForSearchUrl;
                params.put("transfer_type", "4");
                params.put("currentPage", String.valueOf(pageNum));
            } else if (resultType == 2) { // 工作任务
                url = ApiUrls.siteBaseUrl + ApiUrls.workTaskFindForSearchUrl;
                params.put("transfer_type", "4");
                params.put("currentPage", String.valueOf(pageNum));
            } else if (resultType == 3) { // 工作日报
                url = ApiUrls.siteBaseUrl + ApiUrls.dailySearchUrl;
                params.put("currentPage", String.valueOf(pageNum));
            } else if (resultType == 4) { // 市场信息
                url = ApiUrls.siteBaseUrl + ApiUrls.marketUploadListUrl;
                params.put("ktype", "1,2,3");
                params.put("pageNo", String.valueOf(pageNum));
            } else if (resultType == 5) { // 问答
                url = ApiUrls.siteBaseUrl + ApiUrls.quoraSearchUrl;
                params.put("currentPage", String.valueOf(pageNum));
            } else if (resultType == 6) { // 项目
                url = ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl;
                params.put("k_type", "1,2,3");
                params.put("order", "2");// 排序
                params.put("sort", "2");// 排序
                params.put("is_only_parent", "1"); // 只获取父项目
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("pageNo", String.valueOf(pageNum));
            }
            // Every type shares the page size, keyword and the common parameters added below.
            params.put("pageSize", "10");
            params.put("keyword", keyword);
            //公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved in PersistentCookieStore are formatted into request headers and sent
            // with the post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(context, url, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Refresh and load-more rely on the list's own indicators, so the
                            // dialog appears only for the first load.
                            if (type == 0) {
                                AppUtils.showDialog(mProgressDialog, MainSearchResultListActivity.this);
                            }
                            super.onStart();
                        }
                        @Override
                        public void onFinish() {
                            // Runs after success or failure. It stops the indicators, re-enables
                            // requests, closes the dialog and cancels any other requests still
                            // registered for this context.
                            stopListLoading();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(MainSearchResultListActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            // Both failure overloads share the same rollback and empty-view
                            // handling.
                            handleLoadFailure(type);
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String errorResponse) {
                            handleLoadFailure(type);
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A status other than 200, or a body that JsonDataParser rejects, is
                            // handled like a network failure.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {// 请求成功
                                    // All seven lists start empty and only the one for resultType
                                    // is replaced by parsed data. This lets the all-empty test
                                    // below work for every type.
                                    List<MainSearchResultVisitRecordBean> tempVisitRecords = new ArrayList<>();   // 拜访记录列表
                                    List<MainSearchResultPlanBean> tempPlans = new ArrayList<>();                 // 工作计划列表
                                    List<MainSearchResultTaskBean> tempTasks = new ArrayList<>();                 // 工作任务列表
                                    List<MainSearchResultDailySummeryBean> tempDailySummaries = new ArrayList<>();// 工作日报列表
                                    List<MarketTrend> tempMarkets = new ArrayList<>();               // 市场信息列表
                                    List<MainSearchResultQuoraBean> tempQuoras = new ArrayList<>();               // 问答列表
                                    List<MainSearchResultProjectBean> tempProjects = new ArrayList<>();           // 项目列表
                                    switch (resultType) {
                                        case 0:
                                            tempVisitRecords = JsonUtils.parsePaginationData(response, MainSearchResultVisitRecordBean.class); // 拜访记录
                                            break;
                                        case 1:
                                            tempPlans = JsonUtils.parsePaginationData(response, MainSearchResultPlanBean.class); // 工作计划
                                            break;
                                        case 2:
                                            tempTasks = JsonUtils.parsePaginationData(response, MainSearchResultTaskBean.class); // 工作任务
                                            break;
                                        case 3:
                                            tempDailySummaries = JsonUtils.parsePaginationData(response, MainSearchResultDailySummeryBean.class); // 工作日报
                                            break;
                                        case 4:
                                            tempMarkets = JsonUtils.parsePaginationData(response, MarketTrend.class); // 市场信息
                                            break;
                                        case 5:
                                            tempQuoras = JsonUtils.parsePaginationData(response, MainSearchResultQuoraBean.class); // 问答
                                            break;
                                        case 6:
                                            tempProjects = JsonUtils.parsePaginationData(response, MainSearchResultProjectBean.class); // 项目
                                            break;
                                    }
                                    if (tempVisitRecords.size() == 0 && tempPlans.size() == 0 && tempTasks.size() == 0
                                            && tempDailySummaries.size() == 0 && tempMarkets.size() == 0
                                            && tempQuoras.size() == 0 && tempProjects.size() == 0) { // 所有结果列表数据都为0
                                        // An empty page during load-more means there is no further
                                        // data. For example, a request for page 4 moves the
                                        // counter back to 3. On a first load or refresh, the
                                        // current list is cleared and the "no data" row is shown.
                                        if (type == 1) {// 加载更多数据时，请求结果中各个数据列表数据都为0，说明没有更多数据，页数--
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            switch (resultType) {
                                                case 0:
                                                    visitRecords.clear();
                                                    break;
                                                case 1:
                                                    plans.clear();
                                                    break;
                                                case 2:
                                                    tasks.clear();
                                                    break;
                                                case 3:
                                                    dailySummaries.clear();
                                                    break;
                                                case 4:
                                                    marketList.clear();
                                                    break;
                                                case 5:
                                                    quoras.clear();
                                                    break;
                                                case 6:
                                                    projects.clear();
                                                    break;
                                            }
                                            updateEmptyView();
                                        }
                                    } else {
                                        // Load-more appends the new page to the current type's
                                        // list and notifies the adapter without re-setting its
                                        // items.
                                        if (type == 1) {// 分页加载，
                                            switch (resultType) { // 获取各个列表数据
                                                case 0:
                                                    visitRecords.addAll(tempVisitRecords);
                                                    break;
                                                case 1:
                                                    plans.addAll(tempPlans);
                                                    break;
                                                case 2:
                                                    tasks.addAll(tempTasks);
                                                    break;
                                                case 3:
                                                    dailySummaries.addAll(tempDailySummaries);
                                                    break;
                                                case 4:
                                                    marketList.addAll(tempMarkets);
                                                    break;
                                                case 5:
                                                    quoras.addAll(tempQuoras);
                                                    break;
                                                case 6:
                                                    projects.addAll(tempProjects);
                                                    break;
                                            }
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A first load or refresh takes the new page count
                                            // from the response, for example 3, so onLoadMore can
                                            // request pages 2 and 3. The field is then pointed at
                                            // the freshly parsed list, and the adapter is given
                                            // that list.
                                            currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            switch (resultType) {
                                                case 0: // 获取拜访记录列表
                                                    visitRecords.clear();
                                                    visitRecords = tempVisitRecords;
                                                    adapter.setItems(visitRecords);
                                                    break;
                                                case 1:
                                                    plans.clear();
                                                    plans = tempPlans;
                                                    adapter.setItems(plans);
                                                    break;
                                                case 2:
                                                    tasks.clear();
                                                    tasks = tempTasks;
                                                    adapter.setItems(tasks);
                                                    break;
                                                case 3:
                                                    dailySummaries.clear();
                                                    dailySummaries = tempDailySummaries;
                                                    adapter.setItems(dailySummaries);
                                                    break;
                                                case 4:
                                                    marketList.clear();
                                                    marketList = tempMarkets;
                                                    adapter.setItems(marketList);
                                                    break;
                                                case 5:
                                                    quoras.clear();
                                                    quoras = tempQuoras;
                                                    adapter.setItems(quoras);
                                                    break;
                                                case 6:
                                                    projects.clear();
                                                    projects = tempProjects;
                                                    adapter.setItems(projects);
                                                    break;
                                            }
                                            // Re-setting the adapter also replaces a previously
                                            // shown "no data" row with the real results.
                                            xListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {// 请求失败
                                    handleLoadFailure(type);
                                }
                            } else {// 请求失败
                                handleLoadFailure(type);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline is treated like a failed request, plus a toast. The loading indicators are
            // stopped here because no onFinish callback will run.
            handleLoadFailure(type);
            stopListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
