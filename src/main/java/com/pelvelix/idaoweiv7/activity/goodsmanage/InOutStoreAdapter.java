/*
 * Renders warehouse documents in a goods-manage XListView: inbound or return records when mode is
 * 0, and outbound records for any other mode. The mode is fixed at construction and chooses which
 * bean type each row is cast to and which labels are filled. Both modes share one row layout and
 * holder. As in the sibling adapters, a String as the first element stands for an empty result, so
 * every row becomes the empty footer and the list footer is switched off.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class InOutStoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private XListView listView;
    /**
     * 0 casts every item to GoodInStoreItemBean, and any other value casts to
     * GoodOutStoreItemBean, so the items must match the mode.
     */
    private int mode = 0;
    /**
     * 对应列表数据: 1、入库/退货单 2、出库单
     */
    private List<?> items ;
    public InOutStoreAdapter(Context context, int mode, XListView listView) {
        this.context = context;
        this.mode = mode;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the caller's list by reference without notifying observers, and getCount needs it set
     * before the list first asks.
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
        // Positions past the end return null instead of throwing, while negative positions still
        // go to List.get.
        if (position >= getCount())
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder check reads element 0, so the list must not be empty. In the empty case
        // a new footer view is inflated on each call.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            InOutStoreHolder storeHolder;
            //单据
            if (convertView == null) {
                storeHolder = new InOutStoreHolder();
                convertView = inflater.inflate(R.layout.activity_goodsmanage_inorout_store_item, null);
                storeHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.goodsmanage_inorout_store_item_ll_group);
                storeHolder.groupText = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_group);
                storeHolder.typeText = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_type);
                storeHolder.numText = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_num);
                storeHolder.numLabel = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_num_text);
                storeHolder.dateText = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_date);
                storeHolder.dateLabel = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_date_text);
                storeHolder.storeText = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_store_name);
                storeHolder.backTypeText = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_item_tv_back_type);
                convertView.setTag(storeHolder);
            } else {
                storeHolder = (InOutStoreHolder) convertView.getTag();
            }
            // Inbound rows never touch groupLayout, typeText or the two labels, so those keep the
            // layout's defaults. Rows of the two kinds never mix because the mode does not change.
            if (mode == 0) {
                GoodInStoreItemBean item = (GoodInStoreItemBean) items.get(position);
                storeHolder.storeText.setText(item.companyStore.name);
                // The document number is the operation date with every hyphen removed, followed by
                // the record id. For example, date 1-2-3 and id 45 give 12345.
                storeHolder.numText.setText(item.oprt_date.replaceAll("-", "") + item.in_id);
                storeHolder.dateText.setText(item.oprt_date + " 【 " + item.oprtUserVo.name + " 】");
                storeHolder.backTypeText.setVisibility(View.VISIBLE);
                // Only types "1", "2" and "3" set text. Any other value leaves the text the
                // recycled row already held, although the view is still made visible.
                if ("1".equals(item.oprt_type))
                    storeHolder.backTypeText.setText(R.string.goodsmanage_goods_tv_instore_data);
                else if ("2".equals(item.oprt_type))
                    storeHolder.backTypeText.setText(R.string.goodsmanage_goods_tv_goods_return_data);
                else if ("3".equals(item.oprt_type))
                    storeHolder.backTypeText.setText(R.string.wechat_order_instore);
            } else {
                GoodOutStoreItemBean item = (GoodOutStoreItemBean) items.get(position);
                storeHolder.groupLayout.setVisibility(View.VISIBLE);
                storeHolder.groupText.setText(item.signer_department);
                storeHolder.dateLabel.setText(R.string.goodsmanage_goods_tv_outstore_date_text_hint);
                storeHolder.numLabel.setText(R.string.goodsmanage_goods_tv_outstore_num);
                // An order id of "0" marks a stock-out not tied to an order, and the group line
                // keeps the signer department. Otherwise the order type picks both the label and
                // the name that replaces it: 5 shows the order contacts, 2 the user's name, and
                // any other type the customer name.
                if ("0".equals(item.order_id)) {
                    storeHolder.typeText.setText(R.string.goodsmanage_goods_tv_outstore_data);
                } else {
                    if (item.orderBasicVo.order_type == 5) {
                        storeHolder.typeText.setText(R.string.wechat_order);
                        storeHolder.groupText.setText(item.orderBasicVo.contacts);
                    } else if (item.orderBasicVo.order_type == 2) {
                        storeHolder.typeText.setText(R.string.personal_order);
                        storeHolder.groupText.setText(item.orderBasicVo.user.name);
                    } else {
                        storeHolder.typeText.setText(R.string.order);
                        storeHolder.groupText.setText(item.orderBasicVo.customer.customer_name);
                    }
                }
                storeHolder.storeText.setText(item.companyStore.name);
                // The number is built the same way as for inbound rows, but from the outbound id.
                storeHolder.numText.setText(item.oprt_date.replaceAll("-", "") + item.out_id);
                storeHolder.dateText.setText(item.oprt_date + " 【 " + item.oprtUserVo.name + " 】");
            }

        }
        return convertView;
    }

    class InOutStoreHolder {
        LinearLayout groupLayout;
        TextView groupText;
        TextView typeText;
        TextView numText;
        TextView numLabel;
        TextView dateText;
        TextView dateLabel;
        TextView backTypeText;
        TextView storeText;
    }
}
