/*
 * Shows farm-sales analysis results in one of the modes 0 to 10, picked by the "flag" extra. Most
 * modes load a server-rendered report into a JavaScript-enabled web view. Modes 6, 8 and 10
 * instead fill a paged XListView from JSON. The report page calls back into clickTable through the
 * "ProxyBridge" interface to open a detail list, or a per-person view of this same screen.
 * Choosing a department or person in a child screen returns through onActivityResult, which
 * rebuilds the report URL or restarts paging at page one. The two paged loaders share currentPage,
 * totalPages, canLoadMore and dataRows, and the response handlers, onLoadMore and showEmptyState
 * keep them consistent.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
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
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Listens for clicks on the back, chooser and person views. XListViewListener routes the list's
 * pull-up to onLoadMore; pull-to-refresh is disabled in every list mode, so onRefresh has no work.
 */
public class FarmSalesAnalyseResultActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {

    /**
     * Modes 8, 9 and 10 are also handled below. Mode 8 pages detail rows for the user in the
     * "userid" extra. Mode 9 loads a web report filtered by field and item id. Mode 10 pages a
     * rank list from the capacity report.
     */
    private int mode;//0 by person, 1 by depart, 2 by type, 3 by breeding type, 4 by feed type, 5 by stage, 6 by develop cycle, 7 by develop result
    /**
     * Read from the "field_id" extra in modes 9 and 10, and sent as "fid" to the web report and
     * the rank request.
     */
    private String fieldId;
    private String itemId;//item id
    /**
     * One-based page index of the last requested page. onLoadMore raises it before a request, and
     * showEmptyState lowers it again when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server on the first page of a list. It stays 1 until then, so
     * onLoadMore refuses to page before any data arrives.
     */
    private int totalPages = 1;
    /**
     * Set to false while a list request is in flight and back to true in onFinish. This keeps a
     * second pull-up from starting an overlapping request.
     */
    private boolean canLoadMore = true;
    /**
     * The message code is only posted to handler, so the toast and the list reset run on the main
     * thread.
     */
    private final int msgNoMore = 11;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell a person pick
     * from a department pick.
     */
    private final int requestPerson = 12;
    private final int requestDepart = 13;
    /**
     * Rows shared by both paged loaders, each row one list of cell strings. In modes 8 and 10,
     * index 0 holds a header row added on the first page. It is replaced wholesale on a first page
     * and appended to on load-more.
     */
    private List<List<String>> dataRows;
    private PlanAnalyseAdapter adapter;
    /**
     * Separate adapter for the rank list of mode 10. It is built with its own constructor
     * arguments and swapped onto the list view by loadRankPage.
     */
    private PlanAnalyseAdapter rankAdapter;
    /**
     * Sent as "user_id" by loadPage. It is filled from the mode 8 extra or from a person picked in
     * SelectPersonActivity.
     */
    private String userId;
    /**
     * Department id returned by SelectDepartActivity as "choiceData". It goes into the web report
     * URL as "gid", and into the rank request only when non-empty.
     */
    private String selectedGid;

    private Context context;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;

    private TextView titleView;
    private TextView valueView;
    private TextView backView;
    private ImageView chooseView;
    private ProgressWebView webView;
    private LinearLayout contentLayout;
    private LinearLayout personLayout;
    private LinearLayout emptyLayout;
    private LinearLayout webLayout;
    private TextView personText;
    private TextView personLine;
    private XListView listView;

