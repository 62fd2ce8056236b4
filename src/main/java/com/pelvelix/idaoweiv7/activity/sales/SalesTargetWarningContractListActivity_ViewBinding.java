/*
 * Binds the activity's back button, title and list fields to their views by id and routes back
 * clicks to onViewClicked; unbind clears those fields and the listener again.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class SalesTargetWarningContractListActivity_ViewBinding implements Unbinder {
    private SalesTargetWarningContractListActivity target;

    private View backView;

    @UiThread
    public SalesTargetWarningContractListActivity_ViewBinding(SalesTargetWarningContractListActivity target) {
        // With only the activity given, views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SalesTargetWarningContractListActivity_ViewBinding(final SalesTargetWarningContractListActivity target, View source) {
        this.target = target;

        View view;
        // The back view is stored in tvBack and also kept in backView so unbind can remove its
        // click listener. findRequiredView throws if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps calls
        // onViewClicked, and so finish, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.sales_target_warning_contract_list_listview, "field 'mListView'", XListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalesTargetWarningContractListActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.mListView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
