/*
 * Shows today's tasks in a pull-to-refresh XListView, fetching ten per page by POST and feeding
 * them to a TaskListAdapter. loadTasks is the single entry point for three load kinds: the first
 * page with a loading dialog, the next page appended, and a refresh that replaces the list. The
 * canLoad flag blocks a new load until the running request's onFinish. pageNo moves forward before
 * a next-page request and moves back on failure or an empty page, while totalPages is read only
 * from a non-empty first-page or refresh response. A task-delete broadcast sets needReload, which
 * onResume turns into a reload of the first page. When no tasks are held, the same adapter is
 * given a one-String placeholder list instead.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.task.TaskBean;
import com.pelvelix.idaoweiv7.activity.task.TaskListAdapter;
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

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class TaskManageTodayActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {

    private Context mContext;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private LoadingDialog loadingDialog;

    private TextView titleView;
    private RelativeLayout titleLayout;
    private ImageView plusButton;

    private XListView listView;
    private TaskListAdapter adapter;
    /**
     * Replaced by the response list on a first-page or refresh result, and appended to on a
     * next-page result.
     */
    private List<TaskBean> taskList = null;
    /**
     * A one-element list holding the no-data text, passed to the adapter in place of tasks when
     * nothing is held.
     */
    private List<String> emptyList = null;

    private int pageNo = 1;     // 页数
    private int totalPages = 1; // 总页数
    /**
     * False while a request is in flight; onLoadMore and onRefresh do nothing until onFinish sets
     * it back.
     */
    private boolean canLoad = true;

    /**
     * Together with clickTime, holds the times of the last two title taps for the double-tap check
     * in onClick.
     */
    private long lastClickTime; // 上一次点击标题的时间

    private long clickTime; // 单击的时间

    /**
     * Set by the delete broadcast and cleared in onFinish, so it stays true only until the next
     * load completes.
     */
    private boolean needReload; // 是否需要重新加载数据

    private TodayTaskReceiver receiver;

    private final int MSG_NO_MORE = 11;// 没有更多了
    /**
     * Used as a request code in onActivityResult, not as a handler message.
     */
    private final int MSG_RESULT = 12; // 返回结果后刷新
    /**
     * Handles only MSG_NO_MORE, showing a toast and stopping the pull indicators itself, since no
     * request was sent whose onFinish would stop them.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(mContext, R.string.no_more_task, Toast.LENGTH_SHORT).show();
                stopRefresh();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 今日任务列表删除事件的广播接收器 </br> 需要重新加载今日任务列表
     *
     */
    private class TodayTaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored. The flag is read in onResume, so the list reloads when
            // the activity returns to the foreground rather than at once.
            if (action.equals("com.pelvelix.idaoweiv7.activity.task.delete")) {
                needReload = true;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the first page only when the returning activity passed back an Intent; a null
        // result falls through to the default handling.
        if (requestCode == MSG_RESULT) {
            if (data != null) {
                pageNo = 1;
                loadTasks(pageNo, 0);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the back press to the parent TaskManageActivity instead of finishing; the cast
     * requires this activity to run inside one.
     */
    @Override
    public void onBackPressed() {
        ((TaskManageActivity) getParent()).returnToMain();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskmanage_today_title:
                // Shifts the previous tap time back before recording the new one. For example,
                // taps at 1000 ms and 1250 ms give a gap of 250, which is under 300, so the list
                // jumps to the top. The first tap compares against 0 and never qualifies.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.include_topbar_iv_plus:
                // Started with startActivity rather than for a result, so returning from it does
                // not go through onActivityResult.
                Intent intent = new Intent(mContext, TaskAddActivity.class);
                intent.putExtra("flag", 0);
                mContext.startActivity(intent);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ClipboardManager cmb;int i = item.getItemId();
        // Both menu actions read their payload from prefs keys written elsewhere: either the voice
        // file path to save, or the task text to copy as plain clip data.
        if (i == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
            VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), this.mContext);
            return true;
        } else if (i == 2) {
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("Label", prefs.getString("taskitemcontent"));
            cmb.setPrimaryClip(data);
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskmanage_today);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        mContext = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(mContext);
        prefs = new PrefsStore(mContext, "IDaoweiV7");

        // The adapter is not attached here; loadTasks attaches it once a result or the empty state
        // arrives.
        taskList = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getString(R.string.no_data));

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.taskmanage_today_title);
        plusButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);

        listView = (XListView) findViewById(R.id.taskmanage_today_listview);
        // The same adapter instance later receives either TaskBean rows or the placeholder list
        // through setBeans.
        adapter = new TaskListAdapter(listView, this, 5);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        titleView.setText(R.string.taskmanage_today_title);
        plusButton.setVisibility(View.VISIBLE);
        plusButton.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);

        // The first load uses type 0, which shows the loading dialog.
        loadTasks(pageNo, 0);

        // Registered here and unregistered only in onDestroy, so delete broadcasts are still seen
        // while the activity is paused.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // pageNo is advanced before the request and moved back if the request fails or returns
            // nothing. For example, at pageNo 2 of 3 page 3 is requested, while at pageNo 3 of 3
            // only the no-more message is posted.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadTasks(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Dismisses the dialog, cancels this context's pending requests and stops the voice
        // player.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(mContext, true);

        VoicePlayer.getInstance(mContext).stop();

        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // totalPages is re-read from the page-1 response, and pageNo goes back to 1 only once
            // it has arrived.
            loadTasks(1, 2);
        }
    }

    @Override
    protected void onResume() {
        // needReload comes from the delete broadcast; the reload restarts from page 1 with the
        // dialog shown.
        if (needReload) {
            pageNo = 1;
            loadTasks(pageNo, 0);
        }

        super.onResume();
    }

    /**
     * 任务列表获取网络数据
     *
     * @param type 0第一页 1更多 2刷新
     */
    private void loadTasks(int pageNo, final int type) {
        // canLoad goes false before the request and is restored only in onFinish. Without network
        // it is never changed, so later pulls remain allowed.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            // Always asks for tasks starting today, ten per page. The page number comes from the
            // parameter, which shadows the field, so the callbacks write the field through
            // TaskManageTodayActivity.this.
            params.put("startdate", AppUtils.getToday());
            params.put("oids", "-1");
            params.put("isprogress", "1");
            params.put("desc", "0");
            params.put("type", "1");
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token is sent as the stored token with the stored model id appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            BrowserCompatSpec spec = new BrowserCompatSpec();
            // Stored cookies are turned into request headers with the browser-compatible cookie
            // spec and sent with the post.
            List<Header> cookies = spec.formatCookies(new PersistentCookieStore(mContext).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl, cookies, params, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFailure(Throwable error, JSONObject errorResponse) {
                            // Both failure overloads undo a next-page increment and show the
                            // placeholder if no tasks are held.
                            rollbackPage(type);
                            super.onFailure(error, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            rollbackPage(type);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, ending the pull indicators,
                            // re-enabling loads and clearing needReload.
                            stopRefresh();
                            canLoad = true;
                            needReload = false;

                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(mContext, true);

                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only the first load shows the dialog; next-page and refresh loads
                            // rely on the list's own indicators.
                            if (type == 0) {
                                AppUtils.showDialog(loadingDialog, TaskManageTodayActivity.this);
                            }

                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) { // http正常
                                if (JsonDataParser.isResultOk(response)) { // 结果正确
                                    // A non-empty page with type 1 is appended to the current
                                    // list. Any other type replaces the list, resets pageNo to 1
                                    // and re-reads totalPages, so a refresh that fails keeps the
                                    // old pageNo.
                                    List<TaskBean> temp = JsonUtils.parsePaginationList(response,
                                            TaskBean.class);
                                    if (temp != null && temp.size() != 0) { // 有数据
                                        if (type == 1) { // 加载更多
                                            taskList.addAll(temp);

                                            adapter.notifyDataSetChanged();
                                        } else { // 其它
                                            TaskManageTodayActivity.this.pageNo = 1; // 刷新将页数置为1
                                            totalPages = JsonDataParser.getNestedPageAmount(response);

                                            // Clearing empties the old list object the adapter
                                            // held; the field then points at the new list and the
                                            // adapter is attached again.
                                            taskList.clear();
                                            taskList = temp;
                                            adapter.setBeans(taskList);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else { // 没数据
                                        // An empty next page undoes the increment and keeps the
                                        // existing rows, while an empty first page or refresh
                                        // drops all tasks and shows the placeholder.
                                        if (type == 1) { // 获取更多则回滚页数
                                            TaskManageTodayActivity.this.pageNo--;
                                        } else { // 刷新和初始都显示空
											TaskManageTodayActivity.this.pageNo = 1;
											taskList.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else { // 错误结果码
                                    rollbackPage(type);
                                }
                            } else { // http错误
                                rollbackPage(type);
                            }

                            super.onSuccess(statusCode, response);
                        }
                    });
        } else { // 无网络
            // stopRefresh is called here because no request starts, so onFinish will not run.
            rollbackPage(type);
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解注册广播
     *
     */
    private void unregisterReceiver() {
        // The null check makes a second call harmless, and the field is reset so registerReceiver
        // can register again.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 注册广播
     *
     */
    private void registerReceiver() {
        // Guards against registering a second receiver while one is held.
        if (receiver == null) {
            receiver = new TodayTaskReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.task.delete");
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * 停止刷新或加载
     *
     */
    private void stopRefresh() {
        // xlistview加载完成
        listView.stopLoadMore();
        // xlistview刷新完成
        listView.stopRefresh();
        // 设置刷新时间
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 回滚网络访问页数
     *
     * @param type 加载类型
     */
    private void rollbackPage(int type) {
        // Only a next-page load advanced pageNo, so only type 1 is rolled back. The placeholder
        // then appears only if no tasks are held, so a failed next page keeps the rows already
        // shown.
        if (type == 1) {
            pageNo--;
        }

        showEmptyState();
    }

    /**
     * Leaves the list untouched when tasks exist; otherwise it hands the adapter the one-String
     * placeholder list and reattaches it.
     */
    private void showEmptyState() {
        if (taskList == null || taskList.size() == 0) {
            adapter.setBeans(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

}
