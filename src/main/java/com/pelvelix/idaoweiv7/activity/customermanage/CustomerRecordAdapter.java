/*
 * Binds customer visit records to the rows of an XListView, or shows an empty-state footer in
 * their place. The caller passes a list through setDataList. That list holds either
 * CustomerVisitRecord objects or a String placeholder at index 0. For each row, getView checks the
 * class of element 0. In record mode it fills a recycled ViewHolder row from the record at that
 * position and calls listView.setFooterView(true,true). Otherwise it inflates the empty footer
 * layout and calls setFooterView(false,false). setDataList must be called before the list asks for
 * a count, since getCount reads dataList directly.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.CustomerLocationBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class CustomerRecordAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Wildcard type so either records or the single String placeholder can be passed; the list is
     * kept by reference, not copied.
     */
    private List<?> dataList;

    private XListView listView;

    public CustomerRecordAdapter(Context context,XListView listView){

        this.context = context;

        this.inflater = LayoutInflater.from(this.context);

        this.listView = listView;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Requires setDataList to have been called; the count is the size of the caller's list,
        // including the placeholder in the empty state.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        // Positions at or past the count return null instead of letting List.get throw; negative
        // positions are not checked here.
        if(position>=getCount()) return null;

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list contents change.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // a String element in the list marks the empty state
        if (!String.class.toString().equals(dataList.get(0).getClass().toString())) {
            listView.setFooterView(true,true);
            // The six child views are looked up once per newly inflated row and cached in the tag,
            // so recycled rows skip findViewById.
            if(convertView ==null){

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.activity_customermanage_record_item,null);

                holder.timeView = (TextView)convertView.findViewById(R.id.customermanage_record_item_time);

                holder.durationView = (TextView)convertView.findViewById(R.id.customermanage_record_item_durtion);

                holder.nameView = (TextView)convertView.findViewById(R.id.customermanage_record_item_name);

                holder.addressView = (TextView)convertView.findViewById(R.id.customermanage_record_item_addressname);

                holder.countView = (TextView)convertView.findViewById(R.id.customermanage_record_item_count);

                holder.totalDurationView = (TextView)convertView.findViewById(R.id.customermanage_record_item_totaldurtion);

                convertView.setTag(holder);

            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            CustomerVisitRecord dataBean = (CustomerVisitRecord)dataList.get(position);

            String startTime = dataBean.checkin_time;
            String endTime = dataBean.checkout_time;

            // Times are cut at their last colon, so "09:30:15" becomes "09:30"; empty or null
            // times are left as they are.
            if(!TextUtils.isEmpty(startTime)){
                startTime = startTime.substring(0,startTime.lastIndexOf(":"));
            }

            if(!TextUtils.isEmpty(endTime)){
                endTime = endTime.substring(0,endTime.lastIndexOf(":"));
            }

            // Types 1 and 3 show a start-end range plus a duration, for example "2024-05-01 09:30
            // - 10:15". Other types show only the check-in time. The duration view becomes
            // INVISIBLE rather than GONE, so the row keeps its layout.
            if(dataBean.visit_type ==1||dataBean.visit_type ==3){
                holder.timeView.setText(dataBean.checkin_date+" "+startTime+" - "+endTime);
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(dataBean.durationDesc);
            }else{
                holder.timeView.setText(dataBean.checkin_date+" "+startTime);
                holder.durationView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(dataBean.basicVo.customer_name);

            CustomerLocationBean locationBean = dataBean.customerLocationMap;
            // The address line is dropped entirely when the location type is 1 or its name is
            // empty.
            if(locationBean.type ==1 || TextUtils.isEmpty(locationBean.name)){
                holder.addressView.setVisibility(View.GONE);
            }else{
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(dataBean.customerLocationMap.name);
            }

            // The total adds the visit, phone and order counts, so 2, 1 and 0 display as the label
            // followed by " 3".
            holder.countView.setText(context.getString(R.string.totalcount)+" "+(dataBean.cus_visit_info.visitcount+dataBean.cus_visit_info.vphonecount+dataBean.cus_visit_info.vordercount));
            holder.totalDurationView.setText(context.getString(R.string.totaldurtion)+" "+dataBean.cus_visit_info.sumduration);

        } else {
            // The empty state inflates a fresh footer layout on each call and ignores convertView.
            convertView = inflater.inflate(R.layout.listview_empty_footer,null);
            listView.setFooterView(false,false);
        }

        return convertView;
    }

    class ViewHolder {
        TextView timeView;
        TextView durationView;
        TextView nameView;
        TextView addressView;
        TextView countView;
        TextView totalDurationView;
    }
}
