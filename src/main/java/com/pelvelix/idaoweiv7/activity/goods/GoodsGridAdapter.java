/*
 * Adapts a flat goods list to a two-column grid by packing two items into each list row, so row p
 * shows items 2p and 2p+1. setItems must be called before the list asks for getCount. getView
 * checks the first element: a String there means the list holds a placeholder, and an empty-state
 * layout is shown instead of goods. For real goods it reuses row views through GridViewHolder and
 * fills each cell with name, image and first price. It wires the cart icon to the owning
 * GoodsGoodsListActivity and the cell body to GoodsGoodsInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

	/**
	 * Holds either GoodsListItemBean entries or a String placeholder in slot 0; the adapter keeps
	 * the caller's list reference as given.
	 */
	public List<?> items;
	
	private Context context;
	private LayoutInflater inflater;
	private GoodsGoodsListActivity activity;
	/**
	 * Read on every bind for the "headphotosrc" value that completes relative image paths.
	 */
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The hosting list, whose footer getView switches off for the empty state and back on for real
	 * goods.
	 */
	private XListView listView;
	
	public GoodsGridAdapter(Context context, GoodsGoodsListActivity activity, XListView listView){
		this.context = context;
		this.listView = listView;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.context);
		this.prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	/**
	 * Does not call notifyDataSetChanged, so callers must do that after swapping the list.
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// Rows are half the item count rounded up: 4 items give 2 rows, and 5 items give 2 + 1 = 3
		// rows, the last holding one item.
		if(items.size() % 2 == 0) {
			return items.size() / 2;
		} else {
			return items.size() / 2 + 1;
		}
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
		View view = null;
		// Compares the text of the first element's runtime class, so a String in slot 0 switches
		// the whole grid to the empty-state layout.
		if(("class java.lang.String").equals(items.get(0).getClass().toString())) {
			// The empty-state view is inflated fresh on each call rather than reused, and the
			// footer is hidden beneath it.
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			GridViewHolder holder;
			// The holder is built once per inflated row and stored as its tag, so recycled rows
			// skip the findViewById lookups.
			if(convertView == null) {
				holder = new GridViewHolder();
				view = inflater.inflate(R.layout.activity_goods_goods_gridview_item, null);
				holder.contentLayout = (LinearLayout) view.findViewById(R.id.goods_goods_gridview_item_ll_content);
				holder.contentLayout2 = (LinearLayout) view.findViewById(R.id.goods_goods_gridview_item_ll_content2);
				holder.nameView = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_name);
				holder.priceView = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_price);
				holder.pricePointView = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_price_point);
				holder.priceNameView = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_price_name);
				holder.imageView = (ImageView) view.findViewById(R.id.goods_goods_gridview_item_image);
				holder.shoppingView = (ImageView) view.findViewById(R.id.goods_goods_gridview_item_iv_shopping);
				holder.nameView2 = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_name2);
				holder.priceView2 = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_price2);
				holder.pricePointView2 = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_price_point2);
				holder.priceNameView2 = (TextView) view.findViewById(R.id.goods_goods_gridview_item_tv_price_name2);
				holder.imageView2 = (ImageView) view.findViewById(R.id.goods_goods_gridview_item_image2);
				holder.shoppingView2 = (ImageView) view.findViewById(R.id.goods_goods_gridview_item_iv_shopping2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (GridViewHolder) view.getTag();
			}
			// The left cell always exists, because row p starts at index 2p.
			final GoodsListItemBean item1 = (GoodsListItemBean) items.get(position * 2);
			final GoodsListItemBean item2;
			// Only the last row can be short: with 5 items the last row is 2, item1 is index 4 and
			// item2 stays null; with an even count the last row is full.
			if(position == getCount() - 1) {
				if(items.size() % 2 == 0) {
					item2 = (GoodsListItemBean) items.get(position * 2 + 1);
				} else {
					item2 = null;
				}
			} else {
				item2 = (GoodsListItemBean) items.get(position * 2 + 1);
			}
			
			holder.nameView.setText(item1.c_name);
			String url = item1.c_pic;
			// Relative image paths get the stored headphotosrc prefix; empty paths and paths
			// starting with http pass through unchanged.
			if(!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = prefs.getString("headphotosrc") + url;
			}
			imageLoader.displayImage(url, holder.imageView, ImageOptions.getDisplayOptions());

			// Only the first price record is shown; INVISIBLE rather than GONE keeps the cell
			// height the same when a good has no price.
			if(item1.commodityPrices.size() != 0) {
				holder.priceView.setVisibility(View.VISIBLE);
				holder.pricePointView.setVisibility(View.VISIBLE);
				holder.priceNameView.setVisibility(View.VISIBLE);
				holder.priceNameView.setText(item1.commodityPrices.get(0).c_item_name+"：");
				String price = AppUtils.formatDecimal(item1.commodityPrices.get(0).c_price);
				// The formatted price is split at its last dot: "12.50" gives "12." for the main
				// text and "50" for the fraction view; with no dot the main text is empty and the
				// whole string goes to the fraction view.
				holder.priceView.setText(price.substring(0, price.lastIndexOf(".") + 1));
				holder.pricePointView.setText(price.substring(price.lastIndexOf(".") + 1));
			} else {
				holder.priceView.setVisibility(View.INVISIBLE);
				holder.pricePointView.setVisibility(View.INVISIBLE);
				holder.priceNameView.setVisibility(View.INVISIBLE);
			}
			// Listeners are reset on every bind so a recycled row acts on the items it now shows,
			// not the ones it was first built for.
			holder.shoppingView.setOnClickListener(v -> activity.showCountDialog(item1));
			holder.contentLayout.setOnClickListener(v -> {
                // Opens the detail screen for this good, keyed by its commodity_id extra.
                Intent intent = new Intent(context, GoodsGoodsInfoActivity.class);
                intent.putExtra("commodity_id", item1.commodity_id);
                context.startActivity(intent);
            });
			
			// The right cell must be made VISIBLE again here, because a recycled row may arrive
			// with it hidden from an earlier short last row.
			if(item2 != null) {
				holder.contentLayout2.setVisibility(View.VISIBLE);
				holder.nameView2.setText(item2.c_name);
				url = item2.c_pic;
				if(!TextUtils.isEmpty(url) && !url.startsWith("http")) {
					url = prefs.getString("headphotosrc") + url;
				}
				imageLoader.displayImage(url, holder.imageView2, ImageOptions.getDisplayOptions());
				
				if(item2.commodityPrices.size() != 0) {
					holder.priceView2.setVisibility(View.VISIBLE);
					holder.pricePointView2.setVisibility(View.VISIBLE);
					holder.priceNameView2.setVisibility(View.VISIBLE);
					holder.priceNameView2.setText(item2.commodityPrices.get(0).c_item_name+"：");
					String price2 = AppUtils.formatDecimal(item2.commodityPrices.get(0).c_price);
                    holder.priceView2.setText(price2.substring(0, price2.lastIndexOf(".") + 1));
                    holder.pricePointView2.setText(price2.substring(price2.lastIndexOf(".") + 1));
				} else {
					holder.priceView2.setVisibility(View.INVISIBLE);
					holder.pricePointView2.setVisibility(View.INVISIBLE);
					holder.priceNameView2.setVisibility(View.INVISIBLE);
				}
				holder.shoppingView2.setOnClickListener(v -> activity.showCountDialog(item2));
				holder.contentLayout2.setOnClickListener(v -> {
                    Intent intent = new Intent(context, GoodsGoodsInfoActivity.class);
                    intent.putExtra("commodity_id", item2.commodity_id);
                    context.startActivity(intent);
                });
			} else {
				// GONE removes the empty right cell from layout on a short last row.
				holder.contentLayout2.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Caches both cells' views; fields ending in 2 belong to the right-hand cell.
	 */
	class GridViewHolder {
		LinearLayout contentLayout, contentLayout2;
		TextView nameView, priceView, priceNameView, nameView2, priceView2, priceNameView2, pricePointView, pricePointView2;
		ImageView imageView, shoppingView, imageView2, shoppingView2;
	}

}
