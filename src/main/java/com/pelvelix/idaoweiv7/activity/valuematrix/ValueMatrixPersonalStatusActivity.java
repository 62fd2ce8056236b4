/*
 * Shows one person's detail screen: a header built from itemBean.connection and three charts drawn
 * in WebViews. initView loads local HTML chart pages. initData reads the Intent extras and fills
 * the header, and a handler message sent one second later starts two POST requests whose JSON
 * replies become javascript: calls on those pages. Tapping the header opens ConnectionInfoActivity
 * for a result: an edit copies the returned fields into itemBean and redraws everything, and a
 * delete closes the screen. Both broadcast one action with the keys this screen was given, and
 * itemBean must be set before refreshInfo or either load runs.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class ValueMatrixPersonalStatusActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when the header row opens the contact screen;
     * onActivityResult only handles results that carry this value together with a non-null Intent.
     */
    private final int requestCodeEdit = 11;

    /**
     * Message what code that initData sends with a one-second delay; the handler turns it into the
     * two chart requests.
     */
    private final int msgRefresh = 12;

    @BindView(R.id.valuematrix_personal_status_confidence_webview)
    WebView mConfidenceWebview;
    @BindView(R.id.valuematrix_personal_status_attitude_webview)
    WebView mAttitudeWebview;
    @BindView(R.id.valuematrix_personal_status_custquotagain_webview)
    WebView mCustquotagainWebview;
    @BindView(R.id.valuematrix_personal_status_tv_back)
    TextView tvBack;
    @BindView(R.id.valuematrix_personal_status_tv_goodname)
    TextView tvGoodName;
    @BindView(R.id.valuematrix_personal_status_logo)
    CircleImageView ciLogo;
    @BindView(R.id.valuematrix_personal_status_name)
    TextView tvName;
    @BindView(R.id.valuematrix_personal_status_groupname)
    TextView tvGroupname;
    @BindView(R.id.valuematrix_personal_status_customername)
    TextView tvCustomername;
    @BindView(R.id.valuematrix_personal_status_arrow)
    ImageView ivArrow;
    @BindView(R.id.valuematrix_personal_status_ll)
    LinearLayout llInfo;
    // 传过来的数据
    private ValueMatrixListItemBean itemBean;
    /**
     * Read from the "flag" extra with a default of 0; refreshInfo only checks for 1, which hides
     * the arrow and disables the header row.
     */
    private int displayMode;// 0-可点击 1-不可点击
    /**
     * clickKey, goodId, personId and time come from the launching Intent and go back out unchanged
     * in the broadcast sent after an edit or delete; goodId is also sent as commodity_id by
     * loadQuotaChart.
     */
    private String clickKey;
    private String goodId;
    private String personId;
    private String time;
    /**
     * Shown after the user name in the top title, as "name - product".
     */
    private String goodName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_valuematrix_personal_status;
    }

    /**
     * Back finishes the screen. The info row opens ConnectionInfoActivity with flag 16 and the
     * connect_id of itemBean.connection, waiting for a result under requestCodeEdit. In display
     * mode 1, refreshInfo has disabled that row, so only back reacts.
     */
    @OnClick({R.id.valuematrix_personal_status_tv_back, R.id.valuematrix_personal_status_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.valuematrix_personal_status_tv_back:
                finish();
                break;
            case R.id.valuematrix_personal_status_ll:
                Intent intent = new Intent(mContext, ConnectionInfoActivity.class);
                intent.putExtra("flag", 16);
                intent.putExtra("connect_id", itemBean.connection.connect_id);
                startActivityForResult(intent, requestCodeEdit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for requestCodeEdit that carries data is handled here, and resultCode is
        // never looked at; isChange wins when both flags are true. A matching code with a null
        // Intent, or any other code, goes to the superclass.
        if (requestCode == requestCodeEdit && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);   //编辑
            boolean isDelete = data.getBooleanExtra("isDelete", false);  //删除
            if (isChange) {
                //发出广播
                Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify");
                // The edit and delete branches send the same broadcast action carrying the four
                // keys read in initData; here it goes out before the new values are copied in.
                intent.putExtra("clickKey", clickKey);
                intent.putExtra("goodId", goodId);
                intent.putExtra("personId", personId);
                intent.putExtra("time", time);
                mContext.sendBroadcast(intent);
                // The returned bean's photo, group, title and name replace those in
                // itemBean.connection, and customer_name comes from its nested basic object; the
                // code expects a "bean" extra whenever isChange is true.
                ConnectionInfoBean bean = (ConnectionInfoBean) data.getSerializableExtra("bean");
                itemBean.connection.photo = bean.photo;
                itemBean.connection.group_name = bean.group_name;
                itemBean.connection.title = bean.title;
                itemBean.connection.name = bean.name;
                itemBean.connection.customer_name = bean.basic.customer_name;
                // Redraws the header from the updated itemBean and starts both chart requests
                // again at once, without the delay that initData uses.
                refreshInfo();
                loadStepCharts(itemBean.basic_id);
                loadQuotaChart();
            } else if (isDelete) {
                //发出广播
                Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify");
                intent.putExtra("clickKey", clickKey);
                intent.putExtra("goodId", goodId);
                intent.putExtra("personId", personId);
                intent.putExtra("time", time);
                mContext.sendBroadcast(intent);
                // A delete sends the broadcast and closes the screen without refreshing anything.
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the annotated views first, because every later line and refreshInfo use them, then
     * tints the status bar and prepares the three chart WebViews.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // JavaScript is enabled because each chart is drawn later by loadUrl with a javascript:
        // URL that calls a function of the loaded page; LOAD_NO_CACHE keeps the page from being
        // served out of the WebView cache.
        mAttitudeWebview.getSettings().setJavaScriptEnabled(true);
        mAttitudeWebview.getSettings().setSupportZoom(true);
        mAttitudeWebview.getSettings().setBuiltInZoomControls(false);
        mAttitudeWebview.getSettings().setGeolocationEnabled(true);
        mAttitudeWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAttitudeWebview.setHorizontalScrollBarEnabled(true);
        mAttitudeWebview.setVerticalScrollBarEnabled(false);
        mAttitudeWebview.setWebChromeClient(new WebChromeClient());
        // The attitude and confidence views both load the stepline page and later receive
        // SteplineChart.initSteplineChart calls; the third view loads line.html and receives
        // LineChart.initLineChart.
        mAttitudeWebview.loadUrl("file:///android_asset/html/stepline.html");

        mConfidenceWebview.getSettings().setJavaScriptEnabled(true);
        mConfidenceWebview.getSettings().setSupportZoom(true);
        mConfidenceWebview.getSettings().setBuiltInZoomControls(false);
        mConfidenceWebview.getSettings().setGeolocationEnabled(true);
        mConfidenceWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mConfidenceWebview.setHorizontalScrollBarEnabled(true);
        mConfidenceWebview.setVerticalScrollBarEnabled(false);
        mConfidenceWebview.setWebChromeClient(new WebChromeClient());
        mConfidenceWebview.loadUrl("file:///android_asset/html/stepline.html");

        mCustquotagainWebview.getSettings().setJavaScriptEnabled(true);
        mCustquotagainWebview.getSettings().setSupportZoom(true);
        mCustquotagainWebview.getSettings().setBuiltInZoomControls(false);
        mCustquotagainWebview.getSettings().setGeolocationEnabled(true);
        mCustquotagainWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mCustquotagainWebview.setHorizontalScrollBarEnabled(true);
        mCustquotagainWebview.setVerticalScrollBarEnabled(false);
        mCustquotagainWebview.setWebChromeClient(new WebChromeClient());
        mCustquotagainWebview.loadUrl("file:///android_asset/html/line.html");
    }

    /**
     * Reads the launch extras into the fields. "bean" must hold a ValueMatrixListItemBean with a
     * non-null connection, because refreshInfo dereferences it right away.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        displayMode = intent.getIntExtra("flag", 0);
        itemBean = (ValueMatrixListItemBean) intent.getSerializableExtra("bean");
        clickKey = intent.getStringExtra("clickKey");
        goodId = intent.getStringExtra("goodId");
        personId = intent.getStringExtra("personId");
        time = intent.getStringExtra("time");
        goodName = intent.getStringExtra("goodName");
        // The header is filled at once, but the charts are only requested one second later through
        // the handler, which gives the pages loaded in initView that time before the javascript:
        // calls reach them.
        refreshInfo();
        // 延迟加载图表
        handler.sendEmptyMessageDelayed(msgRefresh, 1000);
    }

    // 刷新基本信息
    private void refreshInfo() {
        // Called from initData and again after an edit, so each view it touches is set or hidden
        // on every call. The title reads the user name, a dash, then goodName.
        tvGoodName.setText(itemBean.username + " - " + goodName);
        String imgUrl = itemBean.connection.photo;
        // A non-empty photo path that does not start with "http" (which also covers "https") is
        // taken as relative and prefixed with the stored headphotosrc base; an empty or null path
        // goes to the image loader unchanged.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = mSharedPreferencesHelper.getString("headphotosrc") + imgUrl;
        }
        mImageLoader.displayImage(imgUrl, ciLogo, ImageOptions.getHeadPhotoOptions());
        tvName.setText(itemBean.connection.name);
        String group_name = itemBean.connection.group_name;
        String title = itemBean.connection.title;
        // Group and title share one line: with both present it reads "group title", with only one
        // present it shows just that one, and with neither the line is hidden.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(group_name)) {
            tvGroupname.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(group_name)) {
                if (!TextUtils.isEmpty(title)) {
                    tvGroupname.setText(group_name + " " + title);
                } else {
                    tvGroupname.setText(group_name);
                }
            } else {
                tvGroupname.setText(title);
            }
        } else {
            tvGroupname.setVisibility(View.GONE);
        }
        String customer_name = itemBean.connection.customer_name;
        // The customer line is hidden, not left blank, when the name is null or empty.
        if (!TextUtils.isEmpty(customer_name)) {
            tvCustomername.setVisibility(View.VISIBLE);
            tvCustomername.setText(itemBean.connection.customer_name);
        } else {
            tvCustomername.setVisibility(View.GONE);
        }
        // Mode 1 hides the arrow and disables the header row so onViewClicked never opens the
        // editor; any other mode leaves both as the layout defines them.
        if (displayMode == 1) {
            ivArrow.setVisibility(View.GONE);
            llInfo.setEnabled(false);
        }
    }

    // 加载客户商机折线图
    private void loadQuotaChart() {
        // Requests the customer line chart for this connection, user and product, and draws it in
        // mCustquotagainWebview. Without a network it shows a toast and sends nothing.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("connect_id", itemBean.connection.connect_id);
            params.put("user_id", itemBean.user_id);
            params.put("commodity_id", goodId);
            DateTime dt = new DateTime();
            // Start is the first day of the month of dt.minusYears(1), built as "yyyy-MM" plus "-01"; end
            // is today as "yyyy-MM-dd".
            params.put("start_date", dt.minusYears(1).toString("yyyy-MM") + "-01");
            params.put("end_date", dt.toString("yyyy-MM-dd"));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended, the same
            // form that loadStepCharts sends.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // BrowserCompatSpec.formatCookies turns the saved cookies into headers, which go to
            // post as its third argument.
            org.apache.http.client.CookieStore cookieStore = new PersistentCookieStore(mContext);
            BrowserCompatSpec s = null;
            s = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.custQuotaGainReportUrl,
                    s.formatCookies(cookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // onFinish runs after success or failure. It hides the progress dialog
                            // shown in onStart and calls cancelRequests for mContext.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ValueMatrixPersonalStatusActivity.this);
                            super.onStart();
                        }


                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only an HTTP 200 reply that isResultOk accepts is drawn. Any other
                            // reply leaves the view as it was and, unlike loadStepCharts, shows no
                            // toast.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // baseline is the "total" value of the data; labels, years and
                                    // the chart values are read as string lists.
                                    String baseline = JsonDataParser.getDataString(response, "total");
                                    List<String> labels = JsonUtils.parseStringList(response, "labels");
                                    List<String> years = JsonUtils.parseStringList(response, "years");
                                    List<String> datainfo = JsonUtils.parseChartValues(response);
                                    // Draws only when labels and values are both non-empty and the
                                    // same length. For example, 12 labels with 12 values draws; 12
                                    // against 11, or an empty list, hides the view. years is not
                                    // checked against either.
                                    if (labels.size() > 0 && datainfo.size() > 0 && labels.size() == datainfo.size()) {
                                        JSONArray jsLabels = new JSONArray();
                                        for (int i = 0; i < labels.size(); i++) {
                                            jsLabels.put(labels.get(i));
                                        }
                                        JSONArray jsYears = new JSONArray();
                                        for (int i = 0; i < years.size(); i++) {
                                            jsYears.put(years.get(i));
                                        }
                                        JSONArray jsData = new JSONArray();
                                        for (int i = 0; i < datainfo.size(); i++) {
                                            jsData.put(datainfo.get(i));
                                        }
                                        mCustquotagainWebview.setVisibility(View.VISIBLE);
                                        try {
                                            // A JSONArray concatenates as its JSON text, which is
                                            // also a valid JavaScript array literal.
                                            // JSONObject.quote wraps the baseline in escaped
                                            // double quotes, and String.valueOf turns a null
                                            // baseline into "null" first. The screen width goes
                                            // last as a plain number.
                                            String url = "javascript:LineChart.initLineChart(" + jsLabels + "," + jsData + "," + jsYears + "," + JSONObject.quote(String.valueOf(baseline)) + ","
                                                    + AppUtils.getScreenWidth(ValueMatrixPersonalStatusActivity.this) + ");";
                                            mCustquotagainWebview.loadUrl(url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mCustquotagainWebview.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The parent handler's onSuccess runs after the drawing step, whatever
                            // the status.
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 加载双折线图
    private void loadStepCharts(String basic_id) {
        // Requests the status logs for basic_id over the last year and draws two step charts,
        // attitude and confidence. Called with itemBean.basic_id from the handler and again after
        // an edit.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("basic_id", basic_id);
            DateTime dateTime = new DateTime();
            // Unlike loadQuotaChart, the start here is the full date of dateTime.minusYears(1), not the
            // first of its month.
            params.put("start_date", dateTime.minusYears(1).toString("yyyy-MM-dd"));
            params.put("end_date", dateTime.toString("yyyy-MM-dd"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            org.apache.http.client.CookieStore cookieStore = new PersistentCookieStore(mContext);
            BrowserCompatSpec s = null;
            s = new BrowserCompatSpec();
            // This request goes to siteBaseUrl while loadQuotaChart goes to biBaseUrl; both attach
            // cookies and the token the same way.
            mAsyncHttpClient.post(null,  ApiUrls.siteBaseUrl + ApiUrls.quotaPersonalUrl,
                    s.formatCookies(cookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ValueMatrixPersonalStatusActivity.this);
                            super.onStart();
                        }


                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The data object is mapped into ValueMatrixSlogHolder, and a
                                    // null holder leaves both charts unchanged. Below, the first
                                    // and last entries of each list are taken as the start and end
                                    // of its date range.
                                    ValueMatrixSlogHolder slogHolder = JsonUtils.parseDataObject(response, ValueMatrixSlogHolder.class);
                                    if (slogHolder != null) {
                                        // 态度
                                        List<ValueMatrixSlogHolder.SlogItem> attitudeSlogs = slogHolder.attitudeSlogs;
                                        if (attitudeSlogs.size() > 0) {
                                            JSONArray jsonArray = new JSONArray();
                                            // The four localized titles become the step labels
                                            // passed first to initSteplineChart.
                                            jsonArray.put(getString(R.string.contact_indicator_attitude_title1));
                                            jsonArray.put(getString(R.string.contact_indicator_attitude_title2));
                                            jsonArray.put(getString(R.string.contact_indicator_attitude_title3));
                                            jsonArray.put(getString(R.string.contact_indicator_attitude_title4));
                                            // create_date is read as a date, a space, then a time
                                            // with colons, such as "yyyy-MM-dd HH:mm:ss"; the date
                                            // part is everything before the first space.
                                            String firstSlogDate = attitudeSlogs.get(0).create_date;
                                            String lastSlogDate = attitudeSlogs.get(attitudeSlogs.size() - 1).create_date;
                                            firstSlogDate = firstSlogDate.substring(0, firstSlogDate.indexOf(" "));
                                            // firstDate moves the first log's date to the first of
                                            // its month by replacing the text after the last dash,
                                            // so "yyyy-MM-17" becomes "yyyy-MM-01".
                                            String firstDate = firstSlogDate.substring(0, firstSlogDate.lastIndexOf("-")) + "-01";
                                            lastSlogDate = lastSlogDate.substring(0, lastSlogDate.indexOf(" "));
                                            // The range is the day count between the first and
                                            // last log dates plus 100; if getDaysBetweenDates
                                            // returns 60, rangeDays is 160.
                                            int rangeDays = AppUtils.getDaysBetweenDates(firstSlogDate, lastSlogDate) + 100;
                                            JSONArray jsonArray1 = new JSONArray();
                                            for (int i = 0; i < attitudeSlogs.size(); i++) {
                                                String slogDate = attitudeSlogs.get(i).create_date;
                                                slogDate = slogDate.substring(0, slogDate.indexOf(" "));
                                                JSONArray jsonArray2 = new JSONArray();
                                                // Each point is [x, status, time]. x counts days
                                                // from the month start firstDate, plus 30: if
                                                // getDaysBetweenDates returns 16 for a log on the
                                                // 17th, x is 46.
                                                jsonArray2.put(AppUtils.getDaysBetweenDates(firstDate, slogDate) + 30);
                                                jsonArray2.put(attitudeSlogs.get(i).status);
                                                String edit_date = attitudeSlogs.get(i).create_date;
                                                // The label drops everything from the last colon, so
                                                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
                                                jsonArray2.put(edit_date.substring(0, edit_date.lastIndexOf(":")));
                                                jsonArray1.put(jsonArray2);
                                            }

                                            mAttitudeWebview.setVisibility(View.VISIBLE);
                                            try {
                                                // Passes the titles, the points, rangeDays, the
                                                // quoted month start and the screen width to the
                                                // stepline page; an empty list hides the view
                                                // instead.
                                                String url = "javascript:SteplineChart.initSteplineChart(" + jsonArray + "," + jsonArray1 + "," + rangeDays + "," + JSONObject.quote(firstDate) + ","
                                                        + AppUtils.getScreenWidth(ValueMatrixPersonalStatusActivity.this) + ");";
                                                mAttitudeWebview.loadUrl(url);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mAttitudeWebview.setVisibility(View.GONE);
                                        }

                                        // 彰显信任
                                        List<ValueMatrixSlogHolder.SlogItem> confidenceSlogs = slogHolder.confidenceSlogs;
                                        // Confidence logs go through the same steps as the
                                        // attitude logs above, with their own four titles, and are
                                        // drawn in mConfidenceWebview.
                                        if (confidenceSlogs.size() > 0) {
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.put(getString(R.string.contact_indicator_confidence_title1));
                                            jsonArray.put(getString(R.string.contact_indicator_confidence_title2));
                                            jsonArray.put(getString(R.string.contact_indicator_confidence_title3));
                                            jsonArray.put(getString(R.string.contact_indicator_confidence_title4));
                                            String firstSlogDate = confidenceSlogs.get(0).create_date;
                                            String lastSlogDate = confidenceSlogs.get(confidenceSlogs.size() - 1).create_date;
                                            firstSlogDate = firstSlogDate.substring(0, firstSlogDate.indexOf(" "));
                                            String firstDate = firstSlogDate.substring(0, firstSlogDate.lastIndexOf("-")) + "-01";
                                            lastSlogDate = lastSlogDate.substring(0, lastSlogDate.indexOf(" "));
                                            int rangeDays = AppUtils.getDaysBetweenDates(firstSlogDate, lastSlogDate) + 100;
                                            JSONArray jsonArray1 = new JSONArray();
                                            for (int i = 0; i < confidenceSlogs.size(); i++) {
                                                String slogDate = confidenceSlogs.get(i).create_date;
                                                slogDate = slogDate.substring(0, slogDate.indexOf(" "));
                                                JSONArray jsonArray2 = new JSONArray();
                                                jsonArray2.put(AppUtils.getDaysBetweenDates(firstDate, slogDate) + 30);
                                                jsonArray2.put(confidenceSlogs.get(i).status);
                                                String edit_date = confidenceSlogs.get(i).create_date;
                                                jsonArray2.put(edit_date.substring(0, edit_date.lastIndexOf(":")));
                                                jsonArray1.put(jsonArray2);
                                            }
                                            mConfidenceWebview.setVisibility(View.VISIBLE);
                                            try {
                                                String url = "javascript:SteplineChart.initSteplineChart(" + jsonArray + "," + jsonArray1 + "," + rangeDays + "," + JSONObject.quote(firstDate) + ","
                                                        + AppUtils.getScreenWidth(ValueMatrixPersonalStatusActivity.this) + ");";
                                                mConfidenceWebview.loadUrl(url);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mConfidenceWebview.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // A 200 reply that isResultOk rejects shows the server's
                                    // message as a toast; any other status shows the generic
                                    // data_fail text.
                                    ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built during field initialization on the thread that creates the activity, so msgRefresh is
     * handled on the main thread, where views and WebViews may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msgRefresh starts both chart requests together; each one shows and later hides
                // the same mProgressDialog.
                case msgRefresh:
                    loadStepCharts(itemBean.basic_id);
                    loadQuotaChart();
            }
        }
    };
}
