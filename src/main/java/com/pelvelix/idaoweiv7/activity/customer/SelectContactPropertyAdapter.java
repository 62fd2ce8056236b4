/*
 * Lists contact property keys with a checkbox each, labelling every known key with a string
 * resource and ticking the box when the key is in the checked list. Both lists are supplied
 * together through setData, and the adapter only reads them.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人添加/编辑页面选择属性适配器
 */
public class SelectContactPropertyAdapter extends BaseAdapter {

    /**items*/
    private List<String> items = new ArrayList<String>();
    /**checked*/
    private List<String> checkedItems = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;

    public SelectContactPropertyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces both list references and does not notify; the checked list is read with contains on
     * every bind, so later changes to it show after the next refresh.
     */
    public void setData(List<String> items, List<String> checkedItems){
        this.items = items;
        this.checkedItems = checkedItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // On first use the row is inflated and its name and checkbox views are cached in the tag;
        // recycled rows reuse them.
        ContactPropertyViewHolder holder = null;
        if (view == null) {
            holder = new ContactPropertyViewHolder();
            view = inflater.inflate(R.layout.activity_select_contact_property_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.select_contact_property_item_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.select_contact_property_item_cb);
            view.setTag(holder);
        } else {
            holder = (ContactPropertyViewHolder) view.getTag();
        }

        // 更改状态
        final String item = items.get(position);
        // Each known key, such as c_email, maps to one label; an unknown key sets no text, so a
        // recycled row keeps its previous label.
        if("c_sex".equals(item)) {
            holder.nameView.setText(R.string.sales_clue_sex_text);
        }else if("c_birthday".equals(item)) {
            holder.nameView.setText(R.string.customer_contact_birthday);
        }else if("c_address".equals(item)) {
            holder.nameView.setText(R.string.customer_address);
        }else if("c_postcode".equals(item)) {
            holder.nameView.setText(R.string.customer_postcode);
        }else if("c_birthaddress".equals(item)) {
            holder.nameView.setText(R.string.customer_contact_birthaddress);
        }else if("c_school".equals(item)) {
            holder.nameView.setText(R.string.connection_add_tv_school);
        }else if("c_headphoto".equals(item)) {
            holder.nameView.setText(R.string.selfinfo_logo);
        }else if("c_website".equals(item)) {
            holder.nameView.setText(R.string.connection_add_tv_web_text);
        }else if("c_email".equals(item)) {
            holder.nameView.setText(R.string.customer_contact_email);
        }else if("c_qq".equals(item)) {
            holder.nameView.setText(R.string.colleague_info_tv_qq_text);
        }else if("c_wx".equals(item)) {
            holder.nameView.setText(R.string.customer_contact_wechat);
        }else if("c_fax".equals(item)) {
            holder.nameView.setText(R.string.customer_fax);
        }
        // The box is set in both branches so a recycled row does not carry over the tick of the
        // item it showed before.
        if(checkedItems.contains(item)){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change whenever the list does.
        return position;
    }

    class ContactPropertyViewHolder {
        TextView nameView; //名字
        CheckBox checkBox; // CheckBox
    }
}
