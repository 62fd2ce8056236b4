/*
 * Fills a plain list with store names from GoodStoreItemBean entries, one text line per row, and
 * reuses rows through a holder kept in the view's tag. Unlike the other goods-manage adapters
 * here, it has no String placeholder check and does not touch any XListView footer.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before setItems runs. setItems then swaps in the
     * caller's list by reference.
     */
    private List<GoodStoreItemBean> items = new ArrayList<>();

    public StoreListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GoodStoreItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null rather than throwing.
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
        GoodStoreHolder storeHolder;
        // The row is inflated once, and later binds read the cached TextView back from the tag.
        if (convertView == null) {
            storeHolder = new GoodStoreHolder();
            convertView = inflater.inflate(R.layout.activity_goodsmanage_goods_store_item, null);
            storeHolder.nameText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_store_item_name);
            convertView.setTag(storeHolder);
        } else {
            storeHolder = (GoodStoreHolder) convertView.getTag();
        }
        // Only the store name is shown, and it is rewritten on every bind.
        storeHolder.nameText.setText(items.get(position).name);
        return convertView;
    }

    class GoodStoreHolder {
        TextView nameText;
    }
}
