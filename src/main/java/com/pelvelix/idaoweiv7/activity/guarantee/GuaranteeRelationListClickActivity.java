/*
 * Shows the paged list of records for one procedure tied to a customer or project, with
 * pull-to-refresh, load-more and a tap-through to each record's detail. The launching intent
 * supplies procedure_id, relateId, type and the title name; initData requests page 1. loadData
 * handles every request and uses its type argument to choose between replacing the list and
 * appending to it. pageNo, totalPages and canLoad are shared by loadData, rollbackPage, onLoadMore
 * and onRefresh: onLoadMore advances pageNo before requesting, and rollbackPage undoes that
 * advance when the page does not arrive. A detail screen started from onNodeClick reports back
 * through onActivityResult, which either reloads from page 1 or clears one row's counter.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GuaranteeRelationListClickActivity extends BaseActivity implements GuaranteeTodoListAdapter.OnNodeClickListener,
        OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.guarantee_search_result_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.guarantee_search_result_listview)
    RecyclerView recyclerView;
    @BindView(R.id.guarantee_search_result_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.guarantee_search_result_nestedScrollView)
    NestedScrollView nestedScrollView;

    private GuaranteeTodoListAdapter adapter;
    /**
     * Holds the rows shown by the adapter; a first load or refresh replaces this reference with
     * the parsed page, and load-more appends to it.
     */
    private List<GuaranteeTodoListBean> items = new ArrayList<>(); //list data
    /**
     * Last page requested; onLoadMore increments it before the request and rollbackPage decrements
     * it again if that page does not arrive.
     */
    private int pageNo = 1; //page current
    /**
     * Page count from the server, updated only by a first load or refresh, so load-more stops at
     * the count seen then.
     */
    private int totalPages = 1; //total page
    /**
     * Index of the row opened in the detail screen, reused by onActivityResult to update that same
     * row.
     */
    private int clickedPosition; //click position
    private String procedureId; //procedure id 查询的该流程id
    private boolean canLoad = true; // false while a request is running
    private int type; //type 1客户， 2项目
    private String relateId;
    /**
     * lastClickTime and previousClickTime hold the two most recent title taps for double-tap
     * detection; both start at 0.
     */
    private long lastClickTime;
    private long previousClickTime;

    private final int MSG_NO_MORE_DATA = 11;
    private final int REQUEST_DETAIL = 12;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_search_result;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        //set listener
        tvBack.setOnClickListener(new ActivityClickListener(this));
        // set refresh
        refreshLayout.setRefreshHeader(new MyRefreshHeader(mContext)); //set header
        refreshLayout.setRefreshFooter(new MyRefreshFooter(mContext)); //set footer
        refreshLayout.setOnRefreshListener(this); //set refresh listener
        refreshLayout.setOnLoadMoreListener(this); //load more listener
        // Load-more stays off until a request returns at least one row, and is switched off again
        // whenever the list is shown empty.
        refreshLayout.setEnableLoadMore(false); //not allow loading
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setFooterHeight(60.0F);

        procedureId = getIntent().getStringExtra("procedure_id");
        relateId = getIntent().getStringExtra("relateId");
        type = getIntent().getIntExtra("type", 0);
        String name = getIntent().getStringExtra("name");
        tvTitle.setText(name);

        adapter = new GuaranteeTodoListAdapter(mContext, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnNodeClickListener(this);
    }

    @Override
    protected void initData() {
        // pageNo is 1 here, and type 0 marks a first load, the only kind that shows the progress
        // dialog.
        loadData(pageNo, 0);
    }

    @Override
    public void onNodeClick(GuaranteeTodoListBean guaranteeTodoListBean, int position) {
        clickedPosition = position;
        Intent intent = new Intent(mContext, GuaranteeInfoActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("data_id", guaranteeTodoListBean.data_id);
        // The row's node counter is zeroed and redrawn before the detail screen opens, without
        // waiting for its result.
        items.get(clickedPosition).nowNode.readrCount = 0;
        adapter.notifyItemChanged(clickedPosition);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * 从服务器获取关联该流程数据
     *
     * @param pageCurrent 需要获取的页码
     * @param type        0 first load, 1 load more, 2 pull to refresh
     */
    private void loadData(final int pageCurrent, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared here and set back in onFinish, so onRefresh and onLoadMore ignore new
            // gestures while a request is running; without a network it is left unchanged.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("procedure_id", procedureId);
            // Inside this method the parameter type is the load mode (0, 1 or 2), while this.type
            // is the relation type from the intent (1 customer, 2 project) sent to the server.
            params.put("type", String.valueOf(this.type));
            params.put("relateId", relateId);
            params.put("desc", "1");
            params.put("pageNo", String.valueOf(pageCurrent));
            // Pages are fixed at 10 rows.
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookiePolicy = new BrowserCompatSpec();
            List<Cookie> cookies = myCookieStore.getCookies();
            List<Header> cookieHeaders = cookiePolicy.formatCookies(cookies);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryRelateDataBasicUrl, cookieHeaders, params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    // 显示 加载controller
                    if (type == 0) {
                        AppUtils.showDialog(mProgressDialog, GuaranteeRelationListClickActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    finishRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog); // 隐藏 加载 controller
                    mAsyncHttpClient.cancelRequests(mContext, true); // 结束请求
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject responseObject) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(responseObject)) {
                            List<GuaranteeTodoListBean> beans = JsonUtils.parsePaginationData(responseObject, GuaranteeTodoListBean.class);
                            int size = beans.size();
                            if (size == 0) {
                                // An empty page during load-more undoes the increment and keeps
                                // the current rows; an empty first load or refresh clears the list
                                // and shows the empty state.
                                if (type == 1) {
                                    pageNo--;
                                } else {
                                    items.clear();
                                    pageNo = 1;
                                    showEmptyState();
                                }
                            } else {
                                // Any non-empty page hides the no-data label, shows the list and
                                // allows load-more.
                                refreshLayout.setEnableLoadMore(true);
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                if (type == 1) {
                                    items.addAll(beans);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Only first load and refresh read the page count and reset
                                    // pageNo to 1. For example, a refresh after reaching page 3 of
                                    // 3, with the server now reporting 5 pages, sets pageNo to 1
                                    // and allows loading up to page 5.
                                    totalPages = JsonDataParser.getPageAmount(responseObject);
                                    pageNo = 1;
                                    items.clear();
                                    // The old list is emptied, then items is pointed at the parsed
                                    // page and handed to the adapter, which is reattached to the
                                    // view.
                                    items = beans;
                                    adapter.setItems(items);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A non-OK result or a non-200 status is handled like a failure: the
                            // page advance is undone for load-more, and the empty state is shown
                            // if no rows are held.
                            rollbackPage(type);
                        }
                    } else {
                        rollbackPage(type);
                    }
                    super.onSuccess(statusCode, responseObject);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    // Both failure callbacks roll back the same way, whether the error body parsed
                    // as JSON or came back as a string.
                    rollbackPage(type);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    rollbackPage(type);
                    super.onFailure(throwable, responseString);
                }
            });
        } else {
            // Without a network no request is made, so the page advance is rolled back and the
            // refresh or load-more animation is ended here directly.
            rollbackPage(type);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: on page 2 of 3, onLoadMore sets pageNo to 3; if that request fails, this brings it
     * back to 2 so the next load-more asks for page 3 again. Modes 0 and 2 leave pageNo unchanged.
     */
    private void rollbackPage(int type) {
        if (type == 1) {
            pageNo--;
        }
        showEmptyState();
    }

    /**
     * empty state
     */
    private void showEmptyState() {
        // Acts only when no rows are held, so a failed load-more or refresh keeps the current rows
        // on screen.
        if (items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void finishRefresh() {
        // Ends both animations because callers do not track whether a refresh or a load-more was
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_title:
                // Example: taps at 1000 ms and 1250 ms give a duration of 250, under 300, so the
                // scroll view jumps to the top; the first tap measures from 0 and never triggers
                // it.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                long clickDuration = lastClickTime - previousClickTime;
                if (clickDuration < 300) {
                    nestedScrollView.scrollTo(0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Skipped while a request is running; the refresh animation started by the gesture is then
        // ended by that request's onFinish.
        if (canLoad) {
            // Refresh always requests page 1 and replaces the whole list once that page arrives.
            loadData(1, 2);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (canLoad) {
            // Example: with pageNo 2 and totalPages 3, page 3 is requested; with pageNo 3, no
            // request is made and the handler shows the no-more-data message and ends the
            // animation.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadData(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a detail result carrying data is handled here; anything else goes to the
        // superclass.
        if (requestCode == REQUEST_DETAIL && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            boolean isRead = data.getBooleanExtra("isRead", false);
            // A changed record reloads from page 1 with the progress dialog; a record that was
            // only read clears that row's reply counter without a request.
            if (isChange) { //if handle item, refresh
                loadData(1, 0);
            } else if (isRead) {
                items.get(clickedPosition).replyRCount = 0;
                adapter.notifyItemChanged(clickedPosition);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
