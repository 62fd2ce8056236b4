/*
 * Shows one user's visit records as a paged list that supports pull-to-refresh and load-more.
 * onCreate reads user_id and username and calls loadRecords for page 1. loadRecords posts the
 * filter, paging and session parameters together with the stored cookies. The response either
 * appends a page (method_type 1) or replaces the whole list (0 for the first or filtered load, 2
 * for refresh). The loading flag is cleared while a request runs and set again in onFinish; while
 * it is cleared, refresh and load-more do nothing. Empty or failed answers roll back the page
 * counter or show a single "no data" row through the same adapter.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 拜访纪录列表
 */
public class CustomerManageRecordActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {
	
	private Context context;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;

	private TextView titleView;
	private TextView backView;
	private ImageView choiceView;
	
	private XListView listView;
	private CustomerRecordAdapter adapter;
	
	private String userId, choiceData;
	private PrefsStore prefs;
	
	/**
	 * Bound to the adapter; a full reload replaces it with the list parsed from the response.
	 */
	private List<CustomerVisitRecord> records = new ArrayList<>();
	/**
	 * Holds one "no data" row, shown through the same adapter when there are no records.
	 */
	private List<String> emptyData = new ArrayList<>();
	/**
	 * currentPage moves ahead before a load-more request and back if that page is empty or fails.
	 * totalPages changes only when a first or refresh load returns data.
	 */
	private int currentPage = 1, totalPages = 1;
	/**
	 * True means no request is in flight; refresh and load-more act only while it is true.
	 */
	private boolean loading = true;

