/*
 * Adapter for the advertising shopping list that keeps two pieces of state: the ordered list of
 * rows and a map of selected rows keyed by mediaPrice.price_id. addItems and updateItems change
 * these without redrawing anything, so the caller must then call notifyDataSetChanged. That
 * override first trims the selection to ids still in the list, then sets the container visibility,
 * the select-all checkbox, and the count and total views, and only then redraws the rows. getView
 * only shows whether a row is checked; the selection itself is changed through getSelectedItems.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告购物表的适配器
 */
public class AdvertisingSelectShoppingListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order; duplicates of a price_id are allowed here but not in selectedItems.
     */
    private List<AdvertisingShoppingItemBean> shoppingItems = new ArrayList<>();
    /**
     * The selection set; notifyDataSetChanged keeps it a subset of the ids in shoppingItems.
     */
    private Map<String, AdvertisingShoppingItemBean> selectedItems = new HashMap<>();
    private LinearLayout container;
    private CheckBox selectAllCheck;
    private TextView countView;
    private TextView totalView;

    public AdvertisingSelectShoppingListAdapter(Context context, LinearLayout container, CheckBox selectAllCheck, TextView countView, TextView totalView) {
        this.context = context;
        this.container = container;
        this.selectAllCheck = selectAllCheck;
        this.countView = countView;
        this.totalView = totalView;
    }

    /**
     * 更新总价和数量
     */
    private void updateSummary() {
        // Adds up the parsed prices of the selected rows; for example "12.5" and "7.5" give 20.0,
        // which is then formatted. Empty prices are skipped, and unparsable prices are logged and
        // skipped, so the count can include rows that add nothing to the total.
        double totalPrice = 0;
        Iterator<Map.Entry<String, AdvertisingShoppingItemBean>> iterator = selectedItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdvertisingShoppingItemBean> entry = iterator.next();
            try {
                String price = entry.getValue().mediaPrice.price;
                if (!TextUtils.isEmpty(price)) {
                    totalPrice += Double.parseDouble(price);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        countView.setText(String.valueOf(selectedItems.size()));
        totalView.setText(AppUtils.formatDecimal(String.valueOf(totalPrice)));
    }

    /**
     * 添加购物车项，并全部选中
     */
    public void addItems(List<AdvertisingShoppingItemBean> newItems) {
        // New rows are appended and all marked selected; if two rows share a price_id, the later
        // one replaces the earlier in the map, so the count shows unique ids.
        this.shoppingItems.addAll(newItems);
        for (int i = 0; i < newItems.size(); i++) {
            selectedItems.put(newItems.get(i).mediaPrice.price_id, newItems.get(i));
        }
    }

    /**
     * 更新列表
     */
    public void updateItems(List<AdvertisingShoppingItemBean> newItems) {
        // Merges by price_id: a match is replaced in place and keeps its selection, with the map
        // updated to point at the new bean. A row with no match is appended unselected. Each new
        // item scans the whole list.
        for (int i = 0; i < newItems.size(); i++) {
            AdvertisingShoppingItemBean newItem = newItems.get(i);
            int position = -1;
            for (int j = 0; j < shoppingItems.size(); j++) {
                AdvertisingShoppingItemBean oldItem = shoppingItems.get(j);
                if (newItem.mediaPrice.price_id.equals(oldItem.mediaPrice.price_id)) {
                    position = j;
                    break;
                }
            }
            if (position == -1) {
                shoppingItems.add(newItem);
            } else {
                shoppingItems.set(position, newItem);
                if (selectedItems.containsKey(newItem.mediaPrice.price_id)) {
                    selectedItems.put(newItem.mediaPrice.price_id, newItem);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return shoppingItems.size();
    }

    @Override
    public Object getItem(int i) {
        return shoppingItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_advertising_shopping_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdvertisingShoppingItemBean item = shoppingItems.get(i);
        holder.itemAdvertisingName.setText(item.mediaPrice.mediaTypeName);
        // media_type "5" and "6" take the display name from different source fields; every other
        // type uses nick_name.
        switch (item.mediaPrice.media_type) {
            case "5":
                holder.itemNickname.setText(item.mediaPrice.source.media_name);
                break;
            case "6":
                holder.itemNickname.setText(item.mediaPrice.source.name);
                break;
            default:
                holder.itemNickname.setText(item.mediaPrice.source.nick_name);
                break;
        }
        holder.itemPricetype.setText(item.mediaPrice.priceTypeName);
        holder.itemPrice.setText(item.mediaPrice.priceDesc);
        // Set on every bind, because a recycled row would otherwise keep the checked state of an
        // earlier row.
        holder.itemCheck.setChecked(selectedItems.containsKey(item.mediaPrice.price_id));
        // Only the last row shows itemLine2 in place of itemLine1.
        if (i == shoppingItems.size() - 1) {
            holder.itemLine1.setVisibility(View.GONE);
            holder.itemLine2.setVisibility(View.VISIBLE);
        } else {
            holder.itemLine1.setVisibility(View.VISIBLE);
            holder.itemLine2.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // With no rows, the container is hidden and the selection is emptied; the checkbox and
        // summary views are left as they are.
        if (shoppingItems.size() == 0) {
            container.setVisibility(View.GONE);
            selectedItems.clear();
        } else {
            container.setVisibility(View.VISIBLE);
            // Rebuilds the selection from the current list, which drops ids no longer present and
            // swaps in the current bean objects; for example, rows {a, b} with selection {a, c}
            // become selection {a}.
            Map<String, AdvertisingShoppingItemBean> tempItems = new HashMap<>();
            for (int i = 0; i < shoppingItems.size(); i++) {
                if (selectedItems.containsKey(shoppingItems.get(i).mediaPrice.price_id)) {
                    tempItems.put(shoppingItems.get(i).mediaPrice.price_id, shoppingItems.get(i));
                }
            }
            selectedItems.clear();
            selectedItems.putAll(tempItems);
            // With nothing selected, the zero values are written directly instead of calling
            // updateSummary.
            if (selectedItems.size() == 0) {
                selectAllCheck.setChecked(false);
                countView.setText("0");
                totalView.setText("0.00");
            } else {
                // Select-all is checked only when every row's id is in the selection.
                boolean isAllSelected = true;
                for (int i = 0; i < shoppingItems.size(); i++) {
                    if (!selectedItems.containsKey(shoppingItems.get(i).mediaPrice.price_id)) {
                        isAllSelected = false;
                        break;
                    }
                }
                selectAllCheck.setChecked(isAllSelected);
                updateSummary();
            }
        }
        // Redraws last, so the rows read the selection as it stands after it has been trimmed.
        super.notifyDataSetChanged();
    }

    /**
     * Returns the live map; changes made through it show in the summary only after
     * notifyDataSetChanged.
     */
    public Map<String, AdvertisingShoppingItemBean> getSelectedItems() {
        return selectedItems;
    }

    public List<AdvertisingShoppingItemBean> getShoppingItems() {
        return shoppingItems;
    }

    static class ViewHolder {
        @BindView(R.id.advertising_shopping_item_cb_check)
        CheckBox itemCheck;
        @BindView(R.id.advertising_shopping_item_advertising_name)
        TextView itemAdvertisingName;
        @BindView(R.id.advertising_shopping_item_nickname)
        TextView itemNickname;
        @BindView(R.id.advertising_shopping_item_pricetype)
        TextView itemPricetype;
        @BindView(R.id.advertising_shopping_item_price)
        TextView itemPrice;
        @BindView(R.id.advertising_shopping_item_line1)
        TextView itemLine1;
        @BindView(R.id.advertising_shopping_item_line2)
        TextView itemLine2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
