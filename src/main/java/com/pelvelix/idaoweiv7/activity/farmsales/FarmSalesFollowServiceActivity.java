/*
 * Shows the after-sales follow-up records for one develop_id and lets the user add, view, edit or
 * delete them. onCreate reads develop_id and isOwner from the launching Intent and builds the
 * views. loadServiceList then posts to the service list endpoint and, on an OK result, replaces
 * serviceList and calls refreshList to redraw. The add button and editService both open
 * FarmSalesFollowServiceAddActivity with REQUEST_CODE, and returned data triggers a reload.
 * Deletion runs through showDeleteDialog, the confirm click and deleteService, which removes the
 * bean locally on success. On leaving, the current record count is handed back to the caller as a
 * string extra.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功    能：跟进记录-售后跟进
 */
public class FarmSalesFollowServiceActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private Dialog deleteDialog;
    private PrefsStore prefs;
    private String developId;
    /**
     * Only the value 1 makes refreshList show the add button; the same value is also handed to the
     * adapter.
     */
    private int isOwner = 0;//是否为商机责任人1：是、0：否
    private TextView titleView;// 标题
    private TextView backButton;// 返回
    private TextView summaryView;// 跟进汇总
    private TextView noDataView;// 无数据提示
    private ImageView addButton;// 右上角添加按钮
    private MyListView listView;// 售后跟进列表
    private ScrollView contentView;// 内容布局
    private FarmSalesServiceAdapter adapter;
    /**
     * Used as the request code for every launch of the add screen, matched in onActivityResult,
     * and also reused as the result code in goBack.
     */
    private final int REQUEST_CODE = 11;
    /**
     * Starts null, becomes an empty list in initViews, and is then replaced by each parsed server
     * response; goBack and the add click read its size, so it has to be non-null by then.
     */
    private List<FarmSalesFollowServiceBean> serviceList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_follow_service);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);// 通知栏所需颜色
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        // Shared client from SingleAsyncHttpClient; onPause and onFinish call cancelRequests on it
        // with this activity as the context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        developId = getIntent().getStringExtra("develop_id");
        // A missing extra defaults to 0, which keeps the add button hidden.
        isOwner = getIntent().getIntExtra("isOwner", 0);
        // initViews must run before the load, because it creates serviceList and the adapter that
        // refreshList uses once the response arrives.
        initViews();
        loadServiceList();

    }

    @Override
    protected void onPause() {
        // Pausing, including when the add screen opens on top, hides the loading dialog and
        // cancels requests for this context, so a pending list or delete request is abandoned.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result under REQUEST_CODE that carries data reloads the whole list from the server;
        // resultCode is not checked. The add screen closing through finish() without setResult
        // brings null data, so no reload happens then.
        if (requestCode == REQUEST_CODE && data != null) {
            loadServiceList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The back key takes the same path as the top-bar back button, so the record count is returned
     * either way.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        Intent in = new Intent(context, FarmSalesFollowFragment.class);
        // The count goes back as a string under "service"; for example, three loaded records give
        // "3".
        in.putExtra("service", String.valueOf(serviceList.size()));
        setResult(REQUEST_CODE, in);
        finish();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        summaryView = (TextView) findViewById(R.id.farmsales_follow_service_title);
        noDataView = (TextView) findViewById(R.id.farmsales_follow_service_tv_no_data);
        listView = (MyListView) findViewById(R.id.farmsales_follow_service_listview);
        contentView = (ScrollView) findViewById(R.id.farmsales_follow_service_sv_content);

        backButton.setVisibility(View.VISIBLE);// 返回
        titleView.setText(R.string.farmsales_follow_service);// 标题

        // The adapter receives isOwner and this activity, but it is given items only later, in
        // refreshList.
        adapter = new FarmSalesServiceAdapter(context, isOwner, this);
        serviceList = new ArrayList<FarmSalesFollowServiceBean>();

        backButton.setOnClickListener(new ActivityClickListener(this));
        addButton.setOnClickListener(new ActivityClickListener(this));

    }

    /**
     * Redraws from serviceList. An empty list hides the scroll content and shows the no-data text.
     * Otherwise the summary line is built from the first record's first_sign and first_send,
     * placed between three string resources, and the adapter is given the whole list. The add
     * button is only ever made visible here and never hidden again.
     */
    private void refreshList() {
        if (isOwner == 1) {//是否显示添加按钮
            addButton.setVisibility(View.VISIBLE);
        }
        if (serviceList.size() == 0) {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            FarmSalesFollowServiceBean item = serviceList.get(0);
            summaryView.setText(getResources().getString(R.string.farmsales_service_list_title1) + item.first_sign + getResources().getString(R.string.farmsales_service_list_title2) + item.first_send + getResources().getString(R.string.farmsales_service_list_title3));
            adapter.setItems(serviceList);
            // setAdapter runs on every refresh, rebinding the same adapter instance before
            // notifying it.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh bottom-style confirmation dialog on each call and keeps it in deleteDialog so
     * onClick can close it. The record to delete is not passed in here; it is read from
     * adapter.getSelectedItem when confirm is tapped.
     */
    public void showDeleteDialog() {
        deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        deleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Tapping outside the dialog dismisses it without deleting anything.
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancleButton = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmButton = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentTextView = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        contentTextView.setText(context.getString(R.string.delete_content));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancleButton.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }

    /**
     * Handles the top-bar back and add buttons and the two delete dialog buttons, all of which are
     * registered on this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_iv_plus:
                Intent in = new Intent(context, FarmSalesFollowServiceAddActivity.class);
                in.putExtra("develop_id", developId);
                //没有数据时新建，有数据时带入首条记录
                if (serviceList.size() == 0) {
                    in.putExtra("flag", 0);
                } else {
                    // The first record is passed as the bean with flag 1, which the add screen
                    // treats as read-only and uses to fill its fields.
                    in.putExtra("bean", serviceList.get(0));
                    in.putExtra("flag", 1);
                }

                // The outcome comes back through onActivityResult, which reloads the list when
                // data is present.
                startActivityForResult(in, REQUEST_CODE);
                break;

            case R.id.dialog_notice_confirm:// 确认删除
                // Closes the dialog first, then deletes whichever record the adapter currently
                // reports as selected.
                deleteDialog.cancel();
                deleteService(adapter.getSelectedItem());
                break;

            case R.id.dialog_notice_cancle:// 取消删除
                deleteDialog.cancel();
                break;
        }
    }

    /**
     * Posts develop_id with isExt set to 1 plus the common client parameters, sending the stored
     * cookies as headers. With no network it only shows a toast and leaves the current list
     * untouched.
     */
    private void loadServiceList() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("develop_id", developId);
            params.put("isExt", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token is the stored token with modelid appended; for example, "abc" and "7" give
            // "abc7".
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted into request headers using the browser-compatible
            // cookie spec.
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.serviceListUrl, cookies,
                    params, null, new JsonHttpResponseHandler(context) {
                        // Runs after both success and failure: it hides the loading dialog and
                        // cancels the remaining requests for this context.
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, FarmSalesFollowServiceActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status or a not-OK result leaves serviceList and the
                            // screen unchanged and shows no message.
                            if (statusCode == 200) {//服务器连接成功判断
                                if (JsonDataParser.isResultOk(response)) {//判断返回结果是否成功
                                    // The parsed response replaces the whole list rather than
                                    // merging into it, so the screen mirrors the latest response.
                                    serviceList = JsonUtils.parseDataArray(response, FarmSalesFollowServiceBean.class);
                                    refreshList();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /** 删除服务 */
    public void deleteService(final FarmSalesFollowServiceBean serviceBean) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("service_id", serviceBean.service_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.serviceDeleteUrl, cookies, params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }


                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, FarmSalesFollowServiceActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {//服务器连接成功判断
                                // The server message is toasted for every 200 response, whether or
                                // not the result is OK.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {//判断返回结果是否成功
                                    // The bean does not override equals, so remove matches only
                                    // this exact instance; an equal-looking copy would leave the
                                    // list unchanged.
                                    serviceList.remove(serviceBean);
                                    refreshList();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /** 编辑服务 */
    public void editService(final FarmSalesFollowServiceBean serviceBean) {
        Intent in = new Intent(context, FarmSalesFollowServiceAddActivity.class);
        in.putExtra("bean", serviceBean);
        in.putExtra("develop_id", developId);
        in.putExtra("flag", 2);
        startActivityForResult(in, REQUEST_CODE);
    }
}
