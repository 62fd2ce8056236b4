/*
 * Shows a paged list of request forms fetched from the server, with pull-to-refresh and load-more.
 * A tapped item opens its detail screen, or, when the screen was started with flag 1, the item is
 * returned to the caller. requestList posts one page at a time. Its response handler drops
 * status-3 review logs from every item, then appends the page for load-more or replaces the list
 * for first load and refresh. currentPage, totalPages and canLoad are shared between the list
 * callbacks and the response handler; canLoad is cleared while a request runs and set again in
 * onFinish, so onLoadMore and onRefresh do nothing meanwhile.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class RequestListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener,AdapterView.OnItemClickListener {
	
	private TextView titleText,backView;
	private ImageView plusView;
	private RelativeLayout titleLayout;
	private XListView listView;
	/**
	 * Backing list for the adapter, replaced by the parsed page on first load and refresh and
	 * appended to on load-more.
	 */
	private List<ApplyListItemBean> requestList = new ArrayList<>();//请示列表
	private RequestListAdapter adapter;
	private List<String> emptyList = new ArrayList<>();//无数据列表
	
	private int currentPage = 1;// 当前页
	private int totalPages = 1;// 总页数
	private boolean canLoad = true;//是否加载完成
	
	/**
	 * msgNoMore is a Handler message code; the other two are request codes matched in
	 * onActivityResult.
	 */
	private final int msgNoMore = 11;
	private final int requestAddCode = 12;
	private final int requestDetailCode = 13;
	private int listFlag;//0 主页列表 其他 选择请示单并返回
	/**
	 * The two most recent title tap times in milliseconds, compared to detect a double tap.
	 */
	private long lastClickTime;
	private long previousClickTime;
	/**
	 * Read only when listFlag is non-zero, and passed back unchanged with the picked item.
	 */
	private int typeId;
	/**
	 * Bound to the main thread; shows the no-more toast and closes the load-more footer, since no
	 * request is sent in that case and onFinish never runs to close it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == msgNoMore) {
				ToastCompat.makeToast(context, R.string.no_more_request, Toast.LENGTH_SHORT).show();
				stopListLoading();
			}
			super.handleMessage(message);
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches reload page 1 with flag 0, so the progress dialog shows; a matching
		// request code with null data falls through to the super call.
		if (requestCode == requestAddCode && data != null) {
			currentPage = 1;
			requestList(currentPage, 0);
		}else if (requestCode == requestDetailCode && data != null) {
			// The list is reloaded only when the detail screen reports a change.
			boolean ischange = data.getBooleanExtra("isChange", false);
			if (ischange) {
				currentPage = 1;
				requestList(currentPage, 0);
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_request;
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleLayout = (RelativeLayout) findViewById(R.id.request_title);
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (XListView) findViewById(R.id.request_listview);
		
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);
		
		listView.setPullLoadEnable(true, true);// 上拉、下拉的功能都开启
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		// emptyList holds one no-data string, which updateEmptyView shows as the only row.
		emptyList.add(getString(R.string.no_data));
		adapter = new RequestListAdapter(context, listView);
		
		Intent intent = getIntent();
		// Any non-zero value shows the title from the intent and keeps typeId, but only 1 makes a
		// tap return the item in onItemClick.
		listFlag = intent.getIntExtra("flag", 0);
		//listFlag为0的时候是主页请示单列表
		if (listFlag == 0) {
			titleText.setText(R.string.request_list);
			plusView.setVisibility(View.VISIBLE);
			plusView.setOnClickListener(new ActivityClickListener(this));
		}else {
			String typename = intent.getStringExtra("title");
			titleText.setText(typename);
			typeId = intent.getIntExtra("id", 0);
		}
		// First load uses flag 0, which shows the progress dialog in onStart.
		requestList(currentPage, 0);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_iv_plus://新建请示单
			intent = new Intent(context, RequestAddActivity.class);
			startActivityForResult(intent, requestAddCode);
			break;
		case R.id.request_title://主页双击回到顶部
			// The first tap compares against 0, so it never scrolls; taps at 1000 and 1200 ms
			// differ by 200, under 300, and jump to the top.
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			// 控制双击事件在300毫秒内
			if (lastClickTime - previousClickTime < 300) {
				listView.setSelection(0);
			}
		default:
			break;
		}
	}

	/**
	 * 列表控件点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one, so position 0 is ignored and the item index is position -
		// 1; the size check stops taps on the no-data row, which is not in requestList.
		if (position > 0 && requestList.size() != 0) {
			Intent intent = null;
			//选择请示单并返回
			if (listFlag == 1) {
				intent = new Intent();
				String create_time = requestList.get(position-1).create_time;
				if (!TextUtils.isEmpty(create_time)&&create_time.contains(" ")) {
					// A create_time of the form "a-b-c rest" becomes "abc", so num is "QS" + "abc"
					// + request_id; a time with no space is used whole.
					create_time = create_time.substring(0, create_time.indexOf(" ")).replaceAll("-", "");
				}
				String num = "QS" + create_time + requestList.get(position-1).request_id;
				intent.putExtra("did", requestList.get(position-1).request_id);
				intent.putExtra("id", typeId);
				//serial_num
				intent.putExtra("num", num);
				// The caller receives result code 11 with did, id and num.
				setResult(11, intent);
				finish();
			}else {//详情
				intent = new Intent(context, PayoutInfoActivity.class);
				intent.putExtra("request_id", requestList.get(position-1).request_id);
				intent.putExtra("flag", 2);
				// Clears the item's push and unread-reply markers locally, so the row redraws as
				// read once notifyDataSetChanged runs.
				requestList.get(position-1).ispush = 0;
				requestList.get(position-1).unReadReply = 0;
				startActivityForResult(intent, requestDetailCode);
				adapter.notifyDataSetChanged();
			}
			
			
		}
	}
	
	
	@Override
	public void onLoadMore() {
		if (canLoad) {
			// On page 2 of 3 this requests page 3; on page 3 of 3 only the no-more message is
			// posted. currentPage is raised first and lowered again by onRequestFailed or by an
			// empty page.
			if (currentPage + 1 <= totalPages) {//还可以进行加载
				
				currentPage ++ ;
				requestList(currentPage, 1);			
			}else {
				handler.sendEmptyMessage(msgNoMore);
			}
		}
		
	}
	@Override
	public void onRefresh() {
		if (canLoad) {
			// Refresh asks for page 1 without touching currentPage; onSuccess sets it only when
			// the page has items.
			requestList(1, 2);
		}
		
	}
	
	/**
	 * 停止滑动、刷新
	 */
	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stamps the refresh header with the current time.
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/**
	 * 列表为空时显示无数据
	 */
	private void updateEmptyView() {

		// Acts only on an empty list, so a failure while items are shown leaves them unchanged.
		if (requestList.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 网络请求失败
	 * 
	 * @param loadFlage
	 *            0 初次加载、1加载更多、2刷新
	 */
	private void onRequestFailed(int loadFlage) {
		// Only load-more advances currentPage before its answer; a refresh sets it on success.
		if (loadFlage == 1) {
			currentPage--;
		}
		updateEmptyView();
	}
	
	/**
	 * 请求请示单列表
	 * @param pageNum 页码
	 * @param loadFlage 0 初次加载、1加载更多、2刷新
	 */
	private void requestList(final int pageNum,final int loadFlage) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Cleared before sending and restored in onFinish, so refresh and load-more are
			// ignored while this request runs.
			canLoad = false;
			RequestParams params = new RequestParams();
			params.put("currentPage", String.valueOf(pageNum));
			// Ten items per page; totalPages comes from the response.
			params.put("pageSize", "10");
			params.put("review_type", "2");
			params.put("isPutLogs", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			//token+modelid
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

			// Stored cookies are formatted into request headers with browser-compatible rules and
			// sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							// Only the first load shows the modal progress dialog; refresh and
							// load-more use the list's own indicators.
							if (loadFlage == 0) {
								AppUtils.showDialog(mProgressDialog, RequestListActivity.this);
							}
							
							super.onStart();
						}

						@Override
						public void onFinish() {
							// Runs after success or failure. It closes the list indicators, allows
							// the next load, hides the dialog and cancels other requests tied to
							// this context.
							stopListLoading();
							canLoad = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == HttpStatus.SC_OK) {
								// A 200 reply must also pass isResultOk; otherwise it is treated
								// as a failure, which rolls back a load-more page step.
								if (JsonDataParser.isResultOk(response)) {
									List<ApplyListItemBean> list = JsonUtils.parsePaginationData(response,ApplyListItemBean.class);
									if (list.size() != 0 ) {
										// 遍历list进行判断当前用户对这个请示单的回复操作进行显示
										for (int i = 0; i < list.size(); i++) {
											ApplyListItemBean bean = list.get(i);
											List<ReviewLogsBean> tempLogs = new ArrayList<>();
											// Keeps each log whose status is not 3. For status-3
											// logs, the current user's review_id is copied onto
											// the item, and a later match overwrites an earlier
											// one.
											for (int j = 0; j < bean.reviewLogs.size(); j++) {
												// 当前状态为回复的时候是不需要显示的
												if (bean.reviewLogs.get(j).status != 3) {
													tempLogs.add(bean.reviewLogs.get(j));
												} else if (mSharedPreferencesHelper.getString("user_id").equals(bean.reviewLogs.get(j).user_id)) {
													bean.review_id = bean.reviewLogs.get(j).review_id;
												}
											}
											// Refilled in place, so the item keeps the same list
											// object.
											bean.reviewLogs.clear();
											bean.reviewLogs.addAll(tempLogs);
										}
										if (loadFlage == 1) {//加载更多逻辑
											
											requestList.addAll(list);
											adapter.notifyDataSetChanged();
										}else {
											// First load and refresh replace the whole list and
											// take totalPages from this response.
											totalPages = JsonDataParser.getPageAmount(response);
											currentPage = pageNum;
											requestList.clear();
											requestList = list;
											adapter.setItems(requestList);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}
									else{//数据为空
										// An empty extra page undoes the page step made in
										// onLoadMore; an empty first load or refresh shows the
										// no-data row.
										if (loadFlage == 1) {
											currentPage --;
										}else {
											requestList.clear();
											updateEmptyView();
										}
									}
								}else {
									onRequestFailed(loadFlage);
								}
							}else {
								onRequestFailed(loadFlage);
							}
							super.onSuccess(statusCode, response);
						}


						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							onRequestFailed(loadFlage);
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onRequestFailed(loadFlage);
							super.onFailure(e, errorResponse);
						}
					});
			
		}else {
			// Without network nothing is sent and onFinish will not run, so the indicators are
			// stopped here; canLoad is left unchanged.
			onRequestFailed(loadFlage);
			stopListLoading();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
