/*
 * Shows a goods-value report in a WebView, in one of three modes picked from a popup that opens
 * under the title: total, by category, or for a single good. Total mode loads the report at once.
 * Category and single modes show a selector row; tapping it starts a picker activity, and
 * onActivityResult builds a report URL from the picked id. Entering single mode also fetches the
 * first good of the goods list as a default, and showGoodDetail fills a detail panel with that
 * good's picture and attributes. Every report URL carries the stored token followed by modelid,
 * plus productid, and goes through loadWebUrl, which first copies one stored HTTP cookie into the
 * WebView.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodActivity;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class GoodsManageGoodValueActivity extends SwipeBackActivity implements
		OnClickListener {
	private Context context;
	private PrefsStore prefs;
	private AsyncHttpClient httpClient;

	private TextView titleView, backView, choiceText, choiceResult, choiceLine,
			goodCodeView, specView, barcodeView, typeView, unitView,
			goodLineView;
	private ImageView goodPicView;
	private ProgressWebView webView;
	private RelativeLayout titleLayout;
	private LinearLayout resultLayout, goodLayout;
	private PopupWindow popupWindow;
	private View popupView = null;
	private TextView totalView, categoryView, singleView, bgView;

	/**
	 * The mode decides what a tap on the selector row opens: 1 opens the category picker, 2 opens
	 * the good picker, and 0 does nothing.
	 */
	private int mode = 0;// 0：总额，1：分类, 2:单品
	/**
	 * Both request codes are matched in onActivityResult to tell the category result from the good
	 * result.
	 */
	private final int REQUEST_CODE_CATEGORY = 11;// 选择分类
	private final int REQUEST_CODE_GOOD = 12;// 选择商品

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_good_value);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		context = GoodsManageGoodValueActivity.this;
		((IDaoweiApplication) getApplication()).addActivity(this);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(context, "IDaoweiV7");

		titleView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_title);
		choiceText = (TextView) findViewById(R.id.goodsmanage_good_value_tv_choice_text);
		choiceResult = (TextView) findViewById(R.id.goodsmanage_good_value_tv_choice_result);
		choiceLine = (TextView) findViewById(R.id.goodsmanage_good_value_tv_choice_line);
		goodCodeView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_good_ccode);
		specView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_good_specification);
		barcodeView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_good_barcode);
		typeView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_good_type);
		unitView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_good_unit);
		goodLineView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_good_line);

		titleLayout = (RelativeLayout) findViewById(R.id.goodsmanage_good_value_rel_title);

		backView = (TextView) findViewById(R.id.goodsmanage_good_value_tv_back);
		webView = (ProgressWebView) findViewById(R.id.goodsmanage_good_value_webview);

		resultLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_value_result_ll);
		goodLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_value_ll_good);

		goodPicView = (ImageView) findViewById(R.id.goodsmanage_good_value_iv_good_pic);

		// 获取自定义布局文件.xml的视图
		popupView = super.getLayoutInflater().inflate(
				R.layout.popview_goodsmanage_good_value_pop, null);

		totalView = (TextView) popupView
				.findViewById(R.id.popview_goodsmanage_good_value_tv_totle);
		categoryView = (TextView) popupView
				.findViewById(R.id.popview_goodsmanage_good_value_tv_catergy);
		singleView = (TextView) popupView
				.findViewById(R.id.popview_goodsmanage_good_value_tv_single);
		bgView = (TextView) popupView
				.findViewById(R.id.popview_goodsmanage_good_value_tv_bg);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				AppUtils.getFullScreenHeight(GoodsManageGoodValueActivity.this),
				true);
		// A background drawable, here fully transparent, is set so that outside touches and the
		// back key can dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 点击其他地方消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// With clipping off, the full-screen-height popup can extend past the bottom of the
		// screen, since it is placed below the title bar rather than at the top.
		popupWindow.setClippingEnabled(false);

		WebSettings webSetttings = webView.getSettings();
		// 设置webview可以使用js脚本
		webSetttings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSetttings.setSupportZoom(true);
		// 不显示缩放工具
		webSetttings.setBuiltInZoomControls(false);
		webSetttings.setGeolocationEnabled(true);
		// Together with the random parameter added in loadWebUrl, this makes each report load come
		// fresh from the server.
		webSetttings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true); // 显示水平滚动条
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示去掉右边栏

		titleView.setText(R.string.goodsmanage_good_value_totle);

		backView.setOnClickListener(new ActivityClickListener(this));
		titleView.setOnClickListener(new ActivityClickListener(this));
		totalView.setOnClickListener(new ActivityClickListener(this));
		categoryView.setOnClickListener(new ActivityClickListener(this));
		singleView.setOnClickListener(new ActivityClickListener(this));
		bgView.setOnClickListener(new ActivityClickListener(this));
		resultLayout.setOnClickListener(new ActivityClickListener(this));

		// 加载总值
		loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.commodityValueReportUrl
				+ "store_type=1&" + "token=" + prefs.getString("token")
				+ prefs.getString("modelid") + "&productid="
				+ prefs.getString("productid"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsmanage_good_value_tv_title:
			// location[1] is the title bar's top on screen, so the popup opens directly beneath it
			// at x 0. For example, a top of 50 and a height of 120 place the popup at y 170.
			int[] location = new int[2];
			titleLayout.getLocationOnScreen(location);
			popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY,
					0, location[1] + titleLayout.getHeight());
			break;

		case R.id.goodsmanage_good_value_tv_back:
			finish();
			break;
		// Category mode hides both the good panel and the report until a category is picked, and
		// clears the previous choice text.
		case R.id.popview_goodsmanage_good_value_tv_catergy:
			popupWindow.dismiss();
			mode = 1;
			titleView.setText(R.string.goodsmanage_good_value_catery);
			resultLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			goodLayout.setVisibility(View.GONE);
			goodLineView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			choiceText.setText(R.string.goods_choice);
			choiceResult.setText("");
			break;

		// goodLayout is not hidden here, because loadSingleGood fetches a default good and
		// showGoodDetail refills the panel and report when the request succeeds.
		case R.id.popview_goodsmanage_good_value_tv_single:
			popupWindow.dismiss();
			mode = 2;
			titleView.setText(R.string.goodsmanage_good_value_single);
			resultLayout.setVisibility(View.VISIBLE);
			choiceLine.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			choiceText.setText(R.string.good_choice);
			choiceResult.setText("");
			loadSingleGood();
			break;
		case R.id.popview_goodsmanage_good_value_tv_bg:
			popupWindow.dismiss();
			break;

		case R.id.popview_goodsmanage_good_value_tv_totle:
			popupWindow.dismiss();
			mode = 0;
			titleView.setText(R.string.goodsmanage_good_value_totle);
			resultLayout.setVisibility(View.GONE);
			choiceLine.setVisibility(View.GONE);
			goodLayout.setVisibility(View.GONE);
			goodLineView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// This is the same URL as in onCreate. The token and modelid are concatenated with no
			// separator, the same form loadSingleGood sends in its token parameter.
			loadWebUrl(ApiUrls.biBaseUrl + ApiUrls.commodityValueReportUrl
					+ "store_type=1&" + "token=" + prefs.getString("token")
					+ prefs.getString("modelid") + "&productid="
					+ prefs.getString("productid"));
			break;
		case R.id.goodsmanage_good_value_result_ll:
			if (mode == 1) {
				Intent goodCategoryIntent = new Intent(context,
						SelectGoodsCatogeryActivity.class);
				goodCategoryIntent.putExtra("flag", 3);
				startActivityForResult(goodCategoryIntent,
						REQUEST_CODE_CATEGORY);
			} else if (mode == 2) {
				Intent goodIntent = new Intent(context,
						SelectGoodActivity.class);
				goodIntent.putExtra("flag", 2);
				startActivityForResult(goodIntent, REQUEST_CODE_GOOD);
			}
			break;
		}
	}

	/**
	 * 在当前使用的webview加载新的网页
	 * 
	 * @param url
	 */
	private void loadWebUrl(String url) {
		// A random float makes every URL distinct. The "&" assumes a query string is already
		// present, which every caller's URL has.
		url += "&random=" + new Random().nextFloat();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		List<Cookie> listCookie = myCookieStore.getCookies();
		// Only the first stored cookie is carried over; any others are ignored.
		Cookie cookie = listCookie.isEmpty() ? null : listCookie.get(0);

		// Before Lollipop the WebView cookie store needs CookieSyncManager.createInstance before
		// it is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}

		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		// The WebView's existing cookies are wiped, so only the cookie set below goes with the
		// report request.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		// With no stored cookie, nothing is loaded and the WebView keeps whatever page it showed
		// before.
		if (cookie != null) {
			// Builds a Set-Cookie style string, name=value;domain=…;path=…, scoped to the stored
			// cookie's domain and path.
			String cookieStr = cookie.getName() + "=" + cookie.getValue()
					+ ";domain=" + cookie.getDomain() + ";" + "path="
					+ cookie.getPath();
			cookieManager.setCookie(url, cookieStr);
			CookieSyncManager.getInstance().sync();

			webView.loadUrl(url);
			// 锁定屏幕方向为竖屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The category picker returns cs_name for display and cs_id, which becomes set_id in the
		// report URL. A null data Intent, as on cancel, falls through to super.
		if (requestCode == REQUEST_CODE_CATEGORY && data != null) {
			choiceResult.setText(data.getStringExtra("cs_name"));
			String url = ApiUrls.biBaseUrl + ApiUrls.commodityValueReportUrl
					+ "set_id=" + data.getStringExtra("cs_id")
					+ "&store_type=1&" + "token=" + prefs.getString("token")
					+ prefs.getString("modelid") + "&productid="
					+ prefs.getString("productid");
			webView.setVisibility(View.VISIBLE);
			loadWebUrl(url);
		} else if (requestCode == REQUEST_CODE_GOOD && data != null) {
			SelectGoodItemBean bean = (SelectGoodItemBean) data
					.getSerializableExtra("bean");
			showGoodDetail(bean);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the image loader's in-memory bitmaps, including the good picture, when the screen
		// goes away.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	// 加载商品详情
	private void loadSingleGood() {
		// 网络可用时才请求
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Page 1 with a page size of 1 returns at most the first good of the list, which is
			// used as the initial selection for single mode. Without a network, nothing happens
			// and the panel stays as it was.
			RequestParams params = new RequestParams();
			// 页码
			params.put("pageNo", "1");
			// 分页页数
			params.put("pageSize", "1");

			params.put("os", "1");
			params.put("ver", "9.55");

			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));

			BrowserCompatSpec specCookie = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);

			httpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl,
					specCookie.formatCookies(myCookieStore.getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response) == true) {
									List<SelectGoodItemBean> dataList = JsonUtils
											.parsePaginationData(response,
													SelectGoodItemBean.class);
									// An empty page leaves the choice, report and panel unchanged.
									if (dataList.size() != 0) { // 获取商品列表成功
										SelectGoodItemBean bean = dataList
												.get(0);
										showGoodDetail(bean);
									}
								}
							}

							super.onSuccess(statusCode, response);
						}

					});

		}
	}

	/**
	 * 显示商品的详情
	 * 
	 * @param bean
	 */
	private void showGoodDetail(SelectGoodItemBean bean) {
		// 商品名称
		choiceResult.setText(bean.c_name);
		// Loads the report filtered by commodity_id and fills the detail panel for the same good.
		webView.setVisibility(View.VISIBLE);
		String url = ApiUrls.biBaseUrl + ApiUrls.commodityValueReportUrl
				+ "commodity_id=" + bean.commodity_id + "&store_type=1&"
				+ "token=" + prefs.getString("token") + prefs.getString("modelid")
				+ "&productid=" + prefs.getString("productid");
		loadWebUrl(url);

		goodLayout.setVisibility(View.VISIBLE);
		goodLineView.setVisibility(View.VISIBLE);
		// 商品图片
		String pic = bean.c_pic;
		// Relative picture paths get the stored headphotosrc prefix; absolute http(s) URLs and
		// empty values go to the loader unchanged.
		if (!TextUtils.isEmpty(pic)) {
			if (!pic.startsWith("http"))
				pic = prefs.getString("headphotosrc") + pic;
		}
		imageLoader.displayImage(pic, goodPicView,
				ImageOptions.getDisplayOptions());

		// 商品编号
		if (!TextUtils.isEmpty(bean.c_code)) {
			goodCodeView.setVisibility(View.VISIBLE);
			goodCodeView.setText(context.getString(R.string.good_barcode)
					+ bean.c_code);
		} else {
			goodCodeView.setVisibility(View.GONE);
		}

		// 规格

		if (!TextUtils.isEmpty(bean.specification)) {
			specView.setVisibility(View.VISIBLE);
			specView.setText(context.getString(R.string.good_specification)
					+ bean.specification);
		} else {
			specView.setVisibility(View.GONE);
		}
		// 商品条形码
		if (!TextUtils.isEmpty(bean.barcode)) {
			barcodeView.setVisibility(View.VISIBLE);
			barcodeView.setText(context.getString(R.string.good_ercode)
					+ bean.barcode);
		} else {
			barcodeView.setVisibility(View.GONE);
		}

		// 商品类别

		if (!TextUtils.isEmpty(bean.type_name)) {
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(context.getString(R.string.goods_list_choice)
					+ bean.type_name);
		} else {
			typeView.setVisibility(View.GONE);
		}

		// 单位
		if (!TextUtils.isEmpty(bean.unit_name)) {
			unitView.setVisibility(View.VISIBLE);
			unitView.setText(context.getString(R.string.unit) + bean.unit_name);
		} else {
			unitView.setVisibility(View.GONE);
		}
	}
}
