/*
 * Shows connections a user can pick as SMS recipients, each with a logo, name, title, optional
 * company and a radio icon. The caller owns the selectedConnections list passed to the constructor
 * and reads it back through getSelectedConnections. getView only reads that list: it marks
 * matching beans as checked and keeps the outside check-all box in step with whether every listed
 * connection is selected. A list whose first element is a String is taken as the no-data case, and
 * each row becomes the empty footer layout.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SmsSelectConnectionAdapter extends BaseAdapter {

    private Context context;
    private CheckBox checkAllBox;
    /**
     * Wildcard type because it holds either ConnectionListItemBean rows or a String placeholder
     * for the empty state; setItems must run before getCount.
     */
    private List<?> items;
    /**
     * The constructor replaces this value, so the initial empty list is never used once an
     * instance exists.
     */
    private List<ConnectionListItemBean> selectedConnections = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private XListView listView;

    public SmsSelectConnectionAdapter(Context context, CheckBox checkAllBox,
                                      XListView listView, List<ConnectionListItemBean> selectedConnections) {
        this.context = context;
        this.checkAllBox = checkAllBox;
        this.selectedConnections = selectedConnections;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public List<ConnectionListItemBean> getSelectedConnections() {
        return this.selectedConnections;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parentView) {
        SelectConnectionViewHolder holder;
        // 列表项为字符串时表示无数据，显示空页脚
        String itemsType = (this.items.get(0).getClass().toString());
        if ("class java.lang.String".equals(itemsType)) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            this.listView.setFooterView(false, false);
        } else {
            this.listView.setFooterView(true, true);
            if (view == null) {
                holder = new SelectConnectionViewHolder();
                view = inflater.inflate(R.layout.activity_sms_select_connection_item, null);
                holder.checkView = (ImageView) view.findViewById(R.id.sms_select_connection_item_iv_check);
                holder.nameView = (TextView) view.findViewById(R.id.sms_select_connection_item_tv_name);
                holder.titleView = (TextView) view.findViewById(R.id.sms_select_connection_item_tv_title);
                holder.companyView = (TextView) view.findViewById(R.id.sms_select_connection_item_tv_comp);
                holder.logoView = (CircleImageView) view.findViewById(R.id.sms_select_connection_item_ci_logo);
                view.setTag(holder);
            } else {
                holder = (SelectConnectionViewHolder) view.getTag();
            }

            // This cast is reached only in bean mode, past the String check.
            ConnectionListItemBean connectionListItemBean = (ConnectionListItemBean) this.items.get(position);
            String photo = connectionListItemBean.photo;
            // Relative photo paths get the headphotosrc prefix from preferences; values starting
            // with http are used as they are.
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }

            imageLoader.displayImage(photo, holder.logoView, ImageOptions.getDisplayOptions());
            holder.nameView.setText(connectionListItemBean.name);
            holder.titleView.setText(connectionListItemBean.title);
            // The company line is set to GONE when empty, so the row takes no space for it.
            if (!TextUtils.isEmpty(connectionListItemBean.company_name)) {
                holder.companyView.setVisibility(View.VISIBLE);
                holder.companyView.setText(connectionListItemBean.company_name);
            } else {
                holder.companyView.setVisibility(View.GONE);
            }

            // Sets isChecked on the bean itself when its connect_id is in the selection. Nothing
            // here resets it to false, so the flag stays set until other code clears it.
            for (int i = 0; i < selectedConnections.size(); i++) {
                if (connectionListItemBean.connect_id.equals(selectedConnections.get(i).connect_id)) {
                    connectionListItemBean.isChecked = true;
                }
            }
            if (connectionListItemBean.isChecked) {
                holder.checkView.setImageResource(R.mipmap.icon_radio_on);
            } else {
                holder.checkView.setImageResource(R.mipmap.icon_radio_off);
            }

            // Recomputed on each row draw: it builds the selected ids, then turns check-all off at
            // the first listed connection not found among them. E.g. listed ids A and B with only
            // A selected gives false; with A and B selected it gives true; an empty selection
            // always gives false.
            if (selectedConnections.size() != 0) {
                List<String> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedConnections.size(); i++) {
                    selectedIds.add(selectedConnections.get(i).connect_id);
                }
                boolean allContain = true;
                for (int i = 0; i < items.size(); i++) {
                    if (!selectedIds.contains(((ConnectionListItemBean) items.get(i)).connect_id)) {
                        allContain = false;
                        break;
                    }
                }
                if (allContain) {
                    checkAllBox.setChecked(true);
                } else {
                    checkAllBox.setChecked(false);
                }
            } else {
                checkAllBox.setChecked(false);
            }
        }
        return view;
    }

    class SelectConnectionViewHolder {
        ImageView checkView;
        TextView nameView;
        TextView titleView;
        TextView companyView;
        CircleImageView logoView;
    }
}
