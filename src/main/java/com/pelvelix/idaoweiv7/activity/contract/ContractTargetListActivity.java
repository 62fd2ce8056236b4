/*
 * Shows a contract target summary for a chosen period and scope of people, and opens drill-down
 * lists behind each figure. initView wires every tappable view to onClick. initData sets the
 * current month and a company-wide scope, then calls loadTargetList, which posts that period and
 * scope; showTargetSummary fills the views from the parsed SalesTargetSummary. The period pickers
 * in onClick and the results handled in onActivityResult rewrite the shared fields dateType,
 * currentDate, startDate, endDate, personFlag, userId and groupId before reloading. Each request
 * and each drill-down intent therefore uses whatever those fields last held.
 */
package com.pelvelix.idaoweiv7.activity.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetContractOutPayListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetWarningContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetSummary;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChoiceActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetInfoActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesTargetSetActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener because initView hands this activity to every
 * ActivityClickListener, and onClick then dispatches on the tapped view's id.
 */
public class ContractTargetListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_left_button)
    TextView tvLeft;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.contract_target_tv_year)
    TextView tvYear;
    @BindView(R.id.contract_target_tv_month)
    TextView tvMonth;
    @BindView(R.id.contract_target_tv_month_text)
    TextView tvMonthText;
    @BindView(R.id.contract_target_ll_time)
    LinearLayout llTime;
    @BindView(R.id.contract_target_tv_sum)
    TextView tvSum;
    @BindView(R.id.contract_target_tv_info)
    TextView tvInfo;
    @BindView(R.id.contract_target_tv_real_sum)
    TextView tvRealSum;
    @BindView(R.id.contract_target_tv_real_done_percent)
    TextView tvRealDonePercent;
    @BindView(R.id.contract_target_ll_real)
    LinearLayout llReal;
    @BindView(R.id.contract_target_tv_payed_sum)
    TextView tvPayedSum;
    @BindView(R.id.contract_target_tv_payed_done_percent)
    TextView tvPayedDonePercent;
    @BindView(R.id.contract_target_ll_payed)
    LinearLayout llPayed;
    @BindView(R.id.contract_target_tv_plan_pay_sum)
    TextView tvPlanPaySum;
    @BindView(R.id.contract_target_tv_plan_pay_num)
    TextView tvPlanPayNum;
    @BindView(R.id.contract_target_ll_plan_pay)
    LinearLayout llPlanPay;
    @BindView(R.id.contract_target_tv_outpay_sum)
    TextView tvOutpaySum;
    @BindView(R.id.contract_target_tv_outpay_num)
    TextView tvOutpayNum;
    @BindView(R.id.contract_target_ll_outpay)
    LinearLayout llOutpay;
    @BindView(R.id.contract_target_tv_warn_num)
    TextView tvWarnNum;
    @BindView(R.id.contract_target_ll_warn)
    LinearLayout llWarn;
    @BindView(R.id.contract_target_ll_warn_view)
    LinearLayout llWarnView;

    /**
     * Picks both the pickers in onClick and how startDate and endDate are derived. With any value
     * other than 0, 1 or 2, tapping the time row opens no picker, and a period result leaves
     * startDate and endDate unchanged.
     */
    private int dateType = 0; // 0:月 1：年，2：季
    /**
     * Parsed by position. Month form is split at the first hyphen; quarter form is split at the
     * comma, so "YYYY,3" gives year "YYYY" and quarter "3".
     */
    private String currentDate;// 月：yyyy-MM，年：yyyy，季：yyyy,季度
    /**
     * Always a yyyy-MM month string; it is sent as start_date and passed to drill-downs as
     * "startdate". In month mode it equals currentDate.
     */
    private String startDate;// 开始时间
    /**
     * Month closing the range: the same month in month mode, "-12" in year mode, and the quarter's
     * last month in quarter mode.
     */
    private String endDate;// 结束时间
    /**
     * Set to "-1" whenever the scope is not a single person (flag 5), and always sent as user_id.
     */
    private String userId;// 人员id或部门负责人id
    /**
     * Empty means company-wide and is left out of the request; flag 6 sets it to "0", which is
     * sent.
     */
    private String groupId;// 部门id
    /**
     * Only assigned for scope flags 4, 5 and 7, from the choice screen's "choiceData" extra.
     */
    private String choiceData;//选择的数据参数  人员id 或者 部门id
    /**
     * Flags 6 and 7 add extra request parameters in loadTargetList. Results from the choice screen
     * with a flag below 3 are period types and do not touch this field.
     */
    private int personFlag = 3; // 成员选项标记 3：全公司  4：部门  5：人员   6 下级部门 7 下属员工
    /**
     * Null until a request parses successfully. The drill-down rows in onClick do nothing while it
     * is null.
     */
    private SalesTargetSummary targetSummary;
    /**
     * Request code for SalesManageTargetChoiceActivity; onActivityResult uses it to tell a scope
     * or period choice apart from a settings return.
     */
    private final int requestChoiceCode = 11;
    /**
     * Request code for SalesTargetSetActivity; its result resets the screen to the initial month
     * and company scope.
     */
    private final int requestSetCode = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_target;
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        // Fills every @BindView field through the generated binding; any use of those fields
        // before this line would find them null.
        ButterKnife.bind(this);

        // Reuses the top bar's left button as the entry to target settings, and shows the choice
        // icon beside it.
        tvLeft.setText(R.string.order_target_set);
        tvLeft.setVisibility(View.VISIBLE);
        ivChoice.setVisibility(View.VISIBLE);

        // Each listener wraps this activity, so all nine views end up in onClick, where they are
        // told apart by view id.
        tvLeft.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        tvInfo.setOnClickListener(new ActivityClickListener(this));
        llTime.setOnClickListener(new ActivityClickListener(this));
        llReal.setOnClickListener(new ActivityClickListener(this));
        llPayed.setOnClickListener(new ActivityClickListener(this));
        llPlanPay.setOnClickListener(new ActivityClickListener(this));
        llOutpay.setOnClickListener(new ActivityClickListener(this));
        llWarn.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Starts in month mode (dateType's initial 0) for the current month, with the whole
        // company in scope, matching personFlag's initial 3.
        tvTitle.setText(R.string.all_person);
        tvYear.setText(AppUtils.getYear() + context.getString(R.string.year_text));
        tvMonth.setText(AppUtils.getMonthOfYear());
        currentDate = AppUtils.getYearMonth();
        // A single month is its own range, so start and end are the same yyyy-MM string.
        startDate = endDate = currentDate;
        // "-1" with a blank groupId is the company-wide scope; the same pair is restored for flag
        // 3 and after settings return.
        userId = "-1";
        groupId = "";//不传值代表全公司
        // First load; later loads happen only after a period or scope change.
        loadTargetList();
    }

    /**
     * Back is handed to the parent activity, cast to ContractActivity. This screen must therefore
     * run embedded with a ContractActivity as its parent, or the cast throws.
     */
    @Override
    public void onBackPressed() {
        ((ContractActivity) getParent()).goBackHome();
    }

    /**
     * Dispatches by view id. Navigation rows read the current period and scope fields; the time
     * row changes them and reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_left_button: {
                // Started for a result so that onActivityResult can reset the period and scope
                // afterwards.
                startActivityForResult(new Intent(context, SalesTargetSetActivity.class), requestSetCode);
                break;
            }
            case R.id.include_topbar_iv_choice: {
                Intent personChoiceIntent = new Intent(context, SalesManageTargetChoiceActivity.class);
                // The choice screen can return either a scope (flag 3 or above) or a period type
                // (flag below 3); onActivityResult handles both.
                startActivityForResult(personChoiceIntent, requestChoiceCode);
                break;
            }
            case R.id.contract_target_tv_info: {
                // Passes only the period type, raw currentDate and scope flag; no user or group id
                // is sent to the info screen.
                Intent infoIntent = new Intent(context, SalesManageTargetInfoActivity.class);
                infoIntent.putExtra("choiceFlag", dateType);
                infoIntent.putExtra("choiceDate", currentDate);
                infoIntent.putExtra("choicePersonFlag", personFlag);
                context.startActivity(infoIntent);
                break;
            }
            case R.id.contract_target_ll_time: {
                // The picker shown depends on dateType. Each picker opens at the system's current
                // time rather than at currentDate.
                if (dateType == 0) {
                    YmPickerDialog mYearMonthPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
                    mYearMonthPickerDialog.setYearMonthSetListener((dialog, time) -> {
                        // currentDate becomes yyyy-MM. The year label takes the text before the
                        // hyphen and the month label the text after it.
                        currentDate = AppUtils.formatYearMonth(time);
                        tvYear.setText(currentDate.substring(0, currentDate.indexOf("-")) + context.getString(R.string.year_text));
                        tvMonth.setText(currentDate.substring(currentDate.indexOf("-") + 1));
                        // Month mode: start and end both equal the picked month.
                        startDate = endDate = currentDate;
                        loadTargetList();
                    });
                    mYearMonthPickerDialog.show();
                } else if (dateType == 1) {
                    YearPickerDialog mYearPickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
                    mYearPickerDialog.setOnYearSetListener((dialog, time) -> {
                        // Year mode covers the whole year: picking YYYY gives startDate "YYYY-01"
                        // and endDate "YYYY-12".
                        currentDate = AppUtils.formatYear(time);
                        tvYear.setText(currentDate + context.getString(R.string.year_text));
                        startDate = currentDate + "-01";
                        endDate = currentDate + "-12";
                        loadTargetList();
                    });
                    mYearPickerDialog.show();
                } else if (dateType == 2) {
                    // Quarter mode is two steps: a year picker first, then an alert titled with
                    // that year holding a NumberPicker of four quarter labels.
                    YearPickerDialog mYearPickerDialog1 = new YearPickerDialog(context, System.currentTimeMillis());
                    mYearPickerDialog1.setOnYearSetListener((dialog, time) -> {
                        final String year = AppUtils.formatYear(time);
                        final ArrayList<String> values = new ArrayList<>();
                        values.add(context.getString(R.string.season_one_text));
                        values.add(context.getString(R.string.season_two_text));
                        values.add(context.getString(R.string.season_three_text));
                        values.add(context.getString(R.string.season_four_text));
                        // Inflated without a parent because the view is handed to the alert
                        // dialog, not to the activity layout.
                        View outerView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
                        final NumberPicker picker = (NumberPicker) outerView.findViewById(R.id.y_date);
                        // Indices 0 to 3 map to the four labels; the stored quarter number is the
                        // index plus 1.
                        picker.setMinValue(0);
                        picker.setMaxValue(values.size() - 1);
                        picker.setDisplayedValues(values.toArray(new String[values.size()]));
                        picker.setValue(0);
                        DialogUtils.createAlertDialogBuilder(context).setTitle(year + context.getString(R.string.year_text))
                                .setView(outerView).setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
                            // Stored as "year,quarter". Picking the third label (index 2) gives
                            // "YYYY,3".
                            currentDate = year + "," + (picker.getValue() + 1);
                            tvYear.setText(currentDate.split(",")[0] + context.getString(R.string.year_text));
                            tvMonth.setText(context.getString(R.string.sales_contract_number1) + currentDate.split(",")[1] + context.getString(R.string.season_text));
                            // Quarter n covers months 3n-2 to 3n. Quarter 3 gives "YYYY-07" to
                            // "YYYY-09"; quarter 1 gives "-01" to "-03".
                            if ("1".equals(currentDate.split(",")[1])) {
                                startDate = currentDate.split(",")[0] + "-01";
                                endDate = currentDate.split(",")[0] + "-03";
                            } else if ("2".equals(currentDate.split(",")[1])) {
                                startDate = currentDate.split(",")[0] + "-04";
                                endDate = currentDate.split(",")[0] + "-06";
                            } else if ("3".equals(currentDate.split(",")[1])) {
                                startDate = currentDate.split(",")[0] + "-07";
                                endDate = currentDate.split(",")[0] + "-09";
                            } else if ("4".equals(currentDate.split(",")[1])) {
                                startDate = currentDate.split(",")[0] + "-10";
                                endDate = currentDate.split(",")[0] + "-12";
                            }
                            // Reloads only on confirm. Cancelling the second dialog leaves the
                            // period fields unchanged, even though a year was already picked.
                            loadTargetList();
                        }).setNegativeButton(context.getString(R.string.canle), null).create().show();
                    });
                    mYearPickerDialog1.show();
                }
                break;
            }
            case R.id.contract_target_ll_real: {
                // The drill-down rows act only once a summary has loaded. Each row passes the
                // current scope and range, plus flag 1.
                if (targetSummary != null) {
                    Intent realIntent = new Intent(context, SalesTargetContractListActivity.class);
                    realIntent.putExtra("user_id", userId);
                    realIntent.putExtra("group_id", groupId);
                    realIntent.putExtra("startdate", startDate);
                    realIntent.putExtra("enddate", endDate);
                    realIntent.putExtra("flag", 1);
                    context.startActivity(realIntent);
                }
                break;
            }
            case R.id.contract_target_ll_payed: {
                if (targetSummary != null) {
                    // The paid, planned-payment and out-payment rows all open the same list screen
                    // and differ only by choiceType: 1, 2 and 0 respectively.
                    Intent payedIntent = new Intent(context, SalesTargetContractOutPayListActivity.class);
                    payedIntent.putExtra("user_id", userId);
                    payedIntent.putExtra("group_id", groupId);
                    payedIntent.putExtra("startdate", startDate);
                    payedIntent.putExtra("enddate", endDate);
                    payedIntent.putExtra("flag", 1);
                    payedIntent.putExtra("choiceType", 1);
                    context.startActivity(payedIntent);
                }
                break;
            }
            case R.id.contract_target_ll_plan_pay: {
                if (targetSummary != null) {
                    Intent planPayIntent = new Intent(context, SalesTargetContractOutPayListActivity.class);
                    planPayIntent.putExtra("user_id", userId);
                    planPayIntent.putExtra("group_id", groupId);
                    planPayIntent.putExtra("startdate", startDate);
                    planPayIntent.putExtra("enddate", endDate);
                    planPayIntent.putExtra("flag", 1);
                    planPayIntent.putExtra("choiceType", 2);
                    context.startActivity(planPayIntent);
                }
                break;
            }
            case R.id.contract_target_ll_outpay: {
                if (targetSummary != null) {
                    Intent outpayIntent = new Intent(context, SalesTargetContractOutPayListActivity.class);
                    outpayIntent.putExtra("user_id", userId);
                    outpayIntent.putExtra("group_id", groupId);
                    outpayIntent.putExtra("startdate", startDate);
                    outpayIntent.putExtra("enddate", endDate);
                    outpayIntent.putExtra("flag", 1);
                    outpayIntent.putExtra("choiceType", 0);
                    context.startActivity(outpayIntent);
                }
                break;
            }
            case R.id.contract_target_ll_warn: {
                // Opens only when at least one warning contract was counted. It passes just flag
                // 1, with no scope or date range.
                if (targetSummary != null && targetSummary.warningContractCount > 0) {
                    Intent warnIntent = new Intent(context, SalesTargetWarningContractListActivity.class);
                    warnIntent.putExtra("flag", 1);
                    context.startActivity(warnIntent);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestChoiceCode && data != null) {
            // A missing extra reads as 0, which is handled as the month period type.
            int flag = data.getIntExtra("choiceFlag", 0);
            // Values of 3 or more are scope flags; lower values are period types whose period
            // string comes in "choiceData".
            if (flag >= 3) {
                // Stored even for an unhandled flag of 3 or more; in that case the ids stay as
                // they were.
                personFlag = flag;
                switch (flag) {
                    case 3:
                        tvTitle.setText(R.string.all_person);
                        userId = "-1";
                        groupId = "";//不传值代表全公司
                        break;
                    // "All departments" scope: no user, group "0", and personFlag 6 adds extra
                    // request parameters in loadTargetList.
                    case 6:
                        tvTitle.setText(R.string.all_depart);
                        userId = "-1";
                        groupId = "0";
                        break;
                    case 4:
                    case 5:
                    case 7:
                        tvTitle.setText(data.getStringExtra("choiceName"));
                        choiceData = data.getStringExtra("choiceData");
                        // personFlag was just set to flag, so this separates a single person (5)
                        // from a department or subordinate choice (4 or 7), which go in groupId.
                        if (personFlag == 5) {
                            userId = choiceData;
                            groupId = "";
                        } else {
                            userId = "-1";
                            groupId = choiceData;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                dateType = flag;
                currentDate = data.getStringExtra("choiceData");
                // Month mode shows the month views again, since year or quarter mode may have
                // hidden them; year mode hides them.
                if (dateType == 0 || dateType == 1) {
                    if (dateType == 0) {
                        tvMonthText.setVisibility(View.VISIBLE);
                        tvMonth.setVisibility(View.VISIBLE);
                        tvYear.setText(currentDate.substring(0, currentDate.indexOf("-")) + context.getString(R.string.year_text));
                        tvMonth.setText(currentDate.substring(currentDate.indexOf("-") + 1));
                        // Month choice: "choiceData" is yyyy-MM and is used as both ends of the
                        // range.
                        startDate = currentDate;
                        endDate = currentDate;
                    } else {
                        tvMonthText.setVisibility(View.GONE);
                        tvMonth.setVisibility(View.GONE);
                        tvYear.setText(currentDate + context.getString(R.string.year_text));
                        startDate = currentDate + "-01";
                        endDate = currentDate + "-12";
                    }
                } else if (dateType == 2) {
                    // Quarter mode keeps tvMonth visible to show the quarter text, but hides the
                    // separate month label.
                    tvYear.setText(currentDate.split(",")[0] + context.getString(R.string.year_text));
                    tvMonthText.setVisibility(View.GONE);
                    tvMonth.setVisibility(View.VISIBLE);
                    tvMonth.setText(context.getString(R.string.sales_contract_number1) + currentDate.split(",")[1] + context.getString(R.string.season_text));
                    // Same quarter-to-month mapping as the quarter picker in onClick: for example
                    // "YYYY,4" gives "YYYY-10" to "YYYY-12".
                    if ("1".equals(currentDate.split(",")[1])) {
                        startDate = currentDate.split(",")[0] + "-01";
                        endDate = currentDate.split(",")[0] + "-03";
                    } else if ("2".equals(currentDate.split(",")[1])) {
                        startDate = currentDate.split(",")[0] + "-04";
                        endDate = currentDate.split(",")[0] + "-06";
                    } else if ("3".equals(currentDate.split(",")[1])) {
                        startDate = currentDate.split(",")[0] + "-07";
                        endDate = currentDate.split(",")[0] + "-09";
                    } else if ("4".equals(currentDate.split(",")[1])) {
                        startDate = currentDate.split(",")[0] + "-10";
                        endDate = currentDate.split(",")[0] + "-12";
                    }
                }
            }
            // Reloads after either a scope or a period change, using the fields just rewritten.
            loadTargetList();
        } else if (requestCode == requestSetCode && data != null) {
            // Returning from settings restores exactly the initData state, including month views
            // that year or quarter mode had hidden.
            dateType = 0;
            currentDate = AppUtils.getYearMonth();
            startDate = currentDate;
            endDate = currentDate;
            tvTitle.setText(R.string.all_person);
            tvMonthText.setVisibility(View.VISIBLE);
            tvMonth.setVisibility(View.VISIBLE);
            tvYear.setText(AppUtils.getYear() + context.getString(R.string.year_text));
            tvMonth.setText(AppUtils.getMonthOfYear());
            personFlag = 3;
            userId = "-1";
            groupId = "";//不传值代表全公司
            loadTargetList();
        } else {
            // Any other request code, or a null data intent, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 读取目标汇总统计信息
     */
    private void loadTargetList() {
        // Without a network, only a toast is shown. No request is made and the previous summary
        // stays on screen.
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            // Both range ends are always sent as yyyy-MM months.
            params.put("start_date", startDate);
            params.put("end_date", endDate);
            // Flags 6 and 7 both send get_type "1"; flag 6 also sends initNextLevel "1". Other
            // flags send neither.
            if (personFlag == 6) {
                params.put("get_type", "1");
                params.put("initNextLevel", "1");
            } else if (personFlag == 7) {
                params.put("get_type", "1");
            }
            // user_id is always sent. group_id is sent only when non-empty, so the company-wide
            // scope omits it while flag 6 sends "0".
            params.put("user_id", userId);
            if (!TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            }
            // These parameters are fixed for every call, whatever the period or scope.
            params.put("isTransfer", "1");
            params.put("data_type", "1,7,8");
            params.put("is_contract", "1");
            params.put("utype", "1,2,3,4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with the stored model id appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies kept in the persistent store are formatted into request headers and passed
            // with the post.
            final BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            final List<Header> cookies = compatSpec.formatCookies((new PersistentCookieStore(context)).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.targetCompleteReportUrl, cookies, params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Shows the progress dialog before the request is sent; onFinish
                            // dismisses it.
                            AppUtils.showDialog(mProgressDialog, ContractTargetListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Views update only on status 200 with a successful result field. A
                            // failed result field changes nothing, with no toast; any other status
                            // shows a toast.
                            if (statusCode == 200) { // 请求成功
                                if (JsonDataParser.isResultOk(response)) {
                                    // Assigned before the null check, so a result that parses to
                                    // null clears targetSummary. The drill-down rows then stop
                                    // working, while the views keep their old figures.
                                    targetSummary = JsonUtils.parseDataObject(response, SalesTargetSummary.class);
                                    if (targetSummary != null) {
                                        showTargetSummary();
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
     * 显示目标汇总信息
     */
    private void showTargetSummary() {
        // Each figure is a server string set as-is. Only warningContractCount is numeric and
        // converted for display.
        tvSum.setText(targetSummary.targetValue);

        tvRealSum.setText(targetSummary.contractValue);
        tvRealDonePercent.setText(targetSummary.contractPercentage);
        tvPayedSum.setText(targetSummary.paymentValue);
        tvPayedDonePercent.setText(targetSummary.paymentPercentage);
        tvOutpayNum.setText(targetSummary.outPaymentCount);
        tvOutpaySum.setText(targetSummary.outPaymentValue);
        tvPlanPayNum.setText(targetSummary.planPaymentCount);
        tvPlanPaySum.setText(targetSummary.planPaymentValue);
        // The warning row is shown only for a positive count; at 0 it is hidden, and the warning
        // row click in onClick is also ignored.
        if (targetSummary.warningContractCount > 0) {
            llWarnView.setVisibility(View.VISIBLE);
            tvWarnNum.setText(String.valueOf(targetSummary.warningContractCount));
        } else {
            llWarnView.setVisibility(View.GONE);
        }
    }
}
