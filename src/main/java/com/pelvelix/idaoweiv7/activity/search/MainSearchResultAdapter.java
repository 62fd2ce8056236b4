package com.pelvelix.idaoweiv7.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表适配器
 */
public class MainSearchResultAdapter extends BaseAdapter {

    private List<?> items = new ArrayList<>();
    private LayoutInflater inflater;
    private XListView listView;
    private int resultType;  // 0.拜访记录 1.工作计划 2.工作任务 3.工作日报 4.市场信息 5.问答 6.项目

    public MainSearchResultAdapter(Context context, XListView listView, int resultType) {
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.resultType = resultType;
    }

    /**
     * A list of Strings is the "no data" placeholder; any other list holds the beans of resultType.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items.get(0) instanceof String) { // 暂无数据
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
            return convertView;
        }
        listView.setFooterView(true, true);
        ViewHolder holder;
        // The placeholder row carries no holder, so it is never reused for a result row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.activity_main_search_result_list_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_search_result_item_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.main_search_result_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.main_search_result_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = items.get(position);
        switch (resultType) {
            case 0: {
                MainSearchResultVisitRecordBean bean = (MainSearchResultVisitRecordBean) item;
                setRow(holder, bean.customer_name, bean.visitUser.name, bean.checkin_date);
                break;
            }
            case 1: {
                MainSearchResultPlanBean bean = (MainSearchResultPlanBean) item;
                setRow(holder, bean.planContent, bean.commitUserVo.name, bean.planDate);
                break;
            }
            case 2: {
                MainSearchResultTaskBean bean = (MainSearchResultTaskBean) item;
                setRow(holder, bean.task_content, bean.recv_username, bean.complete_date);
                break;
            }
            case 3: {
                MainSearchResultDailySummeryBean bean = (MainSearchResultDailySummeryBean) item;
                setRow(holder, bean.daily_date, bean.user.name, bean.create_date);
                break;
            }
            case 4: {
                MarketTrend bean = (MarketTrend) item;
                setRow(holder, bean.title, bean.user.name, bean.create_date);
                break;
            }
            case 5: {
                MainSearchResultQuoraBean bean = (MainSearchResultQuoraBean) item;
                setRow(holder, bean.title, bean.user.name, bean.create_date);
                break;
            }
            case 6: {
                MainSearchResultProjectBean bean = (MainSearchResultProjectBean) item;
                setRow(holder, bean.project_name, bean.rate, bean.time_desc);
                break;
            }
        }
        return convertView;
    }

    private void setRow(ViewHolder holder, String title, String name, String time) {
        holder.titleView.setText(title);
        holder.nameView.setText(name);
        holder.timeView.setText(time);
    }

    static class ViewHolder {
        TextView titleView;
        TextView nameView;
        TextView timeView;
    }
}
