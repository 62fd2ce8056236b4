/*
 * Feeds the consult list view either real consult rows or a one-string placeholder list. getView
 * tells the two apart by the class of the first element. A String means the placeholder, so it
 * inflates the empty layout and hides the list footer. Otherwise it binds a UserConsultItem
 * through a recycled ViewHolder and shows the footer. Items must be set before the list asks for
 * rows, and a list must not mix the two element kinds.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class UserConsultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds either UserConsultItem rows or a list of String hints; the element type decides how
     * getView renders each row.
     */
    public List<?> items;
    /**
     * Kept so getView can switch the footer on for data rows and off for the placeholder.
     */
    private XListView listView;


    UserConsultAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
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
        // Positions past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        View view;

        // Placeholder case: a fresh empty-hint view is inflated every time and convertView is not
        // reused, because it may be a data row.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) { //没有数据的情况

            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);

        } else {
            view = convertView;
            ViewHolder holder;
            listView.setFooterView(true, true);

            // On first use, inflate the row and cache its six TextViews in a holder; recycled
            // views carry that holder in their tag.
            if (convertView == null ) {
                view = inflater.inflate(R.layout.activity_user_consult_list_item, null);
                holder = new ViewHolder();

                holder.companyNameView = (TextView) view.findViewById(R.id.user_consult_list_item_comp_name);
                holder.dateView = (TextView) view.findViewById(R.id.user_consult_list_item_date);
                holder.contactView = (TextView) view.findViewById(R.id.user_consult_list_item_contact_name);
                holder.statusView = (TextView) view.findViewById(R.id.user_consult_list_item_status);//状态
                holder.line1View = (TextView) view.findViewById(R.id.user_consult_list_item_line1);
                holder.line2View = (TextView) view.findViewById(R.id.user_consult_list_item_line2);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            UserConsultItem item = (UserConsultItem) items.get(position);
            holder.companyNameView.setText(item.comp_name);

            // Only 0 counts as pending; 1 and the default -1 both show the processed status.
            if (item.isHadnle == 0) {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
                holder.statusView.setText(context.getString(R.string.order_status_loading_prc));
            } else {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                holder.statusView.setText(context.getString(R.string.order_status_prced));
            }

            holder.dateView.setText(item.buyintent_time);
            // Prefixes the contact name with a localized label string.
            holder.contactView.setText(context.getString(R.string.phonevisit_tv_meetwith) + item.contactor);

            // The last row shows the second divider line instead of the first. With 5 items,
            // position 4 gets line2 and positions 0 to 3 get line1.
            if (position == items.size() - 1) {
                holder.line1View.setVisibility(View.GONE);
                holder.line2View.setVisibility(View.VISIBLE);
            } else {
                holder.line1View.setVisibility(View.VISIBLE);
                holder.line2View.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        TextView companyNameView;
        TextView dateView;
        TextView contactView;
        TextView statusView;     //状态
        TextView line1View;
        TextView line2View;
    }
}
