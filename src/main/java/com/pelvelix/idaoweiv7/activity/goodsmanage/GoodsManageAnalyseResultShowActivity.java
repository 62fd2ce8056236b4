/*
 * Fetches one row of a goods report as a table and shows it in a list. The "type" extra chooses
 * the query: 20 and 21 post to the goods report URL with type 2 or 1, and 22 posts to the customer
 * report URL. The "value" extra "name,id" supplies the title suffix and the id. Each load posts
 * form parameters with the stored cookies as headers, shows a loading dialog while the request
 * runs, and replaces the list adapter when the response passes JsonDataParser.isResultOk. onPause
 * dismisses the dialog and cancels this screen's requests.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

// 商品分析结果明细列表
public class GoodsManageAnalyseResultShowActivity extends SwipeBackActivity implements
View.OnClickListener {
	private Context context;
	/**
	 * Taken from SingleAsyncHttpClient, so requests are cancelled by context rather than one by
	 * one.
	 */
	private AsyncHttpClient httpClient;
	private PrefsStore prefs;
	
	private LoadingDialog loadingDialog;
	
	// TITLE
	private TextView titleView, goodView, backView;
	private LinearLayout goodLayout;
	
	// list view
	private MyListView listView;
	
	/**
	 * Holds the "type" extra and is read again inside loadCategoryAnalysis to choose the type
	 * parameter.
	 */
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_analyse_result_show);
		
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);// 通知栏所需颜色
		((IDaoweiApplication) getApplication()).addActivity(this);
		// A missing extra gives 20, the first branch below.
		mode = getIntent().getIntExtra("type", 20);
		// Must be "name,id" for every handled type, or indexing [1] fails. For example "Snacks,7"
		// gives the title suffix "Snacks" and the id "7".
		String valueString = getIntent().getStringExtra("value");
		String startDateString = getIntent().getStringExtra("sdate");
		String endDateString = getIntent().getStringExtra("edate");
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		// TITLE
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		goodView = (TextView) findViewById(R.id.goodsmanage_analyse_result_show_good);
		goodLayout = (LinearLayout) findViewById(R.id.goodsmanage_analyse_result_show_ll_good);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		// list view
		listView = (MyListView) findViewById(R.id.goodsmanage_analyse_result_show_listview);
		// 标题
		if (mode == 20) { // 分类
			// Types 20 and 21 share one loader; mode alone decides the type parameter it sends.
			titleView.setText(context.getString(R.string.goodsmanage_analyse_catorgy_show_text) + valueString.split(",")[0]);
			loadCategoryAnalysis(valueString.split(",")[1], startDateString, endDateString);
		} else if (mode == 21) { // 单品
			titleView.setText(context.getString(R.string.goodsmanage_analyse_singlegoods_show_text) + valueString.split(",")[0]);
			loadCategoryAnalysis(valueString.split(",")[1], startDateString, endDateString);
		} else if (mode == 22) {
			titleView.setText(context.getString(R.string.goodsmanage_analyse_customer_show_text) + valueString.split(",")[0]);
			goodLayout.setVisibility(View.VISIBLE);
			String goodId = getIntent().getStringExtra("cid");
			if (!TextUtils.isEmpty(goodId)) {
				goodView.setText("：" + getIntent().getStringExtra("cname"));
			} else {
				goodView.setText("：" + context.getString(R.string.all));
			}
			loadCustomerAnalysis(valueString.split(",")[1], startDateString, endDateString, goodId);
		}
		// 监听
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// Closes the dialog before pausing and cancels the in-flight requests, so a late response
		// does not update a screen the user has left.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);		
		super.onPause();
	}
	
	/**
	 * 分类分析和单品分析数据加载
	 */
	private void loadCategoryAnalysis(String id, String startDateString, String endDateString) {
		// When the network check fails, no request is sent, a toast appears and the list stays
		// empty.
		if (NetworkUtil.isNetworkAvailable(context)) {
    		RequestParams params = new RequestParams();
    		params.put("cid", id);
    		// The id is sent as cid; type is "2" for mode 20 and "1" for mode 21, and it is left
    		// out for any other mode.
    		if (mode == 20) {
    			params.put("type", "2");
    		} else if (mode == 21) {
    			params.put("type", "1");
    		}
    		params.put("web", "1");
    		params.put("userid", "-1");
    		params.put("groupid", "0");
    		params.put("sdate", startDateString);
    		params.put("edate", endDateString);
    		params.put("productid", prefs.getString("productid"));
        	// The token parameter is the stored token with the stored modelid appended directly
        	// after it.
        	params.put("token", prefs.getString("token")+prefs.getString("modelid"));
        	CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Every stored cookie is formatted into request headers through BrowserCompatSpec.
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
    		httpClient.post(null, ApiUrls.biBaseUrl
    				+ ApiUrls.commodityReportUrl, cookieSpecBase.formatCookies(cookies), params, null,new JsonHttpResponseHandler(context) {

    			@Override
    			public void onFinish() {
    				AppUtils.dismissDialog(loadingDialog);
    				// Runs when the request ends, so the dialog shown in onStart is always closed.
    				httpClient.cancelRequests(context, true);
    				super.onFinish();
    			}

    			@Override
    			public void onStart() {
    				AppUtils.showDialog(loadingDialog, GoodsManageAnalyseResultShowActivity.this);
    				super.onStart();
    			}

    			@Override
    			public void onSuccess(int statusCode, JSONObject response) {
    				// The list changes only on status 200 with a result that passes isResultOk;
    				// otherwise it keeps its previous contents.
    				if (statusCode == 200) {
    					if (JsonDataParser.isResultOk(response)) {
    						List<List<String>> datas = JsonDataParser.parseTableData(response);
    						// A new adapter is built on each success, so rows replace the old ones
    						// rather than being appended.
    						PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
    						adapter.setRows(datas);
    						listView.setAdapter(adapter);
    						adapter.notifyDataSetChanged();
    					}
    				}
    				super.onSuccess(statusCode, response);
    			}

    		});

    	} else {
    		ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * 客户分析
	 */
	private void loadCustomerAnalysis(String id, String startDateString, String endDateString, String goodId) {
		// Same flow as loadCategoryAnalysis, but it posts to the customer report URL.
		if (NetworkUtil.isNetworkAvailable(context)) {
    		RequestParams params = new RequestParams();
    		// cid and type=1 are sent together only when a goods id is present; otherwise the
    		// report covers all goods.
    		if (!TextUtils.isEmpty(goodId)) {
    			params.put("cid", goodId);
    			params.put("type", "1");
    		}
    		// Here the id from "value" goes out as cusid, not cid.
    		params.put("cusid", id);
    		params.put("web", "1");
    		params.put("userid", "-1");
    		params.put("groupid", "0");
    		params.put("sdate", startDateString);
    		params.put("edate", endDateString);
    		params.put("productid", prefs.getString("productid"));
        	params.put("token", prefs.getString("token")+prefs.getString("modelid"));
        	CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
    		httpClient.post(null, ApiUrls.biBaseUrl
    				+ ApiUrls.commodityCustomerReportUrl, cookieSpecBase.formatCookies(cookies), params, null,new JsonHttpResponseHandler(context) {

    			@Override
    			public void onFinish() {
    				AppUtils.dismissDialog(loadingDialog);
    				httpClient.cancelRequests(context, true);
    				super.onFinish();
    			}

    			@Override
    			public void onStart() {
    				AppUtils.showDialog(loadingDialog, GoodsManageAnalyseResultShowActivity.this);
    				super.onStart();
    			}

    			@Override
    			public void onSuccess(int statusCode, JSONObject response) {
    				// The list is updated only on status 200 with isResultOk passing; each success
    				// sets a new adapter.
    				if (statusCode == 200) {
    					if (JsonDataParser.isResultOk(response)) {
    						List<List<String>> datas = JsonDataParser.parseTableData(response);
    						PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
    						adapter.setRows(datas);
    						listView.setAdapter(adapter);
    						adapter.notifyDataSetChanged();
    					}
    				}
    				super.onSuccess(statusCode, response);
    			}

    		});

    	} else {
    		ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    	}		
	}
}
