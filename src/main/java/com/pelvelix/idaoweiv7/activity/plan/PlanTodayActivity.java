/*
 * Fetches today's plans from the progress-list endpoint ten at a time and shows them in a
 * pull-to-refresh XListView. onCreate starts the first load, and onRefresh, onLoadMore and returns
 * from the add screen all call loadPlans. Its flag (0 init, 1 load more, 2 refresh) decides
 * whether the response replaces or extends planList. pageNo, pageCount and isPagingEnabled are
 * shared between the list callbacks and the HTTP handler. isPagingEnabled is cleared while a
 * request runs and set again in onFinish, so a second load cannot start meanwhile. Failures roll
 * the page counter back and show a one-row placeholder when nothing is loaded.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 日程
 */
public class PlanTodayActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {
    private RelativeLayout mRTitle;
    private TextView mTvBack;
    private XListView mListView;

    private Context mContext;
    private PrefsStore prefs;
    /**
     * Holds the rows on screen. Init and refresh replace it with the parsed page; load more
     * appends to it.
     */
    private List<PlanItemBean> planList = new ArrayList<PlanItemBean>();
    private PlanTodayListAdapter mAdapter;

    private long mStartTime, mEndTime;    //第一次点击和第二次点击的时间
    private ImageView imageview_plus;

    private TextView title_text;

    private AsyncHttpClient client;
    private LoadingDialog mDialog;
    /**
     * pageNo is the last page requested. pageCount is set only from init or refresh responses, so
     * load more stops once pageNo reaches the count the first page reported.
     */
    private int pageNo = 1;// 当前页
    private int pageCount = 1;// 总页数
    private final int MSG_NO_MORE = 11;
    private final int REQUEST_ADD = 12;

    /**
     * One-string placeholder handed to the same adapter in place of plan rows when there is
     * nothing to show; it is filled in onCreate.
     */
    private List<String> emptyList = new ArrayList<String>();

    private boolean isPagingEnabled = true;//是否允许加载数据。如果正在加载刷新时不允许分页加载、反之亦然

