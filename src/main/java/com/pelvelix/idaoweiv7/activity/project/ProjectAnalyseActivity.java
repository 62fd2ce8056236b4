/*
 * Analysis tab embedded in ProjectActivity. Four text entries open ProjectAnalyseResultActivity
 * with flag 0 to 3, which that screen maps to report types 1 to 4. A list of fields loaded from
 * the server (setid 46, with extended info) is shown through ProjectAnalyseListAdapter, whose
 * nested rows open the same result screen with flag 4. BaseActivity supplies the context, the
 * preferences helper and the HTTP client used here. The load callback writes into listView, which
 * initView binds.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

public class ProjectAnalyseActivity extends BaseActivity implements View.OnClickListener {
    private TextView statusView;
    private TextView rateView;
    private TextView personView;
    private TextView customerView;
    private MyListView listView;
    private TextView titleView;

    /**
     * Replaced as a whole by the parsed list on each successful load; stays empty while offline or
     * after a failed reply.
     */
    private List<FieldBean> fieldList = new ArrayList<>();
    private ProjectAnalyseListAdapter listAdapter;


    /**
     * Back is passed to the hosting ProjectActivity's returnToHome; if getParent() is not a
     * ProjectActivity, the cast throws a ClassCastException.
     */
    @Override
    public void onBackPressed() {
        ((ProjectActivity) getParent()).returnToHome();
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click, but it is started only for the four text ids. Example:
        // tapping the person entry sends flag 2, which the result screen turns into report type=3.
        Intent intent = new Intent(context, ProjectAnalyseResultActivity.class);
        switch (v.getId()) {
            case R.id.project_analyse_tv_status:
                intent.putExtra("flag", 0);
                context.startActivity(intent);
                break;
            case R.id.project_analyse_tv_rate:
                intent.putExtra("flag", 1);
                context.startActivity(intent);
                break;
            case R.id.project_analyse_tv_person:
                intent.putExtra("flag", 2);
                context.startActivity(intent);
                break;
            case R.id.project_analyse_tv_customer:
                intent.putExtra("flag", 3);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {
        // The adapter is created before the load begins so the success callback has one to fill.
        listAdapter = new ProjectAnalyseListAdapter(context);
        loadAnalyseList();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        statusView = (TextView) findViewById(R.id.project_analyse_tv_status);
        rateView = (TextView) findViewById(R.id.project_analyse_tv_rate);
        personView = (TextView) findViewById(R.id.project_analyse_tv_person);
        customerView = (TextView) findViewById(R.id.project_analyse_tv_customer);
        listView = (MyListView) findViewById(R.id.project_analyse_listview);
        titleView.setText(R.string.project_analyse);
        statusView.setOnClickListener(new ActivityClickListener(this));
        rateView.setOnClickListener(new ActivityClickListener(this));
        customerView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_analyse;
    }

    //加载分析列表
    private void loadAnalyseList() {
        // When offline, nothing is requested and the list is left without an adapter.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("setid", String.valueOf(46));
            params.put("isExtInfo", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            // Same credential scheme as ProjectActivity: productid, plus the stored token with
            // modelid appended.
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            // Session cookies from the persistent store are sent as request headers.
            List<Header> cookies = browserCompatSpec
                    .formatCookies(new PersistentCookieStore(context)
                            .getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.codeItemListUrl, cookies, params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Cancels any pending requests for this context once the call ends.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On a 200 reply with an ok result, the parsed FieldBean list replaces
                            // fieldList and is handed to the adapter. The adapter is attached to
                            // listView here, so the list shows nothing until the first successful
                            // load.
                            if(statusCode == 200){
                                if (JsonDataParser.isResultOk(response)) {
                                    fieldList = JsonUtils.parseDataArray(response, FieldBean.class);
                                    listAdapter.setItems(fieldList);
                                    listView.setAdapter(listAdapter);
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }

    }


}
