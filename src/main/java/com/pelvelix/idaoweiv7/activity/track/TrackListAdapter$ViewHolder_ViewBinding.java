/*
 * Binds a TrackListAdapter.ViewHolder to one inflated row. The constructor looks up each of the
 * twelve views by id in the source view and stores it in the matching holder field. unbind clears
 * those fields again. Binding happens once per row view, and unbinding may happen at most once.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class TrackListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private TrackListAdapter.ViewHolder target;

  @UiThread
  public TrackListAdapter$ViewHolder_ViewBinding(TrackListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent from
    // source or the view has another type, so the row layout must contain every one of these ids.
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.track_list_item_time, "field 'itemTime'", TextView.class);
    target.itemPointtype = Utils.findRequiredViewAsType(source, R.id.track_list_item_pointtype, "field 'itemPointtype'", TextView.class);
    target.itemIsout = Utils.findRequiredViewAsType(source, R.id.track_list_item_isout, "field 'itemIsout'", TextView.class);
    target.itemClienttype = Utils.findRequiredViewAsType(source, R.id.track_list_item_clienttype, "field 'itemClienttype'", ImageView.class);
    target.itemLocationtype = Utils.findRequiredViewAsType(source, R.id.track_list_item_locationtype, "field 'itemLocationtype'", ImageView.class);
    target.itemBattery = Utils.findRequiredViewAsType(source, R.id.track_list_item_battery, "field 'itemBattery'", TextView.class);
    target.itemStay = Utils.findRequiredViewAsType(source, R.id.track_list_item_stay, "field 'itemStay'", TextView.class);
    target.itemNoteLine = Utils.findRequiredViewAsType(source, R.id.track_list_item_note_line, "field 'itemNoteLine'", ImageView.class);
    target.itemNote = Utils.findRequiredViewAsType(source, R.id.track_list_item_note, "field 'itemNote'", TextView.class);
    target.itemLlTop = Utils.findRequiredViewAsType(source, R.id.track_list_item_ll_top, "field 'itemLlTop'", LinearLayout.class);
    target.itemAddress = Utils.findRequiredViewAsType(source, R.id.track_list_item_address, "field 'itemAddress'", TextView.class);
    target.itemEmpty = Utils.findRequiredViewAsType(source, R.id.track_list_item_empty, "field 'itemEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references stops the holder from keeping the row's views alive.
    target.itemTime = null;
    target.itemPointtype = null;
    target.itemIsout = null;
    target.itemClienttype = null;
    target.itemLocationtype = null;
    target.itemBattery = null;
    target.itemStay = null;
    target.itemNoteLine = null;
    target.itemNote = null;
    target.itemLlTop = null;
    target.itemAddress = null;
    target.itemEmpty = null;
  }
}
