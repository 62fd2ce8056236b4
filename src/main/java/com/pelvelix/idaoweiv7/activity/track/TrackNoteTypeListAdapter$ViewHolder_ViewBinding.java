/*
 * Binds a TrackNoteTypeListAdapter.ViewHolder to one row by looking up its check mark and name
 * views by id; unbind clears both fields and the stored target.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class TrackNoteTypeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrackNoteTypeListAdapter.ViewHolder target;

  @UiThread
  public TrackNoteTypeListAdapter$ViewHolder_ViewBinding(
      TrackNoteTypeListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row lacks the id or the view has
    // another type.
    target.itemIvChecked = Utils.findRequiredViewAsType(source, R.id.track_note_type_item_iv_checked, "field 'itemIvChecked'", ImageView.class);
    target.itemTvName = Utils.findRequiredViewAsType(source, R.id.track_note_type_item_tv_name, "field 'itemTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackNoteTypeListAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIvChecked = null;
    target.itemTvName = null;
  }
}
