/*
 * Shows a paged list of tasks, filtered by one of several filter types, inside a tab host or as a
 * standalone screen for one person or one customer. loadTasks builds the request parameters from
 * filterType and filterValue, then posts them with the stored cookies. The response either
 * replaces the list (first load or pull-to-refresh) or appends to it (load more). The idle flag
 * blocks a new pull or load-more while a request is running. The filter chooser and the task
 * detail screen both reload page 1 when they return, and a task-delete broadcast sets needRefresh
 * so onResume reloads.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.task.TaskBean;
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskSectionAdapter;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 首页待办任务模块
 */
public class TaskManageListActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener
{
	private Context context;

	private LoadingDialog loadingDialog;// 加载数据的Dialog

	private PrefsStore preferenceStore;// 配置文件参数store

	private AsyncHttpClient httpClient;

	private RelativeLayout titleBar;// 标题栏

	private TextView filterText;// 任务筛选标题

	private ImageView choiceButton;// 筛选按钮

	private ImageView addButton;// 新增任务按钮

	private TextView clearUnreadText;

	private TextView backText;// 返回按钮

	private XListView taskListView;// 任务列表

	private TaskSectionAdapter taskAdapter;// 任务列表适配器

	private List<TaskBean> tasks = new ArrayList<TaskBean>();// 任务列表

	private List<String> emptyHints = new ArrayList<String>();// 无数据提示列表

	/**
	 * Page most recently loaded into the list. It is raised before a load-more request and lowered
	 * again when that page fails or comes back empty.
	 */
	private int pageNo = 1;// 当前页号

	/**
	 * Taken from the response only on a first load or a refresh; onLoadMore compares pageNo + 1
	 * against it.
	 */
	private int pageCount = 1;// 总页数

	/**
	 * Set false when a request is sent and true in its onFinish, so pull-to-refresh and load-more
	 * are ignored while a request is in flight. The no-network path never clears it.
	 */
	private boolean idle = true;

	private final int noMoreDataWhat = 11;// 无更多数据处理

	/**
	 * The two request codes differ so that onActivityResult can tell a detail-screen return from a
	 * filter-chooser return.
	 */
	private final int taskDetailRequest = 12;// 进入详情返回刷新

	private final int choiceRequest = 13;// 筛选数据返回刷新

	/**
	 * Read from the "flag" extra: 0 when hosted in the tab page, 1 for one person, 2 for one
	 * customer. It decides the back behaviour and the starting filter.
	 */
	private int entryMode;

	/**
	 * Selects which parameters loadTasks sends, from 0 to 10. The same numbers come back from the
	 * chooser as "choiceFlag".
	 */
	private int filterType = 0;// 筛选类型

	/**
	 * Its meaning depends on filterType: a start date for 1, a user id for 6, a group value for 7
	 * and a customer id for 8. Other types leave it unused.
	 */
	private String filterValue;// 筛选条件值

	private TaskDeleteReceiver deleteReceiver;

	/**
	 * Set by TaskDeleteReceiver and cleared in every load's onFinish, so a deletion seen while
	 * paused triggers one reload in onResume.
	 */
	private boolean needRefresh;

	/**
	 * These two timestamps together detect a quick double tap on the title bar.
	 */
	private long lastTitleClick;

