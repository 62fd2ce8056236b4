/*
 * Shows the recipients of one SMS task, either the ones that succeeded or the ones that failed
 * depending on the flag extra. The recipients appear as table rows fetched ten per request from
 * the review-list endpoint. The first load (type 0) replaces the rows and puts a column-title row
 * at index 0, and load-more (type 1) appends later pages. Pull-to-refresh is switched off, so
 * onRefresh has no body. The empty state hides the list and shows a separate layout instead of
 * going through the adapter, and failure paths go through rollbackPage.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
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
 * 短息发送任务(成功,失败)界面
 */

public class SmsSendHistoryDetailActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private TextView backView;
    private TextView titleView;
    private XListView listView;
    private LinearLayout emptyLayout;// 暂无数据
    /**
     * Table adapter that receives rows through setRows. The title row is the first element of the
     * list it gets.
     */
    private PlanAnalyseAdapter adapter;
    /**
     * Rows for the table. After the first successful load, element 0 is the column-title row, not
     * a recipient.
     */
    private List<List<String>> rows;

    private int resultFlag;//传递的结果(0成功)
    private String taskId;//短信任务
    /**
     * Last page fetched. Load-more increments it before the request, and rollbackPage takes it
     * back when that request fails.
     */
    private int currentPage = 1;
    /**
     * Set from the first-page response. While it stays 1, load-more only shows the no-more-data
     * toast.
     */
    private int totalPages = 1;
    /**
     * Blocks a second load-more while one is running. It is set false when a request starts and
     * true again in onFinish.
     */
    private boolean idle = true;

    /**
     * Sent by onLoadMore past the last page; the handler toasts and closes the footer.
     */
    private final int MSG_NO_MORE_DATA = 11;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_NO_MORE_DATA:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopRefresh();
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_send_history_detail;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        backView = (TextView) findView(R.id.include_topbar_tv_back);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (XListView) findView(R.id.sms_send_history_detail_listview);
        emptyLayout = (LinearLayout) findView(R.id.sms_send_history_detail_ll_empty);

        adapter = new PlanAnalyseAdapter(mContext);
        rows = new ArrayList<List<String>>();

        // In initData, a flag of 0 selects the success title and any other value the failure
        // title; a missing extra counts as 0.
        resultFlag = getIntent().getIntExtra("flag", 0);
        taskId = getIntent().getStringExtra("task_id");

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        // Pull-to-refresh is disabled here, so onRefresh never has to load anything.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        if(resultFlag == 0) {
            titleView.setText(R.string.sms_send_history_detail_title_success);
        } else {
            titleView.setText(R.string.sms_send_history_detail_title_false);
        }
        requestDetails(currentPage, 0);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if(viewId == R.id.include_topbar_tv_back) {
            finish();
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if(idle) {
            // Example: with totalPages 2, the first call raises currentPage from 1 to 2 and
            // requests page 2. The next call finds 3 above 2 and only toasts.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                requestDetails(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * For a failed load-more, moves currentPage back one. If no rows exist at all, hides the list
     * and shows the empty layout.
     */
    private void rollbackPage(int type) {
        if(type == 1)
            currentPage--;

        if(rows.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a request for one page of recipient rows. Type 0 shows the progress dialog and
     * replaces the rows, and type 1 appends. Without network nothing is sent, so the rollback,
     * indicator reset and toast run here instead of in the callbacks.
     */
    private void requestDetails(final int pageNumber, final int type) {
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            idle = false;

            RequestParams params = new RequestParams();
            // This endpoint takes the page number as currentPage rather than pageNo.
            params.put("currentPage", String.valueOf(pageNumber));
            params.put("task_id", taskId);
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString(("modelid")));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // The cookies in PersistentCookieStore are formatted as headers by BrowserCompatSpec
            // and sent with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl, cookieSpecBase.formatCookies((new PersistentCookieStore(mContext)).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    rollbackPage(type);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the footer is closed and idle is reset in
                    // a single place.
                    stopRefresh();
                    idle = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(SmsSendHistoryDetailActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    if(type == 0)
                        AppUtils.showDialog(mProgressDialog, SmsSendHistoryDetailActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200) {
                        if(JsonDataParser.isResultOk(response)) {
                            List<List<String>> temps = JsonDataParser.parseTableRows(response, 1);

                            // An empty result changes nothing here: currentPage, rows and
                            // visibility all stay as they were.
                            if(temps.size() != 0) {
                                if(type == 1) {
                                    rows.addAll(temps);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // The page count is read only from a first-page response, not
                                    // from appended pages.
                                    totalPages = JsonDataParser.getPageAmount(response);

                                    // Shows the list and hides the empty layout, undoing any
                                    // earlier empty state before the rows appear.
                                    listView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    rows.clear();
                                    rows = temps;
                                    // Four column titles are built from string resources and
                                    // inserted at index 0, so they render as the table's first row
                                    // above the recipients.
                                    List<String> title = new ArrayList<String>();
                                    title.add(SmsSendHistoryDetailActivity.this.mContext.getString(R.string.selfinfo_name));
                                    title.add(SmsSendHistoryDetailActivity.this.mContext.getString(R.string.sms_send_history_detail_phone));
                                    title.add(SmsSendHistoryDetailActivity.this.mContext.getString(R.string.customer_contact_position));
                                    title.add(SmsSendHistoryDetailActivity.this.mContext.getString(R.string.sms_send_history_detail_customer_belong));
                                    rows.add(0, title);
                                    adapter.setRows(rows);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            rollbackPage(type);
                        }
                    } else {
                        rollbackPage(type);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    rollbackPage(type);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            // No request was made, so onFinish will not run; stopRefresh is called directly to
            // close the footer.
            rollbackPage(type);
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
