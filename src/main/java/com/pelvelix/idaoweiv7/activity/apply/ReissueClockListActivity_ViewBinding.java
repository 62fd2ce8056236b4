/*
 * Binds the activity's five annotated view fields by id from a source view, which defaults to the
 * window's decor view, and clears them again in unbind. findRequiredViewAsType throws if a view is
 * missing or has the wrong type, and its message names the field.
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

public class ReissueClockListActivity_ViewBinding implements Unbinder {
    private ReissueClockListActivity target;

    @UiThread
    public ReissueClockListActivity_ViewBinding(ReissueClockListActivity target) {
        // The one-argument form searches the whole window, so it must run after the activity's
        // layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReissueClockListActivity_ViewBinding(ReissueClockListActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.applyoff_title, "field 'relTitle'", RelativeLayout.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
        target.mListview = Utils.findRequiredViewAsType(source, R.id.applyoff_listview, "field 'mListview'", XListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReissueClockListActivity target = this.target;
        // target is nulled after the first call, so a second unbind throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.relTitle = null;
        target.tvBack = null;
        target.ivAdd = null;
        target.mListview = null;
    }
}
