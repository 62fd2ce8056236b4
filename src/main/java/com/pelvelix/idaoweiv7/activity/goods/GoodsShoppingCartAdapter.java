/*
 * Shows shopping-cart lines and keeps a set of checked lines keyed by commodity_id joined with
 * c_itemid. Tapping a row's check image toggles that key and calls the overridden
 * notifyDataSetChanged. That method drops keys whose items are gone, then updates the bottom bar,
 * select-all box, total label and total price before the list redraws. A long press on a row's
 * content records that row as selectedItem and builds a context menu with the two menu ids below,
 * for the host to act on. The host owns the footer views passed to the constructor; this adapter
 * only updates them.
 */
package com.pelvelix.idaoweiv7.activity.goods;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表适配器
 */
public class GoodsShoppingCartAdapter extends BaseAdapter {

	private Context context;

	private TextView totalLabel;
	private CheckBox selectAllBox;
	private LinearLayout bottomBar;
	private TextView totalIntegerView;
	private TextView totalDecimalView;

	private List<GoodsShoppingItemBean> items = new ArrayList<>();
    /**
     * The key is the string join of commodity_id and c_itemid; the value is the cart bean, which
     * is replaced with the current list's bean whenever the map is pruned.
     */
    private Map<String, GoodsShoppingItemBean> checkedMap = new HashMap<>();
	/**
	 * Set only when a row's context menu is built, so it names the row last long-pressed.
	 */
	private GoodsShoppingItemBean selectedItem;

	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Ids given to the context menu items so the handler can tell delete from add-to-favourites.
	 */
	public static final int MENU_DELETE = 11;
	public static final int MENU_ADD_FAVERATE = 12;
	
	class GoodsShoppingCartHolder {
		TextView nameView;
		TextView priceView;
		TextView countView;
		TextView pricePointView;
		ImageView picView;
		ImageView checkView;
		LinearLayout contentLayout;
	}

	public GoodsShoppingCartAdapter(Context context, TextView totalLabel,
			CheckBox selectAllBox, TextView totalIntegerView,
			TextView totalDecimalView, LinearLayout bottomBar) {
		this.context = context;
		this.totalLabel = totalLabel;
		this.selectAllBox = selectAllBox;
		this.totalIntegerView = totalIntegerView;
		this.totalDecimalView = totalDecimalView;
		this.bottomBar = bottomBar;

		prefs = new PrefsStore(context, "IDaoweiV7");
	}

	public void setItems(List<GoodsShoppingItemBean> data) {
		items = data;
	}

	public List<GoodsShoppingItemBean> getItems() {
		return items;
	}

	public GoodsShoppingItemBean getSelectedItem() {
		return selectedItem;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsShoppingCartHolder holder;

		View view;

		if (convertView == null) {
			holder = new GoodsShoppingCartHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_goods_shopping_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.goods_shopping_item_tv_name);
			holder.priceView = (TextView) view
					.findViewById(R.id.goods_shopping_item_tv_price);
			holder.countView = (TextView) view
					.findViewById(R.id.goods_shopping_item_tv_count);
			holder.pricePointView = (TextView) view
					.findViewById(R.id.goods_shopping_item_tv_price_point);
			holder.picView = (ImageView) view
					.findViewById(R.id.goods_shopping_item_iv_pic);
			holder.checkView = (ImageView) view
					.findViewById(R.id.goods_shopping_item_iv_check);
			holder.contentLayout = (LinearLayout) view
					.findViewById(R.id.goods_shopping_item_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GoodsShoppingCartHolder) view.getTag();
		}

		// The position goes in the check image's tag so the click handler reads the index at click
		// time from the view itself.
		holder.checkView.setTag(position);

		final GoodsShoppingItemBean item = items.get(position);

		holder.nameView.setText(item.commodity.c_name);

		String c_pic = item.commodity.c_pic;
		if (!TextUtils.isEmpty(c_pic)&&!c_pic.startsWith("http")) {
			c_pic = prefs.getString("headphotosrc") + c_pic;
		}
		imageLoader.displayImage(c_pic, holder.picView, ImageOptions.getDisplayOptions());

