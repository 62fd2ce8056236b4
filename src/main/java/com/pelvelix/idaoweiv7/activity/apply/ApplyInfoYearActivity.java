package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 申请列表界面（全年）
 */
public class ApplyInfoYearActivity extends SwipeBackListActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private AsyncHttpClient httpClient;
    private PrefsStore preferences;

    private TextView titleView;
    private TextView backView;
    private ListView listView;

    private ApplyInfoAdapter2 yearAdapter;
    private LoadingDialog loadingDialog;

    private List<ApplyInfoBean> yearInfos;// 申请列表
    /**
     * Taken from the intent, 0 if absent. Values 1 to 6 choose the flag and id extra in
     * onItemClick, and 5 is sent to the server as review_type 12.
     */
    private int type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info_year);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        String userid = intent.getStringExtra("userid");
        String yearinfos = intent.getStringExtra("year_info");

        // Set first: the dialog, the preferences and every request below use it.
        this.context = ApplyInfoYearActivity.this;
        loadingDialog = LoadingDialog.createDialog(context);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        preferences = new PrefsStore(context, "IDaoweiV7");

        yearInfos = new ArrayList<ApplyInfoBean>();
        yearAdapter = new ApplyInfoAdapter2(context, type);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        listView = getListView();

        titleView.setText(R.string.applyinfoyear_title);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this::onClick);
        listView.setOnItemClickListener(this::onItemClick);

        // load data
        loadYearInfo(type, userid, yearinfos);
    }

    /**
     * 列表项单击事件，打开申请详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each type passes its own flag and id key. A type outside 1 to 6 starts the screen with
        // no extras at all. position indexes yearInfos, the same list handed to the adapter, so
        // the clicked row and its bean match.
        Intent intent = new Intent(context, PayoutInfoActivity.class);
        if (type == 1) {
            intent.putExtra("flag", 14);
            intent.putExtra("holidy_id", yearInfos.get(position).holidy_id);
        } else if (type == 2) {
            intent.putExtra("flag", 17);
            intent.putExtra("request_id", yearInfos.get(position).request_id);
        } else if (type == 3) {
            intent.putExtra("flag", 15);
            intent.putExtra("travel_id", yearInfos.get(position).travel_id);
        } else if (type == 4) {
            intent.putExtra("flag", 16);
            intent.putExtra("payout_id", yearInfos.get(position).payout_id);
        } else if (type == 5) {
            intent.putExtra("flag", 22);
            intent.putExtra("overtime_id", yearInfos.get(position).overtime_id);
        } else if (type == 6) {
            intent.putExtra("flag", 26);
            intent.putExtra("add_id", yearInfos.get(position).add_id);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Leaving the screen drops the dialog and any pending request. The list is loaded only in
        // onCreate, so an aborted load is not retried on return.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    /**
     * 从服务器加载全年申请数据
     */
    private void loadYearInfo(int type, String userid, String yearinfos) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", userid);
            params.put("year_info", yearinfos);
            // Type 5 is sent as 12; every other type is sent unchanged.
            if (type == 5) {
                params.put("review_type", "12");
            } else {
                params.put("review_type", String.valueOf(type));
            }
            params.put("isDetail", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.reviewInfoYearUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // Runs after success and failure alike, so the dialog never outlives
                            // the request.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, ApplyInfoYearActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The parsed list replaces yearInfos and goes straight to the
                                    // adapter, keeping onItemClick's positions aligned with the
                                    // rows shown.
                                    yearInfos = JsonUtils.parseDataArray(response, ApplyInfoBean.class);
                                    // 加载各类数据到yearAdapter
                                    yearAdapter.setItems(yearInfos);
                                    listView.setAdapter(yearAdapter);
                                    yearAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Only a non-200 status shows a message. A 200 whose result is not
                                // OK leaves the list unchanged without telling the user.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }

                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
