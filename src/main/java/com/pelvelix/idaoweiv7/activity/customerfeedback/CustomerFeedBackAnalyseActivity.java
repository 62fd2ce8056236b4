/*
 * Shows a customer feedback report in a web view and reloads it whenever the user picks a
 * different report type or year. initData chooses the user id from the stored user type, sets type
 * 0 and the current year, and calls loadAnalyseUrl. loadAnalyseUrl builds the report URL, copies
 * the first stored HTTP cookie into the WebView cookie manager and loads the page. The top-bar
 * icon opens CustomerFeedBackAnalyseChoiceActivity with the current year and type, and
 * onActivityResult reads them back and calls loadAnalyseUrl again. Page script reaches clickTable
 * through the "ProxyBridge" interface registered in initView.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;

import java.util.Random;

import org.apache.http.cookie.Cookie;

public class CustomerFeedBackAnalyseActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.customer_feedback_analyse_tv_choice)
    TextView tvChoice;
    @BindView(R.id.customer_feedback_analyse_webview)
    ProgressWebView webView;

    /**
     * Passed to startActivityForResult and checked again in onActivityResult, so the two must stay
     * equal.
     */
    private final int requestCode = 11;

    /**
     * Selects the server report type: 0 sends type=2, 1 sends type=3 and 2 sends type=1.
     */
    private int analyseType;
    private String year;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_feedback_analyse;
    }

    @Override
    protected void initData() {
        // 客户反馈分析
        int uType = mSharedPreferencesHelper.getInt("u_type");
        // User types 2 and 3 get a report for their own id; every other type sends "-1".
        if (uType == 2 || uType == 3) {
            userId = mSharedPreferencesHelper.getString("user_id");
        } else {
            userId = "-1";
        }
        tvTitle.setText(R.string.customer_feedback_analyse);
        ivChoice.setVisibility(View.VISIBLE);
        analyseType = 0;
        year = AppUtils.getYear();
        loadAnalyseUrl();
    }

    /**
     * 异步加载响应网页URL
     * analyseType 0:月  1:按客户 2:按人
     */
    private void loadAnalyseUrl() {
        // If analyseType is outside 0 to 2, url stays empty and the choice label is not updated.
        String url = "";
        if (analyseType == 0) {
            tvChoice.setText(getString(R.string.choice_month) + " - " + year + getString(R.string.year_text));
            // For example, year "2020" with type 0 gives "year=2020&type=2&user_id=…". The stored
            // modelid value is appended raw with no key of its own, and the random float makes
            // each request URL different.
            url = ApiUrls.biBaseUrl + ApiUrls.feedbackReportUrl +
                    "year=" + year +
                    "&type=" + 2 +
                    "&user_id=" + userId +
                    "&group_id=" + 0 +
                    "&productid=" + mSharedPreferencesHelper.getString("productid") +
                    "&click=1" +
                    "&token=" + mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid") +
                    "&random=" + new Random().nextFloat();
        } else if (analyseType == 1) {
            tvChoice.setText(getString(R.string.choice_customer) + " - " + year + getString(R.string.year_text));
            url = ApiUrls.biBaseUrl + ApiUrls.feedbackReportUrl +
                    "year=" + year +
                    "&type=" + 3 +
                    "&user_id=" + userId +
                    "&group_id=" + 0 +
                    "&productid=" + mSharedPreferencesHelper.getString("productid") +
                    "&click=1" +
                    "&token=" + mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid") +
                    "&random=" + new Random().nextFloat();
        } else if (analyseType == 2) {
            tvChoice.setText(getString(R.string.choice_person) + " - " + year + getString(R.string.year_text));
            url = ApiUrls.biBaseUrl + ApiUrls.feedbackReportUrl +
                    "year=" + year +
                    "&type=" + 1 +
                    "&user_id=" + userId +
                    "&group_id=" + 0 +
                    "&productid=" + mSharedPreferencesHelper.getString("productid") +
                    "&click=1" +
                    "&token=" + mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid") +
                    "&random=" + new Random().nextFloat();
        }
        // 设置cookie
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        // Only the first cookie in the store is used; it is null when the store is empty.
        Cookie cookie = cookieStore.getCookies().isEmpty() ? null : cookieStore.getCookies().get(0);
        // 如果API小于21，本地Cookie同步
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On API levels below 21 the sync manager instance is created before cookies are
            // changed.
            CookieSyncManager.createInstance(this);
        }
        // 实例化
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes every existing WebView cookie, so only the cookie set below is sent with the
        // report request.
        cookieManager.removeSessionCookie();//移除旧的cookie
        cookieManager.removeAllCookie();
        // The page is loaded and the screen locked to portrait only when a stored cookie exists;
        // otherwise the web view keeps whatever it showed before.
        if (cookie != null) {
            String cookieString = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
            cookieManager.setCookie(url, cookieString);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
            // 纵向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * JavaScript调用事件
     */
    @JavascriptInterface
    public void clickTable(String info, int tab_type) {
        // Only tab_type 101 is handled. info must be comma-separated with at least six fields, in
        // the order customer id, user id, group id, start date, end date and status. For
        // "a,b,c,d,e,f", customer_id is "a" and feedback_status is "f"; fewer fields throw
        // ArrayIndexOutOfBoundsException.
        if (tab_type == 101) {
            Intent intent = new Intent(context, CustomerFeedBackListActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("customer_id", info.split(",")[0]);
            intent.putExtra("user_id", info.split(",")[1]);
            intent.putExtra("group_id", info.split(",")[2]);
            intent.putExtra("date_start", info.split(",")[3]);
            intent.putExtra("date_end", info.split(",")[4]);
            intent.putExtra("feedback_status", info.split(",")[5]);
            context.startActivity(intent);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // JavaScript must be enabled for the page to call clickTable through the bridge added
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false); //不显示缩放按钮
        webView.getSettings().setGeolocationEnabled(true);//启用地理定位
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webView.setHorizontalScrollBarEnabled(true);//是否显示水平滚动条
        webView.setVerticalScrollBarEnabled(false); // 是否显示垂直滚动条
        // Exposes this activity to page script under the name ProxyBridge; only
        // @JavascriptInterface methods such as clickTable can be called from the page.
        webView.addJavascriptInterface(this, "ProxyBridge");
    }

    @OnClick(R.id.include_topbar_iv_choice)
    public void onViewClicked() {
        // Sends the current year and type so the choice screen opens with them preselected.
        Intent intent = new Intent(context, CustomerFeedBackAnalyseChoiceActivity.class);
        intent.putExtra("choiceData", year);
        intent.putExtra("choiceType", analyseType);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is accepted, whatever its result code. Pressing back on the
        // choice screen returns no data, so the report is not reloaded. A missing type falls back
        // to 0.
        if (requestCode == this.requestCode && data != null) {
            analyseType = data.getIntExtra("choiceType", 0);
            year = data.getStringExtra("choiceData");
            loadAnalyseUrl();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity must be embedded in a CustomerFeedBackActivity; getParent returns null
        // otherwise, and the back press would then throw.
        CustomerFeedBackActivity parentActivity = (CustomerFeedBackActivity)this.getParent();
        parentActivity.returnToMain();
    }
}
