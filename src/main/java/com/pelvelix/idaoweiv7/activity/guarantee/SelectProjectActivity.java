/*
 * Lets the user pick projects from a paged, searchable list and hand them back to the caller.
 * initData takes the caller's current selection from the "list" extra and loads page 1.
 * requestProjects posts the query, and its callbacks either replace or append to projects.
 * onItemClick toggles entries in selectedProjects, and confirm returns that list under "list" with
 * result code 11. The canLoad flag is cleared when a request starts and restored in onFinish, so
 * refresh and load-more gestures are ignored while a request is running.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 项目选择页面
 */
public class SelectProjectActivity extends BaseActivity implements View.OnClickListener,
        XListView.XListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.select_project_title)
    RelativeLayout relTitle;
    @BindView(R.id.select_project_listview)
    XListView mListView;
    @BindView(R.id.select_project_et_search)
    MyEditText etSearch;
    @BindView(R.id.select_project_tv_count)
    TextView tvCount;
    private SelectProjectAdapter projectAdapter;// 项目列表适配器
    private List<ProjectListItemBean> projects = new ArrayList<ProjectListItemBean>();// 存放返回的项目列表数据
    private List<String> emptyHints = new ArrayList<>();// 数据为空时显示的文字数据
    public List<ProjectListItemBean> selectedProjects = new ArrayList<ProjectListItemBean>();// 存放选中的项目列表
    /**
     * 1 while a keyword search is active, 0 otherwise; requestProjects sends the keyword only in
     * mode 1.
     */
    private int searchMode;// 是否处于搜索状态
    private SearchTextWatcher searchWatcher;// 搜索监听器
    /**
     * Last page requested; load-more raises it first and rolls it back if that page fails or comes
     * back empty.
     */
    private int pageNo = 1;// 页码
    private int totalPages = 1;// 总页数
    /**
     * Total from the last initial or refresh response, shown in tvCount as find + count + suffix.
     */
    private int totalCount = 0;
    private boolean canLoad = true;// 是否加载完毕并刷新了列表
    /**
     * Message code the handler turns into the no-more toast.
     */
    private final int noMoreWhat = 11;
    /**
     * Times of the last two title clicks, compared for double-click detection.
     */
    private long lastClickTime;
    private long previousClickTime;

    @Override
    protected void initView() {
        // Fills every @BindView field from the content layout.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_project;
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.project_list);
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        relTitle.setOnClickListener(this);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        etSearch.setOnEditorActionListener(this);
        emptyHints.add(getString(R.string.no_data));
        searchWatcher = new SearchTextWatcher();
        projectAdapter = new SelectProjectAdapter(mContext, mListView);
        // Shows a count of 0 until the first response arrives.
        tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));

        //  初始化已经选择的项目列表
        selectedProjects = (List<ProjectListItemBean>) getIntent().getSerializableExtra("list");
        projectAdapter.setSelectedProjects(selectedProjects);

        // Type 0 is the initial load: it shows the progress dialog and replaces the list.
        requestProjects(pageNo, 0);
    }

    // 点击出现的事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // 确定
            case R.id.include_topbar_tv_right_button:
                // Sends back the edited selection under the same "list" key it arrived under, with
                // result code 11.
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) selectedProjects);
                setResult(11, intent);
                finish();
                break;
            // 双击标题栏滚动到首行
            case R.id.select_project_title:
                // Two clicks less than 300 ms apart scroll to the top; e.g. clicks at 1000 and
                // 1250 ms differ by 250, so setSelection(0) runs. A first click compares against 0
                // and never scrolls.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
        }
    }

    /**
     * Created on the main thread, so the toast and list calls in handleMessage run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onLoadMore sends no request in this case, so onFinish never runs; finishRefresh here
            // stops the load-more animation instead.
            if (msg.what == noMoreWhat) {
                ToastCompat.makeToast(mContext, R.string.no_more_project_list, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // A blank keyword is consumed without starting a search.
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    return true;
                }
                // Enters search mode and restarts from page 1 as an initial load, so the results
                // replace the current list.
                searchMode = 1;
                pageNo = 1;
                canLoad = true;
                requestProjects(pageNo, 0);
                return true;
            default:
                return false;
        }
    }

    // 列表条目点击事件——点击后勾选条目
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position减去已添加到listview的头部的个数1
        if (position > 0 && projects.size() != 0) {
            // Index 0 is the list header, so position 1 maps to projects.get(0).
            ProjectListItemBean item = projects.get(position - 1);
            CheckBox cbSelect = (CheckBox) view.findViewById(R.id.select_customer_item_cb_select);
            if (item.isChecked) {
                item.isChecked = false;
                cbSelect.setChecked(false);
                // 删除集合中已经选过的信息
                List<ProjectListItemBean> deleteItems = new ArrayList<>();
                for (ProjectListItemBean bean : selectedProjects) {
                    if (item.project_id.equals(bean.project_id)) {
                        deleteItems.add(bean);
                    }
                }
                selectedProjects.removeAll(deleteItems);
            } else {
                // Checking adds the fetched item itself to the shared selection list.
                item.isChecked = true;
                cbSelect.setChecked(true);
                item.status = 0;
                selectedProjects.add(item);
            }
            projectAdapter.notifyDataSetChanged();
        }
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Ignored while a request is running.
        if (canLoad) {
            // E.g. with pageNo 2 and totalPages 3, page 3 is requested; at pageNo 3, no request is
            // made and the no-more message is sent instead.
            if (pageNo + 1 <= totalPages) {
                pageNo += 1;
                requestProjects(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreWhat);
            }
        }
    }

    @Override
    protected void onPause() {
        // The watcher is attached only while resumed, so text changes while paused do not trigger
        // a reload.
        etSearch.removeTextChangedListener(searchWatcher);
        super.onPause();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (canLoad) {
            // Always reloads page 1 as type 2, with no dialog; on success the list is replaced and
            // pageNo is reset to 1.
            requestProjects(1, 2);
        }
    }

    @Override
    protected void onResume() {
        etSearch.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    // 当请求获取数据为空时显示的列表
    private void showEmptyView() {
        // Has an effect only when there are no projects; the adapter then shows the hint strings
        // instead of project rows.
        if (projects.size() == 0) {
            projectAdapter.setItems(emptyHints);
            mListView.setAdapter(projectAdapter);
            projectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // Stops both the pull-down and pull-up animations, whichever is active, and stamps the
        // header with the current time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 请求数据失败处理
     *
     * @param requestType 请求类型 0：初始化刷新 1：加载更多 2：下拉刷新
     */
    private void onRequestFailed(int requestType) {
        // A failed load-more undoes the page increment so the same page is retried. An
        // initial-load failure empties the count and list. A refresh failure keeps the current
        // list.
        if (requestType == 1) {
            pageNo--;
        } else if (requestType == 0) {
            totalCount = 0;
            tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
            projects.clear();
        }
        showEmptyView();
    }

    /**
     * 搜索关键字变化监听
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field while a search is active leaves search mode and reloads the full
            // list from page 1. Clearing it when not searching does nothing.
            if (TextUtils.isEmpty(s.toString()) && searchMode == 1) {
                searchMode = 0;
                pageNo = 1;
                canLoad = true;
                requestProjects(pageNo, 0);
            }
        }

    }

    /**
     * 通过网络请求获得项目列表
     *
     * @param pageNo      页码
     * @param requestType 请求类型 0：初始化刷新 1：加载更多 2：下拉刷新
     */
    private void requestProjects(final int pageNo, final int requestType) {
        // The pageNo parameter shadows the field; callbacks below change the field through
        // SelectProjectActivity.this.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks refresh and load-more until onFinish sets this back.
            canLoad = false;
            RequestParams params = new RequestParams();
            String mKeyWord = etSearch.getText().toString().trim();
            if (searchMode == 1 && !TextUtils.isEmpty(mKeyWord)) {
                params.put("name", mKeyWord);//  搜索关键词
            }
            // Fixed filter and paging values, 10 rows per page, plus the user's id and product id
            // from shared preferences.
            String userId = mSharedPreferencesHelper.getString("user_id");
            params.put("uid", userId);
            params.put("order", "3");
            params.put("sort", "2");
            params.put("status", "0,1,2");
            params.put("is_only_parent", "1");
            params.put("pageNo", pageNo + "");
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // Token sent is the stored token with the stored modelid appended.
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);
            // Stored cookies are formatted into a cookie header for the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // 显示ProgressDialog
                            if (requestType == 0) {
                                // Only the initial load (type 0) shows the dialog; refresh and
                                // load-more rely on the list's own animation.
                                AppUtils.showDialog(mProgressDialog, SelectProjectActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Any status other than 200, or a result that fails
                            // JsonDataParser.isResultOk, is handled as a failure.
                            if (statusCode == HttpStatus.SC_OK) {
                                boolean result = JsonDataParser.isResultOk(response);
                                if (result) {
                                    List<ProjectListItemBean> tempProjects = JsonUtils.parsePaginationData(response, ProjectListItemBean.class);
                                    if (tempProjects.size() != 0) {
                                        // Load-more appends the new page; totals and pageNo stay
                                        // as they are.
                                        if (requestType == 1) {
                                            // 加载更多
                                            projects.addAll(tempProjects);
                                            projectAdapter.notifyDataSetChanged();
                                        } else {
                                            // 初始化刷新或下拉刷新
                                            SelectProjectActivity.this.pageNo = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            totalCount = JsonDataParser.getDataAmount(response);
                                            tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
                                            projects.clear();
                                            projects = tempProjects;
                                            projectAdapter.setItems(projects);
                                            mListView.setAdapter(projectAdapter);
                                            projectAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page on load-more rolls pageNo back so the next
                                        // pull retries the same page.
                                        if (requestType == 1) {
                                            SelectProjectActivity.this.pageNo--;
                                        } else {
                                            // An empty initial or refresh result shows a count of
                                            // 0 and the empty hint.
                                            SelectProjectActivity.this.pageNo = 1;
                                            totalCount = 0;
                                            tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
                                            projects.clear();
                                            // 数据为空时显示列表的空数据显示
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    onRequestFailed(requestType);
                                }
                            } else {
                                onRequestFailed(requestType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject error) {
                            // Both failure callbacks use the same handling as a non-200 response.
                            onRequestFailed(requestType);
                            super.onFailure(throwable, error);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String error) {
                            onRequestFailed(requestType);
                            super.onFailure(throwable, error);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: it stops animations, re-allows
                            // loading, hides the dialog and cancels this context's requests.
                            finishRefresh();
                            canLoad = true;
                            // 隐藏ProgressDialog
                            AppUtils.dismissDialog(mProgressDialog);
                            // 清除网络请求
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Offline: no request starts and canLoad is never cleared. finishRefresh is called
            // here because onFinish will not run.
            onRequestFailed(requestType);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
