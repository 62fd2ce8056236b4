/*
 * Shows contact groups as rows, each with a title and an embedded contact list, and handles
 * picking contacts across all groups. Each row builds its own SmsSelectContactAdapter over the
 * group's contacts and the shared selectedContacts list, so a tap in any group edits that one
 * list. After each tap the handler updates the contact's isChecked flag and the row icon. It then
 * rechecks whether every contact in every group is selected for the check-all box, writes the
 * selection size to countView and redraws all groups. A list whose first element is a String is
 * taken as the no-data case.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SmsSelectDepartAdapter extends BaseAdapter {

    private Context context;
    private List<?> groups;
    private LayoutInflater inflater;
    /**
     * Shared by reference with the caller and with every child adapter; the click handler adds to
     * it and removes from it directly.
     */
    private List<ContactItemBean> selectedContacts;
    private TextView countView;
    private CheckBox checkAllBox;
    private XListView listView;

    public SmsSelectDepartAdapter(Context context, CheckBox checkAllBox, TextView countView, XListView listView) {
        this.context = context;
        this.checkAllBox = checkAllBox;
        this.countView = countView;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<?> groups) {
        this.groups = groups;
    }

    public void setSelectedContacts(List<ContactItemBean> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    @Override
    public int getCount() {
        return this.groups.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= getCount()) {
            return null;
        }
        return this.groups.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parentView) {
        SelectDepartViewHolder holder;
        // 列表项为字符串时表示无数据，显示空页脚
        String itemsType = (this.groups.get(0).getClass().toString());
        if ("class java.lang.String".equals(itemsType)) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            this.listView.setFooterView(false, false);
        } else {
            this.listView.setFooterView(true, true);
            if (view == null) {
                holder = new SelectDepartViewHolder();
                view = inflater.inflate(R.layout.activity_daily_depart, null);
                holder.titleView = (TextView) view.findViewById(R.id.daily_depart_groupname);
                holder.lineView = (TextView) view.findViewById(R.id.daily_depart_line);
                holder.stateView = (ImageView) view.findViewById(R.id.daily_depart_state);
                holder.personList = (MyListView) view.findViewById(R.id.daily_depart_personlistview);
                view.setTag(holder);
            } else {
                holder = (SelectDepartViewHolder) view.getTag();
            }
            final SmsSelectContactItemBean smsSelectContactItemBean = (SmsSelectContactItemBean) this.groups.get(position);
            // The state icon is hidden and the embedded list is always shown, so every group
            // appears expanded.
            holder.stateView.setVisibility(View.GONE);
            holder.personList.setVisibility(View.VISIBLE);
            holder.titleView.setText(smsSelectContactItemBean.customer_name);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));

            // A new child adapter is made on each bind, so after notifyDataSetChanged every
            // group's rows are redrawn from the current selection.
            SmsSelectContactAdapter adapter = new SmsSelectContactAdapter(context);
            adapter.setContacts(smsSelectContactItemBean.contactBeansList);
            adapter.setSelectedContacts(selectedContacts);
            holder.personList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            holder.personList.setOnItemClickListener((adapterView, view1, i, id) -> {
                ImageView checkView = (ImageView) view1.findViewById(R.id.sms_select_contact_item_iv_check);
                // The contact bean's isChecked decides the toggle. The icon on the tapped row is
                // changed directly so it updates before the redraw.
                if (smsSelectContactItemBean.contactBeansList.get(i).isChecked) {
                    smsSelectContactItemBean.contactBeansList.get(i).isChecked = false;
                    checkView.setImageResource(R.mipmap.icon_radio_off);
                    // Matches are collected first and removed together, so every entry with this
                    // connect_id leaves the selection and the list is not changed while it is
                    // being looped over.
                    List<ContactItemBean> removeItems = new ArrayList<>();
                    for (int j = 0; j < selectedContacts.size(); j++) {
                        if (selectedContacts.get(j).connect_id.equals(smsSelectContactItemBean.contactBeansList.get(i).connect_id)) {
                            removeItems.add(selectedContacts.get(j));
                        }
                    }
                    selectedContacts.removeAll(removeItems);
                } else {
                    smsSelectContactItemBean.contactBeansList.get(i).isChecked = true;
                    checkView.setImageResource(R.mipmap.icon_radio_on);
                    selectedContacts.add(smsSelectContactItemBean.contactBeansList.get(i));
                }
                // Flattens all groups so the check-all state covers every contact, not only the
                // tapped group.
                List<ContactItemBean> allContacts = new ArrayList<>();
                for (int k = 0; k < groups.size(); k++) {
                    allContacts.addAll(((SmsSelectContactItemBean) groups.get(k)).contactBeansList);
                }
                List<String> containList = new ArrayList<>();
                // Both branches record one entry for each pair of a selected contact and a listed
                // contact that share a connect_id; they differ only in which list drives the outer
                // loop. E.g. three listed contacts, all selected once, give three entries, equal
                // to the total, so check-all turns on; two of three give two entries and it turns
                // off.
                if (selectedContacts.size() > allContacts.size()) {
                    for (int l = 0; l < selectedContacts.size(); l++) {
                        for (int m = 0; m < allContacts.size(); m++) {
                            if (selectedContacts.get(l).connect_id.equals(allContacts.get(m).connect_id)) {
                                containList.add(selectedContacts.get(l).connect_id);
                            }
                        }
                    }
                } else {
                    for (int l = 0; l < allContacts.size(); l++) {
                        for (int m = 0; m < selectedContacts.size(); m++) {
                            if (allContacts.get(l).connect_id.equals(selectedContacts.get(m).connect_id)) {
                                containList.add(selectedContacts.get(m).connect_id);
                            }
                        }
                    }
                }

                // The non-zero test keeps check-all off when there are no contacts at all.
                if (containList.size() != 0 && containList.size() == allContacts.size()) {
                    checkAllBox.setChecked(true);
                } else {
                    checkAllBox.setChecked(false);
                }
                countView.setText(String.valueOf(selectedContacts.size()));
                // Redraws the groups, which rebuilds the child adapters and their icons from the
                // updated selection.
                notifyDataSetChanged();
            });
        }
        return view;
    }

    class SelectDepartViewHolder {
        TextView titleView;
        TextView lineView;
        ImageView stateView;
        MyListView personList;
    }
}
