/*
 * Shows a server-built ranking report for one category in a WebView, and lets the user change the
 * date range and the ranking measure before reloading it. onCreate reads the caller's extras
 * (flag, typeid, typename, sdate, edate, cond), sets up the WebView and exposes the activity to
 * page script as ProxyBridge, then calls loadReport. loadReport checks the two date texts and
 * builds the report URL from them, the condition and stored values. It passes the URL to
 * loadUrlWithCookie, which copies the first stored HTTP cookie into the WebView's cookie jar and
 * loads the page. Page script calls clickTable to open OrderAnalyseResultActivity for a clicked
 * row, using the same date checks.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 文件名：OrderAnalyseShowActivity
 * 描    述：统计分析排名网页显示
 */
public class OrderAnalyseShowActivity extends SwipeBackActivity implements View.OnClickListener {
    // 分析类型
    private int flag;
    // 上下文
    private Context context;
    // 参数
    private String typeId;

    // 标题栏
    private TextView titleView, backView, rightButtonView;
    // 时间选择
    private TextView startDateView, endDateView;
    // 分析按钮
    private TextView analyseView;
    // 开始时间选择
    private LinearLayout startDateLayout;
    // 结束时间选择
    private LinearLayout endDateLayout;
    // webview
    private ProgressWebView webView;
    // 统计条件
    private int condition = 1;
    // 本地存储
    private PrefsStore prefs;

