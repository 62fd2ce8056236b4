/*
 * Lets the user pick a department or an employee plus a year, loads that target's monthly order
 * sums into an editable list, and posts the edited values back to the server. Choosing a target
 * starts SalesTargetSetTypeChoiceActivity for a result and reads the type, id and name from the
 * returned extras. Choosing a year goes through a year dialog. Whichever choice completes the pair
 * clears the list and calls loadTargetData. personType selects the department or the employee
 * endpoint for both load and submit, and personData is the id sent with them. After a successful
 * submit, leaving the screen hands back result code 11 with an "ispost" flag.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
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
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售目标设置类
 */
public class SalesTargetSetActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private TextView titleView, backView, rightButton;
    private LinearLayout personLayout, yearLayout;
    private MyListView listView;
    private ScrollView scrollView;
    private TextView personNameView, yearView;
    private OrderTargetAdapter adapter;
    /**
     * 如果是部门传部门的Id
     * 如果是人员传人员的Ids
     */
    private String personData;
    /**
     * After a successful load this is replaced by the parsed list, and the adapter is given that
     * same list. So clear() here also empties what the adapter shows.
     */
    private List<StatusBean> statusBeans = new ArrayList<>();
    /**
     * 部门,personType = 1
     * 人员,personType = 2
     */
    private int personType = 0;
    /**
     * Used to recognise the picker's result in onActivityResult.
     */
    private final int personRequestCode = 11;
    private LoadingDialog loadingDialog;
    /**
     * Set only after a successful submit; goBack reads it to decide whether to hand back a result.
     */
    private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salestarget_set);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        context = this;
        ((IDaoweiApplication) getApplication()).addActivity(this);
        loadingDialog = LoadingDialog.createDialog(context);
        // Shared client. onPause and each handler's onFinish cancel the requests tied to this
        // context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // Every request reads the stored productid, token and modelid from this preference file.
        prefs = new PrefsStore(context, "IDaoweiV7");
        adapter = new OrderTargetAdapter(context);
        initView();
    }

    /**
     * 实例化View
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        personNameView = (TextView) findViewById(R.id.salestarget_set_tv_choice_person);
        yearView = (TextView) findViewById(R.id.salestarget_set_tv_choice_year);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        personLayout = (LinearLayout) findViewById(R.id.salestarget_set_ll_person);
        yearLayout = (LinearLayout) findViewById(R.id.salestarget_set_ll_year);
        listView = (MyListView) findViewById(R.id.salestarget_set_listview);
        scrollView = (ScrollView) findViewById(R.id.salestarget_set_sv);
        titleView.setText(R.string.ordermanage_analyse_month_target_text);
        rightButton.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        personLayout.setOnClickListener(new ActivityClickListener(this));
        yearLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Takes the picker's extras whenever an Intent comes back, without checking resultCode.
        if (requestCode == personRequestCode && data != null) {
            personType = data.getIntExtra("personType", 0);
            personData = data.getStringExtra("choiceData");
            personNameView.setText(data.getStringExtra("choiceName"));
            // Loads only when a year is already chosen; otherwise the year dialog triggers the
            // load later.
            if (!TextUtils.isEmpty(yearView.getText().toString())) {
                // Empties the list the adapter holds and redraws it, so the old rows vanish before
                // the new request starts.
                statusBeans.clear();
                adapter.notifyDataSetChanged();
                loadTargetData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // Submitting needs both a target and a year. With both present but an empty list,
                // nothing is sent.
                if (TextUtils.isEmpty(personData)) {
                    ToastCompat.makeToast(context, R.string.salestarget_set_person_hint, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(yearView.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.salestarget_set_year_hint, Toast.LENGTH_SHORT).show();
                } else {
                    if (statusBeans.size() != 0) {
                        submitTargets();
                    }
                }
                break;
            case R.id.salestarget_set_ll_person:
                Intent intent = new Intent(context, SalesTargetSetTypeChoiceActivity.class);
                startActivityForResult(intent, personRequestCode);
                break;
            case R.id.salestarget_set_ll_year:
                // The dialog starts at the current time. When a year is set it is formatted into
                // yearView, and a load runs only if a target is already chosen.
                YearPickerDialog dialog = new YearPickerDialog(context, System.currentTimeMillis());
                dialog.setOnYearSetListener((view, year) -> {
                    yearView.setText(AppUtils.formatYear(year));
                    if (!TextUtils.isEmpty(personData)) {
                        statusBeans.clear();
                        adapter.notifyDataSetChanged();
                        loadTargetData();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        // Cancels any request still running for this context when the screen pauses, and hides the
        // keyboard the list's EditText may have left open.
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    /**
     * 返回方法,返回后本页面数据被修改了,需要通知父页面进行刷新数据
     */
    private void goBack() {
        // Without a successful submit, the activity finishes with no result set.
        if (dataChanged) {
            Intent data = new Intent();
            data.putExtra("ispost", true);
            // The opener receives result code 11 and a boolean extra "ispost" set to true.
            setResult(11, data);
        }
        finish();
    }

    /**
     * 获取目标数据
     */
    private void loadTargetData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            String url = null;
            // A department is fetched by group_id. An employee is fetched by user_id with group_id
            // "0", asking for page 1 with a page size of 10.
            if (personType == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.groupTargetPageUrl;
                params.put("group_id", personData);
            } else if (personType == 2) {
                url = ApiUrls.siteBaseUrl + ApiUrls.employeeTargetPageAUrl;
                params.put("currentPage", "1");
                params.put("pageSize", "10");
                params.put("user_id", personData);
                params.put("group_id", "0");
            }
            // The month range covers the whole chosen year: for a year text Y, start_month is
            // "Y-01" and end_month is "Y-12".
            params.put("start_month", yearView.getText().toString() + "-01");
            params.put("end_month", yearView.getText().toString() + "-12");
            params.put("target_type", "2");
            params.put("sumType", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored modelid appended to it.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Stored cookies are formatted into a single header string using the
            // browser-compatible spec and passed to post together with the params.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, SalesTargetSetActivity.this);
                    super.onStart();
                }

                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    // The loading dialog is hidden and any remaining requests for this context are
                    // cancelled once the call ends, whatever its outcome.
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The parser is chosen by personType, and both parsers receive the
                            // year text.
                            if (personType == 1) {
                                statusBeans = JsonDataParser.parseDataStatusList(response, yearView.getText().toString());
                            } else if (personType == 2) {
                                statusBeans = JsonDataParser.parsePaginationStatusList(response, yearView.getText().toString());
                            }
                            // The adapter is attached only when parsing yields rows.
                            // notifyDataSetChanged still runs, so a list cleared earlier redraws
                            // as empty.
                            if (statusBeans.size() != 0) {
                                adapter.setData(statusBeans);
                                listView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // Returns the page to the top after the list is rebuilt.
                            scrollView.scrollTo(0, 0);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交目标设置
     */
    private void submitTargets() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Here the dialog is shown before the request, not in onStart as loadTargetData does
            // it.
            AppUtils.showDialog(loadingDialog, this);
            RequestParams params = new RequestParams();
            String url = null;
            if (personType == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.groupTargetEditUrl;
            } else if (personType == 2) {
                url = ApiUrls.siteBaseUrl + ApiUrls.employeeTargetEditAUrl;
            }
            try {
                // target_info is a one-element array holding an object keyed by personData, whose
                // value lists each row. For example, personData "7" with two rows gives
                // [{"7":[{"year_month":k1,"order_sum":l1},{"year_month":k2,"order_sum":l2}]}].
                JSONArray target_info = new JSONArray();
                JSONArray year_month = new JSONArray();
                // Reads from adapter.getData(), the same beans the text watcher has been editing.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    StatusBean statusBean = adapter.getData().get(i);
                    JSONObject month = new JSONObject();
                    month.put("year_month", statusBean.getKey());
                    month.put("order_sum", statusBean.getLabel());
                    year_month.put(month);
                }
                JSONObject idData = new JSONObject();
                idData.put(personData, year_month);
                target_info.put(idData);
                params.put("target_info", target_info.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("target_type", "2");
            params.put("sumType", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                public void onFinish() {
                    httpClient.cancelRequests(context, true);
                    AppUtils.dismissDialog(loadingDialog);
                    super.onFinish();
                }

                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows a generic failure message. A 200 whose result is not
                    // OK shows the message the server returned.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // This is the only place the flag is set; goBack reads it.
                            dataChanged = true;
                            ToastCompat.makeToast(context, R.string.sales_target_set_success, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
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
