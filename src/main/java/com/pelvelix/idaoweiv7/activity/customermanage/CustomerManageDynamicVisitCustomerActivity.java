/*
 * Shows a paged, pull-to-refresh list of visit records, filtered by the start date, end date and
 * group passed in the launching intent. initData binds the views and starts the first load.
 * onRefresh and onLoadMore call loadVisitRecords with an action code (0 first load, 1 load more, 2
 * refresh), and its response handler appends to, replaces or empties the list. currentPage,
 * totalPages, visitRecords and canLoad are shared across these callbacks: canLoad is cleared while
 * a request is out and set again in onFinish, so refresh and load-more gestures made meanwhile are
 * ignored. Tapping a record opens its visit detail screen.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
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
 * 拜访客户列表
 *
 */
public class CustomerManageDynamicVisitCustomerActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Time of the latest title-bar tap in milliseconds; onClick compares it with previousClickTime
     * to detect a double tap.
     */
    private long lastClickTime;

    private long previousClickTime;


    /** 列表标题栏 */
    private RelativeLayout titleLayout;
    /** 标题 */
    private TextView tvTitle;
    /** 返回*/
    private TextView tvBack;
    /** 自定义下拉刷新列表控件 */
    private XListView listView;
    /** 适配器*/
    private VisitCustomerAdapter adapter;
    /** 拜访记录信息列表*/
    private List<VisitRecordInfoItemBean> visitRecords = new ArrayList<>();
    /** 拜访记录空数据*/
    private List<String> emptyData = new ArrayList<>();
    /** 当前在第几页 */
    private int currentPage = 1;
    /** 页总数 */
    private int totalPages = 1;

    /**
     * Filter values read from the intent extras in initData and sent unchanged with every page
     * request; each is null if its extra is absent.
     */
    private String startDate;
    private String endDate;
    private String groupId;


    /**
     * The only message code the handler acts on; any other code is passed straight to the
     * superclass.
     */
    private final int NO_MORE_MESSAGE = 11;

    /**
     * False while a request is in flight and set back to true only in onFinish; the no-network
     * path never changes it.
     */
    private boolean canLoad = true;

    // 处理没有更多数据的消息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Posted by onLoadMore once every page is loaded; since no request runs in that
                // case, the handler itself has to stop the list's spinner.
                case NO_MORE_MESSAGE:
                    // 没有更多的数据
                    ToastCompat.makeToast(mContext,
                            R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /** 设置statusBar */
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /** 绑定视图 */
    @Override
    protected void initData() {
        titleLayout = (RelativeLayout) findViewById(R.id.customermanage_newadd_customer_list_title);
        tvTitle = (TextView) findViewById(R.id.include_topbar_tv_title);
        tvBack = (TextView) findViewById(R.id.include_topbar_tv_back);
        listView = (XListView) findViewById(R.id.customermanage_newadd_customer_list_listview);
        adapter = new VisitCustomerAdapter(mContext, listView);
        tvTitle.setText(R.string.customer_dynamic_visit_title);

        // The single placeholder row that showEmptyView shows when there are no records.
        emptyData.add(getString(R.string.no_data));

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);


        Intent intent = getIntent();
        startDate = intent.getStringExtra("start_date");
        endDate = intent.getStringExtra("end_date");
        groupId = intent.getStringExtra("group_id");

        listView.setPullLoadEnable(true, true);// 加载更多功能的开关
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 加载数据
        loadVisitRecords(currentPage, 0);

    }

    /** 视图点击 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 双击顶部标题栏跳到顶部
            case R.id.customermanage_newadd_customer_list_title:
                // Example: taps at 1000 ms and 1250 ms are 250 ms apart, under 300, so the list
                // jumps to the top. The very first tap is compared with 0 and never triggers.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // 跳到顶部
                    listView.setSelection(0);
                }
                break;


            // 返回按钮
            case R.id.include_topbar_tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /** 列表点击 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 never opens a record, and position n maps to record n-1, so position 1 opens
        // the first record. The size check stops a tap on the placeholder row from indexing an
        // empty list.
        if (position > 0 && visitRecords.size() != 0) {
            // 进入拜访记录详情
            VisitRecordInfoItemBean visitRecord = visitRecords.get(position - 1);
            Intent customer = new Intent(mContext, VisitRecordInfoActivity.class);

            customer.putExtra("customer_id", visitRecord.basicVo.customer_id);
            customer.putExtra("customer_name", visitRecord.basicVo.customer_name);
            customer.putExtra("flag", 8);

            startActivity(customer);
        }
    }


    /** 列表下拉刷新 */
    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always restarts from page 1 with action 2, which replaces the list instead
            // of appending.
            // 加载数据
            loadVisitRecords(1, 2);
        }
    }

    /** 列表底部刷新 */
    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 3 and totalPages 3, 4 > 3, so only the "no more data"
            // message is posted and no request is sent.
            if (currentPage + 1 > totalPages)// 已经加载完成的页面加上将要加载的页面大于页面总数
            {
                handler.sendEmptyMessage(NO_MORE_MESSAGE);
            } else {
                // Incremented before the request; an empty page or a failure decrements it again,
                // so the next pull-up retries the same page.
                currentPage++;
                // 加载数据
                loadVisitRecords(currentPage, 1);
            }
        }
    }

    /** 取消listview刷新状态 */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /** 显示空视图 */
    private void showEmptyView() {
        // Swaps in the placeholder only when the list is empty, so a failed load-more or refresh
        // keeps the rows already shown.
        if (visitRecords.size() == 0) {
            adapter.setData(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载拜访记录
     * @param page  页数
     * @param action    1 表示加载更多 2 表示刷新 0 表示首次加载
     */
    private void loadVisitRecords(final int page, final int action) {
        if (NetworkUtil.isNetworkAvailable(mContext))
        {
            // Blocks further refresh and load-more calls until onFinish resets the flag.
            canLoad = false;

            RequestParams params = new RequestParams();
            params.put("group_id",groupId);
            params.put("checkin_date_before",startDate);
            params.put("checkin_date_after",endDate);
            params.put("visit_user_id","-1");
            params.put("transfer_type","4");
            params.put("extendInfostr","0,3");
            params.put("is_special","0");
            // Pages are numbered from 1 and hold 10 records each; totalPages from the server is
            // counted in these same pages.
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));

            // Formats the persisted cookies into a header value that goes with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitFindDetailUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only the first load shows the progress dialog; refresh and load-more
                            // rely on the list's own header and footer indicators.
                            if (action == 0) {
                                // 开启progressdialog
                                AppUtils.showDialog(mProgressDialog,
                                        CustomerManageDynamicVisitCustomerActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 解析data
                                    List<VisitRecordInfoItemBean> content = JsonUtils.parsePaginationData(response, VisitRecordInfoItemBean.class);

                                    // 如果当前页有数据
                                    if (content.size() != 0) {
                                        // 如果加载更多
                                        if (action == 1) {
                                            // Appends to the list object the adapter already
                                            // holds, so notifying the adapter is enough to show
                                            // the new rows.
                                            visitRecords.addAll(content);
                                            // 更新listview数据源数据
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A first load or refresh resets paging and takes the
                                            // page count from this response; totalPages is set
                                            // nowhere else.
                                            currentPage = 1;// 回到第一页
                                            // 获取页总数
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            // 清空数据源话再设置值
                                            visitRecords.clear();

                                            // The parsed list replaces the field, so the adapter
                                            // is given the new list and reattached. The clear
                                            // above only empties the old list object.
                                            visitRecords = content;
                                            adapter.setData(visitRecords);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty load-more page undoes the increment made in
                                        // onLoadMore.
                                        if (action == 1) {
                                            // 将当前页改回之前的页数
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            // 当前页没有列表数据
                                            visitRecords.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    handleRequestFailure(action);
                                }
                            } else {
                                handleRequestFailure(action);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so the spinners stop, loading
                            // is re-enabled and the dialog closes on either outcome.
                            stopListRefresh();
                            canLoad = true;
                            // 关闭progressdialog
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消请求
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable e, String responseString) {
                            handleRequestFailure(action);
                            super.onFailure(e, responseString);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleRequestFailure(action);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // With no network no request is made and onFinish never runs, so the spinner is
            // stopped here directly.
            handleRequestFailure(action);

            stopListRefresh();

            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 处理请求数据失败
     */
    private void handleRequestFailure(int action) {
        // Example: a load-more for page 4 fails, currentPage drops back to 3, and the next pull-up
        // asks for page 4 again. A failed refresh (action 2) leaves both the list and the page
        // unchanged.
        if (action == 1) {
            // 请求失败让currentPage自减
            currentPage--;
        } else if (action == 0) {
            // 清空数据源
            visitRecords.clear();
        }

        showEmptyView();
    }
    /** 设置布局ID给获取布局方法 */
    @Override
    protected int getLayoutId() {
        // The same layout the new-customer list uses; the ids looked up in initData come from it.
        return R.layout.activity_customermanage_newadd_customer_list;
    }
}
