/*
 * Shows a calendar with the day-by-day plans, tasks and visit plans of the signed-in user or of a
 * chosen team member, and opens the screens that view or add them. A change of month calls
 * resetData, which clears three date-keyed maps and sends three independent network requests. Each
 * response fills its map, adds dots to the calendar through the shared markedDates list, and shows
 * its own section for selectedDate. Picking another day in the same month only redraws from the
 * maps. The member grid comes from a group tree cached in shared preferences for one day;
 * switching mode or member reloads all data, and screens started for a result trigger a narrower
 * reload in onActivityResult.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.ncalendar.listener.OnCalendarChangedListener;
import com.pelvelix.idaoweiv7.ncalendar.listener.OnCalendarMonthWeekChangeListener;
import com.pelvelix.idaoweiv7.ncalendar.utils.CalendarDateUtil;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanAddActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanItemBean;
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskAddActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanAddActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.ncalendar.calendar.NCalendar;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * 日程管理页面
 */
public class ScheduleActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener, OnCalendarChangedListener, OnCalendarMonthWeekChangeListener {

    /**
     * ButterKnife.bind in initView fills each annotated view field from the activity_schedule
     * layout, so no view field may be used before that bind call has run.
     */
    @BindView(R.id.schedule_tv_back)
    TextView tvBack;
    @BindView(R.id.schedule_tv_mine)
    TextView tvMine;
    @BindView(R.id.schedule_tv_team)
    TextView tvTeam;
    @BindView(R.id.schedule_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.schedule_tv_title)
    TextView tvTitle;
    @BindView(R.id.schedule_gridview)
    GridView mGridview;
    @BindView(R.id.schedule_ll_title)
    LinearLayout llTitle;
    @BindView(R.id.schedule_nestedscrollview)
    NestedScrollView myNestedScrollView;
    @BindView(R.id.schedule_tv_date)
    TextView tvDate;
    @BindView(R.id.schedule_iv_add)
    ImageView ivAdd;
    @BindView(R.id.schedule_ncalendar)
    NCalendar mNCalendar;
    @BindView(R.id.schedule_tv_visitplan_count)
    TextView tvVisitplanCount;
    @BindView(R.id.schedule_visitplan_listview)
    MyListView mVisitplanListview;
    @BindView(R.id.schedule_ll_visitplan)
    LinearLayout llVisitplan;
    @BindView(R.id.schedule_tv_plan_count)
    TextView tvPlanCount;
    @BindView(R.id.schedule_plan_listview)
    MyListView mPlanListview;
    @BindView(R.id.schedule_ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.schedule_tv_task_count)
    TextView tvTaskCount;
    @BindView(R.id.schedule_task_listview)
    MyListView mTaskListview;
    @BindView(R.id.schedule_ll_task)
    LinearLayout llTask;
    @BindView(R.id.schedule_tv_empty)
    TextView tvEmpty;

    /**
     * Holds 0 or 1 and starts at 0, so the screen opens in own mode. onViewClicked flips it and
     * returns early when the tapped mode is already active.
     */
    private int viewMode;//1 团队模式 0 自己模式
    /**
     * Set either from the cached JSON in loadColleagueList or from requestPersonTree, and stays
     * null until one of them succeeds. It is handed unchanged to the group picker.
     */
    private SelectPersonNode personTree;//分组成员树
    /**
     * Flattened members shown in the grid, with duplicate userIds removed and the signed-in user
     * excluded. After any selection loop runs on a non-empty list, exactly one entry carries the
     * selected flag. After switching to team mode or a group pick, that entry is index 0.
     */
    private List<SelectPersonChildItemBean> personList = new ArrayList<>();//成员列表
    private SchedulePersonListAdapter personAdapter;//人员列表adapter
    private SchedulePlanListAdapter planAdapter;//计划列表适配器
    /**
     * Shared by all three response handlers, which each append unseen day keys and then hand the
     * whole list to the calendar. Only resetData(1) empties it, so a change of month keeps the
     * marks already added.
     */
    private List<String> markedDates = new ArrayList<>();//标记日期列表
    /**
     * Keyed by the day part, yyyy-MM-dd, of each plan's date, so a key matches
     * selectedDate.toString with the same pattern. A missing key means nothing was loaded for that
     * day; entries are created with at least one plan.
     */
    private Map<String, List<PlanItemBean>> planMap = new HashMap<>();//计划Map
    /**
     * Keyed by day like planMap, built from complete_date. After a task detail result, the entry
     * for taskDate is emptied in place rather than removed, so containsKey can be true with an
     * empty list until the reload refills it.
     */
    private Map<String, List<TaskBean>> taskMap = new HashMap<>();//任务Map
    /**
     * Keyed by plan_date exactly as received, without trimming, so that field must already be in
     * yyyy-MM-dd form to match selectedDate.
     */
    private Map<String, List<VisitPlanItemBean>> visitPlanMap = new HashMap<>();//行程信息Map
    private ScheduleTaskListAdapter taskAdapter;//任务列表适配器
    private  ScheduleVisitPlanListAdapter visitPlanAdapter;//行程列表适配器
    /**
     * Day key cut from the task opened in own mode. onActivityResult and requestTasks(1) reuse it
     * to reload just that one day.
     */
    private String taskDate;//当前操作任务日期
    /**
     * Only the value 1 makes the team add dialog pass userId and userName on to the add screens.
     */
    private int memberType;//当前所选成员类型
    /**
     * requestPlans sends this as oids, while requestTasks sends userId and requestVisitPlans sends
     * userId as user_id. Every change of member must therefore update both ids together.
     */
    private String selectedId;//当前所选成员id
    private String userName;//当前所选成员姓名
    private String userId;//当前所选成员userid
    /**
     * Null until the first onCalendarChanged call. Every request, add dialog and item click
     * formats it, so all of them depend on that callback having fired first.
     */
    private DateTime selectedDate;//当前所选日期

