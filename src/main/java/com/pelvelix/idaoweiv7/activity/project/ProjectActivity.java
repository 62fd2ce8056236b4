/*
 * Hosts a two-tab project screen: the body layout shows the window of a child activity started
 * through the LocalActivityManager, either the project list (tab 0) or the analysis screen (tab
 * 1), and the tab bar icons and text colours are restyled to match. onCreate binds the tab bar and
 * opens tab 0. It then asks the server for a "set_status" value when none is cached or the cached
 * one is at least a day old, and stores it with a timestamp in preferences. Back presses and the
 * home tab both finish with result code 11 and a "model" extra. Embedded children reach this host
 * through getParent() to call returnToHome.
 */
package com.pelvelix.idaoweiv7.activity.project;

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
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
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
import org.json.JSONObject;

public class ProjectActivity extends SwipeBackGroupActivity implements View.OnClickListener {
    /**
     * Starts the embedded tab activities whose windows are placed in bodyLayout; it is taken from
     * the group activity in onCreate.
     */
    private LocalActivityManager localActivityManager;
    private LinearLayout bodyLayout;

    private LinearLayout homeTab;
    private LinearLayout listTab;
    private LinearLayout analyseTab;

    private ImageView listIcon;
    private ImageView analyseIcon;

    private TextView listText;
    private TextView analyseText;

    /**
     * Set to this activity in onCreate and used for the network check, the cookie store and the
     * HTTP handler.
     */
    private Context context;
    /**
     * Preference file "IDaoweiV7": the credentials sent with the request, plus the cached
     * colleagueLineFlag and its timestamp.
     */
    private PrefsStore sharedPrefs;
    /**
     * Shared client from SingleAsyncHttpClient, so cancelRequests in onFinish acts on the same
     * instance that sent the post.
     */
    private AsyncHttpClient httpClient;

    @Override
    public void onBackPressed() {
        // Routed to returnToHome so that leaving by the back key also sets result code 11 and the
        // "model" extra, rather than finishing without a result.
        returnToHome();
    }

    @Override
    public void onClick(View v) {
        // The home tab finishes the screen, the list tab shows tab 0 and the analyse tab shows tab
        // 1; any other id is ignored.
        switch (v.getId()) {
            case R.id.project_ll_home:
                returnToHome();
                break;
            case R.id.project_ll_list:
                switchTab(0);
                break;
            case R.id.project_ll_analyse:
                switchTab(1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        sharedPrefs = new PrefsStore(context, "IDaoweiV7");

        localActivityManager = getLocalActivityManager();
        bodyLayout = (LinearLayout) findViewById(R.id.project_body);

        homeTab = (LinearLayout) findViewById(R.id.project_ll_home);
        listTab = (LinearLayout) findViewById(R.id.project_ll_list);
        analyseTab = (LinearLayout) findViewById(R.id.project_ll_analyse);

        listIcon = (ImageView) findViewById(R.id.project_iv_list);
        analyseIcon  = (ImageView) findViewById(R.id.project_iv_analyse);

        listText = (TextView) findViewById(R.id.project_tv_list);
        analyseText = (TextView) findViewById(R.id.project_tv_analyse);

        homeTab.setOnClickListener(new ActivityClickListener(this));
        listTab.setOnClickListener(new ActivityClickListener(this));
        analyseTab.setOnClickListener(new ActivityClickListener(this));

        // Must run after bodyLayout and the tab icons and texts are bound, because
        // startTabActivity and updateTabStyles write into them.
        switchTab(0);

        //判断协同是否开启（每天访问一次网络）
        String colleagueLineFlag = sharedPrefs.getString("colleagueLineFlag");
        String colleagueLineFlagTime = sharedPrefs.getString("colleagueLineFlagTime");
        // With no cached flag, the check runs on every create until a successful reply stores one.
        // With a flag stored at time T, it runs again only once getDaysBetweenDates(T, now)
        // reaches 1.
        if(TextUtils.isEmpty(colleagueLineFlag)){
            checkColleagueLine();
        }else{
            if(AppUtils.getDaysBetweenDates(colleagueLineFlagTime, AppUtils.getDateTime()) >= 1){
                checkColleagueLine();
            }
        }
    }

    /**
     * The selected tab gets the "press" icon and text colour and the other tab gets the "normal"
     * ones; flags other than 0 and 1 leave both styles unchanged.
     */
    private void updateTabStyles(int flag){
        switch (flag) {
            case 0:
                listIcon.setImageResource(R.mipmap.project_list_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                listText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                listIcon.setImageResource(R.mipmap.project_list_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                listText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    /**
     * Sets result code 11 with a "model" extra holding the string "45", then finishes. The
     * transition override is called right after finish so it applies to this exit.
     */
    public void returnToHome(){
        Intent result = new Intent(ProjectActivity.this,MainActivity.class);
        result.putExtra("model", String.valueOf(45));
        setResult(11, result);

        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * Only codes 0 and 1 do anything. Each call starts the tab's activity through startTabActivity
     * before restyling, so choosing the current tab again still re-embeds its window.
     */
    public void switchTab(int tabCode){
        if(tabCode == 0){
            startTabActivity(ProjectListActivity.class);
            updateTabStyles(tabCode);
        }else if (tabCode == 1){
            startTabActivity(ProjectAnalyseActivity.class);
            updateTabStyles(tabCode);
        }
    }

    //判断协同是否开启
    private void checkColleagueLine() {
        // When offline, no request is made and the cached values stay as they were, so onCreate
        // repeats the check on its next run.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "56");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            // The token sent is the stored token with the stored modelid appended; the other
            // fields are fixed values sent as they are.
            params.put("token", sharedPrefs.getString("token")
                    + sharedPrefs.getString("modelid"));

            // Cookies from the persistent store are formatted into request headers by
            // BrowserCompatSpec, so the post carries the stored session cookies.
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            List<Header> cookies = browserCompatSpec
                    .formatCookies(new PersistentCookieStore(context)
                            .getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.getSingleSetUrl, cookies, params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Cancels any requests still pending for this context once the call
                            // completes, then lets the base handler finish.
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The cache is updated only for a 200 reply whose result is ok and
                            // whose set_status is non-empty; any other outcome leaves both keys
                            // unchanged for the age check in onCreate.
                            if(statusCode == 200){
                                if (JsonDataParser.isResultOk(response)) {
                                    String setStatus = JsonDataParser.getDataString(response, "set_status");
                                    if(!TextUtils.isEmpty(setStatus)) {
                                        sharedPrefs.putString("colleagueLineFlag", setStatus);
                                        // The timestamp is written together with the flag so that
                                        // onCreate can measure the one-day gap.
                                        sharedPrefs.putString("colleagueLineFlagTime", AppUtils.getDateTime());
                                    }

                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * The class name serves as the activity's id in the LocalActivityManager, so selecting a tab
     * again addresses the same id. The SINGLE_TOP flag governs how the manager treats an activity
     * that is already running under that id.
     */
    public void startTabActivity(Class<?> cls){
        // Cleared first so only one tab's window is shown; otherwise both decor views would stack
        // in the vertical layout.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Window subActivity = localActivityManager.startActivity(cls.getName(), intent);
        bodyLayout.addView(subActivity.getDecorView());
    }
}
