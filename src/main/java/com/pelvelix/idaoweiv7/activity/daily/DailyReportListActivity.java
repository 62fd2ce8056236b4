/*
 * Shows a paged list of daily work reports for either the signed-in user or another user passed in
 * by intent, and lets the viewer score a report. initData picks the user and start date, then
 * loadReports posts to the report endpoint; the reply is flattened and reversed, then either
 * replaces reportList (load types 0 and 2) or is appended to it (type 1). pageIndex and
 * canLoadMore are shared between the XListView callbacks and loadReports, so the callbacks start
 * no new list request while one is running, and a failed or empty page rolls pageIndex back. A
 * delete broadcast sets needRefresh, and onResume then reloads from page 0. Scoring runs
 * showScoreDialog, then confirmScore, then submitScore, which updates the chosen report in place.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesProgressActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 工作日报
 */
public class DailyReportListActivity extends BaseActivity implements TextView.OnEditorActionListener, XListView.XListViewListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.dailyreport_list_top_text)
    TextView tvTopText;
    @BindView(R.id.dailyreport_list_listview)
    XListView mListView;

    /**
     * Holds the reports shown. A full load (type 0 or 2) swaps in the parsed list object rather
     * than copying into this one, while load-more appends here.
     */
    private List<DailyInfo> reportList = new ArrayList<>();     // list数据集合
    /**
     * Single-entry placeholder holding the no-data text, handed to the adapter whenever reportList
     * is empty.
     */
    private List<String> noDataList = new ArrayList<>();        // 无数据显示数据

    /**
     * Whose reports are listed: read from preferences when flag is 0, otherwise from the starting
     * intent.
     */
    private String userId, clientId, userName;

    private DailyReportAdapter reportAdapter;                   // list数据适配器
    private MyEditText scoreInput;
    private Dialog scoreDialog;
    /**
     * Set by showScoreDialog and read by submitScore, which sends its dateInfo and writes the new
     * score into this same object.
     */
    private DailyInfo selectedReport;  // 被选中的报告信息

    /**
     * Page offset from dateStr: 0 sends dateStr itself, and n sends the date getDateDaysAgo
     * derives from n. onLoadMore raises it before requesting, and failed or empty pages lower it
     * back.
     */
    private int pageIndex = 0;              // 页码
    /**
     * Cleared when a list request is sent and set again in onFinish, so refresh and load-more are
     * ignored while a request is in flight.
     */
    private boolean canLoadMore = true;     // 是否可以加载更多
    /**
     * 0 means the user's own reports hosted inside DailyReportActivity. Any other start value ends
     * up as 1, meaning another user's reports shown as a standalone screen.
     */
    private int flag;                       // 入口标识
    private String dateStr;
    /**
     * Set by DailyReportReceiver, consumed by onResume, and cleared in the onFinish of
     * loadReports.
     */
    private boolean needRefresh;           // 删除工作日报后重新请求列表
    private DailyReportReceiver dailyReceiver;

    /**
     * Matched in onActivityResult to tell a chosen date apart from a detail result.
     */
    private final int dateChoiceRequestCode = 11;// 选择日期request code
    public final int detailRequestCode = 12;     // 工作日报详情页面 request code

    /**
     * Reads bound views, so it depends on initView having run ButterKnife.bind first. It picks the
     * user and date by flag, builds the adapter with the final flag, starts the first full load
     * and registers the delete receiver.
     */
    @Override
    protected void initData() {

        noDataList.add(getString(R.string.no_data));

        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        // Own reports: the sales progress link is shown at once, and the date starts at today.
        if (flag == 0) {
            tvTopText.setVisibility(View.VISIBLE);
            userId = mSharedPreferencesHelper.getString("user_id");
            clientId = mSharedPreferencesHelper.getString("clientid");
            userName = mSharedPreferencesHelper.getString("nicename");

            tvTitle.setText(R.string.daily);

            dateStr = AppUtils.getToday();
        } else {
            // 设置状态栏
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);

            tvBack.setVisibility(View.VISIBLE);

            userId = intent.getStringExtra("userid");
            clientId = intent.getStringExtra("clientid");
            userName = intent.getStringExtra("username");

            tvTitle.setText(mContext.getString(R.string.daily) + "：" + userName);
            // Flag 1 starts at today. Any other non-zero flag takes choiceDate from the intent and
            // is then set to 1, so the adapter and the date chooser only ever see 0 or 1.
            if (flag == 1) {
                dateStr = AppUtils.getToday();
            } else {
                dateStr = intent.getStringExtra("choiceDate");
                flag = 1;
            }
            checkDailyPermission();
        }

        reportAdapter = new DailyReportAdapter(mListView, flag, userId, userName, this);

        // The list calls back onRefresh for pull-to-refresh (type 2) and onLoadMore for paging
        // (type 1).
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);

        // Type 0 is a full load with the progress dialog, starting from pageIndex 0.
        loadReports(0);

        registerDailyReceiver();

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        ivChoice.setVisibility(View.VISIBLE);
    }

    /**
     * 请求查看他人权限
     */
    private void checkDailyPermission() {
        // Asks the manage endpoint whether the signed-in user (user_id) may manage uid. The top
        // text is made visible only by a 200 reply with an ok result whose data is the string "1";
        // any other reply leaves it as it is, and without network no request is sent.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("uid", userId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended directly; the other
            // requests build it the same way.
            params.put("token",  mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted into a header string and sent with
            // the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isManageUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    String para = JsonDataParser.getDataString(response);
                                    if ("1".equals(para)) {
                                        tvTopText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * 打分
     */
    public void showScoreDialog(DailyInfo dailyReport, double bookScore) {
        // Remembered so submitScore knows which dailydate to score and which object to update
        // afterwards.
        selectedReport = dailyReport;
        scoreDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        scoreDialog.setContentView(R.layout.dialog_daily_score);
        scoreDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The keyboard opens with the dialog, and the window pans rather than resizes.
        scoreDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        scoreInput = (MyEditText) scoreDialog
                .findViewById(R.id.dialog_daily_score_et);
        TextView scoreTitle = (TextView) scoreDialog
                .findViewById(R.id.dialog_daily_score_title);
        Button confirmBtn = (Button) scoreDialog
                .findViewById(R.id.dialog_daily_score_btn_confirm);
        Button cancleBtn = (Button) scoreDialog
                .findViewById(R.id.dialog_daily_score_btn_cancle);

        // A zero or negative existing score leaves the field empty instead of prefilling it.
        if (bookScore > 0) {
            scoreInput.setText(String.valueOf(bookScore));
        }
        // The title shows the maximum score from score_setting, the same value confirmScore checks
        // against.
        scoreTitle.setText(mContext
                .getString(R.string.dialog_daily_score_title)
                + "（"
                + mSharedPreferencesHelper
                .getString("score_setting") + mContext.getString(R.string.daily_score_rule) + "）");
        // 确定
        confirmBtn.setOnClickListener(v -> confirmScore());
        // 取消
        cancleBtn.setOnClickListener(v -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    scoreDialog.getCurrentFocus().getWindowToken(), 2);
            scoreDialog.cancel();
        });

        // Pressing Done on the keyboard reaches onEditorAction, which confirms the same way as the
        // button.
        scoreInput.setOnEditorActionListener(this);
        scoreDialog.show();
    }

    /**
     * 确定打分
     */
    private void confirmScore() {
        // Empty text gives the empty notice. If either the input or score_setting fails to parse,
        // the error notice is shown. Otherwise the score is sent when it is not greater than
        // score_setting: with a setting of 10, an input of 10 is submitted and 10.5 gets the limit
        // notice.
        String scoreStr = scoreInput.getText().toString();
        if (!TextUtils.isEmpty(scoreStr)) {
            try {
                double score = Double.parseDouble(scoreStr);
                double scoreSetting = Double.parseDouble(mSharedPreferencesHelper
                        .getString("score_setting"));
                if (!(score > scoreSetting)) {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            scoreDialog.getCurrentFocus().getWindowToken(), 2);
                    // The dialog closes before the request is sent, so after a failed submit it
                    // must be opened again.
                    scoreDialog.cancel();
                    // 请求接口，提交分数
                    submitScore(scoreStr);
                } else {
                    ToastCompat.makeToast(mContext, mContext
                            .getString(R.string.dialog_daily_score_notice)
                            + mSharedPreferencesHelper
                            .getString("score_setting")
                            + mContext.getString(R.string.mins_text), Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastCompat.makeToast(mContext, R.string.dialog_daily_score_error_notice,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeToast(mContext, R.string.dialog_daily_score_empty_notice,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交日报分数
     */
    private void submitScore(final String scoreStr) {
        // Posts the score for the date of selectedReport and the listed user. The server message
        // is toasted on any 200 reply, but the local report changes only when the result is ok.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("dailydate", selectedReport.dateInfo);
            params.put("uid", userId);
            params.put("s", scoreStr);
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token",  mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyScoreUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, DailyReportListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // US symbols keep the decimal separator a dot, so the
                                    // formatted text parses back in any locale. For example,
                                    // "8.76" formats to "8.8" and "8" to "8.0", stored as 8.8 and
                                    // 8.0.
                                    DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                                    double newScore = Double.parseDouble(df
                                            .format(Double.parseDouble(scoreStr)));

                                    // Updated in place. The scorer recorded is the signed-in user
                                    // from preferences, not the userId whose reports are listed.
                                    selectedReport.scoreInfo.score = newScore;
                                    selectedReport.scoreInfo.score_uid = mSharedPreferencesHelper
                                            .getString("user_id");
                                    selectedReport.scoreInfo.score_user_name = mSharedPreferencesHelper
                                            .getString("nicename");
                                    reportAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载失败更新页码及停止刷新、加载更多控件
     */
    private void onLoadFailed(int loadType) {
        // Undoes the page step of a failed load-more. A failed full load (type 0) empties the
        // list, while a failed refresh (type 2) keeps what is shown. updateListState then shows
        // the no-data row only if the list ended up empty.
        if (loadType == 1) {
            pageIndex--;
        } else if (loadType == 0){
            reportList.clear();
        }
        updateListState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits the score; other actions return false and get the default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:  // 完成
                confirmScore();
                return true;
            default:
                return false;
        }
    }

    /**
     * 请求工作日报列表
     */
    private void loadReports(final int loadType) {
        // Type 0 is a full load with the progress dialog, 1 appends the next page, and 2 is a
        // pull-to-refresh that replaces the list without the dialog.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks onRefresh and onLoadMore until onFinish sets it back.
            canLoadMore = false;
            RequestParams params = new RequestParams();
            // Page 0 and refresh send dateStr itself. Later pages send the date getDateDaysAgo
            // derives from pageIndex and dateStr; refresh sets pageIndex to 0 once it has arrived.
            if (pageIndex == 0 || loadType == 2) {
                params.put("date_str", dateStr);
            } else {
                params.put("date_str", AppUtils.getDateDaysAgo(pageIndex, dateStr));
            }
            params.put("user_id", userId);
            params.put("client_id", clientId);
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token",  mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyInfoUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only full loads show the progress dialog; refresh and load-more use
                            // the list's own indicators, stopped in onFinish.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog,
                                        DailyReportListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DailyInfo> list = JsonUtils.parseDataArray(response, DailyInfo.class);
                                    // The reply is reversed before use, so the last item received
                                    // is shown first.
                                    Collections.reverse(list);
                                    if (list.size() != 0) {
                                        // Each report's tables are flattened. Every cell whose
                                        // ename is "defined_data_id", in any row of any table,
                                        // becomes one TableItem that also carries its table's
                                        // dataNum, name and table_id. A table with two rows each
                                        // holding one such cell yields two TableItems sharing that
                                        // table's name and id; a table without such cells adds
                                        // nothing.
                                        for (int i = 0; i < list.size(); i++) {
                                            DailyInfo dailyReportBean = list.get(i);
                                            List<TableItem> tbtiles = new ArrayList<>();
                                            for (int j = 0; j < dailyReportBean.table.tableList.size(); j++) {
                                                for (int k = 0; k < dailyReportBean.table.tableList.get(j).dataList.size(); k++) {
                                                    for (int k1 = 0; k1 < dailyReportBean.table.tableList.get(j).dataList.get(k).size(); k1++) {
                                                        if ("defined_data_id".equals(dailyReportBean.table.tableList.get(j).dataList.get(k).get(k1).getEname())) {
                                                            TableItem td = new TableItem();
                                                            td.definedBean = dailyReportBean.table.tableList.get(j).dataList.get(k).get(k1);
                                                            td.dataNum = dailyReportBean.table.tableList.get(j).dataNum;
                                                            td.name = dailyReportBean.table.tableList.get(j).name;
                                                            td.table_id = dailyReportBean.table.tableList.get(j).table_id;
                                                            tbtiles.add(td);
                                                        }
                                                    }
                                                }
                                            }

                                            // The nested tables are replaced by this flat list,
                                            // which is what the adapter receives.
                                            dailyReportBean.table.tableList.clear();
                                            dailyReportBean.table.tableList = tbtiles;
                                        }

                                        // Load-more appends to the current list. Full load and
                                        // refresh reset pageIndex to 0 and re-set the adapter with
                                        // the new list, which also replaces a no-data placeholder
                                        // set earlier.
                                        if (loadType == 1) {
                                            reportList.addAll(list);
                                            reportAdapter.notifyDataSetChanged();
                                        } else {
                                            pageIndex = 0;
                                            reportList.clear();
                                            reportList = list;
                                            reportAdapter.setData(reportList);
                                            mListView.setAdapter(reportAdapter);
                                            reportAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // An empty page undoes the load-more step: pageIndex 2
                                        // falls back to 1, so the next scroll asks for page 2
                                        // again. An empty full load or refresh shows the no-data
                                        // row.
                                        if (loadType == 1) {
                                            pageIndex--;
                                        } else {
                                            pageIndex = 0;
                                            reportList.clear();
                                            updateListState();
                                        }
                                    }
                                } else {
                                    // A non-ok result is handled like a transport failure.
                                    onLoadFailed(loadType);
                                }
                            } else {
                                onLoadFailed(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            onLoadFailed(loadType);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onLoadFailed(loadType);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success and failure alike: it stops both list indicators,
                            // re-enables paging and clears needRefresh.
                            stopRefreshing();
                            canLoadMore = true;
                            needRefresh = false;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Without network no request is sent, but the page step is still undone and the
            // indicators stopped. canLoadMore and needRefresh are left as they were, so a pending
            // reload is tried again on the next onResume.
            onLoadFailed(loadType);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the refresh time the list shows.
     */
    private void stopRefreshing() {
        mListView.stopRefresh();
        mListView.stopLoadMore();

        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    @Override
    public void onRefresh() {
        // Reloads from dateStr as type 2; ignored while another list request is running.
        if (canLoadMore) {
            loadReports(2);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so loadReports asks for the next date. For
        // example, pageIndex 0 becomes 1 and the request uses getDateDaysAgo(1, dateStr); a failed
        // or empty reply steps it back.
        if (canLoadMore) {
            pageIndex++;
            loadReports(1);
        }
    }

    /**
     * 注册日报数据变化广播
     */
    private void registerDailyReceiver() {
        // The null check stops a repeated call from registering a second receiver; onDestroy
        // unregisters it.
        if (dailyReceiver == null) {
            dailyReceiver = new DailyReportListActivity.DailyReportReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.task.delete");
            DailyReportListActivity.this.registerReceiver(dailyReceiver, filter);// 注册！
        }
    }

    /**
     * 反注册日报数据变化广播
     */
    private void unregisterDailyReceiver() {
        // Nulled afterwards so a repeated call does nothing.
        if (dailyReceiver != null) {
            DailyReportListActivity.this.unregisterReceiver(dailyReceiver);
            dailyReceiver = null;
        }
    }

    /**
     * Only marks needRefresh; the reload itself waits for the next onResume of this activity.
     */
    private class DailyReportReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.pelvelix.idaoweiv7.activity.task.delete")) {
                needRefresh = true;
            }
        }
    }

    /**
     * 列表刷新显示
     */
    private void updateListState() {

        // With data present this does nothing. With an empty list the adapter is switched to the
        // single no-data entry.
        if (reportList.size() == 0) {
            reportAdapter.setData(noDataList);
            mListView.setAdapter(reportAdapter);
            reportAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailyreport_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned date restarts paging from that date with a full load; a null result intent
        // falls through to the superclass.
        if(requestCode == dateChoiceRequestCode && data != null) {
            pageIndex = 0;
            dateStr = data.getStringExtra("choiceDate");
            loadReports(0);
        } else if(requestCode == detailRequestCode && data != null) {
            // Marks the report at the returned position (0 when absent) as read locally without
            // another request.
            int position = data.getIntExtra("position", 0);
            if(reportList.get(position).isread == 0) {
                reportList.get(position).isread = 1;
                reportAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // After a delete broadcast, the list is reloaded from page 0 as a full load.
        if (needRefresh) {
            pageIndex = 0;
            loadReports(0);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the top-bar back button.
        goBack();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initData registered.
        unregisterDailyReceiver();
        super.onDestroy();
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_iv_choice,
            R.id.dailyreport_list_title, R.id.dailyreport_list_top_text})
    public void onViewClicked(View view) {
        Intent dailyIntent;
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_iv_choice:
                // Opens the date chooser with the current flag and user; its result comes back
                // through onActivityResult under dateChoiceRequestCode.
                dailyIntent = new Intent(mContext, DailyChoiceActivity.class);
                dailyIntent.putExtra("flag", flag);
                dailyIntent.putExtra("userid", userId);
                dailyIntent.putExtra("username", userName);
                startActivityForResult(dailyIntent, dateChoiceRequestCode);
                break;
            case R.id.dailyreport_list_top_text:
                // Opens sales progress for the listed user with flag 1.
                Intent intent = new Intent(mContext, SalesProgressActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("userId",userId);
                intent.putExtra("userName",userName);
                mContext.startActivity(intent);
                break;
            case R.id.dailyreport_list_title:
                // 双击标题回到列表顶部
                long currentTime = System.currentTimeMillis();
                // Two taps within 300 ms scroll to the top. Taps at 1000 ms and 1250 ms give a gap
                // of 250, so setSelection(0) runs; a gap of 300 or more does nothing.
                prevClickTime = lastClickTime;
                lastClickTime = currentTime;
                if (lastClickTime - prevClickTime < 300L) {
                    mListView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Times of the last two title taps, used only for the double-tap check.
     */
    private long lastClickTime;
    private long prevClickTime;

    /**
     * 跳转返回
     */
    public void goBack() {
        // Flag 0 means this screen runs under a DailyReportActivity parent, so back is handed to
        // that parent's goHome; otherwise the screen just finishes.
        if (flag == 0) {
            ((DailyReportActivity) getParent()).goHome();
        } else {
            finish();
        }
    }
}