    /**
     * Each screen started for a result uses its own code, so onActivityResult can tell which one
     * returned. A matching branch also needs non-null data; without data, the result falls through
     * to the superclass.
     */
    private final int planRequestCode = 101;//计划新建修改
    private final int taskAddRequestCode = 102;//任务新建
    private final int visitPlanRequestCode = 103;//行程添加
    private final int selectGroupRequestCode = 104;//选择分组选择人
    private final int taskInfoRequestCode = 105;//任务详情修改

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //设置状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Tints the status bar with the same colour used for the text of the active mode button.
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    protected void initData() {
        // Starts in own mode with the identity stored in shared preferences. The same three keys
        // are read again when the user switches back to own mode.
        userId = mSharedPreferencesHelper.getString("user_id");
        selectedId = mSharedPreferencesHelper.getString("clientid");
        userName = mSharedPreferencesHelper.getString("nicename");

        //人员列表适配器
        personAdapter = new  SchedulePersonListAdapter(context);
        //行程适配器
        visitPlanAdapter = new ScheduleVisitPlanListAdapter(context);
        // Each list adapter is attached here while still empty; the response handlers and
        // refreshDayViews later swap in per-day lists. personAdapter is attached to the grid only
        // in showPersonGrid, once other members exist.
        mVisitplanListview.setAdapter(visitPlanAdapter);
        visitPlanAdapter.notifyDataSetChanged();

        //计划适配器
        planAdapter = new SchedulePlanListAdapter(context);
        mPlanListview.setAdapter(planAdapter);
        planAdapter.notifyDataSetChanged();

        //任务适配器
        taskAdapter = new ScheduleTaskListAdapter(context);
        mTaskListview.setAdapter(taskAdapter);
        taskAdapter.notifyDataSetChanged();

        // The grid, the plan list and the task list send taps to onItemClick through an
        // ItemClickListener wrapper. The visit plan list gets no item listener here.
        mGridview.setOnItemClickListener(new ItemClickListener(this));
        // Loading of schedule data starts from onCalendarChanged, not from initData, because the
        // requests need selectedDate.
        mNCalendar.setOnCalendarChangedListener(this);
        mNCalendar.setOnCalendarMonthWeekChangeListener(this);
        mPlanListview.setOnItemClickListener(new ItemClickListener(this));
        mTaskListview.setOnItemClickListener(new ItemClickListener(this));

        // Builds the member grid, reusing a cached group tree when loadColleagueList allows it.
        loadColleagueList();
        String colleagueLineFlag = mSharedPreferencesHelper.getString("colleagueLineFlag");
        String colleagueLineFlagTime = mSharedPreferencesHelper.getString("colleagueLineFlagTime");
        // The flag is fetched again when none is stored or when it was stored on an earlier day. A
        // gap of 0 days keeps the cached value and sends no request.
        if (!TextUtils.isEmpty(colleagueLineFlag)) {
            //判断发送请求的时间间隔
            int gapDays = AppUtils.getDaysBetweenDates(colleagueLineFlagTime, AppUtils.getToday());
            //超过1天
            if (gapDays >= 1) {
                requestColleagueLineFlag();
            }
        } else {
            requestColleagueLineFlag();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plan added or changed: the whole month of plans is dropped and fetched again.
        // markedDates is not cleared here, so existing dots stay until resetData(1).
        if (requestCode == planRequestCode && data != null) {
            planMap.clear();
            llPlan.setVisibility(View.GONE);
            planAdapter.getPlanList().clear();
            planAdapter.notifyDataSetChanged();
            requestPlans();
        } else if (requestCode == taskAddRequestCode && data != null) {
            taskMap.clear();
            llTask.setVisibility(View.GONE);
            taskAdapter.getItems().clear();
            taskAdapter.notifyDataSetChanged();
            requestTasks(0);
        } else if (requestCode == taskInfoRequestCode && data != null) {
            if (taskMap.containsKey(taskDate)) {
                taskMap.get(taskDate).clear();
            }
            llTask.setVisibility(View.GONE);
            taskAdapter.getItems().clear();
            taskAdapter.notifyDataSetChanged();
            requestTasks(1);
        } else if (requestCode == visitPlanRequestCode && data != null) {
            visitPlanMap.clear();
            llVisitplan.setVisibility(View.GONE);
            visitPlanAdapter.getItems().clear();
            visitPlanAdapter.notifyDataSetChanged();
            requestVisitPlans();
        } else if (requestCode == selectGroupRequestCode && data != null) {
            //选择分组选择人
            int selectFlag = data.getIntExtra("flag", 0);
            List<SelectPersonChildItemBean> tempList = new ArrayList<>();
            if (selectFlag == 0) {
                //单选
                SelectPersonNode tempTree = (SelectPersonNode)data.getSerializableExtra("bean");
                List<SelectPersonChildItemBean> list = new ArrayList<>();
                collectPersons(tempTree, list);
                List<String> tempIds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SelectPersonChildItemBean tempBean = list.get(i);
                    // Keeps the first occurrence of each userId and drops the signed-in user. For
                    // example, a picked tree giving ids A, B, A and the user's own id yields the
                    // list A, B.
                    if (!tempIds.contains(tempBean.getUserId()) && !mSharedPreferencesHelper.getString("user_id").equals(tempBean.getUserId())) {
                        tempList.add(tempBean);
                        tempIds.add(tempBean.getUserId());
                    }
                }
            } else {
                tempList = (List<SelectPersonChildItemBean>)data.getSerializableExtra("list");
            }

            // An empty pick changes nothing. Otherwise the new list replaces personList, and its
            // first entry becomes the selected member.
            if (tempList.size() > 0) {
                personList = tempList;
                String tagUserId = "";
                for (int i = 0; i < personList.size(); i++) {
                    if (i == 0) {
                        personList.get(i).setSelected(true);
                        tagUserId = personList.get(i).getUserId();
                        selectedId = personList.get(i).getClientId();
                        userName = personList.get(i).getName();
                        memberType = personList.get(i).memberType;
                    } else {
                        personList.get(i).setSelected(false);
                    }
                }
                personAdapter.setBeanList(personList);
                personAdapter.notifyDataSetChanged();
                mGridview.setSelection(0);
                mGridview.smoothScrollToPositionFromTop(0,0);
                // Data is reloaded only when the first member's userId differs from the current
                // one. selectedId, userName and memberType are updated above even when the ids
                // match.
                if (!userId.equals(tagUserId)) {
                    userId = tagUserId;
                    resetData(1);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.schedule_iv_add, R.id.schedule_tv_back, R.id.schedule_tv_team, R.id.schedule_tv_mine, R.id.schedule_iv_choice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.schedule_iv_add:
                // The add dialog depends on the mode: own mode offers a visit plan or a plan, team
                // mode a visit plan or a task.
                if (viewMode == 0) {
                    //自己
                    showMineAddDialog();
                } else {
                    //团队
                    showTeamAddDialog();
                }
                break;
            case R.id.schedule_iv_choice:
                // Hands the current group tree to the picker; its answer comes back to
                // onActivityResult under selectGroupRequestCode.
                Intent mIntent = new Intent(context, ScheduleSelectGroupActivity.class);
                mIntent.putExtra("bean", personTree);
                startActivityForResult(mIntent, selectGroupRequestCode);
                break;
            case R.id.schedule_tv_back:
                exitPage();
                break;
            case R.id.schedule_tv_mine:
                // Tapping the mode that is already active does nothing, so no reset or reload
                // happens.
                if (viewMode == 0) {
                    return;
                }
                viewMode = 0;
                ivChoice.setVisibility(View.GONE);
                tvMine.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                tvMine.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
                tvTeam.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                tvTeam.setTextColor(ContextCompat.getColor(context, R.color.white));
                // The grid slides out and is hidden only in onAnimationEnd, so it stays visible
                // during the slide. The repeat count is set after startAnimation has been called.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_left_out);
                mGridview.startAnimation(animation);
                animation.setRepeatCount(1);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        mGridview.setVisibility(View.GONE);
                    }
                });
                // Restores the signed-in identity before resetData(1), so all three requests ask
                // for the user's own data. memberType keeps its previous value.
                userId = mSharedPreferencesHelper.getString("user_id");
                selectedId = mSharedPreferencesHelper.getString("clientid");
                userName = mSharedPreferencesHelper.getString("nicename");
                resetData(1);
                break;
            case R.id.schedule_tv_team:
                if (viewMode == 1) {
                    return;
                }
                viewMode = 1;
                // Team mode shows the picker button and the grid at once, then slides the grid in.
                ivChoice.setVisibility(View.VISIBLE);
                mGridview.setVisibility(View.VISIBLE);
                tvMine.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                tvMine.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvTeam.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                tvTeam.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
                Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.anim_slide_left_in);
                mGridview.startAnimation(animation2);
                animation2.setRepeatCount(1);

