/*
 * Lists price entries, each row showing the entry name and its price rounded to two decimals,
 * split at the decimal point into two text views. The row at selectedIndex is drawn in the
 * highlight color and all others in the normal color. selectedIndex starts at 0, so the first row
 * is highlighted until setSelectedIndex is called.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsPriceAdapter2 extends BaseAdapter {
    private List<GoodsPriceItemBean> priceItems = new ArrayList<GoodsPriceItemBean>();
    private Context context;
    private LayoutInflater inflater;
    private int selectedIndex;

    public GoodsPriceAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the caller's list reference as given and does not refresh; call notifyDataSetChanged
     * afterwards, as with setSelectedIndex.
     */
    public void setPriceItems(List<GoodsPriceItemBean> priceItems) {
        this.priceItems = priceItems;
    }

    @Override
    public int getCount() {
        return priceItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= this.getCount())
            return null;
        return priceItems.get(position);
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.activity_goodsmanage_goodinfo_price_item, null);
            viewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.goodsmanage_goodinfo_price_item_tv_price);
            viewHolder.pricePointView = (TextView) convertView
                    .findViewById(R.id.goodsmanage_goodinfo_price_item_tv_price_point);
            viewHolder.typeView = (TextView) convertView
                    .findViewById(R.id.goodsmanage_goodinfo_price_item_typename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsPriceItemBean bean = priceItems.get(position);
        viewHolder.typeView.setText(bean.c_item_name);
        String priceString = bean.c_price;
        // HALF_UP rounding to scale 2, e.g. "12.345" becomes 12.35 and "7" becomes 7.00; a string
        // BigDecimal cannot parse throws NumberFormatException here.
        priceString = String.valueOf(new BigDecimal(priceString).setScale(2,
                BigDecimal.ROUND_HALF_UP));
        // With scale 2 the text always contains a point, so the first view gets the integer part
        // with the point ("12.") and the second gets the two decimals ("35").
        viewHolder.priceView.setText(priceString.substring(0, priceString.lastIndexOf(".")+1));
        viewHolder.pricePointView.setText(priceString.substring(priceString.lastIndexOf(".")+1));
        // Both branches set a color because rows are recycled: a view that last showed the
        // selected row would otherwise keep the highlight.
        if (position == selectedIndex) {
            viewHolder.priceView.setTextColor(ContextCompat.getColor(context, R.color.good_price_color));
            viewHolder.pricePointView.setTextColor(ContextCompat.getColor(context, R.color.good_price_color));
        } else {
            viewHolder.priceView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            viewHolder.pricePointView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        }
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    class ViewHolder {
        TextView priceView;
        TextView pricePointView;
        TextView typeView;
    }
}
