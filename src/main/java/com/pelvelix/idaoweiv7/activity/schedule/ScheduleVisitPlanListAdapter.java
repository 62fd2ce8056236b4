/*
 * Shows VisitPlanItemBean rows with the customer name, an optional address, an optional status
 * image, an arrow beside the name for plans whose type is not 1, the visit target text and a
 * divider that differs for the last row. Rows are reused through a ViewHolder kept in the view's
 * tag. Each branch in getView therefore sets both the shown and the hidden state, so no reused row
 * keeps settings from a previous row. setItems swaps the list without notifying the list view.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;

import java.util.ArrayList;
import java.util.List;

public class ScheduleVisitPlanListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitPlanItemBean> items = new ArrayList<>();

    /**
     * A single drawable, with its bounds set once in the constructor, is shared by every row that
     * shows the arrow; setCompoundDrawables needs those bounds already set.
     */
    private Drawable arrowDrawable;

    public ScheduleVisitPlanListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.arrowDrawable = ContextCompat.getDrawable(this.context, R.mipmap.icon_leader_send);
        this.arrowDrawable.setBounds(0, 0,
                this.arrowDrawable.getMinimumWidth(),
                this.arrowDrawable.getMinimumHeight());
    }

    /**
     * The list is replaced by reference, so null must not be passed, and the list view changes
     * only after notifyDataSetChanged is called.
     */
    public void setItems(List<VisitPlanItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null, while getView still calls items.get directly.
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
        if (view == null) {
            view = this.inflater.inflate(R.layout.activity_schedule_visitplan_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // bean.basic must not be null, because its name, location type and location name are all
        // read.
        VisitPlanItemBean bean = items.get(position);
        holder.itemCustomername.setText(bean.basic.customer_name);

        // 地址名称
        if (bean.basic.cs_location_type == 1 || TextUtils.isEmpty(bean.basic.cs_location_name)) {
            holder.itemAddressname.setVisibility(View.GONE);
        } else {
            holder.itemAddressname.setVisibility(View.VISIBLE);
            holder.itemAddressname.setText(bean.basic.cs_location_name);
        }

        // 状态
        if (bean.plan_status == 1) {
            holder.itemStatus.setVisibility(View.VISIBLE);
        } else {
            holder.itemStatus.setVisibility(View.GONE);
        }

        // 右侧图标
        if (bean.plan_type == 1) {
            holder.itemCustomername.setCompoundDrawables(null, null, null, null);
        } else {
            holder.itemCustomername.setCompoundDrawables(null, null, this.arrowDrawable, null);
        }

        // 拜访目的
        String visitDesc = bean.target_desc;
        // An empty or null target description hides the view rather than leaving an empty line.
        if (!TextUtils.isEmpty(visitDesc)) {
            holder.itemTargetDesc.setVisibility(View.VISIBLE);
            holder.itemTargetDesc.setText(visitDesc);
        } else {
            holder.itemTargetDesc.setVisibility(View.GONE);
        }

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

    public List<VisitPlanItemBean> getItems() {
        return items;
    }

    static class ViewHolder {
        @BindView(R.id.schedule_visitplan_list_item_status)
        ImageView itemStatus;
        @BindView(R.id.schedule_visitplan_list_item_customername)
        TextView itemCustomername;
        @BindView(R.id.schedule_visitplan_list_item_addressname)
        TextView itemAddressname;
        @BindView(R.id.schedule_visitplan_list_item_target_desc)
        TextView itemTargetDesc;
        @BindView(R.id.schedule_visitplan_list_item_line1)
        ImageView itemLine1;
        @BindView(R.id.schedule_visitplan_list_item_line2)
        ImageView itemLine2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
