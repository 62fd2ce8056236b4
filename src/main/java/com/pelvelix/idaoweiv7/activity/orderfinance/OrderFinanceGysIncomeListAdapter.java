/*
 * Renders the rows of the supplier income list, or a single empty-state row. The activity passes
 * either OrderDistributionListItemBean rows or a one-string placeholder list through setItems.
 * getView checks the runtime class of the first item to choose the mode and shows or hides the
 * XListView's footer to match. Real rows show the commodity picture, name, trimmed creation time,
 * specification, total allotted quantity with its unit, and a total value summed from the nested
 * dataList. Row views are reused through a ViewHolder stored as the row's tag.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class OrderFinanceGysIncomeListAdapter extends BaseAdapter {

    private Context context;  //上下文
    private LayoutInflater inflater; //动态布局映射
    /**
     * Loosely typed so it can hold either the String placeholder or bean rows. It must be set
     * through setItems before the list asks for a count, because getCount reads it directly.
     */
    private List<?> items; //列表
    private PrefsStore prefs;
    private XListView listView;
    // 图片加载
    private ImageLoader imageLoader = ImageLoader.getInstance();


    public OrderFinanceGysIncomeListAdapter(Context context, XListView listView) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;

        // Preference store read for the picture host prefix.
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    //适配器赋值
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The mode depends only on the first item, so the list must be all strings or all beans.
        // The placeholder row hides the footer and real rows show it.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {  //无数据时显示空布局
            View itemView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
            return itemView;
        } else {
            listView.setFooterView(true, true);
            ViewHolder holder;
            // New rows are tagged with their holder, and recycled rows reuse that holder instead
            // of looking up their views again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_order_finance_gys_income_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderDistributionListItemBean item = (OrderDistributionListItemBean) items.get(position);
            // 图片前缀连接
            String picUrl = item.commodity.c_pic;
            String prefix = "";
            // Relative picture paths get the stored headphotosrc prefix. Values already starting
            // with http, and empty values, are passed to the loader unchanged.
            if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
                prefix = prefs.getString("headphotosrc");
                picUrl = prefix + picUrl;
            }
            imageLoader.displayImage(picUrl, holder.itemPic, ImageOptions.getDisplayOptions());

            holder.itemName.setText(item.commodity.c_name);
            if (!TextUtils.isEmpty(item.create_datetime)) {
                holder.itemTime.setVisibility(View.VISIBLE);
                String t = item.create_datetime;
                // Shows the text from after the first '-' to before the last ':', so a "yyyy-MM-dd
                // HH:mm:ss" value becomes "MM-dd HH:mm".
                if (t.contains(":")) {
                    holder.itemTime.setText(t.substring(t.indexOf("-") + 1, t.lastIndexOf(":")));
                }
            } else {
                holder.itemTime.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.commodity.specification)) {
                holder.itemSpec.setVisibility(View.VISIBLE);
                holder.itemSpec.setText(context.getString(R.string.good_specification) + item.commodity.specification);
            } else {
                holder.itemSpec.setVisibility(View.GONE);
            }

            double sum = 0f;
            double count = 0f;
            // Sums over the nested entries and skips any with an empty allot_count. Entries priced
            // 2.5 with counts "4" and "2" give sum 15.0 and count 6.0; a null dataList leaves both
            // at zero.
            for (int i = 0; item.dataList != null && i < item.dataList.size(); i++) {
                OrderDistributionListItemBean itemBean = item.dataList.get(i);
                String purchaseCount = itemBean.allot_count;
                if (!TextUtils.isEmpty(purchaseCount)) {
                    sum += itemBean.offer_price * Double.parseDouble(purchaseCount);
                    count += Double.parseDouble(purchaseCount);
                }
            }
            // count is a double, so the quantity prints with a decimal part, for example "6.0",
            // before the unit name.
            holder.itemCount.setText(context.getString(R.string.order_distribution_allot_text) + count + item.offerUnit.codeitem_name);
            holder.itemSum.setText(AppUtils.formatDecimal(String.valueOf(sum)));
            return convertView;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's views; the generated binding fills its fields when it is constructed.
     */
    static class ViewHolder {

        @BindView(R.id.order_finance_gys_income_list_item_pic)
        ImageView itemPic;

        @BindView(R.id.order_finance_gys_income_list_item_name)
        TextView itemName;
        @BindView(R.id.order_finance_gys_income_list_item_time)
        TextView itemTime;

        @BindView(R.id.order_finance_gys_income_list_item_spec)
        TextView itemSpec;
        @BindView(R.id.order_finance_gys_income_list_item_count)
        TextView itemCount;
        @BindView(R.id.order_finance_gys_income_list_item_sum)
        TextView itemSum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
