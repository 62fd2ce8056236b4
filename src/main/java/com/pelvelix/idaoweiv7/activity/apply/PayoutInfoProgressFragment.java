/*
 * Shows a payout's review progress page inside a WebView and lets that page call back into the
 * app. onAttach keeps the host activity, and onCreateView sets up the WebView and registers this
 * fragment as the JavaScript object ProxyBridge, whose two annotated methods open a table detail
 * screen or a signature image. loadUrl must therefore run after onCreateView; it builds the page
 * address, copies the first stored cookie into the WebView cookie store and only then loads the
 * page.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 通用审批 - 付款详情 - 审批进度 Ｗebview
 */

public class PayoutInfoProgressFragment extends Fragment {
    private Activity activity;
    private WebView webView;
    private PrefsStore preferences;

    //js方法 查看定义表详情
    @JavascriptInterface
    public void getDefinedInfo(String tid, String did, String type_tid, String dataId, boolean isEdit) {
        Intent intent = new Intent(activity, TableInfoActivity.class);
        intent.putExtra("flag", 6);
        intent.putExtra("tid", tid);
        intent.putExtra("did", did);
        // isEdit is passed only when the page asks for it and dataId equals the stored user_id;
        // otherwise the extra is not set.
        if (isEdit && preferences.getString("user_id").equals(dataId)) {
            intent.putExtra("isEdit", true);
        }
        activity.startActivity(intent);
    }

    //js调用查看签名
    @JavascriptInterface
    public void lookSign(int id) {
        ArrayList<String> lists = new ArrayList<>();
        // The signature id is sent as the single entry of the image list, shown at position 0 with
        // flag 3.
        lists.add(String.valueOf(id));
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putStringArrayListExtra("imagelist", lists);
        intent.putExtra("position", 0);
        intent.putExtra("flag", 3);
        activity.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        activity = (Activity) context;
        super.onAttach(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_payout_info_progress_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.payout_info_progress_webview);
        // Preferences are created here, so a loadUrl call made before the view exists finds them
        // null and builds no address.
        preferences = new PrefsStore(activity, "IDaoweiV7");
        /*************************** WebView设置 ***************************/
        WebSettings webSettings = webView.getSettings();
        // No caching, together with the random rand parameter added in loadUrl, makes each load
        // fetch the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        /*************************** 读取JS中的数据 ***************************/
        webView.addJavascriptInterface(this, "ProxyBridge");
        return view;
    }

    public void loadUrl(int type, String flowId) {
        String url = "";
        // Without a flow id or preferences, the address stays an empty string.
        if (!TextUtils.isEmpty(flowId) && preferences != null) {
            url = ApiUrls.siteBaseUrl + ApiUrls.reviewLogsDetailUrl +
                    "rand=" + new Random().nextFloat() +
                    "&obj_id=" + flowId +
                    "&review_type=" + type +
                    "&productid=" + preferences.getString("productid") +
                    "&token=" + preferences.getString("token") + preferences.getString("modelid");
        }
        List<Cookie> cookies = new PersistentCookieStore(activity).getCookies();
        // Only the first stored cookie is handed to the WebView.
        Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older releases need the sync manager created before CookieSyncManager.getInstance is
            // called below.
            CookieSyncManager.createInstance(activity);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All WebView cookies are cleared first, so the page sees only the cookie set next.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // With no stored cookie nothing is loaded and the orientation is left as it was.
        if (cookie != null) {
            // The cookie is written as name=value with its domain and path, scoped to the page
            // address.
            cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
            // Locks the host activity to portrait once the page starts loading.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
