/*
 * Fills the title and hint text views of one VoteAddSelectListAdapter row holder from the inflated
 * row view, and clears both in unbind. The holder's constructor reaches this class through
 * ButterKnife.bind. A missing id throws, and a second unbind throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteAddSelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoteAddSelectListAdapter.ViewHolder target;

  @UiThread
  public VoteAddSelectListAdapter$ViewHolder_ViewBinding(VoteAddSelectListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemTvTitle = Utils.findRequiredViewAsType(source, R.id.vote_add_select_list_item_tv_title, "field 'itemTvTitle'", TextView.class);
    target.itemTvHint = Utils.findRequiredViewAsType(source, R.id.vote_add_select_list_item_tv_hint, "field 'itemTvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteAddSelectListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvTitle = null;
    target.itemTvHint = null;
  }
}
