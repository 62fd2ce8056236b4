/*
 * Shows a project's rate history and lets a project handler add a new rate while the project is in
 * progress. onCreate reads a ProjectListItemBean from the intent, fills the status and time
 * description, and calls loadRates with the project id. The plus button opens a NumberPicker
 * dialog, and its choice is sent by submitRate. On success, submitRate prepends a locally built
 * entry to the list. goBack returns bean.rate with result code 11 only after a successful
 * submission. onPause dismisses the loading dialog and cancels this context's requests.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ProjectInfoRateListActivity extends SwipeBackActivity implements View.OnClickListener {
	
	private ProjectListItemBean bean;
	
	private Context context;
	
	private PrefsStore prefs;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;

	private TextView titleView;
	private TextView backView;
	private TextView statusView;
	private TextView descView;

	private ImageView plusButton;
	private ScrollView scrollView;
	
	private MyListView listView;
	
	/**
	 * Filled by loadRates. submitRate inserts new entries at index 0 before it refreshes the
	 * adapter.
	 */
	private List<ProjectRateBean> rates;
	
	private ProjectRateAdapter rateAdapter;

	/**
	 * Set only after the server accepts a rate. Both back paths read it through goBack.
	 */
	private boolean rateChanged = false;

	/**
	 * Serves the system back key and the top-bar back button. Without a change no result is set,
	 * so the caller sees the default result.
	 */
	private void goBack() {
		if (rateChanged) {
			Intent intent = new Intent();
			intent.putExtra("rate", bean.rate);
			ProjectInfoRateListActivity.this.setResult(11, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_iv_plus:
			// The labels in the project_rate array fill the picker, and the picker's index is
			// turned into the submitted value.
			final String[] rates_text = getResources().getStringArray(R.array.project_rate);

			View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
			final NumberPicker rate_picker = (NumberPicker) view.findViewById(R.id.y_date);

			// Picker values run from 0 to the array length minus one, one per label.
			rate_picker.setMinValue(0);
			rate_picker.setMaxValue(rates_text.length - 1);
			rate_picker.setDisplayedValues(rates_text);
			rate_picker.setValue(0);
			// The chosen index is multiplied by 10 before sending, so index 3 submits "30". Cancel
			// sends nothing.
			DialogUtils.createAlertDialogBuilder(context).setTitle(context.getString(R.string.project_update_rate_hint)).setView(view)
					.setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> submitRate(String.valueOf(rate_picker.getValue() * 10)))
					.setNegativeButton(context.getString(R.string.canle), null).create().show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_project_info_rate_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(ProjectInfoRateListActivity.this);
		// enable status bar tint
		tintManager.setTintVisible (true);
		// set the tint color
		tintManager.setTintResource (R.color.main_listtitle_color);
		((IDaoweiApplication)getApplication()).addActivity(this);
		
		bean = (ProjectListItemBean) getIntent().getSerializableExtra("bean");
		context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		statusView = (TextView) findViewById(R.id.project_info_rate_list_tv_status);
		descView = (TextView) findViewById(R.id.project_info_rate_list_tv_desc);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		plusButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		scrollView = (ScrollView) findViewById(R.id.project_info_rate_list_sv);
		listView = (MyListView) findViewById(R.id.project_info_rate_list_listview);
		
		rates = new ArrayList<ProjectRateBean>();
		rateAdapter = new ProjectRateAdapter(context);
		
		titleView.setText(R.string.project_info_rate);
		
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(ProjectInfoRateListActivity.this));

		// 是否为负责人标识
		boolean handle = false;
		// The current user counts as a handler when the stored "user_id" equals any handler's
		// user_id. The loop stops at the first match.
		for (int i = 0; i < bean.handleUsers.size(); i++) {
			// 当前用户为负责人
			if (prefs.getString("user_id").equals(bean.handleUsers.get(i).user_id)) {
				handle = true;
				break;
			}
		}
		// 状态：0 进行中、1 已完成、2 已取消
		switch (bean.status) {
			// Only status 0 combined with handler rights shows the plus button. A status outside 0
			// to 2 leaves statusView as set by the layout.
			case 0:
				statusView.setText(context.getString (R.string.sales_contract_info_status) + context.getString (R.string.project_status_loading));
				// 是负责人，显示右上角添加按钮
				if (handle) {
					plusButton.setVisibility(View.VISIBLE);
					plusButton.setOnClickListener(new ActivityClickListener(ProjectInfoRateListActivity.this));
				}
				break;
			case 1:
				statusView.setText(context.getString (R.string.sales_contract_info_status) + context.getString (R.string.plantask_done));
				break;
			case 2:
				statusView.setText(context.getString (R.string.sales_contract_info_status) + context.getString (R.string.project_status_cancle));
				break;
			default:
				break;
	    }
		// 时点描述
		if (TextUtils.isEmpty(bean.time_desc)) {
			descView.setVisibility(View.GONE);
		} else {
			switch (bean.status) {
				case 0:
				case 1:
					descView.setVisibility(View.VISIBLE);
					descView.setText(context.getString(R.string.project_info_rate_text) + bean.time_desc);
					break;
				case 2:
					descView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
		// The project id is sent as "oid", the same key submitRate uses.
		loadRates(bean.project_id);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
        // Cancelling here keeps a pending load or submit from touching views once the activity is
        // paused.
        httpClient.cancelRequests(context, true);
		super.onPause();
	}

	private void loadRates(String oid) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("oid", oid);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec ();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectRateListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore (context).getCookies ()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// 显示进度条
                    AppUtils.showDialog(loadingDialog, ProjectInfoRateListActivity.this);
					super.onStart ();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
                    // The dialog is dismissed and this context's requests are cancelled whether
                    // the call succeeded or failed.
                    httpClient.cancelRequests(context, true);
					super.onFinish ();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A non-200 status shows data_fail; a 200 reply whose result is not OK leaves
					// the current list unchanged.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// 解析Json 获取数组信息
							rates = JsonUtils.parseDataArray(response, ProjectRateBean.class);
							rateAdapter.setRates(rates);
							listView.setAdapter(rateAdapter);
							rateAdapter.notifyDataSetChanged();
							scrollView.scrollTo (0, 0);
							scrollView.smoothScrollTo (0, 0);
						}
					} else
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					super.onSuccess (statusCode, response);
				}
			});
		} else
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
	}

	private void submitRate(final String rate) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// The tracking service is started before the post, so it runs even if the request
			// later fails or is cancelled.
			Intent trackUploadIntent = new Intent (context, TrackUploadService.class);
			// 埋点操作类型
			trackUploadIntent.putExtra("pointtype", 71);
			startService (trackUploadIntent);

			RequestParams params = new RequestParams();
			params.put("oid", bean.project_id);
			// The rate goes in "attr" with a fixed "type", and the request is made against the
			// same "oid" as the list.
			params.put("attr", rate);
			params.put("type", "2");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectUptPropertyUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// 显示进度条
                    AppUtils.showDialog(loadingDialog, ProjectInfoRateListActivity.this);
					super.onStart ();
				}

				@Override
				public void onFinish() {
                    httpClient.cancelRequests(context, true);
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish ();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						// Any 200 reply shows the server's message, whether or not the result is
						// OK.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							// Recording the change and updating bean.rate is what lets goBack hand
							// the new rate to the caller.
							rateChanged = true;
							bean.rate = rate;
							// 将上传的对象添加到list中第一位
							ProjectRateBean resultItem = new ProjectRateBean();
							resultItem.rate = rate;
							resultItem.create_date = AppUtils.getDateTime();
							resultItem.user.name = prefs.getString("nicename");
							resultItem.user.user_id = prefs.getString("user_id");
							resultItem.user.extInfo.photo = prefs.getString("photourl");
							rates.add(0, resultItem);
							rateAdapter.notifyDataSetChanged();

							scrollView.scrollTo (0, 0);
							scrollView.smoothScrollTo (0, 0);
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
	}
}
