/*
 * Shows today's plans as a paged list that supports pull-up paging and pull-down refresh.
 * loadPlans posts today's date and a page number, and the JSON handler then appends rows (mode 1)
 * or replaces the list and pageCount (modes 0 and 2). The loadAllowed flag is cleared when a
 * request is sent and set again in onFinish, so onLoadMore and onRefresh ignore gestures while a
 * load is running. onLoadMore raises pageNo before it requests a page, so every failure or
 * empty-page path for mode 1 lowers it again.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.annotation.SuppressLint;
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
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.plan.PlanItemBean;
import com.pelvelix.idaoweiv7.activity.plan.PlanTodayListAdapter;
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
 * 今日计划
 */
public class PlanManageTodayActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {

    private Context context;
    private PrefsStore prefs;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;

    private RelativeLayout titleBar;
    private TextView titleText, backButton;
    private XListView listView;
    private PlanTodayListAdapter adapter;
    /**
     * The timestamps of the two most recent title-bar taps, which onClick compares to detect a
     * double tap.
     */
    private long lastClickTime;
    private long clickTime;
    /**
     * Replaced, not refilled, by each first-page load. The adapter is given the new list through
     * setItems.
     */
    private List<PlanItemBean> plans = new ArrayList<PlanItemBean>();
    /**
     * Holds a single "no data" string, added in onCreate. showEmptyState hands it to the same
     * adapter in place of plan rows.
     */
    private List<String> emptyList = new ArrayList<String>();
    private int pageNo = 1; // 当前页码(默认第1页)
    /**
     * Only set from the response of a non-empty first or refresh load. Page-up loads leave it
     * unchanged, and onLoadMore compares against it.
     */
    private int pageCount = 1; // 总页数
    /**
     * False from the moment loadPlans sends a request until onFinish runs. It stays unchanged when
     * there is no network.
     */
    private boolean loadAllowed = true;

