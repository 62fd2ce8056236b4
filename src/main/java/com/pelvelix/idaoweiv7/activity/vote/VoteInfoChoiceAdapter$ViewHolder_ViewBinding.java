/*
 * Binds the two views of one VoteInfoChoiceAdapter grid cell, an image and a label, to the
 * holder's fields and clears them on unbind.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteInfoChoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoteInfoChoiceAdapter.ViewHolder target;

  /**
   * Lookups start at the given cell view, not a window, so each holder only finds views inside its
   * own inflated item.
   */
  @UiThread
  public VoteInfoChoiceAdapter$ViewHolder_ViewBinding(VoteInfoChoiceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.orderinfo_choice_item_image, "field 'itemImage'", ImageView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.orderinfo_choice_item_text, "field 'itemText'", TextView.class);
  }

  /**
   * Throws if called twice, since target is nulled first.
   */
  @Override
  @CallSuper
  public void unbind() {
    VoteInfoChoiceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemText = null;
  }
}
