/*
 * Shows a paged list of quotations requested with status 0 for one customer. requestCustomerId
 * first fetches a single customer record and keeps its customer_id, then loadOrders fetches
 * quotation pages for that id. Pull-to-refresh reloads page 1, and load-more appends the next page
 * while currentPage stays within totalPages. The callbacks share currentPage, totalPages, items
 * and canLoad, and canLoad blocks a second load while one is running. Tapping a row opens
 * OrderQuotationPostActivity, and a result with isPost true reloads from page 1.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 未引用报价
 */
public class OrderQuotationNotSureActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.XListViewListener {

    @BindView(R.id.order_quotation_not_sure_title)
    RelativeLayout rel_title;        //标题
    @BindView(R.id.order_quotation_not_sure_list)
    XListView mListView;           //报价列表控件
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;  //标题

    private OrderQuotationNotSureAdapter adapter;   //适配器
    /**
     * Used with previousClickTime to detect a double tap on the title: taps at 1000 ms and 1200 ms
     * are 200 ms apart, under the 300 ms limit, so the list scrolls to the top.
     */
    private long lastClickTime;                        //上次点击时间
    private long previousClickTime;                    //第二次上次点击时间
    /**
     * Replaced by the parsed page on a first load or refresh, and appended to on load-more.
     */
    private List<OrderQuotationNotSureBean> items = new ArrayList<>();  //数据
    /**
     * Holds one message, which is handed to the same adapter as its rows when there is nothing to
     * show.
     */
    private List<String> emptyTips = new ArrayList<>();  // 列表为空提示文字
    private int currentPage = 1;         //当前页数
    /**
     * Set only from the response to a first load or refresh, and read by onLoadMore to decide
     * whether another page exists.
     */
    private int totalPages = 1;          //总页数
    /**
     * Cleared when loadOrders sends a request and set again in onFinish; onRefresh and onLoadMore
     * do nothing while it is false.
     */
    private boolean canLoad = true;      //能否加载更多
    private final int noMoreMessageWhat = 11;
    private final int postRequestCode = 12;
    /**
     * Filled only by requestCustomerId and sent as customer_id by every loadOrders call.
     */
    private String customerId;


