/*
 * Shows a list of GoodsShoppingItemBean entries as RecyclerView rows, each with photo, name,
 * optional specification, price, count, optional remark, and delete and modify icons. The owning
 * screen supplies the list through setItems and a listener through setListener. Taps on the two
 * icons are passed to that listener with the row's bean and position. Photo paths that are not
 * absolute get a base prefix read from preferences before the image loader fetches them.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goods.GoodsShoppingItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderCarAdapter extends RecyclerView.Adapter<PlaceOrderCarAdapter.ViewHolder> {

	/**
	 * Starts empty, so getItemCount returns 0 until setItems is called.
	 */
	private List<GoodsShoppingItemBean> items = new ArrayList<>();
	/**
	 * Must be set before any row icon is tapped, because the click lambdas call it directly.
	 */
	private OnCarActionListener listener;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore preferences;

	PlaceOrderCarAdapter(Context context) {
		this.context = context;
		// The preferences file named IDaoweiV7 supplies the base prefix used for relative photo
		// paths.
		preferences = new PrefsStore(context, "IDaoweiV7");
		inflater = LayoutInflater.from(context);
	}

	public void setListener(OnCarActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Stores the caller's list reference as is, without copying it or calling
	 * notifyDataSetChanged, so the caller must refresh the adapter afterwards.
	 */
	public void setItems(List<GoodsShoppingItemBean> items) {
		this.items = items;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.activity_place_order_car_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		//物品对象
		final GoodsShoppingItemBean bean = items.get(position);
		String url = bean.commodity.c_pic;
		// Only non-empty paths that do not begin with "http" get the stored base prepended. For
		// example, base B and c_pic "img/a.png" load B + "img/a.png", while any "http" or "https"
		// value is used unchanged.
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			url = preferences.getString("headphotosrc") + url;
		}
		//加载网络图片
		imageLoader.displayImage(url, holder.ivPhoto, ImageOptions.getDisplayOptions());
		holder.tvName.setText(bean.commodity.c_name);
		//规格
		if (!TextUtils.isEmpty(bean.commodity.specification)) {
			holder.tvScale.setVisibility(View.VISIBLE);
			holder.tvScale.setText(context.getString(R.string.good_specification) + bean.commodity.specification);
		} else {
			holder.tvScale.setVisibility(View.GONE);
		}
		//删选价格
		String price = "";
		// Scans every price entry and keeps the last one whose c_itemid equals the row's c_itemid.
		// If none match, price stays empty and the price line is hidden below.
		for (int i = 0; i < bean.commodity.commodityPrices.size(); i++) {
			if (bean.c_itemid.equals(bean.commodity.commodityPrices.get(i).c_itemid)) {
				price = bean.commodity.commodityPrices.get(i).c_price;
			}
		}
		//是否有价格
		if (!TextUtils.isEmpty(price)) {
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvPrice.setText(context.getString(R.string.place_order_add_list_price_hint)
					+ price + "/" + bean.commodity.unit_name);
		} else {
			holder.tvPrice.setVisibility(View.GONE);
		}
		// Text is the hint, then the count, then the unit name: a count of 3 with unit name "kg"
		// shows the hint followed by "3kg".
		holder.tvCount.setText(context.getString(R.string.count_hint) + bean.c_count + bean.commodity.unit_name);
		//是否有备注
		if (!TextUtils.isEmpty(bean.remark)) {
			holder.tvRemark.setVisibility(View.VISIBLE);
			holder.tvRemark.setText(context.getString(R.string.remark_hint) + bean.remark);
		} else {
			holder.tvRemark.setVisibility(View.GONE);
		}

		// position is captured when the row is bound, so the listener gets the index the row had
		// at its last bind.
		holder.ivDelete.setOnClickListener(new ActivityClickListener(v -> listener.onDelete(bean, position)));
		holder.ivMotify.setOnClickListener(new ActivityClickListener(v -> listener.onModify(bean, position)));
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.place_order_car_item_photo)
		ImageView ivPhoto;
		@BindView(R.id.place_order_car_item_name)
		TextView tvName;
		@BindView(R.id.place_order_car_item_price)
		TextView tvPrice;
		@BindView(R.id.place_order_car_item_count)
		TextView tvCount;
		@BindView(R.id.place_order_car_item_scale)
		TextView tvScale;
		@BindView(R.id.place_order_car_item_remark)
		TextView tvRemark;
		@BindView(R.id.place_order_car_item_iv_delete)
		ImageView ivDelete;
		@BindView(R.id.place_order_car_item_iv_motify)
		ImageView ivMotify;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Callbacks for the row's two action icons. The adapter does not change its own list when
	 * either is tapped.
	 */
	public interface OnCarActionListener {
		void onDelete(GoodsShoppingItemBean bean, int position);

		void onModify(GoodsShoppingItemBean bean, int position);
	}

}
