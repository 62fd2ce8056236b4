/*
 * Shows goods in a grid, each with a picture, a name, a price and a selection mark that toggles on
 * tap, and keeps the owner's views in step with the selection. Selections are held in a map keyed
 * by commodity id, so each id counts once. Each tap updates the map, the mark and the count text,
 * and may also change the bottom bar and the select-all box. Each row bind also recomputes the
 * bottom bar and select-all state from the map, so the owner's views follow whatever map
 * setSelectedItems installs.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class GoodsGridAdapter extends BaseAdapter {
	private List<GoodItemBean> items = new ArrayList<>();
	private Context context;
	/**
	 * getSelectedItems returns this same map, so a caller's changes to it show on the next bind.
	 */
	private Map<String, GoodItemBean> selectedItems = new HashMap<>();
	private PrefsStore preferences;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView countText;
	private TextView bottomBar;

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the grid keeps showing
	 * the old rows until the caller does.
	 */
	public void setItems(List<GoodItemBean> items) {
		this.items = items;
	}

	private CheckBox selectAllBox;

	public GoodsGridAdapter(Context context, TextView countText,
							TextView bottomBar, CheckBox selectAllBox) {
		super();
		this.context = context;
		this.countText = countText;
		this.bottomBar = bottomBar;
		this.selectAllBox = selectAllBox;
		// Supplies the stored "headphotosrc" value that getView puts in front of relative picture
		// paths.
		preferences = new PrefsStore(context, "IDaoweiV7");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GoodItemBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsGridViewHolder holder = null;
		if (convertView == null) {
			holder = new GoodsGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_goods_grid_with_cache_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.goods_grid_with_cache_item_tv_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.goods_grid_with_cache_item_tv_price);
			holder.pricePointText = (TextView) convertView
					.findViewById(R.id.goods_grid_with_cache_item_tv_price_point);
			holder.priceNameText = (TextView) convertView
					.findViewById(R.id.goods_grid_with_cache_item_tv_price_name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.goods_grid_with_cache_item_image);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.goods_grid_with_cache_item_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (GoodsGridViewHolder) convertView.getTag();
		}
		final GoodsGridViewHolder finalHolder = holder;
		// The click listener reads the row's position from this tag, which is refreshed on every
		// bind of a recycled view.
		holder.checkBox.setTag(position);
		GoodItemBean goodItem = items.get(position);
		holder.nameText.setText(goodItem.getC_name());
		String url = goodItem.getC_pic();
		// An empty path, or one starting with http, goes to the image loader unchanged.
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			url = preferences.getString("headphotosrc") + url;
		}
		imageLoader.displayImage(url, holder.imageView, ImageOptions.getDisplayOptions());
		// The label is the last price entry's item name plus a full-width colon, and the item's
		// real price is split after its last dot: 12.50 gives "12." and "50". With no dot,
		// lastIndexOf is -1, so priceText is empty and pricePointText holds the whole string. With
		// no price entries, INVISIBLE keeps the price area's space.
		if (goodItem.getCommodityPricesList().size() != 0) {
			holder.priceText.setVisibility(View.VISIBLE);
			holder.pricePointText.setVisibility(View.VISIBLE);
			holder.priceNameText.setVisibility(View.VISIBLE);
			holder.priceNameText.setText(goodItem.getCommodityPricesList()
					.get(goodItem.getCommodityPricesList().size() - 1).c_item_name + "：");
			String priceString = AppUtils.formatDecimal(String.valueOf(goodItem.getReal_price()));
			int pointIndex = priceString.lastIndexOf(".");
			holder.priceText.setText(priceString.substring(0, (pointIndex + 1)));
			holder.pricePointText.setText(priceString.substring((pointIndex + 1)));
		} else {
			holder.priceText.setVisibility(View.INVISIBLE);
			holder.pricePointText.setVisibility(View.INVISIBLE);
			holder.priceNameText.setVisibility(View.INVISIBLE);
		}
		if (selectedItems.containsKey(goodItem.getCommodity_id())) {
			holder.checkBox.setImageResource(R.mipmap.icon_radio_on);
		} else {
			holder.checkBox.setImageResource(R.mipmap.icon_radio_off);
		}
		// Select-all is checked only when every item's id is in the map. For example, 3 items with
		// all 3 ids selected checks it, and 2 of 3 leaves it unchecked.
		if (selectedItems.size() == 0) {
			bottomBar.setVisibility(View.GONE);
			selectAllBox.setChecked(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			boolean isCheck = true;
			for (int i = 0; i < items.size(); i++) {
				if (!selectedItems.containsKey(items.get(i).getCommodity_id())) {
					isCheck = false;
					break;
				}
			}
			selectAllBox.setChecked(isCheck);
		}
		// Tapping an unselected item adds it and checks again whether all items are now selected.
		// Tapping a selected item removes it, unchecks select-all, and hides the bottom bar once
		// the map is empty.
		holder.checkBox.setOnClickListener(v -> {
			int index = (int) v.getTag();
			GoodItemBean item = items.get(index);
			if (!selectedItems.containsKey(item.getCommodity_id())) {
				finalHolder.checkBox.setImageResource(R.mipmap.icon_radio_on);
				selectedItems.put(item.getCommodity_id(), item);
				bottomBar.setVisibility(View.VISIBLE);
				boolean isCheckAll = true;
				for (int i = 0; i < items.size(); i++) {
					if (!selectedItems.containsKey(items.get(i).getCommodity_id())) {
						isCheckAll = false;
						break;
					}
				}
				selectAllBox.setChecked(isCheckAll);
			} else {
				finalHolder.checkBox.setImageResource(R.mipmap.icon_radio_off);
				selectedItems.remove(item.getCommodity_id());
				selectAllBox.setChecked(false);
				if (selectedItems.size() == 0) {
					bottomBar.setVisibility(View.GONE);
				}
			}
			countText.setText(String.valueOf(selectedItems.size()));
		});
		return convertView;
	}

	public Map<String, GoodItemBean> getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(Map<String, GoodItemBean> selectedItems) {
		this.selectedItems = selectedItems;
	}

	/**
	 * Holds the row's child views and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class GoodsGridViewHolder {
		TextView nameText;
		TextView priceText;
		TextView pricePointText;
		TextView priceNameText;
		ImageView imageView;
		ImageView checkBox;
	}
}
