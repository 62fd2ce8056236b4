/*
 * Shows a table of outdoor visit days from the BI service, in one of two modes set by the "flag"
 * extra. In mode 1 the user and date range come from the launching intent, the date bar is hidden,
 * and per-date door and interview visit counts load at once. In any other mode the user picks a
 * group and dates, and the analyse button loads per-user totals. initData sets the mode and the
 * shared selectedId, loadAnalyseData posts the request and builds rows for PlanAnalyseAdapter, and
 * scrollHandler then returns the scroll view to the top.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ScrollInterceptScrollView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class VisitManageVisitOutdoorDaysAnalyseActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back) TextView        tvBack;
    @BindView(R.id.include_topbar_tv_title) TextView        tvTitle;
    @BindView(R.id.include_analyse_time_tv_startdate) TextView        tvStartdate;
    @BindView(R.id.include_analyse_time_ll_startdate) LinearLayout llStartdate;
    @BindView(R.id.include_analyse_time_tv_enddate) TextView        tvEnddate;
    @BindView(R.id.include_analyse_time_ll_enddate) LinearLayout llEnddate;
    @BindView(R.id.include_analyse_time_tv_remark_text) TextView tvRemarkText;
    @BindView(R.id.include_analyse_time_tv_remark_value) TextView tvRemarkValue;
    @BindView(R.id.include_analyse_time_ll_remark) LinearLayout llRemark;
    @BindView(R.id.include_analyse_time_ll_remark_value) LinearLayout llRemarkValue;
    @BindView(R.id.visitmanage_visit_outdoor_days_analyse_ll_time) LinearLayout llTime;
    @BindView(R.id.include_analyse_time_tv_analyse) TextView tvAnalyse;
    @BindView(R.id.visitmanage_visit_outdoor_days_analyse_listview) MyListView mListView;
    @BindView(R.id.visitmanage_visit_outdoor_days_analyse_sv) ScrollInterceptScrollView mScrollView;
    /**
     * Runs on the thread that built the activity; its only job is to reset mScrollView to the top
     * when it receives scrollMessage.
     */
    private Handler scrollHandler;
    /**
     * Message code matched in handleMessage; loadAnalyseData sends it 200 ms after a successful
     * load.
     */
    private final int scrollMessage = 12;

    // 1:按员工搜索 其他:按部门搜索
    private int mode;

    /**
     * Request code for the group picker started from onClick.
     */
    private final int requestCode = 11;
    /**
     * Id sent with each request: the user id in mode 1, otherwise the group id. The group id
     * starts as "0" while the label shows all, and is replaced by the picker's choiceData.
     */
    private String selectedId;

    /**
     * The lint suppression covers the anonymous Handler subclass, which holds an implicit
     * reference to this activity.
     */
    @SuppressLint("HandlerLeak")
    public VisitManageVisitOutdoorDaysAnalyseActivity() {
        scrollHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                if(msg.what==scrollMessage)
                {
                    mScrollView.scrollTo(0, 0);
                    mScrollView.smoothScrollTo(0, 0);

                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Handles only the group picker's reply with non-null data, showing choiceName and storing
     * choiceData as selectedId. It reloads at once only when the current dates pass the same two
     * checks as the analyse button. If they fail, no toast is shown here and the table is left as
     * it was. Other results go to the base class.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && data != null) {
            tvRemarkValue.setText(data.getStringExtra("choiceName"));
            selectedId = data.getStringExtra("choiceData");
            if (!AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())
                    && AppUtils.getDaysBetweenDates(tvStartdate.getText().toString(), tvEnddate.getText().toString()) <= 100) {
                loadAnalyseData();
            }
            // Returning here keeps the handled result from also reaching BaseActivity.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the bound views, so ButterKnife.bind in initView must already have run.
     */
    @Override protected void initData() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);
        if (mode == 1) {
            llTime.setVisibility(View.GONE);
            String title = intent.getStringExtra("name");
            // Cuts the title at its last '[', so "Name[Group]" becomes "Name". A title without '['
            // is kept whole, and the emptiness check keeps a null extra away from contains.
            if (!TextUtils.isEmpty(title) && title.contains("[")) {
                title = title.substring(0, title.lastIndexOf("["));
            }
            tvTitle.setText(title);
            tvStartdate.setText(intent.getStringExtra("start_date"));
            tvEnddate.setText(intent.getStringExtra("end_date"));
            selectedId = intent.getStringExtra("user_id");
            // Mode 1 loads at once with no range check, since its date controls are hidden.
            loadAnalyseData();
        } else {
            llRemark.setVisibility(View.VISIBLE);
            llRemarkValue.setOnClickListener(new ActivityClickListener(this));
            llStartdate.setOnClickListener(new ActivityClickListener(this));
            llEnddate.setOnClickListener(new ActivityClickListener(this));
            tvAnalyse.setOnClickListener(new ActivityClickListener(this));
            tvTitle.setText(R.string.visitmanage_visitanalyse_outdoor_days);
            // The default range runs from the first day of the current month to today.
            tvStartdate.setText(AppUtils.getYearMonth() + "-01");
            tvEnddate.setText(AppUtils.getToday());
            // "0" pairs with the "all" label set below, as the group sent until the user picks
            // one.
            selectedId = "0";
            tvRemarkText.setText(R.string.visitmanage_customer_on_map_visit_choice_group);
            tvRemarkValue.setText(R.string.all);
        }
    }

    @Override protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_visitmanage_visit_outdoor_days_analyse;
    }

    /**
     * Every listener is an ActivityClickListener built around this activity and set in initView or
     * initData. The analyse button loads only after both date checks pass.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_analyse_time_ll_remark_value:
                Intent remarkIntent = new Intent(mContext, SelectDepartActivity.class);
                remarkIntent.putExtra("flag", 17);
                startActivityForResult(remarkIntent, requestCode);
                break;
            case R.id.include_analyse_time_tv_analyse:
                // First guard: when AppUtils.isDateEarlier reports true for (start, end), the
                // date-order notice is shown and nothing loads.
                if (AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())) {
                    ToastCompat.makeToast(mContext, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Second guard: a span of exactly 100 days is still allowed, while 101 shows the
                // 100-day notice and stops.
                if (AppUtils.getDaysBetweenDates(tvStartdate.getText().toString(), tvEnddate.getText().toString()) > 100) {
                    ToastCompat.makeToast(mContext, R.string.visitmanage_customeranalyse_less_than_100_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadAnalyseData();
                break;
            case R.id.include_analyse_time_ll_startdate:
                // Both pickers open on the current time, not on the date already shown. The chosen
                // millis are formatted by AppUtils.formatDate into the field that loadAnalyseData
                // later reads.
                YmdPickerDialog dialog1 = new YmdPickerDialog(mContext, System.currentTimeMillis());
                dialog1.setDateSetListener((view, millis) -> tvStartdate.setText(AppUtils.formatDate(millis)));
                dialog1.show();
                break;
            case R.id.include_analyse_time_ll_enddate:
                YmdPickerDialog dialog2 = new YmdPickerDialog(mContext, System.currentTimeMillis());
                dialog2.setDateSetListener((view, millis) -> tvEnddate.setText(AppUtils.formatDate(millis)));
                dialog2.show();
                break;
            default:
                break;
        }
    }

    /**
     * Offline, it only shows a toast. Otherwise it posts form params with the stored cookies and
     * shows the progress dialog while the call runs. On a good reply it puts a new adapter, built
     * from the response, on the list.
     */
    private void loadAnalyseData() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            String url;
            if (mode == 1) {
                url = ApiUrls.biBaseUrl + ApiUrls.visitDayDetailUrl;
                params.put("user_id", selectedId);
            } else {
                url = ApiUrls.biBaseUrl + ApiUrls.queryVisitDayUrl;
                // Group mode sends user_id "-1" together with the selected group_id.
                params.put("user_id", "-1");
                params.put("group_id", selectedId);
            }
            // Dates are sent as the exact text of the two fields, in whatever format AppUtils or
            // the intent put there.
            params.put("start_date", tvStartdate.getText().toString());
            params.put("end_date", tvEnddate.getText().toString());
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token param is the stored token with the stored modelid appended, with no
            // separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Formats the persisted cookies into header form so the request carries them.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override public void onStart() {
                    AppUtils.showDialog(mProgressDialog, VisitManageVisitOutdoorDaysAnalyseActivity.this);
                    super.onStart();
                }

                @Override public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Once finished, any requests still tied to mContext are also cancelled.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override public void onSuccess(int statusCode, JSONObject response) {
                    // Rows are rebuilt only for HTTP 200 with a result that JsonDataParser
                    // accepts. Otherwise the old table stays; super.onSuccess runs either way.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        if (mode == 1) {
                            List<VisitManageDailyCountBean> dates = JsonUtils.parseDataArray(response, VisitManageDailyCountBean.class);
                            // Row 0 is the header; each later row holds one date's values in the
                            // same column order.
                            List<List<String>> rows = new ArrayList<>();
                            List<String> first = new ArrayList<>();
                            first.add(getString(R.string.date));
                            first.add(getString(R.string.door_visit_text));
                            first.add(getString(R.string.interview_visit_text));
                            rows.add(first);
                            for (int i = 0; i < dates.size(); i++) {
                                List<String> row = new ArrayList<>();
                                VisitManageDailyCountBean item = dates.get(i);
                                row.add(item.checkin_date);
                                // Each count cell holds the user id and the count in one string
                                // joined by ";;;;": user "7" with cnum 3 gives "7;;;;3".
                                row.add(item.user_id + ";;;;" + item.cnum);
                                row.add(item.user_id + ";;;;" + item.vnum);
                                rows.add(row);
                            }
                            // A new adapter is built on every load and replaces the previous one
                            // on mListView.
                            PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(mContext, true, "1,2", 28);
                            adapter.setRows(rows);
                            mListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            List<VisitManageUserCountBean> users = JsonUtils.parseDataArray(response, VisitManageUserCountBean.class);
                            List<List<String>> rows = new ArrayList<>();
                            List<String> first = new ArrayList<>();
                            first.add(getString(R.string.selfinfo_name));
                            first.add(getString(R.string.outdoor_sum_days));
                            first.add(getString(R.string.outdoor_c_days));
                            first.add(getString(R.string.outdoor_v_days));
                            rows.add(first);
                            for (int i = 0; i < users.size(); i++) {
                                List<String> row = new ArrayList<>();
                                VisitManageUserCountBean item = users.get(i);
                                // A group name, when present, goes on a second line in brackets
                                // ("Name\n[Group]"); an empty one leaves the plain name.
                                if (TextUtils.isEmpty(item.group_name)) {
                                    row.add(item.name);
                                } else {
                                    row.add(item.name + "\n[" + item.group_name + "]");
                                }
                                // The total-days cell packs the user id, the start and end text,
                                // and sum_day with ";;;;", as "7;;;;<start>;;;;<end>;;;;12". The
                                // dates are read when the reply arrives, so they match the fields
                                // at that moment.
                                row.add(item.user_id + ";;;;" + tvStartdate.getText().toString() + ";;;;" + tvEnddate.getText().toString() + ";;;;" + item.sum_day);
                                row.add(String.valueOf(item.cnum));
                                row.add(String.valueOf(item.vnum));
                                rows.add(row);
                            }
                            PlanAnalyseAdapter adapter = new PlanAnalyseAdapter(mContext, true, "1", 27);
                            adapter.setRows(rows);
                            mListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Sends scrollMessage after 200 ms so scrollHandler moves the view back to
                        // the top once the new table is set.
                        scrollHandler.sendEmptyMessageDelayed(scrollMessage,200);
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // No request is made while offline.
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
