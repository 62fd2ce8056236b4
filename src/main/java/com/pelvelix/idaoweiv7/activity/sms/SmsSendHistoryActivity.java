/*
 * Shows a paged list of SMS send records for one sender and month, fetching ten rows per request
 * from the message-task endpoint. initData reads the intent extras and makes the first load.
 * Pull-to-refresh and load-more from XListView use the same requestHistory call, with type code 0
 * for the first load, 1 for appending the next page and 2 for a refresh. The shared fields
 * currentPage, totalPages and idle track the page shown and block refresh and load-more while a
 * request runs. Failure paths go through rollbackPage, and an empty list is shown by swapping the
 * adapter to a single no-data string.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 短信发送记录任务界面
 */

public class SmsSendHistoryActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private TextView backView;
    private TextView titleView;
    private XListView listView;
    private List<SmsSendRecord> records;
    private SmsSendHistoryAdapter adapter;
    /**
     * Highest page merged into records. Only load-more increments it, and a first load or refresh
     * that returns rows resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Page count read from the last non-empty first load or refresh. Until then it stays 1, so
     * load-more only shows the no-more-data toast.
     */
    private int totalPages = 1;
    /**
     * False from the moment a request is sent until its onFinish runs. Refresh and load-more
     * return without doing anything while it is false.
     */
    private boolean idle = true;

    private String customerName;
    private String sendUid;//userid
    private String createMonth;//时间
    /**
     * Sent as the request's type parameter; it defaults to 1 when the intent has no type extra.
     */
    private int historyType;

    /**
     * One-item list holding the no-data string, shown through the same adapter in place of records
     * when the list is empty.
     */
    private List<String> emptyData = null;

    /**
     * Posted only by onLoadMore when the next page would pass totalPages. The handler runs on the
     * main thread, toasts and closes the load-more footer.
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
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_send_history;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (XListView) findView(R.id.sms_send_history_listview);
        records = new ArrayList<SmsSendRecord>();

        //空数据
        emptyData = new ArrayList<String>();
        emptyData.add(getString(R.string.no_data));

        // The adapter is attached to listView only after the first successful load or when the
        // empty placeholder is shown, not here.
        adapter = new SmsSendHistoryAdapter(mContext, listView);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        customerName = getIntent().getStringExtra("name");
        sendUid = getIntent().getStringExtra("uid");
        createMonth = getIntent().getStringExtra("date");
        historyType = getIntent().getIntExtra("type", 1);

        // The title joins name and month with a space; a missing extra appears as the text null.
        titleView.setText(customerName + " " + createMonth);
        // Type 0 marks the first load, which is the only case where onStart shows the progress
        // dialog.
        requestHistory(currentPage, 0);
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
        if(idle) {
            // Page 1 is requested, but currentPage goes back to 1 only once the refresh succeeds,
            // so a failed refresh leaves it matching the rows still shown.
            requestHistory(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if(idle) {
            // Example: with currentPage 2 and totalPages 3, currentPage becomes 3 and page 3 is
            // requested. At 3, the next page 4 is past 3, so only the toast appears. The increment
            // happens before the request, so a failure has to roll it back.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                requestHistory(currentPage, 1);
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
     * For a failed load-more (type 1), moves currentPage back one. For every type, shows the
     * no-data row if nothing has loaded.
     */
    private void rollbackPage(int type) {
        if(type == 1)
            currentPage--;

        showEmptyIfNeeded();
    }

    /**
     * Posts a request for one page. pageNumber picks the page, and type decides whether the dialog
     * appears and how a successful result is merged. Without network nothing is sent, so the
     * rollback, indicator reset and toast happen here, because onFinish will not run and idle
     * stays untouched.
     */
    private void requestHistory(final int pageNumber, final int type) {
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            idle = false;

            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNumber));
            params.put("pageSize", String.valueOf(10));
            params.put("type", String.valueOf(historyType));
            params.put("send_uid", sendUid);
            params.put("create_month", createMonth);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString(("modelid")));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // BrowserCompatSpec formats the cookies kept in PersistentCookieStore as headers, so
            // they are sent along with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.messageTaskUrl, cookieSpecBase.formatCookies((new PersistentCookieStore(mContext)).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    rollbackPage(type);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure. It closes the pull header and footer, lets
                    // refresh and load-more run again, and dismisses any dialog that onStart
                    // opened.
                    stopRefresh();
                    idle = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(SmsSendHistoryActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    if(type == 0)
                        AppUtils.showDialog(mProgressDialog, SmsSendHistoryActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200) {
                        if(JsonDataParser.isResultOk(response)) {
                            List<SmsSendRecord> temps = JsonUtils.parsePaginationData(response, SmsSendRecord.class);

                            // A load-more page only extends the list. A first load or refresh
                            // replaces the list and rereads the page count, which is read nowhere
                            // else.
                            if(temps.size() != 0) {
                                if(type == 1) {
                                    records.addAll(temps);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    currentPage = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    records.clear();
                                    records = temps;
                                    // The adapter and setAdapter are applied again so the list
                                    // moves from the no-data placeholder to the records.
                                    adapter.setItems(records);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty load-more page undoes its increment. An empty first
                                // load or refresh clears the records and shows the no-data row.
                                if(type == 1) {
                                    currentPage--;
                                } else {
                                    currentPage = 1;
                                    records.clear();
                                    showEmptyIfNeeded();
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
            rollbackPage(type);
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps in the single no-data row only when records is empty; otherwise the shown list is left
     * unchanged.
     */
    private void showEmptyIfNeeded() {
        if(records.size() == 0) {
            adapter.setItems(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
