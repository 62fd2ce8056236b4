/*
 * Supplies a list widget with ProcedureItemBean rows, each showing a name and a count from
 * activity_guarantee_relation_list_item. setItems must be called before the adapter is used,
 * because getCount reads the list size directly. getView reuses recycled row views through a
 * holder kept in each view's tag.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 审批相关adapter
 */

public class GuaranteeRelationListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProcedureItemBean> items;

    public GuaranteeRelationListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<ProcedureItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= getCount()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelationItemViewHolder holder;
        View view;
        // A layout is inflated only when no recycled view is offered. The holder is stored in the
        // tag so that reuse skips the findViewById calls.
        if (convertView == null) {
            holder = new RelationItemViewHolder();
            view = inflater.inflate(R.layout.activity_guarantee_relation_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.guarantee_relation_list_item_name);
            holder.countView = (TextView) view.findViewById(R.id.guarantee_relation_list_item_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RelationItemViewHolder) view.getTag();
        }
        ProcedureItemBean bean = items.get(position);
        holder.nameView.setText(bean.name);
        // The count is converted to a string because setText with an int would treat it as a
        // resource id. For example, a count of 3 would be looked up as a string resource.
        holder.countView.setText(String.valueOf(bean.count));
        return view;
    }

    class RelationItemViewHolder {
        //审批相关项名称
        TextView nameView;
        //审批相关项数量
        TextView countView;
    }
}