    /**
     * MSG_NO_MORE is posted by onLoadMore when the last page is already loaded. No request runs in
     * that case, so this handler must close the load-more footer itself besides showing the toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(mContext, R.string.no_more_plan, Toast.LENGTH_SHORT).show();
                finishListRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plantoday);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // mContext must be set before the client, dialog and prefs below, because each of them
        // takes it.
        mContext = PlanTodayActivity.this;
        ((IDaoweiApplication) this.getApplication()).addActivity(this);
        // Shared client; requests are tagged with mContext so onPause and onFinish can cancel them
        // by context.
        this.client = SingleAsyncHttpClient.getAsyncHttpClient();
        this.mDialog = LoadingDialog.createDialog(mContext);
        this.prefs = new PrefsStore(mContext, "IDaoweiV7");

        title_text = (TextView) findViewById(R.id.include_topbar_tv_title);
        mRTitle = (RelativeLayout) findViewById(R.id.plantoday_title);
        imageview_plus = (ImageView) findViewById(R.id.include_topbar_iv_plus);    //添加日程按钮
        mTvBack = (TextView) findViewById(R.id.include_topbar_tv_back);
        mListView = (XListView) findViewById(R.id.plantoday_listview);

        title_text.setText(R.string.plantoday_title);
        emptyList.add(getString(R.string.no_data));
        imageview_plus.setVisibility(View.VISIBLE);
        mTvBack.setVisibility(View.VISIBLE);
        imageview_plus.setOnClickListener(new ActivityClickListener(this));
        mTvBack.setOnClickListener(new ActivityClickListener(this));
        mRTitle.setOnClickListener(this);

        // The adapter is built with mode 0 but is only attached to the list once a response
        // arrives or the placeholder is shown.
        mAdapter = new PlanTodayListAdapter(mListView, this, 0);
        // Turns on both pull-to-refresh and load-more; this activity receives the onRefresh and
        // onLoadMore callbacks.
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        // Initial load with flag 0, the only case that shows the loading dialog.
        loadPlans(pageNo, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_plus:
                Intent add = new Intent(mContext, PlanAddActivity.class);
                // Tells the add screen flag 0; the undone screen sends 1.
                add.putExtra("flag", 0);
                startActivityForResult(add, REQUEST_ADD);
                break;
            case R.id.plantoday_title:
                // mEndTime keeps the previous click time. Example: clicks at 1000 ms and 1200 ms
                // differ by 200, which is under 300, so the list jumps to the top. The first click
                // ever is compared against 0 and never counts.
                mEndTime = mStartTime;
                mStartTime = System.currentTimeMillis();
                // 当两次点击的时间间隔小于300毫秒时算作双击
                if (mStartTime - mEndTime < 300) {
                    // 实现双击回到头部的操作
                    mListView.setSelection(0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the add screen that carries an Intent reloads from page 1, whatever the
        // resultCode. A return without data leaves the list as it is.
        if (requestCode == REQUEST_ADD && data != null) {
            pageNo = 1;
            loadPlans(pageNo, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID: {//保存语音
                // The voice path and, below, the copied text come from prefs keys rather than from
                // the menu item, so whatever last wrote those keys decides what is saved or
                // copied.
                String path = prefs.getString("willSaveVoicePath");
                VoicePlayer.saveToExternal(path, mContext);
                return true;
            }
            case 2: {//复制文本
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", prefs.getString("taskitemcontent"));
                clipboard.setPrimaryClip(clip);//把数据集设置（复制）到剪贴板
                return true;
            }
            default:
            {
                return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request runs. Refresh asks for page 1 with flag 2; pageNo itself is
        // reset only when that response succeeds.
        if (isPagingEnabled) {
            loadPlans(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (isPagingEnabled) {
            // Example: pageNo 2 and pageCount 3 make pageNo 3 and request page 3. With pageNo
            // already 3, the no-more message is posted instead. onSuccess or onLoadError undoes
            // the increment if the page comes back empty or fails.
            if (pageNo + 1 <= pageCount) {
                pageNo++;
                loadPlans(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Whenever the screen leaves the foreground, closes the dialog, cancels this context's
        // pending requests and stops voice playback.
        AppUtils.dismissDialog(mDialog);
        this.client.cancelRequests(this.mContext, true);
        VoicePlayer.getInstance(mContext).stop();
        super.onPause();
    }

    /**
     * 加载列表数据
     *
     * @param page 页码
     * @param flag 0-初始化，1-加载更多，2-刷新
     */
    private void loadPlans(final int page, final int flag) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before sending and set back only in onFinish; the no-network branch never
            // clears it.
            this.isPagingEnabled = false;
            RequestParams params = new RequestParams();
            // Filters on today's start date, where the undone screen sends status 0 instead.
            params.put("startdate", AppUtils.getToday());
            params.put("isprogress", "1");
            params.put("type", "0");
            params.put("oids", prefs.getString("clientid"));
            params.put("pageNo", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("desc", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase base = new BrowserCompatSpec();
            // BrowserCompatSpec.formatCookies rejects an empty list, so an empty header list is
            // used when the store holds no cookies.
            List<Header> ck = cookieStore.getCookies().isEmpty() ? new ArrayList<Header>()
                    : base.formatCookies(cookieStore.getCookies());

            client.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl,
                    ck, params, null, new JsonHttpResponseHandler(mContext) {
                        public void onStart() {//加载更多时不弹加载框
                            // Refresh and load more rely on the list's own header and footer
                            // indicators instead of the modal dialog.
                            if (flag == 0) {
                                AppUtils.showDialog(mDialog, PlanTodayActivity.this);
                            }
                            super.onStart();
                        }

                        public void onFinish() {
                            // Runs after both success and failure: closes the list indicators,
                            // re-enables paging and dismisses the dialog.
                            finishListRefresh();
                            PlanTodayActivity.this.isPagingEnabled = true;
                            AppUtils.dismissDialog(mDialog);
                            client.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<PlanItemBean> datas = JsonUtils.parsePaginationList(response, PlanItemBean.class);
                                    // On load more, an empty page only rolls pageNo back and keeps
                                    // the rows already shown. On init or refresh it clears the
                                    // list and shows the placeholder.
                                    if (datas == null || datas.size() == 0) {
                                        if (flag == 1) {
                                            pageNo -= 1;
                                        } else {
                                            pageNo = 1;
                                            planList.clear();
                                            showEmptyState();
                                        }
                                    } else {
                                        if (flag == 1) {
                                            planList.addAll(datas);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // Total pages are read only here. The list reference
                                            // is replaced by the parsed page and the adapter is
                                            // re-attached, which also replaces a placeholder shown
                                            // earlier.
                                            pageCount = JsonDataParser.getNestedPageAmount(response);
                                            pageNo = 1;
                                            planList.clear();
                                            planList = datas;
                                            mAdapter.setItems(planList);
                                            mListView.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // A body whose result is not OK, or a status other than 200,
                                    // is handled like a network failure.
                                    onLoadError(flag);
                                }
                            } else {
                                onLoadError(flag);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        public void onFailure(Throwable e, JSONObject error) {
                            // Both failure overloads pass the same flag to onLoadError.
                            onLoadError(flag);
                            super.onFailure(e, error);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            onLoadError(flag);
                            super.onFailure(error, content);
                        }
                    });
        } else {
            // No request is sent, so onFinish will not run; the list indicators are closed here
            // instead.
            onLoadError(flag);
            finishListRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both pull indicators and stamps the header with the current time. It is called on
     * every load path and for the no-more message.
     */
    private void finishListRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyState() {
        // Swaps in the placeholder only when no plans are held, so a failed load more keeps the
        // existing rows visible.
        if (planList == null || planList.size() == 0) {
            mAdapter.setItems(emptyList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络加载失败后调用此方法
     */
    private void onLoadError(int flag) {
        // Undoes the pageNo++ done in onLoadMore. Init and refresh pass other flags and leave
        // pageNo alone.
        if (flag == 1) {
            pageNo -= 1;
        }
        showEmptyState();
    }
}
