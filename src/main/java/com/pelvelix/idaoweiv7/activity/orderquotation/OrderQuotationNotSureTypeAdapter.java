/*
 * Feeds one order's quotation types into a grid, one cell each with a name, a count and a divider.
 * The list comes from setTypes and must be set before the grid asks for its count. getView reuses
 * cells through a tagged holder and decides for each position whether the divider shows.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class OrderQuotationNotSureTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderQuotationNotSureItemBean> types;

    OrderQuotationNotSureTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setTypes(List<OrderQuotationNotSureItemBean> types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeItemHolder holder;
        if (convertView == null) {
            holder = new TypeItemHolder();
            convertView = inflater.inflate(R.layout.activity_order_quotation_not_sure_item_type, null);
            holder.name = (TextView) convertView.findViewById(R.id.order_quotation_not_sure_item_type_name);
            holder.count = (TextView) convertView.findViewById(R.id.order_quotation_not_sure_item_type_count);
            holder.divider = (TextView) convertView.findViewById(R.id.order_quotation_not_sure_item_type_line);
            convertView.setTag(holder);
        } else {
            holder = (TypeItemHolder) convertView.getTag();
        }
        holder.name.setText(types.get(position).typeName);
        holder.count.setText(types.get(position).typeCount);
        // The divider rule is checked in order: the last cell hides it, the first shows it, other
        // multiples of 3 hide it and the rest show it. With 7 types, positions 0, 1, 2, 4 and 5
        // show it and 3 and 6 hide it. Every branch sets visibility explicitly, so a recycled cell
        // never keeps its old state.
        if(position == types.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else if(position == 0){
            holder.divider.setVisibility(View.VISIBLE);
        }else if(position % 3 == 0){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class TypeItemHolder {
        TextView name;
        TextView count;
        TextView divider;
    }
}
