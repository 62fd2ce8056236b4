/*
 * Connects the picture screen's annotated view fields to the views of its layout and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. The two-argument
 * constructor searches a given root and assigns each field by id and expected type.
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

public class VotePicContentAddActivity_ViewBinding implements Unbinder {
    private VotePicContentAddActivity target;

    @UiThread
    public VotePicContentAddActivity_ViewBinding(VotePicContentAddActivity target) {
        // Uses the whole window as the search root, so the views must already be in the window or
        // the lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VotePicContentAddActivity_ViewBinding(VotePicContentAddActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found or the view is of another type; the quoted
        // field name goes into that error message.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
        target.sbMemo = Utils.findRequiredViewAsType(source, R.id.vote_pic_content_add_sb_memo, "field 'sbMemo'", SwitchButton.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.vote_pic_content_add_gridview, "field 'mGridView'", MyGridView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vote_pic_content_add_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VotePicContentAddActivity target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.sbMemo = null;
        target.mGridView = null;
        target.mRecyclerView = null;
    }
}
