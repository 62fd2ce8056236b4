/*
 * Connects the activity's top bar views and click handlers to its fields. The constructor looks up
 * the back, title and confirm views, casts them to TextView and stores them in the activity. It
 * routes clicks on back and confirm to goBack and confirm. unbind reverses all of this once,
 * clearing the fields and listeners.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CheckDepartActivity_ViewBinding implements Unbinder {
    private CheckDepartActivity target;

    private View backView;
    private View confirmView;

    @UiThread
    public CheckDepartActivity_ViewBinding(CheckDepartActivity target) {
        // Uses the window's decor view as the search root, so the top bar must already be part of
        // the activity's content when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckDepartActivity_ViewBinding(final CheckDepartActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is missing, so a layout
        // without this view fails here rather than later.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tv_back' and method 'goBack'");
        target.tv_back = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tv_back'", TextView.class);
        backView = view;
        // DebouncingOnClickListener drops clicks that arrive before an earlier debounced click has
        // been released, so a quick double tap reaches goBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tv_confirm' and method 'confirm'");
        target.tv_confirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tv_confirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckDepartActivity target = this.target;
        // Clearing target on the first call makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_back = null;
        target.tv_title = null;
        target.tv_confirm = null;

        // The click listeners hold the activity, so they are removed as well as the fields being
        // cleared.
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
