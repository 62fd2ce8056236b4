/*
 * Hosts a ProgressWebView whose title, link handling and URL depend on the "flag" int extra. Flag
 * 1 shows the thanks page, 2 the feedback page with a JavaScript bridge, 4 the page given in the
 * "url" extra, and 5 the contacts page carrying the stored login cookie. initData relies on
 * initView having run first, since pageType and the views are set there. Every exit, whether the
 * back key, the top-bar back or the page calling closeWindow, goes through goBack.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 用于WebView页面展示
 */
public class WebViewInfoActivity extends BaseActivity implements View.OnClickListener{
	private int pageType;
	private RelativeLayout titleBar;
	private TextView backView;
	private TextView titleView;
	private ProgressWebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		// Defaults to 0 when the extra is missing. The values 0, 3 and any other unmatched value
		// hit no branch in initData, so the page stays empty.
		pageType = getIntent().getIntExtra("flag", 0);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);//主标题
		titleBar = (RelativeLayout) findViewById(R.id.fuction_title);//标题
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);//返回
		webView = (ProgressWebView) findViewById(R.id.fuction_webview);//展示web的webview控件
		//相关设置
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置使支持缩放
		webView.getSettings().setSupportZoom(true);
		// 不显示缩放工具
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setGeolocationEnabled(true);//设置定位的权限标志
		// LOAD_NO_CACHE makes every page load fetch from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置webview缓存模式 设置 cache 模式。
		
		webView.setHorizontalScrollBarEnabled(true);//水平显示滚动条
		webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
		//强制竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction;
	}

	@SuppressLint("AddJavascriptInterface")
	@Override
	protected void initData() {

		if (pageType == 1) {//关于我们-致谢
			titleView.setText(R.string.about_thanks_text);
			backView.setVisibility(View.VISIBLE);//显示返回按钮
			backView.setOnClickListener(new ActivityClickListener(this));
			// The random float makes each request URL distinct.
			webView.loadUrl(ApiUrls.thanksListUrl + "rand=" + new Random().nextFloat());
		} else if (pageType == 2) {//问题反馈
			titleBar.setVisibility(View.GONE);//隐藏标题栏
			// Exposes this activity to page script as ProxyBridge. Only @JavascriptInterface
			// methods, here closeWindow, can be called from the page.
			webView.addJavascriptInterface(this, "ProxyBridge");//添加提供桥梁的类
			webView.loadUrl(ApiUrls.problemsUrl + "&rand=" + new Random().nextFloat());
		} else if (pageType == 4){    //应用外分享
			titleView.setText(R.string.app_outside_share);
			backView.setVisibility(View.VISIBLE);//显示返回按钮
			backView.setOnClickListener(new ActivityClickListener(this));
			webView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (TextUtils.isEmpty(url)) {
						return false;
					}
					//url不以http开头
					if (!url.startsWith("http")) {
						// Links whose scheme does not start with "http" are handed to another app
						// via ACTION_VIEW. If no app handles one, the exception is swallowed and
						// the WebView still does not navigate.
						try {
							//使用意图进行调转
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							//开启意图
							startActivity(intent);
						} catch (Exception e) {
						}
						return true;
					} else {
						// http and https links load in this same WebView rather than an external
						// browser.
						view.loadUrl(url);
					}
					return true;
				}
			});

			webView.loadUrl(getIntent().getStringExtra("url"));
		} else if (pageType == 5) {//公司资料-联系方式
			titleView.setText(R.string.setting_help_contacts_text);
			backView.setVisibility(View.VISIBLE);//显示返回按钮
			backView.setOnClickListener(new ActivityClickListener(this));
			webView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (TextUtils.isEmpty(url)) {
						return false;//如果url为空不处理
					}
					// Only tel: links leave the WebView, opening via ACTION_VIEW; everything else
					// loads in place.
					if (url.startsWith("tel:")) {//url以tel开头，表示电话
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
						}
						return true;//返回true，表示自行处理此链接
					} else {
						view.loadUrl(url);
					}
					return true;
				}

			});
			//请求URL
			String requestUrl = ApiUrls.siteBaseUrl + ApiUrls.findContactJspUrl + "rand=" + new Random().nextFloat() + "&productid="
					+ mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token");
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);//实例化cookie存储
			List<Cookie> cookies = persistentCookieStore.getCookies();//获取cookie信息
			// Only the first stored cookie is passed on. The request URL carries productid and
			// token from shared preferences.
			Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				//5.0之前必须手动调用createInstance,避免WebView初始化的时候cookie不能正确同步
				CookieSyncManager.createInstance(this);
			}
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);//启用或禁用cookies在这个WebView。
			// Existing WebView cookies are cleared before the stored one is set, so the page sees
			// only that cookie.
			cookieManager.removeSessionCookie();//删除会话cookies
			cookieManager.removeAllCookie();//移除所有的cookies,这是一个异步操作。
			// With no stored cookie nothing is loaded, so the contacts page stays blank.
			if(null != cookie){
				cookieManager.setCookie(requestUrl, cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
				// CookieSyncManager.getInstance relies on the createInstance call above on pre-5.0
				// devices.
				CookieSyncManager.getInstance().sync();
				webView.loadUrl(requestUrl);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closeWindow() {
		// Invoked from page script through the ProxyBridge name registered for flag 2.
		goBack();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * 返回方法
	 */
	private void goBack() {
		finish();
		// Slide animations play as this screen closes.
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Flags 1, 4 and 5 attach ActivityClickListener to backView rather than this method.
			case R.id.include_topbar_tv_back://返回按钮
				goBack();
				break;
		}
	}
}
