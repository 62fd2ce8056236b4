/*
 * Shows the outgoing log entries of one item as a table, with a header row at position 0 and one
 * row per entry after it, each at items[position - 1]. Each row has six columns: store name, pick
 * date and quantity, then three columns whose meaning depends on mode. With mode 1 they show
 * operator, order poster and an order number. With any other mode they show the signer department,
 * the operator as poster and an out-store number. setData supplies the list and the mode together
 * and must be called before the list asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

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

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 出库明细日志适配器
 */
public class OutStoreDetailLogAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsManageVo> items;
    private LayoutInflater inflater;		//	动态布局映射

    public OutStoreDetailLogAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets both values without notifying; the caller calls notifyDataSetChanged afterwards.
     */
    public void setData(List<GoodsManageVo> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // One extra slot for the header; an empty list still yields 1, so the header row is drawn
        // alone.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header at position 0, negative positions and indexes past the end all return null.
        if(position <= 0 || position >= getCount()) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 1显示订单信息，其他显示出库单信息 */
    private int mode;

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.activity_goodsmanage_out_store_analyse_detail_result_item, null);
            holder.nameView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_name);
            holder.dateView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_date);

            holder.countView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_count);
            holder.operatorView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_oprt);
            holder.posterView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_pick);
            holder.idView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_id);
            holder.line1 = (ImageView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_line1);
            holder.line2 = (ImageView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_line2);
            holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.goodsmanage_out_store_analyse_detail_result_item_item_ll);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Every color is set in both branches because a recycled view can move between header and
        // data positions.
        if(position == 0) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.good_store_bg_color));
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.countView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.operatorView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.posterView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.idView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.line1.setImageResource(R.color.table_line_color);
            holder.line2.setImageResource(R.color.table_line_color);

            holder.nameView.setText(R.string.goodstore_storename);
            holder.dateView.setText(R.string.goodsmanage_goods_tv_outstore_date_text);
            holder.countView.setText(R.string.count_text);
            // The header titles switch on the same mode test as the data branch below, which keeps
            // the labels paired with their columns.
            if(mode == 1) {
                holder.operatorView.setText(R.string.operater);
                holder.posterView.setText(R.string.order_post);
                holder.idView.setText(R.string.order_number);
            } else {
                holder.operatorView.setText(R.string.goodsmanage_goods_out_store_group);
                holder.posterView.setText(R.string.outstore_poster);
                holder.idView.setText(R.string.goodsmanage_goods_tv_outstore_num_text);
            }
        } else {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.countView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.operatorView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.posterView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.idView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.line1.setImageResource(R.color.line);
            holder.line2.setImageResource(R.color.line);

            // Shifts by one past the header, so position 1 shows items.get(0).
            GoodsManageVo item = items.get(position - 1);
            holder.nameView.setText(item.companyStore.name);
            holder.dateView.setText(item.CompanyStoreOutVo.pick_date);
            holder.countView.setText(item.oprt_inventory);
            // In mode 1 the operator column takes the out record's operator and the poster column
            // takes the order's user. Otherwise the operator's name moves to the poster column and
            // the signer department fills the operator column.
            if(mode == 1) {
                holder.operatorView.setText(item.CompanyStoreOutVo.oprtUserVo.name);
                holder.posterView.setText(item.CompanyStoreOutVo.orderBasicVo.user.name);
                // The number is built by removing every dash from pick_date and appending order_id
                // with no separator. For a pick date "12-34" and order_id "7" it reads "12347".
                holder.idView.setText(item.CompanyStoreOutVo.pick_date.replaceAll("-","")+item.CompanyStoreOutVo.orderBasicVo.order_id);
            } else {
                holder.operatorView.setText(item.CompanyStoreOutVo.signer_department);
                holder.posterView.setText(item.CompanyStoreOutVo.oprtUserVo.name);
                // Built the same way with out_id in place of order_id, so both kinds of number
                // start with the pick date stripped of its dashes.
                holder.idView.setText(item.CompanyStoreOutVo.pick_date.replaceAll("-","")+item.CompanyStoreOutVo.out_id);
            }
        }
        return rowView;
    }

    /**
     * Cached views of one row, stored as its tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView countView;
        TextView operatorView;
        TextView posterView;
        TextView idView;
        LinearLayout rowLayout;
        ImageView line1;
        ImageView line2;
    }
}
