/*
 * Shows a web mileage report for one organization and date, optionally limited to business trips,
 * and lets the user change those filters. initData sets today, group "0" and the all label, reads
 * the trip flag and calls loadTrackPage. The choice icon starts TrackManageChoiceActivity for a
 * result, and onActivityResult updates the shared date, groupId, groupName and outType fields
 * before reloading. loadTrackPage builds the report URL from those fields and stored preferences,
 * replaces the WebView cookies with the first persisted cookie, and then loads the page. The page
 * calls back through the ProxyBridge script interface, where clickTable opens TrackActivity.
 */
package com.pelvelix.idaoweiv7.activity.trackmanage;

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

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.track.TrackActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 轨迹管理-报表查询
 */
public class TrackManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;              // 返回键
    private TextView titleView;             // 标题
    private ImageView choiceIcon;           // 选择图标
    private ProgressWebView webView;        // 轨迹报表
    private TextView choiceText;            // 选择数据展示
    /**
     * Request code for the choice screen; onActivityResult acts only on results that carry this
     * code and non-null data.
     */
    private final int requestCode = 11;     // 请求码

    /**
     * Sent as the gid query parameter; "0" is the default that goes with the all label.
     */
    private String groupId;                 // 所属组织id
    private String date;                    // 日期
    private String groupName;               // 组织名称
    /**
     * Only 1 adds type=2 to the report URL and the trip suffix to the label; any other value is
     * treated as all.
     */
    private int outType = -1;               // 是否出差（1出差  -1所有）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_manage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:   // 返回
                goBack();
                break;
            case R.id.include_topbar_iv_choice: // 选择
                startActivityForResult(new Intent(mContext, TrackManageChoiceActivity.class), requestCode);
                break;
        }
    }

    /**
     * Resets the filters to today, group "0" and the all label, and takes the trip flag from the
     * isOut extra (-1 when absent) before showing the label and loading. It uses views found in
     * initView, so it must run after that.
     */
    @Override
    protected void initData() {
        titleView.setText(R.string.track_manage);
        date = AppUtils.getToday();
        groupId = "0";
        groupName = mContext.getString(R.string.all);
        // 是否出差
        outType = getIntent().getIntExtra("isOut", -1);

        if (outType == 1)
            choiceText.setText(groupName + " - " + date + " - " + mContext.getString(R.string.track_isout_text));
        else
            choiceText.setText(groupName + " - " + date);

        // 加载轨迹页面
        loadTrackPage();
    }

    /**
     * JavaScript is enabled because the report page calls back into this activity through
     * ProxyBridge.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        // 改变顶部状态栏颜色(沉浸式)
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 获得控件引用并且初始化
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        choiceText = (TextView) findViewById(R.id.track_manage_tv_choice);
        choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);

        // 轨迹页面
        webView = (ProgressWebView) findViewById(R.id.track_manage_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 显示水平滚动条
        webView.setHorizontalScrollBarEnabled(true);
        // 隐藏竖直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // Exposes this activity to page script as ProxyBridge; only methods marked
        // @JavascriptInterface, here clickTable, can be called from the page.
        webView.addJavascriptInterface(this, "ProxyBridge");

        // 设置可见
        choiceIcon.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);

        choiceIcon.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 加载轨迹页面
     */
    private void loadTrackPage() {
        // Both branches build the same query, except that the trip case adds type=2. productid,
        // token and modelid come from shared preferences, and modelid is appended directly after
        // the token value.
        String path;
        if (outType == 1)
            path = ApiUrls.biBaseUrl + ApiUrls.mileageReportUrl + "start=" + date
                    + "&gid=" + groupId
                    + "&productid=" + mSharedPreferencesHelper.getString("productid")
                    + "&type=2&click=1" + "&token=" + mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid");
        else
            path = ApiUrls.biBaseUrl + ApiUrls.mileageReportUrl + "start=" + date
                    + "&gid=" + groupId
                    + "&productid=" + mSharedPreferencesHelper.getString("productid")
                    + "&click=1" + "&token=" + mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid");

        // A random float in [0,1) makes each load URL distinct, even when the filters repeat.
        path += ("&random=" + new Random().nextFloat());
        // Only the first stored cookie is passed to the page. An empty store gives none.
        Cookie cookie = new PersistentCookieStore(mContext).getCookies().isEmpty() ? null : new PersistentCookieStore(mContext).getCookies().get(0);
        // Before Lollipop the sync manager has to be created first, because
        // CookieSyncManager.getInstance() is called below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        // The WebView cookie store is cleared first, so the page receives only the single cookie
        // that is set below.
        CookieManager cookieManager = CookieManager.getInstance();
        // 设置允许Cookie
        cookieManager.setAcceptCookie(true);
        // 清除session cookie
        cookieManager.removeSessionCookie();
        // 清除所有Cookie
        cookieManager.removeAllCookie();
        // Loading and the portrait lock happen only when a cookie exists; with an empty store the
        // WebView keeps whatever it showed before.
        if (cookie != null) {
            // 设置Cookie
            cookieManager.setCookie(path, cookie.getName() + "=" + cookie.getValue()
                    + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
            // 立即同步Cookie
            CookieSyncManager.getInstance().sync();
            // 加载页面
            webView.loadUrl(path);
            // 强制设置屏幕为竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 返回
     */
    public void goBack() {
        // onBackPressed also routes here, so the back key and the top-bar back button both finish
        // with the same slide animation.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 点击页面信息
     */
    @JavascriptInterface
    public void clickTable(String data, int tableType) {
        // Runs on a WebView background thread rather than the UI thread. Only table type 4 opens a
        // track view, and data must hold at least three comma-separated fields: "a,b,c" gives
        // clientId a, name b and user_id c, while fewer fields throw. The current date filter and
        // flag 2 are passed along.
        if (4 == tableType) {
            Intent intent = new Intent(mContext, TrackActivity.class);
            intent.putExtra("clientId", data.split(",")[0]);
            intent.putExtra("name", data.split(",")[1]);
            intent.putExtra("user_id", data.split(",")[2]);
            intent.putExtra("date", date);
            intent.putExtra("flag", 2);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. The choice screen's back button finishes without a result, so
        // data is null and the call falls through to super.
        if (requestCode == this.requestCode && data != null) {
            // Type 0 resets every filter, 1 replaces the date, 2 the organization, and 3 turns the
            // trip filter on. Other types change nothing but still reload. Only type 0 sets
            // outType back to -1, so once set the trip filter stays on until a reset.
            int type = data.getIntExtra("type", 0);
            if (type == 0) { // 默认
                date = AppUtils.getToday();
                groupId = "0";
                groupName = mContext.getString(R.string.all);
                outType = -1;
            } else if (type == 1) { // 日期需要改变
                date = data.getStringExtra("data");
            } else if (type == 2) { // 组织需要改变
                groupId = data.getStringExtra("choiceData");
                groupName = data.getStringExtra("choiceName");
            } else if (type == 3) { // 出差
                outType = 1;
            }

            if (outType == 1)
                choiceText.setText(groupName + " - " + date + " - " + mContext.getString(R.string.track_isout_text));
            else
                choiceText.setText(groupName + " - " + date);
            // 加载轨迹页面
            loadTrackPage();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
