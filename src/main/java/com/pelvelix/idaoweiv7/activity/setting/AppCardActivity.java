/*
 * Hosts an H5 page in a ProgressWebView, chosen by the launching intent's "flag" extra (0 home
 * card, 1 common functions, 2 quick access). The page can call back into this activity through the
 * "ProxyBridge" JavaScript object. initView reads the flag and configures the web view; initData
 * then builds the page URL, copies the first saved HTTP cookie into the WebView cookie store and
 * loads the page. When the page calls goHome, the activity broadcasts a change action matching the
 * same flag and closes.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 *应用卡片类(调用h5)
 * 
 */
public class AppCardActivity extends BaseActivity {

	/** 网页视图 */
	private ProgressWebView webView;

	// 0:主页卡片 1:常用功能 2:快捷访问
	private int pageType = 0;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
	@Override
	protected void initView() {
		//初始化沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置一个颜色给系统栏
		tintManager.setTintResource(R.color.main_listtitle_color);

		// Stored in a field because initData and the JavaScript callback goHome both branch on it.
		pageType = getIntent().getIntExtra("flag", 0);
		//h5
		webView = (ProgressWebView) findViewById(R.id.app_card_webview);
		WebSettings webSettings = webView.getSettings(); // 获取WebSettings对象
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setGeolocationEnabled(true);
		// LOAD_NO_CACHE, together with the random rand parameter added in initData, makes each
		// visit fetch the page anew rather than from cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// Exposes this activity's @JavascriptInterface methods, goHome, goPrevious and
		// sendPromptMes, to page scripts under the name ProxyBridge.
		webView.addJavascriptInterface(this, "ProxyBridge");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定竖屏显示
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_card;
	}

	@Override
	protected void initData() {
		// Any pageType other than 0, 1 or 2 leaves the URL empty.
		String urlPrefix = "";
		// 0:主页卡片 1:常用功能 2:快捷访问
		if (pageType == 0) {
			// Each URL carries a random float as rand, the stored productid, and the token with
			// modelid appended. Type 2 uses the same card endpoint as type 0 with parent_id=15
			// added.
			urlPrefix = ApiUrls.siteBaseUrl + ApiUrls.userCardUrl + "rand=" + (new Random().nextFloat()) + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
		} else if (pageType == 1) {
			urlPrefix = ApiUrls.siteBaseUrl + ApiUrls.userModuleUrl + "rand=" + (new Random().nextFloat()) + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
		} else if (pageType == 2) {
			urlPrefix = ApiUrls.siteBaseUrl + ApiUrls.userCardUrl + "parent_id=15&rand=" + (new Random().nextFloat()) + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
		}
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		Cookie cookie = myCookieStore.getCookies().isEmpty() ? null : myCookieStore.getCookies().get(0);
		String url = urlPrefix;
		// On releases before Lollipop, CookieSyncManager must exist before getInstance is called;
		// the sync below calls getInstance on every release.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing WebView cookies are cleared first, so the copied cookie is the only one
		// present when the page loads.
		cookieManager.removeSessionCookie();// 移除
		cookieManager.removeAllCookie();
		// With no stored cookie, no page is loaded at all and the web view stays empty.
		if (cookie != null) {
			// The cookie string is built as name=value;domain=...;path=..., taken from the stored
			// cookie's own fields.
			cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(url);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/* 退出当前Activity */
	private void goBack() {
		this.finish();
		this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		this.goBack();
	}

	/**
	 * 回到主页
	 */
	@JavascriptInterface
	public void goHome() {
		Intent intent;
		if (pageType == 0) {
			// The broadcast action string differs for each pageType. With any other pageType
			// nothing is sent, but the activity still closes.
			intent = new Intent("com.pelvelix.idaoweiv7.activity.maincard.change");
			context.sendBroadcast(intent);
		} else if (pageType == 1) {
			intent = new Intent("com.pelvelix.idaoweiv7.activity.maincard.useful.change");
			context.sendBroadcast(intent);
		} else if (pageType == 2) {
			intent = new Intent("com.pelvelix.idaoweiv7.activity.maincard.quickly.change");
			context.sendBroadcast(intent);
		}
		this.goBack();
	}

	/**
	 * 返回上一页
	 */
	@JavascriptInterface
	public void goPrevious() {
		this.goBack();
	}

	/**
	 * 发送Toast提示
	 */
	@JavascriptInterface
	public void sendPromptMes(String message) {
		ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
	}
}
