/*
 * Looks up the activity's five bound views by id inside a source view and assigns them to its
 * fields; findRequiredViewAsType fails when a view is missing or has the wrong type. unbind sets
 * those fields back to null.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class PlaceOrderInfoCountingActivity_ViewBinding implements Unbinder {
    private PlaceOrderInfoCountingActivity target;

    @UiThread
    public PlaceOrderInfoCountingActivity_ViewBinding(PlaceOrderInfoCountingActivity target) {
        // With no source view given, the search runs over the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlaceOrderInfoCountingActivity_ViewBinding(PlaceOrderInfoCountingActivity target, View source) {
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        target.mListview = Utils.findRequiredViewAsType(source, R.id.place_order_info_counting_listview, "field 'mListview'", MyListView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.place_order_info_counting_sv, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaceOrderInfoCountingActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call; after that the
        // activity's view fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.mListview = null;
        target.mScrollView = null;
    }
}
