/*
 * Shows a paged list of plan tasks loaded from the server, filtered by the launch mode read from
 * the "flag" extra (listType) and by a filter choice (choiceFlag with filterValue or itemId).
 * onCreate sets up the header for the mode and loads page 1. Pull-to-refresh, load-more and
 * results returned from the add and choice screens all go back through loadPlans. loadPlans turns
 * the current filter into POST parameters and, in its callback, either appends rows, replaces the
 * list or shows a single "no data" row. pageNo, totalPages and canLoad are shared between these
 * paths, and canLoad stays false while a request is in flight.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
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
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 计划任务 自定义标题列表/负责人/计划任务 的列表
 *
 */
public class PlanListActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {

	private Context context;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;
	private PrefsStore preferenceUtil;
	private TextView titleView, backView, choiceText, undoneCountView, unsummaryCountView, newReplyCountView;
	private ImageView addButton, choiceButton;
	private LinearLayout statusLayout;
	private RelativeLayout titleLayout;
	/**
	 * Times of the two most recent taps on the title bar; if they are less than 300 ms apart, the
	 * list scrolls to the top.
	 */
	private long previousClickTime, lastClickTime;	//双击list回到顶部
	private XListView listView;				//下拉刷新，上拉加载
	private PlanListAdapter adapter;
	/**
	 * Rows currently shown; a fresh page-1 load replaces this reference with the parsed list
	 * instead of filling it, so the adapter is re-pointed through setItems.
	 */
	private List<PlanItemBean> planList = new ArrayList<PlanItemBean>();
	/**
	 * Holds one placeholder string, fed to the same adapter when there are no rows.
	 */
	private List<String> emptyList = new ArrayList<String>();//列表为空时添加此集合
	/**
	 * pageNo is the last page requested; totalPages is taken from the server only on non-append
	 * loads. With totalPages 3 and pageNo 3, load-more finds 4 > 3 and shows the "no more" toast
	 * instead.
	 */
	private int pageNo = 1, totalPages = 1;
	/**
	 * False while a request runs, so refresh and load-more are ignored until onFinish sets it
	 * back.
	 */
	private boolean canLoad = true;
	/**
	 * MSG_NO_MORE is a handler message code; the other two are request codes matched in
	 * onActivityResult.
	 */
	private final int MSG_NO_MORE = 11, REQUEST_ADD = 12, REQUEST_CHOICE = 13;
	private int listType, choiceFlag = 0;	// choiceFlag=0代表全部选项
	private String filterValue, itemId;	//  可传值为：  choiceFlag=8 负责人的id或choiceFlag=1 日期的具体值；choiceFlag为6或7，为对应的itemid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planlist);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		// Mode 0 is the custom-title list, 1 comes from a fragment list with an item, 2 is
		// filtered by a person in charge, and 3 comes from the home page with the "awaiting reply"
		// filter.
		listType = this.getIntent().getIntExtra("flag", 0);//0代表自定义标题的计划任务，1:代表fragments里面的列表跳转过来的计划任务，2:代表负责人传过来的计划任务 3:代表首页进来的计划任务
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		preferenceUtil = new PrefsStore(context, "IDaoweiV7");
		emptyList.add(getString(R.string.no_data));
		//标题栏
		titleLayout = (RelativeLayout) findViewById(R.id.planlist_title);
		titleView = (TextView) findViewById(R.id.planlist_tv_title);
		addButton = (ImageView) findViewById(R.id.planlist_iv_add);
		choiceButton = (ImageView) findViewById(R.id.planlist_iv_choice);
		backView = (TextView) findViewById(R.id.planlist_tv_back);
		choiceText = (TextView) findViewById(R.id.planlist_tv_choice);
		undoneCountView = (TextView) findViewById(R.id.planlist_tv_undone);
		unsummaryCountView = (TextView) findViewById(R.id.planlist_tv_unsummery);
		newReplyCountView = (TextView) findViewById(R.id.planlist_tv_newreply);
		statusLayout = (LinearLayout) findViewById(R.id.planlist_top_status_ll);
		//列表
		listView = (XListView) findViewById(R.id.planlist_listview);
		// The adapter is given the new-reply counter view as well as the list.
		adapter = new PlanListAdapter(listView, this, newReplyCountView);
		//设置可上下滑动刷新
		listView.setPullLoadEnable(true, true);
		//设置XListView的监听
		listView.setXListViewListener(this);

