/*
 * Binds notification records to rows of an XListView, or shows one blank row when the list holds a
 * String in place of records. The caller supplies the list through setItems before the list asks
 * for rows. getView then picks the layout from the class of the first element and switches the
 * list's footer on or off. Recycled rows are reused through a view holder kept in the row's tag.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class ConnectionNotifyMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds either record beans or, for the empty case, String entries; only the class of element
     * 0 decides which.
     */
    private List<?> items;

    private LayoutInflater inflater;
    /**
     * Its footer is switched on or off on each getView call, depending on whether the list counts
     * as empty.
     */
    private XListView listView;

    public ConnectionNotifyMessageAdapter(Context c, XListView listView) {
        context = c;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws until setItems has supplied a list, since items starts out null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an index error.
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
        NotifyViewHolder viewHolder = null;
        View view = null;
        // Compares the class name of element 0 as text, so a String in the first slot blanks every
        // row, and an empty list throws here; the blank row is inflated fresh and carries no
        // holder.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // 列表为空时显示空白底部
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            // Inflates a row only when nothing is recycled, and caches its three text views in the
            // tag so later binds skip findViewById.
            if (convertView == null) {
                viewHolder = new NotifyViewHolder();
                view = inflater.inflate(R.layout.activity_cost_listview_item, null);
                viewHolder.titleView = view.findViewById(R.id.cost_listview_item_tv_title);
                viewHolder.timeView = view.findViewById(R.id.cost_listview_item_tv_time);
                viewHolder.line2View = view.findViewById(R.id.cost_listview_item_tv_line2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (NotifyViewHolder) convertView.getTag();
                view = convertView;
            }

            ConnectionNotifyMessageListItemBean itemBean = (ConnectionNotifyMessageListItemBean) items.get(position);
            // notice_type picks one of four string resources to append to the creator's name; any
            // other value leaves the title from the recycled row unchanged.
            if (itemBean.notice_type == 1) {
                viewHolder.titleView.setText(itemBean.createUser.name + " " + context.getString(R.string.connection_notify_message_list_item_text1));
            } else if (itemBean.notice_type == 2) {
                viewHolder.titleView.setText(itemBean.createUser.name + " " + context.getString(R.string.connection_notify_message_list_item_text2));
            } else if (itemBean.notice_type == 3) {
                viewHolder.titleView.setText(itemBean.createUser.name + " " + context.getString(R.string.connection_notify_message_list_item_text3));
            } else if (itemBean.notice_type == 4) {
                viewHolder.titleView.setText(itemBean.createUser.name + " " + context.getString(R.string.connection_notify_message_list_item_text4));
            }

            // An isread of 0 gets one colour and every other value the other; setting both resets
            // recycled rows.
            if (itemBean.isread == 0) {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            } else {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            }

            // Keeps everything before the last colon, e.g. "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd HH:mm"; the text must contain a colon, and an empty value leaves the
            // recycled row's time in place.
            if (!TextUtils.isEmpty(itemBean.create_datetime)) {
                viewHolder.timeView.setText(itemBean.create_datetime.substring(0, itemBean.create_datetime.lastIndexOf(":")));
            }

            viewHolder.line2View.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class NotifyViewHolder {
        TextView titleView;
        TextView timeView;
        TextView line2View;
    }
}