                // Reselects the first member and copies its ids and type. With an empty personList
                // the loop does nothing, and the own identity stays in use for the reload.
                for (int i = 0; i < personList.size(); i++) {
                    if (i == 0) {
                        personList.get(i).setSelected(true);
                        userId = personList.get(i).getUserId();
                        selectedId = personList.get(i).getClientId();
                        userName = personList.get(i).getName();
                        memberType = personList.get(i).memberType;
                    } else {
                        personList.get(i).setSelected(false);
                    }
                }

                personAdapter.setBeanList(personList);
                personAdapter.notifyDataSetChanged();
                mGridview.setSelection(0);
                resetData(1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same finish path and slide animation as the back text view.
        exitPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Formatted before the switch, so any tap needs selectedDate to be set. It is the same key
        // that the plan and task adapters were filled from.
        String dateString = selectedDate.toString("yyyy-MM-dd");
        switch (parent.getId()) {
            case R.id.schedule_gridview:
                SelectPersonChildItemBean item = personList.get(position);
                // Tapping the member who is already selected opens that colleague's details.
                // Tapping any other member makes it the only selected one and reloads all data for
                // it.
                if (item.isSelected()) {
                    Intent mIntent = new Intent(context, ColleagueInfoActivity.class);
                    mIntent.putExtra("user_id", item.getUserId());
                    mIntent.putExtra("flag", 1);
                    context.startActivity(mIntent);
                } else {
                    for (int i = 0; i < personList.size(); i++) {
                        if (i == position) {
                            personList.get(i).setSelected(true);
                            userId = item.getUserId();
                            selectedId = item.getClientId();
                            userName = item.getName();
                            memberType = item.memberType;
                        } else {
                            personList.get(i).setSelected(false);
                        }
                    }
                    personAdapter.setBeanList(personList);
                    personAdapter.notifyDataSetChanged();
                    resetData(1);
                }
                break;
            case R.id.schedule_plan_listview:
                // position indexes the same per-day list that was given to the plan adapter, so
                // the tapped row maps to its plan. Only own mode waits for a result and reloads;
                // team mode starts the detail screen without one.
                if (planMap.containsKey(dateString)) {
                    Intent mIntent = new Intent(context, PlanInfoActivity.class);
                    mIntent.putExtra("planId", planMap.get(dateString).get(position).planId);
                    if (viewMode == 0) {
                        //自己模式
                        mIntent.putExtra("flag", 2);
                        startActivityForResult(mIntent, planRequestCode);
                    } else {
                        //团队模式
                        mIntent.putExtra("flag", 6);
                        context.startActivity(mIntent);
                    }
                }
                break;
            case R.id.schedule_task_listview:
                // As with plans, position indexes the per-day task list held by the adapter. Only
                // own mode records taskDate and waits for a result. Own mode passes the
                // promulgator as mainuid, and team mode passes recv_userid.
                if (taskMap.containsKey(dateString)) {
                    Intent mIntentAdd = new Intent(context, TaskInfoActivity.class);
                    mIntentAdd.putExtra("recv_id",taskMap.get(dateString).get(position).recv_id);
                    //日程管理下，个人模式或团队模式：0-个人模式,1-团队模式
                    if (viewMode == 0) {
                        // Cuts complete_date at its last space, the same way requestTasks builds
                        // its keys, so taskDate matches a taskMap key. A value with no space makes
                        // lastIndexOf return -1, and substring then throws.
                        String completeDate = taskMap.get(dateString).get(position).complete_date;
                        taskDate = completeDate.substring(0, completeDate.lastIndexOf(" "));
                        //自己模式
                        mIntentAdd.putExtra("mainuid",taskMap.get(dateString).get(position).promulgator);
                        mIntentAdd.putExtra("flag",2);
                        startActivityForResult(mIntentAdd, taskInfoRequestCode);
                    } else {
                        //团队模式
                        mIntentAdd.putExtra("mainuid",taskMap.get(dateString).get(position).recv_userid);
                        mIntentAdd.putExtra("flag",4);
                        startActivity(mIntentAdd);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置数据
     * @param type 0 只清楚数据 1 标记数据+清楚数据
     */
    private void resetData(int type) {
        // Type 1 also wipes the calendar dots, and the mode, member and picker paths use it. Type
        // 0 keeps the dots and is used when the month changes.
        if (type == 1) {
            markedDates.clear();
            mNCalendar.setPoint(markedDates);
        }
        planMap.clear();
        taskMap.clear();
        visitPlanMap.clear();
        // The empty label is shown first; each response hides it if its own map has the selected
        // day.
        tvEmpty.setVisibility(View.VISIBLE);
        llPlan.setVisibility(View.GONE);
        llTask.setVisibility(View.GONE);
        llVisitplan.setVisibility(View.GONE);
        visitPlanAdapter.getItems().clear();
        visitPlanAdapter.notifyDataSetChanged();
        planAdapter.getPlanList().clear();
        planAdapter.notifyDataSetChanged();
        taskAdapter.getItems().clear();
        taskAdapter.notifyDataSetChanged();
        // The three requests run at the same time and may finish in any order. Each handler
        // therefore checks the other two maps before it shows the empty label again.
        requestPlans();
        requestTasks(0);
        requestVisitPlans();
    }

    @Override
    public void onCalendarChanged(DateTime dateTime) {
        // A repeated callback for the date already selected is ignored.
        if (!dateTime.equals(selectedDate)){
            // The header is the year number, the year suffix, the month number and the month
            // suffix, all taken from string resources.
            tvDate.setText(dateTime.getYear() + context.getString(R.string.year_text) + dateTime.getMonthOfYear() + context.getString(R.string.month_text));
            DateTime judgeDate = selectedDate;
            selectedDate = dateTime;
            // The first call, when the previous date is null, or a move to another month reloads
            // from the network with resetData(0). A new day in the same month redraws from the
            // cached maps.
            if (judgeDate == null || !CalendarDateUtil.isSameMonth(judgeDate, dateTime)) {
                resetData(0);
            } else {
                refreshDayViews();
            }
        }
    }

    @Override
    public void onCalendarMonthWeekChanged(int type) {}

    /**
     * 获取计划列表
     */
    private void requestPlans() {
        // Without a network, nothing is sent and no message is shown, so the sections stay as
        // resetData left them.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "0");
            params.put("oids", selectedId);
            params.put("isprogress", "0");
            params.put("desc", "0");
            params.put("filter", "5");
            // The range covers the selected month: withMinimumValue gives day 1 and
            // withMaximumValue gives that month's last day, 28 to 31. A 30-day month therefore
            // asks for day 1 through day 30.
            params.put("startdate", selectedDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
            params.put("enddate", selectedDate.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"));
            params.put("pageNo", String.valueOf(1));
            // A single very large page, so the whole month's items arrive in one response with no
            // paging.
            params.put("pageSize", "999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the stored modelid. Every
            // request in this activity builds it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are turned into request headers using
            // browser-compatible cookie rules.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl, cookieSpecBase
                    .formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                            new JsonHttpResponseHandler(context) {

                                @Override
                                public void onFinish() {
                                    mAsyncHttpClient.cancelRequests(context, true);
                                    super.onFinish();
                                }

                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    // A status other than 200, or a response body that is not
                                    // successful, leaves the maps and views untouched.
                                    if (statusCode == 200 && JsonDataParser.isSuccess(response)) {
                                        List<PlanItemBean> planList = JsonUtils.parsePaginationList(response, PlanItemBean.class);
                                        for (int i = 0; i < planList.size(); i++) {
                                            PlanItemBean planItemBean = planList.get(i);
                                            String planDate = planItemBean.planDate;
                                            // planDate is cut at its last space, so a value shaped
                                            // 'yyyy-MM-dd HH:mm' becomes 'yyyy-MM-dd'. The value
                                            // must contain a space.
                                            String dateString = planDate.substring(0, planDate.lastIndexOf(" "));
                                            // Days already present are skipped, so markedDates
                                            // holds each day once even when plans, tasks and visit
                                            // plans share a day.
                                            if (!markedDates.contains(dateString)) {
                                                markedDates.add(dateString);
                                            }
                                            if (planMap.containsKey(dateString)) {
                                                planMap.get(dateString).add(planItemBean);
                                            } else {
                                                List<PlanItemBean> tempList = new ArrayList<>();
                                                tempList.add(planItemBean);
                                                planMap.put(dateString, tempList);
                                            }
                                        }
                                        // The calendar receives the full shared list, including
                                        // days added by the other two handlers.
                                        mNCalendar.setPoint(markedDates);
                                        String selectedDateString = selectedDate.toString("yyyy-MM-dd");
                                        if (planMap.containsKey(selectedDateString)) {
                                            tvPlanCount.setText("（" + String.valueOf(planMap.get(selectedDateString).size()) + "）");
                                            llPlan.setVisibility(View.VISIBLE);
                                            planAdapter.setPlanList(planMap.get(selectedDateString));
                                            planAdapter.notifyDataSetChanged();
                                            scrollToTop();
                                            tvEmpty.setVisibility(View.GONE);
                                        } else {
                                            llPlan.setVisibility(View.GONE);
                                            // The empty label is only turned back on when neither
                                            // of the other maps has the day. It is not hidden
                                            // here, because another section may already have
                                            // hidden it.
                                            if (!visitPlanMap.containsKey(selectedDateString) && !taskMap.containsKey(selectedDateString)) {
                                                tvEmpty.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    super.onSuccess(statusCode, response);
                                }
                    });
        }
    }

    /**
     * 获取并缓存colleagueLineFlag设置
     */
    private void requestColleagueLineFlag() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "56");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl , cookieSpecBase
                    .formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && JsonDataParser.isSuccess(response)) {
                                String colleagueLineFlag = JsonDataParser.getString(response, "set_status");
                                // An empty set_status is not cached, so initData asks again on the
                                // next load. A non-empty value is stored together with today's
                                // date for the one-day check.
                                if (!TextUtils.isEmpty(colleagueLineFlag)) {
                                    mSharedPreferencesHelper.putString("colleagueLineFlag",colleagueLineFlag);
                                    mSharedPreferencesHelper.putString("colleagueLineFlagTime", AppUtils.getToday());
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 获取行程列表
     */
    private void requestVisitPlans() {
        // Unlike plans and tasks, visit plans are requested with start_date, end_date and user_id.
        // The response is read with parseDataArray instead of parsePaginationList.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("start_date", selectedDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
            params.put("end_date", selectedDate.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"));
            params.put("user_id", userId);
            params.put("transferType", "5");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPlanListUrl , cookieSpecBase
                    .formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                            new JsonHttpResponseHandler(context) {
                                @Override
                                public void onFinish() {
                                    mAsyncHttpClient.cancelRequests(context, true);
                                    super.onFinish();
                                }
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    if (statusCode == 200 && JsonDataParser.isSuccess(response)) {
                                        List<VisitPlanItemBean> tempList = JsonUtils.parseDataArray(response, VisitPlanItemBean.class);
                                        for (int i = 0; i < tempList.size(); i++) {
                                            VisitPlanItemBean tempBean = tempList.get(i);
                                            String dateString = tempBean.plan_date;
                                            // plan_date is used directly as the key and the mark,
                                            // with no cut at a space.
                                            if (!markedDates.contains(dateString)) {
                                                markedDates.add(dateString);
                                            }
                                            if (visitPlanMap.containsKey(dateString)) {
                                                visitPlanMap.get(dateString).add(tempBean);
                                            } else {
                                                List<VisitPlanItemBean> beanList = new ArrayList<>();
                                                beanList.add(tempBean);
                                                visitPlanMap.put(dateString, beanList);
                                            }
                                        }

                                        mNCalendar.setPoint(markedDates);
                                        String selectedDateString = selectedDate.toString("yyyy-MM-dd");
                                        // Shows this section for the selected day only if the map
                                        // has that day, and scrolls to the top as the other
                                        // handlers do.
                                        if (visitPlanMap.containsKey(selectedDateString)) {
                                            tvVisitplanCount.setText("（" + String.valueOf(visitPlanMap.get(selectedDateString).size()) + "）");
                                            llVisitplan.setVisibility(View.VISIBLE);
                                            visitPlanAdapter.setItems(visitPlanMap.get(selectedDateString));
                                            visitPlanAdapter.notifyDataSetChanged();
                                            scrollToTop();
                                            tvEmpty.setVisibility(View.GONE);
                                        } else {
                                            llVisitplan.setVisibility(View.GONE);
                                            if (!planMap.containsKey(selectedDateString) && !taskMap.containsKey(selectedDateString)) {
                                                tvEmpty.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    super.onSuccess(statusCode, response);
                                }
                    });
        }
    }

    /**
     * 显示人员列表选择界面
     */
    private void showPersonGrid() {
        // Flattens personTree, drops duplicate userIds and the signed-in user, and appends the
        // rest to personList without clearing the list first.
        List<SelectPersonChildItemBean> list = new ArrayList<>();
        collectPersons(personTree, list);
        List<String> tempIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SelectPersonChildItemBean tempBean = list.get(i);
            if (!tempIds.contains(tempBean.getUserId()) && !mSharedPreferencesHelper.getString("user_id").equals(tempBean.getUserId())) {
                personList.add(tempBean);
                tempIds.add(tempBean.getUserId());
            }
        }
        // The grid gets its adapter and the title row swaps for llTitle only when at least one
        // other member exists. Otherwise tvTitle and llTitle keep the visibility they already had.
        if (personList.size() > 0) {
            tvTitle.setVisibility(View.GONE);
            llTitle.setVisibility(View.VISIBLE);
            personAdapter.setBeanList(personList);
            mGridview.setAdapter(personAdapter);
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载下属人员列表
     */
    private void loadColleagueList() {
        String colleagueList = mSharedPreferencesHelper.getString("colleagueschedulelist");
        String colleagueListTime = mSharedPreferencesHelper.getString("colleagueschedulelistTime");
        // The cached tree is used only if it was stored on the same day and has sub-nodes. A
        // missing cache, a cache from an earlier day or a tree without sub-nodes triggers
        // requestPersonTree.
        if (!TextUtils.isEmpty(colleagueList)) {
            //判断发送请求的时间间隔
            int gapDays = AppUtils.getDaysBetweenDates(colleagueListTime, AppUtils.getToday());
            //超过1天
            if (gapDays >= 1) {
                requestPersonTree();
            } else {
                personTree = JsonDataParser.parsePersonNode(colleagueList);
                //分组数据有异常的，要重新去获取数据
                if (personTree.getSubNodes() != null && personTree.getSubNodes().size() != 0) {
                    showPersonGrid();
                } else {
                    requestPersonTree();
                }
            }
        } else {
            requestPersonTree();
        }
    }

    /**
     * 处理日历重新选择日期
     */
    private void refreshDayViews() {
        // Redraws the three sections purely from the maps, with no request, for another day in the
        // month already loaded.
        String dateString = selectedDate.toString("yyyy-MM-dd");
        if (planMap.containsKey(dateString)) {
            tvPlanCount.setText("（" + String.valueOf(planMap.get(dateString).size()) + "）");
            llPlan.setVisibility(View.VISIBLE);
            planAdapter.setPlanList(planMap.get(dateString));
            planAdapter.notifyDataSetChanged();
            tvEmpty.setVisibility(View.GONE);
        } else {
            llPlan.setVisibility(View.GONE);
        }
        if (taskMap.containsKey(dateString)) {
            tvTaskCount.setText("（" + String.valueOf(taskMap.get(dateString).size()) + "）");
            llTask.setVisibility(View.VISIBLE);
            taskAdapter.setItems(taskMap.get(dateString));
            taskAdapter.notifyDataSetChanged();
            tvEmpty.setVisibility(View.GONE);
        } else {
            llTask.setVisibility(View.GONE);
        }
        if (visitPlanMap.containsKey(dateString)) {
            tvVisitplanCount.setText("（" + String.valueOf(visitPlanMap.get(dateString).size()) + "）");
            llVisitplan.setVisibility(View.VISIBLE);
            visitPlanAdapter.setItems(visitPlanMap.get(dateString));
            visitPlanAdapter.notifyDataSetChanged();
            tvEmpty.setVisibility(View.GONE);
        } else {
            llVisitplan.setVisibility(View.GONE);
        }
        // The empty label shows only when none of the three maps has the day; any section found
        // above has already hidden it.
        if (!planMap.containsKey(dateString) && !taskMap.containsKey(dateString) && !visitPlanMap.containsKey(dateString)) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        // Scrolls to the top after the sections change, so the new day is seen from its first
        // section.
        scrollToTop();
    }

    /**
     * 自己模式添加按钮弹框
     */
    private void showMineAddDialog() {
        // A dialog with the bottom style, stretched to full width; tapping outside it dismisses
        // it.
        final Dialog dialog=new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_schedule_mine_add_choice);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btnVisitplan = (Button) dialog.findViewById(R.id.dialog_schedule_mine_add_visitplan);
        Button btnPlan = (Button) dialog.findViewById(R.id.dialog_schedule_mine_add_plan);
        
        // Each button closes the dialog before it starts its screen. The selected day goes along
        // under date in yyyy-MM-dd form.
        btnVisitplan.setOnClickListener(v -> {
            dialog.cancel();
            Intent mIntent = new Intent(context, VisitPlanAddActivity.class);
            mIntent.putExtra("date",selectedDate.toString("yyyy-MM-dd"));
            startActivityForResult(mIntent, visitPlanRequestCode);
        });

        // Plans created here return under planRequestCode, the same code used for plan edits, so
        // both cases reload the month of plans.
        btnPlan.setOnClickListener(v -> {
            dialog.cancel();
            Intent mIntent = new Intent(context, PlanAddActivity.class);
            mIntent.putExtra("flag", 6);
            mIntent.putExtra("date",selectedDate.toString("yyyy-MM-dd"));
            startActivityForResult(mIntent, planRequestCode);
        });

        dialog.show();
    }

    /**
     * 团队模式添加按钮弹框
     */
    private void showTeamAddDialog() {
        final Dialog dialog=new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_schedule_team_add_choice);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btnVisitplan = (Button) dialog.findViewById(R.id.dialog_schedule_team_add_visitplan);
        Button btnTask = (Button) dialog.findViewById(R.id.dialog_schedule_team_add_task);

        //新建行程
        btnVisitplan.setOnClickListener(v -> {
            // With memberType 1, the chosen member's userId and userName are passed; for any other
            // type, only flag and date are sent.
            dialog.cancel();
            Intent mIntent = new Intent(context, VisitPlanAddActivity.class);
            mIntent.putExtra("flag", 2);
            if (memberType == 1) {
                mIntent.putExtra("user_id", userId);
                mIntent.putExtra("username", userName);
            }
            mIntent.putExtra("date",selectedDate.toString("yyyy-MM-dd"));
            startActivityForResult(mIntent, visitPlanRequestCode);
        });

        //新建任务
        btnTask.setOnClickListener(v -> {
            // Returns under taskAddRequestCode, which reloads the whole month of tasks.
            dialog.cancel();
            Intent mIntent = new Intent(context, TaskAddActivity.class);
            mIntent.putExtra("flag",4);
            if (memberType == 1) {
                mIntent.putExtra("user_id", userId);
                mIntent.putExtra("username", userName);
            }
            mIntent.putExtra("date",selectedDate.toString("yyyy-MM-dd"));
            startActivityForResult(mIntent,taskAddRequestCode);
        });

        dialog.show();
    }

    /**
     * 递归获取分组下所有人员
     */
    private void collectPersons(SelectPersonNode tree, List<SelectPersonChildItemBean> pList) {
        // Adds the node's own people first and then descends into its sub-nodes, giving a
        // depth-first order. A leaf stops the descent unless isForceShow is set. Duplicates are
        // kept here; callers filter them by userId.
        pList.addAll(tree.getChildItems());
        //判断是否为人且不是管理层，则直接返回
        if (tree.isLeaf() && !tree.isForceShow()) {
            return;
        }
        // getSubNodes must be non-null for any node that reaches this loop.
        for (int i = 0; i < tree.getSubNodes().size(); i++) {
            collectPersons(tree.getSubNodes().get(i), pList);
        }
    }

    /**
     * 获取分组成员数据
     */
    private void requestPersonTree() {
        // Unlike the schedule requests, this one shows a toast when offline or when the status is
        // not 200.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("member_type", "0");
            params.put("ismine", "-1");
            params.put("include_type", "1");
            params.put("stype", "44");
            params.put("judge_manager", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl , cookieSpecBase
                    .formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                            new JsonHttpResponseHandler(context) {
                                @Override
                                public void onFinish() {
                                    mAsyncHttpClient.cancelRequests(context, true);
                                    super.onFinish();
                                }
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    if (statusCode == 200) {
                                        if (JsonDataParser.isSuccess(response)) {
                                            // The raw response text is both parsed here and cached
                                            // below, in the same form that loadColleagueList
                                            // parses back.
                                            personTree = JsonDataParser.parsePersonNode(response.toString());
                                            //分组数据有异常的，不缓存
                                            if (personTree.getSubNodes() != null && personTree.getSubNodes().size() != 0) {
                                                mSharedPreferencesHelper.putString("colleagueschedulelist", response.toString());
                                                mSharedPreferencesHelper.putString("colleagueschedulelistTime", AppUtils.getToday());
                                            }
                                            showPersonGrid();
                                        }
                                    } else {
                                        // 请求失败
                                        ToastCompat.makeToast(context, R.string.data_fail,Toast.LENGTH_SHORT).show();
                                    }
                                    super.onSuccess(statusCode, response);
                                }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取任务列表
     * @param type 0 按所选日期所在月请求 1 按taskDate请求
     */
    private void requestTasks(int type) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "1");
            params.put("oids", userId);
            params.put("isprogress", "0");
            params.put("desc", "0");
            params.put("filter", "5");
            // Type 0 asks for the whole month of selectedDate. Type 1 asks for the single day in
            // taskDate and is used after a task detail screen returns.
            if (type == 0) {
                params.put("startdate", selectedDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
                params.put("enddate", selectedDate.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"));
            } else {
                params.put("startdate", taskDate);
                params.put("enddate", taskDate);
            }
            params.put("pageNo", String.valueOf(1));
            params.put("pageSize", "999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl, cookieSpecBase
                    .formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                            new JsonHttpResponseHandler(context) {

                                @Override
                                public void onFinish() {
                                    mAsyncHttpClient.cancelRequests(context, true);
                                    super.onFinish();
                                }

                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    if (statusCode == 200 && JsonDataParser.isSuccess(response)) {
                                        List<TaskBean> tempList = JsonUtils.parsePaginationList(response, TaskBean.class);
                                        for (int i = 0; i < tempList.size(); i++) {
                                            TaskBean tempBean = tempList.get(i);
                                            String dateString = tempBean.complete_date;
                                            // Keys use the part of complete_date before its last
                                            // space, matching how taskDate is cut in onItemClick.
                                            // The value must contain a space.
                                            String keyDate = dateString.substring(0, dateString.lastIndexOf(" "));
                                            if (!markedDates.contains(keyDate)) {
                                                markedDates.add(keyDate);
                                            }
                                            if (taskMap.containsKey(keyDate)) {
                                                taskMap.get(keyDate).add(tempBean);
                                            } else {
                                                List<TaskBean> tempList2 = new ArrayList<>();
                                                tempList2.add(tempBean);
                                                taskMap.put(keyDate, tempList2);
                                            }
                                        }

                                        mNCalendar.setPoint(markedDates);
                                        String dateString;
                                        // The day shown follows the request type, so a single-day
                                        // reload shows taskDate's tasks whatever day the calendar
                                        // holds.
                                        if (type == 0) {
                                            dateString = selectedDate.toString("yyyy-MM-dd");
                                        } else {
                                            dateString = taskDate;
                                        }
                                        if (taskMap.containsKey(dateString)) {
                                            tvTaskCount.setText("（" + String.valueOf(taskMap.get(dateString).size()) + "）");
                                            llTask.setVisibility(View.VISIBLE);
                                            taskAdapter.setItems(taskMap.get(dateString));
                                            taskAdapter.notifyDataSetChanged();
                                            scrollToTop();
                                            tvEmpty.setVisibility(View.GONE);
                                        } else {
                                            llTask.setVisibility(View.GONE);
                                            if (!visitPlanMap.containsKey(dateString) && !planMap.containsKey(dateString)) {
                                                tvEmpty.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    super.onSuccess(statusCode, response);
                                }
                    });
        }
    }

    /**
     * 将滑动控件滚动至顶部
     */
    private void scrollToTop() {
        // Jumps to the top at once, then issues a smooth scroll to the same point.
        myNestedScrollView.scrollTo(0, 0);
        myNestedScrollView.smoothScrollTo(0, 0);
    }

    /**
     * 退出当前页
     */
    public void exitPage() {
        // overridePendingTransition comes directly after finish so that the slide-in and slide-out
        // pair applies to this exit.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }
}
