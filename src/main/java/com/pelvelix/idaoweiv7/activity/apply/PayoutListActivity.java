/*
 * Shows a paged, pull-to-refresh list of expense reimbursement forms fetched from the review list
 * endpoint. Tapping a row either opens that form's details or, when the screen was started with
 * flag 1, returns the chosen form to the caller. initData reads the launch flag and loads page 1.
 * onRefresh, onLoadMore and onActivityResult all go through loadPayouts, whose callbacks share
 * pageNoCon, totalPage, isLoading and mPayoutListBeanList with the paging handlers. isLoading is
 * cleared while a list request is in flight, so refresh and load-more are ignored until onFinish
 * sets it again. A failed or empty load goes through rollbackPage and showEmptyView, which swap in
 * a one-line no-data list.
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

import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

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
 * 报销单管理界面
 */
public class PayoutListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {

    private RelativeLayout layLayout;
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivAdd;
    private XListView listView;

    private PayoutListAdapter mPayoutListAdapter;//报销单列表适配器
    /**
     * Timestamps of the previous and latest title taps; each tap shifts secondTime into firstTime
     * before reading the clock.
     */
    private long firstTime;
    private long secondTime;//用于实现点击标题栏快速移动到顶部

    private List<PayoutListItemBean> mPayoutListBeanList = new ArrayList<>();
    /**
     * Single placeholder row shown through the same adapter when nothing is listed; filled in
     * initData.
     */
    private List<String> emptyDataList = new ArrayList<>();
    /**
     * Set false when loadPayouts sends a request and true again in onFinish; onRefresh and
     * onLoadMore do nothing while it is false.
     */
    private boolean isLoading = true;//标记当前是否可以发起加载
    /**
     * Page last requested, starting at 1; load-more increments it before the request, and
     * rollbackPage or an empty page undoes that.
     */
    private int pageNoCon = 1;//当前页码
    /**
     * Updated from the response only on initial loads and refreshes; load-more compares against it
     * to decide whether another page exists.
     */
    private int totalPage = 1;//总页数

    private final int message_listIsNull = 11;//已经加载完所有数据
    private final int request_add = 12;//添加请求码
    private final int request_info = 13;//请求码,报销单信息

    /**
     * Read from the launch intent in initData: 0 shows the add button and a fixed title, any other
     * value takes the title and id from the intent, and only 1 makes row clicks return a
     * selection.
     */
    private int flag;//从哪个页面进入报销单列表(0:正常进入Flag,为0;1:费用报销中选择费用时进入，为1)
    private int id;//费用报销ID
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case message_listIsNull:
                    ToastCompat.makeToast(context, R.string.payout_list_tv_no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_list;
    }

