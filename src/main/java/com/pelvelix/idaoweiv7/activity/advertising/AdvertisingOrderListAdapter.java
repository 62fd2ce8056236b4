/*
 * Adapter for the advertising delivery order list. The caller passes in a list of
 * AdvertisingOrderListItemBean rows, or a list whose first element is a String, which marks it as
 * having no data. getView either inflates a blank placeholder for that case or fills a reused row
 * through ViewHolder. On each call it also sets the footer state of the XListView it was given.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 广告交付列表适配器
 */
public class AdvertisingOrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;
    /**
     * Held as List<?> so that one list can carry either beans or the String placeholder; setItems
     * must be called before the list view asks for the count, because getCount reads it directly.
     */
    private List<?> items;

    public AdvertisingOrderListAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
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
        // Positions at or past the end give null rather than throwing; negative positions still
        // reach items.get and throw.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the first element's class is checked: if it is exactly String, every row is drawn
        // as the empty placeholder. The list must therefore hold at least one element whenever a
        // row is requested.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // 无数据，显示空白页
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // The footer call runs inside getView, so it is repeated for every row drawn, and the
            // last row drawn decides the footer state.
            listView.setFooterView(false, false);
        } else {
            ViewHolder holder;
            listView.setFooterView(true, true);
            // Reuses a recycled row and its ViewHolder from the tag; only a new inflate creates a
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_advertising_deliveryorders_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AdvertisingOrderListItemBean item = (AdvertisingOrderListItemBean) items.get(position);
            // Both branches set visibility, because a recycled row may still show the flag from an
            // earlier item.
            if (item.replyNoReadCount > 0) {
                holder.itemFlag.setVisibility(View.VISIBLE);
            } else {
                holder.itemFlag.setVisibility(View.GONE);
            }
            holder.itemTitle.setText(item.title);
            // The label comes before the formatted total; for example, submit_sum 1200.5 is turned
            // into the string "1200.5" and then passed to AppUtils.formatDecimal.
            holder.itemPrice.setText(context.getText(R.string.goods_totle) + AppUtils.formatDecimal(String.valueOf(item.submit_sum)));
            holder.itemOrderid.setText(context.getText(R.string.order_id) + item.order_id);
            String date = item.create_date;
            // Keeps the text before the last space, so "A B C" shows as "A B"; empty values and
            // values with no space are shown as they are.
            if (!TextUtils.isEmpty(date) && date.contains(" ")) {
                date = date.substring(0, date.lastIndexOf(" "));
            }
            holder.itemOrderDate.setText(context.getString(R.string.advertising_deliveryorders_list_orderdate) + "：" + date);
            // Maps the status codes -1 to 3 to labels; any other code sets no text here.
            switch (item.status) {
                case -1:// 已作废
                    holder.itemStatus.setText(context.getString(R.string.project_status_cancle));
                    break;
                case 0:// 待确认
                    holder.itemStatus.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_confirm));
                    break;
                case 1:// 待付款
                    holder.itemStatus.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_pay));
                    break;
                case 2:// 待投放
                    holder.itemStatus.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_delivery));
                    break;
                case 3:// 已完成
                    holder.itemStatus.setText(context.getString(R.string.plantask_done));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Views of one order row; the fields are filled by the generated binder when ButterKnife.bind
     * runs.
     */
    static class ViewHolder {
        @BindView(R.id.advertising_deliveryorders_list_item_flag)
        ImageView itemFlag;
        @BindView(R.id.advertising_deliveryorders_list_item_title)
        TextView itemTitle;
        @BindView(R.id.advertising_deliveryorders_list_item_price)
        TextView itemPrice;
        @BindView(R.id.advertising_deliveryorders_list_item_status)
        TextView itemStatus;
        @BindView(R.id.advertising_deliveryorders_list_item_orderid)
        TextView itemOrderid;
        @BindView(R.id.advertising_deliveryorders_list_item_order_date)
        TextView itemOrderDate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
