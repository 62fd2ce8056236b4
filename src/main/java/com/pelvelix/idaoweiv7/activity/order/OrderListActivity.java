/*
 * Shows a paged list of orders fetched from the server, narrowed by a list type passed in the
 * launching intent and by a filter chosen on a separate choice screen. onCreate reads the list
 * type, presets the filter and makes the first request. onRefresh, onLoadMore and both
 * onActivityResult branches also go through loadOrders, which builds the request from listType and
 * filterType. Its response handler updates orderItems, pageNo, totalPages and the count text. The
 * canLoad flag is cleared when a request starts and set again in onFinish, so pull-to-refresh and
 * load-more are ignored while a request is running; when no orders remain, the adapter is switched
 * to a one-line placeholder list.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 订单列表页面
 */
public class OrderListActivity extends SwipeBackActivity implements OnClickListener, XListView.XListViewListener, OnItemClickListener {

    /** 内容 */
    private Context context;
    private RelativeLayout titleLayout;
    private TextView titleText, topText, backText, choiceText;
    private ImageView choiceIcon;
    private XListView listView;
    private OrderListAdapter adapter;
    /** 工具 */
    private LoadingDialog loadingDialog;
    /**
     * Obtained once in onCreate from SingleAsyncHttpClient and used by loadOrders, onPause and the
     * response handler's onFinish.
     */
    private AsyncHttpClient httpClient;
    /**
     * Preferences file "IDaoweiV7"; supplies user_id, productid, token and modelid for every
     * request.
     */
    private PrefsStore preferences;
    /** 双击标题回到顶部 */
    private long prevClickTime, lastClickTime;
    /** 数据 */
    private List<OrderItemBean> orderItems = new ArrayList<>();
    /**
     * Holds only the no_data string. showEmptyView gives it to the adapter in place of orders, so
     * orderItems stays empty and onItemClick ignores taps on the placeholder row.
     */
    private List<String> emptyDataList = new ArrayList<>();
    /**
     * pageNo is the last page requested; totalPages is read from the server on a first load or
     * refresh and bounds onLoadMore, e.g. with totalPages 3 and pageNo 3 a further load-more only
     * shows the no-more toast.
     */
    private int pageNo = 1, totalPages = 1;
    /**
     * Set false when a request is sent and back to true in onFinish; onRefresh and onLoadMore do
     * nothing while it is false.
     */
    private boolean canLoad = true;
    /** 消息与请求码 */
    private final int msgNoMore = 11, requestChoice = 12, requestOrderInfo = 13;
    /** 筛选条件 */
    private int listType, filterType = 0;
    /**
     * filterValue is read by loadOrders only for filterType 1 and 2 (as startdate), 7 (user id),
     * 11 (customer id) and 13 (group id); startDate and endDate are read only for filterType 14.
     */
    private String filterValue, startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        /** 设置沉浸式状态栏 */
        listType = getIntent().getIntExtra("flag", 0);
        // Types 2 to 6 get a tinted status bar; the same set closes with finish() in
        // onBackPressed, while other types hand back to a parent activity.
        if (listType == 2 || listType == 3 || listType == 4 || listType == 5 || listType == 6) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        }
        /** 初始化对象 */
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");
        // Added once here; every switch to the empty view reuses this one-item list.
        emptyDataList.add(getString(R.string.no_data));
        /** 初始化控件 */
        titleLayout = (RelativeLayout) findViewById(R.id.order_list_title);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        choiceText = (TextView) findViewById(R.id.order_list_tv_choice);
        topText = (TextView) findViewById(R.id.order_list_tv_top_text);
        listView = (XListView) findViewById(R.id.order_list_listview);
        // The adapter also receives listType and the list view, so row rendering can differ per
        // list type.
        adapter = new OrderListAdapter(context, listView, listType);
        choiceIcon.setVisibility(View.VISIBLE);
        choiceIcon.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);
        listView.setPullLoadEnable(true,true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Each list type fixes the starting filter: 2 selects a user (7), 3 and 4 a customer (11),
        // 6 a date range (14); type 5 and any other type start with filter 0, meaning all orders.
        if (listType == 2) { //指定人员的订单
            titleText.setText(R.string.order_list_title);
            filterType = 7;
            filterValue = getIntent().getStringExtra("userid");
            choiceText.setText(getIntent().getStringExtra("username") + " / ");
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
        } else if (listType == 3 || listType == 4) { //指定客户的订单
            titleText.setText(R.string.order_list_title);
            filterType = 11;
            filterValue = getIntent().getStringExtra("customerid");
            choiceText.setText(getIntent().getStringExtra("customername") + " / ");
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
        } else if (listType == 5) { //本公司订单
            titleText.setText(R.string.goods_mine_tv_companyorder);
            choiceText.setText(getString(R.string.all) + " / ");
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
        } else if (listType == 6) { //指定时间段的订单
            titleText.setText(R.string.order_list_title);
            filterType = 14;
            startDate = getIntent().getStringExtra("choiceStartDate");
            endDate = getIntent().getStringExtra("choiceEndDate");
            choiceText.setText(startDate + " ~ " + endDate + " / ");
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            // Type 6 hides the filter icon, so its date range cannot be replaced from the choice
            // screen.
            choiceIcon.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.order_list_title);
            choiceText.setText(getString(R.string.all) + " / ");
        }
        // Replaced by the server's total order count after the first successful non-empty page.
        topText.setText("0");
        /** 加载数据 */
        loadOrders(pageNo, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The choice screen returns choiceFlag as the new filterType; the page resets to 1 and the
        // label is rebuilt. Only flags 1, 2, 7 and 13 read choiceData into filterValue; for the
        // other flags loadOrders does not read filterValue, so a leftover value has no effect.
        if (requestCode == requestChoice && data != null) {
            pageNo = 1;
            topText.setText("0");
            filterType = data.getIntExtra("choiceFlag", 0);
            if (filterType == 0) {
                choiceText.setText(getString(R.string.all) + " / ");
            } else if (filterType == 1 || filterType == 2) {
                filterValue = data.getStringExtra("choiceData");
                choiceText.setText(filterValue + " / ");
            } else if (filterType == 3) {
                choiceText.setText(getString(R.string.order_status_loading_prc) + " / ");
            } else if (filterType == 4) {
                choiceText.setText(getString(R.string.order_status_loading_send) + " / ");
            } else if (filterType == 5) {
                choiceText.setText(getString(R.string.plantask_done) + " / ");
            } else if (filterType == 6) {
                // The same unpaid filter gets a different label on the company list (type 5).
                if (listType == 5) {
                    choiceText.setText(getString(R.string.order_status_loading_payed) + " / ");
                } else {
                    choiceText.setText(getString(R.string.order_status_loading_pay) + " / ");
                }
            } else if (filterType == 7) {
                filterValue = data.getStringExtra("choiceData");
                choiceText.setText(data.getStringExtra("choiceName") + " / ");
            } else if (filterType == 9) {
                choiceText.setText(getString(R.string.order_status_sending) + " / ");
            } else if (filterType == 10) {
                choiceText.setText(getString(R.string.order_status_approvaling) + " / ");
            } else if (filterType == 12) {
                choiceText.setText(getString(R.string.order_status_changestatus) + " / ");
            } else if (filterType == 13) {
                filterValue = data.getStringExtra("choiceData");
                choiceText.setText(data.getStringExtra("choiceName") + " / ");
            }
            // Loads with mode 0, so the loading dialog shows and an empty or failed result clears
            // the list.
            loadOrders(pageNo, 0);
        } else if (requestCode == requestOrderInfo && data != null) {
            // Any result from the detail screen reloads page 1. The filter resets to 0 except for
            // list types 2, 3, 4 and 6, which keep their current filter.
            pageNo = 1;
            topText.setText("0");
            if (listType != 2 && listType != 3 && listType != 4 && listType != 6) {
                filterType = 0;
                choiceText.setText(getString(R.string.all) + " / ");
            }
            loadOrders(pageNo, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Type 0 and the fallback types run inside a parent activity, so back asks that parent to
        // go home instead of finishing this screen.
        if (listType == 0) {
            ((OrderActivity) getParent()).goHome();
        } else if (listType == 2 || listType == 3 || listType == 4 || listType == 5 || listType == 6) {
            finish();
        } else {
            ((OrderManageActivity) getParent()).goHome();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.include_topbar_tv_back:
            finish();
            break;
        case R.id.include_topbar_iv_choice:

            intent = new Intent(context, OrderListChoiceActivity.class);
            intent.putExtra("flag", listType);
            startActivityForResult(intent, requestChoice);
            break;
        case R.id.order_list_title:
            // Two taps on the title bar under 300 ms apart scroll to the top, e.g. taps at 1000 ms
            // and 1250 ms give 250 < 300. The first tap after launch compares against 0 and never
            // qualifies.
            prevClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            if(lastClickTime-prevClickTime<300){
                listView.setSelection(0);
            }
            break;
        default:
            break;
       }
    }

    @Override
    protected void onPause() {
        // Hides any loading dialog and asks the client to cancel requests tied to this context
        // before pausing.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1 with mode 2; the pageNo field is reset to 1 only when the
        // response has orders or is empty, not on failure.
        if (canLoad) {
            loadOrders(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // pageNo is incremented before the request; a failed or empty response rolls it back,
            // so the next attempt asks for the same page again.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadOrders(pageNo, 1);
            } else {
                handler.sendEmptyMessage(msgNoMore);
            }
        }
    }

    /**
     * 加载订单列表
     * 
     * @param page - 页码
     * @param loadMode - 加载方式(0 首次加载, 1 加载更多, 2 刷新)
     */
    private void loadOrders(int page, final int loadMode) {
        // Without a network the list state is restored as if the request had failed and a toast is
        // shown; canLoad is left unchanged because no request starts.
        if (NetworkUtil.isNetworkAvailable(context)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            // For most filters userid is the signed-in user for list types 0 and 4 and "-1"
            // otherwise. For filters 0, 2 and 6 the company list (type 5) sends no userid at all.
            if (filterType == 0) { //全部订单
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else if (listType != 5) { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 1) { //按日期筛选
                params.put("startdate", filterValue);
                params.put("dtype", "1");
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 2) { //按日期筛选
                params.put("startdate", filterValue);
                params.put("dtype", "2");
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else if (listType != 5) { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 3) { //按状态筛选
                params.put("status", "0");
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 4) { //按状态筛选
                params.put("status", "1");
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 5) { //按状态筛选
                params.put("status", "3");
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 6) { //待付款的订单
                params.put("balance", "1");
                if (listType == 0 || listType == 4) { // 我的人员
                    params.put("userid", preferences.getString("user_id"));
                } else if (listType != 5) { // 团队人员
                    params.put("userid", "-1");
                }
            } else if (filterType == 7) { //选中人员的订单
                // The selected user's id replaces the list-type rule entirely.
                params.put("userid", filterValue);
            } else if (filterType == 9) { //按状态筛选
                params.put("status", "5");
                // Filters 9 and 10 always send the signed-in user whatever the list type.
                params.put("userid", preferences.getString("user_id"));
            } else if (filterType == 10) { //审批中的订单
                params.put("status", "7");
                params.put("userid", preferences.getString("user_id"));
            } else if (filterType == 11) { //指定客户的订单
                params.put("customerid", filterValue);
                // Customer orders are team-wide for type 3 and limited to the signed-in user for
                // type 4; any other type sends no userid.
                if(listType == 3){
                    params.put("userid", "-1");
                }else if(listType == 4){
                    params.put("userid", preferences.getString("user_id"));
                }
            } else if (filterType == 12) { //已修改订单
                // Filter 12 sends only ischange, with no userid.
                params.put("ischange", "1");
            }else if (filterType == 13) { //指定分组的订单
                params.put("userid", "-1");
                params.put("groupid", filterValue);
            } else if (filterType == 14) { //某个时间段的订单
                // The date-range list asks for a fixed set of statuses across the whole team.
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put("status", "-1,0,1,3,4,5");
                params.put("dtype", "2");
                params.put("userid", "-1");
            }
            // The company list adds otype "3,4" on top of whichever filter is active.
            if(listType == 5 ){
                params.put("otype", "3,4");
            }
            // These parameters go with every request; pageNo comes from the page argument, not the
            // field, so onRefresh can request page 1 without first changing pageNo.
            params.put("stype", "1");
            params.put("new", "1");
            params.put("sdetails", "3,15");
            params.put("desc", "1");
            params.put("pageSize", "10");
            params.put("pageNo", String.valueOf(page));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token value sent is the stored token with the stored modelid appended, with no
            // separator.
            params.put("token", preferences.getString("token")+preferences.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted with the browser-compatible cookie
            // spec into the value passed to post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Only the first load (mode 0) shows the modal dialog; refresh and
                            // load-more rely on the list's own indicators.
                            if (loadMode == 0) {
                                AppUtils.showDialog(loadingDialog, OrderListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status or a result that JsonDataParser rejects is treated
                            // like a failure through restoreListState.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<OrderItemBean> pageItems = JsonUtils
                                            .parsePaginationData(response, OrderItemBean.class);
                                    // A non-empty page in mode 1 is appended; in modes 0 and 2 it
                                    // replaces the list, resets pageNo to 1 and rereads totalPages
                                    // and the total count from the response.
                                    if (pageItems.size() != 0) {
                                        if (loadMode == 1) {
                                            orderItems.addAll(pageItems);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            pageNo = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            topText.setText(String.valueOf(JsonDataParser
                                                    .getDataAmount(response)));
                                            orderItems.clear();
                                            // orderItems now refers to the parsed page list; later
                                            // load-more calls append to this list object.
                                            orderItems = pageItems;
                                            adapter.setItems(orderItems);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page during load-more undoes the increment from
                                        // onLoadMore; otherwise the list is cleared and the
                                        // placeholder is shown.
                                        if (loadMode == 1) {
                                            pageNo--;
                                        } else {
                                            pageNo = 1;
                                            orderItems.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    restoreListState(loadMode);
                                }
                            } else {
                                restoreListState(loadMode);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            restoreListState(loadMode);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String response) {
                            restoreListState(loadMode);
                            super.onFailure(e, response);
                        }

                        @Override
                        public void onFinish() {
                            // Re-enables loading and hides the pull indicators and dialog once the
                            // request ends.
                            stopListLoading();
                            canLoad = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });
        } else {
            restoreListState(loadMode);
            stopListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both the refresh and load-more indicators, whichever one started, and stamps the
     * current time as the last refresh time.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyView() {
        // Only switches to the placeholder when no orders are held, so a failed refresh or
        // load-more keeps the rows already shown.
        if (orderItems.size() == 0) {
            topText.setText("0");
            adapter.setItems(emptyDataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mode 1 rolls back the page increment, e.g. a failed load of page 3 leaves pageNo at 2; mode
     * 0 clears the list so the placeholder appears; mode 2 keeps the current rows.
     */
    private void restoreListState(int loadMode) {
        if (loadMode == 1) {
            pageNo--;
        } else if (loadMode == 0) {
            orderItems.clear();
        }
        showEmptyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is never an order and row n maps to orderItems index n-1; when the
        // placeholder is shown orderItems is empty, so taps are ignored.
        if (position > 0 && orderItems.size() != 0) {
            Intent intent = new Intent(context, OrderInfoActivity.class);
            intent.putExtra("oid", orderItems.get(position - 1).order_id);
            // The detail screen's flag is mapped from the list type: 2, 3 and 6 send 1, type 4
            // sends 0, type 5 sends 6, and other types pass listType unchanged.
            if (listType == 2 || listType == 3 || listType == 6) {
                intent.putExtra("flag", 1);
            } else if(listType == 4){
                intent.putExtra("flag", 0);
            } else if(listType == 5){
                intent.putExtra("flag", 6);
            }else {
                intent.putExtra("flag", listType);
            }
            // Clears the change marker on the tapped order locally and notifies the adapter so the
            // row is redrawn before the detail screen returns.
            orderItems.get(position - 1).ischange = 0;
            startActivityForResult(intent, requestOrderInfo);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only msgNoMore, sent by onLoadMore when pageNo already equals totalPages: it shows
     * the no-more toast and stops the load-more indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgNoMore) {
                ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                stopListLoading();
            }
            super.handleMessage(msg);
        }
    };

}
