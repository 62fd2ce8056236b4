/*
 * Shows the stage-change history of one sales chance, received as the "bean" extra, and lets its
 * owner add a new stage. The plus icon appears only when the "owner" extra is true. It opens
 * SelectStatusActivity for a result, and onActivityResult passes the chosen id and name to
 * changeStage. changeStage posts the change to the server and, on a good result, puts a new
 * ChangeLog entry at the top of the list and updates the bean's stage fields. A dataChanged flag,
 * set by the response handler and read by goBack, decides whether the edited bean is handed back
 * when the screen is left by the back text or the back key.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SalesChanceStageActivity extends SwipeBackActivity implements View.OnClickListener {
	private Context context;
	private ListView stageListView;
	private TextView titleText, backText;
	private ImageView plusIcon;
	// 加载提示框
	private LoadingDialog loadingDialog;
	// 请求接口
	private AsyncHttpClient httpClient;
	// 轻量级数据存储
	private PrefsStore prefs;
	private ChangeLogAdapter changeLogAdapter;
	private SalesChanceInfoBean chanceInfo;
	/**
	 * Starts as an empty list in onCreate, but is then pointed at the bean's own changeLog list,
	 * so the adapter and the bean share one list object.
	 */
	private List<SalesChanceInfoBean.ChangeLog> changeLogs = null;
	/**
	 * Used both as the request code for the stage picker and as the result code that goBack
	 * returns to the caller.
	 */
	private final int stageRequestCode = 11;
	/**
	 * Becomes true only after the server accepts a stage change; goBack reads it to decide whether
	 * to return a result.
	 */
	private boolean dataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sales_chance_stage_info);
		SystemBarTintManager sb = new SystemBarTintManager(this);
		sb.setTintVisible(true);
		sb.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		// 接收销售机会信息
		chanceInfo = (SalesChanceInfoBean)this.getIntent().getSerializableExtra("bean");
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		// 加载提示框
		loadingDialog = LoadingDialog.createDialog(context);
		// 轻量级数据存储
		prefs = new PrefsStore(context, "IDaoweiV7");
		changeLogs = new ArrayList<SalesChanceInfoBean.ChangeLog>();
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		stageListView = (ListView) findViewById(R.id.sales_chance_stage_info_listview);
		plusIcon = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		changeLogAdapter = new ChangeLogAdapter(context);
		
		titleText.setText(R.string.marketchance_add_stage_text);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		if(getIntent().getBooleanExtra("owner", false)){
			plusIcon.setVisibility(View.VISIBLE);
			plusIcon.setOnClickListener(new ActivityClickListener(this));
		}
		// Replaces the empty list created above with the bean's list, so later inserts show in the
		// adapter and travel back inside the bean.
		changeLogs = chanceInfo.changeLog;
		changeLogAdapter.setChangeLogs(changeLogs);
		stageListView.setAdapter(changeLogAdapter);
		changeLogAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// 销毁Dialog
		AppUtils.dismissDialog(loadingDialog);
		// 取消该context相关的网络访问任务
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * Without a successful change the activity finishes with no result intent; otherwise it
	 * returns the bean carrying the new stage, stage name and the extended log.
	 */
	private void goBack() {
		if (dataChanged) {
			Intent intent = new Intent();
			chanceInfo.changeLog = changeLogs;
			intent.putExtra("bean", chanceInfo);
			// The result code is 11 rather than RESULT_OK, so the caller has to test for 11.
			setResult(stageRequestCode, intent);
		}
		finish();
	}

	/**
	 * stage is the id sent to the server and stageName is the display text stored in the new log
	 * entry; with no network only a toast is shown.
	 */
	private void changeStage(final String stage, final String stageName) {
		// 判断网络
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("cid", chanceInfo.chance_id);
			params.put("stage", stage);
			// 客户端类型：1：android版本
			params.put("os", "1");
			// 版本号
			params.put("ver", "9.55");
			// 当前用户产品ID
			params.put("productid", prefs.getString("productid"));
			// 用户身份凭证
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			// The empty check matters because formatCookies in Apache HttpClient rejects an empty
			// cookie list, so an empty header list is sent instead.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.changeStageUrl,
					cookies.isEmpty() ? new ArrayList<Header>() : cookieSpecBase.formatCookies(cookies),
					params, null, new JsonHttpResponseHandler(context){
					
				/** 开始请求接口 */
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, SalesChanceStageActivity.this); 
					super.onStart();
				}
				
				/** 请求结束 */
				@Override
				public void onFinish() {
					// 取消该context相关的网络访问任务
					httpClient.cancelRequests(context, true);
					// 销毁Dialog
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}
				
					
				@Override
				public void onSuccess(int statusCode, JSONObject jsonobj) {
					// The body is read only on HTTP 200, and the server message is toasted even
					// when the result flag reports failure.
					if(statusCode == 200){
						// 显示返回信息
						String message = JsonDataParser.getMessage(jsonobj);
						ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(jsonobj)){
							// 操作时间
							String optDate = JsonDataParser.getDataString(jsonobj);
							// ChangeLog is an inner class, so a throwaway outer bean is needed to
							// build it; the date comes from the response data and the user name
							// from the "nicename" preference.
							SalesChanceInfoBean.ChangeLog changeLog = new SalesChanceInfoBean().new ChangeLog();
							changeLog.create_date = optDate;
							changeLog.infoName = stageName;
							changeLog.user.name= prefs.getString("nicename");
							// Inserting at index 0 puts the newest stage at the top of the list.
							changeLogs.add(0, changeLog);
							chanceInfo.stageName = stageName;
							chanceInfo.sale_stage = stage;
							changeLogAdapter.notifyDataSetChanged();
							dataChanged = true;
						}
					}else{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, jsonobj);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	/** 接收子窗口的返回值 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is not checked, so any intent returned under request 11 triggers a server
		// call with its cs_id and cs_name extras; a null intent, as when the picker closes without
		// data, goes to super.
		if (requestCode == stageRequestCode && intent != null) {
			String cs_id = intent.getStringExtra("cs_id");
			String cs_name = intent.getStringExtra("cs_name");
			changeStage(cs_id, cs_name);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
			
		case R.id.include_topbar_iv_plus:
			Intent intent1 = new Intent(context, SelectStatusActivity.class);
			intent1.putExtra("flag", 7);
			// The picker's reply comes back through onActivityResult under this same request code.
			startActivityForResult(intent1, stageRequestCode);
			break;
			
		default:
			break;
		}
	}
}
