/*
 * Lists the orders offered for automatic allotment and lets the user confirm all of them at once.
 * initData loads the whole list in one POST and shows it, or shows the empty view when none come
 * back. The confirm button joins the allot_id of every loaded item and posts them. Both requests
 * send the productid, the token joined with modelid, and the stored cookies, and show the progress
 * dialog from start to finish. A successful submit returns result 11 with isPost set to true and
 * closes the screen.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderDistributionAutoDistributionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.order_distribution_auto_post_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.order_distribution_auto_post_empty)
    TextView tvEmpty;

    /**
     * Holds the last loaded list; it starts empty, so confirm does nothing until a load returns
     * rows.
     */
    private List<OrderDistributionListItemBean> items = new ArrayList<>();
    private OrderDistributionAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_distribution_auto_post;
    }

    /**
     * Uses the views bound in initView, so initView has to run first.
     */
    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.order_distribution_post);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is attached to the RecyclerView only when a non-empty list arrives.
        adapter = new OrderDistributionAdapter(context);
        loadAutoDistributionList();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: finish(); break;
            case R.id.include_topbar_tv_right_button: {
                // Joins the ids with commas and no trailing comma, e.g. allot_id 12, 15 and 20
                // give "12,15,20"; an empty list sends nothing.
                if (items.size() != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < items.size(); i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(items.get(i).allot_id);
                    }
                    submitAllotIds(sb.toString());
                }
                break;
            }
        }
    }

    //获取配送任务列表
    private void loadAutoDistributionList() {
        //对网络进行判断，如果网络存在：
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rq = new RequestParams();
            rq.put("status", "0");
            rq.put("is_auto", "1");
            rq.put("dtype", "2");
            rq.put("sort", "1");
            // Asks for page 1 with a page size of 9999, so the list is fetched in one request
            // without paging.
            rq.put("pageSize", "9999");
            rq.put("pageNo", "1");
            rq.put("os", "1");
            rq.put("ver", "9.55");
            rq.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended;
            // submitAllotIds sends it in the same form.
            rq.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved in the PersistentCookieStore are formatted into a Cookie header value
            // and sent with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), rq, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After hiding the dialog, cancels every request still tied to this
                            // context once this one ends.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderDistributionAutoDistributionActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // Rows are shown only when the HTTP status is 200 and the JSON result
                            // is ok; otherwise the list and the empty view stay as they were.
                            if (i == 200) { //成功
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    List<OrderDistributionListItemBean> list = JsonUtils.parsePaginationData(jsonObject, OrderDistributionListItemBean.class);
                                    // An empty list shows tvEmpty and hides the RecyclerView, and
                                    // the adapter keeps whatever it held before.
                                    if (list.size() != 0) {
                                        tvEmpty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // items is replaced by the parsed list, so confirm later
                                        // submits exactly the rows on screen.
                                        items = list;
                                        adapter.setItems(items);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            super.onSuccess(i, jsonObject);
                        }

                        // Both failure callbacks only pass the call on to JsonHttpResponseHandler.
                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String responseBody) {
                            super.onFailure(throwable, responseBody);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //提交数据
    private void submitAllotIds(String allotIds) {
        //对网络进行判断，如果网络存在：
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rq = new RequestParams();
            // allot_ids is the comma-joined string built in onClick.
            rq.put("allot_ids", allotIds);
            rq.put("os", "1");
            rq.put("ver", "9.55");
            rq.put("productid", mSharedPreferencesHelper.getString("productid"));
            rq.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotAutoUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), rq, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderDistributionAutoDistributionActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            if (i == 200) { //成功
                                // The server message is shown for any 200 response, whether or not
                                // the result is ok, so a refused submit still shows the server's
                                // text.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                                // If the result is not ok, no result is set and the screen stays
                                // open for another try.
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isPost", true);
                                    setResult(11, intent);//自动分配成功，并通知外一个activity
                                    finish();
                                }
                            }
                            super.onSuccess(i, jsonObject);
                        }
                    });
        } else {
            // Without a network no request is made, and only the no_net toast appears.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
