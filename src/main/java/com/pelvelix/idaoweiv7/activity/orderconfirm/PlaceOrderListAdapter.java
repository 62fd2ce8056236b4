/*
 * Binds order rows in a RecyclerView, and the int mode given at construction decides which parts
 * show. Mode 1 shows a radio icon driven by selectedIds. Modes 2 and 3 add the unallotted count
 * and the customer code to the text, and mode 3 also shows the customer address and an operate
 * icon. Taps on the row, the check icon and the operate icon are reported by position to the three
 * listener interfaces. Selection state lives in the caller's selectedIds list, so the caller must
 * change that list and refresh for an icon to flip.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderListAdapter extends RecyclerView.Adapter<PlaceOrderListAdapter.OrderItemViewHolder> {
    /**
     * Replaced, not copied, by setItems; getItemCount and binding read it directly.
     */
    private List<OrderItemBean> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private CheckClickListener checkListener;
    private OperateClickListener operateListener;
    /**
     * Holds order_id values and is read only in mode 1, where it must be set before the first bind
     * because contains is called on it.
     */
    private List<String> selectedIds;

    /**
     * Fixed in the constructor; binding checks only 1, 2 and 3, and any other value gets the base
     * row with no check icon, address or operate icon.
     */
    private int mode;

    public PlaceOrderListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setCheckListener(CheckClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setOperateListener(OperateClickListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setItems(List<OrderItemBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public OrderItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderItemViewHolder(inflater.inflate(R.layout.activity_place_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderItemViewHolder holder, int position) {
        OrderItemBean item = items.get(position);
        holder.orderId.setText(item.order_id);

        String orderDate = item.order_date;
        // Trims the timestamp by cutting everything up to the first "-" and from the last ":"
        // onward, so a value shaped yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm; a value without ":"
        // is shown unchanged.
        if (!TextUtils.isEmpty(orderDate) && orderDate.contains(":")) {
            int begin = orderDate.indexOf("-");
            orderDate = orderDate.substring(begin+1, orderDate.lastIndexOf(":"));
        }
        if (mode == 1) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (selectedIds.contains(item.order_id)) {
                holder.checkIcon.setImageResource(R.mipmap.icon_radio_on);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.icon_radio_off);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.orderDate.setText(context.getString(R.string.order_date_text)+"："+orderDate);
        // The total is allotted plus unallotted; e.g. 3 and 2 give 5, and in modes 2 and 3 the
        // text becomes the count hint, then 5, then the not-allotted label with 2 in brackets.
        int totalNum = item.haveAllotCount + item.notAllotCount;
        if (mode == 2 || mode == 3) {
            //显示未配送数量
            if (item.notAllotCount != 0) {
                holder.nums.setText(context.getString(R.string.place_order_list_count_hint)+totalNum+" ("+context.getString(R.string.place_order_info_not_allot)+item.notAllotCount+")");
            } else {
                holder.nums.setText(context.getString(R.string.place_order_list_count_hint)+totalNum);
            }
        } else {
            holder.nums.setText(context.getString(R.string.place_order_list_count_hint)+totalNum);
        }

        //客户地址
        if (mode == 3) {
            // item.customer is dereferenced without a check, so every item needs a customer
            // object.
            if (!TextUtils.isEmpty(item.customer.address)) {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(item.customer.address);
            } else {
                holder.address.setVisibility(View.GONE);
            }
            // Only mode 3 changes the address and operate icon, and the mode is fixed per adapter,
            // so in the other modes these views keep their state from the layout.
            holder.operateIcon.setVisibility(View.VISIBLE);
            holder.operateIcon.setOnClickListener(new ActivityClickListener(view -> operateListener.onOperateClick(position)));
        }

        holder.customerLayout.setVisibility(View.VISIBLE);
        // Modes 2 and 3 fold the customer code into the name and hide the area line; the other
        // modes show the area name on its own line.
        if (mode== 2 || mode == 3) {
            holder.customerName.setText(item.customer.customer_name + " (" + context.getString(R.string.meeting_vmnumber_text)+ item.customer.code + ")" );
            holder.customerArea.setVisibility(View.GONE);
        } else {
            holder.customerArea.setVisibility(View.VISIBLE);
            holder.customerArea.setText(item.customer.area_name);
            holder.customerName.setText(item.customer.customer_name);
        }

        // Maps the numeric status to a string resource; status 2 and any value outside -1 to 14
        // clear the text.
        switch (item.status) {
            case -1: holder.status.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_pay)); break;
            case 0: holder.status.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_confirm)); break;
            case 1: holder.status.setText(context.getString(R.string.place_order_info_status_text2)); break;
            case 3: holder.status.setText(context.getString(R.string.plantask_done)); break;
            case 4: holder.status.setText(context.getString(R.string.place_order_info_status_text3)); break;
            case 5: holder.status.setText(context.getString(R.string.order_status_sending)); break;
            case 6: holder.status.setText(context.getString(R.string.order_status_loading_approval)); break;
            case 7: holder.status.setText(context.getString(R.string.order_status_approvaling)); break;
            case 8: holder.status.setText(context.getString(R.string.order_status_approval_refrused)); break;
            case 9: holder.status.setText(context.getString(R.string.order_confirm_sure)); break;
            case 10: holder.status.setText(context.getString(R.string.order_quotation_text1)); break;
            case 11: holder.status.setText(context.getString(R.string.place_order_info_status_text4)); break;
            case 12: holder.status.setText(context.getString(R.string.place_order_info_status_text5)); break;
            case 13: holder.status.setText(context.getString(R.string.place_order_info_status_text6)); break;
            case 14: holder.status.setText(context.getString(R.string.place_order_info_status_text7)); break;
            default: holder.status.setText(""); break;
        }

        // Listeners capture the position at bind time; itemClickListener and checkListener must
        // both be set, because the click handlers call them directly.
        holder.itemView.setOnClickListener(new ActivityClickListener(view -> itemClickListener.onItemClick(position)));
        holder.checkIcon.setOnClickListener(new ActivityClickListener(view -> checkListener.onCheckClick(position)));
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface OperateClickListener {
        void onOperateClick(int position);
    }

    public interface CheckClickListener {
        void onCheckClick(int position);
    }

    /**
     * Non-static inner class that holds the row's views, found once when the layout is inflated.
     */
    class OrderItemViewHolder extends RecyclerView.ViewHolder {
        TextView orderId;
        TextView status;
        TextView orderDate;
        TextView nums;
        TextView address;
        ImageView checkIcon;
        ImageView operateIcon;
        LinearLayout customerLayout;
        TextView customerName;
        TextView customerArea;
        public OrderItemViewHolder(View itemView) {
            super(itemView);
            this.orderId = itemView.findViewById(R.id.place_order_list_item_id);
            this.status = itemView.findViewById(R.id.place_order_list_item_status);
            this.orderDate = itemView.findViewById(R.id.place_order_list_item_order_date);
            this.nums = itemView.findViewById(R.id.place_order_list_item_nums);
            this.address = itemView.findViewById(R.id.place_order_list_item_address);
            this.checkIcon = itemView.findViewById(R.id.place_order_list_item_check);
            this.operateIcon = itemView.findViewById(R.id.place_order_list_item_iv_operate);
            this.customerLayout = itemView.findViewById(R.id.place_order_list_item_ll_customer);
            this.customerName = itemView.findViewById(R.id.place_order_list_item_customer_name);
            this.customerArea = itemView.findViewById(R.id.place_order_list_item_customer_area);
        }
    }

}
