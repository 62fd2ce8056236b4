/*
 * Draws either one placeholder row or one row per visit record for the result list, choosing by
 * whether the first element of its data is a String. The activity passes it either its one-string
 * empty list or its visit record list through setData. The adapter turns the XListView footer off
 * for the placeholder and on for records. Record rows reuse convertView, with a ViewHolder stored
 * in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerVisitRecord;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class VisitManageVisitByActivityAnalyseResultListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setData is called. getCount and getView read it directly, so setData has to
     * come before the list asks for rows.
     */
    private List<?> data;
    private XListView listView;
    private LayoutInflater inflater;

    public VisitManageVisitByActivityAnalyseResultListAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end rather than throwing.
        if (position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Only the first element is checked, so a list is expected to hold either strings or
        // records, never both. getClass().toString() gives "class " followed by the full class
        // name. The placeholder row is inflated fresh each time, without reusing convertView.
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_visitmanage_visit_by_activity_analyse_result_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            CustomerVisitRecord visitEntity = (CustomerVisitRecord) data.get(position);
            //客户名称
            holder.itemCustomername.setText(visitEntity.basicVo.customer_name);
            //客户信息
            if (visitEntity.customerInfo.size() != 0) {
                holder.itemLl.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 5, 0, 0);
                holder.itemLl.removeAllViews();
                for (int i = 0; i < visitEntity.customerInfo.size(); i++) {
                    TextView tv = new TextView(context);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                    tv.setTextSize(13);
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setText(visitEntity.customerInfo.get(i));
                    holder.itemLl.addView(tv, lp);
                }
            } else {
                holder.itemLl.setVisibility(View.GONE);
            }
            //签到日期
            String time = visitEntity.checkin_time;
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                // Cuts off the part after the last colon, so "09:30:15" keeps "09:30". Empty or
                // colon-free times are shown unchanged.
                time = time.substring(0, time.lastIndexOf(":"));
            }
            holder.itItemVisittime.setText(context.getString(R.string.visitmanage_customer_on_map_visit_time) + visitEntity.checkin_date + " " + time);
            //拜访时长
            holder.itemVisitdurtion.setText(context.getString(R.string.visit_durtion_text) + visitEntity.durationDesc);
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.visitmanage_visit_by_activity_analyse_result_item_customername)
        TextView itemCustomername;// 客户名称
        @BindView(R.id.visitmanage_visit_by_activity_analyse_result_item_ll)
        LinearLayout itemLl;// 客户信息
        @BindView(R.id.visitmanage_visit_by_activity_analyse_result_item_visittime)
        TextView itItemVisittime;// 签到时间
        @BindView(R.id.visitmanage_visit_by_activity_analyse_result_item_visitdurtion)
        TextView itemVisitdurtion;// 拜访时长

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
