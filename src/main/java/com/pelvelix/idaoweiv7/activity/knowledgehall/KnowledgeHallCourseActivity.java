/*
 * Shows a paged, searchable and filterable list of knowledge-hall courses fetched from the server,
 * and mirrors each course's download progress from KnowledgeDownloadService onto its row. Every
 * load goes through loadCourseList, whose type argument selects a first load, search or filter
 * (0), load-more (1) or pull-to-refresh (2). The canRequest flag blocks pull-refresh and load-more
 * while a request is running, and onFinish clears it. The service is started and bound in onResume
 * and unbound in onPause; once connected, its listener updates rows, and mergeDownloadStatus
 * copies the service's stored progress into each newly loaded list. A per-row bottom dialog starts
 * or resumes a download, and messageHandler receives the service's replies; the page runs either
 * inside a parent KnowledgeHallActivity (flag 0) or alone for one tag (flag 1).
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 知识厅-课程
 */
public class KnowledgeHallCourseActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, OnLoadMoreListener, CourseListAdapter.AdapterItemClickListener {
    /**
     * ButterKnife.bind in initView fills these bound views, so none of them may be touched before
     * initView runs.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.knowledge_school_course_title)
    RelativeLayout relTitle;
    @BindView(R.id.knowledge_school_course_et_search)
    MyEditText etSearch;
    @BindView(R.id.knowledge_school_course_ll_top)
    RelativeLayout relTop;
    @BindView(R.id.knowledge_school_course_tv_count)
    TextView tvCount;
    @BindView(R.id.knowledge_school_course_xListview)
    RecyclerView xListview;
    @BindView(R.id.knowledge_school_course_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.knowledge_school_course_nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.knowledge_school_course_tv_no_data)
    TextView tv_no_data;

    /**
     * While searchMode is 1, loadCourseList sends the search box text as keyword; the IME search
     * action sets it and clearing the box resets it.
     */
    private int searchMode = 0;         // 搜索模式，1表示搜索模式
    /**
     * Set from the choice activity's result; while filterMode is 1, selectedItemId is sent as
     * item_id. Starting a new search resets it to 0.
     */
    private int filterMode = 0;         // 筛选模式，1表示筛选模式
    private SearchTextWatcher searchWatcher;                      // 搜索输入监听器
    /**
     * Replaced by a first-page load and appended to by load-more; the service listener and
     * mergeDownloadStatus write download progress into its items.
     */
    private List<KnowledgeHallCourseListItemBean> courseList = new ArrayList<>();
    private CourseListAdapter courseAdapter;
    private List<String> emptyHints = new ArrayList<>();        // 暂无数据提示
    /**
     * Also decides whether tag_id is sent and what onBackPressed does.
     */
    private int sourceFlag;     // 来源标志位，0表示主页面，1表示知识厅-标签页面
    private String tagId;       // 标签ID
    /**
     * One-based. onLoadMore advances it before the request, and a failed or empty load-more moves
     * it back, so it names the last page actually shown.
     */
    private int pageNo = 1;
    /**
     * Starts at 1, so load-more stops at once until a first-page response sets the real count;
     * load-more responses never update it.
     */
    private int totalPages = 1;        // 总页数
    private int totalCount = 0;        // 总数据量
    /**
     * False from the start of a network request until onFinish. Meanwhile pull-refresh and
     * load-more are ignored, but search, clearing the search and a filter result force it true and
     * load anyway.
     */
    private boolean canRequest = true;
    /**
     * Times of the last two title clicks, compared in onViewClicked to detect a double tap.
     */
    private long lastClickTime;
    private long previousClickTime;
    /**
     * Set in onServiceConnected and null until the bind completes; onClick and onPause check it
     * before use.
     */
    private KnowledgeDownloadService downloadService;
    private DownloadServiceConnection serviceConnection;    // 下载服务链接

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_school_course;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        Intent intent = getIntent();
        sourceFlag = intent.getIntExtra("flag", 0);
        // Tag mode tints the status bar, takes tag_id and the title from the intent, hides the
        // filter icon and the top bar, and shows a back button. Default mode shows the filter icon
        // and top bar.
        if (sourceFlag == 1) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            tagId = getIntent().getStringExtra("tag_id");
            tvTitle.setText(getIntent().getStringExtra("tag_name"));
            ivChoice.setVisibility(View.GONE);
            relTop.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(R.string.knowledge_school_tv_course);
            ivChoice.setVisibility(View.VISIBLE);
            relTop.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(context));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setFooterHeight(60.0F);
        etSearch.setOnEditorActionListener(this);
        // 设置总数量
        tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
        xListview.setLayoutManager(new LinearLayoutManager(context));

        // The adapter is set up here but only attached to xListview after the first non-empty
        // first-page response, so the list shows nothing until then.
        courseAdapter = new CourseListAdapter(context, 0);
        courseAdapter.setActivity(this);
        courseAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The watcher is registered in onResume and removed in onPause, so clearing the box while
        // paused triggers no reload.
        searchWatcher = new SearchTextWatcher();
        emptyHints.add(context.getString(R.string.no_data));
        // The first load uses type 0, which also shows the progress dialog.
        loadCourseList(pageNo, 0);
    }

    /**
     * activity点击事件
     *
     * @param v
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_iv_choice, R.id.knowledge_school_course_title})
    public void onViewClicked(View v) {
        // Handles the back, filter and title views bound through @OnClick. The filter icon opens
        // KnowledgeHallCourseChoiceActivity for a result with choiceRequestCode, and that result
        // arrives in onActivityResult.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_choice:
                Intent choiceIntent = new Intent(context, KnowledgeHallCourseChoiceActivity.class);
                startActivityForResult(choiceIntent, choiceRequestCode);
                break;
            case R.id.knowledge_school_course_title:
                // 如果距离上次点击时间没有间隔300ms，视为连续点击
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Example: clicks at 1000 ms and 1250 ms differ by 250, which is under 300, so the
                // scroll view jumps to the top. lastClickTime starts at 0, so a first click
                // compares against 0 and does not scroll.
                if (lastClickTime - previousClickTime < 300) {
                    // 连续点击回到顶部
                    nestedScrollView.scrollTo(0, 0);
                    nestedScrollView.smoothScrollTo(0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // If a request is already running, nothing happens here; that request's onFinish then
        // closes the footer through finishRefresh.
        if (canRequest) {
            int nextPage = pageNo + 1;
            // Example: with pageNo 3 and totalPages 3, nextPage 4 is too high, so pageNo stays 3.
            // noMoreDataWhat is sent, and the handler shows a toast and closes the footer.
            if (nextPage <= totalPages) {
                pageNo = nextPage;
                loadCourseList(pageNo, 1);
            } else {
                messageHandler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (canRequest) {
            // Pull-to-refresh starts again from page 1 with type 2. This skips the progress dialog
            // and replaces the list on success.
            pageNo = 1;
            loadCourseList(pageNo, 2);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed. It returns true even when the box is empty, so
        // the key is swallowed without a load. Other actions return false and keep their default
        // handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String searchText = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchText)) {
                    // Searching clears filterMode but leaves selectedItemId as it is. canRequest
                    // is forced true so the search runs even while another request is in flight.
                    searchMode = 1;
                    pageNo = 1;
                    filterMode = 0;
                    canRequest = true;
                    loadCourseList(pageNo, 0);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(KnowledgeHallCourseListItemBean itemBean, int position) {
        // 只有类型为1时才能点击进入具体课程
        if (itemBean.type == 1) {
            Intent intent = new Intent(context, KnowledgeHallCourseInfoActivity.class);
            intent.putExtra("itemBean", itemBean); // 传递课程详情
            context.startActivity(intent);
        }
    }

    /**
     * A new instance is created on each onResume. The binder is cast to
     * KnowledgeDownloadService.LocalBinder, which holds only for a binder of that type, as
     * returned in the same process.
     */
    public class DownloadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KnowledgeDownloadService.LocalBinder binder = (KnowledgeDownloadService.LocalBinder) service;
            downloadService = binder.getService();
            if (downloadService != null) {
                // The adapter gets the same service reference, and the listener below feeds
                // progress callbacks back into this list.
                courseAdapter.setDownloadService(downloadService);
                downloadService.setListener(new KnowledgeDownloadService.DownloadListener() {
                    @Override
                    public void onItemProgress(KnowledgeHallCourseListItemBean item) {
                        // A callback counts as finished when downloadStatus is 1 or completeSize
                        // equals fileSize. Finished items are handled by finding their list
                        // position; others update the matching on-screen row's widgets directly.
                        if (item.downloadStatus == 1 || item.completeSize == item.fileSize) {
                            // 文件下载完成
                            int position = -1; // 刷新Item的位置
                            // Matches by course_id. position stays -1 when the course is not on
                            // the loaded pages, and then nothing is changed.
                            for (int a = 0; a < courseList.size(); a++) {
                                if (item.course_id.equals(courseList.get(a).course_id)) {
                                    position = a;
                                    break;
                                }
                            }
                            // The downloadStatus != 1 test means the completion step runs once per
                            // row. Repeated finish callbacks for the same course neither rebind
                            // the row nor reopen the audio file.
                            if (position != -1 && courseList.get(position).downloadStatus != 1) {
                                courseList.get(position).fileSize = item.fileSize;
                                courseList.get(position).completeSize = item.completeSize;
                                courseList.get(position).downloadStatus = 1;
                                // 若为音频，则下载完成后处理文件
                                if (item.type == 3) {
                                    // The stored name is course_id + title + the fileURL extension
                                    // from its last dot. For example, course_id "12", title
                                    // "Intro" and a URL ending in ".mp3" give "12Intro.mp3" in the
                                    // download directory, opened under the display name
                                    // "Intro.mp3".
                                    File audioFile = new File(FileUtils.getDownloadDir(), item.course_id + item.title + item.fileURL.substring(item.fileURL.lastIndexOf(".")));
                                    if (audioFile.exists()) {
                                        FileUtils.openFile(context, item.title + item.fileURL.substring(item.fileURL.lastIndexOf(".")), audioFile, true);
                                    }
                                }
                                courseAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // 文件下载中
                            for (int a = 0; a < xListview.getChildCount(); a++) {
                                // Walks only the child rows attached to the RecyclerView, pairing
                                // child index a with courseList entry a. It updates the widgets of
                                // the first row whose fileURL matches, without going through the
                                // adapter.
                                View downloadLayout = xListview.getChildAt(a);
                                if (courseList.get(a) != null) {
                                    if (courseList.get(a).fileURL.equals(item.fileURL)) {
                                        CircleProgressbar progressBar = (CircleProgressbar) downloadLayout.findViewById(R.id.knowledge_hall_course_item_roundProgressBar);
                                        ImageView downloadCompleteImg = (ImageView) downloadLayout.findViewById(R.id.knowledge_hall_course_item_downloaded);
                                        ImageView icon = (ImageView) downloadLayout.findViewById(R.id.knowledge_hall_course_item_icon);
                                        // US symbols give a '.' decimal separator, which
                                        // Float.parseFloat needs. The fraction is rounded to two
                                        // places: 512 of 2048 gives "0.25" and 0.25, and 1 of 3
                                        // gives "0.33".
                                        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                        float progress = Float.parseFloat(decimalFormat.format((float) item.completeSize / (float) item.fileSize));
                                        // If the progress bar rejects the value and the file
                                        // already exists on disk, the row's download is reset and
                                        // removed from the service. In either case the row scan
                                        // stops.
                                        try {
                                            progressBar.setCurrentProgress(progress);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            File courseFile = new File(FileUtils.getDownloadDir()
                                                    , item.course_id + item.title + item.fileURL.substring(item.fileURL.lastIndexOf("."), item.fileURL.length()));
                                            if (courseFile.exists()) {
                                                // 文件存在时，重置该课程的下载状态
                                                int refreshPosition = 0;    // 需要刷新的行号
                                                for (int b = 0; b < courseList.size(); b++) {
                                                    if (item.course_id.equals(courseList.get(b).course_id)) {
                                                        refreshPosition = b;
                                                        // fileSize 1 with completeSize 0 keeps the two
                                                        // unequal, so the completeSize == fileSize test used
                                                        // in this class does not read the reset row as
                                                        // finished. refreshPosition stays 0 when no course
                                                        // matches, and row 0 is refreshed then.
                                                        courseList.get(refreshPosition).fileSize = 1;
                                                        courseList.get(refreshPosition).completeSize = 0;
                                                        courseList.get(refreshPosition).downloadStatus = 0;
                                                        courseList.get(refreshPosition).operate_status = 0;
                                                        break;
                                                    }
                                                }
                                                downloadService.removeDownload(item.fileURL);
                                                progressBar.setVisibility(View.GONE);
                                                icon.setVisibility(View.VISIBLE);
                                                courseAdapter.notifyItemChanged(refreshPosition);
                                            }
                                            break;
                                        }
                                        // Repeats the completion test on the item's current values
                                        // and switches this row's widgets to the finished look.
                                        if (item.downloadStatus == 1 || item.completeSize == item.fileSize) {
                                            // 完成
                                            downloadCompleteImg.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            icon.setVisibility(View.VISIBLE);
                                            // 修改下载状态
                                            int refreshPosition = 0;    // 需要刷新的行号
                                            for (int b = 0; b < courseList.size(); b++) {
                                                if (item.course_id.equals(courseList.get(b).course_id)) {
                                                    refreshPosition = b;
                                                    break;
                                                }
                                            }
                                            // As in the finished branch, the row is marked
                                            // complete once and an audio file is opened, then only
                                            // this row is rebound.
                                            if (courseList.get(refreshPosition).downloadStatus != 1) {
                                                courseList.get(refreshPosition).fileSize = item.fileSize;
                                                courseList.get(refreshPosition).completeSize = item.completeSize;
                                                courseList.get(refreshPosition).downloadStatus = 1;
                                                if (item.type == 3) {
                                                    File audioFile = new File(FileUtils.getDownloadDir(), item.course_id + item.title + item.fileURL.substring(item.fileURL.lastIndexOf(".")));
                                                    if (audioFile.exists()) {
                                                        FileUtils.openFile(context, item.title + item.fileURL.substring(item.fileURL.lastIndexOf(".")), audioFile, true);
                                                    }
                                                }
                                                courseAdapter.notifyItemChanged(refreshPosition);
                                            }
                                        } else {
                                            // 其他状态
                                            progressBar.setVisibility(View.VISIBLE);
                                            icon.setVisibility(View.GONE);
                                            downloadCompleteImg.setVisibility(View.GONE);
                                        }
                                        // Only the first matching row is updated per callback.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemRemoved(String fileURL) {

                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    public void onBackPressed() {
        // In default mode the activity is embedded in a KnowledgeHallActivity, reached through
        // getParent(), and back is passed to its returnToMain. Tag mode just finishes.
        if (sourceFlag == 0) {
            ((KnowledgeHallActivity) getParent()).returnToMain();
        } else {
            finish();
        }
    }

    /**
     * Reacts only when the text becomes empty. Typing does not search by itself; a search runs
     * only from the IME action in onEditorAction.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchText = s.toString();
            // Example: after searching for "java", deleting all the text while searchMode is 1
            // returns to default mode and reloads page 1 with type 0 and no keyword. filterMode is
            // left as it is.
            if (TextUtils.isEmpty(searchText)) {
                if (searchMode == 1) {
                    // 搜索模式下，如果搜索框文字为空，则恢复为默认模式，需要重新加载数据
                    searchMode = 0;
                    pageNo = 1;
                    canRequest = true;
                    loadCourseList(pageNo, 0);
                }
            }
        }
    }

    /**
     * Ends both header and footer animations whichever one started, so callers need not know the
     * load type.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * For load-more (type 1) the decrement undoes onLoadMore's advance. For example, pageNo 2
     * becomes 3, the request fails, and it goes back to 2, so the next load-more asks for page 3
     * again. Types 0 and 2 keep pageNo at 1.
     */
    private void handleLoadFailure(int type) {
        switch (type) {
            case 0:

                break;
            case 1:
                pageNo--;
                break;
            case 2:

                break;
        }
        showEmptyState();
    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        // Acts only when no items are held. It never shows the list again; the success path in
        // loadCourseList restores the list, hides the hint and re-enables load-more.
        if (courseList.size() == 0) {
            xListview.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Builds the request from the current search, filter and tag state and posts it. type chooses
     * between replacing the list (0, 2) and appending to it (1), and whether a progress dialog
     * shows. With no network, it rolls back as a failure.
     */
    private void loadCourseList(int pageNumber, final int type) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared again in onFinish, so pull-refresh and load-more cannot overlap this
            // request.
            canRequest = false;
            RequestParams params = new RequestParams();
            String searchText = etSearch.getText().toString().trim();
            // The keyword is sent only in search mode with non-empty text; k_type goes with it.
            if (searchMode == 1) {
                if (!TextUtils.isEmpty(searchText)) {
                    // 按关键字搜索
                    params.put("keyword", searchText);
                    params.put("k_type", "1,2");
                }
            }
            if (filterMode == 1) {
                params.put("item_id", selectedItemId);
            }
            // Tag mode limits results to the tag_id taken from the intent.
            if (sourceFlag == 1) {
                params.put("tag_id", tagId);
            }
            params.put("comp_id", "0");
            params.put("status", "1");
            params.put("type", "1");
            params.put("sort", "1");
            params.put("desc", "1");
            params.put("ex_info", "1,2,3");
            params.put("pageNo", String.valueOf(pageNumber));
            // Ten items per page; pageNumber is one-based.
            params.put("pageSize", String.valueOf(10));
            // 公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // token is the stored token joined directly with the stored modelid.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted by BrowserCompatSpec into a header
            // value passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.courseFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Three checks in turn: HTTP 200, the result flag via
                            // JsonDataParser.isResultOk, then a non-empty parsed page. Failing
                            // either of the first two rolls back like a network failure.
                            if (statusCode == HttpStatus.SC_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<KnowledgeHallCourseListItemBean> items = JsonUtils.parsePaginationData(response, KnowledgeHallCourseListItemBean.class);
                                    if (items.size() != 0) {
                                        // 获取数据成功
                                        refreshLayout.setEnableLoadMore(true);
                                        tv_no_data.setVisibility(View.GONE);
                                        xListview.setVisibility(View.VISIBLE);
                                        // Load-more appends and keeps the page and item counts
                                        // from the first page.
                                        if (type == 1) {
                                            // 加载更多
                                            courseList.addAll(items);
                                            mergeDownloadStatus();
                                            courseAdapter.notifyDataSetChanged();
                                        } else {
                                            // 刷新
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            totalCount = JsonDataParser.getDataAmount(response);
                                            // 更新数量
                                            tvCount.setText(KnowledgeHallCourseActivity.this.context.getString(R.string.find) + totalCount
                                                    + KnowledgeHallCourseActivity.this.context.getString(R.string.a));

                                            // clear empties the previous list object, the one
                                            // handed to the adapter earlier, before courseList
                                            // points to the new page. The adapter then gets the
                                            // new list and is attached to xListview again.
                                            courseList.clear();
                                            courseList = items;
                                            // Download progress is merged in before the adapter is
                                            // notified, so rows show existing progress at once.
                                            mergeDownloadStatus();
                                            courseAdapter.setList(courseList);
                                            xListview.setAdapter(courseAdapter);
                                            courseAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // 没有数据
                                        switch (type) {
                                            case 1:
                                                pageNo--;
                                                break;
                                            default:
                                                totalCount = 0;
                                                tvCount.setText(KnowledgeHallCourseActivity.this.context.getString(R.string.find) + totalCount
                                                        + KnowledgeHallCourseActivity.this.context.getString(R.string.a));
                                                courseList.clear();

                                                showEmptyState();
                                                break;
                                        }
                                    }
                                } else {
                                    handleLoadFailure(type);
                                }
                            } else {
                                handleLoadFailure(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleLoadFailure(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onStart() {
                            // Only type 0 loads show the modal progress dialog; refresh and
                            // load-more rely on the header and footer animations.
                            if (type == 0) {
                                AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // 完成刷新
                            finishRefresh();
                            // 刷新加载标记位
                            canRequest = true;
                            // All end-of-request cleanup is gathered in onFinish: animations, the
                            // canRequest gate, the progress dialog and cancelling requests tied to
                            // this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            // Text error bodies get the same rollback as JSON ones.
                            handleLoadFailure(type);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // No request is made, so no onFinish will run; the refresh animations are ended here,
            // and canRequest stays as it was.
            handleLoadFailure(type);
            finishRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is passed to the download service in onClick. Case 1 closes the dialog
            // and rebinds the selected row, case 2 closes the dialog and shows the service hint,
            // and noMoreDataWhat comes from onLoadMore.
            switch (msg.what) {
                case 1:
                    AppUtils.dismissDialog(mProgressDialog);
                    courseAdapter.notifyItemChanged(selectedPosition);
                    break;
                case 2:
                    AppUtils.dismissDialog(mProgressDialog);
                    ToastCompat.makeToast(context, context.getString(R.string.knowledge_hall_course_item_init_service_hint), Toast.LENGTH_SHORT).show();
                    break;
                // noMoreDataWhat is a private final int with a constant initializer, which makes
                // it a compile-time constant allowed as a case label.
                case noMoreDataWhat:
                    ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set when the operate dialog opens and read later by onClick and message 1, so both refer to
     * the last row whose dialog was shown.
     */
    private KnowledgeHallCourseListItemBean selectedItem;       // 当前选择的Item
    private int selectedPosition;       // 当前选择的位置
    /**
     * Comes from the choice activity's result; "-1" there means no filter.
     */
    private String selectedItemId;

    /**
     * 显示具体操作
     *
     * @param item 当前点击的item
     */
    public void showOperateDialog(KnowledgeHallCourseListItemBean item, int position) {
        // Records the row for later clicks and handler messages, then builds a fresh dialog on
        // each call.
        selectedItem = item;
        selectedPosition = position;
        // 弹出Dialog
        operateDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        operateDialog.setContentView(R.layout.dialog_knowledge_hall_course_operate);
        // The dialog fills the screen; tapping tvOperateBg, the background area, dismisses it
        // through onClick.
        operateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        operateDialog.setCanceledOnTouchOutside(true);
        TextView tvDownload = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_download);
        TextView tvOperateBg = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_operate_bg);
        TextView tvShare = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_share);
        TextView tvDownloaded = (TextView) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_tv_downloaded);
        Button btnCancel = (Button) operateDialog.findViewById(R.id.dialog_knowledge_hall_course_btn_cancel);

        // 类型为1和3时，需要按操作状态处理显示
        if (item.type == 1 || item.type == 3) {
            // 操作状态，0和1：可下载，2：暂停（未下载完成），3：已下载
            switch (item.operate_status) {
                case 0:
                    tvDownload.setVisibility(View.VISIBLE);
                    tvDownloaded.setVisibility(View.GONE);
                    break;
                case 1:
                    tvDownload.setVisibility(View.VISIBLE);
                    tvDownloaded.setVisibility(View.GONE);
                    break;
                case 2:
                    // 未下载完成（暂停）
                    tvDownload.setVisibility(View.VISIBLE);
                    tvDownloaded.setVisibility(View.GONE);
                    // A paused download shows the pause text on the download entry. Case 1 looks
                    // like case 0 here, but onClick does nothing for it.
                    tvDownload.setText(R.string.knowledge_hall_course_item_download_pause);
                    break;
                case 3:
                    // 已下载
                    tvDownload.setVisibility(View.GONE);
                    tvDownloaded.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // 不能下载
            tvShare.setVisibility(View.VISIBLE);
        }
        // All four controls pass through ActivityClickListener to this activity's onClick.
        tvOperateBg.setOnClickListener(new ActivityClickListener(this));
        tvDownload.setOnClickListener(new ActivityClickListener(this));
        tvShare.setOnClickListener(new ActivityClickListener(this));
        btnCancel.setOnClickListener(new ActivityClickListener(this));
        operateDialog.show();
    }

    private Dialog operateDialog;

    @Override
    public void onClick(View v) {
        // Handles only the operate dialog's controls; each one closes the dialog first.
        switch (v.getId()) {
            case R.id.dialog_knowledge_hall_course_tv_operate_bg:
                operateDialog.dismiss();
                break;
            case R.id.dialog_knowledge_hall_course_tv_download:
                operateDialog.dismiss();
                // If the service has not connected yet, tapping download only closes the dialog.
                if (downloadService != null) {
                    switch (selectedItem.operate_status) {
                        case 0:
                            // 未下载
                            AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseActivity.this);
                            // Status 0 starts a new download and passes messageHandler, whose
                            // cases 1 and 2 close the progress dialog shown just above.
                            downloadService.startCourseDownload(selectedItem.fileURL, selectedItem.title, messageHandler, selectedItem, 3);
                            break;
                        case 1:
                            break;
                        case 2:
                            // 未下载完成（暂停）
                            AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseActivity.this);
                            // Status 2 resumes by URL and course_id, with the same handler for
                            // replies.
                            downloadService.resumeDownload(selectedItem.fileURL, selectedItem.course_id, messageHandler, 3);
                            break;
                        case 3:
                            // 已下载
                            // 此状态无按钮
                            break;
                    }
                }
                break;
            case R.id.dialog_knowledge_hall_course_tv_share:
                operateDialog.dismiss();
                break;
            case R.id.dialog_knowledge_hall_course_btn_cancel:
                operateDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private final int noMoreDataWhat = 11;
    /**
     * Used both to launch the choice activity and to recognise its result.
     */
    private final int choiceRequestCode = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data is accepted whatever the resultCode, and super is skipped for
        // it.
        if (requestCode == choiceRequestCode && data != null) {
            // 筛选结果
            selectedItemId = data.getStringExtra("code_item_id");
            // searchMode is left alone, so an active keyword is still combined with the new
            // filter.
            if ("-1".equals(selectedItemId)) {
                filterMode = 0;
            } else {
                filterMode = 1;
            }
            pageNo = 1;
            canRequest = true;
            loadCourseList(pageNo, 0);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 合并下载状态
     */
    private void mergeDownloadStatus() {
        // Reads the service's static courseItems; if that list is empty, courseList is left
        // exactly as it is.
        List<KnowledgeHallCourseListItemBean> downloadList = KnowledgeDownloadService.courseItems;
        if (downloadList.size() != 0) {
            // LinkedHashMap keeps list order, but courses with the same course_id collapse. For
            // example, [A, B, A2] with A and A2 sharing an ID becomes [A2, B], since put keeps the
            // first key's position and takes the last value.
            Map<String, KnowledgeHallCourseListItemBean> itemMap = new LinkedHashMap<>();
            // 以课程ID建立映射
            for (int a = 0; a < courseList.size(); a++) {
                itemMap.put(courseList.get(a).course_id, courseList.get(a));
            }
            // 进行下载状态合并
            for (int a = 0; a < downloadList.size(); a++) {
                if (itemMap.containsKey(downloadList.get(a).course_id)) {
                    KnowledgeHallCourseListItemBean courseItemBean = itemMap.get(downloadList.get(a).course_id);
                    // 设定下载状态
                    courseItemBean.fileSize = downloadList.get(a).fileSize;
                    courseItemBean.completeSize = downloadList.get(a).completeSize;
                    courseItemBean.downloadStatus = downloadList.get(a).downloadStatus;
                    itemMap.put(downloadList.get(a).course_id, courseItemBean);
                }
            }
            // Refills the same list object rather than replacing it.
            courseList.clear();
            for (Map.Entry<String, KnowledgeHallCourseListItemBean> entry : itemMap.entrySet()) {
                courseList.add(entry.getValue());
            }
        }
    }

    @Override
    protected void onResume() {
        // instance is non-null only between onResume and onPause.
        instance = this;
        etSearch.addTextChangedListener(searchWatcher);
        Intent intent = new Intent(context, KnowledgeDownloadService.class);
        // Each resume starts the service, then binds it with a new connection through the
        // application context; any bind exception is only logged.
        serviceConnection = new DownloadServiceConnection();
        startService(intent);
        try {
            getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-merges progress that may have changed while the page was paused.
        if (courseAdapter != null) {
            mergeDownloadStatus();
            courseAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        instance = null;
        etSearch.removeTextChangedListener(searchWatcher);
        // Unbinds only after onServiceConnected has run; if the bind never completed, there is
        // nothing to unbind.
        if (downloadService != null) {
            getApplicationContext().unbindService(serviceConnection);
        }
        super.onPause();
    }

    /**
     * Lets code elsewhere reach the resumed page, for example to call updatePlayState.
     */
    public static KnowledgeHallCourseActivity instance = null;

    public void updatePlayState() {
        // Rebinds every row so play-state changes show up.
        courseAdapter.notifyDataSetChanged();
    }
}
