/*
 * Shows the user's media orders as a paginated list, ten per page, fetched by POST with stored
 * cookies and filter parameters, and lets the user filter, refresh, page and open an order. Every
 * load goes through loadOrders, whose type argument selects the behaviour: 0 for first entry or a
 * new filter (shows a progress dialog, clears the list on failure), 1 for the next page (moves
 * pageNo back on failure), and 2 for pull-to-refresh. canLoad blocks overlapping requests until
 * onFinish. The filter and detail screens report back through onActivityResult, which either
 * reloads the list or patches one row.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 我的传送稿
 **/
public class AdvertisingDeliveryOrdersListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.advertising_deliveryorders_list_listview)
    XListView mListView;
    /**
     * Reused across loads; it is switched between the order list and the one-line empty hint list.
     */
    private AdvertisingOrderListAdapter adapter;

    private List<AdvertisingOrderListItemBean> orderList = new ArrayList<>();
    /**
     * Holds a single no-data message, shown through the same adapter when there are no orders.
     */
    private List<String> emptyHintList = new ArrayList<>();

    /**
     * Highest page loaded so far. onLoadMore advances it before the request, and a failure or an
     * empty page moves it back.
     */
    private int pageNo = 1;
    /**
     * Read from the response only when a first load or refresh returns rows, so it stays at 1
     * until then.
     */
    private int totalPages = 1;
    private boolean canLoad = true;//true:可以发起请求  false:不可发起请求

    /**
     * Times of the last two taps on the list title, used to detect a double tap.
     */
    private long lastClickTime, currentClickTime;

    private final int noMoreMsgWhat = 11;
    /**
     * Persists across later refresh and load-more calls, so every page is fetched with the same
     * filter.
     */
    private int choiceFlag;//选择类型 0:全部 1:订单日期 2:状态变更 3:新回复
    private String choiceDate;//订单日期
    /**
     * Request codes for the filter and detail screens; onActivityResult branches on them.
     */
    private final int choiceRequestCode = 12;
    private final int infoRequestCode = 13;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_deliveryorders_list;
    }

    @Override
    protected void initData() {
        emptyHintList.add(getString(R.string.no_data));
        tvTitle.setText(R.string.advertising_deliveryorders);
        ivChoice.setVisibility(View.VISIBLE);
        // Created before the first load so the response callbacks can set items on it.
        adapter = new AdvertisingOrderListAdapter(mContext, mListView);
        // Type 0, so the first load shows the progress dialog.
        loadOrders(pageNo, 0);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Created on the main thread along with the activity, so the no-more toast and stopRefreshing
     * run on the UI thread after onLoadMore has returned.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMsgWhat) {
                ToastCompat.makeToast(mContext, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
            super.handleMessage(msg);
        }
    };

    @OnClick({R.id.include_topbar_iv_choice, R.id.advertising_deliveryorders_list_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_iv_choice:
                Intent choiceIntent = new Intent(mContext, AdvertisingDeliveryOrdersListChoiceActivity.class);
                startActivityForResult(choiceIntent, choiceRequestCode);
                break;
            case R.id.advertising_deliveryorders_list_title:
                lastClickTime = currentClickTime;
                currentClickTime = System.currentTimeMillis();
                // Example: taps at 1000 and 1200 ms give an interval of 200, so the list jumps to
                // the top. The very first tap compares against 0 and never scrolls.
                long interval = currentClickTime - lastClickTime;
                if (interval < 300) {//快速点击器间隔
                    mListView.setSelection(0);// 使其滚动到listview的顶部
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // While a request is in flight the pull is ignored.
        if (canLoad) {
            // Always requests page 1; pageNo itself is reset to 1 only in the success callback.
            loadOrders(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with pageNo 2 and totalPages 3, pageNo becomes 3 and page 3 is fetched.
            // With pageNo 3, the no-more message is sent instead.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadOrders(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreMsgWhat);
            }
        }
    }

    //停止刷新
    private void stopRefreshing() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Swaps to the hint only when orderList is empty, so a failed load-more or refresh keeps the
     * rows already shown.
     */
    private void showEmptyList() {
        if (orderList.size() == 0) {
            adapter.setItems(emptyHintList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 2 neither moves the page nor clears the list, so the current rows stay in place.
     */
    private void rollbackPage(int type) {
        if (type == 1) {
            //上拉加载分页回滚
            pageNo--;
        } else if (type == 0) {
            orderList.clear();
        }
        showEmptyList();
    }

    private void loadOrders(int pageNum, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Set back to true in onFinish, which runs after both success and failure.
            canLoad = false;

            RequestParams params = new RequestParams();
            if (choiceFlag == 1) {
                // choiceDate is the year-month string from the filter screen. The two suffixes
                // make the first and the 31st day of that month the range bounds.
                params.put("start_date", choiceDate + "-01");
                params.put("end_date", choiceDate + "-31");
            } else if (choiceFlag == 2) {
                params.put("is_change", "1");
            } else if (choiceFlag == 3) {
                params.put("is_new_reply", "1");
            }
            params.put("user_id", "-1");
            params.put("sort", "1");
            params.put("desc", "1");
            params.put("ex_info", "4");
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies saved from earlier responses are formatted into Cookie headers using
            // browser-compatible rules and sent with the request.
            PersistentCookieStore mCookie = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookieHeaders = cookieSpecBase.formatCookies(mCookie.getCookies());

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.mediaOrderFindUrl, cookieHeaders, params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only type 0 shows the dialog; paging and pull-to-refresh rely on the
                            // list's own indicators.
                            if (type == 0) {//第一次进入页面或刷新
                                AppUtils.showDialog(mProgressDialog, AdvertisingDeliveryOrdersListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<AdvertisingOrderListItemBean> oldList = JsonUtils.parsePaginationData(response, AdvertisingOrderListItemBean.class);
                                    if (oldList.size() != 0) {
                                        if (type == 1) {//上拉加载更多
                                            orderList.addAll(oldList);
                                            adapter.notifyDataSetChanged();
                                        } else {//第一次进入页面或刷新
                                            // totalPages is refreshed only here, from the first
                                            // page of a new result set.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            pageNo = 1;
                                            orderList.clear();
                                            // orderList now refers to the freshly parsed list, and
                                            // the same list is handed to the adapter.
                                            orderList = oldList;
                                            adapter.setItems(orderList);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (type == 1) {//上拉加载更多
                                            // An empty next page undoes the increment made in
                                            // onLoadMore.
                                            pageNo--;
                                        } else {//第一次进入页面或刷新
                                            pageNo = 1;
                                            orderList.clear();
                                            showEmptyList();
                                        }
                                    }
                                } else {
                                    // The server reported a failure, which is handled like a
                                    // network error.
                                    rollbackPage(type);
                                }
                            } else {
                                rollbackPage(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the list indicators, canLoad and
                            // the dialog are always reset here.
                            stopRefreshing();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            // 当请求完毕，很重要一步：取消请求队列中的请求。这里是指本界面cancel本界面发起的所有请求，
                            // 牵扯到全局请求的取消和指定界面请求的取消，可以从AsyncHttpClient中查看里面的方法。
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            // Both failure overloads roll back in the same way as a failed result.
                            rollbackPage(type);
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String responseBody) {
                            rollbackPage(type);
                            super.onFailure(throwable, responseBody);
                        }
                    });

        } else {
            // Without a network the request never starts and onFinish never runs, so the rollback
            // and the indicator reset happen here.
            rollbackPage(type);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当栈顶Activity finish时，执行上一个Activity的onActivityResult()方法，因此只需在该方法中重新加载即可
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any return that carries data counts. The filter screen's back
        // button returns no data, so that case falls through to super.
        if (requestCode == choiceRequestCode && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            if (choiceFlag == 1) {
                // For other flags choiceDate keeps its old value, but it is only read when
                // choiceFlag is 1.
                choiceDate = data.getStringExtra("choiceData");
            }
            pageNo = 1;
            // Reloads from page 1 as type 0 under the new filter.
            loadOrders(pageNo, 0);
        } else if (requestCode == infoRequestCode && data != null) {
            boolean deleteFlag = data.getBooleanExtra("delete", false);
            if (deleteFlag) {//删除信息
                pageNo = 1;
                loadOrders(pageNo, 0);
            } else {//修改信息
                // The edited order replaces the row at the index sent from onItemClick; the
                // default 0 applies if the detail screen omits it.
                int position = data.getIntExtra("position", 0);
                orderList.set(position, (AdvertisingOrderListItemBean) data.getSerializableExtra("bean"));
                adapter.notifyDataSetChanged();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the remaining positions are shifted down by one to index
        // orderList. The size check stops a tap on the empty hint row from opening a detail
        // screen.
        if (position > 0 && orderList.size() != 0) {
            Intent intent = new Intent(mContext, AdvertisingDeliveryOrdersInfoActivity.class);
            intent.putExtra("bean", orderList.get(position - 1));
            intent.putExtra("position", position - 1);
            startActivityForResult(intent, infoRequestCode);
        }
    }

    /**
     * Back is handed to the parent activity, which this screen expects to be an
     * AdvertisingActivity.
     */
    @Override
    public void onBackPressed() {
        ((AdvertisingActivity) getParent()).returnToMain();
    }
}
