/*
 * Shows a paged list of return records in one of three modes read from the launching intent's
 * "flag" extra, with pull-to-refresh, load-more and filtering. loadOrders builds the request
 * parameters from listType and the current filter state (choiceFlag, choiceData, choiceRange),
 * then posts them with the stored cookies. On success it either appends a page or replaces the
 * whole list. If no OK reply arrives, or there is no network, rollbackLoad undoes the page counter
 * or clears the rows. The idle flag stops onRefresh and onLoadMore from starting a second request
 * while one is running, and responded tells onFinish whether a rollback is needed; filter, add and
 * detail screens are opened for a result, and onActivityResult resets paging and reloads from page
 * 1.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.pelvelix.idaoweiv7.activity.order.OrderActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageActivity;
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
 * 退货管理-列表
 */
public class OrderReturnOrderListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {
    @BindView(R.id.order_return_order_list_tv_title)
    TextView tvTitle;// 标题
    @BindView(R.id.order_return_order_list_tv_choice)
    TextView tvChoice;// 选择条件
    @BindView(R.id.order_return_order_list_tv_count)
    TextView tvCount;// 退货总数
    @BindView(R.id.order_return_order_list_iv_add)
    ImageView ivAdd;// 创建退货信息按钮
    @BindView(R.id.order_return_order_list_listview)
    XListView mListView;// 退货信息列表
    /**
     * Holds the loaded rows. It is replaced by the reply's list on an initial load or refresh and
     * extended on load-more, so every replacement is followed by adapter.setItems to point the
     * adapter at the new list.
     */
    private List<OrderReturnBean> orders = new ArrayList<>();// 退货信息对象集合
    /**
     * A one-string list handed to the adapter when there are no rows; the adapter sees a String
     * item and draws the empty footer instead of a record row.
     */
    private List<String> emptyList = new ArrayList<>();// 无数据列表
    /**
     * 1-based number of the last page requested. onLoadMore increments it before requesting, and a
     * failed or empty load-more decrements it again.
     */
    private int currentPage = 1;// 当前页数
    /**
     * Updated only from non-empty replies to an initial load or refresh. For example, with
     * currentPage 3 and totalPages 3, onLoadMore shows the no-more-data toast instead of sending a
     * request.
     */
    private int totalPages = 1;// 总页数
    private int listType;// 列表类型(0:我的 1:处理 2:管理)
    /**
     * Set false when a request is sent and back to true in onFinish; refresh and load-more do
     * nothing while it is false.
     */
    private boolean idle = true;// 是否可再次执行下次操作
    /**
     * Reset for each request and set true only when the server replies HTTP 200 with an OK result,
     * so any other outcome makes onFinish roll back.
     */
    private boolean responded;// 网络请求是否成功返回数据(否则需回滚)
    private OrderReturnOrderListAdapter adapter;// 适配器
    /**
     * This and previousTitleClick hold the times of the last two title taps, used to detect a
     * double tap.
     */
    private long lastTitleClick;// 上次单击标题时间毫秒数
    private long previousTitleClick;// 前一次单击标题时间毫秒数
    private final int MSG_NO_MORE_DATA = 11;// 无更多数据消息
    private final int REQUEST_CHOICE = 12;// 查询页传递数据请求响应
    private final int REQUEST_DETAIL = 13;// 退货信息页传递数据请求响应
    /**
     * Only values 1 to 4 add their own parameters in loadOrders. Value 5 reaches the request only
     * through the manage-mode branch, which sends choiceData as status.
     */
    private int choiceFlag = 0;// 查询条件标识(0:全部 1:日期 2:客户 3:状态 4:人员 5:管理状态)
    private String choiceData;// 查询日期/客户id/状态/人员id
    private String choiceRange = "1"; // 管理列表查询范围("1"时review传0,否则传1)

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_return_order_list;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, the personal list, which is the only mode that keeps the
        // add button.
        listType = getIntent().getIntExtra("flag", 0);// 0:我的 1:处理 2:管理
        if(listType == 2 || listType == 1){
            ivAdd.setVisibility(View.GONE);
        }
        emptyList.add(getString(R.string.no_data));
        // The adapter is given the list view so it can switch the load-more footer on or off,
        // depending on whether it is drawing records or the no-data item.
        adapter = new OrderReturnOrderListAdapter(mContext, mListView, listType);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        tvTitle.setText(R.string.goodsmanage_goods_tv_goods_return_data);
        if(listType == 2){
            tvChoice.setText(getString(R.string.order_return_order_choice_manage_text) + " - " + getString(R.string.all) + " / ");
        }else{
            tvChoice.setText(getString(R.string.all) + " / ");
        }
        tvCount.setText("0");
        // The first load asks for page 1 with action type 0, the only type that shows the progress
        // dialog.
        loadOrders(currentPage, 0);
    }

    @OnClick({R.id.order_return_order_list_title,R.id.order_return_order_list_iv_choice,R.id.order_return_order_list_iv_add})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.order_return_order_list_title:// 标题
                previousTitleClick = lastTitleClick;
                lastTitleClick = System.currentTimeMillis();
                // Each tap shifts the old time into previousTitleClick; taps at 1000 ms and 1250
                // ms differ by 250, which is under 300, so the list jumps to its first row.
                if (lastTitleClick - previousTitleClick < 300) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.order_return_order_list_iv_choice:// 查询
                // Manage mode opens its own filter screen and passes the current status and range
                // so they can be preselected; the other modes pass only the list type.
                if(listType == 2){
                    intent = new Intent(mContext, OrderManageReturnOrderListChoiceActivity.class);
                    intent.putExtra("choiceData", choiceData);
                    intent.putExtra("choiceRange",choiceRange);
                    startActivityForResult(intent, REQUEST_CHOICE);
                }else {
                    intent = new Intent(mContext, OrderReturnOrderListChoiceActivity.class);
                    intent.putExtra("flag", listType);
                    startActivityForResult(intent, REQUEST_CHOICE);
                }
                break;
            case R.id.order_return_order_list_iv_add:// 创建退货信息
                intent = new Intent(mContext, OrderReturnOrderAddActivity.class);
                // The add screen shares REQUEST_DETAIL, so any result it returns with data clears
                // the filters and reloads the list.
                startActivityForResult(intent, REQUEST_DETAIL);
                break;
            default:
                break;
        }
    }

    /**
     * 加载退货信息--初始加载、下拉刷新、上拉加载更多
     * @param page          当前页数
     * @param actionType    0:初始加载 1:上拉加载 2:下拉刷新
     */
    private void loadOrders(int page, int actionType) {
        // With no network nothing is sent: the pending page change is undone, the list indicators
        // stop and a toast is shown. idle is never set false on this path.
        if(NetworkUtil.isNetworkAvailable(mContext)){
            idle = false;
            responded = false;
            // Copied into a final local so the anonymous handler knows which kind of load it is
            // completing.
            final int loadMode = actionType;
            RequestParams params = new RequestParams();
            switch (listType){
                case 0:// 我的
                    params.put("type", "1");
                    params.put("userid","0");
                    break;
                case 1:// 处理
                    params.put("type", "2");
                    params.put("userid","-1");
                    params.put("status","0,1");
                    break;
                case 2:// 管理
                    params.put("type", "3");
                    params.put("userid","-1");
                    params.put("groupid","0");
                    if("1".equals(choiceRange)){
                        params.put("review","0");
                    }else {
                        params.put("review","1");
                    }
                    // In manage mode choiceData is sent as status whenever it is non-empty,
                    // whatever choiceFlag is, so it carries the status picked on the manage filter
                    // screen.
                    if(!TextUtils.isEmpty(choiceData)){
                        params.put("status",choiceData);
                    }
                    break;
                default:
                    break;
            }
            // 查询条件(1-查询日期 2-选择客户 3:状态 4-人员)
            if (choiceFlag == 1) {
                // The one chosen date is sent as both start and end, so the query covers that
                // single day.
                params.put("startdate", choiceData);
                params.put("enddate", choiceData);
            } else if (choiceFlag == 2) {
                params.put("customerid", choiceData);
            } else if (choiceFlag == 3) {
                params.put("status", choiceData);
            } else if (choiceFlag == 4) {
                params.put("userid", choiceData);
            }
            // Pages are fixed at 10 rows.
            params.put("pageSize","10");
            params.put("pageNo",String.valueOf(page));
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            // The stored cookies are formatted into request headers with the browser-compatible
            // cookie spec and sent along with the post.
            List<Header> mCookie = compatSpec.formatCookies(myCookieStore.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderBackListUrl, mCookie, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure. If no OK reply was seen, the
                    // page counter or the rows are rolled back first; then the indicators stop and
                    // idle is restored.
                    if(!responded){
                        rollbackLoad(loadMode);
                    }
                    stopRefreshing();
                    idle = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels any requests still tied to this context once this one has finished.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only the initial load shows the blocking dialog; refresh and load-more rely
                    // on the list's own indicators.
                    if (loadMode == 0){
                        AppUtils.showDialog(mProgressDialog,OrderReturnOrderListActivity.this);// 显示进度框
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int retCode, JSONObject resultObj) {
                    // Replies other than HTTP 200 with an OK result leave responded false, so
                    // onFinish takes the rollback path.
                    if(retCode == 200){
                        if(JsonDataParser.isResultOk(resultObj)){
                            responded = true;
                            List<OrderReturnBean> orderlist = JsonUtils.parsePaginationData(resultObj,OrderReturnBean.class);
                            if(orderlist.size()!=0){
                                // Load-more appends to the existing rows and leaves totalPages and
                                // the count label unchanged.
                                if (loadMode == 1) {// 上拉加载更多
                                    orders.addAll(orderlist);
                                    adapter.notifyDataSetChanged();
                                }else{// 下拉刷新/初始加载
                                    // An initial load or refresh replaces everything. The totals
                                    // come from the reply, and the adapter is pointed at the new
                                    // list and reattached, which also takes it out of the no-data
                                    // mode.
                                    totalPages = JsonDataParser.getPageAmount(resultObj);
                                    tvCount.setText(String.valueOf(JsonDataParser.getDataAmount(resultObj)));
                                    currentPage = 1;
                                    orders.clear();
                                    orders = orderlist;
                                    adapter.setItems(orders);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{// 无数据时判断上拉加载/下拉刷新
                                // An empty load-more page undoes the increment made by onLoadMore,
                                // for example 3 back to 2. An empty initial load or refresh clears
                                // the rows and shows the no-data item.
                                if(loadMode == 1){
                                    currentPage--;
                                }else{
                                    currentPage = 1;
                                    orders.clear();
                                    showEmptyList();
                                }
                            }
                        }
                    }
                    super.onSuccess(retCode, resultObj);
                }
            });
        }else{
            rollbackLoad(actionType);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载失败时还原--无数据时显示无数据列表项
     * */
    private void rollbackLoad(int loadMode){
        // 请求失败时还原页数或清空列表
        if(loadMode == 1){// 上拉加载
            // A failed load-more from page 2 puts currentPage back to 1, so the next load-more
            // asks for page 2 again.
            currentPage--;
        }else if(loadMode == 0){// 初始加载
            orders.clear();
        }
        // A failed refresh (mode 2) keeps the rows already shown; the no-data item appears only if
        // the list ends up empty.
        showEmptyList();
    }

    /**
     * 无数据时显示无数据列表项
     */
    private void showEmptyList() {
        if (orders.size() == 0) {
            tvCount.setText("0");
            // The adapter switches to emptyList, but orders stays the list that onItemClick reads.
            adapter.setItems(emptyList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if(idle){
            // Refresh always asks for page 1. currentPage is set back to 1 only when the server's
            // reply is OK.
            loadOrders(1, 2);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        if (idle) {
            // For example, with currentPage 2 and totalPages 3 this requests page 3; at
            // currentPage 3 the no-more-data message is posted instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadOrders(currentPage, 1);
            } else {
                // Sent as a message, so the toast and the indicator stop run in a later pass of
                // the handler's queue rather than inside the load-more callback.
                messageHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    /**
     * 停止刷新动作
     */
    private void stopRefreshing() {
        mListView.stopRefresh();// 停止刷新动作
        mListView.stopLoadMore();// 停止加载动作
        // The list's refresh label is stamped with the current time every time loading stops.
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 处理无更多数据提示
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(mContext,R.string.no_more_order_return_order,Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Position 0 is skipped and records are read at pos - 1, because the list puts one view
        // before the data rows. The size check stops a tap on the no-data item from opening
        // anything.
        if(pos>0 && orders.size()!=0){
            Intent Intent = new Intent(mContext, OrderReturnOrderInfoActivity.class);
            Intent.putExtra("back_id", orders.get(pos-1).back_id);
            Intent.putExtra("flag",listType);
            startActivityForResult(Intent,REQUEST_DETAIL);
            // Opening a record sets its ischange to 0, so the adapter hides that row's change
            // marker (the marker is shown only in mode 0).
            orders.get(pos-1).ischange = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any filter result with data restarts from page 1 with the count reset; a result without
        // data falls through to the superclass.
        if(requestCode == REQUEST_CHOICE && data != null){
            currentPage = 1;
            tvCount.setText("0");
            choiceFlag = data.getIntExtra("choiceFlag",0);
            if (choiceFlag == 0) {// 全部
                tvChoice.setText(getString(R.string.all) + " / ");
            } else if (choiceFlag == 1) {// 具体日期定位
                choiceData = data.getStringExtra("choiceData");
                tvChoice.setText(choiceData + " / ");
            } else if (choiceFlag == 2 || choiceFlag == 3 || choiceFlag == 4) {
                // Customer, status and user filters show the returned display name, while
                // choiceData keeps the id or code that is sent to the server.
                choiceData = data.getStringExtra("choiceData");
                String choiceName = data.getStringExtra("choiceName");
                tvChoice.setText(choiceName + " / ");
            }else if(choiceFlag == 5){
                // For the manage filter, the label joins the range caption, " - " and the status
                // name; range "1" with data "2" gives the manage caption followed by the string
                // for status 2.
                choiceData = data.getStringExtra("choiceData");
                choiceRange = data.getStringExtra("choiceRange");
                StringBuffer tvChoiceStr = new StringBuffer();
                if("1".equals(choiceRange)){
                    tvChoiceStr.append(getString(R.string.order_return_order_choice_manage_text)+" - ");
                }else {
                    tvChoiceStr.append(getString(R.string.order_return_order_choice_approval_text)+" - ");
                }
                if("0".equals(choiceData)){
                    tvChoiceStr.append(getString(R.string.order_status_loading_prc)+" / ");
                }else if("1".equals(choiceData)){
                    tvChoiceStr.append(getString(R.string.order_status_prced)+" / ");
                }else if("2".equals(choiceData)){
                    tvChoiceStr.append(getString(R.string.order_status_loading_approval)+" / ");
                }else if("3".equals(choiceData)){
                    tvChoiceStr.append(getString(R.string.order_status_approvaling)+" / ");
                }else if("4".equals(choiceData)){
                    tvChoiceStr.append(getString(R.string.order_status_approval_refrused)+" / ");
                }else {
                    // Any other value, including null, is labelled as all.
                    tvChoiceStr.append(getString(R.string.all)+" / ");
                }
                tvChoice.setText(tvChoiceStr.toString());
            }
            loadOrders(currentPage, 0);
        }else if(requestCode == REQUEST_DETAIL && data != null){
            // Coming back from the add or detail screen with data resets every filter to its
            // default and reloads page 1.
            currentPage = 1;
            tvCount.setText("0");
            choiceFlag = 0;
            choiceData = "";
            choiceRange = "1";
            if(listType == 2){
                tvChoice.setText(getString(R.string.order_return_order_choice_manage_text) + " - " + getString(R.string.all) + " / ");
            }else{
                tvChoice.setText(getString(R.string.all) + " / ");
            }
            loadOrders(currentPage, 0);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the parent activity's home, and the parent is cast to the host type
        // matching the mode, so each mode must run inside its matching host.
        if(listType == 1){
            ((OrderHandleActivity)getParent()).goHome();
        }else if(listType == 2){
            ((OrderManageActivity)getParent()).goHome();
        }else{
            ((OrderActivity)getParent()).goHome();
        }
    }
}