    /**
     * The what code of the message that onLoadMore posts when no further page exists.
     */
    private final int noMoreMessageWhat = 0x0b;
    /**
     * 没有更多提示
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessageWhat) {
                ToastCompat.makeToast(context, R.string.no_more_plan, Toast.LENGTH_SHORT).show();
                // No request runs in this case, so the footer spinner started by the pull-up has
                // to be stopped here.
                stopRefresh();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 with a non-null result reloads page 1 in first-load mode, which shows
        // the dialog. loadPlans does not check loadAllowed itself, so the flag is reopened here
        // directly.
        if (requestCode == 12 && data != null) {
            pageNo = 1;
            loadAllowed = true;
            loadPlans(pageNo, 0);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                PlanManageTodayActivity.this.finish();
                break;
            case R.id.planmanage_today_title:
                // Shifts the timestamps before comparing them. Taps at 1000 ms and 1250 ms differ
                // by 250, which is under 300, so the list jumps to the top. On the first tap
                // lastClickTime is 0, so the gap is large and nothing happens.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300) {
                    listView.setSelection(0);// 返回顶部
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 复制
            case 2:
                // Copies the string stored in prefs under "taskitemcontent", not text read from
                // the selected row.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", prefs.getString("taskitemcontent"));
                clipboard.setPrimaryClip(clip);
                return true;
            // 保存语音消息
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The file to save is the path stored in prefs under "willSaveVoicePath".
                String path = prefs.getString("willSaveVoicePath");
                VoicePlayer.saveToExternal(path, context);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planmanage_today);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true); // 显示通知栏
        tintManager.setTintResource(R.color.main_listtitle_color); // 设置颜色
        ((IDaoweiApplication) getApplication()).addActivity(this); // 将当前窗口加入当前应用Application上下文
        context = this;
        // A shared client. Requests are cancelled by context in onPause and in onFinish.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        emptyList.add(getString(R.string.no_data));

        titleBar = (RelativeLayout) this.findViewById(R.id.planmanage_today_title);
        titleText = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        listView = (XListView) this.findViewById(R.id.planmanage_today_listview);
        titleText.setText(R.string.plantoday_title);
        // Built once. setItems later switches it between plan rows and emptyList.
        adapter = new PlanTodayListAdapter(listView, this, 5);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        titleBar.setOnClickListener(this);
        listView.setPullLoadEnable(true, true); // 设置支持上拉翻页、下拉刷新
        listView.setXListViewListener(this); // 设置上拉、下拉监听
        // Mode 0 is the only mode that shows the loading dialog.
        loadPlans(pageNo, 0);// 加载数据
    }

    @Override
    protected void onDestroy() {
        // 释放内存
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // 上拉翻页
        if (loadAllowed) {
            // Example: with pageNo 2 and pageCount 3, 3 ≤ 3, so page 3 is requested. At pageNo 3
            // the next page would be 4, which is above 3, so the "no more" toast is posted
            // instead.
            if (pageNo + 1 <= pageCount) {
                ++pageNo;
                loadPlans(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessageWhat);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops everything tied to the visible screen: the dialog, any requests made under this
        // context, and voice playback.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        VoicePlayer.getInstance(context).stop(); // 停止音频播放
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (loadAllowed) {
            // Asks for page 1 without touching the pageNo field. onSuccess resets pageNo to 1 only
            // when rows come back.
            loadPlans(1, 2);
        }
    }

    /**
     * 加载计划
     *
     * @param pageNo         页码
     * @param isRefreshScene 加载方式：0-首次加载 1-上拉翻页 2-下拉刷新
     */
    private void loadPlans(int pageNo, final int isRefreshScene) {
        // When offline, no request is sent and onFinish never runs. That is why this branch rolls
        // back pageNo through handleLoadFailure and stops the list indicators itself.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadAllowed = false;
            RequestParams params = new RequestParams();
            params.put("startdate", AppUtils.getToday()); // 今日日期
            params.put("oids", "-1");
            params.put("isprogress", "1");
            params.put("type", "0");
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("desc", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token followed directly by the stored modelid.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();// 注意cookies格式
            // Cookies from PersistentCookieStore are formatted into request headers by
            // BrowserCompatSpec.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFailure(Throwable e, String content) {
                    handleLoadFailure(isRefreshScene);
                    super.onFailure(e, content);
                }

                @Override
                public void onStart() {
                    // 加载等待动画
                    if (isRefreshScene == 0) {
                        // Pull-up and pull-down loads show the list's own indicators instead of
                        // this dialog.
                        AppUtils.showDialog(loadingDialog, PlanManageTodayActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure. It stops both pull indicators, allows loads
                    // again, hides the dialog and cancels any other requests made under this
                    // context.
                    stopRefresh();
                    loadAllowed = true;

                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // 如果服务器连接成功
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // 解析计划列表
                            List<PlanItemBean> plansTemp = JsonUtils.parsePaginationList(response, PlanItemBean.class);
                            // A null parse result is treated as an empty page.
                            int size = 0;
                            if (plansTemp != null) {
                                size = plansTemp.size();
                            }

                            if (size != 0) {
                                if (isRefreshScene == 1) {
                                    // A page-up appends to the current list. pageCount keeps the
                                    // value from the last first-page load.
                                    plans.addAll(plansTemp);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Modes 0 and 2 read the page count, reset pageNo to 1 and
                                    // replace the list object. The adapter is given the new list
                                    // and set on the view again.
                                    pageCount = JsonDataParser.getNestedPageAmount(response);
                                    PlanManageTodayActivity.this.pageNo = 1;
                                    plans.clear();
                                    plans = plansTemp;
                                    adapter.setItems(plans);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (isRefreshScene == 1) {
                                    // An empty page-up undoes the increment from onLoadMore, for
                                    // example 3 back to 2.
                                    PlanManageTodayActivity.this.pageNo--;
                                } else {
                                    // An empty first or refresh load drops the old rows and shows
                                    // the "no data" row.
                                    PlanManageTodayActivity.this.pageNo = 1;
                                    plans.clear();
                                    showEmptyState();
                                }
                            }

                        } else {
                            // 数据获取失败
                            handleLoadFailure(isRefreshScene);
                        }
                    } else {
                        // A status other than 200 takes the same path as a result the parser
                        // rejects.
                        handleLoadFailure(isRefreshScene);
                    }

                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    handleLoadFailure(isRefreshScene);
                    super.onFailure(e, errorResponse);
                }

            });
        } else {
            handleLoadFailure(isRefreshScene);
            stopRefresh();
            // 无网络连接提示
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止刷新, 并设置刷新时间
     */
    private void stopRefresh() {
        // Ends both the pull-up and pull-down indicators, whichever started, and stamps the
        // current time as the refresh time.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示数据为空状态
     */
    private void showEmptyState() {
        // Swaps to emptyList only when no plans are held, so a failed page-up or refresh keeps the
        // rows already shown.
        if ((plans == null) || (plans.size() == 0)) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理加载失败的情况
     *
     * @param isRefreshScene 加载方式：0-首次加载 1-上拉翻页 2-下拉刷新
     */
    private void handleLoadFailure(int isRefreshScene) {
        // Only page-up mode raised pageNo before the request, so only that mode lowers it.
        if (isRefreshScene == 1) {
            PlanManageTodayActivity.this.pageNo--;
        }
        showEmptyState();
    }

}
