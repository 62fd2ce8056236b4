/*
 * Lists the colleagues the current user manages, grouped into alphabetical sections with a pinned
 * header, a letter side bar and a letter overlay that shows briefly. initData uses the cached JSON
 * list when it is less than a day old and not empty; otherwise requestData posts to the server and
 * caches a non-empty reply with its time. Either path fills items, runs buildSections to derive
 * section titles, per-section lists and start offsets, then sends message 0 so handler builds the
 * adapter from that shared state. Tapping a row opens ColleagueInfoActivity for that user, and
 * double-tapping the title bar jumps to the top.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.document.ColleagueListAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 我管理的通讯录
 */
public class ColleagueForManageActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener {
    private TextView titleView, overlayView;
    private RelativeLayout titleBar;
    private ColleagueListView listView;
    private MyLetterListView letterListView;
    private WindowManager windowManager;
    /**
     * Flat list of all colleagues in server order. buildSections regroups it, and its size is
     * shown in the title.
     */
    private List<ColleagueItemBean> items = new ArrayList<ColleagueItemBean>();
    /**
     * Maps a section title to the list position where that section starts; onTouchingLetter uses
     * it to jump.
     */
    private Map<String, Integer> sectionIndexMap = new HashMap<>();
    /**
     * Sorted section titles: first_name values, plus "#" for names that do not match the letter
     * pattern.
     */
    private List<String> sectionTitles = new ArrayList<>();
    private Map<String, List<ColleagueItemBean>> sectionItemMap = new HashMap<>();
    /**
     * Start position of each section, in the same order as sectionTitles, passed to the adapter.
     */
    private List<Integer> sectionOffsets = new ArrayList<>();
    private ColleagueListAdapter sectionAdapter;
    private HideOverlayTask hideOverlayTask;
    /**
     * Times of the last two title-bar taps, compared to detect a double tap.
     */
    private long lastClickTime, previousClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_for_manage;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        listView = (ColleagueListView) findViewById(R.id.colleague_for_manage_listview);
        letterListView = (MyLetterListView) findViewById(R.id.colleague_for_manage_myletterlistview);
        titleBar = (RelativeLayout) findViewById(R.id.colleague_for_manage_title);

        // Inflated without a parent because it is shown as a separate window added in onResume,
        // not inside this layout.
        overlayView = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        hideOverlayTask = new HideOverlayTask();

        titleView.setText(R.string.colleague_for_manage_title);

