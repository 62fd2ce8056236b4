/*
 * Builds or edits a set of visit plans, each pairing a customer location with visit content, for
 * one or more dates, and posts them to the server. The int extra "flag" picks the mode, and with
 * it the title, which rows are clickable, which picker variants open and which endpoint and
 * parameters are used. initData seeds dateList, dateShowList, customers and doUserId from the
 * launching intent. onClick opens picker activities, and onActivityResult merges their results
 * back into those same fields. The confirm button runs validateInput, then either submitPlan,
 * which builds the plan payload through putPlanParams, or, in mode 3 when more steps are needed,
 * hands the node data to GuaranteeAddTaskNextActivity.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectCalendarActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddTaskNextActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增拜访计划
 */
public class VisitPlanAddActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView, backView, rightButton;
    private LinearLayout timeLayout, customerLayout, personLayout;
    private TextView timeText, personText;// 时间，负责人控件
    private ImageView personLineView;// 负责人线条
    private MyListView listView;
    private CustomerSelectAdapter adapter;
    /**
     * Request codes tell onActivityResult which picker returned; requestCustomer (11) is also
     * reused as the result code set after a successful submit.
     */
    private final int requestCustomer = 11, requestContent = 12, requestPerson = 13, requestTime = 14;
    private int flag;// 区分操作订单(0:添加1:修改2:看板添加3:保客提报4:看板计划新增)
    /**
     * Backing list for the adapter and the source putPlanParams serialises; pickers replace it
     * wholesale and the content editor replaces single entries.
     */
    private List<SelectCustomerItemBean> customers = new ArrayList<>();// 拜访列表
    /**
     * Filled only in mode 1 from the intent's "list" extra and handed back to the customer picker
     * as "olist".
     */
    private List<VisitPlanItemBean> planItems = new ArrayList<>();
    /**
     * Existing plans in mode 1, keyed by customer_id concatenated with cs_location_id (customer
     * "12", location "3" gives key "123") and mapped to plan_id; keys left unmatched at submit
     * time become plan_ids.
     */
    private Map<String, String> planIds = new HashMap<>();
    /**
     * planDate keeps the dates the plan was opened with in mode 1; doUserId is the responsible
     * user that modes 2 and 4 require before customers can be chosen.
     */
    private String planDate, doUserId;
    /**
     * Kept in step with dateShowList: each entry here is a shown date with ":1" appended, so "x"
     * in dateShowList pairs with "x:1" here.
     */
    private ArrayList<String> dateList = new ArrayList<>();// 计划拜访日期(日历选择用)
    private ArrayList<String> dateShowList = new ArrayList<>();// 计划拜访日期(显示参数)
    /**
     * Mode 3 only: the process node whose task definitions supply defaults and decide
     * needNextStep.
     */
    private GuaranteeNodeInfoBean nodeInfo;
    private boolean needNextStep;
    private String procedureId;
    private String dataId;
    private int type;
    private String logId;
    /**
     * Assigned only in mode 3 and cleared in onDestroy.
     */
    public static VisitPlanAddActivity instance = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitplan_add;
    }

    @Override
    protected void initView() {
        // Stretches the window to full width and height.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 设置全屏
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        timeLayout = (LinearLayout) findViewById(R.id.visitplan_add_ll_time);
        customerLayout = (LinearLayout) findViewById(R.id.visitplan_add_ll_customer);
        personLayout = (LinearLayout) findViewById(R.id.visitplan_add_ll_person);
        timeText = (TextView) findViewById(R.id.visitplan_add_tv_time);
        personText = (TextView) findViewById(R.id.visitplan_add_tv_person);
        personLineView = (ImageView) findViewById(R.id.visitplan_add_iv_person_line);
        listView = (MyListView) findViewById(R.id.visitplan_add_listview);
        rightButton.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        // The time and person rows get their listeners in initData, per mode, so they stay inert
        // in modes that don't attach one.
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra falls back to mode 0 (plain add).
        flag = intent.getIntExtra("flag", 0);
        // Created before the mode branches because mode 1 and the asynchronous loadCustomers both
        // feed it.
        adapter = new CustomerSelectAdapter(context, flag);
        if (flag == 0) {
            titleView.setText(R.string.visitplan_add_title);
            String date = intent.getStringExtra("date");
            // Mode 0 may start with one preset date; with none, the time text stays empty and
            // validateInput blocks submission until a date is picked.
            if (!TextUtils.isEmpty(date)) {
                timeText.setText(date);
                dateList.add(date + ":" + "1");
                dateShowList.add(date);
            }
            timeLayout.setOnClickListener(new ActivityClickListener(this));
        } else if (flag == 1) {
            titleView.setText(R.string.visitplan_update_title);
            planDate = intent.getStringExtra("date");
            // A plan dated today keeps its date: the row loses its indicator drawable and gets no
            // click listener.
            if (AppUtils.getToday().equals(planDate)) {// 当天日期不可修改
                timeText.setCompoundDrawables(null, null, null, null);
            } else {
                timeLayout.setOnClickListener(new ActivityClickListener(this));
            }
            timeText.setText(planDate);
            if (!TextUtils.isEmpty(planDate)) {
                String[] date;
                // planDate may carry several comma-separated dates; "a,b" yields dateShowList
                // ["a","b"] and dateList ["a:1","b:1"].
                if (planDate.contains(",")) {
                    date = planDate.split(",");
                    for (String aDate : date) {
                        dateList.add(aDate + ":" + "1");
                        dateShowList.add(aDate);
                    }
                } else {
                    dateList.add(planDate + ":" + "1");
                    dateShowList.add(planDate);
                }
            }
            // Each existing plan item becomes a SelectCustomerItemBean carrying its plan_status as
            // status, which onItemClick and putPlanParams test against 0.
            planItems = (List<VisitPlanItemBean>) intent.getSerializableExtra("list");
            for (int i = 0; i < planItems.size(); i++) {
                VisitPlanItemBean item = planItems.get(i);
                SelectCustomerItemBean selectCustomerItemBean = new SelectCustomerItemBean(item.basic.customer_name, item.basic.customer_id, item.basic.address, "", item.plan_status);
                selectCustomerItemBean.related_usernames = item.related_username;
                selectCustomerItemBean.related_userids = item.related_userids;
                selectCustomerItemBean.target_desc = item.target_desc;
                selectCustomerItemBean.item_id = item.item_id;
                selectCustomerItemBean.item_name = item.item_name;
                selectCustomerItemBean.plan_id = item.plan_id;
                selectCustomerItemBean.cs_location_id = item.basic.cs_location_id;
                selectCustomerItemBean.cs_location_type = item.basic.cs_location_type;
                selectCustomerItemBean.cs_location_name = item.basic.cs_location_name;
                customers.add(selectCustomerItemBean);
                // Records the plan so putPlanParams can tell which plans were dropped from the
                // list.
                planIds.put(item.basic.customer_id + item.basic.cs_location_id, item.plan_id);
            }
            adapter.setCustomers(customers);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (flag == 2) {
            titleView.setText(R.string.visitplan_add_title);
            // Modes 2 and 4 show the responsible-person row, which the other modes keep hidden.
            personLineView.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.VISIBLE);
            personLayout.setOnClickListener(new ActivityClickListener(this));
            timeLayout.setOnClickListener(new ActivityClickListener(this));
            String date = intent.getStringExtra("date");
            timeText.setText(date);
            dateList.add(date + ":" + "1");
            dateShowList.add(date);
            // Mode 2 arrives with a responsible user already set; mode 4 leaves doUserId null
            // until one is picked, so customer selection and validation stop with a notice until
            // then.
            doUserId = intent.getStringExtra("user_id");
            personText.setText(intent.getStringExtra("username"));
        } else if (flag == 3) {
            // Publishes this activity through the static field for the lifetime of the mode-3
            // screen.
            instance = this;
            timeLayout.setOnClickListener(new ActivityClickListener(this));
            titleView.setText(R.string.visitplan_add_title);
            type = intent.getIntExtra("type", 0);// 0为添加 1为编辑
            nodeInfo = (GuaranteeNodeInfoBean) intent.getSerializableExtra("bean");
            procedureId = intent.getStringExtra("procedure_id");
            logId = getIntent().getStringExtra("log_id");
            dataId = getIntent().getStringExtra("data_id");
            // 判断是否需要下一步操作
            needNextStep = (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup))
                    || nodeInfo.needAllot != null
                    || (nodeInfo.allinone.needInvalidUser != null) || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1;
            // 处理下一步逻辑
            if (needNextStep) {
                // needNextStep is true when the node requires a group (needGroup not empty and not
                // just ","), has needAllot or needInvalidUser set, or links a customer or project;
                // the confirm button then reads "next step" and onClick forwards instead of
                // submitting.
                rightButton.setText(R.string.next_step);
            }
            // 处理任务默认值逻辑
            if (nodeInfo.other_obj.task.size() != 0) {
                // Only tasks of type 1 supply defaults. With preset 2, a plan_date task's own
                // value is used; otherwise the value comes from exts.fielddata, and a customerid
                // task also triggers a customer lookup. Each plan_date task found adds a date and
                // overwrites the shown text.
                for (int t = 0; t < nodeInfo.other_obj.task.size(); t++) {
                    if (nodeInfo.other_obj.task.get(t).type == 1) {
                        if (nodeInfo.other_obj.task.get(t).preset == 2) {
                            switch (nodeInfo.other_obj.task.get(t).name) {
                                case "plan_date":// 拜访时间
                                    String date = nodeInfo.other_obj.task.get(t).value;
                                    if (!TextUtils.isEmpty(date)) {
                                        timeText.setText(date);
                                        dateList.add(date + ":" + "1");
                                        dateShowList.add(date);
                                    }
                                    break;
                            }
                        } else {
                            switch (nodeInfo.other_obj.task.get(t).name) {
                                case "plan_date":// 拜访时间
                                    String date = nodeInfo.other_obj.task.get(t).exts.fielddata.getValue();
                                    if (!TextUtils.isEmpty(date)) {
                                        timeText.setText(date);
                                        dateList.add(date + ":" + "1");
                                        dateShowList.add(date);
                                    }
                                    break;
                                case "customerid":// 客户id
                                    if (!TextUtils.isEmpty(nodeInfo.other_obj.task.get(t).exts.fielddata.getValue())) {
                                        // Asynchronous: the customers arrive in the list only
                                        // after the lookup response.
                                        loadCustomers(nodeInfo.other_obj.task.get(t).exts.fielddata.getValue());
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        } else if (flag == 4) {
            // Mode 4 starts with no date, no user and no customers; everything is chosen through
            // the pickers.
            titleView.setText(R.string.visitmanage_visitplan_add_title);
            personLineView.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.VISIBLE);
            personLayout.setOnClickListener(new ActivityClickListener(this));
            timeLayout.setOnClickListener(new ActivityClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:// 保存
                // Every mode validates first; nothing is sent or forwarded when a check fails.
                if (validateInput()) {
                    if (flag == 3) {
                        // Forwards the node, procedure and log identifiers plus the add/edit type;
                        // this screen stays open and posts nothing itself on this path.
                        if (needNextStep) {
                            Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                            intent.putExtra("flag", 3);
                            intent.putExtra("bean", nodeInfo);
                            intent.putExtra("procedure_id", procedureId);
                            intent.putExtra("data_id", dataId);
                            intent.putExtra("log_id", logId);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                        } else {
                            submitPlan();
                        }
                    } else {
                        submitPlan();
                    }
                }
                break;
            case R.id.visitplan_add_ll_time:// 时间
                // Hands both current date lists to the calendar; its result replaces them in
                // onActivityResult.
                Intent calendarIntent = new Intent(context, SelectCalendarActivity.class);
                calendarIntent.putExtra("flag", 2);
                calendarIntent.putExtra("type", 1);
                calendarIntent.putStringArrayListExtra("dateList", dateList);
                calendarIntent.putStringArrayListExtra("dateShowList", dateShowList);
                startActivityForResult(calendarIntent, requestTime);
                break;
            case R.id.visitplan_add_ll_customer:// 客户(拜访)
                // The picker variant depends on the mode: mode 0 opens it with flag 2, mode 3 with
                // flag 10, and mode 1 with flag 3 plus the original plan items as "olist".
                if (flag != 2 && flag != 4) {
                    Intent customerIntent = new Intent(context, SelectCustomerActivity.class);
                    customerIntent.putExtra("list", (Serializable) customers);
                    if (flag == 0) {
                        customerIntent.putExtra("flag", 2);
                    } else if (flag == 3) {
                        customerIntent.putExtra("flag", 10);
                    } else {
                        customerIntent.putExtra("olist", (Serializable) planItems);
                        customerIntent.putExtra("flag", 3);
                    }
                    startActivityForResult(customerIntent, requestCustomer);
                } else if (flag == 2 || flag == 4) {//看板
                    // Dashboard modes select customers per responsible user, so a user must be
                    // chosen first.
                    if (TextUtils.isEmpty(doUserId)) {
                        ToastCompat.makeToast(context, R.string.ordermanage_analyse_person_trends_notice, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent dashboardIntent = new Intent(context, SelectCustomerActivity.class);
                    dashboardIntent.putExtra("list", (Serializable) customers);
                    dashboardIntent.putExtra("userId", doUserId);
                    dashboardIntent.putExtra("flag", 8);
                    startActivityForResult(dashboardIntent, requestCustomer);
                }
                break;
            case R.id.visitplan_add_ll_person:// 计划负责人
                Intent personIntent = new Intent(context, SelectPersonActivity.class);
                personIntent.putExtra("flag", 46);
                startActivityForResult(personIntent, requestPerson);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open the content editor in every listed mode, but in mode 1 only rows with status 0
        // are editable; other statuses and any other flag value ignore the tap.
        if (flag == 0 || flag == 2 || flag == 3 || flag == 4 || (flag == 1 && customers.get(position).status == 0)) {
            Intent intent = new Intent(context, VisitPlanAddContentEditActivity.class);
            intent.putExtra("bean", customers.get(position));
            startActivityForResult(intent, requestContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not resultCode; the picker's
        // list replaces the current one entirely.
        if (requestCode == requestCustomer && data != null) {// 选择客户时间计划回掉
            customers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
            adapter.setCustomers(customers);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (requestCode == requestContent && data != null) {// 编辑客户内容回调
            // The edited bean replaces the first row with the same customer_id and cs_location_id;
            // when none matches, the edit is dropped.
            SelectCustomerItemBean bean = (SelectCustomerItemBean) data.getSerializableExtra("bean");
            for (int i = 0; i < customers.size(); i++) {
                if (customers.get(i).customer_id.equals(bean.customer_id) && customers.get(i).cs_location_id.equals(bean.cs_location_id)) {
                    customers.set(i, bean);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == requestPerson && data != null) {// 选择负责人回掉
            personText.setText(data.getStringExtra("name"));
            String userId = data.getStringExtra("user_id");
            // Customers picked for a different user no longer apply, so switching the responsible
            // user empties the list; picking the same user keeps it.
            if (!userId.equals(doUserId)) {
                customers.clear();
                adapter.notifyDataSetChanged();
                doUserId = userId;
            }
        } else if (requestCode == requestTime && data != null) {// 选择日期回调
            // The calendar's lists replace ours. The label drops everything up to and including
            // the first "-" of each date, so "aaaa-bb-cc,aaaa-dd-ee" shows "bb-cc,dd-ee", while
            // joinShowDates still sends the full dates.
            dateList = data.getStringArrayListExtra("dateList");
            dateShowList = data.getStringArrayListExtra("dateShowList");
            StringBuilder allDate = new StringBuilder();
            for (int i = 0; i < dateShowList.size(); i++) {
                String date = dateShowList.get(i);
                if (i == 0) {
                    allDate.append(date.substring(date.indexOf("-") + 1));
                } else {
                    allDate.append(",");
                    allDate.append(date.substring(date.indexOf("-") + 1));
                }
            }
            timeText.setText(allDate.toString());
        } else {
            // Unrecognised request codes, or results without an intent, fall through to the base
            // class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference so it does not outlive the activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * dateShowList转String类型(时间,时间....)
     */
    private String joinShowDates() {
        // Comma-joins the full dates: ["a","b"] gives "a,b", one entry gives it unchanged, and an
        // empty list gives "".
        StringBuilder allDate = new StringBuilder();
        for (int i = 0; i < dateShowList.size(); i++) {
            String date = dateShowList.get(i);
            if (i == 0) {
                allDate.append(date);
            } else {
                allDate.append(",");
                allDate.append(date);
            }
        }
        return allDate.toString();
    }

    /**
     * 新增提交计划
     */
    private void submitPlan() {
        // Without a network the request is skipped and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Stays empty for a flag value outside 0 to 4.
            String url = "";
            if (flag == 0) {
                url = ApiUrls.siteBaseUrl + ApiUrls.visitPlanAddUrl;
                // 轨迹上报 新建拜访计划
                Intent intent = new Intent(context, TrackUploadService.class);
                // Mode 0 also starts TrackUploadService with a point type before posting.
                intent.putExtra("pointtype", 25);
                startService(intent);
                params.put("plan_date", joinShowDates());
                putPlanParams(params, "");
            } else if (flag == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.visitPlanUpdateUrl;
                // Updating sends both the newly chosen dates and the original planDate.
                params.put("update_plan_date", joinShowDates());
                params.put("plan_date", planDate);
                putPlanParams(params, "");
            } else if (flag == 2) {
                url = ApiUrls.siteBaseUrl + ApiUrls.visitPlanAddUrl;
                params.put("plan_date", joinShowDates());
                params.put("do_user_id", doUserId);
                putPlanParams(params, "");
            } else if (flag == 3) {
                // Mode 3 prefixes every plan field with "p_task_" and adds its own plan_date
                // inside putPlanParams; type 0 adds a new procedure entry for the node, any other
                // type submits against an existing data_id and log_id.
                putPlanParams(params, "p_task_");
                if (type == 0) {
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                    params.put("node_id", nodeInfo.node_id);
                    params.put("procedure_id", procedureId);
                } else {
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                    params.put("data_id", dataId);
                    params.put("log_id", logId);
                }
            } else if (flag == 4) {
                url = ApiUrls.siteBaseUrl + ApiUrls.visitPlanAddUrl;
                params.put("plan_date", joinShowDates());
                params.put("do_user_id", doUserId);
                putPlanParams(params, "");
            }
            // Parameters shared by all modes, added after the mode-specific ones.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into a header value and passed with the post.
            BrowserCompatSpec instance = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, instance.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The server message is shown for any 200 response; only a result that
                    // JsonDataParser reports as ok closes the screen, with "ispost" set to true.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent okReturn = new Intent();
                            okReturn.putExtra("ispost", true);
                            setResult(requestCustomer, okReturn);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    // The progress dialog spans the request, from onStart until onFinish.
                    AppUtils.showDialog(mProgressDialog, VisitPlanAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels any requests still tied to this context once the response is
                    // handled.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 校验输入框是否符合要求
     */
    private boolean validateInput() {
        // Checks run in order: a date is shown, modes 2 and 4 have a responsible user, at least
        // one customer is listed, and no chosen date fails the comparison with today; the first
        // failure shows its notice and returns false.
        if (TextUtils.isEmpty(timeText.getText().toString())) {
            ToastCompat.makeToast(context, R.string.visitplan_add_time_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        if ((flag == 2 || flag == 4) && TextUtils.isEmpty(doUserId)) {
            ToastCompat.makeToast(context, R.string.ordermanage_analyse_person_trends_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (customers.size() == 0) {
            ToastCompat.makeToast(context, R.string.visitplan_add_customer_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 比较日期
        for (int i = 0; i < dateShowList.size(); i++) {
            String date = dateShowList.get(i);
            // AppUtils.isDateEarlier is called with today first; a true result for any date
            // rejects the whole input.
            if (AppUtils.isDateEarlier(AppUtils.getToday(), date)) {// 判断时候是今天之前
                ToastCompat.makeToast(context, R.string.visitplan_add_time_notice2, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 通用部分参数处理(计划用)
     */
    public void putPlanParams(RequestParams params, String p) {
        // The other modes add plan_date in submitPlan; mode 3 adds it here so it carries the
        // prefix.
        if (flag == 3) {
            params.put(p + "plan_date", joinShowDates());
        }
        JSONArray arrayParam = new JSONArray();
        // The loop below removes matched keys from planIds, and the copy restores the full map at
        // the end so a repeated submit starts from the same set of existing plans.
        Map<String, String> originalPlanIds = new HashMap<>(planIds);
        for (int i = 0; i < customers.size(); i++) {
            SelectCustomerItemBean bean = customers.get(i);
            // In mode 1 only rows with status 0 are sent, yet every row, sent or not, still clears
            // its key below, so its plan is not listed for deletion.
            if (flag != 1 || bean.status == 0) {// 只传入状态为0的
                JSONObject object = new JSONObject();
                try {
                    // Only updates refer to an existing plan by plan_id.
                    if (flag == 1) {
                        object.put("plan_id", bean.plan_id);
                    }
                    object.put("customer_id", bean.customer_id);
                    object.put("cs_location_id", bean.cs_location_id);
                    object.put("target_desc", bean.target_desc);
                    object.put("item_id", bean.item_id);
                    object.put("related_userids", bean.related_userids);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                arrayParam.put(object);
            }
            // Keys still present after the loop belong to plans whose customer and location are no
            // longer listed.
            if (planIds.containsKey(bean.customer_id + bean.cs_location_id)) {
                planIds.remove(bean.customer_id + bean.cs_location_id);
            }
        }
        params.put(p + "planDescInfo", arrayParam.toString());
        StringBuffer deletePlanIds = new StringBuffer();
        // Values left, such as "p1" and "p2", join to "p1,p2," and the trailing comma is cut to
        // "p1,p2"; order follows HashMap iteration, and with nothing left no plan_ids parameter is
        // sent.
        for (Map.Entry<String, String> entry : planIds.entrySet()) {
            deletePlanIds.append(entry.getValue()).append(",");
        }
        if (!TextUtils.isEmpty(deletePlanIds)) {
            params.put(p + "plan_ids", deletePlanIds.substring(0, deletePlanIds.lastIndexOf(",")));
        }
        planIds = originalPlanIds;
    }

    /**
     * 保客默认值处理
     */
    private void loadCustomers(String ids) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Posts the comma-separated customer ids to the names endpoint to fetch display names
            // for the default customers.
            params.put("type", "1");
            params.put("ids", ids);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec instance = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.procedureNamesUrl,
                    instance.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    String names = JsonDataParser.getDataString(response, "names");
                                    // When both strings hold commas they are paired by index: ids
                                    // "7,9" with names "A,B" give customers (7, A) and (9, B).
                                    // Otherwise one customer gets the whole ids string and the
                                    // whole names string.
                                    if (ids.contains(",") && names.contains(",")) {
                                        String[] idList = ids.split(",");
                                        String[] nameList = names.split(",");
                                        for (int i = 0; i < idList.length; i++) {
                                            SelectCustomerItemBean bean = new SelectCustomerItemBean();
                                            bean.customer_id = idList[i];
                                            bean.customer_name = nameList[i];
                                            // Default content comes from the node's type-1 tasks:
                                            // preset 2 or 3 supplies content, category id and
                                            // name, and related user ids and names from the task
                                            // itself; other presets supply only the content, from
                                            // exts.fielddata.
                                            for (int t = 0; t < nodeInfo.other_obj.task.size(); t++) {
                                                if (nodeInfo.other_obj.task.get(t).type == 1) {
                                                    if (nodeInfo.other_obj.task.get(t).preset == 2 || nodeInfo.other_obj.task.get(t).preset == 3) {
                                                        switch (nodeInfo.other_obj.task.get(t).name) {
                                                            case "planDescInfo":// 拜访内容
                                                                bean.target_desc = nodeInfo.other_obj.task.get(t).value;
                                                                break;
                                                            case "item_id":// 拜访类别
                                                                bean.item_id = nodeInfo.other_obj.task.get(t).id;
                                                                bean.item_name = nodeInfo.other_obj.task.get(t).value;
                                                                break;
                                                            case "uids":// 关联人ids
                                                                bean.related_userids = nodeInfo.other_obj.task.get(t).id;
                                                                bean.related_usernames = nodeInfo.other_obj.task.get(t).value;
                                                                break;
                                                        }
                                                    } else {
                                                        switch (nodeInfo.other_obj.task.get(t).name) {
                                                            case "planDescInfo":// 拜访内容
                                                                bean.target_desc = nodeInfo.other_obj.task.get(t).exts.fielddata.getValue();
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                            // Appended, so customers already in the list stay.
                                            customers.add(bean);
                                        }
                                    } else {
                                        SelectCustomerItemBean bean = new SelectCustomerItemBean();
                                        bean.customer_id = ids;
                                        bean.customer_name = names;
                                        for (int t = 0; t < nodeInfo.other_obj.task.size(); t++) {
                                            if (nodeInfo.other_obj.task.get(t).type == 1) {
                                                if (nodeInfo.other_obj.task.get(t).preset == 2 || nodeInfo.other_obj.task.get(t).preset == 3) {
                                                    switch (nodeInfo.other_obj.task.get(t).name) {
                                                        case "planDescInfo":// 拜访内容
                                                            bean.target_desc = nodeInfo.other_obj.task.get(t).value;
                                                            break;
                                                        case "item_id":// 拜访类别
                                                            bean.item_id = nodeInfo.other_obj.task.get(t).id;
                                                            bean.item_name = nodeInfo.other_obj.task.get(t).value;
                                                            break;
                                                        case "uids":// 关联人ids
                                                            bean.related_userids = nodeInfo.other_obj.task.get(t).id;
                                                            bean.related_usernames = nodeInfo.other_obj.task.get(t).value;
                                                            break;
                                                    }
                                                } else {
                                                    switch (nodeInfo.other_obj.task.get(t).name) {
                                                        case "planDescInfo":// 拜访内容
                                                            bean.target_desc = nodeInfo.other_obj.task.get(t).exts.fielddata.getValue();
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                        customers.add(bean);
                                    }
                                    // Re-binds the adapter so the list shows the new rows.
                                    adapter.setCustomers(customers);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-200 status shows a generic failure toast; a 200 whose
                                // result is not ok changes nothing.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, VisitPlanAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
