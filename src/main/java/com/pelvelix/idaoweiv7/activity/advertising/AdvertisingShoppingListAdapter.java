/*
 * Renders the cart rows and owns the selection, a map from price_id to the selected bean. The
 * activity changes that map through getSelectedItems and then calls notifyDataSetChanged. That
 * call drops keys no longer in items and decides whether the bottom bar, delete icon and buy
 * button show. It also sets the select-all box and rewrites the count and total before the list
 * redraws. getView only reads the map, to set each row's check box.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisingShoppingListAdapter extends BaseAdapter {

    private Context context;
    private LinearLayout bottomLayout;
    private ImageView deleteView;
    private CheckBox checkAllBox;
    private TextView countView;
    private TextView priceView;
    private TextView shoppingView;

	private List<AdvertisingShoppingItemBean> items = new ArrayList<>();
	/**
	 * Keyed by price_id so a selection survives a reload that brings new bean objects; rows
	 * sharing a price_id occupy a single entry.
	 */
	private Map<String, AdvertisingShoppingItemBean> selectedItems = new HashMap<>();

	public AdvertisingShoppingListAdapter(Context context, LinearLayout bottomLayout, ImageView deleteView, CheckBox checkAllBox, TextView countView, TextView priceView, TextView shoppingView) {
        this.context = context;
        this.bottomLayout = bottomLayout;
        this.deleteView = deleteView;
        this.checkAllBox = checkAllBox;
        this.countView = countView;
        this.priceView = priceView;
        this.shoppingView = shoppingView;
    }

    /**
     * Reuses rows through the ViewHolder kept in the view's tag; the name line depends on
     * media_type, where "5" shows the source's media_name, "6" its name, and any other value its
     * nick_name.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_advertising_shopping_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdvertisingShoppingItemBean advertisingShoppingItemBean = items.get(position);
		holder.itemAdvertisingName.setText(advertisingShoppingItemBean.mediaPrice.mediaTypeName);// 媒体类型名称
        switch (advertisingShoppingItemBean.mediaPrice.media_type) {// 媒体类型判断
            case "5":
                holder.itemNickname.setText(advertisingShoppingItemBean.mediaPrice.source.media_name);
                break;
            case "6":
                holder.itemNickname.setText(advertisingShoppingItemBean.mediaPrice.source.name);
                break;
			default:// 其他
				holder.itemNickname.setText(advertisingShoppingItemBean.mediaPrice.source.nick_name);
                break;
        }
        holder.itemPricetype.setText(advertisingShoppingItemBean.mediaPrice.priceTypeName);// 价格类型
        holder.itemPrice.setText(advertisingShoppingItemBean.mediaPrice.priceDesc);// 单价
		holder.itemCheck.setChecked(selectedItems.containsKey(advertisingShoppingItemBean.mediaPrice.price_id));
		// 分隔线
		if (position == items.size() - 1) {
			// Only the last row swaps to the second separator; with three items, position 2 shows
			// line2 and positions 0 and 1 show line1.
			holder.itemLine1.setVisibility(View.GONE);
			holder.itemLine2.setVisibility(View.VISIBLE);
        } else {
			holder.itemLine1.setVisibility(View.VISIBLE);
			holder.itemLine2.setVisibility(View.GONE);
        }
        return convertView;
    }

	/**
	 * Must follow every change to items or the selection, because the footer widgets are updated
	 * only here; an empty cart hides the bar and delete icon and clears the selection, and
	 * otherwise select-all is checked only when every item's price_id is selected.
	 */
	@Override
	public void notifyDataSetChanged() {

		// 底部栏显示或隐藏
		if (items.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
			selectedItems.clear();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);

			// Rebuilding through a temporary map drops keys for vanished items without editing
			// selectedItems while it is being iterated, and points each kept key at the current
			// bean object.
			Map<String, AdvertisingShoppingItemBean> temp = new HashMap<>();
			for (int i = 0; i < items.size(); i++) {
				if (selectedItems.containsKey(items.get(i).mediaPrice.price_id)) {
					temp.put(items.get(i).mediaPrice.price_id, items.get(i));
                }
            }
			selectedItems.clear();
			selectedItems.putAll(temp);

			if (selectedItems.size() != 0) {
                shoppingView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);

				boolean isAllSelected = true;
				for (int i = 0; i < items.size(); i++) {
					if (!selectedItems.containsKey(items.get(i).mediaPrice.price_id)) {
                        isAllSelected = false;
                        break;
                    }
                }
                checkAllBox.setChecked(isAllSelected);

                updateSummary();
            } else {
                shoppingView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                checkAllBox.setChecked(false);
				// With nothing selected the footer shows literal zeros and skips formatDecimal.
				countView.setText("0");
				priceView.setText("0.00");
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Parses the selected price strings as doubles, skipping empty ones and any that fail to
     * parse, while the count is always the map size; selecting "100", "" and "25.5" gives a count
     * of 3 and a sum of 125.5 before AppUtils.formatDecimal formats it.
     */
    private void updateSummary() {

        // 价格统计
        double price = 0;
        for (Map.Entry<String, AdvertisingShoppingItemBean> entry : selectedItems.entrySet()) {
            try {
                AdvertisingShoppingItemBean advertisingShoppingItemBean = entry.getValue();
                if (!TextUtils.isEmpty(advertisingShoppingItemBean.mediaPrice.price)) {
                    price += Double.parseDouble(advertisingShoppingItemBean.mediaPrice.price);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        countView.setText(String.valueOf(selectedItems.size()));
        priceView.setText(AppUtils.formatDecimal(String.valueOf(price)));
    }

    @Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

    /**
     * The id is just the position, so it does not identify a bean across reloads.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list rather than a copy; the activity removes deleted beans from this
     * same list.
     */
    public void setItems(List<AdvertisingShoppingItemBean> items){
		this.items = items;
	}

	public Map<String, AdvertisingShoppingItemBean> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * One holder is created per inflated row and stored as that row's tag; its constructor binds
	 * the annotated views from that row.
	 */
	static class ViewHolder {

        // 复选
        @BindView(R.id.advertising_shopping_item_cb_check)
        CheckBox itemCheck;
        // 媒体类型
        @BindView(R.id.advertising_shopping_item_advertising_name)
        TextView itemAdvertisingName;
        // 媒体名称
        @BindView(R.id.advertising_shopping_item_nickname)
        TextView itemNickname;
        // 定价类型
        @BindView(R.id.advertising_shopping_item_pricetype)
        TextView itemPricetype;
        // 单价
        @BindView(R.id.advertising_shopping_item_price)
        TextView itemPrice;
        // 分隔线
        @BindView(R.id.advertising_shopping_item_line1)
        TextView itemLine1;
        // 最后一项的分隔线
        @BindView(R.id.advertising_shopping_item_line2)
        TextView itemLine2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
