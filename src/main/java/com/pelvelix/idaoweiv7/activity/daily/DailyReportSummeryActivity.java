/*
 * Shows daily-report summaries, either as seven-day weeks counted back from a chosen date or,
 * after the choice screen picks unread replies, as a flat list of whatever the server returns.
 * loadList posts the list request, and its handler rebuilds or appends the shared items list that
 * the adapter renders. canLoad and dataLoaded carry state between a request and its callbacks, so
 * pull-refresh and load-more wait for a running list request, and a failed load still ends in an
 * empty state. onActivityResult feeds results from the choice screen and a detail screen back into
 * date, flag and items. refreshSummary and sendAssist update single rows in place after their own
 * requests succeed.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesProgressActivity;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 日报汇总列表
 */
public class DailyReportSummeryActivity extends BaseListActivity implements XListView.XListViewListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    /**
     * Shown in initData; tapping it opens the signed-in user's sales progress screen.
     */
    @BindView(R.id.dailyreport_summery_list_top_text)
    TextView tvTopText;

    /**
     * Created once in initData and attached to the list again whenever a full load or the empty
     * state replaces its contents.
     */
    private DailyReportSummeryListAdapter adapter;
    private XListView listView;
    // 上次点击标题的时间，用于判断双击
    private long previousClickTime;
    // 当双击时候的确定当前点击时间。
    private long clickTime;

    /**
     * Both values are compared with the request code, not the result code, in onActivityResult.
     * The choice screen also returns 11 as its result code, but it is started with
     * requestCodeChoice.
     */
    public final int resultCodeChoice = 11;
    public final int resultCodeSummary = 12;

    /**
     * Rows currently shown. In date mode each week adds seven rows, newest first, and a row's
     * summary stays null when the server sent nothing for that day. Full loads replace the list;
     * load-more appends to it.
     */
    private List<DailySummeryItemBean> items = new ArrayList<>();
    /**
     * Holds the single no-data string used as the placeholder row when date mode ends up with no
     * items.
     */
    private List<String> emptyItems = new ArrayList<>();

    /**
     * Cleared while a list request is in flight and set again in onFinish; onRefresh and
     * onLoadMore do nothing while it is false.
     */
    private boolean canLoad = true;

    /**
     * Last day of the newest week in date mode: today or the intent's date at start, later the
     * date picked on the choice screen.
     */
    private String date;
    /**
     * Last day of the oldest week loaded so far. Load-more moves it back seven days only when that
     * week's request succeeds, so a failed load-more retries the same week.
     */
    private String pageDate;
    /**
     * 0, the starting value, means date mode with seven-day pages. Any other value comes from the
     * choice screen and lists unread replies with no date range.
     */
    private int flag;
    /**
     * Request code for the choice screen; its result is handled by the third branch of
     * onActivityResult.
     */
    private final int requestCodeChoice = 13;

    // 标注剪切板管理类
    private ClipboardManager clipboardManager;
    /**
     * Context-menu id whose selection copies the adapter's selected text to the clipboard.
     */
    private final int menuCopyId = 1001;

    /**
     * Reset when a list request starts and set only when the server reports an OK result, so
     * onFinish can fall back to showList after a failure.
     */
    private boolean dataLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailyreport_summery_list;
    }

    @Override
    protected void initView() {
        // Binds the annotated fields, which initData and the click handler use, so this has to run
        // before them.
        ButterKnife.bind(this);
        // The layout's list must be an XListView, since pull-to-refresh and load-more are driven
        // through its listener.
        listView = (XListView) getListView();
        ivChoice.setVisibility(View.VISIBLE);
        // 标注剪切板管理类
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A flag of 0, which is also the default when the extra is absent, starts from today; any
        // other value takes the start date from the date extra.
        int intentFlag = intent.getIntExtra("flag", 0);
        tvTitle.setText(R.string.summery);
        emptyItems.add(getString(R.string.no_data));
        tvTopText.setVisibility(View.VISIBLE);

        adapter = new DailyReportSummeryListAdapter(DailyReportSummeryActivity.this, listView);

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        if (intentFlag == 0) {
            date = AppUtils.getToday();
        } else {
            date = intent.getStringExtra("date");
        }
        // Mode 0 shows the progress dialog and replaces the list with the week ending at date.
        loadList(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches are chosen by request code alone, and each needs a non-null result intent. A
        // choice screen closed with its back button returns no data, so that result falls through
        // to super.
        if (requestCode == resultCodeChoice && data != null) {
            String dateStr = data.getStringExtra("dailydate");
            refreshSummary(dateStr);
        } else if (requestCode == resultCodeSummary && data != null) {
            // The first row whose date equals the returned daily_date takes the updated summary;
            // if no row matches, only the redraw happens.
            DailySummeryBean bean = (DailySummeryBean) data.getSerializableExtra("bean");
            for (int i = 0; i < items.size(); i++) {
                if (bean.daily_date.equals(items.get(i).date)) {
                    items.get(i).dailySummeryBean = bean;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == requestCodeChoice && data != null) {
            // flag 0 turns paging back on and reloads the week ending at the picked date. Any
            // other flag turns paging off and reloads the unread-reply list, keeping the previous
            // date.
            flag = data.getIntExtra("flag", 0);
            if (flag == 0) {
                listView.setPullLoadEnable(true, true);
                listView.setPullRefreshEnable(true);
                date = data.getStringExtra("choiceDate");
                loadList(0);
            } else {
                listView.setPullLoadEnable(false, false);
                listView.setPullRefreshEnable(false);
                loadList(0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back navigation goes to the parent activity, which must be a DailyReportActivity, so this
     * screen has to run embedded in it.
     */
    @Override
    public void onBackPressed() {
        ((DailyReportActivity) getParent()).goHome();
    }

    /**
     * Mode 2 reloads the week ending at date and resets pageDate to it, without the progress
     * dialog.
     */
    @Override
    public void onRefresh() {
        if (canLoad) {
            loadList(2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Loads the week before pageDate. For example, pageDate D becomes D-7 once that week
            // arrives, and the request covers D-13 to D-7.
            loadList(1);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The 10001 item copies the text stored under summerycontent in shared preferences. The
        // save item writes out the voice file whose path is stored under willSaveVoicePath.
        switch (item.getItemId()) {
            case menuCopyId:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", adapter.getSelectedText()));
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), mContext);
                return true;
            case 10001:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label",
                        mSharedPreferencesHelper.getString("summerycontent")));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @OnClick({R.id.dailyreport_summery_list_title, R.id.dailyreport_summery_list_top_text,
            R.id.include_topbar_iv_choice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dailyreport_summery_list_title:
                // Two taps on the title less than 300 ms apart scroll the list to its first row.
                // clickTime starts at 0, so the first tap never qualifies.
                previousClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.dailyreport_summery_list_top_text:
                // Passes flag 1 together with the signed-in user's id and nickname from shared
                // preferences.
                Intent intent = new Intent(mContext, SalesProgressActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("userId", mSharedPreferencesHelper.getString("user_id"));
                intent.putExtra("userName", mSharedPreferencesHelper.getString("nicename"));
                mContext.startActivity(intent);
                break;
            case R.id.include_topbar_iv_choice:
                Intent intentChoice = new Intent(mContext, DailyReportSummeryListChoiceActivity.class);
                startActivityForResult(intentChoice, requestCodeChoice);
                break;
        }
    }

    /**
     * Ends both pull indicators and stamps the header with the current time; called after every
     * list request and on the no-network path.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示数据
     */
    private void showList() {
        // Acts only when items is empty, so a failed load-more leaves the existing rows untouched.
        // Date mode shows the placeholder text row; reply mode shows the empty list itself. The
        // footer state follows flag.
        if (items.size() == 0) {
            if (flag == 0) {
                adapter.setItems(emptyItems);
            } else {
                adapter.setItems(items);
            }

            adapter.setFooterState(flag);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    // 日报详情
    private void refreshSummary(String date) {
        // Fetches one day's summary with readstatus 0 and swaps it into the row whose date
        // matches; no rows are added here.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            final RequestParams params = new RequestParams();
            params.put("uid", mSharedPreferencesHelper.getString("user_id"));
            params.put("date", date);
            params.put("readstatus", "0");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token and modelid joined together; every request
            // in this class sends the same value.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");

            // Cookies from the persistent store are formatted into browser-compatible headers for
            // the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyInfoDetailUrl, cookieSpecBase.formatCookies
                    (new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Cancels every request still registered for mContext, not only this one.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int _statusCode, JSONObject _jsonObject) {
                    if (_statusCode == 200) {
                        // A 200 response whose result is not OK changes nothing and shows no
                        // toast; the failure toast appears only for other status codes.
                        if (JsonDataParser.isResultOk(_jsonObject)) {
                            DailySummeryBean bean = JsonUtils.parseDataObject(_jsonObject, DailySummeryBean.class);
                            if (bean != null) {
                                // comp_user_id is copied from user_id before the bean is put into
                                // its row.
                                bean.comp_user_id = bean.user_id;
                                for (int i = 0; i < items.size(); i++) {
                                    if (bean.daily_date.equals(items.get(i).date)) {
                                        items.get(i).dailySummeryBean = bean;
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(_statusCode, _jsonObject);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mode 0 is the first load or a new choice and shows the progress dialog; 1 appends the
     * previous week; 2 is pull-refresh. Modes 0 and 2 replace the list. In date mode the request
     * spans seven days: for date D, sdate is D-6 and edate is D.
     */
    private void loadList(final int mode) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks pull-refresh and load-more until onFinish and marks this load as not yet
            // successful.
            canLoad = false;
            dataLoaded = false;
            // Worked out before the request but stored in pageDate only in onSuccess.
            final String loadPageDate = mode == 1 ? AppUtils.getDateDaysAgo(7, pageDate) : null;
            final RequestParams params = new RequestParams();
            params.put("uid", mSharedPreferencesHelper.getString("user_id"));
            if (flag == 0) {
                if (mode == 1) {
                    params.put("sdate", AppUtils.getDateDaysAgo(6, loadPageDate));
                    params.put("edate", loadPageDate);
                } else {
                    params.put("sdate", AppUtils.getDateDaysAgo(6, date));
                    params.put("edate", date);
                    // A full load restarts paging from date.
                    pageDate = date;
                }
                // read is -1 in date mode; reply mode sends read 0 and no date range.
                params.put("read", "-1");
            } else {
                params.put("read", "0");
            }
            params.put("ugroup", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyListUrl, cookieSpecBase.formatCookies
                    (new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    if (mode == 0) {
                        AppUtils.showDialog(mProgressDialog, DailyReportSummeryActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure. It restores canLoad, hides the dialog and
                    // shows the empty state when no OK result arrived.
                    finishRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    if (!dataLoaded) {
                        showList();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int _statusCode, JSONObject _jsonObject) {
                    if (_statusCode == 200) {
                        if (JsonDataParser.isResultOk(_jsonObject)) {
                            dataLoaded = true;
                            List<DailySummeryItemBean> beans = new ArrayList<>();
                            String dateStr;
                            List<DailySummeryBean> datas = JsonUtils.parseDataArray(_jsonObject, DailySummeryBean.class);
                            // Date mode always produces exactly seven rows, dateStr and then each
                            // earlier day down to dateStr minus 6. It fills in the summary of any
                            // returned record whose daily_date matches; records outside that week
                            // are dropped.
                            if (flag == 0) {
                                if (mode == 1) {
                                    pageDate = loadPageDate;
                                    dateStr = pageDate;
                                } else {
                                    dateStr = date;
                                }
                                beans.add(new DailySummeryItemBean(dateStr, null));
                                beans.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo
                                        (1, dateStr), null));
                                beans.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo
                                        (2, dateStr), null));
                                beans.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo
                                        (3, dateStr), null));
                                beans.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo
                                        (4, dateStr), null));
                                beans.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo
                                        (5, dateStr), null));
                                beans.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo
                                        (6, dateStr), null));
                                // If two records share a day, the later one in the response wins.
                                for (int i = 0; i < datas.size(); i++) {
                                    for (int j = 0; j < beans.size(); j++) {
                                        if (beans.get(j).date.equals(datas.get(i).daily_date)) {
                                            beans.get(j).dailySummeryBean = datas.get(i);
                                        }
                                    }
                                }
                            } else {
                                // Reply mode makes one row per returned record, in server order,
                                // dated by its daily_date.
                                for (int i = 0; i < datas.size(); i++) {
                                    DailySummeryItemBean bean = new DailySummeryItemBean();
                                    bean.date = datas.get(i).daily_date;
                                    bean.dailySummeryBean = datas.get(i);
                                    beans.add(bean);
                                }
                            }
                            // Load-more appends after the current rows. Full loads clear the old
                            // list, hand the new one to the adapter and attach it again, so the
                            // footer state matches flag.
                            if (mode == 1) {
                                items.addAll(beans);
                                adapter.notifyDataSetChanged();
                            } else {
                                items.clear();
                                items = beans;
                                adapter.setItems(items);
                                adapter.setFooterState(flag);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                    super.onSuccess(_statusCode, _jsonObject);
                }
            });
        } else {
            showList();
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 赞助或取消
     */
    public void sendAssist(final DailySummeryItemBean bean, final int type, final ImageView icon) {
        // Type 1 sends an assist and, on success, adds the current user's nickname and id and
        // raises assist_count by one. Any other type removes them and lowers the count.
        // bean.dailySummeryBean must be non-null, because its daily_id is read before the request.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            String url = ApiUrls.siteBaseUrl + ApiUrls.dailyAssistUrl;
            final RequestParams params = new RequestParams();
            params.put("daily_id", bean.dailySummeryBean.daily_id);
            params.put("type", String.valueOf(type));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies
                    (new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int _statusCode, JSONObject _jsonObject) {
                    if (_statusCode == 200) {
                        if (JsonDataParser.isResultOk(_jsonObject)) {
                            // The icon bounces after a 500 ms delay, and only once the server
                            // confirms.
                            ViewAnimations.create(new BounceAnimator())
                                    .setDelay(500)
                                    .into(icon);
                            if (type == 1) {
                                bean.dailySummeryBean.setAssist_unames(mSharedPreferencesHelper.getString("nicename"));
                                bean.dailySummeryBean.setAssist_uids(mSharedPreferencesHelper.getString("user_id"));
                                bean.dailySummeryBean.assist_count++;
                            } else {
                                bean.dailySummeryBean.removeAssistUnames(mSharedPreferencesHelper.getString("nicename"));
                                bean.dailySummeryBean.removeAssistUids(mSharedPreferencesHelper.getString("user_id"));
                                bean.dailySummeryBean.assist_count--;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(_statusCode, _jsonObject);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
