/*
 * Shows an array of strings as a list with one text view per row, reusing recycled rows through a
 * holder stored in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

public class GoodsStoreAdapter extends BaseAdapter {

    private String[] items;

    private LayoutInflater inflater = null;

    public GoodsStoreAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The array is kept by reference and must be set before the list is displayed, since getCount
     * reads its length.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions still go to
        // the array index.
        if (position >= getCount()) {
            return null;
        }
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myConvertView = convertView;
        GoodsStoreViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled row gets its holder back
        // from the tag, so each later bind costs one setText.
        if (myConvertView == null) {
            holder = new GoodsStoreViewHolder();
            myConvertView = inflater.inflate(R.layout.activity_goodsmanage_goods_store_item, null);
            holder.nameView = (TextView) myConvertView.findViewById(R.id.goodsmanage_goods_store_item_name);
            myConvertView.setTag(holder);
        } else {
            holder = (GoodsStoreViewHolder) myConvertView.getTag();
        }
        holder.nameView.setText(items[position]);
        return myConvertView;
    }

    /**
     * 优化list
     */
    class GoodsStoreViewHolder {
        TextView nameView;
    }
}
