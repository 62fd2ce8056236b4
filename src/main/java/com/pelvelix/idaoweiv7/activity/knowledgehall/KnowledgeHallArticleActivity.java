/*
 * Shows a paged, searchable, filterable list of courses and articles loaded from the server. From
 * the list the user can open external links, download or reopen files, and share entries.
 * loadCourses posts the paging, keyword, item-filter and tag parameters. Its callbacks either
 * replace the shared courses list (loadType 0 or 2) or append to it (loadType 1), and onLoadFailed
 * rolls back pageNo when an append fails. canLoadMore is cleared when a request starts and set
 * again in onFinish, so refresh and load-more gestures are ignored while a request is pending.
 * Each onResume binds KnowledgeDownloadService; the DownloadConnection listener updates progress
 * views and marks finished items, and mergeDownloadStates copies size and status from the
 * service's static list into courses.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendInfoActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.KnowledgeDownloadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.CircleProgressbar;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Describe: 课程|文章
 */
public class KnowledgeHallArticleActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CourseListAdapter.AdapterItemClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView                    tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView                    tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView                   ivChoice;
    @BindView(R.id.knowledge_hall_article_ll_top)
    RelativeLayout              relTop;
    @BindView(R.id.knowledge_hall_article_et_search)
    MyEditText                  etSearch;
    @BindView(R.id.knowledge_hall_article_title)
    RelativeLayout              relTitle;
    @BindView(R.id.knowledge_hall_article_refresh)
    SmartRefreshLayout          refreshLayout;
    @BindView(R.id.knowledge_hall_article_tv_count)
    TextView                    tvCount;
    private CourseListAdapter   courseAdapter;
    private SearchWatcher       searchWatcher;
    /**
     * 1 while a keyword search is active, 0 otherwise; loadCourses sends the keyword only in mode
     * 1, and clearing the search box after a search switches back to 0.
     */
    private int                 searchMode       = 0;
    /**
     * 1 when the choice screen returned a real item id, which makes loadCourses send item_id; an
     * id of "-1" or a new keyword search sets it back to 0.
     */
    private int                 itemFilterMode   = 0;
    /**
     * Rows shown by the adapter. A full reload replaces this reference with the parsed list,
     * load-more appends to it, and mergeDownloadStates refills it in place.
     */
    private List<KnowledgeHallCourseListItemBean> courses = new ArrayList<>();
    private String              tagId;
    private String              selectedItemId;
    private List<String>        emptyHints       = new ArrayList<>();
    @BindView(R.id.knowledge_hall_article_tv_no_data)
    TextView                    tv_no_data;
    @BindView(R.id.knowledge_hall_article_xListview)
    RecyclerView                xListview;
    private int                 pageNo           = 1;                        // 页码
    private int                 totalPages       = 1;                        // 总页数
    private int                 totalCount       = 0;                        //总条数
    /**
     * Taken from the intent extra "flag": 1 opens the list for a single tag with its own back
     * button and hides the search bar; 0 runs it embedded in KnowledgeHallActivity.
     */
    private int                 openFlag;
    /**
     * Acts as the "no request in flight" flag: loadCourses clears it before posting and onFinish
     * sets it again, so onRefresh and onLoadMore do nothing while it is false.
     */
    private boolean             canLoadMore      = true;
    @BindView(R.id.knowledge_hall_article_nestedScrollView)
    NestedScrollView            nestedScrollView;
    /**
     * Times of the last two taps on the title bar, compared in onViewClicked to detect a double
     * tap.
     */
    private long                lastClickTime;
    private long                previousClickTime;
    /**
     * The course and row the user last acted on; the operate dialog's onClick works on
     * selectedCourse, and messageHandler redraws selectedPosition.
     */
    private KnowledgeHallCourseListItemBean selectedCourse;
    private int                 selectedPosition;
    private Dialog              operateDialog;
    private KnowledgeDownloadService downloadService;
    private DownloadConnection  downloadConnection;
    private Dialog              shareDialog;
    /**
     * Message code posted by onLoadMore when the next page would go past totalPages.
     */
    private final int           noMoreWhat       = 11;
    /**
     * Request code for the course choice screen; onActivityResult only handles results carrying
     * it.
     */
    private final int           choiceRequestCode= 12;

    /**
     * Passed to downloadService.startCourseDownload and resumeDownload. Code 1 dismisses the
     * progress dialog and redraws only the row at selectedPosition, so that field must be set
     * before a download starts. Code 2 dismisses the dialog and shows the service-init hint.
     * noMoreWhat toasts and ends the refresh animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler             messageHandler   = new Handler() {
                                                     @Override
                                                     public void handleMessage(Message msg) {
                                                         switch (msg.what) {
                                                             case 1:
                                                                 AppUtils.dismissDialog(mProgressDialog);
                                                                 courseAdapter.notifyItemChanged(selectedPosition);
                                                                 break;
                                                             case 2:
                                                                 AppUtils.dismissDialog(mProgressDialog);
                                                                 ToastCompat.makeToast(context, context.getString(R.string.knowledge_hall_course_item_init_service_hint), Toast.LENGTH_SHORT).show();
                                                                 break;
                                                             case noMoreWhat:
                                                                 ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                                                 finishRefreshing();
                                                                 break;
                                                             default:
                                                                 break;
                                                         }
                                                         super.handleMessage(msg);
                                                     }
                                                 };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_hall_article;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // openFlag decides everything below: the tinted bar, the tag title and the hidden search
        // area apply only in tag mode (1).
        openFlag = getIntent().getIntExtra("flag", 0);
        if (openFlag == 1) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活导航栏设置
            tintManager.setTintVisible(true);
            // 设置导航栏颜色
            tintManager.setTintResource(R.color.main_listtitle_color);

            // tagId is sent as tag_id only while openFlag is 1.
            tagId = getIntent().getStringExtra("tag_id");
            tvTitle.setText(getIntent().getStringExtra("tag_name"));
            ivChoice.setVisibility(View.GONE);
            relTop.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(R.string.knowledge_school_tv_article);
            ivChoice.setVisibility(View.VISIBLE);
            relTop.setVisibility(View.VISIBLE);
        }

        // 设置下拉刷新
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // 设置上拉加载更多
        refreshLayout.setRefreshFooter(new MyRefreshFooter(context));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setFooterHeight(60.0F);
        etSearch.setOnEditorActionListener(this);
        // The count label is built as the "find" string + number + the "a" string and starts at 0
        // until a full reload reports the real total.
        tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
        // 设置RecyclerView样式为垂直排列
        xListview.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created here but only attached to the RecyclerView after the first full
        // reload that returns rows.
        courseAdapter = new CourseListAdapter(context, 1);
        courseAdapter.setActivity(this);
        // Row taps come back through onItemClick.
        courseAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        searchWatcher = new SearchWatcher();
        emptyHints.add(context.getString(R.string.no_data));
        // The first load uses loadType 0, which shows the blocking progress dialog and replaces
        // the list.
        loadCourses(pageNo, 0);// 加载数据
    }

    @Override
    public void onBackPressed() {
        // Assumes that in embedded mode the parent activity is a KnowledgeHallActivity, which
        // handles going back to the main screen.
        if (openFlag == 0) {
            ((KnowledgeHallActivity) getParent()).returnToMain();
        } else {
            finish();
        }
    }

    @OnClick({R.id.include_topbar_iv_choice, R.id.include_topbar_tv_back, R.id.knowledge_hall_article_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:// 返回键
                finish();
                break;
            case R.id.knowledge_hall_article_title:
                // Double-tap check: taps at 1000 ms and 1250 ms differ by 250, which is under 300,
                // so the list jumps to the top. The first tap compares against 0 and never
                // triggers.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // An instant scrollTo followed by smoothScrollTo to the same origin.
                    nestedScrollView.scrollTo(0, 0);
                    nestedScrollView.smoothScrollTo(0, 0);
                }
                break;
            case R.id.include_topbar_iv_choice:
                Intent untreatedIntent = new Intent(context, KnowledgeHallCourseChoiceActivity.class);
                // The chosen item comes back in onActivityResult under choiceRequestCode.
                startActivityForResult(untreatedIntent, choiceRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A blank keyword starts no search, but the action is still consumed because true is
            // returned below.
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                searchMode = 1;
                pageNo = 1;
                // A new keyword search drops any item filter and restarts from page 1.
                itemFilterMode = 0;
                canLoadMore = true;
                loadCourses(pageNo, 0);
            }
            return true;
        }
        return false;
    }

    // 监听搜索框文字变化
    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only after a search has been made: emptying the box then reloads the unsearched
            // list from page 1, while emptying it before any search triggers nothing.
            if (TextUtils.isEmpty(s.toString()) && searchMode == 1) {
                searchMode = 0;
                pageNo = 1;
                canLoadMore = true;
                loadCourses(pageNo, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted as long as extras came back. The id "-1" means no filter,
        // and any other id is sent as item_id.
        if (requestCode == choiceRequestCode&& data!=null) {
            selectedItemId = data.getStringExtra("code_item_id");
            if ("-1".equals(selectedItemId)) {
                itemFilterMode = 0;
            } else {
                itemFilterMode = 1;
            }
            pageNo = 1;
            canLoadMore = true;
            loadCourses(pageNo, 0);
            // The result is consumed here, so super only sees other request codes.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // The watcher is removed while paused so text changes then cannot start loads; onResume
        // adds it back.
        etSearch.removeTextChangedListener(searchWatcher);// 移除搜索文字监听
        // Unbinds only when a connection has delivered the service; the connection object is
        // replaced on every resume.
        if (downloadService != null)
            getApplicationContext().unbindService(downloadConnection);// 解绑服务
        super.onPause();
    }

    @Override
    protected void onResume() {
        etSearch.addTextChangedListener(searchWatcher);// 搜索框添加文字监听器
        Intent service = new Intent(context, KnowledgeDownloadService.class);
        downloadConnection = new DownloadConnection();
        // startService keeps the download service running independently of this binding, and the
        // binding itself is made on the application context.
        startService(service);
        try {
            // Binding failures are only printed; downloadService then stays unset, and download
            // taps do nothing.
            getApplicationContext().bindService(service, downloadConnection, BIND_AUTO_CREATE);// 绑定服务
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 同步下载状态并刷新列表
        if (null != courseAdapter) {
            // Download progress may have changed while the activity was away, so service state is
            // merged into the rows before redrawing.
            mergeDownloadStates();
            courseAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    // 触发下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout arg0) {
        // 加载第一页的数据，清空现有的数据
        if (canLoadMore) {// 当前请求已经结束
            pageNo = 1;
            // loadType 2 replaces the list like a first load but without the blocking progress
            // dialog.
            loadCourses(pageNo, 2);
        }
    }

    // 触发上拉加载
    @Override
    public void onLoadMore(@NonNull RefreshLayout arg0) {
        // 加载新的数据
        if (canLoadMore) {// 当前请求已经结束
            // For example, with pageNo 2 and totalPages 3, page 3 is requested. With pageNo 3 and
            // totalPages 3, only the "no more data" message is posted, which ends the footer
            // animation.
            if (pageNo + 1 <= totalPages) {
                // pageNo is advanced before the request; onLoadFailed or an empty page moves it
                // back.
                pageNo++;
                loadCourses(pageNo, 1);
            } else {// 无更多数据
                messageHandler.sendEmptyMessage(noMoreWhat);
            }

        }
    }

    private void showEmptyState() {// 显示空状态页面
        // Acts only on an empty list, so a failed load leaves previously shown rows visible.
        // Load-more is disabled until a non-empty page turns it back on.
        if (courses.size() == 0) {
            xListview.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Stops both header and footer animations because callers do not track which gesture started
     * the load.
     */
    private void finishRefreshing() {// 结束刷新状态
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * loadType 0 is a first, search or filter load with a progress dialog, 1 appends the next
     * page, and 2 is pull-to-refresh. The pageNo parameter shadows the field of the same name.
     */
    private void loadCourses(int pageNo, int loadType) {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            // Offline, nothing is sent. onLoadFailed undoes a load-more page increment, and
            // canLoadMore stays true because it was never cleared.
            onLoadFailed(loadType);
            finishRefreshing();
            ToastCompat.makeToast(this.context, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            canLoadMore = false;
            RequestParams params = new RequestParams();
            String keyword = etSearch.getText().toString().trim();
            // The keyword and k_type are sent only in search mode and only when the trimmed text
            // is non-empty.
            if (searchMode == 1) {
                if (!TextUtils.isEmpty(keyword)) {
                    params.put("keyword", keyword);
                    params.put("k_type", "1,2");
                }
            }
            if (itemFilterMode==1){//筛选条件
                params.put("item_id", selectedItemId);
            }
            if (openFlag == 1) {
                params.put("tag_id", tagId);
            }
            params.put("comp_id", "0");
            params.put("status", "1");
            params.put("type", "2,3");
            params.put("sort", "1");
            params.put("desc", "1");
            params.put("ex_info", "1,2,3");
            params.put("pageNo", String.valueOf(pageNo));
            // Pages hold 10 rows; totalPages from the server is the only bound on load-more.
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", this.mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token directly followed by the stored model id.
            params.put("token", this.mSharedPreferencesHelper.getString("token") + this.mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            final String requestUrl = ApiUrls.siteBaseUrl + ApiUrls.courseFindUrl;
            // Cookies saved in the persistent store are formatted into a header value with
            // BrowserCompatSpec and sent with the post.
            mAsyncHttpClient.post(null, requestUrl, spec.formatCookies(new PersistentCookieStore(context)
                            .getCookies()), params, null,
                    new JsonHttpResponseHandler(this.context) {
                        @Override
                        public void onFailure(Throwable e, String strResult) {
                            // Transport failure with a text body; like the other failure paths, it
                            // only rolls back paging and may show the empty state.
                            onLoadFailed(loadType);
                            super.onFailure(e, strResult);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure. It clears the refresh animations,
                            // reopens the canLoadMore guard and cancels any other requests tied to
                            // this context.
                            finishRefreshing();
                            canLoadMore = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only type 0 loads block the screen; refresh and load-more rely on
                            // the header and footer animations.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog, KnowledgeHallArticleActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status or a result the parser rejects is treated the same
                            // as a network failure.
                            if (statusCode == 200) {
                                boolean isOK = JsonDataParser.isResultOk(response);
                                if (isOK) {
                                    List<KnowledgeHallCourseListItemBean> lists = JsonUtils.parsePaginationData(response, KnowledgeHallCourseListItemBean.class);

                                    // An empty page during load-more moves the field pageNo back;
                                    // the qualified name is needed because the parameter hides it.
                                    // An empty full reload zeroes the count and clears the rows.
                                    if (lists.size() == 0) {
                                        if (loadType == 1) {
                                            KnowledgeHallArticleActivity.this.pageNo = KnowledgeHallArticleActivity.this.pageNo - 1;
                                        } else { // 数据为空
                                            totalCount = 0;
                                            tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));

                                            courses.clear();
                                            showEmptyState();
                                        }

                                    } else {
                                        // Undoes the load-more disabling done by showEmptyState.
                                        refreshLayout.setEnableLoadMore(true);
                                        tv_no_data.setVisibility(View.GONE);
                                        xListview.setVisibility(View.VISIBLE);
                                        // Appended pages do not update totalPages or totalCount;
                                        // only full reloads read them from the response.
                                        if (loadType == 1) {// 加载更多
                                            courses.addAll(lists);
                                            mergeDownloadStates();
                                            courseAdapter.notifyDataSetChanged();

                                        } else {// 全部刷新（正常情况|搜索）
                                            // totalPages bounds later onLoadMore calls, and
                                            // totalCount drives the "found N" label.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            totalCount = JsonDataParser.getDataAmount(response);
                                            tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
                                            courses.clear();
                                            // The parsed list becomes the shared courses
                                            // reference, is merged with download state, and is
                                            // handed to the adapter, which is re-attached on every
                                            // full reload.
                                            courses = lists;
                                            mergeDownloadStates();
                                            courseAdapter.setList(courses);
                                            xListview.setAdapter(courseAdapter);
                                            courseAdapter.notifyDataSetChanged();
                                        }

                                    }

                                } else {
                                    onLoadFailed(loadType);
                                }
                            } else {
                                onLoadFailed(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onLoadFailed(loadType);
                            super.onFailure(e, errorResponse);
                        }
                    });
        }
    }

    /**
     * Example: onLoadMore raised pageNo from 2 to 3 and the request failed, so pageNo returns to 2
     * and the next pull asks for page 3 again. Other load types keep pageNo unchanged.
     */
    private void onLoadFailed(int loadType) {
        if (loadType == 1) {
            pageNo--;
        }
        showEmptyState();
    }

    /**
     * Receives taps on the operate dialog's views, which showOperateDialog routes here, and works
     * on selectedCourse.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_knowledge_hall_course_btn_cancel:// 取消
                operateDialog.dismiss();
                break;
            case R.id.dialog_knowledge_hall_course_tv_download:// 下载
                operateDialog.dismiss();
                if (downloadService != null) {
                    // Status 0 starts a download and 2 resumes one. Any other status only closes
                    // the dialog, and nothing starts while the service is unbound.
                    switch (selectedCourse.operate_status) {
                        case 0:
                            AppUtils.showDialog(mProgressDialog, this);
                            downloadService.startCourseDownload(
                                    selectedCourse.fileURL, selectedCourse.title, messageHandler,
                                    selectedCourse, 3);
                            break;
                        case 2:
                            AppUtils.showDialog(mProgressDialog, this);
                            downloadService.resumeDownload(
                                    selectedCourse.fileURL, selectedCourse.course_id, messageHandler,
                                    3);
                            break;
                    }
                }
                break;
            case R.id.dialog_knowledge_hall_course_tv_operate_bg:// 背景
                operateDialog.dismiss();
                break;
            case R.id.dialog_knowledge_hall_course_tv_share:// 分享
                operateDialog.dismiss();
                showShareDialog(selectedCourse);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final KnowledgeHallCourseListItemBean item, int position) {
        // Type 2 rows are external links opened in MarketTrendInfoActivity with flag 3; the URL
        // comes from ext_info and the title is sent as both title and source.
        if (item.type == 2) {// 外链
            Intent intent = new Intent(KnowledgeHallArticleActivity.this.context, MarketTrendInfoActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("url", item.ext_info);
            intent.putExtra("title", item.title);
            intent.putExtra("author", item.author_names);
            intent.putExtra("pubDate", item.create_date);
            intent.putExtra("source", item.title);
            KnowledgeHallArticleActivity.this.context.startActivity(intent);
        } else if (item.type == 3) {
            if (downloadService != null) {
                // Recorded so that messageHandler's code 1 redraws this row once the service
                // answers.
                selectedPosition = position;
                switch (item.operate_status) {
                    case 0:// 未下载
                        AppUtils.showDialog(mProgressDialog, this);
                        downloadService.startCourseDownload(
                                item.fileURL, item.title, messageHandler,
                                item, 3);
                        break;
                    case 2:// 暂停
                        AppUtils.showDialog(mProgressDialog, this);
                        downloadService.resumeDownload(
                                item.fileURL, item.course_id, messageHandler,
                                3);
                        break;
                    case 3:// 已下载
                        // The saved file name is course_id + title + extension, where the
                        // extension runs from the last '.' in fileURL. For example, id "12", title
                        // "Intro" and a URL ending "a.pdf" give "12Intro.pdf", opened under the
                        // display name "Intro.pdf". Nothing happens if that file is gone.
                        File savePath = new File(FileUtils.getDownloadDir(),item.course_id + item.title + item.fileURL.substring(item.fileURL.lastIndexOf(".")));
                        if (savePath.exists()) {
                            FileUtils.openFile(context,item.title + item.fileURL.substring(item.fileURL.lastIndexOf(".")), savePath, true);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Stores the item and position for onClick, then builds a full-screen bottom dialog whose
     * controls depend on the item's type and download status.
     */
    public void showOperateDialog(KnowledgeHallCourseListItemBean item, int position) {
        selectedCourse = item;
        selectedPosition = position;
        operateDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        operateDialog.setContentView(R.layout.dialog_knowledge_hall_course_operate);
        operateDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        operateDialog.setCanceledOnTouchOutside(true);
        TextView tvDownload = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_download);
        TextView tvBg = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_operate_bg);
        TextView tvShare = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_share);
        TextView tvDownloaded = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_downloaded);
        Button btnCancel = (Button) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_btn_cancel);
        // Types 1 and 3 show download controls: states 0 and 1 show the plain download entry, 2
        // relabels it as paused, and 3 shows the downloaded marker instead. Other types show only
        // the share entry.
        if (item.type == 1 || item.type == 3) {
            switch (item.operate_status) {
                case 0:// 未下载
                case 1:// 下载中
                    tvDownload.setVisibility(View.VISIBLE);
                    tvDownloaded.setVisibility(View.GONE);
                    break;
                case 2:// 暂停
                    tvDownload.setVisibility(View.VISIBLE);
                    tvDownloaded.setVisibility(View.GONE);
                    tvDownload.setText(R.string.knowledge_hall_course_item_download_pause);
                    break;
                case 3:// 已下载
                    tvDownload.setVisibility(View.GONE);
                    tvDownloaded.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            tvShare.setVisibility(View.VISIBLE);
        }

        // All four controls route their clicks to this activity's onClick.
        tvBg.setOnClickListener(new ActivityClickListener(this));
        tvDownload.setOnClickListener(new ActivityClickListener(this));
        tvShare.setOnClickListener(new ActivityClickListener(this));
        btnCancel.setOnClickListener(new ActivityClickListener(this));
        operateDialog.show();
    }

    /**
     * Created anew on each onResume. It hands the bound service to the adapter and installs the
     * listener that keeps rows in step with download progress.
     */
    public class DownloadConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because the service returns its in-process LocalBinder.
            KnowledgeDownloadService.LocalBinder binder = (KnowledgeDownloadService.LocalBinder) service;
            downloadService = binder.getService();
            if (null != downloadService) {
                courseAdapter.setDownloadService(downloadService);
                downloadService.setListener(new KnowledgeDownloadService.DownloadListener() {

                    @Override
                    public void onItemProgress(KnowledgeHallCourseListItemBean courseItem) {
                        // A download counts as finished when the service reports status 1 or when
                        // completeSize has reached fileSize.
                        if (courseItem.downloadStatus == 1 || courseItem.completeSize == courseItem.fileSize) {// 下载完成
                            int position = -1;
                            for (int i = 0; i < courses.size(); i++) {
                                if (courseItem.course_id.equals(courses.get(i).course_id)) {
                                    position = i;
                                    break;
                                }
                            }
                            // Checking that the row is not already at status 1 makes repeated
                            // completion callbacks update the row and open a type 3 file only
                            // once.
                            if (position != -1 && courses.get(position).downloadStatus != 1) {// 做标记用，防止重复刷新
                                KnowledgeHallCourseListItemBean item = courses.get(position);
                                item.fileSize = courseItem.fileSize;
                                item.completeSize = courseItem.completeSize;
                                item.downloadStatus = 1;
                                // Finished type 3 files are opened immediately, using the same
                                // course_id + title + extension name as onItemClick.
                                if (courseItem.type == 3) {
                                    File savePath = new File(FileUtils.getDownloadDir(),courseItem.course_id + courseItem.title + courseItem.fileURL.substring(courseItem.fileURL.lastIndexOf(".")));
                                    if (savePath.exists()) {
                                        FileUtils.openFile(context,
                                                courseItem.title + courseItem.fileURL.substring(courseItem.fileURL.lastIndexOf(".")),
                                                savePath, true);
                                    }
                                }
                                courseAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Progress update: pairs the i-th attached row view with
                            // courses.get(i) and updates the first pair whose fileURL matches the
                            // reported item.
                            for (int i = 0; i < xListview.getChildCount(); i++) {
                                View v = xListview.getChildAt(i);
                                if (courses.get(i) != null && courses.get(i).fileURL.equals(courseItem.fileURL)) {
                                    CircleProgressbar roundProgressBar = (CircleProgressbar) v.findViewById(R.id.knowledge_hall_course_item_roundProgressBar);
                                    ImageView icon = (ImageView) v.findViewById(R.id.knowledge_hall_course_item_icon);
                                    ImageView downloaded = (ImageView) v.findViewById(R.id.knowledge_hall_course_item_downloaded);
                                    // Locale.US fixes the decimal separator to '.', which
                                    // Float.parseFloat needs. For example, 512 of 2048 bytes
                                    // formats as "0.25" and parses to 0.25f.
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                    float progress = Float.parseFloat(decimalFormat.format((float) courseItem.completeSize
                                            / (float) courseItem.fileSize));
                                    // If the progress ring rejects the value and the file already
                                    // exists on disk, the matching course is reset to not
                                    // downloaded: fileSize 1, completeSize 0, both statuses 0. The
                                    // service drops the download, the row redraws, and the
                                    // listener returns.
                                    try {
                                        roundProgressBar.setCurrentProgress(progress);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        File savePath = new File(FileUtils.getDownloadDir(),
                                                courseItem.course_id + courseItem.title
                                                        + courseItem.fileURL.substring(courseItem.fileURL.lastIndexOf("."), courseItem.fileURL.length()));
                                        if (savePath.exists()) {
                                            // 重置该课程的下载标记
                                            int pos=0;
                                            for (int j=0;j<courses.size();j++){
                                                if (!courseItem.course_id.equals(courses.get(j).course_id)){
                                                    continue;
                                                }
                                                KnowledgeHallCourseListItemBean item=courses.get(j);
                                                item.fileSize=1;
                                                item.completeSize=0;
                                                item.downloadStatus=0;
                                                item.operate_status=0;
                                                pos=j;
                                                break;
                                            }
                                            downloadService.removeDownload(courseItem.fileURL);
                                            roundProgressBar.setVisibility(View.GONE);
                                            icon.setVisibility(View.VISIBLE);
                                            courseAdapter.notifyItemChanged(pos);
                                        }
                                        return;
                                    }
                                    if (courseItem.downloadStatus == 1 || courseItem.completeSize == courseItem.fileSize) {// 下载完成
                                        downloaded.setVisibility(View.VISIBLE);
                                        roundProgressBar.setVisibility(View.GONE);
                                        icon.setVisibility(View.VISIBLE);
                                        int position = 0;
                                        for (int j = 0; j < courses.size(); j++) {
                                            if (courseItem.course_id.equals(courses.get(j).course_id)) {
                                                position = j;
                                                break;
                                            }
                                        }
                                        if (courses.get(position).downloadStatus != 1) {
                                            KnowledgeHallCourseListItemBean item = courses.get(position);
                                            item.fileSize = courseItem.fileSize;
                                            item.completeSize = courseItem.completeSize;
                                            item.downloadStatus = 1;
                                            if (courseItem.type == 3) {
                                                File savePath = new File(FileUtils.getDownloadDir(),courseItem.course_id + courseItem.title
                                                        + courseItem.fileURL.substring(courseItem.fileURL.lastIndexOf(".")));
                                                if (savePath.exists()) {
                                                    FileUtils.openFile(context,
                                                            courseItem.title + courseItem.fileURL.substring(courseItem.fileURL.lastIndexOf(".")),
                                                            savePath, true);
                                                }
                                            }
                                            courseAdapter.notifyItemChanged(position);
                                        }
                                    } else {// 正在下载
                                        // An unfinished download shows the progress ring in place
                                        // of the icon and downloaded marker.
                                        roundProgressBar.setVisibility(View.VISIBLE);
                                        icon.setVisibility(View.GONE);
                                        downloaded.setVisibility(View.GONE);
                                    }
                                    // Only the first matching row is updated per callback.
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemRemoved(String url) {
                    }

                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    /**
     * Copies fileSize, completeSize and downloadStatus from the service's static list onto rows
     * with the same course_id. An empty service list leaves courses untouched.
     */
    private void mergeDownloadStates() {
        List<KnowledgeHallCourseListItemBean> reciveList = KnowledgeDownloadService.courseItems;// 当前下载列表
        if (reciveList.size() != 0) {
            // Insertion order keeps the original row order. Rows sharing a course_id collapse into
            // one, kept at the first one's position but holding the later row. For example, ids
            // [a, b, a] become [a, b].
            Map<String, KnowledgeHallCourseListItemBean> map = new LinkedHashMap<>();
            for (int i = 0; i < courses.size(); i++) {
                map.put(courses.get(i).course_id, courses.get(i));
            }

            for (int i = 0; i < reciveList.size(); i++) {
                if (map.containsKey(reciveList.get(i).course_id)) {
                    KnowledgeHallCourseListItemBean item = map.get(reciveList.get(i).course_id);
                    item.fileSize = reciveList.get(i).fileSize;
                    item.completeSize = reciveList.get(i).completeSize;
                    item.downloadStatus = reciveList.get(i).downloadStatus;
                    map.put(reciveList.get(i).course_id, item);
                }
            }
            // The list is refilled in place, so the courses reference itself does not change.
            courses.clear();
            Set<Map.Entry<String, KnowledgeHallCourseListItemBean>> set = map.entrySet();
            Iterator<Map.Entry<String, KnowledgeHallCourseListItemBean>> it = set.iterator();
            while (it.hasNext()) {
                courses.add(it.next().getValue());
            }
        }
    }

    /**
     * Builds a full-screen dialog that shares the course link as a web card with the course title
     * and a fixed thumbnail to one of three platforms.
     */
    public void showShareDialog(KnowledgeHallCourseListItemBean course) {
        shareDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        shareDialog.setContentView(R.layout.dialog_market_spread_share_chooseimg);
        shareDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout llWeixinChat = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_chat);
        LinearLayout llWeixinCircle = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_circle);
        LinearLayout llWeibo = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_sina_weibo);
        TextView tvBg = (TextView) shareDialog.findViewById(R.id.marketspread_share_chooseimg_tv_bg);
        Button btnCancle = (Button) shareDialog.findViewById(R.id.marketspread_share_chooseimg_btn_cancle);

        String shareUrl = "";
        if (course.ext_info.startsWith("http")) {
            shareUrl = course.ext_info;
        } else {
            shareUrl = "http://" + course.ext_info;
        }

        final UMWeb web = new UMWeb(shareUrl);
        web.setTitle(course.title);
        web.setThumb(new UMImage(context, R.mipmap.spread_share_icon));
        web.setDescription("");

        // Each choice closes the dialog first and shares only if the target app is installed;
        // otherwise it shows a toast.
        llWeixinChat.setOnClickListener(v -> {
            shareDialog.cancel();
            // 检测是否安装微信
            if (UMShareAPI.get(context).isInstall(KnowledgeHallArticleActivity.this, SHARE_MEDIA.WEIXIN)) {
                new ShareAction(KnowledgeHallArticleActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            } else {
                ToastCompat.makeToast(context, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
            }
        });
        llWeixinCircle.setOnClickListener(v -> {
            shareDialog.cancel();
            // 检测是否安装微信
            if (UMShareAPI.get(context).isInstall(KnowledgeHallArticleActivity.this, SHARE_MEDIA.WEIXIN)) {
                new ShareAction(KnowledgeHallArticleActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            } else {
                ToastCompat.makeToast(context, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
            }
        });
        llWeibo.setOnClickListener(v -> {
            shareDialog.cancel();
            // 检测是否安装微博
            if (UMShareAPI.get(context).isInstall(KnowledgeHallArticleActivity.this, SHARE_MEDIA.SINA)) {
                new ShareAction(KnowledgeHallArticleActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
            } else {
                ToastCompat.makeToast(context, R.string.market_spread_share_sina_weibo_uninstall, Toast.LENGTH_SHORT).show();
            }
        });
        // The cancel button and the dimmed background both just close the dialog.
        btnCancle.setOnClickListener(v -> shareDialog.cancel());
        tvBg.setOnClickListener(v -> shareDialog.cancel());

        shareDialog.show();
    }

    //分享的回调函数
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastCompat.makeToast(context, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastCompat.makeToast(context, "2131627099" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastCompat.makeToast(context, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the share API's resources held for this activity.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
