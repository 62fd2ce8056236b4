/*
 * Turns a list of per-day work reports into list rows, each summarizing that day's attendance
 * clock-ins, visits, plans, tasks, orders, forms, new customers, market and farming uploads, sales
 * clues, chances and contracts, and followed items. The hosting activity hands in the list through
 * setData; when its first element is a String, getView draws an empty-state row instead of report
 * content. For each report, getView binds a recycled DailyViewHolder, switches each section on or
 * off, and fills nested lists with fresh RelationListAdapter, PlanListAdapter or TableListAdapter
 * instances. The mode flag, the report author's uid and the stored current user id decide whether
 * scoring is offered, whether the attendance arrow shows and whether taps on nested items open
 * detail screens. Score and reply taps call back into DailyReportListActivity through
 * showScoreDialog and startActivityForResult.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendancePersonMonthActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesListInfoActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadInfoActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.Serializable;
import java.util.List;

/**
 * Row count always follows the list passed to setData, so setData must be called before the list
 * view first asks for a count, because getCount reads the list directly.
 */
public class DailyReportAdapter extends BaseAdapter {
    /**
     * Serves as the Context for inflating layouts and reading string resources, and as the
     * receiver of showScoreDialog and startActivityForResult, which is why it is typed as the
     * concrete list activity rather than a plain Context.
     */
    private DailyReportListActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds DailyInfo items for normal rows, or a String at index 0 for the empty state; getView
     * looks only at element 0 to choose between the two layouts.
     */
    private List<?> data;
    /**
     * Read for "user_id" and "score_setting" both while binding and again inside click listeners,
     * so a tap is judged by the stored values at tap time, not by the values present when the row
     * was drawn.
     */
    private PrefsStore prefs;
    /**
     * The outer list whose footer is switched on every getView call, so the footer always reflects
     * the kind of row drawn last.
     */
    private XListView listView;
    /**
     * Mode switch shared by every row: 0 shows scores read-only and opens nested detail screens
     * without checks; any other value makes unscored reports offer scoring; 1 also limits nested
     * taps to reports with isCanscore set or owned by the current user.
     */
    private int flag;
    /**
     * uid is the id of the reports' author and is compared with the stored user_id to detect the
     * user's own reports; username is only forwarded to the monthly attendance screen.
     */
    private String uid,username;

    /**
     * Builds the inflater and preference store from the activity, so a null activity fails here;
     * data stays unset until setData is called.
     */
    public DailyReportAdapter(XListView listView, int flag, String uid, String username,DailyReportListActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
        this.listView = listView;
        this.flag = flag;
        this.uid = uid;
        this.username=username;
    }

