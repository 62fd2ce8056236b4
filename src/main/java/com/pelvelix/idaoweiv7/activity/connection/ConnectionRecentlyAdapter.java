/*
 * Binds recent contact records to rows of an XListView, or shows one blank row when the list's
 * first element is a String. The caller sets the items, the selected ids and the select mode
 * before the list draws. getView reads all three on every bind, so a change shows only on the next
 * redraw. Each row's type icon calls back into the owning ConnectionRecentlyActivity. In select
 * mode a check icon replaces the type icon and is lit when the row's id is in selectedIds.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class ConnectionRecentlyAdapter extends BaseAdapter {
    private Context context;
    /**
     * The class of element 0 decides the mode: a String means empty, anything else means every
     * element is a ConnectionRecentlyItemBean.
     */
    private List<?> items;

    private LayoutInflater inflater;
    private XListView listView;

    /**
     * Receives the type icon clicks set up in getView.
     */
    private ConnectionRecentlyActivity activity;
    private boolean selectMode = false;//是否显示checkbox的模式，默认false
    /**
     * Ids are held as strings, so bean ids go through String.valueOf before lookup; this must be
     * set before select mode is turned on.
     */
    private List<String> selectedIds;

    public ConnectionRecentlyAdapter(Context c, XListView listView, ConnectionRecentlyActivity activity) {
        this.context = c;
        this.listView = listView;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        // Throws until setItems supplies a list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentlyViewHolder viewHolder = null;
        View view = null;
        // Same empty test as the notification adapter: a String at index 0 gives a blank row with
        // no holder, and an empty list throws.
        if ("class java.lang.String".equals(this.items.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            // Inflates and caches all ten child views only for fresh rows; recycled rows get them
            // back from the tag.
            if (convertView == null) {
                viewHolder = new RecentlyViewHolder();
                view = inflater.inflate(R.layout.activity_connection_recently_list_item, null);
                viewHolder.nameView = view.findViewById(R.id.connection_recently_list_item_tv_name);
                viewHolder.titleView = view.findViewById(R.id.connection_recently_list_item_tv_title);
                viewHolder.compNameView = view.findViewById(R.id.connection_recently_list_item_tv_comp_name);
                viewHolder.customerFlagView = view.findViewById(R.id.connection_recently_list_item_tv_customer_flag);
                viewHolder.timeHourView = view.findViewById(R.id.connection_recently_list_item_tv_time_hour);
                viewHolder.timeDayView = view.findViewById(R.id.connection_recently_list_item_tv_time_day);
                viewHolder.line1View = view.findViewById(R.id.connection_recently_list_item_tv_line1);
                viewHolder.line2View = view.findViewById(R.id.connection_recently_list_item_tv_line2);
                viewHolder.typeImageView = view.findViewById(R.id.connection_recently_list_item_iv_type);
                viewHolder.checkImageView = view.findViewById(R.id.connection_recently_list_item_iv_check);
                view.setTag(viewHolder);
            } else {
                viewHolder = (RecentlyViewHolder) convertView.getTag();
                view = convertView;
            }

            ConnectionRecentlyItemBean itemBean = (ConnectionRecentlyItemBean) this.items.get(position);
            viewHolder.nameView.setText(itemBean.name);
            viewHolder.titleView.setText(itemBean.title);

            //type==2为客户，显示客户标识
            if (itemBean.user_type == 2) {
                // Customer rows show customer_name and the flag, other rows show comp_name and
                // hide it; setting both in each branch resets recycled rows.
                viewHolder.compNameView.setText(itemBean.customer_name);
                viewHolder.customerFlagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.compNameView.setText(itemBean.comp_name);
                viewHolder.customerFlagView.setVisibility(View.GONE);
            }

            // time must hold a date and a time separated by a space, or index 1 is out of
            // bounds. For example "yyyy-MM-dd HH:mm" shows "HH:mm" and "yyyy.MM.dd".
            String[] dateAndHour = itemBean.time.split(" ");
            viewHolder.timeHourView.setText(dateAndHour[1]);
            viewHolder.timeDayView.setText(dateAndHour[0].replaceAll("-", "."));

            // Each type from 1 to 4 has its own selector drawable; any other value keeps the
            // drawable the recycled row had.
            if (itemBean.type == 1) {
                viewHolder.typeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.connection_recently_list_item_call_selector));
            } else if (itemBean.type == 2) {
                viewHolder.typeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.connection_recently_list_item_send_wx_selector));
            } else if (itemBean.type == 3) {
                viewHolder.typeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.connection_recently_list_item_send_sms_selector));
            } else if (itemBean.type == 4) {
                viewHolder.typeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.connection_recently_list_item_send_email_selector));
            }

            // A new listener is attached on every bind, replacing the old one, so it captures this
            // row's bean rather than the one the recycled view showed before. Type 2 goes to
            // openDetail, type 4 to sendEmail, and every other type, 1 and 3 included, to
            // callOrMessage.
            viewHolder.typeImageView.setOnClickListener((view2) -> {
                if (itemBean.type == 2) {
                    activity.openDetail(itemBean);
                } else if (itemBean.type == 4) {//发送邮件
                    activity.sendEmail(itemBean);
                } else {
                    activity.callOrMessage(itemBean);
                }
            });

            // Select mode hides the type icon, so its click handler cannot be reached until the
            // mode is switched off and the list redrawn.
            if (selectMode) {
                viewHolder.checkImageView.setVisibility(View.VISIBLE);
                viewHolder.typeImageView.setVisibility(View.GONE);
                // Requires selectedIds to be set, e.g. a bean with id 42 is lit only if the list
                // holds the string "42".
                if (selectedIds.contains(String.valueOf(itemBean.id))) {
                    viewHolder.checkImageView.setImageResource(R.mipmap.icon_radio_on);
                } else {
                    viewHolder.checkImageView.setImageResource(R.mipmap.icon_radio_off);
                }
            } else {
                viewHolder.checkImageView.setVisibility(View.GONE);
                viewHolder.typeImageView.setVisibility(View.VISIBLE);
            }

            // The last row shows line2 and hides line1, and every other row does the reverse, e.g.
            // with 5 items only position 4 gets line2.
            if (position == items.size() - 1) {
                viewHolder.line1View.setVisibility(View.GONE);
                viewHolder.line2View.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line1View.setVisibility(View.VISIBLE);
                viewHolder.line2View.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class RecentlyViewHolder {
        TextView nameView;
        TextView titleView;
        TextView compNameView;
        TextView customerFlagView;
        TextView timeHourView;
        TextView timeDayView;
        TextView line1View;
        TextView line2View;
        ImageView typeImageView;
        ImageView checkImageView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the flag; rows change once the list redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
