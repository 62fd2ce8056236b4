/*
 * Shows a paged, pull-to-refresh list of visit records filtered by user, group, activity and a
 * date range, all taken from the launching intent. initData fills the header and fires the first
 * load, and onRefresh and onLoadMore call the same loadVisitRecords. Its type code (0 first load,
 * 1 load more, 2 refresh) decides whether a progress dialog shows and whether results replace or
 * extend visitList. requestEnabled is cleared before each network request and set again in
 * onFinish, so pull gestures made while a request runs are ignored. A row tap opens the detail
 * screen for that row's customer.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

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
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerVisitRecord;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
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

public class VisitManageVisitByActivityAnalyseResultActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {
    //头部
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TextView backView;
    //listview
    private XListView listView;
    private VisitManageVisitByActivityAnalyseResultListAdapter adapter;

    /**
     * Times of the last two taps on the title bar, in milliseconds; onClick compares them to spot
     * a double tap.
     */
    private long clickTime;
    private long lastClickTime;

    //存储数据
    private String userId;
    private String groupId;
    private String activityId;
    private String startDate;
    private String endDate;

    //数据
    private List<CustomerVisitRecord> visitList = new ArrayList<>();
    /**
     * Holds one "no data" string once initData runs; the adapter treats a list of strings as the
     * signal to draw its placeholder row.
     */
    private List<String> emptyList = new ArrayList<>();
    /**
     * Page last requested or loaded, starting at 1. Load more raises it before the request is
     * sent, and failures or an empty page step it back. totalPages is updated only by a first load
     * or a refresh that returns rows.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    //请求进行中时为false，避免重复请求
    private boolean requestEnabled = true;

    //消息类型
    //无更多
    private final int noMoreMessage = 11;

    //处理无更多数据的提示
    private Handler handler = new Handler() {
        // The no-more message shows a short toast and ends both pull animations, so the load-more
        // footer stops even though no request was sent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreMessage:
                    ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    // 停止加载或更新  和  获取时间
                    stopRefreshing();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visitmanage_visit_by_activity_analyse_result_title:
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // A second tap within 300 ms scrolls to the top: taps at 1000 and 1250 ms differ
                // by 250 and jump. The very first tap compares against 0 and never jumps.
                if (clickTime - lastClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.visitmanage_visit_by_activity_analyse_result_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of visitList indexes, so position 0 is skipped and position
        // 3 reads visitList.get(2). The size check makes a tap on the placeholder row do nothing.
        if (position > 0 && visitList.size() != 0) {
            Intent intent = new Intent(context, VisitRecordInfoActivity.class);
            intent.putExtra("flag", 6);
            intent.putExtra("customer_id", visitList.get(position - 1).basicVo.customer_id);
            intent.putExtra("customer_name", visitList.get(position - 1).basicVo.customer_name);
            context.startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        if (requestEnabled) {
            // With totalPages 3 and currentPage 3, no request is made and the no-more toast is
            // posted instead. With currentPage 2 it becomes 3 before the request, so a failure
            // handler can simply step it back.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadVisitRecords(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessage);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (requestEnabled) {
            // Refresh always restarts from page 1 and replaces the whole list. currentPage goes
            // back to 1 only once that page has arrived.
            loadVisitRecords(1, 2);
        }
    }

    // 终止刷新或加载动画
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    //显示缺省页
    private void showEmptyView() {
        // Swaps in the placeholder only when there are no records, so a failed load more or
        // refresh leaves rows already shown in place.
        if (visitList.size() == 0) {
            adapter.setData(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_visit_by_activity_analyse_result;
    }

    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleLayout = findViewById(R.id.visitmanage_visit_by_activity_analyse_result_title);
        titleView = findViewById(R.id.visitmanage_visit_by_activity_analyse_result_tv_title);
        subtitleView = findViewById(R.id.visitmanage_visit_by_activity_analyse_result_tv_littile_title);
        backView = findViewById(R.id.visitmanage_visit_by_activity_analyse_result_tv_back);
        listView = findViewById(R.id.visitmanage_visit_by_activity_analyse_result_listview);

        backView.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);
        // 设置可上拉加载和下拉刷新
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        // Filled before the adapter or any load exists, so showEmptyView always finds the
        // placeholder string.
        emptyList.add(getString(R.string.no_data));
        adapter = new VisitManageVisitByActivityAnalyseResultListAdapter(context, listView);
        //获取数据
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        groupId = intent.getStringExtra("group_id");
        activityId = intent.getStringExtra("activity_id");
        startDate = intent.getStringExtra("start_date");
        endDate = intent.getStringExtra("end_date");
        String userName = intent.getStringExtra("username");
        String activityName = intent.getStringExtra("activity_name");

        //显示数据
        titleView.setText(activityName);
        subtitleView.setText(userName);

        // The first load uses type 0, the only type that shows the progress dialog. Unlike the
        // pull gestures, it does not check requestEnabled.
        loadVisitRecords(currentPage, 0);
    }

    //处理失败情况
    private void handleLoadFailure(int type) {
        //如果为加载更多，页码减一
        if (type == 1) {
            // A failed request for page 3 returns currentPage to 2, so the next pull asks for page
            // 3 again.
            currentPage--;
        }
        //显示缺省页
        showEmptyView();
    }

    //分页获取拜访记录
    private void loadVisitRecords(final int page, final int type) {
        // Without a network no request is sent and requestEnabled stays true. The else branch
        // therefore has to stop the pull animations itself and show a no-network toast.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared here and set again only in onFinish, which blocks further refresh and
            // load-more calls until this response is done.
            requestEnabled = false;
            RequestParams params = new RequestParams();
            params.put("visit_user_id", userId);
            params.put("group_id", groupId);
            params.put("checkin_date_before", startDate);
            params.put("checkin_date_after", endDate);
            params.put("activity_id", activityId);
            params.put("visit_type", "-1");
            params.put("order", "1");
            // Page size is fixed at 20 rows. The page sent is the argument, not currentPage, so a
            // refresh asks for page 1 while currentPage still holds the old value.
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "20");
            params.put("extendInfostr", "0,9,15");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token and model id joined without a separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies kept in PersistentCookieStore are formatted with the browser-compatible
            // cookie spec and sent with the post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitFindDetailUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            if (type == 0) {
                                AppUtils.showDialog(mProgressDialog, VisitManageVisitByActivityAnalyseResultActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success and after failure, so the pull state, the dialog
                            // and requestEnabled are reset in one place. It then asks the client
                            // to cancel requests still tied to this context.
                            stopRefreshing();
                            requestEnabled = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status, or a result that JsonDataParser.isResultOk
                            // rejects, goes through the same failure path as a request error.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // size() is called on the result right away, so a list is
                                    // expected here even when the page has no rows.
                                    List<CustomerVisitRecord> visitRecordList = JsonUtils.parsePaginationData(response, CustomerVisitRecord.class);
                                    if (visitRecordList.size() == 0) {
                                        // An empty load-more page undoes the page bump, for
                                        // example currentPage 3 back to 2. An empty first load or
                                        // refresh resets to page 1, clears the records and shows
                                        // the placeholder.
                                        if (type == 1) {
                                            //页码减一
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            visitList.clear();
                                            showEmptyView();
                                        }
                                    } else {
                                        if (type == 1) {
                                            // Since the last replacing load, the adapter holds
                                            // this same list object, so appending and notifying is
                                            // enough. totalPages is left as it was.
                                            visitList.addAll(visitRecordList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            visitList.clear();
                                            // visitList becomes the parsed list, which is then
                                            // handed to the adapter, so later load-more appends
                                            // land in the adapter's data too.
                                            visitList = visitRecordList;
                                            adapter.setData(visitList);
                                            // Setting the adapter again makes the list rebuild
                                            // from the new records, including after showEmptyView
                                            // had put up the placeholder.
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    //处理失败情况
                                    handleLoadFailure(type);
                                }
                            } else {
                                //处理失败情况
                                handleLoadFailure(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            //处理失败情况
                            handleLoadFailure(type);
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable throwable,
                                              String errorResponse) {
                            //处理失败情况
                            handleLoadFailure(type);
                            super.onFailure(throwable, errorResponse);
                        }

                    }
            );
        } else {
            //处理失败情况
            handleLoadFailure(type);
            stopRefreshing();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