    /**
     * Stores the reference as given, with no copy and no change notification; the caller has to
     * call notifyDataSetChanged afterwards for the list to redraw.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Counts every element, including the String placeholder, so an empty-state list holding
        // one String yields exactly one row.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; for a list of 3, position
        // 3 gives null.
        if (position >= getCount()) return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int idx) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return idx;
    }

    /**
     * Builds one report row: chooses the empty or report layout, binds the holder, then fills the
     * header, score, reply link, attendance, visits, plans, tasks, orders, forms, customers,
     * uploads, sales and follow sections in turn. Every section sets its visibility in both
     * directions because rows are recycled and would otherwise keep another day's state.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Only element 0 is inspected, so the String placeholder is expected to be the list's sole
        // element; in that case position is ignored and a fresh empty-footer view is inflated each
        // time, without a holder or tag.
        if (String.class.equals(data.get(0).getClass())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);//空 footerview
            // The empty state passes false, false to the footer, while report rows pass true, true
            // on every bind.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            DailyViewHolder holder;
            // A view without a tag is built once here and all child views are looked up; recycled
            // views skip this block and reuse the tagged holder.
            if (convertView == null) {
                holder = new DailyViewHolder();
                convertView = inflater.inflate(R.layout.activity_daily_item, null);
                holder.tvDate = convertView.findViewById(R.id.daily_item_tv_date);
                holder.tvScore = convertView.findViewById(R.id.daily_item_tv_score);
                holder.llReply = convertView.findViewById(R.id.daily_item_ll_reply);
                holder.ivFlag = convertView.findViewById(R.id.daily_item_flag);
                //考勤信息相关
                holder.llAttendance = convertView.findViewById(R.id.daily_item_ll_attendance);
                //打卡信息相关
                holder.llClock = convertView.findViewById(R.id.daily_item_ll_clock);
                holder.llOnClock = convertView.findViewById(R.id.daily_item_ll_onclock);
                holder.llOnClock1 = convertView.findViewById(R.id.daily_item_ll_onclock1);
                holder.llOffClock = convertView.findViewById(R.id.daily_item_ll_offclock);
                holder.llOffClock1 = convertView.findViewById(R.id.daily_item_ll_offclock1);
                holder.llClockType1 = convertView.findViewById(R.id.daily_item_ll_clocktype1);

                holder.tvOnClockType = convertView.findViewById(R.id.daily_item_tv_onclocktype);
                holder.tvOnClockType1 = convertView.findViewById(R.id.daily_item_tv_onclocktype1);
                holder.tvOnClockAddress = convertView.findViewById(R.id.daily_item_tv_onclockaddress);
                holder.tvOnClockAddress1 = convertView.findViewById(R.id.daily_item_tv_onclockaddress1);

                holder.tvOffClockType = convertView.findViewById(R.id.daily_item_tv_offclocktype);
                holder.tvOffClockType1 = convertView.findViewById(R.id.daily_item_tv_offclocktype1);
                holder.tvOffClockAddress = convertView.findViewById(R.id.daily_item_tv_offclockaddress);
                holder.tvOffClockAddress1 = convertView.findViewById(R.id.daily_item_tv_offclockaddress1);

                holder.tvClockLine = convertView.findViewById(R.id.daily_item_tv_clock_line);
                holder.ivAttendanceArrow = convertView.findViewById(R.id.daily_item_attendance_iv_arrow);

                //拜访相关
                holder.llVisit = convertView.findViewById(R.id.daily_item_ll_visit);
                holder.tvVisitCount = convertView.findViewById(R.id.daily_item_tv_visit_count);
                holder.visitListView = convertView.findViewById(R.id.daily_item_visit_listview);
                //计划相关
                holder.llPlan = convertView.findViewById(R.id.daily_item_ll_plan);
                holder.tvPlanCount = convertView.findViewById(R.id.daily_item_tv_plan_count);
                holder.planListView = convertView.findViewById(R.id.daily_item_plan_listview);
                //任务相关
                holder.llTask = convertView.findViewById(R.id.daily_item_ll_task);
                holder.tvTaskCount = convertView.findViewById(R.id.daily_item_tv_task_count);
                holder.taskListView = convertView.findViewById(R.id.daily_item_task_listview);
                holder.llOrder = convertView.findViewById(R.id.daily_item_ll_order);
                holder.tvOrderCount = convertView.findViewById(R.id.daily_item_tv_order_count);
                holder.orderListView = convertView.findViewById(R.id.daily_item_order_listview);
                //表单相关
                holder.llTable = convertView.findViewById(R.id.daily_item_ll_table);
                holder.tvTableCount = convertView.findViewById(R.id.daily_item_tv_table_count);
                holder.tableListView = convertView.findViewById(R.id.daily_item_table_listview);
                //客户相关
                holder.llCustomer = convertView.findViewById(R.id.daily_item_ll_customer);
                holder.tvCustomerCount = convertView.findViewById(R.id.daily_item_tv_customer_count);
                holder.customerListView = convertView.findViewById(R.id.daily_item_customer_listview);
                //销售相关
                holder.llSales = convertView.findViewById(R.id.daily_item_ll_sales);
                holder.tvSalesCount = convertView.findViewById(R.id.daily_item_tv_sales_count);
                holder.salesChancesLine = convertView.findViewById(R.id.daily_item_sales_chances_line);
                holder.salesContractsLine = convertView.findViewById(R.id.daily_item_sales_contracts_line);
                holder.salesCluesListView = convertView.findViewById(R.id.daily_item_sales_clues_listview);
                holder.salesChancesListView = convertView.findViewById(R.id.daily_item_sales_chances_listview);
                holder.salesContractsListView = convertView.findViewById(R.id.daily_item_sales_contracts_listview);
                //市场上传相关
                holder.llMarketUpload = convertView.findViewById(R.id.daily_item_ll_marketupload);
                holder.tvMarketUploadCount = convertView.findViewById(R.id.daily_item_tv_marketupload_count);
                holder.marketUploadListView = convertView.findViewById(R.id.daily_item_marketupload_listview);
                //种销相关
                holder.llFarming = convertView.findViewById(R.id.daily_item_ll_farming);
                holder.tvFarmingCount = convertView.findViewById(R.id.daily_item_tv_farming_count);
                holder.farmingListView = convertView.findViewById(R.id.daily_item_farming_listview);
                //跟进相关
                holder.llFollow = convertView.findViewById(R.id.daily_item_ll_follow);
                holder.tvFollowCount = convertView.findViewById(R.id.daily_item_tv_follow_count);
                holder.salesCluesFollowListView = convertView.findViewById(R.id.daily_item_sales_clues_follow_listview);
                holder.salesChancesFollowListView = convertView.findViewById(R.id.daily_item_sales_chances_follow_listview);
                holder.salesContractsFollowListView = convertView.findViewById(R.id.daily_item_sales_contracts_follow_listview);
                holder.projectFollowListView = convertView.findViewById(R.id.daily_item_project_follow_listview);
                holder.salesChancesFollowLine = convertView.findViewById(R.id.daily_item_sales_chances_follow_line);
                holder.salesContractsFollowLine = convertView.findViewById(R.id.daily_item_sales_contracts_follow_line);
                holder.projectFollowLine = convertView.findViewById(R.id.daily_item_project_follow_line);
                // Tagging the view lets the later getTag call return this holder, so a
                // scrolled-back row avoids repeating the findViewById calls.
                convertView.setTag(holder);
            } else {
                holder = (DailyViewHolder) convertView.getTag();
            }

            // In this branch every element must be a DailyInfo; anything else fails with
            // ClassCastException.
            DailyInfo info = (DailyInfo) data.get(position);

            //日期
            String date = info.dateInfo;
            // The weekday name is derived from the dateInfo string and appended after a space, so
            // the header reads as the date followed by its weekday.
            String timeWeek = AppUtils.getChineseWeekday(date);
            holder.tvDate.setText(date + " " + timeWeek);
            //日报是否已读标识
            if (info.isread == 1) holder.ivFlag.setVisibility(View.GONE);
            else holder.ivFlag.setVisibility(View.VISIBLE);
            //评分
            if (0 == flag) {//只显示评分信息
                // A score_uid of "0" marks a report with no score yet, and in read-only mode
                // nothing is shown for it.
                if ("0".equals(info.scoreInfo.score_uid)) {
                    holder.tvScore.setVisibility(View.GONE);
                } else {
                    holder.tvScore.setVisibility(View.VISIBLE);
                    // The text is "by", the scorer's name, a space and the score; the span below
                    // colours just the score red.
                    holder.tvScore.setText("by" + info.scoreInfo.score_user_name + " " + info.scoreInfo.score);
                    SpannableStringBuilder builder = new SpannableStringBuilder(holder.tvScore.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    // The start index skips the two letters of "by", the name and the space: with
                    // the name "Li" and score 4.5 the text "byLi 4.5" has length 8, the span runs
                    // from 3 + 2 = 5 to 8 and covers "4.5".
                    builder.setSpan(redSpan, (3 + info.scoreInfo.score_user_name.length()), holder.tvScore.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvScore.setText(builder);
                }
            } else {//可以评分，点击分数也可以修改评分
                // An unscored report shows the score prompt only when it is not the current user's
                // own report, scoring is not switched off by a stored score_setting of "0", and
                // the report's isCanscore is non-zero.
                if ("0".equals(info.scoreInfo.score_uid)) {
                    if (uid.equals(prefs.getString("user_id"))||"0".equals(prefs.getString("score_setting")) || info.isCanscore == 0) {
                        holder.tvScore.setVisibility(View.GONE);
                    } else {
                        holder.tvScore.setVisibility(View.VISIBLE);
                        // The prompt uses the hint colour; this is the only branch that sets a
                        // text colour, so other branches rely on the red span only for the score
                        // digits.
                        holder.tvScore.setTextColor(ContextCompat.getColor(activity,R.color.location_hint_color));
                        holder.tvScore.setText(R.string.daily_score);
                        // 0.00 is passed as the starting score because the report has not been
                        // scored yet.
                        holder.tvScore.setOnClickListener((View v) -> activity.showScoreDialog(info,0.00));//info为发布日报的基础信息
                    }
                } else {
                    holder.tvScore.setVisibility(View.VISIBLE);
                    // Scored reports render the same way as in read-only mode, and a listener is
                    // added so a permitted user can change the score.
                    holder.tvScore.setText("by" + info.scoreInfo.score_user_name + " " + info.scoreInfo.score);
                    SpannableStringBuilder builder = new SpannableStringBuilder(holder.tvScore.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(redSpan, (3 + info.scoreInfo.score_user_name.length()), holder.tvScore.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvScore.setText(builder);
                    holder.tvScore.setOnClickListener((View v) -> {
                        // The same three permission checks as the unscored case are repeated at
                        // tap time; if any fails the tap does nothing, and otherwise the dialog
                        // opens with the existing score.
                        if (!uid.equals(prefs.getString("user_id")) && !"0".equals(prefs.getString("score_setting")) && info.isCanscore != 0) {
                            activity.showScoreDialog(info, info.scoreInfo.score);//info为发布日报的基础信息
                        }
                    });
                }
            }
            //日报回复
            holder.llReply.setOnClickListener((View v) -> {
                // Opens the reply and summary screen for this day, passing the author, mode, date,
                // row position and read state.
                Intent intent = new Intent(activity, DailySummeryActivity.class);
                intent.putExtra("uid", uid);//日报发布人id
                intent.putExtra("flag", flag);
                intent.putExtra("date", info.dateInfo);
                intent.putExtra("position", position);
                intent.putExtra("isread", info.isread);//是否已读
                // Request code 12 routes the result back to the hosting activity's
                // onActivityResult, and the row position sent above identifies which row the
                // result concerns.
                activity.startActivityForResult(intent, 12);
            });

            //当前用户是否有权限，传给各列表适配器
            boolean iscanupdate;
            // iscanupdate is true in mode 0, in mode 1 when isCanscore is 1, or whenever the
            // report is the user's own; for example mode 1, isCanscore 0 and another author gives
            // false, which hides the attendance arrow and is passed to every nested adapter.
            if (flag == 0 || ((flag == 1) && info.isCanscore == 1) || uid.equals(prefs.getString("user_id"))) {
                iscanupdate = true;
            } else {
                iscanupdate = false;
            }

            //考勤信息
            final List<AttendanceRecord> ar_list = info.attendance;
            // info.attendance must be non-null; an empty list hides the whole attendance section,
            // while a non-empty one reads the first record as the first on and off clock pair.
            if (ar_list.size() != 0) {
                holder.llAttendance.setVisibility(View.VISIBLE);

                int onClockStatus = ar_list.get(0).on_status;
                int offClockStatus = ar_list.get(0).off_status;
                String onClockTime = ar_list.get(0).on_time;
                String offClockTime = ar_list.get(0).off_time;

                // With neither clock time present, the clock rows and divider are hidden and only
                // a bracketed status label is set: empty for status 2, leave for 3, holiday for 4.
                if (TextUtils.isEmpty(onClockTime) && TextUtils.isEmpty(offClockTime)) {
                    holder.tvClockLine.setVisibility(View.GONE);
                    holder.llClock.setVisibility(View.GONE);
                    if (onClockStatus == 2) {
                        holder.tvOnClockType.setText("");
                    } else if (onClockStatus == 3) {//请假
                        holder.tvOnClockType.setText("[" + activity.getString(R.string.applyoff) + "]");
                    } else if (onClockStatus == 4) {//休假日
                        holder.tvOnClockType.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                    }
                    if (offClockStatus == 2) {
                        holder.tvOffClockType.setText("");
                    } else if (offClockStatus == 3) {//请假
                        holder.tvOffClockType.setText("[" + activity.getString(R.string.applyoff) + "]");
                    } else if (offClockStatus == 4) {//休假日
                        holder.tvOffClockType.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                    }
                } else {
                    // At least one time exists, so the clock block shows and each side is handled
                    // on its own: a missing time hides that side's row, and a present time shows
                    // it with a trimmed time and a status label.
                    holder.tvClockLine.setVisibility(View.VISIBLE);
                    holder.llClock.setVisibility(View.VISIBLE);
                    //上班打卡时间
                    if (TextUtils.isEmpty(onClockTime)) {
                        holder.llOnClock.setVisibility(View.GONE);
                        if (onClockStatus == 2) {
                            holder.tvOnClockType.setText("");
                        } else if (onClockStatus == 3) {//请假
                            holder.tvOnClockType.setText("[" + activity.getString(R.string.applyoff) + "]");
                        } else if (onClockStatus == 4) {//休假日
                            holder.tvOnClockType.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                        }
                    } else {
                        holder.llOnClock.setVisibility(View.VISIBLE);
                        // The seconds are cut at the last colon, so "08:30:15" becomes "08:30"; a
                        // time with no colon makes lastIndexOf return -1 and substring throw.
                        onClockTime = onClockTime.substring(0, onClockTime.lastIndexOf(":"));
                        if (onClockStatus == 0) {//迟到
                            holder.tvOnClockType.setText(onClockTime + "[" + activity.getString(R.string.late) + "]");
                        } else if (onClockStatus == 1) {//正常上班
                            holder.tvOnClockType.setText(onClockTime);
                        } else if (onClockStatus == 3) {//请假
                            holder.tvOnClockType.setText(onClockTime + "[" + activity.getString(R.string.applyoff) + "]");
                        } else if (onClockStatus == 4) {//休假日
                            holder.tvOnClockType.setText(onClockTime + "[" + activity.getString(R.string.attendance_holiday) + "]");
                        }
                        // The address is filled only when a time exists, because its row is hidden
                        // otherwise.
                        holder.tvOnClockAddress.setText(ar_list.get(0).on_address);
                    }

                    //下班打卡时间
                    if (TextUtils.isEmpty(offClockTime)) {
                        holder.llOffClock.setVisibility(View.GONE);
                        if (offClockStatus == 2) {
                            holder.tvOffClockType.setText("");
                        } else if (offClockStatus == 3) {//请假
                            holder.tvOffClockType.setText("[" + activity.getString(R.string.applyoff) + "]");
                        } else if (offClockStatus == 4) {//休假日
                            holder.tvOffClockType.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                        }
                    } else {
                        holder.llOffClock.setVisibility(View.VISIBLE);
                        // Trimmed the same way as the on-duty time, so "18:05:40" shows as
                        // "18:05".
                        offClockTime = offClockTime.substring(0, offClockTime.lastIndexOf(":"));
                        if (offClockStatus == 0) {//早退
                            holder.tvOffClockType.setText(offClockTime + "[" + activity.getString(R.string.leave_early) + "]");
                        } else if (offClockStatus == 1) {//正常下班
                            holder.tvOffClockType.setText(offClockTime);
                        } else if (offClockStatus == 3) {//请假
                            holder.tvOffClockType.setText(offClockTime + "[" + activity.getString(R.string.applyoff) + "]");
                        } else if (offClockStatus == 4) {//休假日
                            holder.tvOffClockType.setText(offClockTime + "[" + activity.getString(R.string.attendance_holiday) + "]");
                        }
                        holder.tvOffClockAddress.setText(ar_list.get(0).off_address);
                    }
                }

                // The second pair is hidden first so a recycled row that showed two pairs does not
                // keep them when this day has one.
                holder.llClockType1.setVisibility(View.GONE);
                // Only a list of exactly two records shows a second pair; with one record, or with
                // three or more, the second pair stays hidden and records past the first are not
                // displayed.
                if (ar_list.size() == 2) {//第二次上下班打卡
                    holder.llClockType1.setVisibility(View.VISIBLE);
                    onClockStatus = ar_list.get(1).on_status;
                    offClockStatus = ar_list.get(1).off_status;
                    String onClockTime1 = ar_list.get(1).on_time;
                    String offClockTime1 = ar_list.get(1).off_time;
                    // All four times are checked together; the first pair's strings may already be
                    // trimmed here, but trimming never makes a non-empty string empty, so the test
                    // is unchanged.
                    if (TextUtils.isEmpty(onClockTime) && TextUtils.isEmpty(offClockTime)
                            && TextUtils.isEmpty(onClockTime1) && TextUtils.isEmpty(offClockTime1)) {
                        // When all four times are empty the clock block is hidden and only the
                        // second pair's status labels are set, using the same 2, 3 and 4 mapping
                        // as the first pair.
                        holder.tvClockLine.setVisibility(View.GONE);
                        holder.llClock.setVisibility(View.GONE);
                        if (onClockStatus == 2) {
                            holder.tvOnClockType1.setText("");
                        } else if (onClockStatus == 3) {//请假
                            holder.tvOnClockType1.setText("[" + activity.getString(R.string.applyoff) + "]");
                        } else if (onClockStatus == 4) {//休假日
                            holder.tvOnClockType1.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                        }
                        if (offClockStatus == 2) {
                            holder.tvOffClockType1.setText("");
                        } else if (offClockStatus == 3) {//请假
                            holder.tvOffClockType1.setText("[" + activity.getString(R.string.applyoff) + "]");
                        } else if (offClockStatus == 4) {//休假日
                            holder.tvOffClockType1.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                        }

                    } else {
                        // Any time in either pair shows the clock block again, so a day whose
                        // first pair has no times but whose second pair does still shows the block
                        // hidden earlier.
                        holder.tvClockLine.setVisibility(View.VISIBLE);
                        holder.llClock.setVisibility(View.VISIBLE);
                        //上班打卡时间
                        if (TextUtils.isEmpty(onClockTime1)) {
                            holder.llOnClock1.setVisibility(View.GONE);
                            if (onClockStatus == 2) {
                                holder.tvOnClockType1.setText("");
                            } else if (onClockStatus == 3) {//请假
                                holder.tvOnClockType1.setText("[" + activity.getString(R.string.applyoff) + "]");
                            } else if (onClockStatus == 4) {//休假日
                                holder.tvOnClockType1.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                            }
                        } else {
                            holder.llOnClock1.setVisibility(View.VISIBLE);
                            // Same trimming as the first pair: the text before the last colon is
                            // kept, so a value with no colon throws here as well.
                            onClockTime1 = onClockTime1.substring(0, onClockTime1.lastIndexOf(":"));
                            if (onClockStatus == 0) {//迟到
                                holder.tvOnClockType1.setText(onClockTime1 + "[" + activity.getString(R.string.late) + "]");
                            } else if (onClockStatus == 1) {//正常上班
                                holder.tvOnClockType1.setText(onClockTime1);
                            } else if (onClockStatus == 3) {//请假
                                holder.tvOnClockType1.setText(onClockTime1 + "[" + activity.getString(R.string.applyoff) + "]");
                            } else if (onClockStatus == 4) {//休假日
                                holder.tvOnClockType1.setText(onClockTime1 + "[" + activity.getString(R.string.attendance_holiday) + "]");
                            }
                            holder.tvOnClockAddress1.setText(ar_list.get(1).on_address);
                        }
                        //下班打卡时间
                        if (TextUtils.isEmpty(offClockTime1)) {
                            holder.llOffClock1.setVisibility(View.GONE);
                            if (offClockStatus == 2) {
                                holder.tvOffClockType1.setText("");
                            } else if (offClockStatus == 3) {//请假
                                holder.tvOffClockType1.setText("[" + activity.getString(R.string.applyoff) + "]");
                            } else if (offClockStatus == 4) {//休假日
                                holder.tvOffClockType1.setText("[" + activity.getString(R.string.attendance_holiday) + "]");
                            }
                        } else {
                            holder.llOffClock1.setVisibility(View.VISIBLE);
                            offClockTime1 = offClockTime1.substring(0, offClockTime1.lastIndexOf(":"));
                            if (offClockStatus == 0) {//早退
                                holder.tvOffClockType1.setText(offClockTime1 + "[" + activity.getString(R.string.leave_early) + "]");
                            } else if (offClockStatus == 1) {//正常下班
                                holder.tvOffClockType1.setText(offClockTime1);
                            } else if (offClockStatus == 3) {//请假
                                holder.tvOffClockType1.setText(offClockTime1 + "[" + activity.getString(R.string.applyoff) + "]");
                            } else if (offClockStatus == 4) {//休假日
                                holder.tvOffClockType1.setText(offClockTime1 + "[" + activity.getString(R.string.attendance_holiday) + "]");
                            }
                            holder.tvOffClockAddress1.setText(ar_list.get(1).off_address);
                        }

                    }
                }

                // The arrow is tied to iscanupdate, so its visibility matches whether the current
                // user may open this person's attendance details in mode 1.
                if (iscanupdate) {
                    holder.ivAttendanceArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAttendanceArrow.setVisibility(View.GONE);
                }

                // The listener is set on every bind, replacing the one from a recycled row, and
                // captures this row's records, date and report.
                holder.llAttendance.setOnClickListener((View v) -> {
                    if (flag == 0) {
                        // on_location and off_location of the first record must be non-null, or
                        // this tap throws before the map check.
                        double bdOnLatitude = ar_list.get(0).on_location.bd_latitude;
                        double bdOffLatitude = ar_list.get(0).off_location.bd_latitude;
                        // These stay at 0.00 for a one-record day, so they never count as a stored
                        // location in the check below.
                        double bdOnLatitude1 = 0.00;
                        double bdOffLatitude1 = 0.00;
                        if (ar_list.size() == 2) {
                            bdOnLatitude1 = ar_list.get(1).on_location.bd_latitude;
                            bdOffLatitude1 = ar_list.get(1).off_location.bd_latitude;
                        }
                        // The map opens when any of the up to four latitudes is non-zero; for
                        // example a one-record day with only an off-duty latitude set still opens
                        // it, and a day with none set ignores the tap.
                        if (bdOnLatitude != 0.00 || bdOffLatitude != 0.00 || bdOnLatitude1 != 0.00 || bdOffLatitude1 != 0.00) {
                            Intent intent = new Intent(activity, AttendanceMapActivity.class);
                            intent.putExtra("on_address", ar_list.get(0).on_address);
                            intent.putExtra("on_bd_latitude", ar_list.get(0).on_location.bd_latitude);
                            intent.putExtra("on_bd_longitude", ar_list.get(0).on_location.bd_longitude);
                            intent.putExtra("on_time", ar_list.get(0).on_time);
                            intent.putExtra("off_address", ar_list.get(0).off_address);
                            intent.putExtra("off_bd_latitude", ar_list.get(0).off_location.bd_latitude);
                            intent.putExtra("off_bd_longitude", ar_list.get(0).off_location.bd_longitude);
                            intent.putExtra("off_time", ar_list.get(0).off_time);

                            // Extras with the suffix 1 are added only for a two-record day, so the
                            // map screen gets the second pair only when it exists.
                            if (ar_list.size() == 2) {
                                intent.putExtra("on_address1", ar_list.get(1).on_address);
                                intent.putExtra("on_bd_latitude1", ar_list.get(1).on_location.bd_latitude);
                                intent.putExtra("on_bd_longitude1", ar_list.get(1).on_location.bd_longitude);
                                intent.putExtra("on_time1", ar_list.get(1).on_time);
                                intent.putExtra("off_address1", ar_list.get(1).off_address);
                                intent.putExtra("off_bd_latitude1", ar_list.get(1).off_location.bd_latitude);
                                intent.putExtra("off_bd_longitude1", ar_list.get(1).off_location.bd_longitude);
                                intent.putExtra("off_time1", ar_list.get(1).off_time);
                            }
                            activity.startActivity(intent);
                        }
                    } else {
                        // Outside mode 0, the monthly attendance view opens only when isCanscore
                        // is 1 or the report is the user's own; otherwise the tap is ignored.
                        if (info.isCanscore == 1 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, AttendancePersonMonthActivity.class);
                            intent.putExtra("userid", uid);
                            intent.putExtra("username", username);
                            // The constant 1 is sent as the flag to the monthly screen, whatever
                            // this adapter's own mode is.
                            intent.putExtra("flag", 1);
                            // The month is the date up to its last dash, so a yyyy-MM-dd string
                            // becomes yyyy-MM; a date with no dash makes lastIndexOf return -1 and
                            // substring throw.
                            intent.putExtra("month", date.substring(0, date.lastIndexOf("-")));
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.llAttendance.setVisibility(View.GONE);
            }

            //拜访信息
            final VisitData visit = info.visit;
            // The section shows only when the visit object and its list exist and the list has
            // items; visitInfo must then be non-null for the counts below.
            if (visit != null && visit.visitList != null && visit.visitList.size() != 0) {
                holder.llVisit.setVisibility(View.VISIBLE);
                // The total is the sum of the door, phone and interview counts, so 2 door, 1 phone
                // and 0 interview visits show a total of 3, followed by each count separately.
                holder.tvVisitCount.setText(activity.getString(R.string.totle) +
                        (visit.visitInfo.checkinNum + visit.visitInfo.vphoneNum + visit.visitInfo.vorderNum) + activity.getString(R.string.count) + "："
                        + activity.getString(R.string.visit_door) + visit.visitInfo.checkinNum + activity.getString(R.string.count) + "，"
                        + activity.getString(R.string.visit_phone) + visit.visitInfo.vphoneNum + activity.getString(R.string.count) + "，"
                        + activity.getString(R.string.visit_interview) + visit.visitInfo.vorderNum + activity.getString(R.string.count));
                // A new adapter is built on every bind because the holder's nested list is reused
                // across days; type 7 selects how RelationListAdapter draws these customer items.
                RelationListAdapter adapter = new RelationListAdapter(activity, 7, iscanupdate);
                adapter.setItems(visit.visitList);
                holder.visitListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // pos indexes visit.visitList directly, so the nested adapter must show items in
                // the same order as the list handed to setItems.
                holder.visitListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    CommonCustomerBean bean = visit.visitList.get(pos);
                    Intent intentVisit = new Intent(activity, VisitRecordInfoActivity.class);
                    // Mode 0 opens the visit record without a flag extra, while other modes
                    // require isCanscore 1 or the user's own report and add flag 7.
                    if (flag == 0) {
                        intentVisit.putExtra("customer_id", bean.customer_id);
                        intentVisit.putExtra("customer_name", bean.customer_name);
                        activity.startActivity(intentVisit);
                    } else {
                        if (info.isCanscore == 1 || uid.equals(prefs.getString("user_id"))) {
                            intentVisit.putExtra("customer_id", bean.customer_id);
                            intentVisit.putExtra("customer_name", bean.customer_name);
                            intentVisit.putExtra("flag", 7);
                            activity.startActivity(intentVisit);
                        }
                    }
                });
            } else {
                holder.llVisit.setVisibility(View.GONE);
            }

            //计划信息
            final PlanInfo userPlan = info.userPlan;
            // Same null and empty checks as visits; planCount comes from the server object rather
            // than from the list size, so the number shown may differ from the rows listed.
            if (userPlan != null && userPlan.planList != null && userPlan.planList.size() != 0) {
                holder.llPlan.setVisibility(View.VISIBLE);
                holder.tvPlanCount.setText(userPlan.planCount + activity.getString(R.string.a));
                // PlanListAdapter is shared by plans and tasks; the second argument, 0 here and 1
                // for tasks, selects which kind it draws.
                PlanListAdapter planAdapter = new PlanListAdapter(activity,0,iscanupdate);
                planAdapter.setItems(userPlan.planList);
                holder.planListView.setAdapter(planAdapter);
                planAdapter.notifyDataSetChanged();
                holder.planListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    // Mode 0 opens the plan with flag 4 with no permission check; other modes
                    // require isCanscore 1 or the user's own report and send flag 6.
                    if(flag==0){
                        Intent intent = new Intent(activity, PlanInfoActivity.class);
                        intent.putExtra("planId", userPlan.planList.get(pos).planId);
                        intent.putExtra("flag", 4);
                        activity.startActivity(intent);
                    }else {
                      if (info.isCanscore == 1 || uid.equals(prefs.getString("user_id"))) {
                          Intent intent = new Intent(activity, PlanInfoActivity.class);
                          intent.putExtra("planId", userPlan.planList.get(pos).planId);
                          intent.putExtra("flag", 6);
                          activity.startActivity(intent);
                      }
                    }
                });
            } else {
                holder.llPlan.setVisibility(View.GONE);
            }

            //任务信息
            final TaskInfo task = info.task;
            // Tasks reuse the plan list adapter; the count shown is taskCount from the server, not
            // the size of taskList.
            if (task != null && task.taskList != null && task.taskList.size() != 0) {
                holder.llTask.setVisibility(View.VISIBLE);
                holder.tvTaskCount.setText(task.taskCount + activity.getString(R.string.a));
                PlanListAdapter taskAdapter = new PlanListAdapter(activity,1,iscanupdate);
                taskAdapter.setItems(task.taskList);
                holder.taskListView.setAdapter(taskAdapter);
                taskAdapter.notifyDataSetChanged();
                holder.taskListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    // Shared gate for most nested lists: any mode other than 1 always opens; mode
                    // 1 opens when isCanscore is non-zero or the report is the user's own. This
                    // differs from iscanupdate, which in mode 1 requires isCanscore to be exactly
                    // 1.
                    if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                        Intent intent = new Intent(activity, TaskInfoActivity.class);
                        intent.putExtra("recv_id", task.taskList.get(pos).recv_id);
                        // The task's promulgator is sent as mainuid next to its recv_id.
                        intent.putExtra("mainuid",task.taskList.get(pos).promulgator);
                        // The detail flag is 3 for mode 0 and 4 for mode 1; any other mode sends
                        // no flag extra.
                        if (flag == 0) {
                            intent.putExtra("flag", 3);
                        } else if (flag == 1) {
                            intent.putExtra("flag",4);
                        }
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.llTask.setVisibility(View.GONE);
            }

            // Orders use the same null and empty checks, and their count line is the new-item
            // prefix, a space, then orderCount from the server.
            final OrderInfo order = info.order;
            if (order != null && order.orderList != null && order.orderList.size() != 0) {
                holder.llOrder.setVisibility(View.VISIBLE);
                holder.tvOrderCount.setText(activity.getString(R.string.customer_newadd) + " " + order.orderCount
                        + activity.getString(R.string.a));
                // Type 8 selects the order layout in RelationListAdapter.
                RelationListAdapter adapterOrder = new RelationListAdapter(activity, 8,iscanupdate);
                adapterOrder.setItems(order.orderList);
                holder.orderListView.setAdapter(adapterOrder);
                adapterOrder.notifyDataSetChanged();
                holder.orderListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                        Intent intentOrder = new Intent(activity, OrderInfoActivity.class);
                        intentOrder.putExtra("oid", order.orderList.get(pos).order_id);
                        // Only mode 1 adds a flag extra, so in other modes the order screen gets
                        // the order id alone.
                        if (flag == 1) intentOrder.putExtra("flag", 1);
                        activity.startActivity(intentOrder);
                    }
                });
            } else {
                holder.llOrder.setVisibility(View.GONE);
            }

            //表单信息
            final TableInfo table = info.table;
            // Forms follow the same pattern, with the count taken from tableCount rather than from
            // the list size.
            if (table != null && table.tableList != null && table.tableList.size() != 0) {
                holder.llTable.setVisibility(View.VISIBLE);
                holder.tvTableCount.setText(activity.getString(R.string.customer_newadd) + " " + table.tableCount + activity.getString(R.string.a));
                TableListAdapter adapterTable = new TableListAdapter(activity,iscanupdate);
                adapterTable.setItems(table.tableList);
                holder.tableListView.setAdapter(adapterTable);
                adapterTable.notifyDataSetChanged();
                holder.tableListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                        Intent intentTable = new Intent(activity, TableInfoActivity.class);
                        TableItem tableItem = table.tableList.get(pos);
                        DefinedBean definedBean = tableItem.definedBean;
                        // The did extra is added only when the item carries a definedBean, so the
                        // form screen may receive tid alone.
                        if(definedBean !=null) {
                            intentTable.putExtra("did",definedBean.getData());
                        }
                        if (flag == 1) intentTable.putExtra("flag", 1);
                        intentTable.putExtra("tid", tableItem.table_id);
                        activity.startActivity(intentTable);
                    }
                });
            } else {
                holder.llTable.setVisibility(View.GONE);
            }
            //客户信息
            final List customerList = info.customer.paginationData;
            // Unlike the sections above there are no null checks here: info.customer and its
            // paginationData must be non-null, and only an empty list hides the section.
            if(customerList.size() != 0) {
                holder.llCustomer.setVisibility(View.VISIBLE);
                // The count is the list size itself, so for this section the header always matches
                // the rows shown.
                holder.tvCustomerCount.setText(activity.getString(R.string.customer_newadd) + " " + customerList.size() + activity.getString(R.string.a));
                // Customers use type 7, the same layout as visits, since both lists hold
                // CommonCustomerBean items.
                RelationListAdapter adapter = new RelationListAdapter(activity, 7, iscanupdate);
                adapter.setItems(customerList);
                holder.customerListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                holder.customerListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                        Intent intent = new Intent(activity, CustomerInfoActivity.class);
                        // Each item must be a CommonCustomerBean; its customer_id is the only item
                        // data passed on.
                        intent.putExtra("customerid", ((CommonCustomerBean) customerList.get(pos)).customer_id);
                        // Mode 1 sends flag 10 and any other mode sends 0, so this screen always
                        // receives a flag.
                        if (flag == 1) intent.putExtra("flag", 10);
                        else intent.putExtra("flag", 0);
                        activity.startActivity(intent);
                    }
                });
            }else {
                holder.llCustomer.setVisibility(View.GONE);
            }
            //市场上传信息
            final List marketUploadList = info.marketUpload.paginationData;
            // Market uploads need non-null info.marketUpload and paginationData; items must be
            // MarketTrend, whose up_id is sent under the key "oid" along with the uploader, reply
            // state and reply count.
            if(marketUploadList.size() != 0) {
                holder.llMarketUpload.setVisibility(View.VISIBLE);
                holder.tvMarketUploadCount.setText(activity.getString(R.string.customer_newadd) + " " + marketUploadList.size() + activity.getString(R.string.a));
                // Type 1 selects the market-upload layout in RelationListAdapter.
                RelationListAdapter adapter = new RelationListAdapter(activity, 1, iscanupdate);
                adapter.setItems(marketUploadList);
                holder.marketUploadListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                holder.marketUploadListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                        MarketTrend trend = (MarketTrend) marketUploadList.get(pos);
                        Intent intentMUpload = new Intent(activity, MarketUploadInfoActivity.class);
                        intentMUpload.putExtra("oid", trend.up_id);
                        intentMUpload.putExtra("user_id", trend.user_id);
                        intentMUpload.putExtra("is_reply", trend.is_reply);
                        intentMUpload.putExtra("replyCount", trend.replyCount);
                        intentMUpload.putExtra("position", pos);
                        activity.startActivity(intentMUpload);
                    }
                });
            }else {
                holder.llMarketUpload.setVisibility(View.GONE);
            }

            //种销上传信息
            final List farmingList = info.farming.paginationData;
            // Farming uploads follow the same pattern with type 2, and on tap the whole item is
            // passed as the "bean" extra.
            if(farmingList.size() != 0) {
                holder.llFarming.setVisibility(View.VISIBLE);
                holder.tvFarmingCount.setText(activity.getString(R.string.customer_newadd) + " " + farmingList.size() + activity.getString(R.string.a));
                RelationListAdapter adapter = new RelationListAdapter(activity, 2, iscanupdate);
                adapter.setItems(farmingList);
                holder.farmingListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                holder.farmingListView.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
                    if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                        Intent intent = new Intent(activity, FarmSalesListInfoActivity.class);
                        intent.putExtra("position", pos);
                        // The cast to Serializable fails with ClassCastException if an item does
                        // not implement it; the same holds for the sales and project beans below.
                        intent.putExtra("bean", (Serializable) farmingList.get(pos));
                        activity.startActivity(intent);
                    }
                });
            }else {
                holder.llFarming.setVisibility(View.GONE);
            }
            //销售支持信息
            final List salesCluesList = info.clues.paginationData;
            // The clue, chance and contract lists must all be non-null; the section hides only
            // when all three are empty.
            final List salesChancesList = info.chances.paginationData;
            final List salesContractsList = info.contracts.paginationData;

            if ((salesCluesList.size() == 0) && (salesChancesList.size() == 0) && (salesContractsList.size() == 0)) {
                holder.llSales.setVisibility(View.GONE);
            } else {
                holder.llSales.setVisibility(View.VISIBLE);
                // The header is built in order: the new-item prefix, then clues, chances and
                // contracts, each only when non-empty.
                StringBuffer buffer = new StringBuffer();
                buffer.append(activity.getString(R.string.customer_newadd) + " ");
                // Clues use type 3; their detail screen receives the bean, its position and this
                // adapter's mode unchanged.
                if ((salesCluesList.size() != 0)) {
                    buffer.append(activity.getString(R.string.sales_clue) + salesCluesList.size() + activity.getString(R.string.a));
                    holder.salesCluesListView.setVisibility(View.VISIBLE);
                    RelationListAdapter adapter = new RelationListAdapter(activity,3,iscanupdate);
                    adapter.setItems(salesCluesList);
                    holder.salesCluesListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.salesCluesListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, SalesClueInfoActivity.class);
                            intent.putExtra("bean", (Serializable) salesCluesList.get(pos));
                            intent.putExtra("position", pos);
                            intent.putExtra("flag", flag);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.salesCluesListView.setVisibility(View.GONE);
                }

                if ((salesChancesList.size() != 0)) {
                    holder.salesChancesListView.setVisibility(View.VISIBLE);
                    // A comma and the divider line are added before chances only when clues came
                    // first, so clues 0 and chances 2 start the header with the chance count
                    // directly.
                    if(salesCluesList.size() != 0){
                        holder.salesChancesLine.setVisibility(View.VISIBLE);
                        buffer.append("，" + activity.getString(R.string.chance) + salesChancesList.size() + activity.getString(R.string.a));
                    }else {
                        holder.salesChancesLine.setVisibility(View.GONE);
                        buffer.append(activity.getString(R.string.chance) + salesChancesList.size() + activity.getString(R.string.a));
                    }
                    RelationListAdapter adapter = new RelationListAdapter(activity,4,iscanupdate);
                    adapter.setItems(salesChancesList);
                    holder.salesChancesListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.salesChancesListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, SalesChanceInfoActivity.class);
                            intent.putExtra("bean", (Serializable) salesChancesList.get(pos));
                            intent.putExtra("position", pos);
                            // The mode is mapped for the chance screen: 0 stays 0, 1 becomes 2,
                            // and any other mode sends no flag.
                            if (flag == 0) intent.putExtra("flag", 0);
                            else if(flag==1)intent.putExtra("flag",2);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.salesChancesListView.setVisibility(View.GONE);
                    holder.salesChancesLine.setVisibility(View.GONE);
                }

                // Contracts get a leading comma and divider when clues or chances are present; for
                // example 0 clues, 2 chances and 1 contract give the chance count, a comma, then
                // the contract count.
                if (salesContractsList.size() != 0) {
                    holder.salesContractsListView.setVisibility(View.VISIBLE);
                    if(salesCluesList.size() == 0 && salesChancesList.size() == 0){
                        holder.salesContractsLine.setVisibility(View.GONE);
                        buffer.append(activity.getString(R.string.contract) + salesContractsList.size() + activity.getString(R.string.a));
                    }else {
                        holder.salesContractsLine.setVisibility(View.VISIBLE);
                        buffer.append("，" + activity.getString(R.string.contract) + salesContractsList.size() + activity.getString(R.string.a));
                    }
                    RelationListAdapter adapter = new RelationListAdapter(activity,5,iscanupdate);
                    adapter.setItems(salesContractsList);
                    holder.salesContractsListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.salesContractsListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, SalesContractInfoActivity.class);
                            intent.putExtra("bean", (Serializable) salesContractsList.get(pos));
                            intent.putExtra("position", pos);
                            intent.putExtra("flag", flag);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.salesContractsListView.setVisibility(View.GONE);
                    holder.salesContractsLine.setVisibility(View.GONE);
                }

                // The header is set once after all three parts, so it always lists exactly the
                // non-empty kinds.
                holder.tvSalesCount.setText(buffer.toString());

            }

            // 跟进的销售、项目信息
            DailyInfo.RelatedThings things = info.things;

            // info.things and each of its four lists must be non-null; the follow section hides
            // only when all four lists are empty.
            final List followSalesCluesList = things.clues.paginationData;
            final List followSalesChancesList = things.chances.paginationData;
            final List followSalesContractsList = things.contracts.paginationData;
            final List followProjectsList = things.projects.paginationData;

            if ((followSalesCluesList.size() == 0) && (followSalesChancesList.size() == 0) && (followSalesContractsList.size() == 0) && (followProjectsList.size() == 0)) {
                holder.llFollow.setVisibility(View.GONE);
            } else {
                holder.llFollow.setVisibility(View.VISIBLE);
                // Unlike the sales header, this one has no new-item prefix and ends each count
                // with the count suffix instead of the item suffix.
                StringBuffer buffer = new StringBuffer();

                // The follow lists reuse the sales layouts, types 3, 4 and 5, and open the same
                // detail screens with the same flag mapping as the sales section.
                if ((followSalesCluesList.size() != 0)) {
                    buffer.append(activity.getString(R.string.sales_clue) + followSalesCluesList.size() + activity.getString(R.string.count));
                    holder.salesCluesFollowListView.setVisibility(View.VISIBLE);
                    RelationListAdapter adapter = new RelationListAdapter(activity, 3, iscanupdate);
                    adapter.setItems(followSalesCluesList);
                    holder.salesCluesFollowListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.salesCluesFollowListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, SalesClueInfoActivity.class);
                            intent.putExtra("bean", (Serializable) followSalesCluesList.get(pos));
                            intent.putExtra("position", pos);
                            intent.putExtra("flag", flag);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.salesCluesFollowListView.setVisibility(View.GONE);
                }

                // A comma and divider precede chances only when clues are present, matching the
                // sales section.
                if ((followSalesChancesList.size() != 0)) {
                    holder.salesChancesFollowListView.setVisibility(View.VISIBLE);
                    if (followSalesCluesList.size() != 0) {
                        holder.salesChancesFollowLine.setVisibility(View.VISIBLE);
                        buffer.append("，" + activity.getString(R.string.chance) + followSalesChancesList.size() + activity.getString(R.string.count));
                    } else {
                        holder.salesChancesFollowLine.setVisibility(View.GONE);
                        buffer.append(activity.getString(R.string.chance) + followSalesChancesList.size() + activity.getString(R.string.count));
                    }
                    RelationListAdapter adapter = new RelationListAdapter(activity,4,iscanupdate);
                    adapter.setItems(followSalesChancesList);
                    holder.salesChancesFollowListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.salesChancesFollowListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, SalesChanceInfoActivity.class);
                            intent.putExtra("bean", (Serializable) followSalesChancesList.get(pos));
                            intent.putExtra("position", pos);
                            if (flag == 0) intent.putExtra("flag", 0);
                            else if(flag==1)intent.putExtra("flag",2);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.salesChancesFollowListView.setVisibility(View.GONE);
                    holder.salesChancesFollowLine.setVisibility(View.GONE);
                }

                // Contracts get a comma and divider when clues or chances are present.
                if (followSalesContractsList.size() != 0) {
                    holder.salesContractsFollowListView.setVisibility(View.VISIBLE);
                    if(followSalesCluesList.size() == 0 && followSalesChancesList.size() == 0){
                        holder.salesContractsFollowLine.setVisibility(View.GONE);
                        buffer.append(activity.getString(R.string.contract) + followSalesContractsList.size() + activity.getString(R.string.count));
                    }else {
                        holder.salesContractsFollowLine.setVisibility(View.VISIBLE);
                        buffer.append("，" + activity.getString(R.string.contract) + followSalesContractsList.size() + activity.getString(R.string.count));
                    }
                    RelationListAdapter adapter = new RelationListAdapter(activity,5,iscanupdate);
                    adapter.setItems(followSalesContractsList);
                    holder.salesContractsFollowListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.salesContractsFollowListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        if (flag != 1 || info.isCanscore != 0 || uid.equals(prefs.getString("user_id"))) {
                            Intent intent = new Intent(activity, SalesContractInfoActivity.class);
                            intent.putExtra("bean", (Serializable) followSalesContractsList.get(pos));
                            intent.putExtra("position", pos);
                            intent.putExtra("flag", flag);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.salesContractsFollowListView.setVisibility(View.GONE);
                    holder.salesContractsFollowLine.setVisibility(View.GONE);
                }

                // Projects get a comma and divider when any of the three sales lists is non-empty;
                // type 6 selects the project layout.
                if (followProjectsList.size() != 0) {
                    holder.projectFollowListView.setVisibility(View.VISIBLE);
                    if(followSalesCluesList.size() == 0 && followSalesChancesList.size() == 0 && followSalesContractsList.size() == 0){
                        holder.projectFollowLine.setVisibility(View.GONE);
                        buffer.append(activity.getString(R.string.project) + followProjectsList.size() + activity.getString(R.string.count));
                    }else {
                        holder.projectFollowLine.setVisibility(View.VISIBLE);
                        buffer.append("，" + activity.getString(R.string.project) + followProjectsList.size() + activity.getString(R.string.count));
                    }
                    RelationListAdapter adapter = new RelationListAdapter(activity, 6, iscanupdate);
                    adapter.setItems(followProjectsList);
                    holder.projectFollowListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.projectFollowListView.setOnItemClickListener((AdapterView<?> parent, final View view, int pos, long id) -> {
                        // Project taps ignore the mode and ownership checks; they open only items
                        // whose isRelation is 1, and every item must be a ProjectListItemBean.
                        if (((ProjectListItemBean) followProjectsList.get(pos)).isRelation == 1) {
                            Intent intent = new Intent(activity, ProjectInfoActivity.class);
                            intent.putExtra("bean", (Serializable) followProjectsList.get(pos));
                            intent.putExtra("position", pos);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.projectFollowListView.setVisibility(View.GONE);
                    holder.projectFollowLine.setVisibility(View.GONE);
                }

                // Set after all four parts, so the header lists exactly the non-empty followed
                // kinds, in the order clues, chances, contracts, projects.
                holder.tvFollowCount.setText(buffer.toString());

            }
        }
        // Returns either the empty-state view or the recycled report row; both are returned for
        // every position.
        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without repeating lookups; it
     * is created once per inflated view and stored as the view's tag.
     */
    class DailyViewHolder {
        private TextView tvDate;
        private TextView tvScore;
        private ImageView ivFlag;
        private LinearLayout llReply;
        //考勤相关
        private LinearLayout llAttendance;
        /**
         * The block holding both clock pairs, hidden as a whole when no pair has any times.
         */
        private LinearLayout llClock;
        /**
         * Fields ending in 1 belong to the second clock pair, used only when the day has exactly
         * two attendance records.
         */
        private LinearLayout llOnClock, llOnClock1;
        private LinearLayout llOffClock, llOffClock1;
        /**
         * Wraps the second pair and is reset to hidden on every bind before the record count is
         * checked.
         */
        private LinearLayout llClockType1;
        private TextView tvOnClockType, tvOnClockType1;
        private TextView tvOnClockAddress, tvOnClockAddress1;
        private TextView tvOffClockType, tvOffClockType1;
        private TextView tvOffClockAddress, tvOffClockAddress1;
        /**
         * Divider shown and hidden together with the clock block.
         */
        private TextView tvClockLine;
        private ImageView ivAttendanceArrow;

