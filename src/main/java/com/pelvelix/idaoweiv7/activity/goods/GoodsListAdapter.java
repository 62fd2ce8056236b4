/*
 * Binds one GoodsListItemBean per list row, showing image, name, optional specification, new and
 * sales badges and the first price record. As in the grid adapter, a String as the first list
 * element switches to an empty-state layout and hides the XListView footer; otherwise rows are
 * recycled through ListViewHolder. The cart icon hands the bound item to
 * GoodsGoodsListActivity.showCountDialog. The list must be set through setItems before the list
 * view asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.goods;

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

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	/**
	 * Holds either GoodsListItemBean entries or a String placeholder in slot 0; the caller's list
	 * reference is kept as given.
	 */
	public List<?> items;
	
	private Context context;
	private LayoutInflater inflater;
	private GoodsGoodsListActivity activity;
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private XListView listView;

	public GoodsListAdapter(Context context, GoodsGoodsListActivity activity, XListView listView){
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
		// One row per element, so a list holding only the placeholder String gives a single
		// empty-state row.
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
		View view;
		// A String in slot 0 marks the placeholder list; the empty layout is inflated fresh and
		// the footer hidden beneath it.
		if(("class java.lang.String").equals(items.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			ListViewHolder holder;
			// The holder is built once per inflated row and kept as its tag for later reuse.
			if(convertView == null) {
				holder = new ListViewHolder();
				view = inflater.inflate(R.layout.activity_goods_goods_list_item, null);
				holder.picView = (ImageView) view.findViewById(R.id.goods_goods_list_item_iv_pic);
				holder.nameView = (TextView) view.findViewById(R.id.goods_goods_list_item_tv_name);
				holder.newView = (ImageView) view.findViewById(R.id.goods_goods_list_item_iv_new);
				holder.salesView = (ImageView) view.findViewById(R.id.goods_goods_list_item_iv_sales);
				holder.specificationView = (TextView) view.findViewById(R.id.goods_goods_list_item_tv_specification);
				holder.priceView = (TextView) view.findViewById(R.id.goods_goods_list_item_tv_price);
				holder.pricePointView = (TextView) view.findViewById(R.id.goods_goods_list_item_tv_price_point);
				holder.priceNameView = (TextView) view.findViewById(R.id.goods_goods_list_item_tv_price_name);
				holder.shoppingView = (ImageView) view.findViewById(R.id.goods_goods_list_item_iv_shopping);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ListViewHolder) view.getTag();
			}
			final GoodsListItemBean item = (GoodsListItemBean) items.get(position);
			
			holder.nameView.setText(item.c_name);
			String url = item.c_pic;
			if(!TextUtils.isEmpty(url) && !url.startsWith("http")) { //相对路径前面添加headphotosrc地址
				url = prefs.getString("headphotosrc")+url;
			}
			imageLoader.displayImage(url, holder.picView, ImageOptions.getDisplayOptions());
			
			// The specification line is GONE when empty, so rows without one collapse; otherwise
			// it is prefixed with the good_specification text.
			if(!TextUtils.isEmpty(item.specification)) {
				holder.specificationView.setVisibility(View.VISIBLE);
				holder.specificationView.setText(context.getString(R.string.good_specification) + item.specification);
			} else {
				holder.specificationView.setVisibility(View.GONE);
			}
			
			// Badges show only for flag value 1, and any other value hides them; both branches are
			// needed because recycled rows keep their last visibility.
			if(item.isnew == 1) {
				holder.newView.setVisibility(View.VISIBLE);
			} else {
				holder.newView.setVisibility(View.GONE);
			}
			if(item.issales == 1) {
				holder.salesView.setVisibility(View.VISIBLE);
			} else {
				holder.salesView.setVisibility(View.GONE);
			}
			// Only the first price record is shown; INVISIBLE keeps row height stable when a good
			// has no price.
			if(item.commodityPrices.size() != 0) {
				holder.priceNameView.setVisibility(View.VISIBLE);
				holder.priceView.setVisibility(View.VISIBLE);
				holder.pricePointView.setVisibility(View.VISIBLE);
				holder.priceNameView.setText(item.commodityPrices.get(0).c_item_name+"：");
                String price = AppUtils.formatDecimal(item.commodityPrices.get(0).c_price);
				// The formatted price is split at its last dot: "8.00" gives "8." for the main
				// text and "00" for the fraction view.
				holder.priceView.setText(price.substring(0, price.lastIndexOf(".") + 1));
				holder.pricePointView.setText(price.substring(price.lastIndexOf(".") + 1));
			} else {
				holder.priceNameView.setVisibility(View.INVISIBLE);
				holder.priceView.setVisibility(View.INVISIBLE);
				holder.pricePointView.setVisibility(View.INVISIBLE);
			}
			// Reset on every bind so a recycled row acts on its current item; this adapter sets no
			// click handler on the row body.
			holder.shoppingView.setOnClickListener(v -> activity.showCountDialog(item));
		}
		
		return view;
	}

	/**
	 * Caches the row's views so rebinding avoids repeated lookups.
	 */
	class ListViewHolder {
		ImageView picView, shoppingView, newView, salesView;
		TextView nameView, specificationView, priceView, priceNameView, pricePointView;
	}

}
