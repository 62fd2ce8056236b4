/*
 * Binds GuaranteeRelationListActivity's five view fields from the given root and clears them again
 * on unbind; no click listeners are attached here, so the activity wires its own.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class GuaranteeRelationListActivity_ViewBinding implements Unbinder {
    private GuaranteeRelationListActivity target;

    @UiThread
    public GuaranteeRelationListActivity_ViewBinding(GuaranteeRelationListActivity target) {
        // Searches from the window's decor view, so views anywhere in the activity's layout,
        // including the top bar, are reachable.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuaranteeRelationListActivity_ViewBinding(GuaranteeRelationListActivity target, View source) {
        this.target = target;

        // Each lookup requires the id to exist and the view to match the field's type, otherwise
        // binding fails with the quoted field name.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.guarantee_relation_listView, "field 'mListView'", MyListView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.guarantee_relation_list_tv_no_data, "field 'tvNoData'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_relation_list_scrollView, "field 'scrollView'", ScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GuaranteeRelationListActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.mListView = null;
        target.tvNoData = null;
        target.scrollView = null;
    }
}
