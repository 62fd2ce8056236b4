/*
 * Shows one report in a ProgressWebView, chosen by the int "flag" extra: 0 to 3 load report types
 * 1 to 4, and 4 loads type 5 with the field_id of the DefinedBean passed as "bean". Each URL
 * carries the stored token with modelid appended and the productid. loadWebUrl then appends a
 * random value, copies the first stored HTTP cookie into the WebView cookie store and loads the
 * page. Page scripts can call clickTable through the "ProxyBridge" interface to open a filtered
 * project list.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
* <p>Title:ProjectAnalyseResultActivity</p>
* <p>Description:项目管理分析结果界面</p>
*/
public class ProjectAnalyseResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView hintView;
    private ProgressWebView webView;
    private TextView backView;

    /**
     * Read from the intent in initData; a missing extra gives 0, the status report.
     */
    private int flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_analyse_result;
    }

    @Override
    protected void initData() {
        // Writes to titleView and hintView, so both must already be bound.
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        // Example: flag 2 builds biBaseUrl + projectReportUrl + "type=3&web=0&click=1&token=" +
        // token + modelid + "&productid=" + productid. A flag outside 0 to 4 sets no text and
        // loads nothing.
        if(flag == 0){
            titleView.setText(R.string.project_analyse_status_title);
            hintView.setText(R.string.project_analyse_status_hint);
            loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.projectReportUrl
                    + "type=1" + "&web=0&click=1"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if(flag == 1){
            titleView.setText(R.string.project_analyse_rate_title);
            hintView.setText(R.string.project_analyse_rate_hint);
            loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.projectReportUrl
                    + "type=2" + "&web=0&click=1"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if(flag == 2){
            titleView.setText(R.string.project_analyse_person_title);
            hintView.setText(R.string.project_analyse_person_hint);
            loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.projectReportUrl
                    + "type=3" + "&web=0&click=1"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if(flag == 3){
            titleView.setText(R.string.customer_analyse_title);
            hintView.setText(R.string.project_analyse_customer_hint);
            loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.projectReportUrl
                    + "type=4" + "&web=0&click=1"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }else if(flag == 4){
            // Flag 4 needs a "bean" extra; without one, getTitle throws a NullPointerException.
            // The hint reuses the person hint text.
            DefinedBean bean = (DefinedBean) intent.getSerializableExtra("bean");
            titleView.setText(bean.getTitle());
            hintView.setText(R.string.project_analyse_person_hint);
            loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.projectReportUrl
                    + "type=5&field_id=" + bean.getField_id() + "&web=0&click=1"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")
                    + "&productid=" + mSharedPreferencesHelper.getString("productid"));
        }
    }

    /**
     * Called from page JavaScript on a WebView background thread. Only the permission value 108
     * acts: it opens ProjectListActivity with flag 1 and the page's data string as "choiceData";
     * any other value is ignored.
     */
    @JavascriptInterface
    public void clickTable(String data, int permission) {
        if (permission == 108) {
            Intent intent = new Intent(context, ProjectListActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("choiceData", data);
            context.startActivity(intent);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        hintView =  (TextView) findViewById(R.id.project_analyse_result_hint);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        webView = (ProgressWebView) findViewById(R.id.project_analyse_result_webview);

        // JavaScript must be on for the report page and for calls into the bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);//打开JS
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(false);//不显示缩放控件
        webView.getSettings().setGeolocationEnabled(true);//允许地理定位
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
        webView.setHorizontalScrollBarEnabled(true);//水平显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Exposes this activity's @JavascriptInterface methods, here only clickTable, to page
        // scripts under the name ProxyBridge.
        webView.addJavascriptInterface(this, "ProxyBridge");

        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back text is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    /**
     * @ClassName  ProjectAnalyseResultActivity
     * @Description 加载webView方法
     */
    private void loadWebUrl(String url) {
        // A random float is appended so each load URL differs, for example "...&random=0.4375".
        String tempUrl = url + "&random=" + new Random().nextFloat();
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        // Only the first stored cookie is forwarded; an empty store gives null.
        Cookie cookie = persistentCookieStore.getCookies().isEmpty() ? null : persistentCookieStore.getCookies().get(0);
        // Before Lollipop, CookieSyncManager must be created before CookieManager is used and
        // before the sync call below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears existing WebView cookies so that only the forwarded cookie remains.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // Without a stored cookie, no page is loaded and the orientation is left unchanged.
        if (cookie != null) {
            // The HttpClient cookie is rewritten as "name=value;domain=...;path=..." and set for
            // tempUrl.
            cookieManager.setCookie(tempUrl, cookie.getName() + "=" + cookie.getValue()
                    +";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());//cookies是在HttpClient中获得的cookie
            // Flushes the cookie store before the load starts.
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(tempUrl);
            // Portrait orientation is locked after the load has been requested.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