		// Modes 0, 2 and 3 attach the choice button; mode 1 hides it, hides the status bar and
		// fixes the item id that loadPlans sends as item1.
		if(listType == 0){		//0代表自定义标题的计划任务
			choiceText.setText(getString(R.string.all) + " / ");	//默认显示全部选项
			undoneCountView.setText("0");
			unsummaryCountView.setText("0");
			newReplyCountView.setText("0");
			choiceButton.setOnClickListener(new ActivityClickListener(this));//选项按钮
		}else if(listType == 1){		//代表fragments里面的列表跳转过来的计划任务
			statusLayout.setVisibility(View.GONE);
			choiceButton.setVisibility(View.GONE);
			titleView.setText(getIntent().getStringExtra("itemname"));
			choiceText.setText(getIntent().getStringExtra("itemname"));
			itemId = getIntent().getStringExtra("itemid");
		}else if(listType == 2){	//代表负责人传过来的计划任务
			choiceText.setText(getIntent().getStringExtra("customername"));
			statusLayout.setVisibility(View.GONE);
			choiceFlag = 8;		//负责人的值为8
			filterValue = getIntent().getStringExtra("customerid");
			choiceButton.setOnClickListener(new ActivityClickListener(this));//选项按钮
		}else if(listType == 3){		//代表首页进来的计划任务
			choiceText.setText(getString(R.string.choice_newreply));		//待回复
			statusLayout.setVisibility(View.GONE);
			choiceFlag = 5;		//待回复的值为5
			choiceButton.setOnClickListener(new ActivityClickListener(this));//选项按钮
		}