    /**
     * Called from JavaScript in the report page, on the WebView's bridge thread rather than the UI
     * thread, so it only builds and starts intents. An empty or null value does nothing. An
     * unknown flag falls to the default and is ignored.
     */
    @JavascriptInterface
    public void clickTable(String value, int flag) {
        Intent intent;
        switch (flag) {
            // Flags 94 to 100 all open the detail list screen, each mapped to its own list flag:
            // 94→0, 95→2, 96→5, 97→3, 98→4, 99→6, 100→1. Semicolons in the value become commas, so
            // "3;7;9" is passed as "3,7,9".
            case 94:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 0);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            case 95:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            case 96:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 5);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            case 97:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            case 98:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 4);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            case 99:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 6);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            case 100:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultFarmSalesListActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("value", value.replaceAll(";", ","));
                    context.startActivity(intent);
                }
                break;
            // Flag 48 reopens this activity in mode 8. The value must hold an id and a name
            // separated by a comma, as in "42,name", giving userid "42" and username "name". A
            // value without a comma throws on index 1.
            case 48:
                if (!TextUtils.isEmpty(value)) {
                    intent = new Intent(context, FarmSalesAnalyseResultActivity.class);
                    intent.putExtra("flag", 8);
                    intent.putExtra("userid", value.split(",")[0]);
                    intent.putExtra("username", value.split(",")[1]);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An anonymous Handler bound to the main thread's looper. It only handles msgNoMore, which
     * tells the user there are no more pages and stops the list's load-more indicator.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgNoMore) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * The result code is not checked; any returned non-null Intent is acted on. A null Intent, as
     * from a back press in the child screen, falls through to the superclass.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // A new person restarts paging from page one. loadPage then sends the new userId, and with
        // type 0 it replaces the rows rather than appending.
        if (arg0 == requestPerson && arg2 != null) {// select person
            userId = arg2.getStringExtra("userid");

            personText.setText(arg2.getStringExtra("username"));

            currentPage = 1;
            loadPage(currentPage, 0);
        } else if (arg0 == requestDepart && arg2 != null) {// select depart
            // The department id is spliced into the same report URL that onCreate built for the
            // current mode, now with a "gid" parameter. Modes 1, 6 and 8 have no branch here, so a
            // department result changes nothing in them.
            selectedGid = arg2.getStringExtra("choiceData");
            if (mode == 0) {
                // Mode 0 also passes chart=0, as its first load in onCreate does. The "type"
                // values mirror those of each mode's first load.
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "gid=" + selectedGid + "&type=1&chart=0" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 2) {
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "gid=" + selectedGid + "&type=2" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 3) {
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "gid=" + selectedGid + "&type=10" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 4) {
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "gid=" + selectedGid + "&type=11" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 5) {
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "gid=" + selectedGid + "&type=3" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 7) {
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "gid=" + selectedGid + "&type=9" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 9) {
                // Mode 9 keeps its field and item filters (fid and dtype) and adds the chosen
                // department.
                loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                        + "fid=" + fieldId + "&gid=" + selectedGid + "&dtype=" + itemId + "&type=12" + "&userid=-1&click=1"
                        + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                        + "&productid=" + prefs.getString("productid"));
            } else if (mode == 10) {
                // Mode 10 reloads the rank list from page one. loadRankPage reads selectedGid and
                // sends it as "gid".
                currentPage = 1;
                loadRankPage(currentPage, 0);
            }

        } else {
            super.onActivityResult(arg0, arg1, arg2);
        }
    }

    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {
            case R.id.farmsales_analyse_result_tv_back:
                finish();
                break;
            // Only the chooser icon opens department selection; modes 1, 6 and 8 hide it.
            case R.id.farmsales_analyse_result_iv_choice:
                intent = new Intent(context, SelectDepartActivity.class);
                intent.putExtra("flag", 27);
                startActivityForResult(intent, requestDepart);
                break;
            case R.id.farmsales_analyse_result_ll_person:
                intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag", 31);
                startActivityForResult(intent, requestPerson);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the mode, wires the views, and starts the first load for that mode. The web view must
     * be configured and the bridge registered before any loadUrl call, or the first report would
     * load without JavaScript or the ProxyBridge object.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_analyse_result);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) this.getApplication()).addActivity(this);

        Intent intent = getIntent();
        // A missing "flag" extra defaults to mode 0, the by-person report.
        mode = intent.getIntExtra("flag", 0);

        context = this;
        loadingDialog = LoadingDialog.createDialog(context);
        // The HTTP client comes from SingleAsyncHttpClient.getAsyncHttpClient, and onPause and the
        // handlers call cancelRequests on it with this context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(context, "IDaoweiV7");

        titleView = (TextView) findViewById(R.id.farmsales_analyse_result_tv_title);
        valueView = (TextView) findViewById(R.id.farmsales_analyse_result_tv_value);
        backView = (TextView) findViewById(R.id.farmsales_analyse_result_tv_back);
        chooseView = (ImageView) findViewById(R.id.farmsales_analyse_result_iv_choice);
        webView = (ProgressWebView) findViewById(R.id.farmsales_analyse_result_webview);
        contentLayout = (LinearLayout) findViewById(R.id.farmsales_analyse_result_ll);
        personLayout = (LinearLayout) findViewById(R.id.farmsales_analyse_result_ll_person);
        emptyLayout = (LinearLayout) findViewById(R.id.farmsales_analyse_result_ll_empty);
        webLayout = (LinearLayout) findViewById(R.id.farmsales_analyse_result_ll_webview);
        personText = (TextView) findViewById(R.id.farmsales_analyse_result_tv_person);
        personLine = (TextView) findViewById(R.id.farmsales_analyse_result_tv_person_line);
        listView = (XListView) findViewById(R.id.farmsales_analyse_result_listview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        // LOAD_NO_CACHE, together with the random parameter that loadUrl appends, makes each
        // report load fetch fresh data from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes this activity to page scripts as "ProxyBridge". Only methods annotated with
        // @JavascriptInterface, here clickTable, can be called from the page.
        webView.addJavascriptInterface(this, "ProxyBridge");

        // The person row gets its listener only in mode 6, below. In the other modes it is not
        // made visible here.
        backView.setOnClickListener(new ActivityClickListener(this));
        chooseView.setOnClickListener(new ActivityClickListener(this));

        dataRows = new ArrayList<>();
        adapter = new PlanAnalyseAdapter(context);
        // rankAdapter is built with its own constructor arguments and used only in mode 10;
        // adapter serves modes 6 and 8.
        rankAdapter = new PlanAnalyseAdapter(context, true, "1", 20);

        if (mode == 0) {//by person
            titleView.setText(R.string.farmsales_analyse_by_person);
            // Web report URLs are the BI base URL, the report path and query parameters. The token
            // parameter is the stored token followed directly by the stored modelid, with no
            // separator, and loadUrl adds the cookie and a random suffix.
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "type=1&chart=0" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 1) {//root show, by depart
            chooseView.setVisibility(View.GONE);
            titleView.setText(R.string.customermanage_analyse_depart_text);
            // Mode 1 asks for gid=0 with type=13 and sends no userid. Its chooser is hidden, so
            // the department never changes afterwards.
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "gid=0&chart=0&type=13&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 2) {
            titleView.setText(R.string.farmsales_analyse_by_type);
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "type=2" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")

                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 3) {
            titleView.setText(R.string.farmsales_analyse_by_breeding_type);
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "type=10" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 4) {
            titleView.setText(R.string.farmsales_analyse_by_feed_type);
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "type=11" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 5) {
            titleView.setText(R.string.farmsales_analyse_by_stage);
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "type=3" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 6) {
            // Mode 6 swaps the web view for the list and shows the person selector. No request is
            // made until a person is picked, because only onActivityResult calls loadPage in this
            // mode.
            chooseView.setVisibility(View.GONE);
            titleView.setText(R.string.farmsales_analyse_by_develop_cycle);

            webLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.VISIBLE);
            personLine.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            personLayout.setOnClickListener(new ActivityClickListener(this));

            listView.setPullLoadEnable(true, true);
            listView.setPullRefreshEnable(false);
            listView.setXListViewListener(this);
        } else if (mode == 7) {
            titleView.setText(R.string.farmsales_analyse_by_develop_result);
            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "type=9" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 8) {
            // Mode 8 takes its title and user from the extras that clickTable sets for flag 48,
            // then loads page one at once.
            chooseView.setVisibility(View.GONE);
            titleView.setText(getIntent().getStringExtra("username"));
            userId = getIntent().getStringExtra("userid");
            webLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            listView.setPullLoadEnable(true, true);
            listView.setPullRefreshEnable(false);
            listView.setXListViewListener(this);

            loadPage(currentPage, 0);
        } else if (mode == 9) {
            // Modes 9 and 10 show both a title and a value line. The title view is set from the
            // "value" extra and the value view from the "title" extra.
            fieldId = getIntent().getStringExtra("field_id");
            itemId = getIntent().getStringExtra("item_id");
            String title = getIntent().getStringExtra("value");
            String value = getIntent().getStringExtra("title");
            valueView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            valueView.setText(value);

            loadUrl(ApiUrls.biBaseUrl + ApiUrls.farmingDevelopCommReportUrl
                    + "fid=" + fieldId + "&dtype=" + itemId + "&type=12" + "&userid=-1&click=1"
                    + "&token=" + prefs.getString("token") + prefs.getString("modelid")
                    + "&productid=" + prefs.getString("productid"));
        } else if (mode == 10) {
            // Mode 10 shows the rank list and loads its first page with no department filter,
            // since selectedGid is still null.
            fieldId = getIntent().getStringExtra("field_id");
            itemId = getIntent().getStringExtra("item_id");
            String title = getIntent().getStringExtra("value");
            String value = getIntent().getStringExtra("title");
            valueView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            valueView.setText(value);
            webLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            listView.setPullLoadEnable(true, true);
            listView.setPullRefreshEnable(false);
            listView.setXListViewListener(this);

            loadRankPage(currentPage, 0);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                if (mode == 10) {
                    loadRankPage(currentPage, 1);
                } else {
                    loadPage(currentPage, 1);
                }
            } else {
                handler.sendEmptyMessage(msgNoMore);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    /**
     * Loads a web report with the login session from the app's persistent cookie store. Only the
     * first stored cookie is used. WebView cookies are wiped first, then that cookie is set for
     * the URL. When the store is empty, nothing is loaded and the web view stays blank.
     */
    private void loadUrl(String url) {
        // A random float is appended on every call so repeated loads of the same report URL
        // differ. The URL already has a query string, hence the leading "&".
        url += "&random=" + new Random().nextFloat();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookies = cookieStore.getCookies();
        Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, CookieSyncManager must be created before CookieManager is used and
            // before sync is called below.
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (cookie != null) {
            // Builds a Set-Cookie style string in the form name=value;domain=...;path=..., using
            // the domain and path of the stored cookie.
            String loginCookie = cookie.getName() + "=" + cookie.getValue() + ";" + "domain=" + cookie.getDomain() + ";" + "path=" + cookie.getPath();
            cookieManager.setCookie(url, loginCookie);// 为url设置cookie
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
            // Portrait orientation is locked only after a report has actually been sent to the web
            // view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Fetches one page of table rows for mode 6 (period report) or mode 8 (filtered detail list).
     * Type 0 is a first load that shows a dialog and replaces the rows. Type 1 is a load-more that
     * appends. Other modes leave the URL empty. Without a network, the page is rolled back or
     * cleared and a toast is shown.
     */
    private void loadPage(final int page, final int type) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            // Cleared here and set again only in onFinish, so onLoadMore ignores pulls while this
            // request is outstanding.
            canLoadMore = false;

            RequestParams params = new RequestParams();
            String url = "";
            if (mode == 6) {
                url = ApiUrls.biBaseUrl + ApiUrls.periodReportUrl;
            } else if (mode == 8) {
                url = ApiUrls.biBaseUrl + ApiUrls.filterDetailListUrl;
            }
            // Pages hold ten rows. The server counts pages from 1, matching currentPage.
            params.put("currentPage", String.valueOf(page));
            params.put("user_id", userId);
            params.put("pageSize", "10");
            params.put("os", "1");//1安卓
            params.put("ver", "9.55");//版本号
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Cookies from the persistent store are turned into Cookie request headers by
            // BrowserCompatSpec, so this request carries the same session as the web reports.
            BrowserCompatSpec bs = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(
                    context);
            List<Cookie> cookies = cookieStore.getCookies();
            List<Header> cookie = bs.formatCookies(cookies);

            httpClient.post(null, url, cookie, params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            // Only a first load shows the blocking dialog; a load-more relies on
                            // the list footer indicator.
                            if (type == 0) {
                                AppUtils.showDialog(
                                        loadingDialog,
                                        FarmSalesAnalyseResultActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isResultOk = JsonDataParser.isResultOk(response);
                                if (isResultOk) {
                                    // JsonDataParser.parseTableRows takes the mode, so the same
                                    // response shape can be parsed for both list modes. An empty
                                    // result goes to showEmptyState.
                                    List<List<String>> dataRows0 = JsonDataParser.parseTableRows(response, mode);
                                    if (dataRows0.size() != 0) {
                                        if (type == 1) {
                                            // In mode 6 each page starts with the server's header
                                            // row. It is dropped on later pages so only the first
                                            // page's header stays at the top.
                                            if (mode == 6) {//remove title when load more
                                                dataRows0.remove(0);
                                            }
                                            // Appends to dataRows, the list handed to the adapter
                                            // by setRows on the first page, then asks the adapter
                                            // to redraw.
                                            dataRows.addAll(dataRows0);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // Only a first load reads the page count, so
                                            // totalPages stays fixed while paging.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            listView.setVisibility(View.VISIBLE);
                                            emptyLayout.setVisibility(View.GONE);
                                            // The old list is emptied before the field points at
                                            // the new one, so the adapter's earlier list holds
                                            // nothing stale.
                                            dataRows.clear();
                                            dataRows = dataRows0;

                                            // Mode 8 responses carry no header, so a three-column
                                            // header (customer, follow stage, order approval) is
                                            // added at index 0.
                                            if (mode == 8) {//add title to data
                                                List<String> title = new ArrayList<>();
                                                title.add(context.getString(R.string.customer));
                                                title.add(context.getString(R.string.farmsales_follow_stage));
                                                title.add(context.getString(R.string.order_approval));
                                                dataRows.add(0, title);
                                            }

                                            adapter.setRows(dataRows);
                                            // Setting the adapter again on each first load also
                                            // covers the case where mode 10's rankAdapter was
                                            // attached.
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        showEmptyState(type);
                                    }

                                } else {
                                    // A result the parser rejects, a non-200 status, or a failure
                                    // callback is handled like an empty page, through
                                    // showEmptyState with the same type.
                                    showEmptyState(type);
                                }
                            } else {
                                showEmptyState(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            showEmptyState(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            showEmptyState(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            finishRefresh();
                            canLoadMore = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });
        } else {
            showEmptyState(type);
            finishRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one page of the rank list for mode 10 from the capacity report. It follows
     * loadPage's first-load and load-more rules, but it sends "pageNo" and fixed userid -1, and it
     * builds rows from FarmSalesRankBean objects instead of parsed table rows.
     */
    private void loadRankPage(final int page, final int type) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            canLoadMore = false;

            RequestParams params = new RequestParams();
            // The department filter is sent only after one has been chosen; the first load has
            // none.
            if (!TextUtils.isEmpty(selectedGid)) {
                params.put("gid", selectedGid);
            }
            params.put("pageNo", String.valueOf(page));
            params.put("userid", "-1");
            params.put("fid", fieldId);
            params.put("dtype", itemId);
            params.put("pageSize", "10");
            params.put("os", "1");//1安卓
            params.put("ver", "9.55");//版本号
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            BrowserCompatSpec bs = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(
                    context);
            List<Cookie> cookies = cookieStore.getCookies();
            List<Header> cookie = bs.formatCookies(cookies);

            // Unlike loadPage, this request passes the activity context to the client.
            httpClient.post(context, ApiUrls.biBaseUrl + ApiUrls.definedCapacityReportUrl, cookie, params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            if (type == 0) {
                                AppUtils.showDialog(
                                        loadingDialog,
                                        FarmSalesAnalyseResultActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isResultOk = JsonDataParser.isResultOk(response);
                                if (isResultOk) {
                                    // Each bean becomes one three-cell row: rank, then develop_id
                                    // and customer_name joined by ";;;;", then sum. With
                                    // develop_id "5", customer_name "C" and sum "12", the cells
                                    // are "5", "5;;;;C" and "12".
                                    List<FarmSalesRankBean> dataRows0 = JsonUtils.parsePaginationData(response, FarmSalesRankBean.class);
                                    List<List<String>> rows = new ArrayList<>();
                                    if (dataRows0.size() != 0) {
                                        for (int i = 0; i < dataRows0.size(); i++) {
                                            List<String> row = new ArrayList<>();
                                            row.add(dataRows0.get(i).rank);
                                            row.add(dataRows0.get(i).develop_id + ";;;;" + dataRows0.get(i).customer_name);
                                            row.add(dataRows0.get(i).sum);
                                            rows.add(row);
                                        }

                                        // Load-more pages carry no header, so their rows are
                                        // appended as they are.
                                        if (type == 1) {
                                            dataRows.addAll(rows);
                                            rankAdapter.notifyDataSetChanged();
                                        } else {
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            listView.setVisibility(View.VISIBLE);
                                            emptyLayout.setVisibility(View.GONE);
                                            dataRows.clear();
                                            dataRows = rows;

                                            // The first page gets a header row of rank, customer
                                            // and value at index 0.
                                            List<String> title = new ArrayList<>();
                                            title.add(context.getString(R.string.rank));
                                            title.add(context.getString(R.string.customer));
                                            title.add(context.getString(R.string.num_value));
                                            dataRows.add(0, title);

                                            rankAdapter.setRows(dataRows);
                                            listView.setAdapter(rankAdapter);
                                            rankAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        showEmptyState(type);
                                    }

                                } else {
                                    showEmptyState(type);
                                }
                            } else {
                                showEmptyState(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            showEmptyState(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            showEmptyState(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            finishRefresh();
                            canLoadMore = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });
        } else {
            showEmptyState(type);
            finishRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both the pull-refresh and load-more indicators and stamps the header with the current
     * time. It is called after every list request and for the no-more message.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Handles an empty or failed response. A failed load-more lowers currentPage again so the next
     * pull asks for the same page. For example, a failure on page 3 leaves currentPage at 2 and
     * keeps the rows already shown. A failed first load clears the rows, so the empty layout
     * replaces the list.
     */
    private void showEmptyState(int type) {
        if (type == 1) {
            currentPage--;
        } else {
            dataRows.clear();
        }
        // The empty layout appears only when no rows remain, so a failed load-more never hides a
        // list that already has data.
        if (dataRows.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
