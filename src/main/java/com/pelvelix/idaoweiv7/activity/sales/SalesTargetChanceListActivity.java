/*
 * Shows a paged list of sales opportunities for one user, optionally narrowed to one group,
 * between a start and end date, with pull-to-refresh and load-more on an XListView. initData reads
 * the filters and asks for page 1. requestChanceList posts the query with the stored cookies and
 * token, and its callbacks either replace the list (first load or refresh), append to it (load
 * more) or fall back to a one-line no-data list. pageNo, totalPages, canLoad and chanceList are
 * shared between those callbacks and the list listeners. canLoad stays false while a request is in
 * flight, so refresh and load-more are ignored until onFinish resets it.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 图形分析-商机列表
 */
public class SalesTargetChanceListActivity extends BaseActivity implements XListView.XListViewListener,
        AdapterView.OnItemClickListener {

    @BindView(R.id.sales_target_warning_contract_list_listview) XListView mListView;   //商机列表
    @BindView(R.id.include_topbar_tv_back) TextView tvBack;
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;

    /**
     * After a first load or refresh this is the same list object given to the adapter, so
     * appending to it on load-more shows up once notifyDataSetChanged runs.
     */
    private List<SalesChanceItemBean> chanceList = new ArrayList<>();
    /**
     * A single entry holding the no-data text; the adapter switches to its empty footer when its
     * first item is a String.
     */
    private List<String> noDataList = new ArrayList<>();

    /**
     * The last page asked for: load-more raises it before the request, and the empty and failure
     * paths lower it back.
     */
    private int pageNo = 1; //当前页数
    private int totalPages = 1; //总页数
    /**
     * Passed to the adapter as its display mode, and used to choose the flag sent to the details
     * screen.
     */
    private int flag;

    private boolean canLoad = true;

    private String userId,startDate,endDate,groupId;

    private final int noMoreRequestCode = 0X000B;
    private SalesTargetChanceListAdapter adapter;

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        // enable status bar tint
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        userId = intent.getStringExtra("user_id");
        groupId = intent.getStringExtra("group_id");
        startDate = intent.getStringExtra("startdate");
        endDate = intent.getStringExtra("enddate");

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.sales_target_chance_info);

        noDataList.add(getString(R.string.no_data));

        adapter = new SalesTargetChanceListAdapter(mContext, mListView, flag);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new ItemClickListener(this));

        // Type 0 is the first load, the only one that shows the progress dialog.
        requestChanceList(pageNo,0);

    }

    /**
     * 获取商机列表
     * @param pageNo 页面
     * @param type 0:第一次加载，1:获取更多数据，2:采用下拉刷新，第一次加载弹出加载层，不采用更新刷新、
     */
    private void requestChanceList(int pageNo, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)){
            // Cleared only when a request is really sent; the offline branch leaves canLoad
            // unchanged, since no onFinish will follow to reset it.
            canLoad=false;
            RequestParams params = new RequestParams();
            params.put("userid", userId);

            // An empty or absent group id leaves the parameter out instead of sending an empty
            // value.
            if(!TextUtils.isEmpty(groupId)){
                params.put("groupid",groupId);
            }

            params.put("dtype","4");
            params.put("stage","-1");
            params.put("startdate",startDate);
            params.put("enddate",endDate);
            params.put("status","1");
            params.put("sort","1");
            // Pages hold ten items, and pageNo is sent as given, so load-more must raise the field
            // before calling.
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly
            // after it.
            params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            // The stored cookies are turned into request headers through the browser-compatible
            // cookie spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.chanceListUrl, cookieSpecBase.formatCookies(
                    new PersistentCookieStore(mContext).getCookies()),
                    params, null,  new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            handleRequestFailure(type);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so the list indicators stop and
                            // canLoad is reset after every completed request; it then cancels any
                            // other requests tied to this context.
                            stopLoading();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            if (type == 0) {   //第一次加载
                                AppUtils.showDialog(mProgressDialog,SalesTargetChanceListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isOK = JsonDataParser.isResultOk(response);
                                if (isOK) {
                                    List<SalesChanceItemBean> list = JsonUtils.parsePaginationData(response,
                                            SalesChanceItemBean.class);
                                    if (list.size() != 0) {
                                        if (type == 1){  //加载更多
                                            chanceList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else { //第一次加载，或下拉刷新
                                            // Only a first load or refresh re-reads totalPages, so
                                            // loading more never changes the page count.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            SalesTargetChanceListActivity.this.pageNo = 1;
                                            // The old list is emptied before the new page replaces
                                            // it, which also empties the data the adapter held;
                                            // the new list then becomes the one shared with the
                                            // adapter.
                                            chanceList.clear();
                                            chanceList = list;
                                            adapter.setData(chanceList);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page on load-more undoes the increment from
                                        // onLoadMore, for example from 3 back to 2, so the same
                                        // page is asked for again next time.
                                        if (type == 1){  //加载更多
                                            SalesTargetChanceListActivity.this.pageNo--;
                                        } else { //第一次加载，或下拉刷新
                                            SalesTargetChanceListActivity.this.pageNo = 1;
                                            chanceList.clear();
                                            showEmptyAdapter();
                                        }
                                    }
                                } else {
                                    // A result that is not OK, or a status other than 200, is
                                    // handled the same way as a network failure.
                                    handleRequestFailure(type);
                                }
                            } else {
                                handleRequestFailure(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable t, JSONObject errorResponse) {
                            handleRequestFailure(type);
                            super.onFailure(t, errorResponse);
                        }
                    });
        } else {
            // Offline: roll back any page increment, stop the list indicators that no onFinish
            // will stop, and tell the user.
            handleRequestFailure(type);
            stopLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load-more (type 1) rolls pageNo back so the failed page is retried, a first load (type 0)
     * empties the list, and a refresh (type 2) keeps the rows already shown. The no-data row
     * appears only if the list ends up empty.
     */
    private void handleRequestFailure(int type) {
        if (type == 1) { // 加载更多
            this.pageNo--;
        } else if (type == 0) {   // 第一次加载
            chanceList.clear();
        }
        showEmptyAdapter();
    }

    /**
     * The no-more-data case goes through this handler, so the toast and the stop of the load-more
     * indicator happen after the current listener call returns.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreRequestCode) {
                ToastCompat.makeToast(mContext,R.string.no_more_sales_chance, Toast.LENGTH_SHORT).show();
                stopLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always fetches page 1; pageNo is reset to 1 only when a response succeeds.
            requestChanceList(1,2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // With pageNo 1 and totalPages 3 this asks for page 2; at pageNo 3 it only reports
            // that there is nothing more.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                requestChanceList(pageNo,1);
            } else {
                messageHandler.sendEmptyMessage(noMoreRequestCode);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest are shifted by one, so position 1 opens chanceList
        // item 0. Nothing opens while the list is empty, which is also when the no-data row is
        // shown.
        if (position > 0 && chanceList.size()!=0) {
            Intent intent = new Intent(mContext, SalesChanceInfoActivity.class);
            intent.putExtra("bean", chanceList.get(position - 1));
            intent.putExtra("position",position-1);
            // Flag 0 from the launching intent becomes 1 for the details screen, and every other
            // value becomes 3.
            if (flag == 0){
                intent.putExtra("flag",1);
            } else {
                intent.putExtra("flag",3);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * 关闭刷新/加载状态
     */
    private void stopLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Also records the current time as the last refresh time shown by the list.
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyAdapter() {
        // The no-data list is swapped in only when no items are loaded, so a failed refresh or
        // load-more leaves the existing rows in place.
        if(chanceList.size()==0){
            adapter.setData(noDataList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.include_topbar_tv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_target_warning_contract_list;
    }
}