		// Page 1 with flag 0 shows the loading dialog while the request runs.
		addButton.setOnClickListener(new ActivityClickListener(this));//添加按钮
		backView.setOnClickListener(new ActivityClickListener(this));//返回
		titleLayout.setOnClickListener(this);//顶部标题栏
		//列表数据从服务器加载并加载到List<PlanItemBean>中
		loadPlans(pageNo, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.planlist_tv_back:
				finish();
				break;
			case R.id.planlist_iv_add: {
				Intent mIntent = new Intent(context, PlanAddActivity.class);
				mIntent.putExtra("flag", 2);
				startActivityForResult(mIntent, REQUEST_ADD);
				break;
			}
			case R.id.planlist_iv_choice: {
				Intent mIntent = new Intent(context, PlanChoiceActivity.class);
				startActivityForResult(mIntent, REQUEST_CHOICE);
				break;
			}
			case R.id.planlist_title:
				// On the first tap previousClickTime is still 0, so the gap is large and no scroll
				// happens.
				previousClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if ((lastClickTime - previousClickTime) < 300) {//双击
					listView.setSelection(0);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts whenever an Intent comes back, without checking resultCode; a null Intent falls
		// through to super.
		if (requestCode == REQUEST_ADD && data != null) { //添加后返回的操作
			pageNo = 1;//添加后重新加载第一页列表
			// Resets the filter to "all"; in mode 1 the stored itemId is still sent as item1.
			choiceFlag = 0;//重置为全部选项
			//重置顶部统计信息
			if (listType == 0 || listType == 2 || listType == 3) {
				statusLayout.setVisibility(View.VISIBLE);
				choiceText.setText(getString(R.string.all) + " / ");
				undoneCountView.setText("0");
				unsummaryCountView.setText("0");
				newReplyCountView.setText("0");
			}
			loadPlans(pageNo, 0);//从服务器加载
		} else if (requestCode == REQUEST_CHOICE && data != null) { // 选项选择后返回的操作
			pageNo = 1;//条件筛选结果后重新加载第一页列表
			//提交筛选后会得到统计信息，先置为0
			undoneCountView.setText("0");
			newReplyCountView.setText("0");
			unsummaryCountView.setText("0");
			// A missing extra gives 0, which is treated as the "all" filter.
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			//根据返回的筛选条件更新显示
			if(choiceFlag == 0){
				choiceText.setText(getString(R.string.all) + " / ");
				statusLayout.setVisibility(View.VISIBLE);
			}else if(choiceFlag == 1){		//choiceFlag=1 日期的具体值
				filterValue = data.getStringExtra("choiceDate");
				choiceText.setText(filterValue);
				statusLayout.setVisibility(View.GONE);
			}else if(choiceFlag == 2){
				choiceText.setText(getString(R.string.plantask_done));	//已处理
				statusLayout.setVisibility(View.GONE);
			}else if(choiceFlag == 3){
				choiceText.setText(getString(R.string.plantask_undone));		//待处理
				statusLayout.setVisibility(View.GONE);
			}else if(choiceFlag == 4){
				choiceText.setText(getString(R.string.plantask_arrangements));
				statusLayout.setVisibility(View.GONE);
			}else if(choiceFlag == 5){
				choiceText.setText(getString(R.string.choice_newreply));	//待回复
				statusLayout.setVisibility(View.GONE);
			}else if(choiceFlag == 6 || choiceFlag == 7){		//choiceFlag为6或7，为对应的itemid
				itemId = data.getStringExtra("itemid");
				choiceText.setText(data.getStringExtra("itemname"));
				statusLayout.setVisibility(View.GONE);
			}else if(choiceFlag == 8){
				filterValue = data.getStringExtra("choiceData");	//负责人的ID
				choiceText.setText(data.getStringExtra("choiceName"));
				statusLayout.setVisibility(View.GONE);
			}
			loadPlans(pageNo, 0);//从服务器加载
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Refresh always requests page 1 with flag 2 and no dialog; the field pageNo is reset
			// to 1 only when that request returns rows, or when it returns an empty list.
			loadPlans(1, 2);
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			if ((pageNo + 1) <= totalPages) {
				// pageNo is advanced before the request; an empty result or rollbackPage moves it
				// back.
				pageNo++;
				loadPlans(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismisses the dialog and cancels requests tied to this context, so no callback updates
		// the list while the screen is paused.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(this.context, true);
		super.onPause();
	}

	/**
	 * Only MSG_NO_MORE is handled: it shows a toast and stops the pull indicators, since no
	 * request is made in that case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_NO_MORE:
					ToastCompat.makeToast(context, R.string.no_more_plan, Toast.LENGTH_SHORT).show();
					refreshComplete();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};//handler

	/**
	 * 分页加载计划任务列表，每页10条数据。
	 * @param pageNo 页码
	 * @param flag 0 第一次进入界面，1 上拉加载，2 下拉刷新
	 */
	private void loadPlans(int pageNo, final int flag) {
		// Without a network connection no request is sent, so canLoad is never cleared. The page
		// change is rolled back and the indicators are stopped here instead.
		if (NetworkUtil.isNetworkAvailable(context)) {
			canLoad = false;
			RequestParams params = new RequestParams();
			// 判断choiceFlag=0代表全部选项
			if (choiceFlag == 0) {
				if(listType == 1){
					params.put("item1", itemId);
				}
			} else if(choiceFlag == 1){			//choiceFlag=1 日期的具体值
				params.put("startdate", filterValue);
			}else if(choiceFlag == 2){	//已处理
				params.put("status", "3");
			}else if(choiceFlag == 3){		//待处理
				params.put("status", "0");
			}else if(choiceFlag == 4){
				params.put("status", "1");
			}else if(choiceFlag == 5){		//待回复
				params.put("summary", "2");
			}else if(choiceFlag == 6){
				params.put("item1", itemId);
			}else if(choiceFlag == 7){
				params.put("item2", itemId);
			}else if(choiceFlag == 8){		//负责人的ID
				params.put("customerid", filterValue);
			}

			// Fixed parameters are sent with every request: type, progress flag, sort order, OS
			// and version.
			params.put("isprogress", "0");
			params.put("type", "0");
			params.put("oids", preferenceUtil.getString("clientid"));
			params.put("pageNo", String.valueOf(pageNo));//请求参数：返回第多少页：
			params.put("pageSize", "10");
			params.put("desc", "1");//1代表降序
			params.put("os", "1");//使用的是哪个操作系统，android是1
			params.put("ver", "9.55");//使用的是哪个版本
			params.put("productid", preferenceUtil.getString("productid"));
			// The token sent is the stored token with the stored model id appended.
			params.put("token", preferenceUtil.getString("token") + preferenceUtil.getString("modelid"));

			// Stored cookies are formatted in browser-compatible style into one string and passed
			// along with the POST.
			CookieSpecBase myCookieSpec = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.progressListUrl, myCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// Only flag 0 loads, which include returns from the add and choice screens,
					// show the blocking dialog; refresh and load-more rely on the list's own
					// indicators.
					if (flag == 0) {
						AppUtils.showDialog(loadingDialog, PlanListActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<PlanItemBean> newsList = JsonUtils.parsePaginationList(response, PlanItemBean.class);
							// An empty page on load-more undoes the increment. On other loads it
							// clears the list and shows the placeholder row.
							if (newsList == null || newsList.size() == 0) {
								if (flag == 1) {
									PlanListActivity.this.pageNo--;
								} else {
									PlanListActivity.this.pageNo = 1;
									planList.clear();
									showEmptyView();
								}
							} else {
								// Load-more appends to the existing rows and keeps the current
								// adapter items.
								if (flag == 1) {
									planList.addAll(newsList);
									adapter.notifyDataSetChanged();
								} else {
									// 刷新标题上计划统计任务的计数
									//统计， choiceFlag == 0 代表全部选项 并且必须是标题类型的列表 
									if(choiceFlag == 0 && (listType == 0 || listType == 2 || listType ==3)){
										Map<String, Integer> map = JsonDataParser.parseHeadCounts(response);
										if(map != null && map.size() != 0){
											undoneCountView.setText(String.valueOf(map.get("unhanlder")));	//待处理
											newReplyCountView.setText(String.valueOf(map.get("replyCount")));	//待回复
											unsummaryCountView.setText(String.valueOf(map.get("unsummary")));	//待提交汇报
										}
									}
									// totalPages is updated only here, on page-1 loads that return
									// rows.
									totalPages = JsonDataParser.getNestedPageAmount(response);
									PlanListActivity.this.pageNo = 1;
									planList.clear();
									planList = newsList;
									adapter.setItems(planList);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// A result flagged as not OK is treated like a failed request.
							rollbackPage(flag);
						}
					} else {
						rollbackPage(flag);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFinish() {
					// Runs after success or failure, so it stops the indicators, re-enables
					// loading and dismisses the dialog. It also cancels any other requests for
					// this context.
					refreshComplete();
					canLoad = true;
					AppUtils.dismissDialog(loadingDialog);
					PlanListActivity.this.httpClient.cancelRequests(PlanListActivity.this.context, true);//取消http请求 
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Both failure overloads undo the page change in the same way.
					rollbackPage(flag);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					rollbackPage(flag);
					super.onFailure(error, content);
				}
			});
		} else {
			rollbackPage(flag);
			refreshComplete();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	//结束下拉刷新，结束上拉加载
	private void refreshComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The time shown under the pull-down header is updated each time loading stops.
		listView.setRefreshTime(AppUtils.getDateTime());//顶部刷新后显示的时间
	}

	private void showEmptyView() {
		// Shows the placeholder only when there are no rows, so a failed refresh or load-more
		// keeps the existing rows on screen.
		if (planList == null || planList.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 网络请求不成功时
	 * @param flag 0 第一次进入界面，1 上拉加载，2 下拉刷新
	 */
	private void rollbackPage(int flag) {
		// flag 1 undoes the load-more increment (for example page 3 back to 2); flag 0 clears the
		// rows so the placeholder appears; flag 2 leaves the list unchanged.
		if (flag == 1) {
			pageNo--;
		} else if (flag == 0) {
			planList.clear();
		}
		showEmptyView();
	}

}
