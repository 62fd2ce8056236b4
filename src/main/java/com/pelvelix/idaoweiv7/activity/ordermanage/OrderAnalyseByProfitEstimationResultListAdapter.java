/*
 * Feeds an XListView with a table of per-customer profit estimates: a coloured header row followed
 * by one row per order detail, or a placeholder view when the list holds strings instead. setItems
 * must be called with a non-empty list before the list view asks for counts or views, because
 * getCount and getView both inspect the first element to pick the mode. Each data row shows
 * customer, order sum and cost, and works out profit itself as order sum minus cost. getView also
 * switches the list's footer according to the mode.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * Description: 按利润预估分析结果列表Adapter
 */

public class OrderAnalyseByProfitEstimationResultListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds either strings, which mark the no-data case, or OrderDetail objects, which getView
     * casts each data row to.
     */
    private List<?> items;
    private Context context;
    /**
     * Kept so getView can change the list's footer to match the current mode.
     */
    private XListView listView;

    public OrderAnalyseByProfitEstimationResultListAdapter(Context context, XListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    // 设置显示Item
    public void setItems(List<?> items) {
        // The list is stored by reference, so changes made to it later show up on the next redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        // The class name of the first element selects the mode: a list of strings is counted as
        // is, while a data list gets one extra row for the header. For example, three OrderDetail
        // items give a count of four.
        if("class java.lang.String".equals(items.get(0).getClass().toString())){
            return items.size();
        }
        return items.size()+1;
    }

    @Override
    public Object getItem(int position) {

        if (position >= this.getCount()) {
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
        ViewHolder viewHolder;
        // Uses the same first-element test as getCount, so the two checks must change together.
        if("class java.lang.String".equals(items.get(0).getClass().toString())){
            // The placeholder is inflated fresh on every call, and any recycled view passed in is
            // ignored.
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        }else{
            listView.setFooterView(true, true);
            // A recycled row carries its ViewHolder in its tag, so the view lookups run only once
            // per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_order_analyse_by_profit_estimation_result_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the header. A view used for the header may later be recycled for data, so
            // both branches set every background, text colour, line image and text.
            if(position==0){
                viewHolder.itemLl.setBackgroundColor(ContextCompat.getColor(context,R.color.good_store_bg_color));
                viewHolder.itemTvCustomerName.setTextColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.itemTvOrderSum.setTextColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.itemTvThisPriceSum.setTextColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.itemTvProfitSum.setTextColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.itemIvLeftLine.setImageResource(R.color.table_line_color);
                viewHolder.itemIvCustomerNameLine.setImageResource(R.color.table_line_color);
                viewHolder.itemIvOrderSumLine.setImageResource(R.color.table_line_color);
                viewHolder.itemIvThisPriceSumLine.setImageResource(R.color.table_line_color);
                viewHolder.itemIvRightLine.setImageResource(R.color.table_line_color);
                viewHolder.itemTvCustomerName.setText(R.string.customer);
                viewHolder.itemTvOrderSum.setText(R.string.order_sum_text);
                viewHolder.itemTvThisPriceSum.setText(R.string.profit_cost);
                viewHolder.itemTvProfitSum.setText(R.string.profit_text);
            }else{
                viewHolder.itemLl.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.itemTvCustomerName.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
                viewHolder.itemTvOrderSum.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
                viewHolder.itemTvThisPriceSum.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
                viewHolder.itemTvProfitSum.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
                viewHolder.itemIvLeftLine.setImageResource(R.color.line);
                viewHolder.itemIvCustomerNameLine.setImageResource(R.color.line);
                viewHolder.itemIvOrderSumLine.setImageResource(R.color.line);
                viewHolder.itemIvThisPriceSumLine.setImageResource(R.color.line);
                viewHolder.itemIvRightLine.setImageResource(R.color.line);
                // Data rows are shifted by one for the header: position 1 shows items.get(0).
                OrderDetail orderDetail = (OrderDetail) items.get(position-1);
                viewHolder.itemTvCustomerName.setText(orderDetail.customer_name);
                viewHolder.itemTvOrderSum.setText(orderDetail.order_sum);
                viewHolder.itemTvThisPriceSum.setText(orderDetail.thisPriceSum);
                // Each amount falls back to 0 when it cannot be parsed, so an unreadable cost
                // alone leaves the profit equal to the order sum.
                double orderSum = 0;
                double thisSum = 0;
                try {
                    thisSum = Double.parseDouble(AppUtils.formatDecimal(orderDetail.thisPriceSum));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    orderSum = Double.parseDouble(AppUtils.formatDecimal(orderDetail.order_sum));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // For example, an order sum parsing to 100 and a cost parsing to 30 give 70.0,
                // which is passed through formatDecimal again for display.
                double profitSum=orderSum-thisSum;
                viewHolder.itemTvProfitSum.setText(AppUtils.formatDecimal(String.valueOf(profitSum)));
            }
        }
        return convertView;
    }

    /**
     * Holds one row's views, filled by ButterKnife through the generated binding class when the
     * holder is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_tv_customer_name)
        TextView itemTvCustomerName;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_tv_order_sum)
        TextView itemTvOrderSum;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_tv_this_price_sum)
        TextView itemTvThisPriceSum;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_tv_profit_sum)
        TextView itemTvProfitSum;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_iv_left_line)
        ImageView itemIvLeftLine;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_iv_customer_name_line)
        ImageView itemIvCustomerNameLine;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_iv_order_sum_line)
        ImageView itemIvOrderSumLine;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_iv_this_price_sum_line)
        ImageView itemIvThisPriceSumLine;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_iv_right_line)
        ImageView itemIvRightLine;
        @BindView(R.id.order_analyse_by_profit_estimation_result_item_ll)
        LinearLayout itemLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
