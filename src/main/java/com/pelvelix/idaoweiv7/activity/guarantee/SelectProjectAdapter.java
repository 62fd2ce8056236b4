/*
 * Fills an XListView with selectable projects, or with an empty-state row when the list holds
 * strings. The items are untyped. If the first item is a String, every row becomes the empty
 * layout and the list's footer is switched off. Otherwise each item is cast to ProjectListItemBean
 * and shown with its name, handlers and linked customers, and the footer is switched on. Selection
 * is marked by matching project_id against the selected list and writing isChecked into the bean.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目adapter
 */
public class SelectProjectAdapter extends BaseAdapter {

    /**
     * Holds either String entries, which mean no data, or ProjectListItemBean entries; getView
     * decides which from the first element alone.
     */
    private List<?> items;

    // 选择了的项目
    private List<ProjectListItemBean> selectedProjects = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept only so getView can switch this list's footer on or off.
     */
    private XListView listView;

    public SelectProjectAdapter(Context context, XListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setSelectedProjects(List<ProjectListItemBean> selectedProjects) {
        this.selectedProjects = selectedProjects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= getCount()) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectProjectViewHolder holder = null;
        View rowView = null;
        // 数据为字符串时显示空布局
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            rowView = inflater.inflate(R.layout.listview_empty_footer, null);
            // In the empty case a fresh empty row is inflated for every position and the recycled
            // view is not reused.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            // Rows are built and tagged with a holder only when there is no recycled view;
            // otherwise the holder comes from the recycled view's tag.
            if (view == null) {
                holder = new SelectProjectViewHolder();
                rowView= LayoutInflater.from(context).inflate(R.layout.activity_select_customer_item, null);
                holder.addressText = (TextView) rowView.findViewById(R.id.select_customer_item_address);
                holder.nameText = (TextView) rowView.findViewById(R.id.select_customer_item_name);
                holder.belongText = (TextView) rowView.findViewById(R.id.select_customer_item_belong);
                holder.checkBox = (CheckBox) rowView.findViewById(R.id.select_customer_item_cb_select);
                rowView.setTag(holder);
            } else {
                holder = (SelectProjectViewHolder) view.getTag();
                rowView = view;
            }

            ProjectListItemBean itemBean = (ProjectListItemBean) items.get(i);
            // 已选中
            for (int j = 0; j < selectedProjects.size(); j++) {
                if (itemBean.project_id.equals(selectedProjects.get(j).project_id)) {// 已选中该项目
                    itemBean.isChecked = true;
                }
            }
            holder.nameText.setSingleLine(true);
            holder.addressText.setSingleLine(true);
            holder.belongText.setSingleLine(true);
            // 经办人
            List<CommonUserBean> handleUsers = itemBean.handleUsers;
            StringBuffer u = new StringBuffer();
            // Handler names are comma-joined, and each is followed by its group name in brackets
            // when it has one. A in group G followed by B with no group gives "A[G],B".
            for (int ii = 0; ii < handleUsers.size(); ii++) {
                if (ii == 0) {
                    u.append(handleUsers.get(ii).name);
                } else {
                    u.append("," + handleUsers.get(ii).name);
                }
                if (!TextUtils.isEmpty(handleUsers.get(ii).groupsname)) {
                    u.append("[" + handleUsers.get(ii).groupsname + "]");
                }
            }
            // 显示内容适配
            holder.addressText.setText(context.getString(R.string.project_handle_person) + "：" + u);
            // Linked customer names are comma-joined under the customer label, and the line is
            // hidden when the project has no customers.
            if (itemBean.customers.size() != 0) {
                holder.belongText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for (int ii = 0; ii < itemBean.customers.size(); ii++) {
                    if (ii == 0) {
                        sb.append(itemBean.customers.get(ii).customer_name);
                    } else {
                        sb.append("," + itemBean.customers.get(ii).customer_name);
                    }
                }
                holder.belongText.setText(context.getString(R.string.customer) + "：" + sb);
            } else {
                holder.belongText.setVisibility(View.GONE);
            }
            holder.nameText.setText(itemBean.project_name);
            holder.checkBox.setChecked(itemBean.isChecked);
        }
        return rowView;
    }

    class SelectProjectViewHolder {
        TextView nameText;// 项目名称
        TextView addressText;// 经办人
        TextView belongText;// 关联的客户
        CheckBox checkBox;// 是否选中
    }
}
