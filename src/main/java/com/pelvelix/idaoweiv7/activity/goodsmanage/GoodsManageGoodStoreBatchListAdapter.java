/*
 * Supplies rows for an XListView of goods transfer orders, taking the list the owner passes to
 * setItems. getView picks between two cases by the element type. A list of String placeholders
 * renders as a single empty-state footer row. Otherwise each GoodStoreBatchItemBean is bound into
 * a recycled ViewHolder showing the outgoing store, incoming store, order number, and date with
 * operator. Every getView call also switches the list's footer on or off to match the case it
 * chose.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 商品管理 商品调拨单 Adapter
 */
public class GoodsManageGoodStoreBatchListAdapter extends BaseAdapter {
    /**
     * This is null until setItems runs, and getCount and getView dereference it, so the owner must
     * call setItems before the list is drawn.
     */
    private List<?> items;
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;

    public GoodsManageGoodStoreBatchListAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions still go
        // straight to List.get.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Only the first element's runtime class decides the branch for every row, so the list is
        // expected to hold either all strings or all beans. For example, a list of one String
        // gives a count of 1 and one empty-footer row, with the footer turned off.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            view = inflater.inflate(
                    R.layout.listview_empty_footer, null);
            this.listView.setFooterView(false, false);
        } else {
            this.listView.setFooterView(true, true);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so only freshly inflated rows pay
            // for the id lookups.
            if (convertView == null) {
                view = inflater.inflate(
                        R.layout.activity_goodsmanage_storebatch_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            GoodStoreBatchItemBean item = (GoodStoreBatchItemBean) items
                    .get(position);

            // 出库仓库
            holder.itemTvOutstore.setText(item.outStore.name);

            // 入库仓库

            holder.itemTvInstore.setText(item.inStore.name);

            // 调拨单编号
            holder.itemTvNum.setText(item.no);

            // 调拨日期、调拨人
            String date = item.oprt_time;
            // Keeps only the text before the first space, so a value such as "day time" shows as
            // "day"; empty or null values pass through unchanged.
            if (!TextUtils.isEmpty(date)) {
                if (date.contains(" ")) {
                    date = date.substring(0, date.indexOf(" "));
                }
            }
            // The operator's name is wrapped in the full-width corner brackets U+3010 and U+3011
            // after the date.
            holder.itemTvDate.setText(date + " \u3010 " + item.user.name + " \u3011");
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they are not stable across list changes.
        return position;
    }

    /**
     * ButterKnife.bind fills the four annotated fields from the row passed to the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.goodsmanage_storebatch_item_tv_outstore)
        TextView itemTvOutstore;
        @BindView(R.id.goodsmanage_storebatch_item_tv_instore)
        TextView itemTvInstore;
        @BindView(R.id.goodsmanage_storebatch_item_tv_num)
        TextView itemTvNum;
        @BindView(R.id.goodsmanage_storebatch_item_tv_date)
        TextView itemTvDate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
