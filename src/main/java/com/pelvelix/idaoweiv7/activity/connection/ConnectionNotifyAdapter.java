/*
 * Binds connection beans to reminder rows that show an avatar, a name, a company or customer name
 * and the birthday field. When the first item is a String, each position shows an empty footer
 * instead. setItems must run before the list asks for a count, since getCount and getView read the
 * list directly. Relative avatar paths are completed with the "headphotosrc" preference, and every
 * bind toggles the XListView footer.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 人脉提醒列表适配器
 */
@SuppressLint("InflateParams")
public class ConnectionNotifyAdapter extends BaseAdapter {

    /**
     * Either a list of ConnectionListItemBean or a list whose first element is a String marking
     * the empty state.
     */
    private List<?> items;

    private Context context;

    private XListView listView;

    private ImageLoader imageLoader;

    /**
     * Supplies the "headphotosrc" prefix for relative avatar paths.
     */
    private PrefsStore prefs;

    private LayoutInflater inflater;

    public ConnectionNotifyAdapter(Context context, XListView listView, PrefsStore prefs, ImageLoader imageLoader) {
        this.context = context;
        this.listView = listView;
        this.imageLoader = imageLoader;
        this.prefs = prefs;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts every element, including the single String marker in the empty state.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The runtime class of the first item decides the mode for every row: a String there turns
        // every position into the empty footer.
        NotifyViewHolder listViewHolder;
        //空数据
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            //返回空布局
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            //隐藏进度条
            listView.setFooterView(false, false);
            //不是空数据
        } else {

            // This is the counterpart of the (false, false) call in the empty state, and it runs
            // on every bound row.
            listView.setFooterView(true, true);

            // New rows are inflated and their views looked up once, then the holder is kept as the
            // tag for reuse.
            if (convertView == null) {
                listViewHolder = new NotifyViewHolder();
                convertView = inflater.inflate(R.layout.activity_connection_notify_list_item, null);
                listViewHolder.logoView = convertView.findViewById(R.id.connection_notify_list_item_ci_logo);
                listViewHolder.customerFlagView = convertView.findViewById(R.id.connection_notify_list_item_tv_customer_flag);
                listViewHolder.nameView = convertView.findViewById(R.id.connection_notify_list_item_tv_name);
                listViewHolder.companyView = convertView.findViewById(R.id.connection_notify_list_item_tv_comp);
                listViewHolder.timeView = convertView.findViewById(R.id.connection_notify_list_item_tv_time);
                listViewHolder.line1View = convertView.findViewById(R.id.connection_notify_list_item_tv_line1);
                listViewHolder.line2View = convertView.findViewById(R.id.connection_notify_list_item_tv_line2);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (NotifyViewHolder) convertView.getTag();
            }

            // Outside the empty state, every item must be a ConnectionListItemBean.
            ConnectionListItemBean bean = (ConnectionListItemBean) items.get(position);

            // A non-empty path not starting with "http" gets the "headphotosrc" preference string
            // as a prefix; "a.png" becomes that prefix followed by "a.png". Empty or null values
            // reach displayImage as they are.
            String logo = bean.photo;
            if (!TextUtils.isEmpty(logo)) {
                if(!logo.startsWith("http")) {
                    logo = prefs.getString("headphotosrc") + logo;
                }
            }
            imageLoader.displayImage(logo, listViewHolder.logoView, ImageOptions.getDisplayOptions());

            listViewHolder.nameView.setText(bean.name);

            // Type 2 shows customer_name from basic with the customer flag. Type 3 shows
            // company_name only when it is non-empty, and hides the flag.
            int type = bean.type;
            if(type == 2){
                listViewHolder.companyView.setText(bean.basic.customer_name);
                listViewHolder.companyView.setVisibility(View.VISIBLE);
                listViewHolder.customerFlagView.setVisibility(View.VISIBLE);
            } else if(type == 3){
                if(TextUtils.isEmpty(bean.company_name)){
                    listViewHolder.companyView.setVisibility(View.GONE);
                } else {
                    listViewHolder.companyView.setText(bean.company_name);
                    listViewHolder.companyView.setVisibility(View.VISIBLE);
                }
                listViewHolder.customerFlagView.setVisibility(View.GONE);
            }

            // The time slot shows the birthday field.
            listViewHolder.timeView.setText(bean.birthday);

            // The last row swaps line1 for line2. With 3 items, position 2 shows line2 and
            // positions 0 and 1 show line1.
            if(position == items.size() - 1){
                listViewHolder.line1View.setVisibility(View.GONE);
                listViewHolder.line2View.setVisibility(View.VISIBLE);
            } else {
                listViewHolder.line1View.setVisibility(View.VISIBLE);
                listViewHolder.line2View.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Views found once at inflation and kept as the row's tag.
     */
    class NotifyViewHolder {
        TextView line1View;
        TextView line2View;
        CircleImageView logoView;
        TextView timeView;
        TextView nameView;
        TextView companyView;
        TextView customerFlagView;
    }
}
