/*
 * Shows the user's tasks one page of ten at a time, posted to the progress list endpoint and
 * grouped into sections by TaskSectionAdapter. The screen runs either as a tab inside TaskActivity
 * (mode 0) or for one customer (mode 1, filter 6); choiceFlag and filterValue decide which filter
 * parameter loadTasks sends. Refresh, load-more and returns from TaskChoiceActivity or
 * TaskInfoActivity all call loadTasks. Its callbacks replace or append rows, track pageNo and
 * totalPages, and roll back through handleLoadFailure, while canLoad blocks new pulls during a
 * request.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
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

public class TaskListActivity extends SwipeBackActivity implements
		XListView.XListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private AsyncHttpClient httpClient;
	private LoadingDialog progressDialog;
	private PrefsStore preferences;

	private TextView titleText;
	private TextView backText;
	private RelativeLayout titleLayout;
	private ImageView choiceIcon;
	private TextView choiceText;
	private TextView undoneText;
	private TextView replyCountText;
	private LinearLayout statusLayout;
	private XListView listView;
	private TaskSectionAdapter adapter;
	private List<TaskBean> items;
	/**
	 * Holds a single "no data" string; showEmptyView gives it to the adapter in place of task
	 * rows, so the adapter holds either task beans or this string.
	 */
	private List<String> emptyList;
	/**
	 * Filter argument: the date for choiceFlag 1 or the customer id for choiceFlag 6; other flags
	 * ignore it.
	 */
	private String filterValue;

	/**
	 * Current 1-based page. onLoadMore raises it before the request, and a failed or empty
	 * load-more lowers it again.
	 */
	private int pageNo = 1;
	/**
	 * Set by each successful initial or refresh load; onLoadMore stops once the next page would
	 * exceed it.
	 */
	private int totalPages = 1;
	/**
	 * False from the start of a request until its onFinish; onRefresh and onLoadMore do nothing
	 * while it is false.
	 */
	private boolean canLoad = true;
	private final int MSG_NO_MORE = 11;
	private final int REQUEST_TASK_INFO = 12;
	private final int REQUEST_CHOICE = 13;

	// flag为1从客户详情跳转过来，flag为0从底部跳转过来
	private int mode;
	// 筛选类型：0全部，1按时间，2已完成，3未完成，4待安排，5有新回复，6客户，7新增任务
	private int choiceFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasklist);

		((IDaoweiApplication) this.getApplication()).addActivity(this);

		mode = this.getIntent().getIntExtra("flag", 0);

		// In mode 0 this screen is embedded in TaskActivity, whose own onCreate already tints the
		// status bar.
		if (mode == 1) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setTintVisible(true);
			tintManager.setTintResource(R.color.main_listtitle_color);
		}

		context = TaskListActivity.this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		progressDialog = LoadingDialog.createDialog(context);
		preferences = new PrefsStore(context, "IDaoweiV7");

		items = new ArrayList<>();
		emptyList = new ArrayList<>();
		emptyList.add(this.getString(R.string.no_data));
		titleText = (TextView) this.findViewById(R.id.include_topbar_tv_title);
		titleLayout = (RelativeLayout) this.findViewById(R.id.tasklist_title);
		choiceIcon = (ImageView) this.findViewById(R.id.include_topbar_iv_choice);
		backText = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		choiceText = (TextView) this.findViewById(R.id.tasklist_tv_choice);
		undoneText = (TextView) this.findViewById(R.id.tasklist_tv_undone);
		replyCountText = (TextView) this.findViewById(R.id.tasklist_tv_newreply);
		listView = (XListView) this.findViewById(R.id.tasklist_listview);
		statusLayout = (LinearLayout) this.findViewById(R.id.tasklist_top_status_ll);
		adapter = new TaskSectionAdapter(listView, context);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(TaskListActivity.this));
		titleText.setText(R.string.task_tasklist);

		if (mode == 0) // 从底部跳转，显示“全部”
		{
			choiceText.setText(this.getString(R.string.all) + " / ");
			undoneText.setText("0");
			replyCountText.setText("0");

		} else if (mode == 1) // 从客户详情跳转，根据客户ID查该客户的任务列表
		{
			backText.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);

			backText.setOnClickListener(new ActivityClickListener(TaskListActivity.this));

			// Filter 6 sends the customer id from the intent as customerid, and the status bar
			// with the all-tasks counters is hidden.
			choiceFlag = 6;
			filterValue = this.getIntent().getStringExtra("customerid");

			choiceText.setText(this.getIntent().getStringExtra("customername"));
		}
		//默认显示筛选按钮
		choiceIcon.setVisibility(View.VISIBLE);
		choiceIcon.setOnClickListener(new ActivityClickListener(TaskListActivity.this));

		titleLayout.setOnClickListener(this);

		loadTasks(pageNo, 0);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent when there is no next page; no request runs, so the pull indicator is stopped
			// here rather than in onFinish.
			if (msg.what == MSG_NO_MORE) {
				ToastCompat.makeToast(context, R.string.no_more_task, Toast.LENGTH_SHORT).show();
				refreshListView();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		// 防止在数据查询返回前快速下拉加载更多多次查询的问题
		if (canLoad) {
			// Refresh always restarts at page 1. Type 2 shows no dialog and keeps the current rows
			// and pageNo if the load fails; pageNo goes back to 1 only once it succeeds.
			loadTasks(1, 2);
		}
	}

	@Override
	public void onLoadMore() {
		// 防止在数据查询返回前快速上拉加载更多多次查询的问题
		if (canLoad) {
			// Example: on page 2 of 3 the pull loads page 3; the next pull sees 4 > 3 and only
			// shows the no-more toast.
			if (pageNo + 1 <= totalPages) {
				pageNo = pageNo + 1;
				loadTasks(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	private long previousTitleClickTime;
	private long lastTitleClickTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tasklist_title:
			previousTitleClickTime = lastTitleClickTime;
			lastTitleClickTime = System.currentTimeMillis();
			// The first tap compares against 0 and never matches; a second tap within 300 ms of
			// the previous one jumps to the first row.
			if (lastTitleClickTime - previousTitleClickTime < 300) {
				listView.setSelection(0);
			}
			break;
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_iv_choice:
			Intent choiceInt = new Intent(context, TaskChoiceActivity.class);
			this.startActivityForResult(choiceInt, REQUEST_CHOICE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mode == 0) {
			// Mode 0 runs inside TaskActivity, so back leaves the whole tab group through the
			// parent; in mode 1 only this screen closes.
			TaskActivity parentActivity = (TaskActivity) TaskListActivity.this.getParent();
			parentActivity.returnToMain();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from details that carries data reloads page 1. In mode 0 the filter is reset
		// to "all" and the counters to 0; in mode 1 the current filter is kept.
		if (requestCode == REQUEST_TASK_INFO && data != null) { // 从详情返回
			pageNo = 1;
			if (mode == 0) {
				choiceFlag = 0;
				statusLayout.setVisibility(View.VISIBLE);
				choiceText.setText(this.getString(R.string.all) + " / ");
				undoneText.setText("0");
				replyCountText.setText("0");
			}

			loadTasks(pageNo, 0);
		} else if (requestCode == REQUEST_CHOICE && data != null) {
			pageNo = 1;
			undoneText.setText("0");
			replyCountText.setText("0");
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			
			
			// Only flag 0 keeps the status bar with counters, and every other known filter hides
			// it. Flags 1 and 6 also take filterValue from the result. A flag outside 0-7 leaves
			// the label and bar as they were and loads with no filter parameter.
			if (choiceFlag == 0) {
				statusLayout.setVisibility(View.VISIBLE);
				choiceText.setText(context.getString(R.string.all) + " / ");
			} else if (choiceFlag == 1) {
				filterValue = data.getStringExtra("choiceDate");
				choiceText.setText(filterValue);
				statusLayout.setVisibility(View.GONE);
			} else if (choiceFlag == 2) {
				choiceText.setText(context.getString(R.string.plantask_done));
				statusLayout.setVisibility(View.GONE);
			} else if (choiceFlag == 3) {
				choiceText.setText(context.getString(R.string.plantask_undone));
				statusLayout.setVisibility(View.GONE);
			} else if (choiceFlag == 4) {
				choiceText.setText(context.getString(R.string.plantask_arrangements));
				statusLayout.setVisibility(View.GONE);
			} else if (choiceFlag == 5) {
				choiceText.setText(context.getString(R.string.choice_newreply));
				statusLayout.setVisibility(View.GONE);
			} else if (choiceFlag == 6) {
				filterValue = data.getStringExtra("choiceData");
				choiceText.setText(data.getStringExtra("choiceName"));
				statusLayout.setVisibility(View.GONE);
			}else if (choiceFlag == 7) {
				choiceText.setText(context.getString(R.string.choice_newtask));
				statusLayout.setVisibility(View.GONE);
			}

			loadTasks(pageNo, 0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(progressDialog);
		// Hides the dialog and cancels this context's pending requests when the screen goes to the
		// background.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * 加载任务
	 * @param pageNo
	 *            页码
	 * @param loadType
	 *            加载类型：0初始化加载，1加载更多，2刷新
	 */
	private void loadTasks(final int pageNo, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			canLoad = false;
			RequestParams params;

			params = new RequestParams();

			// Filter mapping: 1 startdate=filterValue, 2 status 3, 3 status 0, 4 status 1, 5
			// summary 2, 6 customerid=filterValue, 7 isnew 0; flag 0 adds nothing.
			if (choiceFlag != 0) {
				if (choiceFlag == 1) {
					params.put("startdate", filterValue);
				} else if (choiceFlag == 2) {
					params.put("status", "3");
				} else if (choiceFlag == 3) {
					params.put("status", "0");
				} else if (choiceFlag == 4) {
					params.put("status", "1");
				} else if (choiceFlag == 5) {
					params.put("summary", "2");
				} else if (choiceFlag == 6) {
					params.put("customerid", filterValue);
				}else if (choiceFlag == 7) {
					// 新增任务
					params.put("isnew", "0");
				}				
			}
			// 进度
			params.put("isprogress", "0");

			params.put("type", "1");

			params.put("desc", "1");

			// 人员ID
			params.put("oids", preferences.getString("user_id"));
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "10");

			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended to it.
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));

			// Stored cookies are formatted into request headers with the browser-compatible cookie
			// spec and sent with the post.
			CookieSpecBase localCookieSpecBase = new BrowserCompatSpec();

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl,
					localCookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

				@Override
				public void onStart() {
					// Only the initial load shows the dialog; refresh and load-more rely on the
					// list's own pull indicators.
					if (loadType == 0) {
						AppUtils.showDialog(progressDialog, TaskListActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onFinish() {
					// Stops the pull indicators, reopens canLoad for the next pull and hides the
					// dialog.
					refreshListView();
					canLoad = true;
					AppUtils.dismissDialog(progressDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<TaskBean> _items = JsonUtils.parsePaginationList(response, TaskBean.class);
							// Empty page: a load-more only undoes its page increment and keeps the
							// rows, while initial and refresh loads clear the list and show the
							// no-data row.
							if (_items == null || _items.size() == 0) {
								if (loadType == 1) {
									TaskListActivity.this.pageNo = TaskListActivity.this.pageNo - 1;
								} else {
									TaskListActivity.this.pageNo = 1;
									items.clear();
									showEmptyView();
								}
							} else {
								// Load-more appends and keeps the old totalPages; initial and
								// refresh loads replace the list, reset pageNo to 1 and read a new
								// totalPages.
								if (loadType == 1) {
									items.addAll(_items);
									adapter.notifyDataSetChanged();
								} else {
									if (choiceFlag == 0) // 全部时更新未完成数和新回复数
									{
										// The counters come from the response head under
										// uncomplete and replyCount; a null or empty map leaves
										// the labels as they are.
										Map<String, String> nums = JsonDataParser.parseHeadInfoStrings(response);
										if (nums != null && nums.size() != 0) {
											undoneText.setText(nums.get("uncomplete"));
											replyCountText.setText(nums.get("replyCount"));
										}
									}
									TaskListActivity.this.pageNo = 1;
									totalPages = JsonDataParser.getNestedPageAmount(response);
									// The old list is cleared before the new one replaces it, and
									// the adapter is set again so the view rebuilds from the new
									// rows.
									items.clear();
									items = _items;
									adapter.setItems(items);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// A non-ok result, or a status other than 200, is handled the same way
							// as a network failure.
							handleLoadFailure(loadType);
						}
					} else {
						handleLoadFailure(loadType);
					}

					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					handleLoadFailure(loadType);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					handleLoadFailure(loadType);
					super.onFailure(error, content);
				}
			});
		} else // 无网络
		{
			// Without a network no request starts, so canLoad stays true; the indicators are
			// stopped here because no onFinish will run.
			handleLoadFailure(loadType);
			refreshListView();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 显示空view
	 */
	private void showEmptyView() {
		// Swaps in the no-data row only when no task rows are left, so a refresh that fails keeps
		// the rows already shown.
		if (items == null || items.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理加载失败
	 */
	private void handleLoadFailure(int loadType) {
		// Rollback by load type: a load-more that raised pageNo from 2 to 3 goes back to 2, an
		// initial load drops all rows, and a refresh keeps both rows and pageNo.
		if (loadType == 1) {
			pageNo = pageNo - 1;
		} else if (loadType == 0) {
			items.clear();
		}
		showEmptyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is never a task, so rows are looked up at position - 1; the size check stops
		// a tap on the no-data row from opening anything.
		if (position > 0 && items != null && items.size() != 0) {
			int section = adapter.getSectionForPosition(position - 1);
			List<TaskBean> taskInfo = adapter.getSectionMap().get(adapter.getSectionKeys().get(section));
			int sectionStart = adapter.getPositionForSection(section);
			// The index within the section is the adapter row minus the section's first row; for
			// example, row 4 in a section starting at row 3 gives item 1.
			TaskBean item = taskInfo.get(position - 1 - sectionStart);

			Intent intent = new Intent(context, TaskInfoActivity.class);
			intent.putExtra("recv_id", item.recv_id);
			intent.putExtra("mainuid", item.promulgator);
			intent.putExtra("flag", 2);

			// Returning from details with data makes onActivityResult reload page 1.
			startActivityForResult(intent, REQUEST_TASK_INFO);

			// 点击后不在显示new回复图标
			if (item.isReply == 1) {
				item.isReply = 0;
				// Lowers the displayed new-reply count by one for a task that had an unread reply;
				// the flags change only on the local bean, so the row redraws without its markers.
				String strcount = replyCountText.getText().toString();
				if (!TextUtils.isEmpty(strcount)) {
					int count = Integer.parseInt(strcount) - 1;
					replyCountText.setText(String.valueOf(count));
				}
			}
			item.isread = 1;
			adapter.notifyDataSetChanged();
		}
	}
}
