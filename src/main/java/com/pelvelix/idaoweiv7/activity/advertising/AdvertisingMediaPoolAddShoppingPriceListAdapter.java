/*
 * List adapter that draws price options as rows, each with a type name, a price description, a
 * check mark and a divider line. The caller hands in the list through setPriceList, and getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, whose fields ButterKnife
 * binds. Each row is drawn from the item's isChecked and price_status, so changes to those flags
 * show when the list is redrawn.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingMediaPoolAddShoppingPriceListAdapter extends BaseAdapter {

    // 上下文
    private Context context;
    //视图流
    private LayoutInflater inflater;
    //数据集合
    private List<AdvertisingAccountBean.AccountPriceInfo> priceList;

    public AdvertisingMediaPoolAddShoppingPriceListAdapter(Context context) {
        // Starts empty, so getCount returns 0 until setPriceList is called.
        this.priceList = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置集合
     */
    public void setPriceList(List<AdvertisingAccountBean.AccountPriceInfo> items) {
        // Stores the given list itself and does not notify observers, so a shown list changes only
        // on the next redraw; the list must not be null because getCount calls size on it.
        this.priceList = items;
    }

    @Override
    public int getCount() {
        return priceList.size();
    }

    @Override
    public Object getItem(int i) {
        // A position at or past the count returns null instead of throwing.
        return i >= getCount() ? null : priceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and not items.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row can be reused; a new row is inflated and its holder is stored
        // in the tag so later calls skip the id lookups.
        if (view == null) {
            //加载界面
            view = inflater.inflate(R.layout.activity_advertising_mediapool_add_shopping_price_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AdvertisingAccountBean.AccountPriceInfo item = priceList.get(i);

        holder.itemPriceType.setText(item.priceTypeName);
        holder.itemPrice.setText(item.priceDesc);
        // Both branches set visibility because a recycled row may still show another item's state.
        if (item.isChecked) {
            holder.itemChecked.setVisibility(View.VISIBLE);
        } else {
            holder.itemChecked.setVisibility(View.INVISIBLE);
        }
        // Status 3 or 4 draws the price in location_hint_color, and any other status uses
        // good_price_color.
        if (item.price_status == 3 || item.price_status == 4) {
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
        } else {
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.good_price_color));
        }
        // Only the last row hides its divider; with 3 items, position 2 hides it and positions 0
        // and 1 show it.
        if (i == priceList.size() - 1) {
            holder.itemLine.setVisibility(View.GONE);
        } else {
            holder.itemLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.advertising_mediapool_add_shopping_price_item_price_type)
        TextView itemPriceType;
        @BindView(R.id.advertising_mediapool_add_shopping_price_item_price)
        TextView itemPrice;
        @BindView(R.id.advertising_mediapool_add_shopping_price_item_line)
        TextView itemLine;
        @BindView(R.id.advertising_mediapool_add_shopping_price_item_checked)
        ImageView itemChecked;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
