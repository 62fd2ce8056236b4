/*
 * Shows today's tasks for the stored user in a paged pull-to-refresh list, filled by POST requests
 * to the progress list endpoint. The first load, result-triggered reloads, load-more and
 * pull-to-refresh all go through loadTasks, which takes a method code of 0, 1 or 2. canLoad blocks
 * new load-more and refresh gestures until the running request finishes. pageNo and totalPages
 * track paging: load-more increments pageNo before it sends the request and rolls it back on an
 * empty or failed page. When a load yields nothing, the same adapter is switched to a one-item "no
 * data" list.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TaskTodayActivity extends SwipeBackActivity implements
		XListView.XListViewListener, View.OnClickListener {
	private Context context;

	/** TextViews */
	private TextView titleView;

	/** View group */
	private RelativeLayout titleLayout;

	/** ListView */
	private XListView listView;

	/** Adapter */
	private TaskListAdapter adapter;

	/** Lists */
	private List<TaskBean> taskList;
	/**
	 * Holds a single "no data" string, which is bound to the task adapter in place of task beans
	 * when there is nothing to show.
	 */
	private List<String> emptyList;

	/** Preference access */
	private PrefsStore prefs;

	/** Double click variables */
	private long lastClickTime;
	/**
	 * Times of the last two taps on the title bar, used to detect a double tap.
	 */
	private long prevClickTime;

	/**
	 * One-based page currently shown; totalPages is only updated from responses to first-page
	 * loads (method 0 or 2).
	 */
	private int pageNo = 1;
	private int totalPages = 1;

	private final int MSG_NO_MORE = 11;
	private final int REQUEST_REFRESH = 12;

	private AsyncHttpClient httpClient;
	
	private LoadingDialog loadingDialog;

	/**
	 * Set false when a request starts and back to true in onFinish; onLoadMore and onRefresh do
	 * nothing while it is false.
	 */
	private boolean canLoad = true;

	/**
	 * When a result with data comes back, set pageNo to first page and reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for REQUEST_REFRESH with a non-null data intent; resultCode is not checked.
		// The reload uses method 0, so the loading dialog appears.
		if(REQUEST_REFRESH == requestCode && data != null){
			pageNo = 1;
			loadTasks(pageNo, 0);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Assumes this activity runs as a child of a TaskActivity, because getParent is cast to it
	 * without a check.
	 */
	@Override
	public void onBackPressed() {
		((TaskActivity) getParent()).returnToMain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tasktoday_title:
			prevClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			// Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the list
			// scrolls back to its first row.
			if (lastClickTime - prevClickTime < 300) {
				listView.setSelection(0);
			}
			break;
		}
	}

	/**
	 * Context menu: save the task voice file or copy the task content
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			// The voice file path comes from the preference key willSaveVoicePath, not from the
			// menu item, so it must be stored before this menu is shown.
			case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
				String id = prefs.getString("willSaveVoicePath");
				VoicePlayer.saveToExternal(id, context);
				break;
			// Copies the text stored under the taskitemcontent preference, not text read from the
			// selected row.
			case 2: //复制文本内容
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Label", prefs.getString("taskitemcontent"));
				cmb.setPrimaryClip(clipData);
				break;
			default:
				return super.onContextItemSelected(menuItem);
		}
		// Both handled items consume the event by returning true.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasktoday);

		context = this;
		((IDaoweiApplication) getApplication()).addActivity(this);

		// A single shared client is used, and requests are tied to this context so that onPause
		// and onFinish can cancel them.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

		loadingDialog = LoadingDialog.createDialog(context);
		
		prefs = new PrefsStore(context, "IDaoweiV7");

		/** Binding views */
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		titleLayout = (RelativeLayout) findViewById(R.id.tasktoday_title);
		listView = (XListView) findViewById(R.id.tasktoday_listview);

		titleView.setText(R.string.tasktoday_title);

		taskList = new ArrayList<TaskBean>();
		emptyList = new ArrayList<String>();
		emptyList.add(getString(R.string.no_data));

		// The adapter is not attached to the list here; loadTasks or showEmptyView attaches it
		// once a result or an empty state is known.
		adapter = new TaskListAdapter(listView, this, 0);

		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);

		titleLayout.setOnClickListener(this);

		loadTasks(pageNo, 0);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			// Example: with pageNo 1 and totalPages 1, 2 <= 1 fails, so the no-more toast is shown
			// and no request is sent.
			if ((pageNo + 1) <= totalPages) {
				pageNo++;
				loadTasks(pageNo, 1);
			} else {
				messageHandler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		// Leaving the screen closes the dialog, cancels this context's pending requests and stops
		// voice playback.
		httpClient.cancelRequests(context, true);
		VoicePlayer.getInstance(context).stop();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Pull-to-refresh always asks for page 1 but does not touch pageNo; it is reset to 1
			// only when the response arrives.
			loadTasks(1, 2);
		}
	}

	/**
	 * Handles MSG_NO_MORE on a later pass of the main loop: it shows the toast and stops the
	 * list's refresh and load-more indicators.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 没有更多
			if (msg.what == MSG_NO_MORE) {
				ToastCompat.makeToast(context,
						R.string.no_more_task,
						Toast.LENGTH_SHORT).show();
				stopListRefresh();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 获取任务列表数据
	 * 
	 * @param pageNo
	 *            当前页数
	 * @param method
	 *            0 点击刷新 1 加载更多 2 下拉刷新
	 */
	private void loadTasks(int pageNo, final int method) {
		// Offline, no request is sent and canLoad stays as it was; the error path still rolls back
		// the page, stops the indicators and shows a toast.
		if (NetworkUtil.isNetworkAvailable(context)) {
			canLoad = false;

			RequestParams params = new RequestParams();
			// Results are filtered to today's start date and the stored user id, with the page
			// size fixed at 10.
			params.put("startdate", AppUtils.getToday());
			params.put("isprogress", "1");
			params.put("desc", "0");
			params.put("type", "1");
			params.put("oids", prefs.getString("user_id"));
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with the stored modelid appended.
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));

			// Cookies held by PersistentCookieStore are formatted with the browser-compatible
			// cookie spec and passed along with the POST.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(
					context);
			httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.progressListUrl,
					cookieSpecBase.formatCookies(cookieStore.getCookies()),
					params, null, new JsonHttpResponseHandler(context) {

						@Override
						public void onFailure(Throwable e, String strResult) {
							handleLoadError(method);
							super.onFailure(e, strResult);
						}

						@Override
						public void onFinish() {
							// Runs the cleanup every handler path needs: it stops the indicators,
							// allows new loads, closes the dialog and cancels this context's
							// remaining requests.
							stopListRefresh();
							canLoad = true;
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Only method 0 shows the blocking dialog; load-more and
							// pull-to-refresh rely on the list's own indicators.
							if(method == 0){
								AppUtils.showDialog(loadingDialog, TaskTodayActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								final JSONObject response) {
							// A non-200 status and a result the parser rejects are both treated as
							// load errors.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<TaskBean> list = JsonUtils
											.parsePaginationList(response,
													TaskBean.class);
									if (list != null && list.size() != 0) {
										// Load-more appends to the list already bound to the
										// adapter, and totalPages is left unchanged.
										if (method == 1) {
											taskList.addAll(list);
											adapter.notifyDataSetChanged();
										} else {
											TaskTodayActivity.this.pageNo = 1;
											totalPages = JsonDataParser
													.getNestedPageAmount(response);
											// The old list is cleared and then replaced by the new
											// one, which is rebound to the adapter and reattached
											// to the list view.
											taskList.clear();
											taskList = list;
											adapter.setBeans(taskList);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										// An empty extra page undoes the earlier increment.
										// Example: pageNo 3 goes back to 2, so the next scroll
										// asks for page 3 again.
										if (method == 1) {
											TaskTodayActivity.this.pageNo--;
										} else {
											// An empty first page resets paging and switches the
											// list to the no-data row.
											TaskTodayActivity.this.pageNo = 1;
											taskList.clear();
											showEmptyView();
										}
									}
								} else {
									handleLoadError(method);
								}
							} else {
								handleLoadError(method);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							handleLoadError(method);
							super.onFailure(throwable, errorResponse);
						}
					});
		} else {
			// Rolls back a load-more increment, just as a failed request would.
			handleLoadError(method);
			stopListRefresh();
			ToastCompat.makeToast(context, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The list's "last refreshed" label is restamped each time the indicators stop.
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	private void showEmptyView() {
		// Switches to the no-data row only when no tasks are held, so a failed load-more keeps the
		// tasks already shown.
		if (taskList == null || taskList.size() == 0) {
			adapter.setBeans(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void handleLoadError(final int method) {
		// Only load-more changed pageNo before sending, so only method 1 is rolled back. Example:
		// a failed load of page 2 returns pageNo to 1.
		if (method == 1) {
			pageNo--;
		}

		showEmptyView();
	}

}
