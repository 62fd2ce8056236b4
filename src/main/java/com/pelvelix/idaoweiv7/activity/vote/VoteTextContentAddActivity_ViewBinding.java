/*
 * Connects the text option screen's top-bar views and list to its annotated fields, and clears
 * them on unbind. The one-argument constructor searches the window's decor view; the other
 * searches a given root.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteTextContentAddActivity_ViewBinding implements Unbinder {
    private VoteTextContentAddActivity target;

    @UiThread
    public VoteTextContentAddActivity_ViewBinding(VoteTextContentAddActivity target) {
        // Uses the whole window as the search root, so the views must already be in the window or
        // the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VoteTextContentAddActivity_ViewBinding(VoteTextContentAddActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the error
        // message names the field.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vote_text_content_add_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoteTextContentAddActivity target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling drops the activity's references to the views.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.mRecyclerView = null;
    }
}
