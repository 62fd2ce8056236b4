/*
 * Binds the six views of VoteAddVoteUserSelectActivity from a root view, which defaults to the
 * window's decor view. These are the top-bar back and title, the open, choose-person and outside
 * options, and the selected-count label. unbind nulls them and the activity reference, and calling
 * it again throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteAddVoteUserSelectActivity_ViewBinding implements Unbinder {
  private VoteAddVoteUserSelectActivity target;

  @UiThread
  public VoteAddVoteUserSelectActivity_ViewBinding(VoteAddVoteUserSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteAddVoteUserSelectActivity_ViewBinding(VoteAddVoteUserSelectActivity target,
      View source) {
    this.target = target;

    // Each id must exist under source with the listed view class, otherwise ButterKnife throws
    // naming the field. The choose-person entry is a LinearLayout, while the others are TextViews.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.vote_add_vote_user_select_tv_open, "field 'tvOpen'", TextView.class);
    target.llChoicePerson = Utils.findRequiredViewAsType(source, R.id.vote_add_vote_user_select_ll_choice_person, "field 'llChoicePerson'", LinearLayout.class);
    target.tvChoicePerson = Utils.findRequiredViewAsType(source, R.id.vote_add_vote_user_select_tv_choice_person, "field 'tvChoicePerson'", TextView.class);
    target.tvOutside = Utils.findRequiredViewAsType(source, R.id.vote_add_vote_user_select_tv_outside, "field 'tvOutside'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteAddVoteUserSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvOpen = null;
    target.llChoicePerson = null;
    target.tvChoicePerson = null;
    target.tvOutside = null;
  }
}
