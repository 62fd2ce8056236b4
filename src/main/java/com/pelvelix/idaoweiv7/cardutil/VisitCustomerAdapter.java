/*
 * Binds visit-customer entries to ListView rows showing the name, an optional location name, a
 * distance memo and a route icon. Tapping the route icon passes that row's bean straight to the
 * owning MainCardFragment's route dialog. The list comes from the constructor and is held by
 * reference, so outside changes appear after notifyDataSetChanged.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.MainCardFragment;

import java.util.List;

/**
 * 客户来访列表adapter
 */
public class VisitCustomerAdapter extends BaseAdapter {

    private Activity activity;
    private List<CardVisitCustomerListItemBean> visitCustomers;

    private MainCardFragment fragment;
    private LayoutInflater inflater;

    public VisitCustomerAdapter(Activity activity, List<CardVisitCustomerListItemBean> visitList, MainCardFragment
            fragment) {
        this.visitCustomers = visitList;
        this.activity = activity;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return visitCustomers.size();
    }

    @Override
    public Object getItem(int position) {
        return visitCustomers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VisitCustomerHolder holder;
        // Each new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new VisitCustomerHolder();
            convertView = inflater.inflate(R.layout.main_card_visitcustomer_item, parent, false);
            holder.customerName = (TextView) convertView.findViewById(R.id.main_card_visitcustomer_item_customername);
            holder.addressName = (TextView) convertView.findViewById(R.id.main_card_visitcustomer_item_addressname);
            holder.distance = (TextView) convertView.findViewById(R.id.main_card_visitcustomer_item_distance);
            holder.routeIcon = (ImageView) convertView.findViewById(R.id.main_card_visitcustomer_item_iv_route);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.main_card_visitcustomer_item_iv_line);
            convertView.setTag(holder);
        } else {
            holder = (VisitCustomerHolder) convertView.getTag();
        }
        final CardVisitCustomerListItemBean bean = visitCustomers.get(position);
        holder.customerName.setText(bean.customer_name);
        // Location type 1 always hides the address line; for any other type it shows only when
        // cs_location_name is non-empty. Visibility is set in every branch, so a recycled row does
        // not keep a stale state.
        if (1 == bean.cs_location_type) {
            holder.addressName.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(bean.cs_location_name)) {
                holder.addressName.setVisibility(View.VISIBLE);
                holder.addressName.setText(bean.cs_location_name);
            } else {
                holder.addressName.setVisibility(View.GONE);
            }
        }
        holder.distance.setText(bean.distanceMemo);

        //导航按钮 -当前定位
        holder.routeIcon.setOnClickListener(v -> {
            fragment.showRouteDialog(bean);
        });
        // Every row except the last shows the divider.
        if (position != visitCustomers.size() - 1) {
            holder.lineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lineIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class VisitCustomerHolder {
        TextView customerName, addressName, distance;
        ImageView routeIcon, lineIcon;
    }
}
