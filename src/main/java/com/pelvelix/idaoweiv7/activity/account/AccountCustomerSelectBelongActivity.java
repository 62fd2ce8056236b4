/*
 * Shows the people linked to one customer, fetched from the server, and hands the tapped one back
 * to the screen that opened this one. initView reads the "flag" and "customer_id" extras and wires
 * the back button and row clicks. initData then calls requestBelongList, which posts the customer
 * id with type "1" when flag is 0 and "2" otherwise. A successful, non-empty reply fills the
 * adapter. onItemClick reads the tapped entry from belongCustomers, returns its user_id, name and
 * group name under result code 11, and finishes.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 新建客户收入/支出 - 选择回款人/支出受益人页面
 */
public class AccountCustomerSelectBelongActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView titleView, backView;

    private String customerId;// 获取客户回款人、支出受益人
    private int flagType; // 0 回款人，其他 支出受益人

    private SelectStatusAdapter adapter;
    /**
     * Starts empty and is replaced by the parsed reply; onItemClick reads it at the same position
     * the adapter shows, so it must stay the list the adapter was given.
     */
    private List<MemberBean> belongCustomers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_select_receiver_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = getListView();

        titleView.setText(R.string.account_customer_income_add_belonger_text);

        Intent intent = getIntent();
        // A caller that passes no "flag" gets 0, which requests type "1" in requestBelongList.
        flagType = intent.getIntExtra("flag", 0);// flag标记类型
        customerId = intent.getStringExtra("customer_id"); // 客户id

        adapter = new SelectStatusAdapter(mContext);
        belongCustomers = new ArrayList<>();

        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this)); // 点击返回
        listView.setOnItemClickListener(new ItemClickListener(this)); // 点击列表项
    }

    @Override
    protected void initData() {
        requestBelongList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
        }
    }

    // 点击列表项
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Intent intent = new Intent(mContext, AccountCustomerIncomeAddActivity.class);
        intent.putExtra("user_id", belongCustomers.get(position).user_id);
        intent.putExtra("name", belongCustomers.get(position).name);
        intent.putExtra("group_name", belongCustomers.get(position).groupsname);
        // setResult delivers this Intent with its extras to the activity that started this one, so
        // the caller must check for code 11; the class set on the Intent launches nothing.
        setResult(11, intent);
        finish();
    }


    // 获取客户回款人、支出受益人列表
    private void requestBelongList() {
        // With no network only a toast appears and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);

            if (flagType == 0) {
                params.put("type", "1");// 类型 1 回款人，2 支出受益人
            } else {
                params.put("type", "2");// 类型 1 回款人，2 支出受益人
            }
            params.put("transfer_type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved in the persistent store are formatted in browser-compatible form and
            // sent along with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollQueryOwnersUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
                    null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AccountCustomerSelectBelongActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Once a reply or failure has been handled, every request still tied
                            // to mContext is cancelled.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The reply replaces the list rather than adding to it; an
                                    // empty array leaves the adapter unset, so nothing is shown.
                                    belongCustomers = JsonUtils.parseDataArray(response, MemberBean.class);
                                    if (belongCustomers.size() != 0) {
                                        adapter.setItems(belongCustomers);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
