/*
 * Assigns the five view fields of DefinedAddVideoActivity from the views with their layout ids,
 * and sets them back to null on unbind. The one-argument constructor looks them up in the activity
 * window's decor view. The quoted field name passed with each lookup describes the field when a
 * required view is missing or has another type.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;

public class DefinedAddVideoActivity_ViewBinding implements Unbinder {
  private DefinedAddVideoActivity target;

  @UiThread
  public DefinedAddVideoActivity_ViewBinding(DefinedAddVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DefinedAddVideoActivity_ViewBinding(DefinedAddVideoActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.table_add_video_tv_video, "field 'tvVideo'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.table_add_video_gridview, "field 'mGridView'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefinedAddVideoActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are, so a repeated unbind fails at the check above.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvVideo = null;
    target.mGridView = null;
  }
}
