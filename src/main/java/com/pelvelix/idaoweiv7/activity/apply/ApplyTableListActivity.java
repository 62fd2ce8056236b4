/*
 * Paged list of applications filed against one form template, with pull to refresh, load more, and
 * links to add a new application or open an existing one. loadPage does every fetch, and its
 * method argument picks the mode: 0 for the first load or a reload (with a progress dialog), 1 for
 * the next page (appended), 2 for pull to refresh. The fields page, totalPages and canLoad are
 * shared across these paths. canLoad blocks a second load while one is running, and page is rolled
 * back when a load more fails. Results from the add and detail screens trigger a reload of page 1.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 表单列表
 */
public class ApplyTableListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener, View.OnClickListener {

    private TextView tvTitle;//标题
    private ImageView ivPlus;//添加
    private TextView tvBack;//返回
    private XListView listView;
    private RelativeLayout titleLayout;//标题布局

    private List<ApplyItemBean> items;
    /**
     * Single-entry list holding the no data text, fed to the adapter in place of items when
     * nothing is loaded.
     */
    private List<String> noDataList = null;
    private ApplyListAdapter adapter;
    private String tableId;//模板id
    private String tableName;//模板名
    /**
     * Times of the two latest taps on the title bar, used to detect a double tap.
     */
    private long lastClickTime,clickTime;

    /**
     * Cleared when a request starts and set again in onFinish, so refresh and load more are
     * ignored while a request is in flight. It is not touched when there is no network.
     */
    private boolean canLoad = true;//是否可以加载
    /**
     * Page currently shown. Load more increments it before the request, and onLoadFailed or an
     * empty response undoes that.
     */
    private int page = 1;//页码
    /**
     * Taken from the response only on non-append loads, so appending pages never changes it.
     */
    private int totalPages = 1;//总页数

    private final int MSG_NO_MORE_DATA = 11;//没有更多数据
    private final int REQUEST_REFRESH = 12;//添加表单刷新
    private final int REQUEST_DETAIL = 13;//表单详情刷新

