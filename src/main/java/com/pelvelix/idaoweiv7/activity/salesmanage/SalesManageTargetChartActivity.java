/*
 * Shows sales statistics in one screen: a funnel drawn by a bundled HTML page in webView, tables
 * with line or bar charts from report endpoints, a ranking table, and a server page in
 * progressWebView for the deal-customer analysis. The launch intent's "flag" extra picks the first
 * chart in initData; only the default flags leave the title popup usable for switching charts.
 * Each chart keeps its own filter flag, filter value and date fields, which choice activities
 * change through onActivityResult before the matching load method runs again. Every load method
 * checks the network first, then posts RequestParams plus stored cookies and fills the list and
 * chart on a successful JSON result.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.BarChartHelper;
import app.chart.LineChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetChartCustomerAnalyseChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetChartCustomerTypeAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseShowActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * chartType is the shared selector here: it decides which choice activity the filter icon opens,
 * and it routes the single trends request code in onActivityResult to the trends, customer or
 * transfer fields. The popup entries and initData must set it together with the visible views, or
 * a later filter result updates the wrong chart's state.
 */
public class SalesManageTargetChartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping the title opens the chart popup; initData disables it for flags 2 to 10 so those
     * entries stay on one chart.
     */
    private TextView titleView;
    private TextView choiceTextView;
    /**
     * Period label: "start ~ end" for the funnel, a year plus the year suffix for the yearly
     * charts, and the raw choiceData otherwise.
     */
    private TextView dateTextView;//date or time
    private RelativeLayout titleLayout;
    private TextView backView;
    private ImageView choiceIv;
    private ScrollView scrollView;
    /**
     * Hosts the local funnel.html page; loadFunnelData draws into it with a javascript: URL, so it
     * must have loaded that page first.
     */
    private WebView webView;
    /**
     * Loads the remote analysis page built by loadAnalyseUrl and is the only view given the JS
     * bridge that calls clickTable.
     */
    private ProgressWebView progressWebView;
    /**
     * Filter and period bar; hidden for the analysis chart, whose filters go through the analysis
     * choice activity instead.
     */
    private LinearLayout topLayout;
    private BarChart barChart;
    private LineChart lineChart;
    /**
     * Row that opens the ranking-type picker; only the ranking chart makes it visible, together
     * with tvChoiceLine.
     */
    private LinearLayout choiceLayout;
    /**
     * Shows the ranking type picked in showChoiceDialog; its text follows rankDateIndex only when
     * set through that dialog or the popup.
     */
    private TextView tvChoice;
    private TextView tvChoiceLine;
    /**
     * Table of report rows; each load hides it or shows it again only after a successful response,
     * so a failed request leaves it hidden.
     */
    private MyListView listView;

    // 标题布局图标点击弹出框
    private PopupWindow popupWindow;
    /**
     * Inflated once in initView and reused by popupWindow; its TextViews are the chart entries
     * handled in onClick.
     */
    private View popView = null;
    private TextView funnelTv;
    private TextView doneTv;
    private TextView payTv;
    private TextView rankTv;
    private TextView tvRankLine;
    private TextView trendsTv;
    private TextView customerTv;
    private TextView customerAnalyseTv;
    private TextView transferTv;
    /**
     * Full-screen backdrop inside the popup layout; a tap on it dismisses the popup.
     */
    private TextView bgTv;

    /**
     * 图表类别
     * 0：销售漏斗
     * 1：年度目标完成
     * 2：合同收付
     * 3：排名榜
     * 4、销售趋势
     * 5：成交客户
     * 6：成交客户公共分析
     * 7：流转转化分析
     */
    private int chartType = 0;

    /**
     * 选择条件选择
     * 排名榜 0表示部门，1表示个人
     * 销售趋势、成交客户、流转转化分析 0表示全部，3表示对比部门，4表示对比个人
     */
    private int funnelChoiceFlag = 3;
    /**
     * Yearly target filter: 0 all staff, 1 department, 2 one employee, 3 all team departments, 4
     * one team department; the date-only result 5 is never stored here.
     */
    private int doneChoiceFlag = 0;
    private int payChoiceFlag = 0;
    private int rankObjectFlag = 0;
    /**
     * Ranking period mode: 2 month, 3 year, 4 quarter; it decides how loadRankData turns rankDate
     * into start_date and end_date.
     */
    private int rankChoiceFlag = 2;
    /**
     * Index of the ranking type picked in the dialog, 0 to 2; loadRankData sends it as type index
     * + 1.
     */
    private int rankDateIndex = 0;
    /**
     * Trends filter: 0 all and 3 or 4 comparisons draw a line chart, 1 and 2 draw a bar chart.
     */
    private int trendsChoiceFlag = 0;
    /**
     * 5 means a month period, sent as date_type 1 and shown without suffix; any other value sends
     * date_type 2 and shows the year suffix.
     */
    private int trendsDateType = 5;
    private int customerChoiceFlag = 0;
    /**
     * Same meaning as trendsDateType, but for the deal-customer chart.
     */
    private int customerDateType = 5;
    private int transferChoiceFlag = 0;
    /**
     * Same meaning as trendsDateType, but for the transfer conversion chart.
     */
    private int transferDateType = 5;

    /**
     * 选择条件结果
     */
    private String funnelChoiceData;
    private String doneChoiceData;
    private String payChoiceData;
    /**
     * Shape depends on rankChoiceFlag: a year-month for months, a year for years, and
     * "year,quarter" for quarters, which loadRankData and the label split on the comma.
     */
    private String rankDate;
    /**
     * Sent as "date" for the trends report; it holds a month or a year according to
     * trendsDateType.
     */
    private String trendsDate;
    private String trendsChoiceData;
    private String customerChoiceData;
    private String customerDate;
    private String transferChoiceData;
    private String transferDate;

    /**
     * 选择的日期
     */
    private String startDate;
    /**
     * startDate and endDate feed the funnel request and label; both default to
     * AppUtils.getNextMonth(), so the range covers one month.
     */
    private String endDate;
    /**
     * Year string sent as date_str for the yearly target report.
     */
    private String doneDate;
    /**
     * Year string sent as date_str for the contract payment report.
     */
    private String payDate;

    /**
     * 入口标签，决定显示的图表
     */
    private int flag;

    //-----------------------公共分析------------
    private int analyseFlag = 3;// 选择条件选择flag
    /**
     * Empty means no date parameter in the analysis URL; the popup entry resets it to "".
     */
    private String choiceYear;// 选择的日期
    private String groupId;// 选择部门id
    private String groupName;// 选择部门名字

    /**
     * exId, exName and fieldId change only when the analysis result has choiceFlag 6, and only
     * that mode puts them in the URL.
     */
    private String exId;// 选择的高级对比字段id
    private String exName;// 选择的高级对比字段名称
    private String fieldId;// 选择的高级对比可选项id

    /**
     * Request codes tell the choice results apart in onActivityResult; the trends code is shared
     * by charts 4, 5 and 7.
     */
    private final int funnelRequestCode = 12;
    /**
     * Message code the handler answers by loading funnel data.
     */
    private final int refreshMessage = 13;
    private final int doneRequestCode = 14;
    private final int payRequestCode = 15;
    private final int rankRequestCode = 16;
    private final int trendsRequestCode = 17;
    private final int customerRequestCode = 18;

    /**
     * 刷新界面
     */
    private Handler handler = new Handler(){
        // Runs on the main thread; only refreshMessage triggers work, and initData posts it with a
        // delay.
        @Override
        public void handleMessage(Message msg) {
            // The 500 ms delay from initData separates loading funnel.html from the javascript:
            // call that needs the page's SalesFunnel object.
            if(msg.what == refreshMessage){
                loadFunnelData();
            }
        }
    };

    /**
     * Runs before initData: it binds every view, builds the chart popup, sets up both web views
     * and registers the listeners. funnel.html is loaded here whatever the entry flag, so the
     * funnel page is ready if the user switches to it.
     */
    @SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
    @Override
    protected void initView() {
        // 沉浸式状态栏
        SystemBarTintManager ts = new SystemBarTintManager(this);
        ts.setTintVisible(true);
        ts.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.salesmanage_target_chart_tv_title);
        choiceTextView = (TextView) findViewById(R.id.salesmanage_target_chart_tv_top_choice);
        dateTextView = (TextView) findViewById(R.id.salesmanage_target_chart_tv_top_date);
        titleLayout = (RelativeLayout) findViewById(R.id.salesmanage_target_chart_rel_title);
        backView = (TextView) findViewById(R.id.salesmanage_target_chart_tv_back);
        choiceIv = (ImageView) findViewById(R.id.salesmanage_target_chart_iv_choice);
        scrollView = (ScrollView) findViewById(R.id.salesmanage_target_chart_sv);
        webView = (WebView) findViewById(R.id.salesmanage_target_chart_webview);
        progressWebView = (ProgressWebView) findViewById(R.id.salesmanage_target_chart_progresswebview);
        topLayout = (LinearLayout) findViewById(R.id.salesmanage_target_chart_ll_top);
        barChart = (BarChart) findViewById(R.id.salesmanage_target_chart_barchart);
        lineChart = (LineChart) findViewById(R.id.salesmanage_target_chart_linechart);
        choiceLayout = (LinearLayout) findViewById(R.id.salesmanage_target_chart_ll_choice);
        tvChoice = (TextView) findViewById(R.id.salesmanage_target_chart_tv_choice);
        tvChoiceLine = (TextView) findViewById(R.id.salesmanage_target_chart_tv_choice_line);
        listView = (MyListView) findViewById(R.id.salesmanage_target_chart_listview);

        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // below and not from the layout's root parameters.
        popView = getLayoutInflater().inflate(R.layout.popview_salestarget_chart_pop, null);
        funnelTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_funnel);
        doneTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_done);
        payTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_pay);
        rankTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_rank);
        tvRankLine = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_rank_line);
        trendsTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_trends);
        customerTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_customer);
        customerAnalyseTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_customer_analyse);
        transferTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_transfer_analyse);
        bgTv = (TextView) popView.findViewById(R.id.popview_salestarget_chart_tv_bg);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,AppUtils.getFullScreenHeight(this),true);
        // 设置弹窗外可点击
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // 允许弹窗超出屏幕范围
        popupWindow.setClippingEnabled(false);
        // A background drawable is needed for the outside-touch and back-key dismissal to work on
        // older platforms; transparent keeps the layout's own backdrop visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置支持javaScript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//设置是否支持缩放功能
        webView.getSettings().setBuiltInZoomControls(false);//设置是否显示缩放按钮
        webView.getSettings().setGeolocationEnabled(true);
        // LOAD_NO_CACHE makes the page and its resources load again each time instead of coming
        // from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);//水平显示
        webView.setVerticalScrollBarEnabled(false);//垂直不显示
        // A plain WebChromeClient lets the page's JavaScript dialogs and progress events reach the
        // WebView.
        webView.setWebChromeClient(new WebChromeClient());
        // Local asset page that holds the funnel drawing script called later by loadFunnelData.
        webView.loadUrl("file:///android_asset/html/funnel.html");

        // progressWebView gets the same settings as webView; in addition it exposes this activity
        // to page scripts under the name ProxyBridge.
        progressWebView.getSettings().setJavaScriptEnabled(true);
        progressWebView.getSettings().setSupportZoom(true);//设置是否支持缩放功能
        progressWebView.getSettings().setBuiltInZoomControls(false);//设置是否显示缩放按钮
        progressWebView.getSettings().setGeolocationEnabled(true);
        progressWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressWebView.setHorizontalScrollBarEnabled(true);//水平显示
        progressWebView.setVerticalScrollBarEnabled(false);//垂直不显示

        // 注册供网页调用的JS接口
        progressWebView.addJavascriptInterface(this, "ProxyBridge");

        // Every clickable view goes through ActivityClickListener with this activity, and the
        // clicks end up in onClick.
        titleView.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        funnelTv.setOnClickListener(new ActivityClickListener(this));
        doneTv.setOnClickListener(new ActivityClickListener(this));
        payTv.setOnClickListener(new ActivityClickListener(this));
        trendsTv.setOnClickListener(new ActivityClickListener(this));
        customerTv.setOnClickListener(new ActivityClickListener(this));
        customerAnalyseTv.setOnClickListener(new ActivityClickListener(this));
        transferTv.setOnClickListener(new ActivityClickListener(this));
        bgTv.setOnClickListener(new ActivityClickListener(this));

        choiceIv.setOnClickListener(new ActivityClickListener(this));
        // The ranking entry and its divider are made visible here, so the ranking chart is always
        // offered in the popup.
        tvRankLine.setVisibility(View.VISIBLE);
        rankTv.setVisibility(View.VISIBLE);
        // The picker row and the ranking entry are wired last, after their visibility is set.
        choiceLayout.setOnClickListener(new ActivityClickListener(this));
        rankTv.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 加载公共分析网页
     */
    private void loadAnalyseUrl(){
        // Stays empty if analyseFlag is outside 3 to 6; the parameters appended below are then
        // added to an empty string.
        String analyseUrl = "";
        // The token parameter is the stored token directly followed by modelid, the same pairing
        // the POST requests use.
        if (analyseFlag == 3){
            analyseUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=-1&type=1&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        } else if (analyseFlag == 4){
            analyseUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=-1&type=4&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        } else if (analyseFlag == 5){
            analyseUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=-1&type=2&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        } else if (analyseFlag == 6){
            analyseUrl = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustAnalysisUrl + "user_id=-1&ex_id=" + exId + "&field_id=" + fieldId + "&type=3&web=0&click=1&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        }

        // The date is appended only when a year was chosen; a popup reset or a null result leaves
        // it out.
        if (!TextUtils.isEmpty(choiceYear)){
            analyseUrl += "&date=" + choiceYear;
        }

        // The department filter is appended only when non-empty, so the page falls back to its own
        // default grouping.
        if (!TextUtils.isEmpty(groupId)){
            analyseUrl += "&group_id=" + groupId;
        }
        // Entry flag 7 adds is_contract=1; the same value is sent for other charts only under
        // their own entry flags.
        if (flag == 7){
            analyseUrl += "&is_contract=1";
        }

        // A random float makes every URL different, so a reload with the same filters still
        // fetches a fresh page.
        analyseUrl += "&random=" + new Random().nextFloat();

        // Reads the cookies saved by the app's HTTP layer so the web page can use the same session
        // as the POST requests.
        List<Cookie> cookies = new PersistentCookieStore(context).getCookies();

        // Only the first stored cookie, if any, is copied into the WebView.
        Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);

        // Android 5.0以下要同步Cookie  5.0以上内部已经处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the CookieSyncManager must exist before CookieManager changes are
            // synced.
            CookieSyncManager.createInstance(this);
        }
        CookieManager manager = CookieManager.getInstance(); // the singleton CookieManager instance
        manager.setAcceptCookie(true); // 设置运行接收Cookie
        // Session and persistent cookies are cleared first, so the WebView carries only the cookie
        // copied below.
        manager.removeSessionCookie();
        manager.removeAllCookie();

        // With an empty cookie store no URL is loaded, and the web view keeps whatever it showed
        // before.
        if (cookie != null) {
            // The header follows the Set-Cookie form; for example name "s", value "v", domain "d"
            // and path "/" give "s=v;domain=d;path=/", bound to analyseUrl.
            manager.setCookie(analyseUrl, cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
            CookieSyncManager.getInstance().sync();
            progressWebView.loadUrl(analyseUrl);
            // Portrait orientation is requested after the analysis page starts loading.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 点击事件
     * @param view 点击的View
     */
    @Override
    public void onClick(View view) {
        // Click dispatcher: back, filter icon, title popup, ranking picker, backdrop, and one
        // branch per chart entry. Each chart entry dismisses the popup, resets that chart's
        // filters, sets chartType, switches view visibility and loads.
        switch (view.getId()) {
            case R.id.salesmanage_target_chart_tv_back:
                finish();
                break;
            case R.id.salesmanage_target_chart_iv_choice:
                // 选择
                Intent intent;
                // The filter screen depends on chartType; only the funnel and analysis screens get
                // the current selection as extras, the others open empty.
                switch (chartType){
                    // The funnel choice screen gets the current flag, value, label and date range
                    // back so it can show the present selection.
                    case 0:
                        intent = new Intent(context, SalesManageTargetChartFunnelChoiceActivity.class);
                        intent.putExtra("choiceFlag", funnelChoiceFlag);
                        intent.putExtra("choiceData", funnelChoiceData);
                        // 选择条件的名字
                        intent.putExtra("choiceName", choiceTextView.getText().toString());
                        // 开始日期
                        intent.putExtra("choiceStartData", startDate);
                        // 结束日期
                        intent.putExtra("choiceEndData", endDate);
                        startActivityForResult(intent,funnelRequestCode);
                        break;
                    // The yearly target choice returns either a new filter or, with flag 5, a new
                    // year.
                    case 1:
                        intent = new Intent(context, SalesManageTargetDoneChoiceActivity.class);
                        startActivityForResult(intent,doneRequestCode);
                        break;
                    case 2:
                        intent = new Intent(context, SalesManageTargetPayChoiceActivity.class);
                        startActivityForResult(intent,payRequestCode);
                        break;
                    case 3:
                        intent = new Intent(context, SalesManageTargetRankChoiceActivity.class);
                        startActivityForResult(intent,rankRequestCode);
                        break;
                    // Trends, deal customers and transfer conversion share one choice screen and
                    // one request code; chartType tells their results apart later.
                    case 4:
                    case 5:
                    case 7:
                        intent = new Intent(context, SalesManageTargetTrendsChoiceActivity.class);
                        startActivityForResult(intent,trendsRequestCode);
                        break;
                    // flag=1 and the saved selection go to the analysis choice screen; its result
                    // comes back with customerRequestCode.
                    case 6:
                        intent = new Intent(context, SalesTargetChartCustomerAnalyseChoiceActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("selectFlag", analyseFlag);// 选择条件选择flag
                        intent.putExtra("choiceData", choiceYear);// 选择的日期
                        intent.putExtra("ex_id", exId);// 选择的高级对比字段id
                        intent.putExtra("ex_name", exName);// 选择的高级对比字段名称
                        intent.putExtra("field_id", fieldId);// 选择的高级对比可选项id
                        intent.putExtra("group_id", groupId);// 选择部门id
                        intent.putExtra("group_name", groupName);// 选择部门名字
                        startActivityForResult(intent, customerRequestCode);
                        break;
                }
                break;
            case R.id.salesmanage_target_chart_tv_title:
                // title显示图表选择
                int[] location = new int[2];
                // The popup is placed at the screen's left edge, directly below the title bar: y
                // is the bar's top plus its height.
                titleLayout.getLocationOnScreen(location);
                popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0,location[1] + titleLayout.getHeight());
                break;
            case R.id.salesmanage_target_chart_ll_choice:
                showChoiceDialog();
                break;
            // Tapping the backdrop area closes the popup without changing the chart.
            case R.id.popview_salestarget_chart_tv_bg:
                popupWindow.dismiss();
                break;
            // Funnel entry: the filter goes back to all staff (3), while funnelChoiceData keeps
            // its old value because flag 3 does not read it.
            case R.id.popview_salestarget_chart_tv_funnel:
                // 销售漏斗
                popupWindow.dismiss();
                chartType = 0;
                funnelChoiceFlag = 3;
                titleView.setText(R.string.popview_salestarget_chart_funnel);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.all_person);
                webView.setVisibility(View.VISIBLE);
                lineChart.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                // Start and end are both the next month, matching the initData default for flags
                // other than 1.
                startDate = AppUtils.getNextMonth();
                endDate = AppUtils.getNextMonth();
                dateTextView.setText(startDate + " ~ " + endDate);
                loadFunnelData();
                break;
            case R.id.popview_salestarget_chart_tv_done:
                // 年度目标完成
                popupWindow.dismiss();
                // Yearly target entry: all staff (0) and the current year, drawn by
                // loadChartData(1).
                chartType = 1;
                doneChoiceFlag = 0;
                titleView.setText(R.string.popview_salestarget_chart_done);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.all_person);
                dateTextView.setText(AppUtils.getYear() + context.getString(R.string.year_text));
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                // doneDate is stored without suffix; only the label adds the year text.
                doneDate = AppUtils.getYear();
                loadChartData(1);
                break;
            case R.id.popview_salestarget_chart_tv_pay:
                // 合同收付
                popupWindow.dismiss();
                chartType = 2;
                payChoiceFlag = 0;
                titleView.setText(R.string.popview_salestarget_chart_pay);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.all_person);
                dateTextView.setText(AppUtils.getYear() + context.getString(R.string.year_text));
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                payDate = AppUtils.getYear();
                loadChartData(2);
                break;
            case R.id.popview_salestarget_chart_tv_rank:
                // 排名榜
                popupWindow.dismiss();
                // Ranking entry: departments (0), month mode (2) and the first ranking type, with
                // the current year-month as period.
                chartType = 3;
                rankObjectFlag = 0;
                rankChoiceFlag = 2;
                rankDateIndex = 0;
                titleView.setText(R.string.popview_salestarget_chart_rank);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
                tvChoiceLine.setVisibility(View.VISIBLE);

                // rankDate must match rankChoiceFlag 2, since loadRankData sends it unchanged as
                // both start and end.
                rankDate = AppUtils.getYearMonth();
                // The label is reset to the first picker entry so it matches rankDateIndex 0.
                tvChoice.setText(R.string.chance);

                loadRankData();
                break;
            case R.id.popview_salestarget_chart_tv_trends:
                // 销售趋势
                popupWindow.dismiss();
                // Trends entry: filter 0 and month mode 5, which gives a line chart with date_type
                // 1.
                chartType = 4;
                trendsChoiceFlag = 0;
                trendsDateType = 5;
                titleView.setText(R.string.popview_salestarget_chart_trend);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.all);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                // trendsDate holds a year-month because trendsDateType is 5.
                trendsDate = AppUtils.getYearMonth();
                loadChartData(3);
                break;
            case R.id.popview_salestarget_chart_tv_customer:
                // 成交客户
                popupWindow.dismiss();
                chartType = 5;
                customerChoiceFlag = 0;
                customerDateType = 5;
                titleView.setText(R.string.popview_salestarget_chart_customer);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.all);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                customerDate = AppUtils.getYearMonth();
                loadChartData(4);
                break;
            case R.id.popview_salestarget_chart_tv_customer_analyse:
                // 成交客户公共分析
                popupWindow.dismiss();
                // Analysis entry: only progressWebView is shown and the filter bar is hidden; year
                // and department are cleared, but exId and fieldId keep old values that mode 3
                // does not use.
                chartType = 6;
                analyseFlag = 3;// 选择条件选择flag
                choiceYear = "";// 选择的日期
                groupId = "";// 选择部门id
                groupName = "";// 选择部门名字
                titleView.setText(R.string.popview_salestarget_chart_customer_analyse);
                // topLayout is hidden, so choiceIv is out of reach while this chart shows.
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.VISIBLE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                loadAnalyseUrl();
                break;
            case R.id.popview_salestarget_chart_tv_transfer_analyse:
                // 流转转化分析
                popupWindow.dismiss();
                // Transfer entry: filter 0 and month mode 5, which selects the single bar chart
                // branch of loadChartData(5).
                chartType = 7;
                transferChoiceFlag = 0;
                transferDateType = 5;
                titleView.setText(R.string.popview_salestarget_chart_transfer_analyse);
                topLayout.setVisibility(View.VISIBLE);
                choiceTextView.setText(R.string.all);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                transferDate = AppUtils.getYearMonth();
                loadChartData(5);
                break;
        }
    }

    /**
     * 选择类型
     */
    @SuppressLint("InflateParams")
    private void showChoiceDialog(){
        // Three ranking types in picker order; the index picked is sent as type index + 1 by
        // loadRankData.
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getString(R.string.chance));
        list.add(context.getString(R.string.contract));
        list.add(context.getString(R.string.sales_contract_pay));

        // 类型选择
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
        final NumberPicker firstPicker = (NumberPicker) view.findViewById(R.id.y_date);
        // The range 0 to size - 1 together with setDisplayedValues makes the picker show labels
        // instead of numbers.
        firstPicker.setMinValue(0);
        firstPicker.setMaxValue(list.size() - 1);
        firstPicker.setDisplayedValues(list.toArray(new String[list.size()]));
        // The picker always starts at the first entry, not at the current rankDateIndex.
        firstPicker.setValue(0);

        // Confirm stores the index, updates the label, hides the old table and reloads; cancel
        // changes nothing.
        DialogUtils.createAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.popview_salestarget_chart_rank_dialog_title))
                .setView(view)
                .setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
                    // Read again at confirm time, since the user may scroll after the dialog
                    // opens.
                    rankDateIndex = firstPicker.getValue();
                    tvChoice.setText(list.get(firstPicker.getValue()));
                    listView.setVisibility(View.GONE);
                    loadRankData();
                })
                .setNegativeButton(context.getString(R.string.canle), null).create().show();
    }

    /**
     * Layout that supplies every view ID used in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_salesmanage_target_chart;
    }

    @Override
    protected void initData() {
        // Entry flag, 0 when absent; it chooses the first chart here and later adds is_contract to
        // some requests.
        flag = getIntent().getIntExtra("flag", 0);

        // The charts show this text while they have no data, for example before the first response
        // arrives.
        barChart.setNoDataText(context.getString(R.string.no_data));
        barChart.setNoDataTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
        lineChart.setNoDataText(context.getString(R.string.no_data));
        lineChart.setNoDataTextColor(ContextCompat.getColor(context,R.color.location_hint_color));

        // Any flag outside 2 to 10, including 0 and 1, opens the funnel with the title popup still
        // usable.
        if (flag != 2 && flag != 3 && flag != 4 && flag != 5 && flag != 6 && flag != 7 && flag != 8 && flag != 9 && flag != 10){
            titleView.setText(R.string.popview_salestarget_chart_funnel);
            // Flag 1 takes the range from "choiceData" and "choiceEndData"; other flags use next
            // month for both ends.
            if (flag == 1){// 标签1表示使用传入的日期
                startDate = getIntent().getStringExtra("choiceData");
                endDate = getIntent().getStringExtra("choiceEndData");
            } else {
                startDate = AppUtils.getNextMonth();
                endDate = AppUtils.getNextMonth();
            }
            choiceTextView.setText(R.string.all_person);
            dateTextView.setText(startDate + " ~ " + endDate);

            // The funnel is loaded through the handler with a delay instead of directly, unlike
            // the other charts here.
            handler.sendEmptyMessageDelayed(refreshMessage,500);
        }else {
            // Clearing the compound drawables removes the title's indicator, and disabling the
            // view blocks the popup, so these entries stay on one chart.
            titleView.setCompoundDrawables(null,null,null,null);
            titleView.setEnabled(false);

            // Flag 2 opens the yearly target chart; loadChartData then adds is_contract and draws
            // three series instead of four.
            if (flag == 2){//标签2表示年度目标完成
                chartType = 1;
                titleView.setText(R.string.popview_salestarget_chart_done);
                choiceTextView.setText(R.string.all_person);
                dateTextView.setText(AppUtils.getYear() + context.getString(R.string.year_text));
                webView.setVisibility(View.GONE);

                doneDate = AppUtils.getYear();
                loadChartData(1);
            } else if (flag == 3){//标签3表示合同收付
                chartType = 2;
                titleView.setText(R.string.popview_salestarget_chart_pay);
                choiceTextView.setText(R.string.all_person);
                dateTextView.setText(AppUtils.getYear() + context.getString(R.string.year_text));
                webView.setVisibility(View.GONE);

                payDate = AppUtils.getYear();
                loadChartData(2);
            } else if (flag == 4 || flag == 5){//标签4或者5表示查看排名榜
                // Flags 4 and 5 both open the ranking and add is_contract; flag 4 sends type 2 and
                // flag 5 sends type 3.
                chartType = 3;
                // rankDateIndex is set without updating tvChoice, so the label keeps its layout
                // text.
                if (flag == 4){
                    rankDateIndex = 1;
                }else {
                    rankDateIndex = 2;
                }
                titleView.setText(R.string.popview_salestarget_chart_rank);
                choiceTextView.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);

                rankDate = AppUtils.getYearMonth();
                loadRankData();
            } else if (flag == 6){//标签6表示查看成交客户
                chartType = 5;
                titleView.setText(R.string.popview_salestarget_chart_customer);
                choiceTextView.setText(R.string.all);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);

                customerDate = AppUtils.getYearMonth();
                loadChartData(4);
            } else if (flag == 7){//标签7表示查看成交客户公共分析
                // Flag 7 opens the analysis page with analyseFlag at its default 3 and adds
                // is_contract=1 in loadAnalyseUrl.
                chartType = 6;
                titleView.setText(R.string.popview_salestarget_chart_customer_analyse);
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.VISIBLE);
                // 加载公共分析网页
                loadAnalyseUrl();
            } else if (flag == 8){//标签8表示查看销售趋势
                chartType = 4;
                titleView.setText(R.string.popview_salestarget_chart_trend);
                choiceTextView.setText(R.string.all);
                dateTextView.setText(AppUtils.getYearMonth());
                webView.setVisibility(View.GONE);

                trendsDate = AppUtils.getYearMonth();
                loadChartData(3);
            } else if (flag == 9){//标签9表示查看流转转化分析
                // Flag 9 opens the transfer chart already filtered to one employee (4), using the
                // intent's user id, name and month.
                chartType = 7;
                // With filter 4 and month mode 5, the request sends type=4 and that user_id, and
                // the single bar chart branch draws it.
                transferChoiceFlag = 4;
                transferDateType = 5;
                titleView.setText(R.string.popview_salestarget_chart_transfer_analyse);
                topLayout.setVisibility(View.VISIBLE);
                // The intent's username only labels the filter; the request uses the "userid"
                // extra.
                String username = getIntent().getStringExtra("username");
                transferChoiceData = getIntent().getStringExtra("userid");
                String choiceTime = getIntent().getStringExtra("month");
                choiceTextView.setText(username);
                dateTextView.setText(choiceTime);
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                // The intent's month string is sent unchanged as date and also shown as the label.
                transferDate = choiceTime;
                loadChartData(5);
            } else if (flag == 10){//标签10表示查看指定人员的成交客户
                // Flag 10 does the same for deal customers: filter 4 with the intent's user and
                // month; it does not add is_contract, which is tied to flag 6.
                chartType = 5;
                customerChoiceFlag = 4;
                customerDateType = 5;
                titleView.setText(R.string.popview_salestarget_chart_customer);
                topLayout.setVisibility(View.VISIBLE);
                String username = getIntent().getStringExtra("username");
                customerChoiceData = getIntent().getStringExtra("userid");
                String choiceTime = getIntent().getStringExtra("month");
                choiceTextView.setText(username);
                dateTextView.setText(choiceTime);
                webView.setVisibility(View.GONE);
                progressWebView.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.GONE);
                tvChoiceLine.setVisibility(View.GONE);

                customerDate = choiceTime;
                loadChartData(4);
            }
        }
    }

    // 响应JS代码
    @JavascriptInterface
    public void clickTable(String point, int type) {
        // Called by the analysis page through the ProxyBridge interface, on the WebView's own
        // thread and not the main thread. point is a comma-separated list of fields; type 73 opens
        // a cell's detail and 74 a whole-row type analysis.
        switch (type){
            // Fields 0, 1 and 2 are user id, group id and start date; the end date's field depends
            // on analyseFlag.
            case 73:
                // 表格单元格点击事件
                Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                intent.putExtra("type", 13);
                // point is split again for each field; every read expects enough comma-separated
                // parts for its index.
                intent.putExtra("user_id", point.split(",")[0]);
                intent.putExtra("group_id", point.split(",")[1]);
                intent.putExtra("choice_year", choiceYear);
                intent.putExtra("start_date", point.split(",")[2]);
                // Modes 3, 5 and 6 take the end date from field 3 and mode 4 from field 4; with
                // mode 6, "u,g,s,e,n" gives user u, group g, start s, end e, count n.
                if (analyseFlag == 3){
                    intent.putExtra("end_date", point.split(",")[3]);
                } else if (analyseFlag == 4){
                    intent.putExtra("end_date", point.split(",")[4]);
                } else if (analyseFlag == 5){
                    intent.putExtra("end_date", point.split(",")[3]);
                } else if (analyseFlag == 6){
                    intent.putExtra("end_date", point.split(",")[3]);
                    intent.putExtra("count", point.split(",")[4]);
                }
                context.startActivity(intent);
                break;
            // The row type, object id and object name come from fields 2, 4 and 5, while
            // department and year come from this activity's own fields.
            case 74:
                // 表格点击事件
                Intent intent1 = new Intent(context, SalesTargetChartCustomerTypeAnalyseActivity.class);
                intent1.putExtra("flag", 13);
                intent1.putExtra("type", point.split(",")[2]);
                intent1.putExtra("obj_id", point.split(",")[4]);
                intent1.putExtra("obj_name", point.split(",")[5]);
                intent1.putExtra("group_id", groupId);

                intent1.putExtra("choice_year", choiceYear);

                context.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * 加载漏斗数据
     */
    private void loadFunnelData(){
        // 检测网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Without a network the load stops after a toast, so the funnel keeps its previous
            // drawing.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // Filter to parameters: 3 all staff, 4 one department, 5 one employee, 6 all team
        // departments with the next level, 7 one team department; any other value sends only the
        // dates and credentials.
        RequestParams params = new RequestParams();

        params.put("start_date",startDate);
        params.put("end_date",endDate);
        // user_id "-1" is the value sent when no single employee is selected.
        if (funnelChoiceFlag == 3){// 全部人员
            params.put("user_id","-1");
        } else if (funnelChoiceFlag == 4){// 部门选择
            params.put("user_id","-1");
            params.put("group_id", funnelChoiceData);
        } else if (funnelChoiceFlag == 5){// 选中员工
            params.put("user_id", funnelChoiceData);
        } else if (funnelChoiceFlag == 6){// 全部团队部门
            params.put("group_id","0");
            params.put("user_id","-1");
            params.put("get_type","1");
            params.put("initNextLevel","1");
        } else if (funnelChoiceFlag == 7){// 团队部门选择
            params.put("group_id", funnelChoiceData);
            params.put("user_id","-1");
            params.put("get_type","1");
        }
        // Every report request ends with the product id and the token+modelid pair.
        params.put("productid",mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));//用于验证判断操作权限

        // Stored cookies are turned into request headers by BrowserCompatSpec and passed to the
        // POST, so the report runs in the saved session.
        BrowserCompatSpec mRasBcs = new BrowserCompatSpec();
        // Posts to the funnel report; the dialog opens in onStart and closes in onFinish.
        mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.salesFunnelReportUrl, mRasBcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                // After each response the client is also told to cancel requests tied to this
                // context.
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onStart() {
                // The progress dialog is shown before the request runs and closed in onFinish.
                AppUtils.showDialog(mProgressDialog,SalesManageTargetChartActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                // Only HTTP 200 with an OK result is drawn; otherwise the funnel page keeps what
                // it showed.
                if (statusCode == 200){
                    if (JsonDataParser.isResultOk(data)) {
                        try {
                            // The "data" object is put into a javascript: URL as a JSON literal,
                            // with the target element id and screen width, so funnel.html draws
                            // it; a missing key is only printed.
                            webView.loadUrl("javascript:SalesFunnel.initFunnelChart("+data.getJSONObject("data")+",'chartDiv',"+AppUtils.getScreenWidth(SalesManageTargetChartActivity.this)+",0);");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                super.onSuccess(statusCode, data);
            }
        });
    }

    /**
     * 加载完成目标图表
     * @param type 加载类型参数
     * 1：年度目标完成
     * 2：合同收付
     * 3：销售趋势
     * 4：成交客户
     * 5：流转转化分析
     */
    private void loadChartData(int type){
        // 检测网络
        if (!NetworkUtil.isNetworkAvailable(context)){
            // Same early return as the funnel: without a network nothing is requested and the
            // views stay as they were.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each type fills url and params from its own fields; the web, productid and token
        // parameters are added for all of them afterwards.
        RequestParams params = new RequestParams();
        // Stays null for a type outside 1 to 5.
        String url = null;
        // Type 1 is the yearly target report: date_str holds the year and doneChoiceFlag chooses
        // the scope.
        if (type == 1){
            url = ApiUrls.biBaseUrl + ApiUrls.salesYearReportUrl;
            params.put("date_str", doneDate);
            // is_contract follows the entry flag that opens each chart: flag 2 here, 3 for
            // payments, 8 for trends and 6 for customers; transfer never adds it.
            if (flag == 2){
                params.put("is_contract","1");
            }

            // Same scope mapping as the funnel, shifted to values 0 to 4; all staff also sends
            // group_id 0 here.
            if (doneChoiceFlag == 0){//全部人员
                params.put("user_id","-1");
                params.put("group_id","0");
            } else if (doneChoiceFlag == 1){//部门选择
                params.put("user_id","-1");
                params.put("group_id", doneChoiceData);
            } else if (doneChoiceFlag == 2){//员工选择
                params.put("user_id", doneChoiceData);
            } else if (doneChoiceFlag == 3){//全部团队部门
                params.put("group_id","0");
                params.put("user_id","-1");
                params.put("get_type","1");
                params.put("initNextLevel","1");
            } else if (doneChoiceFlag == 4){//团队部门选择
                params.put("group_id", doneChoiceData);
                params.put("user_id","-1");
                params.put("get_type","1");
            }
        } else if (type == 2){
            // Payment report: 0 all staff, 1 department, 2 employee; the date-only result 3 never
            // reaches payChoiceFlag.
            url = ApiUrls.biBaseUrl + ApiUrls.contractPaymentReportUrl;
            params.put("date_str", payDate);
            if (flag == 3){
                params.put("is_contract","1");
            }
            
            if (payChoiceFlag == 0){//全部人员
                params.put("user_id","-1");
            }else if (payChoiceFlag == 1){//部门选择
                params.put("user_id","-1");
                params.put("group_id", payChoiceData);
            }else if (payChoiceFlag == 2){//员工选择
                params.put("user_id", payChoiceData);
            }
        }else if (type == 3){
            // Trends report: "all" and department comparison both send type=3 and differ only in
            // group_id: "0" for all, the chosen department otherwise.
            url = ApiUrls.biBaseUrl + ApiUrls.salesIncreaseReportUrl;
            // Values 1 and 2 send type 1 or 2 for the whole company; 2 also sends user_id -1.
            if (trendsChoiceFlag == 0){//全部
                params.put("type","3");
                params.put("group_id","0");
            }else if (trendsChoiceFlag == 1){
                params.put("type","1");
                params.put("group_id","0");
            }else if (trendsChoiceFlag == 2){
                params.put("type","2");
                params.put("user_id","-1");
                params.put("group_id","0");
            }else if (trendsChoiceFlag == 3){//对比部门选择
                params.put("type","3");
                params.put("group_id", trendsChoiceData);
            }else if (trendsChoiceFlag == 4){//对比员工选择
                params.put("type","4");
                params.put("user_id", trendsChoiceData);
            }
            // Month mode (5) sends date_type 1; year mode sends 2, so trendsDate must hold a year
            // then.
            if (trendsDateType == 5){
                params.put("date_type","1");
            }else {
                params.put("date_type","2");
            }
            if (flag == 8){
                params.put("is_contract","1");
            }
            // click=1 is sent for the trends, customer and transfer reports but not for the yearly
            // or payment reports.
            params.put("click","1");//是否有链接 1有
            params.put("date",trendsDate);
        }else if (type == 4){
            // Customer report uses the same type and group rules as trends, read from the customer
            // fields.
            url = ApiUrls.biBaseUrl + ApiUrls.salesSuccessCustReportUrl;
            if (customerChoiceFlag == 0){//全部
                params.put("type","3");
                params.put("group_id","0");
            }else if (customerChoiceFlag == 1){
                params.put("type","1");
                params.put("group_id","0");
            }else if (customerChoiceFlag == 2){
                params.put("type","2");
                params.put("user_id","-1");
                params.put("group_id","0");
            }else if (customerChoiceFlag == 3){//对比部门选择
                params.put("type","3");
                params.put("group_id", customerChoiceData);
            }else if (customerChoiceFlag == 4){//对比员工选择
                params.put("type","4");
                params.put("user_id", customerChoiceData);
            }
            if (customerDateType == 5){
                params.put("date_type","1");
            }else {
                params.put("date_type","2");
            }
            if (flag == 6){
                params.put("is_contract","1");
            }
            params.put("click","1");//是否有链接 1有
            params.put("date",customerDate);
        } else if (type == 5){
            // Transfer report uses the same rules again, read from the transfer fields.
            url = ApiUrls.biBaseUrl + ApiUrls.salesConversionReportUrl;
            if (transferChoiceFlag == 0){//全部
                params.put("type","3");
                params.put("group_id","0");
            }else if (transferChoiceFlag == 1){
                params.put("type","1");
                params.put("group_id","0");
            }else if (transferChoiceFlag == 2){
                params.put("type","2");
                params.put("user_id","-1");
                params.put("group_id","0");
            }else if (transferChoiceFlag == 3){//对比部门选择
                params.put("type","3");
                params.put("group_id", transferChoiceData);
            }else if (transferChoiceFlag == 4){//对比员工选择
                params.put("type","4");
                params.put("user_id", transferChoiceData);
            }
            if (transferDateType == 5){
                params.put("date_type","1");
            }else {
                params.put("date_type","2");
            }
            params.put("click","1");//是否有链接 1有
            params.put("date",transferDate);
        }
        // web=1 is added for all five report types.
        params.put("web","1");
        params.put("productid",mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));//用于验证判断操作权限

        BrowserCompatSpec mRasBcs = new BrowserCompatSpec();
        // Same POST pattern as the funnel; the handler refers to type, so one request always draws
        // the chart type it asked for.
        mAsyncHttpClient.post(null, url, mRasBcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onStart() {
                AppUtils.showDialog(mProgressDialog,SalesManageTargetChartActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                // Only HTTP 200 with an OK result changes the views; the choice handlers hid the
                // list and chart before the request.
                if (statusCode == 200){
                    if (JsonDataParser.isResultOk(data)) {
                        // The list is shown before rows are set, so on success the table is
                        // visible even when no chart is drawn.
                        listView.setVisibility(View.VISIBLE);
                        // Row 0 of the table is the header; the chart code below reads labels from
                        // it and data from the later rows.
                        List<List<String>> table = JsonDataParser.parseTableData(data);
                        PlanAnalyseAdapter adapter = null;
                        // Trends and line filters 0, 3 and 4 hide the bar chart; 1 and 2 hide the
                        // line chart. Flag 8 changes the adapter setup.
                        if (type == 3){
                            if (trendsChoiceFlag == 0 || trendsChoiceFlag == 3 || trendsChoiceFlag == 4){
                                barChart.setVisibility(View.GONE);
                                if (flag == 8){
                                    adapter = new PlanAnalyseAdapter(context,true,"1",25);
                                }else {
                                    adapter = new PlanAnalyseAdapter(context,true,"1,2,3",9);
                                }
                            }else {
                                lineChart.setVisibility(View.GONE);
                                if (flag == 8){
                                    adapter = new PlanAnalyseAdapter(context,true,"1",26);
                                }else {
                                    adapter = new PlanAnalyseAdapter(context,true,"1,2,3",10);
                                }
                            }
                            // The adapter gets the same filter value that chose the request.
                            adapter.setChoiceFlag(trendsChoiceFlag);
                        } else if (type == 4){
                            // Customers: line filters in month mode use the bar-chart setup and
                            // hide the line chart; in year mode they hide the bar chart. Filters 1
                            // and 2 always hide the line chart.
                            if (customerChoiceFlag == 0 || customerChoiceFlag == 3 || customerChoiceFlag == 4) {
                                if (customerDateType == 5){
                                    if (flag == 6){
                                        adapter = new PlanAnalyseAdapter(context,true,"0",22);
                                    }else {
                                        adapter = new PlanAnalyseAdapter(context,true,"0,1",11);
                                    }
                                    lineChart.setVisibility(View.GONE);
                                }else {
                                    if (flag == 6){
                                        adapter = new PlanAnalyseAdapter(context,true,"1",23);
                                    }else {
                                        adapter = new PlanAnalyseAdapter(context,true,"1,2",13);
                                    }
                                    barChart.setVisibility(View.GONE);
                                }
                            } else {
                                if (flag == 6){
                                    adapter = new PlanAnalyseAdapter(context,true,"1",24);
                                }else {
                                    adapter = new PlanAnalyseAdapter(context,true,"1,2",12);
                                }
                                lineChart.setVisibility(View.GONE);
                            }
                            adapter.setChoiceFlag(customerChoiceFlag);
                        }else if (type == 5){
                            // Transfer follows the customer layout without the flag-6 variants,
                            // since no entry flag changes this report.
                            if (transferChoiceFlag == 0 || transferChoiceFlag == 3 || transferChoiceFlag == 4) {
                                if (transferDateType == 5){
                                    adapter = new PlanAnalyseAdapter(context,true,"0,1",17);
                                    lineChart.setVisibility(View.GONE);
                                }else {
                                    adapter = new PlanAnalyseAdapter(context,true,"1,2",19);
                                    barChart.setVisibility(View.GONE);
                                }
                            } else {
                                adapter = new PlanAnalyseAdapter(context,true,"1,2",18);
                                lineChart.setVisibility(View.GONE);
                            }
                            adapter.setChoiceFlag(transferChoiceFlag);
                        }else {
                            // Yearly and payment tables use the adapter's default setup.
                            adapter = new PlanAnalyseAdapter(context);
                        }
                        // Rows are set before the adapter is attached, so the list shows the new
                        // table on the first layout.
                        adapter.setRows(table);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The instant and smooth scroll both return to the top after the taller
                        // list replaces the old one.
                        scrollView.scrollTo(0,0);
                        scrollView.smoothScrollTo(0, 0);

                        // Yearly target: row 0's columns 1 to 3 give the legends, each later row
                        // gives one x label from column 0 and one value per series; for example 13
                        // rows give 12 points.
                        if (type == 1){
                            // Needs a header and at least one data row; with only a header the
                            // line chart is hidden.
                            if (table.size() > 1) {
                                // 折线图
                                List<String> xValues = new ArrayList<>();
                                List<String> legends = new ArrayList<>();
                                List<List<Float>> yValues = new ArrayList<>();// 每组折线的数据
                                // 图例取表头
                                legends.add(table.get(0).get(1));
                                legends.add(table.get(0).get(2));
                                legends.add(table.get(0).get(3));

                                List<Float> defultValues = new ArrayList<>();
                                List<Float> departValues = new ArrayList<>();
                                List<Float> personValues = new ArrayList<>();
                                List<Float> defultScaleValues = new ArrayList<>();
                                // Every cell is read with Float.parseFloat, so these columns must
                                // hold plain numbers.
                                for (int i = 1; i < table.size(); i++) {
                                    xValues.add(table.get(i).get(0));
                                    defultValues.add(Float.parseFloat(table.get(i).get(1)));
                                    departValues.add(Float.parseFloat(table.get(i).get(2)));
                                    personValues.add(Float.parseFloat(table.get(i).get(3)));
                                    // A fourth series from column 4 is read unless the entry flag
                                    // is 2, so flag 2 draws three lines.
                                    if (flag != 2){
                                        defultScaleValues.add(Float.parseFloat(table.get(i).get(4)));
                                    }
                                }
                                yValues.add(defultValues);
                                yValues.add(departValues);
                                yValues.add(personValues);
                                // The fourth legend and series are added at the end, so legends,
                                // series and colors keep the same order.
                                if (flag != 2){
                                    legends.add(table.get(0).get(4));
                                    yValues.add(defultScaleValues);

                                }

                                lineChart.setVisibility(View.VISIBLE);
                                LineChartHelper chartHelper = new LineChartHelper(lineChart,context);

                                // Colors are matched to series by position; four are listed,
                                // enough for the largest case.
                                List<Integer> colors = new ArrayList<>();
                                colors.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                colors.add(ContextCompat.getColor(context,R.color.chart_right_color));
                                colors.add(ContextCompat.getColor(context,R.color.chart_middle_color));
                                colors.add(ContextCompat.getColor(context,R.color.chart_green_color));

                                chartHelper.setMultiData(xValues, yValues, legends, colors);
                            } else {
                                lineChart.setVisibility(View.GONE);
                            }
                        }else if (type == 2){
                            // Payments: two series from columns 1 and 2 with the first two colors,
                            // and every data row is read.
                            if (table.size() > 1) {
                                // 折线图
                                List<String> xValues = new ArrayList<>();
                                List<String> legends = new ArrayList<>();
                                List<List<Float>> yValues = new ArrayList<>();// 每组折线的数据
                                // 图例取表头
                                legends.add(table.get(0).get(1));
                                legends.add(table.get(0).get(2));

                                List<Float> defaultValues = new ArrayList<>();
                                List<Float> departValues = new ArrayList<>();
                                for (int i = 1; i < table.size(); i++) {
                                    xValues.add(table.get(i).get(0));
                                    defaultValues.add(Float.parseFloat(table.get(i).get(1)));
                                    departValues.add(Float.parseFloat(table.get(i).get(2)));
                                }

                                yValues.add(defaultValues);
                                yValues.add(departValues);

                                lineChart.setVisibility(View.VISIBLE);
                                LineChartHelper chartHelper = new LineChartHelper(lineChart,context);

                                List<Integer> colors = new ArrayList<>();
                                colors.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                colors.add(ContextCompat.getColor(context,R.color.chart_right_color));

                                // colors 自定义颜色集合
                                chartHelper.setMultiData(xValues, yValues, legends, colors);
                            } else {
                                lineChart.setVisibility(View.GONE);
                            }
                        }else if (type == 3) {//趋势
                            // Trends line chart: the loop skips the last row, and a cell counts
                            // only if it contains ";;;;", its value being the last part; for
                            // example "a;;;;12.5" gives 12.5, while "" or "7" gives 0.
                            if (trendsChoiceFlag == 0 || trendsChoiceFlag == 3 || trendsChoiceFlag == 4) {//全部&&对比部门&&对比员工
                                // Needs more than two rows because both the header and the last
                                // row are skipped; three rows give one point.
                                if (table.size() > 2) {
                                    // 折线图
                                    List<String> xValues = new ArrayList<>();

                                    List<String> legends = new ArrayList<>();
                                    List<List<Float>> yValues = new ArrayList<>();// 每组折线的数据
                                    legends.add(table.get(0).get(1));

                                    List<Float> defaultValues = new ArrayList<>();
                                    List<Float> departValues = new ArrayList<>();
                                    List<Float> personValues = new ArrayList<>();

                                    for (int i = 1; i < table.size() - 1; i++) {
                                        xValues.add(table.get(i).get(0));
                                        defaultValues.add(Float.parseFloat(!TextUtils.isEmpty(table.get(i).get(1)) && table.get(i).get(1).contains(";;;;") ? table.get(i).get(1).split(";;;;")[table.get(i).get(1).split(";;;;").length - 1] : "0"));
                                        // Entry flag 8 draws one series, so columns 2 and 3 are
                                        // not read.
                                        if (flag != 8){
                                            departValues.add(Float.parseFloat(!TextUtils.isEmpty(table.get(i).get(2)) && table.get(i).get(2).contains(";;;;") ? table.get(i).get(2).split(";;;;")[table.get(i).get(2).split(";;;;").length - 1] : "0"));
                                            personValues.add(Float.parseFloat(!TextUtils.isEmpty(table.get(i).get(3)) && table.get(i).get(3).contains(";;;;")? table.get(i).get(3).split(";;;;")[table.get(i).get(3).split(";;;;").length - 1] : "0"));

                                        }
                                    }

                                    yValues.add(defaultValues);

                                    lineChart.setVisibility(View.VISIBLE);
                                    LineChartHelper chartHelper = new LineChartHelper(lineChart,context);

                                    List<Integer> colors = new ArrayList<>();
                                    colors.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                    colors.add(ContextCompat.getColor(context,R.color.chart_right_color));
                                    colors.add(ContextCompat.getColor(context,R.color.chart_middle_color));

                                    // Columns 2 and 3 become extra legends and series only for
                                    // multi-series charts; the three colors match the three
                                    // series.
                                    if (flag != 8){
                                        legends.add(table.get(0).get(2));
                                        legends.add(table.get(0).get(3));

                                        yValues.add(departValues);
                                        yValues.add(personValues);

                                        // colors 自定义颜色集合
                                        chartHelper.setMultiData(xValues, yValues, legends, colors);
                                    }else {
                                        // A single series is drawn with the first legend and
                                        // color.
                                        chartHelper.setSingleData(xValues, yValues.get(0), legends.get(0),colors.get(0),0);
                                    }

                                } else {
                                    lineChart.setVisibility(View.GONE);
                                }
                            } else if (trendsChoiceFlag == 1 || trendsChoiceFlag == 2) {
                                if (table.size() > 1) {
                                    // 柱状图
                                    List<String> xValues = new ArrayList<>();
                                    List<String> legends = new ArrayList<>();
                                    List<List<Float>> yValues = new ArrayList<>();// 每组柱的数据
                                    // 图例取表头
                                    legends.add(table.get(0).get(1));

                                    List<Float> defaultValues = new ArrayList<>();
                                    List<Float> departValues = new ArrayList<>();
                                    List<Float> personValues = new ArrayList<>();
                                    // Column 3 keeps the stricter rule: only ";;;;" cells count,
                                    // the rest give 0.
                                    for (int i = 1; i < table.size(); i++) {
                                        xValues.add(table.get(i).get(0));
                                        if (TextUtils.isEmpty(table.get(i).get(1))){
                                            defaultValues.add((float)(0.0));
                                        }else {
                                            if (table.get(i).get(1).contains(";;;;")){
                                                String[] split = table.get(i).get(1).split(";;;;");
                                                defaultValues.add(Float.parseFloat(split[split.length - 1]));
                                            }else {
                                                defaultValues.add(Float.parseFloat(table.get(i).get(1)));
                                            }
                                        }
                                        if (flag != 8){
                                            if (TextUtils.isEmpty(table.get(i).get(2))){
                                                departValues.add((float)(0.0));
                                            }else {
                                                if (table.get(i).get(2).contains(";;;;")){
                                                    String[] split = table.get(i).get(2).split(";;;;");
                                                    departValues.add(Float.parseFloat(split[split.length - 1]));
                                                }else {
                                                    departValues.add(Float.parseFloat(table.get(i).get(2)));
                                                }
                                            }

                                            personValues.add(Float.parseFloat(!TextUtils.isEmpty(table.get(i).get(3)) && table.get(i).get(3).contains(";;;;") ? table.get(i).get(3).split(";;;;")[table.get(i).get(3).split(";;;;").length - 1] : "0"));
                                        }
                                    }

                                    yValues.add(defaultValues);

                                    barChart.setVisibility(View.VISIBLE);
                                    BarChartHelper chartHelper = new BarChartHelper(barChart, context);
                                    // Flag 8 draws a single bar series; other flags draw three bar
                                    // series from columns 1 to 3.
                                    if (flag != 8){
                                        legends.add(table.get(0).get(2));
                                        legends.add(table.get(0).get(3));
                                        yValues.add(departValues);
                                        yValues.add(personValues);
                                        chartHelper.setMultiData(xValues, yValues, legends);
                                    }else {
                                        chartHelper.setSingleData(xValues, yValues.get(0), legends.get(0));
                                    }
                                } else {
                                    barChart.setVisibility(View.GONE);
                                }
                            }
                        }else if (type == 4) {//成交客户
                            // Customers: filters 1 and 2 draw bars from column 1 and, unless flag
                            // is 6, column 2, with the same cell rules as the trends bar chart.
                            if (customerChoiceFlag == 1 || customerChoiceFlag == 2) {
                                if (table.size() > 1) {
                                    // 柱状图
                                    List<String> xValues = new ArrayList<>();
                                    List<String> legends = new ArrayList<>();
                                    List<List<Float>> yValues = new ArrayList<>();// 每组柱的数据
                                    // 图例取表头
                                    legends.add(table.get(0).get(1));

                                    List<Float> defaultValues = new ArrayList<>();
                                    List<Float> departValues = new ArrayList<>();
                                    for (int i = 1; i < table.size(); i++) {
                                        xValues.add(table.get(i).get(0));

                                        if (TextUtils.isEmpty(table.get(i).get(1))){
                                            defaultValues.add((float)(0.0));
                                        }else {
                                            if (table.get(i).get(1).contains(";;;;")){
                                                String[] split = table.get(i).get(1).split(";;;;");
                                                defaultValues.add(Float.parseFloat(split[split.length - 1]));
                                            }else {
                                                defaultValues.add(Float.parseFloat(table.get(i).get(1)));
                                            }
                                        }
                                        if (flag != 6){
                                            if (TextUtils.isEmpty(table.get(i).get(2))){
                                                departValues.add((float)(0.0));
                                            }else {
                                                if (table.get(i).get(2).contains(";;;;")){
                                                    String[] split = table.get(i).get(2).split(";;;;");
                                                    departValues.add(Float.parseFloat(split[split.length - 1]));
                                                }else {
                                                    departValues.add(Float.parseFloat(table.get(i).get(2)));
                                                }
                                            }
                                        }
                                    }

                                    yValues.add(defaultValues);

                                    barChart.setVisibility(View.VISIBLE);
                                    BarChartHelper chartHelper = new BarChartHelper(barChart, context);
                                    if (flag != 6){
                                        legends.add(table.get(0).get(2));
                                        yValues.add(departValues);
                                        chartHelper.setMultiData(xValues, yValues, legends);
                                    }else {
                                        chartHelper.setSingleData(xValues, yValues.get(0), legends.get(0));
                                    }
                                } else {
                                    barChart.setVisibility(View.GONE);
                                }
                            } else if (customerDateType !=5) {//折线图
                                if (table.size() > 2) {
                                    List<String> xValues = new ArrayList<>();
                                    List<String> legends = new ArrayList<>();
                                    List<List<Float>> yValues = new ArrayList<>();// 每组折线的数据
                                    legends.add(table.get(0).get(1));

                                    List<Float> defaultValues = new ArrayList<>();
                                    List<Float> departValues = new ArrayList<>();
                                    for (int i = 1; i < table.size()-1; i++) {
                                        xValues.add(table.get(i).get(0));

                                        defaultValues.add(Float.parseFloat(!TextUtils.isEmpty(table.get(i).get(1)) && table.get(i).get(1).contains(";;;;") ? table.get(i).get(1).split(";;;;")[table.get(i).get(1).split(";;;;").length - 1] : "0"));
                                        if (flag != 6){
                                            departValues.add(Float.parseFloat(!TextUtils.isEmpty(table.get(i).get(2)) && table.get(i).get(2).contains(";;;;") ? table.get(i).get(2).split(";;;;")[table.get(i).get(2).split(";;;;").length - 1] : "0"));
                                        }
                                    }

                                    yValues.add(defaultValues);

                                    lineChart.setVisibility(View.VISIBLE);
                                    LineChartHelper chartHelper = new LineChartHelper(lineChart,context);

                                    // colors 自定义颜色集合
                                    List<Integer> colors = new ArrayList<>();
                                    colors.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                    colors.add(ContextCompat.getColor(context,R.color.chart_right_color));

                                    if (flag != 6){
                                        legends.add(table.get(0).get(2));

                                        yValues.add(departValues);

                                        // colors 自定义颜色集合
                                        chartHelper.setMultiData(xValues, yValues, legends, colors);
                                    }else {
                                        chartHelper.setSingleData(xValues, yValues.get(0), legends.get(0),colors.get(0),0);
                                    }
                                } else {
                                    lineChart.setVisibility(View.GONE);
                                }
                            }else {//柱状图
                                if (table.size() > 1) {
                                    ArrayList<String> xVals = new ArrayList<>();
                                    List<Float> temp;
                                    List yVals = new ArrayList();
                                    // Header cells become x labels and row 1 gives the values;
                                    // with flag 6 only the first column is used.
                                    xVals.add(table.get(0).get(0));

                                    temp = new ArrayList<>();
                                    temp.add(Float.parseFloat(!TextUtils.isEmpty(table.get(1).get(0)) && table.get(1).get(0).contains(";;;;") ? table.get(1).get(0).split(";;;;")[table.get(1).get(0).split(";;;;").length - 1] : "0"));
                                    if (flag != 6){
                                        xVals.add(table.get(0).get(1));
                                        temp.add(Float.parseFloat(!TextUtils.isEmpty(table.get(1).get(1)) && table.get(1).get(1).contains(";;;;") ? table.get(1).get(1).split(";;;;")[table.get(1).get(1).split(";;;;").length - 1] : "0"));
                                    }
                                    yVals.add(temp);

                                    barChart.setVisibility(View.VISIBLE);
                                    BarChartHelper chartHelper = new BarChartHelper(barChart, context);
                                    // Bars go through setSingleData with an empty legend, taken
                                    // back out of the raw list that holds one value list.
                                    chartHelper.setSingleData(xVals, (List<Float>) yVals.get(0), "");
                                } else {
                                    barChart.setVisibility(View.GONE);
                                }
                            }
                        }else if(type == 5){//流转
                            // Transfer: values are percentages cut between "【" and "%";
                            // "..【42.5%】" gives 42.5, and with no "【" the text starts at 0, so
                            // "42.5%" also gives 42.5.
                            if (transferChoiceFlag == 1 || transferChoiceFlag == 2) {
                                if (table.size() > 1) {
                                    // 柱状图
                                    List<String> xValues = new ArrayList<>();
                                    List<String> legends = new ArrayList<>();
                                    List<List<Float>> yValues = new ArrayList<>();// 每组柱的数据
                                    // 图例取表头

                                    legends.add(table.get(0).get(1));
                                    legends.add(table.get(0).get(2));

                                    List<Float> defaultValues = new ArrayList<>();
                                    List<Float> departValues = new ArrayList<>();
                                    for (int i = 1; i < table.size(); i++) {
                                        xValues.add(table.get(i).get(0));

                                        if (TextUtils.isEmpty(table.get(i).get(1))){
                                            defaultValues.add((float)(0.0));
                                        }else {
                                            if (table.get(i).get(1).contains(";;;;")){
                                                String[] split = table.get(i).get(1).split(";;;;");
                                                String select = split[split.length - 1];
                                                // indexOf("【") + 1 turns "not found" (-1) into 0,
                                                // and the value then runs from the cell's start up
                                                // to the "%".
                                                int start = select.indexOf("【") + 1;
                                                int end = select.indexOf("%");
                                                select = select.substring(start,end);
                                                defaultValues.add(Float.parseFloat(select));
                                            }else {
                                                String select = table.get(i).get(1);
                                                int start = select.indexOf("【") + 1;
                                                int end = select.indexOf("%");
                                                select = select.substring(start,end);
                                                defaultValues.add(Float.parseFloat(select));
                                            }
                                        }

                                        // Column 2 follows the same rules and is always read,
                                        // since the transfer report has no entry flag that drops a
                                        // series.
                                        if (TextUtils.isEmpty(table.get(i).get(2))){
                                            departValues.add((float)(0.0));
                                        }else {
                                            if (table.get(i).get(2).contains(";;;;")){
                                                String[] split = table.get(i).get(2).split(";;;;");
                                                String select = split[split.length - 1];
                                                int start = select.indexOf("【") + 1;
                                                int end = select.indexOf("%");
                                                select = select.substring(start,end);
                                                departValues.add(Float.parseFloat(select));
                                            }else {
                                                String select = table.get(i).get(2);
                                                int start = select.indexOf("【") + 1;
                                                int end = select.indexOf("%");
                                                select = select.substring(start,end);
                                                departValues.add(Float.parseFloat(select));
                                            }
                                        }
                                    }

                                    yValues.add(defaultValues);
                                    yValues.add(departValues);

                                    barChart.setVisibility(View.VISIBLE);
                                    BarChartHelper chartHelper = new BarChartHelper(barChart, context);
                                    chartHelper.setMultiData(xValues, yValues, legends);
                                } else {
                                    barChart.setVisibility(View.GONE);
                                }
                            } else if (transferDateType !=5) {//折线图
                                // Year-mode line chart: the last row is skipped, and cells without
                                // ";;;;" give 0 before the percentage is cut out.
                                if (table.size() > 2) {
                                    List<String> xValues = new ArrayList<>();
                                    List<String> legends = new ArrayList<>();
                                    List<List<Float>> yValues = new ArrayList<>();// 每组折线的数据
                                    legends.add(table.get(0).get(1));
                                    legends.add(table.get(0).get(2));

                                    List<Float> defaultValues = new ArrayList<>();
                                    List<Float> departValues = new ArrayList<>();
                                    for (int i = 1; i < table.size()-1; i++) {
                                        xValues.add(table.get(i).get(0));

                                        String defaultScale;
                                        String departScale;
                                        // The percentage is taken from the last ";;;;" part, as in
                                        // the bar branch.
                                        if (!TextUtils.isEmpty(table.get(i).get(1)) && table.get(i).get(1).contains(";;;;")){
                                            String[] split = table.get(i).get(1).split(";;;;");
                                            String select = split[split.length - 1];
                                            int start = select.indexOf("【") + 1;
                                            int end = select.indexOf("%");
                                            defaultScale = select.substring(start,end);
                                        }else {
                                            defaultScale = "0";
                                        }
                                        if (!TextUtils.isEmpty(table.get(i).get(2)) && table.get(i).get(2).contains(";;;;")){
                                            String[] split = table.get(i).get(2).split(";;;;");
                                            String select = split[split.length - 1];
                                            int start = select.indexOf("【") + 1;
                                            int end = select.indexOf("%");
                                            departScale = select.substring(start,end);
                                        }else {
                                            departScale = "0";
                                        }
                                        defaultValues.add(Float.parseFloat(defaultScale));
                                        departValues.add(Float.parseFloat(departScale));
                                    }

                                    yValues.add(defaultValues);
                                    yValues.add(departValues);

                                    lineChart.setVisibility(View.VISIBLE);
                                    LineChartHelper chartHelper = new LineChartHelper(lineChart,context);

                                    // colors 自定义颜色集合
                                    List<Integer> colors = new ArrayList<>();
                                    colors.add(ContextCompat.getColor(context,R.color.chart_left_color));
                                    colors.add(ContextCompat.getColor(context,R.color.chart_right_color));
                                    chartHelper.setMultiData(xValues, yValues, legends, colors);
                                } else {
                                    lineChart.setVisibility(View.GONE);
                                }
                            }else {//柱状图
                                // Month mode: one bar per header column 0 and 1, with values cut
                                // from row 1.
                                if (table.size() > 1) {
                                    ArrayList<String> xVals = new ArrayList<>();
                                    List yVals = new ArrayList();
                                    xVals.add(table.get(0).get(0));
                                    xVals.add(table.get(0).get(1));

                                    String defaultScale;
                                    String departScale;
                                    if (!TextUtils.isEmpty(table.get(1).get(0)) && table.get(1).get(0).contains(";;;;")){
                                        String[] split = table.get(1).get(0).split(";;;;");
                                        String select = split[split.length - 1];
                                        int start = select.indexOf("【") + 1;
                                        int end = select.indexOf("%");
                                        defaultScale = select.substring(start,end);
                                    }else {
                                        defaultScale = "0";
                                    }
                                    if (!TextUtils.isEmpty(table.get(1).get(1)) && table.get(1).get(1).contains(";;;;")){
                                        String[] split = table.get(1).get(1).split(";;;;");
                                        String select = split[split.length - 1];
                                        int start = select.indexOf("【") + 1;
                                        int end = select.indexOf("%");
                                        departScale = select.substring(start,end);
                                    }else {
                                        departScale = "0";
                                    }
                                    // Values are boxed into a raw list and wrapped once more, then
                                    // unwrapped for setSingleData.
                                    yVals.add(Float.parseFloat(defaultScale));
                                    yVals.add(Float.parseFloat(departScale));
                                    List yVals1 = new ArrayList();
                                    yVals1.add(yVals);

                                    barChart.setVisibility(View.VISIBLE);
                                    BarChartHelper chartHelper = new BarChartHelper(barChart, context);
                                    chartHelper.setSingleData(xVals, (List<Float>) yVals1.get(0), "");
                                } else {
                                    barChart.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                super.onSuccess(statusCode, data);
            }
        });
    }

    /**
     * 加载排行榜数据
     */
    private void loadRankData(){
        // 检测网络
        if (!NetworkUtil.isNetworkAvailable(context)){
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // 0 ranks departments (group_id 0, get_type 1), 1 ranks people (user_id -1, get_type 2);
        // other values add neither.
        if (rankObjectFlag == 0){//部门
            params.put("group_id","0");
            params.put("get_type","1");
        }else if (rankObjectFlag == 1){//人
            params.put("user_id","-1");
            params.put("get_type","2");
        }
        // Month mode sends rankDate as both ends; year mode turns Y into Y-01 to Y-12.
        if (rankChoiceFlag == 2){//月份
            params.put("start_date",rankDate);
            params.put("end_date",rankDate);
        }else if (rankChoiceFlag == 3){//年份
            params.put("start_date",rankDate + "-01");
            params.put("end_date",rankDate + "-12");
        }else if (rankChoiceFlag == 4){//季度 rankDate为“年份,季度”的拼接
            // Quarter mode splits "Y,q"; for example "Y,2" sends Y-04 to Y-06, and a quarter other
            // than 1 to 4 sends no dates.
            String year = rankDate.split(",")[0];
            String season = rankDate.split(",")[1];

            if ("1".equals(season)){
                params.put("start_date",year + "-01");
                params.put("end_date",year + "-03");
            } else if ("2".equals(season)){
                params.put("start_date",year + "-04");
                params.put("end_date",year + "-06");
            } else if ("3".equals(season)){
                params.put("start_date",year + "-07");
                params.put("end_date",year + "-09");
            } else if ("4".equals(season)){
                params.put("start_date",year + "-10");
                params.put("end_date",year + "-12");
            }
        }
        // Entry flags 4 and 5 add is_contract, matching how initData opens the ranking for them.
        if (flag == 4 || flag == 5){
            params.put("is_contract","1");
        }
        // Picker index 0 sends type 1 and index 2 sends type 3.
        params.put("type",String.valueOf(rankDateIndex + 1));//所选排名类型
        params.put("web","1");
        params.put("productid",mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));//用于验证判断操作权限

        BrowserCompatSpec mRasBcs = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.salesSortReportUrl, mRasBcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onStart() {
                AppUtils.showDialog(mProgressDialog,SalesManageTargetChartActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                if (statusCode == 200){
                    if (JsonDataParser.isResultOk(data)) {
                        listView.setVisibility(View.VISIBLE);
                        List<List<String>> table = JsonDataParser.parseTableData(data);
                        // The ranking shows only the table with the default adapter; no chart is
                        // drawn.
                        PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(context);
                        adapter.setRows(table);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        scrollView.scrollTo(0, 0);
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
                super.onSuccess(statusCode, data);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch runs only when data is non-null, and resultCode is not checked; a result
        // without data falls through to super.
        if (requestCode == funnelRequestCode && data != null){
            funnelChoiceFlag = data.getIntExtra("choiceFlag",0);
            // Flag 3 shows "all staff", 4, 5 and 7 take the returned name and value, and 6 shows
            // "all departments"; any other value changes only the dates.
            if (funnelChoiceFlag == 3){
                choiceTextView.setText(R.string.all_person);
            }else if (funnelChoiceFlag == 4 || funnelChoiceFlag == 5 || funnelChoiceFlag == 7){
                choiceTextView.setText(data.getStringExtra("choiceName"));
                funnelChoiceData = data.getStringExtra("choiceData");
            }else if (funnelChoiceFlag == 6){
                choiceTextView.setText(R.string.all_depart);
            }
            // The dates are always taken from the result, so a result without them leaves
            // startDate and endDate null.
            startDate = data.getStringExtra("choiceStartData");
            endDate = data.getStringExtra("choiceEndData");
            dateTextView.setText(startDate + " ~ " + endDate);
            loadFunnelData();
        }else if (requestCode == doneRequestCode && data != null){
            // choiceFlag 5 means only the year changed and doneChoiceFlag stays; any other value
            // replaces the scope.
            int choiceFlag = data.getIntExtra("choiceFlag",0);
            if (choiceFlag == 5){
                doneDate = data.getStringExtra("choiceData");
                dateTextView.setText(doneDate + context.getString(R.string.year_text));
            }else {
                doneChoiceFlag = choiceFlag;
                if (doneChoiceFlag == 0){
                    choiceTextView.setText(R.string.all_person);
                }else if (doneChoiceFlag == 1 || doneChoiceFlag == 2 || doneChoiceFlag == 4){
                    choiceTextView.setText(data.getStringExtra("choiceName"));
                    doneChoiceData = data.getStringExtra("choiceData");
                }else if (doneChoiceFlag == 3){
                    choiceTextView.setText(R.string.all_depart);
                }
            }
            // The old line chart and table are hidden first; a failed request leaves them hidden.
            lineChart.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadChartData(1);
        }else if (requestCode == payRequestCode && data != null){
            // For payments, choiceFlag 3 means a year-only change; 0 to 2 replace the scope.
            int choiceFlag = data.getIntExtra("choiceFlag",0);
            if (choiceFlag == 3){
                payDate = data.getStringExtra("choiceData");
                dateTextView.setText(payDate + context.getString(R.string.year_text));
            }else {
                payChoiceFlag = choiceFlag;
                if (payChoiceFlag == 0){
                    choiceTextView.setText(R.string.all_person);
                }else if (payChoiceFlag == 1 || payChoiceFlag == 2){
                    choiceTextView.setText(data.getStringExtra("choiceName"));
                    payChoiceData = data.getStringExtra("choiceData");
                }
            }
            lineChart.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadChartData(2);
        }else if (requestCode == rankRequestCode && data != null){
            // Values 0 and 1 change only who is ranked; any other value is a period mode with its
            // rankDate.
            int choiceFlag = data.getIntExtra("choiceFlag",0);
            if (choiceFlag == 0){
                rankObjectFlag = choiceFlag;
                choiceTextView.setText(R.string.salesmanage_chart_rank_choice_depart_text);
            }else if (choiceFlag == 1){
                rankObjectFlag = choiceFlag;
                choiceTextView.setText(R.string.salesmanage_chart_rank_choice_person_text);
            }else {
                // For quarters the label joins the year, the year suffix, a separator string, the
                // quarter number and the quarter suffix.
                rankChoiceFlag = choiceFlag;
                rankDate = data.getStringExtra("choiceData");
                if (rankChoiceFlag  == 2){
                    dateTextView.setText(rankDate);
                }else if (rankChoiceFlag  == 3){
                    dateTextView.setText(rankDate + context.getString(R.string.year_text));
                }else if (rankChoiceFlag  == 4){//季度
                    // 年份,季度
                    dateTextView.setText(rankDate.split(",")[0] + context.getString(R.string.year_text) + context.getString(R.string.sales_contract_number1) + rankDate.split(",")[1] + context.getString(R.string.season_text));
                }
            }
            // The table is hidden before the reload, so the old ranking does not stay on screen.
            listView.setVisibility(View.GONE);
            loadRankData();
        }else if (requestCode == trendsRequestCode && data != null){
            // Values 0 to 4 are filters and anything else is a date mode; chartType picks the
            // fields, and any chartType other than 4 or 5 goes to the transfer fields.
            int choiceFlag = data.getIntExtra("choiceFlag",0);
            // Filters 0 to 2 keep the previous choiceData field, since their requests do not read
            // it.
            if (choiceFlag == 0){
                if (chartType == 4){
                    trendsChoiceFlag = choiceFlag;
                }else if (chartType == 5){
                    customerChoiceFlag = choiceFlag;
                }else {
                    transferChoiceFlag = choiceFlag;
                }
                choiceTextView.setText(R.string.all);
            }else if (choiceFlag == 1){
                if (chartType == 4){
                    trendsChoiceFlag = choiceFlag;
                }else if (chartType == 5){
                    customerChoiceFlag = choiceFlag;
                }else {
                    transferChoiceFlag = choiceFlag;
                }
                choiceTextView.setText(R.string.salesmanage_chart_rank_choice_depart_text);
            }else if (choiceFlag == 2){
                if (chartType == 4){
                    trendsChoiceFlag = choiceFlag;
                }else if (chartType == 5){
                    customerChoiceFlag = choiceFlag;
                }else {
                    transferChoiceFlag = choiceFlag;
                }
                choiceTextView.setText(R.string.salesmanage_chart_rank_choice_person_text);
            }else if (choiceFlag == 3 || choiceFlag == 4){
                if (chartType == 4){
                    trendsChoiceFlag = choiceFlag;
                    trendsChoiceData = data.getStringExtra("choiceData");
                }else if (chartType == 5){
                    customerChoiceFlag = choiceFlag;
                    customerChoiceData = data.getStringExtra("choiceData");
                }else {
                    transferChoiceFlag = choiceFlag;
                    transferChoiceData = data.getStringExtra("choiceData");
                }
                choiceTextView.setText(data.getStringExtra("choiceName"));
            }else {
                if (chartType == 4){
                    trendsDateType = choiceFlag;
                    trendsDate = data.getStringExtra("choiceData");
                }else if (chartType == 5){
                    customerDateType = choiceFlag;
                    customerDate = data.getStringExtra("choiceData");
                }else {// 流转选择
                    transferDateType = choiceFlag;
                    transferDate = data.getStringExtra("choiceData");
                }
            }
            // The label is rebuilt from the chart's current date fields, whether the result
            // changed the filter or the date, then the matching type loads.
            if (chartType == 4){
                if (trendsDateType == 5){
                    dateTextView.setText(trendsDate);
                }else {
                    dateTextView.setText(trendsDate + context.getString(R.string.year_text));
                }
                loadChartData(3);
            }else if (chartType == 5){
                if (customerDateType == 5){
                    dateTextView.setText(customerDate);
                }else {
                    dateTextView.setText(customerDate + context.getString(R.string.year_text));
                }
                loadChartData(4);
            }else {// 流转转化分析
                if (transferDateType == 5){
                    dateTextView.setText(transferDate);
                }else {
                    dateTextView.setText(transferDate + context.getString(R.string.year_text));
                }
                loadChartData(5);
            }
        }else if (requestCode == customerRequestCode && data != null){
            // The mode defaults to 3 if missing, and year and group are replaced even when null,
            // which drops them from the URL.
            analyseFlag = data.getIntExtra("choiceFlag",3);
            // The ex fields change only for mode 6; for other modes the old values stay, unused by
            // the URL.
            choiceYear = data.getStringExtra("choiceData");
            groupId = data.getStringExtra("group_id");
            groupName = data.getStringExtra("group_name");
            // 回调的高级对比字段id和选项id
            if (analyseFlag == 6){
                exId = data.getStringExtra("ex_id");
                exName = data.getStringExtra("ex_name");
                fieldId = data.getStringExtra("field_id");
            }
            // The analysis page is rebuilt and loaded again with the returned selection.
            loadAnalyseUrl();
        }else{
            // Unmatched codes and results without data go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
