/*
 * Connects VotePersonContentAddActivity to its layout. Each view is looked up by id under a root
 * view, checked against the expected type and stored in the matching activity field. unbind clears
 * those fields again.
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
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.suke.widget.SwitchButton;

public class VotePersonContentAddActivity_ViewBinding implements Unbinder {
    private VotePersonContentAddActivity target;

    @UiThread
    public VotePersonContentAddActivity_ViewBinding(VotePersonContentAddActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VotePersonContentAddActivity_ViewBinding(VotePersonContentAddActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
        target.sbMemo = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_sb_memo, "field 'sbMemo'", SwitchButton.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_gridview, "field 'mGridView'", MyGridView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VotePersonContentAddActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call fails here with
        // IllegalStateException instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.sbMemo = null;
        target.mGridView = null;
        target.mRecyclerView = null;
    }
}
