/*
 * Binds one of nine kinds of item to a shared visit-record row layout with a name, an address, a
 * flag icon and an arrow. The constructor's type picks the kind: 0 StatusBean, 1 MarketTrend, 2
 * FarmSalesListItemBean, 3 clue, 4 chance, 5 contract, 6 project, 7 customer and 8
 * OrderInfo.OrderItem, and getView casts each item to that class. setItems must supply a non-null
 * list whose elements match the type before getCount is called.
 */
package com.pelvelix.idaoweiv7.activity.daily;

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
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesListItemBean;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.activity.visit.CustomerLocationBean;

import java.util.List;

public class RelationListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<?> items;
    /**
     * Fixed at construction; values outside 0 to 8 inflate the row but bind no data to it.
     */
    private int type;
    private boolean showArrow;

    public RelationListAdapter(Context context, int type, boolean sA) {
        this.type = type;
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
        // Out-of-range positions give null rather than an exception.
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
        RelationViewHolder holder;
        View rowView = convertView;
        // Only a new row is inflated and has its four views looked up; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            holder = new RelationViewHolder();
            rowView = this.inflater.inflate(
                    R.layout.activity_daily_visitrecord_item, null);
            holder.name = (TextView) rowView
                    .findViewById(R.id.daily_visitrecord_item_customername);
            holder.address = (TextView) rowView
                    .findViewById(R.id.daily_visitrecord_item_addressname);
            holder.flag = (ImageView) rowView
                    .findViewById(R.id.daily_visitrecord_item_flag);
            holder.arrow = (ImageView) rowView
                    .findViewById(R.id.daily_visitrecord_item_arrow);
            rowView.setTag(holder);
        } else {
            holder = (RelationViewHolder) rowView.getTag();
        }
        // Applied before the type branch so that type 6 can override it for each project.
        if (showArrow) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        if (type == 0) {
            StatusBean bean = (StatusBean) items.get(position);
            holder.name.setText(bean.getKey());
        } else if (type == 1) {
            MarketTrend bean = (MarketTrend) items.get(position);
            holder.name.setText(bean.title);
        } else if (type == 2) {
            FarmSalesListItemBean bean = (FarmSalesListItemBean) items.get(position);
            // Reads the name through customer_tmp, so each farm sale must carry that object.
            holder.name.setText(bean.customer_tmp.customer_name);
        } else if (type == 3) {
            // Types 3 to 6 show a flag icon marking the kind of record.
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.mipmap.icon_daily_clue);
            SalesClueItemBean bean = (SalesClueItemBean) items.get(position);
            // Joins company and contact name: an empty comp_name gives just name, an empty name
            // gives just comp_name, and otherwise both are joined with a slash, so comp_name A and
            // name B become A/B.
            StringBuffer stringBuffer = new StringBuffer();
            if (TextUtils.isEmpty(bean.comp_name)) {
                stringBuffer.append(bean.name);
            } else {
                if (TextUtils.isEmpty(bean.name)) {
                    stringBuffer.append(bean.comp_name);
                } else {
                    stringBuffer.append(bean.comp_name + "/" + bean.name);
                }
            }
            holder.name.setText(stringBuffer);
        } else if (type == 4) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.mipmap.icon_daily_chance);
            SalesChanceItemBean bean = (SalesChanceItemBean) items.get(position);
            holder.name.setText(bean.title);
        } else if (type == 5) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.mipmap.icon_daily_contract);
            SalesContractItemBean bean = (SalesContractItemBean) items.get(position);
            holder.name.setText(bean.title);
        } else if (type == 6) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.mipmap.icon_daily_project);
            ProjectListItemBean bean = (ProjectListItemBean) items.get(position);
            holder.name.setText(bean.project_name);
            // isRelation 0 hides the arrow even when showArrow is true; any other value shows it
            // even when showArrow is false.
            if(bean.isRelation == 0)
            {
                holder.arrow.setVisibility(View.GONE);
            }else{
                holder.arrow.setVisibility(View.VISIBLE);
            }
        } else if (type == 7) {
            CommonCustomerBean bean = (CommonCustomerBean) items.get(position);
            holder.name.setText(bean.customer_name);
            CustomerLocationBean clMap = bean.customerLocationMap;
            // The address line is hidden when the location type is 1 or its name is empty;
            // otherwise it shows that name.
            if (clMap.type == 1 || TextUtils.isEmpty(clMap.name)) {
                holder.address.setVisibility(View.GONE);
            } else {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(bean.customerLocationMap.name);
            }
        } else if (type == 8) {
            // The order row shows only its customer's name, which OrderItem.setCustomer keeps
            // reachable by swapping null for an empty customer.
            OrderInfo.OrderItem bean = (OrderInfo.OrderItem) items.get(position);
            holder.name.setText(bean.customer.customer_name);
        }
        return rowView;
    }

    class RelationViewHolder {
        TextView name;
        ImageView flag;
        ImageView arrow;
        TextView address;
    }

}