	private final int choiceRequestCode = 11;
	private final int filterRequestCode = 12;
	private int filterType = 0; // 拜访记录的筛选类型，0：全部，1：月份，2：拜访时长，3：拜访类型

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only filter results are handled here, and resultCode is ignored. A filter change always
		// restarts at page 1 with method 0, so the list is replaced and the dialog is shown. For
		// filterType 0 choiceData keeps its old value, but loadRecords does not read it in that
		// case.
		if(requestCode == filterRequestCode && data != null){ // 筛选
			currentPage = 1;
			filterType = data.getIntExtra("choiceFlag",0);
			if(filterType == 1 || filterType == 2 || filterType == 3){
				choiceData = data.getStringExtra("choiceData");
			}
			loadRecords(currentPage, 0);
		}
		// super runs for every request code, including the filter case handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.include_topbar_iv_choice: // 选择
				Intent choiceIntent = new Intent(context, CustomerManageRecordChoiceActivity.class);
				startActivityForResult(choiceIntent,filterRequestCode);
				break;
			case R.id.include_topbar_tv_back: // 返回
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customermanage_record);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(CustomerManageRecordActivity.this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context,"IDaoweiV7");

		emptyData.add(getString(R.string.no_data));

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		choiceView = (ImageView) findViewById(R.id.include_topbar_iv_choice);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (XListView) findViewById(R.id.customermanage_record_listview);

		adapter = new CustomerRecordAdapter(context, listView);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(CustomerManageRecordActivity.this));

		choiceView.setVisibility(View.VISIBLE);
		choiceView.setOnClickListener(new ActivityClickListener(CustomerManageRecordActivity.this));
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(CustomerManageRecordActivity.this));
		
		Intent intent = this.getIntent();
		this.userId = intent.getStringExtra("user_id");
		titleView.setText(intent.getStringExtra("username")+context.getString(R.string.visitrecord_title));
		
		loadRecords(currentPage, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of records, and position 0 maps to no record. Clicks are
		// also ignored while records is empty, which covers the placeholder row.
		if (position <= 0 || records.size() == 0) {
			return;
		}
		CustomerVisitRecord record = records.get(position-1);
		Intent intent = new Intent(context, VisitRecordInfoActivity.class);
		intent.putExtra("customer_id", record.basicVo.customer_id);
		intent.putExtra("customer_name", record.basicVo.customer_name);
		intent.putExtra("sumduration", record.cus_visit_info.sumduration);
		intent.putExtra("vphonecount", record.cus_visit_info.vphonecount);
		intent.putExtra("visitcount", record.cus_visit_info.visitcount);
		intent.putExtra("vordercount", record.cus_visit_info.vordercount);
		// Flag 2 is passed to VisitRecordInfoActivity along with the visit counts of the tapped
		// customer.
		intent.putExtra("flag",2);
		context.startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		if (loading) {
			// With totalPages 3 and currentPage 3, 4 > 3 so message 11 is sent, showing a "no
			// more" notice and stopping the footer; otherwise the page advances and is appended
			// with method 1.
			if (currentPage+1 <= totalPages) {
				currentPage += 1;
				loadRecords(currentPage, 1);
			}else {
				handler.sendEmptyMessage(11);
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Any open dialog is dismissed and this context's pending requests are cancelled before
		// the screen pauses.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (loading) {
			// Refresh asks for page 1 with method 2, which shows no dialog. currentPage is set
			// back to 1 only if that response has data.
			loadRecords(1, 2);
		}
	}

	/**
	 * currentPage_ is the page to request. method_type selects how the response is used: 0 shows
	 * the dialog and replaces the list, 1 appends, 2 replaces without the dialog.
	 */
	private void loadRecords(final int currentPage_, final int method_type) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Cleared only when a request is actually sent; without a network connection the flag
			// stays true.
			loading = false;

			RequestParams params = new RequestParams();
			if(filterType == 0){ // 全部
				params.put("visit_type", "-1");
			} else if(filterType == 1){ // 月份
				params.put("visit_type", "-1");
				params.put("checkin_month", choiceData);
			} else if(filterType == 2){ // 拜访时长
				// Duration filters cover visit types 1 and 3 and send bounds in seconds. For
				// example choiceData "1" sends 600 to 1800 (10 to 30 minutes), and "4" sends only
				// a start of 7200 with no end. Any other choiceData sends no bounds.
				params.put("visit_type", "1,3");
				if("0".equals(choiceData)){ // 10分钟以下
					params.put("duration_start", "0");
					params.put("duration_end", String.valueOf(600));
				} else if("1".equals(choiceData)){ // 10-30分钟
					params.put("duration_start", String.valueOf(600));
					params.put("duration_end", String.valueOf(1800));
				} else if("2".equals(choiceData)){ // 30-60分钟
					params.put("duration_start", String.valueOf(1800));
					params.put("duration_end", String.valueOf(3600));
				} else if("3".equals(choiceData)){ // 1小时-2小时
					params.put("duration_start", String.valueOf(3600));
					params.put("duration_end", String.valueOf(7200));
				} else if("4".equals(choiceData)){ // 2小时以上
					params.put("duration_start", String.valueOf(7200));
				}
			} else if(filterType == 3){ // 拜访类型
				// choiceData "0", "1" and "2" map to visit_type 1, 2 and 3; any other value sends
				// no visit_type at all.
				if("0".equals(choiceData)){
					params.put("visit_type", "1");
				}else if("1".equals(choiceData)){
					params.put("visit_type", "2");
				}else if("2".equals(choiceData)){
					params.put("visit_type", "3");
				}
			}
			
			params.put("visit_user_id", userId);
			params.put("duration_num_type","1");
			params.put("currentPage", String.valueOf(currentPage_));
			params.put("pageSize", "10");
			params.put("transfer_type", "4");
			params.put("extendInfostr", "0,3,4,9");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token and the modelid value are joined with no separator, the same way the
			// property analysis URL builds its token.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));

			CookieSpecBase bcs = new BrowserCompatSpec();
			// The stored cookies are turned into request headers with BrowserCompatSpec and sent
			// with the form post.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitFindDetailUrl,
					bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
				
						@Override
						public void onStart() {
							// Only method 0 shows the blocking dialog; refresh and load-more rely
							// on the list's own indicators.
							if (method_type == 0) {
								AppUtils.showDialog(loadingDialog, CustomerManageRecordActivity.this);
							}
							super.onStart();
						}
						
						@Override
						public void onFinish() {
							// Runs after success or failure: it stops both list animations, marks
							// the screen idle, dismisses the dialog and cancels any other requests
							// for this context.
							finishListLoading();
							loading = true;
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject responseBody) {
							if (statusCode == HttpStatus.SC_OK) {
								if (JsonDataParser.isResultOk(responseBody)) {
									List<CustomerVisitRecord> visitRecords = JsonUtils.parsePaginationData(responseBody, CustomerVisitRecord.class);
									if (visitRecords.size() != 0) {
										// An appended page leaves totalPages unchanged. Any other
										// method resets the page to 1, reads the page count from
										// the response and rebinds the adapter to the new list.
										if (method_type == 1) {
											records.addAll(visitRecords);
											adapter.notifyDataSetChanged();
										}else {
											currentPage = 1;
											totalPages = JsonDataParser.getPageAmount(responseBody);
											// Emptying the old list before replacing the reference
											// also empties the list object the adapter was given
											// before.
											records.clear();
											records = visitRecords;
											
											adapter.setDataList(records);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}else {
										if (method_type == 1) {
											// An empty extra page undoes the increment made in
											// onLoadMore. For methods 0 and 2 an empty answer
											// clears the list and shows the placeholder.
											currentPage -= 1;
										}else {
											currentPage = 1;
											records.clear();
											showEmptyState();
										}
									}
									
								}else {
									// A response whose result is not OK is handled like a network
									// failure.
									handleLoadFailure(method_type);
								}
							}else {
								handleLoadFailure(method_type);
							}
							super.onSuccess(statusCode, responseBody);
						}
						
						@Override
						public void onFailure(Throwable error, JSONObject errorResponse) {
							handleLoadFailure(method_type);
							super.onFailure(error, errorResponse);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							handleLoadFailure(method_type);
							super.onFailure(error, content);
						}

						
						
			});
		}else {
			// Without a network, the page increment is rolled back for method 1, the list
			// animations stop and a toast reports the missing connection.
			handleLoadFailure(method_type);
			finishListLoading();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	
	private void showEmptyState(){
		if (records.size() == 0) {
			adapter.setDataList(emptyData);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void handleLoadFailure(int methodType){
		// Method 1 rolls back the page. Method 0 clears the list. Method 2 keeps the current
		// records, so a failed refresh leaves the list as it was. The placeholder appears only
		// when no records remain.
		if (methodType == 1) {
			currentPage -= 1;
		}else if (methodType == 0) {
			records.clear();
		}
		showEmptyState();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 11 is sent only from onLoadMore when the last page has already been loaded.
			if (msg.what == 11) {
				ToastCompat.makeToast(context, R.string.no_more_visitrecord, Toast.LENGTH_SHORT).show();
				finishListLoading();
			}
			super.handleMessage(msg);
		}
	};
	
}
