/*
 * Shows a paged list of income and expense records and lets the user open one, create a new income
 * or expense entry, filter the list, and mark unread records read. The filter state lives in
 * choiceFlag, filterType, startTime, endTime, choiceData and choiceName. requestDetails turns that
 * state into post parameters. Returning from the filter, add or detail screen resets pageIndex to
 * 1 and reloads. The first load, pull-to-refresh and load-more all go through requestDetails and
 * are told apart by its flag (0 full reload with dialog, 1 append next page, 2 refresh), while
 * canLoad blocks a new gesture load until the current one finishes. Empty or failed results fall
 * back to a single tip row via showEmptyState.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 财务管理
 * 资金明细
 */
public class AccountDetailActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener{

    // 控件
    @BindView(R.id.account_detail_top_tv_clear_unread) TextView tvClear;
    @BindView(R.id.detail_list_tv_title) TextView tvTitle;
    @BindView(R.id.detail_list_iv_add) ImageView ivAdd;
    @BindView(R.id.detail_list_iv_choice) ImageView ivChoice;
    @BindView(R.id.account_detail_tv_top) TextView tvTop;
    @BindView(R.id.account_list_listview) XListView mListView;

    // 新建收入/支出
    private PopupWindow popupWindow;
    // 新建PopupWindow
    private View popupView;
    /**
     * The transparent background, the income entry and the expense entry inside the add popup, all
     * routed to onClick.
     */
    private TextView popupBgView, popupIncomeView, popupOutView;

    // 控件数据
    private CustomerDetailAdapter detailAdapter;
    /**
     * Row data for the adapter; list position p maps to index p - 1 here, because onItemClick
     * skips position 0.
     */
    private List<AccountCustomerInfoDetailItemBean> detailItems = new ArrayList<>();
    /**
     * Holds the single no_data string shown as the only row when no records match; it is filled in
     * initData.
     */
    private List<String> emptyTips = new ArrayList<>(); // 空数据默认提示语

    /**
     * lastClickTime and previousClickTime hold the two most recent title taps and are compared to
     * detect a double tap.
     */
    private long lastClickTime; // 点击“资金明细”标题
    private long previousClickTime;

    // 请求数据
    private int detailMode = 0; // 0 全部明细，1 特定收入支出明细
    private int choiceFlag = 0;// 0 全部收支,1 指定范围,2 未读收入,3 未读支出,4 收入范围,5 支出范围
    private int filterType;// 类型：0 -- 全部 1 收入 2 支出
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String choiceData;// 选择类型id
    private String choiceName;// 选择类型名称

    // 列表数据
    private int pageIndex = 1;// 默认第一页
    /**
     * Updated only by successful non-append loads, from the page count in the reply.
     */
    private int totalPages = 1;// 默认总页数
    /**
     * Set to false while requestDetails has a request running and back to true in onFinish;
     * onRefresh and onLoadMore do nothing while it is false.
     */
    private boolean canLoad = true;

    /**
     * Handler message id used when load-more runs past totalPages.
     */
    private final int NO_MORE_DATA_MSG = 11;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide how
     * to reload.
     */
    private final int REQUEST_CHOICE = 12;
    private final int REQUEST_ADD = 13;
    private final int REQUEST_DETAIL = 14;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_detail;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        // Binding must happen first, because the @BindView fields used below are null until then.
        ButterKnife.bind(this); // ButterKnife
        // 获取PopupWindow布局
        popupView = getLayoutInflater().inflate(R.layout.popview_account_detail_add, null);
        popupBgView = (TextView) popupView.findViewById(R.id.popview_account_detail_add_tv_bg);
        popupIncomeView = (TextView) popupView.findViewById(R.id.popview_account_detail_add_tv_income);
        popupOutView = (TextView) popupView.findViewById(R.id.popview_account_detail_add_tv_out);
        // 设置PopupWindow的View
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        popupWindow.setOutsideTouchable(true);
        // Clipping is off so the full-screen-height window is not clamped to the screen bounds.
        popupWindow.setClippingEnabled(false);