    /**
     * The extras must be read and the views found before the final loadReport call, because the
     * URL is built from typeId, flag, condition and the text of both date views.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_analyse_result_show);
        // 沉浸式设置
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // 接收传值
        Intent intent = getIntent();
        // flag defaults to 0 when absent. Only 5 and 25 are treated differently, both in the
        // report URL and in the flag that clickTable passes on.
        flag = intent.getIntExtra("flag", 0);
        typeId = intent.getStringExtra("typeid");
        // 上下文获取
        context = this;
        prefs = new PrefsStore(context, "IDaoweiV7");
        // 将此activity加入到退出类中
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);

        // 获取控件
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        startDateView = (TextView) findViewById(R.id.include_analyse_time_tv_startdate);
        endDateView = (TextView) findViewById(R.id.include_analyse_time_tv_enddate);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButtonView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        analyseView = (TextView) findViewById(R.id.include_analyse_time_tv_analyse);
        startDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findViewById(R.id.include_analyse_time_ll_enddate);
        webView = (ProgressWebView) findViewById(R.id.order_analyse_result_show_webview);
        // 启用支持JavaSeript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // The activity itself is the script object, so its @JavascriptInterface methods (here only
        // clickTable) can be called from the loaded page under the name ProxyBridge.
        webView.addJavascriptInterface(this, "ProxyBridge");

        // 初始化控件
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        titleView.setText(intent.getStringExtra("typename") + context.getString(R.string.rank));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        analyseView.setOnClickListener(new ActivityClickListener(this));
        // The starting dates come straight from the caller and are used unchanged by the first
        // loadReport call.
        startDateView.setText(intent.getStringExtra("sdate"));
        endDateView.setText(intent.getStringExtra("edate"));
        // condition defaults to 1. The value 1 pairs with the money label and any other value
        // pairs with the sales label; onClick keeps the same pairing when it toggles.
        condition = intent.getIntExtra("cond", 1);
        if (condition == 1) {
            rightButtonView.setText(R.string.order_analyse_btn_right_money_text);
        } else {
            rightButtonView.setText(R.string.order_analyse_btn_right_sales_text);
        }
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setOnClickListener(new ActivityClickListener(this));

        // 加载报表
        loadReport();
    }

    /**
     * 方法描述：webview中点击分析类型js桥
     */
    @JavascriptInterface
    public void clickTable(String data, int flag) {
        // Page script calls this method, so it runs on the WebView's bridge thread and not on the
        // UI thread. Only flag 21 is handled. The parameter flag shadows the field, so the
        // activity's own flag is read through OrderAnalyseShowActivity.this.
        if (flag == 21) {
            // This is the same check as in loadReport. The range is rejected when
            // isDateEarlier(start, end) is true, or when getDaysBetweenDates reports more than 100
            // days; for example, 101 days shows the notice and 100 passes.
            if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
                ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
            } else if (AppUtils.getDaysBetweenDates(startDateView.getText().toString(), endDateView.getText().toString()) > 100) {
                ToastCompat.makeToast(context, R.string.order_analyse_result_date_notice, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, OrderAnalyseResultActivity.class);
                // Flags 5 and 25 open the result screen with flag 8; every other flag opens it
                // with 19.
                if (OrderAnalyseShowActivity.this.flag == 5 || OrderAnalyseShowActivity.this.flag == 25) {
                    intent.putExtra("flag", 8);
                } else {
                    intent.putExtra("flag", 19);
                }
                // data is split on commas: the first part becomes typename and the second becomes
                // typeid.
                intent.putExtra("typename", data.split(",")[0]);
                intent.putExtra("typeid", data.split(",")[1]);
                intent.putExtra("sdate", startDateView.getText().toString());
                intent.putExtra("edate", endDateView.getText().toString());
                context.startActivity(intent);
            }
        }
    }

    /**
     * 带会话cookie加载网页
     */
    private void loadUrlWithCookie(String reportUrl) {
        /*
         * 生成随机数
         */
        reportUrl += "&random=" + new Random().nextFloat();
        //从cookie管理对象中获取cookie值
        List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
        // Only the first cookie is handed to the WebView. An empty store gives none.
        Cookie sessionCookie = cookies.isEmpty() ? null : cookies.get(0);
        // Before this point, reportUrl gets "&random=" plus a float from 0 up to but not including
        // 1, so each load asks for a different URL; together with LOAD_NO_CACHE, this keeps an
        // earlier response from being reused. Below Lollipop, the sync manager has to be created
        // before cookies are handled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        //生成一个CookieManager对象
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Both calls clear the WebView's existing cookies, so afterwards the jar holds only the
        // cookie set below.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        //服务器session内容
        if (sessionCookie != null) {
            // The cookie string is built in Set-Cookie form; for example, name a, value b, domain
            // d and path / give "a=b;domain=d;path=/".
            String cookieString = sessionCookie.getName() + "="
                    + sessionCookie.getValue() + ";domain="
                    + sessionCookie.getDomain() + ";path="
                    + sessionCookie.getPath();
            // The page is loaded only inside this branch, so with an empty cookie store the
            // WebView keeps whatever it already showed.
            cookieManager.setCookie(reportUrl, cookieString);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(reportUrl);
            // The screen is locked to portrait each time a report is loaded.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 方法描述：界面控件的监听事件方法
     */
    @Override
    public void onClick(View view) {
        // The date pickers only change the date text, and the report reloads only when the analyse
        // button is pressed. The right button reloads straight after it toggles condition.
        switch (view.getId()) {
            case R.id.include_analyse_time_tv_analyse:
                // 加载报表
                loadReport();
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Toggles between 1 and 2 and relabels the button to match. For example, going
                // from 1 to 2 shows the sales label, then loadReport runs again with cond=2.
                if (condition == 1) {
                    rightButtonView.setText(R.string.order_analyse_btn_right_sales_text);
                    condition = 2;
                } else {
                    rightButtonView.setText(R.string.order_analyse_btn_right_money_text);
                    condition = 1;
                }
                // 加载报表
                loadReport();
                break;
            case R.id.include_analyse_time_ll_startdate:
                // Both pickers open at the current time, not at the date already shown.
                final YmdPickerDialog startDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                startDialog.setDateSetListener((dialog, millisecond) ->
                        startDateView.setText(AppUtils.formatDate(millisecond)));
                startDialog.show();
                break;
            case R.id.include_analyse_time_ll_enddate:
                final YmdPickerDialog endDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                endDialog.setDateSetListener((dialog, millisecond) ->
                        endDateView.setText(AppUtils.formatDate(millisecond)));
                endDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述:加载报表
     */
    private void loadReport() {
        // While either check fails, nothing is loaded: the toast is the only feedback, and the
        // WebView keeps its previous page.
        if (AppUtils.isDateEarlier(startDateView.getText().toString(), endDateView.getText().toString())) {
            ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.getDaysBetweenDates(startDateView.getText().toString(), endDateView.getText().toString()) > 100) {
            ToastCompat.makeToast(context, R.string.order_analyse_result_date_notice, Toast.LENGTH_SHORT).show();
        } else {
            String analyseUrl;
            // Flags 5 and 25 send the stored user id, and all other flags send userid=-1. In both
            // forms, the token parameter is the stored token with the stored modelid appended
            // directly, and cond carries the current condition.
            if (flag == 5 || flag == 25) {
                analyseUrl = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl + "userid=" + prefs.getString("user_id") + "&cid="
                        + typeId + "&sdate=" + startDateView.getText().toString() + "&edate=" + endDateView.getText().toString()
                        + "&cond=" + condition + "&rank=1&type=1&click=1&source_type=2&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid");
            } else {
                analyseUrl = ApiUrls.biBaseUrl + ApiUrls.commodityReportUrl + "userid=-1&sdate=" + startDateView.getText().toString() + "&edate=" + endDateView.getText().toString()
                        + "&cid=" + typeId + "&cond=" + condition + "&rank=1&type=1&click=1&source_type=2&token=" + prefs.getString("token") + prefs.getString("modelid") + "&productid=" + prefs.getString("productid");
            }
            loadUrlWithCookie(analyseUrl);
        }
    }
}
