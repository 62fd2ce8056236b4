/*
 * Lists orders for approval in pages of ten, with a title that shows how many orders are waiting
 * for approval. initData starts one list load and one count load. The filter screen and the order
 * detail screen both return to onActivityResult, which resets to page 1 and reloads. The list, the
 * page counters and the canLoad flag are shared by every load path: loadOrders clears canLoad
 * before posting and restores it in onFinish, so pull-to-refresh and load-more are ignored while a
 * request is running. The loadstate argument picks the path: 0 is a first or filtered load with a
 * progress dialog, 1 appends for load-more, and 2 is a pull refresh that replaces the list.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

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

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderListAdapter;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审批列表Activity
 * */
public class OrderManageApprovalActivity extends BaseActivity implements
        View.OnClickListener,XListView.XListViewListener,AdapterView.OnItemClickListener {
    private TextView titleText;
    private ImageView choiceIcon;

    private TextView choiceText;		// 筛选
    private TextView topText;		// 可审批XX项
    private XListView listView;
    private RelativeLayout titleLayout;

    // 审批列表数据
    private OrderListAdapter orderAdapter;
    /**
     * Holds the rows shown. A page-1 reply replaces this reference with the parsed list, while a
     * load-more reply appends to it.
     */
    private List<OrderItemBean> orderList = new ArrayList<OrderItemBean>();
    /**
     * Single-string list that the adapter shows in place of orders whenever orderList is empty.
     */
    private List<String> emptyHint = new ArrayList<String>();

    /**
     * loadOrders sends userid -1 for "1"; any other value sends userid -2 with groupid -1.
     */
    private String rangeFilter = "1";				// 1.管理的订单 其他.审批的订单

    // 审批状态筛选 0.待审批 1.已审批
    private String reviewStatusFilter;
    /**
     * pageNo is the last page requested. onLoadMore raises it before the request, and a failed or
     * empty load-more lowers it again. totalPages comes from a page-1 reply and bounds onLoadMore;
     * its starting value of 1 means load-more reports no more until a page-1 reply has set it.
     */
    private int pageNo=1;
    private int totalPages=1;

    // 防止加载数据时刷新或者加载更多
    private boolean canLoad = true;

    // 上次点击的时间
    private long lastClickTime;
    // 双击的前一次点击时间
    private long previousClickTime;

    /**
     * noMoreMessage is handled by messageHandler, and the two request codes tell onActivityResult
     * which screen returned.
     */
    private final int noMoreMessage = 11;
    private final int choiceRequestCode = 12;
    private final int orderInfoRequestCode = 13;

    /**
     * Handler created on the looper of the constructing thread. A noMoreMessage shows the no-more
     * toast and stops the list's loading indicators, so the footer does not keep spinning when no
     * request is made.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreMessage:
                    ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                    stopListLoading();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // A returned filter sets both filters from the extras and rebuilds the label as range, " -
        // ", status, " / ". Status "0" or "1" picks its own label, and anything else, null
        // included, reads as all. Returning from order details only reloads page 1 and the pending
        // count. In both cases super is still called.
        if(requestCode == choiceRequestCode && data != null) {
            pageNo = 1;
            topText.setText("0");
            reviewStatusFilter = data.getStringExtra("choiceData");
            rangeFilter = data.getStringExtra("choiceRange");
            StringBuffer sb = new StringBuffer();
            // 1.管理的订单 2.审批的订单
            if("1".equals(rangeFilter)) {
                sb.append(getString(R.string.order_return_order_choice_manage_text) + " - ");
            } else {
                sb.append(getString(R.string.order_return_order_choice_approval_text) + " - ");
            }

            // 0.待审批 1.已审批
            if("0".equals(reviewStatusFilter)) {
                sb.append(getString(R.string.order_status_loading_approval) + " / ");
            } else if("1".equals(reviewStatusFilter)) {
                sb.append(getString(R.string.order_status_approvaled) + " / ");
            } else {
                sb.append(getString(R.string.all) + " / ");
            }

            choiceText.setText(sb.toString());
            loadOrders(pageNo,0);
        } else if(requestCode == orderInfoRequestCode && data != null) {
            pageNo = 1;
            topText.setText("0");
            loadOrders(pageNo,0);
            loadOrderCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handed to the parent OrderManageActivity's goHome, so this activity has to run
     * hosted inside that parent or the cast fails.
     */
    @Override
    public void onBackPressed() {
        ((OrderManageActivity)getParent()).goHome();
    }

    @Override
    protected void initView() {
        titleText = (TextView)findViewById(R.id.include_topbar_tv_title);
        choiceIcon = (ImageView)findViewById(R.id.include_topbar_iv_choice);
        choiceText = (TextView)findViewById(R.id.order_list_tv_choice);
        topText = (TextView)findViewById(R.id.order_list_tv_top_text);
        listView = (XListView)findViewById(R.id.order_list_listview);
        titleLayout = (RelativeLayout)findViewById(R.id.order_list_title);

        // Title taps go straight to onClick rather than through ActivityClickListener, so the time
        // between two taps can be measured.
        titleLayout.setOnClickListener(this);

        choiceIcon.setVisibility(View.VISIBLE);

        choiceIcon.setOnClickListener(new ActivityClickListener(this));

        // Turns on pull-to-refresh and load-more, which reach this activity through
        // XListViewListener.
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(OrderManageApprovalActivity.this));
    }

    @Override
    protected void initData() {
        emptyHint.add(getString(R.string.no_data));
        // The adapter is built once here and reused; moving between an empty list and a full one
        // swaps its items, not the adapter.
        orderAdapter = new OrderListAdapter(context, listView,1);
        titleText.setText(R.string.order);
        // The initial label matches the starting filters: range "1" and a null status, which
        // loadOrders treats as no status filter.
        choiceText.setText(getString(R.string.order_return_order_choice_manage_text) + " - " + getString(R.string.all) + " / ");
        topText.setText("0");
        loadOrders(pageNo,0);
        loadOrderCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_list_title:
                // Double tap: the previous tap's time is shifted back before the new one is
                // stored, and two taps less than 300 ms apart jump the list to its first row. The
                // very first tap is compared against 0, so it never counts.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if ((lastClickTime - previousClickTime) < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.include_topbar_iv_choice:
            {
                Intent intent = new Intent(context,OrderApprovalListChoiceActivity.class);
                // The current filters go along as extras under the same keys the result comes back
                // with.
                intent.putExtra("choiceData", reviewStatusFilter);
                intent.putExtra("choiceRange", rangeFilter);
                startActivityForResult(intent, choiceRequestCode);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // List positions are offset by one: position 0 is skipped and row arg2-1 is opened. The
        // size check keeps taps on the empty-hint row from reaching orderList. ischange on the
        // tapped row is set to 0 and the adapter is redrawn.
        if(arg2>0&&orderList.size()!=0){
            Intent intent=new Intent(context, OrderInfoActivity.class);
            intent.putExtra("oid", orderList.get(arg2-1).order_id);
            intent.putExtra("flag",1);
            orderList.get(arg2-1).ischange = 0;
            startActivityForResult(intent, orderInfoRequestCode);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        if(canLoad) {
            // Example: at pageNo 2 of totalPages 3, page 3 is loaded with loadstate 1; at pageNo 3
            // the handler gets noMoreMessage instead. While canLoad is false nothing happens.
            if((pageNo+1)<=totalPages){
                pageNo=pageNo+1;
                loadOrders(pageNo,1);
            } else {
                messageHandler.sendEmptyMessage(noMoreMessage);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always asks for page 1 with loadstate 2, so no dialog is shown; the pageNo
            // field returns to 1 only when that reply has rows. The pending count is reloaded too.
            loadOrders(1, 2);
            loadOrderCount();
        }
    }

    /**
     * Rolls back after a failed or rejected load. Loadstate 1 undoes onLoadMore's page increment,
     * loadstate 0 empties the list, and loadstate 2 keeps the rows already shown. The empty hint
     * then appears if nothing remains.
     */
    private void resetListState(int loadstate) {
        if(loadstate == 1) {
            pageNo--;
        } else if(loadstate == 0) {
            orderList.clear();
        }
        updateEmptyState();
    }

    /**
     * 停止列表加载
     */
    private void stopListLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void updateEmptyState() {
        // Only an empty list changes anything here: the count label drops to 0 and the adapter is
        // handed the hint list.
        if(orderList.size() == 0) {
            topText.setText("0");
            orderAdapter.setItems(emptyHint);
            listView.setAdapter(orderAdapter);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取待审批订单总数
     */
    private void loadOrderCount() {
        // Requests the approval-range user ids with status 0 as one very large page, then reads
        // only the total count from the reply. A rejected or failed reply, or no network, leaves
        // the title unchanged.
        if((NetworkUtil.isNetworkAvailable(context))) {
            RequestParams params = new RequestParams();
            params.put("userid", "-2");
            params.put("groupid", "-1");
            params.put("review", "1");
            params.put("reviewstatus", "0");    // 0,待审批
            params.put("islist", "0");
            params.put("pageSize", "999999");
            params.put("pageNo", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                int count = JsonDataParser.getDataAmount(response);
                                // The title becomes the order label, a full-width colon, the count
                                // and the pending-approval text.
                                titleText.setText(context.getString(R.string.order) + "："
                                        + count + context.getString(R.string.a) + context.getString(R.string.order_status_loading_approval));
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 加载审批列表
     */
    private void loadOrders(int pageNo, final int loadstate) {
        if((NetworkUtil.isNetworkAvailable(context))) {
            // Cleared before posting and restored in onFinish; onRefresh and onLoadMore do nothing
            // while it is false.
            canLoad = false;
            RequestParams params = new RequestParams();
            if("1".equals(rangeFilter)) {
                params.put("userid", "-1");
            } else {
                params.put("userid", "-2");
                params.put("groupid", "-1");
            }
            // A null or empty status sends no reviewstatus, which lists every status. "1" maps to
            // the server list -1,1,2 and "0" maps to 0; any other value also sends none.
            if(!TextUtils.isEmpty(reviewStatusFilter))
            {
                // 1已审批 0待审批
                if("1".equals(reviewStatusFilter)) {
                    params.put("reviewstatus", "-1,1,2");
                } else if("0".equals(reviewStatusFilter)) {
                    params.put("reviewstatus", "0");
                }
            }
            params.put("review", "1");
            params.put("stype", "1");
            params.put("desc", "1");
            params.put("new", "1");
            params.put("sdetails","3,15");
            params.put("pageSize", "10");
            // Uses the pageNo argument, which shadows the field; the reply handler writes the
            // field through the qualified OrderManageApprovalActivity.this.pageNo.
            params.put("pageNo", String.valueOf(pageNo));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null,new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so every completed request
                            // stops the list indicators and sets canLoad back to true.
                            stopListLoading();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only loadstate 0 shows the progress dialog; pull refresh and
                            // load-more rely on the list's own indicators.
                            if(loadstate == 0) {
                                AppUtils.showDialog(mProgressDialog, OrderManageApprovalActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if(JsonDataParser.isResultOk(response)) {
                                    List<OrderItemBean> list = JsonUtils.parsePaginationData(response,OrderItemBean.class);
                                    if(list.size()!=0) {
                                        // On a non-empty page, load-more appends to the current
                                        // list. Loads with loadstate 0 or 2 take totalPages and
                                        // the total count from this reply, reset pageNo to 1 and
                                        // hand the adapter the new list.
                                        if(loadstate==1){
                                            orderList.addAll(list);
                                        }else{
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            topText.setText(String.valueOf(JsonDataParser.getDataAmount(response)));
                                            OrderManageApprovalActivity.this.pageNo = 1;
                                            orderList.clear();
                                            orderList=list;
                                            orderAdapter.setItems(orderList);
                                            listView.setAdapter(orderAdapter);
                                        }
                                        orderAdapter.notifyDataSetChanged();
                                    } else {
                                        // On an empty page, load-more undoes its page increment,
                                        // so a later onLoadMore asks for the same page number
                                        // again. Any other loadstate empties the list and shows
                                        // the hint.
                                        if(loadstate==1){
                                            (OrderManageApprovalActivity.this.pageNo)--;
                                        }else{
                                            OrderManageApprovalActivity.this.pageNo = 1;
                                            orderList.clear();
                                            updateEmptyState();
                                        }
                                    }
                                } else {
                                    // A reply without an OK result, or with a status other than
                                    // 200, is handled the same way as a failure.
                                    resetListState(loadstate);
                                }
                            } else {
                                resetListState(loadstate);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // Both failure callbacks roll back the same way, through
                            // resetListState.
                            resetListState(loadstate);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            resetListState(loadstate);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // Without a network no request is posted, so onFinish never fires; the loading
            // indicators are stopped here instead, and canLoad stays true because it was never
            // cleared.
            resetListState(loadstate);
            stopListLoading();
            ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }
}
