/*
 * Shows goods in an XListView, each with a picture, name, optional specification, barcode and
 * category lines, a price and a selection mark that toggles on tap. When the first list entry is a
 * String, the list counts as an empty result: the row is the empty footer and the footer is
 * switched off. Otherwise the footer is switched on and the row is bound from a GoodItemBean.
 * Selections are kept in a plain list and matched by commodity id. Each tap updates that list, the
 * mark and the count text, and may also show or hide the bottom bar.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsListNoCacheAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Raw list because it can hold either goods or the String marker for an empty result. getView
	 * checks the class of entry 0 to tell which.
	 */
	public List<?> items;
	/**
	 * getSelectedItems returns this same list, so the caller shares every change made by taps.
	 */
	private List<GoodItemBean> selectedItems = new ArrayList<>();
	private TextView selectedCountText;
	private PrefsStore preferences;
	private TextView bottomBar;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private XListView listView;

	/**
	 * getView reads entry 0 on every call. An empty list makes getCount 0, so no row is requested.
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	public void setSelectedItems(List<GoodItemBean> selectedItems) {
		this.selectedItems = selectedItems;
	}

	public GoodsListNoCacheAdapter(Context context,
			TextView selectedCountText, TextView bottomBar, XListView listView) {
		super();
		this.context = context;
		this.listView = listView;
		this.selectedCountText = selectedCountText;
		this.bottomBar = bottomBar;
		this.inflater = LayoutInflater.from(context);
		preferences = new PrefsStore(context, "IDaoweiV7");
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
	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A String entry stands for an empty result: show the empty footer instead of goods
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
			// In the empty case any recycled view is dropped and the footer layout is inflated
			// anew on each call, with no holder attached.
			convertView = inflater.inflate(R.layout.listview_empty_footer,
					null);
			listView.setFooterView(false, false);
		} else {
			// Goods rows switch the footer back on, and all binding down to the return happens
			// inside this branch.
			listView.setFooterView(true, true);

		final GoodsListNoCacheViewHolder holder;
		if (convertView == null) {
			holder = new GoodsListNoCacheViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_goods_list_no_cache_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_name);
			holder.specificationText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_specification);
			holder.codeText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_code);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_type);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_price);
			holder.pricePointText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_price_point);
			holder.priceNameText = (TextView) convertView
					.findViewById(R.id.goods_list_no_cache_item_tv_price_name);
			holder.newIcon = (ImageView) convertView
					.findViewById(R.id.goods_list_no_cache_item_iv_new);
			holder.salesIcon = (ImageView) convertView
					.findViewById(R.id.goods_list_no_cache_item_iv_sales);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.goods_list_no_cache_item_iv_pic);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.goods_list_no_cache_item_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (GoodsListNoCacheViewHolder) convertView.getTag();
		}
		final GoodsListNoCacheViewHolder finalHolder = holder;
		// The click listener takes its position from this tag, which is set again whenever a
		// recycled row is rebound.
		holder.checkBox.setTag(position);
		GoodItemBean goodItem = (GoodItemBean) items.get(position);
		String url = goodItem.getC_pic();
		// Relative picture paths get the stored "headphotosrc" value in front. Empty paths and
		// paths starting with http are passed on unchanged.
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			url = preferences.getString("headphotosrc") + url;
		}
		imageLoader.displayImage(url, holder.imageView, ImageOptions.getDisplayOptions());
		holder.nameText.setText(goodItem.getC_name());
		// Only the value 1 shows the new and sales badges. Any other value hides them with GONE,
		// so they take no space.
		if (goodItem.getIsnew() == 1) {
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newIcon.setVisibility(View.GONE);
		}
		if (goodItem.getIssales() == 1) {
			holder.salesIcon.setVisibility(View.VISIBLE);
		} else {
			holder.salesIcon.setVisibility(View.GONE);
		}
		// Each optional line gets its localized label in front. It is removed with GONE when the
		// value is null or empty, so rows without it shrink.
		if (!TextUtils.isEmpty(goodItem.getSpecification())) {
			holder.specificationText.setVisibility(View.VISIBLE);
			holder.specificationText
					.setText(context.getString(R.string.good_specification)
							+ goodItem.getSpecification());
		} else {
			holder.specificationText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(goodItem.getC_code())) {
			holder.codeText.setVisibility(View.VISIBLE);
			holder.codeText.setText(context.getString(R.string.good_barcode)
					+ goodItem.getC_code());
		} else {
			holder.codeText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(goodItem.type_name)) {
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText
					.setText(context.getString(R.string.goods_catogery_text)
							+ goodItem.type_name);
		} else {
			holder.typeText.setVisibility(View.GONE);
		}
		// The label is the last price entry's item name plus a full-width colon. The item's real
		// price is split after its last dot, so 7.05 gives "7." and "05". With no dot, priceText
		// is empty and pricePointText holds the whole string.
		if (goodItem.getCommodityPricesList().size() != 0) {
			holder.priceNameText.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.VISIBLE);
			holder.pricePointText.setVisibility(View.VISIBLE);
			holder.priceNameText.setText(goodItem.getCommodityPricesList()
					.get(goodItem.getCommodityPricesList().size() - 1).c_item_name + "：");
			String priceString = AppUtils.formatDecimal(String.valueOf(goodItem.getReal_price()));
			int pointIndex = priceString.lastIndexOf(".");
			holder.priceText.setText(priceString.substring(0, (pointIndex + 1)));
			holder.pricePointText.setText(priceString.substring((pointIndex + 1)));
		} else {
			holder.priceNameText.setVisibility(View.GONE);
			holder.priceText.setVisibility(View.GONE);
			holder.pricePointText.setVisibility(View.GONE);
		}
		// Selection is matched by commodity id rather than object identity, so a bean rebuilt from
		// new data still shows as selected when its id matches.
		List<String> selectedPositions = new ArrayList<>();
		for (int i = 0; i < selectedItems.size(); i++) {
			selectedPositions.add(selectedItems.get(i).getCommodity_id());
		}
		if (selectedPositions.contains(goodItem.getCommodity_id())) {
			holder.checkBox.setImageResource(R.mipmap.icon_radio_on);
		} else {
			holder.checkBox.setImageResource(R.mipmap.icon_radio_off);
		}
		// INVISIBLE keeps the bottom bar's space while nothing is selected.
		if (selectedItems.size() == 0) {
			bottomBar.setVisibility(View.INVISIBLE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
		// The ids are collected again when the tap happens, so the choice reflects taps made on
		// other rows since this row was bound.
		holder.checkBox.setOnClickListener(v -> {
            int index = (int) v.getTag();
            GoodItemBean item = (GoodItemBean) items.get(index);
            List<String> selectedPositions2 = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedPositions2.add(selectedItems.get(i).getCommodity_id());
            }
            if (selectedPositions2.contains(item.getCommodity_id())) {
                finalHolder.checkBox
                        .setImageResource(R.mipmap.icon_radio_off);
                // Every entry with the tapped id is collected first and then removed with
                // removeAll, so all copies of that id are cleared at once and no index shifts
                // during the loop.
                List<GoodItemBean> deleteItems = new ArrayList<>();
                for (int a = 0; a < selectedItems.size(); a++) {
                    if (selectedItems.get(a).getCommodity_id().equals(item.getCommodity_id())) {
                        deleteItems.add(selectedItems.get(a));
                    }
                }
                selectedItems.removeAll(deleteItems);
                selectedPositions2.remove(item.getCommodity_id());
                if (selectedItems.size() == 0) {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            } else {
                finalHolder.checkBox
                        .setImageResource(R.mipmap.icon_radio_on);
                // The bean itself is appended. The id check above ensures a tap here never adds a
                // second entry for an id that is already selected.
                selectedItems.add(item);
                selectedPositions2.add(item
                        .getCommodity_id());
                bottomBar.setVisibility(View.VISIBLE);
            }
            // Shows the list size after the change: with 2 items selected, tapping a third
            // unselected item shows 3.
            this.selectedCountText.setText(String.valueOf(selectedItems
                    .size()));
        });

		}
		return convertView;
	}

	public List<GoodItemBean> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Holds the goods row's child views and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class GoodsListNoCacheViewHolder {
		TextView nameText;
		TextView specificationText;
		TextView codeText;
		TextView priceText;
		TextView pricePointText;
		TextView priceNameText;
		TextView typeText;
		ImageView imageView;
		ImageView checkBox;
		ImageView newIcon;
		ImageView salesIcon;
	}
}
