/*
 * Lists orders in an XListView and also renders the list's empty state. When the first element of
 * the untyped items list is a String, rows use the empty-footer layout and the XListView footer is
 * switched with false flags. Otherwise the footer is switched with true flags and each row is
 * bound from an OrderItemBean. The constructor's type value decides whether the submitter line and
 * the change flag are shown, and each numeric status is mapped to a status string resource.
 */
package com.pelvelix.idaoweiv7.activity.order;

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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
* 描述：订单的列表的Adapter。
*/
public class OrderListAdapter extends BaseAdapter {

    //上下文
    private Context context;

    //布局填充器
    private LayoutInflater inflater;

    /**
     * Untyped because it holds either OrderItemBean entries or a String placeholder; it has no
     * initial value, so setItems must run before the list asks for getCount.
     */
    private List<?> items;

    /**
     * Chooses which rows show the submitter line and the change flag; see the type checks in
     * getView.
     */
    private int type;

    /**
     * Held only so getView can switch the list's footer.
     */
    private XListView listView;

    public OrderListAdapter(Context context,XListView listView, int type) {
        this.context = context;
        inflater =  LayoutInflater.from(this.context);
        this.listView = listView;
        this.type = type;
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

        View  v = null;
        // Only element 0 is checked, so a String at the front sends every row to the placeholder
        // branch. The placeholder row is inflated fresh each time and gets no holder tag.
        if("class java.lang.String".equals(items.get(0).getClass().toString())){    // 0个选项显示提示
            v = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false,false);
        }else {

            listView.setFooterView(true,true);
            OrderViewHolder holder;
            // Recycled rows reuse the holder from their tag, so the child lookups run once per row
            // view.
            if (convertView == null) {
                holder = new OrderViewHolder();

                v = inflater.inflate(R.layout.activity_order_list_item, null);

                holder.id = (TextView) v.findViewById(R.id.order_list_item_id);
                holder.status = (TextView) v.findViewById(R.id.order_list_item_status);
                holder.orderDate = (TextView) v.findViewById(R.id.order_list_item_order_date);
                holder.sendDate = (TextView) v.findViewById(R.id.order_list_item_send_date);
                holder.customerName = (TextView) v.findViewById(R.id.order_list_item_customername);
                holder.orderAddress = (TextView) v.findViewById(R.id.order_list_item_orderaddress);
                holder.userName = (TextView) v.findViewById(R.id.order_list_item_username);
                holder.flag = (ImageView) v.findViewById(R.id.order_list_item_flag);
                v.setTag(holder);

            } else {
                v = convertView;
                holder = (OrderViewHolder) v.getTag();
            }

            // The cast relies on the placeholder check above: outside the placeholder case every
            // element is read as an OrderItemBean.
            OrderItemBean item = (OrderItemBean) items.get(position);
            holder.id.setText(item.order_id);

            // 显示客户信息
            if (item.order_type == 5) {
                // Orders of order_type 5 show their contacts text instead of the customer's name.
                holder.customerName.setText(item.contacts);
            } else {
                holder.customerName.setText(item.customer.customer_name);
            }
            // 显示订单地址
            String address = item.send_address;
            if (!TextUtils.isEmpty(address)) {
                holder.orderAddress.setVisibility(View.VISIBLE);
                holder.orderAddress.setText(address);
            } else {
                holder.orderAddress.setVisibility(View.GONE);
            }
            // 显示订单创建的时间
            String orderDate = item.order_date;
            // Dates containing a colon are trimmed from after the first hyphen to before the last
            // colon, so a value shaped like "yyyy-MM-dd HH:mm:ss" shows as "MM-dd HH:mm". Values
            // without a colon are shown whole.
            if (!TextUtils.isEmpty(orderDate) && orderDate.contains(":")) {
                orderDate = orderDate.substring(orderDate.indexOf("-") + 1, orderDate.lastIndexOf(":"));
            }
            String sendDate = item.send_date;
            if (!TextUtils.isEmpty(sendDate) && sendDate.contains(":")) {
                sendDate = sendDate.substring(sendDate.indexOf("-") + 1, sendDate.lastIndexOf(":"));
            }

            // Types 1, 2, 3 and 6 always show the submitter and hide the flag. Type 5 shows the
            // submitter, and it and every other type fall through to the next check, where the
            // flag follows ischange: 0 hides it and any other value shows it. For those other
            // types the submitter line keeps whatever visibility the layout or an earlier bind
            // left.
            if (type == 1 || type == 2 || type == 3 || type == 6) { // 显示提交人信息
                holder.userName.setVisibility(View.VISIBLE);
                holder.userName.setText(context.getString(R.string.order_post) + "：" + item.user.name);
                holder.flag.setVisibility(View.GONE);
            } else if (type == 5) {
                holder.userName.setVisibility(View.VISIBLE);
                holder.userName.setText(context.getString(R.string.order_post) + "：" + item.user.name);
            }
            if (type != 1 && type != 2 && type != 3 && type != 6) {
                if (item.ischange == 0) {
                    holder.flag.setVisibility(View.GONE);
                } else {
                    holder.flag.setVisibility(View.VISIBLE);
                }
            }

            // 显示订单日期
            holder.orderDate.setText(context.getString(R.string.order_date_text) + "：" + orderDate);
            // 显示发货日期
            holder.sendDate.setText(context.getString(R.string.send_date_text) + "：" + sendDate);

            // 设置状态
            int temp = item.status;
            // Text is set for status codes -1, 0, 1 and 3 through 8. Code 2 and any other value
            // clear the text, so a recycled row does not keep an old status.
            if (temp == -1) {   // 等待支付
                holder.status.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_pay));
            } else if (temp == 0) { // 待处理
                holder.status.setText(context.getString(R.string.order_status_loading_prc));
            } else if (temp == 1) { // 待发货
                holder.status.setText(context.getString(R.string.order_status_loading_send));
            } else if (temp == 3) { // 已完成
                holder.status.setText(context.getString(R.string.plantask_done));
            } else if (temp == 4) { // 已发货
                holder.status.setText(context.getString(R.string.order_status_sended));
            } else if (temp == 5) { // 发货中
                holder.status.setText(context.getString(R.string.order_status_sending));
            } else if (temp == 6) { // 待审批
                holder.status.setText(context.getString(R.string.order_status_loading_approval));
            } else if (temp == 7) { // 审批中
                holder.status.setText(context.getString(R.string.order_status_approvaling));
            } else if (temp == 8) { // 已驳回
                holder.status.setText(context.getString(R.string.order_status_approval_refrused));
            } else {
                holder.status.setText("");
            }
        }
        return v;
    }

    class OrderViewHolder {

        TextView id;

        TextView  status;

        TextView orderDate;

        TextView sendDate;

        TextView customerName;

        TextView orderAddress;

        TextView userName;

        ImageView  flag;
    }
}
