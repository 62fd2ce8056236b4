/*
 * Shows an analysis result as one row per commodity: the commodity name, a nested table of its log
 * entries and the summed quantity. viewType picks which nested adapter builds that table, and mode
 * is passed on only to the detail adapter. If the list holds strings instead of GoodsManageDetail
 * objects, every row becomes an empty placeholder and setFooterView gets false for both flags.
 * Data rows pass true for both.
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

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 出入库分析结果适配器
 */
public class StoreAnalyseResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds either GoodsManageDetail rows or String entries for the empty case; getView tells them
     * apart by the first element's class.
     */
    private List<?> items = new ArrayList<>();
    private LayoutInflater inflater;		//	动态布局映射
    private int viewType;					//	日志列表类型：0出库，1出库明细，2入库
    private XListView listView;

    public StoreAnalyseResultAdapter(Context ctx,int viewType, XListView listView) {
        this.viewType = viewType;
        this.context = ctx;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= getCount()) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;

        // Only element 0 is tested. getView is called only when the count is above zero, so
        // items.get(0) exists here.
        if(("class java.lang.String").equals(items.get(0).getClass().toString())) {
            rowView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.activity_goodsmanage_out_store_analyse_result_item, null);
                holder.nameView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_name);
                holder.totalView = (TextView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_totle);
                holder.logListView = (MyListView) rowView.findViewById(R.id.goodsmanage_out_store_analyse_result_item_listview);

                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Relies on a list that does not start with a String holding only GoodsManageDetail
            // entries.
            GoodsManageDetail goodsManageDetail = (GoodsManageDetail) items.get(position);

            String keyWords = goodsManageDetail.commodity.specification;
            if(TextUtils.isEmpty(keyWords)){
                holder.nameView.setText(goodsManageDetail.commodity.c_name);
            }else {
                holder.nameView.setText(goodsManageDetail.commodity.c_name + "【" + keyWords + "】");
            }

            // A new nested adapter is built on each bind, so a recycled row shows this commodity's
            // logs. A viewType other than 0, 1 or 2 leaves the nested list with the adapter it had
            // before.
            if(viewType == 0) {
                OutStoreLogAdapter outStoreLogAdapter = new OutStoreLogAdapter(context);
                outStoreLogAdapter.setItems(goodsManageDetail.logList);
                holder.logListView.setAdapter(outStoreLogAdapter);
                outStoreLogAdapter.notifyDataSetChanged();
            } else if(viewType == 1) {
                OutStoreDetailLogAdapter outStoreDetailLogAdapter = new OutStoreDetailLogAdapter(context);
                outStoreDetailLogAdapter.setData(goodsManageDetail.logList, mode);
                holder.logListView.setAdapter(outStoreDetailLogAdapter);
                outStoreDetailLogAdapter.notifyDataSetChanged();
            } else if(viewType == 2) {
                InStoreLogAdapter inLogAdapter = new InStoreLogAdapter(context);
                inLogAdapter.setItems(goodsManageDetail.logList);
                holder.logListView.setAdapter(inLogAdapter);
                inLogAdapter.notifyDataSetChanged();
            }
            // Sums oprt_inventory over all logs and skips empty values; a leading minus is
            // stripped and the rest is subtracted. Entries "5", "-2" and "" total 3.0. A value
            // that fails to parse stops the loop and keeps the sum so far, so "5", "x", "2" give
            // 5.0.
            double tottal = 0d;
            try {
                for(int i = 0; i < goodsManageDetail.logList.size(); i++) {
                    String oprt_inventory = goodsManageDetail.logList.get(i).oprt_inventory;
                    if(!TextUtils.isEmpty(oprt_inventory)) {
                        if(oprt_inventory.startsWith("-")) {
                            tottal += -Double.parseDouble(oprt_inventory.substring(1));
                        } else {
                            tottal += Double.parseDouble(oprt_inventory);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The default-locale NumberFormat drops trailing zeros and keeps up to three fraction
            // digits, so 3.0 shows as "3" and 1.23456 as "1.235".
            NumberFormat format = NumberFormat.getInstance();
            // false表示不是用分组，即不显示千分位的逗号
            format.setGroupingUsed(false);

            holder.totalView.setText(context.getString(R.string.goodstore_totle)+format.format(tottal));
        }
        return rowView;
    }

    class ViewHolder {
        TextView nameView;
        TextView totalView;
        MyListView logListView;
    }

    /**
     * Defaults to 1, the order-info layout of the detail adapter. setMode affects only rows bound
     * afterwards and has no effect on the other view types.
     */
    private int mode = 1;
    public void setMode(int mode) {
        this.mode = mode;
    }
}
