/*
 * Shows approval analysis charts in a web view for a chosen date range and scope, and opens detail
 * screens when the page reports a click. Tapping the title opens a popup that sets manageFlag, the
 * choice text toggles choiceFlag between two groupings, and the date pickers fill the start and
 * end fields. loadReport turns these values into a chart URL, copies the first stored cookie into
 * the WebView cookie jar and loads the page. The page calls clickTable through the "ProxyBridge"
 * interface, which leads to openDetail and a new activity carrying the same filters.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 审批分析主界面
 */
public class ApprovalAnalyseActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Report scope of 0, 1 or 2, chosen from the popup and 0 until changed; it picks the chart URL
     * and is passed on to detail screens.
     */
    private int manageFlag;
    /**
     * Sent as isGroup in the chart URL and forwarded to detail screens.
     */
    private int choiceFlag;//0是部门1是人员

    private TextView titleText;
    private RelativeLayout titleBar;
    private TextView choiceText;
    private TextView startDateText;
    private TextView endDateText;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private TextView analyseButton;
    private ProgressWebView webView;

    /**
     * The popup spans the full width and the full screen height; its bgView fills the space around
     * the options, so a tap there closes it.
     */
    private PopupWindow popupWindow;
    private View popupView = null;
    private TextView manageText;
    private TextView reviewText;
    private TextView ccText;
    private TextView bgView;

    @Override
    protected void initData()
    {
        // The start field gets the getYearMonth text with "-01" appended, and the end field gets
        // getToday; both views must already have been found in initView.
        startDateText.setText(AppUtils.getYearMonth() + "-01");
        endDateText.setText(AppUtils.getToday());
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "InflateParams", "AddJavascriptInterface"})
    protected void initView()
    {
        titleText = (TextView) findView(R.id.approval_analyse_tv_title);
        titleBar = (RelativeLayout) findView(R.id.approval_analyse_title);
        choiceText = (TextView) findView(R.id.approval_analyse_tv_choice);
        startDateText = (TextView) findView(R.id.include_analyse_time_tv_startdate);
        endDateText = (TextView) findView(R.id.include_analyse_time_tv_enddate);
        analyseButton = (TextView) findView(R.id.include_analyse_time_tv_analyse);
        startDateLayout = (LinearLayout) findView(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findView(R.id.include_analyse_time_ll_enddate);

        // Inflated without a parent because the popup window owns this view.
        popupView = getLayoutInflater().inflate(R.layout.popview_approval_analyse_pop, null);
        manageText = (TextView) popupView.findViewById(R.id.popview_approval_analyse_pop_tv_mymanage);
        reviewText = (TextView) popupView.findViewById(R.id.popview_approval_analyse_pop_tv_myreview);
        ccText = (TextView) popupView.findViewById(R.id.popview_approval_analyse_pop_tv_mycc);
        bgView = (TextView) popupView.findViewById(R.id.popview_approval_analyse_pop_tv_bg);
        // Focusable and outside-touchable with clipping turned off, so the popup can extend past
        // the window bounds and closes on outside touches.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils
                .getFullScreenHeight(this), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        webView = (ProgressWebView) findView(R.id.approval_analyse_webview);
        // JavaScript must be enabled for page scripts to reach the ProxyBridge interface added
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置支持缩放
        webView.getSettings().setSupportZoom(true);
        // 不显示缩放工具
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        // Bypasses the WebView cache so each load fetches from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes this activity's @JavascriptInterface methods, here clickTable, to page scripts
        // under the name ProxyBridge.
        webView.addJavascriptInterface(this, "ProxyBridge");

        titleText.setOnClickListener(new ActivityClickListener(this));
        choiceText.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        analyseButton.setOnClickListener(new ActivityClickListener(this));
        manageText.setOnClickListener(new ActivityClickListener(this));
        reviewText.setOnClickListener(new ActivityClickListener(this));
        ccText.setOnClickListener(new ActivityClickListener(this));
        bgView.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Delegates to the hosting ApprovalActivity; the cast requires this screen to be running as
     * that container's embedded child.
     */
    @Override
    public void onBackPressed()
    {
        ((ApprovalActivity) getParent()).returnToMain();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.approval_analyse_tv_choice:
            {
                // Flips the grouping and its label, then reloads only if isDateEarlier returns
                // false for the start and end fields; otherwise the new grouping waits for the
                // analyse button.
                if(choiceFlag == 0)
                {
                    choiceFlag = 1;
                    choiceText.setText(R.string.choice_person);
                }
                else
                {
                    choiceFlag = 0;
                    choiceText.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                }

                if(!AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString()))
                {
                    loadReport();
                }
                break;
            }
            case R.id.include_analyse_time_ll_enddate:
            {
                // The picker opens at the current time, and picking only rewrites the end field;
                // the report reloads on the next analyse tap or filter change.
                YmdPickerDialog dialog = new YmdPickerDialog(context, System.currentTimeMillis());
                dialog.setDateSetListener((view, millis) ->
                {
                    String dateLong = AppUtils.formatDate(millis);
                    endDateText.setText(dateLong);
                });
                dialog.show();
                break;
            }
            case R.id.include_analyse_time_ll_startdate:
            {
                YmdPickerDialog dialog = new YmdPickerDialog(context, System.currentTimeMillis());
                dialog.setDateSetListener((view, millis) ->
                {
                    String dateLong = AppUtils.formatDate(millis);
                    startDateText.setText(dateLong);
                });
                dialog.show();
                break;
            }
            case R.id.include_analyse_time_tv_analyse:
            {
                // The same isDateEarlier check guards every load; when it returns true, a notice
                // is shown instead of loading.
                if(AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString()))
                {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                    return;
                }

                loadReport();
                break;
            }
            case R.id.approval_analyse_tv_title:
            {
                int[] location = new int[2];
                titleBar.getLocationOnScreen(location);
                // Places the popup's top just below the title bar; with the bar's top at screen y
                // 75 and a height of 144, the popup appears at y 219.
                popupWindow.showAtLocation(titleBar, Gravity.NO_GRAVITY, 0, location[1] + titleBar.getHeight());
                break;
            }
            case R.id.popview_approval_analyse_pop_tv_bg:
            {
                popupWindow.dismiss();
                break;
            }
            case R.id.popview_approval_analyse_pop_tv_mymanage:
            {
                popupWindow.dismiss();
                // Choosing the current scope only closes the popup; a new scope updates the title
                // and reloads under the same date check.
                if(manageFlag != 0)
                {
                    manageFlag = 0;
                    titleText.setText(R.string.approval_analyse_my_manage);

                    if(!AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString()))
                    {
                        loadReport();
                    }
                }
                break;
            }
            case R.id.popview_approval_analyse_pop_tv_myreview:
            {
                popupWindow.dismiss();
                if(manageFlag != 1)
                {
                    manageFlag = 1;
                    titleText.setText(R.string.approval_analyse_my_review);

                    if(!AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString()))
                    {
                        loadReport();
                    }
                }
                break;
            }
            case R.id.popview_approval_analyse_pop_tv_mycc:
            {
                popupWindow.dismiss();
                if(manageFlag != 2)
                {
                    manageFlag = 2;
                    titleText.setText(R.string.inform_me);

                    if(!AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString()))
                    {
                        loadReport();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_approval_analyse;
    }

    private void loadReport()
    {
        String url = null;
        // Scope 0 uses the by-time chart, while 1 and 2 share the for-myself chart, with scope 2
        // adding copy=1. Every URL carries both dates, isGroup, productid, and the token with
        // modelid appended.
        if(manageFlag == 0)
        {
            url = ApiUrls.biBaseUrl +
                    ApiUrls.reviewChartByTimeUrl + "time_before=" + startDateText.getText().toString() + "&time_after=" + endDateText.getText().toString()
                    + "&isGroup=" + choiceFlag + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&click=1&web=0"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        }
        else if(manageFlag == 1)
        {
            url =ApiUrls.biBaseUrl
                    + ApiUrls.reviewChartForMySelfUrl + "time_before=" + startDateText.getText().toString() + "&time_after=" + endDateText.getText().toString()
                    + "&isGroup=" + choiceFlag + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&click=1&web=0"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        }
        else
        {
            url =ApiUrls.biBaseUrl
                    + ApiUrls.reviewChartForMySelfUrl + "time_before=" + startDateText.getText().toString() + "&time_after=" + endDateText.getText().toString()
                    + "&isGroup=" + choiceFlag + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&click=1&copy=1&web=0"
                    + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
        }

        // Appending a random float gives each load a distinct query string.
        url = url + "&random=" + new Random().nextFloat();

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookies = cookieStore.getCookies();
        // Only the first stored cookie is carried over; an empty store gives null.
        Cookie cookie = cookies.isEmpty() ? null : cookies.get(0);

        // Before Lollipop, CookieSyncManager has to be created before its sync is called below.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            CookieSyncManager.createInstance(this);// 只是在API 21
                                                   // 版本废弃，还是能继续使用的
        }
        CookieManager cookieManagerX = CookieManager.getInstance();
        cookieManagerX.setAcceptCookie(true);
        // Clears every WebView cookie so the injected one is the only cookie the page gets.
        cookieManagerX.removeSessionCookie();// 移除
        cookieManagerX.removeAllCookie();
        // With no stored cookie nothing is loaded, and the previous page stays on screen.
        if (cookie != null)
        {
            // 创建一个要注入到webview中的cookie
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            String cookieDomain = cookie.getDomain();
            // Builds the cookie string; for example, name "sid", value "x", domain "d" and path
            // "/" give "sid=x;domain=d;path=/".
            String cookieString = cookieName + "=" + cookieValue + ";" + "domain=" + cookieDomain + ";" + "path=" + cookie.getPath();
            // 将创建的 cookie 注入到对应的webview中
            cookieManagerX.setCookie(url, cookieString);
            // Syncs the cookie before loadUrl so the page request can carry it.
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
            // Locks the screen to portrait once a report has been loaded.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 解析报表中点击
     *
     * @param data 跳转需要的数据
     */
    @JavascriptInterface
    public void clickTable(String data, int fromType)
    {
        // Called by page script through ProxyBridge; types 5 through 10 all open a detail screen,
        // and any other type is ignored.
        switch (fromType)
        {
            case 5:
                openDetail(data);
                break;
            case 6:
                openDetail(data);
                break;
            case 7:
                openDetail(data);
                break;
            case 8:
                openDetail(data);
                break;
            case 9:
                openDetail(data);
                break;
            case 10:
                openDetail(data);
                break;
            default:
                break;
        }
    }

    private void openDetail(String data)
    {
        // Reads the dates currently in the fields, so a range edited since the last load is what
        // the detail screen receives.
        if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString()))
        {
            ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // data has the form "id,reviewType"; for example, "42,2" gives reviewType 2 and id
            // "42". Input without a comma, or with a non-numeric second part, throws.
            int reviewType = Integer.parseInt(data.split(",")[1]);
            Intent intent = null;
            // Types 1, 2 and 4 open the by-category screen, and every other type opens the info
            // screen.
            if(reviewType == 1 || reviewType == 2 || reviewType == 4)
            {
                intent = new Intent(context, ApprovalAnalyseByCatorgyActivity.class);
            }
            else
            {
                intent = new Intent(context, ApprovalAnalyseInfoActivity.class);
            }
            // The detail screen receives the current scope, grouping, review type, id and both
            // date strings.
            intent.putExtra("manageFlag", manageFlag);
            intent.putExtra("choiceFlag", choiceFlag);
            intent.putExtra("reviewType", reviewType);
            intent.putExtra("id", data.split(",")[0]);
            intent.putExtra("time_before", startDateText.getText().toString());
            intent.putExtra("time_after", endDateText.getText().toString());
            context.startActivity(intent);
        }
    }
}
