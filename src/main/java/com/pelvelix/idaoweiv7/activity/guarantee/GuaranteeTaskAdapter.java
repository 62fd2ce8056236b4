/*
 * Fills the embedded task list of a process-task row, labelling each entry according to a single
 * task type fixed for the whole adapter. GuaranteeInfoAdapter creates one per bind, passes in the
 * taskDomain list, and handles item clicks itself.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeTaskAdapter extends BaseAdapter {

    class ViewHolder {
        TextView name;
        TextView line;
    }

    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until setTaskDomains is called; the list is held by
     * reference, not copied.
     */
    private List<GuaranteeTodoListTableLogBean.Exts.TaskDoMain> taskDomains = new ArrayList<>();
    private Context context;
    /**
     * Fixed at construction; selects which field of each entry is shown and with which prefix
     * label.
     */
    private int taskType;

    public GuaranteeTaskAdapter(int taskType,Context context) {
        this.taskType = taskType;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setTaskDomains(List<GuaranteeTodoListTableLogBean.Exts.TaskDoMain> taskDomains) {
        this.taskDomains = taskDomains;
    }

    @Override
    public int getCount() {
        return taskDomains.size();
    }

    @Override
    public Object getItem(int i) {
        return taskDomains.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_guarantee_info_recycler_item_task_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.guarantee_info_recycler_task_item_name);
            viewHolder.line = (TextView) convertView.findViewById(R.id.guarantee_info_recycler_task_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Null entries still take a row but are not relabelled, so they keep the text of whatever
        // row the recycled view held before.
        if(taskDomains.get(i) != null) {
            // 填充具体内容
            switch (taskType) {
                // 拜访计划
                case 9:
                    viewHolder.name.setText(context.getString(R.string.visit_plan));

                    break;

                // 客户
                case 1:
                    // Customers use customer_name after a full-width colon; chances and contracts
                    // append title directly to their label.
                    viewHolder.name.setText(context.getString(R.string.customer) + "：" + taskDomains.get(i).customer_name);
                    break;

                // 机会
                case 3:
                    viewHolder.name.setText(context.getString(R.string.chance_text) + taskDomains.get(i).title);
                    break;

                // 合同
                case 4:
                    viewHolder.name.setText(context.getString(R.string.contract_text) + taskDomains.get(i).title);
                    break;
                // 按人员
                case 16:
                case 17:
                    viewHolder.name.setText(context.getString(R.string.dailymanage_summery_choice_by_person_text) + taskDomains.get(i).name);
                    break;
            }
        }

        // The last entry hides its divider, matching the outer adapter's rule.
        if(i == taskDomains.size()-1){
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
