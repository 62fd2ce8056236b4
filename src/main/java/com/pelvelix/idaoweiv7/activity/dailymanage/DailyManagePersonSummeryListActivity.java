/*
 * Shows one person's daily work summaries as a list of seven-day windows, with the newest day
 * first, and lets the viewer score a summary, toggle an assist on it and copy its text. initData
 * reads the person and the start date from the launching Intent, asks the server whether the top
 * text link should be shown, and then loads the first window. Refresh reloads the window that ends
 * at selectedDate. Load-more appends the week before the oldest loaded day, which is tracked in
 * loadDate. Every network call posts the stored product id, token and cookies; each handler
 * updates items in place and notifies the shared adapter. showScoreDialog must run before a score
 * is submitted, because it records the bean that submitScore sends.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryBean;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesProgressActivity;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 个人工作总结列表
 */
public class DailyManagePersonSummeryListActivity extends BaseListActivity implements XListView.XListViewListener, TextView.OnEditorActionListener {
    @BindView(R.id.include_topbar_tv_back) TextView tvBack;
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;
    @BindView(R.id.include_topbar_iv_date) ImageView ivDate;
    @BindView(R.id.dailymanage_person_summery_list_top_text) TextView tvTopText;
    /**
     * The list view comes from BaseListActivity's getListView in initView; it is the same view the
     * adapter is attached to.
     */
    private XListView listView;
    /**
     * Rows currently shown: seven per loaded window, with the newest day first. Days that have no
     * summary keep a null dailySummeryBean.
     */
    private List<DailySummeryItemBean> items = new ArrayList<>();;
    /**
     * Holds a single "no data" string. The adapter is given this list in place of items when
     * nothing has loaded.
     */
    private List<String> emptyList = new ArrayList<>();
    private DailyManagePersonSummeryListAdapter adapter;
    /**
     * loadDate is the last day of the oldest window loaded so far; load-more steps back from it.
     * selectedDate is the last day of the newest window.
     */
    private String userId, userName, selectedDate, loadDate;
    /**
     * canRequest blocks a second list request while one is in flight. hasData records whether that
     * request returned a usable result.
     */
    private boolean canRequest = true, hasData = false;
    /**
     * Request codes that onActivityResult matches to pick how returned data is applied.
     */
    public final int dateRequestCode = 11, detailRequestCode = 12;
    private final int copyMenuId = 1001;
    /**
     * The summary being scored. It is set by showScoreDialog and read by submitScore after the
     * server replies.
     */
    private DailySummeryBean selectedBean;
    private MyEditText scoreEditText;
    private Dialog scoreDialog;
    private ClipboardManager clipboardManager;
    /**
     * lastClickTime and previousClickTime hold the two most recent title taps, so that a double
     * tap can be detected.
     */
    private long lastClickTime;
    private long previousClickTime;

    /**
     * Date results reload one day's summary from the server. Detail results carry back an edited
     * bean that replaces the matching row directly. Any other result, or a null Intent, goes to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据日期显示
        if (requestCode==dateRequestCode && data!=null) {
            loadSummaryByDate(data.getStringExtra("dailydate"));
        } else if (requestCode==detailRequestCode && data!=null) {
            // Only the first row whose date equals the returned bean's daily_date is replaced. If
            // no loaded row has that date, the list is refreshed unchanged.
            DailySummeryBean dailySummeryBean= (DailySummeryBean) data.getSerializableExtra("bean");
            for(int i=0;i<items.size();i++){
                if(dailySummeryBean.daily_date.equals(items.get(i).date)){
                    items.get(i).dailySummeryBean=dailySummeryBean;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles copy and save entries from the long-press context menu. Each handled id returns true
     * so the menu stops there, and unknown ids go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // 保存到外部sd
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
                return true;
            case copyMenuId:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", adapter.getCopyText()));
                return true;
            // Copies the summary text that was stored in preferences under "summerycontent",
            // rather than text taken from the adapter.
            case 10001:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", mSharedPreferencesHelper.getString("summerycontent")));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Pressing Done on the soft keyboard in the score field runs the same validation as the
     * confirm button, and consumes the event.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId==EditorInfo.IME_ACTION_DONE) {
            checkScoreInput();
            return true;
        }
        return false;
    }

    /**
     * Load-more passes type 1, which appends the previous week. The call is skipped while another
     * list request is running.
     */
    @Override
    public void onLoadMore() {
        if (canRequest) {
            loadSummeryList(1);
        }
    }

