/*
 * Wires VoteInfoActivity's nineteen view fields to its layout and clears them again. The
 * constructor resolves each id under the given root with ButterKnife's Utils, casting to the
 * field's declared type, and throws naming the field if a view is absent. unbind returns the
 * activity to a state with no view references and can run only once. Unlike the choice screen, the
 * back button here comes from a vote_info id rather than the shared top-bar include.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class VoteInfoActivity_ViewBinding implements Unbinder {
  private VoteInfoActivity target;

  /**
   * Searches the whole window through its decor view, so it belongs after the layout has been set
   * on the activity.
   */
  @UiThread
  public VoteInfoActivity_ViewBinding(VoteInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a layout without any one of these ids makes construction fail rather
   * than leave a null field.
   */
  @UiThread
  public VoteInfoActivity_ViewBinding(VoteInfoActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_back, "field 'tvBack'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.vote_info_iv_share, "field 'ivShare'", ImageView.class);
    target.tvOperate = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_operate, "field 'tvOperate'", TextView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_topic, "field 'tvTopic'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_status, "field 'tvStatus'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_endtime, "field 'tvEndTime'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_memo, "field 'tvMemo'", TextView.class);
    target.llMemo = Utils.findRequiredViewAsType(source, R.id.vote_info_ll_memo, "field 'llMemo'", LinearLayout.class);
    target.tvSelectMode = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_select_mode, "field 'tvSelectMode'", TextView.class);
    target.tvVotedCountText = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_voted_count_text, "field 'tvVotedCountText'", TextView.class);
    target.tvVotedCount = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_voted_count, "field 'tvVotedCount'", TextView.class);
    // Typed as the support RecyclerView; the view at this id must be that class or a subclass for
    // the cast to succeed.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vote_info_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llVote = Utils.findRequiredViewAsType(source, R.id.vote_info_ll_vote, "field 'llVote'", LinearLayout.class);
    target.tvVote = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_vote, "field 'tvVote'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.vote_info_tv_no_data, "field 'tvNoData'", TextView.class);
    target.llLottieThumbup = Utils.findRequiredViewAsType(source, R.id.vote_info_ll_thumbupanim, "field 'llLottieThumbup'", LinearLayout.class);
    target.lottieThumbup = Utils.findRequiredViewAsType(source, R.id.vote_info_lottie_thumbupanim, "field 'lottieThumbup'", LottieAnimationView.class);
    // Bound to the app's own NestedScrollView class, so the layout must use that class, not the
    // support library's, at this id.
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.vote_info_nestedscrollview, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  /**
   * target is read and cleared before the fields are nulled, so a repeated call finds null and
   * throws. Subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    VoteInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.ivShare = null;
    target.tvOperate = null;
    target.tvTopic = null;
    target.tvStatus = null;
    target.tvEndTime = null;
    target.tvPrivacy = null;
    target.tvMemo = null;
    target.llMemo = null;
    target.tvSelectMode = null;
    target.tvVotedCountText = null;
    target.tvVotedCount = null;
    target.mRecyclerView = null;
    target.llVote = null;
    target.tvVote = null;
    target.tvNoData = null;
    target.llLottieThumbup = null;
    target.lottieThumbup = null;
    target.mNestedScrollView = null;
  }
}
