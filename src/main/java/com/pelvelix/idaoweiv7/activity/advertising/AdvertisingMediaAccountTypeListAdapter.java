/*
 * Shows a list of names as a single-choice list and puts a check icon on the row whose text equals
 * the selected string. The selection is held as the name itself rather than a position, so
 * duplicate names all appear checked and a selected value missing from the list checks no row.
 * setNames and setSelected only store their values; rows change on the next redraw.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingMediaAccountTypeListAdapter extends BaseAdapter{
    private LayoutInflater inflater;

    private List<String> names = new ArrayList<>();
    /**
     * Starts null, and since no String equals null, no row is checked until setSelected is called.
     */
    private String selected;

    public AdvertisingMediaAccountTypeListAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end; a negative position still reaches get and
        // throws.
        if (position >= getCount()) {
            return null;
        }
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_advertising_media_account_type_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 名称
        holder.itemName.setText(names.get(position));

        // 选中
        if (names.get(position).equals(selected)) {
            // Shown only when this row's name equals selected; a null entry in names would throw
            // at the equals call before this point.
            holder.itemChecked.setVisibility(View.VISIBLE);
        } else {
            holder.itemChecked.setVisibility(View.GONE);
        }

        // The last row hides its separator line.
        if(position == names.size() - 1){
            holder.itemLine.setVisibility(View.GONE);
        }else{
            holder.itemLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the name only; the check mark moves once the list is redrawn.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * Unlike the holders in the other adapters, this one is a non-static inner class, so each
     * instance keeps a reference to its adapter.
     */
    class ViewHolder {
        @BindView(R.id.advertising_media_account_type_list_item_name)
        TextView itemName;
        @BindView(R.id.advertising_media_account_type_list_item_checked)
        ImageView itemChecked;
        @BindView(R.id.advertising_media_account_type_list_item_line)
        TextView itemLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
