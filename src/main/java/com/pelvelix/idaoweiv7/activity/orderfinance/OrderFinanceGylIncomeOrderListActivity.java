/*
 * Shows a month-to-date list of dated income amounts, fetched as table rows from the report
 * endpoint, with their total above the list. initView sets the default range and creates the
 * adapter, and initData then calls loadOrders. The date picker opened from the top bar returns a
 * new range to onActivityResult, which reloads. loadOrders fills incomeOrders, which the adapter
 * shares by reference, so positions in onItemClick match the rows shown.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListChoiceActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 进销存分销订单统计支出收款收货订单明细列表
 */
public class OrderFinanceGylIncomeOrderListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;

    @BindView(R.id.order_finance_gyl_income_order_list_tv_choice)//时间选择
    TextView tvChoice;

    @BindView(R.id.order_finance_gyl_income_order_list_tv_sum)//总计
    TextView tvSum;

    private ListView listView;

    /**
     * Rows of date and amount strings after cleanup in loadOrders; the adapter is given this same
     * list object, so clearing it here also empties what the adapter reads.
     */
    private List<List<String>> incomeOrders = new ArrayList<>();//收货订单

    private OrderFinanceGylIncomeOrderListAdapter adapter;

    private String startDate;
    private String endDate;

    /**
     * Request code for the date picker; onActivityResult compares against the literal 12, so both
     * must change together.
     */
    private final int requestCode = 12;

    // 双击标题栏回到列表顶部
    private long previousClickTime; //上次点击时间
    /**
     * Together with previousClickTime, these are the times in ms of the last two title taps; both
     * start at 0, so the very first tap never counts as a double tap.
     */
    private long lastClickTime; //当前点击时间
    @BindView(R.id.order_finance_gyl_income_order_list_title)
    RelativeLayout relTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_gyl_income_order_list;
    }

    /**
     * Triggers the first request; it sends startDate and endDate, which only initView sets.
     */
    @Override
    protected void initData() {
        loadOrders();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        listView = getListView();
        //动态设置界面显示内容
        tvBack.setVisibility(View.VISIBLE);
        ivChoice.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_income_list);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));


        // The default range runs from day 01 of the current year-month to today.
        startDate=AppUtils.getYearMonth()+"-01";
        endDate=AppUtils.getToday();

        tvChoice.setText(startDate+" ~ "+endDate);// 初始化日期选择时间

        // The total stays blank until a successful response fills it, so a failed load shows no
        // old figure.
        tvSum.setText("");

        // The adapter is attached to the list only after a successful load has called setOrders,
        // because getCount reads the list without a null check.
        adapter = new OrderFinanceGylIncomeOrderListAdapter(mContext);

        listView.setOnItemClickListener(new ItemClickListener(this));
        relTitle.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data for the picker's request code is taken, whatever the result
        // code; it replaces the range, clears the total and reloads.
        if (requestCode == 12 && data != null) {
            //选择统计时间后
            startDate=data.getStringExtra("startTime");
            endDate=data.getStringExtra("endTime");
            tvChoice.setText(startDate+" ~ "+endDate);// 初始化日期选择时间

            tvSum.setText("");

            //刷新列表页面
            loadOrders();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //执行跳转
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_choice:
                //跳转时间筛选
                Intent intentChoice = new Intent(mContext, PlaceOrderListChoiceActivity.class);
                // The range comes back in the startTime and endTime extras read by
                // onActivityResult.
                intentChoice.putExtra("flag", 5);
                startActivityForResult(intentChoice, requestCode);
                break;
            case R.id.order_finance_gyl_income_order_list_title:
                previousClickTime = lastClickTime;// 最近一次单击事件赋值给上次单击事件
                lastClickTime = System.currentTimeMillis();// 获取当前单击事件
                // Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the
                // list jumps to position 0; taps 400 ms apart do nothing.
                if ((lastClickTime - previousClickTime) < 300) {// 双击操作
                    listView.setSelection(0);
                }
                break;
        }
    }

    //执行跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, OrderFinancePayOutListActivity.class);
        intent.putExtra("flag", 1);
        // Column 0 of the tapped row is its date; because incomeOrders was reversed before
        // display, position indexes the order the user sees.
        intent.putExtra("date", incomeOrders.get(position).get(0));
        mContext.startActivity(intent);
    }

    //加载列表数据
    private void loadOrders() {
        // Without a network it only shows a toast and keeps the current list. Otherwise it posts
        // the range and session values, then rebuilds the list from the table response.
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            params.put("uid", "-2");
            params.put("type", "1");
            params.put("cond", "3");
            params.put("gid", "0");
            params.put("sdate", startDate);
            params.put("edate", endDate);
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // token is the stored token with the stored modelid appended directly, with no
            // separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into header form by the browser-compatible spec and
            // sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.webOrderReportUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,OrderFinanceGylIncomeOrderListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<List<String>> items_json = JsonDataParser.parseTableData(response);

                            // Old rows are cleared only after a parsed OK result, so a non-OK
                            // response keeps the previous list on screen.
                            incomeOrders.clear();
                            // 0:收货日期 1：收货金额
                            double orderSum = 0.00;
                            if (items_json.size() > 1) {
                                // Row 0 of the table is a header and is skipped; with one row or
                                // fewer, nothing is added and the total stays 0.
                                for (int i = 1; i < items_json.size(); i++) {// 第一个是title
                                    List<String> itemJson = items_json.get(i);
                                    String amountString = itemJson.get(1);
                                    // An amount containing ;;;; keeps only its last segment, so
                                    // "x;;;;12.50" becomes "12.50".
                                    if (!TextUtils.isEmpty(amountString) && amountString.contains(";;;;")) {
                                        amountString = amountString.split(";;;;")[amountString.split(";;;;").length - 1];
                                    }
                                    // Empty amounts count as 0.00 so that parseDouble gets a
                                    // number; other non-numeric text would make it throw.
                                    if (TextUtils.isEmpty(amountString)) {
                                        amountString = "0.00";
                                    }
                                    orderSum += Double.parseDouble(amountString);
                                    // The cleaned amount is written back into the row, so the list
                                    // shows the value that was summed. For example, amounts 100.5
                                    // and "a;;;;20" give a total of 120.5.
                                    itemJson.set(1, amountString);
                                    incomeOrders.add(itemJson);
                                }
                            }
                            // 反转为倒序显示
                            Collections.reverse(incomeOrders);
                            // The reverse just above makes the last received row appear first.
                            tvSum.setText(mContext.getString(R.string.cost_add_tv_money_text) + AppUtils.formatDecimal(String.valueOf(orderSum)));
                            adapter.setOrders(incomeOrders);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {

                    // Whether the call succeeded or failed, the dialog is dismissed and requests
                    // for this context are cancelled.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

}
