/*
 * Shows a paged list of expense entries fetched from the server and lets the user pick them,
 * keeping the selected ids, bill count and total money in step with the summary views below the
 * list. loadCosts posts one page request, and its callback either replaces the list (loadType 0 or
 * 2) or appends to it (loadType 1), with rollbackPage undoing a load-more page bump when a request
 * fails. Item clicks and the select-all row change selectedIds, billCount and totalMoney together,
 * then updateSelectAllState re-syncs the checkbox. In mode 0 the next button opens
 * PayoutAddActivity for a result, and its reply resets the selection and reloads page 1. In mode 1
 * the selection goes back to the caller through setResult(11).
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.note.CostListAdapter;
import com.pelvelix.idaoweiv7.activity.note.CostListItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 企信报销-选择费用
 */
public class PayoutSelectCostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private TextView backView;
    private TextView titleView;
    private LinearLayout selectAllLayout;
    private TextView descView;
    private TextView totalMoneyView;
    private TextView nextView;
    private CheckBox selectAllBox;
    private RelativeLayout titleLayout;

    // 模式(0代表添加报销，1代表修改报销)
    private int mode = 0;

    // 适配器
    private CostListAdapter adapter;

    // 费用列表数据
    private List<CostListItemBean> costs;
    /**
     * One-row placeholder list that the adapter shows when no costs are loaded.
     */
    private List<String> emptyData = null;

    // 已选费用id列表
    private ArrayList<String> selectedIds = null;

    // 能否发送请求
    private boolean canRequest = true;

    // 分页信息
    private int currentPage = 1;
    /**
     * Set only by replacing loads; onLoadMore compares currentPage + 1 against it.
     */
    private int totalPages = 1;

    // 票据总数
    private int billCount = 0;

    // 报销id
    private String masterId = "0";

    // 费用总金额
    private String totalMoney = "0.00";

    /**
     * Message code posted when load-more is asked for past the last known page.
     */
    private final int noMoreMsg = 11;
    private final int selectRequestCode = 12;
    /**
     * Set only in add mode (mode 0) and cleared in onDestroy.
     */
    public static PayoutSelectCostActivity instance = null;
    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 formats as "12.50" and 0.3 as
     * "0.30".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("##0.00");
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMsg) {
                ToastCompat.makeToast(mContext, R.string.no_more_cost, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_select_cost;
    }

    @Override
    protected void initView() {
        // 初始化通知栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // 初始化视图
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = (XListView) findView(R.id.payout_select_cost_listview);
        descView = (TextView) findView(R.id.payout_select_cost_tv_desc);
        totalMoneyView = (TextView) findView(R.id.payout_select_cost_tv_total_money);
        nextView = (TextView) findView(R.id.payout_select_cost_tv_next);
        selectAllBox = (CheckBox) findView(R.id.payout_select_cost_cb_all);
        selectAllLayout = (LinearLayout) findView(R.id.payout_select_cost_ll_all);
        titleLayout = (RelativeLayout) findView(R.id.payout_select_cost_title);

        titleView.setText(R.string.payout_select_cost_title);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));

        emptyData = new ArrayList<>();
        emptyData.add(getResources().getString(R.string.no_data));

        costs = new ArrayList<>();
        selectedIds = new ArrayList<>();
        adapter = new CostListAdapter(mContext, listView);
        adapter.setMode(1);

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        titleLayout.setOnClickListener(this);

        nextView.setOnClickListener(new ActivityClickListener(this));
        selectAllLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Flag 1 means edit and 0 (the default) means add; other values take neither branch.
        mode = getIntent().getIntExtra("flag", 0);
        // 如果是修改报销，从上一个界面获取初始的 已选费用id列表
        if(mode == 1){
            // In edit mode the previous screen supplies the selection, the master id sent with
            // every page request, the total and the bill count.
            selectedIds = getIntent().getStringArrayListExtra("select");
            masterId = getIntent().getStringExtra("master_id");
            totalMoney = getIntent().getStringExtra("total_money");
            billCount = getIntent().getIntExtra("bill_count",0);
        } else if(mode == 0) {
            instance = this;
        }

        // The initial load uses loadType 0, which shows the progress dialog and replaces the list.
        loadCosts(currentPage, 0);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // While canRequest is false a request is in flight, so refresh and load-more are ignored.
        if (canRequest) {
            // Refresh asks for page 1 with loadType 2, which replaces the list without a dialog
            // and resets currentPage on success.
            loadCosts(1, 2);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if (canRequest) {
            // currentPage is bumped before the request and rolled back on failure. Example:
            // currentPage 3 with totalPages 3 gives 4 > 3, so only the no-more message is sent.
            if (currentPage + 1 <= totalPages) {
                loadCosts(++currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreMsg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any reply to selectRequestCode that carries data resets the
        // selection.
        if (requestCode == selectRequestCode && data != null) {
            // 重置页码
            currentPage = 1;

            // 获取已选费用id列表
            selectedIds = data.getStringArrayListExtra("select");

            // 获取费用总金额和票据总数
            totalMoney = data.getStringExtra("total_money");
            // bill_count comes back as a string, matching how onClick sends it; a missing or
            // non-numeric value makes parseInt throw NumberFormatException.
            billCount = Integer.parseInt(data.getStringExtra("bill_count"));

            // A replacing load re-hands the new selectedIds to the adapter, so the rows redraw
            // against the returned selection.
            loadCosts(currentPage,0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private long lastClickTime;
    private long previousClickTime;

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Fixed at 0, so a double tap on the title always scrolls to the first row.
        int position = 0;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // 关闭界面
                finish();
                break;
            case R.id.payout_select_cost_tv_next:
                if (mode == 0) {
                    // 跳转添加报销界面
                    Intent intent = new Intent(mContext, PayoutAddActivity.class);
                    //传递费用id列表
                    intent.putStringArrayListExtra("select", selectedIds);
                    intent.putExtra("payout_sum", totalMoney);
                    // Sent as a string; onActivityResult parses it back.
                    intent.putExtra("bill_count", String.valueOf(billCount));
                    intent.putExtra("flag", 0);
                    startActivityForResult(intent, selectRequestCode);

                } else if (mode == 1) {
                    // 返回到报销修改界面
                    Intent intent = new Intent(mContext, PayoutDetailListActivity.class);
                    intent.putStringArrayListExtra("select", selectedIds);
                    setResult(11, intent);
                    finish();
                }
                break;
            case R.id.payout_select_cost_ll_all:
                if (costs.size() != 0) {
                    // The checkbox state decides the direction: when checked, every id is cleared
                    // and the totals go back to zero, including ids that are not in the loaded
                    // pages.
                    if (selectAllBox.isChecked()) {
                        // 清空已选中列表
                        selectedIds.clear();
                        // 初始化金额和票据总数
                        totalMoney = "0.00";
                        billCount = 0;
                        // 设置全选checkbox未选定
                        selectAllBox.setChecked(false);
                    } else {
                        int count = costs.size();
                        // 添加全部费用id到已选中列表
                        for (int i = 0; i < count; i++) {
                            // Already selected ids are skipped so their amounts are not counted
                            // twice. Example: billCount 2 and "10.00", then two unselected rows
                            // with 1 bill / 5.00 and 3 bills / 7.50 give 6 and "22.50". Only rows
                            // loaded so far are added.
                            if (!selectedIds.contains(costs.get(i).payout_id)) {
                                selectedIds.add(costs.get(i).payout_id);
                                billCount += Integer.parseInt(costs.get(i).bill_count);
                                totalMoney = AppUtils.addDecimal(totalMoney, costs.get(i).payout_sum_str, moneyFormat);
                            }
                        }
                        // 设置全选checkbox选定
                        selectAllBox.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Summary text is selected count + label + bill count + label.
                    descView.setText(selectedIds.size() + getString(R.string.payout_select_cost_cost_desc) + billCount + getString(R.string.payout_select_cost_invoince_desc));
                    totalMoneyView.setText(totalMoney);
                }
                break;
            case R.id.payout_select_cost_title:
                // 双击标题栏回到列表顶部
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if(lastClickTime - previousClickTime < 300) {
                    listView.setSelection(position);
                }
                break;
        }
    }

    /**
     * 选择费用
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one row ahead of the data, so position 0 is ignored and position
        // n maps to costs index n - 1.
        if (position > 0) {
            // Guards against clicks on the placeholder row, which is shown only while costs is
            // empty.
            if (costs.size() != 0) {
                int realPosition = position - 1;

                // 当前被点击的item对应的数据bean
                CostListItemBean bean = costs.get(realPosition);

                //对已选中列表进行处理
                if (selectedIds.contains(bean.payout_id)) {
                    //从已选中列表中删除点击的item
                    selectedIds.remove(bean.payout_id);
                    billCount -= Integer.parseInt(bean.bill_count);
                    totalMoney = AppUtils.subtractDecimal(totalMoney, bean.payout_sum_str, moneyFormat);
                } else {
                    // 添加点击的item到已选中列表
                    selectedIds.add(bean.payout_id);
                    billCount += Integer.parseInt(bean.bill_count);
                    totalMoney = AppUtils.addDecimal(totalMoney, bean.payout_sum_str, moneyFormat);
                }
                updateSelectAllState();
                adapter.notifyDataSetChanged();
                descView.setText(selectedIds.size() + mContext.getString(R.string.payout_select_cost_cost_desc) + billCount + mContext.getString(R.string.payout_select_cost_invoince_desc));
                totalMoneyView.setText(totalMoney);
            }
        }
    }

    /**
     * 结束刷新加载
     */
    private void finishLoading() {
        // 停止刷新和加载，设置刷新时间
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 全选/全不选按钮的选择判断
     */
    private void updateSelectAllState(){
        // Collects the loaded cost ids that are also selected; both branches find the same matches
        // and differ only in which list drives the outer loop.
        List<String> ld = new ArrayList<String>();
        if(selectedIds.size() >= costs.size()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                for (int j = 0; j < costs.size(); j++) {
                    if (selectedIds.get(i).equals(costs.get(j).payout_id)) {
                        ld.add(selectedIds.get(i));
                    }
                }
            }
        } else {
            for (int i = 0; i < costs.size(); i++) {
                for (int j = 0; j < selectedIds.size(); j++) {
                    if (costs.get(i).payout_id.equals(selectedIds.get(j))) {
                        ld.add(costs.get(i).payout_id);
                    }
                }
            }
        }

        // The box is checked only when the list is non-empty and every loaded cost is selected.
        // Example: 10 rows loaded and 12 ids selected, with all 10 rows among them, gives
        // ld.size() 10, so it is checked.
        if(ld.size() != 0) {
            if (costs.size() == ld.size()) {
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setChecked(false);
            }
        } else {
            selectAllBox.setChecked(false);
        }
    }

    private void showEmptyState() {
        // Does nothing when rows are loaded, so a failed refresh keeps the old list.
        if (costs.size() == 0) {
            adapter.setItems(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 翻页处理
     */
    private void rollbackPage(int loadType){
        // Only load-more (type 1) has already bumped currentPage, so only it needs the decrement.
        if(loadType == 1) {
            --currentPage;
        }
        showEmptyState();
    }

    /**
     * 加载费用列表
     *
     * @param page    页码
     * @param loadType 加载类型
     */
    private void loadCosts(final int page, final int loadType) {
        // With no network nothing is sent, so the page is rolled back and the loading animation is
        // stopped here instead of in onFinish.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Stays false until onFinish, which blocks a second refresh or load-more meanwhile.
            canRequest = false;
            // 请求参数
            RequestParams params = new RequestParams();
            params.put("currentPage", String.valueOf(page));
            // Page size is 10 rows.
            params.put("pageSize", "10");
            params.put("master_id", masterId);
            params.put("other_id", "0");
            params.put("backType", "2");
            params.put("mType", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid",
                    mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the stored model id.
            params.put("token",
                    mSharedPreferencesHelper.getString("token")
                            + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into one header value for this
            // request.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only the initial or post-result load (type 0) shows the blocking
                            // dialog; refresh and load-more rely on the list's own indicators.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog,
                                        PayoutSelectCostActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after success or failure, so it is where the list
                            // indicators stop and canRequest is reopened.
                            finishLoading();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(PayoutSelectCostActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // 判断访问是否成功
                            if (statusCode == 200) {
                                //判断请求结果是否成功
                                if (JsonDataParser.isResultOk(response)) {
                                    // 获取分页后的费用列表数据
                                    List<CostListItemBean> data = JsonUtils.parsePaginationData(response, CostListItemBean.class);
                                    if (data.size() != 0) {
                                        // 如果是加载更多或向上滑动
                                        if (loadType == 1) {
                                            // 添加分页后的数据到费用列表
                                            costs.addAll(data);
                                            // 通知适配器数据更新
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // 获取分页信息的总页面数
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            // A replacing load adopts the requested page and the
                                            // server's page count, then swaps in the new list and
                                            // re-binds the adapter with the current selection.
                                            currentPage = page;
                                            costs.clear();
                                            costs = data;
                                            // 分页加载初始化所有列表及数据
                                            adapter.setItems(costs);
                                            adapter.setSelectedIds(selectedIds);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();

                                            descView.setText(selectedIds.size() + PayoutSelectCostActivity.this.mContext.getString(R.string.payout_select_cost_cost_desc) + billCount + PayoutSelectCostActivity.this.mContext.getString(R.string.payout_select_cost_invoince_desc));
                                            totalMoneyView.setText(totalMoney);
                                        }
                                        // Runs after both appending and replacing, since either
                                        // can change whether every loaded row is selected.
                                        updateSelectAllState();
                                    } else {
                                        // 如果加载更多，当前页码-1
                                        if (loadType == 1)
                                            --currentPage;
                                        else {
                                            costs.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    // A result the server marks as not OK is handled like a failed
                                    // request.
                                    rollbackPage(loadType);
                                }
                            } else {
                                rollbackPage(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            rollbackPage(loadType);
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            rollbackPage(loadType);
                            super.onFailure(error, content);
                        }
                    });
        } else {
            rollbackPage(loadType);
            finishLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not outlive this screen.
        instance = null;
        super.onDestroy();
    }
}
