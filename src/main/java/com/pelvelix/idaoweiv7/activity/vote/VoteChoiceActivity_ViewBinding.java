/*
 * Connects VoteChoiceActivity's eight view fields to the views in its layout and later disconnects
 * them. The constructor looks up each id under a root view with ButterKnife's Utils and stores the
 * cast result straight into the activity's field, failing with an error that names the field if an
 * id is missing or has the wrong type. unbind reverses this once.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteChoiceActivity_ViewBinding implements Unbinder {
  private VoteChoiceActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set or
   * every lookup fails.
   */
  @UiThread
  public VoteChoiceActivity_ViewBinding(VoteChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteChoiceActivity_ViewBinding(VoteChoiceActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.etTopic = Utils.findRequiredViewAsType(source, R.id.vote_choice_et_topic, "field 'etTopic'", EditText.class);
    target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.vote_choice_tv_startdate, "field 'tvStartdate'", TextView.class);
    target.llStartdate = Utils.findRequiredViewAsType(source, R.id.vote_choice_ll_startdate, "field 'llStartdate'", LinearLayout.class);
    target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.vote_choice_tv_enddate, "field 'tvEnddate'", TextView.class);
    target.llEnddate = Utils.findRequiredViewAsType(source, R.id.vote_choice_ll_enddate, "field 'llEnddate'", LinearLayout.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.vote_choice_tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  /**
   * target is cleared before the fields, so a second call throws. Nulling each field drops the
   * activity's hold on its views. Overrides must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    VoteChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.etTopic = null;
    target.tvStartdate = null;
    target.llStartdate = null;
    target.tvEnddate = null;
    target.llEnddate = null;
    target.tvConfirm = null;
  }
}
