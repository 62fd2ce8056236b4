/*
 * Fills a list with one header row followed by one row per batch record. The header shows column
 * titles, and batchType picks between the two store-type captions. Each data row shows the store
 * name, a quantity, the operator name, and the record number with the date cut to its date part.
 * setItemsAndType swaps in the data and the type. Rows are reused through a ViewHolder kept in
 * each view's tag, so every branch of getView resets the colours and visibility it changes.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 产品批量处理(单据)  分析记录
 */

public class GoodsManageAnalyseStoreBatchResultListItemAdapter extends BaseAdapter {
    /**
     * Starts empty, so before any data arrives getCount is 1 and only the header is drawn;
     * setItemsAndType puts the caller's list in by reference.
     */
    private List<GoodStoreBatchItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * 0 selects the out-store name and caption; any other value selects the in-store ones.
     */
    private int batchType;//0:出库,1.入库

    public GoodsManageAnalyseStoreBatchResultListItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only the fields are replaced here, since no notifyDataSetChanged call follows, so the caller
     * has to refresh the list.
     */
    public void setItemsAndType(List<GoodStoreBatchItemBean> newItems, int type) {
        this.items = newItems;
        this.batchType = type;
    }

    @Override
    public int getCount() {
        // One extra row for the header: with 3 records there are 4 rows, and positions 1..3 map to
        // list indexes 0..2.
        return items.size() + 1;
    }

    /**
     * 获取position处的数据对象
     */
    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no data object, so it returns null, as do positions
        // outside the rows.
        if (position <= 0 || position >= getCount()) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回该position处的View，第一行为表头
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused view can come from either a header or a data row, so both branches below set
        // the background and the separator visibility again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_goodsmanage_storebatch_analyse_result_item_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {//第一行标题
            viewHolder.itemLl.setBackgroundColor(ContextCompat.getColor(context, R.color.project_list_top_bg_color));
            viewHolder.itemLine1.setVisibility(View.GONE);
            viewHolder.itemLine2.setVisibility(View.GONE);
            viewHolder.itemLine3.setVisibility(View.GONE);
            if (batchType == 0) {// 0:出库,1.入库
                viewHolder.itemName.setText(R.string.goodsmanage_storebatch_type_out_text);
            } else {
                viewHolder.itemName.setText(R.string.goodsmanage_storebatch_type_in_text);
            }
            viewHolder.itemCount.setText(R.string.count_text);
            viewHolder.itemOperator.setText(R.string.operater);
            viewHolder.itemDate.setText(R.string.goodsmanage_goods_storebatch_no_date_text);
        } else {

            viewHolder.itemLl.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.itemLine1.setVisibility(View.VISIBLE);
            viewHolder.itemLine2.setVisibility(View.VISIBLE);
            viewHolder.itemLine3.setVisibility(View.VISIBLE);

            // Shifted by one because row 0 is the header.
            GoodStoreBatchItemBean item = items.get(position - 1);
            if (batchType == 0) {// 0:出库,1.入库  出库取out,入库取in
                viewHolder.itemName.setText(item.outStore.name);
            } else {
                viewHolder.itemName.setText(item.inStore.name);
            }
            // Only the first element of info is read, so each record must hold at least one info
            // entry.
            viewHolder.itemCount.setText(item.info.get(0).inventory);
            viewHolder.itemOperator.setText(item.user.name);

            String date = item.oprt_time;
            // Keeps the text before the first space: a value such as "YYYY-MM-DD hh:mm:ss" becomes
            // "YYYY-MM-DD"; values with no space are left whole.
            if (!TextUtils.isEmpty(date)) {// 年月日  时分秒，只取年月日
                if (date.contains(" ")) {
                    date = date.substring(0, date.indexOf(" "));
                }
            }
            // Shows the record number and the date on two lines in the same cell.
            viewHolder.itemDate.setText(item.no + "\n" + date);
        }

        // Hides the bottom line only on the last row; with an empty list that last row is the
        // header itself at position 0.
        if (position == getCount() - 1) {
            viewHolder.itemLine4.setVisibility(View.GONE);
        } else {
            viewHolder.itemLine4.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 每个ViewHolder对应activity_goodsmanage_storebatch_analyse_result_item_item的根布局中包含的控件
     */
    static class ViewHolder {

        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_name)
        TextView itemName;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_line1)
        ImageView itemLine1;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_count)
        TextView itemCount;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_line2)
        ImageView itemLine2;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_operator)
        TextView itemOperator;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_line3)
        ImageView itemLine3;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_date)
        TextView itemDate;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_ll)
        LinearLayout itemLl;
        @BindView(R.id.goodsmanage_storebatch_analyse_result_item_item_line4)
        ImageView itemLine4;

        ViewHolder(View view) {
            // Fills the annotated fields from the row view through the generated binding class.
            ButterKnife.bind(this, view);
        }
    }
}
