/*
 * Ties the project-selection screen's fields to views: the constructor looks up each view id in a
 * source view and casts it, and unbind clears them again. It binds the top bar's back, title and
 * confirm views, the title row used for double-click scrolling, the search box, the count label
 * and the paged list. The one-argument form searches the window's decor view, so the layout must
 * already be set.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

public class SelectProjectActivity_ViewBinding implements Unbinder {

    private SelectProjectActivity target;

    @UiThread
    public SelectProjectActivity_ViewBinding(SelectProjectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectProjectActivity_ViewBinding(SelectProjectActivity target, View source) {
        // Each required lookup throws if its id is absent from source or has another type, so no
        // field is left null.
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.select_project_title, "field 'relTitle'", RelativeLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.select_project_et_search, "field 'etSearch'", MyEditText.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.select_project_tv_count, "field 'tvCount'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.select_project_listview, "field 'mListView'", XListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectProjectActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference the activity held through these fields.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.relTitle = null;
        target.etSearch = null;
        target.tvCount = null;
        target.mListView = null;
    }
}
