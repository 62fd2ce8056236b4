/*
 * Lists the customers or projects linked to a record, chosen by the type given at construction.
 * Type 0 reads items as customer beans; any other value reads them as project beans. Each row
 * shows a name and a hint line. Its delete icon calls back into the relation activity with the row
 * position, which then shows a delete dialog for that item.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;

import java.util.List;

/**
 * 保单详情-关联关系适配器
 *
 */

public class GuaranteeRelationAdapter extends BaseAdapter {
    /**
     * The element type must match type, since getView casts each item without checking. setItems
     * must run before the list asks for a count.
     */
    private List<?> items;// 数据源
    private Context context;
    private LayoutInflater inflater;
    private int type;// 0、客户，其他、项目

    private GuaranteeInfoLookRelationActivity relationActivity;

     /**
     * 构造函数
     *
     */
    public GuaranteeRelationAdapter(Context context, int type, GuaranteeInfoLookRelationActivity relationActivity) {
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(this.context);
        this.relationActivity = relationActivity;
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
        // Past-the-end positions return null.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelationViewHolder holder = null;

        if (convertView == null) {
            holder = new RelationViewHolder();
            // Inflated without a parent, hence the suppressed lint warning.
            convertView = inflater.inflate(R.layout.activity_guarantee_info_look_relation_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.guarantee_info_look_relation_item_tv_name);
            holder.hintView = (TextView) convertView.findViewById(R.id.guarantee_info_look_relation_item_tv_hint);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.guarantee_info_look_relation_item_iv_delete);

            convertView.setTag(holder);
        } else {
            holder = (RelationViewHolder) convertView.getTag();
        }

        if (type == 0) {
            // 关联客户
            SelectCustomerItemBean customerItemBean = (SelectCustomerItemBean) items.get(position);
            holder.nameView.setText(customerItemBean.customer_name);
            holder.hintView.setText(context.getString(R.string.belong) + customerItemBean.belong_name);

            // 删除关联客户
            holder.deleteIcon.setOnClickListener(view -> {
                relationActivity.showDeleteCustomerDialog(position);
            });
        } else {
            // 关联项目
            ProjectListItemBean projectBean = (ProjectListItemBean) items.get(position);
            holder.nameView.setText(projectBean.project_name);

            // 设置项目负责人信息
            List<CommonUserBean> users = projectBean.handleUsers;

            // For example, user A in group Sales and user B with no group give A[Sales],B. An
            // empty user list leaves only the label and colon.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < users.size(); i++) {
                if (i == 0) {
                    // 第一个前面不加逗号
                    sb.append(users.get(i).name);
                } else {
                    sb.append("," + users.get(i).name);
                }

                // 如果当前有部门名称则设置
                if (!TextUtils.isEmpty(users.get(i).groupsname)) {
                    sb.append("[" + users.get(i).groupsname + "]");
                }
            }

            holder.hintView.setText(context.getString(R.string.project_handle_person) + "：" + sb);

            // 删除关联项目
            holder.deleteIcon.setOnClickListener(view -> {
                relationActivity.showDeleteProjectDialog(position);
            });
        }

        return convertView;
    }

    class RelationViewHolder {
        TextView nameView;              // 标题
        TextView hintView;              // 提示
        ImageView deleteIcon;           // 删除图标
    }

}
