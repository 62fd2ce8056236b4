/*
 * Fills VideoUploadListActivity's six @BindView fields by looking up each id under a root view and
 * checking its type, and clears them again in unbind. The one-argument constructor uses the
 * activity window's decor view as that root.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VideoUploadListActivity_ViewBinding implements Unbinder {
    private VideoUploadListActivity target;

    @UiThread
    public VideoUploadListActivity_ViewBinding(VideoUploadListActivity target) {
        // Uses the decor view as the search root, so ids anywhere in the activity's window can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoUploadListActivity_ViewBinding(VideoUploadListActivity target, View source) {
        this.target = target;

        // The quoted field description appears in the error that is thrown when the id is missing
        // or the view has a different type.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvPost = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.video_upload_list_ll_top, "field 'llTop'", LinearLayout.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.video_upload_list_ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_upload_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoUploadListActivity target = this.target;
        // A second unbind call throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is set back to null so the activity no longer refers to its views after
        // unbinding.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvPost = null;
        target.llTop = null;
        target.llEmpty = null;
        target.mRecyclerView = null;
    }
}
