/*
 * Looks up the twenty-two widgets of a PlaceOrderGoodSearchActivity by id, assigns them to the
 * activity's fields, and clears them in unbind. They include a top bar, a MyEditText search box, a
 * RecyclerView, empty-state views, and name, price, scale and remark texts with full-text and
 * pack-up texts. They also include count and remark inputs, a confirm text, a number text and a
 * RelativeLayout. The one-argument constructor searches the window's decor view, so the content
 * view must be set first. unbind works once and throws on a repeat call.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;

public class PlaceOrderGoodSearchActivity_ViewBinding implements Unbinder {
	/**
	 * Activity whose fields are filled. unbind sets this to null, and that null marks the bindings
	 * as already cleared.
	 */
	private PlaceOrderGoodSearchActivity target;

	@UiThread
	public PlaceOrderGoodSearchActivity_ViewBinding(PlaceOrderGoodSearchActivity target) {
		// The lookup root is the whole window's decor view, so calling this before the layout is
		// set makes the required lookups throw.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PlaceOrderGoodSearchActivity_ViewBinding(PlaceOrderGoodSearchActivity target, View source) {
		this.target = target;

		// These top-bar ids are also used by PlaceOrderCarActivity_ViewBinding, so both screens'
		// layouts must contain views with them.
		target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		// The view with this id must be a MyEditText or a subclass of it, not just any EditText,
		// or the required lookup throws naming etSearch.
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_et_search, "field 'etSearch'", MyEditText.class);
		target.recycler = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_recycler, "field 'recycler'", RecyclerView.class);
		target.llEmpty = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_ll_empty, "field 'llEmpty'", LinearLayout.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_name, "field 'tvName'", TextView.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_price, "field 'tvPrice'", TextView.class);
		target.tvScale = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_scale, "field 'tvScale'", TextView.class);
		target.llScale = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_ll_scale, "field 'llScale'", LinearLayout.class);
		target.tvRemark = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_remark, "field 'tvRemark'", TextView.class);
		target.tvFullText = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_full_text, "field 'tvFullText'", TextView.class);
		target.tvPackUp = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_pack_up, "field 'tvPackUp'", TextView.class);
		target.llRemark = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_ll_remark, "field 'llRemark'", LinearLayout.class);
		target.tvUnit = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_unit, "field 'tvUnit'", TextView.class);
		// Only EditText is required here, so any EditText subclass in the layout satisfies this
		// binding.
		target.etCount = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_et_count, "field 'etCount'", EditText.class);
		target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_confirm, "field 'tvConfirm'", TextView.class);
		target.etRemark = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_et_remark, "field 'etRemark'", EditText.class);
		target.llInput = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_ll_input, "field 'llInput'", LinearLayout.class);
		target.llContent = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_ll_content, "field 'llContent'", LinearLayout.class);
		// tvEmpty and llEmpty use different ids, and both must be present for binding to succeed.
		target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_empty, "field 'tvEmpty'", TextView.class);
		target.tvNum = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_tv_num, "field 'tvNum'", TextView.class);
		target.relGoodCar = Utils.findRequiredViewAsType(source, R.id.place_order_good_search_rel_goodCar, "field 'relGoodCar'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The local copy lets the fields be cleared after the reference is dropped.
		PlaceOrderGoodSearchActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clears the same twenty-two fields the constructor set. A field added to one list must be
		// added to the other, or the activity keeps a reference to a view after unbinding.
		target.tvBack = null;
		target.tvTitle = null;
		target.etSearch = null;
		target.recycler = null;
		target.llEmpty = null;
		target.tvName = null;
		target.tvPrice = null;
		target.tvScale = null;
		target.llScale = null;
		target.tvRemark = null;
		target.tvFullText = null;
		target.tvPackUp = null;
		target.llRemark = null;
		target.tvUnit = null;
		target.etCount = null;
		target.tvConfirm = null;
		target.etRemark = null;
		target.llInput = null;
		target.llContent = null;
		target.tvEmpty = null;
		target.tvNum = null;
		target.relGoodCar = null;
	}
}
