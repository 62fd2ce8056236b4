package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售目标-合同回款列表
 * choiceType: 0 未回款, 1 已回款, 2 计划回款; flag: 0 个人, 1 团队(带group_id)
 */
public class SalesTargetContractOutPayListActivity extends BaseActivity implements XListView.XListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private XListView mListView;//回款列表
    private PaymentListAdapter adapter;
    private List<PaymentPlanItem> payments = new ArrayList<>();
    private List<String> noDataList = new ArrayList<>();

    private int pageNo = 1;
    private int totalPages = 1;
    private int choiceType;
    private boolean canLoad = true;
    private String userId, groupId, startDate, endDate;

    private final int msgNoMoreData = 11;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgNoMoreData) {
                ToastCompat.makeToast(mContext, R.string.no_more_sales_contract, Toast.LENGTH_SHORT).show();
                stopLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_target_warning_contract_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        TextView backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        TextView titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        mListView = (XListView) findViewById(R.id.sales_target_warning_contract_list_listview);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        titleView.setText(R.string.sales_contract_info_payrecord);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        groupId = intent.getStringExtra("group_id");
        startDate = intent.getStringExtra("startdate");
        endDate = intent.getStringExtra("enddate");
        choiceType = intent.getIntExtra("choiceType", 0);
        noDataList.add(getString(R.string.no_data));
        // Team mode (flag 1) also shows the signer on each row.
        adapter = new PaymentListAdapter(mContext, mListView, intent.getIntExtra("flag", 0));
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        loadPayments(pageNo, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_topbar_tv_back) {
            finish();
        }
    }

    /**
     * 获取回款列表
     *
     * @param type 0:第一次加载 1:加载更多 2:下拉刷新
     */
    private void loadPayments(int pageNo, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("userid", userId);
            if (!TextUtils.isEmpty(groupId)) {
                params.put("groupid", groupId);
            }
            params.put("type", String.valueOf(choiceType));
            params.put("startdate", startDate);
            params.put("enddate", endDate);
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.paymentListPageUrl, cookieSpecBase.formatCookies(
                    new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    if (type == 0) {
                        AppUtils.showDialog(mProgressDialog, SalesTargetContractOutPayListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<PaymentPlanItem> list = JsonUtils.parsePaginationData(response, PaymentPlanItem.class);
                        if (list.size() != 0) {
                            if (type == 1) {
                                payments.addAll(list);
                            } else {
                                SalesTargetContractOutPayListActivity.this.pageNo = 1;
                                totalPages = JsonDataParser.getPageAmount(response);
                                payments = list;
                                adapter.setData(payments);
                                mListView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (type == 1) {
                            SalesTargetContractOutPayListActivity.this.pageNo--;
                        } else {
                            SalesTargetContractOutPayListActivity.this.pageNo = 1;
                            payments.clear();
                            showEmptyAdapter();
                        }
                    } else {
                        handleRequestFailure(type);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable t, JSONObject errorResponse) {
                    handleRequestFailure(type);
                    super.onFailure(t, errorResponse);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    handleRequestFailure(type);
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    stopLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            handleRequestFailure(type);
            stopLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleRequestFailure(int type) {
        if (type == 1) {
            pageNo--;
        } else if (type == 0) {
            payments.clear();
        }
        showEmptyAdapter();
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            loadPayments(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadPayments(pageNo, 1);
            } else {
                messageHandler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header; the no-data row opens nothing. The contract opens on its
        // pay record tab (flag 3).
        if (position > 0 && payments.size() != 0) {
            PaymentPlanItem item = payments.get(position - 1);
            SalesContractItemBean contract = new SalesContractItemBean();
            contract.contract_id = item.contract_id;
            contract.title = item.contract.title;
            contract.customer.customer_id = item.contract.customer.customer_id;
            contract.customer.customer_name = item.contract.customer.customer_name;
            Intent intent = new Intent(mContext, SalesContractInfoActivity.class);
            intent.putExtra("bean", contract);
            intent.putExtra("position", position - 1);
            intent.putExtra("flag", 3);
            startActivity(intent);
        }
    }

    private void stopLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyAdapter() {
        if (payments.size() == 0) {
            adapter.setData(noDataList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
