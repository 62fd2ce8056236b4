/*
 * Turns the detail response's OrderFinanceGoodItemBean list into rows, each showing a company
 * name, a count and, when the bean has children, a nested list. getView recycles rows through a
 * ViewHolder stored in the view tag. Because setItems swaps the backing list by reference, the
 * caller must call notifyDataSetChanged afterwards, as the detail activity does.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OrderFinanceGoodInfoListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderFinanceGoodItemBean> items = new ArrayList<>();

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public OrderFinanceGoodInfoListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<OrderFinanceGoodItemBean> items) {
        // The list is stored as given, with no copy and no notification.
        this.items = items;
    }

    /**
     * 获取Item个数
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取Item对象
     *
     * @param position 位置
     */
    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing; a negative position still
        // reaches List.get and throws.
        if (position >= getCount())
            return null;
        return items.get(position);
    }

    /**
     * 获取Item ID
     *
     * @param position 位置
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Item视图
     *
     * @param position    位置
     * @param convertView 视图
     * @param parent      父视图
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder travels in the
        // view's tag so recycled rows skip the lookups.
        if (convertView == null) {
            // 实例化对象
            convertView = inflater.inflate(R.layout.activity_order_finance_good_info_item, null);
            // ButterKnife初始化
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderFinanceGoodItemBean bean = items.get(position);
        holder.itemTvCompanyname.setText(bean.name);
        holder.itemTvSumcount.setText(bean.count);
        // bean.list must be non-null, because its size is read directly.
        List<OrderFinanceGoodItemBean> children = bean.list;
        if (children.size() == 0) {
            // Hiding the nested list when a bean has no children keeps a recycled row from still
            // showing the previous bean's children.
            holder.itemListview.setVisibility(View.GONE);
        } else {
            holder.itemListview.setVisibility(View.VISIBLE);
            // 适配列表
            OrderFinanceGoodInfoListItemAdapter adapter = new OrderFinanceGoodInfoListItemAdapter(context);
            // A fresh child adapter is built and attached each time the row is bound, including
            // for recycled views.
            adapter.setItems(children);
            holder.itemListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return convertView;
    }

    /**
     * Item控件类
     */
    static class ViewHolder {

        // 公司名称
        @BindView(R.id.order_finance_good_info_item_tv_companyname)
        TextView itemTvCompanyname;
        // 数量
        @BindView(R.id.order_finance_good_info_item_tv_sumcount)
        TextView itemTvSumcount;
        // 列表
        @BindView(R.id.order_finance_good_info_item_listview)
        MyListView itemListview;

        ViewHolder(View view) {
            // ButterKnife.bind(this, view) uses the ViewHolder binding to fill the three fields
            // from this row view.
            ButterKnife.bind(this, view);
        }
    }

}
