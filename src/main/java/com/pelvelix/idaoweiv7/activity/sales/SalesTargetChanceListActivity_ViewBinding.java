/*
 * Binds the back text, the title and the XListView of SalesTargetChanceListActivity, and sends
 * taps on the back text to onViewClicked, which finishes the activity. The back view is kept in a
 * field so unbind can detach its listener as well as null the fields.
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

/**
 * 图形分析-商机列表
 */


public class SalesTargetChanceListActivity_ViewBinding implements Unbinder {
    private SalesTargetChanceListActivity target;

    private View backView;

    @UiThread
    public SalesTargetChanceListActivity_ViewBinding(SalesTargetChanceListActivity target) {
        // The decor view root lets the ids be found anywhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SalesTargetChanceListActivity_ViewBinding(final SalesTargetChanceListActivity target, View source) {
        this.target = target;

        View view;
        // The back view is looked up once and used both for the field and for the click wiring,
        // which is why the error text names both uses.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // ButterKnife's debouncing listener ignores further taps until the main thread has handled
        // the first one, so a double tap finishes only once.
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
        SalesTargetChanceListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.mListView = null;

        // Removing the listener also drops the reference to the activity that the anonymous
        // listener holds through target.
        backView.setOnClickListener(null);
        backView = null;
    }
}
