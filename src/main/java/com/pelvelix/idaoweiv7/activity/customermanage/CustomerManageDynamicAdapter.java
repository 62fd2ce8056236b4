/*
 * Drives the customer dynamics dashboard list, where each CustomerManageDynamicBean becomes one
 * card and its id doubles as the RecyclerView view type. Ids 1 to 6 share one card layout, and any
 * other id gets a placeholder row. Binding switches on that id to fill a line chart (new
 * customers, new contacts), a pie chart with a PieLegendAdapter legend (status updates), a round
 * progress ring (visited customers) or a bar chart (chance and contract customers), and it checks
 * the bean's status for a still-loading spinner first. The date range and group given to setFilter
 * are read only when a card is tapped, and go as extras to the matching list screen. Callers hand
 * data in through setItems and then have to notify the adapter themselves.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chart.BarChartHelper;
import app.chart.LineChartHelper;
import app.chart.PieChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseShowActivity;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户 -- 客户动态 -- RecyclerView适配器
 */

public class CustomerManageDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Replaced wholesale by setItems, which keeps the caller's list reference rather than copying
     * it, so later changes to that list show on the next bind.
     */
    private List<CustomerManageDynamicBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setFilter runs. The click lambdas read these fields at tap time, not at bind
     * time, so a later setFilter changes what an already bound card sends.
     */
    private String startDate, endDate, groupId;

    public CustomerManageDynamicAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds nothing and triggers no refresh; it only changes the extras of taps made afterwards.
     */
    public void setFilter(String startDate, String endDate, String groupId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.groupId = groupId;
    }

    //Item 数量
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the bean id as the view type means RecyclerView only recycles a holder between
        // cards of the same kind; onCreateViewHolder and onBindViewHolder both switch on this
        // value.
        return items.get(position).id;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Ids outside 1 to 6 match no case, so the EmptyViewHolder built for them keeps its
        // inflated content. The tap lambdas below capture this bind's position and read items
        // again at click time.
        switch (this.getItemViewType(position)) {
            case 1:
                final DynamicItemViewHolder newCustomerHolder = (DynamicItemViewHolder) holder;
                newCustomerHolder.nameView.setText(R.string.customer_newadd_title);
                // Status 0 means still loading: the spinner shows and both the chart and the
                // no-data hint are hidden. Any other status counts as loaded.
                if(items.get(position).status == 0) { //正在加载
                    newCustomerHolder.progressBar.setVisibility(View.VISIBLE);
                    newCustomerHolder.noDataView.setVisibility(View.GONE);
                    newCustomerHolder.lineChart.setVisibility(View.GONE);
                } else { //加载完成
                    newCustomerHolder.progressBar.setVisibility(View.GONE);
                    //显示新增客户数
                    newCustomerHolder.newCustomerCountView.setText(String.valueOf(items.get(position).count));
                    if (items.get(position).list.size() != 0) { //列表有数据则显示图表
                        newCustomerHolder.noDataView.setVisibility(View.GONE);
                        newCustomerHolder.lineChart.setVisibility(View.VISIBLE);
                        //初始化折线图
                        LineChartHelper helper = new LineChartHelper(newCustomerHolder.lineChart, context);
                        //为线条添加数据
                        List<String> xData = new ArrayList<>();
                        List<Float> yData = new ArrayList<>();
                        // Each record gives one point, with create_date as the x label and
                        // new_count as the y value; new_count must be a numeric string or
                        // Float.parseFloat throws.
                        for (int i = 0; i < items.get(position).list.size(); i++) {
                            xData.add(items.get(position).list.get(i).create_date);
                            yData.add(Float.parseFloat(items.get(position).list.get(i).new_count));
                        }
                        helper.setSingleData(xData, yData, "",
                                ContextCompat.getColor(context, R.color.customermanage_dynamic_new_customer_color), 2);//添加数据集;
                        // The tap handler is set only when there is chart data. It opens the
                        // new-customer list for the filtered range with status "0", user "-1" and
                        // flag 1.
                        newCustomerHolder.contentLayout.setOnClickListener(new ActivityClickListener(view -> {
                            //跳转到客户列表
                            Intent intent = new Intent(context, CustomerManageNewAddCustomerListActivity.class);
                            intent.putExtra("choiceStartDate", startDate);
                            intent.putExtra("choiceEndDate", endDate);
                            intent.putExtra("choiceStatus", "0");
                            intent.putExtra("groupId", groupId); //部门
                            intent.putExtra("userid", "-1"); //所有人
                            intent.putExtra("flag", 1);
                            context.startActivity(intent);
                        }));
                    } else {
                        // With an empty list, only the count and the no-data hint are left
                        // visible.
                        newCustomerHolder.noDataView.setVisibility(View.VISIBLE);
                        newCustomerHolder.lineChart.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // Follows the same loading and line chart flow as case 1, with the contacts title
                // and colour. Only the tap differs.
                final DynamicItemViewHolder newContactsHolder = (DynamicItemViewHolder) holder;
                newContactsHolder.nameView.setText(R.string.customer_dynamic_new_contacts);
                if(items.get(position).status == 0) { //正在加载
                    newContactsHolder.progressBar.setVisibility(View.VISIBLE);
                    newContactsHolder.noDataView.setVisibility(View.GONE);
                    newContactsHolder.lineChart.setVisibility(View.GONE);
                } else { //加载完成
                    newContactsHolder.progressBar.setVisibility(View.GONE);
                    //显示新增联系人数
                    newContactsHolder.newCustomerCountView.setText(String.valueOf(items.get(position).count));
                    if (items.get(position).list.size() != 0) { //列表有数据则显示图表
                        newContactsHolder.noDataView.setVisibility(View.GONE);
                        newContactsHolder.lineChart.setVisibility(View.VISIBLE);
                        //初始化折线图
                        LineChartHelper helper = new LineChartHelper(newContactsHolder.lineChart, context);
                        //为线条添加数据
                        List<String> xData = new ArrayList<>();
                        List<Float> yData = new ArrayList<>();
                        for (int i = 0; i < items.get(position).list.size(); i++) {
                            xData.add(items.get(position).list.get(i).create_date);
                            yData.add(Float.parseFloat(items.get(position).list.get(i).new_count));
                        }
                        helper.setSingleData(xData, yData, "",
                                ContextCompat.getColor(context, R.color.customermanage_dynamic_new_contact_color), 3);//添加数据集;
                        newContactsHolder.contentLayout.setOnClickListener(new ActivityClickListener(view -> {
                            //跳转到联系人列表
                            StringBuilder connection_id = new StringBuilder();
                            // Joins the non-empty ids of every record with commas and skips blank
                            // ones, so no empty segments appear: ids "a", "" and "b" give "a,b".
                            // The string is rebuilt from the current list on each tap.
                            for (int i = 0; i < items.get(position).list.size(); i++) {
                                if (!TextUtils.isEmpty(items.get(position).list.get(i).ids)) {
                                    if (connection_id.length() != 0) {
                                        connection_id.append(",");
                                    }
                                    connection_id.append(items.get(position).list.get(i).ids);
                                }
                            }
                            Intent intent = new Intent(context, ConnectionListActivity.class);
                            intent.putExtra("flag", 5);
                            intent.putExtra("startDate", startDate);
                            intent.putExtra("endDate", endDate);
                            intent.putExtra("groupId", groupId);
                            // The contact list receives the joined ids together with the range and
                            // group, under flag 5.
                            intent.putExtra("connectIds", connection_id.toString());
                            context.startActivity(intent);
                        }));
                    } else {
                        newContactsHolder.noDataView.setVisibility(View.VISIBLE);
                        newContactsHolder.lineChart.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                final DynamicItemViewHolder updateStatusHolder = (DynamicItemViewHolder) holder;
                updateStatusHolder.nameView.setText(R.string.customer_dynamic_update_status);
                if(items.get(position).status == 0) { //正在加载
                    updateStatusHolder.progressBar.setVisibility(View.VISIBLE);
                    updateStatusHolder.noDataView.setVisibility(View.GONE);
                    updateStatusHolder.pieChartLayout.setVisibility(View.GONE);
                } else { //加载完成
                    updateStatusHolder.progressBar.setVisibility(View.GONE);
                    //显示更新状态客户数
                    updateStatusHolder.newCustomerCountView.setText(String.valueOf(items.get(position).count));
                    if (items.get(position).list.size() != 0) { //列表有数据则显示图表
                        updateStatusHolder.noDataView.setVisibility(View.GONE);
                        updateStatusHolder.pieChartLayout.setVisibility(View.VISIBLE);
                        //初始化饼状图
                        PieChartHelper helper = new PieChartHelper(updateStatusHolder.pieChart, context, 2);
                        //为饼状图添加数据
                        List<String> xData = new ArrayList<>();
                        List<Float> yData = new ArrayList<>();
                        // Each slice is one status: status_name labels it, and log_count, parsed
                        // as a float, sizes it.
                        for (int i = 0; i < items.get(position).list.size(); i++) {
                            xData.add(items.get(position).list.get(i).status_name);
                            yData.add(Float.parseFloat(items.get(position).list.get(i).log_count));
                        }
                        //添加颜色
                        List<Integer> colors = new ArrayList<>();
                        // Colours are picked by slice index modulo 10, using four resource colours
                        // and then six fixed hex colours, so an eleventh slice reuses the first
                        // colour. colors ends up the same length as xData, which the legend needs
                        // because it indexes colors by row position.
                        for (int i = 0; i < xData.size(); i++) {
                            switch (i % 10) {
                                case 0:
                                    colors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                                    break;
                                case 1:
                                    colors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                                    break;
                                case 2:
                                    colors.add(ContextCompat.getColor(context, R.color.chart_middle_color));
                                    break;
                                case 3:
                                    colors.add(ContextCompat.getColor(context, R.color.chart_green_color));
                                    break;
                                case 4:
                                    colors.add(Color.parseColor("#819fec"));
                                    break;
                                case 5:
                                    colors.add(Color.parseColor("#ff9393"));
                                    break;
                                case 6:
                                    colors.add(Color.parseColor("#fea0e5"));
                                    break;
                                case 7:
                                    colors.add(Color.parseColor("#fd80a9"));
                                    break;
                                case 8:
                                    colors.add(Color.parseColor("#75e2ed"));
                                    break;
                                case 9:
                                    colors.add(Color.parseColor("#d9e774"));
                                    break;
                            }
                        }
                        // The pie helper takes values first and labels second, the reverse of the
                        // order the legend's setData uses.
                        helper.setData(yData, xData);//将数据添加到饼状图
                        //添加到图例ListView
                        PieLegendAdapter adapter = new PieLegendAdapter(context);
                        adapter.setData(xData, yData, colors);
                        updateStatusHolder.pieChartList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        updateStatusHolder.contentLayout.setOnClickListener(new ActivityClickListener(view -> {
                            //跳转到客户分析展示
                            Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                            intent.putExtra("start_date", startDate);
                            intent.putExtra("end_date", endDate);
                            intent.putExtra("group_id", groupId);
                            // Only the first record's status name and id are sent, whichever slice
                            // is shown. The list is non-empty here because of the size check
                            // above.
                            intent.putExtra("status_name", items.get(position).list.get(0).status_name);
                            intent.putExtra("status_id", items.get(position).list.get(0).status_id);
                            intent.putExtra("user_id", "-1");
                            intent.putExtra("type", 18); //客户动态 -- 跟进状态
                            context.startActivity(intent);
                        }));
                    } else {
                        updateStatusHolder.noDataView.setVisibility(View.VISIBLE);
                        updateStatusHolder.pieChartLayout.setVisibility(View.GONE);
                        // Clearing the handler stops a recycled holder from opening the analysis
                        // screen for a card that has no slices.
                        updateStatusHolder.contentLayout.setOnClickListener(null);
                    }
                }
                break;
            case 4:
                final DynamicItemViewHolder visitCustomerHolder = (DynamicItemViewHolder) holder;
                visitCustomerHolder.nameView.setText(R.string.visitplan_add_customer_hint);
                // While loading, only the spinner is touched; the visit layout and texts stay as
                // inflated or as a previous bind left them.
                if(items.get(position).status == 0) { //正在加载
                    visitCustomerHolder.progressBar.setVisibility(View.VISIBLE);
                } else { //加载完成
                    //显示拜访客户数
                    visitCustomerHolder.newCustomerCountView.setText(String.valueOf(items.get(position).visitCount));
                    //隐藏进度条
                    visitCustomerHolder.progressBar.setVisibility(View.GONE);
                    //显示拜访客户占比、拜访客户数和客户总数
                    visitCustomerHolder.visitCustomerLayout.setVisibility(View.VISIBLE);
                    // Percentage for the ring is visitCount divided by customerCount, times 100,
                    // then rounded: 3 of 8 gives 37.5, which rounds to 38. The String.valueOf and
                    // Float.parseFloat round trip only turns both ints into floats so the division
                    // is not integer division. The percent text below shows the bean's ratio
                    // string, not this computed value.
                    int visitPercent = Math.round((Float.parseFloat(String.valueOf(items.get(position).visitCount)) / Float.parseFloat(String.valueOf(items.get(position).customerCount)) * 100));
                    visitCustomerHolder.visitProgress.setProgress(visitPercent);
                    visitCustomerHolder.visitPercentView.setText(context.getString(R.string.customermanage_dynamic_visit_customer_percent)
                            + items.get(position).ratio + "%");
                    visitCustomerHolder.visitCountView.setText(context.getString(R.string.main_card_visit_manager_title)
                            + items.get(position).visitCount);
                    visitCustomerHolder.allCountView.setText(context.getString(R.string.customermanage_dynamic_visit_customer_all_count) +
                            items.get(position).customerCount);
                    //如果有被拜访的客户，则让其可点击进入“被拜访的客户列表”
                    if(items.get(position).visitCount != 0) {
                        visitCustomerHolder.contentLayout.setOnClickListener(new ActivityClickListener(view -> {
                            Intent intent = new Intent(context, CustomerManageDynamicVisitCustomerActivity.class);
                            intent.putExtra("start_date", startDate);
                            intent.putExtra("end_date", endDate);
                            intent.putExtra("group_id", groupId);
                            context.startActivity(intent);
                        }));
                    }
                }
                break;
            case 5:
                final DynamicItemViewHolder chanceCustomerHolder = (DynamicItemViewHolder) holder;
                chanceCustomerHolder.nameView.setText(R.string.customer_dynamic_chance_customer);
                // Cards 5 and 6 share one pattern: a single bar colour, chart type 1, and one bar
                // per record taken from create_date and new_count.
                if(items.get(position).status == 0) { //正在加载
                    chanceCustomerHolder.progressBar.setVisibility(View.VISIBLE);
                    chanceCustomerHolder.noDataView.setVisibility(View.GONE);
                    chanceCustomerHolder.barChart.setVisibility(View.GONE);
                } else { //加载完成
                    chanceCustomerHolder.progressBar.setVisibility(View.GONE);
                    //显示机会客户总数
                    chanceCustomerHolder.newCustomerCountView.setText(String.valueOf(items.get(position).count));
                    if (items.get(position).list.size() != 0) { //列表有数据则显示图表
                        chanceCustomerHolder.noDataView.setVisibility(View.GONE);
                        chanceCustomerHolder.barChart.setVisibility(View.VISIBLE);
                        //初始化柱状图
                        BarChartHelper barHelper = new BarChartHelper(chanceCustomerHolder.barChart, context);
                        //设置颜色
                        List<Integer> colors = new ArrayList<>();
                        // A single colour entry covers the whole series.
                        colors.add(ContextCompat.getColor(context, R.color.customermanage_dynamic_new_contact_color));
                        barHelper.setColors(colors);
                        //设置数据
                        List<String> dateList = new ArrayList<>();
                        List<Float> countList = new ArrayList<>();
                        for (int i = 0; i < items.get(position).list.size(); i++) {
                            dateList.add(items.get(position).list.get(i).create_date);
                            countList.add(Float.parseFloat(items.get(position).list.get(i).new_count));
                        }
                        //设置图表类型
                        barHelper.setChartType(1);
                        barHelper.setSingleData(dateList, countList, "");
                        // Opens the sales chance list under flag 14. The date keys here are
                        // spelled choiceStartdate and choiceEnddate, unlike choiceStartDate in
                        // case 1.
                        chanceCustomerHolder.contentLayout.setOnClickListener(new ActivityClickListener(view -> {
                            //跳转到商机列表
                            Intent intent = new Intent(context, SalesChanceListActivity.class);
                            intent.putExtra("flag", 14);
                            intent.putExtra("choiceStartdate", startDate);
                            intent.putExtra("choiceEnddate", endDate);
                            intent.putExtra("groupId", groupId);//部门
                            context.startActivity(intent);
                        }));
                    } else {
                        chanceCustomerHolder.noDataView.setVisibility(View.VISIBLE);
                        chanceCustomerHolder.barChart.setVisibility(View.GONE);
                    }
                }
                break;
            case 6:
                final DynamicItemViewHolder contractCustomerHolder = (DynamicItemViewHolder) holder;
                contractCustomerHolder.nameView.setText(R.string.customer_dynamic_contract_customer);
                if(items.get(position).status == 0) { //正在加载
                    contractCustomerHolder.progressBar.setVisibility(View.VISIBLE);
                    contractCustomerHolder.noDataView.setVisibility(View.GONE);
                    contractCustomerHolder.barChart.setVisibility(View.GONE);
                } else { //加载完成
                    contractCustomerHolder.progressBar.setVisibility(View.GONE);
                    //显示合同客户总数
                    contractCustomerHolder.newCustomerCountView.setText(String.valueOf(items.get(position).count));
                    if (items.get(position).list.size() != 0) { //列表有数据则显示图表
                        contractCustomerHolder.noDataView.setVisibility(View.GONE);
                        contractCustomerHolder.barChart.setVisibility(View.VISIBLE);
                        //初始化柱状图
                        BarChartHelper barHelper = new BarChartHelper(contractCustomerHolder.barChart, context);
                        //设置颜色
                        List<Integer> colors = new ArrayList<>();
                        colors.add(ContextCompat.getColor(context, R.color.customermanage_dynamic_contract_color));
                        barHelper.setColors(colors);
                        //设置数据
                        List<String> dateList = new ArrayList<>();
                        List<Float> countList = new ArrayList<>();
                        for (int i = 0; i < items.get(position).list.size(); i++) {
                            dateList.add(items.get(position).list.get(i).create_date);
                            countList.add(Float.parseFloat(items.get(position).list.get(i).new_count));
                        }
                        //设置图表类型
                        barHelper.setChartType(1);
                        barHelper.setSingleData(dateList, countList, "");
                        // Same flow as case 5, but with the contract colour and the contract list
                        // under flag 13.
                        contractCustomerHolder.contentLayout.setOnClickListener(new ActivityClickListener(view -> {
                            //跳转到合同列表
                            Intent intent = new Intent(context, SalesContractListActivity.class);
                            intent.putExtra("flag", 13);
                            intent.putExtra("choiceStartdate", startDate);
                            intent.putExtra("choiceEnddate", endDate);
                            intent.putExtra("groupId", groupId);//部门
                            context.startActivity(intent);
                        }));
                    } else {
                        contractCustomerHolder.noDataView.setVisibility(View.VISIBLE);
                        contractCustomerHolder.barChart.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    //创建Item视图
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 6 all inflate the same card layout, which holds every widget any card needs;
        // binding decides which ones show. Any other type gets the unsupported-type layout.
        switch (viewType) {
            case 1: case 2: case 3: case 4: case 5: case 6:
                return new DynamicItemViewHolder(inflater.inflate(R.layout.activity_customermanage_dynamic_new_customer,
                        parent, false));
            default:
                return new EmptyViewHolder(inflater.inflate(R.layout.main_card_not_support_type,
                        parent, false));
        }
    }

    //不支持类型的Item
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Placeholder row for unknown ids; onBindViewHolder never writes to it.
         */
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    //数据处理
    public void setItems(List<CustomerManageDynamicBean> newItems) {
        // Swaps the reference only. The caller must call notifyDataSetChanged or a similar method
        // for RecyclerView to redraw.
        items = newItems;
    }

    /**
     * Holds every view the shared layout offers for any card kind, so one holder class serves all
     * six types and each case uses its own subset.
     */
    public class DynamicItemViewHolder extends RecyclerView.ViewHolder {

        //控件属性:标题，折线图图表，饼状图，进度条，无数据提示,外层布局，图例ListView列表
        TextView nameView, newCustomerCountView, noDataView, visitPercentView, visitCountView, allCountView;
        LineChart lineChart;
        BarChart barChart;
        PieChart pieChart;
        ProgressBar progressBar;
        RoundProgressBar visitProgress;
        LinearLayout contentLayout, pieChartLayout, visitCustomerLayout;
        MyListView pieChartList;

        /**
         * Views are looked up once here and reused each time the holder is rebound.
         */
        public DynamicItemViewHolder(View itemView) {
            super(itemView);
            //实例化控件
            contentLayout = itemView.findViewById(R.id.customermanage_dynamic_ll_content);
            nameView = itemView.findViewById(R.id.customermanage_dynamic_tv_name);
            newCustomerCountView = itemView.findViewById(R.id.customermanage_dynamic_new_customer_count);
            lineChart = itemView.findViewById(R.id.customermanage_dynamic_lineChart);
            barChart = itemView.findViewById(R.id.customermanage_dynamic_barChart);
            pieChart = itemView.findViewById(R.id.customermanage_dynamic_pieChart);
            progressBar = itemView.findViewById(R.id.customermanage_dynamic_progressBar);
            noDataView = itemView.findViewById(R.id.customermanage_dynamic_tv_no_data);
            pieChartLayout = itemView.findViewById(R.id.customermanage_dynamic_ll_pieChart);
            pieChartList = itemView.findViewById(R.id.customermanage_dynamic_pieChart_list);
            visitCustomerLayout = itemView.findViewById(R.id.customermanage_dynamic_item_ll_visit_customer);
            visitPercentView = itemView.findViewById(R.id.customermanage_dynamic_item_visit_customer_tv_percent);
            visitCountView = itemView.findViewById(R.id.customermanage_dynamic_item_visit_customer_tv_visit_count);
            allCountView = itemView.findViewById(R.id.customermanage_dynamic_item_visit_customer_tv_all_count);
            visitProgress = itemView.findViewById(R.id.customermanage_dynamic_item_visit_customer_roundprogressbar);
        }
    }
}
