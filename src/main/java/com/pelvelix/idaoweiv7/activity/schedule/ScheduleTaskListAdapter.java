/*
 * Shows TaskBean rows, each with a status icon, a shortened time, the task text and a divider that
 * differs for the last row. Rows are reused through a ViewHolder kept in the view's tag, so
 * getView sets every shown part again on each call. setItems swaps the backing list without
 * notifying the list view.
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
import com.pelvelix.idaoweiv7.activity.task.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTaskListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before setItems. setItems replaces it by reference, so it
     * must not be given null.
     */
    private List<TaskBean> items = new ArrayList<>();

    public ScheduleTaskListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<TaskBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; negative positions still go
        // through to List.get.
        if (position >= getCount()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // 重用 view
        ViewHolder holder;
        // A new row is inflated only when the list view has none to reuse, and its holder is kept
        // in the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.activity_schedule_plan_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        TaskBean bean = items.get(position);

        // 状态判断
        switch (bean.task_status) {
            case 0:
            case 2:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                break;
            case 1:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
                break;
            case 3:
                holder.itemStatus.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
                break;
        }

        // 时间
        String timeString = bean.complete_date;
        // Keeps the text between the first space and the last colon, so "d 14:30:00" becomes
        // "14:30". With no space, indexOf gives -1 and the cut starts at 0, so "14:30:00" also
        // becomes "14:30". The last colon must come after the first space, or substring throws.
        if (!TextUtils.isEmpty(timeString) && timeString.contains(":")) {
            int startIndex = timeString.indexOf(" ");
            startIndex += 1;
            int endIndex = timeString.lastIndexOf(":");
            timeString = timeString.substring(startIndex, endIndex);
        }
        holder.itemTime.setText(timeString);

        // 内容
        holder.itemContent.setText(bean.task_content);

        // 底部线条展示
        if (position == items.size() - 1) {
            holder.itemLine1.setVisibility(View.GONE);
            holder.itemLine2.setVisibility(View.VISIBLE);
        } else {
            holder.itemLine1.setVisibility(View.VISIBLE);
            holder.itemLine2.setVisibility(View.GONE);
        }

        return view;
    }

    public List<TaskBean> getItems() {
        return items;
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
}
