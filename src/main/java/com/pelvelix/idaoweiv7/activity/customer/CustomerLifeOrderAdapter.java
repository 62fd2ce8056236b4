/*
 * Feeds an XListView with a customer's orders, one row per OrderItemBean given through setOrders.
 * getView either shows a single empty-list layout, when the first element is a String, or binds a
 * recycled row through OrderViewHolder. A bound row shows timeline lines, an optional creator and
 * avatar, the order date split into date and time, the amount and the order number. The type
 * passed in decides whether the creator is shown and is also forwarded to OrderInfoActivity as
 * "flag". Tapping a row's click area opens that activity through the owning fragment, so the
 * result returns there under requestCode. setOrders must run before getCount, since orders starts
 * out null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 客户生命周期-订单适配器类
 */
public class CustomerLifeOrderAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance(); // ImageLoader的实例
    private List<?> orders;
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;
    /**
     * Fixed for the adapter's life, as only the constructor sets it; 0 hides the creator name and
     * avatar, and any other value shows them.
     */
    private int type; // 显示标识（0：不显示创建人），同时传给订单详情
    private PrefsStore prefs; // 偏好设置
    /**
     * Handed to the fragment's startActivityForResult so the fragment can recognize the return
     * from the order details screen.
     */
    public final int requestCode = 41;

    private CustomerLifeOrderFragment fragment;

    public CustomerLifeOrderAdapter(final Context context, XListView listView, int type, CustomerLifeOrderFragment fragment) {
        super();
        this.type = type;
        this.context = context;
        this.listView = listView;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setOrders(List<?> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // Reads the list set by setOrders; a String placeholder list still counts its elements as
        // rows.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        if(position >= getCount())return null;
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        OrderViewHolder holder;

        // 未获取到数据列表，提示数据为空
        if ("class java.lang.String".equals(orders.get(0).getClass().toString())) {
            // Reached when the first element is a String, which marks the list as holding no real
            // orders; each position then gets this layout without a holder tag, and orders must
            // hold at least one element whenever a row is drawn.
            v = inflater.inflate(R.layout.listview_empty_footer, null);

            listView.setFooterView(false,false);

        } else {
            listView.setFooterView(true,true);

            // 第一次加载，没有可复用的convertView
            if (convertView == null) {
                // 加载控件和控件绑定
                holder = new OrderViewHolder();
                // Inflated with a null parent; the holder caches the child lookups so later binds
                // of this view skip findViewById.
                v = inflater.inflate(R.layout.activity_customer_life_order_list_item, null);
                holder.topView = (TextView) v.findViewById(R.id.customer_life_order_list_item_topview);
                holder.time = (TextView) v.findViewById(R.id.customer_life_order_list_item_time);
                holder.date = (TextView) v.findViewById(R.id.customer_life_order_list_item_date);
                holder.userName = (TextView) v.findViewById(R.id.customer_life_order_list_item_username);
                holder.sum = (TextView) v.findViewById(R.id.customer_life_order_list_item_sum);
                holder.orderId = (TextView) v.findViewById(R.id.customer_life_order_list_item_orderid);
                holder.layout = (LinearLayout) v.findViewById(R.id.customer_life_order_list_item_ll);
                holder.line1 = (ImageView) v.findViewById(R.id.customer_life_order_list_item_line1);
                holder.line2 = (ImageView) v.findViewById(R.id.customer_life_order_list_item_line2);
                holder.userPhoto = (CircleImageView) v.findViewById(R.id.customer_life_order_list_item_userphoto);

                // 绑定
                v.setTag(holder);

            } else {
                // 取出绑定的控件和实例
                holder = (OrderViewHolder) convertView.getTag();
                v = convertView;
            }

            // Once past the String check, every element is cast to OrderItemBean.
            OrderItemBean orderItemBean = (OrderItemBean) orders.get(position); // 订单信息

            // Both line states are set every time because recycled rows keep their old visibility:
            // with 2 orders, row 0 gets line1 and row 1 gets line2.
            if(position == orders.size()-1){
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }else{
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }

            // Only the first row shows the top view.
            if(position == 0){
                holder.topView.setVisibility(View.VISIBLE);
            }else {
                holder.topView.setVisibility(View.GONE);
            }

            // With type 0 the avatar is never loaded. Because type never changes, no row needs its
            // name and avatar made visible again.
            if(type == 0){
                holder.userName.setVisibility(View.GONE);
                holder.userPhoto.setVisibility(View.GONE);
            }else{
                holder.userName.setText(orderItemBean.user.name);
                String headPicPath = orderItemBean.user.extInfo.photo;
                //加载大头贴
                if (!TextUtils.isEmpty(headPicPath) && !headPicPath.startsWith("http")){
                    // Relative paths get the stored "headphotosrc" base prefixed; empty paths and
                    // those starting with "http" are used unchanged.
                    headPicPath = prefs.getString("headphotosrc") + headPicPath;
                }
                imageLoader.displayImage(headPicPath, holder.userPhoto, ImageOptions.getHeadPhotoOptions()); // 加载头像
            }

            String date = orderItemBean.order_date;
            // order_date is split on its first space and last colon: "yyyy-MM-dd HH:mm:ss" gives
            // the time "HH:mm" and the date "yyyy-MM-dd". The string must contain a space with a
            // colon after it.
            holder.time.setText(date.substring(date.indexOf(" ")+1, date.lastIndexOf(":")));
            holder.date.setText(date.substring(0,date.indexOf(" ")));
            holder.sum.setText(orderItemBean.order_sum);
            holder.orderId.setText(orderItemBean.order_id);

            //详情
            holder.layout.setOnClickListener(v1 -> {
                // The listener is reattached on every bind, so a recycled row opens the order it
                // now shows. The order id goes as "oid" and the display type as "flag".
                Intent intent1 = new Intent(context, OrderInfoActivity.class);
                intent1.putExtra("oid", orderItemBean.order_id);
                intent1.putExtra("flag", type);
                fragment.startActivityForResult(intent1, requestCode);
            });
        }

        return v;
    }

    /**
     * Stored as the row view's tag; layout is the whole clickable area of the row.
     */
    class OrderViewHolder {
        TextView time;// 订单时间
        TextView date;// 订单日期
        TextView userName;// 创建人
        TextView sum;// 订单金额
        TextView orderId;// 订单编号
        ImageView line1;// 曲线
        ImageView line2;// 割线
        TextView topView;
        CircleImageView userPhoto;//头像
        LinearLayout layout;//点击区域

    }
}
