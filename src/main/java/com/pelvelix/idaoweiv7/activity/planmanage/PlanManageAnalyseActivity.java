/*
 * Shows plan statistics for a date range, either as a web report in a WebView or as two tables
 * filled from the same report endpoint. The range starts at day 01 of the current month and ends
 * today; date pickers can change either end. The analyse button and the result from
 * PlanManageAnalyseChoiceActivity both re-run whichever mode analyseType selects. List mode chains
 * two POST requests: the first shows the loading dialog and its onFinish starts the second, whose
 * onFinish dismisses it. onPause dismisses the dialog and cancels this context's requests.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 计划统计主页
 */

public class PlanManageAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;// 上下文对象
    private PrefsStore preferences;
    private AsyncHttpClient httpClient;// 异步请求对象
    private LoadingDialog loadingDialog;// 等待框

    private TextView titleView;// 标题
    private TextView backView;// 返回按钮
    private ImageView choiceView;// 筛选按钮

    private ProgressWebView webView;// 计划统计webview
    private MyListView primaryListView;// 第一个统计列表
    private MyListView secondaryListView;// 第二个统计列表

    private TextView startDateView;// 开始日期
    private TextView endDateView;// 结束日期
    private TextView analyseView;// 提交统计控件
    private LinearLayout startDateLayout;// 开始日期
    private LinearLayout endDateLayout;// 结束日期

    /**
     * Request code for the choice screen. That screen also returns 11 as its result code, but only
     * this request code is checked.
     */
    private final int requestCode = 11;//筛选页面请求码
    /**
     * Set from the choice screen's "type" extra, defaulting to 0 when the extra is missing.
     */
    private int analyseType = 0;//分析类型 0网页统计 1列表统计

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planmanage_analyse);

        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);// 加入activity栈
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();// 初始化请求对象
        loadingDialog = LoadingDialog.createDialog(context);// 初始化等待框
        preferences = new PrefsStore(context, "IDaoweiV7");// 参数存储类

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        choiceView = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        webView = (ProgressWebView) findViewById(R.id.planmanage_analyse_webview);
        primaryListView = (MyListView) findViewById(R.id.planmanage_analyse_listview1);
        secondaryListView = (MyListView) findViewById(R.id.planmanage_analyse_listview2);
        startDateView = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
        endDateView = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
        analyseView = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
        startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);

        // 初始化webview
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);//水平显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        choiceView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        choiceView.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        analyseView.setOnClickListener(new ActivityClickListener(this));
        // The range starts at day 01 of the month from AppUtils.getYearMonth and ends at
        // AppUtils.getToday.
        startDateView.setText(AppUtils.getYearMonth() + "-01");
        endDateView.setText(AppUtils.getToday());

        // The first screen always opens in web mode with the default range.
        showWebAnalyse();
    }

    /**
     * 离开页面时取消等待框和请求
     */
    @Override
    protected void onPause() {
        // 取消等待框
        AppUtils.dismissDialog(loadingDialog);
        // 清除请求
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    // 按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                this.finish();
                break;

            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(context, PlanManageAnalyseChoiceActivity.class);
                startActivityForResult(intent, requestCode);
                break;

            case R.id.include_analyse_time_ll_startdate:
                YmdPickerDialog dialog1 = new YmdPickerDialog(context, System.currentTimeMillis());
                dialog1.setDateSetListener((view, milliseconds) -> startDateView.setText(AppUtils.formatDate(milliseconds)));
                dialog1.show();
                break;

            case R.id.include_analyse_time_ll_enddate:
                YmdPickerDialog dialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
                dialog2.setDateSetListener((view, milliseconds) -> endDateView.setText(AppUtils.formatDate(milliseconds)));
                dialog2.show();
                break;

            case R.id.include_analyse_time_tv_analyse:
                // When isDateEarlier(start, end) returns true, a notice is shown and nothing
                // reloads; otherwise the current mode reloads with the chosen range.
                if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                } else if (analyseType == 0) {
                    showWebAnalyse();
                } else {
                    showListAnalyse();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to this request code with a non-null Intent. The choice screen returns data
        // only from its two options, while its back button finishes with no data, which leaves the
        // current mode unchanged.
        if (requestCode == this.requestCode && data != null) {
            analyseType = data.getIntExtra("type", 0);
            if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
                ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
            } else if (analyseType == 0) {
                showWebAnalyse();
            } else {
                showListAnalyse();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载第二个统计列表
     */
    private void loadSecondaryAnalyse() {
        // Second step of the list chain, started from the first request's onFinish.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("month", startDateView.getText().toString());
            params.put("emonth", endDateView.getText().toString());
            params.put("cid", "-1");
            params.put("gid", "0");
            // itemType 2 selects the second table; every other parameter matches the first
            // request, which sends itemType 1.
            params.put("itemType", "2");
            params.put("web", "1");
            params.put("productid", preferences.getString("productid"));
            // The token is the stored token with modelid appended directly, with no separator.
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // The stored cookies are formatted into request headers using browser-compatible rules
            // and sent with the POST.
            httpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.workPlanTypeReportUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // 取消等待框
                    AppUtils.dismissDialog(loadingDialog);
                    // 清除请求
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject response) {
                    // Only an HTTP 200 with an ok result swaps in a new adapter; otherwise the
                    // table keeps its previous contents.
                    if (i == 200 && JsonDataParser.isResultOk(response)) {
                        List<List<String>> list = JsonDataParser.parseTableData(response);
                        PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
                        adapter.setRows(list);
                        secondaryListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    super.onSuccess(i, response);
                }
            });
        } else {
            // 取消等待框
            AppUtils.dismissDialog(loadingDialog);
            // 清除请求
            httpClient.cancelRequests(context, true);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示webview页面
     */
    private void showWebAnalyse() {
        titleView.setText(R.string.planmanage_analyse_title);
        primaryListView.setVisibility(View.GONE);
        secondaryListView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Query values come straight from the date labels and preferences, with type=2, userid=-1
        // and gid=0 fixed.
        String urlStr = ApiUrls.biBaseUrl + ApiUrls.workCompleteReportUrl + "month=" + startDateView.getText().toString()
                + "&emonth=" + endDateView.getText().toString() + "&productid="
                + preferences.getString("productid") + "&type=2&userid=-1&gid=0&token="
                + preferences.getString("token") + preferences.getString("modelid");
        // Uses only the first stored cookie, or null when the store is empty.
        Cookie c = new PersistentCookieStore(context).getCookies().isEmpty() ? null : new PersistentCookieStore(context).getCookies().get(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, CookieSyncManager must be created before the getInstance call used
            // below.
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes all WebView cookies so that only the copied session cookie goes with the report
        // request.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // 追加随机参数，使每次请求的地址不同
        Random random = new Random();
        // A fresh nextFloat in [0, 1) makes each URL differ, alongside LOAD_NO_CACHE, so a stale
        // report is not reused.
        urlStr += "&random=" + random.nextFloat();
        // The report loads only when a stored cookie exists; with none, the WebView keeps whatever
        // it showed before.
        if (c != null) {
            cookieManager.setCookie(urlStr, c.getName() + "=" + c.getValue() + ";domain=" + c.getDomain() + ";path=" + c.getPath());
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(urlStr);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 显示listview列表
     */
    private void showListAnalyse() {
        titleView.setText(R.string.plan_type_analyse_title);
        primaryListView.setVisibility(View.VISIBLE);
        secondaryListView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // Only the first request starts here; the second follows from the first one's onFinish.
        loadPrimaryAnalyse();
    }

    /**
     * 加载第一个统计列表，完成后加载第二个
     */
    private void loadPrimaryAnalyse() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("month", startDateView.getText().toString());
            params.put("emonth", endDateView.getText().toString());
            params.put("cid", "-1");
            params.put("gid", "0");
            params.put("itemType", "1");
            params.put("web", "1");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.workPlanTypeReportUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // Opens the dialog that the second request's onFinish later closes.
                    AppUtils.showDialog(loadingDialog, PlanManageAnalyseActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure, so the second table is
                    // requested either way.
                    loadSecondaryAnalyse();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject response) {
                    if (i == 200 && JsonDataParser.isResultOk(response)) {
                        List<List<String>> list = JsonDataParser.parseTableData(response);
                        PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
                        adapter.setRows(list);
                        primaryListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    super.onSuccess(i, response);
                }
            });
        } else {
            // Without network, neither request runs and no dialog was opened, so only the notice
            // is shown.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
