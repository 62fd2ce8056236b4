/*
 * Shows a paged, filterable list of customers fetched from the server and lets the user act on
 * them. In the default entry mode the user can long-press a row and confirm a dialog to claim that
 * customer. In entry mode 1 the user can instead switch to a select mode, tick rows and send the
 * ticked ids to a person picker. Every load goes through loadCustomers, and each load's response
 * handler updates the shared state: currentPage, totalPages, customers, the count label and
 * checkedList. Pull-to-refresh, load-more, search, filter results and returning child screens all
 * reset that state and call loadCustomers; failures go through rollbackPage.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * All clicks, including the claim-dialog buttons, come back to onClick. Pull gestures arrive at
 * onRefresh and onLoadMore, and row taps arrive at onItemClick and onItemLongClick.
 */
public class CustomerOpenseaActivity extends SwipeBackActivity implements
		XListView.XListViewListener, View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	// 控件
	private XListView listView;
	private CustomerOpenseaAdapter adapter;
	private TextView titleTextView, countTextView,handleTextView,selectPersonTextView;
	private ImageView choiceImageView;
	private MyEditText searchEditText;
	private RelativeLayout titleLayout;
	private Dialog noticeDialog;
	private SearchTextWatcher searchWatcher;
	private LinearLayout bottomLayout;

	private Context context;
	/**
	 * Backs the adapter, but on first-page and refresh loads the field is replaced by the parsed
	 * page. The adapter is then handed the new list through setItems, so code must reread this
	 * field rather than keep an old reference.
	 */
	private List<CustomerBean> customers = new ArrayList<CustomerBean>();
	/**
	 * Holds a single "no data" string, shown through the same adapter whenever there are no
	 * customers.
	 */
	private List<String> emptyList = new ArrayList<String>();
	private AsyncHttpClient httpClient;
	private PrefsStore preferences;

	private LoadingDialog loadingDialog;

	// 当前页
	private int currentPage = 1;
	// 总页数
	private int totalPages = 1;
	// 搜索标记
	private int choiceFlag;
	// 搜索ID
	private String choiceId, provinceId, cityId, countryId;
	// 省市区的类别
	private int cityType;

	// 提示
	private final int msgNoMoreData = 11;
	// 处理请求码
	private final int requestChoice = 12, requestCustomerInfo = 13,
			requestCheckPerson = 14;
	// 选中的
	private CustomerBean customer;
	// 是否可以加载更多,用于防止在没有刷新完成的情况下，
	// 执行加载更多操作，很可能导致数据错乱，需要加载更多
	private boolean canLoadMore = true;
	/**
	 * Together with clickTime, detects a double tap on the title bar.
	 */
	private long lastClickTime;
	private long clickTime;
	/**
	 * Read from the intent extra "flag". A value of 1 shows the handle button for multi-select; 0
	 * enables long-press claiming and a search hint built from the stored model name.
	 */
	private int entryFlag;
	// 总记录数
	private int totalCount = 0;
	// 选中的客户id
	private ArrayList<String> checkedList = new ArrayList<>();


	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_opensea);

		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;
		// Takes the client from SingleAsyncHttpClient, so the cancelRequests calls elsewhere act
		// on that same client.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		preferences = new PrefsStore(context, "IDaoweiV7");

		// Filled once; showEmptyView binds it when nothing was loaded.
		emptyList.add(getString(R.string.no_data));

		searchWatcher = new SearchTextWatcher();

		titleLayout = (RelativeLayout) findViewById(R.id.customer_opensea_title);
		titleTextView = (TextView) findViewById(R.id.customer_opensea_list_tv_title);
		countTextView = (TextView) findViewById(R.id.customer_opensea_tv_count);
		handleTextView = (TextView) findViewById(R.id.customer_opensea_list_tv_handle);
		choiceImageView = (ImageView) findViewById(R.id.customer_opensea_list_iv_choice);
		listView = (XListView) findViewById(R.id.customer_opensea_listview);
		searchEditText = (MyEditText) findViewById(R.id.customer_opensea_et_search);
		selectPersonTextView = (TextView) findViewById(R.id.customer_opensea_tv_selectperson);
		bottomLayout = (LinearLayout) findViewById(R.id.customer_opensea_bottom_ll);

		adapter = new CustomerOpenseaAdapter(context, listView);

		titleTextView.setText(R.string.opensea);
		choiceImageView.setVisibility(View.VISIBLE);
		choiceImageView.setOnClickListener(new ActivityClickListener(
				CustomerOpenseaActivity.this));
		titleLayout.setOnClickListener(this);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		selectPersonTextView.setOnClickListener(new
				ActivityClickListener(
				CustomerOpenseaActivity.this));
		searchEditText.setOnEditorActionListener(this);
		listView.setOnItemClickListener(new ItemClickListener(CustomerOpenseaActivity.this));

		// Only values 1 and 0 are treated differently; any value other than 1 takes the else
		// branch.
		entryFlag = getIntent().getIntExtra("flag", 0);
		if (entryFlag == 1) {
			handleTextView.setVisibility(View.VISIBLE);
			handleTextView.setOnClickListener(new ActivityClickListener(
					CustomerOpenseaActivity.this));
		}else{
			searchEditText.setHint(context.getString(R.string.customerlist_search)+ preferences.getString("modelname"));
			listView.setOnItemLongClickListener(this);
		}
		// The label reads 0 until the first successful page sets totalCount.
		countTextView.setText(context.getString(R.string.find)+totalCount+context.getString(R.string.a));

		// choiceFlag is still 0 here, so the first request is unfiltered and shows the blocking
		// loading dialog (mode 0).
		loadCustomers(currentPage, 0);
	}

	@Override
	protected void onResume() {
		// The watcher is attached in onResume and detached in onPause, so text changes made while
		// the screen is not in front trigger no reload.
		searchEditText.addTextChangedListener(searchWatcher);

		super.onResume();
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		searchEditText.removeTextChangedListener(searchWatcher);
		// Cancels this context's pending requests so a load does not keep running after the screen
		// leaves the foreground.
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// In select mode, back only leaves select mode. It unticks every loaded customer, empties
		// checkedList and restores the tab bar instead of leaving the screen.
		if (adapter.isSelectMode()){
			checkedList.clear();
			for(int i = 0;i< customers.size();i++){
				customers.get(i).isChecked = false;
			}
			handleTextView.setText(R.string.customermanage_opensea_handle);
			adapter.setSelectMode(false);
			adapter.setItems(customers);
			adapter.notifyDataSetChanged();
			bottomLayout.setVisibility(View.GONE);
			((CustomerManageActivity)getParent()).showTabBar();
		}else {
			// Which parent is asked to leave depends on entryFlag, so each entry mode assumes its
			// own parent activity type.
			if (entryFlag == 0) {
				((CustomerActivity) getParent()).exitActivity();
			} else {
				((CustomerManageActivity) getParent()).returnHome();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
								  KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// An empty or blank keyword still consumes the search key but starts no load; a
			// non-empty one switches to keyword filtering from page 1.
			if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
				currentPage = 1;
				canLoadMore = true;
				choiceFlag = 1;
				loadCustomers(currentPage, 0);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Ignored while a load is in flight. currentPage goes back to 1 only once the refresh
		// response succeeds.
		if (canLoadMore){
			loadCustomers(1, 2);
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoadMore) {
			// With currentPage 3 and totalPages 3, no request is made and the "no more data"
			// message is posted. With totalPages 4, page 4 is requested and currentPage becomes 4
			// before the response arrives.
			if (currentPage + 1 <= totalPages) {
				currentPage += 1;
				loadCustomers(currentPage, 1);
			} else {
				handler.sendEmptyMessage(msgNoMoreData);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent data) {
		// Results from the filter picker set choiceFlag. Flags 2, 3 and 5 carry one id; flag 4
		// carries a region whose depth is given by cityType. Ids from earlier filters are left
		// untouched.
		if (requestCode == requestChoice && data != null) {
			currentPage = 1;
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			switch (choiceFlag) {
				case 2:
				case 3:
				case 5:
					choiceId = data.getStringExtra("choiceID");
					break;
				case 4:
					cityType = data.getIntExtra("cityType", 0);
					// Each deeper region level also fills the parent ids from "pid" and "cid", so
					// loadCustomers can send the whole province/city/district chain.
					if (cityType == 0) {
						// 证明是省
						provinceId = data.getStringExtra("choiceID");
					} else if (cityType == 1) {
						// 证明是市
						provinceId = data.getStringExtra("pid");
						cityId = data.getStringExtra("choiceID");
					} else if (cityType == 2) {
						// 证明是区
						provinceId = data.getStringExtra("pid");
						cityId = data.getStringExtra("cid");
						countryId = data.getStringExtra("choiceID");
					}
					break;
			}
			loadCustomers(currentPage, 0);
		} else if (requestCode == requestCustomerInfo && data != null) {
			// Drops the customer that was opened, then reloads page 1 unfiltered even if the
			// search box still holds text.
			customers.remove(customer);
			adapter.notifyDataSetChanged();

			currentPage = 1;
			choiceFlag = 0;
			loadCustomers(currentPage, 0);
		}else if(requestCode == requestCheckPerson && data != null){
			// Matching rows are gathered into a separate list first, so customers is not modified
			// while it is being walked.
			List<CustomerBean> list = new ArrayList<>();
			for (int i = 0; i < customers.size(); i++){
				if (checkedList.contains(customers.get(i).customer_id)){
					list.add(customers.get(i));
				}
			}
			customers.removeAll(list);
			adapter.notifyDataSetChanged();
			// The ticked ids were already handed to the person picker, so the selection is reset
			// before the reload.
			checkedList.clear();

			currentPage = 1;
			choiceFlag = 0;
			loadCustomers(currentPage, 0);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Claims the customer chosen by the last long press, because showNoticeDialog is only
			// opened from onItemLongClick after setting customer.
			case R.id.dialog_notice_confirm:
				noticeDialog.cancel();
				claimCustomer();
				break;
			case R.id.dialog_notice_cancle:
				noticeDialog.cancel();
				break;
			case R.id.customer_opensea_list_tv_handle://操作
				// Entering select mode hides the keyboard and tab bar and shows the bottom bar.
				// Leaving it unticks everything the same way onBackPressed does.
				if (!adapter.isSelectMode()){
					handleTextView.setText(R.string.done);
					adapter.setSelectMode(true);
					AppUtils.hideKeyboard(this);
					bottomLayout.setVisibility(View.VISIBLE);
					((CustomerManageActivity)getParent()).hideTabBar();
				}else{
					checkedList.clear();
					for(int i = 0;i< customers.size();i++){
						customers.get(i).isChecked = false;
					}
					handleTextView.setText(R.string.customermanage_opensea_handle);
					adapter.setSelectMode(false);
					adapter.setItems(customers);
					bottomLayout.setVisibility(View.GONE);
					((CustomerManageActivity)getParent()).showTabBar();
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.customer_opensea_title:// 处理标题双击
				// For taps at 1000 ms and 1250 ms the gap is 250, which is under 300, so the list
				// jumps to its first row. The very first tap compares against 0 and never counts
				// as a double tap.
				lastClickTime = clickTime;
				clickTime = System.currentTimeMillis();
				boolean isDoubleClick = clickTime - lastClickTime < 300L;
				if (isDoubleClick) {
					listView.setSelection(0);
				}
				break;
			case R.id.customer_opensea_tv_selectperson://选择处理人员
				// At least one customer must be ticked; the picker receives the ticked ids and
				// flag 0 and reports back through requestCheckPerson.
				if (checkedList.size()!=0) {
					Intent intent = new Intent(context,CheckPersonActivity.class);
					intent.putStringArrayListExtra("list",checkedList);
					intent.putExtra("flag",0);
					startActivityForResult(intent,requestCheckPerson);
				} else {
					ToastCompat.makeToast(context,R.string.customer_handle_empty_notice,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.customer_opensea_list_iv_choice:
				// From entry mode 1 the picker gets flag 2; otherwise no flag extra is sent.
				Intent intent = new Intent(context,CustomerChoiceActivity.class);
				if (entryFlag==1){
					intent.putExtra("flag",2);
				}
				startActivityForResult(intent, requestChoice);
				break;
		}
	}

	// 没有更多数据时提示
	private final Handler handler = new Handler() {
		// Used only for the "no more data" case: it shows the message and stops the list's loading
		// indicators, since no request runs in that case.
		public void handleMessage(Message msg) {
			if (msg.what == msgNoMoreData) {
				ToastCompat.makeToast(context, R.string.no_more_data,
						Toast.LENGTH_SHORT).show();
				onLoadComplete();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stops both the refresh and the load-more indicators whichever one was running, and stamps
	 * the refresh time.
	 */
	private void onLoadComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 加载数据
	 *
	 * @param page
	 *            页数
	 * @param loadMode
	 *            0-第一页 1-加载更多 2-下拉刷新
	 */
	private void loadCustomers(int page, final int loadMode) {
		// When offline, no request is made and the else branch undoes the page change.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Cleared for the whole request and set back to true in onFinish, so onRefresh and
			// onLoadMore do nothing until the current response is handled.
			canLoadMore = false;
			RequestParams params = new RequestParams();

			String keyword = searchEditText.getText().toString().trim();
			// Exactly one filter branch applies per request. Flag 5 is the only branch sending
			// uId_type 1 together with user_id; the others send 2. Flag 1 with an empty box adds
			// no filter.
			if (choiceFlag == 0) {
				params.put("uId_type", "2");
			} else if (choiceFlag == 1 && !TextUtils.isEmpty(keyword)) {
				params.put("customer_name", keyword);
				params.put("uId_type", "2");
			} else if (choiceFlag == 2) {
				// 客户状态
				params.put("csStatusids", choiceId);
				params.put("uId_type", "2");
			} else if (choiceFlag == 3) {
				// 客户等级
				params.put("level", choiceId);
				params.put("uId_type", "2");
			} else if (choiceFlag == 4) {
				// 客户地区
				if (cityType == 0) {
					params.put("provinceids", provinceId);
				} else if (cityType == 1) {
					params.put("provinceids", provinceId);
					params.put("cityids", cityId);
				} else if (cityType == 2) {
					params.put("provinceids", provinceId);
					params.put("cityids", cityId);
					params.put("countryids", countryId);
				}
				params.put("uId_type", "2");
			} else if (choiceFlag == 5) { // 拥有人
				params.put("ownerids", choiceId);
				params.put("uId_type", "1");
				params.put("user_id", "-2");
			}
			params.put("is_share", "1");
			params.put("look_relation", "1");
			
			params.put("currentPage", String.valueOf(page));
			// The page size is fixed at 10; totalPages comes from the server response.
			params.put("pageSize", String.valueOf(10));
			params.put("data_status", "1");
			params.put("extendInfostr", "10,24");

			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					preferences.getString("productid"));
			// The token is the stored token with the stored model id appended.
			params.put(
					"token",
					preferences.getString("token")
							+ preferences.getString("modelid"));

			// Cookies from the persistent store are formatted into a header string and passed with
			// the post.
			PersistentCookieStore myCookie = new PersistentCookieStore(context);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			httpClient.post(null, ApiUrls.siteBaseUrl
							+ ApiUrls.customerFindUrl, cookieSpecBase
					.formatCookies(myCookie.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFailure(Throwable error, String content) {
							// A failure undoes the page change just like a bad response does.
							rollbackPage(loadMode);
							super.onFailure(error, content);
						}

						@Override
						public void onStart() {
							// Only mode 0 shows the blocking dialog; refresh and load-more rely on
							// the list's own indicators.
							if (loadMode == 0) {
								AppUtils.showDialog(loadingDialog, CustomerOpenseaActivity.this);
							}

							super.onStart();
						}

						@Override
						public void onFinish() {
							// Runs after success or failure and re-enables further loads. It also
							// cancels any remaining requests for this context.
							onLoadComplete();
							canLoadMore = true;
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser
										.isResultOk(response)) {
									List<CustomerBean> result = JsonUtils
											.parsePaginationData(
													response,
													CustomerBean.class);
									// A refresh fetched page 1, so paging restarts from there even
									// if more pages had been loaded before.
									if (loadMode == 2) {
										currentPage = 1;
									}
									if (result != null
											&& result.size() != 0) {
										// In select mode, new rows whose ids are already in
										// checkedList are ticked again, so selections survive
										// refresh and paging.
										if (adapter.isSelectMode()){
											for (int i = 0; i < result.size(); i++){
												if (checkedList.contains(result.get(i).customer_id)){
													result.get(i).isChecked = true;
												}
											}
										}

										// Load-more appends to the existing list and keeps the
										// earlier totals. Modes 0 and 2 replace the list and take
										// totalPages and totalCount from this response.
										if (loadMode == 1){
											customers.addAll(result);
											adapter.notifyDataSetChanged();
										} else {
											totalPages = JsonDataParser.getPageAmount(response);
											totalCount = JsonDataParser.getDataAmount(response);
											countTextView.setText(context.getString(R.string.find)+totalCount+context.getString(R.string.a));
											customers.clear();
											customers = result;
											adapter.setItems(customers);
											// Rebinds the adapter because showEmptyView may have
											// bound it to the placeholder list.
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										// An empty extra page undoes the increment, for example
										// from 4 back to 3. An empty first page or refresh clears
										// the list and shows the placeholder.
										if (loadMode == 1) {
											currentPage = currentPage - 1;
										} else {
											totalCount=0;
											countTextView.setText(context.getString(R.string.find)+totalCount+context.getString(R.string.a));
											customers.clear();
											showEmptyView();
										}
									}
								} else {
									// Responses that are not OK and non-200 statuses both go
									// through rollbackPage with the same mode.
									rollbackPage(loadMode);
								}
							} else {
								rollbackPage(loadMode);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							rollbackPage(loadMode);
							super.onFailure(e, errorResponse);
						}
					});
		} else {
			// No callbacks will run here, so the indicators are stopped directly.
			rollbackPage(loadMode);
			onLoadComplete();
			ToastCompat.makeToast(context, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// customers[position-1] is the tapped customer, so position 0 is never a customer row;
		// position 3 maps to customers[2]. While the placeholder is shown, customers is empty and
		// taps are ignored.
		if (position > 0 && customers != null && customers.size() != 0){
			customer = customers.get(position-1);
			// The isChecked flag, the row's checkbox and checkedList are updated together, and
			// isChecked guards against adding the same id twice.
			if (adapter.isSelectMode()){
				CheckBox cb = (CheckBox) view.findViewById(R.id.customer_opensea_item_cb);
				if (customer.isChecked){
					customer.isChecked = false;
					cb.setChecked(false);
					checkedList.remove(customer.customer_id);
				}else {
					customer.isChecked = true;
					cb.setChecked(true);
					checkedList.add(customer.customer_id);
				}

				adapter.notifyDataSetChanged();
			}else{
				Intent intent = new Intent(CustomerOpenseaActivity.this, CustomerInfoActivity.class);

				intent.putExtra("customerid", customer.customer_id);
				// The info screen gets flag 9 from entry mode 1 and flag 1 otherwise. Its result
				// triggers the removal in onActivityResult.
				if (entryFlag == 1) {
					intent.putExtra("flag", 9);
				} else {
					intent.putExtra("flag", 1);
				}
				startActivityForResult(intent, requestCustomerInfo);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0 && customers != null && customers.size() != 0){
			customer = customers.get(position-1);
			showNoticeDialog();
		}
		return true;
	}

	// 提示框
	private void showNoticeDialog() {
		// A new dialog is built on every long press. Its buttons route back to onClick, which
		// cancels noticeDialog.
		noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		Button cancelButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		TextView contentTextView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
		// The message joins three string resources with the stored model name between them.
		contentTextView.setText(context.getString(R.string.customer_opensea_notice1) +
				preferences.getString("modelname") +
				context.getString(R.string.customer_opensea_notice2) +
				preferences.getString("modelname") +
				context.getString(R.string.customer_opensea_notice3));
		confirmButton.setOnClickListener(new ActivityClickListener(CustomerOpenseaActivity.this));
		cancelButton.setOnClickListener(new ActivityClickListener(CustomerOpenseaActivity.this));

		noticeDialog.show();
	}

	/**
	 * 领取客户
	 */
	private void claimCustomer() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();

			// A TrackUploadService start with a point type extra is issued before the claim
			// request.
			Intent service = new Intent(context, TrackUploadService.class);
			service.putExtra("pointtype",52);
			startService(service);

			// Claims exactly one customer, the one last long-pressed, for the user id stored in
			// preferences.
			params.put("type", "1");
			params.put("customer_id_str", customer.customer_id);
			params.put("user_id_str", preferences.getString("user_id"));
			params.put("is_check_customer", "0");

			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));

			PersistentCookieStore myCookie = new PersistentCookieStore(context);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.operateCusUserUrl,
					cookieSpecBase.formatCookies(myCookie.getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, CustomerOpenseaActivity.this);
							super.onStart();
						}

						// Set by onSuccess and consumed in onFinish, so the reload starts only
						// after this request's cancelRequests call and dialog dismissal.
						private boolean reloadAfterClaim = false;

						@Override
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(loadingDialog);
							super.onFinish();
							if (reloadAfterClaim) {
								reloadAfterClaim = false;
								// currentPage was set to 1 on success, so this reloads the first
								// page unfiltered with the blocking dialog.
								loadCustomers(currentPage, 0);
							}
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								// The server's message is shown for every 200 response, whether or
								// not the claim was accepted.
								ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();

								if (JsonDataParser.isResultOk(response)) {
									// The claimed customer is removed at once so the list updates
									// before the reload returns.
									customers.remove(customer);
									adapter.notifyDataSetChanged();
									// 重新刷新公海
									currentPage = 1;
									choiceFlag = 0;
									reloadAfterClaim = true;
								}
							} else {
								ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}

	// 搜索
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box after a keyword search restores the unfiltered list. Under other
			// filters (choiceFlag not 1), clearing the text triggers nothing.
			if (TextUtils.isEmpty(s.toString()) && choiceFlag == 1) {
				currentPage = 1;
				canLoadMore = true;
				choiceFlag = 0;
				loadCustomers(currentPage, 0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}

	// 加载失败时回退页码或清空列表
	private void rollbackPage(int loadMode) {
		// Load-more undoes its page increment and first-page loads clear everything. A failed
		// refresh (mode 2) keeps the current rows, so the placeholder then appears only if the
		// list was already empty.
		if (loadMode == 1) {
			currentPage -= 1;
		} else if (loadMode == 0) {
			totalCount = 0;
			countTextView.setText(context.getString(R.string.find)+totalCount+context.getString(R.string.a));
			customers.clear();
		}

		showEmptyView();
	}

	private void showEmptyView() {
		// Only the adapter's items switch to the placeholder; customers stays empty, which is what
		// keeps onItemClick and onItemLongClick from acting on the placeholder row.
		if (customers == null || customers.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
