/*
 * Shows a paged list of overtime requests loaded from the review-list endpoint, in one of two
 * modes set by the "flag" extra. With flag 0 the user can browse, open a request's details or add
 * a new one. With any other flag the screen acts as a picker and returns the tapped record's id
 * and a built number under result code 11. Every load goes through loadPage: the first load, a
 * return from the add or detail screen, pull-to-refresh (page 1) and load-more (next page).
 * canRequest is false while a request is in flight, so refresh and load-more are ignored until
 * onFinish sets it back.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 申请-加班申请列表界面
 *
 */
public class WorkOvertimeListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.applyoff_listview)
    XListView mListview;    // 上拉刷新ListView

    private ApplyOffListAdapter overtimeAdapter;
    /**
     * Rows shown by the adapter, where list position p maps to index p - 1. A full reload replaces
     * this object rather than refilling it.
     */
    private List<ApprovingOvertimeBean> overtimeList = null;
    /**
     * A single "no data" string. The adapter is given it in place of records when there is nothing
     * to show.
     */
    private List<String> emptyList = null;
    /**
     * Last page requested. Load-more raises it before sending the request, and a failure or empty
     * page lowers it again.
     */
    private int currentPage = 1;                // 当前加载页列表数据
    /**
     * Read from each full reload; appended pages do not update it.
     */
    private int totalPages = 1;                // 总页数
    /**
     * Only read in picker mode, where it is echoed back to the caller as "id".
     */
    private int selectedId;
    /**
     * Cleared by loadPage when a request starts and set again in onFinish. Refresh and load-more
     * do nothing while it is false.
     */
    private boolean canRequest = true;
    private final int MSG_NO_MORE_DATA = 11;
    /**
     * 0 means browse mode; any other value means picker mode.
     */
    private int flag;

    @BindView(R.id.applyoff_title)
    RelativeLayout relTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_plus)
    ImageView ivAdd;

    private final int REQUEST_CODE_ADD = 12;
    private final int REQUEST_CODE_DETAIL = 13;
    /**
     * Times of the last two title taps, used to spot a double tap.
     */
    private long lastClickTime;
    private long currentClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applyoff;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to browse mode.
        flag = getIntent().getIntExtra("flag", 0);

        overtimeList = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getString(R.string.no_data));
        // The adapter is not attached here; setAdapter runs only once data or the empty state
        // arrives.
        overtimeAdapter = new ApplyOffListAdapter(mContext, mListview);

        // Only browse mode shows the add button. Picker mode takes its title and selection id from
        // the caller instead.
        if (flag == 0) {
            tvTitle.setText(R.string.work_overtime_list);
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setOnClickListener(new ActivityClickListener(this));
        } else {
            tvTitle.setText(getIntent().getStringExtra("title"));
            selectedId = getIntent().getIntExtra("id", 0);
        }
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        relTitle.setOnClickListener(this);

        mListview.setPullLoadEnable(true, true);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(new ItemClickListener(this));

        // Param 0 marks an initial load, which is the only kind that shows the progress dialog.
        loadPage(currentPage, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches ignore resultCode. A non-null data intent from the add screen always
        // reloads page 1. From the detail screen, a reload happens only if "isChange" is true.
        if (requestCode == REQUEST_CODE_ADD && data != null) {
            currentPage = 1;
            loadPage(currentPage, 0);
        } else if (requestCode == REQUEST_CODE_DETAIL && data != null) {
            if (data.getBooleanExtra("isChange", false)) {
                currentPage = 1;
                loadPage(currentPage, 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_plus:
                startActivityForResult(new Intent(mContext, WorkOvertimeAddActivity.class), REQUEST_CODE_ADD);
                break;
            case R.id.applyoff_title:
                // The previous tap time shifts into lastClickTime before the new one is read. Taps
                // at 1000 and 1250 ms differ by 250, which is under 300, so the list jumps to the
                // top. A first tap compares against 0 and never counts.
                lastClickTime = currentClickTime;
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) < 300) {
                    mListview.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if (canRequest) {
            // With currentPage 2 and totalPages 3, page 3 is requested with param 1. At page 3 of
            // 3 the no-more-data toast is shown instead, and the load-more indicator is stopped
            // through the handler.
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                loadPage(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canRequest) {
            // currentPage is not reset here; a successful refresh sets it to 1 when the response
            // arrives.
            loadPage(1, 2);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE_DATA:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * <p>停止下拉和上拉
     */
    private void stopLoading() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        // Updates the "last refreshed" label to the current time each time loading stops.
        mListview.setRefreshTime(AppUtils.getDateTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is taken by the list's header, so rows start at 1. The size check ignores
        // taps on the empty-state row, which is shown while overtimeList is empty.
        if (position > 0 && overtimeList.size() != 0) {
            if (flag == 1) {
                Intent intent = new Intent();

                // The date part before the first space loses its dashes, so "YYYY-MM-DD hh:mm"
                // becomes "YYYYMMDD". The number is "JB" + that date + overtime_id. A time with no
                // space is used unchanged.
                String createTime = overtimeList.get(position - 1).create_time;
                if (!TextUtils.isEmpty(createTime) && createTime.contains(" ")) {
                    createTime = createTime.substring(0, createTime.indexOf(" ")).replaceAll("-", "");
                }
                String num = "JB" + createTime + overtimeList.get(position - 1).overtime_id;

                intent.putExtra("did", overtimeList.get(position - 1).overtime_id);
                intent.putExtra("id", selectedId);
                intent.putExtra("num", num);
                // 11 is the result code the caller gets along with did, id and num.
                setResult(11, intent);
                finish();
            } else {
                // 传递加班单id并跳转到详情界面
                Intent intent = new Intent(mContext, PayoutInfoActivity.class);
                intent.putExtra("overtime_id", overtimeList.get(position - 1).overtime_id);
                intent.putExtra("flag", 19);
                // 将对应记录标记为已读
                overtimeList.get(position - 1).ispush = 0;
                overtimeList.get(position - 1).unReadReply = 0;
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
                // 刷新listview
                overtimeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * <p>显示加班列表列表无数据提示
     */
    private void showEmptyState() {
        // Does nothing while records exist, so a failed load-more leaves the rows already shown in
        // place.
        if (overtimeList.size() == 0) {
            overtimeAdapter.setItems(emptyList);

            // The adapter is attached again so the list rebuilds with the placeholder row.
            mListview.setAdapter(overtimeAdapter);
            overtimeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * <p>处理加载失败页面数据（页码还原，数据初始化)
     */
    private void handleLoadFailure(final int param) {
        // Only load-more raised currentPage before its request, so only param 1 rolls it back.
        if (param == 1) {
            currentPage -= 1;
        }
        showEmptyState();
    }

    /**
     * <p>加载分页数据
     *
     * @param pageNo:加载第N页数据
     * @param param：0：正常加载，1：加载更多数据 2：下拉刷新
     */
    private void loadPage(final int pageNo, final int param) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Stays false until onFinish. The offline branch below never clears it.
            canRequest = false;
            RequestParams params = new RequestParams();
            // pageSize 10 must match what the server uses to compute the page count read back into
            // totalPages.
            params.put("currentPage", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("review_type", "12");
            params.put("isPutLogs", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase bcs = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            // Cookies from PersistentCookieStore, if any, are formatted into a header and sent
            // with the request.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl, cookieStore.getCookies().isEmpty() ? null : bcs.formatCookies(cookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Refresh and load-more have their own list indicators, so only the
                            // initial load shows the dialog.
                            if (param == 0) {
                                AppUtils.showDialog(mProgressDialog, WorkOvertimeListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(final int statusCode, final JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<ApprovingOvertimeBean> list = JsonUtils.parsePaginationData(response, ApprovingOvertimeBean.class);
                                    if (list.size() != 0) {

                                        // For each record, review logs with status 3 are dropped
                                        // from the list shown. If a dropped log belongs to the
                                        // stored current user, its review_id is copied onto the
                                        // record. For example, logs by A (status 1) and by the
                                        // current user (status 3) leave only A's log, and
                                        // review_id takes the current user's value.
                                        for (int i = 0; i < list.size(); i++) {
                                            List<ReviewLogsBean> item = new ArrayList<>();
                                            ApprovingOvertimeBean bean = list.get(i);
                                            for (int j = 0; j < bean.reviewLogs.size(); j++) {
                                                if (bean.reviewLogs.get(j).status != 3) {
                                                    item.add(bean.reviewLogs.get(j));
                                                } else {
                                                    if (mSharedPreferencesHelper.getString("user_id").equals(bean.reviewLogs.get(j).user_id)) {
                                                        bean.review_id = bean.reviewLogs.get(j).review_id;
                                                    }
                                                }
                                            }
                                            // The list is cleared and refilled in place, so the
                                            // record keeps the same reviewLogs object.
                                            bean.reviewLogs.clear();
                                            bean.reviewLogs.addAll(item);
                                        }
                                        // Appends to the list already shown and leaves totalPages
                                        // as read from the last full load.
                                        if (param == 1) {                        // 加载更多
                                            overtimeList.addAll(list);
                                            overtimeAdapter.notifyDataSetChanged();
                                        } else {
                                            // Refresh and initial loads set the page count and
                                            // currentPage from this response, so a refresh resets
                                            // paging to page 1. The new list replaces
                                            // overtimeList, and the adapter is pointed at it and
                                            // attached again.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            currentPage = pageNo;
                                            overtimeList.clear();
                                            overtimeList = list;
                                            overtimeAdapter.setItems(overtimeList);

                                            mListview.setAdapter(overtimeAdapter);
                                            overtimeAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page on load-more only undoes the page
                                        // increment, with no toast. An empty first page clears the
                                        // rows and shows the empty state.
                                        if (param == 1) {
                                            currentPage -= 1;
                                        } else {
                                            overtimeList.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    // A response that is not marked OK is handled like a failed
                                    // request.
                                    handleLoadFailure(param);
                                }
                            } else {
                                handleLoadFailure(param);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(final Throwable throwable, final JSONObject response) {
                            // Both failure overloads share the same rollback and empty-state
                            // handling.
                            handleLoadFailure(param);
                            super.onFailure(throwable, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String responseString) {
                            handleLoadFailure(param);
                            super.onFailure(throwable, responseString);
                        }

                        @Override
                        public void onFinish() {
                            stopLoading();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(WorkOvertimeListActivity.this.mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Without a network, no request is made, so the indicators are stopped here instead of
            // in onFinish, and a toast explains why.
            handleLoadFailure(param);
            stopLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
