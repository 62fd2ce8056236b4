/*
 * Feeds customer location rows to an XListView owned by LocationCustomerListActivity. The activity
 * supplies data through setList, either as LocationCustomerBean objects or as a placeholder list
 * whose first element is a String. On every call getView checks that first element to choose
 * between a single no-data view and a populated row, and switches the list's footer to match. Each
 * row's route icon passes its bean back to the activity's showRouteDialog.
 */
package com.pelvelix.idaoweiv7.activity.location;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class LocationCustomerListAdapter extends BaseAdapter{

    /**
     * Used for the inflater, for string resources and as the target of the route-dialog callback.
     */
    private LocationCustomerListActivity activity;
    /**
     * Wildcard type because the list holds either placeholder Strings or LocationCustomerBean
     * rows.
     */
    private List<?> list;
    private LayoutInflater inflater;
    /**
     * Kept so that getView can switch the footer between the empty and the populated state.
     */
    private XListView listView;

    /**
     * Caches a row's child views after one findViewById pass, so a recycled convertView is filled
     * without further lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView distanceView;
        TextView addressView;
        ImageView routeView;
        TextView addressNameView;
        TextView belongView;
    }

    public LocationCustomerListAdapter(XListView listView, LocationCustomerListActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listView = listView;
    }

    /**
     * Only stores the reference and does not notify; the caller must call notifyDataSetChanged
     * itself.
     */
    public void setList(List<?> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null instead of throwing for positions past the end; with 3 items, arg0 = 3
        // gives null.
        if (arg0 >= getCount())
            return null;
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only element 0 is inspected. A String there marks the whole list as placeholder, and a
        // fresh empty layout is inflated on every call, ignoring convertView.
        if(list.get(0).getClass().toString().equals("class java.lang.String")) {//列表为占位字符串时显示没有数据布局
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // Footer flags are false for the empty state here and true for the data state below,
            // so each getView call resets the footer.
            listView.setFooterView(false,false);
        } else {//有数据时
            ViewHolder holder;
            listView.setFooterView(true, true);
            // A new row is inflated and its holder attached as the tag only when nothing is
            // offered for reuse.
            if (convertView == null) {
                // 获得ViewHolder对象
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                convertView = inflater.inflate( R.layout.activity_location_customerlist_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.location_customerlist_item_name);
                holder.distanceView = (TextView) convertView.findViewById(R.id.location_customerlist_item_distance);
                holder.addressView = (TextView) convertView.findViewById(R.id.location_customerlist_item_address);
                holder.routeView = (ImageView) convertView.findViewById(R.id.location_customerlist_item_route);
                holder.addressNameView = (TextView) convertView.findViewById(R.id.location_customerlist_item_customer_addressname);
                holder.belongView = (TextView) convertView.findViewById(R.id.location_customerlist_item_belong);
                // 为view设置标签
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            // The cast assumes every non-placeholder list holds only LocationCustomerBean items.
            LocationCustomerBean info = (LocationCustomerBean) list.get(position);
            holder.nameView.setText(info.customer_name);
            holder.addressView.setText(info.address);
            String distanceStr = info.distanceMemo;
            // The distance line is hidden when distanceMemo is null or empty, and otherwise
            // prefixed with the localized distance label.
            if(!TextUtils.isEmpty(distanceStr)){
                holder.distanceView.setVisibility(View.VISIBLE);
                holder.distanceView.setText(activity.getString(R.string.distance)+ distanceStr);
            } else {
                holder.distanceView.setVisibility(View.GONE);
            }
            // The location name shows only when cs_location_type is not 1 and the name is
            // non-empty; type 1 hides it even when a name exists.
            if(info.cs_location_type!=1 && !TextUtils.isEmpty(info.cs_location_name)){
                holder.addressNameView.setVisibility(View.VISIBLE);
                holder.addressNameView.setText(info.cs_location_name);
            }else{
                holder.addressNameView.setVisibility(View.GONE);
            }
            holder.belongView.setText(activity.getString(R.string.belong)+ info.belong_name);
            // The listener is rebound on every call so that a recycled row opens the dialog for
            // its current bean, not a previous one.
            holder.routeView.setOnClickListener(v -> {
                activity.showRouteDialog(info);
            });
        }
        return convertView;
    }
}