    /**
     * Shows the no more data toast and stops the list's refresh and load more indicators so they
     * don't keep spinning.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE_DATA:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                this.finish();
                break;
            case R.id.include_topbar_iv_plus:
                Intent intent = new Intent(mContext, TableAddActivity.class);
                intent.putExtra("tid",tableId);
                // Flag 4 and the template id tell the add screen what to open. Its result comes
                // back to onActivityResult under REQUEST_REFRESH.
                intent.putExtra("flag",4);
                startActivityForResult(intent, REQUEST_REFRESH);
                break;
            case R.id.payout_list_title:
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // Two taps less than 300 ms apart scroll to the top. Taps at 1000 and 1200 ms
                // differ by 200 and scroll; taps at 1000 and 1400 ms do not.
                if (clickTime - lastClickTime < 300) {
                    listView.setSelection(0);// ListView滚到第一项的位置
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data intent are checked; the result code is
        // ignored. A new form always reloads page 1, while a detail result reloads only when it
        // reports ispost true.
        if (requestCode == REQUEST_REFRESH && data != null) {
            page = 1;
            loadPage(page,0);
        } else if (requestCode == REQUEST_DETAIL  && data != null) {
            boolean isPost = data.getBooleanExtra("ispost",false);
            if(isPost){
                page = 1;
                loadPage(page,0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a row, and rows map to items at position - 1. An empty items list
        // means the no data row is showing, so taps are ignored.
        if (position <= 0 || items.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext,ApplyTableInfoActivity.class);
        intent.putExtra("flag",0);
        intent.putExtra("tid",tableId);
        intent.putExtra("log_id",items.get(position-1).logId);
        // Marks the row as read locally and redraws before opening the detail, so its state
        // changes without a reload.
        items.get(position-1).unReadReply = 0;
        items.get(position-1).ispush = 1;
        adapter.notifyDataSetChanged();
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // e.g. page 2 of 3 loads page 3, while page 3 of 3 posts MSG_NO_MORE_DATA instead.
            if (page + 1 <= totalPages) {
                loadPage(++page,1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Requests page 1 without touching page; page is set to 1 only if the refresh returns
            // rows.
            loadPage(1,2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_list;
    }

    private void finishRefresh() {

        listView.stopRefresh();
        listView.stopLoadMore();
        // Stops both indicators together, since the same helper ends refresh, load more and the
        // no-more-data case.
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyView() {
        // Replaces the list with the no data row only when nothing was loaded, so a failed refresh
        // or load more keeps the rows already shown.
        if (items.size() == 0) {
            adapter.setItems(noDataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        ivPlus = (ImageView) findView(R.id.include_topbar_iv_plus);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        listView = (XListView) findView(R.id.payout_list_listview);
        titleLayout = (RelativeLayout) findView(R.id.payout_list_title);

        ivPlus.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivPlus.setOnClickListener(new ActivityClickListener(this));

        tableId = getIntent().getStringExtra("tid");
        tableName = getIntent().getStringExtra("name");
        tvTitle.setText(tableName);

        noDataList = new ArrayList<>();
        noDataList.add(getResources().getString(R.string.no_data));
        items = new ArrayList<>();
        adapter = new ApplyListAdapter(mContext,listView,0);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        titleLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadPage(page,0);
    }

    private void onLoadFailed(int method) {

        // Load more already incremented page before the request, so a failed append must step back
        // to retry the same page next time.
        if (method == 1) {
            page--;
        }

        showEmptyView();
    }

    private void loadPage(final int loadPage, final int method) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canLoad = false;
            RequestParams rp = new RequestParams();
            rp.put("currentPage",String.valueOf(loadPage));
            // Pages hold 10 rows. The fixed review type and status list are sent with every page
            // request.
            rp.put("pageSize","10");
            rp.put("review_type", "6");
            rp.put("status_str", "-3,-2,-1,0,1,2");
            rp.put("tid",tableId);
            rp.put("os","1");
            rp.put("ver","9.55");
            rp.put("productid",mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), rp, null, new JsonHttpResponseHandler(mContext) {

                public void onStart() {
                    // The progress dialog appears only for the initial load or a reload; pull to
                    // refresh and load more rely on the list's own indicators.
                    if (method == 0) {
                        AppUtils.showDialog(ApplyTableListActivity.this.mProgressDialog, ApplyTableListActivity.this);
                    }

                    super.onStart();
                }

                public void onFinish() {
                    // onFinish runs after success or failure, so the indicators stop and canLoad
                    // reopens whatever the outcome.
                    finishRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(ApplyTableListActivity.this.mProgressDialog);
                    mAsyncHttpClient.cancelRequests(ApplyTableListActivity.this.mContext, true);
                    super.onFinish();
                }

                public void onFailure(Throwable e, JSONObject errorResponse) {
                    onLoadFailed(method);
                    super.onFailure(e, errorResponse);
                }

                public void onFailure(Throwable e, String errorResponse) {
                    onLoadFailed(method);
                    super.onFailure(e, errorResponse);
                }

                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<ApplyItemBean> list = JsonUtils.parsePaginationData(response, ApplyItemBean.class);
                            if (list.size() != 0) {
                                // Appended pages are added to items without updating totalPages.
                                if (method == 1) {
                                    items.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Non-append loads take the page count from the response,
                                    // record the loaded page, and hand the adapter the new list
                                    // object.
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    page = loadPage;
                                    items.clear();
                                    items = list;
                                    adapter.setItems(items);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty append steps page back. An empty first page or refresh
                                // clears the list and shows the no data row.
                                if (method == 1) {
                                    page--;
                                } else {
                                    items.clear();
                                    showEmptyView();
                                }
                            }
                        } else {
                            // A non-OK result or a non-200 status counts as a failure: page is
                            // rolled back for load more, and the no data row appears if nothing is
                            // loaded.
                            onLoadFailed(method);
                        }
                    } else {
                        onLoadFailed(method);
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // No request is sent, so the indicators are stopped here directly, and canLoad, never
            // cleared on this path, stays true.
            onLoadFailed(method);
            finishRefresh();
            ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }
}
