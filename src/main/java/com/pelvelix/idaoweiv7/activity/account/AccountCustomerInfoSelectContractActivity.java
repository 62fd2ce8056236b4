/*
 * Lists one customer's contracts or orders, chosen by the "flag" extra, in a pull-to-refresh
 * XListView that loads ten rows a page. With flags 0 and 1, a tap returns the picked contract or
 * order id to the caller with result code 11 and closes the screen. With flags 2 and 3, a tap
 * opens the contract or order detail screen. loadData picks the URL and parameters from
 * contractType and fills either contracts or orders, and currentPage, totalPages and canLoad drive
 * paging in the same way in onLoadMore, onRefresh and the response callbacks. When the active list
 * is empty, the adapter is given a one-item hint list.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractBillingOutAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractPayRecordItemBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功能描述: 客户账款之----选择合同订单
 */
public class AccountCustomerInfoSelectContractActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private TextView titleView;
    private TextView backView;
    private XListView listView;
    private String customerId;
    /**
     * A single "no data" string that showEmptyState passes to the adapter in place of real rows.
     */
    private List<String> emptyHint = null;
    /**
     * Advanced before a load-more request, rolled back when that page fails or is empty, and set
     * back to 1 only by a successful refresh.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * False while a request is pending; onLoadMore and onRefresh ignore pulls until onFinish sets
     * it back.
     */
    private boolean canLoad = true;

    /**
     * Contracts are filled for flags 0 and 2, and orders for every other flag; the list that is
     * not in use stays empty.
     */
    private List<AccountBean> contracts;               //合同
    private List<AccountOrder> orders;                     //订单
    private ContractOrderAdapter adapter;               //列表适配器
    private int contractType;                           //列表页的类型：0-发票管理选择合同；1-发票管理选择订单；2-应收款选择合同；3-应收款选择订单

    /**
     * The message code onLoadMore posts to handler when the last page is already loaded.
     */
    private final int MSG_NO_MORE_DATA = 21;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_customer_info_select_contract;
    }

    @Override
    protected void initView() {
        //将状态栏设为自定义颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = (XListView) findView(R.id.account_customer_info_select_contract_listview);

        // A missing flag counts as 0, which selects contracts for an invoice. A value outside 0 to
        // 3 leaves the title unset and is treated as an order list.
        contractType = getIntent().getIntExtra("flag", 0);
        if (contractType == 0) {
            titleView.setText(R.string.choice_contract);
        } else if (contractType == 1) {
            titleView.setText(R.string.account_customer_invoice_select_order_title);
        } else if (contractType == 2) {
            titleView.setText(R.string.account_analyse_contract_wait);
        } else if (contractType == 3) {
            titleView.setText(R.string.account_analyse_order_wait);
        }

        customerId = getIntent().getStringExtra("customer_id");
        emptyHint = new ArrayList<>();
        emptyHint.add(mContext.getString(R.string.no_data));
        contracts = new ArrayList<>();
        orders = new ArrayList<>();
        // The adapter is given the list view and the flag, and it receives its items later through
        // setItems.
        adapter = new ContractOrderAdapter(mContext, listView, contractType);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Enables pull-up loading on the XListView; this class is the listener for both refresh
        // and load-more.
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        // The first page loads with the progress dialog (type 0).
        loadData(currentPage, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:                   //返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contractType == 0 || contractType == 2) {//合同
            // Positions are shifted by one: position 0 is ignored and position n maps to element
            // n-1. Example: tapping position 1 picks contracts.get(0). The size check keeps a tap
            // on the empty hint from indexing an empty list.
            if (position > 0 && contracts.size() != 0) {
                if (contractType == 0) {
                    Intent intent = new Intent(mContext, SalesContractBillingOutAddActivity.class);
                    intent.putExtra("type", contractType);
                    intent.putExtra("cs_id", contracts.get(position - 1).contract_id);
                    intent.putExtra("cs_name", contracts.get(position - 1).title);
                    // Sends the contract id and title back to the caller with result code 11. The
                    // Intent's target class only serves as a carrier for the extras.
                    setResult(11, intent);
                    finish();
                } else if (contractType == 2) {
                    Intent intent = new Intent(mContext, SalesContractInfoActivity.class);
                    ArrayList<SalesContractPayRecordItemBean> l = new ArrayList<>();
                    // Builds a minimal contract bean holding only the contract id and the customer
                    // id, so the info screen can be opened with flag 3.
                    SalesContractItemBean salesContractItemBean = new SalesContractItemBean("", "", "", contracts.get(position - 1).contract_id,
                            "", "", 0, 0, 1, 0, l);
                    CommonCustomerBean newCustomer = new CommonCustomerBean();
                    newCustomer.customer_id=contracts.get(position-1).customer.customer_id;
                    salesContractItemBean.setCustomer(newCustomer);
                    intent.putExtra("flag", 3);
                    intent.putExtra("bean", salesContractItemBean);
                    mContext.startActivity(intent);
                }
            }
        } else {//订单
            // Same one-position shift as for contracts.
            if (position > 0 && orders.size() != 0) {
                if (contractType == 1) {
                    Intent intent = new Intent(mContext, SalesContractBillingOutAddActivity.class);
                    intent.putExtra("type", contractType);
                    intent.putExtra("cs_id", orders.get(position - 1).order_id);
                    // Returns only the order id; no name is sent for orders.
                    setResult(11, intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, OrderInfoActivity.class);
                    // Opens the order with flag 8 when its user_id matches the stored user_id, and
                    // with flag 7 otherwise.
                    if (mSharedPreferencesHelper.getString("user_id").equals(orders.get(position - 1).user.user_id)) {
                        intent.putExtra("flag", 8);
                    } else {
                        intent.putExtra("flag", 7);
                    }
                    intent.putExtra("oid", orders.get(position - 1).order_id);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * xlistview加载更多
     */
    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 1 and totalPages 1, no request is sent and the
            // no-more-data toast shows.
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                loadData(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    /**
     * 刷新第一页数据
     */
    @Override
    public void onRefresh() {
        if (canLoad) {
            // Requests page 1 without changing currentPage; onSuccess resets it to 1 only when the
            // response is OK, so a failed refresh keeps the current page number.
            loadData(1, 2);
        }
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the list header with the current time after each load.
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        // Acts only when the list for the current flag is empty, so a failed load-more keeps the
        // rows already shown.
        if (contractType == 0 || contractType == 2) {
            if (contracts.size() == 0) {
                // The hint list goes through the same adapter and is re-bound so the single
                // no-data row appears.
                adapter.setItems(emptyHint);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (orders.size() == 0) {
                adapter.setItems(emptyHint);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载列表数据
     * @param page 页码
     * @param type 0 - dialog加载；  1 - 加载更多；  2 - 刷新
     */
    private void loadData(final int page, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks further pulls until onFinish resets the flag.
            canLoad = false;
            RequestParams params = new RequestParams();
            String url;
            // Contract lists (flags 0 and 2) use the contract URL, and flag 2 adds balance=1.
            // Order lists use the order URL and send stype=1 for flag 1 and balance=1 otherwise.
            if (contractType == 0 || contractType == 2) {//合同
                url = ApiUrls.siteBaseUrl + ApiUrls.contractListUrl;
                params.put("utype", "3,4");
                params.put("userid", "-1");
                params.put("sort", "1");
                if (contractType == 2) {
                    params.put("balance", "1");
                }
            } else {//订单
                url = ApiUrls.siteBaseUrl + ApiUrls.orderListUrl;
                if (contractType == 1) {
                    params.put("stype", "1");
                } else {
                    params.put("balance", "1");
                }
                params.put("desc", "1");
                params.put("userid", "-2");
                params.put("new", "1");
                params.put("sdetails", "3");
            }
            params.put("customerid", customerId);
            // This endpoint takes the page number as pageNo, with ten rows per page.
            params.put("pageNo", page + "");
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent cookie store are formatted into browser-style cookie
            // headers for the post.
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    handleLoadError(type);
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure: it stops the list animations, allows new
                    // pulls, closes the dialog and asks the client to cancel requests tied to this
                    // activity.
                    finishRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only the initial load shows the progress dialog.
                    if (type == 0) {
                        AppUtils.showDialog(mProgressDialog, AccountCustomerInfoSelectContractActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            if (type == 2) {
                                // A successful refresh moves paging back to page one.
                                currentPage = 1;
                            }
                            // Both lists start empty and only the one for the current flag is
                            // parsed, so one combined size check covers both.
                            List<AccountBean> contractRes = new ArrayList<>();
                            List<AccountOrder> orderRes = new ArrayList<>();
                            if (contractType == 0 || contractType == 2) {
                                contractRes = JsonUtils.parsePaginationData(response, AccountBean.class);
                            } else {
                                orderRes = JsonUtils.parsePaginationData(response, AccountOrder.class);
                            }
                            if (contractRes.size() == 0 && orderRes.size() == 0) {
                                //加载更多时没有取到数据，则当前页面减1,防止currentPage错位
                                if (type == 1) {
                                    // Undoes the increment from onLoadMore so the same page is
                                    // asked for next time. Example: page 4 is requested, comes
                                    // back empty, and currentPage returns to 3.
                                    currentPage -= 1;
                                } else {
                                    if (contractType == 0 || contractType == 2) {
                                        contracts.clear();
                                    } else {
                                        orders.clear();
                                    }
                                    showEmptyState();
                                }
                            } else {
                                if (type == 1) {
                                    if (contractType == 0 || contractType == 2) {
                                        contracts.addAll(contractRes);
                                    } else {
                                        orders.addAll((orderRes));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // totalPages changes only on first-page and refresh loads; a
                                    // load-more keeps the earlier count.
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    if (contractType == 0 || contractType == 2) {
                                        contracts.clear();
                                        // The old list is emptied and replaced by the parsed one,
                                        // which is given to the adapter and re-bound to the list
                                        // view.
                                        contracts = contractRes;
                                        adapter.setItems(contracts);
                                    } else {
                                        orders.clear();
                                        orders = orderRes;
                                        adapter.setItems(orders);
                                    }
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A non-OK result or a status other than 200 is handled like a network
                            // failure.
                            handleLoadError(type);
                        }
                    } else {
                        handleLoadError(type);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    handleLoadError(type);
                    super.onFailure(arg0, arg1);
                }
            });
        } else {
            // Without a network, a load-more page is rolled back, the animations stop and a toast
            // shows; no request is sent.
            handleLoadError(type);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //网络错误处理
    private void handleLoadError(int type) {
        // Rolls back the page that onLoadMore advanced before the failed request; other load types
        // leave currentPage alone.
        if (type == 1) {
            currentPage -= 1;
        }
        showEmptyState();
    }

    /**
     * Created with the activity, so its messages run on the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                // Stops the load-more animation that the pull started, since no request was made.
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };
}
