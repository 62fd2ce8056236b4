/*
 * Shows an order's logistics records as a vertical timeline in a ListView. getView reuses row
 * views through a LogisticsViewHolder tag, marks the first record with a green timeline icon and
 * the rest with gray ones, and shows the recording user's avatar and name. It also shows a
 * shortened creation time, the delivery date with the arrival address, and the driver's contact
 * details when present. The connector line is hidden on the last row so the timeline ends there.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
* 描述:订单物流信息的Adapter。
*/

public class LogisticsAdapter extends BaseAdapter  {

    //上下文
    private Context context;

    //布局填充器
    private LayoutInflater inflater;

    /**
     * Replaced wholesale by setItems; it starts empty so getCount returns 0 before any data
     * arrives.
     */
    private List<OrderInfoBean2> items = new ArrayList<>();

    // 声明ImageLoader对象
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private PrefsStore prefs;

    public LogisticsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setItems(List<OrderInfoBean2> items) {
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
        View v;
        LogisticsViewHolder holder;
        // Fresh rows are inflated and their children looked up once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new LogisticsViewHolder();
            v = inflater.inflate(R.layout.activity_order_inputlog_info_item, null);
            holder.flagImage = (ImageView) v.findViewById(R.id.order_inputlog_info_item_flag_image);
            holder.logo = (CircleImageView) v.findViewById(R.id.order_inputlog_info_item_logo);
            holder.name = (TextView) v.findViewById(R.id.order_inputlog_info_item_name);
            holder.time = (TextView) v.findViewById(R.id.order_inputlog_info_item_time);
            holder.address = (TextView) v.findViewById(R.id.order_inputlog_info_item_address);
            holder.person = (TextView) v.findViewById(R.id.order_inputlog_info_item_person);
            holder.line = (ImageView) v.findViewById(R.id.order_inputlog_info_item_line);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (LogisticsViewHolder) v.getTag();
        }

        // 数据显示
        OrderInfoBean2 item = items.get(position);

        // 设置第一个选中的图标
        if (position == 0) {
            // Only position 0 gets the green marker; the else branch resets recycled rows that
            // last showed position 0.
            holder.flagImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_timeline_green));
        } else {
            holder.flagImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_timeline_gray));
        }

        // 设置用户头像、姓名
        String headUrl = item.user.extInfo.photo;
        // Relative avatar paths, meaning non-empty and not starting with "http", are prefixed with
        // the stored "headphotosrc" base.
        if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http")) {
            headUrl = prefs.getString("headphotosrc") + headUrl;
        }
        imageLoader.displayImage(headUrl, holder.logo, ImageOptions.getDisplayOptions());
        holder.name.setText(item.user.name);
        // 显示记录的创建时间
        holder.time.setText(item.create_date.substring(0, item.create_date.lastIndexOf(":")));
        // The time above is cut before its last colon, so "10:20:30" becomes "10:20". The address
        // line then reads label：【driver date】 followed by the arrival address.
        holder.address.setText(context.getString(R.string.orderhandle_logistics_add_address_text) + "：【" + item.json_info.driver_date + "】 " + item.json_info.arrivel_address);
        // 物流人员和电话
        String personInfo = "";
        // Driver name and phone combine as name（phone）, and either one alone is shown as is. With
        // neither, the string stays empty and the person line is hidden below.
        if (!TextUtils.isEmpty(item.json_info.driver_name)) {
            if (!TextUtils.isEmpty(item.json_info.driver_phone)) {
                personInfo = item.json_info.driver_name + "（" + item.json_info.driver_phone + "）";
            } else {
                personInfo = item.json_info.driver_name;
            }
        } else {
            if (!TextUtils.isEmpty(item.json_info.driver_phone)) {
                personInfo = item.json_info.driver_phone;
            }
        }
        if (!TextUtils.isEmpty(personInfo)) {
            holder.person.setVisibility(View.VISIBLE);
            holder.person.setText(context.getString(R.string.orderhandle_logistics_add_name_text) + "：" + personInfo);
        } else {
            holder.person.setVisibility(View.GONE);
        }
        // 最后一个不显示线条
        if (position == items.size() - 1) {
            // Only the last row hides the connector; every other row sets it visible again, since
            // recycled rows may come from a former last row.
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return v;
    }

    class LogisticsViewHolder {

        ImageView flagImage;

        TextView time;

        CircleImageView logo;

        TextView name;

        TextView address;

        TextView person;

        ImageView line;
    }

}
