/*
 * Shows a paged list of leave applications fetched from the review-list endpoint, ten per page,
 * with pull-to-refresh and load-more. initData reads the "flag" extra and starts the first load.
 * loadList posts the request, and its handler either replaces items (first load or refresh) or
 * appends to them (load more). currentPage, pageCount and canLoad are shared between those
 * callbacks and the scroll listeners, and a failed or empty load-more undoes its page step. With
 * flag 1 a tapped row is returned to the caller; otherwise it opens the detail screen, whose
 * result can trigger a reload.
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审核管理-请假列表
 */
public class ApplyOffListActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private RelativeLayout titleBar;// 标题栏

	private TextView titleText;// 标题文本

	private ImageView addButton;// "+"按钮

	private TextView backButton;// 返回按钮

	/**
	 * 数据源
	 */
	private List<ApplyRecord> items = new ArrayList<>();
	/**
	 * 空列表提示
	 */
	private List<String> emptyList = new ArrayList<>();
	/**
	 * 数据适配器
	 */
	private WorkOvertimeListAdapter adapter;

	/**
	 * currentPage is the last page shown; pageCount is updated by each replacing load and bounds
	 * onLoadMore. canLoad is false from the moment a request is sent until its onFinish, so
	 * refresh and load-more cannot overlap.
	 */
	private int currentPage = 1, pageCount = 1;
	private boolean canLoad = true;

	/**
	 * Used by the title-bar double-tap check in onClick; both start at 0, so the first tap never
	 * scrolls.
	 */
	private long lastClickTime, clickTime;// 记录两次点击时间
	/**
	 * sourceId holds the "flag" extra, where 1 makes a row tap return the record to the caller;
	 * sourceId2 holds the "id" extra and is only read on that path.
	 */
	private int sourceId,sourceId2;

	private final int msgNoMore = 11;
	private final int requestAdd = 12;
	private final int requestDetail = 13;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从添加请假界面返回，刷新列表
		if (requestCode == requestAdd && data != null) {
			// Any non-null result from the add screen reloads page 1 as a full load, whatever the
			// result code.
			currentPage = 1;
			loadList(currentPage, 0);
			return;
		}
		// The detail screen only triggers a reload when it reports isChange true; either way this
		// request code returns without reaching super.
		if (requestCode == requestDetail && data != null){
			if (data.getBooleanExtra("isChange",false))
			{
				currentPage = 1;
				loadList(currentPage, 0);
			}
			return;
		}


		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_applyoff;
	}

	@Override
	protected void initView() {
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 设置上方状态栏颜色，与页面背景统一
		titleBar = (RelativeLayout) findViewById(R.id.applyoff_title);
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (XListView) findViewById(R.id.applyoff_listview);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(ApplyOffListActivity.this));
		titleBar.setOnClickListener(this);
		listView.setPullLoadEnable(true, true); // 上拉刷新
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(ApplyOffListActivity.this));
	}

	@Override
	protected void initData() {
		
		emptyList.add(getString(R.string.no_data));
		adapter = new WorkOvertimeListAdapter(mContext, listView);

		Intent intent = getIntent();
		sourceId = intent.getIntExtra("flag", 0);
		// Flag 0, which is also the default when the extra is absent, shows the add button; any
		// other flag takes the title from the "title" extra and keeps the "id" extra for the pick
		// result.
		if (sourceId ==0){
			titleText.setText(R.string.applyoff_list);
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new ActivityClickListener(ApplyOffListActivity.this));
		}else {
			titleText.setText(intent.getStringExtra("title"));
			sourceId2 = intent.getIntExtra("id",0);
		}



		// The first load is type 0, the only type that shows the progress dialog.
		loadList(currentPage, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:// 返回
			finish();
			break;
		case R.id.include_topbar_iv_plus:// “+”
			Intent intent = new Intent(mContext, ApplyOffAddActivity.class);
			startActivityForResult(intent, requestAdd);
			break;
		case R.id.applyoff_title:// 点击标题栏滚动至顶部
			lastClickTime = clickTime;
			clickTime = System.currentTimeMillis();
			// Two taps less than 300 ms apart scroll to the top: taps at 1000 and 1200 ms give
			// 200, so the list jumps to row 0; taps 500 ms apart do nothing.
			if (clickTime - lastClickTime < 300) {
				listView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新，停止刷新
	 */
	private void stopRefresh() {
		// Closes both the pull-down and pull-up indicators, since either kind of load may have
		// opened them, and stamps the refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 更新空数据列表
	 */
	private void updateEmptyView() {
		// The placeholder is swapped in only when no records are held, so a failed load keeps
		// earlier rows on screen.
		if (items.size() == 0) {
			adapter.setData(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载页面出错回滚页面数
	 * 
	 * @param loadType
	 *            加载类型
	 */
	private void rollbackPage(int loadType) {
		// Only a load-more (type 1) advanced currentPage before sending, so only it is undone; a
		// failed request for page 3 goes back to 2.
		if (loadType == 1) {
			currentPage--;
		}
		updateEmptyView();
	}

	/**
	 * 加载列表
	 * 
	 * @param page
	 *            页号
	 * @param loadType
	 *            加载类型，全局加载0，上拉刷新1，下拉刷新2
	 */
	private void loadList(final int page, final int loadType) {
		// Without a network nothing is sent and the same rollback runs as for a failed load;
		// canLoad is not touched.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			rollbackPage(loadType);
			stopRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		canLoad = false;

		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(page));
		params.put("pageSize","10");
		params.put("review_type", "1");
		params.put("isPutLogs", "0");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		// The token sent is the stored token followed directly by the stored modelid.
		params.put("token", mSharedPreferencesHelper.getString("token")	+ mSharedPreferencesHelper.getString("modelid"));

		JsonHttpResponseHandler response = new JsonHttpResponseHandler(mContext) {

			@Override
			public void onStart() {
				if (loadType == 0) {
					AppUtils.showDialog(mProgressDialog,
							ApplyOffListActivity.this);
				}

				super.onStart();
			}

			@Override
			public void onFinish() {
				// Runs after success and failure alike, so indicators, canLoad and the dialog are
				// reset after every request.
				stopRefresh();
				canLoad = true;
				AppUtils.dismissDialog(mProgressDialog);
				mAsyncHttpClient.cancelRequests(mContext, true);
				super.onFinish();
			}

			public void onSuccess(int statusCode, JSONObject response) {
				if (statusCode == 200) {
					if (JsonDataParser.isResultOk(response)) {
						List<ApplyRecord> list = JsonUtils.parsePaginationData(
								response, ApplyRecord.class);

						if (list.size() != 0) {

							// Each record's review logs are split: entries whose status is not 3
							// are kept for display. Status 3 entries are dropped, and if one
							// belongs to the stored user_id, its review_id is copied onto the
							// record.
							for (int i = 0; i < list.size(); i++) {
								ApplyRecord temp = list.get(i);
								List temps = new ArrayList<>();
								for (int o = 0; o < temp.reviewLogs.size(); o++) {
									if (temp.reviewLogs.get(o).status != 3) {
										temps.add(temp.reviewLogs.get(o));
									}else {
										// 可审批内容
										if (mSharedPreferencesHelper.getString("user_id").equals(temp.reviewLogs.get(o).user_id)) {
											temp.review_id = temp.reviewLogs.get(o).review_id;
										}
									}
								}
								temp.reviewLogs.clear();
								temp.reviewLogs.addAll(temps);
							}

							// Load-more appends; a first load or refresh replaces the list, takes
							// the total page count from the response and makes page the current
							// page, so a refresh resets to page 1.
							if (loadType == 1) {
								items.addAll(list);
								adapter.notifyDataSetChanged();
							} else {
								pageCount = JsonDataParser // 获取总页数
										.getPageAmount(response);
								currentPage = page;
								items.clear();
								items = list;
								adapter.setData(items);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} else {
							// 已经没有数据，回滚页面数
							if (loadType == 1) {
								currentPage--;
							} else {
								// An empty first load or refresh clears all records so the
								// placeholder shows.
								items.clear();
								updateEmptyView();
							}
						}
					} else {
						// A non-OK result, like a non-200 status, is handled as a failure.
						rollbackPage(loadType);
					}
				} else {
					rollbackPage(loadType);
				}

				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject errorResponse) {
				rollbackPage(loadType);
				super.onFailure(arg0, errorResponse);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				rollbackPage(loadType);
				super.onFailure(arg0, arg1);
			}
		};


		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		// 取出本地存储的cookie内容
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
		// Cookies from the persistent store are formatted into a header value and sent along with
		// the form parameters.
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl,
							  cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, response);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgNoMore:
				ToastCompat.makeToast(mContext, R.string.no_more_applyoff, Toast.LENGTH_SHORT).show();
				stopRefresh();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		// Refresh always asks for page 1 as type 2, and is skipped while a request is in flight.
		if (canLoad) {
			loadList(1, 2);
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			// With pageCount 3, pages 2 and 3 load in turn; at currentPage 3 the next pull only
			// shows the no-more message.
			if (currentPage + 1 <= pageCount) {
				currentPage++;
				loadList(currentPage, 1);
			} else {
				handler.sendEmptyMessage(msgNoMore);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long l) {
		// List positions run one ahead of items, so position 0 is ignored and position-1 indexes
		// items; with no records the placeholder row does nothing.
		if (position > 0 ){
			if (items.size() == 0){
				return;
			}
			if (sourceId == 1){
				Intent data = new Intent();
				List<ApplyRecord> list = items;
				int position2 =position-1;
				String time = list.get(position2).create_time;
				// The date part before the first space loses its dashes, so a create_time shaped
				// yyyy-MM-dd HH:mm gives the number QJyyyyMMdd followed by holidy_id; a time
				// without a space is used whole.
				if(!TextUtils.isEmpty(time)&&time.contains(" ")){
					time=time.substring(0,time.indexOf(" "));
					time=time.replaceAll("-","");
				}
				String string = "QJ"+time +list.get(position2).holidy_id;
				data.putExtra("did",items.get(position2).holidy_id);
				data.putExtra("id",sourceId2);
				data.putExtra("num",string);
				// Result code 11 with did, id and num hands the chosen record back and closes the
				// list.
				setResult(11,data);
				finish();
			}else {
				Intent intent = new Intent(mContext, PayoutInfoActivity.class);
				final int position2 = position-1;
				intent.putExtra("holidy_id", items.get(position2).holidy_id);
				intent.putExtra("flag",1);
				// Clears the push and unread-reply markers locally so the row redraws as read
				// without a reload.
				items.get(position2).ispush = 0;
				items.get(position2).unReadReply = 0;
				startActivityForResult(intent,requestDetail);
				adapter.notifyDataSetChanged();

			}

		}
	}
}
