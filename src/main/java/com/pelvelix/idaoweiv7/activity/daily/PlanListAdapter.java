/*
 * Binds either plans or tasks to list rows that show a status icon, a title and an optional arrow.
 * The constructor fixes the mode: type 0 reads items as PlanItem and any other type reads them as
 * TaskItem, while the sA flag sets arrow visibility for every row. setItems must supply a non-null
 * list before the list asks for getCount, since getCount reads items.size() directly.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Untyped list whose elements must match viewType, or the cast in getView throws
     * ClassCastException.
     */
    public List<?> items;
    private boolean showArrow;
    private int viewType = 0;
    // 0 代表计划
    // 1 代表任务

    public PlanListAdapter(Context context, int type, boolean sA) {
        this.viewType = type;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.showArrow = sA;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the count return null instead of throwing.
        if (position >= this.getCount()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanViewHolder holder;
        View rowView = convertView;
        // Only a new row is inflated and has its three child views looked up; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new PlanViewHolder();
            rowView = this.inflater.inflate(
                    R.layout.activity_daily_plan_item, null);
            holder.statusIcon = (ImageView) rowView
                    .findViewById(R.id.daily_plan_item_iv_status);
            holder.title = (TextView) rowView
                    .findViewById(R.id.daily_plan_item_title);
            holder.arrow = (ImageView) rowView
                    .findViewById(R.id.daily_plan_item_iv_arrow);
            rowView.setTag(holder);

        } else {
            holder = (PlanViewHolder) rowView.getTag();
        }
        // Plans and tasks share one status scale, so both branches feed the same icon choice
        // below.
        int planStatus = 0;
        if (viewType == 0) {
            PlanItem bean = (PlanItem) items.get(position);
            holder.title.setText(bean.planContent);
            planStatus = bean.plan_status;
        } else {
            TaskItem bean = (TaskItem) items.get(position);
            holder.title.setText(bean.task_content);
            planStatus = bean.task_status;
        }
        if (showArrow) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        // Status 0 and 2 both show icon_undone, 1 shows icon_arrangment and 3 shows icon_done; for
        // example, a task with task_status 3 gets icon_done.
        if (planStatus == 0 || planStatus == 2) {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
        } else if (planStatus == 1) {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
        } else if (planStatus == 3) {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
        }
        return rowView;
    }

    class PlanViewHolder {
        ImageView statusIcon;
        TextView title;
        ImageView arrow;
    }

}