        //拜访相关
        private LinearLayout llVisit;
        private TextView tvVisitCount;
        private MyListView visitListView;
        //计划相关
        private LinearLayout llPlan;
        private TextView tvPlanCount;
        private MyListView planListView;
        //任务相关
        private LinearLayout llTask;
        private TextView tvTaskCount;
        private MyListView taskListView;
        private LinearLayout llOrder;
        private TextView tvOrderCount;
        private MyListView orderListView;
        //表单相关
        private LinearLayout llTable;
        private TextView tvTableCount;
        private MyListView tableListView;
        //客户相关
        private LinearLayout llCustomer;
        private TextView tvCustomerCount;
        private MyListView customerListView;
        //销售支持相关
        private LinearLayout llSales;
        private TextView tvSalesCount;
        /**
         * Dividers placed before the chance and contract lists, shown only when an earlier sales
         * list in the same section is also shown.
         */
        private ImageView salesChancesLine;
        private ImageView salesContractsLine;
        private MyListView salesCluesListView;
        private MyListView salesChancesListView;
        private MyListView salesContractsListView;

        //市场上传
        private LinearLayout llMarketUpload;
        private TextView tvMarketUploadCount;
        private MyListView marketUploadListView;
        //种销上传
        private LinearLayout llFarming;
        private TextView tvFarmingCount;
        private MyListView farmingListView;

        //跟进相关
        private LinearLayout llFollow;
        private TextView tvFollowCount;
        private MyListView salesCluesFollowListView;
        private MyListView salesChancesFollowListView;
        private MyListView salesContractsFollowListView;
        private MyListView projectFollowListView;
        /**
         * Follow-section dividers, each shown only when at least one earlier follow list in the
         * section is non-empty.
         */
        private ImageView salesChancesFollowLine;
        private ImageView salesContractsFollowLine;
        private ImageView projectFollowLine;
    }

}
