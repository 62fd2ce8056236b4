/*
 * Binds the eight widgets of one row into a PlaceOrderCarAdapter.ViewHolder and releases them in
 * unbind. There is only a constructor that takes an explicit source view, because a holder has no
 * window to search. unbind may run once and throws if called again.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PlaceOrderCarAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PlaceOrderCarAdapter.ViewHolder target;

	@UiThread
	public PlaceOrderCarAdapter$ViewHolder_ViewBinding(PlaceOrderCarAdapter.ViewHolder target, View source) {
		this.target = target;

		// Every id must exist in the row layout with the stated widget type, or the lookup throws
		// and creating the holder fails.
		target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_photo, "field 'ivPhoto'", ImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_name, "field 'tvName'", TextView.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_price, "field 'tvPrice'", TextView.class);
		target.tvCount = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_count, "field 'tvCount'", TextView.class);
		target.tvScale = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_scale, "field 'tvScale'", TextView.class);
		target.tvRemark = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_remark, "field 'tvRemark'", TextView.class);
		target.ivDelete = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_iv_delete, "field 'ivDelete'", ImageView.class);
		target.ivMotify = Utils.findRequiredViewAsType(source, R.id.place_order_car_item_iv_motify, "field 'ivMotify'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PlaceOrderCarAdapter.ViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first means a second unbind trips the check above instead of nulling the
		// fields again.
		this.target = null;

		target.ivPhoto = null;
		target.tvName = null;
		target.tvPrice = null;
		target.tvCount = null;
		target.tvScale = null;
		target.tvRemark = null;
		target.ivDelete = null;
		target.ivMotify = null;
	}
}
