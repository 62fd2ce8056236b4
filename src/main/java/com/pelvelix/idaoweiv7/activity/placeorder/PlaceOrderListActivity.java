/*
 * Shows a paged list of orders from the order-list API, with date filtering, pull-to-refresh and
 * load-more. The integer flag extra sets orderType, which decides the request parameters, the
 * title, the filter-screen flag, the detail-screen flag and which parent activity handles back.
 * loadOrders posts one page at a time. Its callbacks either replace or append orderList, or fall
 * back to a one-row placeholder through handleLoadError and showEmptyState. The scroll callbacks
 * and the response handler share pageNo, totalPages and canLoad, and canLoad blocks new loads
 * until the running request finishes.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmActivity;
import com.pelvelix.idaoweiv7.activity.orderfinance.OrderFinanceActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class PlaceOrderListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;

	@BindView(R.id.include_topbar_iv_choice)
	ImageView ivChoice;

	@BindView(R.id.order_list_tv_top_text)
	TextView tvTopText;

	@BindView(R.id.order_list_listview)
	XListView mListView;

	@BindView(R.id.order_list_title)
	RelativeLayout rel_title;

	private int orderType; // 订单类型，由启动时的 flag 传入
	private int pageNo = 1; // 页码
	private int totalPages = 1; // 总页码
	private String startDate, endDate; // 开始日期、结束日期

	// 列表适配器
	private PlaceOrderAdapter adapter;

	private List<OrderItemBean> orderList = new ArrayList<>();

	//占位显示的list
	private List<String> emptyHints = new ArrayList<>();

	/**
	 * Times of the two most recent taps on the title bar, used to detect a double tap.
	 */
	private long prevClickTime;
	private long lastClickTime;

	// 禁止用户连续点击加载更多
	private boolean canLoad = true;

	// 消息
    private final int MSG_NO_MORE = 11; // 没有更多

	// 请求码
    private final int REQUEST_CHOICE = 12; // 筛选页面的请求码
    private final int REQUEST_INFO = 13; // 详情页面的请求码

	/**
	 * Shows the no-more-orders toast and stops the list's loading indicators when onLoadMore finds
	 * that the last page is already loaded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE) {// 没有更多
				ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		ButterKnife.bind(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_list;
	}

	@Override
	protected void initData() {

		// 获取订单类型
		orderType = getIntent().getIntExtra("flag", 0);

		// 当前列表无数据时的提示
		emptyHints.add(getString(R.string.no_data));

		// 文本
		if (orderType == 3 || orderType ==4){
			tvTitle.setText(R.string.order);
		}else {
			tvTitle.setText(R.string.order_list_title);
		}

		// 顶部按钮
		ivChoice.setVisibility(View.VISIBLE);
		ivChoice.setOnClickListener(new ActivityClickListener(this));
		rel_title.setOnClickListener(this);

		// 列表初始化
		mListView.setPullLoadEnable(true, true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new ItemClickListener(this));
		tvTopText.setText("0");

		// 设置适配器
		adapter = new PlaceOrderAdapter(context, mListView, orderType);

		// The adapter is not attached to the list here; the first response attaches it, either
		// with orders or with the placeholder hint.
		loadOrders(pageNo, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A filter result restarts from page 1 with the new dates and returns early, so super is
		// not called on this path. Only requestCode and non-null data are checked, never
		// resultCode.
		if (requestCode == REQUEST_CHOICE && null != data) { // 筛选页面
			// 开始日期
			startDate = data.getStringExtra("startTime");

			// 结束日期
			endDate = data.getStringExtra("endTime");

			// 重新载入订单
			pageNo = 1;
			tvTopText.setText("0");
			loadOrders(pageNo, 0);
			return;
		} else if (requestCode == REQUEST_INFO && null != data) {
			// isChange clears the date filter, resets the count and reloads page 1. isReview
			// reloads page 1 but keeps the filter and the shown count.
			boolean isChange = data.getBooleanExtra("isChange", false);
			boolean isReview = data.getBooleanExtra("isreview", false);
			if (isChange) { // 有修改时刷新界面
				startDate = "";
				endDate = "";
				pageNo = 1;
				tvTopText.setText("0");
				loadOrders(pageNo, 0);
			} else if (isReview) {
				pageNo = 1;
				loadOrders(pageNo, 0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Each order type calls through getParent() cast to a different activity type, so this
		// screen has to be embedded in an activity of the matching type.
		if (orderType == 0) {
			((PlaceOrderActivity)(this.getParent())).returnToMain();
		} else if (orderType == 1) {
			((OrderConfirmActivity)(this.getParent())).returnToHome();
		} else if (orderType == 2) {
			((OrderSendActivity)(this.getParent())).goHome();
		} else {
			((OrderFinanceActivity)(this.getParent())).returnToMain();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_title: // 方便用户跳回到第一条
			prevClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			// Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the list
			// jumps to its first row. The first tap after launch compares against 0 and never
			// matches.
			if ((lastClickTime - prevClickTime) < 300) { // 双击
				// 回到第一条
				mListView.setSelection(0);
			}
			break;
		case R.id.include_topbar_iv_choice: // 跳转到筛选页面
			// 跳转到订单筛选页面
			Intent intent = new Intent(context, PlaceOrderListChoiceActivity.class);
			// The filter screen's flag differs from orderType: types 3 and 4 send 0, type 2 sends
			// 4, and every other type passes through unchanged.
			if (orderType == 3 || orderType == 4){
				intent.putExtra("flag", 0);
			}else if (orderType == 2){
				intent.putExtra("flag", 4);
			}else {
				intent.putExtra("flag", orderType);
			}
			startActivityForResult(intent, REQUEST_CHOICE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the list header, so list position p maps to orderList index p - 1; for example,
		// position 3 opens orderList.get(2). An empty orderList means the only row is the
		// placeholder hint.
		if (position <= 0 || orderList.size() == 0) {
			// 点击了header或者占位
		} else {
			// 点击了订单
			if (orderType == 2) {
				Intent intent = new Intent(context, PlaceOrderInfoActivity.class);
				intent.putExtra("order_id", orderList.get(position - 1).order_id);
				intent.putExtra("flag", 3);
				startActivityForResult(intent, REQUEST_INFO);
			} else if (orderType == 3){
				Intent intent = new Intent(context, PlaceOrderInfoActivity.class);
				intent.putExtra("order_id", orderList.get(position - 1).order_id);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, REQUEST_INFO);
			}  else if (orderType == 4) {
				Intent intent = new Intent(context, PlaceOrderInfoActivity.class);
				intent.putExtra("order_id", orderList.get(position - 1).order_id);
				intent.putExtra("flag", 4);
				startActivityForResult(intent, REQUEST_INFO);
			} else {
				// 其它
				Intent intent = new Intent(context, PlaceOrderInfoActivity.class);
				intent.putExtra("order_id", orderList.get(position - 1).order_id);
				intent.putExtra("flag", orderType);

				// 清除当前被点击 item 的变更标记
				orderList.get(position - 1).ischange = 0;
				adapter.notifyDataSetChanged();

				context.startActivity(intent);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			// 判断是否还有下一页
			if ((pageNo + 1) <= totalPages) {
				pageNo++;
				loadOrders(pageNo, 1);
			} else {
				// 没有更多
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Refresh always asks for page 1, and the success handler resets pageNo to 1 so that
			// load-more continues from there.
			loadOrders(1, 2);
		}
	}

	private void finishLoading() {
		mListView.stopLoadMore(); // 停止加载更多
		mListView.stopRefresh(); // 停止刷新操作
		mListView.setRefreshTime(AppUtils.getDateTime()); // 刷新完成后，更新刷新时间
	}

	private void showEmptyState() {
		// Only when no orders are held is the adapter switched to the one-item hint list and
		// re-attached; otherwise the current rows stay.
		if (orderList.size() == 0) {
			tvTopText.setText("0");
			adapter.setItems(emptyHints);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * @param pageNo 页码
	 * @param loadType 0 首次加载、1 底部加载更多、2 下拉刷新
	 */
	private void loadOrders(final int pageNo, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Blocks onLoadMore and onRefresh until onFinish resets it. The no-network branch
			// below never sets it.
			canLoad = false;

			RequestParams params = new RequestParams();
			// Types 3 and 4 query with a fixed userid of -3 instead of the logged-in user. Type 3
			// adds customerid -2 and type 4 adds is_auto and sort. Both send the date range only
			// when a start date is set.
			if (orderType == 3 || orderType == 4) {
				if (orderType == 3){
					params.put("customerid", "-2");
				}else{
					params.put("is_auto", "0");
					params.put("sort", "2");
				}
				params.put("userid", "-3");
				params.put("dtype", "2");
				params.put("desc", "1");
				params.put("stype", "1");
				params.put("status", "-1,0,1,3,4,5,6,7,8,9,10,11,12,13,14");
				if (!TextUtils.isEmpty(startDate)) {
					params.put("startdate", startDate);
					params.put("enddate", endDate);
				}
			} else {
				params.put("userid", mSharedPreferencesHelper.getString("user_id"));

				// 筛选
				// 开始日期、结束日期
				if (!TextUtils.isEmpty(startDate)) {
					params.put("startdate", startDate);
					params.put("enddate", endDate);
					params.put("dtype", "2");
				}

				// 订单类型
				if (orderType == 1) {
					params.put("status", "1,3,4,10,11,12,13,14");
					params.put("handle", "1");
					params.put("otype", "1,3,4");
					params.put("desc", "1");
					params.put("stype", "1");
				} else if (orderType == 2) {
					params.put("status", "3,12,13,14");
					params.put("handle", "1");
					params.put("otype", "1,3,4");
					params.put("desc", "1");
					params.put("stype", "1");
				} else {// 所有订单
					params.put("dtype", "2");
					params.put("status", "-1,0,1,3,4,5,6,7,8,9,10,11,12,13,14");
					params.put("desc", "1");
					params.put("stype", "1");
				}
			}

			// 每页显示的个数
			params.put("pageSize", "10");
			// 页码
			params.put("pageNo", String.valueOf(pageNo));
			// 操作系统: 1:android
			params.put("os", "1");

			params.put("ver", "9.55");

			// 系统编码
			params.put("productid", mSharedPreferencesHelper.getString("productid"));

			// 登录校验码
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
			List<Header> cookies = cookieSpecBase.formatCookies(persistentCookieStore.getCookies());

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl, cookies, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFailure(Throwable error, String responseString) {
					handleLoadError(loadType);
					super.onFailure(error, responseString);
				}

				@Override
				public void onFinish() {
					// Runs after every outcome: stops the list indicators, re-enables loading,
					// closes the dialog and cancels other requests tied to this context.
					finishLoading();
					canLoad = true;
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					// Only the first load shows the blocking progress dialog; refresh and
					// load-more rely on the list's own indicators.
					if (loadType == 0) {
						AppUtils.showDialog(mProgressDialog, PlaceOrderListActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A non-200 status or an unsuccessful body goes to handleLoadError, the same
					// as a request failure.
					if (statusCode == 200) {
						if (JsonDataParser.isSuccess(response)) {
							List<OrderItemBean> tempList = JsonUtils.parsePaginationData(response, OrderItemBean.class);
							if (tempList.size() != 0) {
								// Load-more appends the page and keeps totalPages. First load and
								// refresh replace the list, read totalPages and the total count,
								// and reset pageNo to 1.
								if (loadType == 1) {
									orderList.addAll(tempList);
								} else {
									// 列表总页数
									totalPages = JsonDataParser.getTotalPages(response);
									// 顶部数量
									tvTopText.setText(String.valueOf(JsonDataParser.getTotalCount(response)));
									PlaceOrderListActivity.this.pageNo = 1;
									orderList.clear();
									orderList = tempList;
									adapter.setItems(orderList);
									mListView.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
							} else {
								// An empty page after load-more undoes the increment; for example,
								// pageNo 4 goes back to 3. Otherwise the list is cleared and the
								// placeholder is shown.
								if (loadType == 1) {
									PlaceOrderListActivity.this.pageNo -= 1;
								} else {
									PlaceOrderListActivity.this.pageNo = 1;
									orderList.clear();
									showEmptyState();
								}
							}
						} else {
							handleLoadError(loadType);
						}
					} else {
						handleLoadError(loadType);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					handleLoadError(loadType);
					super.onFailure(e, errorResponse);
				}
			});
		} else {
			// With no network, the error path runs straight away and canLoad is left unchanged.
			// The indicators are stopped here because no onFinish will follow.
			handleLoadError(loadType);
			finishLoading();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private void handleLoadError(int loadType) {
		// A failed load-more undoes the page increment, a failed first load empties the list, and
		// a failed refresh keeps the rows already shown. The placeholder then appears only if the
		// list is empty.
		if (loadType == 1) {
			pageNo--;
		} else if (loadType == 0) {
			orderList.clear();
		}
		showEmptyState();
	}
}