    /**
     * 初始化布局，包括标题栏标签和提示布局
     */
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(PayoutListActivity.this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        layLayout = (RelativeLayout) findView(R.id.payout_list_title);
        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        ivAdd = (ImageView) findView(R.id.include_topbar_iv_plus);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        listView = (XListView) findView(R.id.payout_list_listview);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));//点击返回按钮
        layLayout.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The placeholder must exist before the first load, because showEmptyView may need it in
        // any callback path.
        emptyDataList.add(getString(R.string.no_data));
        mPayoutListAdapter = new PayoutListAdapter(context, listView);
        //获取从上一个Activity跳转过来的Flag
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        if (flag == 0) {//正常进入
            tvTitle.setText(R.string.payout_list);
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setOnClickListener(new ActivityClickListener(this));
        } else {
            tvTitle.setText(intent.getStringExtra("title"));
            // Defaults to 0 when the caller supplies no id; it is returned unchanged in the
            // selection result.
            id = intent.getIntExtra("id", 0);
        }
        //请求费用报销列表数据
        loadPayouts(pageNoCon, 0);
    }

    /**
     * Activity返回事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //添加后刷新列表
        if (requestCode == request_add && data != null) {
            // Reset to page 1 because the add screen may have changed the list; mode 0 replaces
            // the list rather than appending to it.
            pageNoCon = 1;
            loadPayouts(pageNoCon, 0);

        } else if (requestCode == request_info && data != null) {//在报销单信息未改变时，不需要刷新数据。
            // The detail screen reports isChange; when nothing changed, the current list and page
            // are kept.
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                pageNoCon = 1;
                loadPayouts(pageNoCon, 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取点击事件
     *
     * @param v:View
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_iv_plus://添加
                // When "27" is in the enabled model set, the server is asked first whether cost
                // items exist; otherwise the add screen opens directly with flag 2.
                if (PushNotifier.enabledModelIds.contains(String.valueOf(27))) {
                    requestPayoutCheck();//先请求服务器，再决定进入的添加界面
                } else {
                    Intent intent = new Intent(context, PayoutAddActivity.class);
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, request_add);
                }
                break;
            case R.id.payout_list_title://双击标题栏，返回顶部
                firstTime = secondTime;
                secondTime = System.currentTimeMillis();
                // Two taps at 1000 ms and 1250 ms give a gap of 250, which is under 300, so the
                // list jumps to its first row.
                if (secondTime - firstTime < 300) {
                    listView.setSelection(0);
                }
                break;
        }
    }

    /**
     * ListView点击事件
     *
     * @param parent:所属的适配器
     * @param view:View
     * @param pos：ListView中的位置
     * @param id：id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is not a data row, so the data index is pos - 1. The size check ignores
        // clicks on the no-data placeholder, which fills the view while mPayoutListBeanList is
        // empty.
        if (pos > 0 && mPayoutListBeanList.size() != 0) {
            if (flag == 1) {//报销单选择成功后退出界面
                Intent intent = new Intent();
                String createTime = mPayoutListBeanList.get(pos - 1).create_time;
                // Keeps only the date part before the first space and drops its hyphens, so
                // "YYYY-MM-DD hh:mm" becomes "YYYYMMDD"; the number is then "BX" + that +
                // payout_id.
                if (!TextUtils.isEmpty(createTime) && createTime.contains(" ")) {
                    createTime = (createTime.substring(0, createTime.indexOf(" "))).replaceAll("-", "");
                }
                String number = "BX" + createTime + mPayoutListBeanList.get(pos - 1).payout_id;
                intent.putExtra("did", mPayoutListBeanList.get(pos - 1).payout_id);
                intent.putExtra("id", this.id);
                intent.putExtra("num", number);
                // Returns result code 11 with did (the form id), id (the caller's id) and num,
                // then closes.
                setResult(11, intent);
                finish();
            } else {
                Intent intent = new Intent(context, PayoutInfoActivity.class);
                intent.putExtra("payout_id", mPayoutListBeanList.get(pos - 1).payout_id);
                intent.putExtra("flag", 4);
                // Clears the push and unread markers locally so the row updates before the detail
                // screen opens, without a reload.
                mPayoutListBeanList.get(pos - 1).ispush = 0;
                mPayoutListBeanList.get(pos - 1).unReadReply = 0;
                mPayoutListAdapter.notifyDataSetChanged();
                startActivityForResult(intent, request_info);
            }
        }
    }

    /**
     * 上拉加载更多事件
     */
    @Override
    public void onLoadMore() {
        if (isLoading) {
            // With pageNoCon 2 and totalPage 3, page 3 is requested; with pageNoCon 3 and
            // totalPage 3, only the no-more-data message is sent.
            if ((pageNoCon + 1) <= totalPage) {
                pageNoCon++;
                loadPayouts(pageNoCon, 1);
            } else {
                handler.sendEmptyMessage(message_listIsNull);
            }
        }
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            // A refresh always requests page 1 in mode 2; pageNoCon is reset to 1 only once that
            // request returns an OK result.
            loadPayouts(1, 2);
        }
    }

    /**
     * 网络获取费用报销列表，包括上拉和下拉
     *
     * @param page：当前页码
     * @param flag：flag=0表示首次加载，flag=1表示上拉，flag=2表示下拉
     */
    private void loadPayouts(int page, final int flag) {
        // Without a network no request is made: the page change is undone, the animations stop and
        // a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            isLoading = false;
            RequestParams params = new RequestParams();
            params.put("currentPage", String.valueOf(page));
            // Fixed page size of 10 items per request.
            params.put("pageSize", "10");
            params.put("review_type", "4");
            params.put("isPutLogs", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is sent as the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted as browser-compatible headers and
            // sent with the POST.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // Only the initial load shows the dialog; pull-ups and pull-downs rely on the
                    // list's own animations.
                    if (flag == 0) {
                        AppUtils.showDialog(mProgressDialog,PayoutListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs whatever the outcome. It stops the pull animations, allows the next
                    // load and hides the dialog, and cancelRequests then drops any other requests
                    // tied to this context.
                    finishRefresh();//结束刷新动作
                    isLoading = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject responseObj) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(responseObj)) {//返回结果是OK，更新信息
                            List<PayoutListItemBean> payoutListItemBeanList = JsonUtils.parsePaginationData(responseObj, PayoutListItemBean.class);
                            // A successful refresh makes page 1 current again, so the next
                            // load-more asks for page 2.
                            if (flag == 2) {
                                pageNoCon = 1;
                            }
                            if (payoutListItemBeanList.size() != 0) {
                                //去掉状态为3的审核日志，并记下当前用户的review_id
                                for (int i = 0; i < payoutListItemBeanList.size(); i++) {
                                    PayoutListItemBean payoutListItemBean = payoutListItemBeanList.get(i);
                                    List<ReviewLogsBean> lists = new ArrayList<>();
                                    for (int j = 0; j < payoutListItemBean.reviewLogs.size(); j++) {
                                        if (payoutListItemBean.reviewLogs.get(j).status != 3) {
                                            lists.add(payoutListItemBean.reviewLogs.get(j));
                                        } else {
                                            if (mSharedPreferencesHelper.getString("user_id").equals(payoutListItemBean.reviewLogs.get(j).user_id)) {
                                                payoutListItemBean.review_id = payoutListItemBean.reviewLogs.get(j).review_id;
                                            }
                                        }
                                    }
                                    payoutListItemBean.reviewLogs.clear();
                                    payoutListItemBean.reviewLogs.addAll(lists);
                                }
                                // Load-more appends to the existing list; totalPage is left as it
                                // was.
                                if (flag == 1) {//上拉更新
                                    mPayoutListBeanList.addAll(payoutListItemBeanList);
                                    mPayoutListAdapter.notifyDataSetChanged();
                                } else {//下拉更新
                                    // Initial loads and refreshes replace the list. The parsed
                                    // list becomes the backing list, and the adapter is
                                    // re-attached, which also removes the placeholder.
                                    totalPage = JsonDataParser.getPageAmount(responseObj);//更新总页数
                                    mPayoutListBeanList.clear();
                                    mPayoutListBeanList = payoutListItemBeanList;
                                    mPayoutListAdapter.setItems(mPayoutListBeanList);// 数据集合
                                    listView.setAdapter(mPayoutListAdapter);
                                    mPayoutListAdapter.notifyDataSetChanged();
                                }
                            } else {//为空
                                // An empty page on load-more steps pageNoCon back, so the next
                                // pull-up asks for the same page. On other modes the list is
                                // cleared, the placeholder shown and totalPage left unchanged.
                                if (flag == 1) {
                                    pageNoCon--;
                                } else {
                                    mPayoutListBeanList.clear();
                                    showEmptyView();// 显示空数据提示
                                }
                            }
                        } else {
                            // A non-OK result or a non-200 status is treated like a failed
                            // request.
                            rollbackPage(flag);// 获取失败时恢复页数
                        }
                    } else {
                        rollbackPage(flag);// 获取失败时恢复页数
                    }
                    super.onSuccess(statusCode, responseObj);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    rollbackPage(flag);// 获取失败时恢复页数
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    rollbackPage(flag);//获取失败时恢复页数
                    super.onFailure(e, errorResponse);

                }
            });
        } else {
            // Offline path: treated like a failed request.
            rollbackPage(flag);//获取失败时恢复页数
            finishRefresh();//停止刷新状态
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();//提示无网络
        }
    }

    /**
     * Reset before each check and set only when a 200 response with an OK result arrives; onFinish
     * reads it to decide whether to fall back to the add screen.
     */
    private boolean hasRecord = false; // 检查请求是否成功返回

    /**
     * 向服务器查询费用条目，决定进入选择费用界面还是添加界面
     */
    private void requestPayoutCheck() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            hasRecord = false;
            RequestParams params = new RequestParams();
            params.put("currentPage", "1");
            // Only one item is requested; the check needs only the total count from getDataAmount.
            params.put("pageSize", "1");
            params.put("master_id", "0");
            params.put("other_id", "0");
            params.put("mType", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Sets a 2000 ms timeout on the shared client before sending the check.
            mAsyncHttpClient.setTimeout(2000);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,PayoutListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    // Depends on onSuccess running before onFinish. If no OK answer arrived,
                    // whether from an error, a timeout or a non-OK result, the add screen opens
                    // with flag 1.
                    if (!hasRecord) {
                        Intent intent = new Intent(context, PayoutAddActivity.class);
                        intent.putExtra("flag", 1);//添加
                        startActivityForResult(intent, request_add);
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject responseObj) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(responseObj)) {//返回结果是OK
                            hasRecord = true;
                            // With at least one cost record the cost-selection screen opens; with
                            // none, the add screen opens with flag 1. Both use request_add, so the
                            // list reloads when they return data.
                            if (JsonDataParser.getDataAmount(responseObj) > 0) {
                                Intent intent = new Intent(context, PayoutSelectCostActivity.class);
                                intent.putExtra("flag", 0);
                                startActivityForResult(intent, request_add);
                            } else {
                                Intent intent = new Intent(context, PayoutAddActivity.class);
                                intent.putExtra("flag", 1);
                                startActivityForResult(intent, request_add);
                            }
                        }
                    }
                    super.onSuccess(statusCode, responseObj);
                }
            });
        } else {
            // Offline, the check is skipped and the add screen opens directly.
            Intent intent = new Intent(context, PayoutAddActivity.class);
            intent.putExtra("flag", 1);
            startActivityForResult(intent, request_add);
        }
    }

    /**
     * 失败时恢复页数
     */
    private void rollbackPage(int flag) {
        // Only load-more advances pageNoCon, so only mode 1 undoes it. A failed request for page 3
        // leaves pageNoCon at 2, and the next pull-up asks for page 3 again.
        if (flag == 1) {
            pageNoCon--;
        }
        // The placeholder appears only if no items are loaded, so an existing list stays visible
        // after a failure.
        showEmptyView(); // 显示空数据提示
    }

    /**
     * 刷新后停止动画，并更新刷新时间
     */
    private void finishRefresh() {
        // Stops both animations whichever one started the request, then stamps the current time as
        // the last refresh.
        listView.stopLoadMore();// 恢复上拉状态
        listView.stopRefresh();// 恢复下拉状态
        listView.setRefreshTime(AppUtils.getDateTime());// 刷新时间
    }

    /**
     * 显示空数据提示
     */
    private void showEmptyView() {
        if (mPayoutListBeanList.size() == 0) {
            // The same adapter is switched to the one-string placeholder list and re-attached to
            // the view.
            mPayoutListAdapter.setItems(emptyDataList);// 数据集合
            listView.setAdapter(mPayoutListAdapter);
            mPayoutListAdapter.notifyDataSetChanged();
        }
    }
}
