/*
 * Connects FileDisplayActivity's seven view fields to views in its layout and clears them again on
 * unbind, in the form ButterKnife uses when ButterKnife.bind is called.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class FileDisplayActivity_ViewBinding implements Unbinder {
    private FileDisplayActivity target;

    @UiThread
    public FileDisplayActivity_ViewBinding(FileDisplayActivity target) {
        // The single-argument form searches the window's decor view, so the content layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileDisplayActivity_ViewBinding(FileDisplayActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name
        // identifies which one is at fault in the error when it does not.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.file_display_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.file_display_tv_title, "field 'tvTitle'", TextView.class);
        target.ivFileOpen = Utils.findRequiredViewAsType(source, R.id.file_display_iv_fileopen, "field 'ivFileOpen'", ImageView.class);
        target.tvDownloadHint = Utils.findRequiredViewAsType(source, R.id.file_display_tv_download_hint, "field 'tvDownloadHint'", TextView.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.file_display_pb_progress, "field 'pbProgress'", ProgressBar.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.file_display_title, "field 'relTitle'", RelativeLayout.class);
        target.relTbsView = Utils.findRequiredViewAsType(source, R.id.file_display_rel_tbsView, "field 'relTbsView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileDisplayActivity target = this.target;
        // A second unbind throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views after unbind.
        target.tvBack = null;
        target.tvTitle = null;
        target.ivFileOpen = null;
        target.tvDownloadHint = null;
        target.pbProgress = null;
        target.relTitle = null;
        target.relTbsView = null;
    }
}