    @SuppressLint ("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreMessageWhat:
                    // finishListRefresh follows the toast so the load-more footer does not keep
                    // spinning after the last page.
                    ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                    //完成刷新
                    finishListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks for one customer record (page 1, page size 1) and takes the customer_id of the first
     * entry before any quotations load. If the result is OK but empty, the empty state is shown;
     * if the result is not OK, nothing else happens.
     */
    private void requestCustomerId(){
        if (NetworkUtil.isNetworkAvailable(OrderQuotationNotSureActivity.this.context)) {
            RequestParams params = new RequestParams();
            //用户ID
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("currentPage", "1");
            params.put("pageSize", "1");
            params.put("data_status", "1");
            //系统版本
            params.put("os", "1");
            //软件版本
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended, the same form
            // loadOrders uses.
            params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bp = new BrowserCompatSpec();
            // Stored cookies are turned into request headers by BrowserCompatSpec and sent with
            // the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, bp.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(OrderQuotationNotSureActivity.this.context) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<CustomerBean2> customerBeans = JsonUtils.parsePaginationData(response,CustomerBean2.class);
                        if(customerBeans.size() != 0){
                            CustomerBean2 custoemrItem = customerBeans.get(0);
                            customerId = custoemrItem.customer_id;
                            // Type 0 marks a first load, which shows the progress dialog and
                            // replaces the list.
                            loadOrders(currentPage, 0);
                        }else{
                            showEmptyState();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // initData reads the bound views, so the ButterKnife binding in initView must already have
        // run.
        emptyTips.add(getString(R.string.no_order_quotation_not));

        //标题
        tvTitle.setText(R.string.order_quotation_text1);
        rel_title.setOnClickListener(new ActivityClickListener(this));
        //列表
        mListView.setPullLoadEnable(true, true);             //可刷新可加载更多
        mListView.setXListViewListener(this);       //设置监听事件
        mListView.setOnItemClickListener(new ItemClickListener(this));  //点击每项
        // The adapter is attached to the list only when data or the empty state arrives, not here.
        adapter = new OrderQuotationNotSureAdapter(context,mListView);

        // Runs last because its callbacks use the adapter and list set up above.
        requestCustomerId();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_quotation_not_sure;
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            //下拉刷新，页数为1，重新加载数据
            loadOrders(1, 2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //标题
            case R.id.order_list_title:
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // Runs only on the second of two quick taps.
                    mListView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows are offset by one, so position 0 is not a data row; an empty items list means the
        // empty tip is showing and taps are ignored.
        if (position > 0 && items.size() != 0) {
            //跳转页面
            Intent intent = new Intent(context, OrderQuotationPostActivity.class);
            intent.putExtra("detailId", items.get(position - 1).detailId);
            intent.putExtra("name", items.get(position - 1).cusName);
            intent.putExtra("time", items.get(position - 1).time);
            // The result comes back to onActivityResult under postRequestCode.
            startActivityForResult(intent, postRequestCode);
        }

    }

    @Override
    public void onBackPressed() {
        ((OrderQuotationActivity) getParent()).returnHome();
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            //上拉加载，页数加1，重新加载数据
            if (currentPage + 1 <= totalPages) {
                currentPage = currentPage + 1;
                loadOrders(currentPage, 1);
            }
            //最后一页，提示消息
            else {
                // Going through the handler queues the toast and finishListRefresh for the
                // handler's thread.
                messageHandler.sendEmptyMessage(noMoreMessageWhat);
            }
        }
    }


    /**
     * 加载报价列表
     *
     * @param page         页数
     * @param loadDataType 0-首次加载，1-加载更多，2-刷新
     */
    private void loadOrders(final int page, final int loadDataType) {
        if (NetworkUtil.isNetworkAvailable(context)) {

            // Set before sending so a refresh or load-more started during this request is ignored
            // until onFinish.
            canLoad = false;
            RequestParams params = new RequestParams();
            //status   0=未引用
            params.put("status","0");
            params.put("customer_id",customerId);
            params.put("desc","1");
            //入参：每页获取的条数
            params.put("pageSize", "10");
            //入参：当前页码
            params.put("currentPage", String.valueOf(page));
            //系统版本
            params.put("os", "1");
            //软件版本
            params.put("ver", "9.55");

            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec bp = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.offerDetailUrl, bp.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(OrderQuotationNotSureActivity.this.context) {
                @Override
                public void onStart() {
                    // Only a first load shows the progress dialog; refresh and load-more rely on
                    // the list's own indicators.
                    if (loadDataType == 0) {
                        AppUtils.showDialog(mProgressDialog, OrderQuotationNotSureActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<OrderQuotationNotSureBean> pageItems = JsonUtils.parsePaginationData(response,
                                    OrderQuotationNotSureBean.class);
                            if(pageItems.size() != 0){
                                if (loadDataType == 1) {
                                    //加载更多，追加数据
                                    items.addAll(pageItems);
                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    //刷新或者第一次加载，设置数据
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    currentPage = 1;
                                    items.clear();
                                    // items now refers to the parsed list, and the adapter is
                                    // given that same list, so a later addAll on items shows up
                                    // after notifyDataSetChanged.
                                    items = pageItems;
                                    adapter.setItems(items);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                //加载更多的情况下，没有更多数据，currentPage不变
                                if (loadDataType == 1) {
                                    // Undoes the increment from onLoadMore: an empty page 3 sets
                                    // currentPage back to 2, so the next load-more asks for page 3
                                    // again.
                                    currentPage = currentPage-1;
                                }
                                //第一次加载或刷新时，没有数据，显示空状态
                                else{
                                    currentPage = 1;
                                    items.clear();
                                    showEmptyState();
                                }
                            }
                        } else {
                            handleRequestFailure(loadDataType);
                        }
                    } else {
                        handleRequestFailure(loadDataType);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    handleRequestFailure(loadDataType);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    handleRequestFailure(loadDataType);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFinish() {
                    //完成刷新
                    finishListRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(OrderQuotationNotSureActivity.this.context, true);
                    super.onFinish();
                }
            });
        }
        //没网络时处理
        else {
            // Without a network the same rollback as a failed request applies, so a load-more page
            // number is not lost.
            handleRequestFailure(loadDataType);
            //完成刷新
            finishListRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载失败时处理
     *
     * @param loadDataType 加载数据类型
     */
    private void handleRequestFailure(int loadDataType) {
        //加载更多时，页数减1
        if (loadDataType == 1) {
            currentPage--;
        }
        //首次加载时，清空数据
        else if(loadDataType == 0)
        {
            items.clear();
        }
        showEmptyState();
    }

    /**
     * 完成刷新
     */
    private void finishListRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Stamps the list header with the current time as the last refresh time.
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示为空状态
     */
    private void showEmptyState() {
        // Guarded so a failed refresh or load-more leaves existing rows on screen.
        if (items.size() == 0) {
            adapter.setItems(emptyTips);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A matching request without result data falls through to the superclass.
        if (requestCode == postRequestCode && data != null) {
            boolean flag = data.getBooleanExtra("isPost", false);
            if (flag) {
                currentPage = 1;
                // Type 0 rebuilds the list from page 1 with the progress dialog.
                loadOrders(currentPage,0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
