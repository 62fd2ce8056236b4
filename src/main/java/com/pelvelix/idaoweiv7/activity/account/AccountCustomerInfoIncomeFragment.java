/*
 * Loads a customer's records from the server ten per page and shows them in a pull-to-refresh list
 * inside AccountCustomerInfoActivity. Initial load, reload, pull-to-refresh and load-more all go
 * through loadPage, with loadType 0, 0, 2 and 1. canLoadMore is cleared when a request starts and
 * set again in onFinish, so refresh and load-more gestures are ignored while a request is pending.
 * currentPage is raised before a next-page request and lowered again if that page comes back empty
 * or fails. Tapping a row opens a detail screen, and its result can make the host activity
 * refresh.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.constants.listener.ItemClickListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户信息收入详情
 * 
 */
public class AccountCustomerInfoIncomeFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onAttach and later cast to AccountCustomerInfoActivity in onRefresh and
	 * onActivityResult, so the fragment must be hosted by that activity or those casts throw.
	 */
	private Activity activity;
	private AsyncHttpClient httpClient;
	private PrefsStore preferences;															// 保存数据对象
	private LoadingDialog loadingDialog;

	private View rootView;
	private SmartRefreshLayout refreshLayout;
	private MyListView listView;																// 列表
	private TextView noDataView;																// 无数据时文本显示
	private AccountCustomerDetailAdapter adapter;											// 数据适配器
	private List<AccountCustomerInfoDetailItemBean> items;									// 数据列表

	private int currentPage =1;																// 当前页码
	/**
	 * Starts at 1, so before a page-1 response sets it, onLoadMore computes 1 + 1 > 1 and only
	 * posts MSG_NO_MORE_DATA.
	 */
	private int maxPage = 1;																// 最大页码
	private boolean canLoadMore = true; 													// 控制网络开关
	private String customerId;

	private final int MSG_NO_MORE_DATA = 31;
	/**
	 * Request code passed to startActivityForResult in onItemClick and matched in
	 * onActivityResult.
	 */
	private final int REQUEST_DETAIL = 32;

	/**
	 * When no request is made, stops the footer animation and shows the no-more-data toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE_DATA) {
				ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishRefreshing();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any returned intent with isChange true makes the host
		// refresh, passing flag, which defaults to 0.
		if (requestCode == REQUEST_DETAIL && data != null) {
			boolean isChange = data.getBooleanExtra("isChange", false);
			int flag = data.getIntExtra("flag", 0);
			// Skips the host call if the fragment has been detached by the time the result
			// arrives.
			if ((isChange) && (isAdded())) {
				((AccountCustomerInfoActivity) activity).refreshAfterChange(flag);
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		activity = (Activity) context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments customerId stays null and is sent that way in every request.
		if (getArguments() != null) {
			customerId = getArguments().getString("customer_id");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_account_customer_info_fragment, container, false);
		noDataView = (TextView) rootView.findViewById(R.id.account_customer_info_fragment_tv_no_data);
		listView = (MyListView) rootView.findViewById(R.id.account_customer_info_fragment_listview);
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.account_customer_info_fragment_refresh);

		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(activity);
		preferences = new PrefsStore(activity, "IDaoweiV7");

		listView.setOnItemClickListener(new ItemClickListener(this));
		// Starts empty; page-1 loads replace this reference with the parsed list.
		items = new ArrayList<AccountCustomerInfoDetailItemBean>();
		adapter = new AccountCustomerDetailAdapter(activity);

		refreshLayout.setRefreshHeader(new MyRefreshHeader(activity));
		refreshLayout.setRefreshFooter(new MyRefreshFooter(activity));
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		refreshLayout.setEnableLoadMore(false); //默认禁用Footer
		refreshLayout.setHeaderHeight(60.0F);
		refreshLayout.setFooterHeight(60.0F);
		// Starts the first load with type 0, which shows the loading dialog.
		if (isAdded()) {
			loadPage(currentPage, 0);
		}
		return rootView;
	}

	@Override
	public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
		if (canLoadMore) {
			// With currentPage 2 and maxPage 3, page 3 is requested; with currentPage 3, 4 > 3
			// posts the no-more-data message instead.
			if (this.currentPage + 1 <= maxPage) {
				currentPage++;
				loadPage(currentPage, 1);
			}else{
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	@Override
	public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
		// Type 2 replaces the rows without the dialog, and the host activity reloads the customer
		// header at the same time.
		if (canLoadMore) {
			currentPage = 1;
			loadPage(currentPage, 2);
			((AccountCustomerInfoActivity) activity).loadCustomerInfo();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into items.
		if(items.size()!=0){
			Intent intent = new Intent(activity, AccountCustomerInfoDetailInfoActivity.class);
			intent.putExtra("log_id", items.get(position).log_id);
			intent.putExtra("flag", 0);
			intent.putExtra("item_id", items.get(position).item_id);
			// Marks the row read locally and redraws it before the detail screen opens.
			items.get(position).isread = 1;
			adapter.notifyDataSetChanged();
			startActivityForResult(intent , REQUEST_DETAIL);
		}
	}

	private void finishRefreshing() {
		// Both are finished because either gesture may have started the request.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	private void updateEmptyState() {
		// A non-empty list is left as it is, so a failed next page keeps the rows already shown.
		if (items.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			refreshLayout.setEnableLoadMore(false); //禁用加载更多
		}
	}

	/**
	 * Restarts from page 1 as an initial load, with the dialog, for callers outside this fragment.
	 */
	public void reload() {
		currentPage = 1;
		// Reset so onLoadMore() and onRefresh() can start loads again after this one.
		canLoadMore = true;
		loadPage(currentPage, 0);
	}

	/**
	 * Stores the id in the arguments, which the framework keeps when it recreates the fragment.
	 */
	public static AccountCustomerInfoIncomeFragment newInstance(String customerId) {
		AccountCustomerInfoIncomeFragment income = new AccountCustomerInfoIncomeFragment();
		Bundle b=new Bundle();
		b.putString("customer_id", customerId);
		income.setArguments(b);
		return income;
	}

	/**
	 * loadType 0 shows the dialog and replaces the rows, 1 appends a page, and 2 replaces the rows
	 * without the dialog.
	 */
	private void loadPage(final int page, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Blocks further refresh and load-more gestures until onFinish.
			canLoadMore = false;

			RequestParams rp = new RequestParams();
			rp.put("customer_id", customerId);
			rp.put("type", "1");
			rp.put("order_type", "1");
			rp.put("transfer_type", "1");
			rp.put("extend_info", "1,2,3");
			rp.put("currentPage", String.valueOf(page));
			rp.put("pageSize", String.valueOf(10));
			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid", preferences.getString("productid"));
			// The token is sent joined with the stored model id.
			rp.put("token", preferences.getString("token")+ preferences.getString("modelid"));

			// Stored cookies are turned into request headers using the browser-compatible cookie
			// spec.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollFindUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), rp, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onStart() {
					if (loadType == 0) {
						AppUtils.showDialog(loadingDialog, activity);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Responses that arrive after the fragment is detached are ignored.
					if (isAdded()) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								List<AccountCustomerInfoDetailItemBean> list = JsonUtils.parsePaginationData(response, AccountCustomerInfoDetailItemBean.class);
								if (list.size() != 0) {
									refreshLayout.setEnableLoadMore(true); //启用加载更多
									listView.setVisibility(View.VISIBLE);
									noDataView.setVisibility(View.GONE);
									// 加载更多
									if (loadType == 1)  {
										// New rows are added to the ones already shown; maxPage
										// keeps its page-1 value.
										items.addAll(list);
										adapter.notifyDataSetChanged();
									} else {
										// Only page 1 loads refresh the page count that onLoadMore() checks
										// before asking for the next page.
										maxPage = JsonDataParser.getPageAmount(response);
										items.clear();
										// items now points at the parsed list, so the adapter must
										// be handed the new reference and set again.
										items = list;
										adapter.setDataList(items);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
								} else {
									// 加载更多
									if (loadType == 1) {
										// An empty next page rolls back the increment made in onLoadMore().
										// For example, page 3 returns nothing, so currentPage goes
										// back to 2.
										currentPage--;
									} else {
										// An empty first page on a load or refresh clears the rows
										// and shows the no-data text.
										items.clear();
										updateEmptyState();
									}
								}
							} else {
								// A non-OK result code in the body is handled the same as a
								// transport failure.
								handleLoadFailure(loadType);
							}
						} else {
							handleLoadFailure(loadType);
						}
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Both failure callbacks roll back a next-page request the same way.
					handleLoadFailure(loadType);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable t, String strResponse) {
					handleLoadFailure(loadType);
					super.onFailure(t, strResponse);
				}

				@Override
				public void onFinish() {
					// Once the request ends, stops the animations, allows new gestures, closes the
					// dialog and cancels the client's requests tied to this activity.
					finishRefreshing();
					canLoadMore = true;
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}
			});
		} else {
			// When offline no request is sent, so onFinish never runs and the spinners are stopped
			// here; canLoadMore stays true.
			handleLoadFailure(loadType);
			finishRefreshing();
			if (isAdded()) {
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void handleLoadFailure(int loadType) {
		// Undoes the increment from onLoadMore, so if page 4 fails currentPage returns to 3 and
		// the next load-more asks for page 4 again.
		if (loadType == 1) {// 加载更多
			currentPage--;
		}
		updateEmptyState();
	}
}
