/*
 * Lists the individual applications behind one analysis category, ten per page, and opens
 * PayoutInfoActivity for a tapped entry. initData reads the same filter extras plus obj_type and
 * titleFlag, then calls loadPage for page 1. Load-more and refresh on the XListView call loadPage
 * again with loadType 1 or 2. currentPage, totalPages and canRequest are shared between the
 * listeners and the response handler: canRequest is cleared while a request runs and restored in
 * onFinish, and a failed load-more rolls currentPage back. When items is empty, the adapter shows
 * a one-string placeholder list instead.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审批分析页面：通过类型、时间跳转过来
 */
public class ApprovalAnalyseInfoActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener{

	private TextView titleView, backView;
	private XListView listView;
	private ApplyInfoAdapter adapter;
	private List<ApplyInfoBean> items = null;
	/**
	 * Holds a single "no data" string, which is handed to the adapter in place of items when there
	 * is nothing to show.
	 */
	private List<String> placeholderList = null; //占位用的
	private String timeBefore, timeAfter,objType,targetId;
	private int choiceFlag, manageFlag, reviewType, titleFlag;
	/**
	 * 1-based page counter. It is advanced before a load-more request and stepped back if that
	 * request fails or returns nothing.
	 */
	private int currentPage = 1;
	/**
	 * Updated only by a first load or refresh that returns rows; until then, load-more stops at
	 * page 1.
	 */
	private int totalPages = 1;
	/**
	 * Set false when a request starts and back to true in onFinish, so load-more or refresh
	 * gestures made meanwhile are ignored.
	 */
	private boolean canRequest = true; //是否可以发送请求
	/**
	 * Message code that the handler treats as "no more pages".
	 */
	private final int noMoreDataWhat = 11; 
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_approval_analyse_info;
	}

	@Override
	protected void initView() {
		//状态栏的颜色设置
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);

		titleView = findViewById(R.id.include_topbar_tv_title);
		backView = findViewById(R.id.include_topbar_tv_back);
		listView = findViewById(R.id.approval_analyse_info_listview);

		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		choiceFlag = intent.getIntExtra("choiceFlag", 0);
		manageFlag = intent.getIntExtra("manageFlag", 0);
		reviewType = intent.getIntExtra("reviewType", 1);
		// titleFlag 1 means the category came from account-source mode; it decides whether objType
		// is sent as pay_account.
		titleFlag = intent.getIntExtra("titleFlag", 0);
		targetId = intent.getStringExtra("id");
		objType = intent.getStringExtra("obj_type");
		timeBefore = intent.getStringExtra("time_before");
		timeAfter = intent.getStringExtra("time_after");
		titleView.setText(R.string.applyinfoyear_title);
		items = new ArrayList<>();
		placeholderList = new ArrayList<>();
		placeholderList.add(getString(R.string.no_data));
		// The adapter receives the list view and reviewType, and is attached to the list only once
		// rows or the placeholder are set.
		adapter = new ApplyInfoAdapter(mContext,listView,reviewType);
		loadPage(currentPage, 0); // 第一次加载
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back: // 返回
				finish();
				break;
		}
	}


	/**
	 * 列表项的点击事件的处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id){

		//空布局无法点击
		if (position > 0 && items.size()!=0) {
			Intent intent = new Intent(mContext, PayoutInfoActivity.class);
			// reviewType picks the flag and id extra: 1 gives 14 with holidy_id, 2 gives 17 with
			// request_id, 3 gives 15 with travel_id, 4 gives 16 with payout_id, and 12 gives 22
			// with overtime_id. Any other type starts PayoutInfoActivity with no extras.
			if (reviewType == 1){ //请假
				intent.putExtra("flag",14);//请假
				intent.putExtra("holidy_id",items.get(position-1).holidy_id);

			}else if(reviewType == 2){//外出
				intent.putExtra("flag",17);//外出
				intent.putExtra("request_id",items.get(position-1).request_id);
			}else if(reviewType == 3){//出差
				intent.putExtra("flag",15);//出差
				intent.putExtra("travel_id",items.get(position-1).travel_id);
			}else if(reviewType == 4){//付款
				intent.putExtra("flag", 16);
				intent.putExtra("payout_id", items.get(position-1).payout_id);
			}else if(reviewType == 12){//加班
				intent.putExtra("flag",22);//加班
				intent.putExtra("overtime_id",items.get(position-1).overtime_id);
			}
			mContext.startActivity(intent);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (canRequest) {
			// Example: currentPage 2 with totalPages 3 loads page 3. At currentPage 3, the handler
			// instead shows the no-more-data toast and stops the loading indicators.
			if (currentPage + 1 <= totalPages) { // 当前页+1<=总页数，可以加载更多
				currentPage += 1;
				loadPage(currentPage, 1);
			} else {
				mHandler.sendEmptyMessage(noMoreDataWhat);
			}
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		if (canRequest) {
			// Refresh always requests page 1; currentPage is reset to it only when rows come back.
			loadPage(1, 2);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == noMoreDataWhat) {
				ToastCompat.makeToast(mContext,R.string.no_more_data, Toast.LENGTH_SHORT).show();
				refreshComplete();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 刷新完成
	 * @method refreshComplete
	 */
	private void refreshComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 无数据时显示占位
	 * @Method showEmptyState
	 */
	private void showEmptyState() {
		// Does nothing while items has rows, so a failed load-more keeps the rows already shown.
		if (items.size() == 0) {
			adapter.setItems(placeholderList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 当前页面加载/刷新出错回滚页面
	 */
	private void rollbackPage(int loadType) {
		// Only load-more advanced currentPage before its request, so only that case is undone
		// here.
		if (loadType == 1) {
			currentPage -= 1;
		}
		showEmptyState();
	}

	/**
	 * 加载页面
	 * @param loadType 0 首次加载，1 加载更多，2 刷新
	 * @method loadPage
	 */
	private void loadPage(final int pageNumber, final int loadType) {

		//如果在连接网络的情况下
		if(NetworkUtil.isNetworkConnected(mContext)){
			canRequest = false;

			RequestParams params = new RequestParams();
			String url;
			if (manageFlag == 0){
				url = ApiUrls.siteBaseUrl + ApiUrls.infoByTimeUrl;
				if (choiceFlag == 0) {//按员工分析
					params.put("userIdList", targetId);
				} else {
					params.put("group_id", targetId);
				}
			}else{
				url = ApiUrls.siteBaseUrl + ApiUrls.infoForMySelfUrl;
				if (choiceFlag == 0) {//按员工分析
					params.put("chart_ids", targetId);
				} else {
					params.put("group_id", targetId);
				}
				if (manageFlag == 1){
					params.put("rStatus","1,2");
				}else{
					params.put("rStatus","3");
				}
			}
			// objType is omitted for reviewType 3 and 12, sent as pay_account for payment requests
			// in account-source mode, and sent as obj_type otherwise.
			params.put("review_type",String.valueOf(reviewType));
			if (reviewType == 3 || reviewType == 12){
				//不传objType
			}else if(reviewType == 4 && titleFlag == 1){ // 付款、按账户分析
				params.put("pay_account", objType);
			}else{
				params.put("obj_type", objType);
			}
			params.put("isDetail", "1");
			params.put("isPage", "1");
			params.put("currentPage", String.valueOf(pageNumber));
			// Ten rows per page; pageNumber is the page being requested.
			params.put("pageSize", "10");
			params.put("time_before", timeBefore);
			params.put("time_after", timeAfter);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Header> cookieString = cookieSpecBase.formatCookies(cookieStore.getCookies());

			mAsyncHttpClient.post(null, url, cookieString, params, null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFailure(Throwable error, String content) {
					// Both failure callbacks roll back the same way, and onFinish then re-enables
					// requests.
					rollbackPage(loadType);
					super.onFailure(error, content);
				}

				@Override
				public void onFailure(Throwable error, JSONObject content) {
					rollbackPage(loadType);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					refreshComplete();
					canRequest = true;
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					// The blocking dialog appears only for the first load; load-more and refresh
					// use the list's own indicators.
					if (loadType == 0) {
						AppUtils.showDialog(mProgressDialog,ApprovalAnalyseInfoActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {

					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<ApplyInfoBean> tempList = JsonUtils.parsePaginationData(response, ApplyInfoBean.class);
							// An empty page on load-more only steps currentPage back. On a first
							// load or refresh, the old rows are dropped and the placeholder is
							// shown.
							if (tempList.size() == 0) { // 刷新/加载的数据为空
								if (loadType == 1) {
									currentPage -= 1;
								}else{
									items.clear();
									showEmptyState();
								}
							} else if (loadType == 1) { // 加载更多的时候的数据
								// Load-more appends to items and only notifies the adapter, which
								// last received items through setItems on a first load or refresh.
								items.addAll(tempList);
								adapter.notifyDataSetChanged();
							} else { // 其他情况下返回数据调用
								// First load and refresh take totalPages from the reply and pin
								// currentPage to the requested page; a refresh, for example, sets
								// it back to 1.
								totalPages = JsonDataParser.getPageAmount(response);
								currentPage = pageNumber;
								items.clear();
								items = tempList;
								adapter.setItems(items);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} else {
							rollbackPage(loadType);
						}
					} else {
						rollbackPage(loadType);
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			// Offline, nothing is sent and canRequest stays true, but a load-more still has its
			// currentPage step undone.
			rollbackPage(loadType);
			refreshComplete();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
