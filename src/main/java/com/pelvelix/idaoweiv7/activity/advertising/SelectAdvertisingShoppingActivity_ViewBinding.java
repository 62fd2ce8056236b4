/*
 * Wires the select-shopping screen's views into the activity's fields and sends clicks from the
 * back button, the confirm button and the select-all row to its onViewClicked. unbind undoes both
 * and may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class SelectAdvertisingShoppingActivity_ViewBinding implements Unbinder {
    private SelectAdvertisingShoppingActivity target;

    private View backView;
    private View confirmView;
    private View allView;

    @UiThread
    public SelectAdvertisingShoppingActivity_ViewBinding(SelectAdvertisingShoppingActivity target) {
        // The window's decor view is the search root, so the content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectAdvertisingShoppingActivity_ViewBinding(final SelectAdvertisingShoppingActivity target, View source) {
        this.target = target;

        // Views that take no clicks are found and cast in one call and are not kept here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The right top-bar button is exposed to the activity as tvConfirm, so onViewClicked sees
        // it by its include_topbar_tv_right_button id.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.advertising_select_advertising_shopping_bottom_ll, "field 'llBottom'", LinearLayout.class);
        target.cbAll = Utils.findRequiredViewAsType(source, R.id.advertising_select_advertising_shopping_cb_all, "field 'cbAll'", CheckBox.class);
        target.tvMediaCount = Utils.findRequiredViewAsType(source, R.id.advertising_select_advertising_shopping_tv_media_count, "field 'tvMediaCount'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.advertising_select_advertising_shopping_tv_price, "field 'tvPrice'", TextView.class);
        // The select-all row has no activity field, only a click handler, so this private
        // reference is the only place it is held and is needed to remove its listener in unbind.
        view = Utils.findRequiredView(source, R.id.advertising_select_advertising_shopping_ll_all, "method 'onViewClicked'");
        allView = view;
        // Debouncing means a fast double tap on select-all runs the toggle once, not select then
        // deselect.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectAdvertisingShoppingActivity target = this.target;
        if (target == null) {
            // Nulling target before clearing makes a repeated unbind throw instead of touching the
            // activity twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvBack = null;
        target.tvConfirm = null;
        target.llBottom = null;
        target.cbAll = null;
        target.tvMediaCount = null;
        target.tvPrice = null;

        // Removing the listeners drops the views' references to the activity that the anonymous
        // listeners capture.
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        allView.setOnClickListener(null);
        allView = null;
    }
}
