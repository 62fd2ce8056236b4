/*
 * Binds the overtime list screen's header views and pull-to-refresh list into the activity's
 * fields, and later clears them. The one-argument constructor searches under the window's decor
 * view. Each of the five lookups must find a view of the declared type, or binding throws when the
 * screen starts. unbind nulls the same five fields and throws if called a second time.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

/**
 * 申请-加班申请列表界面
 */
public class WorkOvertimeListActivity_ViewBinding implements Unbinder {
    private WorkOvertimeListActivity target;

    @UiThread
    public WorkOvertimeListActivity_ViewBinding(WorkOvertimeListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkOvertimeListActivity_ViewBinding(WorkOvertimeListActivity target, View source) {
        // The activity is kept so unbind can reach its fields after binding.
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.applyoff_title, "field 'relTitle'", RelativeLayout.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
        // The list is bound as XListView, so the layout's view with this id must be that class or
        // a subclass of it.
        target.mListview = Utils.findRequiredViewAsType(source, R.id.applyoff_listview, "field 'mListview'", XListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WorkOvertimeListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.relTitle = null;
        target.tvBack = null;
        target.ivAdd = null;
        target.mListview = null;
    }
}
