/*
 * Draws either return records or a single no-data entry for the list activity. The activity calls
 * setItems with either its record list or a list of strings, then reattaches the adapter. getView
 * checks the first item's class to choose between the empty footer and a record row, and turns the
 * list's load-more footer off or on to match. Record rows reuse a ViewHolder kept in the view's
 * tag, and the list mode decides whether the change marker and the poster's name are shown.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 退货信息列表adapter
 */

public class OrderReturnOrderListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds either OrderReturnBean records or Strings; getView assumes every item has the same
     * type as the first.
     */
    private List<?> items;
    private XListView listView;
    private int listType;// 退货信息列表类型(0:我的 1:处理 2:管理)

    public OrderReturnOrderListAdapter(Context context, XListView listView, int listType) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.listType = listType;
    }

    /**
     * Only the reference is stored; the caller notifies the list and reattaches the adapter
     * afterwards.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Items must be set before the list asks for a count.
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Positions past the end return null instead of throwing.
        if (pos >= getCount()) return null;
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A String first item means the no-data list: the empty layout is inflated fresh each time
        // and the load-more footer is hidden.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            final ViewHolder holder;
            // A reused view carries its holder in the tag, so the view lookups happen once per
            // inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_order_return_order_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            OrderReturnBean orderReturnBean = (OrderReturnBean) items.get(pos);
            // The change marker appears only in mode 0, and only for records whose ischange is 1.
            if(orderReturnBean.ischange == 1 && listType == 0){
                holder.itemFlag.setVisibility(View.VISIBLE);
            }else{
                holder.itemFlag.setVisibility(View.GONE);
            }
            holder.itemId.setText(orderReturnBean.back_id);
            int status = orderReturnBean.status;
            // Status codes 0 to 4 map to the same status strings used by the activity's manage
            // filter labels.
            if(status == 0){
                holder.itemStatus.setText(context.getString(R.string.order_status_loading_prc));
            }else if(status == 1){
                holder.itemStatus.setText(context.getString(R.string.order_status_prced));
            }else if(status == 2){
                holder.itemStatus.setText(context.getString(R.string.order_status_loading_approval));
            }else if(status == 3){
                holder.itemStatus.setText(context.getString(R.string.order_status_approvaling));
            }else if(status == 4){
                holder.itemStatus.setText(context.getString(R.string.order_status_approval_refrused));
            }
            holder.itemCustomername.setText(orderReturnBean.customer.customer_name);
            holder.itemOrderaddress.setText(orderReturnBean.customer.address);
            String backdatetime = orderReturnBean.back_date;
            // A date containing a colon is cut from just after the first "-" to just before the
            // last ":", so yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm.
            if(!TextUtils.isEmpty(backdatetime) && backdatetime.contains(":")){
                int start = backdatetime.indexOf("-")+1;
                int end = backdatetime.lastIndexOf(":");
                backdatetime = backdatetime.substring(start,end);
            }
            holder.itemOrderDate.setText(context.getString(R.string.order_date_text)+"："+backdatetime);
            // The poster's name is shown in the handle and manage modes.
            if(listType == 1 || listType == 2 ){
                holder.itemUserName.setVisibility(View.VISIBLE);
                holder.itemUserName.setText(context.getString(R.string.order_post)+"："+orderReturnBean.user.name);
            }
        }
        return view;
    }

    /**
     * 退货订单列表ViewHolder
     * */
    static class ViewHolder {
        @BindView(R.id.order_return_order_list_item_flag)
        ImageView itemFlag;// 是否有修改提醒
        @BindView(R.id.order_return_order_list_item_id)
        TextView itemId;// 退货单号
        @BindView(R.id.order_return_order_list_item_status)
        TextView itemStatus;// 退货单状态
        @BindView(R.id.order_return_order_list_item_customername)
        TextView itemCustomername;// 客户名称
        @BindView(R.id.order_return_order_list_item_orderaddress)
        TextView itemOrderaddress;// 客户地址
        @BindView(R.id.order_return_order_list_item_order_date)
        TextView itemOrderDate;// 退货日期
        @BindView(R.id.order_return_order_list_item_username)
        TextView itemUserName;// 退货员工
        /**
         * Binding fills the annotated fields from the given row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