        // 设置XListView
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this)); // listview点击事件
        popupBgView.setOnClickListener(new ActivityClickListener(this)); // popbg点击事件
        popupIncomeView.setOnClickListener(new ActivityClickListener(this)); // 新建收入点击事件
        popupOutView.setOnClickListener(new ActivityClickListener(this)); // 新建支出点击事件

        // 创建适配器
        detailAdapter = new CustomerDetailAdapter(mContext, mListView);
    }

    @Override
    protected void initData() {
        // 空数据时返回默认样式数据
        emptyTips.add(getResources().getString(R.string.no_data));

        // 获取数据
        Intent intent = getIntent();
        // Any non-zero flag means the caller also supplied type, startTime and endTime, so the
        // screen starts in the range filter mode (choiceFlag 1).
        detailMode = intent.getIntExtra("flag", 0);
        if (detailMode == 0) { // 全部明细
            tvTop.setText(R.string.account_all_detail); // "全部明细"
        } else { // 特定收入支出明细
            choiceFlag = 1; // 选择状态为筛选范围
            // The header shows a count of 0 until the first reply fills in the real count.
            tvTop.setText(mContext.getString(R.string.account_specified_range) + "0" + mContext.getString(R.string.account_choice_unit)); // "指定范围 0 笔"
            filterType = intent.getIntExtra("type",0);// 类型：0 -- 全部 1 收入 2 支出
            startTime = intent.getStringExtra("startTime");;// 开始时间
            endTime = intent.getStringExtra("endTime");;// 结束时间
        }

        // 请求数据
        requestDetails(pageIndex, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dim background only closes the popup.
            case R.id.popview_account_detail_add_tv_bg:
                popupWindow.dismiss();
                break;
            case R.id.popview_account_detail_add_tv_income: // 新建收入
                popupWindow.dismiss();
                Intent incomeIntent = new Intent(mContext, AccountCustomerIncomeAddActivity.class);
                // The add screen takes flag 0 for income and 1 for expense; its result comes back
                // under REQUEST_ADD.
                incomeIntent.putExtra("flag", 0);
                startActivityForResult(incomeIntent, REQUEST_ADD);
                break;
            case R.id.popview_account_detail_add_tv_out: // 新建支出
                popupWindow.dismiss();
                Intent outIntent = new Intent(mContext, AccountCustomerIncomeAddActivity.class);
                outIntent.putExtra("flag", 1);
                startActivityForResult(outIntent, REQUEST_ADD);
                break;
        }
    }

    // 列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 进入详情页面
        if (position > 0 && detailItems.size() != 0) {
            Intent intent = new Intent(mContext, AccountCustomerInfoDetailInfoActivity.class);
            intent.putExtra("log_id", detailItems.get(position - 1).log_id);
            // Records with type 1 open the detail page with flag 0, and all other types with flag
            // 1.
            if (detailItems.get(position - 1).type == 1) {
                intent.putExtra("flag", 0);
            } else {
                intent.putExtra("flag", 1);
            }
            intent.putExtra("item_id", detailItems.get(position - 1).item_id);
            // Marks the row read locally so it redraws at once, without a reload.
            detailItems.get(position - 1).isread = 1;
            detailAdapter.notifyDataSetChanged();
            startActivityForResult(intent, REQUEST_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent, for any of these codes, falls through to the super call.
        if (requestCode == REQUEST_DETAIL && data != null) { // 返回详情页
            boolean isChange = data.getBooleanExtra("isChange", false);// 返回是否改变详情的标记
            if (isChange) { // 详情变化时重新请求数据
                pageIndex = 1;
                requestDetails(pageIndex, 0);
            }
        } else if (requestCode == REQUEST_ADD && data != null) { // 返回添加页面
            boolean ispost = data.getBooleanExtra("ispost", false);// 返回添加标记
            // A successful add clears every filter back to all records (choiceFlag 0) and reloads
            // from page 1.
            if (ispost) { // 若添加成功，回到全部收支状态
                choiceFlag = 0;
                filterType = 0;
                startTime = "";
                endTime = "";
                choiceData = "";
                tvClear.setVisibility(View.GONE);
                pageIndex = 1;
                // 请求数据
                requestDetails(pageIndex, 0);
            }
        } else if (requestCode == REQUEST_CHOICE && data != null) { // 返回选择页面
            // All filters are cleared first, and each case then sets only the fields its mode
            // uses; the mark-read button is shown only for the unread modes 2 and 3.
            choiceFlag = data.getIntExtra("choiceFlag", 0);// 获取选择状态
            tvClear.setVisibility(View.GONE);
            filterType = 0;
            startTime = "";
            endTime = "";
            choiceData = "";
            switch (choiceFlag) { // 根据选择状态进行相应数据的获取
                case 0: // 全部收支
                    break;
                case 1: // 筛选特定数据
                    filterType = data.getIntExtra("type", 0);
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    break;
                case 2: // 未读收入
                case 3: // 未读支出
                    tvClear.setVisibility(View.VISIBLE);
                    // Unread income (2) maps to type 1 and unread expense (3) maps to type 2.
                    if (choiceFlag == 2) { // 收入
                        filterType = 1;
                    } else { // 支出
                        filterType = 2;
                    }
                    break;
                case 4: // 收入范围
                case 5: // 支出范围
                    choiceData = data.getStringExtra("choiceData"); // 收入（或支出）范围
                    choiceName = data.getStringExtra("choiceName"); // 收入（或支出）范围名
                    // Mode 4 maps to type 1 and mode 5 to type 2; choiceName is the header text
                    // for both.
                    if (choiceFlag == 4) {
                        filterType = 1; // 收入
                    } else {
                        filterType = 2; // 支出
                    }
                    break;
            }
            // Reloads from page 1 for any returned mode; a value outside 0–5 leaves all filters
            // cleared.
            pageIndex = 1;
            // 请求数据
            requestDetails(pageIndex, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 顶部控件点击事件
    @OnClick({R.id.account_detail_top_tv_clear_unread, R.id.detail_list_tv_title, R.id.detail_list_iv_add, R.id.detail_list_iv_choice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.account_detail_top_tv_clear_unread: // 标注已读
                requestClearUnread();
                break;
            case R.id.detail_list_tv_title: // 双击“资金明细”回到顶部
                // Two taps are a double tap when under 300 ms apart. For example, taps at 1000 ms
                // and 1250 ms differ by 250, so the list jumps to the top; the first tap is
                // measured against the initial 0 and never qualifies.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Double click
                if (lastClickTime - previousClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.detail_list_iv_add: // 新建收入或支出
                int[] location = new int[2];
                ivAdd.getLocationOnScreen(location);
                // The popup opens at the left edge (x 0), with its top at the icon's screen y plus
                // the icon's height, so it sits just below the icon.
                popupWindow.showAtLocation(ivAdd, Gravity.NO_GRAVITY, 0, location[1] + ivAdd.getHeight());
                break;
            case R.id.detail_list_iv_choice: // 选择数据类型进行筛选
                // The filter screen gets no extras; its choice returns under REQUEST_CHOICE.
                Intent intent = new Intent(mContext, AccountDetailChoiceActivity.class);
                startActivityForResult(intent, REQUEST_CHOICE);
                break;
        }
    }

    // 标注已读
    private void requestClearUnread() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();

            // Builds the "cond" value as "51" followed by ",1" when choiceFlag is 2 and ",2"
            // otherwise, giving "51,1" or "51,2".
            StringBuilder stringBuilder = new StringBuilder();
            // 固定参数
            stringBuilder.append(String.valueOf(51));
            // 根据类型来
            if (choiceFlag == 2) {
                stringBuilder.append(",1");
            } else {
                stringBuilder.append(",2");
            }

            params.put("cond", stringBuilder.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl,
                    cookieSpecBase.formatCookies(
                            new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AccountDetailActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown whether or not the result is OK.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On an OK result every loaded row is marked read locally
                                    // instead of reloading.
                                    for (int i = 0; i < detailItems.size(); i++) {
                                        detailItems.get(i).isread = 1;
                                        detailAdapter.notifyDataSetChanged();
                                    }
                                    detailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-200 status shows the generic data_fail toast.
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NO_MORE_DATA_MSG) {// 没有更多数据
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                refreshListView();
            }
            super.handleMessage(msg);
        }

    };

    // 下拉刷新
    @Override
    public void onRefresh() {
        // A refresh always asks for page 1 with flag 2; pageIndex is reset to 1 only after an OK
        // reply.
        if (canLoad) {
            requestDetails(1, 2);
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        if (canLoad) {//是否在加载中，若加载中，不允许第二次加载
            // For example, with pageIndex 2 and totalPages 3 it requests page 3; at page 3 of 3 it
            // posts NO_MORE_DATA_MSG instead, which shows a toast and stops the indicators.
            if (pageIndex + 1 <= totalPages) {
                pageIndex += 1;
                requestDetails(pageIndex, 1);
            } else { // 没有更多数据
                handler.sendEmptyMessage(NO_MORE_DATA_MSG);
            }
        }
    }

    /**
     * Stops both the refresh and the load-more indicators and stamps the current hour and minute
     * as the refresh time.
     */
    private void refreshListView() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getTimeHourMinute());
    }

    // 空数据
    private void showEmptyState() {
        // Acts only when no records are loaded; the header shows a count of 0 for modes 1–3, the
        // plain title for mode 0, or choiceName for modes 4 and 5, and the adapter is switched to
        // the single tip row.
        if (detailItems.size() == 0) {
            switch (choiceFlag) {
                case 0: // 全部收支
                    tvTop.setText(R.string.account_all_detail);
                    break;
                case 1: // 指定范围
                    tvTop.setText(mContext.getString(R.string.account_specified_range)
                            + "0 "
                            + mContext.getString(R.string.account_choice_unit));
                    break;
                case 2: // 新增收入
                    tvTop.setText(mContext.getString(R.string.account_new_income)
                            + "0 "
                            + mContext.getString(R.string.account_choice_unit));
                    break;
                case 3: // 新增支出
                    tvTop.setText(mContext.getString(R.string.account_new_out)
                            + "0 "
                            + mContext.getString(R.string.account_choice_unit));
                    break;
                case 4: // 收入范围
                case 5: // 支出范围
                    tvTop.setText(choiceName);
                    break;
            }
            detailAdapter.setItems(emptyTips);
            mListView.setAdapter(detailAdapter);
            detailAdapter.notifyDataSetChanged();
        }
    }

    // 请求失败页面显示逻辑
    private void handleLoadFailure(int flag) {
        // A failed load-more lowers pageIndex again, so the next load-more retries the same page.
        if (flag == 1) {
            pageIndex--;
        }
        // showEmptyState changes nothing while records are loaded, so a failed refresh or
        // load-more leaves the rows already shown.
        showEmptyState();
    }

    // 请求数据
    private void requestDetails(final int current, final int flag) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared only when a request is actually sent, so the no-network branch leaves
            // canLoad true.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("type", String.valueOf(filterType));// 类型：0 -- 全部 1 收入 2 支出
            params.put("start_date", startTime);// 开始时间
            params.put("end_date", endTime);// 结束时间
            // item_id_str is sent only for the range modes that set choiceData, and is_read=0 is
            // sent only for the unread modes 2 and 3.
            if (!TextUtils.isEmpty(choiceData)) {
                params.put("item_id_str", choiceData);// 选择的收入或支出的ID
            }
            if (choiceFlag == 2 || choiceFlag == 3) {
                params.put("is_read", "0"); // 只取未读
            }
            params.put("order_type", "1");
            params.put("transfer_type", "1");
            params.put("extend_info", "1,2,3,7");
            params.put("detail_source", "2");
            // Pages hold 10 records; currentPage is the page number passed in, not always
            // pageIndex.
            params.put("currentPage", String.valueOf(current));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only a full reload (flag 0) shows the progress dialog; refresh and
                            // load-more do not.
                            if (flag == 0) {
                                AppUtils.showDialog(mProgressDialog, AccountDetailActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so the indicators stop and
                            // canLoad is restored in either case.
                            refreshListView();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<AccountCustomerInfoDetailItemBean> items = JsonUtils.parsePaginationData(response, AccountCustomerInfoDetailItemBean.class);
                                    // A successful refresh resets paging to page 1 before its
                                    // items replace the list.
                                    if (flag == 2) {
                                        pageIndex = 1;
                                    }
                                    if (items.size() != 0) {
                                        // Load-more appends the page; every other mode replaces
                                        // the list, updates totalPages and rewrites the header
                                        // with the record count from the reply.
                                        if (flag == 1) {
                                            detailItems.addAll(items);
                                            detailAdapter.notifyDataSetChanged();
                                        } else {
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            switch (choiceFlag) {
                                                case 0: // 全部收支
                                                    tvTop.setText(R.string.account_all_detail);
                                                    break;
                                                case 1: // 指定范围
                                                    tvTop.setText(mContext.getString(R.string.account_specified_range)
                                                            + JsonDataParser.getDataAmount(response)
                                                            + " "
                                                            + mContext.getString(R.string.account_choice_unit));
                                                    break;
                                                case 2: // 新增收入
                                                    tvTop.setText(mContext.getString(R.string.account_new_income)
                                                            + JsonDataParser.getDataAmount(response)
                                                            + " "
                                                            + mContext.getString(R.string.account_choice_unit));
                                                    break;
                                                case 3: // 新增支出
                                                    tvTop.setText(mContext.getString(R.string.account_new_out)
                                                            + JsonDataParser.getDataAmount(response)
                                                            + " "
                                                            + mContext.getString(R.string.account_choice_unit));
                                                    break;
                                                case 4: // 收入范围
                                                case 5: // 支出范围
                                                    tvTop.setText(choiceName);
                                                    break;
                                            }
                                            detailItems.clear();
                                            // The list is replaced by the reply's list object, and
                                            // the adapter is pointed at the new list.
                                            detailItems = items;
                                            detailAdapter.setItems(detailItems);
                                            mListView.setAdapter(detailAdapter);
                                            detailAdapter.notifyDataSetChanged();
                                        }
                                    } else { //没有更多数据
                                        // An empty page during load-more only lowers pageIndex
                                        // again; an empty reload or refresh clears the rows and
                                        // shows the tip row.
                                        if (flag == 1) {
                                            pageIndex--;
                                        } else {// 没有此类数据
                                            detailItems.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    // Both a non-OK result and a non-200 status take the same path
                                    // as a network failure.
                                    handleLoadFailure(flag);
                                }
                            } else {
                                handleLoadFailure(flag);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            // Both failure callbacks roll back paging and, if no records are
                            // loaded, show the empty state.
                            handleLoadFailure(flag);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            handleLoadFailure(flag);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else { // 无网络
            // No request is sent here, so no onFinish will run; refreshListView is called directly
            // to stop any pull indicator.
            handleLoadFailure(flag);
            refreshListView();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
