/*
 * Lets the user pick a filter for an approval list and returns it to the calling activity with
 * result code 11, an int "choiceFlag" extra, and a "choiceData" string for field-value filters.
 * initView reads "flag", "payoutFlag" and "tid" from the launching intent to decide which status
 * options are made visible. initData then fetches the form's field definitions for tid into beans
 * and the list adapter. onClick handles the fixed status options; onItemClick uses the tapped
 * field's ftype to either show a picker that finishes with a result or open another screen for
 * that field.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerPropertyEditActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.SelectIndustryAdapter;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddSelectActionActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.OptionGroup;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.MonthPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Views are given ActivityClickListener and ItemClickListener objects built with this activity,
 * rather than the activity itself.
 */
public class ApprovedChoiceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvAll;
    private TextView tvPerson;
    private TextView tvPassed;
    private TextView tvPassedLine;
    private TextView tvRefused;
    private TextView tvRefusedLine;
    private TextView tvTransfed;
    private TextView tvTransfedLine;
    private TextView tvNewcc;
    private TextView tvNewccLine;
    private TextView tvUnhandle;
    private TextView tvUnhandleLine;
    private TextView tvNewreply;
    private MyListView listView;
    /**
     * Read from the "flag" extra with default 0. Only the value 1 turns on the newcc option; any
     * other value turns on the passed, refused and transferred options instead.
     */
    private int flag;
    /**
     * Read from the "payoutFlag" extra with default 0. It only matters when flag is 1, where the
     * value 1 also turns on the unhandle option.
     */
    private int payoutFlag;
    /**
     * Form id from the "tid" extra. When it is null or empty, initData skips loading. It is also
     * compared with each field's table id to build choiceData keys, and it is forwarded to the
     * screens opened from the list.
     */
    private String tid;
    /**
     * Field definitions from the last accepted load. onItemClick indexes this list by the tapped
     * position.
     */
    private List<DefinedBean> beans = new ArrayList<>();
    /**
     * Result intent aimed at ApprovedTableListActivity, used only by the date, year, month and
     * year-month pickers. The cases that open other screens declare a local intent that shadows
     * this field.
     */
    private Intent intent;
    /**
     * Set in initView and reset to null in onDestroy.
     */
    public static ApprovedChoiceActivity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approved_choice;
    }

    @Override
    protected void initView() {
        // Tints the system bar with the list-title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        tvAll = (TextView) findView(R.id.approved_choice_tv_all);
        tvPerson = (TextView) findView(R.id.approved_choice_tv_person);
        tvNewcc = (TextView) findView(R.id.approved_choice_tv_newcc);
        tvNewreply = (TextView) findView(R.id.approved_choice_tv_newreply);
        tvPassed = (TextView) findView(R.id.approved_choice_tv_passed);
        tvPassedLine = (TextView) findView(R.id.approved_choice_tv_passed_line);
        tvRefused = (TextView) findView(R.id.approved_choice_tv_refused);
        tvRefusedLine = (TextView) findView(R.id.approved_choice_tv_refused_line);
        tvTransfed = (TextView) findView(R.id.approved_choice_tv_tranfed);
        tvTransfedLine = (TextView) findView(R.id.approved_choice_tv_tranfed_line);
        tvNewccLine = (TextView) findView(R.id.approved_choice_tv_newcc_line);
        tvUnhandle = (TextView) findView(R.id.approved_choice_tv_unhandle);
        tvUnhandleLine = (TextView) findView(R.id.approved_choice_tv_unhandle_line);
        listView = (MyListView) findViewById(R.id.approved_choice_listview);

        instance = this;
        // Created once here, so each picker listener below fills this same intent before calling
        // setResult.
        intent = new Intent(context, ApprovedTableListActivity.class);
        // 1待办，其余为已办
        flag = getIntent().getIntExtra("flag", 0);
        //0代表普通单据  1代表支付单
        payoutFlag = getIntent().getIntExtra("payoutFlag", 0);
        tid = getIntent().getStringExtra("tid");
        // Example: flag 1 with payoutFlag 1 makes newcc and unhandle visible and clickable. flag 1
        // with payoutFlag 0 does this for newcc only. Any other flag makes passed, refused and
        // transferred visible and clickable instead.
        if (flag == 1) {
            tvNewcc.setVisibility(View.VISIBLE);
            tvNewccLine.setVisibility(View.VISIBLE);
            tvNewcc.setOnClickListener(new ActivityClickListener(this));
            if(payoutFlag == 1){
                tvUnhandle.setVisibility(View.VISIBLE);
                tvUnhandleLine.setVisibility(View.VISIBLE);
                tvUnhandle.setOnClickListener(new ActivityClickListener(this));
            }

        } else {
            tvPassed.setVisibility(View.VISIBLE);
            tvPassedLine.setVisibility(View.VISIBLE);
            tvRefused.setVisibility(View.VISIBLE);
            tvRefusedLine.setVisibility(View.VISIBLE);
            tvTransfed.setVisibility(View.VISIBLE);
            tvTransfedLine.setVisibility(View.VISIBLE);
            tvPassed.setOnClickListener(new ActivityClickListener(this));
            tvRefused.setOnClickListener(new ActivityClickListener(this));
            tvTransfed.setOnClickListener(new ActivityClickListener(this));
        }
        // The back, all, person and new-reply options are wired in every mode.
        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvAll.setOnClickListener(new ActivityClickListener(this));
        tvPerson.setOnClickListener(new ActivityClickListener(this));
        tvNewreply.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

    }


    @Override
    protected void initData() {
        // Without a form id no request is made, and the list gets no items.
        if (!TextUtils.isEmpty(tid)) {

            loadChoices();
        }
    }

    /**
     * 加载表单字段列表
     */
    private void loadChoices() {
        // With no connection only a toast is shown and no request is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("tid", tid);
            // Fixed options are sent with every load, together with the product id and a token
            // formed by appending the model id to the stored token; for example, token "abc" and
            // modelid "7" give "abc7".
            params.put("type", "3");
            params.put("needHandleFieldSets", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", (mSharedPreferencesHelper.getString("token")) + (mSharedPreferencesHelper.getString("modelid")));

            BrowserCompatSpec cs = new BrowserCompatSpec();
            // The persisted cookies are formatted into cookie headers by BrowserCompatSpec and
            // sent with the POST.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fSetGetUrl, cs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Hide Progress Dialog
                            AppUtils.dismissDialog(mProgressDialog);
                            // Runs after both success and failure, hiding the dialog and
                            // cancelling any requests still tied to this context.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Show Progress Dialog
                            AppUtils.showDialog(mProgressDialog, ApprovedChoiceActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only an HTTP 200 response that JsonDataParser accepts replaces
                            // beans. Any other response leaves the previous list and adapter as
                            // they were.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                beans = JsonUtils.parseDataArray(response, DefinedBean.class);
                                // Only a non-empty parsed list gets a new SelectIndustryAdapter.
                                if (beans.size() != 0) {
                                    SelectIndustryAdapter adapter = new SelectIndustryAdapter(context);
                                    adapter.setItems(beans);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every option except back and person finishes with result code 11 and its own choiceFlag:
        // 0 all, 3 new reply, 4 newcc, 9 unhandle, 6 passed, 7 refused, 8 transferred. Field
        // pickers in onItemClick use 5.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.approved_choice_tv_all: {
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 0);
                // These result intents carry only choiceFlag and no target class, unlike the
                // picker results that reuse the intent field.
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.approved_choice_tv_person: {

                //审批人查询
                Intent intent = new Intent(context, CheckPersonActivity.class);
                // Passes an empty map and flag 15 to CheckPersonActivity. This activity stays open
                // and sets no result for this option.
                SerializableMap serrecord = new SerializableMap();
                serrecord.setListMap(new HashMap<>());
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serrecord);
                intent.putExtras(bundle);
                // 15查询审批人
                intent.putExtra("flag", 15);
                context.startActivity(intent);
                break;
            }
            case R.id.approved_choice_tv_newreply: {
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 3);
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.approved_choice_tv_newcc: {
                // 待办
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 4);
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.approved_choice_tv_unhandle: {
                // 待办
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 9);
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.approved_choice_tv_passed: {
                // 已办
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 6);
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.approved_choice_tv_refused: {
                // 已办
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 7);
                setResult(11, intent);
                finish();
                break;
            }
            case R.id.approved_choice_tv_tranfed: {
                // 已办
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 8);
                setResult(11, intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // Clears the static reference before the base class teardown.
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 带过去的点击的子表bean
        final DefinedBean bean = beans.get(position);
        // ftype decides how the field is filtered. ftype values not listed in the switch do
        // nothing on tap.
        final int itemFtype = bean.getFtype();
        final String ename = bean.getEname();
        switch (itemFtype) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 26:
            // These ftypes open CustomerPropertyEditActivity with the bean, tid and flag 2. ftype
            // 25 fields whose handle_type is not 2 go to the same screen.
            case 27: {
                Intent intent = new Intent(context, CustomerPropertyEditActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("tid", tid);
                intent.putExtra("flag", 2);
                context.startActivity(intent);
                break;
            }
            case 9:
            case 8:
            case 10:
                // The picker starts at the current time. Choosing a value finishes this activity
                // with choiceFlag 5 and a choiceData string.
                YmdPickerDialog alertDate = new YmdPickerDialog(context, System.currentTimeMillis());
                alertDate.setDateSetListener((dialog, millseconds) -> {
                    intent.putExtra("choiceFlag", 5);
                    // Fields of this form are keyed by ename alone, while fields from another
                    // table add "_handId_" and their table id. Example: with tid "12" and ename
                    // "f_day", table id 12 gives "f_day:" plus the formatted date, and table id 30
                    // gives "f_day_handId_30:" plus it.
                    if (tid.equals(String.valueOf(bean.getTable_id()))) {
                        intent.putExtra("choiceData", ename + ":" + AppUtils.formatDate(millseconds));
                    } else {
                        intent.putExtra("choiceData", ename + "_handId_" + bean.getTable_id() + ":" + AppUtils.formatDate(millseconds));
                    }
                    setResult(11, intent);
                    finish();
                });
                alertDate.show();
                break;
            case 20:
            //年  弹框
            YearPickerDialog alertYear = new YearPickerDialog(context, System.currentTimeMillis());
            // Same key rule as the date case, but the value is formatted with AppUtils.formatYear.
            alertYear.setOnYearSetListener((dialog, millseconds) -> {
                intent.putExtra("choiceFlag", 5);
                if (tid.equals(String.valueOf(bean.getTable_id()))) {
                    intent.putExtra("choiceData", ename + ":" + AppUtils.formatYear(millseconds));
                } else {
                    intent.putExtra("choiceData", ename + "_handId_" + bean.getTable_id() + ":" + AppUtils.formatYear(millseconds));
                }
                setResult(11, intent);
                finish();
            });
            alertYear.show();
            break;
            case 21:
                //月  弹框
                MonthPickerDialog alertMonth  = new MonthPickerDialog(context, System.currentTimeMillis());
                // Same key rule as the date case, with the value formatted by
                // AppUtils.formatMonth.
                alertMonth.setOnDateSetListener((dialog, millseconds) -> {
                    intent.putExtra("choiceFlag", 5);
                    if (tid.equals(String.valueOf(bean.getTable_id()))) {
                        intent.putExtra("choiceData", ename + ":" + AppUtils.formatMonth(millseconds));
                    } else {
                        intent.putExtra("choiceData", ename + "_handId_" + bean.getTable_id() + ":" + AppUtils.formatMonth(millseconds));
                    }
                    setResult(11, intent);
                    finish();
                });
                alertMonth.show();
                break;
            case 22:
                //年月  弹框
                YmPickerDialog aletYearOnth = new YmPickerDialog(context, System.currentTimeMillis());
                // Same key rule as the date case, with the value formatted by
                // AppUtils.formatYearMonth.
                aletYearOnth.setYearMonthSetListener((dialog, millseconds) -> {
                    intent.putExtra("choiceFlag", 5);
                    if (tid.equals(String.valueOf(bean.getTable_id()))) {
                        intent.putExtra("choiceData", ename + ":" + AppUtils.formatYearMonth(millseconds));
                    } else {
                        intent.putExtra("choiceData", ename + "_handId_" + bean.getTable_id() + ":" + AppUtils.formatYearMonth(millseconds));
                    }
                    setResult(11, intent);
                    finish();
                });
                aletYearOnth.show();
                break;
            case 5:
            case 6:
            case 7:
                // handle_type 1, or handle_type 2 with data starting with "source", sends the bean
                // unchanged to DefinedAddSelectActionActivity with choiceFlag 9. handle_type 4
                // needs its data parsed first. Other handle_type values do nothing.
                if (bean.getHandle_type() == 1
                        || (bean.getHandle_type() == 2 && bean.getData().startsWith("source"))) {
                    Intent intent = new Intent(context, DefinedAddSelectActionActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("tid", tid);
                    intent.putExtra("choiceFlag", 9);
                    context.startActivity(intent);
                } else if (bean.getHandle_type() == 4) {
                    if (!TextUtils.isEmpty(bean.getData())) {
                        // data is parsed into an OptionGroup. A null group, an empty name, or a
                        // name not starting with "relation:master:" ends here with nothing opened.
                        OptionGroup group = JsonDataParser.parseFilterGroups(bean.getData());
                        if (group != null) {
                            String name = group.name;// 选项(name)
                            if (!TextUtils.isEmpty(name)) {
                                // 关联主表
                                if (name.startsWith("relation:master:")) {
                                    List<String> keyNames = new ArrayList<>();

                                    // Collects every key of every item and skips items whose keys
                                    // list is null. The loop condition also stops at once when
                                    // items is null.
                                    for (int j = 0; group.items != null && j < group.items.size(); j++) {// keys
                                        if (group.items.get(j).keys != null) {
                                            keyNames.addAll(group.items.get(j).keys);
                                        }
                                    }
                                    // If no keys were found, nothing is opened.
                                    if (keyNames.size() != 0) {
                                        StringBuilder builder = new StringBuilder();
                                        // Joins the keys with "|" and no leading or trailing
                                        // separator. Example: items with keys ["a","b"] and ["c"]
                                        // give "a|b|c".
                                        for (int j = 0; j < keyNames.size(); j++) {
                                            // 以|分隔
                                            if (j == 0) {
                                                builder.append(keyNames.get(j));
                                            } else {
                                                builder.append("|");
                                                builder.append(keyNames.get(j));
                                            }

                                        }
                                        // Builds a new field bean for the selection screen, with
                                        // the joined keys and the constant 1 as two of its
                                        // constructor arguments. All other arguments come from the
                                        // tapped bean.
                                        DefinedBean choiceBean = new DefinedBean(bean.getTitle(),
                                                bean.getMemo(), bean.getEname(),
                                                builder.toString(), bean.getValue(), bean.getLength(),
                                                bean.getTable_id(), 1,
                                                bean.getFtype(), bean.getField_id(),
                                                bean.getIsmust(), bean.getEx_id(),
                                                bean.getFieldData());
                                        Intent intent = new Intent(context, DefinedAddSelectActionActivity.class);
                                        intent.putExtra("bean", choiceBean);
                                        intent.putExtra("tid", tid);
                                        intent.putExtra("choiceFlag", 9);
                                        context.startActivity(intent);

                                    }
                                }
                            }

                        }
                    }
                }
                break;
            case 23: {
                // 人员选择
                Intent intent = new Intent(context, SelectPersonActivity.class);
                // Person fields open SelectPersonActivity with flag 47, tid and the bean.
                intent.putExtra("flag", 47);
                intent.putExtra("tid", tid);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
                break;
            }

            case 25:
                // For ftype 25, handle_type 2 opens the selection screen only when data starts
                // with "source", and otherwise does nothing. Any other handle_type uses the edit
                // screen, as ftype 1 to 4 do.
                if (bean.getHandle_type() == 2) {
                    if (bean.getData().startsWith("source")) {
                        Intent intent = new Intent(context, DefinedAddSelectActionActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("tid", tid);
                        intent.putExtra("choiceFlag", 9);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, CustomerPropertyEditActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("tid", tid);
                    intent.putExtra("flag", 2);
                    context.startActivity(intent);
                }

                break;

            case 24: {
                // 明细表
                Intent intent = new Intent(context, TableListActivity.class);
                // Detail-table fields open TableListActivity with flag 6. The field's own table id
                // goes as "tid" and this form's id as "otid", along with its title, ename and
                // memo.
                intent.putExtra("flag", 6);
                intent.putExtra("tid", String.valueOf(bean.getTable_id()));
                intent.putExtra("otid", tid);
                intent.putExtra("name", bean.getTitle());
                intent.putExtra("ename", bean.getEname());
                intent.putExtra("memo", bean.getMemo());
                context.startActivity(intent);
                break;
            }
        }
    }
}