    /**
     * Refresh passes type 2, which rebuilds the window ending at selectedDate without the progress
     * dialog.
     */
    @Override
    public void onRefresh() {
        if (canRequest) {
            loadSummeryList(2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailymanage_person_summery_list;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // XListView is cast from the base class's list view, so the layout must use that view type
        // for the list.
        listView = (XListView) getListView();
        tvBack.setVisibility(View.VISIBLE);
        ivDate.setVisibility(View.VISIBLE);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A flag of 0 means the list opens on today; any other value uses the "date" extra as the
        // newest day.
        int request = intent.getIntExtra("flag", 0);
        // Passed to the adapter unchanged; this activity does not read it again.
        int setEmoJi = intent.getIntExtra("isCanscore", 0);
        // 用户名
        userName = intent.getStringExtra("name");
        tvTitle.setText(userName);
        userId = intent.getStringExtra("id");
        if (request==0) {
            // 获取当前日期
            selectedDate = AppUtils.getToday();
        } else {
            selectedDate = intent.getStringExtra("date");
        }
        // Added once here, so emptyList keeps exactly one entry for the life of the activity.
        emptyList.add(getString(R.string.no_data));
        adapter = new DailyManagePersonSummeryListAdapter(this, listView, userId, setEmoJi);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        // The visibility check and the first list load run as separate requests, and their order
        // of completion is not fixed.
        requestTopTextVisibility();
        // 获取数据
        loadSummeryList(0);
    }

    /**
     * Routes clicks from the four bound views, whose listeners are attached by the generated view
     * binding.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_iv_date, R.id.dailymanage_person_summery_list_top_text, R.id.dailymanage_person_summery_list_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_date:
                // The picker opens on the current time. Choosing a date makes it the newest day
                // and replaces the whole list, as on first load.
                YmdPickerDialog dailyPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                dailyPickerDialog.setDateSetListener((view1, time) -> {
                    selectedDate = AppUtils.formatDate(time);
                    loadSummeryList(0);
                });
                dailyPickerDialog.show();
                break;
            case R.id.dailymanage_person_summery_list_top_text:
                Intent topScoreIntent = new Intent(context, SalesProgressActivity.class);
                topScoreIntent.putExtra("flag", 1);
                topScoreIntent.putExtra("userId", userId);
                topScoreIntent.putExtra("userName", userName);
                context.startActivity(topScoreIntent);
                break;
            case R.id.dailymanage_person_summery_list_title:
                // 获取第一次点击的时间和第二次点击的时间进行比较
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // lastClickTime starts at 0, so the first tap never counts. Taps at 1000 ms and
                // 1250 ms differ by 250 ms, which is under 300, so the list jumps to its top.
                if (lastClickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the dialog input against the "score_setting" preference. Only a valid score closes
     * the dialog and submits; each failure shows its own toast and leaves the dialog open.
     */
    private void checkScoreInput() {
        String score = scoreEditText.getText().toString();
        if (!TextUtils.isEmpty(score)) {
            try {
                // A non-numeric input or a non-numeric setting both throw NumberFormatException,
                // which is caught below. With a setting of "10", an input of "12.5" shows the
                // limit toast, while "8" is submitted.
                if (Double.parseDouble(score)>Double.parseDouble(mSharedPreferencesHelper.getString("score_setting"))) {
                    ToastCompat.makeToast(context, context.getString(R.string.dialog_daily_score_notice) + mSharedPreferencesHelper.getString("score_setting") + context.getString(R.string.mins_text), Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager manager2 = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    // The keyboard is hidden before the dialog is cancelled, because the window
                    // token is read from the dialog's focused view.
                    manager2.hideSoftInputFromWindow(scoreDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    scoreDialog.cancel();
                    submitScore(score);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastCompat.makeToast(context, R.string.dialog_daily_score_error_notice, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeToast(context, R.string.dialog_daily_score_empty_notice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server about the viewed user. The top text link becomes visible only when the
     * response data is exactly "1"; otherwise it keeps its layout visibility.
     */
    private void requestTopTextVisibility() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("uid", userId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token and model id joined together, the same form
            // every request here sends.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isManageUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Cancels requests tied to this context once this one ends, before the base
                    // handler's own finish handling.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (code==200 && JsonDataParser.isResultOk(response)) {
                        if("1".equals(JsonDataParser.getDataString(response))) {
                            tvTopText.setVisibility(View.VISIBLE);
                        }
                    }
                    super.onSuccess(code, response);
                }
            });
        }
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever was active, and stamps the
     * current time as the refresh time.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Does nothing when rows are already shown, so a failed load-more keeps the existing rows.
     */
    private void showEmptyList() {
        if (items.size()==0) {
            adapter.setDataList(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a full-screen bottom dialog with the keyboard raised. The bean is stored first because
     * submitScore reads it after checkScoreInput accepts the input.
     */
    public void showScoreDialog(DailySummeryBean bean, double score) {
        selectedBean = bean;
        scoreDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        scoreDialog.setContentView(R.layout.dialog_daily_score);
        scoreDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 键盘自动弹出
        scoreDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        scoreEditText = (MyEditText) scoreDialog.findViewById(R.id.dialog_daily_score_et);
        TextView tvTitle = (TextView) scoreDialog.findViewById(R.id.dialog_daily_score_title);
        Button btnConfirm = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_confirm);
        Button btnCancle = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_cancle);
        // A score of 0 or below leaves the field empty, so an unscored summary starts blank.
        if (score>0) {
            scoreEditText.setText(String.valueOf(score));
        }
        // The title shows the maximum score taken from the same preference that checkScoreInput
        // compares against.
        tvTitle.setText(context.getString(R.string.dialog_daily_score_title) + "（" + mSharedPreferencesHelper.getString("score_setting") + context.getString(R.string.daily_score_rule) + "）");
        btnConfirm.setOnClickListener(view -> checkScoreInput());
        btnCancle.setOnClickListener(view -> {
            InputMethodManager manager2 = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            manager2.hideSoftInputFromWindow(scoreDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            scoreDialog.cancel();
        });
        // Routes the keyboard's Done action back to onEditorAction in this activity.
        scoreEditText.setOnEditorActionListener(this);
        scoreDialog.show();
    }

    /**
     * reloadType 0 is the first load or a date change and shows a progress dialog, 1 is load-more
     * and appends rows, and 2 is refresh and replaces rows. Without a network connection, it shows
     * the empty row if nothing is loaded, stops the indicators and shows a toast.
     */
    private void loadSummeryList(final int reloadType) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared before sending and set again in onFinish, so refresh and load-more are
            // ignored until this request ends.
            canRequest = false;
            // Reset so that a failed or rejected response leads onFinish to show the empty row.
            hasData = false;
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            // 加载更多
            // Steps the window back a full week so it starts the day before the oldest row shown.
            // If the last window ended on day 20 (days 14–20), the next ends on day 13 and covers
            // days 7–13. loadDate moves there only once the window has loaded.
            final String moreDate = reloadType==1 ? AppUtils.getDateDaysAgo(7, loadDate) : loadDate;
            if (reloadType==1) {
                params.put("sdate", AppUtils.getDateDaysAgo(6, moreDate));
                params.put("edate", moreDate);
            } else {
                // For a selectedDate of day 20, this requests days 14 to 20 and resets loadDate to
                // 20, so a later load-more starts from day 13.
                params.put("sdate", AppUtils.getDateDaysAgo(6, selectedDate));
                params.put("edate", selectedDate);
                loadDate = selectedDate;
            }
            params.put("read", "-1");
            params.put("ugroup", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyListUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    stopListLoading();
                    canRequest = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    // hasData is set only in onSuccess with an OK result, so any other outcome
                    // lands here. The empty row appears only if no rows are loaded.
                    if (!hasData) {
                        showEmptyList();
                    }
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only the first load or a date change blocks the screen; pull gestures rely
                    // on the list's own indicators.
                    if (reloadType==0) {
                        AppUtils.showDialog(mProgressDialog, DailyManagePersonSummeryListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (code==200 && JsonDataParser.isResultOk(response)) {
                        hasData = true;
                        List<DailySummeryItemBean> temList = new ArrayList<>();
                        List<DailySummeryBean> list = JsonUtils.parseDataArray(response, DailySummeryBean.class);
                        String dateStr;
                        // Load-more moves loadDate back to the window requested above; this must
                        // match the sdate/edate sent above.
                        if (reloadType==1) {
                            loadDate = moreDate;
                            dateStr = loadDate;
                        } else {
                            dateStr = selectedDate;
                        }
                        // Builds seven rows for dateStr and the six days before it, newest first,
                        // each starting with no summary. This keeps a row for every day even when
                        // the server returns fewer entries.
                        temList.add(new DailySummeryItemBean(dateStr, null));
                        temList.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo(1, dateStr), null));
                        temList.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo(2, dateStr), null));
                        temList.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo(3, dateStr), null));
                        temList.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo(4, dateStr), null));
                        temList.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo(5, dateStr), null));
                        temList.add(new DailySummeryItemBean(AppUtils.getDateDaysAgo(6, dateStr), null));
                        // Each returned summary is attached to the row with the same date.
                        // Summaries whose date lies outside the window are dropped, and if two
                        // share a date, the later one wins.
                        for (int i = 0; i < list.size(); i++) {
                            for (int ii = 0; ii < temList.size(); ii++) {
                                if (temList.get(ii).date.equals(list.get(i).daily_date)) {
                                    temList.get(ii).dailySummeryBean = list.get(i);
                                    // comp_user_id is copied from user_id; submitScore later sends
                                    // it as the uid of the scored person.
                                    temList.get(ii).dailySummeryBean.comp_user_id = temList.get(ii).dailySummeryBean.user_id;
                                }
                            }
                        }
                        // Load-more appends the older week below the existing rows, which keeps
                        // the newest-first order.
                        if (reloadType==1) {
                            items.addAll(temList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A replacing load hands the adapter the new list and attaches it
                            // again, which also replaces the single empty row if it was shown.
                            items.clear();
                            items = temList;
                            adapter.setDataList(items);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(code, response);
                }
            });
        } else {
            showEmptyList();
            stopListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one day's summary and puts it in the row with the same date. A non-200 status shows
     * a failure toast; a 200 response that is not OK is ignored.
     */
    private void loadSummaryByDate(String date) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("date",date);
            params.put("readstatus", "0");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyInfoDetailUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode==200) {
                        if (JsonDataParser.isResultOk(response)) {
                            DailySummeryBean dailySummeryBean = JsonUtils.parseDataObject(response, DailySummeryBean.class);
                            if (dailySummeryBean!=null) {
                                dailySummeryBean.comp_user_id = dailySummeryBean.user_id;
                                for(int i=0;i<items.size();i++){
                                    // Only rows already loaded can be updated. A date outside the
                                    // loaded windows changes nothing, although the list is still
                                    // refreshed.
                                    if(dailySummeryBean.daily_date.equals(items.get(i).date)){
                                        items.get(i).dailySummeryBean=dailySummeryBean;
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds (type 1) or removes (any other type) the current user's assist on a summary. The row
     * must already hold a summary, since its daily_id is sent.
     */
    public void toggleAssist(final DailySummeryItemBean dailySummeryItemBean, final int type, final ImageView imageView) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("daily_id", dailySummeryItemBean.dailySummeryBean.daily_id);
            params.put("type", String.valueOf(type));
            params.put("os","1");
            params.put("ver", "9.55");
            params.put("productid",this.mSharedPreferencesHelper.getString("productid"));
            params.put("token", this.mSharedPreferencesHelper.getString("token") + this.mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyAssistUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The local names, ids and count change only after the server accepts the
                    // change, so a failed call leaves the row as it was.
                    if (statusCode==200 && JsonDataParser.isResultOk(response)) {
                        // Bounces the tapped icon after a 500 ms delay as feedback for the change.
                        ViewAnimations.create(new BounceAnimator()).setDelay(500L).into(imageView);
                        if (type==1) {
                            dailySummeryItemBean.dailySummeryBean.setAssist_unames(mSharedPreferencesHelper.getString("nicename"));
                            dailySummeryItemBean.dailySummeryBean.setAssist_uids(mSharedPreferencesHelper.getString("user_id"));
                            dailySummeryItemBean.dailySummeryBean.assist_count += 1;
                        } else {
                            dailySummeryItemBean.dailySummeryBean.removeAssistUnames(mSharedPreferencesHelper.getString("nicename"));
                            dailySummeryItemBean.dailySummeryBean.removeAssistUids(mSharedPreferencesHelper.getString("user_id"));
                            dailySummeryItemBean.dailySummeryBean.assist_count -= 1;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the score for selectedBean's date and person, using comp_user_id as the scored uid.
     * The progress dialog is shown for the duration of the request.
     */
    private void submitScore(final String score) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("dailydate", selectedBean.daily_date);
            params.put("uid", selectedBean.comp_user_id);
            params.put("s", score);
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os","1");
            params.put("ver", "9.55");
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyScoreUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, DailyManagePersonSummeryListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode==200) {
                        // The server's message is shown for every 200 response, including
                        // rejections; local fields change only when the result is OK.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response)){
                            // US symbols keep the decimal point as "." on any device locale, so
                            // the parse below cannot fail on a comma. For example, "8.46" is
                            // formatted as "8.5" and stored as 8.5.
                            NumberFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                            selectedBean.score = Double.parseDouble(df.format(Double.parseDouble(score)));
                            selectedBean.scoreUser.name = mSharedPreferencesHelper.getString("nicename");
                            // The response data becomes the summary's daily_id; the scorer's name
                            // is set from the current user's stored nickname.
                            selectedBean.daily_id = JsonDataParser.getDataString(response);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