        letterListView.setOnTouchingLetterChangedListener(this);
        listView.setOnItemClickListener(new ItemClickListener(ColleagueForManageActivity.this));
        titleBar.setOnClickListener(this);
    }

    /**
     * Adds the letter overlay as its own window each time the activity resumes. The flags make it
     * ignore focus and touches, so the list underneath keeps receiving input. onPause removes it
     * again; this pairing matters because adding a view that is already attached to the window
     * manager throws.
     */
    @Override
    protected void onResume() {
        LayoutParams lp = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        windowManager.addView(overlayView, lp);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // removeViewImmediate detaches the overlay synchronously, so it is gone before the
        // activity finishes pausing.
        windowManager.removeViewImmediate(overlayView);
        super.onPause();
    }

    /**
     * Back navigation is handed to the parent activity. This only works when the activity runs
     * inside a ColleagueActivity; otherwise the cast throws or the parent is null.
     */
    @Override
    public void onBackPressed() {
        ColleagueActivity parentActivity = (ColleagueActivity) ColleagueForManageActivity.this.getParent();
        parentActivity.goBack();
    }

    /**
     * Hides the overlay; it is posted with a delay after each letter touch.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps the list to the first row of the touched section when that section exists, and shows
     * the letter in the overlay in every case. Any pending hide is removed before a new one is
     * posted, so the overlay stays up until 600 ms after the last touch. For example, touches at 0
     * ms and 400 ms hide it at 1000 ms, not at 600 ms.
     */
    @Override
    public void onTouchingLetter(String s) {
        if (sectionIndexMap.get(s) != null) {
            listView.setSelection(sectionIndexMap.get(s));
        }
        overlayView.setText(s);
        overlayView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 600);
    }

    /**
     * Maps the flat list position back to a bean. The adapter gives the section for the position,
     * and subtracting that section's first position gives the index inside that section's list in
     * sectionItemMap. This relies on sectionAdapter, which only exists after handler has processed
     * message 0. flag 1 is passed on to ColleagueInfoActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        int section = sectionAdapter.getSectionForPosition(position);
        ColleagueItemBean bean = sectionItemMap.get(sectionTitles.get(section)).get(position - sectionAdapter.getPositionForSection(section));
        Intent intent = new Intent(context, ColleagueInfoActivity.class);
        intent.putExtra("user_id", bean.getUser_id());
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    /**
     * Detects a double tap on the title bar. Each tap moves the previous time into
     * previousClickTime; if the two taps are less than 300 ms apart, the list scrolls to the first
     * row. The very first tap is compared against 0, so it never counts.
     */
    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.colleague_for_manage_title) {
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            if (lastClickTime - previousClickTime < 300) {
                listView.setSelection(0);
            }
        }
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        // Without a network only a toast is shown, and the list keeps whatever it held before.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted into request headers using
            // browser-compatible cookie rules.
            CookieSpecBase specBase = new BrowserCompatSpec();
            // 添加cookie到请求头
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupManagerAllUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ColleagueForManageActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(json)) {
                            items.clear();
                            items = JsonDataParser.parseGroupedColleagues(json.toString());
                            // A reply that parses to zero colleagues is neither cached nor shown,
                            // so the previous list stays on screen.
                            if (items.size() != 0) {
                                //保存数据到本地
                                mSharedPreferencesHelper.putString("colleagueformanagelist", json.toString());
                                // initData later compares this saved time with the current time to
                                // decide whether the cache is stale.
                                mSharedPreferencesHelper.putString("colleagueformanagelistTime", AppUtils.getDateTime());
                                // Sections must be rebuilt before the message is sent, so that
                                // handler builds the adapter from the new items.
                                buildSections();
                                handler.sendEmptyMessage(0);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, json);
                }

                // Runs after success or failure: closes the progress dialog and cancels any
                // remaining requests tied to this context.
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 建立联系人首字符索引,及分组信息
     */
    private void buildSections() {
        // All four structures are rebuilt from scratch, so repeated calls do not pile up old
        // sections.
        sectionIndexMap.clear();
        sectionItemMap.clear();
        sectionTitles.clear();
        sectionOffsets.clear();
        ColleagueItemBean bean;
        for (int i = 0; i < items.size(); i++) {
            bean = items.get(i);
            if (bean.getFirst_name().matches("^[a-z,A-Z].*$")) {
                if (sectionTitles.contains(bean.getFirst_name())) {
                    sectionItemMap.get(bean.getFirst_name()).add(bean);
                } else {
                    sectionTitles.add(bean.getFirst_name());
                    List<ColleagueItemBean> sectionBeans = new ArrayList<ColleagueItemBean>();
                    sectionBeans.add(bean);
                    sectionItemMap.put(bean.getFirst_name(), sectionBeans);
                }
            } else {
                if (sectionTitles.contains("#")) {
                    sectionItemMap.get("#").add(bean);
                } else {
                    sectionTitles.add("#");
                    List<ColleagueItemBean> sectionBeans = new ArrayList<ColleagueItemBean>();
                    sectionBeans.add(bean);
                    sectionItemMap.put("#", sectionBeans);
                }
            }
        }
        // Uses plain string order, so "#" comes before letters and uppercase before lowercase.
        // Only the titles move; each section list keeps its item order.
        Collections.sort(sectionTitles);

        // Running total of rows so far: each section starts where the earlier ones end.
        int count = 0;
        for (int i = 0; i < sectionTitles.size(); i++) {
            sectionIndexMap.put(sectionTitles.get(i), count);
            sectionOffsets.add(count);
            count += sectionItemMap.get(sectionTitles.get(i)).size();
        }
    }

    /**
     * Reads the cache first. A stored list that is less than one day old and parses to at least
     * one colleague is shown directly. An empty cache, a stale one or an empty parse triggers
     * requestData instead.
     */
    @Override
    protected void initData() {
        String strList = mSharedPreferencesHelper.getString("colleagueformanagelist");
        String strListTime = mSharedPreferencesHelper.getString("colleagueformanagelistTime");
        if (!TextUtils.isEmpty(strList)) {
            int day = AppUtils.getDaysBetweenDates(strListTime,
                    AppUtils.getDateTime());
            if (day >= 1) requestData();
            else {
                items = JsonDataParser.parseGroupedColleagues(strList);
                if (items.size() != 0) {
                    buildSections();
                    handler.sendEmptyMessage(0);
                } else requestData();
            }
        } else requestData();
    }

    /**
     * Created on the thread that constructs the activity, so message 0 updates views there. Each
     * message builds a new adapter from the current items and section structures, makes it the
     * scroll listener that drives the pinned header, and shows the count in the title, e.g. the
     * title, " - 12", then the person string.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                titleView.setText(getString(R.string.colleague_for_manage_title) + " - " + items.size() + getString(R.string.person));
                sectionAdapter = new ColleagueListAdapter(context, items, sectionTitles, sectionItemMap, sectionOffsets, 1);
                listView.setAdapter(sectionAdapter);
                listView.setOnScrollListener(sectionAdapter);
                listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, listView, false));
            }
            super.handleMessage(msg);
        }
    };
}
