/*
 * Shows a paged list of account customers, fetched by POST from the bankroll total endpoint, with
 * name search, a filter chosen in AccountCustomerChoiceActivity, and a two-option sort popup.
 * Every load goes through requestCustomers, which reads the shared state searchMode, choiceFlag,
 * orderType and the search box to build its parameters. Its loadType argument decides the outcome:
 * 0 (first or reset load) and 2 (pull refresh) replace the list, while 1 (load more) appends to
 * it. The idle flag is cleared when a request is sent and set again in onFinish, so pulls made
 * during a request are ignored. Results from the filter screen and the detail screen come back
 * through onActivityResult.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName:AccountCustomerActivity
 * @Description: 账户-客户列表
 */
public class AccountCustomerActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private TextView titleText;
    private ImageView choiceIcon;
    private ImageView sortIcon;
    private TextView countText;
    private MyEditText searchEdit;
    private RelativeLayout titleLayout;
    private LinearLayout sortLayout;
    private XListView listView;
    // 双击标题的时间记录
    private long previousTitleClick;
    /**
     * On each title tap the old lastTitleClick moves into previousTitleClick, so the pair always
     * holds the times of the two most recent taps.
     */
    private long lastTitleClick;

    private SearchTextWatcher searchWatcher;

    /**
     * The list the adapter shows. Loads of type 0 and 2 replace the whole list object, load-more
     * adds to it in place, and selectedIndex points into it.
     */
    private List<CustomerBean> customers;
    /**
     * A one-element list holding the no-data string. showEmptyHint hands it to the adapter in
     * place of customers when nothing was loaded.
     */
    private List<String> emptyHint = null;
    private CustomerListAdapter adapter;
    /**
     * pageIndex is the 1-based page most recently asked for, and totalPages comes from the last
     * replacing load. onLoadMore compares the two to decide whether another page exists.
     */
    private int pageIndex = 1;
    private int totalPages = 1;
    private int totalCount = 0;

    private int selectedIndex;
    private PopupWindow sortPopup;
    private TextView sortTimeText;
    private TextView sortCompText;
    private Drawable checkedDrawable;
    /**
     * False while a request is in flight. onLoadMore and onRefresh do nothing until onFinish sets
     * it back to true, and the reset paths force it to true before loading.
     */
    private boolean idle = true;
    private int searchMode;// 0不搜索1按名称搜索
    /**
     * Sent as order_type: 1 comes from the first popup option and 2 from the second. Choosing the
     * option already in effect does not reload.
     */
    private int orderType = 1;

    // 选择客户
    private final int choiceRequestCode = 12;
    private int choiceFlag;// 取值为0、1、2、3、4、5、6
    private String choiceGroupId;// 选择的部门id
    private String choiceUserId;// 选择的员工id

    /**
     * Request code for the customer detail screen; its result may update the selected row's
     * surplus.
     */
    private final int infoRequestCode = 13;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_customer;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        choiceIcon = (ImageView) findView(R.id.include_topbar_iv_choice);
        sortIcon = (ImageView) findView(R.id.account_customer_iv_sort);
        countText = (TextView) findView(R.id.account_customer_tv_count);
        searchEdit = (MyEditText) findView(R.id.account_customer_et_search);
        titleLayout = (RelativeLayout) findView(R.id.account_customer_title);
        sortLayout = (LinearLayout) findView(R.id.account_customer_ll_sort);
        listView = (XListView) findView(R.id.account_customer_listview);

        // 排序浮层布局
        View popview = getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);
        sortTimeText = (TextView) popview.findViewById(R.id.popview_connection_sort_tv_time);
        sortCompText = (TextView) popview.findViewById(R.id.popview_connection_sort_tv_comp);
        TextView sortSurnamesText = (TextView) popview.findViewById(R.id.popview_connection_sort_tv_surnames);
        TextView bgText = (TextView) popview.findViewById(R.id.popview_connection_sort_tv_bg);

        // 创建排序浮层
        sortPopup = new PopupWindow(popview, LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
        // A background drawable is set, even a fully transparent one, because on older platform
        // versions PopupWindow only honours outside touches and back-key dismissal when it has a
        // background.
        sortPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        sortPopup.setOutsideTouchable(true);
        // Clipping is turned off because the popup starts below the sort bar and is a full screen
        // tall, so it must be allowed to run past the bottom edge of the screen.
        sortPopup.setClippingEnabled(false);

        sortTimeText.setText(R.string.account_customer_sort_more);
        sortCompText.setText(R.string.account_customer_sort_less);
        sortSurnamesText.setVisibility(View.GONE);
        sortTimeText.setOnClickListener(new ActivityClickListener(AccountCustomerActivity.this));
        sortCompText.setOnClickListener(new ActivityClickListener(AccountCustomerActivity.this));
        bgText.setOnClickListener(new ActivityClickListener(this));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        titleLayout.setOnClickListener(this);
        choiceIcon.setVisibility(View.VISIBLE);
        choiceIcon.setOnClickListener(new ActivityClickListener(AccountCustomerActivity.this));
        sortIcon.setOnClickListener(new ActivityClickListener(AccountCustomerActivity.this));
        listView.setOnItemClickListener(new ItemClickListener(AccountCustomerActivity.this));
        searchEdit.setOnEditorActionListener(this);
        // The count label is built as find string + number + a string. Here it starts at 0, and
        // every replacing load rewrites it.
        countText.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));

        // The adapter is created here but only attached to the list once the first result, data or
        // empty hint, arrives.
        adapter = new CustomerListAdapter(mContext, listView);
    }

    @Override
    protected void initData() {
        checkedDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_checked);
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws using the drawable's own bounds, and a drawable without bounds is not drawn.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        titleText.setText(R.string.customer);

        searchWatcher = new SearchTextWatcher();
        customers = new ArrayList<>();
        emptyHint = new ArrayList<>();
        emptyHint.add(getResources().getString(R.string.no_data));

        // First load: page 1 with loadType 0, which shows the progress dialog.
        requestCustomers(pageIndex, 0);
    }

    /**
     * Watches the search box and acts only when the box becomes empty while a name search is
     * active, going back to the unfiltered list.
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: after searching, the user deletes the last character. searchMode goes from
            // 1 to 0, and page 1 is reloaded without customer_name. Clearing the box without an
            // active search does nothing.
            if (TextUtils.isEmpty(s.toString())) {
                if (searchMode == 1) {
                    searchMode = 0;
                    pageIndex = 1;
                    idle = true;
                    requestCustomers(pageIndex,0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the filter screen. Its choiceFlag extra is read in onActivityResult under this
            // request code.
            case R.id.include_topbar_iv_choice:
                startActivityForResult(new Intent(mContext,AccountCustomerChoiceActivity.class),choiceRequestCode);
                break;
            case R.id.account_customer_title:
                // Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the
                // list jumps to its first row. A single tap only records its time.
                previousTitleClick = lastTitleClick;
                lastTitleClick = System.currentTimeMillis();
                // 判断连击单事件
                if (lastTitleClick - previousTitleClick < 300)
                    listView.setSelection(0);
                break;
            case R.id.account_customer_iv_sort:
                // The popup is placed just under the sort bar: if the bar's top is at y=300 on
                // screen and it is 80 px high, the popup is shown at y=380.
                int[] location = new int[2];
                sortLayout.getLocationOnScreen(location);
                sortPopup.showAtLocation(sortLayout, Gravity.NO_GRAVITY, 0, location[1] + sortLayout.getHeight());
                break;
            case R.id.popview_connection_sort_tv_bg:// 不排序
                sortPopup.dismiss();
                break;
            case R.id.popview_connection_sort_tv_time:
                sortPopup.dismiss();
                // Picking the current order only closes the popup. A new order moves the check
                // mark and colour to this item and reloads from page 1 with loadType 0.
                if (orderType != 1) {
                    orderType = 1;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext,R.color.task_done_time_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                    sortTimeText.setCompoundDrawables(null, null, checkedDrawable, null);// 设置选中标示
                    sortCompText.setCompoundDrawables(null,null,null,null);
                    pageIndex = 1;
                    requestCustomers(pageIndex,0);
                }
                break;
            case R.id.popview_connection_sort_tv_comp:
                sortPopup.dismiss();
                if (orderType != 2) {
                    orderType = 2;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext,R.color.task_done_time_color));
                    sortTimeText.setCompoundDrawables(null, null, null, null);
                    sortCompText.setCompoundDrawables(null, null, checkedDrawable, null);// 设置选中标示
                    pageIndex = 1;
                    requestCustomers(pageIndex,0);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // The watcher is attached only while resumed. onActivityResult runs before onResume, so
        // its setText("") happens while the watcher is detached.
        searchEdit.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        searchEdit.removeTextChangedListener(searchWatcher);
        super.onPause();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // Blank or whitespace-only queries start no search, but the search action is still
                // reported as handled.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchMode = 1;

                    pageIndex = 1;
                    // Clearing choiceFlag makes the search run over all customers and drop any
                    // department, employee or new-activity filter.
                    choiceFlag = 0;// 搜索时重置筛选条件
                    idle = true;
                    requestCustomers(pageIndex,0);
                }
                return true;
        }
        // Actions other than search return false, so the editor's default handling still applies
        // to them.
        return false;
    }

    /**
     * 停止页面加载
     */
    private void stopListLoading() {
        // Both the refresh and load-more indicators are stopped whichever pull started the
        // request, and the displayed refresh time is updated.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * For a failed load-more, the pageIndex that onLoadMore advanced is rolled back. Example: a
     * failed request for page 3 sets pageIndex back to 2, so the next pull asks for page 3 again.
     */
    private void onLoadFailed(int loadType) {
        if (loadType == 1)
            pageIndex--;
        showEmptyHint();
    }

    /**
     * 发送请求
     *
     * @param loadType 0加载数据1加载更多2下拉刷新
     */
    private void requestCustomers(final int currentPage,final int loadType) {
        // Nothing is sent without a network: onLoadFailed rolls the page back, the indicators are
        // stopped and a no-network toast is shown. idle is not changed on that path.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            idle = false;
            RequestParams params = new RequestParams();
            String searchStr = searchEdit.getText().toString().trim();
            // The name filter is sent only in search mode with a non-blank query, so text typed
            // but not submitted is ignored.
            if (searchMode == 1 && !TextUtils.isEmpty(searchStr))
                params.put("customer_name", searchStr);
            // choiceFlag sets the scope parameters. Flags 1 and 2 send only group_id or user_id
            // together with query_type 0. Flags 3 to 6 send scope -1/0 with query_type 3, 4, 1 and
            // 2 in that order. A value outside 0–6 sends no scope parameters.
            if (choiceFlag == 0) {// 全部
                params.put("user_id", "-1");
                params.put("group_id", "0");
                params.put("query_type", "0");
            } else if (choiceFlag == 1) {// 按部门
                params.put("group_id", choiceGroupId);
                params.put("query_type", "0");
            } else if (choiceFlag == 2) {// 按员工
                params.put("user_id", choiceUserId);
                params.put("query_type", "0");
            } else if (choiceFlag == 3) {// 新入金
                params.put("user_id", "-1");
                params.put("group_id", "0");
                params.put("query_type", "3");
            } else if (choiceFlag == 4) {// 新出金
                params.put("user_id", "-1");
                params.put("group_id", "0");
                params.put("query_type", "4");
            } else if (choiceFlag == 5) {// 新合同
                params.put("user_id", "-1");
                params.put("group_id", "0");
                params.put("query_type", "1");
            } else if (choiceFlag == 6) {// 新订单
                params.put("user_id", "-1");
                params.put("group_id", "0");
                params.put("query_type", "2");
            }
            params.put("order_type", String.valueOf(orderType));
            params.put("extend_info", "1,2");
            params.put("transfer_type", "1");
            params.put("currentPage",String.valueOf(currentPage));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec compat = new BrowserCompatSpec();
            // The persisted cookies are turned into request headers by BrowserCompatSpec and sent
            // along with the POST.
            List<Header> cookies = compat.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollFindTotalUrl, cookies, params,null, new JsonHttpResponseHandler(mContext){
                @Override
                public void onStart() {
                    // The blocking dialog is shown only for loadType 0; refresh and load-more rely
                    // on the list's own indicators.
                    if(loadType == 0)
                        AppUtils.showDialog(mProgressDialog,AccountCustomerActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<CustomerBean> list = JsonUtils.parsePaginationData(response,CustomerBean.class);
                            if(list.size() != 0){
                                // Load-more adds rows to the list the adapter already holds, so
                                // notifying is enough; totalPages and totalCount keep their values
                                // from the last replacing load.
                                if(loadType == 1){
                                    customers.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    pageIndex = currentPage;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    totalCount = JsonDataParser.getDataAmount(response);
                                    countText.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
                                    // The old list is emptied and then replaced by the parsed
                                    // list. The new list is given to the adapter and the adapter
                                    // is set on the list again, which also takes the list off the
                                    // empty hint.
                                    customers.clear();
                                    customers = list;
                                    adapter.setItems(customers);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty page during load-more only rolls back pageIndex. An
                                // empty result on other loads sets the count to 0, empties the
                                // list and shows the no-data hint.
                                if(loadType == 1)
                                    pageIndex--;
                                else{
                                    pageIndex = currentPage;
                                    totalCount = 0;
                                    countText.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
                                    customers.clear();
                                    showEmptyHint();
                                }
                            }
                        } else
                            onLoadFailed(loadType);
                    } else
                        onLoadFailed(loadType);
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    onLoadFailed(loadType);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    onLoadFailed(loadType);
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    // Runs after both success and failure: it stops the indicators, frees idle,
                    // hides the dialog and cancels any requests still pending for this context.
                    stopListLoading();
                    idle = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            onLoadFailed(loadType);
            stopListLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with pageIndex 2 and totalPages 3, page 3 is requested. With pageIndex 3, 4 is
        // greater than 3, so the no-more message is posted instead.
        if(idle) {
            if (pageIndex + 1 <= totalPages) {
                pageIndex++;
                requestCustomers(pageIndex, 1);
            } else {
                // Sending through the handler also stops the load-more indicator.
                noMoreHandler.sendEmptyMessage(noMoreResultCode);
            }
        }
    }

    @Override
    public void onRefresh() {
        if(idle) {
            // A refresh always asks for page 1 with loadType 2. On success it sets pageIndex back
            // to 1 and replaces the list, with no dialog.
            requestCustomers(1,2);
        }
    }

    private final int noMoreResultCode = 11;
    /**
     * A Handler made with no arguments binds to the looper of the thread that builds the activity.
     * It reacts only to noMoreResultCode, showing a toast and stopping the indicators.
     */
    private Handler noMoreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case noMoreResultCode:
                    ToastCompat.makeToast(mContext,R.string.no_more_data,Toast.LENGTH_SHORT).show();
                    stopListLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showEmptyHint(){
        // The hint replaces the adapter's items only when no customers are loaded. Otherwise a
        // failed reload leaves the rows already shown in place.
        if(customers.size() == 0){
            adapter.setItems(emptyHint);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is ignored and the rest are shifted down by one, so row 1 opens customers[0].
        // Taps while the empty hint is shown are also ignored.
        if (position <= 0 || customers.size() == 0)
            return;
        selectedIndex = position - 1;
        Intent intent = new Intent(mContext, AccountCustomerInfoActivity.class);
        intent.putExtra("customer_id", customers.get(selectedIndex).customer_id);
        intent.putExtra("customer_name",customers.get(selectedIndex).customer_name);
        startActivityForResult(intent, infoRequestCode);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not the result code. choiceData
        // is read only for flags 1 (department id) and 2 (employee id).
        if(requestCode == choiceRequestCode && data != null){
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            if(choiceFlag == 1){
                choiceGroupId = data.getStringExtra("choiceData");
            }else if(choiceFlag == 2){
                choiceUserId = data.getStringExtra("choiceData");
            }
            pageIndex = 1;
            // searchMode is cleared before the box is emptied, so even an attached watcher would
            // not start a second request.
            searchMode = 0;
            idle = true;
            searchEdit.setText("");
            requestCustomers(pageIndex,0);
            // The filter branch returns early, so super.onActivityResult is not called for it.
            return;
        }else if(requestCode == infoRequestCode && data != null){
            // When the detail screen reports a change, its surplus string is copied into the row
            // picked by the last onItemClick, and the list is redrawn.
            boolean isChange = data.getBooleanExtra("isChange", false);
            String surplus = data.getStringExtra("surplus");
            if(isChange){
                customers.get(selectedIndex).surplus_total = surplus;
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is passed to the parent activity, cast to AccountActivity, and this screen is not
     * finished. getParent() is non-null only when this activity is embedded in a parent.
     */
    @Override
    public void onBackPressed() {
        ((AccountActivity)getParent()).returnToHome();
    }
}
