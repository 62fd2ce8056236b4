/*
 * Shows one spread item's web page in a ProgressWebView and shares a link to it through Umeng's
 * ShareAction to WEIXIN, WEIXIN_CIRCLE or SINA. initData reads the spread id and title from the
 * Intent, builds the page URL, and loadWebPage copies the first stored HTTP cookie into the
 * WebView's CookieManager before loading that URL. The share icon opens a bottom dialog of
 * platform choices; a successful share reaches umShareListener.onResult, which calls recordShare
 * to post the platform type to the server. initData uses views that initView binds, so initView
 * has to run first.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

public class SpreadInfoActivity extends BaseActivity {
	@BindView(R.id.include_topbar_tv_back)
	TextView includeTopbarTvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView includeTopbarTvTitle;
	@BindView(R.id.include_topbar_iv_share)
	ImageView includeTopbarIvShare;
	@BindView(R.id.markettrendinfo_webview)
	ProgressWebView markettrendinfoWebview;
	private Dialog d_showShareChooseImgDialog;
	/**
	 * Success shows a toast and reports the share to the server; an error appends the throwable's
	 * message to the failure text; cancel only shows a toast; start does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			ToastCompat.makeToast(context, R.string.share_success, Toast.LENGTH_SHORT).show();
			recordShare(share_media);
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			ToastCompat.makeToast(context, context.getString( R.string.market_spread_share_fail) + throwable.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			ToastCompat.makeToast(context, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Both values come from the Intent in initData and are reused for the page URL, the share
	 * links and the share report.
	 */
	private String spread_id, spread_title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		ButterKnife.bind(this);
		// 沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		// JavaScript is enabled, pinch zoom is allowed without the built-in zoom buttons, and
		// LOAD_NO_CACHE makes each load fetch the page from the network.
		markettrendinfoWebview.getSettings().setJavaScriptEnabled(true);
		markettrendinfoWebview.getSettings().setSupportZoom(true);
		markettrendinfoWebview.getSettings().setBuiltInZoomControls(false);
		markettrendinfoWebview.getSettings().setGeolocationEnabled(true);
		markettrendinfoWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		markettrendinfoWebview.setHorizontalScrollBarEnabled(true);
		markettrendinfoWebview.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		spread_id = intent.getStringExtra("spread_id");
		spread_title = intent.getStringExtra("title");
		includeTopbarTvTitle.setText(R.string.market_spread_info);
		includeTopbarTvBack.setVisibility(View.VISIBLE);
		includeTopbarIvShare.setVisibility(View.VISIBLE);
		// The query carries spread_id, web=0, productid and the token with modelid appended; the
		// trailing random float makes the URL string differ on every load.
		String url = ApiUrls.biBaseUrl + ApiUrls.spreadInfoUrl + "spread_id=" + spread_id + "&web=0&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid") + "&random=" + new Random().nextFloat();
		loadWebPage(url);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_market_trend_info;
	}

	/**
	 * Both bound views share this one handler and are told apart by id.
	 */
	@OnClick({R.id.include_topbar_iv_share, R.id.include_topbar_tv_back})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_iv_share:
				showShareDialog();
				break;
			default:
				break;
		}
	}

	public void showShareDialog() {
		// A new dialog is built on every tap; it is sized to fill the screen, and tapping the
		// background text view or the cancel button closes it.
		d_showShareChooseImgDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		d_showShareChooseImgDialog.setContentView(R.layout.dialog_market_spread_share_chooseimg);
		d_showShareChooseImgDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout ll_weixinChat = (LinearLayout) d_showShareChooseImgDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_chat);
		LinearLayout ll_weixinCircle = (LinearLayout) d_showShareChooseImgDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_circle);
		LinearLayout ll_sinaWeibo = (LinearLayout) d_showShareChooseImgDialog.findViewById(R.id.marketspread_share_chooseimg_ll_sina_weibo);
		TextView tv_bg = (TextView) d_showShareChooseImgDialog.findViewById(R.id.marketspread_share_chooseimg_tv_bg);
		Button btn_cancle = (Button) d_showShareChooseImgDialog.findViewById(R.id.marketspread_share_chooseimg_btn_cancle);
		// 微信聊天
		ll_weixinChat.setOnClickListener(v -> {
			// Each platform option closes the dialog first, so it is gone whether the share starts
			// or the not-installed toast appears.
			d_showShareChooseImgDialog.cancel();
			if (UMShareAPI.get(context).isInstall(SpreadInfoActivity.this, SHARE_MEDIA.WEIXIN)) {
				// The link ends in -1, -2 or -3 for chat, circle and SINA respectively, matching
				// the type values 1, 2 and 3 that recordShare sends.
				UMWeb shareUrl = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "spread-" + spread_id + "-1.html");
				shareUrl.setTitle(spread_title);
				shareUrl.setThumb(new UMImage(context, R.mipmap.spread_share_icon));
				shareUrl.setDescription("");
				new ShareAction(SpreadInfoActivity.this)
						.withMedia(shareUrl)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)
						.share();
			} else {
				ToastCompat.makeToast(context, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
			}


		});
		// 微信朋友圈
		ll_weixinCircle.setOnClickListener(v -> {
			d_showShareChooseImgDialog.cancel();
			// The circle option checks for the WEIXIN client as well, since it shares through the
			// same install.
			if (UMShareAPI.get(context).isInstall(SpreadInfoActivity.this, SHARE_MEDIA.WEIXIN)) {

				UMWeb shareUrl = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "spread-" + spread_id + "-2.html");
				shareUrl.setTitle(spread_title);
				shareUrl.setThumb(new UMImage(context, R.mipmap.spread_share_icon));
				shareUrl.setDescription("");
				new ShareAction(SpreadInfoActivity.this)
						.withMedia(shareUrl)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)
						.share();
			} else {
				ToastCompat.makeToast(context, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
			}
		});
		// 新浪微博
		ll_sinaWeibo.setOnClickListener(v -> {
			d_showShareChooseImgDialog.cancel();
			if (UMShareAPI.get(context).isInstall(SpreadInfoActivity.this, SHARE_MEDIA.SINA)) {
				UMWeb shareUrl = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "spread-" + spread_id + "-3.html");
				shareUrl.setTitle(spread_title);
				shareUrl.setThumb(new UMImage(context, R.mipmap.spread_share_icon));
				shareUrl.setDescription("");
				new ShareAction(SpreadInfoActivity.this)
						.withMedia(shareUrl)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(umShareListener)
						.share();
			} else {
				ToastCompat.makeToast(context, R.string.market_spread_share_sina_weibo_uninstall, Toast.LENGTH_SHORT).show();
			}

		});
		// 取消
		btn_cancle.setOnClickListener(v -> d_showShareChooseImgDialog.cancel());
		// 背景文本框
		tv_bg.setOnClickListener(v -> d_showShareChooseImgDialog.cancel());
		d_showShareChooseImgDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Releases the share API held for this activity before the activity is destroyed.
		UMShareAPI.get(this).release(); // 释放资源
		super.onDestroy();
	}

	/**
	 * 记录微信分享 新浪微博分享
	 */
	private void recordShare(SHARE_MEDIA platform) {
		// Only called from a successful share; with no network the share is simply not reported.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 网络请求参数
			RequestParams params = new RequestParams();
			params.put("spread_id", spread_id);
			// Chat, circle and SINA map to type 1, 2 and 3; any other platform is sent without a
			// type.
			switch (platform) {
				case WEIXIN:
					params.put("type", "1");
					break;
				case WEIXIN_CIRCLE:
					params.put("type", "2");
					break;
				case SINA:
					params.put("type", "3");
					break;
				default:
					break;
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// 访问服务器
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.spreadShareUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params,
					null,
					new JsonHttpResponseHandler(context) {
						// The response body is not read; finishing only cancels the remaining
						// requests tied to this context.
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}
					});
		}
	}

	/**
	 * 加载webview
	 */
	private void loadWebPage(String url) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		// Only the first stored cookie is carried over to the WebView, or none if the store is
		// empty.
		Cookie cookie = cookieStore.getCookies().isEmpty() ? null : cookieStore.getCookies().get(0);

		// Before Lollipop, CookieSyncManager has to be created before it can be used to sync.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All WebView cookies are cleared first, so the page only sees the one cookie set below.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		// The page is loaded and the screen locked to portrait only when a stored cookie exists;
		// with an empty store the WebView is left without a page.
		if (cookie != null) {
			String cookieValue = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
			cookieManager.setCookie(url, cookieValue);
			CookieSyncManager.getInstance().sync();
			markettrendinfoWebview.loadUrl(url);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


}
