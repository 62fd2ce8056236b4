/*
 * ButterKnife view binding for PlaceOrderAddActivity. The constructor finds six views by id under
 * a root view and stores them in the activity's fields. unbind clears those fields and can run
 * only once.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PlaceOrderAddActivity_ViewBinding  implements Unbinder {
    private PlaceOrderAddActivity target;

    @UiThread
    public PlaceOrderAddActivity_ViewBinding(PlaceOrderAddActivity target) {
        // Uses the window's decor view as the root, so it must run after the activity's content
        // view has been set.
        this(target, target.getWindow().getDecorView());
    }


    @Override
    @CallSuper
    public void unbind() {
        PlaceOrderAddActivity target = this.target;
        // A second call to unbind throws, because target was already cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.ivSearch = null;
        target.typeRecycler = null;
        target.tvNum = null;
        target.relGoodCar = null;
        target.mViewpager = null;
    }

    @UiThread
    public PlaceOrderAddActivity_ViewBinding(PlaceOrderAddActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
        // the error message names the field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_search, "field 'ivSearch'", ImageView.class);
        target.typeRecycler = Utils.findRequiredViewAsType(source, R.id.place_order_add_type_recycler, "field 'typeRecycler'", RecyclerView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.place_order_add_tv_num, "field 'tvNum'", TextView.class);
        target.relGoodCar = Utils.findRequiredViewAsType(source, R.id.place_order_add_rel_goodCar, "field 'relGoodCar'", RelativeLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.place_order_add_viewpager, "field 'mViewpager'", ViewPager.class);
    }


}
