/*
 * Shows a yearly sales-target breakdown for the year passed in the launching intent's "year"
 * extra. onCreate tints the status bar, registers the screen with the application, looks up the
 * views, titles the page with the year and then calls loadTargetInfo. loadTargetInfo posts the
 * year, together with the stored user id, product id and token, to the BI report endpoint. Its
 * handler shows the loading dialog on start. On success it fills the total line and a
 * PlanAnalyseAdapter-backed list. On finish it dismisses the dialog and cancels requests for this
 * context. onPause does the same dismiss-and-cancel, so leaving the screen abandons a load still
 * in flight.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

// 年度销售目标详情
public class SalesTargetInfoActivity extends SwipeBackActivity implements View.OnClickListener {
	private Context				context			= null;																							// 上下文环境
	/**
	 * Obtained from SingleAsyncHttpClient and used by both the request and the cancel calls in
	 * onFinish and onPause.
	 */
	private AsyncHttpClient		httpClient;																									// 网络请求
	/**
	 * Created once in onCreate; shown by the handler's onStart and dismissed in onFinish or
	 * onPause, whichever comes first.
	 */
	private LoadingDialog		loadingDialog	= null;																									// 等待框
	/**
	 * Opened on the "IDaoweiV7" store; supplies user_id, productid, token and modelid for the
	 * request.
	 */
	private PrefsStore			prefs			= null;																									// xml文件操作类
	// -------------------------------------------------------------------------
	private TextView			titleView		= null;																									// title
	/**
	 * Left at its layout text unless the response's tabletitle contains a colon.
	 */
	private TextView			totalView		= null;																									// 合计
	private TextView			backView		= null;																									// 返回按钮
	/**
	 * Filled by a new PlanAnalyseAdapter on each successful response and placed inside scrollView.
	 */
	private MyListView			listView		= null;																									// listView
	private ScrollView			scrollView		= null;																									// scrollView
	
	/**
	 * Activity入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_target_info);
		// 设置沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(SalesTargetInfoActivity.this);
		context = SalesTargetInfoActivity.this;
		// Requests through this client are cancelled by context both in onFinish and in onPause.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		// 查找控件
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		totalView = (TextView) findViewById(R.id.sales_target_info_totle);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (MyListView) findViewById(R.id.sales_target_info_listview);
		scrollView = (ScrollView) findViewById(R.id.sales_target_info_sv);
		
		// 加载标题栏button
		backView.setVisibility(View.VISIBLE);
		
		// 按钮监听
		backView.setOnClickListener(new ActivityClickListener(SalesTargetInfoActivity.this));
		
		// 请求参数
		String year = getIntent().getStringExtra("year");
		
		// 设置查询年份
		titleView.setText(year + context.getString(R.string.year_text) + context.getString(R.string.order_analyse_month_target_title));
		
		// 查询目标信息列表
		loadTargetInfo(year);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				// Reached when the back view's id is dispatched here.
				finish();
				break;
		}
	}
	
	/**
	 * 界面挂起
	 */
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		// Cancelling here means onSuccess does not bind data after the user has left the screen.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	/**
	 * 加载目标信息列表
	 */
	private void loadTargetInfo(String datestr) {
		// Offline, only a short toast is shown and no request or dialog is started.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("user_id", prefs.getString("user_id")); // 用户ID
			params.put("date_str", datestr); // 指定年份
			params.put("web", "1");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended directly
			// after it.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			
			// Converts the persistent cookie store's cookies into header form so the request
			// carries the saved session.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(
					null,
					ApiUrls.biBaseUrl + ApiUrls.userSalesTargetByYearReportUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params,
					null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// 关闭等待框
							AppUtils.dismissDialog(loadingDialog);
							// 关闭请求通道
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Both an HTTP 200 and a result flag accepted by
							// JsonDataParser.isResultOk are needed; otherwise nothing on screen
							// changes.
							if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
								String temptable_title = JsonDataParser.getDataString(response, "tabletitle");
								if (!TextUtils.isEmpty(temptable_title)) {
									if (temptable_title.contains(":")) {
										// Keeps only the text after the first colon, so a
										// tabletitle of "Total:12000" puts "12000" in totalView.
										temptable_title = temptable_title.substring(temptable_title.indexOf(":") + 1);
										totalView.setText(temptable_title);
									}
								}
								// Each inner list is one table row of string cells, handed to the
								// adapter as a whole.
								List<List<String>> rows = JsonDataParser.parseTableData(response);
								PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
								adapter.setRows(rows);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// Resets the outer ScrollView to its top after the list is
								// replaced, so the new table is shown from its first row.
								scrollView.scrollTo(0, 0);
								scrollView.smoothScrollTo(0, 0);
								
							}
							super.onSuccess(statusCode, response);
						}
						
						@Override
						public void onStart() {
							// 打开等待框
							AppUtils.showDialog(loadingDialog, SalesTargetInfoActivity.this);
							super.onStart();
						}
						
					});
		} else { // 没有网络时
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
