/*
 * Binds a list of OrderItemBean orders to delivery-note rows in a ListView, reusing row views
 * through a holder kept in the view tag. Each row shows the customer, the order id, and either the
 * distance memo or a trimmed send date, depending on the mode given at construction. Tapping the
 * route icon wraps the order's coordinates and send address in a CardVisitCustomerListItemBean.
 * That bean goes to the owning MainCardFragment's route dialog. The list is held by reference, so
 * the caller's later changes appear after notifyDataSetChanged.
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
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;

import java.util.List;

/**
 * 送货单列表adapter
 */
public class DeliveryNoteAdapter extends BaseAdapter {

    /**
     * A value of 1 shows the distance memo; any other value shows the trimmed send date.
     */
    private int viewMode;
    private Activity activity;
    private MainCardFragment fragment;
    private LayoutInflater inflater;
    private List<OrderItemBean> orders;

    public DeliveryNoteAdapter(int mode, Activity activity, List<OrderItemBean> orderList,
                               MainCardFragment fragment) {
        this.viewMode = mode;
        this.orders = orderList;
        this.activity = activity;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryNoteHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new DeliveryNoteHolder();
            convertView = inflater.inflate(R.layout.main_card_deliverynote_item, parent, false);
            holder.customerName = (TextView) convertView.findViewById(R.id.main_card_deliverynote_item_customername);
            holder.orderId = (TextView) convertView.findViewById(R.id.main_card_deliverynote_item_orderid);
            holder.distance = (TextView) convertView.findViewById(R.id.main_card_deliverynote_item_distance);
            holder.routeIcon = (ImageView) convertView.findViewById(R.id.main_card_deliverynote_item_iv_route);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.main_card_deliverynote_item_iv_line);
            convertView.setTag(holder);
        } else {
            holder = (DeliveryNoteHolder) convertView.getTag();
        }
        final OrderItemBean bean = orders.get(position);
        // For order_type 5 the contacts string overwrites customer_name on the bean itself. The
        // change therefore persists in the shared list and also reaches the route bean built
        // below.
        if (bean.order_type == 5) {
            bean.customer.customer_name = bean.contacts;
        }
        //客户信息。
        holder.customerName.setText(bean.customer.customer_name);
        //单据id
        holder.orderId.setText(activity.getString(R.string.order_id) + bean.order_id);

        //根据不同viewmode，显示不同的文字
        if (viewMode == 1) {
            holder.distance.setText(bean.distanceMemo);
        } else {
            //精确到月日时分
            String send_date = bean.send_date;
            String resultDate;
            if (TextUtils.isEmpty(send_date) || !send_date.contains(":")) {
                resultDate = send_date;
            } else {
                // Cuts from just after the first '-' up to the last ':', so "YYYY-MM-DD hh:mm:ss"
                // becomes "MM-DD hh:mm". Empty values and values without ':' pass through
                // unchanged.
                int index = send_date.indexOf("-");
                int endIndex = send_date.lastIndexOf(":");
                resultDate = send_date.substring(index + 1, endIndex);
            }
            holder.distance.setText(resultDate);
        }

        //导航按钮 -当前定位
        holder.routeIcon.setOnClickListener(v -> {
            // Builds the navigation bean from both coordinate pairs and the send address, using
            // blank strings for fields an order does not carry.
            CardVisitCustomerListItemBean cBean = new CardVisitCustomerListItemBean("",
                    bean.customer.customer_name, "",
                    bean.distanceMemo, bean.bd_lat, bean.bd_lng,
                    bean.lat, bean.lng, bean.send_address, "", "", 1);
            //显示导航
            fragment.showRouteDialog(cBean);
        });
        // The divider is hidden only under the last row.
        if (position != orders.size() - 1) {
            holder.lineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lineIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class DeliveryNoteHolder {
        ImageView routeIcon, lineIcon;
        TextView customerName, distance, orderId;
    }
}
