/*
 * Shows one customer-type analysis as a web page inside a WebView. The query is built from the
 * intent extras and stored preferences, and the first stored HTTP cookie is passed to the WebView.
 * initView sets up the WebView and reads flag. initData then reads the other extras and calls
 * loadWebPage, which needs flag to be set already. The page calls back into clickTable through the
 * "ProxyBridge" JavaScript interface. Depending on the row code, that opens the customer profile
 * screen or another instance of this screen for a more detailed type.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseShowActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 销售漏斗分析.客户类型分析页面
 */
public class SalesTargetChartCustomerTypeAnalyseActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;                     // 标题
	private ProgressWebView webView;                // 列表自定义webview
	private TextView backView;                      // 返回

	/**
	 * Read in initView with a default of 10. A value of 10 sends the stored user_id; any other
	 * value sends "-1". It is also passed on to the screens opened from clickTable.
	 */
	private int flag; // 上个界面传过来的标志位

	private PrefsStore prefs;  // 获取参数

	private String type;           // 类型
	private String objId;          // obj_id
	private String objName;        // obj_name
	private String choiceYear;     // 年筛选
	private String groupId;		// 部门 id

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_targetchart_customer_type_analyse;
	}

	@Override
	protected void initData() {
		prefs = new PrefsStore(context, "IDaoweiV7");
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		objId = intent.getStringExtra("obj_id");
		objName = intent.getStringExtra("obj_name");
		choiceYear = intent.getStringExtra("choice_year");
		groupId = intent.getStringExtra("group_id");
		titleView.setText(objName);
		loadWebPage();
	}

	/**
	 * 加载分析页面
	 */
	private void loadWebPage() {
		String urlString = "";
		String cookie_user_id = "";
		String cookie_obj_id = "";
		// Only type "4" and "5" pick a base query. They send type=5 and type=6 to the server, so
		// any other type leaves urlString empty before the parameters below are appended.
		if("4".equals(type)){
			if(flag == 10){
				cookie_user_id = prefs.getString(
						"user_id");
				cookie_obj_id = objId;
				urlString = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id="
						+ cookie_user_id + "&obj_id=" + cookie_obj_id + "&type=5&web=0&click=1&productid="
						+ prefs.getString("productid") + "&token="
						+ prefs.getString("token") + prefs.getString("modelid");
			}else{
				cookie_user_id = "-1";
				cookie_obj_id = objId;
				urlString = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id="
						+ cookie_user_id + "&obj_id=" + cookie_obj_id + "&type=5&web=0&click=1&productid="
						+ prefs.getString("productid") + "&token="
						+ prefs.getString("token") + prefs.getString("modelid");
			}

		}else if("5".equals(type)){
			if(flag == 10){
				cookie_user_id = prefs.getString(
						"user_id");
				cookie_obj_id = objId;
				urlString = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id="
						+ cookie_user_id + "&obj_id=" + cookie_obj_id + "&type=6&web=0&click=1&productid="
						+ prefs.getString("productid") + "&token="
						+ prefs.getString("token") + prefs.getString("modelid");
			}else{
				cookie_user_id = "-1";
				cookie_obj_id = objId;
				urlString = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id="
						+ cookie_user_id + "&obj_id=" + cookie_obj_id + "&type=6&web=0&click=1&productid="
						+ prefs.getString("productid") + "&token="
						+ prefs.getString("token") + prefs.getString("modelid");
			}
		}
		// The year and department parameters are added only when they are non-empty, so the server
		// sees them as absent rather than blank.
		if(!TextUtils.isEmpty(choiceYear))
			urlString += "&date=" + choiceYear;
		if(!TextUtils.isEmpty(groupId)){//部门id
			urlString += "&group_id="+groupId;
		}
		// A random float at the end makes every URL different. Together with LOAD_NO_CACHE, this
		// gets a fresh page on each load.
		Random random = new Random();
		float randomFloat = random.nextFloat();
		urlString = urlString+"&random="+randomFloat;

		PersistentCookieStore store = new PersistentCookieStore(context);
		List<Cookie> cookies = store.getCookies();
		// Only the first stored cookie is used. An empty store gives null.
		Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){   //android5.0之前的版本需要创建对象
			CookieSyncManager.createInstance(this);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing WebView cookies are removed first, so the page sees only the cookie set
		// below.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		// The page loads only when a stored cookie exists; with none, the WebView stays blank. The
		// cookie string rebuilds the name, value, domain and path so that setCookie accepts it for
		// the URL.
		if (cookie != null) {
			String cookieString = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
			cookieManager.setCookie(urlString, cookieString);
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(urlString);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		webView = (ProgressWebView) findViewById(R.id.sales_targetchart_customer_type_analyse_webview);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		flag = getIntent().getIntExtra("flag", 10);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// Exposes this activity to page scripts as "ProxyBridge". That is how clickTable is
		// reached.
		webView.addJavascriptInterface(this, "ProxyBridge");
	}

	/**
	 * 与JS交互时用到的方法
	 * 表格行点击
	 */
	@JavascriptInterface
	public void clickTable(String date, int nCase){
		// date is a comma-separated row from the page. Code 73 uses fields 0, 1, 2 and 4, and code
		// 74 uses fields 2, 4 and 5. For a row "a,b,c,d,e,f", 74 opens type c with obj_id e and
		// title f. Other codes are ignored.
		switch(nCase){
			case 73:  // 1、客户画像分析
				Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
				intent.putExtra("type", flag);  // 类型
				intent.putExtra("choice_year", choiceYear);  // 年
				intent.putExtra("user_id", date.split(",")[0]);  // user_id
				intent.putExtra("group_id", date.split(",")[1]);  // group_id
				intent.putExtra("start_date", date.split(",")[2]);  // 开始时间
				intent.putExtra("end_date", date.split(",")[4]);  // 结束时间

				context.startActivity(intent);
				break;
			case 74:  // 2、客户类型分析
				// Opens this same screen again for the chosen row. The current flag, year and
				// department are carried over so the next query keeps the same scope.
				Intent intent1 = new Intent(context, SalesTargetChartCustomerTypeAnalyseActivity.class);
				intent1.putExtra("flag", flag);  // 上个界面传过来的标志位
				intent1.putExtra("choice_year", choiceYear);  // 年
				intent1.putExtra("type", date.split(",")[2]);  // 类型
				intent1.putExtra("obj_id", date.split(",")[4]);  // obj_id
				intent1.putExtra("obj_name", date.split(",")[5]);  // obj_name
				intent1.putExtra("group_id", groupId);//部门

				context.startActivity(intent1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				this.finish();
				break;
			default:
				break;
		}
	}
}
