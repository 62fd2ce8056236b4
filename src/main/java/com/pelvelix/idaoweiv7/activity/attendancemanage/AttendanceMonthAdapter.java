/*
 * Binds a list of per-person monthly attendance summaries to rows, or a single empty-placeholder
 * view when the data holds a String instead of items. getView fills each recycled row from an
 * AttendanceMonthItem. Each count group (late, early, missed clock, leave, exceptions, absence,
 * overtime, travel) is shown only when its data is non-empty or non-zero. Tapping a group opens a
 * bottom dialog, built by showReasonDialog, that lists that group's detail strings. Tapping the
 * user area opens AttendancePersonMonthActivity for that person and the month given to setMonth.
 * setData must be called before the list asks for a count, since data starts out null.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考勤管理/月度统计
 */
public class AttendanceMonthAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds either AttendanceMonthItem rows or, as its first element, a String that marks the list
     * as empty; getView tells the two apart by checking element 0.
     */
    private List<?> data;
    /**
     * The list's footer is switched on or off from inside getView, so the adapter keeps a
     * reference to the list it feeds.
     */
    private XListView listView;
    /**
     * Copied into the person-detail intent on a user tap; stays null until setMonth is called.
     */
    private String month;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Supplies the "headphotosrc" prefix used to turn relative logo paths into full image URLs.
     */
    private PrefsStore prefs;
    /**
     * Replaced by each showReasonDialog call; the cancel listeners read this field, so they close
     * whichever dialog was opened last.
     */
    private Dialog reasonDialog;

    /**
     * Does not set data, so getCount throws until setData has been called.
     */
    public AttendanceMonthAdapter(Context context, XListView listView) {

        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Only affects row clicks bound after the call, because each user-tap listener reads the field
     * when it runs.
     */
    public void setMonth(String month){
        this.month = month;
    }

    @Override
    public int getCount() {
        // In placeholder mode the list holds one String, so this returns 1 and exactly one empty
        // view is drawn.
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Indexes at or past the end give null rather than an exception; negative indexes still
        // reach List.get.
        if (arg0 >= getCount()) {
            return null;
        }
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Compares the runtime class name of the first element. If it is a String, every position
        // shows the empty-footer layout, and that layout is always newly inflated rather than
        // reused.
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            // The footer is set again on every bind, so the kind of the most recently bound row
            // decides its state.
            listView.setFooterView(true, true);
            final AttendanceMonthViewHolder holder;
            // A recycled view reuses the holder stored in its tag; only a fresh inflate looks up
            // the child views. This assumes a recycled view came from the item branch and not from
            // the placeholder layout.
            view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.activity_attendancemonth_listview_item, null);
                holder = new AttendanceMonthViewHolder();

                holder.logo = (CircleImageView) view.findViewById(R.id.attendancemonth_item_ci_logo);
                holder.name = (TextView) view.findViewById(R.id.attendancemonth_item_tv_name);
                holder.group = (TextView) view.findViewById(R.id.attendancemonth_item_tv_group);

                holder.hour = (TextView) view.findViewById(R.id.attendancemonth_item_tv_hour);
                holder.days = (TextView) view.findViewById(R.id.attendancemonth_item_tv_days);

                holder.applyoffNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_applyoff_num);
                holder.exceptionNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_exception_num);

                holder.exceptionLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_exception_line);
                holder.applyoffLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_applyoff_line);
                holder.exception = (TextView) view.findViewById(R.id.attendancemonth_item_tv_exception);

                holder.lateLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_late_line);
                holder.lateNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_late_num);

                holder.earlyLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_early_line);
                holder.earlyNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_early_num);

                holder.absenteeismLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_absenteeism_line);
                holder.absenteeismNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_absenteeism_num);

                holder.noclockLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_noclock_line);
                holder.noclock = (TextView) view.findViewById(R.id.attendancemonth_item_tv_noclock);
                holder.noclockNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_noclock_num);

                holder.overtimeLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_overtime_line);
                holder.overtimeNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_overtime_num);

                holder.travelLine = (TextView) view.findViewById(R.id.attendancemonth_item_tv_travel_line);
                holder.travelNum = (TextView) view.findViewById(R.id.attendancemonth_item_tv_travel_num);

                holder.applyoffLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_applyoff);
                holder.exceptionLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_exception);
                holder.userLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_user);
                holder.noclockLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_noclock);
                holder.lateLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_late);
                holder.earlyLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_early);
                holder.absenteeismLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_absenteeism);
                holder.overtimeLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_overtime);
                holder.travelLayout = (LinearLayout) view.findViewById(R.id.attendancemonth_item_ll_travel);

                view.setTag(holder);
            } else {
                holder = (AttendanceMonthViewHolder) view.getTag();
            }

            // The cast assumes every element is an AttendanceMonthItem once element 0 is not a
            // String.
            final AttendanceMonthItem item = (AttendanceMonthItem) data
                    .get(position);

            // A non-empty path without an "http" prefix gets the stored head-photo base prepended.
            // For example, "u/12.png" becomes the "headphotosrc" value followed by "u/12.png".
            // Empty or null URLs are passed to the loader unchanged.
            String logoUrl = item.getLogoUrl();
            if(!TextUtils.isEmpty(logoUrl) && !logoUrl.startsWith("http")){
                logoUrl = prefs.getString("headphotosrc") + logoUrl;
            }

            imageLoader.displayImage(logoUrl, holder.logo,
                    ImageOptions.getHeadPhotoOptions());

            holder.name.setText(item.getName());
            // Visibility is set in both branches because a recycled row may still hold the
            // previous person's state.
            if(TextUtils.isEmpty(item.getGroup())){
                holder.group.setVisibility(View.GONE);
            }else{
                holder.group.setVisibility(View.VISIBLE);
                holder.group.setText(item.getGroup());
            }
            holder.hour.setText(item.getHours());
            holder.days.setText(item.getDays());
            // The list decides visibility; the displayed figure comes from the separate lateNum
            // string. A null lateList throws here.
            if(item.getLateList().size()!=0){
                holder.lateLine.setVisibility(View.VISIBLE);
                holder.lateLayout.setVisibility(View.VISIBLE);
                holder.lateNum.setText(item.getLateNum());
                // Listeners are reattached on every bind so that a recycled row opens the current
                // item's list and not an earlier one.
                holder.lateLayout.setOnClickListener(v->showReasonDialog(77,item.getLateList()));
            }else{
                holder.lateLine.setVisibility(View.GONE);
                holder.lateLayout.setVisibility(View.GONE);
            }
            if(item.getEarlyList().size()!=0){
                holder.earlyLine.setVisibility(View.VISIBLE);
                holder.earlyLayout.setVisibility(View.VISIBLE);
                holder.earlyNum.setText(item.getEarlyNum());
                holder.earlyLayout.setOnClickListener(v->showReasonDialog(78,item.getEarlyList()));
            }else{
                holder.earlyLine.setVisibility(View.GONE);
                holder.earlyLayout.setVisibility(View.GONE);
            }

            // The counts are compared as strings, so only the exact text "0" counts as zero.
            // Values such as "00" or null make the row visible.
            if("0".equals(item.onClockCount)&&"0".equals(item.offClockCount)){
                holder.noclockLine.setVisibility(View.GONE);
                holder.noclockLayout.setVisibility(View.GONE);
            }else{
                holder.noclockLine.setVisibility(View.VISIBLE);
                holder.noclockLayout.setVisibility(View.VISIBLE);
                // The label and the figure follow which side is non-zero. With onClockCount "0"
                // and offClockCount "2", the row shows the no-workoff label and "2". With "3" and
                // "0", it shows the no-workon label and "3". With "3" and "2", it shows the
                // general label and "3/2".
                if("0".equals(item.onClockCount)){
                    holder.noclock.setText(context.getString(R.string.no_workoff_clock)+"（"+ context.getString(R.string.count)+"）：");
                    holder.noclockNum.setText(item.offClockCount);
                }else {
                    if("0".equals(item.offClockCount)){
                        holder.noclock.setText(context.getString(R.string.no_workon_clock)+"（"+ context.getString(R.string.count)+"）：");
                        holder.noclockNum.setText(item.onClockCount);
                    }else {
                        holder.noclock.setText(context.getString(R.string.attendance_no_clock)+"（"+ context.getString(R.string.count)+"）：");
                        holder.noclockNum.setText(item.onClockCount + "/"+item.offClockCount);
                    }
                }

                // Builds the dialog lines from onClockReasons when the row is tapped, not when it
                // is bound, so the map must be non-null by then or entrySet throws.
                holder.noclockLayout.setOnClickListener(v->{
                    Map<String,String> reasons = item.onClockReasons;
                    List<String> items = new ArrayList<>();
                    List<String> keys = new ArrayList<>();
                    for(Map.Entry<String,String> entry:reasons.entrySet()){
                        keys.add(entry.getKey());
                    }
                    // Keys are ordered with AppUtils.sortMonthDays. Each dialog line is its key
                    // followed directly by its value, with no separator.
                    AppUtils.sortMonthDays(keys);
                    for(int i=0;i<keys.size();i++){
                        items.add(keys.get(i)+reasons.get(keys.get(i)));
                    }

                    showReasonDialog(79,items);
                });
            }


            // The applyoff row is hidden when its count text equals the
            // attendance_applyoff_count_text resource string. Any other value, including null,
            // shows the row and binds the applyoff list.
            if (context.getString(R.string.attendance_applyoff_count_text).equals(item.getApplyoffNum())) {
                holder.applyoffLine.setVisibility(View.GONE);
                holder.applyoffLayout.setVisibility(View.GONE);
            } else {
                holder.applyoffNum.setText(item.getApplyoffNum());
                holder.applyoffLine.setVisibility(View.VISIBLE);
                holder.applyoffLayout.setVisibility(View.VISIBLE);
                holder.applyoffLayout
                        .setOnClickListener(v->showReasonDialog(44,item.getApplyoffList()));
            }



            // Uses the same string-"0" rule and three-way label choice as the missed-clock group.
            // Here the figures come from onExceptionCount and offExceptionCount, for example "1/4"
            // when both are non-zero.
            if("0".equals(item.onExceptionCount)&&"0".equals(item.offExceptionCount)){
                holder.exceptionLine.setVisibility(View.GONE);
                holder.exceptionLayout.setVisibility(View.GONE);
            }else{
                holder.exceptionLayout.setVisibility(View.VISIBLE);
                holder.exceptionLine.setVisibility(View.VISIBLE);
                if("0".equals(item.onExceptionCount)){
                    holder.exception.setText(context.getString(R.string.attendance_excepton_offclock)+"（"+ context.getString(R.string.count)+"）：");
                    holder.exceptionNum.setText(item.offExceptionCount);
                }else {
                    if("0".equals(item.offExceptionCount)){
                        holder.exception.setText(context.getString(R.string.attendance_exception_onclock)+"（"+ context.getString(R.string.count)+"）：");
                        holder.exceptionNum.setText(item.onExceptionCount);
                    }else {
                        holder.exception.setText(context.getString(R.string.attendance_exception)+"（"+ context.getString(R.string.count)+"）：");
                        holder.exceptionNum.setText(item.onExceptionCount + "/"+item.offExceptionCount);
                    }
                }

                // Builds its lines the same way as the missed-clock dialog, with sorted keys each
                // followed by its value, but reads offClockReasons.
                holder.exceptionLayout.setOnClickListener(v->{

                    Map<String,String> reasons = item.offClockReasons;
                    List<String> items = new ArrayList<>();
                    List<String> keys = new ArrayList<>();
                    for(Map.Entry<String,String> entry:reasons.entrySet()){
                        keys.add(entry.getKey());
                    }
                    AppUtils.sortMonthDays(keys);
                    for(int i=0;i<keys.size();i++){
                        items.add(keys.get(i)+reasons.get(keys.get(i)));
                    }

                    showReasonDialog(45,items);
                });

            }
            // Hidden when the absence list is empty; the shown figure is absenteeismNum, which is
            // not derived from the list size.
            if(item.getAbsenteeismList().size()!=0){
                holder.absenteeismLine.setVisibility(View.VISIBLE);
                holder.absenteeismLayout.setVisibility(View.VISIBLE);
                holder.absenteeismNum.setText(item.getAbsenteeismNum());
                holder.absenteeismLayout.setOnClickListener(v->showReasonDialog(80,item.getAbsenteeismList()));
            }else{
                holder.absenteeismLine.setVisibility(View.GONE);
                holder.absenteeismLayout.setVisibility(View.GONE);
            }

            // overtimeList starts as an empty list in the item, so this check holds even if it is
            // never assigned; the figure shown is overtimeHours.
            if(item.overtimeList.size()!=0){
                holder.overtimeLine.setVisibility(View.VISIBLE);
                holder.overtimeLayout.setVisibility(View.VISIBLE);
                holder.overtimeNum.setText(item.overtimeHours);
                holder.overtimeLayout.setOnClickListener(v->showReasonDialog(103,item.overtimeList));
            }else{
                holder.overtimeLine.setVisibility(View.GONE);
                holder.overtimeLayout.setVisibility(View.GONE);
            }

            // Like overtime, travelList has a non-null default and the figure is the separate
            // travelDays string.
            if(item.travelList.size()!=0){
                holder.travelLine.setVisibility(View.VISIBLE);
                holder.travelLayout.setVisibility(View.VISIBLE);
                holder.travelNum.setText(item.travelDays);
                holder.travelLayout.setOnClickListener(v->showReasonDialog(104,item.travelList));
            }else{
                holder.travelLine.setVisibility(View.GONE);
                holder.travelLayout.setVisibility(View.GONE);
            }



            // Starts the per-person monthly view with the person's name, id, a fixed flag of 1 and
            // the current month field, which may be null.
            holder.userLayout
                    .setOnClickListener(v->{
                        Intent it=new Intent(context, AttendancePersonMonthActivity.class);
                        it.putExtra("username", item.getName());
                        it.putExtra("userid", item.getUserId());
                        it.putExtra("flag", 1);
                        it.putExtra("month",month);
                        context.startActivity(it);
                    });
        }
        return view;
    }

    /**
     * Replaces the reference without notifying the list; callers must trigger a refresh
     * themselves.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    /**
     *  原因弹窗
     */
    private void showReasonDialog(int type,List<String> list) {
        // A new dialog is created on every tap, so no state carries over from a previous one.
        reasonDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        reasonDialog.setContentView(R.layout.dialog_clock_reasons_picker);
        // The window fills the screen; tvBg appears to cover the area around the list, and a tap
        // on it cancels the dialog.
        reasonDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        reasonDialog.setCanceledOnTouchOutside(true);

        ListView listview = (ListView) reasonDialog
                .findViewById(R.id.dialog_clcok_reasons_listview);
        Button btnCancle = (Button) reasonDialog
                .findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView tvTitle =  (TextView) reasonDialog
                .findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView tvBg = (TextView) reasonDialog
                .findViewById(R.id.dialog_clcok_reasons_tv_bg);

        // The type code only selects the title here. An unlisted code leaves the layout's default
        // title, and the same code is also passed to ClockReasonAdapter.
        if(type==45){
            tvTitle.setText(R.string.attendance_work_exception_desc);
        }else if(type==44){
            tvTitle.setText(R.string.attendance_applyoff_desc);
        }else if(type==77){
            tvTitle.setText(R.string.attendance_late_desc);
        }else if(type==78){
            tvTitle.setText(R.string.attendance_early_desc);
        }else if(type==79){
            tvTitle.setText(R.string.attendance_noclock_desc);
        }else if(type==80){
            tvTitle.setText(R.string.attendance_absenteeism_desc);
        }else if(type==103){
            tvTitle.setText(R.string.attendance_overtime_desc);
        }else if(type==104){
            tvTitle.setText(R.string.attendance_travel_desc);
        }
        btnCancle.setText(R.string.sales_status_shut_off);
        // The list strings are passed in as built by the caller. For the missed-clock and
        // exception groups they are already sorted and joined.
        ClockReasonAdapter adapter = new ClockReasonAdapter(context);
        adapter.setDisplayMode(3);
        adapter.setItems(list);
        adapter.setReasonType(type);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Both the cancel button and the background close the dialog through the shared field
        // rather than a local.
        btnCancle.setOnClickListener(v->reasonDialog.cancel());
        tvBg.setOnClickListener(v->reasonDialog.cancel());
        reasonDialog.show();
    }

    /**
     * Caches the child views of one row so that rebinding a recycled row needs no further
     * findViewById calls. Each Line view is toggled together with its Layout.
     */
    public class AttendanceMonthViewHolder {
        CircleImageView logo;
        TextView name;
        TextView group;
        LinearLayout userLayout;
        TextView hour;
        TextView days;
        TextView exception;
        TextView applyoffNum;
        TextView exceptionNum;
        TextView exceptionLine;
        TextView applyoffLine;
        TextView noclockLine;
        TextView lateLine;
        TextView earlyLine;
        TextView absenteeismLine;
        TextView lateNum;
        TextView earlyNum;
        TextView absenteeismNum;
        LinearLayout applyoffLayout;
        LinearLayout exceptionLayout;
        LinearLayout noclockLayout;
        LinearLayout lateLayout;
        LinearLayout earlyLayout;
        LinearLayout absenteeismLayout;
        TextView noclock;
        TextView noclockNum;
        LinearLayout overtimeLayout;
        LinearLayout travelLayout;
        TextView overtimeLine;
        TextView travelLine;
        TextView overtimeNum;
        TextView travelNum;
    }
}
