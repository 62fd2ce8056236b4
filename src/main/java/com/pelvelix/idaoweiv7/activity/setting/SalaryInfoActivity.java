/*
 * Shows the detail rows of one salary slip. initView builds the top bar, list view and adapter.
 * initData then reads log_id and salary_id from the launching intent and calls getSalaryInfo.
 * getSalaryInfo posts those ids with the saved token and cookies, and on an OK result gives the
 * parsed StatusBean rows to the adapter. The right top-bar button opens SalaryRemarkActivity with
 * the same log_id. context, mAsyncHttpClient, mProgressDialog and mSharedPreferencesHelper are
 * inherited from BaseActivity.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 工资单详情
 *
 */
public class SalaryInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText, backText, rightButtonText;

    // 传值
    private String logId, salaryId;

    private MyListView listView;
    private SalaryInfoAdapter adapter;
    /**
     * Replaced wholesale by the parsed response, not appended to.
     */
    private List<StatusBean> salaryList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salary_info;
    }

    @Override
    protected void initView() {
        // 使状态栏透明
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        rightButtonText = (TextView) findView(R.id.include_topbar_tv_right_button);

        listView = (MyListView) findView(R.id.salary_info_listview);

        salaryList = new ArrayList<StatusBean>();

        titleText.setText(R.string.salary_info_text);
        backText.setVisibility(View.VISIBLE);
        // The right button is labelled as the remark entry and opens SalaryRemarkActivity in
        // onClick.
        rightButtonText.setText(R.string.salary_info_remark);// 备注
        rightButtonText.setVisibility(View.VISIBLE);

        // The adapter is created empty here and attached to the list only after a successful,
        // non-empty response.
        adapter = new SalaryInfoAdapter(context);

        backText.setOnClickListener(new ActivityClickListener(this));
        rightButtonText.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // The request is started only after the ids are read. getSalaryInfo relies on the adapter
        // and list view created in initView.
        logId = getIntent().getStringExtra("log_id");// 获取传过来的id
        salaryId = getIntent().getStringExtra("salary_id");// 获取传过来的salary_id
        getSalaryInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:// 备注

                Intent intent = new Intent(context, SalaryRemarkActivity.class);
                // Only log_id is passed on; salary_id is not.
                intent.putExtra("log_id", logId);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 查询工资单详情
     */
    private void getSalaryInfo() {
        // Without a network no request is sent, only a toast is shown, and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("salaryId", salaryId);
            params.put("logId", logId);
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token"));

            // Cookies saved in PersistentCookieStore are formatted into request headers with
            // BrowserCompatSpec and sent along with the form parameters.
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.salaryUserGetUrl,
                    specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SalaryInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each call, every request still tied to this context is
                            // cancelled as well.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            // Rows are shown only for status 200, an OK result and a non-empty
                            // list. Every other outcome leaves the screen blank without a message.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(json)) {
                                    salaryList = JsonDataParser.parseSalaryMatches(json);
                                    if (salaryList.size() != 0) {
                                        adapter.setItems(salaryList);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
