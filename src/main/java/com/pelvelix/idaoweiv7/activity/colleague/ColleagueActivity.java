/*
 * Runs a colleague screen with a bottom tab bar. Each tab click goes through onClick to switchTab,
 * which puts a child activity's window into the body container and restyles the tab icons and
 * labels. The home tab and the back key both close the screen with a slide animation. On creation
 * the screen opens the first tab, then uses a flag cached in prefs to decide whether to show the
 * line tab. If the flag is missing or its stored time is a day old, fetchLineFlag asks the server,
 * caches set_status with the current time, and shows the tab when it equals "1".
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 同事
 */
public class ColleagueActivity extends SwipeBackGroupActivity implements
        View.OnClickListener {

    /**
     * Holds the activity itself; it is used for colour lookups, the prefs store, the cookie store
     * and the HTTP handler.
     */
    private Context context;
    /**
     * Preference store named "IDaoweiV7". It holds the cached line-tab flag and its time, plus the
     * productid, token and modelid values sent by fetchLineFlag.
     */
    private PrefsStore prefs;
    /**
     * Hosts the embedded tab activities, keyed by each activity's class name in startTabActivity.
     */
    private LocalActivityManager localActivityManager;

    /**
     * Receives the decor view of whichever tab activity is current; startTabActivity empties it
     * before every switch.
     */
    private LinearLayout bodyContainer;

    /**
     * Tapping the home row closes the screen instead of opening a tab.
     */
    private LinearLayout homeTab;
    private LinearLayout colleaguesTab;
    private LinearLayout departTab;
    private LinearLayout lineTab;
    private LinearLayout manageTab;// 管理

    private ImageView colleaguesIcon;
    private ImageView departIcon;
    private ImageView lineIcon;
    private ImageView manageIcon;

    private TextView colleaguesText;
    private TextView departText;
    private TextView lineText;
    private TextView manageText;

    /**
     * Shared client obtained in onCreate; fetchLineFlag posts through it, and its onFinish
     * callback cancels requests on it.
     */
    private AsyncHttpClient httpClient;

    @Override
    public void onBackPressed() {
        // Sends the back key through goBack so it plays the same exit animation as the home tab.
        goBack();
    }

    @Override
    public void onClick(View v) {
        // These view ids map to tab indexes, and the indexes must match the order in switchTab and
        // updateTabStyles. Any other id is ignored.
        switch (v.getId()) {
            case R.id.colleague_ll_home:
                goBack();
                break;
            case R.id.colleague_ll_colleagues:
                switchTab(0);
                break;
            case R.id.colleague_ll_depart:
                switchTab(1);
                break;
            case R.id.colleague_ll_line:
                switchTab(2);
                break;
            case R.id.colleague_ll_manage: // 管理
                switchTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewById calls below.
        setContentView(R.layout.activity_colleague);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;

        // Set before fetchLineFlag can run later in this method, because that request and its
        // callback both use this field.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        prefs = new PrefsStore(context, "IDaoweiV7");
        localActivityManager = getLocalActivityManager();
        bodyContainer = (LinearLayout) findViewById(R.id.colleague_body);
        homeTab = (LinearLayout) findViewById(R.id.colleague_ll_home);
        colleaguesTab = (LinearLayout) findViewById(R.id.colleague_ll_colleagues);
        departTab = (LinearLayout) findViewById(R.id.colleague_ll_depart);
        lineTab = (LinearLayout) findViewById(R.id.colleague_ll_line);
        manageTab = (LinearLayout) findViewById(R.id.colleague_ll_manage);
        colleaguesIcon = (ImageView) findViewById(R.id.colleague_iv_colleagues);
        departIcon = (ImageView) findViewById(R.id.colleague_iv_depart);
        lineIcon = (ImageView) findViewById(R.id.colleague_iv_line);
        manageIcon = (ImageView) findViewById(R.id.colleague_iv_manage);
        colleaguesText = (TextView) findViewById(R.id.colleague_tv_colleagues);
        departText = (TextView) findViewById(R.id.colleague_tv_depart);
        lineText = (TextView) findViewById(R.id.colleague_tv_line);
        manageText = (TextView) findViewById(R.id.colleague_tv_manage);
        // Each of the five rows gets its own ActivityClickListener built around this activity;
        // onClick switches on the same five ids.
        homeTab.setOnClickListener(new ActivityClickListener(this));
        colleaguesTab.setOnClickListener(new ActivityClickListener(this));
        departTab.setOnClickListener(new ActivityClickListener(this));
        lineTab.setOnClickListener(new ActivityClickListener(this));
        manageTab.setOnClickListener(new ActivityClickListener(this));

        // Opens the colleagues tab first, so the body shows content before the line-tab flag is
        // checked.
        switchTab(0);

        //按缓存的标志决定是否显示 line 页签，缓存超过一天则重新查询
        String flag = prefs.getString("colleagueLineFlag");
        String flagTime = prefs.getString("colleagueLineFlagTime");
        if (!TextUtils.isEmpty(flag)) {
            // Counts days from the cached time to now. A flag cached earlier today gives 0 and is
            // used as is; one cached yesterday gives 1 and triggers a fresh query.
            int daysDiff = AppUtils.getDaysBetweenDates(flagTime, AppUtils.getDateTime());
            if (daysDiff >= 1) {
                fetchLineFlag();
            } else {
                // Only a cached "1" shows the tab. Any other value leaves the line tab's
                // visibility as the layout set it.
                if ("1".equals(flag)) {
                    lineTab.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No cached flag, as on a first run, so the server is always asked.
            fetchLineFlag();
        }
    }

    /**
     * 设置切换menu时被选中和未选中时的样式
     *
     * @param selectTab 选择tab
     */
    private void updateTabStyles(int selectTab) {
        // Each case sets exactly one icon to its press image and the matching label to the press
        // colour, and sets the other three to normal. An index outside 0..3 changes nothing.
        switch (selectTab) {
            case 0: {
                colleaguesIcon.setImageResource(R.mipmap.colleague_colleagues_press);
                departIcon.setImageResource(R.mipmap.colleague_depart_normal);
                lineIcon.setImageResource(R.mipmap.colleague_line_normal);
                manageIcon.setImageResource(R.mipmap.colleague_manage_normal);
                colleaguesText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                departText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                lineText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                manageText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
            }
            break;
            case 1: {
                colleaguesIcon.setImageResource(R.mipmap.colleague_colleagues_normal);
                departIcon.setImageResource(R.mipmap.colleague_depart_press);
                lineIcon.setImageResource(R.mipmap.colleague_line_normal);
                manageIcon.setImageResource(R.mipmap.colleague_manage_normal);
                colleaguesText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                departText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                lineText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                manageText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
            }
            break;
            case 2: {
                colleaguesIcon.setImageResource(R.mipmap.colleague_colleagues_normal);
                departIcon.setImageResource(R.mipmap.colleague_depart_normal);
                lineIcon.setImageResource(R.mipmap.colleague_line_press);
                manageIcon.setImageResource(R.mipmap.colleague_manage_normal);
                colleaguesText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                departText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                lineText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                manageText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
            }
            break;
            case 3: {
                colleaguesIcon.setImageResource(R.mipmap.colleague_colleagues_normal);
                departIcon.setImageResource(R.mipmap.colleague_depart_normal);
                lineIcon.setImageResource(R.mipmap.colleague_line_normal);
                manageIcon.setImageResource(R.mipmap.colleague_manage_press);
                colleaguesText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                departText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                lineText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                manageText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
            }
            break;
        }
    }

    public void goBack() {
        // The transition is set right after finish so the slide animation applies to this exit.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    public void switchTab(int index) {
        // Starts the tab's activity and then restyles the bar. An index outside 0..3 does nothing,
        // so the current tab stays on screen.
        if (index == 0) {
            startTabActivity(ColleagueListActivity.class);
            updateTabStyles(index);
        } else if (index == 1) {
            startTabActivity(ColleagueDepartActivity.class);
            updateTabStyles(index);
        } else if (index == 2) {
            startTabActivity(ColleagueLineActivity.class);
            updateTabStyles(index);
        } else if (index == 3) {
            startTabActivity(ColleagueForManageActivity.class);
            updateTabStyles(index);
        }
    }

    public void startTabActivity(Class tabActivityClass) {
        // Removes the previous tab's view so the container only ever holds one decor view.
        bodyContainer.removeAllViews();
        Intent intent = new Intent(this, tabActivityClass);
        // The class name is used as the id together with FLAG_ACTIVITY_SINGLE_TOP. This lets
        // LocalActivityManager reuse an already running tab activity for that id and give it the
        // new intent, rather than building a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(tabActivityClass.getName(), intent);
        View view = window.getDecorView();
        bodyContainer.addView(view);
    }

    /**
     * 查询是否显示 line 页签
     */
    private void fetchLineFlag() {
        // With no network nothing is sent and the cache is left unchanged, so the check repeats on
        // the next creation.
        boolean network = NetworkUtil.isNetworkAvailable(context);
        if (network) {
            RequestParams params = new RequestParams();
            params.put("stype", "56");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly after
            // it.
            String tokenPosIDStr = prefs.getString("token") + prefs.getString("modelid");
            params.put("token", tokenPosIDStr);
            // Cookies from the persistent store are formatted into request headers with the
            // browser-compatible spec and passed to the post call.
            CookieSpecBase specs = new BrowserCompatSpec();
            List<Header> cookiess = specs.formatCookies(new PersistentCookieStore(context).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookiess, params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Cancels this context's requests on the shared client before the default
                    // finish handling runs.
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The flag is cached only for HTTP 200 with an ok result. An empty set_status
                    // is not stored, so the next creation asks the server again.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        String setStatus = JsonDataParser.getDataString(response, "set_status");
                        if (!TextUtils.isEmpty(setStatus)) {
                            prefs.putString("colleagueLineFlag", setStatus);
                            // The current time is stored with the flag so that onCreate can treat
                            // the flag as stale once a day has passed.
                            prefs.putString("colleagueLineFlagTime", AppUtils.getDateTime());
                            if ("1".equals(setStatus)) {
                                lineTab.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The parent success handling runs on every call, whether or not the flag was
                    // stored.
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }
}
