/*
 * Shows a customer's status change log and lets the user add a new status. initData reads the
 * launching intent, sets up the top bar and calls loadStatusList, which posts to the log endpoint
 * and fills the list through CustomerStatusLogAdapter. Tapping the plus button opens
 * SelectStatusActivity. Its reply arrives in onActivityResult, which calls changeStatus. A
 * successful change sets statusChanged and reloads the log. goBack handles both the back button
 * and the system back key; after such a change it returns result code 11 with the status name at
 * index 0 of the reversed list.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户状态
 */
public class CustomerStatusActivity extends BaseListActivity implements OnClickListener {
	private TextView backView, titleView;
	private ImageView plusView;
	private ListView statusListView;

	/**
	 * Read from the isBelong extra, default false; false hides the plus button, so no status can
	 * be added.
	 */
	private boolean isBelong;
	/**
	 * Read from the flag extra, default 0. Values 1 and 9 hide the plus button, and values 0 and 1
	 * select the custom title.
	 */
	private int activityFlag;
	private String customerId;
	// 状态变更记录列表
	private List<CustomerStatusBean> statusList = new ArrayList<CustomerStatusBean>();
	/**
	 * Created in initData, but attached to the list view only when a load succeeds.
	 */
	private CustomerStatusLogAdapter adapter;

	/**
	 * Request code used when opening SelectStatusActivity; onActivityResult acts only on replies
	 * that carry it.
	 */
	private final int selectRequestCode = 12;
	/**
	 * Set only after the server accepts a status change; goBack returns a result to the caller
	 * only when this is true.
	 */
	private boolean statusChanged = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_status;
	}

	@Override
	protected void initView() {
		SystemBarTintManager mTintManager;
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);
		backView = findViewById(R.id.include_topbar_tv_back);
		plusView = findViewById(R.id.include_topbar_iv_plus);
		titleView = findViewById(R.id.include_topbar_tv_title);
		statusListView = getListView();
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		activityFlag = intent.getIntExtra("flag", 0);
		customerId = intent.getStringExtra("customer_id");
		isBelong = intent.getBooleanExtra("isBelong", false);
		adapter = new CustomerStatusLogAdapter(context);
		// The plus button is shown only when flag is neither 1 nor 9 and isBelong is true; for
		// example, flag 0 with isBelong true shows it.
		if (activityFlag == 1 || activityFlag == 9 || !isBelong) {
			// 不显示加号按钮
			plusView.setVisibility(View.GONE);
		} else {
			plusView.setVisibility(View.VISIBLE);
			plusView.setOnClickListener(new ActivityClickListener(this));
		}
		if (activityFlag == 0 || activityFlag == 1) {
			// 自定义标题：模块名称 + 状态 + 变更
			titleView.setText(mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.status) + context.getString(R.string.change));
		} else { // 默认标题
			titleView.setText(R.string.customer_status_title);
		}
		// 加载状态变更记录
		loadStatusList();
	}

	/**
	 * 加载状态变更记录
	 */
	private void loadStatusList() {
		// With no network only a toast is shown, and the list keeps its current rows.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("currentPage", "1");
			params.put("pageSize", "999999");
			params.put("customer_id", customerId);
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended directly, with
			// no separator.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			// 获取Cookies
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			// The stored cookies are formatted into request headers that go with the post.
			List<Header> cookiess = cookieSpec.formatCookies(cookies);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.statusLogFindUrl, cookiess, params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// Besides hiding the dialog, this also cancels any other requests
							// still registered for this context.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, CustomerStatusActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Only a 200 status with an OK result replaces the list; any other
							// reply leaves the old rows and shows no message.
							if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
								statusList.clear();
								// 解析分页数据
								statusList.addAll(JsonUtils.parsePaginationData(response, CustomerStatusBean.class));
								// The parsed order is reversed. If the server returns A, B, C, the
								// list shows C, B, A, and goBack reads C from index 0.
								Collections.reverse(statusList);
								adapter.setStatusList(statusList);
								// The adapter is set again on every successful load, and that is
								// what attaches it the first time.
								statusListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is accepted as long as an intent came back; its cs_id extra is the
		// status passed to changeStatus.
		if (requestCode == selectRequestCode && data != null) {
			changeStatus(data.getStringExtra("cs_id"));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 变更状态
	 *
	 * @param statusId 状态ID
	 */
	private void changeStatus(String statusId){
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 启动轨迹点上传服务
			Intent sintent = new Intent(context, TrackUploadService.class);
			sintent.putExtra("pointtype", 20);
			startService(sintent);
			RequestParams params = new RequestParams();
			params.put("customer_id", customerId);
			params.put("status_id", statusId);
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			// 获取Cookies
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			List<Header> cookiess = cookieSpec.formatCookies(cookies);

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addStatusLogUrl, cookiess, params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, CustomerStatusActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							// On a 200 reply the server's message is toasted whether or not the
							// result is OK. Only an OK result marks the change and reloads the
							// log, so goBack sees the new first entry.
							if (statusCode == HttpStatus.SC_OK) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									statusChanged = true;
									// 重新加载状态变更记录
									loadStatusList();
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_iv_plus:
			// 选择状态
			Intent intent = new Intent(context, SelectStatusActivity.class);
			// The flag 16 extra is passed to SelectStatusActivity unchanged, and the chosen status
			// comes back under selectRequestCode.
			intent.putExtra("flag", 16);
			startActivityForResult(intent, selectRequestCode);
			break;
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		// With no change, or with an empty list, the activity finishes without setting a result.
		if (statusChanged && statusList.size() != 0) {
			Intent intent = new Intent();
			intent.putExtra("ispost", true);
			intent.putExtra("status", statusList.get(0).status_name);
			this.setResult(11, intent); // 交给父Activity去处理
		}
		finish();
	}
}
