/*
 * Supplies rows for a list of plan entries. Each row shows a status icon chosen by the plan's
 * status code, a short time cut from its date text, its content, and a connecting line image.
 * setPlanList swaps in the caller's list and getPlanList returns that same list, so the adapter
 * and its caller share one list. getView reuses rows through a ViewHolder kept in each row's tag
 * and picks which line image to show by whether the row is the last one.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.plan.PlanItemBean;

import java.util.ArrayList;
import java.util.List;

public class SchedulePlanListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount is zero until setPlanList runs; setPlanList replaces this list
     * rather than copying into it.
     */
    private List<PlanItemBean> planList = new ArrayList<>();

    public SchedulePlanListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setPlanList(List<PlanItemBean> planList) {
        this.planList = planList;
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked: a position equal to the size returns null, while a
        // negative one throws from List.get.
        if (position >= getCount()) {
            return null;
        }
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when none is recycled; the ViewHolder stored as the tag saves
        // repeating the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_schedule_plan_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlanItemBean planItem = planList.get(position);
        // Other status values leave the status icon unchanged
        switch (planItem.plan_status) {
            // Codes 0 and 2 share the undone icon; 1 shows the arrangement icon and 3 shows the
            // done icon.
            case 0:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                break;
            case 1:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
                break;
            case 3:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
                break;
            case 2:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                break;
        }
        String time = planItem.planDate;
        if (!TextUtils.isEmpty(time)) {
            // Keeps the text between the first space and the last colon, so X 09:15:00 gives
            // 09:15. Without a space the start is index 0, so 09:15:00 also gives 09:15 and 09:15
            // gives 09. Text without a colon is shown whole.
            if (time.contains(":")) {
                time = time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":"));
            }
        }
        holder.itemTime.setText(time);
        holder.itemContent.setText(planItem.planContent);
        // The last row shows itemLine2 and hides itemLine1, and every other row does the reverse;
        // both are set each time because recycled rows keep the visibility from their previous
        // position.
        if (position == planList.size() - 1) {
            holder.itemLine1.setVisibility(View.GONE);
            holder.itemLine2.setVisibility(View.VISIBLE);
        }else{
            holder.itemLine1.setVisibility(View.VISIBLE);
            holder.itemLine2.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.schedule_plan_list_item_status)
        ImageView itemStatus;
        @BindView(R.id.schedule_plan_list_item_time)
        TextView itemTime;
        @BindView(R.id.schedule_plan_list_item_content)
        TextView itemContent;
        @BindView(R.id.schedule_plan_list_item_line1)
        ImageView itemLine1;
        @BindView(R.id.schedule_plan_list_item_line2)
        ImageView itemLine2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the list the adapter reads rather than a copy, so changes made through it affect the
     * rows shown.
     */
    public List<PlanItemBean> getPlanList() {
        return planList;
    }

}
