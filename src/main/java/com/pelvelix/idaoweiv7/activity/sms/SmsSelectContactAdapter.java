/*
 * Binds the contacts of one group to rows showing name, title, first phone number, a radio icon
 * and a flag label. SmsSelectDepartAdapter builds one of these per group, passing that group's
 * contacts and the shared selectedContacts list. A row shows as selected when its connect_id
 * appears in that list.
 */
package com.pelvelix.idaoweiv7.activity.sms;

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
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;

import java.util.List;

public class SmsSelectContactAdapter extends BaseAdapter {

    /**
     * Neither list has a default, so setContacts and setSelectedContacts must be called before the
     * row count or any row is requested.
     */
    private List<ContactItemBean> contacts;
    private Context context;
    private LayoutInflater inflater;
    private List<ContactItemBean> selectedContacts;

    public SmsSelectContactAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setContacts(List<ContactItemBean> contacts) {
        this.contacts = contacts;
    }

    public void setSelectedContacts(List<ContactItemBean> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end return null rather than failing in List.get.
        if (i >= getCount()) {
            return null;
        }
        return this.contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parentView) {
        SelectContactViewHolder holder;
        if (view == null) {
            holder = new SelectContactViewHolder();
            view = inflater.inflate(R.layout.activity_sms_contact_item, null);
            holder.checkView = (ImageView) view.findViewById(R.id.sms_select_contact_item_iv_check);
            holder.nameView = (TextView) view.findViewById(R.id.sms_select_contact_item_tv_name);
            holder.titleView = (TextView) view.findViewById(R.id.sms_select_contact_item_tv_title);
            holder.phoneView = (TextView) view.findViewById(R.id.sms_select_contact_item_tv_phone);
            holder.line1View = (TextView) view.findViewById(R.id.sms_select_contact_item_tv_line1);
            holder.line2View = (TextView) view.findViewById(R.id.sms_select_contact_item_tv_line2);
            holder.flagView = (TextView) view.findViewById(R.id.sms_select_contact_item_tv_flag);
            view.setTag(holder);
        } else {
            holder = (SelectContactViewHolder) view.getTag();
        }

        // The last row swaps the first separator for the second one; every other row shows only
        // the first.
        if (position == getCount() - 1) {
            holder.line1View.setVisibility(View.GONE);
            holder.line2View.setVisibility(View.VISIBLE);
        } else {
            holder.line1View.setVisibility(View.VISIBLE);
            holder.line2View.setVisibility(View.GONE);
        }

        ContactItemBean contactItemBean = this.contacts.get(position);
        holder.nameView.setText(contactItemBean.name);
        holder.titleView.setText(contactItemBean.title);
        String phone = contactItemBean.phone;
        // When several numbers are stored comma-separated, only the text before the first comma is
        // shown, e.g. "123,456" shows "123".
        if (!TextUtils.isEmpty(phone) && phone.contains(",")) {
            int j = phone.indexOf(",");
            phone = phone.substring(0, j);
        }
        holder.phoneView.setText(phone);

        // The icon is reset to off first because recycled rows keep the previous contact's icon. A
        // match in the selection then turns it on and sets isChecked on the bean, which the group
        // click handler reads to choose between unselect and select.
        holder.checkView.setImageResource(R.mipmap.icon_radio_off);
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i).connect_id.equals(contactItemBean.connect_id)) {
                contactItemBean.isChecked = true;
                holder.checkView.setImageResource(R.mipmap.icon_radio_on);
            }
        }

        // The flag label is shown only for contacts whose type is 3.
        if (contactItemBean.type == 3) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
        return view;
    }


    class SelectContactViewHolder {
        private ImageView checkView;
        private TextView nameView;
        private TextView titleView;
        private TextView phoneView;
        private TextView line1View;
        private TextView line2View;
        private TextView flagView;
    }
}