		String price = String.valueOf(item.commodity.u_price);
		// The formatted price is split at its last '.', with the dot kept on the integer part:
		// "8.90" shows as "8." and "90".
		holder.priceView.setText(AppUtils.formatDecimal(price).substring(0,
				AppUtils.formatDecimal(price).lastIndexOf(".") + 1));
		holder.pricePointView.setText(AppUtils.formatDecimal(price).substring(
				AppUtils.formatDecimal(price).lastIndexOf(".") + 1));
		holder.countView.setText("x " + String.valueOf(item.c_count));

		// The radio image is chosen from map membership on every bind, because recycled rows keep
		// the previous image.
		if (checkedMap.containsKey(item.commodity_id + item.c_itemid)) {
			holder.checkView.setImageResource(R.mipmap.icon_radio_on);
		} else {
			holder.checkView.setImageResource(R.mipmap.icon_radio_off);
		}

		// Clicking toggles the line's key in or out of the map; the overridden
		// notifyDataSetChanged then recomputes totals and redraws.
		holder.checkView.setOnClickListener(v -> {
			int idx = (int) v.getTag();
			GoodsShoppingItemBean tmpItem = items.get(idx);
			if (checkedMap.containsKey(tmpItem.commodity_id + tmpItem.c_itemid))
				checkedMap.remove(tmpItem.commodity_id + tmpItem.c_itemid);
			else
				checkedMap.put(tmpItem.commodity_id + tmpItem.c_itemid, tmpItem);
			notifyDataSetChanged();
		});

		holder.contentLayout
				.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
					// The item captured for this bind is recorded before the menu is built; the
					// favourite option is added only when isfavorite is 0.
					selectedItem = item;
					menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
					if (selectedItem.commodity.isfavorite==0){
						menu.add(0, MENU_ADD_FAVERATE, 0,
								context.getString(R.string.goods_shopping_add_faverate));
					}

				});
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// An empty cart hides the bottom bar and clears every selection.
		if (items.size() == 0) {
			bottomBar.setVisibility(View.GONE);
			checkedMap.clear();
		} else {
			bottomBar.setVisibility(View.VISIBLE);
            // drop checked entries whose items are no longer in the list
            Map<String, GoodsShoppingItemBean> tempMap = new HashMap<>();
            // Keeps only keys still present in items: checked {A,B} with items now [B,C] leaves
            // {B}.
            for (int i = 0; i < items.size(); i++) {
				if (checkedMap.containsKey(items.get(i).commodity_id+items.get(i).c_itemid))
					tempMap.put(items.get(i).commodity_id+items.get(i).c_itemid, items.get(i));
			}
			checkedMap.clear();
			checkedMap.putAll(tempMap);
			// With nothing checked, the total shows as "0." and "00", the same split form used for
			// prices.
			if (checkedMap.size() == 0) {
				totalLabel.setVisibility(View.GONE);

				selectAllBox.setChecked(false);
				totalIntegerView.setText("0.");
				totalDecimalView.setText("00");

			} else {
				totalLabel.setVisibility(View.VISIBLE);

				// Select-all is ticked only when every item's key is in the map; the first missing
				// key stops the scan.
				boolean isTotalChecked = true;
				for (int i = 0; i < items.size(); i++) {
					if (!checkedMap.containsKey(items.get(i).commodity_id+items.get(i).c_itemid)) {
						isTotalChecked = false;
						break;
					}
				}
				selectAllBox.setChecked(isTotalChecked);
				updateTotalPrice();
			}
		}
		// The base call runs last so the rows redraw after the selection and totals are updated.
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own map, so changes made by callers change the selection.
	 */
	public Map<String, GoodsShoppingItemBean> getCheckedItems() {
		return checkedMap;
	}

    /**
     * Sums count times unit price over the checked lines: 2 × 3.5 plus 1 × 10 gives 17.0. The
     * total is formatted as a String and split at the last '.' into the integer and decimal views.
     */
    private void updateTotalPrice() {
        double totalPrice = 0;
        for (Map.Entry<String, GoodsShoppingItemBean> entry : checkedMap.entrySet()) {
            totalPrice += entry.getValue().c_count * entry.getValue().commodity.u_price;
        }
        String price = AppUtils.formatDecimal(String.valueOf(totalPrice));
        totalIntegerView.setText(price.substring(0, price.lastIndexOf(".") + 1));
        totalDecimalView.setText(price.substring(price.lastIndexOf(".") + 1));
    }

}
