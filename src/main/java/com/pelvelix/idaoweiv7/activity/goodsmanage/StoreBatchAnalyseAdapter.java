/*
 * Shows the result of a stock batch analysis in one of two layouts, chosen by commodityId. With no
 * commodity id, each batch record is its own row showing its out or in store (by mode), its
 * number, date and operator, and a nested list of its goods lines. With a commodity id, getCount
 * reports one row. That row filters every record down to that commodity's lines, sums their
 * quantities and hands the filtered records to a nested adapter along with mode. setItems, setMode
 * and setCommodityId only store values, so the caller must refresh the list after changing them.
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

public class StoreBatchAnalyseAdapter extends BaseAdapter {
    private List<?> items = new ArrayList<Object>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * 0 selects the out-store label and name in per-record rows, and any other value selects the
     * in-store ones; it is also passed on to the nested summary adapter.
     */
    private int mode;
    /**
     * Empty or null means one row per record; any other value switches to the single summary row
     * for that commodity.
     */
    private String commodityId;
    private XListView listView;

    public StoreBatchAnalyseAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A summary counts as one row however many records items holds.
        if (TextUtils.isEmpty(commodityId)) {
            return items.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (position >= this.getCount())
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder viewHolder;
        GoodStoreBatchItemBean itemBean;
        // A String first element marks the no-results case; the placeholder layout is inflated and
        // the footer hidden.
        if ("class java.lang.String".equals(items.get(0).getClass()
                .toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer,
                    null);
            listView.setFooterView(false, false);
        } else {
            // The footer stays on for the per-record list and off for the single summary row.
            if (TextUtils.isEmpty(commodityId)) {
                listView.setFooterView(true, true);
            } else {
                listView.setFooterView(false, false);
            }
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each layout fills only its own holder fields; the fields of the other layout
                // stay null in that holder.
                if (TextUtils.isEmpty(commodityId)) {
                    convertView = inflater
                            .inflate(
                                    R.layout.activity_goodsmanage_storebatch_analyse_result_item,
                                    null);
                    viewHolder.storeTextView = (TextView) convertView
                            .findViewById(R.id.goodsmanage_storebatch_analyse_result_item_tv_store_text);
                    viewHolder.storeView = (TextView) convertView
                            .findViewById(R.id.goodsmanage_storebatch_analyse_result_item_tv_store);
                    viewHolder.contentView = (TextView) convertView
                            .findViewById(R.id.goodsmanage_storebatch_analyse_result_item_tv_content);
                    viewHolder.batchListView = (MyListView) convertView
                            .findViewById(R.id.goodsmanage_storebatch_analyse_result_item_listview);
                } else {
                    convertView = inflater
                            .inflate(
                                    R.layout.activity_goodsmanage_out_store_analyse_result_item,
                                    null);
                    viewHolder.nameView = (TextView) convertView
                            .findViewById(R.id.goodsmanage_out_store_analyse_result_item_name);
                    viewHolder.totalView = (TextView) convertView
                            .findViewById(R.id.goodsmanage_out_store_analyse_result_item_totle);
                    viewHolder.batchListView = (MyListView) convertView
                            .findViewById(R.id.goodsmanage_out_store_analyse_result_item_listview);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            itemBean = (GoodStoreBatchItemBean) items.get(position);
            if (TextUtils.isEmpty(commodityId)) {
                if (mode == 0) {
                    viewHolder.storeTextView.setText(context
                            .getString(R.string.goodsmanage_storebatch_type_out)
                            + "：");
                    viewHolder.storeView.setText(itemBean.outStore.name);
                } else {
                    viewHolder.storeTextView.setText(context
                            .getString(R.string.goodsmanage_storebatch_type_in)
                            + "：");
                    viewHolder.storeView.setText(itemBean.inStore.name);
                }

                String date = itemBean.oprt_time;
                // Only the part before the first space is kept, e.g. "abc def" becomes "abc";
                // values with no space are shown whole.
                if (!TextUtils.isEmpty(date) && date.contains(" ")) {
                    date = date.substring(0, date.indexOf(" "));
                }
                viewHolder.contentView.setText(itemBean.no + "  |  " + date
                        + " " + itemBean.user.name);

                // A new nested adapter is built on every bind; its first entry is a header made
                // from two string resources, followed by one entry per goods line.
                List<GoodsStoreInfo> _list = new ArrayList<GoodsStoreInfo>();
                GoodsManageStoreBatchAnalyseInfoListAdapter storeAdapter = new GoodsManageStoreBatchAnalyseInfoListAdapter(
                        context);
                GoodsStoreInfo gsi = new GoodsStoreInfo(context.getString(R.string.count_text),
                        context.getString(R.string.goodsmanage_goods_out_store_info_title1));
                _list.add(gsi);
                for (int i = 0; i < itemBean.info.size(); i++) {
                    GoodsStoreInfo goodsStoreInfo = new GoodsStoreInfo();
                    StringBuffer sb = new StringBuffer();
                    sb.append(itemBean.info.get(i).name);

                    // Labels read the name, then on a new line the code and specification inside
                    // 【】 joined by 、. For example, name N with code C and spec S gives N, a line
                    // break, then 【C、S】; with spec only it gives N, a line break, then 【S】; with
                    // neither it gives just N.
                    if (!TextUtils.isEmpty(itemBean.info.get(i).c_code)) {
                        sb.append("\n【");
                        sb.append(itemBean.info.get(i).c_code);
                        if (!TextUtils
                                .isEmpty(itemBean.info.get(i).specification)) {
                            sb.append("、");
                            sb.append(itemBean.info.get(i).specification);
                        }
                        sb.append("】");
                    } else if (!TextUtils
                            .isEmpty(itemBean.info.get(i).specification)) {
                        sb.append("\n【");
                        sb.append(itemBean.info.get(i).specification);
                        sb.append("】");
                    }
                    goodsStoreInfo.title_info = sb.toString();
                    goodsStoreInfo.oprt_inventory = itemBean.info.get(i).inventory;
                    _list.add(goodsStoreInfo);
                }
                storeAdapter.setItems(_list);
                viewHolder.batchListView.setAdapter(storeAdapter);
                storeAdapter.notifyDataSetChanged();
            } else {
                // Builds the summary data from every record, not just the one at this position.
                List<GoodStoreBatchItemBean> list = new ArrayList<GoodStoreBatchItemBean>();
                for (int k = 0; k < items.size(); k++) {
                    GoodStoreBatchItemBean tempItemBean = (GoodStoreBatchItemBean) items
                            .get(k);
                    ArrayList<GoodStoreBatchItemBean.InfoBean> infoList = new ArrayList<GoodStoreBatchItemBean.InfoBean>();
                    for (int j = 0; j < tempItemBean.info.size(); j++) {
                        if (commodityId
                                .equals(tempItemBean.info.get(j).commodity_id)) {
                            infoList.add(tempItemBean.info.get(j));
                        }
                    }
                    // setInfo replaces the info of the beans that items itself holds, so after
                    // this bind those records keep only the lines for commodityId.
                    tempItemBean.setInfo(infoList);
                    list.add(tempItemBean);
                }

                // The name comes from the first record's first filtered line, so the first record
                // must contain this commodity; otherwise get(0) throws.
                GoodStoreBatchItemBean.InfoBean bean = list.get(0).info.get(0);

                StringBuffer sb = new StringBuffer();
                sb.append(bean.name);
                // Same label rules as the per-record rows, but with no line break before the
                // brackets.
                if (!TextUtils.isEmpty(bean.c_code)) {
                    sb.append("【");
                    sb.append(bean.c_code);
                    if (!TextUtils.isEmpty(bean.specification)) {
                        sb.append("、");
                        sb.append(bean.specification);
                    }
                    sb.append("】");
                } else if (!TextUtils.isEmpty(bean.specification)) {
                    sb.append("【");
                    sb.append(bean.specification);
                    sb.append("】");
                }
                viewHolder.nameView.setText(sb.toString());

                // 求和
                double total = 0;
                // Empty quantities are skipped and a leading minus becomes a subtraction, e.g.
                // "5", "-2" and "" sum to 3; only the first line of each record is read.
                try {
                    for (int i = 0; i < list.size(); i++) {
                        GoodStoreBatchItemBean itemBean1 = list.get(i);
                        String temp = itemBean1.info.get(0).inventory;
                        if (!TextUtils.isEmpty(temp)) {
                            if (temp.startsWith("-")) {
                                total += -Double.parseDouble(temp.substring(1));
                            } else {
                                total += Double.parseDouble(temp);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A quantity that does not parse ends the loop; the records summed before it
                    // stay in total.
                    e.printStackTrace();
                }
                // Grouping is turned off so large totals show without separators; the default
                // instance also shows at most three decimals and drops a zero fraction, so 3.0
                // prints as "3".
                NumberFormat nf = NumberFormat.getInstance();
                nf.setGroupingUsed(false);
                viewHolder.totalView.setText(context
                        .getString(R.string.goodstore_totle) + nf.format(total));
                GoodsManageAnalyseStoreBatchResultListItemAdapter adapter = new GoodsManageAnalyseStoreBatchResultListItemAdapter(
                        context);
                // The nested adapter gets the filtered records together with mode.
                adapter.setItemsAndType(list, mode);
                viewHolder.batchListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView totalView;
        TextView storeTextView;
        TextView storeView;
        TextView contentView;
        MyListView batchListView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Changes both getCount and the layout that new rows inflate; rows already inflated keep the
     * layout they were created with.
     */
    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
