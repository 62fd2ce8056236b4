/*
 * Turns a list of favourite-goods beans into list rows, or into a single empty-state footer view
 * when the list's first element is a String. setItems must be called before the list asks for a
 * count or a view, because items is not initialised. Each getView call picks a mode from the first
 * element and sets the XListView's footer flags. It then refills a recycled or new row from its
 * holder: name, picture, specification, the new and sale badges, and the first price entry.
 * Picture paths that are not absolute get a base URL read from preferences.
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

/**
 * 显示收藏的商品列表
 */
public class GoodsFaverateListAdapter extends BaseAdapter {

	private Context context;
	private PrefsStore prefs;
	/**
	 * Holds either favourite beans or a String placeholder; only the class of element 0 decides
	 * how every row is drawn.
	 */
	public List<?> items;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private XListView listView;

	/**
	 * Caches one row's views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class GoodsFaverateHolder {
		TextView nameView;
		TextView specView;
		TextView priceView;
		TextView pricePointView;
		TextView priceNameView;
		ImageView picView;
		ImageView newView;
		ImageView salesView;
	}

	public GoodsFaverateListAdapter(Context context, XListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		// Opens the same named store as the other goods adapters; only "headphotosrc" is read from
		// it here, as the base for relative picture paths.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setItems(List<?> data) {
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing.
		if (position >= getCount()) {
			return null;
		}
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
        // Class.toString gives "class " plus the full name, so only a java.lang.String element
        // matches; a fresh empty footer view is inflated on every call in that mode.
        String clsName = items.get(0).getClass().toString();
        if ("class java.lang.String".equals(clsName)) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            // The footer flags are set again on each row bind, not once per data change.
            listView.setFooterView(true, true);
            GoodsFaverateHolder holder;
            if (convertView == null) {
                holder = new GoodsFaverateHolder();

                view = inflater.inflate(R.layout.activity_goods_fav_list_item, null);

                holder.nameView = (TextView) view.findViewById(R.id.goods_fav_item_tv_name);
                holder.specView = (TextView) view.findViewById(R.id.goods_fav_item_tv_specification);
                holder.priceView = (TextView) view.findViewById(R.id.goods_fav_item_tv_price);
                holder.pricePointView = (TextView) view.findViewById(R.id.goods_fav_item_tv_price_point);
                holder.priceNameView = (TextView) view.findViewById(R.id.goods_fav_item_tv_price_name);
                holder.newView = (ImageView) view.findViewById(R.id.goods_fav_item_iv_new);
                holder.salesView = (ImageView) view.findViewById(R.id.goods_fav_item_iv_sales);
                holder.picView = (ImageView) view.findViewById(R.id.goods_fav_item_iv_pic);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GoodsFaverateHolder) convertView.getTag();
            }

            GoodsMineFaverateItemBean item = (GoodsMineFaverateItemBean) items.get(position);

            holder.nameView.setText(item.objInfo.c_name);

            String c_pic = item.objInfo.c_pic;
            // Empty paths and paths starting with "http" (which includes "https") are used as they
            // are; for example "img/a.jpg" becomes the stored base followed by "img/a.jpg".
            if (!TextUtils.isEmpty(c_pic) && !c_pic.startsWith("http")) {
                c_pic = prefs.getString("headphotosrc") + c_pic;
            }
            imageLoader.displayImage(c_pic, holder.picView, ImageOptions.getDisplayOptions());

            // TextUtils.isEmpty is true for both null and "", so either case hides the row;
            // otherwise the text is the good_specification string followed by the value.
            if (!TextUtils.isEmpty(item.objInfo.specification)) {
                holder.specView.setVisibility(View.VISIBLE);
                holder.specView.setText(context.getString(R.string.good_specification) + item.objInfo.specification);
            } else {
                holder.specView.setVisibility(View.GONE);
            }

            // Only the value 1 shows the badge. Any other value sets GONE explicitly, because a
            // recycled row would otherwise keep the previous row's badge.
            if (item.objInfo.isnew == 1) {
                holder.newView.setVisibility(View.VISIBLE);
            } else {
                holder.newView.setVisibility(View.GONE);
            }

            if (item.objInfo.issales == 1) {
                holder.salesView.setVisibility(View.VISIBLE);
            } else {
                holder.salesView.setVisibility(View.GONE);
            }

            // Only the first price entry is shown, as its item name, a full-width colon, and the
            // price.
            if (item.objInfo.commodityPrices.size() != 0) {
                holder.priceNameView.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.pricePointView.setVisibility(View.VISIBLE);
                holder.priceNameView.setText(item.objInfo.commodityPrices.get(0).c_item_name + "：");
                String price = AppUtils.formatDecimal(item.objInfo.commodityPrices.get(0).c_price);
                // The price is split at its last '.', and the integer part keeps the dot: "12.50"
                // shows as "12." and "50". With no '.' the index is -1, so the integer part is
                // empty and the whole string goes to the decimal view.
                holder.priceView.setText(price.substring(0, price.lastIndexOf(".") + 1));
                holder.pricePointView.setText(price.substring(price.lastIndexOf(".") + 1));
            } else {
                holder.priceNameView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.pricePointView.setVisibility(View.GONE);
            }
        }
		return view;
	}

}