	private long previousTitleClick;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A chooser result with no data, for example when the user backs out, falls through to
		// super and leaves the current filter unchanged.
		if (requestCode == choiceRequest && data != null)// 处理返回结果
		{
			pageNo = 1;
			filterType = data.getIntExtra("choiceFlag", 0);
			if (filterType == 0)
			{
				filterText.setText(getString(R.string.all));
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 1)
			{
				filterValue = data.getStringExtra("choiceDate");
				filterText.setText(filterValue);
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 2)
			{
				filterText.setText(getString(R.string.plantask_done));
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 3)
			{
				filterText.setText(getString(R.string.plantask_undone));
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 4)
			{
				filterText.setText(getString(R.string.plantask_arrangements));
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 5)
			{
				filterText.setText(getString(R.string.choice_newreply));
				// Only the two unread-style filters (5 and 9) show the clear-unread button,
				// because clearUnread sends a cond value only for those two types.
				clearUnreadText.setVisibility(View.VISIBLE);
			}
			else if (filterType == 6 || filterType == 8)
			{
				// Types 6 and 8 share the same extras: the id becomes filterValue, and the display
				// name goes only to the title.
				filterValue = data.getStringExtra("choiceID");
				filterText.setText(data.getStringExtra("choiceName"));
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 7)
			{
				filterValue = data.getStringExtra("choiceData");
				filterText.setText(data.getStringExtra("choiceName"));
				clearUnreadText.setVisibility(View.GONE);
			}
			else if (filterType == 9)
			{
				filterText.setText(getString(R.string.choice_newpost));
				clearUnreadText.setVisibility(View.VISIBLE);
			}
			else if (filterType == 10)
			{
				filterText.setText(getString(R.string.choice_my_send));
				clearUnreadText.setVisibility(View.GONE);
			}
			// Every filter change restarts from page 1 in mode 0, which shows the loading dialog
			// and clears the list if the load fails.
			loadTasks(pageNo, 0);
		}
		else if (requestCode == taskDetailRequest && data != null)
		{
			// A detail screen that returns data reloads page 1, so status changes made there show
			// up in the list.
			pageNo = 1;
			loadTasks(pageNo, 0);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		if (entryMode == 0)
		{
			// In tab mode the parent activity must be a TaskManageActivity, otherwise this cast
			// throws. Back is handed to it instead of finishing this child.
			TaskManageActivity taskManageActivity = (TaskManageActivity) getParent();
			taskManageActivity.returnToMain();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.taskmanage_list_iv_add:
			Intent addIntent = new Intent(context, TaskAddActivity.class);
			addIntent.putExtra("flag", 1);
			context.startActivity(addIntent);// 开启新增任务Activity
			break;

		case R.id.taskmanage_list_iv_choice:
			// Started for a result so the chosen filter comes back through onActivityResult under
			// choiceRequest.
			startActivityForResult(new Intent(context, TaskManageChoiceActivity.class), choiceRequest);
			break;

		case R.id.taskmanage_list_tv_back:
			finish();
			break;

		case R.id.taskmanage_list_top_tv_clear_unread:
			clearUnread();// 一键已读
			break;

		case R.id.taskmanage_list_title:
		{
			// Example: taps at 1000 ms and 1250 ms give 250 < 300, so the list jumps to the top. A
			// third tap at 1700 ms gives 450 and is ignored.
			previousTitleClick = lastTitleClick;
			lastTitleClick = System.currentTimeMillis();
			if (lastTitleClick - previousTitleClick < 300)
			{
				taskListView.setSelection(0);
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskmanage_list);
		((IDaoweiApplication) getApplication()).addActivity(this);

		entryMode = getIntent().getIntExtra("flag", 0);// 0，tabhost进入，1按人员进入，2按客户进入
		if (entryMode == 1 || entryMode == 2)// 子标签页面才需要设置
		{
			SystemBarTintManager tintManager = new SystemBarTintManager(this);// 打造使用顶部栏的假象
			tintManager.setTintVisible(true);
			tintManager.setTintResource(R.color.main_listtitle_color);
		}

		/** 初始化全局参数 */
		context = this;
		// The client is shared through SingleAsyncHttpClient, and onPause cancels its requests for
		// this context.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		preferenceStore = new PrefsStore(context, "IDaoweiV7");

		/** 设置默认提示信息 */
		emptyHints.add(getString(R.string.no_data));

		/** 初始化控件 */
		titleBar = (RelativeLayout) findViewById(R.id.taskmanage_list_title);
		filterText = (TextView) findViewById(R.id.taskmanage_list_top_text);
		choiceButton = (ImageView) findViewById(R.id.taskmanage_list_iv_choice);
		addButton = (ImageView) findViewById(R.id.taskmanage_list_iv_add);
		clearUnreadText = (TextView) findViewById(R.id.taskmanage_list_top_tv_clear_unread);
		backText = (TextView) findViewById(R.id.taskmanage_list_tv_back);
		taskListView = (XListView) findViewById(R.id.taskmanage_list_listview);
		// One adapter serves both the task list and the single-line empty hint; showEmptyState and
		// the success path swap its items.
		taskAdapter = new TaskSectionAdapter(taskListView, context);

		/** 设置界面 */
		taskListView.setPullLoadEnable(true, true);// 开启刷新与加载更多
		taskListView.setXListViewListener(this);// 监听滑动事件
		taskListView.setOnItemClickListener(new ItemClickListener(this));// 设置子项点击监听器
		choiceButton.setOnClickListener(new ActivityClickListener(this));
		addButton.setOnClickListener(new ActivityClickListener(this));
		clearUnreadText.setOnClickListener(new ActivityClickListener(this));
		titleBar.setOnClickListener(this);

		/** 设置任务列表切换状态 */
		if (entryMode == 0)
		{
			// The tab entry starts on the "my sent" filter (10). The person and customer entries
			// instead start on filters 6 and 8, with ids taken from the intent.
			filterType = 10;
			filterText.setText(getString(R.string.choice_my_send));
		}
		else if (entryMode == 1)
		{
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
			filterType = 6;
			filterValue = getIntent().getStringExtra("user_id");
			filterText.setText(getIntent().getStringExtra("username"));
		}
		else if (entryMode == 2)
		{
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
			filterType = 8;
			filterValue = getIntent().getStringExtra("customerid");
			filterText.setText(getIntent().getStringExtra("customername"));
		}

		/** 加载数据 */
		loadTasks(pageNo, 0);
		// Registered once here and unregistered in onDestroy, so deletions are noticed even while
		// another screen is on top.
		registerDeleteReceiver();
	}

	@Override
	protected void onDestroy()
	{
		// Only the image memory cache is cleared; the receiver is unregistered before super so no
		// broadcast reaches a destroyed activity.
		ImageLoader.getInstance().clearMemoryCache();// 清空内存缓存里图片
		unregisterDeleteReceiver();
		super.onDestroy();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is the list header, and a list holding only the empty hint has no tasks, so
		// both cases are ignored.
		if (position > 0 && tasks.size() != 0)
		{
			int index = position - 1; // 由于顶部添加空布局故减1
			int section = taskAdapter.getSectionForPosition(index);
			// The item is found inside its section's list by subtracting the section's first
			// position. Example: index 5 in a section that starts at 3 gives element 2 of that
			// section.
			TaskBean mTaskBean = (TaskBean) ((List) taskAdapter.getSectionMap().get(taskAdapter.getSectionKeys().get(section))).get(index - taskAdapter.getPositionForSection(section));
			Intent infoIntent = new Intent(context, TaskInfoActivity.class);
			infoIntent.putExtra("recv_id", mTaskBean.recv_id);
			infoIntent.putExtra("mainuid", mTaskBean.recv_userid);
			infoIntent.putExtra("flag", 5);
			// Marked read locally before opening, so the list updates at once without waiting for
			// the reload on return.
			mTaskBean.isReply = 0;// 未读改为已读
			startActivityForResult(infoIntent, taskDetailRequest);
			taskAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore()
	{
		if (idle)
		{
			// Example: pageNo 2 and pageCount 3 request page 3. With pageNo 3 and pageCount 3 the
			// handler shows the no-more toast and stops the footer.
			if ((pageNo + 1) <= pageCount)
			{
				pageNo = pageNo + 1;
				loadTasks(pageNo, 1);
			}
			else
				handler.sendEmptyMessage(noMoreDataWhat);
		}
	}

	@Override
	protected void onPause()
	{
		AppUtils.dismissDialog(loadingDialog);
		// Any request in flight for this context is cancelled so it cannot update the list or
		// dialog while the screen is paused.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh()
	{
		if (idle)
		{
			// A refresh always asks for page 1 without touching the pageNo field; a successful
			// response resets pageNo and pageCount.
			loadTasks(1, 2);
		}
	}

	@Override
	protected void onResume()
	{
		// needRefresh is true only after a delete broadcast since the last finished load.
		if (needRefresh)
		{
			pageNo = 1;
			loadTasks(pageNo, 0);
		}
		super.onResume();
	}

	/**
	 * 绑定任务删除广播接收者
	 */
	private void registerDeleteReceiver()
	{
		// The null check keeps a second call from registering a duplicate receiver.
		if (deleteReceiver == null)
		{
			deleteReceiver = new TaskDeleteReceiver();
			IntentFilter taskDeleteFilter = new IntentFilter();
			taskDeleteFilter.addAction("com.pelvelix.idaoweiv7.activity.task.delete");
			context.registerReceiver(deleteReceiver, taskDeleteFilter);
		}
	}

	/**
	 * 显示无数据时操作
	 */
	private void showEmptyState()
	{
		// The hint is shown only when no tasks remain, so a failed refresh keeps the rows already
		// shown.
		if (tasks.size() == 0)
		{
			taskAdapter.setItems(emptyHints);
			taskListView.setAdapter(taskAdapter);
			taskAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解绑任务删除广播接收者
	 */
	private void unregisterDeleteReceiver()
	{
		if (deleteReceiver != null)
		{
			context.unregisterReceiver(deleteReceiver);
			// Clearing the field lets a later register call create a fresh receiver.
			deleteReceiver = null;
		}
	}

	/**
	 * 停止刷新与加载
	 */
	private void stopRefreshing()
	{
		// Both header and footer are stopped whatever the mode, because one handler serves first
		// load, refresh and load-more.
		taskListView.stopRefresh();
		taskListView.stopLoadMore();
		taskListView.setRefreshTime(AppUtils.getDateTime());// 设置刷新时间
	}

	/**
	 * 任务删除广播接收者
	 */
	private class TaskDeleteReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.task.delete"))// 任务删除
			{
				// Only a flag is set here; the reload waits for onResume so it does not run while
				// another screen is showing.
				needRefresh = true;
			}
		}
	}

	/**
	 * 一键已读
	 */
	private void clearUnread()
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			// With any other filter no cond is sent, and the button is hidden for those filters.
			if (filterType == 5)
				params.put("cond", String.valueOf(5));// 未读辅助条件
			else if (filterType == 9)
				params.put("cond", String.valueOf(6));// 新发任务辅助条件
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferenceStore.getString("productid"));
			// The user identifier is the stored token with the model id appended; loadTasks builds
			// it the same way.
			params.put("token", preferenceStore.getString("token") + preferenceStore.getString("modelid"));// 用户标示符
			CookieSpecBase bSpec = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into a header value and sent with
			// the form parameters.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl, bSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context)
					{

						@Override
						public void onFinish()
						{
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart()
						{
							AppUtils.showDialog(loadingDialog, TaskManageListActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject json)
						{
							if (statusCode == 200)// 请求成功
							{
								// The server's message is shown even when the result is not OK.
								ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(json))// 清除未读成功
								{
									// All loaded rows, on every page, are marked read locally
									// instead of reloading from the server.
									for (int i = 0; i < tasks.size(); i++)
									{
										tasks.get(i).isReply = 0;
									}
									taskAdapter.notifyDataSetChanged();
								}
							}
							else
							// 请求失败
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();

							super.onSuccess(statusCode, json);
						}

					});
		}
		else
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取任务列表
	 * 
	 * @param pageNo
	 *            当前第几页
	 * @param mode
	 *            0首次进入界面，1加载更多，2下拉刷新
	 */
	private void loadTasks(final int pageNo, final int mode)
	{
		// Without a network the else branch runs onLoadFailed directly, with no request, dialog or
		// onFinish.
		if (NetworkUtil.isNetworkAvailable(context))
		{
			idle = false;
			RequestParams params = new RequestParams();
			if (filterType == 0)// 全部任务
			{
				params.put("oids", "-1");// 全部人
			}
			else if (filterType == 1)// 时间筛选
			{
				params.put("oids", "-1");// 全部人
				params.put("startdate", filterValue);// 开始时间
			}
			else if (filterType == 2)// 已完成
			{
				params.put("status", "3");// 已完成
				params.put("oids", "-1");// 全部人
			}
			else if (filterType == 3)// 未完成
			{
				params.put("status", "0");// 未完成
				params.put("oids", "-1");// 全部人
			}
			else if (filterType == 4)// 任务安排
			{
				params.put("status", "1");// 安排任务
				params.put("oids", "-1");// 全部人
			}
			else if (filterType == 5)// 任务回复
			{
				params.put("summary", "2");// 有新回复
				params.put("oids", "-1");// 全部人
			}
			else if (filterType == 6)// 指定单个用户
			{
				params.put("oids", filterValue);// 人员
			}
			else if (filterType == 7)// 指定分组
			{
				params.put("oids", "-1");// 全部人
				params.put("gid", filterValue);// 分组ID
			}
			else if (filterType == 8)// 指定客户
			{
				params.put("oids", "-1");// 全部人
				params.put("customerid", filterValue);// 客户id
			}
			else if (filterType == 9)// 新发任务
			{
				params.put("summary", "1");// 有未读任务
				params.put("oids", "-1");// 全部人
			}
			else if (filterType == 10)// 我发出的
			{
				params.put("promulgator", "0");// 表示我发出的
				params.put("oids", "-1");// 全部人
			}
			// These sorting and paging parameters are sent for every filter; pageNo comes from the
			// argument, not the field.
			params.put("isprogress", "0");// 状态不用过滤
			params.put("type", "1");// 正序排序
			params.put("desc", "1");// 安排时间排序
			params.put("pageNo", String.valueOf(pageNo));// 第几页
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferenceStore.getString("productid"));
			params.put("token", preferenceStore.getString("token") + preferenceStore.getString("modelid"));// 用户标示符
			CookieSpecBase bSpec = new BrowserCompatSpec();
			// The anonymous handler reads mode from the enclosing call, so each response knows
			// whether it was a first load, a load-more or a refresh.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl, bSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context)
					{

						@Override
						public void onFailure(Throwable error, String content)
						{
							// Both onFailure overloads route to onLoadFailed, so a failed
							// load-more gives its page number back.
							onLoadFailed(mode);
							super.onFailure(error, content);
						}

						@Override
						public void onFinish()
						{
							stopRefreshing();
							idle = true;
							// Any finished load, successful or not, clears needRefresh.
							needRefresh = false;
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart()
						{
							// Only a first load shows the blocking dialog; a refresh or load-more
							// relies on the list's own header and footer indicators.
							if (mode == 0)// 进入
								AppUtils.showDialog(loadingDialog, TaskManageListActivity.this);
							super.onStart();
						}

						@SuppressWarnings({ "rawtypes", "unchecked" })
						@Override
						public void onSuccess(int statusCode, JSONObject json)
						{
							if (statusCode == 200)// 请求成功
							{
								if (JsonDataParser.isResultOk(json))// 数据请求成功
								{
									// 获取数据
									List tasks_temp = JsonUtils.parsePaginationList(json, TaskBean.class);
									if (tasks_temp != null && tasks_temp.size() != 0)// 有数据
									{
										if (mode == 1)
										{
											// Appending keeps the existing rows, then notifies the
											// adapter; pageCount is not re-read on load-more.
											tasks.addAll(tasks_temp);
											taskAdapter.notifyDataSetChanged();
										}
										else
										{
											// The outer field is named explicitly because the
											// pageNo parameter hides it.
											TaskManageListActivity.this.pageNo = 1;
											pageCount = JsonDataParser.getNestedPageAmount(json);
											tasks.clear();
											// The list reference is replaced by the parsed list
											// and handed to the adapter again, so later appends go
											// into this new list.
											tasks = tasks_temp;
											taskAdapter.setItems(tasks);
											taskListView.setAdapter(taskAdapter);
											taskAdapter.notifyDataSetChanged();
										}
									}
									else
									{
										// An empty next page undoes the increment from onLoadMore,
										// so the same page can be asked for again.
										if (mode == 1)// 加载下一页，没有结果
											TaskManageListActivity.this.pageNo = TaskManageListActivity.this.pageNo - 1;
										else
										// 没有数据
										{
											// An empty first load or refresh clears the rows and
											// shows the no-data hint.
											TaskManageListActivity.this.pageNo = 1;
											tasks.clear();
											showEmptyState();
										}
									}

								}
								else
								{
									onLoadFailed(mode);
								}
							}
							else
							// 请求失败
							{
								onLoadFailed(mode);
							}
							super.onSuccess(statusCode, json);
						}

						@Override
						public void onFailure(Throwable error, JSONObject response)
						{
							onLoadFailed(mode);
							super.onFailure(error, response);
						}

					});
		}
		else
		// 无网络
		{
			onLoadFailed(mode);
			// This path never reaches onFinish, so the spinners are stopped here; idle is
			// untouched because it was never cleared.
			stopRefreshing();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 数据加载失败时操作
	 * 
	 * @param mode
	 *            0首次进入界面，1加载更多，2下拉刷新
	 */
	private void onLoadFailed(int mode)
	{
		// Example: a load-more for page 3 fails and pageNo returns to 2. A failed first load
		// empties the list, while a failed refresh keeps the current rows.
		if (mode == 1)
			pageNo = pageNo - 1;
		else if (mode == 0)
			tasks.clear();
		showEmptyState();
	}

	/** 处理无更多数据的handler */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only the no-more-data message is handled: it shows a toast and stops the pull
			// indicators that onLoadMore left running.
			if (msg.what == noMoreDataWhat)// 无更多数据
			{
				ToastCompat.makeToast(TaskManageListActivity.this.context, R.string.no_more_task, Toast.LENGTH_SHORT).show();
				stopRefreshing();
			}
			super.handleMessage(msg);
		}

	};

}
